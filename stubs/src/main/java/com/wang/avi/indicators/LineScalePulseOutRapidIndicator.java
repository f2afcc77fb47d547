/*
 * Stand-in for the AVLoadingIndicatorView indicator
 * com.wang.avi.indicators.LineScalePulseOutRapidIndicator (not served by any registry). A
 * drawable of five vertical bars that shrink and grow in a loop; the pulse starts at the middle
 * bar and runs out to both ends, quickly.
 */
package com.wang.avi.indicators;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * Paints five rounded bars whose heights follow per-bar scales, each driven by its own repeating
 * animator between start and stop.
 */
public class LineScalePulseOutRapidIndicator extends Drawable implements Animatable {

    private static final int BARS = 5;
    private static final long DURATION = 650;
    // the middle bar leads, its neighbours follow, the outer bars come last
    private static final long[] DELAYS = {260, 130, 0, 130, 260};

    private final float[] scales = {1f, 1f, 1f, 1f, 1f};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();
    private ValueAnimator[] animators;

    public LineScalePulseOutRapidIndicator() {
        // The library's indicators start with a white paint, while this stub starts grey.
        paint.setColor(0xFF999999);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // bars and gaps share the width: 5 bars, 6 gaps of the same size
        float step = b.width() / (float) (BARS * 2 + 1);
        float height = b.height();
        for (int i = 0; i < BARS; i++) {
            float left = b.left + step * (2 * i + 1);
            float half = height * scales[i] / 2f;
            float centerY = b.exactCenterY();
            bar.set(left, centerY - half, left + step, centerY + half);
            canvas.drawRoundRect(bar, step / 2f, step / 2f, paint);
        }
    }

    @Override
    public void start() {
        if (isRunning()) {
            return;
        }
        animators = new ValueAnimator[BARS];
        for (int i = 0; i < BARS; i++) {
            final int index = i;
            ValueAnimator animator = ValueAnimator.ofFloat(1f, 0.3f, 1f);
            animator.setDuration(DURATION);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setStartDelay(DELAYS[i]);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scales[index] = (float) animation.getAnimatedValue();
                    invalidateSelf();
                }
            });
            animators[i] = animator;
            animator.start();
        }
    }

    @Override
    public void stop() {
        if (animators != null) {
            for (ValueAnimator animator : animators) {
                animator.cancel();
            }
            animators = null;
        }
        for (int i = 0; i < BARS; i++) {
            scales[i] = 1f;
        }
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return animators != null;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
