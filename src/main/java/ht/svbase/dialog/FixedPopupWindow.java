/*
 * On API 24 and later, a MATCH_PARENT height is replaced before showing below an anchor, so the
 * popup fills only the space under it.
 */
package ht.svbase.dialog;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 修正Android 7.0及以上高度为MATCH_PARENT时showAsDropDown位置错误的PopupWindow：显示前将高度设为锚点下方的剩余高度
 */
public class FixedPopupWindow extends PopupWindow {

	public FixedPopupWindow(View contentView) {
		super(contentView);
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && getHeight() == ViewGroup.LayoutParams.MATCH_PARENT) {
			Rect rect = new Rect();
			anchor.getGlobalVisibleRect(rect);
			// For example, a 1920 px screen and an anchor bottom at 300 give a height of 1620. The
			// new height persists, so later shows skip this branch.
			setHeight(anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom);
		}
		super.showAsDropDown(anchor, xoff, yoff);
	}
}
