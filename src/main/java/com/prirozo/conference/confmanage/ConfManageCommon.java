/*
 * Declares the conference-management operations the SDK's common layer implements, paired with the
 * result handlers that receive their outcomes. The request methods cover SDK start and exit, site
 * selection, login, conference listing and lookup, scheduling, joining, invitations and IM data.
 * ConfManageCallbakImpl forwards native results to the on-prefixed methods of the instance it gets
 * from CommonFactory. A request and its result therefore arrive on separate calls: the void
 * requests report back only through their matching handler.
 */
package com.prirozo.conference.confmanage;

import com.prirozo.conference.domain.InviteeBean;

public interface ConfManageCommon {
     int initSDK();
	 int exitSDK();
	 int setSite(String site);
	 int login(String userName, String password);
	 int logout();

	 void getConfList();

	 void getConfInfo(String confId);

	 int joinConf(String confId, String password, String userName);
	 int joinConfAsHost(String confId, String password, String userName);

	/**
	 * 预定个人会议
	 *  @param topic  主题
	 *  @param password
	 * @param duration
	 */
	 void createConf(String topic, String password, int duration);
	/**
	 * 预定讨论组会议
	 *  @param topic   主题
	 *  @param password 密码
	 *  @param duration  长度
	 */
	void createConfPrivate(String topic, String password, int type, long startTime,
						   long endTime, int duration, InviteeBean... inviteeBeans);
	/**
	 * 创建预约会议
	 *
	 * @param topic 主题
	 * @param startTime 开始时间
	 */
	void createConfFix(String topic, String password, int type,
					   long startTime, long endTime, int duration);

	 /**
	  * isStartImmediately is an int flag, not a boolean, and invitees come last as varargs, so
	  * callers may pass none, one or an array.
	  */
	 void createConfCustom(String topic, String password, int type, int duration, boolean enableVideo,
						   long startTime,
						   long endTime,
						   int isStartImmediately,
						   int timezoneID,
						   InviteeBean... inviteeBeans);

	void getConferenceCfg();


	void getRecentInvitees();
	 void inviteAttendees(String json);
     void updateUserDeviceInfo(String json);
     void getIMOrgaztion(String param);
     int getConferenceInfo(String confId);
     int getIMUserInfo(int userID);
     int setIMUserInfo(int userID, String content);

	 boolean logoffIM();
	/**
	 * The handlers from here on are called by ConfManageCallbakImpl, which drops most of them
	 * while CallbackManager.IS_LEAVED is false.
	 */
	void onGetConfList(int result, String param);

	 void onGetConfInfo(int result, String confId, String topic, String ownerId, String attendeeId,
						String
							startDate, String ownerDate, int timeZoneID,
						String ownerTime, String startTime, int endTime, int stopTime, int
								confStatus, int confType);
	 void onLogin(int result);


     void onSetSite(int result);


	 /**
	  * ConfManageCallbakImpl passes its detail string here, the one it parses into a
	  * ConferenceBean, rather than the conference id.
	  */
	 void onJoinConf(int result, String param);


	 void onScheduleConf(int result, String param);

	 void onUpdateUserDeviceInfo(int result);
	 void onInviteAttendees(int resultCode);

	 void onGetConferenceInfo(int result, String param);

	 void onGetRecentInvitees(int resultCode, String invitees);

	void onGetConferenceCfg(int result, String param);
	 void onGetIMOrgniztion(final int result,
									 final String json);

    void onSetIMUserInfo(int result);

	void onGetIMUserInfo(String result);

}
