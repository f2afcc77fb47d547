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
package com.evsator.yiqiphone.activity.preconf.login;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.ConferenceApplication;
import com.evsator.yiqiphone.activity.base.BasePresenter;
import com.evsator.yiqiphone.activity.preconf.login.Preconf4LoginContract.ActView.SecondPage;
import com.evsator.yiqiphone.activity.preconf.pubjoin.JoinContract;
import com.evsator.yiqiphone.bean.ContactSortModel;
import com.evsator.yiqiphone.networkutil.b.NetWorkUtils;
import com.prirozo.conference.http.CommunicateWithModel;
import com.prirozo.conference.http.bean.ResBean;
import com.prirozo.conference.http.bean.ResConfInfo;
import com.prirozo.conference.http.bean.ResConfParameter;
import com.prirozo.conference.http.bean.ResUserInfo;
import com.prirozo.conference.http.bean.department.DeptUser;
import com.prirozo.conference.http.itf.ICommunicateResult;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class Preconf4LoginPresenter extends BasePresenter implements Preconf4LoginContract.Presenter{

    /**
     * Pairs the person to show on the user detail page with the second page that opened it. The
     * constructor used decides which source is set: one of contactSortModel and deptUser holds the
     * person and the other is forced to null.
     */
    class UserDetailData {
        ContactSortModel contactSortModel;
        SecondPage srcPage;
        DeptUser deptUser;

        /**
         * Built for address-book contacts; deptUser is left null.
         */
        public UserDetailData(ContactSortModel c, SecondPage page) {
            contactSortModel = c;
            srcPage = page;
            deptUser = null;
        }

        /**
         * Built for department users; contactSortModel is left null.
         */
        public UserDetailData(DeptUser d, SecondPage page) {
            deptUser = d;
            srcPage = page;
            contactSortModel = null;
        }
    }

    /**
     * The hosting activity view; every page switch, toast and loading indicator in this presenter
     * goes through it.
     */
    protected Preconf4LoginContract.ActView mActView;

    /**
     * Fragment views stay null until their fragment registers through its setter; clickBackPressed
     * skips any that are still null.
     */
    private Preconf4LoginContract.FragHomeView mFragHomeView;
    private Preconf4LoginContract.FragContactAddView mFragContactAddView;
    private Preconf4LoginContract.FragCompanyInviteView mFragCompanyInviteView;
    private Preconf4LoginContract.FragSetView mFragSetView;
    private Preconf4LoginContract.FragConfNoticeView mFragConfNoticeView;
    private Preconf4LoginContract.FragUploadView mFragUploadView;
    private Preconf4LoginContract.FragCacheView mFragCacheView;
    private Preconf4LoginContract.FragAccountView mFragAccountView;
    private Preconf4LoginContract.FragCompanyTabView mFragCompanyTabView;
    private Preconf4LoginContract.FragSetNextView mFragSetNextView;
    private JoinContract.FragJoinView mFragJoinView;
    private Preconf4LoginContract.FragModifyView mFragModifyView;
    private Preconf4LoginContract.FragScheduleView mFragScheduleView;
    private Preconf4LoginContract.FragAddreBookView mFragAddreBookView;
    private Preconf4LoginContract.FragUserDetailView mFragUserDetailView;
    private Preconf4LoginContract.FragCompanyAuthView mFragCompanyAuthView;
    private Preconf4LoginContract.FragContactPersonView mFragContactPersonView;
    private Preconf4LoginContract.FragContactSearchView mFragContactSearchView;
    private Preconf4LoginContract.FragContactDeptView mFragContactDeptView;
    private Preconf4LoginContract.FragContactNoticeView mFragContactNoticeView;
    private Preconf4LoginContract.FragConfHistoryView mFragConfHistoryView;
    private Preconf4LoginContract.FragContactView mFragContactView;
    private Preconf4LoginContract.FragCloudView mFragCloudView;
    private Preconf4LoginContract.FragCloudPreviewView mFragCloudPreviewView;
    private Preconf4LoginContract.FragCloudExcelView mFragCloudExcelView;
    private Preconf4LoginContract.FragCloudVideoView mFragCloudVideoView;
    private Preconf4LoginContract.FragConfDetailView mFragConfDetailView;
    private Preconf4LoginContract.FragConfInviteView mFragConfInviteView;
    private Preconf4LoginContract.FragSpecialView mFragConfSpecialView;

    /**
     * The second page that opened contact search, recorded by clickHome2ContactSearch just before
     * switching to ContactSearch.
     */
    private SecondPage searchSrcPage;

    /**
     * A pending HTTP call; click2Home cancels it and clears the field.
     */
    protected Call downingCall;

    /**
     * Set just before each switch to SecondPage.UserDetail and replaced on every new selection.
     */
    private UserDetailData userDetailData;
    /**
     * curModifyConf is filled by clickHomeEdit and by the owner branch of clickHomeDelete;
     * curSpecialConf is filled by clickHomeConfSpecial.
     */
    private ResConfInfo curModifyConf;
    private ResConfInfo curSpecialConf;

    /**
     * curInviteConf is filled by clickHomeInvite and curDeatilConf by clickHomeClickList, each
     * before its matching page switch.
     */
    private ResConfInfo curInviteConf;
    private ResConfInfo curDeatilConf;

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

}
