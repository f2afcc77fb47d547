/*
 * Declares the audio engine events an implementation receives, from enrollment and microphone
 * confirmation to device status, codec, parameter, local PCM and voice-level updates.
 */
package com.prirozo.conference.audio.callback;

public interface AudioCallback {

	/**
	 * audio module enrolled
	 */
	void onEnrollCompleted();
	
	/**
	 * Open MIC confirm
	 */
	void onOpenAudioConfirm(boolean value);
	
	
	/**
	 * update device status
	 */
	void onUpdateDeviceStatus(final int uid, final boolean hasDevice, final boolean openAudio);
	
	/**
	 * Sync voip codec
	 */
	void onSyncVoipCodec(int value);
	
	/**
	 * audio params changed
	 */
	void onAudioParamChanged(final int type, final int param1, final int param2, final int param3);
	
	void onLocalPcmData(byte[] pcmData, int pcmSize);

	/**
	 * AudioCommonImpl posts id and level as the two int arguments of a handler message.
	 */
	void onVoiceLevel(int id, int level);


}
