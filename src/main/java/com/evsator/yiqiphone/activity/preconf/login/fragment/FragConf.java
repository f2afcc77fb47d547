/*
 * Renders the logged-in home page's conference list as a passive view controlled by a presenter.
 * The presenter must be injected through setPresenter before onCreateView runs, because initView
 * already calls postFragHomeReady to request data. Each presenter callback hands its UI work to
 * mHandler, which is bound to the thread that ran onCreateView, so those callbacks can arrive from
 * any thread. User input flows the other way: toolbar taps, adapter item taps, pull-to-refresh and
 * dialog or popup choices each become one presenter call, often after recordClickSwitch logs a
 * click tag.
 */
package com.evsator.yiqiphone.activity.preconf.login.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.ConferenceApplication;
import com.evsator.yiqiphone.activity.base.BaseFragment;
import com.evsator.yiqiphone.activity.preconf.adapter.HomeConfsAdapter;
import com.evsator.yiqiphone.activity.preconf.login.Preconf4LoginContract;
import com.evsator.yiqiphone.activity.preconf.view.ConfInviteDialog;
import com.evsator.yiqiphone.activity.preconf.view.ConfmoreDialog;
import com.evsator.yiqiphone.activity.preconf.view.PopOutConfMore;
import com.evsator.yiqiphone.dialog.DialogFactory;
import com.evsator.yiqiphone.dialog.IDialogResult;
import com.prirozo.conference.http.bean.ResConfInfo;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class FragConf extends BaseFragment implements Preconf4LoginContract.FragHomeView, View.OnClickListener {
    private View fragView;
    // 通知按钮消息
    private ImageView ivPage2Dot;
    // 刷新框
    private PtrFrameLayout ptrFrame;
    // Recycle会议列表
    private RecyclerView rvConfs;

    private HomeConfsAdapter homeConfsAdapter;
    // 无网布局
    private LinearLayout llNonet;

    private AlertDialog delDialog;
    private AlertDialog createSucDialog;
    private PopOutConfMore popConfmore;
    /**
     * Last list pushed by onDataConfList. It is written on the caller's thread and read later
     * inside the posted runnable, so the adapter always gets the most recent assignment.
     */
    private List<ResConfInfo> curConfs;
    private ResConfInfo specialConf;
    /**
     * Holds the id between opening the delete confirmation and the user pressing confirm. The
     * dialog callback reads this field rather than a captured parameter.
     */
    private String curDelConfId;
    /**
     * Id the create-success dialog's confirm button forwards to clickHomeConfirm2Invite. It is
     * read only when the button is pressed.
     */
    private String createSucId;
    /**
     * Created in onCreateView on the UI thread. Every presenter callback posts through it, so it
     * must exist before any callback arrives.
     */
    private Handler mHandler;
    private Preconf4LoginContract.Presenter mPresenter;
    private ConfInviteDialog confInviteDialog;
    private ConfmoreDialog confmoreDialog;
    @Override
    protected int getSinglePageId() {
        return 0;
    }

    @Override
    protected String getFragTag() {
        // Tag text comes from resources, so it needs an attached context.
        return getResources().getString(R.string.tag_frag_in_home);
    }

    @Override
    protected View getStateReplaceLayout() {
        // Dereferences fragView, so this is only valid after onCreateView has inflated the layout.
        return this.fragView.findViewById(R.id.view_statereplace);
    }

    @Override
    public void setPresenter(Preconf4LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        this.fragView = inflater.inflate(R.layout.frag_preconf_2_conf, container, false);
        // Created before initView, so any callback triggered by postFragHomeReady inside initView
        // already finds a handler to post to.
        this.mHandler = new Handler();
        initView();
        return this.fragView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // By this point isHidden() matches the hidden argument. Data is requested again each time
        // the fragment becomes visible, so switching back to this page reloads the list.
        if (!isHidden()){
            mPresenter.postFragHomeReady();
        }
    }

    private void initView() {
        this.llNonet = this.fragView.findViewById(R.id.ll_neterr);

        this.ivPage2Dot = this.fragView.findViewById(R.id.frag_preconf_logged_iv_page2_dot);
        this.ptrFrame = (PtrFrameLayout) this.fragView.findViewById(R.id.frag_preconf_logged_ptr_page2);
        this.rvConfs = this.fragView.findViewById(R.id.frag_preconf_logged_rv_page2);
        // Vertical, non-reversed list, so the first adapter item is at the top.
        this.rvConfs.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Building the adapter here means setConfsView normally finds it. The null check there
        // only matters if the adapter was never created.
        createHomeConfAdapter();

        this.fragView.findViewById(R.id.frag_preconf_logged_iv_page2_company).setOnClickListener(this);
        this.fragView.findViewById(R.id.frag_preconf_logged_iv_page2_notice).setOnClickListener(this);
        this.fragView.findViewById(R.id.frag_preconf_logged_iv_page2_more).setOnClickListener(this);

        // Sizes a second status-bar spacer, separate from the one returned by
        // getStateReplaceLayout.
        setStateHeight(this.fragView.findViewById(R.id.view_statereplace1));

        // A pull only asks the presenter to refresh. The spinner keeps running until onDataBak
        // calls refreshComplete.
        initPtrFragmentLayout(this.ptrFrame, new CurPtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                mPresenter.clickHomeRefresh();
            }
        });

        mPresenter.postFragHomeReady();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Only the three toolbar icons registered in initView
        // reach this method.
        int i = v.getId();
        if (i == R.id.frag_preconf_logged_iv_page2_company) {
            mPresenter.clickSet2Company();

        } else if (i == R.id.frag_preconf_logged_iv_page2_notice) {
            mPresenter.clickHome2ConfNotice();

        } else if (i == R.id.frag_preconf_logged_iv_page2_more) {
            // The anchor view is passed so the popup opens beneath the tapped icon.
            showPopConfmore(v);

        }
    }

    @Override
    public void onInitFrag() {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public boolean onHasViewBack() {
        if(isAdded() && !isHidden()){
            return false;
        }
        return false;
    }

    @Override
    public void onDataBak() {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Ends the pull-to-refresh animation started in initView. Runs on the handler so
                // the layout is touched on the UI thread.
                ptrFrame.refreshComplete();
            }
        });
    }

    @Override
    public void onDataCompany(boolean isCompanyUser, boolean isCompanyAdmin, String companyMeeting) {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only isCompanyUser decides visibility. For example, false gives GONE, which
                // removes the icon and the space it takes up.
                fragView.findViewById(R.id.frag_preconf_logged_iv_page2_company)
                        .setVisibility(isCompanyUser ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onNetWorkState(final boolean isEnable) {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Inverted flag: with isEnable true the no-network banner is hidden, and with
                // false it is shown.
                fragView.findViewById(R.id.ll_neterr).setVisibility(isEnable ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    public void onShowDelConf(String confId) {}

    @Override
    public void onConfinfo4Invite(final ResConfInfo confInfo) {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                showConfInviteDialog(confInfo);
            }
        });
    }

    @Override
    public void onConfNoticeCount(final int confUnReadCount) {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Any positive count shows the dot. For example, 3 shows it, while 0 or a negative
                // value hides it.
                ivPage2Dot.setVisibility(confUnReadCount > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onShowWarn(boolean isNewVision, int remindType) {
    }

    @Override
    public void onShowWarn(boolean isNewVision, String remindMsg) {
    }

    @Override
    public void onDataRemind(int countRemind) {
    }

    @Override
    public void onConfLockState(String confId, boolean isLocked) {}

    @Override
    public void onDataConfList(List<ResConfInfo> allConfs, ResConfInfo confRunning, boolean isNoNet) {
        // Fields are assigned before posting. If two lists arrive before the first runnable runs,
        // both runnables render the second list.
        this.curConfs = allConfs;
        this.specialConf = confRunning;
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                setConfsView(isNoNet);
            }
        });
    }

    @Override
    public void onShowConfmore(ResConfInfo info) {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the handler so the dialog is built on the UI thread.
                showConfMore(info);
            }
        });
    }

    private void setConfsView(boolean isNoNet) {
        // This method only ever hides the banner. Showing it is left to onNetWorkState, so a true
        // isNoNet keeps whatever state is already there.
        if(!isNoNet){
            this.llNonet.setVisibility(View.GONE);
        }
        if(this.homeConfsAdapter == null){
            createHomeConfAdapter();
        }
        // The running conference is passed separately from the full list, so the adapter can
        // present it on its own.
        this.homeConfsAdapter.setConfsDta(this.specialConf, this.curConfs);
    }

    private void createHomeConfAdapter() {
        // Each call replaces the RecyclerView's adapter. The listener maps the three top buttons
        // to instant, join and schedule, and the row actions to details, the running conference
        // and start.
        this.homeConfsAdapter = new HomeConfsAdapter(getActivity());
        this.rvConfs.setAdapter(this.homeConfsAdapter);
        this.homeConfsAdapter.setClickListener(new HomeConfsAdapter.CheckItemListener() {
            @Override
            public void clickTop1() {
                mPresenter.clickHome2Instant();
            }

            @Override
            public void clickTop2() {
                mPresenter.clickHome2Join();
            }

            @Override
            public void clickTop3() {
                mPresenter.clickHome2Schedule();
            }

            @Override
            public void clickConfInfo(String confId) {
                mPresenter.clickHomeClickList(confId);
            }

            @Override
            public void clickConfSpecial(String confId) {
                mPresenter.clickHomeConfSpecial(confId);
            }

            @Override
            public void clickConfJoin(String confId) {
                mPresenter.clickHomeStartConf(confId);
            }
        });
    }

    // 会议菜单
    private void showConfMore(ResConfInfo info) {
        // Any visible menu is cancelled before a new one is built. The dialog is bound to one
        // ResConfInfo, so it cannot be reused for another conference.
        if (this.confmoreDialog != null && this.confmoreDialog.isShowing()) {
            this.confmoreDialog.cancel();
        }

        this.confmoreDialog = new ConfmoreDialog(getActivity(), info, new ConfmoreDialog.OnResultListener() {
            @Override
            public void doInvite(String confId) {
                mPresenter.clickHomeInvite(confId);
            }

            @Override
            public void doShareWx(String confId) {
                // Each share or edit action logs its click tag first, then forwards the conference
                // id to the presenter.
                recordClickSwitch(R.string.tag_clk_in_confinvite_sharewx);
                mPresenter.clickConfShare(confId, Preconf4LoginContract.Presenter.ShareChannel.WeChat);
            }

            @Override
            public void doShareDd(String confId) {
                recordClickSwitch(R.string.tag_clk_in_confinvite_sharedd);
                mPresenter.clickConfShare(confId, Preconf4LoginContract.Presenter.ShareChannel.Dingding);
            }

            @Override
            public void doEdit(String confId) {
                recordClickSwitch(R.string.tag_clk_in_more_edit);
                mPresenter.clickHomeEdit(confId);
            }

            @Override
            public void doDelete(String confId) {
                recordClickSwitch(R.string.tag_clk_in_more_del);
                // Delete does not go to the presenter directly. It opens a confirmation dialog
                // first.
                showDelDialog(confId);
            }

            @Override
            public void doCopy(ResConfInfo info) {
                recordClickSwitch(R.string.tag_clk_in_confinvite_copy);
                mPresenter.clickHomeCopy(info);
            }
        });
        // The screen width from ConferenceApplication is handed to the dialog's show method.
        this.confmoreDialog.show(ConferenceApplication.Screen_W);
    }

    private void showDelDialog(String confId) {
        if (this.delDialog != null && this.delDialog.isShowing()) {
            this.delDialog.cancel();
            this.curDelConfId = "";
        }

        // Stored in a field so doYes reads the id current at confirmation time. Opening a second
        // confirmation replaces the first dialog and its id.
        this.curDelConfId = confId;
        this.delDialog = DialogFactory.createCenterDialog2Options(getActivity(),
                getResources().getString(R.string.confmore_8),
                "",
                getResources().getString(R.string.comm_confirm2),
                getResources().getString(R.string.comm_cancel),
                new IDialogResult.OnClick2OptionsListener() {
            @Override
            public void doYes() {
                // A null or empty id skips the presenter call, so confirming never requests
                // deletion of an empty id.
                if (curDelConfId != null && !curDelConfId.equals("")) {
                    mPresenter.clickHomeDelete(curDelConfId);
                }
            }

            @Override
            public void doNo() {
            }
        });
        this.delDialog.show();
    }

    private void showCreateSucDialog(String confId) {
        if (this.createSucDialog != null && this.createSucDialog.isShowing()) {
            this.createSucDialog.cancel();
        }

        this.createSucDialog = DialogFactory.createCenterDialog2Options(getActivity(),
                getResources().getString(R.string.confinvite_1),
                "",
                getResources().getString(R.string.comm_confirm),
                getResources().getString(R.string.comm_cancel),
                new IDialogResult.OnClick2OptionsListener() {
            @Override
            public void doYes() {
                mPresenter.clickHomeConfirm2Invite(createSucId);
            }

            @Override
            public void doNo() {
            }
        });

        // Assigned after the dialog is built but before it is shown. Because doYes reads the field
        // only on click, this order still delivers the correct id.
        this.createSucId = confId;
        this.createSucDialog.show();
    }

    // 会议邀请
    private void showConfInviteDialog(ResConfInfo conf) {
        // Same replace-if-showing pattern as the menu: at most one invite dialog is visible,
        // always for the latest conference.
        if (this.confInviteDialog != null && this.confInviteDialog.isShowing()) {
            this.confInviteDialog.cancel();
        }
        this.confInviteDialog = new ConfInviteDialog(getActivity(), conf, true,
                new ConfInviteDialog.OnResultListener() {
            @Override
            public void doInvite(String confId) {
                mPresenter.clickHomeInvite(confId);
            }

            @Override
            public void doShareWx(String confId) {
                // Share and copy actions mirror the conference menu and use the same click tags
                // and presenter calls.
                recordClickSwitch(R.string.tag_clk_in_confinvite_sharewx);
                mPresenter.clickConfShare(confId, Preconf4LoginContract.Presenter.ShareChannel.WeChat);
            }

            @Override
            public void doShareDd(String confId) {
                recordClickSwitch(R.string.tag_clk_in_confinvite_sharedd);
                mPresenter.clickConfShare(confId, Preconf4LoginContract.Presenter.ShareChannel.Dingding);
            }

            @Override
            public void doCopy(ResConfInfo info) {
                recordClickSwitch(R.string.tag_clk_in_confinvite_copy);
                mPresenter.clickHomeCopy(info);
            }

        });
        this.confInviteDialog.show(ConferenceApplication.Screen_W);
    }

    // 扫描历史的弹窗
    private void showPopConfmore(View view) {
        // Dismisses any open popup before building a fresh one, so repeated taps never stack
        // popups.
        if (this.popConfmore != null && this.popConfmore.isShowing()) {
            this.popConfmore.dismiss();
        }
        this.popConfmore = new PopOutConfMore(getActivity(), new PopOutConfMore.OnSelectListener() {
            @Override
            public void onSelectScan() {
                // The popup only offers scan and conference history. Both are delegated to the
                // presenter.
                mPresenter.click2Scan();
            }

            @Override
            public void onSelectHistory() {
                mPresenter.clickHome2ConfHistory();
            }
        });
        this.popConfmore.showAsDropDown(view, 10);
    }

    public void receiveNotice() {
        // Public entry used from outside the fragment. It asks the presenter to reload the
        // conference list and then to update the notice count. Whatever it delivers is rendered by
        // the callbacks above.
        this.mPresenter.clickHomePullList();

        this.mPresenter.postHomeConfNoticeUpdate();
    }
}
