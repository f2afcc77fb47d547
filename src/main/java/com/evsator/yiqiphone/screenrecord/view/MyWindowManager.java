/*
 * The small floating window shown over other apps while the screen is being shared: the app icon
 * in a corner, which brings the conference screen back when tapped. It needs the draw-over-apps
 * permission; without it no window is shown.
 */
package com.evsator.yiqiphone.screenrecord.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.branch.ViewControlManager;

/**
 * One icon at most is shown at a time, held in a static field, and removeSmallWindow finds the
 * view to remove only through that field.
 */
public class MyWindowManager {

    /**
     * The icon currently added to the window manager, or null when none is shown; it is set back
     * to null on removal so the icon can be shown again later.
     */
    private static ImageView smallWindow;

    public static void createSmallWindow(final Context context) {
        // Returns quietly when the icon is already up or the draw-over-apps permission is missing,
        // so a second call never adds a second view.
        if (smallWindow != null || !Settings.canDrawOverlays(context)) {
            return;
        }
        WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // 48 dp in pixels: at a density of 3.0 the icon is 144 px square.
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(size, size,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.START | Gravity.TOP;
        params.x = 0;
        // Placed at the left edge, two icon heights below the top: 288 px at a density of 3.0.
        params.y = size * 2;
        smallWindow = new ImageView(context.getApplicationContext());
        smallWindow.setImageResource(R.mipmap.app_icon);
        smallWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NEW_TASK lets the start work from a context that is not an activity, and
                // REORDER_TO_FRONT brings an existing instance of the conference activity forward
                // instead of stacking a new one.
                Intent intent = new Intent(context, ViewControlManager.getInstance().getActInConf());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivity(intent);
            }
        });
        windowManager.addView(smallWindow, params);
    }

    public static void removeSmallWindow(Context context) {
        if (smallWindow == null) {
            return;
        }
        WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // Uses the same window service that added the view; clearing the field afterwards lets
        // createSmallWindow add the icon again.
        windowManager.removeView(smallWindow);
        smallWindow = null;
    }
}
