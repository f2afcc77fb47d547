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
package com.evsator.yiqiphone.activity.preconf.login;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.activity.base.BasePresenter;
import com.evsator.yiqiphone.bean.ContactSortModel;
import com.evsator.yiqiphone.bean.LaunchAction;
import com.evsator.yiqiphone.util.PhoneUtil;
import com.prirozo.conference.http.CommunicateWithModel;
import com.prirozo.conference.http.bean.ResAttendee;
import com.prirozo.conference.http.bean.ResBean;
import com.prirozo.conference.http.bean.ResConfInfo;
import com.prirozo.conference.http.bean.ResContact;
import com.prirozo.conference.http.bean.ResContactNotice;
import com.prirozo.conference.http.bean.ResCreateResult;
import com.prirozo.conference.http.bean.ResPhoneUser;
import com.prirozo.conference.http.bean.ResUserInfo;
import com.prirozo.conference.http.itf.ICommunicateResult;
import com.prirozo.conference.util.StringUtil;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class Preconf4LoginPresenter extends BasePresenter implements Preconf4LoginContract.Presenter {

    /**
     * Pending launch request; it is only acted on after the friend-request list has loaded, and it
     * is set to null once it has pointed the view at a notice.
     */
    protected LaunchAction localLaunchAction = null;
    /**
     * Activity-level view shared by every flow here, used for the loading indicator, toasts, the
     * VIP pay screen and switching the second page.
     */
    protected Preconf4LoginContract.ActView mActView;
    private Preconf4LoginContract.FragScheduleView mFragScheduleView;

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

    /*modify conf*/
    private Preconf4LoginContract.FragModifyView mFragModifyView;
    /**
     * Conference waiting to be shown in the modify fragment; postFragModifyReady fills it into the
     * view and then sets it to null, so it is applied only once.
     */
    private ResConfInfo curModifyConf;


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

    /*Contact Notice*/
    private Preconf4LoginContract.FragContactNoticeView mFragContactNoticeView;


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

    /*Address Book*/
    private Preconf4LoginContract.FragAddreBookView mFragAddreBookView;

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
                        ContactSortModel result2 = new ContactSortModel(result.getCellPhone(), result.getName(), result.getNickName(), "",
                                result.getHeadPath(), result.isFriend(), result.getFriendId(), result.getId());
                        // Opens the user-detail page for the found user, passing AddressBook as
                        // the page.
                        clickHome2UserDetail(result2, Preconf4LoginContract.ActView.SecondPage.AddressBook);
                    } else {
                        mActView.onShowCenterToast(R.string.contact_6);
                    }
                }
            });
        }
    }

    /*User Detail*/
    private Preconf4LoginContract.FragUserDetailView mFragUserDetailView;

    /**
     * Same two-way wiring: the presenter stores the detail view and registers itself on it.
     */
    @Override
    public void setFragUserDetailView(Preconf4LoginContract.FragUserDetailView view) {
        mFragUserDetailView = view;
        view.setPresenter(this);
    }



}
