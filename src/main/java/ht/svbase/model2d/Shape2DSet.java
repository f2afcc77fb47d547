/*
 * Collects several shapes parsed from one JSON object whose keys are the decimal indexes "0", "1"
 * and so on. Each entry's value is parsed again as its own object. Its Name field picks Line2D,
 * Rect2D, Texts2D or Ellipse2D, and the new shape parses its own fields before it is appended to
 * the list in key order.
 */
package ht.svbase.model2d;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Shape2DSet  extends Shape2D{
    private List<Shape2D> shape2ds ;
    private  final String line2dName = "Line2D";
    private  final String rect2dName = "Rect2D";
    private  final String texts2dName = "Texts2D";
    private  final String ellipse2dName = "Ellipse2D";

    public Shape2DSet(){
        shape2ds = new ArrayList<Shape2D>();
    }

    @Override
    public boolean fromString(String val) {
        try {
            JSONObject jsonObject = new JSONObject(val);
            // Reading stops at the first missing index, so indexes must run from 0 without gaps,
            // and entries past 99 are never read. The method returns false only on an exception,
            // and shapes added before an exception stay in the list.
            for(int i = 0; i < 100; i++){
                String key = String.valueOf(i);
                if(!jsonObject.has(key)){
                    return  true;
                }
                String sha = jsonObject.getString(key);
                JSONObject shapeJson = new JSONObject(sha);
                String name = shapeJson.getString("Name");
                Shape2D sd ;
                sd = null;
                // An unknown Name leaves sd null, and that entry is skipped. Each shape's own
                // fromString result is ignored, so a partly parsed shape is still added.
                if(name.equals(line2dName)){
                    sd = new Line2D();
                    sd.fromString(shapeJson.toString());
                }else if(name.equals(rect2dName)){
                    sd = new Rect2D();
                    sd.fromString(shapeJson.toString());
                }else if(name.equals(texts2dName)){
                    sd = new Texts2D();
                    sd.fromString(shapeJson.toString());
                }else  if(name.equals(ellipse2dName)){
                    sd = new Ellipse2D();
                    sd.fromString(shapeJson.toString());
                }
                if(sd != null) {
                    addShape(sd);
                }
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean addShape(Shape2D shape2D){
        boolean flag = false;
        if(shape2D != null ){
            // Shape2D does not override equals, so contains rejects only the very same instance
            // being added twice.
            if(!shape2ds.contains(shape2D)) {
                shape2ds.add(shape2D);
                flag = true;
            }
        }
        return  flag;
    }

    public List<Shape2D> getShapes() {
        return shape2ds;
    }

    /**
     * The given list replaces the internal one by reference, and later addShape calls append to
     * it.
     */
    public void setShapes(List<Shape2D> shape2ds) {
        this.shape2ds = shape2ds;
    }

    @Override
    public String toString() {
        return null;
    }
}
