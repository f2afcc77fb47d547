/*
 * Static native binding for sending chat: the sender name and text go as UTF-16 bytes with their
 * lengths, together with the receiver id and the public flag.
 */
package com.prirozo.conference.chat.jni;

public class ChatJni {

	static {
		// Runs once when the class is first loaded, so the library must be present before any
		// native method here is called; if it is missing, class loading fails.
		System.loadLibrary("AndroidAdapter");
	}

	public static native int sendChatData(byte[] name, int nameLen, byte[] msg, int msgLen, int toUserId, boolean isPublic); //send chat message
}
