/*
 * Lists the attenders of a conference as one text, names separated by "、", followed by a
 * clickable "+" that calls ClickAddListener.onClick to invite more.
 */
package com.evsator.yiqiphone.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.List;

public class AttendersTextView extends TextView {

    /**
     * Read at tap time, so setClickAddListener may be called before or after setText; while it is
     * null, a tap on "+" does nothing.
     */
    private ClickAddListener clickAddListener;

    public AttendersTextView(Context context) {
        super(context);
    }

    public AttendersTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AttendersTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setClickAddListener(ClickAddListener clickAddListener) {
        this.clickAddListener = clickAddListener;
    }

    /**
     * 显示参会人列表，末尾为添加按钮
     */
    public void setText(List<String> attenders) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // A separator goes only between names: ["A","B"] gives "A、B  +", and an empty list gives
        // just "  +".
        for (int i = 0; i < attenders.size(); i++) {
            if (i > 0) sb.append("、");
            sb.append(attenders.get(i));
        }
        sb.append("  ");
        // Marks where "+" begins, so the span covers that single character.
        int start = sb.length();
        sb.append("+");
        sb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (clickAddListener != null) {
                    clickAddListener.onClick();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Drawn in the link colour and in bold; since super is not called, the default
                // underline is not applied.
                ds.setColor(ds.linkColor);
                ds.setFakeBoldText(true);
            }
        }, start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the span would not receive taps.
        setMovementMethod(LinkMovementMethod.getInstance());
        // Calls TextView's setText(CharSequence) with the styled builder, not this List overload.
        setText(sb);
    }

    public interface ClickAddListener {
        void onClick();
    }
}
