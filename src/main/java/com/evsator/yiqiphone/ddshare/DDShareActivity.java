/*
 * Reuses Umeng DingCallBack behaviour unchanged, adding no members.
 */
package com.evsator.yiqiphone.ddshare;

import com.umeng.socialize.media.DingCallBack;

public class DDShareActivity extends DingCallBack {
}
