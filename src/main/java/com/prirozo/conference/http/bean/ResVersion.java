/*
 * Holds the server's answer to a client version check, on top of ResBean's error code and message.
 * Gson's @SerializedName maps JSON keys to fields whose names differ: version to versionName,
 * upgradeTips to versionTips, date to versionDate, url to homeUrl and down to apkUrl. A separate
 * update-flag key maps to licNum. Unannotated fields are read from keys with their own names. Most
 * fields have plain getters and setters, while updatePrompt is read only through hasWarn.
 */
package com.prirozo.conference.http.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 功能描述：用于解析客户端版本升级返回的数据
 */
public class ResVersion extends ResBean implements Serializable {
    /**
     * 版本号小值
     */
    protected int versionMin;
    /**
     * 版本号整型
     */
    protected int versionNum;
    /**
     * 版本号字符型
     */
    @SerializedName("version")
    protected String versionName;
    /**
     * 更新提示消息
     */
    @SerializedName("upgradeTips")
    protected String versionTips;
    /**
     * 发布日期
     */
    @SerializedName("date")
    protected String versionDate;
    /**
     * APK文件大小
     */
    protected String fileSize;
    /**
     * 官网地址
     */
    @SerializedName("url")
    protected String homeUrl;
    /**
     * APK文件地址
     */
    @SerializedName("down")
    protected String apkUrl;
    /**
     * 版本升级标志
     */
    @SerializedName("huatianUpdateFlag")
    protected int licNum;
    /**
     * 公司名称
     */
    protected String companyName;
    /**
     * 公司电子邮箱
     */
    protected String companyEmail;
    /**
     * 公司服务热线
     */
    protected String companyTel;
    /**
     * 公司地址
     */
    protected String companyAddress;
    /**
     * VIP会员登录背景
     */
    protected String vipPic;
    /**
     * 二维码地址
     */
    protected String qrCode;
    /**
     * 是否提示消息，2表示提示
     */
    protected int updatePrompt;
    /**
     * 升级策略
     */
    protected int updateWay;

    /**
     * This is the only constructor and it records just an error code and message. Every other
     * field starts at 0 or null until deserialization or a setter fills it.
     */
    public ResVersion(int errCode, String errMsg) {
        super(errCode, errMsg);
    }

    public int getVersionMin() {
        return versionMin;
    }

    public void setVersionMin(int versionMin) {
        this.versionMin = versionMin;
    }

    /**
     * versionNum is the integer form and versionName the text form, each filled from its own key;
     * nothing here keeps the two consistent.
     */
    public int getVersionNum() {
        return versionNum;
    }

    public void setVersionNum(int versionNum) {
        this.versionNum = versionNum;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionTips() {
        return versionTips;
    }

    public void setVersionTips(String versionTips) {
        this.versionTips = versionTips;
    }

    public String getVersionDate() {
        return versionDate;
    }

    public void setVersionDate(String versionDate) {
        this.versionDate = versionDate;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getHomeUrl() {
        return homeUrl;
    }

    public void setHomeUrl(String homeUrl) {
        this.homeUrl = homeUrl;
    }

    /**
     * Filled from the JSON key down; the page address read from url is kept separately in homeUrl.
     */
    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    /**
     * Returns the value read from the annotated update-flag key, not from a key named licNum.
     */
    public int getLicNum() {
        return licNum;
    }

    public void setLicNum(int licNum) {
        this.licNum = licNum;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyEmail() {
        return companyEmail;
    }

    public void setCompanyEmail(String companyEmail) {
        this.companyEmail = companyEmail;
    }

    public String getCompanyTel() {
        return companyTel;
    }

    public void setCompanyTel(String companyTel) {
        this.companyTel = companyTel;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public String getVipPic() {
        return vipPic;
    }

    public void setVipPic(String vipPic) {
        this.vipPic = vipPic;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    /**
     * True only when updatePrompt is exactly 2: the default 0, or 1, or 3 all give false.
     * updatePrompt has no setter, so it changes only through deserialization or in a subclass,
     * since the field is protected.
     */
    public boolean hasWarn() {
        return 2 == updatePrompt;
    }

    public int getUpdateWay() {
        return this.updateWay;
    }

    public void setUpdateWay(int updateWay) {
        this.updateWay = updateWay;
    }

    @Override
    public String toString() {
        // Prints updatePrompt and updateWay but leaves out fileSize and licNum; versionName is
        // printed without quotes, unlike the other strings.
        return "ResVersion{" +
                "versionMin=" + versionMin +
                ", versionNum=" + versionNum +
                ", versionName=" + versionName +
                ", versionTips='" + versionTips + '\'' +
                ", versionDate='" + versionDate + '\'' +
                ", homeUrl='" + homeUrl + '\'' +
                ", apkUrl='" + apkUrl + '\'' +
                ", companyName='" + companyName + '\'' +
                ", companyEmail='" + companyEmail + '\'' +
                ", companyTel='" + companyTel + '\'' +
                ", companyAddress='" + companyAddress + '\'' +
                ", vipPic='" + vipPic + '\'' +
                ", qrCode='" + qrCode + '\'' +
                ", updatePrompt=" + updatePrompt +
                ", updateWay=" + updateWay +
                '}';
    }
}
