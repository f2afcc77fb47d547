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
package com.evsator.yiqiphone.activity.preconf.login;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.activity.base.BasePresenter;
import com.evsator.yiqiphone.activity.scan.bean.ScanActionOrg;
import com.evsator.yiqiphone.bean.CompanyLic;
import com.evsator.yiqiphone.okhttp.client.RequestCenter;
import com.evsator.yiqiphone.okhttp.client.bean.ResponseUploadCompanyFile;
import com.prirozo.conference.http.CommunicateWithModel;
import com.prirozo.conference.http.bean.ResBean;
import com.prirozo.conference.http.bean.ResCompanyInfo;
import com.prirozo.conference.http.bean.ResCompanyName;
import com.prirozo.conference.http.bean.ResQr;
import com.prirozo.conference.http.bean.ResSiteInfo;
import com.prirozo.conference.http.bean.ResUserInfo;
import com.prirozo.conference.http.itf.ICommunicateResult;
import com.prirozo.conference.util.FileUtil;
import com.prirozo.okhttp.exception.OkHttpException;
import com.prirozo.okhttp.listener.DisposeDataListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import java.util.List;

public class Preconf4LoginPresenter extends BasePresenter implements Preconf4LoginContract.Presenter {
    /**
     * Activity-level view that receives toasts, the loading state, logout, share and second-page
     * switches; every handler dereferences it without a null check.
     */
    protected Preconf4LoginContract.ActView mActView;
    /**
     * Fragment views stay null until their set method runs; the set, home and contact views are
     * null-checked inside callbacks, while the others are dereferenced directly, so their set
     * method must run before their ready or click methods.
     */
    private Preconf4LoginContract.FragHomeView mFragHomeView;
    private Preconf4LoginContract.FragSetView mFragSetView;
    private Preconf4LoginContract.FragCompanyTabView mFragCompanyTabView;
    private Preconf4LoginContract.FragCompanyAuthView mFragCompanyAuthView;
    private Preconf4LoginContract.FragCompanyInviteView mFragCompanyInviteView;
    private Preconf4LoginContract.FragAccountView mFragAccountView;
    private Preconf4LoginContract.FragContactView mFragContactView;
    /**
     * Set to true by clickAcc2Company; clickCompanyTabBack reads it to return to the Account page
     * rather than the Empty page.
     */
    private boolean isFromAcc = false;
    /**
     * Chooses the mode of postFragCompanyInviteReady: when null it shows the current company's
     * invite QR, and when non-null it shows a join request for the scanned company.
     */
    private ScanActionOrg scanActionOrg = null;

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
        String t = uriToPath(source, mContext);

        // The upload base URL is read from the "Conference" shared preferences under "siteUrl".
        String buurl = FileUtil.readSharedPreferences(mContext, "Conference", "siteUrl");
        ResUserInfo userInfo = CommunicateWithModel.getCurUserInfo();
        ResSiteInfo siteInfo = CommunicateWithModel.getCurSiteInfo();

        mActView.onShowLoading(true);
        // The file name ends in whole seconds from integer division, e.g. currentTimeMillis
        // 1234567 gives "company_logo_1234"; the user id is concatenated with "" to pass it as a
        // String.
        RequestCenter.uploadCompanyPic(buurl, t, "company_logo_" + System.currentTimeMillis() / 1000,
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
        String t = uriToPath(source, mContext);

        String buurl = FileUtil.readSharedPreferences(mContext, "Conference", "siteUrl");
        ResUserInfo userInfo = CommunicateWithModel.getCurUserInfo();
        ResSiteInfo siteInfo = CommunicateWithModel.getCurSiteInfo();

        mActView.onShowLoading(true);
        RequestCenter.uploadCompanyPic(buurl, t, "company_lic_" + System.currentTimeMillis() / 1000,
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
}
