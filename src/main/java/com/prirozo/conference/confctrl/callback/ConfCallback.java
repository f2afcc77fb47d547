/*
 * Declares the conference-control events a receiver must handle: join and leave results, roster,
 * role and privilege changes, recording, phone and H.323 invitations, raw data payloads,
 * audio/video control, locking, countdown and network state. ConfCallbackImpl implements every
 * method and passes most events on to ConferenceCommon or UserCommon.
 */
package com.prirozo.conference.confctrl.callback;

public interface ConfCallback {
    void onConferenceLeave(int leaveReason);

    void onJoinConference(int error);

    /**
     * Byte payloads arrive with a separate length value; ConfCallbackImpl decodes this data as
     * UTF-8 text.
     */
    void onSyncExternalCollaborate(int cmdType, byte[] data, int length);

    void onUserViewState(int viewState);

    void onRemoveUser(int uid, int leaveReason);

    /**
     * There are two roster overloads; ConfCallbackImpl routes the four-argument one into this one
     * with an empty phone string.
     */
    void onRosterUpdate(int focus, int uid, String userName, int role, String phone);

    void onRosterUpdate(int focus, int uid, String userName, int role);

    void onBeginRecordFailed(boolean isBegin);

    void onUserRole(int uid, int role);

    void onUpdateUserPriviledge(int privileType, boolean bHasPrivile);

    void onRecordNotify(boolean isBegin);

    void onInvitePhoneConfirm(String phone, Boolean bSuccess);

    void onCallAtt(boolean isCall, int uid, int rtt);

    void onTransparentRecvData(byte[] data, int length);

    void onRecordStateResponse(int uid, boolean isRecord);

    void onRecordStopRequest(long srcId, long dstPid);

    void onReciveInstantData(byte[] data, int length);

    void onFullMuteChange(int isMute);

    void onAVCtrlReqeust(int ctrlType, int event);

    void onAVCtrlResponse(int ctrlType, int event, boolean isOK);

    void onLockConference(boolean lock, int event);

    void onInviteH323Response(int responseType);

    void onInviteH323Response(int responseType, String phone, String name, String result);

    void onConfCountDownNotify(int isStartCountDown, int countDownTime, int event);

    void onConferenceSupportH323(boolean support, int flag);

    void onConferenceSupportH323(boolean support, int local, int sip, int videoex, int voice, int mcu);

    void onNetState(int cmd, int packetLoss, int delay);
}
