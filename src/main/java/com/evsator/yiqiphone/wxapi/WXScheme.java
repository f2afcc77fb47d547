/*
 * Serializable bean for a user login and conference credentials. Gson maps the JSON keys password,
 * confKey, confPWD and nickName onto the renamed fields, and userName keeps its own field name.
 */
package com.evsator.yiqiphone.wxapi;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.net.URLDecoder;

public class WXScheme implements Serializable {

    private String userName;
    @SerializedName("password")
    private String userPwd;
    @SerializedName("confKey")
    private String confId;
    @SerializedName("confPWD")
    private String confPwd;
    @SerializedName("nickName")
    private String confNick;

    public WXScheme() {
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPwd() {
        return userPwd;
    }

    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
    }

    public String getConfId() {
        return confId;
    }

    public void setConfId(String confId) {
        this.confId = confId;
    }

    public String getConfPwd() {
        return confPwd;
    }

    public void setConfPwd(String confPwd) {
        this.confPwd = confPwd;
    }

    /**
     * The stored value is URL-decoded as UTF-8 on each read, so "a%20b" and "a+b" both return "a
     * b". Any decoding exception, such as a malformed % escape, is printed and yields "".
     */
    public String getConfNick() {
        try {
            return URLDecoder.decode(confNick, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public void setConfNick(String confNick) {
        this.confNick = confNick;
    }


    /**
     * confNick is printed as stored, without the decoding that getConfNick applies.
     */
    @Override
    public String toString() {
        return "WXScheme{" +
                "userName='" + userName + '\'' +
                ", userPwd='" + (userPwd == null ? null : "***") + '\'' +
                ", confId='" + confId + '\'' +
                ", confPwd='" + (confPwd == null ? null : "***") + '\'' +
                ", confNick='" + confNick + '\'' +
                '}';
    }

}
