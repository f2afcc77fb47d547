/*
 * Version-check response with two parallel sets of fields, phone and pad. Each set has a code,
 * version, info text, two URLs, a date and a lic value. The phone set also has a force flag and
 * tips; the pad set has neither. A PC URL and company contact fields follow. Every value is a
 * plain field set through its setter after construction, and nothing is checked or derived.
 * toString prints all of these fields, but not the code and message held by ResBean.
 */
package com.prirozo.conference.http.bean;

import java.io.Serializable;

/**
 * Implementing Serializable lets an instance go through Java serialization; every field declared
 * here is a String or an int.
 */
public class ResLastVersion extends ResBean implements Serializable {

    /**
     * The explicit 0 on phoneCode, phoneForce and padCode equals the int default, so an unset
     * value reads as 0.
     */
    private int phoneCode = 0;
    // 是否强制更新
    private int phoneForce = 0;
    // 最新版本号
    private String phoneVersion;
    // 简单的变更介绍
    private String phoneInfo;
    /**
     * Kept apart from phoneUrlApk, so the two URLs can be set to different values and each has its
     * own getter.
     */
    private String phoneUrl;
    // APK地址
    private String phoneUrlApk;
    private String phoneDate;
    // 提示语
    private String phoneTips;
    /**
     * Has no initializer, so it reads 0 until setPhoneLic runs; padLic behaves the same way.
     */
    private int phoneLic;
    private int padCode = 0;
    // 最新版本号
    private String padVersion;
    // 简单的变更介绍
    private String padInfo;
    private String padUrl;
    // APK地址
    private String padUrlApk;
    private String padDate;
    private int padLic;
    /**
     * A single PC URL with no version or code beside it, unlike the phone and pad sets.
     */
    private String pcUrl;

    // 公司名称
    private String companyName;
    // 公司地址
    private String companyAddress;
    // 公司邮箱
    private String companyEmail;
    // 公司电话
    private String companyTel;
    // 公司二维码
    private String companyQR;
    /**
     * The only company field with no comment of its own. It is stored and printed like the others.
     */
    private String companyVP;

    /**
     * Only code and message are passed in. All other fields start as 0 or null and must be set one
     * by one.
     */
    public ResLastVersion(int code, String message) {
        super(code, message);
    }

    public int getPhoneCode() {
        return phoneCode;
    }

    public void setPhoneCode(int phoneCode) {
        this.phoneCode = phoneCode;
    }

    public int getPhoneForce() {
        return phoneForce;
    }

    public void setPhoneForce(int phoneForce) {
        this.phoneForce = phoneForce;
    }

    public String getPhoneVersion() {
        return phoneVersion;
    }

    public void setPhoneVersion(String phoneVersion) {
        this.phoneVersion = phoneVersion;
    }

    public String getPhoneInfo() {
        return phoneInfo;
    }

    public void setPhoneInfo(String phoneInfo) {
        this.phoneInfo = phoneInfo;
    }

    public String getPhoneUrl() {
        return phoneUrl;
    }

    public void setPhoneUrl(String phoneUrl) {
        this.phoneUrl = phoneUrl;
    }

    public int getPadCode() {
        return padCode;
    }

    public void setPadCode(int padCode) {
        this.padCode = padCode;
    }

    public String getPadVersion() {
        return padVersion;
    }

    public void setPadVersion(String padVersion) {
        this.padVersion = padVersion;
    }

    public String getPadInfo() {
        return padInfo;
    }

    public void setPadInfo(String padInfo) {
        this.padInfo = padInfo;
    }

    public String getPadUrl() {
        return padUrl;
    }

    public void setPadUrl(String padUrl) {
        this.padUrl = padUrl;
    }

    public String getPhoneUrlApk() {
        return phoneUrlApk;
    }

    public void setPhoneUrlApk(String phoneUrlApk) {
        this.phoneUrlApk = phoneUrlApk;
    }

    public String getPhoneDate() {
        return phoneDate;
    }

    public void setPhoneDate(String phoneDate) {
        this.phoneDate = phoneDate;
    }

    public String getPadUrlApk() {
        return padUrlApk;
    }

    public void setPadUrlApk(String padUrlApk) {
        this.padUrlApk = padUrlApk;
    }

    public String getPadDate() {
        return padDate;
    }

    public void setPadDate(String padDate) {
        this.padDate = padDate;
    }

    public String getPcUrl() {
        return pcUrl;
    }

    public void setPcUrl(String pcUrl) {
        this.pcUrl = pcUrl;
    }

    public int getPhoneLic() {
        return phoneLic;
    }

    public void setPhoneLic(int phoneLic) {
        this.phoneLic = phoneLic;
    }

    public int getPadLic() {
        return padLic;
    }

    public void setPadLic(int padLic) {
        this.padLic = padLic;
    }

    public String getPhoneTips() {
        return phoneTips;
    }

    public void setPhoneTips(String phoneTips) {
        this.phoneTips = phoneTips;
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

    public String getCompanyQR() {
        return companyQR;
    }

    public void setCompanyQR(String companyQR) {
        this.companyQR = companyQR;
    }

    public String getCompanyVP() {
        return companyVP;
    }

    public void setCompanyVP(String companyVP) {
        this.companyVP = companyVP;
    }

    @Override
    public String toString() {
        // Lists the fields in a fixed order: all phone fields, then pad fields, then pcUrl, then
        // the company fields. Any field never set prints as null.
        return "ResLastVersion{" +
                "phoneCode=" + phoneCode +
                ", phoneForce=" + phoneForce +
                ", phoneVersion='" + phoneVersion + '\'' +
                ", phoneInfo='" + phoneInfo + '\'' +
                ", phoneUrl='" + phoneUrl + '\'' +
                ", phoneUrlApk='" + phoneUrlApk + '\'' +
                ", phoneDate='" + phoneDate + '\'' +
                ", phoneTips='" + phoneTips + '\'' +
                ", phoneLic=" + phoneLic +
                ", padCode=" + padCode +
                ", padVersion='" + padVersion + '\'' +
                ", padInfo='" + padInfo + '\'' +
                ", padUrl='" + padUrl + '\'' +
                ", padUrlApk='" + padUrlApk + '\'' +
                ", padDate='" + padDate + '\'' +
                ", padLic=" + padLic +
                ", pcUrl='" + pcUrl + '\'' +
                ", companyName='" + companyName + '\'' +
                ", companyAddress='" + companyAddress + '\'' +
                ", companyEmail='" + companyEmail + '\'' +
                ", companyTel='" + companyTel + '\'' +
                ", companyQR='" + companyQR + '\'' +
                ", companyVP='" + companyVP + '\'' +
                '}';
    }
}
