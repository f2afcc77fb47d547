/*
 * Shows an about screen whose WebView loads a bundled HTML page with JavaScript on. An anonymous
 * object is bridged into that page as SVLPlayer_GetVersion, so the page's scripts can read library
 * versions and show native messages. Tapping the license label opens LicActivity, and the back
 * area closes this screen. initialize runs once from onCreate after setContentView, because every
 * view lookup needs the inflated layout.
 */
package ht.svbase.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import ht.svbase.R;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;

public class AboutActivity extends Activity {
	private TextView tv_lic;
	private WebView webView;
	private String aboutPath = "file:///android_asset/about.html";
	WebSettings ws;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(UIHelper.getLayoutID("sview_dialog_about"));
		this.initialize();
	}
	
	@SuppressLint("JavascriptInterface")
	protected void initialize() {
		this.tv_lic = (TextView)this.findViewById(UIHelper.getID("tv_lic"));
		// The label is forced visible whatever the layout declares, so the path to the license
		// page is always offered.
		this.tv_lic.setVisibility(View.VISIBLE);

		this.tv_lic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AboutActivity.this, LicActivity.class);
				AboutActivity.this.startActivity(intent);
			}
		});
		
		this.findViewById(UIHelper.getID("relativeLayout_back")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AboutActivity.this.finish();
			}
		});
		TextView title = (TextView)this.findViewById(UIHelper.getID("svbase_textView_title"));
		title.setTextColor(this.getResources().getColor(UIHelper.getColorID("white")));
		title.setText(R.string.about);
		
		this.webView = (WebView)this.findViewById(UIHelper.getID("id_aboutWeb"));
		
		this.webView.addJavascriptInterface(null, "");
		// Passing true also clears disk-cached files, so each opening reads the page afresh.
		this.webView.clearCache(true);
		this.ws = this.webView.getSettings();
		// JavaScript must be on for the page to call any bridged method.
		this.ws.setJavaScriptEnabled(true);
		// Exposes version info to the about page's scripts
		this.webView.addJavascriptInterface(this.getVersion(), "SVLPlayer_GetVersion");

		this.ws.setSupportZoom(false);
		this.ws.setJavaScriptCanOpenWindowsAutomatically(true);
		this.webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
		});
		// The page loads last, after the settings and the bridge are in place, so its scripts can
		// reach the interface on this load.
		this.webView.loadUrl(this.aboutPath);
	}
	
	public Object getVersion() {
		// Only methods marked with JavascriptInterface are callable from the page. Each call
		// builds a new bridge object.
		return new Object () {
		    @JavascriptInterface  
		    public String getSVLLib2Version() {
		        // The two version getters differ only in the argument they pass to
		        // SView.getVersion: 2 here, 1 below.
		        return SView.getVersion(2);
		    }
			
		    @JavascriptInterface  
		    public String getM3DVersion() {
		        return SView.getVersion(1);
		    }
			
			@JavascriptInterface
			public void show(String text) {
				// This lets page scripts route text to the native UIHelper.showMessage.
				UIHelper.showMessage(text);
			}
			
			@JavascriptInterface  
			public String getPlayerVersion() {  
				return "7.2.1.0";
			}
		};
	}

}
