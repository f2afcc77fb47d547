/*
 * Stand-in for the system's screen-capture consent dialog, which the app opens with
 * MediaProjectionManager.createScreenCaptureIntent: the result data that its "Start now" hands back
 * with RESULT_OK, an intent holding the system's media-projection token. The token plays the
 * system's side of the projection: the app's MediaProjection starts it, and when the app stops it,
 * the projection's callback is told that it stopped, as the system does.
 */
package com.evsator.stubs.host;

import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;

import java.lang.reflect.Proxy;

public class ScreenCapture {

    /** The consent's result data. */
    public static Intent startNow() {
        Binder token = new Binder();
        IMediaProjectionCallback[] callback = new IMediaProjectionCallback[1];
        IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[] {IMediaProjection.class}, (p, m, args) -> {
                    switch (m.getName()) {
                        case "asBinder":
                            return token;
                        case "start":
                        case "registerCallback":
                            callback[0] = (IMediaProjectionCallback) args[0];
                            return null;
                        case "stop":
                            if (callback[0] != null) callback[0].onStop();
                            return null;
                        case "canProjectVideo":
                        case "isValid":
                            return true;
                        case "applyVirtualDisplayFlags":
                            return args[0];
                        default:
                            return m.getReturnType() == boolean.class ? false : m.getReturnType() == int.class ? 0 : null;
                    }
                });
        token.attachInterface(projection, IMediaProjection.Stub.DESCRIPTOR);
        return new Intent().putExtra(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, token);
    }
}
