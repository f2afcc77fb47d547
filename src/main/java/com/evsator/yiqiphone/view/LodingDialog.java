/*
 * Loading dialog with a line-pulse indicator. onCreate inflates the layout and attaches the
 * indicator. onStart and onStop then fade the indicator in and out each time the dialog is shown
 * or hidden.
 */
package com.evsator.yiqiphone.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import com.evsator.yiqibase.R;
import com.wang.avi.AVLoadingIndicatorView;
import com.wang.avi.indicators.LineScalePulseOutRapidIndicator;

/**
 * ClassName : LodingDialog
 * Description : 带加载动画的对话框.
 */
public class LodingDialog extends AlertDialog{

	private AVLoadingIndicatorView avi;
	
	public LodingDialog(Context context) {
		// The loading style is applied through the theme argument, so callers need only a context.
		super(context, R.style.style_dialog_loading);
	}

	/* (non-Javadoc)
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_dialog_loading);
		
		// A tap outside the dialog does not dismiss it.
		setCanceledOnTouchOutside(false);
		
		avi = (AVLoadingIndicatorView)findViewById(R.id.view_dialog_avi);
   		
   		avi.setIndicator(new LineScalePulseOutRapidIndicator());
	}
	
	/* (non-Javadoc)
	 * @see android.app.Dialog#onStart()
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// avi is assigned in onCreate, which runs before the first onStart.
		if (null != avi) {
			avi.smoothToShow();
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Dialog#onStop()
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (null != avi) {
			avi.smoothToHide();
		}
	}
}
