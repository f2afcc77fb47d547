/*
 * Hosts a spreadsheet web page in a WebView on the in-conference screen and relays messages
 * between that page and the presenter. The presenter opens the page with onOpenLs and pushes
 * messages into it through the page's app2web JavaScript function (onBoardcastEvent, onRename,
 * onMasterCheck). The page calls back through the injected jsCallAndroid object, whose two methods
 * forward to postWebEvent with a broadcast flag. The field webUrl is the shared state: it stops
 * the same address from reloading, is cleared on hide or load error, and its emptiness is what
 * checkLoadEmpty reports.
 */
package com.evsator.yiqiphone.activity.inconf.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.activity.base.BaseFragment;
import com.evsator.yiqiphone.activity.inconf.InconfContract;
import com.evsator.yiqiphone.dialog.DialogFactory;
import com.evsator.yiqiphone.dialog.IDialogResult;
import com.evsator.yiqiphone.luckysheet.LSMsgTool;
import com.prirozo.conference.common.CommonFactory;

import java.util.Locale;

public class FragLs extends BaseFragment implements InconfContract.FragLsView, View.OnClickListener {
    private static final int REQUEST_FILEPICKER = 3002;//拍照或图查看等

    private View fragView;
    private InconfContract.LsPresenter mPresenter;
    private WebView webView;
    private AlertDialog lsWarnDialog;
    private Handler mHandler;
    /**
     * Placeholder pages loaded with loadData: defaultHtml is shown while waiting, after hiding and
     * on teardown, and errorHtml when no URL is set or a load fails.
     */
    private String errorHtml = "<html><body style=\"display:flex;align-items:center;\"><h1 style=\"text-align:center;width:100%\">Page not found!!</h1></body></html>";
    private String defaultHtml = "<html><body style=\"display:flex;align-items:center;\"><h1 style=\"text-align:center;width:100%\">Loading...</h1></body></html>";
    /**
     * Last URL accepted by onOpenLs, where an empty string means nothing is loaded; hiding and
     * load errors reset it to "" so the same URL can be opened again.
     */
    private String webUrl = "";
    /**
     * Cached master flag that onMasterCheck compares against to drop repeated values;
     * onPageFinished overwrites it from the SDK after every finished load.
     */
    private boolean isCurMaster = false;

    private ValueCallback<Uri> mFilePathCallback4;//文件选择器
    // onShowFileChooser 选择文件的回调
    private ValueCallback<Uri[]> mFilePathCallback5;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragView = inflater.inflate(R.layout.frag_inconf_ls, container, false);
        // Every WebView update in this class is posted through this handler, which binds to the
        // looper of the thread running onCreateView.
        mHandler = new Handler();
        // initView calls mPresenter.postFragReady, so setPresenter must already have been called
        // before the view is created, or this throws.
        initView();
        return fragView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing asks the presenter to resend its state; hiding blanks the page, empties webUrl
        // and asks the presenter to drop the loaded file.
        if(!hidden){
            mPresenter.postFragReady();
        }else{
            webUrl = "";
            webView.loadData(defaultHtml,"text/html", "UTF-8");
            mPresenter.clearExcelFile();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        if(webView != null){
            webView.loadData(defaultHtml,"text/html", "UTF-8");
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
    }

    private void initView() {
        webView = (WebView) fragView.findViewById(R.id.frag_preconf_cloudexcel_wv);
        initWebViewClient();
        mPresenter.postFragReady();
    }

    @Override
    protected String getFragTag() {
        return "";
    }

    @Override
    protected int getSinglePageId() {
        return 0;
    }

    @Override
    protected View getStateReplaceLayout() {
        return fragView.findViewById(R.id.view_statereplace);
    }

    @Override
    public void setPresenter(InconfContract.LsPresenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    @Override
    public void onOpenLs(String webUrl) {
        // Ignored while detached or hidden; a repeat of the same non-empty URL also returns, so
        // onOpenLs("a") twice loads once, but after a hide has reset webUrl, "a" loads again.
        if(!isAdded() || isHidden()){return;}
        if(this.webUrl != null && !this.webUrl.equals("") && this.webUrl.equals(webUrl)){
            return;
        }
        this.webUrl = webUrl;
        // Loads in two steps: the placeholder first, then the real page 100 ms later. The inner
        // runnable re-reads FragLs.this.webUrl when it runs, so a later onOpenLs, hide or load
        // error that changes the field in between decides what is loaded, and an empty value shows
        // errorHtml. The isAdded/isHidden checks repeat because the state can change between
        // posting and running.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(!isAdded() || isHidden()){return;}
                webView.loadData(defaultHtml, "text/html", "UTF-8");
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(!isAdded() || isHidden()){return;}
                        if(FragLs.this.webUrl != null && !FragLs.this.webUrl.equals("")){
                            String finalUrl = LSMsgTool.getInstance().getUrlWithBar(FragLs.this.webUrl);
                            webView.loadUrl(finalUrl);
                        }else{
                            webView.loadData(errorHtml, "text/html", "UTF-8");
                        }
                    }
                },100);
            }
        });
    }

    @Override
    public void onShowErrDialog(final String msg) {
        // Delayed by 200 ms, and showErrDialog closes any dialog that is still open, so only the
        // latest message stays on screen.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showErrDialog(msg);
            }
        },200);
    }

    @Override
    public void onBoardcastEvent(final String data) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:app2web('" + toJsStringContent(data) + "')");
            }
        },200);
    }

    @Override
    public void onRename(String nick) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:app2web('" + LSMsgTool.getInstance().getUpdateNickMsg(nick) + "')");
            }
        });
    }

    @Override
    public void onMasterCheck(boolean isCurMaster) {
        // Only a change in master state sends a message; the runnable reads the field when it
        // runs, so the page always gets the latest value.
        if(this.isCurMaster == isCurMaster){return;}
        this.isCurMaster = isCurMaster;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:app2web('" + LSMsgTool.getInstance().getUpdateSpeakerMsg(FragLs.this.isCurMaster) + "')");
            }
        });
    }

    @SuppressLint("JavascriptInterface")
    private void initWebViewClient() {
        // Appends a fixed suffix to the WebView's own user agent string, so a page can tell this
        // app's WebView apart from a plain browser.
        String ua = webView.getSettings().getUserAgentString();                         //获取webview原有的UserAgent
        webView.getSettings().setUserAgentString(ua + ";/infowarelab-android");     //在webview原有的UserAgent的基础上追加你的UserAgent

        // JavaScript must be on because all traffic with the page goes through app2web and
        // jsCallAndroid; LOAD_NO_CACHE makes every load skip the HTTP cache.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setLoadWithOverviewMode(true);

        // 注入 Js2Android 对象，页面中以 jsCallAndroid 调用
        webView.addJavascriptInterface(new Js2Android(), "jsCallAndroid");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // A failed load shows errorHtml, empties webUrl so onOpenLs will accept the same
                // URL again, and queues the error dialog, whose confirm button calls clickBack.
                webView.loadData(errorHtml, "text/html", "UTF-8");
                webUrl = "";
                onShowErrDialog(getResources().getString(R.string.luckysheet_2));
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Not filtered by URL, so it runs after every finished load, placeholders
                // included; it refreshes isCurMaster from the SDK and sends the page its init
                // message with that flag.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        isCurMaster = CommonFactory.getInstance().getUserCommon().isMaster();
                        String initMsg = LSMsgTool.getInstance().getInitLSMsg(isCurMaster);
                        webView.loadUrl("javascript:app2web('" + initMsg + "')");
                    }
                });
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            // These overloads carry no @Override; each stores the single-file callback in
            // mFilePathCallback4 and opens a chooser over every openable content type.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mFilePathCallback4 = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                startActivityForResult(
                        Intent.createChooser(i, "File Chooser"), REQUEST_FILEPICKER);
            }

            public void openFileChooser(ValueCallback valueCallback, String acceptType) {

                mFilePathCallback4 = valueCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                startActivityForResult(
                        Intent.createChooser(i, "File Chooser"), REQUEST_FILEPICKER);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
                                        String capture) {

                mFilePathCallback4 = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"),
                        REQUEST_FILEPICKER);
            }

            // Returning true tells the WebView the app takes charge of the request and will answer
            // through filePathCallback, which is kept in mFilePathCallback5.
            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                mFilePathCallback5 = filePathCallback;
                openFileChooseProcess();
                return true;
            }
        });
    }

    private void openFileChooseProcess() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Choose"), REQUEST_FILEPICKER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_FILEPICKER) {
            return;
        }
        Uri result = (data == null || resultCode != Activity.RESULT_OK) ? null : data.getData();
        if (mFilePathCallback5 != null) {
            mFilePathCallback5.onReceiveValue(result == null ? null : new Uri[]{result});
            mFilePathCallback5 = null;
        }
        if (mFilePathCallback4 != null) {
            mFilePathCallback4.onReceiveValue(result);
            mFilePathCallback4 = null;
        }
    }

    private static String toJsStringContent(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\'' || c == '"' || c == '\\' || c == '%' || c == '<' || c == '>' || c == '&'
                    || c < 0x20 || c == '\u2028' || c == '\u2029') {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Returns the text after the last dot: "a.xlsx" gives "xlsx", and a name with no dot gives the
     * whole name, because lastIndexOf returns -1 and substring(0) follows; a null name throws
     * inside the try, which leaves "".
     */
    private String parseFormat(String fileName) {
        String format = "";
        try {
            int dotIndex = fileName.lastIndexOf(".");
            format = fileName.substring(dotIndex + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return format;
    }

    public boolean checkLoadEmpty() {
         // True until onOpenLs stores a URL, and again after a hide or load error has cleared it.
         return webUrl == null || webUrl.equals("");
    }

    private void showErrDialog(String msg){
        // Cancels any dialog still showing before creating the next one, so two error dialogs
        // never stack.
        if(lsWarnDialog != null && lsWarnDialog.isShowing()){
            lsWarnDialog.cancel();
        }
        lsWarnDialog = DialogFactory.createCenterDialog1Options(getActivity(),
                msg, "", getResources().getString(R.string.comm_confirm), new IDialogResult.OnClick1OptionsListener() {
                    @Override
                    public void doOk() {
                        mPresenter.clickBack();
                    }
                });
        lsWarnDialog.show();
    }

    /**
     * The WebView calls these methods from a background thread rather than the UI thread, so
     * postWebEvent runs on that thread too; the flag is true only for web2Boardcast.
     */
    class Js2Android {
        @JavascriptInterface
        public void web2app(String data) {
            mPresenter.postWebEvent(false, data);
        }

        @JavascriptInterface
        public void web2Boardcast(String data){
            mPresenter.postWebEvent(true, data);
        }
    }
}
