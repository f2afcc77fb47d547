/*
 * Size and placement of one camera's preview frames: the preview size as the camera delivers it,
 * the clockwise rotation in degrees that turns a frame upright, and whether the camera faces the
 * user. The engines fill it in when they open a camera; the views and the encoder read it.
 */
package com.ixnono.magicfilter.camera.utils;

public class CameraInfo {
    public int previewWidth;
    public int previewHeight;
    public int orientation;
    public boolean isFront;

    private CameraInfo(int previewWidth, int previewHeight, int orientation, boolean isFront) {
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        this.orientation = orientation;
        this.isFront = isFront;
    }

    /**
     * Wanted size for the built-in cameras, 1280x720 held upright; CameraEngine replaces it by
     * the nearest size and the rotation the opened camera reports.
     */
    public static CameraInfo getDefaultInfo() {
        return new CameraInfo(1280, 720, 90, false);
    }

    /**
     * 640x480 unrotated, a size that USB video class cameras offer.
     */
    public static CameraInfo getUvcInfo() {
        return new CameraInfo(640, 480, 0, false);
    }
}
