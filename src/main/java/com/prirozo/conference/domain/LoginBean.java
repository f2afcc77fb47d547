/*
 * Adds conferenceId and type to what UserBean holds; both are plain strings, null until set.
 */
package com.prirozo.conference.domain;

/**
 * 登录信息: 用户信息加上要加入的会议
 */
public class LoginBean extends UserBean {

	private String conferenceId;
	private String type;

	public String getConferenceId() {
		return conferenceId;
	}

	public void setConferenceId(String conferenceId) {
		this.conferenceId = conferenceId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
