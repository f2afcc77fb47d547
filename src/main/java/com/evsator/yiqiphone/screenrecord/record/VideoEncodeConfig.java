/*
 * Plain holder of video encoder settings whose public fields the recorder reads directly. toFormat
 * turns them into a MediaFormat for MediaCodec.configure.
 */
package com.evsator.yiqiphone.screenrecord.record;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

/**
 * 视频编码配置类
 */
public class VideoEncodeConfig {
    public int width;
    public int height;
    public int bitrate;
    public int framerate;
    public int iframeInterval;
    public String mimeType;


    public VideoEncodeConfig(int width, int height, int bitrate, int framerate, int iframeInterval, String mimeType) {
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
        this.framerate = framerate;
        this.iframeInterval = iframeInterval;
        this.mimeType = mimeType;
    }
    public MediaFormat toFormat() {
        MediaFormat format = MediaFormat.createVideoFormat(mimeType, width, height);
        // COLOR_FormatSurface declares that frames arrive through an input Surface, which
        // createInputSurface relies on. The key-frame interval is given in seconds.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, framerate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iframeInterval);
        return format;
    }
}
