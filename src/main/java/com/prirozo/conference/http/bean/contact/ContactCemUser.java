/*
 * Read-only profile of a company member: numeric id, nickname, phone and cover image path, with
 * getters only, so values are set reflectively.
 */
package com.prirozo.conference.http.bean.contact;

import java.io.Serializable;

/**
 * 公司成员的用户信息
 */
public class ContactCemUser implements Serializable {

    private int id;
    private String nickName;
    private String phone;
    private String coverPath;

    public int getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhone() {
        return phone;
    }

    public String getCoverPath() {
        return coverPath;
    }
}
