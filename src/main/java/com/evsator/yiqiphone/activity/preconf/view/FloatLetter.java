/*
 * Sticky section header for a RecyclerView driven by a LinearLayoutManager. After the items are
 * drawn, it paints a white bar across the top padding holding the section title of the first
 * visible item, and reports that title to the OnTagListener. mList, filled by setLetters, is read
 * so that index i matches adapter position i. When the next item starts another section, the bar
 * slides up so the new header appears to push it out.
 */
package com.evsator.yiqiphone.activity.preconf.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.bean.LetterBean;

import java.util.ArrayList;
import java.util.List;

public class FloatLetter extends RecyclerView.ItemDecoration {

    private Context mContext;
    private int mTitleHeight;//title的高度
    private Paint mBackgroundPaint;
    private Paint mTextPaint;
    private int mTextHeight;
    private int mTextBaselineOffset;
    private int mTextStartMargin;
    private List<LetterBean> mList;
    private OnTagListener onTagListener;

    public FloatLetter(Context context) {
        mContext = context;

        //初始化尺寸
        Resources resource=mContext.getResources();
        mList=new ArrayList<>();
        mTitleHeight = resource.getDimensionPixelSize(R.dimen.dp_30);

        //初始化背景
        mBackgroundPaint = new Paint();
        mBackgroundPaint.setColor(ContextCompat.getColor(mContext, android.R.color.white));

        //初始化文字
        mTextPaint = new Paint();
        mTextPaint.setColor(ContextCompat.getColor(mContext, R.color.norm_txt_4));
        mTextPaint.setTextSize(mContext.getResources().getDimensionPixelSize(R.dimen.norm_tvsize_5));

        //调整文字位置，文字从底部开始往上写的，为了保证文字在title中垂直居中，需要调整坐标
        Paint.FontMetrics fontMetrics=mTextPaint.getFontMetrics();
        // Height spans the font's top to bottom, and the offset is the part below the baseline.
        // Both are used to centre the title vertically in the bar.
        mTextHeight = (int) (fontMetrics.bottom - fontMetrics.top);//测量文字高度
        mTextBaselineOffset = (int) (fontMetrics.bottom);//测量偏移量
        mTextStartMargin = resource.getDimensionPixelOffset(R.dimen.dp_16);
    }

    public void setLetters(List<LetterBean> list){
        synchronized (mList){
            mList.clear();
            mList.addAll(list);
        }
    }

    /**
     * Default offsets and background mean no space is reserved, so the bar is drawn over the top
     * of the first visible item.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        int position = ((LinearLayoutManager)parent.getLayoutManager()).findFirstVisibleItemPosition();
        if(position==-1) return;//没有可见项

        RecyclerView.ViewHolder holder = parent.findViewHolderForAdapterPosition(position);
        if (holder == null) return;
        View view = holder.itemView;
        boolean flag = false;
        String tag = getTag(position);
        if(tag==null||tag.equals("")) return;//没有title
        if(onTagListener!=null) onTagListener.onTag(tag);
        // Example with padding 0: bar 90 px, first view top -50 and height 100 gives a bottom of
        // 50 < 90. The canvas shifts up by 40, so the bar ends at y 50, exactly where the next
        // section begins.
        if (getTag(position + 1) != null && !tag.equals(getTag(position + 1))) {//绘制下一组标签
            if (view.getHeight() + view.getTop() < parent.getPaddingTop() + mTitleHeight) {
                c.save();//保存画布当前的状态
                flag = true;
                c.translate(0, view.getHeight() + view.getTop() - parent.getPaddingTop() - mTitleHeight);//向上平移，让下一组的title把当前title顶出去
            }
        }
        c.drawRect(parent.getPaddingLeft(),
                parent.getPaddingTop(),
                parent.getRight() - parent.getPaddingRight(),
                parent.getPaddingTop() + mTitleHeight,
                mBackgroundPaint);

        c.drawText(tag,
                (view.getPaddingLeft() + mTextStartMargin),
                parent.getPaddingTop() + mTitleHeight - (mTitleHeight - mTextHeight)/2 - mTextBaselineOffset,
                mTextPaint);
        if (flag) {
            c.restore();//还原画布至之前状态
        }
    }

    /**
     * 获取title
     *
     * @param position recyclerView的position
     */
    private String getTag(int position) {
        while (position >= 0) {
            if(mList.size()>position)
                return mList.get(position).title;
            position--;
        }
        return null;
    }

    public void setOnTagListener(OnTagListener onTagListener){
        this.onTagListener=onTagListener;
    }

    public interface OnTagListener{
        void onTag(String tag);
    }
}
