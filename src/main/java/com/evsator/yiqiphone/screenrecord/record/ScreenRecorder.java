/*
 * Records the screen on its own thread. A MediaProjection virtual display draws into an EGLRender
 * surface, EGLRender draws onto a MediaCodec encoder's input surface, and after each update its
 * callback drains the encoder and hands packets to Callback.onEncodeData. run loops, building a
 * fresh encoder, surface and display on each pass from the current VideoEncodeConfig, and tearing
 * them down once eglRender.start() returns. resetSize and quitRecord both call stopR, but only
 * quitRecord also ends the loop. After the loop, onStop fires and release frees everything,
 * including the projection.
 */
package com.evsator.yiqiphone.screenrecord.record;

import android.graphics.Bitmap;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.util.Log;
import android.view.Surface;

import com.evsator.yiqiphone.screenrecord.valve.EGLRender;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 屏幕录制类
 */
public class ScreenRecorder extends Thread {
    private static final String TAG = "ScreenRecorder";
    private static final boolean VERBOSE = false;
    /**
     * mForceQuit ends the run loop after the current pass, and mIsRunning is true from the start
     * of run until release. Both are atomic because quitRecord and isRunning are called from other
     * threads.
     */
    private AtomicBoolean mForceQuit = new AtomicBoolean(false);
    private AtomicBoolean mIsRunning = new AtomicBoolean(false);
    private MediaProjection mMediaProjection;
    private MediaCodec mEncoder;
    private Surface mSurface;
    private VideoEncodeConfig videoEncodeConfig;
    private Callback mCallback;
    private VirtualDisplay mVirtualDisplay;
    /**
     * Codec-config bytes for the current encoder, sent again in front of every key frame.
     */
    private byte[] mMediaHead = null;
    private EGLRender eglRender;

    /**
     * 录屏器的构造函数
     */
    public ScreenRecorder(VideoEncodeConfig config,MediaProjection project) {
        this.videoEncodeConfig = config;
        this.mMediaProjection = project;
    }

    //开始录屏
    public void startRecord() {
        // A Thread can only be started once, and Thread.start itself throws on a second call, so a
        // finished or quit recorder has to be replaced by a new instance.
        if (mIsRunning.get() || mForceQuit.get()) {
            throw new IllegalStateException();
        }
        //执行run()
        start();
    }
    //退出录屏
    public void quitRecord() {
        // Only raises the flag and stops the renderer. The current pass then tears down, the loop
        // exits, and release runs on the recorder thread.
        mForceQuit.set(true);
        if(eglRender != null){
            eglRender.stopR();
        }
    }

    /**
     * 设置录屏配置
     */
    public void resetSize(VideoEncodeConfig config) {
        // Removes the frame callback first, so no draining runs against an encoder that is being
        // torn down. It then stores the config that the next pass reads and stops the renderer to
        // end the current pass. eglRender must already exist, which means run has begun a pass.
        eglRender.clearCallback();
        videoEncodeConfig = config;
        eglRender.stopR();
    }
    //是否正在运行
    public boolean isRunning() {
        return mIsRunning.get();
    }

    @Override
    public void run() {
        try {
            try {
                mIsRunning.set(true);
                // The quit flag is kept as it is; startRecord already refuses to start while it
                // is set, and a quit raised before this point still ends the loop.
                if (mCallback != null) {
                    mCallback.onStart();
                }
                //循环录屏
                while (!mForceQuit.get()) {
                    //创建编码格式
                    MediaFormat format = videoEncodeConfig.toFormat();
                    // createEncoderByType throws IOException when no encoder handles the MIME
                    // type. The outer catch logs it, and the finally block still calls onStop and
                    // release.
                    mEncoder = MediaCodec.createEncoderByType(videoEncodeConfig.mimeType);
                    try {
                        //硬件编码器
                        mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                        //创建底层surface
                        mSurface = mEncoder.createInputSurface();
                        // Renders at the configured size and frame rate into the encoder's input
                        // surface. frameCallBack drains encoded output after each update.
                        eglRender = new EGLRender(mSurface,videoEncodeConfig.width,videoEncodeConfig.height,videoEncodeConfig.framerate);
                        eglRender.setCallBack(frameCallBack);
                        mEncoder.start();
                    } catch (MediaCodec.CodecException codecException) {
                        throw new RuntimeException(codecException);
                    }

                    //创建VirtualDisplay,这里用了Surface
                    mVirtualDisplay = mMediaProjection.createVirtualDisplay("ScreenRecosrder-display",
                            videoEncodeConfig.width, videoEncodeConfig.height, 1,
                            DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC, eglRender.getDecodeSurface(), null, null);
                    // The display's frames go to eglRender's decode surface rather than straight
                    // to the encoder, so EGLRender sits between capture and encoding.
                    Thread.sleep(200);
                    // Teardown of this pass follows as soon as this call returns.
                    eglRender.start();
                    //停止录制,释放相关资源
                    if (mVirtualDisplay != null) {
                        //断开surface
                        mVirtualDisplay.setSurface(null);
                        //释放VirtualDisplay
                        mVirtualDisplay.release();
                        mVirtualDisplay = null;
                    }
                    if (mSurface != null) {
                        //释放Surface
                        mSurface.release();
                        mSurface = null;
                    }

                    if (mEncoder != null) {
                        mEncoder.stop();
                        mEncoder.release();
                        mEncoder = null;
                    }

                    // Cleared so that the next pass, possibly at a new size, sends its own
                    // encoder's config bytes rather than the old ones.
                    mMediaHead = null;
                    //释放资源，手动调用垃圾处理器
                    System.gc();
                    Thread.sleep(200);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            // Runs after a normal exit and after a logged exception alike, so onStop is delivered
            // whenever the thread ends.
            if (mCallback != null) {
                mCallback.onStop();
            }
            release();
        }
    }

    //设置回调函数
    public void setCallback(Callback callback) {
        mCallback = callback;
    }


    private void releaseEob() {
        MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
        int index = mEncoder.dequeueOutputBuffer(mBufferInfo, 10);
        //取出编码后的数据并释放
        while (index >= 0) {
            mEncoder.releaseOutputBuffer(index, false);
            index = mEncoder.dequeueOutputBuffer(mBufferInfo, 0);
        }
    }

    /**
     * Drains the encoder whenever EGLRender reports an update, and ignores onCutScreen.
     */
    EGLRender.onFrameCallBack frameCallBack = new EGLRender.onFrameCallBack() {
        @Override
        public void onUpdate() {
            recordVirtualDisplay();
        }

        @Override
        public void onCutScreen(Bitmap bitmap) {

        }
    };

    /**
     * 录屏数据处理
     */
    private void recordVirtualDisplay() {
        // Waits up to 500 microseconds for the first output buffer, then drains the rest without
        // waiting, copying each buffer into a fresh array. A codec-config buffer is stored, not
        // sent. A key frame goes out as two onEncodeData calls, first mMediaHead and then the
        // frame, both flagged as key frames. Any other buffer is sent as it is.
        MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
        int index = mEncoder.dequeueOutputBuffer(mBufferInfo, 500);
        while (index >= 0) {
            byte[] data = null;
            ByteBuffer buffer = mEncoder.getOutputBuffer(index);
            data = new byte[mBufferInfo.size];
            buffer.get(data);

            if (mBufferInfo.flags == MediaCodec.BUFFER_FLAG_CODEC_CONFIG) {
                mMediaHead = new byte[data.length];
                System.arraycopy(data, 0, mMediaHead, 0, data.length);
                if(mMediaHead[4] == 0x27){
                    mMediaHead[4] = 0x67;
                }
            } else if (mBufferInfo.flags == MediaCodec.BUFFER_FLAG_KEY_FRAME) {
                if (mMediaHead == null) {
                    // With no config buffer seen yet, the header is built from the output format's
                    // csd-0 and csd-1 buffers, joined in that order.
                    ByteBuffer infobuf = mEncoder.getOutputFormat().getByteBuffer("csd-0");
                    byte[] info = new byte[infobuf.remaining()];
                    infobuf.get(info, 0, info.length);
                    ByteBuffer infobuf1 = mEncoder.getOutputFormat().getByteBuffer("csd-1");
                    byte[] info1 = new byte[infobuf1.remaining()];
                    infobuf1.get(info1, 0, info1.length);

                    mMediaHead = new byte[info.length + info1.length];
                    System.arraycopy(info, 0, mMediaHead, 0, info.length);
                    System.arraycopy(info1, 0, mMediaHead, info.length, info1.length);
                    if(mMediaHead[4] == 0x27){
                        mMediaHead[4] = 0x67;
                    }
                }

                // The same mask is ORed into byte 4 of the header and into byte 4 of a copy of the
                // frame before each is sent.
                mMediaHead[4] = (byte) (mMediaHead[4] | (byte) 0x60);
                if (mCallback != null) {
                    mCallback.onEncodeData(mMediaHead, mMediaHead.length, videoEncodeConfig.width, videoEncodeConfig.height, true,videoEncodeConfig.bitrate);
                }
                byte[] sendData = new byte[data.length];
                System.arraycopy(data, 0, sendData, 0, data.length);
                sendData[4] |= (byte) 0x60;
                if (mCallback != null) {
                    mCallback.onEncodeData(sendData, sendData.length, videoEncodeConfig.width, videoEncodeConfig.height, true,videoEncodeConfig.bitrate);
                }
            } else {
                if (mCallback != null) {
                    mCallback.onEncodeData(data, data.length, videoEncodeConfig.width, videoEncodeConfig.height, false,videoEncodeConfig.bitrate);
                }
            }
            // Each buffer is returned to the codec unrendered once its bytes are copied, so
            // callbacks may keep the arrays they were given.
            mEncoder.releaseOutputBuffer(index, false);
            index = mEncoder.dequeueOutputBuffer(mBufferInfo, 0);
        }
    }

    //停止录制,释放相关资源
    private void release() {
        // Frees whatever the last pass still holds, then stops the projection, after which this
        // recorder cannot capture again.
        mIsRunning.set(false);
        if (mVirtualDisplay != null) {
            //断开surface
            mVirtualDisplay.setSurface(null);
            mVirtualDisplay = null;
        }
        if (mSurface != null) {
            //释放Surface
            mSurface.release();
            mSurface = null;
        }

        if (mEncoder != null) {
            mEncoder.stop();
            mEncoder.release();
            mEncoder = null;
        }
        if (mMediaProjection != null) {
            mMediaProjection.stop();
        }
    }

    /**
     * 检测是否有虚拟显示
     */
    @Override
    protected void finalize() throws Throwable {
        // A virtual display that is still set here means neither the loop's teardown nor release
        // cleared it.
        if (mVirtualDisplay != null) {
            Log.e(TAG, "release() not called!");
            release();
        }
    }

    /**
     * 录屏回调函数
     */
    public interface Callback {
        void onStart();

        /**
         * Each call gets a fresh array, and dataByteSize always equals its length. bitrate is the
         * configured target, not a measured rate.
         */
        void onEncodeData(byte[] data, int dataByteSize, int width, int height, boolean isKeyFrame, int bitrate);

        void onStop();
    }

    /**
     * 创建视频编码配置
     */
    public static VideoEncodeConfig createVideoConfig(boolean land,int width, int height) {
        // Fixes one side at 1280 and scales the other by height/width, rounding up to a multiple
        // of 16. With land set, 1280 is the width; otherwise the two sides are swapped. For
        // example, land with 2340x1080 gives 1080*1280/2340 ≈ 590.8, then /16 ≈ 36.9, ceil 37, *16
        // = 592, so the output is 1280x592. Its area of 757,760 falls between 960*720 and
        // 1280*960, which selects a bitrate of 1,500,000. Frame rate is fixed at 15 and the
        // key-frame interval at 2.
        int widthI = 1280;
        //对齐到16的倍数
        int heightI = (int) (Math.ceil(height * widthI * 1.0f / width / 16) * 16);
        int sizei = 0;
        if (!land) {
            sizei = 1;
        } else {
            sizei = 0;
        }
        int w = new int[]{widthI, heightI}[sizei];
        int h = new int[]{heightI, widthI}[sizei];
        //根据手机分辩率最终确定视频分辩率（宽、高）
        int bitrate = 200000;
        //根据目标视频分辩率确定码率
        if (w * h < 320 * 240) {
            bitrate = 200000;
        } else if (w * h <= 352 * 288) {
            bitrate = 400000;
        } else if (w * h <= 720 * 576) {
            bitrate = 700000;
        } else if (w * h <= 960 * 720) {
            bitrate = 900000;
        } else if (w * h <= 1280 * 960) {
            bitrate = 1500000;
        } else if (w * h <= 1600 * 1200) {
            bitrate = 2000000;
        } else {
            bitrate = 2500000;
        }
        return new VideoEncodeConfig(w, h, bitrate, 15, 2, MediaFormat.MIMETYPE_VIDEO_AVC);
    }

}
