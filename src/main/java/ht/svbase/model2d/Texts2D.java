/*
 * Holds a text label read from JSON: an anchor point, the string, a font size, a colour, a
 * centring flag and an enabled flag. fromString never reads a font name, so fontName keeps its
 * default unless setFontName is called. getTypeface turns that name into a bold Typeface on first
 * use and caches it for later calls.
 */
package ht.svbase.model2d;

import android.graphics.Color;
import android.graphics.Typeface;

import org.json.JSONException;
import org.json.JSONObject;

public class Texts2D extends Shape2D {

    private Typeface typeface = null;
    private Vector2 start = new Vector2();
    private String texts = "";
    private String fontName = "楷体";
    private float size = 15f;
    private boolean alignCenter = false;

    public Vector2 getStart() {
        return start;
    }

    public void setStart(Vector2 start) {
        this.start = start;
    }

    public String getTexts() {
        return texts;
    }

    public void setTexts(String texts) {
        this.texts = texts;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    /**
     * All keys except ShapeEnable are required. A missing or mistyped key returns false, and the
     * fields assigned before it keep their new values.
     */
    @Override
    public boolean fromString(String val) {
        boolean flag = true;
        try {
            JSONObject jsonObject = new JSONObject(val);
            float StartX = (float) jsonObject.getDouble("StartX");
            float StartY = (float) jsonObject.getDouble("StartY");
            Vector2 startVec = new Vector2(StartX, StartY);
            setStart(startVec);
            setSize((float) jsonObject.getDouble("FontSize"));
            setTexts(jsonObject.getString("Texts"));
            // Each fraction is scaled by 255 and truncated, so 0.8 gives 204.
            int alpha = (int) (jsonObject.getDouble("ClrA") * 255);
            int red = (int) (jsonObject.getDouble("ClrR") * 255);
            int green = (int) (jsonObject.getDouble("ClrG") * 255);
            int blue = (int) (jsonObject.getDouble("ClrB") * 255);
            int co = Color.argb(alpha, red, green, blue);
            setColor(co);
            setAlignCenter(jsonObject.getBoolean("AlignCenter"));
            setEnable(jsonObject.optBoolean("ShapeEnable", true));
        } catch (JSONException e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }

    @Override
    public String toString() {
        return null;
    }

    public Typeface getTypeface() {
        // A typeface is built only when none is cached, so changing fontName later has no effect
        // until setTypeface(null) clears the cache. If the font name is null and nothing was set
        // directly, the result is null.
        if(getFontName() != null && typeface == null) {
            typeface = Typeface.create(getFontName(),Typeface.BOLD);
        }
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public boolean isAlignCenter() {
        return alignCenter;
    }

    public void setAlignCenter(boolean alignCenter) {
        this.alignCenter = alignCenter;
    }
}
