/*
 * Stand-in for the Umeng share SDK enum com.umeng.socialize.bean.SHARE_MEDIA (not served by any
 * registry): the two share targets the app uses.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    DINGTALK
}
