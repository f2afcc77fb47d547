/*
 * Runs desktop sharing in both directions. Sending is a state machine in isSendShared (0 idle, 1
 * starting, 2 sending, 3 stop requested): startDesktopShare moves it from 0 to 1,
 * onStartShareError confirms 2 or falls back to 0, forceStopSend marks 3, stopDesktopShare returns
 * to 0, and sendScreenData forwards frames only in state 2. Receiving is driven by service
 * callbacks: they update the receive flags and dimensions and feed frames to an AvcHardDecoder
 * that draws into a SurfaceView, while decodeState makes sure "first frame decoded" is announced
 * once per reset. All UI notification is by small integer what codes posted to the handler given
 * to setHandler.
 */
package com.prirozo.conference.common.impl;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;

import com.prirozo.conference.http.CommunicateWithModel;
import com.prirozo.conference.http.bean.ResBean;
import com.prirozo.conference.http.itf.ICommunicateResult;
import com.prirozo.conference.log.YiQiLogger;
import com.prirozo.conference.shareDt.AvcHardDecoder;
import com.prirozo.conference.shareDt.ShareDtCommon;
import com.prirozo.conference.shareDt.ShareDtService;

import java.util.List;

/**
 * 桌面共享
 *
 */
public class ShareDtCommonImpl extends BaseCommon implements ShareDtCommon {

	/**
	 * Target of every UI message in this class; while it is null, notifications are silently
	 * dropped.
	 */
	private Handler handler;
	/**
	 * Chosen from the API level in the constructor and overwritten by the decoder's init result.
	 * No code sets it back to true, so after one failed init the hardware path stays disabled for
	 * this object.
	 */
	private boolean isHardDecoder;// 硬解码
	/**
	 * Created when receiving is enabled with a surface, and released and nulled when receiving is
	 * disabled.
	 */
	private AvcHardDecoder avcHardDecoder = null;
	private boolean isModuleFree = false;
    /**
     * Incoming share size; these defaults hold until onInitialize_Browser stores the sender's
     * dimensions.
     */
    private int DT_WIDTH = 352;// 共享分辨率宽
    private int DT_HEIGHT = 288;// 共享分辨率高
    /**
     * Outgoing screen geometry saved by startDesktopShare and pushed to the service only once
     * onStartShareError confirms the start.
     */
    private int Share_W = 1280;// 分辨率宽
    private int Share_H = 720;// 分辨率高
    private int Share_B = 32; // 色深
    private boolean isReceiveShared; // 是否接收共享
    /**
     * Holds the last channel state from onAsChannelStateChange: 0 for state 1, otherwise 2 or 4.
     */
    private int isReceivePaused = 0;
    /**
     * 0 idle, 1 start requested, 2 sending, 3 stop requested while sending.
     */
    private int isSendShared = 0;
	private boolean isRender = false;
	private ShareDtService asService;
	private boolean isReceive=false;// 是否显示共享
	/**解码状态,1,成功，-1,未解码**/
	private int decodeState=-1;
	byte[] asData = null;
	/**
	 * 构造方法
	 */
	public ShareDtCommonImpl() {
		super();
		if (asService == null)
			asService = ShareDtService.getInstance();
		// Hardware decoding is assumed available only from API level 16 upward.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			isHardDecoder = true;
		else
			isHardDecoder = false;
		isReceiveShared = false;
		isReceivePaused = 0;
		isSendShared = 0;
	}

	/**
	 * 设置handler更新UI
	 * 
	 * @param handler
	 */
	@Override
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * 判断是否是硬解码
	 * 
	 * @return isHardDecoder
	 */
	public boolean isHardDecoder() {
		return isHardDecoder;
	}

	/**
	 * 是否是共享接收屏
	 * 
	 * @return isReceiveShared
	 */
	public boolean isReceiveShared() {
		return isReceiveShared;
	}

	/**
	 * 设置是否共享接收屏
	 * 
	 * @param isReceiveShared
	 */
	public void setReceiveShared(boolean isReceiveShared) {
		this.isReceiveShared = isReceiveShared;
	}

	/**
	 * 接收暂停屏
	 * 
	 * @return isReceivePaused
	 */
	public int isReceivePaused() {
		return isReceivePaused;
	}


	/**
	 * 正在发送共享屏
	 * 
	 * @return
	 */
	public boolean isSendShared() {
		// Only state 2 counts, so a share still starting (1) or being stopped (3) reads as not
		// sending.
		return isSendShared == 2;
	}

	/**
	 * 设置正在发送
	 * 
	 * @param isSendShared
	 */
	public void setSendShared(boolean isSendShared) {
		// Jumps straight to 2 or 0, bypassing the start confirmation that onStartShareError
		// performs.
		this.isSendShared = (isSendShared) ? 2 : 0;
	}

	/**
	 * 是否正在渲染
	 * 
	 * @return
	 */
	public boolean isRender() {
		return isRender;
	}

	/**
	 * 设置渲染
	 * 
	 * @param isRender
	 */
	public void setRender(boolean isRender) {
		this.isRender = isRender;
	}
	

	/**
	 * 获取桌面共享宽
	 * 
	 * @return DT_WIDTH
	 */
	public int getDT_WIDTH() {
		return DT_WIDTH;
	}

	/**
	 * 获取桌面共享高
	 * 
	 * @return DT_HEIGHT
	 */
	public int getDT_HEIGHT() {
		return DT_HEIGHT;
	}


	/**
	 * 开始共享桌面
	 * 
	 * @param reqMode
	 * @param reqPassword
	 * @param w
	 * @param h
	 * @param b
	 * @return
	 */
	@Override
	public int startDesktopShare(int reqMode, int reqPassword,
			   int w, int h, int b) {
		YiQiLogger.info(getClass(), "ShareDt startDesktopShare");
		Share_W = w;
		Share_H = h;
		Share_B = b;
		if (asService != null) {
			// Marks "starting" before the service call, because onStartShareError acts only while
			// the state is 1.
			isSendShared = 1;
			return asService.startDesktopShare(reqMode, reqPassword);
		} else {
			return -1;
		}
	}

	/**
	 * 停止共享桌面
	 * 
	 * @return
	 */
	@Override
	public int stopDesktopShare() {
		YiQiLogger.info(getClass(), "ShareDt stopDesktopShare");
		if (asService != null) {
			// State and the stop message 14 are updated before the service call, so the UI is told
			// even if the service then reports an error.
			isSendShared = 0;
			if (handler != null) {
				handler.sendEmptyMessage(STOP_SEND_DT);
			}
			return asService.stopDesktopShare();
		} else {
			return -1;
		}
	}

	/**
	 * 控制共享
	 * 
	 * @param controlMode
	 * @param isApply
	 */
	@Override
	public int applyControl(int controlMode, boolean isApply) {
		return 0;
	}

	/**
	 * 申请控制
	 * 
	 * @return
	 */
	@Override
	public int requestControl() {
		return 0;
	}

	/**
	 * 取消控制
	 * 
	 * @return
	 */
	@Override
	public int cancelControl() {
		return 0;
	}

	/**
	 * 设置共享准入
	 * 
	 * @return
	 */
	@Override
	public int setAdmissionControl() {
		return 0;
	}

	/**
	 * 获取共享参数?
	 * 
	 * @return
	 */
	@Override
	public int getShareParam() {
		return 0;
	}

	/**
	 * 初始化共享
	 * 
	 * @return
	 */
	@Override
	public int initializeShare() {
		return 0;
	}

	/**
	 * 是否接收共享
	 * 
	 * @param isReceive
	 */
	@Override
	public int setIsReceive(boolean isReceive) {
		// Records the flag and forwards it; this overload never touches the decoder, so callers
		// that need rendering use the SurfaceView overload.
		this.isReceive=isReceive;
		return asService.setIsReceive(isReceive);
	}
	
	/**
	 * 是否接收共享
	 * 
	 * @param isReceive
	 * @param surfaceView
	 */
	public int setIsReceive(boolean isReceive,SurfaceView surfaceView) {
		// Enabling with a surface on a hardware-capable device builds a fresh decoder whose codec
		// exceptions become message 20. Disabling releases any decoder. Both paths finish in the
		// plain overload.
		if (isReceive) {
			if (isHardDecoder&&surfaceView!=null) {
				if (avcHardDecoder != null) {
					avcHardDecoder.releaseDecoder();
				}
				avcHardDecoder = new AvcHardDecoder();
				avcHardDecoder.setCodecExceptionListener(new AvcHardDecoder.OnCodecExceptionListener() {
					
					@Override
					public void doCodecException() {
						if (handler!=null) {
							handler.sendEmptyMessage(REINIT_CODEC);
						}
					}
				});
				decodeState = -1;
				// A failed init turns hardware decoding off here, which the following check then
				// reports.
				this.isHardDecoder = avcHardDecoder.initDecoder(surfaceView);
			}
			// Without hardware decoding the receive request is not forwarded when a handler
			// exists; message 7 is posted and -1 returned.
			if (handler != null && !isHardDecoder) {
				handler.obtainMessage(INIT_DECODE_FAILED).sendToTarget();
				return -1;
			}
		}else {
			if (isHardDecoder&&avcHardDecoder!=null) {
				avcHardDecoder.releaseDecoder();
				avcHardDecoder=null;
			}
			decodeState = -1;
		}
		return setIsReceive(isReceive);
	}

	/**
	 * 是否显示共享
	 * 
	 * @return isReceive
	 */
	public boolean isReceive() {
		return isReceive;
	}
	
	/**
	 * 设置是否渲染
	 * @param willRender
	 */
	public void setShow(boolean willRender) {
		// Does nothing without a decoder, so isRender stays unchanged and no message 8 is sent in
		// that case. Otherwise message 8 carries the flag boxed as a Boolean.
		if (avcHardDecoder!=null) {
			avcHardDecoder.setRender(willRender);
			isRender=willRender;
			if (handler!=null) {
				Message obtainMessage = handler.obtainMessage(8);
				obtainMessage.obj=willRender;
				obtainMessage.sendToTarget();
			}
		}
	}
	
	/**
	 * 共享状态变更
	 * 
	 * @param state
	 */
	@Override
	public void onAsChannelStateChange(int state) {
		// Channel state 1 means receiving (paused 0, message 3), state 2 sets paused 2 and message
		// 17, state 4 sets paused 4 and message 18; any other value is ignored.
		if(state == 1) {
			isReceiveShared = true;
			isReceivePaused = 0;
			if (handler != null) {
				handler.obtainMessage(START_SHARE_DT).sendToTarget();
			}
		}else if(state == 2) {
			isReceiveShared = true;
			isReceivePaused = 2;
			if (handler != null) {
				handler.obtainMessage(PAUSE_SEND_DT).sendToTarget();
			}
		}else if(state == 4) {
			isReceiveShared = true;
			isReceivePaused = 4;
			if (handler != null) {
				handler.obtainMessage(MINI_SEND_DT).sendToTarget();
			}
		}
	}

	/**
	 * 接收模式
	 * 
	 * @param reqMode
	 */
	@Override
	public void subscribeWithMode(int reqMode) {
		asService.subscribeWithMode(reqMode);
		// Mode 0 resets decodeState, so the next successful frame announces message 11 again.
		if (reqMode==0) {
			decodeState=-1;
		}
	}

	/**
	 * 强制关键帧
	 */
	@Override
	public void forceKeyFrame() {
		asService.forceKeyFrame();
	}

	/**
	 * 有人停止共享
	 */
	@Override
	public void onASStopShare() {
		isReceiveShared = false;
		if (handler != null) {
			handler.obtainMessage(STOP_SHARE_DT).sendToTarget();
		}
	}

	/**
	 * 有人开始共享
	 */
	@Override
	public void onASBeginShare() {
		
	}

	/**
	 * 显示共享图片
	 * 
	 * @param w
	 *            宽
	 * @param h
	 *            高
	 */
	@Override
	public void onInitialize_Browser(int w, int h) {
		// New share dimensions invalidate the decode state, and message 1 tells the UI to lay out
		// for the new size.
		DT_WIDTH = w;
		DT_HEIGHT = h;
		decodeState=-1;
			if (handler != null)
				handler.obtainMessage(INIT_BROWSER).sendToTarget();
	}
	
	/**
	 * 硬解码显示图片
	 * @param data
	 * @param interval
	 * @param lenth
	 */
	@Override
	public void onRecieveData_Browser(byte[] data, int interval, int lenth) {
		// Frames are dropped when hardware decoding is off or no decoder exists. Only the
		// transition to decodeState 1 posts message 11, e.g. results 0,0,0 after a reset give one
		// message, not three.
		if (isHardDecoder) {

			if (avcHardDecoder != null) {
				int result = avcHardDecoder.decodeFrame(data, interval);
				if (result==0) {//成功
					if (decodeState != 1) {
						decodeState = 1;
						if (handler != null) {
							Message obtainMessage = handler.obtainMessage(DT_READY);
							handler.sendMessage(obtainMessage);
						}
					}
				}
			}
		}
	}
	

	

	/**
	 * 暂停共享
	 */
	@Override
	public void onPauseDeskTop_Browser() {
	}

	/**
	 * 切换共享状态
	 * 
	 * @param newState
	 * @return
	 */
	@Override
	public int switchShareState(int newState) {
		return 0;
	}

	/**
	 * 桌面控制申请
	 */
	@Override
	public void OnApplyDeskTopControlRqst() {

	}

	/**
	 * 取消桌面控制申请
	 */
	@Override
	public void OnCancleApplyDeskTopCtrlRqst() {

	}

	/**
	 * 桌面申请
	 * 
	 * @param result
	 */
	@Override
	public void OnApplyDeskTopControl(boolean result) {

	}

	/**
	 * 共享申请权限？
	 */
	@Override
	public void OnApplyDeskTopGrantCtrlRqst() {

	}

	/**
	 * 共享
	 * 
	 * @param reqMode
	 */
	@Override
	public void OnApplyDeskTopControlRqst(int reqMode) {
	}

	/**
	 * 取消控制
	 */
	@Override
	public void OnApplyCancleCtrl() {

	}

	/**
	 * 推送键鼠数据到UI
	 */
	@Override
	public void PushKeybMouseData2UI() {

	}

	/**
	 * 发送屏幕数据
	 * 
	 * @param x
	 * @param y
	 * @param size
	 * @param bmp
	 * @param len
	 * @param needSync
	 * @param isKeyFrame
	 * @return
	 */
	@Override
	public boolean sendScreenData(int x, int y, int size, byte[] bmp, int len, boolean needSync, boolean isKeyFrame) {
		// Trace: state 2 forwards the frame and returns true whatever the service does; state 3
		// returns false so the producer stops; states 0 and 1 return true without sending
		// anything.
		boolean encodeResult = true;
		if (isSendShared == 2 && asService != null) {
			asService.sendScreenData(x, y, size, bmp, len, needSync, isKeyFrame);
		} else {
			encodeResult = isSendShared != 3;
		}
		return encodeResult;
	}

	/**
	 * 安全停止数据发送
	 */
	@Override
	public void forceStopSend() {
		// While sending, this only marks state 3 and leaves the actual stop to a later call. When
		// fully idle and not receiving, message 15 is posted right away; in state 1 nothing
		// happens.
		if (isSendShared == 2) {
			isSendShared = 3;
		} else if (isSendShared == 0 && !isReceiveShared) {
			if (handler != null) {
				handler.sendEmptyMessage(STOPED_SEND_DT);
			}
		}
	}

	/**
	 * 准入控制
	 * 
	 * @param reqMode
	 */
	@Override
	public void OnAdmissionControl(int reqMode) {

	}

	/**
	 * 使用通道的模式
	 */
	public void checkModuleFree() {
		// Cleared synchronously, then set true by any response to the request, whatever its
		// content; until the callback arrives isModuleFree reads false.
		isModuleFree = false;
		CommunicateWithModel.doGetAspass(new ICommunicateResult() {
			@Override
			public void onRes(String strReq, ResBean resBean, List<ResBean> result) {
				isModuleFree = true;
			}
		});
	}

	/**
	 * 请求关键帧
	 */
	@Override
	public void onForceKeyFrame() {
		// A remote key-frame request reaches the UI as message 12.
		if (handler != null) {
			handler.sendEmptyMessage(FORCE_KEYFRAME);
		}
	}

	/**
	 * 开始共享结果
	 * 
	 * @param state
	 * @return state
	 */
	@Override
	public int onStartShareError(int state) {
		YiQiLogger.info(getClass(), "ShareDt onStartShareError isSendShared="+isSendShared);
		// Acts only while a start is pending. Result 0 moves to sending, applies the saved
		// Share_W/H/B and posts 13; any other result returns to idle and posts 16. The state is
		// always returned unchanged.
		if (isSendShared == 1) {// 正在开始共享
			if(state == 0) {
				isSendShared = 2;
				asService.setScreenInfo(Share_W, Share_H, Share_B);
				if (handler != null) {
					handler.sendEmptyMessage(START_SEND_DT);
				}
			} else {
				isSendShared = 0;
				if (handler != null) {
					handler.sendEmptyMessage(FAIL_SEND_DT);
				}
			}
		}
		return state;
	}

	/**
	 * 失败
	 * 
	 * @param errorcode
	 */
	@Override
	public void OnAsSharefailure(int errorcode) {

	}

	/**
	 * 发送共享参数
	 * 
	 * @param shareParam
	 * @param shareLen
	 * @return
	 */
	@Override
	public int sendShareData(String shareParam, int shareLen) {
		return 0;
	}

	/**
	 * 分辨率
	 * 
	 * @param width
	 * @param height
	 * @param bpp
	 */
	@Override
	public void setScreenInfo(int width, int height, int bpp) {
		// Forwards only when the service exists; unlike startDesktopShare, it does not update the
		// saved Share_W/H/B.
		if (asService!=null) {
			asService.setScreenInfo(width, height, bpp);
		}
	}

	/**
	 * 发送键鼠操作
	 * 
	 * @return
	 */
	@Override
	public int sendKeyMouseAction() {
		return 0;
	}

	/**
	 * 共享权限？
	 * 
	 * @param timeOut
	 */
	@Override
	public void requestGrantCtrl(int timeOut) {

	}

	/**
	 * 共享权限？
	 * 
	 * @param isGrant
	 */
	@Override
	public void responseGrantCtrl(boolean isGrant) {

	}

	/**
	 * 开始  成功
	 * 
	 * @return
	 */
	@Override
	public int beginShare() {
		return 0;
	}

	/**
	 * True only after a checkModuleFree request has received its response.
	 */
	@Override
	public boolean isModuleFree() {
		return isModuleFree;
	}

	/**
	 * 获取解码状态
	 * @return
	 */
	public int getDecodeState() {
		return decodeState;
	}

}
