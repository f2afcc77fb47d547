/*
 * Bottom sheet offered to the host when quitting: leave the conference (it goes on without the
 * host) or close it for everyone. Each choice closes the sheet and tells OnResultListener.
 */
package com.evsator.yiqiphone.activity.inconf.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.activity.base.BaseBottomDialog;

/**
 * Each of the three rows is built in onCreate, so the listener has to come in through the
 * constructor; no setter exists to add it later.
 */
public class ExitDialog extends BaseBottomDialog {

    /**
     * May be null; then the leave and close rows only close the sheet.
     */
    private OnResultListener onResultListener;

    public ExitDialog(Context context, OnResultListener onResultListener) {
        super(context);
        this.onResultListener = onResultListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touching outside does what the third row does: it closes the sheet and calls neither
        // callback.
        setCanceledOnTouchOutside(true);
        LinearLayout sheet = createSheet();
        addItem(sheet, "离开会议", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is cancelled before the listener runs, so the listener always starts
                // with the sheet already closing.
                cancel();
                if (onResultListener != null) onResultListener.doLeave();
            }
        });
        // setTextColor is applied to whatever addItem returns for this row only, which sets the
        // close-for-everyone choice apart from the other two rows.
        addItem(sheet, "结束会议", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
                if (onResultListener != null) onResultListener.doClose();
            }
        }).setTextColor(Color.parseColor("#FF3B30"));
        addItem(sheet, getContext().getString(R.string.comm_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        setContentView(sheet);
    }

    /**
     * The width comes from the caller, unlike FullmuteDialog.show, which uses the display width;
     * it is passed unchanged to showAtBottom.
     */
    public void show(int w) {
        showAtBottom(w);
    }

    public interface OnResultListener {
        void doLeave();

        void doClose();
    }
}
