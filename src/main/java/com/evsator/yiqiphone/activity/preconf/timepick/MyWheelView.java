/*
 * A wheel that shows the items of a WheelAdapter as a vertical drum: the item in the middle is
 * the selected one, the visible neighbours above and below it fade out. Dragging turns the wheel
 * one item per item height; on release it stops on the item in the middle and tells
 * OnItemSelectedListener. A cyclic wheel wraps from the last item to the first.
 */
package com.evsator.yiqiphone.activity.preconf.timepick;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

public class MyWheelView extends View {

    /**
     * All items come from here. A null adapter counts as zero items, so the wheel then draws only
     * its two lines and ignores touches.
     */
    private WheelAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    /**
     * Index of the item at the centre, kept within 0..count-1 by setAdapter, setCurrentItem and
     * the wrap while dragging.
     */
    private int currentItem = 0;
    private boolean isCyclic = true;
    /**
     * 可见条目数(奇数)
     */
    private int itemsVisible = 5;
    /**
     * Row height in px (40 dp); it is also the drag distance that moves the selection by one item.
     */
    private final float itemH;
    /**
     * 拖动中偏离中心的距离
     */
    private float offsetY = 0;
    /**
     * The y of the previous touch event, used to compute each move's delta.
     */
    private float lastY;

    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MyWheelView(Context context) {
        this(context, null);
    }

    public MyWheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyWheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        itemH = 40 * density;
        centerPaint.setTextSize(18 * density);
        centerPaint.setColor(Color.parseColor("#333333"));
        centerPaint.setTextAlign(Paint.Align.CENTER);
        outPaint.setTextSize(16 * density);
        outPaint.setColor(Color.parseColor("#A8A8A8"));
        outPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.parseColor("#EBEBEB"));
        linePaint.setStrokeWidth(density);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // A shorter list would leave the selection past its end, so the selection falls back to
        // the first item.
        if (currentItem >= getCount()) currentItem = 0;
        requestLayout();
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public void setCyclic(boolean cyclic) {
        isCyclic = cyclic;
        invalidate();
    }

    /**
     * For example 4 becomes 5, which leaves two rows on each side of the centre.
     */
    public void setItemsVisible(int visible) {
        // 保持奇数，选中项在正中
        itemsVisible = visible % 2 == 0 ? visible + 1 : visible;
        requestLayout();
        invalidate();
    }

    public void setCurrentItem(int item) {
        if (item >= 0 && item < getCount()) {
            currentItem = item;
        } else {
            // Any out-of-range request, including one made before an adapter is set, selects item
            // 0 instead of failing.
            currentItem = 0;
        }
        // Drops any half-finished drag offset, so the item sits exactly on the centre.
        offsetY = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    private int getCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Asks for itemsVisible rows plus padding, limited by the parent's spec; 5 rows at density
        // 2 give 5 x 80 = 400 px.
        int h = resolveSize((int) (itemH * itemsVisible) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        float centerY = getHeight() / 2f;
        // Two lines bracket the centre row; they are drawn even when the wheel is empty.
        canvas.drawLine(0, centerY - itemH / 2, getWidth(), centerY - itemH / 2, linePaint);
        canvas.drawLine(0, centerY + itemH / 2, getWidth(), centerY + itemH / 2, linePaint);
        if (count == 0) {
            return;
        }
        // Draws one extra row on each side beyond the visible half, so a row sliding in during a
        // drag is already there. With 5 visible, half is 3, and rows -3..3 are drawn.
        int half = itemsVisible / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (isCyclic) {
                // The double modulo keeps negative indices in range: with 12 items, -1 becomes
                // ((-1 % 12) + 12) % 12 = 11.
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            Object item = adapter.getItem(index);
            String text = item == null ? "" : item.toString();
            float y = centerY + i * itemH + offsetY;
            // Only a row within half a row height of the centre uses the larger, darker centre
            // paint.
            Paint paint = Math.abs(y - centerY) < itemH / 2 ? centerPaint : outPaint;
            // Alpha falls linearly with distance and reaches zero at half + 0.5 rows. With half 3,
            // a row one row away gets 255 x (1 - 1/3.5) = 182.
            int alpha = (int) (255 * Math.max(0f, 1f - Math.abs(y - centerY) / (itemH * (half + 0.5f))));
            paint.setAlpha(alpha);
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Shifts the baseline by half of ascent + descent, so the text is centred vertically
            // on y.
            canvas.drawText(text, getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = getCount();
        if (count == 0) {
            // An empty wheel consumes no touches, so they reach the parent.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops the parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // The finger's movement accumulates into the drag offset that onDraw adds to every
                // row.
                offsetY += event.getY() - lastY;
                lastY = event.getY();
                // 每移动一个条目高度，换一个中间项
                while (offsetY > itemH / 2) {
                    // Passing half a row moves to the previous item and shifts the offset back by
                    // one row: offsetY 30 with itemH 40 becomes offset -10 on the previous item,
                    // so the text does not jump. A non-cyclic wheel stops at the first item, with
                    // the offset held at half a row.
                    if (!isCyclic && currentItem == 0) {
                        offsetY = Math.min(offsetY, itemH / 2);
                        break;
                    }
                    currentItem = (currentItem - 1 + count) % count;
                    offsetY -= itemH;
                }
                // Mirror of the loop above for dragging up: the selection moves to the next item,
                // and a non-cyclic wheel stops at the last one.
                while (offsetY < -itemH / 2) {
                    if (!isCyclic && currentItem == count - 1) {
                        offsetY = Math.max(offsetY, -itemH / 2);
                        break;
                    }
                    currentItem = (currentItem + 1) % count;
                    offsetY += itemH;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps to the item now in the middle without animation. It reports on every
                // release or cancel, even when the item did not change.
                offsetY = 0;
                invalidate();
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(currentItem);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
