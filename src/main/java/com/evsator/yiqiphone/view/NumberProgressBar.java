/*
 * Progress bar that draws the real percentage as text just behind the leading edge of the filled
 * part. onMeasure derives a minimum progress from the view's size, so the bar is never too short
 * to hold the text. setProgress keeps the caller's value for the label but passes a clamped value
 * to the base bar. onDraw positions the label using both values.
 */
package com.evsator.yiqiphone.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;

/**
 * ClassName : NumberProgressBar
 * Description : 在进度末端显示百分比文字的进度条.
 */

public class NumberProgressBar extends ProgressBar {

	
	protected Paint mPaint = new Paint();
	
	/**
	 * Measured size minus padding; set in onMeasure and read by onDraw.
	 */
	protected int mRealWidth,mRealHeight;
	
	protected int mTextColor = 0xFFFFFFFF;
 	protected int mTextSize;
	private static final int DEFAULT_TEXT_SIZE = 12;
	private static final int DEFAULT_TEXT_COLOR = 0xFFFFFFFF;
	
	/**
	 * The value last passed to setProgress. It is shown as the label even when the bar itself is
	 * drawn at limitProgress.
	 */
	protected int mRealProgress =  0;
 	protected int limitProgress =  0;
 	/**
 	 * limitCorners is the pixel gap kept between the label centre and the bar end; limitProgress
 	 * is the matching minimum progress.
 	 */
 	protected int limitCorners =   0;
	
	protected static final int VISIBLE = 0;//进度条可见
	
	
	/**
	 * Create the ProgressBar.
	 *
	 * @param context the application environment
	 * @param attrs A collection of attributes
	 * @param defStyle A style to use on this View
	 */
	public NumberProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mTextSize = sp2px(DEFAULT_TEXT_SIZE);

		mPaint.setTextSize(mTextSize);
		mPaint.setColor(mTextColor);
		mPaint.setAntiAlias(true);

	}

	/**
	 * Constructor used when inflating a ProgressBar from XML.
	 * @param context the application environment
	 * @param attrs A collection of attributes
	 */
	public NumberProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}


	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Sizes are taken from the specs regardless of mode, so wrap_content fills whatever space
		// the parent offers.
		int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

		setMeasuredDimension(widthSize,heightSize);

		//由于padding影响了真实宽
		mRealWidth = getMeasuredWidth() - getPaddingRight() - getPaddingLeft();
		//由于padding影响了真实高
		mRealHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

		// Example: a real height of 40 px, with 6 dp equal to 12 px, gives limitCorners = 32. With
		// a real width of 320 px, limitProgress = 32*200/320 = 20. This is a percentage of the
		// width, so it matches progress units when max is 100.
		limitCorners = mRealHeight/2+dp2px(6);//半高加6dp
		//最小进度：两倍limitCorners占真实宽的百分比
		limitProgress = mRealWidth > 0 ? limitCorners*200/mRealWidth : 0;
		if (getProgress() < limitProgress) {
			super.setProgress(limitProgress);
		}
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Translating to the left padding and the vertical centre lets the label be drawn in bar
		// coordinates; restore undoes the translation.
		canvas.save();

		//左移padding，Y轴平移到控件中线
		canvas.translate(getPaddingLeft(), getHeight() / 2);

		//进度条的进度百分比
		float percent = getProgress() * 1.0f / getMax();
		
		//Progress的宽
		float progressX = (int) (mRealWidth * percent);
 		
		//转化真实进度为String
		String text = mRealProgress +"%";
		
		//文字的宽
		float textWidth = mPaint.measureText(text);
		
		//文字的垂直居中偏移
		float textHeight = (mPaint.descent() + mPaint.ascent()) / 2;
 		
 	    mPaint.setColor(mTextColor);
		// The label is centred limitCorners to the left of the progress end. Subtracting half of
		// ascent plus descent centres it vertically; for example, an ascent of -11 and a descent
		// of 3 put the baseline 4 px below the midline.
		canvas.drawText(text, progressX - limitCorners - textWidth/2, -textHeight , mPaint);

		canvas.restore();
	}

	public synchronized void setProgress(int progress) {
		
		// When the bar is pinned at limitProgress, the base call below sees no change, so an
		// explicit invalidate is needed to redraw a new label.
		if( limitProgress == getProgress() && progress != mRealProgress )
		{
			mRealProgress = progress;
			invalidate();
		}else{
			mRealProgress = progress;
		}
		
		// Values below limitProgress are raised to it. With the numbers above, 5 becomes 20 while
		// the label still shows 5%.
		super.setProgress(progress<limitProgress?limitProgress:progress);
	}

	/**
	 * Both helpers truncate toward zero when casting to int.
	 */
	protected int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	protected int sp2px(int sp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,sp, getResources().getDisplayMetrics());
	}
}
