/*
 * A LinearLayout whose height is three quarters of its width. onMeasure derives the height spec
 * from the width spec and never reads the parent's height spec.
 */
package com.evsator.yiqiphone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SquareAsWidth34LinearLayout extends LinearLayout {

    public SquareAsWidth34LinearLayout(Context context) {
        super(context);
    }

    public SquareAsWidth34LinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareAsWidth34LinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The height is the width times 0.75, rounded: 400 gives 300 and 201 gives 151 (150.75). The
     * height spec copies the width's mode, and a zero width gives a zero height.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int childHeightSize = Math.round(parentWidth * 0.75f);
        int childHeightMode = MeasureSpec.getMode(widthMeasureSpec);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeightSize, childHeightMode);
        super.onMeasure(MeasureSpec.makeMeasureSpec(parentWidth, childHeightMode), childHeightMeasureSpec);
    }

}
