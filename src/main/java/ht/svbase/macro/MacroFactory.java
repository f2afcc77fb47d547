/*
 * Builds the macros that describe user actions on an SView, records them, and rebuilds them from
 * JSON for replay. The create, play and stop methods only build a macro of the matching subclass
 * and hand it back. They return null when the view is null and record nothing. The note, measure,
 * annotation, menu and walk-through methods build a macro and pass it straight to the view's
 * MacrosManager. They do so only while that manager is recording, so outside a recording session
 * they have no effect. fromJSON is the reverse path: it picks the subclass from the stored Name
 * and loads the Parameters and Description that the subclass reads back when the macro is
 * executed.
 */
package ht.svbase.macro;

import ht.svbase.SAnnotation.SAnnotation;
import ht.svbase.SAnnotation.SSequenceNumberAnnotation;
import ht.svbase.SAnnotation.STextAnnotation;
import ht.svbase.measure.Measure;
import ht.svbase.model.SShape;
import ht.svbase.model2d.Vector2;
import ht.svbase.note.TextNote;
import ht.svbase.note.ThreeDGestureNote;
import ht.svbase.note.VoiceNote;
import ht.svbase.util.UIHelper;
import ht.svbase.util.log.Log;
import ht.svbase.views.SView;

import org.json.JSONException;
import org.json.JSONObject;

public class MacroFactory {

	public static int macrosNo = 1;
	public static SView sView;

	/**
	 * The returned macro is not recorded. The caller decides whether to pass it to
	 * MacrosManager.record or to execute it directly.
	 */
	public static Macro createCamera(SView view) {
		if (view != null) {
			return CameraMacro.create(view);
		}
		return null;
	}

	public static Macro createSelectedShape(SView view, int shapeId) {
		if (view != null) {
			return ShapeMacro.createSelectedShapeMacro(view, shapeId);
		}
		return null;
	}

	/**
	 * Picks the select or unselect macro from shape.isSelected() at call time, so it must run
	 * after the selection has already changed. The shape must be non-null whenever recording is
	 * on, because it is dereferenced before the macro is built.
	 */
	public static void createSelectedByShapeState(SView view, SShape shape) {
		if (view != null) {
			MacrosManager macrosManager = view.getMacrosManager();
			if (macrosManager != null) {
				if (macrosManager.isRecord())
					macrosManager.record(shape.isSelected() ? createSelectedShape(view,
							shape.getID()) : createUnSelectedShape(view, shape.getID()));
			}

		}
	}

	public static Macro createUnSelectedShape(SView view, int shapeId) {
		if (view != null) {
			return ShapeMacro.createUnSelectedShapeMacro(view, shapeId);
		}
		return null;

	}

	/**
	 * Only the shape ID is passed. Whatever transform ShapeMacro stores is read from the view when
	 * this is called, not when the macro is replayed.
	 */
	public static Macro createSetShapeTransform(SView view, int shapeId) {
		if (view != null) {
			return ShapeMacro.createSetShapeTransformMacro(view, shapeId);
		}
		return null;
	}

	public static Macro createUnSelectedAll(SView view) {
		if (view != null) {
			return ShapeMacro.createClearSelectorMacro(view);
		}
		return null;
	}

	/**
	 * The visiable flag is stored as given. A show and a hide of the same shape are therefore two
	 * separate macros rather than a toggle.
	 */
	public static Macro createSetShapeVisiable(SView view, int shapeId, boolean visiable) {
		if (view != null) {
			return ShapeMacro.createSetShapeVisiableMacro(view, shapeId, visiable);
		}
		return null;
	}

	public static Macro createRestoreShape(SView view, int shapeId) {
		if (view != null) {
			return ShapeMacro.createRestoreShapeMacro(view, shapeId);
		}
		return null;
	}

	public static Macro createRestoreView(SView view) {
		if (view != null) {
			return ViewMacro.createRestoreViewMacro(view);
		}
		return null;
	}

	/**
	 * type is handed to ViewMacro.create unchanged. createPerpective2 below takes an x, y pair
	 * instead and goes through ViewMacro.create2.
	 */
	public static Macro createPerpective(SView view, int type) {

		if (view != null) {
			return ViewMacro.create(view, type);
		}
		return null;
	}

	public static Macro createPerpective2(SView view, int x, int y) {

		if (view != null) {
			return ViewMacro.create2(view, x, y);
		}
		return null;
	}

	public static Macro createDisplayMode(SView view, int mode, String settingName) {
		if (view != null) {
			return RenderMacro.create(view, mode, settingName);
		}
		return null;
	}

	/**
	 * All playback settings travel together in one AnimationMacro. The percent value is logged before
	 * the null check, so it is logged even when no macro is built.
	 */
	public static Macro playAnimation(SView view, String name, float speed, float percent, boolean isCamera, boolean isLoop,
			boolean isSingleStep) {
		Log.e("test percent -> " + percent);
		if (view != null) {
			return AnimationMacro.playAnimation(view, name, speed, percent, isCamera, isLoop, isSingleStep);
		}
		return null;

	}

	public static Macro stopAnimation(SView view, String table_Selected) {
		if (view != null) {
			return AnimationMacro.stopAnimation(view, table_Selected);
		}
		return null;
	}

	public static Macro createSetAnimationPlaySpeed(SView view, float speed) {
		if (view != null) {
			return AnimationMacro.createSetAnimationPlaySpeed(view, speed);
		}
		return null;

	}

	public static Macro createSetAnimationCamera(SView view, boolean playWithCamera) {
		if (view != null) {
			return AnimationMacro.createSetAnimationCamera(view, playWithCamera);
		}
		return null;
	}

	public static Macro createSetAnimationLoop(SView view, boolean playWithLoop) {
		if (view != null) {
			return AnimationMacro.createSetAnimationLoop(view, playWithLoop);
		}
		return null;
	}

	public static Macro createSetAnimationSingleStep(SView view, boolean singleStep) {
		if (view != null) {
			return AnimationMacro.createSetAnimationSingleStep(view, singleStep);
		}
		return null;
	}

	/**
	 * Unlike playAnimation, which takes its percent as a float, this overload takes an int
	 * percent.
	 */
	public static Macro createSetAnimationPercent(SView view, int percent) {
		if (view != null) {
			return AnimationMacro.createSetAnimationPercent(view, percent);
		}
		return null;
	}

	/**
	 * figList and scaleValue are passed through unchanged to ExplositionMacro.
	 */
	public static Macro createShowExplosition(SView view, int figList, float scaleValue) {
		if (view != null) {
			return ExplositionMacro.createShowExplositionMacro(view, figList, scaleValue);
		}
		return null;
	}

	public static Macro createCloseExplosition(SView view) {
		if (view != null) {
			return ExplositionMacro.createCloseExplositionMacro(view);
		}
		return null;
	}

	/**
	 * Parses the text before delegating, so malformed JSON surfaces here as a JSONException. The
	 * JSONObject overload below never throws.
	 */
	public static Macro fromJSON(SView view, String json) throws JSONException {
		return fromJSON(view, new JSONObject(json));
	}

	/**
	 * Expects an outer object holding an "SViewMacros" object with Name, Parameters and
	 * Description strings. For example,
	 * {"SViewMacros":{"Name":"Measure","Parameters":"{…}","Description":"…"}} yields a
	 * MeasureMacro. An unrecognised Name yields null. Every exception is printed and swallowed. A
	 * missing SViewMacros or Name returns null. A missing Parameters or Description returns the
	 * already created macro, with the fields from the failing key onward left unset.
	 */
	public static Macro fromJSON(SView view, JSONObject json) {
		Macro macro = null;

		try {
			JSONObject macroJsonObject = json.getJSONObject("SViewMacros");

			String macroName = macroJsonObject.getString("Name");
			if (macroName.equals("Camera")) {
				macro = new CameraMacro(view);
			} else if (macroName.equals("View")) {
				macro = new ViewMacro(view);
			} else if (macroName.equals("SetRenderMode")) {
				macro = new RenderMacro(view);
			} else if (macroName.equals("Shape")) {
				macro = new ShapeMacro(view);
			} else if (macroName.equals("Animation")) {
				macro = new AnimationMacro(view);
			} else if (macroName.equals("Explosion")) {
				macro = new ExplositionMacro(view);
			} else if (macroName.equals("TextNote")
					|| macroName.equals("SequenceNote")) {
				macro = new AnnotationMacro(view);
			} else if (macroName.equals("VoiceNote")) {
				macro = new VoiceNoteMacro(view);
			} else if (macroName.equals(MenuMacro.NAME)) {
				macro = new MenuMacro(view);
			} else if (macroName.equals("GestureNote")) {
				macro = new GestureNoteMacro(view);
			} else if (macroName.equals(MeasureMacro.NAME)) {
				macro = new MeasureMacro(view);
			} else if (macroName.equals("WalkThrough")) {
				macro = new WalkThroughMacro(view);
			}
			// Parameters are set before Description; each subclass's onHandler later parses the
			// Parameters string.
			if (macro != null) {
				macro.setParameters(macroJsonObject.getString("Parameters"));
				macro.setDescription(macroJsonObject.getString("Description"));
			}
		} catch (Exception extra) {
			extra.printStackTrace();
		}
		return macro;
	}

	/**
	 * The measure must actually be a TextNote, because it is cast without a check. The view must
	 * be non-null, since its manager is fetched with no guard.
	 */
	public static void addTextNote(SView view, Measure measure) {
		MacrosManager macrosManager = view.getMacrosManager();
		if (macrosManager != null) {
			if (macrosManager.isRecord())
				macrosManager.record(TextNoteMacro.createAddNTextNoteMacro(view, (TextNote) measure));
		}
	}

	/**
	 * Same preconditions as addTextNote: a non-null view and a TextNote measure.
	 */
	public static void deleteTextNote(SView view, Measure measure) {
		MacrosManager macrosManager = view.getMacrosManager();
		if (macrosManager != null) {
			if (macrosManager.isRecord())
				macrosManager.record(TextNoteMacro.createDeleteTextNoteMacro(view, (TextNote) measure));
		}
	}

	public static void editTextNote(SView view, Measure measure) {
		MacrosManager macrosManager = view.getMacrosManager();
		if (macrosManager != null) {
			if (macrosManager.isRecord())
				macrosManager.record(TextNoteMacro.createEditTextNoteMacro(view, (TextNote) measure));
		}

	}

	/**
	 * The measure must be a VoiceNote, because it is cast without a check.
	 */
	public static void addVoiceNote(SView view, Measure measure) {
		MacrosManager macrosManager = view.getMacrosManager();
		if (macrosManager != null) {
			if (macrosManager.isRecord())
				macrosManager.record(VoiceNoteMacro.createAddVoiceNote(view, (VoiceNote) measure));
		}
	}

	public static void deleteVoiceNote(SView view, Measure measure) {
		MacrosManager macrosManager = view.getMacrosManager();
		if (macrosManager != null) {
			if (macrosManager.isRecord())
				macrosManager.record(VoiceNoteMacro.createDeleteVoiceNote(view, (VoiceNote) measure));
		}
	}

	/**
	 * Records one toggle of every model's visibility. Replaying it twice restores the original
	 * state.
	 */
	public static void hideShowExchange(SView view) {
		MacrosManager macrosManager = view.getMacrosManager();
		if (macrosManager != null) {
			if (macrosManager.isRecord())
				macrosManager.record(MenuMacro.createHideShowExchangeMacro(view));
		}
	}

	/**
	 * The measure must be a ThreeDGestureNote. isVoice is passed through to GestureNoteMacro
	 * unchanged.
	 */
	public static void addGestureNote(SView view, Measure measure, boolean isVoice) {
		MacrosManager macrosManager = view.getMacrosManager();
		if (macrosManager != null) {
			if (macrosManager.isRecord())
				macrosManager.record(GestureNoteMacro.createAddGestureNoteMacro(view, (ThreeDGestureNote) measure,
						isVoice));
		}
	}

	public static void deleteGestureNote(SView view, Measure measure) {
		MacrosManager macrosManager = view.getMacrosManager();
		if (macrosManager != null) {
			if (macrosManager.isRecord())
				macrosManager.record(GestureNoteMacro.createDeleteGestureNoteMacro(view, (ThreeDGestureNote) measure));
		}
	}

	/**
	 * The measure is serialised when this runs, so the recorded state is the measure as it is now,
	 * not as it is at replay.
	 */
	public static void addMeasureMacro(SView view, Measure measure) {
		MacrosManager macrosManager = view.getMacrosManager();
		if (macrosManager != null) {
			if (macrosManager.isRecord())
				macrosManager.record(MeasureMacro.createMeasureMacro(view, measure));
		}
	}

	/**
	 * The macro stores the measure's type and the world point behind its screen anchor.
	 */
	public static void propertyMeasureMacro(SView view, Measure measure) {
		MacrosManager macrosManager = view.getMacrosManager();
		if (macrosManager != null) {
			if (macrosManager.isRecord())
				macrosManager.record(MeasureMacro.createPropertyMeasureMacro(view, measure));
		}
	}

	/**
	 * Only the measure's GUID is stored. Replay removes whichever measure then carries that GUID.
	 */
	public static void deleteMeasureMacro(SView view, Measure measure) {
		MacrosManager macrosManager = view.getMacrosManager();
		if (macrosManager != null) {
			if (macrosManager.isRecord())
				macrosManager.record(MeasureMacro.deleteMeasureMacro(view, measure));
		}
	}

	/**
	 * newPos is a screen position. MeasureMacro converts it to world space when the macro is
	 * built, so replay places the measure at the same scene point even after the camera has moved.
	 */
	public static void updateMeasureMacro(SView view, Measure measure, Vector2 newPos) {
		MacrosManager macrosManager = view.getMacrosManager();
		if (macrosManager != null) {
			if (macrosManager.isRecord())
				macrosManager.record(MeasureMacro.updateMeasureMacro(view, measure, newPos));
		}
	}

	/**
	 * clearWhat is expected to be "Measure" or "Annotation". MeasureMacro neither clears anything
	 * for other values nor gives the macro a description.
	 */
	public static void clearMeasureMacro(SView view, String clearWhat) {
		MacrosManager macrosManager = view.getMacrosManager();

		if (macrosManager != null) {
			if (macrosManager.isRecord())
				macrosManager.record(MeasureMacro.clearMeasureMacro(view, clearWhat));
		}
	}

	/**
	 * Records with showHelp set to false.
	 */
	public static void setWalkThrough(SView view, boolean open, String path) {
		setWalkThrough(view, open, false, path);
	}

	public static void setWalkThrough(SView view, boolean open, boolean showHelp, String path) {

		MacrosManager macrosManager = view.getMacrosManager();
		if (macrosManager != null) {
			if (macrosManager.isRecord())
				macrosManager.record(WalkThroughMacro.setWalkThroughMacro(view, open, showHelp, path));
		}
	}

	/**
	 * type and value are passed through unchanged to WalkThroughMacro.
	 */
	public static void setWalkThroughParamater(SView view, int type, float value) {
		MacrosManager macrosManager = view.getMacrosManager();
		if (macrosManager != null) {
			if (macrosManager.isRecord())
				macrosManager.record(WalkThroughMacro.setWalkThroughParamaterMacro(view, type, value));
		}

	}

	/**
	 * The annotation's state is captured by AnnotationMacro when this is called.
	 */
	public static void addTextAnnotation(SView view, STextAnnotation annotation) {
		MacrosManager macrosManager = view.getMacrosManager();
		if (UIHelper.notNull(macrosManager)) {
			if (macrosManager.isRecord())
				macrosManager.record(AnnotationMacro.createAddTextAnnotationMacro(view, annotation));
		}

	}

	public static void deleteTextAnnotation(SView view, STextAnnotation annotation) {
		MacrosManager macrosManager = view.getMacrosManager();
		if (macrosManager != null) {
			if (macrosManager.isRecord())
				macrosManager.record(AnnotationMacro.createDeleteTAnnotationMacro(view, annotation));
		}
	}

	public static void editTextAnnotation(SView view, STextAnnotation annotation) {
		MacrosManager macrosManager = view.getMacrosManager();
		if (macrosManager != null) {
			if (macrosManager.isRecord())
				macrosManager.record(AnnotationMacro.createEditTAnnotation(view, annotation));
		}

	}

	/**
	 * Accepts any SAnnotation together with its new screen position.
	 */
	public static void updateAnnotationMacro(SView view, SAnnotation annotation, Vector2 newPos) {
		MacrosManager macrosManager = view.getMacrosManager();
		if (macrosManager != null) {
			if (macrosManager.isRecord())
				macrosManager.record(AnnotationMacro.createUpdateAnnotationMacro(view, annotation, newPos));
		}
	}

	/**
	 * Same pattern as addTextAnnotation, for sequence-number annotations.
	 */
	public static void addSNumberAnnotation(SView view, SSequenceNumberAnnotation annotation) {
		MacrosManager macrosManager = view.getMacrosManager();
		if (UIHelper.notNull(macrosManager)) {
			if (macrosManager.isRecord())
				macrosManager.record(AnnotationMacro.createAddSNumberAnnotationMacro(view, annotation));
		}

	}

	public static void editNumberAnnotation(SView view, SSequenceNumberAnnotation annotation) {
		MacrosManager macrosManager = view.getMacrosManager();
		if (macrosManager != null) {
			if (macrosManager.isRecord())
				macrosManager.record(AnnotationMacro.createEditNumberAnnotationMacro(view, annotation));
		}
	}

	public static void deleteNumberAnnotation(SView view, SSequenceNumberAnnotation assiciatedNumberAnnotation) {
		MacrosManager macrosManager = view.getMacrosManager();
		if (macrosManager != null) {
			if (macrosManager.isRecord())
				macrosManager.record(AnnotationMacro.createDeleteSNumberAnnotationMacro(view,
						assiciatedNumberAnnotation));
		}
	}

	/**
	 * Records the selection of an annotation; nothing here records its deselection.
	 */
	public static void createSelectedAnnotation(SView view, SAnnotation annotation) {
		MacrosManager macrosManager = view.getMacrosManager();
		if (UIHelper.notNull(macrosManager)) {
			if (macrosManager.isRecord())
				macrosManager.record(AnnotationMacro.createSelectedAnnotationMacro(view, annotation));
		}
	}

}
