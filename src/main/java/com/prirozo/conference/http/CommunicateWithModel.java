package com.prirozo.conference.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import com.prirozo.conference.http.bean.ResResult;
import com.prirozo.conference.http.bean.ResSiteInfo;
import com.prirozo.conference.http.bean.ResUserInfo;
import com.prirozo.conference.http.bean.ResVersion;
import com.prirozo.conference.http.itf.ICommunicateResult;
import com.prirozo.okhttp.CommonOkHttpClient;
import com.prirozo.okhttp.listener.DisposeDataListener;
import com.prirozo.okhttp.request.CommonRequest;
import com.prirozo.okhttp.request.RequestParams;

public class CommunicateWithModel implements Runnable {

    public static final String YIQI = "yiqi";
    public static final String CONF_TYPE = "confType";

    public static final String SERVLET = "remoteServlet";
    public static final String STATUS = "status";
    public static final String MEETING = "meeting";
    public static final String NEED_LOGIN="needLogin";

    public static final String HOST_ID ="hostID";
    public static final String HOST_NAME ="hostName";
    public static final String CREATOR_ID ="creatorID";
    public static final String CREATOR_NAME ="creatorName";
    public static final String START_TIME ="startTime";
    public static final String END_TIME ="endTime";
    public static final String START_TIME_PLAN ="startTimePlan";
    public static final String END_TIME_PLAN ="endTimePlan";
    public static final String PASSWORD = "confPassword";
    public static final String ATTENDEE_JOIN_URL = "attendeeJoinUrl";

    public static final String ISLOCKED = "isLock";
    public static final String ID = "id";
    public static final String JOINURL = "shortAttendeeJoinUrl";
    public static final String NAME = "name";
    public static final String DURATION = "duration";

    public static final String APPINDUS = "yiqi";
    public static final String APPPURE = "yiqiLite";

    public static final String VERSIONURLINDUS = "/download/tools/version.txt";
    public static final String VERSIONURLPURE = "/download/tools/version_main.txt";
    public static final String SHORTURLINDUS = "/j/";
    public static final String SHORTURLPURE = "/m/";

    private static String shortUrl = SHORTURLINDUS;//短链接
    private static String versionUrl = VERSIONURLINDUS;//版本检查路径
    private static int versionType = 3;//版本类型，3专业，4轻量

    private static String DeviceID = "";

    public enum VideoLevel{
        low,
        mid,
        high
    }

    private static boolean isCameraEnable = false;
    private static boolean isMicEnable;
    private static boolean isExcelLocal = true;
    private static VideoLevel curVideoLoevel = VideoLevel.low;

    private static int curLicVersion = 0;

    private static String createConfTag = YIQI;

    private ICommunicateResult callback;
    private String actionType;
    private String url;
    private String parameters;
    private String[] parameters1;
    private Context context;

    /**
     * 设置SDK唯一识别标志(GET请求时作为deviceId参数带上)
     */
    public static void setDeviceID(String deviceIdSdk) {
        DeviceID = deviceIdSdk;
    }

    /**
     * 设置短链接路径
     * /j/ 专业版
     * /m/ 轻量版
     */
    public static void setShortDevice(String url) {
        shortUrl = url;
    }

    /**
     * 设置版本检查路径
     * /download/tools/version.txt 专业版
     * /download/tools/version_main.txt 轻量版
     */
    public static void setVersionDevice(String url) {
        versionUrl = url;
        if (url.equals(VERSIONURLPURE)) versionType = 4;
        else versionType = 3;
    }

    /**
     * 设置开会时使用的标识
     * APPINDUS 专业版
     * APPPURE 轻量版
     */
    public static void setGetConfDevice(String des) {
        createConfTag = des;
    }

    private static ResSiteInfo curSiteInfo = null;

    public static ResSiteInfo getCurSiteInfo() {
        if (curSiteInfo == null) return null;
        else
            return new ResSiteInfo(curSiteInfo.getSiteUrl(), curSiteInfo.getEntryUrl(), curSiteInfo.getSiteId(), curSiteInfo.getSiteName(), curSiteInfo.isHasLiveServer());
    }

    private static ResUserInfo curUserInfo = null;

    public static ResUserInfo getCurUserInfo() {
        if (curUserInfo == null) return new ResUserInfo(0, "", "", "", "", "", "", "", "", "");
        else
            return new ResUserInfo(curUserInfo.getUserId(), curUserInfo.getUserName(), curUserInfo.getKeyPhone(), curUserInfo.getLoginName(), curUserInfo.getLoginPwd(), curUserInfo.getNickName(), curUserInfo.getRole(), curUserInfo.getTicket(), curUserInfo.getSpecialConf(), curUserInfo.isCompanyStaff(), curUserInfo.getCompanyInfo(), curUserInfo.getHeadPath());
    }

    public static ResVersion getLastVersion() {
        if (curSiteInfo == null) return new ResVersion(0, "");
        if (curSiteInfo.getVersion() == null) return new ResVersion(0, "");
        return curSiteInfo.getVersion();
    }

    public static boolean getCameraAble() {
        return isCameraEnable;
    }

    public static boolean getMicAble() {
        return isMicEnable;
    }

    public static boolean getExcelMode() {
        return isExcelLocal;
    }

    public static VideoLevel getCurVideoLevel() {
        return curVideoLoevel;
    }

    public static int getCurLicVersion() {
        return curLicVersion;
    }

    public static void doLogout(Context context) {
        clearSavedUser(context);
    }

    private CommunicateWithModel(String actionType, ICommunicateResult callback) {
        this.actionType = actionType;
        this.callback = callback;
    }

    private CommunicateWithModel(String url, String parameters, String actionType, ICommunicateResult callback) {
        this.url = url;
        this.parameters = parameters;
        this.actionType = actionType;
        this.callback = callback;
    }

    private CommunicateWithModel(String url, String parameters, String actionType, Context context, ICommunicateResult callback) {
        this.url = url;
        this.parameters = parameters;
        this.actionType = actionType;
        this.context = context;
        this.callback = callback;
    }

    private CommunicateWithModel(String url, String[] parameters1, String actionType, Context context, ICommunicateResult callback) {
        this.url = url;
        this.parameters1 = parameters1;
        this.actionType = actionType;
        this.context = context;
        this.callback = callback;
    }

    //region 处理get、post请求

    private static void getResultRequest(String url, RequestParams params, DisposeDataListener listener) {
        params.put("deviceId", DeviceID);
        CommonOkHttpClient.getResult(CommonRequest.createGetRequest(url, params), listener);
    }

    private static void postResultRequest(String url, RequestParams params, DisposeDataListener listener) {
        CommonOkHttpClient.postResult(CommonRequest.createPostRequest(url, params), listener);
    }

    //endregion

    //region 本地缓存

    private static void savedSite(Context context, String siteUrl, String siteEntry, String siteName, String siteId, boolean hasLiveServer) {
        SharedPreferences.Editor editor = context.getSharedPreferences("Conference", 0).edit();
        editor.putString("siteUrl", siteUrl);
        editor.putString("siteEntry", siteEntry);
        editor.putString("siteName", siteName);
        editor.putString("siteId", siteId);
        editor.putBoolean("liveServer", hasLiveServer);
        editor.commit();
    }

    private static void clearSavedSite(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("Conference", 0).edit();
        editor.putString("siteUrl", "");
        editor.putString("siteEntry", "");
        editor.putString("siteName", "");
        editor.putString("siteId", "");
        editor.putBoolean("liveServer", false);
        editor.commit();
    }

    private static void savedUser(Context context, int userId, String userName, String keyPhone, String loginName, String loginPass, String nickName, String role, String ticket, String specialConf, String headpath) {
        SharedPreferences.Editor editor = context.getSharedPreferences("Conference", 0).edit();
        editor.putInt("userid", userId);
        editor.putString("userName", userName);
        editor.putString("loginName", loginName);
        editor.putString("loginPass", loginPass);
        editor.putString("keyphone", keyPhone);
        editor.putString("loginNickname", nickName);
        editor.putString("loginRole", role);
        editor.putString("loginTicket", ticket);
        editor.putString("specialConf", specialConf);
        editor.putString("headpath", headpath);
        editor.commit();

        curUserInfo = new ResUserInfo(userId, userName, keyPhone, loginName, loginPass, nickName, role, ticket, specialConf, headpath);
    }

    private static void saveNickname(Context context, String nicknameNew) {
        SharedPreferences.Editor editor = context.getSharedPreferences("Conference", 0).edit();
        editor.putString("loginNickname", nicknameNew);
        editor.commit();
        curUserInfo.setNickName(nicknameNew);
    }

    private static void clearSavedUser(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("Conference", 0).edit();
        editor.putInt("userid", 0);
        editor.putString("userName", "");
        editor.putString("loginName", "");
        editor.putString("loginPass", "");
        editor.putString("keyphone", "");
        editor.putString("loginNickname", "");
        editor.putString("loginRole", "");
        editor.putString("loginTicket", "");
        editor.putString("specialConf", "");
        editor.putString("headpath", "");
        editor.putInt("confnotice", 0);
        editor.putInt("contactnotice", 0);
        editor.commit();

        curUserInfo = new ResUserInfo(0, "", "", "", "", "", "", "", "", "");
    }

    private static ResUserInfo readSavedUser(Context context) {
        SharedPreferences perferences = context.getSharedPreferences("Conference", 0);
        int userId = perferences.getInt("userid", 0);
        String loginName = perferences.getString("userName", "");
        String loginViewName = perferences.getString("loginName", "");
        String loginPass = perferences.getString("loginPass", "");
        String keyPhone = perferences.getString("keyphone", "");
        String nickName = perferences.getString("loginNickname", "");
        String role = perferences.getString("loginRole", "");
        String ticket = perferences.getString("loginTicket", "");
        String specialConf = perferences.getString("specialConf", "");
        String headpath = perferences.getString("headpath", "");

        curUserInfo = new ResUserInfo(userId, loginName, keyPhone, loginViewName, loginPass, nickName, role, ticket, specialConf, headpath);
        return new ResUserInfo(userId, loginName, keyPhone, loginViewName, loginPass, nickName, role, ticket, specialConf, headpath);
    }

    private static void saveCameraSwitch(Context context, boolean isAble) {
        isCameraEnable = isAble;
        SharedPreferences.Editor editor = context.getSharedPreferences("Conference", 0).edit();
        editor.putBoolean("cameraswitch", isAble);
        editor.commit();
    }

    private static void saveMicSwitch(Context context, boolean isAble) {
        isMicEnable = isAble;
        SharedPreferences.Editor editor = context.getSharedPreferences("Conference", 0).edit();
        editor.putBoolean("micswitch", isAble);
        editor.commit();
    }

    private static VideoLevel readSavedAVSetting(Context context) {
        SharedPreferences perferences = context.getSharedPreferences("Conference", 0);
        boolean cameraAble = perferences.getBoolean("cameraswitch", false);
        boolean micAble = perferences.getBoolean("micswitch", true);
        String videoLevel = perferences.getString("videolevel", "low");

        isCameraEnable = cameraAble;
        isMicEnable = micAble;
        if (videoLevel.equals("high"))
            curVideoLoevel = VideoLevel.high;
        else if (videoLevel.equals("mid"))
            curVideoLoevel = VideoLevel.mid;
        else curVideoLoevel = VideoLevel.low;

        return curVideoLoevel;
    }

    private static void saveExcelMode(Context context, boolean isLocal) {
        isExcelLocal = isLocal;
        SharedPreferences.Editor editor = context.getSharedPreferences("Conference", 0).edit();
        editor.putBoolean("excelmodeswitch", isLocal);
        editor.commit();
    }

    private static void readSavedExcelMode(Context context) {
        SharedPreferences perferences = context.getSharedPreferences("Conference", 0);
        isExcelLocal = perferences.getBoolean("excelmodeswitch", true);
    }

    private static void saveVideoLevel(Context context, VideoLevel videolevel) {
        SharedPreferences.Editor editor = context.getSharedPreferences("Conference", 0).edit();
        if (videolevel == VideoLevel.high)
            editor.putString("videolevel", "high");
        else if (videolevel == VideoLevel.mid)
            editor.putString("videolevel", "mid");
        else editor.putString("videolevel", "low");
        editor.commit();
        curVideoLoevel = videolevel;
    }

    private static int readSavedLicversion(Context context) {
        SharedPreferences perferences = context.getSharedPreferences("Conference", 0);
        curLicVersion = perferences.getInt("licversion", 0);
        return curLicVersion;
    }

    private static void saveLicversion(Context context, int version) {
        if (version < 0) return;
        curLicVersion = version;
        SharedPreferences.Editor editor = context.getSharedPreferences("Conference", 0).edit();
        editor.putInt("licversion", version);
        editor.commit();
    }

    public static boolean checkAgreement(Context context, boolean isSave) {
        SharedPreferences perferences = context.getSharedPreferences("Conference", 0);
        if (isSave) {
            SharedPreferences.Editor editor = perferences.edit();
            editor.putBoolean("agreement", true);
            editor.commit();
            return true;
        } else {
            return perferences.getBoolean("agreement", false);
        }
    }

    public static String readLaunchAction(Context context) {
        SharedPreferences perferences = context.getSharedPreferences("Conference", 0);
        String action = perferences.getString("launchaction", "");
        SharedPreferences.Editor editor = perferences.edit();
        editor.putString("launchaction", "");
        editor.commit();
        return action;
    }

    public static void editLaunchAction(Context context, String action) {
        SharedPreferences.Editor editor = context.getSharedPreferences("Conference", 0).edit();
        editor.putString("launchaction", action);
        editor.commit();
    }

    public static String readLastCallLineMsg(Context context) {
        SharedPreferences perferences = context.getSharedPreferences("Conference", 0);
        return perferences.getString("calllinemsg", "");
    }

    public static void setLastCallLineMsg(Context context, String msg) {
        SharedPreferences.Editor editor = context.getSharedPreferences("Conference", 0).edit();
        editor.putString("calllinemsg", msg);
        editor.commit();
    }

    public static int readConfNoticeCount(Context context) {
        SharedPreferences perferences = context.getSharedPreferences("Conference", 0);
        return perferences.getInt("confnotice", 0);
    }

    public static void editConfNoticeCount(Context context, int count) {
        SharedPreferences perferences = context.getSharedPreferences("Conference", 0);
        int countLast = perferences.getInt("confnotice", 0);
        SharedPreferences.Editor editor = perferences.edit();
        if (count == 0) editor.putInt("confnotice", 0);
        else if (count > 0) editor.putInt("confnotice", ++countLast);
        else editor.putInt("confnotice", --countLast < 0 ? 0 : countLast);
        editor.commit();
    }

    public static int readContactNoticeCount(Context context) {
        SharedPreferences perferences = context.getSharedPreferences("Conference", 0);
        return perferences.getInt("contactnotice", 0);
    }

    public static void editContactNoticeCount(Context context, int count) {
        SharedPreferences perferences = context.getSharedPreferences("Conference", 0);
        int countLast = perferences.getInt("contactnotice", 0);
        SharedPreferences.Editor editor = perferences.edit();
        if (count == 0) editor.putInt("contactnotice", 0);
        else if (count > 0) editor.putInt("contactnotice", ++countLast);
        else editor.putInt("contactnotice", --countLast < 0 ? 0 : countLast);
        editor.commit();
    }

    public static String readConfHistory(Context context) {
        SharedPreferences perferences = context.getSharedPreferences("Conference", 0);
        return perferences.getString("confhistory", "");
    }

    public static void editConfHistory(Context context, String history) {
        SharedPreferences.Editor editor = context.getSharedPreferences("Conference", 0).edit();
        editor.putString("confhistory", history);
        editor.commit();
    }

    //endregion

    //region 接口

    public static boolean doCheckSiteAndUser(Context context, String url, boolean needCheck, ICommunicateResult callback) {
        //站点信息已在内存中时返回true，否则从缓存读取或重新设置站点
        if (curSiteInfo == null) {
            SharedPreferences perferences = context.getSharedPreferences("Conference", 0);
            String siteUrl = perferences.getString("siteUrl", "");
            readSavedExcelMode(context);//本地Excel模式开关
            if (siteUrl.equals("")) {
                saveCameraSwitch(context, false);
                saveMicSwitch(context, true);
                saveVideoLevel(context, VideoLevel.low);
                setSite(url, context, callback);
                return false;
            }
            if (needCheck && !siteUrl.equals(url)) {
                saveCameraSwitch(context, false);
                saveMicSwitch(context, true);
                saveVideoLevel(context, VideoLevel.low);
                setSite(url, context, callback);
                return false;
            }
            String siteEntry = perferences.getString("siteEntry", "");
            String siteName = perferences.getString("siteName", "");
            String siteId = perferences.getString("siteId", "");
            boolean hasLiveServer = perferences.getBoolean("liveServer", false);
            curSiteInfo = new ResSiteInfo(siteUrl, siteEntry, siteId, siteName, hasLiveServer);
            readSavedUser(context);
            readSavedAVSetting(context);
            readSavedLicversion(context);
            Log.i("doCheckSiteAndUser", "doCheckSiteAndUser curSiteInfo = " + curSiteInfo.toString());
            callback.onRes("func_setsite", curSiteInfo, null);
            return false;
        }

        return true;
    }

    private static void setSite(String siteUrl, Context context, ICommunicateResult callback) {
        new Thread(new CommunicateWithModel(siteUrl, "from=" + YIQI, "func_setsite", context, callback)).start();
    }

    public static void doCheckAndSetSite(Context context, String url, ICommunicateResult callback) {
        if (url.startsWith("http://http://"))
            url = url.replaceFirst("http://http://", "http://");
        else if (!url.startsWith("http://") && !url.startsWith("https://"))
            url = "http://" + url;
        saveCameraSwitch(context, false);
        saveMicSwitch(context, true);
        saveVideoLevel(context, VideoLevel.low);
        setSite(url, context, callback);
    }

    public static void doReportDeviceId(ICommunicateResult callback) {

        if (curSiteInfo == null) {
            if (callback != null) {
                callback.onRes("func_servertime", new ResResult(-1, ""), null);
            }
            return;
        }
        String requestUrl = curSiteInfo.getSiteUrl() + "/log_record";
        new Thread(new CommunicateWithModel(requestUrl, new StringBuilder().toString(), "func_other", callback)).start();
    }

    public static void doGetServerTime(ICommunicateResult callback) {

        if (curSiteInfo == null) {
            if (callback != null) {
                callback.onRes("func_servertime", new ResResult(-1, ""), null);
            }
            return;
        }
        String requestUrl = curSiteInfo.getEntryUrl() + SERVLET;
        String paramStr = "funcName=getSystemCurrentDate&siteId=" + curSiteInfo.getSiteId();

        new Thread(new CommunicateWithModel(requestUrl, paramStr, "func_servertime", callback)).start();
    }

    public static void doGetVersion(ICommunicateResult callback) {
        CommunicateWithModel communicateWithModel = new CommunicateWithModel("func_checkversion", callback);
        communicateWithModel.getVersionInfo();
    }

    public static void doGetAspass(ICommunicateResult callback) {
        String requestUrl = curSiteInfo.getSiteUrl() + "/download/tools/yiqiClientConfig.txt";
        new Thread(new CommunicateWithModel(requestUrl, "", "func_checkaspass", callback)).start();
    }

    public static void doSendCode(String phone, boolean needVoice, int bizType, ICommunicateResult callback) {

        if (curSiteInfo == null) {
            if (callback != null) {
                callback.onRes("func_sendcode", new ResResult(-1, ""), null);
            }
            return;
        }
        String requestUrl = curSiteInfo.getEntryUrl() + SERVLET;
        String paramStr = "funcName=getVerificationCode&phone=" + phone + "&source=phone&identify=" + phone + "&type=" + (needVoice ? 1 : 0) + "&bizId=" + bizType + "&siteId=" + curSiteInfo.getSiteId();

        new Thread(new CommunicateWithModel(requestUrl, paramStr, "func_sendcode", callback)).start();
    }

    public static void doSendCodeWithToken(String phone, boolean needVoice, int bizType, ICommunicateResult callback) {

        if (curSiteInfo == null) {
            if (callback != null) {
                callback.onRes("func_sendcode", new ResResult(-1, ""), null);
            }
            return;
        }

        if (curUserInfo == null || curUserInfo.getUserId() == 0) {
            if (callback != null) {
                callback.onRes("func_sendcode", new ResResult(-2, ""), null);
            }
            return;
        }

        String requestUrl = curSiteInfo.getEntryUrl() + SERVLET;
        String paramStr = "funcName=getVerificationCode&phone=" + phone + "&source=phone&identify=" + phone + "&type=" + (needVoice ? 1 : 0) + "&bizId=" + bizType + "&userId=" + curUserInfo.getUserId() + "&token=" + curUserInfo.getTicket() + "&siteId=" + curSiteInfo.getSiteId();

        new Thread(new CommunicateWithModel(requestUrl, paramStr, "func_sendcode", callback)).start();
    }

    public static void doCheckCode(String phone, String code, boolean isOperation, int bizType, ICommunicateResult callback) {

        if (curSiteInfo == null) {
            if (callback != null) {
                callback.onRes("func_checkcode", new ResResult(-1, ""), null);
            }
            return;
        }
        String requestUrl = curSiteInfo.getEntryUrl() + SERVLET;
        String paramStr = "funcName=checkVerificationCode&phone=" + phone + "&source=phone&identify=" + phone + "&code=" + code + "&op=" + (isOperation ? 1 : 0) + "&bizId=" + bizType + "&siteId=" + curSiteInfo.getSiteId();

        new Thread(new CommunicateWithModel(requestUrl, paramStr, "func_checkcode", callback)).start();
    }

    //endregion
}
