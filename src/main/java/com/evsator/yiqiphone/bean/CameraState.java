/*
 * Stores a camera pose (position, rotation quaternion components and zoom) and converts it between
 * two JSON layouts. The "msg" layout packs the values into ";;"-joined strings under position,
 * rotate and zoom, while the "sdk" layout gives each value its own key. The parsers print JSON and
 * number errors instead of throwing and return the object as filled so far. Fields that were never
 * reached stay 0.
 */
package com.evsator.yiqiphone.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraState implements Serializable {
    float posX;
    float posY;
    float posZ;
    float rotW;
    float rotX;
    float rotY;
    float rotZ;
    float zoom;

    public float getPosX() {
        return posX;
    }

    public void setPosX(float posX) {
        this.posX = posX;
    }

    public float getPosY() {
        return posY;
    }

    public void setPosY(float posY) {
        this.posY = posY;
    }

    public float getPosZ() {
        return posZ;
    }

    public void setPosZ(float posZ) {
        this.posZ = posZ;
    }

    public float getRotW() {
        return rotW;
    }

    public void setRotW(float rotW) {
        this.rotW = rotW;
    }

    public float getRotX() {
        return rotX;
    }

    public void setRotX(float rotX) {
        this.rotX = rotX;
    }

    public float getRotY() {
        return rotY;
    }

    public void setRotY(float rotY) {
        this.rotY = rotY;
    }

    public float getRotZ() {
        return rotZ;
    }

    public void setRotZ(float rotZ) {
        this.rotZ = rotZ;
    }

    public float getZoom() {
        return zoom;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    /**
     * 将msg的json数据转成CameraState
     */
    public static CameraState fromMsgJson(String jsonstr) {
        // If any of the three keys is missing or empty, or a list is too short, every field stays
        // 0. For example, position "1.0;;2.0;;3.0", rotate "0.0;;0.0;;0.0;;1.0" and zoom
        // "2.0;;2.0;;2.0" give position (1,2,3), rotX to rotZ of 0, rotW of 1 and zoom of 2.
        CameraState cameraState = new CameraState();
        try {
            JSONObject jsonObject = new JSONObject(jsonstr);
            String jsonPos = jsonObject.optString("position", "");
            String jsonRot = jsonObject.optString("rotate", "");
            String jsonZoom = jsonObject.optString("zoom", "");
            if (jsonPos.equals("") || jsonRot.equals("") || jsonZoom.equals("")) {
                return cameraState;
            }
            String[] strPos = jsonPos.split(";;");
            String[] strRot = jsonRot.split(";;");
            String[] strZoom = jsonZoom.split(";;");
            // Only the first zoom entry is read, so a single "2.0" is accepted as well as the
            // tripled form that toString4Msg writes.
            if (strPos.length < 3 || strRot.length < 4 || strZoom.length < 1) {
                return cameraState;
            }

            cameraState.posX = Float.parseFloat(strPos[0]);
            cameraState.posY = Float.parseFloat(strPos[1]);
            cameraState.posZ = Float.parseFloat(strPos[2]);
            // The msg rotate string is ordered x, y, z, w, while the sdk keys list W first; each
            // value is assigned by name, so the two orders stay consistent.
            cameraState.rotX = Float.parseFloat(strRot[0]);
            cameraState.rotY = Float.parseFloat(strRot[1]);
            cameraState.rotZ = Float.parseFloat(strRot[2]);
            cameraState.rotW = Float.parseFloat(strRot[3]);
            cameraState.zoom = Float.parseFloat(strZoom[0]);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException numE) {
            numE.printStackTrace();
        }

        return cameraState;
    }

    /**
     * 将调用sdk的有数据json转成CameraState
     */
    public static CameraState fromSdkJson(String jsonstr) {
        CameraState cameraState = new CameraState();
        try {
            JSONObject jsonObject = new JSONObject(jsonstr);
            // optString returns "" for a missing key and Float.parseFloat("") throws, so a missing
            // key stops parsing at that field and the later fields stay 0. Values may be JSON
            // numbers or numeric strings, because optString turns numbers into text.
            String jsonPosX = jsonObject.optString("PosX");
            String jsonPosY = jsonObject.optString("PosY");
            String jsonPosZ = jsonObject.optString("PosZ");
            String jsonRotW = jsonObject.optString("RotW");
            String jsonRotX = jsonObject.optString("RotX");
            String jsonRotY = jsonObject.optString("RotY");
            String jsonRotZ = jsonObject.optString("RotZ");
            String jsonZoom = jsonObject.optString("Zoom");

            cameraState.posX = Float.parseFloat(jsonPosX);
            cameraState.posY = Float.parseFloat(jsonPosY);
            cameraState.posZ = Float.parseFloat(jsonPosZ);
            cameraState.rotX = Float.parseFloat(jsonRotX);
            cameraState.rotY = Float.parseFloat(jsonRotY);
            cameraState.rotZ = Float.parseFloat(jsonRotZ);
            cameraState.rotW = Float.parseFloat(jsonRotW);
            cameraState.zoom = Float.parseFloat(jsonZoom);

            JSONObject msgJsonObject = new JSONObject();
            msgJsonObject.put("position", jsonPosX + ";;" + jsonPosY + ";;" + jsonPosZ);
            msgJsonObject.put("rotate", jsonRotX + ";;" + jsonRotY + ";;" + jsonRotZ + ";;" + jsonRotW);
            msgJsonObject.put("zoom", jsonZoom + ";;" + jsonZoom + ";;" + jsonZoom);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException numE) {
            numE.printStackTrace();
        }

        return cameraState;
    }

    /**
     * 将CameraState转成要发送到sdk的json
     */
    public String toString4sdk() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Floats are widened to double, so 0.1f is written as 0.10000000149011612; a NaN or
            // infinite value makes put throw, and the remaining keys are left out.
            jsonObject.put("PosX", posX);
            jsonObject.put("PosY", posY);
            jsonObject.put("PosZ", posZ);
            jsonObject.put("RotW", rotW);
            jsonObject.put("RotX", rotX);
            jsonObject.put("RotY", rotY);
            jsonObject.put("RotZ", rotZ);
            jsonObject.put("Zoom", zoom);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * 将CameraState转成要发送到msg的json string
     */
    public String toString4Msg() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Floats are joined using their Java text form, so 1.5f and 2f give "1.5;;2.0". Zoom
            // is written three times, but fromMsgJson reads only the first copy.
            jsonObject.put("position", posX + ";;" + posY + ";;" + posZ);
            jsonObject.put("rotate", rotX + ";;" + rotY + ";;" + rotZ + ";;" + rotW);
            jsonObject.put("zoom", zoom + ";;" + zoom + ";;" + zoom);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * 将CameraState转成要发送到msg的json
     */
    public JSONObject toJson4Msg() {
        // Holds the same content as toString4Msg but returns the object itself, so a caller can
        // embed it in a larger JSON message.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("position", posX + ";;" + posY + ";;" + posZ);
            jsonObject.put("rotate", rotX + ";;" + rotY + ";;" + rotZ + ";;" + rotW);
            jsonObject.put("zoom", zoom + ";;" + zoom + ";;" + zoom);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }
}
