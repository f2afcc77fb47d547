/*
 * The 60-second wait before a verification code may be sent again, shown on the resend TextView:
 * while it runs the view is disabled and shows the seconds left; when it ends, or is stopped, the
 * view is enabled again with the resend text. The ticks are posted on the given handler.
 */
package com.evsator.yiqiphone.util;

import android.os.Handler;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evsator.yiqibase.R;

public class TimeKeeperTool {
    private static final int SECONDS = 60;

    private final FragmentActivity activity;
    private final TextView textView;
    private final Handler handler;
    private int left;
    private boolean steping = false;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            left--;
            if (left <= 0) {
                stop();
            } else {
                textView.setText(left + "s");
                handler.postDelayed(this, 1000);
            }
        }
    };

    public TimeKeeperTool(FragmentActivity activity, TextView textView, Handler handler) {
        this.activity = activity;
        this.textView = textView;
        this.handler = handler;
    }

    public boolean isSteping() {
        return steping;
    }

    public void start() {
        handler.removeCallbacks(tick);
        steping = true;
        left = SECONDS;
        textView.setEnabled(false);
        textView.setText(left + "s");
        handler.postDelayed(tick, 1000);
    }

    public void stop() {
        handler.removeCallbacks(tick);
        steping = false;
        textView.setEnabled(true);
        textView.setText(R.string.vercode_4);
    }
}
