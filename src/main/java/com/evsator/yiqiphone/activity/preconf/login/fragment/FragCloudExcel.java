/*
 * Shows a cloud spreadsheet in a WebView and acts as the view side of a presenter that drives it.
 * When the fragment is created or shown again it calls postFragCloudExcelReady. The presenter then
 * answers with onPreviewFile to set the title and onOpenLs to load a URL. Once a page finishes
 * loading, an init message is pushed into it through app2web. The page calls back through the
 * jsCallAndroid bridge, where a "closeWindow" message returns home. Hiding the fragment clears
 * curUrl, shows a placeholder page and tells the presenter to drop the file.
 */
package com.evsator.yiqiphone.activity.preconf.login.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.activity.base.BaseFragment;
import com.evsator.yiqiphone.activity.preconf.login.Preconf4LoginContract;
import com.evsator.yiqiphone.dialog.DialogFactory;
import com.evsator.yiqiphone.dialog.IDialogResult;
import com.evsator.yiqiphone.luckysheet.LSMsgBean;
import com.evsator.yiqiphone.luckysheet.LSMsgTool;
import com.evsator.yiqiphone.okhttp.client.bean.FileDetails;
import com.google.gson.Gson;
import com.prirozo.conference.http.bean.cloud.CloudFileDetail;

/**
 * 云端文件预览表格
 */
public class FragCloudExcel extends BaseFragment implements Preconf4LoginContract.FragCloudExcelView, View.OnClickListener {

    /**
     * Set through setPresenter, which must run before the view is created, because initView and
     * onHiddenChanged call it without a null check.
     */
    private Preconf4LoginContract.Presenter mPresenter;

    private View fragView;
    private RelativeLayout rlContainer;
    private TextView tvPreview;
    private WebView webView;             /* 主页面WebView */
    /**
     * File chooser callbacks from the WebView: the Uri one comes from the openFileChooser
     * variants, the Uri[] one from onShowFileChooser.
     */
    private ValueCallback<Uri> mFilePathCallback4;
    private ValueCallback<Uri[]> mFilePathCallback5;
    /**
     * Created in onCreateView and used to post title, dialog and load work onto the main thread,
     * and to delay loads.
     */
    private Handler mHandler;
    /**
     * One shared dialog slot: showErrDialog and showCloseLsWarn cancel a dialog that is still
     * showing before they replace it, so only one is visible at a time.
     */
    private AlertDialog lsWarnDialog;          /* 警告对话框 */
    private static final int REQUEST_FILEPICKER = 3002;

    /**
     * The posted title runnable reads this field, not its parameter, so a later call can change
     * the title an earlier post shows.
     */
    private FileDetails persionFile;
    private String errorHtml = "<html><body style=\"display:flex;align-items:center;\"><h1 style=\"text-align:center;width:100%\">Page not found!</h1></body></html>";
    private String defaultHtml = "<html><body style=\"display:flex;align-items:center;\"><h1 style=\"text-align:center;width:100%\">Loading...</h1></body></html>";
    /**
     * URL of the open sheet; empty means none is open. It is cleared on hide and on load error,
     * and onHasViewBack uses that emptiness to decide whether to leave.
     */
    private String curUrl = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragView = inflater.inflate(R.layout.frag_preconf_2_cloudexcel,container,false);
        mHandler = new Handler();
        initView();
        return fragView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            mPresenter.postFragCloudExcelReady();
        } else {
            curUrl = "";
            webView.loadData(defaultHtml, "text/html", "UTF-8");
            mPresenter.clickFragCloudClearExcelFile();
        }
    }

    @Override
    public void onDestroyView() {
        // Swap in the placeholder before the view goes away; the null check covers a view that was
        // never set up.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (webView != null) {
            webView.loadData(defaultHtml, "text/html", "UTF-8");
            webView.destroy();
        }
        super.onDestroyView();
    }

    private void initView() {
        rlContainer = (RelativeLayout) fragView.findViewById(R.id.frag_preconf_cloudexcel_rl_container);
        tvPreview = (TextView) fragView.findViewById(R.id.frag_preconf_cloudexcel_tv_title);
        webView = (WebView) fragView.findViewById(R.id.frag_preconf_cloudexcel_wv);
        fragView.findViewById(R.id.frag_preconf_cloudexcel_iv_close).setOnClickListener(this);

        // The WebView is configured before the presenter is told, so an onOpenLs that follows
        // loads into a ready view.
        initWebViewClient();
        mPresenter.postFragCloudExcelReady();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.frag_preconf_cloudexcel_iv_close) {
            hideInput(v);
            mPresenter.click2Home();
        }
    }

    /**
     * 处理back事件
     */
    @Override
    public boolean onHasViewBack() {
        // Returning false leaves the back press to the host while detached or hidden. Otherwise
        // the press is always consumed, and it only goes home when no URL is open, so with a sheet
        // open back does nothing here.
        if (!isAdded()||isHidden())
            return false;
        else {
            if (curUrl == null || curUrl.equals("")) {
                mPresenter.click2Home();
            }
            return true;
        }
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
    public void onInitFrag() {

    }

    @Override
    public void setPresenter(Preconf4LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onPreviewFile(final CloudFileDetail fileDetail) {
        // Example: name "report" and type "xlsx" give the title "report.xlsx".
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                tvPreview.setText(fileDetail.getName() + "." + fileDetail.getFileType());
            }
        });
    }

    @Override
    public void onPreviewFile(FileDetails fileDetail) {
        persionFile = fileDetail;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                tvPreview.setText(persionFile.getName() + "." + persionFile.getFilenameExtension());
            }
        });
    }

    @Override
    public void onDownloading(int progress) {

    }

    @Override
    public void onOpenLs(String url) {
        if (!isAdded()||isHidden())
            return;
        else {
            // curUrl is stored at once, so onHasViewBack sees it before the load runs 200 ms
            // later. The runnable checks the state again and reads curUrl when it runs, so a newer
            // onOpenLs or a hide within that window changes what loads. An empty URL shows
            // errorHtml.
            curUrl = url;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded()||isHidden())
                        return;
                    else {
                        if (curUrl == null || curUrl.equals("")) {
                            webView.loadData(errorHtml, "text/html", "UTF-8");
                        } else {
                            webView.loadUrl(curUrl);
                        }
                    }
                }
            }, 200);
        }
    }

    @Override
    public void onShowErrDialog(final String msg) {
        // Posted so that the dialog is built on the handler's thread, whichever thread the
        // presenter calls from.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showErrDialog(msg);
            }
        });
    }

    @Override
    public void onShowWarn(boolean isOpen, int status) {

    }

    @SuppressLint("JavascriptInterface")
    private void initWebViewClient() {

        String ua = webView.getSettings().getUserAgentString();
        // The marker is appended after the default user agent, so every request from this WebView
        // carries both.
        webView.getSettings().setUserAgentString(ua + ";/infowarelab-android");    /* 增加UA标识 */
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        // LOAD_NO_CACHE makes each load go to the network instead of a cached copy.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setLoadWithOverviewMode(true);
        // Exposes Js2Android to page scripts as jsCallAndroid; only its @JavascriptInterface
        // methods can be called.
        webView.addJavascriptInterface(new Js2Android(), "jsCallAndroid");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Replaces the failed page with errorHtml and clears curUrl so back goes home. The
                // error dialog's OK also goes home.
                webView.loadData(errorHtml, "text/html", "UTF-8");
                curUrl = "";
                onShowErrDialog(getResources().getString(R.string.luckysheet_2));
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // This runs after every finished page, the placeholder and error pages included.
                // It waits 500 ms, then calls the page's app2web with the init message placed
                // inside single quotes.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:app2web('" + LSMsgTool.getInstance().getInitLSMsg() + "')");
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Defers to the default, so the WebView follows links itself.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Returning true tells the WebView the chooser is handled here; the result is
                // meant for mFilePathCallback5.
                mFilePathCallback5 = filePathCallback;
                openFileChooseProcess();
                return true;
            }

            // These three openFileChooser overloads carry no @Override and all do the same thing:
            // keep the callback and open a chooser for any openable file type, under
            // REQUEST_FILEPICKER.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mFilePathCallback4 = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_FILEPICKER);

            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                mFilePathCallback4 = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_FILEPICKER);

            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mFilePathCallback4 = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_FILEPICKER);

            }
        });

    }

    /**
     * Bridge methods are called by the WebView on a background thread, not the main thread, and
     * they call mPresenter from there.
     */
    class Js2Android {

        /**
         * 接收 在线协同web的信息回调
         */
        @JavascriptInterface
        public void web2app(String json) {
            try {
                // Malformed JSON, or a message with no type, throws inside the try and is only
                // printed; the page gets no reply either way.
                LSMsgBean msgBean = new Gson().fromJson(json, LSMsgBean.class);
                if (msgBean != null) {
                    if (msgBean.getType().equals("closeWindow")) {
                        mPresenter.click2Home();       /* 退出编辑 */
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void web2Boardcast(String json) {
            try {
                // Messages from this entry point are only logged.
                LSMsgBean msgBean = new Gson().fromJson(json, LSMsgBean.class);
                if (msgBean != null) {
                    Log.i("JavaScript", "JavaScript web2app " + msgBean.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void openFileChooseProcess() {
        Intent camera_intent = new Intent(Intent.ACTION_GET_CONTENT);
        camera_intent.addCategory(Intent.CATEGORY_OPENABLE);
        camera_intent.setType("image/*");
        Intent chooser_intent = Intent.createChooser(camera_intent, "Choose");
        startActivityForResult(chooser_intent, REQUEST_FILEPICKER);
    }

    /**
     * 关闭 Luckysheet编辑警告弹窗 点击确定按钮
     */
    private void showCloseLsWarn() {
        // Cancel any dialog still showing so the new one is not stacked on top of it.
        if (lsWarnDialog != null && lsWarnDialog.isShowing()) {
            lsWarnDialog.cancel();
        }
        // The confirm handler is empty, so OK only dismisses this dialog.
        lsWarnDialog = DialogFactory.createCenterDialog1Options(getActivity(), getResources().getString(R.string.luckysheet_1), "", getResources().getString(R.string.comm_confirm), new IDialogResult.OnClick1OptionsListener() {
            @Override
            public void doOk() {

            }
        });
        lsWarnDialog.show();
    }

    /**
     * 打开文件 错误对话框
     */
    private void showErrDialog(String msg) {
        if (lsWarnDialog != null && lsWarnDialog.isShowing()) {
            lsWarnDialog.cancel();
        }
        // Unlike the warning dialog, confirming here leaves the sheet by going home.
        lsWarnDialog = DialogFactory.createCenterDialog1Options(getActivity(), msg, "", getResources().getString(R.string.comm_confirm), new IDialogResult.OnClick1OptionsListener() {
            @Override
            public void doOk() {
                mPresenter.click2Home();               /* 点击 警告信息  关闭编辑 */
            }
        });
        lsWarnDialog.show();
    }

    /**
     * 解析文件名的后缀名
     */
    private String parseFormat(String fileName) {
        String format = "";
        try {
            // Takes the text after the last dot: "a.b.xlsx" gives "xlsx". With no dot, lastIndexOf
            // returns -1, so substring(0) returns the whole string. A null input throws, is
            // caught, and yields "".
            format = fileName.substring(fileName.lastIndexOf(".") + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return format;
    }

}
