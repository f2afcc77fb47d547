/*
 * Draws a sticky month header over the top of a RecyclerView whose adapter is
 * CalendarList.CalendarAdapter. On each frame, onDrawOver reads the month of the first visible
 * row. It then scans the visible children for the first row of view type 2 as the next header.
 * When that header's month differs and its top has entered the band, the drawn header is shifted
 * up so the incoming row pushes it off screen.
 */
package com.evsator.yiqiphone.calendarpicker;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class MyItemD extends RecyclerView.ItemDecoration {
    /**
     * Fills the header background so rows scrolling beneath it are hidden.
     */
    Paint paint = new Paint();
    Paint colorPaint = new Paint();
    Paint linePaint = new Paint();

    public MyItemD() {
        paint.setColor(Color.parseColor("#ffffff"));
        paint.setStyle(Paint.Style.FILL);

        colorPaint.setColor(Color.parseColor("#333333"));
        colorPaint.setAntiAlias(true);

        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.parseColor("#EBEBEB"));
    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        int titlePosition = 0;
        // An empty list has no first row to read a month from, so nothing is drawn.
        if (parent.getChildCount() <= 0) {
            return;
        }
        //获取屏幕密度
        float density = parent.getContext().getResources().getDisplayMetrics().density;
        //定义title的高度为50dp
        int height = (int) (50 * density + 0.5f);

        // Precondition: the adapter must be a CalendarAdapter, otherwise this cast throws.
        CalendarList.CalendarAdapter mAdapter = (CalendarList.CalendarAdapter) parent.getAdapter();
        //此处获取屏幕上显示数据的首个条目
        View child = parent.getChildAt(0);
        ItemData titleData = mAdapter.data.get(parent.getChildAdapterPosition(child));
        //根据获取的数据获取title上显示的内容
        String titleStr = titleData.getMonthStr();
        String nextTitle = "";
        int nextTitleTop = 0;

        //循环获取当前屏幕显示首个条目往下的条目，寻找其中存在的标题显示的条目。
        for (; titlePosition < parent.getChildCount(); titlePosition++) {
            View temp = parent.getChildAt(titlePosition);
            RecyclerView.ViewHolder holder = parent.getChildViewHolder(temp);
            // 2 为标题条目的 viewType
            if (ItemData.TYPE_MONTH == holder.getItemViewType()) {
                ItemData titleData2 = mAdapter.data.get(parent.getChildAdapterPosition(temp));
                nextTitle = titleData2.getMonthStr();
                nextTitleTop = temp.getTop();
                break;
            }
        }

        //若下一标题与当前标题不一样，计算需要调整的高度
        int heightTemp = (!nextTitle.equals(titleStr) && nextTitleTop < height) ? height - nextTitleTop : 0;

        //绘制title的背景色
        canvas.drawRect(parent.getLeft(),
                0 - heightTemp,
                parent.getRight(),
                height - heightTemp,
                paint);

        //绘制title文字
        colorPaint.setTextAlign(Paint.Align.CENTER);
        colorPaint.setFakeBoldText(true);
        colorPaint.setTextSize(20 * density + 0.5f);
        canvas.drawText(titleStr, parent.getRight() / 2, (height - heightTemp) / 2, colorPaint);

        //绘制分割线
        if (nextTitleTop != height) {
            linePaint.setStrokeWidth(0.5f * density + 0.5f);
            canvas.drawLine(parent.getLeft(), height - heightTemp, parent.getRight(), height - heightTemp, linePaint);
        }
    }
}
