/*
 * Defines the desktop-sharing contract: int codes for share, decode and send states, plus methods
 * to request or grant remote control, start and stop sharing, and push captured screen frames. It
 * also declares receivers for browser-side frame and state events. ShareDtCallbackImpl forwards
 * native callbacks into the on-methods of the instance that CommonFactory supplies.
 */
package com.prirozo.conference.shareDt;

public interface ShareDtCommon {
	/**
	 * The codes are distinct but not contiguous (4, 10 and 19 are absent), so a new value must be
	 * checked against the whole list.
	 */
	int INIT_BROWSER = 1;
	int RECEIVE_SHARE_DATA = 2;
	int START_SHARE_DT = 3;
	int STOP_SHARE_DT = 5;
	int RECEIVE_DATA = 6;
	int INIT_DECODE_FAILED = 7;
	int CHECK_SWITCH = 8;
	int STARTDECODE = 9;
	int DT_READY = 11;
	int FORCE_KEYFRAME = 12;
	int START_SEND_DT = 13;
	int STOP_SEND_DT = 14;
	int STOPED_SEND_DT = 15;
	int FAIL_SEND_DT = 16;
	int PAUSE_SEND_DT = 17;
	int MINI_SEND_DT = 18;
	int REINIT_CODEC = 20;
	
	void OnAdmissionControl(int desktopAdmissionStatus);
	void OnApplyCancleCtrl();
	void OnApplyDeskTopControl(boolean success);
	void OnApplyDeskTopControlRqst();
	void OnApplyDeskTopControlRqst(int nUserId);
	void OnApplyDeskTopGrantCtrlRqst();
	void OnAsSharefailure(int ErrorCode);
	void OnCancleApplyDeskTopCtrlRqst();
	int applyControl(int operation, boolean applyFlag);
	int stopDesktopShare();
	int onStartShareError(int ErrorCode);
	void subscribeWithMode(int RemoteDeviceIndex);
	void setScreenInfo(int width, int height, int stride);
	int startDesktopShare(int deviceIndex, int flag, int keyFrameType, int ScreenWidth, int ScreenHeight);

	void forceStopSend();
	int setIsReceive(boolean isReceive);
	int sendShareData(String data, int flag);
	
	boolean sendScreenData(int width, int height, int depth,
			byte[] rgb, int rgblen, boolean forceKeyDeskTopFrame,
			boolean forceKeyFrame);
	
	void requestGrantCtrl(int userID);//申请权限
	
	void responseGrantCtrl(boolean apply);//申请回复
	
	int cancelControl();//取消申请
	
	int requestControl();//发起播控
	boolean isModuleFree();//模块是否空闲
	int sendKeyMouseAction();//发送鼠标事件
	int beginShare();//开始共享数据
	void PushKeybMouseData2UI();//收到控制事件
	void forceKeyFrame();//关键帧
	int initializeShare();
	int getShareParam();
	int setAdmissionControl();

	/**
	 * Receives frames forwarded by ShareDtCallbackImpl, whose length and count arguments arrive in
	 * the width and border parameters.
	 */
	void onRecieveData_Browser(byte[] data, int width, int border);
	void onInitialize_Browser(int width, int height);//初始化
	void onASBeginShare();//开始桌面共享
	void onASStopShare();//关闭桌面共享
	void onAsChannelStateChange(int state);//通道改变（状态）
	void onPauseDeskTop_Browser();//暂停桌面共享
	void onForceKeyFrame();

	int switchShareState(int switchDt);
}
