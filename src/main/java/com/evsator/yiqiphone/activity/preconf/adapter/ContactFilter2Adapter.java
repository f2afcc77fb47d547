/*
 * Backs a RecyclerView that shows only the loaded contacts that match a typed keyword, with the
 * matched text tinted. An updateData overload fills contactData, wrapping either personal contacts
 * or one department level in TypeDate records tagged with a type code. updateFilter then copies
 * the matches into filterData, the only list that the count, view types and holders read. Rows
 * therefore appear only after updateFilter runs with a non-empty keyword, and new data shows only
 * after the next updateFilter call. Row taps and the empty-result state go to the
 * CheckItemListener.
 */
package com.evsator.yiqiphone.activity.preconf.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.bean.ContactSortModel;
import com.prirozo.conference.http.bean.department.DeptInfo;
import com.prirozo.conference.http.bean.department.DeptUser;
import com.prirozo.conference.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ContactFilter2Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * View type codes stored in each TypeDate and returned by getItemViewType; onCreateViewHolder
     * maps 1 and 2 to the same user-row layout and 3 to the folder layout.
     */
    public static final int TYPE_PERSON = 1;
    public static final int TYPE_DEPTUSER = 2;
    public static final int TYPE_DEPTFOLD = 3;

    private List<DeptInfo> treeList;
    /**
     * Lowercased search term shared by updateFilter and every holder's highlighting; it starts
     * empty, so nothing matches before the first updateFilter.
     */
    private String keyWord = "";

    /**
     * Everything loaded by the last updateData call, in load order; it is never displayed
     * directly, only scanned by updateFilter.
     */
    private List<TypeDate> contactData;
    /**
     * Matching subset of contactData; every position argument in the adapter and holders indexes
     * this list.
     */
    private List<TypeDate> filterData;

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private CheckItemListener checkItemListener;
    /**
     * Fixed at construction; when false, holders show plain text and skip tinting the match.
     */
    private boolean isFilter;

    public ContactFilter2Adapter(Context context, boolean isFilter) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.isFilter = isFilter;
        this.contactData = new ArrayList<>();
        this.filterData = new ArrayList<>();
    }

    public void setClickListener(CheckItemListener listener) {
        this.checkItemListener = listener;
    }

    /**
     * Rebuilds filterData from contactData. A person matches when its nickname or remark contains
     * the keyword ignoring case, or its phone contains it as stored; a department user matches on
     * nickname or duty. The first matching field adds the entry and continue skips the other
     * fields, so each entry is added at most once. Only TYPE_PERSON and TYPE_DEPTUSER entries are
     * examined, so folder entries never reach filterData. The keyword must be non-null, since it
     * is lowercased first.
     */
    public void updateFilter(String keyWord) {
        this.keyWord = keyWord.toLowerCase();
        if (filterData == null) {
            filterData = new ArrayList<>();
        } else {
            // Cleared before the keyword check, so an empty keyword leaves no rows from the
            // previous search.
            filterData.clear();
        }
        if (this.keyWord == null || this.keyWord.equals("")) {
            // An empty keyword is reported as an empty result and the list is redrawn with no
            // rows.
            if (checkItemListener !=null)
            checkItemListener.onFilterEmpty(this.keyWord, true);
            notifyDataSetChanged();
            return;
        }

        for (TypeDate typeDate : contactData){
            if (typeDate.getType() == TYPE_PERSON) {
                ContactSortModel model = (ContactSortModel) typeDate.getObject();
                String name = model.getNickName();
                if (name != null && !name.equals("")) {
                    if (name.toLowerCase().contains(this.keyWord)) {
                        filterData.add(typeDate);
                        continue;
                    }
                }
                String phone = model.getPhone();
                if (phone != null && !phone.equals("")) {
                    // The phone is not lowercased; the already-lowercased keyword is matched
                    // against the stored text.
                    if (phone.contains(this.keyWord)) {
                        filterData.add(typeDate);
                        continue;
                    }
                }

                String remark = model.getRemark();
                if (remark != null && !remark.equals("")) {
                    if (remark.toLowerCase().contains(this.keyWord)) {
                        filterData.add(typeDate);
                    }
                }
            } else if (typeDate.getType() == TYPE_DEPTUSER){
                DeptUser model = (DeptUser) typeDate.getObject();
                String name = model.getNickName();
                if (name != null && !name.equals("")) {
                    if (name.toLowerCase().contains(this.keyWord)) {
                        filterData.add(typeDate);
                        continue;
                    }
                }

                String duty = model.getDuty();
                if (duty != null && !duty.equals("")) {
                    if (duty.toLowerCase().contains(this.keyWord)) {
                        filterData.add(typeDate);
                        continue;
                    }
                }
            }
        }

        // Tells the caller whether the non-empty keyword matched nothing, so it can show an empty
        // state.
        if (checkItemListener != null)
            checkItemListener.onFilterEmpty(this.keyWord, filterData.isEmpty());
        notifyDataSetChanged();
    }

    /**
     * Replaces contactData with personal contacts, each wrapped as TYPE_PERSON; a null list leaves
     * it empty. filterData is not rebuilt here, so the visible rows change only on the next
     * updateFilter.
     */
    public void updateData(List<ContactSortModel> list) {
        if (contactData == null) {
            contactData = new ArrayList<>();
        } else {
            contactData.clear();
        }
        if (list != null)
        for (ContactSortModel model : list){
            contactData.add(new TypeDate(TYPE_PERSON, model));
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces contactData with one level of the department: its direct users first, then its
     * immediate subdepartments as folder entries. Nested levels are not walked. When deptInfo is
     * non-null, its user and department lists must be non-null.
     */
    public void updateData(DeptInfo deptInfo) {
        if (contactData == null) {
            contactData = new ArrayList<>();
        } else {
            contactData.clear();
        }
        if (deptInfo != null) {
            for (DeptUser user : deptInfo.getUserList()) {
                contactData.add(new TypeDate(TYPE_DEPTUSER, user));
            }
            for (DeptInfo dept : deptInfo.getDeptList()) {
                contactData.add(new TypeDate(TYPE_DEPTFOLD, dept));
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Personal and department user rows share one layout; only the holder class, and so the
        // bind logic, differs.
        if (viewType == TYPE_PERSON) {
            return new View1Holder(mLayoutInflater.inflate(R.layout.view_item_contact_deptuser, parent, false));
        } else if(viewType == TYPE_DEPTUSER) {
            return new View2Holder(mLayoutInflater.inflate(R.layout.view_item_contact_deptuser, parent, false));
        } else if(viewType == TYPE_DEPTFOLD) {
            return new View3Holder(mLayoutInflater.inflate(R.layout.view_item_contact_deptfold, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder created above extends BaseHolder, so the cast passes binding to the
        // type-specific bindHolder.
        ((BaseHolder) holder).bindHolder(position);
    }

    @Override
    public int getItemViewType(int position) {
        if (isFilter){
            return filterData.get(position).getType();
        }
        return filterData.get(position).getType();
    }

    @Override
    public int getItemCount() {
        if (isFilter){
            return filterData.size();
        }
        return filterData.size();
    }

    /**
     * Callbacks out of the adapter: the filter result state and a tap on each of the three row
     * kinds. The boolean returned by clickDeptFold is not read by this adapter.
     */
    public interface CheckItemListener {
        void onFilterEmpty(String filter, boolean isEmpty);
        void clickPersonUser(ContactSortModel contactSortModel);
        void clickDeptUser(DeptUser user);
        boolean clickDeptFold(DeptInfo deptInfo);
    }

    public class View1Holder extends BaseHolder {
        private LinearLayout ll;
        private TextView tv1;
        private TextView tv2;
        private TextView tv3;
        private TextView tvHead;
        private ImageView ivHead;
        public View1Holder(@NonNull View view) {
            super(view);
            ll = view.findViewById(R.id.ll);
            tv1 = view.findViewById(R.id.tv1);
            tv2 = view.findViewById(R.id.tv2);
            tv3 = view.findViewById(R.id.tv3);
            tvHead = view.findViewById(R.id.tv_head);
            ivHead = view.findViewById(R.id.iv_head);
        }

        @Override
        public void bindHolder(int position) {
            ContactSortModel model = (ContactSortModel) filterData.get(position).getObject();

            // The avatar text is the nickname's first character, or empty when it is null or blank.
            tvHead.setText(StringUtil.isNullOrBlank(model.getNickName()) ? "" : model.getNickName().substring(0,1));

            /** 设置名字 -- 显示筛选的paint */
            String name = model.getNickName() == null ? "" : model.getNickName().toLowerCase();
            // The match is found in the lowercased copy but the span is applied to the original
            // text. Example: keyword "li" in "Alice" gives index 1, and span 1..3 tints "li".
            if (isFilter && name.contains(keyWord)) {
                int start = name.indexOf(keyWord);
                SpannableString spannableString = new SpannableString(model.getNickName());
                spannableString.setSpan(new ForegroundColorSpan(mContext.getColor(R.color.norm_blue_1)),
                        start, start + keyWord.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tv1.setText(spannableString);
            } else {
                tv1.setText(model.getNickName());
            }

            /** 设置电话 -- 显示筛选的paint */
            String phone = model.getPhone();
            // The phone is not lowercased, as in updateFilter. A highlighted phone is spanned on
            // the raw string where the index was found; only the plain branch passes it through
            // StringUtil.splitPhone.
            if (isFilter && phone != null && phone.contains(keyWord)) {
                int start = phone.indexOf(keyWord);
                SpannableString spannableString = new SpannableString(phone);
                spannableString.setSpan(new ForegroundColorSpan(mContext.getColor(R.color.norm_blue_1)),
                        start, start + keyWord.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tv3.setText(spannableString);
            } else {
                tv3.setText(StringUtil.splitPhone(phone));
            }

            /** 设置备注 -- 显示筛选的paint */
            String remark = model.getRemark();
            if (remark != null && !remark.equals("")) {
                if (isFilter && remark.toLowerCase().contains(keyWord)) {
                    tv2.setVisibility(View.VISIBLE);
                    // Example: remark "Boss" with keyword "ss" gives lowercase index 2, shifted to
                    // 3, so span 3..5 tints "ss" inside "(Boss)".
                    SpannableString spannableString = new SpannableString("(" + remark + ")");
                    int start = remark.toLowerCase().indexOf(keyWord) + 1; // 考虑加了括号 +1
                    spannableString.setSpan(new ForegroundColorSpan(mContext.getColor(R.color.norm_blue_1)),
                            start, start + keyWord.length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    tv2.setText(spannableString);
                } else {
                    tv2.setVisibility(View.VISIBLE);
                    tv2.setText("(" + remark + ")");
                }
            } else {
                // Hidden when there is no remark, so a recycled holder never keeps an earlier
                // row's remark.
                tv2.setVisibility(View.GONE);
            }

            // The bound model is stored in the tag and the listener reads it back, so a recycled
            // row always reports the item it currently shows.
            ll.setTag(model);
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (checkItemListener != null)
                        checkItemListener.clickPersonUser((ContactSortModel) view.getTag());
                }
            });
        }
    }

    public class View2Holder extends BaseHolder {
        private LinearLayout ll;
        private TextView tv1;
        private TextView tv2;
        private TextView tv3;
        private TextView tvHead;
        private ImageView ivHead;
        public View2Holder(@NonNull View view) {
            super(view);
            ll = view.findViewById(R.id.ll);
            tv1 = view.findViewById(R.id.tv1);
            tv2 = view.findViewById(R.id.tv2);
            tv3 = view.findViewById(R.id.tv3);
            tvHead = view.findViewById(R.id.tv_head);
            ivHead = view.findViewById(R.id.iv_head);
        }

        @Override
        public void bindHolder(int position) {
            DeptUser model = (DeptUser) filterData.get(position).getObject();

            tvHead.setText(StringUtil.isNullOrBlank(model.getNickName()) ? "" : model.getNickName().substring(0,1));

            /** 设置名字 -- 显示筛选的paint */
            String nickName = model.getNickName() == null ? "" : model.getNickName().toLowerCase();
            if (isFilter && nickName.contains(keyWord)) {
                int start = nickName.indexOf(keyWord);
                SpannableString spannableString = new SpannableString(model.getNickName());
                spannableString.setSpan(new ForegroundColorSpan(mContext.getColor(R.color.norm_blue_1)),
                        start, start + keyWord.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tv1.setText(spannableString);
            } else {
                tv1.setText(model.getNickName());
            }

            // The remark slot is always hidden for department users; the duty goes in tv3 instead.
            tv2.setVisibility(View.GONE);

            /** 设置职务 -- 显示筛选的paint */
            String duty = model.getDuty() == null ? "" : model.getDuty().toLowerCase();
            // A missing duty is treated as empty text here.
            if (isFilter && duty.contains(keyWord)) {
                int start = duty.indexOf(keyWord);
                SpannableString spannableString = new SpannableString(model.getDuty());
                spannableString.setSpan(new ForegroundColorSpan(mContext.getColor(R.color.norm_blue_1)),
                        start, start + keyWord.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tv3.setText(spannableString);
            } else {
                tv3.setText(model.getDuty());
            }

            ll.setTag(model);
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (checkItemListener != null)
                        checkItemListener.clickDeptUser((DeptUser) view.getTag());
                }
            });
        }
    }

    public class View3Holder extends BaseHolder {
        LinearLayout ll;
        TextView tv;
        public View3Holder(@NonNull View view) {
            super(view);
            ll = view.findViewById(R.id.ll);
            tv = view.findViewById(R.id.tv);
        }

        @Override
        public void bindHolder(int position) {
            // Folder rows are bound the same way, with the keyword highlighted inside the
            // department name.
            DeptInfo deptInfo = (DeptInfo) filterData.get(position).getObject();

            /** 设置名字 -- 显示筛选的paint */
            String deptName = deptInfo.getDeptName().toLowerCase();
            if (isFilter && deptName.contains(keyWord)) {
                int start = deptName.indexOf(keyWord);
                SpannableString spannableString = new SpannableString(deptInfo.getDeptName());
                spannableString.setSpan(new ForegroundColorSpan(mContext.getColor(R.color.norm_blue_1)),
                        start, start + keyWord.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tv.setText(spannableString);
            } else {
                tv.setText(deptInfo.getDeptName());
            }

            ll.setTag(deptInfo);
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkItemListener != null) {
                        checkItemListener.clickDeptFold((DeptInfo)v.getTag());
                    }
                }
            });
        }
    }

    /**
     * Common parent, so onBindViewHolder can bind any row kind by position alone.
     */
    abstract class BaseHolder extends RecyclerView.ViewHolder {

        public BaseHolder(@NonNull View itemView) {
            super(itemView);
        }

        public abstract void bindHolder(int position);
    }

    /**
     * Pairs a view type code with its payload; the code decides which cast a holder applies to
     * object.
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
}
