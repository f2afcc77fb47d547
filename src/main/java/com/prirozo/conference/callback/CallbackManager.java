/*
 * The object handed to the native library in confInit (and in the management initSDK). It holds
 * one implementation of each callback interface; the native side reaches them through the
 * getters below. The implementations read their commons from CommonFactory when they are built,
 * so a CallbackManager must be created only after CommonFactory has been filled.
 */
package com.prirozo.conference.callback;

import com.prirozo.conference.audio.callback.AudioCallbakImpl;
import com.prirozo.conference.audio.callback.AudioCallback;
import com.prirozo.conference.chat.callback.ChatCallback;
import com.prirozo.conference.chat.callback.ChatCallbackImpl;
import com.prirozo.conference.confctrl.callback.ConfCallback;
import com.prirozo.conference.confctrl.callback.ConfCallbackImpl;
import com.prirozo.conference.confmanage.callback.ConfManageCallbakImpl;
import com.prirozo.conference.confmanage.callback.ConfManageCallback;
import com.prirozo.conference.file.callback.FileCallback;
import com.prirozo.conference.file.callback.FileCallbackImpl;
import com.prirozo.conference.shareDoc.callback.DSCallback;
import com.prirozo.conference.shareDoc.callback.DSCallbackImpl;
import com.prirozo.conference.shareDt.callback.ShareDtCallback;
import com.prirozo.conference.shareDt.callback.ShareDtCallbackImpl;
import com.prirozo.conference.video.callback.VideoCallback;
import com.prirozo.conference.video.callback.VideoCallbackImpl;

public class CallbackManager {

	/**
	 * true while not in a conference: set false by onJoinConference(0), set true again on leave.
	 */
	public static boolean IS_LEAVED = true;

	/**
	 * true while the conference is being recorded
	 */
	public static boolean IS_RECORDING = false;

	private ConfCallback confCallback;
	private AudioCallback audioCallback;
	private VideoCallback videoCallback;
	private ChatCallback chatCallback;
	private FileCallback fileCallback;
	private DSCallback dsCallback;
	private ShareDtCallback shareDtCallback;
	private ConfManageCallback confManageCallback;

	public CallbackManager() {
		confCallback = new ConfCallbackImpl();
		audioCallback = new AudioCallbakImpl();
		videoCallback = new VideoCallbackImpl();
		chatCallback = new ChatCallbackImpl();
		fileCallback = new FileCallbackImpl();
		dsCallback = new DSCallbackImpl();
		shareDtCallback = new ShareDtCallbackImpl();
		confManageCallback = new ConfManageCallbakImpl();
	}

	public ConfCallback getConfCallback() {
		return confCallback;
	}

	public AudioCallback getAudioCallback() {
		return audioCallback;
	}

	public VideoCallback getVideoCallback() {
		return videoCallback;
	}

	public ChatCallback getChatCallback() {
		return chatCallback;
	}

	public FileCallback getFileCallback() {
		return fileCallback;
	}

	public DSCallback getDsCallback() {
		return dsCallback;
	}

	public ShareDtCallback getShareDtCallback() {
		return shareDtCallback;
	}

	public ConfManageCallback getConfManageCallback() {
		return confManageCallback;
	}
}
