/*
 * Stand-in for the audio engine of the native library AndroidAdapter
 * (com.prirozo.conference.audio.jni.AudioJni): the engine's state of the app's user in the room of
 * ConfRoom, with the device and mic callbacks a conference server sends.
 */
package com.evsator.stubs.conference;

import android.content.Context;
import android.content.pm.PackageManager;

import com.prirozo.conference.audio.jni.AudioJni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AudioJni.class)
public class ShadowAudioJni {

    @Implementation
    protected static void __staticInitializer__() {
    }

    /** The engine finds a microphone when the device has one. */
    @Implementation
    protected static int createVoe(Context context) {
        ConfRoom room = ConfRoom.get();
        synchronized (room) {
            ConfRoom.voeCreated = true;
            ConfRoom.micPresent = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
            ConfRoom.Member m = room.self();
            if (m != null) {
                m.hasMic = ConfRoom.micPresent;
                room.audioEnrolled();
            }
        }
        return 0;
    }

    @Implementation
    protected static int destroyVoe() {
        ConfRoom room = ConfRoom.get();
        synchronized (room) {
            ConfRoom.voeCreated = false;
            ConfRoom.Member m = room.self();
            if (m != null && (m.hasMic || m.audioOpen)) {
                m.hasMic = m.audioOpen = false;
                room.all(cb -> cb.getAudioCallback().onUpdateDeviceStatus(m.uid, false, false));
            }
        }
        return 0;
    }

    @Implementation
    protected static int startSend() {
        return send(true);
    }

    @Implementation
    protected static int stopSend() {
        return send(false);
    }

    private static int send(boolean open) {
        ConfRoom room = ConfRoom.get();
        synchronized (room) {
            ConfRoom.Member m = room.self();
            if (m == null || !ConfRoom.voeCreated || (open && (!m.hasMic || !ConfRoom.micEnabled))) return -1;
            m.audioOpen = open;
            // the engine confirms the sender's own state, the others see the device change
            room.to(m.uid, cb -> cb.getAudioCallback().onOpenAudioConfirm(open));
            room.all(cb -> cb.getAudioCallback().onUpdateDeviceStatus(m.uid, m.hasMic, open));
        }
        return 0;
    }

    /** Opens the mic of a member: the member's engine is told to send. */
    @Implementation
    protected static int openAudio(int userId) {
        return target(userId, true);
    }

    @Implementation
    protected static int closeAudio(int userId) {
        return target(userId, false);
    }

    private static int target(int userId, boolean open) {
        ConfRoom room = ConfRoom.get();
        synchronized (room) {
            if (room.members.get(userId) == null) return -1;
            room.to(userId, cb -> cb.getAudioCallback().onOpenAudioConfirm(open));
        }
        return 0;
    }

    /** Whether the engine may send from the microphone. */
    @Implementation
    protected static void enableMicrophone(boolean value) {
        ConfRoom.micEnabled = value;
    }
}
