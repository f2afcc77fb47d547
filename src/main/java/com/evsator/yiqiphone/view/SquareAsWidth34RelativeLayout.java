/*
 * A RelativeLayout whose height is three quarters of its width. It measures the same way as the
 * LinearLayout variant, deriving the height spec from the width spec and dropping the incoming
 * height spec.
 */
package com.evsator.yiqiphone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareAsWidth34RelativeLayout extends RelativeLayout {

    public SquareAsWidth34RelativeLayout(Context context) {
        super(context);
    }

    public SquareAsWidth34RelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareAsWidth34RelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The height is the width times 0.75, rounded: 1080 gives 810. The height spec reuses the
     * width's mode, so an EXACTLY width forces an EXACTLY height on super.onMeasure.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int childHeightSize = Math.round(parentWidth * 0.75f);
        int childHeightMode = MeasureSpec.getMode(widthMeasureSpec);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeightSize, childHeightMode);
        super.onMeasure(MeasureSpec.makeMeasureSpec(parentWidth, childHeightMode), childHeightMeasureSpec);
    }

}
