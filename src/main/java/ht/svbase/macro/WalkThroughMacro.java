/*
 * Stores walk-through commands as a JSON parameter string on a Macro and replays them against an
 * SView's native view. The static factories build that JSON, either an Operator of Show or Close
 * with a Camera state, or SetParameters with UpDirection and Angle, and set a description. They
 * return null when no view is given. onHandler parses the string back, switches on Operator to
 * change the walk-through mode or push camera settings to ViewNatives, and then applies the Camera
 * state.
 */
package ht.svbase.macro;

import ht.svbase.natives.ViewNatives;
import ht.svbase.views.SView;
import ht.svbase.walkthrough.WalkThroughManager;

import org.json.JSONException;
import org.json.JSONObject;

public class WalkThroughMacro extends Macro {

	public static final String NAME = "WalkThrough";
	public static final String SET_PARAMETERS = "SetParameters";
	public static final String UPDIR = "UpDirection";
	public static final String ANGLE = "Angle";
	public static final String SHOW = "Show";
	public static final String CLOSE = "Close";
	public static final String CAMERA = "Camera";

	@Override
	public boolean onHandler() {
		String parameterString = getParameters();
		SView sView = getSView();
        WalkThroughManager walkThroughManager = sView.getWalkThroughManager();
		try {
			JSONObject JO = new JSONObject(parameterString);
			String operator = JO.optString("Operator");
			// Both Show and Close shut the bird-eye and fixed-point rotation modes before they
			// change the walk-through flag.
			if(operator.equals(SHOW)) {
                walkThroughManager.closeBirdeye();
                walkThroughManager.closeFixedPointRotate();
				sView.setWalkThrough(0);
				walkThroughManager.setOpenFirstPersionCamera(true);
			} else if(operator.equals(CLOSE)) {
                walkThroughManager.closeBirdeye();
                walkThroughManager.closeFixedPointRotate();
				sView.setWalkThrough(1);
				ViewNatives.setDefaultView(6, sView.getNativeViewID());
			} else if(operator.equals(SET_PARAMETERS)) {
				// Each setting is applied only when its key is present, so an object carrying one
				// key leaves the other setting untouched.
				if (JO.has(UPDIR)) {
					ViewNatives.setUpDirection(sView.getNativeViewID(), JO.optInt(UPDIR));
				}
				if (JO.has(ANGLE)) {
					ViewNatives.setCameraFov(sView.getNativeViewID(), (float) JO.optDouble(ANGLE));
				}
			}
			// Runs after every operator, including SetParameters, whose objects built here carry
			// no Camera key; optString then supplies its default.
			String CameraStr = JO.optString(CAMERA);
			ViewNatives.setCameraStates(CameraStr, sView.getNativeViewID());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reports false for every operator and also when parsing fails.
		return false;
	}

	public WalkThroughMacro(SView svApp) {
		super(svApp);
		setName(NAME);
	}

	public static WalkThroughMacro setWalkThroughMacro(SView svApp, boolean visible, boolean isUpdate, String CameraStr) {
		WalkThroughMacro macro = null;
		if (svApp != null) {
			macro = new WalkThroughMacro(svApp);
			JSONObject JO = new JSONObject();
			try {
				JO.put("Operator", visible ? SHOW: CLOSE);
				JO.put(CAMERA, CameraStr);
				macro.setParameters(JO.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Show with isUpdate gets the fixed update text, Show alone gets DIS_WALKTHROUGH, and
			// Close gets DIS_WALKTHROUGHCANCEL.
			macro.setDescription(visible ? (isUpdate? "更新漫游状态": DIS_WALKTHROUGH): DIS_WALKTHROUGHCANCEL);
		}
		return macro;
	}

	/**
	 * 漫游参数设置宏
	 * @param svApp
	 * @param upDirectionValue
	 * @param fov
	 * @return
	 */
	public static WalkThroughMacro setWalkThroughParamaterMacro(SView svApp, int upDirectionValue, float fov) {
		WalkThroughMacro macro = null;
		if (svApp != null) {
			macro = new WalkThroughMacro(svApp);
			JSONObject JO = new JSONObject();
			try {
				JO.put("Operator", SET_PARAMETERS);
				// Both values are stored as strings; onHandler reads them back with optInt and
				// optDouble, which convert numeric strings.
				JO.put(UPDIR, String.valueOf(upDirectionValue));
				JO.put(ANGLE, String.valueOf(fov));
				macro.setParameters(JO.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			macro.setDescription(DIS_WALKTHROUGHUpDIR);
		}
		return macro;
	}
}
