/*
 * Universal-Image-Loader display options for pictures drawn with rounded corners: logos and
 * feedback pictures with a given corner radius, and head portraits as circles of the given size.
 * Pictures are cached in memory and on disk.
 */
package com.evsator.yiqiphone.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class RoundedRectBitmapDisplayer2 {

    public static DisplayImageOptions getDisplayImageOptions(int cornerRadius) {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(cornerRadius))
                .build();
    }

    public static DisplayImageOptions getDisplayHeadOptions(int size) {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(size / 2))
                .build();
    }
}
