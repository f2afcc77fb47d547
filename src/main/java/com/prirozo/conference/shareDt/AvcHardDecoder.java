/*
 * Decodes H.264 frames with an Android MediaCodec that draws onto a SurfaceView. initDecoder
 * creates, configures and starts the codec, decodeFrame queues one encoded frame and drains all
 * ready output, and releaseDecoder stops and frees it. Shared flags record whether the codec is
 * closed and whether input must be skipped until a frame passes the header check, while mCount
 * drives timestamps. Codec errors go to an optional one-shot listener.
 */
package com.prirozo.conference.shareDt;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;
import android.view.SurfaceView;

import java.io.IOException;
import java.nio.ByteBuffer;

public class AvcHardDecoder {
    /**
     * In microseconds, so each dequeue waits at most 0.1 ms.
     */
    private static final long timeoutUs = 100;
    private static final String MIME_TYPE = "video/avc";
    
    private static final int TIME_INTERNAL = 30;
    public static final int AVC_DECODE_STATE_TRUE = 0;
    public static final int AVC_DECODE_STATE_FALSE = 1;
    public static final int AVC_DECODE_STATE_CODECERR = 2;
    private MediaCodec mCodec = null;
    private int mCount = 0;
    private boolean isNeedSps = false;
    private boolean isDecoderClose = false;
    
    /**whether decoded frames are rendered to the surface*/
    private boolean isRender = false;
    private OnCodecExceptionListener codecExceptionListener = null;

    /**
     * Returns true without changes if a codec already exists. A new codec starts in header-wait
     * mode, and a failure to create or configure it returns false.
     */
    public boolean initDecoder(SurfaceView surface) {
        if (mCodec == null) {
            isDecoderClose = false;
            try {
                mCodec = MediaCodec.createDecoderByType(MIME_TYPE);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            try {
                MediaFormat mediaFormat = MediaFormat.createVideoFormat(MIME_TYPE, 1280, 720);
                mCodec.configure(mediaFormat, surface.getHolder().getSurface(), null, 0);
                
            } catch (Exception e) {
                e.printStackTrace();
                mCodec.release();
                mCodec = null;
                return false;
            }

            mCodec.start();
            mCodec.setVideoScalingMode(MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            isNeedSps = true;
        }
        
        Log.i("AvcHardDecoder", "initDecoder success");
        return true;
    }

    /**
     * isDecoderClose is set first, so decodeFrame returns FALSE from then on. The finally block
     * clears the codec and counters even if stop or release throws, and a second call does
     * nothing.
     */
    public synchronized void releaseDecoder() {
        if (null != mCodec) {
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
     * Returns TRUE without decoding when no codec was ever created. Returns FALSE after release,
     * for frames dropped during the header wait, when no input buffer frees in time, or on any
     * exception.
     */
    public int decodeFrame(byte[] data, int length) {
        if (isDecoderClose) {
            return AVC_DECODE_STATE_FALSE;
        }
        if (mCodec == null) {
            return AVC_DECODE_STATE_TRUE;
        }
        if (isNeedSps) {  //等待SPS关键帧
            // Index 4 is read directly, so data needs at least five bytes. Only a fifth byte equal
            // to one of these two values ends the wait.
            if (data[4] == 0x67 || data[4] == 0X27) {
                isNeedSps = false;
            } else {
                return AVC_DECODE_STATE_FALSE;
            }
        }
        int state = AVC_DECODE_STATE_TRUE;
        try {
            ByteBuffer[] inputBuffers = mCodec.getInputBuffers();
            int inputBufferIndex = mCodec.dequeueInputBuffer(timeoutUs);
            if (inputBufferIndex >= 0) {
                ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                inputBuffer.clear();
                inputBuffer.put(data, 0, length);
                // The timestamp is mCount * TIME_INTERNAL, so the third queued frame (mCount 2) is
                // stamped 60.
                mCodec.queueInputBuffer(inputBufferIndex, 0, length, mCount * TIME_INTERNAL, 0);
                mCount++;
            } else {
                // A full input queue re-arms the header wait, so later frames are dropped until
                // the next matching one.
                isNeedSps = true;
                state = AVC_DECODE_STATE_FALSE;
                Log.i("AvcHardDecoder", "No input buffer available!");
            }

            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int outputBufferIndex = mCodec.dequeueOutputBuffer(info, timeoutUs);
            // 取出所有已解码的帧
            // releaseOutputBuffer（index，false）表示不渲染到surface
            // releaseOutputBuffer（index，true）表示渲染到surface
            while (outputBufferIndex >= 0) {
                // Output is shown only after setRender(true), since isRender starts false.
                mCodec.releaseOutputBuffer(outputBufferIndex, isRender);
                outputBufferIndex = mCodec.dequeueOutputBuffer(info, 0);
            }
        } catch (MediaCodec.CodecException e) {
            e.printStackTrace();
            state = AVC_DECODE_STATE_FALSE;
            Log.e("AvcHardDecoder", "CodecException: Error");
            // Only a CodecException whose message ends in this suffix notifies the listener.
            if (e.getMessage().endsWith("0x1")) {
                doCodecException();
            }
        } catch (Exception e) {
            e.printStackTrace();
            state = AVC_DECODE_STATE_FALSE;
            Log.e("AvcHardDecoder", "hardware decoder throw exception.");
        }
        return state;
    }
    
    public boolean isRender() {
        return isRender;
    }

    public void setRender(boolean isRender) {
        this.isRender = isRender;
    }
    
    public void setCodecExceptionListener(OnCodecExceptionListener codecExceptionListener) {
        this.codecExceptionListener = codecExceptionListener;
    }
    
    /**
     * The listener is cleared after one call, so later errors stay silent until a new one is set.
     */
    private void doCodecException() {
        if (null != codecExceptionListener) {
            codecExceptionListener.doCodecException();
            codecExceptionListener = null;
        }
    }
    
    public interface OnCodecExceptionListener {
        public void doCodecException();
    }
}
