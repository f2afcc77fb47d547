/*
 * Holds an ellipse as two corners of its bounding box, plus a fill flag and an outline width,
 * alongside the color and enable state kept by Shape2D. fromString loads all of these from a JSON
 * object. CanvasHelper then draws the ellipse filled or as an outline and widens image bounds with
 * its corners.
 */
package ht.svbase.model2d;

import android.graphics.Color;

import org.json.JSONException;
import org.json.JSONObject;

public class Ellipse2D extends Shape2D {

    private Vector2 Start;
    private Vector2 End;
    private boolean isFill = true;
    private float strokeWidth = 2.0f;

    public Vector2 getStart() {
        return Start;
    }

    public void setStart(Vector2 start) {
        Start = start;
    }

    public Vector2 getEnd() {
        return End;
    }

    public void setEnd(Vector2 end) {
        End = end;
    }

    public Ellipse2D() {

        Start = new Vector2();
        End = new Vector2();
        isFill = true;
        strokeWidth = 2.0f;
    }

    /**
     * Fields are set as each value is parsed. A JSONException partway through leaves the earlier
     * fields changed and returns false.
     */
    @Override
    public boolean fromString(String str) {
        boolean result = true;
        JSONObject Json;
        try {
            Json = new JSONObject(str);
            // Color channels arrive in 0..1 and are scaled by 255, then truncated: 0.5 gives 127,
            // and 1.0 gives 255.
            double scalar = 255.0;
            double startx = Json.getDouble("StartX");
            double starty = Json.getDouble("StartY");
            double endx = Json.getDouble("EndX");
            double endy = Json.getDouble("EndY");
            Vector2 start = new Vector2((float) startx, (float) starty);
            Vector2 end = new Vector2((float) endx, (float) endy);
            setStart(start);
            setEnd(end);


            boolean isFill = Json.getBoolean("IsFill");
            setIsFill(isFill);
            // StrokeWidth is read only for outlined ellipses. A filled one keeps its previous
            // width, 2.0 by default.
            if (!isFill) {//空心椭圆.
                double strokeWidth = Json.getDouble("StrokeWidth");
                this.setStrokeWidth((float) strokeWidth);
            }

            int cR = (int) (Json.getDouble("ClrR") * scalar);
            int cG = (int) (Json.getDouble("ClrG") * scalar);
            int cB = (int) (Json.getDouble("ClrB") * scalar);
            int cA = (int) (Json.getDouble("ClrA") * scalar);

            int color = Color.argb(cA, cR, cG, cB);
            this.setColor(color);
            // ShapeEnable is optional and defaults to true.
            boolean shapeEnable = Json.optBoolean("ShapeEnable", true);
            this.setEnable(shapeEnable);
        } catch (JSONException e) {
            result = false;
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public String toString() {

        return null;
    }

    /**
     * Uses the absolute difference, so the corners may be given in any order.
     */
    public float getWidth() {
        return Math.abs(this.getEnd().x - this.getStart().x);
    }

    public float getHeigh() {
        return Math.abs(this.getEnd().y - this.getStart().y);
    }

    public boolean GetIsFill() {
        return isFill;
    }

    public void setIsFill(boolean isFill) {
        this.isFill = isFill;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }
}
