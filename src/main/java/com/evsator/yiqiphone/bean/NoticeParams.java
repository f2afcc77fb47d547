/*
 * Payload of a notification-type LaunchAction: three integer identifiers held in public fields and
 * set by the constructor.
 */
package com.evsator.yiqiphone.bean;

import java.io.Serializable;

public class NoticeParams implements Serializable {
    public int uid;
    public int type;
    public int noticeId;

    public NoticeParams(int uid, int type, int noticeId) {
        this.uid = uid;
        this.type = type;
        this.noticeId = noticeId;
    }

    @Override
    public String toString() {
        return "NoticeParams{" +
                "uid=" + uid +
                ", type=" + type +
                ", noticeId=" + noticeId +
                '}';
    }
}
