/*
 * Builds form-style request strings for account, profile and conference operations against the
 * current site's server, and runs each request asynchronously; it also has setters that store
 * local preferences. Every network method first checks the shared static site and user info. When
 * a check fails, it reports straight to the caller's callback under that operation's action name.
 * Otherwise it reads ids, ticket and site fields from those statics and joins key=value pairs with
 * '&'. The URL, request string, action name, callback and sometimes a Context go into a new
 * CommunicateWithModel started on its own Thread, so every method returns before any reply.
 */
package com.prirozo.conference.http;

import android.content.Context;
import com.prirozo.conference.http.bean.ResResult;
import com.prirozo.conference.http.bean.ResSiteInfo;
import com.prirozo.conference.http.bean.ResUserInfo;
import com.prirozo.conference.http.itf.ICommunicateResult;
import com.prirozo.conference.http.util.AesCryptUtil;
import com.prirozo.conference.util.StringUtil;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Sends requests to the remote server and keeps the local user preferences.
 * Error code -1 means no site is set, -2 means no user is signed in.
 */
public class CommunicateWithModel implements Runnable{
    //视频分辨率
    public enum VideoLevel{
        low,
        mid,
        high;
    }

    /**
     * Site shared by every request method; while it is null each network method stops at once with
     * -1 under its own action name. Its entry URL plus "remoteServlet" is the endpoint for every
     * request except doLogin.
     */
    private static ResSiteInfo curSiteInfo;

    /**
     * Signed-in user shared by every request method; a null value or a user id of 0 counts as not
     * signed in. Its id and ticket are read while the request string is built on the calling
     * thread, so each request carries the values current at call time.
     */
    private static ResUserInfo curUserInfo;

    /**
     * Asks the server to verify a code sent to phone, passing phone as both phone and identify,
     * with source fixed to phone. isRetrieve becomes op=1 when true and op=0 when false, and bizId
     * is passed through unchanged, so the caller chooses what the code is for.
     */
    public static void doCheckCodeWithToken(String phone, String code, boolean isRetrieve, int bizId, ICommunicateResult callback){
        if(curSiteInfo == null){
            if(callback != null){
                callback.onRes("func_checkcode", new ResResult(-1, ""), null);
            }
            return;
        }
        if(curUserInfo == null || curUserInfo.getUserId() == 0){
            if(callback != null){
                callback.onRes("func_checkcode", new ResResult(-2, ""), null);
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
                callback.onRes("func_checkkeyword", new ResResult(-1, ""), null);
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
                callback.onRes("func_retrieve", new ResResult(-1, ""), null);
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
                callback.onRes("func_register", new ResResult(-1, ""), null);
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
                callback.onRes("func_unregister", new ResResult(-1, ""), null);
            }
            return;
        }

        if(curUserInfo == null || curUserInfo.getUserId() == 0){
            if(callback != null){
                callback.onRes("func_unregister", new ResResult(-2, ""), null);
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
                callback.onRes("func_login", new ResResult(-1, ""), null);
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
                callback.onRes("func_userinfo", new ResResult(-1, ""), null);
            }
            return;
        }

        if(curUserInfo == null || curUserInfo.getUserId() == 0){
            if(callback != null){
                callback.onRes("func_userinfo", new ResResult(-2, ""), null);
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
                callback.onRes("func_otheruser", new ResResult(-1, ""), null);
            }
            return;
        }

        if(curUserInfo == null || curUserInfo.getUserId() == 0){
            if(callback != null){
                callback.onRes("func_otheruser", new ResResult(-2, ""), null);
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
                callback.onRes("func_modifyphone", new ResResult(-1, ""), null);
            }
            return;
        }

        if(curUserInfo == null || curUserInfo.getUserId() == 0){
            if(callback != null){
                callback.onRes("func_modifyphone", new ResResult(-2, ""), null);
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
                callback.onRes("func_modifypwd", new ResResult(-1, ""), null);
            }
            return;
        }

        if(curUserInfo == null || curUserInfo.getUserId() == 0){
            if(callback != null){
                callback.onRes("func_modifypwd", new ResResult(-2, ""), null);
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
                callback.onRes("func_feedback", new ResResult(-1, ""), null);
            }
            return;
        }

        if(curUserInfo == null || curUserInfo.getUserId() == 0){
            if(callback != null){
                callback.onRes("func_feedback", new ResResult(-2, ""), null);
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
                callback.onRes("func_userupdate", new ResResult(-1, ""), null);
            }
            return;
        }

        if(curUserInfo == null || curUserInfo.getUserId() == 0){
            if(callback != null){
                callback.onRes("func_userupdate", new ResResult(-2, ""), null);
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
                callback.onRes("func_conflist", new ResResult(-1, ""), new ArrayList<>());
            }
            return;
        }

        if(curUserInfo == null || curUserInfo.getUserId() == 0){
            if(callback != null){
                callback.onRes("func_conflist", new ResResult(-2, ""), new ArrayList<>());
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
                callback.onRes("func_confhistory", new ResResult(-1, ""), new ArrayList<>());
            }
            return;
        }

        if(curUserInfo == null || curUserInfo.getUserId() == 0){
            if(callback != null){
                callback.onRes("func_confhistory", new ResResult(-2, ""), new ArrayList<>());
            }
            return;
        }

        String url = curSiteInfo.getEntryUrl() + "remoteServlet";

        String startTime = StringUtil.dateToStrInLocale(startDate, "yyyy-MM-dd");
        String endTime = StringUtil.dateToStrInLocale(endDate, "yyyy-MM-dd");
        Calendar now = Calendar.getInstance(Locale.getDefault());
        // offset in minutes, sign inverted
        String timeZoneOffset = "" + (0 - (now.get(Calendar.ZONE_OFFSET) / 60000));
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
                callback.onRes(actionType, new ResResult(-1, ""), null);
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
                callback.onRes("func_confinfo4join", new ResResult(-1, ""), null);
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
                callback.onRes("func_confinfo4start", new ResResult(-1, ""), null);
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
                callback.onRes("func_confjoin", new ResResult(-1, ""), null);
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
                callback.onRes("func_confstart", new ResResult(-1, ""), null);
            }
            return;
        }

        if(curUserInfo == null || curUserInfo.getUserId() == 0){
            if(callback != null){
                callback.onRes("func_confstart", new ResResult(-2, ""), null);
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

}
