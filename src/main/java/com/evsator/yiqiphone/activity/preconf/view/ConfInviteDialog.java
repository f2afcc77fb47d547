/*
 * Shows a bottom sheet of actions for one conference and turns each tap into one listener call
 * followed by cancel(). Options 1 to 4 map to doShareWx, doShareDd, doCopy and doInvite, and the
 * fourth is shown and wired only when isShowInvite was true at construction. The conference and
 * the listener come from the four-argument constructor. The one-argument form leaves curConf null,
 * but the option taps need it to be set.
 */
package com.evsator.yiqiphone.activity.preconf.view;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.activity.base.BaseBottomDialog;
import com.prirozo.conference.http.bean.ResConfInfo;

public class ConfInviteDialog extends BaseBottomDialog implements View.OnClickListener {

    private OnResultListener onResultListener;

    private LinearLayout ll1;

    /**
     * Fixed at construction; onCreate uses it to decide whether the invite row appears.
     */
    private boolean isShowInvite = false;

    private ResConfInfo curConf;

    public ConfInviteDialog(Context context) {
        super(context);
    }

    public ConfInviteDialog(Context context, ResConfInfo curConf, boolean isShowInvite, OnResultListener onResultListener) {
        super(context);
        this.curConf = curConf;
        this.isShowInvite = isShowInvite;
        this.onResultListener = onResultListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.view_dialog_confinvite);
        setCanceledOnTouchOutside(true);

        ll1 = (LinearLayout) findViewById(R.id.view_ll_1);
        findViewById(R.id.view_ll_option1).setOnClickListener(this);
        findViewById(R.id.view_ll_option2).setOnClickListener(this);
        findViewById(R.id.view_ll_option3).setOnClickListener(this);

        // When the row is hidden it also gets no click listener, and a GONE view cannot be tapped
        // anyway.
        if (isShowInvite) {
            findViewById(R.id.view_ll_option4).setVisibility(View.VISIBLE);
            findViewById(R.id.view_ll_option4).setOnClickListener(this);
        } else {
            findViewById(R.id.view_ll_option4).setVisibility(View.GONE);
        }

        findViewById(R.id.view_iv_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Each branch notifies the listener first and then closes the dialog; the close icon only
        // closes it.
        if (vId == R.id.view_ll_option1) {
            doShareWx(curConf.getId());
            this.cancel();
        } else if (vId == R.id.view_ll_option2) {
            doShareDd(curConf.getId());
            this.cancel();
        } else if (vId == R.id.view_ll_option3) {
            doCopy(curConf);
            this.cancel();
        } else if (vId == R.id.view_ll_option4) {
            doInvite(curConf.getId());
            this.cancel();
        } else if (vId == R.id.view_iv_close) {
            this.cancel();
        }


    }

    /**
     * Sets bottom gravity before showing, then overrides the window width with w pixels.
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

    /**
     * Replaces the listener. Each do* helper checks it for null, so taps still close the dialog
     * when no listener is set.
     */
    public void setClickListener(OnResultListener onResultListener) {
        this.onResultListener = onResultListener;
    }

    private void doInvite(String id) {
        if (this.onResultListener != null) {
            this.onResultListener.doInvite(id);
        }
    }

    private void doShareWx(String id) {
        if (this.onResultListener != null) {
            this.onResultListener.doShareWx(id);
        }
    }

    private void doShareDd(String id) {
        if (this.onResultListener != null) {
            this.onResultListener.doShareDd(id);
        }
    }

    private void doCopy(ResConfInfo curConf) {
        if (this.onResultListener != null) {
            this.onResultListener.doCopy(curConf);
        }
    }

    /**
     * Callbacks receive curConf.getId(), except doCopy, which gets the whole conference object.
     */
    public interface OnResultListener {

        public void doInvite(String id);

        public void doShareWx(String id);

        public void doShareDd(String id);

        public void doCopy(ResConfInfo curConf);


    }
}
