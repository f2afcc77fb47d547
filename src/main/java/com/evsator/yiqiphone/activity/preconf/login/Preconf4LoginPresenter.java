/*
 * Presenter for the logged-in pre-conference screen: it sends startup and resume checks to the
 * activity view and drives joining a conference from a call-line message. postActResume runs a
 * fixed chain of checks: forced update, licence refresh, a shared dump file, a stored launch
 * action, a recent call-line message, a conference number on the clipboard, then an optional
 * update alert. The first check that shows something stops the chain. checkLaunchAction leaves a
 * pending action in localLaunchAction, which checkConfAction later reads and clears to fill the
 * join fragment. Server requests go through CommunicateWithModel, and their callbacks update the
 * activity and fragment views held in the fields.
 */
package com.evsator.yiqiphone.activity.preconf.login;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.ConferenceApplication;
import com.evsator.yiqiphone.activity.base.BasePresenter;
import com.evsator.yiqiphone.activity.preconf.pubjoin.JoinContract;
import com.evsator.yiqiphone.activity.scan.bean.ScanActionContact;
import com.evsator.yiqiphone.activity.scan.bean.ScanActionLogin;
import com.evsator.yiqiphone.activity.scan.bean.ScanActionOrg;
import com.evsator.yiqiphone.activity.scan.bean.ScanActionTool;
import com.evsator.yiqiphone.bean.ContactSortModel;
import com.evsator.yiqiphone.bean.LaunchAction;
import com.evsator.yiqiphone.bean.NoticeParams;
import com.evsator.yiqiphone.bean.SchemeParams;
import com.evsator.yiqiphone.jpush.bean.CallLineMessage;
import com.evsator.yiqiphone.okhttp.client.RequestCenter;
import com.evsator.yiqiphone.okhttp.client.bean.FileDetails;
import com.evsator.yiqiphone.util.CacheConstants;
import com.google.gson.Gson;
import com.prirozo.conference.domain.ConfHistory;
import com.prirozo.conference.http.CommunicateWithModel;
import com.prirozo.conference.http.bean.ResBean;
import com.prirozo.conference.http.bean.ResConfInfo;
import com.prirozo.conference.http.bean.ResConfParameter;
import com.prirozo.conference.http.bean.ResQrAction;
import com.prirozo.conference.http.bean.ResServerTime;
import com.prirozo.conference.http.bean.ResVersion;
import com.prirozo.conference.http.bean.cloud.CloudFileDetail;
import com.prirozo.conference.http.bean.department.DeptInfo;
import com.prirozo.conference.http.bean.department.DeptUser;
import com.prirozo.conference.http.itf.ICommunicateResult;
import com.prirozo.conference.log.YiQiLogger;
import com.prirozo.okhttp.download.DownloadListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

public class Preconf4LoginPresenter extends BasePresenter implements Preconf4LoginContract.Presenter {

    private List<ConfHistory> confHistories;
    private int cloudDotState = 0;
    private boolean isFromAcc = false;
    // 设置二级页的目标页面
    private Preconf4LoginContract.FragSetNextView.Page targetSetNextPage = Preconf4LoginContract.FragSetNextView.Page.Feedback;

    private DeptInfo curCheckDept;
    private ResConfInfo curDeatilConf;
    private ResConfInfo curModifyConf;
    private ResConfInfo curSpecialConf;
    private ResConfInfo curInviteConf;
    /**
     * Kept with the narrower ActView type so that activity-specific callbacks can be called
     * without casting the base view.
     */
    protected Preconf4LoginContract.ActView mActView;

    // fragment views
    private Preconf4LoginContract.FragHomeView mFragHomeView;
    private JoinContract.FragJoinView mFragJoinView;
    private Preconf4LoginContract.FragAccountView mFragAccountView;
    private Preconf4LoginContract.FragCloudView mFragCloudView;
    private Preconf4LoginContract.FragCloudPreviewView mFragCloudPreviewView;
    private Preconf4LoginContract.FragCloudExcelView mFragCloudExcelView;
    private Preconf4LoginContract.FragCloudVideoView mFragCloudVideoView;
    // 云文件下载相关
    protected Call downingCall;
    private CloudFileDetail companyPreviewFile;
    private FileDetails persionPreviewFile;
    private Preconf4LoginContract.FragUploadView mFragUploadView;
    private Preconf4LoginContract.FragScheduleView mFragScheduleView;

    private Preconf4LoginContract.FragSetView mFragSetView;
    private Preconf4LoginContract.FragCacheView mFragCacheView;
    private Preconf4LoginContract.FragConfDetailView mFragConfDetailView;
    private Preconf4LoginContract.FragModifyView mFragModifyView;
    private Preconf4LoginContract.FragSpecialView mFragConfSpecialView;
    private Preconf4LoginContract.FragConfInviteView mFragConfInviteView;
    private Preconf4LoginContract.FragContactView mFragContactView;
    private Preconf4LoginContract.FragContactNoticeView mFragContactNoticeView;
    private Preconf4LoginContract.FragContactDeptView mFragContactDeptView;
    private Preconf4LoginContract.FragUserDetailView mFragUserDetailView;
    private Preconf4LoginContract.FragContactPersonView mFragContactPersonView;
    private Preconf4LoginContract.FragContactSearchView mFragContactSearchView;
    private Preconf4LoginContract.FragContactAddView mFragContactAddView;
    private Preconf4LoginContract.FragSetNextView mFragSetNextView;
    private Preconf4LoginContract.FragConfNoticeView mFragConfNoticeView;
    private Preconf4LoginContract.FragConfHistoryView mFragConfHistoryView;
    private Preconf4LoginContract.FragCompanyInviteView mFragCompanyInviteView;
    private Preconf4LoginContract.FragAddreBookView mFragAddreBookView;
    private Preconf4LoginContract.FragCompanyTabView mFragCompanyTabView;
    private Preconf4LoginContract.FragCompanyAuthView mFragCompanyAuthView;

    private Preconf4LoginContract.ActView.SecondPage searchSrcPage;
    // 需要用上一页部分信息请求数据的额外数据
    private UserDetailData userDetailData;
    // 启动项
    protected LaunchAction localLaunchAction = null;
    private boolean isUploadPersion = true;
    // 扫码邀请数据存放
    private ScanActionOrg scanActionOrg = null;

    private long lastReqTime = 0;

    /**
     * The base class receives the same view; mActView keeps the contract-typed reference.
     */
    public Preconf4LoginPresenter(Context context, Preconf4LoginContract.ActView actView) {
        super(context, actView);
        mActView = actView;
    }

    // 检查启动动作
    private boolean checkLaunchAction() {
        localLaunchAction = null;
        try {
            String actionStr = CommunicateWithModel.readLaunchAction(mContext);
            YiQiLogger.info(getClass(), "LaunchAction read");
            if (actionStr != null && !actionStr.equals("")) {
                Object action = new Gson().fromJson(actionStr, LaunchAction.class);
                if (action instanceof LaunchAction) {
                    ConferenceApplication.setLaunchAction((LaunchAction) action);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LaunchAction launchAction = ConferenceApplication.getLaunchAction();
        boolean handled = false;
        boolean clearLocal = true;
        if (launchAction != null) {
            // Clears any open second page first; the target pages below are opened with longer
            // delays (500–700 ms), so they appear after this 100 ms switch.
            mActView.onSwitchSecondPage(Preconf4LoginContract.ActView.SecondPage.Empty, 100L);
            // Removes the action from the application at once so it is processed only once, even
            // if it is not handled here.
            ConferenceApplication.setLaunchAction(null);
            if (launchAction.getActionType() == 1) {
                // 通知类动作只在创建后短时间内有效
                if (System.currentTimeMillis() / 1000L - launchAction.getCreateTime() < 6L) {
                    NoticeParams noticeParams = launchAction.getNoticeParams();
                    // Notice type 0 opens ContactNotice, and types 1 and 2 open ConfNotice; any
                    // other type falls through unhandled and clears localLaunchAction.
                    if (noticeParams.type == 0) {
                        localLaunchAction = launchAction;
                        mActView.onSwitchSecondPage(Preconf4LoginContract.ActView.SecondPage.ContactNotice, 500L);
                        clearLocal = false;
                        handled = true;
                    } else if (noticeParams.type == 1 || noticeParams.type == 2) {
                        localLaunchAction = launchAction;
                        mActView.onSwitchSecondPage(Preconf4LoginContract.ActView.SecondPage.ConfNotice, 500L);
                        clearLocal = false;
                        handled = true;
                    }
                }
            } else if (launchAction.getActionType() == 2) {
                // The returned user info is ignored here; the call happens before the scheme
                // parameters are examined.
                CommunicateWithModel.getCurUserInfo();
                SchemeParams schemeParams = launchAction.getSchemeParams();
                if (schemeParams != null) {
                    // Without credentials, a conference id or nickname sends the user to the Join
                    // page, where checkConfAction fills it in. With either credential present, the
                    // action is put back on the application and a logout is started.
                    if (schemeParams.userName == null && schemeParams.userPwd == null) {
                        if (schemeParams.confId != null || schemeParams.confNick != null) {
                            localLaunchAction = launchAction;
                            mActView.onSwitchSecondPage(Preconf4LoginContract.ActView.SecondPage.Join, 700L);
                            clearLocal = false;
                            handled = true;
                        }
                    } else {
                        // 带账号信息时需先退出当前登录
                        ConferenceApplication.setLaunchAction(launchAction);
                        clickConfirmLogout();
                        handled = true;
                    }
                }
            } else if (launchAction.getActionType() == 4) {
                // QR actions are always counted as handled, even when the parsed result matches
                // none of the three known kinds.
                ResQrAction scanAction = ScanActionTool.parseScanAction(launchAction.getQrAction());
                if (scanAction instanceof ScanActionLogin) {
                    mActView.onShowScanLogin((ScanActionLogin) scanAction);
                } else if (scanAction instanceof ScanActionContact) {
                    checkScanUid(((ScanActionContact) scanAction).getUid());
                } else if (scanAction instanceof ScanActionOrg) {
                    scanActionOrg = (ScanActionOrg) scanAction;
                    mActView.onSwitchSecondPage(Preconf4LoginContract.ActView.SecondPage.CompanyInvite, 700L);
                }
                handled = true;
            }
        }
        // Only branches that open a page needing the action set clearLocal to false; every other
        // path leaves no pending action.
        if (clearLocal) {
            localLaunchAction = null;
        }
        return handled;
    }

    // 检查会议行为
    private boolean checkConfAction() {
        String curNick = CommunicateWithModel.getCurUserInfo().getNickName();
        if (null != localLaunchAction
                && localLaunchAction.getActionType() == 2
                && localLaunchAction.getSchemeParams() != null) {
            // An empty or missing nickname in the scheme falls back to the logged-in user's
            // nickname.
            String nickName = (localLaunchAction.getSchemeParams().confNick == null || localLaunchAction.getSchemeParams().confNick.equals(""))?
                    curNick : localLaunchAction.getSchemeParams().confNick;
            if (localLaunchAction.getSchemeParams().confId != null && !localLaunchAction.getSchemeParams().confId.equals("")
                    && nickName!=null && !nickName.equals("")) {
                // With isAutoJoin, the fields are filled and the join starts at once, using the
                // stored camera and microphone preferences.
                if (localLaunchAction.getSchemeParams().isAutoJoin) {
                    mFragJoinView.onAdapterConf(localLaunchAction.getSchemeParams().confId, nickName, true);
                    saveActionParamsBeforeJoin();
                    clickJoinConfirm(localLaunchAction.getSchemeParams().confId, nickName, localLaunchAction.getSchemeParams().confPwd,
                            true, CommunicateWithModel.getCameraAble(), CommunicateWithModel.getMicAble());
                } else {
                    mFragJoinView.onAdapterConf(localLaunchAction.getSchemeParams().confId, nickName, true);
                }
            } else {
                // Shows the warning for the first missing piece. An 8-character id with no
                // nickname gives join6. A missing id, or one not 8 long (for example "1234567"),
                // gives join5. The fields are still filled with whatever values exist.
                if (localLaunchAction.getSchemeParams().confId != null && !localLaunchAction.getSchemeParams().confId.equals("")
                        && localLaunchAction.getSchemeParams().confId.length() == 8 ) {
                    if (nickName == null || nickName.equals(""))
                        mFragJoinView.onShowWarn(true, R.string.join6);
                } else {
                    mFragJoinView.onShowWarn(true, R.string.join5);
                }
                mFragJoinView.onAdapterConf(localLaunchAction.getSchemeParams().confId != null
                        ? localLaunchAction.getSchemeParams().confId : "", nickName != null
                        ? nickName : "" , true);
            }
        } else {
            mFragJoinView.onAdapterConf("", curNick != null ? curNick : "" , true);
        }
        localLaunchAction = null;
        return false;
    }

    // 检查缓存目录中是否有共享文件
    protected boolean checkDumpFile() {
        String dumpDir = CacheConstants.getInstance().getCommonShareDumpPath();
        if (!TextUtils.isEmpty(dumpDir)) {
            try {
                File shareDumpDir = new File(dumpDir);
                if (shareDumpDir.isDirectory()) {
                    File[] allFiles = shareDumpDir.listFiles();
                    for (int i = 0; i < allFiles.length; i++) {
                        if (!allFiles[i].isDirectory()) {
                            mActView.onShowFileUp(allFiles[i].getPath());
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
    // 获取剪切板相关串
    protected boolean checkClipString() {
        // 获取剪贴板管理器
        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        String confId = null;
        try {
            String getClip = cm.getPrimaryClip().getItemAt(0).getText().toString().replaceAll(" ", "");
            // 匹配独立的八位会议号
            Pattern pattern_8numbers = Pattern.compile("(?<![0-9])[0-9]{8}(?![0-9])");
            Matcher matcher_8numbers = pattern_8numbers.matcher(getClip);
            if (matcher_8numbers.find()) {
                confId = matcher_8numbers.group(0);
                // Overwrites the clipboard after a match so the same number is not offered again
                // on the next resume.
                cm.setPrimaryClip(ClipData.newPlainText("", ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (confId != null) {
            mActView.onShowClipJoin(confId);
            return true;
        }
        return false;
    }

    // 检查升级警告信息（强制升级）
    protected boolean checkVersionWarn(int versionCode) {
        ResVersion lastVersion = CommunicateWithModel.getLastVersion();
        if (versionCode > 0 && versionCode < lastVersion.getVersionNum() && versionCode < lastVersion.getVersionMin()) {
            mActView.onShowUpdate(true);
            return true;
        }
        return false;
    }

    // 检查升级提醒信息（非强制，只提醒一次）
    protected boolean checkVersionAlert(int versionCode) {
        if (ConferenceApplication.getConferenceApp().isAlerted()) {
            return false;
        }
        ResVersion lastVersion = CommunicateWithModel.getLastVersion();
        if (versionCode > 0 && versionCode < lastVersion.getVersionNum() && lastVersion.hasWarn()) {
            mActView.onShowUpdate(false);
            ConferenceApplication.getConferenceApp().setAlerted(true);
            return true;
        }
        return false;
    }
	

	@Override
    public void postActReady(Intent intent) {
        mActView.onInitAct();
        // 此处检查时间同步
        CommunicateWithModel.doGetServerTime(new ICommunicateResult() {
            @Override
            public void onRes(String resId, ResBean resBean, List<ResBean> resCollect) {
                if (null != resBean && resBean instanceof ResServerTime) {
                    ResServerTime resServerTime = (ResServerTime)resBean;
                    if (resServerTime.getServerDate() != null) {
                        if (Math.abs(resServerTime.getServerDate().getTime() - System.currentTimeMillis()) > 5 * 60 * 1000) {
                            mActView.onShowCenterToast(R.string.site3);
                        }
                    }
                }
            }
        });
        String fromWho = intent.getStringExtra("from");
        if (fromWho==null)
            return;
        if(fromWho.equals("Register")){
            mActView.onShowRegisterSuc();
        }
    }

    @Override
    public void postActResume(Intent intent) {
        int versionCode = 0;
        try {
            versionCode = mContext.getApplicationContext().getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (checkVersionWarn(versionCode)) return;
        // 重置license
        File licFile = new File(ConferenceApplication.getConferenceApp().getSviewPath("model") + File.separator + "data",
                "sview.lic");
        int curLicVersion = CommunicateWithModel.getCurLicVersion();
        int lastLicVersion = CommunicateWithModel.getLastVersion().getLicNum();
        // The licence is downloaded when the file is missing or the stored licence version is
        // below the server's. Only a completed download records the new version, so a failed
        // download is tried again on the next resume.
        if (!licFile.exists() || curLicVersion < lastLicVersion) {
            RequestCenter.downloadLic(CommunicateWithModel.getCurSiteInfo().getSiteUrl(), ConferenceApplication.getConferenceApp()
                    .getSviewPath("model") + File.separator + "data", "sview.lic", new DownloadListener() {
                @Override
                public void complete(String s, String s1) {
                    CommunicateWithModel.doSetLicVersion(mContext, CommunicateWithModel.getLastVersion().getLicNum());
                }

                @Override
                public void loadfail(String s) {
                }

                @Override
                public void loading(long l, long l1) {

                }

                @Override
                public void start(long l) {

                }

                @Override
                public void fail(int i, String s) {

                }
            });
        }

        // The dump-file, launch-action, call-line and clipboard checks each hide a pending update
        // dialog when they show their own prompt.
        if (checkDumpFile()) {
            // 有共享文件待上传时隐藏升级对话框
            mActView.onHideUpdate();
            return;
        }

        // 检查启动动作
        if (checkLaunchAction()) {
            mActView.onHideUpdate();
            return;
        }

        // 检查来电动作
        if (checkCallLine()) {
            mActView.onHideUpdate();
            return;
        }

        // 检查剪切板
        if (checkClipString()) {
            mActView.onHideUpdate();
            return;
        }
        // 版本更新提醒
        if (checkVersionAlert(versionCode)) return;
    }
	
	@Override
    public boolean checkCallLine() {
        try {
            String msgStr = CommunicateWithModel.readLastCallLineMsg(mContext);
            if (!(null == msgStr || msgStr.equals(""))) {
                CallLineMessage message = new Gson().fromJson(msgStr, CallLineMessage.class);
                if (null != message && message.getRecTime() + 290 * 300 > System.currentTimeMillis()) {
                    // 内容有缺失的情况下重新获取会议信息
                    if (message.getTitle() == null || message.getTitle().equals("")) {
                        // The callback fills in the name, an "HH:mm - HH:mm" time range and the
                        // host, then saves the message back and calls checkCallLine again. That
                        // second call finds a title and shows the prompt. Status values other than
                        // "0" and "1" leave the message unchanged and show nothing.
                        CommunicateWithModel.doGetConfInfo(message.getConfKey(), "func_confinfo", new ICommunicateResult() {
                            @Override
                            public void onRes(String resId, ResBean resBean, List<ResBean> resCollect) {
                                if (checkError(resBean, false)) return;
                                if(resBean instanceof ResConfInfo){
                                    ResConfInfo resConfInfo = (ResConfInfo) resBean;
                                    if (resConfInfo.getStatus().equals("0") || resConfInfo.getStatus().equals("1")) {
                                        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
                                        message.setConfInfo(resConfInfo.getName(),
                                                timeFormat.format(resConfInfo.getStartDate()) + " - " + timeFormat.format(resConfInfo.getEndDate()),
                                                resConfInfo.getHostNickName());
                                        // 会议未结束时更新缓存消息，重新调用检查方法
                                        CommunicateWithModel.setLastCallLineMsg(mContext, new Gson().toJson(message));
                                        checkCallLine();
                                    }
                                }
                            }
                        });
                    } else {
                        mActView.onShowCallLine(true, message);
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void clickJoinCallLine(String confId, boolean isCamAble, boolean isMicAble) {
        ConferenceApplication.isCamAbleTemp = isCamAble;
        ConferenceApplication.isMicAbleTemp = isMicAble;
        String nickName = CommunicateWithModel.getCurUserInfo().getNickName();
        mActView.onShowLoading(true);
        CommunicateWithModel.doGetConfInfo4Join(confId, new ICommunicateResult() {
            @Override
            public void onRes(String s, ResBean resBean, List<ResBean> list) {
                if (checkError(resBean, false)) return;
                // On a server error the loading indicator is hidden, the message is shown and the
                // call-line prompt is closed.
                if (resBean.getResErrCode() != 0) {
                    mActView.onShowLoading(false);
                    mActView.onShowToast(resBean.getResErrMsg());
                    mActView.onShowCallLine(false, null);
                } else {
                    String userId = String.valueOf(CommunicateWithModel.getCurUserInfo().getUserId());
                    ResConfInfo resConfInfo = ((ResConfInfo) resBean);
                    // Branch order matters: status "2" is rejected first, then the host check
                    // (compared as a string) starts the conference, then a locked conference is
                    // refused. Only after that does status "1" or conference type "2" allow a
                    // normal join; anything else shows join7.
                    if (resConfInfo.getStatus().equals("2")) {
                        mActView.onShowLoading(false);
                        mActView.onShowToast(R.string.join28);
                        mActView.onShowCallLine(false, null);
                    } else if (resConfInfo.getHostID().equals(userId)) {
                        CommunicateWithModel.doStartConf(confId, resConfInfo.getConfPassword(), nickName, new ICommunicateResult() {
                            @Override
                            public void onRes(String resId, ResBean resBean, List<ResBean> resCollect) {
                                if (checkError(resBean, false)) return;
                                if (resBean.getResErrCode() == 0) {
                                    // On success the loading indicator is not hidden here;
                                    // joinConf continues from the returned parameters.
                                    mActView.onShowCallLine(false, null);
                                    if (resBean instanceof ResConfParameter) {
                                        joinConf((ResConfParameter)resBean);
                                    }
                                } else {
                                    mActView.onShowLoading(false);
                                    mActView.onShowToast(R.string.join8);
                                }
                            }
                        });
                    } else if (resConfInfo.isLocked()) {
                        mActView.onShowLoading(false);
                        mActView.onShowToast(R.string.main_44);
                        mActView.onShowCallLine(false, null);
                    } else if (resConfInfo.getStatus().equals("1") || resConfInfo.getConfType().equals("2")) {
                        CommunicateWithModel.doJoinConf(confId, resConfInfo.getConfPassword(), nickName, new ICommunicateResult() {
                            @Override
                            public void onRes(String resId, ResBean resBean, List<ResBean> resCollect) {
                                if (checkError(resBean, false)) return;
                                if (resBean.getResErrCode() == 0) {
                                    mActView.onShowCallLine(false, null);
                                    if (resBean instanceof ResConfParameter) {
                                        joinConf((ResConfParameter)resBean);
                                    }
                                } else {
                                    mActView.onShowLoading(false);
                                    if (resBean instanceof ResConfParameter) {
                                        ResConfParameter confParameter = (ResConfParameter)resBean;
                                        // An error code of "-1" shows join28 and closes the
                                        // prompt; other join failures show join8 and leave the
                                        // prompt open.
                                        if (confParameter.getErrorCode().equals("-1")) {
                                            mActView.onShowToast(R.string.join28);
                                            mActView.onShowCallLine(false, null);
                                            return;
                                        }
                                    }
                                    mActView.onShowToast(R.string.join8);
                                }
                            }
                        });
                    } else {
                        mActView.onShowLoading(false);
                        mActView.onShowToast(R.string.join7);
                    }
                }
            }
        });
    }

    @Override
    public void postNetWorkState(boolean hasWorked) {
        if (null != mFragHomeView) {
            mFragHomeView.onNetWorkState(hasWorked);
        }
    }

    @Override
    public void clickShowBottomBar(boolean show) {
        mActView.onSwitchBottomBar(show);
    }

    @Override
    public void clickJump2Join(String confId) {
        if(null != mFragJoinView)
            mFragJoinView.onAdapterConf(confId, CommunicateWithModel.getCurUserInfo().getNickName(), true);
        SchemeParams schemeParams = new SchemeParams();
        schemeParams.setConfInfo(confId, "", "", false);
        localLaunchAction = new LaunchAction(schemeParams);
        mActView.onSwitchSecondPage(Preconf4LoginContract.ActView.SecondPage.Join, 0L);
    }

    @Override
    public void clickDownloadApk() {
        try {
            Intent downloadIntent = new Intent(Intent.ACTION_VIEW);
            downloadIntent.setData(Uri.parse(CommunicateWithModel.getLastVersion().getHomeUrl()));
            mContext.startActivity(downloadIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the data the user-detail page needs from the page that opened it: the source page plus
     * either a contact entry or a department user. Each constructor sets the other one to null, so
     * only one is ever present.
     */
    class UserDetailData{
        ContactSortModel contactSortModel;
        Preconf4LoginContract.ActView.SecondPage srcPage;
        DeptUser deptUser;

        public UserDetailData(ContactSortModel contactSortModel, Preconf4LoginContract.ActView.SecondPage srcPage) {
            this.contactSortModel = contactSortModel;
            this.srcPage = srcPage;
            deptUser = null;
        }

        public UserDetailData(DeptUser deptUser, Preconf4LoginContract.ActView.SecondPage srcPage) {
            this.deptUser = deptUser;
            this.srcPage = srcPage;
            contactSortModel = null;
        }
    }
}
