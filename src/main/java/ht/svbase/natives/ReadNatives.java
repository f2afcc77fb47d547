/*
 * Gives Java access to the native reader library through static wrappers, each keyed by an integer
 * readerId so that several readers can be addressed independently. Every wrapper first checks
 * Natives.isLoaded(). If the library is absent, it returns a fixed fallback (-1, false, 0, an
 * empty string or null) or does nothing, so no JNI call is made. The usual sequence is: open a
 * file with readerOpen or readerOpenAndLic, poll readerGetReadPercent, fill an SModel through
 * readerGetModel or one of the fill calls, load extra data, and finish with readerClose. The two
 * memory helpers share one static MemoryInfo buffer and a lazily cached ActivityManager.
 */
package ht.svbase.natives;

import android.app.ActivityManager;
import android.content.Context;

import ht.svbase.SCallBackManager;
import ht.svbase.model.SMeshDrawData;
import ht.svbase.model.SModel;
import ht.svbase.util.UIHelper;
import ht.svbase.util.log.Log;
import ht.svbase.views.SView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadNatives {

	private native static int nativeReaderOpen(String filePath, boolean loadFIOS, int readerId);

	/**
	 * Returns -1 only when the library is not loaded; otherwise it passes through whatever status
	 * the native open reports.
	 */
	public static int readerOpen(String filePath, boolean loadFIOS, int readerId) {
		return Natives.isLoaded() ? nativeReaderOpen(filePath, loadFIOS, readerId) : -1;
	}
	
	private native static int nativeReaderOpenAndLic(String filePath, String userName, String pwdName, String urlName, String appID, String companyName, String logonCode,
			String logonCodeK, boolean loadFIOS, int readerId);
	
	public static int readerOpenAndLic(String filePath, String userName, String pwdName, String urlName, String appID, String companyName, String logonCode,
			String logonCodeK, boolean loadFIOS, int readerId) {
		// Has three outcomes. If the library is missing, it returns -1. If UIHelper.notNull
		// rejects any of filePath, userName, pwdName or urlName, it returns 300 without calling
		// native code. Otherwise it returns the native result. appID, companyName and the two
		// logon codes are not checked and are forwarded as they are.
		return Natives.isLoaded()
				? UIHelper.notNull(filePath,userName,pwdName,urlName) ? nativeReaderOpenAndLic(filePath, userName, pwdName, urlName,appID, companyName, logonCode, logonCodeK, loadFIOS, readerId) : 300
				: -1;
	}

	private native static void nativeReaderClose(int readerId);

	public static void readerClose(int readerId) {
		if (Natives.isLoaded())
			nativeReaderClose(readerId);
	}

	private native static float nativeReaderGetReadPercent(int readerId);

	public static float readerGetReadPercent(int readerId) {
		// Starts at -1 and keeps that value when the library is not loaded, so callers can tell
		// that no progress was queried.
		float res = -1;
		if (Natives.isLoaded())
			res = nativeReaderGetReadPercent(readerId);
		return res;
	}

	private native static void nativeReaderCancel(int readerId);

	public static void readerCancel(int readerId) {
		if (Natives.isLoaded()) {
			nativeReaderCancel(readerId);
		}
	}

	private native static void nativeReaderGetModel(int readerId, SModel model, int rootModelId);

	/**
	 * Needs a non-null model only when the library is loaded, because model is dereferenced only
	 * inside the guard.
	 */
	public static void readerGetModel(int readerId, SModel model, int rootModelId) {
		if (Natives.isLoaded()) {
			nativeReaderGetModel(readerId, model, rootModelId);
			// Must run after the native call, so that the Java side of the model is initialised
			// from what native code has just written into it.
			model.InitFromNative();
		}
	}
	
	private native static void nativeReaderGetMeshData(int readerId, SMeshDrawData meshData, int meshVertexId);

	public static void readerGetMeshData(int readerId, SMeshDrawData meshData, int meshId) {
		if (Natives.isLoaded()) {
			// The caller's meshId is passed in the native parameter named meshVertexId.
			nativeReaderGetMeshData(readerId, meshData, meshId);
		}
	}
	
	/**
	 * Fills the model like readerGetModel but skips InitFromNative. It returns model.getID()
	 * afterwards, or -1 when the library is missing.
	 */
	public static int readerGetModelT(int readerId, SModel model, int rootModelId) {
		int id = -1;
		if (Natives.isLoaded()) {
			nativeReaderGetModel(readerId, model, rootModelId);
			id = model.getID();
		}
		return id;
	}

	private native static int nativeInstantiateTopModel(int modelId, SModel model, int readerId);

	/**
	 * 本地实例化顶层模型并关联到model，返回模型ID；库未加载时返回-1
	 */
	public static int instantiateTopModel(int modelId, SModel model, int readerId) {
		if (Natives.isLoaded()) {
			return nativeInstantiateTopModel(modelId, model, readerId);
		}
		return -1;
	}

	private native static int nativeAsynReadClose(int readerId);

	public static void asynReadClose(int readerId) {
		if (Natives.isLoaded()) {
			// The int returned by the native close is discarded, so callers get no status from
			// this wrapper.
			nativeAsynReadClose(readerId);
		}
	}

	public native static int nativeGetModelFromFile(String modelpath,
			String readerOpenName, String usernameName,
			String pwdName, String urlName, String appID, String tempName,
			String logonCodeType, boolean bCache, int readerId);
	
	public static int getModelFromFile(String modelpath,
			String readerOpenName, String usernameName,
			String pwdName, String urlName, String appID, String tempName,
			String logonCodeType, boolean bCache, int readerId){
		// Follows the same pattern as readerOpenAndLic: -1 without the library, and 300 when
		// UIHelper.notNull rejects modelpath, readerOpenName, usernameName or pwdName. The
		// remaining strings and bCache are forwarded unchecked.
		return Natives.isLoaded()
				? UIHelper.notNull(modelpath,readerOpenName,usernameName,pwdName) ? nativeGetModelFromFile(modelpath, readerOpenName,usernameName,pwdName,urlName,appID,tempName,logonCodeType,bCache,readerId):300
				: -1;
	}

	private native static int nativeAsynFillModel(int readerId, long cModel);

	public static int readerAsynFillModel(SModel model, int readerId) {
		int res = -1;
		if (Natives.isLoaded())
			res = nativeAsynFillModel(readerId,model.getNativeAddress());
		return res;
	}

	private native static int nativeAsynFillModelFIOS(int readerId);

	public static int readerAsynFillModelFIOS(int readerId) {
		int res = -1;
		if (Natives.isLoaded())
			res = nativeAsynFillModelFIOS(readerId);
		return res;
	}

	private native static boolean nativeIsMemoryRichForOptimize(int readerId);

	private native static boolean nativeLoadAttribute(int readerId);

	/**
	 * Returns false when the library is missing; LoadAttributeT below is the int-returning
	 * counterpart that uses -1 instead.
	 */
	public static boolean LoadAttribute(int readerId) {
		boolean res = false;
		if (Natives.isLoaded())
			res = nativeLoadAttribute(readerId);
		return res;
	}

	private native static int nativeLoadAttributeT(int readerId);

	public static int LoadAttributeT(int readerId) {
		int res = -1;
		if (Natives.isLoaded())
			res = nativeLoadAttributeT(readerId);
		return res;
	}

	private native static void nativeChangeCurrentFPS(int fps, int readerId);

	public static void changeCurrentFPS(int fps, int readerId) {
		if (Natives.isLoaded())
			nativeChangeCurrentFPS(fps, readerId);
	}

	private native static int nativeFillLocalModel(int readerId);

	public static int fillLocalModel(int readerId) {
		int res = -1;
		if (Natives.isLoaded())
			res = nativeFillLocalModel(readerId);
		return res;
	}

	private native static int nativeFillLocalModelT(SView view, int readerId);

	/**
	 * Gives native code the SView itself, along with the reader id, so it can work with the view
	 * while filling the local model.
	 */
	public static int fillLocalModelT(SView view, int readerId) {
		int res = -1;
		if (Natives.isLoaded())
			res = nativeFillLocalModelT(view, readerId);
		return res;
	}

	private native static boolean nativeConvertSVLFileToSVLX(
			String sourceFilePath, String targetFilePath, int readerId);

	public static boolean convertSVLFileToSVLX(String sourceFilePath,
			String targetFilePath, int readerId) {
		// Reports false both when the library is missing and when the native conversion reports
		// failure, so the two cases look the same to callers.
		if (Natives.isLoaded())
			return nativeConvertSVLFileToSVLX(sourceFilePath, targetFilePath,
					readerId);
		else
			return false;
	}

	private native static boolean nativeGetSVLXFileItemToFile(
			String sourceFilePath, String targetFilePath,
			boolean isCopyStreamData, int readerId);

	public static boolean getSVLXFileItemToFile(String sourceFilePath,
			String targetFilePath, boolean isCopyStreamData, int readerId) {
		if (Natives.isLoaded()) {
			return nativeGetSVLXFileItemToFile(sourceFilePath, targetFilePath,
					isCopyStreamData, readerId);
		} else
			return false;
	}

	private native static boolean nativeInsertFileToSVLX(String filePath,
			String targetFilePath, String streamId, int readerId);

	public static boolean insertFileToSVLX(String filePath,
			String targetFilePath, String streamId, int readerId) {
		return Natives.isLoaded() ? nativeInsertFileToSVLX(filePath,
				targetFilePath, streamId, readerId) : false;
	}

	private native static int nativeSaveSVLXFile(String filePath,
			String infoFilePath, String streamId, int readerId);

	public static int saveSvlxFile(String filePath, String infoFilePath,
			String streamId, int readerId) {
		return Natives.isLoaded() ? nativeSaveSVLXFile(filePath, infoFilePath,
				streamId, readerId) : -1;
	}

	private native static void nativeSaveFile(String filePath, int readerId);

	public static void saveFile(String filePath, int readerId) {
		if (Natives.isLoaded())
			nativeSaveFile(filePath, readerId);
	}

	private native static void nativeReaderAddModel(String filePath,
			SModel model, int readerId);

	/**
	 * Creates a new SModel only when the library is loaded and lets native code add the file's
	 * content into it. Without the library it returns null, so callers must check for null.
	 */
	public static SModel ddModel(String filePath, int readerId) {
		SModel model = null;
		if (Natives.isLoaded()){
			model = new SModel();
			nativeReaderAddModel(filePath,model, readerId);
		}
		return model;
	}
	
	private native static boolean nativeNewSaveSVLXFile(String filePath,
			String targetFilePath, int readerId);

	public static boolean newSaveSVLXFile(String filePath,
			String targetFilePath, int readerId) {
		return Natives.isLoaded() ? nativeNewSaveSVLXFile(filePath, targetFilePath,
				readerId) : false;
	}

	/**
	 * Does not depend on Natives.isLoaded() or any readerId. It asks the system ActivityManager
	 * for current memory figures, writes them into the shared memoryInfo, and returns false
	 * (logging an error) when the system reports lowMemory, otherwise true.
	 */
	public static boolean isMemoryRichForOptimize(SView svView) {
		if (activityManager == null)
			activityManager = (ActivityManager) svView.getContext()
					.getSystemService(Context.ACTIVITY_SERVICE);
		((ActivityManager) svView.getContext()
				.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
		if (memoryInfo.lowMemory) {
			Log.e("Memory----> 低内存警告！！！！！！！！！！ ");
			return false;
		} else {
			return true;
		}
	}

	public native static long nativeCreateLight(int lightType, int readerId);

	public static long createLight(int lightType, int readerId) {
		// Returns the native light handle as a long, or 0 when the library is missing.
		return Natives.isLoaded() ? nativeCreateLight(lightType, readerId) : 0;
	}
	
	public native static int nativeReadFile(String filePath, int readerId);

	public static int readFile(String filePath, int readerId) {
		return Natives.isLoaded() ? nativeReadFile(filePath, readerId)
				: -1;
	}
	
	private native static boolean nativeReadBuffer(byte[] buffer, int length,
			String streamData, int readerId);

	public static boolean readBuffer(byte[] buffer, int length,
			String streamData, int readerId) {
		// Lower-cases streamData before passing it on, so it must be non-null when the library is
		// loaded. Lower-casing means mixed-case stream names reach native code in a single form.
		return Natives.isLoaded() ? nativeReadBuffer(buffer, length,
				streamData.toLowerCase(), readerId) : false;
	}

	public native static boolean nativeLoadModelViewFromFile(String filePath,
			int readerId);

	public static boolean loadModelViewFromFile(String filePath, int readerId) {
		return Natives.isLoaded() ? nativeLoadModelViewFromFile(filePath,
				readerId) : false;
	}

	public native static boolean nativeLoadPMIFromFile(String filePath,
			int readerId);

	public static boolean loadPMIFromFile(String filePath, int readerId) {
		return Natives.isLoaded() ? nativeLoadPMIFromFile(filePath, readerId)
				: false;
	}

	public native static boolean nativeLoadAnimationFromFile(String filePath,
			int readerId);

	public static boolean loadAnimationFromFile(String filePath, int readerId) {
		return Natives.isLoaded() ? nativeLoadAnimationFromFile(filePath,
				readerId) : false;
	}

	public native static boolean nativeLoadGeoFromFile(String filePath,
			int readerId);

	public static boolean loadGeoFromFile(String filePath, int readerId) {
		return Natives.isLoaded() ? nativeLoadGeoFromFile(filePath, readerId)
				: false;
	}

	public native static boolean nativeLoadInfoFromFile(String filePath,
			int readerId);

	public static boolean loadInfoFromFile(String filePath, int readerId) {
		return Natives.isLoaded() ? nativeLoadInfoFromFile(filePath, readerId)
				: false;
	}

	public native static boolean nativeAddLoadedDelegate(SCallBackManager scbm,
			int readerId);
	
	/**
	 * The boolean result of the native registration is discarded; removeLoadedDelegate undoes this
	 * for the same readerId.
	 */
	public static void addLoadedDelegate(SCallBackManager scbm,int readerId){
		if(Natives.isLoaded())nativeAddLoadedDelegate(scbm, readerId);
	}
	
	public native static boolean nativeRemoveLoadedDelegate(int readerId);
	
	public static void removeLoadedDelegate(int readerId){
		if(Natives.isLoaded())nativeRemoveLoadedDelegate(readerId);
	}
	
	
	public native static void nativeCancelReadOpen(int readerId);
	
	public static void cancelReadOpen(int readerId) {
		if (Natives.isLoaded())
			nativeCancelReadOpen(readerId);
	}

	public native static boolean nativeInitNativeSCBManager(SCallBackManager scbm, int readerId);
	
	/**
	 * Unlike addLoadedDelegate, this passes the native boolean back to the caller, or false when
	 * the library is missing.
	 */
	public static boolean initNativeSCBManager(SCallBackManager scbm,int readerId) {
		return Natives.isLoaded() ? nativeInitNativeSCBManager(scbm,
				readerId) : false;
	}
	

	public native static boolean nativeLoadData(String filePath, String type,
			int readerId);

	/**
	 * Forwards the caller's type string unchanged to nativeLoadData, so the kind of data loaded is
	 * decided by type, not by this method.
	 */
	public static boolean LoadPMIData(String filePath, String type, int readerId) {
		return Natives.isLoaded() ? nativeLoadData(filePath, type, readerId)
				: false;
	}

	public native static boolean nativeRequestData(String user_id,
			String company_id, int readerId);

	/**
	 * Each request helper puts a fixed category keyword ("geometry" here) in the first native
	 * parameter and filePath in the second. All of them discard the native boolean result.
	 */
	public static void requestGeometryData(String filePath, int readerId) {
		if (Natives.isLoaded())
			nativeRequestData("geometry", filePath, readerId);
	}

	public static void requestModelAttributeData(String filePath, int readerId) {
		if (Natives.isLoaded())
			nativeRequestData("modelAttribute", filePath, readerId);
	}

	public static void requestModelViewData(String filePath, int readerId) {
		if (Natives.isLoaded())
			nativeRequestData("modelview", filePath, readerId);
	}

	public static void requestSectionData(String filePath, int readerId) {
		if (Natives.isLoaded())
			nativeRequestData("section", filePath, readerId);
	}

	public static void requestAnimationData(String filePath, int readerId) {
		if (Natives.isLoaded())
			nativeRequestData("animation", filePath, readerId);
	}

	public static void requestAnnotationData(String filePath, int readerId) {
		if (Natives.isLoaded())
			nativeRequestData("annotation", filePath, readerId);
	}

	public static void requestGeometryAttributeData(String filePath,
			int readerId) {
		if (Natives.isLoaded())
			nativeRequestData("geometryAttribute", filePath, readerId);
	}

	public static void requestInstanceNameData(String filePath, int readerId) {
		if (Natives.isLoaded())
			nativeRequestData("instanceName", filePath, readerId);
	}

	public static void requestUserDefinedAttributeData(String filePath,
			int readerId) {
		if (Natives.isLoaded())
			nativeRequestData("userDefinedAttribute", filePath, readerId);
	}

	public static void requestMeasureData(String filePath, int readerId) {
		if (Natives.isLoaded())
			nativeRequestData("measure", filePath, readerId);
	}

	public static void requestPMIData(String filePath, int readerId) {
		if (Natives.isLoaded())
			nativeRequestData("pmi", filePath, readerId);
	}

	public static void requestTaskData(String filePath, int readerId) {
		if (Natives.isLoaded())
			nativeRequestData("task", filePath, readerId);
	}
	
	public static void requestGroupData(String filePath, int readerId) {
		if (Natives.isLoaded())
			nativeRequestData("group", filePath, readerId);
	}

	public static void requestHotSpotData(String filePath, int readerId) {
		if (Natives.isLoaded())
			nativeRequestData("hotspot", filePath, readerId);
	}

	private native static String nativeGetModelInsName(long con, int modelID,
			int readerId);

	/**
	 * Returns an empty string when the library is missing, so callers cannot tell that case apart
	 * from an empty native name.
	 */
	public static String getModelInsName(long con, int modelID, int readerId) {
		if (Natives.isLoaded()) {
			return nativeGetModelInsName(con, modelID, readerId);
		} else
			return "";
	}

	public native static String nativeGetRealPath(int readerId);

	public static String getRealPath(int readerId) {
		if (Natives.isLoaded()) {
			return nativeGetRealPath(readerId);
		} else
			return "";
	}

	private native static String nativeReaderOperator(String jsonIn, int readerId);

	/**
	 * Sends {"Operator":"GetSrcFiles"} to the generic operator entry point. It reads the count
	 * from "scrFilesCount" and the paths from "src_0" to "src_(count-1)". Returns null when the
	 * library is missing or the reply cannot be parsed before the list is created.
	 */
	public static List<String> GetSourceFiles(int readerId) {
		List<String> files = null;
		if (Natives.isLoaded()) {
			JSONObject jObj = new JSONObject();
			try {
				jObj.put("Operator", "GetSrcFiles");
				String json = nativeReaderOperator(jObj.toString(),readerId);
				jObj = new JSONObject(json);
				int fileCount = jObj.getInt("scrFilesCount");
				// The list exists before the loop. If "src_i" is missing, the JSONException leaves
				// a partly filled list that is still returned.
				files = new ArrayList<String>();
				for (int i = 0; i < fileCount; i++) {
					String fPath = jObj.getString("src_" + i);
					// Skips empty paths. For example, a count of 3 with "src_1" empty yields a
					// list of two paths.
					if (fPath.length() > 0)
						files.add(fPath);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return files;
	}

	/**
	 * 系统内存情况信息
	 */
	private static ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
	/**
	 * Activity 管理类
	 */
	private static ActivityManager activityManager = null;

	/**
	 * Refreshes the shared memoryInfo and logs its availMem value at error level. It is diagnostic
	 * only and returns nothing.
	 */
	public static void showMem(SView svView) {
		if (activityManager == null)
			activityManager = (ActivityManager) svView.getContext()
					.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager activityManager = (ActivityManager) svView.getContext().getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(memoryInfo);
		Log.e("memoryInfo----total RAM-->" + memoryInfo.availMem);
	}
}
