/*
 * Merges two lists of notices into one scrolling list sorted newest first: meeting notices and
 * join requests. Callers push data through updateConfNotice and updateCompanyNotice. Each copies
 * its input and then rebuilds listData through updateList. updateList wraps every entry in a
 * TypeDate whose type picks the row layout and holder. When both lists are empty, a single
 * placeholder row stands in so the list never shows zero rows. Row taps and the two request
 * buttons are passed to the optional ClickItemListener.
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
import com.prirozo.conference.http.bean.ResCompanyNotice;
import com.prirozo.conference.http.bean.ResConfNotice;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * listData is the only source for getItemCount, getItemViewType and every bindHolder call. It must
 * therefore only be changed inside updateList, which ends with notifyDataSetChanged.
 */
public class MainNoticesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    public static final int TYPE_ORG = 1;
    public static final int TYPE_CONF = 2;
    public static final int TYPE_NONE = 3;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<TypeDate> listData;
    /**
     * One formatter (month, day and 24-hour time) is shared by both row kinds, for the creation
     * time and the meeting start time.
     */
    private SimpleDateFormat sdf2 = new SimpleDateFormat("MM\u6708dd\u65e5 HH:mm");
    private List<ResConfNotice> noticeList;
    /**
     * Left null until the first updateCompanyNotice call; updateList checks for null before
     * reading it.
     */
    private List<ResCompanyNotice.NoticeCell> applyList;
    /**
     * May stay null; every click handler checks it first, so taps do nothing until a listener is
     * set.
     */
    private ClickItemListener clickItemListener;

    public void setClickItemListener(ClickItemListener clickItemListener) {
        this.clickItemListener = clickItemListener;
    }

    public MainNoticesAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        listData = new ArrayList<>();
        noticeList = new ArrayList<>();
    }

    /**
     * Copies the entries instead of keeping the caller's list, so later changes to the argument do
     * not reach the adapter. A null argument clears the meeting notices and still rebuilds the
     * list.
     */
    public void updateConfNotice(List<ResConfNotice> data) {
        if (noticeList==null) {
            noticeList = new ArrayList<>();
        } else {
            noticeList.clear();
        }
        if (data!=null) {
            for (ResConfNotice notice : data) {
                noticeList.add(notice);
            }
        }
        // Rebuilds from both sources, so the join requests from the last updateCompanyNotice call
        // stay in the list.
        updateList();
    }

    /**
     * Works the same way as updateConfNotice for the join requests; null clears them.
     */
    public void updateCompanyNotice(List<ResCompanyNotice.NoticeCell> data){
        if (applyList==null) {
            applyList = new ArrayList<>();
        } else {
            applyList.clear();
        }
        if (data!=null){
            for (ResCompanyNotice.NoticeCell item: data){
                applyList.add(item);
            }
        }
        updateList();
    }

    /**
     * Both source lists are read in full on every call, so the result depends only on the latest
     * data given to each update method, whatever order they were called in.
     */
    private void updateList(){
        if (listData==null){
            listData = new ArrayList<>();
        } else {
            listData.clear();
        }
        if(noticeList!=null) {
            for (ResConfNotice notice : noticeList) {
                listData.add(new TypeDate(TYPE_CONF, notice));
            }
        }
        if (applyList!=null) {
            for (ResCompanyNotice.NoticeCell notice : applyList) {
                listData.add(new TypeDate(TYPE_ORG, notice));
            }
        }
        // Sorting happens before the placeholder is added, so the comparator only ever sees
        // meeting and request entries, both of which have a timestamp.
        Collections.sort(listData,new TimeComparator());
        // Example: both updates given null or empty lists leave listData empty here, so one
        // TYPE_NONE row with a null object is added and getItemCount returns 1.
        if (listData.isEmpty()){
            listData.add(new TypeDate(TYPE_NONE, null));
        }
        this.notifyDataSetChanged();
    }

    /**
     * Orders entries by creation time, newest first. Meeting notices give a long directly, while
     * join requests hold the time as a string parsed with Long.parseLong. A non-numeric string
     * throws NumberFormatException out of Collections.sort.
     */
    class TimeComparator implements Comparator<TypeDate> {
        @Override
        public int compare(TypeDate o1, TypeDate o2) {
            long date1 = 0;
            long date2 = 0;
            if (o1.type == TYPE_CONF){
                date1 = ((ResConfNotice) o1.getObject()).getCreateTimestamp();
            } else if (o1.type == TYPE_ORG){
                date1 = Long.parseLong(((ResCompanyNotice.NoticeCell) o1.getObject()).createTimestamp);
            }
            if (o2.type == TYPE_CONF){
                date2 = ((ResConfNotice) o2.getObject()).getCreateTimestamp();
            } else if (o2.type == TYPE_ORG){
                date2 = Long.parseLong(((ResCompanyNotice.NoticeCell) o2.getObject()).createTimestamp);
            }
            // Example: timestamps 200 and 100 give -1, so the 200 entry comes first. Equal
            // timestamps give 0.
            return Long.compare(date2, date1);
        }
    }

    /**
     * viewType is the TypeDate.type that getItemViewType returned, so each constant maps to
     * exactly one layout and holder class.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_CONF){//会议
            return new View1Holder(mLayoutInflater.inflate(R.layout.view_item_confnotice, parent, false));
        } else if (viewType == TYPE_ORG){//机构
            return new View2Holder(mLayoutInflater.inflate(R.layout.view_item_confnotice_org, parent, false));
        } else if (viewType == TYPE_NONE){//无数据
            return new View3Holder(mLayoutInflater.inflate(R.layout.view_item_confnotice_none, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder built in onCreateViewHolder extends BaseHolder, which is what makes this
        // cast hold. Binding is handed to the holder, which reads listData by position.
        ((BaseHolder)holder).bindHolder(position);
    }

    @Override
    public int getItemViewType(int position) {
        TypeDate data = listData.get(position);
        return data.getType();
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    /**
     * Lets onBindViewHolder bind any row the same way; each subclass casts listData's object to
     * its own type.
     */
    abstract class BaseHolder extends RecyclerView.ViewHolder{

        public BaseHolder(@NonNull View itemView) {
            super(itemView);
        }

        public abstract void bindHolder(int position);
    }

    public class View1Holder extends BaseHolder{
        LinearLayout llConf;
        TextView tvTime;
        TextView tvTitle;
        TextView tvSubject;
        TextView tvStart;
        ImageView ivNew;
        public View1Holder(@NonNull View itemView) {
            super(itemView);

            llConf = (LinearLayout)itemView.findViewById(R.id.ll_conf);
            tvTime = (TextView)itemView.findViewById(R.id.tv_time);
            tvTitle = (TextView)itemView.findViewById(R.id.tv_title);
            tvSubject = (TextView)itemView.findViewById(R.id.tv_subject);
            tvStart = (TextView)itemView.findViewById(R.id.tv_start);
            ivNew = (ImageView)itemView.findViewById(R.id.iv_new);
        }

        @Override
        public void bindHolder(int position) {
            // The cast holds because this holder is only created for TYPE_CONF rows, whose object
            // is a ResConfNotice.
            ResConfNotice notice = (ResConfNotice) listData.get(position).getObject();

            tvTitle.setText(notice.getSrcNick()+ mContext.getResources().getString(R.string.confinvite_1_2));
            String dateStr = sdf2.format(notice.getCreateDate());
            tvTime.setText(dateStr);
            // The marker shows for every state value except 1.
            ivNew.setVisibility(notice.getState()==1?View.INVISIBLE:View.VISIBLE);
            // A null or empty subject falls back to getNoteSubject. If that is null too, the view
            // is cleared.
            if (notice.getSubject()!=null && !notice.getSubject().equals("")){
                tvSubject.setText(notice.getSubject());
            }else{
                if (notice.getNoteSubject()!=null) {
                    tvSubject.setText(notice.getNoteSubject());
                } else {
                    tvSubject.setText("");
                }
            }
            // The start time falls back to getNoteStartDate in the same way; if both are null the
            // field is cleared.
            if (notice.getStartDate()!=null){
                tvStart.setText(sdf2.format(notice.getStartDate()));
            } else {
                if (notice.getNoteStartDate()!=null) {
                    tvStart.setText(sdf2.format(notice.getNoteStartDate()));
                } else {
                    tvStart.setText("");
                }
            }
            // The meeting key is stored on the row view, and the click handler reads it back from
            // the tag to pass to clickConf.
            llConf.setTag(notice.getConfKey());
            llConf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickItemListener!=null){
                        clickItemListener.clickConf((String) v.getTag());
                    }
                }
            });
        }
    }

    /**
     * Shows a join request. Its buttons appear only while the request is pending; otherwise a
     * status text shows the result.
     */
    public class View2Holder extends BaseHolder{
        LinearLayout llNotice;
        TextView tvTime;
        TextView tvTitle;
        TextView tvNick;
        TextView tvMsg;
        TextView tvState;
        LinearLayout llOptions;
        Button btnCancel;
        Button btnAllow;

        public View2Holder(@NonNull View itemView) {
            super(itemView);

            llNotice = (LinearLayout)itemView.findViewById(R.id.ll_notice);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvNick = (TextView) itemView.findViewById(R.id.tv_nick);
            tvMsg = (TextView) itemView.findViewById(R.id.tv_msg);
            tvState = (TextView) itemView.findViewById(R.id.tv_state);
            llOptions = (LinearLayout) itemView.findViewById(R.id.ll_options);
            btnCancel = (Button) itemView.findViewById(R.id.btn_cancel);
            btnAllow = (Button) itemView.findViewById(R.id.btn_allow);
        }

        @Override
        public void bindHolder(int position) {
            ResCompanyNotice.NoticeCell notice = (ResCompanyNotice.NoticeCell)listData.get(position).getObject();
            tvTitle.setText(mContext.getResources().getString(R.string.confinvite_4_3) + notice.companyName);
            // createTimestamp is a string of milliseconds. It is parsed the same way as in
            // TimeComparator, so the displayed time matches the sort order.
            String dateStr = sdf2.format(new Date(Long.parseLong(notice.createTimestamp)));
            tvTime.setText(dateStr);
            tvNick.setText(notice.nickName);
            tvMsg.setText(notice.note);
            // status: 0 = pending, 1 = approved, otherwise refused
            if (notice.status == 0){
                llOptions.setVisibility(View.VISIBLE);
                tvState.setVisibility(View.GONE);
                // The id is turned into a String here because clickRefuseOrg takes a String, while
                // allow receives the whole NoticeCell from its tag.
                btnCancel.setTag("" + notice.id);
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(clickItemListener!=null){
                            clickItemListener.clickRefuseOrg((String) v.getTag());
                        }
                    }
                });
                // Allow passes the full NoticeCell, so the listener has all the request fields,
                // not just the id.
                btnAllow.setTag(notice);
                btnAllow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(clickItemListener!=null){
                            clickItemListener.clickAllowOrg((ResCompanyNotice.NoticeCell)v.getTag());
                        }
                    }
                });
            } else if(notice.status==1){
                llOptions.setVisibility(View.GONE);
                tvState.setVisibility(View.VISIBLE);
                tvState.setText(R.string.confinvite_4_5);
            } else {
                llOptions.setVisibility(View.GONE);
                tvState.setVisibility(View.VISIBLE);
                tvState.setText(R.string.confinvite_4_6);
            }
        }
    }

    /**
     * Placeholder holder for the empty-list row; its layout is static, so there is nothing to
     * bind.
     */
    public class View3Holder extends BaseHolder{

        public View3Holder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void bindHolder(int position) {

        }
    }

    /**
     * Pairs a row type with its data object. The type decides which cast the holders apply, so the
     * two must always match as they do in updateList.
     */
    class TypeDate {
        int type;
        Object object;

        public TypeDate(int type, Object object){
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

    /**
     * Callbacks for row actions. clickConf receives the meeting key, clickRefuseOrg the request id
     * as a string, and clickAllowOrg the whole request object.
     */
    public interface ClickItemListener {
        void clickConf(String confKey);
        void clickRefuseOrg(String id);
        void clickAllowOrg(ResCompanyNotice.NoticeCell noticeCell);
    }
}
