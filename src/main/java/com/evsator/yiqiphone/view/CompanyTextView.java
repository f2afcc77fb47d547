/*
 * Shows a company name; a VIP company gets a "VIP" mark after the name.
 */
package com.evsator.yiqiphone.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class CompanyTextView extends TextView {

    public CompanyTextView(Context context) {
        super(context);
    }

    public CompanyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompanyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @param name  公司名称
     * @param isVip 是否VIP公司
     */
    public void setText(String name, boolean isVip) {
        // A null name becomes an empty text, so a VIP company without a name shows only the mark.
        SpannableStringBuilder sb = new SpannableStringBuilder(name == null ? "" : name);
        if (isVip) {
            // The plain space separates the name from the mark, and the spaces inside " VIP " pad
            // the text within its coloured background.
            sb.append(" ");
            int start = sb.length();
            sb.append(" VIP ");
            // All three spans cover the same range from start to the end of " VIP ": an orange
            // background, white text, and 70% of the view's text size.
            sb.setSpan(new BackgroundColorSpan(Color.parseColor("#FFAC69")), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(new ForegroundColorSpan(Color.WHITE), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(new RelativeSizeSpan(0.7f), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Passed on as a CharSequence, so the spans are kept when TextView displays it.
        setText(sb);
    }
}
