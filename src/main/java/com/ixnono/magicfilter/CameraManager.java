/*
 * Routes one of three video sources (back camera, front camera, or an external UVC camera through
 * UvcEngine) into one of two BeautyGLSurfaceViews, held as a singleton built by Builder. curCamera
 * picks the source and isShowMain picks the target view. setShowSurface attaches the encode
 * callback, video size and reset to that view, stores it in curBeautyGL, and opens the matching
 * engine on its SurfaceTexture or Surface. Surface callbacks from both views push camera info and
 * stop all preview when either surface is destroyed. UVC attach and cancel events fall back to the
 * front camera and notify the CameraStateListener, which gets the camera count after almost every
 * change.
 */
package com.ixnono.magicfilter;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.ixnono.magicfilter.camera.CameraEngine;
import com.ixnono.magicfilter.camera.UvcEngine;
import com.ixnono.magicfilter.camera.utils.CameraInfo;
import com.ixnono.magicfilter.encoder.callback.IEncodeCallback;
import com.ixnono.magicfilter.encoder.callback.ISurfaceCallBack;
import com.ixnono.magicfilter.filter.helper.MagicFilterType;
import com.ixnono.magicfilter.widget.BeautyGLSurfaceView;

public class CameraManager {
    /**
     * Values of curCamera, also passed to onCameraCount; back=0 and front=1 so that (curCamera +
     * 1) % 2 toggles between them.
     */
    private static final int camera_back = 0;
    private static final int camera_front = 1;
    private static final int camera_uvc = 2;
    /**
     * Each Builder call replaces this instance; getInstance throws until one has been built.
     */
    private static CameraManager cameraManager;

    private Context context;
    private CameraEngine cameraEngine;
    private UvcEngine uvcEngine;
    private IEncodeCallback iEncodeCallback;

    /**
     * mainCameraView is dereferenced here, so it must be non-null; secondCameraView may be null.
     * Instance field initializers run before this body, so the front camera and beauty filter set
     * here override their declared defaults.
     */
    private CameraManager(Context context, BeautyGLSurfaceView mainCameraView, BeautyGLSurfaceView secondCameraView,
                          IEncodeCallback iEncodeCallback) {
        this.context = context;
        this.mainCameraView = mainCameraView;
        this.secondCameraView = secondCameraView;
        cameraEngine = new CameraEngine(CameraInfo.getDefaultInfo());
        uvcEngine = new UvcEngine(context, CameraInfo.getUvcInfo(), onValidListener);
        this.iEncodeCallback = iEncodeCallback;
        isShowBeauty = true;
        curCamera = camera_front;
        this.mainCameraView.setiSurfaceCallBack(iSurfaceCallBack1);
        if (this.secondCameraView != null) {
            this.secondCameraView.setiSurfaceCallBack(iSurfaceCallBack2);
        }
    }

    /**
     * Same as the other constructor but forwards inner to UvcEngine; buildWithOuteUvc passes
     * false.
     */
    private CameraManager(Context context, BeautyGLSurfaceView mainCameraView, BeautyGLSurfaceView secondCameraView,
                          IEncodeCallback iEncodeCallback, boolean inner) {
        this.context = context;
        this.mainCameraView = mainCameraView;
        this.secondCameraView = secondCameraView;
        cameraEngine = new CameraEngine(CameraInfo.getDefaultInfo());
        uvcEngine = new UvcEngine(context, CameraInfo.getUvcInfo(), onValidListener, inner);
        this.iEncodeCallback = iEncodeCallback;
        isShowBeauty = true;
        curCamera = camera_front;
        this.mainCameraView.setiSurfaceCallBack(iSurfaceCallBack1);
        if (this.secondCameraView != null) {
            this.secondCameraView.setiSurfaceCallBack(iSurfaceCallBack2);
        }

    }

    public static class Builder {
        public CameraManager build(Context context, BeautyGLSurfaceView mainCameraView, BeautyGLSurfaceView secondCameraView,
                                   IEncodeCallback iEncodeCallback) {
            // The instance is published before any listener is set, so callbacks fired during
            // construction see no listener.
            cameraManager = new CameraManager(context, mainCameraView, secondCameraView, iEncodeCallback);
            return cameraManager;
        }

        public CameraManager build(Context context, BeautyGLSurfaceView mainCameraView, BeautyGLSurfaceView secondCameraView,
                                   IEncodeCallback iEncodeCallback, CameraStateListener cameraStateListener) {
            cameraManager = new CameraManager(context, mainCameraView, secondCameraView, iEncodeCallback);
            // Setting the listener after construction makes setCameraStateListener send it the
            // first onCameraCount.
            cameraManager.setCameraStateListener(cameraStateListener);
            return cameraManager;
        }

        public CameraManager buildWithOuteUvc(Context context, BeautyGLSurfaceView mainCameraView, BeautyGLSurfaceView secondCameraView,
                                              IEncodeCallback iEncodeCallback, CameraStateListener cameraStateListener) {
            cameraManager = new CameraManager(context, mainCameraView, secondCameraView, iEncodeCallback, false);
            cameraManager.setCameraStateListener(cameraStateListener);
            return cameraManager;
        }
    }

    public static CameraManager getInstance() {
        if (cameraManager == null) {
            throw new NullPointerException("CameraManager must be built first");
        }
        return cameraManager;
    }

    /**
     * Only the UVC engine is released here; the built-in camera is released through stopPreview.
     */
    public void release() {
        if (uvcEngine != null) {
            uvcEngine.releaseUvc();
        }
    }

    private UvcEngine.OnValidListener onValidListener = new UvcEngine.OnValidListener() {
        @Override
        public void onUvcAttach(boolean isUsbDevice) {
            System.out.println("UvcEngine CameraManager onUvcAttach " + isUsbDevice);
            // onPassiveStop is sent before the count so the listener learns that the UVC preview
            // was dropped without a request.
            if (!isUsbDevice && curCamera == camera_uvc) {
                //不是usb设备的时候，直接设定成前置摄像头,并不更改显示surface
                if (cameraStateListener != null) {
                    cameraStateListener.onPassiveStop();
                }
                curCamera = camera_front;
            }
            if (cameraStateListener != null) {
                // Reports the already-updated curCamera, e.g. 1 after a fallback from UVC.
                cameraStateListener.onCameraCount(uvcEngine.isExisted(), curCamera);
                cameraStateListener.onUvcAttached(isUsbDevice);
            }
        }

        @Override
        public void onUvcConnect(boolean connected) {
            System.out.println("UvcEngine CameraManager onUvcConnect " + connected);
            if (cameraStateListener != null) {
                cameraStateListener.onUvcConnected(connected);
            }
        }

        @Override
        public void onUvcCancel() {
            // Same fallback as a non-USB attach, but no onCameraCount is sent here.
            if (curCamera == camera_uvc) {
                if (cameraStateListener != null) {
                    cameraStateListener.onPassiveStop();
                }
                curCamera = camera_front;
            }
        }
    };

    /**
     * curBeautyGL stays null until the first setShowSurface; getCurTexture, getCurSurface and
     * restartCamera dereference it, so a startPreview must come first.
     */
    private BeautyGLSurfaceView mainCameraView, secondCameraView, curBeautyGL;
    private boolean isShowMain = true;   //为true时在mainCameraView上预览，否则在secondCameraView上
    private boolean isShowBeauty = false;
    private int curCamera = camera_back;
    private int stopCount = 0;

    /**
     * Always configures mainCameraView from the current camera, whether or not it is the displayed
     * view.
     */
    private ISurfaceCallBack iSurfaceCallBack1 = new ISurfaceCallBack() {
        @Override
        public void onSurfaceCreated() {
            System.out.println("UvcEngine CameraManager onSurfaceCreated 1");
            // The filter follows isShowBeauty, which the constructor sets true, so new surfaces
            // get BEAUTY.
            mainCameraView.setCameraAndFilter(getCameraInfo(), isShowBeauty ? MagicFilterType.BEAUTY : MagicFilterType.NONE);
        }

        @Override
        public void onSurfaceChanged() {
            System.out.println("UvcEngine CameraManager onSurfaceChanged 1");
            mainCameraView.setVideoSize(getCameraInfo());
        }

        @Override
        public void onSurfaceDestroyed() {
            System.out.println("UvcEngine CameraManager onSurfaceDestroyed 1");
            // Destroying either surface stops recording and releases both engines, including any
            // preview on the other view.
            stopPreview();
        }
    };

    private ISurfaceCallBack iSurfaceCallBack2 = new ISurfaceCallBack() {
        @Override
        public void onSurfaceCreated() {
            System.out.println("UvcEngine CameraManager onSurfaceCreated 2");
            secondCameraView.setCameraAndFilter(getCameraInfo(), isShowBeauty ? MagicFilterType.BEAUTY : MagicFilterType.NONE);
        }

        @Override
        public void onSurfaceChanged() {
            System.out.println("UvcEngine CameraManager onSurfaceChanged 2");
            secondCameraView.setVideoSize(getCameraInfo());
        }

        @Override
        public void onSurfaceDestroyed() {
            System.out.println("UvcEngine CameraManager onSurfaceDestroyed 2");
            stopPreview();
        }
    };

    /**
     * With no second view the argument is ignored and main is used. The camera is opened before
     * recording is enabled on the chosen view.
     */
    public void startPreview(boolean isShowMain) {
        System.out.println("UvcEngine CameraManager startPreview " + isShowMain);
        this.isShowMain = this.secondCameraView == null ? true : isShowMain;
        setShowSurface(this.isShowMain);
        startRecord();
        callbackCameraCount();
    }

    /**
     * Reuses the last isShowMain; the delayed UVC switches rely on this.
     */
    public void startPreview() {
        System.out.println("UvcEngine CameraManager startPreview ");
        setShowSurface(this.isShowMain);
        startRecord();
        callbackCameraCount();
    }

    /**
     * Stops recording but leaves rendering on, unlike stopPreview4Uvc.
     */
    public void stopPreview() {
        System.out.println("UvcEngine CameraManager stopPreview ");
        stopCount++;
        stopRecord();
        uvcEngine.releaseCamera();
        cameraEngine.releaseCamera();
        callbackCameraCount();
    }

    /**
     * Also stops rendering on both views before the engines are released, so nothing draws while
     * the source changes between the built-in camera and UVC.
     */
    private void stopPreview4Uvc() {
        System.out.println("UvcEngine CameraManager stopPreview ");
        stopRecordAndRender();
        uvcEngine.releaseCamera();
        cameraEngine.releaseCamera();
        callbackCameraCount();
    }

    /**
     * Releases both engines, resizes the displayed view for the current camera, then reopens only
     * the engine that curCamera selects.
     */
    public void restartCamera() {
        System.out.println("UvcEngine CameraManager restartCamera ");
        uvcEngine.releaseCamera();
        cameraEngine.releaseCamera();
        adjustCamera();
        if (curCamera == camera_uvc) {
            uvcEngine.openCamera(getCurSurface());
        } else {
            // openCamera gets true for front: curCamera 1 gives true and 0 gives false.
            cameraEngine.openCamera(curCamera == camera_back ? false : true);
            cameraEngine.startPreview(getCurTexture());
        }
        callbackCameraCount();
    }

    /*设置为uvc,手动调用进行切换*/
    public boolean switchCamera2Uvc() {
        // Returns true with no change when no UVC device exists. Returns false when nothing is
        // open: only curCamera changes, so the next startPreview opens UVC.
        if (!uvcEngine.isExisted()) {
            return true;
        }
        if (!uvcEngine.isPreviewed() && !cameraEngine.isOpened()) {
            //此时未开启
            this.curCamera = camera_uvc;
            callbackCameraCount();
            return false;
        } else {
            //此处已开启，录制并渲染停止一次,uvc开始
            stopPreview4Uvc();
            this.curCamera = camera_uvc;
            // Preview restarts 500 ms after the stop, posted on mainCameraView even if the second
            // view is displayed, unless stopPreview runs first. The view's parameters are then reset.
            final int count = stopCount;
            mainCameraView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (count != stopCount) {
                        return;
                    }
                    startPreview();
                    getCurBeautyGL().resetParame();
                }
            }, 500);
            callbackCameraCount();
            return true;
        }
    }

    public void switchCameraSide() {
        System.out.println("UvcEngine CameraManager switchCameraSide ");
        // With nothing open the call does nothing and sends no count.
        if (!uvcEngine.isPreviewed() && !cameraEngine.isOpened()) return;
        boolean isExisted = uvcEngine.isExisted();
        if (!isExisted) {
            //uvc不存在，只可能是前置后置之间的切换
            cameraEngine.releaseCamera();
            // Toggles back and front: 0 becomes 1 and 1 becomes 0.
            this.curCamera = (curCamera + 1) % 2;
            adjustCamera();
            cameraEngine.openCamera(curCamera == camera_back ? false : true);
            cameraEngine.startPreview(getCurTexture());
        } else {
            // With a UVC device present, the sides cycle front, back, UVC, then front again.
            if (curCamera == camera_front) {
                //前置->后置
                cameraEngine.releaseCamera();
                this.curCamera = (curCamera + 1) % 2;
                adjustCamera();
                cameraEngine.openCamera(curCamera == camera_back ? false : true);
                cameraEngine.startPreview(getCurTexture());
            } else if (curCamera == camera_back) {
                //后置->uvc
                stopPreview4Uvc();
                this.curCamera = camera_uvc;
                final int count = stopCount;
                mainCameraView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (count != stopCount) {
                            return;
                        }
                        startPreview();
                    }
                }, 500);
            } else if (curCamera == camera_uvc) {
                //uvc->前置
                stopPreview4Uvc();
                this.curCamera = camera_front;
                final int count = stopCount;
                mainCameraView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (count != stopCount) {
                            return;
                        }
                        startPreview();
                    }
                }, 500);
            }
        }
        // Fires at once, before any delayed startPreview has run, with the new curCamera.
        callbackCameraCount();
    }

    /**
     * Sizes the displayed view from the current source's CameraInfo.
     */
    private void adjustCamera() {
        if (isShowMain) {
            mainCameraView.setVideoSize(getCameraInfo());
        } else {
            secondCameraView.setVideoSize(getCameraInfo());
        }
    }

    /**
     * Same fallback to main as startPreview, but recording is not restarted.
     */
    public void switchSurface(boolean isShowMain) {
        this.isShowMain = this.secondCameraView == null ? true : isShowMain;
        setShowSurface(this.isShowMain);
    }

    /**
     * Reports the displayed view; with no second view it reads main, since isShowMain is then
     * forced true.
     */
    public boolean isRecording() {
        if (isShowMain) {
            return mainCameraView.isRecordingEnabled();
        } else if (secondCameraView != null) {
            return secondCameraView.isRecordingEnabled();
        } else {
            return false;
        }
    }

    /**
     * Recording is enabled only on the displayed view.
     */
    private void startRecord() {
        if (isShowMain) {
            mainCameraView.changeRecordingState(true);
        } else {
            secondCameraView.changeRecordingState(true);
        }
    }

    /**
     * Clears recording on both views, since either may have been the displayed one.
     */
    private void stopRecord() {
        mainCameraView.changeRecordingState(false);
        if (secondCameraView != null) {
            secondCameraView.changeRecordingState(false);
        }
    }

    private void stopRecordAndRender() {
        mainCameraView.changeRecordingAndRender(false);
        if (secondCameraView != null) {
            secondCameraView.changeRecordingAndRender(false);
        }
    }

    /**
     * Moves output to one view. The other view loses its encode callback and recording state; the
     * chosen one gets the callback, size and reset. Then the current source is started on it.
     */
    private void setShowSurface(boolean isShowMain) {
        System.out.println("UvcEngine CameraManager setShowSurface " + isShowMain);
        // The main branch also runs when there is no second view, even if isShowMain is false.
        if (isShowMain || secondCameraView == null) {
            // The built-in preview is stopped before the target changes; the non-UVC branch below
            // always reopens it on the new texture.
            cameraEngine.stopPreview();
            if (secondCameraView != null) {
                secondCameraView.setiEncodeCallback(null);
                secondCameraView.changeRecordingState(false);
            }
            mainCameraView.setiEncodeCallback(iEncodeCallback);
            mainCameraView.setVideoSize(getCameraInfo());
            mainCameraView.resetParame();
            curBeautyGL = mainCameraView;
            if (curCamera == camera_uvc) {
                // An unpreviewed UVC camera is opened on the surface. An already running one only
                // has its preview moved to the new surface.
                if (!uvcEngine.isPreviewed()) {
                    uvcEngine.openCamera(getCurSurface());
                } else {
                    uvcEngine.startPreview(getCurSurface());
                }
            } else {
                cameraEngine.openCamera(curCamera == camera_back ? false : true);
                cameraEngine.startPreview(getCurTexture());
            }
        } else {
            cameraEngine.stopPreview();
            mainCameraView.setiEncodeCallback(null);
            mainCameraView.changeRecordingState(false);
            secondCameraView.setiEncodeCallback(iEncodeCallback);
            secondCameraView.setVideoSize(getCameraInfo());
            secondCameraView.resetParame();
            curBeautyGL = secondCameraView;
            if (curCamera == camera_uvc) {
                if (!uvcEngine.isPreviewed()) {
                    uvcEngine.openCamera(getCurSurface());
                } else {
                    uvcEngine.startPreview(getCurSurface());
                }
            } else {
                cameraEngine.openCamera(curCamera == camera_back ? false : true);
                cameraEngine.startPreview(getCurTexture());
            }
        }
    }

    private BeautyGLSurfaceView getCurBeautyGL() {
        return curBeautyGL;
    }

    /**
     * The built-in camera renders into this SurfaceTexture, while UVC uses the Surface from
     * getCurSurface.
     */
    private SurfaceTexture getCurTexture() {
        return curBeautyGL.getSurfaceTexture();
    }

    private Surface getCurSurface() {
        return curBeautyGL.getTextureSurface();
    }

    /**
     * Takes CameraInfo from the engine that curCamera selects and sets isFront on that object.
     * Since only back gives false, UVC (2) counts as front.
     */
    private CameraInfo getCameraInfo() {
        CameraInfo cameraInfo;
        if (curCamera == camera_uvc) {
            cameraInfo = uvcEngine.getCameraInfo();
        } else {
            cameraInfo = cameraEngine.getCameraInfo();
        }
        cameraInfo.isFront = curCamera == camera_back ? false : true;
        return cameraInfo;
    }

    /**
     * The listener is optional, so every call is guarded.
     */
    private void callbackCameraCount() {
        if (cameraStateListener != null) {
            cameraStateListener.onCameraCount(uvcEngine.isExisted(), curCamera);
        }
    }

    /**
     * Null-guarded, unlike the other uses of uvcEngine.
     */
    public boolean isUvcExisted() {
        return uvcEngine != null && uvcEngine.isExisted();
    }

    private CameraStateListener cameraStateListener;

    /**
     * onCameraCount gets curCamera as 0, 1 or 2. onPassiveStop fires when a UVC preview falls back
     * to the front camera without a request.
     */
    public interface CameraStateListener {

        void onCameraCount(boolean uvcExisted, int curCamera);

        void onUvcAttached(boolean isUsbDevice);

        void onUvcConnected(boolean isUsbConnected);

        void onPassiveStop();
    }

    /**
     * Pushes the current state at once, so a newly set listener does not wait for the next change.
     */
    public void setCameraStateListener(CameraStateListener cameraStateListener) {
        this.cameraStateListener = cameraStateListener;
        callbackCameraCount();
    }

}
