/*
 * Carries one change to a shape in the 3D model view, namely its path, hidden flag, colour and
 * transform, and converts it to and from a message. toJson writes the fields as a JSON object
 * tagged OperationType "action", joins the colour components with ";;", and puts a fixed header in
 * front. formJson reads the same keys back from bare JSON text into a new instance.
 */
package com.evsator.yiqiphone4indust.bean;

import ht.svbase.model.SColor;

import org.json.JSONException;
import org.json.JSONObject;

public class SModelAction {
    /**
     * Fixed prefix put in front of every outgoing message; SviewState uses the same one.
     */
    private final String mboxHeader = "mbox?mb_exec_sview_data#23332333&";
    String path;
    int hidden;
    SColor sColor;
    String transform;

    public SModelAction() {

    }

    public SModelAction(String path, int hidden, SColor sColor, String transform) {
        this.path = path;
        this.hidden = hidden;
        this.sColor = sColor;
        this.transform = transform;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getHidden() {
        return hidden;
    }

    public void setHidden(int hidden) {
        this.hidden = hidden;
    }

    public SColor getsColor() {
        return sColor;
    }

    public void setsColor(SColor sColor) {
        this.sColor = sColor;
    }

    public String getTransform() {
        return transform;
    }

    public void setTransform(String transform) {
        this.transform = transform;
    }

    /**
     * sColor must be set before calling, since its R, G, B and A are read without a check and
     * joined in that order with ";;". A JSONException is only printed, and the header plus
     * whatever was built is still returned.
     */
    public String toJson() {
        JSONObject object = new JSONObject();

        try {
            object.put("OperationType", "action");
            object.put("ShapePath", path);
            object.put("Hidden", hidden);
            object.put("Color", sColor.R + ";;" + sColor.G + ";;" + sColor.B + ";;" + sColor.A);
            object.put("Transform", transform);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String msg = mboxHeader + object.toString();
        return msg;
    }

    /**
     * Returns null only when msg does not parse as a JSON object. Missing keys give "", 0 and ""
     * for path, hidden and transform.
     */
    public static SModelAction formJson(String msg) {
        SModelAction sModelAction = new SModelAction();
        JSONObject object = null;
        try {
            object = new JSONObject(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (object == null) return null;


        String path = object.optString("ShapePath");
        int hidden = object.optInt("Hidden");
        String colors = object.optString("Color");
        String transform = object.optString("Transform");

        sModelAction.setPath(path);
        sModelAction.setHidden(hidden);
        sModelAction.setTransform(transform);

        // Colour is set only when the text splits into at least four ";;"-separated parts; with ""
        // or fewer parts sColor stays null. A part that is not a number throws
        // NumberFormatException out of this method.
        if (!colors.equals("")) {
            String[] strs = colors.split(";;");
            if (strs.length > 3) {
                float r = Float.parseFloat(strs[0]);
                float g = Float.parseFloat(strs[1]);
                float b = Float.parseFloat(strs[2]);
                float a = Float.parseFloat(strs[3]);
                SColor sColor = new SColor(r, g, b, a);
                sModelAction.setsColor(sColor);
            }
        }

        return sModelAction;
    }
}
