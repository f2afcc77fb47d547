/*
 * The company certification form: name, short code, contact phone and mail, and the local paths
 * of the chosen logo and licence images ("" when none was picked).
 */
package com.evsator.yiqiphone.bean;

public class CompanyLic {
    private String name;
    private String code;
    private String tel;
    private String mail;
    private String logoPath;
    private String licPath;

    public CompanyLic(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getLogoPath() {
        return logoPath;
    }

    public void setLogoPath(String logoPath) {
        this.logoPath = logoPath;
    }

    public String getLicPath() {
        return licPath;
    }

    public void setLicPath(String licPath) {
        this.licPath = licPath;
    }
}
