/*
 * Centred yes/no dialog with an optional title and content. The buttons dismiss the dialog and
 * then call doYes or doNo. A cancellation, such as the back key, reaches onCancel, which also
 * reports doNo, so the listener hears one answer each time.
 */
package com.evsator.yiqiphone.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evsator.yiqibase.R;

public class TwoOptionDialog extends BaseCenterDialog implements DialogInterface.OnCancelListener {
    private String title;
    private String content;
    private String confirm;
    /**
     * Label for the negative button; separate from the inherited cancel() method.
     */
    private String cancel;
    private IDialogResult.OnClick2OptionsListener onClick2OptionsListener;

    /**
     * Leaves the text fields null, so the title and content rows are hidden.
     */
    public TwoOptionDialog(Context context, IDialogResult.OnClick2OptionsListener onClick2OptionsListener) {
        super(context);
        this.onClick2OptionsListener = onClick2OptionsListener;
    }

    public TwoOptionDialog(Context context, String title, String content, String confirm, String cancel, IDialogResult.OnClick2OptionsListener onClick2OptionsListener) {
        super(context);
        this.title = title;
        this.content = content;
        this.confirm = confirm;
        this.cancel = cancel;
        this.onClick2OptionsListener = onClick2OptionsListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (title != null && !title.equals("")) {
            llTitle.setVisibility(View.VISIBLE);
            TextView tvTitle = findViewById(R.id.view_tv_title);
            tvTitle.setText(title);
        } else {
            llTitle.setVisibility(View.GONE);
        }

        if (content != null && !content.equals("")) {
            llContent.setVisibility(View.VISIBLE);
            TextView tvContent = findViewById(R.id.view_tv_content);
            tvContent.setText(content);
        } else {
            llContent.setVisibility(View.GONE);
        }

        llInput.setVisibility(View.GONE);
        ll2Option.setVisibility(View.VISIBLE);
        ll1Option.setVisibility(View.GONE);

        Button btnNO = findViewById(R.id.view_btn_cancel);
        if (cancel != null) {
            btnNO.setText(cancel);
        }
        btnNO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() does not fire the cancel listener, so doNo is called only once here.
                TwoOptionDialog.this.dismiss();
                if (onClick2OptionsListener != null) {
                    onClick2OptionsListener.doNo();
                }
            }
        });
        Button btnOK = findViewById(R.id.view_btn_confirm);
        if (confirm != null) {
            btnOK.setText(confirm);
        }
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing starts before doYes runs, so the callback acts after this dialog has
                // begun to close.
                TwoOptionDialog.this.dismiss();
                if (onClick2OptionsListener != null) {
                    onClick2OptionsListener.doYes();
                }
            }
        });
        // Registering itself makes every cancellation, not only the negative button, call doNo.
        setOnCancelListener(this);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // With a null listener, a cancel just closes the dialog silently.
        if (onClick2OptionsListener != null) {
            onClick2OptionsListener.doNo();
        }
    }
}
