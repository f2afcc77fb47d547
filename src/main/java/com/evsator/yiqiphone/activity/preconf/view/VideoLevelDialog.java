/*
 * Bottom sheet that offers a three-entry wheel of video levels and reports the chosen wheel index,
 * or a cancel, to an OnResultListener. The index is read from the wheel only when confirm is
 * pressed. Both buttons notify the listener first and then dismiss the dialog. show(width) pins
 * the window to the bottom and sets its width once it is shown.
 */
package com.evsator.yiqiphone.activity.preconf.view;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.activity.base.BaseBottomDialog;
import com.evsator.yiqiphone.activity.preconf.timepick.MyWheelView;

import java.util.ArrayList;

public class VideoLevelDialog extends BaseBottomDialog implements View.OnClickListener {

    private OnResultListener onResultListener;
    private MyWheelView option;

    public VideoLevelDialog(Context context) {
        super(context, R.style.style_dialog_bottom_transparency);
    }


    public VideoLevelDialog(Context context, OnResultListener onResultListener) {
        super(context, R.style.style_dialog_bottom_transparency);
        this.onResultListener = onResultListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_dialog_videolevel);

        // Dismissing by an outside touch does not call doCancel, so the listener hears nothing in
        // that case.
        setCanceledOnTouchOutside(true);

        option = (MyWheelView) findViewById(R.id.option);

        // Non-cyclic, so scrolling stops at the first and last entries instead of wrapping.
        option.setCyclic(false);
        option.setVisibility(3);

        // List order fixes the reported index: 0 is "高", 1 is "中", 2 is "低".
        ArrayList<String> arrLevel = new ArrayList<>();
        arrLevel.add("高");
        arrLevel.add("中");
        arrLevel.add("低");
        option.setAdapter(new StringWheelAdapter(arrLevel));
        // Empty on purpose in effect: the selection is only read in doConfirm.
        option.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {}
        });
        // The first entry is selected by default, so confirming at once reports index 0.
        option.setCurrentItem(0);

        this.findViewById(R.id.cancel).setOnClickListener(this);
        this.findViewById(R.id.confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The listener is called before cancel(), while the wheel still holds its current
        // position.
        if (id == R.id.cancel) {
            doCancel();
            cancel();
        } else if (id == R.id.confirm) {
            doConfirm();
            cancel();
        }
    }

    public void show(int width) {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // The width is applied after super.show(), once the window has been created, so lp.width
        // replaces the width it got on showing.
        super.show();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = width;
        window.setAttributes(lp);
    }

    public void setClickListener(VideoLevelDialog.OnResultListener onClickListener) {
        this.onResultListener = onClickListener;
    }

    /**
     * Feeds the String list to the wheel, with the item count taken from the list itself.
     */
    class StringWheelAdapter implements WheelAdapter {
        private ArrayList<String> list;
        public static final int DEFAULT_LENGTH = -1;

        public StringWheelAdapter(ArrayList<String> list) {
            this.list   = list;
        }

        @Override
        public String getItem(int index) {
            // Out-of-range indices give null instead of throwing.
            if (index >= 0 && index < list.size()) {
                return list.get(index);
            }
            return null;
        }

        @Override
        public int indexOf(Object o) {
            return list.indexOf(o);
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }
    }


    private void doConfirm() {
        // Sends the wheel's current index, 0 to 2, matching the list order built in onCreate.
        int anInt = option.getCurrentItem();
        if (onResultListener != null) {
            onResultListener.doConfirm(anInt);
        }
    }

    private void doCancel() {
        if (onResultListener != null) {
            onResultListener.doCancel();
        }
    }

    public interface OnResultListener {

        void doConfirm(int index);

        void doCancel();
    }
}
