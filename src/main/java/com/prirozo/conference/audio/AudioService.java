/*
 * Gives a single process-wide entry point to the native audio layer; every method forwards
 * straight to the matching static AudioJni call and returns its result unchanged, adding no state
 * or checks.
 */
package com.prirozo.conference.audio;

import android.content.Context;

import com.prirozo.conference.audio.jni.AudioJni;

// 提供语音相关服务
public class AudioService {
    private static AudioService instance = null;

    /**
     * Private so that getInstance is the only way to obtain the service.
     */
    private AudioService() {
    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static AudioService getInstance() {
        if (instance == null) {
            instance = new AudioService();
        }
        return instance;
    }

    public void enableMicrophone(boolean enable) {
        AudioJni.enableMicrophone(enable);
    }

    public int createVoe(Context appContext) {
        return AudioJni.createVoe(appContext);
    }

    public int destroyVoe() {
        return AudioJni.destroyVoe();
    }

    public int startSend() {
        return AudioJni.startSend();
    }

    public int stopSend() {
        return AudioJni.stopSend();
    }

    public int startReceive() {
        return AudioJni.startReceive();
    }

    public int stopReceive() {
        return AudioJni.stopReceive();
    }

    public int setSpeakerVolume(int nVolume) {
        return AudioJni.setSpeakerVolume(nVolume);
    }

    public int openAudio(int MicStatus) {
        return AudioJni.openAudio(MicStatus);
    }

    public int closeAudio(int MicStatus) {
        return AudioJni.closeAudio(MicStatus);
    }

    public void subscribeLocalPCMData(boolean subscribed) {
        AudioJni.subscribeLocalPCMData(subscribed);
    }

}
