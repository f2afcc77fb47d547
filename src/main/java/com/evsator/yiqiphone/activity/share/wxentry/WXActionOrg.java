/*
 * Ext info of a WeChat message with cmd toJoinCompany: the company to ask to join.
 */
package com.evsator.yiqiphone.activity.share.wxentry;

import java.io.Serializable;

public class WXActionOrg implements Serializable {
    private String companyId;

    /**
     * 企业ID
     */
    public String getCompanyId() {
        return companyId;
    }
}
