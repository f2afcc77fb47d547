/*
 * Note that pairs a sequence-number text with a native note object, whose ID the base class keeps.
 * create builds the native note once from the first shape, text and anchor, then writes Guid,
 * UserName and CreateTime properties. CreateFromXML instead rebuilds the native note from XML and
 * reads those properties back. Text reads prefer the native value and fall back to the cached
 * field.
 */
package ht.svbase.note;

import ht.svbase.measure.Measure;
import ht.svbase.model.SShape;
import ht.svbase.model2d.Vector2;
import ht.svbase.natives.MeasureNatives;
import ht.svbase.natives.Natives;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.util.TimerHelper;
import ht.svbase.views.SView;

public class SequenceNumberNote extends Measure
{

	/**
	 * Passed to the native create call; -1 unless set.
	 */
	private int firstShape = -1;
	public String text;
	private float anchorX = 0.0f;
	private float anchorY = 0.0f;

	@Override
	protected void init()
	{
		super.init();
		this.setType(SShape.ShapeType.SHAPE_SEQUENCE_NUMBER_NOTE);
		this.setMeasureType(Measure.MEASURE_SEQUENCE_NUMBER_NOTE);
	}

	public int getFirstShape()
	{
		return this.firstShape;
	}

	public void setFirstShape(int fs)
	{
		this.firstShape = fs;
	}

	@Override
	public String getText()
	{
		// Requires an SView; an empty native value keeps the text last set here, so that text is
		// returned until the native note holds some.
		String noteTextValue = ShapeNatives.getNoteTextValue(this.getsView().getNativeViewID(), this.getID());
		if (!noteTextValue.equals(""))
		{
			this.text = noteTextValue;
		}
		return this.text;
	}

	@Override
	public void setText(String t)
	{
		this.text = t;
	}

	@Override
	public float getAnchorX()
	{
		return this.anchorX;
	}

	@Override
	public void setAnchorX(float x)
	{
		this.anchorX = x;
	}

	@Override
	public float getAnchorY()
	{
		return this.anchorY;
	}

	@Override
	public void setAnchorY(float y)
	{
		this.anchorY = y;
	}

	@Override
	public boolean create()
	{
		boolean result = false;
		int first_Shape = getFirstShape();
		String text = getText();
		int MeasureType = getMeasureType();
		// Native creation happens only for type 152, set in init, and only while the native ID is
		// not yet valid; otherwise just the base create runs and false is returned.
		if (MeasureType == Measure.MEASURE_SEQUENCE_NUMBER_NOTE)
		{
			if (!Natives.nativeIDValid(getID()))
			{
				int message = MeasureNatives.createSequenceNumberNote(first_Shape, text, MeasureType, getAnchorX(),
						getAnchorY(), getsView().getNativeViewID());
				if (Natives.nativeIDValid(message))
				{
					setsView(getsView());
					initNative(message);
					setID(message);
					result = true;
				}
				if (Natives.nativeIDValid(message))
				{
					setsView(getsView());
					initNative(message);
					setID(message);
					// Written under the same keys CreateFromXML reads back, with the date in
					// yyyy-MM-dd HH:mm:ss.
					ShapeNatives.SetNoteProperty("Guid", getGUID(), getID(), getsView().getNativeViewID());
					ShapeNatives.SetNoteProperty("UserName", getAuthor(), getID(), getsView().getNativeViewID());
					ShapeNatives.SetNoteProperty("CreateTime",
							TimerHelper.getStringFromDate(getCreateDate(), "yyyy-MM-dd HH:mm:ss"), getID(),
							getsView().getNativeViewID());
					result = true;
				}
			}
		}
		// Runs in every case, whether or not a native note was made.
		super.create();
		return result;
	}

	@Override
	public boolean delete()
	{
		return super.delete();
	}

	@Override
	public void updateImagePos(Vector2 point)
	{
		ShapeNatives.updateNoteImagePos(point, getID(), getsView().getNativeViewID());
	}

	@Override
	public void editText(String s)
	{
		ShapeNatives.updateNoteTextValue(s, getID(), getsView().getNativeViewID());
	}

	public String getXMLValue()
	{
		String content = null;
		SView sview = getsView();
		if (sview != null)
		{
			content = ShapeNatives.GetNoteXMLValue(getID(), sview.getNativeViewID());
		}
		return content;
	}

	public static SequenceNumberNote CreateFromXML(String xml, SView sview)
	{
		SequenceNumberNote sequenceNumberNote = null;
		// Null or empty XML returns null; if the native call gives an invalid ID, the returned
		// note has no native object.
		if (xml != null && xml.length() > 0)
		{
			sequenceNumberNote = new SequenceNumberNote();
			int nativeid = ShapeNatives.CreateSequenceNoteFromXML(xml, sview.getNativeViewID());
			if (Natives.nativeIDValid(nativeid))
			{
				sequenceNumberNote.setsView(sview);
				sequenceNumberNote.initNative(nativeid);
				sequenceNumberNote.setID(nativeid);
				String date = ShapeNatives.GetNoteProperty("CreateTime", sequenceNumberNote.getID(),
						sview.getNativeViewID());
				String author = ShapeNatives.GetNoteProperty("UserName", sequenceNumberNote.getID(),
						sview.getNativeViewID());
				String noteGuid = ShapeNatives.GetNoteProperty("Guid", sequenceNumberNote.getID(),
						sview.getNativeViewID());
				// The ID is already valid here, so create skips native creation and runs only the
				// base step before author, date and GUID are restored.
				sequenceNumberNote.create();
				sequenceNumberNote.setAuthor(author);
				sequenceNumberNote.setCreateDate(TimerHelper.getDateFromString(date, "yyyy-MM-dd HH:mm:ss"));
				sequenceNumberNote.setGUID(noteGuid);
			}
		}
		return sequenceNumberNote;
	}

}
