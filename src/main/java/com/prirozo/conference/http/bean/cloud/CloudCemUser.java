/*
 * Serializable record of a user's site, id, name, duty, contact and type fields, all private with
 * no accessors.
 */
package com.prirozo.conference.http.bean.cloud;

import java.io.Serializable;

public class CloudCemUser implements Serializable {
    private long siteId;
    private int id;
    public String nickName;
    private String duty;
    private int sourceType;
    private String phone;
    private String email;
    private int userType;
}
