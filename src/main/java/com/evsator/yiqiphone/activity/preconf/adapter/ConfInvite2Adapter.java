/*
 * An invite picker list for a RecyclerView that works in one of two modes: browsing a department
 * tree, or a flat keyword search over company users and personal contacts. updateCurShow rebuilds
 * curShowData from shared state (isFilter, keyWord, the treeList drill-down stack, companyList,
 * personList and attendees), reports results to the listener, then refreshes the whole list.
 * Selection state is not held here: the CheckItemListener keeps it, keyed by phone, and the
 * adapter only queries or toggles it through the listener. attendees holds ids of users already in
 * the room, who get their own icon. Set the listener before loading data, because every callback
 * is skipped while it is null.
 */
package com.evsator.yiqiphone.activity.preconf.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.evsator.yiqiphone.headloader.HeadLoader;
import com.prirozo.conference.http.CommunicateWithModel;
import com.prirozo.conference.http.bean.department.CompanyLocalDept;
import com.prirozo.conference.http.bean.department.DeptInfo;
import com.prirozo.conference.http.bean.department.DeptUser;
import com.prirozo.conference.util.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ConfInvite2Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Owns the selection state. While it is null, checkSelected and switchSelected return false
     * and no callbacks fire.
     */
    private CheckItemListener checkItemListener;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    public static final int TYPE_PERSON = 1;
    public static final int TYPE_DEPTUSER = 2;
    public static final int TYPE_DEPTFOLD = 3;
    /**
     * True means flat search mode and false means tree browsing. Both getItemViewType and
     * updateCurShow branch on it.
     */
    private boolean isFilter;
    /**
     * Stored lowercased by updateFilter. In filter mode an empty keyword produces an empty result
     * list.
     */
    private String keyWord = "";
    /**
     * Rows currently shown. updateCurShow rebuilds it, and getItemCount, getItemViewType and every
     * bindHolder read it by position.
     */
    private List<TypeDate> curShowData;
    private CompanyLocalDept companyList;
    private List<ContactSortModel> personList;
    /**
     * Stack of departments the user has drilled into. The last element is the current department,
     * and an empty stack means the company root. In filter mode the first element scopes the
     * search.
     */
    private List<DeptInfo> treeList;
    /**
     * Read once at construction. A department-user row with this id hides its checkbox and ignores
     * taps.
     */
    private int selfUid = 0;
    /**
     * 已加入房间
     */
    private Set<Integer> attendees;

    public ConfInvite2Adapter(Context context, boolean isFilter) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.isFilter = isFilter;
        curShowData = new ArrayList<>();
        treeList = new ArrayList<>();
        keyWord = "";
        attendees = new HashSet<>();
        // The current user's info is dereferenced directly, so it must be available when the
        // adapter is created.
        selfUid = CommunicateWithModel.getCurUserInfo().getUserId();
    }

    public void setClickListener(CheckItemListener checkItemListener) {
        this.checkItemListener = checkItemListener;
    }

    public interface CheckItemListener {
        /**
         * 获取每一项的勾选状态
         *
         * @param phone 勾选项标志电话
         * @return true勾选
         */
        boolean onCheckSelected(String phone);

        /**
         * 勾选和取消勾选每一项
         *
         * @param phone 勾选项标志电话
         * @return 最新的勾选状态
         */
        boolean onSwitchSelected(String phone);

        /**
         * 切换全选,收回全不选，加入全选
         */
        void onSwitchDeptUsers(List<String> selPhones, boolean sel);


        /**
         * 显示当前列表对应的组织名称
         *
         * @param deptName 需要显示的组织名称
         */
        void onShowDeptName(String deptName);

        /**
         * 筛选状态已经生成结果
         *
         * @param filter 筛选词
         * @param isNull 是否为空
         * @param isFilt 是否处在筛选状态
         */
        void onFilterEmpty(String filter, boolean isNull, boolean isFilt);

        /**
         * 当前显示的列表的全选状态修改(每次数据刷新)
         *
         * @param isAll 是否全选
         */
        void onCurSelAll(boolean isAll);
    }

    /**
     * Switching mode always resets the keyword to empty and rebuilds, so entering filter mode
     * shows nothing until updateFilter is given text.
     */
    public void updateFiltState(boolean isFilter) {
        this.isFilter = isFilter;
        updateFilter("");
    }

    /**
     * 更新筛选内容
     *
     * @param filter 新的筛选词
     */
    public void updateFilter(String filter) {
        // Lowercasing once here lets every matcher compare against lowercased field values. A null
        // filter would throw here.
        this.keyWord = filter.toLowerCase();
        updateCurShow();
    }


    /**
     * 判断当前view能否前向还原（true：能前向还原      false：已是最初的状态，不能还原）
     */
    public boolean hasViewBack() {
        // Back navigation leaves filter mode first, then pops one department per call. Example:
        // with treeList [A, B], the first call shows A, the second shows the root, and the third
        // returns false so the caller can handle back itself.
        if (isFilter) {
            updateFiltState(false);
            return true;
        }
        if (treeList != null && !treeList.isEmpty()) {
            treeList.remove(treeList.size() - 1);
            updateCurShow();
            return true;
        }
        return false;
    }

    /**
     * Replaces the attendees and personal contacts wholesale. addList is iterated directly and
     * must be non-null, while a null personList just leaves the contact list empty. Contacts are
     * copied into the adapter's own list.
     */
    public void updateData(List<ContactSortModel> personList, CompanyLocalDept companyList, List<ContactSortModel> addList) {
        if (this.attendees == null) {
            attendees = new HashSet<>();
        } else {
            attendees.clear();
        }
        for (ContactSortModel model : addList) {
            this.attendees.add(model.getUserId());
        }
        if (this.personList == null) {
            this.personList = new ArrayList<>();
        } else {
            this.personList.clear();
        }
        if (personList != null) {
            for (ContactSortModel model : personList) {
                this.personList.add(model);
            }
        }
        this.companyList = companyList;
        updateCurShow();
    }

    /**
     * Replaces only the attendee set and rebuilds, so attendee icons and folder selection states
     * are recomputed.
     */
    public void updateAtts(List<ContactSortModel> addList) {
        if (this.attendees == null) {
            attendees = new HashSet<>();
        } else {
            attendees.clear();
        }
        for (ContactSortModel model : addList) {
            this.attendees.add(model.getUserId());
        }
        updateCurShow();
    }


    /**
     * Only filter mode at the root lists personal contacts, so a rebuild is needed only there.
     * Elsewhere the new list takes effect on the next updateCurShow.
     */
    public void updatePerson(List<ContactSortModel> personList) {
        if (this.personList == null) {
            this.personList = new ArrayList<>();
        } else {
            this.personList.clear();
        }
        if (personList != null) {
            for (ContactSortModel model : personList) {
                this.personList.add(model);
            }
        }
        if (isFilter && (treeList == null || treeList.isEmpty())) {
            updateCurShow();
        }
    }

    /**
     * Swaps the company tree and rebuilds against the current stack and mode.
     */
    public void updateCompany(CompanyLocalDept companyList) {
        this.companyList = companyList;
        updateCurShow();
    }

    /**
     * 更新当前要呈现的数据
     */
    public void updateCurShow() {
        // The same list instance is cleared and refilled rather than replaced.
        if (curShowData == null) {
            curShowData = new ArrayList<>();
        } else {
            curShowData.clear();
        }
        if (!isFilter) {
            //显示当前部门
            DeptInfo curDept = null;
            // Stays empty at the company root, so the listener receives an empty name there.
            String deptName = "";
            if (treeList != null && treeList.size() > 0) {
                curDept = treeList.get(treeList.size() - 1);
                deptName = curDept.getDeptName();
            } else if (companyList != null && companyList.getDeptInfo() != null) {
                curDept = companyList.getDeptInfo();
            }
            if (checkItemListener != null) {
                checkItemListener.onShowDeptName(deptName);
            }
            if (curDept != null) {
                // Direct users come first, then one folder row per subdepartment. Unlike the
                // traversal helpers, this path does not check the lists for null.
                for (DeptUser user : curDept.getUserList()) {
                    curShowData.add(new TypeDate(TYPE_DEPTUSER, user));
                }
                for (DeptInfo info : curDept.getDeptList()) {
                    // A folder's 0/1/2 state is computed once here, so folder icons show the
                    // selection as of this rebuild.
                    curShowData.add(new TypeDate(TYPE_DEPTFOLD, selStateInDept(info), info));
                }
            }
        } else if (keyWord != null && !keyWord.equals("")) {
            //按关键词搜索
            if (treeList != null && treeList.size() > 0) {
                // Searches the subtree of the first department drilled into, treeList.get(0), not
                // the current top of the stack. Users match on nickname, duty, then department
                // name, and continue ensures each matching user is added once.
                DeptInfo treeFirst = treeList.get(0);
                List<TypeDate> allUser = new ArrayList<>();
                //先收集顶层部门下的所有用户，再从其中过滤符合条件的用户
                eachUserInDept(treeFirst, allUser);
                for (TypeDate em : allUser) {
                    DeptUser user = (DeptUser) em.object;
                    String keyName = user.getNickName();
                    // Example: keyword "li" and nickname "Li Wei" give "li wei", which contains
                    // "li", so the user is added.
                    if (keyName != null && !keyName.equals("") && keyName.toLowerCase().contains(keyWord)) {
                        curShowData.add(em);
                        continue;
                    }
                    keyName = user.getDuty();
                    if (keyName != null && !keyName.equals("") && keyName.toLowerCase().contains(keyWord)) {
                        curShowData.add(em);
                        continue;
                    }
                    // eachUserInDept has just overwritten this with the name of the user's direct
                    // parent department, so typing a department name lists all of its users.
                    keyName = user.getDeptName();
                    if (keyName != null && !keyName.equals("") && keyName.toLowerCase().contains(keyWord)) {
                        curShowData.add(em);
                        continue;
                    }
                }

            } else {
                // At the root, the search runs over the company's user list. Here deptName is
                // whatever the data holds, because it is not overwritten.
                if (companyList != null && companyList.getUserList() != null) {
                    for (DeptUser user : companyList.getUserList()) {
                        String keyName = user.getNickName();
                        if (keyName != null && !keyName.equals("") && keyName.toLowerCase().contains(keyWord)) {
                            curShowData.add(new TypeDate(TYPE_DEPTUSER, user));
                            continue;
                        }
                        keyName = user.getDuty();
                        if (keyName != null && !keyName.equals("") && keyName.toLowerCase().contains(keyWord)) {
                            curShowData.add(new TypeDate(TYPE_DEPTUSER, user));
                            continue;
                        }
                        keyName = user.getDeptName();
                        if (keyName != null && !keyName.equals("") && keyName.toLowerCase().contains(keyWord)) {
                            curShowData.add(new TypeDate(TYPE_DEPTUSER, user));
                            continue;
                        }
                    }
                }
                // Personal contacts are appended after company users, so TYPE_DEPTUSER and
                // TYPE_PERSON rows can be mixed in one result.
                if (personList != null) {
                    for (ContactSortModel model : personList) {
                        String keyName = model.getNickName();
                        if (keyName != null && !keyName.equals("") && keyName.toLowerCase().contains(keyWord)) {
                            curShowData.add(new TypeDate(TYPE_PERSON, model));
                            continue;
                        }
                        keyName = model.getPhone();
                        // Phone is matched without lowercasing.
                        if (keyName != null && !keyName.equals("") && keyName.contains(keyWord)) {
                            curShowData.add(new TypeDate(TYPE_PERSON, model));
                            continue;
                        }
                        keyName = model.getRemark();
                        if (keyName != null && !keyName.equals("") && keyName.toLowerCase().contains(keyWord)) {
                            curShowData.add(new TypeDate(TYPE_PERSON, model));
                            continue;
                        }
                    }
                }
            }
        }

        // Reports the keyword, whether the result is empty and the current mode, then recomputes
        // select-all. Both need the listener.
        if (checkItemListener != null) {
            checkItemListener.onFilterEmpty(keyWord, curShowData.isEmpty(), isFilter);
            checkSelall();
        }
        // The list is rebuilt wholesale, so a full refresh is used rather than per-item
        // notifications.
        notifyDataSetChanged();
    }

    /**
     * Depth-first, preorder: a department's own users come before those of its subdepartments. As
     * a side effect it writes each user's direct department name into the DeptUser.
     */
    private void eachUserInDept(DeptInfo deptInfo, List<TypeDate> allUser) {
        if (deptInfo == null) {
            return;
        }
        List<DeptUser> userList = deptInfo.getUserList();
        if (userList != null && !userList.isEmpty()) {
            for (DeptUser user : userList) {
                user.setDeptName(deptInfo.getDeptName());
                allUser.add(new TypeDate(TYPE_DEPTUSER, user));
            }
        }
        List<DeptInfo> deptList = deptInfo.getDeptList();
        if (deptList != null && !deptList.isEmpty()) {
            for (DeptInfo info : deptList) {
                eachUserInDept(info, allUser);
            }
        }
    }

    /**
     * 某个组织架构下部门的选择状态
     *
     * @return 0未选 1部分选择 2 全选
     */
    private int selStateInDept(DeptInfo deptInfo) {
        // Counts users in the whole subtree who are attendees or selected. Once one user has been
        // counted, the first unselected user proves a partial state, so the loop stops early.
        // Example: [sel, sel, unsel] stops at count 2, which is not 3, so the result is 1. [unsel,
        // sel] gives count 1, also 1. An empty subtree gives 0.
        List<DeptUser> allUser = new ArrayList<>();
        eachUserInDept1(deptInfo, allUser);
        if (allUser.isEmpty()) {
            return 0;
        }
        int curSelCount = 0;
        for (DeptUser user : allUser) {
            // Attendee membership is tested with the DeptUser id.
            if (attendees.contains(user.getId())) {
                curSelCount++;
            } else if (checkSelected(user.getPhone())) {
                curSelCount++;
            } else if (curSelCount > 0) {
                //已有选中且出现未选中，必为部分选择
                break;
            }
        }
        if (curSelCount == 0) {
            return 0;
        }

        if (curSelCount == allUser.size()) {
            return 2;
        }
        return 1;
    }

    /**
     * 深度遍历整个组织架构树
     *
     * @param deptInfo 已知当前节点
     * @param allUser  存储最完整信息的List
     */
    private void eachUserInDept1(DeptInfo deptInfo, List<DeptUser> allUser) {
        // Same traversal and deptName rewrite as eachUserInDept, but collects the raw DeptUser
        // objects.
        if (deptInfo == null) {
            return;
        }
        List<DeptUser> userList = deptInfo.getUserList();
        if (userList != null && !userList.isEmpty()) {
            for (DeptUser user : userList) {
                user.setDeptName(deptInfo.getDeptName());
                allUser.add(user);
            }
        }
        List<DeptInfo> deptList = deptInfo.getDeptList();
        if (deptList != null && !deptList.isEmpty()) {
            for (DeptInfo info : deptList) {
                eachUserInDept1(info, allUser);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Personal contacts and department users share one layout but bind through different
        // holders. An unknown type returns null.
        if (viewType == TYPE_PERSON) {
            View item = mLayoutInflater.inflate(R.layout.view_item_confinvite_deptuser, parent, false);
            return new View1Holder(item);
        } else if (viewType == TYPE_DEPTUSER) {
            View item = mLayoutInflater.inflate(R.layout.view_item_confinvite_deptuser, parent, false);
            return new View2Holder(item);
        } else if (viewType == TYPE_DEPTFOLD) {
            View item = mLayoutInflater.inflate(R.layout.view_item_confinvite_deptfold, parent, false);
            return new View3Holder(item);
        } else {
            return null;
        }
    }

    /**
     * onBindViewHolder casts every holder to this type, so each holder created above must extend
     * it.
     */
    abstract class BaseHolder extends RecyclerView.ViewHolder {
        public BaseHolder(@NonNull View itemView) {
            super(itemView);
        }

        public abstract void bindHolder(int position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((BaseHolder) holder).bindHolder(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Both branches return the row's stored type, so the mode does not change view types.
        if (!isFilter) {
            return curShowData.get(position).getType();
        } else {
            return curShowData.get(position).getType();
        }
    }

    @Override
    public int getItemCount() {
        if (!isFilter) {
            return curShowData.size();
        } else {
            return curShowData.size();
        }
    }

    /**
     * 个人联系人视图
     */
    public class View1Holder extends BaseHolder {
        private LinearLayout ll;
        private ImageView ivSel;
        private TextView tv1;
        private TextView tv2;
        private TextView tv3;
        private TextView tvPerson;
        private TextView tvHead;
        private ImageView ivHead;

        public View1Holder(@NonNull View itemView) {
            super(itemView);
            ll = itemView.findViewById(R.id.ll);
            ivSel = itemView.findViewById(R.id.ivsel);
            tv1 = itemView.findViewById(R.id.tv1);
            tv2 = itemView.findViewById(R.id.tv2);
            tv3 = itemView.findViewById(R.id.tv3);
            tvPerson = itemView.findViewById(R.id.tv_person);
            tvHead = itemView.findViewById(R.id.tv_head);
            ivHead = itemView.findViewById(R.id.iv_head);
        }

        @Override
        public void bindHolder(int position) {
            // tvPerson is shown only for personal contacts. View2Holder hides it, which marks
            // where a row came from.
            tvPerson.setVisibility(View.VISIBLE);
            ContactSortModel sortModel = (ContactSortModel) curShowData.get(position).getObject();
            // INVISIBLE hides the checkbox for the user's own entry while keeping its space, so
            // rows stay aligned.
            ivSel.setVisibility(sortModel.isSelf() ? View.INVISIBLE : View.VISIBLE);
            // The attendee icon takes precedence over the listener's selection state.
            if (attendees.contains(sortModel.getUserId())) {
                ivSel.setImageResource(R.drawable.icon_contacter_unchoiced);
            } else {
                if (checkSelected(sortModel.getPhone())) {
                    ivSel.setImageResource(R.drawable.icon_contacter_choiced);
                } else {
                    ivSel.setImageResource(R.drawable.icon_contacter_nochoice);
                }
            }
            // Avatar text is the first character of the nickname, or empty when the nickname is
            // blank.
            tvHead.setText(StringUtil.isNullOrBlank(sortModel.getNickName()) ? "" : sortModel.getNickName().substring(0, 1));
            HeadLoader.getInstance().loadHead(mContext, ivHead, R.dimen.dp_6, sortModel.getHeadPath());
            // Only the first occurrence is highlighted. Example: nickname "ZhangLi" with keyword
            // "li" matches at index 5, so characters 5 to 7 are coloured.
            String keyName = sortModel.getNickName() == null ? "" : sortModel.getNickName().toLowerCase();
            if (isFilter && keyName.contains(keyWord)) {
                int cur = keyName.indexOf(keyWord);
                SpannableString spannableString = new SpannableString(sortModel.getNickName());
                spannableString.setSpan(new ForegroundColorSpan(mContext.getColor(R.color.norm_blue_1)), cur, cur + keyWord.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tv1.setText(spannableString);
            } else {
                tv1.setText(sortModel.getNickName());
            }

            keyName = sortModel.getPhone();
            // The highlighted branch shows the raw phone so the span offsets match. The plain
            // branch formats it with StringUtil.splitPhone.
            if (isFilter && keyName.contains(keyWord)) {
                int cur = keyName.indexOf(keyWord);
                SpannableString spannableString = new SpannableString(keyName);
                spannableString.setSpan(new ForegroundColorSpan(mContext.getColor(R.color.norm_blue_1)), cur, cur + keyWord.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tv3.setText(spannableString);
            } else {
                tv3.setText(StringUtil.splitPhone(keyName));
            }
            keyName = sortModel.getRemark();
            if (keyName == null || keyName.equals("")) {
                tv2.setVisibility(View.GONE);
            } else if (isFilter && keyName.toLowerCase().contains(keyWord)) {
                tv2.setVisibility(View.VISIBLE);
                // The remark is displayed wrapped in parentheses, so the match index is shifted by
                // one. Example: remark "Boss" with keyword "os" gives index 1, shifted to 2, so
                // span 2 to 4 of "(Boss)" covers "os".
                SpannableString spannableString = new SpannableString("(" + keyName + ")");
                int cur = keyName.toLowerCase().indexOf(keyWord);
                cur += 1;
                spannableString.setSpan(new ForegroundColorSpan(mContext.getColor(R.color.norm_blue_1)), cur, cur + keyWord.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tv2.setText(spannableString);
            } else {
                tv2.setVisibility(View.VISIBLE);
                tv2.setText("(" + keyName + ")");
            }
            // The model travels in the view tag, so the click handler does not depend on the
            // holder's position at click time. The listener is reinstalled on every bind.
            ll.setTag(sortModel);
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContactSortModel model = (ContactSortModel) v.getTag();
                    //自己或已加入的不可切换
                    if (model.isSelf() || model.isAdded()) {
                        return;
                    }
                    // The listener toggles the selection and returns the new state. The icon is
                    // updated in place without a rebind, then select-all is re-evaluated.
                    boolean sel = switchSelected(model.getPhone());
                    ImageView ivSel = v.findViewById(R.id.ivsel);
                    ivSel.setImageResource(sel ? R.drawable.icon_contacter_choiced : R.drawable.icon_contacter_nochoice);
                    checkSelall();
                }
            });
        }
    }

    /**
     * 部门用户视图
     */
    public class View2Holder extends BaseHolder {
        private LinearLayout ll;
        private ImageView ivSel;
        private TextView tv1;
        private TextView tv2;
        private TextView tv3;
        private TextView tvPerson;
        private TextView tvHead;
        private ImageView ivHead;

        public View2Holder(@NonNull View itemView) {
            super(itemView);
            ll = itemView.findViewById(R.id.ll);
            ivSel = itemView.findViewById(R.id.ivsel);
            tv1 = itemView.findViewById(R.id.tv1);
            tv2 = itemView.findViewById(R.id.tv2);
            tv3 = itemView.findViewById(R.id.tv3);
            tvPerson = itemView.findViewById(R.id.tv_person);
            tvHead = itemView.findViewById(R.id.tv_head);
            ivHead = itemView.findViewById(R.id.iv_head);
        }

        @Override
        public void bindHolder(int position) {
            tvPerson.setVisibility(View.GONE);
            DeptUser deptUser = (DeptUser) curShowData.get(position).getObject();
            // The user's own row is detected by comparing against selfUid.
            ivSel.setVisibility(deptUser.getId() == selfUid ? View.INVISIBLE : View.VISIBLE);
            if (attendees.contains(deptUser.getId())) {
                ivSel.setImageResource(R.drawable.icon_contacter_unchoiced);
            } else {
                if (checkSelected(deptUser.getPhone())) {
                    ivSel.setImageResource(R.drawable.icon_contacter_choiced);
                } else {
                    ivSel.setImageResource(R.drawable.icon_contacter_nochoice);
                }
            }
            tvHead.setText(StringUtil.isNullOrBlank(deptUser.getNickName()) ? "" : deptUser.getNickName().substring(0, 1));
            // Department users load their avatar from the cover path, while personal contacts use
            // the head path.
            HeadLoader.getInstance().loadHead(mContext, ivHead, R.dimen.dp_6, deptUser.getCoverPath());
            String keyName = deptUser.getNickName() == null ? "" : deptUser.getNickName().toLowerCase();
            if (isFilter && keyName.contains(keyWord)) {
                int cur = keyName.indexOf(keyWord);
                SpannableString spannableString = new SpannableString(deptUser.getNickName());
                spannableString.setSpan(new ForegroundColorSpan(mContext.getColor(R.color.norm_blue_1)), cur, cur + keyWord.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tv1.setText(spannableString);
            } else {
                tv1.setText(deptUser.getNickName());
            }
            // Department users never show the remark line.
            tv2.setVisibility(View.GONE);

            // A null duty becomes "" so the contains check cannot throw. When the duty is empty,
            // the contact_1_20 string is shown instead.
            keyName = deptUser.getDuty() == null ? "" : deptUser.getDuty().toLowerCase();
            if (isFilter && keyName.contains(keyWord)) {
                int cur = keyName.indexOf(keyWord);
                SpannableString spannableString = new SpannableString(deptUser.getDuty());
                spannableString.setSpan(new ForegroundColorSpan(mContext.getColor(R.color.norm_blue_1)), cur, cur + keyWord.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tv3.setText(spannableString);
            } else {
                tv3.setText(deptUser.getDuty() != null && !deptUser.getDuty().equals("") ? deptUser.getDuty() : mContext.getResources().getString(R.string.contact_1_20));
            }
            ll.setTag(deptUser);
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeptUser model = (DeptUser) v.getTag();
                    //自己或已参会的不可切换
                    if (model.getId() == selfUid || attendees.contains(model.getId())) {
                        return;
                    }
                    boolean sel = switchSelected(model.getPhone());
                    ImageView ivSel = v.findViewById(R.id.ivsel);
                    ivSel.setImageResource(sel ? R.drawable.icon_contacter_choiced : R.drawable.icon_contacter_nochoice);
                    checkSelall();
                }
            });
        }
    }

    /**
     * 纯折叠视图
     */
    public class View3Holder extends BaseHolder {
        private LinearLayout ll;
        private LinearLayout ll1;
        private TextView tv;
        private ImageView ivSel;

        public View3Holder(@NonNull View itemView) {
            super(itemView);
            ll = itemView.findViewById(R.id.ll);
            ll1 = itemView.findViewById(R.id.ll1);
            tv = itemView.findViewById(R.id.tv);
            ivSel = itemView.findViewById(R.id.ivsel);
        }

        @Override
        public void bindHolder(int position) {
            // deptState 0, 1 and 2 map to the none, partial and full icons. Both partial and full
            // are tagged "sel", so tapping a partially selected folder deselects its whole
            // subtree.
            int curDeptState = curShowData.get(position).deptState;
            if (curDeptState == 2) {
                ivSel.setTag("sel");
                ivSel.setImageResource(R.drawable.icon_contacter_choiced);
            } else if (curDeptState == 0) {
                ivSel.setTag("dissel");
                ivSel.setImageResource(R.drawable.icon_contacter_nochoice);
            } else {
                ivSel.setTag("sel");
                ivSel.setImageResource(R.drawable.icon_contacter_choicepart);
            }
            DeptInfo deptInfo = (DeptInfo) curShowData.get(position).getObject();
            String keyName = deptInfo.getDeptName().toLowerCase();
            if (isFilter && keyName.contains(keyWord)) {
                int cur = keyName.indexOf(keyWord);
                SpannableString spannableString = new SpannableString(deptInfo.getDeptName());
                spannableString.setSpan(new ForegroundColorSpan(mContext.getColor(R.color.norm_blue_1)), cur, cur + keyWord.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tv.setText(spannableString);
            } else {
                tv.setText(deptInfo.getDeptName());
            }
            // ll1 carries the department and toggles selection of its subtree. ll, the whole row,
            // drills into the department.
            ll1.setTag(deptInfo);
            ll1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeptInfo deptInfo = (DeptInfo) v.getTag();

                    selDeptAll(deptInfo, ((String) v.findViewById(R.id.ivsel).getTag()).equals("dissel"));
                }
            });
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (treeList == null) {
                        treeList = new ArrayList<>();
                    }
                    // The department is read from ll1's tag because ll has none. Pushing it onto
                    // the stack and rebuilding shows its contents and reports its name.
                    treeList.add((DeptInfo) v.findViewById(R.id.ll1).getTag());
                    updateCurShow();
                }
            });
        }
    }

    /**
     * Returns false without a listener, so every row then shows as unselected.
     */
    private boolean checkSelected(String address) {
        if (checkItemListener != null) {
            return checkItemListener.onCheckSelected(address);
        } else {
            return false;
        }
    }

    private boolean switchSelected(String address) {
        if (checkItemListener != null) {
            return checkItemListener.onSwitchSelected(address);
        } else {
            return false;
        }
    }


    /**
     * 递归对一个部门，添加或取消部门勾选
     *
     * @param deptInfo 指定部门
     * @param sel      是否选择部门
     */
    private void selDeptAll(DeptInfo deptInfo, boolean sel) {
        // Collects the whole subtree. Selecting skips attendees, but deselecting sends every
        // phone, attendees included. This method does not rebuild or rebind, so visible icons do
        // not change here.
        List<DeptUser> allUser = new ArrayList<>();
        eachUserInDept1(deptInfo, allUser);
        List<String> selPhones = new ArrayList<>();
        for (DeptUser user : allUser) {
            if (sel) {
                if (!attendees.contains(user.getId())) {
                    selPhones.add(user.getPhone());
                }
            } else {
                selPhones.add(user.getPhone());
            }
        }
        if (checkItemListener != null) {
            checkItemListener.onSwitchDeptUsers(selPhones, sel);
        }
    }

    /**
     * 勾选当前部门下所有未参会的用户
     */
    public void selAll() {
        // Does nothing in filter mode. Its scope is the top of the stack, or the company root,
        // including all nested departments.
        if (isFilter) {
            return;
        }
        DeptInfo curDept = null;
        if (treeList != null && treeList.size() > 0) {
            curDept = treeList.get(treeList.size() - 1);
        } else if (companyList != null && companyList.getDeptInfo() != null) {
            curDept = companyList.getDeptInfo();
        }
        if (curDept != null) {
            List<DeptUser> allUser = new ArrayList<>();
            eachUserInDept1(curDept, allUser);
            List<String> selPhones = new ArrayList<>();
            for (DeptUser user : allUser) {
                if (!attendees.contains(user.getId())) {
                    selPhones.add(user.getPhone());
                }
            }
            if (checkItemListener != null) {
                checkItemListener.onSwitchDeptUsers(selPhones, true);
            }
        }
    }

    /**
     * 取消勾选当前部门下的所有用户
     */
    public void disSelAll() {
        // Same scope as selAll, but sends every phone with no attendee filtering.
        if (isFilter) {
            return;
        }
        DeptInfo curDept = null;
        if (treeList != null && treeList.size() > 0) {
            curDept = treeList.get(treeList.size() - 1);
        } else if (companyList != null && companyList.getDeptInfo() != null) {
            curDept = companyList.getDeptInfo();
        }
        if (curDept != null) {
            List<DeptUser> allUser = new ArrayList<>();
            eachUserInDept1(curDept, allUser);
            List<String> selPhones = new ArrayList<>();
            for (DeptUser user : allUser) {
                selPhones.add(user.getPhone());
            }
            if (checkItemListener != null) {
                checkItemListener.onSwitchDeptUsers(selPhones, false);
            }
        }
    }

    /**
     * 通知当前部门是否已全部勾选或参会
     */
    private void checkSelall() {
        // Rules: an empty row list reports false. Otherwise the result is true only if every user
        // in the current department's subtree is an attendee or selected. An empty subtree leaves
        // it false.
        if (checkItemListener == null) {
            return;
        }
        if (curShowData == null || curShowData.isEmpty()) {
            checkItemListener.onCurSelAll(false);
            return;
        }
        DeptInfo curDept = null;
        if (treeList != null && treeList.size() > 0) {
            curDept = treeList.get(treeList.size() - 1);
        } else if (companyList != null && companyList.getDeptInfo() != null) {
            curDept = companyList.getDeptInfo();
        }
        // The check uses the tree department even in filter mode. When there is no department, no
        // report is sent.
        if (curDept != null) {
            List<DeptUser> allUser = new ArrayList<>();
            eachUserInDept1(curDept, allUser);
            boolean isAll = false;
            for (DeptUser user : allUser) {
                if (attendees.contains(user.getId())) {
                    isAll = true;
                } else if (checkSelected(user.getPhone())) {
                    isAll = true;
                } else {
                    isAll = false;
                    break;
                }
            }
            checkItemListener.onCurSelAll(isAll);
        }
    }

    /**
     * One display row. type selects the holder, and object is a ContactSortModel, DeptUser or
     * DeptInfo to match that type. deptState matters only for TYPE_DEPTFOLD.
     */
    class TypeDate {
        int type;
        Object object;
        int deptState = 0;

        public TypeDate(int type, int deptState, Object obj) {
            this.type = type;
            this.deptState = deptState;
            this.object = obj;
        }

        public TypeDate(int type, Object obj) {
            this.type = type;
            this.object = obj;
        }

        public int getType() {
            return type;
        }

        public Object getObject() {
            return object;
        }
    }
}
