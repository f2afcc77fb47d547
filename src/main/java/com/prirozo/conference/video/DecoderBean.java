/*
 * Holds, for one video channel, the hardware decoder, the handler thread and handler that serve
 * it, and a state flag set by callers. Nothing here starts, stops or synchronizes them, so callers
 * own their lifecycle and any cross-thread access.
 */
package com.prirozo.conference.video;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * 一个视频通道的解码器及其状态(decState: -1 未开始, 0 已停止, 1 正在解码)
 */
public class DecoderBean {

	private int channelId;
	private int decState;
	private AvcHardDecoder mCodec;
	private HandlerThread surfaceThread;
	private Handler surfaceHandler;

	/**
	 * The decoder, thread and handler start null until their setters are called.
	 */
	public DecoderBean(int channelId, int decState) {
		this.channelId = channelId;
		this.decState = decState;
	}

	public int getDecState() {
		return decState;
	}

	public void setDecState(int decState) {
		this.decState = decState;
	}

	public AvcHardDecoder getmCodec() {
		return mCodec;
	}

	public void setmCodec(AvcHardDecoder mCodec) {
		this.mCodec = mCodec;
	}

	public HandlerThread getSurfaceThread() {
		return surfaceThread;
	}

	public void setSurfaceThread(HandlerThread surfaceThread) {
		this.surfaceThread = surfaceThread;
	}

	public void setSurfaceHandler(Handler surfaceHandler) {
		this.surfaceHandler = surfaceHandler;
	}
}
