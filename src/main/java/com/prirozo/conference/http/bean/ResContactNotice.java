/*
 * Holds one friend request: request id, the requester's user id, name, phone, nickname and avatar,
 * an int status, a note and creation time in text and Date forms. It can be built empty through
 * the error constructor and filled by setters, or built complete through the ten-argument
 * constructor; every field has a getter and a setter.
 */
package com.prirozo.conference.http.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 好友请求(listFriendReqMsg 的 m 节点)
 */
public class ResContactNotice extends ResBean implements Serializable {

    private int id;
    private int userId;
    private String name;
    private String phone;
    private String nickName;
    private String headPath;
    private int status;
    private String note;
    /**
     * createTime and createDate are independent; neither setter updates the other.
     */
    private String createTime;
    private Date createDate;

    /**
     * Leaves every request field at 0 or null, to be filled through the setters.
     */
    public ResContactNotice(int errCode, String errMsg) {
        super(errCode, errMsg);
    }

    /**
     * Builds a filled request reporting code 0 and an empty message to ResBean; the parameters put
     * createTime and createDate before status and note, unlike the field order, so callers must
     * match this sequence.
     */
    public ResContactNotice(int id, int userId, String name, String phone, String nickName, String headPath,
                            String createTime, Date createDate, int status, String note) {
        super(0, "");
        this.id = id;
        this.userId = userId;
        this.name = name;
        this.phone = phone;
        this.nickName = nickName;
        this.headPath = headPath;
        this.createTime = createTime;
        this.createDate = createDate;
        this.status = status;
        this.note = note;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }
}
