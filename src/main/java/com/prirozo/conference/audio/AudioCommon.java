/*
 * Declares the conference audio contract: callbacks from the engine such as codec sync, voice
 * level, device status, local PCM frames and volume ranges, alongside commands to create and
 * destroy the voice engine, start and stop sending and receiving, set speaker volume, and open or
 * close audio with a microphone status. It also holds the codec, microphone and module-ready
 * constants shared by implementations.
 */
package com.prirozo.conference.audio;

import android.content.Context;

public interface AudioCommon {
	
	final static int MIC_OFF=0;
	final static int MIC_ON=1;
	final static int MIC_CHANGE=2;
	final static int MIC_CHANGED=3;

	void onSyncVoipCodec(int codec);
	void onVoiceLevel(int level, int layer);
	void onOpenAudioConfirm(boolean isOnlyMute);
	void onEnrollCompleted();
	void onUpdateDeviceStatus(int type, boolean active, boolean mute);
	void onLocalPcmData(byte[] data, int len);
	void onAudioParamChanged(int minVolume, int maxVolume, int midVolume, int defVolume);
	boolean isLocalEnable();
	void setLocalEnable(boolean isEnable);

	void initAudio();
	int createVoe(Context context);
	int destroyVoe();
	int  startSend();
	int  startReceive();
	int  stopSend();
	int  stopReceive();
	int  setSpeakerVolume(int nVolume);
	int  openAudio(int MicStatus);
	int  closeAudio(int MicStatus);
	
	
	/**
	 * Codec identifiers; the values run upward from 0x28 and 0x2b has no constant.
	 */
	final static int  AUDIO_CODEC_G729A           = 0x28 ;
	final static int  AUDIO_CODEC_RSWC_8K         = 0x29 ;
	final static int  AUDIO_CODEC_RSWC_16K20MS    = 0x2a ;
	
	final static int  AUDIO_CODEC_RSWC_32K20MS    = 0x2c ;
	final static int  AUDIO_CODEC_PCMA            = 0X2D ;//PCMA、PCMU编码格式
	final static int  AUDIO_CODEC_PCMU            = 0X2E ;


	final static int  MIC_NOPERMISSION = 0x65 ;
	final static int  MIC_DISABLE      = 0x32 ;
	final static int  MIC_ENABLE       = 0x33 ;
	final static int  MIC_ENABLE_NOTICE= 0x34 ;
	final static int  MIC_DISABLE_NOTICE= 0x35 ;
	final static int  AUDIO_LEVEL      = 0x36 ;
	/**
	 * isModuleRady is spelled as declared, so implementations must override that exact name.
	 */
	boolean isModuleRady();
	final static int AUDIO_MODULE_READY = 5001;

	void subscribeLocalPCMData(boolean enabled);

}
