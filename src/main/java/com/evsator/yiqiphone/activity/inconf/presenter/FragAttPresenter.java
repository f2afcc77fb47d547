/*
 * Drives the in-conference attendee panel, sitting between a list-and-chat view, a parent view
 * that shows toasts and role or headcount updates, and the conference SDK's shared user, audio,
 * video, conference and chat objects reached through CommonFactory. Taps arrive as click methods,
 * which check role, self versus other and device capability before asking the SDK to change roles,
 * toggle mic or camera, kick users or send chat. Changes coming back from the SDK arrive on a
 * Handler that postFragReady installs, which refreshes the list and forwards warnings to the
 * parent. Until postFragReady has run, no handler is registered and SDK events do not reach this
 * panel.
 */
package com.evsator.yiqiphone.activity.inconf.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.ConferenceApplication;
import com.evsator.yiqiphone.activity.inconf.InconfContract;
import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.common.impl.AudioCommonImpl;
import com.prirozo.conference.common.impl.UserCommonImpl;
import com.prirozo.conference.common.impl.VideoCommonImpl;
import com.prirozo.conference.confctrl.UserCommon;
import com.prirozo.conference.domain.MessageBean;
import com.prirozo.conference.domain.UserBean;
import com.prirozo.conference.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FragAttPresenter implements InconfContract.AttPresenter {
    private Context mContext;
    private InconfContract.FragAttView fragAttView;
    private InconfContract.IFragCallBackParentView parentView;
    /**
     * SDK user store cast to its implementation class; users, roles, the per-user message map and
     * read flags all live there, and every method reads it live instead of caching.
     */
    private UserCommonImpl userCommon;

    /**
     * The presenter registers itself with the view before returning, so the view can call back at
     * once; the click methods dereference userCommon without null checks.
     */
    public FragAttPresenter(Context mContext, InconfContract.IFragCallBackParentView parentView, InconfContract.FragAttView fragAttView) {
        this.mContext = mContext;
        this.parentView = parentView;
        this.fragAttView = fragAttView;
        userCommon = (UserCommonImpl) CommonFactory.getInstance().getUserCommon();
        fragAttView.setPresenter(this);
    }

    @Override
    public void postFragReady() {
        fragAttView.onInitView();
        List<UserBean> userBeans = userCommon.getUsersList();
        fragAttView.onUserData(userBeans, userCommon.isHost(), userCommon.getRealUserNum());
        fragAttView.onFullMuteState(CommonFactory.getInstance().getConferenceCommon().getFullMuteState());
        //用于用户状态监听
        initUserHandler();
    }


    @Override
    public void postNewMsgCount(int unReadMsgCount) {
        // Any count above zero raises the parent's new-message flag, and zero clears it.
        parentView.onFragAttNewMsg(unReadMsgCount >0);
    }

    @Override
    public boolean clickBackPressed() {
        return fragAttView.onHasViewBack();
    }



    @Override
    public void clickClose() {
        parentView.onFragAttClickClose();
    }

    @Override
    public void clickInvite() {
        parentView.onFragAttClickInvite();
    }

    @Override
    public void clickShare() {
        parentView.onFragAttClickShare();
    }

    @Override
    public void clickBack() {
        // When getChatingId returns 0, back closes the whole panel; any other id only leaves the
        // chat and returns to the list.
        if(fragAttView.getChatingId() == 0){
            parentView.onFragAttClickClose();
        }else {
            fragAttView.onShowAttsNormal();
        }
    }

    @Override
    public void click2Normal() {
        fragAttView.onShowAttsNormal();
    }

    @Override
    public void clickConfirmSpeaker(int uid, String name) {
        // getUser is dereferenced directly, so uid must be in the user list. Role 2 is what
        // releasePresentor demotes: tapping a role-2 user demotes them, and tapping anyone else
        // first demotes every role-2 user and then promotes the target, leaving at most one.
        // releasePresentor runs before the host check, while promotion and its toast happen only
        // for a host acting on someone other than themselves.
        int role = userCommon.getUser(uid).getRole();
        if(role == 2){
            if (userCommon.isHost() && (uid != userCommon.getOwnID()) ) {
                userCommon.setUser2Attendee(uid);
            }
        }else{
            releasePresentor();
            if (userCommon.isHost() && (uid != userCommon.getOwnID()) ) {
                userCommon.setUser2Presentor(uid);
                String warn = name +mContext.getResources().getString(R.string.attender20);
                parentView.onFragShowToast(0,warn, InconfContract.IFragCallBackParentView.ToastPlace.Center);
            }
        }

        // Every branch ends by returning the view to the plain list.
        fragAttView.onShowAttsNormal();
    }

    @Override
    public void clickRecySpeaker() {
        releasePresentor();
        fragAttView.onShowAttsNormal();
    }

    @Override
    public void clickConfirmHost(int uid, String name) {
        // Unlike clickConfirmSpeaker, this path checks neither host status nor own id before
        // promoting.
        userCommon.setUser2Host(uid);
        String warn = name + mContext.getResources().getString(R.string.attender19);
        parentView.onFragShowToast(0,warn, InconfContract.IFragCallBackParentView.ToastPlace.Center);
        fragAttView.onShowAttsNormal();
    }

    @Override
    public void clickConfirmMsg(String msg) {
        sendMessage(msg);
    }

    @Override
    public void clickCleanMsg(int uid) {
        // Negative ids are ignored; after cleaning, the view is redrawn from the store's current
        // list for that uid.
        if (uid < 0){
            return;
        }
        userCommon.cleanMessage(uid);
        fragAttView.onShowChatDate(uid,
                userCommon.getMessageMap().get(uid),
                userCommon.getLastNotReadedMessage(uid));
    }

    @Override
    public void click2Chat(int uid) {
        // Tapping yourself does nothing.
        if (uid !=  userCommon.getOwnID()){
            UserBean clickUser = userCommon.getUser(uid);
            if (clickUser == null ){
                return;
            }
            //这两类设备不能聊天
            if ((clickUser.getDevice() == 16384)
                    || (clickUser.getDevice() == 32768) ){
                // Returns silently, with no toast, for either of these device codes.
                return;
            }
            fragAttView.onShowChatView(clickUser);
            // The chat id is stored before the map lookup, and an empty list is inserted on first
            // contact so the view is never handed null for a user with no history.
            userCommon.setCurrentChatingId(uid);
            if(userCommon.getMessageMap().get(uid) == null){
                    ArrayList<MessageBean> chatListMap = new ArrayList<MessageBean>();
                    userCommon.getMessageMap().put(uid,chatListMap);
            }
            fragAttView.onShowChatDate(uid,
                    userCommon.getMessageMap().get(uid),
                    userCommon.getLastNotReadedMessage(uid));
            // Order matters: the view receives the last-unread marker before everything is marked
            // read, so the marker reflects the state before the chat was opened.
            userCommon.setReadAllMessage(uid);
            //信息已读
            UserBean phoneUser = userCommon.getUser4Phone(uid);
            // getUser4Phone can return null, so the read flag is set only when a bean exists.
            if(phoneUser != null){
                phoneUser.setReadedMsg(true);
            }
            fragAttView.onUserData(userCommon.getUsersList(), userCommon.isHost(), userCommon.getRealUserNum());
            parentView.onUpdateUserState(phoneUser);
        }
    }

    @Override
    public void clickMic(int uid){
        UserBean user = userCommon.getUser(uid);
        // An open mic is closed for any uid. Otherwise, your own mic needs a microphone; users
        // whose role is not 1 are blocked while the full-mute state is 2, the value fullMuteForce
        // sets, and role 1 may always start sending. For another user, the request goes through
        // avCtrlReqeust with 1, where the camera path uses 2.
        if (user.isAudioOpen()){
            CommonFactory.getInstance().getAudioCommon().closeAudio(uid);

        }else{
            if (uid == userCommon.getSelf().getUid()) {
                if (!user.isHaveMic()) {
                    parentView.onFragShowToast(R.string.permission3,null, InconfContract.IFragCallBackParentView.ToastPlace.Normal);
                    return;
                }
                int fullState = CommonFactory.getInstance().getConferenceCommon().getFullMuteState();
                if (userCommon.getSelf().getRole() != 1) {
                    if (fullState == 2) {
                        parentView.onFragShowToast(R.string.fullmute9, null, InconfContract.IFragCallBackParentView.ToastPlace.Center);
                    } else {
                        CommonFactory.getInstance().getAudioCommon().startSend();
                    }
                } else {
                    CommonFactory.getInstance().getAudioCommon().startSend();
                }
            } else {

                if (!user.isHaveMic()) {
                    parentView.onFragShowToast(R.string.avctrl11, null, InconfContract.IFragCallBackParentView.ToastPlace.Center);
                    return;
                }
                CommonFactory.getInstance().getConferenceCommon().avCtrlReqeust(1, uid);
            }

        }
    }

    @Override
    public void clickCamera(int uid){
        UserBean user = userCommon.getUser(uid);
        // To close, the sync map is searched for the entry whose value is this uid, and its key is
        // the id passed to closeVideo. For example, with the map {5→42} and uid 42, id 5 is closed
        // and unsynced; with no match, oupId stays 0 and nothing happens.
        if (user.isVideoOpen() || user.isShareVideo()) {
            int oupId = 0;
            Iterator<Map.Entry<Integer, Integer>> iterator = ((VideoCommonImpl)CommonFactory.getInstance().getVideoCommon()).getSyncMap().entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, Integer> entry = iterator.next();
                Integer uid2 = entry.getValue();
                if (uid2 == uid) {
                    oupId = entry.getKey();
                    break;
                }
            }
            if (oupId == 0) {
                return;
            }
            //已开
            CommonFactory.getInstance().getVideoCommon().closeVideo(oupId);
            CommonFactory.getInstance().getVideoCommon().setSyncVedio(oupId, false);
        }else{
            if (uid == userCommon.getSelf().getUid()) {

                // While a screen capture is running, your own camera is refused before the
                // capability check.
                if (ConferenceApplication.isScreenCaping){
                    parentView.onFragShowToast(R.string.conf_bar2_4,"", InconfContract.IFragCallBackParentView.ToastPlace.Center);
                    return;
                }
                if (!user.isHaveVideo()) {
                    parentView.onFragShowToast(R.string.permission3,null, InconfContract.IFragCallBackParentView.ToastPlace.Normal);
                    return;
                }
                tryOpenLocalCam();
            }else {
                // Another user's camera can only be requested, never opened directly.
                CommonFactory.getInstance().getConferenceCommon().avCtrlReqeust(2,uid);
            }
        }
    }

    @Override
    public void clickCopy() {
        parentView.onCopyConfInfo();
    }

    @Override
    public void clearFullMute() {
        // Sets state 0, then resumes local sending only when local audio is enabled and not
        // already recording, so an active sender is not restarted.
        CommonFactory.getInstance().getConferenceCommon().fullMute(0);
        if (((AudioCommonImpl) (CommonFactory.getInstance().getAudioCommon())).isLocalEnable()) {
            if (!((AudioCommonImpl) (CommonFactory.getInstance().getAudioCommon())).isRecording()) {
                ((AudioCommonImpl) (CommonFactory.getInstance().getAudioCommon())).startSend();
            }
        }
    }

    /**
     * Both mute variants close every eligible mic first and then publish the new state: 1 here, 2
     * for fullMuteForce. Only state 2 blocks self-unmute in clickMic.
     */
    @Override
    public void fullMuteOnce() {
        closeAllMic();
        CommonFactory.getInstance().getConferenceCommon().fullMute(1);
    }

    @Override
    public void fullMuteForce() {
        closeAllMic();
        CommonFactory.getInstance().getConferenceCommon().fullMute(2);
    }

    @Override
    public void onFullMuteStateChange() {
        // Guards against a state-change callback arriving without a view.
        if(null != fragAttView)
            fragAttView.onFullMuteState(CommonFactory.getInstance().getConferenceCommon().getFullMuteState());
    }

    @Override
    public void clickKickAtt(List<Integer> uids) {
        // The loop walks the full user list and tests membership in uids, so unknown ids are
        // ignored and duplicates kick once. Users with role 1 or 2 are skipped and produce a
        // single toast after the loop. For example, with uids [7, 9] where 7 has role 2, only 9 is
        // kicked and one warning shows.
        boolean isGotWarn = false;
        List<UserBean> users = userCommon.getUsersList();
        for (UserBean user : users){
            if (! uids.contains(user.getUid())){
                 continue;
            }

            if (user.getRole() == 1 || user.getRole() == 2){
                isGotWarn = true;
                continue;
            }
            userCommon.kickUser(user.getUid());
        }
        if (isGotWarn){
            parentView.onFragShowToast(R.string.attender31,"", InconfContract.IFragCallBackParentView.ToastPlace.Center);
        }
    }

    /**
     * Skips uid 0, yourself and role-2 users; everyone else, including other role-1 users, has
     * audio closed.
     */
    private void closeAllMic(){
        List<UserBean> beanList = userCommon.getUsersList();
        for (UserBean bean : beanList){
            int uid = bean.getUid();
            if(uid ==0
                    || uid == userCommon.getSelf().getUid()
                    || bean.getRole() == 2
                        ){
                continue;
            }
            CommonFactory.getInstance().getAudioCommon().closeAudio(uid);
        }
    }
    /*
    * 发送信息
     */
    private void sendMessage(String msg){
        // A negative chat id or an empty message sends nothing.
        int chatingId = fragAttView.getChatingId();
        if (chatingId < 0 ){
            return;
        }
        if (msg.length() <= 0 ){
            return;
        }
        try{
            UserBean userBean = userCommon.getUser(chatingId);
            int uid = 0;
            boolean isPublic = true;
            // The message goes privately to the chatted user only when the id resolves to a bean
            // with a nonzero uid; otherwise it is public with uid 0. For example, chatingId 0
            // yields isPublic true and uid 0.
            if (userBean != null && userBean.getUid()!= 0 ){
                uid = userBean.getUid();
                isPublic = false;
            }
            System.out.println(msg);

            MessageBean bean = new MessageBean();
            bean.setTime(new Date());
            bean.setDate(StringUtil.dateToStr(new Date(),"HH:mm:ss"));
            bean.setMessage(msg);
            bean.setUsername(userCommon.getSelf().getUsername());
            bean.setPublic(isPublic);
            bean.setUid(uid);
            // The message is handed to the store before it is sent over chat, so the redraw below
            // can include it.
            userCommon.sortMessageByTime(bean);
            CommonFactory.getInstance().getChatCommom().chatSendMsg(bean);

        }catch (Exception ex){
            ex.printStackTrace();
        }

        // Runs whether or not the try block threw, clearing the input and redrawing the thread for
        // chatingId.
        fragAttView.onSendMsgSuc();
        fragAttView.onShowChatDate(chatingId,
                userCommon.getMessageMap().get(chatingId),
                userCommon.getLastNotReadedMessage(chatingId));
    }

    /*
    * 去除所有演讲者权限
     */
    private void releasePresentor(){
        // Demotes every role-2 user to attendee, with no host check of its own.
        List<UserBean> users = userCommon.getUsersList();
        for (UserBean user : users){
            if (user.getRole() == 2){
                userCommon.setUser2Attendee(user.getUid());
            }
        }
    }

    /**
     * 初始化信息Handler，包括接收信息处理和更新用户UI列表
     */
    public void initUserHandler() {
        // The no-argument Handler binds to the looper of the calling thread, so postFragReady must
        // run on a thread that has one, normally the UI thread.
        Handler userHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Events that arrive after mContext has gone are dropped.
                if (mContext == null) {
                    return;
                }
                super.handleMessage(msg);
                switch (msg.what) {

                    // The obj here is a MessageBean. When its sender is the open chat, the thread
                    // is redrawn and marked read; otherwise the parent is told. With no break,
                    // execution then continues into case 0, which refreshes again and calls
                    // onUpdateUserNum; its UserBean branch is skipped because obj is a
                    // MessageBean.
                    case UserCommon.CHAT_RECEIVE:
                        MessageBean msgBean = (MessageBean) msg.obj;
                        int fromId = msgBean.getUid();
                        int currentChatingId = fragAttView.getChatingId();
                        if (currentChatingId == fromId){
                            fragAttView.onShowChatDate(fromId,
                                    userCommon.getMessageMap().get(fromId),
                                    userCommon.getLastNotReadedMessage(fromId));
                            userCommon.setReadAllMessage(fromId);
                            UserBean fromPhoneUser = userCommon.getUser4Phone(fromId);
                            if (fromPhoneUser != null) {
                                fromPhoneUser.setReadedMsg(true);
                            }
                        }else{
                            parentView.onFragAttReceiveMsg(msgBean);
                        }
                        fragAttView.onUserData(userCommon.getUsersList(), userCommon.isHost(), userCommon.getRealUserNum());

                    // Refreshes the list and count; when obj is a UserBean, the parent gets a join
                    // warning and onFragAttAttNumWarn(true), except for the two device codes
                    // below, which return before any warning.
                    case UserCommon.ACTION_USER_ADD:
                        fragAttView.onUserData(userCommon.getUsersList(), userCommon.isHost(), userCommon.getRealUserNum());
                        parentView.onUpdateUserNum();

                        if (msg.obj instanceof UserBean) {
                            UserBean addUser = (UserBean) msg.obj;
                            if ((addUser.getDevice() == 262144) || (addUser.getDevice() == 4194304)) {
                                return;
                            }

                            parentView.onFragAttReceiveWarn(addUser.getUsername(),
                                    mContext.getResources().getString(R.string.attender14));
                            parentView.onFragAttAttNumWarn(true);


                        }
                        break;
                    // Mirrors case 0 for a departure. If the departed user is the open chat, the
                    // chat closes with a toast. The early return for the listed device codes also
                    // skips onUpdateRoleState.
                    case UserCommon.ACTION_USER_REMOVE:
                        fragAttView.onUserData(userCommon.getUsersList(), userCommon.isHost(), userCommon.getRealUserNum());
                        parentView.onUpdateUserNum();

                        if (msg.obj instanceof UserBean) {
                            UserBean delUser = (UserBean) msg.obj;
                            if ((delUser.getDevice() == 262144) || (delUser.getDevice() == 4194304)) {
                                return;
                            }
                            if (fragAttView.getChatingId() == delUser.getUid()){
                                fragAttView.onShowAttsNormal();
                                parentView.onFragShowToast(R.string.attender34,"", InconfContract.IFragCallBackParentView.ToastPlace.Center);
                            }
                            parentView.onFragAttReceiveWarn(delUser.getUsername(),
                                    mContext.getResources().getString(R.string.attender15));
                            parentView.onFragAttAttNumWarn(false);

                        }
                        parentView.onUpdateRoleState();
                        break;

                    case UserCommon.ACTION_USER_MODIFY:
                        fragAttView.onUserData(userCommon.getUsersList(), userCommon.isHost(), userCommon.getRealUserNum());

                        if (msg.obj instanceof UserBean) {
                            UserBean newUser = (UserBean) msg.obj;
                            // The user is looked up again by uid, so the parent receives the
                            // store's current bean rather than the copy carried in the message.
                            UserBean user = userCommon.getUser(newUser.getUid());
                            parentView.onUpdateUserState(user);
                        }
                        break;
                    case UserCommon.ROLEUPDATE:
                        fragAttView.onUserData(userCommon.getUsersList(), userCommon.isHost(), userCommon.getRealUserNum());
                        parentView.onUpdateRoleState();
                        // Here obj is a boxed uid. Role 1 or 2 warns everyone, and also triggers
                        // the host or speaker update when the uid is your own. Any other role only
                        // updates your own state when it is your uid, with no warning.
                        // onSomeOneRoleChange always fires.
                        UserBean user = userCommon.getUser((int)msg.obj);
                        parentView.onUpdateUserState(user);
                        if (user.getRole() == 1){
                            if (userCommon.getOwnID() == ((int)msg.obj)){
                                parentView.onUpdateRoleHost();
                            }

                            parentView.onFragAttReceiveWarn(user.getUsername(),
                                    mContext.getResources().getString(R.string.attender19));

                        }else if(user.getRole() == 2){
                            if (userCommon.getOwnID() == ((int)msg.obj)){
                                parentView.onUpdateRoleSpeaker();
                            }

                            parentView.onFragAttReceiveWarn(user.getUsername(),
                                    mContext.getResources().getString(R.string.attender20));
                        } else{
                            if (userCommon.getOwnID() == ((int)msg.obj)){
                                parentView.onUpdateRoleAttender();

                            }
                        }
                        parentView.onSomeOneRoleChange();
                        break;
                }
            }
        };
        // The handler is registered only when the user store exists; otherwise SDK events never
        // reach this presenter.
        if (userCommon != null) {
            userCommon.setHandler(userHandler);
        }

    }

    /**
     * openCount is the size of the sync map. At 9 or more, the parent is warned with id 0 and no
     * lookup is done. Otherwise the device map is searched for the key whose value is your uid,
     * returning silently if none matches. Below 6 the camera opens and is marked synced; from 6 to
     * 8 the parent is warned instead. For example, with 7 open and a match of id 3,
     * onWarnOpenCam(7, 3) is called and nothing opens.
     */
    private void tryOpenLocalCam(){
        int outId = 0 ;
        int uid = userCommon.getOwnID();
        int openCount = ((VideoCommonImpl) CommonFactory.getInstance().getVideoCommon()).getSyncMap().size();
        if (openCount < 9){
            Iterator<Map.Entry<Integer, Integer>> iterator = ((VideoCommonImpl)CommonFactory.getInstance().getVideoCommon()).getDeviceMap().entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, Integer> entry = iterator.next();
                Integer uid2 = entry.getValue();
                if (uid2 == uid) {
                    outId = entry.getKey();
                    break;
                }
            }
        }else{
            /*
            * 达到9个不尝试，直接提示
             */
            parentView.onWarnOpenCam(openCount,0);
            return;
        }
        if (outId == 0) {
            return;
        }
        if (openCount < 6) {
            CommonFactory.getInstance().getVideoCommon().openVideo(outId);
            CommonFactory.getInstance().getVideoCommon().setSyncVedio(outId, true);
        }else{
            parentView.onWarnOpenCam(openCount,outId);
        }

    }
}
