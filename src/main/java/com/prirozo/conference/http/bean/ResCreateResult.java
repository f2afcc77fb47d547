/*
 * Response bean that adds one conference id, confId, to ResBean's code and message; confId stays
 * null until set.
 */
package com.prirozo.conference.http.bean;

public class ResCreateResult extends ResBean {

    // 会议ID
    private String confId;

    public ResCreateResult(int code, String message) {
        super(code, message);
    }


    public String getConfId() {
        return confId;
    }

    public void setConfId(String confId) {
        this.confId = confId;
    }


}
