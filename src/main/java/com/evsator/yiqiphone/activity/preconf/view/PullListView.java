/*
 * A ListView that adds pull-to-refresh and a pinned title overlay. Pull-to-refresh stays off until
 * setOnRefreshListener is called. Then onTouchEvent moves through DONE, PULL_To_REFRESH,
 * RELEASE_To_REFRESH and REFRESHING by growing the top padding of a header view, calls the
 * listener when released far enough, and waits for onRefreshComplete to hide the header. onScroll
 * keeps firstItemIndex current, which gates the pull, and repositions the title view, which is
 * painted over the rows in dispatchDraw rather than added as a child. Vertical finger moves, and
 * scrolling that comes to rest at the top, are reported through OnActionListener.
 */
package com.evsator.yiqiphone.activity.preconf.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.activity.preconf.adapter.ConfsAdapter;
import com.wang.avi.AVLoadingIndicatorView;
import com.wang.avi.indicators.LineScalePulseOutRapidIndicator;

public class PullListView extends ListView implements AbsListView.OnScrollListener {
    private static final String TAG = "ConfListListView";
    /**
     * The pull distance is divided by this before it is applied, so the header moves one pixel for
     * every three the finger travels.
     */
    private static final int RATIO = 3;
    /**
     * DONE is the resting state, with the header hidden; REFRESHING shows the header fully.
     */
    private static final int PULL_To_REFRESH = 1;
    private static final int RELEASE_To_REFRESH = 0;
    public static final int REFRESHING = 2;
    private static final int DONE = 3;
    private LayoutInflater inflater;
    private LinearLayout headView;

    private AVLoadingIndicatorView avi;
    private RotateAnimation animation;
    private RotateAnimation reverseAnimation;
    // 用于保证startY的值在一个完整的touch事件中只被记录一次
    private boolean isRecored;
    private int headContentWidth;
    private int headContentHeight;
    private int startY;
    /**
     * Index of the first visible row, taken from onScroll; 0 means the header row is at the top,
     * which is the only position where a pull may start.
     */
    private int firstItemIndex;
    /**
     * Set on entering RELEASE_To_REFRESH; cleared on returning to PULL_To_REFRESH and on finger
     * up.
     */
    private boolean isBack;
    private OnRefreshListener onRefreshListener;
    private int state = DONE;// 作用是判断当前的状态是处于下拉刷新或者完成刷新或者松开刷新状态
    private ConfsAdapter mAdapter;// 数据源
    private boolean isRefreshable;// 是否启用下拉刷新
    /**
     * Baseline y for the 15 px direction check; 0 means unset, and it is reset on finger up and
     * when scrolling goes idle.
     */
    private int lastY = 0;
    private OnActionListener onActionListener;
    private View mTitle;
    /**
     * True while the title overlay should be painted, meaning the first visible position is past
     * the header.
     */
    private boolean visible;
    private int width;
    private int height;
    private Context context;

    public PullListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public PullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public PullListView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    // 初始化
    private void init() {
        // The header goes first because touch handling and every state change use headView and
        // avi.
        initHead(context);

        initAnimation();


        setOnScrollListener(this);

        state = DONE;
        isRefreshable = false;
    }

    /**
     * 初始化动画
     */
    private void initAnimation() {
        //自定义图标转圈动画
        animation = new RotateAnimation(0, 180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(250);
        animation.setFillAfter(true);

        reverseAnimation = new RotateAnimation(180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        reverseAnimation.setInterpolator(new LinearInterpolator());
        reverseAnimation.setDuration(200);
        reverseAnimation.setFillAfter(true);
    }

    /**
     * 初始化头部视图
     *
     * @param context
     */
    private void initHead(Context context) {
        inflater = LayoutInflater.from(context);
        headView = (LinearLayout) inflater.inflate(
                R.layout.view_conflist_head, null);

        //avi 动画头部
        avi = (AVLoadingIndicatorView) headView.findViewById(R.id.view_avi);

        avi.setIndicator(new LineScalePulseOutRapidIndicator());//设置转圈图标
        avi.stopAnimation();

        initLoadingImg();

        // Measured by hand because the header is not attached yet; its height becomes both the
        // hidden offset and the pull threshold.
        measureView(headView);
        //获取头部视图的高度和宽度
        headContentHeight = headView.getMeasuredHeight();
        headContentWidth = headView.getMeasuredWidth();
        //将视图隐藏
        headView.setPadding(0, -1 * headContentHeight, 0, 0);
        headView.invalidate();

        //将头部视图添加到列表
        addHeaderView(headView, null, false);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (visible) {
            // Painted after the rows so it sits on top of them at the list's top edge; mTitle has
            // no parent, so this is the only place it is drawn.
            drawChild(canvas, mTitle, getDrawingTime());
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (null != mTitle) {
            // The title is measured against the list's own specs and padding.
            measureChild(mTitle, widthMeasureSpec, heightMeasureSpec);
            width = mTitle.getMeasuredWidth();
            height = mTitle.getMeasuredHeight();
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (null != mTitle) {
            // Pinned to the list's top-left corner at the size taken in onMeasure, then refreshed
            // for the current first row.
            mTitle.layout(0, 0, width, height);
            titleLayout(getFirstVisiblePosition());
        }
    }

    public void setTitle(View title) {
        mTitle = title;
        if (null != mTitle) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    public void titleLayout(int mFirstVisiblePosition) {
        if (null == mTitle) {
            return;
        }
        if (null != mAdapter) {
            // Position 0 is the header added in initHead, so the title shows only once a real row
            // reaches the top, and the adapter fills its text for that position. With no
            // ConfsAdapter set, visible never changes.
            if (mFirstVisiblePosition <= 0) {
                visible = false;
            } else {
                if (mTitle.getTop() != 0) {
                    mTitle.layout(0, 0, width, height);
                }
                mAdapter.setTitleText(mTitle, mFirstVisiblePosition);
                visible = true;
            }
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Only a ConfsAdapter is accepted because titleLayout needs its setTitleText; any other
        // adapter is never passed to the list.
        if (adapter instanceof ConfsAdapter) {
            mAdapter = (ConfsAdapter) adapter;
            super.setAdapter(adapter);
        }
    }

    /**
     * 这个方法最为重要，当isRefreshable为true的时候，才会运行，否则，直接运行super.onTouchEvent(ev);
     *
     * @param event
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isRefreshable) {
            switch (event.getAction()) {
                //按下事件
                case MotionEvent.ACTION_DOWN:
                    // Starts the direction baseline that ACTION_MOVE compares against.
                    lastY = (int) event.getY();
                    // 第一次下拉
                    if (firstItemIndex == 0 && !isRecored) {
                        isRecored = true;
                        startY = (int) event.getY();
                        Log.v(TAG, "在down时候记录当前位置");
                    }

                    //如果状态为刷新状态，返回true，也就是说中途移动滑块，不会作用整体touch事件。在刷新完毕之前都返回true
                    if (state == REFRESHING) {
                        // 如果已经在刷新中，不响应下拉操作
                        return true;
                    }
                    break;
                //抬起事件
                case MotionEvent.ACTION_UP:
                    lastY = 0;
                    // Finger up settles the pull. A short pull (PULL_To_REFRESH) snaps back to
                    // DONE, and a long one (RELEASE_To_REFRESH) starts refreshing and calls the
                    // listener. The two checks run in sequence, but the first cannot produce
                    // RELEASE_To_REFRESH, so at most one fires.
                    if (state != REFRESHING) {//在不是刷新中的时候
                        int state2 = state;
                        if (state == PULL_To_REFRESH) {
                            state = DONE;
                            changeHeaderViewByState(state);
                            Log.v(TAG, "由下拉刷新状态，到done状态");
                        }
                        if (state == RELEASE_To_REFRESH) {
                            state = REFRESHING;
                            changeHeaderViewByState(state);
                            //这里才真正调用主体内当onRefreshListener接口重写方法，进行回调
                            onRefresh();
                            Log.v(TAG, "由松开刷新状态，到done状态");
                        }
                    }
                    // Lets the next gesture record a fresh startY.
                    isRecored = false;
                    isBack = false;

                    break;

                //移动事件
                case MotionEvent.ACTION_MOVE:
                    if (state != REFRESHING) avi.stopAnimation();

                    //如果手指在移动过程当中，而状态一直是刷新之间，那么一直返回就行
                    if (state == REFRESHING) {
                        return true;
                    }

                    int y = (int) event.getY();
                    // lastY is set only while it is 0, so each move is compared with the gesture's
                    // first y, not the previous move. Starting from y 400, a move to 420 reports
                    // onScrollUp(true) and a move to 380 reports onScrollUp(false), and this
                    // repeats on every later move past the threshold.
                    if (lastY == 0) {
                        lastY = y;
                    } else if ((y - lastY) > 15) {
                        onScrollUp(true);
                    } else if (lastY - y > 15) {
                        onScrollUp(false);
                    }

                    // If the gesture began lower in the list, startY is taken the first time the
                    // header row reaches the top during the move.
                    if (!isRecored && firstItemIndex == 0) {
                        Log.v(TAG, "在move时候记录下位置");
                        isRecored = true;
                        startY = y;
                    }

                    if (state != REFRESHING && isRecored) {
                        // 可以松开刷新了
                        if (state == RELEASE_To_REFRESH) {
                            // In RELEASE_To_REFRESH the list is held at the header. Moving back
                            // until the scaled distance drops below the header height returns to
                            // PULL_To_REFRESH, and moving to or above startY returns to DONE.
                            setSelection(0);

                            // 往上推了，推到了屏幕足够掩盖head的程度，但是还没有推到全部掩盖的地步
                            if (((y - startY) / RATIO < headContentHeight)
                                    && (y - startY) > 0) {
                                state = PULL_To_REFRESH;
                                changeHeaderViewByState(state);
                                Log.v(TAG, "由松开刷新状态转变到下拉刷新状态");
                            }
                            // 一下子推到顶了
                            else if (y - startY <= 0) {
                                state = DONE;
                                changeHeaderViewByState(state);
                                Log.v(TAG, "由松开刷新状态转变到done状态");
                            }
                            // The padding follows the finger in every case. With a 150 px header,
                            // a 600 px drag gives 600/3 - 150 = 50 px of space above the header.
                            headView.setPadding(0, (y - startY) / RATIO
                                    - headContentHeight, 0, 0);
                            return true;
                        }

                        // 还没有到达显示松开刷新的时候,DONE或者是PULL_To_REFRESH状态
                        if (state == PULL_To_REFRESH) {

                            // 下拉到可以进入RELEASE_TO_REFRESH的状态
                            if ((y - startY) / RATIO >= headContentHeight) {
                                // With a 150 px header the finger must travel 450 px below startY
                                // to get here, since 450/3 = 150.
                                state = RELEASE_To_REFRESH;
                                isBack = true;
                                changeHeaderViewByState(state);
                                Log.v(TAG,
                                        "由done或者下拉刷新状态转变到松开刷新");
                            }
                            // 上推到顶了
                            else if (y - startY <= 0) {
                                state = DONE;
                                changeHeaderViewByState(state);
                                Log.v(TAG,
                                        "由DOne或者下拉刷新状态转变到done状态");
                            }
                            // Top padding runs from -headContentHeight (hidden) toward 0 (fully
                            // shown). Returning true keeps the list from scrolling while the
                            // header is pulled.
                            headView.setPadding(0, -1 * headContentHeight
                                    + (y - startY) / RATIO, 0, 0);
                            return true;
                        }

                        if (state == DONE) {
                            // From DONE any downward move enters PULL_To_REFRESH, but this event
                            // still goes to the list; the header only starts moving on the next
                            // move.
                            if (y - startY > 0) {
                                state = PULL_To_REFRESH;
                                changeHeaderViewByState(state);
                            }
                        }
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                    lastY = 0;
                    if (state != REFRESHING) {
                        state = DONE;
                        changeHeaderViewByState(state);
                    }
                    isRecored = false;
                    isBack = false;
                    break;

                default:
                    break;
            }
        }
        //正常也就是方式当中是非刷新时调用的方法
        return super.onTouchEvent(event);
    }

    /**
     * 当状态改变的时候，调用该方法，以更新界面
     *
     * @param state
     */
    public void changeHeaderViewByState(int state) {
        switch (state) {
            //如果是松开刷新
            case RELEASE_To_REFRESH:
                //debug out
                Log.v(TAG, "当前状态，松开刷新");

                break;
            //如果是下拉刷新
            case PULL_To_REFRESH:

                avi.stopAnimation();
                if (isBack) {
                    isBack = false;
                }
                //debug out
                Log.v(TAG, "当前状态，下拉刷新");

                break;

            //如果是正在刷新
            case REFRESHING:

                // Zero padding shows the whole header while the indicator runs. It stays this way
                // until onRefreshComplete, and down and move events return early in the meantime.
                headView.setPadding(0, 0, 0, 0);
                avi.startAnimation();

                //debug out
                Log.v(TAG, "当前状态,正在刷新...");

                break;

            //done才是正常用是的状态，也就是说仅仅是listview显示内容状态
            case DONE:
                // Negative padding equal to the header height hides the header again.
                headView.setPadding(0, -1 * headContentHeight, 0, 0);

                avi.stopAnimation();
                //debug out
                Log.v(TAG, "当前状态，done");

                break;
        }
    }

    private void initLoadingImg() {
    }

    private void showLoadingImg() {
    }

    private void hideLoadingImg() {
    }

    /**
     * 此处是“估计”headView的width以及height
     *
     * @param child
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
        }
        // A parent spec of 0 is unspecified, so the header reports its natural width.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // A fixed positive height in the layout params is used exactly; MATCH_PARENT or
        // WRAP_CONTENT fall back to unspecified, so the content decides.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
                    MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * 设置刷新监听，并启用下拉刷新
     *
     * @param onRefreshListener
     */
    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
        isRefreshable = true;
    }

    /**
     * 推出接口OnRefreshListener，结构体该接口的类，并且重写onRefresh回调方法
     */
    public interface OnRefreshListener {
        public void onRefresh();
    }

    @SuppressWarnings("null")
    private void onRefresh() {
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    /**
     * 供外部在刷新完成后调用，使头部恢复到完成状态
     */
    public void onRefreshComplete() {
        // header里面属性的初始化
        state = DONE;//设置状态为完成刷新
        changeHeaderViewByState(state);//状态方法
    }

    /**
     * 控件滑动的时候，记录第一个可见Item的索引为当前firstItemIndex
     *
     * @param view
     * @param firstVisibleItem
     * @param visibleItemCount
     * @param totalItemCount
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // 当前ListView顶上出来的Item的索引
        this.firstItemIndex = firstVisibleItem;

        titleLayout(firstVisibleItem);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // When scrolling comes to rest with the header row at the top, listeners are told
        // onScrollUp(true) and the direction baseline is cleared.
        if (scrollState == SCROLL_STATE_IDLE) {
            lastY = 0;
            int firstVisiblePosition = getFirstVisiblePosition();
            if (firstVisiblePosition == 0) {
                onScrollUp(true);
            }
        }
    }

    //scroll action

    public interface OnActionListener {
        public void onScrollUp(boolean up);
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    /**
     * Shared by touch moves and idle scrolling; does nothing when no OnActionListener is set.
     */
    private void onScrollUp(boolean up) {
        if (onActionListener != null) {
            onActionListener.onScrollUp(up);
        }
    }

    public OnRefreshListener getOnRefreshListener() {
        return onRefreshListener;
    }
}
