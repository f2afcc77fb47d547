/*
 * Stand-in for the native part of libVLC's Media, which has no engine on the JVM where Robolectric
 * hosts the app (see ShadowLibVLC). A media made from a local path keeps its location (MRL) as
 * file:// and the path, which is what the engine would hand back; the other native calls do
 * nothing.
 */
package com.evsator.stubs.vlc;

import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;

import java.io.File;

@Implements(Media.class)
public class ShadowVlcMedia {

    private String mrl;

    @Implementation
    protected void nativeNewFromPath(LibVLC libVLC, String path) {
        mrl = Uri.fromFile(new File(path)).toString();
    }

    @Implementation
    protected String nativeGetMrl() {
        return mrl;
    }
}
