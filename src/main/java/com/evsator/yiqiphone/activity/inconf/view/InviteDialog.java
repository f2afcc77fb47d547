/*
 * Bottom sheet of the attendee list's invite button: copies the conference invitation (done by
 * OnResultListener.doCopy) or closes.
 */
package com.evsator.yiqiphone.activity.inconf.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.activity.base.BaseBottomDialog;

/**
 * A sheet with one action and a cancel row, built the same way as ExitDialog.
 */
public class InviteDialog extends BaseBottomDialog {

    /**
     * May be null; then the copy row only closes the sheet.
     */
    private OnResultListener onResultListener;

    public InviteDialog(Context context, OnResultListener onResultListener) {
        super(context);
        this.onResultListener = onResultListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
        LinearLayout sheet = createSheet();
        addItem(sheet, "复制会议邀请", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is cancelled before the copy runs, so it is already closing when the
                // listener acts.
                cancel();
                if (onResultListener != null) onResultListener.doCopy();
            }
        });
        addItem(sheet, getContext().getString(R.string.comm_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        setContentView(sheet);
    }

    /**
     * The caller supplies the width, which goes unchanged to showAtBottom.
     */
    public void show(int w) {
        showAtBottom(w);
    }

    /**
     * A single callback; closing by cancel or by an outside touch never reaches it.
     */
    public interface OnResultListener {
        void doCopy();
    }
}
