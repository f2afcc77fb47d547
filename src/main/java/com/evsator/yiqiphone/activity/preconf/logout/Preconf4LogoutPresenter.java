/*
 * Drives the logged-out screens of a conference app: one activity view plus home, join, login,
 * register, password-retrieval, settings and about fragments. Each fragment registers itself
 * through its set...View method and is then driven by this presenter. On each activity resume a
 * fixed chain runs: a forced-update check, a background licence download, then at most one of a
 * dump-file notice, a pending deep link, a clipboard meeting number or an optional update prompt.
 * A deep link or home-screen jump is parked in localLaunchAction and consumed once when the login
 * or join fragment becomes ready or resumes. User actions are checked locally, then sent through
 * asynchronous CommunicateWithModel calls whose callbacks choose the warning, page switch or
 * meeting join.
 */
package com.evsator.yiqiphone.activity.preconf.logout;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.evsator.yiqi.greendao.DaoManager;
import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.ConferenceApplication;
import com.evsator.yiqiphone.activity.base.BasePresenter;
import com.evsator.yiqiphone.activity.preconf.pubjoin.JoinContract;
import com.evsator.yiqiphone.bean.LaunchAction;
import com.evsator.yiqiphone.bean.SchemeParams;
import com.evsator.yiqiphone.networkutil.b.NetWorkState;
import com.evsator.yiqiphone.networkutil.b.NetWorkUtils;
import com.evsator.yiqiphone.okhttp.client.RequestCenter;
import com.evsator.yiqiphone.util.CacheConstants;
import com.google.gson.Gson;
import com.prirozo.conference.domain.ConfHistory;
import com.prirozo.conference.http.CommunicateWithModel;
import com.prirozo.conference.http.bean.ResBean;
import com.prirozo.conference.http.bean.ResConfInfo;
import com.prirozo.conference.http.bean.ResConfParameter;
import com.prirozo.conference.http.bean.ResServerTime;
import com.prirozo.conference.http.bean.ResVersion;
import com.prirozo.conference.http.itf.ICommunicateResult;
import com.prirozo.conference.util.StringUtil;
import com.prirozo.okhttp.download.DownloadListener;
import com.prirozo.okhttp.listener.DisposeDataListener;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Preconf4LogoutPresenter extends BasePresenter implements Preconf4LogoutContract.Presenter {
    /**
     * Host activity view, set once by the constructor; page switches, loading indicator, toasts
     * and update prompts all go through it.
     */
    private Preconf4LogoutContract.ActView mActView;
    /**
     * Fragment views stay null until their set...View method runs; clickBackPressed,
     * postNetWorkState and clickJump2Join test for null, while the post...Ready and click handlers
     * call them directly, so those handlers need the matching fragment registered first.
     */
    private Preconf4LogoutContract.FragHomeView mFragHomeView;
    private JoinContract.FragJoinView mFragJoinView;
    private Preconf4LogoutContract.FragLoginView mFragLoginView;
    private Preconf4LogoutContract.FragSetView mFragSetsView;
    private Preconf4LogoutContract.FragSetNextView mFragSetNextView;
    private Preconf4LogoutContract.FragRegisterView mFragRegisterView;
    private Preconf4LogoutContract.FragRetrieveView mFragRetrieveView;

    /**
     * Meeting history loaded on every join-fragment resume and read by clickJoinHistory; it is
     * null until the first resume.
     */
    private List<ConfHistory> confHistories;
    /**
     * Pending deep-link or jump request, set by checkLaunchAction or clickJump2Join and consumed
     * by checkUserAction or checkConfAction, which set it back to null so it acts only once.
     */
    private LaunchAction localLaunchAction = null;
    /**
     * Key of the last dump file announced, built from file name plus creation time, so the same
     * file triggers the notice at most once per presenter instance.
     */
    private String dumpName = "";

    /**
     * Sent as the channel argument of doRegister when an account is created.
     */
    private String openInstallChannelCode = "";

    /**
     * The base class gets the context and view; the view is also kept here under its specific
     * contract type so activity-only callbacks can be reached.
     */
    public Preconf4LogoutPresenter(Context mContext, Preconf4LogoutContract.ActView actView) {
        super(mContext, actView);
        this.mActView = actView;
    }

    /**
     * Loads a saved launch action, moves it into the application-level slot and then consumes that
     * slot. Returns true only for action type 2 whose scheme params carry either login credentials
     * (switches to Login) or meeting info (switches to Join); any other case clears the pending
     * action and returns false. Credentials take priority: params holding both userName and confId
     * go to Login, and confId is ignored there.
     */
    private boolean checkLaunchAction() {
        // Reset first so a request left from an earlier resume can never be handled twice.
        localLaunchAction = null;
        try {
            // Any read or JSON error is printed and swallowed; the application-level action is
            // then left unchanged and still processed below.
            String action = CommunicateWithModel.readLaunchAction(mContext);
            if (action != null && !action.equals("")) {
                Gson gson = new Gson();
                Object launchAction = gson.fromJson(action, LaunchAction.class);
                // Guards against Gson yielding null, so a bad string never overwrites the
                // application-level action with null.
                if (launchAction instanceof LaunchAction) {
                    ConferenceApplication.setLaunchAction((LaunchAction) launchAction);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        LaunchAction launchAction = ConferenceApplication.getLaunchAction();
        boolean isFind = true;
        if (launchAction != null) {

            ///处理深度链接
            //加入会议 launchAction--->localLaunchAction
            //登陆验证 launchAction--->localLaunchAction
            //打开HomePage

            mActView.onSwitchPage(Preconf4LogoutContract.ActView.Page.Home, 100);
            // The application slot is emptied right away so the next resume does not process the
            // same link again.
            ConferenceApplication.setLaunchAction(null);
            if (launchAction.getActionType() == 2) {
                if (launchAction.getSchemeParams() == null) {
                    isFind = false;
                } else if (launchAction.getSchemeParams().userName != null || launchAction.getSchemeParams().userPwd != null) {
                    localLaunchAction = launchAction;
                    mActView.onSwitchPage(Preconf4LogoutContract.ActView.Page.Login, 700);
                } else if (launchAction.getSchemeParams().confId != null || launchAction.getSchemeParams().confNick != null) {
                    localLaunchAction = launchAction;
                    mActView.onSwitchPage(Preconf4LogoutContract.ActView.Page.Join, 700);
                } else {
                    isFind = false;
                }
            } else {
                isFind = false;
            }
        } else {
            isFind = false;
        }

        // Every unusable case funnels here, so neither fragment ever sees a rejected action.
        if (!isFind) {
            localLaunchAction = null;
        }

        return isFind;
    }

    /**
     * Consumes a pending credential link when the login fragment is ready. An empty password, or a
     * userName failing ^1\d{10}$ (11 digits starting with 1, so 12345678901 passes and 2345678901
     * fails), fills the form and shows login7; otherwise it logs in automatically. The result is
     * false on every path, so postFragLoginReady always continues past it.
     */
    private boolean checkUserAction() {
        if (localLaunchAction != null && localLaunchAction.getActionType() == 2 && localLaunchAction.getSchemeParams() != null) {
            if (localLaunchAction.getSchemeParams().userPwd == null || localLaunchAction.getSchemeParams().userPwd.equals("")) {
                // Both fields are prefilled, with null turned into "", so the user can correct the
                // link's values by hand.
                mFragLoginView.onShowWarn(true, R.string.login7);
                mFragLoginView.onAdapterInfo(
                        localLaunchAction.getSchemeParams().userName == null ? "" : localLaunchAction.getSchemeParams().userName
                        , localLaunchAction.getSchemeParams().userPwd == null ? "" : localLaunchAction.getSchemeParams().userPwd
                );
                // Cleared after prefilling so a later ready call does not show the same warning
                // again.
                localLaunchAction = null;
            } else if (localLaunchAction.getSchemeParams().userName == null || localLaunchAction.getSchemeParams().userName.equals("") || !StringUtil.checkInput(localLaunchAction.getSchemeParams().userName, "^1\\d{10}$")) {
                mFragLoginView.onShowWarn(true, R.string.login7);
                mFragLoginView.onAdapterInfo(
                        localLaunchAction.getSchemeParams().userName == null ? "" : localLaunchAction.getSchemeParams().userName
                        , localLaunchAction.getSchemeParams().userPwd == null ? "" : localLaunchAction.getSchemeParams().userPwd
                );
                localLaunchAction = null;
            } else {
                // Warning cleared and loading shown before the asynchronous login; the callback
                // decides what appears next.
                mFragLoginView.onShowWarn(false, "");
                mActView.onShowLoading(true);
                CommunicateWithModel.doLogin(
                        mContext,
                        localLaunchAction.getSchemeParams().userName,
                        localLaunchAction.getSchemeParams().userPwd,
                        new ICommunicateResult() {
                            @Override
                            public void onRes(String res, ResBean resBean, List list) {
                                // When checkError reports an error it has handled, the pending
                                // link is dropped and nothing else runs.
                                if (checkError(resBean, true)) {
                                    localLaunchAction = null;
                                    return;
                                }

                                if (resBean.getResErrCode() == 0) {
                                    // Same success steps as a manual login: analytics sign-in with
                                    // the account's key phone, push registration and the
                                    // activity's success callback.
                                    MobclickAgent.onProfileSignIn(CommunicateWithModel.getCurUserInfo().getKeyPhone());
                                    registerPushId();
                                    mActView.onLoginSucceed(Preconf4LogoutContract.ActView.Page.Login);

                                    // Credentials are stripped from the link and it is put back in
                                    // the application slot, so any remaining meeting fields
                                    // survive the login without the password staying around.
                                    if (localLaunchAction != null) {
                                        localLaunchAction.getSchemeParams().clearUserInfo();
                                        ConferenceApplication.setLaunchAction(localLaunchAction);
                                    }
                                } else if (resBean.getResErrResult().equals("0x10004")) {
                                    mFragLoginView.onAdapterInfo(localLaunchAction.getSchemeParams().userName, localLaunchAction.getSchemeParams().userPwd);
                                    mFragLoginView.onShowWarn(true, R.string.login12);
                                } else {
                                    mFragLoginView.onAdapterInfo(localLaunchAction.getSchemeParams().userName, localLaunchAction.getSchemeParams().userPwd);
                                    mFragLoginView.onShowWarn(true, R.string.login7);
                                }

                                // Reached after every non-error outcome, so the link is used at
                                // most once whether the login succeeded or not.
                                localLaunchAction = null;
                            }
                        });
            }
        } else {
            // Any pending action that is not type 2 with params is discarded here without
            // feedback.
            localLaunchAction = null;
        }
        return false;
    }

    /**
     * Consumes a pending meeting link when the join fragment resumes. The nickname falls back to
     * the saved one; a missing or wrong-length meeting id shows join5, a missing nickname shows
     * join6, otherwise the form is filled and, with isAutoJoin, clickJoinConfirm runs with
     * hasCheck true. Without a pending link the form gets an empty id and the saved nickname. The
     * result is false on every path.
     */
    private boolean checkConfAction() {
        boolean isFind = false;

        String lastNick = CommunicateWithModel.getCurUserInfo().getNickName();

        if (localLaunchAction != null && localLaunchAction.getActionType() == 2 && localLaunchAction.getSchemeParams() != null) {
            // The link's nickname wins; an empty or null one is replaced by the saved nickname, so
            // a link with only a meeting id can still auto-join.
            String confNick = ((localLaunchAction.getSchemeParams().confNick == null || localLaunchAction.getSchemeParams().confNick.equals("")) ? lastNick : localLaunchAction.getSchemeParams().confNick);
            if (localLaunchAction.getSchemeParams().confId == null || localLaunchAction.getSchemeParams().confId.equals("") || confNick == null || confNick.equals("")) {
                // The inner test also rejects ids not exactly 8 long, but it is reached only when
                // the id or nickname is empty; a full link with a 7-character id goes to the else
                // branch, and for auto-join clickJoinConfirm then shows join5.
                if (localLaunchAction.getSchemeParams().confId == null || localLaunchAction.getSchemeParams().confId.equals("") || localLaunchAction.getSchemeParams().confId.length() != 8) {
                    mFragJoinView.onShowWarn(true, R.string.join5);
                    mFragJoinView.onAdapterConf(
                            localLaunchAction.getSchemeParams().confId == null ? "" : localLaunchAction.getSchemeParams().confId,
                            confNick == null ? "" : confNick,
                            true
                    );
                } else if (confNick == null || confNick.equals("")) {
                    mFragJoinView.onShowWarn(true, R.string.join6);
                    mFragJoinView.onAdapterConf(
                            localLaunchAction.getSchemeParams().confId == null ? "" : localLaunchAction.getSchemeParams().confId,
                            confNick == null ? "" : confNick,
                            localLaunchAction.getSchemeParams().isAutoJoin ? false : true
                    );
                }
            } else {
                if (localLaunchAction.getSchemeParams().isAutoJoin) {
                    mFragJoinView.onAdapterConf(localLaunchAction.getSchemeParams().confId, confNick, false);
                    // hasCheck is true here, so for a password-protected meeting the link's
                    // confPwd is used, and an empty one makes clickJoinConfirm ask for the
                    // password instead of joining.
                    clickJoinConfirm(
                            localLaunchAction.getSchemeParams().confId,
                            confNick,
                            localLaunchAction.getSchemeParams().confPwd,
                            true,
                            CommunicateWithModel.getCameraAble(),
                            CommunicateWithModel.getMicAble()
                    );
                } else {
                    mFragJoinView.onAdapterConf(localLaunchAction.getSchemeParams().confId, confNick, true);
                }
            }
            isFind = true;
        } else {
            isFind = false;
        }

        // Also covers the no-link case, giving the join form a blank id and the last saved
        // nickname on each plain resume.
        if (!isFind) {
            mFragJoinView.onAdapterConf("", lastNick == null ? "" : lastNick, true);
        }

        // Cleared on every path so the same link cannot fill the form twice.
        localLaunchAction = null;

        return false;
    }

    /**
     * Looks in the shared dump directory and hands the first plain file, in File.listFiles order
     * (which is not sorted), to showNewFileAlert. Only that one file is considered per call, and
     * any exception gives false.
     */
    protected boolean checkDumpFile() {
        boolean isFind = false;
        // An empty or null path skips the scan entirely and returns false.
        String shareDumpPath = CacheConstants.getInstance().getCommonShareDumpPath();
        if (!TextUtils.isEmpty(shareDumpPath)) {
            try {
                File shareDumpDirectory = new File(shareDumpPath);
                if (shareDumpDirectory.isDirectory()) {
                    File[] dumpFiles = shareDumpDirectory.listFiles();
                    for (int i = 0; i < dumpFiles.length; i++) {
                        File file = dumpFiles[i];
                        if (!file.isDirectory()) {
                            isFind = showNewFileAlert(file);
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return isFind;
    }

    /**
     * Reads the first clipboard item, removes spaces and searches for an 8-digit run not touching
     * other digits; on a match the clipboard is overwritten with empty text, so the same number is
     * offered only once. A null clip or text throws inside the try and yields false.
     */
    protected boolean checkClipString() {
        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        String confId = null;
        try {
            String clipString = clipboard.getPrimaryClip().getItemAt(0).getText().toString().replaceAll(" ", "");
            // Example: "ID 1234 5678" becomes "ID12345678" and matches 12345678, while "123456789"
            // has no match because the lookarounds reject a run of 9 digits.
            Pattern pattern = Pattern.compile("(?<![0-9])[0-9]{8}(?![0-9])");
            Matcher mat = pattern.matcher(clipString);
            if (mat.find()) {
                confId = mat.group(0);
                //clear
                ClipData clipData = ClipData.newPlainText("", "");
                clipboard.setPrimaryClip(clipData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (confId != null) {
            mActView.onShowClipJoin(confId);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Forces an update only when the installed code is known (above 0), below the latest and below
     * the minimum. Example: installed 5, latest 8, minimum 6 forces; installed 7 does not and is
     * left to checkVersionAlert.
     */
    protected boolean checkVersionWarn(int versionCode) {
        ResVersion resVersion = CommunicateWithModel.getLastVersion();

        if (versionCode > 0) {
            if (versionCode < resVersion.getVersionNum()) {
                if (versionCode < resVersion.getVersionMin()) {
                    mActView.onShowUpdate(true);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Shows the optional update prompt at most once per process, using the application-wide
     * alerted flag. It needs a known installed code below the latest, and hasWarn on the version
     * record. Example: installed 7, latest 8, hasWarn true shows the prompt and sets the flag, so
     * later resumes return false at once.
     */
    protected boolean checkVersionAlert(int versionCode) {
        if (ConferenceApplication.getConferenceApp().isAlerted()) {
            return false;
        }

        ResVersion resVersion = CommunicateWithModel.getLastVersion();
        if (versionCode > 0) {
            if (versionCode < resVersion.getVersionNum()) {
                if (resVersion.hasWarn()) {
                    mActView.onShowUpdate(false);
                    ConferenceApplication.getConferenceApp().setAlerted(true);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Builds a key from the file name and its creation time in milliseconds, for instance "x"
     * created at 1000 gives "x1000". A key equal to the last one returns false; a new key is
     * stored, a toast is shown and Home is requested.
     */
    private boolean showNewFileAlert(File file) {
        FileTime fileTime = null;
        try {
            BasicFileAttributes att = Files.readAttributes(Paths.get(file.getPath()), BasicFileAttributes.class);
            fileTime = att.creationTime();
        } catch (IOException e) {
            e.printStackTrace();
        }

        String fName = file.getName() + fileTime.toMillis();
        if (fName.equals(dumpName)) {
            return false;
        }

        // Stored before the toast so repeated resumes with the same file return false at the check
        // above.
        dumpName = fName;

        mActView.onShowCenterToast(R.string.filedump_15);

        mActView.onSwitchPage(Preconf4LogoutContract.ActView.Page.Home, 100);

        return true;
    }

    /**
     * Initialises the activity, then asks the server for its time and compares it with the device
     * clock.
     */
    @Override
    public void postActReady() {
        mActView.onInitAct();

        CommunicateWithModel.doGetServerTime(new ICommunicateResult() {
            @Override
            public void onRes(String res, ResBean resBean, List list) {
                if ( resBean instanceof ResServerTime) {
                    ResServerTime timeRes = (ResServerTime) resBean;
                    if (timeRes.getServerDate() != null) {
                        long off = timeRes.getServerDate().getTime() - System.currentTimeMillis();
                        // The limit is 5 * 3600 * 1000 = 18,000,000 ms; a device clock 6 hours off
                        // gives 21,600,000 and shows site3, while 4 hours off shows nothing.
                        if (Math.abs(off) > 5 * 3600 * 1000) {
                            //Invalid System Time
                            mActView.onShowCenterToast(R.string.site3);
                        }
                    }
                }
            }
        });
    }

    /**
     * Runs the resume chain in a fixed order; each prompt returns early, so only the first
     * applicable one is shown.
     */
    @Override
    public void postActResume(Intent intent) {
        int currentVersionCode = 0;
        try {
            // If the package lookup fails the code stays 0, and both version checks then return
            // false because they need a value above 0.
            currentVersionCode = mContext.getApplicationContext().getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //强制更新
        if (checkVersionWarn(currentVersionCode)) {
            return;
        }

        ///更新配置文件

        File lic = new File(ConferenceApplication.getConferenceApp().getSviewPath("model") + File.separator + "data", "sview.lic");
        // The licence file lives in the "model" path's data folder as sview.lic; it is fetched
        // when absent or when the stored licence number is below the server's.
        int curLicVersion = CommunicateWithModel.getCurLicVersion();
        int lastLicVersion = CommunicateWithModel.getLastVersion().getLicNum();

        if (!lic.exists() || curLicVersion < lastLicVersion) {
            String basePath = ConferenceApplication.getConferenceApp().getSviewPath("model") + File.separator + "data";
            // The download is asynchronous and does not hold up the checks below; only complete()
            // records the new licence number, so after a failure the next resume tries again.
            RequestCenter.downloadLic(CommunicateWithModel.getCurSiteInfo().getSiteUrl(), basePath, "sview.lic", new DownloadListener() {
                @Override
                public void start(long total) {
                }

                @Override
                public void loading(long loadedLength, long total) {
                }

                @Override
                public void complete(String filePath, String fileName) {
                    CommunicateWithModel.doSetLicVersion(mContext, CommunicateWithModel.getLastVersion().getLicNum());
                }

                @Override
                public void loadfail(String errorMessge) {
                }

                @Override
                public void fail(int code, String message) {
                }
            });
        }

        //优先处理Dump文件弹出
        if (checkDumpFile()) {
            // Each of the three notices hides the update prompt before returning, so it does not
            // stay on screen underneath.
            mActView.onHideUpdate();
            return;
        }

        //优先处理DeepLink
        if (checkLaunchAction()) {
            mActView.onHideUpdate();
            return;
        }

        //弹出剪切板会议ID

        if (checkClipString()) {
            mActView.onHideUpdate();
            return;
        }

        //其他更新
        if (checkVersionAlert(currentVersionCode)) {
            return;
        }
    }

    @Override
    public void postFragSetSite() {

    }

    /**
     * Drops the state when the home fragment has not registered yet; postFragHomeReady then
     * supplies a fresh value.
     */
    @Override
    public void postNetWorkState(boolean isConned) {
        if (mFragHomeView != null) {
            mFragHomeView.onNetWorkState(isConned);
        }
    }

    /**
     * Prefills the join form if it exists and also parks the id as a pending request, so
     * checkConfAction can fill the form again when the join fragment resumes after the page
     * switch.
     */
    @Override
    public void clickJump2Join(String confInfo) {
        if (mFragJoinView != null) {
            mFragJoinView.onAdapterConf(confInfo, CommunicateWithModel.getCurUserInfo().getNickName(), true);
        }

        SchemeParams tSchemeParams = new SchemeParams();
        tSchemeParams.setConfInfo(confInfo, "", "", false);
        localLaunchAction = new LaunchAction(tSchemeParams);

        mActView.onSwitchPage(Preconf4LogoutContract.ActView.Page.Join, 0);
    }

    /**
     * Opens the latest version's home URL with ACTION_VIEW, so the platform picks the app that
     * handles the link.
     */
    @Override
    public void clickDownloadApk() {
        String ret = CommunicateWithModel.getLastVersion().getHomeUrl();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(ret));
        mContext.startActivity(intent);
    }

    /**
     * Asks each registered fragment, in the fixed order SetNext, Sets, Retrieve, Register, Join,
     * Login, whether it handled back; the first true wins. Returning false lets the caller apply
     * its default back behaviour.
     */
    @Override
    public boolean clickBackPressed() {
        if (mFragSetNextView != null) {
            if (mFragSetNextView.onHasViewBack()) {
                return true;
            }
        }

        if (mFragSetsView != null) {
            if (mFragSetsView.onHasViewBack()) {
                return true;
            }
        }

        if (mFragRetrieveView != null) {
            if (mFragRetrieveView.onHasViewBack()) {
                return true;
            }
        }

        if (mFragRegisterView != null) {
            if (mFragRegisterView.onHasViewBack()) {
                return true;
            }
        }

        if (mFragJoinView != null) {
            if (mFragJoinView.onHasViewBack()) {
                return true;
            }
        }

        if (mFragLoginView != null) {
            if (mFragLoginView.onHasViewBack()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void click2Home() {
        mActView.onSwitchPage(Preconf4LogoutContract.ActView.Page.Home, 0);
    }

    /**
     * Each set...View method stores the fragment and passes this presenter back to it; it must run
     * before that fragment's post...Ready call, which uses the field without a null check.
     */
    @Override
    public void setFragHomeView(Preconf4LogoutContract.FragHomeView fragHomeView) {
        mFragHomeView = fragHomeView;
        mFragHomeView.setPresenter(this);
    }

    /**
     * A network type other than 0 is reported to the home fragment as connected.
     */
    @Override
    public void postFragHomeReady() {
        mFragHomeView.onInitFrag();

        int netType = NetWorkUtils.getAPNType(mContext);
        mFragHomeView.onNetWorkState(netType != 0);
    }

    @Override
    public void clickHome2Join() {
        mActView.onSwitchPage(Preconf4LogoutContract.ActView.Page.Join, 0);
    }

    @Override
    public void clickHome2Login() {
        mActView.onSwitchPage(Preconf4LogoutContract.ActView.Page.Login, 0);
    }

    @Override
    public void clickHome2Register() {
        mActView.onSwitchPage(Preconf4LogoutContract.ActView.Page.Register, 0);
    }

    @Override
    public void clickHome2Set() {
        mActView.onSwitchPage(Preconf4LogoutContract.ActView.Page.Sets, 0);
    }

    @Override
    public void setFragLoginView(Preconf4LogoutContract.FragLoginView fragLoginView) {
        mFragLoginView = fragLoginView;
        mFragLoginView.setPresenter(this);
    }

    /**
     * Initialises the login form first so checkUserAction can prefill it or warn on it afterwards.
     */
    @Override
    public void postFragLoginReady() {
        mFragLoginView.onInitFrag();

        if (checkUserAction()) {
            return;
        }
    }

    /**
     * Rejects a blank account with phone_1 and one failing ^1\d{10}$ with login7;
     * checkTextPwdInput shows its own warning and stops the call when the password is not
     * accepted.
     */
    @Override
    public void clickLoginBtn(String account, String password) {
        if (account == null || account.trim().equals("")) {
            mFragLoginView.onShowWarn(true, R.string.phone_1);
            return;
        } else if (!StringUtil.checkInput(account, "^1\\d{10}$")) {
            mFragLoginView.onShowWarn(true, R.string.login7);
            return;
        }

        if (!checkTextPwdInput(mFragLoginView, password)) return;

        mFragLoginView.onShowWarn(false, "");
        mActView.onShowLoading(true);

        // Account and password are trimmed before sending, so surrounding spaces in either are not
        // part of the login.
        CommunicateWithModel.doLogin(
                mContext,
                account.trim(),
                password.trim(),
                new ICommunicateResult() {
                    @Override
                    public void onRes(String res, ResBean resBean, List list) {
                        if (checkError(resBean, true)) {
                            return;
                        }

                        // Success signs in analytics, registers the push id and tells the activity
                        // login came from the Login page; result code "0x10004" shows login12, and
                        // any other failure shows login7.
                        if (resBean.getResErrCode() == 0) {
                            MobclickAgent.onProfileSignIn(CommunicateWithModel.getCurUserInfo().getKeyPhone());
                            registerPushId();
                            mActView.onLoginSucceed(Preconf4LogoutContract.ActView.Page.Login);
                        } else if (resBean.getResErrResult().equals("0x10004")) {
                            mFragLoginView.onShowWarn(true, R.string.login12);
                        } else {
                            mFragLoginView.onShowWarn(true, R.string.login7);
                        }
                    }
                }
        );
    }

    @Override
    public void clickLogin2Retrieve() {
        mActView.onSwitchPage(Preconf4LogoutContract.ActView.Page.Retrieve, 0);
    }

    @Override
    public void setFragJoinView(JoinContract.FragJoinView fragJoinView) {
        this.mFragJoinView = fragJoinView;
        this.mFragJoinView.setPresenter(this);
    }

    @Override
    public void postFragJoinReady() {
        mFragJoinView.onInitFrag();
    }

    /**
     * Applies the saved camera and microphone choices, consumes any pending meeting link, then
     * reloads the history. checkConfAction returns false on every path, so the history count is
     * refreshed on each resume.
     */
    @Override
    public void postFragJoinResume() {
        mFragJoinView.onInitAvSetting(CommunicateWithModel.getCameraAble(), CommunicateWithModel.getMicAble());

        if (checkConfAction()) {
            return;
        }

        confHistories = readConfHistory();

        if (mFragJoinView != null)
            mFragJoinView.onHistoryCount(confHistories.size());
    }

    /**
     * Validates the id and nickname, checks the nickname with the server, saves it, fetches the
     * meeting and then chooses between starting it as host, joining, asking for a password or
     * showing why joining is not possible. Every step is an asynchronous callback, and loading is
     * hidden on each failure branch.
     */
    @Override
    public void clickJoinConfirm(final String confId, final String nickName, final String confPwd, final boolean hasCheck, boolean isCamAbleTemp, boolean isMicAbleTemp) {
        //check ConfId
        if (confId == null || confId.equals("") || confId.length() != 8) {
            // The meeting id must be exactly 8 characters; length alone is checked here, not
            // whether they are digits.
            mFragJoinView.onShowWarn(true, R.string.join5);
            return;
        }

        //check Nick
        if (nickName == null || nickName.equals("")) {
            mFragJoinView.onShowWarn(true, R.string.join6);
            return;
        } else if (!StringUtil.checkInput(nickName, "^[-. a-zA-Z_0-9\u4E00-\u9FA5]*$")
                || nickName.length() > 12) {
            mFragJoinView.onShowWarn(true, R.string.nick_3);
            return;
        }

        // Temporary camera and microphone choices are kept in application-wide static fields for
        // the join that follows.
        ConferenceApplication.isCamAbleTemp = isCamAbleTemp;
        ConferenceApplication.isMicAbleTemp = isMicAbleTemp;

        mFragJoinView.onShowWarn(false, "");
        // The keyword check comes before the meeting lookup, so a rejected nickname never reaches
        // the meeting server and shows nick_3.
        mActView.onShowLoading(true);


        //校验昵称是否有非法字符
        CommunicateWithModel.doCheckKeyWord(nickName, new ICommunicateResult() {
            @Override
            public void onRes(String res, ResBean resBean, List list) {
                if (checkError(resBean, false)) {
                    return;
                }

                // The nickname is saved once the keyword check passes, even if joining then fails.
                if (resBean.getResErrCode() == 0) {
                    //保存最后一次成功昵称
                    CommunicateWithModel.doSetNickname(mContext, nickName, null);
                    //获取会议信息
                    CommunicateWithModel.doGetConfInfo4Join(confId, new ICommunicateResult() {
                        @Override
                        public void onRes(String res, ResBean resBean, List list) {
                            if (checkError(resBean, false)) {
                                return;
                            }

                            // A failed lookup shows the server's own message instead of a fixed
                            // resource string.
                            if (resBean.getResErrCode() != 0) {
                                mActView.onShowLoading(false);
                                mFragJoinView.onShowWarn(true, resBean.getResErrMsg());
                            } else {
                                // The current user id is turned into a string and compared with
                                // the host id; on a match the meeting is started with its stored
                                // password, so the host is never asked for one.
                                String userId = String.valueOf(CommunicateWithModel.getCurUserInfo().getUserId());
                                ResConfInfo resConfInfo = (ResConfInfo) resBean;
                                // Status "2" is tested before the host check, so even the host
                                // gets join10 for such a meeting, with the form refilled.
                                if (resConfInfo.getStatus().equals("2")) {
                                    //错误Id
                                    mActView.onShowLoading(false);
                                    mFragJoinView.onAdapterConf(confId, nickName, true);
                                    mFragJoinView.onShowWarn(true, R.string.join10);
                                } else if (resConfInfo.getHostID().equals(userId)) {
                                    //主持人重新启动
                                    CommunicateWithModel.doStartConf(confId, resConfInfo.getConfPassword(), nickName, new ICommunicateResult() {
                                        @Override
                                        public void onRes(String res, ResBean resBean, List list) {
                                            if (checkError(resBean, false)) {
                                                return;
                                            }
                                            // Only a ResConfParameter result leads to joinConf;
                                            // result code "-10" shows join10, and any other
                                            // failure shows join8.
                                            if (resBean.getResErrCode() == 0) {
                                                //成功进入会议
                                                if (resBean instanceof ResConfParameter)
                                                    joinConf((ResConfParameter) resBean);
                                            } else if (resBean.getResErrResult().equals("-10")) {
                                                //错误Id
                                                mActView.onShowLoading(false);
                                                mFragJoinView.onShowWarn(true, R.string.join10);
                                            } else {

                                                //其他情况，没有反馈
                                                mActView.onShowLoading(false);
                                                mFragJoinView.onShowWarn(true, R.string.join8);
                                            }
                                        }
                                    });
                                } else {
                                    // A locked meeting is refused before its status or type is
                                    // checked, refilling the form and showing main_44.
                                    if (resConfInfo.isLocked()) {
                                        //被锁定
                                        mActView.onShowLoading(false);
                                        mFragJoinView.onAdapterConf(confId, nickName, true);
                                        mFragJoinView.onShowWarn(true, R.string.main_44);
                                    } else if (resConfInfo.getStatus().equals("1")) {
                                        //进行/加入会议
                                        if (resConfInfo.getConfPassword() == null || resConfInfo.getConfPassword().equals("")) {
                                            // Status "1" with no meeting password joins right away
                                            // with an empty password.
                                            CommunicateWithModel.doJoinConf(confId, "", nickName, new ICommunicateResult() {
                                                @Override
                                                public void onRes(String res, ResBean resBean, List list) {
                                                    if (checkError(resBean, false)) {
                                                        return;
                                                    }

                                                    if (resBean.getResErrCode() == 0) {
                                                        //成功进入会议
                                                        if (resBean instanceof ResConfParameter)
                                                            joinConf((ResConfParameter) resBean);
                                                    } else if (resBean.getResErrResult().equals("-10")) {
                                                        //错误Id
                                                        mActView.onShowLoading(false);
                                                        mFragJoinView.onShowWarn(true, R.string.join10);
                                                    } else {

                                                        //其他情况：密码错误，没有反馈
                                                        mActView.onShowLoading(false);
                                                        if (resBean instanceof ResConfParameter) {
                                                            ResConfParameter resConfParameterTmp = (ResConfParameter) resBean;
                                                            // An error code of "-1" in a ResConfParameter shows
                                                            // join5; other failures fall through to join8.
                                                            if (resConfParameterTmp.getErrorCode().equals("-1")) {
                                                                mFragJoinView.onShowWarn(true, R.string.join5);
                                                                return;
                                                            }
                                                        }

                                                        mFragJoinView.onShowWarn(true, R.string.join8);
                                                    }
                                                }
                                            });
                                        } else if (!hasCheck) {
                                            // Without hasCheck the meeting's own stored password
                                            // is sent, so the user is not asked for one.
                                            CommunicateWithModel.doJoinConf(confId, resConfInfo.getConfPassword(), nickName, new ICommunicateResult() {
                                                @Override
                                                public void onRes(String res, ResBean resBean, List list) {
                                                    if (checkError(resBean, false)) {
                                                        return;
                                                    }

                                                    if (resBean.getResErrCode() == 0) {
                                                        //成功进入会议
                                                        if (resBean instanceof ResConfParameter)
                                                            joinConf((ResConfParameter) resBean);
                                                    } else if (resBean.getResErrResult().equals("-10")) {
                                                        //错误Id
                                                        mActView.onShowLoading(false);
                                                        mFragJoinView.onShowWarn(true, R.string.join10);
                                                    } else {

                                                        //其他情况：密码错误，没有反馈
                                                        mActView.onShowLoading(false);
                                                        if (resBean instanceof ResConfParameter) {
                                                            ResConfParameter resConfParameterTmp = (ResConfParameter) resBean;
                                                            if (resConfParameterTmp.getErrorCode().equals("-1")) {
                                                                mFragJoinView.onShowWarn(true, R.string.join5);
                                                                return;
                                                            }
                                                        }

                                                        mFragJoinView.onShowWarn(true, R.string.join8);
                                                    }
                                                }
                                            });
                                        } else if (confPwd == null || confPwd.equals("")) {
                                            // With hasCheck and no password from the caller,
                                            // loading is hidden and the password form opens; with
                                            // one, the next branch joins using the caller's
                                            // password, and a wrong password ends in join5 or
                                            // join8.
                                            mActView.onShowLoading(false);
                                            //没有密码，加入会议，填密码
                                            mFragJoinView.onAdapterPwd(confId, nickName);
                                        } else {
                                            //有密码，加入会议，填密码后
                                            CommunicateWithModel.doJoinConf(confId, confPwd, nickName, new ICommunicateResult() {
                                                @Override
                                                public void onRes(String res, ResBean resBean, List list) {
                                                    if (checkError(resBean, false)) {
                                                        return;
                                                    }

                                                    if (resBean.getResErrCode() == 0) {
                                                        //成功进入会议
                                                        if (resBean instanceof ResConfParameter)
                                                            joinConf((ResConfParameter) resBean);
                                                    } else if (resBean.getResErrResult().equals("-10")) {
                                                        //错误Id
                                                        mActView.onShowLoading(false);
                                                        mFragJoinView.onShowWarn(true, R.string.join10);
                                                    } else {
                                                        //其他情况：密码错误，没有反馈
                                                        mActView.onShowLoading(false);
                                                        if (resBean instanceof ResConfParameter) {
                                                            ResConfParameter resConfParameterTmp = (ResConfParameter) resBean;
                                                            if (resConfParameterTmp.getErrorCode().equals("-1")) {
                                                                mFragJoinView.onShowWarn(true, R.string.join5);
                                                                return;
                                                            }
                                                        }

                                                        mFragJoinView.onShowWarn(true, R.string.join8);
                                                    }
                                                }
                                            });
                                        }
                                    } else if (resConfInfo.getConfType().equals("2")) {
                                        // Type "2" repeats the status "1" password choices; its
                                        // no-password and stored-password callbacks skip the "-1"
                                        // test and always show join8 on failure.
                                        if (resConfInfo.getConfPassword() == null || resConfInfo.getConfPassword().equals("")) {
                                            CommunicateWithModel.doJoinConf(confId, "", nickName, new ICommunicateResult() {
                                                @Override
                                                public void onRes(String res, ResBean resBean, List list) {
                                                    if (checkError(resBean, false)) {
                                                        return;
                                                    }

                                                    if (resBean.getResErrCode() == 0) {
                                                        //成功进入会议
                                                        if (resBean instanceof ResConfParameter)
                                                            joinConf((ResConfParameter) resBean);
                                                    } else if (resBean.getResErrResult().equals("-10")) {
                                                        //错误Id
                                                        mActView.onShowLoading(false);
                                                        mFragJoinView.onShowWarn(true, R.string.join10);
                                                    } else {
                                                        //其他情况：密码错误，没有反馈
                                                        mActView.onShowLoading(false);
                                                        mFragJoinView.onShowWarn(true, R.string.join8);
                                                    }
                                                }
                                            });
                                        } else if (!hasCheck) {
                                            CommunicateWithModel.doJoinConf(confId, resConfInfo.getConfPassword(), nickName, new ICommunicateResult() {
                                                @Override
                                                public void onRes(String res, ResBean resBean, List list) {
                                                    if (checkError(resBean, false)) {
                                                        return;
                                                    }

                                                    if (resBean.getResErrCode() == 0) {
                                                        //成功进入会议
                                                        if (resBean instanceof ResConfParameter)
                                                            joinConf((ResConfParameter) resBean);
                                                    } else if (resBean.getResErrResult().equals("-10")) {
                                                        //错误Id
                                                        mActView.onShowLoading(false);
                                                        mFragJoinView.onShowWarn(true, R.string.join10);
                                                    } else {

                                                        //其他情况：密码错误，没有反馈
                                                        mActView.onShowLoading(false);
                                                        mFragJoinView.onShowWarn(true, R.string.join8);
                                                    }
                                                }
                                            });
                                        } else if (confPwd == null || confPwd.equals("")) {
                                            mActView.onShowLoading(false);
                                            //没有密码，加入会议，填密码
                                            mFragJoinView.onAdapterPwd(confId, nickName);
                                        } else {
                                            //有密码，加入会议，填密码后
                                            CommunicateWithModel.doJoinConf(confId, confPwd, nickName, new ICommunicateResult() {
                                                @Override
                                                public void onRes(String res, ResBean resBean, List list) {
                                                    if (checkError(resBean, false)) {
                                                        return;
                                                    }

                                                    if (resBean.getResErrCode() == 0) {
                                                        //成功进入会议
                                                        if (resBean instanceof ResConfParameter)
                                                            joinConf((ResConfParameter) resBean);
                                                    } else if (resBean.getResErrResult().equals("-10")) {
                                                        //错误Id
                                                        mActView.onShowLoading(false);
                                                        mFragJoinView.onShowWarn(true, R.string.join10);
                                                    } else {
                                                        //其他情况：密码错误，没有反馈
                                                        mActView.onShowLoading(false);
                                                        if (resBean instanceof ResConfParameter) {
                                                            ResConfParameter resConfParameterTmp = (ResConfParameter) resBean;
                                                            if (resConfParameterTmp.getErrorCode().equals("-1")) {
                                                                mFragJoinView.onShowWarn(true, R.string.join5);
                                                                return;
                                                            }
                                                        }

                                                        mFragJoinView.onShowWarn(true, R.string.join8);
                                                    }
                                                }
                                            });
                                        }
                                    } else {
                                        //已结束
                                        mActView.onShowLoading(false);
                                        // Any other status or type shows join7 and refills the
                                        // form.
                                        mFragJoinView.onAdapterConf(confId, nickName, true);
                                        mFragJoinView.onShowWarn(true, R.string.join7);
                                    }
                                }
                            }
                        }
                    });
                } else {
                    mActView.onShowLoading(false);
                    mFragJoinView.onShowWarn(true, R.string.nick_3);
                }
            }
        });
    }

    /**
     * Handles a password entered on the password form. It repeats the id and nickname rules,
     * requires a password, then fetches the meeting and compares passwords on the device before
     * joining. Unlike clickJoinConfirm, it does no keyword check, saves no nickname and never
     * consults the locked flag.
     */
    @Override
    public void clickJoinCheckPwd(final String confId, final String nickName, final String confPwd, final boolean isCamAbleTemp, final boolean isMicAbleTemp) {
        //check ConfId
        if (confId == null || confId.equals("") || confId.length() != 8) {
            mFragJoinView.onShowWarn(true, R.string.join5);
            return;
        }

        //check Nick
        if (nickName == null || nickName.equals("")) {
            mFragJoinView.onShowWarn(true, R.string.join6);
            return;
        } else if (!StringUtil.checkInput(nickName, "^[-. a-zA-Z_0-9\u4E00-\u9FA5]*$")
                || nickName.length() > 12) {
            mFragJoinView.onShowWarn(true, R.string.nick_3);
            return;
        }

        //没写密码，不进行下一步
        //check Pwd
        if (confPwd == null || confPwd.equals("")) {
            // An empty password stops here with join22, so every later branch can rely on confPwd
            // being non-empty.
            mFragJoinView.onShowWarn(true, R.string.join22);
            return;
        }

        // Stored before any request, as in clickJoinConfirm, so the join that follows uses these
        // choices.
        ConferenceApplication.isCamAbleTemp = isCamAbleTemp;
        ConferenceApplication.isMicAbleTemp = isMicAbleTemp;

        mFragJoinView.onShowWarn(false, "");
        mActView.onShowLoading(true);
        CommunicateWithModel.doGetConfInfo4Join(confId, new ICommunicateResult() {
            @Override
            public void onRes(String res, ResBean resBean, List list) {
                if (checkError(resBean, false)) {
                    return;
                }

                if (resBean.getResErrCode() != 0) {
                    mActView.onShowLoading(false);
                    mFragJoinView.onShowWarn(true, resBean.getResErrMsg());
                } else {
                    // Host and status "2" are handled as in clickJoinConfirm; the host's start
                    // uses the meeting's stored password and ignores the one typed.
                    String userId = String.valueOf(CommunicateWithModel.getCurUserInfo().getUserId());
                    ResConfInfo resConfInfo = (ResConfInfo) resBean;
                    if (resConfInfo.getStatus().equals("2")) {
                        //错误Id
                        mActView.onShowLoading(false);
                        mFragJoinView.onShowWarn(true, R.string.join10);
                    } else if (resConfInfo.getHostID().equals(userId)) {
                        //主持人重新启动
                        CommunicateWithModel.doStartConf(confId, resConfInfo.getConfPassword(), nickName, new ICommunicateResult() {
                            @Override
                            public void onRes(String res, ResBean resBean, List list) {
                                if (checkError(resBean, false)) {
                                    return;
                                }
                                if (resBean.getResErrCode() == 0) {
                                    //成功进入会议
                                    if (resBean instanceof ResConfParameter)
                                        joinConf((ResConfParameter) resBean);
                                } else if (resBean.getResErrResult().equals("-10")) {
                                    //错误Id
                                    mActView.onShowLoading(false);
                                    mFragJoinView.onShowWarn(true, R.string.join10);
                                } else {
                                    //其他情况，没有反馈
                                    mActView.onShowLoading(false);
                                    mFragJoinView.onShowWarn(true, R.string.join8);
                                }
                            }
                        });
                    } else if ((resConfInfo.getConfPassword() != null && !resConfInfo.getConfPassword().equals(""))
                            || confPwd == null || confPwd.equals("")) {
                        // Because confPwd is non-empty here, the enclosing branch is entered only
                        // when the meeting has a password, so this inner test does not match and
                        // the password comparison below decides.
                        if (resConfInfo.getConfPassword() != null && !resConfInfo.getConfPassword().equals("")
                                && (confPwd == null || confPwd.equals(""))) {
                            mActView.onShowLoading(false);
                            mFragJoinView.onShowWarn(true, R.string.join16);
                        } else if (resConfInfo.getConfPassword() == null || confPwd == null || resConfInfo.getConfPassword().equals(confPwd)) {
                            // The typed password equals the meeting's, for example "abc" against
                            // "abc"; status "1" or type "2" joins with it, and any other status
                            // shows join7.
                            if (resConfInfo.getStatus().equals("1")) {
                                CommunicateWithModel.doJoinConf(confId, confPwd, nickName, new ICommunicateResult() {
                                    @Override
                                    public void onRes(String res, ResBean resBean, List list) {
                                        if (checkError(resBean, false)) {
                                            return;
                                        }

                                        if (resBean.getResErrCode() == 0) {
                                            //成功进入会议
                                            if (resBean instanceof ResConfParameter)
                                                joinConf((ResConfParameter) resBean);
                                        } else if (resBean.getResErrResult().equals("-10")) {
                                            //错误Id
                                            mActView.onShowLoading(false);
                                            mFragJoinView.onShowWarn(true, R.string.join10);
                                        } else {
                                            //其他情况：密码错误，没有反馈
                                            mActView.onShowLoading(false);
                                            if (resBean instanceof ResConfParameter) {
                                                ResConfParameter resConfParameterTmp = (ResConfParameter) resBean;
                                                if (resConfParameterTmp.getErrorCode().equals("-1")) {
                                                    mFragJoinView.onShowWarn(true, R.string.join5);
                                                    return;
                                                }
                                            }
                                            mFragJoinView.onShowWarn(true, R.string.join8);
                                        }
                                    }
                                });
                            } else if (resConfInfo.getConfType().equals("2")) {
                                CommunicateWithModel.doJoinConf(confId, confPwd, nickName, new ICommunicateResult() {
                                    @Override
                                    public void onRes(String res, ResBean resBean, List list) {
                                        if (checkError(resBean, false)) {
                                            return;
                                        }

                                        if (resBean.getResErrCode() == 0) {
                                            //成功进入会议
                                            if (resBean instanceof ResConfParameter)
                                                joinConf((ResConfParameter) resBean);
                                        } else if (resBean.getResErrResult().equals("-10")) {
                                            //错误Id
                                            mActView.onShowLoading(false);
                                            mFragJoinView.onShowWarn(true, R.string.join10);
                                        } else {
                                            //其他情况：密码错误，没有反馈
                                            mActView.onShowLoading(false);
                                            mFragJoinView.onShowWarn(true, R.string.join8);
                                        }
                                    }
                                });
                            } else {
                                //已结束
                                mActView.onShowLoading(false);
                                mFragJoinView.onShowWarn(true, R.string.join7);
                            }
                        } else {
                            // A typed password that differs, say "abd" against "abc", is refused
                            // on the device with join16 and no join request is sent.
                            mActView.onShowLoading(false);
                            mFragJoinView.onShowWarn(true, R.string.join16);
                        }
                    } else {
                        // A meeting without a password reaches here because a password was typed,
                        // and also gets join16.
                        mActView.onShowLoading(false);
                        mFragJoinView.onShowWarn(true, R.string.join16);
                    }
                }
            }
        });
    }

    /**
     * Does nothing before the first join resume has loaded the history.
     */
    @Override
    public void clickJoinHistory() {
        if (mFragJoinView != null) {
            if (confHistories != null)
                mFragJoinView.onHistoryList(confHistories);
        }
    }

    @Override
    public void clickFragJoin2Root() {
        click2Home();
    }

    @Override
    public void setFragRegisterView(Preconf4LogoutContract.FragRegisterView fragRegisterView) {
        this.mFragRegisterView = fragRegisterView;
        this.mFragRegisterView.setPresenter(this);
    }

    @Override
    public void postFragRegisterReady() {
        mFragRegisterView.onInitFrag();
    }

    /**
     * The fragment's own back handling is used and its result is discarded.
     */
    @Override
    public void clickRegisterBack() {
        mFragRegisterView.onHasViewBack();
    }

    /**
     * Both agreement pages are built from the current site URL plus a fixed path under
     * /download/tools/.
     */
    @Override
    public void clickRegisterTcp() {
        mFragRegisterView.onShowTcp(
                mContext.getResources().getString(R.string.register27),
                CommunicateWithModel.getCurSiteInfo().getSiteUrl() + "/download/tools/license_user_service.html?yiqi"
        );
    }

    @Override
    public void clickRegisterPri() {
        mFragRegisterView.onShowTcp(
                mContext.getResources().getString(R.string.register28),
                CommunicateWithModel.getCurSiteInfo().getSiteUrl() + "/download/tools/license_user_privacy.html?yiqi"
        );
    }

    /**
     * The agreement box must be checked first (register31), then checkTextPhone shows its own
     * warning for a bad phone. On success, when showToast4CodeSuc shows nothing, vercode_24 is
     * shown instead before moving on with the phone. Result "-101" maps the server message through
     * getRes4CodeFail, where 0 falls back to vercode_3.
     */
    @Override
    public void clickRegisterSendcode(final String phone, boolean isChecked) {
        if (!isChecked) {
            mFragRegisterView.onShowWarn(true, R.string.register31);
            return;
        }

        if (!checkTextPhone(mFragRegisterView, phone)) return;

        mFragRegisterView.onShowWarn(false, 0);
        mActView.onShowLoading(true);

        CommunicateWithModel.doSendCode(phone, false, 0, new ICommunicateResult() {
            @Override
            public void onRes(String res, ResBean resBean, List list) {
                if (checkError(resBean, true)) {
                    return;
                }

                if (resBean.getResErrCode() == 0) {
                    if (!showToast4CodeSuc(resBean)) {
                        mActView.onShowToast(R.string.vercode_24);
                    }

                    mFragRegisterView.onConfirmPhone(phone);
                } else if (resBean.getResErrResult().equals("-10")) {
                    mFragRegisterView.onShowWarn(true, R.string.vercode_10);
                } else if (resBean.getResErrResult().equals("-101")) {
                    int errorCode = getRes4CodeFail(resBean.getResErrMsg());
                    mFragRegisterView.onShowWarn(true, errorCode == 0 ? R.string.vercode_3 : errorCode);
                } else if (resBean.getResErrResult().equals("-11")) {
                    mFragRegisterView.onShowWarn(true, R.string.vercode_11);
                } else {
                    mFragRegisterView.onShowWarn(true, R.string.vercode_3);
                }
            }
        });
    }

    /**
     * Same request and result mapping as the first send, but without the agreement check and
     * without the vercode_24 fallback toast.
     */
    @Override
    public void clickRegisterReSendcode(final String phone) {
        if (!checkTextPhone(mFragRegisterView, phone)) return;
        mFragRegisterView.onShowWarn(false, 0);
        mActView.onShowLoading(true);
        CommunicateWithModel.doSendCode(phone, false, 0, new ICommunicateResult() {
            @Override
            public void onRes(String res, ResBean resBean, List list) {
                if (checkError(resBean, true)) {
                    return;
                }

                if (resBean.getResErrCode() == 0) {
                    showToast4CodeSuc(resBean);
                    mFragRegisterView.onConfirmPhone(phone);
                } else if (resBean.getResErrResult().equals("-10")) {
                    mFragRegisterView.onShowWarn(true, R.string.vercode_10);
                } else if (resBean.getResErrResult().equals("-101")) {
                    int errorCode = getRes4CodeFail(resBean.getResErrMsg());
                    mFragRegisterView.onShowWarn(true, errorCode == 0 ? R.string.vercode_3 : errorCode);
                } else if (resBean.getResErrResult().equals("-11")) {
                    mFragRegisterView.onShowWarn(true, R.string.vercode_11);
                } else {
                    mFragRegisterView.onShowWarn(true, R.string.vercode_3);
                }
            }
        });
    }

    /**
     * Phone and code are checked locally first; on "-101" a message with no mapping falls back to
     * vercode_8, "-11" shows vercode_8, and other failures show register22.
     */
    @Override
    public void clickRegisterVerifycode(final String phone, final String code) {
        if (!checkTextPhone(mFragRegisterView, phone)) return;

        if (!checkTextCode(mFragRegisterView, code)) return;

        mFragRegisterView.onShowWarn(false, 0);
        mActView.onShowLoading(true);
        CommunicateWithModel.doCheckCode(phone, code, false, 0, new ICommunicateResult() {
            @Override
            public void onRes(String res, ResBean resBean, List list) {
                if (checkError(resBean, true)) {
                    return;
                }

                if (resBean.getResErrCode() == 0) {
                    mFragRegisterView.onConfirmCode(code);
                } else if (resBean.getResErrResult().equals("-101")) {
                    int errorCode = getRes4CodeFail(resBean.getResErrMsg());
                    mFragRegisterView.onShowWarn(true, errorCode == 0 ? R.string.vercode_8 : errorCode);
                } else if (resBean.getResErrResult().equals("-11")) {
                    mFragRegisterView.onShowWarn(true, R.string.vercode_8);
                } else {
                    mFragRegisterView.onShowWarn(true, R.string.register22);
                }
            }
        });
    }

    /**
     * Checked on the device only; no request is made before the password is handed back to the
     * fragment.
     */
    @Override
    public void clickRegisterConfirmPwd(String password) {
        if (!checkTextPwdSet(mFragRegisterView, password)) return;

        mFragRegisterView.onConfirmPwd(password);
    }

    /**
     * The server's keyword check decides; any non-zero result shows nick_4.
     */
    @Override
    public void clickRegisterConfirmNickname(final String nickname) {
        if (!checkTextNick(mFragRegisterView, nickname)) return;

        mFragRegisterView.onShowWarn(false, 0);
        mActView.onShowLoading(true);

        CommunicateWithModel.doCheckKeyWord(nickname, new ICommunicateResult() {
            @Override
            public void onRes(String res, ResBean resBean, List list) {
                if (checkError(resBean, true)) {
                    return;
                }

                if (resBean.getResErrCode() == 0) {
                    mFragRegisterView.onConfirmNick(nickname);
                } else {
                    mFragRegisterView.onShowWarn(true, R.string.nick_4);
                }
            }
        });
    }

    /**
     * No local checks happen here; the values come from the earlier steps, which validated each of
     * them.
     */
    @Override
    public void clickRegisterConfirmRegister(final String phone, final String nickname, final String verifyCode, final String password, final String email) {
        mFragRegisterView.onShowWarn(false, 0);
        mActView.onShowLoading(true);

        CommunicateWithModel.doRegister(phone, email, nickname, verifyCode, password, openInstallChannelCode, new ICommunicateResult() {
            @Override
            public void onRes(String res, ResBean resBean, List list) {
                if (checkError(resBean, true)) {
                    return;
                }

                if (resBean.getResErrCode() == 0) {
                    mFragRegisterView.onRegisterSuc();
                } else if (resBean.getResErrResult().equals("-101")) {
                    int errorCode = getRes4CodeFail(resBean.getResErrMsg());
                    mFragRegisterView.onShowWarn(true, errorCode == 0 ? R.string.vercode_8 : errorCode);
                } else if (resBean.getResErrResult().equals("-11")) {
                    mFragRegisterView.onShowWarn(true, R.string.vercode_8);
                } else {
                    mFragRegisterView.onShowWarn(true, R.string.register23);
                }
            }
        });
    }

    /**
     * On success the push id is registered and the activity is told login came from Register; on
     * failure the app returns to Home without a warning. No analytics sign-in is sent on this
     * path.
     */
    @Override
    public void clickRegisterConfirmLogin(String account, String password) {
        mFragRegisterView.onShowWarn(false, 0);
        mActView.onShowLoading(true);

        CommunicateWithModel.doLogin(mContext, account, password, new ICommunicateResult() {
            @Override
            public void onRes(String res, ResBean resBean, List list) {
                if (checkError(resBean, true)) {
                    return;
                }

                if (resBean.getResErrCode() == 0) {
                    registerPushId();
                    mActView.onLoginSucceed(Preconf4LogoutContract.ActView.Page.Register);
                } else {
                    mActView.onSwitchPage(Preconf4LogoutContract.ActView.Page.Home, 0);
                }
            }
        });
    }

    @Override
    public void setFragRetrieveView(Preconf4LogoutContract.FragRetrieveView fragRetrieveView) {
        this.mFragRetrieveView = fragRetrieveView;
        this.mFragRetrieveView.setPresenter(this);
    }

    @Override
    public void postFragRetrieveReady() {
        mFragRetrieveView.onInitFrag();
    }

    @Override
    public void clickRetrieve2Login() {
        mActView.onSwitchPage(Preconf4LogoutContract.ActView.Page.Login, 0);
    }

    @Override
    public void clickRetrieveBack() {
        mFragRetrieveView.onHasViewBack();
    }

    /**
     * Sends with arguments true and 1, where registration uses false and 0; "-10" shows vercode_9
     * here instead of vercode_10.
     */
    @Override
    public void clickRetrieveSendcode(final String phone) {
        if (!checkTextPhone(mFragRetrieveView, phone)) return;

        mFragRetrieveView.onShowWarn(false, 0);
        mActView.onShowLoading(true);
        CommunicateWithModel.doSendCode(phone, true, 1, new ICommunicateResult() {
            @Override
            public void onRes(String res, ResBean resBean, List list) {
                if (checkError(resBean, true)) {
                    return;
                }

                if (resBean.getResErrCode() == 0) {
                    showToast4CodeSuc(resBean);
                    mFragRetrieveView.onConfirmPhone(phone);
                } else if (resBean.getResErrResult().equals("-10")) {
                    mFragRetrieveView.onShowWarn(true, R.string.vercode_9);
                } else if (resBean.getResErrResult().equals("-101")) {
                    int errorCode = getRes4CodeFail(resBean.getResErrMsg());
                    mFragRetrieveView.onShowWarn(true, errorCode == 0 ? R.string.vercode_3 : errorCode);
                } else if (resBean.getResErrResult().equals("-11")) {
                    mFragRetrieveView.onShowWarn(true, R.string.vercode_11);
                } else {
                    mFragRetrieveView.onShowWarn(true, R.string.vercode_3);
                }
            }
        });
    }

    @Override
    public void clickRetrieveReSendcode(final String phone) {
        if (!checkTextPhone(mFragRetrieveView, phone)) return;

        mFragRetrieveView.onShowWarn(false, 0);
        mActView.onShowLoading(true);
        CommunicateWithModel.doSendCode(phone, true, 1, new ICommunicateResult() {
            @Override
            public void onRes(String res, ResBean resBean, List list) {
                if (checkError(resBean, true)) {
                    return;
                }

                if (resBean.getResErrCode() == 0) {
                    showToast4CodeSuc(resBean);
                    mFragRetrieveView.onConfirmPhone(phone);
                } else if (resBean.getResErrResult().equals("-10")) {
                    mFragRetrieveView.onShowWarn(true, R.string.vercode_9);
                } else if (resBean.getResErrResult().equals("-101")) {
                    int errorCode = getRes4CodeFail(resBean.getResErrMsg());
                    mFragRetrieveView.onShowWarn(true, errorCode == 0 ? R.string.vercode_3 : errorCode);
                } else if (resBean.getResErrResult().equals("-11")) {
                    mFragRetrieveView.onShowWarn(true, R.string.vercode_11);
                } else {
                    mFragRetrieveView.onShowWarn(true, R.string.vercode_3);
                }
            }
        });
    }

    /**
     * Checks the code with arguments false and 1; the result mapping matches the registration
     * check.
     */
    @Override
    public void clickRetrieveVerifycode(final String phone, final String code) {
        if (!checkTextPhone(mFragRetrieveView, phone)) return;

        if (!checkTextCode(mFragRetrieveView, code)) return;

        mFragRetrieveView.onShowWarn(false, 0);
        mActView.onShowLoading(true);
        CommunicateWithModel.doCheckCode(phone, code, false, 1, new ICommunicateResult() {
            @Override
            public void onRes(String res, ResBean resBean, List list) {
                if (checkError(resBean, true)) {
                    return;
                }

                if (resBean.getResErrCode() == 0) {
                    mFragRetrieveView.onConfirmCode(code);
                } else if (resBean.getResErrResult().equals("-101")) {
                    int errorCode = getRes4CodeFail(resBean.getResErrMsg());
                    mFragRetrieveView.onShowWarn(true, errorCode == 0 ? R.string.vercode_8 : errorCode);
                } else if (resBean.getResErrResult().equals("-11")) {
                    mFragRetrieveView.onShowWarn(true, R.string.vercode_8);
                } else {
                    mFragRetrieveView.onShowWarn(true, R.string.register22);
                }
            }
        });
    }

    /**
     * Null in either field shows password_1 and differing fields show retrieve10, so "abc123"
     * against "abc124" stops before checkTextPwdSet runs.
     */
    @Override
    public void clickRetrievePwd(String password, String passwordConfirm) {
        if (password == null || passwordConfirm == null) {
            mFragRetrieveView.onShowWarn(true, R.string.password_1);
            return;
        } else if (!password.equals(passwordConfirm)) {
            mFragRetrieveView.onShowWarn(true, R.string.retrieve10);
            return;
        }

        if (!checkTextPwdSet(mFragRetrieveView, password)) return;

        mFragRetrieveView.onConfirmPwd(password);
    }

    /**
     * "-101" maps the message as elsewhere, and "-10" shows vercode_8 here (registration uses
     * "-11" for that message); other failures show register22.
     */
    @Override
    public void clickRetrieveConfirmRetrieve(String phone, String verifyCode, String newPassword) {
        mFragRetrieveView.onShowWarn(false, 0);
        mActView.onShowLoading(true);
        CommunicateWithModel.doResetPwd(phone, verifyCode, newPassword, new ICommunicateResult() {
            @Override
            public void onRes(String res, ResBean resBean, List list) {
                if (checkError(resBean, true)) {
                    return;
                }

                if (resBean.getResErrCode() == 0) {
                    mFragRetrieveView.onRetrieveSuc();
                } else if (resBean.getResErrResult().equals("-101")) {
                    int errorCode = getRes4CodeFail(resBean.getResErrMsg());
                    mFragRetrieveView.onShowWarn(true, errorCode == 0 ? R.string.vercode_8 : errorCode);
                } else if (resBean.getResErrResult().equals("-10")) {
                    mFragRetrieveView.onShowWarn(true, R.string.vercode_8);
                } else {
                    mFragRetrieveView.onShowWarn(true, R.string.register22);
                }
            }
        });

    }

    /**
     * Unlike the registration login, failures stay on the retrieval page with login12 or login7
     * instead of switching to Home.
     */
    @Override
    public void clickRetrieveConfirmLogin(String account, String password) {
        mActView.onShowLoading(true);

        CommunicateWithModel.doLogin(mContext, account, password, new ICommunicateResult() {
            @Override
            public void onRes(String res, ResBean resBean, List list) {
                if (checkError(resBean, true)) {
                    return;
                }

                if (resBean.getResErrCode() == 0) {
                    registerPushId();
                    mActView.onLoginSucceed(Preconf4LogoutContract.ActView.Page.Retrieve);
                } else if (resBean.getResErrResult().equals("0x10004")) {
                    mFragRetrieveView.onShowWarn(true, R.string.login12);
                } else {
                    mFragRetrieveView.onShowWarn(true, R.string.login7);
                }
            }
        });

    }

    @Override
    public void setFragSetView(Preconf4LogoutContract.FragSetView fragSetView) {
        this.mFragSetsView = fragSetView;
        this.mFragSetsView.setPresenter(this);
    }

    /**
     * Shows the current site URL and the latest version number from the last version fetch.
     */
    @Override
    public void postFragSetReady() {
        mFragSetsView.onFillSite(CommunicateWithModel.getCurSiteInfo().getSiteUrl());
        mFragSetsView.onDataVersion(CommunicateWithModel.getLastVersion().getVersionNum());
    }

    /**
     * Offers an update whenever the latest number is above the installed code, with no minimum or
     * warn flag involved; a failed package lookup shows version5 just like being up to date.
     */
    @Override
    public void clickFragSetVersion() {
        try {
            ResVersion resVersion = CommunicateWithModel.getLastVersion();
            int currentVersionCode = mContext.getApplicationContext().getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
            if (resVersion.getVersionNum() > currentVersionCode) {
                mActView.onShowUpdate(false);
            } else {
                mActView.onShowCenterToast(R.string.version5);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            mActView.onShowCenterToast(R.string.version5);
        }
    }

    @Override
    public void clickFragSetAbout() {
        mActView.onSwitchPage(Preconf4LogoutContract.ActView.Page.SetNext, 0);
    }

    /**
     * Uses the WeChat app id configured for sharing to create the API, then sends an
     * open-customer-service chat request with a fixed corp id and URL only when the installed app
     * reports a high enough API level; otherwise it shows setnext_3_9.
     */
    @Override
    public void clickFragSetCallus() {

        PlatformConfig.Platform mPlatform = PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN);
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, mPlatform.getAppid());

        // minimum WeChat API level that supports the customer service chat
        if (api.getWXAppSupportAPI() >= 671090490) {
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            req.corpId = "YOUR_CORP_ID";
            req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";
            api.sendReq(req);
        } else {
            mActView.onShowCenterToast(R.string.setnext_3_9);
        }
    }

    /**
     * Loading is hidden before checking the result, and both the transport code and the result
     * code must be 0. On success the site field is refreshed and a version fetch starts with no
     * callback; any failure shows set58.
     */
    @Override
    public void clickSetSiteConfirm(String siteName) {
        mActView.onShowLoading(true);
        CommunicateWithModel.doCheckAndSetSite(mContext, siteName, new ICommunicateResult() {
            @Override
            public void onRes(String res, ResBean resBean, List list) {
                mActView.onShowLoading(false);

                if (resBean.getErrCode() == 0 && resBean.getResErrCode() == 0) {
                    mActView.onShowCenterToast(R.string.set57);
                    mFragSetsView.onFillSite(CommunicateWithModel.getCurSiteInfo().getSiteUrl());

                    CommunicateWithModel.doGetVersion(null);
                } else {
                    mFragSetsView.onShowWarn(true, R.string.set58);
                }
            }
        });
    }

    @Override
    public void clickSetAboutCopy(int resId) {
        // A resource id of 0 copies nothing and shows no toast.
        if (resId == 0)
            return;

        ClipboardManager manager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData myClip = ClipData.newPlainText("Label", mContext.getResources().getString(resId));
        manager.setPrimaryClip(myClip);

        mActView.onShowToast(R.string.invite7);
    }

    @Override
    public void clickSetAboutCall(int resId) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + mContext.getResources().getString(resId)));
        mContext.startActivity(intent);
    }

    @Override
    public void setFragSetNextView(Preconf4LogoutContract.FragSetNextView fragSetNextView) {
        this.mFragSetNextView = fragSetNextView;
        this.mFragSetNextView.setPresenter(this);
    }

    @Override
    public void postFragSetNextReady() {
        mFragSetNextView.onInitPage(Preconf4LogoutContract.FragSetNextView.Page.About);
    }

    @Override
    public void clickSetNext2Set() {
        mActView.onSwitchPage(Preconf4LogoutContract.ActView.Page.Sets, 0);
    }

    /**
     * All contact details come from the last fetched version record.
     */
    @Override
    public void clickFragSetNextCallus() {
        ResVersion resVersion = CommunicateWithModel.getLastVersion();
        mFragSetNextView.onDataCallus(
                resVersion.getCompanyName(),
                resVersion.getCompanyAddress(),
                resVersion.getCompanyTel(),
                resVersion.getCompanyEmail(),
                resVersion.getQrCode()
        );
    }

    @Override
    public void showPermissionsRequestWarn(String rationale) {
        mActView.onShowPermissionsRequestWarn(rationale);
    }

    @Override
    public void showPermissionsRequestDialog(String[] perms, int requestCode) {
        mActView.onShowPermissionsRequestDialog(perms, requestCode);
    }

    /**
     * On any link change the current site is probed, so the home fragment sees whether the site is
     * reachable rather than just whether a network exists.
     */
    public void onNetWorkStateChange(NetWorkState state) {
        Log.i("TAG", "onNetWorkStateChange >>> :" + state.name());
        ///当网络发生变化，检查站点连通性
        String domail = CommunicateWithModel.getCurSiteInfo().getSiteUrl();
        RequestCenter.checkNet(domail, new DisposeDataListener() {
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

    /**
     * Sends the JPUSH_APPTAG meta-data value and the JPush registration id; a failed package
     * lookup only skips that request. The cache user and database are then switched to the
     * logged-in user's id, so this must run after a successful login updates the current user
     * info.
     */
    private void registerPushId() {
        try {
            CommunicateWithModel.doRegisterPushId(
                    mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("JPUSH_APPTAG")
                    , JPushInterface.getRegistrationID(mContext)
                    , null
            );
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        CacheConstants.getInstance().setUser(CommunicateWithModel.getCurUserInfo().getUserId());
        DaoManager.getInstance().resetDb(mContext, CommunicateWithModel.getCurUserInfo().getUserId());
    }
}
