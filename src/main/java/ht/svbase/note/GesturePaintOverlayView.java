/*
 * Captures freehand strokes from touch events on a transparent button, draws them, and turns them
 * into a gesture note. Touches go from dispatchTouchEvent to processEvent. Down starts the current
 * stroke, and move extends its path with smoothed quadratic segments and a small dirty rectangle.
 * Up adds the stroke to the owning GestureView's shared list and calls confirmNotes. That wraps
 * all strokes in a ThreeDGestureNote and registers it with the SView if creation succeeds, then
 * clear() empties the list and detaches this view. Pen width and color come from the "SView"
 * shared preferences.
 */
package ht.svbase.note;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;

import ht.svbase.macro.MacroFactory;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;

import java.util.ArrayList;
import java.util.List;

public class GesturePaintOverlayView extends Button
{
	SharedPreferences sp;
	private SView sview;
	private GestureView gView;
	/**
	 * Minimum movement on either axis before a move adds a segment; smaller moves return no rect,
	 * which makes processEvent invalidate the whole view.
	 */
	private static float TOUCH_TOLERANCE = 0.1f;
	/**
	 * End point of the last quadratic segment; the next dirty box is centered here before the new
	 * segment is added.
	 */
	private float curveEndX;
	private float curveEndY;
	private SGestureStroke curStroke = new SGestureStroke();
	private int mAlpha = 255;
	private int mColor = Color.rgb(255, 128, 0);
	/**
	 * Half-size of the box invalidated around each point; init sets it to max(1, width - 1), so
	 * width 6 gives 5.
	 */
	private int mInvalidateExtraBorder = 10;
	private final Rect mInvalidRect = new Rect();
	private final Paint mPaint = new Paint();
	private float mStrokeWidth = 6;
	private float mStrokeMode = 0;
	private float preX, preY;
	/**
	 * Set by other code; while true, touchUp does not keep the stroke but confirmNotes still runs.
	 */
	public boolean isDraging = false;

	public GesturePaintOverlayView(Context context,SView sview)
	{
		super(context);
		this.sview = sview;
		this.init();
	}

	public GesturePaintOverlayView(Context context,SView sview, AttributeSet attrs)
	{
		super(context, attrs);
		this.sview = sview;
		this.init();
	}

	public GesturePaintOverlayView(Context context,SView sview, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.sview = sview;
		this.init();
	}
	/**
	 * gView is used without a null check, so setGestureView must run first;
	 * GestureView.getPaintOverlayView does that right after construction.
	 */
	public void clear()
	{
		this.gView.getStrokes().clear();
		this.curStroke = new SGestureStroke();
		this.reSetStrokeColor();
		this.invalidate();
		ViewGroup p = (ViewGroup) this.getParent();
		if(p!=null)
		{
			p.removeView(this);
		}
	}

	/**
	 * Every event goes to processEvent, and returning false reports it as not consumed.
	 */
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		this.processEvent(event);
		return false;
	}

	public void draw(Canvas c)
	{
		super.draw(c);
		List<SGestureStroke> l = this.gView.getStrokes();
		for (SGestureStroke s : l)
		{
			this.drawGestureStroke(c, s);
		}
		this.drawGestureStroke(c, this.curStroke);
	}

	public GestureView getGestureView()
	{
		return gView;
	}

	public void init()
	{
		mStrokeWidth = getLocalValue("paint_width", 6);
		mColor = getLocalValue("paint_color", Color.rgb(255, 128, 0));
		mAlpha = 255;
		this.mPaint.setAntiAlias(true);
		this.mPaint.setStyle(Paint.Style.STROKE);
		this.mPaint.setStrokeJoin(Paint.Join.ROUND);
		this.mPaint.setStrokeCap(Paint.Cap.ROUND);
		this.mPaint.setStrokeWidth(this.mStrokeWidth);
		this.mPaint.setDither(false);
		this.setStrokeAlpha(this.mAlpha);
		this.setBackgroundColor(0x00f0f0f0);
		this.mInvalidateExtraBorder = Math.max(1, ((int) this.mStrokeWidth) - 1);
	}
	public int getLocalValue(String key,int defaultvalue)
	{
		// Preferences load lazily on first use, from UIHelper's default context rather than this
		// view's context, in private mode.
		if(UIHelper.isNull(sp))
		{
			sp = UIHelper.getDefaultContext().getSharedPreferences("SView", 0);
		}
		return sp.getInt(key, defaultvalue);
	}

	/**
	 * 重设画笔颜色
	 */
	public void reSetStrokeColor()
	{
		this.curStroke.color = this.mColor;
		int alpha =  this.mAlpha;
		// Scales the color's own alpha by mAlpha in 0..256 fixed point: adding alpha>>7 maps 255
		// to 256, so mAlpha 255 leaves it unchanged, and color alpha 255 with mAlpha 128 gives
		// 255*129>>8 = 128.
		alpha = (curStroke.color >>> 24) * (alpha + (alpha >> 7)) >> 8;
		// Keeps the low 24 RGB bits and puts the scaled alpha in the top byte; drawGestureStroke
		// later sets the paint color from each stroke's own color.
		this.curStroke.color = ((curStroke.color << 8) >>> 8) | (alpha << 24);
		this.mPaint.setColor(this.curStroke.color);
	}

	public void setGestureView(final GestureView gesturelView)
	{
		this.gView = gesturelView;
	}

	public void setStrokeAlpha(int alpha)
	{
		this.mAlpha = alpha;
		this.reSetStrokeColor();
	}

	private void drawGestureStroke(Canvas canvas, SGestureStroke gStroke)
	{
		this.mPaint.setColor(gStroke.color);
		canvas.drawPath(gStroke.path, this.mPaint);
	}

	private boolean processEvent(MotionEvent event)
	{
		final int action = event.getAction();
		switch (action)
		{
			case MotionEvent.ACTION_DOWN:
				this.touchDown(event);
				this.invalidate();
				break;
			case MotionEvent.ACTION_UP:
				this.touchUp(event, false);
				break;
			case MotionEvent.ACTION_MOVE:
				final Rect areaToRefresh = this.touchMove(event);
				if (areaToRefresh != null)
				{
					this.invalidate(areaToRefresh);
				} else
				{
					this.invalidate();
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_POINTER_2_UP:
			case MotionEvent.ACTION_POINTER_3_UP:
				// a second finger ends the stroke and discards it
				this.clear();
				break;
		}
		return true;
	}

	private void touchDown(MotionEvent event)
	{
		final float x = event.getX();
		final float y = event.getY();
		this.preX = x;
		this.preY = y;
		// 当前的设置，放入CurStroke类中
		this.curStroke.width = getLocalValue("paint_width",6);
		this.mColor = getLocalValue("paint_color",Color.rgb(255, 128, 0));
		this.reSetStrokeColor();
		this.curStroke.path.moveTo(x, y);
		// 将当前点写入到点缓存中
		this.curStroke.points.add((int) x);
		this.curStroke.points.add((int) y);
		// 标注重画区域
		final int border = this.mInvalidateExtraBorder;
		this.mInvalidRect.set((int) x - border, (int) y - border, (int) x + border, (int) y + border);
		this.curveEndX = x;
		this.curveEndY = y;
	}

	private Rect touchMove(MotionEvent event)
	{
		Rect areaToRefresh = null;
		final float x = event.getX();
		final float y = event.getY();
		final float dx = Math.abs(x - this.preX);
		final float dy = Math.abs(y - this.preY);
		if ((dx >= TOUCH_TOLERANCE) || (dy >= TOUCH_TOLERANCE))
		{
			// 每次移动后要刷新的区域
			areaToRefresh = this.mInvalidRect;
			// addBorder 是 刷新的区域将比线宽大一些
			final int addBorder = this.mInvalidateExtraBorder;
			areaToRefresh.set((int) this.curveEndX - addBorder, (int) this.curveEndY - addBorder,
					(int) this.curveEndX + addBorder, (int) this.curveEndY + addBorder);
			// The previous raw touch is the control point and the midpoint to the new touch is the
			// end, e.g. previous (10,10) and current (20,30) end the curve at (15,20).
			float cX = this.curveEndX = (x + this.preX) / 2;
			float cY = this.curveEndY = (y + this.preY) / 2;
			this.curStroke.path.quadTo(this.preX, this.preY, cX, cY);
			// If the user is quickly drawing, the path might be
			// glitchy
			// because of a too quick trot. To fix this, we add the
			// previous point to the redraw area. Note that this area
			// is
			// slightly bigger than it should be, but it is quite small
			// anyway.
			areaToRefresh.union((int) this.preX - addBorder, (int) this.preY - addBorder, (int) this.preX + addBorder,
					(int) this.preY + addBorder);
			// The box now covers the old curve end, the control point and the new end, each padded
			// by the border.
			areaToRefresh.union((int) cX - addBorder, (int) cY - addBorder, (int) cX + addBorder, (int) cY
					+ addBorder);
			this.preX = x;
			this.preY = y;
			// 加入到点缓存中
			this.curStroke.points.add((int) x);
			this.curStroke.points.add((int) y);
		}
		return areaToRefresh;
	}

	private void touchUp(MotionEvent event, boolean canceled)
	{
		// if user is touching to drag or zoom, we don't draw
		if (!this.isDraging)
		{
			// 增加到StrokeList中
			this.gView.getStrokes().add(this.curStroke);
		}
		// Runs even while dragging, so strokes already in the list still become a note before the
		// overlay is cleared.
		this.confirmNotes();
	}

	private void confirmNotes()
	{
		ThreeDGestureNote note = new ThreeDGestureNote();
		new ArrayList<Integer>();
		// With no strokes nothing is created, but clear below still resets and detaches the
		// overlay.
		if (this.gView.getStrokes().size() > 0)
		{
			note.setGestureStrokes(this.gView.getStrokes());
			note.setsView(sview);
			// The note goes into the view's measures and MacroFactory only when create reports
			// success.
			if (note.create())
			{
				this.sview.getMeasures().add(note);
				MacroFactory.addGestureNote(this.sview, note, false);
			}
		}
		this.clear();
	}

}
