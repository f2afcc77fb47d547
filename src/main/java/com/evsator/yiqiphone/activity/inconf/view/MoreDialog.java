/*
 * A bottom-anchored dialog offering three conference actions plus a cancel button. When it is
 * built, the middle row is hidden for users who are not the host. For a host, the middle button's
 * label is chosen from the conference's current lock state. Each button click calls the matching
 * callback on an optional OnResultListener and then cancels the dialog. show(int) anchors the
 * window to the bottom and stretches it to a caller-supplied pixel width.
 */
package com.evsator.yiqiphone.activity.inconf.view;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.activity.base.BaseBottomDialog;
import com.prirozo.conference.common.CommonFactory;

public class MoreDialog extends BaseBottomDialog  implements View.OnClickListener{
    private LinearLayout ll1,ll2,ll3;
    private Button btn1,btn2,btn3,btnCancel;
    public MoreDialog(Context context) {
        super(context);
    }

    public MoreDialog(Context context, OnResultListener onResultListener) {
        super(context);
        this.onResultListener=onResultListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_dialog_more);
        setCanceledOnTouchOutside(true);
        ll1= (LinearLayout) findViewById(R.id.ll1);
        ll2= (LinearLayout) findViewById(R.id.ll2);
        ll3= (LinearLayout) findViewById(R.id.ll3);
        btn1= (Button) findViewById(R.id.btn1);
        btn2= (Button) findViewById(R.id.btn2);
        btn3= (Button) findViewById(R.id.btn3);
        // The host check and lock state are read only while the content is built, so the label
        // shows the lock state at that moment and does not change while the dialog stays open.
        if (!CommonFactory.getInstance().getUserCommon().isHost()){
            ll2.setVisibility(View.GONE);
        }else {
            if (CommonFactory.getInstance().getConferenceCommon().isConfLocked()){
                ll2.setVisibility(View.VISIBLE);
                btn2.setText(R.string.conf_bar5_5);
            }else{
                ll2.setVisibility(View.VISIBLE);
                btn2.setText(R.string.conf_bar5_4);
            }
        }
        // Buttons are looked up again by id here; the cancel button is never stored in a field.
        findViewById(R.id.btn1).setOnClickListener(this);
        findViewById(R.id.btn2).setOnClickListener(this);
        findViewById(R.id.btn3).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        // Every action runs its callback before cancel(), so the listener is called while the
        // dialog is still showing.
        if (id==R.id.btn_cancel){
            cancel();
        }else if (id==R.id.btn1){
            doModify();
            cancel();
        }else if (id==R.id.btn2){
            doLock();
            cancel();
        }else if (id==R.id.btn3){
            doQuit();
            cancel();
        }
    }

    /**
     * Gravity is set before super.show(), and the width is written into the window attributes
     * after it; for example, show(1080) gives a 1080-pixel-wide window.
     */
    public  void show(int screenwidth){
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        super.show();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = screenwidth;
        window.setAttributes(lp);
    }
    /**
     * The listener may be null; each do-method checks it, so a click with no listener only closes
     * the dialog.
     */
    private OnResultListener onResultListener;
    public void setClickListener(OnResultListener onResultListener){
        this.onResultListener=onResultListener;
    }

    private void doQuit(){
        if(this.onResultListener!=null){
            onResultListener.doQuit();
        }
    }
    private void doModify(){
        if(this.onResultListener!=null){
            onResultListener.doModify();
        }
    }
    private void doLock(){
        if(this.onResultListener!=null){
            onResultListener.doLock();
        }
    }


    public interface OnResultListener{
        public void doQuit();
        public void doModify();
        public void doLock();
    }
}
