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
package com.evsator.yiqiphone.activity.preconf.login;

import android.net.Uri;
import android.os.Build;
import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.activity.base.BasePresenter;
import com.evsator.yiqiphone.okhttp.client.RequestCenter;
import com.evsator.yiqiphone.okhttp.client.bean.ResponseUploadFile;
import com.prirozo.conference.http.CommunicateWithModel;
import com.prirozo.conference.http.bean.ResBean;
import com.prirozo.conference.http.bean.ResCompanyNotice;
import com.prirozo.conference.http.bean.ResConfNotice;
import com.prirozo.conference.http.bean.ResSiteInfo;
import com.prirozo.conference.http.bean.ResUserInfo;
import com.prirozo.conference.http.bean.ResVersion;
import com.prirozo.conference.http.itf.ICommunicateResult;
import com.prirozo.conference.util.FileUtil;
import com.prirozo.conference.util.StringUtil;
import com.prirozo.okhttp.exception.OkHttpException;
import com.prirozo.okhttp.listener.DisposeDataListener;
import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for the preconfigured login screens: account, settings, feedback and notice handlers.
 */
public class Preconf4LoginPresenter extends BasePresenter implements Preconf4LoginContract.Presenter{
    private Preconf4LoginContract.FragSetView mFragSetView;
    private Preconf4LoginContract.FragAccountView mFragAccountView;
    private Preconf4LoginContract.FragSetNextView mFragSetNextView;
    private Preconf4LoginContract.FragConfNoticeView mFragConfNoticeView;

    /**
     * The page the settings-detail fragment opens on. postFragSetNextReady reads it, and it starts
     * as Feedback.
     */
    private Preconf4LoginContract.FragSetNextView.Page targetSetNextPage = Preconf4LoginContract.FragSetNextView.Page.Feedback;

    /**
     * The activity view. Almost every flow uses it for the loading indicator, toasts, logout and
     * the invalid-ticket notice.
     */
    protected Preconf4LoginContract.ActView mActView;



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
                                        mFragSetView.onShowWarn(true, R.string.set18);
                                    }
                                }
                            }
                        });
                    } else {
                        mFragSetView.onShowWarn(true, R.string.nick_3);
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
        // The company id comes from the company currently chosen in the cached user info, so that
        // chain must be filled before a refresh.
        CommunicateWithModel.doGetCompanyNotices(CommunicateWithModel.getCurUserInfo().getCompanyInfo().getCurChosedCompany().id, new ICommunicateResult() {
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
}
