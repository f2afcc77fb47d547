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

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;
import com.evsator.yiqi.greendao.DaoManager;
import com.evsator.yiqi.greendao.FileInfo;
import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.ConferenceApplication;
import com.evsator.yiqiphone.activity.base.BasePresenter;
import com.evsator.yiqiphone.activity.preconf.login.Preconf4LoginContract.ActView.SecondPage;
import com.evsator.yiqiphone.activity.preconf.pubjoin.JoinContract;
import com.evsator.yiqiphone.activity.scan.bean.ScanActionContact;
import com.evsator.yiqiphone.activity.scan.bean.ScanActionLogin;
import com.evsator.yiqiphone.activity.scan.bean.ScanActionOrg;
import com.evsator.yiqiphone.activity.scan.bean.ScanActionTool;
import com.evsator.yiqiphone.activity.scan.encode.QRCodeEncoder;
import com.evsator.yiqiphone.bean.CompanyLic;
import com.evsator.yiqiphone.bean.ContactSortModel;
import com.evsator.yiqiphone.bean.LaunchAction;
import com.evsator.yiqiphone.bean.NoticeParams;
import com.evsator.yiqiphone.bean.SchemeParams;
import com.evsator.yiqiphone.jpush.bean.CallLineMessage;
import com.evsator.yiqiphone.luckysheet.LSMsgTool;
import com.evsator.yiqiphone.networkutil.b.NetWorkState;
import com.evsator.yiqiphone.networkutil.b.NetWorkUtils;
import com.evsator.yiqiphone.okhttp.client.RequestCenter;
import com.evsator.yiqiphone.okhttp.client.bean.FileDetails;
import com.evsator.yiqiphone.okhttp.client.bean.RequestSelectFiles;
import com.evsator.yiqiphone.okhttp.client.bean.ResponseSelectFiles;
import com.evsator.yiqiphone.okhttp.client.bean.ResponseUploadCompanyFile;
import com.evsator.yiqiphone.okhttp.client.bean.ResponseUploadFile;
import com.evsator.yiqiphone.util.CacheConstants;
import com.evsator.yiqiphone.util.CalendarReminderUtils;
import com.evsator.yiqiphone.util.EasyPermissions;
import com.evsator.yiqiphone.util.PhoneUtil;
import com.evsator.yiqiphone.util.PinyinComparator;
import com.evsator.yiqiphone.util.PinyinToolkit;
import com.google.gson.Gson;
import com.prirozo.conference.domain.ConfHistory;
import com.prirozo.conference.http.CommunicateWithModel;
import com.prirozo.conference.http.bean.ResAttendee;
import com.prirozo.conference.http.bean.ResBean;
import com.prirozo.conference.http.bean.ResCompanyInfo;
import com.prirozo.conference.http.bean.ResCompanyName;
import com.prirozo.conference.http.bean.ResCompanyNotice;
import com.prirozo.conference.http.bean.ResConfHistory;
import com.prirozo.conference.http.bean.ResConfInfo;
import com.prirozo.conference.http.bean.ResConfNotice;
import com.prirozo.conference.http.bean.ResConfParameter;
import com.prirozo.conference.http.bean.ResContact;
import com.prirozo.conference.http.bean.ResContactNotice;
import com.prirozo.conference.http.bean.ResCreateResult;
import com.prirozo.conference.http.bean.ResLsUrl;
import com.prirozo.conference.http.bean.ResPhoneUser;
import com.prirozo.conference.http.bean.ResQr;
import com.prirozo.conference.http.bean.ResQrAction;
import com.prirozo.conference.http.bean.ResServerTime;
import com.prirozo.conference.http.bean.ResSiteInfo;
import com.prirozo.conference.http.bean.ResUserInfo;
import com.prirozo.conference.http.bean.ResVersion;
import com.prirozo.conference.http.bean.cloud.CloudDiskInfo;
import com.prirozo.conference.http.bean.cloud.CloudFileDetail;
import com.prirozo.conference.http.bean.cloud.ResCompanyCloudFiles;
import com.prirozo.conference.http.bean.department.CompanyLocalDept;
import com.prirozo.conference.http.bean.department.DeptInfo;
import com.prirozo.conference.http.bean.department.DeptUser;
import com.prirozo.conference.http.itf.ICommunicateResult;
import com.prirozo.conference.log.YiQiLogger;
import com.prirozo.conference.util.CharacterParser;
import com.prirozo.conference.util.FileUtil;
import com.prirozo.conference.util.StringUtil;
import com.prirozo.okhttp.download.DownloadListener;
import com.prirozo.okhttp.exception.OkHttpException;
import com.prirozo.okhttp.listener.DisposeDataListener;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

public class Preconf4LoginPresenter extends BasePresenter implements Preconf4LoginContract.Presenter {

    private List<ConfHistory> confHistories; // 最近会议
    /**
     * Last dot state from postFragCloudDotState, starting at 0; it is kept so postFragCloudInit
     * can replay it to a fragment attached later.
     */
    private int cloudDotState = 0;
    /**
     * Set to false by clickSet2Company before the company tab opens.
     *
     * Set to true by clickAcc2Company; clickCompanyTabBack reads it to return to the Account page
     * rather than the Empty page.
     */
    private boolean isFromAcc = false;
    // 设置二级页的目标页面
    /**
     * Tells the SetNext page which sub-page to show; it starts as Feedback and is written before
     * every switch to SetNext.
     *
     * The page the settings-detail fragment opens on. postFragSetNextReady reads it, and it starts
     * as Feedback.
     */
    private Preconf4LoginContract.FragSetNextView.Page targetSetNextPage = Preconf4LoginContract.FragSetNextView.Page.Feedback;

    /**
     * Last department picked from the contact tab; read by postFragContactDeptReady and kept until
     * another non-null department replaces it.
     */
    private DeptInfo curCheckDept;
    /**
     * Conference handed to the detail fragment on its next ready call, then cleared, so later
     * ready calls fall back to onFillLast.
     */
    private ResConfInfo curDeatilConf;
    /**
     * curModifyConf is filled by clickHomeEdit and by the owner branch of clickHomeDelete;
     * curSpecialConf is filled by clickHomeConfSpecial.
     *
     * Conference waiting to be shown in the modify fragment; postFragModifyReady fills it into the
     * view and then sets it to null, so it is applied only once.
     */
    private ResConfInfo curModifyConf;
    /**
     * Conference handed to the special fragment once on its next ready call, then cleared; later
     * ready calls only re-initialise the fragment.
     */
    private ResConfInfo curSpecialConf;
    /**
     * curInviteConf is filled by clickHomeInvite and curDeatilConf by clickHomeClickList, each
     * before its matching page switch.
     *
     * Conference waiting for the invite fragment. postFragConfInviteReady consumes it once and
     * then nulls it, so a later ready call does not refill the fragment with the same conference.
     */
    private ResConfInfo curInviteConf;
    /**
     * Kept with the narrower ActView type so that activity-specific callbacks can be called
     * without casting the base view.
     *
     * The hosting activity view; every page switch, toast and loading indicator in this presenter
     * goes through it.
     *
     * Activity view; every callback here calls it without a null check, so it must be set before
     * any click or post method runs.
     *
     * Activity-level view used for page switching, toasts, the scan screen, the overlay request
     * and the update dialog; this class reads it but never assigns it.
     *
     * Activity-level view that receives toasts, the loading state, logout, share and second-page
     * switches; every handler dereferences it without a null check.
     *
     * The activity view. Almost every flow uses it for the loading indicator, toasts, logout and
     * the invalid-ticket notice.
     *
     * Host activity view that every request handler uses to show or hide loading, show toasts and
     * switch pages, so it must be set before any click method runs.
     *
     * Activity-level view shared by every flow here, used for the loading indicator, toasts, the
     * VIP pay screen and switching the second page.
     *
     * Activity-level view used for loading indicators, toasts and page switches that all fragments
     * share.
     */
    protected Preconf4LoginContract.ActView mActView;

    // fragment views
    /**
     * Fragment views stay null until their fragment registers through its setter; clickBackPressed
     * skips any that are still null.
     *
     * Home fragment view; read by postHomeConfNoticeUpdate, which guards it, and by the error
     * branch of clickHomeStartConf.
     *
     * Fragment views stay null until their set method runs; the set, home and contact views are
     * null-checked inside callbacks, while the others are dereferenced directly, so their set
     * method must run before their ready or click methods.
     */
    private Preconf4LoginContract.FragHomeView mFragHomeView;
    private JoinContract.FragJoinView mFragJoinView = null;
    private Preconf4LoginContract.FragAccountView mFragAccountView;
    private Preconf4LoginContract.FragCloudView mFragCloudView;
    // frag预览下载部分
    private Preconf4LoginContract.FragCloudPreviewView mFragCloudPreviewView;
    // frag云盘excel预览
    private Preconf4LoginContract.FragCloudExcelView mFragCloudExcelView;
    private Preconf4LoginContract.FragCloudVideoView mFragCloudVideoView;
    // 云文件下载相关
    /**
     * A pending HTTP call; click2Home cancels it and clears the field.
     *
     * Holds the running preview download so clickFragCloudPreviewCancel can cancel it; it is
     * overwritten by each new preview request.
     *
     * Handle of the video download most recently started by postFragCloudVideoReady; each new
     * download overwrites it.
     */
    protected Call downingCall;
    /**
     * Preview selection: after a preview click at most one of these two is non-null, because each
     * overload sets its own field and clears the other, so a later reader can tell which space the
     * file came from.
     */
    private CloudFileDetail companyPreviewFile;
    /**
     * The file to preview comes from one of two fields: a personal file checked first, or a
     * company file used only when the personal one is null.
     *
     * When both preview files are set, the personal one wins, because both ready methods test it
     * first.
     */
    private FileDetails persionPreviewFile;
    // frag上传部分
    private Preconf4LoginContract.FragUploadView mFragUploadView;
    //会议安排界面
    private Preconf4LoginContract.FragScheduleView mFragScheduleView;

    /**
     * Only read after a null check, so the cache refresh still works when no settings view is
     * attached.
     */
    private Preconf4LoginContract.FragSetView mFragSetView;
    // frag缓存部分
    private Preconf4LoginContract.FragCacheView mFragCacheView;
    private Preconf4LoginContract.FragConfDetailView mFragConfDetailView = null;
    /*modify conf*/
    private Preconf4LoginContract.FragModifyView mFragModifyView;
    private Preconf4LoginContract.FragSpecialView mFragConfSpecialView;
    //邀请成员界面
    private Preconf4LoginContract.FragConfInviteView mFragConfInviteView;
    /**
     * Contact tab view; the only shown use that checks it for null is postFragContactNoticeUpdate.
     */
    private Preconf4LoginContract.FragContactView mFragContactView;
    /*Contact Notice*/
    private Preconf4LoginContract.FragContactNoticeView mFragContactNoticeView;
    private Preconf4LoginContract.FragContactDeptView mFragContactDeptView;
    /*User Detail*/
    /**
     * Receives contact data, warnings and result notices for the user detail page driven by
     * userDetailData.
     */
    private Preconf4LoginContract.FragUserDetailView mFragUserDetailView;
    private Preconf4LoginContract.FragContactPersonView mFragContactPersonView;
    private Preconf4LoginContract.FragContactSearchView mFragContactSearchView;
    private Preconf4LoginContract.FragContactAddView mFragContactAddView;
    private Preconf4LoginContract.FragSetNextView mFragSetNextView;
    //确认通知界面
    private Preconf4LoginContract.FragConfNoticeView mFragConfNoticeView;
    //历史会议界面
    private Preconf4LoginContract.FragConfHistoryView mFragConfHistoryView;
    private Preconf4LoginContract.FragCompanyInviteView mFragCompanyInviteView;
    /*Address Book*/
    private Preconf4LoginContract.FragAddreBookView mFragAddreBookView;
    private Preconf4LoginContract.FragCompanyTabView mFragCompanyTabView;
    private Preconf4LoginContract.FragCompanyAuthView mFragCompanyAuthView;

    /**
     * The second page that opened contact search, recorded by clickHome2ContactSearch just before
     * switching to ContactSearch.
     *
     * Source page for the search screen; consumed by postFragContactSearchReady.
     */
    private Preconf4LoginContract.ActView.SecondPage searchSrcPage;
    // 需要用上一页部分信息请求数据的额外数据
    // frag联系人部分
    /**
     * Set just before each switch to SecondPage.UserDetail and replaced on every new selection.
     */
    private UserDetailData userDetailData;
    // 启动项
    /**
     * Pending launch request; it is only acted on after the friend-request list has loaded, and it
     * is set to null once it has pointed the view at a notice.
     */
    protected LaunchAction localLaunchAction = null;
    /**
     * Upload target flag, true by default: true after clickFragCloud2UploadPersion, false after
     * clickFragCloud2Upload. Both open the same Upload page with 0, so this flag is the only
     * difference between the two actions.
     */
    private boolean isUploadPersion = true;
    // 扫码邀请数据存放
    /**
     * Cleared to null each time the invite page is opened from the contact tab.
     *
     * Chooses the mode of postFragCompanyInviteReady: when null it shows the current company's
     * invite QR, and when non-null it shows a join request for the scanned company.
     */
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
     *
     * Pairs the person to show on the user detail page with the second page that opened it. The
     * constructor used decides which source is set: one of contactSortModel and deptUser holds the
     * person and the other is forced to null.
     */
    class UserDetailData{
        ContactSortModel contactSortModel;
        Preconf4LoginContract.ActView.SecondPage srcPage;
        DeptUser deptUser;

        /**
         * Built for address-book contacts; deptUser is left null.
         */
        public UserDetailData(ContactSortModel contactSortModel, Preconf4LoginContract.ActView.SecondPage srcPage) {
            this.contactSortModel = contactSortModel;
            this.srcPage = srcPage;
            deptUser = null;
        }

        /**
         * Built for department users; contactSortModel is left null.
         */
        public UserDetailData(DeptUser deptUser, Preconf4LoginContract.ActView.SecondPage srcPage) {
            this.deptUser = deptUser;
            this.srcPage = srcPage;
            contactSortModel = null;
        }
    }

/*
 * Presenter for the signed-in pre-conference screens. It turns clicks from the activity and its
 * many fragment views into second-page switches on the activity view, and into asynchronous server
 * calls through CommunicateWithModel. Each fragment registers itself through a setter, as
 * setFragHomeView shows; the setter keeps the reference and hands this presenter back. Conference
 * actions on the home list first fetch the conference again by id. The result then either triggers
 * a list refresh or is stored in one of the cur*Conf fields before the page switch, so the target
 * page can read it. Back presses are offered to the registered fragments in a fixed priority
 * order.
 */
    @Override
    public boolean clickBackPressed() {
        if (mFragContactSearchView != null) {
            if (mFragContactSearchView.onHasViewBack()) {
                return true;
            }
        }
        if (mFragConfInviteView != null) {
            if (mFragConfInviteView.onHasViewBack()) {
                return true;
            }
        }
        if (mFragConfDetailView != null) {
            if (mFragConfDetailView.onHasViewBack()) {
                return true;
            }
        }
        if (mFragConfSpecialView != null) {
            if (mFragConfSpecialView.onHasViewBack()) {
                return true;
            }
        }
        if (mFragCompanyTabView != null) {
            if (mFragCompanyTabView.onHasViewBack()) {
                return true;
            }
        }
        if (mFragCompanyInviteView != null) {
            if (mFragCompanyInviteView.onHasViewBack()) {
                return true;
            }
        }
        if (mFragCompanyAuthView != null) {
            if (mFragCompanyAuthView.onHasViewBack()) {
                return true;
            }
        }
        if (mFragUploadView != null) {
            if (mFragUploadView.onHasViewBack()) {
                return true;
            }
        }
        if (mFragCacheView != null) {
            if (mFragCacheView.onHasViewBack()) {
                return true;
            }
        }
        if (mFragCloudPreviewView != null) {
            if (mFragCloudPreviewView.onHasViewBack()) {
                return true;
            }
        }
        if (mFragCloudExcelView != null) {
            if (mFragCloudExcelView.onHasViewBack()) {
                return true;
            }
        }
        if (mFragCloudVideoView != null) {
            if (mFragCloudVideoView.onHasViewBack()) {
                return true;
            }
        }
        if (mFragAccountView != null) {
            if (mFragAccountView.onHasViewBack()) {
                return true;
            }
        }
        if (mFragSetNextView != null) {
            if (mFragSetNextView.onHasViewBack()) {
                return true;
            }
        }
        if (mFragSetView != null) {
            if (mFragSetView.onHasViewBack()) {
                return true;
            }
        }
        if (mFragConfNoticeView != null) {
            if (mFragConfNoticeView.onHasViewBack()) {
                return true;
            }
        }
        if (mFragConfHistoryView != null) {
            if (mFragConfHistoryView.onHasViewBack()) {
                return true;
            }
        }
        if (mFragJoinView != null) {
            if (mFragJoinView.onHasViewBack()) {
                return true;
            }
        }
        if (mFragModifyView != null) {
            if (mFragModifyView.onHasViewBack()) {
                return true;
            }
        }
        if (mFragScheduleView != null) {
            if (mFragScheduleView.onHasViewBack()) {
                return true;
            }
        }
        if (mFragAddreBookView != null) {
            if (mFragAddreBookView.onHasViewBack()) {
                return true;
            }
        }
        if (mFragUserDetailView != null) {
            if (mFragUserDetailView.onHasViewBack()) {
                return true;
            }
        }
        if (mFragContactAddView != null) {
            if (mFragContactAddView.onHasViewBack()) {
                return true;
            }
        }
        if (mFragContactNoticeView != null) {
            if (mFragContactNoticeView.onHasViewBack()) {
                return true;
            }
        }
        if (mFragContactDeptView != null) {
            if (mFragContactDeptView.onHasViewBack()) {
                return true;
            }
        }
        if (mFragContactPersonView != null) {
            if (mFragContactPersonView.onHasViewBack()) {
                return true;
            }
        }
        if (mFragContactView != null) {
            if (mFragContactView.onHasViewBack()) {
                return true;
            }
        }
        if (mFragCloudView != null) {
            if (mFragCloudView.onHasViewBack()) {
                return true;
            }
        }
        if (mFragHomeView != null) {
            if (mFragHomeView.onHasViewBack()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void clickShowVip() {
        mActView.onShowVipPay();
    }

    @Override
    public void click2Scan() {
        mActView.onShowScan();
    }

    @Override
    public void click2Home() {
        // Any pending call is cancelled and the field cleared before leaving, so that request does
        // not keep running once the user is back on the home page.
        if (downingCall != null) {
            downingCall.cancel();
            downingCall = null;
        }
        // Switching to SecondPage.Empty is how this presenter returns home; every switch in this
        // presenter passes 0 as the second argument.
        mActView.onSwitchSecondPage(SecondPage.Empty, 0);
    }

    @Override
    public void click2Homepage() {
        // Copies the home URL from CommunicateWithModel.getLastVersion() to the clipboard as plain
        // text, then shows the R.string.invite7 toast.
        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("Label", CommunicateWithModel.getLastVersion().getHomeUrl()));
        mActView.onShowToast(R.string.invite7);
    }

    @Override
    public void clickConfirmLogout() {
        // Order: the account logout runs first, then the analytics profile sign-off, and only then
        // does the view carry out its logout.
        doLogoutAcc(mContext);
        MobclickAgent.onProfileSignOff();
        mActView.onLogout();
    }

    @Override
    public void setFragHomeView(Preconf4LoginContract.FragHomeView view) {
        mFragHomeView = view;
        // Handing the presenter back lets the fragment route its clicks to this class.
        view.setPresenter(this);
    }

    @Override
    public void postFragHomeReady() {
        // Requires mFragHomeView to be registered already, and current user info with non-null
        // company info. The fragment is initialised before any data is pushed into it.
        mFragHomeView.onInitFrag();

        ResUserInfo resUserInfo = CommunicateWithModel.getCurUserInfo();

        // Sends the staff flag, the VIP flag and the chosen company's name; when no company is
        // chosen, the name passed is an empty string.
        mFragHomeView.onDataCompany(resUserInfo.isCompanyStaff(), resUserInfo.getCompanyInfo().isVip(), resUserInfo.getCompanyInfo().getCurChosedCompany() != null ? resUserInfo.getCompanyInfo().getCurChosedCompany().name : "");

        int type = NetWorkUtils.getAPNType(mContext);
        // Any APN type other than 0 is reported to the home view as connected.
        mFragHomeView.onNetWorkState(type != 0);
        // The conference list is fetched only for a positive user id, but the notice update below
        // always runs.
        if (CommunicateWithModel.getCurUserInfo().getUserId() > 0) {
            getConfListData(true);
        }
        postHomeConfNoticeUpdate();
    }

    @Override
    public void clickHomeRefresh() {
        // Same refresh steps as postFragHomeReady, without re-initialising the fragment or
        // resending company and network state.
        if (CommunicateWithModel.getCurUserInfo().getUserId() > 0) {
            getConfListData(true);
        }
        postHomeConfNoticeUpdate();
    }

    @Override
    public void clickHome2Join() {
        mActView.onSwitchSecondPage(SecondPage.Join, 0);
    }

    @Override
    public void clickHome2Instant() {
        // Snapshots the current camera and microphone settings into the application's temp fields
        // before the instant conference is created.
        ConferenceApplication.isCamAbleTemp = CommunicateWithModel.getCameraAble();
        ConferenceApplication.isMicAbleTemp = CommunicateWithModel.getMicAble();
        mActView.onShowLoading(true);
        // Two chained calls. First an instant conference is created, named by the user's nickname
        // followed by the R.string.schedule14 text. Then it is started with the returned id and
        // password. A ResConfParameter from the start call goes to joinConf. Every branch that
        // stops the chain hides the loading indicator. When checkError reports an error, the
        // callback returns at once.
        CommunicateWithModel.doInstantConf(CommunicateWithModel.getCurUserInfo().getNickName() + mContext.getResources().getString(R.string.schedule14), new ICommunicateResult() {
            @Override
            public void onRes(String func, ResBean res, List<ResBean> list) {
                if (checkError(res, false)) return;
                // Success needs both error codes to be zero and the response to be a ResConfInfo;
                // the id and password of that response feed doStartConf.
                if (res.getErrCode() == 0 && res.getResErrCode() == 0 && res instanceof ResConfInfo) {
                    final ResConfInfo resConfInfo = (ResConfInfo) res;
                    CommunicateWithModel.doStartConf(resConfInfo.getId(), resConfInfo.getConfPassword(), CommunicateWithModel.getCurUserInfo().getNickName(), new ICommunicateResult() {
                        @Override
                        public void onRes(String func, ResBean res, List<ResBean> list) {
                            if (checkError(res, false)) return;
                            if (res instanceof ResConfParameter) {
                                joinConf((ResConfParameter) res);
                            } else {
                                mActView.onShowLoading(false);
                            }
                        }
                    });
                } else if (res.getResErrResult().equals("0x10002") || res.getResErrResult().equals("-10002")) {
                    // Each listed error result, and the final else, only hides the loading
                    // indicator; no message is shown from this callback.
                    mActView.onShowLoading(false);
                } else if (res.getResErrResult().equals("0x10003") || res.getResErrResult().equals("-10003")) {
                    mActView.onShowLoading(false);
                } else if (res.getResErrResult().equals("0x20304") || res.getResErrResult().equals("-20304")) {
                    mActView.onShowLoading(false);
                }else {
                    mActView.onShowLoading(false);
                }
            }
        });
    }

    @Override
    public void clickHome2Schedule() {
        mActView.onSwitchSecondPage(SecondPage.Schedule, 0);
    }

    @Override
    public void clickHome2ConfNotice() {
        mActView.onSwitchSecondPage(SecondPage.ConfNotice, 0);
    }

    @Override
    public void clickHome2ConfHistory() {
        mActView.onSwitchSecondPage(SecondPage.ConfHistory, 0);
    }

    @Override
    public void clickHome2AddressBook() {
        mActView.onSwitchSecondPage(SecondPage.AddressBook, 0);
    }

    @Override
    public void clickHome2ContactAdd() {
        mActView.onSwitchSecondPage(SecondPage.ContactAdd, 0);
    }

    @Override
    public void clickHome2ContactSearch(SecondPage srcPage) {
        searchSrcPage = srcPage;
        mActView.onSwitchSecondPage(SecondPage.ContactSearch, 0);
    }

    @Override
    public void clickHome2UserDetail(ContactSortModel contactSortModel, SecondPage srcPage) {
        // A contact with a null or empty phone is ignored: no detail data is stored and the page
        // does not change.
        if (contactSortModel != null && contactSortModel.getPhone() != null && !contactSortModel.getPhone().equals("")) {
            userDetailData = new UserDetailData(contactSortModel, srcPage);
            mActView.onSwitchSecondPage(SecondPage.UserDetail, 0);
        }
    }

    @Override
    public void clickHome2UserDetail(DeptUser deptUser, SecondPage srcPage) {
        // A null department user is ignored in the same way.
        if (deptUser != null) {
            userDetailData = new UserDetailData(deptUser, srcPage);
            mActView.onSwitchSecondPage(SecondPage.UserDetail, 0);
        }
    }

    @Override
    public void clickHomeClickList(String confId) {
        // Fetches the conference again by id under the "func_confinfo4modify" tag. Status "2"
        // shows the R.string.join10 toast and refreshes the list instead of opening the page. Any
        // other status stores the result in curDeatilConf and opens ConfDetail.
        mActView.onShowLoading(true);
        CommunicateWithModel.doGetConfInfo(confId, "func_confinfo4modify", new ICommunicateResult() {
            @Override
            public void onRes(String func, ResBean res, List<ResBean> list) {
                if (checkError(res, false)) return;
                ResConfInfo resConfInfo = (ResConfInfo) res;
                if (resConfInfo.getStatus().equals("2")) {
                    mActView.onShowLoading(false);
                    mActView.onShowToast(R.string.join10);
                    getConfListData(true);
                } else {
                    mActView.onShowLoading(false);
                    // Stored before the switch, so the value is in place by the time the
                    // ConfDetail page is shown.
                    curDeatilConf = resConfInfo;
                    mActView.onSwitchSecondPage(SecondPage.ConfDetail, 0);
                }
            }
        });
    }

    @Override
    public void clickHomeConfirm2Invite(String confId) {
        mActView.onShowLoading(true);
        CommunicateWithModel.doGetConfInfo(confId, "func_confinfo4modify", new ICommunicateResult() {
            @Override
            public void onRes(String func, ResBean res, List<ResBean> list) {
                if (checkError(res, false)) return;
                ResConfInfo resConfInfo = (ResConfInfo) res;
                if (resConfInfo.getStatus().equals("2")) {
                    mActView.onShowLoading(false);
                    mActView.onShowToast(R.string.join10);
                } else {
                    mActView.onShowLoading(false);
                    mFragHomeView.onConfinfo4Invite(resConfInfo);
                }
            }
        });
    }

    @Override
    public void clickHomeConfSpecial(String confId) {
        mActView.onShowLoading(true);
        CommunicateWithModel.doGetConfInfo(confId, "func_confinfo4modify", new ICommunicateResult() {
            @Override
            public void onRes(String func, ResBean res, List<ResBean> list) {
                if (checkError(res, false)) return;
                ResConfInfo resConfInfo = (ResConfInfo) res;
                if (resConfInfo.getStatus().equals("2")) {
                    mActView.onShowLoading(false);
                    mActView.onShowToast(R.string.join10);
                    getConfListData(true);
                } else {
                    mActView.onShowLoading(false);
                    curSpecialConf = resConfInfo;
                    mActView.onSwitchSecondPage(SecondPage.ConfSpecial, 0);
                }
            }
        });
    }

    @Override
    public void clickHomeInvite(String confId) {
        mActView.onShowLoading(true);
        CommunicateWithModel.doGetConfInfo(confId, "func_confinfo4modify", new ICommunicateResult() {
            @Override
            public void onRes(String func, ResBean res, List<ResBean> list) {
                if (checkError(res, false)) return;
                ResConfInfo resConfInfo = (ResConfInfo) res;
                if (resConfInfo.getStatus().equals("2")) {
                    mActView.onShowLoading(false);
                    mActView.onShowToast(R.string.join10);
                    getConfListData(true);
                } else {
                    mActView.onShowLoading(false);
                    curInviteConf = resConfInfo;

                    mActView.onSwitchSecondPage(SecondPage.ConfInvite, 0);
                }
            }
        });

    }

    @Override
    public void clickHomeEdit(String confId) {
        mActView.onShowLoading(true);
        CommunicateWithModel.doGetConfInfo(confId, "func_confinfo4modify", new ICommunicateResult() {
            @Override
            public void onRes(String func, ResBean res, List<ResBean> list) {
                if (checkError(res, false)) return;
                ResConfInfo resConfInfo = (ResConfInfo) res;
                if (resConfInfo.getStatus().equals("2")) {
                    mActView.onShowLoading(false);
                    mActView.onShowToast(R.string.join10);
                    getConfListData(true);
                } else if (resConfInfo.getStatus().equals("1")) {
                    mActView.onShowLoading(false);
                    mActView.onShowToast(R.string.main_14);
                    getConfListData(true);
                } else {
                    mActView.onShowLoading(false);
                    curModifyConf = resConfInfo;
                    mActView.onSwitchSecondPage(SecondPage.Modify, 0);
                }
            }
        });
    }

    @Override
    public void clickHomeDelete(String confId) {
        mActView.onShowLoading(true);
        CommunicateWithModel.doGetConfInfo(confId, "func_confinfo4del", new ICommunicateResult() {
            @Override
            public void onRes(String func, ResBean res, List<ResBean> list) {
                if (checkError(res, false)) return;
                ResConfInfo resConfInfo = (ResConfInfo) res;
                if (resConfInfo.getStatus().equals("2")) {
                    mActView.onShowLoading(false);
                    mActView.onShowToast(R.string.join10);
                    getConfListData(true);
                } else if(!resConfInfo.isMine()) {
                    // Not the owner: only remove the current user from the attendees
                    CommunicateWithModel.doDelAttendee(resConfInfo.getId(), new ArrayList<Integer>() {
                        {
                            // The removal list holds only the current user's id, built with a
                            // double-brace initialiser.
                            add(CommunicateWithModel.getCurUserInfo().getUserId());
                        }
                    }, new ICommunicateResult() {
                        @Override
                        public void onRes(String func, ResBean res, List<ResBean> list) {
                            // This inner callback calls checkError with true, while every other
                            // callback in this presenter passes false.
                            if (checkError(res, true)) return;
                            // A zero result code shows the centred R.string.deletesucc toast and
                            // refreshes the list; otherwise the server's error message is shown as
                            // a toast.
                            if (res.getResErrCode() == 0) {
                                mActView.onShowCenterToast(R.string.deletesucc);
                                getConfListData(true);
                            } else {
                                mActView.onShowToast(res.getResErrMsg());
                            }
                        }
                    });
                }else if (resConfInfo.getStatus().equals("1")) {
                    mActView.onShowLoading(false);
                    mActView.onShowToast(R.string.main_14);
                    getConfListData(true);
                } else {
                    // Owner path: the conference is kept in curModifyConf, then deletion is handed
                    // to clickHomeDelConf with its id.
                    curModifyConf = resConfInfo;
                    clickHomeDelConf(resConfInfo.getId());
                }
            }
        });
    }

/*
 * Presenter for the screen shown after login, driving the home conference list, the company and
 * personal cloud-file tabs and the contact tab. User actions arrive as click and post calls, go
 * out through CommunicateWithModel or RequestCenter, and come back on callbacks that update the
 * activity view and whichever fragment views are attached. Fragment views are attached later
 * through their setters, so most callbacks check them for null before use. The state shared
 * between calls is small: the cloud dot state, the upload target flag and the one file chosen for
 * preview, which the page opened next relies on.
 */
    @Override
    public void clickHomeCopy(ResConfInfo itemData) {
        // A null item does nothing: no text is built and the clipboard keeps its current content.
        if (itemData==null){
            return;
        }
        // A new formatter is made on each call; the planned start is printed as year/month/day
        // then hour:minute.
        SimpleDateFormat sf=new SimpleDateFormat("yyyy/MM/dd HH:mm");
        StringBuffer sbcopy=new StringBuffer();
        sbcopy.append(itemData.getHostDisplayName());
        sbcopy.append(mContext.getResources().getString(R.string.invite1));
        sbcopy.append("\n");
        sbcopy.append(mContext.getResources().getString(R.string.invite2));
        sbcopy.append(itemData.getName());
        sbcopy.append("\n");
        // getDuration must hold a plain integer string, because parseInt throws on anything else
        // and the copy stops before the clipboard is touched.
        int duration=Integer.parseInt(itemData.getDuration());
        // The start-time and length lines appear only below 144000; at 144000 or more both are
        // left out and the text goes straight to the conference number.
        if (duration<144000){//时长达到144000时不展示时间和时长
            sbcopy.append(mContext.getResources().getString(R.string.invite3));
            sbcopy.append(sf.format(itemData.getStartDatePlan()));
            sbcopy.append("\n");
            sbcopy.append(mContext.getResources().getString(R.string.invite3_1));
            // The length is the duration divided by 60 with one decimal, so a duration of 90
            // prints as 1.5 and 45 prints as 0.8.
            sbcopy.append(String.format("%.1f",(float)duration*1.0f/60.0f));
            sbcopy.append(mContext.getResources().getString(R.string.invite13));
            sbcopy.append("\n");
        }
        sbcopy.append(mContext.getResources().getString(R.string.invite4));
        sbcopy.append(StringUtil.splitConfNum(itemData.getId()));
        sbcopy.append("\n");
        // The password line appears only when the password is neither null nor blank, so a
        // conference without one gets no empty password line.
        if (!StringUtil.isNullOrBlank(itemData.getConfPassword())) {
            sbcopy.append(mContext.getResources().getString(R.string.invite5));
            sbcopy.append(itemData.getConfPassword());
            sbcopy.append("\n");
        }
        // The extra blank line separates the conference details from the join link block.
        sbcopy.append("\n");
        sbcopy.append(mContext.getResources().getString(R.string.invite6));
        sbcopy.append(itemData.getShortJoinUrl());
        sbcopy.append("\n");
        sbcopy.append(mContext.getResources().getString(R.string.invite12));
        // The text is copied as plain text under the fixed label "Label", replacing the current
        // primary clip, and toast invite7 confirms it.
        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("Label", sbcopy.toString());
        cmb.setPrimaryClip(mClipData);
        mActView.onShowToast(R.string.invite7);
    }

    @Override
    public void clickHomeDelConf(String tag) {
      // Only a non-null tag of exactly eight characters sends the delete request; any other tag
      // returns silently with no toast, unlike clickHomeStartConf.
      if (tag!=null&&!tag.equals("")&&tag.length()==8){
          CommunicateWithModel.doDeleteConf(tag, new ICommunicateResult() {
              @Override
              public void onRes(String s, ResBean resBean, List<ResBean> list) {
                  // When checkError returns true, handling ends here, so the branches below only
                  // see responses it let through.
                  if(checkError(resBean,true)){
                      return;
                  }
                  // Success, result "-10" and result "-1" each show their own toast and then
                  // reload the list with getConfListData(true); any other failure only shows the
                  // server message and leaves the list as it was.
                  if (resBean.getResErrCode() == 0) {
                      mActView.onShowCenterToast(R.string.deletesucc);
                      getConfListData(true);
                  } else if (resBean.getResErrResult()!=null && resBean.getResErrResult().equals("-10")) {
                      mActView.onShowToast(R.string.join10);
                      getConfListData(true);
                  } else if (resBean.getResErrResult()!=null && resBean.getResErrResult().equals("-1")){
                      mActView.onShowToast(R.string.join13);
                      getConfListData(true);
                  } else {
                      mActView.onShowToast(resBean.getResErrMsg());
                  }

              }
          });
      }
    }

    /**
     * 开始会议
     * @param tag
     */
    @Override
    public void clickHomeStartConf(String tag) {
        // The same eight-character rule as delete, but here a bad tag shows toast main_13.
        if (tag == null || tag.equals("")||tag.length()!=8) {
            mActView.onShowToast(R.string.main_13);
            return;
        }
        // The current camera and mic settings are copied into ConferenceApplication's temp fields
        // before any request, so they are captured even if the start fails later.
        ConferenceApplication.isCamAbleTemp=CommunicateWithModel.getCameraAble();
        ConferenceApplication.isMicAbleTemp=CommunicateWithModel.getMicAble();
        // Loading is turned on here, and every failure branch below turns it off again; the
        // success branches hand over to joinConf without turning it off in this method.
        mActView.onShowLoading(true);

        //获取会议详细信息
        CommunicateWithModel.doGetConfInfo4Start(tag, new ICommunicateResult() {
            @Override
            public void onRes(String s, ResBean resBean, List<ResBean> list) {
                if(checkError(resBean,false)){
                    return;
                }
                // Three nested steps follow: fetch the conference info, decide by status, host and
                // lock, then start or join. A non-zero code at this first step hides loading and
                // shows the server message as a warning on the home fragment.
                if (resBean.getResErrCode() == 0) {
                    if (resBean instanceof ResConfInfo) {
                        // The current user id is turned into a string so it can be compared with
                        // the host id string.
                        String uid = String.valueOf(CommunicateWithModel.getCurUserInfo().getUserId());
                        ResConfInfo confInfo = (ResConfInfo) resBean;
                        // Status "2" is checked before the role, so host and guests alike only get
                        // toast join15 and no further request is sent.
                        if (confInfo.getStatus().equals("2")) {//状态为2时不做操作直接提示
                            mActView.onShowLoading(false);
                            mActView.onShowToast(R.string.join15);
                        } else {
                            // When the host id matches, the conference is started with its id, its
                            // password and the user's nickname; the lock flag and status "1" are
                            // not checked on this path.
                            if (confInfo.getHostID().equals(uid)) {//主持人，启动会议
                                CommunicateWithModel.doStartConf(confInfo.getId(), confInfo.getConfPassword(), CommunicateWithModel.getCurUserInfo().getNickName(),
                                        new ICommunicateResult() {
                                            @Override
                                            public void onRes(String s, ResBean resBean, List<ResBean> list) {
                                                if(checkError(resBean,false)){
                                                    return;
                                                }
                                                if (resBean.getResErrCode() == 0) {
                                                    if (resBean instanceof ResConfParameter) {
                                                        joinConf((ResConfParameter) resBean);
                                                    }
                                                } else {
                                                    // A start failure with result "-18" shows join29,
                                                    // "-10" shows join10, and anything else shows join8;
                                                    // every case hides loading first.
                                                    if (resBean.getResErrResult().equals("-18")){
                                                        mActView.onShowLoading(false);
                                                        mActView.onShowToast(R.string.join29);
                                                    } else if (resBean.getResErrResult().equals("-10")) {
                                                        mActView.onShowLoading(false);
                                                        mActView.onShowToast(R.string.join10);
                                                    } else {
                                                        //启动失败
                                                        mActView.onShowLoading(false);
                                                        mActView.onShowToast(R.string.join8);
                                                    }
                                                }
                                            }
                                        });
                            } else {//非主持人
                                // For a guest, a locked conference shows alert main_44 with an
                                // empty second text and sends no join request.
                                if (confInfo.isLocked()) { //如果是锁定状态
                                    mActView.onShowLoading(false);
                                    mActView.onShowAlert(mContext.getResources().getString(R.string.main_44), "");
                                } else{
                                    // A guest joins when the status is "1", or else when the
                                    // conference type is "2"; both paths send the same doJoinConf
                                    // request with identical handling, and a failed join shows
                                    // join8.
                                    if (confInfo.getStatus().equals("1")) {//状态为1时参加会议
                                        CommunicateWithModel.doJoinConf(confInfo.getId(),confInfo.getConfPassword(),CommunicateWithModel.getCurUserInfo().getNickName(),
                                                new ICommunicateResult() {
                                            @Override
                                            public void onRes(String s, ResBean resBean, List<ResBean> list) {
                                                if(checkError(resBean,false)){
                                                    return;
                                                }
                                                if (resBean.getResErrCode() == 0) {
                                                    if (resBean instanceof ResConfParameter) {
                                                        joinConf((ResConfParameter) resBean);
                                                    }
                                                } else {
                                                    mActView.onShowLoading(false);
                                                    mActView.onShowToast(R.string.join8);
                                                }
                                            }
                                        });
                                    } else if (confInfo.getConfType().equals("2")) { //会议类型为2时也参加会议
                                        CommunicateWithModel.doJoinConf(confInfo.getId(),confInfo.getConfPassword(),CommunicateWithModel.getCurUserInfo().getNickName(),
                                                new ICommunicateResult() {
                                                    @Override
                                                    public void onRes(String s, ResBean resBean, List<ResBean> list) {
                                                        if(checkError(resBean,false)){
                                                            return;
                                                        }
                                                        if (resBean.getResErrCode() == 0) {
                                                            if (resBean instanceof ResConfParameter) {
                                                                joinConf((ResConfParameter) resBean);
                                                            }
                                                        } else {
                                                            mActView.onShowLoading(false);
                                                            mActView.onShowToast(R.string.join8);
                                                        }
                                                    }
                                        });
                                    } else{//其他情况提示错误
                                        // A guest whose conference has neither status "1" nor type
                                        // "2" gets join7, and no request is made.
                                        mActView.onShowLoading(false);
                                        mActView.onShowToast(R.string.join7);
                                    }
                                }

                            }
                        }
                    }

                } else {
                    mActView.onShowLoading(false);
                    mFragHomeView.onShowWarn(true,resBean.getResErrMsg());
                }

            }
        });

    }

    @Override
    public void clickHomePullList() {
        // Pull-to-refresh reloads the conference list with the same argument used after a delete.
        getConfListData(true);
    }

    @Override
    public void postHomeConfNoticeUpdate() {
        if (mFragHomeView!=null) {
            // The count is read through CommunicateWithModel with the context, and this step is
            // skipped while no home fragment is attached.
            int count= CommunicateWithModel.readConfNoticeCount(mContext);
            mFragHomeView.onConfNoticeCount(count);
        }
    }

    @Override
    public void setFragCloudView(Preconf4LoginContract.FragCloudView view) {
        // The view must be non-null, since setPresenter is called on it at once to wire the
        // fragment back to this presenter.
        this.mFragCloudView = view;
        mFragCloudView.setPresenter(this);
    }

    @Override
    public void postFragCloudInit() {
        // Must follow setFragCloudView; it replays the stored dot state, then passes whether the
        // current user's company is VIP, so user and company info must already be loaded.
        mFragCloudView.onDotState(cloudDotState);
        mFragCloudView.onInitWithCompany(CommunicateWithModel.getCurUserInfo().getCompanyInfo().isVip());
    }

    @Override
    public void postFragCloudDotState(int state) {
        // The state is stored even with no fragment attached, so a value posted before the cloud
        // tab exists is not lost.
        this.cloudDotState=state;
        if (mFragCloudView!=null) {
            mFragCloudView.onDotState(cloudDotState);
        }
    }

    @Override
    public void clickFragCloudRefreshTab1() {
        CommunicateWithModel.getCompanyCloudFiles(0, false, new ICommunicateResult() {
            @Override
            public void onRes(String s, ResBean resBean, List<ResBean> list) {
                // onDataBak fires first on every response, success or error, before any data or
                // state callback.
                if (mFragCloudView!=null) {
                    mFragCloudView.onDataBak();
                }
                //出错时也继续处理，不直接返回
                checkError(resBean,true);
                // Success gives state 0 with the page items. Errors are matched on the result text
                // in both hex and negative-decimal spelling: "0x10002" or "-10002" gives 2,
                // "0x10003" or "-10003" gives 3, and "0x20304" or "-20304" gives 4. Any other code
                // gets no data callback at all.
                if (resBean instanceof ResCompanyCloudFiles) {
                    ResCompanyCloudFiles cloudFiles = (ResCompanyCloudFiles) resBean;
                    mFragCloudView.onCompanyCloudFiles(0,cloudFiles.getPageInfo().getItems());
                } else {
                    //按错误码通知界面对应状态
                    if (resBean.getResErrResult().equals("0x10002")
                            ||resBean.getResErrResult().equals("-10002")) {
                        mFragCloudView.onCompanyCloudFiles(2,null);
                    } else if (resBean.getResErrResult().equals("0x10003")
                            ||resBean.getResErrResult().equals("-10003")) {
                        mFragCloudView.onCompanyCloudFiles(3,null);
                    } else if (resBean.getResErrResult().equals("0x20304")
                            ||resBean.getResErrResult().equals("-20304")) {
                        mFragCloudView.onCompanyCloudFiles(4,null);
                    }
                }

            }
        });
    }

    @Override
    public void clickFragCloudRefreshTab2() {
        ResUserInfo userInfo=CommunicateWithModel.getCurUserInfo();
        ResSiteInfo siteInfo=CommunicateWithModel.getCurSiteInfo();
        // The request is built from the current user id, site id and ticket plus the fixed values
        // true and -1, so user and site info must already be loaded.
        RequestSelectFiles requestSelectFiles=new RequestSelectFiles(userInfo.getUserId(),siteInfo.getSiteId(),true,userInfo.getTicket(),-1);
        RequestCenter.selectDocs(siteInfo.getSiteUrl(), requestSelectFiles, new DisposeDataListener() {
            @Override
            public void onSuccess(Object o) {
                if (mFragCloudView!=null) {
                    mFragCloudView.onDataBak();
                }
                // A success whose body is not a ResponseSelectFiles is reported the same way as a
                // failure, with a null list.
                if (!(o instanceof ResponseSelectFiles)){
                    if (mFragCloudView!=null) {
                        mFragCloudView.onPersonalCloudFiles(null);
                    }
                } else {//成功情况直接返回成功结果给到下游
                    // The site URL is read again when the response arrives and written into the
                    // returned data through setSitePath before the data reaches the fragment.
                    String siteUrl = CommunicateWithModel.getCurSiteInfo().getSiteUrl();
                    ResponseSelectFiles resBean=(ResponseSelectFiles)o;
                    resBean.getData().setSitePath(siteUrl);
                    if (mFragCloudView!=null) {
                        mFragCloudView.onPersonalCloudFiles(resBean.getData());
                    }
                }
            }

            @Override
            public void onFailure(Object o) {
                // The failure path sends the same pair as a bad success, onDataBak then
                // onPersonalCloudFiles(null), so the fragment sees one shape for every error.
                if (mFragCloudView!=null) {
                    mFragCloudView.onDataBak();
                }
                if (mFragCloudView!=null) {
                    mFragCloudView.onPersonalCloudFiles(null);
                }
            }
        });
    }

    @Override
    public void clickFragCloud2Upload() {
        isUploadPersion=false;
        mActView.onSwitchSecondPage(Preconf4LoginContract.ActView.SecondPage.Upload,0);
    }

    @Override
    public void clickFragCloud2UploadPersion() {
        isUploadPersion=true;
        mActView.onSwitchSecondPage(Preconf4LoginContract.ActView.SecondPage.Upload,0);
    }

    @Override
    public void clickFragCloud2Preview(CloudFileDetail resPageInfoCompanyFile) {
        // A null file is ignored and the previous selection is kept.
        if(resPageInfoCompanyFile==null){
            return;
        }
        companyPreviewFile=resPageInfoCompanyFile;
        persionPreviewFile=null;
        String fileType=companyPreviewFile.getFileType();
        // mp4, avi and mov open CloudVideo. Otherwise, when getExcelMode() is true every file
        // opens CloudPreview; only when it is false does xlsx open CloudExcel. The match is exact
        // and case-sensitive, so a type of "MP4" opens a preview page rather than CloudVideo.
        if ("mp4".equals(fileType)||"avi".equals(fileType)||"mov".equals(fileType)) {
            mActView.onSwitchSecondPage(Preconf4LoginContract.ActView.SecondPage.CloudVideo, 0);
        } else{
            if (CommunicateWithModel.getExcelMode()) {
                mActView.onSwitchSecondPage(Preconf4LoginContract.ActView.SecondPage.CloudPreview, 0);
            } else{
                if ("xlsx".equals(fileType)) {
                    mActView.onSwitchSecondPage(Preconf4LoginContract.ActView.SecondPage.CloudExcel, 0);
                } else{
                    mActView.onSwitchSecondPage(Preconf4LoginContract.ActView.SecondPage.CloudPreview, 0);
                }
            }
        }

    }

    @Override
    public void clickFragCloud2Preview(FileDetails resSelectFileData) {
        // Same null rule and routing as the company overload, with the type taken from
        // getFilenameExtension instead.
        if (resSelectFileData==null){
            return;
        }
        companyPreviewFile=null;
        persionPreviewFile=resSelectFileData;
        String fileType=persionPreviewFile.getFilenameExtension();
        if ("mp4".equals(fileType)||"avi".equals(fileType)||"mov".equals(fileType)) {
            mActView.onSwitchSecondPage(Preconf4LoginContract.ActView.SecondPage.CloudVideo,0);
        } else{
            if (CommunicateWithModel.getExcelMode()) {
                mActView.onSwitchSecondPage(Preconf4LoginContract.ActView.SecondPage.CloudPreview, 0);
            } else{
                if ("xlsx".equals(fileType)) {
                    mActView.onSwitchSecondPage(Preconf4LoginContract.ActView.SecondPage.CloudExcel, 0);
                } else{
                    mActView.onSwitchSecondPage(Preconf4LoginContract.ActView.SecondPage.CloudPreview, 0);
                }
            }
        }
    }

    /**
     * 重命名企业空间文档
     * @param fileId
     */
    @Override
    public void clickCloudCompanyFileRename(String fileId,String newName,String updateFileModelJson) {
        ResUserInfo userInfo=CommunicateWithModel.getCurUserInfo();
        ResSiteInfo siteInfo=CommunicateWithModel.getCurSiteInfo();
        // Loading goes on before the request, and both callbacks turn it off first.
        mActView.onShowLoading(true);
        RequestCenter.renameCloudFile(updateFileModelJson,siteInfo.getSiteUrl(), fileId, newName, userInfo.getUserId(), siteInfo.getSiteId(),
                userInfo.getTicket(), new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                mActView.onShowLoading(false);
                mActView.onShowToast(R.string.docs18);
                // After a successful rename, the company tab is refreshed only while the cloud
                // fragment is attached.
                if (mFragCloudView!=null) {
                    clickFragCloudRefreshTab1();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                mActView.onShowLoading(false);
                // Only an OkHttpException with code -3 whose message is a String containing
                // "0x10001" calls onShowInvalidTicket and returns without the toast; every other
                // failure, including other codes or non-string messages, shows docs19.
                if (reasonObj instanceof OkHttpException) {
                    OkHttpException ok=(OkHttpException)reasonObj;
                    if (ok.getEcode()==-3){
                        if (ok.getEmsg() instanceof String) {
                            if (((String)ok.getEmsg()).contains("0x10001")) {
                                mActView.onShowInvalidTicket();
                                return;
                            }
                        }
                    }
                }
                mActView.onShowToast(R.string.docs19);
            }
        });
    }

    /**
     * 删除企业文档
     * @param fileId
     */
    @Override
    public void clickCloudCompanyFileDel(String fileId,String updateFileModelJson) {
        ResUserInfo userInfo=CommunicateWithModel.getCurUserInfo();
        ResSiteInfo siteInfo=CommunicateWithModel.getCurSiteInfo();
        mActView.onShowLoading(true);
        // Follows the same flow as company rename, with no new name, and shows toasts docs15 on
        // success and docs16 on failure.
        RequestCenter.deleteCloudFile(siteInfo.getSiteUrl(), fileId,updateFileModelJson, userInfo.getUserId(),siteInfo.getSiteId(),userInfo.getTicket(), new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                mActView.onShowLoading(false);
                mActView.onShowToast(R.string.docs15);
                if (mFragCloudView!=null) {
                    clickFragCloudRefreshTab1();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                mActView.onShowLoading(false);
                if (reasonObj instanceof OkHttpException) {
                    OkHttpException ok=(OkHttpException)reasonObj;
                    if (ok.getEcode()==-3){
                        if (ok.getEmsg() instanceof String) {
                            if (((String)ok.getEmsg()).contains("0x10001")) {
                                mActView.onShowInvalidTicket();
                                return;
                            }
                        }
                    }
                }
                mActView.onShowToast(R.string.docs16);
            }
        });
    }

    /**
     * 重命名个人空间文档
     * @param newName
     * @param fileId
     */
    @Override
    public void clickCloudPersionFileRename(String newName, String fileId) {
        ResUserInfo userInfo=CommunicateWithModel.getCurUserInfo();
        ResSiteInfo siteInfo=CommunicateWithModel.getCurSiteInfo();
        mActView.onShowLoading(true);
        // Personal rename sends no JSON model, and a success refreshes the personal tab through
        // clickFragCloudRefreshTab2 instead of the company tab.
        RequestCenter.renamePersonFile(fileId, newName,siteInfo.getSiteUrl(), userInfo.getUserId(),siteInfo.getSiteId(),userInfo.getTicket(), new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                mActView.onShowLoading(false);
                mActView.onShowToast(R.string.docs18);
                if (mFragCloudView!=null) {
                    clickFragCloudRefreshTab2();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                mActView.onShowLoading(false);
                // Uses the same invalid-ticket check as the company actions; any other failure
                // shows docs19.
                if (reasonObj instanceof OkHttpException) {
                    OkHttpException ok=(OkHttpException)reasonObj;
                    if (ok.getEcode()==-3){
                        if (ok.getEmsg() instanceof String) {
                            if (((String)ok.getEmsg()).contains("0x10001")) {
                                mActView.onShowInvalidTicket();
                                return;
                            }
                        }
                    }
                }
                mActView.onShowToast(R.string.docs19);
            }
        });
    }

    /**
     * 删除个人空间文档
     */
    @Override
    public void clickCloudPersionFileDel(String fileId) {
        ResUserInfo userInfo=CommunicateWithModel.getCurUserInfo();
        ResSiteInfo siteInfo=CommunicateWithModel.getCurSiteInfo();
        mActView.onShowLoading(true);
        // Personal delete follows the personal rename flow, with toasts docs15 and docs16, and
        // refreshes tab 2 on success.
        RequestCenter.deletePersonFile(fileId, siteInfo.getSiteUrl(), userInfo.getUserId(),siteInfo.getSiteId(),userInfo.getTicket(), new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                mActView.onShowLoading(false);
                mActView.onShowToast(R.string.docs15);
                if (mFragCloudView!=null) {
                    clickFragCloudRefreshTab2();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                mActView.onShowLoading(false);
                if (reasonObj instanceof OkHttpException) {
                    OkHttpException ok=(OkHttpException)reasonObj;
                    if (ok.getEcode()==-3){
                        if (ok.getEmsg() instanceof String) {
                            if (((String)ok.getEmsg()).contains("0x10001")) {
                                mActView.onShowInvalidTicket();
                                return;
                            }
                        }
                    }
                }
                mActView.onShowToast(R.string.docs16);
            }
        });
    }

    @Override
    public void setFragContactView(Preconf4LoginContract.FragContactView view) {
        // As with setFragCloudView, the view must be non-null; no data is pushed to it when it is
        // attached.
        this.mFragContactView = view;
        mFragContactView.setPresenter(this);
    }

/*
 * Drives the contact, department, search, add-contact and settings screens: each fragment
 * registers through a setter that also hands this presenter back, then calls its post...Ready
 * method, and this class queries CommunicateWithModel and pushes the results into that view from
 * callbacks. Navigation goes through mActView.onSwitchSecondPage, while fields such as
 * curCheckDept, searchSrcPage and targetSetNextPage carry a choice made on one page over to the
 * page opened next. Friend lists become ContactSortModel entries grouped by the first pinyin
 * letter and sorted with PinyinComparator. Settings reads the cached user, version and audio/video
 * flags and starts a cache-size thread.
 */
/**
 * Implements the contract presenter and holds one reference per registered fragment view; each
 * reference stays null until its setter runs.
 */
    /**
     * Starts two independent requests, friends and company departments, whose callbacks may arrive
     * in either order, then updates the notice count right away without waiting for them.
     */
    @Override
    public void postFragContactReady() {
        // 根据人员类型变更初始化状态
        mFragContactView.onInitWithCompany(CommunicateWithModel.getCurUserInfo().isCompanyStaff(), CommunicateWithModel.getCurUserInfo().getCompanyInfo().isVip());

        // Friends callback: converts ResContact entries into letter-grouped ContactSortModel rows
        // for the contact tab.
        CommunicateWithModel.doGetFriends(new ICommunicateResult() {
            @Override
            public void onRes(String strAct, ResBean data, List<ResBean> listData) {
                // Runs before any result handling, so the view is told a response came back
                // whether or not the request succeeded.
                mFragContactView.onDataBak();
                // The return value of checkError is not used here, so processing goes on and the
                // view still gets a list, possibly empty, after an error.
                checkError(data, true);

                List<ContactSortModel> dataResult = new ArrayList<>();

                // A null or empty list falls through to deliver an empty dataResult.
                if(listData == null || listData.isEmpty()){
                }else{
                    // Entries that are not ResContact are skipped. The display name is the remark
                    // if non-empty, else the nickname if non-empty, else the name; for example
                    // remark "" and nickname "Li" gives "Li", which is spelled through
                    // PinyinToolkit.cn2Spell.
                    for(ResBean oneData : listData){
                        if(oneData instanceof ResContact){
                            ResContact oneResData = (ResContact) oneData;

                            // 进行首字母分类
                            String username = PinyinToolkit.cn2Spell(oneResData.getRemark() != null && !oneResData.getRemark().equals("") ? oneResData.getRemark() : (oneResData.getNickName() != null && !oneResData.getNickName().equals("") ? oneResData.getNickName() : oneResData.getName()));

                            try{
                                // Takes the first character of the spelled name in upper case; an
                                // empty name makes substring throw, which the catch below absorbs,
                                // so that contact is left out.
                                String sortString = username.substring(0, 1).toUpperCase();

                                // A spelled name such as "zhangsan" yields "Z" and is grouped
                                // under that letter; a first character such as "8" or "_" does not
                                // match and the contact goes under "#".
                                if(sortString.matches("[A-Z]")){
                                    dataResult.add(new ContactSortModel(sortString.toUpperCase(), oneResData.getPhone(), oneResData.getName(), oneResData.getNickName(), oneResData.getRemark(), oneResData.getHeadPath(), oneResData.getId(), oneResData.getUserId()));
                                }else{
                                    dataResult.add(new ContactSortModel("#", oneResData.getPhone(), oneResData.getName(), oneResData.getNickName(), oneResData.getRemark(), oneResData.getHeadPath(), oneResData.getId(), oneResData.getUserId()));
                                }
                            }catch (Exception e){
                                // Only the failing contact is dropped; the loop goes on with the
                                // rest.
                                e.printStackTrace();
                            }

                        }
                    }

                    // Sorting happens only when there was input; the order itself is decided by
                    // PinyinComparator.
                    Collections.sort(dataResult, new PinyinComparator());
                }

                mFragContactView.onDataContact(dataResult);
            }
        });

        // Department callback: hands the view either the department tree or a numeric code for a
        // recognised error.
        CommunicateWithModel.getCompanyDept(new ICommunicateResult() {
            @Override
            public void onRes(String strAct, ResBean data, List<ResBean> listData) {
                mFragContactView.onDataBak();

                checkError(data, true);

                CompanyLocalDept dataResult = null;

                // Stays 0 both on success and on an error that is not listed below.
                int resultCode = 0;
                if(data instanceof CompanyLocalDept){
                    dataResult = (CompanyLocalDept) data;
                }else{
                    // Each branch accepts the same error in either its hex-prefixed or its
                    // negative string form and maps it to 2, 3 or 4.
                    if(data.getResErrResult().equals("0x10002") || data.getResErrResult().equals("-10002")){
                        resultCode = 2;
                    }else if(data.getResErrResult().equals("0x10003") || data.getResErrResult().equals("-10003")){
                        resultCode = 3;
                    }else if(data.getResErrResult().equals("0x20304") || data.getResErrResult().equals("-20304")){
                        resultCode = 4;
                    }
                }

                // The view receives (0, dept) on success, (2..4, null) for a recognised error and
                // (0, null) for any other failure.
                mFragContactView.onDataDept(resultCode, dataResult);
            }
        });

        // Refreshes the notice badge from the locally stored count, independent of the two
        // requests.
        postFragContactNoticeUpdate();
    }

    @Override
    public void clickFragContactRefresh() {
        // A refresh repeats the whole ready sequence: both requests plus the notice count.
        postFragContactReady();
    }

    @Override
    public void clickFragContactSearch(String keyword) {
        // Blank or whitespace-only keywords end the search with no callback to any view.
        if(keyword == null || keyword.trim().equals("")){
            return;
        }else{
            // Only 11 digits starting with 1 pass, e.g. "13800000000"; "1380000" or "23800000000"
            // return silently.
            if(!StringUtil.checkInput(keyword, "^1\\d{10}$")){
                return;
            }else{
                // Looks up one user by the phone number and reports the result as a footer row in
                // the search view.
                CommunicateWithModel.doGetFriend(keyword, new ICommunicateResult() {
                    @Override
                    public void onRes(String strAct, ResBean data, List<ResBean> listData) {
                        // When checkError returns true the contact tab is given null, and the
                        // branch below still runs for the search view.
                        if(checkError(data, true)){
                            mFragContactView.onSearchPhoneUser(null);
                        }
                        // Success needs both error code 0 and a ResPhoneUser; anything else sends
                        // null, so the footer shows no user.
                        if(data.getResErrCode() == 0 && data instanceof ResPhoneUser){
                            // 获取到了手机号

                            ResPhoneUser dataResult = (ResPhoneUser) data;

                            // Remark is set to "" and the friend flag and friend id come from the
                            // lookup, so the row shows whether this user is already a friend.
                            ContactSortModel friend = new ContactSortModel(dataResult.getCellPhone(), dataResult.getName(), dataResult.getNickName(),
                                    "", dataResult.getHeadPath(), dataResult.isFriend(), dataResult.getFriendId(), dataResult.getId());

                            mFragContactSearchView.onFooterUser(friend);
                        }else{
                            mFragContactSearchView.onFooterUser(null);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void clickFragContact2ContactNotice() {
        // Opens the contact notice page; the second argument is always 0 in this class.
        mActView.onSwitchSecondPage(Preconf4LoginContract.ActView.SecondPage.ContactNotice, 0);
    }

    @Override
    public void clickFragContact2DeptContact(DeptInfo dept) {
        // A null argument keeps the previous selection but the department page still opens.
        if(dept != null){
            curCheckDept = dept;
        }

        mActView.onSwitchSecondPage(Preconf4LoginContract.ActView.SecondPage.ContactDept, 0);
    }

    @Override
    public void clickFragContact2PersonContact() {
        mActView.onSwitchSecondPage(Preconf4LoginContract.ActView.SecondPage.ContactPerson, 0);
    }

    @Override
    public void clickFragContact2Recruit(){
        scanActionOrg = null;
        mActView.onSwitchSecondPage(Preconf4LoginContract.ActView.SecondPage.CompanyInvite, 0);
    }

    @Override
    public void clickFragContact2Addorg(){
        mActView.onSwitchSecondPage(Preconf4LoginContract.ActView.SecondPage.CompanyAuth, 0);
    }

    @Override
    public void postFragContactNoticeUpdate() {
        // The contact tab may not be registered yet when this runs, so the badge update is skipped
        // instead of failing.
        if(mFragContactView != null){
            mFragContactView.onContactNoticeCount(CommunicateWithModel.readContactNoticeCount(mContext));
        }
    }

    /**
     * Hands ContactNotice on as the source page, which later decides what
     * clickFragContactSearchData loads.
     */
    @Override
    public void clickFragContactNotice2Search() {
        // 跳转到搜索界面
        clickHome2ContactSearch(Preconf4LoginContract.ActView.SecondPage.ContactNotice);
    }

    @Override
    public void setFragContactDeptView(Preconf4LoginContract.FragContactDeptView frag) {
        mFragContactDeptView = frag;
        // Handing the presenter back here means this setter must run before the fragment calls
        // postFragContactDeptReady.
        mFragContactDeptView.setPresenter(this);
    }

    @Override
    public void postFragContactDeptReady() {
        // If no department has been picked the view receives nothing and keeps its own initial
        // state.
        if(curCheckDept != null){
            mFragContactDeptView.onDataDept(curCheckDept);
        } 
    }

    @Override
    public void setFragContactPersonView(Preconf4LoginContract.FragContactPersonView frag) {
        mFragContactPersonView = frag;
        mFragContactPersonView.setPresenter(this);
    }

    @Override
    public void postFragContactPersonReady() {
        // Same friend-to-row conversion as the contact tab, but only the person view gets the
        // sorted list and no department request is made.
        CommunicateWithModel.doGetFriends(new ICommunicateResult() {
            @Override
            public void onRes(String strAct, ResBean data, List<ResBean> listData) {
                mFragContactPersonView.onDataBak();
                checkError(data, true);

                List<ContactSortModel> dataResult = new ArrayList<>();

                if(listData == null || listData.isEmpty()){
                }else{
                    for(ResBean oneData : listData){
                        if(oneData instanceof ResContact){
                            ResContact oneResData = (ResContact) oneData;

                            // 进行首字母分类
                            String  username = PinyinToolkit.cn2Spell(oneResData.getRemark() != null && !oneResData.getRemark().equals("") ? oneResData.getRemark() : (oneResData.getNickName() != null && !oneResData.getNickName().equals("") ? oneResData.getNickName() : oneResData.getName()));

                            try{
                                String sortString = username.substring(0, 1).toUpperCase();

                                if(sortString.matches("[A-Z]")){
                                    dataResult.add(new ContactSortModel(sortString.toUpperCase(), oneResData.getPhone(), oneResData.getName(), oneResData.getNickName(), oneResData.getRemark(), oneResData.getHeadPath(), oneResData.getId(), oneResData.getUserId()));
                                }else{
                                    dataResult.add(new ContactSortModel("#", oneResData.getPhone(), oneResData.getName(), oneResData.getNickName(), oneResData.getRemark(), oneResData.getHeadPath(), oneResData.getId(), oneResData.getUserId()));
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                    }

                    Collections.sort(dataResult, new PinyinComparator());
                }

                mFragContactPersonView.onDataContact(dataResult);
            }
        });
    }

    @Override
    public void clickFragContactPersonRefresh() {
        // Refresh simply reloads the friend list.
        postFragContactPersonReady();
    }

    @Override
    public void clickFragContactPerson2Search() {
        clickHome2ContactSearch(Preconf4LoginContract.ActView.SecondPage.ContactPerson);
    }

    @Override
    public void setFragContactSearchView(Preconf4LoginContract.FragContactSearchView frag) {
        mFragContactSearchView = frag;
        mFragContactSearchView.setPresenter(this);
    }

    @Override
    public void postFragContactSearchReady() {
        // A missing source is reported as Empty, which makes clickFragContactSearchData load
        // friends and departments.
        mFragContactSearchView.onSrcPage(searchSrcPage == null ? Preconf4LoginContract.ActView.SecondPage.Empty : searchSrcPage);
        mFragContactSearchView.onInitFrag();
        // Cleared after use so a later search screen does not inherit an old source page.
        searchSrcPage = null;
    }

    @Override
    public void clickFragContactSearchBack(Preconf4LoginContract.ActView.SecondPage backSrcPage) {
        // Returns to the page the search was opened from, or Empty when none was recorded.
        mActView.onSwitchSecondPage(backSrcPage == null ? Preconf4LoginContract.ActView.SecondPage.Empty : backSrcPage, 0);
    }

    @Override
    public void clickFragContactSearchData(Preconf4LoginContract.ActView.SecondPage curSrcPage) {
        // Picks what to load by source page: AddressBook and ContactNotice get the device address
        // book merged with friends, ContactPerson gets sorted friends, Empty and ContactAdd get
        // friends plus company departments, anything else gets an empty private list.
        if(curSrcPage == Preconf4LoginContract.ActView.SecondPage.AddressBook || curSrcPage == Preconf4LoginContract.ActView.SecondPage.ContactNotice){
            // 本地通讯录
            if(!EasyPermissions.hasPermissions(mContext, "android.permission.READ_CONTACTS")){
                // Without READ_CONTACTS the view gets an empty list and no request is made.
                mFragContactSearchView.onLocalData(new ArrayList<ContactSortModel>());
                return;
            }

            CommunicateWithModel.doGetFriends(new ICommunicateResult() {
                @Override
                public void onRes(String strAct, ResBean data, List<ResBean> listData) {
                    checkError(data, true);

                    // Friends keyed by phone; if two friends share a phone number, the later one
                    // in the list wins.
                    Map<String, ResContact> mapContact = new HashMap<>();

                    if(listData == null || listData.isEmpty()){
                    }else{
                        for(ResBean oneData : listData){
                            if(oneData instanceof ResContact){
                                ResContact oneResData = (ResContact) oneData;
                                mapContact.put(oneResData.getPhone(), oneResData);
                            }
                        }
                    }

                    // The device address book is read inside the callback, after the friend list
                    // has arrived.
                    List<ContactSortModel> resultData = PhoneUtil.getAddressBook(mContext);
                    for(ContactSortModel oneResult : resultData){
                        // Matching is by exact phone string; a matched entry is marked added and
                        // takes the server's ids, names, remark and head path, while unmatched
                        // entries keep their address-book data and stay not added.
                        if(mapContact.containsKey(oneResult.getPhone())){
                            ResContact contact = mapContact.get(oneResult.getPhone());
                            oneResult.setAdded(true);
                            oneResult.setId(contact.getId());
                            oneResult.setUserId(contact.getUserId());
                            oneResult.setName(contact.getName());
                            oneResult.setNickName(contact.getNickName());
                            oneResult.setRemark(contact.getRemark());
                            oneResult.setHeadPath(contact.getHeadPath());
                        }
                    }

                    // The whole address book is delivered, friends and non-friends alike.
                    mFragContactSearchView.onLocalData(resultData);
                }
            });

        }else if(curSrcPage == Preconf4LoginContract.ActView.SecondPage.ContactPerson){
            // 联系人
            CommunicateWithModel.doGetFriends(new ICommunicateResult() {
                // Same conversion as the contact tab; the result goes to the search view's person
                // list.
                @Override
                public void onRes(String strAct, ResBean data, List<ResBean> listData) {
                    checkError(data, true);

                    List<ContactSortModel> dataResult = new ArrayList<>();

                    if(listData == null || listData.isEmpty()){
                    }else{
                        for(ResBean oneData : listData){
                            if(oneData instanceof ResContact){
                                ResContact oneResData = (ResContact) oneData;

                                // 进行首字母分类
                                String  username = PinyinToolkit.cn2Spell(oneResData.getRemark() != null && !oneResData.getRemark().equals("") ? oneResData.getRemark() : (oneResData.getNickName() != null && !oneResData.getNickName().equals("") ? oneResData.getNickName() : oneResData.getName()));

                                try{
                                    String sortString = username.substring(0, 1).toUpperCase();

                                    if(sortString.matches("[A-Z]")){
                                        dataResult.add(new ContactSortModel(sortString.toUpperCase(), oneResData.getPhone(), oneResData.getName(), oneResData.getNickName(), oneResData.getRemark(), oneResData.getHeadPath(), oneResData.getId(), oneResData.getUserId()));
                                    }else{
                                        dataResult.add(new ContactSortModel("#", oneResData.getPhone(), oneResData.getName(), oneResData.getNickName(), oneResData.getRemark(), oneResData.getHeadPath(), oneResData.getId(), oneResData.getUserId()));
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                            }
                        }

                        Collections.sort(dataResult, new PinyinComparator());
                    }

                    mFragContactSearchView.onPersonData(dataResult);
                }
            });
        }else if(curSrcPage == Preconf4LoginContract.ActView.SecondPage.Empty || curSrcPage == Preconf4LoginContract.ActView.SecondPage.ContactAdd){
            // 无来源页或来自添加联系人页：加载个人联系人和公司部门
            CommunicateWithModel.doGetFriends(new ICommunicateResult() {
                // Private half of the Empty/ContactAdd case: sorted friends for the search view.
                @Override
                public void onRes(String strAct, ResBean data, List<ResBean> listData) {
                    checkError(data, true);

                    List<ContactSortModel> dataResult = new ArrayList<>();

                    if(listData == null || listData.isEmpty()){
                    }else{
                        for(ResBean oneData : listData){
                            if(oneData instanceof ResContact){
                                ResContact oneResData = (ResContact) oneData;

                                // 进行首字母分类
                                String  username = PinyinToolkit.cn2Spell(oneResData.getRemark() != null && !oneResData.getRemark().equals("") ? oneResData.getRemark() : (oneResData.getNickName() != null && !oneResData.getNickName().equals("") ? oneResData.getNickName() : oneResData.getName()));

                                try{
                                    String sortString = username.substring(0, 1).toUpperCase();

                                    if(sortString.matches("[A-Z]")){
                                        dataResult.add(new ContactSortModel(sortString.toUpperCase(), oneResData.getPhone(), oneResData.getName(), oneResData.getNickName(), oneResData.getRemark(), oneResData.getHeadPath(), oneResData.getId(), oneResData.getUserId()));
                                    }else{
                                        dataResult.add(new ContactSortModel("#", oneResData.getPhone(), oneResData.getName(), oneResData.getNickName(), oneResData.getRemark(), oneResData.getHeadPath(), oneResData.getId(), oneResData.getUserId()));
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                            }
                        }

                        Collections.sort(dataResult, new PinyinComparator());
                    }

                    // Sent even when the list is empty, so the view can clear its previous
                    // results.
                    mFragContactSearchView.onDeptPriData(dataResult);
                }
            });

            // Public half, requested in parallel; the two callbacks may arrive in either order.
            CommunicateWithModel.getCompanyDept(new ICommunicateResult() {
                @Override
                public void onRes(String strAct, ResBean data, List<ResBean> listData) {
                    checkError(data, true);

                    CompanyLocalDept result = null;

                    if(data instanceof CompanyLocalDept){
                        result = (CompanyLocalDept) data;
                    }else{
                        // The recognised error forms get no separate handling here; every
                        // non-department response ends as null below.
                        if(data.getResErrResult().equals("0x10002") || data.getResErrResult().equals("-10002")){
                        }else if(data.getResErrResult().equals("0x10003") || data.getResErrResult().equals("-10003")){
                        }else if(data.getResErrResult().equals("0x20304") || data.getResErrResult().equals("-20304")){
                        }
                    }

                    // Only the department info inside CompanyLocalDept is passed on, or null on
                    // failure.
                    mFragContactSearchView.onDeptPubData(result == null ? null : result.getDeptInfo());
                }
            });
        }else{
            // Any other source page gets an empty private list and no request is made.
            mFragContactSearchView.onDeptPriData(new ArrayList<ContactSortModel>());
        }
    }

    @Override
    public void setFragContactAddView(Preconf4LoginContract.FragContactAddView frag) {
        mFragContactAddView = frag;
        mFragContactAddView.setPresenter(this);
    }

    @Override
    public void clickFragContactAdd2Search() {
        // Opens search with ContactAdd as the source, so friends and departments are loaded.
        clickHome2ContactSearch(Preconf4LoginContract.ActView.SecondPage.ContactAdd);
    }

    @Override
    public void clickFragContactAdd2Auth() {
        mActView.onSwitchSecondPage(Preconf4LoginContract.ActView.SecondPage.CompanyAuth, 0);
    }

    @Override
    public void clickFragContactAdd2Scan() {
        // The scan screen is shown by the activity view directly, not through onSwitchSecondPage.
        mActView.onShowScan();
    }

    @Override
    public void setFragSetView(Preconf4LoginContract.FragSetView frag) {
        mFragSetView = frag;
        mFragSetView.setPresenter(this);
    }

    @Override
    public void postFragSetReady() {
        // Initialises the fragment first, then fills it from values already cached in
        // CommunicateWithModel, with no network request.
        mFragSetView.onInitFrag();

        ResUserInfo user = CommunicateWithModel.getCurUserInfo();
        mFragSetView.onDataUser(user);

        ResVersion newest = CommunicateWithModel.getLastVersion();
        // Reports the newest known version number from getLastVersion; it is not compared with the
        // installed version here.
        mFragSetView.onDataVersion(newest.getVersionNum());

        mFragSetView.onDataAvconfig(CommunicateWithModel.getCameraAble(), CommunicateWithModel.getMicAble());

        // 表格编辑模式初始化
        mFragSetView.onDataExcelmode(CommunicateWithModel.getExcelMode());

        // Computes the cache size off the calling thread; every call to this method starts a new
        // thread.
        new Thread(new CacheSizeThread()).start();
    }

    @Override
    public void postFragSetCloudDisk() {
        // Only a CloudDiskInfo response reaches the view; on any error the view is not called, so
        // its disk info stays unchanged.
        CommunicateWithModel.getCompanyCloudDisk(new ICommunicateResult() {
            @Override
            public void onRes(String strAct, ResBean data, List<ResBean> listData) {
                checkError(data, true);

                if(data instanceof CloudDiskInfo){
                    mFragSetView.onDataDisk((CloudDiskInfo) data);
                }else{
                    if(data.getResErrResult().equals("0x10002") || data.getResErrResult().equals("-10002")){
                    }else if(data.getResErrResult().equals("0x10003") || data.getResErrResult().equals("-10003")){
                    }else if(data.getResErrResult().equals("0x20304") || data.getResErrResult().equals("-20304")){
                    }
                }
            }
        });
    }

    @Override
    public void postFragSetAvConfig() {
        // Re-reads the camera and mic flags so the view matches the stored settings.
        mFragSetView.onDataAvconfig(CommunicateWithModel.getCameraAble(), CommunicateWithModel.getMicAble());
    }

    @Override
    public void clickSet2Company() {
        isFromAcc = false;
        mActView.onSwitchSecondPage(Preconf4LoginContract.ActView.SecondPage.CompanyTab, 0);
    }

    @Override
    public void clickSet2Acc() {
        mActView.onSwitchSecondPage(Preconf4LoginContract.ActView.SecondPage.Account, 0);
    }

    @Override
    public void clickSet2Float() {
        // Asks the activity to request the overlay (floating window) permission.
        mActView.onRequestOverlay();
    }

    @Override
    public void clickSet2Feedback() {
        targetSetNextPage = Preconf4LoginContract.FragSetNextView.Page.Feedback;
        mActView.onSwitchSecondPage(Preconf4LoginContract.ActView.SecondPage.SetNext, 0);
    }

    @Override
    public void clickSet2Version() {
        try{
            ResVersion newest = CommunicateWithModel.getLastVersion();
            // Installed version code of this app, read from PackageManager.
            int versionCode = mContext.getApplicationContext().getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;

            // Compares server and installed version codes: server 12 against installed 10 shows
            // the update dialog, while an equal or lower server number shows the version5 toast.
            if(newest.getVersionNum() > versionCode){
                mActView.onShowUpdate(false);
            }else{
                mActView.onShowCenterToast(R.string.version5);
            }
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
            mActView.onShowCenterToast(R.string.version5);
        }
    }

    @Override
    public void clickSet2About() {
        targetSetNextPage = Preconf4LoginContract.FragSetNextView.Page.About;
        mActView.onSwitchSecondPage(Preconf4LoginContract.ActView.SecondPage.SetNext, 0);
    }

    @Override
    public void clickSet2Logout() {
        // Logout only asks the settings view to show its prompt; nothing is cleared here.
        mFragSetView.onShowLogout();
    }

    /**
     * 在线客服
     */
    @Override
    public void clickSet2Callus(){
        // The WeChat app id comes from the WEIXIN platform configured through Umeng and is used to
        // build the IWXAPI instance.
        PlatformConfig.Platform wxPlatform = PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN);
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, wxPlatform.getAppid());
        // The customer-service chat request is sent only when the installed WeChat reports an API
        // level at least this threshold.
        if (api.getWXAppSupportAPI() >= 671090490) {
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            // The request carries the corp id and the service URL that WeChat opens.
            req.corpId = "WECOM_CORP_ID_PLACEHOLDER";
            req.url = "https://work.weixin.qq.com/kfid/KF_ID_PLACEHOLDER";
            api.sendReq(req);
        }else{
            // Shown instead when WeChat is too old to support this request.
            mActView.onShowCenterToast(R.string.setnext_3_9);
        }
    }

/*
 * Presenter for the settings, company, invite and account screens: each fragment view registers
 * through its set method, which also hands the view this presenter, then calls its ready method
 * for initial data, and click methods answer user actions. Most actions call static
 * CommunicateWithModel methods, whose replies arrive through ICommunicateResult callbacks; each
 * reply goes through checkError before results are sent to the activity view or a fragment view.
 * Whenever company membership changes, updateUserInfoWithCompanyInfo runs first and then the set,
 * home and contact views are refreshed if they are registered. The isFromAcc and scanActionOrg
 * fields carry navigation context from one screen to another.
 */
    @Override
    public void clickSetSwitchCamera() {
        // The event tag is chosen from the state before the toggle: if the camera is currently
        // enabled, the "camoff" tag is logged, because this click turns it off.
        MobclickAgent.onEvent(mContext, "click", mContext.getResources().getString(CommunicateWithModel.getCameraAble() ? R.string.tag_clk_in_set_comm_camoff : R.string.tag_clk_in_set_comm_camon));
        // Stores the negation of the current flag, so repeated clicks alternate on and off.
        CommunicateWithModel.doSetCameraSwitch(mContext, !CommunicateWithModel.getCameraAble());
        // Runs only after the new value is stored, so the settings view is refreshed from the
        // updated state.
        postFragSetAvConfig();
    }

    @Override
    public void clickSetSwitchMic() {
        MobclickAgent.onEvent(mContext, "click", mContext.getResources().getString(CommunicateWithModel.getMicAble() ? R.string.tag_clk_in_set_comm_micoff : R.string.tag_clk_in_set_comm_micon));
        CommunicateWithModel.doSetMicSwitch(mContext, !CommunicateWithModel.getMicAble());
        postFragSetAvConfig();
    }

    @Override
    public void clickSetVideoLevel(int level) {
        // Level 1 maps to high, 2 to mid and 3 to low; any other value leaves the setting
        // unchanged but still refreshes the view below.
        if (level == 1) {
            //High
            CommunicateWithModel.doSetVideoLevel(mContext, CommunicateWithModel.VideoLevel.high);
        } else if (level == 2) {
            //Mid
            CommunicateWithModel.doSetVideoLevel(mContext, CommunicateWithModel.VideoLevel.mid);
        } else if (level == 3) {
            //Low
            CommunicateWithModel.doSetVideoLevel(mContext, CommunicateWithModel.VideoLevel.low);
        }
        postFragSetAvConfig();
    }

    @Override
    public void clickSetConfirmlogout() {
        mActView.onShowLogout();
    }

    @Override
    public void clickSetAboutCopy(int obtype) {
        // obtype is a string resource id, and 0 is never a valid Android resource id; returning
        // early avoids a getString(0) call, which would throw Resources.NotFoundException.
        if (obtype == 0) return;

        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies the resolved text of the resource, not the id; "Label" is only the clip's
        // description label.
        ClipData clip = ClipData.newPlainText("Label", mContext.getResources().getString(obtype));
        clipboard.setPrimaryClip(clip);

        mActView.onShowToast(R.string.invite7);
    }

    @Override
    public void clickSetAboutCall(int obtype) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call, so
        // it needs no call permission.
        Intent intentCall = new Intent(Intent.ACTION_DIAL);
        intentCall.setData(Uri.parse("tel:" + mContext.getResources().getString(obtype)));

        mContext.startActivity(intentCall);
    }

    @Override
    public void clickSetCleanCache() {
        // Opens the file-cache second page; the 0 is passed through as the page's extra argument.
        mActView.onSwitchSecondPage(Preconf4LoginContract.ActView.SecondPage.FileCache, 0);
    }

    @Override
    public void setFragCompanyTabView(Preconf4LoginContract.FragCompanyTabView view) {
        mFragCompanyTabView = view;
        // The view is stored first and then given this presenter, so any call the view makes back
        // into the presenter finds the field already set.
        mFragCompanyTabView.setPresenter(this);
    }

    @Override
    public void postFragCompanyTabReady() {
        // The view is initialised before the async request starts, so onDataBak and onCompanyList
        // always reach a prepared view.
        mFragCompanyTabView.onInitFrag();
        CommunicateWithModel.getUserCompanyInfo(new ICommunicateResult() {
            @Override
            public void onRes(String cmdID, ResBean mainRes, List<ResBean> otherRes) {

                // Called before the error check, so the view learns that the request returned even
                // when checkError ends the callback.
                mFragCompanyTabView.onDataBak();
                // A true result from checkError ends the callback here, leaving the list
                // untouched.
                if (checkError(mainRes, true)) return;
                if (mainRes instanceof ResCompanyInfo) {
                    ResCompanyInfo resCompanyInfo = (ResCompanyInfo) mainRes;

                    mFragCompanyTabView.onCompanyList(resCompanyInfo);

                    //企业状态与当前用户信息不一致时，刷新用户信息
                    if (resCompanyInfo.getCompanyStatus() == 1
                            || resCompanyInfo.getCompanyStatus() == 2) {
                        // Statuses 1 and 2 are expected to match a staff user and any other status
                        // a non-staff user; only a mismatch triggers a user-info refresh. For
                        // example, status 2 with isCompanyStaff false refreshes, status 1 with
                        // staff true does nothing, and status 0 with staff true takes the branch
                        // below.
                        if (!CommunicateWithModel.getCurUserInfo().isCompanyStaff()) {
                            // The nested callback ignores its own reply and re-reads
                            // getCurUserInfo, so it depends on the update having stored the
                            // refreshed user before it calls back.
                            CommunicateWithModel.updateUserInfoWithCompanyInfo(new ICommunicateResult() {
                                @Override
                                public void onRes(String cmdID, ResBean mainRes, List<ResBean> otherRes) {
                                    if (null != mFragSetView) {
                                        mFragSetView.onDataUser(CommunicateWithModel.getCurUserInfo());
                                    }
                                    if (null != mFragHomeView) {
                                        // Reloads the home view so that it picks up the changed
                                        // staff state.
                                        postFragHomeReady();
                                    }
                                }
                            });
                        }
                    } else {
                        // Non-staff company status while the cached user is still marked as staff:
                        // the user info is refreshed so the flag follows the company.
                        if (CommunicateWithModel.getCurUserInfo().isCompanyStaff()) {
                            CommunicateWithModel.updateUserInfoWithCompanyInfo(new ICommunicateResult() {
                                @Override
                                public void onRes(String cmdID, ResBean mainRes, List<ResBean> otherRes) {
                                    if (null != mFragSetView) {
                                        mFragSetView.onDataUser(CommunicateWithModel.getCurUserInfo());
                                    }
                                    if (null != mFragHomeView) {
                                        postFragHomeReady();
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    @Override
    public void clickFragCompanyTabRefresh() {
        // Same request and reconciliation as postFragCompanyTabReady, minus onInitFrag, because
        // the view is already initialised when a refresh is requested.
        CommunicateWithModel.getUserCompanyInfo(new ICommunicateResult() {
            @Override
            public void onRes(String cmdID, ResBean mainRes, List<ResBean> otherRes) {

                mFragCompanyTabView.onDataBak();
                if (checkError(mainRes, true)) return;
                if (mainRes instanceof ResCompanyInfo) {
                    ResCompanyInfo resCompanyInfo = (ResCompanyInfo) mainRes;

                    mFragCompanyTabView.onCompanyList(resCompanyInfo);

                    //企业状态与当前用户信息不一致时，刷新用户信息
                    if (resCompanyInfo.getCompanyStatus() == 1
                            || resCompanyInfo.getCompanyStatus() == 2) {
                        if (!CommunicateWithModel.getCurUserInfo().isCompanyStaff()) {
                            CommunicateWithModel.updateUserInfoWithCompanyInfo(new ICommunicateResult() {
                                @Override
                                public void onRes(String cmdID, ResBean mainRes, List<ResBean> otherRes) {
                                    if (null != mFragSetView) {
                                        mFragSetView.onDataUser(CommunicateWithModel.getCurUserInfo());
                                    }
                                    if (null != mFragHomeView) {
                                        postFragHomeReady();
                                    }
                                }
                            });
                        }
                    } else {
                        if (CommunicateWithModel.getCurUserInfo().isCompanyStaff()) {
                            CommunicateWithModel.updateUserInfoWithCompanyInfo(new ICommunicateResult() {
                                @Override
                                public void onRes(String cmdID, ResBean mainRes, List<ResBean> otherRes) {
                                    if (null != mFragSetView) {
                                        mFragSetView.onDataUser(CommunicateWithModel.getCurUserInfo());
                                    }
                                    if (null != mFragHomeView) {
                                        postFragHomeReady();
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    @Override
    public void clickCompanyTabConfirm(String id) {
        mActView.onShowLoading(true);

        CommunicateWithModel.setChoseCompanyId(id, new ICommunicateResult() {
            @Override
            public void onRes(String cmdID, ResBean mainRes, List<ResBean> otherRes) {
                if (checkError(mainRes, true)) return;
                // Error code 0 means success. The other recognised failures are matched on the
                // result string, each in a hex and a negative spelling, and any result not listed
                // produces no feedback here.
                if (mainRes.getResErrCode() == 0) {
                    CommunicateWithModel.updateUserInfoWithCompanyInfo(new ICommunicateResult() {
                        @Override
                        public void onRes(String cmdID, ResBean mainRes, List<ResBean> otherRes) {
                            // Navigation to home happens first, and the registered views are
                            // refreshed afterwards from the updated user info.
                            click2Home();

                            if (null != mFragSetView) {
                                mFragSetView.onDataUser(CommunicateWithModel.getCurUserInfo());
                            }

                            if (null != mFragHomeView) {
                                postFragHomeReady();
                            }

                            // The contact view is reloaded as well, since switching the chosen
                            // company can change what it lists.
                            if (null != mFragContactView) {
                                postFragContactReady();
                            }
                        }
                    });
                } else if (mainRes.getResErrResult().equals("0x10002") || mainRes.getResErrResult().equals("-10002")) {
                    // Shows the company3 toast and re-renders the company list from the cached
                    // user info.
                    mActView.onShowCenterToast(R.string.company3);
                    mFragCompanyTabView.onCompanyList(CommunicateWithModel.getCurUserInfo().getCompanyInfo());
                } else if (mainRes.getResErrResult().equals("0x10003") || mainRes.getResErrResult().equals("-10003")) {
                    mActView.onShowCenterToast(R.string.company3);
                    mFragCompanyTabView.onCompanyList(CommunicateWithModel.getCurUserInfo().getCompanyInfo());
                } else if (mainRes.getResErrResult().equals("0x20304") || mainRes.getResErrResult().equals("-20304")) {
                    mActView.onShowCenterToast(R.string.company3);
                    mFragCompanyTabView.onCompanyList(CommunicateWithModel.getCurUserInfo().getCompanyInfo());
                }
            }
        });
    }

    @Override
    public void clickCompanyTabBack() {
        // isFromAcc tells whether the company tab was opened from the account screen, and so which
        // page the back action returns to.
        if (isFromAcc) {
            mActView.onSwitchSecondPage(Preconf4LoginContract.ActView.SecondPage.Account, 0);
        } else {
            mActView.onSwitchSecondPage(Preconf4LoginContract.ActView.SecondPage.Empty, 0);
        }
    }

    @Override
    public void setFragCompanyAuthView(Preconf4LoginContract.FragCompanyAuthView view) {
        mFragCompanyAuthView = view;
        mFragCompanyAuthView.setPresenter(this);
    }

    @Override
    public void postFragCompanyAuthReady() {
        mFragCompanyAuthView.onInitFrag();
    }

    @Override
    public void clickFragCompanyAuthUploadLogo(Uri source) {
        // Resolves the picked Uri to a local file path with uriToPath before uploading.
        String filePath = uriToPath(source, mContext);

        // The upload base URL is read from the "Conference" shared preferences under "siteUrl".
        String buurl = FileUtil.readSharedPreferences(mContext, "Conference", "siteUrl");
        ResUserInfo userInfo = CommunicateWithModel.getCurUserInfo();
        ResSiteInfo siteInfo = CommunicateWithModel.getCurSiteInfo();

        mActView.onShowLoading(true);
        // The file name ends in whole seconds from integer division, e.g. currentTimeMillis
        // 1234567 gives "company_logo_1234"; the user id is concatenated with "" to pass it as a
        // String.
        RequestCenter.uploadCompanyPic(buurl, filePath, "company_logo_" + System.currentTimeMillis() / 1000,
                siteInfo.getSiteId(),
                userInfo.getUserId() + "", userInfo.getTicket(),
                new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        mActView.onShowLoading(false);
                        // Only a ResponseUploadCompanyFile with non-null data reaches the auth
                        // view; any other success object just hides the loading indicator.
                        if (responseObj instanceof ResponseUploadCompanyFile) {
                            ResponseUploadCompanyFile file = (ResponseUploadCompanyFile) responseObj;
                            if (null != file.getData()) {
                                mFragCompanyAuthView.onUploadLogoSuc(file.getData());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        mActView.onShowLoading(false);
                        if (reasonObj instanceof OkHttpException) {
                            OkHttpException ee = (OkHttpException) reasonObj;
                            // A failure is routed to onShowInvalidTicket only when all three
                            // conditions hold: error code -3, a String message, and the message
                            // contains "0x10001". The return skips the generic toast.
                            if (ee.getEcode() == -3 && ee.getEmsg() instanceof String && ((String) ee.getEmsg()).contains("0x10001")) {
                                //票据无效
                                mActView.onShowInvalidTicket();
                                return;
                            }
                        }
                        // Every other failure, including non-OkHttpException reasons, ends with
                        // the same generic toast.
                        mActView.onShowToast(R.string.contact_company_6_10);
                    }
                }
        );
    }

    @Override
    public void clickFragCompanyAuthUploadLic(Uri source) {
        // Same flow as the logo upload, with the "company_lic_" prefix and onUploadLicSuc as the
        // success target.
        String filePath = uriToPath(source, mContext);

        String buurl = FileUtil.readSharedPreferences(mContext, "Conference", "siteUrl");
        ResUserInfo userInfo = CommunicateWithModel.getCurUserInfo();
        ResSiteInfo siteInfo = CommunicateWithModel.getCurSiteInfo();

        mActView.onShowLoading(true);
        RequestCenter.uploadCompanyPic(buurl, filePath, "company_lic_" + System.currentTimeMillis() / 1000,
                siteInfo.getSiteId(),
                userInfo.getUserId() + "", userInfo.getTicket(),
                new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        mActView.onShowLoading(false);
                        if (responseObj instanceof ResponseUploadCompanyFile) {
                            ResponseUploadCompanyFile file = (ResponseUploadCompanyFile) responseObj;
                            if (null != file.getData()) {
                                mFragCompanyAuthView.onUploadLicSuc(file.getData());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        mActView.onShowLoading(false);
                        if (reasonObj instanceof OkHttpException) {
                            OkHttpException ee = (OkHttpException) reasonObj;
                            if (ee.getEcode() == -3 && ee.getEmsg() instanceof String && ((String) ee.getEmsg()).contains("0x10001")) {
                                //票据无效
                                mActView.onShowInvalidTicket();
                                return;
                            }
                        }
                        mActView.onShowToast(R.string.contact_company_6_10);
                    }
                }
        );
    }

    @Override
    public void clickFragCompanyAuthConfirm(CompanyLic model) {
        mActView.onShowLoading(true);

        // The name, code, phone, mail, logo path and licence path all come from the view's
        // CompanyLic model and are sent in a single request.
        CommunicateWithModel.doAuthCompany(model.getName(), model.getCode(), model.getTel(), model.getMail(), model.getLogoPath(), model.getLicPath(), new ICommunicateResult() {
            @Override
            public void onRes(String cmdID, ResBean mainRes, List<ResBean> otherRes) {
                if (checkError(mainRes, true)) return;
                if (mainRes.getResErrCode() == 0) {
                    // On success the user info is refreshed before the contact view is told of the
                    // added company, so it sees the new membership; then the flow goes home and
                    // shows a toast.
                    CommunicateWithModel.updateUserInfoWithCompanyInfo(new ICommunicateResult() {
                        @Override
                        public void onRes(String cmdID, ResBean mainRes, List<ResBean> otherRes) {
                            if (null != mFragContactView) {
                                mFragContactView.onComapnyAdded();
                            }
                            click2Home();
                            mActView.onShowCenterToast(R.string.contact_company_6_12);
                        }
                    });
                } else {
                    // "0x20303" gets its own toast, and every other non-zero result shares the
                    // contact_company_6_13 toast.
                    if (mainRes.getResErrResult().equals("0x20303")) {
                        mActView.onShowCenterToast(R.string.company6);
                    } else {
                        mActView.onShowCenterToast(R.string.contact_company_6_13);
                    }
                }
            }
        });
    }

    @Override
    public void setFragCompanyInviteView(Preconf4LoginContract.FragCompanyInviteView view) {
        mFragCompanyInviteView = view;
        mFragCompanyInviteView.setPresenter(this);
    }

    @Override
    public void postFragCompanyInviteReady() {
        mFragCompanyInviteView.onInitFrag();

        // With no scanned organisation, the current user's own chosen company is shown; this needs
        // getCompanyInfo().getCurChosedCompany() to be non-null.
        if (scanActionOrg == null) {
            //当前企业的邀请二维码
            mFragCompanyInviteView.onShowType(true, CommunicateWithModel.getCurUserInfo().getCompanyInfo());
            CommunicateWithModel.getCompanyQrCode(CommunicateWithModel.getCurUserInfo().getCompanyInfo().getCurChosedCompany().id, new ICommunicateResult() {
                @Override
                public void onRes(String cmdID, ResBean mainRes, List<ResBean> otherRes) {
                    // Whatever checkError reports, the reply type alone decides the outcome: a
                    // ResQr fills the view, and anything else gives the scan_3 toast.
                    checkError(mainRes, true);
                    if (mainRes instanceof ResQr) {
                        mFragCompanyInviteView.onFillOne((ResQr) mainRes);
                    } else {
                        mActView.onShowCenterToast(R.string.scan_3);
                    }
                }
            });
        } else {
            //扫码得到的企业
            mFragCompanyInviteView.onShowType(false, null);
            // The scanned company id is used to fetch the company name, because the scan result
            // only carries the id.
            CommunicateWithModel.getCompanyName(scanActionOrg.getCompanyId(), new ICommunicateResult() {
                @Override
                public void onRes(String cmdID, ResBean mainRes, List<ResBean> otherRes) {
                    checkError(mainRes, true);
                    if (mainRes instanceof ResCompanyName) {
                        ResCompanyName companyName = (ResCompanyName) mainRes;
                        // The scanned id is stamped onto the reply before it is handed to the view
                        // together with the current user's nickname.
                        companyName.setCompanyId(scanActionOrg.getCompanyId());
                        mFragCompanyInviteView.onFillTwo(companyName, CommunicateWithModel.getCurUserInfo().getNickName());
                    } else {
                        mActView.onShowCenterToast(R.string.scan_3);
                    }
                }
            });
        }
    }

    @Override
    public void clickCompanyInviteConfirm(String companyId, String from, String to, String cont) {
        mActView.onShowLoading(true);
        CommunicateWithModel.doRequestCompany(companyId, from, to, cont, new ICommunicateResult() {
            @Override
            public void onRes(String cmdID, ResBean mainRes, List<ResBean> otherRes) {
                if (checkError(mainRes, true)) return;

                // Code 0 goes home with a success toast, "0x10015" has a dedicated toast, and
                // every other result gets the generic contact_7_10 toast.
                if (mainRes.getResErrCode() == 0) {
                    click2Home();
                    mActView.onShowCenterToast(R.string.contact_7_9);
                } else if (mainRes.getResErrResult().equals("0x10015")) {
                    mActView.onShowCenterToast(R.string.contact_7_8);
                } else {
                    mActView.onShowCenterToast(R.string.contact_7_10);
                }
            }
        });
    }

    @Override
    public void clickCompanyInviteWechat(String url, String content) {
        // Builds the web share payload from the given URL, with the app's share icon as its
        // thumbnail.
        UMWeb web = new UMWeb(url);
        web.setThumb(new UMImage(mContext, R.drawable.icon_share));

        // The title is the trimmed nickname, a space, then the contact_7_2 text; for example " Lee
        // " becomes "Lee " followed by that text.
        web.setTitle(CommunicateWithModel.getCurUserInfo().getNickName().toString().trim() + " " + mContext.getResources().getString(R.string.contact_7_2));//标题
        web.setDescription(content);//描述

        // Only the payload is built here; the activity view performs the actual WeChat share.
        mActView.onShareWeChat(web);
    }

    @Override
    public void setFragAccountView(Preconf4LoginContract.FragAccountView view) {
        mFragAccountView = view;
        mFragAccountView.setPresenter(this);
    }

    @Override
    public void postFragAccountReady() {
        mFragAccountView.onInitFrag();
        // Shows the account main page filled with the cached user info at the moment the view
        // becomes ready.
        mFragAccountView.on2PageMain(CommunicateWithModel.getCurUserInfo());
    }

    @Override
    public void clickAccBack() {
        // Back handling for the account pages is delegated entirely to the view.
        mFragAccountView.onHasViewBack();
    }

    @Override
    public void clickAcc2Set() {
        // Closes the second page, then refreshes the settings view if it is registered, so it
        // shows the current cached user info.
        mActView.onSwitchSecondPage(Preconf4LoginContract.ActView.SecondPage.Empty, 0);
        if (null != mFragSetView) {
            mFragSetView.onDataUser(CommunicateWithModel.getCurUserInfo());
        }
    }

    @Override
    public void clickAcc2Qr() {
        // The page switches first and the QR code is filled in later, when the async reply
        // arrives; a non-ResQr reply shows the scan_3 toast instead.
        mFragAccountView.onSwitchPage(Preconf4LoginContract.FragAccountView.Page.MyQR);
        CommunicateWithModel.getMyQrCode(new ICommunicateResult() {
            @Override
            public void onRes(String cmdID, ResBean mainRes, List<ResBean> otherRes) {
                checkError(mainRes, true);
                if (mainRes instanceof ResQr) {
                    mFragAccountView.onShowQR(((ResQr) mainRes).getQrCode());
                } else {
                    mActView.onShowCenterToast(R.string.scan_3);
                }
            }
        });
    }

    @Override
    public void clickAcc2Nick() {
        mFragAccountView.onSwitchPage(Preconf4LoginContract.FragAccountView.Page.Nick);
        // The nickname page is opened with the current nickname already filled in from the cached
        // user info.
        mFragAccountView.on2PageNick(CommunicateWithModel.getCurUserInfo().getNickName());
    }

    @Override
    public void clickAcc2Company() {
        // Set before the switch so that clickCompanyTabBack later returns to the Account page.
        isFromAcc = true;
        mActView.onSwitchSecondPage(Preconf4LoginContract.ActView.SecondPage.CompanyTab, 0);
    }

    @Override
    public void clickAcc2Pwd() {
        mFragAccountView.onSwitchPage(Preconf4LoginContract.FragAccountView.Page.Pwd);
        // The password page is opened without any user data.
        mFragAccountView.on2PagePwd();
    }

    @Override
    public void clickAcc2Phone() {
        mFragAccountView.onSwitchPage(Preconf4LoginContract.FragAccountView.Page.Phone1);
        // Opens the first phone page filled with the login name from the cached user info.
        mFragAccountView.on2PagePhone(CommunicateWithModel.getCurUserInfo().getLoginName());
    }

    @Override
    public void clickAcc2Unregister() {
        mFragAccountView.onSwitchPage(Preconf4LoginContract.FragAccountView.Page.Unregister);
        // The unregister page also receives the login name from the cached user info.
        mFragAccountView.on2PageUnregister(CommunicateWithModel.getCurUserInfo().getLoginName());
    }

/*
 * Drives the account, settings-detail and notice screens behind a login by checking user input
 * locally, then calling the static CommunicateWithModel and RequestCenter helpers and sending each
 * result back to the fragment or activity view. Most actions follow the same order: clear the
 * warning, show the loading indicator, send the request, and in the callback let checkError handle
 * generic failures before reading getResErrCode. Changing the phone takes four calls in order:
 * send a code to the old phone, check it, send a code to the new phone, then confirm. Changing the
 * password or phone and unregistering all end by logging out locally and then telling the
 * activity. Each view field is set before its methods are used, and each view is handed this
 * presenter when it is attached.
 */
/**
 * Presenter for the preconfigured login screens: account, settings, feedback and notice handlers.
 */
    /**
     * Four cases. An empty name puts the current nickname back on the nick page. A name failing
     * the pattern or longer than 12 characters gets warning nick_3. A changed name is checked as a
     * keyword and then saved. An unchanged name goes straight back to Main with the success toast
     * and sends no request.
     */
    @Override
    public void clickAccConfirmNick(final String nickName) {
        final ResUserInfo curUserInfo = CommunicateWithModel.getCurUserInfo();
        if (nickName==null || nickName.equals("")){
            mFragAccountView.on2PageNick(CommunicateWithModel.getCurUserInfo().getNickName());
        }else if(!StringUtil.checkInput(nickName, "^[-. a-zA-Z_0-9\u4e00-\u9fa5]*$") || nickName.length()>12){
            mFragAccountView.onShowWarn(true, R.string.nick_3);
        }else if(!nickName.equals(curUserInfo.getNickName())){

            mFragAccountView.onShowWarn(false, 0);
            mActView.onShowLoading(true);

            CommunicateWithModel.doCheckKeyWord(nickName, new ICommunicateResult() {
                @Override
                public void onRes(String requestName, ResBean res, List<ResBean> listRes) {
                    if(checkError(res, true))
                        return;

                    if (res.getResErrCode() == 0) {
                        // Keyword check passed, so set the nickname.
                        CommunicateWithModel.doSetNickname(mContext, nickName, new ICommunicateResult() {
                            @Override
                            public void onRes(String requestName, ResBean res, List<ResBean> listRes) {
                                if (requestName == "func_userupdate") {
                                    if(checkError(res, true))
                                        return;

                                    if (res.getResErrCode() == 0) {
                                        // On success the page switches to Main before it is
                                        // refilled from getCurUserInfo, so it shows the stored
                                        // nickname.
                                        mFragAccountView.onSwitchPage(Preconf4LoginContract.FragAccountView.Page.Main);
                                        mActView.onShowToast(R.string.set17);
                                        mFragAccountView.on2PageMain(CommunicateWithModel.getCurUserInfo());
                                    } else {
                                        mFragAccountView.onShowWarn(true, R.string.set18);
                                    }
                                }
                            }
                        });
                    } else {
                        mFragAccountView.onShowWarn(true, R.string.nick_3);
                    }
                }
            });
        }else{
            mFragAccountView.onSwitchPage(Preconf4LoginContract.FragAccountView.Page.Main);
            mActView.onShowToast(R.string.set17);
        }
    }

    @Override
    public void clickAccConfirmModifyPwd(String password, String passwordRe) {
        if (password == null || passwordRe == null){
            mFragAccountView.onShowWarn(true, R.string.password_1);
        }else if (!checkTextPwdSet(mFragAccountView, password)){

        }else if (!password.equals(passwordRe)){
            mFragAccountView.onShowWarn(true, R.string.retrieve10);
        }else if (password.equals(CommunicateWithModel.getCurUserInfo().getLoginPwd())){
            // Stops a change to the same password by comparing against the cached user info, with
            // no request sent.
            mFragAccountView.onShowWarn(true, R.string.acc30);
        }else{
            mFragAccountView.onShowWarn(false, "");
            mActView.onShowLoading(true);
            CommunicateWithModel.doModifyPwd(password, new ICommunicateResult() {
                @Override
                public void onRes(String requestName, ResBean res, List<ResBean> listRes) {
                    if(checkError(res, true))
                        return;

                    if (res.getResErrCode() == 0){
                        mActView.onShowToast(R.string.acc22);
                        // Local logout runs before the activity is told, so the session is already
                        // gone when onLogout switches screens.
                        doLogoutAcc(mContext);
                        mActView.onLogout();
                    }else{
                        mFragAccountView.onShowWarn(true, R.string.acc23);
                    }
                }
            });
        }
    }

    @Override
    public void clickAccModifyPhoneSendCodeOld() {
        ResUserInfo mDetailUserInfo = CommunicateWithModel.getCurUserInfo();
        String keyPhone = mDetailUserInfo.getKeyPhone();
        if (!checkTextPhone(mFragAccountView, keyPhone)){

        }else{
            mFragAccountView.onShowWarn(false, "");
            mActView.onShowLoading(true);
            CommunicateWithModel.doSendCodeWithToken(keyPhone, true, 2, new ICommunicateResult() {
                @Override
                public void onRes(String requestName, ResBean res, List<ResBean> listRes) {
                    if(checkError(res, true))
                        return;

                    if (res.getResErrCode() == 0){
                        showToast4CodeSuc(res);
                        mFragAccountView.onModifyPhoneSendOldCodeSuc();
                    }else{
                        // Failure results are compared as strings. "-10", "-101" and "-11" each
                        // get their own warning, and anything else falls back to vercode_3.
                        if (res.getResErrResult().equals("-10")) {
                            mFragAccountView.onShowWarn(true, R.string.vercode_9);
                        }else if (res.getResErrResult().equals("-101")){
                            // For "-101", getRes4CodeFail turns the server message into a string
                            // resource. If it returns 0, the generic vercode_3 is shown instead.
                            int res4CodeFail = getRes4CodeFail(res.getResErrMsg());
                            mFragAccountView.onShowWarn(true, res4CodeFail==0?R.string.vercode_3:res4CodeFail);
                        }else if (res.getResErrResult().equals("-11")){
                            mFragAccountView.onShowWarn(true, R.string.vercode_11);
                        }else{
                            mFragAccountView.onShowWarn(true, R.string.vercode_3);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void clickAccModifyPhoneCheckCodeOld(String code) {
        if (!checkTextCode(mFragAccountView, code)){

        }else{
            mFragAccountView.onShowWarn(false, "");
            mActView.onShowLoading(true);
            CommunicateWithModel.doCheckCodeWithToken(CommunicateWithModel.getCurUserInfo().getKeyPhone(), code, true, 2, new ICommunicateResult() {
                @Override
                public void onRes(String requestName, ResBean res, List<ResBean> listRes) {
                    if(checkError(res, true))
                        return;

                    if (res.getResErrCode() == 0){
                        mFragAccountView.onModifyPhoneCheckOldCodeSuc();
                    }else{
                        // Every failure ends in vercode_8 unless getRes4CodeFail finds a more
                        // specific resource for "-101".
                        if (res.getResErrResult().equals("-101")){
                            int res4CodeFail = getRes4CodeFail(res.getResErrMsg());
                            mFragAccountView.onShowWarn(true, res4CodeFail==0?R.string.vercode_8:res4CodeFail);
                        }else if (res.getResErrResult().equals("-11")){
                            mFragAccountView.onShowWarn(true, R.string.vercode_8);
                        }else{
                            mFragAccountView.onShowWarn(true, R.string.vercode_8);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void clickAccModifyPhoneSendCodeNew(final String phone) {
        if (!checkTextPhone(mFragAccountView, phone)){

        }else{
            mFragAccountView.onShowWarn(false, "");
            mActView.onShowLoading(true);
            CommunicateWithModel.doSendCodeWithToken(phone, false, 2, new ICommunicateResult() {
                @Override
                public void onRes(String requestName, ResBean res, List<ResBean> listRes) {
                    if(checkError(res, true))
                        return;

                    if (res.getResErrCode() == 0) {
                        showToast4CodeSuc(res);
                        mFragAccountView.onModifyPhoneSendNewCodeSuc();
                    } else {
                        // The "-10" case shows vercode_10 here, while the old-phone step shows
                        // vercode_9 for the same result.
                        if (res.getResErrResult().equals("-10")){
                            mFragAccountView.onShowWarn(true, R.string.vercode_10);
                        }else if (res.getResErrResult().equals("-101")) {
                            int res4CodeFail = getRes4CodeFail(res.getResErrMsg());
                            mFragAccountView.onShowWarn(true, res4CodeFail == 0 ? R.string.vercode_3 : res4CodeFail);
                        }else if (res.getResErrResult().equals("-11")) {
                            mFragAccountView.onShowWarn(true, R.string.vercode_11);
                        }else{
                            mFragAccountView.onShowWarn(true, R.string.vercode_3);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void clickAccConfirmModifyPhone(final String phone, final String code) {
        if (!checkTextPhone(mFragAccountView, phone)){

        }else if (!checkTextCode(mFragAccountView, code)){

        }else{
            mFragAccountView.onShowWarn(false,"");
            mActView.onShowLoading(true);
            CommunicateWithModel.doCheckCodeWithToken(phone, code, true, 2, new ICommunicateResult() {
                @Override
                public void onRes(String requestName, ResBean res, List<ResBean> listRes) {
                    // checkError is called with false here, unlike in the other callbacks. Each
                    // failure branch below hides the loading indicator itself, and the success
                    // path keeps it showing while doModifyPhone runs.
                    if(checkError(res, false))
                        return;
                    if (res.getResErrCode() == 0) {
                        CommunicateWithModel.doModifyPhone(phone, code, new ICommunicateResult() {
                            @Override
                            public void onRes(String requestName, ResBean res, List<ResBean> listRes) {
                                if(checkError(res, true))
                                    return;

                                if (res.getResErrCode()==0){
                                    mActView.onShowToast(R.string.acc24);
                                    // As with the password change, a changed phone ends the
                                    // session: toast, local logout, then the activity is told.
                                    doLogoutAcc(mContext);
                                    mActView.onLogout();
                                }else{
                                    mFragAccountView.onShowWarn(true, R.string.acc25);
                                }
                            }
                        });
                    } else {
                        if (res.getResErrResult().equals("-101")) {
                            mActView.onShowLoading(false);
                            int res4CodeFail = getRes4CodeFail(res.getResErrMsg());
                            mFragAccountView.onShowWarn(true, res4CodeFail == 0 ? R.string.vercode_8 : res4CodeFail);
                        }else if (res.getResErrResult().equals("-11")) {
                            mActView.onShowLoading(false);
                            mFragAccountView.onShowWarn(true, R.string.vercode_8);
                        }else{
                            mActView.onShowLoading(false);
                            mFragAccountView.onShowWarn(true, R.string.vercode_8);
                        }
                    }
                }
            });
        }

    }

    @Override
    public void clickAccUnregisterSendCode() {
        ResUserInfo mDetailUserInfo = CommunicateWithModel.getCurUserInfo();
        String keyPhone = mDetailUserInfo.getKeyPhone();
        if (!checkTextPhone(mFragAccountView, keyPhone)){

        }else{
            mFragAccountView.onShowWarn(false, "");
            mActView.onShowLoading(true);
            CommunicateWithModel.doSendCodeWithToken(keyPhone, true, 3, new ICommunicateResult() {
                @Override
                public void onRes(String requestName, ResBean res, List<ResBean> listRes) {
                    if(checkError(res, true))
                        return;

                    if (res.getResErrCode() == 0) {
                        showToast4CodeSuc(res);
                        mFragAccountView.onUnregisterSendCodeSuc();
                    }else{
                        // Same mapping of failure results as the new-phone send: "-10" gives
                        // vercode_10, and the others give vercode_11 or vercode_3.
                        if (res.getResErrResult().equals("-10")){
                            mFragAccountView.onShowWarn(true, R.string.vercode_10);
                        }else if (res.getResErrResult().equals("-101")) {
                            int res4CodeFail = getRes4CodeFail(res.getResErrMsg());
                            mFragAccountView.onShowWarn(true, res4CodeFail == 0 ? R.string.vercode_3 : res4CodeFail);
                        }else if (res.getResErrResult().equals("-11")) {
                            mFragAccountView.onShowWarn(true, R.string.vercode_11);
                        }else{
                            mFragAccountView.onShowWarn(true, R.string.vercode_3);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void clickAccConfirmUnregister(String code) {
        if (!checkTextCode(mFragAccountView, code)){

        }else{
            mFragAccountView.onShowWarn(false, "");
            mActView.onShowLoading(true);
            CommunicateWithModel.doCheckCodeWithToken(CommunicateWithModel.getCurUserInfo().getLoginName(), code, true, 3, new ICommunicateResult() {
                @Override
                public void onRes(String requestName, ResBean res, List<ResBean> listRes) {
                    if(checkError(res, true))
                        return;

                    if(res.getResErrCode()==0){
                        CommunicateWithModel.doUnRegister(new ICommunicateResult() {
                            @Override
                            public void onRes(String requestName, ResBean res, List<ResBean> listRes) {
                                if(checkError(res, true))
                                    return;

                                if (res.getResErrCode()==0){
                                    mActView.onShowToast(R.string.acc26);
                                    doLogoutAcc(mContext);
                                    mActView.onLogout();
                                }else{
                                    mFragAccountView.onShowWarn(true, R.string.acc27);
                                }
                            }
                        });
                    }else {
                        if (res.getResErrResult().equals("-101")) {
                            int res4CodeFail = getRes4CodeFail(res.getResErrMsg());
                            mFragAccountView.onShowWarn(true, res4CodeFail == 0 ? R.string.vercode_8 : res4CodeFail);
                        }else if (res.getResErrResult().equals("-11")) {
                            mFragAccountView.onShowWarn(true, R.string.vercode_8);
                        }else {
                            mFragAccountView.onShowWarn(true, R.string.vercode_8);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void clickAccTcp() {
        // Builds the page address by adding a fixed page path to the current site URL. The view
        // shows it under the acc29 title.
        String siteUrl = CommunicateWithModel.getCurSiteInfo().getSiteUrl();
        mFragAccountView.onShowTcp(mContext.getResources().getString(R.string.acc29), siteUrl + "/download/tools/license_close_account.html?yiqi");
    }

    @Override
    public void clickAccHeadUped() {
        // Reload the user info after the avatar was uploaded.
        CommunicateWithModel.doUpdateUser(mContext, new ICommunicateResult() {
            @Override
            public void onRes(String requestName, ResBean res, List<ResBean> listRes) {
                mFragAccountView.on2PageMain(CommunicateWithModel.getCurUserInfo());
            }
        });
    }

    @Override
    public void setFragSetNextView(Preconf4LoginContract.FragSetNextView mFragSetNextView) {
        this.mFragSetNextView = mFragSetNextView;
        mFragSetNextView.setPresenter(this);
    }

    @Override
    public void postFragSetNextReady() {
        // Opens the fragment on whichever page targetSetNextPage holds, which is Feedback unless
        // it has been changed.
        mFragSetNextView.onInitPage(targetSetNextPage);
    }

    @Override
    public void clickFragSetNextUploadImg(Uri selectedImage) {
        String path = uriToPath(selectedImage, mContext);
        // Do the upload.
        String uri = FileUtil.readSharedPreferences(mContext, "Conference", "siteUrl");
        ResUserInfo mDetailUserInfo = CommunicateWithModel.getCurUserInfo();
        ResSiteInfo mDetailSiteInfo = CommunicateWithModel.getCurSiteInfo();

        mActView.onShowLoading(true);
        // Site id, user id and ticket are read from the cached info. The user id is turned into a
        // string by adding it to "".
        RequestCenter.uploadFile(uri, path, "feedback_" + System.currentTimeMillis() / 1000, mDetailSiteInfo.getSiteId(), "" + mDetailUserInfo.getUserId(), mDetailUserInfo.getTicket(), new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                // The loading indicator is hidden first, because a response that is not a
                // ResponseUploadFile, or has null data, shows nothing else.
                mActView.onShowLoading(false);
                if (responseObj instanceof ResponseUploadFile) {
                    ResponseUploadFile mResponse = (ResponseUploadFile) responseObj;
                    if (mResponse.getData() != null) {
                        // Returns the server-side id and file path together with the local path,
                        // so the fragment can show the image and later send the id with the
                        // feedback.
                        mFragSetNextView.onUploadSuc("" + mResponse.getData().getId(), mResponse.getData().getFilePath(), path);
                    }
                }

            }

            @Override
            public void onFailure(Object reasonObj) {
                mActView.onShowLoading(false);
                boolean isInvalid = false;
                if (reasonObj instanceof OkHttpException) {
                    OkHttpException mEception = (OkHttpException) reasonObj;
                    // Only error code -3 with a String message containing "0x10001" counts as an
                    // invalid ticket and shows the invalid-ticket view. Any other failure shows
                    // the generic setnext_1_7 toast instead.
                    if (mEception.getEcode() == -3 && mEception.getEmsg() instanceof String) {
                        String err = (String) mEception.getEmsg();
                        if (err.contains("0x10001")) {
                            isInvalid = true;
                            mActView.onShowInvalidTicket();
                        }
                    }
                }
                if (!isInvalid) {
                    mActView.onShowToast(R.string.setnext_1_7);
                }
            }
        });
    }

    @Override
    public void clickFragSetNextConfirmFb(String fb, List<String> idImgs) {
        if (fb==null || fb.equals("")){

        }else if (fb.length()>200){
            mFragSetNextView.onShowWarn(true, R.string.set38);
        }else{
            mFragSetNextView.onShowWarn(false, 0);
            mActView.onShowLoading(true);
            StringBuffer SB = null;
            for (String idImg : idImgs) {
                if (SB == null) {
                    SB = new StringBuffer();
                } else {
                    SB.append(",");
                }
                SB.append(idImg);
            }

            // The device model and OS release from Build are sent with the text and image ids.
            CommunicateWithModel.doFeedBack(fb, SB == null ? "" : SB.toString(), Build.MODEL, Build.VERSION.RELEASE, new ICommunicateResult() {
                @Override
                public void onRes(String requestName, ResBean res, List<ResBean> listRes) {
                    if(checkError(res, true))
                        return;

                    if (res.getResErrCode() == 0) {
                        // On success it goes home first and then shows the set27 toast.
                        click2Home();
                        mActView.onShowToast(R.string.set27);
                    } else {
                        mFragSetNextView.onShowWarn(true, R.string.set28);
                    }
                }
            });
        }
    }

    @Override
    public void clickFragSetNextCallus() {
        ResVersion mResVersion = CommunicateWithModel.getLastVersion();
        mFragSetNextView.onDataCallus(mResVersion.getCompanyName(),
                mResVersion.getCompanyAddress(),
                mResVersion.getCompanyTel(),
                mResVersion.getCompanyEmail(),
                mResVersion.getQrCode());
    }

    @Override
    public void setFragConfNoticeView(Preconf4LoginContract.FragConfNoticeView mFragConfNoticeView) {
        this.mFragConfNoticeView = mFragConfNoticeView;
        mFragConfNoticeView.setPresenter(this);
    }

    @Override
    public void postFragConfNoticeReady() {
        // The fragment is set up before the first refresh, so the data callbacks always reach a
        // set-up view.
        mFragConfNoticeView.onInitFrag();
        clickConfNoticeRefresh();
    }

    @Override
    public void clickConfNoticeReadAll() {
        // Passes a null callback, so the result of marking all messages read is never handled
        // here.
        CommunicateWithModel.doReadAllConfMsg(null);
    }

    @Override
    public void clickConfNoticeRefresh() {
        // The company id comes from the company currently chosen in the cached user info ("0"
        // when none is chosen, as CommunicateWithModel sends it elsewhere).
        ResCompanyInfo.Company chosen = CommunicateWithModel.getCurUserInfo().getCompanyInfo().getCurChosedCompany();
        CommunicateWithModel.doGetCompanyNotices(chosen == null ? "0" : chosen.id, new ICommunicateResult() {
            @Override
            public void onRes(String requestName, ResBean res, List<ResBean> listRes) {
                mFragConfNoticeView.onDataBak();
                // checkError's return value is ignored. The notices are shown only when both the
                // transport code and the result code are 0 and the result is a ResCompanyNotice.
                checkError(res, true);
                if (res.getErrCode() == 0 && res.getResErrCode()==0) {
                    if (res instanceof ResCompanyNotice) {
                        ResCompanyNotice mResContent = (ResCompanyNotice)res;
                        mFragConfNoticeView.onCompanyNotice(mResContent.getNotices());
                    }
                }
            }
        });

        CommunicateWithModel.doGetConfMsgs(new ICommunicateResult() {
            @Override
            public void onRes(String requestName, ResBean res, List<ResBean> listRes) {
                mFragConfNoticeView.onDataBak();
                checkError(res, true);
                // Keeps only ResConfNotice items from the list. A null or empty list still sends
                // an empty list to the view, which clears any old messages.
                List<ResConfNotice> mDataList = new ArrayList<>();
                if (listRes!=null && !listRes.isEmpty()){
                    for (ResBean resBean : listRes) {
                        if (resBean instanceof ResConfNotice){
                            mDataList.add((ResConfNotice)resBean);
                        }
                    }
                }
                mFragConfNoticeView.onDataNotice(mDataList);
            }
        });

        CommunicateWithModel.editConfNoticeCount(mContext, 0);
    }

/*
 * Presenter for the pre-conference screens of a signed-in user, driving one activity view and four
 * fragment views: conference notices, history, invite and schedule. Each fragment view is
 * registered through its setter, which also calls setPresenter(this) on it. The fragment later
 * calls its post…Ready method, and the presenter answers with onInitFrag followed by any fill
 * calls. User actions become asynchronous CommunicateWithModel requests, and their callbacks
 * report back through mActView (loading state, toasts, page switches) and the matching fragment
 * view. The only state carried between screens is curInviteConf, which is handed to the invite
 * fragment once, when that fragment is ready.
 */
/**
 * Results reach this class only through ICommunicateResult callbacks, so every view field must be
 * set before the action that uses it. mContext, used here for resource strings, and checkError are
 * not declared in this class and come from BasePresenter.
 */
    /**
     * Shows loading, sends the refusal, and then refreshes the notice list after every response,
     * whatever checkError reports for it.
     */
    @Override
    public void clickConfNoticeRefuse(String inviteId) {
        mActView.onShowLoading(true);
        CommunicateWithModel.doRefuseCompany(inviteId, new ICommunicateResult() {
            @Override
            public void onRes(String _requestTag, ResBean _bean, List<ResBean> _beanList) {
                checkError(_bean, true);
                clickConfNoticeRefresh();
            }
        });
    }

    /**
     * Before sending anything, copies the camera and mic flags into ConferenceApplication's temp
     * fields and reads the nickname once, so every nested callback uses the same values. The
     * branches are then tried in order: status "2", the user is the host, locked, status "1",
     * conference type "2", and finally a fallback toast.
     */
    @Override
    public void clickConfNoticeJoin(final String confId, final String pwd) {
        ConferenceApplication.isCamAbleTemp = CommunicateWithModel.getCameraAble();
        ConferenceApplication.isMicAbleTemp = CommunicateWithModel.getMicAble();
        final String nickname = CommunicateWithModel.getCurUserInfo().getNickName();

        CommunicateWithModel.doGetConfInfo4Join(confId, new ICommunicateResult() {
            @Override
            public void onRes(final String _requestTag, final ResBean _bean, List<ResBean> _beanList) {
                // When checkError returns true the callback stops at once. A nonzero ResErrCode
                // also ends the flow here, after hiding loading and showing the server's own error
                // message.
                if (checkError(_bean, false))
                    return;
                if (_bean.getResErrCode() != 0) {
                    mActView.onShowLoading(false);
                    mActView.onShowToast(_bean.getResErrMsg());
                    return;
                }
                // The host ID is compared as a string, so the numeric user ID is converted first;
                // for example, user ID 1024 becomes "1024" and matches getHostID() "1024".
                String userId = String.valueOf(CommunicateWithModel.getCurUserInfo().getUserId());
                ResConfInfo ret = (ResConfInfo) _bean;
                // Order matters here. Status "2" is tested before the host check, so even the host
                // gets the join28 toast. The host check comes before the lock check, so a host can
                // start a locked conference.
                if (ret.getStatus().equals("2")) {
                    mActView.onShowLoading(false);
                    mActView.onShowToast(R.string.join28);
                } else if (ret.getHostID().equals(userId)) {
                    // The host starts the conference with the password stored in the conference
                    // info rather than the pwd argument, so the host is never asked for a
                    // password.
                    CommunicateWithModel.doStartConf(confId, ret.getConfPassword(), nickname, new ICommunicateResult() {
                        @Override
                        public void onRes(String _requestTag, ResBean _bean, List<ResBean> _beanList) {
                            if (checkError(_bean, false))
                                return;
                            // joinConf receives the parameters only when the successful response
                            // is a ResConfParameter.
                            if (_bean.getResErrCode() == 0) {
                                if (_bean instanceof ResConfParameter) {
                                    joinConf((ResConfParameter) _bean);
                                }
                            } else {
                                // The result strings "-18" and "-10" each map to their own toast.
                                // Any other result falls back to join8, and every branch hides
                                // loading first.
                                if (_bean.getResErrResult().equals("-18")) {
                                    mActView.onShowLoading(false);
                                    mActView.onShowToast(R.string.join29);
                                }else if(_bean.getResErrResult().equals("-10")){
                                    mActView.onShowLoading(false);
                                    mActView.onShowToast(R.string.join10);
                                } else {
                                    mActView.onShowLoading(false);
                                    mActView.onShowToast(R.string.join8);
                                }
                            }
                        }

                    });
                } else if (ret.isLocked()) {//会议被锁定
                    mActView.onShowLoading(false);
                    mActView.onShowToast(R.string.main_44);
                } else if (ret.getStatus().equals("1")) {
                    // For status "1", a conference with no password is joined with an empty
                    // password and the pwd argument is ignored. Otherwise the typed pwd decides
                    // the next step: prompt for it, or join with it.
                    if (ret.getConfPassword() == null || ret.getConfPassword().equals("")) {//加入会议密码为空
                        CommunicateWithModel.doJoinConf(confId, "", nickname, new ICommunicateResult() {
                            @Override
                            public void onRes(String _requestTag, ResBean _bean, List<ResBean> _beanList) {
                                if (checkError(_bean, false))
                                    return;
                                if (_bean.getResErrCode() == 0) {
                                    if (_bean instanceof ResConfParameter) {
                                        joinConf((ResConfParameter) _bean);
                                    }
                                } else {
                                    mActView.onShowLoading(false);
                                    // A failed join reports join28 when the ResConfParameter error
                                    // code is "-1", which is the same toast as status "2". Every
                                    // other failure, including a response of another type, shows
                                    // join8.
                                    if (_bean instanceof ResConfParameter) {
                                        ResConfParameter ret = (ResConfParameter) _bean;
                                        if (ret.getErrorCode().equals("-1")) {
                                            mActView.onShowToast(R.string.join28);
                                        } else mActView.onShowToast(R.string.join8);
                                    } else mActView.onShowToast(R.string.join8);
                                }
                            }
                        });
                    } else if (pwd == null || pwd.equals("")) { //加入会议密码为空
                        mActView.onShowLoading(false);
                        mFragConfNoticeView.onAdapterPwd(confId);
                    } else {    //加入会议密码不为空
                        CommunicateWithModel.doJoinConf(confId, pwd, nickname, new ICommunicateResult() {

                            @Override
                            public void onRes(String _requestTag, ResBean _bean, List<ResBean> _beanList) {
                                if (checkError(_bean, false))
                                    return;
                                if (_bean.getResErrCode() == 0) {
                                    if (_bean instanceof ResConfParameter) {
                                        joinConf((ResConfParameter) _bean);
                                    }
                                } else {
                                    mActView.onShowLoading(false);
                                    if (_bean instanceof ResConfParameter) {
                                        ResConfParameter ret = (ResConfParameter) _bean;
                                        if (ret.getErrorCode().equals("-1")) {
                                            mActView.onShowToast(R.string.join28);
                                        } else mActView.onShowToast(R.string.join8);
                                    } else mActView.onShowToast(R.string.join8);
                                }
                            }
                        });
                    }
                } else if (ret.getConfType().equals("2")) {
                    if (ret.getConfPassword() == null || ret.getConfPassword().equals("")) {//创建会议密码为空
                        CommunicateWithModel.doStartConf(confId, "", nickname, new ICommunicateResult() {
                            @Override
                            public void onRes(String _requestTag, ResBean _bean, List<ResBean> _beanList) {
                                if (checkError(_bean, false))
                                    return;
                                if (_bean.getResErrCode() == 0) {
                                    if (_bean instanceof ResConfParameter) {
                                        joinConf((ResConfParameter) _bean);
                                    }
                                } else {
                                    if (_bean.getResErrResult().equals("-18")) {
                                        mActView.onShowLoading(false);
                                        mActView.onShowToast(R.string.join29);
                                    }else if(_bean.getResErrResult().equals("-10")){
                                        mActView.onShowLoading(false);
                                        mActView.onShowToast(R.string.join10);
                                    }else {
                                        mActView.onShowLoading(false);
                                        mActView.onShowToast(R.string.join8);
                                    }
                                }
                            }
                        });
                    } else if (pwd == null || pwd.equals("")) { //输入的会议密码为空
                        mActView.onShowLoading(false);
                        mFragConfNoticeView.onAdapterPwd(confId);
                    } else {    //输入的会议密码不为空
                        CommunicateWithModel.doJoinConf(confId, pwd, nickname, new ICommunicateResult() {
                            @Override
                            public void onRes(String _requestTag, ResBean _bean, List<ResBean> _beanList) {
                                if (checkError(_bean, false))
                                    return;
                                if (_bean.getResErrCode() == 0) {
                                    if (_bean instanceof ResConfParameter) {
                                        joinConf((ResConfParameter) _bean);
                                    }
                                } else {
                                    mActView.onShowLoading(false);
                                    if (_bean instanceof ResConfParameter) {
                                        ResConfParameter ret = (ResConfParameter) _bean;
                                        if (ret.getErrorCode().equals("-1")) {
                                            mActView.onShowToast(R.string.join28);
                                        } else mActView.onShowToast(R.string.join8);
                                    } else mActView.onShowToast(R.string.join8);
                                }
                            }
                        });
                    }
                } else {
                    // Any other combination of status and type ends with the join7 toast and
                    // loading hidden.
                    mActView.onShowLoading(false);
                    mActView.onShowToast(R.string.join7);
                }
            }
        });
    }

    /**
     * Shows loading and sends the approval. Success requires both getErrCode() and getResErrCode()
     * to be 0, and then shows a toast, hides the apply dialog and refreshes the notices. Failures
     * are matched on their result string, and "0x50071", "0x10008" and any unknown code all share
     * the confinvite_4_11 toast.
     */
    @Override
    public void clickConfNoticeAllow(String applyId, String userId, String remark, String remarkNew) {
        mActView.onShowLoading(true);

        CommunicateWithModel.doAllowCompany(applyId, userId, remark, remarkNew, new ICommunicateResult() {
            @Override
            public void onRes(String requestTag, ResBean bean, List<ResBean> beanList) {
                checkError(bean, true);

                if (bean.getErrCode() == 0 && bean.getResErrCode() == 0) {
                    mActView.onShowCenterToast(R.string.confinvite_4_10);
                    mFragConfNoticeView.onHideApplyDialog();
                    clickConfNoticeRefresh();
                } else if (bean.getResErrResult().equals("0x50071")) {
                    mActView.onShowCenterToast(R.string.confinvite_4_11);
                } else if (bean.getResErrResult().equals("0x20003")) {
                    mActView.onShowCenterToast(R.string.confinvite_4_14);
                } else if (bean.getResErrResult().equals("0x10008")) {
                    mActView.onShowCenterToast(R.string.confinvite_4_11);
                } else if (bean.getResErrResult().equals("0x30002")) {
                    mActView.onShowCenterToast(R.string.confinvite_4_13);

                } else if (bean.getResErrResult().equals("0x10015")) {
                    mActView.onShowCenterToast(R.string.confinvite_4_12);
                } else {
                    mActView.onShowCenterToast(R.string.confinvite_4_11);
                }
            }
        });
    }

    /**
     * Turns the department lookup into a status number plus an optional department for
     * onDept4Apply. A CompanyLocalDept result gives status 0 with that department. Other results
     * are mapped from their error string, and an unmatched string also gives status 0, with a null
     * department. For example, "-10003" matches nothing in the first chain, the second chain sets
     * 3, and the fragment receives onDept4Apply(3, null).
     */
    @Override
    public void clickConfNotice4Dept(String departmentId) {
        mActView.onShowLoading(true);
        CommunicateWithModel.getCompanyDeptById(departmentId, new ICommunicateResult() {

            @Override
            public void onRes(String _requestTag, ResBean _bean, List<ResBean> _beanList) {
                checkError(_bean, true);

                CompanyLocalDept localDept = null;
                int status = 0;

                if (!(_bean instanceof CompanyLocalDept)) {
                    if (_bean.getResErrResult().equals("0x10002")) {
                        status = 2;
                    } else if (_bean.getResErrResult().equals("0x10003")) {
                        status = 3;
                    } else if (_bean.getResErrResult().equals("0x20304")) {
                        status = 4;
                    }

                    // Both chains are always evaluated. Since their codes differ, at most one of
                    // them matches, so the hex and the negative forms of a code give the same
                    // status.
                    if (_bean.getResErrResult().equals("-10002")) {
                        status = 2;
                    } else if (_bean.getResErrResult().equals("-10003")) {
                        status = 3;
                    } else if (_bean.getResErrResult().equals("-20304")) {
                        status = 4;
                    }
                } else {
                    localDept = (CompanyLocalDept) _bean;
                }
                mFragConfNoticeView.onDept4Apply(status, localDept);
            }
        });
    }

    /**
     * Registers the history fragment and links it back to this presenter. This must happen before
     * postFragConfHistoryReady, which uses the stored reference.
     */
    @Override
    public void setFragConfHistoryView(Preconf4LoginContract.FragConfHistoryView view) {
        this.mFragConfHistoryView = view;
        view.setPresenter(this);
    }

    @Override
    public void postFragConfHistoryReady() {
        mFragConfHistoryView.onInitFrag();
    }

    /**
     * The selected start and end dates are passed unchanged to getConfHistoryData.
     */
    @Override
    public void clickConfHistorySel(Date dateStart, Date dateEnd) {
        getConfHistoryData(dateStart, dateEnd);
    }

    @Override
    public void setFragConfInviteView(Preconf4LoginContract.FragConfInviteView view) {
        this.mFragConfInviteView = view;
        view.setPresenter(this);
    }

    /**
     * onInitFrag runs before onFillConf so the fragment is set up before it receives data. The
     * pending conference is passed together with the current user's company-staff flag.
     */
    @Override
    public void postFragConfInviteReady() {
        mFragConfInviteView.onInitFrag();
        if (curInviteConf != null) {
            mFragConfInviteView.onFillConf(curInviteConf, CommunicateWithModel.getCurUserInfo().isCompanyStaff());
            curInviteConf = null;
        }
    }

    /**
     * Shows loading and sends the selected contacts with the false flag unchanged. Success shows a
     * toast and calls onAddSucc, while any nonzero result shows only the failure toast.
     */
    @Override
    public void clickConfInviteAdd(String confId, final List<ResContact> contactList) {
        mActView.onShowLoading(true);

        CommunicateWithModel.doAddAttendees(confId, contactList, false, new ICommunicateResult() {
            @Override
            public void onRes(String _requestTag, ResBean _bean, List<ResBean> _beanList) {
                if (checkError(_bean, true))
                    return;
                if (_bean.getResErrCode() == 0) {
                    mActView.onShowToast(R.string.confinvite_2_5);
                    mFragConfInviteView.onAddSucc();
                } else {
                    mActView.onShowToast(R.string.confinvite_2_6);
                }
            }
        });
    }

    /**
     * Deletes several attendees by integer ID. The String overload below handles a single attendee
     * ID, and both show the same toasts and call onDelSucc on success.
     */
    @Override
    public void clickConfInviteDel(String confId, List<Integer> attendeeIdList) {
        mActView.onShowLoading(true);

        CommunicateWithModel.doDelAttendee(confId, attendeeIdList, new ICommunicateResult() {
            @Override
            public void onRes(String requestTag, ResBean bean, List<ResBean> beanList) {
                if (checkError(bean, true))
                    return;
                if (bean.getResErrCode() == 0) {
                    mActView.onShowToast(R.string.confinvite_2_9);
                    mFragConfInviteView.onDelSucc();
                } else {
                    mActView.onShowToast(R.string.confinvite_2_10);
                }
            }
        });
    }

    @Override
    public void clickConfInviteDel(String confId, String attendeeId) {
        mActView.onShowLoading(true);

        CommunicateWithModel.doDelAttendee(confId, attendeeId, new ICommunicateResult() {
            @Override
            public void onRes(String requestTag, ResBean bean, List<ResBean> beanList) {
                if (checkError(bean, true))
                    return;
                if (bean.getResErrCode() == 0) {
                    mActView.onShowToast(R.string.confinvite_2_9);
                    mFragConfInviteView.onDelSucc();
                } else {
                    mActView.onShowToast(R.string.confinvite_2_10);
                }
            }
        });
    }

    /**
     * Uses the current user's special-conference ID to choose where to return: ConfSpecial when it
     * matches confId, ConfDetail when it is blank or different. Both calls pass 0L as the second
     * argument.
     */
    @Override
    public void clickConfInviteBack(String confId) {
        String confText = CommunicateWithModel.getCurUserInfo().getSpecialConf();
        //如果是由个人会议发起的邀请界面
        if (!StringUtil.isNullOrBlank(confText) && confText.equals(confId))
            mActView.onSwitchSecondPage(Preconf4LoginContract.ActView.SecondPage.ConfSpecial, 0L);
            //其他情况默认回退到会议详情页面
        else mActView.onSwitchSecondPage(Preconf4LoginContract.ActView.SecondPage.ConfDetail, 0L);
    }

    /**
     * Chains up to three requests: attendees, then friends, then the company department for staff
     * only. Each request starts inside the previous callback, so both sorted lists already exist
     * when onDataAttendees is finally called.
     */
    @Override
    public void clickRefreshAttendees(String confId) {
        mActView.onShowLoading(true);

        CommunicateWithModel.doGetAttendees(confId, new ICommunicateResult() {
            @Override
            public void onRes(String requestTag, ResBean bean, List<ResBean> beanList) {
                checkError(bean, false);
                // These locals are captured by the nested callbacks. The map is keyed by cell
                // phone so that the friends pass can find the matching attendee model and enrich
                // it.
                final List<ContactSortModel> sourceModels = new ArrayList<>();
                final Map<String, ContactSortModel> sourceMap = new HashMap<>();

                if (beanList != null && !beanList.isEmpty()) {
                    for (ResBean _resBean : beanList) {
                        if (!(_resBean instanceof ResAttendee))
                            continue;
                        ResAttendee ret = (ResAttendee) _resBean;
                        String contactName = ret.getUserName();
                        // The sort key is the first letter of the name's pinyin spelling,
                        // upper-cased; a spelling starting with "z" gives "Z". Anything that is
                        // not a single A–Z letter is filed under "#".
                        String sortName = CharacterParser.getInstance().getPinYinSpelling(contactName).substring(0, 1).toUpperCase();

                        ContactSortModel model;

                        if (sortName.matches("[A-Z]"))
                            model = new ContactSortModel(sortName, ret.getCellPhone(), ret.getUserName(), "", "", ret.getHeadPath(), 0, ret.getUserId());
                        else
                            model = new ContactSortModel("#", ret.getCellPhone(), ret.getUserName(), "", "", ret.getHeadPath(), 0, ret.getUserId());

                        sourceModels.add(model);
                        // If two attendees share a phone number, the later one replaces the
                        // earlier one in the map. Only that later one is enriched, but both stay
                        // in the list.
                        sourceMap.put(ret.getCellPhone(), model);
                    }

                    // Sorting happens only when attendees were returned, so an empty or null list
                    // gives an empty, unsorted model list.
                    Collections.sort(sourceModels, new PinyinComparator());
                }

                CommunicateWithModel.doGetFriends(new ICommunicateResult() {
                    @Override
                    public void onRes(String requestTag, ResBean bean, List<ResBean> beanList) {
                        checkError(bean, true);
                        final List<ContactSortModel> contactModels = new ArrayList<>();

                        if (beanList != null && !beanList.isEmpty()) {
                            for (ResBean _resBean : beanList) {
                                if (!(_resBean instanceof ResContact))
                                    continue;
                                ResContact ret = (ResContact) _resBean;
                                String contactName;
                                // The display name for sorting prefers the remark, then the
                                // nickname, then the name, skipping null or empty values. The
                                // model itself keeps all three fields.
                                if (ret.getRemark() != null && !ret.getRemark().equals("")) {
                                    contactName = ret.getRemark();
                                } else if (ret.getNickName() != null && !ret.getNickName().equals("")) {
                                    contactName = ret.getNickName();
                                } else {
                                    contactName = ret.getName();
                                }
                                String sortName = CharacterParser.getInstance().getPinYinSpelling(contactName).substring(0, 1).toUpperCase();

                                if (sortName.matches("[A-Z]"))
                                    contactModels.add(new ContactSortModel(sortName, ret.getPhone(), ret.getName(), ret.getNickName(), ret.getRemark(), ret.getHeadPath(), ret.getId(), ret.getUserId()));
                                else
                                    contactModels.add(new ContactSortModel("#", ret.getPhone(), ret.getName(), ret.getNickName(), ret.getRemark(), ret.getHeadPath(), ret.getId(), ret.getUserId()));

                                // The map holds the same objects as sourceModels, so setting the
                                // friend's nickname and remark here updates the attendee list
                                // directly. That list is not re-sorted afterwards.
                                if (sourceMap.containsKey(ret.getPhone())) {
                                    ContactSortModel model = sourceMap.get(ret.getPhone());
                                    model.setNickName(ret.getNickName());
                                    model.setRemark(ret.getRemark());
                                }
                            }

                            Collections.sort(contactModels, new PinyinComparator());
                        }
                        //非企业用户则无需获取部门信息
                        if (!CommunicateWithModel.getCurUserInfo().isCompanyStaff())
                            mFragConfInviteView.onDataAttendees(null, contactModels, sourceModels);
                        else {
                            CommunicateWithModel.getCompanyDept(new ICommunicateResult() {
                                @Override
                                public void onRes(String requestTag, ResBean bean, List<ResBean> beanList) {
                                    checkError(bean, true);
                                    CompanyLocalDept localDept = null;

                                    // Only a CompanyLocalDept result yields a department. Every
                                    // listed error code, like any other failure, leaves localDept
                                    // null, exactly as for non-staff users.
                                    if (bean instanceof CompanyLocalDept) {
                                        localDept = (CompanyLocalDept) bean;
                                    } else if (bean.getResErrResult().equals("0x10002")) {
                                    } else if (bean.getResErrResult().equals("-10002")) {
                                    } else if (bean.getResErrResult().equals("0x10003")) {
                                    } else if (bean.getResErrResult().equals("-10003")) {
                                    } else if (bean.getResErrResult().equals("0x20304")) {
                                    } else if (bean.getResErrResult().equals("-20304")) {
                                    }

                                    mFragConfInviteView.onDataAttendees(localDept, contactModels, sourceModels);
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    @Override
    public void setFragScheduleView(Preconf4LoginContract.FragScheduleView view) {
        this.mFragScheduleView = view;
        view.setPresenter(this);
    }

    /**
     * Initializes the schedule fragment, then fills in defaults from the user's company info. The
     * duration is set from getCommonMeetingTime, the theme is the nickname followed by the
     * schedule14 text, and the limit comes with the VIP flag. getCompanyInfo() is dereferenced
     * without a check here.
     */
    @Override
    public void postFragScheduleReady() {
        mFragScheduleView.onInitFrag();
        ResUserInfo user = CommunicateWithModel.getCurUserInfo();
        mFragScheduleView.onInitDuration(user.getCompanyInfo().getCommonMeetingTime());
        mFragScheduleView.onFillTheme(user.getNickName() + mContext.getResources().getString(R.string.schedule14));
        int limit = user.getCompanyInfo().getMeetingNum();
        boolean isVip = user.getCompanyInfo().isVip();
        mFragScheduleView.onFillLimit(isVip, limit);
    }

    /**
     * The warning is cleared first so that an earlier warning does not remain after a valid
     * choice. Only a time strictly before now is rejected, so a time equal to now is confirmed.
     */
    @Override
    public void clickScheduleTimeConfirm(final Date date) {
        mFragScheduleView.onShowWarn(false, 0);
        //当前时间已经超过安排时间
        if (new Date().getTime() > date.getTime())
            mFragScheduleView.onShowWarn(true, R.string.schedule13);
            //当前时间没有超过安排时间
        else mFragScheduleView.onConfirmTime(date);
    }

    /**
     * Only non-VIP companies are limited. For example, with a meetingTime of 40, a duration of 60
     * opens the VIP payment view, while 40 is confirmed. A VIP company confirms any duration.
     */
    @Override
    public void clickScheduleDurationConfirm(int duration) {
        //非VIP公司选择的会议时长超过允许时长时，提示开通VIP
        if (!CommunicateWithModel.getCurUserInfo().getCompanyInfo().isVip() && duration > CommunicateWithModel.getCurUserInfo().getCompanyInfo().getMeetingTime())
            mActView.onShowVipPay();
        else mFragScheduleView.onConfirmDuration(duration);
    }

/*
 * Validates what the user enters in the schedule, modify-conference, contact-notice and
 * address-book screens, then chains asynchronous server calls through CommunicateWithModel and
 * sends each outcome to the activity view and the matching fragment view. Each fragment view is
 * injected through a setter that also registers this presenter back on the view, and the post and
 * click methods for that fragment dereference it. Text the user types (conference names, friend
 * remarks) always goes through doCheckKeyWord first, and the real request is issued only from
 * inside that callback. Two pieces of pending state, curModifyConf and localLaunchAction, are each
 * used once and then set to null.
 */
    /**
     * Checks run in a fixed order and the first failure wins: name empty, name over 50 characters,
     * start in the past, then a non-empty password rejected by checkConfPwd. Only when all pass
     * does it show loading and start the keyword check, and scheduling runs only inside that
     * check's callback. For example, a 51-character name shows schedule20 and nothing goes to the
     * server.
     */
    @Override
    public void clickScheduleConfirm(String confName, Date date, int duration, final String pwd, final int estimatedAttendees) {
        if (confName == null || confName.equals("")) {
            mFragScheduleView.onShowWarn(true, R.string.schedule20);
            return;
        }
        if (confName.length() > 50) {
            mFragScheduleView.onShowWarn(true, R.string.schedule20);
            return;
        } else if (date.getTime() < new Date().getTime()) {
            mFragScheduleView.onShowWarn(true, R.string.schedule13);
        } else if (pwd != null && !pwd.equals("") && !checkConfPwd(pwd)) {
            mFragScheduleView.onShowWarn(true, R.string.schedule21);
        } else {
            mFragScheduleView.onShowWarn(false, 0);
            mActView.onShowLoading(true);
            // A null password is normalised to an empty string so the schedule request always
            // receives a string.
            final String userTemp = pwd == null ? "" : pwd;
            CommunicateWithModel.doCheckKeyWord(confName, new ICommunicateResult() {
                @Override
                public void onRes(String tag, ResBean host, List<ResBean> members) {
                    // A true result from checkError ends the callback. The keyword check passes
                    // false here, while the schedule call below passes true.
                    if (checkError(host, false)) {
                        return;
                    }
                    // Code 0 means the name passed the keyword check. Any other code hides loading
                    // and shows schedule20, the same warning used for an empty or over-long name.
                    if (host.getResErrCode() == 0) {
                        CommunicateWithModel.doScheduleConf(confName, userTemp, date, duration, estimatedAttendees,
                                false, new ICommunicateResult() {
                        @Override
                        public void onRes(String tag, ResBean host, List<ResBean> members) {

                            if (checkError(host, true)) {
                                return;
                            }
                            if (host.getResErrCode() == 0) {
                                // The page switches back to Empty either way; onScheduleSuc is
                                // called with the new conference id only when the result is a
                                // ResCreateResult.
                                if (host instanceof ResCreateResult) {
                                    ResCreateResult resCreateResult = (ResCreateResult) host;
                                    mFragScheduleView.onScheduleSuc(resCreateResult.getConfId());
                                    mActView.onSwitchSecondPage(Preconf4LoginContract.ActView.SecondPage.Empty, 0);
                                } else {
                                    mActView.onSwitchSecondPage(Preconf4LoginContract.ActView.SecondPage.Empty, 0);
                                }

                            } else {
                                // Three server codes, each accepted in two spellings, are handled
                                // identically: warn company3, reset the duration to 1, and refill
                                // the limit with a non-VIP flag and the company's common meeting
                                // number. Any other code shows schedule18.
                                if (host.getResErrResult().equals("0x10002") ||
                                        host.getResErrResult().equals("-10002")) {
                                    mFragScheduleView.onShowWarn(true, R.string.company3);
                                    mFragScheduleView.onConfirmDuration(1);
                                    mFragScheduleView.onFillLimit(false, CommunicateWithModel.getCurUserInfo().getCompanyInfo().getCommonMeetingNum());
                                } else if (host.getResErrResult().equals("0x10003") ||
                                    host.getResErrResult().equals("-10003")) {
                                    mFragScheduleView.onShowWarn(true, R.string.company3);
                                    mFragScheduleView.onConfirmDuration(1);
                                    mFragScheduleView.onFillLimit(false, CommunicateWithModel.getCurUserInfo().getCompanyInfo().getCommonMeetingNum());
                                } else if (host.getResErrResult().equals("0x20304") ||
                                        host.getResErrResult().equals("-20304")) {
                                    mFragScheduleView.onShowWarn(true, R.string.company3);
                                    mFragScheduleView.onConfirmDuration(1);
                                    mFragScheduleView.onFillLimit(false, CommunicateWithModel.getCurUserInfo().getCompanyInfo().getCommonMeetingNum());
                                } else {
                                    mFragScheduleView.onShowWarn(true, R.string.schedule18);
                                }
                            }
                        }
                    });
                    } else {
                        mActView.onShowLoading(false);
                        mFragScheduleView.onShowWarn(true, R.string.schedule20);
                    }
                }
            });
        }
    }

    /**
     * Wires both directions: the presenter keeps the view and the view is given this presenter.
     */
    @Override
    public void setFragModifyView(Preconf4LoginContract.FragModifyView view) {
        mFragModifyView = view;
        view.setPresenter(this);
    }

    /**
     * Initialises the fragment first, then applies the company's default duration and
     * VIP/meeting-number limits, and fills the pending conference last, after those defaults.
     */
    @Override
    public void postFragModifyReady() {
        mFragModifyView.onInitFrag();
        ResUserInfo user = CommunicateWithModel.getCurUserInfo();
        mFragModifyView.onInitDuration(user.getCompanyInfo().getCommonMeetingTime());
        mFragModifyView.onFillLimit(user.getCompanyInfo().isVip(), user.getCompanyInfo().getMeetingNum());
        if (curModifyConf != null) {
            mFragModifyView.onFillConf(curModifyConf);
            curModifyConf = null;
        }
    }

    /**
     * The checkError result is ignored, so the view always receives a list, which may be empty.
     * Members that are not ResAttendee are skipped. clickModifyDelAtt also calls this to reload
     * the list after a deletion.
     */
    @Override
    public void clickModifyFreshAttenders(final String confId) {
        CommunicateWithModel.doGetAttendees(confId, new ICommunicateResult() {
            @Override
            public void onRes(String tag, ResBean host, List<ResBean> members) {
                checkError(host, false);
                List<ResAttendee> attendees = new ArrayList<ResAttendee>();
                if (members != null && !members.isEmpty()) {
                    for (ResBean member : members) {
                        if (member instanceof ResAttendee) {
                            attendees.add((ResAttendee) member);
                        }
                    }
                }
                mFragModifyView.onAttenders(attendees);
            }
        });
    }

    /**
     * Clears any earlier warning before checking, so a valid time leaves no stale warning on
     * screen.
     */
    @Override
    public void clickModifyTimeConfirm(Date time) {
        mFragModifyView.onShowWarn(false, 0);
        if (new Date().getTime() > time.getTime()) {
            mFragModifyView.onShowWarn(true, R.string.schedule13);
        } else {
            mFragModifyView.onConfirmTime(time);
        }
    }

    /**
     * A non-VIP company asking for more than its meeting time gets the VIP pay screen instead. For
     * example, with a limit of 40 a request for 60 opens the pay screen, while a VIP company has
     * any duration accepted.
     */
    @Override
    public void clickModifyDurationConfirm(int duration) {
        if (!CommunicateWithModel.getCurUserInfo().getCompanyInfo().isVip() &&
                duration > CommunicateWithModel.getCurUserInfo().getCompanyInfo().getMeetingTime()) {
            mActView.onShowVipPay();
        } else {
            mFragModifyView.onConfirmDuration(duration);
        }
    }

    /**
     * Same check order as scheduling, except that an empty name shows schedule16 instead of
     * schedule20. Loading is shown only after every local check passes.
     */
    @Override
    public void clickModifyConfirm(final ResConfInfo confInfo) {
        if (confInfo.getName()==null || confInfo.getName().equals("")){
            mFragModifyView.onShowWarn(true, R.string.schedule16);       //标题不能为空
            return;
        }
        if (confInfo.getName().length() > 50) {
            mFragModifyView.onShowWarn(true, R.string.schedule20);
            return;
        } else if (confInfo.getStartDate().getTime() < new Date().getTime()) {
            mFragModifyView.onShowWarn(true, R.string.schedule13);
        } else if (confInfo.getConfPassword()!=null && !confInfo.getConfPassword().equals("") &&
                !checkConfPwd(confInfo.getConfPassword())) {
            mFragModifyView.onShowWarn(true, R.string.schedule21);
        } else {
            mFragModifyView.onShowWarn(false, 0);
            mActView.onShowLoading(true);
            CommunicateWithModel.doCheckKeyWord(confInfo.getName(), new ICommunicateResult() {
                @Override
                public void onRes(String tag, ResBean host, List<ResBean> members) {
                    if (checkError(host, false)) {
                        return;
                    }
                    if (host.getResErrCode() == 0) {
                        // The null password is replaced on the caller's ResConfInfo object itself,
                        // so the object passed in is changed before it is sent.
                        if (confInfo.getConfPassword()==null){
                            confInfo.setConfPassword("");
                        }
                        CommunicateWithModel.doModifyConf(confInfo, new ICommunicateResult() {
                            @Override
                            public void onRes(String tag, ResBean host, List<ResBean> members) {
                                if (checkError(host, true)) {
                                    return;
                                }
                                // Code 0 leaves the page with the modify3 toast. The results "-10"
                                // and "-1" also leave the page, but with the join10 and join13
                                // toasts. Anything else stays on the form with the modify4
                                // warning. The null checks keep equals from being called on a
                                // missing result string.
                                if (host.getResErrCode() == 0) {
                                    mActView.onSwitchSecondPage(Preconf4LoginContract.ActView.SecondPage.Empty, 0);
                                    mActView.onShowCenterToast(R.string.modify3);
                                } else if (host.getResErrResult() != null && host.getResErrResult().equals("-10")) {
                                    mActView.onSwitchSecondPage(Preconf4LoginContract.ActView.SecondPage.Empty, 0);
                                    mActView.onShowCenterToast(R.string.join10);
                                } else if (host.getResErrResult() != null && host.getResErrResult().equals("-1")) {
                                    mActView.onSwitchSecondPage(Preconf4LoginContract.ActView.SecondPage.Empty, 0);
                                    mActView.onShowCenterToast(R.string.join13);
                                } else {
                                    mFragModifyView.onShowWarn(true, R.string.modify4);
                                }
                            }
                        });
                    } else {
                        // Here a rejected keyword shows keyword_2, whereas the schedule flow shows
                        // schedule20 for the same case.
                        mActView.onShowLoading(false);
                        mFragModifyView.onShowWarn(true, R.string.keyword_2);
                    }
                }
            });
        }
    }

    /**
     * Shows loading, deletes the attendee, and on code 0 shows a toast and reloads the attendee
     * list for the same conference. On any other code it shows only a failure toast.
     */
    @Override
    public void clickModifyDelAtt(String confId, String userId) {
        mActView.onShowLoading(true);
        CommunicateWithModel.doDelAttendee(confId, userId, new ICommunicateResult() {
            @Override
            public void onRes(String tag, ResBean host, List<ResBean> members) {
                if (checkError(host, true)) {
                    return;
                }
                if (host.getResErrCode()==0){
                    mActView.onShowToast(R.string.confinvite_2_9);
                    clickModifyFreshAttenders(confId);
                }else {
                    mActView.onShowToast(R.string.confinvite_2_10);
                }
            }
        });
    }

    /**
     * Same two-way wiring as the other fragment setters.
     */
    @Override
    public void setFragContactNoticeView(Preconf4LoginContract.FragContactNoticeView view) {
        mFragContactNoticeView = view;
        mFragContactNoticeView.setPresenter(this);
    }

    @Override
    public void postFragContactNoticeReady() {
        mFragContactNoticeView.onInitFrag();
    }

    /**
     * Fetches friend requests, copies each one into a new ResContactNotice, hands the list to the
     * view, and then checks for a pending launch action. The notice count is reset right after the
     * request is sent, not after the response arrives.
     */
    @Override
    public void postContactNoticeListReady() {
        CommunicateWithModel.doGetFriendReqs(new ICommunicateResult() {
            @Override
            public void onRes(String tag, ResBean host, List<ResBean> members) {
                checkError(host, true);
                List<ResContactNotice> notices = new ArrayList<ResContactNotice>();
                if (members != null && !members.isEmpty()) {
                    for (ResBean member : members) {
                        if (member instanceof ResContactNotice) {
                            ResContactNotice notice = (ResContactNotice) member;
                            // The ten-argument constructor builds a separate object for each
                            // notice, so the view never holds the beans from the response list.
                            notices.add(new ResContactNotice(notice.getId(), notice.getUserId(), notice.getName(),
                                    notice.getPhone(), notice.getNickName(),
                                    notice.getHeadPath(), notice.getCreateTime(), notice.getCreateDate(),
                                    notice.getStatus(), notice.getNote()));
                        }
                    }
                }
                mFragContactNoticeView.onDataNotices(notices);

                // The launch action is used only when its action type is 1, its notice type is 0
                // and its notice id is positive. It is then set to null so the same notice is not
                // pointed at again on a later load.
                if (localLaunchAction != null && localLaunchAction.getActionType() == 1 &&
                        localLaunchAction.getNoticeParams().type == 0 && localLaunchAction.getNoticeParams().noticeId > 0) {
                    //point the noticeId
                    mFragContactNoticeView.onPointNotice(localLaunchAction.getNoticeParams().noticeId);
                    localLaunchAction = null;
                }

            }
        });

        CommunicateWithModel.editContactNoticeCount(mContext, 0);
    }

    /**
     * Builds a phone-keyed map of existing friends, then drops from the phone's address book every
     * entry whose phone matches a friend, so the view receives only contacts who are not yet
     * friends.
     */
    @Override
    public void postContactNoticePermissionReady() {
        CommunicateWithModel.doGetFriends(new ICommunicateResult() {
            @Override
            public void onRes(String tag, ResBean host, List<ResBean> members) {
                checkError(host, true);

                Map<String, ResContact> contacts = new HashMap<String, ResContact>();
                if (members != null && !members.isEmpty()) {
                    for (ResBean member : members) {
                        if (member instanceof ResContact) {
                            ResContact contact = (ResContact) member;
                            // Keyed by phone; if two friends share a phone, the later one replaces
                            // the earlier. That does not matter here, because only containsKey is
                            // used.
                            contacts.put(contact.getPhone(), contact);
                        }
                    }
                }
                List<ContactSortModel> book = PhoneUtil.getAddressBook(mContext);
                // Removing through the ListIterator is what allows entries to be deleted during
                // traversal without a concurrent-modification failure.
                ListIterator<ContactSortModel> iterator = book.listIterator();
                while (iterator.hasNext()){
                    ContactSortModel model = iterator.next();
                    if (contacts.containsKey(model.getPhone())){
                        iterator.remove();
                    }
                }
                mFragContactNoticeView.onDataAddressBook(book);
            }
        });
    }

    /**
     * Same fetch and copy as the initial load, but onDataBak is called before any error check, and
     * no launch action is consulted.
     */
    @Override
    public void clickContactNoticeRefresh() {
        CommunicateWithModel.doGetFriendReqs(new ICommunicateResult() {
            @Override
            public void onRes(String tag, ResBean host, List<ResBean> members) {
                mFragContactNoticeView.onDataBak();
                checkError(host, true);
                List<ResContactNotice> notices = new ArrayList<ResContactNotice>();
                if (members != null && !members.isEmpty()) {
                    for (ResBean member : members) {
                        if (member instanceof ResContactNotice) {
                            ResContactNotice notice = (ResContactNotice) member;
                            notices.add(new ResContactNotice(notice.getId(), notice.getUserId(), notice.getName(),
                                    notice.getPhone(), notice.getNickName(),
                                    notice.getHeadPath(), notice.getCreateTime(), notice.getCreateDate(),
                                    notice.getStatus(), notice.getNote()));
                        }
                    }
                }
                mFragContactNoticeView.onDataNotices(notices);
            }
        });
        CommunicateWithModel.editContactNoticeCount(mContext, 0);
    }

    @Override
    public void clickContactNoticeAgree(final int id, String remark) {
        if (!StringUtil.checkInput(remark, "^[-. a-zA-Z_0-9\u4E00-\u9FA5]*$")||remark.length()>12){
            mActView.onShowCenterToast(R.string.nick_3);
        }else {
            mActView.onShowLoading(true);
            CommunicateWithModel.doCheckKeyWord(remark, new ICommunicateResult() {
                @Override
                public void onRes(String tag, ResBean host, List<ResBean> members) {
                    if (checkError(host, false)) {
                        return;
                    }
                    if (host.getResErrCode() == 0) {
                        CommunicateWithModel.doRespFriend(id, true, remark, new ICommunicateResult() {
                            @Override
                            public void onRes(String tag, ResBean host, List<ResBean> members) {
                                // Every outcome, including an error caught by checkError, ends
                                // with onResqFinish so the notice view can finish its request.
                                if (checkError(host, true)) {
                                    mFragContactNoticeView.onResqFinish();
                                    return;
                                }
                                if (host.getResErrCode() == 0) {
                                    mFragContactNoticeView.onResqFinish();
                            } else {

                                mFragContactNoticeView.onResqFinish();
                            }
                            }
                        });
                    } else {
                        mActView.onShowLoading(false);
                        mActView.onShowCenterToast(R.string.nick_3);
                    }
                }
            });
        }

    }

    /**
     * Refuses with an empty remark and no keyword check; onResqFinish is called only when the code
     * is 0.
     */
    @Override
    public void clickContactNoticeRefuse(int id) {
        mActView.onShowLoading(true);
        CommunicateWithModel.doRespFriend(id, false, "", new ICommunicateResult() {
            @Override
            public void onRes(String tag, ResBean host, List<ResBean> members) {
                if (checkError(host, true)) {
                    return;
                }
                if (host.getResErrCode() == 0) {
                    mFragContactNoticeView.onResqFinish();
                }
            }
        });
    }

    @Override
    public void setFragAddreBookView(Preconf4LoginContract.FragAddreBookView view) {
        mFragAddreBookView = view;
        view.setPresenter(this);
    }

    /**
     * Loads friends, then walks the phone's address book. Entries whose phone matches a friend are
     * marked as added and take the server's id, userId, name, nickname, remark and head path.
     * Unmatched entries keep only their address-book data.
     */
    @Override
    public void postFragAddreBookReady() {
        mFragAddreBookView.onInitFrag();
        CommunicateWithModel.doGetFriends(new ICommunicateResult() {
            @Override
            public void onRes(String tag, ResBean host, List<ResBean> members) {
                checkError(host, true);
                Map<String, ResContact> contacts = new HashMap<String, ResContact>();
                if (members != null && !members.isEmpty()) {
                    for (ResBean member : members) {
                        if (member instanceof ResContact) {
                            ResContact contact = (ResContact) member;
                            contacts.put(contact.getPhone(), contact);
                        }
                    }
                }
                List<ContactSortModel> book = PhoneUtil.getAddressBook(mContext);
                for (ContactSortModel model : book) {
                    if (contacts.containsKey(model.getPhone())) {
                        ResContact contact = contacts.get(model.getPhone());
                        model.setAdded(true);
                        model.setId(contact.getId());
                        model.setUserId(contact.getUserId());
                        model.setName(contact.getName());
                        model.setNickName(contact.getNickName());
                        model.setRemark(contact.getRemark());
                        model.setHeadPath(contact.getHeadPath());
                    }
                }
                mFragAddreBookView.onDataContact(book);

            }
        });
    }

    /**
     * Delegates to the shared contact-search action, passing AddressBook as the page.
     */
    @Override
    public void clickFragAddreBook2Search() {
        clickHome2ContactSearch(Preconf4LoginContract.ActView.SecondPage.AddressBook);
    }

    /**
     * Blank or whitespace-only text shows phone_1, and text that is not a "1" followed by ten
     * digits shows phone_2. The trim is applied only to the blank check, so " 13800000000" with a
     * leading space fails the pattern and shows phone_2.
     */
    @Override
    public void clickFragAddreBookSearch(String text) {
        if (text == null || text.trim().equals("")) {
            mActView.onShowToast(R.string.phone_1);
        } else if (!StringUtil.checkInput(text, "^1\\d{10}$")) {
            mActView.onShowToast(R.string.phone_2);
        } else {
            mActView.onShowLoading(true);
            CommunicateWithModel.doGetFriend(text, new ICommunicateResult() {
                @Override
                public void onRes(String tag, ResBean host, List<ResBean> members) {
                    if (checkError(host, true)) {
                        return;
                    }
                    if (host.getResErrCode() == 0) {
                        // On code 0 the result is cast to ResPhoneUser and turned into a
                        // ContactSortModel with an empty remark, carrying the friend flag and
                        // friend id from the server.
                        ResPhoneUser result = (ResPhoneUser) host;
                        ContactSortModel contact = new ContactSortModel(result.getCellPhone(), result.getName(), result.getNickName(), "",
                                result.getHeadPath(), result.isFriend(), result.getFriendId(), result.getId());
                        // Opens the user-detail page for the found user, passing AddressBook as
                        // the page.
                        clickHome2UserDetail(contact, Preconf4LoginContract.ActView.SecondPage.AddressBook);
                    } else {
                        mActView.onShowCenterToast(R.string.contact_6);
                    }
                }
            });
        }
    }

    /**
     * Same two-way wiring: the presenter stores the detail view and registers itself on it.
     */
    @Override
    public void setFragUserDetailView(Preconf4LoginContract.FragUserDetailView view) {
        mFragUserDetailView = view;
        view.setPresenter(this);
    }

/*
 * Acts as the presenter behind several fragments of one activity: a contact detail page, an upload
 * page, a cache manager and a cloud file preview. Each fragment view is stored in a field through
 * its setter, which also hands this presenter back to the view, and each page then calls its
 * matching postFrag…Ready method to load its content. Server work goes through
 * CommunicateWithModel or RequestCenter with callbacks, and every callback passes the response
 * through checkError before reading it. Navigation back to the previous or home page goes through
 * mActView and click2Home.
 */
/**
 * Callbacks here update views directly from whatever thread delivers them; the cache refresh in
 * particular reports from a background thread it starts itself.
 */
    /**
     * 用户详情是否显示
     */
    @Override
    public void postFragUserDetailReady() {
        // When no contact was handed in, there is nothing to show, so the else branch leaves the
        // page through click2Home.
        if (userDetailData != null) {
            // Cached details are shown at once, then refreshed from the server by phone number so
            // the page is not empty while the request runs.
            mFragUserDetailView.onInitFrag();
            mFragUserDetailView.onDataUser(userDetailData.contactSortModel, userDetailData.deptUser);
            if (userDetailData.contactSortModel != null) {
                CommunicateWithModel.doGetFriend(userDetailData.contactSortModel.getPhone(), new ICommunicateResult() {
                    @Override
                    public void onRes(String reqID, ResBean resBean, List<ResBean> resBeanList) {
                        if (checkError(resBean, true)) {
                            return;
                        }
                        // Re-checked because clickUserDetailReleaseData can clear userDetailData
                        // while doGetFriend is still in flight, which would otherwise throw on the
                        // stale reference.
                        if ((userDetailData != null) && (userDetailData.contactSortModel != null)) {
                            // Only a successful ResPhoneUser updates the model; it copies friend
                            // id, user id, friend flag, nickname and head path, then pushes the
                            // updated model to the view again.
                            if ((resBean.getResErrCode() == 0) && (resBean instanceof ResPhoneUser)) {
                                ResPhoneUser resPhoneUser = (ResPhoneUser) resBean;
                                userDetailData.contactSortModel.setId(resPhoneUser.getFriendId());
                                userDetailData.contactSortModel.setUserId(resPhoneUser.getId());
                                userDetailData.contactSortModel.setAdded(resPhoneUser.isFriend());
                                userDetailData.contactSortModel.setNickName(resPhoneUser.getNickName());
                                userDetailData.contactSortModel.setHeadPath(resPhoneUser.getHeadPath());
                                mFragUserDetailView.onDataUser(userDetailData.contactSortModel, userDetailData.deptUser);
                            }
                        }
                    }
                });
            }

        } else {
            click2Home();
        }
    }

    /**
     * Returns to the page recorded in srcPage and clears the data, so a later
     * postFragUserDetailReady with nothing set goes home instead of showing an old contact.
     */
    @Override
    public void clickUserDetailReleaseData() {
        if (userDetailData != null) {
            mActView.onSwitchSecondPage(userDetailData.srcPage, 0);
            userDetailData = null;
        }
    }

    /**
     * Deletes the friend by its numeric id converted to a string; on success the detail page
     * closes through clickUserDetailReleaseData.
     */
    @Override
    public void clickUserDetailDel(ContactSortModel contactSortModel) {
        mActView.onShowLoading(true);
        CommunicateWithModel.doDelFriend(contactSortModel.getId() + "", new ICommunicateResult() {
            @Override
            public void onRes(String reqID, ResBean resBean, List<ResBean> resBeanList) {
                if (checkError(resBean, true)) {
                    return;
                }
                if (resBean.getResErrCode() == 0) {
                    mActView.onShowToast(R.string.contact_1_19);
                    clickUserDetailReleaseData();
                } else {
                    mActView.onShowToast(R.string.contact_1_14);
                }
            }
        });
    }

    /**
     * Sets a remark in two server steps, first a keyword check of the text, then the remark update
     * itself; the second request is sent only when the first returns error code 0.
     */
    @Override
    public void clickUserDetailRemark(ContactSortModel contactSortModel, String remark) {
        // A null or empty remark is ignored without any warning or request.
        if ((remark == null) || (remark.equals(""))) {
            return;
        }
        // The remark may hold only hyphen, dot, space, ASCII letters, digits, underscore and
        // characters in U+4E00 to U+9FA5, at most 12 of them; for example "Team-A 01" (9 chars)
        // passes while "a@b" fails on the at sign.
        if (!StringUtil.checkInput(remark, "^[-. a-zA-Z_0-9\u4E00-\u9FA5]*$") || (remark.length() > 12)) {
            mFragUserDetailView.onShowWarn(true, R.string.nick_3);
            return;
        }
        // An unchanged remark skips both requests and simply reports success and returns to the
        // first page.
        if (!remark.equals(contactSortModel.getRemark())) {
            mFragUserDetailView.onShowWarn(false, 0);
            mActView.onShowLoading(true);
            CommunicateWithModel.doCheckKeyWord(remark, new ICommunicateResult() {
                @Override
                public void onRes(String reqID, ResBean resBean, List<ResBean> resBeanList) {
                    if (checkError(resBean, true)) {
                        return;
                    }
                    if (resBean.getResErrCode() == 0) {
                        CommunicateWithModel.doRemarkFriend(contactSortModel.getId(), remark, new ICommunicateResult() {
                            @Override
                            public void onRes(String reqID, ResBean resBean, List<ResBean> resBeanList) {
                                if (checkError(resBean, true)) {
                                    return;
                                }
                                if (resBean.getResErrCode() == 0) {
                                    mActView.onShowToast(R.string.set17);
                                    mFragUserDetailView.onRemarkSucc(remark);
                                } else {
                                    mFragUserDetailView.onShowWarn(true, R.string.set18);
                                }
                            }
                        });

                    } else {
                        // A non-zero result from the keyword check is shown with the same warning
                        // as an invalid remark.
                        mFragUserDetailView.onShowWarn(true, R.string.nick_3);
                    }
                }
            });

        } else {
            mActView.onShowToast(R.string.set17);
            mFragUserDetailView.onShowFirstPage();
        }
    }

    /**
     * Sends a friend request after local checks on note length and remark format, then a keyword
     * check on the remark, and only then the add request.
     */
    @Override
    public void clickUserDetailAdd(String phone, String note, String remark) {
        if ((phone == null) || (phone.equals(""))) {
            return;
        }
        // The note limit is 50 characters; a 51-character note stops here with a warning.
        if (note.length() > 50) {
            mFragUserDetailView.onAddResp();
            mFragUserDetailView.onShowWarn(true, R.string.set38);
            return;
        }
        // Same remark rule as clickUserDetailRemark, but an empty remark passes here because the
        // pattern allows zero characters and nothing rejects it earlier.
        if (!StringUtil.checkInput(remark, "^[-. a-zA-Z_0-9\u4E00-\u9FA5]*$") || (remark.length() > 12)) {
            mFragUserDetailView.onAddResp();
            mFragUserDetailView.onShowWarn(true, R.string.nick_3);
            return;
        }
        mFragUserDetailView.onShowWarn(false, 0);
        mActView.onShowLoading(true);
        CommunicateWithModel.doCheckKeyWord(remark, new ICommunicateResult() {
            @Override
            public void onRes(String reqID, ResBean resBean, List<ResBean> resBeanList) {
                // On this error path the callback itself calls onAddResp and hides the loading
                // indicator before returning.
                if (checkError(resBean, false)) {
                    mFragUserDetailView.onAddResp();
                    mActView.onShowLoading(false);
                    return;
                }
                if (resBean.getResErrCode() == 0) {
                    CommunicateWithModel.doAddFriend(phone, note, remark, new ICommunicateResult() {
                        @Override
                        public void onRes(String reqID, ResBean resBean, List<ResBean> resBeanList) {
                            // onAddResp runs before the error check so the view is told the add
                            // attempt ended on every outcome.
                            mFragUserDetailView.onAddResp();
                            if (checkError(resBean, true)) {
                                return;
                            }
                            if (resBean.getResErrCode() == 0) {
                                mActView.onShowToast(R.string.contact_1_12);
                                mFragUserDetailView.onShowFirstPage();
                            } else {
                                mFragUserDetailView.onShowWarn(true, R.string.contact_1_13);
                            }
                        }
                    });

                } else {
                    // A rejected keyword check ends the attempt here: the view is notified,
                    // loading is hidden and the remark warning is shown.
                    mFragUserDetailView.onAddResp();
                    mActView.onShowLoading(false);
                    mFragUserDetailView.onShowWarn(true, R.string.nick_3);
                }
            }
        });


    }

    /**
     * Returns false, with a toast, when the phone equals the current user's key phone, so callers
     * can block acting on oneself; any other value returns true.
     */
    @Override
    public boolean checkUserDetailSelf(String phone) {
        if (CommunicateWithModel.getCurUserInfo().getKeyPhone().equals(phone)) {
            mActView.onShowToast(R.string.contact_1_15);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void clickConfShare(String roomNum, ShareChannel shareChannel) {
        share2Channel(roomNum, shareChannel);
    }

    /**
     * Starts an instant conference and invites one contact; a null contact or a user id below 1
     * (for example 0) does nothing.
     */
    @Override
    public void clickCall2Conf(final ResContact firend) {
        if ((firend == null || firend.getUserId() < 1)) {
            return;
        }
        // The current camera and microphone states are copied into ConferenceApplication before
        // the conference starts.
        ConferenceApplication.isCamAbleTemp = CommunicateWithModel.getCameraAble();
        ConferenceApplication.isMicAbleTemp = CommunicateWithModel.getMicAble();
        mActView.onShowLoading(true);
        // The conference title is the current user's nickname followed by the schedule14 string.
        CommunicateWithModel.doInstantConf(CommunicateWithModel.getCurUserInfo().getNickName()
                + mContext.getResources().getString(R.string.schedule14), new ICommunicateResult() {
            @Override
            public void onRes(String reqID, ResBean resBean, List<ResBean> resBeanList) {
                if (checkError(resBean, false)) {
                    return;
                }
                // Any response that is not a ResConfInfo leaves the flow here without further
                // action.
                if (resBean instanceof ResConfInfo) {
                    ResConfInfo resConfInfo = (ResConfInfo) resBean;
                    List<ResContact> attendeeList = new ArrayList<>();
                    attendeeList.add(firend);
                    // The attendee is added with a null callback and the start request is sent
                    // right after, without waiting for the add to finish.
                    CommunicateWithModel.doAddAttendees(resConfInfo.getId(), attendeeList, true, null);
                    CommunicateWithModel.doStartConf(resConfInfo.getId(), resConfInfo.getConfPassword(), CommunicateWithModel.getCurUserInfo().getNickName(), new ICommunicateResult() {
                        @Override
                        public void onRes(String reqID, ResBean resBean, List<ResBean> resBeanList) {
                            if (checkError(resBean, false)) {
                                return;
                            }

                            if (resBean instanceof ResConfParameter) {
                                // The contact's remark is stored in ConferenceApplication before
                                // joinConf runs; any other start response only hides the loading
                                // indicator.
                                ConferenceApplication.joinAndInviteName = firend.getRemark();
                                joinConf((ResConfParameter) resBean);
                            } else {
                                mActView.onShowLoading(false);
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * 详情上传
     */
    @Override
    public void setFragUploadView(Preconf4LoginContract.FragUploadView fragUploadView) {
        // Keeps the upload view and gives it this presenter, so the view's later calls come back
        // here.
        this.mFragUploadView = fragUploadView;
        fragUploadView.setPresenter(this);
    }

    @Override
    public void postFragUploadReady() {
        // The upload page only needs its own setup; no data is loaded for it here.
        mFragUploadView.onInitFrag();
    }

    /**
     * 缓存部分
     */
    @Override
    public void setFragCacheView(Preconf4LoginContract.FragCacheView fragCacheView) {
        // Keeps the cache view and gives it this presenter.
        this.mFragCacheView = fragCacheView;
        fragCacheView.setPresenter(this);
    }

    @Override
    public void postFragCacheReady() {
        mFragCacheView.onInitFrag();
    }

    @Override
    public void clickFragCacheRefresh() {
        // Folder sizes are computed on a new thread so directory walks do not block the caller.
        new Thread(new Runnable() {
            @Override
            public void run() {
                long fileCache = getFolderSize(new File(CacheConstants.getInstance().getFileCachePath()));
                long fileCacheTemp = getFolderSize(new File(CacheConstants.getInstance().getFileCacheTempPath()));
                long shareDump = getFolderSize(new File(CacheConstants.getInstance().getCommonShareDumpPath()));
                long commonHead = getFolderSize(new File(CacheConstants.getInstance().getCommonHeadPath()));
                long commonApk = getFolderSize(new File(CacheConstants.getInstance().getCommonApkPath()));
                long commonImgLoader = getFolderSize(new File(CacheConstants.getInstance().getCommonImgLoaderPath()));
                long commonTemp = getFolderSize(new File(CacheConstants.getInstance().getCommonTempPath()));
                List<FileInfo> cacheList = DaoManager.getInstance().queryFiles();
                // The total is the sum of seven cache folders; the database file list is reported
                // alongside it and is not part of the sum.
                long total = fileCache + fileCacheTemp + shareDump + commonHead + commonApk + commonImgLoader + commonTemp;
                mFragCacheView.onCacheData(cacheList, total);
                if (mFragSetView != null) {
                    // The settings view gets the same total, formatted by FormetFileSize, when one
                    // is attached.
                    mFragSetView.onDataCache(FormetFileSize(total));
                }
            }
        }).start();
    }

    @Override
    public void clickFragCacheClean(Set<Long> selectItems, boolean isClearAll) {
        // Deletion runs in CacheCleanThread on its own thread, with the selected ids and the
        // clear-all flag passed straight through.
        new Thread(new CacheCleanThread(selectItems, isClearAll)).start();
    }

    /**
     * 预览下载
     */
    @Override
    public void setFragCloudPreviewView(Preconf4LoginContract.FragCloudPreviewView fragCloudPreviewView) {
        // Keeps the preview view and gives it this presenter.
        this.mFragCloudPreviewView = fragCloudPreviewView;
        fragCloudPreviewView.setPresenter(this);
    }

    /**
     * Only doc, docx, xls, xlsx, pdf and txt need the document engine; for them false is returned,
     * with a toast, when checkTbsInitSucc fails, and every other extension returns true. Matching
     * is case-sensitive, so "PDF" is not treated as a document.
     */
    private boolean checkTbsReady(String ext) {
        if ("doc".equals(ext) || "docx".equals(ext) ||
                "xls".equals(ext) || "xlsx".equals(ext) ||
                "pdf".equals(ext) || "txt".equals(ext)
                ) {
            if (ConferenceApplication.getConferenceApp().checkTbsInitSucc()) {
                return true;
            } else {
                mActView.onShowCenterToast(R.string.docs21);
                return false;
            }
        }
        return true;
    }

    @Override
    public void postFragCloudPreviewReady() {
        // Shows file info first, then either downloads a supported type into the cache and opens
        // it, or reports it as unsupported.
        if (persionPreviewFile != null) {
            mFragCloudPreviewView.onPreviewFile(persionPreviewFile);
            String fileExt = persionPreviewFile.getFilenameExtension();
            if (!checkTbsReady(fileExt)) {
                return;
            }
            if ("jpg".equals(fileExt) || "jpeg".equals(fileExt)
                    || "png".equals(fileExt)
                    || "doc".equals(fileExt) || "docx".equals(fileExt)
                    || "xls".equals(fileExt) || "xlsx".equals(fileExt)
                    || "pdf".equals(fileExt)
                    || "txt".equals(fileExt)
                    ) {
                // non-pdf files are limited to 20 MB, pdf files to 50 MB
                if (!"pdf".equals(fileExt)) {
                    // 20 * 1024 * 1024 is 20,971,520 bytes; a 30 MB docx stops here with
                    // onOversize, while a 30 MB pdf skips this check.
                    if (persionPreviewFile.getFileSize() > 20 * 1024 * 1024) {
                        mFragCloudPreviewView.onOversize();
                        return;
                    }
                }

                // Applies to every supported type, so pdf files are capped at 52,428,800 bytes and
                // smaller types were already caught by the 20 MB check.
                if (persionPreviewFile.getFileSize() > 50 * 1024 * 1024) {
                    mFragCloudPreviewView.onOversize();
                    return;
                }

                // The server base address comes from the "siteUrl" entry of the "Conference"
                // shared preferences and is passed to the download.
                String siteUrl = FileUtil.readSharedPreferences(mContext, "Conference", "siteUrl");
                downingCall = RequestCenter.downloadDoc2Cache(mContext, siteUrl, persionPreviewFile.getId(), 1, persionPreviewFile.getSiteId() + "", new DownloadListener() {
                    @Override
                    public void start(long totalSize) {
                        mFragCloudPreviewView.onDownloading(0, totalSize);
                    }

                    @Override
                    public void loading(long progress, long totalSize) {
                        mFragCloudPreviewView.onDownloading(progress, totalSize);
                    }

                    @Override
                    public void complete(String fileName, String filePath) {
                        YiQiLogger.info(getClass(), "DownloadFile complete fileName = " + fileName + "\n filePath = " + filePath);
                        // The finished download is recorded in the database under the current uid
                        // and the file id as a string, with path, name, time and size, then opened
                        // in the view.
                        DaoManager.getInstance().insertOrReplaceFile(new FileInfo(null, CacheConstants.getInstance().getUid(), persionPreviewFile.getId() + "", filePath, persionPreviewFile.getName(), System.currentTimeMillis(), persionPreviewFile.getFileSize(), "#"));
                        mFragCloudPreviewView.onOpenFile(filePath);
                    }

                    @Override
                    public void loadfail(String failMsg) {

                    }

                    @Override
                    public void fail(int failType, String errorCode) {
                        // Any download failure shows a generic toast and leaves the preview
                        // through click2Home.
                        mActView.onShowCenterToast(R.string.docshare_3);
                        click2Home();
                    }
                });
            } else {
                // Unsupported types still show name, extension and size, but no download starts.
                mFragCloudPreviewView.onNonsupport(
                        persionPreviewFile.getName(),
                        persionPreviewFile.getFilenameExtension(),
                        persionPreviewFile.getFileSize());
            }
        } else if (companyPreviewFile != null) {
            // Company files use getFileType and getSize where personal files use
            // getFilenameExtension and getFileSize; the type checks and size limits are the same.
            mFragCloudPreviewView.onPreviewFile(companyPreviewFile);
            String fileExt = companyPreviewFile.getFileType();
            if (!checkTbsReady(fileExt)) {
                return;
            }
            if ("jpg".equals(fileExt) || "jpeg".equals(fileExt)
                    || "png".equals(fileExt)
                    || "doc".equals(fileExt) || "docx".equals(fileExt)
                    || "xls".equals(fileExt) || "xlsx".equals(fileExt)
                    || "pdf".equals(fileExt)
                    || "txt".equals(fileExt)
                    ) {
                // non-pdf files are limited to 20 MB, pdf files to 50 MB
                if (!"pdf".equals(fileExt)) {
                    if (companyPreviewFile.getSize() > 20 * 1024 * 1024) {
                        mFragCloudPreviewView.onOversize();
                        return;
                    }
                }

                if (companyPreviewFile.getSize() > 50 * 1024 * 1024) {
                    mFragCloudPreviewView.onOversize();
                    return;
                }
                String siteUrl = FileUtil.readSharedPreferences(mContext, "Conference", "siteUrl");
                // The company id and file id are sent as strings, together with the current site
                // id from CommunicateWithModel.
                downingCall = RequestCenter.downloadCloud2Cache(mContext, siteUrl, companyPreviewFile.getCompanyId() + "", companyPreviewFile.getId() + "", CommunicateWithModel.getCurSiteInfo().getSiteId(), new DownloadListener() {
                    @Override
                    public void start(long totalSize) {
                        mFragCloudPreviewView.onDownloading(0, totalSize);
                    }

                    @Override
                    public void loading(long progress, long totalSize) {
                        mFragCloudPreviewView.onDownloading(progress, totalSize);
                    }

                    @Override
                    public void complete(String fileName, String filePath) {
                        YiQiLogger.info(getClass(), "DownloadFile complete fileName = " + fileName + "\n filePath = " + filePath);
                        // Recorded and opened exactly as in the personal file branch, using the
                        // company file's id, name and size.
                        DaoManager.getInstance().insertOrReplaceFile(new FileInfo(null, CacheConstants.getInstance().getUid(), companyPreviewFile.getId() + "", filePath, companyPreviewFile.getName(), System.currentTimeMillis(), companyPreviewFile.getSize(), "#"));
                        mFragCloudPreviewView.onOpenFile(filePath);
                    }

                    @Override
                    public void loadfail(String failMsg) {

                    }

                    @Override
                    public void fail(int failType, String errorCode) {
                        // Only failType 1002 is split by error code; each code is matched in two
                        // spellings, a hex string and a negative decimal string.
                        if (failType == 1002) {
                            if (errorCode.equals("0x10002") || errorCode.equals("-10002")) {
                                // For a VIP company the company info is requested again and a
                                // dedicated dialog is shown; otherwise only a centered toast
                                // appears.
                                if (CommunicateWithModel.getCurUserInfo().getCompanyInfo().isVip()) {
                                    CommunicateWithModel.getUserCompanyInfo(null);
                                    mActView.onShowInvalidCompany(R.string.company4);
                                } else {
                                    mActView.onShowCenterToast(R.string.company4);
                                }
                            } else if (errorCode.equals("0x10003") || errorCode.equals("-10003")) {
                                if (CommunicateWithModel.getCurUserInfo().getCompanyInfo().isVip()) {
                                    CommunicateWithModel.getUserCompanyInfo(null);
                                    mActView.onShowInvalidCompany(R.string.company5);
                                } else {
                                    mActView.onShowCenterToast(R.string.company5);
                                }
                            } else if (errorCode.equals("0x20304") || errorCode.equals("-20304")) {
                                // This code shows the same company5 message as the code above it.
                                if (CommunicateWithModel.getCurUserInfo().getCompanyInfo().isVip()) {
                                    CommunicateWithModel.getUserCompanyInfo(null);
                                    mActView.onShowInvalidCompany(R.string.company5);
                                } else {
                                    mActView.onShowCenterToast(R.string.company5);
                                }
                            } else {
                                mActView.onShowCenterToast(R.string.docshare_3);
                            }
                        } else {
                            mActView.onShowCenterToast(R.string.docshare_3);
                        }

                        // Every failure, whatever message was shown, ends by returning home.
                        click2Home();
                    }

                });
            } else {
                mFragCloudPreviewView.onNonsupport(
                        companyPreviewFile.getName(),
                        companyPreviewFile.getFileType(),
                        companyPreviewFile.getSize());
            }
        } else {
            // When neither file is set, the view is asked to open an empty path and no download
            // starts.
            mFragCloudPreviewView.onOpenFile("");
        }
    }

    @Override
    public void clickFragCloudPreviewCancel() {
        // The call is cancelled only when it exists and has been executed; the page is left
        // through click2Home in every case.
        if ((downingCall != null) && downingCall.isExecuted()) {
            downingCall.cancel();
        }
        click2Home();
    }

    @Override
    public void setFragCloudExcelView(Preconf4LoginContract.FragCloudExcelView fragCloudExcelView) {
        // Keeps the cloud spreadsheet view and gives it this presenter.
        this.mFragCloudExcelView = fragCloudExcelView;
        fragCloudExcelView.setPresenter(this);
    }

/*
 * Acts as the presenter behind the pre-conference screens shown after login, driving one activity
 * view and several fragment views: conference detail, special conference, cloud spreadsheet and
 * cloud video. Each fragment first receives this presenter through its set…View method, then calls
 * the matching post…Ready method, which pushes pending state into it. Pending state is held in
 * fields: a conference for the detail or special fragment, and a personal or company file to
 * preview. Work goes out through CommunicateWithModel or RequestCenter, and the asynchronous
 * callbacks report results back through view methods such as toasts, loading indicators and fill
 * calls.
 */
    @Override
    public void postFragCloudExcelReady() {
        // LSMsgTool is given zero top and bottom offsets and the current site id, user id,
        // nickname and ticket before the spreadsheet URL is requested.
        LSMsgTool.getInstance().setTopAndBottom(0,0);
        LSMsgTool.getInstance().setUserConfig(CommunicateWithModel.getCurSiteInfo().getSiteId()
                ,CommunicateWithModel.getCurUserInfo().getUserId()+"",CommunicateWithModel.getCurUserInfo().getNickName()
                ,CommunicateWithModel.getCurUserInfo().getTicket());
        String id = "";
        boolean isPersonal = true;
        if (persionPreviewFile != null) {
            mFragCloudExcelView.onPreviewFile(persionPreviewFile);
            // The += turns the file id into a String for the URL request, so an id of 42 becomes
            // "42".
            id += persionPreviewFile.getId();
        } else if (companyPreviewFile != null) {
            mFragCloudExcelView.onPreviewFile(companyPreviewFile);
            id += companyPreviewFile.getId();
            isPersonal = false;
        }
        CommunicateWithModel.getCloudExcelUrl(id, false,isPersonal, new ICommunicateResult() {
            @Override
            public void onRes(String cmd, ResBean main, List<ResBean> attach) {
                // The return value of checkError is ignored here, so the result code is still
                // examined below even after checkError has handled it.
                checkError(main, true);
                // On a non-zero result code the empty URL closes the loading state, then the
                // dialog text is chosen by the error text: anything containing "0x20001" gets
                // luckysheet_3, everything else luckysheet_2.
                if (main.getResErrCode() != 0) {
                    //传空关闭loading
                    mFragCloudExcelView.onOpenLs("");
                    if( main.getResErrResult().contains("0x20001")){
                        mFragCloudExcelView.onShowErrDialog(mContext.getResources().getString(R.string.luckysheet_3));
                    } else {
                        mFragCloudExcelView.onShowErrDialog(mContext.getResources().getString(R.string.luckysheet_2));
                    }
                } else {
                    //传空关闭loading
                    if( main instanceof ResLsUrl){
                        mFragCloudExcelView.onOpenLs(((ResLsUrl)main).getStartUrl());
                    } else {
                        mFragCloudExcelView.onOpenLs("");
                    }
                }
            }
        });
    }

    @Override
    public void clickFragCloudClearExcelFile() {
        LSMsgTool.getInstance().clearSelFileInfo();
    }

    @Override
    public void setFragCloudVideoView(Preconf4LoginContract.FragCloudVideoView mFragCloudVideoView) {
        this.mFragCloudVideoView = mFragCloudVideoView;
        mFragCloudVideoView.setPresenter(this);
    }

    @Override
    public void postFragCloudVideoReady() {
        // Both files are shown in preview, but only mp4, mov or avi files are downloaded and
        // opened. The match is exact and case-sensitive, so "MP4" gets a preview with no download.
        // With no file set, the view is told to open an empty path.
        if (persionPreviewFile != null) {
            mFragCloudVideoView.onPreviewFile(persionPreviewFile);
            String type = persionPreviewFile.getFilenameExtension();
            if ("mp4".equals(type) || "mov".equals(type) || "avi".equals(type)) {
                // The download base URL comes from the "siteUrl" entry of the "Conference" shared
                // preferences, not from the current site info.
                String url = FileUtil.readSharedPreferences(mContext, "Conference", "siteUrl");
                downingCall = RequestCenter.downloadDoc2Cache(mContext, url, persionPreviewFile.getId(), 1,
                        persionPreviewFile.getSiteId() + "", new DownloadListener() {
                            @Override
                            public void start(long rangeIn) {
                                // The start callback reports zero progress against the range it
                                // was given.
                                mFragCloudVideoView.onDownloading(0, rangeIn);
                            }

                            @Override
                            public void fail(int code, String msg) {
                                // Any download failure of a personal file shows the same toast and
                                // returns to the home page.
                                mActView.onShowCenterToast(R.string.docshare_3);
                                click2Home();
                            }

                            @Override
                            public void loadfail(String msg) {

                            }

                            @Override
                            public void loading(long rangeIn, long totalIn) {
                                mFragCloudVideoView.onDownloading(rangeIn, totalIn);
                            }

                            @Override
                            public void complete(String fileName, String filePath) {
                                YiQiLogger.info(getClass(), "DownloadFile complete fileName = " + fileName + "\n filePath = " + filePath);
                                // Once the file has been saved, a cache record is written for the
                                // current uid holding the file id, local path, name, size and the
                                // completion time in milliseconds. Only after that is the file
                                // opened.
                                DaoManager.getInstance().insertOrReplaceFile(new FileInfo(null, CacheConstants.getInstance().getUid(), persionPreviewFile.getId() + "", filePath, persionPreviewFile.getName(), System.currentTimeMillis(), persionPreviewFile.getFileSize(), "#"));
                                mFragCloudVideoView.onOpenFile(filePath);
                            }
                        });
            }
        } else if (companyPreviewFile != null) {
            mFragCloudVideoView.onPreviewFile(companyPreviewFile);
            // Company files are typed by getFileType, while personal files use
            // getFilenameExtension.
            String type = companyPreviewFile.getFileType();
            if ("mp4".equals(type) || "mov".equals(type) || "avi".equals(type)) {
                String url = FileUtil.readSharedPreferences(mContext, "Conference", "siteUrl");
                // The company download passes the company id and file id as strings, together with
                // the current site id read from CommunicateWithModel.
                downingCall = RequestCenter.downloadCloud2Cache(mContext, url, companyPreviewFile.getCompanyId() + "", companyPreviewFile.getId() + "",
                        CommunicateWithModel.getCurSiteInfo().getSiteId(), new DownloadListener() {
                            @Override
                            public void start(long rangeIn) {
                                mFragCloudVideoView.onDownloading(0, rangeIn);
                            }

                            @Override
                            public void fail(int code, String msg) {
                                // Code 1002 is split by message, and each error is accepted in
                                // both its hex and negative-decimal spelling: 0x10002 maps to
                                // company4, while 0x10003 and 0x20304 map to company5. For a VIP
                                // company the company info is refreshed and the invalid-company
                                // dialog is shown; otherwise only a toast appears. All other codes
                                // and messages get docshare_3.
                                if (code == 1002) {
                                    if (msg.equals("0x10002") || msg.equals("-10002")) {
                                        if (CommunicateWithModel.getCurUserInfo().getCompanyInfo().isVip()) {
                                            // The null listener means the refreshed company info
                                            // is not handled here.
                                            CommunicateWithModel.getUserCompanyInfo(null);
                                            mActView.onShowInvalidCompany(R.string.company4);
                                        } else {
                                            mActView.onShowCenterToast(R.string.company4);
                                        }
                                    } else if (msg.equals("0x10003") || msg.equals("-10003")) {
                                        if (CommunicateWithModel.getCurUserInfo().getCompanyInfo().isVip()) {
                                            CommunicateWithModel.getUserCompanyInfo(null);
                                            mActView.onShowInvalidCompany(R.string.company5);
                                        } else {
                                            mActView.onShowCenterToast(R.string.company5);
                                        }
                                    } else if (msg.equals("0x20304") || msg.equals("-20304")) {
                                        if (CommunicateWithModel.getCurUserInfo().getCompanyInfo().isVip()) {
                                            CommunicateWithModel.getUserCompanyInfo(null);
                                            mActView.onShowInvalidCompany(R.string.company5);
                                        } else {
                                            mActView.onShowCenterToast(R.string.company5);
                                        }
                                    } else {
                                        mActView.onShowCenterToast(R.string.docshare_3);
                                    }
                                } else {
                                    mActView.onShowCenterToast(R.string.docshare_3);
                                }
                                // Every failure path, whatever message it showed, ends by
                                // returning to the home page.
                                click2Home();
                            }

                            @Override
                            public void loadfail(String msg) {

                            }

                            @Override
                            public void loading(long rangeIn, long totalIn) {
                                mFragCloudVideoView.onDownloading(rangeIn, totalIn);
                            }

                            @Override
                            public void complete(String fileName, String filePath) {
                                YiQiLogger.info(getClass(), "DownloadFile complete fileName = " + fileName + "\n filePath = " + filePath);
                                DaoManager.getInstance().insertOrReplaceFile(new FileInfo(null, CacheConstants.getInstance().getUid(), companyPreviewFile.getId() + "", filePath, companyPreviewFile.getName(), System.currentTimeMillis(), companyPreviewFile.getSize(), "#"));
                                mFragCloudVideoView.onOpenFile(filePath);
                            }
                        });
            }
        } else {
            mFragCloudVideoView.onOpenFile("");
        }
    }

    @Override
    public void clickFragCloudVideoTabO() {
        mActView.changeOrietation();
    }

    @Override
    public void postPlan2Calendar(String id) {
        // Without READ_CALENDAR permission the call returns silently; no permission is requested
        // and no message is shown.
        if (!EasyPermissions.hasPermissions(mContext, Manifest.permission.READ_CALENDAR)) {
            return;
        }
        CommunicateWithModel.doGetConfInfo(id, "func_confinfo", new ICommunicateResult() {
            @Override
            public void onRes(String cmd, ResBean main, List<ResBean> attach) {
                if (checkError(main, true)) {
                    return;
                }
                // The cast assumes the func_confinfo request answers with a ResConfInfo once
                // checkError has passed it.
                ResConfInfo resConfinfo = (ResConfInfo) main;
                // The pattern uses the default locale, so 5 March at 09:30 renders as "03月05日
                // 09:30".
                SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm");
                StringBuffer sb = new StringBuffer();
                // The event description is made of lines in this order: host plus invite1, name,
                // start time, conference number split by StringUtil.splitConfNum, password, and
                // finally the short join URL.
                sb.append(resConfinfo.getHostDisplayName()).append(mContext.getResources().getString(R.string.invite1)).append("\n")
                        .append(mContext.getResources().getString(R.string.invite2)).append(resConfinfo.getName()).append("\n")
                        .append(mContext.getResources().getString(R.string.invite3)).append(format.format(resConfinfo.getStartDate())).append("\n")
                        .append(mContext.getResources().getString(R.string.invite4)).append(StringUtil.splitConfNum(resConfinfo.getId())).append("\n");
                String pwd = resConfinfo.getConfPassword();
                // A null or empty password is replaced by the main_21 text, so the password line
                // is always present.
                if (pwd != null && !pwd.equals("")) {
                    sb.append(mContext.getResources().getString(R.string.invite5)).append(pwd).append("\n");

                } else {
                    sb.append(mContext.getResources().getString(R.string.invite5)).append(mContext.getResources().getString(R.string.main_21)).append("\n");
                }
                sb.append(mContext.getResources().getString(R.string.invite6)).append(resConfinfo.getShortJoinUrl());

                CalendarReminderUtils calendarReminderUtils = new CalendarReminderUtils();
                calendarReminderUtils.addCalendarEvent(mContext, resConfinfo.getName(), sb.toString(),
                        resConfinfo.getStartDate().getTime() - 5 * 60 * 1000);
            }
        });
    }

    @Override
    public void setFragSpecialView(Preconf4LoginContract.FragSpecialView view) {
        this.mFragConfSpecialView = view;
        view.setPresenter(this);
    }

    @Override
    public void postFragSpecialReady() {
        // The fragment is always initialised first; the pending conference fills it only once.
        mFragConfSpecialView.onInitFrag();
        if(curSpecialConf != null) {
            mFragConfSpecialView.onFillConf(curSpecialConf);
            curSpecialConf = null;
        }
    }

    @Override
    public void clickFragSpecialLock(String id, boolean lock) {
        // The lock request re-reads the conference so that the decision rests on the server's
        // current status and lock state, not on the fragment's copy.
        mActView.onShowLoading(true);
        CommunicateWithModel.doGetConfInfo(id, "func_confinfo", new ICommunicateResult() {
            @Override
            public void onRes(String cmd, ResBean main, List<ResBean> attach) {
                if(checkError(main, false)){
                    return;
                }
                if (main instanceof ResConfInfo) {
                    ResConfInfo spConf = (ResConfInfo) main;
                    // Status "1" shows confdetail8 and refreshes the fragment with the fresh data;
                    // status "2" shows confdetail9. Neither sends a lock request.
                    if (spConf.getStatus().equals("1")) {
                        mActView.onShowLoading(false);
                        mActView.onShowToast(R.string.confdetail8);
                        mFragConfSpecialView.onFillConf(spConf);
                    } else if (spConf.getStatus().equals("2")) {
                        mActView.onShowLoading(false);
                        mActView.onShowToast(R.string.confdetail9);
                    } else if (lock == spConf.isLocked()) {
                        mActView.onShowLoading(false);
                        mFragConfSpecialView.onConfLock(lock);
                        mActView.onShowCenterToast(mContext.getResources().getString(R.string.conflist_1) +
                                (lock ? mContext.getResources().getString(R.string.conflist_4) :
                                        mContext.getResources().getString(R.string.conflist_3)) + mContext.getResources().getString(R.string.conflist_2));
                    } else {
                        // The lock result is judged by getErrCode, whereas the other handlers here
                        // use getResErrCode.
                        CommunicateWithModel.doLockConf(spConf.getId(), lock, new ICommunicateResult() {
                            @Override
                            public void onRes(String cmd, ResBean main, List<ResBean> attach) {
                                if(checkError(main, true)){
                                    return;
                                }
                                if (main.getErrCode() == 0) {
                                    mFragConfSpecialView.onConfLock(lock);
                                    mActView.onShowCenterToast(mContext.getResources().getString(R.string.conflist_1) +
                                            (lock ? mContext.getResources().getString(R.string.conflist_4) :
                                                    mContext.getResources().getString(R.string.conflist_3)) + mContext.getResources().getString(R.string.conflist_2));
                                }
                            }
                        });
                    }
                } else {
                    // A response of any other type only hides the loading indicator.
                    mActView.onShowLoading(false);
                }
            }
        });
    }

    @Override
    public void clickFragSpecialPwd(ResConfInfo conf, String pwd) {
        // An unchanged password returns home without a request. A non-empty new password must pass
        // checkConfPwd, while an empty one is sent as is. When the stored password is null,
        // neither of these checks runs.
        if (conf.getConfPassword() != null) {
            if (conf.getConfPassword().equals(pwd)) {
                click2Home();
                return;
            }
            if (!pwd.equals("")) {
                if (!checkConfPwd(pwd)) {
                    mFragConfSpecialView.onShowWarn(true, R.string.schedule21);
                    return;
                }
            }
        }
        mActView.onShowLoading(true);
        // The conference object is changed before the request is sent, so it keeps the new
        // password even if the server rejects it.
        conf.setConfPassword(pwd);
        CommunicateWithModel.doModifyConf(conf, new ICommunicateResult() {
            @Override
            public void onRes(String cmd, ResBean main, List<ResBean> attach) {
                if(checkError(main, true)){
                    return;
                }
                // Result 0 succeeds with modify3. Result texts "-10" and "-1" also close the
                // second page, but show join10 or join13. Any other outcome leaves the page open
                // with the modify4 warning.
                if (main.getResErrCode() == 0) {
                    mActView.onSwitchSecondPage(Preconf4LoginContract.ActView.SecondPage.Empty,0);
                    mActView.onShowCenterToast(R.string.modify3);
                } else if (main.getResErrResult() !=null && main.getResErrResult().equals("-10")) {
                    mActView.onSwitchSecondPage(Preconf4LoginContract.ActView.SecondPage.Empty,0);
                    mActView.onShowCenterToast(R.string.join10);
                } else if (main.getResErrResult()!=null && main.getResErrResult().equals("-1")) {
                    mActView.onSwitchSecondPage(Preconf4LoginContract.ActView.SecondPage.Empty,0);
                    mActView.onShowCenterToast(R.string.join13);
                } else {
                    mFragConfSpecialView.onShowWarn(true, R.string.modify4);
                }
            }
        });
    }

    @Override
    public void clickFragSpecialPwd2Start(ResConfInfo conf, String pwd) {
        // With S the stored password and P the entered one, the request is skipped only when P
        // equals S, or when both are null or empty. For example, S "1234" with P "1234" starts at
        // once, and S null with P "" starts at once. S "1234" with P "" fails the second test, so
        // the password is cleared; S "1234" with P "5678" fails the third test, so the password is
        // updated.
        if ((conf.getConfPassword() != null && !conf.getConfPassword().equals("")) || pwd.equals("")) {
            if ((conf.getConfPassword() == null || conf.getConfPassword().equals("")) || !pwd.equals("")) {
                if (conf.getConfPassword() == null || conf.getConfPassword().equals(pwd)) {
                    clickHomeStartConf(conf.getId());
                    return;
                }
            }
        }
        // Only a non-empty password is format-checked, so clearing the password is always allowed.
        if (!pwd.equals("")) {
            if (!checkConfPwd(pwd)) {
                mFragConfSpecialView.onShowWarn(true, R.string.schedule21);
                return;
            }
        }

        mActView.onShowLoading(true);
        conf.setConfPassword(pwd);
        CommunicateWithModel.doModifyConf(conf, new ICommunicateResult() {
            @Override
            public void onRes(String cmd, ResBean main, List<ResBean> attach) {
                if(checkError(main, true)){
                    return;
                }
                if (main.getResErrCode() == 0) {
                    // The fragment is refilled only on success, but the conference is started
                    // whatever the result code, unless checkError stopped the handler.
                    mFragConfSpecialView.onFillConf(conf);
                }
                clickHomeStartConf(conf.getId());
            }
        });
    }

    @Override
    public void clickFragSpecialPwd2Invite(ResConfInfo conf, String pwd) {
        // Uses the same password decision as clickFragSpecialPwd2Start, but ends by confirming the
        // invitation instead of starting the conference.
        if ((conf.getConfPassword() != null && !conf.getConfPassword().equals("")) || pwd.equals("")) {
            if ((conf.getConfPassword() == null || conf.getConfPassword().equals("")) || !pwd.equals("")) {
                if (conf.getConfPassword() == null || conf.getConfPassword().equals(pwd)) {
                    clickHomeConfirm2Invite(conf.getId());
                    return;
                }
            }
        }
        if (!pwd.equals("")) {
            if (!checkConfPwd(pwd)) {
                mFragConfSpecialView.onShowWarn(true, R.string.schedule21);
                return;
            }
        }
        mActView.onShowLoading(true);
        conf.setConfPassword(pwd);
        CommunicateWithModel.doModifyConf(conf, new ICommunicateResult() {
            @Override
            public void onRes(String cmd, ResBean main, List<ResBean> attach) {
                if(checkError(main, true)){
                    return;
                }
                if (main.getResErrCode() == 0) {
                    // On success the fragment shows the updated password; the invitation step
                    // follows in any case once checkError has passed.
                    mFragConfSpecialView.onFillConf(conf);
                }
                clickHomeConfirm2Invite(conf.getId());
            }
        });
    }

    @Override
    public void setFragConfDetailView(Preconf4LoginContract.FragConfDetailView view) {
        this.mFragConfDetailView = view;
        view.setPresenter(this);
    }

    @Override
    public void postFragConfDetailReady() {
        // Falls back to onFillLast when no conference is pending, for example on a second ready
        // call after the pending one was consumed.
        mFragConfDetailView.onInitFrag();
        if(curDeatilConf != null){
            mFragConfDetailView.onFillConf(curDeatilConf);
            curDeatilConf = null;
        } else {
            mFragConfDetailView.onFillLast();
        }
    }

    @Override
    public void clickFragConfDetailGetAttenders(String confId) {
        // The attendee list is always delivered, even when checkError reports an error, and may be
        // empty. Only ResAttendee entries count, and their user names are kept in response order.
        CommunicateWithModel.doGetAttendees(confId, new ICommunicateResult() {
            @Override
            public void onRes(String cmd, ResBean main, List<ResBean> attach) {
                checkError(main, false);
                List<String> users = new ArrayList<>();
                if(attach != null && !attach.isEmpty()){
                    for(ResBean iter : attach){
                        if(iter instanceof ResAttendee){
                            users.add(((ResAttendee)iter).getUserName());
                        }
                    }
                }
                mFragConfDetailView.onFillAtts(users);
            }
        });
    }

    @Override
    public void clickFragConfDetailDel(final String confId) {
        mActView.onShowLoading(true);
        CommunicateWithModel.doGetConfInfo(confId, "func_confinfo4del", new ICommunicateResult() {
            @Override
            public void onRes(String _func, ResBean _res, List<ResBean> _baseResList) {
                if (Preconf4LoginPresenter.this.checkError(_res, false)) {
                    return;
                }
                ResConfInfo conf = (ResConfInfo) _res;
                if (conf.getStatus().equals("2")) {
                    mActView.onShowLoading(false);
                    mActView.onShowToast(R.string.join10);
                    getConfListData(true);
                } else if (!conf.isMine()) {
                    ArrayList<Integer> dels = new ArrayList<Integer>() {
                        {
                            add(CommunicateWithModel.getCurUserInfo().getUserId());
                        }
                    };
                    CommunicateWithModel.doDelAttendee(conf.getId(), dels, new ICommunicateResult() {
                        @Override
                        public void onRes(String _func, ResBean _res, List<ResBean> _baseResList) {
                            if (Preconf4LoginPresenter.this.checkError(_res, true)) return;
                            if (_res.getResErrCode() == 0) {
                                mActView.onShowCenterToast(R.string.deletesucc);
                                click2Home();
                            } else {
                                mActView.onShowToast(_res.getResErrMsg());
                            }
                        }
                    });
                } else {
                    if (conf.getStatus().equals("1")) {
                        mActView.onShowLoading(false);
                        mActView.onShowToast(R.string.main_14);
                    } else {
                        CommunicateWithModel.doDeleteConf(conf.getId(), new ICommunicateResult() {
                            @Override
                            public void onRes(String _func, ResBean _res, List<ResBean> _baseResList) {
                                if (Preconf4LoginPresenter.this.checkError(_res, true)) return;
                                if (_res.getResErrCode() == 0) {
                                    mActView.onShowCenterToast(R.string.deletesucc);
                                    click2Home();
                                } else if ((_res.getResErrResult() != null) && _res.getResErrResult().equals("-10")) {
                                    mActView.onShowToast(R.string.join10);
                                } else if ((_res.getResErrResult() != null) && _res.getResErrResult().equals("-1")) {
                                    mActView.onShowToast(R.string.join13);
                                } else {
                                    mActView.onShowToast(_res.getResErrMsg());
                                }

                            }
                        });


                    }

                }
            }
        });

    }

    @Override
    public void clickFragConfDetailEdit(String confId) {
        clickHomeEdit(confId);
    }

    @Override
    public void clickFragConfDetailInvite(ResConfInfo conf) {
        if (mFragHomeView != null) {
            mFragHomeView.onConfinfo4Invite(conf);
        }
    }

    @Override
    public void clickFragConfDetailLock(final String confId, final boolean isLock) {
        mActView.onShowLoading(true);
        CommunicateWithModel.doGetConfInfo(confId, "func_confinfo", new ICommunicateResult() {
            @Override
            public void onRes(String _func, ResBean _res, List<ResBean> _baseResList) {
                if (Preconf4LoginPresenter.this.checkError(_res, false)) {
                    return;
                }

                if (_res instanceof ResConfInfo) {

                    ResConfInfo conf = (ResConfInfo) _res;
                    if (conf.getStatus().equals("1")) {
                        mActView.onShowLoading(false);
                        mActView.onShowToast(R.string.confdetail8);
                        mFragConfDetailView.onFillConf(conf);
                    } else if (conf.getStatus().equals("2")) {
                        mActView.onShowLoading(false);
                        mActView.onShowToast(R.string.confdetail9);
                    } else if (isLock == conf.isLocked()) {
                        mActView.onShowLoading(false);
                        mFragConfDetailView.onConfLock(isLock);
                        mActView.onShowCenterToast(mContext.getResources().getString(R.string.conflist_1)
                                + (isLock ? mContext.getResources().getString(R.string.conflist_4) : mContext.getResources().getString(R.string.conflist_3))
                                + mContext.getResources().getString(R.string.conflist_2));

                    } else {
                        CommunicateWithModel.doLockConf(conf.getId(), isLock, new ICommunicateResult() {
                            @Override
                            public void onRes(String _func, ResBean _res, List<ResBean> _baseResList) {
                                mActView.onShowLoading(false);
                                if (_res.getErrCode() == 0) {
                                    mFragConfDetailView.onConfLock(isLock);
                                    mActView.onShowCenterToast(mContext.getResources().getString(R.string.conflist_1)
                                            + (isLock ? mContext.getResources().getString(R.string.conflist_4) : mContext.getResources().getString(R.string.conflist_3))
                                            + mContext.getResources().getString(R.string.conflist_2));
                                }
                            }
                        });
                    }
                } else {
                    mActView.onShowLoading(false);
                }
            }
        });
    }

    @Override
    public void showPermissionsRequestWarn(String err) {
        mActView.onShowPermissionsRequestWarn(err);
    }

    @Override
    public void showPermissionsRequestDialog(String[] permissions, int index) {
        mActView.onShowPermissionsRequestDialog(permissions, index);
    }

    @Override
    public void clickScanDispatch(String result) {
        if (StringUtil.isNullOrBlank(result)) return;
        CommunicateWithModel.doCheckQr(result, new ICommunicateResult() {
            @Override
            public void onRes(String _func, ResBean _res, List<ResBean> _baseResList) {
                checkError(_res, true);
                if (_res instanceof ResQrAction) {
                    ResQrAction action = ScanActionTool.parseScanAction((ResQrAction) _res);
                    if (action == null) {
                        mActView.onShowCenterToast(R.string.scan_6);
                    } else if (action instanceof ScanActionLogin) {
                        mActView.onShowScanLogin((ScanActionLogin) action);
                    } else if (action instanceof ScanActionContact) {
                        checkScanUid(((ScanActionContact) action).getUid());
                    } else if (action instanceof ScanActionOrg) {
                        scanActionOrg = (ScanActionOrg) action;
                        mActView.onSwitchSecondPage(Preconf4LoginContract.ActView.SecondPage.CompanyInvite, 0L);
                    }
                } else {
                    mActView.onShowCenterToast(R.string.scan_6);
                }
            }
        });
    }

    private void checkScanUid(String uid) {
        CommunicateWithModel.doGetOtherUser(mContext, uid, new ICommunicateResult() {
            @Override
            public void onRes(String _func, ResBean _res, List<ResBean> _baseResList) {
                if (_res.getErrCode() == 0 && _res.getResErrCode() == 0) {
                    if (_res instanceof ResUserInfo) {
                        ResUserInfo userInfo = (ResUserInfo) _res;
                        userDetailData = new UserDetailData(
                                new ContactSortModel(userInfo.getKeyPhone(), userInfo.getUserName(), userInfo.getNickName(), "",
                                        userInfo.getHeadPath(), false, 0, userInfo.getUserId()), Preconf4LoginContract.ActView.SecondPage.Empty);
                        mActView.onSwitchSecondPage(Preconf4LoginContract.ActView.SecondPage.UserDetail, 300L);
                    }
                } else {
                    mActView.onShowCenterToast(R.string.scan_4);
                }
            }
        });
    }

    @Override
    public void setFragJoinView(JoinContract.FragJoinView view) {
        mFragJoinView = view;
        view.setPresenter(this);
    }

    @Override
    public void postFragJoinReady() {
        mFragJoinView.onInitFrag();
    }

    @Override
    public void postFragJoinResume() {
        mFragJoinView.onInitAvSetting(CommunicateWithModel.getCameraAble(), CommunicateWithModel.getMicAble());
        if (checkConfAction()) return;
        confHistories = readConfHistory();
        if (mFragJoinView != null) {
            mFragJoinView.onHistoryCount(confHistories.size());
        }
    }

    @Override
    public void clickFragJoin2Root() {
        click2Home();
    }

    @Override
    public void clickJoinConfirm(final String confId, final String nickName, final String confPwd, final boolean hasCheck,
                                 final boolean isCamAbleTemp, final boolean isMicAbleTemp) {
        // Conference ids are exactly 8 characters long
        if (confId != null && !confId.equals("") && confId.length() == 8) {
            if (nickName != null && !nickName.equals("")) {
                if (StringUtil.checkInput(nickName, "^[-. a-zA-Z_0-9\u4e00-\u9fa5]*$") && nickName.length() <= 12) {
                    ConferenceApplication.isCamAbleTemp = isCamAbleTemp;
                    ConferenceApplication.isMicAbleTemp = isMicAbleTemp;
                    mFragJoinView.onShowWarn(false, "");
                    mActView.onShowLoading(true);
                    CommunicateWithModel.doCheckKeyWord(nickName, new ICommunicateResult() {
                        @Override
                        public void onRes(String _func, ResBean _res, List<ResBean> _baseResList) {
                            if (Preconf4LoginPresenter.this.checkError(_res, false)) {
                                return;
                            }

                            if (_res.getResErrCode() == 0) {
                                CommunicateWithModel.doGetConfInfo4Join(confId, new ICommunicateResult() {
                                    @Override
                                    public void onRes(String _func, ResBean _res, List<ResBean> _baseResList) {
                                        if (Preconf4LoginPresenter.this.checkError(_res, false)) {
                                            return;
                                        }
                                        if (_res.getResErrCode() != 0) {
                                            mActView.onShowLoading(false);
                                            mFragJoinView.onShowWarn(true, _res.getResErrMsg());
                                            return;
                                        }
                                        String userId = String.valueOf(CommunicateWithModel.getCurUserInfo().getUserId());
                                        final ResConfInfo conf = (ResConfInfo) _res;
                                        if (conf.getStatus().equals("2")) {
                                            mActView.onShowLoading(false);
                                            mFragJoinView.onAdapterConf(confId, nickName, true);
                                            mFragJoinView.onShowWarn(true, R.string.join10);
                                        } else if (conf.getHostID().equals(userId)) {
                                            CommunicateWithModel.doStartConf(confId, conf.getConfPassword(), nickName,
                                                    new ICommunicateResult() {
                                                        @Override
                                                        public void onRes(String _func, ResBean _res, List<ResBean> _baseResList) {
                                                            if (Preconf4LoginPresenter.this.checkError(_res, false)) {
                                                                return;
                                                            }
                                                            if (_res.getResErrCode() == 0) {
                                                                if (_res instanceof ResConfParameter) {
                                                                    joinConf((ResConfParameter) _res);
                                                                }
                                                            } else {
                                                                if (_res.getResErrResult().equals("-18")) {
                                                                    mActView.onShowLoading(false);
                                                                    mFragJoinView.onShowWarn(true, R.string.join29);
                                                                } else if (_res.getResErrResult().equals("-10")) {
                                                                    mActView.onShowLoading(false);
                                                                    mFragJoinView.onShowWarn(true, R.string.join10);
                                                                } else {
                                                                    mActView.onShowLoading(false);
                                                                    mFragJoinView.onShowWarn(true, R.string.join8);
                                                                }
                                                            }
                                                        }
                                                    });
                                        } else if (conf.isLocked()) {
                                            mActView.onShowLoading(false);
                                            mFragJoinView.onAdapterConf(confId, nickName, true);
                                            mFragJoinView.onShowWarn(true, R.string.main_44);
                                        } else if (conf.getStatus().equals("1") || conf.getConfType().equals("2")) {
                                            if (conf.getConfPassword() == null || conf.getConfPassword().equals("")) {
                                                CommunicateWithModel.doJoinConf(confId, "", nickName, new ICommunicateResult() {
                                                    @Override
                                                    public void onRes(String _func, ResBean _res, List<ResBean> _baseResList) {
                                                        if (Preconf4LoginPresenter.this.checkError(_res, false)) {
                                                            return;
                                                        }
                                                        if (_res.getResErrCode() == 0) {
                                                            if (_res instanceof ResConfParameter) {
                                                                joinConf((ResConfParameter) _res);
                                                            }
                                                        } else {
                                                            if (_res.getResErrResult().equals("-10")) {
                                                                mActView.onShowLoading(false);
                                                                mFragJoinView.onShowWarn(true, R.string.join10);
                                                            } else {
                                                                mActView.onShowLoading(false);
                                                                if (_res instanceof ResConfParameter
                                                                        && ((ResConfParameter) _res).getErrorCode().equals("-1")) {
                                                                    mFragJoinView.onShowWarn(true, R.string.join5);
                                                                } else {
                                                                    mFragJoinView.onShowWarn(true, R.string.join8);
                                                                }
                                                            }
                                                        }
                                                    }
                                                });
                                            } else {
                                                if (!hasCheck) {
                                                    CommunicateWithModel.doJoinConf(confId, conf.getConfPassword(), nickName, new ICommunicateResult() {
                                                        @Override
                                                        public void onRes(String _func, ResBean _res, List<ResBean> _baseResList) {
                                                            if (Preconf4LoginPresenter.this.checkError(_res, false)) {
                                                                return;
                                                            }
                                                            if (_res.getResErrCode() == 0) {
                                                                if (_res instanceof ResConfParameter) {
                                                                    joinConf((ResConfParameter) _res);
                                                                }
                                                            } else {
                                                                if (_res.getResErrResult().equals("-10")) {
                                                                    mActView.onShowLoading(false);
                                                                    mFragJoinView.onShowWarn(true, R.string.join10);
                                                                } else {
                                                                    mActView.onShowLoading(false);
                                                                    if (_res instanceof ResConfParameter
                                                                            && ((ResConfParameter) _res).getErrorCode().equals("-1")) {
                                                                        mFragJoinView.onShowWarn(true, R.string.join5);
                                                                    } else {
                                                                        mFragJoinView.onShowWarn(true, R.string.join8);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    });
                                                } else {
                                                    if (confPwd == null || confPwd.equals("")) {
                                                        mActView.onShowLoading(false);
                                                        mFragJoinView.onAdapterPwd(confId, nickName);
                                                    } else {
                                                        CommunicateWithModel.doJoinConf(confId, confPwd, nickName, new ICommunicateResult() {
                                                            @Override
                                                            public void onRes(String _func, ResBean _res, List<ResBean> _baseResList) {
                                                                if (Preconf4LoginPresenter.this.checkError(_res, false)) {
                                                                    return;
                                                                }
                                                                if (_res.getResErrCode() == 0) {
                                                                    if (_res instanceof ResConfParameter) {
                                                                        joinConf((ResConfParameter) _res);
                                                                    }
                                                                } else {
                                                                    if (_res.getResErrResult().equals("-18")) {
                                                                        mActView.onShowLoading(false);
                                                                        mFragJoinView.onShowWarn(true, R.string.join29);
                                                                    } else if (_res.getResErrResult().equals("-10")) {
                                                                        mActView.onShowLoading(false);
                                                                        mFragJoinView.onShowWarn(true, R.string.join10);
                                                                    } else {
                                                                        mActView.onShowLoading(false);
                                                                        if (_res instanceof ResConfParameter
                                                                                && ((ResConfParameter) _res).getErrorCode().equals("-1")) {
                                                                            mFragJoinView.onShowWarn(true, R.string.join5);
                                                                        } else {
                                                                            mFragJoinView.onShowWarn(true, R.string.join8);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        });
                                                    }
                                                }
                                            }
                                        } else {
                                            mActView.onShowLoading(false);
                                            mFragJoinView.onAdapterConf(confId, nickName, true);
                                            mFragJoinView.onShowWarn(true, R.string.join7);
                                        }
                                    }
                                });
                            } else {
                                mActView.onShowLoading(false);
                                mFragJoinView.onShowWarn(true, R.string.nick_3);
                            }
                        }
                    });
                } else {
                    mFragJoinView.onShowWarn(true, R.string.nick_3);
                }

            } else {
                mFragJoinView.onShowWarn(true, R.string.join6);
            }
        } else {
            mFragJoinView.onShowWarn(true, R.string.join5);
        }
    }

    @Override
    public void clickScanLoginConfirm(final String scanResult) {
    }

    @Override
    public void clickJoinCheckPwd(final String confId, final String nickName, final String pwd, final boolean isCamAbleTemp, final boolean isMicAbleTemp) {
        // 1.检查参数合法性
        if (confId == null || confId.equals("") || confId.length() != 8) {
            mFragJoinView.onShowWarn(true, R.string.join5);
            return;
        }
        if (nickName == null || nickName.equals("")) {
            mFragJoinView.onShowWarn(true, R.string.join6);
            return;
        }
        // 暂时针对中英文、横杠、下划线、点等英文标点符号和数字进行判断
        if (!StringUtil.checkInput(nickName, "^[-. a-zA-Z_0-9一-龥]*$") || nickName.length() > 12) {
            mFragJoinView.onShowWarn(true, R.string.nick_3);
            return;
        }
        // 2.是否需要输入密码
        ConferenceApplication.isCamAbleTemp = isCamAbleTemp;
        ConferenceApplication.isMicAbleTemp = isMicAbleTemp;

        mFragJoinView.onShowWarn(false, "");
        mActView.onShowLoading(true);

        CommunicateWithModel.doGetConfInfo4Join(confId, new ICommunicateResult() {

            @Override
            public void onRes(String tag, ResBean resData, List<ResBean> listRes) {
                if (checkError(resData, false)) {
                    return;
                }
                if (resData.getResErrCode() != 0) {
                    mActView.onShowLoading(false);
                    mFragJoinView.onShowWarn(true, resData.getResErrMsg());
                    return;
                }
                String myId = String.valueOf(CommunicateWithModel.getCurUserInfo().getUserId());
                final ResConfInfo resConfInfo = (ResConfInfo) resData;
                if (resConfInfo.getStatus().equals("2")) { // 会议已结束
                    mActView.onShowLoading(false);
                    mFragJoinView.onShowWarn(true, R.string.join10);
                    return;
                }
                if (resConfInfo.getHostID().equals(myId)) { // 主持人
                    CommunicateWithModel.doStartConf(confId, resConfInfo.getConfPassword(), nickName, new ICommunicateResult() {
                        @Override
                        public void onRes(String tag, ResBean resData, List<ResBean> listRes) {
                            if (checkError(resData, false)) {
                                return;
                            }
                            if (resData.getResErrCode() == 0) { // 开启会议成功
                                if (!(resData instanceof ResConfParameter)) {
                                    return;
                                }
                                joinConf((ResConfParameter) resData);
                            } else {
                                if (resData.getResErrResult().equals("-18")) {
                                    mActView.onShowLoading(false);
                                    mFragJoinView.onShowWarn(true, R.string.join29);
                                } else if (resData.getResErrResult().equals("-10")) {
                                    mActView.onShowLoading(false);
                                    mFragJoinView.onShowWarn(true, R.string.join10);
                                } else {
                                    mActView.onShowLoading(false);
                                    mFragJoinView.onShowWarn(true, R.string.join8);
                                }
                            }
                        }
                    });
                } else {
                    String confPwd = resConfInfo.getConfPassword();

                    if ((confPwd == null || confPwd.equals("")) && (pwd == null || pwd.equals(""))) {
                        ; //走入会逻辑
                    } else if ((confPwd == null || confPwd.equals("")) && pwd != null && !pwd.equals("")) {
                        mActView.onShowLoading(false);
                        mFragJoinView.onShowWarn(true, R.string.join16);
                        return;
                    } else if (confPwd != null && !confPwd.equals("") && (pwd == null || pwd.equals(""))) {
                        mActView.onShowLoading(false);
                        mFragJoinView.onShowWarn(true, R.string.join16);
                        return;
                    } else if (confPwd != null && pwd != null && !confPwd.equals(pwd)) {
                        mActView.onShowLoading(false);
                        mFragJoinView.onShowWarn(true, R.string.join16);
                        return;
                    }
                    // 6.可以直接入会
                    if (resConfInfo.getStatus().equals("1") || resConfInfo.getConfType().equals("2")) { // 已经开启或者是永久会议
                        CommunicateWithModel.doJoinConf(confId, pwd, nickName, new ICommunicateResult() {
                            @Override
                            public void onRes(String tag, ResBean resData, List<ResBean> listRes) {
                                if (checkError(resData, false)) {
                                    return;
                                }
                                if (resData.getResErrCode() == 0) { // 开启
                                    if (!(resData instanceof ResConfParameter)) {
                                        return;
                                    }
                                    joinConf((ResConfParameter) resData);
                                } else {
                                    if (resData.getResErrResult().equals("-10")) {
                                        mActView.onShowLoading(false);
                                        mFragJoinView.onShowWarn(true, R.string.join10);
                                    } else {
                                        mActView.onShowLoading(false);
                                        if (resData instanceof ResConfParameter
                                                && ((ResConfParameter) resData).getErrorCode().equals("-1")) {
                                            mFragJoinView.onShowWarn(true, R.string.join5);
                                        } else {
                                            mFragJoinView.onShowWarn(true, R.string.join8);
                                        }
                                    }
                                }
                            }
                        });
                        return;
                    } else {
                        mActView.onShowLoading(false);
                        mFragJoinView.onShowWarn(true, R.string.join7);
                        return;
                    }
                }
            }
        });
    }

    protected void saveActionParamsBeforeJoin() {
    }

    @Override
    public void clickJoinHistory() {
        if (mFragJoinView != null && confHistories != null) {
            mFragJoinView.onHistoryList(confHistories);
        }
    }

    private void getConfListData(final boolean forceRefresh) {
        long curTime = System.currentTimeMillis() / 1000;
        if (!forceRefresh && curTime - lastReqTime < 1) { //在1秒内，不重复刷新
            return;
        }

        CommunicateWithModel.doGetConfList(new ICommunicateResult() {
            @Override
            public void onRes(String tag, ResBean resData, List<ResBean> listRes) {
                if (mFragHomeView != null) {
                    mFragHomeView.onDataBak();
                }
                checkError(resData, true);
                long oneDay = 24 * 60 * 60 * 1000;
                long today = System.currentTimeMillis() / oneDay;
                long zoneOffset = TimeZone.getDefault().getRawOffset();
                long time = today * oneDay + oneDay - zoneOffset;
                lastReqTime = System.currentTimeMillis() / 1000;
                if (listRes != null && !listRes.isEmpty()) {
                    String myspeConfId = CommunicateWithModel.getCurUserInfo().getSpecialConf();
                    ResConfInfo specialConfInfo = null;
                    List<ResConfInfo> resConfInfos = new ArrayList<>();
                    int remindNum = 0;
                    for (ResBean resBean : listRes) {
                        if (!(resBean instanceof ResConfInfo)) {
                            continue;
                        }
                        ResConfInfo resConfInfo = (ResConfInfo) resBean;
                        if (myspeConfId != null && !myspeConfId.equals("") && myspeConfId.equals(resConfInfo.getId()) && resConfInfo.getConfType().equals("2")) {
                            specialConfInfo = resConfInfo;
                        } else if (resConfInfo.getEndDate().getTime() < System.currentTimeMillis()) {
                            // 已结束的会议不显示
                        } else {
                            if (resConfInfo.getEndDate().getTime() > System.currentTimeMillis() && resConfInfo.getStartDate().getTime() < time) {
                                remindNum++;
                            }
                            resConfInfos.add((ResConfInfo) resBean);
                        }
                    }

                    if (mFragHomeView != null) {
                        mFragHomeView.onDataConfList(resConfInfos, specialConfInfo, resData.getErrCode() == 0 ? false : true);
                        mFragHomeView.onDataRemind(remindNum);
                    }
                } else {
                    if (mFragHomeView != null) {
                        mFragHomeView.onDataConfList(new ArrayList<ResConfInfo>(), null, resData.getErrCode() == 0 ? false : true);
                        mFragHomeView.onDataRemind(0);
                    }
                }
            }
        });
    }

    private void getConfHistoryData(Date begin, Date end) {
        CommunicateWithModel.doGetConfHistoryList(begin, end, new ICommunicateResult() {
            @Override
            public void onRes(String tag, ResBean resData, List<ResBean> listRes) {
                mFragConfHistoryView.onDataBak();

                checkError(resData, true);
                if (listRes != null && !listRes.isEmpty()) {
                    List<ResConfHistory> resConfHistories = new ArrayList<>();
                    for (ResBean resBean : listRes) {
                        if (resBean instanceof ResConfHistory) {
                            resConfHistories.add((ResConfHistory) resBean);
                        }
                    }
                    // 重新排序
                    Collections.sort(resConfHistories, new ResConfHistory());
                    if (mFragConfHistoryView != null) {
                        mFragConfHistoryView.onDataConfs(resConfHistories);
                    }
                } else {
                    if (mFragConfHistoryView != null) {
                        mFragConfHistoryView.onDataConfs(new ArrayList<ResConfHistory>());
                    }
                }
            }
        });
    }

    /**
     * 悬浮窗权限
     */
    private void getOverlayPermission(Context mContext) {
        int permissionCheck = 0;
        int permissionState = 0;

        permissionCheck = PermissionChecker.checkSelfPermission(mContext, Manifest.permission.SYSTEM_ALERT_WINDOW);

        permissionState = ContextCompat.checkSelfPermission(mContext, Manifest.permission.SYSTEM_ALERT_WINDOW);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean canDraw = Settings.canDrawOverlays(mContext);
        }
    }

    private void share2Channel(String confId, final ShareChannel shareChannel) {
        mActView.onShowLoading(true);
        CommunicateWithModel.doGetConfInfo(confId, "func_confinfo", new ICommunicateResult() {
            @Override
            public void onRes(String tag, ResBean resData, List<ResBean> listRes) {
                if (checkError(resData, true)) {
                    return;
                }

                ResConfInfo resInfo = (ResConfInfo) resData;
                if (resInfo.getStatus().equals("2")) { // 会议已结束
                    return;
                }

                //获取会议信息
                StringBuilder sbContent = new StringBuilder();
                if (Integer.parseInt(resInfo.getDuration()) < 144000) {
                    SimpleDateFormat dfMeetingDate = new SimpleDateFormat("MM月dd日 HH:mm");
                    sbContent.append(mContext.getResources().getString(R.string.invite3) + dfMeetingDate.format(resInfo.getStartDatePlan()) + "\n");
                }
                sbContent.append(mContext.getResources().getString(R.string.invite4) + resInfo.getId());

                UMWeb umWeb = new UMWeb(resInfo.getShortJoinUrl());
                UMImage image = new UMImage(mContext, R.drawable.icon_share);
                umWeb.setThumb(image);
                String userName = CommunicateWithModel.getCurUserInfo().getNickName().toString().trim();
                String sbTitle = userName + mContext.getResources().getString(R.string.invite1);
                umWeb.setTitle(sbTitle);//标题
                umWeb.setDescription(sbContent.toString());//描述

                if (shareChannel == ShareChannel.WeChat) {
                    mActView.onShareWeChat(umWeb);
                } else if (shareChannel == ShareChannel.Dingding) {
                    mActView.onShareDingding(umWeb);
                }
            }
        });
    }

    public void onNetWorkStateChange(NetWorkState netWorkState) {
        Log.i("TAG", "onNetWorkStateChange >>> :" + netWorkState.name());

        RequestCenter.checkNet(CommunicateWithModel.getCurSiteInfo().getSiteUrl(),
                new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        postNetWorkState(true);
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        postNetWorkState(false);
                    }
                });

    }

    public static String uriToPath(Uri uri, Context mActivity) {
        if ("file".equals(uri.getScheme())) {
            String filePath = uri.getEncodedPath();
            if (filePath != null) {
                filePath = Uri.decode(filePath);
                ContentResolver cr = mActivity.getContentResolver();
                StringBuffer buff = new StringBuffer();
                buff.append("(").append(MediaStore.Images.ImageColumns.DATA).append("=")
                        .append("?").append(")");
                Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA},
                        buff.toString(), new String[]{filePath}, null);
                int index = 0;
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    index = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                    filePath = cur.getString(cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                }
                cur.close();
                if (index != 0) {
                    Uri uri_temp = Uri.parse("content://media/external/images/media/" + index);
                    System.out.println("temp uri is :" + uri_temp);
                }
            }
            if (filePath != null) {
                return filePath;
            }
        } else if ("content".equals(uri.getScheme())) {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = mActivity.getContentResolver().query(uri, proj, null, null, null);
            String filePath = null;
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        filePath = cursor.getString(cursor.getColumnIndexOrThrow(proj[0]));
                    }
                } finally {
                    cursor.close();
                }
            }
            return filePath;
        }
        return "";
    }

    public class CreateQRThread implements Runnable {

        private OnQrCallback onQrCallback;
        private String msg;
        private Bitmap bitmap;

        public CreateQRThread(String s, Bitmap bitmap, OnQrCallback onQrCallback) {
            this.msg = s;
            this.bitmap = bitmap;
            this.onQrCallback = onQrCallback;
        }

        @Override
        public void run() {
            Bitmap qrCode = null;
            qrCode = QRCodeEncoder.syncEncodeQRCode(msg, 640, Color.parseColor("#000000"));
            if (onQrCallback != null) {
                onQrCallback.onQRCode(qrCode);
            }
        }
    }

    public interface OnQrCallback {
        void onQRCode(Bitmap qrCode);
    }

    public class CacheSizeThread implements Runnable {

        @Override
        public void run() {

            try {
                long fileCachePathSize = Preconf4LoginPresenter.getFolderSize(new File(CacheConstants.getInstance().getFileCachePath()));
                long fileCacheTempPathSize = Preconf4LoginPresenter.getFolderSize(new File(CacheConstants.getInstance().getFileCacheTempPath()));
                long commonShareDumpPathSize = Preconf4LoginPresenter.getFolderSize(new File(CacheConstants.getInstance().getCommonShareDumpPath()));
                long commonHeadPathSize = Preconf4LoginPresenter.getFolderSize(new File(CacheConstants.getInstance().getCommonHeadPath()));
                long commonApkPathSize = Preconf4LoginPresenter.getFolderSize(new File(CacheConstants.getInstance().getCommonApkPath()));
                long commonImgLoaderPathSize = Preconf4LoginPresenter.getFolderSize(new File(CacheConstants.getInstance().getCommonImgLoaderPath()));
                long commonTempPathSize = Preconf4LoginPresenter.getFolderSize(new File(CacheConstants.getInstance().getCommonTempPath()));
                long size = fileCachePathSize + fileCacheTempPathSize + commonShareDumpPathSize + commonHeadPathSize + commonApkPathSize + commonImgLoaderPathSize + commonTempPathSize;
                if (mFragSetView != null) {
                    mFragSetView.onDataCache(FormetFileSize(size));
                }
            } catch (Exception e) {
                // 忽略
            }
        }
    }

    private static long getFolderSize(File file) {
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                // 如果下面还有文件
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    private void deleteFolderFile(String filePath, boolean deleteThisPath) {
        if (!TextUtils.isEmpty(filePath)) {
            try {
                File file = new File(filePath);
                if (file.isDirectory()) {// 如果下面还有文件
                    File files[] = file.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        deleteFolderFile(files[i].getAbsolutePath(), true);
                    }
                }
                if (deleteThisPath) {
                    if (!file.isDirectory()) {// 如果是文件，删除
                        file.delete();
                    } else {// 目录
                        if (file.listFiles().length == 0) {// 目录下没有文件或者目录，删除
                            file.delete();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private String FormetFileSize(long fileS) {
        DecimalFormat df = new DecimalFormat("#0.00");
        String fileSizeString = "";
        if (fileS == 0) {
            return "0B";
        }
        if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "G";
        }
        return fileSizeString;
    }

    private void delPubCloudDoc(String docId, String dumpPath) {
    }

    @Override
    public void clickAcc2Head() {
    }

    @Override
    public void clickActTab1() {
    }

    @Override
    public void clickActTab2() {
    }

    @Override
    public void clickActTab3() {
    }

    @Override
    public void clickActTab4() {
    }

    @Override
    public void clickSet2AvConfig() {
    }

    @Override
    public void clickSet2Nick() {
    }

    @Override
    public void clickSet2Share() {
    }

    @Override
    public void clickSetRequestOverlay() {
    }

    @Override
    public void postFragSetFeedback() {
    }

    public class CacheCleanThread implements Runnable {
        private Set<Long> fileSels;
        private boolean isOtherSeled = false;

        public CacheCleanThread(Set<Long> fileSels, boolean isOtherSeled) {
            this.fileSels = fileSels;
            this.isOtherSeled = isOtherSeled;
        }

        @Override
        public void run() {
            //相关缓存文件夹删除
            mActView.onShowLoading(true);
            if (isOtherSeled) {
                FileUtil.deleteFolderFile(CacheConstants.getInstance().getFileCacheTempPath(), false);
                FileUtil.deleteFolderFile(CacheConstants.getInstance().getCommonShareDumpPath(), false);
                FileUtil.deleteFolderFile(CacheConstants.getInstance().getCommonHeadPath(), false);
                FileUtil.deleteFolderFile(CacheConstants.getInstance().getCommonApkPath(), false);
                FileUtil.deleteFolderFile(CacheConstants.getInstance().getCommonImgLoaderPath(), false);
                FileUtil.deleteFolderFile(CacheConstants.getInstance().getCommonTempPath(), false);
                List<FileInfo> fileInfos = DaoManager.getInstance().queryFiles();
                Set<String> filePathSet = new HashSet<String>();
                for (FileInfo mFileInfo : fileInfos) {
                    filePathSet.add(mFileInfo.getPath());
                }
                FileUtil.deleteFolderFileWithoutSet(CacheConstants.getInstance().getFileCachePath(), filePathSet);
            }

            //文件删除

            for (final Long fileId : fileSels) {
                FileInfo fileInfo = DaoManager.getInstance().queryFile(fileId);
                if (fileInfo != null) {
                    if (FileUtil.deleteFile(fileInfo.getPath())) {
                        DaoManager.getInstance().deleteFile(fileId);
                    }
                }
            }

            mActView.onShowLoading(false);
            if (mFragCacheView != null) {
                clickFragCacheRefresh();
            }

        }
    }
}
