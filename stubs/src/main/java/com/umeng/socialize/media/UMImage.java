/*
 * Stand-in for the Umeng share SDK class com.umeng.socialize.media.UMImage (not served by any
 * registry): a share thumbnail given as a drawable resource.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final Context context;
    private final int resId;

    public UMImage(Context context, int resId) {
        this.context = context;
        this.resId = resId;
    }
}
