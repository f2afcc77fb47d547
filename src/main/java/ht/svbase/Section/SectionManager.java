/*
 * Drives the view-wide section settings and keeps a Java list of SSectionPlane wrappers. Each
 * command method builds a small JSON object {Op: command name, Par0: value}, sends it through
 * sectionManagerOperator for the view's native ID, and then refreshes the view. The boolean flags
 * hold the last value requested, and the getters return them without reading back from the native
 * side. Planes are restored from a JSON string or from the section entry of an SVL file, created
 * through SSectionPlane.fromJson, and tracked in mPlaneList by createID.
 */
package ht.svbase.Section;

import ht.svbase.natives.ViewNatives;
import ht.svbase.util.UIHelper;
import ht.svbase.util.log.Log;
import ht.svbase.views.SView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SectionManager {

    /**
     * Command names sent as the Op value of each command object.
     */
    private String OpenThreePlaneSection = "OpenThreePlaneSection";
	private String SetEnableXY = "SetEnableXY";
	private String SetEnableXZ = "SetEnableXZ";
	private String SetEnableYZ = "SetEnableYZ";

    /**
     * Keys of every command object: Op holds the command name and Par0 its single argument.
     */
    private static String Op = "Op";
	private static String Par0 = "Par0";
	private String SetShowClipPlane = "SetShowClipPlane";
	private String SetShowCappingPlane = "SetShowCappingPlane";
	private String SetReversePlane = "SetReversePlane";

	private String sectionPlanes = "sectionPlanes";
	private String setShowPlaneRect = "SetShowPlaneRect";


	/**
	 * Cached settings, all starting as true. Each setter writes its flag before sending the
	 * command and never rolls it back, so a failed send still leaves the new value cached.
	 */
	private boolean _enableXY = true;
	private boolean _enableXZ = true;
	private boolean _enableYZ = true;
	private boolean _ShowPlaneRect = true;

	private boolean _ShowClipPlane = true;
	private boolean _ShowCappingPlane = true;
	private boolean _ReverseClipPlane = true;

	private SView sView;
	/**
	 * Wrappers added by initSectionPlane; it can hold fewer planes than the native view, which
	 * toJson and getPlanes report in full.
	 */
	public List<SSectionPlane> mPlaneList;

    public SectionManager(SView sView) {
        this.sView = sView;
		mPlaneList = new ArrayList<SSectionPlane>();
    }

	public void OpenThreePlaneSection() {
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put(Op, OpenThreePlaneSection);
			jsonObj.put(Par0, true);

			ViewNatives.sectionManagerOperator(sView.getNativeViewID(), jsonObj.toString());

		} catch (JSONException e) {
			// A JSONException is only printed, and refresh below still runs, so the view redraws
			// with unchanged native state.
			e.printStackTrace();
		}
		sView.refresh();
	}

	public void ShowAxisDragger() {
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put(Op, OpenThreePlaneSection);
			jsonObj.put(Par0, true);

			ViewNatives.sectionManagerOperator(sView.getNativeViewID(), jsonObj.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		sView.refresh();
	}

	public void ShowRotateDragger() {
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put(Op, OpenThreePlaneSection);
			jsonObj.put(Par0, true);

			ViewNatives.sectionManagerOperator(sView.getNativeViewID(), jsonObj.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		sView.refresh();
	}

	public void ResetThreePlaneSection() {
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put(Op, OpenThreePlaneSection);
			jsonObj.put(Par0, true);

			ViewNatives.sectionManagerOperator(sView.getNativeViewID(), jsonObj.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		sView.refresh();
	}

	public void CloseAllSectionPlanes() {
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put(Op, OpenThreePlaneSection);
			jsonObj.put(Par0, false);

			ViewNatives.sectionManagerOperator(sView.getNativeViewID(), jsonObj.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		sView.refresh();
	}
	public boolean getEnableXY() {
		return _enableXY;
	}

	/**
	 * Because the cache is written first, getEnableXY reports the new value even when building or
	 * sending the command fails.
	 */
	public void setEnableXY(boolean enableXY) {
		this._enableXY = enableXY;
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put(Op, SetEnableXY);
			jsonObj.put(Par0, enableXY);

			ViewNatives.sectionManagerOperator(sView.getNativeViewID(), jsonObj.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		sView.refresh();
	}

	public boolean getEnableXZ() {
		return _enableXZ;
	}

	public void setEnableXZ(boolean enableXZ) {
		this._enableXZ = enableXZ;
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put(Op, SetEnableXZ);
			jsonObj.put(Par0, enableXZ);

			ViewNatives.sectionManagerOperator(sView.getNativeViewID(), jsonObj.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		sView.refresh();
	}

	public boolean getEnableYZ() {
		return _enableYZ;
	}

	public void setEnableYZ(boolean enableYZ) {
		this._enableYZ = enableYZ;
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put(Op, SetEnableYZ);
			jsonObj.put(Par0, enableYZ);

			ViewNatives.sectionManagerOperator(sView.getNativeViewID(), jsonObj.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		sView.refresh();
	}

	public boolean getShowPlaneRect() {
		return _ShowPlaneRect;
	}

	public void setShowPlaneRect(boolean showPlaneRect) {
		this._ShowPlaneRect = showPlaneRect;
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put(Op, setShowPlaneRect);
			jsonObj.put(Par0, showPlaneRect);

			ViewNatives.sectionManagerOperator(sView.getNativeViewID(), jsonObj.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		sView.refresh();
	}

	public boolean getShowClipPlane() {
		return this._ShowClipPlane;
	}

	/**
	 * The parameter named showPlaneRect carries the clip-plane flag here; it is cached in
	 * _ShowClipPlane and sent under SetShowClipPlane.
	 */
	public void setShowClipPlane(boolean showPlaneRect) {
		this._ShowClipPlane = showPlaneRect;
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put(Op, SetShowClipPlane);
			jsonObj.put(Par0, showPlaneRect);

			ViewNatives.sectionManagerOperator(sView.getNativeViewID(), jsonObj.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		sView.refresh();
	}

	public boolean getShowCappingPlane() {
		return this._ShowCappingPlane;
	}

	/**
	 * Same as setShowClipPlane but for the capping flag, sent under SetShowCappingPlane.
	 */
	public void setShowCappingPlane(boolean showPlaneRect) {
		this._ShowCappingPlane = showPlaneRect;
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put(Op, SetShowCappingPlane);
			jsonObj.put(Par0, showPlaneRect);

			ViewNatives.sectionManagerOperator(sView.getNativeViewID(), jsonObj.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		sView.refresh();
	}

	public boolean getReverseClipPlane() {
		return this._ReverseClipPlane;
	}

	public void setReverseClipPlane(boolean reverseClipPlane) {
		this._ReverseClipPlane = reverseClipPlane;
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put(Op, SetReversePlane);
			jsonObj.put(Par0, reverseClipPlane);

			ViewNatives.sectionManagerOperator(sView.getNativeViewID(), jsonObj.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		sView.refresh();
	}

	/**
	 * IDs of all planes as reported by the native view, independent of mPlaneList.
	 */
	public ArrayList<Integer> getPlanes(){
		return ViewNatives.getAllPlanes(sView.getNativeViewID());
	}

	/**
	 * Serializes every native section plane in the view, not only those wrapped in mPlaneList;
	 * write stores this string.
	 */
	public String toJson(){
		return ViewNatives.getAllSectionPlanesToJson(sView.getNativeViewID());

	}

	/**
	 * Stores the section JSON as an entry inside an existing SVL file. Returns false when the path
	 * or the JSON fails UIHelper.notNull, or when the file does not exist.
	 */
	public boolean write(String filePath) {
		String jsonStr = toJson();
		if (UIHelper.notNull(filePath,jsonStr) && UIHelper.isExists(filePath)) {
			// Reuses the name of an existing .section entry and deletes that entry first, so the
			// add below writes a fresh entry under the same name.
			String fileName = sView.getSVLManager().getFileNameBySuffix(filePath, ".section");
			if (UIHelper.isNull(fileName)) {
				// With no existing entry, the name comes from the file's base name, so
				// /sdcard/models/pump.svlx gives pump.section. A path without a separator or a dot
				// in its file name falls back to model.section.
				if (filePath.contains(File.separator) && filePath.lastIndexOf(".") > filePath.lastIndexOf(File.separator)) {
					fileName = filePath.substring(filePath.lastIndexOf(File.separator) + 1, filePath.lastIndexOf("."));
					fileName = fileName + ".section";
				} else {
					fileName = "model" + ".section";
				}
			} else {
				sView.getSVLManager().removeFile(filePath,fileName);
			}

			// Reached on both branches, so every call that passes the checks adds an entry and
			// returns true.
			sView.getSVLManager().addFileToSVLX(filePath, jsonStr, fileName);
			return true;
		}

		return false;
	}

	public boolean read(String svl) {
		// Returns true whenever section data was found, even if some planes in it fail to load.
		String jsonStr = sView.getSVLManager().getFileDataBySuffix(svl, "section");
		if (UIHelper.notNull(jsonStr)) {
			initSectionPlanes(jsonStr);
			return true;
		}
		return false;
	}

	public void fromJson(String jsonData) throws Exception{
		// Input rejected by UIHelper.isNull returns before the main-thread check, so that check
		// only guards actual plane creation.
		if (UIHelper.isNull(jsonData))
			return;
		UIHelper.assertMainThread("SectionPlane instantiation must to be in the main thread");
		initSectionPlanes(jsonData);
	}

	private void initSectionPlanes(String jsonStr){
		try {
			JSONObject json = new JSONObject(jsonStr);
			// JSON without a sectionPlanes array creates nothing and reports nothing.
			if (json.has(sectionPlanes)) {
				JSONArray planeArray = json.getJSONArray(sectionPlanes);
				int count = planeArray.length();
				for (int i = 0; i < count; i++) {
					JSONObject obj = planeArray.getJSONObject(i);
					// Entries without createID are skipped. Duplicates are detected through the
					// native view rather than mPlaneList, so a plane that already exists natively
					// is logged and not recreated.
					if (obj.has(SSectionPlane.key_createID)) {
						int createID = obj.getInt(SSectionPlane.key_createID);
						if(findPlaneByCreateID(createID)){
							Log.e("already exist :" + createID);
						}else {
							initSectionPlane(obj.toString());
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the cached wrapper when its createID is already in mPlaneList. Otherwise it builds a
	 * wrapper and loads the JSON into a new native plane; the wrapper is returned even when that
	 * load fails but is added to the list only on success. Returns null if the JSON cannot be
	 * parsed.
	 */
	public SSectionPlane initSectionPlane(String jsonString) throws Exception{
		UIHelper.assertMainThread("SectionPlane instantiation must to be in the main thread");
		SSectionPlane measure;
		try {
			JSONObject json = new JSONObject(jsonString);
			if (json.has(SSectionPlane.key_createID)) {
				int createID = json.getInt(SSectionPlane.key_createID);
				measure = getPlaneByCreateID(createID);
				if (UIHelper.notNull(measure)) {
					Log.e("measure is exist ! createID : " + createID);
					return measure;
				}
			}
			// The constructor first fetches the view's section plane handle, and fromJson then
			// replaces it with the plane built from the JSON.
			measure = new SSectionPlane(sView);
			if (measure.fromJson(jsonString)){
			    mPlaneList.add(measure);
			}
			return measure;
		} catch (JSONException e) {
			Log.e("error when instance SectionPlane");
			e.printStackTrace();
		}
		return null;
	}

	private boolean findPlaneByCreateID(int createID){
		// Asks the native view whether a plane with this createID exists, so the result can be
		// true for planes that have no wrapper in mPlaneList.
		return ViewNatives.getPlaneByCreateID(createID,sView.getNativeViewID());
	}

	/**
	 * Linear scan that queries each wrapper's createID from the native layer. If several match,
	 * the last one wins; null means there was no match.
	 */
	public SSectionPlane getPlaneByCreateID(int createID){
	    SSectionPlane p = null;
	    for (SSectionPlane temp : mPlaneList){
			if (temp.getCreateID() == createID){
				p = temp;
			}
		}
		return p;
	}

	/**
	 * Empties only the Java list; no native call is made, so the native planes remain and toJson
	 * still reports them.
	 */
	public void clear(){
		mPlaneList.clear();
	}
}
