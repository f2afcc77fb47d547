/*
 * Encodes and decodes module signalling messages carried over chat in the form mbox? module #
 * confId & action. toChatMsg builds that string and parseFromChat splits it back. When no # is
 * present, parsing falls back to the default module.
 */
package com.prirozo.conference.domain;

import java.io.Serializable;

public class ChatMboxBean implements Serializable{
	/**
	 * Module运行环境信令
	 */
	public static final String MBOX_CHATCHANNEL = "mb_channel_ready"; // 聊天通道准备就绪
	public static final String MBOX_DEFAULT = "mb_default"; // 默认属性
	public static final String MBOX_SVIEW = "mb_exec_sview_data"; // 多Web环境，发送信令标识
	public static final String MBOX_UNITY = "mb_exec_unity_data"; // 发送指令信令

	private String module;
	private String confId;
	private String action;

	public ChatMboxBean(String module, String confId, String action) {
		this.module = module;
		this.confId = confId;
		this.action = action;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public String getConfId() {
		return confId;
	}

	public void setConfId(String confId) {
		this.confId = confId;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}
	
	public String toChatMsg(){
		return "mbox?"+module+"#"+confId+"&"+action;
	}
	
	/**
	 * 解析对端的信令
	 * @param chatMsg
	 * @return
	 */
	public static ChatMboxBean parseFromChat(String chatMsg){
		// A null chatMsg throws NullPointerException here; any text without the mbox? prefix
		// returns null.
		if (!chatMsg.startsWith("mbox?")) {
			return null;
		}
		ChatMboxBean bean = null;
		// replaceFirst takes a regular expression, so the ? must be escaped to match literally.
		String mboxMsg = chatMsg.replaceFirst("mbox\\?", "");
		if(!mboxMsg.equals("") && mboxMsg.contains("#")){
			
			// Splits at the first # and then at the first &, so later & characters stay in the
			// action. For example, mbox?draw#100&start&x gives module draw and action start&x.
			int columnxIndex = mboxMsg.indexOf("#");
			String module = mboxMsg.substring(0, columnxIndex);
			String content = mboxMsg.substring(columnxIndex+1);
			// If no & follows the #, bean stays null and null is returned.
			if(content!=null && !content.equals("") && content.contains("&")){
				int ywsIndex = content.indexOf("&");
				String confId = content.substring(0,ywsIndex);
				String action = content.substring(ywsIndex+1);
				bean = new ChatMboxBean(module,confId,action==null?"":action);
			}
		}
		else if(!mboxMsg.equals("")){
			bean = new ChatMboxBean(MBOX_DEFAULT, "", mboxMsg);
		}
		return bean;
	}
}
