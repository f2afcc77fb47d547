/*
 * Drives the in-conference invite screen. It loads the attendee list, then friends, then company
 * contacts for company staff, turning each into pinyin-sorted models, and it sends add and delete
 * requests whose success triggers a fresh reload. Every server call goes through
 * CommunicateWithModel with callbacks. Results go to two views: fragInviteView gets list data and
 * success notices, and parentView gets the loading state, toasts, shares and closing. The course
 * number is read from the conference parameters at each call rather than kept in a field. The
 * share and copy actions build the join link for the two share targets or for the clipboard.
 */
package com.evsator.yiqiphone.activity.inconf.presenter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.activity.inconf.InconfContract;
import com.evsator.yiqiphone.bean.ContactSortModel;
import com.prirozo.conference.util.CharacterParser;
import com.evsator.yiqiphone.util.PinyinComparator;
import com.evsator.yiqiphone.util.PinyinToolkit;
import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.common.impl.UserCommonImpl;
import com.prirozo.conference.http.CommunicateWithModel;
import com.prirozo.conference.http.bean.ResAttendee;
import com.prirozo.conference.http.bean.ResBean;
import com.prirozo.conference.http.bean.ResConfInfo;
import com.prirozo.conference.http.bean.ResConfParameter;
import com.prirozo.conference.http.bean.ResContact;
import com.prirozo.conference.http.bean.contact.ContactCemUser;
import com.prirozo.conference.http.bean.contact.ContactDetail;
import com.prirozo.conference.http.bean.contact.ResCompanyContact;
import com.prirozo.conference.http.itf.ICommunicateResult;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragInvitePresenter implements InconfContract.InvitePresenter {
    private Context mContext;
    private InconfContract.IFragCallBackParentView parentView;
    private InconfContract.FragInviteView fragInviteView;
    private UserCommonImpl userCommon;

    public FragInvitePresenter(Context context, InconfContract.IFragCallBackParentView parentView, InconfContract.FragInviteView view){
        mContext = context;
        this.parentView = parentView;
        this.fragInviteView = view;

        userCommon = (UserCommonImpl) CommonFactory.getInstance().getUserCommon();

        // The view receives its presenter here, so this object must be built before the view calls
        // postFragReady.
        fragInviteView.setPresenter(this);
    }

    @Override
    public void postFragReady() {
        // The view is initialised with the same company-staff flag that later decides whether
        // company contacts are fetched, so the layout and the delivered lists agree.
        fragInviteView.onInitView(CommunicateWithModel.getCurUserInfo().isCompanyStaff());

        /* 拉取参会人列表数据 */
        clickRefreshAttendees(CommonFactory.getInstance().getConferenceCommon().getConfParam().getCourseNum());
    }

    @Override
    public void clickConfInviteAdd(List<ResContact> attendess) {
        // Loading is switched on before the request and switched off as the first step of the
        // callback, whatever the outcome.
        parentView.onFragShowLoading(true);
        CommunicateWithModel.doAddAttendees(CommonFactory.getInstance().getConferenceCommon().getConfParam().getCourseNum(), attendess, false,
            new ICommunicateResult() {
                @Override
                public void onRes(String key, ResBean res, List<ResBean> reslist) {
                    parentView.onFragShowLoading(false);

                    // Both the transport error code and the response error code must be zero. If
                    // either is nonzero, the failure toast appears and the list is not refreshed.
                    if (res.getErrCode() != 0 || res.getResErrCode() != 0) {
                        //TODO 失败错误码和错误信息
                        parentView.onFragShowToast(R.string.confinvite_2_6, "", InconfContract.IFragCallBackParentView.ToastPlace.Normal);
                        return;
                    }
                    parentView.onFragShowToast(R.string.confinvite_2_5, "", InconfContract.IFragCallBackParentView.ToastPlace.Normal);
                    fragInviteView.onAddSucc();
                    // After a successful add, the whole list is fetched again from the server
                    // rather than patched locally.
                    clickRefreshAttendees(CommonFactory.getInstance().getConferenceCommon().getConfParam().getCourseNum());
                }
            }
        );
    }

    @Override
    public void clickConfInviteDel(final List<Integer> delList) {
        parentView.onFragShowLoading(true);
        CommunicateWithModel.doDelAttendee(CommonFactory.getInstance().getConferenceCommon().getConfParam().getCourseNum(), delList,
            new ICommunicateResult() {
                @Override
                public void onRes(String key, ResBean res, List<ResBean> reslist) {
                    parentView.onFragShowLoading(false);

                    // As in the add path, both the transport and the response error codes are checked here.
                    if (res.getErrCode() != 0 || res.getResErrCode() != 0) {
                        parentView.onFragShowToast(R.string.confinvite_2_10, "", InconfContract.IFragCallBackParentView.ToastPlace.Normal);
                        return;
                    }
                    parentView.onFragShowToast(R.string.confinvite_2_9, "", InconfContract.IFragCallBackParentView.ToastPlace.Normal);
                    fragInviteView.onDelSucc();
                    clickRefreshAttendees(CommonFactory.getInstance().getConferenceCommon().getConfParam().getCourseNum());
                }
            }
        );
    }

    @Override
    public void clickRefreshAttendees(String courseNum) {
        CommunicateWithModel.doGetAttendees(courseNum, new ICommunicateResult() {
            @Override
            public void onRes(String key, ResBean attendeeRes, List<ResBean> attendeeList) {
                // Only a nonzero result whose error text is exactly "-10001" closes the screen
                // with the ticketinvalid toast. Any other error falls through and builds the lists
                // from whatever attendeeList holds.
                if (attendeeRes.getResErrCode() != 0 && attendeeRes.getResErrResult().equals("-10001")) {
                    parentView.onFragShowToast(R.string.ticketinvalid, "", InconfContract.IFragCallBackParentView.ToastPlace.Normal);
                    parentView.onFragInviteClickClose();
                    return;
                }
                List<ContactSortModel> attmodels = new ArrayList<>();
                // attmap indexes, by cell phone, the same ContactSortModel objects that attmodels
                // holds, so the friends callback can update them in place. Attendees sharing a
                // phone keep only the last one in the map.
                final Map<String, ContactSortModel> attmap = new HashMap();

                if (attendeeList != null && !attendeeList.isEmpty()) {
                    for (ResBean res : attendeeList) {
                        // Entries of any other ResBean type are skipped.
                        if (!(res instanceof ResAttendee)) continue;
                        ResAttendee attendee = (ResAttendee)res;

                        String name = attendee.getUserName();
                        String spell = CharacterParser.getInstance().getPinYinSpelling(name);
                        // The upper-cased first letter of the pinyin spelling becomes the section
                        // key. A spelling starting with "li" files under "L", while anything
                        // outside A-Z, such as a digit, goes under "#".
                        String sortLetter = spell.substring(0, 1).toUpperCase();

                        if (sortLetter.matches("[A-Z]")) {
                            // Attendee models start with an empty nickname and remark and an id of
                            // 0. These are filled in later only if a friend with the same phone is
                            // found.
                            ContactSortModel csm = new ContactSortModel(sortLetter, attendee.getCellPhone(), attendee.getUserName(), "", "", attendee.getHeadPath(), 0, attendee.getUserId());
                            attmodels.add(csm);
                            attmap.put(attendee.getCellPhone(), csm);
                        } else {
                            ContactSortModel csm = new ContactSortModel("#", attendee.getCellPhone(), attendee.getUserName(), "", "", attendee.getHeadPath(), 0, attendee.getUserId());
                            attmodels.add(csm);
                            attmap.put(attendee.getCellPhone(), csm);
                        }

                    }
                    // The list is sorted only when it has entries; a null or empty response leaves
                    // attmodels empty.
                    Collections.sort(attmodels, new PinyinComparator());
                }

                // The friends request is nested in the attendee callback, so it starts only after
                // attendees are parsed and attmap is complete.
                CommunicateWithModel.doGetFriends(new ICommunicateResult() {
                    @Override
                    public void onRes(String key, ResBean res, final List<ResBean> friendsList) {
                        List<ContactSortModel> models = new ArrayList<>();

                        if (friendsList != null && !friendsList.isEmpty()) {
                            for (ResBean attendee : friendsList) {
                                if (!(attendee instanceof ResContact)) continue;
                                ResContact contact = (ResContact)attendee;

                                // The name used for the section key prefers a non-empty remark,
                                // then a non-empty nickname, then the plain name. For example, a
                                // null remark and an empty nickname fall back to getName().
                                String name = contact.getRemark() != null && !contact.getRemark().equals("") ? contact.getRemark() :
                                                contact.getNickName() != null && !contact.getNickName().equals("") ? contact.getNickName() : contact.getName();
                                String spell = CharacterParser.getInstance().getPinYinSpelling(name);
                                String sortLetter = spell.substring(0, 1).toUpperCase();

                                if (sortLetter.matches("[A-Z]")) {
                                    models.add(new ContactSortModel(sortLetter, contact.getPhone(), contact.getName()
                                                                , contact.getNickName(), contact.getRemark(), contact.getHeadPath(), contact.getId(), contact.getUserId()));
                                } else {
                                    models.add(new ContactSortModel("#", contact.getPhone(), contact.getName()
                                            , contact.getNickName(), contact.getRemark(), contact.getHeadPath(), contact.getId(), contact.getUserId()));
                                }

                                //同步更新模型内备注
                                if(attmap.containsKey(contact.getPhone())) {
                                    // Because attmodels holds these same objects, this overwrite
                                    // changes what the attendee list shows. Null values from the
                                    // contact replace the empty strings set earlier.
                                    ContactSortModel attsortmodel = attmap.get(contact.getPhone());
                                    attsortmodel.setNickName(contact.getNickName());
                                    attsortmodel.setRemark(contact.getRemark());
                                }

                            }
                            Collections.sort(models, new PinyinComparator());
                        }

                        //个人
                        if (!CommunicateWithModel.getCurUserInfo().isCompanyStaff()) {
                            // Non-staff users get their result here, with a null company name and
                            // a null company list. The staff branch below waits for a third
                            // request before calling the same method.
                            fragInviteView.onDataAttendees(null, null, models, attmodels);
                        } else {
                            //企业
                            CommunicateWithModel.getCompanyContact(new ICommunicateResult() {
                                @Override
                                public void onRes(String key, ResBean res, List<ResBean> resList) {
                                    // The company name is read from the current user's chosen
                                    // company whether or not the request succeeded.
                                    String companyName = CommunicateWithModel.getCurUserInfo().getCompanyInfo().getCurChosedCompany().name;
                                    List<ContactSortModel> companyModels = new ArrayList<>();

                                    if (res instanceof ResCompanyContact) {
                                        ResCompanyContact rcc = (ResCompanyContact)res;
                                        List<ContactDetail> list = rcc.getPageInfo().getItems();

                                        if(list != null) {
                                            int self = CommunicateWithModel.getCurUserInfo().getUserId();
                                            for (ContactDetail contactDetail : list) {
                                                ContactCemUser cemUser = contactDetail.getCemUser();
                                                String pinyin = PinyinToolkit.cn2Spell(cemUser.getNickName());
                                                // If building one entry fails, for example when an
                                                // empty pinyin string makes substring throw, only
                                                // that entry is dropped and the loop continues.
                                                try {
                                                    String firstChar = pinyin.substring(0, 1).toUpperCase();
                                                    final ContactSortModel model;
                                                    if (firstChar.matches("[A-Z]")) {
                                                        // Company entries use the nickname for the name,
                                                        // nickname and remark fields alike, and the cover
                                                        // path as the head image.
                                                        model = new ContactSortModel(firstChar, cemUser.getPhone(), cemUser.getNickName()
                                                                , cemUser.getNickName(), cemUser.getNickName(), cemUser.getCoverPath(), cemUser.getId(), contactDetail.getUid());
                                                    } else {
                                                        model = new ContactSortModel("#", cemUser.getPhone(), cemUser.getNickName()
                                                                , cemUser.getNickName(), cemUser.getNickName(), cemUser.getCoverPath(), cemUser.getId(), contactDetail.getUid());
                                                    }

                                                    // The entry whose uid equals the current user's id
                                                    // is flagged as self.
                                                    if (self == model.getUserId()) {
                                                        model.setSelf(true);
                                                    }

                                                    companyModels.add(model);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                            Collections.sort(companyModels, new PinyinComparator());
                                        }
                                    }else{
                                        // For a response that is not a ResCompanyContact, the
                                        // listed error texts turn companyModels into null. Any
                                        // other case leaves it an empty list, so for those texts
                                        // the view receives null rather than an empty list.
                                        if(res.getResErrResult().equals("0x10002") || res.getResErrResult().equals("-10002")
                                           || res.getResErrResult().equals("0x10003") || res.getResErrResult().equals("-10003")
                                           || res.getResErrResult().equals("0x20304") || res.getResErrResult().equals("-20304")){
                                            companyModels = null;
                                        }
                                    }

                                    // The attendee, friend and company lists reach the view in one
                                    // call, only at the end of the request chain.
                                    fragInviteView.onDataAttendees(companyName, companyModels, models, attmodels);
                                }
                            });


                        }
                    }
                });

            }
        });
    }

    /**
     * 微信分享
     */
    @Override
    public void clickConfShareWx() {
        // The spinner is turned off first in the callback, so it also stops when the status is "2"
        // and nothing is shared.
        parentView.onFragShowLoading(true);
        CommunicateWithModel.doGetConfInfo(CommonFactory.getInstance().getConferenceCommon().getConfParam().getCourseNum(),
            "func_confinfo", new ICommunicateResult() {
                @Override
                public void onRes(String key, ResBean res, List<ResBean> reslist) {
                    parentView.onFragShowLoading(false);
                    if (!(res instanceof ResConfInfo)) {return;}
                    ResConfInfo rcr = (ResConfInfo) res;
                    if(rcr.getStatus().equals("2")){return;}

                    /* 发送微信消息 */
                    StringBuilder stringBuilder = new StringBuilder();
                    // The start-time line is added only when the parsed duration is below 144000.
                    // Otherwise the description holds just invite4 and the conference id.
                    if(Integer.parseInt(rcr.getDuration()) < 144000) {
                        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日 HH:mm");
                        stringBuilder.append(mContext.getResources().getString(R.string.invite3)).append(formatter.format(rcr.getStartDatePlan()))
                                .append("\n");
                    }
                    stringBuilder.append(mContext.getResources().getString(R.string.invite4)).append(rcr.getId());

                    // The share card links to the short join URL and is titled with the trimmed
                    // nickname followed by invite1.
                    UMWeb web = new UMWeb(rcr.getShortJoinUrl());
                    web.setThumb(new UMImage(mContext, R.drawable.icon_share));
                    web.setTitle(CommunicateWithModel.getCurUserInfo().getNickName().toString().trim().toString() + mContext.getResources().getString(R.string.invite1));//标题
                    web.setDescription(stringBuilder.toString());//描述
                    parentView.onShareWeChat(web);
                }
            }
        );


    }

    /**
     * 钉钉分享
     */
    @Override
    public void clickConfShareDd() {
        parentView.onFragShowLoading(true);
        CommunicateWithModel.doGetConfInfo(CommonFactory.getInstance().getConferenceCommon().getConfParam().getCourseNum(),
            "func_confinfo", new ICommunicateResult() {
                @Override
                public void onRes(String key, ResBean res, List<ResBean> reslist) {
                    parentView.onFragShowLoading(false);
                    if (!(res instanceof ResConfInfo)) {return;}
                    ResConfInfo rcr = (ResConfInfo) res;
                    if(rcr.getStatus().equals("2")){return;}

                    /* 发送钉钉消息 */
                    SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日 HH:mm");
                    StringBuilder stringBuilder = new StringBuilder();
                    // Unlike the WeChat path, the start-time line is always included here,
                    // whatever the duration.
                    stringBuilder.append(mContext.getResources().getString(R.string.invite3)).append(formatter.format(rcr.getStartDatePlan()))
                            .append("\n").append(mContext.getResources().getString(R.string.invite4)).append(rcr.getId());

                    UMWeb web = new UMWeb(rcr.getShortJoinUrl());
                    web.setThumb(new UMImage(mContext, R.drawable.icon_share));
                    web.setTitle(CommunicateWithModel.getCurUserInfo().getNickName().toString().trim().toString() + mContext.getResources().getString(R.string.invite1));//标题
                    web.setDescription(stringBuilder.toString());//描述
                    parentView.onShareDingding(web);
                }
            }
        );

    }

    /**
     * 复制参会链接
     */
    @Override
    public void clickHomeCopy(){
        ResConfParameter conf = CommonFactory.getInstance().getConferenceCommon().getConfParam();
        // Without conference parameters, nothing is copied and no toast is shown.
        if(conf == null) return;
        String inconfCopy = "";
        StringBuffer text = new StringBuffer().append(conf.getConfInfo_m_shortJoinUrl());
        inconfCopy = text.toString();

        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(mContext.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("Label", inconfCopy);
        // This replaces the current clipboard content with the short join URL as plain text.
        cmb.setPrimaryClip(mClipData);
        parentView.onFragShowToast(R.string.invite7, "", InconfContract.IFragCallBackParentView.ToastPlace.Normal);
    }

    /** --------------------------------------------
     *  back键方法回调
     *   -------------------------------------------
     */
    @Override
    public boolean clickBackPressed() {
        // The view's answer is returned unchanged, so fragInviteView alone decides whether the
        // back press is consumed.
        return fragInviteView.onHasViewBack();
    }

    @Override
    public void clickBack() {
        // Closing is delegated to the parent, the same call used when the refresh hits the
        // "-10001" result.
        parentView.onFragInviteClickClose();
    }




}
