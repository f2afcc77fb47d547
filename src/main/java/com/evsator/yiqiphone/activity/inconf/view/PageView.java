/*
 * A horizontal scroll view that pages its content one screen width at a time. It keeps a 1-based
 * current page, a page count, a cached page, and a base offset equal to (curPage-1) times the
 * screen width. When a touch ends, the drag distance from that base decides whether to move one
 * page forward, move one page back or snap back. Page changes are reported through
 * OnDragHSListener.doSkip. skipHandler runs deferred work: message 1 jumps to the base offset, and
 * message 2 reports doSkip(1,1). setPagesWithCache stores the current page so that a later
 * setPages can return to it.
 */
package com.evsator.yiqiphone.activity.inconf.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class PageView extends HorizontalScrollView {
	/* 属性 */
	private int mPageCount=1; // 页数
	private int curPage=1; // 当前所在页
	private int cachePage=1; // 缓存的页
	/**
	 * Drag threshold in pixels, measured from the base offset; a drag of more than 200 turns the
	 * page.
	 */
	private int mScrollX=200;
	private boolean mScrolling = false;
	// 滚动基准点
	private int mBaseScrollX;
	private LinearLayout mContainer; // 内容容器，用来放置待显示内容
	private float touchDownX;
	private int mScreenWidth, mScreenHeight; // 屏幕宽度高度

	/**
	 * 构造函数 参数：视图显示上下文、自定义属性集
	 */
	public PageView(Context context, AttributeSet attrs) {
		super(context,attrs);
		// 获取显示设备的宽高
		DisplayMetrics dm = context.getApplicationContext().getResources()
				.getDisplayMetrics();
		// Page width is the display width, so paging assumes the view spans the whole screen.
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
	}

	/**************************************************************************
	 * 设置页数并定位到当前页，返回当前页不是第一页时的偏移量
	 **************************************************************************/
	public int setPages(int newPageCount) {
		mPageCount=newPageCount;
		// A cached page is restored only if it still fits; for example, cache 3 and count 5 give
		// curPage 3 and base 2×width. Otherwise curPage is clamped, so page 4 with count 2 becomes
		// page 2.
		if(this.cachePage>1 && this.cachePage<=newPageCount ) {
			this.curPage=this.cachePage;
			this.cachePage=1;
			mBaseScrollX = (this.curPage-1) * mScreenWidth;
			// The scroll is posted as message 1, so it runs later when the handler processes it,
			// not inside this call.
			skipHandler.sendEmptyMessage(1);
		}else{
			this.curPage=this.curPage<=newPageCount?this.curPage:newPageCount;
			mBaseScrollX = (this.curPage-1) * mScreenWidth;
			skipHandler.sendEmptyMessage(1);
		}
		// Returns -mScreenWidth for any page after the first, whatever its index; otherwise it
		// returns 0.
		return this.curPage>1?(0-mScreenWidth):0;
		
	}
	public int setPagesWithCache(int newPageCount) {
		mPageCount=newPageCount;
		// Saves the page for the next setPages call; message 2 then reports doSkip(1,1).
		this.cachePage=this.curPage;
		this.curPage=this.curPage<=newPageCount?this.curPage:newPageCount;
		skipHandler.sendEmptyMessage(2);
		return 0;
		
	}
	

	public int getPageCount() {
		return mPageCount;
	}

	/**************************************************************************
	 * 方法名 : 获取滚动相对位置 
	 **************************************************************************/
	private int getBaseScrollX() {
		return getScrollX() - mBaseScrollX;
	}

	/**************************************************************************
	 * 方法名 : 平滑移动，并完成基准定位到当前页面 
	 **************************************************************************/
	private void baseSmoothScrollTo(int x) {
		smoothScrollTo(mBaseScrollX + x, 0);
		// The page is derived from the target offset before the caller moves the base; for
		// example, with base 1080, x 1080 and width 1080, (2160/1080)+1 gives page 3.
		this.curPage=(x+mBaseScrollX)/mScreenWidth+1;
		doSkip(mPageCount,this.curPage);

	}
	
	public int getCurPage(){
		return this.curPage;
	}

	/**************************************************************************
	 * 方法名 :  用户点击屏幕后松开时，完成应用页面翻页
	 **************************************************************************/
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With fewer than two pages the touch is not consumed, so no scrolling happens.
		if(mPageCount<2)
			return false;

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Setting timeNum to 0 keeps the timer loop, which runs only while timeNum > 0, from
			// starting.
			this.timeNum=0;
			this.timeP=-1;
			doSkip(mPageCount,this.curPage);
			break;
		case MotionEvent.ACTION_UP:

			// 当ACTION_UP时进行页面切换
			int movedDis = getBaseScrollX(); // ScrollX的相对位置
			// 大于左移临界位置
			if (movedDis > mScrollX) {
				baseSmoothScrollTo(mScreenWidth); // 平滑移动一屏
				mBaseScrollX += mScreenWidth; // 更新基准点位置
			}
			// 大于回弹左移位置
			else if (movedDis > 0) {
				baseSmoothScrollTo(0);
			}
			// 大于右移临界位置
			else if (movedDis > -mScrollX) {
				baseSmoothScrollTo(0);
			}
			// 小于临界位置
			else {
				baseSmoothScrollTo(-mScreenWidth); // 平滑移动回一屏
				mBaseScrollX -= mScreenWidth; // 更新基准点位置
			}
			// Consuming ACTION_UP keeps the superclass from applying its own fling or scroll.
			return true;
		}

		return super.onTouchEvent(ev);
	}

	/**
	 * 滑动监听器
	 */
	private OnDragHSListener onDragHSListener;

	public void setOnDragListener(OnDragHSListener listener) {
		onDragHSListener = listener;
	}

	private void doDrag(int x) {
		if (onDragHSListener != null) {
			onDragHSListener.doDrag(x);
		}
	}
	private void doSkip(int cpage,int page) {
		if (onDragHSListener != null) {
			onDragHSListener.doSkip(cpage,page);
		}
	}

	/**
	 * 自定义拖动事件接口
	 */
	public interface OnDragHSListener {
		void doDrag(int drag_status);
		void doSkip(int cpage,int page);
	}

	
	/**
	 * Timer counters: the loop adds timeP to timeNum every 500 ms until timeNum reaches 6.
	 */
	private int timeNum=1;
	private int timeP=1;
    private Thread timerThread;
    /**
     * Starting from timeNum 1 and timeP 1, the loop takes five 500 ms steps (2.5 s) to reach 6,
     * then posts message 2 and ends.
     */
    Runnable timerRun = new Runnable() {        //定义滑动计时线程
    	
        @Override
        public void run() {
        	while(PageView.this.timeNum >0)
        	{
        		if(PageView.this.timeNum<6){
        			PageView.this.timeNum =PageView.this.timeNum +PageView.this.timeP;
        			 try {
        	                Thread.sleep(500);
        	            } catch (InterruptedException e) {
        	                e.printStackTrace();
        	            }
        	            
        		}else{
        			skipHandler.sendEmptyMessage(2);
        			return;
        		}
        	}
        }
    };
    
    /**
     * A Handler built with no arguments binds to the constructing thread's looper, so scrollTo and
     * doSkip run on that thread.
     */
    Handler skipHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				doSkip(1,1);
			}else if(msg.what == 1){
				// Jumps straight to the base offset with no animation.
				scrollTo(mBaseScrollX, 0);
				
			}
		}
    };
    
    private boolean flag;
}
