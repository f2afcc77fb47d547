/*
 * Holds a rectangle read from JSON as two corner points plus corner radii, a style code, stroke
 * and rounding flags, a stroke width and a packed colour. fromString fills each field through its
 * setter, except style, which it assigns directly. getWidth and getHeigh then work out the size
 * from the two corners. Before parsing, the corners and radii are zero vectors, style is 0, both
 * flags are off and the stroke width is 2.
 */
package ht.svbase.model2d;

import android.graphics.Color;

import org.json.JSONException;
import org.json.JSONObject;

public class Rect2D extends Shape2D {

    private Vector2 start = new Vector2();
    private Vector2 end = new Vector2();
    private Vector2 radius = new Vector2();
    private int style ;
    private boolean stroke = false;
    private boolean round = false;
    private float strokeWidth = 2f;

    public Vector2 getStart() {
        return start;
    }

    public void setStart(Vector2 start) {
        this.start = start;
    }

    public Vector2 getEnd() {
        return end;
    }

    public void setEnd(Vector2 end) {
        this.end = end;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * All keys apart from ShapeEnable must be present. Parsing stops at the first missing or
     * wrongly typed key and returns false, and fields assigned before that point, style included,
     * keep their new values.
     */
    @Override
    public boolean fromString(String val) {
        boolean flag = true;
        try {
            JSONObject jsonObject = new JSONObject(val);
            float StartX = (float) jsonObject.getDouble("StartX");
            float StartY = (float) jsonObject.getDouble("StartY");
            float EndX = (float) jsonObject.getDouble("EndX");
            float EndY = (float) jsonObject.getDouble("EndY");
            Vector2 startVec = new Vector2(StartX, StartY);
            Vector2 endVec = new Vector2(EndX, EndY);
            style = jsonObject.getInt("Style");
            setStart(startVec);
            setEnd(endVec);
            float radiuX = (float) jsonObject.getDouble("RadiusX");
            float radiuY = (float) jsonObject.getDouble("RadiusY");
            Vector2 r2 = new Vector2(radiuX, radiuY);
            setRadius(r2);
            setStroke(jsonObject.getBoolean("Stroke"));
            setStrokeWidth((float)jsonObject.getDouble("StrokeWidth"));
            setRound(jsonObject.getBoolean("Round"));
            // Colour channels are fractions scaled by 255 and truncated, so 0.25 becomes 63 (from
            // 63.75).
            int alpha = (int) (jsonObject.getDouble("ClrA") * 255);
            int red = (int) (jsonObject.getDouble("ClrR") * 255);
            int green = (int) (jsonObject.getDouble("ClrG") * 255);
            int blue = (int) (jsonObject.getDouble("ClrB") * 255);
            int co = Color.argb(alpha, red, green, blue);
            setColor(co);
            setEnable(jsonObject.optBoolean("ShapeEnable", true));
        } catch (JSONException e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }

    /**
     * The absolute difference makes the result independent of corner order: start (10, 5) and end
     * (4, 20) give width 6 and height 15.
     */
    public float getWidth() {
        return Math.abs(getEnd().x - getStart().x);
    }
    public float getHeigh() {
        return Math.abs(getEnd().y - getStart().y);
    }

    @Override
    public String toString() {
        return null;
    }

    public Vector2 getRadius() {
        return radius;
    }

    public void setRadius(Vector2 radius) {
        this.radius = radius;
    }

    public boolean isStroke() {
        return stroke;
    }

    public void setStroke(boolean stroke) {
        this.stroke = stroke;
    }

    public boolean isRound() {
        return round;
    }

    public void setRound(boolean round) {
        this.round = round;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }
}
