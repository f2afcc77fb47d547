/*
 * Shows a bottom sheet of six actions for one conference; each tap is forwarded to a listener
 * method and then the dialog closes. Options 1 to 6 map to doInvite, doShareWx, doShareDd, doCopy,
 * doEdit and doDelete, and all but doCopy receive the conference id. The edit option is enabled
 * only for the creator of a conference whose status is not "1", and its icon switches between
 * enabled and disabled to match. curConf must be set through the three-argument constructor,
 * because onCreate dereferences it at once.
 */
package com.evsator.yiqiphone.activity.preconf.view;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.activity.base.BaseBottomDialog;
import com.prirozo.conference.http.CommunicateWithModel;
import com.prirozo.conference.http.bean.ResConfInfo;

public class ConfmoreDialog extends BaseBottomDialog implements View.OnClickListener {

    private OnResultListener onResultListener;

    private ResConfInfo curConf;

    public ConfmoreDialog(Context context) {
        super(context);
    }

    public ConfmoreDialog(Context context, ResConfInfo curConf, OnResultListener onResultListener) {
        super(context);
        this.curConf = curConf;
        this.onResultListener = onResultListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.view_dialog_confmore);
        setCanceledOnTouchOutside(true);

        // Editing is only allowed for the creator while the conference is not in status "1"
        if (curConf.getCreatorID().equals("" + CommunicateWithModel.getCurUserInfo().getUserId()) && !curConf.getStatus().equals("1")) {
            // The creator id is compared as text with the current user id turned into a string, so
            // a creator "42" matches user id 42.
            findViewById(R.id.view_ll_option5).setEnabled(true);
            ((ImageView) findViewById(R.id.view_iv_option5)).setImageResource(R.drawable.popovers_icon_edit);

        } else {
            // A disabled view does not fire its click listener, so the option5 branch in onClick
            // runs only when editing was enabled above, even though a listener is attached either
            // way.
            findViewById(R.id.view_ll_option5).setEnabled(false);
            ((ImageView) findViewById(R.id.view_iv_option5)).setImageResource(R.drawable.popovers_icon_edit_disable);
        }

        findViewById(R.id.view_ll_option1).setOnClickListener(this);
        findViewById(R.id.view_ll_option2).setOnClickListener(this);
        findViewById(R.id.view_ll_option3).setOnClickListener(this);
        findViewById(R.id.view_ll_option4).setOnClickListener(this);
        findViewById(R.id.view_ll_option5).setOnClickListener(this);
        findViewById(R.id.view_ll_option6).setOnClickListener(this);
        findViewById(R.id.view_iv_close).setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Every action notifies the listener before cancel(); the close icon only cancels.
        if (vId == R.id.view_ll_option1) {
            doInvite(curConf.getId());
            this.cancel();
        } else if (vId == R.id.view_ll_option2) {
            doShareWx(curConf.getId());
            this.cancel();
        } else if (vId == R.id.view_ll_option3) {
            doShareDd(curConf.getId());
            this.cancel();
        } else if (vId == R.id.view_ll_option4) {
            doCopy(curConf);
            this.cancel();
        } else if (vId == R.id.view_ll_option5) {
            doEdit(curConf.getId());
            this.cancel();
        } else if (vId == R.id.view_ll_option6) {
            doDelete(curConf.getId());
            this.cancel();

        } else if (vId == R.id.view_iv_close) {
            this.cancel();
        }


    }

    /**
     * Bottom gravity is applied before super.show(), and the width w in pixels after it.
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
     * Makes the image a square one seventh of rw, so rw = 700 gives 100 × 100. The image's parent
     * must be a LinearLayout, or the cast fails.
     */
    private void setImgWH(ImageView iv, int rw) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iv.getLayoutParams();
        lp.width = rw / 7;
        lp.height = rw / 7;

        iv.setLayoutParams(lp);
    }


    /**
     * Replaces the listener. The do* helpers skip the call when it is null, but the dialog still
     * closes.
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

    private void doEdit(String id) {
        if (this.onResultListener != null) {
            this.onResultListener.doEdit(id);
        }
    }

    private void doDelete(String id) {
        if (this.onResultListener != null) {
            this.onResultListener.doDelete(id);
        }
    }

    private void doCopy(ResConfInfo curConf) {
        if (this.onResultListener != null) {
            this.onResultListener.doCopy(curConf);
        }
    }

    /**
     * Implementers receive ids from curConf.getId(), while doCopy gets the conference object
     * itself.
     */
    public interface OnResultListener {

        public void doInvite(String id);

        public void doShareWx(String id);

        public void doShareDd(String id);

        public void doEdit(String id);

        public void doDelete(String id);

        public void doCopy(ResConfInfo curConf);


    }
}
