/*
 * Declares the static native entry points of the adapter library loaded in the static block;
 * ConfManageService is the wrapper that calls them. initSDK registers a CallbackManager with the
 * native side. Requests declared void, such as getConfList, return nothing here, and their results
 * come back through the callback interface instead.
 */
package com.prirozo.conference.confmanage.jni;

import com.prirozo.conference.callback.CallbackManager;

public class ConfManageJni {
    static {
        // Runs once, when the class is initialised. If the library cannot be loaded,
        // UnsatisfiedLinkError is thrown then, before any native method can be used.
        System.loadLibrary("AndroidAdapter");
    }
    /**
     * The payload and its length travel as separate arguments; ConfManageService always passes an
     * empty array with length 0.
     */
    public static native int initSDK(CallbackManager cb, byte
            [] regPayload, int regPayloadlen);

    public static native int exitSDK();

    public static native int setSite(String hostName);

    public static native int login(String username, String password);

    public static native int logout();

    public static native void getConfList();

    public static native void subscribeUserStatus();


    public static native void sendIMChat(int userId
            , byte[] msg
            , int len
    );


    public static native int getIMOrgaztion(String orgId);

    public static native int joinConf(String confId, String password, String pn);


    public static native void loginIM(String username, String password, int eidtor);

    public static native int updateUserDeviceInfo(String di);

    public static native int getRecentInvitees();


    public static native int getIMUserInfo(int userId);


    public static native boolean logoffIM();

    public static native int setIMUserInfo(int userId, String info);

    public static native int getConfInfo(String confId);

    /**
     * A separate entry point from getConfInfo: ConfManageService.getConfInfo calls this one, while
     * its getConferenceInfo calls getConfInfo.
     */
    public static native int getConfInfoApp(String confId);

    public static native int getConferenceCfg();


    public static native void setPresence(int presence);

    public static native void webGetIMServerList(int userId);

    public static native int etJoinConf(String confID, String ph1, String ph2);

    public static native int inviteAttendees(String json);

    /**
     * Unlike scheduleReservedConf, which takes its times as strings, this takes startTime as an
     * int.
     */
    public static native void scheduleImmediatelyConf(String topic, String password, int startTime, int timezoneID, int duration);

    public static native void scheduleReservedConf(String topic, String password, int confType, String startTime, String endTime,int downLeetime,int repeatType,int limitCount);

    /**
     * The only scheduling call that returns an int; the two other schedule methods are void.
     */
    public static native int scheduleImmediatelyConfEx(String topic, String password, int confType, boolean audoRecord, long startTime, int duration,
                                                       int limitCount, long endTime, String inviteeList, String emailList, String inviteeNames, int repeatType);
}
