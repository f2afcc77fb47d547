/*
 * A measure subclass that creates a common note in native code: the caller sets start and end
 * points, image size and image path, then create() packs whichever are non-null into a JSON
 * request, sends it for the note's view and binds this object to the returned native ID. The view
 * is given at construction and must be non-null when create() runs, or nothing is sent and
 * create() returns false.
 */
package ht.svbase.note;

import ht.svbase.base.Vector3;
import ht.svbase.measure.Measure;
import ht.svbase.model.SShape;
import ht.svbase.model2d.Vector2;
import ht.svbase.natives.MeasureNatives;
import ht.svbase.natives.Natives;
import ht.svbase.views.SView;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonNote extends Measure {
	private Vector3 startPnt;
	private Vector3 endPnt;
	private Vector2 imageSize;
	private String imagePath;

	private final String s_StartPntX = "StartPntX";
	private final String s_StartPntY = "StartPntY";
	private final String s_StartPntZ = "StartPntZ";

	private final String s_EndPntX = "EndPntX";
	private final String s_EndPntY = "EndPntY";
	private final String s_EndPntZ = "EndPntZ";

	private final String s_ImageSizeW = "ImageSizeW";
	private final String s_ImageSizeH = "ImageSizeH";

	private final String s_CommonNoteID = "CommonNoteID";

	public CommonNote(SView sView) {
		super();

		this.setsView(sView);
	}

	/**
	 * Overrides the base setup so the shape reports the common-note shape type and measure type
	 * 155.
	 */
	protected void init() {
		super.init();

		setType(SShape.ShapeType.SHAPE_COMMON_NOTE);
		setMeasureType(Measure.MEASURE_COMMON_NOTE);
	}

	public Vector3 getStartPnt() {
		return startPnt;
	}

	public void setStartPnt(Vector3 startPnt) {
		this.startPnt = startPnt;
	}

	public Vector3 getEndPnt() {
		return endPnt;
	}

	public void setEndPnt(Vector3 endPnt) {
		this.endPnt = endPnt;
	}

	public Vector2 getImageSize() {
		return imageSize;
	}

	public void setImageSize(Vector2 imageSize) {
		this.imageSize = imageSize;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	@Override
	public boolean create() {
		// Stays false unless the view exists and native code returns a valid note ID; a
		// JSONException also leaves it false.
		boolean ret = false;

		try {
			JSONObject jsonRequest = new JSONObject();

			if (startPnt != null) {
				jsonRequest.put(s_StartPntX, startPnt.x);
				jsonRequest.put(s_StartPntY, startPnt.y);
				jsonRequest.put(s_StartPntZ, startPnt.z);
			}

			if (endPnt != null) {
				jsonRequest.put(s_EndPntX, endPnt.x);
				jsonRequest.put(s_EndPntY, endPnt.y);
				jsonRequest.put(s_EndPntZ, endPnt.z);
			}

			if (imageSize != null) {
				jsonRequest.put(s_ImageSizeW, imageSize.x);
				jsonRequest.put(s_ImageSizeH, imageSize.y);
			}

			if (imagePath != null) {
				jsonRequest.put("imagePath", imagePath);
			}

			if (getsView() != null) {
				String sRet = MeasureNatives.createCommonNote(
						jsonRequest.toString(), getsView().getNativeViewID());
				JSONObject jsonRes = new JSONObject(sRet);
				// A reply without CommonNoteID throws JSONException, which is printed and then
				// skipped.
				int noteID = jsonRes.getInt(s_CommonNoteID);

				if (Natives.nativeIDValid(noteID)) {

					this.setsView(this.getsView());
					initNative(noteID);
					this.setID(-1);

					ret = true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// super.create() runs whether or not the native note was made, so base creation happens
		// even when this method returns false.
		super.create();

		return ret;
	}

	public boolean delete() {
		return super.delete();
	}

}
