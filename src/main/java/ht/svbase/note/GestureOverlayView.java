/*
 * A transparent Button overlay that turns touches into freehand strokes or single shapes and draws
 * them over whatever lies beneath. Every touch event passes through processEvent before normal
 * button handling; down, move and up build the current SGestureStroke, whose path holds the
 * smoothed curve and whose points hold flat x,y integer pairs. Finished strokes go into the list
 * owned by the attached GestureView, which must be set before the first touch-up or draw in
 * freehand mode. Mode 0 is freehand; modes 1 to 3 draw a circle, rectangle or triangle from the
 * first and last point, and a later touch drags that shape instead.
 */
package ht.svbase.note;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

public class GestureOverlayView extends Button {

	private GestureView gView;
	private SGestureStroke curStroke = new SGestureStroke();
	private boolean isDrawing = false;

	// ************************************************************//
	private int mAlpha = 255;
	private int mColor = Color.rgb(255, 128, 0);
	private float mStrokeWidth = 6.0f;

	private int mStrokeMode = 0;

	private final Paint mPaint = new Paint();
	/**
	 * Moves smaller than this in both axes add no curve segment, so jitter below a tenth of a
	 * pixel is dropped.
	 */
	private static float TOUCH_TOLERANCE = 0.1f;

	/**
	 * Padding in pixels around each point when building the dirty rectangle; init sets it to
	 * stroke width minus one, at least 1, so width 6 gives 5.
	 */
	private int mInvalidateExtraBorder = 10;
	private float preX;
	private float preY;
	private float curveEndX;
	private float curveEndY;
	private boolean isDraging = false;
	private final Rect mInvalidRect = new Rect();

	public GestureOverlayView(Context context) {
		super(context);
		init();
	}

	public GestureOverlayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public GestureOverlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GestureView getGestureView() {
		return gView;
	}

	public void setGestureView(GestureView mView) {
		this.gView = mView;
	}

	public int getStrokeAlpha() {
		return mAlpha;
	}

	public int getStrokeColor() {
		return mColor;
	}

	public float getStrokeWidth() {
		return mStrokeWidth;
	}

	public boolean getIsDrawing() {
		return isDrawing;
	}

	public void setIsDrawing(boolean isDrawing) {
		this.isDrawing = isDrawing;
	}

	public void init() {

		isDrawing = false;
		isDraging = false;

		mStrokeWidth = 6;
		mAlpha = 255;
		mColor = Color.rgb(255, 128, 0);

		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(mStrokeWidth);
		mPaint.setDither(false);

		setStrokeAlpha(mAlpha);
		// fully transparent background
		this.setBackgroundColor(0x00FF0000);

		mInvalidateExtraBorder = Math.max(1, ((int) mStrokeWidth) - 1);
	}

	public void reSetStrokeColor() {
		curStroke.color = mColor;
		final int color = curStroke.color;
		int alpha = mAlpha;
		// Scaling alpha from 0..255 to 0..256 lets the shift by 8 stand in for dividing by 255:
		// mAlpha 255 becomes 256, and a base alpha of 255 gives 255*256>>8 = 255; mAlpha 128
		// becomes 129, giving 255*129>>8 = 128.
		alpha += alpha >> 7;
		final int baseAlpha = color >>> 24;
		final int useAlpha = baseAlpha * alpha >> 8;
		// Keeps the low 24 RGB bits of the color and replaces its alpha byte with the blended
		// value.
		curStroke.color = (color << 8 >>> 8) | (useAlpha << 24);
		mPaint.setColor(curStroke.color);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Strokes are recorded first, then the event continues to the Button's own handling.
		processEvent(event);
		return super.dispatchTouchEvent(event);
	}

	public void setStrokeAlpha(int alpha) {
		mAlpha = alpha;
		reSetStrokeColor();
	}

	public void setStrokeColor(int color) {
		mColor = color;
		reSetStrokeColor();
	}

	public void setStrokeWidth(float width) {
		mStrokeWidth = width;
		curStroke.width = mStrokeWidth;
		mPaint.setStrokeWidth(mStrokeWidth);
	}

	public void setStrokeMode(int mode) {
		mStrokeMode = mode;
	}

	public void setStrokeFill(boolean isFill) {
		if (isFill)
			mPaint.setStyle(Paint.Style.FILL);
		else
			mPaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// Freehand mode paints every stored stroke plus the current one; shape modes paint only
		// the current stroke.
		if (curStroke.strokeMode == 0) {

			for (SGestureStroke iter : gView.getStrokes())
				drawGestureStroke(canvas, iter);
			drawGestureStroke(canvas, curStroke);

		} else if (curStroke.strokeMode == 1) {
			drawGestureCircle(canvas, curStroke);
		} else if (curStroke.strokeMode == 2) {
			drawGestureRect(canvas, curStroke);
		} else if (curStroke.strokeMode == 3) {
			drawGestureTriangle(canvas, curStroke);
		}

		invalidate();
	}

	private void drawGestureStroke(Canvas canvas, SGestureStroke strok) {

		// Width is restored afterwards so the shared paint keeps the overlay's width, but the
		// color set here stays on the paint.
		final float previousStrokeWidth = mPaint.getStrokeWidth();

		mPaint.setStrokeWidth(strok.width);
		mPaint.setColor(strok.color);

		canvas.drawPath(strok.path, mPaint);

		mPaint.setStrokeWidth(previousStrokeWidth);

	}

	private void drawGestureCircle(Canvas canvas, SGestureStroke strok) {
		if (strok.points.isEmpty())
			return;
		// Needs at least two points (four entries) so start and end sit at different indexes; a
		// touch-down alone draws nothing.
		if (strok.points.size() <= 2)
			return;

		final float previousStrokeWidth = mPaint.getStrokeWidth();

		mPaint.setStrokeWidth(strok.width);

		Point startPnt = new Point(strok.points.get(0), strok.points.get(1));
		Point endPnt = new Point(strok.points.get(strok.points.size() - 2),
				strok.points.get(strok.points.size() - 1));

		// Radius is the distance from start to end, so the start is the center: start (0,0) and
		// end (3,4) give radius 5.
		double dRadius = Math
				.sqrt(Math.abs((startPnt.x - endPnt.x)
						* (startPnt.x - endPnt.x)) + (startPnt.y - endPnt.y)
						* (startPnt.y - endPnt.y));

		canvas.drawCircle(startPnt.x, startPnt.y, (float) dRadius, mPaint);

		mPaint.setStrokeWidth(previousStrokeWidth);
	}

	private void drawGestureRect(Canvas canvas, SGestureStroke strok) {
		if (strok.points.isEmpty())
			return;
		if (strok.points.size() <= 2)
			return;

		final float previousStrokeWidth = mPaint.getStrokeWidth();

		mPaint.setStrokeWidth(strok.width);

		Point startPnt = new Point(strok.points.get(0), strok.points.get(1));
		Point endPnt = new Point(strok.points.get(strok.points.size() - 2),
				strok.points.get(strok.points.size() - 1));

		Path path = new Path();
		path.moveTo(startPnt.x, startPnt.y);
		path.lineTo(startPnt.x, endPnt.y);
		path.lineTo(endPnt.x, endPnt.y);
		path.lineTo(endPnt.x, startPnt.y);
		path.lineTo(startPnt.x, startPnt.y);
		path.close();
		canvas.drawPath(path, mPaint);

		mPaint.setStrokeWidth(previousStrokeWidth);
	}

	private void drawGestureTriangle(Canvas canvas, SGestureStroke strok) {
		if (strok.points.isEmpty())
			return;
		if (strok.points.size() <= 2)
			return;

		Point startPnt = new Point(strok.points.get(0), strok.points.get(1));
		Point endPnt = new Point(strok.points.get(strok.points.size() - 2),
				strok.points.get(strok.points.size() - 1));

		double dRadius = Math.sqrt(Math.abs((startPnt.x - endPnt.x)
				* (startPnt.x - endPnt.x) + (startPnt.y - endPnt.y)
				* (startPnt.y - endPnt.y)));

		// The coordinates are ints, so the slope below is integer division and would throw on a
		// zero divisor; a vertical start-to-end line draws nothing.
		if (startPnt.x - endPnt.x == 0)
			return;

		double dx = endPnt.x
				+ (Math.cos((startPnt.y - endPnt.y)
						/ (startPnt.x - endPnt.x) + 60) * dRadius);
		double dy = endPnt.y
				+ (dRadius * Math.sin((startPnt.y - endPnt.y)
						/ (startPnt.x - endPnt.x) + 60));

		Point pnt = new Point((int) dx, (int) dy);

		Path path = new Path();
		path.moveTo(startPnt.x, startPnt.y);
		path.lineTo(pnt.x, pnt.y);
		path.lineTo(endPnt.x, endPnt.y);
		path.close();
		canvas.drawPath(path, mPaint);
	}

	// *******************************//

	private boolean processEvent(MotionEvent event) {

		Rect invalidRect = null;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDown(event);
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			invalidRect = touchMove(event);
			// A null rectangle means the move was a drag or added no segment, so the whole view is
			// redrawn.
			if (invalidRect != null) {
				invalidate(invalidRect);
			} else {
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			touchUp(event, false);
			break;
		case MotionEvent.ACTION_CANCEL:
			break;
		}
		return true;
	}

	private void touchDown(MotionEvent event) {

		// Freehand mode always starts a new stroke; a shape mode starts one only on the first
		// touch, since isDrawing stays true after it and later touches drag the shape.
		if (!isDrawing || mStrokeMode == 0) {
			isDrawing = true;
			reSetStrokeColor();
			curStroke.width = mPaint.getStrokeWidth();
			curStroke.strokeMode = mStrokeMode;
			final float x = event.getX();
			final float y = event.getY();
			preX = x;
			preY = y;
			curStroke.path.moveTo(x, y);
			curStroke.points.add((int) x);
			curStroke.points.add((int) y);

			final int border = mInvalidateExtraBorder;
			mInvalidRect.set((int) x - border, (int) y - border, (int) x
					+ border, (int) y + border);

			curveEndX = x;
			curveEndY = y;
		} else {
			// a shape is already drawn: start moving it
			isDraging = true;
			preX = event.getX();
			preY = event.getY();
		}
	}

	private Rect touchMove(MotionEvent event) {
		if (!isDrawing) {
			return null;
		}

		final float x = event.getX();
		final float y = event.getY();
		final float previousX = preX;
		final float previousY = preY;

		final float dx = Math.abs(x - preX);
		final float dy = Math.abs(y - preY);

		// Dragging shifts only the first and last pairs by the finger's movement, which is all the
		// shape drawers read: start (10,10), end (50,40) and a move of (+5,-2) give (15,8) and
		// (55,38).
		if (mStrokeMode != 0 && isDraging) {
			Point startPnt = new Point(curStroke.points.get(0),
					curStroke.points.get(1));
			Point endPnt = new Point(
					curStroke.points.get(curStroke.points.size() - 2),
					curStroke.points.get(curStroke.points.size() - 1));

			curStroke.points.set(0, (int) (startPnt.x + (x - preX)));
			curStroke.points.set(1, (int) (startPnt.y + (y - preY)));

			curStroke.points.set(curStroke.points.size() - 2,
					(int) (endPnt.x + (x - preX)));
			curStroke.points.set(curStroke.points.size() - 1,
					(int) (endPnt.y + (y - preY)));

			preX = x;
			preY = y;

			return null;
		}

		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {

			final Rect rect = mInvalidRect;
			final int border = mInvalidateExtraBorder;
			rect.set((int) curveEndX - border, (int) curveEndY - border,
					(int) curveEndX + border, (int) curveEndY + border);

			// Each segment ends at the midpoint between the last and current touch and uses the
			// last touch as its control point, which smooths the path: previous (10,10) and
			// current (20,14) give control (10,10) and end (15,12).
			final float cX = (curveEndX = (x + previousX) / 2);
			final float cY = (curveEndY = (y + previousY) / 2);

			curStroke.path.quadTo(previousX, previousY, cX, cY);

			// union with the control point of the new curve
			rect.union((int) previousX - border, (int) previousY - border,
					(int) previousX + border, (int) previousY + border);

			// union with the end point of the new curve
			rect.union((int) cX - border, (int) cY - border, (int) cX + border,
					(int) cY + border);

			preX = x;
			preY = y;

			curStroke.points.add((int) x);
			curStroke.points.add((int) y);
			return rect;
		}
		return null;
	}

	private void touchUp(MotionEvent event, boolean cancel) {
		if (!isDrawing) {
			return;
		}

		// A touch-up after a drag does not store the shape again; only the first draw of a shape
		// is added to the list.
		if (!isDraging && isDrawing)
			gView.getStrokes().add(curStroke);

		// Shape mode keeps the current stroke so it can be dragged again; freehand mode starts a
		// fresh stroke, leaving the stored one untouched.
		if (mStrokeMode != 0) {
			isDraging = false;
		} else {
			createNewCurStroke();
		}
	}

	/**
	 * Clears the GestureView's shared list as well as the current stroke, so stored freehand
	 * strokes disappear on the next draw.
	 */
	public void clear() {
		gView.getStrokes().clear();
		curStroke = new SGestureStroke();
		isDrawing = false;
		isDraging = false;
		reSetStrokeColor();
		invalidate();
	}

	public void createNewCurStroke() {
		curStroke = new SGestureStroke();
	}

}
