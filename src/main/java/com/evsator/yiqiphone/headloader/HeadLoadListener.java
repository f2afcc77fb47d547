/*
 * Image-loading callback that styles the target view: a failed load hides it with INVISIBLE, which
 * keeps its layout space, and a completed load sets its background. Started and cancelled events
 * are ignored.
 */
package com.evsator.yiqiphone.headloader;

import android.graphics.Bitmap;
import android.view.View;

import com.evsator.yiqibase.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class HeadLoadListener implements ImageLoadingListener {

    /**
     * Background drawable for completed loads; zero, the default, or any non-positive value falls
     * back to bg_tv_contactlogo.
     */
    private int bgRes = 0;

    public HeadLoadListener() {
    }

    public HeadLoadListener(int bgRes) {
        this.bgRes = bgRes;
    }

    @Override
    public void onLoadingStarted(String str, View view) {
    }

    @Override
    public void onLoadingFailed(String str, View view, FailReason failReason) {
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onLoadingComplete(String str, View view, Bitmap bitmap) {
        if (view != null) {
            view.setBackgroundResource(bgRes > 0 ? bgRes : R.drawable.bg_tv_contactlogo);
        }
    }

    @Override
    public void onLoadingCancelled(String str, View view) {
    }
}
