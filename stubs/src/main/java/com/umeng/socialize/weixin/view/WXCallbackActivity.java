/*
 * Stand-in for the Umeng share SDK activity com.umeng.socialize.weixin.view.WXCallbackActivity
 * (not served by any registry), the base of the WeChat entry activity. The share answers it would
 * pass on never come here (no WeChat app), so a response only closes the activity.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WXCallbackActivity extends Activity {

    public void onResp(BaseResp resp) {
        finish();
    }
}
