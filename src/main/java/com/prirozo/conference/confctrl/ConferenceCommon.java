/*
 * Declares the contract between the conference-control layer and the app. It holds integer codes
 * for conference events, join states and error results, bit masks for reading a user's media state
 * word, and component type numbers. It also declares two method families: the on... methods are
 * callbacks that deliver native events, such as onInitSDK, which ConfCtrlService.initSDK calls
 * with 0; the rest are commands such as joinConference, fullMute and lockConference, which mirror
 * ConfCtrlService methods of similar name. Codes are unique only within this interface, since
 * UserCommon reuses 3003 and 3006 with other meanings, so a handler must know which interface a
 * code came from.
 */
package com.prirozo.conference.confctrl;

import com.prirozo.conference.domain.ConferenceBean;
import com.prirozo.conference.http.bean.ResConfParameter;

public interface ConferenceCommon {
    //状态相关
    public final static int INVITEPHONE = 3000;
    public final static int ENDRECORDFAILED = 3001;
    public final static int ENDRECORDSUC = 3002;
    public final static int BEGINRECORDFAILED = 3003;
    public final static int BEGINRECORDSUC = 3004;
    public final static int LEAVE = 3005;
    public final static int RECONNECTING = 3006;
    public final static int TRANSCHANNEL = 3008;
    public final static int CHATMBOX = 3010;
    public final static int FULLMUTE = 3011;
    public final static int AVREQEUST = 3012;
    public final static int AVRESPONSE = 3013;
    public final static int COUNTDOWN = 3014;
    public final static int CONFLOCK = 3015;
    public final static int NETSTATE = 3016;
    public final static int NETSTATEBAD = 3017;
    public final static int MODULTAB = 3018;
    public final static int MODULPARAS = 3019;
    public final static int MODULINSTANTDATA = 3020;

    //电话回呼
    public final static int CALLATT = 3007;

    //云录播
    public final static int CLOUDRECORD = 3009;

    //会议加入状态
    public final static int JOINED = 0;
    public final static int NOTJOIN = 1;
    public final static int JOINING = 2;


    //one key
    public final static String HTTP_ERROR = "100";
    public final static String SPELL_ERROR = "101";
    public final static String HOSt_ERROR = "102";

    /**
     * Result codes from 40100 to 40500, spaced by 100, stay clear of the 3000-range event codes.
     */
    public final static int OFFLINE = 40100;
    public final static int BEYOUNGJIAMI = 40200;
    public final static int HOSTCLOSECONF = 40300;
    public final static int BEYOUNGMAXCOUNT = 40400;
    public final static int FORCELEAVE = 40500;

    // 静音枚举值
    public final static int FULLMUTE_STATE_NORMAL = 0;// 正常状态
    public final static  int FULLMUTE_STATE_ONCE = 1;// 暂时静音
    public final static  int FULLMUTE_STATE_FORCE = 2;// 强制静音

    // 结果状态值
    public final static  int RESULT_SUCCESS = 0;// 成功
    public final static  int RESULT_FAILURE = 1;// 失败

    /* 状态信息标志位 */
    public final static int RT_STATE_NEW_VIDEO = 0x20000000;//摄像头打开
    public final static int RT_STATE_NEW_AUDIO = 0x08000000;//麦克风打开
    public final static int RT_STATE_NEW_SUB = 0x00200000;//当前用户是否已经订阅
    public final static int RT_STATE_NEW_HAND = 0x00400000;//当前用户是否已经举手
    /**
     * 0x80000000 is the int sign bit, so a state word with RT_STATE_RESOURCE_VIDEO set is
     * negative; test it with != 0, not > 0.
     */
    public final static int RT_STATE_RESOURCE_VIDEO = 0x80000000;
    public final static int RT_STATE_RESOURCE_AUDIO = 0x40000000;
    public final static int RT_STATE_NEW_AUDIO_RQ = 0x04000000;
    public final static int RT_STATE_NEW_VIDEO_RQ = 0x10000000;
    public final static int RT_STATE_NEW_AUDIO_MUTE = 0x02000000;
    public final static int RT_STATE_NEW_VIDEO_SYNC = 0x01000000;
    public final static int RT_STATE_NEW_VIDEO_LOOP = 0x00800000;

    public static final int FINISH_LIST_AVCIVITY = 2;

    /* 软件模块类型*/
    public static final int COMPONENT_TYPE_UNKNOWN = 0;
    public static final int COMPONENT_TYPE_CONFCLIENT = 1; //IWn_conf_client
    public static final int COMPONENT_TYPE_AS = 2; //IWn_app_as
    public static final int COMPONENT_TYPE_DS = 3; //IWn_app_ds
    public static final int COMPONENT_TYPE_CHAT = 4; //IWn_app_chat
    public static final int COMPONENT_TYPE_POLLING = 5; //IWn_app_polling
    public static final int COMPONENT_TYPE_CB = 6; //IWn_app_collboard
    public static final int COMPONENT_TYPE_FT = 7; //IWn_app_ft
    public static final int COMPONENT_TYPE_VIDEO = 8; //IWn_app_ev
    public static final int COMPONENT_TYPE_AUDIO = 9; //IWn_app_ea
    public static final int COMPONENT_TYPE_WB = 10; //IWn_app_wb
    public static final int COMPONENT_TYPE_RECORDPLAYER = 11; //IWn_app_recordplayer
    public static final int COMPONENT_TYPE_MP = 12; //IWn_app_mp
    public static final int COMPONENT_TYPE_ANNOTATION = 13; //IWn_app_annotation
    public static final int COMPONENT_TYPE_CONFDATA = 14; //IWn_conf_data
    public static final int COMPONENT_TYPE_CODEC = 15; //IWn_codec
    public static final int COMPONENT_TYPE_IMCLIENT = 16; //IWn_im_client
    public static final int COMPONENT_TYPE_SVIEW = 17; //IWn_view_surface

    public static final int COMPONENT_TYPE_ZZPLAYER = 18;

    public static final int COMPONENT_TYPE_LUCKYSHEET = 19;//表格
    public static final int COMPONENT_TYPE_MAXIMUM = 20; //保留为以后定义


    /**
     * A separate, shorter enumeration used by sendExternalCollaborate, getExternalCollaborate and
     * setCurrentComponent. Its ordinals (TYPE_NONE is 0 through TYPE_SVIEW at 5) do not match the
     * COMPONENT_TYPE numbers, and the ConfCtrlService methods with those names take an int
     * instead.
     */
    public enum Component_Type {
        TYPE_NONE,
        TYPE_AS,
        TYPE_DS,
        TYPE_VS,
        TYPE_LS,
        TYPE_SVIEW;
    }

    public void onJoinConference(int action);
    public void onLeaveConference(int action);
    public void onNetState(int state, int downState, int userId);
    public void onCallAtt(boolean isConnected, int phoneType, int action);
    public void onHasUserBack();
    public void onReconnectServer(int action);
    public void onFullMuteChange(int action);
    public void onAVCtrlReqeust(int action, int needReqeust);
    public void onAVCtrlResponse(int action, int needResponse
            , boolean response);
    public void onBeginRecordSuc();
    public void onBeginRecordFailed();
    public void onEndRecordSuc();
    public void onEndRecordFailed();
    public void onRecordStateResponse(int action, boolean state);
    public void onUserViewState(int action);
    public void onInvitePhoneConfirm(String ip, Boolean isConnect);
    public void onConfCountDownNotify(int time , long start, long end);
    public void onMBoxChat(String msg);
    public void onInitSDK(int rst);
    public void onLockConference(boolean isLock);
    public boolean isConfLocked();
    public void onTransparentRecvData(int userId, byte[] pRD);
    public void onReciveInstantData(String msg);
    public boolean isSupportSvc();
    /**
     * Mirrors ConfCtrlService.invitePhones, which encodes phones as UTF-8 and user names as UTF-16
     * before the native call.
     */
    public void invitePhones(String phoneNum,int phonePro,String userName,int userNameLenghth);
    public void cancelInvitePhone(String phoneNum,int phoneType);
    public void callReson(int userId,int reson);
    public boolean isSupportCloudRecord();

    public boolean isCloudRecording();

    public void reqConfCountDownNotify();

    public ResConfParameter getConfParam();

    public void setConfParam(ResConfParameter confParam);


    public void initSDK();


    public void initConfig(String pRD, ConferenceBean confBean);


    public void joinConferenceWithRole(String pRD, int confRole);

    public void joinConference(String pRD);

    public void leaveConference();
    public void exitConference();

    public void closeConference();

    public void logout();


    public void leaveConferenceNotDestroySDK();

    public void onRecordStopRequest(long recordId, long serverId);


    public int getFullMuteState();

    public boolean isRecordRequested();

    public boolean isActionLimitReady();

    public void fullMute(int flag);

    public void avCtrlReqeust(int audioOrVideo, int isByMaster);

    public void avCtrlResponse(int audioOrVideo, int needResponse, boolean response);

    public boolean isFirstJoin();

    public void getUserViewState(int ID);

    public void lockConference(boolean lock);

    public int beginRecord(boolean record);

    public void transparentSendUserData(String data);

    /**
     * Two overloads start cloud recording; the four-int form carries mode, layout and video size,
     * while ConfCtrlService.beginCloudRecord takes a config string and those ints together.
     */
    public void beginCloudRecord(String pRD);

    public void beginCloudRecord(int recordMode, int layout, int width, int height);

    public void stopCloudRecord();

    public void onSyncExternalCollaborate(int action, String synData);
    public void sendExternalCollaborate(Component_Type type, String synData);
    public void getExternalCollaborate(Component_Type type);
    public void sendInstantData(String toUserIds);

    public void enableNetDetect(final boolean record,
                                final int timeSpace);
    public void setCurrentComponent(Component_Type type);

}
