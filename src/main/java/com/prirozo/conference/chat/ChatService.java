/*
 * Encodes a chat message's sender name and text as UTF-16 bytes and hands them, with the recipient
 * id and public flag, to ChatJni.sendChatData. Both send methods follow the same steps: encode
 * with the "unicode" charset, pass the bytes through StringUtil.removeUnicodeByteTitle, and swap
 * byte order with changeBytes when StringUtil.isBigendian() reports true.
 */
package com.prirozo.conference.chat;

import android.os.Build;
import android.util.Log;

import com.prirozo.conference.chat.jni.ChatJni;
import com.prirozo.conference.domain.MessageBean;
import com.prirozo.conference.util.StringUtil;

import java.io.UnsupportedEncodingException;

/**
 * Chat Service 
 */
public class ChatService {
	
	/**
	 * Single shared instance, created lazily by getInstance on its first call.
	 */
	private static ChatService chatService;
	
	private ChatService(){}
	
	public static ChatService getInstance(){
		if(chatService == null){
			chatService = new ChatService();
		}
		return chatService;
	}

	/**
	 * send chat msg
	 * @param bean
	 * return void
	 */
	public void chat_Send_ChatMsg(MessageBean bean){
		byte[] byte_msg = null;
		byte[] byte_usr = null;
		try {
			// The username is trimmed before encoding, while the message text keeps its
			// surrounding whitespace.
			byte_usr = StringUtil.removeUnicodeByteTitle(new String(bean.getUsername().trim()).getBytes("unicode"));
			byte_msg = StringUtil.removeUnicodeByteTitle(new String(bean.getMessage()).getBytes("unicode"));
			if(StringUtil.isBigendian()){
				byte_usr = changeBytes(byte_usr);
				byte_msg = changeBytes(byte_msg);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		ChatJni.sendChatData(byte_usr, byte_usr.length, byte_msg, byte_msg.length, bean.getUid(), bean.isPublic());
	}

	/**
	 * send mbox msg
	 * @param bean
	 * return void
	 */
	public void chat_Send_MboxMsg(MessageBean bean){
		// Differs from chat_Send_ChatMsg only by this log line; the bytes sent are built the same
		// way.
		Log.i("chatSend", bean.getMessage().toString()+" device = " + Build.MODEL);
		byte[] byte_msg = null;
		byte[] byte_usr = null;
		try {
			byte_usr = StringUtil.removeUnicodeByteTitle(new String(bean.getUsername().trim()).getBytes("unicode"));
			byte_msg = StringUtil.removeUnicodeByteTitle(new String(bean.getMessage()).getBytes("unicode"));
			if(StringUtil.isBigendian()){
				byte_usr = changeBytes(byte_usr);
				byte_msg = changeBytes(byte_msg);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		ChatJni.sendChatData(byte_usr, byte_usr.length, byte_msg, byte_msg.length, bean.getUid(), bean.isPublic());
	}

	/** swaps the two bytes of every UTF-16 unit */
	public static byte[] changeBytes(byte[] orig){
		byte[] wrong = new byte[orig.length];
		// Expects an even length, because each step reads index+1. Example: {0x41,0x00} becomes
		// {0x00,0x41}.
		for(int index = 0; index <wrong.length ;index+=2)
		{
			wrong[index] = orig[index+1];
			wrong[index+1] = orig[index];
		}
		return wrong;
	}
}
