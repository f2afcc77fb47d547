/*
 * Stand-in for UVCCamera of the serenegiant UVC camera library, which no registry serves. The
 * library streams the camera through its own native code, which is not present here, so open
 * fails the way a camera without native support does; the other calls keep the camera's state
 * and refuse to stream from a camera that is not open.
 */
package com.serenegiant.usb;

import android.view.Surface;

public class UVCCamera {
    private USBMonitor.UsbControlBlock ctrlBlock;
    private Surface previewSurface;
    private int previewWidth;
    private int previewHeight;
    private int previewMode;

    public UVCCamera() {
    }

    /**
     * Throws UnsupportedOperationException, since no native UVC support can take the device.
     */
    public synchronized void open(USBMonitor.UsbControlBlock ctrlBlock) {
        throw new UnsupportedOperationException("open failed: no native UVC support for "
                + ctrlBlock.getDevice().getDeviceName());
    }

    public synchronized void setPreviewSize(int width, int height, int mode) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("invalid preview size " + width + "x" + height);
        }
        previewWidth = width;
        previewHeight = height;
        previewMode = mode;
    }

    public synchronized void setPreviewDisplay(Surface surface) {
        previewSurface = surface;
    }

    public synchronized void startPreview() {
        if (ctrlBlock == null || previewSurface == null) {
            throw new IllegalStateException("camera not open or no preview surface");
        }
    }

    public synchronized void stopPreview() {
        previewSurface = null;
    }

    /**
     * Closes the device connection; a second call does nothing.
     */
    public synchronized void destroy() {
        stopPreview();
        if (ctrlBlock != null) {
            ctrlBlock.close();
            ctrlBlock = null;
        }
    }
}
