/*
 * One company member: a uid plus a nested ContactCemUser holding the profile; getters only.
 */
package com.prirozo.conference.http.bean.contact;

import java.io.Serializable;

/**
 * 公司成员(company/user/page 的 items)
 */
public class ContactDetail implements Serializable {

    private int uid;
    private ContactCemUser cemUser;

    public int getUid() {
        return uid;
    }

    public ContactCemUser getCemUser() {
        return cemUser;
    }
}
