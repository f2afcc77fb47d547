/*
 * Java entry points for creating, reading and updating measurements and annotations held by a
 * native view library. Every public wrapper first asks Natives.isLoaded(). When the library is
 * absent, it returns a fixed fallback (-1 for ids, false, an empty string or null) instead of
 * calling native code, so callers must test for these values. Most wrappers forward straight to a
 * matching native method, often reordering arguments on the way. A second group encodes a request
 * as a JSON object with an "Operator" key, sends it through nativeMeasureOperator with a view id,
 * and parses the JSON reply.
 */
package ht.svbase.natives;

import ht.svbase.measure.Measure;
import ht.svbase.model2d.Vector2;
import ht.svbase.util.log.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MeasureNatives {

	/**
	 * 创建直径标注
	 * @param viewId 视图id
	 * @param topX   TopX
	 * @param topY   TopY
	 * @param measureId 标注id
	 * @return 成功：新标注的id 失败：-1
	 */
	public static int createDiameterMeasureNote(int viewId, float topX, float topY, int measureId) {
		// The loaded check keeps the call away from native code when the library failed to load.
		// -1 then serves as the failure value, which Natives.nativeIDValid rejects because it
		// accepts only ids above zero.
		if (Natives.isLoaded()) {
			return nativeCreateDiameterMeasureNote(viewId, topX, topY, measureId);
		}
		return -1;
	}
	
	/**
	 * 创建长度标注
	 * @param viewId 视图id
	 * @param topX   TopX
	 * @param topY   TopY
	 * @param measureId 标注id
	 * @return 成功：新标注的id 失败：-1
	 */
	public static int createLineLenghtMeasureNote(int viewId, float topX, float topY, int measureId) {
		if (Natives.isLoaded()) {
			return nativeCreateLineLenghtMeasureNote(viewId, topX, topY, measureId);
		}
		return -1;
	}
	
	/**
	 * 创建半径标注
	 * @param viewId 视图id
	 * @param topX   TopX
	 * @param topY   TopY
	 * @param measureId 标注id
	 * @return 成功：新标注的id 失败：-1
	 */
	public static int createRadiusMeasureNote(int viewId, float topX, float topY, int measureId) {
		if (Natives.isLoaded()) {
			return nativeCreateRadiusMeasureNote(viewId, topX, topY, measureId);
		}
		return -1;
	}
	
	/**
	 * 创建文本标注
	 * @param viewId 视图id
	 * @param noteText   文本标注的内容
	 * @param anchorID   标注的锚点id
	 * @param topX   TopX
	 * @param topY   TopY
	 * @return 成功：新标注的id 失败：-1
	 */
	public static int createTextNote(int viewId, String noteText, int anchorID, float topX, float topY, int measureType) {
		if (Natives.isLoaded()) {
			// The native signature takes the coordinates before the anchor id, so anchorID and
			// topX/topY swap places relative to this method's own parameters; keep both orders in
			// step when editing either signature.
			return nativeCreateTextNote(viewId, noteText, topX, topY, anchorID, measureType);
		}
		return -1;
	}
	
	/**
	 * 创建语音标注
	 * @param url   语音文件的url  本地文件地址或者url地址
	 * @param topX   TopX
	 * @param topY   TopY
	 * @return 成功：新标注的id 失败：-1
	 */
	public static int createVoiceNote(String url, int viewId, float topX, float topY, int measureType)
	{
		if (Natives.isLoaded()) {
			// viewId moves from second position here to fourth in the native call, after the two
			// coordinates.
			return nativeCreateVoiceNote(url, topX, topY, viewId, measureType);
		}
		return -1;
	}

	/**
	 * 创建序列标注
	 * @param viewId 视图id
	 * @param noteText   文本标注的内容
	 * @param anchorID   标注的锚点id
	 * @param topX   TopX
	 * @param topY   TopY
	 * @return 成功：新标注的id 失败：-1
	 */
	public static int createSequenceNumberNote(int viewId, String noteText, int anchorID, float topX, float topY, int measureType)
	{
		if (Natives.isLoaded()) {
			// Same reordering as createTextNote: coordinates first, then anchorID, then
			// measureType.
			return nativeCreateSequenceNumberNote(viewId, noteText, topX, topY, anchorID, measureType);
		}
		return -1;
	}
	
	/**
	 * 创建3D手势批注
	 * @param filepath 保存文件路径
	 * @param viewID   视图id
	 */
	public static int create3DGestureNote(String filepath, int viewID)
	{
		if (Natives.isLoaded())
			return nativeCreate3DGestureNote(filepath, viewID);

		return -1;
	}
	
	public static String createCommonNote(String com, int anchorID)
	{
		// The fallback is null rather than -1 because the result is a string.
		if (Natives.isLoaded()) {
			return nativeCreateCommonNote( com,  anchorID);
		}
		return null;
	}
	
	/**
	 * 创建两个目标间的距离标注
	 * @param anchorID1   标注点1
	 * @param anchorID2   标注点2
	 */
	public static int createDistanceMeasure(int viewID, int anchorID1, int anchorID2, float topx, float topy, int measuretype)
	{
		// anchorID2 is passed after the coordinates, not next to anchorID1, to match the native
		// parameter order.
		if (Natives.isLoaded())
			return nativeCreateDistanceMeasure(viewID, anchorID1, topx, topy, anchorID2, measuretype);

		return -1;

	}
	
	public static int createDistanceMeasureT(int viewID, int anchorID1, int anchorID2, float topx, float topy, int measuretype, int measureID, int measureType)
	{
		// Both measuretype and measureType are forwarded, as the sixth and eighth native arguments
		// with measureID between them; anchorID2 again follows the coordinates.
		if (Natives.isLoaded())
			return nativeCreateDistanceMeasureT(viewID, anchorID1, topx, topy, anchorID2, measuretype, measureID, measureType);
		
		return -1;
		
	}

	public static int completeCreateDistanceMeasure(int viewID, int anchorID1, int anchorID2, float topx, float topy, int measuretype){

		// Same argument layout as createDistanceMeasure, but it goes to the completing native
		// entry.
		if (Natives.isLoaded())
			return nativeCompleteCreateDistanceMeasure(viewID, anchorID1, topx, topy, anchorID2, measuretype);

		return -1;
	}
	/**
	 * 创建两个面上的距离标注
	 * @param anchorID1   标注点1
	 * @param anchorID2   标注点2
	 * @param index1    标注点1的三角面索引
	 * @param index2   标注点2的三角面索引
	 */
	public static int createFaceDistanceMeasure(int viewID, int anchorID1, int anchorID2, int index1, int index2, float topx, float topy, int measuretype)
	{
		// The two anchor ids stay adjacent, while index2 is split from index1 and placed after the
		// coordinates in the native call.
		if (Natives.isLoaded())
			return nativeCreateFaceDistanceMeasure(viewID, anchorID1, anchorID2, index1, topx, topy, index2, measuretype);

		return -1;

	}



	/**
	 * 创建两个面上的距离标注
	 * @param anchorID1   标注点1
	 * @param anchorID2   标注点2
	 * @param index1    标注点1的三角面索引
	 * @param index2   标注点2的三角面索引
	 */
	public static int completeCreateFaceDistanceMeasure(int viewID, int anchorID1, int anchorID2, int index1, int index2, float topx, float topy, int measuretype)
	{
		// Same reordering as createFaceDistanceMeasure: index2 travels after topx and topy.
		if (Natives.isLoaded())
			return nativeCompleteCreateFaceDistanceMeasure(viewID, anchorID1, anchorID2, index1, topx, topy, index2, measuretype);

		return -1;

	}


	/**
	 * 创建两个标注点的角度标注
	 * @param anchorID1   标注点1
	 * @param anchorID2   标注点2
	 */
	public static int createFaceAngleMeasure(int viewID, int anchorID1, int anchorID2, int index1, int index2, float topx, float topy, int measuretype)
	{
		// Face angle uses the face-distance layout: anchors together, index1, coordinates, then
		// index2.
		if (Natives.isLoaded())
			return nativeCreateFaceAngleMeasure(viewID, anchorID1, anchorID2, index1, topx, topy, index2, measuretype);

		return -1;
	}
	
	/**
	 * 创建两个标注点的角度标注
	 * @param anchorID1   标注点1
	 * @param anchorID2   标注点2
	 */
	public static int createAngleMeasure(int viewID, int anchorID1, int anchorID2, float topx, float topy, int measuretype)
	{
		// anchorID2 follows the coordinates, as in createDistanceMeasure.
		if (Natives.isLoaded())
			return nativeCreateAngleMeasure(viewID, anchorID1, topx, topy, anchorID2, measuretype);

		return -1;
	}
	
	/**
	 * 创建单目标的属性标注
	 * @param anchorID1   标注点1
	 */
	public static int createPropertyMeasure(int viewID, int anchorID1, float topx, float topy, int measuretype)
	{
		if (Natives.isLoaded())
			return nativeCreatePropertyMeasure(viewID, anchorID1, topx, topy, measuretype);
		
		return -1;
	}
	
	/**
	 * 获得属性标注的内容
	 * @param id   标注的id
	 * @param viewID   viewID为-1时，代表当前view
	 */
	public static String getMeasureProperty(int id, int pParam, int viewID)
	{
		// An empty string when not loaded, which getMeasureProperties turns into an empty map.
		if (Natives.isLoaded())
			return nativeGetMeasureProperty(id, pParam, viewID);
		
		return "";
	}
	
	/**
	 * Holds the map built by the latest getMeasureProperties call. Each call assigns a fresh
	 * HashMap, so a map already handed to a caller is not cleared by a later call.
	 */
	private static Map<String, String> measureProperties;
	/**
	 * 获得属性标注的内容
	 * @param id   标注的id
	 * @param viewID   viewID为-1时，代表当前view
	 */
	public static Map<String, String> getMeasureProperties(int id, int pParam, int viewID)
	{
		measureProperties = new HashMap<String, String>();
		String content = getMeasureProperty(id, pParam, viewID);
		// The parsing expects ";;"-separated "key::value" items, e.g. "Length::12.5;;Unit::mm"
		// yields {Length=12.5, Unit=mm}.
		String[] items = content.split(";;");
		for (int i = 0; i < items.length; i++) {
			String[] itemcontent = items[i].split("::");
			// Items that do not split into exactly two parts are dropped. "a::b::c", a bare "x",
			// "Note::" (its trailing empty part is removed by split) and the single empty item
			// from splitting "" all leave the map unchanged. A repeated key keeps its last value.
			if (itemcontent.length == 2) {
				measureProperties.put(itemcontent[0], itemcontent[1]);
			}
		}
		return measureProperties;
	}

    /**
     * 根据传入图像信息获得屏幕像素大小
     * @param loc 屏幕坐标参数
     * @param id 测量id
     * @param viewID viewID为-1时，代表当前view
     * @return 是否更新成功，true为成功，false为失败
     */
    public static boolean updateMeasureImagePos(Vector2 loc, int id, int viewID)
    {
        boolean flag = false;
        // A null location or an unloaded library returns false without building a request.
        if(Natives.isLoaded()&&loc!=null) {
            JSONObject initialData = new JSONObject();
            try {
                // The request looks like
                // {"Operator":"UpdateMeasureImagePos","ScrX":x,"ScrY":y,"ID":id}; the view id goes
                // separately as the second native argument.
                initialData.put("Operator", "UpdateMeasureImagePos");
                initialData.put("ScrX", loc.x);
                initialData.put("ScrY", loc.y);
                initialData.put("ID", id);
                String ret = MeasureNatives.nativeMeasureOperator(initialData.toString(), viewID);
                JSONObject retjson = new JSONObject(ret);
                // A reply that is not a JSON object, or has no usable "ret", throws JSONException.
                // That lands in the catch and falls through to false.
                flag = retjson.getBoolean("ret");
                return flag;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
	/**
	 * 获取测量的XML值
	 * @param id 测量id
	 * @param viewID viewID为-1时，代表当前view
	 * @return XML值，失败时为空字符串
	 */
	public static String GetMeasureXMLValue(int id, int viewID)
	{
		// Unlike the other operator calls, the reply is returned raw without JSON parsing. The
		// empty string stands for both an unloaded library and a request that could not be built.
		String retString = "";
		if(Natives.isLoaded()) {
			JSONObject initialData = new JSONObject();
			try {
				initialData.put("Operator", "getMeasureXml");
				initialData.put("ID", id);
				retString = MeasureNatives.nativeMeasureOperator(initialData.toString(), viewID);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		// Logs at error level on every call, including the empty fallback.
		Log.e("getMeasureXml = "+retString);
		return retString;
	}


/**
	 * 根据XML创建测量
	 * @param xmlstring XML值
	 * @param viewID viewID为-1时，代表当前view
	 * @return 成功：新测量的id 失败：-1
	 */
	public static int CreateMeasureFromXML(String xmlstring, int viewID)
	{
		// -1 survives when the library is absent, when the reply cannot be parsed, or when it
		// carries no integer "ShapeId".
		int id = -1;
		if(Natives.isLoaded()) {
			JSONObject initialData = new JSONObject();
			try {
				initialData.put("Operator", "createMeasureByXml");
				initialData.put("XMLValue", xmlstring);
				String ret = MeasureNatives.nativeMeasureOperator(initialData.toString(), viewID);
				JSONObject retjson = new JSONObject(ret);
				id = retjson.getInt("ShapeId");
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return id;
	}

	/**
	 * 获取测量相关属性值
	 * @param m_ID 测量id
	 * @param type 属性类型
	 * @param viewID viewID为-1时，代表当前view
	 * @return 属性值
	 */
	public static String GetMeasureProperty(int m_ID, String type,int viewID )
	{
		// Differs from getMeasureProperty only in letter case. This one names the property by a
		// string, goes through nativeMeasureOperator and reads "PropertyValue". The lower-case one
		// takes an int selector and returns native text directly.
		if(Natives.isLoaded()) {
			JSONObject initialData = new JSONObject();
			String retString  ="";
			try {
				initialData.put("Operator", "getMeasureProperty");
				initialData.put("PropertyType", type);
				initialData.put("ID", m_ID);
				String ret = MeasureNatives.nativeMeasureOperator(initialData.toString(), viewID);
				JSONObject retjson = new JSONObject(ret);
				retString = retjson.getString("PropertyValue");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Returns "" when the reply fails to parse or lacks "PropertyValue", the same value as
			// when not loaded.
			return retString;
		}
		return "";
	}
	/**
	 * 创建角度标注
	 * @param anchorID1   标注点1
	 * @param anchorID2   标注点2
	 */
	public static int completeCreateAngleMeasure(int viewID, int anchorID1, int anchorID2, int index1, int index2, float topx, float topy, int measuretype)
	{
		// index2 again moves after the coordinates, matching the face angle and face distance
		// calls.
		if (Natives.isLoaded())
			return nativeCompleteCreateAngleMeasure(viewID, anchorID1, anchorID2, index1, topx, topy, index2, measuretype);

		return -1;
	}

	public static int createSingleMeasure(int pParam, int pParam1) {

		if (Natives.isLoaded())
			return nativeCreateSingleMeasure(pParam, pParam1);

		return -1;
	}


	/**
	 * Marked deprecated but still forwards to native code with the usual -1 fallback.
	 */
	@Deprecated
	public static int createMeasureFromJson(String pSourceCanvasJson, int measureType)
	{
		if (Natives.isLoaded())
			return nativeCreateMeasureFromJson(pSourceCanvasJson, measureType);

		return -1;
	}

	public static String getMeasureJsonValue(int measureID, int viewID)
	{
		if (Natives.isLoaded())
			return nativeGetMeasureJsonValue(measureID, viewID);

		return "";
	}


	public static String getAllMeasureJsonValue(String dwgName, int viewID)
	{
		// An empty string is the unloaded fallback for both JSON getters.
		if (Natives.isLoaded())
			return nativeGetAllMeasureJsonValue(dwgName, viewID);

		return "";
	}

	public static int completeCreateDiameterMeasure(int viewID, int anchorID, float topx, float topy, int measuretype) {

		if (Natives.isLoaded())
			return nativeCompleteCreateDiameterMeasure(viewID, anchorID, topx, topy, measuretype);

		return -1;

	}

	/**
	 * Void, so when the library is absent nothing happens and the caller gets no indication.
	 */
	public static void setNeedClip(int id, boolean flag, int viewID){
		if(Natives.isLoaded())
          nativeSetNeedClipByID(id, flag, viewID);
	}

	/**
	 * false is ambiguous: it is returned both for an absent library and for whatever the native
	 * check reports.
	 */
	public static boolean hasGeoAttribute(int id, int type, int viewId) {
		if(Natives.isLoaded()){
			return nativeHasGeoAttribute(id, type, viewId);
		}
		return false;
	}

    /**
     * anchorID and anchorID1 arrive at the native side as v1id and v2id, in that order.
     */
    public static int createTmpArc(int targetViewId, int anchorID, int anchorID1, float topx, float topy, int measureType) {
		if (Natives.isLoaded())
			return nativeCreateTmpArc(targetViewId, anchorID, anchorID1, topx, topy, measureType);

		return -1;
    }

    /**
     * The JNI side binds these declarations by class, name and signature. Renaming or reordering
     * parameters here requires the native library to match.
     */
    private static native int nativeCreateDiameterMeasureNote(int viewId, float topX, float topY, int measureId);
	private static native int nativeCreateLineLenghtMeasureNote(int viewId, float topX, float topY, int measureId);
	private static native int nativeCreateRadiusMeasureNote(int viewId, float topX, float topY, int measureId);
	private static native int nativeCreateTextNote(int viewId, String noteText, float topX, float topY, int anchorID, int measureType);
	private static native int nativeCreateVoiceNote(String url, float topX, float topY, int viewId, int measureType);
	private static native int nativeCreateSequenceNumberNote(int viewId, String noteText, float topX, float topY, int anchorID, int measureType);
	private static native int nativeCreate3DGestureNote(String filepath, int viewID);
	private static native String nativeCreateCommonNote(String com, int anchorID);
    private static native int nativeCompleteCreateDistanceMeasure(int viewID, int anchorID1, float topx, float topy, int anchorID2, int measuretype);
	private static native int nativeCreateDistanceMeasure(int viewID, int anchorID1, float topx, float topy, int anchorID2, int measuretype);
	private static native int nativeCreateDistanceMeasureT(int viewID, int anchorID1, float topx, float topy, int anchorID2, int measuretype, int measureID, int measureType);
	private static native int nativeCreateFaceDistanceMeasure(int viewID, int anchorID1, int anchorID2, int index1, float topx, float topy, int index2, int measuretype);
	/**
	 * Public natives like this one can be called directly, skipping the isLoaded guard; such a
	 * call throws UnsatisfiedLinkError if the library never loaded.
	 */
	public static native int nativeCompleteCreateFaceDistanceMeasure(int viewID, int anchorID1, int anchorID2, int index1, float topx, float topy, int index2, int measuretype);
	private static native int nativeCreateFaceAngleMeasure(int viewID, int anchorID1, int anchorID2, int index1, float topx, float topy, int index2, int measuretype);
	private static native int nativeCreateAngleMeasure(int viewID, int anchorID1, float topx, float topy, int anchorID2, int measuretype);
	private static native int nativeCreatePropertyMeasure(int viewID, int anchorID1, float topx, float topy, int measuretype);
	private static native String nativeGetMeasureProperty(int id, int pParam, int viewID);

	public static native int nativeCompleteCreateAngleMeasure(int viewID, int anchorID1, int anchorID2, int index1, float topx, float topy, int index2, int measuretype);
	public static native int nativeCreateSingleMeasure(int pParam, int pParam1);

	public static native int nativeCreateMeasureFromJson(String pSourceCanvasJson, int measureType);
	public static native String nativeGetMeasureJsonValue(int measureID, int viewID);
	public static native String nativeGetAllMeasureJsonValue(String dwgName, int viewID);
	public static native int nativeCompleteCreateDiameterMeasure(int viewID, int anchorID, float topx, float topy, int measuretype);
	public static native void nativeSetNeedClipByID(int ID, boolean needClip, int viewID);
	public static native boolean  nativeHasGeoAttribute(int id, int type, int viewId);
	/**
	 * nativeMeasureFromJson and nativeThreeDNoteFromJson take a Measure object and have no guarded
	 * wrapper in this class.
	 */
	public static native int nativeMeasureFromJson(String pSourceCanvasJson, Measure pMeasure, int type);
	public static native int nativeThreeDNoteFromJson(String pSourceCanvasJson, Measure annotation, int type);
    public static native int nativeCreateTmpArc(int viewId, int v1id, int v2id, float x, float y, int type);

    /**
     * Single JSON dispatch point used by updateMeasureImagePos, GetMeasureXMLValue,
     * CreateMeasureFromXML and GetMeasureProperty; the "Operator" value in the request selects the
     * action.
     */
    private static native String nativeMeasureOperator(String param, int viewId);
}
