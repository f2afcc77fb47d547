/*
 * Declares the model-view-presenter contract for the main screen: one activity view, many fragment
 * views and one Presenter type that serves all of them. The activity view moves between four main
 * tabs and many second-level pages named by enums. Each fragment view only receives results
 * through its on... callbacks. The Presenter has a setter for every fragment view, so a single
 * implementation receives them all; user actions reach it as click... methods and lifecycle or
 * data signals as post... methods. The interface itself sets no call order; any order lives in the
 * implementing classes.
 */
package com.evsator.yiqiphone.activity.preconf.login;

import android.content.Intent;
import android.net.Uri;

import com.evsator.yiqi.greendao.FileInfo;
import com.evsator.yiqiphone.activity.base.BaseActView;
import com.evsator.yiqiphone.activity.base.BaseFragDataBakView;
import com.evsator.yiqiphone.activity.base.BaseFragView;
import com.evsator.yiqiphone.activity.preconf.pubjoin.JoinContract;
import com.evsator.yiqiphone.activity.scan.bean.ScanActionContact;
import com.evsator.yiqiphone.activity.scan.bean.ScanActionLogin;
import com.evsator.yiqiphone.activity.scan.bean.ScanActionOrg;
import com.evsator.yiqiphone.bean.CompanyLic;
import com.evsator.yiqiphone.bean.ContactSortModel;
import com.evsator.yiqiphone.jpush.bean.CallLineMessage;
import com.evsator.yiqiphone.okhttp.client.bean.CompanyFileDetails;
import com.evsator.yiqiphone.okhttp.client.bean.FileDetails;
import com.evsator.yiqiphone.okhttp.client.bean.FilesData;
import com.prirozo.conference.http.bean.ResAttendee;
import com.prirozo.conference.http.bean.ResCompanyInfo;
import com.prirozo.conference.http.bean.ResCompanyName;
import com.prirozo.conference.http.bean.ResCompanyNotice;
import com.prirozo.conference.http.bean.ResConfHistory;
import com.prirozo.conference.http.bean.ResConfInfo;
import com.prirozo.conference.http.bean.ResConfNotice;
import com.prirozo.conference.http.bean.ResContact;
import com.prirozo.conference.http.bean.ResContactNotice;
import com.prirozo.conference.http.bean.ResQr;
import com.prirozo.conference.http.bean.ResUserInfo;
import com.prirozo.conference.http.bean.cloud.CloudDiskInfo;
import com.prirozo.conference.http.bean.cloud.CloudFileDetail;
import com.prirozo.conference.http.bean.department.CompanyLocalDept;
import com.prirozo.conference.http.bean.department.DeptInfo;
import com.prirozo.conference.http.bean.department.DeptUser;
import com.umeng.socialize.media.UMWeb;

import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Acts only as a namespace for the nested view and presenter interfaces and declares no members of
 * its own.
 */
public interface Preconf4LoginContract {

    // --- VIEW ---
    interface ActView extends BaseActView {
        /**
         * The same constants serve as destinations for onSwitchSecondPage and as a source page,
         * passed to contact search and user detail calls, so one value can name both where a flow
         * goes and where it came from.
         */
        enum SecondPage {
            Empty, Schedule, Join, Modify, Account, Sview,
            AddressBook, UserDetail,ContactAdd, ContactSearch, ContactNotice, ContactDept, ContactPerson,
            ConfNotice, ConfInvite, Upload,
            CloudPreview, CloudExcel, CloudVideo,
            CompanyTab, CompanyInvite, CompanyAuth,
            ConfSpecial, ConfDetail, SetNext,FileCache,ConfHistory
        }

        /**
         * The four top-level pages; onSwitchMainPage selects among them, while second pages are
         * chosen separately through SecondPage.
         */
        enum MainPage { Conf, Cloud, Contact, Set }

        /**
         * autoJoin is passed next to the message, so the activity decides whether to show a prompt
         * or go straight in; checkCallLine on the presenter is the related query.
         */
        void onShowCallLine(boolean autoJoin, CallLineMessage message);

        void onShowLogout();

        /**
         * isForce travels with the request; onHideUpdate is the only way in this contract to
         * dismiss what this shows.
         */
        void onShowUpdate(boolean isForce);

        void onHideUpdate();

        void onShowFileUp(String path);

        void onTakeClipString();

        void onShowClipJoin(String confId);

        void onShareWeChat(UMWeb web);

        void onShareDingding(UMWeb web);

        void onCheckPermission(String permission);

        void onShowVipPay();

        void onSwitchMainPage(MainPage page, long requestCode);

        /**
         * The long requestCode is handed over with the page unchanged; this contract gives it no
         * meaning of its own.
         */
        void onSwitchSecondPage(SecondPage page, long requestCode);

        /**
         * Mirrors the presenter's clickShowBottomBar, which takes the same boolean.
         */
        void onSwitchBottomBar(boolean show);

        void onShowScan();

        void onShowScanLogin(ScanActionLogin action);

        // 添加好友
        void onShowScanAddUser(ScanActionContact action);

        // 添加公司
        void onShowScanAddOrg(ScanActionOrg action);

        void onShowRegisterSuc();

        void onLogout();

        void onRequestOverlay();

        void changeOrietation();

    }

    /**
     * Home, conf notice, conf history, contact, contact person, contact notice, cloud and company
     * tab views extend BaseFragDataBakView; the other fragment views extend BaseFragView.
     */
    interface FragHomeView extends BaseFragDataBakView<Presenter> {
        void onDataCompany(boolean hasCompany, boolean isAdmin, String company);

        /**
         * The current conference is passed apart from the list, and hasMore comes with each
         * delivery rather than being kept by the view.
         */
        void onDataConfList(List<ResConfInfo> confs, ResConfInfo current, boolean hasMore);

        void onDataRemind(int count);

        void onConfLockState(String confId, boolean locked);

        void onShowDelConf(String confId);

        void onNetWorkState(boolean isConnected);

        void onShowConfmore(ResConfInfo conf);

        void onShowWarn(boolean show, String message);

        void onConfinfo4Invite(ResConfInfo conf);

        void onConfNoticeCount(int count);
    }

    /**
     * Schedule and modify views share the time, duration and limit callbacks, but the presenter
     * takes separate clickSchedule... and clickModify... confirmations so each result goes back to
     * the view that asked for it.
     */
    interface FragScheduleView extends BaseFragView<Presenter> {
        void onFillTheme(String theme);

        void onConfirmTime(Date time);

        void onConfirmDuration(int duration);

        void onShowWarn(boolean show, String message);

        /**
         * enable and limit arrive together, so one call both turns the limit field on or off and
         * fills its value.
         */
        void onFillLimit(boolean enable, int limit);

        void onInitDuration(int duration);

        /**
         * Carries the new conference id back, the only result the schedule flow returns to its
         * view.
         */
        void onScheduleSuc(String confId);
    }

    interface FragModifyView extends BaseFragView<Presenter> {
        void onFillConf(ResConfInfo conf);

        /**
         * Filled after clickModifyFreshAttenders or clickModifyDelAtt, which both take the
         * conference id.
         */
        void onAttenders(List<ResAttendee> attendees);

        void onConfirmTime(Date time);

        void onConfirmDuration(int duration);

        void onShowWarn(boolean show, String message);

        void onFillLimit(boolean enable, int limit);

        void onInitDuration(int duration);
    }

    // 普通
    interface FragConfDetailView extends BaseFragView<Presenter> {
        void onFillConf(ResConfInfo conf);

        void onFillLast();

        /**
         * Attendees come as plain strings here, unlike the modify view, which gets full
         * ResAttendee objects.
         */
        void onFillAtts(List<String> attendees);

        /**
         * Receives the lock state that clickFragConfDetailLock sets; the home view gets the same
         * kind of result with a conference id through onConfLockState.
         */
        void onConfLock(boolean isLock);
    }

    // 专属
    interface FragSpecialView extends BaseFragView<Presenter> {
        void onFillConf(ResConfInfo conf);

        void onConfLock(boolean isLock);
    }

    interface FragConfInviteView extends BaseFragView<Presenter> {
        /**
         * isContactMode is delivered with the conference, so one invite view serves both modes.
         */
        void onFillConf(ResConfInfo confInfo, boolean isContactMode);

        /**
         * Gets the department, the current attendees and the candidate contacts in one call, so
         * the view can mark who is already invited.
         */
        void onDataAttendees(CompanyLocalDept dept, List<ContactSortModel> attendees, List<ContactSortModel> contacts);

        void onDelSucc();

        void onAddSucc();
    }

    interface FragAccountView extends BaseFragView<Presenter> {
        /**
         * Nick, Pwd, Phone1, Phone2 and Unregister each have a matching on2Page... filler, while
         * MyQR is filled through onShowQR.
         */
        enum Page { Main, MyQR, Nick, Pwd, Phone1, Phone2, Unregister }

        void onSwitchPage(Page page);

        void onShowWarn(boolean show, String message);

        void on2PageMain(ResUserInfo user);

        void on2PageNick(String nick);

        void on2PagePwd();

        void on2PagePhone(String phone);

        void on2PageUnregister(String phone);

        /**
         * The phone change is split over presenter calls: clickAccModifyPhoneSendCodeOld,
         * clickAccModifyPhoneCheckCodeOld, clickAccModifyPhoneSendCodeNew, then
         * clickAccConfirmModifyPhone, each reported here by its own success callback.
         */
        void onModifyPhoneCheckOldCodeSuc();

        void onModifyPhoneSendOldCodeSuc();

        void onModifyPhoneSendNewCodeSuc();

        void onUnregisterSendCodeSuc();

        void onShowQR(String code);

        /**
         * Answers clickAccTcp, showing host and ip as two strings.
         */
        void onShowTcp(String host, String ip);
    }

    interface FragSetView extends BaseFragView<Presenter> {
        enum Page { Main, Nick, Feedback, About, AV }

        void onDataUser(ResUserInfo user);

        void onDataDisk(CloudDiskInfo disk);

        void onDataCache(String cache);
        void onDataExcelmode(boolean isSelected);
        /**
         * Both audio-video switches arrive in one call; the presenter changes them one at a time
         * through clickSetSwitchCamera and clickSetSwitchMic.
         */
        void onDataAvconfig(boolean isCameraSelected, boolean isVideoSelected);

        void onDataVersion(int version);

        void onShowLogout();

        void onShowWarn(boolean show, String message);
    }

    interface FragSetNextView extends BaseFragView<Presenter> {
        /**
         * onSwitchPage and onInitPage both take this enum; Callus is filled by onDataCallus and
         * Feedback images by onUploadSuc.
         */
        enum Page { Feedback, About, Callus }

        void onSwitchPage(Page page);

        void onInitPage(Page page);

        void onDataCallus(String name, String phone, String eMail, String department, String requirement);
        /**
         * Gives back the id, name and url of an image sent through clickFragSetNextUploadImg,
         * which the view can then pass in the list given to clickFragSetNextConfirmFb.
         */
        void onUploadSuc(String id, String name, String url);
        void onShowWarn(boolean show, String message);
    }

    interface FragConfNoticeView extends BaseFragDataBakView<Presenter> {
        void onDataNotice(List<ResConfNotice> notices);

        void onCompanyNotice(List<ResCompanyNotice.NoticeCell> notices);

        /**
         * position tells the view which notice row the department belongs to; this answers
         * clickConfNotice4Dept for that notification.
         */
        void onDept4Apply(int position, CompanyLocalDept data);

        /**
         * The password, together with the department, is what clickConfNoticeAllow or
         * clickConfNoticeJoin later take.
         */
        void onAdapterPwd(String password);

        void onHideApplyDialog();
    }

    interface FragConfHistoryView extends BaseFragDataBakView<Presenter> {
        void onDataConfs(List<ResConfHistory> confs);
    }

    interface FragUserDetailView extends BaseFragView<Presenter> {
        void onShowFirstPage();

        enum Page { Main1, Main2, Edit, Add }

        /**
         * Takes both a local contact and a department user, matching the two clickHome2UserDetail
         * overloads that open this page.
         */
        void onDataUser(ContactSortModel contact, DeptUser user);

        void onRemarkSucc(String name);

        void onAddResp();
    }

    /**
     * Declares no callbacks; the presenter drives this page only through clickFragContactAdd2...
     * methods and page switches.
     */
    interface FragContactAddView extends BaseFragView<Presenter>{

    }

    interface FragAddreBookView extends BaseFragView<Presenter> {
        void onDataContact(List<ContactSortModel> contacts);

    }

    interface FragContactSearchView extends BaseFragView<Presenter> {
        void onLocalData(List<ContactSortModel> contacts);

        /**
         * Records which second page opened the search, and the same value comes back in
         * clickFragContactSearchData and clickFragContactSearchBack.
         */
        void onSrcPage(ActView.SecondPage srcPage);

        void onDeptPriData(List<ContactSortModel> contacts);

        void onPersonData(List<ContactSortModel> contacts);

        void onDeptPubData(DeptInfo department);

        /**
         * Shows one contact apart from the result lists, the same type that onSearchPhoneUser
         * gives the contact view.
         */
        void onFooterUser(ContactSortModel contact);
    }

    interface FragContactDeptView extends BaseFragView<Presenter> {
        void onDataDept(DeptInfo dept);
    }

    interface FragContactPersonView extends BaseFragDataBakView<Presenter> {
        void onDataContact(List<ContactSortModel> contacts);
    }

    interface FragContactNoticeView extends BaseFragDataBakView<Presenter> {
        void onDataNotices(List<ResContactNotice> notices);

        void onResqFinish();

        void onPointNotice(int count);

        void onDataAddressBook(List<ContactSortModel> contacts);
    }

    interface FragContactView extends BaseFragDataBakView<Presenter> {
        void onComapnyAdded();

        void onInitWithCompany(boolean hasCompany, boolean isAdmin);

        void onSearchPhoneUser(ContactSortModel contact);

        /**
         * phoneCount comes with the department tree, so the view gets both counts in one update.
         */
        void onDataDept(int phoneCount, CompanyLocalDept dept);

        void onDataContact(List<ContactSortModel> contacts);

        void onContactNoticeCount(int count);
    }

    interface FragCacheView extends BaseFragView<Presenter> {
        /**
         * size is handed over with the list rather than worked out by the view;
         * clickFragCacheClean then takes the chosen ids as a Set, so repeats collapse, plus an
         * isAll flag.
         */
        void onCacheData(List<FileInfo> data, long size);
    }

    interface FragUploadView extends BaseFragView<Presenter> {
        void onInitFileType(boolean toCompany);
    }

    interface FragCloudView extends BaseFragDataBakView<Presenter> {
        /**
         * Receives an int state, while the presenter's postFragCloudDotState takes a count; how
         * one becomes the other is left to the implementation.
         */
        void onDotState(int state);

        void onInitWithCompany(boolean hasCompany);

        /**
         * Personal files arrive as a single FilesData, company files as a total plus a page of
         * CloudFileDetail, and the presenter's delete and rename calls differ the same way:
         * company ones also take the file name.
         */
        void onPersonalCloudFiles(FilesData data);

        void onCompanyCloudFiles(int total, List<CloudFileDetail> data);
    }

    interface FragCompanyTabView extends BaseFragDataBakView<Presenter> {
        void onCompanyList(ResCompanyInfo data);
    }

    interface FragCompanyInviteView extends BaseFragView<Presenter> {
        /**
         * isCompanyVersion and the company info arrive together, and onFillOne and onFillTwo then
         * fill in the two invite forms.
         */
        void onShowType(boolean isCompanyVersion, ResCompanyInfo info);

        void onFillOne(ResQr wechat);

        void onFillTwo(ResCompanyName name, String id);
    }

    interface FragCompanyAuthView extends BaseFragView<Presenter> {
        /**
         * Each upload reports its own success, answering clickFragCompanyAuthUploadLogo and
         * clickFragCompanyAuthUploadLic, which both take a content Uri.
         */
        void onUploadLogoSuc(CompanyFileDetails file);

        void onUploadLicSuc(CompanyFileDetails file);
    }

    interface FragCloudVideoView extends BaseFragView<Presenter> {
        void onDownloading(long current, long total);

        void onPreviewFile(FileDetails details);

        /**
         * Overloaded for the personal FileDetails and company CloudFileDetail types, as are the
         * presenter's clickFragCloud2Preview methods.
         */
        void onPreviewFile(CloudFileDetail details);

        void onOpenFile(String path);
    }

    interface FragCloudPreviewView extends BaseFragView<Presenter> {
        /**
         * Progress comes as bytes so far and total bytes, unlike the excel view, which gets one
         * int progress value.
         */
        void onDownloading(long current, long total);

        void onPreviewFile(FileDetails details);

        void onPreviewFile(CloudFileDetail details);

        void onOpenFile(String path);

        void onOversize();

        /**
         * Passes the app name, content path and file size so the view can offer to open the file
         * elsewhere instead of previewing it.
         */
        void onNonsupport(String appName, String contentPath, long fileSize);

        /**
         * The view-side stop; clickFragCloudPreviewCancel is the presenter-side cancel.
         */
        void onStopPreview();

        void onDeleteSuc();
    }

    interface FragCloudExcelView extends BaseFragView<Presenter> {
        void onDownloading(int progress);

        void onPreviewFile(FileDetails details);

        void onPreviewFile(CloudFileDetail details);

        /**
         * Receives a local path once the download is done; errors come through onShowErrDialog
         * with a message instead.
         */
        void onOpenLs(String path);

        void onShowErrDialog(String msg);
    }


    // --- PRESENTER ---
    interface Presenter extends JoinContract.JoinPresenter {
        void setFragHomeView(FragHomeView view);

        void setFragUploadView(FragUploadView view);

        void setFragContactView(FragContactView view);

        void setFragConfDetailView(FragConfDetailView view);

        void setFragCloudView(FragCloudView view);

        void setFragConfHistoryView(FragConfHistoryView view);

        void setFragConfInviteView(FragConfInviteView view);

        void setFragContactNoticeView(FragContactNoticeView view);

        void setFragContactSearchView(FragContactSearchView view);

        void setFragContactDeptView(FragContactDeptView view);

        void setFragContactPersonView(FragContactPersonView view);

        void setFragContactAddView(FragContactAddView view);

        void setFragAddreBookView(FragAddreBookView view);

        void setFragUserDetailView(FragUserDetailView view);

        void setFragConfNoticeView(FragConfNoticeView view);

        void setFragCacheView(FragCacheView view);

        void setFragSetNextView(FragSetNextView view);

        void setFragSetView(FragSetView view);

        void setFragAccountView(FragAccountView view);

        void setFragModifyView(FragModifyView view);

        void setFragSpecialView(FragSpecialView view);

        void setFragScheduleView(FragScheduleView view);

        void setFragCloudPreviewView(FragCloudPreviewView view);

        void setFragCompanyTabView(FragCompanyTabView view);

        void setFragCloudExcelView(FragCloudExcelView view);

        void setFragCloudVideoView(FragCloudVideoView view);

        void setFragCompanyInviteView(FragCompanyInviteView view);

        void setFragCompanyAuthView(FragCompanyAuthView view);

        /**
         * Returns a boolean to the caller, unlike most click methods, so the activity's back
         * handling depends on the presenter's answer.
         */
        boolean clickBackPressed();

        boolean checkCallLine();

        void clickConfInviteAdd(String confId, List<ResContact> contacts);

        void clickConfInviteDel(String confId, String userId);

        /**
         * Overload that deletes by a list of indexes rather than a single user id; both forms need
         * the conference id.
         */
        void clickConfInviteDel(String confId, List<Integer> indexs);

        void clickConfInviteBack(String confId);

        void clickFragCloud2Preview(FileDetails file);

        void clickFragCloud2Preview(CloudFileDetail file);

        void clickFragCloud2Upload();

        void clickFragCloud2UploadPersion();

        void clickFragCloudPreviewCancel();

        void clickCloudPersionFileDel(String fileId);

        void clickCloudCompanyFileDel(String fileId, String fileName);

        void clickCloudPersionFileRename(String fileId, String name);

        void clickCloudCompanyFileRename(String fileId, String fileName, String name);

        void clickFragCloudClearExcelFile();

        void clickFragCloudVideoTabO();

        void clickFragCloudRefreshTab1();

        void clickFragCloudRefreshTab2();

        void clickFragCompanyTabRefresh();

        void clickCompanyTabBack();

        void clickCompanyTabConfirm(String companyId);

        void clickCompanyInviteWechat(String companyId, String roleId);

        void clickCompanyInviteConfirm(String companyId, String department, String name, String remark);

        void clickFragCompanyAuthConfirm(CompanyLic lic);

        void clickFragCompanyAuthUploadLic(Uri uri);

        void clickFragCompanyAuthUploadLogo(Uri uri);

        void clickConfHistorySel(Date start, Date end);

        void clickUserDetailDel(ContactSortModel model);

        void clickUserDetailRemark(ContactSortModel model, String remark);

        void clickFragContactPerson2Search();

        void clickHome2Instant();

        void clickUserDetailAdd(String name, String phone, String remark);

        void clickUserDetailReleaseData();

        void clickAccHeadUped();

        void clickFragContact2DeptContact(DeptInfo deptInfo);

        void clickFragContact2PersonContact();

        void clickFragContactAdd2Search();

        void clickFragContactAdd2Scan();

        void clickFragContactAdd2Auth();

        void clickFragContactNotice2Search();

        void clickFragContactSearch(String key);

        void clickFragAddreBookSearch(String key);

        void clickFragAddreBook2Search();

        void clickFragContactPersonRefresh();

        void clickHome2UserDetail(ContactSortModel ContactSortModel, ActView.SecondPage srcPage);

        void clickHome2UserDetail(DeptUser user,ActView.SecondPage srcPage);

        void clickFragContactSearchData(ActView.SecondPage srcPage);

        void clickFragContactSearchBack(ActView.SecondPage srcPage);

        void clickFragContactRefresh();

        void clickFragContact2Addorg();

        void clickFragContact2Recruit();

        void clickFragContact2ContactNotice();

        void clickFragCacheRefresh();

        /**
         * selection holds the chosen cache ids as a Set, so a repeated id cannot be sent twice;
         * isAll is passed with it.
         */
        void clickFragCacheClean(Set<Long> selection, boolean isAll);

        void clickFragSetNextUploadImg(Uri uri);

        void clickFragSetNextConfirmFb(String content, List<String> images);

        void clickFragSetNextCallus();

        void click2Home();

        void click2Homepage();

        void click2Scan();

        void clickSet2Acc();

        void clickSet2Share();

        void clickSet2Version();

        void clickSet2AvConfig();

        void clickSet2Feedback();

        void clickSet2Callus();

        void clickSet2About();

        void clickSet2Logout();

        void clickSet2Company();

        void clickSet2Float();

        void clickSet2Nick();

        void clickSetCleanCache();

        void clickDownloadApk();

        void clickSetConfirmlogout();

        void clickConfirmLogout();

        /**
         * The same index is used by both copy and call on the about page; what each index picks is
         * left to the implementation.
         */
        void clickSetAboutCopy(int index);

        void clickSetAboutCall(int index);

        /**
         * Takes the raw scanned string; the activity has separate display callbacks for login,
         * add-contact and add-organisation scan actions, and a login scan goes on through
         * clickScanLoginConfirm with a token.
         */
        void clickScanDispatch(String result);

        void clickScanLoginConfirm(String token);

        /** FragAccount **/

        void clickAccBack();

        void clickAccTcp();

        void clickAcc2Nick();

        void clickAcc2Qr();

        void clickAcc2Pwd();

        void clickAcc2Unregister();

        void clickAcc2Phone();

        void clickAcc2Company();

        void clickAcc2Head();

        void clickAcc2Set();

        void clickAccConfirmNick(String nick);

        void clickAccConfirmModifyPwd(String oldPwd, String newPwd);

        void clickAccModifyPhoneCheckCodeOld(String code);

        void clickAccModifyPhoneSendCodeNew(String phone);

        void clickAccModifyPhoneSendCodeOld();

        void clickAccConfirmModifyPhone(String phone, String code);

        void clickAccConfirmUnregister(String code);

        void clickAccUnregisterSendCode();

        void clickShowVip();

        void clickSetSwitchCamera();

        void clickSetSwitchMic();

        void clickSetVideoLevel(int level);

        void clickSetRequestOverlay();

        /**
         * Answers synchronously whether the given id is the signed-in user's, unlike the click
         * methods, which report through view callbacks.
         */
        boolean checkUserDetailSelf(String userId);

        void clickActTab1();

        void clickActTab2();

        void clickActTab3();

        void clickActTab4();

        /**
         * Both activity signals carry the Intent they were given, so start-up and resume can act
         * on incoming data.
         */
        void postActReady(Intent prevData);

        void postActResume(Intent prevData);

        /**
         * Each fragment view has a matching postFrag...Ready method here beside its setFrag...View
         * setter.
         */
        void postFragHomeReady();

        void postFragUploadReady();

        void postFragContactReady();

        void postFragConfDetailReady();

        void postFragConfHistoryReady();

        void postFragConfInviteReady();

        void postFragContactNoticeReady();

        void postFragContactSearchReady();

        void postFragContactDeptReady();

        void postFragContactPersonReady();

        void postFragUserDetailReady();

        void postFragAddreBookReady();

        void postFragConfNoticeReady();

        void postFragCacheReady();

        void postFragSetNextReady();

        void postFragSetReady();

        void postFragScheduleReady();

        void postFragModifyReady();

        void postFragAccountReady();

        void postFragSpecialReady();

        void postFragCloudPreviewReady();

        void postFragCompanyTabReady();

        void postFragCompanyInviteReady();

        void postFragCompanyAuthReady();

        void postFragCloudExcelReady();

        void postFragCloudVideoReady();

        void postFragCloudInit();

        void postContactNoticePermissionReady();

        void postContactNoticeListReady();

        void postFragSetCloudDisk();

        void postFragSetFeedback();

        void postFragSetAvConfig();

        void postFragContactNoticeUpdate();

        void postHomeConfNoticeUpdate();

        /**
         * Takes a count, while FragCloudView.onDotState receives a state.
         */
        void postFragCloudDotState(int count);

        /**
         * The home view is told through onNetWorkState, which carries the same boolean.
         */
        void postNetWorkState(boolean isConnected);

        /**
         * Mic and camera choices are passed in with the conference id.
         */
        void clickJoinCallLine(String conferenceId, boolean isMicOpen, boolean isCameraOptn);

        void clickJump2Join(String conferenceId);


        void postPlan2Calendar(String t);

        void clickModifyDurationConfirm(int duration);

        void clickModifyTimeConfirm(Date time);

        void clickScheduleTimeConfirm(Date time);

        void clickShowBottomBar(boolean b);

        void clickScheduleDurationConfirm(int duration);

        /**
         * The channel picks between the activity's onShareWeChat and onShareDingding, which both
         * take a UMWeb.
         */
        void clickConfShare(String conferenceId, ShareChannel channel);

        void clickFragConfDetailGetAttenders(String conferenceId);

        void clickModifyConfirm(ResConfInfo conf);

        void clickFragConfDetailEdit(String conferenceId);

        void clickFragConfDetailDel(String conferenceId);

        void clickFragSpecialPwd(ResConfInfo conf, String password);

        void clickFragSpecialPwd2Invite(ResConfInfo conf, String password);

        void clickFragSpecialPwd2Start(ResConfInfo conf, String password);

        void clickFragSpecialLock(String conferenceId, boolean isLocked);

        /**
         * Takes all schedule fields in one call; the time and duration confirmed earlier through
         * clickScheduleTimeConfirm and clickScheduleDurationConfirm come back here as arguments.
         */
        void clickScheduleConfirm(String theme, Date startTime, int duration, String password, int maxMembers);

        void clickFragConfDetailInvite(ResConfInfo conf);

        void clickFragConfDetailLock(String conferenceId, boolean isLock);

        /**
         * Needs the notification id plus the conference id, password and department id, gathered
         * earlier from onDept4Apply and onAdapterPwd.
         */
        void clickConfNoticeAllow(String notificationId, String conferenceId, String password, String deptId);

        void clickConfNoticeRefuse(String notificationId);

        void clickConfNotice4Dept(String notificationId);

        void clickRefreshAttendees(String conferenceId);

        void clickModifyDelAtt(String attId, String conferenceId);

        void clickModifyFreshAttenders(String conferenceId);

        void showPermissionsRequestWarn(String permission);

        void showPermissionsRequestDialog(String[] permissions, int permissionCode);

        void clickConfNoticeRefresh();

        void clickHome2Schedule();

        void clickHome2ContactSearch(ActView.SecondPage sview);

        void clickCall2Conf(ResContact contact);

        void clickContactNoticeRefresh();

        /**
         * id is an int here, while conference notifications use String ids; the department goes
         * with the agreement.
         */
        void clickContactNoticeAgree(int id, String department);

        void clickContactNoticeRefuse(int id);

        void clickConfNoticeReadAll();

        void clickConfNoticeJoin(String deptId, String pwd);

        void clickHome2ContactAdd();

        void clickHomePullList();

        void clickHomeRefresh();

        void clickHomeConfSpecial(String conferenceId);

        void clickHomeStartConf(String conferenceId);

        void clickHomeInvite(String conferenceId);

        /**
         * Kept apart from clickHomeInvite, which takes the same id, so the home view's invite
         * prompt and its confirmation reach the presenter as two calls.
         */
        void clickHomeConfirm2Invite(String conferenceId);

        void clickHomeEdit(String conferenceId);

        void clickHome2Join();

        void clickHome2ConfHistory();

        void clickHome2ConfNotice();

        void clickHome2AddressBook();

        void clickHomeClickList(String conferenceId);

        void clickHomeCopy(ResConfInfo conf);

        void clickHomeDelete(String conferenceId);

        /**
         * Beside clickHomeDelete; the home view's onShowDelConf takes the same conference id.
         */
        void clickHomeDelConf(String conferenceId);

        /**
         * Only two share targets exist, and each maps to one activity share callback.
         */
        enum ShareChannel { WeChat, Dingding }
    }
}
