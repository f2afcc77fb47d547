/*
 * Holds a user's account profile on top of ResBean's error code and message. One constructor
 * builds an error-only result and leaves every field at its default. The other two fill the
 * profile and pass ResBean a zero code with an empty message. The fields are plain mutable state,
 * read and written through getters and setters. The exception is companyInfo, whose getter creates
 * and keeps a default ResCompanyInfo when none is set.
 */
package com.prirozo.conference.http.bean;

import java.io.Serializable;

public class ResUserInfo extends ResBean implements Serializable {
    /**
     * 用户ID
     */
    private int userId = 0;
    /**
     * 是否为企业用户
     */
    private boolean isCompanyStaff = false;
    /**
     * 是否为特殊企业用户
     */
    private boolean isCompanyDiskAble = false;
    private String userName;
    /**
     * 登录号
     */
    private String loginName;
    /**
     * 登录密码
     */
    private String loginPwd;
    /**
     * 绑定手机
     */
    private String keyPhone;
    /**
     * 昵称
     */
    private String nickName;
    private String role;
    /**
     * 服务秘钥
     */
    private String ticket;
    /**
     * 会议权限标志
     */
    private String specialConf;
    /**
     * 头像路径
     */
    private String headPath;
    /**
     * 所属企业信息，为空时按默认值创建
     */
    private ResCompanyInfo companyInfo;

    /**
     * 自定义的错误返回码。
     *
     * @param errCode
     * @param errMsg
     */
    public ResUserInfo(int errCode, String errMsg) {
        // Error-only result: userId stays 0, both flags stay false, every string stays null and
        // companyInfo stays null, so getCompanyInfo will return the built default.
        super(errCode, errMsg);
    }

    /**
     * The String parameters are positional and keyPhone comes before loginName, so swapped
     * arguments still compile. isCompanyStaff and isCompanyDiskAble stay false here, and
     * companyInfo stays null.
     */
    public ResUserInfo(int userId, String userName, String keyPhone, String loginName, String loginPwd, String nickName, String role, String ticket, String specialConf, String headPath) {
        super(0, "");
        this.userId = userId;
        this.userName = userName;
        this.loginName = loginName;
        this.loginPwd = loginPwd;
        this.keyPhone = keyPhone;
        this.nickName = nickName;
        this.role = role;
        this.ticket = ticket;
        this.specialConf = specialConf;
        this.headPath = headPath;
    }

    /**
     * Same as the ten-argument constructor plus isCompanyStaff and companyInfo. A null companyInfo
     * is accepted because getCompanyInfo replaces it with a default. isCompanyDiskAble can only be
     * turned on through setCompanyDiskAble.
     */
    public ResUserInfo(int userId, String userName, String keyPhone, String loginName, String loginPwd, String nickName, String role, String ticket, String specialConf, boolean isCompanyStaff, ResCompanyInfo companyInfo, String headPath) {
        super(0, "");
        this.userId = userId;
        this.userName = userName;
        this.loginName = loginName;
        this.loginPwd = loginPwd;
        this.keyPhone = keyPhone;
        this.nickName = nickName;
        this.role = role;
        this.ticket = ticket;
        this.specialConf = specialConf;
        this.headPath = headPath;
        this.isCompanyStaff = isCompanyStaff;
        this.companyInfo = companyInfo;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getLoginPwd() {
        return loginPwd;
    }

    public void setLoginPwd(String loginPwd) {
        this.loginPwd = loginPwd;
    }

    public String getKeyPhone() {
        return keyPhone;
    }

    public void setKeyPhone(String keyPhone) {
        this.keyPhone = keyPhone;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getHeadPath() {
        return headPath;
    }

    public void setHeadPath(String headPath) {
        this.headPath = headPath;
    }

    public String getSpecialConf() {
        return specialConf;
    }

    public void setSpecialConf(String specialConf) {
        this.specialConf = specialConf;
    }

    public boolean isCompanyStaff() {
        return isCompanyStaff;
    }

    public void setCompanyStaff(boolean getCompanyStaff) {
        isCompanyStaff = getCompanyStaff;
    }

    public boolean isCompanyDiskAble() {
        return isCompanyDiskAble;
    }

    /**
     * Sets isCompanyDiskAble only; it is independent of isCompanyStaff, so setting one never
     * changes the other.
     */
    public void setCompanyDiskAble(boolean getCompanyStaff) {
        isCompanyDiskAble = getCompanyStaff;
    }

    public ResCompanyInfo getCompanyInfo() {
        // Never returns null. The default is stored in the field, so later calls return the same
        // instance and edits to it persist. Calling setCompanyInfo(null) clears it, and the next
        // call builds a fresh default.
        if (companyInfo == null) {
            companyInfo = new ResCompanyInfo(0, 10, 30);
        }
        return companyInfo;
    }

    public void setCompanyInfo(ResCompanyInfo companyInfo) {
        this.companyInfo = companyInfo;
    }

    @Override
    public String toString() {
        // Lists userId and every string field, with loginPwd and ticket masked; isCompanyStaff,
        // isCompanyDiskAble and companyInfo are not printed.
        return "ResUserInfo{" +
                "userId=" + userId +
                ", userName='" + userName + '\'' +
                ", loginName='" + loginName + '\'' +
                ", loginPwd='***'" +
                ", keyPhone='" + keyPhone + '\'' +
                ", nickName='" + nickName + '\'' +
                ", specialConf='" + specialConf + '\'' +
                ", role='" + role + '\'' +
                ", ticket='***'" +
                ", headPath='" + headPath + '\'' +
                '}';
    }
}
