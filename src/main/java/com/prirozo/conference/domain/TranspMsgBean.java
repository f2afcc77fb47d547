/*
 * Encodes and decodes pass-through control messages as JSON, each tagged with a module string and
 * the sender's user ID. A sender picks a constructor, either by Model for a plain module tag or
 * the permission form with request/result and allow flags, then calls toSendMsg; a receiver calls
 * fromJson. The permission booleans travel as 0/1 codes where 0 means true, and decoding reverses
 * that mapping.
 */
package com.prirozo.conference.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class TranspMsgBean implements Serializable {
	/**
	 * Selects the module string in the two-argument constructor; NONE and VS both end up as
	 * "video".
	 */
	public static enum Model {
		NONE, AS, DS, VS, US, DS_U;
	}

	public static final String Module_PERM = "userPriviledge";
	public static final String Module_AS = "as";
	public static final String Module_DS = "ds";
	public static final String Module_DSU = "ds_unity";
	public static final String Module_VS = "video";
	public static final String Module_US = "unity";

	/**
	 * Always written as 1 by toSendMsg; on receipt it takes the JSON mode, defaulting to 1 when
	 * the key is absent.
	 */
	private int mode; // 创建时不用设值
	// 标识属于哪个模块的信息：ds-文档共享，video-视频共享，unity-会议控制等
	private String module; // 发送时必须设值
	private String srcUid; // 发送时必须设值

	private boolean permReqOrRes; // 申请权限true和通知权限结果false
	private int permSubtype;// 权限子类型
	private boolean permAllow;

	public TranspMsgBean() {

	}

	public TranspMsgBean(Model model, String srcUid) {
		// Any model not listed, including NONE and VS, falls through to Module_VS.
		if (model == Model.AS)
			this.module = Module_AS;
		else if (model == Model.DS)
			this.module = Module_DS;
		else if (model == Model.DS_U)
			this.module = Module_DSU;
		else if (model == Model.US)
			this.module = Module_US;
		else
			this.module = Module_VS;
		this.srcUid = srcUid;
	}

	public TranspMsgBean(String srcUid, boolean isReqOrRes, boolean isAllow) {
		this.module = Module_PERM;
		this.srcUid = srcUid;
		this.permReqOrRes = isReqOrRes;
		this.permAllow = isAllow;
	}

	public String toSendMsg() {
		JSONObject json = new JSONObject();
		try {
			// module must be non-null here, so a bean from the no-argument constructor needs
			// setModule before sending.
			if (module.equals(Module_PERM)) {
				json.put("module", Module_PERM);
				// true encodes as 0 and false as 1 for both type and code; a granted request
				// (true, true) becomes type 0, code 0. subtype is always 2 on send, whatever
				// permSubtype holds.
				json.put("type", permReqOrRes ? 0 : 1);
				json.put("code", permAllow ? 0 : 1);
				json.put("subtype", 2);
			} else {
				json.put("module", module);
			}

			json.put("srcUserID", srcUid);
			json.put("mode", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json.toString();
	}

	public static TranspMsgBean fromJson(String jsonStr) {
		// Null or empty text gives null. Unparsable text still gives a bean, with mode 0 and
		// module null, because parsing fails before any setter runs.
		if (jsonStr == null || jsonStr.equals(""))
			return null;

		TranspMsgBean bean = new TranspMsgBean();
		try {
			JSONObject json = new JSONObject(jsonStr);

			bean.setMode(json.optInt("mode", 1));
			bean.setSrcUid(json.optString("srcUserID"));

			String module = json.optString("module");
			bean.setModule(module);

			if (module.equals(Module_PERM)) {
				// Any value other than 1 becomes true, including a missing key read as 0, which
				// mirrors the 0-for-true encoding in toSendMsg; subtype defaults to 0.
				bean.setPermReqOrRes(json.optInt("type") != 1);
				bean.setPermAllow(json.optInt("code") != 1);
				bean.setPermSubtype(json.optInt("subtype", 0));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return bean;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public String getSrcUid() {
		return srcUid;
	}

	public void setSrcUid(String srcUid) {
		this.srcUid = srcUid;
	}

	public boolean isPermReqOrRes() {
		return permReqOrRes;
	}

	public void setPermReqOrRes(boolean isReqOrRes) {
		this.permReqOrRes = isReqOrRes;
	}

	public int getPermSubtype() {
		return permSubtype;
	}

	public void setPermSubtype(int permSubtype) {
		this.permSubtype = permSubtype;
	}

	public boolean isPermAllow() {
		return permAllow;
	}

	public void setPermAllow(boolean isAllow) {
		this.permAllow = isAllow;
	}

}
