/*
 * Shows a pull-to-refresh list of conference notices and company join-request notices, and runs
 * the follow-up dialogs for them: a password prompt for joining a conference and a department
 * picker for approving a request. The presenter must be set through setPresenter before the view
 * is created, because initView calls it at once. The presenter reports back through the
 * FragConfNoticeView callbacks. Each callback posts its UI work through mHandler. The list adapter
 * exists only after onInitFrag's posted runnable has run, so onDataNotice and onCompanyNotice
 * depend on that having happened first.
 */
package com.evsator.yiqiphone.activity.preconf.login.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.activity.base.BaseFragment;
import com.evsator.yiqiphone.activity.preconf.adapter.MainNoticesAdapter;
import com.evsator.yiqiphone.activity.preconf.login.Preconf4LoginContract;
import com.evsator.yiqiphone.activity.preconf.view.SelDeptDialog;
import com.evsator.yiqiphone.dialog.DialogFactory;
import com.evsator.yiqiphone.dialog.IDialogResult;
import com.prirozo.conference.http.bean.ResCompanyNotice;
import com.prirozo.conference.http.bean.ResConfNotice;
import com.prirozo.conference.http.bean.department.CompanyLocalDept;
import com.prirozo.conference.http.bean.department.DeptInfo;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class FragConfNotice extends BaseFragment
        implements Preconf4LoginContract.FragConfNoticeView, View.OnClickListener {
    // Controls
    private View fragView;
    private TextView tvTitle;
    private PtrFrameLayout ptrFrame;
    private RecyclerView rvNotices;

    // Adapters
    private MainNoticesAdapter adapter;

    // Others
    private Handler mHandler;
    /**
     * Used without a null check from initView onward, so setPresenter has to run before
     * onCreateView.
     */
    private Preconf4LoginContract.Presenter mPresenter;

    // Dialogs
    private AlertDialog inputPwdDialog;
    /**
     * Conference id for the open password dialog. doYes reads this field rather than a captured
     * value, so each new dialog replaces the id the old one would have used.
     */
    private String confId4Pwd;
    private SelDeptDialog selDeptDialog;
    private String companyId;


    @Override
    protected String getFragTag() {
        return getResources().getString(R.string.tag_frag_in_confnotice);
    }

    @Override
    protected int getSinglePageId() {
        return R.string.tag_page_in_confnotice;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragView = inflater.inflate(R.layout.frag_preconf_2_confnotice, container, false);
        // Created in onCreateView, so it is bound to the UI thread. Every later view change in
        // this class is posted through it.
        mHandler = new Handler();
        initView();
        return fragView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again repeats the start-up sequence from initView: the presenter is
        // told the screen is ready, and a refresh is scheduled 3000 ms later.
        if (!hidden) {
            mPresenter.postFragConfNoticeReady();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPresenter.clickConfNoticeRefresh();
                }
            }, 3000);
        }
    }

    @Override
    protected View getStateReplaceLayout() {
        return fragView.findViewById(R.id.view_statereplace);
    }

    /**
     * 控件绑定
     */
    private void initView() {
        ptrFrame = (PtrFrameLayout) fragView.findViewById(R.id.frag_preconf_confnotice_ptr);
        tvTitle = (TextView) fragView.findViewById(R.id.frag_preconf_confnotice_tv_title);
        rvNotices = (RecyclerView) fragView.findViewById(R.id.frag_preconf_confnotice_rv);
        rvNotices.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        fragView.findViewById(R.id.frag_preconf_confnotice_iv_back).setOnClickListener(this);

        // The can-refresh check is given rvNotices in place of the content view the frame passes
        // in, so the pull decision is made against the list itself.
        initPtrFragmentLayout(ptrFrame, new CurPtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return super.checkCanDoRefresh(frame, rvNotices, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The pull header stays shown until the presenter calls onDataBak, which posts
                // refreshComplete.
                mPresenter.clickConfNoticeRefresh();
            }
        });
        mPresenter.postFragConfNoticeReady();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPresenter.clickConfNoticeRefresh();
            }
        }, 3000);
    }

    //////////////////////////////////////////////////////////
    ///// ↓↓↓ ~~~~~ 监听事件 ~~~~ ↓↓↓
    //////////////////////////////////////////////////////////

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.frag_preconf_confnotice_iv_back) {
            onHasViewBack();
        }
    }

    @Override
    public void onInitFrag() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The adapter is built on the handler and routes every item tap to the presenter.
                adapter = new MainNoticesAdapter(getActivity());
                adapter.setClickItemListener(new MainNoticesAdapter.ClickItemListener() {
                    @Override
                    public void clickConf(String confId) {
                        // A direct join sends an empty password. onAdapterPwd can later open a
                        // dialog that resends the same id with a typed password.
                        mPresenter.clickConfNoticeJoin(confId, "");
                    }

                    @Override
                    public void clickRefuseOrg(String noticeId) {
                        mPresenter.clickConfNoticeRefuse(noticeId);
                    }

                    @Override
                    public void clickAllowOrg(ResCompanyNotice.NoticeCell noticeCell) {
                        // The department dialog is built here but not shown. The presenter is then
                        // asked for the company's departments, and onDept4Apply shows the dialog
                        // with them. Reversing this order would make showSelDeptDialog find no
                        // dialog, or an outdated one.
                        setSelDeptDialog(noticeCell.id + "", noticeCell.userId + "", noticeCell.companyId + "");
                        mPresenter.clickConfNotice4Dept(noticeCell.companyId + "");
                    }
                });
                rvNotices.setAdapter(adapter);
            }
        });
    }

    @Override
    public boolean onHasViewBack() {
        // Returns false while the fragment is not attached or is hidden, leaving the back event to
        // others. Otherwise it asks the presenter to go home and reports the event as handled.
        if (!isAdded() || isHidden()) {
            return false;
        }
        mPresenter.click2Home();
        return true;
    }

    @Override
    public void onShowWarn(final boolean show, final int msgRid) {

    }

    //////////////////////////////////////////////////////////
    ///// ↓↓↓ ~~~~~ 接口实现 ~~~~ ↓↓↓
    //////////////////////////////////////////////////////////

    @Override
    public void setPresenter(Preconf4LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onDataBak() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ptrFrame.refreshComplete();
            }
        });
    }

    @Override
    public void onDataNotice(final List<ResConfNotice> allNotices) {
        // The presenter is told to mark every notice read before the new list reaches the adapter.
        mPresenter.clickConfNoticeReadAll();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                adapter.updateConfNotice(allNotices);
            }
        });
    }

    @Override
    public void onCompanyNotice(final List<ResCompanyNotice.NoticeCell> allCompanyNotices) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                adapter.updateCompanyNotice(allCompanyNotices);
            }
        });
    }

    @Override
    public void onAdapterPwd(final String confId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showInputDialog(confId);
            }
        });
    }

    @Override
    public void onDept4Apply(int index, final CompanyLocalDept companyDept) {
        // With no department data the dialog built by setSelDeptDialog stays hidden.
        if (companyDept == null || companyDept.getDeptInfo() == null) {
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showSelDeptDialog(companyDept.getDeptInfo());
            }
        });
    }

    @Override
    public void onHideApplyDialog() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Cancels only a dialog that is currently showing. The instance is kept, so a
                // later onDept4Apply shows it again.
                if (selDeptDialog != null && selDeptDialog.isShowing()) {
                    selDeptDialog.cancel();
                }
            }
        });
    }

    //////////////////////////////////////////////////////////
    ///// ↓↓↓ ~~~~~ 自定义方法 ~~~~ ↓↓↓
    //////////////////////////////////////////////////////////

    // 密码输入弹窗
    private void showInputDialog(String confId) {
        // Keeps a single password dialog: any one already showing is cancelled before a new one is
        // built.
        if (inputPwdDialog != null && inputPwdDialog.isShowing()) {
            inputPwdDialog.cancel();
        }
        confId4Pwd = confId;
        inputPwdDialog = DialogFactory.createCenterDialogWithPwdInput(getActivity(),
                getResources().getString(R.string.join2),
                getResources().getString(R.string.join19),
                getResources().getString(R.string.join20),
                getResources().getString(R.string.comm_confirm),
                getResources().getString(R.string.comm_cancel), new IDialogResult.OnClickWithTxtListener() {
                    @Override
                    public boolean doYes(String confPwd) {
                        // A blank conference id or a blank password sends nothing to the
                        // presenter. Both paths return true.
                        if (confId4Pwd == null || confId4Pwd.equals("") || confPwd == null || confPwd.equals("")) {
                            return true;
                        }
                        mPresenter.clickConfNoticeJoin(confId4Pwd, confPwd);
                        return true;
                    }

                    @Override
                    public void doNo() {

                    }
                });
        inputPwdDialog.show();
    }

    // 部门选择
    private void setSelDeptDialog(String id, String notifyUserId, String companyId) {
        this.companyId = companyId;
        // Any department dialog still showing is cancelled before it is replaced, so a single
        // instance is ever live.
        if (selDeptDialog != null && selDeptDialog.isShowing()) {
            selDeptDialog.cancel();
        }
        selDeptDialog = new SelDeptDialog(getActivity(), id, notifyUserId, companyId, new SelDeptDialog.OnResultListener() {
            @Override
            public void onConfirm(String id, String companyId, String selDeptId, String selDeptName) {
                // The confirm callback's own id and companyId arguments are forwarded, not the
                // values stored on this fragment.
                mPresenter.clickConfNoticeAllow(id, companyId, selDeptId, selDeptName);
            }
        });
    }

    private void showSelDeptDialog(DeptInfo department) {
        if (selDeptDialog != null) {
            selDeptDialog.show(department);
        }
    }

}
