package com.prirozo.conference.chat;

import com.prirozo.conference.domain.MessageBean;

/**
 * define common interface using in chat
 */
public interface ChatCommom {
	/**
	 * called to sendout chat-message
	 * @param bean
	 * return void
	 */
	void chatSendMsg(MessageBean bean);

	/**
	 * called to sendout mbox-message
	 * @param bean
	 * return void
	 */
	void chatSendMbox(MessageBean bean);

	/**
	 * local-channel ready, send mbox
	 * return void
	 */
	void onChannelReady();
	/**
	 * chat message received
	 * @param bean
	 * return void
	 */
	void onChatReceiveMsg(MessageBean bean);
}
