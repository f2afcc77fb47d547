/*
 * Centred dialog with a title, content and a single confirm button. Every closing path goes
 * through cancel(), which calls doOk before the dialog closes. As a result, the listener fires
 * once whether the user taps the button or the dialog is cancelled another way.
 */
package com.evsator.yiqiphone.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evsator.yiqibase.R;

public class OneOptionDialog extends BaseCenterDialog {
    private String title;
    private String content;
    private String confirm;
    private IDialogResult.OnClick1OptionsListener onClick1OptionsListener;

    /**
     * Title, content and button label stay null, so onCreate hides the title and content rows.
     */
    public OneOptionDialog(Context context, IDialogResult.OnClick1OptionsListener onClick1OptionsListener) {
        super(context);
        this.onClick1OptionsListener = onClick1OptionsListener;
    }

    public OneOptionDialog(Context context, String title, String content, String confirm, IDialogResult.OnClick1OptionsListener onClick1OptionsListener) {
        super(context);
        this.title = title;
        this.content = content;
        this.confirm = confirm;
        this.onClick1OptionsListener = onClick1OptionsListener;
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

        // Uses the one-button row and its view_btn_ok button, unlike the two-button dialogs.
        llInput.setVisibility(View.GONE);
        ll1Option.setVisibility(View.VISIBLE);
        ll2Option.setVisibility(View.GONE);

        Button btnOK = findViewById(R.id.view_btn_ok);
        if (confirm != null) {
            btnOK.setText(confirm);
        }
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through cancel() rather than dismiss(), so the click and other
                // cancellations share the doOk callback.
                OneOptionDialog.this.cancel();
            }
        });
    }

    @Override
    public void cancel() {
        // doOk runs before super.cancel, while the dialog is still showing.
        if (onClick1OptionsListener != null) {
            onClick1OptionsListener.doOk();
        }
        super.cancel();
    }
}
