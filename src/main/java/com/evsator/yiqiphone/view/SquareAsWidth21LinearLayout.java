/*
 * A LinearLayout that sets its height to half its width. It builds the height spec from the width
 * spec in onMeasure and ignores the height spec the parent passes in.
 */
package com.evsator.yiqiphone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SquareAsWidth21LinearLayout extends LinearLayout {

    public SquareAsWidth21LinearLayout(Context context) {
        super(context);
    }

    public SquareAsWidth21LinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareAsWidth21LinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The height is the width times 0.5, rounded, so a width of 301 gives 151 (150.5 rounds up).
     * The height also takes the width's mode, so an EXACTLY width yields an EXACTLY height.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int childHeightSize = Math.round(parentWidth * 0.5f);
        int childHeightMode = MeasureSpec.getMode(widthMeasureSpec);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeightSize, childHeightMode);
        super.onMeasure(MeasureSpec.makeMeasureSpec(parentWidth, childHeightMode), childHeightMeasureSpec);
    }

}
