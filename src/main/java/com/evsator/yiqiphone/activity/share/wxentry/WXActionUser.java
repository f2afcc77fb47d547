/*
 * Ext info of a WeChat message with cmd toInviteUser: the user who invites to be a contact.
 */
package com.evsator.yiqiphone.activity.share.wxentry;

import java.io.Serializable;

public class WXActionUser implements Serializable {
    private String userId;

    /**
     * 用户ID
     */
    public String getUserId() {
        return userId;
    }
}
