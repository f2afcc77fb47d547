/*
 * Holds a material's name, native ID, owning shape ID and ambient texture path, and turns them
 * into a JSON string for the native side.
 */
package ht.svbase.render;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 材质：名称、本地材质ID、所属模型ID及环境贴图路径
 */
public class SMaterial {

	private String name;
	private String nativeID;
	private int shapeID = -1;
	private String ambientTexturePath;

	public SMaterial() {
	}

	public String getName() {
		return name;
	}

	public void setNativeID(String nativeID) {
		this.nativeID = nativeID;
	}

	public void setShapeID(int shapeID) {
		this.shapeID = shapeID;
	}

	public void setAmbientTexturePath(String ambientTexturePath) {
		this.ambientTexturePath = ambientTexturePath;
	}

	/**
	 * 转为JSON，如 {"name":"m1","nativeID":"140","shapeID":3,"ambientTexturePath":"/a.png"}，未设置的项不写入
	 */
	public String toJson() {
		JSONObject json = new JSONObject();
		try {
			json.putOpt("name", name);
			json.putOpt("nativeID", nativeID);
			// put, not putOpt, so shapeID is always written, as -1 when it was never set, while
			// null string fields are left out.
			json.put("shapeID", shapeID);
			json.putOpt("ambientTexturePath", ambientTexturePath);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
