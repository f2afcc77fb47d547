/*
 * Runs the splash startup sequence and records screen metrics for the rest of the app.
 * readSavedData registers the conference module implementations once and reads the server base URL
 * from a raw properties resource. It then starts a site-and-user check whose callback chains into
 * a version check and, for a known user, a user update, with each step ending by telling the view
 * to finish or move on. readDeviceInfo writes display sizes into static fields of DocCommonImpl
 * and ConferenceApplication. The lazily loaded server config is shared with clickShowTcp, which
 * builds agreement page URLs from it.
 */
package com.evsator.yiqiphone.activity.logo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.evsator.yiqi.greendao.DaoManager;
import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.ConferenceApplication;
import com.evsator.yiqiphone.util.CacheConstants;
import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.common.impl.AudioCommonImpl;
import com.prirozo.conference.common.impl.ChatCommomImpl;
import com.prirozo.conference.common.impl.ConferenceCommonImpl;
import com.prirozo.conference.common.impl.DocCommonImpl;
import com.prirozo.conference.common.impl.FileCommonImpl;
import com.prirozo.conference.common.impl.ShareDtCommonImpl;
import com.prirozo.conference.common.impl.UserCommonImpl;
import com.prirozo.conference.common.impl.VideoCommonImpl;
import com.prirozo.conference.http.CommunicateWithModel;
import com.prirozo.conference.http.bean.ResBean;
import com.prirozo.conference.http.bean.ResUserInfo;
import com.prirozo.conference.http.itf.ICommunicateResult;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

public class LogoPresenter implements LogoContract.LogoPresenter {

    private SharedPreferences preferences;
    private Context mContext;
    private LogoContract.LogoView mLogoView;

    public LogoPresenter(Context context, LogoContract.LogoView view) {
        mContext = context;
        mLogoView = view;
        mLogoView.setPresenter(this);
    }

    @Override
    public void postActReady(Intent intent) {

    }

    @Override
    public void readSavedData(Context context) {

        // A null chat module is taken to mean nothing is registered yet, so all eight
        // implementations are set in one chain and later calls leave them alone.
        if (CommonFactory.getInstance().getChatCommom() == null) {
            CommonFactory.getInstance()
                    .setAudioCommon(new AudioCommonImpl())
                    .setConferenceCommon(new ConferenceCommonImpl())
                    .setDocCommon(new DocCommonImpl())
                    .setSdCommon(new ShareDtCommonImpl())
                    .setUserCommon(new UserCommonImpl())
                    .setVideoCommon(new VideoCommonImpl())
                    .setFileCommon(new FileCommonImpl())
                    .setChatCommom(new ChatCommomImpl());
        }
        if (config == null) {
            config = loadUrl(context);
        }
        // The same callback is passed on to doGetVersion and doUpdateUser below, so this one onRes
        // dispatches on funcName: site check, version check, and any other name as the user-update
        // result.
        boolean isLogined = CommunicateWithModel.doCheckSiteAndUser(context, config.url, false, new ICommunicateResult() {
            @Override
            public void onRes(String funcName, ResBean resBean, List<ResBean> resBeans) {
                // A nonzero transport error code maps -1 to httperr1, -2 to httperr2, and -4 or
                // any other value to httperr3, after which the view finishes in 2000 ms.
                if (funcName == "func_setsite") {
                    if (resBean.getErrCode() != 0) {
                        if (resBean.getErrCode() == -1) {
                            mLogoView.onShowToast(R.string.httperr1);
                        } else if (resBean.getErrCode() == -2) {
                            mLogoView.onShowToast(R.string.httperr2);
                        } else if (resBean.getErrCode() == -4) {
                            mLogoView.onShowToast(R.string.httperr3);
                        } else {
                            mLogoView.onShowToast(R.string.httperr3);
                        }
                        mLogoView.onMT_Finish(2000);
                    } else {
                        // The transport succeeded but the server reported an error: its own
                        // message is shown when non-empty, otherwise httperr3, and the chain stops
                        // here.
                        if (resBean.getResErrCode() != 0) {
                            if (resBean.getResErrMsg() != null && !resBean.getResErrMsg().equals("")) {
                                mLogoView.onShowToast(resBean.getResErrMsg());
                            } else {
                                mLogoView.onShowToast(R.string.httperr3);
                            }
                            mLogoView.onMT_Finish(2000);
                            return;
                        }
                        CommunicateWithModel.doGetVersion(this);
                    }
                } else if (funcName == "func_checkversion") {
                    // A user id of 0 means there is no current user, so the update is skipped and
                    // the view moves on as not logged in.
                    if (CommunicateWithModel.getCurUserInfo().getUserId() != 0) {
                        CommunicateWithModel.doUpdateUser(mContext, this);
                    } else {
                        mLogoView.onMT_ToNext(true, false, 1000);
                    }
                } else {
                    ResUserInfo curUserInfo = CommunicateWithModel.getCurUserInfo();
                    // The user id is cached and the database is reset for that id before the view
                    // is told to move on.
                    CacheConstants.getInstance().setUser(curUserInfo.getUserId());
                    DaoManager.getInstance().resetDb(mContext, curUserInfo.getUserId());

                    if (curUserInfo.getUserId() != 0) {
                        mLogoView.onMT_ToNext(true, true, 1000);
                    } else {
                        //TODO 需要重新登陆
                        mLogoView.onMT_ToNext(true, false, 1000);
                    }
                }
            }
        });

        CommunicateWithModel.doReportDeviceId(null);

        // doCheckSiteAndUser can report a login through its return value, in which case the same
        // caching, database reset and navigation run here without the callback.
        if (isLogined) {
            ResUserInfo curUserInfo = CommunicateWithModel.getCurUserInfo();
            CacheConstants.getInstance().setUser(curUserInfo.getUserId());
            DaoManager.getInstance().resetDb(mContext, curUserInfo.getUserId());

            if (curUserInfo.getUserId() != 0) {
                mLogoView.onMT_ToNext(true, true, 1000);
            } else {
                //TODO 需要重新登陆
                mLogoView.onMT_ToNext(true, false, 1000);
            }
        }
    }

    @Override
    public void readDeviceInfo(WindowManager windowManager, View rootView) {
        DocCommonImpl.mWidth = windowManager.getDefaultDisplay().getWidth();
        DocCommonImpl.mHeight = windowManager.getDefaultDisplay().getHeight();

        DisplayMetrics dis = new DisplayMetrics();
        // getRealMetrics (API 17+) reports the full physical display, including system bars; older
        // versions fall back to getMetrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            windowManager.getDefaultDisplay().getRealMetrics(dis);
        } else {
            windowManager.getDefaultDisplay().getMetrics(dis);
        }

        ConferenceApplication.DENSITY = dis.density;
        ConferenceApplication.Screen_W = dis.widthPixels;
        ConferenceApplication.Screen_H = dis.heightPixels;
        ConferenceApplication.PPI_WIDTH = dis.xdpi;
        ConferenceApplication.PPI_HEIGHT = dis.ydpi;

        // A root view not yet laid out reports 0, so its size falls back to the full screen size.
        ConferenceApplication.Root_W = rootView.getWidth() > 0 ? rootView.getWidth() : ConferenceApplication.Screen_W;
        ConferenceApplication.Root_H = rootView.getHeight() > 0 ? rootView.getHeight() : ConferenceApplication.Screen_H;

        Resources resources = mContext.getResources();
        int statusBarResId = resources.getIdentifier("status_bar_height", "dimen", "android");
        ConferenceApplication.StateBar_H = resources.getDimensionPixelSize(statusBarResId);

        // Height that belongs neither to the root view nor to the status bar counts as navigation
        // bar, for example 2340 − 2184 − 96 = 60. If Root_H fell back to Screen_H, the result is
        // minus the status bar height.
        ConferenceApplication.NavigationBar_H = ConferenceApplication.Screen_H - ConferenceApplication.Root_H - ConferenceApplication.StateBar_H;

        Log.i("Logo", "Logo ScreenW=" + ConferenceApplication.Screen_W + " ScreenH=" + ConferenceApplication.Screen_H
                + " RootW=" + ConferenceApplication.Root_W + " RootH=" + ConferenceApplication.Root_H
                + " StateH=" + ConferenceApplication.StateBar_H + " KeyH=" + ConferenceApplication.NavigationBar_H
                + " Density=" + ConferenceApplication.DENSITY);
    }

    @Override
    public void getLastVersion() {
        CommunicateWithModel.doGetVersion(null);
    }

    @Override
    public void clickShowTcp(int state) {
        // Config is loaded on first use, so this works even before readSavedData has run.
        if (config == null) {
            config = loadUrl(mContext);
        }
        if (state == 1) {
            mLogoView.onShowTcp(mContext.getResources().getString(R.string.agreement_7), config.url + "/download/tools/license_user_service.html?yiqi");
        } else if (state == 2) {
            mLogoView.onShowTcp(mContext.getResources().getString(R.string.agreement_8), config.url + "/download/tools/license_user_privacy.html?yiqi");
        }
    }

    /**
     * Loaded at most once per presenter and shared by readSavedData and clickShowTcp.
     */
    private ServerConfig config;

    class ServerConfig {
        String url;
        boolean isSviewAble = false;

        public ServerConfig(String serverUrl, boolean isSView) {
            url = serverUrl;
            isSviewAble = isSView;
        }
    }

    /**
     * A read failure only prints the stack trace, leaving the properties empty or partial so the
     * defaults below apply; a failure while closing is ignored.
     */
    private ServerConfig loadUrl(Context context) {
        Properties properties = new Properties();
        // 输入流
        InputStream is = null;
        try {
            is = context.getResources().openRawResource(R.raw.serverurl);
            properties.load(is);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        String defaultUrl = properties.getProperty("DefaultUrl", "http://server.example");
        // Only the exact lowercase string "true" sets the flag; any other value or a missing key
        // gives false.
        boolean isAvailable = properties.getProperty("SViewAble", "false").equals("true");
        return new ServerConfig(defaultUrl, isAvailable);
    }
}
