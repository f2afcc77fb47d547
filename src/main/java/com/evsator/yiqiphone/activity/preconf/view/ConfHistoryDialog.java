/*
 * Shows a bottom sheet with a non-cyclic wheel of past conferences, each row being a title cut or
 * padded to 16 GBK bytes followed by the conference id. The history list and listener come from
 * the three-argument constructor and must be set before onCreate runs, because onCreate reads the
 * list at once. On confirm the wheel's current position is used as an index into the same list,
 * and that entry's conference id is reported. Both buttons call the listener first and then close
 * the dialog.
 */
package com.evsator.yiqiphone.activity.preconf.view;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.activity.base.BaseBottomDialog;
import com.evsator.yiqiphone.activity.preconf.timepick.MyWheelView;
import com.prirozo.conference.domain.ConfHistory;

import java.util.ArrayList;
import java.util.List;

public class ConfHistoryDialog extends BaseBottomDialog implements View.OnClickListener {

    private OnResultListener onResultListener;

    private MyWheelView option;
    /**
     * Source of both the wheel rows and the id returned on confirm; the wheel position is used
     * directly as an index into this list.
     */
    private List<ConfHistory> confHistories;


    public ConfHistoryDialog(Context context) {
        super(context, R.style.style_dialog_bottom_transparency);
    }

    public ConfHistoryDialog(Context context, List<ConfHistory> confHistories, OnResultListener onResultListener) {
        super(context, R.style.style_dialog_bottom_transparency);
        this.confHistories = confHistories;
        this.onResultListener = onResultListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.view_dialog_history);
        setCanceledOnTouchOutside(true);

        int count = confHistories.size();
        option = (MyWheelView) findViewById(R.id.option);
        option.setCyclic(false);
        option.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) option.getLayoutParams();
        // Fewer than six entries get 7 visible items in a height of 3 × dp_35, and six or more get
        // 9 visible items in 5 × dp_35; for example 4 entries take the first branch and 10 take
        // the second.
        if (count < 6) {
            option.setItemsVisible(7);
            layoutParams.height = 3 * getContext().getResources().getDimensionPixelSize(R.dimen.dp_35);
        } else {
            option.setItemsVisible(9);
            layoutParams.height = 5 * getContext().getResources().getDimensionPixelSize(R.dimen.dp_35);
        }

        option.setLayoutParams(layoutParams);
        ArrayList<String> list = new ArrayList<>();
        // Each title is cut or padded to exactly 16 GBK bytes so that every id starts at the same
        // byte offset. If building a row throws, the stack trace is printed and a plain row is
        // added in its place so that wheel positions stay aligned with the list.
        for (ConfHistory c : confHistories) {
            try {
                list.add("" + truncateGbk(c.getTitle(), 16) + "  " + c.getConfId());
            } catch (Exception e) {
                e.printStackTrace();
                list.add(c != null ? "" + c.getConfId() : "");
            }
        }

        StringWheelAdapter stringWheelAdapter = new StringWheelAdapter(list);
        //设置适配器
        option.setAdapter(stringWheelAdapter);
        option.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {

            }
        });
        //设置option默认值
        option.setCurrentItem(0);


        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.cancel) {
            doCancel();
            this.cancel();
        } else if (vId == R.id.confirm) {
            doConfirm();
            this.cancel();
        }
    }

    /**
     * Bottom gravity is set before super.show(), and the width w in pixels is written to the
     * window attributes after it.
     */
    public void show(int w) {
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        super.show();
        /************ 设置宽度 ********************/
        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        p.width = w;
        window.setAttributes(p);    //设置生效
    }

    public void setClickListener(OnResultListener onResultListener) {
        this.onResultListener = onResultListener;
    }

    private void doCancel() {
        if (this.onResultListener != null) {
            this.onResultListener.doCancel();
        }
    }


    private void doConfirm() {
        // The position is read at click time, so a user who never scrolls confirms entry 0, which
        // onCreate selected; the size check keeps an out-of-range position away from get().
        int index = option.getCurrentItem();
        if (this.onResultListener != null && confHistories.size() > index) {
            this.onResultListener.doConfirm(confHistories.get(index).getConfId());
        }
    }

    /**
     * Read-only adapter over the prebuilt row strings; getItem returns null outside 0..size-1
     * instead of throwing.
     */
    class StringWheelAdapter implements WheelAdapter {

        public static final int DEFAULT_LENGTH = -1;

        // items
        private ArrayList<String> list;

        /**
         * Constructor
         *
         * @param list   the items 数据源
         */
        public StringWheelAdapter(ArrayList<String> list) {
            this.list = list;
        }

        @Override
        public String getItem(int index) {
            if (index >= 0 && index < list.size()) {
                return list.get(index);

            }
            return null;
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }


        @Override
        public int indexOf(Object o) {
            return list.indexOf(o);
        }
    }


    // Cuts the text to the given GBK byte length (with an ellipsis) and pads it with spaces
    private String truncateGbk(String input, int byteLength) throws Exception {
        // Sizes are counted in GBK bytes, where ASCII takes one byte and Chinese characters take
        // two; getBytes with a named charset can throw, which is why the method declares throws.
        int length = input.getBytes("GBK").length;
        if (length > byteLength) {
            // When the text is over the limit, one char is dropped, the rest is trimmed to
            // byteLength - 2 and the two-byte ellipsis is added: a 10-character Chinese title (20
            // bytes) becomes 9 chars, then 7 chars (14 bytes), then 16 bytes with the ellipsis.
            input = input.substring(0, input.length() - 1);
            input = trimToGbkLength(input, byteLength - 2) + "…";
        }
        length = input.getBytes("GBK").length;
        // Shorter text is padded with spaces up to byteLength; for example "abc" (3 bytes) gets 13
        // spaces and reaches 16.
        if (length < byteLength) {
            StringBuffer padding = new StringBuffer();
            for (int i = 0; i < byteLength - length; i++) {
                padding.append(" ");
            }
            input = input + padding.toString();
        }
        Log.i("idgui", "idgui " + input.getBytes("GBK").length + " " + input);

        return input;
    }

    /**
     * Removes one trailing char per recursive call until the GBK size is at most byteLength, so
     * the recursion depth equals the number of chars removed.
     */
    private String trimToGbkLength(String input, int byteLength) throws Exception {
        if (input.getBytes("GBK").length > byteLength) {
            input = input.substring(0, input.length() - 1);
            input = trimToGbkLength(input, byteLength);
        }
        return input;
    }


    public interface OnResultListener {

        public void doConfirm(String roomId);

        public void doCancel();

    }
}
