/*
 * Stand-in for the native part of libVLC's LibVLC (libvlcjni), which cannot be loaded on the JVM
 * where Robolectric hosts the app. Loading the libraries fails as it fails on a device without the
 * engine and is reported as the package reports it (its log line); the package then ends the
 * process, which here would end the host, so this stand-in leaves that step out. The native calls
 * of the instance have no engine behind them and do nothing.
 */
package com.evsator.stubs.vlc;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.videolan.libvlc.LibVLC;

import java.util.ArrayList;

@Implements(LibVLC.class)
public class ShadowLibVLC {

    @Implementation
    protected static void loadLibraries() {
        try {
            System.loadLibrary("vlcjni");
        } catch (UnsatisfiedLinkError ule) {
            Log.e("VLC/LibVLC", "Can't load vlcjni library: " + ule);
        }
    }

    @Implementation
    protected void nativeNew(String[] options, String homePath) {
    }

    @Implementation
    protected void nativeRelease() {
    }
}
