/*
 * Stands in for the view natives of the 3D viewer library ASViewBase (ht.svbase.natives.ViewNatives)
 * under Robolectric: a new view gets a handle, and each live view keeps the camera state that is set
 * and read back as JSON. No scene is rendered; the other natives give Robolectric's defaults.
 */
package com.evsator.stubs.sview;

import ht.svbase.natives.ViewNatives;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.HashMap;
import java.util.Map;

@Implements(ViewNatives.class)
public class ShadowViewNatives {

    // camera of a new view: at the origin, not rotated, zoom 1
    private static final String HOME_CAMERA = "{\"PosX\":0,\"PosY\":0,\"PosZ\":0,\"RotW\":1,\"RotX\":0,\"RotY\":0,\"RotZ\":0,\"Zoom\":1}";

    // live views by handle, with their camera states
    private static final Map<Integer, String> cameras = new HashMap<>();
    private static int lastView;

    @Implementation
    protected static synchronized int nativeCreateNewView(int srcviewId) {
        cameras.put(++lastView, HOME_CAMERA);
        return lastView;
    }

    @Implementation
    protected static synchronized void nativeViewDestory(int viewId) {
        cameras.remove(viewId);
    }

    @Implementation
    protected static synchronized String nativeGetCameraStates(int viewId) {
        return cameras.get(viewId);
    }

    @Implementation
    protected static synchronized boolean nativeSetCameraStates(String para, int viewId) {
        if (!cameras.containsKey(viewId)) {
            return false;
        }
        cameras.put(viewId, para);
        return true;
    }

    @Resetter
    public static synchronized void reset() {
        cameras.clear();
        lastView = 0;
    }
}
