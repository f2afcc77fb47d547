/*
 * Models a geometric point whose coordinates live in a local three-float array, while style, size,
 * name, type and position go through ShapeNatives.operatePoint. Each native call sends a JSON
 * object with "key" and sometimes "value", together with the native address and the view ID. These
 * calls therefore need a view from getsView() and a native address. Any exception is printed and
 * swallowed, so getters fall back to their default result (-1, 0 or an empty Vector3).
 */
package ht.svbase.model;

import android.annotation.SuppressLint;

import ht.svbase.base.Vector3;
import ht.svbase.geometry.SBaseGeoData;
import ht.svbase.natives.ShapeNatives;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 是几何点数据模型
 */
public class SPoint extends SBaseGeoData {

	public int _ID;
	public SColor _color;
	public String _name;
	public Vector3 _position;
	public boolean _selectable;
	public boolean _selected;
	public float _size;
	public int _style;
	public int _type;
	public boolean _visible;

	/**
	 * array() and getXYZ() return this array itself, so writes made through either one move the
	 * point.
	 */
	private float XYZ[] = new float[3];

	private SBody body;

	public SPoint() {
		super();
		init();
	}

	public SPoint(float reX, float reY, float reZ) {
		super();
		setXYZ(reX, reY, reZ);
		init();
	}

	public SPoint(Vector3 pt) {
		super();
		setXYZ(pt.x, pt.y, pt.z);
		init();
	}

	/**
	 * Keeps the caller's array without copying; an array shorter than 3 makes later coordinate
	 * access throw.
	 */
	public SPoint(float[] pt) {
		super();
		XYZ = pt;
		init();
	}

	public float[] array() {
		return XYZ;
	}

	/**
	 * Appends w = 1 to give homogeneous coordinates, as used by 4x4 transforms.
	 */
	public float[] array4f() {
		return new float[] { XYZ[0], XYZ[1], XYZ[2], 1.0f };
	}

	@Override
	public Object clone() {
		SPoint o = null;
		try {
			o = (SPoint) super.clone();
			o.XYZ = XYZ.clone();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return o;
	}

	/**
	 * Compares exactly with no tolerance; NaN coordinates never match, and 0.0f matches -0.0f.
	 */
	public boolean equal(SPoint p) {
		if (p.X() == this.X() && p.Y() == this.Y()
				&& p.Z() == this.Z()) {
			return true;
		}
		return false;
	}

	public float[] getXYZ() {
		return XYZ;
	}

	public void setX(float x) {
		XYZ[0] = x;

	}

	public void setXYZ(float x, float y, float z) {
		XYZ[0] = x;
		XYZ[1] = y;
		XYZ[2] = z;
	}

	public void setXYZ(float[] pt) {
		XYZ[0] = pt[0];
		XYZ[1] = pt[1];
		XYZ[2] = pt[2];
	}

	public void setY(float y) {
		XYZ[1] = y;
	}

	public void setZ(float z) {
		XYZ[2] = z;
	}

	public float X() {
		return XYZ[0];
	}

	public float Y() {
		return XYZ[1];
	}

	public float Z() {
		return XYZ[2];
	}

	/**
	 * Passing the enum selects the inherited ShapeType overload rather than the native
	 * setType(int) defined below.
	 */
	private void init() {
		setType(ShapeType.SHAPE_POINT);
	}

	public SBody getBody() {
		return body;
	}

	public void setBody(SBody body) {
		this.body = body;
	}

	@Override
	@SuppressLint("DefaultLocale")
	public String toString() {

        // Uses %f in the default locale, giving six decimals; for example (1, 2.5, 0) becomes
        // "1.000000 2.500000 0.000000".
        return String.format("%f %f %f", XYZ[0], XYZ[1], XYZ[2]);
	}

	public void setWithStr(String str) {

		// Splits on single spaces, so a double space creates an empty token and the count check
		// fails. If there are not exactly three tokens, nothing changes. A bad token throws
		// NumberFormatException after earlier coordinates have already been written.
		String[] ptsText = str.split(" ");
		if (ptsText.length == 3) {
			for (int i = 0; i < ptsText.length; i++) {
				XYZ[i] = Float.parseFloat(ptsText[i]);
			}
		}
	}

	/**
	 * 设置点样式
	 * 
	 * @param styleID
	 */
	public void setStyle(int styleID) {
		try {
			JSONObject params = new JSONObject();
			params.put("key", "setStyle");
			params.put("value", styleID);

			ShapeNatives.operatePoint("setStyle", params.toString(),
					getNativeAddress(), getsView().getNativeViewID());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 得到点样式
	 * 
	 * @return 样式id
	 */
	public int style() {
		int re = -1;
		try {
			JSONObject params = new JSONObject();
			params.put("key", "getStyle");

			// A null or non-Integer native result fails the cast or unboxing, is caught, and
			// leaves -1.
			re = (Integer) ShapeNatives.operatePoint("getStyle",
					params.toString(), getNativeAddress(), getsView()
							.getNativeViewID());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return re;
	}

	/**
	 * 获取点模型的ShapeType SHAPE_POINT
	 * 
	 * @see ShapeType
	 */
	@Override
	public ShapeType getType() {
		return ShapeType.SHAPE_POINT;
	}

	/**
	 * 得到点大小
	 * 
	 * @return 大小
	 */
	public float size() {
		float re = 0;
		try {
			JSONObject params = new JSONObject();
			params.put("key", "getSize");

			// A failed call or cast leaves 0 as the size.
			re = (Float) ShapeNatives.operatePoint("getSize", params
					.toString(), getNativeAddress(),
					getsView().getNativeViewID());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return re;
	}

	/**
	 * Overrides the base name path: the name goes through operatePoint instead of ShapeGlu.
	 */
	@Override
	public void setName(String name) {
		try {
			JSONObject params = new JSONObject();
			params.put("key", "setName");
			params.put("value", name);

			ShapeNatives.operatePoint("setName", params.toString(),
					getNativeAddress(), getsView().getNativeViewID());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置点大小
	 * 
	 * @param size
	 */
	public void setSize(float size) {
		try {
			JSONObject params = new JSONObject();
			params.put("key", "setSize");
			params.put("value", size);

			ShapeNatives.operatePoint("setSize", params.toString(),
					getNativeAddress(), getsView().getNativeViewID());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int type() {
		int re = -1;
		try {
			JSONObject params = new JSONObject();
			params.put("key", "getType");

			re = (Integer) ShapeNatives.operatePoint("getType",
					params.toString(), getNativeAddress(), getsView()
							.getNativeViewID());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return re;
	}

	/**
	 * 设置点类型
	 * 
	 * @param type
	 *            点类型id
	 */
	public void setType(int type) {
		try {
			JSONObject params = new JSONObject();
			params.put("key", "setType");
			params.put("value", type);

			ShapeNatives.operatePoint("setType", params.toString(),
					getNativeAddress(), getsView().getNativeViewID());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 得到点位置
	 * 
	 * @return 点插入点位置
	 */
	public Vector3 position() {
		// Stays an empty Vector3 if the native result is missing or is not a Vector3.
		Vector3 re = new Vector3();
		try {
			JSONObject params = new JSONObject();
			params.put("key", "getPosition");

			re = (Vector3) ShapeNatives.operatePoint("getPosition", params
					.toString(), getNativeAddress(),
					getsView().getNativeViewID());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return re;
	}

	/**
	 * 设置点插入点
	 * 
	 * @param p
	 *            点插入点位置
	 */
	public void setPosition(Vector3 p) {
		try {
			JSONObject params = new JSONObject();
			params.put("key", "setPosition");
			// The position is sent as a three-element JSON array [x, y, z] under "value".
			JSONArray positon = new JSONArray();
			positon.put(p.x);
			positon.put(p.y);
			positon.put(p.z);

			params.put("value", positon);

			ShapeNatives.operatePoint("setPosition", params.toString(),
					getNativeAddress(), getsView().getNativeViewID());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
