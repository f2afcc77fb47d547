/*
 * A LinearLayout whose height is one and a half times its width. onMeasure builds the height spec
 * from the width spec and drops the height spec the parent supplies.
 */
package com.evsator.yiqiphone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SquareUpdateLinearLayout extends LinearLayout {

    public SquareUpdateLinearLayout(Context context) {
        super(context);
    }

    public SquareUpdateLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareUpdateLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The height is the width times 1.5, rounded: 720 gives 1080 and 201 gives 302 (301.5). The
     * height reuses the width's mode, so AT_MOST becomes a cap at 1.5 times the width limit.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int childHeightSize = Math.round(parentWidth * 1.5f);
        int childHeightMode = MeasureSpec.getMode(widthMeasureSpec);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeightSize, childHeightMode);
        super.onMeasure(MeasureSpec.makeMeasureSpec(parentWidth, childHeightMode), childHeightMeasureSpec);
    }

}
