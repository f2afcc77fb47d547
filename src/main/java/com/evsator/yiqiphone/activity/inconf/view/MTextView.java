/*
 * Chat message text of the conference chat list. setMText shows the message so that it wraps at
 * any character (a zero-width space between characters), so long links or numbers stay inside the
 * bubble.
 */
package com.evsator.yiqiphone.activity.inconf.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MTextView extends TextView {

    public MTextView(Context context) {
        super(context);
    }

    public MTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMText(String text) {
        if (text == null) {
            setText("");
            return;
        }
        StringBuilder sb = new StringBuilder(text.length() * 2);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            sb.append(c);
            // 代理对(如表情)的高位后不插入
            if (!Character.isHighSurrogate(c) && i < text.length() - 1) {
                sb.append('\u200B');
            }
        }
        setText(sb.toString());
    }
}
