/*
 * Holds the conference, user and user-id values that one response carries, each as a plain field
 * with its own getter and setter. Only two members do more than store a value. setUserName writes
 * one name into two fields, and getUserInfo_m_ImUserId turns the numeric user id into text. The
 * status code and message go up to the ResBean constructor, while errorCode and errorMessage are
 * separate strings kept here. toString prints every field except confInfo_m_shortJoinUrl,
 * confInfo_m_chairDisplayName and paraResponse.
 */
package com.prirozo.conference.http.bean;

/**
 * Every field starts at its Java default: null for strings, 0 for numbers. The exceptions are
 * errorMessage and errorCode, which start as empty strings.
 */
public class ResConfParameter extends ResBean {

    private String confInfo_m_confName;//会议名称
    private String confInfo_m_confPassword;//会议密码
    private String confInfo_m_hostKey;//主持人密码
    private String confInfo_m_clusterID;//集群ID
    private String confInfo_m_token;//主持人token
    private String confInfo_m_chairName;
    private int confInfo_m_confFlag;//会议类型
    private int confInfo_m_numberAttendee;//参加会议最大人数
    /**
     * This and the duration are stored and returned unchanged, so their unit is whatever the
     * caller put in.
     */
    private long confInfo_m_startTime;//会议开始时间
    private long confInfo_m_durationTime;//持续时间
    private int confInfo_m_serviceType;//服务类型
    private String confInfo_m_confArea;//会议区域
    private int confInfo_m_confSiteID;//站点id
    private String confInfo_m_shortJoinUrl;//短号加入的URL
    // 用户/会议室信息
    private String confInfo_m_chairDisplayName;
    /**
     * Read and written only through getUserInfo_m_securityFlag and setUserInfo_m_securityFlag, and
     * toString prints it.
     */
    private int userInfo_m_securityFlag;//安全类型
    private String userInfo_m_keyWord;
    private String userInfo_m_dwRole;
    private long userInfo_m_dwPrivilege;
    /**
     * No setter of its own, so it stays null until setUserName runs.
     */
    private String userInfo_m_btUserName;//由setUserName同步设置
    private String userInfo_m_userArea;
    /**
     * The explicit 0 here and on the next field equals the int default, so an unset status and
     * reserved value both read back as 0.
     */
    private int userInfo_m_dwStatus = 0;
    private int userInfo_m_dwReserved = 0;
    // 用户ID
    private int m_userID_dwDomainID;
    /**
     * Besides its own getter, this value is the source of getUserInfo_m_ImUserId.
     */
    private long m_userID_dwUserID;
    private String controllers;//控制者ID
    private String joinFlag;
    private String courseNum;//课程号
    /**
     * Holds the same value as userInfo_m_btUserName as long as both are only changed through
     * setUserName.
     */
    private String userName;
    private String m_confID;//会议ID
    private String m_webExtendData;

    private int m_IntergrateValue;//集成类型
    public String getCourseNum() {
        return courseNum;
    }

    public void setCourseNum(String courseNum) {
        this.courseNum=courseNum;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Sets two fields in one call, so getUserName and getUserInfo_m_strUserName return the same
     * value afterward. Passing null clears both fields.
     */
    public void setUserName(String userName) {
        this.userName = userName;
        this.userInfo_m_btUserName = userName;
    }
    /**
     * Kept only for getParaResponse and setParaResponse; toString leaves it out.
     */
    private String paraResponse;//后台传过来的参数


    /**
     * Starting both error strings as empty strings means their getters return "" rather than null
     * when no setter has run.
     */
    private String errorMessage = "";
    private String errorCode = "";
    public String getM_webExtendData() {
        return m_webExtendData;
    }

    public void setM_webExtendData(String m_webExtendData) {
        this.m_webExtendData = m_webExtendData;
    }

    public String getM_confID() {
        return m_confID;
    }

    public String getConfInfo_m_clusterID() {
        return confInfo_m_clusterID;
    }

    public String getConfInfo_m_confName() {
        return confInfo_m_confName;
    }

    public String getConfInfo_m_confPassword() {
        return confInfo_m_confPassword;
    }

    public int getConfInfo_m_confFlag() {
        return confInfo_m_confFlag;
    }

    public int getConfInfo_m_numberAttendee() {
        return confInfo_m_numberAttendee;
    }

    public long getConfInfo_m_startTime() {
        return confInfo_m_startTime;
    }

    public long getConfInfo_m_durationTime() {
        return confInfo_m_durationTime;
    }

    public int getConfInfo_m_serviceType() {
        return confInfo_m_serviceType;
    }

    public String getConfInfo_m_confArea() {
        return confInfo_m_confArea;
    }

    public String getConfInfo_m_shortJoinUrl() {
        return confInfo_m_shortJoinUrl;
    }

    public int getConfInfo_m_confSiteID() {
        return confInfo_m_confSiteID;
    }

    /**
     * The getter's name differs from the field it reads, userInfo_m_btUserName. That field is
     * written only by setUserName, so this returns null until setUserName is called.
     */
    public String getUserInfo_m_strUserName() {
        return userInfo_m_btUserName;
    }

    public String getUserInfo_m_dwRole() {
        return userInfo_m_dwRole;
    }

    /**
     * Built fresh on each call by string concatenation, so it always follows the current user id.
     * For example, 12345L gives "12345". Before setM_userID_dwUserID runs it gives "0", never
     * null.
     */
    public String getUserInfo_m_ImUserId() {
        return "" + getM_userID_dwUserID();
    }

    public long getUserInfo_m_dwPrivilege() {
        return userInfo_m_dwPrivilege;
    }

    public String getUserInfo_m_userArea() {
        return userInfo_m_userArea;
    }

    public int getUserInfo_m_dwStatus() {
        return userInfo_m_dwStatus;
    }

    public int getUserInfo_m_dwReserved() {
        return userInfo_m_dwReserved;
    }

    public String getControllers() {
        return controllers;
    }

    public String getJoinFlag() {
        return joinFlag;
    }

    public int getM_userID_dwDomainID() {
        return m_userID_dwDomainID;
    }

    public long getM_userID_dwUserID() {
        return m_userID_dwUserID;
    }

    /**
     * The only constructor. Code and message go to ResBean, and every other value must be filled
     * in through the setters afterward.
     */
    public ResConfParameter(int code, String message) {
        super(code, message);
    }

    public int getUserInfo_m_securityFlag() {
        return userInfo_m_securityFlag;
    }
    public void setUserInfo_m_securityFlag(int securityFlag) {
        this.userInfo_m_securityFlag = securityFlag;
    }
    public String getUserInfo_m_keyWord() {
        return userInfo_m_keyWord;
    }
    public void setUserInfo_m_keyWord(String keyWord) {
        this.userInfo_m_keyWord = keyWord;
    }

    public void setM_userID_dwDomainID(int m_userID_dwDomainID) {
        this.m_userID_dwDomainID = m_userID_dwDomainID;
    }

    /**
     * Setting this also changes what getUserInfo_m_ImUserId returns, since that method reads this
     * field on every call.
     */
    public void setM_userID_dwUserID(long m_userID_dwUserID) {
        this.m_userID_dwUserID = m_userID_dwUserID;
    }

    /**
     * toString prints this field first, so it leads every logged form of the object.
     */
    public void setM_confID(String m_confID) {
        this.m_confID = m_confID;
    }

    public void setConfInfo_m_clusterID(String confInfo_m_clusterID) {
        this.confInfo_m_clusterID = confInfo_m_clusterID;
    }

    public void setConfInfo_m_confName(String confInfo_m_confName) {
        this.confInfo_m_confName = confInfo_m_confName;
    }

    public void setConfInfo_m_confPassword(String confInfo_m_confPassword) {
        this.confInfo_m_confPassword = confInfo_m_confPassword;
    }

    public void setConfInfo_m_confFlag(int confInfo_m_confFlag) {
        this.confInfo_m_confFlag = confInfo_m_confFlag;
    }

    public void setConfInfo_m_numberAttendee(int confInfo_m_numberAttendee) {
        this.confInfo_m_numberAttendee = confInfo_m_numberAttendee;
    }

    public void setConfInfo_m_startTime(long confInfo_m_startTime) {
        this.confInfo_m_startTime = confInfo_m_startTime;
    }

    public void setConfInfo_m_durationTime(long confInfo_m_durationTime) {
        this.confInfo_m_durationTime = confInfo_m_durationTime;
    }

    public void setConfInfo_m_serviceType(int confInfo_m_serviceType) {
        this.confInfo_m_serviceType = confInfo_m_serviceType;
    }

    public void setConfInfo_m_confArea(String confInfo_m_confArea) {
        this.confInfo_m_confArea = confInfo_m_confArea;
    }

    public void setConfInfo_m_shortJoinUrl(String confInfo_m_shortJoinUrl) {
        this.confInfo_m_shortJoinUrl = confInfo_m_shortJoinUrl;
    }

    public void setConfInfo_m_confSiteID(int confInfo_m_confSiteID) {
        this.confInfo_m_confSiteID = confInfo_m_confSiteID;
    }

    public void setUserInfo_m_dwRole(String userInfo_m_dwRole) {
        this.userInfo_m_dwRole = userInfo_m_dwRole;
    }

    public void setUserInfo_m_dwPrivilege(long userInfo_m_dwPrivilege) {
        this.userInfo_m_dwPrivilege = userInfo_m_dwPrivilege;
    }

    public void setUserInfo_m_userArea(String userInfo_m_userArea) {
        this.userInfo_m_userArea = userInfo_m_userArea;
    }

    public void setUserInfo_m_dwStatus(int userInfo_m_dwStatus) {
        this.userInfo_m_dwStatus = userInfo_m_dwStatus;
    }

    public void setUserInfo_m_dwReserved(int userInfo_m_dwReserved) {
        this.userInfo_m_dwReserved = userInfo_m_dwReserved;
    }

    public void setControllers(String controllers) {
        this.controllers = controllers;
    }

    public void setJoinFlag(String joinFlag) {
        this.joinFlag = joinFlag;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
    public int getM_IntergrateValue() {
        return m_IntergrateValue;
    }
    public void setM_IntergrateValue(int intergrateValue) {
        this.m_IntergrateValue = intergrateValue;
    }

    public String getConfInfo_m_hostKey() {
        return confInfo_m_hostKey;
    }

    public void setConfInfo_m_hostKey(String confInfo_m_hostKey) {
        this.confInfo_m_hostKey = confInfo_m_hostKey;
    }

    public String getConfInfo_m_token() {
        return confInfo_m_token;
    }

    public void setConfInfo_m_token(String confInfo_m_token) {
        this.confInfo_m_token = confInfo_m_token;
    }

    public void setConfInfo_m_chairName(String confInfo_m_chairName) {
        this.confInfo_m_chairName = confInfo_m_chairName;
    }

    public String getConfInfo_m_chairName() {
        return confInfo_m_chairName;
    }

    public String getConfInfo_m_chairDisplayName() {
        return confInfo_m_chairDisplayName;
    }

    /**
     * This value is readable only through getConfInfo_m_chairDisplayName; toString does not
     * include it.
     */
    public void setConfInfo_m_chairDisplayName(String confInfo_m_chairDisplayName) {
        this.confInfo_m_chairDisplayName = confInfo_m_chairDisplayName;
    }

    public String getParaResponse() {
        return paraResponse;
    }

    public void setParaResponse(String paraResponse) {
        this.paraResponse = paraResponse;
    }

    @Override
    public String toString() {
        return "ResConfParameter{" +
                "m_confID='" + m_confID + '\'' +
                ", m_userID_dwDomainID=" + m_userID_dwDomainID +
                ", m_userID_dwUserID=" + m_userID_dwUserID +
                ", confInfo_m_clusterID='" + confInfo_m_clusterID + '\'' +
                ", confInfo_m_confName='" + confInfo_m_confName + '\'' +
                ", confInfo_m_confPassword='" + confInfo_m_confPassword + '\'' +
                ", confInfo_m_hostKey='" + confInfo_m_hostKey + '\'' +
                ", confInfo_m_token='" + confInfo_m_token + '\'' +
                ", confInfo_m_confFlag=" + confInfo_m_confFlag +
                ", confInfo_m_numberAttendee=" + confInfo_m_numberAttendee +
                ", confInfo_m_startTime=" + confInfo_m_startTime +
                ", confInfo_m_durationTime=" + confInfo_m_durationTime +
                ", confInfo_m_serviceType=" + confInfo_m_serviceType +
                ", confInfo_m_confArea='" + confInfo_m_confArea + '\'' +
                ", confInfo_m_confSiteID=" + confInfo_m_confSiteID +
                ", confInfo_m_chairName='" + confInfo_m_chairName + '\'' +
                ", userInfo_m_btUserName='" + userInfo_m_btUserName + '\'' +
                ", userName='" + userName + '\'' +
                ", userInfo_m_dwRole='" + userInfo_m_dwRole + '\'' +
                ", userInfo_m_dwPrivilege=" + userInfo_m_dwPrivilege +
                ", userInfo_m_userArea='" + userInfo_m_userArea + '\'' +
                ", userInfo_m_dwStatus=" + userInfo_m_dwStatus +
                ", userInfo_m_dwReserved=" + userInfo_m_dwReserved +
                ", controllers='" + controllers + '\'' +
                ", joinFlag='" + joinFlag + '\'' +
                ", m_webExtendData='" + m_webExtendData + '\'' +
                ", userInfo_m_securityFlag=" + userInfo_m_securityFlag +
                ", userInfo_m_keyWord='" + userInfo_m_keyWord + '\'' +
                ", courseNum='" + courseNum + '\'' +
                ", m_IntergrateValue=" + m_IntergrateValue +
                ", errorMessage='" + errorMessage + '\'' +
                ", errorCode='" + errorCode + '\'' +
                '}';
    }
}
