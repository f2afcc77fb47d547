/*
 * Holds a user found by phone number: ids, type and status codes, contact details, site id,
 * creation and last-modified times in text and Date forms, who last modified it, and whether the
 * user is already a friend. type, status, email, siteId, createDate, lastModifiedDate and
 * lastModifiedBy have setters but no getters, so this class gives no way to read them back.
 */
package com.prirozo.conference.http.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 按手机号查到的用户(findUserInfoByPhone 的 user 节点)
 */
public class ResPhoneUser extends ResBean implements Serializable {

    private int id;
    /**
     * friendId is stored apart from id; neither setter touches the other.
     */
    private int friendId;
    private int type;
    private int status;
    private String cellPhone;
    private String name;
    private String nickName;
    private String headPath;
    private String email;
    private String siteId;
    /**
     * The text and Date forms of each time are set by separate setters and are not derived from
     * each other here.
     */
    private String createTime;
    private Date createDate;
    private String lastModifiedTime;
    private Date lastModifiedDate;
    private int lastModifiedBy;
    private boolean isFriend;

    public ResPhoneUser(int errCode, String errMsg) {
        super(errCode, errMsg);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getFriendId() {
        return friendId;
    }

    public void setFriendId(int friendId) {
        this.friendId = friendId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCellPhone() {
        return cellPhone;
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadPath() {
        return headPath;
    }

    public void setHeadPath(String headPath) {
        this.headPath = headPath;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public String getLastModifiedTime() {
        return lastModifiedTime;
    }

    public void setLastModifiedTime(String lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    public void setLastModifiedDate(Date lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    public void setLastModifiedBy(int lastModifiedBy) {
        this.lastModifiedBy = lastModifiedBy;
    }

    public boolean isFriend() {
        return isFriend;
    }

    /**
     * setFriend and isFriend form a JavaBeans boolean property named friend, backed by the
     * isFriend field.
     */
    public void setFriend(boolean isFriend) {
        this.isFriend = isFriend;
    }
}
