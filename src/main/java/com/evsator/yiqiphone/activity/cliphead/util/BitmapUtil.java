/*
 * Bitmap helper of the avatar crop.
 */
package com.evsator.yiqiphone.activity.cliphead.util;

import android.graphics.Bitmap;

/**
 * Scales a bitmap so that its longer side equals the given length, keeping the aspect ratio; this
 * can make the image smaller or larger.
 */
public class BitmapUtil {

    /**
     * 等比缩放，使图片的长边为 size
     *
     * @return 缩放后的图片；bitmap 为空时返回 null
     */
    public static Bitmap zoomRect(Bitmap bitmap, int size) {
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return null;
        }
        // For example, 4000x3000 with size 1000 gives a scale of 0.25 and a 1000x750 result. The
        // max(1, …) keeps a very thin side from rounding down to 0.
        float scale = (float) size / Math.max(bitmap.getWidth(), bitmap.getHeight());
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }
}
