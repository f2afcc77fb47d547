/*
 * Layout whose height is 1.5625 times its width. onMeasure keeps the width size and builds a
 * height spec from the width scaled and rounded. RelativeLayout then measures its children within
 * those specs.
 */
package com.evsator.yiqiphone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 高度为宽度1.5625倍的布局.
 */
public class SquareAsWidth1625RelativeLayout extends RelativeLayout {
	public SquareAsWidth1625RelativeLayout(Context context) {
		super(context);
	}

	public SquareAsWidth1625RelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareAsWidth1625RelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Example: a width of 320 gives a height of 500; a width of 100 gives round(156.25) = 156.
        int newHeight = Math.round(widthSize * 1.5625f);

        // Despite its name, this mode comes from the width spec and is applied to both new specs,
        // so the parent's height mode is ignored.
        int heightMode = MeasureSpec.getMode(widthMeasureSpec);

        // 得到新的MeasureSpec
        int newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, heightMode);
        int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(newHeight, heightMode);


        super.onMeasure(newWidthMeasureSpec,newHeightMeasureSpec);
    }
}
