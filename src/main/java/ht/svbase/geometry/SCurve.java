/*
 * Java front end for a polyline or NURBS curve that lives in native code. init creates the native
 * shape and stores its address. Each edit or query then goes as a JSON command through
 * ShapeNatives.operateGeoMPara, along with the owning SView's native view ID. Every command
 * carries an "operate" key set to one of the SCurve_ constants plus its parameters, and queries
 * parse the returned string. JSON and parse errors are printed and swallowed, so queries fall back
 * to -1, false or an empty list. The underscore fields and _addPoint keep a separate Java-side
 * copy that the native commands never touch.
 */
package ht.svbase.geometry;

import ht.svbase.base.Vector3;
import ht.svbase.model.SColor;
import ht.svbase.model.SPoint;
import ht.svbase.model.SShape;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SCurve （曲线）,多段线或NURBS曲线，通过native端进行生成和编辑
 *
 */
public class SCurve extends SBaseGeoData {	
	
	/**
	 * These strings are sent as they stand as the "operate" value, so renaming one changes the
	 * command the native call receives.
	 */
	public static final String SCurve_AddPoint = "addPoint";	// params: 1.new point(x,y,z)
	public static final String SCurve_ClearPoint = "clearPoints";
	public static final String SCurve_GetPoint = "getPoints";
	public static final String SCurve_UpdateSelectPoint = "updateSelectPoint";
	public static final String SCurve_SetWidth = "setWidth";
	public static final String SCurve_SetLineStyle = "setLineStyle";
	public static final String SCurve_ShowPoint = "showPoint";
	public static final String SCurve_GetSelectIndex = "getSelectIndex";
	public static final String SCurve_EditControlPoint = "editControlPoint";
	public static final String SCurve_InsertControlPoint = "insertControlPoint";
	public static final String SCurve_RemoveControlPoint = "removeControlPoint";
	public static final String SCurve_UpdateLastPoint = "updateLastPoint";
	public static final String SCurve_MakeCurveLine = "makeCurveLine";
	public static final String SCurve_GetSelectEdgeIndex = "getSelectEdgeIndex";
	public static final String SCurve_IsShowPoint = "isShowPoint";
	
	/**
	 * Among these fields, the methods below change only _pointList, through _addPoint.
	 */
	public int _ID;
	public String _Name;
	public int _type;
	public boolean _selectable;
	public boolean _select;
	public boolean _visible;
	public SColor _color;
	public boolean _showPoint;
	public List<SPoint> _pointList = new ArrayList<SPoint>();
	public float _width;
	public int _lineStyle;
	
	/**
	 * width and lineStyle cache the last value set from Java; their getters return the cache and
	 * never query native.
	 */
	boolean selectable;
	boolean showPoint;
	float width;
	int lineStyle;
	/**
	 * Set by the constructor, but getType ignores it and asks native instead.
	 */
	public ShapeType type;
	SView sView;
	/**
	 * Must run before any other native-backed method, because all of them use the stored native
	 * address and sView.
	 */
	public void init(ShapeType type, SView sView) {
		this.sView = sView;
		this.setNativeAddress(ShapeNatives.createGeoShape(type,sView.getNativeViewID()));
	}
	
	@Override
	public ShapeType getType() {
		// Any native type other than the NURBS value maps to CURVE_POLYLINE.
		int mType = ShapeNatives.getGeoMType(getNativeAddress(), sView.getNativeViewID());
		if(mType == ShapeType.CURVE_NURBSCURVE.getValue())
			return ShapeType.CURVE_NURBSCURVE;
		return ShapeType.CURVE_POLYLINE;
	}
	
	public void addPoint(Vector3 point) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("operate", SCurve_AddPoint);
			JSONArray jaPoint = new JSONArray();
			// The point goes as an [x,y,z] array under "value", for example
			// {"operate":"addPoint","value":[1,2,3]}.
			jaPoint.put(point.x);
			jaPoint.put(point.y);
			jaPoint.put(point.z);
			jo.put("value", jaPoint);
			ShapeNatives.operateGeoMPara(getNativeAddress(), jo.toString(),sView.getNativeViewID());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void clearPoints() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("operate", SCurve_ClearPoint);
			ShapeNatives.operateGeoMPara(getNativeAddress(), jo.toString(),sView.getNativeViewID());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public List<Vector3> getPoints() {
		JSONObject jo = new JSONObject();
		List<Vector3> pointList = new ArrayList<Vector3>();
		try {
			jo.put("operate", SCurve_GetPoint);
			String str = ShapeNatives.operateGeoMPara(getNativeAddress(), jo.toString(),sView.getNativeViewID());
			// A reply of a single space, or one rejected by UIHelper.notNull, means no points.
			if(UIHelper.notNull(str) && !" ".equals(str)){
				JSONArray jaPoint = new JSONArray(str);
				for(int i=0;i<jaPoint.length();i++){
					JSONArray pt = jaPoint.getJSONArray(i);
					Vector3 point = new Vector3();
					// Each coordinate goes through toString and Float.valueOf, so integer and
					// decimal JSON numbers both parse; a reply such as [[0,0,0],[1,2,3]] yields
					// two points.
					point.x = Float.valueOf(pt.get(0).toString());
					point.y = Float.valueOf(pt.get(1).toString());
					point.z = Float.valueOf(pt.get(2).toString());
					pointList.add(point);
				}
			}
		} catch (Exception e) {
			// A malformed entry stops parsing, and the points read before it are returned.
			e.printStackTrace();
		}
		return pointList;
	}
	
	public void setWidth(float width) {
		// The cache is updated before the native call, so it keeps the new value even if that call
		// fails.
		this.width = width;
		JSONObject jo = new JSONObject();
		try {
			jo.put("operate", SCurve_SetWidth);
			jo.put("value", width);
			ShapeNatives.operateGeoMPara(getNativeAddress(), jo.toString(),sView.getNativeViewID());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public float getWidth() {
		return width;
	}
	
	public void setLineStyle(int lineStyle) {
		this.lineStyle = lineStyle;
		JSONObject jo = new JSONObject();
		try {
			jo.put("operate", SCurve_SetLineStyle);
			jo.put("value", lineStyle);
			ShapeNatives.operateGeoMPara(getNativeAddress(), jo.toString(),sView.getNativeViewID());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public int getLineStyle() {
		return lineStyle;
	}
	
	@Override
	public void updateSelectPoint(Vector3 pos) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("operate", SCurve_UpdateSelectPoint);
			// Unlike addPoint, the coordinates go as separate point_x, point_y and point_z keys.
			jo.put("point_x", pos.x);
			jo.put("point_y", pos.y);
			jo.put("point_z", pos.z);
			ShapeNatives.operateGeoMPara(getNativeAddress(), jo.toString(),sView.getNativeViewID());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setShowPoint(boolean showPoint) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("operate", SCurve_ShowPoint);
			jo.put("value", showPoint);
			ShapeNatives.operateGeoMPara(getNativeAddress(), jo.toString(),sView.getNativeViewID());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean showPoint() {
		JSONObject jo = new JSONObject();
		boolean show = false;
		try {
			jo.put("operate", SCurve_IsShowPoint);
			String str = ShapeNatives.operateGeoMPara(getNativeAddress(), jo.toString(),sView.getNativeViewID());
			// The reply must be a JSON object with a boolean isShowPoint; anything else leaves the
			// result false.
			JSONObject shoJO = new JSONObject(str);
			show = shoJO.getBoolean("isShowPoint");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return show;
	}
	
	public void editControlPoint() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("operate", SCurve_EditControlPoint);
			// editControlPoint, insertControlPoint, removeControlPoint and makeCurveLine send only
			// the operate key, with no other parameters.
			ShapeNatives.operateGeoMPara(getNativeAddress(), jo.toString(),sView.getNativeViewID());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void insertControlPoint() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("operate", SCurve_InsertControlPoint);
			ShapeNatives.operateGeoMPara(getNativeAddress(), jo.toString(),sView.getNativeViewID());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void removeControlPoint() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("operate", SCurve_RemoveControlPoint);
			ShapeNatives.operateGeoMPara(getNativeAddress(), jo.toString(),sView.getNativeViewID());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getSelectIndex() {
		JSONObject jo = new JSONObject();
		int si = -1;
		try {
			jo.put("operate", SCurve_GetSelectIndex);
			String str = ShapeNatives.operateGeoMPara(getNativeAddress(), jo.toString(),sView.getNativeViewID());
			// The reply must be plain integer text; a null or non-numeric reply leaves -1.
			si = Integer.valueOf(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return si;
	}
	
	public void updateLastPoint(Vector3 pos) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("operate", SCurve_UpdateLastPoint);
			// This command uses pos_x, pos_y and pos_z keys, not the point_ keys of
			// updateSelectPoint.
			jo.put("pos_x", pos.x);
			jo.put("pos_y", pos.y);
			jo.put("pos_z", pos.z);
			ShapeNatives.operateGeoMPara(getNativeAddress(), jo.toString(),sView.getNativeViewID());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void makeCurveLine() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("operate", SCurve_MakeCurveLine);
			ShapeNatives.operateGeoMPara(getNativeAddress(), jo.toString(),sView.getNativeViewID());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public int getSelectEdgeIndex() {
		JSONObject jo = new JSONObject();
		int se = -1;
		try {
			jo.put("operate", SCurve_GetSelectEdgeIndex);
			String str = ShapeNatives.operateGeoMPara(getNativeAddress(), jo.toString(),sView.getNativeViewID());
			se = Integer.valueOf(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return se;
	}
	
	public SCurve(SView sView, ShapeType type) {
		// No native shape exists yet; init must be called before the native-backed methods.
		super();
		this.sView= sView;
		this.type = type;
	}
	
	public void _addPoint(Vector3 point) {
		// Only the Java-side list changes; the native curve is not told about the point.
		SPoint newPoint = new SPoint(point.x,point.y,point.z);
		_pointList.add(newPoint);
	}
	
	public void _updateSelectPoint(Vector3 pos) {
		
	}
}
