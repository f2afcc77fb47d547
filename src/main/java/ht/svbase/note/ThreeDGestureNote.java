/*
 * Represents a 3D gesture annotation made of freehand strokes, backed by a native note in a view.
 * create() turns the strokes into JSON for the native layer and stamps the GUID, device model and
 * creation time as note properties. createFromXml() instead rebuilds the native note from saved
 * XML and reads those properties back. getXMLValue() and toJson() query the native note, so they
 * need its ID and view.
 */
package ht.svbase.note;

import android.os.Build;

import ht.svbase.measure.Measure;
import ht.svbase.model.SShape;
import ht.svbase.natives.MeasureNatives;
import ht.svbase.natives.Natives;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.util.TimerHelper;
import ht.svbase.views.SView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThreeDGestureNote extends Measure {

	private String s_lineSet = "LineSet";
	private String s_colorSet = "ColorSet";
	private String s_lineWidthSet = "LineWidthSet";

	/**
	 * Each stroke supplies a flat point list, a color and a width; index i of every JSON array
	 * built below refers to stroke i.
	 */
	private List<SGestureStroke> gestureStrokes = new ArrayList<SGestureStroke>();

	/**
	 * Distinct native IDs of model views this note is bound to; bindModelView() keeps duplicates
	 * out.
	 */
	public List<Integer> bindModelViewIDs = new ArrayList<Integer>();
	private boolean isBind = false;

	public ThreeDGestureNote() {

	}

	public ThreeDGestureNote(SView sView) {
		this.setsView(sView);
	}

	public List<SGestureStroke> getGestureStrokes() {
		return gestureStrokes;
	}

	public void setGestureStrokes(List<SGestureStroke> gestureStrokes) {
		this.gestureStrokes = gestureStrokes;
	}

	@Override
	protected void init() {
		super.init();
		this.setType(SShape.ShapeType.SHAPE_THREED_GESTURE_NOTE);
		this.setMeasureType(Measure.MEASURE_THREED_GESTURE_NOTE);
	}

	/**
	 * Builds {"LineSet":[[{X,Y},...],...],"ColorSet":[{R,G,B,A},...],"LineWidthSet":[w,...]} with
	 * one entry per stroke. On a JSONException the result stays empty, because toString() is the
	 * last step.
	 */
	private String Get3DGestureNoteInfoStr() {

		String s_result = "";
		JSONObject jobj_content = new JSONObject();
		try {
			JSONArray mArray_LineSet = new JSONArray();
			for (int gestureStroke_Index = 0; gestureStroke_Index < gestureStrokes
					.size(); gestureStroke_Index++) {
				JSONArray mArray_Line = new JSONArray();
				int i_index = -1;

				// points are stored as consecutive x, y pairs
				ArrayList<Integer> PointList = gestureStrokes
						.get(gestureStroke_Index).points;
				int len = PointList.size();
				// Each step of 2 yields one point object, e.g. points [10,20,30,40] become
				// [{X:10,Y:20},{X:30,Y:40}].
				for (int i = 0; i < len; i += 2) {
					i_index++;
					JSONObject pt = new JSONObject();
					pt.put("X", PointList.get(i));
					pt.put("Y", PointList.get(i + 1));
					mArray_Line.put(i_index, pt);
				}
				mArray_LineSet.put(gestureStroke_Index, mArray_Line);
			}
			jobj_content.put(s_lineSet, mArray_LineSet);

			JSONArray ColorSet = new JSONArray();
			for (int i = 0; i < gestureStrokes.size(); i++) {
				int color = gestureStrokes.get(i).getColor();
				JSONObject colorobject = new JSONObject();
				// RGB bytes are scaled to 0..1, e.g. 0xFF8040 gives R=1.0, G≈0.502, B≈0.251; the
				// color's alpha byte is ignored and A is always 1.
				colorobject.put("R", (color >> 16 & 0xff) / 255f);
				colorobject.put("G", (color >> 8 & 0xff) / 255f);
				colorobject.put("B", (color & 0xff) / 255f);
				colorobject.put("A", 1d);
				ColorSet.put(i, colorobject);
			}
			jobj_content.put(s_colorSet, ColorSet);

			JSONArray ViewSet = new JSONArray();
			for (int i = 0; i < gestureStrokes.size(); i++) {
				ViewSet.put(i, gestureStrokes.get(i).width);
			}
			jobj_content.put(s_lineWidthSet, ViewSet);

			s_result = jobj_content.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return s_result;
	}

	@Override
	public boolean create() {
		boolean success = false;

		if (!Natives.nativeIDValid(this.getID())) {
			int v_id = getsView().getNativeViewID();

			int ID = MeasureNatives.create3DGestureNote(
					Get3DGestureNoteInfoStr(), v_id);

			if (Natives.nativeIDValid(ID)) {
				setsView(getsView());
				initNative(ID);
				setID(ID);
				ShapeNatives.SetNoteProperty("Guid", getGUID(), getID(),
						this.getsView().getNativeViewID());
				ShapeNatives.SetNoteProperty("UserName", Build.MODEL, getID(),
						this.getsView().getNativeViewID());
				ShapeNatives.SetNoteProperty(
						"CreateTime",
						TimerHelper
								.getCurrentTime("yyyy-MM-dd HH:mm:ss"),
						getID(), this.getsView().getNativeViewID());
				success = true;
			}
		}
		super.create();
		return success;
	}

	@Override
	public boolean delete() {
		return super.delete();
	}

	/**
	 * Returns null when no view is set or the ID is still -1.
	 */
	public String getXMLValue() {
		String value = null;
		if (this.getsView() != null && getID() != -1) {
			value =ShapeNatives.GetNoteXMLValue(
					getID(), this.getsView().getNativeViewID());
		}
		return value;
	}

	/**
	 * Returns null for null or empty XML; otherwise a note is always returned, and it has no
	 * native ID when the native parse fails. sView must be non-null because its native view ID is
	 * read first.
	 */
	public static ThreeDGestureNote createFromXml(String xmlValue, SView sView) {
		ThreeDGestureNote threeDGestureNote = null;

		if (xmlValue != null && xmlValue.length() > 0) {
			threeDGestureNote = new ThreeDGestureNote();

			int ID = ShapeNatives.CreateThreeDGestureNoteFromXML(xmlValue, sView.getNativeViewID());
			if (Natives.nativeIDValid(ID)) {
				threeDGestureNote.setsView(sView);
				threeDGestureNote.initNative(ID);
				threeDGestureNote.setID(ID);
				// Properties are read before create(). Because the ID is already valid, create()
				// only runs super.create(), and the stored author, date and GUID are then applied
				// on the Java side.
				String GUID = ShapeNatives.GetNoteProperty("Guid",
						threeDGestureNote.getID(), sView.getNativeViewID());
				String date = ShapeNatives.GetNoteProperty("CreateTime",
						threeDGestureNote.getID(), sView.getNativeViewID());
				String author = ShapeNatives.GetNoteProperty("UserName",
						threeDGestureNote.getID(), sView.getNativeViewID());
				threeDGestureNote.create();
				threeDGestureNote.setAuthor(author);
				threeDGestureNote.setCreateDate(TimerHelper.getDateFromString(
						date, "yyyy-MM-dd HH:mm:ss"));
				threeDGestureNote.setGUID(GUID);

			}
		}
		return threeDGestureNote;
	}

	@Override
	public String toJson() {
		return ShapeNatives.getThreeDGestureNoteToJson(getID(), getsView().getNativeViewID());
	}

	public void setBind(boolean bind) {
		this.isBind = bind;
	}

	public void bindModelView(int nativeId) {
		if (!bindModelViewIDs.contains(nativeId)) {
			bindModelViewIDs.add(nativeId);
		}
	}

	/**
	 * True when setBind(true) was called or at least one model view ID has been bound.
	 */
	public boolean isBindModelView() {
		if (isBind || bindModelViewIDs.size() > 0)
			return true;
		return false;
	}

}
