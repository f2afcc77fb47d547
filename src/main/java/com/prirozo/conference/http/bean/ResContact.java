/*
 * Holds one address-book friend: record id, the friend's user id, name, phone, nickname, remark,
 * avatar path, creation time as text and as Date, and an isSelf flag. Fields are protected rather
 * than private so subclasses can use them directly; each has a setter, and all but createDate have
 * a getter.
 */
package com.prirozo.conference.http.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 通讯录好友(listFriends 的 f 节点); ContactSortModel 继承它
 */
public class ResContact extends ResBean implements Serializable {

    protected int id;
    protected int userId;
    protected String name;
    protected String phone;
    protected String nickName;
    protected String remark;
    protected String headPath;
    /**
     * createTime and createDate are set separately; neither is derived from the other here.
     */
    protected String createTime;
    protected Date createDate;
    protected boolean isSelf;

    public ResContact(int errCode, String errMsg) {
        super(errCode, errMsg);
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getHeadPath() {
        return headPath;
    }

    public void setHeadPath(String headPath) {
        this.headPath = headPath;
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

    public boolean isSelf() {
        return isSelf;
    }

    /**
     * setSelf and isSelf form a JavaBeans boolean property named self, backed by the isSelf field.
     */
    public void setSelf(boolean isSelf) {
        this.isSelf = isSelf;
    }
}
