/*
 * A RelativeLayout whose height is the width times 1.3469. onMeasure never reads the height spec
 * it receives, so the parent's height constraint has no effect on this view's size.
 */
package com.evsator.yiqiphone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareAsWidthCallusRelativeLayout extends RelativeLayout {

    public SquareAsWidthCallusRelativeLayout(Context context) {
        super(context);
    }

    public SquareAsWidthCallusRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareAsWidthCallusRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The height is the width times 1.3469, rounded: 1000 gives 1347 (1346.9). The width's mode is
     * reused for the height, so with EXACTLY both dimensions are fixed before super measures the
     * children.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int childHeightSize = Math.round(parentWidth * 1.3469f);
        int childHeightMode = MeasureSpec.getMode(widthMeasureSpec);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeightSize, childHeightMode);
        super.onMeasure(MeasureSpec.makeMeasureSpec(parentWidth, childHeightMode), childHeightMeasureSpec);
    }

}
