/*
 * Stand-in for the native part of libVLC's MediaPlayer, which has no engine on the JVM where
 * Robolectric hosts the app (see ShadowLibVLC). Playing reports to the listener what the player
 * reports when it cannot play the media: the EncounteredError event, and the Error state from then
 * on. The other native calls do nothing.
 */
package com.evsator.stubs.vlc;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.videolan.libvlc.MediaPlayer;

import java.lang.reflect.Method;

@Implements(MediaPlayer.class)
public class ShadowVlcMediaPlayer {

    // libvlc_state_t: Error
    private static final int STATE_ERROR = 7;

    @RealObject
    private MediaPlayer realPlayer;
    private int state;

    @Implementation
    protected void nativePlay() {
        state = STATE_ERROR;
        try {
            // the event goes the way of the engine's events: through the object's own dispatcher
            Method dispatch = realPlayer.getClass().getSuperclass().getDeclaredMethod("dispatchEventFromNative",
                    int.class, long.class, long.class, float.class);
            dispatch.setAccessible(true);
            dispatch.invoke(realPlayer, MediaPlayer.Event.EncounteredError, 0L, 0L, 0f);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected int getPlayerState() {
        return state;
    }
}
