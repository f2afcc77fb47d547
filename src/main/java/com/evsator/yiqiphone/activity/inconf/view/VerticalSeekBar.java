/*
 * A vertical slider from 0 (bottom) to 100 (top). Dragging along it reports the percent to
 * PercentListener while the finger moves; setProgress places the thumb without reporting.
 */
package com.evsator.yiqiphone.activity.inconf.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class VerticalSeekBar extends View {

    /**
     * Always within 0..100, because setProgress clamps and touch values are clamped before they
     * are stored.
     */
    private int progress = 0;
    private PercentListener percentListener;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Thumb radius in px (8 dp). The track is inset by this much at both ends, so at 0 and at 100
     * the whole thumb circle stays inside the padded area.
     */
    private final float thumbR;

    public VerticalSeekBar(Context context) {
        this(context, null);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        thumbR = 8 * density;
        trackPaint.setColor(Color.parseColor("#66FFFFFF"));
        trackPaint.setStrokeWidth(3 * density);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#3E7CF7"));
        progressPaint.setStrokeWidth(3 * density);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        thumbPaint.setColor(Color.WHITE);
    }

    public void setPercentListener(PercentListener percentListener) {
        this.percentListener = percentListener;
    }

    public void setProgress(int progress) {
        // Clamps without calling the listener: 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    private float getTrackTop() {
        return getPaddingTop() + thumbR;
    }

    private float getTrackBottom() {
        return getHeight() - getPaddingBottom() - thumbR;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float top = getTrackTop();
        float bottom = getTrackBottom();
        // Maps progress to a y position with 0 at the bottom: with top 20, bottom 220 and progress
        // 25, y = 220 - 200 * 25 / 100 = 170.
        float y = bottom - (bottom - top) * progress / 100f;
        canvas.drawLine(cx, top, cx, bottom, trackPaint);
        // The filled part runs from the thumb down to the bottom end and is drawn over the full
        // track.
        canvas.drawLine(cx, y, cx, bottom, progressPaint);
        canvas.drawCircle(cx, y, thumbR, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar consumes nothing, so its touches go to the parent.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps the parent from taking over the drag. There is no break, so DOWN falls
                // through and also sets the progress from the touch point.
                getParent().requestDisallowInterceptTouchEvent(true);
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float top = getTrackTop();
                float bottom = getTrackBottom();
                // Guards the division below when the view is too short to hold the thumb at both
                // ends.
                if (bottom <= top) {
                    return true;
                }
                // The inverse of the onDraw mapping: with top 20, bottom 220 and the finger at y
                // 70, (220 - 70) * 100 / 200 = 75. A finger beyond either end is clamped on the
                // next line.
                int percent = Math.round((bottom - event.getY()) * 100 / (bottom - top));
                percent = Math.max(0, Math.min(100, percent));
                // Only a change is stored and reported, so holding still or moving within the same
                // percent sends nothing.
                if (percent != progress) {
                    progress = percent;
                    invalidate();
                    if (percentListener != null) {
                        percentListener.onPercent(progress);
                    }
                }
                return true;
        }
        // Any other action goes to View's default handling.
        return super.onTouchEvent(event);
    }

    public interface PercentListener {
        void onPercent(int percent);
    }
}
