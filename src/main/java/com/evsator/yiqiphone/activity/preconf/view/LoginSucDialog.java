/*
 * Centred notice dialog that touches outside do not close; tapping tv_confirm cancels it. Its
 * ll_squ container is sized from ConferenceApplication.Screen_W.
 */
package com.evsator.yiqiphone.activity.preconf.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.ConferenceApplication;
import com.evsator.yiqiphone.view.SquareAsWidthLinearLayout;

public class LoginSucDialog extends AlertDialog {

    public LoginSucDialog(Context context) {
        super(context,R.style.style_dialog_center);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_dialog_loginsuc);
        setCanceledOnTouchOutside(false);

        SquareAsWidthLinearLayout llSqu= findViewById(R.id.ll_squ);
        LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams)llSqu.getLayoutParams();
        // The multiplication comes first in integer maths: a Screen_W of 1080 gives 1080*17/20 =
        // 918 px, 85% of the width.
        lp.width= ConferenceApplication.Screen_W*17/20;
        llSqu.setLayoutParams(lp);

        TextView tvConfirm=findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });
    }
}
