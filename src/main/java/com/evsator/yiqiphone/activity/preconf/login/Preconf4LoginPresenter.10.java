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
package com.evsator.yiqiphone.activity.preconf.login;
import android.Manifest;
import android.content.res.Resources;

import com.evsator.yiqi.greendao.DaoManager;
import com.evsator.yiqi.greendao.FileInfo;
import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.activity.base.BasePresenter;
import com.evsator.yiqiphone.luckysheet.LSMsgTool;
import com.evsator.yiqiphone.okhttp.client.RequestCenter;
import com.evsator.yiqiphone.okhttp.client.bean.FileDetails;
import com.evsator.yiqiphone.util.CacheConstants;
import com.evsator.yiqiphone.util.CalendarReminderUtils;
import com.evsator.yiqiphone.util.EasyPermissions;
import com.prirozo.conference.http.CommunicateWithModel;
import com.prirozo.conference.http.bean.ResAttendee;
import com.prirozo.conference.http.bean.ResBean;
import com.prirozo.conference.http.bean.ResConfInfo;
import com.prirozo.conference.http.bean.ResLsUrl;
import com.prirozo.conference.http.bean.cloud.CloudFileDetail;
import com.prirozo.conference.http.itf.ICommunicateResult;
import com.prirozo.conference.log.YiQiLogger;
import com.prirozo.conference.util.FileUtil;
import com.prirozo.conference.util.StringUtil;
import com.prirozo.okhttp.download.DownloadListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class Preconf4LoginPresenter extends BasePresenter implements Preconf4LoginContract.Presenter {
    protected Preconf4LoginContract.ActView mActView;
    private Preconf4LoginContract.FragConfDetailView mFragConfDetailView;
    /**
     * Conference handed to the detail fragment on its next ready call, then cleared, so later
     * ready calls fall back to onFillLast.
     */
    private ResConfInfo curDeatilConf;
    private Preconf4LoginContract.FragCloudExcelView mFragCloudExcelView;
    private Preconf4LoginContract.FragCloudVideoView mFragCloudVideoView;
    private Preconf4LoginContract.FragSpecialView mFragConfSpecialView;
    /**
     * Conference handed to the special fragment once on its next ready call, then cleared; later
     * ready calls only re-initialise the fragment.
     */
    private ResConfInfo curSpecialConf;
    /**
     * When both preview files are set, the personal one wins, because both ready methods test it
     * first.
     */
    private FileDetails persionPreviewFile;
    private CloudFileDetail companyPreviewFile;

    /**
     * Handle of the video download most recently started by postFragCloudVideoReady; each new
     * download overwrites it.
     */
    protected Call downingCall;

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
}
