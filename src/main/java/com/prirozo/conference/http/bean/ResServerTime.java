/*
 * Response bean adding a serverDate. It holds the Date it is given without copying it, and is null
 * until set.
 */
package com.prirozo.conference.http.bean;

import java.util.Date;

public class ResServerTime extends ResBean {

    // 服务器时间
    private Date serverDate;

    public ResServerTime(int code, String message) {
        super(code, message);
    }

    public Date getServerDate() {
        return serverDate;
    }

    public void setServerDate(Date serverDate) {
        this.serverDate = serverDate;
    }

}
