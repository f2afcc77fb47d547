/*
 * Converts XML into a JSON string with the org.json XML class. The InputStream overload reads the
 * whole stream as UTF-8 text first. Conversion or read errors print a message and return "".
 */
package ht.svbase.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class XmlToJsonUtil {
	public static String xml2JSON(String xml) {
		try {
			// Elements become JSON keys; XML.toJSONObject builds the whole tree.
			JSONObject obj = XML.toJSONObject(xml);
			return obj.toString();
		} catch (JSONException e) {
			System.err.println("xml->json失败" + e.getLocalizedMessage());
			return "";
		}
	}

	public static String xml2JSON(InputStream xml) {
		try {
			// 先读出流中的全部文本再解析
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			// Reads the stream to its end but leaves it open, so the caller closes it.
			while ((len = xml.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			JSONObject obj = XML.toJSONObject(bos.toString("UTF-8"));
			return obj.toString();
		} catch (JSONException e) {
			System.err.println("xml->json失败" + e.getLocalizedMessage());
			return "";
		} catch (IOException e) {
			System.err.println("xml->json失败" + e.getLocalizedMessage());
			return "";
		}
	}

	public static String xml2JSON(File xml) {
		return null;
	}
}
