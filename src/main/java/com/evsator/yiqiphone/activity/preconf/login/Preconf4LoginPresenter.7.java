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
package com.evsator.yiqiphone.activity.preconf.login;
import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.ConferenceApplication;
import com.evsator.yiqiphone.activity.base.BasePresenter;
import com.evsator.yiqiphone.bean.ContactSortModel;
import com.evsator.yiqiphone.util.CharacterParser;
import com.evsator.yiqiphone.util.PinyinComparator;
import com.prirozo.conference.http.CommunicateWithModel;
import com.prirozo.conference.http.bean.ResAttendee;
import com.prirozo.conference.http.bean.ResBean;
import com.prirozo.conference.http.bean.ResConfInfo;
import com.prirozo.conference.http.bean.ResConfParameter;
import com.prirozo.conference.http.bean.ResContact;
import com.prirozo.conference.http.bean.ResUserInfo;
import com.prirozo.conference.http.bean.department.CompanyLocalDept;
import com.prirozo.conference.http.itf.ICommunicateResult;
import com.prirozo.conference.util.StringUtil;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Results reach this class only through ICommunicateResult callbacks, so every view field must be
 * set before the action that uses it. mContext, used here for resource strings, and checkError are
 * not declared in this class and come from BasePresenter.
 */
public class Preconf4LoginPresenter extends BasePresenter implements Preconf4LoginContract.Presenter {
    /**
     * Host activity view that every request handler uses to show or hide loading, show toasts and
     * switch pages, so it must be set before any click method runs.
     */
    protected Preconf4LoginContract.ActView mActView;

    //确认通知界面
    private Preconf4LoginContract.FragConfNoticeView mFragConfNoticeView;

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
     * Conference waiting for the invite fragment. postFragConfInviteReady consumes it once and
     * then nulls it, so a later ready call does not refill the fragment with the same conference.
     */
    private ResConfInfo curInviteConf;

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
                                    ResConfParameter ret = (ResConfParameter) _bean;
                                    joinConf(ret);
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
                                        ResConfParameter ret = (ResConfParameter) _bean;
                                        joinConf(ret);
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
                                        ResConfParameter ret = (ResConfParameter) _bean;
                                        joinConf(ret);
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
                                        ResConfParameter ret = (ResConfParameter) _bean;
                                        joinConf(ret);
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
                                        ResConfParameter ret = (ResConfParameter) _bean;
                                        joinConf(ret);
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

    //历史会议界面
    private Preconf4LoginContract.FragConfHistoryView mFragConfHistoryView;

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

    //邀请成员界面
    private Preconf4LoginContract.FragConfInviteView mFragConfInviteView;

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

    //会议安排界面
    private Preconf4LoginContract.FragScheduleView mFragScheduleView;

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
}
