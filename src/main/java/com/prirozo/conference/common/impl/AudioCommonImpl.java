/*
 * Bridges the app's audio controls to AudioService and turns audio engine events into messages on
 * the inherited handler. initAudio clears module readiness and local enable, and onEnrollCompleted
 * sets readiness. setLocalEnable records its flag and also tells the engine whether the microphone
 * may be used. That flag gates startSend and stopSend, which keep the static isMICOn in step.
 * Device status updates go on to the user common, and most other engine events become handler
 * message codes.
 */
package com.prirozo.conference.common.impl;

import android.content.Context;

import com.prirozo.conference.audio.AudioCommon;
import com.prirozo.conference.audio.AudioService;
import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.log.YiQiLogger;

public class AudioCommonImpl extends BaseCommon implements AudioCommon {
	
	/**
	 * Static, so shared across instances; set by startSend, cleared by stopSend and createVoe, and
	 * read by isRecording.
	 */
	public static boolean isMICOn;
	public static boolean isClickUsed = true;
	public static boolean isPCopenMic;

	private boolean isModuleReady = false;
	private boolean isLocalEnable = false;
	
	private boolean isMICWork = false;//mic state, work
	private boolean targetMicState = false;
	
	private AudioService audioService;
	
	public AudioCommonImpl(){
		if(audioService == null){
			audioService = AudioService.getInstance();
		}
	}

	public boolean isRecording() {
		return isMICOn;
	}
	
	public boolean isTargetOpen(){
		return targetMicState;
	}
	
	public boolean isMICWork() {
		return isMICWork;
	}

	public void setMICWork(boolean isMICWork) {
		YiQiLogger.info(getClass(),"setMICWork isMICWork = "+isMICWork);
		// Codes 52 and 53 are sent only when the state actually changes, while 51 or 50 is sent on
		// every call, even a repeated one.
		if(this.isMICWork != isMICWork && handler != null){
			handler.sendEmptyMessage(isMICWork ? MIC_ENABLE_NOTICE : MIC_DISABLE_NOTICE);
		}
		this.isMICWork = isMICWork;
		if(handler != null){
			if(isMICWork){
				handler.sendEmptyMessage(MIC_ENABLE);
			}else{
				handler.sendEmptyMessage(MIC_DISABLE);
			}
		}
	}


	@Override
	public void initAudio() {
		isModuleReady = false;
		isLocalEnable = false;
	}

	@Override
	public void onEnrollCompleted() {
		isModuleReady = true;
		if(handler != null){
			handler.sendEmptyMessage(AUDIO_MODULE_READY);
		}
	}
	
	@Override
	public boolean isModuleRady() {
		return isModuleReady;
	}
	
	@Override
	public void setLocalEnable(boolean value) {
		isLocalEnable = value;
		YiQiLogger.info(getClass(),"AudioCommon setLocalEnable "+value);
		audioService.enableMicrophone(value);
	}

	@Override
	public boolean isLocalEnable() {
		return isLocalEnable;
	}

	@Override
	public void onOpenAudioConfirm(boolean value) {
		YiQiLogger.info(getClass(),"onOpenAudioConfirm state = " + value);
		targetMicState = value;
		if(handler != null){
			// Code 3 goes out at once for every confirmation. Code 2 is delayed 500 ms and skipped
			// while one is already queued, so a burst of confirmations within that window yields a
			// single code 2.
			handler.sendEmptyMessage(MIC_CHANGED);
			if(!handler.hasMessages(MIC_CHANGE)){
				handler.sendEmptyMessageDelayed(MIC_CHANGE, 500);
			}
		}
	}

	@Override
	public void onLocalPcmData(byte[] pcmData, int pcmSize) {
	}

	@Override
	public void onUpdateDeviceStatus(int uid, boolean hasDevice,
									 boolean openAudio) {
		YiQiLogger.info(getClass(),"AudioCommon onUpdateDeviceStatus userID = " + uid + " isHaveDev="+hasDevice + " isOpenDev="+openAudio);
		CommonFactory.getInstance().getUserCommon().onChangeAudioState(uid, hasDevice, openAudio);
	}

	@Override
	public void onSyncVoipCodec(int value) {
		YiQiLogger.info(getClass(),"isPcopenMic = "+isPCopenMic);
	}

	@Override
	public void onAudioParamChanged(int type, int param1, int param2, int param3) {
	}

	public void onErrMsg(int iErrCode) {
		if(iErrCode == 1 && handler != null){
			handler.sendEmptyMessage(MIC_NOPERMISSION);
		}
	}
	
	public void setVolume(int value) {
		setSpeakerVolume(value);
	}

	//interface
	@Override
	public int createVoe(Context pContext) {
		// isMICOn starts false for each new engine.
		isMICOn = false;
		return audioService.createVoe(pContext);
	}

	@Override
	public int destroyVoe() {
		return audioService.destroyVoe();
	}

	@Override
	public int startSend() {
		// Returns 0 without touching the engine or isMICOn while local sending is disabled.
		if(!isLocalEnable)return 0;
		isMICOn = true;
		return audioService.startSend();
	}

	@Override
	public int stopSend() {
		if(!isLocalEnable)return 0;
		isMICOn = false;
		return audioService.stopSend();
	}

	@Override
	public int startReceive() {
		return audioService.startReceive();
	}

	@Override
	public int stopReceive() {
		return audioService.stopReceive();
	}

	@Override
	public int setSpeakerVolume(int value) {
		return audioService.setSpeakerVolume(value);
	}

	@Override
	public int openAudio(int uid) {
		return audioService.openAudio(uid);
	}

	@Override
	public int closeAudio(int uid) {
		return audioService.closeAudio(uid);
	}

	@Override
	public void subscribeLocalPCMData(boolean value) {
		audioService.subscribeLocalPCMData(value);
	}

	@Override
	public void onVoiceLevel(int id, int level) {
		if(handler != null){
			// The voice id goes in arg1 and the level in arg2 of message 54.
			handler.sendMessage(handler.obtainMessage(AUDIO_LEVEL,
					id, level));
		}
	}
}
