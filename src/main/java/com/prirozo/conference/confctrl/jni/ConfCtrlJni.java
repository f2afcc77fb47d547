/*
 * Exposes the native conference-control library to Java as static methods, covering setup and
 * teardown, joining and leaving, user roles and privileges, recording, phone and H.323
 * invitations, and data channels. The static initializer loads the AndroidAdapter library the
 * first time the class is used, so every call depends on that library. Text is mostly passed as a
 * byte array plus an explicit length, and confInit passes a CallbackManager instance to the native
 * side.
 */
package com.prirozo.conference.confctrl.jni;

import com.prirozo.conference.callback.CallbackManager;

public class ConfCtrlJni {
    static {
        // Runs once, when the class is initialized; if the library cannot be loaded, an
        // UnsatisfiedLinkError is thrown and none of the methods can be used.
        System.loadLibrary("AndroidAdapter");
    }

    /**
     * Takes the CallbackManager object together with a byte buffer and its length, and returns an
     * int status.
     */
    public static native int confInit(CallbackManager callbackManager, byte[] buf, int bufLen);

    public static native int confExit(byte[] buf, int bufLen);

    public static native boolean isFirstJoin();

    public static native int setUserName(int uid, byte[] buf, int bufLen);

    public static native void enableNetDetect(boolean isEnable, int confID);

    public static native int joinConf(byte[] buf, int bufLen);

    /**
     * Takes the same buffer and length pair as joinConf, plus an sdkRole value.
     */
    public static native int joinConfWithRole(byte[] buf, int bufLen, int sdkRole);

    public static native int leaveConf();

    public static native int closeConference();

    public static native int getSelfID();

    public static native int setLogPath(String logPath);

    public static native boolean IsSupportSvc();

    public static native boolean IsSupportCloudRecord();

    public static native void setCurrentComponent(int compoent);

    public static native void sendExternalCollaborate(int cmdType, byte[] buf, int bufLen);

    public static native void getUserViewState(int uid);

    public static native void setUserPriviledge(int priviledge, int condition);

    public static native int kickUser(int uid);

    public static native int beginRecord(boolean isBegin);


    /**
     * Takes two separate buffer and length pairs, the second one for inviteContent.
     */
    public static native void invitePhones(byte[] buf, int bufLen, byte[] inviteContent, int contentLen);

    /***
     * 取消邀请
     * @param buf
     * @param bufLen
     */
    public static native void cancelInvitePhone(byte[] buf, int bufLen);

    /***
     * 是否有语音
     * @param isCall
     */
    public static native void callReson(boolean isCall, int uid, int rtt);


    /***
     * 发送透明数据
     * @param buf
     * @param bufLen
     */
    public static native void transparentSendUserData(byte[] buf, int bufLen);

    public static native void setSupportH323(boolean isSupportH323, int userID);

    /**
     * Unlike most methods here, this takes Java Strings directly instead of byte buffers.
     */
    public static native void InviteH323User(String confID, String confPwd, String remoteUri, int UserID);

    /**
     * Takes a buffer and length pair plus int values; flags such as isSendEmail are passed as ints
     * rather than booleans.
     */
    public static native void beginCloudRecord(byte[] buf, int bufLen, int sellerUid
            , int watcherUid, int isSendEmail, int language);

    /***
     * 结束云录请求
     */
    public static native void stopCloudRecord();

    /***
     * 将成员角色转为主持人
     * @param uid
     */
    public static native void userRole2Host(int uid);

    /***
     * 将成员角色转为辅持人
     * @param uid
     */
    public static native void userRole2Assistant(int uid);

    /***
     * 将成员角色转为与会者
     * @param uid
     */
    public static native void userRole2Attendee(int uid);

    /***
     * 将成员角色转为演讲者
     * @param uid
     */
    public static native void userRole2Presentor(int uid);

    /***
     * 通知将mic和conf 分别与那个硬件绑定
     * @param confVoipCodec
     */
    public static native void setConfVoipCodec(int confVoipCodec);

    /***
     * 拉取协同数据
     * @param cmdType
     */
    public static native void getExternalCollaborate(int cmdType);

    /***
     * 申请全员禁言/解除全员禁言
     * @param isMute
     */
    public static native void fullMute(int isMute);

    /***
     * 发送即时数据
     * @param uid
     * @param content
     */
    public static native void sendInstantData(int uid, byte[] content);

    /***
     * 音视频控制 请求
     * @param ctrlType 请求类型
     * @param ctrlCode 请求码
     */
    public static native void avCtrlReqeust(int ctrlType, int ctrlCode);

    /**
     * 会议锁定/解除锁定
     * @param bLock
     */
    public static native void lockConference(boolean bLock);

    /***
     * 音视频控制 请求的结果
     * @param ctrlType
     * @param ctrlCode
     * @param isSuccess
     */
    public static native void avCtrlResponse(int ctrlType, int ctrlCode, boolean isSuccess);


    /***
     * 设置会议H323支持情况
     * @param isSupport
     * @param isSupportSip
     * @param isSupportVideoEx
     * @param isSupportVoice
     * @param isSupportMcu
     */
    public static native void setH323SupportFlag(boolean isSupport, int isSupportSip,
                                                 int isSupportVideoEx, int isSupportVoice,
                                                 int isSupportMcu);

    public static native void setH323View(int userId, boolean isPicture);
}
