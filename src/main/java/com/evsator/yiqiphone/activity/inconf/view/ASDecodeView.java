/*
 * Hosts a SurfaceView that asCommon draws into, and lets the user pan and pinch-zoom it by
 * resizing and re-margining this view inside its RelativeLayout parent. A Matrix holds the current
 * scale (entries 0 and 4) and offset (entries 2 and 5) relative to a screen area of screenW by
 * screenH. refreshFrameLayout turns those entries into layout width, height and margins. Sizes
 * must be set with initSize before touch handling gives sensible results. changeStatus switches
 * the surface, and surfaceCreated then hands it to asCommon and notifies the listener.
 */
package com.evsator.yiqiphone.activity.inconf.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.common.impl.ShareDtCommonImpl;

@SuppressLint("NewApi")
public class ASDecodeView extends FrameLayout implements
		SurfaceHolder.Callback {

	private SurfaceView surface;
	private SurfaceHolder holder;

	protected CommonFactory commonFactory = CommonFactory.getInstance();
	private ShareDtCommonImpl asCommon = (ShareDtCommonImpl) commonFactory.getSdCommon();
	private boolean isCreate = false;
	
	protected int screenW = 100;
	protected int screenH = 100;
	/**
	 * Zoom limits as matrix scale factors; doZoom clamps the scale into this range.
	 */
	protected float minZoom = 1f, maxZoom = 4f;
	// 拖动和缩放标记
	protected static final int NONE = 0;
	protected static final int DRAG = 1;
	protected static final int ZOOM = 2;
	protected int mode = NONE;
	/**
	 * Set once a drag moves 5 px or more, so ACTION_UP can tell a tap from a drag.
	 */
	private boolean motionEventTypeISMoveAction;

	// 记录手指触屏坐标
	protected PointF start = new PointF();
	/**
	 * Like start, mid is stored in parent coordinates by adding this view's getX and getY, because
	 * the view itself moves while being dragged.
	 */
	protected PointF mid = new PointF();
	protected Matrix matrix = new Matrix();
	/**
	 * Matrix at gesture start; each move event rebuilds matrix from it, so a transform is measured
	 * from the gesture start rather than added to the last event's result.
	 */
	protected Matrix savedMatrix = new Matrix();
	protected int width;
	protected int height;
	protected float oldDist = 1f;
	/**
	 * Scratch arrays for Matrix.getValues: index 0 is scale X, 2 offset X, 4 scale Y and 5 offset
	 * Y.
	 */
	protected float[] matrixValues = new float[9];
	protected float[] targetValues = new float[9];
	private Context activity;
	private int downY;
	private int downX;
	private TextView tvWait;
	private int pHeight;
	
	public interface OnSurfaceCreateListener {
        void onCreate();
        
        void onLayClick();
    }
	
	private OnSurfaceCreateListener onSurfaceCreateListener;

	public ASDecodeView(Context context) {
		super(context);
		activity = context;
	}

	public ASDecodeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		activity = context;
	}

	public ASDecodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = context;
	}

	
	public void initSize(int width, int height,int screenW, int screenH) {
		// The screen and content sizes must be stored before syncMatrix centres the content and
		// refreshFrameLayout applies it.
		setScreenSize(screenW, screenH);
		setParams(width, height);
		syncMatrix(width, height);
		refreshFrameLayout();
	}
	
	public void resetSize(int w,int h,int l,int r,int t,int b){
		// Assumes the parent is a RelativeLayout; margins may be negative so a zoomed view extends
		// past the parent's edges.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
		params.width = w;
		params.height = h;
		params.setMargins(l, t, r, b);
		setLayoutParams(params);
	}

	/**
	 * 刷新frameLayout的宽高和margin属性
	 */
	private void refreshFrameLayout() {
		// Example: width 200, height 100, screen 400x300, scale 1 and offset (100, 100) give size
		// 200x100 with every margin 100; at scale 3 and offset X -200 the width is 600, left -200
		// and right 0.
		int zoomW;
		int zoomH;
		matrix.getValues(targetValues);
		zoomW = (int) (width * targetValues[0]);
		zoomH = (int) (height * targetValues[4]);
		resetSize(zoomW, zoomH, (int) targetValues[2], (int) (screenW
				- width * targetValues[0] - targetValues[2]),
				(int) targetValues[5], (int) (screenH - height
						* targetValues[4] - targetValues[5]));

	}

	private void syncMatrix(int width, int height) {
		float[] fArr = new float[9];
		matrix.getValues(fArr);
		// Skew and perspective entries are kept; only the scale is reset to 1 and the offset
		// centres the content, e.g. width 200 in screenW 400 gives offset X 100.
		fArr[0] = 1.0f;
		fArr[4] = 1.0f;
		fArr[2] = (float) ((screenW - width) * 1.0 / 2);
		fArr[5] = (float) ((screenH - height) * 1.0 / 2);
		matrix.setValues(fArr);
	}

	/** 是否打开共享 */
	public void changeStatus(boolean isOpen) {
		if (isOpen) {
			// Any old surface is released and removed first, so at most one SurfaceView is
			// attached; the new one is placed on top in Z order.
			if (surface != null) {
				surface.getHolder().getSurface().release();
				this.removeView(surface);
				surface = null;
			}
			surface = new SurfaceView(activity);
			surface.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, Gravity.CENTER));
			surface.setZOrderOnTop(true);
			surface.setZOrderMediaOverlay(true);
			holder = surface.getHolder();
			// asCommon receives the surface only later, in surfaceCreated.
			holder.addCallback(this);
			this.addView(surface);
		} else {
			if (surface != null) {
				surface.getHolder().getSurface().release();
				this.removeView(surface);
				surface = null;
				isCreate = false;
			}
			// Reception is switched off even when no surface existed.
			asCommon.setIsReceive(false, null);
		}
	}
	
	private void showWait() {
		tvWait = new TextView(activity);
		tvWait.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
		tvWait.setTextColor(0xFF000000);
		tvWait.setBackgroundColor(0xffffffff);
		tvWait.setGravity(Gravity.CENTER);
		tvWait.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		tvWait.setText("Wait");
		this.addView(tvWait);
	}
	
	private void removeWait() {
		if (tvWait!=null) {
			this.removeView(tvWait);
			tvWait = null;
		}
	}
	
	public void showClosed() {
		if (tvWait!=null) {
			tvWait.setText("Closed");
			tvWait.setVisibility(View.VISIBLE);
		}
	}
	
	public void showSurface() {
		if (tvWait!=null) {
			tvWait.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.i("VideoSyncView", "VideoSyncView surfaceCreated");
		// Does nothing if changeStatus(false) has already cleared surface; otherwise hands the
		// surface to asCommon, marks it ready and tells the listener.
		if (surface != null) {
			asCommon.setIsReceive(true, surface);
			isCreate  = true;
			onCreate();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.i("VideoSyncView", "VideoSyncView surfaceChanged");
		this.holder = holder;

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.i("VideoSyncView", "VideoSyncView surfaceDestroyed");
		asCommon.setIsReceive(false, null);
	}
	
	public boolean isCreate() {
		// True when a surface exists and surfaceCreated has run since the last
		// changeStatus(false).
		return surface!=null&&isCreate;
	}

	public void setParams(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void setScreenSize(int screenW, int screenH) {
		this.screenW = screenW;
		this.screenH = screenH;
	}

	public SurfaceView getSurfaceView() {
		return surface;
	}

	public void show() {
		this.setVisibility(VISIBLE);
	}

	public void hide() {
		this.setVisibility(GONE);
	}

	// 处理拖动和缩放事件
	@Override
	public boolean onTouchEvent(MotionEvent function) {
		// Masking with ACTION_MASK strips the pointer index, so a second finger's down and up
		// events match the POINTER cases.
		switch (function.getAction() & MotionEvent.ACTION_MASK) {
		// 手指压下屏幕
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			downX = (int) function.getRawX();
			downY = (int) function.getRawY();
			start.set(function.getX() + this.getX(), function.getY()
					+ this.getY());
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(function);
			// 如果连续两点距离大于10，则判定为多点模式
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				midPoint(mid, function);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_UP:
			// 手指离开屏幕
			if (mode == DRAG) {
				// 未移动时视为点击
				if (!motionEventTypeISMoveAction) {
					if (onSurfaceCreateListener != null) {
						onSurfaceCreateListener.onLayClick();
					}
					return true;
				}
				motionEventTypeISMoveAction = false;
				mode = NONE;
			}
			savedMatrix.set(matrix);
			mode = NONE;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			savedMatrix.set(matrix);
			mode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				int moveX = Math.abs((int) function.getRawX() - downX);
				int moveY = Math.abs((int) function.getRawY() - downY);
				// Movement under 5 px on both axes, measured in raw screen coordinates, is ignored
				// and leaves the matrix unchanged.
				if (moveX < 5 && moveY < 5) {
					motionEventTypeISMoveAction = false;
					return true;
				}
				motionEventTypeISMoveAction = true;
				matrix.set(savedMatrix);
				float distanceX = function.getX() + this.getX() - start.x;
				float distanceY = function.getY() + this.getY() - start.y;
				matrix.getValues(matrixValues);
				float afterTranslateX = matrixValues[2] + distanceX;
				float afterTranslateY = matrixValues[5] + distanceY;
				// An axis is panned only when the scaled content is at least as large as the
				// screen, and the offset is clamped to [screen minus scaled size, 0] so no gap
				// shows. Example: width 200 at scale 3 in screenW 400 allows offset X from -200 to
				// 0, so a drag that would reach 50 is cut back to 0.
				if (width * matrixValues[0] >= screenW) {
					if (afterTranslateX >= 0) {
						distanceX = 0 - matrixValues[2];
					} else if (afterTranslateX < screenW
							- width * matrixValues[0]) {

						distanceX = screenW - width * matrixValues[0]
								- matrixValues[2];

					}
				} else {
					// Content narrower than the screen keeps the offset that syncMatrix or doZoom
					// gave it.
					distanceX = 0;
				}
				if (height * matrixValues[4] > screenH) {
					if (afterTranslateY >= 0) {
						distanceY = 0 - matrixValues[5];
					} else if (afterTranslateY < screenH
							- height * matrixValues[4]) {
						distanceY = screenH - height * matrixValues[4]
								- matrixValues[5];
					}
				} else {
					distanceY = 0;
				}
				matrix.postTranslate(distanceX, distanceY);
				refreshFrameLayout();
			} else if (mode == ZOOM) {
				float newDist = spacing(function);
				if (newDist > 10f) {
					matrix.set(savedMatrix);
					// Scale is relative to the finger spacing at gesture start; for example, 100
					// px growing to 150 px applies 1.5 to the saved matrix.
					float tScale = newDist / oldDist;
					doZoom(tScale, tScale);
					refreshFrameLayout();
				}
			}
			break;
		}
		return true;
	}

	// 缩放
	private void doZoom(float scaleWidth, float scaleHeight) {
		// On entry matrix equals savedMatrix. It is scaled about mid, kept within minZoom and
		// maxZoom, and then its offset is re-centred or clamped.
		boolean isZoomIn;
		// A trial scale used only to read the resulting factor; the matrix is then restored so the
		// real scale below starts from the saved state.
		matrix.postScale(scaleWidth, scaleHeight, mid.x, mid.y);
		matrix.getValues(matrixValues);
		matrix.set(savedMatrix);

		if (scaleWidth >= 1) {
			if (matrixValues[0] > maxZoom) {
				isZoomIn = false;
			} else {
				isZoomIn = true;
			}
		} else {
			if (matrixValues[0] < minZoom) {
				isZoomIn = false;
			} else {
				isZoomIn = true;
			}
		}

		// On an axis where the scaled content is smaller than the screen, the pivot moves to the
		// screen centre.
		if (height * matrixValues[4] < screenH) {
			mid.y = screenH / 2;

		}
		if (width * matrixValues[0] < screenW) {
			mid.x = screenW / 2;

		}

		// When out of range, the scale is set exactly to the limit instead of the requested
		// factor. Example: saved scale 3 and factor 2 give a trial of 6, above maxZoom 4, so the
		// matrix is scaled by 4/3 to reach 4.
		if (!isZoomIn && !(matrixValues[0] <= maxZoom && matrixValues[0] >= minZoom)) {
			if (matrixValues[0] < minZoom) {

				Log.i("AlwaysTest", "小于最低缩放倍数" + matrixValues[0] + ","
						+ minZoom + "," + maxZoom);
				matrix.getValues(matrixValues);
				matrix.postScale(minZoom / matrixValues[0], minZoom
						/ matrixValues[4], mid.x, mid.y);

			} else {
				Log.i("AlwaysTest", "大于最大放大倍数" + matrixValues[0] + "," + minZoom
						+ "," + maxZoom);
				matrix.getValues(matrixValues);
				matrix.postScale(maxZoom / matrixValues[0], maxZoom
						/ matrixValues[0], mid.x, mid.y);
			}

		} else {
			matrix.postScale(scaleWidth, scaleHeight, mid.x, mid.y);
			Log.i("AlwaysTest", "正常缩放" + matrixValues[0] + "," + minZoom + ","
					+ maxZoom);
		}

		// Values are re-read after scaling. An axis no larger than the screen is centred, e.g.
		// height 100 at scale 2 in screenH 300 gets offset Y 50. A larger axis has its offset
		// pulled back so the content covers the screen edge to edge.
		matrix.getValues(matrixValues);
		if (height * matrixValues[4] <= screenH) {
			matrix.postTranslate(
					0,
					(screenH - height * matrixValues[4]) / 2
							- matrixValues[5]);
		} else {
			if (matrixValues[5] > 0) {
				matrix.postTranslate(0, 0 - matrixValues[5]);
			} else if (matrixValues[5] + height * matrixValues[4] < screenH) {
				matrix.postTranslate(0, screenH - matrixValues[5] - height
						* matrixValues[4]);
			}
		}
		if (width * matrixValues[0] <= screenW) {
			matrix.postTranslate(
					(screenW - width * matrixValues[0]) / 2 - matrixValues[2],
					0);
		} else {
			if (matrixValues[2] + width * matrixValues[0] <= screenW) {
				matrix.postTranslate(
						screenW - (matrixValues[2] + width * matrixValues[0]),
						0);
			} else if (matrixValues[2] > 0) {
				matrix.postTranslate(0 - matrixValues[2], 0);
			}
		}

	}

	// 获取两个触摸点之间的距离，在多点触屏时使用
	private float spacing(MotionEvent event) {
		// Returns 0 when the event has fewer than two pointers, which stays below the 10 px
		// thresholds in onTouchEvent.
		float x = 0;
		float y = 0;
		try {
			x = event.getX(0) - event.getX(1);
			y = event.getY(0) - event.getY(1);
			return (float) Math.sqrt(x * x + y * y);
		} catch (IllegalArgumentException e) {
			Log.v("TAG", e.getLocalizedMessage());
		}
		return 0;
	}

	// 获取连续两个触摸点的中点
	private void midPoint(PointF point, MotionEvent event) {
		try {
			// On failure point keeps its previous value.
			float x = event.getX(0) + event.getX(1);
			float y = event.getY(0) + event.getY(1);
			point.set(x / 2 + this.getX(), y / 2 + this.getY());
		} catch (IllegalArgumentException e) {
			Log.v("TAG", e.getLocalizedMessage());
		}

	}

	public void setP1() {
		// Shrinks the view to 1x1 pixel while keeping its margins.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
		params.width = 1;
		params.height = 1;
		setLayoutParams(params);
	}

	public void setPM(int width, int height) {
		// Re-centres at scale 1 for the given size, while refreshFrameLayout still uses the width
		// and height last set by setParams or initSize.
		syncMatrix(width, height);
		refreshFrameLayout();
	}
	
	public void setSurfaceCreateListener(OnSurfaceCreateListener listener) {
		onSurfaceCreateListener = listener;
	}
	
	/**
	 * 通知监听器surface已创建
	 */
	private void onCreate() {
		if (onSurfaceCreateListener != null) {
			onSurfaceCreateListener.onCreate();
		}
	}
}
