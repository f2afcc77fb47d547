/*
 * Declares the user-side contract: action and role codes, bit masks describing a user's role word
 * and device word, and privilege ids. It also covers commands that change a user's role, name or
 * privileges, permission queries, and callbacks for roster, role and audio/video changes. The role
 * commands such as setUser2Host correspond to ConfCtrlService's userRole2Host, userRole2Attendee,
 * userRole2Assistant and userRole2Presentor, and setUserPriviledge and setUserName correspond to
 * the ConfCtrlService methods of the same name.
 */
package com.prirozo.conference.confctrl;

import com.prirozo.conference.domain.UserBean;

import java.util.List;

public interface UserCommon {
    public final static int ACTION_USER_ADD = 0;
    public final static int ACTION_USER_REMOVE = 1;
    public final static int ACTION_USER_MODIFY = 2;
    /**
     * ROLEUPDATE (3006) and CHAT_RECEIVE (3003) share their values with
     * ConferenceCommon.RECONNECTING and BEGINRECORDFAILED, so these codes must not be mixed with
     * that interface's events in one switch.
     */
    public static final int ROLEUPDATE = 3006;

    //增加公聊私聊收发消息
    public final static int CHAT_PRIVATE_ON = 3100;
    public final static int CHAT_PRIVATE_OFF = 3101;
    public final static int CHAT_PUBLIC_ON = 3102;
    public final static int CHAT_PUBLIC_OFF = 3103;
    public final static int CHAT_RECEIVE = 3003;

    /**
     * Small role numbers from 0 to 4, separate from the RT_ROLE_ bit masks below; ROLE_SELF is 3,
     * between speaker and assistant.
     */
    public final static int ROLE_SELF = 3;
    public final static int ROLE_HOST = 1;
    public final static int ROLE_SPEAKER = 2;
    public final static int ROLE_ASSISTANT = 4;
    public final static int ROLE_OTHERS = 0;

    //每个用户的不同角色
    public final static int RT_ROLE_HOST = 0x80000000; //主持
    public final static int RT_ROLE_PRESENTOR = 0x40000000; //演讲者
    public final static int RT_ROLE_ASSISTANT = 0x20000000; //操作助手
    public final static int RT_ROLE_ATTENDEE = 0x10000000; //观众
    public final static int RT_ROLE_ANDROID = 0x08000000; //Android
    public final static int RT_ROLE_H323 = 0x04;
    public final static int RT_ROLE_TELEPHONE = 0x08;
    public final static int RT_ROLE_DVR = 0x10;
    public final static int RT_ROLE_AUDIENCE = 0x02;
    public final static int RT_ROLE_SIP = 0x00000020;
    public final static int RT_ROLE_HIDEATTENDEE = 0x00000040;

     //每个用户的不同终端类型
    public final static int RT_DEVICE_AUDIENCE = 0x00002000;
    public final static int RT_DEVICE_HOST = 0x00000001;
    public final static int RT_DEVICE_SPEAKER = 0x00000002;
    public final static int RT_DEVICE_ASSISTANT = 0x00000004;
    public final static int RT_DEVICE_DVR = 0x00010000;//DVR
    public final static int RT_DEVICE_OTHER = 0;
    public final static int RT_DEVICE_H323 = 0x00004000;  ///< H323
    public final static int RT_DEVICE_TELEPHONE = 0x00008000;  ///< 电话
    public final static int RT_DEVICE_HIDEATTENDEE = 0x00040000;
    public final static int RT_DEVICE_PC = 0x00000200;
    public final static int RT_DEVICE_FLASH = 0x00001000;
    public final static int RT_DEVICE_MOBILE = 0x00000100;  ///< 手机
    public final static int RT_DEVICE_SITTERIN = 0x00000800;
    public final static int RT_DEVICE_SIP = 0x00020000;
    public final static int RT_DEVICE_MEETINGBOX = 0x00100000;
    public final static int RT_DEVICE_CLOUDRECORD = 0x00400000;
    public final static int RT_DEVICE_BSD = 0x00800000; //WEBRTC、聊天、共享
    public final static int RT_DEVICE_SUPERVISOR_MOBILEPC = 0x00200000;//约简移动PC
    public final static int RT_DEVICE_SUPERVISOR = 0x00000400;//约简

    /**
     * Each DEVICE_ constant equals the RT_DEVICE_ constant with the same suffix, so either name
     * tests the same bit; there are no DEVICE_ forms of HOST, SPEAKER, ASSISTANT or OTHER.
     */
    public final static int DEVICE_AUDIENCE = 0x00002000;
    public final static int DEVICE_DVR = 0x00010000;
    public final static int DEVICE_H323 = 0x00004000;
    public final static int DEVICE_TELEPHONE = 0x00008000;
    public final static int DEVICE_HIDEATTENDEE = 0x00040000;
    public final static int DEVICE_PC = 0x00000200;
    public final static int DEVICE_FLASH = 0x00001000;
    public final static int DEVICE_MOBILE = 0x00000100;
    public final static int DEVICE_SITTERIN = 0x00000800;
    public final static int DEVICE_SIP = 0x00020000;
    public final static int DEVICE_MEETINGBOX = 0x00100000;
    public final static int DEVICE_CLOUDRECORD = 0x00400000;
    public final static int DEVICE_BSD = 0x00800000;
    public final static int DEVICE_SUPERVISOR_MOBILEPC = 0x00200000;
    public final static int DEVICE_SUPERVISOR = 0x00000400;


    /**
     * Privilege ids run from 1 to 10, with 7 and 8 unassigned; ALL_USER_ID is 0.
     */
    public final static int ALL_USER_ID = 0;
    public final static int AUDIO_PRIVILIGE = 3;
    public final static int DOCSHARE_PRIVILIGE = 6;
    public final static int VIDEO_PRIVILIGE = 4;
    public final static int ANNOTATION_PRIVILIGE = 5;
    public final static int PUBLIC_CHAT_PRIVILIGE = 1;
    public final static int PRIVATE_CHAT_PRIVILIGE = 2;
    public final static int FILEUP_PRIVILIGE = 9;
    public final static int FILEDOWN_PRIVILIGE = 10;

    public void setUserPriviledge(int ID, int privilige);
    public void setUserName(int ID, String name);
    /**
     * 角色变成普通人
     */
    public void setUser2Attendee(int ID);

    /**
     * 角色变成助理
     */
    public void setUser2Assistant(int ID);

    /**
     * 角色变成主持人
     */
    public void setUser2Host(int ID);

    /**
     * 角色变成演讲者
     */
    public void setUser2Presentor(int ID);

    public boolean isHost();

    public boolean isMaster();

    public boolean getPrivateChatPriviledge();

    public boolean getPublicChatPriviledge();

    public boolean getDocSharePriviledge();

    public boolean getAudioPriviledge();

    public boolean getVideoPreviewPriviledge();

    public boolean getFileUpPriviledge();

    public boolean getFileDownPriviledge();

    public boolean getAnnotatinoPriviledge();

    public List<UserBean> getUsersList();

    public int getOwnID();

    public UserBean getUser(int pRD);

    public void kickUser(int pRD);

    public void onChangeUserRole(int userId, int pRD);

    public void onUpdateUserPriviledge(int upUserId, boolean mUPDATE_ALL);

    public void onRosterInfoUpdate(UserBean mROSTER_INFO, int action);

    public void onChangeAudioState(int userId, boolean isOpen, boolean firstly);

    public void onChangeAudioState(int userId, boolean isOpen);

    public void onChangeVideoState(int userId, boolean isOpen);

    public void onChangeAudioDev(int userId, boolean isOpen);

    public void onChangeVideoDev(int userId, boolean isOpen);

    public void initUsers();

}
