/*
 * Builds and parses JSON messages for the conference SDK's transparent user-data channel. There
 * are two kinds: module-switch notices with code 1 and a module name, and speaker-privilege
 * requests and responses under module "userPriviledge". Each sender fills a JSONObject and passes
 * its string to conferenceCommon.transparentSendUserData. fromJson decodes a received string into
 * a new instance whose receive fields hold the values. The only state a sending instance keeps is
 * targetModel, the function last named in a speaker request.
 */
package com.evsator.yiqiphone.activity.inconf.utils;

import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.common.impl.ConferenceCommonImpl;

import org.json.JSONException;
import org.json.JSONObject;

public class TransChannelTool {

	/**
	 * NONE and PRIVILEGE have no module string in sendMsgModule, so passing either sends a message
	 * holding only code and srcUserID.
	 */
	public enum Model {
		NONE, AS, DS, VS,SVIEW,LS, PRIVILEGE
	};

	private Model targetModel = Model.NONE;
	private Model receiveModel = Model.NONE;
	/**
	 * receiveType, receiveCode and receiveSubtype are set only when fromJson sees module
	 * userPriviledge; otherwise the first two stay null and the subtype stays 0.
	 */
	private TYPE receiveType;
	private OPI receiveCode;
	private int receiveUid;
	private Model receiveFunc;
	private int receiveSubtype;

	public enum TYPE {
		REQ, RES
	}

	public enum OPI {
		ENALLOW, DISALLOW
	}

	private ConferenceCommonImpl conferenceCommon = (ConferenceCommonImpl) (CommonFactory
			.getInstance().getConferenceCommon());

	/**
	 * Announces a module with code 1; srcUserID is always this user's own ID.
	 */
	public void sendMsgModule(Model currentModel) {
		JSONObject json = new JSONObject();
		try {
			json.put("code", 1);
			if (currentModel == Model.DS) {
				json.put("module", "ds");
			} else if(currentModel == Model.SVIEW){
				json.put("module", "sview");
			} else if(currentModel == Model.VS){
				json.put("module", "video");
			} else if(currentModel == Model.AS){
				json.put("module", "as");
			} else if(currentModel == Model.LS){
				json.put("module", "ls");
			}
			json.put("srcUserID", CommonFactory.getInstance().getUserCommon()
					.getOwnID());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Sent even when a put threw, carrying whatever fields were added before the exception.
		conferenceCommon.transparentSendUserData(json.toString());
	}
	
	public void sendMsg2NewUser() {

		// Resends the last received channel data unchanged; when that is the empty string it
		// announces the video module instead.
		if (conferenceCommon.getLastRecvData().equals("")) {
			this.sendMsgModule(TransChannelTool.Model.VS);
		} else
			conferenceCommon
					.transparentSendUserData(conferenceCommon.getLastRecvData());
	}

	public void sendMsg4Speaker(Model targetModel) {
		JSONObject json = new JSONObject();
		try {
			json.put("code", 0);
			json.put("module", "userPriviledge");
			json.put("srcUserID", CommonFactory.getInstance().getUserCommon()
					.getOwnID());
			json.put("type", 0);// 0 means request
			json.put("subtype", 2);// 2 means speaker
			// Only SVIEW and DS add a function field; any other model sends the request without
			// one but is still stored in targetModel below.
			if (targetModel == Model.SVIEW)
				json.put("function", "sview");
			else if (targetModel == Model.DS)
				json.put("function", "ds");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.targetModel = targetModel;
		conferenceCommon.transparentSendUserData(json.toString());
		// Set to false after a request here and to true after a response in sendMsg2Speaker.
		conferenceCommon.setSendApplyPriviledgeTime(false);
	}

	public void sendMsg2Speaker(boolean hasPermit, int userId) {
		JSONObject json = new JSONObject();
		try {
			json.put("code", hasPermit ? 0 : 1);// 0 means allow, 1 means disallow
			json.put("module", "userPriviledge");
			// Unlike the other senders, srcUserID here is the user being answered, not this user.
			json.put("srcUserID", userId);
			json.put("type", 1);// 1 means reponse
			json.put("subtype", 2);// 2 means speaker
		} catch (JSONException e) {
			e.printStackTrace();
		}
		conferenceCommon.transparentSendUserData(json.toString());
		conferenceCommon.setSendApplyPriviledgeTime(true);
	}

	/**
	 * Never returns null: a parse failure or unknown module leaves receiveModel NONE and
	 * receiveUid 0. Example:
	 * {"module":"userPriviledge","type":1,"code":0,"subtype":2,"srcUserID":7} gives PRIVILEGE,
	 * RES, ENALLOW, subtype 2 and uid 7.
	 */
	public static TransChannelTool fromJson(String JsonStr) {
		TransChannelTool entity = new TransChannelTool();
		try {
			JSONObject json = new JSONObject(JsonStr);
			String _Module = json.optString("module");
			if (_Module.equals("video")) {
				entity.receiveModel = Model.VS;
			} else if (_Module.equals("as")) {
				entity.receiveModel = Model.AS;
			} else if (_Module.equals("ds")) {
				entity.receiveModel = Model.DS;
			} else if (_Module.equals("ls")) {
				entity.receiveModel = Model.LS;
			} else if (_Module.equals("sview")) {
				entity.receiveModel = Model.SVIEW;
			} else if (_Module.equals("userPriviledge")) {
				entity.receiveModel = Model.PRIVILEGE;
				entity.receiveType = (json.optInt("type") == 1) ? TYPE.RES
						: TYPE.REQ;
				// Any code other than 1, including a missing one that optInt reads as 0, decodes
				// as ENALLOW.
				entity.receiveCode = (json.optInt("code") == 1) ? OPI.DISALLOW
						: OPI.ENALLOW;
				entity.receiveSubtype = json.optInt("subtype");
			}
			// Read for every module; optInt yields 0 when the field is absent.
			entity.receiveUid = json.optInt("srcUserID");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return entity;
	}

	public void setTargetModel(Model m) {
		this.targetModel = m;
	}

	public Model getTargetModel() {
		return this.targetModel;
	}

	public Model getReceiveModel() {
		return this.receiveModel;
	}

	public void setReceiveModel(Model m) {
		this.receiveModel = m;
	}

	public TYPE getReceiveType() {
		return this.receiveType;
	}

	public OPI getReceiveCode() {
		return this.receiveCode;
	}

	public int getReceiveUid() {
		return this.receiveUid;
	}

	public int getReceiveSubtype() {
		return receiveSubtype;
	}
}
