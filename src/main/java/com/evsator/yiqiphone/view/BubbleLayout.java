/*
 * The dark bubble of the chat message popup, shown above the message: the triangle sits on the
 * bottom edge. A positive offset measures the triangle's centre from the left edge (message on
 * the left), a negative one from the right edge (message on the right).
 */
package com.evsator.yiqiphone.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

public class BubbleLayout extends BubbleLayoutOriginal {

    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setPadding(getPaddingLeft(), getPaddingTop() - triangleH, getPaddingRight(), getPaddingBottom());
        init(Color.parseColor("#4C4C4C"), true);
    }

    @Override
    public void setTriangleOffset(int offset) {
        // 正数从左边量起，负数从右边量起
        super.setTriangleOffset(-offset);
    }
}
