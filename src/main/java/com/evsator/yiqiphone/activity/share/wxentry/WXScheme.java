/*
 * The command part of the ext info a WeChat mini-program message carries: cmd tells which of
 * toJoinConf, toJoinCompany or toInviteUser the rest of the JSON is.
 */
package com.evsator.yiqiphone.activity.share.wxentry;

import java.io.Serializable;

public class WXScheme implements Serializable {
    private String cmd;

    /**
     * 指令类型
     */
    public String getCmd() {
        return cmd;
    }
}
