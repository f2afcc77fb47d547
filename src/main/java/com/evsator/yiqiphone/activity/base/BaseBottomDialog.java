/*
 * Base for the bottom sheets: a Dialog in the transparent bottom style (slides in from the bottom,
 * dims the screen behind it). Subclasses set their layout in onCreate and place the window at the
 * bottom with the width they are shown with. Sheets without a layout of their own build a list of
 * option rows with createSheet and addItem and are shown with showAtBottom.
 */
package com.evsator.yiqiphone.activity.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsator.yiqibase.R;

public class BaseBottomDialog extends Dialog {

    public BaseBottomDialog(Context context) {
        super(context, R.style.style_dialog_bottom_transparency);
    }

    public BaseBottomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * 白色圆角的竖直列表
     */
    protected LinearLayout createSheet() {
        LinearLayout sheet = new LinearLayout(getContext());
        sheet.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        float r = dp(10);
        bg.setCornerRadii(new float[]{r, r, r, r, 0, 0, 0, 0});
        sheet.setBackground(bg);
        return sheet;
    }

    /**
     * 添加一行选项，行与行之间有分隔线
     */
    protected TextView addItem(LinearLayout sheet, CharSequence text, View.OnClickListener listener) {
        if (sheet.getChildCount() > 0) {
            View line = new View(getContext());
            line.setBackgroundColor(Color.parseColor("#EBEBEB"));
            sheet.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.max(1, (int) dp(0.5f))));
        }
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(Color.parseColor("#333333"));
        if (listener != null) {
            tv.setOnClickListener(listener);
        }
        sheet.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) dp(52)));
        return tv;
    }

    protected float dp(float dp) {
        return dp * getContext().getResources().getDisplayMetrics().density;
    }

    /**
     * 在底部显示，宽度为 w
     */
    protected void showAtBottom(int w) {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        super.show();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = w > 0 ? w : WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }
}
