/*
 * Opens the front or back built-in camera through android.hardware.Camera and previews it into a
 * SurfaceTexture. The CameraInfo given at construction holds the wanted preview size; openCamera
 * replaces it by the nearest size the camera offers and records the camera's rotation and side,
 * so the views size themselves from the same object. One camera is open at a time: openCamera
 * does nothing while one is open, and releaseCamera closes it.
 */
package com.ixnono.magicfilter.camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.ixnono.magicfilter.camera.utils.CameraInfo;

import java.io.IOException;
import java.util.List;

public class CameraEngine {
    private final CameraInfo cameraInfo;
    private Camera camera;

    public CameraEngine(CameraInfo cameraInfo) {
        this.cameraInfo = cameraInfo;
    }

    public CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    public boolean isOpened() {
        return camera != null;
    }

    /**
     * Opens the first camera facing the asked side, or camera 0 when the device has no such side.
     * A camera that cannot be opened (in use, no permission) leaves the engine closed.
     */
    public void openCamera(boolean isFront) {
        if (camera != null) {
            return;
        }
        int count = Camera.getNumberOfCameras();
        if (count == 0) {
            return;
        }
        int facing = isFront ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        int cameraId = 0;
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                cameraId = i;
                break;
            }
        }
        Camera.getCameraInfo(cameraId, info);
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            e.printStackTrace();
            camera = null;
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = nearestSize(parameters.getSupportedPreviewSizes());
        if (size != null) {
            parameters.setPreviewSize(size.width, size.height);
            cameraInfo.previewWidth = size.width;
            cameraInfo.previewHeight = size.height;
        }
        if (parameters.getSupportedFocusModes() != null
                && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }
        camera.setParameters(parameters);
        cameraInfo.orientation = info.orientation;
        cameraInfo.isFront = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /**
     * The supported size closest to the wanted one, by the sum of the width and height gaps.
     */
    private Camera.Size nearestSize(List<Camera.Size> sizes) {
        Camera.Size nearest = null;
        int nearestGap = Integer.MAX_VALUE;
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                int gap = Math.abs(size.width - cameraInfo.previewWidth) + Math.abs(size.height - cameraInfo.previewHeight);
                if (gap < nearestGap) {
                    nearest = size;
                    nearestGap = gap;
                }
            }
        }
        return nearest;
    }

    /**
     * Frames go to the texture from now on; without an open camera or a texture nothing happens.
     */
    public void startPreview(SurfaceTexture surfaceTexture) {
        if (camera == null || surfaceTexture == null) {
            return;
        }
        try {
            camera.setPreviewTexture(surfaceTexture);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    public void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
