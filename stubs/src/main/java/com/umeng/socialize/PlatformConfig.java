/*
 * Stand-in for the Umeng share SDK class com.umeng.socialize.PlatformConfig (not served by any
 * registry). It keeps the app ids set at start-up so that getPlatform can hand them back.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

public class PlatformConfig {

    private static final Map<SHARE_MEDIA, Platform> platforms = new EnumMap<>(SHARE_MEDIA.class);

    public static class Platform {
        private final String appid;

        Platform(String appid) {
            this.appid = appid;
        }

        public String getAppid() {
            return appid;
        }
    }

    public static void setWeixin(String appId, String appSecret) {
        platforms.put(SHARE_MEDIA.WEIXIN, new Platform(appId));
    }

    public static void setDing(String appId) {
        platforms.put(SHARE_MEDIA.DINGTALK, new Platform(appId));
    }

    /**
     * A platform that was never configured comes back with a null app id.
     */
    public static Platform getPlatform(SHARE_MEDIA media) {
        Platform platform = platforms.get(media);
        return platform != null ? platform : new Platform(null);
    }
}
