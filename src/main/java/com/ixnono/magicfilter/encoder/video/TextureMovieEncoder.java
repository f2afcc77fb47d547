/*
 * Records the camera texture that a view renders as H.264: a MediaCodec encoder takes its input
 * from a Surface, and an EGL context shared with the view's context draws the texture into that
 * Surface, on a thread of its own. startRecording starts the thread, each frameAvailable from the
 * view's GL thread queues one frame, stopRecording ends the stream and the thread. With the
 * BEAUTY filter the texture is the camera input filter's 2D framebuffer texture and goes through
 * MagicBeautyFilter; otherwise it is the camera's OES texture drawn with the SurfaceTexture's
 * transform. Encoded output goes to the config's IEncodeCallback the way the conference sends
 * video: the SPS/PPS header is kept and sent, flagged as a key frame, before every key frame; an
 * encoder whose header is not a start code plus SPS asks for a restart through onCallRestart.
 */
package com.ixnono.magicfilter.encoder.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import com.ixnono.magicfilter.encoder.callback.IEncodeCallback;
import com.ixnono.magicfilter.filter.advanced.MagicBeautyFilter;
import com.ixnono.magicfilter.filter.base.MagicCameraInputFilter;
import com.ixnono.magicfilter.filter.helper.MagicFilterType;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

public class TextureMovieEncoder {
    private static final String TAG = "TextureMovieEncoder";
    private static final String MIME_TYPE = "video/avc";
    private static final int FRAME_RATE = 15;
    private static final int IFRAME_INTERVAL = 5;
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    private static final int MSG_START = 0;
    private static final int MSG_STOP = 1;
    private static final int MSG_FRAME = 2;
    private static final int MSG_SHARED_CONTEXT = 3;

    /**
     * width and height are the camera's preview size; with orientation 90 or 270 the recording is
     * made upright, so its sides are swapped. sharedContext is the view's EGL context, which owns
     * the textures to record.
     */
    public static class EncoderConfig {
        final int width;
        final int height;
        final IEncodeCallback callback;
        final EGLContext sharedContext;
        final int orientation;

        public EncoderConfig(int width, int height, IEncodeCallback callback, EGLContext sharedContext, int orientation) {
            this.width = width;
            this.height = height;
            this.callback = callback;
            this.sharedContext = sharedContext;
            this.orientation = orientation;
        }
    }

    /**
     * What the view's GL thread knew of one frame when it rendered it.
     */
    private static class Frame {
        final int textureId;
        final float[] transform;
        final long timestampNs;

        Frame(int textureId, float[] transform, long timestampNs) {
            this.textureId = textureId;
            this.transform = transform;
            this.timestampNs = timestampNs;
        }
    }

    private final Context context;
    /**
     * Handler of the running recording's thread; null when not recording.
     */
    private EncoderHandler handler;
    private volatile int textureId = -1;
    private volatile MagicFilterType filterType = MagicFilterType.NONE;
    private volatile FloatBuffer cubeBuffer;
    private volatile FloatBuffer textureBuffer;
    private volatile int previewWidth;
    private volatile int previewHeight;

    public TextureMovieEncoder(Context context) {
        this.context = context;
    }

    public synchronized void startRecording(EncoderConfig config) {
        if (handler != null) {
            return;
        }
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        handler = new EncoderHandler(thread.getLooper());
        handler.obtainMessage(MSG_START, config).sendToTarget();
    }

    /**
     * Returns at once; the thread ends the stream, frees the encoder and quits after the frames
     * already queued.
     */
    public synchronized void stopRecording() {
        if (handler == null) {
            return;
        }
        handler.obtainMessage(MSG_STOP).sendToTarget();
        handler = null;
    }

    public synchronized boolean isRecording() {
        return handler != null;
    }

    /**
     * The view's context was recreated: the encoder's context is made again, sharing the new one.
     */
    public synchronized void updateSharedContext(EGLContext sharedContext) {
        if (handler != null) {
            handler.obtainMessage(MSG_SHARED_CONTEXT, sharedContext).sendToTarget();
        }
    }

    /**
     * Called on the view's GL thread after it drew a frame; a frame without a timestamp is
     * skipped, since the encoder needs one.
     */
    public void frameAvailable(SurfaceTexture surfaceTexture) {
        EncoderHandler h;
        synchronized (this) {
            h = handler;
        }
        if (h == null) {
            return;
        }
        float[] transform = new float[16];
        surfaceTexture.getTransformMatrix(transform);
        long timestampNs = surfaceTexture.getTimestamp();
        if (timestampNs == 0) {
            return;
        }
        h.obtainMessage(MSG_FRAME, new Frame(textureId, transform, timestampNs)).sendToTarget();
    }

    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    public void setFilter(MagicFilterType type) {
        filterType = type;
    }

    public void setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    public void setCubeBuffer(FloatBuffer buffer) {
        cubeBuffer = buffer;
    }

    public void setTextureBuffer(FloatBuffer buffer) {
        textureBuffer = buffer;
    }

    /**
     * One recording: the codec, the EGL objects and the filters, all used on its own thread only.
     */
    private class EncoderHandler extends Handler {
        private EncoderConfig config;
        private int width;
        private int height;
        private MediaCodec codec;
        private Surface inputSurface;
        private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        private byte[] mediaHead;
        private EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
        private EGLConfig eglConfig;
        private EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
        private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
        private MagicCameraInputFilter inputFilter;
        private MagicBeautyFilter beautyFilter;
        private boolean ending;

        EncoderHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START:
                    prepare((EncoderConfig) msg.obj);
                    break;
                case MSG_FRAME:
                    drawFrame((Frame) msg.obj);
                    break;
                case MSG_SHARED_CONTEXT:
                    if (codec != null) {
                        releaseContext();
                        makeContext((EGLContext) msg.obj);
                    }
                    break;
                case MSG_STOP:
                    release();
                    getLooper().quit();
                    break;
            }
        }

        private void prepare(EncoderConfig config) {
            this.config = config;
            boolean turned = config.orientation == 90 || config.orientation == 270;
            width = turned ? config.height : config.width;
            height = turned ? config.width : config.height;
            MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 3 / 2);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);
            try {
                codec = MediaCodec.createEncoderByType(MIME_TYPE);
                codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                inputSurface = codec.createInputSurface();
                codec.start();
            } catch (Exception e) {
                Log.e(TAG, "encoder start failed", e);
                release();
                return;
            }
            eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            int[] version = new int[2];
            EGL14.eglInitialize(eglDisplay, version, 0, version, 1);
            int[] attributes = {
                    EGL14.EGL_RED_SIZE, 8,
                    EGL14.EGL_GREEN_SIZE, 8,
                    EGL14.EGL_BLUE_SIZE, 8,
                    EGL14.EGL_ALPHA_SIZE, 8,
                    EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL_RECORDABLE_ANDROID, 1,
                    EGL14.EGL_NONE
            };
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            EGL14.eglChooseConfig(eglDisplay, attributes, 0, configs, 0, 1, count, 0);
            eglConfig = configs[0];
            makeContext(config.sharedContext);
        }

        private void makeContext(EGLContext sharedContext) {
            eglContext = EGL14.eglCreateContext(eglDisplay, eglConfig, sharedContext,
                    new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
            eglSurface = EGL14.eglCreateWindowSurface(eglDisplay, eglConfig, inputSurface,
                    new int[]{EGL14.EGL_NONE}, 0);
            EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);
            inputFilter = new MagicCameraInputFilter(context);
            inputFilter.init();
        }

        /**
         * The filters' programs live in the shared group, so they are freed before the context
         * goes.
         */
        private void releaseContext() {
            if (eglDisplay == EGL14.EGL_NO_DISPLAY) {
                return;
            }
            if (inputFilter != null) {
                inputFilter.destroy();
                inputFilter = null;
            }
            if (beautyFilter != null) {
                beautyFilter.destroy();
                beautyFilter = null;
            }
            EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            if (eglSurface != EGL14.EGL_NO_SURFACE) {
                EGL14.eglDestroySurface(eglDisplay, eglSurface);
                eglSurface = EGL14.EGL_NO_SURFACE;
            }
            if (eglContext != EGL14.EGL_NO_CONTEXT) {
                EGL14.eglDestroyContext(eglDisplay, eglContext);
                eglContext = EGL14.EGL_NO_CONTEXT;
            }
        }

        /**
         * Collects what the encoder finished so far, then draws the frame into its input surface
         * stamped with the camera's time.
         */
        private void drawFrame(Frame frame) {
            FloatBuffer cube = cubeBuffer;
            FloatBuffer texture = textureBuffer;
            if (codec == null || eglSurface == EGL14.EGL_NO_SURFACE || frame.textureId == -1
                    || cube == null || texture == null) {
                return;
            }
            drainEncoder();
            GLES20.glViewport(0, 0, width, height);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            if (filterType == MagicFilterType.BEAUTY) {
                if (beautyFilter == null) {
                    beautyFilter = new MagicBeautyFilter();
                    beautyFilter.init();
                }
                // The framebuffer texture has the preview's size turned upright
                boolean turned = config.orientation == 90 || config.orientation == 270;
                beautyFilter.onInputSizeChanged(turned ? previewHeight : previewWidth, turned ? previewWidth : previewHeight);
                beautyFilter.onDrawFrame(frame.textureId, cube, texture);
            } else {
                inputFilter.setTextureTransformMatrix(frame.transform);
                inputFilter.onDrawFrame(frame.textureId, cube, texture);
            }
            EGLExt.eglPresentationTimeANDROID(eglDisplay, eglSurface, frame.timestampNs);
            EGL14.eglSwapBuffers(eglDisplay, eglSurface);
        }

        /**
         * Takes every output buffer that is ready now, without waiting; once the stream is ending,
         * waits for each buffer up to the end of the stream.
         */
        private void drainEncoder() {
            while (true) {
                int index = codec.dequeueOutputBuffer(bufferInfo, ending ? 10000 : 0);
                if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    return;
                }
                if (index < 0) {
                    // Format or buffer changes: the header arrives as a codec config buffer
                    continue;
                }
                ByteBuffer buffer = codec.getOutputBuffer(index);
                if (buffer != null && bufferInfo.size > 0) {
                    byte[] data = new byte[bufferInfo.size];
                    buffer.position(bufferInfo.offset);
                    buffer.limit(bufferInfo.offset + bufferInfo.size);
                    buffer.get(data);
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        onHead(data);
                    } else {
                        onFrame(data, (bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0);
                    }
                }
                codec.releaseOutputBuffer(index, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }

        /**
         * The header must start with the four-byte start code and an SPS (NAL type 7).
         */
        private void onHead(byte[] data) {
            if (data.length > 4 && data[0] == 0 && data[1] == 0 && data[2] == 0 && data[3] == 1 && (data[4] & 0x1F) == 7) {
                mediaHead = data;
            } else {
                mediaHead = null;
                if (config.callback != null) {
                    config.callback.onCallRestart();
                }
            }
        }

        /**
         * Frames before a valid header cannot be decoded by the receivers and are dropped.
         */
        private void onFrame(byte[] data, boolean key) {
            if (mediaHead == null || config.callback == null) {
                return;
            }
            if (key) {
                config.callback.onEncodeData(mediaHead, mediaHead.length, true, width, height, true);
            }
            config.callback.onEncodeData(data, data.length, key, width, height, true);
        }

        private void release() {
            if (codec != null) {
                try {
                    codec.signalEndOfInputStream();
                    ending = true;
                    drainEncoder();
                    codec.stop();
                } catch (IllegalStateException e) {
                    Log.e(TAG, "encoder stop failed", e);
                }
                codec.release();
                codec = null;
            }
            releaseContext();
            if (eglDisplay != EGL14.EGL_NO_DISPLAY) {
                EGL14.eglReleaseThread();
                EGL14.eglTerminate(eglDisplay);
                eglDisplay = EGL14.EGL_NO_DISPLAY;
            }
            if (inputSurface != null) {
                inputSurface.release();
                inputSurface = null;
            }
        }
    }
}
