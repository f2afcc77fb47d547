/*
 * Holds one organization member's id, login name, real name, email, phone, extension and level,
 * all as Strings. Only setters are declared, so this class itself offers no way to read the values
 * back.
 */
package com.prirozo.conference.domain;

/**
 * 组织机构成员
 */
public class OrgUserBean {

	private String userId;
	private String userName;
	private String userRealname;
	private String userEmail;
	private String phone;
	private String extension;
	private String userLevel;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserRealname(String userRealname) {
		this.userRealname = userRealname;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public void setUserLevel(String userLevel) {
		this.userLevel = userLevel;
	}
}
