/*
 * An EditText whose soft keyboard keeps its editor action on the Enter key.
 */
package com.evsator.yiqiphone.activity.inconf.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

public class SendEditText extends EditText {

	public SendEditText(Context context) {
		super(context);
	}

	public SendEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SendEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public SendEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * Multi-line text fields set IME_FLAG_NO_ENTER_ACTION, which makes the keyboard show a newline
	 * key instead of the action key. Clearing the flag brings the action key back. outAttrs is
	 * changed only when an input connection exists.
	 */
	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		InputConnection connection = super.onCreateInputConnection(outAttrs);
		if (connection != null) {
			outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
		}
		return connection;
	}

}
