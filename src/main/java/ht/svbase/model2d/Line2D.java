/*
 * Parses a straight line segment from JSON into two endpoints, a line type code, a width value
 * named blod, a packed colour and an enable flag, and keeps them in mutable fields. The setters
 * store the passed Vector2 references as given, so mutating a vector after setStart or setEnd also
 * changes this line.
 */
package ht.svbase.model2d;

import android.graphics.Color;

import org.json.JSONException;
import org.json.JSONObject;

public class Line2D extends  Shape2D {

    private Vector2 start = new Vector2();
    private Vector2 end = new Vector2();
    private int  lineType = 1;
    private float blod = 1;

    /**
     * JSON key names used by fromString; the coordinate and colour keys are written inline
     * instead.
     */
    private  final String blodKey = "Blod";

    private  final String lineTypeKey = "LineType";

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


    public int getLineType() {
        return lineType;
    }

    public void setLineType(int lineType) {
        this.lineType = lineType;
    }

    public float getBlod() {
        return blod;
    }

    public void setBlod(float blod) {
        this.blod = blod;
    }

    /**
     * Every key except ShapeEnable is required. Values are applied in order, so a missing or
     * mistyped key stops parsing and returns false, and any fields set before that key keep their
     * new values.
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
            setStart(startVec);
            setEnd(endVec);
            setLineType(jsonObject.getInt(lineTypeKey));
            // Each channel arrives as a fraction that is scaled by 255 and truncated: 0.5 gives
            // 127 and 1.0 gives 255. Color.argb then packs the four channels into one int.
            int alpha = (int) (jsonObject.getDouble("ClrA") * 255);
            int red = (int) (jsonObject.getDouble("ClrR") * 255);
            int green = (int) (jsonObject.getDouble("ClrG") * 255);
            int blue = (int) (jsonObject.getDouble("ClrB") * 255);
            int co = Color.argb(alpha, red, green, blue);
            setColor(co);
            setBlod((float) jsonObject.getDouble(blodKey));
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
}
