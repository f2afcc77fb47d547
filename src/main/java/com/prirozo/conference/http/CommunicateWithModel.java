package com.prirozo.conference.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import com.prirozo.conference.http.bean.ResAttendee;
import com.prirozo.conference.http.bean.ResBean;
import com.prirozo.conference.http.bean.ResCompanyInfo;
import com.prirozo.conference.http.bean.ResCompanyName;
import com.prirozo.conference.http.bean.ResCompanyNotice;
import com.prirozo.conference.http.bean.ResConfHistory;
import com.prirozo.conference.http.bean.ResConfInfo;
import com.prirozo.conference.http.bean.ResConfNotice;
import com.prirozo.conference.http.bean.ResConfParameter;
import com.prirozo.conference.http.bean.ResContact;
import com.prirozo.conference.http.bean.ResContactNotice;
import com.prirozo.conference.http.bean.ResCreateResult;
import com.prirozo.conference.http.bean.ResLastVersion;
import com.prirozo.conference.http.bean.ResLsUrl;
import com.prirozo.conference.http.bean.ResPhoneUser;
import com.prirozo.conference.http.bean.ResQr;
import com.prirozo.conference.http.bean.ResQrAction;
import com.prirozo.conference.http.bean.ResResult;
import com.prirozo.conference.http.bean.ResSendCode;
import com.prirozo.conference.http.bean.ResServerTime;
import com.prirozo.conference.http.bean.ResSiteInfo;
import com.prirozo.conference.http.bean.ResUserInfo;
import com.prirozo.conference.http.bean.ResVersion;
import com.prirozo.conference.http.bean.cloud.CloudDiskInfo;
import com.prirozo.conference.http.bean.cloud.ResCompanyCloudFiles;
import com.prirozo.conference.http.bean.contact.ResCompanyContact;
import com.prirozo.conference.http.bean.department.CompanyLocalDept;
import com.prirozo.conference.http.itf.ICommunicateResult;
import com.prirozo.conference.http.listener.OkHttpJsonLisenter;
import com.prirozo.conference.http.util.AesCryptUtil;
import com.prirozo.conference.util.MD5;
import com.prirozo.conference.util.NetUtil;
import com.prirozo.conference.util.StringUtil;
import com.prirozo.okhttp.CommonOkHttpClient;
import com.prirozo.okhttp.listener.DisposeDataListener;
import com.prirozo.okhttp.request.CommonRequest;
import com.prirozo.okhttp.request.RequestParams;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.apache.http.client.ClientProtocolException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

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

	/**
	 * Path segment placed between the site URL and a conference id, so site URL S and id 1234 give
	 * S + "/j/1234".
	 */
    private static String shortUrl = SHORTURLINDUS;//短链接
    private static String versionUrl = VERSIONURLINDUS;//版本检查路径
    private static int versionType = 3;//版本类型，3专业，4轻量

	/**
	 * Appended as deviceId to every GET URL built by run(). It is not added to POST requests.
	 */
    private static String DeviceID = "";

    //视频分辨率
    /**
     * Declared in rising order, so ordinal() gives low=0, mid=1, high=2.
     */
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

	/**
	 * 会议创建时传给服务器的appType标识
	 */
    private static String createConfTag = YIQI;

	/**
	 * Receives the outcome of run(). Every path through run() checks it for null, so an instance
	 * may be run with no listener.
	 */
    private ICommunicateResult callback;
	/**
	 * Chooses the branch in run() that parses the reply. A value that matches no branch gets no
	 * callback.
	 */
    private String actionType;
    /**
     * Copied into the site bean as its site url by parseSite, so it should name the server that
     * produced the reply being parsed.
     */
    private String url;
	/**
	 * A query string used for GET. It must be non-null whenever parameters1 is empty, because
	 * run() calls endsWith on it.
	 */
    private String parameters;
	/**
	 * When non-empty, run() sends these values by POST and ignores parameters.
	 */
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

    /**
     * Site shared by every request method; while it is null each network method stops at once with
     * -1 under its own action name. Its entry URL plus "remoteServlet" is the endpoint for every
     * request except doLogin.
     */
	/**
	 * Current site shared by every request. Its entry URL is concatenated directly with the
	 * request path, with no separator added. When null, each method reports code -1 before looking
	 * at the user.
	 */
	/**
	 * Supplies the site URL that prefixes both the built short join URL and the attendee join URL
	 * of every parsed conference.
	 */
    /**
     * Static state shared by every parse call; each call reads it and none of the code here
     * assigns it.
     */
    private static ResSiteInfo curSiteInfo = null;

    public static ResSiteInfo getCurSiteInfo() {
        if (curSiteInfo == null) return null;
        else
            return new ResSiteInfo(curSiteInfo.getSiteUrl(), curSiteInfo.getEntryUrl(), curSiteInfo.getSiteId(), curSiteInfo.getSiteName(), curSiteInfo.isHasLiveServer());
    }

    /**
     * Signed-in user shared by every request method; a null value or a user id of 0 counts as not
     * signed in. Its id and ticket are read while the request string is built on the calling
     * thread, so each request carries the values current at call time.
     */
	/**
	 * Logged-in user shared by every request. Its id, ticket (sent as token) and user name are
	 * read on each call, and its company info supplies default limits. A user id of 0 is treated
	 * like no user and yields code -2.
	 */
	/**
	 * Shared, process-wide session state read by every static request. run() replaces curSiteInfo
	 * after a successful func_setsite, and the login branch reads curUserInfo.
	 */
    /**
     * Shared by every instance. parseUserInfo only calls setters on it and never creates it, so it
     * must already hold an object before that parser runs.
     */
	/**
	 * Read by the conference builders: its user id is compared with hostID or creatorId to set the
	 * "mine" flag, and its nickname becomes every conference's host display name.
	 */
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
                callback.onRes("func_other", new ResResult(ResBean.CODE_SITEERR, ""), null);
            }
            return;
        }
        String requestUrl = curSiteInfo.getSiteUrl() + "/log_record";
        new Thread(new CommunicateWithModel(requestUrl, new StringBuilder().toString(), "func_other", callback)).start();
    }

    public static void doGetServerTime(ICommunicateResult callback) {

        if (curSiteInfo == null) {
            if (callback != null) {
                callback.onRes("func_servertime", new ResResult(ResBean.CODE_SITEERR, ""), null);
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
                callback.onRes("func_sendcode", new ResResult(ResBean.CODE_SITEERR, ""), null);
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
                callback.onRes("func_sendcode", new ResResult(ResBean.CODE_SITEERR, ""), null);
            }
            return;
        }

        if (curUserInfo == null || curUserInfo.getUserId() == 0) {
            if (callback != null) {
                callback.onRes("func_sendcode", new ResResult(ResBean.CODE_USERERR, ""), null);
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
                callback.onRes("func_checkcode", new ResResult(ResBean.CODE_SITEERR, ""), null);
            }
            return;
        }
        String requestUrl = curSiteInfo.getEntryUrl() + SERVLET;
        String paramStr = "funcName=checkVerificationCode&phone=" + phone + "&source=phone&identify=" + phone + "&code=" + code + "&op=" + (isOperation ? 1 : 0) + "&bizId=" + bizType + "&siteId=" + curSiteInfo.getSiteId();

        new Thread(new CommunicateWithModel(requestUrl, paramStr, "func_checkcode", callback)).start();
    }

    //endregion

/*
 * Builds form-style request strings for account, profile and conference operations against the
 * current site's server, and runs each request asynchronously; it also has setters that store
 * local preferences. Every network method first checks the shared static site and user info. When
 * a check fails, it reports straight to the caller's callback under that operation's action name.
 * Otherwise it reads ids, ticket and site fields from those statics and joins key=value pairs with
 * '&'. The URL, request string, action name, callback and sometimes a Context go into a new
 * CommunicateWithModel started on its own Thread, so every method returns before any reply.
 */
/**
 * Sends requests to the remote server and keeps the local user preferences.
 * Error code -1 means no site is set, -2 means no user is signed in.
 */
    /**
     * Asks the server to verify a code sent to phone, passing phone as both phone and identify,
     * with source fixed to phone. isRetrieve becomes op=1 when true and op=0 when false, and bizId
     * is passed through unchanged, so the caller chooses what the code is for.
     */
    public static void doCheckCodeWithToken(String phone, String code, boolean isRetrieve, int bizId, ICommunicateResult callback){
        if(curSiteInfo == null){
            if(callback != null){
                callback.onRes("func_checkcode", new ResResult(ResBean.CODE_SITEERR, ""), null);
            }
            return;
        }
        if(curUserInfo == null || curUserInfo.getUserId() == 0){
            if(callback != null){
                callback.onRes("func_checkcode", new ResResult(ResBean.CODE_USERERR, ""), null);
            }
            return;
        }
        String url = curSiteInfo.getEntryUrl() + "remoteServlet";

        int userId = curUserInfo.getUserId();
        String userToken = curUserInfo.getTicket();
        String siteId = curSiteInfo.getSiteId();
        // Phone and code are inserted as given, with no URL encoding, so they must not contain '&'
        // or '=' or they would split into extra fields.
        CommunicateWithModel communicateWithModel = new CommunicateWithModel(url,
                "funcName=checkVerificationCode&" +
                        "phone=" + phone + "&" +
                        "source=phone&" +
                        "identify=" + phone + "&" +
                        "code=" + code + "&" +
                        "op=" + (isRetrieve ? 1 : 0) + "&" +
                        "bizId=" + bizId + "&" +
                        "userId=" + userId + "&" +
                        "token=" + userToken + "&" +
                        "siteId=" + siteId,
                "func_checkcode", callback);
        // A fresh thread per call keeps the network work off the caller's thread; two calls in a
        // row run in parallel, with no ordering between them.
        Thread t = new Thread(communicateWithModel);
        t.start();
    }

    /**
     * Sends text to the server's keyword check. Only a site is required and no user id or ticket
     * is sent, so this works before sign-in. The keyword is URL-encoded as UTF-8 so spaces and '&'
     * survive, for example "a b" goes out as "a+b".
     */
    public static void doCheckKeyWord(String keyword, ICommunicateResult callback){
        if(curSiteInfo == null){
            if(callback != null){
                callback.onRes("func_checkkeyword", new ResResult(ResBean.CODE_SITEERR, ""), null);
            }
            return;
        }

        String url = curSiteInfo.getEntryUrl() + "remoteServlet";

        StringBuilder requestCache = new StringBuilder();
        requestCache.append("funcName=").append("checkKeyWord").append("&");
        try {
            requestCache.append("content=").append(URLEncoder.encode(keyword, "utf-8")).append("&");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run; if it
            // did, only the stack trace would be printed and the request would still be sent.
            e.printStackTrace();
        }
        requestCache.append("siteId=").append(curSiteInfo.getSiteId());
        CommunicateWithModel communicateWithModel = new CommunicateWithModel(url, requestCache.toString(), "func_checkkeyword", callback);
        Thread t = new Thread(communicateWithModel);
        t.start();
    }

    /**
     * Resets the password for phone after a code check, with bizId fixed at 1 and source fixed to
     * phone. Only a site is needed, no signed-in user, and the new password is AES-encrypted
     * before it is added.
     */
    public static void doResetPwd(String phone, String code, String password, ICommunicateResult callback){
        if(curSiteInfo == null){
            if(callback != null){
                callback.onRes("func_retrieve", new ResResult(ResBean.CODE_SITEERR, ""), null);
            }
            return;
        }

        String url = curSiteInfo.getEntryUrl() + "remoteServlet";

        StringBuilder requestCache = new StringBuilder();
        requestCache.append("funcName=").append("resetPassword").append("&");
        requestCache.append("phone=").append(phone).append("&");
        requestCache.append("source=").append("phone").append("&");
        requestCache.append("identify=").append(phone).append("&");
        requestCache.append("code=").append(code).append("&");
        requestCache.append("bizId=").append("1").append("&");
        try {
            // An encryption failure is only printed; the request is still built and sent below.
            requestCache.append("password=").append(AesCryptUtil.encrypt(password)).append("&");
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestCache.append("siteId=").append(curSiteInfo.getSiteId());
        CommunicateWithModel communicateWithModel = new CommunicateWithModel(url, requestCache.toString(), "func_retrieve", callback);
        Thread t = new Thread(communicateWithModel);
        t.start();
    }

    /**
     * Registers a new account for phone with bizId 0, an AES-encrypted password, the nickname and
     * needconfkey=1. mecode becomes recommendNote only when it is neither null nor empty, so both
     * cases leave that key out. channel is the last field and is URL-encoded, so the body ends
     * without a trailing '&'.
     */
    public static void doRegister(String phone, String mecode, String code, String password, String nickname, String channel, ICommunicateResult callback){
        if(curSiteInfo == null){
            if(callback != null){
                callback.onRes("func_register", new ResResult(ResBean.CODE_SITEERR, ""), null);
            }
            return;
        }

        String url = curSiteInfo.getEntryUrl() + "remoteServlet";

        StringBuilder requestCache = new StringBuilder();
        requestCache.append("funcName=").append("register").append("&");
        requestCache.append("phone=").append(phone).append("&");
        requestCache.append("source=").append("phone").append("&");
        requestCache.append("identify=").append(phone).append("&");
        requestCache.append("code=").append(code).append("&");
        requestCache.append("bizId=").append("0").append("&");
        try {
            requestCache.append("password=").append(AesCryptUtil.encrypt(password)).append("&");
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestCache.append("nickName=").append(nickname).append("&");
        requestCache.append("siteId=").append(curSiteInfo.getSiteId()).append("&");
        requestCache.append("needconfkey=").append("1").append("&");
        if(mecode != null && !mecode.equals("")){
            requestCache.append("recommendNote=").append(mecode).append("&");
        }
        try {
            requestCache.append("channel=").append(URLEncoder.encode(channel, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        CommunicateWithModel communicateWithModel = new CommunicateWithModel(url, requestCache.toString(), "func_register", callback);
        Thread t = new Thread(communicateWithModel);
        t.start();
    }

    /**
    *注销用户
    */
    public static void doUnRegister(ICommunicateResult callback){

        // Needs both a site and a signed-in user; sends funcName=cancellation with the user id,
        // ticket and site id, and reports under func_unregister.
        if(curSiteInfo == null){
            if(callback != null){
                callback.onRes("func_unregister", new ResResult(ResBean.CODE_SITEERR, ""), null);
            }
            return;
        }

        if(curUserInfo == null || curUserInfo.getUserId() == 0){
            if(callback != null){
                callback.onRes("func_unregister", new ResResult(ResBean.CODE_USERERR, ""), null);
            }
            return;
        }

        String url = curSiteInfo.getEntryUrl() + "remoteServlet";
        int userId = curUserInfo.getUserId();
        String userToken = curUserInfo.getTicket();
        String siteId = curSiteInfo.getSiteId();
        CommunicateWithModel communicateWithModel = new CommunicateWithModel(url,
                "funcName=cancellation&" +
                        "userId=" +  userId + "&" +
                        "token=" + userToken + "&" +
                        "siteId=" + siteId,
                "func_unregister", callback);
        Thread t = new Thread(communicateWithModel);
        t.start();
    }

    /**
     * Signs in through the site URL's /cas/auth2 path, not the remoteServlet entry used elsewhere.
     * It sends the site name, a fixed service value, the login name, the AES-encrypted password
     * and type=1. Only the site is checked, so the shared user info must already exist: its login
     * name and password are written before the request is sent.
     */
    public static void doLogin(Context context, String depcode, String password, ICommunicateResult callback){
        if(curSiteInfo == null){
            if(callback != null){
                callback.onRes("func_login", new ResResult(ResBean.CODE_SITEERR, ""), null);
            }
            return;
        }

        // doModifyPwd later sends this stored password as oldPass, so a login must come before a
        // password change. Both fields are set before the request goes out, whatever the server
        // then answers.
        curUserInfo.setLoginName(depcode);
        curUserInfo.setLoginPwd(password);

        String url = curSiteInfo.getSiteUrl() + "/cas/auth2";

        StringBuilder requestCache = new StringBuilder();
        requestCache.append("site=").append(curSiteInfo.getSiteName()).append("&");
        requestCache.append("service=").append("yiqi").append("&");
        requestCache.append("userName=").append(depcode).append("&");
        try {
            requestCache.append("password=").append(AesCryptUtil.encrypt(password)).append("&");
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestCache.append("type=").append(1);

        // This constructor form also takes the Context, as the user-info calls do, while most
        // other requests pass only the callback.
        CommunicateWithModel communicateWithModel = new CommunicateWithModel(url, requestCache.toString(), "func_login", context, callback);
        Thread t = new Thread(communicateWithModel);
        t.start();
    }

    /**
     * Fetches the signed-in user's own profile by sending that user's id as both retrievedUserId
     * and userId, plus type=1, and reports under func_userinfo.
     */
    public static void doUpdateUser(Context context, ICommunicateResult callback){
        if(curSiteInfo == null){
            if(callback != null){
                callback.onRes("func_userinfo", new ResResult(ResBean.CODE_SITEERR, ""), null);
            }
            return;
        }

        if(curUserInfo == null || curUserInfo.getUserId() == 0){
            if(callback != null){
                callback.onRes("func_userinfo", new ResResult(ResBean.CODE_USERERR, ""), null);
            }
            return;
        }

        String url = curSiteInfo.getEntryUrl() + "remoteServlet";
        StringBuilder requestCache = new StringBuilder();
        requestCache.append("funcName=").append("getUserInfo").append("&");
        requestCache.append("retrievedUserId=").append(curUserInfo.getUserId()).append("&");
        requestCache.append("userId=").append(curUserInfo.getUserId()).append("&");
        requestCache.append("token=").append(curUserInfo.getTicket()).append("&");
        requestCache.append("siteId=").append(curSiteInfo.getSiteId()).append("&");
        requestCache.append("type=").append("1");
        CommunicateWithModel communicateWithModel = new CommunicateWithModel(url, requestCache.toString(), "func_userinfo", context, callback);
        Thread t = new Thread(communicateWithModel);
        t.start();
    }

    /**
     * Same getUserInfo request as doUpdateUser, but retrievedUserId is the caller's string as
     * given and no type field is sent. The caller's own id and ticket go with it, and the reply
     * name is func_otheruser.
     */
    public static void doGetOtherUser(Context context, String retrieveruserid, ICommunicateResult callback){
        if(curSiteInfo == null){
            if(callback != null){
                callback.onRes("func_otheruser", new ResResult(ResBean.CODE_SITEERR, ""), null);
            }
            return;
        }

        if(curUserInfo == null || curUserInfo.getUserId() == 0){
            if(callback != null){
                callback.onRes("func_otheruser", new ResResult(ResBean.CODE_USERERR, ""), null);
            }
            return;
        }

        String url = curSiteInfo.getEntryUrl() + "remoteServlet";
        StringBuilder requestCache = new StringBuilder();
        requestCache.append("funcName=").append("getUserInfo").append("&");
        requestCache.append("retrievedUserId=").append(retrieveruserid).append("&");
        requestCache.append("userId=").append(curUserInfo.getUserId()).append("&");
        requestCache.append("token=").append(curUserInfo.getTicket()).append("&");
        requestCache.append("siteId=").append(curSiteInfo.getSiteId());
        CommunicateWithModel communicateWithModel = new CommunicateWithModel(url, requestCache.toString(), "func_otheruser", context, callback);
        Thread t = new Thread(communicateWithModel);
        t.start();
    }

    /**
     * Changes the signed-in user's phone with a verification code, with bizId fixed at 2. Unlike
     * the other code-based calls it sends neither source nor identify.
     */
    public static void doModifyPhone(String phone, String code, ICommunicateResult callback){
        if(curSiteInfo == null){
            if(callback != null){
                callback.onRes("func_modifyphone", new ResResult(ResBean.CODE_SITEERR, ""), null);
            }
            return;
        }

        if(curUserInfo == null || curUserInfo.getUserId() == 0){
            if(callback != null){
                callback.onRes("func_modifyphone", new ResResult(ResBean.CODE_USERERR, ""), null);
            }
            return;
        }

        String url = curSiteInfo.getEntryUrl() + "remoteServlet";

        int userId = curUserInfo.getUserId();
        String userToken = curUserInfo.getTicket();
        String siteId = curSiteInfo.getSiteId();
        CommunicateWithModel communicateWithModel = new CommunicateWithModel(url,
                "funcName=modifyMobile&" +
                        "phone=" + phone + "&" +
                        "code=" + code + "&" +
                        "bizId=2&" +
                        "userId=" + userId + "&" +
                        "token=" + userToken + "&" +
                        "siteId=" + siteId,
                "func_modifyphone", callback);
        Thread t = new Thread(communicateWithModel);
        t.start();
    }

    /**
     * Changes the signed-in user's password. Both the stored login password (as oldPass) and the
     * argument (as newPass) are encrypted with AesCryptUtil. oldPass is whatever doLogin last
     * stored on the shared user info.
     */
    public static void doModifyPwd(String password, ICommunicateResult callback){
        if(curSiteInfo == null){
            if(callback != null){
                callback.onRes("func_modifypwd", new ResResult(ResBean.CODE_SITEERR, ""), null);
            }
            return;
        }

        if(curUserInfo == null || curUserInfo.getUserId() == 0){
            if(callback != null){
                callback.onRes("func_modifypwd", new ResResult(ResBean.CODE_USERERR, ""), null);
            }
            return;
        }

        String url = curSiteInfo.getEntryUrl() + "remoteServlet";
        StringBuilder requestCache = new StringBuilder();
        requestCache.append("funcName=").append("changePass").append("&");
        requestCache.append("userId=").append(curUserInfo.getUserId()).append("&");
        requestCache.append("token=").append(curUserInfo.getTicket()).append("&");
        try {
            requestCache.append("oldPass=").append(AesCryptUtil.encrypt(curUserInfo.getLoginPwd())).append("&");
            requestCache.append("newPass=").append(AesCryptUtil.encrypt(password)).append("&");
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestCache.append("siteId=").append(curSiteInfo.getSiteId());
        CommunicateWithModel communicateWithModel = new CommunicateWithModel(url, requestCache.toString(), "func_modifypwd", callback);
        Thread t = new Thread(communicateWithModel);
        t.start();
    }

    /**
     * Sends user feedback with device details. Only msg is URL-encoded; mobileModel and picsPath
     * are inserted as given. picsPath is appended last, so the body has no trailing '&'.
     */
    public static void doFeedBack(String msg, String picsPath, String mobileModel, String osVersion,  ICommunicateResult callback){
        if(curSiteInfo == null){
            if(callback != null){
                callback.onRes("func_feedback", new ResResult(ResBean.CODE_SITEERR, ""), null);
            }
            return;
        }

        if(curUserInfo == null || curUserInfo.getUserId() == 0){
            if(callback != null){
                callback.onRes("func_feedback", new ResResult(ResBean.CODE_USERERR, ""), null);
            }
            return;
        }

        String url = curSiteInfo.getEntryUrl() + "remoteServlet";

        StringBuilder requestCache = new StringBuilder();
        requestCache.append("funcName=").append("feedBack").append("&");
        requestCache.append("userId=").append(curUserInfo.getUserId()).append("&");
        requestCache.append("token=").append(curUserInfo.getTicket()).append("&");
        requestCache.append("mobileModel=").append(mobileModel).append("&");
        // os is "Android" joined directly to osVersion with no separator, so osVersion "12" gives
        // os=Android12.
        requestCache.append("os=").append("Android").append(osVersion).append("&");
        try {
            requestCache.append("msg=").append(URLEncoder.encode(msg, "utf-8")).append("&");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        requestCache.append("siteId=").append(curSiteInfo.getSiteId()).append("&");
        requestCache.append("picsPath=").append(picsPath);
        CommunicateWithModel communicateWithModel = new CommunicateWithModel(url, requestCache.toString(), "func_feedback", callback);
        Thread t = new Thread(communicateWithModel);
        t.start();
    }

    /**
     * Updates the nickname, choosing a path by the saved user's id. A null or empty nickname
     * returns with no callback, and a nickname equal to the saved one does nothing. With a
     * signed-in user (id not 0), the server update starts on another thread and the nickname is
     * saved locally at once. The caller then gets func_userinfo with the local user info before
     * the server replies. Without a signed-in user only the local value changes, and the caller
     * gets both func_userinfo and func_userupdate.
     */
    public static void doSetNickname(Context context, String nickname, ICommunicateResult callback){
        if(nickname == null || nickname.equals("")){
            return;
        }

        ResUserInfo curSavedUserInfo = getCurUserInfo();
        if(curSavedUserInfo.getUserId() != 0){
            if(!curSavedUserInfo.getNickName().equals(nickname)){
                // updateUserInfo builds its request from the nickname argument, so calling it
                // before saveNickname does not change what is sent.
                updateUserInfo(context, nickname, callback);
                saveNickname(context, nickname);
                if(callback != null) {
                    // The user info object itself goes in the result slot here. Listeners for
                    // func_userinfo can therefore get a ResResult from doUpdateUser's early checks
                    // and a ResUserInfo from this path.
                    callback.onRes("func_userinfo", getCurUserInfo(), null);
                }
            }
        }else{
            if(!curSavedUserInfo.getNickName().equals(nickname)){
                saveNickname(context, nickname);
                if(callback != null) {
                    callback.onRes("func_userinfo", getCurUserInfo(), null);
                    callback.onRes("func_userupdate", getCurUserInfo(), null);
                }
            }
        }
    }

    /**
     * Builds the updateUserInfo request with the current user name and the new nickname and
     * reports under func_userupdate. If the site or user check fails, the caller first gets
     * func_userupdate with -1 or -2. doSetNickname then still saves the nickname locally and
     * reports func_userinfo.
     */
    private static void updateUserInfo(Context context, String nickname, ICommunicateResult callback){
        if(curSiteInfo == null){
            if(callback != null){
                callback.onRes("func_userupdate", new ResResult(ResBean.CODE_SITEERR, ""), null);
            }
            return;
        }

        if(curUserInfo == null || curUserInfo.getUserId() == 0){
            if(callback != null){
                callback.onRes("func_userupdate", new ResResult(ResBean.CODE_USERERR, ""), null);
            }
            return;
        }

        String url = curSiteInfo.getEntryUrl() + "remoteServlet";
        String username = curUserInfo.getUserName();
        int userId = curUserInfo.getUserId();
        String userToken = curUserInfo.getTicket();
        String siteId = curSiteInfo.getSiteId();
        // userName and nickname are inserted without URL encoding, unlike the keyword and feedback
        // text.
        CommunicateWithModel communicateWithModel = new CommunicateWithModel(url,
                "funcName=updateUserInfo&" +
                        "userId=" +  userId + "&" +
                        "token=" + userToken + "&" +
                        "siteId=" + siteId + "&" +
                        "userName=" + username + "&" +
                        "nickname=" + nickname,
                "func_userupdate", context, callback);
        Thread t = new Thread(communicateWithModel);
        t.start();
    }

    /**
     * These preference setters only forward to local save helpers: they check no site or user,
     * start no thread and call no callback.
     */
    public static void doSetExcelMode(Context context, boolean isExcelLocal){
        saveExcelMode(context, isExcelLocal);
    }

    public static void doSetCameraSwitch(Context context, boolean isCameraEnable){
        saveCameraSwitch(context, isCameraEnable);
    }

    public static void doSetMicSwitch(Context context, boolean isMicEnable){
        saveMicSwitch(context, isMicEnable);
    }

    public static void doSetVideoLevel(Context context, VideoLevel curVideoLoevel){
        saveVideoLevel(context, curVideoLoevel);
    }

    public static void doSetLicVersion(Context context, int curLicVersion){
        saveLicversion(context, curLicVersion);
    }

    /**
     * Requests the signed-in user's conference list with empty start and end times and
     * confListType 0, naming the site by name instead of id. The early failures pass an empty
     * list, not null, as the third argument, so list consumers need no null check on those paths.
     */
    public static void doGetConfList(ICommunicateResult callback){
        if(curSiteInfo == null){
            if(callback != null){
                callback.onRes("func_conflist", new ResResult(ResBean.CODE_SITEERR, ""), new ArrayList<>());
            }
            return;
        }

        if(curUserInfo == null || curUserInfo.getUserId() == 0){
            if(callback != null){
                callback.onRes("func_conflist", new ResResult(ResBean.CODE_USERERR, ""), new ArrayList<>());
            }
            return;
        }

        String url = curSiteInfo.getEntryUrl() + "remoteServlet";
        // Empty times are still sent as keys, giving startTime=&endTime=& in the body.
        String starttime = "";
        String endtime = "";
        String username = curUserInfo.getUserName();
        String sitename = curSiteInfo.getSiteName();
        int userid = curUserInfo.getUserId();
        String usertoken = curUserInfo.getTicket();
        String whichlist = "0";
        CommunicateWithModel communicateWithModel = new CommunicateWithModel(url,
                "funcName=getConfListByCondition&" +
                        "startTime=" +  starttime + "&" +
                        "endTime=" +  endtime + "&" +
                        "userName=" + username + "&" +
                        "siteName=" + sitename + "&" +
                        "userId=" + userid + "&" +
                        "token=" + usertoken + "&" +
                        "confListType=" + whichlist,
                "func_conflist", callback);
        Thread t = new Thread(communicateWithModel);
        t.start();
    }

    /**
     * Requests past conferences between two dates, each formatted as yyyy-MM-dd by StringUtil,
     * together with the device's time-zone offset, in a single page.
     */
    public static void doGetConfHistoryList(Date startDate, Date endDate, ICommunicateResult callback){
        if(curSiteInfo == null){
            if(callback != null){
                callback.onRes("func_confhistory", new ResResult(ResBean.CODE_SITEERR, ""), new ArrayList<>());
            }
            return;
        }

        if(curUserInfo == null || curUserInfo.getUserId() == 0){
            if(callback != null){
                callback.onRes("func_confhistory", new ResResult(ResBean.CODE_USERERR, ""), new ArrayList<>());
            }
            return;
        }

        String url = curSiteInfo.getEntryUrl() + "remoteServlet";

        String startTime = StringUtil.dateToStrInLocale(startDate, "yyyy-MM-dd");
        String endTime = StringUtil.dateToStrInLocale(endDate, "yyyy-MM-dd");
        Calendar now = Calendar.getInstance(Locale.getDefault());
        // offset in minutes, sign inverted
        String timeZoneOffset = "" + (0 - ((now.get(Calendar.ZONE_OFFSET) + now.get(Calendar.DST_OFFSET)) / 60000));
        String siteId = curSiteInfo.getSiteId();
        int userId = curUserInfo.getUserId();
        String userToken = curUserInfo.getTicket();
        // With page 1 and pageSize 999, at most the first 999 matching conferences can come back;
        // no later page is requested.
        String pageSize = "999";
        String page = "1";
        CommunicateWithModel communicateWithModel = new CommunicateWithModel(url,
                "funcName=getMyHistoryConfList&" +
                        "startTime=" + startTime + "&" +
                        "endTime=" + endTime + "&" +
                        "timeZoneOffset=" + timeZoneOffset + "&" +
                        "siteId=" + siteId + "&" +
                        "userId=" + userId + "&" +
                        "token=" + userToken + "&" +
                        "pageSize=" + pageSize + "&" +
                        "page=" + page,
                "func_confhistory", callback);
        Thread t = new Thread(communicateWithModel);
        t.start();
    }

    /**
     * Fetches a conference by id and site name with no user data, so only a site is needed.
     * actionType is both the name reported on failure and the name given to the request, so the
     * caller can tell replies apart.
     */
    public static void doGetConfInfo(String confId, String actionType, ICommunicateResult callback){
        if(curSiteInfo == null){
            if(callback != null){
                callback.onRes(actionType, new ResResult(ResBean.CODE_SITEERR, ""), null);
            }
            return;
        }

        String url = curSiteInfo.getEntryUrl() + "remoteServlet";
        String sitename = curSiteInfo.getSiteName();
        CommunicateWithModel communicateWithModel = new CommunicateWithModel(url,
                "funcName=getConfInfo&" +
                        "confId=" +  confId + "&" +
                        "siteName=" + sitename,
                actionType, callback);
        Thread t = new Thread(communicateWithModel);
        t.start();
    }

    /**
     * Sends the same request as doGetConfInfo, but under the fixed name func_confinfo4join.
     */
    public static void doGetConfInfo4Join(String confId, ICommunicateResult callback){
        if(curSiteInfo == null){
            if(callback != null){
                callback.onRes("func_confinfo4join", new ResResult(ResBean.CODE_SITEERR, ""), null);
            }
            return;
        }

        String url = curSiteInfo.getEntryUrl() + "remoteServlet";
        String sitename = curSiteInfo.getSiteName();
        CommunicateWithModel communicateWithModel = new CommunicateWithModel(url,
                "funcName=getConfInfo&" +
                        "confId=" +  confId + "&" +
                        "siteName=" + sitename,
                "func_confinfo4join", callback);
        Thread t = new Thread(communicateWithModel);
        t.start();
    }

    /**
     * Same getConfInfo request as doGetConfInfo4Join plus the user's ticket. Only the site is
     * checked, so the shared user info must already be set before this is called.
     */
    public static void doGetConfInfo4Start(String confId, ICommunicateResult callback){
        if(curSiteInfo == null){
            if(callback != null){
                callback.onRes("func_confinfo4start", new ResResult(ResBean.CODE_SITEERR, ""), null);
            }
            return;
        }

        String url = curSiteInfo.getEntryUrl() + "remoteServlet";
        String sitename = curSiteInfo.getSiteName();
        String userToken = curUserInfo.getTicket();
        CommunicateWithModel communicateWithModel = new CommunicateWithModel(url,
                "funcName=getConfInfo&" +
                        "confId=" +  confId + "&" +
                        "siteName=" + sitename + "&" +
                "token=" + userToken,
                "func_confinfo4start", callback);
        Thread t = new Thread(communicateWithModel);
        t.start();
    }

    /**
     * Joins a conference with the given password and display name, sending the shared user's id
     * and ticket, with os=ios and userAreaCode=top as fixed values. Only the site is checked, so
     * the shared user info must already be set; a user id of 0 is sent as it is.
     */
    public static void doJoinConf(String confId, String pwd, String username, ICommunicateResult callback){
        if(curSiteInfo == null){
            if(callback != null){
                callback.onRes("func_confjoin", new ResResult(ResBean.CODE_SITEERR, ""), null);
            }
            return;
        }

        String url = curSiteInfo.getEntryUrl() + "remoteServlet";
        int userid = curUserInfo.getUserId();
        String usertoken = curUserInfo.getTicket();
        String sitename = curSiteInfo.getSiteName();
        CommunicateWithModel communicateWithModel = new CommunicateWithModel(url,
                "funcName=joinConf&" +
                        "confId=" +  confId + "&" +
                        "userId=" + userid + "&" +
                        "token=" + usertoken + "&" +
                        "userName=" + username + "&" +
                        "confPassword=" + pwd + "&" +
                        "os=ios&" +
                        "siteName=" + sitename + "&" +
                        "userAreaCode=top",
                "func_confjoin", callback);
        Thread t = new Thread(communicateWithModel);
        t.start();
    }

    /**
     * Starts a conference and, unlike doJoinConf, requires a signed-in user. It names the site by
     * id rather than name and sends an empty email value along with os=ios.
     */
    public static void doStartConf(String confId, String pwd, String username, ICommunicateResult callback){
        if(curSiteInfo == null){
            if(callback != null){
                callback.onRes("func_confstart", new ResResult(ResBean.CODE_SITEERR, ""), null);
            }
            return;
        }

        if(curUserInfo == null || curUserInfo.getUserId() == 0){
            if(callback != null){
                callback.onRes("func_confstart", new ResResult(ResBean.CODE_USERERR, ""), null);
            }
            return;
        }

        String url = curSiteInfo.getEntryUrl() + "remoteServlet";
        int userId = curUserInfo.getUserId();
        String userToken = curUserInfo.getTicket();
        String siteId = curSiteInfo.getSiteId();
        CommunicateWithModel communicateWithModel = new CommunicateWithModel(url,
                "funcName=startConf&" +
                        "confId=" +  confId + "&" +
                        "userId=" + userId + "&" +
                        "token=" + userToken + "&" +
                        "userName=" + username + "&" +
                        "confPassword=" + pwd + "&" +
                        "email=&" +
                        "os=ios&" +
                        "siteId=" + siteId,
                "func_confstart", callback);
        Thread t = new Thread(communicateWithModel);
        t.start();
    }

/*
 * Builds query strings for a conference server's remoteServlet endpoint, plus one resource-query
 * path, and starts each request on a new thread as a CommunicateWithModel carrying the URL, the
 * parameters, a function tag and the caller's ICommunicateResult. Every public method reads the
 * shared static curSiteInfo and curUserInfo, so both must be set before any call: the entry URL,
 * site id, user id, ticket and user name all come from them. A missing site reports ResResult(-1),
 * and a missing user or user id 0 reports ResResult(-2). Both are reported at once on the calling
 * thread, and with a null callback the failure is silent.
 */
/**
 * Each instance is both the request description and the Runnable started by the static helpers
 * below; the tag string it receives is the same one the helpers use in their early-failure
 * callbacks, e.g. "func_confcreate" for doScheduleConf.
 */
	/**
	 * 我的日程
	 * 
	 * @param confName
	 *            会议名称
	 * @param confPassword
	 *            会议密码
	 * @param startDate
	 *            会议开始时间
	 * @param duration
	 *            会议持续时间
	 * @param maxAmount
	 *            会议最大人数限制，不大于0时使用公司的会议人数
	 * @param isNormalType
	 *            true时confType为1，false时confType为2
	 * @param result
	 *            创建结果回调接口
	 */
	public static void doScheduleConf(String confName, String confPassword,
			Date startDate, int duration, int maxAmount,
			boolean isNormalType, ICommunicateResult result) {
		// The site is checked before the user, so a call with neither set always reports -1, never
		// -2.
		if (curSiteInfo != null) {
			if (curUserInfo != null && curUserInfo.getUserId() != 0) {
				// Both this method and doInstantConf send funcName=getConf to the same servlet;
				// they differ in the fields they fill and in the callback tag.
				String url = curSiteInfo.getEntryUrl() + "remoteServlet";
				StringBuilder params = new StringBuilder();
				params.append("funcName=").append("getConf").append("&");
				params.append("userId=").append(curUserInfo.getUserId())
						.append("&");
				params.append("token=").append(curUserInfo.getTicket())
						.append("&");
				params.append("userName=").append(curUserInfo.getUserName())
						.append("&");
				// UTF-8 is a charset every Java runtime supports, so this catch is not expected to
				// run; if it did, the conferenceName pair would be left out and the request would
				// still be sent.
				try {
					params.append("conferenceName=")
							.append(URLEncoder.encode(confName, "utf-8"))
							.append("&");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// The password is appended as given, without URL encoding, unlike the conference
				// name above.
				params.append("confPassword=").append(confPassword).append("&");
				// Attendee lists are sent empty at creation; invitees are added afterwards through
				// doAddAttendees with the conference key.
				params.append("attendees=").append("&");
				params.append("emails=").append("&");
				params.append("attendeeUserIds=").append("&");
				// The offset is a constant and does not follow the device locale; it is sent
				// alongside a start time formatted by dateToStrInBeijing, not in the device's own
				// zone.
				params.append("timeZoneOffset=").append("-480").append("&");
				params.append("duration=").append(duration).append("&");
				params.append("startTime=")
						.append(StringUtil.dateToStrInBeijing(startDate,
								"yyyy-MM-dd HH:mm:ss")).append("&");
				params.append("openType=").append("2").append("&");
				params.append("joinBeforeTime=").append("60").append("&");
				// The ternary evaluates only the chosen branch, so company info is read only when
				// maxAmount is 0 or negative. For example, maxAmount 20 sends 20, while 0 with a
				// company meeting number of 100 sends 100.
				params.append("maxAmount=")
						.append(maxAmount > 0 ? maxAmount : curUserInfo
								.getCompanyInfo().getMeetingNum()).append("&");
				params.append("conferencePattern=").append("1").append("&");
				params.append("useH323=").append("true").append("&");
				params.append("siteId=").append(curSiteInfo.getSiteId())
						.append("&");

				// isNormalType maps to confType 1, otherwise 2; doModifyConf later keeps only 2
				// and sends every other type as 0.
				if (isNormalType) {
					params.append("confType=").append("1").append("&");
				} else {
					params.append("confType=").append("2").append("&");
				}

				// The fixed createConfTag value goes out as appType on both create paths.
				params.append("appType=").append(createConfTag).append("&");
				// language is the last pair and has no trailing '&'. Locale.toString gives forms
				// such as "zh_CN".
				params.append("language=")
						.append(Locale.getDefault().toString());

				// Every call starts its own thread, so concurrent requests have no ordering or
				// pooling between them.
				new Thread(new CommunicateWithModel(url, params.toString(),
						"func_confcreate", result))
						.start();
			} else if (result != null) {
				// Early failures pass null as the third callback argument, since no response
				// exists yet.
				result.onRes("func_confcreate",
						new ResResult(ResBean.CODE_USERERR, ""), null);
			}
		} else if (result != null) {
			result.onRes("func_confcreate",
					new ResResult(ResBean.CODE_SITEERR, ""), null);
		}
	}

	/**
	 * 快速会议
	 * 
	 * @param confName
	 *            会议名称
	 * @param result
	 *            创建结果回调接口
	 */
	public static void doInstantConf(String confName, ICommunicateResult result) {
		if (curSiteInfo != null) {
			if (curUserInfo != null && curUserInfo.getUserId() != 0) {
				// This quick-create path builds the same field set as doScheduleConf, but takes
				// duration, size and start time from the user's company and the clock.
				String url = curSiteInfo.getEntryUrl() + "remoteServlet";
				StringBuilder params = new StringBuilder();
				params.append("funcName=").append("getConf").append("&");
				params.append("userId=").append(curUserInfo.getUserId())
						.append("&");
				params.append("token=").append(curUserInfo.getTicket())
						.append("&");
				params.append("userName=").append(curUserInfo.getUserName())
						.append("&");
				// The conference name is URL-encoded, as in doScheduleConf and doModifyConf.
				try {
					params.append("conferenceName=")
							.append(URLEncoder.encode(confName, "utf-8"))
							.append("&");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// An empty password is always sent, so a quick conference has no password set by
				// this call.
				params.append("confPassword=").append("").append("&");
				params.append("attendees=").append("&");
				params.append("emails=").append("&");
				params.append("attendeeUserIds=").append("&");
				params.append("timeZoneOffset=").append("-480").append("&");
				// Duration comes from the company's meeting time, so getCompanyInfo must be
				// non-null on this path, unlike doScheduleConf where it is read only as a
				// fallback.
				params.append("duration=")
						.append(curUserInfo.getCompanyInfo().getMeetingTime())
						.append("&");
				// The start time is the current moment, formatted the same way as a scheduled
				// start.
				params.append("startTime=")
						.append(StringUtil.dateToStrInBeijing(new Date(
								System.currentTimeMillis()),
								"yyyy-MM-dd HH:mm:ss")).append("&");
				params.append("openType=").append("2").append("&");
				params.append("joinBeforeTime=").append("60").append("&");
				params.append("maxAmount=")
						.append(curUserInfo.getCompanyInfo().getMeetingNum())
						.append("&");
				params.append("conferencePattern=").append("1").append("&");
				params.append("useH323=").append("true").append("&");
				params.append("siteId=").append(curSiteInfo.getSiteId())
						.append("&");

				// Quick conferences always use confType 1, the same value doScheduleConf sends
				// when isNormalType is true.
				params.append("confType=").append("1").append("&");

				params.append("appType=").append(createConfTag).append("&");
				params.append("language=")
						.append(Locale.getDefault().toString());

				new Thread(new CommunicateWithModel(url, params.toString(),
						"func_confinstant", result))
						.start();
			} else if (result != null) {
				result.onRes("func_confinstant",
						new ResResult(ResBean.CODE_USERERR, ""), null);
			}
		} else if (result != null) {
			result.onRes("func_confinstant",
					new ResResult(ResBean.CODE_SITEERR, ""), null);
		}
	}

	/**
	 * 更新会议信息
	 * 
	 * @param confInfo
	 *            会议信息
	 * @param result
	 *            更新结果回调接口
	 */
	public static void doModifyConf(ResConfInfo confInfo,
			ICommunicateResult result) {
		if (curSiteInfo != null) {
			if (curUserInfo != null && curUserInfo.getUserId() != 0) {
				String url = curSiteInfo.getEntryUrl() + "remoteServlet";
				StringBuilder params = new StringBuilder();
				// Modification sends no appType or useH323 fields, and it adds confKey taken from
				// the conference info.
				params.append("funcName=").append("modifyConf").append("&");
				params.append("siteId=").append(curSiteInfo.getSiteId())
						.append("&");
				params.append("userId=").append(curUserInfo.getUserId())
						.append("&");
				params.append("token=").append(curUserInfo.getTicket())
						.append("&");
				params.append("userName=").append(curUserInfo.getUserName())
						.append("&");
				// The conference info's id is sent as confKey, which identifies the conference to
				// change.
				params.append("confKey=").append(confInfo.getId()).append("&");
				try {
					params.append("conferenceName=")
							.append(URLEncoder.encode(confInfo.getName(),
									"utf-8")).append("&");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				params.append("confPassword=")
						.append(confInfo.getConfPassword()).append("&");
				params.append("duration=").append(confInfo.getDuration())
						.append("&");
				params.append("startTime=")
						.append(StringUtil.dateToStrInBeijing(
								confInfo.getStartDate(), "yyyy-MM-dd HH:mm:ss"))
						.append("&");
				params.append("openType=").append("2").append("&");

				params.append("conferencePattern=").append("1").append("&");
				// Only the string "2" keeps its type. Any other value is sent as 0, e.g. a
				// conference created with confType 1 is sent back as 0. getConfType must be
				// non-null, or equals throws here.
				if (confInfo.getConfType().equals("2")) {
					params.append("confType=").append("2").append("&");
					params.append("joinBeforeTime=").append("60").append("&");
				} else {
					params.append("confType=").append("0").append("&");
					params.append("joinBeforeTime=").append("60").append("&");
				}
				// The size is always reset to the company meeting number; the conference info's
				// own limit is not consulted.
				params.append("maxAmount=")
						.append(curUserInfo.getCompanyInfo().getMeetingNum())
						.append("&");
				params.append("timeZoneOffset=").append("-480").append("&");
				params.append("language=")
						.append(Locale.getDefault().toString());

				new Thread(new CommunicateWithModel(url, params.toString(),
						"func_confmodify", result))
						.start();
			} else if (result != null) {
				result.onRes("func_confmodify",
						new ResResult(ResBean.CODE_USERERR, ""), null);
			}
		} else if (result != null) {
			result.onRes("func_confmodify",
					new ResResult(ResBean.CODE_SITEERR, ""), null);
		}
	}

	/**
	 * 删除会议
	 * 
	 * @param confId
	 *            会议id
	 * @param result
	 *            删除结果回调接口
	 */
	public static void doDeleteConf(String confId, ICommunicateResult result) {
		if (curSiteInfo != null) {
			if (curUserInfo != null && curUserInfo.getUserId() != 0) {
				String url = curSiteInfo.getEntryUrl() + "remoteServlet";
				String siteId = curSiteInfo.getSiteId();
				int userId = curUserInfo.getUserId();
				String token = curUserInfo.getTicket();
				String userName = curUserInfo.getUserName();
				// Plain concatenation: none of these values is URL-encoded, and confId is the
				// final pair.
				String params = "funcName=deleteConf&siteId=" + siteId
						+ "&userId=" + userId + "&token=" + token + "&userName="
						+ userName + "&confId=" + confId;
				new Thread(new CommunicateWithModel(url, params,
						"func_confdelete", result))
						.start();
			} else if (result != null) {
				result.onRes("func_confdelete",
						new ResResult(ResBean.CODE_USERERR, ""), null);
			}
		} else if (result != null) {
			result.onRes("func_confdelete",
					new ResResult(ResBean.CODE_SITEERR, ""), null);
		}
	}

	/**
	 * 获取模型列表
	 * 
	 * @param result
	 *            返回结果回调接口
	 */
	public static void doGetModels(ICommunicateResult result) {
		// Only the site is required; no user check is made, so this method can fail only with code
		// -1.
		if (curSiteInfo != null) {
			String url = curSiteInfo.getEntryUrl() + "api/resource3d/query";
			String siteId = curSiteInfo.getSiteId();
			// The user id is a fixed value here and is not taken from curUserInfo.
			int userId = 1;
			// The start and end bounds span 1900 to 2100, so in practice the query is not narrowed
			// by date.
			String startTime = "1900-01-01 00:00:00";
			String endTime = "2100-12-31 23:59:59";
			boolean countFlag = true;
			// This requests only the first page of at most 50 entries, with countFlag set; there
			// is no paging loop, so anything past 50 needs another request with a larger offset.
			int offset = 0;
			int limit = 50;

			StringBuilder sb = new StringBuilder();
			sb.append("funcName=").append("deleteConf").append("&");
			sb.append("siteId=").append(siteId).append("&");
			sb.append("userId=").append(userId).append("&");
			sb.append("startTime=").append(startTime).append("&");
			sb.append("endTime=").append(endTime).append("&");
			sb.append("countFlag=").append(countFlag).append("&");
			sb.append("offset=").append(offset).append("&");
			sb.append("limit=").append(limit);
			String params = sb.toString();

			new Thread(new CommunicateWithModel(url, params,
					"func_models", result)).start();
		} else if (result != null) {
			result.onRes("func_models", new ResResult(ResBean.CODE_SITEERR,
					""), null);
		}
	}

	/**
	 * 注册推送id
	 * 
	 * @param appTag
	 *            app标签
	 * @param registrationId
	 *            推送注册id
	 * @param result
	 *            注册结果回调接口
	 */
	public static void doRegisterPushId(String appTag, String registrationId,
			ICommunicateResult result) {
		// The log line is written before any check, so it appears even when the request is then
		// refused with -1 or -2.
		Log.i("JPushLog", "JPushLog RegisterId = " + registrationId
				+ " appTag=" + appTag);
		if (curSiteInfo != null) {
			if (curUserInfo != null && curUserInfo.getUserId() != 0) {
				String url = curSiteInfo.getEntryUrl() + "remoteServlet";
				String siteId = curSiteInfo.getSiteId();
				String siteName = curSiteInfo.getSiteName();
				int userId = curUserInfo.getUserId();
				String token = curUserInfo.getTicket();

				StringBuilder sb = new StringBuilder();
				sb.append("funcName=").append("updateRegistrationId")
						.append("&");
				sb.append("siteId=").append(siteId).append("&");
				sb.append("siteName=").append(siteName).append("&");
				sb.append("userId=").append(userId).append("&");
				sb.append("token=").append(token).append("&");
				// The caller's appTag is sent under the name platform.
				sb.append("platform=").append(appTag).append("&");
				// registrationId is the last pair and is sent without encoding.
				sb.append("registrationId=").append(registrationId);
				String params = sb.toString();

				new Thread(new CommunicateWithModel(url, params,
						"func_registerpush", result))
						.start();
			} else if (result != null) {
				result.onRes("func_registerpush",
						new ResResult(ResBean.CODE_USERERR, ""), null);
			}
		} else if (result != null) {
			result.onRes("func_registerpush",
					new ResResult(ResBean.CODE_SITEERR, ""), null);
		}
	}

	/**
	 * 获取好友列表
	 * 
	 * @param result
	 *            返回相应结果回调接口
	 */
	public static void doGetFriends(ICommunicateResult result) {
		if (curSiteInfo != null) {
			if (curUserInfo != null && curUserInfo.getUserId() != 0) {
				String url = curSiteInfo.getEntryUrl() + "remoteServlet";
				String siteId = curSiteInfo.getSiteId();
				String siteName = curSiteInfo.getSiteName();
				int userId = curUserInfo.getUserId();
				String token = curUserInfo.getTicket();

				StringBuilder sb = new StringBuilder();
				// This is a read-only listing; the user's own id and token identify whose friends
				// are returned.
				sb.append("funcName=").append("listFriends").append("&");
				sb.append("siteId=").append(siteId).append("&");
				sb.append("siteName=").append(siteName).append("&");
				sb.append("userId=").append(userId).append("&");
				// The token is the last pair, so no trailing '&' is added.
				sb.append("token=").append(token);
				String params = sb.toString();

				new Thread(new CommunicateWithModel(url, params,
						"func_getfriends", result))
						.start();
			} else if (result != null) {
				result.onRes("func_getfriends",
						new ResResult(ResBean.CODE_USERERR, ""), null);
			}
		} else if (result != null) {
			result.onRes("func_getfriends",
					new ResResult(ResBean.CODE_SITEERR, ""), null);
		}
	}

	/**
	 * 获取好友
	 * 
	 * @param phone
	 *            手机号
	 * @param result
	 *            返回相应结果回调接口
	 */
	public static void doGetFriend(String phone, ICommunicateResult result) {
		if (curSiteInfo != null) {
			if (curUserInfo != null && curUserInfo.getUserId() != 0) {
				String url = curSiteInfo.getEntryUrl() + "remoteServlet";
				String siteId = curSiteInfo.getSiteId();
				String siteName = curSiteInfo.getSiteName();
				int userId = curUserInfo.getUserId();
				String token = curUserInfo.getTicket();

				StringBuilder sb = new StringBuilder();
				// The phone number is the lookup key and is appended without encoding as the last
				// pair.
				sb.append("funcName=").append("findUserInfoByPhone").append("&");
				sb.append("siteId=").append(siteId).append("&");
				sb.append("siteName=").append(siteName).append("&");
				sb.append("userId=").append(userId).append("&");
				sb.append("token=").append(token).append("&");
				sb.append("phone=").append(phone);
				String params = sb.toString();

				new Thread(new CommunicateWithModel(url, params,
						"func_getfriend", result))
						.start();
			} else if (result != null) {
				result.onRes("func_getfriend",
						new ResResult(ResBean.CODE_USERERR, ""), null);
			}
		} else if (result != null) {
			result.onRes("func_getfriend", new ResResult(
					-1, ""), null);
		}
	}

	/**
	 * 添加好友
	 * 
	 * @param phone
	 *            手机号
	 * @param note
	 *            备注
	 * @param remark
	 *            申请理由
	 * @param result
	 *            创建结果回调接口
	 */
	public static void doAddFriend(String phone, String note, String remark,
			ICommunicateResult result) {
		if (curSiteInfo != null) {
			if (curUserInfo != null && curUserInfo.getUserId() != 0) {
				String url = curSiteInfo.getEntryUrl() + "remoteServlet";
				StringBuilder params = new StringBuilder();
				// Adding a friend sends phone in plain form, and note and remark URL-encoded.
				params.append("funcName=").append("addFriend").append("&");
				params.append("siteId=").append(curSiteInfo.getSiteId())
						.append("&");
				params.append("siteName=").append(curSiteInfo.getSiteName())
						.append("&");
				params.append("userId=").append(curUserInfo.getUserId())
						.append("&");
				params.append("token=").append(curUserInfo.getTicket())
						.append("&");
				params.append("phone=").append(phone).append("&");
				// note and remark share one try, so a failure while encoding note would also leave
				// out remark.
				try {
					params.append("note=")
							.append(URLEncoder.encode(note, "utf-8"))
							.append("&");
					params.append("remark=")
							.append(URLEncoder.encode(remark, "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				new Thread(new CommunicateWithModel(url, params.toString(),
						"func_addfriend", result))
						.start();
			} else if (result != null) {
				result.onRes("func_addfriend",
						new ResResult(ResBean.CODE_USERERR, ""), null);
			}
		} else if (result != null) {
			result.onRes("func_addfriend", new ResResult(
					-1, ""), null);
		}
	}

	/**
	 * 删除好友
	 * 
	 * @param friendId
	 *            好友id
	 * @param result
	 *            返回相应结果回调接口
	 */
	public static void doDelFriend(String friendId, ICommunicateResult result) {
		if (curSiteInfo != null) {
			if (curUserInfo != null && curUserInfo.getUserId() != 0) {
				String url = curSiteInfo.getEntryUrl() + "remoteServlet";
				String siteId = curSiteInfo.getSiteId();
				String siteName = curSiteInfo.getSiteName();
				int userId = curUserInfo.getUserId();
				String token = curUserInfo.getTicket();

				StringBuilder sb = new StringBuilder();
				// The friend id is sent under the generic name id, as in doRemarkFriend and
				// doRespFriend.
				sb.append("funcName=").append("delFriend").append("&");
				sb.append("siteId=").append(siteId).append("&");
				sb.append("siteName=").append(siteName).append("&");
				sb.append("userId=").append(userId).append("&");
				sb.append("token=").append(token).append("&");
				sb.append("id=").append(friendId);
				String params = sb.toString();

				new Thread(new CommunicateWithModel(url, params,
						"func_delfriend", result))
						.start();
			} else if (result != null) {
				result.onRes("func_delfriend",
						new ResResult(ResBean.CODE_USERERR, ""), null);
			}
		} else if (result != null) {
			result.onRes("func_delfriend", new ResResult(
					-1, ""), null);
		}
	}

	/**
	 * 修改好友备注
	 * 
	 * @param friendId
	 *            好友id
	 * @param note
	 *            好友备注
	 * @param result
	 *            返回相应结果回调接口
	 */
	public static void doRemarkFriend(int friendId, String note,
			ICommunicateResult result) {
		if (curSiteInfo != null) {
			if (curUserInfo != null && curUserInfo.getUserId() != 0) {
				String url = curSiteInfo.getEntryUrl() + "remoteServlet";
				StringBuilder params = new StringBuilder();
				// Here the friend id is an int, while doDelFriend takes it as a String; both are
				// sent as the id pair.
				params.append("funcName=").append("modifyFriend").append("&");
				params.append("siteId=").append(curSiteInfo.getSiteId())
						.append("&");
				params.append("siteName=").append(curSiteInfo.getSiteName())
						.append("&");
				params.append("userId=").append(curUserInfo.getUserId())
						.append("&");
				params.append("token=").append(curUserInfo.getTicket())
						.append("&");
				params.append("id=").append(friendId).append("&");
				try {
					// The note is the last pair and is URL-encoded; an empty note is sent as note=
					// with no value.
					params.append("note=").append(
							URLEncoder.encode(note, "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				new Thread(new CommunicateWithModel(url, params.toString(),
						"func_remarkfriend", result))
						.start();
			} else if (result != null) {
				result.onRes("func_remarkfriend",
						new ResResult(ResBean.CODE_USERERR, ""), null);
			}
		} else if (result != null) {
			result.onRes("func_remarkfriend",
					new ResResult(ResBean.CODE_SITEERR, ""), null);
		}
	}

	/**
	 * 响应好友申请
	 * 
	 * @param friendId
	 *            好友id
	 * @param respCode
	 *            true:同意 false:拒绝
	 * @param note
	 *            备注，仅在同意时发送
	 * @param result
	 *            返回相应结果回调接口
	 */
	public static void doRespFriend(int friendId, boolean respCode,
			String note, ICommunicateResult result) {
		if (curSiteInfo != null) {
			if (curUserInfo != null && curUserInfo.getUserId() != 0) {
				String url = curSiteInfo.getEntryUrl() + "remoteServlet";
				StringBuilder params = new StringBuilder();
				// The boolean picks the server function itself, so agreeing and refusing are two
				// different funcName values on the same parameter set.
				params.append("funcName=")
						.append(respCode ? "agreeFriend" : "refuseFriend")
						.append("&");
				params.append("siteId=").append(curSiteInfo.getSiteId())
						.append("&");
				params.append("siteName=").append(curSiteInfo.getSiteName())
						.append("&");
				params.append("userId=").append(curUserInfo.getUserId())
						.append("&");
				params.append("token=").append(curUserInfo.getTicket())
						.append("&");
				// id carries no trailing '&', so the optional note below supplies its own leading
				// separator.
				params.append("id=").append(friendId);
				// The note is sent only when agreeing; on refusal it is ignored even if non-null.
				if (respCode) {
					try {
						params.append("&").append("note=")
								.append(URLEncoder.encode(note, "utf-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				new Thread(new CommunicateWithModel(url, params.toString(),
						"func_respfriend", result))
						.start();
			} else if (result != null) {
				result.onRes("func_respfriend",
						new ResResult(ResBean.CODE_USERERR, ""), null);
			}
		} else if (result != null) {
			result.onRes("func_respfriend",
					new ResResult(ResBean.CODE_SITEERR, ""), null);
		}
	}

	/**
	 * 获取好友申请记录
	 * 
	 * @param result
	 *            返回相应结果回调接口
	 */
	public static void doGetFriendReqs(ICommunicateResult result) {
		if (curSiteInfo != null) {
			if (curUserInfo != null && curUserInfo.getUserId() != 0) {
				String url = curSiteInfo.getEntryUrl() + "remoteServlet";
				String siteId = curSiteInfo.getSiteId();
				String siteName = curSiteInfo.getSiteName();
				int userId = curUserInfo.getUserId();
				String token = curUserInfo.getTicket();

				StringBuilder sb = new StringBuilder();
				// Lists the stored friend-request messages; doDelFriendReq removes one of them by
				// its id.
				sb.append("funcName=").append("listFriendReqMsg").append("&");
				sb.append("siteId=").append(siteId).append("&");
				sb.append("siteName=").append(siteName).append("&");
				sb.append("userId=").append(userId).append("&");
				sb.append("token=").append(token);
				String params = sb.toString();

				new Thread(new CommunicateWithModel(url, params,
						"func_getfriendreqs", result))
						.start();
			} else if (result != null) {
				result.onRes("func_getfriendreqs",
						new ResResult(ResBean.CODE_USERERR, ""), null);
			}
		} else if (result != null) {
			result.onRes("func_getfriendreqs",
					new ResResult(ResBean.CODE_SITEERR, ""), null);
		}
	}

	/**
	 * 删除好友申请记录
	 * 
	 * @param reqId
	 *            申请id
	 * @param result
	 *            返回相应结果回调接口
	 */
	public static void doDelFriendReq(String reqId, ICommunicateResult result) {
		if (curSiteInfo != null) {
			if (curUserInfo != null && curUserInfo.getUserId() != 0) {
				String url = curSiteInfo.getEntryUrl() + "remoteServlet";
				String siteId = curSiteInfo.getSiteId();
				String siteName = curSiteInfo.getSiteName();
				int userId = curUserInfo.getUserId();
				String token = curUserInfo.getTicket();

				StringBuilder sb = new StringBuilder();
				sb.append("funcName=").append("delFriendReqMsg").append("&");
				sb.append("siteId=").append(siteId).append("&");
				sb.append("siteName=").append(siteName).append("&");
				sb.append("userId=").append(userId).append("&");
				sb.append("token=").append(token).append("&");
				// The request id is the last pair and is sent without encoding.
				sb.append("id=").append(reqId);
				String params = sb.toString();

				new Thread(new CommunicateWithModel(url, params,
						"func_delfriendreq", result))
						.start();
			} else if (result != null) {
				result.onRes("func_delfriendreq",
						new ResResult(ResBean.CODE_USERERR, ""), null);
			}
		} else if (result != null) {
			result.onRes("func_delfriendreq",
					new ResResult(ResBean.CODE_SITEERR, ""), null);
		}
	}

	/**
	 * 添加受邀者
	 * 
	 * @param confKey
	 *            会议码
	 * @param contacts
	 *            受邀人列表
	 * @param isSentSms
	 *            true时inviteType为2，否则为1
	 * @param result
	 *            返回结果处理接口
	 */
	public static void doAddAttendees(String confKey,
			List<ResContact> contacts, boolean isSentSms,
			ICommunicateResult result) {
		if (curSiteInfo != null) {
			if (curUserInfo != null && curUserInfo.getUserId() != 0) {
				String url = curSiteInfo.getEntryUrl() + "remoteServlet";
				StringBuilder params = new StringBuilder();
				params.append("funcName=").append("createAttendees")
						.append("&");
				params.append("siteId=").append(curSiteInfo.getSiteId())
						.append("&");
				params.append("siteName=").append(curSiteInfo.getSiteName())
						.append("&");
				params.append("userId=").append(curUserInfo.getUserId())
						.append("&");
				params.append("token=").append(curUserInfo.getTicket())
						.append("&");
				params.append("confKey=").append(confKey).append("&");
				// isSentSms maps to inviteType 2, otherwise 1.
				params.append("inviteType=").append(isSentSms ? 2 : 1)
						.append("&");

				StringBuilder sbName = new StringBuilder();
				StringBuilder sbEmail = new StringBuilder();
				StringBuilder sbPhone = new StringBuilder();
				StringBuilder sbId = new StringBuilder();
				// Each contact adds one ';'-terminated entry to each of the four lists, so the
				// lists stay index-aligned. For example, two contacts with phones 111 and 222 give
				// telephones=111;222; with a trailing ';'. An empty contact list sends all four
				// fields empty.
				for (ResContact contact : contacts) {
					try {
						sbName.append(
								URLEncoder.encode(contact.getNickName(),
										"utf-8")).append(";");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						// Skipping the rest of the loop body also leaves this contact out of the
						// e-mail, phone and id lists, which keeps the four lists aligned.
						continue;
					}
					// e-mails are always sent empty, one entry per contact
					sbEmail.append("").append(";");
					// Phones and user ids are appended without URL encoding; only the names are
					// encoded.
					sbPhone.append(contact.getPhone()).append(";");
					sbId.append(contact.getUserId()).append(";");
				}
				params.append("attendeeNames=").append(sbName.toString())
						.append("&");
				params.append("emails=").append(sbEmail.toString()).append("&");
				params.append("telephones=").append(sbPhone.toString())
						.append("&");
				// The ids list is the final pair, so no '&' follows it.
				params.append("attendeeUserIds=").append(sbId.toString());

				// The request goes out even when every contact was skipped, with all four lists
				// empty.
				new Thread(new CommunicateWithModel(url, params.toString(),
						"func_addattendees", result))
						.start();
			} else if (result != null) {
				result.onRes("func_addattendees",
						new ResResult(ResBean.CODE_USERERR, ""), null);
			}
		} else if (result != null) {
			result.onRes("func_addattendees",
					new ResResult(ResBean.CODE_SITEERR, ""), null);
		}
	}

	/**
	 * 删除会议中的参会人
	 *
	 * 根据服务器地址信息，用户登陆信息以及要删除的参会人id来删除会议中的参会人
	 *
	 * @param confKey
	 *            会议号
	 * @param delUserIds
	 *            要删除的用户id(用"," 号拼接)
	 * @param callback
	 *            接口回调
	 */
	public static void doDelAttendee(String confKey, String delUserIds,
			final ICommunicateResult callback) {
		if (curSiteInfo == null) {
			if (callback != null) {
				callback.onRes("func_delattendee", new ResResult(
						-1, ""), null);
			}
			return;
		}
		if (curUserInfo == null || curUserInfo.getUserId() == 0) {
			if (callback != null) {
				callback.onRes("func_delattendee", new ResResult(
						-2, ""), null);
			}
			return;
		}
		String url = curSiteInfo.getEntryUrl() + "remoteServlet";
		String siteId = curSiteInfo.getSiteId();
		String siteName = curSiteInfo.getSiteName();
		int userId = curUserInfo.getUserId();
		String token = curUserInfo.getTicket();
		String tempParmars = "funcName=" + "deleteAttendee" + "&" + "siteId="
				+ siteId + "&" + "siteName=" + siteName + "&" + "userId="
				+ userId + "&" + "token=" + token + "&" + "confKey=" + confKey
				+ "&" + "delUserIds=" + delUserIds;
		new Thread(new CommunicateWithModel(url, tempParmars,
				"func_delattendee", callback)).start();
	}

	public static void doDelAttendee(String confKey, List<Integer> delUserIds,
			final ICommunicateResult callback) {
		if (curSiteInfo == null) {
			if (callback != null) {
				callback.onRes("func_delattendee", new ResResult(
						-1, ""), null);
			}
			return;
		}
		if (curUserInfo == null || curUserInfo.getUserId() == 0) {
			if (callback != null) {
				callback.onRes("func_delattendee", new ResResult(
						-2, ""), null);
			}
			return;
		}
		String url = curSiteInfo.getEntryUrl() + "remoteServlet";
		StringBuilder tempParmarsBuilder = new StringBuilder();
		tempParmarsBuilder.append("funcName=");
		tempParmarsBuilder.append("deleteAttendee");
		tempParmarsBuilder.append("&");
		tempParmarsBuilder.append("siteId=");
		tempParmarsBuilder.append(curSiteInfo.getSiteId());
		tempParmarsBuilder.append("&");
		tempParmarsBuilder.append("siteName=");
		tempParmarsBuilder.append(curSiteInfo.getSiteName());
		tempParmarsBuilder.append("&");
		tempParmarsBuilder.append("userId=");
		tempParmarsBuilder.append(curUserInfo.getUserId());
		tempParmarsBuilder.append("&");
		tempParmarsBuilder.append("token=");
		tempParmarsBuilder.append(curUserInfo.getTicket());
		tempParmarsBuilder.append("&");
		tempParmarsBuilder.append("confKey=");
		tempParmarsBuilder.append(confKey);
		tempParmarsBuilder.append("&");
		StringBuffer attendeeIdsBuffer = null;
		for (Integer id : delUserIds) {
			if (attendeeIdsBuffer == null) {
				attendeeIdsBuffer = new StringBuffer();
			} else {
				attendeeIdsBuffer.append(",");
			}
			attendeeIdsBuffer.append(id);
		}
		if (attendeeIdsBuffer != null) {
			tempParmarsBuilder.append("delUserIds=");
			tempParmarsBuilder.append(attendeeIdsBuffer.toString());
		}
		new Thread(new CommunicateWithModel(url, tempParmarsBuilder.toString(),
				"func_delattendee", callback)).start();
	}

	/**
	 * 获取会议参会人
	 *
	 * 根据传入的会议id获取参会人列表
	 *
	 * @param confId
	 *            会议id
	 *
	 * @param callback
	 *            回调
	 */
	public static void doGetAttendees(String confId,
			final ICommunicateResult callback) {
		if (curSiteInfo == null) {
			if (callback != null) {
				callback.onRes("func_getattendees", new ResResult(
						-1, ""), null);
			}
			return;
		}
		if (curUserInfo == null || curUserInfo.getUserId() == 0) {
			if (callback != null) {
				callback.onRes("func_getattendees", new ResResult(
						-2, ""), null);
			}
			return;
		}
		String url = curSiteInfo.getEntryUrl() + "remoteServlet";
		String siteId = curSiteInfo.getSiteId();
		String siteName = curSiteInfo.getSiteName();
		int userId = curUserInfo.getUserId();
		String token = curUserInfo.getTicket();
		String tempParmars = "funcName=" + "getAttendeeList" + "&" + "siteId="
				+ siteId + "&" + "siteName=" + siteName + "&" + "userId="
				+ userId + "&" + "token=" + token + "&" + "confId=" + confId;
		new Thread(new CommunicateWithModel(url, tempParmars,
				"func_getattendees", callback)).start();
	}

	/**
	 * 获取公共消息
	 *
	 * 获取本服务器的会议消息列表
	 *
	 * @param callback
	 *            接口回调
	 */
	public static void doGetConfMsgs(final ICommunicateResult callback) {
		if (curSiteInfo == null) {
			if (callback != null) {
				callback.onRes("func_getconfmsgs", new ResResult(
						-1, ""), null);
			}
			return;
		}
		if (curUserInfo == null || curUserInfo.getUserId() == 0) {
			if (callback != null) {
				callback.onRes("func_getconfmsgs", new ResResult(
						-2, ""), null);
			}
			return;
		}
		String url = curSiteInfo.getEntryUrl() + "remoteServlet";
		String siteId = curSiteInfo.getSiteId();
		String siteName = curSiteInfo.getSiteName();
		int userId = curUserInfo.getUserId();
		String token = curUserInfo.getTicket();
		String tempParmars = "funcName=" + "listConfMsg" + "&" + "siteId="
				+ siteId + "&" + "siteName=" + siteName + "&" + "userId="
				+ userId + "&" + "token=" + token;
		new Thread(new CommunicateWithModel(url, tempParmars,
				"func_getconfmsgs", callback)).start();
	}

	/**
	 * 阅读公共消息
	 *
	 * 根据会议消息id来阅读信息
	 *
	 * @param callback
	 *            接口回调
	 */
	public static void doReadConfMsg(int msg_id,
			final ICommunicateResult callback) {
		if (curSiteInfo == null) {
			if (callback != null) {
				callback.onRes("func_readconfmsg", new ResResult(
						-1, ""), null);
			}
			return;
		}
		if (curUserInfo == null || curUserInfo.getUserId() == 0) {
			if (callback != null) {
				callback.onRes("func_readconfmsg", new ResResult(
						-2, ""), null);
			}
			return;
		}
		String url = curSiteInfo.getEntryUrl() + "remoteServlet";
		String siteId = curSiteInfo.getSiteId();
		String siteName = curSiteInfo.getSiteName();
		int userId = curUserInfo.getUserId();
		String token = curUserInfo.getTicket();
		String tempParmars = "funcName=" + "readedConfMsg" + "&" + "siteId="
				+ siteId + "&" + "siteName=" + siteName + "&" + "userId="
				+ userId + "&" + "token=" + token + "&" + "id=" + msg_id;
		new Thread(new CommunicateWithModel(url, tempParmars,
				"func_readconfmsg", callback)).start();
	}

	/**
	 * 阅读公共消息中的全部消息
	 *
	 * 将当前用户的全部会议消息标记为已读
	 *
	 * @param callback
	 *            接口回调
	 */
	public static void doReadAllConfMsg(final ICommunicateResult callback) {
		if (curSiteInfo == null) {
			if (callback != null) {
				callback.onRes("func_readallconfmsg", new ResResult(
						-1, ""), null);
			}
			return;
		}
		if (curUserInfo == null || curUserInfo.getUserId() == 0) {
			if (callback != null) {
				callback.onRes("func_readallconfmsg", new ResResult(
						-2, ""), null);
			}
			return;
		}
		String url = curSiteInfo.getEntryUrl() + "remoteServlet";
		String siteId = curSiteInfo.getSiteId();
		String siteName = curSiteInfo.getSiteName();
		int userId = curUserInfo.getUserId();
		String token = curUserInfo.getTicket();
		String tempParmars = "funcName=" + "readedAllConfMsg" + "&"
				+ "siteId=" + siteId + "&" + "siteName=" + siteName + "&"
				+ "userId=" + userId + "&" + "token=" + token;
		new Thread(new CommunicateWithModel(url, tempParmars,
				"func_readallconfmsg", callback)).start();
	}

	/**
	 * 删除公共消息
	 *
	 * 根据传入的消息id来删除消息
	 *
	 * @param msg_id
	 *            消息id
	 * @param callback
	 *            接口回调
	 */
	public static void doDelConfMsg(String msg_id,
			final ICommunicateResult callback) {
		if (curSiteInfo == null) {
			if (callback != null) {
				callback.onRes("func_delconfmsg", new ResResult(
						-1, ""), null);
			}
			return;
		}
		if (curUserInfo == null || curUserInfo.getUserId() == 0) {
			if (callback != null) {
				callback.onRes("func_delconfmsg", new ResResult(
						-2, ""), null);
			}
			return;
		}
		String url = curSiteInfo.getEntryUrl() + "remoteServlet";
		String siteId = curSiteInfo.getSiteId();
		String siteName = curSiteInfo.getSiteName();
		int userId = curUserInfo.getUserId();
		String token = curUserInfo.getTicket();
		String tempParmars = "funcName=" + "elConfMsg" + "&" + "siteId="
				+ siteId + "&" + "siteName=" + siteName + "&" + "userId="
				+ userId + "&" + "token=" + token + "&" + "id=" + msg_id;
		new Thread(new CommunicateWithModel(url, tempParmars,
				"func_delconfmsg", callback)).start();
	}

	/**
	 * 锁定会议
	 *
	 * 锁定与解锁会议
	 *
	 * @param Key
	 *            会议号
	 * @param isLock
	 *            是否锁定
	 * @param callback
	 *            接口回调
	 */
	public static void doLockConf(String Key, boolean isLock,
			final ICommunicateResult callback) {
		if (curSiteInfo == null) {
			if (callback != null) {
				callback.onRes("func_lockconf", new ResResult(
						-1, ""), null);
			}
			return;
		}
		String url = curSiteInfo.getEntryUrl() + "remoteServlet";
		StringBuilder parmarsBuilder = new StringBuilder();
		parmarsBuilder.append("funcName=").append("updateConfLockStatus")
				.append("&");
		parmarsBuilder.append("siteId=").append(curSiteInfo.getSiteId())
				.append("&");
		parmarsBuilder.append("confKey=").append(Key).append("&");
		String signatureKey = "infowarelab";
		String signature = MD5.md5(Key + signatureKey);
		parmarsBuilder.append("signature=").append(signature).append("&");
		parmarsBuilder.append("islock=").append(isLock ? "1" : "0");
		new Thread(new CommunicateWithModel(url, parmarsBuilder.toString(),
				"func_lockconf", callback)).start();
	}

	private void getVersionInfo() {
		RequestParams reqParam = new RequestParams();
		reqParam.put("source", "" + versionType);
		getResultRequest(curSiteInfo.getSiteUrl() + "/yiqi/api/open/version",
				reqParam, new OkHttpJsonLisenter(new ICommunicateResult() {

					@Override
					public void onRes(String actionType, ResBean result,
							List<ResBean> arr) {
						if (result instanceof ResVersion) {
							ResVersion version = (ResVersion) result;
							curSiteInfo.setVersion(version);
						}
						if (callback != null) {
							callback.onRes("func_checkversion",
									result, arr);
						}
					}
				}, ResVersion.class));
	}

	private void updateCompanyInfo() {
		RequestParams reqParam = new RequestParams();
		reqParam.put("userId", "" + curUserInfo.getUserId());
		reqParam.put("siteId", curSiteInfo.getSiteId());
		reqParam.put("token", curUserInfo.getTicket());
		getResultRequest(curSiteInfo.getSiteUrl()
				+ "/yiqi/api/company/getUserCompanyInfo", reqParam,
				new OkHttpJsonLisenter(new ICommunicateResult() {

					@Override
					public void onRes(String actionType, ResBean result,
							List<ResBean> arr) {
						if (result instanceof ResCompanyInfo) {
							ResCompanyInfo companyInfo = (ResCompanyInfo) result;
							curUserInfo.setCompanyInfo(companyInfo);
							if (companyInfo.getCompanyStatus() == 1) {
								curUserInfo.setCompanyStaff(true);
								curUserInfo.setCompanyDiskAble(true);
							} else if (companyInfo.getCompanyStatus() == 2
									|| companyInfo.getCompanyStatus() == 3) {
								curUserInfo.setCompanyStaff(true);
								curUserInfo.setCompanyDiskAble(false);
							} else {
								curUserInfo.setCompanyStaff(false);
								curUserInfo.setCompanyDiskAble(false);
							}
						}

						if (callback != null) {
							callback.onRes(actionType,
									curUserInfo, null);
						}
					}
				}, ResCompanyInfo.class));
	}

	public static void updateUserInfoWithCompanyInfo(
			ICommunicateResult callback) {
		new CommunicateWithModel("func_getcompany", callback)
				.updateCompanyInfo();
	}

	// 获取个人信息和所有企业信息
	private void getCompanyInfo() {
		RequestParams reqParam = new RequestParams();
		reqParam.put("userId", "" + curUserInfo.getUserId());
		reqParam.put("siteId", curSiteInfo.getSiteId());
		reqParam.put("token", curUserInfo.getTicket());
		getResultRequest(curSiteInfo.getSiteUrl()
				+ "/yiqi/api/company/getUserCompanyInfo", reqParam,
				new OkHttpJsonLisenter(new ICommunicateResult() {

					@Override
					public void onRes(String actionType, ResBean result,
							List<ResBean> arr) {
						if (result instanceof ResCompanyInfo) {
							ResCompanyInfo companyInfo = (ResCompanyInfo) result;
							curUserInfo.setCompanyInfo(companyInfo);
						}
						if (callback != null) {
							callback.onRes(actionType, result, arr);
						}
					}
				}, ResCompanyInfo.class));
	}

	public static void getUserCompanyInfo(ICommunicateResult callback) {
		new CommunicateWithModel("func_getcompany", callback)
				.getCompanyInfo();
	}

	public static void getPersonCloudDisk(ICommunicateResult callback) {
		RequestParams reqParam = new RequestParams();
		reqParam.put("userId", "" + curUserInfo.getUserId());
		reqParam.put("siteId", curSiteInfo.getSiteId());
		reqParam.put("token", curUserInfo.getTicket());
		getResultRequest(curSiteInfo.getSiteUrl()
				+ "/yiqi/api/sview/getUserStoreSize", reqParam,
				new OkHttpJsonLisenter(callback, CloudDiskInfo.class));
	}

	public static void getCompanyCloudDisk(ICommunicateResult callback) {
		RequestParams reqParam = new RequestParams();
		reqParam.put(
				"companyId",
				curUserInfo.getCompanyInfo().getCurChosedCompany() == null ? "0"
						: curUserInfo.getCompanyInfo().getCurChosedCompany().id);
		reqParam.put("userId", "" + curUserInfo.getUserId());
		reqParam.put("siteId", curSiteInfo.getSiteId());
		reqParam.put("token", curUserInfo.getTicket());
		getResultRequest(curSiteInfo.getSiteUrl()
				+ "/yiqi/api/company/getCompanyCoudStoreCapacityUse", reqParam,
				new OkHttpJsonLisenter(callback, CloudDiskInfo.class));
	}

	public static void getCompanyCloudDiskById(String companyId,
			ICommunicateResult callback) {
		RequestParams reqParam = new RequestParams();
		reqParam.put("companyId", companyId);
		reqParam.put("userId", "" + curUserInfo.getUserId());
		reqParam.put("siteId", curSiteInfo.getSiteId());
		reqParam.put("token", curUserInfo.getTicket());
		getResultRequest(curSiteInfo.getSiteUrl()
				+ "/yiqi/api/company/getCompanyCoudStoreCapacityUse", reqParam,
				new OkHttpJsonLisenter(callback, CloudDiskInfo.class));
	}

	public static void setChoseCompanyId(String companyId,
			ICommunicateResult callback) {
		RequestParams reqParam = new RequestParams();
		reqParam.put("companyId", companyId);
		reqParam.put("userId", "" + curUserInfo.getUserId());
		reqParam.put("siteId", curSiteInfo.getSiteId());
		reqParam.put("token", curUserInfo.getTicket());
		getResultRequest(curSiteInfo.getSiteUrl()
				+ "/yiqi/api/company/setChoseCompanyId", reqParam,
				new OkHttpJsonLisenter(callback, null));
	}

	// 获取我加入公司的文件列表
	public static void getCompanyCloudFiles(int fileType, boolean isShareFile,
			ICommunicateResult callback) {
		if (curUserInfo == null || curUserInfo.getUserId() == 0) {
			if (callback != null) {
				callback.onRes("func_other", new ResResult(
						-2, ""), null);
			}
			return;
		}
		RequestParams reqParam = new RequestParams();
		reqParam.put("userId", isShareFile ? "0" : "" + curUserInfo.getUserId());
		reqParam.put("companyUid", "" + curUserInfo.getUserId());
		reqParam.put("siteId", curSiteInfo.getSiteId());
		reqParam.put("token", curUserInfo.getTicket());
		reqParam.put("companyId", curUserInfo.getCompanyInfo()
				.getCurChosedCompany() == null ? "0" : (curUserInfo
				.getCompanyInfo().getCurChosedCompany().id));
		reqParam.put("page", "1");
		reqParam.put("pageSize", "999");
		reqParam.put("fileType", "" + fileType);
		getResultRequest(curSiteInfo.getSiteUrl() + "/yiqi/api/company/cloud/page", reqParam,
				new OkHttpJsonLisenter(callback, ResCompanyCloudFiles.class));
	}

	public static void getCloudExcelUrl(String fileId, boolean teamType,
			boolean fromCloudZero, ICommunicateResult callback) {
		if (curUserInfo == null || curUserInfo.getUserId() == 0) {
			if (callback != null) {
				callback.onRes("func_other", new ResResult(
						-2, ""), null);
			}
			return;
		}
		RequestParams reqParam = new RequestParams();
		reqParam.put("userId", "" + curUserInfo.getUserId());
		reqParam.put("siteId", curSiteInfo.getSiteId());
		reqParam.put("token", curUserInfo.getTicket());
		String cpyId = curUserInfo.getCompanyInfo().getCurChosedCompany() == null ? "0"
				: (curUserInfo.getCompanyInfo().getCurChosedCompany().id);
		reqParam.put("companyId", cpyId == null || cpyId.equals("") ? "0" : cpyId);
		reqParam.put("fileId", fileId);
		reqParam.put("type", teamType ? "team" : "single");
		reqParam.put("source", fromCloudZero ? "0" : "1");
		getResultRequest(curSiteInfo.getSiteUrl() + "/yiqi/api/excel/initExcelConfig", reqParam,
				new OkHttpJsonLisenter(callback, ResLsUrl.class));
	}

	// 获取当前企业的通讯录
	public static void getCompanyContact(ICommunicateResult callback) {
		if (curUserInfo == null || curUserInfo.getUserId() == 0) {
			if (callback != null) {
				callback.onRes("func_other", new ResResult(
						-2, ""), null);
			}
			return;
		}
		RequestParams reqParam = new RequestParams();
		reqParam.put("userId", "" + curUserInfo.getUserId());
		reqParam.put("siteId", curSiteInfo.getSiteId());
		reqParam.put("token", curUserInfo.getTicket());
		reqParam.put("companyId", curUserInfo.getCompanyInfo()
				.getCurChosedCompany() == null ? "0" : (curUserInfo
				.getCompanyInfo().getCurChosedCompany().id));
		reqParam.put("page", "1");
		reqParam.put("pageSize", "999");
		getResultRequest(curSiteInfo.getSiteUrl() + "/yiqi/api/company/user/page",
				reqParam,
				new OkHttpJsonLisenter(callback, ResCompanyContact.class));
	}

	// 获取当前公司的部门信息和部门人员列表
	public static void getCompanyDept(ICommunicateResult callback) {
		if (curUserInfo == null || curUserInfo.getUserId() == 0) {
			if (callback != null) {
				callback.onRes("func_other", new ResResult(
						-2, ""), null);
			}
			return;
		}
		RequestParams reqParam = new RequestParams();
		reqParam.put("userId", "" + curUserInfo.getUserId());
		reqParam.put("siteId", curSiteInfo.getSiteId());
		reqParam.put("token", curUserInfo.getTicket());
		reqParam.put("companyId", curUserInfo.getCompanyInfo()
				.getCurChosedCompany() == null ? "0" : (curUserInfo
				.getCompanyInfo().getCurChosedCompany().id));
		getResultRequest(curSiteInfo.getSiteUrl() + "/yiqi/api/company/getDeptUsersByCompanyId",
				reqParam, new OkHttpJsonLisenter(callback,
						CompanyLocalDept.class));
	}

	public static void getCompanyDeptById(String companyId,
			ICommunicateResult callback) {
		if (curUserInfo == null || curUserInfo.getUserId() == 0) {
			if (callback != null) {
				callback.onRes("func_other", new ResResult(
						-2, ""), null);
			}
			return;
		}
		RequestParams reqParam = new RequestParams();
		reqParam.put("userId", "" + curUserInfo.getUserId());
		reqParam.put("siteId", curSiteInfo.getSiteId());
		reqParam.put("token", curUserInfo.getTicket());
		reqParam.put("companyId", StringUtil.isNullOrBlank(companyId) ? "0" : companyId);
		getResultRequest(curSiteInfo.getSiteUrl() + "/yiqi/api/company/getDeptUsersByCompanyId",
				reqParam, new OkHttpJsonLisenter(callback,
						CompanyLocalDept.class));
	}

	// 获取个人二维码
	public static void getMyQrCode(ICommunicateResult callback) {
		if (curUserInfo == null || curUserInfo.getUserId() == 0) {
			if (callback != null) {
				callback.onRes("func_other", new ResResult(
						-2, ""), null);
			}
			return;
		}
		RequestParams reqParam = new RequestParams();
		reqParam.put("userId", "" + curUserInfo.getUserId());
		reqParam.put("siteId", curSiteInfo.getSiteId());
		reqParam.put("token", curUserInfo.getTicket());
		reqParam.put("type", createConfTag.equals("yiqiLite") ? "m" : "j");
		getResultRequest(curSiteInfo.getSiteUrl() + "/yiqi/api/user/getQR", reqParam,
				new OkHttpJsonLisenter(callback, ResQr.class));
	}

	// 获取企业二维码
	public static void getCompanyQrCode(String companythId,
			ICommunicateResult callback) {
		if (curUserInfo == null || curUserInfo.getUserId() == 0) {
			if (callback != null) {
				callback.onRes("func_other", new ResResult(
						-2, ""), null);
			}
			return;
		}
		RequestParams reqParam = new RequestParams();
		reqParam.put("userId", "" + curUserInfo.getUserId());
		reqParam.put("siteId", curSiteInfo.getSiteId());
		reqParam.put("token", curUserInfo.getTicket());
		reqParam.put("type", createConfTag.equals("yiqiLite") ? "m" : "j");
		reqParam.put("companyId", companythId);
		getResultRequest(curSiteInfo.getSiteUrl() + "/yiqi/api/company/getQR",
				reqParam, new OkHttpJsonLisenter(callback, ResQr.class));
	}

/*
 * Wraps the conference server's HTTP API in two ways. The static methods check the logged-in user
 * held in the shared curUserInfo, add the user id, site id and token to a RequestParams set, and
 * pass the request with an OkHttpJsonLisenter to getResultRequest. If no user is logged in, they
 * report a failure straight to the callback. A configured instance is instead run as a Runnable:
 * run() performs a blocking GET or POST, turns transport failures into negative error codes, and
 * uses actionType to pick a parser. It also updates the shared site and user state for some
 * actions before notifying the callback.
 */
/**
 * Each instance carries the state for one blocking request that run() executes; the static members
 * hold the shared session and build asynchronous requests.
 */
	/**
	 * Unlike the other static requests, this one sends only companyId, with no user id, site id or
	 * token. It still requires a logged-in user.
	 */
	public static void getCompanyName(String companyId,ICommunicateResult callback){
		// A user counts as logged in only when curUserInfo is non-null and its user id is not 0.
		// curSiteInfo is dereferenced without a check, so a site must already be set whenever a
		// user is present.
		if(curUserInfo != null&& curUserInfo.getUserId()!=0){
			RequestParams httpParams = new RequestParams();
			httpParams.put("companyId", companyId);
			// The reply is handed to OkHttpJsonLisenter along with ResCompanyName.class, so the
			// callback receives that bean type.
			getResultRequest(curSiteInfo.getSiteUrl()+"/yiqi/api/company/getById", httpParams, new OkHttpJsonLisenter(callback,ResCompanyName.class));
		}
		else{
			if(callback!=null){
				// Without a logged-in user no request is made. The callback gets ResResult(-2,"")
				// under the generic action name "func_other" rather than a request-specific one.
				callback.onRes("func_other", new ResResult(ResBean.CODE_USERERR,""), null);
			}
		}
	}


    /**
     * Sends the scanned QR code together with the session credentials. The reply is decoded into
     * ResQrAction.
     */
    public static void doCheckQr(String qrCode,ICommunicateResult callback){
        if(curUserInfo !=null && curUserInfo.getUserId()!=0){
            RequestParams httpParams = new RequestParams();
            // The numeric user id is turned into a string by concatenating it with an empty
            // string, because the parameters are string-valued.
            httpParams.put("userId", ""+curUserInfo.getUserId());
            httpParams.put("siteId", curSiteInfo.getSiteId());
            httpParams.put("token", curUserInfo.getTicket());
            httpParams.put("qrCode", qrCode);

            getResultRequest(curSiteInfo.getSiteUrl() + "/yiqi/api/qrCode/mobileScanOk", httpParams,new OkHttpJsonLisenter(callback,ResQrAction.class));

        }else{
            if(callback!=null){
                callback.onRes("func_other", new ResResult(ResBean.CODE_USERERR,""), null);
            }
        }
    }

    /**
     * Confirms a QR-code login for the scanned code. Passing null as the bean class means no
     * specific response type is given to the listener.
     */
    public static void doQrLoginConfirm(String qrCode,ICommunicateResult callback){
        if(curUserInfo !=null && curUserInfo.getUserId()!=0){
            RequestParams httpParams = new RequestParams();
            httpParams.put("userId", ""+curUserInfo.getUserId());
            httpParams.put("siteId", curSiteInfo.getSiteId());
            httpParams.put("token", curUserInfo.getTicket());
            httpParams.put("qrCode", qrCode);

            getResultRequest(curSiteInfo.getSiteUrl() + "/yiqi/api/qrCode/mobileOkLogin", httpParams,new OkHttpJsonLisenter(callback,null));

        }else{
            if(callback!=null){
                callback.onRes("func_other", new ResResult(ResBean.CODE_USERERR,""), null);
            }
        }
    }


    /**
     * Built the same way as doQrLoginConfirm, but it calls the cancel endpoint for the scanned
     * code.
     */
    public static void doQrLoginRefuse(String qrCode,ICommunicateResult callback){
        if(curUserInfo !=null && curUserInfo.getUserId()!=0){
            RequestParams httpParams = new RequestParams();
            httpParams.put("userId", ""+curUserInfo.getUserId());
            httpParams.put("siteId", curSiteInfo.getSiteId());
            httpParams.put("token", curUserInfo.getTicket());
            httpParams.put("qrCode", qrCode);

            getResultRequest(curSiteInfo.getSiteUrl() + "/yiqi/api/qrCode/mobileCancelLogin", httpParams,new OkHttpJsonLisenter(callback,null));

        }else{
            if(callback!=null){
                callback.onRes("func_other", new ResResult(ResBean.CODE_USERERR,""), null);
            }
        }
    }


    /**
     * Fetches the company's user applications as a single page, decoded into ResCompanyNotice.
     */
    public static void doGetCompanyNotices(String companyId,ICommunicateResult callback){
        if(curUserInfo !=null && curUserInfo.getUserId()!=0){
            RequestParams httpParams = new RequestParams();
            httpParams.put("userId", ""+curUserInfo.getUserId());
            httpParams.put("siteId", curSiteInfo.getSiteId());
            httpParams.put("token", curUserInfo.getTicket());
            httpParams.put("companyId", companyId);
            // Only page 1 is requested, with a page size of 1000. Any entries past the first 1000
            // are never fetched by this method.
            httpParams.put("page",1+"");
            httpParams.put("pageSize",1000+"");

            getResultRequest(curSiteInfo.getSiteUrl() + "/yiqi/api/company/getUserApplyPage", httpParams,new OkHttpJsonLisenter(callback,ResCompanyNotice.class));

        }else{
            if(callback!=null){
                callback.onRes("func_other", new ResResult(ResBean.CODE_USERERR,""), null);
            }
        }
    }


    /**
     * Submits a request to join a company, sending the company id and name, a nickname and a note
     * along with the credentials.
     */
    public static void doRequestCompany(String companyId,String companyName,String nickName,String note,ICommunicateResult callback){
        if(curUserInfo !=null && curUserInfo.getUserId()!=0){
            RequestParams httpParams = new RequestParams();
            httpParams.put("userId", ""+curUserInfo.getUserId());
            httpParams.put("siteId", curSiteInfo.getSiteId());
            httpParams.put("token", curUserInfo.getTicket());
            httpParams.put("companyId", companyId);
            httpParams.put("nickName",nickName);
            httpParams.put("companyName", companyName);
            httpParams.put("note", note);

            getResultRequest(curSiteInfo.getSiteUrl() + "/yiqi/api/company/userApply", httpParams,new OkHttpJsonLisenter(callback,null));

        }else{
            if(callback!=null){
                callback.onRes("func_other", new ResResult(ResBean.CODE_USERERR,""), null);
            }
        }
    }

    /**
     * Rejects the application identified by id. The reply is passed to the listener with no bean
     * class.
     */
    public static void doRefuseCompany(String id,ICommunicateResult callback){
        if(curUserInfo !=null && curUserInfo.getUserId()!=0){
            RequestParams httpParams = new RequestParams();
            httpParams.put("userId", ""+curUserInfo.getUserId());
            httpParams.put("siteId", curSiteInfo.getSiteId());
            httpParams.put("token", curUserInfo.getTicket());
            httpParams.put("id",id);

            getResultRequest(curSiteInfo.getSiteUrl() + "/yiqi/api/company/userApplyRefuse", httpParams,new OkHttpJsonLisenter(callback,null));

        }else{
            if(callback!=null){
                callback.onRes("func_other", new ResResult(ResBean.CODE_USERERR,""), null);
            }
        }
    }

    /**
     * Accepts an application. applyMsgId identifies the application, newUserId the applicant, and
     * companyId and deptId where the applicant is placed.
     */
    public static void doAllowCompany(String applyMsgId,String newUserId,String companyId,String deptId,ICommunicateResult callback){
        if(curUserInfo !=null && curUserInfo.getUserId()!=0){
            RequestParams httpParams = new RequestParams();
            httpParams.put("userId", ""+curUserInfo.getUserId());
            httpParams.put("siteId", curSiteInfo.getSiteId());
            httpParams.put("token", curUserInfo.getTicket());
            httpParams.put("applyMsgId", applyMsgId);
            httpParams.put("newUserId",newUserId);
            httpParams.put("companyId", companyId);
            httpParams.put("deptId",deptId);

            getResultRequest(curSiteInfo.getSiteUrl() + "/yiqi/api/company/agreeUserJoinCompany", httpParams,new OkHttpJsonLisenter(callback,null));

        }else{
            if(callback!=null){
                callback.onRes("func_other", new ResResult(ResBean.CODE_USERERR,""), null);
            }
        }
    }

    /**
     * Registers a company. The logo and license are sent as path strings in ordinary parameters,
     * not as file uploads.
     */
    public static void doAuthCompany(String name,String dutyParagraph,String phone,String mail,String logoFilePath,String licenseFilePath,ICommunicateResult callback){
        if(curUserInfo !=null && curUserInfo.getUserId()!=0){
            RequestParams httpParams = new RequestParams();
            httpParams.put("userId", ""+curUserInfo.getUserId());
            httpParams.put("siteId", curSiteInfo.getSiteId());
            httpParams.put("token", curUserInfo.getTicket());
            httpParams.put("name", name);
            httpParams.put("dutyParagraph",dutyParagraph);
            httpParams.put("logoFilePath", logoFilePath);
            httpParams.put("licenseFilePath",licenseFilePath);
            httpParams.put("phone",phone);
            httpParams.put("mail",mail);

            getResultRequest(curSiteInfo.getSiteUrl() + "/yiqi/api/company/add", httpParams,new OkHttpJsonLisenter(callback,null));

        }else{
            if(callback!=null){
                callback.onRes("func_other", new ResResult(ResBean.CODE_USERERR,""), null);
            }
        }
    }

	
	
	
	@Override
    public void run() {
		// result only becomes non-empty after NetUtil returns normally. Any exception therefore
		// leaves it empty and routes control into the early-return branch below.
		String result="";
		// Stays at -4 when an UnknownHostException or another IOException is caught, because those
		// handlers do not change it.
		int errorCode=-4;
		
		StringBuffer urlBuffer = new StringBuffer(url);
        try{
        	// Array parameters are sent by POST
        	if(parameters1 != null && parameters1.length >0){
        		result = NetUtil.doPost(urlBuffer.toString(), parameters1);
        	}
        	// Otherwise the query string and device id are appended for a GET
        	else{
            	// Avoids a doubled separator. For example, "a=1" gives "?a=1&deviceId=D" and
            	// "a=1&" gives "?a=1&deviceId=D". An empty string gives "?deviceId=D".
            	if(parameters.endsWith("&") || parameters.length() < 1){
            		urlBuffer.append("?");
            		urlBuffer.append(parameters);
            		urlBuffer.append("deviceId=");
            		urlBuffer.append(DeviceID);
            	}else{
            		urlBuffer.append("?");
            		urlBuffer.append(parameters);
            		urlBuffer.append("&");
            		urlBuffer.append("deviceId=");
            		urlBuffer.append(DeviceID);
            	}              
                result = NetUtil.doGet(urlBuffer.toString());
        	}
        	// This is reached only after the request returned. So whenever result is non-empty
        	// below, errorCode is 0, and every parser receives 0.
        	errorCode = 0;
        }catch(ClientProtocolException cpe){
        	// ClientProtocolException is a subclass of IOException, so it must be caught first to
        	// get its own code of -3.
        	errorCode = -3;
            cpe.printStackTrace();            
        } catch (UnknownHostException uhe) {
			uhe.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			// Any non-IO exception is reported as -5.
			errorCode = -5;
		}
		
		// A null or empty body ends the run here with no parsing.
		if(result == null || result.equals("")){
			// A request that succeeded but returned an empty body is reported as -6. Otherwise the
			// code set by the exception handler is kept.
			errorCode = errorCode==0 ? -6:errorCode;
			ResResult resResult = new ResResult(errorCode,"");
			if(callback != null){
				// Uses the original actionType, so the listener can tell which request failed.
				callback.onRes(actionType, resResult, null);
			}
			return;
		}
		
		// Changing the site invalidates the stored user, so the saved user is cleared before the
		// new site is saved.
		if(actionType.equals("func_setsite")){			
			
			ResSiteInfo resSiteInfo = parseSite(result,errorCode);
			if(resSiteInfo.getErrCode()==0){		
				clearSavedUser(context);
				savedSite(context, resSiteInfo.getSiteUrl(), resSiteInfo.getEntryUrl(), resSiteInfo.getSiteName(), resSiteInfo.getSiteId(),resSiteInfo.isHasLiveServer());				
				// A fresh ResSiteInfo is built from the parsed fields and becomes the shared site
				// used by all later static requests.
				curSiteInfo = new ResSiteInfo(resSiteInfo.getSiteUrl(), resSiteInfo.getEntryUrl(), resSiteInfo.getSiteId(), resSiteInfo.getSiteName(),resSiteInfo.isHasLiveServer());
			}			
			if(callback != null){
				// The parsed result is reported whether or not the site was accepted, so the
				// listener must check its error code.
				callback.onRes("func_setsite", resSiteInfo,null);		
			}

		}else if(actionType.equals("func_servertime")){				
			ResServerTime resServerTime = parseServerTime(result,errorCode);
			if(callback != null)
				callback.onRes("func_servertime", resServerTime,null);
        } else if(actionType.equals("func_checkversion")){				
			// parseVersion's return value is not used. The callback only gets a ResResult carrying
			// errorCode, which is 0 here.
			parseVersion(result);
			if(callback != null)
				callback.onRes("func_checkversion", new ResResult(errorCode,""),null);
        } else if(actionType.equals("func_checkaspass")){				
			// The callback fires only when parseAspass returns a positive value. For zero or
			// negative results the caller is never notified.
			if(parseAspass(result)>0 && callback != null)
				callback.onRes("func_checkaspass", new ResResult(errorCode,""),null);
		}else if(actionType.equals("func_sendcode")){				
			ResSendCode resSendCode = parseSendcode(result,errorCode);
			if(callback != null)
				callback.onRes("func_sendcode", resSendCode,null);
		}else if(actionType.equals("func_checkcode")){				
			ResResult resResult = parseResult(result,errorCode);
			if(callback != null)
				callback.onRes("func_checkcode", resResult,null);
		}else if(actionType.equals("func_retrieve")){				
			ResResult resResult = parseResult(result,errorCode);
			if(callback != null)
				callback.onRes("func_retrieve", resResult,null);
		}else if(actionType.equals("func_checkkeyword")){				
			ResResult resResult = parseResult(result,errorCode);
			if(callback != null)
				callback.onRes("func_checkkeyword", resResult,null);
		}else if(actionType.equals("func_register")){				
			ResResult resResult = parseResult(result,errorCode);
			if(callback != null)
				callback.onRes("func_register", resResult,null);
		} else if(actionType.equals("func_unregister")){				
			ResResult resResult = parseResult(result,errorCode);
			if(callback != null)
				callback.onRes("func_unregister", resResult,null);
		}else if(actionType.equals("func_modifyphone")){				
			ResResult resResult = parseResult(result,errorCode);
			if(callback != null)
				callback.onRes("func_modifyphone", resResult,null);			
		}else if(actionType.equals("func_modifypwd")){				
			ResResult resResult = parseResult(result,errorCode);
			if(callback != null)
				callback.onRes("func_modifypwd", resResult,null);	
		}else if(actionType.equals("func_feedback")){				
			ResResult resResult = parseResult(result,errorCode);
			if(callback != null)
				callback.onRes("func_feedback", resResult,null);	
		}else if(actionType.equals("func_login")){				
			// In the success branch below the callback is not invoked directly; the flow continues
			// into updateCompanyInfo.
			ResUserInfo resUserInfo = parseUser(result,errorCode);
			// A login succeeds only when both the transport-level and the response-level error
			// codes are 0.
			if(resUserInfo.getErrCode()==0 && resUserInfo.getResErrCode() == 0){
				
				if(resUserInfo.getNickName() == null || resUserInfo.getNickName().equals("")){
					// A blank nickname falls back to the user name, so a saved user always has a
					// display name when the user name is present.
					resUserInfo.setNickName(resUserInfo.getUserName());
				}
				if(resUserInfo.getLoginName() == null || resUserInfo.getLoginName().equals("")){
					// A blank login name or password in the reply is filled from the current
					// user's values, so the saved credentials stay intact.
					resUserInfo.setLoginName(curUserInfo.getLoginName());
				}
				if(resUserInfo.getLoginPwd() == null || resUserInfo.getLoginPwd().equals("")){
					resUserInfo.setLoginPwd(curUserInfo.getLoginPwd());
				}
				
				savedUser(context, resUserInfo.getUserId(), resUserInfo.getUserName(), resUserInfo.getKeyPhone(), 
						  resUserInfo.getLoginName(), resUserInfo.getLoginPwd(), resUserInfo.getNickName(),resUserInfo.getRole(),
						  resUserInfo.getTicket(),resUserInfo.getSpecialConf(),resUserInfo.getHeadPath());	
				// Called only after the user has been saved.
				updateCompanyInfo();
			}						
			else{
				// With no logged-in user, a failed login wipes the stored user entirely before the
				// failure is reported.
				if(!(curUserInfo != null && curUserInfo.getUserId()!=0)){
					clearSavedUser(context);
					if(callback != null)
						callback.onRes("func_login", resUserInfo,null);	
				}
				else{
					// For a user who was logged in, a failed login saves an empty record with user
					// id 0 but keeps the previous nickname. The failure is then reported.
					savedUser(context, 0, "", "", 
							  "", "", curUserInfo.getNickName(),"",
							  "","","");
					
					if(callback != null){						
						callback.onRes("func_login", resUserInfo,null);	
					}
				}
				
			}
		}else if(actionType.equals("func_userinfo")){				
			ResUserInfo resUserInfo = parseUserInfo(result,errorCode);
			if(resUserInfo.getErrCode() == 0 && resUserInfo.getResErrCode() == 0){
				// On success the callback is not called directly; flow continues into
				// updateCompanyInfo. Only failures are reported here.
				updateCompanyInfo();
			}
			else{
				if(callback != null)
					callback.onRes("func_userinfo", resUserInfo,null);	
			}										
        }else if(actionType.equals("func_otheruser")){				
			ResUserInfo resUserInfo = parseOtherUser(result,errorCode);
			if(callback != null)
				callback.onRes("func_otheruser", resUserInfo,null);	
		}else if(actionType.equals("func_userupdate")){				
			ResResult resResult = parseResult(result,errorCode);
			if(callback != null)
				callback.onRes("func_userupdate", resResult,null);			
		}else if(actionType.equals("func_conflist")){				
			// List actions create the result holder first. The same ResResult instance is passed
			// to the parser and then to the callback along with the returned list.
			ResResult resResult = new ResResult(errorCode,"");
			List<ResBean> confs = parseConfList(resResult,result,errorCode);
			if(callback != null)
				callback.onRes("func_conflist", resResult,confs);
		}else if(actionType.equals("func_confhistory")){				
			ResResult resResult = new ResResult(errorCode,"");
			List<ResBean> confs = parseConfHistory(resResult,result,errorCode);
			if(callback != null)
				callback.onRes("func_confhistory", resResult,confs);
		}else if(actionType.equals("func_confinfo")){				
			
			// The five confinfo variants below parse the same way. They differ only in the action
			// name reported, so the listener can tell why the info was fetched.
			ResConfInfo resConfInfo = parseConfInfo(result,errorCode);
			if(callback != null){
				callback.onRes("func_confinfo", resConfInfo,null);
			}			
		}
		else if(actionType.equals("func_confinfo4join")){				
			
			ResConfInfo resConfInfo = parseConfInfo(result,errorCode);
			if(callback != null){
				callback.onRes("func_confinfo4join", resConfInfo,null);
			}			
		}
		else if(actionType.equals("func_confinfo4start")){				
			
			ResConfInfo resConfInfo = parseConfInfo(result,errorCode);
			if(callback != null){
				callback.onRes("func_confinfo4start", resConfInfo,null);
			}			
		}
		else if(actionType.equals("func_confinfo4modify")){				
			
			ResConfInfo resConfInfo = parseConfInfo(result,errorCode);
			if(callback != null){
				callback.onRes("func_confinfo4modify", resConfInfo,null);
			}			
		}
		else if(actionType.equals("func_confinfo4del")){				
			
			ResConfInfo resConfInfo = parseConfInfo(result,errorCode);
			if(callback != null){
				callback.onRes("func_confinfo4del", resConfInfo,null);
			}			
		}		
		else if(actionType.equals("func_confjoin")){				
			
			// Joining and starting a conference both parse the reply into ResConfParameter.
			ResConfParameter resConfParameter = parseConfParameter(result,errorCode);
			if(callback != null){
				callback.onRes("func_confjoin", resConfParameter,null);
			}
			
		}else if(actionType.equals("func_confstart")){				
			
			ResConfParameter resConfParameter = parseConfParameter(result,errorCode);
			if(callback != null){
				callback.onRes("func_confstart", resConfParameter,null);
			}
			
		}else if(actionType.equals("func_confcreate")){				
			
			// Creating a conference yields a ResCreateResult. Creating an instant conference,
			// below, is parsed as ResConfInfo instead.
			ResCreateResult resCreateResult = parseCreateResult(result,errorCode);
			if(callback != null){
				callback.onRes("func_confcreate", resCreateResult,null);
			}					
		}else if(actionType.equals("func_confinstant")){				
			
			ResConfInfo resConfInfo = parseConfInfo(result,errorCode);
			if(callback != null){
				callback.onRes("func_confinstant", resConfInfo,null);
			}			
		}else if(actionType.equals("func_confmodify")){				
			ResResult resResult = parseResult(result,errorCode);
			if(callback != null)
				callback.onRes("func_confmodify", resResult,null);	
		}else if(actionType.equals("func_confdelete")){				
			ResResult resResult = parseResult(result,errorCode);
			if(callback != null)
				callback.onRes("func_confdelete", resResult,null);	
		}else if(actionType.equals("func_models")){				
			// no callback for this action
		}else if(actionType.equals("func_registerpush")){				
			ResResult resResult = parseResult(result,errorCode);
			if(callback != null)
				callback.onRes("func_registerpush", resResult,null);
		}
		else if(actionType.equals("func_getfriends")){				
			
			// Friends are returned as a list of ResBean through the third callback argument, with
			// the shared ResResult as the status.
			ResResult resResult = new ResResult(errorCode,"");
			List<ResBean> friends = parseContactList(resResult,result,errorCode);
			if(callback != null){
				callback.onRes("func_getfriends", resResult,friends);
			}
			
		}
		else if(actionType.equals("func_getfriend")){				
			
			// A single friend lookup is parsed into one ResPhoneUser, and no list is passed.
			ResPhoneUser resPhoneUser = parsePhoneUserResult(result,errorCode);
			if(callback != null){
				callback.onRes("func_getfriend", resPhoneUser,null);
			}
			
		}
		else if(actionType.equals("func_remarkfriend")){				
			ResResult resResult = parseResult(result,errorCode);
			if(callback != null)
				callback.onRes("func_remarkfriend", resResult,null);	
		}else if(actionType.equals("func_addfriend")){				
			ResResult resResult = parseResult(result,errorCode);
			if(callback != null)
				callback.onRes("func_addfriend", resResult,null);				
		}else if(actionType.equals("func_delfriend")){				
			ResResult resResult = parseResult(result,errorCode);
			if(callback != null)
				callback.onRes("func_delfriend", resResult,null);
		}else if(actionType.equals("func_getfriendreqs")){				
			
			// Pending friend requests are parsed into a list that is delivered with the shared
			// ResResult.
			ResResult resResult = new ResResult(errorCode,"");
			List<ResBean> contactNotices = parseContactNotices(resResult,result,errorCode);
			if(callback != null){
				callback.onRes("func_getfriendreqs", resResult,contactNotices);
			}			
		}else if(actionType.equals("func_respfriend")){				
			ResResult resResult = parseResult(result,errorCode);
			if(callback != null)
				callback.onRes("func_respfriend", resResult,null);	
		}else if(actionType.equals("func_addattendees")){				
			ResResult resResult = parseResult(result,errorCode);
			if(callback != null)
				callback.onRes("func_addattendees", resResult,null);				
		}else if(actionType.equals("func_delattendee")){				
			ResResult resResult = parseResult(result,errorCode);
			if(callback != null)
				callback.onRes("func_delattendee", resResult,null);
		}else if(actionType.equals("func_getattendees")){				
			
			ResResult resResult = new ResResult(errorCode,"");
			// The attendee list is delivered in the same way as the other list actions: status
			// object first, then the parsed list.
			List<ResBean> attendeeNotices = parseAttendeeList(resResult,result,errorCode);
			if(callback != null){
				callback.onRes("func_getattendees", resResult,attendeeNotices);
			}	
			
		}else if(actionType.equals("func_getconfmsgs")){				
			
			ResResult resResult = new ResResult(errorCode,"");
			// Conference messages are parsed into a list and delivered with the shared ResResult.
			List<ResBean> confMsgNotices = parseConfMsgList(resResult,result,errorCode);
			if(callback != null){
				callback.onRes("func_getconfmsgs", resResult,confMsgNotices);
			}					
		}else if(actionType.equals("func_readconfmsg")){				
			ResResult resResult = parseResult(result,errorCode);
			if(callback != null)
				callback.onRes("func_readconfmsg", resResult,null);				
		}else if(actionType.equals("func_readallconfmsg")){				
			ResResult resResult = parseResult(result,errorCode);
			if(callback != null)
				callback.onRes("func_readallconfmsg", resResult,null);	
		}else if(actionType.equals("func_lockconf")){				
			// This is the last recognised action. Any other actionType, like func_models, finishes
			// run() without a callback.
			ResResult resResult = parseResult(result,errorCode);
			if(callback != null)
				callback.onRes("func_lockconf", resResult,null);
		}
	}

/*
 * Turns XML replies from a conference server into response beans: site details, server time, a
 * version code, a screen-sharing flag, a created conference id, a remaining-code count, user
 * profiles, generic results and contact lists. Most parsers share one path: build a bean stamped
 * with the session code, get the document root through getXmlRoot, check that the first return
 * element reads "0", then walk child elements by name into setters. Caught parse, configuration
 * and I/O errors are printed, and the bean comes back as filled so far; other runtime exceptions
 * reach the caller. parseUserInfo also writes into the shared static curUserInfo.
 */
/**
 * The parsers take the reply text and session code as arguments. parseSite is the only one that
 * also reads instance state, the url field.
 */
    /**
     * Returns a ResSiteInfo that always carries the session code. errCode 0 and the site fields
     * are set only when getXmlRoot yields a root whose first return element reads "0". A null root
     * or another return value leaves the bean as the constructor and getXmlRoot left it.
     */
    private ResSiteInfo parseSite(String responseContent, int sessionCode) {
        ResSiteInfo resSiteInfo = new ResSiteInfo(sessionCode, "");
        try {
            Element root = getXmlRoot(resSiteInfo, responseContent, sessionCode);
            // The null check covers only the root. The return element must still exist and have a
            // text child, or a NullPointerException leaves the method uncaught.
            if (root != null && root.getElementsByTagName("return").item(0).getFirstChild().getNodeValue().equals("0")) {
                // siteName has no presence check, unlike siteId and liveServer, so a successful
                // reply without it throws before any setter below runs.
                String siteName = root.getElementsByTagName("siteName").item(0).getTextContent();
                // a missing siteId falls back to "0"
                String siteId = root.getElementsByTagName("siteId").item(0) != null
                        ? root.getElementsByTagName("siteId").item(0).getTextContent() : "0";
                // True only for the exact text "1". An absent element, "true" or "01" all give
                // false.
                boolean hasLiveServer = root.getElementsByTagName("liveServer").item(0) != null
                        && root.getElementsByTagName("liveServer").item(0).getTextContent().equals("1");
                // entryURL is looked up only under the first URLList. If either element is
                // missing, the entry url is simply left unset and the rest still succeeds.
                if (root.getElementsByTagName("URLList").item(0) != null) {
                    Element urlList = (Element) root.getElementsByTagName("URLList").item(0);
                    if (urlList.getElementsByTagName("entryURL").item(0) != null) {
                        resSiteInfo.setEntryUrl(urlList.getElementsByTagName("entryURL").item(0).getTextContent());
                    }
                }
                // All setters run after every read. A failure during the reads therefore never
                // leaves a bean marked with errCode 0 but half filled.
                resSiteInfo.setErrCode(0);
                resSiteInfo.setSiteUrl(url);
                resSiteInfo.setSiteId(siteId);
                resSiteInfo.setSiteName(siteName);
                resSiteInfo.setHasLiveServer(hasLiveServer);
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return resSiteInfo;
    }

    /**
     * Builds a ResServerTime from the date parts listed under message. The date is set only when
     * the return element reads "0". The root is used without a null check, so a null from
     * getXmlRoot ends in a NullPointerException.
     */
    private static ResServerTime parseServerTime(String responseContent, int sessionCode) {
        ResServerTime resServerTime = new ResServerTime(sessionCode, "");
        try {
            Element root = getXmlRoot(resServerTime, responseContent, sessionCode);

            NodeList retNodeList = root.getElementsByTagName("return");
            String retNodeValue = retNodeList.item(0).getFirstChild().getNodeValue();
            if (retNodeValue.equals("0")) {
                Element message = (Element) root.getElementsByTagName("message").item(0);
                NodeList messageList = message.getChildNodes();
                // Parts the reply omits keep these defaults. A reply with only year 2020 becomes 1
                // January 2020, 00:00:00 GMT.
                int year = 1970;
                int hours = 0;
                int minutes = 0;
                int seconds = 0;
                int month = 1;
                int day = 1;
                // Children are matched by node name. Whitespace text nodes, named "#text", and
                // unknown tags fall through. A repeated tag overwrites the earlier value, and a
                // non-numeric value throws NumberFormatException out of the method.
                for (int i = 0; i < messageList.getLength(); i++) {
                    String key = messageList.item(i).getNodeName();		// key
                    String value = getNodeValueByItemIndex(messageList, i);		// value
                    if (key.equals("year")) {
                        year = Integer.parseInt(value);
                    } else if (key.equals("month")) {
                        month = Integer.parseInt(value);
                    } else if (key.equals("day")) {
                        day = Integer.parseInt(value);
                    } else if (key.equals("hours")) {
                        hours = Integer.parseInt(value);
                    } else if (key.equals("minutes")) {
                        minutes = Integer.parseInt(value);
                    } else if (key.equals("seconds")) {
                        seconds = Integer.parseInt(value);
                    }
                }
                // the server sends its time in GMT, with months counted from 1
                Calendar calendar = Calendar.getInstance();
                // The zone is set before the fields so that they are read as GMT. The month is
                // shifted to the zero-based Calendar scale, so month 3 becomes Calendar.MONTH 2,
                // March. MILLISECOND is never set, so the current milliseconds from getInstance
                // carry into the result.
                calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month - 1);
                calendar.set(Calendar.DAY_OF_MONTH, day);
                calendar.set(Calendar.HOUR_OF_DAY, hours);
                calendar.set(Calendar.MINUTE, minutes);
                calendar.set(Calendar.SECOND, seconds);
                // Only reached on a "0" return. Otherwise the server date stays as the constructor
                // left it.
                resServerTime.setServerDate(calendar.getTime());
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return resServerTime;
    }

    /**
     * Returns the integer under the "android" tag of message, or 0 when the return is not "0",
     * message is absent, the tag is missing or a caught parse error occurs. It parses with its own
     * DOM builder instead of getXmlRoot, so no bean records errors.
     */
    private static int parseVersion(String cont) {
        int phoneCode = 0;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Refuse DOCTYPE declarations so that no external entity is resolved
            try {
                // Parsers that reject this feature throw here. The empty catch lets parsing go on
                // with the factory defaults.
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document  = builder.parse(new InputSource(new StringReader(cont)));
            Element root = document.getDocumentElement();
            NodeList elements = root.getElementsByTagName("return");
            // The return element and its text child are required. Without them a
            // NullPointerException leaves the method, since only checked parse exceptions are
            // caught.
            String retVal = elements.item(0).getFirstChild().getNodeValue();
            if (!retVal.equals("0")) {
                return phoneCode;
            }

            ResLastVersion resLastVersion = new ResLastVersion(0, "");
            NodeList messageList = null;
            if(root.getElementsByTagName("message").item(0) == null) {
                return phoneCode;
            }
            messageList = root.getElementsByTagName("message").item(0).getChildNodes();

            // Only the "android" branch changes the returned value. If that tag repeats, the last
            // one wins, and a non-numeric value in any branch that calls parseInt throws
            // NumberFormatException out of the method.
            for (int i = 0; i < messageList.getLength(); i++) {
                String key = messageList.item(i).getNodeName();		// key
                String value = getNodeValueByItemIndex(messageList, i);		// value
                if (key.equals("android")) { //服务器端版本号，取pad的版本号
                    phoneCode = Integer.parseInt(value);
                    resLastVersion.setPadCode(phoneCode);
                } else if (key.equals("androidversion")) {
                    resLastVersion.setPadVersion(value);
                } else if (key.equals("androiddate")) {
                    resLastVersion.setPadDate(value);
                } else if (key.equals("androidurl")) {
                    resLastVersion.setPadUrl(value);
                } else if (key.equals("androiddown")) {
                    resLastVersion.setPadUrlApk(value);
                }else if (key.equals("androidlic")) {
                    resLastVersion.setPadLic(Integer.parseInt(value));
                }else if (key.equals("androidphone")) {
                    resLastVersion.setPhoneCode(Integer.parseInt(value));
                }else if (key.equals("androidphoneMust")) {
                    resLastVersion.setPhoneForce(Integer.parseInt(value));
                }else if (key.equals("androidversion")){
                    resLastVersion.setPadVersion(value);
                } else if (key.equals("androidphoneversion")) {
                    resLastVersion.setPhoneVersion(value);
                } else if (key.equals("androidphonedate")) {
                    resLastVersion.setPhoneDate(value);
                } else if (key.equals("androidphoneurl")) {
                    resLastVersion.setPhoneUrl(value);
                } else if (key.equals("androidphonedown")) {
                    resLastVersion.setPhoneUrlApk(value);
                }else if (key.equals("androidphonelic")) {
                    resLastVersion.setPhoneLic(Integer.parseInt(value));
                }else if (key.equals("androidupgradeTips")) {
                    resLastVersion.setPhoneTips(value);
                }else if (key.equals("androidcompanyName")) {
                    resLastVersion.setCompanyName(value);
                }else if (key.equals("androidcompanyAddress")) {
                    resLastVersion.setCompanyAddress(value);
                }else if (key.equals("androidcompanyEmail")) {
                    resLastVersion.setCompanyEmail(value);
                }else if (key.equals("androidcompanyTel")) {
                    resLastVersion.setCompanyTel(value);
                }else if (key.equals("androidQRcode")) {
                    resLastVersion.setCompanyQR(value);
                }else if (key.equals("androidVipPic")) {
                    resLastVersion.setCompanyVP(value);
                }else if (key.equals("pcurl")) {
                    resLastVersion.setPcUrl(value);
                }
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return phoneCode;
    }

    /**
     * Returns the screenSharingFlag value from message as an int. It returns 0 for a return other
     * than "0", a missing message, a missing flag or a caught parse error.
     */
    private static int parseAspass(String cont) {

        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Refuse DOCTYPE declarations so that no external entity is resolved
            try {
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document  = builder.parse(new InputSource(new StringReader(cont)));
            Element root = document.getDocumentElement();
            NodeList elements = root.getElementsByTagName("return");
            String retVal = elements.item(0).getFirstChild().getNodeValue();
            if (!retVal.equals("0")) {
                return 0;
            }

            ResLastVersion resLastVersion = new ResLastVersion(0, "");
            NodeList messageList = null;
            if(root.getElementsByTagName("message").item(0) == null) {
                return 0;
            }
            messageList = root.getElementsByTagName("message").item(0).getChildNodes();

            for (int i = 0; i < messageList.getLength(); i++) {
                String key = messageList.item(i).getNodeName();		// key
                String value = getNodeValueByItemIndex(messageList, i);		// value
                // Returns at the first matching child, so later duplicates are never read. A
                // non-numeric flag throws NumberFormatException to the caller.
                if (key.equals("screenSharingFlag")) {
                    return Integer.parseInt(value);
                }
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Fills confId only on a "0" return. The first confId found anywhere beneath the first message
     * element is used, at any depth.
     */
    private static ResCreateResult parseCreateResult(String responseContent, int sessionCode) {
        ResCreateResult result = new ResCreateResult(sessionCode, "");
        try {
            Element root = getXmlRoot(result, responseContent, sessionCode);

            NodeList retNodeList = root.getElementsByTagName("return");
            String retNodeValue = retNodeList.item(0).getFirstChild().getNodeValue();

            if (retNodeValue.equals("0")) {
                Element message = (Element) root.getElementsByTagName("message").item(0);
                // getElementsByTagName returns a list, empty when nothing matches. The item(0)
                // check is the one that decides whether confId is present.
                if (message != null && message.getElementsByTagName("confId") != null && message.getElementsByTagName("confId").item(0) != null) {
                    result.setConfId(message.getElementsByTagName("confId").item(0).getTextContent());
                }
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Fills the remaining count only on a "0" return and when a remainingNum element exists
     * anywhere under the root. Otherwise the count stays as the constructor set it.
     */
    private static ResSendCode parseSendcode(String responseContent, int sessionCode) {
        ResSendCode result = new ResSendCode(sessionCode, "");
        try {
            Element root = getXmlRoot(result, responseContent, sessionCode);

            NodeList retNodeList = root.getElementsByTagName("return");
            String retNodeValue = retNodeList.item(0).getFirstChild().getNodeValue();

            if (retNodeValue.equals("0")) {
                if (root.getElementsByTagName("remainingNum").item(0) != null) {
                    // Integer.valueOf throws NumberFormatException on an empty or non-numeric
                    // count, and that exception is not caught here.
                    result.setRemain(Integer.valueOf(root.getElementsByTagName("remainingNum").item(0).getTextContent()));
                }
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Reads an authentication reply of cas:-prefixed elements instead of a return code. Success is
     * decided by whether any cas:authenticationSuccess element exists anywhere in the document.
     */
    private static ResUserInfo parseUser(String responseContent, int sessionCode) {
        ResUserInfo regUser = new ResUserInfo(sessionCode, "");
        try {
            Element root = getXmlRoot(regUser, responseContent, sessionCode);

            NodeList retNodeList = root.getElementsByTagName("cas:authenticationSuccess");
            // Both error codes are set to 0 before any field is read. An exception part way
            // through still returns a bean marked successful with only some fields filled.
            if(retNodeList.getLength() > 0) {
                regUser.setErrCode(0);
                regUser.setResErrCode(0);
                // Every success element is walked. If more than one appears, fields from later
                // ones overwrite earlier ones.
                for(int j = 0; j < retNodeList.getLength(); j++) {
                    Element item = (Element) retNodeList.item(j);
                    NodeList nodeList = item.getChildNodes();
                    for(int i = 0; i < nodeList.getLength(); i++) {
                        String name = nodeList.item(i).getNodeName();
                        if("cas:userid".equals(name)) {
                            // userid, ticket, phone and userName have no empty-element guard. An
                            // empty one has no first child and throws NullPointerException out of
                            // the method.
                            regUser.setUserId(Integer.valueOf(nodeList.item(i).getFirstChild().getNodeValue()));
                        } else if("cas:ticket".equals(name)) {
                            regUser.setTicket(nodeList.item(i).getFirstChild().getNodeValue());
                        } else if("cas:phone".equals(name)) {
                            regUser.setKeyPhone(nodeList.item(i).getFirstChild().getNodeValue());
                        } else if("cas:userName".equals(name)) {
                            regUser.setUserName(nodeList.item(i).getFirstChild().getNodeValue());
                        } else if("cas:coverPath".equals(name)) {
                            // coverPath and nickName fall back to "" when the element is empty.
                            if(nodeList.item(i).getFirstChild() != null && nodeList.item(i).getFirstChild().getNodeValue() != null) {
                                regUser.setHeadPath(nodeList.item(i).getFirstChild().getNodeValue());
                            } else {
                                regUser.setHeadPath("");
                            }
                        } else if("cas:nickName".equals(name)) {
                            if(nodeList.item(i).getFirstChild() != null && nodeList.item(i).getFirstChild().getNodeValue() != null) {
                                regUser.setNickName(nodeList.item(i).getFirstChild().getNodeValue());
                            } else {
                                regUser.setNickName("");
                            }
                        } else if("cas:confKey".equals(name)) {
                            // Any exception while reading confKey, including an empty element,
                            // turns into an empty string. Parsing then goes on with the next
                            // child.
                            try {
                                regUser.setSpecialConf(nodeList.item(i).getFirstChild().getNodeValue());
                            } catch(Exception ex) {
                                regUser.setSpecialConf("");
                            }
                        } else if("cas:roles".equals(name)) {
                            // Only the first child is checked. A child whose node value is null
                            // still passes null to setRole.
                            if(nodeList.item(i).getFirstChild() != null) {
                                regUser.setRole(nodeList.item(i).getFirstChild().getNodeValue());
                            } else {
                                regUser.setRole("");
                            }
                        }
                    }
                }
            } else {
                // Failure sets only resErrCode to -1. errCode keeps whatever value construction
                // and getXmlRoot gave it.
                regUser.setResErrCode(-1);
                retNodeList = root.getElementsByTagName("cas:authenticationFailure");
                if(retNodeList.getLength() > 0) {
                    Node item = retNodeList.item(0);
                    // The failure element must carry a code attribute. Its text is stored as the
                    // result string, and the element's whole text content becomes the message.
                    String errCode = item.getAttributes().getNamedItem("code").getNodeValue();
                    String errMsg = item.getTextContent();
                    regUser.setResErrResult(errCode);
                    regUser.setResErrMsg(errMsg);
                }
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return regUser;
    }

    /**
     * Reads the first user element on a "0" return. Each recognised field goes both into the
     * returned bean and into the shared curUserInfo, so other holders of that object see the
     * update.
     */
    private static ResUserInfo parseUserInfo(String responseContent, int sessionCode) {
        ResUserInfo resUserInfo = new ResUserInfo(sessionCode, "");
        try {
            Element root = getXmlRoot(resUserInfo, responseContent, sessionCode);

            NodeList retNodeList = root.getElementsByTagName("return");
            String retNodeValue = retNodeList.item(0).getFirstChild().getNodeValue();
            if (retNodeValue.equals("0")) {
                Element subUser = (Element) root.getElementsByTagName("user").item(0);
                NodeList subUserList = subUser.getChildNodes();
                for (int i = 0; i < subUserList.getLength(); i++) {
                    String key = subUserList.item(i).getNodeName();		// key
                    String value = getNodeValueByItemIndex(subUserList, i);		// value
                    if (key.equals("name")) {
                        resUserInfo.setUserName(value);
                        // curUserInfo is dereferenced without a null check, so the first
                        // recognised field throws if it was never assigned.
                        curUserInfo.setUserName(value);
                    } else if (key.equals("cellphone")) {
                        resUserInfo.setKeyPhone(value);
                        curUserInfo.setKeyPhone(value);
                    } else if (key.equals("nickName")) {
                        resUserInfo.setNickName(value);
                        curUserInfo.setNickName(value);
                    } else if (key.equals("confKey")) {
                        resUserInfo.setSpecialConf(value);
                        curUserInfo.setSpecialConf(value);
                    } else if (key.equals("coverPath")) {
                        // coverPath is stored only on the shared object, never on the returned
                        // bean.
                        curUserInfo.setHeadPath(value);
                    }
                }
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return resUserInfo;
    }

    /**
     * Reads the same user layout as parseUserInfo but adds the numeric id. It fills only the
     * returned bean and leaves curUserInfo untouched, so it fits profiles other than the current
     * user's.
     */
    private static ResUserInfo parseOtherUser(String responseContent, int sessionCode) {
        ResUserInfo parseOtherUser = new ResUserInfo(sessionCode, "");
        try {
            Element root = getXmlRoot(parseOtherUser, responseContent, sessionCode);

            NodeList retNodeList = root.getElementsByTagName("return");
            String retNodeValue = retNodeList.item(0).getFirstChild().getNodeValue();

            if (retNodeValue.equals("0")) {
                Element subUser = (Element) root.getElementsByTagName("user").item(0);
                NodeList subUserList = subUser.getChildNodes();
                for (int i = 0; i < subUserList.getLength(); i++) {
                    String key = subUserList.item(i).getNodeName();		// key
                    String value = getNodeValueByItemIndex(subUserList, i);		// value
                    if (key.equals("id")) {
                        // Integer.parseInt throws NumberFormatException on an empty or non-numeric
                        // id, and that exception is not caught here.
                        parseOtherUser.setUserId(Integer.parseInt(value));
                    }
                    else if (key.equals("name")) {
                        parseOtherUser.setUserName(value);
                    } else if (key.equals("cellphone")) {
                        parseOtherUser.setKeyPhone(value);
                    } else if (key.equals("nickName")) {
                        parseOtherUser.setNickName(value);
                    } else if (key.equals("confKey")) {
                        parseOtherUser.setSpecialConf(value);
                    } else if (key.equals("coverPath")) {
                        parseOtherUser.setHeadPath(value);
                    }
                }
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return parseOtherUser;
    }

    /**
     * The root is discarded. The returned bean carries the session code plus whatever getXmlRoot
     * sets on it, and nothing more.
     */
    private ResResult parseResult(String responseContent, int sessionCode) {
        ResResult ret = new ResResult(sessionCode, "");
        try {
            getXmlRoot(ret, responseContent, sessionCode);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * The caller's bean receives the session code as its errCode, and getXmlRoot may then change
     * it. Contacts are returned as a separate list, which is empty when the return is not "0" or
     * when friends is missing or has no children.
     */
    private static List<ResBean> parseContactList(ResBean resBean, String responseContent, int sessionCode) {
        resBean.setErrCode(sessionCode);
        List<ResBean> friendList = new ArrayList<ResBean>();
        try {
            Element root = getXmlRoot(resBean, responseContent, sessionCode);

            NodeList retNodeList = root.getElementsByTagName("return");
            String retNodeValue = retNodeList.item(0).getFirstChild().getNodeValue();
            if (retNodeValue.equals("0")) {
                // 获取联系人列表信息
                Element friendsRoot = (Element) root.getElementsByTagName("friends").item(0);
                // Skipping an empty or absent friends element keeps the returned list empty
                // instead of throwing.
                if (friendsRoot != null && friendsRoot.hasChildNodes()) {
                    getFriendBeanFromNode(friendList, friendsRoot);
                }
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return friendList;
    }

    /**
     * Appends one ResContact to the list for every child node of friends, whether or not the node
     * is an element. A child with no matching sub-elements still adds a contact whose only set
     * field is errCode 0.
     */
    private static void getFriendBeanFromNode(List<ResBean> friendList, Element friendsRoot) { {
        NodeList elements = friendsRoot.getChildNodes();
        for (int i = 0; i < elements.getLength(); i++) {
            NodeList subElements = elements.item(i).getChildNodes();

            ResContact resContact = new ResContact(0, "");
            for (int j = 0; j < subElements.getLength(); j++) {
                String key = subElements.item(j).getNodeName();		// key
                String value = getNodeValueByItemIndex(subElements, j);		// value

                if (key.equals("id")) {
                    // id and userId go through Integer.parseInt, so an empty or non-numeric value
                    // throws out of the walk. Contacts already added stay in the list.
                    resContact.setId(Integer.parseInt(value));
                } else if (key.equals("userId")) {
                    resContact.setUserId(Integer.parseInt(value));
                } else if (key.equals("name")) {
                    resContact.setName(value);
                } else if (key.equals("phone")) {
                    resContact.setPhone(value);
                } else if (key.equals("nickName")) {
                    resContact.setNickName(value);
                } else if (key.equals("coverPath")) {
                    resContact.setHeadPath(value);
                } else if (key.equals("note")) {
                    resContact.setRemark(value);
                } else if (key.equals("createTime")) {
                    resContact.setCreateTime(value);
                    // Reads back the string just stored, so createDate is always derived from the
                    // same createTime the contact keeps. A later createTime tag replaces both.
                    resContact.setCreateDate(changeStr2Date(resContact.getCreateTime()));
                }
            }
            // Every contact is marked errCode 0, however many of its fields were found.
            resContact.setErrCode(0);
            friendList.add(resContact);
        }
    }
    }

/*
 * Turns XML response text from the conference server into result beans. Each parse method stamps
 * the caller's error code on a bean and gets the root element from getXmlRoot. It then reads the
 * first "return" element, and only when that text is "0" does it pass a named container element to
 * a builder. The builder makes one bean per child node by matching tag names to setters. The
 * static curUserInfo and curSiteInfo must be set before conference lists or history are parsed,
 * because the builders read the site URL and the current user's id and nickname. Dates go through
 * StringUtil.strToDateInGMT with one of two patterns.
 */
	/**
	 * get and parse conf msg list by errCode
	 * 
	 * @param resBean
	 * @param result
	 * @param errCode
	 * @return conf msg list
	 */
	private static List<ResBean> parseConfMsgList(ResBean resBean,
			String result, int errCode) {
		// The error code is set before parsing so the caller's bean still carries it if getXmlRoot
		// throws or the return value is not "0".
		resBean.setErrCode(errCode);
		List<ResBean> resBeanList = new ArrayList<ResBean>();
		try {
			Element rootElement = getXmlRoot(resBean, result, errCode);
			// Only the three checked parser exceptions are caught below, so a runtime exception
			// raised while reading "return" reaches the caller.
			String tempReturn = rootElement.getElementsByTagName("return")
					.item(0).getFirstChild().getNodeValue();
			// Any return text other than "0" skips the messages and leaves the list empty.
			if (tempReturn.equals("0")) {
				Element msgs = (Element) rootElement.getElementsByTagName(
						"msgs").item(0);
				// A missing or childless "msgs" element leaves the list empty instead of calling
				// the builder.
				if (msgs != null && msgs.hasChildNodes()) {
					getConfMsgBeanFromNode(resBeanList, msgs);
				}
			}
		} catch (ParserConfigurationException e) {
			// On a parse failure the stack trace is printed and the list, still empty because the
			// builder had not run, is returned.
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Never null: callers get either the parsed messages or an empty list.
		return resBeanList;
	}

	/**
	 * get conf msg bean from node
	 * 
	 * @param resBeanList
	 * @param attendees
	 */
	private static void getConfMsgBeanFromNode(List<ResBean> resBeanList,
			Element attendees) {
		NodeList children = attendees
				.getChildNodes();
		// Every child node yields one bean, including any whitespace text node the parser keeps;
		// such a node has no children, so its bean keeps the constructor defaults.
		for (int i = 0; i < children.getLength(); i++) {
			NodeList msg = children.item(i).getChildNodes();
			ResConfNotice temp = new ResConfNotice(0, "");
			for (int j = 0; j < msg.getLength(); j++) {
				String childName = msg.item(j).getNodeName();
				// The value is "" when the child element has no text, per getNodeValueByItemIndex.
				String nodeValue = getNodeValueByItemIndex(msg, j);
				if (childName.equals("id")) {
					// An empty or non-numeric value throws NumberFormatException, which none of
					// the caller's catch blocks handle.
					temp.setId(Integer.parseInt(nodeValue));
				} else if (childName.equals("status")) {
					temp.setState(Integer.parseInt(nodeValue));
				} else if (childName.equals("name")) {
					temp.setSrcName(nodeValue);
				} else if (childName.equals("userId")) {
					temp.setSrcUid(Integer.parseInt(nodeValue));
				} else if (childName.equals("phone")) {
					temp.setSrcPhone(nodeValue);
				} else if (childName.equals("nickName")) {
					temp.setSrcNick(nodeValue);
				} else if (childName.equals("confId")) {
					temp.setConfId(nodeValue);
				} else if (childName.equals("confKey")) {
					temp.setConfKey(nodeValue);
				} else if (childName.equals("createTime")) {
					temp.setCreateTime(nodeValue);
					// Both the raw string and its GMT Date are kept, so callers can use either
					// form.
					temp.setCreateDate(changeStr2Date(nodeValue));
				} else if (childName.equals("createTimestamp")) {
					temp.setCreateTimestamp(Long.parseLong(nodeValue));
				} else if (childName.equals("startTime")) {
					temp.setStartTime(nodeValue);
					temp.setStartDate(changeStr2Date(nodeValue));
				} else if (childName.equals("subject")) {
					temp.setSubject(nodeValue);
				} else if (childName.equals("note")) {
					temp.setOriginalNote(nodeValue);
				}
			}
			// Each item gets error code 0, independent of the error code passed to the outer parse
			// method.
			temp.setErrCode(0);
			// Items are appended in document order.
			resBeanList.add(temp);
		}
	}
	
	/**
	 * get and parse attendee list by errCode
	 * 
	 * @param resBean
	 * @param result
	 * @param errCode
	 * @return attendee list
	 */
	private static List<ResBean> parseAttendeeList(ResBean resBean,
			String result, int errCode) {
		resBean.setErrCode(errCode);
		List<ResBean> resBeanList = new ArrayList<ResBean>();
		try {
			Element rootElement = getXmlRoot(resBean, result, errCode);
			String tempReturn = rootElement.getElementsByTagName("return")
					.item(0).getFirstChild().getNodeValue();
			if (tempReturn.equals("0")) {
				Element attendees = (Element) rootElement.getElementsByTagName(
						"attendees").item(0);
				if (attendees != null && attendees.hasChildNodes()) {
					getAttendeeBeanFromNode(resBeanList, attendees);
				}
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return resBeanList;
	}

	/**
	 * get attendee bean from node
	 * 
	 * @param resBeanList
	 * @param attendees
	 */
	private static void getAttendeeBeanFromNode(List<ResBean> resBeanList,
			Element attendees) {
		NodeList children = attendees.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			// The children of one attendee element are its fields, matched by name; unknown tags
			// are skipped.
			NodeList attendee = children.item(i).getChildNodes();
			ResAttendee temp = new ResAttendee(0, "");
			for (int j = 0; j < attendee.getLength(); j++) {
				String childName = attendee.item(j).getNodeName();
				String nodeValue = getNodeValueByItemIndex(attendee, j);
				if (childName.equals("userId")) {
					temp.setUserId(Integer.parseInt(nodeValue));
				} else if (childName.equals("userName")) {
					temp.setUserName(nodeValue);
				} else if (childName.equals("cellPhone")) {
					temp.setCellPhone(nodeValue);
				} else if (childName.equals("email")) {
					temp.setEmail(nodeValue);
				} else if (childName.equals("coverPath")) {
					// The server's coverPath value is stored as the attendee's head path.
					temp.setHeadPath(nodeValue);
				}
			}
			// Per-item code 0, as with conference messages.
			temp.setErrCode(0);
			resBeanList.add(temp);
		}
	}

	/**
	 * get and parse phone user result by errCode
	 * 
	 * @param result
	 * @param errCode
	 * @return phone user
	 */
	private static ResPhoneUser parsePhoneUserResult(String result, int errCode) {
		// Built with the incoming error code so that exactly this bean is returned on a parse
		// failure or a non-"0" return.
		ResPhoneUser resPhoneUser = new ResPhoneUser(errCode, "");
		try {
			Element rootElement = getXmlRoot(resPhoneUser, result, errCode);
			String tempReturn = rootElement.getElementsByTagName("return")
					.item(0).getFirstChild().getNodeValue();
			if (tempReturn.equals("0")) {
				// On success the bean is replaced by a fresh one with code 0, dropping the passed
				// error code.
				resPhoneUser = new ResPhoneUser(0, "");
				// With no "user" element the fresh, empty bean with code 0 is returned.
				if (rootElement.getElementsByTagName("user").item(0) != null) {
					// Only the first "user" element is read, even if the response holds several.
					NodeList user = rootElement.getElementsByTagName("user")
							.item(0).getChildNodes();
					for (int i = 0; i < user.getLength(); i++) {
						String childName = user.item(i).getNodeName();
						String nodeValue = getNodeValueByItemIndex(user, i);
						if (childName.equals("id")) {
							resPhoneUser.setId(Integer.parseInt(nodeValue));
						} else if (childName.equals("friendId")) {
							resPhoneUser.setFriendId(Integer.parseInt(nodeValue));
						} else if (childName.equals("type")) {
							resPhoneUser.setType(Integer.parseInt(nodeValue));
						} else if (childName.equals("status")) {
							resPhoneUser.setStatus(Integer.parseInt(nodeValue));
						} else if (childName.equals("cellphone")) {
							resPhoneUser.setCellPhone(nodeValue);
						} else if (childName.equals("name")) {
							resPhoneUser.setName(nodeValue);
						} else if (childName.equals("nickName")) {
							resPhoneUser.setNickName(nodeValue);
						} else if (childName.equals("coverPath")) {
							resPhoneUser.setHeadPath(nodeValue);
						} else if (childName.equals("email")) {
							resPhoneUser.setEmail(nodeValue);
						} else if (childName.equals("siteId")) {
							resPhoneUser.setSiteId(nodeValue);
						} else if (childName.equals("createTime")) {
							resPhoneUser.setCreateTime(nodeValue);
							// The Date is parsed from the string just stored, so it matches
							// nodeValue.
							resPhoneUser.setCreateDate(changeStr2Date(resPhoneUser.getCreateTime()));
						} else if (childName.equals("lastModifiedTime")) {
							resPhoneUser.setLastModifiedTime(nodeValue);
							resPhoneUser.setLastModifiedDate(changeStr2Date(resPhoneUser.getLastModifiedTime()));
						} else if (childName.equals("lastModifiedBy")) {
							resPhoneUser.setLastModifiedBy(Integer
									.parseInt(nodeValue));
						} else if (childName.equals("isFriend")) {
							// parseBoolean yields true only for "true" in any letter case; "", "1"
							// and anything else give false.
							resPhoneUser.setFriend(Boolean
									.parseBoolean(nodeValue));
						}
					}
				}
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return resPhoneUser;
	}

	/**
	 * get and parse contact notices by errCode
	 * 
	 * @param resBean
	 * @param result
	 * @param errCode
	 * @return contact notices
	 */
	private static List<ResBean> parseContactNotices(ResBean resBean,
			String result, int errCode) {
		// Stamped before parsing, as in the other list parsers.
		resBean.setErrCode(errCode);
		List<ResBean> resBeanList = new ArrayList<ResBean>();
		try {
			Element rootElement = getXmlRoot(resBean, result, errCode);
			String tempReturn = rootElement.getElementsByTagName("return")
					.item(0).getFirstChild().getNodeValue();
			if (tempReturn.equals("0")) {
				Element msgs = (Element) rootElement.getElementsByTagName(
						"msgs").item(0);
				if (msgs != null && msgs.hasChildNodes()) {
					getContactNoticeBeanFromNode(resBeanList, msgs);
				}
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return resBeanList;
	}

	/**
	 * get contact notice bean from node
	 * 
	 * @param resBeanList
	 * @param contactNotice
	 */
	private static void getContactNoticeBeanFromNode(List<ResBean> resBeanList,
			Element contactNotice) {
		NodeList children = contactNotice
				.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			NodeList msg = children.item(i).getChildNodes();
			// One contact notice per child of "msgs"; fields not present keep the constructor
			// defaults.
			ResContactNotice temp = new ResContactNotice(0, "");
			for (int j = 0; j < msg.getLength(); j++) {
				String childName = msg.item(j).getNodeName();
				String nodeValue = getNodeValueByItemIndex(msg, j);
				if (childName.equals("id")) {
					temp.setId(Integer.parseInt(nodeValue));
				} else if (childName.equals("userId")) {
					temp.setUserId(Integer.parseInt(nodeValue));
				} else if (childName.equals("name")) {
					temp.setName(nodeValue);
				} else if (childName.equals("phone")) {
					temp.setPhone(nodeValue);
				} else if (childName.equals("nickName")) {
					temp.setNickName(nodeValue);
				} else if (childName.equals("coverPath")) {
					temp.setHeadPath(nodeValue);
				} else if (childName.equals("status")) {
					temp.setStatus(Integer.parseInt(nodeValue));
				} else if (childName.equals("note")) {
					temp.setNote(nodeValue);
				} else if (childName.equals("createTime")) {
					temp.setCreateTime(nodeValue);
					// Both the raw creation time and its GMT Date are stored.
					temp.setCreateDate(changeStr2Date(temp.getCreateTime()));
				}
			}
			temp.setErrCode(0);
			resBeanList.add(temp);
		}
	}

	/**
	 * get and parse conference list by errCode
	 * 
	 * @param resBean
	 * @param result
	 * @param errCode
	 * @return conference list
	 */
	private static List<ResBean> parseConfList(ResBean resBean, String result,
			int errCode) {
		resBean.setErrCode(errCode);
		List<ResBean> resBeanList = new ArrayList<ResBean>();
		try {
			Element rootElement = getXmlRoot(resBean, result, errCode);
			String tempReturn = rootElement.getElementsByTagName("return")
					.item(0).getFirstChild().getNodeValue();
			if (tempReturn.equals("0")) {
				Element progressConfs = (Element) rootElement
						.getElementsByTagName("progressConfs").item(0);
				// In-progress conferences are added first, then those under "confs", into the same
				// list, so ordering follows that sequence.
				if (progressConfs != null && progressConfs.hasChildNodes()) {
					getConferenceBeanFromConferenceNode(resBeanList,
							progressConfs, true, "meeting");
				}
				Element confs = (Element) rootElement.getElementsByTagName(
						"confs").item(0);
				if (confs != null && confs.hasChildNodes()) {
					// Both groups are tagged with type "meeting".
					getConferenceBeanFromConferenceNode(resBeanList, confs,
							true, "meeting");
				}
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return resBeanList;
	}

	/**
	 * get and parse conference history
	 * 
	 * @param resBean
	 * @param result
	 * @param errCode
	 * @return conference history
	 */
	private static List<ResBean> parseConfHistory(ResBean resBean,
			String result, int errCode) {
		resBean.setErrCode(errCode);
		List<ResBean> resBeanList = new ArrayList<ResBean>();
		try {
			Element rootElement = getXmlRoot(resBean, result, errCode);
			String tempReturn = rootElement.getElementsByTagName("return")
					.item(0).getFirstChild().getNodeValue();
			if (tempReturn.equals("0")) {
				Element myConfs = (Element) rootElement.getElementsByTagName(
						"myConfs").item(0);
				// History entries come only from the first "myConfs" element.
				if (myConfs != null && myConfs.hasChildNodes()) {
					getConferenceHistoryFromConferenceNode(resBeanList,
							myConfs, true, "meeting");
				}
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return resBeanList;
	}

	/**
	 * get a conference bean from node
	 * 
	 * @param resBeanList
	 * @param con
	 * @param value
	 * @param type
	 */
	private static void getConferenceBeanFromConferenceNode(
			List<ResBean> resBeanList, Element con, boolean value, String type) {
		NodeList children
				= con
				.getChildNodes();
		// Each child of the container becomes one ResConfInfo, tagged with the given type after
		// its fields are read.
		for (int i = 0; i < children.getLength(); i++) {
			NodeList confInfo = children.item(i).getChildNodes();
			ResConfInfo tempConf = new ResConfInfo(0, "");
			for (int j = 0; j < confInfo.getLength(); j++) {
				String childName = confInfo.item(j).getNodeName();
				String nodeValue = getNodeValueByItemIndex(confInfo, j);
				if (childName.equals("id")) {
					// The short join URL is built from the id, e.g. site URL S and id 1234 give S
					// + "/j/1234"; this reads curSiteInfo.
					tempConf.setId(nodeValue);
					tempConf.setShortJoinUrl(curSiteInfo.getSiteUrl() + shortUrl
							+ nodeValue);
				} else if (childName.equals("name")) {
					tempConf.setName(nodeValue);
				} else if (childName.equals("confPassword")) {
					tempConf.setConfPassword(nodeValue);
				} else if (childName.equals("isLock")) {
					// Only the text "1" marks the conference locked; "0", "" or any other value
					// leaves it unlocked.
					if (nodeValue.equals("1")) {
						tempConf.setLocked(true);
					} else {
						tempConf.setLocked(false);
					}
				} else if (childName.equals("companyId")) {
					tempConf.setCompanyId(nodeValue);
				} else if (childName.equals("startTime")) {
					tempConf.setStartTime(nodeValue);
					tempConf.setStartDate(changeStr2Date(tempConf.getStartTime()));
				} else if (childName.equals("endTime")) {
					tempConf.setEndTime(nodeValue);
					tempConf.setEndDate(changeStr2Date(tempConf.getEndTime()));
				} else if (childName.equals("startTimePlan")) {
					tempConf.setStartTimePlan(nodeValue);
					tempConf.setStartDatePlan(changeStr2Date(tempConf.getStartTimePlan()));
				} else if (childName.equals("endTimePlan")) {
					tempConf.setEndTimePlan(nodeValue);
					tempConf.setEndDatePlan(changeStr2Date(tempConf.getEndTimePlan()));
				} else if (childName.equals("status")) {
					tempConf.setStatus(nodeValue);
				} else if (childName.equals("confType")) {
					tempConf.setConfType(nodeValue);
				} else if (childName.equals("hostName")) {
					tempConf.setHostName(nodeValue);
					// The display name comes from the current user's nickname, not from the
					// hostName value.
					tempConf.setHostDisplayName(curUserInfo.getNickName());
				} else if (childName.equals("hostID")) {
					tempConf.setHostID(nodeValue);
					// Short-circuit order means hostID is parsed as an int only when curUserInfo
					// is set; an equal id marks the conference as the user's own.
					if (curUserInfo != null
							&& curUserInfo.getUserId() == Integer
							.parseInt(nodeValue)) {
						tempConf.setMine(true);
					} else {
						tempConf.setMine(false);
					}
				} else if (childName.equals("creatorID")) {
					tempConf.setCreatorID(nodeValue);
				} else if (childName.equals("creatorName")) {
					tempConf.setCreatorName(nodeValue);
				} else if (childName.equals("attendeeJoinUrl")) {
					// The node value is appended directly to the site URL, with no separator
					// added.
					tempConf.setAttendeeJoinUrl(curSiteInfo.getSiteUrl()
							+ nodeValue);
				} else if (childName.equals("needLogin")) {
					tempConf.setNeedLogin(Integer.parseInt(nodeValue));
				} else if (childName.equals("duration")) {
					tempConf.setDuration(nodeValue);
				} else if (childName.equals("shortAttendeeJoinUrl")) {
					// ignored: the short join url is built from the id
				}
			}
			// Type and per-item code 0 are set after all fields, so no child tag can override
			// them.
			tempConf.setType(type);
			tempConf.setErrCode(0);
			resBeanList.add(tempConf);
		}
	}

	/**
	 * get a conference history from node
	 * 
	 * @param resBeanList
	 * @param con
	 * @param value
	 * @param type
	 */
	private static void getConferenceHistoryFromConferenceNode(
			List<ResBean> resBeanList, Element con, boolean value, String type) {
		NodeList children
				= con
				.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			NodeList confInfo = children.item(i).getChildNodes();
			// History items use other tag names than live conferences: confKey serves as id, title
			// as name.
			ResConfHistory tempConf = new ResConfHistory(0, "");
			for (int j = 0; j < confInfo.getLength(); j++) {
				String childName = confInfo.item(j).getNodeName();
				String nodeValue = getNodeValueByItemIndex(confInfo, j);
				if (childName.equals("confKey")) {
					// confKey feeds both the id and the short join URL, so S and key 5678 give S +
					// "/j/5678".
					tempConf.setId(nodeValue);
					tempConf.setShortJoinUrl(curSiteInfo.getSiteUrl() + shortUrl
							+ nodeValue);
				} else if (childName.equals("title")) {
					tempConf.setName(nodeValue);
				} else if (childName.equals("realityStartTime")) {
					// History times use the minute-precision pattern; only the Date is stored, not
					// the raw string.
					tempConf.setStartDate(changeStr2DateWithoutSecond(nodeValue));
				} else if (childName.equals("realityEndTime")) {
					tempConf.setEndDate(changeStr2DateWithoutSecond(nodeValue));
				} else if (childName.equals("planStartTime")) {
					tempConf.setStartDatePlan(changeStr2DateWithoutSecond(nodeValue));
				} else if (childName.equals("planEndTime")) {
					tempConf.setEndDatePlan(changeStr2DateWithoutSecond(nodeValue));
				} else if (childName.equals("status")) {
					tempConf.setStatus(nodeValue);
				} else if (childName.equals("creatorId")) {
					tempConf.setCreatorID(nodeValue);
					// The creator, not the host, decides the "mine" flag here, with the same
					// short-circuit guard on curUserInfo.
					if (curUserInfo != null
							&& curUserInfo.getUserId() == Integer
							.parseInt(nodeValue)) {
						tempConf.setMine(true);
					} else {
						tempConf.setMine(false);
					}
				} else if (childName.equals("creatorName")) {
					tempConf.setCreatorName(nodeValue);
				}
			}
			// Per-item code 0, whatever the outer error code.
			tempConf.setErrCode(0);
			resBeanList.add(tempConf);
		}
	}

	/**
	 * get a node value by list and given index
	 * 
	 * @param confInfo
	 * @param j
	 * @return node value
	 */
	private static String getNodeValueByItemIndex(NodeList confInfo, int j) {
		try {
			// Returns the value of the element's first child node, normally its text; an empty
			// element such as <note/> makes item(0) null, and the resulting exception is turned
			// into "".
			return confInfo.item(j).getChildNodes().item(0).getNodeValue();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * change a date string to date
	 * 
	 * @param timeStr
	 * @return date
	 */
	private static Date changeStr2Date(String timeStr) {
		// The pattern expects date, 'T', then time with milliseconds, read as GMT; parsing with
		// StringUtil handles strings that do not fit.
		return StringUtil.strToDateInGMT(timeStr,
				"yyyy-MM-dd'T'HH:mm:ss.SSS");
	}

	/**
	 * change a date string without second to date
	 * 
	 * @param timeStr
	 * @return date
	 */
	private static Date changeStr2DateWithoutSecond(String timeStr) {
		// The pattern stops at minutes, for the history's time fields.
		return StringUtil.strToDateInGMT(timeStr,
				"yyyy-MM-dd'T'HH:mm");
	}

	/**
	 * get and parse conference info by errCode
	 * 
	 * @param result
	 * @param errCode
	 * @return conference info
	 */
	private static ResConfInfo parseConfInfo(String result, int errCode) {
		// Returned unchanged, carrying the incoming error code, if parsing throws or the return
		// value is not "0".
		ResConfInfo resConfInfo = new ResConfInfo(errCode, "");
		try {
			Element rootElement = getXmlRoot(resConfInfo, result, errCode);
			String tempReturn = rootElement.getElementsByTagName("return")
					.item(0).getFirstChild().getNodeValue();
			if (tempReturn.equals("0")) {
				// The first "message" element's children are passed to getConfInfoByElement with
				// type "meeting", and its result replaces the bean.
				Element confInfo = (Element) rootElement.getElementsByTagName(
						"message").item(0);
				resConfInfo = getConfInfoByElement(confInfo.getChildNodes(),
						"meeting");
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Either the bean built from the message or the initial bean holding the incoming error
		// code.
		return resConfInfo;
	}

/*
 * Converts XML replies from the conference server into result beans. getXmlRoot parses the reply
 * text, records the caller's return code and the server's own return element on the bean, and
 * hands back the root element. parseConfParameter walks its message/ps/p key-value pairs and
 * passes each pair to setConfigProp, while getConfInfoByElement maps the child nodes of one
 * conference element onto a ResConfInfo. Both mappers build absolute URLs from the shared static
 * curSiteInfo and read curUserInfo, so those must be set before parsing; spliceHeadPath prefixes
 * paths with the same site URL.
 */
    /**
     * Walks the nodes once and dispatches on each node name. If a name repeats, the later node
     * overwrites the earlier value, and names it does not know are ignored.
     */
    private static ResConfInfo getConfInfoByElement(NodeList nodes, String type) {
        // Starts with code 0 and an empty message, so fields absent from the nodes keep the bean's
        // defaults.
        ResConfInfo resConfInfo = new ResConfInfo(0, "");

        String name;
        String value;

        for (int i = 0; i < nodes.getLength(); i++) {
            name = nodes.item(i).getNodeName();
            value = getNodeValueByItemIndex(nodes, i);

            if (name.equals("confId")) {
                resConfInfo.setId(value);
                // With site URL S and confId 123 the join URL becomes S + "/j/" + "123".
                // curSiteInfo must be non-null here.
                resConfInfo.setShortJoinUrl(curSiteInfo.getSiteUrl() + shortUrl + value);// 组装出课程的绝对路径
            } else if (name.equals("subject")) {
                resConfInfo.setName(value);
            } else if (name.equals("password")) {
                resConfInfo.setConfPassword(value);
            } else if (name.equals("isLock")) {
                // Only the exact text "1" locks; "true", "0" or an empty value all give false.
                resConfInfo.setLocked(value.equals("1") ? true : false);
            } else if (name.equals("startTime")) {
                resConfInfo.setStartTime(value);
                // The raw string is stored first because the date is derived from the stored
                // getter value; the same order holds for the three time pairs below.
                resConfInfo.setStartDate(changeStr2Date(resConfInfo.getStartTime()));
            } else if (name.equals("endTime")) {
                resConfInfo.setEndTime(value);
                resConfInfo.setEndDate(changeStr2Date(resConfInfo.getEndTime()));
            } else if (name.equals("startTimePlan")) {
                resConfInfo.setStartTimePlan(value);
                resConfInfo.setStartDatePlan(changeStr2Date(resConfInfo.getStartTimePlan()));
            } else if (name.equals("endTimePlan")) {
                resConfInfo.setEndTimePlan(value);
                resConfInfo.setEndDatePlan(changeStr2Date(resConfInfo.getEndTimePlan()));
            } else if (name.equals("status")) {
                resConfInfo.setStatus(value);
            } else if (name.equals("confType")) {
                resConfInfo.setConfType(value);
            } else if (name.equals("hostName")) {
                resConfInfo.setHostName(value);
                // The display name comes from the locally held user, not from the reply, so
                // curUserInfo must be non-null whenever a hostName node appears.
                resConfInfo.setHostDisplayName(curUserInfo.getNickName());
            } else if (name.equals("hostID")) {
                resConfInfo.setHostID(value);
            } else if (name.equals("creatorID")) {
                resConfInfo.setCreatorID(value);
                // The null check short-circuits, so the creator id is parsed as an int only when a
                // current user exists. A non-numeric id then throws NumberFormatException out of
                // this method.
                if (curUserInfo != null && curUserInfo.getUserId() ==  Integer.parseInt(value)){
                    resConfInfo.setMine(true);
                } else {
                    resConfInfo.setMine(false);
                }
            } else if (name.equals("creatorName")) {
                resConfInfo.setCreatorName(value);
            } else if (name.equals("attendeeJoinUrl")) {
                // The reply value is appended to the site URL with no separator added, so it has
                // to carry its own leading slash.
                resConfInfo.setAttendeeJoinUrl(curSiteInfo.getSiteUrl() + value);
            }else if (name.equals("needLogin")) {
                // Boolean.parseBoolean accepts "true" in any case and gives 1; every other text,
                // including "1", gives 0.
                resConfInfo.setNeedLogin(Boolean.parseBoolean(value)?1:0);
            } else if (name.equals("duration")) {
                resConfInfo.setDuration(value);
            } else if (name.equals("shortAttendeeJoinUrl")) {//短网址
                // 不使用短网址
            } else if (name.equals("hostNickName")) {
                resConfInfo.setHostNickName(value);
            }
        }
        // Set after the loop so that no node can override the caller's type.
        resConfInfo.setType(type);
        return  resConfInfo;
    }


    /**
     * 解析加入课程参数信息
     *
     * @param resString
     *            会议参数结果集字符串
     */
    private static ResConfParameter parseConfParameter(String resString, int returnCode) {
        // Starts from the caller's return code; getXmlRoot and the catch blocks below refine the
        // codes.
        ResConfParameter resConfParameter = new ResConfParameter(returnCode, "");

        try {
            // Records status on resConfParameter and returns null for an empty reply or a non-zero
            // return code.
            Element rootElement = getXmlRoot(resConfParameter, resString, returnCode);
            // 遍历信息，并保存到Info实体中
            NodeList root = rootElement.getChildNodes();
            if (null != root) {
                Node rootNode;
                for (int i = 0; i < root.getLength(); i++) {
                    rootNode = root.item(i);
                    if ("message".equals(rootNode.getNodeName())) {
                        NodeList messageNode = rootNode.getChildNodes();
                        for (int j = 0; j < messageNode.getLength(); j++) {
                            Node childNode = messageNode.item(j);
                            if ("ps".equals(childNode.getNodeName())) {
                                NodeList psNode = childNode.getChildNodes();
                                for (int k = 0; k < psNode.getLength(); k++) {
                                    Node pNode = psNode.item(k);
                                    NodeList pChild = pNode.getChildNodes();
                                    String key = "";
                                    String value = "";
                                    // A p entry counts only when its first child has text. The
                                    // value is read only when p has exactly two children, so a
                                    // missing value stays "".
                                    if (pChild.item(0).hasChildNodes()) {
                                        key = pChild.item(0).getFirstChild().getNodeValue();
                                        if (pChild.getLength() == 2 && pChild.item(1).hasChildNodes()) {
                                            value = pChild.item(1).getFirstChild().getNodeValue();
                                        }
                                        // 设置URL的属性
                                        setConfigProp(resConfParameter, key.toLowerCase(), value);
                                    }
                                }
                            }
                        }
                        // Marks success once per message element, overwriting whatever getXmlRoot
                        // recorded from the return element.
                        resConfParameter.setErrCode(0);
                        resConfParameter.setResErrCode(0);
                        resConfParameter.setParaResponse(resString);
                    }
                }
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXParseException e) {
            // SAXParseException is a SAXException subtype, so it is caught here before the general
            // Exception branch.
            resConfParameter.setErrorCode("102");
            resConfParameter.setErrorMessage(e.getMessage());
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            // 如果不是IP，可能是域名解析问题
            if (!StringUtil.isIP(curSiteInfo.getSiteUrl()) && e.getMessage().toLowerCase().contains("host")) {
                resConfParameter.setErrorCode("102");
            } else {
                resConfParameter.setErrorCode("101");
            }
            resConfParameter.setErrorMessage(e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            // Any other failure, including IOException and SAXException from getXmlRoot, gets code
            // "100".
            resConfParameter.setErrorCode("100");
            resConfParameter.setErrorMessage(e.getMessage());
            e.printStackTrace();
        }
        return resConfParameter;
    }

    /**
     * 给参数信息赋值
     */
    private static void setConfigProp(ResConfParameter sets, String key, String value) throws UnsupportedEncodingException {
        if ("meetingcreatorid".equals(key)) {
            // Keeps the text after the last semicolon: "a;b;c" gives "c". Without a semicolon,
            // lastIndexOf returns -1, so the whole value is kept.
            sets.setConfInfo_m_chairName(value.substring(value.lastIndexOf(";") + 1));
        } else if ("meetingduration".equals(key)) {
            // A non-numeric value throws NumberFormatException, which aborts the remaining pairs
            // in parseConfParameter.
            sets.setConfInfo_m_durationTime(Long.parseLong(value));
        } else if ("meetingpassword".equals(key)) {
            sets.setConfInfo_m_confPassword(value);
        } else if ("joinbefore".equals(key)) {
            sets.setConfInfo_m_confFlag(Integer.parseInt(value));
        } else if ("servicetype".equals(key)) {
            sets.setConfInfo_m_serviceType(Integer.parseInt(value));
        } else if ("securityflag".equals(key)) {
            sets.setUserInfo_m_securityFlag(Integer.parseInt(value));
        } else if ("maxattendeenumber".equals(key)) {
            sets.setConfInfo_m_numberAttendee(Integer.parseInt(value));
        } else if ("clusterid".equals(key)) {
            sets.setConfInfo_m_clusterID(value);
        } else if ("meetingno".equals(key)) {
            sets.setM_confID(value);
        } else if ("userrole".equals(key)) {
            sets.setUserInfo_m_dwRole(value);
        } else if ("meetingname".equals(key)) {
            sets.setConfInfo_m_confName(value);
        } else if ("userid".equals(key)) {
            sets.setM_userID_dwUserID(Integer.parseInt(value));
        } else if ("confareacode".equals(key)) {
            sets.setConfInfo_m_confArea(value);
        } else if ("confrights".equals(key)) {
            sets.setUserInfo_m_dwPrivilege(Long.parseLong(value));
        } else if ("coursenum".equals(key)) {
            sets.setCourseNum(value);
            sets.setConfInfo_m_shortJoinUrl(curSiteInfo.getSiteUrl() + shortUrl + value);// 组装出课程的绝对路径
        } else if ("keyword".equals(key)) {
            sets.setUserInfo_m_keyWord(value);
        } else if ("siteid".equals(key)) {
            // One site id fills both the conference site and the user domain.
            sets.setConfInfo_m_confSiteID(Integer.parseInt(value));
            sets.setM_userID_dwDomainID(Integer.parseInt(value));
        } else if ("userinfoname".equals(key)) {
            sets.setUserName(value);
        } else if ("extenddata".equals(key)) {
            sets.setM_webExtendData(value);
        } else if ("controllerlist".equals(key)) {
            sets.setControllers(value);
        } else if ("userareacode".equals(key)) {
            // The reply value is ignored and the area is always set to "top".
            sets.setUserInfo_m_userArea("top");
        } else if ("meetingstarttime".equals(key)) {
            try {
                // Unlike the other numeric keys, a date that fails to parse is absorbed here, and
                // the start time becomes 0.
                sets.setConfInfo_m_startTime(StringUtil.strToDate(value , "yyyy-MM-dd HH:mm:ss").getTime());//这个getTime()这里放回是一个long
            } catch (Exception e) {
                e.printStackTrace();
                sets.setConfInfo_m_startTime(0L);
            }
        //NOTE 该主持密钥，用于在会议中使用主持人权限所使用的
        } else if ("hostkey".equals(key)) {
            sets.setConfInfo_m_hostKey(value);
        } else if ("token".equals(key)) {
            sets.setConfInfo_m_token(value);
        // 以下参数不做处理
        } else if ("userlistflag".equals(key)) {
        } else if ("videofilemaxsize".equals(key)) {
        } else if ("defaultrights".equals(key)) {
        } else if ("audioconnect".equals(key)) {
        } else if ("singleserver".equals(key)) {
        } else if ("videochannels".equals(key)) {
        } else if ("licencetype".equals(key)) {
        } else if ("audioquality".equals(key)) {
        } else if ("language".equals(key)) {
        } else if ("audiochannels".equals(key)) {
        } else if ("defaultmode".equals(key)) {
        } else if ("meetingtype".equals(key)) {
        } else if ("intergratevalue".equals(key)) {
            // The only one of these listed keys whose value is stored, and it must be an integer.
            sets.setM_IntergrateValue(Integer.parseInt(value));
        }
    }

    /**
     * 获得xml元素
     * @param bean 错误也将是这个错误
     * */
    private static Element getXmlRoot(ResBean bean, String resString, int returnCode) throws ParserConfigurationException, IOException, SAXException {
        // 获取根节点元素
        Element rootElement = null;
        // Empty text with code 0 returns null with errCode -6. Empty text with a non-zero code
        // falls through to the next check.
        if (resString == null || resString.equals("")) {
            if (returnCode == 0) {
                bean.setErrCode(-6); // 无返数据
                return rootElement;
            }
        }
        // A non-zero code wins even when a body is present, and the body is then never parsed.
        if (returnCode != 0) {
            bean.setErrCode(returnCode);
            return rootElement;
        }

        // 开始执行本部
        bean.setErrCode(returnCode);
        // 得到一个document
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // 禁止解析外部实体
        try {
            // Turns off general and parameter external entities so that the parse cannot pull in
            // outside content.
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // 解析器不支持时保持默认设置
        }
        DocumentBuilder db = dbf.newDocumentBuilder();
        Document doc = db.parse(new InputSource(new StringReader(resString)));
        rootElement = doc.getDocumentElement();
        // getElementsByTagName searches the whole tree, so the first "return" element at any depth
        // is used. Its first child's text gives the status.
        if (null != rootElement && null != rootElement.getElementsByTagName("return")
                && null != rootElement.getElementsByTagName("return").item(0)) {
            String ret = rootElement.getElementsByTagName("return").item(0).getFirstChild()
                    .getNodeValue();
            // 0返回是成功
            if (ret.equals("0")) {
                bean.setErrCode(0);
                bean.setResErrCode(0); // 成功
                bean.setResErrResult("0");
            } else {
                // 失败操作
                bean.setErrCode(0);
                // errCode stays 0 while resErrCode -1 and the raw return text record the server's
                // refusal.
                bean.setResErrCode(-1);
                bean.setResErrResult(ret);
                if (null != rootElement.getElementsByTagName("ErrorMessage")
                        && null != rootElement.getElementsByTagName("ErrorMessage").item(0)) {
                    bean.setResErrMsg(rootElement.getElementsByTagName("ErrorMessage").item(0)
                            .getFirstChild().getNodeValue());
                }
            }
        } else {
            // With no return element, errCode keeps the 0 set above and resErrCode is left
            // unchanged.
            if (null == rootElement) { // 由于在Server返回时是直接没有任何result字段时
                bean.setResErrCode(-1);
            }
        }
        return rootElement;
    }

    /**
     * Returns "" when no site is known or the part is blank. Otherwise it concatenates directly,
     * so site S and "/a.png" give S + "/a.png".
     */
    public static String spliceHeadPath(String resPaert) {
        if (curSiteInfo == null || StringUtil.isNullOrBlank(resPaert)) {
            return "";
        }
        return curSiteInfo.getSiteUrl() + resPaert;
    }
}
