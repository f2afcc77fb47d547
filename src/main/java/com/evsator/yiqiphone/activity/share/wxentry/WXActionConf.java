/*
 * Holds a conference-join request that arrives as JSON inside a WeChat app message and is read
 * with Gson; the entry activity copies its values into SchemeParams. Fields take JSON keys of the
 * same name unless annotated, and the nickname is kept URL-encoded until it is read.
 */
package com.evsator.yiqiphone.activity.share.wxentry;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.net.URLDecoder;

public class WXActionConf implements Serializable {
    /**
     * cmd and userName read JSON keys of the same name, while the four annotated fields below read
     * "password", "confKey", "confPWD" and "nickName".
     */
    private String cmd;
    private String userName;
    @SerializedName("password")
    private String userPwd;
    @SerializedName("confKey")
    private String confId;
    @SerializedName("confPWD")
    private String confPwd;
    @SerializedName("nickName")
    private String confNick;

    /**
     * 指令类型
     */
    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    /**
     * 用户账号
     */
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * 用户密码
     */
    public String getUserPwd() {
        return userPwd;
    }

    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
    }

    /**
     * 会议ID
     */
    public String getConfId() {
        return confId;
    }

    public void setConfId(String confId) {
        this.confId = confId;
    }

    /**
     * 会议密码
     */
    public String getConfPwd() {
        return confPwd;
    }

    public void setConfPwd(String confPwd) {
        this.confPwd = confPwd;
    }

    /**
     * 会议昵称
     */
    public String getConfNick() {
        // URL-decodes the stored nickname as UTF-8, so "a%20b" or "a+b" both give "a b"; if
        // decoding throws, for example on a bad escape such as "%G1", the empty string is returned
        // instead.
        String decodeUserName = "";
        try {
            decodeUserName = URLDecoder.decode(confNick, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decodeUserName;
    }

    public void setConfNick(String confNick) {
        this.confNick = confNick;
    }

    @Override
    public String toString() {
        // Passwords print as *** when set and as null when absent, so they do not appear in logs
        // built from this string.
        return "WXActionConf{" +
                "cmd='" + cmd + '\'' +
                ", userName='" + userName + '\'' +
                ", userPwd='" + (userPwd == null ? null : "***") + '\'' +
                ", confId='" + confId + '\'' +
                ", confPwd='" + (confPwd == null ? null : "***") + '\'' +
                ", confNick='" + confNick + '\'' +
                '}';
    }
}
