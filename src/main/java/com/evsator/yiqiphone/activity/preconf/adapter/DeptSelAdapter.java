/*
 * Shows a department tree as a single-choice list in a RecyclerView, one level at a time. It
 * starts with only the root department. Tapping a row that has sub-departments pushes it onto
 * treeList and lists its children, and hasViewBack pops one level. Every level change rebuilds
 * contactData, tells the listener whether a level above exists, and refreshes the whole list. One
 * department id is held in selDeptId across all levels and is reported to the listener each time
 * it is toggled.
 */
package com.evsator.yiqiphone.activity.preconf.adapter;

import android.content.Context;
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

public class DeptSelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Stack of entered departments, root-most first; its last entry is the one whose children are
     * listed, and an empty stack means the root row alone is shown.
     */
    private List<DeptInfo> treeList;    //查看部门时贯穿--部门、子部门、子部门...
    private DeptInfo baseDept;  //根部门

    private List<TypeDate> contactData; //当前展示的列表内容
    private LayoutInflater mLayoutInflater;
    private Context mContext;

    public static final int TYPE_DEPTUSER = 2;  //部门人员
    public static final int TYPE_DEPTFOLD = 3; //部门
    public static final int TYPE_DEPTCOUNT = 4; //到底

    /**
     * Id of the single selected department, or empty for none; it is kept non-null because the
     * binder and click handlers call equals on it.
     */
    private String selDeptId = "";

    /**
     * The listener is stored before showBaseDept runs, so it receives the first onBackAble(false).
     */
    public DeptSelAdapter(Context context, DeptInfo baseDept, CheckItemListener checkItemListener) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.baseDept = baseDept;
        this.checkItemListener = checkItemListener;
        contactData = new ArrayList<>();
        treeList = new ArrayList<>();
        showBaseDept();
    }

    /**
     * Drops the tree, selection and rows and refreshes the list to empty; the listener is not
     * called here.
     */
    public void releaseData() {
        baseDept = null;
        selDeptId = "";
        contactData = new ArrayList<>();
        treeList = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Goes up one level and returns true, or returns false when already at the root so the caller
     * can handle back itself. Example: with [A, B] entered, B is popped, A's children are listed
     * and back stays enabled; with [A], the stack empties, the root row returns and
     * onBackAble(false) is sent.
     */
    public boolean hasViewBack() {
        if (treeList == null || treeList.isEmpty())
            return false;
        treeList.remove(treeList.size() - 1);
        if (treeList.isEmpty()) {
            showBaseDept();
        } else
            updateNormal(treeList.get(treeList.size() - 1));
        return true;
    }

    private CheckItemListener checkItemListener;

    public interface CheckItemListener {
        void onSelDeptId(String deptId);

        void onBackAble(boolean isAble);
    }


    //单纯显示部门列表（顶部）---------------------
    private void showBaseDept() {
        if (contactData == null) {
            contactData = new ArrayList<>();
        } else
            contactData.clear();
        if (baseDept != null)
            contactData.add(new TypeDate(TYPE_DEPTFOLD, baseDept));
        //是否可返回上级部门
        if (checkItemListener != null)
            checkItemListener.onBackAble(!treeList.isEmpty());
        notifyDataSetChanged();
    }

    //进入部门-----------------
    private void updateNormal(DeptInfo deptInfo) {
        if (contactData == null) {
            contactData = new ArrayList<>();
        } else
            contactData.clear();

        if (deptInfo != null) {
            for (DeptInfo dept : deptInfo.getDeptList()) {
                contactData.add(new TypeDate(TYPE_DEPTFOLD, dept));
            }
        }
        if (checkItemListener != null)
            checkItemListener.onBackAble(!treeList.isEmpty());
        notifyDataSetChanged();
    }

    //显示子部门
    private void showNextDept(DeptInfo info) {
        if (treeList == null) {
            treeList = new ArrayList<>();
        }
        treeList.add(info);
        updateNormal(info);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View level1;
        if (viewType == TYPE_DEPTUSER) {
            level1 = mLayoutInflater.inflate(R.layout.view_item_contact_deptuser, parent, false);
            return new View2Holder(level1);
        } else if (viewType == TYPE_DEPTFOLD) {
            level1 = mLayoutInflater.inflate(R.layout.view_item_contact_deptfold_sel, parent, false);
            return new View3Holder(level1);
        } else if (viewType == TYPE_DEPTCOUNT) {
            level1 = mLayoutInflater.inflate(R.layout.view_item_contact_foot, parent, false);
            return new View4Holder(level1);
        }

        return holder;
    }

    /**
     * Every holder extends BaseHolder, so binding goes to the holder class chosen in
     * onCreateViewHolder.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ((BaseHolder) holder).bindHolder(position);
    }

    @Override
    public int getItemViewType(int position) {
        TypeDate typeDate = contactData.get(position);
        return typeDate.getType();
    }

    @Override
    public int getItemCount() {
        return contactData.size();
    }

    /**
     * Pairs a row type with its data, which the holders cast: a DeptInfo for department rows, a
     * DeptUser for person rows, or an Integer count for the footer row.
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

    /**
     * Person row; the head text is the first character of the nick name, or empty when the name is
     * null or blank.
     */
    public class View2Holder extends BaseHolder {
        private LinearLayout ll;
        private TextView tv1, tv2, tvHead, tv3;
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
            Object object = contactData.get(position).getObject();
            DeptUser deptUser = (DeptUser) object;
            tvHead.setText(StringUtil.isNullOrBlank(deptUser.getNickName()) ? "" : deptUser.getNickName().substring(0, 1));
            HeadLoader.getInstance().loadHead(mContext, ivHead, R.dimen.dp_6, deptUser.getCoverPath());
            tv1.setText(deptUser.getNickName());
            tv2.setVisibility(View.GONE);
            // A null or empty duty shows the contact_1_20 string instead.
            tv3.setText(deptUser.getDuty() == null || deptUser.getDuty().equals("") ? mContext.getResources().getString(R.string.contact_1_20) : deptUser.getDuty());
        }
    }

    /**
     * Department row with a selection icon and an arrow that appears only when the department has
     * sub-departments.
     */
    public class View3Holder extends BaseHolder {
        LinearLayout ll;
        TextView tv;
        ImageView ivSel, ivArr;

        public View3Holder(@NonNull View itemView) {
            super(itemView);
            ll = (LinearLayout) itemView.findViewById(R.id.ll);
            tv = (TextView) itemView.findViewById(R.id.tv);
            ivSel = (ImageView) itemView.findViewById(R.id.ivsel);
            ivArr = (ImageView) itemView.findViewById(R.id.ivarr);
        }

        @Override
        public void bindHolder(int position) {
            Object object = contactData.get(position).getObject();
            DeptInfo deptItem = (DeptInfo) object;
            if (selDeptId.equals(deptItem.getDeptId())) {
                ivSel.setImageResource(R.drawable.icon_contacter_choiced);
            } else
                ivSel.setImageResource(R.drawable.icon_contacter_unchoice);
            // INVISIBLE rather than GONE keeps the arrow's space in the row layout.
            if (deptItem.getDeptCount() > 0) {
                ivArr.setVisibility(View.VISIBLE);
            } else
                ivArr.setVisibility(View.INVISIBLE);
            String name = deptItem.getDeptName();
            tv.setText(name);

            // The id travels in the view tag, so the click reads the department currently bound to
            // this recycled view.
            ivSel.setTag(deptItem.getDeptId());
            ivSel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String deptId = (String) view.getTag();
                    // Single choice toggle: tapping the selected department clears selDeptId to
                    // empty, tapping any other replaces it. Example: with A selected, tapping A
                    // reports empty and tapping B reports B. The full refresh also redraws the
                    // previously selected row's icon.
                    if (selDeptId.equals(deptId)) {
                        selDeptId = "";
                    } else
                        selDeptId = deptId;
                    if (checkItemListener != null)
                        checkItemListener.onSelDeptId(selDeptId);
                    notifyDataSetChanged();
                }
            });

            ll.setTag(deptItem);
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DeptInfo deptItem = (DeptInfo) view.getTag();
                    // A department with sub-departments opens its level on a row tap, so it can be
                    // selected only through its icon; a department without them toggles selection
                    // the same way the icon does.
                    if (deptItem.getDeptCount() > 0) {
                        showNextDept(deptItem);
                    } else {
                        String deptId = deptItem.getDeptId();
                        if (selDeptId.equals(deptId)) {
                            selDeptId = "";
                        } else
                            selDeptId = deptId;
                        if (checkItemListener != null)
                            checkItemListener.onSelDeptId(selDeptId);
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Footer row: the count is unboxed from the row object and placed between the
     * contact_company_3 and contact_company_4 strings.
     */
    public class View4Holder extends BaseHolder {
        TextView tv;

        public View4Holder(@NonNull View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.tv);
        }

        @Override
        public void bindHolder(int position) {
            Object object = contactData.get(position).getObject();
            int count = (int) object;
            tv.setText(mContext.getResources().getString(R.string.contact_company_3) + count + mContext.getResources().getString(R.string.contact_company_4));
        }
    }
}
