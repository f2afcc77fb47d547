/*
 * Wraps one ContactPageInfo of company contacts with ResBean's error code and message; pageInfo
 * stays null until set or deserialized.
 */
package com.prirozo.conference.http.bean.contact;

import com.prirozo.conference.http.bean.ResBean;

import java.io.Serializable;

public class ResCompanyContact extends ResBean implements Serializable {

    private ContactPageInfo pageInfo;

    public ResCompanyContact(int errCode, String errMsg) {
        super(errCode, errMsg);
    }

    public ContactPageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(ContactPageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }
}
