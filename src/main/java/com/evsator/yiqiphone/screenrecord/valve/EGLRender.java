/*
 * Sits between the screen capture and the video encoder. The capture draws into the decode surface
 * (a SurfaceTexture on an external OES texture); start() then runs the render loop on the calling
 * thread at the configured frame rate: it takes the newest captured frame (or keeps the last one
 * when the screen did not change), draws it onto the encoder's input surface through EGL, stamps
 * the presentation time, swaps, and tells the callback so that the encoder output can be drained.
 * stopR() ends the loop, after which everything EGL and the surfaces are released. The object must
 * be created on the thread that calls start().
 */
package com.evsator.yiqiphone.screenrecord.valve;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * As the SurfaceTexture's frame listener it gets onFrameAvailable apart from the render loop; the
 * two meet only through mFrameSync and mFrameAvailable.
 */
public class EGLRender implements SurfaceTexture.OnFrameAvailableListener {

    public interface onFrameCallBack {
        /**
         * Called after each swap, on the render loop's thread.
         */
        void onUpdate();

        void onCutScreen(Bitmap bitmap);
    }

    /**
     * Positions pass through unchanged; texture coordinates are multiplied by the SurfaceTexture's
     * transform so the captured image comes out the right way round.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 uSTMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = aPosition;\n" +
            "    vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n" +
            "}\n";

    /**
     * Capture frames live in an external OES texture, so the shader needs the external-image
     * extension and a samplerExternalOES.
     */
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";

    // x, y, u, v of a full-screen strip
    private static final float[] VERTICES = {
            -1f, -1f, 0f, 0f,
            1f, -1f, 1f, 0f,
            -1f, 1f, 0f, 1f,
            1f, 1f, 1f, 1f,
    };

    private final int mWidth;
    private final int mHeight;
    /**
     * Computed with integer division: 30 fps gives 33 ms, 25 fps gives 40 ms, and an fps of 0 or
     * below is raised to 1, giving 1000 ms.
     */
    private final long mFrameIntervalMs;

    /**
     * Each EGL handle starts as its NO_ value, which lets release() tell whether EGL was ever set
     * up.
     */
    private EGLDisplay mEGLDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext mEGLContext = EGL14.EGL_NO_CONTEXT;
    private EGLSurface mEGLSurface = EGL14.EGL_NO_SURFACE;

    private int mProgram;
    private int mTextureId;
    private int maPositionHandle;
    private int maTextureHandle;
    private int muSTMatrixHandle;
    /**
     * Starts as identity (surfaceSetup) and is refreshed with each latched frame.
     */
    private final float[] mSTMatrix = new float[16];
    /**
     * A direct buffer in native order, so that GL can read the vertex data in place.
     */
    private final FloatBuffer mVertices;

    private SurfaceTexture mSurfaceTexture;
    private Surface mDecodeSurface;

    private final Object mFrameSync = new Object();
    /**
     * Set by onFrameAvailable and cleared by awaitNewImage, always under mFrameSync; several
     * frames that arrive before the loop looks collapse into one flag.
     */
    private boolean mFrameAvailable;
    // true from creation: a stopR() that comes before start() (the recorder waits between the two) is kept
    private volatile boolean mRunning = true;
    /**
     * Volatile so that setCallBack and clearCallback from other threads are seen; the loop reads
     * it once per frame into a local.
     */
    private volatile onFrameCallBack mFrameCallBack;

    public EGLRender(Surface surface, int width, int height, int fps) {
        mWidth = width;
        mHeight = height;
        mFrameIntervalMs = 1000L / Math.max(1, fps);
        // 16 floats of 4 bytes each make 64 bytes.
        mVertices = ByteBuffer.allocateDirect(VERTICES.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Rewound after put so that GL reads from the first vertex.
        mVertices.put(VERTICES).position(0);
        // eglSetup has to come first: it makes the context current, and the GL calls in
        // surfaceSetup need that context.
        eglSetup(surface);
        surfaceSetup();
    }

    public void setCallBack(onFrameCallBack callBack) {
        mFrameCallBack = callBack;
    }

    public void clearCallback() {
        mFrameCallBack = null;
    }

    /**
     * The surface the screen capture has to draw into.
     */
    public Surface getDecodeSurface() {
        return mDecodeSurface;
    }

    /**
     * Runs the render loop until stopR() is called, then releases everything.
     */
    public void start() {
        // Presentation times are counted from this point, so the first frame is stamped near zero.
        long startNs = System.nanoTime();
        while (mRunning) {
            long frameStart = System.currentTimeMillis();
            // Waits at most one frame interval; when no new frame has come, the previous texture
            // is drawn again, which keeps the encoder fed while the screen is still.
            boolean newFrame = awaitNewImage(mFrameIntervalMs);
            // stopR() may have woken the wait, in which case no further frame is drawn.
            if (!mRunning) {
                break;
            }
            if (newFrame) {
                // Latches the newest captured image into the texture; this has to run on the
                // thread whose EGL context is current.
                mSurfaceTexture.updateTexImage();
                mSurfaceTexture.getTransformMatrix(mSTMatrix);
            }
            drawFrame();
            // The timestamp is set before the swap so that it goes with this frame to the encoder.
            EGLExt.eglPresentationTimeANDROID(mEGLDisplay, mEGLSurface, System.nanoTime() - startNs);
            EGL14.eglSwapBuffers(mEGLDisplay, mEGLSurface);
            onFrameCallBack callBack = mFrameCallBack;
            if (callBack != null) {
                callBack.onUpdate();
            }
            // With an interval of 40 ms and 15 ms spent on the frame, the loop sleeps 25 ms; a
            // frame that took longer than the interval is followed by no sleep at all.
            long rest = mFrameIntervalMs - (System.currentTimeMillis() - frameStart);
            if (rest > 0) {
                try {
                    Thread.sleep(rest);
                } catch (InterruptedException e) {
                    // An interrupt ends the loop, and the release below still runs.
                    break;
                }
            }
        }
        // Runs on the loop's thread, the one that holds the EGL context.
        release();
    }

    /**
     * May be called from any thread; the notify wakes a loop that is waiting for a frame, so it
     * stops without waiting out the rest of the interval.
     */
    public void stopR() {
        mRunning = false;
        synchronized (mFrameSync) {
            mFrameSync.notifyAll();
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        synchronized (mFrameSync) {
            mFrameAvailable = true;
            mFrameSync.notifyAll();
        }
    }

    private boolean awaitNewImage(long timeoutMs) {
        synchronized (mFrameSync) {
            // The wait happens once, not in a loop: it ends on a notify, a timeout or a spurious
            // wakeup, and the flag below decides whether a new frame is there.
            if (!mFrameAvailable && mRunning) {
                try {
                    mFrameSync.wait(timeoutMs);
                } catch (InterruptedException e) {
                    // An interrupt during the wait is treated as a stop.
                    mRunning = false;
                }
            }
            boolean available = mFrameAvailable;
            // Cleared so that each frame is latched only once.
            mFrameAvailable = false;
            return available;
        }
    }

    private void eglSetup(Surface surface) {
        mEGLDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        if (!EGL14.eglInitialize(mEGLDisplay, version, 0, version, 1)) {
            throw new RuntimeException("unable to initialize EGL14");
        }
        // RGBA 8-8-8-8, ES 2 rendering, and the recordable flag needed by a surface that feeds a
        // video encoder.
        int[] attribList = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGLExt.EGL_RECORDABLE_ANDROID, 1,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        // Only one matching config is asked for; none found is an error.
        if (!EGL14.eglChooseConfig(mEGLDisplay, attribList, 0, configs, 0, 1, numConfigs, 0) || numConfigs[0] < 1) {
            throw new RuntimeException("unable to find an ES2 EGL config");
        }
        int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        mEGLContext = EGL14.eglCreateContext(mEGLDisplay, configs[0], EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
        int[] surfaceAttribs = {EGL14.EGL_NONE};
        // The window surface wraps the encoder's input surface, so each swap hands a frame to the
        // encoder.
        mEGLSurface = EGL14.eglCreateWindowSurface(mEGLDisplay, configs[0], surface, surfaceAttribs, 0);
        if (mEGLContext == null || mEGLContext.equals(EGL14.EGL_NO_CONTEXT)
                || mEGLSurface == null || mEGLSurface.equals(EGL14.EGL_NO_SURFACE)) {
            throw new RuntimeException("unable to create the EGL context or surface");
        }
        // Binds the context to the calling thread, which is why the object must be built on the
        // thread that later runs start().
        EGL14.eglMakeCurrent(mEGLDisplay, mEGLSurface, mEGLSurface, mEGLContext);
    }

    private void surfaceSetup() {
        mProgram = createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        maPositionHandle = GLES20.glGetAttribLocation(mProgram, "aPosition");
        maTextureHandle = GLES20.glGetAttribLocation(mProgram, "aTextureCoord");
        muSTMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uSTMatrix");

        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        mTextureId = textures[0];
        // External textures need their own target; linear filtering and clamping to the edge are
        // set on it.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        // Identity until the first frame arrives, so a draw made before any capture still has a
        // valid matrix.
        android.opengl.Matrix.setIdentityM(mSTMatrix, 0);
        mSurfaceTexture = new SurfaceTexture(mTextureId);
        // Sizes the buffers the capture draws into to match the encoder's width and height.
        mSurfaceTexture.setDefaultBufferSize(mWidth, mHeight);
        mSurfaceTexture.setOnFrameAvailableListener(this);
        // The capture draws into this Surface, and every frame it posts raises onFrameAvailable.
        mDecodeSurface = new Surface(mSurfaceTexture);
    }

    private void drawFrame() {
        GLES20.glViewport(0, 0, mWidth, mHeight);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(mProgram);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureId);

        mVertices.position(0);
        // The data is interleaved at 16 bytes (4 floats) per vertex: position at float offset 0,
        // texture coordinates at offset 2.
        GLES20.glVertexAttribPointer(maPositionHandle, 2, GLES20.GL_FLOAT, false, 16, mVertices);
        GLES20.glEnableVertexAttribArray(maPositionHandle);
        mVertices.position(2);
        GLES20.glVertexAttribPointer(maTextureHandle, 2, GLES20.GL_FLOAT, false, 16, mVertices);
        GLES20.glEnableVertexAttribArray(maTextureHandle);

        GLES20.glUniformMatrix4fv(muSTMatrixHandle, 1, false, mSTMatrix, 0);
        // The 4 vertices form a strip of two triangles that covers the whole viewport.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
    }

    private void release() {
        // GL and EGL objects are destroyed only when EGL was set up.
        if (mEGLDisplay != EGL14.EGL_NO_DISPLAY) {
            GLES20.glDeleteProgram(mProgram);
            GLES20.glDeleteTextures(1, new int[]{mTextureId}, 0);
            // The context is unbound from the thread before the surface and context are destroyed.
            EGL14.eglMakeCurrent(mEGLDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(mEGLDisplay, mEGLSurface);
            EGL14.eglDestroyContext(mEGLDisplay, mEGLContext);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(mEGLDisplay);
        }
        // Resetting the handles makes a second release() skip the EGL part.
        mEGLDisplay = EGL14.EGL_NO_DISPLAY;
        mEGLContext = EGL14.EGL_NO_CONTEXT;
        mEGLSurface = EGL14.EGL_NO_SURFACE;
        if (mDecodeSurface != null) {
            mDecodeSurface.release();
            mDecodeSurface = null;
        }
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
    }

    private static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        // A failed link throws with the driver's log and deletes the program first.
        if (linkStatus[0] != GLES20.GL_TRUE) {
            String log = GLES20.glGetProgramInfoLog(program);
            GLES20.glDeleteProgram(program);
            throw new RuntimeException("could not link program: " + log);
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // A failed compile throws with the shader type and the driver's log.
        if (compiled[0] == 0) {
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new RuntimeException("could not compile shader " + type + ": " + log);
        }
        return shader;
    }
}
