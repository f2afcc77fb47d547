/*
 * Stand-in for the video engine of the native library AndroidAdapter
 * (com.prirozo.conference.video.jni.VideoJni): the video channels of the room of ConfRoom, with
 * the channel callbacks a conference server sends. Frames go only to other members watching the
 * channel.
 */
package com.evsator.stubs.conference;

import com.prirozo.conference.video.jni.VideoJni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(VideoJni.class)
public class ShadowVideoJni {

    @Implementation
    protected static void __staticInitializer__() {
    }

    /** The camera of the app's user becomes a channel of the room. */
    @Implementation
    protected static void createLocalChannel() {
        ConfRoom room = ConfRoom.get();
        synchronized (room) {
            ConfRoom.Member m = room.self();
            if (m == null || m.videoChannel > 0) return;
            m.videoChannel = room.newChannel();
            room.all(cb -> cb.getVideoCallback().onDeviceUpdate(m.uid, m.videoChannel, false));
        }
    }

    @Implementation
    protected static void removeLocalChannel(int nChnID) {
        ConfRoom room = ConfRoom.get();
        synchronized (room) {
            ConfRoom.Member m = room.self();
            if (m == null || m.videoChannel != nChnID) return;
            m.videoChannel = 0;
            if (room.synced.remove(nChnID)) room.all(cb -> cb.getVideoCallback().onVideoClose(nChnID));
            room.all(cb -> cb.getVideoCallback().onDeviceUpdate(m.uid, nChnID, true));
        }
    }

    /** A synced channel is shown to everyone; unsyncing closes it for everyone. */
    @Implementation
    protected static void setVideoSync(int channelID, boolean bVideoSync) {
        ConfRoom room = ConfRoom.get();
        synchronized (room) {
            ConfRoom.Member owner = room.byChannel(channelID);
            if (owner == null) return;
            if (bVideoSync && room.synced.add(channelID)) {
                room.all(cb -> cb.getVideoCallback().onNewVideo(owner.uid, channelID));
            } else if (!bVideoSync && room.synced.remove(channelID)) {
                room.all(cb -> cb.getVideoCallback().onVideoClose(channelID));
            }
        }
    }

    /** The app's user receives a channel of the room (the decoder gets its frames) until closeVideo. */
    @Implementation
    protected static void openVideo(int channelId) {
        ConfRoom room = ConfRoom.get();
        synchronized (room) {
            if (room.byChannel(channelId) != null) room.opened.add(channelId);
        }
    }

    @Implementation
    protected static void closeVideo(int channelId) {
        ConfRoom room = ConfRoom.get();
        synchronized (room) {
            room.opened.remove(channelId);
        }
    }

    @Implementation
    protected static void setVideoSyncAll(boolean setting) {
        ConfRoom room = ConfRoom.get();
        synchronized (room) {
            for (ConfRoom.Member m : room.members.values()) {
                if (m.videoChannel > 0) setVideoSync(m.videoChannel, setting);
            }
        }
    }

    @Implementation
    protected static void openMyVideo() {
        myVideo(true);
    }

    @Implementation
    protected static void closeMyVideo() {
        myVideo(false);
    }

    private static void myVideo(boolean open) {
        ConfRoom room = ConfRoom.get();
        synchronized (room) {
            ConfRoom.Member m = room.self();
            if (m == null || m.videoOpen == open) return;
            m.videoOpen = open;
            room.to(room.selfUid, cb -> cb.getVideoCallback().onOpenVideo(open));
        }
    }

    @Implementation
    protected static void setLiveVideo(int chid, boolean bEnable) {
        ConfRoom room = ConfRoom.get();
        synchronized (room) {
            if (room.byChannel(chid) != null) room.all(cb -> cb.getVideoCallback().onChannelLiveUpdate(chid, bEnable));
        }
    }
}
