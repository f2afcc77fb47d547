/*
 * A RelativeLayout whose height is one and a half times its width. onMeasure ignores the parent's
 * height spec entirely, so the result can be taller than the space the parent offered.
 */
package com.evsator.yiqiphone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareAsWidth32RelativeLayout extends RelativeLayout {

    public SquareAsWidth32RelativeLayout(Context context) {
        super(context);
    }

    public SquareAsWidth32RelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareAsWidth32RelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The height is the width times 1.5, rounded: 201 gives 302 (301.5 rounds up). The height
     * reuses the width's mode, so with AT_MOST it becomes a cap of 1.5 times the width limit.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int childHeightSize = Math.round(parentWidth * 1.5f);
        int childHeightMode = MeasureSpec.getMode(widthMeasureSpec);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeightSize, childHeightMode);
        super.onMeasure(MeasureSpec.makeMeasureSpec(parentWidth, childHeightMode), childHeightMeasureSpec);
    }

}
