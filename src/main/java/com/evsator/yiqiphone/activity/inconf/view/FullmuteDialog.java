/*
 * Bottom sheet of the host's mute-all: mute everyone once (they may unmute themselves) or mute
 * everyone and keep them muted. Each choice closes the sheet and tells OnResultListener.
 */
package com.evsator.yiqiphone.activity.inconf.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.activity.base.BaseBottomDialog;

/**
 * Same three-row pattern as ExitDialog; the rows are created in onCreate and only the listener
 * differs.
 */
public class FullmuteDialog extends BaseBottomDialog {

    /**
     * May be null; then both mute rows only close the sheet.
     */
    private OnResultListener onResultListener;

    public FullmuteDialog(Context context, OnResultListener onResultListener) {
        super(context);
        this.onResultListener = onResultListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An outside touch behaves like the third row: the sheet closes and neither clickOnce nor
        // clickForce is called.
        setCanceledOnTouchOutside(true);
        LinearLayout sheet = createSheet();
        addItem(sheet, "全体静音（允许自行解除）", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel comes first, so the listener never runs while the sheet is still open.
                cancel();
                if (onResultListener != null) onResultListener.clickOnce();
            }
        });
        addItem(sheet, "全体静音（不允许自行解除）", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
                // The forced variant reaches the listener through its own method, so the caller
                // can tell the two kinds of mute apart.
                if (onResultListener != null) onResultListener.clickForce();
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
     * Overrides the plain show() so callers need no width; the sheet gets the full display width
     * in pixels, e.g. 1080 on a 1080-pixel-wide screen, and showing it is left to showAtBottom.
     */
    @Override
    public void show() {
        showAtBottom(getContext().getResources().getDisplayMetrics().widthPixels);
    }

    /**
     * One callback for each mute row; the cancel row and outside touches call neither.
     */
    public interface OnResultListener {
        void clickOnce();

        void clickForce();
    }
}
