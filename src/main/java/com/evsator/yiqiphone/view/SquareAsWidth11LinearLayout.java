/*
 * Square layout whose height is constrained exactly like its width. onMeasure passes the width
 * spec in both positions before LinearLayout measures its children, so a width of 300 px gives a
 * 300 px square.
 */
package com.evsator.yiqiphone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 以宽度为边长的正方形布局.
 */
public class SquareAsWidth11LinearLayout extends LinearLayout {
	public SquareAsWidth11LinearLayout(Context context) {
		super(context);
	}

	public SquareAsWidth11LinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareAsWidth11LinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,widthMeasureSpec);
    }
}
