/*
 * Runs a hotspot action by showing a property dialog. The dialog is one static instance shared by
 * all actions, built on first use from whichever view asks first, and later views reuse it.
 * hideDialog posts the hide to the main thread.
 */
package ht.svbase.hotspot;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;

import ht.svbase.dialog.PropertyDialog;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;

public class SHotSpotAction {
    int id;
    String type;

    public int getId() {
        return this.id;
    }

    public String getType() {
        return type;
    }

    /**
     * Shared by every action; setPropertyDialog replaces it for all of them.
     */
    private static PropertyDialog propertyDialog;

    public static void setPropertyDialog(PropertyDialog propertyDialog) {
        SHotSpotAction.propertyDialog = propertyDialog;
    }

    public static PropertyDialog getPropertyDialog(SView sView) {
        if (UIHelper.isNull(propertyDialog)) {
            // Width and height are given in dp and converted to pixels.
            propertyDialog = new PropertyDialog(sView, sView, 1, UIHelper.dip2px(180f), UIHelper.dip2px(150f));
            propertyDialog.reMeasureSize();
            // The dialog sits 30 pixels below the view's top, but never above the status bar: a
            // view top of 10 with a 60 pixel bar gives y = 60.
            int y = Math.max(sView.getViewLocation(1)[1] + 30, UIHelper.getStatusBarHight());
            propertyDialog.setLocation(null, Gravity.TOP + Gravity.LEFT, 100, y, true);
            propertyDialog.setOutsideTouchable(false);
        }
        return propertyDialog;
    }

    public void execute(SView sView) {
        if (!getPropertyDialog(sView).isShow()) {
            // Both calls return the same static dialog, so Show runs only when it is not already
            // showing.
            getPropertyDialog(sView).Show();
        }
    }

    public static void hideDialog() {
        if (UIHelper.notNull(propertyDialog) && propertyDialog.isShow()) {
            // Posting to the main looper lets hideDialog be called from any thread.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    propertyDialog.Hide();
                }
            });
        }
    }
}
