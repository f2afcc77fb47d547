/*
 * Stand-in for the conference-control part of the native library AndroidAdapter
 * (com.prirozo.conference.confctrl.jni.ConfCtrlJni): init, join and leave, roster, roles,
 * privileges, mute, lock, A/V control, recording and the data channels, answered by the room of
 * ConfRoom with the callbacks a conference server sends.
 */
package com.evsator.stubs.conference;

import com.prirozo.conference.callback.CallbackManager;
import com.prirozo.conference.confctrl.jni.ConfCtrlJni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Answers the app's conference-control calls from the shared ConfRoom singleton: many calls hold
 * the room's monitor while they change its members, roles, flags or stored collaboration data,
 * then notify members' callbacks through to, others or all. confInit stores the callback manager
 * in ConfRoom.client and confExit clears it, and the Robolectric resetter calls ConfRoom.reset
 * between tests.
 */
@Implements(ConfCtrlJni.class)
public class ShadowConfCtrlJni {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Resetter
    public static void reset() {
        ConfRoom.reset();
    }

    @Implementation
    protected static int confInit(CallbackManager callbackManager, byte[] buf, int bufLen) {
        ConfRoom.client = callbackManager;
        return 0;
    }

    @Implementation
    protected static int confExit(byte[] buf, int bufLen) {
        ConfRoom.client = null;
        return 0;
    }

    @Implementation
    protected static int joinConf(byte[] buf, int bufLen) {
        return ConfRoom.get().join(buf, bufLen);
    }

    @Implementation
    protected static int getSelfID() {
        return ConfRoom.get().selfUid;
    }

    @Implementation
    protected static boolean isFirstJoin() {
        return ConfRoom.get().firstJoin;
    }

    @Implementation
    protected static int leaveConf() {
        ConfRoom room = ConfRoom.get();
        room.remove(room.selfUid, 0);
        return 0;
    }

    @Implementation
    protected static int closeConference() {
        ConfRoom room = ConfRoom.get();
        synchronized (room) {
            if (room.self() == null) return -1;
            room.close(room.selfUid);
        }
        return 0;
    }

    @Implementation
    protected static int kickUser(int uid) {
        ConfRoom room = ConfRoom.get();
        synchronized (room) {
            if (room.members.get(uid) == null) return -1;
            room.remove(uid, ConfRoom.KICKED);
        }
        return 0;
    }

    @Implementation
    protected static void userRole2Host(int uid) {
        ConfRoom.get().setRole(uid, ConfRoom.HOST);
    }

    @Implementation
    protected static void userRole2Presentor(int uid) {
        ConfRoom.get().setRole(uid, ConfRoom.PRESENTER);
    }

    @Implementation
    protected static void userRole2Attendee(int uid) {
        ConfRoom.get().setRole(uid, ConfRoom.ATTENDEE);
    }

    /** The app passes (uid, privilege word). */
    @Implementation
    protected static void setUserPriviledge(int uid, int priviledge) {
        ConfRoom room = ConfRoom.get();
        synchronized (room) {
            ConfRoom.Member m = room.members.get(uid);
            if (m == null) return;
            m.privilegeWord = priviledge;
            room.sendPrivileges(m);
        }
    }

    @Implementation
    protected static int setUserName(int uid, byte[] buf, int bufLen) {
        ConfRoom room = ConfRoom.get();
        synchronized (room) {
            ConfRoom.Member m = room.members.get(uid);
            if (m == null) return -1;
            m.name = ConfRoom.utf16(buf, bufLen);
            room.all(cb -> cb.getConfCallback().onRosterUpdate(2, m.uid, m.name, m.role));
        }
        return 0;
    }

    @Implementation
    protected static void fullMute(int isMute) {
        ConfRoom room = ConfRoom.get();
        synchronized (room) {
            room.fullMute = isMute;
            room.all(cb -> cb.getConfCallback().onFullMuteChange(isMute));
        }
    }

    /** The app passes (type, target uid); the target is asked on behalf of the sender. */
    @Implementation
    protected static void avCtrlReqeust(int ctrlType, int ctrlCode) {
        ConfRoom room = ConfRoom.get();
        synchronized (room) {
            int from = room.selfUid;
            room.to(ctrlCode, cb -> cb.getConfCallback().onAVCtrlReqeust(ctrlType, from));
        }
    }

    /** The app passes (type, uid of the asking host, answer); the asker gets the answer. */
    @Implementation
    protected static void avCtrlResponse(int ctrlType, int ctrlCode, boolean isSuccess) {
        ConfRoom room = ConfRoom.get();
        synchronized (room) {
            int from = room.selfUid;
            room.to(ctrlCode, cb -> cb.getConfCallback().onAVCtrlResponse(ctrlType, from, isSuccess));
        }
    }

    @Implementation
    protected static void lockConference(boolean bLock) {
        ConfRoom room = ConfRoom.get();
        synchronized (room) {
            room.locked = bLock;
            room.all(cb -> cb.getConfCallback().onLockConference(bLock, 0));
        }
    }

    @Implementation
    protected static void transparentSendUserData(byte[] buf, int bufLen) {
        ConfRoom room = ConfRoom.get();
        byte[] data = ConfRoom.exact(buf, bufLen);
        synchronized (room) {
            room.others(room.selfUid, cb -> cb.getConfCallback().onTransparentRecvData(data, data.length));
        }
    }

    /** Component 19 (the shared sheet) is announced to the others as a view state. */
    @Implementation
    protected static void setCurrentComponent(int compoent) {
        ConfRoom room = ConfRoom.get();
        synchronized (room) {
            if (compoent == 19 && room.self() != null) {
                room.others(room.selfUid, cb -> cb.getConfCallback().onUserViewState(compoent));
            }
        }
    }

    @Implementation
    protected static void sendExternalCollaborate(int cmdType, byte[] buf, int bufLen) {
        ConfRoom room = ConfRoom.get();
        byte[] data = ConfRoom.exact(buf, bufLen);
        synchronized (room) {
            room.collaborate.put(cmdType, data);
            room.others(room.selfUid, cb -> cb.getConfCallback().onSyncExternalCollaborate(cmdType, data, data.length));
        }
    }

    @Implementation
    protected static void getExternalCollaborate(int cmdType) {
        ConfRoom room = ConfRoom.get();
        synchronized (room) {
            byte[] data = room.collaborate.get(cmdType);
            if (data != null) room.to(room.selfUid, cb -> cb.getConfCallback().onSyncExternalCollaborate(cmdType, data, data.length));
        }
    }

    /** The app passes (length, bytes). */
    @Implementation
    protected static void sendInstantData(int uid, byte[] content) {
        ConfRoom room = ConfRoom.get();
        byte[] data = ConfRoom.exact(content, uid);
        synchronized (room) {
            room.others(room.selfUid, cb -> cb.getConfCallback().onReciveInstantData(data, data.length));
        }
    }

    @Implementation
    protected static boolean IsSupportCloudRecord() {
        return true;
    }

    @Implementation
    protected static void beginCloudRecord(byte[] buf, int bufLen, int sellerUid, int watcherUid, int isSendEmail, int language) {
        ConfRoom room = ConfRoom.get();
        synchronized (room) {
            if (room.self() == null) return;
            room.recording = true;
            room.all(cb -> cb.getConfCallback().onRecordStateResponse(0, true));
        }
    }

    @Implementation
    protected static void stopCloudRecord() {
        ConfRoom room = ConfRoom.get();
        synchronized (room) {
            if (room.self() == null) return;
            room.recording = false;
            room.all(cb -> cb.getConfCallback().onRecordStateResponse(0, false));
        }
    }
}
