/*
 * Holds one attendee's display state in public fields and decodes the integer video state into
 * open and paused flags.
 */
package com.evsator.yiqiphone.activity.inconf.utils;

/**
 * 与会者类
 */
public class UserInfoUnit {

	public UserInfoUnit(int userId, String name, int role,
			boolean isOpenMicrophone, int video, boolean hasNewMsg) {
		super();
		this.userId = userId;
		this.name = name;
		this.role = role;
		this.isMicOpen = isOpenMicrophone;
		// video 0 means camera off, 1 open, and 2 or more open and paused; for example, video 2
		// sets both flags true.
		this.isCamOpen = (video > 0) ? true : false;
		this.isCamPause = (video > 1) ? true : false;
		this.hasNewMsg = hasNewMsg;
	}

	public int userId;
	public String name;
	public int role;
	public boolean isMicOpen;
	public boolean isCamOpen;
	public boolean isCamPause;
	public boolean hasNewMsg;
}
