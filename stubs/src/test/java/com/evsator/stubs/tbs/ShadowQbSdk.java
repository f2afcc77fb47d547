/*
 * Stand-in for the X5 core of Tencent's browser service (TBS), which a phone gets through the SDK
 * (QbSdk) and which the JVM where Robolectric hosts the app lacks. Its initialisation ends as on a
 * phone that has the core: on the main thread, the core is ready and then its views, as X5.
 */
package com.evsator.stubs.tbs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.smtt.sdk.QbSdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(QbSdk.class)
public class ShadowQbSdk {

    @Implementation
    protected static void initX5Environment(Context context, QbSdk.PreInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(true);
        });
    }
}
