/*
 * Carries the join configuration as flat fields whose names keep the nesting with underscores
 * (confInfo_, userInfo_, m_userID_). The setters fill every field, but only chair name, host key
 * and error code have getters; the rest can be read only through toString. An unset String shows
 * as null and an unset number as 0 there.
 */
package com.prirozo.conference.domain;

/**
 * 入会配置(joinConf 返回的 ps 参数)
 */
public class ConfigBean {

	/**
	 * Each confInfo_ field describes the conference and stays null or 0 until its setter runs.
	 */
	private String confInfo_m_chairName;
	private String confInfo_m_clusterID;
	private String confInfo_m_confArea;
	private int confInfo_m_confFlag;
	private String confInfo_m_confName;
	private String confInfo_m_confPassword;
	private int confInfo_m_confSiteID;
	/**
	 * durationTime and startTime are long, while the other numeric confInfo_ fields are int, so
	 * values outside the int range fit only here.
	 */
	private long confInfo_m_durationTime;
	private String confInfo_m_hostKey;
	private int confInfo_m_numberAttendee;
	private int confInfo_m_serviceType;
	private long confInfo_m_startTime;
	private String confInfo_m_token;
	private String controllers;
	private String courseNum;
	/**
	 * errorCode is a String rather than a number, so callers compare it as text, and a missing
	 * code reads as null rather than 0.
	 */
	private String errorCode;
	private String errorMessage;
	private int m_IntergrateValue;
	private String m_confID;
	/**
	 * The user id arrives as two ints, a domain part and a user part, each set by its own setter.
	 */
	private int m_userID_dwDomainID;
	private int m_userID_dwUserID;
	private String m_webExtendData;
	/**
	 * userInfo_m_dwPrivilege is a long, while userInfo_m_dwRole is kept as a String.
	 */
	private long userInfo_m_dwPrivilege;
	private String userInfo_m_dwRole;
	private String userInfo_m_keyWord;
	private int userInfo_m_securityFlag;
	private String userInfo_m_userArea;
	private String userName;

	/**
	 * Each setter only stores the value, without checking or converting it.
	 */
	public void setConfInfo_m_chairName(String confInfo_m_chairName) {
		this.confInfo_m_chairName = confInfo_m_chairName;
	}

	public void setConfInfo_m_clusterID(String confInfo_m_clusterID) {
		this.confInfo_m_clusterID = confInfo_m_clusterID;
	}

	public void setConfInfo_m_confArea(String confInfo_m_confArea) {
		this.confInfo_m_confArea = confInfo_m_confArea;
	}

	public void setConfInfo_m_confFlag(int confInfo_m_confFlag) {
		this.confInfo_m_confFlag = confInfo_m_confFlag;
	}

	public void setConfInfo_m_confName(String confInfo_m_confName) {
		this.confInfo_m_confName = confInfo_m_confName;
	}

	public void setConfInfo_m_confPassword(String confInfo_m_confPassword) {
		this.confInfo_m_confPassword = confInfo_m_confPassword;
	}

	public void setConfInfo_m_confSiteID(int confInfo_m_confSiteID) {
		this.confInfo_m_confSiteID = confInfo_m_confSiteID;
	}

	public void setConfInfo_m_durationTime(long confInfo_m_durationTime) {
		this.confInfo_m_durationTime = confInfo_m_durationTime;
	}

	public void setConfInfo_m_hostKey(String confInfo_m_hostKey) {
		this.confInfo_m_hostKey = confInfo_m_hostKey;
	}

	public void setConfInfo_m_numberAttendee(int confInfo_m_numberAttendee) {
		this.confInfo_m_numberAttendee = confInfo_m_numberAttendee;
	}

	public void setConfInfo_m_serviceType(int confInfo_m_serviceType) {
		this.confInfo_m_serviceType = confInfo_m_serviceType;
	}

	public void setConfInfo_m_startTime(long confInfo_m_startTime) {
		this.confInfo_m_startTime = confInfo_m_startTime;
	}

	public void setConfInfo_m_token(String confInfo_m_token) {
		this.confInfo_m_token = confInfo_m_token;
	}

	public void setControllers(String controllers) {
		this.controllers = controllers;
	}

	public void setCourseNum(String courseNum) {
		this.courseNum = courseNum;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public void setM_IntergrateValue(int m_IntergrateValue) {
		this.m_IntergrateValue = m_IntergrateValue;
	}

	public void setM_confID(String m_confID) {
		this.m_confID = m_confID;
	}

	public void setM_userID_dwDomainID(int m_userID_dwDomainID) {
		this.m_userID_dwDomainID = m_userID_dwDomainID;
	}

	public void setM_userID_dwUserID(int m_userID_dwUserID) {
		this.m_userID_dwUserID = m_userID_dwUserID;
	}

	public void setM_webExtendData(String m_webExtendData) {
		this.m_webExtendData = m_webExtendData;
	}

	public void setUserInfo_m_dwPrivilege(long userInfo_m_dwPrivilege) {
		this.userInfo_m_dwPrivilege = userInfo_m_dwPrivilege;
	}

	public void setUserInfo_m_dwRole(String userInfo_m_dwRole) {
		this.userInfo_m_dwRole = userInfo_m_dwRole;
	}

	public void setUserInfo_m_keyWord(String userInfo_m_keyWord) {
		this.userInfo_m_keyWord = userInfo_m_keyWord;
	}

	public void setUserInfo_m_securityFlag(int userInfo_m_securityFlag) {
		this.userInfo_m_securityFlag = userInfo_m_securityFlag;
	}

	public void setUserInfo_m_userArea(String userInfo_m_userArea) {
		this.userInfo_m_userArea = userInfo_m_userArea;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * One of only three getters; the other fields are private with no getter, so outside code sees
	 * them only in toString.
	 */
	public String getConfInfo_m_chairName() {
		return confInfo_m_chairName;
	}

	public String getConfInfo_m_hostKey() {
		return confInfo_m_hostKey;
	}

	/**
	 * Returns null when no error code was set, which callers must tell apart from an empty string.
	 */
	public String getErrorCode() {
		return errorCode;
	}

	/**
	 * Prints all 28 fields in declaration order as unquoted name=value pairs, so a String value
	 * containing ", " cannot be told apart from the start of the next pair.
	 */
	@Override
	public String toString() {
		return "ConfigBean{" +
				"confInfo_m_chairName=" + confInfo_m_chairName +
				", confInfo_m_clusterID=" + confInfo_m_clusterID +
				", confInfo_m_confArea=" + confInfo_m_confArea +
				", confInfo_m_confFlag=" + confInfo_m_confFlag +
				", confInfo_m_confName=" + confInfo_m_confName +
				", confInfo_m_confPassword=" + confInfo_m_confPassword +
				", confInfo_m_confSiteID=" + confInfo_m_confSiteID +
				", confInfo_m_durationTime=" + confInfo_m_durationTime +
				", confInfo_m_hostKey=" + confInfo_m_hostKey +
				", confInfo_m_numberAttendee=" + confInfo_m_numberAttendee +
				", confInfo_m_serviceType=" + confInfo_m_serviceType +
				", confInfo_m_startTime=" + confInfo_m_startTime +
				", confInfo_m_token=" + confInfo_m_token +
				", controllers=" + controllers +
				", courseNum=" + courseNum +
				", errorCode=" + errorCode +
				", errorMessage=" + errorMessage +
				", m_IntergrateValue=" + m_IntergrateValue +
				", m_confID=" + m_confID +
				", m_userID_dwDomainID=" + m_userID_dwDomainID +
				", m_userID_dwUserID=" + m_userID_dwUserID +
				", m_webExtendData=" + m_webExtendData +
				", userInfo_m_dwPrivilege=" + userInfo_m_dwPrivilege +
				", userInfo_m_dwRole=" + userInfo_m_dwRole +
				", userInfo_m_keyWord=" + userInfo_m_keyWord +
				", userInfo_m_securityFlag=" + userInfo_m_securityFlag +
				", userInfo_m_userArea=" + userInfo_m_userArea +
				", userName=" + userName +
				"}";
	}
}
