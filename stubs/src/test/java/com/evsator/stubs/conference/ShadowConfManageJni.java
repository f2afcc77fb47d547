/*
 * Stand-in for the conference-management part of the native library AndroidAdapter
 * (com.prirozo.conference.confmanage.jni.ConfManageJni). The app never builds its caller, so only
 * the library load is skipped, and the class can be loaded.
 */
package com.evsator.stubs.conference;

import com.prirozo.conference.confmanage.jni.ConfManageJni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ConfManageJni.class)
public class ShadowConfManageJni {

    @Implementation
    protected static void __staticInitializer__() {
    }
}
