/*
 * Full-screen page shown after scanning a login code of the web or PC client: it asks whether to
 * log in there with this account. Confirm sends the confirmation for the code, the close and
 * refuse buttons send the refusal; both close the page. A failed request is reported through
 * OnResultListener.onShowToast.
 */
package com.evsator.yiqiphone.activity.scan;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsator.yiqibase.R;
import com.prirozo.conference.http.CommunicateWithModel;
import com.prirozo.conference.http.bean.ResBean;
import com.prirozo.conference.http.itf.ICommunicateResult;

import java.util.List;

/**
 * Holds the scanned code and a listener for the page's whole life, and builds its layout in code
 * in onCreate. Every exit goes through confirm or refuse. The close text, the refuse text and the
 * back key call refuse, which sends the refusal without waiting for a reply and closes at once.
 * Confirm waits for the server's answer, handles it on the main thread, reports a failure to the
 * listener, and then closes. show(w, h) sizes the window after it is shown.
 */
public class ScanLoginDialog extends Dialog {

    /**
     * The code sent in both the confirmation request and the refusal request.
     */
    private final String qr;
    private final OnResultListener onResultListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public ScanLoginDialog(Context context, String qr, OnResultListener onResultListener) {
        super(context, R.style.style_dialog_full);
        this.qr = qr;
        this.onResultListener = onResultListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A touch outside does not close the page, so every close passes through confirm or
        // refuse.
        setCanceledOnTouchOutside(false);
        float density = getContext().getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        // Sizes in this layout are dp values multiplied by density; 24 dp is 72 px at density 3.
        int pad = (int) (24 * density);
        root.setPadding(pad, pad, pad, pad);

        TextView tvClose = new TextView(getContext());
        tvClose.setText(R.string.comm_cancel);
        tvClose.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvClose.setTextColor(Color.parseColor("#333333"));
        // The top close text counts as a refusal, the same as the refuse button.
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refuse();
            }
        });
        LinearLayout.LayoutParams closeLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        closeLp.gravity = Gravity.START;
        root.addView(tvClose, closeLp);

        TextView tvTitle = new TextView(getContext());
        tvTitle.setText("登录确认");
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        tvTitle.setTextColor(Color.parseColor("#333333"));
        LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleLp.topMargin = (int) (120 * density);
        root.addView(tvTitle, titleLp);

        TextView tvContent = new TextView(getContext());
        tvContent.setText("是否在电脑端登录当前账号？");
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvContent.setTextColor(Color.parseColor("#999999"));
        LinearLayout.LayoutParams contentLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentLp.topMargin = (int) (16 * density);
        root.addView(tvContent, contentLp);

        Button btnConfirm = new Button(getContext());
        btnConfirm.setText("确认登录");
        btnConfirm.setTextColor(Color.WHITE);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#3E7CF7"));
        bg.setCornerRadius(6 * density);
        btnConfirm.setBackground(bg);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        LinearLayout.LayoutParams confirmLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (48 * density));
        confirmLp.topMargin = (int) (120 * density);
        root.addView(btnConfirm, confirmLp);

        TextView tvRefuse = new TextView(getContext());
        tvRefuse.setText("取消登录");
        tvRefuse.setGravity(Gravity.CENTER);
        tvRefuse.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvRefuse.setTextColor(Color.parseColor("#666666"));
        tvRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refuse();
            }
        });
        LinearLayout.LayoutParams refuseLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (48 * density));
        refuseLp.topMargin = (int) (12 * density);
        root.addView(tvRefuse, refuseLp);

        setContentView(root);
    }

    private void confirm() {
        // The page stays open until the server answers, so the outcome can be reported before it
        // closes.
        CommunicateWithModel.doQrLoginConfirm(qr, new ICommunicateResult() {
            @Override
            public void onRes(String funcName, final ResBean resBean, List<ResBean> resBeans) {
                // Posted to the main looper so the listener call and cancel run on the UI thread,
                // whatever thread onRes is called on.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A nonzero transport error code or server result code counts as failure.
                        // The server's message is shown, or the httperr3 text when that message is
                        // null or empty.
                        if (resBean.getErrCode() != 0 || resBean.getResErrCode() != 0) {
                            String msg = resBean.getResErrMsg();
                            onResultListener.onShowToast(msg != null && !msg.isEmpty() ? msg : getContext().getString(R.string.httperr3));
                        }
                        // Runs after success and failure alike, so a failed confirmation still
                        // closes the page.
                        cancel();
                    }
                });
            }
        });
    }

    private void refuse() {
        // With a null callback the refusal is not awaited and its outcome is not reported; the
        // page closes right away.
        CommunicateWithModel.doQrLoginRefuse(qr, null);
        cancel();
    }

    @Override
    public void onBackPressed() {
        // Back goes through refuse, so the refusal request is sent instead of the dialog just
        // being dismissed.
        refuse();
    }

    /**
     * 全屏显示
     */
    public void show(int w, int h) {
        Window window = getWindow();
        // The size is set after super.show, so it applies to the window of the dialog already
        // showing.
        super.show();
        WindowManager.LayoutParams lp = window.getAttributes();
        // A size of 0 or less means match parent: show(0, 0) fills the screen, and show(720, 0) is
        // 720 px wide at full height.
        lp.width = w > 0 ? w : WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = h > 0 ? h : WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    /**
     * The page shows no toast itself; any error text goes to the host through this.
     */
    public interface OnResultListener {
        void onShowToast(String msg);
    }
}
