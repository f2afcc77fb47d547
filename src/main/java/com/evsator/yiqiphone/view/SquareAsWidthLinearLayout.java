/*
 * A LinearLayout whose height is the width times 1.1, so it is slightly taller than wide.
 * onMeasure derives the height spec from the width spec and ignores the incoming height spec.
 */
package com.evsator.yiqiphone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SquareAsWidthLinearLayout extends LinearLayout {

    public SquareAsWidthLinearLayout(Context context) {
        super(context);
    }

    public SquareAsWidthLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareAsWidthLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The height is the width times 1.1, rounded: 500 gives 550 and 1080 gives 1188. The height
     * takes the width's mode, and a zero width gives a zero height.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int childHeightSize = Math.round(parentWidth * 1.1f);
        int childHeightMode = MeasureSpec.getMode(widthMeasureSpec);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeightSize, childHeightMode);
        super.onMeasure(MeasureSpec.makeMeasureSpec(parentWidth, childHeightMode), childHeightMeasureSpec);
    }

}
