/*
 * Bottom dialog offering two image sources. ll1 calls onClickCamera and ll2 calls onClickPhoto,
 * each then closing the dialog, while btn_cancel only closes it. Without a listener, every choice
 * just closes the dialog.
 */
package com.evsator.yiqiphone.activity.preconf.view;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.activity.base.BaseBottomDialog;

public class ImgSrcDialog extends BaseBottomDialog implements View.OnClickListener {
    private TextView tv1,tv2;
    private OnResultListener onResultListener;

    public ImgSrcDialog(Context context) {
        super(context);
    }

    public ImgSrcDialog(Context context,OnResultListener onResultListener){
        super(context);
        this.onResultListener=onResultListener;

    }

    @Override
    protected void onCreate(Bundle ins){
        super.onCreate(ins);
        setContentView(R.layout.view_dialog_imgsrc);
        setCanceledOnTouchOutside(true);

        tv1= findViewById(R.id.tv1);
        tv2=findViewById(R.id.tv2);
        findViewById(R.id.ll1).setOnClickListener(this);
        findViewById(R.id.ll2).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.btn_cancel)
            cancel();
        else if (i == R.id.ll1) {
            // The callback runs before cancel(), while the dialog is still showing.
            if(onResultListener!=null) onResultListener.onClickCamera();
            cancel();
        } else if (i == R.id.ll2) {
            if(onResultListener!=null) onResultListener.onClickPhoto();
            cancel();
        }
    }

    /**
     * Gravity is set before showing, and after show() the window width is set to MATCH_PARENT so
     * the sheet spans the screen.
     */
    public void show(int w){
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        super.show();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT ;
        window.setAttributes(layoutParams);
    }

    public void setClickListener(OnResultListener onResultListener) {
        this.onResultListener = onResultListener;
    }

    public interface OnResultListener{
        void onClickCamera();
        void onClickPhoto();
    }
}
