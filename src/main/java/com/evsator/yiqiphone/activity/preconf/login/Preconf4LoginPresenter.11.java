package com.evsator.yiqiphone.activity.preconf.login;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.ConferenceApplication;
import com.evsator.yiqiphone.activity.base.BasePresenter;
import com.evsator.yiqiphone.activity.preconf.pubjoin.JoinContract;
import com.evsator.yiqiphone.activity.scan.bean.ScanActionContact;
import com.evsator.yiqiphone.activity.scan.bean.ScanActionLogin;
import com.evsator.yiqiphone.activity.scan.bean.ScanActionOrg;
import com.evsator.yiqiphone.activity.scan.bean.ScanActionTool;
import com.evsator.yiqiphone.bean.ContactSortModel;
import com.prirozo.conference.domain.ConfHistory;
import com.prirozo.conference.http.CommunicateWithModel;
import com.prirozo.conference.http.bean.ResBean;
import com.prirozo.conference.http.bean.ResConfInfo;
import com.prirozo.conference.http.bean.ResConfParameter;
import com.prirozo.conference.http.bean.ResQrAction;
import com.prirozo.conference.http.bean.ResUserInfo;
import com.prirozo.conference.http.bean.department.DeptUser;
import com.prirozo.conference.http.itf.ICommunicateResult;
import com.prirozo.conference.util.StringUtil;
import java.util.ArrayList;
import java.util.List;

public class Preconf4LoginPresenter extends BasePresenter implements Preconf4LoginContract.Presenter {

    private Preconf4LoginContract.FragConfDetailView mFragConfDetailView = null;

    private Preconf4LoginContract.FragHomeView mFragHomeView;

    private UserDetailData userDetailData;

    private ScanActionOrg scanActionOrg = null;

    protected Preconf4LoginContract.ActView mActView;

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

    class UserDetailData {

        public UserDetailData(ContactSortModel model, Preconf4LoginContract.ActView.SecondPage page) {
            contactSortModel = model;
            srcPage = page;
            deptUser = null;
        }

        public UserDetailData(DeptUser user, Preconf4LoginContract.ActView.SecondPage page) {
            deptUser = user;
            srcPage = page;
            contactSortModel = null;
        }

        ContactSortModel contactSortModel;

        DeptUser deptUser;

        Preconf4LoginContract.ActView.SecondPage srcPage;

    }

    private List<ConfHistory> confHistories;

    private JoinContract.FragJoinView mFragJoinView = null;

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

}
