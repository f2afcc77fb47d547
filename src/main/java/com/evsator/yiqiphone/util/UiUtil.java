/*
 * Toast helper.
 */
package com.evsator.yiqiphone.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class UiUtil {

    /**
     * Shows the text for a short or long time, at the default place or in the screen centre.
     */
    public static void showToast(Context context, int resId, boolean isLong, boolean isCenter) {
        Toast toast = Toast.makeText(context.getApplicationContext(), resId, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        if (isCenter) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }
}
