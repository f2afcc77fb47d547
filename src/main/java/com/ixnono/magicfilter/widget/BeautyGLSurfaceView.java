/*
 * Renders camera frames from an external OES texture onto the screen, optionally through an effect
 * filter, and passes the rendered texture to a TextureMovieEncoder so the same picture is
 * recorded. Two SurfaceTextures are created on the GL thread: one is handed out directly by
 * getSurfaceTexture, the other is wrapped in a Surface by getTextureSurface. Whichever getter ran
 * last decides which texture onDrawFrame samples. A new frame on either texture calls
 * requestRender; onDrawFrame then latches the frame, moves the recording state toward the
 * recordingEnabled flag, and draws. Encoded output comes back through IEncodeCallback and is
 * relayed to the registered callback.
 */
package com.ixnono.magicfilter.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.widget.RelativeLayout;

import com.ixnono.magicfilter.camera.utils.CameraInfo;
import com.ixnono.magicfilter.encoder.callback.IEncodeCallback;
import com.ixnono.magicfilter.encoder.callback.ISurfaceCallBack;
import com.ixnono.magicfilter.encoder.video.TextureMovieEncoder;
import com.ixnono.magicfilter.filter.base.MagicCameraInputFilter;
import com.ixnono.magicfilter.filter.helper.MagicFilterType;
import com.ixnono.magicfilter.utils.OpenGlUtils;
import com.ixnono.magicfilter.widget.base.MagicBaseView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 功能View
 */
public class BeautyGLSurfaceView extends MagicBaseView implements IEncodeCallback {

    /**
     * Recording state kept on the GL thread; RESUMED means the encoder kept running across a
     * surface recreation and needs the new EGL context.
     */
    private static final int RECORDING_OFF = 0;
    private static final int RECORDING_ON = 1;
    private static final int RECORDING_RESUMED = 2;

    /**
     * Requested state, which any caller can set; onDrawFrame compares it with recordingStatus to
     * start or stop the encoder.
     */
    private boolean recordingEnabled;
    private ISurfaceCallBack iSurfaceCallBack;
    private IEncodeCallback iEncodeCallback;
    private int recordingStatus;
    private TextureMovieEncoder videoEncoder;
    private MagicCameraInputFilter cameraInputFilter;
    private CameraInfo cameraInfo;
    private SurfaceTexture surfaceTexture;

    /**
     * recordingStatus starts at -1 and only gets a valid value in onSurfaceCreated, so the
     * draw-time switch relies on the surface having been created first.
     */
    public BeautyGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.getHolder().addCallback(this);
        recordingStatus = -1;
        recordingEnabled = false;
        scaleType = ScaleType.CENTER_CROP;
        videoEncoder = new TextureMovieEncoder(context);
    }

    public BeautyGLSurfaceView(Context context) {
        this(context, null);
    }

    public void setiSurfaceCallBack(ISurfaceCallBack iSurfaceCallBack) {
        this.iSurfaceCallBack = iSurfaceCallBack;
    }

    public void setiEncodeCallback(IEncodeCallback iEncodeCallback) {
        this.iEncodeCallback = iEncodeCallback;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        System.out.println("UvcEngine BeautyGL onSurfaceCreated");
        super.onSurfaceCreated(gl, config);
        // If the encoder is still running from before the surface was recreated, recording
        // continues as RESUMED instead of restarting.
        recordingEnabled = videoEncoder.isRecording();
        if (recordingEnabled) {
            recordingStatus = RECORDING_RESUMED;
        } else {
            recordingStatus = RECORDING_OFF;
        }
        // The filter object is reused across surface recreation, but init() runs on every
        // creation.
        if (cameraInputFilter == null) {
            cameraInputFilter = new MagicCameraInputFilter(getContext());
        }
        cameraInputFilter.init();

        // Textures are generated only while textureId is still -1, so a recreated surface keeps
        // the earlier ids and SurfaceTextures.
        if (textureId == -1) {//生成外部纹理
            final int[] textures = OpenGlUtils.getExternalOESTextureIDs();//两个
            textureId1 = textures[0];
            textureId2 = textures[1];
            // The first texture is the default source until getTextureSurface switches to the
            // second.
            textureId = textureId1;
            if( textureId1 != -1 ){
                surfaceTexture1 = new SurfaceTexture(textureId1);
                surfaceTexture1.setOnFrameAvailableListener(onFrameAvailableListener1);
                surfaceTexture = surfaceTexture1;
            }
            if( textureId2 != -1 ){
                surfaceTexture2 = new SurfaceTexture(textureId2);
                surfaceTexture2.setOnFrameAvailableListener(onFrameAvailableListener1);
                // The second texture is exposed as a Surface for sources that need a Surface, such
                // as a preview display.
                txtureSurface2 = new Surface(surfaceTexture2);
            }
        }
        if (iSurfaceCallBack != null) {
            iSurfaceCallBack.onSurfaceCreated();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        System.out.println("UvcEngine BeautyGL onSurfaceChanged " + width + " " + height);
        super.onSurfaceChanged(gl, width, height);
        if (iSurfaceCallBack != null) {
            iSurfaceCallBack.onSurfaceChanged();
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        super.onDrawFrame(gl);
        if (surfaceTexture == null) {
            return;
        }
        // Latches the newest frame into the bound texture; SurfaceTexture requires this call on
        // the thread that owns the GL context, which is why it runs here and not in the frame
        // listener.
        surfaceTexture.updateTexImage();

        // Example: changeRecordingState(true) while OFF starts the encoder at the next frame with
        // the current EGL context and moves to ON; false while ON stops it and returns to OFF.
        // cameraInfo must be set beforehand, because the start branch reads its preview size and
        // orientation.
        if (recordingEnabled) {
            switch (recordingStatus) {
                case RECORDING_OFF:
                    System.out.println("UvcEngine BeautyGL startRecording");
                    videoEncoder.setPreviewSize(cameraInfo.previewWidth, cameraInfo.previewHeight);
                    videoEncoder.setTextureBuffer(gLTextureBuffer4Code);
                    videoEncoder.setCubeBuffer(gLCubeBuffer);
                    videoEncoder.startRecording(new TextureMovieEncoder.EncoderConfig(
                        cameraInfo.previewWidth, cameraInfo.previewHeight, this, EGL14.eglGetCurrentContext(), cameraInfo.orientation));
                    recordingStatus = RECORDING_ON;
                    break;
                case RECORDING_ON:
                    break;
                // Hands the newly created EGL context to the running encoder instead of starting
                // it again.
                case RECORDING_RESUMED:
                    videoEncoder.updateSharedContext(EGL14.eglGetCurrentContext());
                    recordingStatus = RECORDING_ON;
                    break;
                default:
                    throw new RuntimeException("unknown status " + recordingStatus);
            }
        } else {
            switch (recordingStatus) {
                case RECORDING_ON:
                case RECORDING_RESUMED:
                    System.out.println("UvcEngine BeautyGL stopRecording");
                    videoEncoder.stopRecording();
                    recordingStatus = RECORDING_OFF;
                    break;
                case RECORDING_OFF:
                    break;
                default:
                    throw new RuntimeException("unknown status " + recordingStatus);
            }
        }
        float[] mtx = new float[16];
        // Applies the SurfaceTexture transform to the input filter, so texture coordinates follow
        // the producer's transform.
        surfaceTexture.getTransformMatrix(mtx);
        cameraInputFilter.setTextureTransformMatrix(mtx);

        int textureID = textureId;
        if (filter == null) {//无特效
            cameraInputFilter.onDrawFrame(textureId, gLCubeBuffer, gLTextureBuffer);
        } else {//有特效
            // With an effect, the input filter first renders into its own framebuffer texture, and
            // the effect filter then draws that texture to the screen.
            int filterTextureId = cameraInputFilter.onDrawToTexture(textureId);
            textureID = filterTextureId;
            filter.onDrawFrame(filterTextureId, gLCubeBuffer, gLTextureBuffer);
        }
        // 把实际渲染的纹理交给编码器
        videoEncoder.setTextureId(textureID);
        // With an effect, the encoder gets the input filter's output texture rather than the
        // effect's result; setFilter separately passes the same filter type to the encoder.
        videoEncoder.frameAvailable(surfaceTexture);
    }

    /**
     * Keeps the encoder's filter type in step with the on-screen filter.
     */
    @Override
    public void setFilter(final MagicFilterType type) {
        super.setFilter(type);
        videoEncoder.setFilter(type);
    }

    /**
     * Any running recording is stopped here and recordingStatus returns to OFF before the surface
     * listener hears of the destruction.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        System.out.println("UvcEngine BeautyGL surfaceDestroyed");
        super.surfaceDestroyed(holder);
        // 如果在录制，则停止录制
        if (recordingStatus == RECORDING_ON || recordingStatus == RECORDING_RESUMED) {
            videoEncoder.stopRecording();
            recordingStatus = RECORDING_OFF;
        }
        if (iSurfaceCallBack != null) {
            iSurfaceCallBack.onSurfaceDestroyed();
        }
    }

    /**
     * The filter is set first; cameraInfo is only kept for the encoder's size and orientation,
     * without resizing the image as setVideoSize does.
     */
    public void setCameraAndFilter(CameraInfo cameraInfo, MagicFilterType filterType) {
        setFilter(filterType);
        this.cameraInfo = cameraInfo;
    }

    @Override
    protected void onFilterChanged() {
        super.onFilterChanged();
        cameraInputFilter.onDisplaySizeChanged(surfaceWidth, surfaceHeight);
        if (filter != null) {
            cameraInputFilter.initCameraFrameBuffer(imageWidth, imageHeight);
        } else {
            cameraInputFilter.destroyFramebuffers();
        }
    }

    //通过SurfaceTexture接收数据
    protected int textureId1 = -1;
    private SurfaceTexture surfaceTexture1;
    /**
     * Both SurfaceTextures use this listener; a new frame only schedules a render, and the frame
     * itself is latched in onDrawFrame.
     */
    private SurfaceTexture.OnFrameAvailableListener onFrameAvailableListener1 = new SurfaceTexture.OnFrameAvailableListener(){
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            requestRender();
        }
    };

    //通过Surface接收数据
    protected int textureId2 = -1;
    private SurfaceTexture surfaceTexture2;
    private Surface txtureSurface2;
    private SurfaceTexture.OnFrameAvailableListener onFrameAvailableListener2 = new SurfaceTexture.OnFrameAvailableListener(){
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            requestRender();
        }
    };

    /**
     * Switches the drawn source to the first texture and returns its SurfaceTexture, which is null
     * before onSurfaceCreated has run.
     */
    public SurfaceTexture getSurfaceTexture(){
        System.out.println("UvcEngine BeautyGL getSurfaceTexture");
        textureId = textureId1;
        surfaceTexture = surfaceTexture1;
        return surfaceTexture1;
    }
    /**
     * Switches the drawn source to the second texture and returns the Surface that wraps it.
     */
    public Surface getTextureSurface(){
        System.out.println("UvcEngine BeautyGL getTextureSurface");
        textureId = textureId2;
        surfaceTexture = surfaceTexture2;
        return txtureSurface2;
    }

    /**
     * Example: a 1280x720 preview at orientation 90 gives imageWidth 720 and imageHeight 1280,
     * because rotated frames swap their sides. onSurfaceCreated must have run first, because
     * cameraInputFilter is created there.
     */
    public void setVideoSize(CameraInfo cameraInfo) {
        this.cameraInfo = cameraInfo;
        if (this.cameraInfo.orientation == 90 || this.cameraInfo.orientation == 270) {
            imageWidth = this.cameraInfo.previewHeight;
            imageHeight = this.cameraInfo.previewWidth;
        } else {
            imageWidth = this.cameraInfo.previewWidth;
            imageHeight = this.cameraInfo.previewHeight;
        }
        cameraInputFilter.onInputSizeChanged(imageWidth, imageHeight);
        adjustSize(this.cameraInfo.orientation, false, !this.cameraInfo.isFront);
    }

    /**
     * Called by the encoder, which received this view as its callback in EncoderConfig; the data
     * is dropped when no callback is registered.
     */
    @Override
    public void onEncodeData(byte[] data, int length, boolean key, int frameSize, int presentationTimeUs, boolean isHevc) {
        if (iEncodeCallback != null) {
            iEncodeCallback.onEncodeData(data, length, key, frameSize, presentationTimeUs, isHevc);
        }
    }

    @Override
    public void onCallRestart() {
        if (iEncodeCallback != null) {
            iEncodeCallback.onCallRestart();
        }
    }

    public void releaseSurface() {
    }

    /**
     * Takes effect at the next onDrawFrame, which only runs when a frame or a render request
     * arrives.
     */
    public void changeRecordingState(boolean isRecording) {
        recordingEnabled = isRecording;
    }
    /**
     * When stopping, requestRender forces a draw so the encoder stops even if no new camera frame
     * arrives.
     */
    public void changeRecordingAndRender(boolean isRecording) {
        recordingEnabled = isRecording;
        if (!isRecording) {
            requestRender();
        }
    }

    public boolean isRecordingEnabled(){
        return recordingEnabled;
    }

    /**
     * Last size given to setParams; because both start at 1, resetParame collapses the view to 1x1
     * until a real size has been set.
     */
    private int parentWidth = 1;
    private int parentHeight = 1;
    /**
     * Reapplies the last parent size with zero offsets.
     */
    public void resetParame(){
        if(parentWidth > 0 && parentHeight > 0){
            setParams(parentWidth, parentHeight, 0, 0);
        }
    }
    /**
     * Fits the view inside width x height while keeping the image aspect ratio; a width of 1 or
     * less collapses the view to 1x1.
     */
    public void setParams(int width, int height, int x, int y){
        parentWidth = width;
        parentHeight = height;
        if(parentWidth <= 1){
            // Assumes the view sits in a RelativeLayout; otherwise the cast throws.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)getLayoutParams();
            params.width = 1;
            params.height = 1;
            setLayoutParams(params);
        }else{
            // 按图像宽高比适配父布局
            if (imageWidth * 1.0f / imageHeight > width * 1.0f / height) {
                // Example: a 1280x720 image in a 1000x1000 parent gives a ratio of 1.78, which is
                // greater than 1.0, so height becomes 720/1280*1000 = 562 and width stays 1000; a
                // taller image narrows the width instead.
                height = (int)(imageHeight * 1.0f / imageWidth * width);
            } else {
                width = (int)(imageWidth * 1.0f / imageHeight * height);
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)getLayoutParams();
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }
    }
}
