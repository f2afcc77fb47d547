/*
 * Stand-in for the Umeng share SDK class com.umeng.socialize.ShareAction (not served by any
 * registry). The share targets (WeChat, DingTalk) are never installed where this stand-in runs, so
 * share() answers as the SDK does for a missing target app: onError to the listener, with the
 * error code 2008 in the message, which the app's listener checks for.
 */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMWeb web;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        if (listener != null) {
            listener.onError(platform, new Throwable("2008 " + platform + " is not installed"));
        }
    }
}
