/*
 * Fetches cutting-plane data from the native library by exchanging JSON strings, scoped by
 * readerId. getSectionPlane sends an operator request and builds a Plane from the reply's A, B, C
 * and D coefficients. getFigureSectionLineInfo turns the native measurement reply into a map whose
 * keys are localized string resources.
 */
package ht.svbase.natives;

import ht.svbase.base.Plane;
import ht.svbase.util.ResUtil;
import ht.svbase.util.UIHelper;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 切面参数数据接口类，以jsonObject作为中间媒介
 * </p>
 * */
public class SectionNative {

	/**
	 * The operator name sent in the "Operator" field of the section request.
	 */
	static String getSectionPlane = "GetSectionPlane";// 获取截面的参数

	/**
	 * 获得剖切平面参数
	 * 
	 * @param Direction
	 *            剖面方向.
	 * @param Position
	 *            获取剖面点位置信息.
	 * @param readerId
	 *            读取器的ID号.
	 */
	public static Plane getSectionPlane(int Direction, float Position,
			int readerId) {
		// Returns null when the library is missing or the reply lacks any of A, B, C or D. The
		// coefficients arrive as doubles and are narrowed to float.
		if (Natives.isLoaded()) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("Operator", getSectionPlane);
				jsonObject.put("Direction", Direction);
				jsonObject.put("Position", Position);
				String response = nativeSectionOperator(jsonObject.toString(),
						readerId);
				JSONObject mjsObject = new JSONObject(response);
				float A = (float) mjsObject.getDouble("A");
				float B = (float) mjsObject.getDouble("B");
				float C = (float) mjsObject.getDouble("C");
				float D = (float) mjsObject.getDouble("D");
				return new Plane(A, B, C, D);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/** 获取平面剖切模型主体信息 */
	public static Map<String, Double> getFigureSectionLineInfo(int readerId) {
		// Uses a LinkedHashMap so that entries keep the order in which they are inserted: height,
		// length, width, circumference, then section length and width. The map is empty when the
		// library is missing. A parse failure keeps the entries already added.
		Map<String, Double> info = new LinkedHashMap<String, Double>();
		if (Natives.isLoaded()) {
			String response = nativeFigureSectionInfo(readerId);
			try {
				JSONObject jsObject = new JSONObject(response);
				// Each key is looked up by resource name through ResUtil.getStringId on the
				// default context, so a missing resource fails here rather than in the JSON
				// parsing.
				info.put(UIHelper.getDefaultContext().getString(
						ResUtil.getStringId(UIHelper.getDefaultContext(),
								"ModelHeight")), jsObject
						.getDouble("ModelHeight"));
				info.put(UIHelper.getDefaultContext().getString(
						ResUtil.getStringId(UIHelper.getDefaultContext(),
								"ModelLength")), jsObject
						.getDouble("ModelLength"));
				info.put(UIHelper.getDefaultContext().getString(
						ResUtil.getStringId(UIHelper.getDefaultContext(),
								"ModelWidth")), jsObject.getDouble("ModelWidth"));
				info.put(UIHelper.getDefaultContext().getString(
						ResUtil.getStringId(UIHelper.getDefaultContext(),
								"Circumference")), jsObject
						.getDouble("Circumference"));
				info.put(UIHelper.getDefaultContext().getString(
						ResUtil.getStringId(UIHelper.getDefaultContext(),
								"SectionLength")), jsObject
						.getDouble("SectionLength"));
				info.put(UIHelper.getDefaultContext().getString(
						ResUtil.getStringId(UIHelper.getDefaultContext(),
								"SectionWidth")), jsObject
						.getDouble("SectionWidth"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return info;
	}

	/**
	 * 底层操作接口
	 */
	private static native String nativeSectionOperator(String jsonIn,
			int readerId);

	/**
	 * 底层平面剖切主体信息获取
	 * 
	 * @param readerID
	 *            读取器的ID号.
	 */
	private static native String nativeFigureSectionInfo(int readerID);

}
