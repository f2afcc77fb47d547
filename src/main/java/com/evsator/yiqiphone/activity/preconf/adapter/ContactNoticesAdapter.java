/*
 * Builds one flat RecyclerView list from two sources: contact requests received and local
 * address-book entries, each section led by a title row. updateNoticeData and updateLocalData copy
 * their input into the adapter's own lists and then rebuild the flat listData, so either can be
 * called alone and the other section is kept. Each row is a TypeDate whose type picks the holder
 * and layout, and whose object is the payload that holder casts back. Clicks on rows and buttons
 * go to the ClickItemListener, which also learns after each rebuild whether the list is empty.
 */
package com.evsator.yiqiphone.activity.preconf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.bean.ContactSortModel;
import com.evsator.yiqiphone.headloader.HeadLoader;
import com.prirozo.conference.http.bean.ResContactNotice;
import com.prirozo.conference.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

//请求联系人信息页
public class ContactNoticesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row types stored in TypeDate.type and returned by getItemViewType; each one maps to one
     * layout and one holder in onCreateViewHolder.
     */
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_NOTICE = 2;
    public static final int TYPE_NONE = 3;
    public static final int TYPE_LOCAL = 5;

    /**
     * End of the current day in epoch milliseconds, fixed when the adapter is built; request rows
     * compare their creation time against it.
     */
    private long timeToday = 0;

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Flat rows actually shown; rebuilt from noticeList and localList by updateList, not edited by
     * callers.
     */
    private List<TypeDate> listData;
    private ClickItemListener clickItemListener;

    /**
     * Adapter-owned copies of the last data passed in, so one section can be refreshed without
     * losing the other.
     */
    private List<ResContactNotice> noticeList;
    private List<ContactSortModel> localList;

    public ContactNoticesAdapter(Context mContext) {
        this.mContext = mContext;
        mLayoutInflater = LayoutInflater.from(mContext);
        listData = new ArrayList<>();

        Calendar instance = Calendar.getInstance();
        Date currentTime = new Date();
        instance.setTime(currentTime);
        // Setting HOUR_OF_DAY to 24 on the lenient default Calendar rolls over to 00:00 of the
        // next day, so timeToday is the midnight that ends today; minutes and seconds are zeroed,
        // milliseconds are left as read from the clock.
        instance.set(Calendar.HOUR_OF_DAY, 24);
        instance.set(Calendar.MINUTE, 0);
        instance.set(Calendar.SECOND, 0);
        timeToday = instance.getTimeInMillis();
    }

    /**
     * The listener may be null; every callback site checks it before calling.
     */
    public void setClickItemListener(ClickItemListener clickItemListener) {
        this.clickItemListener = clickItemListener;
    }

    //刷新整个列表
    private void updateList() {
        // Row order: notice title, notices, then, if there are local entries, a placeholder row
        // only when nothing was added before it, the local title and the local entries. Example: 0
        // notices and 2 local entries give NONE, TITLE, LOCAL, LOCAL; 2 notices and no local
        // entries give TITLE, NOTICE, NOTICE.
        if (listData == null) {
            listData = new ArrayList<>();
        } else {
            listData.clear();
        }

        if (noticeList != null && !noticeList.isEmpty()) {
            //加入最近请求列表
            listData.add(new ContactNoticesAdapter.TypeDate(TYPE_TITLE, mContext.getResources().getString(R.string.contact_3_21)));
            // Iteration holds the list's own monitor, which excludes only other code that
            // synchronizes on this same list object.
            synchronized (noticeList) {
                for (ResContactNotice item : noticeList) {
                    listData.add(new ContactNoticesAdapter.TypeDate(TYPE_NOTICE, item));
                }
            }
        }
        if (localList != null && !localList.isEmpty()) {
            //加入原有通讯录列表
            if (listData.isEmpty()) {
                listData.add(new TypeDate(TYPE_NONE, null));
            }
            listData.add(new TypeDate(TYPE_TITLE, mContext.getResources().getString(R.string.contact_3_22)));
            synchronized (localList) {
                for (ContactSortModel item : localList) {
                    listData.add(new ContactNoticesAdapter.TypeDate(TYPE_LOCAL, item));
                }
            }
        }
        // Reported after every rebuild, including when both inputs are null or empty, so the
        // listener can show an empty state.
        if (clickItemListener != null) {
            clickItemListener.onFilterEmpty(listData.isEmpty());
        }
        // Whole-list refresh; no item-level change events are sent.
        notifyDataSetChanged();
    }

    //更新联系人索要列表，整个列表更新
    public void updateNoticeData(List<ResContactNotice> data) {

        //放到本对象
        if (noticeList == null) {
            noticeList = new ArrayList<>();
        } else {
            noticeList.clear();
        }
        // A null argument leaves the request section empty, and the rebuild below then drops its
        // title row as well.
        if (data != null) {
            noticeList.addAll(data);
        }

        updateList();


    }

    //更新原有通讯录列表，整个列表更新
    public void updateLocalData(List<ContactSortModel> data) {

        //放到本对象
        if (localList == null) {
            localList = new ArrayList<>();
        } else {
            localList.clear();
        }
        // As with notices, null clears the local section; because the items are copied, later
        // changes to the caller's list are not seen until the next call.
        if (data != null) {
            localList.addAll(data);
        }

        updateList();


    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each row type gets its own layout; a type not listed here yields no holder.
        if (viewType == TYPE_TITLE) {
            return new View1Holder(mLayoutInflater.inflate(R.layout.view_item_contactnotice_title, parent, false));
        } else if (viewType == TYPE_NOTICE) {
            return new View2Holder(mLayoutInflater.inflate(R.layout.view_item_contactnotice, parent, false));
        } else if (viewType == TYPE_NONE) {
            return new View3Holder(mLayoutInflater.inflate(R.layout.view_item_contactnotice_none, parent, false));
        } else if (viewType == TYPE_LOCAL) {
            return new View4Holder(mLayoutInflater.inflate(R.layout.view_item_contact_search, parent, false));
        }

        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder created above extends BaseHolder, so the cast holds; the holder reads its
        // own row from listData by position.
        ((BaseHolder) holder).bindHolder(position);
    }

    /**
     * Request row and button clicks pass the request id, local entry clicks pass the model, and
     * onFilterEmpty reports whether the rebuilt list has no rows.
     */
    public interface ClickItemListener {
        void clickNotice(int requestId);

        void agreeNotice(int requestId);

        void clickLocal(ContactSortModel model);

        void onFilterEmpty(boolean isEmpty);
    }

    @Override
    public int getItemViewType(int position) {
        return listData.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    /**
     * Pairs a row type with its payload: a title String for TITLE, ResContactNotice for NOTICE,
     * null for NONE and ContactSortModel for LOCAL; holders cast the payload back by that pairing.
     */
    class TypeDate {
        int type;
        Object object;

        public TypeDate(int type, Object object) {
            this.type = type;
            this.object = object;
        }

        public int getType() {
            return type;
        }

        public Object getObject() {
            return object;
        }
    }

    abstract class BaseHolder extends RecyclerView.ViewHolder {
        public BaseHolder(@NonNull View itemView) {
            super(itemView);
        }

        public abstract void bindHolder(int position);

    }

    //联系人申请标题
    public class View1Holder extends BaseHolder {
        private TextView tv;

        public View1Holder(@NonNull View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.tv);
        }

        @Override
        public void bindHolder(int position) {
            // Title rows carry the section heading already resolved from resources when updateList
            // built the row.
            String object = (String) listData.get(position).getObject();
            tv.setText(object);
        }
    }

    //一条申请
    public class View2Holder extends BaseHolder {
        private LinearLayout ll;
        private TextView tvHead;
        private ImageView ivHead;
        private TextView tvName;
        private TextView tvNote;
        private TextView tvState;
        private Button btnAdd;

        public View2Holder(@NonNull View itemView) {
            super(itemView);
            ll = (LinearLayout) itemView.findViewById(R.id.ll);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvNote = (TextView) itemView.findViewById(R.id.tv_note);
            tvState = (TextView) itemView.findViewById(R.id.tv_state);
            tvHead = (TextView) itemView.findViewById(R.id.tv_head);
            ivHead = (ImageView) itemView.findViewById(R.id.iv_head);
            btnAdd = (Button) itemView.findViewById(R.id.btn);
        }

        @Override
        public void bindHolder(int position) {
            ResContactNotice object = (ResContactNotice) listData.get(position).getObject();

            String nickName = object.getNickName();

            // Head letter is the first character of the nickname, or empty when it is null or
            // blank; the head image is loaded separately from getHeadPath.
            tvHead.setText(StringUtil.isNullOrBlank(nickName) ? "" : nickName.substring(0, 1));
            HeadLoader.getInstance().loadHead(mContext, ivHead, R.dimen.dp_6, object.getHeadPath());
            // Display name falls back to getName only when the nickname is null or exactly empty;
            // a nickname of spaces is still shown.
            tvName.setText(nickName == null || nickName.equals("") ? object.getName() : nickName);
            tvNote.setText(object.getNote());

            // Requests created more than 30 days before the end of today show the contact_3_5
            // state whatever their status. 1000L keeps the product in long: 30 days is
            // 2,592,000,000 ms, above the int maximum. Example: a request created 31 days before
            // tonight's midnight is past the limit; one created 29 days before is judged by its
            // status.
            if (timeToday - object.getCreateDate().getTime() > 1000L * 60 * 60 * 24 * 30) {
                tvState.setVisibility(View.VISIBLE);
                btnAdd.setVisibility(View.GONE);
                tvState.setText(R.string.contact_3_5);
            } else {
                // Status 0 shows the add button; 1, 2 and 3 hide it and show a state text instead.
                // Each branch sets both views because holders are recycled and may still carry the
                // previous row's visibility.
                if (object.getStatus() == 1) {
                    tvState.setVisibility(View.VISIBLE);
                    btnAdd.setVisibility(View.GONE);
                    tvState.setText(R.string.contact_3_3);
                } else if (object.getStatus() == 2) {
                    tvState.setVisibility(View.VISIBLE);
                    btnAdd.setVisibility(View.GONE);
                    tvState.setText(R.string.contact_3_4);
                } else if (object.getStatus() == 3) {
                    tvState.setVisibility(View.VISIBLE);
                    btnAdd.setVisibility(View.GONE);
                    tvState.setText(R.string.contact_3_5);
                } else if (object.getStatus() == 0) {
                    tvState.setVisibility(View.GONE);
                    btnAdd.setVisibility(View.VISIBLE);
                }
            }

            // The request id travels in the view tag and is cast back to Integer in the click, so
            // the row and the button report the id of the row bound last.
            ll.setTag(object.getId());
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickItemListener != null) {
                        clickItemListener.clickNotice((Integer) v.getTag());
                    }
                }
            });
            btnAdd.setTag(object.getId());
            btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickItemListener != null) {
                        clickItemListener.agreeNotice((Integer) v.getTag());
                    }
                }
            });
        }
    }

    // 什么都没有

    public class View3Holder extends BaseHolder {

        public View3Holder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Nothing to bind: the row is a fixed spacer given by its layout.
         */
        @Override
        public void bindHolder(int position) {
        }
    }

    // 原有列表
    public class View4Holder extends BaseHolder {
        private LinearLayout ll;
        private TextView tvHead;
        private ImageView ivHead;
        private TextView tvName;
        private TextView tvNick;
        private TextView tvPerson;
        private TextView tvDes;
        private TextView tvAdded;
        private LinearLayout llAdd;
        private Button btnAdd;

        public View4Holder(@NonNull View itemView) {
            super(itemView);
            ll = (LinearLayout) itemView.findViewById(R.id.ll);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvNick = (TextView) itemView.findViewById(R.id.tv_nick);
            tvPerson = (TextView) itemView.findViewById(R.id.tv_person);
            tvDes = (TextView) itemView.findViewById(R.id.tv_des);
            tvAdded = (TextView) itemView.findViewById(R.id.tv_added);
            tvHead = (TextView) itemView.findViewById(R.id.tv_head);
            ivHead = (ImageView) itemView.findViewById(R.id.iv_head);
            llAdd = (LinearLayout) itemView.findViewById(R.id.ll_add);
            btnAdd = (Button) itemView.findViewById(R.id.btn);
        }

        @Override
        public void bindHolder(int position) {
            // The nick and person fields of this layout are not used for local entries, so they
            // are hidden on every bind.
            tvNick.setVisibility(View.GONE);
            tvPerson.setVisibility(View.GONE);
            ContactSortModel object = (ContactSortModel) listData.get(position).getObject();

            String name = object.getLocalName();
            tvHead.setText(StringUtil.isNullOrBlank(name) ? "" : name.substring(0, 1));
            tvName.setText(name);
            String phone = object.getPhone();
            tvDes.setText(phone);

            llAdd.setVisibility(View.VISIBLE);
            // Entries already added show the added label and lose the button's click listener;
            // others get a visible button that sends the model to clickLocal.
            if (object.isAdded()) {
                tvAdded.setVisibility(View.VISIBLE);
                btnAdd.setOnClickListener(null);
                btnAdd.setVisibility(View.GONE);
            } else {
                btnAdd.setVisibility(View.VISIBLE);
                tvAdded.setVisibility(View.GONE);
                btnAdd.setTag(object);
                btnAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickItemListener != null) {
                            ContactSortModel tag = (ContactSortModel) v.getTag();
                            clickItemListener.clickLocal(tag);
                        }
                    }
                });
            }

            // The whole row also calls clickLocal, whether or not the entry is already added.
            ll.setTag(object);
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickItemListener != null) {
                        clickItemListener.clickLocal((ContactSortModel) v.getTag());
                    }
                }
            });
        }
    }
}
