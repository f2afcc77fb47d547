/*
 * Wraps an Android MediaCodec H.264 decoder that renders decoded pictures straight onto a
 * SurfaceView's surface. initDecoder must run first to create, configure and start the codec.
 * decodeFrame then feeds one Annex-B frame per call and drains every ready output buffer to the
 * surface. releaseDecoder stops the codec and marks it closed. The three methods share mCodec,
 * mCount, isNeedSps and isDecoderClose, and only releaseDecoder is synchronized.
 */
package com.prirozo.conference.video;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;
import android.view.SurfaceView;

import java.io.IOException;
import java.nio.ByteBuffer;

public class AvcHardDecoder {
    private static final String MIME_TYPE = "video/avc"; // H.264/AVC
    private MediaCodec mCodec = null;
    // 已送入解码器的帧数
    private int mCount = 0;
    // 超时时间微秒
    private static final long timeoutUs = 100;
    // 是否需要等到sps状态
    private boolean isNeedSps = false;
    // 时间戳增长间隔
    private static final int TIME_INTERNAL = 30;

    /**
     * Set by releaseDecoder and cleared only by initDecoder; while it is set, decodeFrame returns
     * AVC_DECODE_STATE_FALSE without touching the codec.
     */
    private boolean isDecoderClose = false;

    public static final int AVC_DECODE_STATE_TRUE = 0;
    public static final int AVC_DECODE_STATE_FALSE = 1;

    /**
     * 初始化硬解码器
     */
    public boolean initDecoder(SurfaceView sfView) {
        // If a codec already exists, nothing is recreated and true is returned, so repeated calls
        // keep the first configuration.
        if (mCodec == null) {
            isDecoderClose = false;
            try {
                mCodec = MediaCodec.createDecoderByType(MIME_TYPE);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }

            try {
                MediaFormat mediaFormat = MediaFormat.createVideoFormat(
                        MIME_TYPE, 1280, 720);
                // The format is always 1280x720 whatever the stream carries; output goes to the
                // view's surface, so decoded bytes are never read back in Java.
                mCodec.configure(mediaFormat, sfView.getHolder().getSurface(),
                        null, 0);
            } catch (Exception e) {
                e.printStackTrace();
                mCodec.release();
                mCodec = null;
                return false;
            }

            mCodec.start();
            mCodec.setVideoScalingMode(MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            // From here on decodeFrame drops every frame until one starts with an SPS.
            isNeedSps = true;
        }
        return true;
    }

    /**
     * 释放硬解码器
     */
    synchronized public void releaseDecoder() {
        if (mCodec != null) {
            isDecoderClose = true;

            try {
                Log.i("AvcHardDecoder", "releaseDecoder success stop");
                mCodec.stop();
                Log.i("AvcHardDecoder", "releaseDecoder success release");
                mCodec.release();
                Log.i("AvcHardDecoder", "releaseDecoder success release end");
            } catch (Exception e) {
                Log.i("AvcHardDecoder", "releaseDecoder error:" + e.getMessage());
                e.printStackTrace();
                try {
                    mCodec.release();
                } catch (Exception releaseError) {
                    releaseError.printStackTrace();
                }
            } finally {
                mCodec = null;
                mCount = 0;
                isNeedSps = false;
            }
        }
    }

    /**
     * 硬件解码
     *
     * @return 0是成功，1是等待sps状态、解码器已关闭、无可用输入缓冲区或失败
     */
    public int decodeFrame(byte[] aData, int length) {
        if (isDecoderClose == true) {
            return AVC_DECODE_STATE_FALSE;
        }
        if (mCodec == null) {
            // When initDecoder never ran, or failed before creating a codec, the frame is dropped
            // but reported as success.
            return AVC_DECODE_STATE_TRUE;
        }

        if (isNeedSps) {
            // Byte 4 is the NAL header after a four-byte start code; 0x67 and 0x27 both carry NAL
            // type 7 (SPS) and differ only in the reference bits.
            if (aData[4] == 0x67 || aData[4] == 0x27) {
                isNeedSps = false;
            } else {
                return AVC_DECODE_STATE_FALSE;
            }
        }
        // Doubles as the return value: it stays 0 when input was queued and becomes 1 when no
        // input buffer was free or the codec threw.
        int noOutputCounter = 0;
        try {
            ByteBuffer[] codecInputBuffers = mCodec.getInputBuffers();
            /*获取可用的输入缓冲区下标*/
            int inputBufIndex = mCodec.dequeueInputBuffer(timeoutUs);
            if (inputBufIndex >= 0) {
                ByteBuffer inputBuf = codecInputBuffers[inputBufIndex];
                inputBuf.clear();
                // 输入的参数为要解码的数据
                inputBuf.put(aData, 0, length);
                /*送到硬解码的队列中*/
                mCodec.queueInputBuffer(inputBufIndex, 0, length, mCount
                        * TIME_INTERNAL, 0);
                /*.累计的帧数*/
                mCount++;
            } else {
                Log.i("AvcHardDecoder", "No input buffer available!");
                // 未及时获取到输入缓冲区
                noOutputCounter = 1;
            }
            /*从硬解码输出序列中取得ByteBuffer*/
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            int outputBufferIndex = mCodec.dequeueOutputBuffer(bufferInfo,
                    timeoutUs);

            // Each ready output buffer is released with render true, which draws it to the
            // surface. Later dequeues use a zero timeout, so the loop stops as soon as none is
            // ready. Negative status codes such as format or buffer changes also end the loop.
            while (outputBufferIndex >= 0) {
                /*释放*/
                mCodec.releaseOutputBuffer(outputBufferIndex, true);
                /*再获取*/
                outputBufferIndex = mCodec
                        .dequeueOutputBuffer(bufferInfo, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("AvcHardDecoder", "hardware decoder throw exception.");
            noOutputCounter = AVC_DECODE_STATE_FALSE;
        }

        return noOutputCounter;
    }
}
