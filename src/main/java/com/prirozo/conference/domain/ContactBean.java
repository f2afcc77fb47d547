/*
 * Stores a phone contact, built either empty or from name, phone, email and readyDel. The
 * four-argument constructor leaves id, displayKey and pyname null. The class has setters only, so
 * no outside code reads these fields back.
 */
package com.prirozo.conference.domain;

/**
 * 手机通讯录联系人
 */
public class ContactBean {

	private String id;
	private String name;
	private String phoneNumber;
	private String email;
	private String displayKey;
	private String pyname;
	private boolean readyDel;

	public ContactBean() {
	}

	/**
	 * Through the no-argument constructor readyDel stays false and every String stays null.
	 */
	public ContactBean(String name, String phoneNumber, String email, boolean readyDel) {
		this.name = name;
		this.phoneNumber = phoneNumber;
		this.email = email;
		this.readyDel = readyDel;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setDisplayKey(String displayKey) {
		this.displayKey = displayKey;
	}

	public void setPyname(String pyname) {
		this.pyname = pyname;
	}

	public void setReadyDel(boolean readyDel) {
		this.readyDel = readyDel;
	}
}
