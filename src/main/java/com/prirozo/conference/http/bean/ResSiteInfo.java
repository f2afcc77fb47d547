/*
 * Site description: the site URL, id and name, the entry URL, a version code and URL, and whether
 * a live server exists. It can also hold a ResVersion. The code-and-message constructor leaves
 * everything else at its defaults. The two field constructors always pass code 0 and an empty
 * message to ResBean. toString prints every field except version.
 */
package com.prirozo.conference.http.bean;

import java.io.Serializable;

public class ResSiteInfo extends ResBean implements Serializable {

    // 站点地址
    private String siteUrl;
    // 站点id
    private String siteId;
    // 站点名称
    private String siteName;
    // 接口服务地址
    private String entryUrl;
    // 版本号
    private int versionCode = -1;
    // 版本下载地址
    private String versionUrl = "";
    // 是否有直播服务器
    private boolean hasLiveServer = false;
    // 版本信息
    private ResVersion version;

    public ResSiteInfo(int code, String message) {
        super(code, message);
    }

    /**
     * The parameter order differs from the field order: entryUrl comes second and siteId third.
     * Passing them as url, id, name, entry would store the id as the entry URL.
     */
    public ResSiteInfo(String siteUrl, String entryUrl, String siteId, String siteName, int versionCode, String versionUrl, boolean hasLiveServer) {
        super(0, "");
        this.siteUrl = siteUrl;
        this.siteId = siteId;
        this.siteName = siteName;
        this.entryUrl = entryUrl;
        this.versionCode = versionCode;
        this.versionUrl = versionUrl;
        this.hasLiveServer = hasLiveServer;
    }
    /**
     * Same as the seven-argument constructor, but versionCode stays -1 and versionUrl stays "".
     */
    public ResSiteInfo(String siteUrl, String entryUrl, String siteId, String siteName, boolean hasLiveServer) {
        super(0, "");
        this.siteUrl = siteUrl;
        this.siteId = siteId;
        this.siteName = siteName;
        this.entryUrl = entryUrl;
        this.hasLiveServer = hasLiveServer;
    }
    public String getSiteUrl() {
        return siteUrl;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getEntryUrl() {
        return entryUrl;
    }

    public void setEntryUrl(String entryUrl) {
        this.entryUrl = entryUrl;
    }

    public boolean isHasLiveServer() {
        return hasLiveServer;
    }

    public void setHasLiveServer(boolean hasLiveServer) {
        this.hasLiveServer = hasLiveServer;
    }

    public ResVersion getVersion() {
        return version;
    }

    /**
     * version is never filled by any constructor, so getVersion returns null until this is called.
     */
    public void setVersion(ResVersion version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Prints versionCode and versionUrl, which have no getters.
        return "ResSiteInfo{" +
                "siteUrl='" + siteUrl + '\'' +
                ", siteId='" + siteId + '\'' +
                ", siteName='" + siteName + '\'' +
                ", entryUrl='" + entryUrl + '\'' +
                ", versionCode=" + versionCode +
                ", versionUrl='" + versionUrl + '\'' +
                ", hasLiveServer=" + hasLiveServer +
                '}';
    }
}
