/*
 * Listener for the results of conference-management requests. ConfManageCommonImpl calls it
 * after turning the native replies into beans or flags.
 */
package com.prirozo.conference.confmanage;

import com.prirozo.conference.domain.ConferenceBean;

import java.util.List;

public interface IConfManage {

	void onSetSite(int result);

	void onLogin(int result);

	/**
	 * @param isMyself -1 when the list could not be read
	 * @param list null when the request failed
	 */
	void onGetConfList(int result, int isMyself, List<ConferenceBean> list);

	void onCreateConf(int result, String json);

	void onJoinConf(int result, ConferenceBean conferenceBean);

	void onGetConferenceInfo(int result, ConferenceBean conferenceBean);

	void onUpdateUserDeviceInfo(int result);

	void onGetRecentInvitees(int result, String json);

	void onInviteAttendees(int result);

	void onGetConferenceCfg(int result, boolean pwdRequired, boolean controlStrict);

	void onGetIMOrgniztion(int result, String json);
}
