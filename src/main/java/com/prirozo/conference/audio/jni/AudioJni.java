/*
 * Static native bindings for the audio engine: creating and destroying it, starting and stopping
 * send and receive, speaker volume, per-user remote audio, microphone permission and local PCM
 * subscription.
 */
package com.prirozo.conference.audio.jni;

import android.content.Context;

public class AudioJni {
	
	static { 
		// Runs once when the class is first loaded, so the library must be present before any
		// native method here is called; if it is missing, class loading fails.
		System.loadLibrary("AndroidAdapter");
	}
	public static native int createVoe(Context context); //create audio-engine
	
	public static native int destroyVoe(); // destroy audio-engine
	
	public static native int startSend(); //start to send local-audio
	
	public static native int stopSend(); //stop audio-send
	
	public static native int startReceive(); //start to accept audio
	
	public static native int stopReceive(); //stop accept audio
	
	public static native int setSpeakerVolume(int volume); //set the volume of rendering
	
	public static native int openAudio(int userId); //open the remoting device sending audio
	
	public static native int closeAudio(int userId); //close the remoting device sending audio
	
	public static native void enableMicrophone(boolean value); //to inform whether allow-user-using the local-audio-sending function
	
	public static native void subscribeLocalPCMData(boolean value);
}
