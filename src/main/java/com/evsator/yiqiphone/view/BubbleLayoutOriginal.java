/*
 * A LinearLayout drawn as a white bubble: a rounded box with a small triangle on its top edge
 * pointing at the view the popup hangs from. setTriangleOffset places the triangle's centre that
 * many pixels from the right edge when positive, from the left edge when negative. The layout
 * keeps room for the triangle in its top padding.
 */
package com.evsator.yiqiphone.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BubbleLayoutOriginal extends LinearLayout {

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();
    /**
     * 三角形高度、半宽，圆角半径(px)
     */
    protected int triangleH;
    protected int triangleW;
    protected int radius;
    protected int triangleOffset;
    /**
     * true: 三角形在底边
     */
    protected boolean isTriangleBottom = false;

    public BubbleLayoutOriginal(Context context) {
        this(context, null);
    }

    public BubbleLayoutOriginal(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleLayoutOriginal(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(Color.WHITE, false);
    }

    protected void init(int color, boolean triangleBottom) {
        float density = getResources().getDisplayMetrics().density;
        triangleH = (int) (6 * density + 0.5f);
        triangleW = (int) (6 * density + 0.5f);
        radius = (int) (4 * density + 0.5f);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        isTriangleBottom = triangleBottom;
        setWillNotDraw(false);
        if (triangleBottom) {
            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() + triangleH);
        } else {
            setPadding(getPaddingLeft(), getPaddingTop() + triangleH, getPaddingRight(), getPaddingBottom());
        }
    }

    public void setTriangleOffset(int offset) {
        this.triangleOffset = offset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        float cx;
        if (triangleOffset >= 0) {
            cx = w - triangleOffset;
        } else {
            cx = -triangleOffset;
        }
        cx = Math.max(radius + triangleW, Math.min(w - radius - triangleW, cx));

        path.reset();
        if (isTriangleBottom) {
            rect.set(0, 0, w, h - triangleH);
            path.addRoundRect(rect, radius, radius, Path.Direction.CW);
            path.moveTo(cx - triangleW, h - triangleH);
            path.lineTo(cx, h);
            path.lineTo(cx + triangleW, h - triangleH);
        } else {
            rect.set(0, triangleH, w, h);
            path.addRoundRect(rect, radius, radius, Path.Direction.CW);
            path.moveTo(cx - triangleW, triangleH);
            path.lineTo(cx, 0);
            path.lineTo(cx + triangleW, triangleH);
        }
        path.close();
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
