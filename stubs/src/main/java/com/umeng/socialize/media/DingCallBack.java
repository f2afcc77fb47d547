/*
 * Stand-in for the Umeng share SDK activity com.umeng.socialize.media.DingCallBack (not served by
 * any registry), the base of the DingTalk share callback activity. No DingTalk app is present to
 * deliver a result, so the activity has nothing to hand on and closes itself.
 */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class DingCallBack extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
