/*
 * Wraps one native section plane, reached through the handle m3d_Address together with the owning
 * view's native ID. Every getter asks the native layer for the value stored under one of the key_
 * strings and casts the result, so each cast relies on the native side returning the matching
 * boxed type. Every setter passes the value to the native layer first and copies it into the Java
 * field only when that call returns true. fromJson swaps the handle for a newly created native
 * plane, and toJson serializes whichever plane the handle points to.
 */
package ht.svbase.Section;

import ht.svbase.base.Vector3;
import ht.svbase.model.SColor;
import ht.svbase.model.SShapeSet;
import ht.svbase.natives.ViewNatives;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SSectionPlane extends SShapeSet{

	/**
	 * JSON keys read only by parseJsonStr; unlike the key_ constants they are never passed to the
	 * native parameter calls.
	 */
	private String normalPos = "normalPos";
	private String selectPos = "selectPos";
	SView sView;
	public static final String key_sid = "sID";
	public static final String key_visible = "visible";
	public static final String key_name = "name";
	public static final String key_selected = "selected";
	public static final String key_color = "color";
	public static final String key_createID = "createID";
	public static final String key_showCappingPlane = "showCappingPlane";
	public static final String key_showClipPlane = "showClipPlane";
	public static final String key_TransformPlane = "transformPlane";
	public static final String key_centerPoint = "centerPoint";

	/**
	 * Java-side copies written by the setters and by parseJsonStr; no getter in this class reads
	 * them, so they can differ from the native values.
	 */
	boolean visible;
	String name;
	boolean selected;
	SColor color;
	int createID;
	int sID;
	boolean showCappingPlane;
	boolean showClipPlane;
	Vector3 point;
	Vector3 normalVector;
	
	/**
	 * Native handle for the plane: fetched from the view at construction and replaced by fromJson.
	 * toJson treats 0 as meaning there is no plane.
	 */
	long m3d_Address;
	public SSectionPlane(SView sv) {
		this.sView = sv;
		// The handle exists before any getter or setter can run, and each of them passes it back
		// to the native layer along with the view ID.
		m3d_Address = ViewNatives.getSectionPlane(sv.getNativeViewID());
	}

	/**
	 * Same pattern as every setter below: the field changes only when the native call reports
	 * success, so a rejected value leaves the previous cached value in place.
	 */
	public void setSID(int value) {
		if( ViewNatives.setSectionPlanePara(m3d_Address,key_sid, value, sView.getNativeViewID())){
			sID = value;
		}
	}

	public int getSID() {
		return (int) ViewNatives.getSectionPlanePara(m3d_Address,key_sid, sView.getNativeViewID());
	}
	@Override
	public boolean isVisible() {
		// The cast unboxes the native result, so a null or non-Boolean result throws here instead
		// of returning false.
		return (boolean) ViewNatives.getSectionPlanePara(m3d_Address,key_visible, sView.getNativeViewID());

	}

	@Override
	public void setVisible(boolean value) {
		if (ViewNatives.setSectionPlanePara(m3d_Address,key_visible, value, sView.getNativeViewID())){
			visible = value;
		}
	}

	@Override
	public String getName() {
		return (String) ViewNatives.getSectionPlanePara(m3d_Address,key_name, sView.getNativeViewID());
	}

	@Override
	public void setName(String value) {
		if (ViewNatives.setSectionPlanePara(m3d_Address,key_name, value, sView.getNativeViewID())){
			name = value;
		}
	}

	@Override
	public boolean isSelected() {
		return (boolean) ViewNatives.getSectionPlanePara(m3d_Address,key_selected,  sView.getNativeViewID());
	}

	@Override
	public void setSelected(boolean value) {
		if (ViewNatives.setSectionPlanePara(m3d_Address,key_selected, value, sView.getNativeViewID())){
			selected = value;
		}
	}

	@Override
	public SColor getColor() {
		return (SColor) ViewNatives.getSectionPlanePara(m3d_Address,key_color, sView.getNativeViewID());
	}

	@Override
	public void setColor(SColor value) {
		if (ViewNatives.setSectionPlanePara(m3d_Address,key_color, value, sView.getNativeViewID())){
			color = value;
		}
	}

    public int getCreateID() {
        return (int) ViewNatives.getSectionPlanePara(m3d_Address, key_createID, sView.getNativeViewID());
    }

    public void setCreateID(int createID) {
		if (ViewNatives.setSectionPlanePara(m3d_Address, key_createID, createID, sView.getNativeViewID())){
			this.createID = createID;
		}
    }


    public boolean isShowCappingPlane() {
        return (boolean) ViewNatives.getSectionPlanePara(m3d_Address, key_showCappingPlane, sView.getNativeViewID());
    }

    public void setShowCappingPlane(boolean showCappingPlane) {
		if (ViewNatives.setSectionPlanePara(m3d_Address, key_showCappingPlane, showCappingPlane, sView.getNativeViewID())){
			this.showCappingPlane = showCappingPlane;
		}
    }

    public boolean isShowClipPlane() {
        return (boolean) ViewNatives.getSectionPlanePara(m3d_Address, key_showClipPlane, sView.getNativeViewID());
    }

    public void setShowClipPlane(boolean showClipPlane) {
		if (ViewNatives.setSectionPlanePara(m3d_Address, key_showClipPlane, showClipPlane, sView.getNativeViewID())){
			this.showClipPlane = showClipPlane;
		}
    }

    public Vector3 getTransformPlaneParam() {
		Vector3 value = new Vector3();
        return (Vector3) ViewNatives.getSectionPlanePara(m3d_Address,key_TransformPlane, sView.getNativeViewID());
    }

    public Vector3 getCenterPoint() {
		Vector3 value = new Vector3();
        return (Vector3) ViewNatives.getSectionPlanePara(m3d_Address,key_centerPoint, sView.getNativeViewID());
    }

    /**
     * Returns an empty string rather than null when there is no native handle.
     */
    public String toJson() {
        if (m3d_Address != 0) {
            return ViewNatives.sectionToJson(m3d_Address, sView.getNativeViewID());
        }
        return "";
    }

	/**
	 * The handle is overwritten with the native result before it is checked, so after a failure
	 * (-1) the handle the constructor fetched is no longer held.
	 */
	public boolean fromJson(String jsonData) {
		// Input that UIHelper.isNull rejects returns false before any native call.
		if (UIHelper.isNull(jsonData))
			return false;
		m3d_Address = ViewNatives.CreateSectionPlaneFromJson(jsonData, sView.getNativeViewID());
		if (m3d_Address == -1) {
			return false;
		}else {
			return true;
		}
	}

	public int _fromJson(String jsonData) {
		parseJsonStr(jsonData);
		return -1;
	}

	/* Copies the plane's fields from the JSON into this object; always returns false. */
	private boolean parseJsonStr(String jsonStr) {
		try {
			// Only keys present in the JSON overwrite fields, and absent keys keep their old
			// values. A JSONException is caught below, leaving any fields already assigned before
			// the failure.
			JSONObject json = new JSONObject(jsonStr);

			if (json.has(key_showCappingPlane)) {
				showCappingPlane = json.getBoolean(key_showCappingPlane);
			}
			if (json.has(key_showClipPlane)) {
				showClipPlane = json.getBoolean(key_showClipPlane);
			}
			if (json.has(key_visible)) {
				visible = json.getBoolean(key_visible);
			}
			if (json.has(key_createID)) {
				createID = json.getInt(key_createID);
			}
			if (json.has(key_name)) {
				name = json.getString(key_name);
			}
			// normalPos is read as an array of at least three values, each converted through its
			// string form, so [0, 0, 1] gives x=0.0, y=0.0, z=1.0. A shorter array makes get throw
			// JSONException, which stops the parse.
			if (json.has(normalPos)) {
				JSONArray pos = json.getJSONArray(normalPos);
				// The vector is allocated on the first parse and reused on later ones.
				if (normalVector == null) {
					normalVector = new Vector3();
				}
				normalVector.x = Float.valueOf(pos.get(0).toString());
				normalVector.y = Float.valueOf(pos.get(1).toString());
				normalVector.z = Float.valueOf(pos.get(2).toString());
			}
			if (json.has(selectPos)) {
				json.getJSONArray(selectPos);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
}
