/*
 * Draws Shape2DSet contents onto Android canvases, saves them as PNG files, and renders centered
 * text icons. All drawing goes through four static Paint objects that callers can replace. Each
 * draw method sets color and other settings on a shared paint before using it, so those settings
 * carry over into later calls. createImage sizes a bitmap from the bounds found by getRectF, draws
 * into it with drawShapes and writes it to disk. The shorter getImage overloads supply a default
 * color and typeface to the last one.
 */
package ht.svbase.model2d;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import ht.svbase.util.FileHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class CanvasHelper {

    private static Paint ImagePaint = new Paint();
    private static Paint LinePaint = new Paint();
    private static Paint RectPaint = new Paint();
    private static Paint TextPaint = new Paint();

    /**
     * Returns the size unchanged, so icon text size equals fontS.
     */
    private static float scalaFonts(int fontss) {
        return fontss;
    }

    /**
     * PNG is lossless, so quality 100 has no effect. Any failure to open or write the file is
     * swallowed, and the caller cannot detect it.
     */
    private static void saveAsPng(Bitmap bitmap, String strFileName) {

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(strFileName);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);//写入硬盘
            fos.flush();
        } catch (Exception e) {
            //写入失败时忽略
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }


    /**
     * Always returns true, even when saving fails. The bounds' width and height are truncated to
     * int, and Bitmap.createBitmap throws if either comes out below 1.
     */
    public static boolean createImage(Shape2DSet plt, String fileImagePath) {
        Rect2D rectf = getRectF(plt);//获取裁剪区域.
        Bitmap newBitmap = Bitmap.createBitmap((int) (rectf.getWidth()), (int) (rectf.getHeigh()), Bitmap.Config.ARGB_8888);
        Canvas newTempCanvas = new Canvas(newBitmap);
        newTempCanvas.translate(-rectf.getStart().x, -rectf.getStart().y);

        drawShapes(newTempCanvas, plt);

        // The target path is checked before writing.
        FileHelper.checkPath(fileImagePath);

        saveAsPng(newBitmap, fileImagePath);
        return true;
    }

    /**
     * Widens rf in place so it contains V2; a null point is ignored. Example: start (0,0) and end
     * (10,10) with point (15,-5) give start (0,-5) and end (15,10).
     */
    public static void externsRect(Rect2D rf, Vector2 V2) {
        if (V2 == null)
            return;
        if (rf.getStart().x > V2.x)
            rf.getStart().x = V2.x;
        if (rf.getStart().y > V2.y)
            rf.getStart().y = V2.y;
        if (rf.getEnd().x < V2.x)
            rf.getEnd().x = V2.x;
        if (rf.getEnd().y < V2.y)
            rf.getEnd().y = V2.y;
    }

    public static Rect2D getRectF(Shape2DSet plt) {

        // The bounds are only ever widened, so the starting extent of a new Rect2D always stays
        // inside the result. Text shapes are not counted.
        Rect2D rf = new Rect2D();
        List<Shape2D> temps = plt.getShapes();
        for (Shape2D temp : temps) {
            if (temp instanceof Line2D) {
                Line2D d2 = (Line2D) temp;
                externsRect(rf, d2.getStart());
                externsRect(rf, d2.getEnd());
            }
        }


        for (Shape2D temp : temps) {
            if (temp instanceof Rect2D) {
                Rect2D d2 = (Rect2D) temp;
                externsRect(rf, d2.getStart());
                externsRect(rf, d2.getEnd());
            }
        }


        for (Shape2D temp : temps) {
            if (temp instanceof Ellipse2D) {
                Ellipse2D d2 = (Ellipse2D) temp;
                externsRect(rf, d2.getStart());
                externsRect(rf, d2.getEnd());
            }
        }

        return rf;


    }


    /**
     * Later passes paint on top of earlier ones: filled ellipses, then outlined ellipses,
     * rectangles, lines, and texts last. Disabled shapes are skipped, except texts, which are
     * always drawn.
     */
    public static void drawShapes(Canvas canvas, Shape2DSet PlotsGroup) {

        List<Shape2D> temps = PlotsGroup.getShapes();

        //填充背景-圆.
        for (Shape2D PlotBase : temps) {
            if (PlotBase instanceof Ellipse2D && PlotBase.isEnable() && ((Ellipse2D) PlotBase).GetIsFill()) {
                CanvasHelper.drawFillCircle(canvas, (Ellipse2D) PlotBase);
            }
        }

        for (Shape2D PlotBase : temps) {
            if (PlotBase instanceof Ellipse2D && PlotBase.isEnable() && ((Ellipse2D) PlotBase).GetIsFill() == false) {
                CanvasHelper.drawStrokeCircle(canvas, (Ellipse2D) PlotBase);
            }
        }

        for (Shape2D PlotBase : temps) {
            if (PlotBase instanceof Rect2D && PlotBase.isEnable()) {
                CanvasHelper.drawRect(canvas, (Rect2D) PlotBase);
            }
        }

        for (Shape2D PlotBase : temps) {
            if (PlotBase instanceof Line2D && PlotBase.isEnable()) {
                CanvasHelper.drawLine(canvas, (Line2D) PlotBase);
            }
        }


        for (Shape2D plotbase : temps) {
            if (plotbase instanceof Texts2D) {
                CanvasHelper.drawTexts(canvas, (Texts2D) plotbase);
            }
        }


    }


    static void drawLine(Canvas canvas, Line2D PlotBase) {

        float startX = PlotBase.getStart().x;
        float startY = PlotBase.getStart().y;
        float endX = PlotBase.getEnd().x;
        float endY = PlotBase.getEnd().y;

        // These settings stay on the shared LinePaint after the call, including for drawerLine.
        Paint paint1 = CanvasHelper.getLinePaint();
        paint1.setColor(PlotBase.getColor());
        paint1.setStrokeWidth(PlotBase.getBlod());
        paint1.setAntiAlias(true);

        canvas.drawLine(startX, startY, endX, endY, paint1);

    }

    static void drawRect(Canvas canvas, Rect2D PlotBase) {

        Paint paint1 = CanvasHelper.getRectPaint();
        paint1.setColor(PlotBase.getColor());

        float Startx = PlotBase.getStart().x;
        float Starty = PlotBase.getStart().y;
        float Endx = PlotBase.getEnd().x;
        float Endy = PlotBase.getEnd().y;
        float Radix = PlotBase.getRadius().x;
        float Radiy = PlotBase.getRadius().y;


        // Drawn through drawerRoundRect with the RectPaint field, whose color was just set. The paint's
        // current style decides whether the rectangle is filled or outlined.
        CanvasHelper.drawerRoundRect(canvas, Startx, Starty, Endx, Endy, Radix, Radiy);

    }

    static void drawTexts(Canvas canvas, Texts2D texts) {

        Paint paint = CanvasHelper.getTextPaint();
        paint.setColor(texts.getColor());
        paint.setTypeface(texts.getTypeface());
        paint.setAntiAlias(true);// 设置画笔的锯齿效果
        paint.setFilterBitmap(true);// 设置是是否使用位图过滤
        paint.setTextSize(texts.getSize());
        if (texts.isAlignCenter())
            paint.setTextAlign(Paint.Align.CENTER);
        else
            paint.setTextAlign(Paint.Align.LEFT);

        float ox = texts.getStart().x;
        float oy = texts.getStart().y;
        // Draws with the TextPaint field, the same object configured above unless setTextPaint
        // replaced it in between.
        canvas.drawText(texts.getTexts(), ox, oy, CanvasHelper.TextPaint);

    }

    //填充背景-圆.
    private static void drawFillCircle(Canvas canvas, Ellipse2D ellipse) {

        // Uses RectPaint, which rectangles share. drawStrokeCircle leaves its style at FILL, so
        // the ellipse is filled.
        Paint paint1 = CanvasHelper.getRectPaint();
        paint1.setColor(ellipse.getColor());//画笔颜色

        float Startx = ellipse.getStart().x;
        float Starty = ellipse.getStart().y;
        float Endx = ellipse.getEnd().x;
        float Endy = ellipse.getEnd().y;

        RectF oval = new RectF(Startx, Starty, Endx, Endy);// 设置个新的长方形
        canvas.drawOval(oval, paint1);// 绘制
    }

    private static void drawStrokeCircle(Canvas canvas, Ellipse2D ellipse) {

        Paint paint1 = CanvasHelper.getRectPaint();
        paint1.setColor(ellipse.getColor());//画笔颜色

        float Startx = ellipse.getStart().x;
        float Starty = ellipse.getStart().y;
        float Endx = ellipse.getEnd().x;
        float Endy = ellipse.getEnd().y;

        paint1.setStyle(Paint.Style.STROKE);
        paint1.setStrokeWidth(ellipse.getStrokeWidth());

        RectF oval = new RectF(Startx, Starty, Endx, Endy);// 设置个新的长方形
        canvas.drawOval(oval, paint1);// 绘制
        // The style goes back to FILL because RectPaint is shared with filled ellipses and
        // rectangles. The stroke width is not reset.
        paint1.setStyle(Paint.Style.FILL);
    }

    public static Paint getImagePaint() {
        return ImagePaint;
    }

    public static Paint getLinePaint() {

        return LinePaint;
    }

    public static Paint getRectPaint() {

        return RectPaint;
    }

    public static Paint getTextPaint() {

        return TextPaint;
    }

    /**
     * Each setter replaces a shared paint for every later call, including calls from the drawer
     * helpers.
     */
    public static void setImagePaint(Paint paint) {
        ImagePaint = paint;
    }

    public static void setLinePaint(Paint paint) {
        LinePaint = paint;
    }

    public static void setRectPaint(Paint paint) {
        RectPaint = paint;
    }

    public static void setTextPaint(Paint paint) {
        TextPaint = paint;
    }


    public static void drawerRoundRect(Canvas canvas, float startx, float starty, float endx, float endy, float radix, float radiy) {
        canvas.drawRoundRect(new RectF(startx, starty, endx, endy), radix, radiy, RectPaint);
    }

    public static void drawerRect(Canvas canvas, float startx, float starty, float endx, float endy) {
        canvas.drawRect(startx, starty, endx, endy, RectPaint);
    }

    public static void drawerText(Canvas canvas, String text, float startx, float starty) {
        canvas.drawText(text, startx, starty, TextPaint);
    }

    public static void drawerLine(Canvas canvas, float startx, float starty, float endx, float endy) {
        canvas.drawLine(startx, starty, endx, endy, LinePaint);
    }

    /**
     * 解析绘制不同尺寸的图标
     */
    public static Bitmap getImage(int width, int height, String logo, int fontS) {
        // The default color is red and the default typeface is the 宋体 family in bold.
        return getImage(width, height, logo, fontS, Color.RED, Typeface.create("宋体", Typeface.BOLD));
    }

    public static Bitmap getImage(int width, int height, String logo, int fontS, int drawColor) {
        return getImage(width, height, logo, fontS, drawColor, Typeface.create("宋体", Typeface.BOLD));
    }

    public static Bitmap getImage(int width, int height, String logo, int fontS, int drawColor, String typeface) {
        return getImage(width, height, logo, fontS, drawColor, Typeface.create(typeface, Typeface.BOLD));
    }

    public static Bitmap getImage(int width, int height, String logo, int fontS, int drawColor, Typeface typeface) {
        Bitmap icon = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888); //建立一个空的BItMap
        Canvas canvas = new Canvas(icon);//初始化画布绘制的图像到icon上
        canvas.drawColor(Color.BLACK);//设置画布背景颜色
        Paint photoPaint2 = new Paint(); //建立画笔
        photoPaint2.setColor(drawColor);
        photoPaint2.setTypeface(typeface);
        photoPaint2.setAntiAlias(true);// 设置画笔的锯齿效果
        photoPaint2.setFilterBitmap(true);// 设置是是否使用位图过滤
        photoPaint2.setTextSize(CanvasHelper.scalaFonts(fontS));

        // Centers the text in both directions. Example: width 100 with text 40 wide gives x 30.
        // Height 50 with ascent -30, descent 10 and leading 0 gives (50-40)/2 + 30 = 35 as the
        // baseline, so the glyphs span 5 to 45.
        float offsetx = (width - getFontlength(photoPaint2, logo)) / 2;
        float offsety = (height - getFontHeight(photoPaint2)) / 2;
        offsety += getFontLeading(photoPaint2);
        canvas.drawText(logo, offsetx, offsety, photoPaint2);//绘制
        return icon;
    }

    /**
     * @return 返回指定笔和指定字符串的长度
     */
    public static float getFontlength(Paint paint, String str) {
        return paint.measureText(str);
    }

    /**
     * @return 返回指定笔的文字高度
     */
    public static float getFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative and descent positive, so the difference is the full line height.
        return fm.descent - fm.ascent;
    }

    /**
     * @return 返回指定笔离文字顶部的基准距离
     */
    public static float getFontLeading(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Gives the distance from the top of the line box down to the baseline, used above to turn
        // a top offset into a baseline.
        return fm.leading - fm.ascent;
    }
}
