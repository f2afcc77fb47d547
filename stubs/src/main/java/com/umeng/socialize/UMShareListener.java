/*
 * Stand-in for the Umeng share SDK interface com.umeng.socialize.UMShareListener (not served by
 * any registry): the outcome callbacks of a ShareAction.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {

    void onStart(SHARE_MEDIA media);

    void onResult(SHARE_MEDIA media);

    void onError(SHARE_MEDIA media, Throwable t);

    void onCancel(SHARE_MEDIA media);
}
