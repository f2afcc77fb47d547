/*
 * Turns incoming chat events into either an mbox call on the conference common or a MessageBean
 * for the chat common. Text starting with "mbox?" goes to onMBoxChat as received. Other text has a
 * fixed trailing marker stripped and CRLF changed to LF before it is delivered.
 */
package com.prirozo.conference.chat.callback;

import com.prirozo.conference.callback.CallbackManager;
import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.domain.MessageBean;
import com.prirozo.conference.log.YiQiLogger;
import com.prirozo.conference.util.StringUtil;

import java.util.Date;

/**
 * ChatCallback implement
 *
 */
public class ChatCallbackImpl implements ChatCallback {

	@Override
	public void onReceiveChat(int userID, int catetory, String name,
			String szMsg, boolean isAll) {
		
		YiQiLogger.info(getClass(),"onReceiveChat senId="+userID+" recvId="+catetory
				+" sender="+name
				+" message="+szMsg
				+" ispublic="+isAll );
		
		// The log line above still runs after leaving; only the dispatch is skipped.
		if(CallbackManager.IS_LEAVED)return;
		if(szMsg != null && szMsg.length() > 1 && szMsg.startsWith("mbox?")){
			CommonFactory.getInstance().getConferenceCommon().onMBoxChat(szMsg);
		}else{
			szMsg = checkMessage(szMsg);
			MessageBean bean = new MessageBean();
			bean.setUsername(name);
			bean.setTime(new Date());
			bean.setDate(StringUtil.dateToStr(new Date(), "HH:mm"));
			bean.setMessage(szMsg.replaceAll("\r\n", "\n"));
			bean.setPublic(isAll);
			bean.setComeMeg(true);
			/** if as all, id set 0 */
			if(isAll){
				bean.setUid(0);
			}else{
				bean.setUid(userID);
			}
			CommonFactory.getInstance().getChatCommom().onChatReceiveMsg(bean);
		}
	}
	
	@Override
	public void onChannelReady(){
		// Unlike onReceiveChat, this is not gated by CallbackManager.IS_LEAVED.
		CommonFactory.getInstance().getChatCommom().onChannelReady();
	}
	
	private String checkMessage(String msg){
		// Only a message longer than six characters is checked, so a message that is just the
		// six-character marker is returned whole; "hi" followed by the marker becomes "hi".
		if(msg != null && msg.length() > 6){
			String strEnd = msg.substring(msg.length()-6, msg.length());
			if(strEnd.equals("~%){;<")){
				return msg.substring(0, msg.length()-6);
			}else{
				return msg;
			}
		}else{
			return msg;
		}
	}
}
