/*
 * Shows a department directory in two modes over one RecyclerView. In normal mode it lists one
 * department level at a time: its users, its child departments and a user-count footer, with
 * opened departments kept on treeList as a back stack above baseDept. In filter mode contactData
 * is refilled with every user under baseDept, depth first, and filterData keeps those whose
 * nickname, duty or department name contain the lower-cased keyword. isFilter decides which list
 * getItemCount, getItemViewType and the holders read, and each refresh reports emptiness and
 * titles through CheckItemListener.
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
import com.evsator.yiqiphone.headloader.HeadLoader;
import com.prirozo.conference.http.bean.department.DeptInfo;
import com.prirozo.conference.http.bean.department.DeptUser;
import com.prirozo.conference.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

//企业通讯录, 同时处理搜索功能
public class DeptFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row types for TypeDate; in filter mode only TYPE_DEPTUSER rows exist, so the other holders
     * bind only in normal mode.
     */
    public static final int TYPE_DEPTUSER = 2;
    public static final int TYPE_DEPTFOLD = 3;
    public static final int TYPE_DEPTCOUNT = 4;

    //最外表进入的时候只显示一层树，和对应主人，加子树入栈(树话了)
    private List<DeptInfo> treeList;
    //基础树
    private DeptInfo baseDept;
    //显示向下的所有
    private List<TypeDate> contactData;
    //显示向下的过滤后的所有
    private List<TypeDate> filterData;
    //是否是搜索结果
    private boolean isFilter;
    //搜索key,lower
    private String keyWord = "";

    private CheckItemListener checkItemListener;

    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public DeptFilterAdapter(Context mContext) {
        this.mContext = mContext;
        mLayoutInflater = LayoutInflater.from(mContext);


        contactData = new ArrayList<>();
        filterData = new ArrayList<>();
    }

    public void initBaseDept(DeptInfo baseDept, boolean isFilter) {
        // Calling again with a department of the same id keeps the current level, back stack and
        // mode; the new baseDept must be non-null whenever one is already set, since its id is
        // read.
        if (this.baseDept != null && this.baseDept.getDeptId().equals(baseDept.getDeptId())) {
            return;
        }

        this.isFilter = isFilter;
        this.baseDept = baseDept;
        // A new base starts with an empty back stack, so the first screen is baseDept itself, or
        // the flattened search in filter mode.
        treeList = new ArrayList<>();
        changeFiltState(isFilter);
    }

    public void setClickListener(CheckItemListener checkItemListener) {
        this.checkItemListener = checkItemListener;
    }

    /**
     * Returns to the state before initBaseDept, so the next initBaseDept call is not skipped by
     * the same-id check.
     */
    public void releaseData() {
        isFilter = false;
        baseDept = null;
        contactData = new ArrayList<>();
        filterData = new ArrayList<>();
        treeList = new ArrayList<>();
        notifyDataSetChanged();
    }

    //true 处理完成, false 顶层
    public boolean hasViewBack() {
        // Leaving filter mode counts as handled; otherwise the top of treeList is popped and the
        // level below shown. Example: stack [A, B] pops B and shows A; stack [A] pops A and shows
        // baseDept; an empty stack returns false so the caller handles back itself.
        if (isFilter) {
            changeFiltState(false);
            return true;
        } else {

            if (treeList == null || treeList.isEmpty()) {
                return false;
            }

            //移除末尾
            treeList.remove(treeList.size() - 1);
            //更新显示
            if (treeList.isEmpty()) {
                //当前栈为空,说明已经是最基础界面了
                updateNormal(baseDept);
            } else {
                //更新到树的末端
                updateNormal(treeList.get(treeList.size() - 1));
            }
        }
        return true;
    }

    //从正常到搜索，或才搜索到正常
    public void changeFiltState(boolean isFilter) {
        // The flag is set before the refresh because updateNormal and updateFilter both return
        // early when called in the other mode.
        this.isFilter = isFilter;
        if (isFilter) {
            if (contactData == null) {
                contactData = new ArrayList<>();
            } else {
                contactData.clear();
            }
            // In filter mode contactData is reused for the full flattened user list that
            // updateFilter searches, replacing the level rows; the last keyword is reapplied so a
            // search survives a mode switch.
            eachUserInDept(baseDept, contactData);
            updateFilter(keyWord);
        } else {
            // Going back to normal rebuilds contactData for the current level: the top of the
            // stack, or baseDept when the stack is empty.
            if (treeList == null || treeList.isEmpty()) {
                updateNormal(baseDept);
            } else {
                updateNormal(treeList.get(treeList.size() - 1));
            }
        }
    }

    //搜索更新
    public void updateFilter(String s) {
        // Ignored outside filter mode, and the keyword is then not stored. s must be non-null
        // because it is lower-cased first.
        if (!isFilter) {
            return;
        }
        keyWord = s.toLowerCase();
        if (filterData == null) {
            filterData = new ArrayList<>();
        } else {
            filterData.clear();
        }
        // An empty keyword shows no rows at all rather than every user, and reports the list as
        // empty.
        if (keyWord == null || keyWord.equals("")) {
        } else {
            // A user is added once, at its first match, checked in the order nickname, duty,
            // department name; continue prevents a second add. Example: keyword "dev" with duty
            // "Developer" and department "Dev team" adds the user once, on the duty.
            for (TypeDate item : contactData) {
                if (item.type == TYPE_DEPTUSER) {
                    DeptUser object = (DeptUser) item.object;
                    String nickName = object.getNickName();
                    if (nickName != null && !nickName.equals("")) {
                        if (nickName.toLowerCase().contains(keyWord)) {
                            filterData.add(item);
                            continue;
                        }
                    }
                    String duty = object.getDuty();
                    if (duty != null && !duty.equals("")) {
                        if (duty.toLowerCase().contains(keyWord)) {
                            filterData.add(item);
                            continue;
                        }
                    }
                    String deptName = object.getDeptName();
                    if (deptName != null && !deptName.equals("")) {
                        if (deptName.toLowerCase().contains(keyWord)) {
                            filterData.add(item);
                            continue;
                        }
                    }
                }
            }
            if (checkItemListener != null) {
                checkItemListener.onShowEmpty(keyWord, isFilter, filterData.isEmpty());
            }
            notifyDataSetChanged();

            return;
        }
        if (checkItemListener != null) {
            checkItemListener.onShowEmpty(keyWord, isFilter, true);
        }
        notifyDataSetChanged();
    }

    //更新一层
    private void updateNormal(DeptInfo dept) {
        // Level requests made while searching are dropped; the level is rebuilt when filter mode
        // is left.
        if (isFilter) {
            //搜索时，忽略正常请求
            return;
        }
        if (contactData == null) {
            contactData = new ArrayList<>();
        } else {
            contactData.clear();
        }
        // Row order for one level: users first, then child departments, then one footer carrying
        // the department's user count. A null dept leaves the list empty.
        if (dept != null) {
            if (checkItemListener != null) {
                checkItemListener.onShowDeptTitle(dept.getDeptName());
            }
            for (DeptUser item : dept.getUserList()) {
                // The department name is stored on each user so the filter-mode subtitle can show
                // it.
                item.setDeptName(dept.getDeptName());
                contactData.add(new TypeDate(TYPE_DEPTUSER, item));
            }
            for (DeptInfo item : dept.getDeptList()) {
                contactData.add(new TypeDate(TYPE_DEPTFOLD, item));
            }
            //加入部门总量
            contactData.add(new TypeDate(TYPE_DEPTCOUNT, dept.getUserCount()));
        }
        // With a non-null dept the footer row is always present, so the empty flag is true only
        // for a null dept.
        if (checkItemListener != null) {
            checkItemListener.onShowEmpty(keyWord, isFilter, contactData.isEmpty());
        }
        notifyDataSetChanged();

    }

    //循环树底层人(用于搜索)
    private void eachUserInDept(DeptInfo dept, List<TypeDate> list) {
        // Depth-first walk: a department's own users are added before those of its children, each
        // stamped with its department name; null or empty lists are skipped.
        if (dept == null) {
            return;
        }
        List<DeptUser> userList = dept.getUserList();
        if (userList != null && !userList.isEmpty()) {
            for (DeptUser item : userList) {
                item.setDeptName(dept.getDeptName());
                list.add(new TypeDate(TYPE_DEPTUSER, item));
            }
        }
        List<DeptInfo> deptList = dept.getDeptList();
        if (deptList != null && !deptList.isEmpty()) {
            for (DeptInfo item : deptList) {
                eachUserInDept(item, list);
            }
        }
    }


    /**
     * Pushes the opened department onto the back stack before showing it, so hasViewBack can
     * return to the level beneath.
     */
    private void showNextDept(DeptInfo info) {
        if (treeList == null) {
            treeList = new ArrayList<>();
        }
        treeList.add(info);
        updateNormal(info);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // updateNormal and eachUserInDept produce only these three types; any other type gets no
        // holder.
        if (viewType == TYPE_DEPTUSER) {
            return new View2Holder(mLayoutInflater.inflate(R.layout.view_item_contact_deptuser, parent, false));
        } else if (viewType == TYPE_DEPTFOLD) {
            return new View3Holder(mLayoutInflater.inflate(R.layout.view_item_contact_deptfold, parent, false));
        } else if (viewType == TYPE_DEPTCOUNT) {
            return new View4Holder(mLayoutInflater.inflate(R.layout.view_item_contact_foot, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((BaseHolder) holder).bindHolder(position);
    }

    /**
     * clickDeptFold returns true when the listener has handled a department click itself; false
     * lets the adapter open the department in place.
     */
    public interface CheckItemListener {
        void onShowEmpty(String keyword, boolean isFilter, boolean isEmpty);

        void onShowDeptTitle(String s);

        void clickDeptUser(DeptUser user);

        boolean clickDeptFold(DeptInfo user);
    }

    @Override
    public int getItemViewType(int position) {
        // The position is resolved in whichever list the current mode shows, so that list must
        // match what the last notifyDataSetChanged announced.
        return ((isFilter ? filterData : contactData).get(position).getType());
    }

    @Override
    public int getItemCount() {
        return (isFilter ? filterData : contactData).size();
    }

    /**
     * Pairs a row type with its payload: DeptUser for users, DeptInfo for departments and an
     * Integer user count for the footer.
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

    //联系人
    public class View2Holder extends BaseHolder {
        private LinearLayout ll;
        private TextView tv1;
        private TextView tv2;
        private TextView tv3;
        private TextView tvHead;
        private ImageView ivHead;

        public View2Holder(@NonNull View itemView) {
            super(itemView);
            ll = (LinearLayout) itemView.findViewById(R.id.ll);
            tv1 = (TextView) itemView.findViewById(R.id.tv1);
            tv2 = (TextView) itemView.findViewById(R.id.tv2);
            tv3 = (TextView) itemView.findViewById(R.id.tv3);
            tvHead = (TextView) itemView.findViewById(R.id.tv_head);
            ivHead = (ImageView) itemView.findViewById(R.id.iv_head);
        }

        @Override
        public void bindHolder(int position) {
            DeptUser object = (DeptUser) (isFilter ? filterData : contactData).get(position).getObject();

            String nickName = object.getNickName();
            // Head letter is the nickname's first character, or empty when it is null or blank.
            tvHead.setText(StringUtil.isNullOrBlank(nickName) ? "" : nickName.substring(0, 1));
            HeadLoader.getInstance().loadHead(mContext, ivHead, R.dimen.dp_6, object.getCoverPath());

            // The match position is found in the lower-cased nickname and applied to the original
            // text, so only the first occurrence is coloured, from startIndex up to startIndex
            // plus the keyword length.
            nickName = nickName == null ? "" : nickName.toLowerCase();
            if (isFilter && nickName.contains(keyWord)) {
                int startIndex = nickName.indexOf(keyWord);
                SpannableString spannableString = new SpannableString(object.getNickName());
                spannableString.setSpan(new ForegroundColorSpan(mContext.getColor(R.color.norm_blue_1)), startIndex, startIndex + keyWord.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tv1.setText(spannableString);
            } else {
                tv1.setText(object.getNickName());
            }
            // tv2 is not used by this adapter and is hidden on every bind.
            tv2.setVisibility(View.GONE);

            // Normal mode shows only the duty, or the contact_1_20 text when it is null or empty;
            // filter mode puts the department name in front. Example: department "Sales", duty
            // "Manager" and keyword "man" give "Sales/Manager" with characters 6 to 8 coloured.
            if (!isFilter) {
                tv3.setText(object.getDuty() == null || object.getDuty().equals("") ? mContext.getResources().getString(R.string.contact_1_20) : object.getDuty());
            } else {
                String s = object.getDeptName() + "/" + (object.getDuty() == null || object.getDuty().equals("") ? mContext.getResources().getString(R.string.contact_1_20) : object.getDuty());
                String temp = s.toLowerCase();
                if (temp.contains(keyWord)) {
                    int startIndex = temp.indexOf(keyWord);
                    SpannableString spannableString = new SpannableString(s);
                    spannableString.setSpan(new ForegroundColorSpan(mContext.getColor(R.color.norm_blue_1)), startIndex, startIndex + keyWord.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    tv3.setText(spannableString);
                } else {
                    tv3.setText(s);
                }
            }

            // The user object rides in the row's tag, so the click hands back the user of the
            // latest bind.
            ll.setTag(object);
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkItemListener != null) {
                        checkItemListener.clickDeptUser((DeptUser) v.getTag());
                    }
                }
            });
        }
    }

    //部门
    public class View3Holder extends BaseHolder {
        LinearLayout ll;
        TextView tv;

        public View3Holder(@NonNull View itemView) {
            super(itemView);
            ll = (LinearLayout) itemView.findViewById(R.id.ll);
            tv = (TextView) itemView.findViewById(R.id.tv);
        }

        @Override
        public void bindHolder(int position) {
            // Reads contactData directly, which holds department rows only in normal mode.
            DeptInfo object = (DeptInfo) contactData.get(position).getObject();
            String deptName = object.getDeptName();
            // This match is case-sensitive on the raw department name, unlike the user rows.
            if (isFilter && deptName.contains(keyWord)) {
                int startIndex = deptName.indexOf(keyWord);
                SpannableString spannableString = new SpannableString(deptName);
                spannableString.setSpan(new ForegroundColorSpan(mContext.getColor(R.color.norm_blue_1)), startIndex, startIndex + keyWord.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tv.setText(spannableString);
            } else {
                tv.setText(deptName);
            }

            ll.setTag(object);
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener, or a listener that returns false, the adapter drills into
                    // the department itself and pushes it onto the back stack.
                    boolean b = false;
                    DeptInfo tag = (DeptInfo) v.getTag();
                    if (checkItemListener != null) {
                        b = checkItemListener.clickDeptFold(tag);
                    }
                    if (!b) {
                        showNextDept(tag);
                    }
                }
            });
        }
    }

    //结尾数量
    public class View4Holder extends BaseHolder {
        TextView tv;

        public View4Holder(@NonNull View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.tv);
        }

        @Override
        public void bindHolder(int position) {
            // The footer payload is the user count boxed when the row was built; the text is two
            // resource strings around that number.
            int object = (int) contactData.get(position).getObject();
            tv.setText(mContext.getResources().getString(R.string.contact_company_3) + object + mContext.getResources().getString(R.string.contact_company_4));
        }
    }

}
