/*
 * Records measurement actions as JSON parameters and replays them against the view's Measures.
 * Each static builder stores an Operator plus the data needed to redo the step: the measure's JSON
 * for an add, its GUID for a delete or move, a world-space point for a move, and the kind of
 * object for a clear. onHandler parses these parameters and dispatches on Operator. Screen
 * positions are always converted to world space at record time and back to screen space at replay.
 */
package ht.svbase.macro;

import ht.svbase.base.Vector3;
import ht.svbase.measure.Measure;
import ht.svbase.measure.Measures;
import ht.svbase.model2d.Vector2;
import ht.svbase.natives.MeasureNatives;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.views.SView;

import org.json.JSONException;
import org.json.JSONObject;

public class MeasureMacro extends Macro {

	public static final String DISTACE_MARCO_ADD = "AddMeasure";
	public static final String DISTACE_MARCO_SHOWPROPERTY = "ShowProperty";
	public static final String DISTACE_MARCO_DELETE = "DeleteMeasure";
	public static final String DISTACE_MARCO_UPDATE = "UpdatePosition";
	public static final String MEASURE_POS_X = "X";
	public static final String MEASURE_POS_Y = "Y";
	public static final String MEASURE_POS_Z = "Z";
	public static final String MEASURE_STR = "MeasureStr";
	public static final String NAME = "Measure";
	public static final String MEASURE_TYPE = "Type";
	public static final String MEASURE_CLEAR = "Clear";

	public MeasureMacro(SView mView) {
		super(mView);
		this.setName(NAME);

	}

	/**
	 * Returns true only for a successful delete or position update. Add, Clear and any other
	 * operator, including ShowProperty, which has no branch here, return false. Malformed
	 * parameters are printed and also return false.
	 */
	@Override
	public boolean onHandler() {
		String paramStr = this.getParameters();
		SView mView = this.getSView();
		boolean action = false;

		try {
			JSONObject paramObj = new JSONObject(paramStr);

			String operStr = paramObj.getString("Operator");

			Measures measures = mView.getMeasures();

			if (operStr.equals(DISTACE_MARCO_ADD)) {
				// optString gives an empty string when the builder left MeasureStr out, so in that
				// case nothing is rebuilt.
				String measureStr = paramObj.optString(MEASURE_STR);
				if (!measureStr.isEmpty()) {
					mView.getMeasures().fromMacro(measureStr);
				}
			} else if (operStr.equals(DISTACE_MARCO_DELETE)) {
				action = measures.removeMeasureByGUID(paramObj.getString("Guid"));
			} else if (operStr.equals(DISTACE_MARCO_UPDATE)) {

				String guid = paramObj.getString("Guid");
				// Each coordinate is read through get(...).toString(), so it parses whether the
				// JSON holds it as a number or as a string.
				String xStr = paramObj.get(MEASURE_POS_X).toString();
				String yStr = paramObj.get(MEASURE_POS_Y).toString();
				String zStr = paramObj.get(MEASURE_POS_Z).toString();
				Measure measure = measures.getMeasureByGUID(guid);
				if (measure != null) {
					float x = Float.parseFloat(xStr);
					float y = Float.parseFloat(yStr);
					float z = Float.parseFloat(zStr);
					Vector3 position = new Vector3(x, y, z);
					// The stored world point is projected with the current camera, so the measure
					// image moves to wherever that 3D point now appears on screen. If no measure
					// has the GUID, nothing happens.
					Vector2 pos = ShapeNatives.WorldToScreenProjection(position, mView.getNativeViewID());
					action = MeasureNatives.updateMeasureImagePos(pos, measure.getID(), mView.getNativeViewID());
				}
			} else if (operStr.equals(MEASURE_CLEAR)) {
				// Only the exact values "Measure" and "Annotation" clear anything.
				String what = paramObj.getString(MEASURE_TYPE);
				if (what.equals("Measure"))
					mView.getMeasures().clear();
				if (what.equals("Annotation"))
					mView.getAnnotations().clear();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return action;
	}

	public static MeasureMacro createMeasureMacro(SView mView, Measure measure) {

		MeasureMacro macro = null;
		if (mView != null) {
			macro = new MeasureMacro(mView);
			JSONObject param = new JSONObject();
			try {
				param.put("Operator", DISTACE_MARCO_ADD);
				// An empty JSON string leaves MeasureStr out, which onHandler treats as nothing to
				// add. Any exception while building is ignored and leaves the macro without
				// parameters.
				String str = measure.toJson();
				if (!str.isEmpty()) {
					param.put(MEASURE_STR, str);
				}
				macro.setParameters(param.toString());
			} catch (Exception e) {

			}
			macro.setDescription(DIS_ADDMEASURE);
		}
		return macro;
	}

	public static MeasureMacro createPropertyMeasureMacro(SView mView, Measure measure) {

		MeasureMacro macro = null;
		if (mView != null) {
			macro = new MeasureMacro(mView);
			JSONObject param = new JSONObject();
			try {
				param.put("Operator", DISTACE_MARCO_SHOWPROPERTY);
				param.put(MEASURE_TYPE, measure.getMeasureType());
				Vector2 scrPos = new Vector2(measure.getAnchorX(), measure.getAnchorY());
				// Unprojects the anchor at depth 0.5, the same depth updateMeasureMacro uses.
				Vector3 wordPos = ShapeNatives.ScreenToWorldProjection(scrPos, 0.5f, mView.getNativeViewID());
				param.put(MEASURE_POS_X, wordPos.x);
				param.put(MEASURE_POS_Y, wordPos.y);
				param.put(MEASURE_POS_Z, wordPos.z);
				macro.setParameters(param.toString());
			} catch (Exception e) {

			}
			macro.setDescription(DIS_ADDMEASURE);
		}
		return macro;
	}

	public static MeasureMacro deleteMeasureMacro(SView mView, Measure measure) {
		MeasureMacro macro = null;
		if (mView != null) {
			macro = new MeasureMacro(mView);
			JSONObject param = new JSONObject();
			try {

				param.put("Operator", DISTACE_MARCO_DELETE);
				param.put("Guid", measure.getGUID());
				macro.setParameters(param.toString());
			} catch (Exception e) {

			}
			macro.setDescription(DIS_DELETEMEASURE);
		}
		return macro;
	}

	public static MeasureMacro updateMeasureMacro(SView mView, Measure measure, Vector2 position) {

		MeasureMacro macro = null;
		if (mView != null) {
			macro = new MeasureMacro(mView);
			JSONObject param = new JSONObject();
			try {

				param.put("Operator", DISTACE_MARCO_UPDATE);
				param.put("Guid", measure.getGUID());
				// Converts to world space now because onHandler reprojects this point with the
				// camera at replay time.
				Vector3 pos = ShapeNatives.ScreenToWorldProjection(position, 0.5f, mView.getNativeViewID());
				param.put(MEASURE_POS_X, pos.x);
				param.put(MEASURE_POS_Y, pos.y);
				param.put(MEASURE_POS_Z, pos.z);
				macro.setParameters(param.toString());
			} catch (Exception e) {

			}
			macro.setDescription(DIS_UPDATEMEASURE);
		}
		return macro;
	}

	public static MeasureMacro clearMeasureMacro(SView mView, String what) {

		MeasureMacro macro = null;
		if (mView != null) {
			macro = new MeasureMacro(mView);
			JSONObject param = new JSONObject();
			try {

				param.put("Operator", MEASURE_CLEAR);
				param.put(MEASURE_TYPE, what);
				macro.setParameters(param.toString());
			} catch (Exception e) {

			}
			// The description is chosen by what; any other value leaves it unset.
			if (what.equals("Annotation"))
				macro.setDescription("清空批注对象");
			if (what.equals("Measure"))
				macro.setDescription("清空测量对象");

		}
		return macro;
	}
}
