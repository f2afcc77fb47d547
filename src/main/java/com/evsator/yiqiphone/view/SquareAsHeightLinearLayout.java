/*
 * Layout whose width is 1.1 times its height. onMeasure builds a width spec by scaling and
 * rounding the height and keeps the height size. LinearLayout then measures its children within
 * those specs.
 */
package com.evsator.yiqiphone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 宽度为高度1.1倍的布局.
 */
public class SquareAsHeightLinearLayout extends LinearLayout {
	public SquareAsHeightLinearLayout(Context context) {
		super(context);
	}

	public SquareAsHeightLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareAsHeightLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Example: a height of 200 gives a width of 220; a height of 95 gives round(104.5) = 105.
        int newHeight = Math.round(heightSize * 1.1f);

        // The height's mode is reused for both new specs, so the parent's width mode is ignored.
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // 得到新的MeasureSpec
        int newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(newHeight, heightMode);
        int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, heightMode);


        super.onMeasure(newWidthMeasureSpec,newHeightMeasureSpec);

    }
}
