/*
 * Stand-in for the AVLoadingIndicatorView library view com.wang.avi.AVLoadingIndicatorView (not
 * served by any registry). It draws an animated indicator drawable (LineScalePulseOutRapidIndicator
 * unless another is set) inside its padding, runs the animation while it is shown and attached, and
 * can appear or disappear at once or with a short fade.
 */
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.wang.avi.indicators.LineScalePulseOutRapidIndicator;

/**
 * Hosts one indicator drawable, sized to the padded area and animated only while the view is
 * visible and attached; unlike the library view, it has no onMeasure with minimum and maximum
 * sizes.
 */
public class AVLoadingIndicatorView extends View {

    private static final long FADE_MS = 300;

    private LineScalePulseOutRapidIndicator indicator;

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The library view reads the indicator name and colour from attrs here; this stub ignores
     * attrs and always starts with the same indicator.
     */
    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIndicator(new LineScalePulseOutRapidIndicator());
    }

    public void setIndicator(LineScalePulseOutRapidIndicator d) {
        if (indicator != null) {
            indicator.stop();
            indicator.setCallback(null);
        }
        indicator = d;
        d.setCallback(this);
        updateBounds();
        if (getVisibility() == VISIBLE && isAttachedToWindow()) {
            d.start();
        }
        invalidate();
    }

    public void startAnimation() {
        indicator.start();
    }

    public void stopAnimation() {
        indicator.stop();
    }

    public void show() {
        animate().cancel();
        setAlpha(1f);
        setVisibility(VISIBLE);
    }

    public void hide() {
        animate().cancel();
        setVisibility(GONE);
    }

    public void smoothToShow() {
        animate().cancel();
        setAlpha(0f);
        setVisibility(VISIBLE);
        animate().alpha(1f).setDuration(FADE_MS).start();
    }

    public void smoothToHide() {
        animate().cancel();
        animate().alpha(0f).setDuration(FADE_MS).withEndAction(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
                setAlpha(1f);
            }
        }).start();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == indicator || super.verifyDrawable(who);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBounds();
    }

    private void updateBounds() {
        if (indicator != null) {
            indicator.setBounds(getPaddingLeft(), getPaddingTop(),
                    getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        indicator.draw(canvas);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (indicator == null) {
            return;
        }
        if (visibility == VISIBLE && getVisibility() == VISIBLE && isAttachedToWindow()) {
            indicator.start();
        } else {
            indicator.stop();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getVisibility() == VISIBLE) {
            indicator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        indicator.stop();
        super.onDetachedFromWindow();
    }
}
