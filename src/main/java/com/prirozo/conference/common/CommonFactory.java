/*
 * Registry of the common modules. LogoPresenter fills it once with the *CommonImpl objects; the
 * callbacks and the screens read them from here. Each setter returns the factory, so the calls
 * can be chained.
 */
package com.prirozo.conference.common;

import com.prirozo.conference.audio.AudioCommon;
import com.prirozo.conference.chat.ChatCommom;
import com.prirozo.conference.confctrl.ConferenceCommon;
import com.prirozo.conference.confctrl.UserCommon;
import com.prirozo.conference.confmanage.ConfManageCommon;
import com.prirozo.conference.file.FileCommon;
import com.prirozo.conference.shareDoc.DocCommon;
import com.prirozo.conference.shareDt.ShareDtCommon;
import com.prirozo.conference.video.VideoCommon;

/**
 * Getters return null until the matching setter has run, and a setter given null clears its field
 * again; nothing here checks that a module was ever set.
 */
public class CommonFactory {

	/**
	 * Held in a static field with no reset, so values set once stay for every later getInstance
	 * caller until a setter overwrites them.
	 */
	private static CommonFactory instance;

	private AudioCommon audioCommon;
	private ConferenceCommon conferenceCommon;
	private DocCommon docCommon;
	private ShareDtCommon sdCommon;
	private UserCommon userCommon;
	private VideoCommon videoCommon;
	private FileCommon fileCommon;
	private ChatCommom chatCommom;
	private ConfManageCommon confManageCommon;

	/**
	 * Private, so getInstance is the only way to reach the factory.
	 */
	private CommonFactory() {
	}

	/**
	 * synchronized so that two threads making the first call at the same time cannot each create
	 * their own factory and fill different copies; later calls also take the lock but only return
	 * the stored instance.
	 */
	public static synchronized CommonFactory getInstance() {
		if (instance == null) {
			instance = new CommonFactory();
		}
		return instance;
	}

	public AudioCommon getAudioCommon() {
		return audioCommon;
	}

	/**
	 * Replaces any earlier value; the returned object is always this same shared instance, never a
	 * copy.
	 */
	public CommonFactory setAudioCommon(AudioCommon audioCommon) {
		this.audioCommon = audioCommon;
		return this;
	}

	public ConferenceCommon getConferenceCommon() {
		return conferenceCommon;
	}

	public CommonFactory setConferenceCommon(ConferenceCommon conferenceCommon) {
		this.conferenceCommon = conferenceCommon;
		return this;
	}

	public DocCommon getDocCommon() {
		return docCommon;
	}

	public CommonFactory setDocCommon(DocCommon docCommon) {
		this.docCommon = docCommon;
		return this;
	}

	public ShareDtCommon getSdCommon() {
		return sdCommon;
	}

	public CommonFactory setSdCommon(ShareDtCommon sdCommon) {
		this.sdCommon = sdCommon;
		return this;
	}

	public UserCommon getUserCommon() {
		return userCommon;
	}

	public CommonFactory setUserCommon(UserCommon userCommon) {
		this.userCommon = userCommon;
		return this;
	}

	public VideoCommon getVideoCommon() {
		return videoCommon;
	}

	public CommonFactory setVideoCommon(VideoCommon videoCommon) {
		this.videoCommon = videoCommon;
		return this;
	}

	public FileCommon getFileCommon() {
		return fileCommon;
	}

	public CommonFactory setFileCommon(FileCommon fileCommon) {
		this.fileCommon = fileCommon;
		return this;
	}

	/**
	 * ChatCommom is spelled as the type is named; the getter and setter follow that spelling.
	 */
	public ChatCommom getChatCommom() {
		return chatCommom;
	}

	public CommonFactory setChatCommom(ChatCommom chatCommom) {
		this.chatCommom = chatCommom;
		return this;
	}

	public ConfManageCommon getConfManageCommon() {
		return confManageCommon;
	}

	public CommonFactory setConfManageCommon(ConfManageCommon confManageCommon) {
		this.confManageCommon = confManageCommon;
		return this;
	}
}
