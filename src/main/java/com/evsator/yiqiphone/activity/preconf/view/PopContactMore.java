/*
 * Wraps a PopupWindow that drops down under an anchor view and offers three option rows. A tap
 * reports the row to an OnSelectListener as index 1, 2 or 3 and then closes the popup. The
 * constructor inflates and wires everything, including a dot indicator driven by hasNew, so
 * callers only create it and call showAsDropDown.
 */
package com.evsator.yiqiphone.activity.preconf.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.evsator.yiqibase.R;

public class PopContactMore implements PopupWindow.OnDismissListener, View.OnClickListener {
    private Context context;
    private OnSelectListener listener;
    private LayoutInflater inflater;

    private PopupWindow popupWindow;
    private LinearLayout llOption1;
    private LinearLayout llOption2;
    private LinearLayout llOption3;
    private int cw;
    private int ch;


    public PopContactMore(Context context, boolean hasNew, OnSelectListener listener) {
        this.context = context;
        this.listener = listener;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_pop_contactmore, null);
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // When hasNew is false the dot is removed from the layout entirely (GONE), not just made
        // invisible.
        view.findViewById(R.id.view_dot).setVisibility(hasNew?View.VISIBLE:View.GONE);
        llOption1 = (LinearLayout) view.findViewById(R.id.ll_option1);
        llOption2 = (LinearLayout) view.findViewById(R.id.ll_option2);
        llOption3 = (LinearLayout) view.findViewById(R.id.ll_option3);
        llOption1.setOnClickListener(this);
        llOption2.setOnClickListener(this);
        llOption3.setOnClickListener(this);

        // Measuring with zero specs, which means unspecified, gives the content's natural size
        // before it is attached anywhere.
        view.measure(0, 0);
        cw = view.getMeasuredWidth();
        ch = view.getMeasuredHeight();

        // Focusable together with outside-touchable lets a tap elsewhere close the popup.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);


    }

    public void showAsDropDown(View v) {
        popupWindow.showAsDropDown(v, 0, 0);
    }

    public boolean isShowing() {
        if (popupWindow != null) {
            return popupWindow.isShowing();
        } else {
            return false;
        }
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_option1) {
            onSelect(1);
        } else if (id == R.id.ll_option2) {
            onSelect(2);
        } else if (id == R.id.ll_option3) {
            onSelect(3);
        }
    }

    @Override
    public void onDismiss() {
    }

    /**
     * The listener runs before dismiss, so the popup is still showing during the callback; with no
     * listener a tap only closes it.
     */
    private void onSelect(int index) {
        if (listener != null) {
            listener.onSelect(index);
        }
        dismiss();
    }

    public interface OnSelectListener {
        void onSelect(int index);
    }
}
