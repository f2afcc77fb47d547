/*
 * Holds one chat message: sender id and name, text, the time as both a Date and a String, and the
 * flags isPublic, comeMeg, readed and showTime. Every field type is serializable, so the whole
 * bean goes through Java serialization. With no serialVersionUID declared, adding or renaming a
 * field changes the computed one.
 */
package com.prirozo.conference.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * 聊天消息; uid 为 0 表示公聊
 */
public class MessageBean implements Serializable {

	private int uid;
	private String username;
	private String message;
	private Date time;
	private String date;
	private boolean isPublic;
	private boolean comeMeg;
	private boolean readed;
	private boolean showTime;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public boolean isPublic() {
		return isPublic;
	}

	public void setPublic(boolean isPublic) {
		this.isPublic = isPublic;
	}

	public boolean isComeMeg() {
		return comeMeg;
	}

	public void setComeMeg(boolean comeMeg) {
		this.comeMeg = comeMeg;
	}

	public boolean isReaded() {
		return readed;
	}

	public void setReaded(boolean readed) {
		this.readed = readed;
	}

	/**
	 * showTime has a setter but no getter, so code outside this class cannot read it back.
	 */
	public void setShowTime(boolean showTime) {
		this.showTime = showTime;
	}
}
