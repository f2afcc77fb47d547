/*
 * Crop view of the avatar screen. It shows the picked image under a dimmed mask with a square
 * window in the middle (a circle for clip type 1, a square for type 2). The image is moved with
 * one finger and zoomed with two, and always covers the window. clip() returns the part of the
 * image inside the window.
 */
package com.evsator.yiqiphone.activity.cliphead.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

/**
 * All placement state lives in one Matrix that maps bitmap pixels to view pixels. onSizeChanged
 * derives the square clipRect from the view size. setImageSrc decodes a downsampled, upright
 * bitmap, and resetMatrix centres it so that it just covers clipRect. Panning in onTouchEvent and
 * pinching in the ScaleGestureDetector both post changes onto that matrix and then call fitClip,
 * which pulls the image back over the window. onDraw and clip draw the same matrix: onDraw adds
 * the dimming mask, and clip shifts the drawing by the window origin.
 */
public class ClipViewLayout extends FrameLayout {

    private static final String TAG = "ClipViewLayout";
    /**
     * 解码后图片长边的上限
     */
    private static final int MAX_SIDE = 2048;

    private Bitmap bitmap;
    /**
     * Shared by drawing, gestures and clip(). It is rebuilt from scratch whenever the bitmap or
     * the view size changes.
     */
    private final Matrix matrix = new Matrix();
    /**
     * Stays empty until the first onSizeChanged, so clip() returns null and resetMatrix is not
     * called before layout.
     */
    private final RectF clipRect = new RectF();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path maskPath = new Path();
    /**
     * 1: 圆形  2: 方形
     */
    private int clipType = 1;
    private final float margin;
    /**
     * A value of -1 means the next single-finger move only records its position and does not pan.
     */
    private float lastX, lastY;
    private final ScaleGestureDetector scaleDetector;

    public ClipViewLayout(Context context) {
        this(context, null);
    }

    public ClipViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipViewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A ViewGroup skips onDraw unless this flag is cleared, and without onDraw neither the
        // image nor the mask would appear.
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        margin = 30 * density;
        maskPaint.setColor(Color.parseColor("#99000000"));
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Zooms around the point between the fingers. fitClip then scales back up if the
                // image has been shrunk below the window, which is what limits zooming out.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                fitClip();
                invalidate();
                return true;
            }
        });
    }

    public void setClipType(int type) {
        clipType = type;
        invalidate();
    }

    public void setImageSrc(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(uri, options);
            int sample = 1;
            // Power-of-two sampling caps the long side. For example, 5000x3000 fails the test at
            // 5000 and at 2500 and stops at 1250, so sample is 4 and the decoded image is about
            // 1250x750.
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
                sample *= 2;
            }
            // A fresh Options object resets inJustDecodeBounds, so this second pass returns real
            // pixels.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap decoded = decode(uri, options);
            if (decoded == null) {
                return;
            }
            int degree = readDegree(uri);
            if (degree != 0) {
                Matrix rotate = new Matrix();
                rotate.postRotate(degree);
                // For 90 and 270 degrees the width and height swap, and resetMatrix below then
                // uses the upright size.
                decoded = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), rotate, true);
            }
            bitmap = decoded;
            // Before layout clipRect is empty; onSizeChanged calls resetMatrix once the size is
            // known.
            if (getWidth() > 0) {
                resetMatrix();
            }
            invalidate();
        } catch (IOException e) {
            Log.e(TAG, "setImageSrc " + uri + ": " + e);
        }
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream is = getContext().getContentResolver().openInputStream(uri);
        // A null stream is treated as no image: the bounds pass leaves the sample at 1, and the
        // caller keeps its old bitmap.
        if (is == null) return null;
        try {
            return BitmapFactory.decodeStream(is, null, options);
        } finally {
            is.close();
        }
    }

    /**
     * Opens its own stream, because the decode streams are already closed. Only the three pure
     * rotations are used; flipped orientations, unreadable streams and read errors all give 0.
     */
    private int readDegree(Uri uri) {
        try {
            InputStream is = getContext().getContentResolver().openInputStream(uri);
            if (is == null) return 0;
            try {
                switch (new ExifInterface(is).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        return 90;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        return 180;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        return 270;
                    default:
                        return 0;
                }
            } finally {
                is.close();
            }
        } catch (IOException e) {
            return 0;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For example, a 1080x1920 view at density 3 has a margin of 90, so side is 900 and
        // clipRect is (90, 510, 990, 1410).
        float side = Math.min(w, h) - margin * 2;
        clipRect.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
        // A size change throws away the user's pan and zoom and fits the image again.
        if (bitmap != null) {
            resetMatrix();
        }
    }

    /**
     * 图片居中并刚好盖住裁剪框
     */
    private void resetMatrix() {
        // Taking the larger ratio makes the short side fill the window. A 1250x750 image in a 900
        // window gets max(0.72, 1.2) = 1.2 and becomes 1500x900, with its left edge at 540 - 750 =
        // -210.
        float scale = Math.max(clipRect.width() / bitmap.getWidth(), clipRect.height() / bitmap.getHeight());
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate(clipRect.centerX() - bitmap.getWidth() * scale / 2, clipRect.centerY() - bitmap.getHeight() * scale / 2);
    }

    /**
     * 保证图片始终盖住裁剪框
     */
    private void fitClip() {
        if (bitmap == null) return;
        RectF r = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // This gives the image's current on-screen rectangle, which is then checked against the
        // window.
        matrix.mapRect(r);
        if (r.width() < clipRect.width() || r.height() < clipRect.height()) {
            // Enlarges around the window centre by the factor the shorter side is missing, then
            // maps the bounds again so the shift below uses the new size.
            float s = Math.max(clipRect.width() / r.width(), clipRect.height() / r.height());
            matrix.postScale(s, s, clipRect.centerX(), clipRect.centerY());
            r.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(r);
        }
        float dx = 0, dy = 0;
        // Once the image is at least as wide as the window, at most one horizontal edge can be
        // inside it. That edge is moved onto the window edge, and the vertical case below works
        // the same way.
        if (r.left > clipRect.left) dx = clipRect.left - r.left;
        else if (r.right < clipRect.right) dx = clipRect.right - r.right;
        if (r.top > clipRect.top) dy = clipRect.top - r.top;
        else if (r.bottom < clipRect.bottom) dy = clipRect.bottom - r.bottom;
        matrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        // The detector is fed every event so it can follow two-finger gestures; panning below only
        // runs for one finger when no scale is in progress.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_DOWN:
                // When fingers are added or lifted the anchor is dropped, so the finger that
                // remains does not jump by the gap between the two fingers.
                lastX = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    if (lastX >= 0) {
                        matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                        fitClip();
                        invalidate();
                    }
                    lastX = event.getX();
                    lastY = event.getY();
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        }
        maskPath.reset();
        // With EVEN_ODD the inner shape cuts a hole in the full-view rectangle, so only the area
        // outside the window is dimmed.
        maskPath.setFillType(Path.FillType.EVEN_ODD);
        maskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (clipType == 1) {
            maskPath.addCircle(clipRect.centerX(), clipRect.centerY(), clipRect.width() / 2, Path.Direction.CW);
            canvas.drawPath(maskPath, maskPaint);
            canvas.drawCircle(clipRect.centerX(), clipRect.centerY(), clipRect.width() / 2, borderPaint);
        } else {
            maskPath.addRect(clipRect, Path.Direction.CW);
            canvas.drawPath(maskPath, maskPaint);
            canvas.drawRect(clipRect, borderPaint);
        }
    }

    /**
     * @return 裁剪框内的图片；没有图片时为 null
     */
    public Bitmap clip() {
        if (bitmap == null || clipRect.width() <= 0) {
            return null;
        }
        // The output is the size of the window in view pixels, not the bitmap's resolution. In the
        // example above it is always 900x900, however large the source image is.
        Bitmap out = Bitmap.createBitmap((int) clipRect.width(), (int) clipRect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Matrix m = new Matrix(matrix);
        // Moves the window's top-left corner to the output origin, so only what lies inside the
        // window lands on the output bitmap.
        m.postTranslate(-clipRect.left, -clipRect.top);
        canvas.drawBitmap(bitmap, m, bitmapPaint);
        return out;
    }
}
