/*
 * Stand-in for the phone's window system bringing up the surface of each SurfaceView that is
 * shown, which Robolectric never does: a plain SurfaceView's holder hands out the view's surface
 * and its callbacks hear surfaceCreated and surfaceChanged on the main thread, and a
 * GLSurfaceView's renderer gets onSurfaceCreated and onSurfaceChanged on its own GL thread, as
 * after EGL set the surface up (drawing itself, which needs EGL, stays on the device).
 */
package com.evsator.stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

final class Surfaces {
    private static final Set<SurfaceView> up = Collections.newSetFromMap(new WeakHashMap<>());

    private Surfaces() {
    }

    /** Brings up the surface of each shown SurfaceView under the view that has none yet. */
    static void bringUp(View v) {
        if (v.getVisibility() != View.VISIBLE || !v.isAttachedToWindow()) {
            return;
        }
        if (v instanceof SurfaceView && up.add((SurfaceView) v)) {
            create((SurfaceView) v, Math.max(1, v.getWidth()), Math.max(1, v.getHeight()));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                bringUp(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    private static void create(SurfaceView view, int width, int height) {
        if (view instanceof GLSurfaceView) {
            GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(view, "mRenderer");
            FutureTask<Void> task = new FutureTask<>(() -> {
                renderer.onSurfaceCreated(null, null);
                renderer.onSurfaceChanged(null, width, height);
            }, null);
            ((GLSurfaceView) view).queueEvent(task);
            try {
                task.get(5, TimeUnit.SECONDS);
            } catch (Exception e) {
                throw new IllegalStateException("GL surface of " + view, e);
            }
            return;
        }
        // the holder hands out the view's surface, as the phone's does (Robolectric's has none)
        FakeSurfaceHolder holder = new WithSurface(ReflectionHelpers.getField(view, "mSurface"));
        shadowOf(view).getFakeSurfaceHolder().getCallbacks().forEach(holder::addCallback);
        ReflectionHelpers.setField(shadowOf(view), "fakeSurfaceHolder", holder);
        for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
            cb.surfaceCreated(holder);
            cb.surfaceChanged(holder, PixelFormat.RGBX_8888, width, height);
        }
    }

    /** Robolectric's holder of a SurfaceView, with the view's surface. */
    private static final class WithSurface extends FakeSurfaceHolder {
        private final Surface surface;

        WithSurface(Surface surface) {
            this.surface = surface;
        }

        @Override
        public Surface getSurface() {
            return surface;
        }
    }
}
