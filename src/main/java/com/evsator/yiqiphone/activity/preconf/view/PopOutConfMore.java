/*
 * Shows a two-entry bubble menu as a PopupWindow below an anchor, right-aligned to the anchor's
 * parent. Taps on ll1 go to onSelectScan and taps on ll2 go to onSelectHistory. The content size
 * is measured once in the constructor. showAsDropDown reuses it to place both the popup and its
 * bubble pointer.
 */
package com.evsator.yiqiphone.activity.preconf.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.view.BubbleLayoutOriginal;

public class PopOutConfMore implements PopupWindow.OnDismissListener, View.OnClickListener {
    private Context context;
    private View parent;
    private OnSelectListener listener;
    private LayoutInflater inflater;

    private PopupWindow popupWindow;
    private BubbleLayoutOriginal bubbleLayout;

    private int cw;
    private int ch;


    public PopOutConfMore(Context context, OnSelectListener listener) {
        this.context = context;
        this.listener = listener;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_pop_outconfmore, null);
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bubbleLayout = (BubbleLayoutOriginal) view.findViewById(R.id.bubble);
        view.findViewById(R.id.ll1).setOnClickListener(this);
        view.findViewById(R.id.ll2).setOnClickListener(this);

        // cw feeds both the x offset and the pointer offset in showAsDropDown. It is measured here
        // because the content has not been laid out when the popup first shows.
        view.measure(0, 0);
        cw = view.getMeasuredWidth();
        ch = view.getMeasuredHeight();

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);


    }

    public void showAsDropDown(View v, int offsetX) {
        this.parent = v;
        // The pointer sits a third of the way across the content, for example 100 px on a menu 300
        // px wide.
        bubbleLayout.setTriangleOffset(cw/3);
        // The anchor's parent must already be laid out. With a parent 1080 px wide and cw at 300,
        // xOff is 780, which puts the popup's right edge on the parent's right edge when the
        // anchor starts at the parent's left.
        int xOff =((View)parent.getParent()).getWidth()-cw;
        // Negative, so the popup is pulled up by the dp_9 dimension and overlaps the anchor's
        // bottom.
        int yOff = -context.getResources().getDimensionPixelSize(R.dimen.dp_9);

        popupWindow.showAsDropDown(v, xOff, yOff);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();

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
        int id=v.getId();
        if(id==R.id.ll1) {
            // Here the popup closes before the listener is called.
            dismiss();
            if(listener!=null) {
                listener.onSelectScan();
            }
        } else if(id==R.id.ll2) {
            dismiss();
            if(listener!=null) {
                listener.onSelectHistory();
            }
        }
    }

    @Override
    public void onDismiss() {
    }

    public interface OnSelectListener {
        void onSelectHistory();

        void onSelectScan();
    }
}
