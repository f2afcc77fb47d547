/*
 * Holds one conference participant: account and display names, role, audio and video device and
 * on/off flags, video channels, pointer colour, chat messages and a sort key. It is also its own
 * Comparator for ordering a participant list: role 6 first, then roles 1 and 2, then the local
 * user, then by sortLetters, with "@" before letters and "#" last. The message and channel lists
 * are handed out directly and changed in place by the add and remove methods.
 */
package com.prirozo.conference.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class UserBean implements Serializable, Comparator<UserBean> {
	private static final long serialVersionUID = 1L;
	private int uid;
	private String username = "";
	private String password = "";
	private String nickname = "";// 昵称
	private String realname = "";// 真实姓名
	private int role; // 会议中使用
	/**
	 * Microphone presence defaults to true, while camera presence defaults to false.
	 */
	private boolean isHaveMic = true; // 是否有麦克风
	private boolean audioOpen = false; // 音频开启标识
	private boolean isHaveVideo = false; // 是否有摄像头
	private boolean videoOpen = false;// 视频开启标识
	private boolean isShareVideo = false; // 是否开启了视频共享
	private String createConfRole = "";
	private int pointerColor = -1; // 用户使用白板的点，默认白色
	/**
	 * Stays -1 until setChannelId is called; it is separate from the channelIds list, which
	 * addChannel and removeChannel maintain.
	 */
	private int channelId = -1;
	private List<Integer> channelIds = new ArrayList<Integer>();
	private List<MessageBean> messages = new ArrayList<MessageBean>();
	private int device;
	/**
	 * The default "#" key is the one compare places after all others.
	 */
	private String sortLetters = "#"; // 显示数据拼音的首字母
	private boolean isMe = false;// 是否是我
	private boolean isReadedMsg = true;


	public boolean isShareVideo() {
		return isShareVideo;
	}

	public void setShareVideo(boolean isShareVideo) {
		this.isShareVideo = isShareVideo;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public boolean isHaveMic() {
		return isHaveMic;
	}

	public void setHaveMic(boolean isHaveMic) {
		this.isHaveMic = isHaveMic;
	}

	public String getUsername() {
		// A null username reads back as ""; the other string getters return whatever is stored,
		// null included.
		return username == null ? "" : username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public List<MessageBean> getMessages() {
		return messages;
	}

	public void setMessages(List<MessageBean> messages) {
		this.messages = messages;
	}

	public void addMessage(MessageBean bean) {
		this.messages.add(bean);
	}

	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public int getDevice() {
		return device;
	}

	public void setDevice(int device) {
		this.device = device;
	}

	public boolean isAudioOpen() {
		return audioOpen;
	}

	public void setAudioOpen(boolean isAudioOn) {
		this.audioOpen = isAudioOn;
	}

	public boolean isVideoOpen() {
		return videoOpen;
	}

	public void setVideoOpen(boolean isVideoOn) {
		this.videoOpen = isVideoOn;
	}

	public void setReadedMsg(boolean isReadedMsg) {
		this.isReadedMsg = isReadedMsg;
	}

	public boolean isReadedMsg() {
		return isReadedMsg;
	}

	public int getPointerColor() {
		return pointerColor;
	}

	public void setPointerColor(int pointerColor) {
		this.pointerColor = pointerColor;
	}

	public List<Integer> getChannelIds() {
		return channelIds;
	}

	public void setChannelIds(List<Integer> channelIds) {
		this.channelIds = channelIds;
	}

	public void addChannel(int channelId) {
		this.channelIds.add(channelId);
	}

	public void removeChannel(int channelId) {
		for (int i = 0; i < channelIds.size(); i++) {
			// The Integer from get is unboxed against the int argument, so entries compare by
			// numeric value.
			if (channelIds.get(i) == channelId) {
				channelIds.remove(i);
				i--;
			}
		}
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public boolean isMe() {
		return isMe;
	}

	public void setMe(boolean isMe) {
		this.isMe = isMe;
	}

	// 角色6、1、2依次排在前面，其次是自己，最后按首字母排序
	@Override
	public int compare(UserBean o1, UserBean o2) {
		// Each check decides as soon as exactly one side matches, testing o1 first: role 6 against role
		// 1 gives -1, and role 1 against role 6 gives 1.
		if (o1.getRole() == 6 && o2.getRole() != 6) {
			return -1;
		}

		if (o2.getRole() == 6 && o1.getRole() != 6) {
			return 1;
		}

		if (o1.getRole() == 1 && o2.getRole() != 1) {
			return -1;
		}

		if (o2.getRole() == 1 && o1.getRole() != 1) {
			return 1;
		}

		if (o1.getRole() == 2 && o2.getRole() != 2) {
			return -1;
		}

		if (o2.getRole() == 2 && o1.getRole() != 2) {
			return 1;
		}

		// Reached only when neither user has role 6, 1 or 2, or both have the same one of them.
		if (o1.isMe()) {
			return -1;
		}

		if (o2.isMe()) {
			return 1;
		}

		// "@" goes first and "#" last. For example, "@" against "B" gives -1, "#" against "B"
		// gives 1, and "B" against "C" falls through to compareTo and gives -1.
		if (o1.getSortLetters().equals(o2.getSortLetters())) {
			return 0;
		} else if (o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#")) {
			return -1;
		} else if (o1.getSortLetters().equals("#")
				|| o2.getSortLetters().equals("@")) {
			return 1;
		} else {
			// Plain String.compareTo, ordering by char value, so case matters.
			return o1.getSortLetters().compareTo(o2.getSortLetters());
		}

	}

	public boolean isHaveVideo() {
		return isHaveVideo;
	}

	public void setHaveVideo(boolean isHaveVideo) {
		this.isHaveVideo = isHaveVideo;
	}

	public String getCreateConfRole() {
		return createConfRole;
	}

	public void setCreateConfRole(String createConfRole) {
		this.createConfRole = createConfRole;
	}

	public int getChannelId() {
		return channelId;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

}
