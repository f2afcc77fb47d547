/*
 * Relays each audio engine event unchanged to the AudioCommon held by CommonFactory. Every method
 * first checks CallbackManager.IS_LEAVED and drops the event while it is true.
 * ConfManageCommonImpl.onJoinConf clears that flag after a successful join, so events are
 * forwarded only from then on.
 */
package com.prirozo.conference.audio.callback;

import com.prirozo.conference.audio.AudioCommon;
import com.prirozo.conference.callback.CallbackManager;
import com.prirozo.conference.common.CommonFactory;

public class AudioCallbakImpl implements AudioCallback{

	private AudioCommon audioCommon;
	
	public AudioCallbakImpl(){
		// The AudioCommon is fetched once here, so this object forwards to that same instance for
		// its whole life.
		audioCommon = CommonFactory.getInstance().getAudioCommon();
	}
	
	@Override
	public void onEnrollCompleted() {
		if(CallbackManager.IS_LEAVED)return;
		audioCommon.onEnrollCompleted();
	}

	@Override
	public void onOpenAudioConfirm(boolean value) {
		if(CallbackManager.IS_LEAVED)return;
		audioCommon.onOpenAudioConfirm(value);
	}

	@Override
	public void onUpdateDeviceStatus(int uid, boolean hasDevice, boolean openAudio) {
		if(CallbackManager.IS_LEAVED)return;
		audioCommon.onUpdateDeviceStatus(uid, hasDevice, openAudio);
	}

	@Override
	public void onSyncVoipCodec(int value) {
		if(CallbackManager.IS_LEAVED)return;
		audioCommon.onSyncVoipCodec(value);
	}

	@Override
	public void onAudioParamChanged(int type, int param1, int param2, int param3) {
		if(CallbackManager.IS_LEAVED)return;
		audioCommon.onAudioParamChanged(type, param1, param2, param3);
	}

	@Override
	public void onLocalPcmData(byte[] pcmData, int pcmSize) {
		if(CallbackManager.IS_LEAVED)return;
		audioCommon.onLocalPcmData(pcmData, pcmSize);
	}

	@Override
	public void onVoiceLevel(int id, int level) {
		if(CallbackManager.IS_LEAVED)return;
		audioCommon.onVoiceLevel(id, level);
		
	}


}
