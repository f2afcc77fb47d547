/*
 * Launch data for joining a conference: optional login credentials, the conference ID, password
 * and nickname, an auto-join flag and a model ID, all in public fields filled through the setters.
 */
package com.evsator.yiqiphone.bean;

import java.io.Serializable;

public class SchemeParams implements Serializable {
    /**
     * 用户账号
     */
    public String userName;
    /**
     * 用户密码
     */
    public String userPwd;

    /**
     * 会议ID
     */
    public String confId;
    /**
     * 会议密码
     */
    public String confPwd;
    /**
     * 会议昵称
     */
    public String confNick;
    /**
     * 自动加入标志
     * @see #setConfInfo(String, String, String, boolean)
     */
    public boolean isAutoJoin = false;

    /**
     * 模型ID
     */
    public String modelId;

    public void setUserInfo(String userName, String userPwd) {
        this.userName = userName;
        this.userPwd = userPwd;
    }

    /**
     * Nulls both credentials and leaves the conference data, isAutoJoin and modelId unchanged.
     */
    public void clearUserInfo() {
        this.userName = null;
        this.userPwd = null;
    }

    /**
     * Replaces all four conference values together, so passing null for one of them clears it.
     */
    public void setConfInfo(String confId, String confPwd, String confNick, boolean isAutoJoin) {
        this.confId = confId;
        this.confPwd = confPwd;
        this.confNick = confNick;
        this.isAutoJoin = isAutoJoin;
    }

    public void setModelInfo(String modelId) {
        this.modelId = modelId;
    }

    @Override
    public String toString() {
        // Passwords print as *** when set; isAutoJoin is not included in the output.
        return "SchemeParams{" +
                "userName='" + userName + '\'' +
                ", userPwd='" + (userPwd == null ? null : "***") + '\'' +
                ", confId='" + confId + '\'' +
                ", confPwd='" + (confPwd == null ? null : "***") + '\'' +
                ", confNick='" + confNick + '\'' +
                ", modelId='" + modelId + '\'' +
                '}';
    }
}
