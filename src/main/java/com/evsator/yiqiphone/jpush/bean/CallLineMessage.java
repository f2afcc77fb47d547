/*
 * Serializable record of one call-line notification. The receive time and conference key are fixed
 * by the constructor, while the request time and the conference title, time and host are filled in
 * later.
 */
package com.evsator.yiqiphone.jpush.bean;

import java.io.Serializable;

public class CallLineMessage implements Serializable {
    /**
     * Stays 0 until setReqTime is called, because the constructor never sets it.
     */
    private long reqTime = 0;
    private long recTime = 0;
    private String confKey;
    private String title;
    private String time;
    private String host;
    public CallLineMessage(long recTime,String confKey) {
        this.recTime = recTime;
        this.confKey = confKey;
    }

    /**
     * Sets the three conference details together. None of them has its own setter, so all three
     * stay null until this runs.
     */
    public void setConfInfo(String title,String time,String host) {
       this.title = title;
       this.time = time;
       this.host = host;
    }

    public long getReqTime() {
        return reqTime;
    }

    public void setReqTime(long reqTime) {
        this.reqTime = reqTime;
    }

    public long getRecTime() {
        return recTime;
    }

    public void setRecTime(long recTime) {
        this.recTime = recTime;
    }

    public String getConfKey() {
        return confKey;
    }

    public void setConfKey(String confKey) {
        this.confKey = confKey;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getHost() {
        return host;
    }

    /**
     * Leaves out title, time and host, so logged output shows only the two times and the key.
     */
    @Override
    public String toString() {
        return "CallLineMessage{" +
                "reqTime=" + reqTime +
                ", recTime=" + recTime +
                ", confKey='" + confKey + '\'' +
                '}';
    }
}
