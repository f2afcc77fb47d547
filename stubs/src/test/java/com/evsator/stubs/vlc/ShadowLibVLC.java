/*
 * Stand-in for the native part of libVLC's LibVLC (libvlcjni), which cannot be loaded on the JVM
 * where Robolectric hosts the app. The engine here is the stand-ins of this package (a player that
 * draws nothing, ShadowVlcMediaPlayer), so there is no library to load; the native calls of the
 * instance have nothing to set up or free.
 */
package com.evsator.stubs.vlc;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.videolan.libvlc.LibVLC;

import java.util.ArrayList;

@Implements(LibVLC.class)
public class ShadowLibVLC {

    @Implementation
    protected static void loadLibraries() {
    }

    @Implementation
    protected void nativeNew(String[] options, String homePath) {
    }

    @Implementation
    protected void nativeRelease() {
    }
}
