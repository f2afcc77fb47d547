/*
 * A RelativeLayout whose height is 0.4 times its width, making a wide strip. onMeasure computes
 * the height spec from the width spec and never reads the incoming height spec.
 */
package com.evsator.yiqiphone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareUpdateTopRelativeLayout extends RelativeLayout {

    public SquareUpdateTopRelativeLayout(Context context) {
        super(context);
    }

    public SquareUpdateTopRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareUpdateTopRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The height is the width times 0.4, rounded: 1080 gives 432 and 201 gives 80 (80.4). The
     * height takes the width's mode, so an EXACTLY width fixes the height exactly.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int childHeightSize = Math.round(parentWidth * 0.4f);
        int childHeightMode = MeasureSpec.getMode(widthMeasureSpec);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeightSize, childHeightMode);
        super.onMeasure(MeasureSpec.makeMeasureSpec(parentWidth, childHeightMode), childHeightMeasureSpec);
    }

}
