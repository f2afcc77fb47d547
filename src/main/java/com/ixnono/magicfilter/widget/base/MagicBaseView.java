/*
 * GLSurfaceView base of the camera views: it is its own GLES 2.0 renderer, drawing only when a
 * render is requested, and keeps what a subclass needs to draw a camera texture: the effect
 * filter, the camera texture id, the image and surface sizes, and the vertex and texture
 * coordinate buffers. adjustSize fills the texture coordinates for a frame's rotation and flips:
 * gLTextureBuffer for the screen, cropped to the surface when scaleType is CENTER_CROP, and
 * gLTextureBuffer4Code for the encoder, always the whole frame. The buffers are rewritten in place
 * (absolute puts), so their position stays 0 for the GL threads that read them.
 */
package com.ixnono.magicfilter.widget.base;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.ixnono.magicfilter.filter.advanced.MagicBeautyFilter;
import com.ixnono.magicfilter.filter.helper.MagicFilterType;
import com.ixnono.magicfilter.utils.OpenGlUtils;

import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MagicBaseView extends GLSurfaceView implements GLSurfaceView.Renderer {

    /**
     * FIT_XY stretches the whole frame over the surface; CENTER_CROP fills the surface keeping the
     * frame's aspect ratio and cuts off what overflows.
     */
    public enum ScaleType {
        FIT_XY,
        CENTER_CROP
    }

    private static final float[] CUBE = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /**
     * The quad's corners in vertex order (bottom left, bottom right, top left, top right) as
     * picture coordinates, whose y grows downwards.
     */
    private static final float[] CORNERS = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    /**
     * Effect drawn over the camera picture; null for MagicFilterType.NONE.
     */
    protected MagicBeautyFilter filter;
    protected int textureId = -1;
    protected final FloatBuffer gLCubeBuffer;
    protected final FloatBuffer gLTextureBuffer;
    protected final FloatBuffer gLTextureBuffer4Code;
    protected int surfaceWidth, surfaceHeight;
    /**
     * Frame size as shown, after rotation.
     */
    protected int imageWidth, imageHeight;
    protected ScaleType scaleType = ScaleType.FIT_XY;

    public MagicBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gLCubeBuffer = OpenGlUtils.createFloatBuffer(CUBE);
        gLTextureBuffer = OpenGlUtils.createFloatBuffer(CORNERS);
        gLTextureBuffer4Code = OpenGlUtils.createFloatBuffer(CORNERS);
        setEGLContextClientVersion(2);
        setRenderer(this);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    /**
     * A new context has none of the old GL objects, so a kept filter builds its program again.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glDisable(GLES20.GL_DITHER);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        if (filter != null) {
            filter.init();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        surfaceWidth = width;
        surfaceHeight = height;
        onFilterChanged();
    }

    /**
     * The filter follows an image size that changed since the last frame.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (filter != null) {
            filter.onInputSizeChanged(imageWidth, imageHeight);
        }
    }

    /**
     * The filter is replaced on the GL thread, followed by onFilterChanged and a render.
     */
    public void setFilter(final MagicFilterType type) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (filter != null) {
                    filter.destroy();
                    filter = null;
                }
                if (type == MagicFilterType.BEAUTY) {
                    filter = new MagicBeautyFilter();
                    filter.init();
                }
                onFilterChanged();
            }
        });
        requestRender();
    }

    /**
     * Runs on the GL thread whenever the filter or the surface size changes.
     */
    protected void onFilterChanged() {
        if (filter != null) {
            filter.onInputSizeChanged(imageWidth, imageHeight);
        }
    }

    /**
     * rotation is the clockwise turn in degrees that makes the frame upright; the flips mirror the
     * frame before it is turned. The coordinates are picture coordinates (y down) while GL samples
     * with y up, so flipVertical true shows the frame upright and false shows it mirrored top to
     * bottom, which after a quarter turn is the left-right mirror of a front camera.
     */
    protected void adjustSize(int rotation, boolean flipHorizontal, boolean flipVertical) {
        float visibleX = 1f, visibleY = 1f;
        if (scaleType == ScaleType.CENTER_CROP && surfaceWidth > 0 && surfaceHeight > 0
                && imageWidth > 0 && imageHeight > 0) {
            float scale = Math.max((float) surfaceWidth / imageWidth, (float) surfaceHeight / imageHeight);
            visibleX = surfaceWidth / (imageWidth * scale);
            visibleY = surfaceHeight / (imageHeight * scale);
        }
        putTextureCoords(gLTextureBuffer, rotation, flipHorizontal, flipVertical, visibleX, visibleY);
        putTextureCoords(gLTextureBuffer4Code, rotation, flipHorizontal, flipVertical, 1f, 1f);
    }

    /**
     * Example: rotation 90 shows the frame's bottom left corner at the top left of the surface.
     */
    private static void putTextureCoords(FloatBuffer buffer, int rotation, boolean flipHorizontal,
                                         boolean flipVertical, float visibleX, float visibleY) {
        int quarterTurns = ((rotation / 90) % 4 + 4) % 4;
        for (int i = 0; i < CORNERS.length; i += 2) {
            // The shown part of the surface, centred
            float x = (1f - visibleX) / 2f + CORNERS[i] * visibleX;
            float y = (1f - visibleY) / 2f + CORNERS[i + 1] * visibleY;
            // A clockwise quarter turn of the frame shows its point (y, 1 - x) at (x, y)
            for (int turn = 0; turn < quarterTurns; turn++) {
                float oldX = x;
                x = y;
                y = 1f - oldX;
            }
            buffer.put(i, flipHorizontal ? 1f - x : x);
            buffer.put(i + 1, flipVertical ? 1f - y : y);
        }
    }
}
