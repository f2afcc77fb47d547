/*
 * Stand-in for the native part of libVLC's MediaPlayer, which has no engine on the JVM where
 * Robolectric hosts the app (see ShadowLibVLC): a plain player that decodes and draws nothing. Playing
 * opens the media's file (a file that can't be opened is reported as the player reports it: the
 * EncounteredError event and the Error state), takes its length from the file's header where it gives
 * one (an MP4's movie header, 'mvhd' in 'moov'), and from then on runs its time on the app's clock (the
 * main looper), reporting it as the engine does; it pauses, seeks (setTime), stops and reaches the end.
 * Its events go the way of the engine's events: through the object's own dispatcher.
 */
package com.evsator.stubs.vlc;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;

@Implements(MediaPlayer.class)
public class ShadowVlcMediaPlayer {

    /** How often the engine reports its time while playing, in ms. */
    private static final long TICK = 250;

    @RealObject
    private MediaPlayer realPlayer;
    private final Handler clock = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private String path;
    /** The media is open (libVLC's input): from play until stop or another media. */
    private boolean opened;
    private int state = Media.State.NothingSpecial;
    /** Length in ms (0: unknown); the time at startedAt (the clock's time when playing last began). */
    private long length, time, startedAt;

    @Implementation
    protected void nativeSetMedia(Media media) {
        close(Media.State.NothingSpecial);
        path = media == null ? null : media.getUri().getPath();
        dispatch(MediaPlayer.Event.MediaChanged, 0, 0f);
    }

    @Implementation
    protected void nativePlay() {
        if (!opened) {
            dispatch(MediaPlayer.Event.Opening, 0, 0f);
            try (RandomAccessFile file = new RandomAccessFile(String.valueOf(path), "r")) {
                length = headerLength(file);
            } catch (IOException e) {
                state = Media.State.Error;
                dispatch(MediaPlayer.Event.EncounteredError, 0, 0f);
                return;
            }
            opened = true;
            time = 0;
            state = Media.State.Paused;
            if (length > 0) {
                dispatch(MediaPlayer.Event.LengthChanged, length, 0f);
            }
            dispatch(MediaPlayer.Event.SeekableChanged, 1, 0f);
            dispatch(MediaPlayer.Event.PausableChanged, 1, 0f);
        }
        if (state == Media.State.Paused) {
            state = Media.State.Playing;
            startedAt = SystemClock.uptimeMillis();
            dispatch(MediaPlayer.Event.Playing, 0, 0f);
            clock.postDelayed(tick, TICK);
        }
    }

    @Implementation
    protected void pause() {
        if (state == Media.State.Playing) {
            time = getTime();
            state = Media.State.Paused;
            clock.removeCallbacks(tick);
            dispatch(MediaPlayer.Event.Paused, 0, 0f);
        }
    }

    @Implementation
    protected void nativeStop() {
        if (opened) {
            close(Media.State.Stopped);
            dispatch(MediaPlayer.Event.Stopped, 0, 0f);
        }
    }

    @Implementation
    protected void nativeRelease() {
        close(Media.State.NothingSpecial);
    }

    @Implementation
    protected long setTime(long to) {
        if (opened && state != Media.State.Ended) {
            time = Math.max(0, length > 0 ? Math.min(to, length) : to);
            startedAt = SystemClock.uptimeMillis();
            dispatch(MediaPlayer.Event.TimeChanged, time, 0f);
        }
        return time;
    }

    @Implementation
    protected long getTime() {
        if (!opened) {
            return -1;
        }
        long now = state == Media.State.Playing ? time + SystemClock.uptimeMillis() - startedAt : time;
        return length > 0 ? Math.min(now, length) : now;
    }

    @Implementation
    protected long getLength() {
        return opened ? length : -1;
    }

    @Implementation
    protected boolean isPlaying() {
        return state == Media.State.Playing;
    }

    @Implementation
    protected boolean isSeekable() {
        return opened;
    }

    @Implementation
    protected int getPlayerState() {
        return state;
    }

    private void tick() {
        long now = getTime();
        if (length > 0 && now >= length) {
            time = length;
            state = Media.State.Ended;
            dispatch(MediaPlayer.Event.EndReached, 0, 0f);
            return;
        }
        dispatch(MediaPlayer.Event.TimeChanged, now, 0f);
        if (length > 0) {
            dispatch(MediaPlayer.Event.PositionChanged, 0, (float) now / length);
        }
        clock.postDelayed(tick, TICK);
    }

    private void close(int newState) {
        clock.removeCallbacks(tick);
        opened = false;
        state = newState;
    }

    /** The length in ms that an MP4's movie header ('mvhd' in 'moov') gives, else 0. */
    private static long headerLength(RandomAccessFile f) throws IOException {
        long end = f.length();
        for (long at = 0; at + 8 <= end; ) {
            f.seek(at);
            long size = f.readInt() & 0xffffffffL;
            int type = f.readInt();
            if (type == 0x6d6f6f76) { // moov: its boxes follow
                end = Math.min(end, at + size);
                at += 8;
            } else if (type == 0x6d766864) { // mvhd: version, flags, times, time scale, duration
                int version = f.readUnsignedByte();
                f.skipBytes(version == 1 ? 19 : 11);
                long scale = f.readInt() & 0xffffffffL;
                long duration = version == 1 ? f.readLong() : f.readInt() & 0xffffffffL;
                return scale == 0 ? 0 : duration * 1000 / scale;
            } else {
                if (size == 1) {
                    size = f.readLong();
                }
                if (size < 8) {
                    return 0;
                }
                at += size;
            }
        }
        return 0;
    }

    private void dispatch(int event, long arg1, float argf1) {
        try {
            Method dispatch = realPlayer.getClass().getSuperclass().getDeclaredMethod("dispatchEventFromNative",
                    int.class, long.class, long.class, float.class);
            dispatch.setAccessible(true);
            dispatch.invoke(realPlayer, event, arg1, 0L, argf1);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
