/*
 * Pull-to-refresh header for PtrFrameLayout that runs a line-pulse loading animation only while a
 * refresh is in progress. The frame calls the PtrUIHandler methods as the refresh moves along.
 * Begin starts the animation; reset, prepare and complete stop it; finger movement is ignored.
 */
package com.evsator.yiqiphone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.evsator.yiqibase.R;
import com.wang.avi.AVLoadingIndicatorView;
import com.wang.avi.indicators.LineScalePulseOutRapidIndicator;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * Title : 下拉刷新以及加载更多头部
 */
public class LlPtrHeader extends LinearLayout implements PtrUIHandler{

	private AVLoadingIndicatorView avi;
	
	public LlPtrHeader(Context context) {
		super(context);
		init();
	}

	/**
	 * Like the context-only constructor, this one inflates the layout and sets up avi.
	 */
	public LlPtrHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * 绑定布局并设置加载动画.
	 */
	private void init() {

		setGravity(Gravity.CENTER_VERTICAL);
		setOrientation(LinearLayout.HORIZONTAL);//流向为横向
		LayoutInflater.from(getContext()).inflate(R.layout.view_ll_ptrhead, this, true);
   		avi = (AVLoadingIndicatorView)findViewById(R.id.view_avi);
   		
   		avi.setIndicator(new LineScalePulseOutRapidIndicator());
	}

	@Override
	public void onUIReset(PtrFrameLayout frame) {
		if (null != avi) {
			avi.stopAnimation();
		}
	}

	@Override
	public void onUIRefreshPrepare(PtrFrameLayout frame) {
		// Stopping here as well as on reset keeps the indicator still while the user pulls, until
		// the refresh actually begins.
		if (null != avi) {
			avi.stopAnimation();
		}
	}

	@Override
	public void onUIRefreshBegin(PtrFrameLayout frame) {
		if (null != avi) {
			avi.startAnimation();
		}
	}

	@Override
	public void onUIRefreshComplete(PtrFrameLayout frame) {
		if (null != avi) {
			avi.stopAnimation();
		}
	}

	/**
	 * Drag position changes need no visual change, so this stays empty.
	 */
	@Override
	public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch,
			byte status, PtrIndicator ptrIndicator) {

	}
	
}
