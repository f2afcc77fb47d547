/*
 * A RelativeLayout whose height is the width times 1.334, the same factor as the LinearLayout
 * variant. onMeasure replaces the parent's height spec with one derived from the width spec.
 */
package com.evsator.yiqiphone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareAsWidth43RelativeLayout extends RelativeLayout {

    public SquareAsWidth43RelativeLayout(Context context) {
        super(context);
    }

    public SquareAsWidth43RelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareAsWidth43RelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The height is the width times 1.334, rounded: 720 gives 960 (960.48 rounds down). The height
     * spec copies the width's mode, so UNSPECIFIED widths produce UNSPECIFIED heights of the
     * scaled size.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int childHeightSize = Math.round(parentWidth * 1.3340f);
        int childHeightMode = MeasureSpec.getMode(widthMeasureSpec);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeightSize, childHeightMode);
        super.onMeasure(MeasureSpec.makeMeasureSpec(parentWidth, childHeightMode), childHeightMeasureSpec);
    }

}
