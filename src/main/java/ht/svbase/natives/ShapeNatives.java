/*
 * Bridges Java callers to a native 3D viewing library, covering shapes, notes, assembly models,
 * path conversion, projections and geometry handles. Nearly every public method first checks
 * Natives.isLoaded(). It then either forwards primitives to a native method, or builds a
 * JSONObject request, serializes it, and parses the JSON string that comes back. Several native
 * entry points handle many operations each, chosen by a boolean flag key or an "Operator" value in
 * the request. The nativeView int is passed through unchanged to name the target view. When the
 * library is not loaded or a reply cannot be parsed, methods return a fixed fallback such as -1,
 * null, false, "" or 0 instead of throwing.
 */
package ht.svbase.natives;

import android.R;
import android.util.Log;

import ht.svbase.base.Vector3;
import ht.svbase.geometry.SCurve;
import ht.svbase.measure.Measure;
import ht.svbase.model.SColor;
import ht.svbase.model.SLine;
import ht.svbase.model.SModel;
import ht.svbase.model.SPoint;
import ht.svbase.model.SShape;
import ht.svbase.model.SText;
import ht.svbase.model2d.Vector2;
import ht.svbase.util.UIHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state; all members are static. The only shared fields are the key-name strings
 * declared further down, which several request builders reuse.
 */
public class ShapeNatives {
    /**
     * Serves several different reads. The request carries one boolean flag key (GetPath, GetID,
     * GetTran or GetWorldPosition) plus an ID or Path, and the native side answers with a JSON
     * string holding the matching field.
     */
    private static native String nativeGetShapeStates(String jsonStr, int nativeView);
    /**
     * Write counterpart of nativeGetShapeStates. The request selects the operation either by a
     * flag key (SetTran, SetClr) or by an "Operator" value (SetInitClr), and the boolean result is
     * returned to the caller unchanged.
     */
    private static native boolean nativeSetShapeStates(String jsonStr, int nativeView);
    private static native void nativeSetShapeVisiable(int ShapeId, boolean V, int nativeView);
    private static native void nativeSetShapeVisiableResub(int ShapeId, boolean V, boolean sub, int nativeView);
    /**
     * selectShape passes its nativeView argument into the subViewIndex position, and its state and
     * type arguments into type1 and type2.
     */
    private static native int nativeSelectShape(float x, float y, int subViewIndex, int type1, int type2);
    private static native void nativeRemoveShape(int ShapeId, int nativeView);
    private static native int nativeSelectFeaturePnt(float x, float y, int subViewIndex);
    private static native void nativeTransformShape(String jsonStr, int nativeView);
    /**
     * Returns whole-number screen coordinates; WorldToScreenProjection reads only the first two
     * elements.
     */
    private static native int[] nativeWorldToScreenProjection(float[] worldPnt, int nativeView);
    private static native String nativeScreenPointUnprojectOperator(String jsonStr, int nativeView);

    /**
     * Asks for the path by sending {"GetPath":true,"ID":shapeId}, then reads the "Path" string
     * from the reply.
     */
    public static String getPath(int shapeId, int nativeView) {
        String path = "";
        if(Natives.isLoaded())
        {
            try {
                JSONObject json = new JSONObject();
                json.put(getPathStr,true);
                json.put("ID",shapeId);
                String res = nativeGetShapeStates(json.toString(),nativeView);
                // The request object is no longer needed, so the variable is reused for the parsed
                // reply.
                json = new JSONObject(res);
                // A successful lookup returns from inside the try. The empty-string default below
                // is reached only when the library is not loaded or the reply cannot be parsed or
                // lacks "Path".
                return json.getString("Path");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return path;
    }

    /**
     * Does the reverse of getPath: sends {"GetID":true,"Path":path} and returns the reply's "ID".
     * It gives -1 when the library is not loaded or the JSON fails.
     */
    public static int getId(String path, int nativeView) {
        int id = -1;
        if(Natives.isLoaded())
        {
            try {
                JSONObject json = new JSONObject();
                json.put(getIDStr,true);
                json.put("Path",path);
                String res = nativeGetShapeStates(json.toString(),nativeView);
                json = new JSONObject(res);
                return json.getInt("ID");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return id;
    }

    public static JSONObject getColor(int shapeId, int nativeView) {
        JSONObject json = new JSONObject();
        if(Natives.isLoaded()) {
        }
        return json;
    }

    /**
     * Reads the "Tran" string from a {"GetTran":true,"ID":shapeId} request and returns it
     * unparsed. Unlike getPath, the fallback here is null, not an empty string.
     */
    public static String getTransform(int shapeId, int nativeView) {
        String transform = null;
        if(Natives.isLoaded())
        {
            try {
                JSONObject json = new JSONObject();
                json.put("GetTran",true);
                json.put("ID",shapeId);
                String res = nativeGetShapeStates(json.toString(),nativeView);
                json = new JSONObject(res);
                transform = json.getString("Tran");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return transform;
    }

    /**
     * Sends the GetWorldPosition flag, and the reply nests the coordinates under that same key.
     * For example, {"GetWorldPosition":{"PosX":1.5,"PosY":0,"PosZ":-2}} yields Vector3(1.5, 0,
     * -2). The double values are narrowed to float. Returns null on a missing library or a
     * malformed reply.
     */
    public static Vector3 getWorldPosition(int shapeId, int nativeView) {
        if (Natives.isLoaded()) {
            try {
                JSONObject json = new JSONObject();
                json.put(GetWorldPositionStr, true);
                json.put("ID", shapeId);
                String jsonstr = nativeGetShapeStates(json.toString(), nativeView);
                json = new JSONObject(jsonstr);
                // The same string constant is used as the request flag and as the key of the
                // nested reply object, so changing it affects both sides.
                json = json.getJSONObject(GetWorldPositionStr);
                float x = (float) json.getDouble("PosX");
                float y = (float) json.getDouble("PosY");
                float z = (float) json.getDouble("PosZ");
                return new Vector3(x, y, z);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Sends the transform string under the same "Tran" key that getTransform reads, without
     * checking its format. It returns the native success flag, or false if the library is not
     * loaded or the JSON fails.
     */
    public static boolean setTransform(int shapeId, String transform, int nativeView) {
        if(Natives.isLoaded())
        {
            try {
                JSONObject json = new JSONObject();
                json.put("SetTran",true);
                json.put("Tran",transform);
                json.put("ID",shapeId);
                return nativeSetShapeStates(json.toString(),nativeView);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Embeds the caller's JSONObject as a nested "Clr" value, so whatever fields it holds go to
     * native code as they are.
     */
    public static boolean setColor(int shapeId, JSONObject color, int nativeView) {
        if(Natives.isLoaded())
        {
            try {
                JSONObject json = new JSONObject();
                json.put("SetClr",true);
                json.put("Clr",color);
                json.put("ID",shapeId);
                return nativeSetShapeStates(json.toString(),nativeView);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Unlike setColor, this sends a flat request with the four channels as separate
     * ClrA/ClrR/ClrG/ClrB fields, selected by Operator "SetInitClr". A null color throws
     * NullPointerException, which the JSONException handler does not catch.
     */
    public static boolean setInitColor(int shapeId, SColor color, int nativeView) {
        if(Natives.isLoaded())
        {
            try {
                JSONObject json = new JSONObject();
                json.put("Operator","SetInitClr");
                json.put("ClrA",color.A);
                json.put("ClrR",color.R);
                json.put("ClrG",color.G);
                json.put("ClrB",color.B);
                json.put("ID",shapeId);
                return nativeSetShapeStates(json.toString(),nativeView);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static boolean setShapeVisiable(int shapeId, boolean V, int nativeView) {
        if(Natives.isLoaded())
        {
            nativeSetShapeVisiable(shapeId,V,nativeView);
        }
        return false;
    }

    public static boolean setShapeVisiable(int shapeId, boolean V, boolean sub, int nativeView) {
        if(Natives.isLoaded())
        {
            nativeSetShapeVisiableResub(shapeId,V,sub,nativeView);
        }
        return false;
    }

    /**
     * 选择图元
     */
    public static int selectShape(float x, float y, int nativeView, int state, int type) {
        // Forwards the screen hit test and returns the native result, or -1 when the library is
        // not loaded.
        if(Natives.isLoaded())
        {
            return nativeSelectShape(x,y,nativeView, state, type);
        }
        return -1;
    }

    /**
     * Returns the native pick result for a feature point at the screen position, or -1 when the
     * library is not loaded.
     */
    public static int selectFeaturePnt(float x, float y, int nativeView) {
        if(Natives.isLoaded())
        {
            return nativeSelectFeaturePnt(x,y,nativeView);
        }
        return -1;
    }

    public static void RemoveShape(int ShapeId, int nativeView) {
        if(Natives.isLoaded())
        {
            // Zero and negative IDs are ignored. The -1 fallback returned by the creation methods
            // in this class therefore never reaches native removal.
            if(ShapeId > 0)
                nativeRemoveShape(ShapeId,nativeView);
        }
    }

    /**
     * Sends the from and to points and the model ID, plus a color that is fixed inside this method
     * rather than chosen by the caller.
     */
    public static void transformShape(Vector3 fromPnt, Vector3 toPnt, int shapeId, int nativeView) {
        if(Natives.isLoaded())
        {
            JSONObject json = new JSONObject();
            try {
                json.put("fromX",fromPnt.x);
                json.put("fromY",fromPnt.y);
                json.put("fromZ",fromPnt.z);
                json.put("toX",toPnt.x);
                json.put("toY",toPnt.y);
                json.put("toZ",toPnt.z);
                json.put("modelId",shapeId);
                // The four constructor arguments fill the SColor channels in whatever order SColor
                // defines; its R, G, B and A are then copied into the toR, toG, toB and toA
                // fields.
                SColor color = new SColor(1,0,0,0.5f);
                json.put("toR",color.R);
                json.put("toG",color.G);
                json.put("toB",color.B);
                json.put("toA",color.A);
                nativeTransformShape(json.toString(),nativeView);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Key names shared by the request builders. GetWorldPositionStr, getPathStr and getIDStr are
     * flag keys for nativeGetShapeStates. The Color*Str keys are used by addTexts with a numeric
     * suffix appended.
     */
    static String GetWorldPositionStr = "GetWorldPosition";
    static String getPathStr = "GetPath";
    static String getIDStr = "GetID";
    static String ColorRStr = "ColorR";
    static String ColorGStr = "ColorG";
    static String ColorBStr = "ColorB";
    static String ColorAStr = "ColorA";

    /**
     * Same payload as the fixed-color overload, except the color comes from the caller. When
     * color2 is null, the toR to toA fields are left out of the request entirely.
     */
    public static void transformShape(Vector3 fromPnt, Vector3 toPnt, SColor color2, int shapeId, int nativeView) {
        if(Natives.isLoaded())
        {
            JSONObject json = new JSONObject();
            try {
                json.put("fromX",fromPnt.x);
                json.put("fromY",fromPnt.y);
                json.put("fromZ",fromPnt.z);
                json.put("toX",toPnt.x);
                json.put("toY",toPnt.y);
                json.put("toZ",toPnt.z);
                json.put("modelId",shapeId);
                if(color2 != null) {
                    json.put("toR", color2.R);
                    json.put("toG", color2.G);
                    json.put("toB", color2.B);
                    json.put("toA", color2.A);
                }
                nativeTransformShape(json.toString(),nativeView);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void transformShapeInLocal(Vector3 fromPnt, Vector3 toPnt, int shapeId, int nativeView) {
    }

    public static void transformShapeInWorld(Vector3 fromPnt, Vector3 toPnt, int shapeId, int nativeView) {
    }

    public static void transformShapeInWorld(Vector2 fromPnt, Vector2 toPnt, int shapeId, int nativeView) {
    }

    /**
     * Converts a screen position into a world point relative to the given shape. It sends
     * {"Operator":"ScreenToWorldPointByShape","modelId":id,"ScrX":x,"ScrY":y} and reads X, Y and Z
     * back as floats. Returns null if the library is not loaded or the reply is malformed.
     */
    public static Vector3 screenToWorldPointByShape(Vector2 point, int shapeId, int nativeView) {
        if(Natives.isLoaded())
        {
            JSONObject json = new JSONObject();
            try {
                json.put("Operator","ScreenToWorldPointByShape");
                json.put("modelId",shapeId);
                json.put("ScrX", point.x);
                json.put("ScrY", point.y);
                String res = nativeScreenPointUnprojectOperator(json.toString(),nativeView);
                json = new JSONObject(res);
                float x = (float) json.getDouble("X");
                float y = (float) json.getDouble("Y");
                float z = (float) json.getDouble("Z");
                return new Vector3(x,y,z);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Identical request layout to screenToWorldPointByShape; only the Operator value differs, so
     * the native side picks the local frame instead of the world frame.
     */
    public static Vector3 screenToLocalPointByShape(Vector2 point, int shapeId, int nativeView) {
        if(Natives.isLoaded())
        {
            JSONObject json = new JSONObject();
            try {
                json.put("Operator","ScreenToLocalPointByShape");
                json.put("modelId",shapeId);
                json.put("ScrX", point.x);
                json.put("ScrY", point.y);
                String res = nativeScreenPointUnprojectOperator(json.toString(),nativeView);
                json = new JSONObject(res);
                float x = (float) json.getDouble("X");
                float y = (float) json.getDouble("Y");
                float z = (float) json.getDouble("Z");
                return new Vector3(x,y,z);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Packs the world point into a three-element float array and builds a Vector2 from the first
     * two ints returned. Returns null when the library is not loaded. A null world argument throws
     * NullPointerException.
     */
    public static Vector2 WorldToScreenProjection(Vector3 world,int nativeView) {
        Vector2 vector2 = null;
        if(Natives.isLoaded()) {
            int[] srcPos = nativeWorldToScreenProjection(new float[]{world.x, world.y, world.z},nativeView);
            vector2 = new Vector2(srcPos[0], srcPos[1]);
        }
        return vector2;
    }

    private static native float[] nativeScreenToWorldProjection(float[] screenPnt, int nativeView);

    public static Vector3 ScreenToWorldProjection(Vector2 screen, float height,int nativeView) {
        Vector3 vector3 = null;
        if(Natives.isLoaded()) {
            // The height argument travels as the third array element, next to the screen x and y.
            // The native side returns three floats, used as x, y and z.
            float[] srcPos = nativeScreenToWorldProjection(new float[]{screen.x, screen.y, height},nativeView);
            vector3 = new Vector3(srcPos[0], srcPos[1], srcPos[2]);
        }
        return vector3;
    }

    private static native void nativeSetPosition(String json, int nativeView);
    /**
     * The target position is sent under the "fromX/fromY/fromZ" keys, the same names
     * transformShape uses for its start point.
     */
    public static void setPosition(Vector3 pnt, int modelId, int nativeView) {
        if(Natives.isLoaded())
        {
            JSONObject json = new JSONObject();
            try {
                json.put("fromX",pnt.x);
                json.put("fromY",pnt.y);
                json.put("fromZ",pnt.z);
                json.put("modelId",modelId);
                nativeSetPosition(json.toString(), nativeView);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private static native void nativeSetWorldPosition(String json, int nativeView);
    /**
     * Builds the same payload as setPosition but sends it to a different native entry point that
     * takes the position in world space.
     */
    public static void setWorldPosition(Vector3 pnt, int modelId, int nativeView) {
        if(Natives.isLoaded())
        {
            JSONObject json = new JSONObject();
            try {
                json.put("fromX",pnt.x);
                json.put("fromY",pnt.y);
                json.put("fromZ",pnt.z);
                json.put("modelId",modelId);
                nativeSetWorldPosition(json.toString(), nativeView);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static native long nativeGetShapeAddress(int shapeId, int nativeView);
    /**
     * Returns the native shape handle as a long, or 0 when the library is not loaded.
     */
    public static long getShapeNativeAddress(int shapeId, int nativeView) {
        if(Natives.isLoaded())
        {
            return nativeGetShapeAddress(shapeId,nativeView);
        }
        return 0;
    }

    public static native long nativeGetShapeAddressT(int shapeId, String reference, int nativeView);
    /**
     * Overload that adds a reference string. It is forwarded to the T-suffixed native method and
     * falls back to 0 in the same way.
     */
    public static long getShapeNativeAddress(int shapeId,String reference, int nativeView) {
        if(Natives.isLoaded())
        {
            return nativeGetShapeAddressT(shapeId, reference, nativeView);
        }
        return 0;
    }

    private static native String nativeCreateShape(String jsonstr,int nativeView);
    /**
     * Only SHAPE_TEXT_NOTE adds an Operator. Any other type sends an empty JSON object "{}" and
     * leaves the choice to the native side. The new ID is read from "ShapeId", with -1 as the
     * fallback.
     */
    public static int createShape(int type, int nativeView) {
        if(Natives.isLoaded())
        {
            JSONObject json = new JSONObject();
            try {
                if(type == SShape.ShapeType.SHAPE_TEXT_NOTE.getValue()) {
                    json.put("Operator", "CreateTextNote");
                }
                String jsonstr = nativeCreateShape(json.toString(), nativeView);
                json = new JSONObject(jsonstr);
                return json.getInt("ShapeId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    private static native String nativeNoteOperator(String jsonstr,int nativeView);
    /**
     * Sends Operator GetNoteXMLValue with the note ID and returns the reply's "XMLValue" string,
     * or null on failure.
     */
    public static String GetNoteXMLValue(int noteId, int nativeView) {
        if(Natives.isLoaded())
        {
            JSONObject json = new JSONObject();
            try {
                json.put("Operator","GetNoteXMLValue");
                json.put("ID",noteId);
                String jsonstr = nativeNoteOperator(json.toString(), nativeView);
                json = new JSONObject(jsonstr);
                return json.getString("XMLValue");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * The four CreateXFromXML methods build the same {"Operator":..., "XMLValue":xml} request and
     * read "ShapeId" back. They differ only in the Operator value, which picks the kind of note
     * the native side builds.
     */
    public static int CreateNoteFromXML(String xmlStr, int nativeView) {
        if(Natives.isLoaded())
        {
            JSONObject json = new JSONObject();
            try {
                json.put("Operator","CreateNoteFromXML");
                json.put("XMLValue",xmlStr);
                String jsonstr = nativeNoteOperator(json.toString(), nativeView);
                json = new JSONObject(jsonstr);
                return json.getInt("ShapeId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Same request and reply layout as CreateNoteFromXML, with Operator CreateVoiceNoteFromXML.
     */
    public static int CreateVoiceNoteFromXML(String xmlStr, int nativeView) {
        if(Natives.isLoaded())
        {
            JSONObject json = new JSONObject();
            try {
                json.put("Operator","CreateVoiceNoteFromXML");
                json.put("XMLValue",xmlStr);
                String jsonstr = nativeNoteOperator(json.toString(), nativeView);
                json = new JSONObject(jsonstr);
                return json.getInt("ShapeId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Same request and reply layout as CreateNoteFromXML, with Operator CreateSequenceNoteFromXML.
     */
    public static int CreateSequenceNoteFromXML(String xmlStr, int nativeView) {
        if(Natives.isLoaded())
        {
            JSONObject json = new JSONObject();
            try {
                json.put("Operator","CreateSequenceNoteFromXML");
                json.put("XMLValue",xmlStr);
                String jsonstr = nativeNoteOperator(json.toString(), nativeView);
                json = new JSONObject(jsonstr);
                return json.getInt("ShapeId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Same request and reply layout as CreateNoteFromXML, with Operator
     * CreateThreeDGestureNoteFromXML.
     */
    public static int CreateThreeDGestureNoteFromXML(String xmlStr, int nativeView) {
        if(Natives.isLoaded())
        {
            JSONObject json = new JSONObject();
            try {
                json.put("Operator","CreateThreeDGestureNoteFromXML");
                json.put("XMLValue",xmlStr);
                String jsonstr = nativeNoteOperator(json.toString(), nativeView);
                json = new JSONObject(jsonstr);
                return json.getInt("ShapeId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Looks up one note property by key and returns the reply's "Value" string. Returns null if
     * the library is not loaded or the reply lacks "Value".
     */
    public static String GetNoteProperty(String key, int noteId, int nativeView) {
        if(Natives.isLoaded())
        {
            JSONObject json = new JSONObject();
            try {
                json.put("Operator","GetNoteProperty");
                json.put("ID",noteId);
                json.put("Key",key);
                String jsonstr = nativeNoteOperator(json.toString(), nativeView);
                json = new JSONObject(jsonstr);
                return json.getString("Value");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * The native reply is assigned but never parsed, so true means only that the request was built
     * and passed to native code. It does not mean the property was accepted.
     */
    public static boolean SetNoteProperty(String key, String value, int noteId, int nativeView) {
        if(Natives.isLoaded())
        {
            JSONObject json = new JSONObject();
            try {
                json.put("Operator","SetNoteProperty");
                json.put("Key",key);
                json.put("Value",value);
                json.put("ID",noteId);
                String jsonstr = nativeNoteOperator(json.toString(), nativeView);
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Same pattern as SetNoteProperty with Operator SetVoiceNoteValue: the reply is not inspected,
     * so a true result reflects only that the call was made.
     */
    public static boolean SetVoiceNoteValue(String key, String value, int noteId, int nativeView) {
        if(Natives.isLoaded())
        {
            JSONObject json = new JSONObject();
            try {
                json.put("Operator","SetVoiceNoteValue");
                json.put("Key",key);
                json.put("Value",value);
                json.put("ID",noteId);
                String jsonstr = nativeNoteOperator(json.toString(), nativeView);
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Voice-note counterpart of GetNoteProperty; it reads "Value" from the reply and returns null
     * on failure.
     */
    public static String GetVoiceNoteValue(String key, int noteId, int nativeView) {
        if(Natives.isLoaded())
        {
            JSONObject json = new JSONObject();
            try {
                json.put("Operator","GetVoiceNoteValue");
                json.put("ID",noteId);
                json.put("Key",key);
                String jsonstr = nativeNoteOperator(json.toString(), nativeView);
                json = new JSONObject(jsonstr);
                return json.getString("Value");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * A null position returns false before any request is built. Otherwise the screen coordinates
     * are sent, and true is returned without reading the reply.
     */
    public static boolean updateNoteImagePos(Vector2 position,int id,int nativeView) {
        if(Natives.isLoaded() && position != null)
        {
            JSONObject json = new JSONObject();
            try {
                json.put("Operator", "UpdateNoteImagePos");
                json.put("ScrX", position.x);
                json.put("ScrY", position.y);
                json.put("ID",id);
                String jsonstr = nativeNoteOperator(json.toString(), nativeView);
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Sets note text through nativeNoteOperator with Operator UpdateNoteTextValue.
     * setNoteTextValue further down reaches a separate dedicated native method instead.
     */
    public static boolean updateNoteTextValue(String text,int id,int nativeView) {
        if(Natives.isLoaded())
        {
            JSONObject json = new JSONObject();
            try {
                json.put("Operator", "UpdateNoteTextValue");
                json.put("TextValue", text);
                json.put("ID",id);
                String jsonstr = nativeNoteOperator(json.toString(), nativeView);
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Flattens the line into one flat request: start and end points as six coordinate keys, RGB
     * under LineColorX/Y/Z, and the two arrow types. Alpha is not sent. The new child shape's ID
     * comes back under "ShapeId", with -1 on failure.
     */
    public static int addLine(int geometryId, SLine line, int nativeView) {
        if(Natives.isLoaded())
        {
            JSONObject json = new JSONObject();
            try {
                json.put("Operator", "AddLine");
                json.put("ParentShapeId", geometryId);
                SPoint point = line.getStartPoint();
                json.put("StartPntX", point.X());
                json.put("StartPntY", point.Y());
                json.put("StartPntZ", point.Z());
                point = line.getEndPoint();
                json.put("EndPntX", point.X());
                json.put("EndPntY", point.Y());
                json.put("EndPntZ", point.Z());
                SColor color = line.getColor();
                json.put("LineColorX", color.R);
                json.put("LineColorY", color.G);
                json.put("LineColorZ", color.B);
                json.put("StartArrowType", line.getStartArrow());
                json.put("EndArrowType", line.getEndArrow());
                String jsonstr = nativeNoteOperator(json.toString(), nativeView);
                json = new JSONObject(jsonstr);
                return json.getInt("ShapeId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Adds a point under the parent shape by sending its X, Y and Z, and returns the new ShapeId,
     * or -1 on failure.
     */
    public static int addPoint(int geometryId, SPoint point, int nativeView) {
        if(Natives.isLoaded())
        {
            JSONObject json = new JSONObject();
            try {
                json.put("Operator", "AddPoint");
                json.put("ParentShapeId", geometryId);
                json.put("X", point.X());
                json.put("Y", point.Y());
                json.put("Z", point.Z());
                String jsonstr = nativeNoteOperator(json.toString(), nativeView);
                json = new JSONObject(jsonstr);
                return json.getInt("ShapeId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Unlike addPoint, this goes through nativeCreateShape and names no parent shape. It sends the
     * position and size, then reads "ShapeId" from the reply.
     */
    public static int addPointHandler(Vector3 pos,Float size, int nativeView) {
        if(Natives.isLoaded())
        {
            JSONObject json = new JSONObject();
            try {
                json.put("Operator", "AddPointHandler");
                json.put("X", pos.x);
                json.put("Y", pos.y);
                json.put("Z", pos.z);
                json.put("size",size);
                String jsonstr = nativeCreateShape(json.toString(), nativeView);
                json = new JSONObject(jsonstr);
                return json.getInt("ShapeId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Sends font size, text and start position for a single label under the parent shape, and
     * returns its ShapeId, or -1.
     */
    public static int addText(int geometryId, SText text, int nativeView) {
        if(Natives.isLoaded())
        {
            JSONObject json = new JSONObject();
            try {
                json.put("Operator", "AddText");
                json.put("ParentShapeId", geometryId);
                json.put("FontSize", text.getFontSize());
                json.put("Text", text.getText());
                SPoint point = text.getStartPosition();
                json.put("StartX", point.X());
                json.put("StartY", point.Y());
                json.put("StartZ", point.Z());
                String jsonstr = nativeNoteOperator(json.toString(), nativeView);
                json = new JSONObject(jsonstr);
                return json.getInt("ShapeId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * A null or empty list returns -1 without calling native code. Otherwise the list is flattened
     * into suffixed keys next to "Count". For two texts, the request holds Count 2, then
     * FontSize0, Text0, ColorR0 to ColorA0, then FontSize1, Text1, ColorR1 to ColorA1.
     */
    public static int addTexts(int geometryId, List<SText> textList, SPoint center, int nativeView) {
        if(Natives.isLoaded() && textList != null && textList.size() > 0)
        {
            JSONObject json = new JSONObject();
            try {
                json.put("Operator", "AddTexts");
                json.put("ParentShapeId", geometryId);
                json.put("Count", textList.size());
                json.put("CenterX", center.X());
                json.put("CenterY", center.Y());
                json.put("CenterZ", center.Z());
                int i = 0;
                for (SText text:textList) {
                    // The loop counter becomes the key suffix, so the list order decides which
                    // index each text gets on the native side.
                    String temp = String.valueOf(i);
                    json.put("FontSize" + temp, text.getFontSize());
                    json.put("Text" + temp, text.getText());
                    SColor color = text.getColor();
                    json.put(ColorRStr + temp, color.R);
                    json.put(ColorGStr + temp, color.G);
                    json.put(ColorBStr + temp, color.B);
                    json.put(ColorAStr + temp, color.A);
                    i++;
                }
                String jsonstr = nativeNoteOperator(json.toString(), nativeView);
                json = new JSONObject(jsonstr);
                return json.getInt("ShapeId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    private static native String nativeShapePropertyOperator(String jsonstr,int nativeView);
    public static boolean setShapeProperty(R.string key, R.string value, int shapeId, int nativeView) {
        if(Natives.isLoaded())
        {
            JSONObject json = new JSONObject();
            try {
                json.put("Operator", "SetProperty");
                json.put("ID", shapeId);
                String jsonstr = nativeShapePropertyOperator(json.toString(), nativeView);
                json = new JSONObject(jsonstr);
                json.getInt("ShapeId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    public static String getShapeProperty(R.string key, int shapeId, int nativeView) {
        JSONObject json = new JSONObject();
        try {
            json.put("Operator", "SetProperty");
            json.put("ID", shapeId);
            String jsonstr = nativeShapePropertyOperator(json.toString(), nativeView);
            json = new JSONObject(jsonstr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static native boolean nativeMoveTo(int shapeId, int parentId, int nativeView);

    /**
     * Returns the native result of moving the shape under parentId, or false when the library is
     * not loaded.
     */
    public static boolean assemblyMoveTo(int shapeId, int parentId, int nativeView) {
        if(Natives.isLoaded())
        {
            return nativeMoveTo(shapeId,parentId,nativeView);
        }
        return false;
    }

    private static native boolean nativeCopyTo(int shapeId, int parentId, int nativeView, SModel retModel);

    /**
     * The native call fills the empty SModel passed in. That model is returned only when the
     * native call reports success; otherwise null comes back.
     */
    public static SModel assemblyCopyTo(int shapeId, int parentId, int nativeView) {
        if(Natives.isLoaded())
        {
            SModel retModel = new SModel();
            boolean result = nativeCopyTo(shapeId,parentId,nativeView,retModel);
            if(result)
                return retModel;
        }
        return null;
    }

    private static native boolean nativeDelete(int shapeId, int nativeView);

    public static boolean assemblyDelete(int shapeId, int nativeView) {
        if(Natives.isLoaded())
        {
            return nativeDelete(shapeId,nativeView);
        }
        return false;
    }

    private static native boolean nativeAddModelByFilePath(int parentId, String filePath, int nativeView, SModel retModel);

    /**
     * Follows the assemblyCopyTo pattern. The result and the model's ID are logged before the
     * success check, so the ID is read even when loading failed.
     */
    public static SModel assemblyAddModelByFilePath(int  parentId, String filePath, int nativeView) {
        if(Natives.isLoaded())
        {
            SModel retModel = new SModel();
            boolean result = nativeAddModelByFilePath(parentId,filePath,nativeView,retModel);
            Log.e("add msg", "msg=" + result + " ; model=" + retModel.getID());
            if (!result) {
                Log.e("add wrong", "msg=" + result);
            }
            else {
                return retModel;
            }
        }
        return null;
    }

    public static SModel addModelByFilePath(String filePath, SModel parentModel, int nativeView) {
        if(Natives.isLoaded())
        {
            SModel retModel = new SModel();
            nativeAddModelByFilePath(parentModel.getID(),filePath,nativeView,retModel);
            return retModel;
        }
        return null;
    }

    private static native boolean nativeRename(int modelId, int nativeView, String name);

    /**
     * Forwards the rename and returns the native result, or false when the library is not loaded.
     */
    public static boolean assemblyRename(int modelId, int nativeView, String name) {
        if(Natives.isLoaded())
        {
            return nativeRename(modelId,nativeView,name);
        }
        return false;
    }

    private static native String nativeAnimationPathToM3D(int nativeView, String animationPath);

    /**
     * 将有‘|’形式path转为模型树带'\'的路径
     * @param animationPath animationPath
     * @return path
     */
    public static String animationPathToM3D(int nativeView, String animationPath) {
        if(Natives.isLoaded())
        {
            // Every '|' becomes '\' before the native call, so "Root|Part|Bolt" is sent as
            // "Root\Part\Bolt". A null animationPath throws NullPointerException here.
            return nativeAnimationPathToM3D(nativeView, animationPath.replace("|", "\\"));
        }
        return "";
    }

    private static native String nativeSVLpathToM3dPath(int nativeView, String svlPath);
    /**
     * Passes the path through unchanged and returns the native result, or an empty string when the
     * library is not loaded.
     */
    public static String SVLPathToM3DPath(int nativeView, String svlPath) {
        if(Natives.isLoaded())
        {
            return nativeSVLpathToM3dPath(nativeView, svlPath);
        }
        return "";
    }

    private static native String nativeM3dPathToSVLpath(int nativeView, String m3dPath);

    /**
     * Reverse of SVLPathToM3DPath; it also returns "" when the library is not loaded.
     */
    public static String M3DPathToSVLPath(int nativeView, String m3dPath) {
        if(Natives.isLoaded()) {
            return nativeM3dPathToSVLpath(nativeView, m3dPath);
        }
        return "";
    }

    /**
     * 设置TextNote内容
     * @param nativeView nativeView
     * @param text text
     */
    private static native void nativeSetNoteTextValue(int nativeView, String text, int id);

    /**
     * The Java argument order (id, text, view) is rearranged here into the native order (view,
     * text, id).
     */
    public static void setNoteTextValue(int id, String text, int nativeView) {
        if(Natives.isLoaded())
        {
            nativeSetNoteTextValue(nativeView, text,id);
        }
    }

    /**
     * 获取TextNote内容
     * @param nativeView nativeView
     * @return text
     */
    private static native String nativeGetNoteTextValue(int nativeView, int id);

    /**
     * Returns the note text from native code, or null when the library is not loaded.
     */
    public static String getNoteTextValue(int id, int nativeView) {
        if(Natives.isLoaded())
        {
            return nativeGetNoteTextValue(nativeView, id);
        }
        return null;
    }

    /**
     * These two hot-spot natives are public and have no loaded check. Callers must make sure the
     * library is loaded, or the JVM throws UnsatisfiedLinkError.
     */
    public static native boolean nativeGetHotSpotBValue(int nativeHotSpot, String propertyKey, int nativeView);

    public static native void nativeOperateHotSpotB(int nativeHotSpot, String propertyKey, boolean parameValue, int nativeView);

    private static native boolean nativeSetModelMaterial(int modelId, String materialPathNew, int nativeView);

    /**
     * 给model附一种外观
     * @param modelId model id
     * @param materialPathNew 外观路径
     */
    public static boolean setModelMaterial(int modelId, String materialPathNew, int nativeView) {
        // Returns the native result of applying the material path to the model, or false when the
        // library is not loaded.
        if(Natives.isLoaded()) {
            return nativeSetModelMaterial(modelId,materialPathNew,nativeView);
        }
        return false;
    }

    private static native int nativeGetModelByPlacePath(String path, int nativeView);
    /**
     * 根据路径获取模型ID
     * @param path  模型路径
     * @param nativeView  视图指针地址
     */
    public static int GetModelByPlacePath(String path, int nativeView) {
        // Returns the native model ID for the placement path, or -1 when the library is not
        // loaded.
        if(Natives.isLoaded())
        {
            return nativeGetModelByPlacePath(path,nativeView);
        }
        return -1;
    }

    private static native boolean nativeReplaceModelByFilePath(int modelId, String path, int shapeId, SModel model);

    /**
     * The native call fills the new SModel; it is returned only when the native side reports
     * success, and null otherwise.
     */
    public static SModel replaceModelByFilePath(int modelId, String path, int viewId) {
        if(Natives.isLoaded())
        {
            SModel model = new SModel();
            if(nativeReplaceModelByFilePath(modelId,path,viewId,model))
                return model;
        }
        return null;
    }

    /**
     * Handles to native geometry objects are passed across as longs and must be given back
     * unchanged to methods such as getGeoMType and operateGeoMPara.
     */
    public static native long nativeCreateGeoShape(int type, int nativeView);
    public static native void nativeAddCurve(long nativeGeoShape,int nativeView);
    public static native void nativeAddPoint(long nativeGeoShape,int nativeView);
    public static native void nativeRemoveNGeometry(int geoShapeId, int type, int nativeView);
    public static native void nativeRemoveNGeometries(int nativeView);
    private static native String nativeGetThreeDGestureNoteToJson(int noteId, int nativeView);
    private static native int nativeGetThreeDGestureNoteFromJsonT(String value, Measure measure, int nativeView);
    public static native boolean nativeUpdateHotSpotImagePath(int nativeHotSpot, String path, int nativeView);
    private static native int nativeGetGeoMtype(long nativeGeoShape, int nativeView);
    private static native String nativeOperateGeoMPara(long handler, String jsonStr, int nativeView);

    private static native void nativeCancelHotSpotHighLightState(int shapeId, int nativeView);

    /**
     * Reads the geometry type of a native handle, with -1 as the fallback when the library is not
     * loaded.
     */
    public static int getGeoMType(long handler, int nativeView) {
        if (Natives.isLoaded()) {
            return nativeGetGeoMtype(handler, nativeView);
        }
        return -1;
    }

    /**
     * Forwards a caller-built JSON parameter string for the handle and returns the native reply as
     * it is, or "" when the library is not loaded.
     */
    public static String operateGeoMPara(long handler, String strPara, int nativeView) {
        if (Natives.isLoaded()) {
            return nativeOperateGeoMPara(handler, strPara, nativeView);
        }
        return "";
    }

    /**
     * Sends the enum's integer value and returns the new native handle, or -1 when the library is
     * not loaded.
     */
    public static long createGeoShape(SShape.ShapeType type, int nativeView) {
        if(Natives.isLoaded())
        {
            return nativeCreateGeoShape(type.getValue(),nativeView);
        }
        return -1;
    }
    public static native long nativeCreatePoint(int nativeView);
    /**
     * Returns a new native point handle for use with operatePoint, or -1 when the library is not
     * loaded.
     */
    public static long createPoint(int nativeView) {
        if(Natives.isLoaded())
        {
            return nativeCreatePoint(nativeView);
        }
        return -1;
    }

    private static native String nativeOperatePoint(String operator, long nativePoint, int nativeView);

    /**
     * Only text is sent to native code; operator decides how the reply's "res" field is decoded.
     * getPosition reads a three-element array into a Vector3. getType and getStyle return an
     * Integer. getSize returns a Float, so a reply of {"res":2.5} yields 2.5. Setter names and
     * unknown operators return null. Any exception, including a bad number, is caught and also
     * gives null.
     */
    public static Object operatePoint(String operator, String text, long nativePoint, int nativeView) {
        if(Natives.isLoaded())
        {
            try
            {
                String res = nativeOperatePoint(text, nativePoint, nativeView);
                // An empty or missing reply, as judged by UIHelper.notNull, skips decoding and
                // ends in null.
                if(UIHelper.notNull(res))
                {
                    JSONObject json = new JSONObject(res);
                    if("getPosition".equals(operator))
                    {
                        JSONArray array = json.getJSONArray("res");
                        Vector3 vector3 = new Vector3();
                        // Each element is converted through toString and Float.valueOf, so numbers
                        // stored as integers, doubles or numeric strings all parse.
                        vector3.x = Float.valueOf(array.get(0).toString());
                        vector3.y = Float.valueOf(array.get(1).toString());
                        vector3.z = Float.valueOf(array.get(2).toString());
                        return vector3;
                    }
                    else if("setPosition".equals(operator) || "setName".equals(operator) || "setType".equals(operator)
                            || "setStyle".equals(operator) || "setSize".equals(operator)) {
                    }
                    else if("getType".equals(operator))
                    {
                        return json.getInt("res");
                    }
                    else if("getStyle".equals(operator))
                    {
                        return json.getInt("res");
                    }
                    else if("getSize".equals(operator))
                    {
                        return Float.valueOf(json.get("res").toString());
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return null;
    }

    private static native int nativeAddPPoint(String name, int ID, float size, int style, float r,float g,float b,float a,float x,float y,float z,int nativeView);
    /**
     * Unpacks the SPoint's name, ID, size, style, RGBA color and position into primitives. This
     * calls native code without a loaded check and returns the native int result.
     */
    public static int addPPoint(SPoint sPoint,int nativeView) {
        return nativeAddPPoint(sPoint._name, sPoint._ID, sPoint._size, sPoint._style, sPoint._color.R, sPoint._color.G, sPoint._color.B, sPoint._color.A, sPoint._position.x, sPoint._position.y, sPoint._position.z, nativeView);
    }

    private static native void nativeAddLLine(String name, int ID, float width, int style, boolean showPoint, float[] color, float r, float g, float b,float a,int nativeView);
    /**
     * Passes the line's fields, the float array from sLine.array() and the separate RGBA channels
     * to native code, without a loaded check.
     */
    public static void addLLine(SLine sLine,int nativeView) {
        nativeAddLLine(sLine._name, sLine._ID, sLine._width, sLine._style, sLine._showPoint, sLine.array(), sLine._color.R, sLine._color.G, sLine._color.B, sLine._color.A,nativeView);
    }

    private static native void nativeAddCCurve(String _name, int _type, int _ID, float _width, boolean _selectable, boolean _select, boolean _showPoint, boolean _visible, float[] _color, List<SPoint> _pointList, int nativeView);
    /**
     * Sends the curve's flags, its color as a float array and its point list as a Java List object
     * for native code to read.
     */
    public static void AddCCurve(SCurve sCurve,int nativeView) {
        if(Natives.isLoaded())
        {
            nativeAddCCurve(sCurve._Name, sCurve._type, sCurve._ID, sCurve._width, sCurve._selectable, sCurve._select, sCurve._showPoint, sCurve._visible, sCurve._color.toFloats(), sCurve._pointList, nativeView);
        }
    }

    /**
     * Forwards removal of one geometry by ID and type, but only when the library is loaded.
     */
    public static void removeNGeometry(int geoShapeId, int type, int nativeView) {
        if(Natives.isLoaded())
        {
            nativeRemoveNGeometry(geoShapeId, type, nativeView);
        }
    }

    /**
     * Forwards removal of all such geometries in the view, but only when the library is loaded.
     */
    public static void removeNGeometries(int nativeView) {
        if(Natives.isLoaded())
        {
            nativeRemoveNGeometries(nativeView);
        }
    }

    public static void cancelHotSpotHighLightState(int hotSpot, int nativeView) {
        if(Natives.isLoaded())
        {
            nativeCancelHotSpotHighLightState(nativeView,hotSpot);
        }
    }

    /**
     * Returns the native JSON text for the gesture note, or "" when the library is not loaded.
     */
    public static String getThreeDGestureNoteToJson(int noteId, int nativeView) {
        if(Natives.isLoaded())
        {
            return nativeGetThreeDGestureNoteToJson(noteId,nativeView);
        }
        return "";
    }

    /**
     * Forwards the JSON text together with the Measure object and returns the native int, or -1
     * when the library is not loaded.
     */
    public static int getThreeDGestureNoteFromJson(String value, Measure measure, int nativeView) {
        if(Natives.isLoaded())
        {
            return nativeGetThreeDGestureNoteFromJsonT(value, measure, nativeView);
        }
        return -1;
    }

    /**更新热点缩略图路径
     * @param nativeView
     * @param imagePath
     */
    public static boolean updateHotSpotImagePath(int nativeHotSpot, String imagePath, int nativeView) {
        // Returns the native success flag for the new image path, or false when the library is not
        // loaded.
        if(Natives.isLoaded())
        {
            return nativeUpdateHotSpotImagePath(nativeHotSpot, imagePath, nativeView);
        }
        return false;
    }

    private static native boolean nativeSetModelNativeWorldPosition(int modelId, float[] pos, int nativeView);
    /**
     * The position array is forwarded without a length check; the native side decides how many
     * elements it reads.
     */
    public static boolean setModelNativeWorldPosition(int modelId, float[] pos, int nativeView) {
        if(Natives.isLoaded())
        {
            return nativeSetModelNativeWorldPosition(modelId,pos,nativeView);
        }
        return false;
    }

    private static native void nativeSetNeedClip(int modelId, boolean flag, int nativeView);
    /**
     * Forwards the clip flag for the model when the library is loaded.
     */
    public static void setNeedClip(int modelId, boolean pos, int nativeView) {
        if(Natives.isLoaded())
        {
            nativeSetNeedClip(modelId, pos, nativeView);
        }
    }
}
