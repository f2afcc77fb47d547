/*
 * Listens to the phone's call state for the conference screen and turns it into three events:
 * ringing, call started (off hook) and call finished (back to idle after ringing or a call). The
 * idle state reported right after listening starts is not a finished call.
 */
package com.evsator.yiqiphone.activity.inconf.utils;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class PhoneStateUtil extends PhoneStateListener {

    public interface OnPhoneCallStateChange {
        void callRinging();

        void callStart();

        void callFinish();
    }

    private final OnPhoneCallStateChange listener;
    private int lastState = TelephonyManager.CALL_STATE_IDLE;

    public PhoneStateUtil(OnPhoneCallStateChange listener) {
        this.listener = listener;
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        super.onCallStateChanged(state, phoneNumber);
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            listener.callRinging();
        } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
            listener.callStart();
        } else if (state == TelephonyManager.CALL_STATE_IDLE && lastState != TelephonyManager.CALL_STATE_IDLE) {
            listener.callFinish();
        }
        lastState = state;
    }
}
