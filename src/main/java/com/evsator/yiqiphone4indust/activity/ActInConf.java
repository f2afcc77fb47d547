/*
 * Adds a FragSview share page, driven by a FragSviewPresenter, to the base in-conference activity,
 * and routes every share-page path through it alongside FragVs, FragDs, FragAs and FragLs. All
 * share pages share the single container act_inconf_fl_share: switchPage hides every other page,
 * shows the requested one or creates it on first use, then updates the third bottom-bar item and
 * screen orientation. Remote page changes arrive as JSON in doTransChannel and as ChatMboxBean
 * objects in doChatMbox. Local file picks and scheme parameters open a model in three steps:
 * switch to the Sview page, wait on mHandler, then broadcast the SVIEW module and ask the
 * presenter to open the model. The presenter is created in onCreate before any fragment exists and
 * is bound to the fragment when the page is first added.
 */
package com.evsator.yiqiphone4indust.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.evsator.yiqiphone.ConferenceApplication;
import com.evsator.yiqiphone.R;
import com.evsator.yiqiphone.activity.inconf.fragment.FragAs;
import com.evsator.yiqiphone.activity.inconf.fragment.FragDs;
import com.evsator.yiqiphone.activity.inconf.fragment.FragLs;
import com.evsator.yiqiphone.activity.inconf.fragment.FragVs;
import com.evsator.yiqiphone.activity.inconf.presenter.FragAsPresenter;
import com.evsator.yiqiphone.activity.inconf.presenter.FragDsPresenter;
import com.evsator.yiqiphone.activity.inconf.presenter.FragLsPresenter;
import com.evsator.yiqiphone.activity.inconf.presenter.FragVsPresenter;
import com.evsator.yiqiphone.activity.inconf.utils.TransChannelTool;
import com.evsator.yiqiphone.luckysheet.LSMsgTool;
import com.evsator.yiqiphone.okhttp.client.bean.FileDetails;
import com.evsator.yiqiphone4indust.IndustApplication;
import com.evsator.yiqiphone4indust.bean.SviewGirdInfo;
import com.evsator.yiqiphone4indust.fragment.inconf.FragSview;
import com.evsator.yiqiphone4indust.presenter.FragSviewPresenter;
import com.evsator.yiqiphone4indust.presenter.InconfContract;
import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.domain.ChatMboxBean;
import com.prirozo.conference.http.CommunicateWithModel;
import com.prirozo.conference.http.bean.cloud.CloudFileDetail;

/**
 * Implements IFragCallBackParentView so the sview presenter can call back into this activity, for
 * example through onFragSviewLoadfail.
 */
public class ActInConf extends com.evsator.yiqiphone.activity.inconf.ActInConf implements InconfContract.IFragCallBackParentView {

    /**
     * Stays null until the Sview page is first shown. Throughout the class, isAdded plus !isHidden
     * is the test for "currently on screen".
     */
    private FragSview fragSview;
    /**
     * Exists from onCreate onward even before any fragment, so chat messages and scheme handling
     * can reach it before the page has ever been shown.
     */
    private InconfContract.SviewPresenter sviewPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here without a fragment. switchPage attaches the fragment later through
        // setFragSviewView.
        sviewPresenter=new FragSviewPresenter(this,this);
    }

    @Override
    public void onBackPressed() {
        // Back presses are consumed in priority order: the file picker, then the grid, then each
        // presenter in turn. The first presenter whose clickBackPressed returns true ends the
        // chain, and the sview presenter is asked before vsPresenter. The exit dialog appears only
        // when nothing claims the press.
        if (fragFilePicker != null && fragFilePicker.isAdded() && !fragFilePicker.isHidden()) {
            showFilePicker(false);
        } else if (llGrid.getVisibility() == View.VISIBLE) {
            showGrid(false, 0);
        } else if (invitePresenter != null && invitePresenter.clickBackPressed()) {
        } else if (attPresenter != null && attPresenter.clickBackPressed()) {
        } else if (asPresenter != null && asPresenter.clickBackPressed()) {
        } else if (dsPresenter != null && dsPresenter.clickBackPressed()) {
        } else if (lsPresenter != null && lsPresenter.clickBackPressed()) {
        } else if (sviewPresenter!= null && sviewPresenter.clickBackPressed()) {
        } else if (vsPresenter != null && vsPresenter.clickBackPressed()) {
        } else {
            showExitDialog();
        }
    }

    /**
     * For the master, the share button closes whichever share page is on screen and returns to Vs.
     * On FragAs it stops screen recording instead, and with no share page visible it opens the
     * share dialog. A host gets the release dialog, and any other user may request the role only
     * when canSendApplyPriviledge allows it.
     */
    @Override
    protected void clickShare() {
        //如果是主持人
        if (userCommon.isMaster()) {
            //如果是ls
            if (fragLs != null && fragLs.isAdded() && !fragLs.isHidden()) {
                // The Ls page is closed only when checkLoadEmpty reports true. Otherwise a warning
                // is shown and the page stays.
                if (fragLs.checkLoadEmpty()) {
                    lsPresenter.clickCloseModule();
                    switchPageTrans(com.evsator.yiqiphone.activity.inconf.InconfContract.ConfView.SharePage.Vs);
                } else {
                    showCloseLsWarn();
                }
            } else if (fragDs != null && fragDs.isAdded() && !fragDs.isHidden()) {
                dsPresenter.clickCloseModule();
                switchPageTrans(com.evsator.yiqiphone.activity.inconf.InconfContract.ConfView.SharePage.Vs);
            }else if (fragSview!= null && fragSview.isAdded() && !fragSview.isHidden()) {
                // Same order as for Ds: the presenter closes its module first, then the page
                // switches back to Vs.
                sviewPresenter.clickCloseModule();
                switchPageTrans(com.evsator.yiqiphone.activity.inconf.InconfContract.ConfView.SharePage.Vs);
            } else if (fragAs != null && fragAs.isAdded() && !fragAs.isHidden()) {
                // On FragAs the button stops screen recording rather than switching pages here.
                clickScreenRecord(false);
            } else {
                showShareDialog();
            }
        } else if (userCommon.isHost()) {
            //主持人释放主讲人
            showReleasePresentorDialog();
        } else {
            //与会人申请主讲人资格
            if (conferenceCommon.canSendApplyPriviledge()) {
                showReqSpeakerDialog();
            } else {
                showCenterToast(R.string.reqspeaker17);
            }

        }
    }

    /**
     * Each branch builds one transaction that hides every other share fragment, then either shows
     * the target or creates it with its presenter and adds it under a fixed tag.
     * commitAllowingStateLoss lets a switch triggered from a network callback commit even after
     * the activity has saved its state, where a plain commit would throw.
     */
    @Override
    protected void switchPage(com.evsator.yiqiphone.activity.inconf.InconfContract.ConfView.SharePage page) {
        // Read once so the icon, text and colour set later in the branch all agree on the role.
        boolean isMaster = userCommon.isMaster();
        FragmentTransaction transaction = fragManager.beginTransaction();
        if (page == com.evsator.yiqiphone.activity.inconf.InconfContract.ConfView.SharePage.Vs) {
            // Opening Ls sets Both_NoTimer. Returning to Vs restores Both from that state only,
            // and any other state is kept.
            if (curToolBarState == com.evsator.yiqiphone.activity.inconf.InconfContract.IFragCallBackParentView.ToolBarState.Both_NoTimer) {
                setToolBarState(com.evsator.yiqiphone.activity.inconf.InconfContract.IFragCallBackParentView.ToolBarState.Both);
            }
            // Only added fragments are hidden; a null or never-added fragment has nothing to hide.
            if (fragDs != null && fragDs.isAdded()) {
                transaction.hide(fragDs);
            }
            if (fragAs != null && fragAs.isAdded()) {
                transaction.hide(fragAs);
            }
            if (fragLs != null && fragLs.isAdded()) {
                transaction.hide(fragLs);
            }
            if (fragSview != null && fragSview.isAdded()) {
                transaction.hide(fragSview);
            }
            if (fragVs != null && fragVs.isAdded()) {
                transaction.show(fragVs);
            } else {
                // On first visit the fragment and its presenter are created together, so
                // vsPresenter is replaced whenever a new FragVs is made.
                fragVs = new FragVs();
                vsPresenter = new FragVsPresenter(this, this, fragVs);
                transaction.add(R.id.act_inconf_fl_share, fragVs, "vs");
            }
            // On Vs the third bar item always shows the normal file icon and label, whatever the
            // role, and the top-right area is visible.
            ivBar3.setImageResource(R.drawable.tabbar_icon_file);
            tvBar3.setText(R.string.conf_bar3_1);
            tvBar3.setTextColor(getResources().getColor(R.color.bottombar_nor));
            llTopRight.setVisibility(View.VISIBLE);
            transaction.commitAllowingStateLoss();
            closeOrietation();
        } else if (page == com.evsator.yiqiphone.activity.inconf.InconfContract.ConfView.SharePage.Ds) {
            // Any toolbar state other than Both or Neither is reset to Both, for example
            // Both_NoTimer left over from Ls. Neither is kept as it is.
            if (curToolBarState != com.evsator.yiqiphone.activity.inconf.InconfContract.IFragCallBackParentView.ToolBarState.Both && curToolBarState != com.evsator.yiqiphone.activity.inconf.InconfContract.IFragCallBackParentView.ToolBarState.Neither) {
                setToolBarState(com.evsator.yiqiphone.activity.inconf.InconfContract.IFragCallBackParentView.ToolBarState.Both);
            }
            if (fragVs != null && fragVs.isAdded()) {
                transaction.hide(fragVs);
            }
            if (fragAs != null && fragAs.isAdded()) {
                transaction.hide(fragAs);
            }
            if (fragLs != null && fragLs.isAdded()) {
                transaction.hide(fragLs);
            }
            if (fragSview != null && fragSview.isAdded()) {
                transaction.hide(fragSview);
            }
            if (fragDs != null && fragDs.isAdded()) {
                transaction.show(fragDs);
            } else {
                fragDs = new FragDs();
                dsPresenter = new FragDsPresenter(this, this, fragDs);
                transaction.add(R.id.act_inconf_fl_share, fragDs, "ds");
            }
            // The master sees the end icon, conf_bar3_2 and the bottombar_dis colour. This matches
            // clickShare, where the master's tap closes the page.
            ivBar3.setImageResource(isMaster ? R.drawable.tabbar_icon_file_end : R.drawable.tabbar_icon_file);
            tvBar3.setText(isMaster ? R.string.conf_bar3_2 : R.string.conf_bar3_1);
            tvBar3.setTextColor(isMaster ? getResources().getColor(R.color.bottombar_dis) : getResources().getColor(R.color.bottombar_nor));
            llTopRight.setVisibility(View.INVISIBLE);
            transaction.commitAllowingStateLoss();
            closeOrietation();
        } else if (page == com.evsator.yiqiphone.activity.inconf.InconfContract.ConfView.SharePage.As) {
            if (curToolBarState != com.evsator.yiqiphone.activity.inconf.InconfContract.IFragCallBackParentView.ToolBarState.Both && curToolBarState != com.evsator.yiqiphone.activity.inconf.InconfContract.IFragCallBackParentView.ToolBarState.Neither) {
                setToolBarState(com.evsator.yiqiphone.activity.inconf.InconfContract.IFragCallBackParentView.ToolBarState.Both);
            }
            if (fragVs != null && fragVs.isAdded()) {
                transaction.hide(fragVs);
            }
            if (fragDs != null && fragDs.isAdded()) {
                transaction.hide(fragDs);
            }
            if (fragLs != null && fragLs.isAdded()) {
                transaction.hide(fragLs);
            }
            if (fragSview != null && fragSview.isAdded()) {
                transaction.hide(fragSview);
            }
            if (fragAs != null && fragAs.isAdded()) {
                transaction.show(fragAs);
            } else {
                fragAs = new FragAs();
                asPresenter = new FragAsPresenter(this, this, fragAs);
                transaction.add(R.id.act_inconf_fl_share, fragAs, "as");
            }
            ivBar3.setImageResource(isMaster ? R.drawable.tabbar_icon_file_end : R.drawable.tabbar_icon_file);
            tvBar3.setText(isMaster ? R.string.conf_bar3_2 : R.string.conf_bar3_1);
            tvBar3.setTextColor(isMaster ? getResources().getColor(R.color.bottombar_dis) : getResources().getColor(R.color.bottombar_nor));
            llTopRight.setVisibility(View.INVISIBLE);
            transaction.commitAllowingStateLoss();
            // Only the As page calls openOrietation. Every other page calls closeOrietation after
            // committing.
            openOrietation();
        } else if (page == com.evsator.yiqiphone.activity.inconf.InconfContract.ConfView.SharePage.Sview) {
            if (curToolBarState != com.evsator.yiqiphone.activity.inconf.InconfContract.IFragCallBackParentView.ToolBarState.Both && curToolBarState != com.evsator.yiqiphone.activity.inconf.InconfContract.IFragCallBackParentView.ToolBarState.Neither) {
                setToolBarState(com.evsator.yiqiphone.activity.inconf.InconfContract.IFragCallBackParentView.ToolBarState.Both);
            }
            if (fragVs != null && fragVs.isAdded()) {
                transaction.hide(fragVs);
            }
            if (fragDs != null && fragDs.isAdded()) {
                transaction.hide(fragDs);
            }
            if (fragAs != null && fragAs.isAdded()) {
                transaction.hide(fragAs);
            }
            if (fragLs != null && fragLs.isAdded()) {
                transaction.hide(fragLs);
            }
            if (fragSview != null && fragSview.isAdded()) {
                transaction.show(fragSview);
            } else {
                fragSview = new FragSview();
                // The presenter normally already exists from onCreate, so the new fragment is
                // attached to it instead of building a second presenter. The else branch covers
                // the presenter being null.
                if (sviewPresenter != null) {
                    ((FragSviewPresenter)sviewPresenter).setFragSviewView(fragSview);
                } else {
                    sviewPresenter = new FragSviewPresenter(this, this, fragSview);
                }
                transaction.add(R.id.act_inconf_fl_share, fragSview, "sview");
            }
            ivBar3.setImageResource(isMaster ? R.drawable.tabbar_icon_file_end : R.drawable.tabbar_icon_file);
            tvBar3.setText(isMaster ? R.string.conf_bar3_2 : R.string.conf_bar3_1);
            tvBar3.setTextColor(isMaster ? getResources().getColor(R.color.bottombar_dis) : getResources().getColor(R.color.bottombar_nor));
            llTopRight.setVisibility(View.INVISIBLE);
            transaction.commitAllowingStateLoss();

            closeOrietation();
        } else if (page == com.evsator.yiqiphone.activity.inconf.InconfContract.ConfView.SharePage.Ls) {
            // Heights are pushed to LSMsgTool on every request, even when Ls is already showing.
            // The top value excludes the status bar: a top bar of 200 with StateBar_H of 60 passes
            // 140.
            LSMsgTool.getInstance().setTopAndBottom(llToolBarTop.getHeight() - ConferenceApplication.StateBar_H, llToolBarBottom.getHeight());
            // When Ls is already on screen nothing further happens, so repeated switches to Ls
            // only refresh the heights above.
            if (fragLs != null && fragLs.isAdded() && !fragLs.isHidden()) {

            } else {
                // Ls always uses Both_NoTimer. The Vs branch turns this back into Both.
                setToolBarState(com.evsator.yiqiphone.activity.inconf.InconfContract.IFragCallBackParentView.ToolBarState.Both_NoTimer);
                if (fragVs != null && fragVs.isAdded()) {
                    transaction.hide(fragVs);
                }
                if (fragAs != null && fragAs.isAdded()) {
                    transaction.hide(fragAs);
                }
                if (fragDs != null && fragDs.isAdded()) {
                    transaction.hide(fragDs);
                }
                if (fragSview != null && fragSview.isAdded()) {
                    transaction.hide(fragSview);
                }
                if (fragLs != null && fragLs.isAdded()) {
                    transaction.show(fragLs);
                } else {
                    fragLs = new FragLs();
                    lsPresenter = new FragLsPresenter(this, this, fragLs);
                    transaction.add(R.id.act_inconf_fl_share, fragLs, "ls");
                }
                ivBar3.setImageResource(isMaster ? R.drawable.tabbar_icon_file_end : R.drawable.tabbar_icon_file);
                tvBar3.setText(isMaster ? R.string.conf_bar3_2 : R.string.conf_bar3_1);
                tvBar3.setTextColor(isMaster ? getResources().getColor(R.color.bottombar_dis) : getResources().getColor(R.color.bottombar_nor));
                llTopRight.setVisibility(View.INVISIBLE);
                transaction.commitAllowingStateLoss();
                closeOrietation();
            }
        }
    }

    /**
     * Dispatches on the module string; objects that are not ChatMboxBean are ignored. Sview data
     * goes to the sview presenter as an action, unity data is skipped, and a channel-ready message
     * is acted on only by the master.
     */
    @Override
    protected void doChatMbox(Object object) {
        //服务器发来业务数据
        if (object instanceof ChatMboxBean) {
            ChatMboxBean chatMsg = (ChatMboxBean) object;
            if (chatMsg.getModule().equals("mb_exec_sview_data")) {
                // Works even if the Sview page was never opened, because the presenter is created
                // in onCreate.
                sviewPresenter.doAction(chatMsg.getAction());
            } else if (chatMsg.getModule().equals("mb_exec_unity_data")) {
                //unity数据在此不处理
            } else if (chatMsg.getModule().equals("mb_channel_ready")) {
                //判断自己是否是主持人
                if (userCommon.isMaster()) {
                    // The master re-sends the current share state to the newcomer. When the Sview
                    // page is visible, the fragment is also told a user joined.
                    transChannelTool.sendMsg2NewUser();
                    //是主持人并且在三维模型界面
                    if (fragSview != null && fragSview.isAdded() && !fragSview.isHidden()) {
                        fragSview.setUserAdd();
                    }
                }
            }
        }
    }

    @Override
    protected void doTransChannel(String jsonStr) {
        // Checked before parsing so messages that arrive after the screen is inactive cause no
        // page switch.
        if (!isActActive) {//若界面已不活跃则直接返回
            return;
        }
        // Every page model except VS first closes the Vs module. The visible FragAs view is hidden
        // and the visible FragSview is pre-closed unless it is the target, and then onSwitchPage
        // shows the new page. The AS branch skips doHideView and the SVIEW branch skips onPreClose
        // for that reason.
        TransChannelTool tool = TransChannelTool.fromJson(jsonStr);
        if (tool.getReceiveModel() == TransChannelTool.Model.LS) {
            vsPresenter.clickCloseModule();
            if (fragAs != null && fragAs.isAdded() && !fragAs.isHidden()) {
                fragAs.doHideView();
            }
            if (fragSview != null && fragSview.isAdded() && !fragSview.isHidden()) {
                fragSview.onPreClose();
            }
            onSwitchPage(com.evsator.yiqiphone.activity.inconf.InconfContract.ConfView.SharePage.Ls);

        } else if (tool.getReceiveModel() == TransChannelTool.Model.DS) {
            vsPresenter.clickCloseModule();
            if (fragAs != null && fragAs.isAdded() && !fragAs.isHidden()) {
                fragAs.doHideView();
            }
            if (fragSview != null && fragSview.isAdded() && !fragSview.isHidden()) {
                fragSview.onPreClose();
            }
            onSwitchPage(com.evsator.yiqiphone.activity.inconf.InconfContract.ConfView.SharePage.Ds);

        } else if (tool.getReceiveModel() == TransChannelTool.Model.AS) {
            vsPresenter.clickCloseModule();
            if (fragSview != null && fragSview.isAdded() && !fragSview.isHidden()) {
                fragSview.onPreClose();
            }
            onSwitchPage(com.evsator.yiqiphone.activity.inconf.InconfContract.ConfView.SharePage.As);

        } else if (tool.getReceiveModel() == TransChannelTool.Model.SVIEW) {
            vsPresenter.clickCloseModule();
            if (fragAs != null && fragAs.isAdded() && !fragAs.isHidden()) {
                fragAs.doHideView();
            }
            onSwitchPage(com.evsator.yiqiphone.activity.inconf.InconfContract.ConfView.SharePage.Sview);
        } else if (tool.getReceiveModel() == TransChannelTool.Model.VS) {
            if (fragAs != null && fragAs.isAdded() && !fragAs.isHidden()) {
                fragAs.doHideView();
            }
            if (fragSview != null && fragSview.isAdded() && !fragSview.isHidden()) {
                fragSview.onPreClose();
            }
            // Switching back to Vs does not close any presenter's module; it only hides the FragAs
            // view and pre-closes FragSview.
            onSwitchPage(com.evsator.yiqiphone.activity.inconf.InconfContract.ConfView.SharePage.Vs);
        } else if (tool.getReceiveModel() == TransChannelTool.Model.PRIVILEGE) {
            //主讲人权限申请与回复
            if (tool.getReceiveType() == TransChannelTool.TYPE.REQ && userCommon.isHost()) {//是主持人时，有人申请主讲人
                // If applying is not allowed, the requester is refused at once. Otherwise the
                // apply time flag is set to false before the host sees the dialog.
                if (!conferenceCommon.canSendApplyPriviledge()) {//不能申请主讲人时，回复不允许申请
                    transChannelTool.sendMsg2Speaker(false, tool.getReceiveUid());
                } else {//能申请主讲人时，弹窗向主持人申请
                    conferenceCommon.setSendApplyPriviledgeTime(false);
                    showApplyDialog(tool.getReceiveUid());
                }
            } else if (tool.getReceiveType() == TransChannelTool.TYPE.RES && tool.getReceiveUid() == userCommon.getOwnID()) {
                // Both outcomes reset the target model to NONE; only a refusal shows the toast.
                if (tool.getReceiveCode() == TransChannelTool.OPI.ENALLOW) {
                    transChannelTool.setTargetModel(TransChannelTool.Model.NONE);
                } else {
                    //申请未被允许
                    showCenterToast(R.string.reqspeaker17);
                    transChannelTool.setTargetModel(TransChannelTool.Model.NONE);
                }
            }
        }
    }

    /**
     * Always returns true after running the sview scheme check, whether or not the check leads to
     * any action.
     */
    @Override
    protected boolean checkSchemeAction() {
        onCheckSviewScheme();
        return true;
    }
    private void onCheckSviewScheme(){
        // Nothing happens unless the params are valid. A modelId of 0 is treated as no model and
        // only shows the scheme_1 toast.
        if(IndustApplication.getSviewParams().isValid()){
            if(IndustApplication.getSviewParams().modelId==0){
                showShortToast(com.evsator.yiqibase.R.string.scheme_1);
            }else {
                // Two delays are chained: 1500 ms before switching to Sview, then 500 ms more
                // before broadcasting and opening, so the fragment added by onSwitchPage exists
                // first. That is about 2000 ms in total. The host check runs inside the delayed
                // task, so the role at that moment decides.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //不是主持人
                        if(!userCommon.isHost()){
                            return;
                        }
                        vsPresenter.clickCloseModule();
                        //开始加载模型
                        onSwitchPage(com.evsator.yiqiphone.activity.inconf.InconfContract.ConfView.SharePage.Sview);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The model key is built as siteId_modelId; for example, site 12
                                // with model 345 gives "12_345".
                                int  siteId=Integer.parseInt(CommunicateWithModel.getCurSiteInfo().getSiteId());
                                transChannelTool.sendMsgModule(TransChannelTool.Model.SVIEW);
                                if(sviewPresenter!=null){
                                    sviewPresenter.doOpenModel(new SviewGirdInfo(siteId+"_"+IndustApplication.getSviewParams().modelId,"",IndustApplication.getSviewParams().modelId,siteId,false,1L,"",1));
                                }
                            }
                        },500L);
                    }
                },1500L);
            }
        }


    }
    @Override
    public void onFragSviewLoadfail() {
        // Posted to mHandler so the page switch and toast run on that handler's thread, not the
        // presenter's calling thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only the master reacts. The page is closed and switched back to Vs only if Sview
                // is on screen, but the toast is shown in either case.
                if (userCommon.isMaster()) {
                    if (fragSview != null && fragSview.isAdded() && !fragSview.isHidden()) {
                        sviewPresenter.clickCloseModule();
                        switchPageTrans(com.evsator.yiqiphone.activity.inconf.InconfContract.ConfView.SharePage.Vs);
                    }
                    showShortToast(com.evsator.yiqibase.R.string.scheme_1);
                }
            }
        });
    }

    @Override
    protected void setOtherToolBarState(com.evsator.yiqiphone.activity.inconf.InconfContract.IFragCallBackParentView.ToolBarState state) {
        // Passes the activity's current toolbar state to the sview presenter when it exists.
        if(sviewPresenter!=null)
            sviewPresenter.postToolBarChange(curToolBarState);
    }

    /**
     * 角色发生变化
     */
    @Override
    public void onUpdateRoleState() {
        //判断是不是主讲人
        if (!userCommon.isMaster()) {
            //停止屏幕直播
            clickScreenRecord(false);
        }
        // Screen recording is stopped on the calling thread before this post. All dialog and view
        // updates below run later on mHandler.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                //不是主讲人关闭分享弹窗
                if (!CommonFactory.getInstance().getUserCommon().isMaster()) {
                    if (shareDialog != null && shareDialog.isShowing()) {
                        shareDialog.dismiss();
                    }
                }
                if (CommonFactory.getInstance().getUserCommon().isHost()) {
                    if (avCtrlResDialog != null && avCtrlResDialog.isShowing()) {
                        avCtrlResDialog.dismiss();
                    }
                }

                //是主持人或者观众(角色2)关闭申请主讲人弹窗
                if (CommonFactory.getInstance().getUserCommon().isHost() || userCommon.getSelf().getRole() == 2) {
                    if (reqSpeakerDialog != null && reqSpeakerDialog.isShowing()) {
                        reqSpeakerDialog.cancel();
                    }
                }

                //判断有没有开始录制屏幕
                postRecordingStateAnmi();

                // Read fresh from CommonFactory inside the task, so it reflects the role at run
                // time rather than when the change was reported.
                final boolean isMaster = CommonFactory.getInstance().getUserCommon().isMaster();
                //会议分享
                if (!isMaster && llGrid.getVisibility() == View.VISIBLE) {
                    showGrid(false, 0);
                }
                //资料分享界面
                if ((fragAs != null && fragAs.isAdded() && !fragAs.isHidden()) ||
                        (fragDs != null && fragDs.isAdded() && !fragDs.isHidden()) ||
                        (fragSview != null && fragSview.isAdded() && !fragSview.isHidden()) ||
                        (fragLs != null && fragLs.isAdded() && !fragLs.isHidden())) {
                    // The bar is relabelled only when a share page other than Vs is visible, using
                    // the same icon and text rules as switchPage.
                    ivBar3.setImageResource(isMaster ? R.drawable.tabbar_icon_file_end : R.drawable.tabbar_icon_file);
                    tvBar3.setText(isMaster ? R.string.conf_bar3_2 : R.string.conf_bar3_1);
                    tvBar3.setTextColor(isMaster ? getResources().getColor(R.color.bottombar_dis) : getResources().getColor(R.color.bottombar_nor));

                    // Fragments are updated whenever they exist, even if hidden, so they are
                    // already correct when shown later.
                    if (fragDs != null) {
                        fragDs.updatyeViewByRole(isMaster);
                    }
                    if (fragSview != null) {
                        fragSview.updatyeViewByRole(isMaster);
                    }
                    if (lsPresenter != null) {
                        lsPresenter.checkMaster();
                    }
                }
                // When the user is master and FragAs is not hidden, the As module is closed and
                // the page returns to Vs. An active recording in sRService leaves it open.
                if (isMaster && fragAs != null && !fragAs.isHidden()) {
                    //正在录制屏幕分享，不能关闭
                    if (sRService != null && sRService.isRecording()) {
                    } else {
                        asPresenter.clickCloseModule();
                        switchPageTrans(com.evsator.yiqiphone.activity.inconf.InconfContract.ConfView.SharePage.Vs);
                    }
                }
            }
        });

    }

    @Override
    protected void selectCompanyFile(CloudFileDetail detail) {
        // svlx, svl and obj files open on the Sview page; every other type goes to the base
        // handling. The comparison is case-sensitive, so "OBJ" falls through to super.
        if(detail.getFileType().equals("svlx") ||detail.getFileType().equals("svl") || detail.getFileType().equals("obj")){
            vsPresenter.clickCloseModule();
            onSwitchPage(com.evsator.yiqiphone.activity.inconf.InconfContract.ConfView.SharePage.Sview);
            // A 300 ms delay lets the Sview page be added before SVIEW is broadcast and the
            // presenter opens the file.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    transChannelTool.sendMsgModule(TransChannelTool.Model.SVIEW);
                    if(sviewPresenter!=null)
                        sviewPresenter.doOpenModel(detail);
                }
            }, 300L);
        }else{
            super.selectCompanyFile(detail);
        }
    }

    @Override
    protected void selectPersionFile(FileDetails fileDetails) {
        // Type 0 is handled as a model and opened on the Sview page. Every other type goes to the
        // base handling.
        if (fileDetails.getFileType() == 0) {
            vsPresenter.clickCloseModule();
            onSwitchPage(com.evsator.yiqiphone.activity.inconf.InconfContract.ConfView.SharePage.Sview);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    transChannelTool.sendMsgModule(TransChannelTool.Model.SVIEW);
                    // The model info is built from the picked file's name, id, site id, size,
                    // creation time and share value, and is opened only if the presenter exists.
                    SviewGirdInfo sviewGirdInfo=new SviewGirdInfo(fileDetails.getName(),"",fileDetails.getId(),fileDetails.getSiteId(),false,fileDetails.getFileSize(),fileDetails.getCreateTime(),fileDetails.getShare());
                    if(sviewPresenter!=null)
                        sviewPresenter.doOpenModel(sviewGirdInfo);
                }
            }, 300L);
        } else {
            super.selectPersionFile(fileDetails);
        }
    }
}
