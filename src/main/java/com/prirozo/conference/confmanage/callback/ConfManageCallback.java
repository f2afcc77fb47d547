/*
 * Lists the results reported back for conference-management requests; ConfManageCallbakImpl
 * implements it and forwards each result to ConfManageCommon.
 */
package com.prirozo.conference.confmanage.callback;

public interface ConfManageCallback {


	 void onLogin(int result);
	 void onGetConfList(int result, String confList);
	 void onScheduleConf(int result, String confId);
	 /**
	  * Carries both an id string and a detail string; on a successful join the implementation
	  * parses the detail into a ConferenceBean.
	  */
	 void onJoinConf(int result, String confId, String xml);
	 void onSetSite(int result);
	 void onUpdateUserDeviceInfo(int result);
	 void onInviteAttendees(int result);

	 void onGetConfInfo(int result, String confId, String name, String ownerId,
						String attendeeId, String date, String startTime,
						int confId1, String duration, String attandee, int status, int ownerId1,
						int att_id, int flag, int extra);

	void onGetConferenceInfo(int result, String conferenceInfo);

	void onGetRecentInvitees(int result, String recentInvites);

	void onGetConferenceCfg(int result, String confCfg);
    void onGetIMOrgniztion(final int result, final String orgStructure);
    void onSetIMUserInfo(final int result);
    void onGetIMUserInfo(final String userInfo);
    }
