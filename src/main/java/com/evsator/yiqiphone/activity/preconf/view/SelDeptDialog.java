/*
 * Lets the user pick a department within a company for an application and returns the choice
 * through OnResultListener. Open it with show(DeptInfo), which stores the company tree before
 * super.show(); onCreate runs during that first show and can then build DeptSelAdapter over the
 * tree. The adapter reports the chosen department id, which enables the confirm button, and
 * whether a parent level can be shown, which toggles the back icon. Back and cancel first give the
 * adapter a chance to step back, and they close the dialog only when it does not.
 */
package com.evsator.yiqiphone.activity.preconf.view;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.ConferenceApplication;
import com.evsator.yiqiphone.activity.base.BaseBottomDialog;
import com.evsator.yiqiphone.activity.preconf.adapter.DeptSelAdapter;
import com.evsator.yiqiphone.view.AbleButton;
import com.prirozo.conference.http.bean.department.DeptInfo;
import com.prirozo.conference.util.StringUtil;

public class SelDeptDialog extends BaseBottomDialog implements View.OnClickListener {
    /**
     * Passed unchanged to onConfirm; the dialog itself never reads them.
     */
    private String applyId, uid, companyId;
    private RecyclerView rvDept;
    private AbleButton btnConfirm;

    private DeptInfo companyDept;// 公司具体数据
    private DeptSelAdapter deptSelAdapter;
    /**
     * Empty until the adapter reports a pick, so the confirm button stays disabled until then.
     */
    private String selDeptId = "";

    private OnResultListener onResultListener;

    public interface OnResultListener {
        void onConfirm(String applyId, String uid, String companyId, String deptId);
    }

    public SelDeptDialog(Context context) {
        super(context);
    }

    public SelDeptDialog(Context context, String applyId, String uid, String companyId, OnResultListener l) {
        super(context);
        this.applyId = applyId;
        this.uid = uid;
        this.companyId = companyId;
        this.onResultListener = l;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_dialog_seldept);
        setCanceledOnTouchOutside(true);

        // Fixes the panel at 60% of the screen height, e.g. 1920 px gives 1152. When Screen_H is
        // not positive, the layout keeps its own height.
        if (ConferenceApplication.Screen_H > 0) {
            int dialog_h = ((ConferenceApplication.Screen_H * 6) / 10);

            LinearLayout viewLL = (LinearLayout) findViewById(R.id.ll);
            LinearLayout.LayoutParams ll_lp = (LinearLayout.LayoutParams) viewLL.getLayoutParams();
            ll_lp.height = dialog_h;
            viewLL.setLayoutParams(ll_lp);
        }

        btnConfirm = (AbleButton) findViewById(R.id.btn_confirm);

        rvDept = (RecyclerView) findViewById(R.id.rv);
        rvDept.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // companyDept is whatever show(DeptInfo) stored. onCreate runs only once per dialog, so a
        // later show with another DeptInfo does not rebuild the adapter.
        deptSelAdapter = new DeptSelAdapter(getContext(), companyDept, new DeptSelAdapter.CheckItemListener() {
            @Override
            public void onSelDeptId(String deptId) {
                selDeptId = deptId;

                btnConfirm.setEnabled(!StringUtil.isNullOrBlank(selDeptId));
            }

            @Override
            public void onBackAble(boolean b) {
                findViewById(R.id.iv_back).setVisibility(b ? View.VISIBLE : View.INVISIBLE);
            }
        });
        rvDept.setAdapter(deptSelAdapter);

        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);

        // Clears the flag that reverses how the window relates to the input method, so focusable
        // views in the dialog can bring up the soft keyboard.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            cancel();
        } else if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.btn_cancel) {
            onBackPressed();
        } else if (id == R.id.btn_confirm) {
            if (onResultListener != null) {
                // Picking the company root itself is sent as deptId "0". The dialog stays open
                // after confirm, so closing it is left to the caller.
                onResultListener.onConfirm(applyId, uid, companyId, selDeptId.equals(companyDept.getDeptId()) ? "0" : selDeptId);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // hasViewBack() decides whether the press is used up inside the list. The dialog closes
        // only when it returns false, or when the adapter has not been built yet.
        if (deptSelAdapter == null || !deptSelAdapter.hasViewBack()) {
            super.onBackPressed();
        }
    }

    public void show(DeptInfo companyDept) {
        this.companyDept = companyDept;

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM); // 显示在底部
        super.show();

        WindowManager.LayoutParams attrs = window.getAttributes();
        // Uses the full screen width stored in ConferenceApplication, applied once super.show()
        // has created the window.
        attrs.width = ConferenceApplication.Screen_W;
        window.setAttributes(attrs);
    }

    public void setResultListener(OnResultListener l) {
        this.onResultListener = l;
    }
}
