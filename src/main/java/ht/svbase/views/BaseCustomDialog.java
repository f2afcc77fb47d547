/*
 * Base class for centred dialogs. onCreate inflates the subclass's root view, allows cancelling
 * with back but not by touching outside, and sizes the window to a square of 80dp on a pad or
 * 150dp otherwise. It then calls initPara and initView, in that order. Because initPara runs after
 * the default sizing, a subclass can resize there, and initView runs after setContentView, so
 * findViewById works.
 */
package ht.svbase.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import ht.svbase.R;
import ht.svbase.util.UIHelper;

public abstract class BaseCustomDialog extends Dialog {
    /**
     * Side of the square in pixels, set in onCreate; subclasses may reassign it in initPara.
     */
    public int defaultSize;

    public BaseCustomDialog(@NonNull Context context) {
        this(context, R.style.dialog_center_wait);
    }

    public BaseCustomDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setRootView());
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        defaultSize = UIHelper.dip2px(UIHelper.isPad() ? 80f : 150f);
        setDialogSize(defaultSize, defaultSize);
        initPara();
        initView();
    }

    protected abstract View setRootView();

    protected abstract void initView();

    protected abstract void initPara();

    // 设置背景色
    public void setBackground(float value) {
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // dimAmount runs from 0 (no dimming) to 1 (fully black), and this method stores the value
        // as given.
        getWindow().getAttributes().dimAmount = value;
    }

    // 设置中心宽高
    public void setDialogSize(int width, int height) {
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        // Width and height are pixels, or the MATCH_PARENT and WRAP_CONTENT layout constants.
        dialogWindow.setLayout(width, height);
    }

    // 弹出/隐藏的动画
    public void setDialogAni(int resouce) {
        getWindow().setWindowAnimations(resouce);
    }
}
