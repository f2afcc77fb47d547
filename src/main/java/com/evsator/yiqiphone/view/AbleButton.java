/*
 * A Button that shows whether it can be pressed: disabled it is drawn half transparent.
 */
package com.evsator.yiqiphone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class AbleButton extends Button {

    public AbleButton(Context context) {
        super(context);
    }

    public AbleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAlpha(isEnabled() ? 1f : 0.5f);
    }

    public AbleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setAlpha(isEnabled() ? 1f : 0.5f);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.5f);
    }
}
