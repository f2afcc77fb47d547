/*
 * Response bean that adds one start URL to ResBean's code and message; startUrl stays null until
 * setStartUrl runs.
 */
package com.prirozo.conference.http.bean;

public class ResLsUrl extends ResBean {

    // 启动地址
    private String startUrl;

    public ResLsUrl(int code, String message) {
        super(code, message);
    }


    public String getStartUrl() {
        return startUrl;
    }

    public void setStartUrl(String startUrl) {
        this.startUrl = startUrl;
    }


}
