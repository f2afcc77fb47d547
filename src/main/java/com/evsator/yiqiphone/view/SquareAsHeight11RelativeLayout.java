/*
 * Layout whose width is constrained exactly like its height. onMeasure passes the height spec in
 * both positions before RelativeLayout measures its children, so a height of 200 px gives a 200 px
 * square.
 */
package com.evsator.yiqiphone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 以高度为边长的正方形布局.
 */
public class SquareAsHeight11RelativeLayout extends RelativeLayout {
	public SquareAsHeight11RelativeLayout(Context context) {
		super(context);
	}

	public SquareAsHeight11RelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareAsHeight11RelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming width spec is ignored entirely.
        super.onMeasure(heightMeasureSpec,heightMeasureSpec);
    }
}
