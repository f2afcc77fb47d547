/*
 * Text note backed by a native note whose ID the base class keeps. create makes the native note
 * once from the first shape, text and anchor, then stores Guid, UserName and CreateTime as native
 * properties. CreateFromXML rebuilds a note from XML and restores those fields. getText prefers
 * the native text and falls back to the field, while editing and moving go straight to the native
 * note.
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

public class TextNote extends Measure
{
	public static final int TEXT_NOTE_NOTEPOSITION = 101;
	public static final int TEXT_NOTE_SHOWPOSITION = 102;
	private String text;
	private float anchorX;
	private float anchorY;
	/**
	 * -1 until setFirstShape is called; passed to the native create call.
	 */
	private int firstShape = -1;

	@Override
	protected void init()
	{
		super.init();
		setType(SShape.ShapeType.SHAPE_TEXT_NOTE);
		setMeasureType(Measure.MEASURE_TEXT_NOTE);
	}

	public int getFirstShape()
	{
		return this.firstShape;
	}

	public void setFirstShape(int value)
	{
		this.firstShape = value;
	}

	public String getText()
	{
		// Needs getsView to be set; an empty native text leaves the cached value in place.
		String sv = ShapeNatives.getNoteTextValue(this.getsView().getNativeViewID(), this.getID());
		if (!sv.equals(""))
		{
			this.text = sv;
		}
		return this.text;
	}

	public void setText(String t)
	{
		this.text = t;
	}

	public float getAnchorX()
	{
		return anchorX;
	}

	@Override
	public void setAnchorX(float x)
	{
		this.anchorX = x;
	}

	@Override
	public float getAnchorY()
	{
		return anchorY;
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
		int first_shape = getFirstShape();
		String text = getText();
		int MeasureType = getMeasureType();
		// init sets type 150; creation happens only while the native ID is not yet valid, so
		// calling create again does not make a second native note.
		if (MeasureType == Measure.MEASURE_TEXT_NOTE)
		{
			if (!Natives.nativeIDValid(this.getID()))
			{
				int id = MeasureNatives.createTextNote(first_shape, text, MeasureType, getAnchorX(), getAnchorY(), this
						.getsView().getNativeViewID());
				if (Natives.nativeIDValid(id))
				{
					setsView(this.getsView());
					this.initNative(id);
					this.setID(id);
					ShapeNatives.SetNoteProperty("Guid", getGUID(), getID(), getsView().getNativeViewID());
					ShapeNatives.SetNoteProperty("UserName", getAuthor(), getID(), getsView().getNativeViewID());
					// The date uses yyyy-MM-dd HH:mm:ss, the same pattern CreateFromXML parses.
					ShapeNatives.SetNoteProperty("CreateTime", TimerHelper.getStringFromDate(this.getCreateDate(),
							"yyyy-MM-dd HH:mm:ss"), getID(), getsView().getNativeViewID());
					result = true;
				}
			}
		}
		// Type 1552 runs the same steps; it is reached only when a caller sets that type after
		// init.
		if (MeasureType == Measure.MEASURE_CT_TEXT_NOTE)
		{
			if (!Natives.nativeIDValid(this.getID()))
			{
				int id = MeasureNatives.createTextNote(first_shape, text, MeasureType, getAnchorX(), getAnchorY(), this
						.getsView().getNativeViewID());
				if (Natives.nativeIDValid(id))
				{
					setsView(this.getsView());
					this.initNative(id);
					this.setID(id);
					ShapeNatives.SetNoteProperty("Guid", getGUID(), getID(), getsView().getNativeViewID());
					ShapeNatives.SetNoteProperty("UserName", getAuthor(), getID(), getsView().getNativeViewID());
					ShapeNatives.SetNoteProperty("CreateTime", TimerHelper.getStringFromDate(this.getCreateDate(),
							"yyyy-MM-dd HH:mm:ss"), getID(), getsView().getNativeViewID());
					result = true;
				}
			}
		}
		// The base create always runs; the returned flag only says whether a native note was made
		// in this call.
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
		ShapeNatives.updateNoteImagePos(point, this.getID(), this.getsView().getNativeViewID());
	}

	@Override
	public void editText(String s)
	{
		ShapeNatives.updateNoteTextValue(s, this.getID(), this.getsView().getNativeViewID());
	}

	public String getXMLValue()
	{
		// Returns null when no SView is attached.
		String content = null;
		SView sview = getsView();
		if (sview != null)
		{
			content = ShapeNatives.GetNoteXMLValue(this.getID(), sview.getNativeViewID());
		}

		return content;
	}

	public static TextNote CreateFromXML(final String xml, final SView sview)
	{
		TextNote textnote = null;
		if (xml != null && xml.length() > 0)
		{
			textnote = new TextNote();
			// Null or empty XML returns null earlier, and an invalid ID here leaves a note with no
			// native object.
			int nativeid = ShapeNatives.CreateNoteFromXML(xml, sview.getNativeViewID());
			if (Natives.nativeIDValid(nativeid))
			{
				textnote.setsView(sview);
				textnote.initNative(nativeid);
				textnote.setID(nativeid);
				String date = ShapeNatives.GetNoteProperty("CreateTime", textnote.getID(), sview.getNativeViewID());
				String author = ShapeNatives.GetNoteProperty("UserName", textnote.getID(), sview.getNativeViewID());
				String noteGuid = ShapeNatives.GetNoteProperty("Guid", textnote.getID(), sview.getNativeViewID());
				// With a valid ID, create only runs the base step; author, date and GUID come from
				// the properties read just before.
				textnote.create();
				textnote.setAuthor(author);
				textnote.setCreateDate(TimerHelper.getDateFromString(date, "yyyy-MM-dd HH:mm:ss"));
				textnote.setGUID(noteGuid);

			}
		}
		return textnote;
	}

}
