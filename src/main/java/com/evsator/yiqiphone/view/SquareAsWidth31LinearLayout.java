/*
 * A LinearLayout whose height is one third of its width. onMeasure builds the height spec from the
 * width spec alone and discards the height spec the parent passes in.
 */
package com.evsator.yiqiphone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SquareAsWidth31LinearLayout extends LinearLayout {

    public SquareAsWidth31LinearLayout(Context context) {
        super(context);
    }

    public SquareAsWidth31LinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareAsWidth31LinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The height is the width times one third, rounded: 300 gives 100 and 200 gives 67 (66.67
     * rounds up). The width's mode is copied into both specs, so AT_MOST stays AT_MOST.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int childHeightSize = Math.round(parentWidth * 0.33333334f);
        int childHeightMode = MeasureSpec.getMode(widthMeasureSpec);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeightSize, childHeightMode);
        super.onMeasure(MeasureSpec.makeMeasureSpec(parentWidth, childHeightMode), childHeightMeasureSpec);
    }

}
