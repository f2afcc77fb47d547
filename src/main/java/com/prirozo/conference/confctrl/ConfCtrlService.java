/*
 * Wraps the native conference-control library behind one shared object. Each public method turns
 * Java arguments into what ConfCtrlJni expects, usually a byte array plus its byte length, and
 * forwards the call. Text goes out in three encodings: the platform default charset (join and
 * exit), UTF-8 (phones, user data, cloud record, collaboration, instant data) or UTF-16 (user
 * names). The instance keeps the config string and the CallbackManager handed to the native side
 * in initSDK, and initSDK reports back to CommonFactory's ConferenceCommon through onInitSDK(0).
 */
package com.prirozo.conference.confctrl;

import com.prirozo.conference.callback.CallbackManager;
import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.confctrl.jni.ConfCtrlJni;
import com.prirozo.conference.log.YiQiLogger;
import com.prirozo.conference.util.StringUtil;

import java.io.UnsupportedEncodingException;

public class ConfCtrlService {
	private static ConfCtrlService instance;
	/**
	 * initSDK sends this string's bytes and their count to ConfCtrlJni.confInit.
	 */
	private String config = "aaa";
	private boolean isConfInit = false;
	private CallbackManager callback;

	private ConfCtrlService() {
	}

	/**
	 * Builds the single instance on the first call and returns that same object afterwards, so
	 * config, callback and isConfInit are shared by every caller.
	 */
	public static ConfCtrlService getInstance() {
		if (null == instance) {
			instance = new ConfCtrlService();
		}
		return instance;
	}

	public void joinConf(String config) throws InterruptedException {
		if (null == config) {
			YiQiLogger.info(getClass(), "config is null");
			return;
		}

		// When config is longer than 100 characters, only its first 99 are logged: a 150-char
		// config logs 99 chars, while a 100-char config is logged whole.
		YiQiLogger.info(
				getClass(),
				"joinConf \n"
						+ (config.length() > 100 ? config
								.substring(0, 99) : config));

		// The length passed is the byte count in the default charset, which can exceed
		// config.length() for non-ASCII text; both getBytes calls encode the same way, so the
		// count matches the array.
		ConfCtrlJni.joinConf(config.getBytes(),
				config.getBytes().length);
	}

	public void joinConfWithRole(String config, int confRole) {
		if (null == config) {
			return;
		}
		ConfCtrlJni.joinConfWithRole(config.getBytes(),
				config.getBytes().length, confRole);
	}

	public boolean isFirstJoin() {
		return ConfCtrlJni.isFirstJoin();
	}

	/**
	 * leaveType must be non-null because its length is logged; only the length is used, and the
	 * native call is the same as in the no-argument overload.
	 */
	public void ctrl_Leave_Conference(String leaveType) {
		YiQiLogger.info(getClass(), "leaveType :"+leaveType.length());
		ConfCtrlJni.leaveConf();
	}

	public void ctrl_Close_Conference(String subCode) {
		ConfCtrlJni.closeConference();
	}

	public void ctrl_Exit_Conference(String subCode) {
		// subCode must be non-null; it is sent in the default charset together with its byte
		// count.
		ConfCtrlJni.confExit(subCode.getBytes(), subCode.getBytes().length);
	}

	public void ctrl_Leave_Conference() {
		ConfCtrlJni.leaveConf();
	}

	public int getSelfID() {
		return ConfCtrlJni.getSelfID();
	}

	public void initSDK() {
		if (!isConfInit) {
			YiQiLogger.info(getClass(), "initSDK()");
			// The CallbackManager is created once and kept, so every confInit call receives the
			// same callback object.
			if (null == callback) {
				callback = new CallbackManager();
			}

			ConfCtrlJni.confInit(
					callback, config.getBytes(), config.getBytes().length);
			isConfInit = false;
			// Reports result 0, which is ConferenceCommon.RESULT_SUCCESS, to the shared
			// ConferenceCommon as soon as confInit returns, without reading anything back from the
			// native side.
			CommonFactory.getInstance().getConferenceCommon()
					.onInitSDK(0);
		}
	}

	public void setLogPath(String dirPath) {
		ConfCtrlJni.setLogPath(dirPath);
	}

	public void kickUser(int userID) {
		ConfCtrlJni.kickUser(userID);
	}

	public void setUserName(int userID, String userName) {
		byte[] aryUserName=null;
		try {
			// Java's "unicode" charset is UTF-16: two bytes per char, big-endian, with a leading
			// byte-order mark; the bytes then pass through StringUtil.removeUnicodeByteTitle.
			aryUserName = StringUtil.removeUnicodeByteTitle(userName.getBytes("unicode"));
			// When StringUtil.isBigendian() is true, changeBytes reverses every byte pair, so a
			// pair {0x00, 0x12} becomes {0x12, 0x00}.
			if(StringUtil.isBigendian()){
				aryUserName = changeBytes(aryUserName);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		ConfCtrlJni.setUserName(userID, aryUserName, aryUserName.length);
	}

	public int beginRecord(boolean record) {
		return ConfCtrlJni.beginRecord(record);
	}

	public void cancelInvitePhone(String phoneNum, int phoneType) {
		byte[] aryPhoneNum=null;
		try {
			// Every Java platform must support UTF-8, so this catch and the matching ones in the
			// other UTF-8 senders are not expected to run.
			aryPhoneNum = phoneNum.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		ConfCtrlJni.cancelInvitePhone(aryPhoneNum, aryPhoneNum.length);
	}

	public void invitePhones(String phones, int length, String userNames,
	                         int lengthID) {
		byte[] aryPhones = null;
		byte[] aryUserNames = null;
		try {
			aryPhones = phones.getBytes("utf-8");
			// User names use the same UTF-16 encoding as setUserName but without its isBigendian
			// byte swap; both byte counts come from the encoded arrays.
			aryUserNames = StringUtil.removeUnicodeByteTitle(userNames.getBytes("unicode"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		ConfCtrlJni.invitePhones(aryPhones, aryPhones.length, aryUserNames, aryUserNames.length);
	}

	public void callReson(int enable, int reson) {
		// The first native argument is always true; enable and reson are forwarded unchanged.
		ConfCtrlJni.callReson(true, enable, reson);
	}

	public void userRole2Host(int ID) {
		ConfCtrlJni.userRole2Host(ID);
	}

	public boolean IsSupportSvc() {
		return ConfCtrlJni.IsSupportSvc();
	}

	public void transparentSendUserData(String data) {
		YiQiLogger.info(getClass(), "ConfCommon transparentSendUserData "
				+ data);
		byte[] dataTab=null;
		try {
			dataTab=data.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		ConfCtrlJni.transparentSendUserData(dataTab, dataTab.length);
	}

	public boolean IsSupportCloudRecord() {
		return ConfCtrlJni.IsSupportCloudRecord();
	}

	public void beginCloudRecord(String config, int status, int layoutLen,
	                             int videoWidth, int videoHeight) {

		byte[] _config = null;

		try {
			_config = config.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		ConfCtrlJni.beginCloudRecord(_config, _config.length, status, layoutLen, videoWidth, videoHeight);
	}

	public void stopCloudRecord() {
		ConfCtrlJni.stopCloudRecord();
	}

	/**
	 * Swaps each pair of adjacent bytes into a new array and leaves the input untouched, so {1, 2,
	 * 3, 4} becomes {2, 1, 4, 3}. The input length must be even, because b[i+1] is read for every
	 * even i.
	 */
	public static byte[] changeBytes(byte[] b) {
		byte[] temp = new byte[b.length];
		for (int i = 0; i < temp.length; i += 2) {
			temp[i] = b[i+1];
			temp[i + 1] = b[i];
		}
		return temp;
	}

	public void setUserPriviledge(int ID, int privilege) {
		ConfCtrlJni.setUserPriviledge(ID, privilege);
	}

	public void getUserViewState(int ID){
		ConfCtrlJni.getUserViewState(ID);
	}

	public void userRole2Attendee(int ID) {
		ConfCtrlJni.userRole2Attendee(ID);
	}

	public void userRole2Assistant(int ID) {
		ConfCtrlJni.userRole2Assistant(ID);
	}

	public void userRole2Presentor(int ID) {
		ConfCtrlJni.userRole2Presentor(ID);
	}


	public void fullMute(int action) {
		ConfCtrlJni.fullMute(action);
	}

	public void avCtrlReqeust(int action, int request) {
		ConfCtrlJni.avCtrlReqeust(action, request);

	}

	public void avCtrlResponse(int action, int needResponse, boolean response) {
		ConfCtrlJni.avCtrlResponse(action, needResponse,
				response);
	}

	public void lockConference(boolean lock) {
		ConfCtrlJni.lockConference(lock);
	}

	public void enableNetDetect(boolean record, int type) {
		ConfCtrlJni.enableNetDetect(record, type);
	}

	public void setCurrentComponent(int type) {
		ConfCtrlJni.setCurrentComponent(type);
	}

	public void sendExternalCollaborate(int app, String info) {
		byte[] infoStr = null;
		try {
			infoStr = info.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		ConfCtrlJni.sendExternalCollaborate(app, infoStr, infoStr.length);
	}

	public void sendInstantData(String toUserIds) {
		byte[] aryToUserIds = null;
		try {
			aryToUserIds = toUserIds.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Unlike the other senders, this native call takes the byte count before the array.
		ConfCtrlJni.sendInstantData(aryToUserIds.length, aryToUserIds);
	}

	public void getExternalCollaborate(int request) {
		ConfCtrlJni.getExternalCollaborate(request);
	}
}
