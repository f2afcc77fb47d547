/*
 * An invitee fixed at construction: uid, name and email come only through the constructor and have
 * getters but no setters.
 */
package com.prirozo.conference.domain;

/**
 * 被邀请人
 */
public class InviteeBean {

	private int uid;
	private String name;
	private String email;

	public InviteeBean(int uid, String name, String email) {
		this.uid = uid;
		this.name = name;
		this.email = email;
	}

	public int getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}

	public String getEmail() {
		return email;
	}
}
