/*
 * Notifies a listener of GL surface creation, size changes and destruction.
 */
package com.ixnono.magicfilter.encoder.callback;

public interface ISurfaceCallBack {
    void onSurfaceCreated();
    void onSurfaceChanged();
    void onSurfaceDestroyed();
}
