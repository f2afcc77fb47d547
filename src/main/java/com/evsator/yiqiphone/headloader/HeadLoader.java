/*
 * Loads avatar and logo images into ImageViews through a shared Universal Image Loader instance,
 * turning a stored head path into a URL with CommunicateWithModel.spliceHeadPath. Callers go
 * through getInstance, which creates the single HeadLoader on first use. The ImageLoader itself is
 * fetched lazily on the first non-blank load. Each load builds rounded display options from a
 * dimension resource and prints, then swallows, any exception.
 */
package com.evsator.yiqiphone.headloader;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.evsator.yiqiphone.util.RoundedRectBitmapDisplayer2;
import com.prirozo.conference.http.CommunicateWithModel;
import com.prirozo.conference.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HeadLoader {
    private static HeadLoader instance;

    public static HeadLoader getInstance() {
        if (instance == null) {
            instance = new HeadLoader();
        }
        return instance;
    }

    protected ImageLoader imageLoader;

    protected HeadLoader() {
    }

    public String getHeadUrl(String headPath) {
        return CommunicateWithModel.spliceHeadPath(headPath);
    }

    /**
     * A blank or null path hides the view with GONE. Otherwise the view is made visible, and a new
     * HeadLoadListener paints the default background when the image arrives.
     */
    public void loadHead(Context context, ImageView iv, int iconSize, String headPath) {
        try {
            if (!StringUtil.isNullOrBlank(headPath)) {
                iv.setVisibility(View.VISIBLE);
                if (imageLoader == null) {
                    imageLoader = ImageLoader.getInstance();
                }
                DisplayImageOptions options = RoundedRectBitmapDisplayer2
                        .getDisplayHeadOptions(context.getResources().getDimensionPixelSize(iconSize));
                imageLoader.displayImage(CommunicateWithModel.spliceHeadPath(headPath),
                        iv, options, new HeadLoadListener());
            } else {
                iv.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the overload above, except the caller's listener decides how success and failure
     * restyle the view.
     */
    public void loadHead(Context context, ImageView iv, int iconSize, String headPath,
                         @NonNull HeadLoadListener listener) {
        try {
            if (!StringUtil.isNullOrBlank(headPath)) {
                iv.setVisibility(View.VISIBLE);
                if (imageLoader == null) {
                    imageLoader = ImageLoader.getInstance();
                }
                DisplayImageOptions options = RoundedRectBitmapDisplayer2
                        .getDisplayHeadOptions(context.getResources().getDimensionPixelSize(iconSize));
                imageLoader.displayImage(CommunicateWithModel.spliceHeadPath(headPath),
                        iv, options, listener);
            } else {
                iv.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadLogo(Context context, ImageView iv, int iconSize, String logoPath,
                         @NonNull HeadLoadListener listener) {
        try {
            // Unlike loadHead, a blank path leaves the view's visibility untouched, so whatever
            // the view showed before stays.
            if (!StringUtil.isNullOrBlank(logoPath)) {
                iv.setVisibility(View.VISIBLE);
                if (imageLoader == null) {
                    imageLoader = ImageLoader.getInstance();
                }
                DisplayImageOptions options = RoundedRectBitmapDisplayer2
                        .getDisplayHeadOptions(context.getResources().getDimensionPixelSize(iconSize));
                imageLoader.displayImage(CommunicateWithModel.spliceHeadPath(logoPath),
                        iv, options, listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
