/*
 * Stand-in for HandlerThreadHandler of the serenegiant UVC camera library, which no registry
 * serves: a Handler bound to the looper of its own newly started HandlerThread.
 */
package com.serenegiant.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class HandlerThreadHandler extends Handler {

    private HandlerThreadHandler(Looper looper) {
        super(looper);
    }

    /**
     * Starts a thread with the given name and returns a handler on its looper; quitting the
     * looper ends the thread.
     */
    public static HandlerThreadHandler createHandler(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return new HandlerThreadHandler(thread.getLooper());
    }
}
