/*
 * Message line of the in-conference chat strip: lines break at any character, so a long word or
 * link does not leave a gap at the end of the line.
 */
package com.evsator.yiqiphone.activity.inconf.view;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

public class BreakTextView extends TextView {

    public BreakTextView(Context context) {
        super(context);
        init();
    }

    public BreakTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BreakTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE);
        setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE);
    }
}
