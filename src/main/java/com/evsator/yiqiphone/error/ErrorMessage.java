/*
 * Turns a result code of the conference SDK into the text shown to the user. A code has its own
 * text when the string resource error_<code> exists (error_m<n> for the negative code -n); every
 * other code gets the generic UnknowError text.
 */
package com.evsator.yiqiphone.error;

import android.content.Context;

import com.evsator.yiqibase.R;

public class ErrorMessage {
    private final Context context;

    public ErrorMessage(Context context) {
        this.context = context;
    }

    public String getErrorMessageByCode(int code) {
        String name = "error_" + (code < 0 ? "m" + (-code) : String.valueOf(code));
        int resId = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return context.getString(resId != 0 ? resId : R.string.UnknowError);
    }
}
