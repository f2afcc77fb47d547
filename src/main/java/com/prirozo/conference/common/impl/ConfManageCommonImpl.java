/*
 * Sends conference management requests to ConfManageService and turns its asynchronous results
 * into calls on an IConfManage listener. Requests such as login, conference listing, creation and
 * invitations pass straight through, and the matching on... callbacks arrive later. List, detail
 * and configuration replies arrive as JSON and are parsed into beans or flags first. Every
 * listener call is skipped while no IConfManage is set, so results received before setiConfManage
 * are lost. A successful join also clears CallbackManager.IS_LEAVED, which lets the audio and chat
 * callback classes resume forwarding events.
 */
package com.prirozo.conference.common.impl;

import com.prirozo.conference.callback.CallbackManager;
import com.prirozo.conference.confmanage.ConfManageCommon;
import com.prirozo.conference.confmanage.IConfManage;
import com.prirozo.conference.confmanage.jni.ConfManageService;
import com.prirozo.conference.domain.ConferenceBean;
import com.prirozo.conference.domain.InviteeBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfManageCommonImpl extends BaseCommon implements ConfManageCommon {

	/**
	 * Listener for all results; null unless it is given to the constructor or to setiConfManage.
	 */
	private IConfManage iConfManage = null;
	private ConfManageService confManageService;
	
	/**
	 * Both constructors take the shared ConfManageService instance; this one leaves the listener
	 * unset.
	 */
	public ConfManageCommonImpl(){
		if(confManageService == null){
			confManageService = ConfManageService.getInstance();
		}
	}
	
	public ConfManageCommonImpl(IConfManage iConfManage){
		if(confManageService == null){
			confManageService = ConfManageService.getInstance();
		}
		this.iConfManage = iConfManage;
	}
	
	
	
	@Override
	public int initSDK() {
		return confManageService.initSDK();
	}

	@Override
	public int exitSDK() {
		return confManageService.exitSDK();
	}

	@Override
	public int setSite(String site) {
		return confManageService.setSite(site);
	}

	@Override
	public int login(String username, String pwd) {
		return confManageService.login(username, pwd);
	}

	@Override
	public int logout() {
		return confManageService.logout();
	}

	@Override
	public void getConfList() {
		confManageService.getConfList();
	}

	@Override
	public int joinConf(String confId, String confPwd, String userName) {
		return confManageService.joinConf(confId, confPwd, userName);
	}

	@Override
	public void onSetSite(int result) {
		if(iConfManage != null){
			iConfManage.onSetSite(result);
		}
	}

	@Override
	public void onGetConfInfo(int result, String confId, String subject, String host,
							  String hostName, String startTime, String endTime, int type, String confPwd,
							  String controlPwd, int attendeeCount, int capacity, int scope, int status) {
	}

	@Override
	public void onLogin(int result) {
		if(iConfManage != null){
			iConfManage.onLogin(result);
		}
	}

	@Override
	public void onGetConfList(int result, String json) {
		// A non-zero result from the service skips parsing and is reported with isMyself -1 and a
		// null list. On 0, the listener instead gets the inner "result" field.
		if(result == 0){
			List<ConferenceBean> list = new ArrayList<ConferenceBean>();
			// Stays -1 if the JSON cannot be parsed, so a malformed reply reaches the listener as
			// -1 with an empty, non-null list.
			int listResult = -1;
			int isMyself = -1;
			try {
				JSONObject object =  new JSONObject(json);
				listResult = object.optInt("result", -1);
				if(listResult == 0){
					isMyself = object.optInt("isMyself", -1);
					JSONArray array = object.optJSONArray("confInfo");
					// Example: {"result":0,"isMyself":1,"confInfo":[a,b]} yields listResult 0,
					// isMyself 1 and a bean for each entry for which ConferenceBean.fromJson does
					// not return null.
					for(int index = 0; array != null && index < array.length(); index++){
						JSONObject confInfo = array.optJSONObject(index);
						ConferenceBean bean = ConferenceBean.fromJson(confInfo);
						if(bean != null){
							list.add(bean);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(iConfManage != null){
				iConfManage.onGetConfList(listResult, isMyself, list);
			}
		}else{
			if(iConfManage != null){
				iConfManage.onGetConfList(result, -1, null);
			}
		}
	}

	@Override
	public void onScheduleConf(int result, String json) {
		if(iConfManage != null){
			iConfManage.onCreateConf(result, json);
		}
	}

	@Override
	public void onJoinConf(int result, String json) {
		// The detail is parsed before the result is checked, so the listener gets whatever
		// fromJsonDetail returns even on failure.
		ConferenceBean conferenceBean = ConferenceBean.fromJsonDetail(json);
		if(result == 0){
			// Cleared only on success; a failed join leaves the callback classes dropping events
			// if the flag was set.
			CallbackManager.IS_LEAVED = false;
		}
		if(iConfManage != null){
			iConfManage.onJoinConf(result, conferenceBean);
		}
	}

	public IConfManage getiConfManage() {
		return iConfManage;
	}

	public void setiConfManage(IConfManage iConfManage) {
		this.iConfManage = iConfManage;
	}

	@Override
	public int joinConfAsHost(String confId, String confPassword, String SID) {
		return confManageService.joinConfAsHost(confId, confPassword, SID);
	}

	@Override
	public void getConfInfo(String confId) {
		confManageService.getConfInfo(confId);
	}

	@Override
	public void onGetConferenceInfo(int result, String json) {
		if(result == 0){
			// Starts as an empty bean, so an inner result other than 0, or a parse failure,
			// reports that code with an empty bean rather than null. Null is sent only when the
			// outer result is non-zero.
			ConferenceBean conferenceBean = new ConferenceBean();
			int infoResult = -1;
			try {
				JSONObject object = new JSONObject(json);
				infoResult = object.optInt("result",-1);
				if(infoResult == 0){
					conferenceBean = ConferenceBean.fromJsonDetail(object);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(iConfManage != null){
				iConfManage.onGetConferenceInfo(infoResult, conferenceBean);
			}
		}else{
			if(iConfManage != null){
				iConfManage.onGetConferenceInfo(result, null);
			}
		}
	}

	@Override
	public int getConferenceInfo(String conferenceId) {
		return 0;
	}

	@Override
	public void createConf(String subject, String confPwd, int capacity) {
		// Passes the fixed values 0, 1, 0L, 120L and 15 around the caller's subject, password and
		// capacity. createConfFix below passes 1 in the first slot and uses the caller's times and
		// scope instead.
		confManageService.createConf(subject, confPwd, 0,
				1, 0L, 120L, capacity, 15);
	}

	@Override
	public void createConfFix(String subject, String confPwd, int capacity, long startTime, long endTime, int scope) {
		confManageService.createConf(subject, confPwd, 1,
				1, startTime, endTime, capacity, scope);
	}

	@Override
	public void createConfPrivate(String subject, String confPwd, int capacity, long startTime, long endTime, int scope, InviteeBean... inviteeBeens) {
		// Each invitee's name, uid and email is appended with a trailing ";", so invitees A and B
		// give "A;B;" and no invitees give empty strings. The three lists stay aligned by
		// position.
		StringBuffer inviteeNames = new StringBuffer();
		StringBuffer inviteeUids = new StringBuffer();
		StringBuffer inviteeEmails = new StringBuffer();
		for (InviteeBean inviteeBeen : inviteeBeens) {
			inviteeNames.append(inviteeBeen.getName());
			inviteeNames.append(";");
			inviteeUids.append(inviteeBeen.getUid());
			inviteeUids.append(";");
			inviteeEmails.append(inviteeBeen.getEmail());
			inviteeEmails.append(";");
		}
		// The service takes endTime before capacity and startTime after it, unlike createConfFix.
		confManageService.createConfPrivate(subject, confPwd, 1,
				1, endTime, capacity,
				startTime, scope, inviteeNames.toString(), inviteeUids.toString(), inviteeEmails.toString());
	}

	@Override
	public void createConfCustom(String subject, String confPwd, int bookingMode, int type, boolean pwdRequiredOnJoin, long startTime, long endTime, int scope, int capacity, InviteeBean... inviteeBeens) {
		StringBuffer inviteeNames = new StringBuffer();
		StringBuffer inviteeUids = new StringBuffer();
		StringBuffer inviteeEmails = new StringBuffer();
		for (InviteeBean inviteeBeen : inviteeBeens) {
			inviteeNames.append(inviteeBeen.getName());
			inviteeNames.append(";");
			inviteeUids.append(inviteeBeen.getUid());
			inviteeUids.append(";");
			inviteeEmails.append(inviteeBeen.getEmail());
			inviteeEmails.append(";");
		}
		// Here type comes before bookingMode, the reverse of this method's own parameter order.
		confManageService.createConfCustom(subject, confPwd, type, bookingMode,
				pwdRequiredOnJoin, startTime, endTime, capacity, scope,
				inviteeNames.toString(), inviteeUids.toString(), inviteeEmails.toString());
	}



	@Override
	public void onUpdateUserDeviceInfo(int result) {
		if(iConfManage != null){
			iConfManage.onUpdateUserDeviceInfo(result);
		}
	}

	@Override
	public void updateUserDeviceInfo(String deviceJson) {
		confManageService.updateUserDeviceInfo(deviceJson);
	}

	@Override
	public void getRecentInvitees() {
		confManageService.getRecentInvitees();
	}

	@Override
	public void onGetRecentInvitees(int result, String json) {
		if(iConfManage != null){
			iConfManage.onGetRecentInvitees(result, json);
		}
	}

	@Override
	public void inviteAttendees(String json) {
		confManageService.inviteAttendees(json);
	}

	@Override
	public void onInviteAttendees(int result) {
		if(iConfManage != null){
			iConfManage.onInviteAttendees(result);
		}
	}

	@Override
	public void getConferenceCfg() {
		confManageService.getConferenceCfg();
	}

	@Override
	public void onGetConferenceCfg(int result, String json) {
		// Both flags default to false and are set only when the inner result is 0 and the field's
		// text is exactly "true". The listener gets the outer result either way.
		boolean pwdRequired = false;
		boolean controlStrict = false;
		if(result == 0){
			try {
				JSONObject object = new JSONObject(json);
				if(object.optInt("result",-1) == 0){
					String pwdRequiredText = object.optString("pwdRequired", "false");
					String controlStrictText = object.optString("controlStrict", "false");
					pwdRequired = pwdRequiredText.equals("true")?true:false;
					controlStrict = controlStrictText.equals("true")?true:false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(iConfManage != null){
			iConfManage.onGetConferenceCfg(result, pwdRequired, controlStrict);
		}
	}

	@Override
	public void getIMOrgaztion(String parentOrgId) {
		confManageService.getIMOrgaztion(parentOrgId);
	}

	@Override
	public void onGetIMOrgniztion(int result, String json) {
		if(iConfManage != null){
			iConfManage.onGetIMOrgniztion(result, json);
		}
	}

	@Override
	public void onSetIMUserInfo(int result) {
	}

	@Override
	public void onGetIMUserInfo(String json) {
	}

	@Override
	public int setIMUserInfo(int key, String value) {
		return 0;
	}

	@Override
	public int getIMUserInfo(int key) {
		return confManageService.getIMUserInfo(key);
	}

	@Override
	public boolean logoffIM() {
		return false;
	}

}
