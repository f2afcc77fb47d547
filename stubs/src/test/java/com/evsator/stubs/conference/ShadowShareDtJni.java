/*
 * Stand-in for the desktop-share part of the native library AndroidAdapter
 * (com.prirozo.conference.shareDt.jni.ShareDtJni): one member of the room of ConfRoom shares its
 * screen at a time; the sharer gets the start result, and the watching members get the share's
 * start with its channel open, size, frames and stop, as a conference server sends them.
 */
package com.evsator.stubs.conference;

import com.prirozo.conference.shareDt.jni.ShareDtJni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ShareDtJni.class)
public class ShadowShareDtJni {

    @Implementation
    protected static void __staticInitializer__() {
    }

    /** The result comes back as onAsSharefailure(2, error): 0 started, 1 someone else is sharing. */
    @Implementation
    protected static int startDesktopShare(int width, int height) {
        ConfRoom room = ConfRoom.get();
        synchronized (room) {
            ConfRoom.Member m = room.self();
            if (m == null) return -1;
            int error = room.sharerUid != 0 && room.sharerUid != m.uid ? 1 : 0;
            if (error == 0) room.startShare(m.uid, width, height);
            room.to(m.uid, cb -> cb.getShareDtCallback().onAsSharefailure(2, error));
            return 0;
        }
    }

    @Implementation
    protected static int stopDesktopShare() {
        ConfRoom room = ConfRoom.get();
        synchronized (room) {
            if (room.sharerUid == 0 || room.sharerUid != room.selfUid) return -1;
            room.stopShare();
            return 0;
        }
    }

    @Implementation
    protected static void setScreenInfo(int screenWidth, int screenHeight, int screenDpi) {
        ConfRoom room = ConfRoom.get();
        synchronized (room) {
            if (room.sharerUid != room.selfUid || room.sharerUid == 0) return;
            room.shareWidth = screenWidth;
            room.shareHeight = screenHeight;
            for (ConfRoom.Member m : room.members.values()) {
                if (m.receivesShare && m.uid != room.sharerUid) {
                    room.to(m.uid, cb -> cb.getShareDtCallback().onInitialize_Browser(screenWidth, screenHeight));
                }
            }
        }
    }

    @Implementation
    protected static void sendScreenData(int type, int screenWidth, int screenHeight, byte[] screenData, int length, boolean isKeyFrame, boolean isLastData) {
        ConfRoom room = ConfRoom.get();
        byte[] frame = ConfRoom.exact(screenData, length);
        synchronized (room) {
            if (room.sharerUid != room.selfUid || room.sharerUid == 0) return;
            for (ConfRoom.Member m : room.members.values()) {
                if (m.receivesShare && m.uid != room.sharerUid) {
                    room.to(m.uid, cb -> cb.getShareDtCallback().onRecieveData_Browser(frame, frame.length, 1));
                }
            }
        }
    }

    /** A watcher joins a running share: it gets the size, and the sharer is asked for a key frame. */
    @Implementation
    protected static int setIsReceive(boolean isTrue) {
        ConfRoom room = ConfRoom.get();
        synchronized (room) {
            ConfRoom.Member m = room.self();
            if (m == null) return -1;
            m.receivesShare = isTrue;
            if (isTrue && room.sharerUid != 0 && room.sharerUid != m.uid) {
                int w = room.shareWidth, h = room.shareHeight;
                room.to(m.uid, cb -> cb.getShareDtCallback().onInitialize_Browser(w, h));
                room.to(m.uid, cb -> cb.getShareDtCallback().onAsChannelStateChange(1));
                room.to(room.sharerUid, cb -> cb.getShareDtCallback().onForceKeyFrame());
            }
            return 0;
        }
    }

    @Implementation
    protected static void forceKeyFrame() {
        ConfRoom room = ConfRoom.get();
        synchronized (room) {
            if (room.sharerUid != 0 && room.sharerUid != room.selfUid) {
                room.to(room.sharerUid, cb -> cb.getShareDtCallback().onForceKeyFrame());
            }
        }
    }
}
