/*
 * Shows the current page of a shared document (the page bitmap from the conference SDK) fitted
 * into the view, with the page's annotations drawn over it. In TOUCH mode a tap calls
 * OnClickListener.doClick, and a master's sideways swipe turns to the next or previous page
 * (switchPage). In PEN mode a master (someone allowed to annotate) draws a line with
 * the chosen colour; on release it is sent to the conference as a polyline annotation in page
 * coordinates, and comes back with the page's annotations. repealAnno removes the user's last
 * annotation on the page. updateLastCover keeps a picture of what is shown, which stands in for
 * the page until the next page's bitmap has arrived.
 */
package com.evsator.yiqiphone.activity.inconf.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.domain.AnnotationBean;
import com.prirozo.conference.domain.DocBean;
import com.prirozo.conference.domain.PageBean;
import com.prirozo.conference.domain.Point;

import java.util.ArrayList;
import java.util.List;

public class DocView extends View {

    /**
     * 批注颜色
     */
    public enum ColorEnum {
        /**
         * hex is the colour of the user's own line while it is drawn and also the colour string
         * sent in the annotation.
         */
        RED("#FF3B30"), YELLOW("#FFCC00"), GREEN("#4CD964"), GRAY("#8E8E93"), BLACK("#000000");

        private final String hex;

        ColorEnum(String hex) {
            this.hex = hex;
        }
    }

    /**
     * TOUCH: 浏览(点击)  PEN: 画笔批注
     */
    public enum ToolEnum {
        TOUCH, PEN
    }

    public interface OnClickListener {
        void doClick();
    }

    /**
     * 批注线宽(页面像素)
     */
    private static final int LINE_WIDTH = 3;

    /**
     * The current document with its current page; null means nothing to show. Only setDoc and
     * clearCanvas change it.
     */
    private DocBean doc;
    private int curDocId = 0;
    private ToolEnum annTool = ToolEnum.TOUCH;
    private ColorEnum annColor = ColorEnum.RED;
    private boolean isMaster = false;
    /**
     * While false, onTouchEvent returns false at once, so touches pass to the views behind; setDoc
     * sets it back to true.
     */
    private boolean isTouchAble = true;
    private OnClickListener clickListener;
    /**
     * 上一次显示的画面，新页面数据到来前显示
     */
    private Bitmap lastCover;

    /**
     * 页面在控件中的位置和缩放(在setDoc中可指定偏移与缩放百分比，0为适应控件)
     */
    private final RectF pageRect = new RectF();
    /**
     * Set by setDoc and applied by layoutPage on every draw.
     */
    private int offsetX, offsetY, zoom;

    /**
     * 正在画的线(控件坐标)
     */
    private final List<float[]> drawing = new ArrayList<>();
    /**
     * Where the current touch went down, used to tell a tap from a swipe and to get the swipe's
     * direction.
     */
    private float downX, downY;
    /**
     * Becomes true once the finger moves more than the system touch slop from the down point on
     * either axis, and stays true until the next down.
     */
    private boolean isMoved;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint annoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One Path is reused for every annotation and for the line in progress, and it is reset before
     * each.
     */
    private final Path path = new Path();

    public DocView(Context context) {
        this(context, null);
    }

    public DocView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DocView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        annoPaint.setStyle(Paint.Style.STROKE);
        annoPaint.setStrokeCap(Paint.Cap.ROUND);
        annoPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * @param doc     要显示的文档(当前页)
     * @param offsetX 页面水平偏移(px)
     * @param offsetY 页面垂直偏移(px)
     * @param zoom    缩放百分比，0为适应控件
     */
    public void setDoc(DocBean doc, int offsetX, int offsetY, int zoom) {
        this.doc = doc;
        this.curDocId = doc == null ? 0 : doc.getDocID();
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.zoom = zoom;
        // a document shown again takes touches again (hiding the page cleared it and blocked them)
        this.isTouchAble = true;
        // The line in progress is dropped here, so a line sent by sendDrawing stays on screen
        // until the document is set again or refresh is called.
        drawing.clear();
        invalidate();
    }

    public int getCurDocId() {
        return curDocId;
    }

    public void refresh() {
        drawing.clear();
        invalidate();
    }

    /**
     * Unlike setDoc(null, ...), this also drops the saved cover, so onDraw then paints nothing.
     */
    public void clearCanvas() {
        doc = null;
        curDocId = 0;
        lastCover = null;
        drawing.clear();
        invalidate();
    }

    public void setAnnColor(ColorEnum color) {
        annColor = color;
    }

    public void setAnnTool(ToolEnum tool) {
        annTool = tool;
        // Changing tools drops a half-drawn line without sending it.
        drawing.clear();
        invalidate();
    }

    public ToolEnum getAnnTool() {
        return annTool;
    }

    public void setMaster(boolean master) {
        isMaster = master;
    }

    public void setTouchAble(boolean touchAble) {
        isTouchAble = touchAble;
    }

    /**
     * 撤销自己在本页的最后一条批注
     */
    public void repealAnno() {
        PageBean page = getPage();
        if (page == null || page.getAnnotations() == null) {
            return;
        }
        int myId = CommonFactory.getInstance().getUserCommon().getOwnID();
        List<AnnotationBean> annotations = page.getAnnotations();
        // The walk starts at the end, so the newest of the user's annotations matches first and
        // only that one is removed. Nothing happens when the user has none on the page. Removal
        // goes through DocCommon; the page's list is not changed here.
        for (int i = annotations.size() - 1; i >= 0; i--) {
            AnnotationBean bean = annotations.get(i);
            if (bean.getUserId() == myId) {
                CommonFactory.getInstance().getDocCommon().removeOneAnno(bean);
                return;
            }
        }
    }

    /**
     * 保存当前显示画面
     */
    public void updateLastCover() {
        // Before layout the view has no size, so no bitmap can be made.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        Bitmap cover = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        // draw() renders the whole view, including an older cover while the page has no bitmap,
        // into a bitmap the size of the view.
        draw(new Canvas(cover));
        lastCover = cover;
    }

    private PageBean getPage() {
        return doc == null ? null : doc.getPage();
    }

    /**
     * 计算页面在控件中的矩形
     */
    private boolean layoutPage(PageBean page) {
        // The page size comes from the page record, or else from its bitmap; with neither it is 0
        // and nothing is laid out.
        int pw = page.getWidth() > 0 ? page.getWidth() : (page.getData() != null ? page.getData().getWidth() : 0);
        int ph = page.getHeight() > 0 ? page.getHeight() : (page.getData() != null ? page.getData().getHeight() : 0);
        if (pw <= 0 || ph <= 0 || getWidth() <= 0 || getHeight() <= 0) {
            return false;
        }
        // Example: a 1080 x 720 view and a 1600 x 1200 page with zoom 0 give scale min(0.675, 0.6)
        // = 0.6 and a 960 x 720 rect at left 60 + offsetX, top 0 + offsetY; zoom 150 gives scale
        // 1.5 whatever the view size.
        float scale = zoom > 0 ? zoom / 100f : Math.min((float) getWidth() / pw, (float) getHeight() / ph);
        float left = (getWidth() - pw * scale) / 2 + offsetX;
        float top = (getHeight() - ph * scale) / 2 + offsetY;
        pageRect.set(left, top, left + pw * scale, top + ph * scale);
        return true;
    }

    private float getScale(PageBean page) {
        // Recovers the scale from the rect built by layoutPage, so it must come after a successful
        // layoutPage; in the example above it is 960 / 1600 = 0.6.
        int pw = page.getWidth() > 0 ? page.getWidth() : page.getData().getWidth();
        return pageRect.width() / pw;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        PageBean page = getPage();
        // Until the page bitmap arrives the saved cover fills in, and annotations are still drawn
        // over it when the page record has its own size.
        if (page == null || page.getData() == null) {
            if (lastCover != null) {
                canvas.drawBitmap(lastCover, 0, 0, bitmapPaint);
            }
            if (page == null || !layoutPage(page)) {
                return;
            }
        } else {
            if (!layoutPage(page)) {
                return;
            }
            // The bitmap is stretched into pageRect, which follows the page size rather than the
            // bitmap's own pixel size.
            canvas.drawBitmap(page.getData(), null, pageRect, bitmapPaint);
        }

        float scale = getScale(page);
        if (page.getAnnotations() != null) {
            // A copy of the list is drawn, so the page's list can change during drawing.
            for (AnnotationBean anno : new ArrayList<>(page.getAnnotations())) {
                List<Point> points = anno.getPoints();
                if (points == null || points.size() < 2) {
                    continue;
                }
                path.reset();
                // Points are in page coordinates: (800, 500) at scale 0.6 with the rect at (60, 0)
                // is drawn at (540, 300).
                path.moveTo(pageRect.left + points.get(0).getX() * scale, pageRect.top + points.get(0).getY() * scale);
                for (int i = 1; i < points.size(); i++) {
                    path.lineTo(pageRect.left + points.get(i).getX() * scale, pageRect.top + points.get(i).getY() * scale);
                }
                try {
                    // A colour string that Color.parseColor cannot read is drawn in red instead.
                    annoPaint.setColor(Color.parseColor(anno.getColor()));
                } catch (IllegalArgumentException e) {
                    annoPaint.setColor(Color.RED);
                }
                // Stroke width scales with the page but never drops below 1 px; a width of 3 at
                // scale 0.6 gives 1.8 px.
                annoPaint.setStrokeWidth(Math.max(1f, anno.getLineWidth() * scale));
                canvas.drawPath(path, annoPaint);
            }
        }

        // The line in progress is already in view coordinates and needs at least two points to
        // form a segment.
        if (drawing.size() > 1) {
            path.reset();
            path.moveTo(drawing.get(0)[0], drawing.get(0)[1]);
            for (int i = 1; i < drawing.size(); i++) {
                path.lineTo(drawing.get(i)[0], drawing.get(i)[1]);
            }
            annoPaint.setColor(Color.parseColor(annColor.hex));
            annoPaint.setStrokeWidth(Math.max(1f, LINE_WIDTH * scale));
            canvas.drawPath(path, annoPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isTouchAble) {
            return false;
        }
        // Worked out again on every event, so a change of tool or master takes effect on the next
        // event.
        boolean isPen = annTool == ToolEnum.PEN && isMaster && getPage() != null;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                isMoved = false;
                drawing.clear();
                if (isPen) {
                    drawing.add(new float[]{downX, downY});
                }
                // Accepting the down event makes the view receive the move and up events that
                // follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                        || Math.abs(event.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    isMoved = true;
                }
                if (isPen) {
                    drawing.add(new float[]{event.getX(), event.getY()});
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (isPen) {
                    drawing.add(new float[]{event.getX(), event.getY()});
                    // In pen mode a release always sends the line and never counts as a tap.
                    sendDrawing();
                } else if (!isMoved && clickListener != null) {
                    clickListener.doClick();
                } else if (isMoved && isMaster && Math.abs(event.getX() - downX) > Math.abs(event.getY() - downY)) {
                    // Moving left (x decreasing) gives step 1, the next page; moving right gives
                    // -1, the previous page.
                    turnPage(event.getX() < downX ? 1 : -1);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture drops its line without sending it.
                drawing.clear();
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 翻页: 左滑下一页，右滑上一页(首页与末页不再翻)
     */
    private void turnPage(int step) {
        PageBean page = getPage();
        // Page ids run from 1 to getPageTotal: on the last of 3 pages a left swipe asks for page 4
        // and nothing is sent. With no page the id is 0, which is also out of range.
        int pageId = page == null ? 0 : page.getPageID() + step;
        if (pageId >= 1 && pageId <= doc.getPageTotal()) {
            CommonFactory.getInstance().getDocCommon().switchPage(doc.getDocID(), pageId);
        }
    }

    /**
     * 把画好的线转为页面坐标并发送
     */
    private void sendDrawing() {
        PageBean page = getPage();
        // A line with fewer than two points, or on a page that cannot be laid out, is dropped
        // instead of sent.
        if (page == null || drawing.size() < 2 || !layoutPage(page)) {
            drawing.clear();
            invalidate();
            return;
        }
        float scale = getScale(page);
        AnnotationBean anno = new AnnotationBean();
        anno.setDocID(doc.getDocID());
        anno.setPageID(page.getPageID());
        anno.setUserId(CommonFactory.getInstance().getUserCommon().getOwnID());
        anno.setColor(annColor.hex);
        // The width is stored in page pixels, so onDraw scales it like the points.
        anno.setLineWidth(LINE_WIDTH);
        for (float[] p : drawing) {
            // View to page: (540 - 60) / 0.6 = 800; the int cast drops any fraction.
            anno.addPoint(new Point((int) ((p[0] - pageRect.left) / scale), (int) ((p[1] - pageRect.top) / scale)));
        }
        CommonFactory.getInstance().getDocCommon().sendAnno(anno);
        // 线条保留到批注回传后刷新
        invalidate();
    }
}
