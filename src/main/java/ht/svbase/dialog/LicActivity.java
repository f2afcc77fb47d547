/*
 * Shows a bundled license page in a WebView and hands its scripts an object named SVLPLayer, whose
 * getLicInfo2JS returns LicenseManager.getLicInfo(). onCreate calls initUI first, which wires the
 * back button and configures the WebView, and only then loads the URL. This order means the bridge
 * is registered before the page runs.
 */
package ht.svbase.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ht.svbase.base.LicenseManager;
import ht.svbase.util.UIHelper;

import java.util.HashMap;

public class LicActivity extends Activity {

	private WebView webView;
	private String mUrl;

	private HashMap<String, String> mTempData = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(UIHelper.getLayoutID("activity_lic"));
		initUI();
		mUrl = "file:///android_asset/license.html";
		// mUrl was just set to a constant, so this check always passes here.
		if(UIHelper.notNull(mUrl)){
			webView.loadUrl(mUrl);
		}
	}

	@SuppressLint("JavascriptInterface")
	private void initUI() {
		View lic_iv_back = findViewById(UIHelper.getID("lic_iv_back"));
		lic_iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		webView = (WebView) findViewById(UIHelper.getID("id_licWeb"));
		WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setDefaultTextEncodingName("UTF-8");
		// With LOAD_NO_CACHE, each opening fetches the page again.
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);

		// Exposes license info to the license page's scripts
		Object obj = this.getObj();
		this.webView.addJavascriptInterface(obj, "SVLPLayer");
		// A plain WebViewClient keeps link navigation inside this WebView rather than handing it
		// to another app.
		webView.setWebViewClient(new WebViewClient());
	}
	
	public Object getObj() {
		return new Object () {
			@JavascriptInterface
			public String getLicInfo2JS() {
				return  LicenseManager.getLicInfo();
			}
			
		};
	}

}
