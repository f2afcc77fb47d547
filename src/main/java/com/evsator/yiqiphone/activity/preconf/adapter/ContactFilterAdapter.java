/*
 * Searches two contact sources at once for a BaseAdapter list: personal contacts, and every user
 * found anywhere in a department tree. initData and the update methods replace the source lists
 * and then rerun updateFilter with the current keyword, so the shown matches follow new data at
 * once. updateFilter fills filterData with TypeDate records, code 1 for personal contacts and 2
 * for department users. getView renders each record with the keyword tinted. Taps go to the
 * onClickWhole overload of CheckItemListener chosen by the stored code.
 */
package com.evsator.yiqiphone.activity.preconf.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.bean.ContactSortModel;
import com.prirozo.conference.http.bean.department.DeptInfo;
import com.prirozo.conference.http.bean.department.DeptUser;

import java.util.ArrayList;
import java.util.List;

public class ContactFilterAdapter extends BaseAdapter {

    /**
     * Source lists. deptData is the flattened tree; when filled by initData, each user carries its
     * department's name.
     */
    private List<ContactSortModel> personData;
    private List<DeptUser> deptData;
    private List<TypeDate> filterData;
    /**
     * Lowercased current search term, reused whenever the source data changes.
     */
    private String keyWord = "";
    private Context mContext;
    private LayoutInflater mInflater;
    private CheckItemListener checkItemListener;

    public ContactFilterAdapter(Context context) {
        this.mContext = context;
        this.personData = new ArrayList<>();
        this.deptData = new ArrayList<>();
        this.filterData = new ArrayList<>();
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Copies personData, flattens rootDept into deptData depth-first, then refilters. personData
     * must be non-null because addAll is called on it; a null rootDept just leaves deptData empty.
     */
    public void initData(List<ContactSortModel> personData, DeptInfo rootDept) {
        if (this.personData == null) {
            this.personData = new ArrayList<>();
        } else {
            this.personData.clear();
        }
        this.personData.addAll(personData);

        if (this.deptData == null) {
            this.deptData = new ArrayList<>();
        } else {
            this.deptData.clear();
        }

        eachUserInDept(rootDept, deptData);

        // Reapplying the last keyword keeps the results consistent with the new data without the
        // caller entering the search again.
        updateFilter(keyWord);
    }

    public void updatePersonData(List<ContactSortModel> personData) {
        if (this.personData == null) {
            this.personData = new ArrayList<>();
        } else {
            this.personData.clear();
        }
        this.personData.addAll(personData);
        updateFilter(keyWord);
    }

    /**
     * Takes users that are already flat; unlike initData, it walks no tree and sets no department
     * names.
     */
    public void updateDeptData(List<DeptUser> deptData) {
        if (this.deptData == null) {
            this.deptData = new ArrayList<>();
        } else {
            this.deptData.clear();
        }
        this.deptData.addAll(deptData);
        updateFilter(keyWord);
    }

    /**
     * Rebuilds filterData with all personal matches first, then department matches, so persons
     * always come first. A person is tested on getName, then on phone as stored, then on remark; a
     * department user on nickname, then duty, then department name. The first match adds one entry
     * and skips the remaining fields. An empty keyword yields no rows and is reported as empty.
     */
    public void updateFilter(String k) {
        keyWord = k.toLowerCase();
        if (filterData == null)
            filterData = new ArrayList<>();
        else
            filterData.clear();

        if (keyWord == null || keyWord.equals("")) {
            if (checkItemListener != null)
                checkItemListener.onFilterEmpty(keyWord, true);
            notifyDataSetInvalidated();
            return;
        }

        /** 优先匹配个人项 */
        if (personData != null)
            for (ContactSortModel obj : personData) {
                // Matching uses getName, while getView displays and highlights getNickName, so a
                // row matched only by name shows no tint when the two differ.
                String name = obj.getName();
                if (name != null && !name.equals("")) {
                    if (name.toLowerCase().contains(keyWord)) {
                        filterData.add(new TypeDate(1, obj));
                        continue;
                    }
                }

                String phone = obj.getPhone();
                if (phone != null && !phone.equals("")) {
                    if (phone.contains(keyWord)) {
                        filterData.add(new TypeDate(1, obj));
                        continue;
                    }
                }

                String remark = obj.getRemark();
                if (remark != null && !remark.equals("")) {
                    if (remark.toLowerCase().contains(keyWord)) {
                        filterData.add(new TypeDate(1, obj));
                    }
                }
            }

        /** 通讯人 */
        if (deptData != null)
            for (DeptUser obj : deptData) {
                String name = obj.getNickName();
                if (name != null && !name.equals("")) {
                    if (name.toLowerCase().contains(keyWord)) {
                        filterData.add(new TypeDate(2, obj));
                        continue;
                    }
                }

                String duty = obj.getDuty();
                if (duty != null && !duty.equals("")) {
                    if (duty.toLowerCase().contains(keyWord)) {
                        filterData.add(new TypeDate(2, obj));
                        continue;
                    }
                }

                // The department name was set on each user by eachUserInDept, so this finds users
                // by the department they belong to.
                String deptName = obj.getDeptName();
                if (deptName != null && !deptName.equals("")) {
                    if (deptName.toLowerCase().contains(keyWord)) {
                        filterData.add(new TypeDate(2, obj));
                    }
                }
            }
        if (checkItemListener != null)
            checkItemListener.onFilterEmpty(keyWord, filterData.isEmpty());
        notifyDataSetInvalidated();
    }

    /**
     * 递归解析部门对象
     * @param deptInfo 部门对象
     * @param deptUserList 记录人员列表
     */
    private void eachUserInDept(DeptInfo deptInfo, List<DeptUser> deptUserList) {
        // Walks the tree depth-first: a department's own users are appended before its
        // subdepartments are visited, each in list order. Example: root R with user A and
        // subdepartment X holding user B yields [A, B], with A given R's name and B given X's. The
        // DeptUser objects are modified in place by setDeptName. A null department or null list
        // ends that branch.
        if (deptInfo == null)
            return;
        List<DeptUser> userList = deptInfo.getUserList();
        if (userList != null && !userList.isEmpty()) {
            for (DeptUser deptUser: userList) {
                deptUser.setDeptName(deptInfo.getDeptName());
                deptUserList.add(deptUser);
            }
        }
        List<DeptInfo> deptList = deptInfo.getDeptList();
        if (deptList != null && !deptList.isEmpty()) {
            for (DeptInfo dept: deptList) {
                eachUserInDept(dept, deptUserList);
            }
        }
    }

    @Override
    public int getCount() {
        return filterData.size();
    }

    @Override
    public TypeDate getItem(int position) {
        return filterData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder vh;
        // Views are inflated once, and their child lookups are cached in the tag; recycled rows
        // reuse that ViewHolder.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.view_item_contact_search, null);
            vh = new ViewHolder();

            vh.ll = convertView.findViewById(R.id.ll);
            vh.tvHead = convertView.findViewById(R.id.tv_head);
            vh.ivHead = convertView.findViewById(R.id.iv_head);

            vh.tv1 = convertView.findViewById(R.id.tv_name);
            vh.tv2 = convertView.findViewById(R.id.tv_nick);

            vh.tv3 = convertView.findViewById(R.id.tv_person);
            vh.tv4 = convertView.findViewById(R.id.tv_des);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        TypeDate obj = getItem(position);
        // Code 1 is a personal contact; any other code is treated as a DeptUser.
        if (obj.type == 1) {
            // tv3 visibility is reset on every bind, because a recycled view may come from a
            // department row that hid it.
            vh.tv3.setVisibility(View.VISIBLE);

            ContactSortModel model = (ContactSortModel) obj.obj;

            vh.tvHead.setText(model.getNickName().substring(0,1));

            String name = model.getNickName().toLowerCase();
            // There is no mode switch here, so the keyword is always highlighted. Rows exist only
            // for a non-empty keyword, since an empty one leaves filterData empty.
            if (name.contains(keyWord)) {
                int start = name.indexOf(keyWord);
                SpannableString spannableString = new SpannableString(model.getNickName());
                spannableString.setSpan(new ForegroundColorSpan(mContext.getColor(R.color.norm_blue_1)),
                        start, start + keyWord.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                vh.tv1.setText(spannableString);
            } else {
                vh.tv1.setText(model.getNickName());
            }

            // A missing phone is shown as empty; otherwise it is searched and shown exactly as stored.
            String person = model.getPhone() == null ? "" : model.getPhone();
            if (person.contains(keyWord)) {
                int start = person.indexOf(keyWord);
                SpannableString spannableString = new SpannableString(person);
                spannableString.setSpan(new ForegroundColorSpan(mContext.getColor(R.color.norm_blue_1)),
                        start, start + keyWord.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                vh.tv4.setText(spannableString);
            } else {
                vh.tv4.setText(person);
            }

            String remark = model.getRemark();
            if (remark != null && !remark.equals("")) {
                if (remark.toLowerCase().contains(keyWord)) {
                    vh.tv2.setVisibility(View.VISIBLE);
                    SpannableString spannableString = new SpannableString("(" + remark + ")");
                    // +1 for the opening parenthesis
                    int start = remark.toLowerCase().indexOf(keyWord) + 1;
                    spannableString.setSpan(new ForegroundColorSpan(mContext.getColor(R.color.norm_blue_1)),
                            start, start + keyWord.length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    vh.tv2.setText(spannableString);
                } else {
                    vh.tv2.setVisibility(View.VISIBLE);
                    vh.tv2.setText("(" + remark + ")");
                }
            } else {
                vh.tv2.setVisibility(View.GONE);
            }
        } else {
            // Department rows hide the remark and tv3 slots and put the department and duty in
            // tv4.
            vh.tv2.setVisibility(View.GONE);
            vh.tv3.setVisibility(View.GONE);
            DeptUser user = (DeptUser) obj.obj;
            vh.tvHead.setText(user.getNickName().substring(0,1));
            String name = user.getNickName().toLowerCase();
            if (name.contains(keyWord)) {
                int start = name.indexOf(keyWord);
                SpannableString spannableString = new SpannableString(user.getNickName());
                spannableString.setSpan(new ForegroundColorSpan(mContext.getColor(R.color.norm_blue_1)),
                        start, start + keyWord.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                vh.tv1.setText(spannableString);
            } else {
                vh.tv1.setText(user.getNickName());
            }

            // Joins the department name and duty, using a string resource when the duty is empty.
            // The keyword is searched in the joined text, so it can span the slash:
            // "Sales/Manager" with keyword "s/m" gives index 4 and span 4..7.
            String des = user.getDeptName() + "/" + (user.getDuty() == null || user.getDuty().equals("") ?
                    mContext.getResources().getString(R.string.contact_1_20) : user.getDuty());
            if (des.toLowerCase().contains(keyWord)) {
                int start = des.toLowerCase().indexOf(keyWord);
                SpannableString spannableString = new SpannableString(des);
                spannableString.setSpan(new ForegroundColorSpan(mContext.getColor(R.color.norm_blue_1)),
                        start, start + keyWord.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                vh.tv4.setText(spannableString);
            } else {
                vh.tv4.setText(des);
            }
        }

        // The TypeDate is stored in the tag, so the listener sees the row currently shown; its
        // code picks which onClickWhole overload runs.
        vh.ll.setTag(obj);
        vh.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkItemListener != null) {
                    TypeDate obj = (TypeDate) view.getTag();
                    if (obj.type == 1)
                        checkItemListener.onClickWhole((ContactSortModel) obj.obj);
                    else
                        checkItemListener.onClickWhole((DeptUser) obj.obj);
                }
            }
        });
        return convertView;
    }

    public void setCheckItemListener(CheckItemListener checkItemListener) {
        this.checkItemListener = checkItemListener;
    }

    /**
     * Type code plus payload: 1 means ContactSortModel, 2 means DeptUser.
     */
    class TypeDate {
        int type;
        Object obj;

        public TypeDate(int type, Object obj) {
            this.type = type;
            this.obj = obj;
        }
    }

    private class ViewHolder {
        LinearLayout ll;
        TextView tv1;
        TextView tv2;
        TextView tv3;
        TextView tv4;

        TextView tvHead;
        ImageView ivHead;
    }

    /**
     * Empty-state reporting plus two onClickWhole overloads, chosen at compile time by the cast in
     * getView's listener.
     */
    public interface CheckItemListener {
        void onFilterEmpty(String filter, boolean isEmpty);
        void onClickWhole(ContactSortModel contactSortModel);
        void onClickWhole(DeptUser user);
    }
}
