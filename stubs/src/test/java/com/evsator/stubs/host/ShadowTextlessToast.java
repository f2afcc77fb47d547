/*
 * Stand-in for Android's Toast.makeText where Robolectric is the host: Android takes a null text
 * (the app then sets the text with setText), Robolectric's own shadow does not. Otherwise it is
 * Robolectric's ShadowToast.
 */
package com.evsator.stubs.host;

import android.content.Context;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

@Implements(Toast.class)
public class ShadowTextlessToast extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        return ShadowToast.makeText(context, text == null ? "" : text, duration);
    }
}
