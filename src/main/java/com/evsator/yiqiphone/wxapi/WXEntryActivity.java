/*
 * Subclasses WXEntryBaseActivity and supplies only the fixed string returned by getWXAppId.
 */
package com.evsator.yiqiphone.wxapi;

import com.evsator.yiqiphone.activity.share.wxentry.WXEntryBaseActivity;

public class WXEntryActivity extends WXEntryBaseActivity {

    @Override
    protected String getWXAppId() {
        return "YOUR_WX_APP_ID";
    }

}
