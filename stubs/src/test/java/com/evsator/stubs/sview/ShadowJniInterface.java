/*
 * Stands in for the AR natives of the 3D viewer library ASViewBase (ht.svbase.ar.JniInterface) under
 * Robolectric: creating the native AR application gives a new handle. No AR session runs; the other
 * natives give Robolectric's defaults.
 */
package com.evsator.stubs.sview;

import android.content.res.AssetManager;

import ht.svbase.ar.JniInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(JniInterface.class)
public class ShadowJniInterface {

    private static long lastApplication;

    @Implementation
    protected static synchronized long createNativeApplication(AssetManager assetManager, int viewID, int type) {
        return ++lastApplication;
    }

    @Resetter
    public static synchronized void reset() {
        lastApplication = 0;
    }
}
