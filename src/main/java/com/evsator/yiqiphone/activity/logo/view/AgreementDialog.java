/*
 * Shows the usage-agreement dialog. Yes reports doYes and cancels; no only cancels. Two clickable
 * ranges in the body text call doTcp1 or doTcp2 and then dismiss, so opening a link does not fire
 * the owner's cancel listener. Like Agreement2Dialog, it can size its content box to 4/5 of a
 * given width.
 */
package com.evsator.yiqiphone.activity.logo.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsator.yiqibase.R;

public class AgreementDialog extends AlertDialog {
    /**
     * 0 leaves the layout width of the content box unchanged.
     */
    private int screen_w = 0;
    private OnSelListener onSelListener;

    public AgreementDialog(Context context) {
        super(context, R.style.style_dialog_center);
    }

    public AgreementDialog(Context context, int screen_w, OnSelListener onSelListener) {
        super(context, R.style.style_dialog_center);
        this.screen_w = screen_w;
        this.onSelListener = onSelListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_dialog_agreement);
        setCanceledOnTouchOutside(false);

        if (screen_w > 0) {
            LinearLayout llBG = findViewById(R.id.ll_squ);
            LinearLayout.LayoutParams layoutBG = (LinearLayout.LayoutParams) llBG.getLayoutParams();
            // A 720 px width gives 720 * 4 / 5 = 576 px.
            layoutBG.width = (screen_w * 4) / 5;
            llBG.setLayoutParams(layoutBG);
        }

        Button btnYes = findViewById(R.id.btn_yes);
        btnYes.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before cancel, so the stored acceptance is already in place
                // when the owner's cancel listener checks it.
                if (onSelListener != null) onSelListener.doYes();
                cancel();
            }
        });

        Button btnNo = findViewById(R.id.btn_no);
        btnNo.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No only cancels and reports nothing. The owner's cancel listener then finds no
                // stored acceptance.
                cancel();
            }
        });

        TextView tv = (findViewById(R.id.tv));

        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
        // The body text comes from the agreement_4 string resource. The link ranges below are
        // offsets into this text.
        spannableBuilder.append(getContext().getResources().getString(R.string.agreement_4));

        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (onSelListener != null) onSelListener.doTcp1();
                // dismiss rather than cancel, so the owner's cancel listener stays silent while a
                // terms page is shown.
                dismiss();
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (onSelListener != null) onSelListener.doTcp2();
                dismiss();
            }
        };
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#457DE6"));

        // The links cover fixed character offsets, 5 up to 11 and 12 up to 18, with the end
        // excluded. If the resource text changes, the links fall on different characters. Text
        // shorter than 18 characters makes setSpan throw IndexOutOfBoundsException.
        spannableBuilder.setSpan(clickableSpan1, 5, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableBuilder.setSpan(clickableSpan2, 12, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is what passes taps to the ClickableSpan onClick methods. Without it
        // the ranges are plain text.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(spannableBuilder);
    }

    public interface OnSelListener {
        void doYes();
        void doTcp1();
        void doTcp2();
    }
}
