/*
 * A lazily created singleton that forwards each desktop-sharing call unchanged to the static
 * ShareDtJni methods. It adds no state or checks of its own.
 */
package com.prirozo.conference.shareDt;

import com.prirozo.conference.shareDt.jni.ShareDtJni;

public class ShareDtService {
	private static ShareDtService instance;
	
	public static ShareDtService getInstance(){
		if(instance== null){
			instance = new ShareDtService();
		}
		return instance;
	} 
	private ShareDtService(){
		
	}
	public int setIsReceive(boolean isReceive){
		return ShareDtJni.setIsReceive(isReceive);
	}
	
	public void subscribeWithMode(int mode){
		ShareDtJni.subscribeWithMode(mode);
	}
	
	public void forceKeyFrame(){
		ShareDtJni.forceKeyFrame();
	}
	
	/**
	 * Takes only a width and height, unlike the five-argument startDesktopShare in ShareDtCommon.
	 */
	public int startDesktopShare(int width, int height){
		return ShareDtJni.startDesktopShare(width, height);
	}
	
	public int stopDesktopShare(){
		return ShareDtJni.stopDesktopShare();
	}
	
	public void setScreenInfo(int width, int height, int sharePattern){
		ShareDtJni.setScreenInfo(width, height, sharePattern);
	}
	
	public void sendScreenData(int screenWidth, int screenHeight,
			int borderWidth, byte[] data, int dataLength, boolean block,
			boolean forceKeyFrame) {
		// The native result is discarded, so callers cannot see its outcome.
		ShareDtJni.sendScreenData(screenWidth, screenHeight, borderWidth, data,
				dataLength, block, forceKeyFrame);
	}
}
