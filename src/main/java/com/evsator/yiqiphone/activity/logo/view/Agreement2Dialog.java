/*
 * Shows a two-button dialog. Each button first reports to OnSelListener and then calls cancel, so
 * the owner's cancel listener runs after every answer and after the back key. The content box can
 * be set to 4/5 of a width given to the constructor.
 */
package com.evsator.yiqiphone.activity.logo.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evsator.yiqibase.R;

public class Agreement2Dialog extends AlertDialog {
    /**
     * 0 when the one-argument constructor is used or the caller passes an unmeasured width. The
     * layout width is then left unchanged.
     */
    private int screen_w = 0;
    private OnSelListener onSelListener;

    public Agreement2Dialog(Context context) {
        super(context, R.style.style_dialog_center);
    }

    public Agreement2Dialog(Context context, int screen_w, OnSelListener onSelListener) {
        super(context, R.style.style_dialog_center);
        this.screen_w = screen_w;
        this.onSelListener = onSelListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_dialog_agreement2);
        // Touches outside do not close the dialog. The back key still cancels it.
        setCanceledOnTouchOutside(false);


        if (screen_w > 0) {
            LinearLayout llBG = findViewById(R.id.ll_squ);
            LinearLayout.LayoutParams layoutBG = (LinearLayout.LayoutParams) llBG.getLayoutParams();
            // A 1000 px width gives 1000 * 4 / 5 = 800 px. The integer division rounds down.
            layoutBG.width = (screen_w * 4) / 5;
            llBG.setLayoutParams(layoutBG);
        }

        Button btnYes = findViewById(R.id.btn_yes);
        btnYes.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSelListener != null) onSelListener.doYes();
                // The listener runs before cancel, so whatever it stores is already visible when
                // the owner's cancel listener runs.
                cancel();
            }
        });

        Button btnNo = findViewById(R.id.btn_no);
        btnNo.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSelListener != null) onSelListener.doNo();
                cancel();
            }
        });
    }

    public interface OnSelListener {
        void doYes();
        void doNo();
    }
}
