/*
 * Full-screen dialog that shows the user service agreement (type 1) or the privacy policy (type 2)
 * in a WebView loaded from the current site. The page address is the site URL from
 * CommunicateWithModel plus a fixed path. Caching is off, so the page is fetched again every time
 * the dialog opens. Open it with showTcp(), which stretches the window over the whole screen; the
 * back icon closes it.
 */
package com.evsator.yiqiphone.activity.preconf.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.evsator.yiqibase.R;
import com.prirozo.conference.http.CommunicateWithModel;

public class TcpDialog extends AlertDialog implements View.OnClickListener {
    /**
     * Any value other than 1 or 2 keeps the layout's title and loads no page.
     */
    private int type = 0;

    public TcpDialog(Context context, int type) {
        super(context, R.style.style_dialog_full);
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_dialog_tcp);
        setCanceledOnTouchOutside(false); // 点击Dialog外部不关闭

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);

        WebView wv = (WebView) findViewById(R.id.wv);
        wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        if (type == 1) {
            tvTitle.setText(R.string.agreement_7);
            // getCurSiteInfo() must already return site info at this point, because its URL is
            // read when the dialog is created.
            wv.loadUrl(CommunicateWithModel.getCurSiteInfo().getSiteUrl() + "/download/tools/license_user_service.html?yiqi");
        } else if (type == 2) {
            tvTitle.setText(R.string.agreement_8);
            wv.loadUrl(CommunicateWithModel.getCurSiteInfo().getSiteUrl() + "/download/tools/license_user_privacy.html?yiqi");
        }
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            cancel();
        }
    }

    public void showTcp() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM); // 显示在底部
        super.show();

        WindowManager.LayoutParams attrs = window.getAttributes();
        // MATCH_PARENT in both directions, set after the window exists, makes the dialog cover the
        // screen.
        attrs.width = WindowManager.LayoutParams.MATCH_PARENT;
        attrs.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attrs);
    }

}
