/*
 * Captures a view's camera state as a string and replays it. create asks ViewNatives for the model
 * view's camera state and stores it under State with the SetCamera operator. onHandler pushes that
 * string back to the model view's native view, refreshes the view and requests a redraw, returning
 * false on every path.
 */
package ht.svbase.macro;

import ht.svbase.natives.ViewNatives;
import ht.svbase.views.SView;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraMacro extends Macro {
	
	public static final String GET_CAMERA = "GetCamera";
	public static final String SET_CAMERA = "SetCamera";
	
	public static final String NAME = "Camera";
	public static final String STATE = "State";
	
	public CameraMacro(SView sView) {
		super(sView);
		setName(NAME);
	}

	@Override
	public boolean onHandler() {
		String parameters = getParameters();
		SView sView = getSView();
		try {
			JSONObject jsonObject = new JSONObject(parameters);
			String operator = jsonObject.getString("Operator");
			if (operator.equals(SET_CAMERA)) { // 设置相机位置
				setCameraStates(sView, jsonObject);
			} else if (operator.equals(GET_CAMERA)) {

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/** 设置相机状态 */
	private void setCameraStates(SView sView, JSONObject jsonObject)
			throws JSONException {
		// getString throws when State is missing, which skips the native call; the exception is
		// caught and printed in onHandler.
		String cameraStateStr = jsonObject.getString(STATE);
		ViewNatives.setCameraStates(cameraStateStr, sView.getModelView()
				.getNativeViewID());
		sView.refresh();
		ViewNatives.requestRedraw(sView.getNativeViewID());
	}

	/** 创建SetCameraStates宏 */
	public static CameraMacro create(SView sView) {
		if (sView != null) {
			CameraMacro cameraMacro = new CameraMacro(sView);
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("Operator", SET_CAMERA);
				// The state is read when the macro is created, so replay restores the camera as it
				// was at that moment.
				String cameraStates = ViewNatives.getCameraStates(sView.getModelView()
						.getNativeViewID());
				jsonObject.put(STATE, cameraStates);
				cameraMacro.setParameters(jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			cameraMacro.setDescription(DIS_SETCAMERA);
			return cameraMacro;
		} else {
			return null;
		}
	}
}
