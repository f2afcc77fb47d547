/*
 * Input field of RlVerifyCode. The cells beside it show the typed code from the first character
 * on, so the caret is always kept at the end of the text.
 */
package com.evsator.yiqiphone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class EtVerifyCode extends EditText {

    public EtVerifyCode(Context context) {
        super(context);
    }

    public EtVerifyCode(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EtVerifyCode(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // 光标始终在末尾
        if (getText() != null && (selStart != getText().length() || selEnd != getText().length())) {
            setSelection(getText().length());
        }
    }
}
