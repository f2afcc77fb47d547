/*
 * Customises the shared conference application for this build. On startup it installs this build's
 * ViewControl, lets the base class start, and then points the model-communication layer at its own
 * short-link, version-file and conference paths. The base class calls back into the overrides here
 * for four things: analytics pre-init, full analytics init with sharing platforms and WeChat
 * registration, the SView 3D viewer setup once storage permission is granted, and the daily log
 * file name. It also holds one process-wide SviewParams shared through static accessors.
 */
package com.evsator.yiqiphone4indust;

import android.util.Log;

import com.evsator.yiqiphone.ConferenceApplication;
import com.evsator.yiqiphone.branch.ViewControlManager;
import com.evsator.yiqiphone4indust.bean.SviewParams;
import com.evsator.yiqiphone4indust.branch.ViewControl;
import com.prirozo.conference.http.CommunicateWithModel;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import ht.svbase.base.LicenseManager;
import ht.svbase.views.SView;
import ht.svbase.views.SViewConfig;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class IndustApplication extends ConferenceApplication {
    /**
     * WeChat API handle created in regToWx; it stays null until initUMSocial has run.
     */
    private IWXAPI api;

    public IndustApplication() {
    }

    @Override
    public void onCreate() {
        // Installed before super.onCreate(), so the base startup already finds this build's view
        // control in place.
        ViewControlManager.getInstance().setViewControl(new ViewControl());
        super.onCreate();
        CommunicateWithModel.setShortDevice("/j/");
        CommunicateWithModel.setVersionDevice("/download/tools/version.txt");
        CommunicateWithModel.setGetConfDevice("yiqi");
    }

    @Override
    protected void initWithStoragePermission() {
        initSViewFrameConfig();
    }

    @Override
    protected void initUMPreInit() {
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", "yiqi_android");
    }

    @Override
    protected void initUMSocial() {
        // Base social setup runs first. Then come full analytics init with page collection left to
        // manual calls, the sharing platform keys, and last WeChat registration, which uses the
        // same app id as the sharing config.
        super.initUMSocial();
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "yiqi_android", UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
        UMShareAPI.get(this);
        // 微信平台配置信息
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID","YOUR_WECHAT_APP_SECRET");
        PlatformConfig.setDing("YOUR_DINGTALK_APP_ID");
        regToWx();
    }

    private void regToWx() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);

        // 将该app注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Process-wide parameters. getSviewParams creates one with modelId -1 on first read, so
     * callers never get null, but isValid rejects it while modelId stays -1.
     */
    private static SviewParams sviewParams;
    public static SviewParams getSviewParams() {
        if (sviewParams == null)
            sviewParams = new SviewParams("-1");
        return sviewParams;
    }

    public static void setSviewParams(SviewParams sviewParams) {
        IndustApplication.sviewParams = sviewParams;
    }

    /**
     * 初始化sView框架的配置
     */
    public void initSViewFrameConfig() {
        // Removes a leftover tmp.json under the model data folder before the viewer configuration
        // is loaded.
        String tmpPath = getSviewPath("model") + File.separator + "data" + File.separator + "tmp.json";
        File tmpFile = new File(tmpPath);
        if (tmpFile.exists()) {
            tmpFile.delete();
        }

        // The config fields are filled in first, and only then do SView.loadConfig() and
        // copyResources() run on the finished config.
        SViewConfig config = SView.getConfig();
        config.setApplication(this);
        String appWorkingPath = getSviewPath("model") + "/";
        Log.i("appWorkingPath", "appWorkingPath = " + appWorkingPath);
        String relativePath = "SViewData";
        config.setAssertDataPath(relativePath);
        config.setWorkingPath(appWorkingPath);


        String country = Locale.getDefault().getCountry();
        // Language 1 when the country is "US" in any letter case or the language is "en"; every
        // other locale gets 0.
        if (country.toLowerCase().equals("us") || Locale.getDefault().getLanguage().equals("en")) {
            config.setLanguage(1);
        } else {
            config.setLanguage(0);
        }
        config.setGLESVersion(2);
        SView.loadConfig();
        SView.copyResources();

        String licenseKey = "YOUR_SVIEW_LICENSE_KEY";
        LicenseManager.setLicenceKey(licenseKey);
    }

    @Override
    protected String getLogPath() {
        // One log file per calendar day: the name is yiqiphone_ followed by the current date as
        // yyyyMMdd and then .log.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        String date = dateFormat.format(new Date());
        return "yiqiphone_" + date + ".log";
    }
}
