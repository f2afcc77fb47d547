/*
 * Represents an audio annotation anchored at a 2D point, backed by a native note in a view.
 * create() makes the native note at the anchor and stamps the GUID, device model and creation
 * time. Audio reaches the native side as Base64 only through setVoicefile(), and only once an ID
 * exists. createFromXml() goes the other way: it reads the stored Base64 audio, writes it to a
 * GUID-named file in the app's voice folder and records that path.
 */
package ht.svbase.note;

import android.os.Build;
import android.util.Base64;

import ht.svbase.measure.Measure;
import ht.svbase.model.SShape;
import ht.svbase.natives.MeasureNatives;
import ht.svbase.natives.Natives;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.util.Base64Helper;
import ht.svbase.util.FileHelper;
import ht.svbase.util.TimerHelper;
import ht.svbase.views.SView;
import ht.svbase.views.SViewParameters;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class VoiceNote extends Measure {
	/**
	 * The anchor is kept in this class through the overridden accessors, and create() passes it to
	 * the native call.
	 */
	private float anchorX;
	private float anchorY;

	public VoiceNote() {
		super();
	}

	@Override
	protected void init() {
		super.init();

		setType(SShape.ShapeType.SHAPE_VOICE_NOTE);
		setMeasureType(Measure.MEASURE_VOICE_NOTE);
	}

	@Override
	public float getAnchorX() {
		return anchorX;
	}

	@Override
	public void setAnchorX(float anchorX) {
		this.anchorX = anchorX;
	}

	@Override
	public float getAnchorY() {
		return anchorY;
	}

	@Override
	public void setAnchorY(float anchorY) {
		this.anchorY = anchorY;
	}

	private String format;
	private String voicefile;

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getVoicefile() {
		return voicefile;
	}

	/**
	 * The path is always stored. The file is read, Base64-encoded and sent as VoiceData only when
	 * a valid native ID exists, so before create() nothing reaches the native note.
	 */
	public void setVoicefile(String voicefile) {
		this.voicefile = voicefile;

		if (Natives.nativeIDValid(this.getID())) {
			FileHelper.checkPath(voicefile);
			String base64 = getBase64Stringfromfile(voicefile);

			ShapeNatives.SetVoiceNoteValue("VoiceData",
					base64, this.getID(), this.getsView().getNativeViewID());
		}
	}

	@Override
	public boolean create() {
		boolean success = false;

		if (!Natives.nativeIDValid(this.getID())) {

			float x = this.getAnchorX(), y = this.getAnchorY();

			int v_id = this.getsView().getNativeViewID();

			this.getVoicefile();
			int id = MeasureNatives.createVoiceNote("voiceNote",
					this.getMeasureType(), x, y, v_id);

			if (Natives.nativeIDValid(id)) {
				setsView(getsView());
				this.initNative(id);
				this.setID(id);
				ShapeNatives.SetNoteProperty("Guid", this.getGUID(),
						this.getID(), this.getsView().getNativeViewID());
				ShapeNatives.SetNoteProperty("UserName",
						Build.MODEL, this.getID(),
						this.getsView().getNativeViewID());
				ShapeNatives.SetNoteProperty("CreateTime", TimerHelper
						.getCurrentTime("yyyy-MM-dd HH:mm:ss"),
						this.getID(), this.getsView().getNativeViewID());

				success = true;
			}

		}
		super.create();
		return success;
	}

	public String getBase64Stringfromfile(String filepath) {
		byte[] data = FileHelper.getByte(filepath);
		Base64.encodeToString(data, Base64.DEFAULT);
		return Base64Helper.encode(data);
	}

	/**
	 * Returns null for null or empty input, or when the target path falls outside the voice
	 * folder. Write failures are printed and null is returned.
	 */
	public String getFileFromBase64String(String base64str) {
		if (base64str == null || base64str.length() <= 0)
			return null;
		byte[] base64data = Base64Helper.decode(base64str);

		getsView().getParameters();

		String voiceWorkPath = SViewParameters.getAppDefaultVoiceWorkPath();
		// The file name depends on the GUID, so the GUID must be set before this runs, as
		// createFromXml() does.
		String SoundFilePath = String.format("%s/voicenote_%s.3gp",
				voiceWorkPath,
				this.getGUID());
		if (!isInVoiceFolder(voiceWorkPath, SoundFilePath))
			return null;
		FileHelper.checkPath(SoundFilePath);
		try {
			FileOutputStream outputStream = new FileOutputStream(SoundFilePath);
			try {
				outputStream.write(base64data);
			} finally {
				outputStream.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return SoundFilePath;
	}

	/**
	 * Canonicalizes a reference file inside voiceFolder and the candidate path, then compares
	 * their parent folders. For example, voicenote_abc.3gp passes, while a GUID containing ../
	 * resolves elsewhere and fails. Files in subfolders also fail, and an IOException counts as
	 * outside.
	 */
	private static boolean isInVoiceFolder(String voiceFolder, String filePath) {
		try {
			File folder = new File(String.format("%s/voicenote_.3gp", voiceFolder))
					.getCanonicalFile().getParentFile();
			File parent = new File(filePath).getCanonicalFile().getParentFile();
			return folder != null && folder.equals(parent);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public boolean delete() {
		// Removes the local audio file only when the path names a regular file, then lets the base
		// class delete.
		if (getVoicefile() != null) {
			File fl = new File(getVoicefile());
			if (fl.isFile()) {
				fl.delete();
			}
		}
		return super.delete();
	}

	public static VoiceNote createFromXml(String xmlValue, SView sView) {
		VoiceNote voicenote = null;

		if (xmlValue != null && xmlValue.length() > 0) {
			voicenote = new VoiceNote();

			int id = ShapeNatives.CreateVoiceNoteFromXML(xmlValue, sView.getNativeViewID());
			if (Natives.nativeIDValid(id)) {
				voicenote.setsView(sView);
				voicenote.initNative(id);
				voicenote.setID(id);

				String GUID = ShapeNatives.GetNoteProperty("Guid",
						voicenote.getID(), sView.getNativeViewID());
				String date = ShapeNatives.GetNoteProperty("CreateTime",
						voicenote.getID(), sView.getNativeViewID());
				String author = ShapeNatives.GetNoteProperty("UserName",
						voicenote.getID(), sView.getNativeViewID());
				String mVoiceValue = ShapeNatives.GetVoiceNoteValue(
						"VoiceData", voicenote.getID(), sView.getNativeViewID());
				String voiceFormat = ShapeNatives.GetVoiceNoteValue("Format",
						voicenote.getID(), sView.getNativeViewID());
				// The ID is already valid, so create() skips native creation. The GUID is set
				// before the file is written because the file name uses it.
				voicenote.create();
				voicenote.setAuthor(author);
				voicenote.setCreateDate(TimerHelper.getDateFromString(date,
						"yyyy-MM-dd HH:mm:ss"));
				voicenote.setGUID(GUID);
				voicenote.setFormat(voiceFormat);

				String voiceFilePath = voicenote
						.getFileFromBase64String(mVoiceValue);
				if (voiceFilePath != null) {
					// With the ID valid, this reads the written file back and sends it to the
					// native note as VoiceData again.
					voicenote.setVoicefile(voiceFilePath);
				}
			}
		}
		return voicenote;
	}
}
