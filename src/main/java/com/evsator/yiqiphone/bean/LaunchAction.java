/*
 * Records what triggered an app launch. Each constructor sets actionType and fills exactly one
 * payload, leaving the other two null, so readers check actionType before they pick a getter. The
 * WeChat entry activity serializes instances to JSON with Gson.
 */
package com.evsator.yiqiphone.bean;

import com.prirozo.conference.http.bean.ResQrAction;

import java.io.Serializable;

public class LaunchAction implements Serializable {

    public static final int ACTION_NOTIFY = 1;
    public static final int ACTION_SCHEME = 2;
    public static final int ACTION_INTENT = 3;
    public static final int ACTION_SCAN = 4;

    private int actionType;
    /**
     * Whole seconds since the epoch at construction, because integer division drops the
     * milliseconds; for example, 12,999 ms becomes 12.
     */
    private long createTime = System.currentTimeMillis() / 1000;

    private NoticeParams noticeParams;
    private SchemeParams schemeParams;
    private ResQrAction qrAction;

    public LaunchAction(NoticeParams noticeParams) {
        this.actionType = ACTION_NOTIFY;
        this.noticeParams = noticeParams;
    }

    public LaunchAction(SchemeParams schemeParams) {
        this.actionType = ACTION_SCHEME;
        this.schemeParams = schemeParams;
    }

    public LaunchAction(ResQrAction qrAction) {
        this.actionType = ACTION_SCAN;
        this.qrAction = qrAction;
    }

    public int getActionType() {
        return actionType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public NoticeParams getNoticeParams() {
        return noticeParams;
    }

    public SchemeParams getSchemeParams() {
        return schemeParams;
    }

    public ResQrAction getQrAction() {
        return qrAction;
    }


    @Override
    public String toString() {
        return "LaunchAction{" +
                "actionType=" + actionType +
                ", createTime=" + createTime +
                ", noticeParams=" + (noticeParams != null ? noticeParams.toString() : "null") +
                ", schemeParams=" + (schemeParams != null ? schemeParams.toString() : "null") +
                '}';
    }
}
