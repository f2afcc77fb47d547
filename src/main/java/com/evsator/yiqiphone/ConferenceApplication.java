/*
 * Application base of the conference app. It holds the process-wide state that the screens share
 * (screen metrics read by the logo screen, the pending launch action, the camera and mic choice
 * for the next join, screen capture state, the conference time-over exit) and runs the startup.
 * onCreate only does what may run before the user has accepted the agreement: the image loader
 * and the analytics pre-init. The logo screen then calls initWithPermissions or
 * initWithoutPermissions once the agreement is accepted, which sets the device id, the social and
 * analytics SDKs, the document reader (X5 core) and, when storage may be written, the log file
 * and the 3D viewer. A build customises the startup through the hooks initUMPreInit,
 * initUMSocial, initWithStoragePermission and getLogPath.
 */
package com.evsator.yiqiphone;

import android.app.Application;
import android.provider.Settings;
import android.util.Log;

import com.evsator.yiqiphone.bean.LaunchAction;
import com.evsator.yiqiphone.util.CacheConstants;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.prirozo.conference.http.CommunicateWithModel;
import com.tencent.smtt.sdk.QbSdk;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

import java.io.File;
import java.io.IOException;

public abstract class ConferenceApplication extends Application {

    /**
     * 屏幕参数，由启动页读取(LogoPresenter.readDeviceInfo)
     */
    public static float DENSITY;
    public static int Screen_W;
    public static int Screen_H;
    public static float PPI_WIDTH;
    public static float PPI_HEIGHT;
    public static int Root_W;
    public static int Root_H;
    public static int StateBar_H;
    public static int NavigationBar_H;

    /**
     * 入会时选择的摄像头、麦克风状态
     */
    public static boolean isCamAbleTemp = true;
    public static boolean isMicAbleTemp = true;

    /**
     * 是否正在屏幕共享
     */
    public static boolean isScreenCaping = false;

    /**
     * 从通讯录发起会议时被邀请人的名称，入会后提示一次
     */
    public static String joinAndInviteName;

    private static ConferenceApplication conferenceApp;

    /**
     * 启动动作(通知、Scheme、扫码)，处理后置空
     */
    private static LaunchAction launchAction;

    /**
     * 会议因时长用完而结束，回到会前页面时提示一次
     */
    private static boolean timeOverExit = false;

    /**
     * 本次运行是否已提示过升级
     */
    private boolean isAlerted = false;

    private boolean isJoined = false;

    private boolean isInited = false;
    private boolean isStorageInited = false;

    /**
     * 腾讯浏览服务(X5内核，文档预览)是否初始化成功
     */
    private boolean isTbsInitSucc = false;

    public static ConferenceApplication getConferenceApp() {
        return conferenceApp;
    }

    public static LaunchAction getLaunchAction() {
        return launchAction;
    }

    public static void setLaunchAction(LaunchAction action) {
        launchAction = action;
    }

    /**
     * 标记会议因超时退出
     */
    public static void resetTimeOverExit() {
        timeOverExit = true;
    }

    /**
     * @return 会议是否因超时退出；读取后清除标记
     */
    public static boolean isTimeOverExit() {
        boolean isOver = timeOverExit;
        timeOverExit = false;
        return isOver;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        conferenceApp = this;

        // 图片缓存放在缓存管理可统计、清理的目录
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .diskCache(new UnlimitedDiskCache(new File(CacheConstants.getInstance().getCommonImgLoaderPath())))
                .build());

        initUMPreInit();
    }

    /**
     * 已同意使用协议并有存储权限
     */
    public void initWithPermissions() {
        initWithoutPermissions();
        if (isStorageInited) {
            return;
        }
        isStorageInited = true;
        initLog();
        initWithStoragePermission();
    }

    /**
     * 已同意使用协议，没有存储权限
     */
    public void initWithoutPermissions() {
        if (isInited) {
            return;
        }
        isInited = true;
        CommunicateWithModel.setDeviceID(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        initUMSocial();
        initTbs();
    }

    /**
     * 初始化腾讯浏览服务，结果由 checkTbsInitSucc 读取
     */
    private void initTbs() {
        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean isX5) {
                isTbsInitSucc = isX5;
            }
        });
    }

    public boolean checkTbsInitSucc() {
        return isTbsInitSucc;
    }

    /**
     * 日志写入 getLogPath() 命名的文件
     */
    private void initLog() {
        File logFile = new File(CacheConstants.getInstance().getConfigLogPath(), getLogPath());
        try {
            Logger.getRootLogger().addAppender(new FileAppender(new PatternLayout("%d %-5p %m%n"), logFile.getAbsolutePath(), true));
        } catch (IOException e) {
            Log.e("ConferenceApplication", "log file " + logFile + ": " + e);
        }
    }

    /**
     * @param name 子目录，如 model、img
     * @return sView数据目录下的子目录，不存在时创建
     */
    public String getSviewPath(String name) {
        File root = getExternalFilesDir(null);
        if (root == null) {
            root = getFilesDir();
        }
        File dir = new File(root, "sview" + File.separator + name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public boolean isAlerted() {
        return isAlerted;
    }

    public void setAlerted(boolean alerted) {
        isAlerted = alerted;
    }

    public void setJoined(boolean joined) {
        isJoined = joined;
    }

    /**
     * 友盟预初始化，同意协议前调用
     */
    protected abstract void initUMPreInit();

    /**
     * 友盟统计与分享初始化，同意协议后调用；子类在此加入各分享平台
     */
    protected void initUMSocial() {
    }

    /**
     * 有存储权限后的初始化(如sView配置)
     */
    protected abstract void initWithStoragePermission();

    /**
     * @return 日志文件名
     */
    protected abstract String getLogPath();
}
