/*
 * A LinearLayout whose height is the width times 1.334. onMeasure discards the parent's height
 * spec and derives the height spec from the width spec alone.
 */
package com.evsator.yiqiphone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SquareAsWidth43LinearLayout extends LinearLayout {

    public SquareAsWidth43LinearLayout(Context context) {
        super(context);
    }

    public SquareAsWidth43LinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareAsWidth43LinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The height is the width times 1.334, rounded: 300 gives 400 (400.2) and 1080 gives 1441
     * (1440.72). The height takes the width's mode, so AT_MOST caps the height at 1.334 times the
     * width limit.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int childHeightSize = Math.round(parentWidth * 1.334f);
        int childHeightMode = MeasureSpec.getMode(widthMeasureSpec);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeightSize, childHeightMode);
        super.onMeasure(MeasureSpec.makeMeasureSpec(parentWidth, childHeightMode), childHeightMeasureSpec);
    }

}
