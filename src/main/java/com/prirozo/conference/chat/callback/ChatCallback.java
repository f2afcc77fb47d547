/*
 * Declares the chat events the native side reports: a received chat or mbox message and the
 * chat channel becoming ready. ChatCallbackImpl implements it.
 */
package com.prirozo.conference.chat.callback;

public interface ChatCallback {

	/**
	 * chat message received
	 * @param userID sender id
	 * @param catetory receiver id
	 * @param name sender name
	 * @param szMsg text
	 * @param isAll true for a public message
	 */
	void onReceiveChat(int userID, int catetory, String name, String szMsg, boolean isAll);

	/**
	 * chat channel ready
	 */
	void onChannelReady();
}
