/*
 * Wraps the conference server's HTTP interface for an Android client. It builds query URLs on
 * Site_URL, fetches replies through NetUtil, parses the XML (and one JSON reply) with DOM, and
 * fills ConferenceBean, ConfigBean, LoginBean, ContactBean and organisation beans. Most state is
 * static and shared by every instance: getSiteName fills SiteId and HAS_LIVE_SERVER, startConf
 * stores confId and startConfResponse for later getConfig and createAttendees calls, and
 * getConfUrl leaves its URL in the static url that setConfList then requests. Many requests run on
 * a new thread that is joined at once, so callers still block until the reply arrives.
 */
package com.prirozo.conference.transfer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.prirozo.conference.domain.ConferenceBean;
import com.prirozo.conference.domain.ConferenceOrg;
import com.prirozo.conference.domain.ConfigBean;
import com.prirozo.conference.domain.ContactBean;
import com.prirozo.conference.domain.LoginBean;
import com.prirozo.conference.domain.OrgUserBean;
import com.prirozo.conference.domain.UserBean;
import com.prirozo.conference.log.YiQiLogger;
import com.prirozo.conference.util.Constants;
import com.prirozo.conference.util.FileUtil;
import com.prirozo.conference.util.NetUtil;
import com.prirozo.conference.util.StringCrypUtil;
import com.prirozo.conference.util.StringUtil;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Holds one parsed terminal configuration per instance (configBean) while sharing login, site and
 * last-reply state through static fields. Instance methods such as validateUser and
 * getConfigString replace configBean; the static methods never touch it. Static fields are not
 * part of the serialized form, so only the instance fields go with a serialized Config.
 */
public class Config implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Written by startConf before its reply is parsed, so it holds the raw XML even when parsing
     * fails; getConfigString(lb, true) both parses it and returns it.
     */
    public static String startConfResponse;//调用startConf后的返回结果，供getConfig读取
    /**
     * These values are sent as confListType by getConfUrl. PROGRESSCONFS (1) is also the only
     * value that makes getConfUrl add a start/end window beginning at today's midnight; CONFS (0)
     * leaves both times empty.
     */
    public static final int CONFS = 0;
    public static final int PROGRESSCONFS = 1;

    private static final int NO_CONFERENCE = 1002;

    /**
     * Every request URL is formed by appending a path that starts with '/' to this value, so it
     * should carry scheme and host with no trailing slash. getSiteName reads a base URL from its
     * argument and does not change this field.
     */
    public static String Site_URL = "http://192.168.0.86";// 站点的地址

    /**
     * Sent as siteName in most requests. When empty, getConfigParam and getShortUrl send "mobile"
     * instead, getConfUrl also sends "mobile" after posting ERROR_GET_SITENAME to the handler, and
     * getRecentContacts first reloads it from the Conference preferences.
     */
    public static String SiteName = "box";
    /**
     * Filled by getSiteName from the siteId element, or set to "0" when the reply has none;
     * createAttendees reloads it from preferences while it is still empty.
     */
    public static String SiteId = "";

    /**
     * When true, every list query is repeated against the live path and the live results are
     * merged in. getSiteName sets it only when the reply has a liveServer element, so a reply
     * without one keeps the previous value.
     */
    public static boolean HAS_LIVE_SERVER = false;


    /**
     * Shared between getConfUrl, which stores the URL it builds here, and setConfList, which
     * requests whatever is stored. The synchronized list methods call the two back to back. The
     * short-URL methods also reuse this field for their own request.
     */
    private static StringBuilder url;
    /**
     * Starts as a fixed label, but getConfig(lb, false) replaces it with the raw joinConf reply,
     * which getTag then returns.
     */
    public static String tag = "confParams";
    private ConfigBean configBean;
    /**
     * Static, so one login is shared by all instances. The LoginBean constructor, validateUser and
     * setLoginBean replace or fill it, and getConfUrl prefers its non-zero uid over the caller's
     * UserBean.
     */
    private static LoginBean loginBean;
    int maxValue = Integer.MAX_VALUE;

    private ConferenceBean myConferenceBean;
    private boolean joined = false;
    private boolean entered = false;


    /**
     * Last reply written by most requests, either directly or by a worker thread whose write the
     * caller reads after join(). getConfigParam, validateUser, getRecentContacts, startConf,
     * createAttendees, getConferenceByNumber and the short-URL methods all share it. setConfList,
     * getSiteName, getConferenceOrg, getSiteOrgnization and the getConf methods keep their replies
     * in local variables instead.
     */
    private static String response = null;
    /**
     * Conference key remembered from the last getConfigParam or startConf call; createAttendees
     * sends it as confKey, so one of those must run first.
     */
    private static String confId;
    /**
     * Names of the child elements of a conference entry in list replies.
     * getConferenceBeanFromConferenceNode matches the same names with literals, so a rename must
     * be made in both places.
     */
    public static final String NAME = "name";
    public static final String ID = "id";
    public static final String PASSWORD = "confPassword";
    public static final String START_TIME = "startTime";
    public static final String STATUS = "status";
    public static final String CONF_TYPE = "confType";
    public static final String HOST_NAME = "hostName";
    public static final String HOST_ID = "hostID";
    public static final String CREATOR_ID = "creatorID";
    public static final String CREATOR_NAME = "creatorName";
    public static final String ATTENDEE_JOIN_URL = "attendeeJoinUrl";
    public static final String NEED_LOGIN = "needLogin";
    public static final String DURATION = "duration";

    /**
     * Used both as the URL path segment (Site_URL/meeting or Site_URL/live) and as the type stored
     * on each parsed ConferenceBean.
     */
    public static final String MEETING = "meeting";
    public static final String LIVE = "live";

    public static final String TAG = "Config";

    public Config() {
    }

    /**
     * When the new bean has no uid (0) but an earlier login is stored, the earlier uid is copied
     * into the caller's bean before it becomes the shared login. For example, a stored uid 42 and
     * an incoming uid 0 leave lb with uid 42. The joinConf request then runs at once, so
     * construction blocks on the network.
     */
    public Config(LoginBean lb) {
        if (lb.getUid() == 0 && loginBean != null) {
            lb.setUid(loginBean.getUid());
        }
        loginBean = lb;
        this.configBean = getConfig(lb, false);
    }

    /**
     * Parses a configuration reply the caller already holds, with no request; see
     * getConfig(String) for how its error handling differs from the networked variant.
     */
    public Config(String configStr) {
        this.configBean = getConfig(configStr);
    }

    /**
     * Asks the site base URL for its identity and returns the siteName text only when the return
     * element reads "0". It yields "" for an empty reply, a non-zero code or a caught request or
     * parse error, and null when the document has no root. On success it also sets the static
     * SiteId and HAS_LIVE_SERVER, but leaves SiteName for the caller to assign.
     */
    public static String getSiteName(String siteBaseurl) {
        YiQiLogger.info(Config.class.getName(),"getsiteurl:" + siteBaseurl);
        // The query string is appended directly, so siteBaseurl must not already contain one.
        StringBuffer url = new StringBuffer(siteBaseurl + "?from=ET");
        String siteName = "";
        try {
            String response = NetUtil.doGet(url.toString());
            YiQiLogger.info(Config.class.getName(), "response(siteName):" + response);
            if (response != null && !response.equals("")) {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                InputSource is = new InputSource(new StringReader(response));
                Document doc = db.parse(is);
                Element root = doc.getDocumentElement();
                if (root == null) {
                    return null;
                }
                NodeList nodeList = root.getElementsByTagName("return");
                String result = nodeList.item(0).getFirstChild().getNodeValue();
                if (result.equals("0")) {
                    siteName = root.getElementsByTagName("siteName").item(0).getTextContent();
                    // A reply without siteId stores "0", so SiteId is no longer empty and
                    // createAttendees will not reload it from preferences.
                    if ((root.getElementsByTagName("siteId").item(0) != null)) {

                        SiteId = root.getElementsByTagName("siteId").item(0).getTextContent();
                    } else {
                        SiteId = "0";
                    }

                    if ((root.getElementsByTagName("liveServer").item(0) != null)) {
                        // Only the exact text "1" enables the live server; any other value, such
                        // as "true", turns it off.
                        if (root.getElementsByTagName("liveServer").item(0).getTextContent().equals("1")) {
                            HAS_LIVE_SERVER = true;
                        } else {
                            HAS_LIVE_SERVER = false;
                        }
                    }
                }
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
        return siteName;
    }

    /**
     * Parses the shared response field rather than requesting anything, so its result depends on
     * which request last wrote that field. The loop keeps only the text of the final serverName
     * element: with three elements, only index 2 is stored. It returns null when there are none or
     * parsing fails.
     */
    private String getOperator() {
        StringBuffer proConf_Url = new StringBuffer(Site_URL + "/meeting/remoteServlet?funcName=getServerInfoList&i18n=zh_cn&levels=2");

        String serverName = null;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource(new StringReader(response));
            Document doc = db.parse(is);
            Element root = doc.getDocumentElement();
            NodeList nodeList2 = root.getElementsByTagName("serverName");

            // 取最后一个服务器名
            for (int m = 0; m < nodeList2.getLength(); m++) {
                if (m == (nodeList2.getLength() - 1)) {
                    serverName = nodeList2.item(m).getTextContent();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return serverName;
    }

    /**
     * 一次性获流程化配置
     */
    public ConfigBean getConfig(LoginBean lb, boolean isMyConf) {
        // With isMyConf true the reply saved by startConf is parsed; otherwise a joinConf request
        // is made for lb first. The walk looks only at direct children of the root: return gives
        // the error code, ErrorMessage gives the message, and each p element under message/ps is
        // read as a key/value pair handed to setConfigProp. Every failure sets an error code in
        // the catch blocks below.
        ConfigBean config = new ConfigBean();
        String conf = null;
        if (isMyConf) {
            conf = startConfResponse;
        } else {
            conf = getConfigParam(lb, lb.getType());
            // The raw joinConf reply is kept in the static tag as well, so getTag exposes it.
            tag = conf;
        }
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            // A null reply, such as when no startConf has run or a request returned nothing, makes
            // StringReader throw NullPointerException. That ends in the generic catch with code
            // "100".
            InputSource is = new InputSource(new StringReader(conf));
            Document doc = db.parse(is);
            Element root = doc.getDocumentElement();
            NodeList rootChild = root.getChildNodes();
            if (rootChild != null) {
                for (int i = 0; i < rootChild.getLength(); i++) {
                    Node node = rootChild.item(i);
                    if ("return".equals(node.getNodeName())) {
                        config.setErrorCode(node.getFirstChild().getNodeValue());
                    } else if ("message".equals(node.getNodeName())) {
                        NodeList msgChild = node.getChildNodes();
                        for (int j = 0; j < msgChild.getLength(); j++) {
                            Node item = msgChild.item(j);
                            if ("ps".equals(item.getNodeName())) {
                                NodeList psChild = item.getChildNodes();
                                for (int k = 0; k < psChild.getLength(); k++) {
                                    NodeList pChild = psChild.item(k).getChildNodes();
                                    // A p element whose first child has no text is skipped
                                    // entirely, so keys passed on are never empty.
                                    if (pChild.item(0).hasChildNodes()) {
                                        String key = pChild.item(0).getFirstChild().getNodeValue();
                                        String value = "";
                                        // The value is read only when the p element has exactly
                                        // two children; otherwise it stays empty. For example,
                                        // <p><k>meetingno</k><v>12</v></p> yields meetingno=12,
                                        // and <p><k>token</k></p> yields token="".
                                        if (pChild.getLength() == 2) {
                                            if (pChild.item(1).hasChildNodes()) {
                                                value = pChild.item(1).getFirstChild().getNodeValue();
                                            } else {
                                                value = "";
                                            }
                                        }
                                        YiQiLogger.info(Config.class.getName(), key + "=" + value);
                                        // Keys are lowercased so that a server key such as
                                        // MeetingNo matches the lowercase names in setConfigProp.
                                        // An exception thrown there stops the whole walk, so keys
                                        // after the failing one are not applied.
                                        setConfigProp(config, key.toLowerCase(), value);
                                    }
                                }
                            }
                        }
                    } else if ("ErrorMessage".equals(node.getNodeName())) {
                        config.setErrorMessage(node.getFirstChild().getNodeValue());
                    }
                }
            }
        } catch (SAXParseException e) {
            // Malformed XML is reported as code "102", the same code used below for host errors.
            config.setErrorCode("102");
            config.setErrorMessage(e.getMessage());
            e.printStackTrace();
        } catch (IllegalArgumentException e) {

            // NumberFormatException extends IllegalArgumentException, so a non-numeric value in
            // setConfigProp lands here; its message lacks "host", giving "101". Code "102" is
            // chosen only when StringUtil.isIP rejects Site_URL and the message mentions a host.
            if (StringUtil.isIP(Site_URL) || !e.getMessage().toLowerCase().contains("host")) {
                config.setErrorCode("101");
            } else {
                config.setErrorCode("102");
            }
            config.setErrorMessage(e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            // Any other failure, including a null reply, becomes code "100".
            config.setErrorCode("100");
            config.setErrorMessage(e.getMessage());
            e.printStackTrace();
        }
        YiQiLogger.info(Config.class.getName(), config.toString());
        return config;
    }

    /**
     * 获取终端配置参数
     *
     * @param lb     登录帐号信息
     * @param method 会议类型
     * @return
     */
    private String getConfigParam(LoginBean lb, String method) {
        // The conference id is remembered in the static confId for createAttendees. The service
        // path comes from the caller's method (the login type), giving for example
        // Site_URL/meeting/remoteServlet?funcName=joinConf&confId=...
        confId = lb.getConferenceId();
        url = new StringBuilder(Site_URL + "/" + method + "/remoteServlet?");
        url.append("funcName=joinConf").append("&");
        url.append("confId").append("=").append(lb.getConferenceId()).append("&");
        if (lb.getUid() != 0) {
            url.append("userId" + "=" + lb.getUid() + "&");
        } else {
            url.append("userId" + "=0&");
        }
        url.append("userName").append("=").append(lb.getUsername()).append("&");
        url.append("confPassword").append("=").append(lb.getPassword()).append("&");
        url.append("os").append("=").append("ios").append("&");
        // 登录站点的别名
        if (SiteName != null && !SiteName.equals("")) {
            url.append("siteName=" + SiteName);
        } else {
            url.append("siteName=mobile");
        }
        // userAreaCode is always top, which matches setConfigProp storing "top" for userareacode
        // whatever the reply says.
        url.append("&userAreaCode=top");

        // Only the exact segment confPassword=<password>& is masked in the log; the request itself
        // carries the real password.
        YiQiLogger.info(Config.class.getName(), "getConfigParam"
                + url.toString().replace("confPassword=" + lb.getPassword() + "&", "confPassword=***&"));
        try {
            final String requestUrl = url.toString();
            // The GET runs on a new thread that is joined immediately, so the caller still waits.
            // The result crosses threads through the static response field, and join() makes the
            // worker's write visible to this thread.
            Thread thread = new Thread() {

                @Override
                public void run() {
                    try {
                        response = NetUtil.doGet(requestUrl);
                    } catch (ClientProtocolException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            };
            // 启动任务线程
            thread.start();
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * 获取配置XML信息
     */
    public String getConfigString(LoginBean lb) {
        // Returns the last reply that any request stored in response, not necessarily one for lb;
        // the argument is not read.
        return response;
    }

    /**
     * 获取配置XML信息
     */
    public String getConfigString(LoginBean lb, boolean flag) {

        // Only a true flag does anything. It re-parses the reply saved by startConf into
        // configBean, overwrites the chair name with the caller's user name, and returns that raw
        // XML. A false flag returns null without touching configBean.
        if (flag) {
            this.configBean = getConfig(lb, true);
            configBean.setConfInfo_m_chairName(lb.getUsername());
            System.out.println(configBean.getConfInfo_m_chairName() + "++" + configBean.getConfInfo_m_hostKey());
            return startConfResponse;
        }
        return null;
    }

    /**
     * 用户登陆验证
     *
     * @param userbean
     * @return
     */
    public LoginBean validateUser(UserBean userbean) {
        // Creates the shared login on first use so the parsed fields always have a target; on
        // later calls the previous login's fields are overwritten in place.
        if (loginBean == null) {
            YiQiLogger.info(Config.class.getName(), "loginBean is null");
            loginBean = new LoginBean();
        }
        boolean grep = false;

        // The password decides the transport. One that checkInput accepts against the
        // letters-and-digits pattern goes in a GET query string; anything else, for example one
        // containing '&' or '=', is sent as separate parameters through NetUtil.doPost.
        grep = StringUtil.checkInput(userbean.getPassword(), "^[A-Za-z0-9]+$");
        if (!grep) {

            StringBuilder url = new StringBuilder(Site_URL + "/cas/auth2");

            // Each parameter is a ready "name=value" string; NetUtil.doPost receives them as an
            // array together with the bare auth URL.
            String[] params = new String[4];
            params[0] = "site=" + SiteName;
            params[1] = "service=" + "meeting";
            params[2] = "userName=" + userbean.getUsername();
            params[3] = "password=" + userbean.getPassword();
            Log.i("config", "configpost" + url.toString());
            try {
                Thread thread = new Thread() {

                    @Override
                    public void run() {
                        try {
                            // The anonymous thread can use url and params because neither local is
                            // reassigned after creation.
                            response = NetUtil.doPost(url.toString(), params);
                        } catch (ClientProtocolException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                // 启动任务线程
                thread.start();
                thread.join();
                YiQiLogger.info(Config.class.getName(), response);
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                InputSource is = new InputSource(new StringReader(response));
                Document doc = db.parse(is);
                Element root = doc.getDocumentElement();
                // Only a reply containing cas:authenticationSuccess counts as a login; any other
                // reply falls through to the final return null.
                NodeList nodeList = root.getElementsByTagName("cas:authenticationSuccess"); // 返回消息
                YiQiLogger.info(Config.class.getName(), "elementsLength:" + nodeList.getLength());
                if (nodeList.getLength() > 0) {
                    for (int j = 0; j < nodeList.getLength(); j++) {
                        Element element = (Element) nodeList.item(j);
                        NodeList authenticationSuccess = element.getChildNodes(); // 返回后的结果

                        // Fields are matched by exact, case-sensitive node name. cas:userid must
                        // hold an integer: a non-numeric value throws, the method returns null,
                        // and any fields copied before it stay on the shared loginBean.
                        for (int k = 0; k < authenticationSuccess.getLength(); k++) {
                            YiQiLogger.info(Config.class.getName(), "element");
                            String key = authenticationSuccess.item(k).getNodeName();
                            if ("cas:userid".equals(key)) {
                                loginBean.setUid(Integer.valueOf(authenticationSuccess.item(k).getFirstChild().getNodeValue()));
                            } else if ("cas:userName".equals(key)) {
                                loginBean.setUsername(authenticationSuccess.item(k).getFirstChild().getNodeValue());
                            } else if ("cas:nickName".equals(key)) {
                                // An empty nickName element leaves the nickname as "" rather than
                                // null; firstName below is handled the same way and fills the real
                                // name.
                                if (authenticationSuccess.item(k).getFirstChild() != null && authenticationSuccess.item(k).getFirstChild().getNodeValue() != null) {
                                    loginBean.setNickname(authenticationSuccess.item(k).getFirstChild().getNodeValue());
                                } else {
                                    loginBean.setNickname("");
                                }
                            } else if ("cas:firstName".equals(key)) {
                                if (authenticationSuccess.item(k).getFirstChild() != null && authenticationSuccess.item(k).getFirstChild().getNodeValue() != null) {
                                    loginBean.setRealname(authenticationSuccess.item(k).getFirstChild().getNodeValue());
                                } else {
                                    loginBean.setRealname("");
                                }
                            } else if ("cas:roles".equals(key)) {
                                // roles may be empty, in which case the creation role is cleared
                                // to null instead of "".
                                if (authenticationSuccess.item(k).getFirstChild() != null) {
                                    loginBean.setCreateConfRole(authenticationSuccess.item(k).getFirstChild().getNodeValue());
                                } else {
                                    loginBean.setCreateConfRole(null);
                                }
                            }
                        }
                    }
                    // After a successful login, the joinConf configuration is fetched at once
                    // using the conference id and type already held by loginBean, so validateUser
                    // blocks for a second request.
                    this.configBean = getConfig(loginBean, false);
                    YiQiLogger.info(Config.class.getName(), "element end");
                    return loginBean;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            // Passwords made only of letters and digits take this GET branch. Its parsing below
            // mirrors the POST branch line for line, so a change to one must be copied to the
            // other.
            StringBuilder url = new StringBuilder(Site_URL + "/cas/auth2?");

            url.append("site=");
            url.append(SiteName);
            url.append("&");
            url.append("service=");
            url.append("meeting");
            url.append("&");
            url.append("userName=");
            url.append(userbean.getUsername());
            url.append("&");
            url.append("password=");
            url.append(userbean.getPassword());

            // The password is masked for both log calls; the request uses the unmasked url.
            String logUrl = url.toString().replace("password=" + userbean.getPassword(), "password=***");
            YiQiLogger.info(Config.class.getName(), logUrl);
            Log.i("config", "config" + logUrl);
            try {
                Thread thread = new Thread() {

                    @Override
                    public void run() {
                        try {
                            response = NetUtil.doGet(url.toString());
                        } catch (ClientProtocolException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                };
                // 启动任务线程
                thread.start();
                thread.join();
                YiQiLogger.info(Config.class.getName(), response);
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                InputSource is = new InputSource(new StringReader(response));
                Document doc = db.parse(is);
                Element root = doc.getDocumentElement();
                NodeList nodeList = root.getElementsByTagName("cas:authenticationSuccess"); // 返回消息
                YiQiLogger.info(Config.class.getName(), "elementsLength:" + nodeList.getLength());
                if (nodeList.getLength() > 0) {
                    for (int j = 0; j < nodeList.getLength(); j++) {
                        Element element = (Element) nodeList.item(j);
                        NodeList authenticationSuccess = element.getChildNodes(); // 返回后的结果

                        for (int k = 0; k < authenticationSuccess.getLength(); k++) {
                            YiQiLogger.info(Config.class.getName(), "element");
                            String key = authenticationSuccess.item(k).getNodeName();
                            if ("cas:userid".equals(key)) {
                                loginBean.setUid(Integer.valueOf(authenticationSuccess.item(k).getFirstChild().getNodeValue()));
                            } else if ("cas:userName".equals(key)) {
                                loginBean.setUsername(authenticationSuccess.item(k).getFirstChild().getNodeValue());
                            } else if ("cas:nickName".equals(key)) {
                                if (authenticationSuccess.item(k).getFirstChild() != null && authenticationSuccess.item(k).getFirstChild().getNodeValue() != null) {
                                    loginBean.setNickname(authenticationSuccess.item(k).getFirstChild().getNodeValue());
                                } else {
                                    loginBean.setNickname("");
                                }
                            } else if ("cas:firstName".equals(key)) {
                                if (authenticationSuccess.item(k).getFirstChild() != null && authenticationSuccess.item(k).getFirstChild().getNodeValue() != null) {
                                    loginBean.setRealname(authenticationSuccess.item(k).getFirstChild().getNodeValue());
                                } else {
                                    loginBean.setRealname("");
                                }
                            } else if ("cas:roles".equals(key)) {
                                if (authenticationSuccess.item(k).getFirstChild() != null) {
                                    loginBean.setCreateConfRole(authenticationSuccess.item(k).getFirstChild().getNodeValue());
                                } else {
                                    loginBean.setCreateConfRole(null);
                                }
                            }
                        }
                    }
                    this.configBean = getConfig(loginBean, false);
                    YiQiLogger.info(Config.class.getName(), "element end");
                    return loginBean;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Reached when the reply has no success element or any step above threw.
        return null;
    }

    /*
     * 获取常用联系人
     */
    public static ArrayList <ContactBean> getRecentContacts(Context context) {
        // Builds the recent-invitee list for the user id stored under userid in the Conference
        // preferences (0 when missing). The returned list is never null; a failure returns
        // whatever was collected before the exception.
        ArrayList <ContactBean> contacts = new ArrayList <ContactBean>();

        StringBuilder url = new StringBuilder(Site_URL + "/meeting/remoteServlet?funcName=getRecentInvitees&");

        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences shared = context.getSharedPreferences("Conference", 0);

        int iUserId = shared.getInt("userid", 0);
        // A blank static SiteName is refilled from preferences here, so this call also changes the
        // value later requests use.
        if (SiteName == null || SiteName.equals("")) {
            SiteName = FileUtil.readSharedPreferences(context, "Conference", "siteName");
        }
        url.append("userId");
        url.append("=");
        url.append(iUserId);
        url.append("&");
        url.append("siteName");
        url.append("=");
        url.append(SiteName);
        YiQiLogger.info(Config.class.getName(), url.toString());
        try {

            Thread thread = new Thread() {

                @Override
                public void run() {
                    try {
                        response = NetUtil.doGet(url.toString());
                    } catch (ClientProtocolException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            };
            // 启动任务线程
            thread.start();
            thread.join();
            YiQiLogger.info(Config.class.getName(), response);
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource(new StringReader(response));
            Document doc = db.parse(is);
            Element root = doc.getDocumentElement();
            NodeList nodeList = root.getElementsByTagName("return"); // 返回消息
            String resultCode = nodeList.item(0).getFirstChild().getNodeValue();
            if (resultCode.equals("0")) {
                // Only the first invitees element is read; each of its child nodes is cast to
                // Element and treated as one contact.
                NodeList inviteesNodeList = root.getElementsByTagName("invitees"); // 返回消息
                Element inviteesElement = (Element) inviteesNodeList.item(0);
                NodeList inviteesChild = inviteesElement.getChildNodes(); // 返回后的结果
                for (int j = 0; j < inviteesChild.getLength(); j++) {
                    ContactBean contact = new ContactBean();
                    Element inviteeElement = (Element) inviteesChild.item(j);
                    // getElementValue returns "" for absent or empty tags, so these strings are
                    // never null and the telephone check below does not fail on a missing
                    // phoneNumber.
                    String userId = getElementValue(inviteeElement, "userId");
                    String email = getElementValue(inviteeElement, "email");
                    String telephone = getElementValue(inviteeElement, "phoneNumber");
                    // A contact without a user id gets "0", so the id is never empty.
                    if (userId == null || userId.equals("")) {
                        userId = "0";
                    }
                    contact.setId(userId);
                    String name = getElementValue(inviteeElement, "inviteeName");

                    contact.setName(name);
                    contact.setEmail(email);

                    // 手机号有效时用手机号显示，否则用邮箱
                    if (StringUtil.checkInput(telephone.replaceAll("-", "").trim(), "^1\\d{10}$")) {
                        contact.setDisplayKey(telephone);
                        contact.setPhoneNumber(telephone);
                    } else {
                        contact.setPhoneNumber("");
                        contact.setDisplayKey(email);
                    }
                    // New contacts start unmarked for deletion.
                    contact.setReadyDel(false);
                    contacts.add(contact);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contacts;
    }

    /**
     * 获取所有会议
     *
     * @param ub
     */
    public static synchronized void getConfsList(UserBean ub, Handler mHandler) {
        // Synchronized because getConfUrl writes the shared url that setConfList reads. It
        // collects the public list with PROGRESSCONFS and, for a logged-in user, the user's own
        // list with CONFS, each from meeting and, when a live server exists, from live as well.
        // The handler's handleMessage is called directly, so it runs on this thread instead of
        // being queued.
        Message msg = new Message();
        List <ConferenceBean> progressConfs = new ArrayList <ConferenceBean>();
        List <ConferenceBean> allConf = new ArrayList <ConferenceBean>();
        List <ConferenceBean> confs = new ArrayList <ConferenceBean>();
        Map <String, List <ConferenceBean>> map = new HashMap <String, List <ConferenceBean>>();

        List <ConferenceBean> allMyConfs = new ArrayList <ConferenceBean>();
        List <ConferenceBean> myProgressConfs = new ArrayList <ConferenceBean>();
        ArrayList <ConferenceBean> myConfs = new ArrayList <ConferenceBean>();

        url = getConfUrl(PROGRESSCONFS, MEETING, ub, mHandler);
        // setConfList fills both lists in place. The live query appends to the same lists, so
        // within each list live entries follow meeting entries.
        setConfList(confs, progressConfs, MEETING);
        if (HAS_LIVE_SERVER) {
            url = getConfUrl(PROGRESSCONFS, LIVE, ub, mHandler);
            setConfList(confs, progressConfs, LIVE);
        }

        allConf.addAll(confs);
        // In-progress conferences go first: progress [P1, P2] and confs [C1] give [P1, P2, C1].
        allConf.addAll(0, progressConfs);


        // 未登录时 uid 为 0，不获取我的会议
        if (ub.getUid() != 0 && !"".equals(ub.getUsername())) {
            url = getConfUrl(CONFS, MEETING, ub, mHandler);
            setConfList(myConfs, myProgressConfs, MEETING);
            if (HAS_LIVE_SERVER) {
                url = getConfUrl(CONFS, LIVE, ub, mHandler);
                setConfList(myConfs, myProgressConfs, LIVE);
            }

        }
        allMyConfs.addAll(myConfs);
        allMyConfs.addAll(0, myProgressConfs);
        map.put("pub", allConf);
        map.put("my", allMyConfs);
        // The receiver gets what 0, the map with keys pub and my as obj, arg1 as the public
        // in-progress count and arg2 as the personal in-progress count. These counts mark where
        // the scheduled part of each list starts.
        msg.what = 0;
        msg.obj = map;
        msg.arg1 = progressConfs.size();
        msg.arg2 = myProgressConfs.size();
        mHandler.handleMessage(msg);
        YiQiLogger.info(Config.class.getName(), "confs:" + confs.size());
    }

    /**
     * Same personal query as the "my" part of getConfsList, but delivered with what 1 and the list
     * itself as obj. arg1 is the in-progress count and arg2 the count of the remaining entries.
     */
    public static synchronized void getMyConfsList(UserBean ub, Handler mHandler) {
        Message msg = new Message();
        List <ConferenceBean> progress = new ArrayList <ConferenceBean>();
        List <ConferenceBean> conf = new ArrayList <ConferenceBean>();
        List <ConferenceBean> allCon = new ArrayList <ConferenceBean>();
        url = getConfUrl(CONFS, MEETING, ub, mHandler);
        setConfList(conf, progress, MEETING);
        if (HAS_LIVE_SERVER) {
            url = getConfUrl(CONFS, LIVE, ub, mHandler);
            setConfList(conf, progress, LIVE);
        }
        allCon.addAll(conf);
        allCon.addAll(0, progress);
        msg.what = 1;
        msg.obj = allCon;
        msg.arg1 = progress.size();
        msg.arg2 = conf.size();
        mHandler.handleMessage(msg);
    }


    /**
     * Returns the list for the given confListType instead of posting it; mHandler is used only by
     * getConfUrl to report a blank site name. With a live server, live results are kept in
     * separate lists so the final order can be arranged by kind.
     */
    public static synchronized List <ConferenceBean> getConferenceList(UserBean ub, Handler mHandler, int iType) {
        List <ConferenceBean> progressConfs = new ArrayList <ConferenceBean>();
        List <ConferenceBean> confs = new ArrayList <ConferenceBean>();
        List <ConferenceBean> allCon = new ArrayList <ConferenceBean>();
        List <ConferenceBean> liveConfs = new ArrayList <ConferenceBean>();
        List <ConferenceBean> liveProgressConfs = new ArrayList <ConferenceBean>();
        url = getConfUrl(iType, MEETING, ub, mHandler);
        setConfList(confs, progressConfs, MEETING);
        if (HAS_LIVE_SERVER) {
            url = getConfUrl(iType, LIVE, ub, mHandler);
            setConfList(liveConfs, liveProgressConfs, LIVE);
            // Inserting at index 0 in reverse order builds the result step by step: [L], then [C,
            // L], then [LP, C, L], and finally [P, LP, C, L]. This gives meeting in-progress, live
            // in-progress, meeting scheduled, then live scheduled.
            allCon.addAll(liveConfs);
            allCon.addAll(0, confs);
            allCon.addAll(0, liveProgressConfs);
            allCon.addAll(0, progressConfs);
        } else {
            allCon.addAll(confs);
            allCon.addAll(0, progressConfs);
        }

        YiQiLogger.info(Config.class.getName(),
                "progressConfs:" + progressConfs.size() + " conf size = " + confs.size() + " liveConf size = " + liveConfs.size() + " liveprogress size = " + liveProgressConfs.size());
        YiQiLogger.info(Config.class.getName(), "confs:" + confs.size());
        YiQiLogger.info(Config.class.getName(), "conference size = " + allCon.size());
        return allCon;
    }

    /**
     * Builds the getConfListByCondition URL, stores it in the static url and also returns it, so
     * callers that assign the result keep the two in step. The time window and userName are
     * optional; siteName and userId are always sent, and confListType carries i unchanged.
     */
    private static StringBuilder getConfUrl(int i, String method, UserBean ub, Handler mHandler) {

        url = new StringBuilder(Site_URL + "/" + method + "/remoteServlet?funcName=getConfListByCondition&");
        String startTime = "";
        String stopTime = "";

        // Only type 1 (PROGRESSCONFS) gets a window. The deprecated setters move the current local
        // time to midnight: a call at 15:30 on day D gives startTime D at 00:00:00 and stopTime
        // D+7 at 00:00:00. Milliseconds are left unchanged, but the pattern has none. Other types
        // send empty startTime and endTime.
        if (i == 1) {
            Date mydate = new Date();
            mydate.setHours(00);
            mydate.setMinutes(00);
            mydate.setSeconds(00);
            YiQiLogger.info(Config.class.getName(), "date = " + mydate.toLocaleString());

            startTime = StringUtil.dateToStr(mydate, "yyyy-MM-dd'T'HH:mm:ss");
            Calendar ca = Calendar.getInstance();
            ca.setTime(mydate);
            ca.add(Calendar.DATE, 7);// 从今天零点起向后 7 天
            stopTime = StringUtil.dateToStr(ca.getTime(), "yyyy-MM-dd'T'HH:mm:ss");
        }

        url.append("startTime=" + startTime);
        url.append("&endTime=" + stopTime + "&");

        // userName is sent only for a positive uid, so a guest query (uid 0) has no userName.
        if (ub.getUid() > 0) {
            String company = ub.getUsername();

            url.append("userName=").append(company).append("&");
        }
        String siteName = SiteName;
        YiQiLogger.info(Config.class.getName(), "siteName config:" + siteName);
        // A blank site name is reported to the handler, but the request still proceeds with
        // siteName=mobile; the trim call needs SiteName to be non-null here.
        if (siteName.trim().length() <= 0) {
            mHandler.sendEmptyMessage(Constants.ERROR_GET_SITENAME);
            url.append("siteName=" + "mobile&");

        } else {
            url.append("siteName=" + siteName);
        }
        // The shared login's uid wins whenever it is non-zero, so ub's uid is used only before any
        // login has stored one.
        if (loginBean != null && loginBean.getUid() != 0) {
            url.append("&userId=").append(loginBean.getUid()).append("&");
        } else {
            url.append("&userId=").append(ub.getUid()).append("&");
        }

        url.append("confListType=").append(i);

        YiQiLogger.info(Config.class.getName(), url.toString());
        return url;
    }

    /**
     * Requests the URL most recently stored in the static url, so it must be called right after
     * getConfUrl. Results are appended to the given lists, which are not cleared first. Any
     * exception, including a missing progressConfs or confs element, leaves the lists with what
     * was added before it.
     */
    private static void setConfList(List <ConferenceBean> confs, List <ConferenceBean> progressConfs, String typeName) {
        try {
            final String requestUrl = url.toString();
            // A one-slot array lets the anonymous thread hand back its result without using the
            // shared response field; join() below makes the write visible.
            final String[] result = new String[1];
            Thread thread = new Thread() {

                @Override
                public void run() {
                    try {
                        result[0] = NetUtil.doGet(requestUrl);
                    } catch (ClientProtocolException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            };
            // 启动任务线程
            thread.start();
            thread.join();
            String response = result[0];
            YiQiLogger.info(Config.class.getName(), response);
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource(new StringReader(response));
            Document doc = db.parse(is);
            Element root = doc.getDocumentElement();
            NodeList nodeList = root.getElementsByTagName("return"); // 返回消息
            String resultCode = nodeList.item(0).getFirstChild().getNodeValue();
            // Only return code "0" is parsed; other codes add nothing and report nothing.
            if (resultCode.equals("0")) {
                Element progressConfsElement = (Element) root.getElementsByTagName("progressConfs").item(0); // 返回后的结果
                if (progressConfsElement.hasChildNodes()) {
                    // Entries under progressConfs are flagged with setMine(true), and entries
                    // under confs with setMine(false).
                    getConferenceBeanFromConferenceNode(progressConfs, progressConfsElement, true, typeName);
                    YiQiLogger.info(Config.class.getName(), "get progressConfs");
                }
                Element confsElement = (Element) root.getElementsByTagName("confs").item(0); // 返回后的结果
                if (confsElement.hasChildNodes()) {
                    getConferenceBeanFromConferenceNode(confs, confsElement, false, typeName);
                    YiQiLogger.info(Config.class.getName(), "get confs");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each child node of element becomes one ConferenceBean, and each child of that node is read
     * as a field whose name selects the setter. Unknown names are ignored. The typeName, meeting
     * or live, is stored on every bean.
     */
    private static void getConferenceBeanFromConferenceNode(List <ConferenceBean> inConfs, Element element, boolean isMine, String typeName) {
        NodeList servers = element.getChildNodes(); // 返回后的结果
        ConferenceBean conference;
        for (int i = 0; i < servers.getLength(); i++) {
            NodeList serverNodeList = servers.item(i).getChildNodes();
            conference = new ConferenceBean();
            for (int j = 0; j < serverNodeList.getLength(); j++) {
                String name = serverNodeList.item(j).getNodeName();
                // getNodeValueByItemIndex yields "" for an empty field, so setters receive ""
                // rather than null.
                String value = getNodeValueByItemIndex(serverNodeList, j);
                YiQiLogger.info(Config.class.getName(), "name = " + name + " value = " + getNodeValueByItemIndex(serverNodeList, j));
                if (name.equals("id")) {
                    conference.setId(value);
                } else if (name.equals("name")) {
                    conference.setName(value);
                } else if (name.equals("confPassword")) {
                    conference.setConfPassword(value);
                } else if (name.equals("startTime")) {
                    // The raw string is kept, and it is also parsed into startDate as a GMT time.
                    conference.setStartTime(value);
                    conference.setStartDate(changeStr2Date(conference.getStartTime()));
                } else if (name.equals("status")) {
                    conference.setStatus(value);
                } else if (name.equals("confType")) {
                    conference.setConfType(value);
                } else if (name.equals("hostName")) {
                    conference.setHostName(value);
                } else if (name.equals("hostID")) {
                    conference.setHostID(value);
                } else if (name.equals("creatorID")) {
                    conference.setCreatorID(value);
                } else if (name.equals("creatorName")) {
                    conference.setCreatorName(value);
                } else if (name.equals("attendeeJoinUrl")) {
                    conference.setAttendeeJoinUrl(value);
                } else if (name.equals("needLogin")) {
                    // needLogin must be an integer here; a non-numeric value throws and ends the
                    // whole setConfList parse. getConfInfoByElement reads the same field as a
                    // boolean instead.
                    conference.setNeedLogin(Integer.parseInt(value));
                } else if (name.equals("duration")) {
                    conference.setDuration(value);
                }
            }

            conference.setMine(isMine);

            conference.setType(typeName);
            inConfs.add(conference);
        }
    }


    /**
     * Times from list and info replies are read in GMT, not the device zone, so a value ending in
     * T08:00:00.000 means eight in the morning GMT.
     */
    private static Date changeStr2Date(String str) {
        return StringUtil.strToDateInGMT(str, "yyyy-MM-dd'T'HH:mm:ss.SSS");
    }

    /**
     * Fetches one level of the organisation tree, with the request running directly on the calling
     * thread. The returned org is never null: on success it carries the child orgs and users, and
     * otherwise its lists are left unset.
     */
    public static ConferenceOrg getConferenceOrg(UserBean ub, String parentNodeId) {
        ConferenceOrg org = new ConferenceOrg();
        List <ConferenceOrg> confOrgs = new ArrayList <ConferenceOrg>();
        List <OrgUserBean> userBeans = new ArrayList <OrgUserBean>();
        int userId = ub.getUid();
        StringBuilder url = new StringBuilder(Site_URL + "/meeting/remoteServlet?funcName=getSiteOrgnization&");
        url.append("userId");
        url.append("=");
        url.append(userId);
        // A blank parentNodeId omits the parameter instead of sending an empty value.
        if (parentNodeId != null && parentNodeId.trim().length() > 0) {
            url.append("&");
            url.append("parentNodeId");
            url.append("=");
            url.append(parentNodeId);
        }

        try {
            YiQiLogger.info(Config.class.getName(), "conferenceOrg:" + url);
            String response = NetUtil.doGet(url.toString());
            YiQiLogger.info(Config.class.getName(), response);
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource(new StringReader(response));
            Document doc = db.parse(is);
            Element root = doc.getDocumentElement();
            NodeList nodeList = root.getElementsByTagName("return"); // 返回消息
            String resultCode = nodeList.item(0).getFirstChild().getNodeValue();
            if (resultCode.equals("0")) {
                // getElementsByTagName searches all descendants, so org elements anywhere in the
                // reply are collected; entries without an orgId are skipped.
                NodeList confOrgsNodeList = root.getElementsByTagName("org"); // 返回消息
                for (int j = 0; j < confOrgsNodeList.getLength(); j++) {
                    ConferenceOrg confOrg = new ConferenceOrg();
                    Element orgElement = (Element) confOrgsNodeList.item(j);
                    String orgId = getElementValue(orgElement, "orgId");
                    if (orgId != null && !orgId.equals("")) {
                        confOrg.setOrgId(orgId);
                        confOrg.setOrgCode(getElementValue(orgElement, "orgCode"));
                        confOrg.setOrgName(getElementValue(orgElement, "orgName"));
                        confOrg.setOrgParentId(getElementValue(orgElement, "orgParentId"));
                    } else {
                        continue;
                    }
                    confOrgs.add(confOrg);
                }
                // Users are gathered the same way. An entry with no userId is dropped, while
                // missing optional fields become "".
                NodeList confUsersNodeList = root.getElementsByTagName("user"); // 返回消息
                for (int j = 0; j < confUsersNodeList.getLength(); j++) {
                    OrgUserBean userBean = new OrgUserBean();
                    Element userElement = (Element) confUsersNodeList.item(j);
                    String memberId = getElementValue(userElement, "userId");
                    if (memberId != null && !memberId.equals("")) {
                        userBean.setUserId(memberId);
                        userBean.setUserRealname(getElementValue(userElement, "userRealname"));
                        userBean.setUserName(getElementValue(userElement, "userName"));
                        userBean.setUserEmail(getElementValue(userElement, "userEmail"));
                        userBean.setUserLevel(getElementValue(userElement, "userLevel"));
                        userBean.setPhone(getElementValue(userElement, "phone"));

                        userBean.setExtension(getElementValue(userElement, "extension"));
                    } else {
                        continue;
                    }
                    userBeans.add(userBean);
                }
            }
            org.setChildren(confOrgs);
            org.setUsers(userBeans);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return org;
    }

    /**
     * Creates a conference through funcName=getConf and returns "<return code>:<confId>", for
     * example "0:123456". It returns "-1" when nothing could be parsed. It returns just the return
     * code when the reply lacks confId, because that code is stored before confId is read.
     * Attendees are left empty in this variant.
     */
    public static String getConfId(int userId, String userName, String siteId, ConferenceBean confBean) {
        String confid = "-1";
        // Locale.toString gives forms such as zh_CN or en_US, which are sent as the language
        // parameter.
        String operate = Locale.getDefault().toString();
        if (StringUtil.isNumber(String.valueOf(userId))) {
            StringBuilder url = new StringBuilder(Site_URL + "/" + "meeting" + "/remoteServlet?");
            url.append("funcName=getConf").append("&");
            url.append("userId").append("=").append(userId).append("&");
            url.append("userName").append("=").append(userName).append("&");
            // Only the conference name is URL-encoded as UTF-8; the other values are appended as
            // they are.
            url.append("conferenceName").append("=").append(encodeParam(confBean.getName())).append("&");
            url.append("confPassword").append("=").append(confBean.getConfPassword()).append("&");
            url.append("attendees").append("=").append("").append("&"); // 创建会议可以不需要参会人
            url.append("emails").append("=").append(confBean.getEmails()).append("&");
            url.append("attendeeUserIds").append("=").append("").append("&");
            url.append("token").append("=").append("").append("&");
            url.append("timeZoneOffset").append("=").append("-480").append("&");
            url.append("duration").append("=").append(confBean.getDuration()).append("&");
            url.append("startTime").append("=").append(confBean.getStartTime()).append("&");
            url.append("openType").append("=").append(confBean.getConfType()).append("&");
            url.append("joinBeforeTime").append("=").append("15").append("&");
            url.append("maxAmount").append("=").append("2").append("&");
            url.append("conferencePattern").append("=").append("1").append("&");
            url.append("useH323").append("=").append("true").append("&");
            url.append("siteId").append("=").append(siteId).append("&");
            url.append("confType").append("=").append("1").append("&");
            url.append("language").append("=").append(operate);
            try {
                String response = NetUtil.doGet(url.toString());
                YiQiLogger.info(Config.class.getName(), response);
                Document docRoot = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(response)));
                Element root = docRoot.getDocumentElement();
                NodeList nodeList = root.getElementsByTagName("return");
                // confid is assigned before the confId lookup, so an exception there keeps just
                // the code, for example "1005" instead of "1005:...".
                confid = nodeList.item(0).getFirstChild().getNodeValue(); // 先取返回码
                if (nodeList.getLength() > 0) {
                    NodeList nodeListConfId = root.getElementsByTagName("confId");
                    confid += ":" + nodeListConfId.item(0).getFirstChild().getNodeValue();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return confid;
    }

    /**
     * Same request as getConfId, but attendees, emails and attendeeUserIds come from the
     * arguments, and openType is fixed at 2 instead of the bean's conference type. The result has
     * the same "code:confId" form.
     */
    public static String getConfIdCovert(int userId, String userName, String siteId, ConferenceBean confBean, String attendeeUserIds, String attendees, String emails) {
        String confid = "-1";
        String operate = Locale.getDefault().toString();
        if (StringUtil.isNumber(String.valueOf(userId))) {
            StringBuilder url = new StringBuilder(Site_URL + "/" + "meeting" + "/remoteServlet?");
            url.append("funcName=getConf").append("&");
            url.append("userId").append("=").append(userId).append("&");
            url.append("userName").append("=").append(userName).append("&");
            url.append("conferenceName").append("=").append(encodeParam(confBean.getName())).append("&");
            url.append("confPassword").append("=").append(confBean.getConfPassword()).append("&");
            url.append("attendees").append("=").append(attendees).append("&");
            url.append("emails").append("=").append(emails).append("&");
            url.append("attendeeUserIds").append("=").append(attendeeUserIds).append("&");
            url.append("token").append("=").append("").append("&");
            url.append("timeZoneOffset").append("=").append("-480").append("&");
            url.append("duration").append("=").append(confBean.getDuration()).append("&");
            url.append("startTime").append("=").append(confBean.getStartTime()).append("&");
            url.append("openType").append("=").append("2").append("&");
            url.append("joinBeforeTime").append("=").append("15").append("&");
            url.append("maxAmount").append("=").append("2").append("&");
            url.append("conferencePattern").append("=").append("1").append("&");
            url.append("useH323").append("=").append("true").append("&");
            url.append("siteId").append("=").append(siteId).append("&");
            url.append("confType").append("=").append("1").append("&");
            url.append("language").append("=").append(operate);  //语言
            try {
                String response = NetUtil.doGet(url.toString());
                YiQiLogger.info(Config.class.getName(), response);
                Document docRoot = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(response)));
                Element root = docRoot.getDocumentElement();
                NodeList nodeList = root.getElementsByTagName("return");
                confid = nodeList.item(0).getFirstChild().getNodeValue(); // 先取返回码
                if (nodeList.getLength() > 0) {
                    NodeList nodeListConfId = root.getElementsByTagName("confId");
                    confid += ":" + nodeListConfId.item(0).getFirstChild().getNodeValue();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return confid;
    }

    /**
     * Same as getConfId except that confType is 2, which the inline note marks as a fixed room;
     * the result format is unchanged.
     */
    public static String getFixedConfId(int userId, String userName, String siteId, ConferenceBean confBean) {
        String confid = "-1";
        String operate = Locale.getDefault().toString();
        if (StringUtil.isNumber(String.valueOf(userId))) {
            StringBuilder url = new StringBuilder(Site_URL + "/" + "meeting" + "/remoteServlet?");
            url.append("funcName=getConf").append("&");
            url.append("userId").append("=").append(userId).append("&");
            url.append("userName").append("=").append(userName).append("&");
            url.append("conferenceName").append("=").append(encodeParam(confBean.getName())).append("&");
            url.append("confPassword").append("=").append(confBean.getConfPassword()).append("&");
            url.append("attendees").append("=").append("").append("&"); // 创建会议可以不需要参会人
            url.append("emails").append("=").append(confBean.getEmails()).append("&");
            url.append("attendeeUserIds").append("=").append("").append("&");
            url.append("token").append("=").append("").append("&");
            url.append("timeZoneOffset").append("=").append("-480").append("&");
            url.append("duration").append("=").append(confBean.getDuration()).append("&");
            url.append("startTime").append("=").append(confBean.getStartTime()).append("&");
            url.append("openType").append("=").append(confBean.getConfType()).append("&");
            url.append("joinBeforeTime").append("=").append("15").append("&");
            url.append("maxAmount").append("=").append("2").append("&");
            url.append("conferencePattern").append("=").append("1").append("&");
            url.append("useH323").append("=").append("true").append("&");
            url.append("siteId").append("=").append(siteId).append("&");
            url.append("confType").append("=").append("2").append("&"); //  2 代表固定会议室
            url.append("language").append("=").append(operate);  //语言
            try {
                String response = NetUtil.doGet(url.toString());
                YiQiLogger.info(Config.class.getName(), response);
                Document docRoot = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(response)));
                Element root = docRoot.getDocumentElement();
                NodeList nodeList = root.getElementsByTagName("return");
                confid = nodeList.item(0).getFirstChild().getNodeValue(); // 先取返回码
                if (nodeList.getLength() > 0) {
                    NodeList nodeListConfId = root.getElementsByTagName("confId");
                    confid += ":" + nodeListConfId.item(0).getFirstChild().getNodeValue();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return confid;
    }

    /**
     * Combines the two variations: caller-supplied attendee lists with openType 2 as in
     * getConfIdCovert, and confType 2 as in getFixedConfId.
     */
    public static String getFixedConfIdCovert(int userId, String userName, String siteId, ConferenceBean confBean, String attendeeUserIds, String attendees, String emails) {
        String confid = "-1";
        String operate = Locale.getDefault().toString();
        if (StringUtil.isNumber(String.valueOf(userId))) {
            StringBuilder url = new StringBuilder(Site_URL + "/" + "meeting" + "/remoteServlet?");
            url.append("funcName=getConf").append("&");
            url.append("userId").append("=").append(userId).append("&");
            url.append("userName").append("=").append(userName).append("&");
            url.append("conferenceName").append("=").append(encodeParam(confBean.getName())).append("&");
            url.append("confPassword").append("=").append(confBean.getConfPassword()).append("&");
            url.append("attendees").append("=").append(attendees).append("&");
            url.append("emails").append("=").append(emails).append("&");
            url.append("attendeeUserIds").append("=").append(attendeeUserIds).append("&");
            url.append("token").append("=").append("").append("&");
            url.append("timeZoneOffset").append("=").append("-480").append("&");
            url.append("duration").append("=").append(confBean.getDuration()).append("&");
            url.append("startTime").append("=").append(confBean.getStartTime()).append("&");
            url.append("openType").append("=").append("2").append("&");
            url.append("joinBeforeTime").append("=").append("15").append("&");
            url.append("maxAmount").append("=").append("2").append("&");
            url.append("conferencePattern").append("=").append("1").append("&");
            url.append("useH323").append("=").append("true").append("&");
            url.append("siteId").append("=").append(siteId).append("&");
            url.append("confType").append("=").append("2").append("&");
            url.append("language").append("=").append(operate);  // 语言
            try {
                String response = NetUtil.doGet(url.toString());
                YiQiLogger.info(Config.class.getName(), response);
                Document docRoot = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(response)));
                Element root = docRoot.getDocumentElement();
                NodeList nodeList = root.getElementsByTagName("return");
                confid = nodeList.item(0).getFirstChild().getNodeValue(); // 先取返回码
                if (nodeList.getLength() > 0) {
                    NodeList nodeListConfId = root.getElementsByTagName("confId");
                    confid += ":" + nodeListConfId.item(0).getFirstChild().getNodeValue();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return confid;
    }

    /**
     * Starts an existing conference and returns its return code, or "-1:error" when the request or
     * parse fails. It records the id in confId for createAttendees and saves the raw reply in
     * startConfResponse for getConfig(lb, true). The request runs directly on the calling thread.
     */
    public static String startConf(int userId, String userName, String siteId, ConferenceBean confBean) {
        String result = "-1:error";
        confId = confBean.getId();
        if (StringUtil.isNumber(String.valueOf(userId))) {
            StringBuilder url = new StringBuilder(Site_URL + "/" + "meeting" + "/remoteServlet?");
            url.append("funcName=startConf").append("&");
            url.append("confId").append("=").append(confBean.getId()).append("&");
            url.append("userName").append("=").append(userName).append("&");
            url.append("userId").append("=").append(userId).append("&");
            url.append("confPassword").append("=").append(confBean.getConfPassword()).append("&");
            url.append("email").append("=").append("").append("&");
            url.append("os").append("=").append("ios").append("&");
            url.append("siteId").append("=").append(siteId);
            try {
                response = NetUtil.doGet(url.toString());
                YiQiLogger.info(Config.class.getName(), response);
                // Saved before parsing, so even a reply that fails to parse stays available to
                // getConfigString.
                startConfResponse = response;
                // 后台返回XML获取errorCode
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                InputSource is = new InputSource(new StringReader(response));
                Document doc = db.parse(is);
                Element root = doc.getDocumentElement();
                NodeList admins = root.getElementsByTagName("return"); // 返回消息
                // Without a return element, the default "-1:error" is kept.
                if (admins.getLength() > 0) {
                    result = admins.item(0).getFirstChild().getNodeValue();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Adds invitees to the conference whose key is in the static confId, so startConf or
     * getConfigParam must have run first; otherwise StringBuilder appends the text "null" as
     * confKey. The user id comes from the Conference preferences. Returns the return code, or "-1"
     * on failure.
     */
    public static String createAttendees(Context mContext, String attendeeNames, String emails, String telephones, String attendeeUserIds) {
        String result = "-1";
        SharedPreferences shared = mContext.getSharedPreferences("Conference", 0);

        int iUserId = shared.getInt("userid", 0);

        // SiteId is reloaded from preferences only while it is still empty; a value set by
        // getSiteName is kept.
        if (SiteId.equals("")) {
            SiteId = FileUtil.readSharedPreferences(mContext, "Conference", "siteId");

        }
        if (StringUtil.isNumber(String.valueOf(iUserId))) {
            StringBuilder url = new StringBuilder(Site_URL + "/" + "meeting" + "/remoteServlet?");
            url.append("funcName").append("=").append("createAttendees").append("&");
            url.append("siteId").append("=").append(SiteId).append("&");
            url.append("confKey").append("=").append(confId).append("&");
            url.append("userId").append("=").append(iUserId).append("&");
            url.append("attendeeNames").append("=").append(attendeeNames).append("&");
            url.append("emails").append("=").append(emails).append("&");
            url.append("telephones").append("=").append(telephones).append("&");
            url.append("attendeeUserIds").append("=").append(attendeeUserIds);
            try {
                Thread thread = new Thread() {

                    @Override
                    public void run() {
                        try {
                            // The worker writes the shared response field, and the parse after
                            // join() reads it.
                            response = NetUtil.doGet(url.toString());
                        } catch (ClientProtocolException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                };
                // 启动任务线程
                thread.start();
                thread.join();
                YiQiLogger.info(Config.class.getName(), response);

                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                InputSource is = new InputSource(new StringReader(response));
                Document doc = db.parse(is);
                Element root = doc.getDocumentElement();
                NodeList admins = root.getElementsByTagName("return"); // 返回消息
                if (admins.getLength() > 0) {
                    result = admins.item(0).getFirstChild().getNodeValue();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Encodes as UTF-8 form text, so a space becomes '+'. A null value becomes the text "null"
     * through String.valueOf. UTF-8 is always supported on the Java platform, so the raw-text
     * fallback is reached only through the checked-exception path.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    /**
     * Returns the text of the first descendant named key, searching the whole subtree. A missing
     * tag, an empty tag such as <email/>, or any other failure gives "", never null.
     */
    private static String getElementValue(Element element, String key) {
        try {
            return element.getElementsByTagName(key).item(0).getFirstChild().getNodeValue();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns the value of the first child of node i, which for an element holding text is that
     * text; any failure, such as an empty element, gives "".
     */
    private static String getNodeValueByItemIndex(NodeList nodes, int i) {
        try {
            return nodes.item(i).getChildNodes().item(0).getNodeValue();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Maps one lowercase key to its ConfigBean setter, and unknown keys are ignored. The Integer
     * and Long parses throw NumberFormatException on empty or non-numeric values, which ends the
     * caller's parse at that key.
     */
    private void setConfigProp(ConfigBean conf, String key, String value) throws UnsupportedEncodingException {
        if ("meetingcreatorid".equals(key)) {
            // Only the part after the last ';' is kept: "7;host" gives "host". A value without ';'
            // is kept whole because lastIndexOf returns -1 and the substring starts at 0.
            conf.setConfInfo_m_chairName(value.substring(value.lastIndexOf(";") + 1));
        } else if ("meetingduration".equals(key)) {
            conf.setConfInfo_m_durationTime(Long.parseLong(value));
        } else if ("meetingpassword".equals(key)) {
            conf.setConfInfo_m_confPassword(value);
        } else if ("joinbefore".equals(key)) {
            conf.setConfInfo_m_confFlag(Integer.parseInt(value));
        } else if ("servicetype".equals(key)) {
            conf.setConfInfo_m_serviceType(Integer.parseInt(value));
        } else if ("securityflag".equals(key)) {
            conf.setUserInfo_m_securityFlag(Integer.parseInt(value));
        } else if ("maxattendeenumber".equals(key)) {
            conf.setConfInfo_m_numberAttendee(Integer.parseInt(value));
        } else if ("clusterid".equals(key)) {
            conf.setConfInfo_m_clusterID(value);
        } else if ("meetingno".equals(key)) {
            conf.setM_confID(value);
        } else if ("userrole".equals(key)) {
            conf.setUserInfo_m_dwRole(value);
        } else if ("meetingname".equals(key)) {
            conf.setConfInfo_m_confName(value);
        } else if ("userid".equals(key)) {
            conf.setM_userID_dwUserID(Integer.parseInt(value));
        } else if ("confareacode".equals(key)) {
            conf.setConfInfo_m_confArea(value);
        } else if ("confrights".equals(key)) {
            conf.setUserInfo_m_dwPrivilege(Long.parseLong(value));
        } else if ("coursenum".equals(key)) {
            conf.setCourseNum(value);
        } else if ("keyword".equals(key)) {
            conf.setUserInfo_m_keyWord(value);
        } else if ("siteid".equals(key)) {
            // One siteid value fills both the conference site id and the user's domain id.
            conf.setConfInfo_m_confSiteID(Integer.parseInt(value));
            conf.setM_userID_dwDomainID(Integer.parseInt(value));
        } else if ("userinfoname".equals(key)) {
            conf.setUserName(value);
        } else if ("extenddata".equals(key)) {
            conf.setM_webExtendData(value);
        } else if ("controllerlist".equals(key)) {
            conf.setControllers(value);
        } else if ("userareacode".equals(key)) {
            // The reply's value is ignored and "top" is stored, the same area code getConfigParam
            // sends.
            conf.setUserInfo_m_userArea("top");
        } else if ("meetingstarttime".equals(key)) {
            // The start time is stored as epoch milliseconds. It is parsed with a space-separated
            // pattern, unlike the T-separated times in list replies.
            conf.setConfInfo_m_startTime(StringUtil.strToDate(value, "yyyy-MM-dd HH:mm:ss").getTime());
        } else if ("hostkey".equals(key)) {
            conf.setConfInfo_m_hostKey(value);
        } else if ("token".equals(key)) {
            conf.setConfInfo_m_token(value);
        } else if ("userlistflag".equals(key) || "videofilemaxsize".equals(key)
                || "defaultrights".equals(key) || "audioconnect".equals(key)
                || "singleserver".equals(key) || "videochannels".equals(key)
                || "licencetype".equals(key) || "audioquality".equals(key)
                || "language".equals(key) || "audiochannels".equals(key)
                || "defaultmode".equals(key) || "meetingtype".equals(key)) {
            // 这些参数不做处理
        } else if ("intergratevalue".equals(key)) {
            // intergratevalue is the only key checked after the ignored group, and it must be an
            // integer.
            conf.setM_IntergrateValue(Integer.parseInt(value));
        }
    }

    public static String getTag() {
        return tag;
    }

    /**
     * Static setter, so it changes the value getTag returns for every caller.
     */
    public static void setTag(String tag) {
        Config.tag = tag;
    }

    /**
     * Returns the static login shared by all instances, not one owned by this object.
     */
    public LoginBean getLoginBean() {
        return loginBean;
    }

    /**
     * Although this is an instance method, it replaces the static login used by every instance and
     * by getConfUrl.
     */
    public void setLoginBean(LoginBean loginBean) {
        Config.loginBean = loginBean;
    }

    public ConfigBean getConfigBean() {
        return configBean;
    }

    public void setConfigBean(ConfigBean configBean) {
        this.configBean = configBean;
    }

    public ConferenceBean getMyConferenceBean() {
        return myConferenceBean;
    }

    public void setMyConferenceBean(ConferenceBean myConferenceBean) {
        this.myConferenceBean = myConferenceBean;
    }

    /**
     * Looks up a conference by number, asking the meeting path first. When the meeting status is
     * "2", the live path is asked too, and a live conference whose status is also "2" gives null.
     * Otherwise a return code of "0" yields a bean typed live or meeting. Any other code, a number
     * rejected by isNumber, or an exception gives null.
     */
    public static ConferenceBean getConferenceByNumber(String confNumber) {
        if (StringUtil.isNumber(String.valueOf(confNumber))) {
            final StringBuilder url = new StringBuilder(Site_URL + "/meeting/remoteServlet?funcName=getConfInfo&confId=" + confNumber + "&siteName=" + SiteName);
            // Built up front so the second thread can use it; it is requested only when the
            // meeting reply has status "2".
            final StringBuilder conf_Live = new StringBuilder(Site_URL + "/live/remoteServlet?funcName=getConfInfo&confId=" + confNumber + "&siteName=" + SiteName);

            try {
                Thread thread = new Thread() {

                    @Override
                    public void run() {
                        try {
                            response = NetUtil.doGet(url.toString());
                        } catch (ClientProtocolException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                };
                // 启动任务线程
                thread.start();
                thread.join();
                Document docRoot = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(response)));
                YiQiLogger.info(Config.class.getName(), "getConferenceByNumber1" + response);
                Element root = docRoot.getDocumentElement();
                NodeList nodeList = root.getElementsByTagName("return");
                Element element = (Element) root.getElementsByTagName("message").item(0);
                NodeList nodeListConfId = element.getChildNodes(); // 返回后的结果
                String resultCode = nodeList.item(0).getFirstChild().getNodeValue(); // 先取返回码
                // Status is read before the return code is checked, so a reply without a status
                // element ends in the catch and returns null.
                String istatus = element.getElementsByTagName("status").item(0).getChildNodes().item(0).getNodeValue();
                // 会议状态为 2 时改查直播
                if (istatus.equals("2")) {
                    Thread thread2 = new Thread() {
                        @Override
                        public void run() {
                            try {
                                response = NetUtil.doGet(conf_Live.toString());
                            } catch (ClientProtocolException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    };

                    thread2.start();
                    thread2.join();
                    YiQiLogger.info(Config.class.getName(), "getConferenceByNumber2" + response);
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    DocumentBuilder db = dbf.newDocumentBuilder();
                    InputSource is = new InputSource(new StringReader(response));
                    Document doc = db.parse(is);
                    Element root2 = doc.getDocumentElement();
                    NodeList nodeList2 = root2.getElementsByTagName("return");
                    Element element2 = (Element) root2.getElementsByTagName("message").item(0);
                    NodeList nodeListConfId2 = element2.getChildNodes(); // 返回后的结果
                    String resultCode2 = nodeList2.item(0).getFirstChild().getNodeValue(); // 先取返回码
                    String istatus2 = element2.getElementsByTagName("status").item(0).getChildNodes().item(0).getNodeValue();

                    if (istatus2.equals("2")) {
                        return null;
                    } else if (resultCode2.equals("0")) {
                        return getConfInfoByElement(nodeListConfId2, "live");
                    }
                } else if (resultCode.equals("0")) {
                    return getConfInfoByElement(nodeListConfId, "meeting");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Copies known child elements of a getConfInfo message into a new bean, ignoring unknown
     * elements. The names differ from list replies: confId, subject and password fill the id, name
     * and password.
     */
    private static ConferenceBean getConfInfoByElement(NodeList nodeListConfId, String type) {
        ConferenceBean conf = new ConferenceBean();
        for (int i2 = 0; i2 < nodeListConfId.getLength(); i2++) {
            String name = nodeListConfId.item(i2).getNodeName();
            String value = getNodeValueByItemIndex(nodeListConfId, i2);
            if (name.equals("confId")) {
                conf.setId(value);
            } else if (name.equals("subject")) {
                conf.setName(value);
            } else if (name.equals("password")) {
                conf.setConfPassword(value);
            } else if (name.equals("startTime")) {
                conf.setStartTime(value);
                conf.setStartDate(changeStr2Date(conf.getStartTime()));
            } else if (name.equals("status")) {
                conf.setStatus(value);
            } else if (name.equals("confType")) {
                conf.setConfType(value);
            } else if (name.equals("hostName")) {
                conf.setHostName(value);
            } else if (name.equals("hostID")) {
                conf.setHostID(value);
            } else if (name.equals("creatorID")) {
                conf.setCreatorID(value);
            } else if (name.equals("creatorName")) {
                conf.setCreatorName(value);
            } else if (name.equals("attendeeJoinUrl")) {
                conf.setAttendeeJoinUrl(value);
            } else if (name.equals("needLogin")) {
                // needLogin arrives as a boolean word here: "true" in any letter case gives 1, and
                // anything else, including "", gives 0.
                boolean needLogin = Boolean.parseBoolean(value);
                conf.setNeedLogin(needLogin ? 1 : 0);
            } else if (name.equals("duration")) {
                conf.setDuration(value);
            }
        }
        conf.setType(type);
        return conf;
    }

    /**
     * Parses configuration XML with the same walk as getConfig(LoginBean, boolean), but without
     * logging each pair. On any exception the catch sets only the error message and assigns no
     * error code; a code is present only if a return element was read before the failure.
     */
    public ConfigBean getConfig(String conf) {
        ConfigBean config = new ConfigBean();
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource(new StringReader(conf));
            Document doc = db.parse(is);
            Element root = doc.getDocumentElement();
            NodeList rootChild = root.getChildNodes();
            if (rootChild != null) {
                for (int i = 0; i < rootChild.getLength(); i++) {
                    Node node = rootChild.item(i);
                    if ("return".equals(node.getNodeName())) {
                        config.setErrorCode(node.getFirstChild().getNodeValue());
                    } else if ("message".equals(node.getNodeName())) {
                        NodeList msgChild = node.getChildNodes();
                        for (int j = 0; j < msgChild.getLength(); j++) {
                            Node item = msgChild.item(j);
                            if ("ps".equals(item.getNodeName())) {
                                NodeList psChild = item.getChildNodes();
                                for (int k = 0; k < psChild.getLength(); k++) {
                                    NodeList pChild = psChild.item(k).getChildNodes();
                                    if (pChild.item(0).hasChildNodes()) {
                                        String key = pChild.item(0).getFirstChild().getNodeValue();
                                        String value = "";
                                        if (pChild.getLength() == 2) {
                                            if (pChild.item(1).hasChildNodes()) {
                                                value = pChild.item(1).getFirstChild().getNodeValue();
                                            } else {
                                                value = "";
                                            }
                                        }
                                        setConfigProp(config, key.toLowerCase(), value);
                                    }
                                }
                            }
                        }
                    } else if ("ErrorMessage".equals(node.getNodeName())) {
                        config.setErrorMessage(node.getFirstChild().getNodeValue());
                    }
                }
            }
        } catch (Exception e) {
            config.setErrorMessage(e.getMessage());
            e.printStackTrace();
        }
        return config;
    }


    /**
     * Builds a bean from a getConfInfo reply already in hand, without a second request. A return
     * code of "0" gives a bean typed live when status is "2" and meeting otherwise; other codes
     * and parse failures give null. Unlike getConferenceByNumber, status "2" is taken to mean live
     * directly.
     */
    public static ConferenceBean getConferenceBean(String xml) {
        try {
            Document docRoot = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
            YiQiLogger.info(Config.class.getName(), "getConferenceByNumber1" + xml);
            Element root = docRoot.getDocumentElement();
            NodeList nodeList = root.getElementsByTagName("return");
            Element element = (Element) root.getElementsByTagName("message").item(0);
            NodeList nodeListConfId = element.getChildNodes(); // 返回后的结果
            String resultCode = nodeList.item(0).getFirstChild().getNodeValue(); // 先取返回码
            String istatus = element.getElementsByTagName("status").item(0).getChildNodes().item(0).getNodeValue();
            if (resultCode.equals("0")) {
                if (istatus.equals("2")) {
                    return getConfInfoByElement(nodeListConfId, "live");
                } else {
                    return getConfInfoByElement(nodeListConfId, "meeting");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Requests a short link for a join page and returns it. It falls back to a direct join link
     * when the reply is not a JSON array whose first object has url_short. The long URL is
     * Site_URL/mobileWebJoin?token= followed by the encrypted text confKey=<key>&site=<site>, with
     * site mobile when SiteName is empty. It reuses the static url and response fields.
     */
    public static String getShortUrl(String confKey,String source) {
        url = new StringBuilder("http://api.t.sina.com.cn/short_url/shorten.json?");
        url.append("source").append("=").append(source).append("&");
        url.append("url_long").append("=").append( Site_URL + "/mobileWebJoin?token=");

        StringBuilder urlLong = new StringBuilder("confKey=");
        urlLong.append(confKey);
        urlLong.append("&site=");
        if (SiteName != null && !SiteName.equals("")) {
            urlLong.append(SiteName);
        } else {
            urlLong.append("mobile");
        }


        // If encryption throws, nothing is appended and the long URL ends with an empty token.
        try {
            String urlEncrypt = StringCrypUtil.encrypt(urlLong.toString());
            url.append(urlEncrypt);
        } catch ( Exception e ) {
            e.printStackTrace();
        }

        YiQiLogger.info( Config.class.getName(), "getShortUrl" + url.toString() );
        try {
            Thread thread = new Thread () {

                @Override
                public void run() {
                    try {
                        response = NetUtil.doGet( url.toString() );
                    } catch (ClientProtocolException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            };
            // 启动任务线程
            thread.start();
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Fallback link returned when the JSON step below fails; it carries the key and SiteName
        // as plain text.
        String shortUrl = Site_URL + "/mobileWebJoin?confKey=" + confKey + "&site=" + SiteName + "&joinTime=2017-03-10";

        String result = null;
        JSONArray jsonArray = null;

        try {
            // Expects an array whose first element is an object holding url_short; a JSONException
            // keeps the fallback link.
            jsonArray = new JSONArray(response);
            JSONObject jsonObject = (JSONObject) jsonArray.get(0);
            result = jsonObject.getString("url_short");
            shortUrl = result;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return shortUrl;
    }

    //    URL后面有token时,使用token方式接入
    public static String getShortUrlByToken(String confKey,String source,String token) {
        // A missing token, including the literal text "null", falls back to the encrypted confKey
        // form. Otherwise the token is placed in the long URL as given, without encryption.
        if (token == null || token.equals("") || token.equals("null")) {
            return getShortUrl(confKey, source);
        } else {
            url = new StringBuilder("http://api.t.sina.com.cn/short_url/shorten.json?");
            url.append("source").append("=").append(source).append("&");
            url.append("url_long").append("=").append(Site_URL + "/mobileWebJoin?token=").append(token);

            YiQiLogger.info( Config.class.getName(), "getShortUrl" + url.toString() );
            try {
                Thread thread = new Thread () {

                    @Override
                    public void run() {
                        try {
                            response = NetUtil.doGet( url.toString() );
                        } catch (ClientProtocolException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                };
                // 启动任务线程
                thread.start();
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Same fallback link as in getShortUrl, used when the reply is not the expected JSON
            // array.
            String shortUrl = Site_URL + "/mobileWebJoin?confKey=" + confKey + "&site=" + SiteName + "&joinTime=2017-03-10";

            String result = null;
            JSONArray jsonArray = null;

            try {
                jsonArray = new JSONArray(response);
                JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                result = jsonObject.getString("url_short");
                shortUrl = result;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return shortUrl;
        }
    }

    /**
     * Returns the raw organisation XML unparsed, or "-1" on failure; getConferenceOrg is the
     * parsing counterpart. parentNodeId is always appended, so a null value is sent as the text
     * "null".
     */
    public static String getSiteOrgnization(int userId, String siteId, String parentNodeId) {
        String confid = "-1";
        if (StringUtil.isNumber(String.valueOf(userId))) {
            StringBuilder url = new StringBuilder(Site_URL + "/" + "meeting" + "/remoteServlet?");
            url.append("funcName=getSiteOrgnization").append("&");
            url.append("userId").append("=").append(userId).append("&");
            url.append("siteId").append("=").append(siteId).append("&");
            url.append("parentNodeId").append("=").append(parentNodeId);

            try {
                String orgniza = NetUtil.doGet(url.toString());
                confid = orgniza;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return confid;
    }

    /**
     * Fetches the detail record for one fixed stream id under siteUrl and returns the raw body, or
     * "" when the request throws.
     */
    public static String getRtmpPublishUrl(String siteUrl) {

        StringBuilder url = new StringBuilder(siteUrl + "/arvr_platfrom/videoPush/info/detail.action");
        url.append("?").append("id=").append("V1516086847131");
        String getURL = "";

        try {
            getURL = NetUtil.doGet(url.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return getURL;
    }

    /**
     * Updates a push stream record, sending the url argument as its id. invalid true sends
     * invalid=2 and false sends invalid=1. Returns the raw body, or "" when the request throws.
     */
    public static String updateRtmpUrlState(String siteUrl, String url, boolean invalid) {

        StringBuilder uri = new StringBuilder(siteUrl + "/arvr_platfrom/videoPush/update/invalid.action");
        uri.append("?").append("id=").append(url);

        boolean isInvalid = true;

        if (!invalid) {
            isInvalid = false;
        }

        uri.append("&").append("invalid=").append(isInvalid ? 2 : 1);

        String getURL = "";
        try {
            getURL = NetUtil.doGet(uri.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return getURL;
    }

}
