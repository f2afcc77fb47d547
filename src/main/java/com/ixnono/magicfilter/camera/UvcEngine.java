/*
 * Drives an external USB (UVC) camera: a USBMonitor reports attach, detach, permission and
 * disconnect events, and the engine opens the first matching device, streams its preview into a
 * caller-supplied Surface and reports state through OnValidListener. Camera work and listener
 * calls are posted through queueEvent to a Handler on the main looper, so they run one at a time
 * in the order they were posted. The expected order is construction (which registers the monitor),
 * then onAttach setting isExisted, then openCamera(surface) requesting permission, then onConnect
 * opening the camera and starting preview. onDisconnect and releaseCamera tear the camera down,
 * and releaseUvc ends everything.
 */
package com.ixnono.magicfilter.camera;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.view.Surface;

import com.serenegiant.usb.DeviceFilter;
import com.serenegiant.usb.USBMonitor;
import com.serenegiant.usb.UVCCamera;
import com.serenegiant.utils.HandlerThreadHandler;
import com.ixnono.magicfilter.R;
import com.ixnono.magicfilter.camera.utils.CameraInfo;

import java.util.List;

/**
 * 主要用来显示和录制
 * 外接USB摄像头
 * 功能类
 */
public class UvcEngine implements USBMonitor.OnDeviceConnectListener {

    /**
     * Set by onAttach and cleared by onDettach; openCamera only requests permission while it is
     * true.
     */
    private boolean isExisted;
    private boolean isOpening;//标志正在打开摄像头
    /**
     * When false, initUvc returns at once, so no monitor is registered and isExisted() always
     * reports false.
     */
    private boolean isEnable;

    /**
     * Supplies the preview width and height passed to setPreviewSize in onConnect.
     */
    private CameraInfo cameraInfo;
    /**
     * Non-null only between a successful onConnect and a release; it doubles as the "already open"
     * guard in openCamera and onConnect.
     */
    private UVCCamera mUVCCamera;
    private USBMonitor mUSBMonitor;

    private Context context;
    /**
     * Last surface given to openCamera or startPreview; it is written on the caller's thread and
     * read later inside queued tasks.
     */
    private Surface textureSurface;
    private Surface nullSurface = null;
    /**
     * Bound to the main looper, so every task from queueEvent runs on the main thread in post
     * order.
     */
    private Handler handler;

    private OnValidListener onValidListener;

    /**
     * Callbacks arrive on the main thread, except onUvcCancel, which runs on whichever thread
     * calls onCancel.
     */
    public interface OnValidListener{
        void onUvcConnect(boolean isConected);
        void onUvcAttach(boolean isAttach);
        void onUvcCancel();
    }

    /**
     * Without an explicit flag the engine is enabled and registers the USB monitor immediately.
     */
    public UvcEngine(Context context, CameraInfo cameraInfo, OnValidListener onValidListener){
        this.context = context;
        this.onValidListener = onValidListener;
        if(cameraInfo == null){
            this.cameraInfo = CameraInfo.getUvcInfo();
        }else{
            this.cameraInfo = cameraInfo;
        }
        // When a CameraInfo is passed in, the caller's own object is the one set to orientation 0.
        this.cameraInfo.orientation = 0;
        isExisted = false;
        isOpening = false;
        isEnable = true;
        handler = new Handler(context.getMainLooper());
        initUvc();
    }

    /**
     * Same setup as the other constructor, but a false isEnable skips all USB registration.
     */
    public UvcEngine(Context context, CameraInfo cameraInfo, OnValidListener onValidListener, boolean isEnable){
        this.context = context;
        this.onValidListener = onValidListener;
        if(cameraInfo == null){
            this.cameraInfo = CameraInfo.getUvcInfo();
        }else{
            this.cameraInfo = cameraInfo;
        }
        this.cameraInfo.orientation = 0;
        isExisted = false;
        isOpening = false;
        this.isEnable = isEnable;
        handler = new Handler(context.getMainLooper());
        initUvc();
    }

    /**
     * Example: a device is attached but the engine was built with isEnable false, so this returns
     * false.
     */
    public boolean isExisted(){
        return isEnable && isExisted;
    }
    /**
     * Stays true after stopPreview, because only a release clears mUVCCamera.
     */
    public boolean isPreviewed(){
        return mUVCCamera != null;
    }

    /**
     * Creates the worker handler only once and records its thread id, then creates and registers a
     * new USBMonitor that reports device events back to this engine.
     */
    public void initUvc(){
        if(!isEnable){
            return;
        }
        System.out.println("UvcEngine -------initUvc");
        if (mWorkerHandler == null) {
            mWorkerHandler = HandlerThreadHandler.createHandler("UvcEngine");
            mWorkerThreadID = mWorkerHandler.getLooper().getThread().getId();
        }
        mUSBMonitor = new USBMonitor(context, this);
        if(mUSBMonitor != null){
            mUSBMonitor.register();
        }
    }
    /**
     * Runs synchronously and tears down in order: the camera first, then the monitor, then the
     * worker looper. Each step is skipped when its field is already null, so a second call does
     * nothing.
     */
    public void releaseUvc(){
        if(mUVCCamera != null){
            mUVCCamera.destroy();
            mUVCCamera = null;
        }
        if(mUSBMonitor != null){
            mUSBMonitor.unregister();
            mUSBMonitor.destroy();
            mUSBMonitor = null;
        }
        if (mWorkerHandler != null) {
            try {
                // Any exception from quitting the looper is swallowed so that the handler
                // reference is still cleared.
                mWorkerHandler.getLooper().quit();
            } catch (final Exception e) {
            }
            mWorkerHandler = null;
        }
    }

    private void openCamera() {
        System.out.println("UvcEngine -------openCamera");
        // Posted with flag false, so tasks still pending on the main handler, including queued
        // listener notifications, run before this one.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                // Requests permission only when a device is attached, a surface is set and no
                // camera is open; otherwise the queued task does nothing.
                if(isExisted && getTextureSurface() != null && mUVCCamera == null){
                    System.out.println("UvcEngine -------openCamera requestPermission");
                    final List<DeviceFilter> filter = DeviceFilter.getDeviceFilters(context, R.xml.device_filter);
                    // Takes the first device matching the first filter from the device_filter XML
                    // resource.
                    final List<UsbDevice> devices = mUSBMonitor.getDeviceList(filter.get(0));
                    if(devices.isEmpty()){
                        return;
                    }
                    final UsbDevice device = devices.get(0);
                    // Once permission is granted the monitor calls onConnect, which opens the
                    // camera.
                    mUSBMonitor.requestPermission(device);
                }
            }
        }, false);
    }

    /**
     * Stores the surface before queuing, so both the queued check and the later onConnect see it.
     */
    public void openCamera(Surface surface){
        System.out.println("UvcEngine -------openCamera " + surface + " isVaild=" + surface.isValid());
        textureSurface = surface;
        openCamera();
    }

    /**
     * Returns early when nothing is open; otherwise the release runs on the main thread after the
     * tasks already queued.
     */
    public void releaseCamera(){
        System.out.println("UvcEngine -------releaseCamera ");
        if(mUVCCamera == null){
            return;
        }
        queueEvent(new Runnable() {
            @Override
            public void run() {
                releaseCameraNow();
            }
        }, false);
    }

    /**
     * Releases synchronously on the calling thread, stopping preview before destroying the camera.
     */
    public void releaseCameraNow(){
        System.out.println("UvcEngine -------releaseCameraNow");
        if(mUVCCamera == null){
            return;
        }
        if(mUVCCamera != null){
            mUVCCamera.stopPreview();
            System.out.println("UvcEngine -------releaseCamera mUVCCamera vaild");
            mUVCCamera.destroy();
            mUVCCamera = null;
        }
    }

    private void startPreview(){
        startPreview(getTextureSurface());
    }

    /**
     * The surface is saved even when no camera is open, so a later onConnect attaches preview to
     * it; with a camera open, the queued task rebinds the display and restarts preview.
     */
    public void startPreview(Surface surface){
        System.out.println("UvcEngine -------startPreview " + surface + " isVaild=" + surface.isValid());
        textureSurface = surface;
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if(mUVCCamera != null && getTextureSurface() != null){
                    System.out.println("UvcEngine -------startPreview do");
                    mUVCCamera.setPreviewDisplay(getTextureSurface());
                    mUVCCamera.startPreview();
                }
            }
        }, false);
    }

    /**
     * The null check is repeated inside the task because the camera may be released between
     * posting and running.
     */
    public void stopPreview(){
        System.out.println("UvcEngine -------stopPreview ");
        if(mUVCCamera == null){
            return;
        }
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if(mUVCCamera != null){
                    System.out.println("UvcEngine -------stopPreview do");
                    mUVCCamera.stopPreview();
                }
            }
        }, false);
    }

    public CameraInfo getCameraInfo(){
        return cameraInfo;
    }
    private Surface getTextureSurface(){
        return textureSurface;
    }

    /**
     * Marks the device as present and notifies the listener on the main thread; it does not open
     * the camera itself.
     */
    @Override
    public void onAttach(UsbDevice device) {
        System.out.println("UvcEngine -------onAttach ");
        isExisted = true;
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if(onValidListener != null){
                    onValidListener.onUvcAttach(true);
                }
            }
        }, false);
    }

    /**
     * Clears isExisted right away, so an openCamera task still pending skips its permission
     * request.
     */
    @Override
    public void onDettach(UsbDevice device) {
        System.out.println("UvcEngine -------onDettach ");
        isExisted = false;
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if(onValidListener != null){
                    onValidListener.onUvcAttach(false);
                }
            }
        }, false);
    }

    /**
     * Runs after USB permission is granted. On the main thread it opens a new UVCCamera, sizes it
     * from cameraInfo, attaches the stored surface and starts preview. Only then does it publish
     * the camera in mUVCCamera and report onUvcConnect(true). If sizing fails twice, the camera is
     * destroyed, mUVCCamera stays null and no connect callback is sent.
     */
    @Override
    public void onConnect(UsbDevice device, final USBMonitor.UsbControlBlock usbControlBlock, boolean triggeredByUser) {
        System.out.println("UvcEngine -------onConnect ");
        if(mUVCCamera != null){
            return;
        }
        queueEvent(new Runnable() {
            @Override
            public void run() {
                final UVCCamera camera = new UVCCamera();
                camera.open(usbControlBlock);
                try {
                    System.out.println("UvcEngine -------setPreviewSize raw ");
                    camera.setPreviewSize(cameraInfo.previewWidth, cameraInfo.previewHeight, 0);
                } catch (final IllegalArgumentException e1) {
                    try {
                        System.out.println("UvcEngine -------setPreviewSize mode ");
                        // fallback to mode setting: frame format 1 (MJPEG) instead of 0
                        camera.setPreviewSize(cameraInfo.previewWidth, cameraInfo.previewHeight, 1);
                    } catch (final IllegalArgumentException e2) {
                        e2.printStackTrace();
                        camera.destroy();
                        isOpening = false;
                        return;
                    }
                }
                camera.setPreviewDisplay(getTextureSurface());
                camera.startPreview();
                // Published only after preview has started, so isPreviewed() does not report a
                // camera that is still being opened.
                mUVCCamera = camera;
                isOpening = false;
                if(onValidListener != null){
                    onValidListener.onUvcConnect(true);
                }
            }
        }, false);
    }

    /**
     * The queued task calls releaseCamera, which queues yet another task, so onUvcConnect(false)
     * reaches the listener before the camera is actually destroyed.
     */
    @Override
    public void onDisconnect(UsbDevice device, final USBMonitor.UsbControlBlock ctrlBlock) {
        System.out.println("UvcEngine -------onDisconnect ");
        queueEvent(new Runnable() {
            @Override
            public void run() {
                releaseCamera();
                if(onValidListener != null){
                    onValidListener.onUvcConnect(false);
                }
            }
        }, false);
    }

    /**
     * Unlike the other callbacks, this one is not posted to the main handler, so the listener runs
     * on the thread that delivers the cancel.
     */
    @Override
    public void onCancel(UsbDevice device) {
        System.out.println("UvcEngine -------onCancel ");
        if(onValidListener != null){
            onValidListener.onUvcCancel();
        }
    }

    private Handler mWorkerHandler;
    private long mWorkerThreadID;
    private Runnable stopPreviewTask = new Runnable() {

        @Override
        public void run() {
        }
    };

    private Runnable startPreviewTask = new Runnable() {

        @Override
        public void run() {
        }
    };
    // 在主线程执行任务，flag为true时先清除尚未执行的任务
    protected synchronized void queueEvent(final Runnable task, boolean flag) {
        // Example: a caller passing true discards an onUvcAttach notification still waiting in
        // the queue before its own task is posted.
        if(flag){
            handler.removeCallbacksAndMessages(null);
        }
        handler.post(task);
    }
}
