package ht.svbase.command;

/**
 * 命令消息监听，子类重写需要处理的消息
 */
public class SCommandListener {

	/**
	 * 命令发出消息时调用
	 * 
	 * @param command
	 *            发出消息的命令
	 * @param msgID
	 *            消息号，如SCommand.Cmd_Completed_Msg
	 */
	public void onHandle(SCommand command, int msgID) {
	}
}
