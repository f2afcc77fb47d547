/*
 * Sends outgoing chat and mbox messages through ChatService and hands received chat messages to
 * UserCommonImpl.receiveMessage.
 */
package com.prirozo.conference.common.impl;

import com.prirozo.conference.chat.ChatCommom;
import com.prirozo.conference.chat.ChatService;
import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.domain.MessageBean;

public class ChatCommomImpl implements ChatCommom{


	@Override
	public void chatSendMsg(MessageBean bean) {
		ChatService.getInstance().chat_Send_ChatMsg(bean);
		
	}

	@Override
	public void chatSendMbox(MessageBean bean) {
		ChatService.getInstance().chat_Send_MboxMsg(bean);
	}

	@Override
	public void onChannelReady() {
		// Builds a public mbox message (uid 0) whose text starts with "mbox?", the prefix
		// ChatCallbackImpl routes to onMBoxChat, and ends with the local user's own id after '&'.
		String message = "mbox?mb_channel_ready#23332333&"+((UserCommonImpl)CommonFactory.getInstance().getUserCommon()).getOwnID();
		MessageBean bean = new MessageBean();
		bean.setMessage(message);
		bean.setUsername("AndroidPad");
		bean.setPublic(true);
		bean.setUid(0);
		ChatService.getInstance().chat_Send_MboxMsg(bean);
	}

	@Override
	public void onChatReceiveMsg(MessageBean bean) {
		((UserCommonImpl)CommonFactory.getInstance().getUserCommon()).receiveMessage(bean);
	}


}
