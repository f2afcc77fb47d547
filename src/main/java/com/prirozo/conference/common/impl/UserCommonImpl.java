/*
 * Keeps the local roster of conference participants, the current user's role and privilege flags,
 * and the chat messages grouped by peer. Roster and role events change the shared users list under
 * its own lock, then checkMaster recomputes the master flag and the real user count, and the
 * inherited handler is notified last. Privilege changes are stored here and forwarded to the
 * document, audio, video and file components taken from CommonFactory. Chat messages are kept per
 * uid in messageMap, with key 0 for public chat. After construction, initUsers or cleanUserList,
 * the users list starts with a synthetic "ALL" entry of uid 0.
 */
package com.prirozo.conference.common.impl;

import android.os.Message;

import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.confctrl.ConfCtrlService;
import com.prirozo.conference.confctrl.UserCommon;
import com.prirozo.conference.domain.MessageBean;
import com.prirozo.conference.domain.UserBean;
import com.prirozo.conference.log.YiQiLogger;
import com.prirozo.conference.util.CharacterParser;
import com.prirozo.conference.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class UserCommonImpl extends BaseCommon implements UserCommon {

	/**
	 * Set by addUser when a roster entry's uid equals getOwnID(). It is null after construction,
	 * while initUsers replaces it with an empty UserBean.
	 */
	private UserBean self;

	private CommonFactory commonFactory;

	/**
	 * True only while self has role 1; written by addUser and modifyUserRole.
	 */
	private boolean isHost = false;
	/**
	 * Recomputed by checkMaster: true for role 2, or for role 1 when no one in the roster has role
	 * 2.
	 */
	private boolean isMaster = false;

	/**
	 * Counted in checkMaster, leaving out uid 0 and users whose device is 262144 or 4194304.
	 */
	private int realUserNum = 0;

	/**
	 * Written only through the onEnable* helpers. onUpdateUserPriviledge forces them true while
	 * self has role 1, and cleanUserList resets only the two chat flags.
	 */
	private boolean isPublicChatPriviledge = false;
	private boolean isPrivateChatPriviledge = false;
	private boolean isAnnotatinoPriviledge = false;
	private boolean isAudioPriviledge = false;
	private boolean isDocSharePriviledge = false;
	private boolean isVideoPreviewPriviledge = false;
	private boolean isFileUpPriviledge = false;
	private boolean isFileDownPriviledge = false;

	/** key: uid */
	private Map<Integer, ArrayList<MessageBean>> messageMap = null;
	/**
	 * Read and written only by the deprecated chatting accessors below.
	 */
	private Integer currentUserId = 0;

	private int messageCount = 0;

	/**
	 * The roster list, which is also the lock that every read and write of it synchronizes on.
	 */
	private List<UserBean> users;

	/**
	 * Role maps keyed 1 host, 2 speaker, 3 self and 0 others, matching the role branches in
	 * modifyForMaps; getUserCount sums their sizes.
	 */
	private Map<Integer, Map<Integer, UserBean>> allUserMap;
	private Map<Integer, UserBean> hostMap;
	private Map<Integer, UserBean> speakerMap;
	private Map<Integer, UserBean> selfMap;
	private Map<Integer, UserBean> othersMap;

	public UserCommonImpl() {
		commonFactory = CommonFactory.getInstance();
		isHost = false;
		isMaster = false;
		isPublicChatPriviledge = false;
		isPrivateChatPriviledge = false;
		isAnnotatinoPriviledge = false;
		isAudioPriviledge = false;
		isDocSharePriviledge = false;
		isVideoPreviewPriviledge = false;
		isFileUpPriviledge = false;
		isFileDownPriviledge = false;
		realUserNum = 0;

		users = new ArrayList<UserBean>();
		messageMap = new HashMap<Integer, ArrayList<MessageBean>>();

		allUserMap = new HashMap<Integer, Map<Integer, UserBean>>();
		hostMap = new HashMap<Integer, UserBean>();
		speakerMap = new HashMap<Integer, UserBean>();
		selfMap = new HashMap<Integer, UserBean>();
		othersMap = new HashMap<Integer, UserBean>();

		// The "ALL" entry is added before any roster event arrives, so it is always the list's
		// first element.
		addUserAll();

		allUserMap.put(ROLE_HOST, hostMap);
		allUserMap.put(ROLE_SPEAKER, speakerMap);
		allUserMap.put(ROLE_SELF, selfMap);
		allUserMap.put(ROLE_OTHERS, othersMap);
	}

	/**
	 * Rebuilds the roster and role maps but leaves messageMap and the privilege flags alone.
	 * Unlike the constructor it sets self to an empty bean, so checkMaster then goes by that
	 * bean's role instead of treating self as null.
	 */
	@Override
	public void initUsers() {
		users = new ArrayList<>();
		realUserNum = 0;

		allUserMap = new HashMap<Integer, Map<Integer, UserBean>>();
		hostMap = new HashMap<Integer, UserBean>();
		speakerMap = new HashMap<Integer, UserBean>();
		selfMap = new HashMap<Integer, UserBean>();
		othersMap = new HashMap<Integer, UserBean>();

		addUserAll();

		self = new UserBean();

		allUserMap.put(ROLE_HOST, hostMap);
		allUserMap.put(ROLE_SPEAKER, speakerMap);
		allUserMap.put(ROLE_SELF, selfMap);
		allUserMap.put(ROLE_OTHERS, othersMap);
	}

	@Override
	public void onRosterInfoUpdate(UserBean user, int action) {
		// Action 0 adds, 1 removes and any other value modifies. The same action is then sent as
		// the handler message's what, with the user as obj.
		if (action == ACTION_USER_ADD)
			addUser(user);
		else if (action == ACTION_USER_REMOVE)
			removeUser(user);
		else
			modifyUser(user);

		// Runs after the roster change so that isMaster and realUserNum match the new roster
		// before the UI is notified.
		checkMaster();

		if (handler != null) {
			Message msg = handler.obtainMessage(action, user);
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onChangeUserRole(int userId, int type) {
		modifyUserRole(userId, type);

		checkMaster();

		if (handler != null) {
			// userId is boxed into an Integer and sent as the message obj.
			Message msg = handler.obtainMessage(ROLEUPDATE, userId);
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onUpdateUserPriviledge(int type, boolean priviledge) {
		// A host (role 1) gets every privilege whatever value is passed; for example type 3 with
		// false still calls onEnableMicrophone(true). Types 7, 8 and unlisted values match no case
		// and are ignored.
		if (getSelf().getRole() == ROLE_HOST) {
			priviledge = true;
		}
		switch (type) {
		case PUBLIC_CHAT_PRIVILIGE:
			onEnablePublicChat(priviledge);
			break;
		case PRIVATE_CHAT_PRIVILIGE:
			onEnablePrivateChat(priviledge);
			break;
		case AUDIO_PRIVILIGE:
			onEnableMicrophone(priviledge);
			break;
		case VIDEO_PRIVILIGE:
			onEnableCamera(priviledge);
			break;
		case ANNOTATION_PRIVILIGE:
			onEnableAnnotation(priviledge);
			break;
		case DOCSHARE_PRIVILIGE:
			onEnableShareDoc(priviledge);
			break;
		case FILEUP_PRIVILIGE:
			onEnableFileUp(priviledge);
			break;
		case FILEDOWN_PRIVILIGE:
			onEnableFileDown(priviledge);
			break;
		}
	}

	@Override
	public void onChangeAudioDev(int userId, boolean active) {
		UserBean user = getUser(userId);
		if (user == null) {
			return;
		}

		// Losing the device also closes audio, so a user never shows open audio without a mic.
		if (active) {
			user.setHaveMic(true);
		} else {
			user.setHaveMic(false);
			user.setAudioOpen(false);
		}

		if (handler != null)
			handler.sendEmptyMessage(ACTION_USER_MODIFY);
	}

	@Override
	public void onChangeAudioState(int userId, boolean open) {
		UserBean user = getUser(userId);
		if (user == null) {
			return;
		}

		// An open request is honoured only if the user already has a mic; otherwise audio stays
		// closed.
		if (user.isHaveMic()) {
			user.setAudioOpen(open);
		} else {
			user.setAudioOpen(false);
		}

		if (handler != null)
			handler.sendEmptyMessage(ACTION_USER_MODIFY);
	}

	@Override
	public void onChangeAudioState(int userId, boolean haveMic, boolean audioOpen) {
		UserBean user = getUser(userId);
		if (user == null) {
			return;
		}

		// Unlike the two-argument form, both values are taken as given, with no check between
		// them, and the user goes out as the message obj.
		user.setHaveMic(haveMic);
		user.setAudioOpen(audioOpen);

		if (handler != null)
			handler.sendMessage(handler.obtainMessage(ACTION_USER_MODIFY, user));
	}

	@Override
	public void onChangeVideoDev(int userId, boolean active) {
		UserBean user = getUser(userId);
		if (user == null) {
			return;
		}

		// Losing the camera also closes video, the same way as the audio device handler above.
		if (active) {
			user.setHaveVideo(true);
		} else {
			user.setHaveVideo(false);
			user.setVideoOpen(false);
		}

		if (handler != null)
			handler.sendEmptyMessage(ACTION_USER_MODIFY);
	}

	@Override
	public void onChangeVideoState(int userId, boolean open) {
		UserBean user = getUser(userId);
		if (user == null) {
			return;
		}

		if (user.isHaveVideo()) {
			user.setVideoOpen(open);
		} else {
			user.setVideoOpen(false);
		}

		if (handler != null)
			handler.sendEmptyMessage(ACTION_USER_MODIFY);
	}

	@Override
	public int getOwnID() {
		// Asks ConfCtrlService each time, so the id is never cached here.
		return ConfCtrlService.getInstance().getSelfID();
	}

	@Override
	public boolean isMaster() {
		return isMaster;
	}

	@Override
	public boolean isHost() {
		return isHost;
	}

	@Override
	public void kickUser(int userId) {
		// This and the role and name setters below only send a request through ConfCtrlService;
		// none of them changes the local roster.
		ConfCtrlService.getInstance().kickUser(userId);
	}

	@Override
	public void setUser2Host(final int userId) {
		ConfCtrlService.getInstance().userRole2Host(userId);
	}

	@Override
	public void setUser2Assistant(int userId) {
		ConfCtrlService.getInstance().userRole2Assistant(userId);
	}

	@Override
	public void setUser2Presentor(int userId) {
		ConfCtrlService.getInstance().userRole2Presentor(userId);
	}

	@Override
	public void setUser2Attendee(int userId) {
		ConfCtrlService.getInstance().userRole2Attendee(userId);
	}

	@Override
	public void setUserPriviledge(int userId, int priviledge) {
		ConfCtrlService.getInstance().setUserPriviledge(userId, priviledge);
	}

	@Override
	public void setUserName(int userId, String name) {
		ConfCtrlService.getInstance().setUserName(userId, name);
	}

	@Override
	public boolean getPublicChatPriviledge() {
		return isPublicChatPriviledge;
	}

	@Override
	public boolean getPrivateChatPriviledge() {
		return isPrivateChatPriviledge;
	}

	@Override
	public boolean getAnnotatinoPriviledge() {
		return isAnnotatinoPriviledge;
	}

	@Override
	public boolean getAudioPriviledge() {
		return isAudioPriviledge;
	}

	@Override
	public boolean getDocSharePriviledge() {
		return isDocSharePriviledge;
	}

	@Override
	public boolean getVideoPreviewPriviledge() {
		return isVideoPreviewPriviledge;
	}

	@Override
	public boolean getFileUpPriviledge() {
		return isFileUpPriviledge;
	}

	@Override
	public boolean getFileDownPriviledge() {
		return isFileDownPriviledge;
	}

	@Override
	public UserBean getUser(int uid) {
		// Uid 0 returns a new "All" bean, not the "ALL" entry in the list, so changes made to it
		// are not kept; getUser4Phone returns the stored entry instead.
		if (uid == 0) {
			UserBean user = new UserBean();
			user.setUsername("All");
			user.setUid(0);
			return user;
		}
		synchronized (users) {
			for (UserBean user : users) {
				if (user.getUid() == uid) {
					return user;
				}
			}
		}
		return null;
	}

	@Override
	public List<UserBean> getUsersList() {
		// Returns a new list, so callers can iterate it without the lock, but the UserBean objects
		// are still shared. It filters only by device, not by uid.
		List<UserBean> listUseres = new ArrayList<>();
		synchronized (users) {
			for (UserBean user : users) {
				// skip users of special device types
				if (user.getDevice() != DEVICE_HIDEATTENDEE && user.getDevice() != DEVICE_CLOUDRECORD) {
					listUseres.add(user);
				}
			}
		}
		return listUseres;
	}

	private void addUser(UserBean user) {
		int uid = getOwnID();
		// Marks and stores self, and sets isHost from the role it arrives with.
		if (user.getUid() == uid) {
			user.setMe(true);
			self = user;
			if (self.getRole() == ROLE_HOST) {
				isHost = true;
			} else {
				isHost = false;
			}
		}
		// The sort letter is the first pinyin character in upper case if it is A–Z, else "#". For
		// example, pinyin "zhang" gives "Z", while "3abc" or an empty spelling gives "#".
		String pinyin = CharacterParser.getInstance().getPinYinSpelling(user.getUsername());
		if (pinyin.length() < 1) {
			user.setSortLetters("#");
		} else {
			String sortString = pinyin.substring(0, 1).toUpperCase();
			if (sortString.matches("[A-Z]")) {
				user.setSortLetters(sortString);
			} else {
				user.setSortLetters("#");
			}
		}
		// There is no duplicate check, so adding a uid twice gives two entries.
		synchronized (users) {
			users.add(user);
		}
	}

	private void removeUser(UserBean user) {
		synchronized (users) {
			Iterator<UserBean> it = users.iterator();
			while (it.hasNext()) {
				// Only the first entry with a matching uid is removed.
				if (it.next().getUid() == user.getUid()) {
					it.remove();
					break;
				}
			}
		}
	}

	/**
	 * Copies the name and role onto every stored entry with the same uid. isHost and self are not
	 * updated here.
	 */
	private void modifyUser(UserBean user) {
		synchronized (users) {
			for (UserBean u : users) {
				if (u.getUid() == user.getUid()) {
					u.setUsername(user.getUsername());
					u.setRole(user.getRole());

					String pinyin = CharacterParser.getInstance().getPinYinSpelling(user.getUsername());
					if (pinyin.length() < 1) {
						u.setSortLetters("#");
					} else {
						String sortString = pinyin.substring(0, 1).toUpperCase();
						if (sortString.matches("[A-Z]")) {
							u.setSortLetters(sortString);
						} else {
							u.setSortLetters("#");
						}
					}
				}
			}
		}
	}

	private void modifyUserRole(int userId, int type) {
		UserBean user = getUser(userId);
		if (user == null) {
			return;
		}

		user.setRole(type);

		// Only a role change of the current user touches the privilege flags.
		if (self == null) {
			return;
		}
		if (userId != self.getUid()) {
			return;
		}
		// 更新权限
		if (type == ROLE_HOST) {
			isHost = true;

			onUpdateUserPriviledge(DOCSHARE_PRIVILIGE, true);
			onUpdateUserPriviledge(ANNOTATION_PRIVILIGE, true);
			onUpdateUserPriviledge(PUBLIC_CHAT_PRIVILIGE, true);
			onUpdateUserPriviledge(PRIVATE_CHAT_PRIVILIGE, true);
			onUpdateUserPriviledge(AUDIO_PRIVILIGE, true);

		} else if (type == ROLE_SPEAKER) {
			// 主讲人角色
			isHost = false;

			onUpdateUserPriviledge(DOCSHARE_PRIVILIGE, true);
			onUpdateUserPriviledge(ANNOTATION_PRIVILIGE, true);
			onUpdateUserPriviledge(PUBLIC_CHAT_PRIVILIGE, true);
			onUpdateUserPriviledge(PRIVATE_CHAT_PRIVILIGE, true);
			onUpdateUserPriviledge(AUDIO_PRIVILIGE, true);

		} else {
			// 不再拥有主持人权限了
			isHost = false;

			// For any other role the stored flags are sent again, so the dependent components are
			// told the current values. The role has already been set above, so
			// onUpdateUserPriviledge no longer forces them true.
			onUpdateUserPriviledge(PRIVATE_CHAT_PRIVILIGE, isPrivateChatPriviledge);
			onUpdateUserPriviledge(ANNOTATION_PRIVILIGE, isAnnotatinoPriviledge);
			onUpdateUserPriviledge(DOCSHARE_PRIVILIGE, isDocSharePriviledge);
			onUpdateUserPriviledge(AUDIO_PRIVILIGE, isAudioPriviledge);
			onUpdateUserPriviledge(VIDEO_PRIVILIGE, isVideoPreviewPriviledge);
		}
	}

	/**
	 * A copy taken under the lock; unlike getUsersList it keeps every entry, including "ALL".
	 */
	public LinkedList<UserBean> getUserArrayList() {
		LinkedList<UserBean> users2 = new LinkedList<>();
		synchronized (users) {
			for (UserBean user : users) {
				users2.add(user);
			}
		}
		return users2;
	}

	private void onEnablePublicChat(boolean priviledge) {
		isPublicChatPriviledge = priviledge;
		if (handler != null) {
			// 3102 signals that public chat was granted and 3103 that it was revoked; private chat
			// uses 3100 and 3101 below.
			int msgType = priviledge ? CHAT_PUBLIC_ON : CHAT_PUBLIC_OFF;
			handler.sendEmptyMessage(msgType);
		}
	}

	private void onEnablePrivateChat(boolean priviledge) {
		isPrivateChatPriviledge = priviledge;
		if (handler != null) {
			int msgType = priviledge ? CHAT_PRIVATE_ON : CHAT_PRIVATE_OFF;
			if (handler != null)
				handler.sendEmptyMessage(msgType);
		}
	}

	private void onEnableAnnotation(boolean priviledge) {
		isAnnotatinoPriviledge = priviledge;

		// The cast assumes the factory returns a DocCommonImpl; the same holds for the audio and
		// video casts below.
		DocCommonImpl docCommon = (DocCommonImpl) commonFactory.getDocCommon();
		docCommon.onEnableAnnotation(priviledge);
	}

	private void onEnableMicrophone(boolean priviledge) {
		isAudioPriviledge = priviledge;
		AudioCommonImpl audioCommon = (AudioCommonImpl) commonFactory.getAudioCommon();
		audioCommon.setMICWork(priviledge);
	}

	private void onEnableCamera(boolean priviledge) {
		isVideoPreviewPriviledge = priviledge;
		VideoCommonImpl videoCommon = (VideoCommonImpl) commonFactory.getVideoCommon();
		videoCommon.onEnablePreview(priviledge);
	}

	private void onEnableShareDoc(boolean priviledge) {
		isDocSharePriviledge = priviledge;
		DocCommonImpl docCommon = (DocCommonImpl) commonFactory.getDocCommon();
		docCommon.onEnableShareDoc(priviledge);
	}

	private void onEnableFileUp(boolean priviledge) {
		isFileUpPriviledge = priviledge;
		// Only the file helpers check whether the factory's component exists before casting.
		if (commonFactory.getFileCommon() != null) {
			FileCommonImpl fileCommon = (FileCommonImpl) commonFactory.getFileCommon();
			fileCommon.setFileUpPriviledge(priviledge);
		}
	}

	private void onEnableFileDown(boolean priviledge) {
		isFileDownPriviledge = priviledge;
		if (commonFactory.getFileCommon() != null) {
			FileCommonImpl fileCommon = (FileCommonImpl) commonFactory.getFileCommon();
			fileCommon.setFileDownPriviledge(priviledge);
		}
	}

	public void receiveMessage(MessageBean msg) {

		// Public messages use list key 0 and flag the "ALL" entry as unread. getUser4Phone is used
		// because it returns the stored entry, so the flag persists.
		if (msg.isPublic()) {// 公聊消息
			ArrayList<MessageBean> msgList = messageMap.get(0);
			if (msgList == null) {
				msgList = new ArrayList<MessageBean>();
				messageMap.put(0, msgList);
			}
			UserBean userBean = getUser4Phone(0);
			userBean.setReadedMsg(false);

		} else {// 私聊消息
			ArrayList<MessageBean> msgList = messageMap.get(msg.getUid());
			if (msgList == null) {
				msgList = new ArrayList<MessageBean>();
				messageMap.put(msg.getUid(), msgList);
			}
			UserBean userBean = getUser4Phone(msg.getUid());
			if (userBean != null) {
				userBean.setReadedMsg(false);
			}
		}
		// The message itself is appended in sortMessageByTime, which keys on the message's own
		// uid.
		sortMessageByTime(msg);

		if (handler != null) {
			Message message = handler.obtainMessage(CHAT_RECEIVE, msg);
			handler.sendMessage(message);
		}
	}

	/**
	 * Empties the list but keeps it in the map; an unknown id does nothing.
	 */
	public void cleanMessage(int userId) {
		// message clean
		if (userId == 0) {
			ArrayList<MessageBean> msgList = messageMap.get(0);
			if (msgList != null) {
				msgList.clear();
			}
		} else {
			ArrayList<MessageBean> msgList = messageMap.get(userId);
			if (msgList != null) {
				msgList.clear();
			}
		}
	}

	/**
	 * Add the message to its list and show the time only on messages
	 * more than 3 minutes after the last message that shows it.
	 * 
	 * @param newMsg
	 */
	public void sortMessageByTime(MessageBean newMsg) {
		// Appends the message, then recomputes showTime over the whole list. The anchor i0 is the
		// last message that shows its time. Times are parsed as "HH:mm" only, so gaps are measured
		// within a day. For example, 10:00, 10:02, 10:04 and 10:05 give shown, hidden, shown,
		// hidden; a gap of exactly 3 minutes stays hidden.
		ArrayList<MessageBean> msgList = messageMap.get(newMsg.getUid());
		if (msgList == null) {
			msgList = new ArrayList<MessageBean>();
			messageMap.put(newMsg.getUid(), msgList);
		}
		msgList.add(newMsg);
		msgList.get(0).setShowTime(true);
		int i0 = 0;
		for (int i = 1; i < msgList.size(); i++) {
			MessageBean nextTime = msgList.get(i);
			Date dB = StringUtil.strToDate(msgList.get(i0).getDate(), "HH:mm");
			Date dN = StringUtil.strToDate(nextTime.getDate(), "HH:mm");
			long diff = dN.getTime() - dB.getTime();
			long mins = diff / 60 / 1000;
			if (Math.abs(mins) <= 3) {
				nextTime.setShowTime(false);
			} else {
				nextTime.setShowTime(true);
				i0 = i;
			}
		}
	}

	/**
	 * Counts incoming messages not yet read. A list must already exist for uid, because the result
	 * of get is used without a null check.
	 */
	public int getNotReadedMessage(int uid) {
		int i = 0;
		ArrayList<MessageBean> msgList = messageMap.get(uid);
		for (MessageBean msg : msgList) {
			if (!msg.isReaded() && msg.isComeMeg()) {
				i++;
			}
		}
		return i;
	}

	/**
	 * Same precondition as above: a list must exist for uid.
	 */
	public void setReadAllMessage(int uid) {
		ArrayList<MessageBean> msgList = messageMap.get(uid);
		for (MessageBean msg : msgList) {
			msg.setReaded(true);
		}
	}

	public int getLastNotReadedMessage(int uid) {
		// Returns the total number of messages stored for uid, read or not, and needs that list to
		// exist.
		return messageMap.get(uid).size();
	}

	/**
	 * Returns the first role-1 user, or an empty bean if there is none, so it never returns null.
	 */
	public UserBean getHost() {
		synchronized (users) {
			for (UserBean user : users) {
				if (user.getRole() == ROLE_HOST) {
					return user;
				}
			}
		}

		return new UserBean();
	}

	/**
	 * Returns the first role-2 user, or an empty bean if there is none.
	 */
	public UserBean getPresentor() {
		synchronized (users) {
			for (UserBean user : users) {
				if (user.getRole() == ROLE_SPEAKER) {
					return user;
				}
			}
		}

		return new UserBean();
	}

	public UserBean getSelf() {
		return this.self;
	}

	/**
	 * Users number
	 */
	public int getUserCount() {
		// Counts only the role maps that modifyForMaps fills, so it is independent of the users
		// list.
		int count = 0;
		Set<Entry<Integer, Map<Integer, UserBean>>> mapEntries = allUserMap.entrySet();
		for (Entry<Integer, Map<Integer, UserBean>> entry : mapEntries) {
			count += entry.getValue().size();
		}
		return count;
	}

	/** 获取用户个数 */
	public int getUserNum() {
		// Includes the "ALL" entry and users of every device.
		synchronized (users) {
			return users.size();
		}
	}

	/** get count of users, without the "ALL" entry and special device types */
	public int getRealUserNum() {
		// The value stored by the last checkMaster call.
		return realUserNum;
	}

	@Deprecated
	public void setCurrentChatingId(Integer uid) {
		currentUserId = uid;
	}

	@Deprecated
	public UserBean getCurrentChating() {
		return getUser(currentUserId);
	}

	/**
	 * 根据 action 将用户加入或移出 Map
	 * 
	 * @param userId
	 */
	private UserBean modifyForMaps(int action, int userId, String name, int role) {
		// Always builds a new bean from the arguments. Action 0 or 2 puts it in the map for its
		// role, and any other action removes it. Removal looks only in the given role's map, so
		// the role must match the one it was added under.
		UserBean user = converUserBean(userId, name, role);
		if (action == ACTION_USER_ADD || ACTION_USER_MODIFY == action) {
			if (role == ROLE_HOST) {
				hostMap.put(user.getUid(), user);
			} else if (role == ROLE_SPEAKER) {
				speakerMap.put(user.getUid(), user);
			} else if (role == ROLE_SELF) {
				YiQiLogger.info(getClass(), "self userId === " + user.toString());
				selfMap.put(user.getUid(), user);
			} else
				othersMap.put(user.getUid(), user);

		} else {
			if (role == ROLE_HOST) {
				hostMap.remove(user.getUid());
			} else if (role == ROLE_SPEAKER) {
				speakerMap.remove(user.getUid());
			} else if (role == ROLE_SELF) {
				selfMap.remove(user.getUid());
			} else
				othersMap.remove(user.getUid());
		}
		return user;
	}

	private UserBean converUserBean(int userId, String name, int role) {
		UserBean user = new UserBean();
		user.setUid(userId);
		user.setUsername(name);
		user.setRole(role);
		YiQiLogger.info(getClass(), "userInfo uid:" + userId + " name:" + name + " role:" + role);
		return user;
	}

	public Map<Integer, ArrayList<MessageBean>> getMessageMap() {
		return messageMap;
	}

	public void setMessageMap(Map<Integer, ArrayList<MessageBean>> messageMap) {
		this.messageMap = messageMap;
	}

	/**
	 * Unlike getUser, uid 0 returns the stored "ALL" entry; an unknown id gives null.
	 */
	public UserBean getUser4Phone(int userId) {
		synchronized (users) {
			for (UserBean user : users) {
				if (user.getUid() == userId)
					return user;
			}
		}
		return null;
	}

	public void cleanUserList() {
		YiQiLogger.info(getClass(), "cleanUserList");
		// Clearing the handler first stops further notifications until a new handler is set. Only
		// the chat privileges are reset.
		handler = null;

		isPublicChatPriviledge = false;
		isPrivateChatPriviledge = false;

		synchronized (users) {

			users.clear();

			// clearMap also empties every chat message list, and "ALL" is added back so the list
			// again starts with it.
			clearMap();
			addUserAll();
		}
	}

	private void addUserAll() {
		UserBean all = new UserBean();
		all.setUsername("ALL");
		all.setUid(0);
		// Role 6 falls outside the host and presenter checks in getHost, getPresentor and
		// checkMaster.
		all.setRole(6);

		users.add(all);
	}

	private void clearMap() {
		hostMap.clear();
		speakerMap.clear();
		selfMap.clear();
		othersMap.clear();

		messageMap.clear();
		messageCount = 0;
	}

	private void checkMaster() {
		// For example, if self has role 1 and another user has role 2, isMaster becomes false;
		// with no role-2 user it becomes true.
		boolean hasPresentor = false;
		int realCount = 0;
		synchronized (users) {
			for (UserBean user : users) {
				if (user.getRole() == ROLE_SPEAKER) {
					hasPresentor = true;
				}
				// skip the "ALL" entry and users of special device types
				if (user.getUid() != 0 && user.getDevice() != DEVICE_HIDEATTENDEE && user.getDevice() != DEVICE_CLOUDRECORD) {
					realCount++;
				}
			}
		}

		realUserNum = realCount;
		if (getSelf() == null) {
			isMaster = false;
		} else if (getSelf().getRole() == ROLE_SPEAKER) {
			isMaster = true;
		} else if (getSelf().getRole() == ROLE_HOST) {
			isMaster = !hasPresentor;
		} else {
			isMaster = false;
		}
	}

}
