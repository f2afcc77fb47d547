/*
 * App-wide constants: the preference file name and key strings, folders under external storage,
 * update-status codes, validation regexes, date patterns, colour strings, whiteboard shape and
 * stroke names, and UI message codes. Everything is a compile-time constant except the two folder
 * paths. Those are computed once from the external storage directory when the class initializes.
 */
package com.prirozo.conference.util;

import android.os.Environment;

public class Constants {
    public static final String SHARED_PREFERENCES = "Conference";
    public static final String JOIN_CONF_PARAM = "joinConf";
    /**
     * Evaluated once at class load. The trailing slash lets callers append file names directly.
     */
    public static final String INFOWARELAB_FOLDER_DIR = Environment
            .getExternalStorageDirectory().getAbsolutePath() + "/Infowarelab/";
    public static final String UPDATA_FOLDER_DIR = Environment
            .getExternalStorageDirectory().getAbsolutePath() + "/Infowarelab/Update/";
    public static final String NOTICE_CONF = "confnotice";
    public static final String NOTICE_CONTACT = "contactnotice";
    /**
     * Update levels: 0 means no update, 1 forces one, and 2 suggests one.
     */
    public static final int MUST_UPDATE = 1;
    public static final int SHOULD_UPDATE = 2;
    public static final int NOT_NEED_UPDATE = 0;
    public static final String TAG_NOTIFICATION = "tag_notification";
    public static final String EDIT_EMAIL = "^([A-Z0-9a-z._%+-]*)@([-_]?[a-zA-Z0-9]+(?:[-_][a-zA-Z0-9]+)*)[\\.][A-Za-z]{2,3}([\\.][A-Za-z]{2})?$";
    /**
     * Exactly 11 digits starting with 1, e.g. "13800000000". Spaces or a country prefix make it
     * fail.
     */
    public static final String EDIT_PHONENUMBER = "^1\\d{10}$";
    public static final String EDIT_NAME = "^[\\w -]+$";
    public static final String PATTERN = "^[-. a-zA-Z_0-9\u4e00-\u9fa5]*$";
    public static final String PATTERN_SITE = "^[. :a-zA-Z0-9/]*$";
    public static final String SITE_IP = "^((25[0-5]|2[0-4]\\d|[0-1]?[0-9]?\\d{1})\\.){3}(25[0-5]|2[0-4]\\d|[0-1]?[0-9]?\\d{1})(:6[0-4]\\d{3}|:65[0-4]\\d{2}|:655[0-2]\\d|:6553[0-5]|:[0-5]?\\d?\\d?\\d?\\d)?$";
    /**
     * One or two host labels, an alphabetic final label, and an optional numeric port. DEFAULT_URL
     * below matches, but a host with four labels does not.
     */
    public static final String SITE_URL = "^[-a-zA-Z0-9]+(\\.[-a-zA-Z0-9]+)?\\.([a-zA-Z]+)(\\:[0-9]+)?$";
    public static final String DEFAULT_URL = "m.conference.example";
    public static final String XMPP_PUSH_ACTION = "com.infowarelab.conference";
    public static final String MICSWITCH = "micswitch";//麦克风
    public static final String CAMERASWITCH = "cameraswitch";//摄像头
    public static final String EXCELMODESWITCH = "excelmodeswitch";//excel编辑模式
    public static final int CLOSEVIDEO_CLICKCLOSE = 1001;//关闭视频
    public static final int CLOSEVIDEO_CLICKOPEN = 1002;//打开视频
    public static final int CLOSEVIDEO_CLOSESTATE = 1003;//关闭视频显示状态
    public static final int CLOSEVIDEO_OPENSTATE = 1004;//打开视频显示状态
    /**
     * These values often differ from the constant names: SITE is "siteUrl" and LOGIN_JOINNAME is
     * "joinname". Look keys up through the constant. If a value has been used to persist data,
     * changing it no longer matches data stored under the old string.
     */
    public static final String SITE_ID = "siteId";
    public static final String SITE_NAME = "siteName";
    public static final String SITE = "siteUrl";
    public static final String SITEENTRY = "siteEntry";
    public static final String LOGIN_NAME = "loginName";
    public static final String LOGIN_JOINNAME = "joinname";
    public static final String LOGIN_PASS = "loginPass";
    public static final String LOGIN_TICKET = "loginTicket";
    public static final String USER_NAME = "userName";
    public static final String LOGIN_ROLE = "loginRole";
    public static final String LOGIN_HEAD = "headpath";
    public static final String USER_ID = "userid";
    public static final String ISJOION_CONF = "isjoinconf";
    public static final String LOGIN_NICKNAME = "loginNickname";
    public static final String LOGIN_EXNAME = "loginEXname";
    public static final String LOGIN_SPECIALCONF ="specialConf";
    public static final String EXTRA_USERBEAN = "userBean";

    public static final String CONFHISTORY = "confhistory";
    public static final String SITE_TYPE = "box";
    public static final String SITE_SERVICE = "meeting";
    public static final String USER_AREA = "top";
    public static final String CONF_LIST_TYPE = "confListType";
    public static final String MYLIST = "myList";
    public static final String FUTURE = "future";
    public static final String TODAY = "today";
    public static final String CONF_ID = "confId";
    public static final String CONF_KEY = "confKey";
    public static final String CONF_PASS = "confPass";
    public static final String LOGIN_KEYPHONE = "keyphone";

    public static final String AGREEMENT = "agreement";
    public static final String XMPP_HOST = "xmppHost";
    public static final String XMPP_PORT = "xmppPort";
    public static final String XMPP_MARK = "xmppMark";
    public static final String HAS_LIVE_SERVER = "liveServer";
    public static final String VIDEO_LEVEL = "videolevel";
    public static final String lIC_VERSION = "licversion";
    public static final String DEFAULT_RESOLUTION = "defaultresolution";
    /**
     * Negative, so it cannot collide with a valid result that is zero or positive.
     */
    public static final int ERROR_GET_SITENAME = -1;//获取站点名称失败
    public static final String DATE_PATTERN = "yyyy-MM-dd";
    /**
     * The literal 'T' is quoted. SSS adds milliseconds, so formatted text looks like
     * "…T14:05:09.123".
     */
    public static final String DATE_T_TIME_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS";
    public static final String DATE_T_TIME_PATTERN1 = "yyyy-MM-dd'T'HH:mm";
    /**
     * Only 'T' is quoted, but digits, ':' and '.' are not SimpleDateFormat letters. The fixed time
     * is emitted literally, so formatting any instant gives that day's start. PATTERN3 gives its
     * last millisecond the same way.
     */
    public static final String DATE_T_TIME_PATTERN2 = "yyyy-MM-dd'T'00:00:00.000";
    public static final String DATE_T_TIME_PATTERN3 = "yyyy-MM-dd'T'23:59:59.999";
    public static final String DATETIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_MIN_PATTERN = "yyyy-MM-dd HH:mm";
    public static final String TIME_PATTERN = "HH:mm:ss";
    public static final String LAUNCH_ACTION = "launchaction";
    public static final String CONFERENCE_EXIT = "conference_exit";
    /**
     * Upper-case "#RRGGBB", the same form that ColorUtil.toHex produces.
     */
    public static final String COLOR_WHITE = "#FFFFFF";
    public static final String COLOR_BLACK = "#000000";
    public static final String COLOR_BLUE = "#0000FF";
    public static final String COLOR_RED = "#FF0000";
    public static final String COLOR_YELLOW = "#FFFF00";
    public static final String COLOR_GRAY = "#9D9D9D";
    public static final String COLOR_GREEN = "#00FF00";
    public static final int SLEEPING_TIME = 3000;//间隔时间

    /**
     * Allows an optional "600" or "86" prefix, optionally followed by '+', then 11 digits starting
     * with 1. "8613800000000" matches. "+8613800000000" does not, because '+' may only follow the
     * prefix. ContactsUtil keeps the last 11 digits of a match.
     */
    public static final String CONTACTS_PHONENUMBER = "^(600|86[+]?)?1\\d{10}$";

    public static final String PAINT_TYPE_PEN = "pen";

    public static final String SHAPE_CLOSE = "close";
    public static final String SHAPE_RECT = "rect";
    public static final String SHAPE_ELLIPSE = "ellipse";
    public static final String SHAPE_LINE = "line";
    public static final String SHAPE_POLY_LINE = "polyline";
    public static final String SHAPE_POLYGON = "polygon";
    public static final String SHAPE_TEXT = "text";
    public static final String SHAPE_RIGHT = "right";
    public static final String SHAPE_WRONG = "wrong";
    public static final String SHAPE_POINTER = "pointer";
    /**
     * The names are ordinals, not widths. The values step 1, 2, 4, 8, 12, 16, so STROKE_LINE3 is
     * "4".
     */
    public static final String STROKE_LINE1 = "1";
    public static final String STROKE_LINE2 = "2";
    public static final String STROKE_LINE3 = "4";
    public static final String STROKE_LINE4 = "8";
    public static final String STROKE_LINE5 = "12";
    public static final String STROKE_LINE6 = "16";
    public static final String STROKE_HILIGHT = "hilight";

    public static final String CALLLINEMSG = "calllinemsg";

    /**
     * 0 fills a shape and 1 only strokes its outline.
     */
    public static final int FILL_FLAG = 0;
    public static final int STROKE_FLAG = 1;
    /**
     * The 3001–3004 view codes do not overlap the 1001–1004 video codes above.
     */
    public static final int HIDEVIEW = 3001;
    public static final int SHOWVIEW = 3002;
    public static final int LEFTFLING = 3003;
    public static final int RIGHTFLING = 3004;

}
