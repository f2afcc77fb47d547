/*
 * Holds one text annotation tied to a shape by two points and converts it to and from org.json
 * objects for messaging. Only the GUID, shape ID, both positions and the note text travel in JSON.
 * The colours, flags and annotation type stay behind, and fromJson resets them to the same
 * defaults the full constructor sets. toAnns4Json builds a list by running fromJson over each
 * array element.
 */
package com.evsator.yiqiphone.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TextAnn {
    String GUID;

    int firstShapeID;
    float firstShapePosX;
    float firstShapePosY;

    float secondShapePosX;
    float secondShapePosY;

    /**
     * Frame colour as RGBA floats; both the full constructor and fromJson set it to 0, 0, 0, 1.
     */
    float frameColorR;
    float frameColorG;
    float frameColorB;
    float frameColorA;

    /**
     * Fill colour as RGBA floats, set to 1, 1, 1, 1 by both the full constructor and fromJson.
     */
    float fillColorR;
    float fillColorG;
    float fillColorB;
    float fillColorA;

    /**
     * These flags have no setters; only the full constructor and fromJson assign them, to true,
     * true, true and false.
     */
    boolean lenderLine;

    boolean enveLope;
    boolean stub;
    boolean fixed;

    int annotationType;

    String noteText;

    /**
     * Leaves every field at its Java default (null, 0, false), so both alpha values are 0 and all
     * flags false, unlike the other constructor; fromJson overwrites every field anyway.
     */
    public TextAnn() {

    }

    /**
     * Takes the fields carried in JSON and fills the rest with the fixed defaults fromJson also
     * uses, so an annotation built here and one parsed from its toJson4Msg output hold the same
     * values.
     */
    public TextAnn(String guid,
                   int firstShapeID,
                   float firstShapePosX,
                   float firstShapePosY,
                   float secondShapePosX,
                   float secondShapePosY,
                   String noteText) {
        this.GUID = guid;
        this.firstShapeID = firstShapeID;
        this.firstShapePosX = firstShapePosX;
        this.firstShapePosY = firstShapePosY;
        this.secondShapePosX = secondShapePosX;
        this.secondShapePosY = secondShapePosY;
        this.noteText = noteText;
        this.frameColorR = 0.f;
        this.frameColorG = 0.f;
        this.frameColorB = 0.f;
        this.frameColorA = 1.f;
        this.fillColorR = 1.f;
        this.fillColorG = 1.f;
        this.fillColorB = 1.f;
        this.fillColorA = 1.f;
        this.lenderLine = true;
        this.enveLope = true;
        this.stub = true;
        this.fixed = false;
        this.annotationType = 0;
    }

    public String getGUID() {
        return GUID;
    }

    public void setGUID(String GUID) {
        this.GUID = GUID;
    }

    public int getFirstShapeID() {
        return firstShapeID;
    }

    public void setFirstShapeID(int firstShapeID) {
        this.firstShapeID = firstShapeID;
    }

    public float getFirstShapePosX() {
        return firstShapePosX;
    }

    public void setFirstShapePosX(float firstShapePosX) {
        this.firstShapePosX = firstShapePosX;
    }

    public float getFirstShapePosY() {
        return firstShapePosY;
    }

    public void setFirstShapePosY(float firstShapePosY) {
        this.firstShapePosY = firstShapePosY;
    }

    public float getSecondShapePosX() {
        return secondShapePosX;
    }

    public void setSecondShapePosX(float secondShapePosX) {
        this.secondShapePosX = secondShapePosX;
    }

    public float getSecondShapePosY() {
        return secondShapePosY;
    }

    public void setSecondShapePosY(float secondShapePosY) {
        this.secondShapePosY = secondShapePosY;
    }

    public String getNoteText() {
        return noteText;
    }

    public void setNoteText(String noteText) {
        this.noteText = noteText;
    }

    public float getFrameColorR() {
        return frameColorR;
    }

    public float getFrameColorG() {
        return frameColorG;
    }

    public float getFrameColorB() {
        return frameColorB;
    }

    public float getFrameColorA() {
        return frameColorA;
    }

    public float getFillColorR() {
        return fillColorR;
    }

    public float getFillColorG() {
        return fillColorG;
    }

    public float getFillColorB() {
        return fillColorB;
    }

    public float getFillColorA() {
        return fillColorA;
    }

    public boolean isLenderLine() {
        return lenderLine;
    }

    public boolean isEnveLope() {
        return enveLope;
    }

    public boolean isStub() {
        return stub;
    }

    public boolean isFixed() {
        return fixed;
    }

    public int getAnnotationType() {
        return annotationType;
    }

    /**
     * Floats are widened to double by put. A JSONException, which put raises for NaN or infinite
     * numbers, is printed, and the object filled up to that key is still returned.
     */
    public JSONObject toJson4Msg() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("GUID", GUID);
            jsonObject.put("firstShapeID", firstShapeID);
            jsonObject.put("firstShapePosX", firstShapePosX);
            jsonObject.put("firstShapePosY", firstShapePosY);
            jsonObject.put("secondShapePosX", secondShapePosX);
            jsonObject.put("secondShapePosY", secondShapePosY);
            jsonObject.put("noteText", noteText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static TextAnn fromJson(JSONObject jsonObject) {
        TextAnn textAnn = new TextAnn();
        // Positions are read as strings and then parsed, so a value stored as the number 12.5 is
        // read as "12.5" and then parsed to 12.5f. A missing or non-numeric position makes
        // Float.parseFloat throw NumberFormatException, which reaches the caller.
        String guid = jsonObject.optString("GUID");
        // A missing or non-numeric shape ID becomes 0.
        int firstShapeID = jsonObject.optInt("firstShapeID");
        String firstShapePosX = jsonObject.optString("firstShapePosX");
        String firstShapePosY = jsonObject.optString("firstShapePosY");
        String secondShapePosX = jsonObject.optString("secondShapePosX");
        String secondShapePosY = jsonObject.optString("secondShapePosY");
        String noteText = jsonObject.optString("noteText");
        textAnn.GUID = guid;
        textAnn.firstShapeID = firstShapeID;
        textAnn.firstShapePosX = Float.parseFloat(firstShapePosX);
        textAnn.firstShapePosY = Float.parseFloat(firstShapePosY);
        textAnn.secondShapePosX = Float.parseFloat(secondShapePosX);
        textAnn.secondShapePosY = Float.parseFloat(secondShapePosY);
        textAnn.noteText = noteText;
        // Fields not carried in JSON get the same defaults as the full constructor.
        textAnn.frameColorR = 0.f;
        textAnn.frameColorG = 0.f;
        textAnn.frameColorB = 0.f;
        textAnn.frameColorA = 1.f;
        textAnn.fillColorR = 1.f;
        textAnn.fillColorG = 1.f;
        textAnn.fillColorB = 1.f;
        textAnn.fillColorA = 1.f;
        textAnn.lenderLine = true;
        textAnn.enveLope = true;
        textAnn.stub = true;
        textAnn.fixed = false;
        textAnn.annotationType = 0;
        return textAnn;
    }

    /**
     * Returns an empty list for null or empty input, otherwise one TextAnn per element in array
     * order; every element must be a JSON object, since fromJson reads from whatever optJSONObject
     * returns.
     */
    public static List<TextAnn> toAnns4Json(JSONArray jsonArray) {
        List<TextAnn> textAnns = new ArrayList<>();
        if (jsonArray == null || jsonArray.length() < 1) {
            return textAnns;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            TextAnn textAnn = fromJson(jsonArray.optJSONObject(i));
            textAnns.add(textAnn);
        }
        return textAnns;
    }
}
