/*
 * Bottom-anchored confirmation dialog with a title, a message, cancel and confirm buttons, and a
 * middle button that stays hidden until showMidOperation is called. onCreate inflates the layout
 * and applies full-width bottom placement, a slide animation, 0.2 dim and back-only cancelling. It
 * then looks up the views and wires each button to dismiss and call its listener. The views exist
 * only after onCreate, which runs on the first show(), so the text setters check them through
 * UIHelper.notNull. showMidOperation has no such check and needs show() to have run first.
 */
package ht.svbase.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import ht.svbase.R;
import ht.svbase.util.UIHelper;

public class BottomAskDialog extends Dialog {
    private long showTime = 3000;

    public BottomAskDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId != 0 ? themeResId : R.style.dialog_center_wait);
    }

    public BottomAskDialog(@NonNull Context context) {
        this(context, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(View.inflate(getContext(), R.layout.dialog_bottom_ask, null));
        initDefault();
        initView();
    }

    // 设置背景色
    public void setBackground(float value) {
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Keeps the value within 0..1, the range dimAmount accepts; for example 1.5 becomes 1 and
        // -0.3 becomes 0.
        if(value>1) value = 1;
        else if(value<0) value = 0;
        params.dimAmount = value;
    }

    private void setDialogDefaultSize() {
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        // Full screen width, with the height fitted to the inflated layout's content.
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void setDefaultAni() {
        getWindow().setWindowAnimations(R.style.dialog_bottom_ani_translate);
    }

    private void initDefault() {
        setDialogDefaultSize();
        setDefaultAni();
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        // Dims the area behind the dialog to 20% black.
        setBackground(0.2f);
    }

    private TextView tv_ask_title;
    private TextView tv_ask_cancel;
    private TextView tv_ask_msg;
    private TextView tv_ask_sure;
    private TextView tv_ask_mid;
    private View view_divider_first;
    private View view_divider_second;

    /**
     * Must run after setContentView, because every field here comes from findViewById on the
     * inflated layout.
     */
    private void initView() {
        //对话框主标题
        tv_ask_title = findViewById(R.id.tv_ask_title);
        //对话框确定
        tv_ask_sure = findViewById(R.id.tv_ask_sure);
        //对话框取消
        tv_ask_cancel = findViewById(R.id.tv_ask_cancel);
        //取消确定之间的分割线
        view_divider_second = findViewById(R.id.view_divider_second);
        //对话框内容
        tv_ask_msg = findViewById(R.id.tv_ask_msg);
        //内容与中间之间的分割线
        view_divider_first = findViewById(R.id.view_divider_first);
        //对话框中间
        tv_ask_mid = findViewById(R.id.tv_ask_mid);
        //隐藏中间
        view_divider_first.setVisibility(View.GONE);
        tv_ask_mid.setVisibility(View.GONE);
        tv_ask_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, so the dialog is already closed when the listener runs, even if
                // the listener opens another dialog.
                dismiss();
                // With no listener set, the button only closes the dialog.
                if (UIHelper.notNull(sureListener)) {
                    sureListener.onSure();
                }
            }
        });
        //对话框取消
        tv_ask_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (UIHelper.notNull(cancelListener)) {
                    cancelListener.onCancel();
                }
            }
        });
        tv_ask_mid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (UIHelper.notNull(midListener)) {
                    midListener.onMid();
                }
            }
        });
    }

    /**
     * Shows the middle button and its divider. text is a string resource id, and 0 or less keeps
     * the layout's own text. The listener is stored even when null, replacing any earlier one.
     */
    public BottomAskDialog showMidOperation(int text, MidListener listener) {
        view_divider_first.setVisibility(View.VISIBLE);
        tv_ask_mid.setVisibility(View.VISIBLE);
        if (text > 0) {
            tv_ask_mid.setText(text);
        }
        midListener = listener;
        return this;
    }

    public BottomAskDialog setCancelText(String msg) {
        // The update is gated by UIHelper.notNull on both the view and the text, because the view
        // field stays null until onCreate runs on the first show().
        if (UIHelper.notNull(tv_ask_cancel, msg)) {
            tv_ask_cancel.setText(msg);
        }
        return this;
    }

    public BottomAskDialog setSureText(String msg) {
        if (UIHelper.notNull(tv_ask_sure, msg)) {
            tv_ask_sure.setText(msg);
        }
        return this;
    }

    public BottomAskDialog setSureText(int msg) {
        // msg is a string resource id; values of 0 or less are ignored and leave the current text.
        if (UIHelper.notNull(tv_ask_sure) && msg > 0) {
            tv_ask_sure.setText(msg);
        }
        return this;
    }

    public BottomAskDialog setDialogTitle(String msg) {
        if (UIHelper.notNull(tv_ask_title, msg)) {
            tv_ask_title.setText(msg);
        }
        return this;
    }

    public BottomAskDialog setContent(String msg) {
        if (UIHelper.notNull(tv_ask_msg, msg)) {
            tv_ask_msg.setText(msg);
        }
        return this;
    }

    // 隐藏取消按钮和分割线
    public void hideCancelBtn() {
        if (UIHelper.notNull(tv_ask_cancel)) {
            tv_ask_cancel.setVisibility(View.GONE);
        }
        if (UIHelper.notNull(view_divider_second)) {
            view_divider_second.setVisibility(View.GONE);
        }
    }

    public interface CancelListener {
        void onCancel();
    }

    public interface SureListener {
        void onSure();
    }

    public interface MidListener {
        void onMid();
    }

    /**
     * Package-private listener slots that stay null until set; midListener is only assigned
     * through showMidOperation.
     */
    BottomAskDialog.CancelListener cancelListener;
    BottomAskDialog.SureListener sureListener;
    MidListener midListener;

    /**
     * Returns this so calls can chain, for example setSureListener(s).setCancelListener(c).
     */
    public BottomAskDialog setCancelListener(BottomAskDialog.CancelListener listener) {
        cancelListener = listener;
        return this;
    }

    public BottomAskDialog setSureListener(BottomAskDialog.SureListener listener) {
        sureListener = listener;
        return this;
    }
}
