/*
 * Loads geometry records from JSON, either the view's ".geometry" file data or a raw string, and
 * builds point, line, polyline and NURBS curve objects from them. Each record goes through
 * initGeometry and then parseGeometry, is attached to the single SGeoGroup tree held in geoRoot,
 * and is then passed to ShapeNatives with the view's native view ID so the native side draws it.
 * The tree lookups walk geoRoot recursively through children whose type is VIRTUAL_GROUP. clear
 * empties that tree so a later read can fill it again.
 */
package ht.svbase.geometry;

import com.google.gson.JsonObject;

import ht.svbase.base.Vector3;
import ht.svbase.model.SBody;
import ht.svbase.model.SColor;
import ht.svbase.model.SLine;
import ht.svbase.model.SPoint;
import ht.svbase.model.SShape.ShapeType;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SGeometries {
	/**
	 * The view supplies both the SVL manager used to find file data and the native view ID that
	 * every ShapeNatives call is sent to.
	 */
	SView sView;
	/**
	 * Root of the geometry tree; it is created once in the constructor and every parsed record is
	 * attached somewhere beneath it.
	 */
	SGeoGroup geoRoot;

	public SGeometries(SView sView){
		this.sView = sView;
		// The root group shares this instance's view and gets a fixed display name, and it is
		// never replaced, so clear only empties it.
		geoRoot = new SGeoGroup(sView);
		geoRoot.setName("基本几何");
	}

	public boolean read(String fileName) {
		 // The data is looked up by the ".geometry" suffix; if nothing is found, nothing is parsed
		 // and read returns false.
		 String fileData = sView.getSVLManager().getFileDataBySuffix(fileName, ".geometry");
		if(UIHelper.notNull(fileData)){
			try {
				initGeometry(fileData);
				return true;
			} catch (JSONException e) {
				// A parse error is printed and read returns false, but records parsed before the
				// failing one have already been added to the tree and sent to the native side.
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Same parsing as read without the file lookup; errors are printed and not reported to the
	 * caller.
	 */
	public void fromJson(String strJson){
		try {
			initGeometry(strJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initGeometry(String strJson) throws JSONException {
		JSONObject rootJson = new JSONObject(strJson);
		// A missing "geometry" key is not an error: the method returns with nothing added.
		if (rootJson.has("geometry")) {
			JSONArray geometryArray = rootJson.getJSONArray("geometry");
			int count = geometryArray.length();
			int i = 0;
			// Records are handled in array order, so with three entries i runs 0, 1, 2, and an
			// exception at index 1 leaves index 0 added and index 2 never read.
			while (i < count) {
				parseGeometry(geometryArray.getJSONObject(i));
				i++;
			}
		}
	}
  
	private void parseGeometry(JSONObject geometryJSON) throws JSONException {
		// type, name, id and parentId are read before anything is built, so a record missing any
		// of them throws JSONException and also stops the rest of the array.
		int type = geometryJSON.getInt("type");
		String name = geometryJSON.getString("name");
		JsonObject parentEntityJson = new JsonObject();
		int id = geometryJSON.getInt("id");
		int parentId = geometryJSON.getInt("parentId");
		if (type == ShapeType.SHAPE_POINT.getValue()) {
			SColor color = parseColor(geometryJSON.getJSONArray("color"));
			Vector3 pos = parseVec(geometryJSON.getJSONArray("position"));
			SPoint pPoint = new SPoint();
			pPoint.setsView(sView);
			pPoint._name = name;
			pPoint.parentID = parentId;
			pPoint._ID = id;
			pPoint._position = pos;
			pPoint._color = color;
			// Going through toString and Float.valueOf accepts "size" stored as either an integer
			// or a decimal, so 3 becomes 3.0f.
			pPoint._size = Float.valueOf(geometryJSON.get("size").toString());
			pPoint._style = geometryJSON.getInt("style");
			pPoint._type = type;
			if (UIHelper.notNull((Object) null)) {
				addGeoDataById(parentId, pPoint);
			} else {
				addGeoDataTreeRoot(pPoint);
			}
		} else {
			if (type == ShapeType.CURVE_LINE.getValue()) {
				SColor color1 = parseColor(geometryJSON.getJSONArray("color"));
				Vector3 posStart = parseVec(geometryJSON.getJSONArray("startPos"));
				Vector3 posEnd = parseVec(geometryJSON.getJSONArray("endPos"));
				SLine sLine = new SLine();
				sLine.parentID = parentId;
				sLine._ID = id;
				sLine._name = name;
				// The line keeps its ends as new SPoint objects built from the parsed [x, y, z]
				// arrays.
				sLine.startPoint = new SPoint(posStart.x, posStart.y, posStart.z);
				sLine.endPoint = new SPoint(posEnd.x, posEnd.y, posEnd.z);
				sLine._color = color1;
				sLine._width = Float.valueOf(geometryJSON.get("size").toString());
				sLine._style = geometryJSON.getInt("style");
				sLine._showPoint = false;
				sLine._type = type;
				if (UIHelper.notNull((Object) null)) {
					addGeoDataById(parentId, sLine);
				} else {
					addGeoDataTreeRoot(sLine);
				}
			} else if (type == ShapeType.CURVE_POLYLINE.getValue()) {
				SCurve pCCurve = new SCurve(this.sView, ShapeType.CURVE_POLYLINE);
				pCCurve._Name = name;
				pCCurve._ID = id;
				pCCurve._color = parseColor(geometryJSON.getJSONArray("color"));
				pCCurve._width = Float.valueOf(geometryJSON.get("size").toString());
				pCCurve._selectable = true;
				pCCurve._select = false;
				pCCurve._visible = true;
				pCCurve._showPoint = false;
				pCCurve._type = type;
				// Each entry of "points" is itself an [x, y, z] array; an empty array gives a
				// curve with no points.
				JSONArray points = geometryJSON.getJSONArray("points");
				for (int i = 0; i < points.length(); i++) {
					pCCurve._addPoint(parseVec(points.getJSONArray(i)));
				}

				if (UIHelper.notNull((Object) null)) {
					addGeoDataById(parentId, pCCurve);
				} else {
					addGeoDataTreeRoot(pCCurve);
				}
			} else if (type == ShapeType.CURVE_NURBSCURVE.getValue()) {
				SCurve pCCurve2 = new SCurve(this.sView, ShapeType.CURVE_NURBSCURVE);
				pCCurve2._Name = name;
				pCCurve2._ID = id;
				pCCurve2._color = parseColor(geometryJSON.getJSONArray("color"));
				pCCurve2._width = Float.valueOf(geometryJSON.get("size").toString());
				pCCurve2._selectable = true;
				pCCurve2._select = false;
				pCCurve2._visible = true;
				pCCurve2._showPoint = false;
				// NURBS records keep their vertices under "pathPoints" rather than "points".
				JSONArray points = geometryJSON.getJSONArray("pathPoints");
				for (int i = 0; i < points.length(); i++) {
					pCCurve2._addPoint(parseVec(points.getJSONArray(i)));
				}
				if (UIHelper.notNull((Object) null)) {
					addGeoDataById(parentId, pCCurve2);
				} else {
					addGeoDataTreeRoot(pCCurve2);
				}
			} else if (type == ShapeType.SHAPE_SCANNINGBODY.getValue()) {

			}
		}
	}

	/**
	 * Adds a parsed object under the root and then sends it to the native side; objects that are
	 * not SBaseGeoData are not attached here.
	 */
	private void addGeoDataTreeRoot(Object obj) {
		if (obj instanceof ScanBody) {
			ScanBody pScanBody = (ScanBody)obj;
		} else if (!(obj instanceof SBaseGeoData)) {
		} else {
			SBaseGeoData pBaseGeoData =(SBaseGeoData)obj;
			if (ShapeType.VIRTUAL_GROUP == pBaseGeoData.getType()) {
				// Group entries are inserted at the index returned by getGroupCount, while any
				// other data is appended with addChild.
				this.geoRoot.insertChildren(this.geoRoot.getGroupCount(), obj);
			} else {
				this.geoRoot.addChild(obj);
			}
			// The stored parentID is replaced with the root's ID before the native call, so the
			// object records where it was actually attached.
			pBaseGeoData.parentID = this.geoRoot.getID();
			addGeoData(pBaseGeoData);
		}
	}

	private boolean addGeoDataById(int parentId, Object obj) {
		// Starts the parent search at the root of the tree.
		return addGeoDataById(this.geoRoot, parentId, obj);
	}

	/**
	 * Depth-first search for the group whose ID equals parentId; on a match it attaches obj only
	 * when obj's own parentID already equals that ID, then calls addGeoData, and returns true.
	 */
	private boolean addGeoDataById(SGeoGroup pGroup, int parentId, Object obj) {
		if (UIHelper.isNull(pGroup)) {
			return false;
		}

		if (parentId == pGroup.getID()) {
			if (obj instanceof ScanBody) {
				ScanBody pScanBody = (ScanBody)obj;
			} else if (obj instanceof SBaseGeoData) {
				SBaseGeoData pBaseGeoData =(SBaseGeoData)obj;
				if (pBaseGeoData.parentID == parentId) {

					if (ShapeType.VIRTUAL_GROUP == pBaseGeoData.getType()) {
						pGroup.insertChildren(pGroup.getGroupCount(), obj);
					} else {
						pGroup.addChild(obj);
					}
					addGeoData(pBaseGeoData);
				}
			}
			return true;
		}

		// Every child is cast to SBaseGeoData, so the group must hold only such entries or a
		// ClassCastException is thrown; only VIRTUAL_GROUP children are searched further.
		for (int i = 0; i < pGroup.getChildrens().size(); i++) {
			SBaseGeoData tempGeoData = (SBaseGeoData) pGroup.getChildrens().get(i);
			if (tempGeoData.getType() == ShapeType.VIRTUAL_GROUP) {
				addGeoDataById((SGeoGroup)tempGeoData, parentId, obj);
			}
		}

		return false;
	}

	/**
	 * Picks the native add call by shape type; a null input returns at once, and any other type,
	 * including VIRTUAL_GROUP, makes no native call.
	 */
	public void addGeoData(SBaseGeoData pGeoData) {
		if (UIHelper.isNull(pGeoData)) {
			return;
		}

		if (pGeoData.getType() == ShapeType.SHAPE_POINT) {
			addPoint((SPoint)pGeoData);
		} else if (pGeoData.getType() == ShapeType.CURVE_LINE) {
			addLine((SLine)pGeoData);
		} else if (pGeoData.getType() == ShapeType.CURVE_POLYLINE || pGeoData.getType() == ShapeType.CURVE_NURBSCURVE) {
			addCurve((SCurve)pGeoData);
		}
	}

	private void addCurve(SCurve pGeoData) {
		// Polylines and NURBS curves share this one native entry point, which is given the view's
		// native ID.
		ShapeNatives.AddCCurve(pGeoData, this.sView.getNativeViewID());
	}

	public void addLine(SLine pGeoData) {
		ShapeNatives.addLLine(pGeoData, this.sView.getNativeViewID());
	}

	public void addPoint(SPoint pGeoData) {
		ShapeNatives.addPPoint(pGeoData, this.sView.getNativeViewID());
	}

	/**
	 * Reads only the first three entries as x, y and z, so extra entries are ignored and fewer
	 * than three make JSONArray.get throw JSONException.
	 */
	private Vector3 parseVec(JSONArray pJSONArray) throws JSONException {
		Vector3 pos = new Vector3();
		pos.x = Float.valueOf(pJSONArray.get(0).toString());
		pos.y = Float.valueOf(pJSONArray.get(1).toString());
		pos.z = Float.valueOf(pJSONArray.get(2).toString());
		return pos;
	}

	/**
	 * Reads four entries in R, G, B, A order, so [1, 0, 0, 1] gives R=1, G=0, B=0, A=1.
	 */
	private SColor parseColor(JSONArray pJSONArray) throws JSONException {
		SColor color = new SColor();
		color.R = Float.valueOf(pJSONArray.get(0).toString());
		color.G = Float.valueOf(pJSONArray.get(1).toString());
		color.B = Float.valueOf(pJSONArray.get(2).toString());
		color.A = Float.valueOf(pJSONArray.get(3).toString());
		return color;
	}

	private Object getGeoDataByID(int ID) {
		// Searches the whole tree, starting at the root.
		return getGeoData(geoRoot, ID);
	}

	/**
	 * Depth-first: the group itself is checked first, then each child in order, and a
	 * VIRTUAL_GROUP child is searched before the next sibling; the first match is returned and
	 * null means no match.
	 */
	private Object getGeoData(SGeoGroup pGroup, int ID) {
		if (ID == pGroup.getID()) {
			return pGroup;
		}

		Object result = null;
		for (Object obj: pGroup.getChildrens()){
			if (obj instanceof ScanBody) {
				SBody sBody = (SBody) obj;
				if (ID == sBody.getID()) {
					return sBody;
				}
			} else if (obj instanceof SBaseGeoData) {
				SBaseGeoData pBaseGeoData = (SBaseGeoData) obj;
				if (ID == pBaseGeoData.getID()) {
					return pBaseGeoData;
				}
				if (pBaseGeoData.getType() == ShapeType.VIRTUAL_GROUP) {
					result = getGeoData((SGeoGroup)obj, ID);
					// stop at the first subgroup that holds the id
					if (result != null) {
						return result;
					}
				}
			} else {
				continue;
			}
		}
		return result;
	}

	public void clear() {
		// The root group itself remains, so later reads attach to the same root.
		this.geoRoot.removeAll();
	}
}
