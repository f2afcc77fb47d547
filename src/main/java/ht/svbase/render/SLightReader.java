/*
 * Reads light definitions from a .svlx archive and recreates them in the view's light manager.
 * Read() returns the first .light entry as text, and fromJson() rebuilds native lights from it
 * with the same fallback to default lights as SLightManager.
 */
package ht.svbase.render;

import ht.svbase.natives.Natives;
import ht.svbase.natives.ViewNatives;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.io.ZipInputStream;
import net.lingala.zip4j.model.FileHeader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SLightReader {

	SView sview;
	List<SLight> lightList = new ArrayList<SLight>();

	public SLightReader(SView sview) {
		this.sview = sview;
	}

	String Read(String filePath) {

		// When filePath is not set, the view's own file is used, and only .svlx paths are opened;
		// anything else yields an empty string.
		if (!UIHelper.notNull(filePath))
			filePath = sview.getRealPath();

		if (UIHelper.isNull(filePath)
				|| !UIHelper.isExt(filePath, "svlx"))
			return "";

		try {

			ZipFile zipFile = new ZipFile(filePath);
			zipFile.setFileNameCharset("utf-8");
			@SuppressWarnings("unchecked")
			List<FileHeader> list = zipFile.getFileHeaders();

			String lightName = null;
			// Only the first entry whose name ends in .light is used.
			for (int i = 0; i < list.size(); i++) {
				String filename = list.get(i).getFileName();
				String ext = ".light";
				if (filename.endsWith(ext)) {
					lightName = list.get(i).getFileName();
					break;
				}
			}
			
			if (!UIHelper.notNull(lightName))
				return "";

			FileHeader lightFileheader = zipFile.getFileHeader(lightName);
			ZipInputStream inputStream = zipFile
					.getInputStream(lightFileheader);

			// bufferRead
			byte[] cachebyte = new byte[8 * 1024];
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			int readlen = 0;
			try {
				// Copies the entry in 8 KB chunks; toString() then decodes the bytes with the
				// platform default charset.
				while ((readlen = inputStream.read(cachebyte)) != -1) {
					outputStream.write(cachebyte, 0, readlen);
				}
			} finally {
				inputStream.close();
			}
			return outputStream.toString();

		} catch (Exception e) {
			// Any failure while opening or reading the archive is printed and yields an empty
			// string.
			e.printStackTrace();
		}

		return "";
	}

	void fromJson(String json) {

		try {
			if (UIHelper.isNull(json)) {
				return;
			}
			JSONObject rootjsobj = new JSONObject(json);
			if (rootjsobj.has("lights")) {
				JSONArray mArray_lights = rootjsobj.getJSONArray("lights");
				int light_len = mArray_lights.length();
				// Existing lights are cleared only when the array has entries; the finally block
				// adds defaults if the list is still empty.
				if(light_len>0){					
					sview.getLightManager().clearAll();
					for (int i = 0; i < light_len; i++) {
						JSONObject jsonObject = mArray_lights.getJSONObject(i);
						this.initLight(jsonObject);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (sview.getLightManager().getLights().size() == 0) {					
				sview.getLightManager().createDeFaultLights(sview);
			}
		}
	}

	public void initLight(JSONObject jsonO) throws JSONException {
		// Registers the new native light with the object manager unless its ID is already present,
		// then appends it to the light manager's list.
		int create = ViewNatives.initLightFromJson(jsonO.toString(),
				sview.getNativeViewID());
		if (sview != null && Natives.nativeIDValid(create)) {
			SLight slight = new SLight();
			slight.setsView(sview);
			slight.initNative(create);
			slight.setID(create);
			if (sview.getModelView().getNativeObjectManager().getShape(create) == null) {
				sview.getModelView().getNativeObjectManager()
						.addShape(create, slight);
			}
			sview.getLightManager().addLight(slight);
		}
	}
}
