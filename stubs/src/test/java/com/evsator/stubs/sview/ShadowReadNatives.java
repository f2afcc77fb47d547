/*
 * Stands in for the reader natives of the 3D viewer library ASViewBase (ht.svbase.natives.ReadNatives)
 * under Robolectric: each view's callback manager is registered, and cancelling a view's read ends
 * it with code 201 (read cancelled) on that manager, as SView.cancelOpen waits for. No file is read
 * here (an open stops at the licence check before it reads); the other natives give Robolectric's
 * defaults.
 */
package com.evsator.stubs.sview;

import ht.svbase.SCallBackManager;
import ht.svbase.natives.ReadNatives;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.HashMap;
import java.util.Map;

@Implements(ReadNatives.class)
public class ShadowReadNatives {

    // read ends with this code when cancelled
    private static final int READ_CANCELLED = 201;

    private static final Map<Integer, SCallBackManager> managers = new HashMap<>();

    @Implementation
    protected static synchronized boolean nativeInitNativeSCBManager(SCallBackManager scbm, int readerId) {
        managers.put(readerId, scbm);
        return true;
    }

    @Implementation
    protected static void nativeCancelReadOpen(int readerId) {
        SCallBackManager scbm;
        synchronized (ShadowReadNatives.class) {
            scbm = managers.get(readerId);
        }
        if (scbm != null) {
            scbm.viewReadEndCB(READ_CANCELLED);
        }
    }

    @Resetter
    public static synchronized void reset() {
        managers.clear();
    }
}
