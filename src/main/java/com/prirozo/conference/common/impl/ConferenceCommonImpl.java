/*
 * Conference-level controller of the SDK: it forwards commands to the ConfCtrlService singleton
 * and turns that service's callbacks into messages on the inherited handler, each tagged with a
 * numeric what code. Joining resets this object's per-conference state and re-initialises the
 * audio, video, doc and user modules from CommonFactory before the join call. Leaving tears down
 * audio and video at once, then clears docs, users and the cached token on a one-second daemon
 * timer. Timestamps throttle actions after joining (2 s), pending cloud-record requests (30 s) and
 * privilege requests (11 s), and lastRecvData keeps the latest important module JSON.
 */
package com.prirozo.conference.common.impl;

import android.os.Message;
import android.os.SystemClock;

import com.prirozo.conference.callback.CallbackManager;
import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.confctrl.ConfCtrlService;
import com.prirozo.conference.confctrl.ConferenceCommon;
import com.prirozo.conference.domain.ChatMboxBean;
import com.prirozo.conference.domain.ConferenceBean;
import com.prirozo.conference.domain.CountDown;
import com.prirozo.conference.domain.LoginBean;
import com.prirozo.conference.http.bean.ResConfParameter;
import com.prirozo.conference.log.YiQiLogger;
import com.prirozo.conference.transfer.Config;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK 基础功能
 */
public class ConferenceCommonImpl extends BaseCommon implements ConferenceCommon {
    private ResConfParameter confParameter;//请求的会议的参数
    private String param;//用户生成token的一个公共参数
    private Config config;
    private List<ConferenceBean> confList;//会议列表
    private List<ConferenceBean> openConfList;//自由会议
    private List<ConferenceBean> myConfList;//个人的会议，即开启者属于自己的会议
    private ConfCtrlService confCtrlService; //JNI层
    private boolean isRecording; //是否有对会议进行录音。
    /**
     * uid starts at -1, meaning it has not yet been taken from a LoginBean. fullMuteState is -2
     * until a real state is known, and initConf puts it back to -2 on every join.
     */
    private int uid, joinStatus, fullMuteState;//全体禁言状态，初始值为-2
    /**
     * calledNetBad makes the 3017 message in onNetState fire at most once per join;
     * onJoinConference clears it.
     */
    private boolean isLocked, calledNetBad;//会议是否上锁,网络是否极差
    /**
     * confStartBoot is an SystemClock.elapsedRealtime base in milliseconds; 0 means no countdown
     * has arrived yet, and reqConfCountDownNotify then sends nothing. confResidueSeconds is in
     * seconds.
     */
    private long confStartBoot, confResidueSeconds;
    /**
     * 0 means no limit is active. onJoinConference sets it, and isActionLimitReady clears it once
     * 2 s have passed.
     */
    private long actionLimitTime;//动作限制时间。
    /**
     * 0 means no cloud-record start or stop is pending. It is set when a request goes out and
     * cleared by the response or by the 30 s expiry in isRecordRequested.
     */
    private long recordRequestTime;//录播请求时间。
    /**
     * Stored in seconds, not milliseconds, to match canSendApplyPriviledge.
     */
    private long lastPriviledgeTime;//发送权限请求的最后时间点
    /**
     * Holds the raw JSON of the last "ls" or important-module message, whether sent or received;
     * it is reset to "" on each join.
     */
    private String lastRecvData;//最后收到的重要数据
    private volatile int leaveSeq;//每次入会递增，用于识别过期的离开任务

    /**
     * Returns the cached token and regenerates it only when none is cached or the uid differs. The
     * uid field is adopted only while it is -1, so the first caller's uid sticks. Example: first
     * call with uid 5 stores 5 and generates. A later call with uid 7 compares 5 against 7 and
     * regenerates on every such call. config must already be set by checkUser or initConfig.
     */
    public String getParam(LoginBean loginBean) {
        if (uid == -1)
            uid = loginBean.getUid();
        //即:第一次生成,或者存在token过期等情况，需要重新生成时.
        if (param == null || uid != loginBean.getUid()) {
            param = config.getConfigString(loginBean);//生成并获Token
        }
        return param;
    }

    /**
     * Always asks Config directly; the cached param field is neither read nor updated.
     */
    public String getParam(LoginBean loginBean, boolean update) {
        return config.getConfigString(loginBean, update);
    }

    public boolean isRecording() {
        return isRecording;
    }

    public void setRecording(boolean recording) {
        isRecording = recording;
    }

    public int getJoinStatus() {
        return joinStatus;
    }

    public void setJoinStatus(int joinStatus) {
        this.joinStatus = joinStatus;
    }

    private static CommonFactory commonFactory = CommonFactory.getInstance();
    private UserCommonImpl userCommon;
    private DocCommonImpl docCommon;

    /**
     * Sets the sentinel start values: uid -1 for "not yet known" and fullMuteState -2 for "no mute
     * state yet". The three conference lists start empty so getConfById can iterate them before
     * any setter runs.
     */
    public ConferenceCommonImpl() {
        joinStatus = 1;
        confCtrlService = ConfCtrlService.getInstance();
        uid = -1;
        confList = new ArrayList<>();
        openConfList = new ArrayList<>();
        myConfList = new ArrayList<>();
        isRecording = false;
        fullMuteState = -2;
        isLocked = false;
        calledNetBad = false;
        confStartBoot = 0;
        confResidueSeconds = 0;
        actionLimitTime = 0;
        recordRequestTime = 0;
        lastPriviledgeTime = 0;
        lastRecvData = "";
    }

    /**
     * Resets per-conference state before a join. The remaining time defaults to 4 h = 14400 s
     * until onConfCountDownNotify replaces it with the server's value.
     */
    private void initConf() {
        leaveSeq++;
        fullMuteState = -2;
        isLocked = false;
        confStartBoot = 0;
        confResidueSeconds = 4 * 60 * 60;//4小时
    }

    @Override
    public void setConfParam(ResConfParameter confParameter) {
        this.confParameter = confParameter;//获取请求参数
    }

    @Override
    public ResConfParameter getConfParam() {
        return confParameter;
    }

    /**
     * Creates the Config lazily on first use, so login validation works even before any initConfig
     * call.
     */
    public LoginBean checkUser(LoginBean loginBean) {
        if (config == null)
            config = new Config();
        return config.validateUser(loginBean);//验证是否登录成功
    }

    /**
     * The order matters: local state and the desktop-share flags are reset and every media module
     * is initialised before joinConf, so callbacks from the join land on fresh state. An
     * InterruptedException is only printed, and any step after the throwing call is skipped.
     */
    @Override
    public void joinConference(String token) {
        try {
            initConf();
            ((ShareDtCommonImpl)commonFactory.getSdCommon()).setReceiveShared(false);
            ((ShareDtCommonImpl)commonFactory.getSdCommon()).setSendShared(false);

            commonFactory.getAudioCommon().initAudio();
            commonFactory.getVideoCommon().initVideo();
            commonFactory.getDocCommon().initDoc();
            commonFactory.getUserCommon().initUsers();
            confCtrlService.joinConf(token);//调用join接口。

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same preparation sequence as joinConference, but the role is passed through to the service.
     */
    @Override
    public void joinConferenceWithRole(String token, int role) {
        initConf();
        ((ShareDtCommonImpl)commonFactory.getSdCommon()).setReceiveShared(false);
        ((ShareDtCommonImpl)commonFactory.getSdCommon()).setSendShared(false);
        commonFactory.getAudioCommon().initAudio();
        commonFactory.getVideoCommon().initVideo();
        commonFactory.getDocCommon().initDoc();
        commonFactory.getUserCommon().initUsers();
        confCtrlService.joinConfWithRole(token, role);//调用join接口。
    }

    @Override
    public boolean isFirstJoin() {
        return confCtrlService.isFirstJoin();//判断是否是第一次进入。
    }

    /**
     * True when no limit is set or more than 2000 ms have passed since the join completed; the
     * expired stamp is cleared. Example: join at t gives false at t+1500 and true at t+2500.
     */
    @Override
    public boolean isActionLimitReady() {
        if (actionLimitTime == 0)
            return true;
        else if ((System.currentTimeMillis() - actionLimitTime) > 2000) {
            actionLimitTime = 0;
            return true;
        }
        return false;
    }

    /**
     * Unlike the action limit, true means a request is still pending. A stamp older than 30000 ms
     * is treated as lost and cleared, so a missing response cannot block recording commands
     * forever.
     */
    @Override
    public boolean isRecordRequested() {
        if (recordRequestTime == 0)
            return false;
        else if ((System.currentTimeMillis() - recordRequestTime) > (1000 * 30)) {//超时时间30s
            recordRequestTime = 0;
            return false;
        }
        return true;
    }

    /**
     * Runs when the join completes. It drops any pending record request, starts the 2 s action
     * limit, turns on network detection at frequency 3, and re-arms the one-shot bad-network
     * message. The raw result is used as the message's what code, and handler is not null-checked
     * here.
     */
    @Override
    public void onJoinConference(int reault) {
        YiQiLogger.info(getClass(), "onJoinConference reault == " + reault);
        recordRequestTime = 0;
        actionLimitTime = System.currentTimeMillis();
        enableNetDetect(true, 3);
        calledNetBad = false;
        lastRecvData = "";
        ((ShareDtCommonImpl)commonFactory.getSdCommon()).checkModuleFree();
        handler.sendEmptyMessage(reault);
    }

    /**
     * 该函数在离开会议完成后执行
     *
     * @param count
     */
    @Override
    public void onLeaveConference(int count) {
        // Unlike onJoinConference, this exits quietly when no handler is attached; the count
        // travels as the obj of message 3005.
        YiQiLogger.info(getClass(), "onLeaveConference result = " + count);
        if (handler == null) return;
        Message msg = handler.obtainMessage(LEAVE, count);
        msg.obj = count;
        handler.sendMessage(msg);
    }

    @Override
    public void onReconnectServer(int result) {
        // The reconnect result goes in arg1 of message 3006.
        Message msg = handler.obtainMessage(RECONNECTING);
        msg.arg1 = result;
        handler.sendMessage(msg);
    }

    public Config initConfig() {
        config = new Config();
        return config;
    }

    public Config initConfig(LoginBean loginBean) {
        // Carries a nonzero uid from the previous login over to the new LoginBean. Because logout
        // sets that uid to 0, a logged-out user's uid is not carried over.
        if (config != null && config.getLoginBean() != null) {
            if (config.getLoginBean().getUid() != 0) {
                loginBean.setUid(config.getLoginBean().getUid());
                YiQiLogger.info(getClass(), "config Username:" + loginBean.getUsername() + " Uid:" + loginBean.getUid());
            }
        }
        // The Config is replaced before getParam runs, so token generation uses the new Config.
        // getParam still returns the cached token when the uid matches.
        config = new Config(loginBean);
        param = getParam(loginBean);
        return config;
    }

    @Override
    public void initConfig(String token, ConferenceBean myConferenceBean) {
        // In token mode the given token itself becomes the cached param, and no generation
        // happens.
        config = new Config(token);
        param = token;
        config.setMyConferenceBean(myConferenceBean);
    }

    public ConferenceBean isLogin(String id) {
        return getConfById(id);
    }

    public ConferenceBean getConferenceByID(String number) {
        return Config.getConferenceByNumber(number);
    }

    //根据会议id得到会议bean，以获得会议号
    public ConferenceBean getConfById(String id) {
        ConferenceBean conBean = null;
        if (confList.size() != 0 || !confList.isEmpty()) {
            for (ConferenceBean conferenceBean : confList) {
                YiQiLogger.info(getClass(), "conf id:" + conferenceBean.getId());
                if (id.equals(conferenceBean.getId())) {
                    conBean = conferenceBean;
                }
            }
        }
        if (openConfList.size() != 0 || !openConfList.isEmpty()) {
            for (ConferenceBean conferenceBean : openConfList) {
                YiQiLogger.info(getClass(), "conf id:" + conferenceBean.getId());
                if (id.equals(conferenceBean.getId())) {
                    conBean = conferenceBean;
                }
            }
        }
        if (myConfList.size() != 0 || !myConfList.isEmpty()) {
            for (ConferenceBean conferenceBean : myConfList) {
                YiQiLogger.info(getClass(), "conf id:" + conferenceBean.getId());
                if (id.equals(conferenceBean.getId())) {
                    conBean = conferenceBean;
                }
            }
        }
        return conBean;
    }

    public Config getConfig() {
        if (config != null && config.getConfigBean() != null) {
            // A null error code also differs from "0", so it too rebuilds the Config from the same
            // LoginBean, which regenerates the token only as getParam decides.
            if (!"0".equals(config.getConfigBean().getErrorCode())) {//错误码不为0重新初始化
                config = initConfig(config.getLoginBean());
            }
        }
        return config;
    }
    //设置会议列表
    public void setConfList(List<ConferenceBean> confList) {
        this.confList = confList;
    }
    //设置自由会议列表
    public void setOpenConfList(List<ConferenceBean> openConfList) {
        this.openConfList = openConfList;
    }
    //设置个人会议列表
    public void setMyConfList(List<ConferenceBean> myConfList) {
        this.myConfList = myConfList;
    }

    public List<ConferenceBean> getOpenConfList() {
        return openConfList;
    }

    public List<ConferenceBean> getMyConfList() {
        return myConfList;
    }

    /**
     * Unlike the overloads, this reads the static Config tag and ignores the cached param field.
     */
    public String getParam() {
        return Config.getTag();
    }

    public void setParam(String param) {
        this.param = param;
    }

    @Override
    public void initSDK() {
        confCtrlService.initSDK();
    }

    public void setLogPath(String path) {
        confCtrlService.setLogPath(path);
    }

    @Override
    public void onInitSDK(int code) {
        YiQiLogger.info(getClass(), "onInitSDK " + code);
        // Init results are shifted by 101 into the message code, so code 0 arrives as what 101 and
        // code 1 as what 102.
        Message msg = handler.obtainMessage();
        msg.what = code + 101;
        handler.sendMessage(msg);
    }

    /**
     * Audio and video are torn down synchronously. Docs, users, the conference close and the token
     * reset run one second later on a daemon Timer thread, so the caller returns before the
     * conference is closed. IS_LEAVED becomes true only inside that delayed task.
     */
    @Override
    public void closeConference() {
        //先把音视频协议退掉再退出会议。
        ((AudioCommonImpl)commonFactory.getAudioCommon()).destroyVoe();
        ((VideoCommonImpl)commonFactory.getVideoCommon()).clearVideo();

        userCommon = (UserCommonImpl) commonFactory.getUserCommon();
        final int seq = leaveSeq;
        TimerTask tast = new TimerTask() {
            @Override
            public void run() {
                if (seq != leaveSeq) return;//期间已重新入会
                docCommon = (DocCommonImpl) commonFactory.getDocCommon();
                docCommon.clearDocs();
                userCommon.cleanUserList();
                confCtrlService.ctrl_Close_Conference("ccc");//关闭会议
                param = null;
                if (CallbackManager.IS_LEAVED == false) {
                    CallbackManager.IS_LEAVED = true;
                }
            }
        };
        // A daemon timer does not keep the process alive, so if the process ends within that
        // second the cleanup does not run.
        new Timer(true).schedule(tast, 1000);//延迟1秒后清理并退出会议
    }
    @Override
    public void exitConference() {
        // Sends only the exit command; no local module or token cleanup happens here.
        confCtrlService.ctrl_Exit_Conference("");//离开会议
    }

    /**
     * 离开会议，但是不停止sdk.
     */
    @Override
    public void leaveConferenceNotDestroySDK() {
        //先把音视频协议退掉再退出会议。
        ( (AudioCommonImpl)commonFactory.getAudioCommon()).destroyVoe();
        ( (VideoCommonImpl)commonFactory.getVideoCommon()).clearVideo();

        // Same delayed cleanup as leaveConference, but it uses the no-argument leave call and
        // never touches CallbackManager.IS_LEAVED. A missing self user is only logged, and cleanup
        // still goes ahead.
        userCommon = (UserCommonImpl) commonFactory.getUserCommon();
        final int seq = leaveSeq;
        TimerTask tast = new TimerTask() {
            @Override
            public void run() {
                if (seq != leaveSeq) return;//期间已重新入会
                docCommon = (DocCommonImpl) commonFactory.getDocCommon();
                if (userCommon.getSelf() == null) {
                    YiQiLogger.info(getClass(), "self is null!!!!");
                }
                docCommon.clearDocs();
                userCommon.cleanUserList();
                confCtrlService.ctrl_Leave_Conference();//离开会议
                param = null;
            }
        };
        new Timer(true).schedule(tast, 1000);//延迟1秒后清理并离开会议
    }

    /**
     * Same teardown order as closeConference: media first, then a delayed cleanup that sends the
     * leave command.
     */
    @Override
    public void leaveConference() {
        //先把音视频协议退掉再退出会议。
        ((AudioCommonImpl)commonFactory.getAudioCommon()).destroyVoe();
        ((VideoCommonImpl)commonFactory.getVideoCommon()).clearVideo();

        userCommon = (UserCommonImpl) commonFactory.getUserCommon();
        final int seq = leaveSeq;
        TimerTask tast = new TimerTask() {
            @Override
            public void run() {
                if (seq != leaveSeq) return;//期间已重新入会
                docCommon = (DocCommonImpl) commonFactory.getDocCommon();
                if (userCommon.getSelf() == null) {
                    YiQiLogger.info(getClass(), "self is null!!!!");
                }
                docCommon.clearDocs();
                userCommon.cleanUserList();
                confCtrlService.ctrl_Leave_Conference("ccc");//离开会议
                param = null;
            }
        };
        new Timer(true).schedule(tast, 1000);//延迟1秒后清理并离开会议
        // Unlike closeConference, IS_LEAVED is set right away, about a second before the leave
        // command is actually sent.
        CallbackManager.IS_LEAVED = true;
    }
    //退出后清除之前登录的用户信息
    @Override
    public void logout() {
        // Zeroing the stored uid stops the next initConfig(LoginBean) from carrying this user's
        // uid into a new login.
        if (config != null && config.getLoginBean() != null) {
            config.getLoginBean().setUid(0);
        }
    }

    @Override
    public int beginRecord(boolean newFile) {
        return confCtrlService.beginRecord(newFile);
    }

    @Override
    public void onBeginRecordSuc() {
        // isRecording changes only on success callbacks. Codes: 3004 begin ok, 3003 begin failed,
        // 3002 end ok, 3001 end failed.
        isRecording = true;
        handler.sendEmptyMessage(BEGINRECORDSUC);
    }

    @Override
    public void onBeginRecordFailed() {
        handler.sendEmptyMessage(BEGINRECORDFAILED);
    }

    @Override
    public void onEndRecordSuc() {
        isRecording = false;
        handler.sendEmptyMessage(ENDRECORDSUC);
    }

    @Override
    public void onEndRecordFailed() {
        handler.sendEmptyMessage(ENDRECORDFAILED);
    }

    @Override
    public void cancelInvitePhone(String phone, int uid) {
        confCtrlService.cancelInvitePhone(phone, uid);
    }

    @Override
    public void invitePhones(String nicknames, int nickNameLength, String phonenumbers, int phonenumberLength) {
        confCtrlService.invitePhones(nicknames, nickNameLength, phonenumbers, phonenumberLength);
    }

    @Override
    public void onInvitePhoneConfirm(String phoneNumber, Boolean isSuccess) {
        Message msg = handler.obtainMessage(INVITEPHONE);
        msg.obj = phoneNumber;
        // The phone number travels in obj and the outcome as arg1, 1 for success and 0 for
        // failure, on message 3000.
        msg.arg1 = isSuccess ? 1 : 0;
        handler.sendMessage(msg);
    }

    @Override
    public void onCallAtt(boolean bAtt, int emType, int nUserId) {
        Message msg = handler.obtainMessage(CALLATT);
        // Message 3007 carries the boxed boolean in obj, the type in arg1 and the user id in arg2.
        msg.obj = bAtt;
        msg.arg1 = emType;
        msg.arg2 = nUserId;
        handler.sendMessage(msg);
    }

    @Override
    public void callReson(int confID, int myUserID) {
        confCtrlService.callReson(confID, myUserID);
    }

    @Override
    public boolean isSupportSvc() {
        return confCtrlService.IsSupportSvc();
    }

    @Override
    public void transparentSendUserData(String data) {
        // Null or empty payloads are dropped before parsing, and payloads that are not valid JSON
        // are only printed and never sent.
        if (data == null || data.equals("")) return;
        try {
            JSONObject json = new JSONObject(data);//会中用于获取module类型字段
            String module = json.optString("module");
            // "ls" data is only remembered and switches the component to 19; it is not passed to
            // transparentSendUserData. Important modules are remembered, the component is set to
            // TYPE_NONE (mapped to 0 by setCurrentComponent), and then the data is sent. Any other
            // module is sent without being recorded.
            if (module.equals("ls")) {//课堂状态
                lastRecvData = data;
                setCurrentComponent(Component_Type.TYPE_LS);
            } else if (module.equals("video") || module.equals("as") || module.equals("ds") || module.equals("sview") || module.equals("unity") || module.equals("ds_unity")) {//重要数据
                lastRecvData = data;
                setCurrentComponent(Component_Type.TYPE_NONE);
                confCtrlService.transparentSendUserData(data);
            } else {//一般数据
                confCtrlService.transparentSendUserData(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //是否可以发送判断
    public boolean canSendApplyPriviledge() {
        // Uses whole seconds. Example: last request at second 100 gives false at 110 and true at
        // 111. A reset stamp of 0 makes it true immediately.
        return (System.currentTimeMillis() / 1000 - lastPriviledgeTime >= 11);
    }
    //设置发送时间
    public void setSendApplyPriviledgeTime(boolean reset) {
        // reset true lifts the 11 s wait; false starts it from the current second.
        if (reset)
            lastPriviledgeTime = 0;
        else
            lastPriviledgeTime = System.currentTimeMillis() / 1000;
    }

    @Override
    public void onTransparentRecvData(int confId, byte[] data) {
        String stringData;
        try {
            // Received bytes are decoded as UTF-8 before the module field is read; undecodable or
            // non-JSON data is only printed.
            stringData = new String(data, "UTF-8");
            JSONObject json = new JSONObject(stringData);//会中广播/单点消息,用于获取module类型字段
            String module = json.optString("module");
            // ret decides forwarding. Important modules are stored and forwarded, "userPriviledge"
            // is forwarded but not stored, and every other module is dropped without a message.
            boolean ret = true;
            if (module.equals("video") || module.equals("as") || module.equals("ds") || module.equals("sview") || module.equals("unity") || module.equals("ds_unity")) {//重要数据
                lastRecvData = stringData;
            } else if (module.equals("userPriviledge")) {//权限数据，同样转发
            } else {//一般数据
                ret = false;
            }
            if (ret && handler != null) {
                Message msg = handler.obtainMessage(TRANSCHANNEL);
                // The decoded JSON string goes to listeners in obj of message 3008, the same code
                // onUserViewState uses for "ls".
                msg.obj = stringData;
                handler.sendMessage(msg);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMBoxChat(String chat) {
        // Message 3010 is posted only when the chat text parses into a ChatMboxBean and a handler
        // is attached.
        ChatMboxBean msg = ChatMboxBean.parseFromChat(chat);
        if (msg != null && handler != null) {
            Message notify = handler.obtainMessage(CHATMBOX);
            notify.obj = msg;
            handler.sendMessage(notify);
        }
    }

    public String getLastRecvData() {
        return lastRecvData;
    }

    /**
     * Ignored while an earlier start or stop is still pending, so repeated taps within the 30 s
     * window send a single request.
     */
    @Override
    public void beginCloudRecord(String as_layout) {
        //使用默认参数开始录播，100为话筒音量
        if (isRecordRequested())
            return;
        recordRequestTime = System.currentTimeMillis();
        confCtrlService.beginCloudRecord(as_layout, 0, 0, 100, 1);
    }

    @Override
    public boolean isSupportCloudRecord() {
        return confCtrlService.IsSupportCloudRecord();
    }

    @Override
    public void stopCloudRecord() {//录播停止命令
        if (isRecordRequested())
            return;
        // Shares the pending stamp with beginCloudRecord, so a stop sent right after a start is
        // ignored until the start's response arrives or 30 s pass.
        recordRequestTime = System.currentTimeMillis();
        confCtrlService.stopCloudRecord();
    }

    @Override
    public boolean isCloudRecording() {
        return CallbackManager.IS_RECORDING;
    }

    @Override
    public void onRecordStateResponse(int result, boolean record) {
        // Any response ends the pending window. Message 3009 carries the new state in obj, the
        // result in arg1 and the previous state in arg2 as 1 or 0.
        recordRequestTime = 0;
        boolean old = CallbackManager.IS_RECORDING;
        // With result 1 the reported record flag is ignored and the global state is forced to
        // not-recording. Example: recording with result 1 gives obj false, arg1 1, arg2 1.
        if (result == RESULT_FAILURE) {//失败时，录播状态置为未录制
            CallbackManager.IS_RECORDING = false;
            if (handler != null) {
                Message msg = handler.obtainMessage(CLOUDRECORD);
                msg.obj = false;
                msg.arg1 = result;
                msg.arg2 = old == true ? 1 : 0;
                handler.sendMessage(msg);
            }
        } else {
            CallbackManager.IS_RECORDING = record;
            if (handler != null) {
                Message msg = handler.obtainMessage(CLOUDRECORD);
                msg.obj = record;
                msg.arg1 = result;
                msg.arg2 = old == true ? 1 : 0;
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onRecordStopRequest(long check1, long check2) {

    }

    @Override
    public void onHasUserBack() {
        // Only replaces the "unknown" -2 with 0, and only on a first join. A state already set by
        // onFullMuteChange is left alone.
        if (fullMuteState == -2 && isFirstJoin())
            fullMuteState = FULLMUTE_STATE_NORMAL;
    }

    @Override
    public void getUserViewState(int type) {
        confCtrlService.getUserViewState(type);
    }

    @Override
    public void beginCloudRecord(int format, int volume, int roomNum, int num) {
    }

    @Override
    public void fullMute(int state) {
        YiQiLogger.info(getClass(), "ConfCommon fullMute " + state);
        confCtrlService.fullMute(state);
    }

    @Override
    public void avCtrlReqeust(int type, int id) {
        confCtrlService.avCtrlReqeust(type, id);
    }

    @Override
    public void avCtrlResponse(int result, int type, boolean isAgree) {
        confCtrlService.avCtrlResponse(result, type, isAgree);
    }

    @Override
    public void onFullMuteChange(int state) {
        YiQiLogger.info(getClass(), "ConfCommon onFullMuteChange " + state);
        // Negative states are ignored, so -2 can never come back through this path.
        if (state < 0)
            return;
        // Message 3011 carries the old state in arg1 and the new one in arg2, and the field is
        // updated only after sending. The first change after a join can therefore report -2 as the
        // old state.
        if (handler != null)
            handler.sendMessage(handler.obtainMessage(FULLMUTE, fullMuteState, state));
        fullMuteState = state;
    }

    @Override
    public void onAVCtrlReqeust(int type, int id) {
        if (handler != null)
            handler.sendMessage(handler.obtainMessage(AVREQEUST, type, id));
    }

    @Override
    public void onAVCtrlResponse(int result, int type, boolean isAgree) {
        if (handler != null)
            handler.sendMessage(handler.obtainMessage(AVRESPONSE, result, type, isAgree));
    }

    @Override
    public int getFullMuteState() {
        return fullMuteState;
    }

    @Override
    public void lockConference(boolean state) {
        confCtrlService.lockConference(state);
    }

    @Override
    public void onLockConference(boolean state) {
        // Message 3015 has no payload; listeners read the new value through isConfLocked.
        isLocked = state;
        if (handler != null)
            handler.sendEmptyMessage(CONFLOCK);
    }

    @Override
    public void onConfCountDownNotify(int code, long countDown, long _confResidueSeconds) {
        // countDown is taken as seconds already elapsed and converted to a boot-clock start time.
        // Example: elapsedRealtime 500000 ms with countDown 120 gives 380000. The boot clock does
        // not jump when the wall clock is changed.
        confStartBoot = SystemClock.elapsedRealtime() - (countDown * 1000);
        confResidueSeconds = _confResidueSeconds;
        if (handler != null)
            handler.sendMessage(handler.obtainMessage(COUNTDOWN, new CountDown(code, confStartBoot, confResidueSeconds)));
    }

    @Override
    public void enableNetDetect(boolean enable, int frequency) {
        confCtrlService.enableNetDetect(enable, frequency);
    }

    @Override
    public void onNetState(int netState, int goodValue, int badValue) {
        int state;
        // Maps the reading to three levels: below badValue gives 0, above goodValue gives 2, and
        // anything in between, including equal to either bound, gives 1. Example: good 80, bad 20,
        // reading 90 gives 2.
        if (netState < badValue)
            state = 0;
        else if (netState > goodValue)
            state = 2;
        else
            state = 1;
        // Level 0 posts 3017 only once per join, because calledNetBad stays set until
        // onJoinConference clears it.
        if (state == 0 && !calledNetBad && handler != null) {
            handler.sendEmptyMessage(NETSTATEBAD);
            calledNetBad = true;
        }
        if (handler != null)
            handler.sendMessage(handler.obtainMessage(NETSTATE, state, 0));
    }

    @Override
    public void reqConfCountDownNotify() {
        // Replays the stored countdown with code 1, but only after a server countdown has set
        // confStartBoot.
        if (handler != null && confStartBoot != 0)
            handler.sendMessage(handler.obtainMessage(COUNTDOWN, new CountDown(1, confStartBoot, confResidueSeconds)));
    }

    @Override
    public boolean isConfLocked() {
        return isLocked;
    }
    //设置当前的进入状态
    @Override
    public void setCurrentComponent(Component_Type component) {
        // Maps component types to the service's numeric ids: VS 8, DS 3, AS 2, SVIEW 17, LS 19.
        // Any other value, including TYPE_NONE, becomes 0.
        int componentType = COMPONENT_TYPE_UNKNOWN;
        if (component == Component_Type.TYPE_VS)
            componentType = COMPONENT_TYPE_VIDEO;
        else if (component == Component_Type.TYPE_DS)
            componentType = COMPONENT_TYPE_DS;
        else if (component == Component_Type.TYPE_AS)
            componentType = COMPONENT_TYPE_AS;
        else if (component == Component_Type.TYPE_SVIEW)
            componentType = COMPONENT_TYPE_SVIEW;
        else if (component == Component_Type.TYPE_LS)
            componentType = COMPONENT_TYPE_LUCKYSHEET;
        confCtrlService.setCurrentComponent(componentType);
    }
    //发送数据
    @Override
    public void sendInstantData(String data) {
        confCtrlService.sendInstantData(data);
    }
    /**
     * 通知进入模块成功
     *
     * @param type 组件类型，19 为 ls
     */
    @Override
    public void onUserViewState(int type) {
        // Only type 19 is handled. It builds {"code":1,"module":"ls"}, stores it as the latest
        // data and posts it as 3008, so listeners handle it like received "ls" data. Other types
        // are ignored.
        switch (type) {
            case COMPONENT_TYPE_LUCKYSHEET:
                JSONObject json = new JSONObject();
                try {
                    json.put("code", 1);
                    json.put("module", "ls");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String data = json.toString();
                lastRecvData = data;
                if (handler != null) {
                    Message msg = handler.obtainMessage(TRANSCHANNEL);
                    msg.obj = data;
                    handler.sendMessage(msg);
                }
                break;
        }
    }

    @Override
    public void getExternalCollaborate(Component_Type component) {
        // Same mapping as setCurrentComponent, except that TYPE_NONE maps to 8, the same as
        // TYPE_VS, rather than 0.
        int componentType = COMPONENT_TYPE_UNKNOWN;
        if (component == Component_Type.TYPE_VS)
            componentType = COMPONENT_TYPE_VIDEO;
        else if (component == Component_Type.TYPE_DS)
            componentType = COMPONENT_TYPE_DS;
        else if (component == Component_Type.TYPE_AS)
            componentType = COMPONENT_TYPE_AS;
        else if (component == Component_Type.TYPE_SVIEW)
            componentType = COMPONENT_TYPE_SVIEW;
        else if (component == Component_Type.TYPE_LS)
            componentType = COMPONENT_TYPE_LUCKYSHEET;
        else if (component == Component_Type.TYPE_NONE)
            componentType = COMPONENT_TYPE_VIDEO;
        confCtrlService.getExternalCollaborate(componentType);
    }

    @Override
    public void sendExternalCollaborate(Component_Type component, String data) {
        // Here TYPE_NONE and any other unlisted value fall through to 0.
        int componentType = COMPONENT_TYPE_UNKNOWN;
        if (component == Component_Type.TYPE_VS)
            componentType = COMPONENT_TYPE_VIDEO;
        else if (component == Component_Type.TYPE_DS)
            componentType = COMPONENT_TYPE_DS;
        else if (component == Component_Type.TYPE_AS)
            componentType = COMPONENT_TYPE_AS;
        else if (component == Component_Type.TYPE_SVIEW)
            componentType = COMPONENT_TYPE_SVIEW;
        else if (component == Component_Type.TYPE_LS)
            componentType = COMPONENT_TYPE_LUCKYSHEET;
        confCtrlService.sendExternalCollaborate(componentType, data);
    }

    /**
     * 外部协同数据分发
     */
    @Override
    public void onSyncExternalCollaborate(int componentType, String data) {
        if (handler != null) {
            // Message 3019 carries the component id in arg1 and the payload string in obj.
            handler.sendMessage(handler.obtainMessage(MODULPARAS, componentType, 0, data));
        }
    }
    /**
     * 接收服务端发送的数据
     */
    @Override
    public void onReciveInstantData(String data) {
        // Message 3020 carries the payload in obj, with both args set to 0.
        if (handler != null)
            handler.sendMessage(handler.obtainMessage(MODULINSTANTDATA, 0, 0, data));
    }
}
