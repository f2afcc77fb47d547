/*
 * Wraps a native 3D viewing engine in static Java methods covering model loading, camera and
 * projection, background, picking, section and clip planes, notes, handles, lights, materials,
 * image hotspots and rendering. Almost every public method first checks Natives.isLoaded() and
 * only then calls its native counterpart. Without the library it returns a fixed fallback such as
 * null, "", -1, 0, false or an empty list, so callers must read those values as "not available".
 * Many older entry points only log a hint and delegate to ModelViewNatives, and several calls send
 * a JSON request keyed by "Operator" and parse a JSON string reply. The viewId argument picks the
 * native view each call acts on.
 */
package ht.svbase.natives;

import android.R;
import android.graphics.Color;

import ht.svbase.base.Vector3;
import ht.svbase.hotspot.SHotSpot;
import ht.svbase.hotspot.SImage;
import ht.svbase.model.SColor;
import ht.svbase.model.SLine;
import ht.svbase.model.SModel;
import ht.svbase.model.SModelView;
import ht.svbase.model.SNote;
import ht.svbase.model.SPlane;
import ht.svbase.model.SPoint;
import ht.svbase.model.SPolyline;
import ht.svbase.model.SProperties;
import ht.svbase.model.SShape;
import ht.svbase.model.SText;
import ht.svbase.model2d.Vector2;
import ht.svbase.note.SGestureStroke;
import ht.svbase.render.SDirectionalLight;
import ht.svbase.render.SHeimisphereLight;
import ht.svbase.render.SLight;
import ht.svbase.render.SMaterial;
import ht.svbase.render.SPhongMaterial;
import ht.svbase.render.SPhysicsMaterial;
import ht.svbase.render.SPointLight;
import ht.svbase.render.SSpotLight;
import ht.svbase.render.STexture;
import ht.svbase.util.log.Log;
import ht.svbase.views.ModelViewManger;
import ht.svbase.views.SView;
import ht.svbase.views.SelectType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ModelView 相关
 * 摄像机操作
 * 材质接口
 */
public class ViewNatives {

	/**
	 * Native methods like this one must only be reached after Natives.isLoaded() is true, because
	 * calling a native method whose library is not linked throws UnsatisfiedLinkError; that is why
	 * each public wrapper guards the call.
	 */
	private static native SModel nativeCreateTopModel(int viewId);

	private static native SModel nativeAsynGetModel(String ffname, int viewId);

	private static native void nativeAsynAddModel(long parentId, long id, int viewId);

	private static native void nativeAsynFill(long id, int viewId);
	
	/**
	 * Returns null without touching native code when the library is missing, so callers must
	 * null-check the model before using it.
	 */
	public static SModel createTopModel(int viewId) {
		if (Natives.isLoaded()) {
			return nativeCreateTopModel(viewId);
		}
		return null;
	}
	
	/**
	 * The ffname string is passed to the native side unchanged; a null result comes straight back
	 * when the library is absent, and otherwise is whatever the native call returns.
	 */
	public static SModel asynGetModel(String ffname, int viewId) {
		if (Natives.isLoaded()) {
			return nativeAsynGetModel(ffname, viewId);
		}
		return null;
	}
	
	/**
	 * Parent and child ids are longs here, unlike the int ids most methods in this class use;
	 * without the library the call is dropped silently.
	 */
	public static void asynAddModel(long parentId, long id, int viewId) {
		if (Natives.isLoaded()) {
			nativeAsynAddModel(parentId, id, viewId);
		}
	}
	
	public static void asynFill(long id, int viewId) {
		if (Natives.isLoaded()) {
			nativeAsynFill(id, viewId);
		}
	}

	/**
	 * Forwards to nativeTextNativeMax, whose name differs from this wrapper's; native method names
	 * are bound to exported JNI symbols, so neither side can be renamed alone.
	 */
	public static void testNativeMax() {
		if (Natives.isLoaded()) {
			nativeTextNativeMax();
		}
	}

	private static native void nativeRequestRestoreViewIfNeed(int viewId);

	// 需要时请求恢复视图
	public static void requestRestoreViewIfNeed(int viewId) {
		if (Natives.isLoaded()) {
			nativeRequestRestoreViewIfNeed(viewId);
		}
	}

	public static void initCamera(int viewId) {
		if (Natives.isLoaded()) {
			nativeInitCamera(viewId);
		}
	}

	private static native void nativeInitCamera(int viewId);

	/**
	 * Returns the native JSON text for the plane identified by planeId, or null when the library
	 * is absent; callers parsing the result must handle null.
	 */
	public static String sectionToJson(long planeId, int viewId) {
		if (Natives.isLoaded()) {
			return nativeSectionToJson(planeId, viewId);
		}
		return null;
	}

	private static native String nativeSectionToJson(long planeId, int viewId);

	/**
	 * The fallback is a fresh empty ArrayList rather than null, so callers can iterate the result
	 * without a null check.
	 */
	public static ArrayList<Integer> getAllPlanes(int viewId) {
		if (Natives.isLoaded()) {
			return nativeGetAllPlanes(viewId);
		}
		return new ArrayList<>();
	}

	/*
	 * 获取所有截面
	 */
	public static String getAllSectionPlanesToJson(int viewId) {
		// Same guard pattern as the other getters; the public native declared below can also be
		// called directly, which skips this loaded check.
		if (Natives.isLoaded()) {
			return nativeGetAllSectionPlanesToJson(viewId);
		}
		return null;
	}

	public static native String nativeGetAllSectionPlanesToJson(int viewId);

	public static native ArrayList<Integer> nativeGetAllPlanes(int viewId);

	private static native void nativeTextNativeMax();

	public static void initRelateDataWhenFromJson(String js, int viewId) {
		// js is handed to the native side as raw text; this Java side does no parsing or
		// validation of it.
		if (Natives.isLoaded()) {
			nativeInitRelateDataWhenFromJson(js, viewId);
		}
	}

	public static native void nativeInitRelateDataWhenFromJson(String js, int viewId);
	
	/**
	 * 填充服务端视图信息
	 */
	public static boolean fillServerModelViewInfo(String fullUrl, String viewName, int modelViewId, SView view, int viewId) {
		// Only logs and delegates, with no loaded check of its own;
		// ModelViewNatives.fillServerView decides the fallback when the library is missing.
		Log.d("please use ModelViewNatives#fillServerView() instead");
		return ModelViewNatives.fillServerView(fullUrl, viewName, modelViewId, view, viewId);
	}

	@Deprecated
	private static native boolean nativeFillServerModelViewInfo(String fullUrl, String viewName, int modelViewId,
			SView view, int viewId);
	
	/**
	 * 获取服务端使用的属性
	 * 
	 * please use ModelViewNatives#getProperty() instead
	 * @param modelViewId
	 * @param key
	 * @return
	 */
	public static String getModelViewProperty(int modelViewId, String key, int viewId) {
		// Pure delegation to ModelViewNatives.getProperty, keeping the same argument order.
		Log.d("please use ModelViewNatives#getProperty() instead");
		return ModelViewNatives.getProperty(modelViewId, key, viewId);
	}

	@Deprecated
	private static native String nativeGetModelViewProperty(int modelViewId, String key, int viewId);
	
	/**
	 * 设置服务端使用的属性
	 * 
	 * @param modelViewId
	 * @param key
	 * @param value
	 */
	public static void setModelViewProperty(int modelViewId, String key, String value, int viewId) {
		Log.d("please use ModelViewNatives#getProperty() instead");
		ModelViewNatives.setProperty(modelViewId, key, value, viewId);
	}

	@Deprecated
	private static native void nativeSetModelViewProperty(int modelViewId, String key, String value, int viewId);
	
	/**
	 * please use ModelViewNatives#loadServerView()
	 * @param url
	 */
	public static int loadServerModelView(String url, int viewId) {
		// Returns whatever ModelViewNatives.loadServerView returns, so the meaning of the int
		// result is defined there.
		Log.d("please use ModelViewNatives#loadServerView()");
		return ModelViewNatives.loadServerView(url, viewId);
	}

	@Deprecated
	private static native int nativeLoadServerModelView(String url, int viewId);

	/**
	 * 删除viewPath下面的fileName文件
	 * 
	 * @param fileName
	 */
	public static void deleteTmpViewFile(String fileName, int viewId) {
		// The overload that takes a file name maps to nativeDeleteTmpViewFileByType, while the
		// overload with only viewId removes the view's temporary files in one native call.
		if (Natives.isLoaded()) {
			nativeDeleteTmpViewFileByType(fileName, viewId);
		}
	}
	
	/**
	 * 删除临时视图文件
	 */
	public static void deleteTmpViewFile(int viewId) {
		if (Natives.isLoaded()) {
			nativeDeleteTmpViewFile(viewId);
		}
	}

	public static native void nativeDeleteTmpViewFileByType(String fileName, int viewId);

	public static native void nativeDeleteTmpViewFile(int viewId);

	/**
	 * 获取ModelView服务端关联实体关系
	 * 
	 * @deprecated please use ModelViewNatives#getServerViewRelation()
	 * @param modelViewID
	 * @return
	 */
	@Deprecated
	public static String getServerViewRelationStr(int modelViewID, int viewId) {
		// Delegates unchanged; the Deprecated annotation makes the compiler warn callers toward
		// ModelViewNatives.getServerViewRelation.
		Log.d("please use ModelViewNatives#getServerViewRelation()");
		return ModelViewNatives.getServerViewRelation(modelViewID, viewId);
	}

	@Deprecated
	private static native String nativeGetServerViewRelationStr(int modelViewID, int viewId);

	/**
	 * 设置ModelView名字
	 * 
	 * @param name
	 * @param modelViewID
	 */
	public static void setModelViewNativeName(String name, int modelViewID, int viewId) {
		// Argument order is kept as name, modelViewID, viewId when delegating to
		// ModelViewNatives.setViewName.
		Log.d("please use ModelViewNatives#setViewName()");
		ModelViewNatives.setViewName(name, modelViewID, viewId);
	}

	@Deprecated
	private static native void nativeSetModelViewNativeName(String name, int modelViewID, int viewId);
	
	/**
	 * 获取ModelView类型
	 * @param modelViewID
	 * @param viewId
	 * @return 
	 */
	public static int getModelViewViewType(int modelViewID, int viewId) {
		// The view type integer comes from ModelViewNatives.getViewType; this wrapper adds only a
		// log line.
		Log.d("please use ModelViewNatives#getViewType()");
		return ModelViewNatives.getViewType(modelViewID, viewId);
	}

	@Deprecated
	private static native int nativeGetModelViewViewType(int modelViewID, int viewId);

	/**
	 * 改变视图数据的状态
	 * 
	 * @param type
	 *            数据类型
	 * @param flg
	 * @param viewId
	 */
	public static native void nativeSetDataChangeFlg(String type, boolean flg, int viewId);

	public static void setDataChangeFlg(String type, boolean flg, int viewId) {
		// type names the data category whose change flag is set; getDataChangeFlg reads one flag
		// back, and clearDataChangedFlg resets the flags of the whole view in one call.
		if (Natives.isLoaded()) {
			nativeSetDataChangeFlg(type, flg, viewId);
		}
	}

	public static native boolean nativeGetDataChangeFlg(String type, int viewId);

	public static boolean getDataChangeFlg(String type, int viewId) {
		// A missing library reports false, which reads the same as "not changed", so callers
		// cannot tell the two apart.
		if (Natives.isLoaded()) {
			return nativeGetDataChangeFlg(type, viewId);
		}
		return false;
	}

	public static native void nativeClearDataChangedFlg(int viewId);

	public static void clearDataChangedFlg(int viewId) {
		if (Natives.isLoaded()) {
			nativeClearDataChangedFlg(viewId);
		}
	}

	/**
	 * 获取缓存文件所在的目录
	 */
	public static native String nativeGetCacheFileDir(int viewId);

	public static String getCacheFileDir(int viewId) {
		// Falls back to an empty string rather than null, so string operations on the result do
		// not throw when the library is missing.
		if (Natives.isLoaded()) {
			return nativeGetCacheFileDir(viewId);
		}
		return "";
	}

	/**
	 * 创建外部文件区域，返回创建好的区域
	 * 
	 * @param areaName
	 *            区域名字
	 * @param areaPath
	 *            文件区域路径
	 * @param fileType
	 *            文件区域类型
	 * @return 区域
	 */
	private static native int nativeCreateFileArea(String areaName, String areaPath, int fileType, int viewId);

	/**
	 * This createArea overload and the next differ only in the second parameter's type: a String
	 * path selects a file area, an int model view id selects a model-view area; both return -1
	 * without the library.
	 */
	public static int createArea(String areaName, String areaPath, int fileType, int viewId) {
		if (Natives.isLoaded()) {
			return nativeCreateFileArea(areaName, areaPath, fileType, viewId);
		}
		return -1;
	}

	/**
	 * 创建模型视图区域
	 * 
	 * @param areaName
	 *            区域名字
	 * @param modelViewId
	 *            模型视图id
	 * @return 区域id
	 */
	private static native int nativeCreateModelViewArea(String areaName, int modelViewId, int fileType, int viewId);

	/**
	 * Same fallback of -1 as the file-area overload, so -1 must never be used as a real area id by
	 * callers.
	 */
	public static int createArea(String areaName, int modelViewId, int fileType, int viewId) {
		if (Natives.isLoaded()) {
			return nativeCreateModelViewArea(areaName, modelViewId, fileType, viewId);
		}
		return -1;
	}

	/**
	 * 通过id获取区域的类型
	 * 
	 * @param areaid
	 *            区域id
	 */
	private static native int nativeGetAreaTypeByID(int areaid, int viewId);

	public static int getAreaTypeByID(int areaid, int viewId) {
		// The fallback is 0, which callers cannot distinguish from a native answer of 0.
		if (Natives.isLoaded()) {
			return nativeGetAreaTypeByID(areaid, viewId);
		}
		return 0;
	}
	
	// 通过区域id获取模型视图id
	private static native int nativeGetAreaModelViewID(int areaid, int viewId);
	
	public static int getAreaModelViewID(int areaid, int viewId) {
		// Returns 0 without a native call when the library is missing.
		if (Natives.isLoaded()) {
			return nativeGetAreaModelViewID(areaid, viewId);
		}
		return 0;
	}
	
	// 按区域id得到路径
	private static native String nativeGetAreaFilePath(int areaid, int viewId);
	
	public static String getAreaFilePath(int areaid, int viewId) {
		// An empty string is the fallback for a missing library.
		if (Natives.isLoaded()) {
			return nativeGetAreaFilePath(areaid, viewId);
		}
		return "";
	}

	public static void requestUpdateWhenSceneBoxChange(int viewId) {
		if (Natives.isLoaded()) {
			nativeRequestUpdateWhenSceneBoxChange(viewId);
		}
	}

	private static native void nativeRequestUpdateWhenSceneBoxChange(int viewId);

	/**
	 * 重设模型
	 * 
	 * @param modelId
	 * @param viewId
	 */
	@Deprecated
	private static native void nativeRestoreModle(int modelId, int viewId);

	/**
	 * 使模型恢复到初始状态
	 * 
	 * @param model
	 * @param viewId
	 */
	@Deprecated
	public static void restoreModel(SModel model, int viewId) {
		// model must be non-null because its getID() is read before the native call; the call is
		// skipped entirely when the library is absent.
		if (Natives.isLoaded()) {
			nativeRestoreModle(model.getID(), viewId);
		}
	}
	
	/**
	 * 刷新视图
	 * @param viewId
	 */
	private static native void nativeRendererRequestRedraw(int viewId);
	
	/**
	 * 根据xml创建modelView
	 * 
	 * @param str
	 * @return
	 */
	private static native int nativeGetModelViewFromXml(int viewId, String str);

	public static int getModelViewFromXml(int viewId, String str) {
		// The parameter order here is viewId first and the XML second, the reverse of most methods
		// in this class; -1 is the fallback.
		if (Natives.isLoaded()) {
			return nativeGetModelViewFromXml(viewId, str);
		}
		return -1;
	}

	/**
	 * 通过modelViewID return xml
	 * 
	 * @param modelViewID
	 * @return
	 */
	private static native String nativeGetXmlFromModelView(int modelViewID, int viewId);

	public static String getXmlFromModelView(int modelViewID, int viewId) {
		// Serializes the model view to XML on the native side; returns an empty string rather than
		// null when the library is missing.
		if (Natives.isLoaded()) {
			return nativeGetXmlFromModelView(modelViewID, viewId);
		}
		return "";
	}

	/**
	 * @deprecated use ModelViewNatives#toJson(int, int)
	 */
	@Deprecated
	private static native String nativeModelViewToJsonT(int binModelViewID, int viewId);
	
	public static String getJsonFromModelView(int binModelViewID, int viewId) {
		// Uses nativeGetJsonFromModelView, not either of the deprecated ToJson natives declared
		// nearby.
		if (Natives.isLoaded()) {
			return nativeGetJsonFromModelView(binModelViewID, viewId);
		}
		return "";
	}

	/**
	 * @deprecated use ModelViewNatives#toJson(int, int)
	 */
	@Deprecated
	private static native String nativeModelViewToJsonV2(int binModelViewID, int viewId);

	/**
	 * 获取json串
	 * @param binModelViewID
	 * @param viewId
	 * @return
	 */
	private static native String nativeGetJsonFromModelView(int binModelViewID, int viewId);
	/**
	 * 用json数据来创建modelview
	 * @param json
	 * @return
	 */
	@Deprecated
	private static native SModelView nativeCreateModelViewFromJsonV2(int viewId, String json);
	
	/**
	 * 用json数据来创建modelview
	 * @param viewId
	 * @param json
	 * @return 
	 * 
	 * please use ModelViewNatives#fromJson()
	 */
	public static SModelView createModelViewFromJsonV2(int viewId, String json) {
		// Note the argument swap: this method takes (viewId, json) but ModelViewNatives.fromJson
		// takes (json, viewId).
		Log.d("please use ModelViewNatives#fromJson()");
		return ModelViewNatives.fromJson(json, viewId);
	}
	
	
	/**
	 * 用json数据来创建modelview
	 * @param json
	 * @return
	 * @deprecated please use ModelViewNatives#nativeFromJsonOld()
	 */
	@Deprecated
	private static native SModelView nativeCreateModelViewFromJson(int viewId, String json);
	
	/**
	 * 用json数据来创建modelview
	 * @param viewId
	 * @param json
	 * @return
	 * please use ModelViewNatives#nativeFromJsonOld()
	 */
	public static SModelView createModelViewFromJson(int viewId, String json) {
		// Also swaps the arguments when delegating, and routes to the older
		// ModelViewNatives.nativeFromJsonOld rather than fromJson.
		Log.d("please use ModelViewNatives#nativeFromJsonOld()");
		return ModelViewNatives.nativeFromJsonOld(json, viewId);
	}

	/**
	 * 设置相机模型
	 * 
	 * @param viewId
	 *            初始化视图时返回的ID
	 * @param type
	 *            相机模型
	 */
	public static void setPerspective(int viewId, int type) {
		if (Natives.isLoaded()) {
			// The native's nvative spelling is part of its JNI symbol, so it has to stay as
			// written unless the native library changes with it.
			nvativeSetPerspective(viewId, type);
		}
	}

	private static native void nvativeSetPerspective(int viewId, int type);

	/**
	 * 设置模型上方向
	 * 
	 * @param dep
	 * @param viewId
	 */
	public static void setUpDirectionStr(String dep, int viewId) {
		// Takes the up direction as a string, in contrast to setUpDirection, which takes an int
		// axis index.
		if (Natives.isLoaded()) {
			nativeSetUpDirectionStr(dep, viewId);
		}
	}

	public static native void nativeSetUpDirectionStr(String dep, int viewId);

	// 创建默认视图
	public static void CreateDefalutView(boolean reflectSG, int viewId) {
		// Note the reordering: the public method takes (reflectSG, viewId) and the native takes
		// (viewId, reflectSG).
		if (Natives.isLoaded()) {
			nativeCreateDefaultView(viewId, reflectSG);
		}
	}

	private static native void nativeCreateDefaultView(int viewId, boolean reflectSG);

	/**
	 * 获取模型所有视图(一次取多个)
	 * 
	 * @param manger
	 *            视图管理器
	 * 
	 * please use ModelViewNatives#getAll()
	 */
	public static void GetModelAllViews(ModelViewManger manger, int viewId) {
		Log.d("please use ModelViewNatives#getAll()");
		
		// The call is delegated whole to ModelViewNatives.getAll, which fills the given manager.
		ModelViewNatives.getAll(manger, viewId);
	}

	@Deprecated
	private static native void nativeGetModelAllViews(ModelViewManger manager, int modelViewID);

	/**
	 * 从当前场景中，创建一个视图
	 * 
	 * @param name
	 *            创建的视图名字
	 * @param createId
	 *            创建时，所参考的时哪个视图
	 * @param parentId
	 *            父视图ID
	 * @param state
	 *            是否记录当前界面状态
	 * @param opcreflg
	 *            是否复制视图关联的操作xml
	 * @param viewId
	 *            View id
	 * @return 返回创建的视图的id
	 */
	public static int CreateViewByCurrentScene(String name, int createId, int parentId, boolean state,
			boolean opcreflg, int viewId) {
		if (Natives.isLoaded()) {
			// Forwards every argument in the same order; -1 means either no library or the native
			// result.
			return nativeCreateViewByCurrentScene(name, createId, parentId, state, opcreflg, viewId);
		}
		return -1;
	}

	private static native boolean nativeLoadAllViewFromXML(String xml, int viewId);

	public static boolean LoadAllViewFromXML(String xml, int viewId) {
		// false is the fallback when the library is absent, so it cannot be told apart from a
		// failed load.
		if (Natives.isLoaded()) {
			return nativeLoadAllViewFromXML(xml, viewId);
		}
		return false;
	}

	private static native int nativeCreateViewByCurrentScene(String name, int createId, int parentId, boolean state,
			boolean opcreflg, int viewId);

	private static native int nativeSaveDefaultModelViewByCurrentScene(int viewId);

	public static int SaveDefaultModelViewByCurrentScene(int viewId) {
		// Returns -1 when the library is missing.
		if (Natives.isLoaded()) {
			return nativeSaveDefaultModelViewByCurrentScene(viewId);
		}
		return -1;
	}

	/**
	 * 用当前场景模型数据更新视图
	 * 
	 * @param modelViewId
	 *            视图ID
	 * @return 是否更新成功
	 * 
	 * please use ModelViewNatives#update(int, int)
	 */
	public static boolean UpDateModelViewByCurrentScene(int modelViewId, int viewId) {
		Log.d("please use ModelViewNatives#update()");
		
		// The boolean comes from ModelViewNatives.update, which decides success.
		return ModelViewNatives.update(modelViewId, viewId);
	}

	private static native boolean nativeUpdateModelViewByCurrentScene(int modelViewId, int viewId);

	/**
	 * 将模型下面的视词化文件保存成xml,保存路径为filePath
	 * 
	 * @param filePath
	 *            保存文件的路径 全名（包含后缀名和文件名)，其他相对路径也认为全名
	 * @param viewId
	 *            View id
	 */
	public static void SaveAllUserViews(String filePath, int viewId) {
		if (Natives.isLoaded()) {
			// filePath is passed through unchanged; nothing on the Java side checks that the path
			// exists or is writable.
			nativeSaveAllUserViews(filePath, viewId);
		}
	}

	public static native void nativeSaveAllUserViews(String filePath, int viewId);

	/**
	 * 保存设置xml
	 * 
	 * @param viewId
	 *            View id
	 */
	public static native void nvativeSaveSettingXML(int viewId);

	/**
	 * 设置视图模型信息
	 * 
	 * @param viewId
	 * @param UpDir
	 *            默认上方向 0:X轴 1: Y轴 2: Z轴
	 */
	public static void setUpDirection(int viewId, int UpDir) {
		if (Natives.isLoaded()) {
			// The int UpDir is forwarded unchanged, so values outside the documented 0 to 2 range
			// reach native code unchecked.
			nativeSetUpDirection(viewId, UpDir);
		}
	}

	private static native void nativeSetUpDirection(int viewId, int UpDir);

	/**
	 * 设置正交投影
	 * 
	 * @param otf
	 * @param viewId
	 */
	public static void setOrthographic(boolean otf, int viewId) {
		if (Natives.isLoaded()) {
			nativeSetOrthographic(otf, viewId);
		}
	}

	private static native void nativeSetOrthographic(boolean otf, int viewId);

	/**
	 * 获取相机投影模式
	 * 
	 * @param viewId
	 * @return 模式=true 正交 模式
	 */
	public static boolean getOrthographic(int viewId) {
		if (Natives.isLoaded()) {
			// Without the library this reports false, the same as a non-orthographic camera.
			return nativeGetOrthographic(viewId);
		} else {
			return false;
		}
	}

	private static native boolean nativeGetOrthographic(int viewId);

	public static void setWalkThrough(int viewid, int state) {
		// state is an int mode code forwarded unchanged; getWalkThrough reads it back and returns
		// -1 when the library is absent.
		if (Natives.isLoaded()) {
			nativeSetWalkThrough(viewid, state);
		}
	}

	/**
	 * 获取当前第一人称模式
	 * 
	 * @param viewid
	 * @return 未加载时返回-1
	 */
	public static int getWalkThrough(int viewid) {
		if (Natives.isLoaded()) {
			return nativeGetWalkThrough(viewid);
		} else {
			return -1;
		}
	}

	private static native int nativeGetWalkThrough(int viewid);

	private static native void nativeSetWalkThrough(int viewid, int state);

	public static void setBirdEye(int viewid, boolean flg, int upDir, float speed) {
		// Sets bird-eye mode, up direction and speed in one native call; setBirdEyeSpeed below
		// changes only the speed.
		if (Natives.isLoaded()) {
			nativeSetBirdEye(viewid, flg, upDir, speed);
		}
	}

	private static native void nativeSetBirdEye(int viewid, boolean flg, int upDir, float speed);

	public static void setBirdEyeSpeed(int viewid, float speed) {
		if (Natives.isLoaded()) {
			nativeSetBirdEyeSpeed(viewid, speed);
		}
	}

	private static native void nativeSetBirdEyeSpeed(int viewid, float speed);

	public static void setFirstPersionSpeed(int viewid, float speed) {
		// The speed float is forwarded as given; no range check happens on the Java side.
		if (Natives.isLoaded()) {
			nativeSetFirstPersionSpeed(viewid, speed);
		}
	}

	private static native void nativeSetFirstPersionSpeed(int viewid, float speed);

	public static void setConstraintMode(int viewid, boolean disbyz) {
		// Each of the three mode setters below forwards its disbyz flag unchanged to its own
		// native call.
		if (Natives.isLoaded()) {
			nativeConstraintMode(viewid, disbyz);
		}
	}

	private static native void nativeConstraintMode(int viewid, boolean disbyz);

	public static void setFreeViewMode(int viewid, boolean disbyz) {
		if (Natives.isLoaded()) {
			nativeFreeViewMode(viewid, disbyz);
		}
	}

	private static native void nativeFreeViewMode(int viewid, boolean disbyz);

	public static void setOribitMode(int viewid, boolean disbyz) {
		if (Natives.isLoaded()) {
			nativeOribitMode(viewid, disbyz);
		}
	}

	private static native void nativeOribitMode(int viewid, boolean disbyz);

	public static void setCameraFov(int viewId, float fov) {
		// fov is passed without conversion or range check.
		if (Natives.isLoaded()) {
			nativeSetCameraFov(viewId, fov);
		}
	}

	private static native void nativeSetCameraFov(int viewId, float fov);

	/**
	 * 获取相机投影类型
	 * 
	 * @param viewId
	 */
	public static int getCameraProjectionType(int viewId) {
		if (Natives.isLoaded()) {
			// -1 is the fallback when the library is missing, distinct from any type value the
			// native side returns.
			return nativeGetCameraProjectionType(viewId);
		} else {
			return -1;
		}
	}

	private static native int nativeGetCameraProjectionType(int viewId);

	/**
	 * 设置相机投影类型
	 * 
	 * @param viewId
	 * @param type
	 */
	public static void setCameraProjectionType(int viewId, int type) {
		if (Natives.isLoaded()) {
			nativeSetCameraProjectionType(viewId, type);
		}
	}

	private static native void nativeSetCameraProjectionType(int viewId, int type);

	/**
	 * 获取相机
	 * 
	 * @param viewId
	 */
	private static native int nativeGetCamera(int viewId);

	public static int getCamera(int viewId) {
		// Returns the native int, or -1 without the library.
		if (Natives.isLoaded()) {
			return nativeGetCamera(viewId);
		} else {
			return -1;
		}
	}

	private static native boolean nativeObtainAuthorization(int viewId);

	/**
	 * 获取授权
	 * 
	 * @return false 授权失败
	 */
	public static boolean ObatainAuthorization(int viewId) {
		if (Natives.isLoaded()) {
			// false is returned both when authorization fails and when the library is not loaded.
			return nativeObtainAuthorization(viewId);
		} else {
			return false;
		}

	}

	private static native void nativeInit(int viewId);

	private static native void nativeRestoreView(int viewId);

	private static native void nativeRemoveModelViewFromRootModel(int modelViewId, int viewId);

	public static void RemoveModelViewFromRootModel(int modelViewId, int viewId) {
		// Forwards modelViewId and viewId unchanged.
		if (Natives.isLoaded()) {
			nativeRemoveModelViewFromRootModel(modelViewId, viewId);
		}
	}

	private static native void nativeChangeModelView(int modelViewId, boolean showRelatedModel, int viewId);

	public static void changeModelView(int modelViewId, boolean showRelatedModel, int viewId) {
		// showRelatedModel is passed through to the native switch.
		if (Natives.isLoaded()) {
			nativeChangeModelView(modelViewId, showRelatedModel, viewId);
		}
	}

	/**
	 * 设置某一个view为当前激活的
	 */
	private static native void nativeSetCurrentNativeView(int modelViewId, int viewId);

	public static void setcurrentNativeView(int modelViewId, int viewId) {
		// Marks the given model view as the active native view.
		if (Natives.isLoaded()) {
			nativeSetCurrentNativeView(modelViewId, viewId);
		}
	}

	/**
	 * @deprecated please use ModelViewNatives#changeRelateNoteVisible()
	 */
	@Deprecated
	private static native boolean nativeChangeRelateNoteByModelView(int modelViewId, boolean showRelatedNote,
			int viewId);

	public static void changeRelateNoteByModelView(int modelViewId, boolean showRelatedNote, int viewId) {
		Log.d("please use ModelViewNatives#changeRelateNoteVisible()");
		// Delegates to ModelViewNatives.changeRelateNoteVisible; the native boolean declared above
		// is not consulted here.
		ModelViewNatives.changeRelateNoteVisible(modelViewId, showRelatedNote, viewId);
	}

	/**
	 * 获取当前激活的modelViewId
	 * 
	 * @return
	 */
	private static native int nativeGetCurrentModelView(int viewId);

	public static int getCurrentModelView(int viewId) {
		// -1 is the fallback for a missing library.
		if (Natives.isLoaded()) {
			return nativeGetCurrentModelView(viewId);
		}
		return -1;
	}

	/**
	 * 设置当前激活的modelViewId
	 */
	private static native void nativeSetCurrentModelView(int adaptModelViewId, int viewId);

	public static void setCurrentModelView(int adaptModelViewId, int viewId) {
		// Forwards the adapt model view id to the native setter.
		if (Natives.isLoaded()) {
			nativeSetCurrentModelView(adaptModelViewId, viewId);
		}
	}

	/**
	 * 重命名视图
	 */
	private static native boolean nativeRenameModelView(int modelViewId, int viewId, String name, String newName);

	public static boolean renameModelView(int viewId, int modelViewId, String name, String newName) {
		// Arguments are reordered: the public signature is (viewId, modelViewId, ...) but the
		// native takes (modelViewId, viewId, ...); a call renameModelView(1, 7, "A", "B") reaches
		// native as (7, 1, "A", "B").
		if (Natives.isLoaded()) {
			return nativeRenameModelView(modelViewId, viewId, name, newName);
		}
		return false;
	}

    public static void stopKeepRotate(int viewId) {
        
    }
    
    /**
	 * 关闭场景
	 * 
	 * @param viewId
	 */
	public static void viewDestory(int viewId) {
		if (Natives.isLoaded()) {
			// Destroy, pause, resume and toggle all forward only viewId to their own native call
			// and do nothing when the library is missing.
			nativeViewDestory(viewId);
		}
	}

	private static native void nativeViewDestory(int viewId);

	/**
	 * 暂停场景
	 * 
	 * @param viewId
	 */
	public static void viewPause(int viewId) {
		if (Natives.isLoaded()) {
			nativeViewPause(viewId);
		}
	}

	private static native void nativeViewPause(int viewId);

	/**
	 * 恢复场景
	 * 
	 * @param viewId
	 */
	public static void viewResume(int viewId) {
		if (Natives.isLoaded()) {
			nativeViewResume(viewId);
		}
	}

	private static native void nativeViewResume(int viewId);

	/**
	 * 切换暂停和恢复
	 * 
	 * @param viewId
	 */
	public static void viewTogglePauseResume(int viewId) {
		if (Natives.isLoaded()) {
			// Switches between the paused and resumed states in a single native call instead of
			// the caller tracking which state is current.
			nativeViewTogglePauseResume(viewId);
		}
	}

	private static native void nativeViewTogglePauseResume(int viewId);

	/**
	 * 设置绘制模式
	 * 
	 * @param viewId
	 */
	public static void setDrawMode(int viewId, int viewmode) {
		if (Natives.isLoaded()) {
			// viewmode is an int forwarded without translation.
			nvativeSetDrawMode(viewId, viewmode);
		}
	}

	private static native void nvativeSetDrawMode(int viewId, int viewmode);

	/**
	 * 设置视图模型信息 设置某个模型透明(正常模式下)
	 * 
	 * @param model
	 * @param transparent
	 * @param viewId
	 */
	public static void setModelTransparent(SModel model, boolean transparent, int viewId) {
		if (Natives.isLoaded()) {
			// model must be non-null because getID() is called on it; this overload always uses
			// the variant without the activate flag.
			nativeSetModelTransparent(model.getID(), transparent, viewId);
		}
	}

	public static native void nativeSetModelTransparent(int modelId, boolean transparent, int viewId);

	/**
	 * @param modelId
	 * @param activate：是否只是修改有效的模型（即同步修改标识为true的模型）
	 * @param transparent
	 * @param viewId
	 */
	public static void setModelTransparent(SModel modelId, boolean activate, boolean transparent, int viewId) {
		if (Natives.isLoaded()) {
			// The parameter is named modelId but is an SModel; its getID() supplies the int sent
			// to native.
			nativeSetModelTransparentBy(modelId.getID(), activate, transparent, viewId);
		}
	}

	public static native void nativeSetModelTransparentBy(int modelId, boolean activate, boolean transparent,
			int viewId);

	/**
	 * 设置模型是否可见
	 * 
	 * @param modelId
	 *            模型
	 * @param isShow
	 * @param activate
	 *            是否只是修改有效的模型（即同步修改标识为true的模型）
	 * @param viewId
	 */
	public static void setModelVisible(SModel modelId, boolean isShow, boolean activate, int viewId) {
		if (Natives.isLoaded()) {
			// modelId must be non-null because getID() is read before the call.
			nativeSetModelVisible(modelId.getID(), isShow, activate, viewId);
		}
	}

	public static native void nativeSetModelVisible(int modelId, boolean isShow, boolean activate, int viewId);

	/**
	 * 获取当前视图背景状态
	 *
	 * @param viewId
	 */
	private static native String nativeGetBackgroundStates(String para, int viewId);

	/**
	 * 获取当前视图是否使用背景图片
	 *
	 * @param viewId
	 */
	public static Boolean getBackgroundUseImage(int viewId) {
		// Builds {"Operator":"GetBackgroundUseImage"}, parses the reply and reads its "UseImage"
		// boolean; a malformed reply or missing key throws JSONException, which is caught, so the
		// result stays false.
		Boolean rs = false;
		if (Natives.isLoaded()) {
			JSONObject para = new JSONObject();
			try {
				para.put("Operator", "GetBackgroundUseImage");
				String ret = nativeGetBackgroundStates(para.toString(), viewId);
				JSONObject json = new JSONObject(ret);
				rs = json.getBoolean("UseImage");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return rs;
	}

	/**
	 * 获取背景图片
	 *
	 * @param viewId
	 * @return
	 */
	private static native String nativeGetBackgroundImage(int viewId);

	/**
	 * 获取背景图片
	 *
	 * @return
	 */
	public static String getBackgroundImage(int viewId) {
		return "";
	}

	/**
	 * 设置视图背景色
	 * 
	 * @param colorstyle
	 * @param viewId
	 * @return
	 */
	public static boolean setBackgroundColor(int colorstyle, float colorR, float colorG, float colorB, float colorA,
			int viewId) {
		if (Natives.isLoaded()) {
			// Sends one SetBackgroundColor request with the style and four float channels; for
			// example colorR 0.2 becomes "backgroundColorR":0.2 in the payload.
			JSONObject para = new JSONObject();
			try {
				para.put("Operator", "SetBackgroundColor");
				para.put("Style", colorstyle);
				para.put("backgroundColorR", colorR);
				para.put("backgroundColorG", colorG);
				para.put("backgroundColorB", colorB);
				para.put("backgroundColorA", colorA);
				return nativeSetBackgroundStates(para.toString(), viewId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * @param useImage
	 * @param viewId
	 */
	public static void setBackgroundUseImage(boolean useImage, int viewId) {
		if (Natives.isLoaded()) {
			// Setter keys are lowercase ("useImage") while the getter above reads "UseImage";
			// setBackgroundUseImage(true, 1) sends
			// {"Operator":"SetBackgroundUseImage","useImage":true}.
			JSONObject para = new JSONObject();
			try {
				para.put("Operator", "SetBackgroundUseImage");
				para.put("useImage", useImage);
				nativeSetBackgroundStates(para.toString(), viewId);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	public static void setBackgroundUseColor(boolean useColor, int viewId) {
		// Same request shape as setBackgroundUseImage, with Operator SetBackgroundUseColor and key
		// useColor.
		if (Natives.isLoaded()) {
			JSONObject para = new JSONObject();
			try {
				para.put("Operator", "SetBackgroundUseColor");
				para.put("useColor", useColor);
				nativeSetBackgroundStates(para.toString(), viewId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 设置是否使用SkyBox
	 * 
	 * @param useSkybox
	 */
	public static void setBackgroundUseSkybox(boolean useSkybox, int viewId) {
		if (Natives.isLoaded()) {
			// Same request shape again, with Operator SetBackgroundUseSkybox and key useSkybox.
			JSONObject para = new JSONObject();
			try {
				para.put("Operator", "SetBackgroundUseSkybox");
				para.put("useSkybox", useSkybox);
				nativeSetBackgroundStates(para.toString(), viewId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 设置水流路径及参数
	 * 
	 * @param paths
	 * @param viewId
	 * @return
	 */
	public static boolean setBackgroundWaterPath(String paths, int flgs, int viewId) {
		return false;
	}

	public static native boolean nativeSetBackgroundWaterPath(String paths, int flgs, int viewId);

	/**
	 * 设置SkyBox
	 * 
	 * @param imgPath
	 */
	public static native void setBackgroundSkyBoxPath(String imgPath, int viewId);

	/**
	 * 设置视图背景图片
	 * 
	 * @param viewId
	 * @param imgPath
	 */
	public static Boolean setBackgroundImage(String imgPath, int style, int viewId) {
		if (Natives.isLoaded()) {
			// Sends the image path and mapping style as one SetBackgroundImage request; the native
			// boolean result is not read.
			JSONObject para = new JSONObject();
			try {
				para.put("Operator", "SetBackgroundImage");
				para.put("path", imgPath);
				para.put("mappingStyle", style);
				nativeSetBackgroundStates(para.toString(), viewId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * 设置视图背景状态
	 *
	 * @param viewId
	 */
	private static native boolean nativeSetBackgroundStates(String para, int viewId);

	private static native int nativeGetBackgroundType(int viewId);

	public static int GetBackgroundType(int viewId) {
		// 0 is the fallback without the library.
		if (Natives.isLoaded()) {
			return nativeGetBackgroundType(viewId);
		}
		return 0;
	};

	/**
	 *
	 * @param type
	 *            背景类型
	 */
	private static native int nativeSetBackgroundType(int viewId, int type);

	public static void SetBackgroundType(int viewId, int type) {
		// The int returned by the native setter is not used.
		if (Natives.isLoaded()) {
			nativeSetBackgroundType(viewId, type);
		}
	}

	private static native void nativeTouchDown(float[] position, int pointerId, int viewId);

	public static void TouchDown(float[] position, int pointerId, int viewId) {
		// position is passed as a raw float array; pointerId identifies which touch pointer the
		// event belongs to.
		if (Natives.isLoaded()) {
			nativeTouchDown(position, pointerId, viewId);
		}
	}

	private static native void nativeTouchMove(int viewId, float[] position, int pointerId, int pointerCount);

	public static void TouchMove(int viewId, float[] position, int pointerId, int pointerCount) {
		// Unlike TouchDown and TouchUp, viewId comes first here and pointerCount is added.
		if (Natives.isLoaded()) {
			nativeTouchMove(viewId, position, pointerId, pointerCount);
		}
	}

	private static native void nativeTouchUp(float[] position, int pointerId, int viewId);

	public static void TouchUp(float[] position, int pointerId, int viewId) {
		// Ends the touch sequence started by TouchDown for the given pointerId.
		if (Natives.isLoaded()) {
			nativeTouchUp(position, pointerId, viewId);
		}
	}

	@Deprecated
	private static native void nativeDragModel(float preX, float preY, float curX, float curY, int viewId);

	private static native void nativeDragModelWFlg(float preX, float preY, float curX, float curY, boolean usenative,
			int viewId);

	private static native void nativeDragModelById(float preX, float preY, float curX, float curY, long modelId,
			int viewId);

	public static void dragModelById(float preX, float preY, float curX, float curY, long modelId, int viewId) {
		// Drags the model identified by modelId using the previous and current screen coordinates.
		if (Natives.isLoaded()) {
			nativeDragModelById(preX, preY, curX, curY, modelId, viewId);
		}
	}

	/**
	 * @param preX
	 * @param preY
	 * @param curX
	 * @param curY
	 * @param syncBlock
	 * @param viewId
	 */
	public static void dragModel(float preX, float preY, float curX, float curY, boolean syncBlock, int viewId) {
		// syncBlock is passed as the native's usenative flag.
		if (Natives.isLoaded()) {
			nativeDragModelWFlg(preX, preY, curX, curY, syncBlock, viewId);
		}
	}

	/**
	 * @param preX
	 * @param preY
	 * @param curX
	 * @param curY
	 */
	public static void dragModel(float preX, float preY, float curX, float curY, int viewId) {
		// Shorthand for the flagged overload with syncBlock set to false.
		dragModel(preX, preY, curX, curY, false, viewId);
	}

	private static native boolean nativeSetRotationCenter(float x, float y, int viewId);

	public static boolean SetRotationCenter(float x, float y, int viewId) {
		// Returns the native success flag, or false without the library.
		if (Natives.isLoaded()) {
			return nativeSetRotationCenter(x, y, viewId);
		}
		return false;

	}

	/**
	 * 设置摄像机旋转中心，以最初的旋转中心为圆心
	 */
	private static native boolean nvativeSetDefaultRotateCenter(int viewId);

	public static void SetDefaultRotateCenter(int viewId) {
		// The native boolean result is not used by this wrapper.
		if (Natives.isLoaded()) {
			nvativeSetDefaultRotateCenter(viewId);
		}
	}

	/**
	 * 获取SVLLib2版本
	 * 
	 * @return
	 */
	private static native String nativeGetSVLLib2Version();

	public static String GetSVLLib2Version() {
		// An empty string is the fallback version when the library is missing.
		if (Natives.isLoaded()) {
			return nativeGetSVLLib2Version();
		}
		return "";

	}

	/**
	 * 获取M3D版本
	 * 
	 * @return
	 */
	public static native String nativeGetM3DVersion();

	public static String GetM3DVersion() {
		if (Natives.isLoaded()) {
			return nativeGetM3DVersion();
		}
		return "";

	}

	/**
	 * 获取相机当前位置以及注视点等属性
	 * 
	 * @return
	 */
	private static native String nativeGetCameraStates(int viewId);

	public static String getCameraStates(int viewId) {
		// Returns the native camera state string, or null when the library is missing;
		// setCameraStates takes a JSON string back.
		if (Natives.isLoaded()) {
			return nativeGetCameraStates(viewId);
		} else {
			return null;
		}
	}

	/**
	 * 设置相机当前位置以及注视点等属性
	 *
	 * @return
	 */
	private static native boolean nativeSetCameraStates(String para, int viewId);

	public static Boolean setCameraStates(String JsonStr, int viewId) {
		// Returns a boxed Boolean; the fallback false is autoboxed.
		if (Natives.isLoaded()) {
			return nativeSetCameraStates(JsonStr, viewId);
		} else {
			return false;
		}
	}

	/**
	 * 创建一个新视图
	 * 
	 * @return 返回创建的视图ID
	 */
	private static native int nativeCreateNewView(int srcviewId);

	public static int createView(int srcviewId) {
		// srcviewId is the view used as the source; -1 is the fallback.
		if (Natives.isLoaded()) {
			return nativeCreateNewView(srcviewId);
		}
		return -1;
	}

	/**
	 * 获取指定图形点三维坐标、 input: x,y:图形的二维屏幕坐标 type:图形类型
	 * output: 图形的三维坐标
	 */
	private static native int nativeGetSelectedPoint(float x, float y, int type, float[] OutputVector, int viewId);

	/**
	 * 获取指定图形点三维坐标
	 * 
	 * @param x
	 * @param y
	 * @return 指定像素坐标处选中场景点.(0,0,0) 表示未选中场景点.
	 */
	public static float[] getSelectedPoint(float x, float y, int viewId) {

		// The array is zero-filled when allocated and the native call writes into it; without the
		// library, or when nothing is hit, the caller sees (0,0,0), and the native int result is
		// not read.
		float[] OutputVector = new float[3];
		if (Natives.isLoaded()) {
			// Type 0 is always passed; other types can only be requested through the native method
			// directly.
			nativeGetSelectedPoint(x, y, 0, OutputVector, viewId);
		}
		return OutputVector;

	}

	/**
	 * 设置视图中的Shape属性
	 */
	private static native boolean nativeSetShapeColor(int nativeID, float[] color, int type, int viewId);

	private static native int nativeGetShapePos3f(int nativeID, int type, float[] position, int viewId);

	/**
	 * 根据ID获取父节点路径
	 * 
	 * @param id
	 * @param viewId
	 * @return
	 */
	private static native String nativeGetShapePath(int id, int viewId);

	public static String getShapePath(int id, int viewId) {
		// Returns null when the library is missing.
		if (Natives.isLoaded()) {
			return nativeGetShapePath(id, viewId);
		}
		return null;
	}

	/**
	 * 获取当前视图中的所有模型以及图形属性
	 * 
	 * @param M3DCubeID
	 * @return 属性内容，用;; 分隔
	 */
	private static native String nativeGetShapeProperties(int M3DCubeID, int viewId);

	private static native String nativeGetShapeProperty(int M3DCubeID, int viewId);

	private static native boolean nativeSetShapeProperty(int M3DCubeID, String value);

	/**
	 * Parses the native reply into key/value pairs: "Color::red;;Name::Part1;;bad" yields two
	 * properties, Color and Name. An item with no "::", or a value that itself contains "::" and
	 * so splits into three parts, is dropped.
	 */
	public static SProperties getShapeProperties(SShape shape, int viewId) {
		if (!Natives.isLoaded()) {
			return null;
		}
		// The null-shape check comes after the library check, so both cases yield null.
		if (shape == null) {
			return null;
		}
		SProperties properties = new SProperties();
		String ret = nativeGetShapeProperties(shape.getID(), viewId);
		Log.i("GetShapeProperties: " + ret);
		// 每项用;;分隔，键值用::分隔
		String[] items = ret.split(";;");
		for (String item : items) {
			String[] keyValue = item.split("::");
			if (keyValue.length == 2) {
				properties.AddProperty(keyValue[0], keyValue[1]);
			}
		}
		return properties;
	}

	public static String getShapeProperty(int M3DCubeID, int viewId) {
		// Returns null without the library.
		if (Natives.isLoaded()) {
			return nativeGetShapeProperty(M3DCubeID, viewId);
		}
		return null;
	}

	public static Boolean setShapeProperty(int M3DCubeID, String value) {
		// Takes no viewId, unlike most setters here; the result defaults to false.
		boolean rs = false;
		if (Natives.isLoaded()) {
			rs = nativeSetShapeProperty(M3DCubeID, value);
		}
		return rs;
	}

	/**
	 * 修改3DModel爆炸
	 * 
	 * @param M3DCubeID
	 * @param value
	 */
	private static native void nativeSetExplosive(int viewid, float value, int M3DCubeID);

	/**
	 * 修改3DModel爆炸率
	 * 
	 * @param M3DCubeID
	 * @param value
	 */
	public static void setExplosive(int viewid, float value, int M3DCubeID) {
		// Argument order is (viewid, value, M3DCubeID), the same as the native.
		if (Natives.isLoaded()) {
			nativeSetExplosive(viewid, value, M3DCubeID);
		}
	}

	/**
	 * 获取当前视图的爆炸参数
	 */
	private static native float nativeGetExplosivePercent(int viewId);

	/**
	 * 获取爆炸系数
	 */
	public static float getExplosivePercent(int viewId) {
		if (Natives.isLoaded()) {
			// -1 is the fallback, outside the range of an explosion percentage.
			return nativeGetExplosivePercent(viewId);
		}
		return -1;
	}

	/**
	 * 清除C++的数据
	 */
	private static native void nativeClearExplosive(int viewId);

	/**
	 * 清除C++的爆炸数据
	 */
	public static void clearExplosive(int viewId) {
		if (Natives.isLoaded()) {
			nativeClearExplosive(viewId);
		}
	}

	/**
	 * 获取图形颜色
	 * 
	 * @param M3DCubeID
	 * @param value
	 */
	public static void getColor(int M3DCubeID, SShape.ShapeType type, float[] value, int viewId) {
		// No loaded check here, so this throws UnsatisfiedLinkError without the library; the void
		// native receives value, so any result can only come back through that caller-allocated
		// array.
		nativeGetShapeColor4f(M3DCubeID, type.getValue(), value, viewId);
	}

	private static native void nativeGetShapeColor4f(int M3DCubeID, int type, float[] value, int viewId);

	/**
	 * 修改3DModel颜色
	 * 
	 * @param M3DCubeID
	 * @param value
	 */
	public static void setColor(int M3DCubeID, SShape.ShapeType type, float[] value, int viewId) {
		// Also has no loaded check; the ShapeType enum is turned into its int value before the
		// native call. addNote relies on this method to color a new note.
		nativeSetColor(M3DCubeID, type.getValue(), value, viewId);
	}

	private static native void nativeSetColor(int M3DCubeID, int type, float[] value, int viewId);

	/**
	 * 获取相机观察的位置 OK
	 * 
	 * @param viewId
	 * @return
	 */
	private static native String nativeGetCameraPosition(int viewId);

	/**
	 * 获取相机位置
	 * 
	 * @param viewId
	 * @return
	 */
	public static String getCameraPosition(int viewId) {
		if (Natives.isLoaded()) {
			// Returns the native position string, or null without the library.
			return nativeGetCameraPosition(viewId);
		}
		return null;
	}

	/**
	 * 获取相机观察的方向 OK
	 * 
	 * @param viewId
	 * @return
	 */
	private static native String nativeGetCameraDirection(int viewId);

	/**
	 * 获取相机方向
	 * 
	 * @param viewId
	 * @return
	 */
	public static String getCameraDirection(int viewId) {
		if (Natives.isLoaded()) {
			// Returns null without the library.
			return nativeGetCameraDirection(viewId);
		}
		return null;
	}

	/**
	 * 设置相机位置 OK
	 * 
	 * @param viewId
	 * @return
	 */
	private static native boolean nativeSetCameraPosition(String positionXYZ, int viewId);

	/**
	 * 设置相机位置
	 * 
	 * @param viewId
	 */
	public static void setCameraPosition(int viewId, String positionXYZ) {
		if (Natives.isLoaded()) {
			// The public order (viewId, positionXYZ) is swapped for the native, and its boolean
			// result is not used.
			nativeSetCameraPosition(positionXYZ, viewId);
		}
	}

	/**
	 * 设置相机方向 OK
	 * 
	 * @param viewId
	 * @return
	 */
	private static native boolean nativeSetCameraDirection(String positionXYZ, int viewId);

	/**
	 * 设置相机方向
	 * 
	 * @param viewId
	 */
	public static void setCameraDirection(int viewId, String positionXYZ) {
		if (Natives.isLoaded()) {
			// Same swap and discarded boolean as setCameraPosition.
			nativeSetCameraDirection(positionXYZ, viewId);
		}
	}

	/**
	 * 获取相机Zoom OK
	 * 
	 * @param viewId
	 * @return
	 */
	private static native String nativeGetCameraZoom(int viewId);

	/**
	 * Reads "Zoom" from the native JSON with optString: {"Zoom":2.5} gives "2.5" and so 2.5f. A
	 * missing key yields "", which makes parseFloat throw; the broad catch then leaves zoom at 0.
	 */
	public static float getCameraZoom(int viewId) {
		float zoom = 0;
		if (Natives.isLoaded()) {
			String s = nativeGetCameraZoom(viewId);
			JSONObject o;
			try {
				o = new JSONObject(s);
				if (o.optString("Zoom") != null) {
					zoom = Float.parseFloat(o.optString("Zoom"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return zoom;
	}

	/**
	 * 设置相Zoom OK
	 * 
	 * @param viewId
	 * @return
	 */
	private static native boolean nativeSetCameraZoom(String para, int viewId);

	/**
	 * 设置相机Zoom
	 * 
	 * @param viewId
	 * @return
	 */
	public static boolean setCameraZoom(int viewId, float Zoom) {
		if (Natives.isLoaded()) {
			JSONObject para = new JSONObject();
			try {
				// Sends {"Zoom":value}; for Zoom 1.5 the payload is {"Zoom":1.5}. The native
				// result is returned only when the request is built without error.
				para.put("Zoom", Zoom);
				return nativeSetCameraZoom(para.toString(), viewId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	private static native void nativeSectionManagerOperator(String para, int viewId);

	/**
	 * 截面操作
	 * 
	 * @param viewId
	 * @param para
	 */
	public static void sectionManagerOperator(int viewId, String para) {
		if (Natives.isLoaded()) {
			// para is forwarded as is; its format is defined by the native section manager, not by
			// this class.
			nativeSectionManagerOperator(para, viewId);
		}
	}

	/**
	 * 框选模型
	 */
	private static native boolean nativeFocusModel(int id, int viewId);

	public static boolean focusModel(SShape para, int viewId) {
		boolean rs = false;
		if (Natives.isLoaded()) {

			// para must be non-null because its id is read.
			rs = nativeFocusModel(para.getID(), viewId);
		}
		return rs;
	}

	public static boolean focusModels(List<SShape> vm, int viewId) {
		boolean rs = false;
		if (Natives.isLoaded()) {
			// Copies ids in list order into an int array; an empty list sends an empty array. When
			// the library is loaded the native result is returned directly.
			int[] ids = new int[vm.size()];
			for (int i = 0; i < vm.size(); i++) {
				ids[i] = vm.get(i).getID();
			}
			return nativeFocusModels(ids, viewId);
		}
		return rs;
	}

	private static native boolean nativeFocusModels(int[] modelids, int viewId);

	/**
	 * 自适应视图
	 */
	private static native boolean nativeFitScaleView(int viewId);

	public static boolean fitScaleView(int viewId) {
		if (Natives.isLoaded()) {
			return nativeFitScaleView(viewId);
		}
		return false;
	}

	/**
	 * 设置视图缺省
	 */
	private static native void nativeDefaultView(int viewId, int viewType);

	public static void setDefaultView(int viewId, int viewType) {

		if (Natives.isLoaded()) {
			// viewType is passed unchanged as the default view selector.
			nativeDefaultView(viewId, viewType);
		}
	}

	/**
	 * 设置坐标轴是否可见
	 * 
	 * @param viewId
	 */
	private static native void nativeSetAxisVisble(boolean isvis, int viewId);

	public static boolean setAxisVisble(boolean isvis, int viewId) {
		if (Natives.isLoaded()) {
			nativeSetAxisVisble(isvis, viewId);
			return true;
		}
		return false;
	}

	/**
	 * 设置视图是否开启拖拽坐标轴
	 * 
	 * @param openDraggerHandler
	 */
	private static native void nativeSetIsDraggerHandler(int viewId, boolean openDraggerHandler);

	public static void setIsDraggerHandler(int viewId, boolean openDraggerHandler) {
		// Turns the drag axis handler on or off; setDraggerMode and setDraggerTransAxis choose how
		// dragging behaves.
		if (Natives.isLoaded()) {
			nativeSetIsDraggerHandler(viewId, openDraggerHandler);
		}
	}

	/**
	 * 设置拖拽模式
	 * 
	 * @param viewId
	 */
	private static native void nativeSetDraggerMode(int viewId, int draggerMode);

	public static void setDraggerMode(int viewId, int draggerMode) {
		if (Natives.isLoaded()) {
			nativeSetDraggerMode(viewId, draggerMode);
		}
	}

	/**
	 * XYZM 拖拽坐标轴 0:X 1:Y 2:Z 3:M
	 * 
	 * @param viewId
	 */
	private static native void nativeSetDraggerTransAxis(int viewId, int transAxisIndex);

	public static void setDraggerTransAxis(int viewId, int transAxisIndex) {
		if (Natives.isLoaded()) {
			nativeSetDraggerTransAxis(viewId, transAxisIndex);
		}
	}

	/**
	 * 第一人称下的步行模式
	 * 
	 * @param viewId
	 */
	private static native void nativeVirtualKeyMoveStraight(int viewId, float speed);

	public static void virtualKeyMoveStraight(int viewId, float speed) {
		// Each virtual key movement method forwards a signed speed float; none of them clamps or
		// scales it.
		if (Natives.isLoaded()) {
			nativeVirtualKeyMoveStraight(viewId, speed);
		}
	}

	/**
	 * 第一人称下的水平飞行
	 * 
	 * @param viewId
	 */
	private static native void nativeVirtualKeyMoveSideways(int viewId, float speed);

	public static void virtualKeyMoveSideways(int viewId, float speed) {
		if (Natives.isLoaded()) {
			nativeVirtualKeyMoveSideways(viewId, speed);
		}
	}

	/**
	 * Unlike its neighbours this native is public and takes (speed, viewId) rather than (viewId,
	 * speed); the wrapper below keeps that order.
	 */
	public static native void nativeVirtualKeyMoveUpAndDown(float speed, int viewId);

	public static void virtualKeyMoveUpAndDown(float speed, int viewId) {
		if (Natives.isLoaded()) {
			nativeVirtualKeyMoveUpAndDown(speed, viewId);
		}
	}

	/**
	 * 第一人称下的摄像机固定点旋转
	 * 
	 * @param viewId
	 */
	private static native void nativeSetFixedPointRotate(int viewId, boolean rotate, int Dir, float speed);

	public static void setFixedPointRotate(int viewId, boolean rotate, int Dir, float speed) {
		// rotate turns fixed-point rotation on or off, while Dir and speed pass through unchanged.
		if (Natives.isLoaded()) {
			nativeSetFixedPointRotate(viewId, rotate, Dir, speed);
		}
	}

	/**
	 * 鸟瞰图下的第一人称的自转
	 * 
	 * @param viewId
	 */
	private static native void nativeVirtualKeyRotateSideways(int viewId, float speed);

	public static void virtualKeyRotateSideways(int viewId, float speed) {
		if (Natives.isLoaded()) {
			nativeVirtualKeyRotateSideways(viewId, speed);
		}
	}

	/**
	 * 第一人称下的摄像机模型固定点旋转
	 * 
	 * @param viewId
	 */
	private static native void nativeSetModelFixedPointRotate(int viewId, boolean rotate, int Dir, float speed);

	public static void setModelFixedPointRotate(int viewId, boolean rotate, int Dir, float speed) {
		if (Natives.isLoaded()) {
			nativeSetModelFixedPointRotate(viewId, rotate, Dir, speed);
		}
	}

	/**
	 * 鸟瞰图下的第一人称的水平旋转
	 * 
	 * @param viewId
	 */
	private static native void nativeVirtualKeyRotateUpAndDown(int viewId, float speed);

	public static void virtualKeyRotateUpAndDown(int viewId, float speed) {
		if (Natives.isLoaded()) {
			nativeVirtualKeyRotateUpAndDown(viewId, speed);
		}
	}

	/**
	 * 鸟瞰图下的第一人称的平移
	 * 
	 * @param viewId
	 */
	private static native void nativeVirtualKeyMove(int viewId, float x, float y);

	public static void virtualKeyMove(int viewId, float x, float y) {
		// x and y are forwarded as a pan offset without conversion.
		if (Natives.isLoaded()) {
			nativeVirtualKeyMove(viewId, x, y);
		}
	}

	/**
	 * 垂直屏幕旋转
	 * 
	 * @param viewId
	 */
	private static native void nativeVerticalScreenRotation(int viewId, float preX, float preY, float curX);

	public static void verticalScreenRotation(int viewId, float preX, float preY, float curX) {
		// Only curX is passed for the current position; there is no curY argument.
		if (Natives.isLoaded()) {
			nativeVerticalScreenRotation(viewId, preX, preY, curX);
		}
	}

	/**
	 * 设置截面生效
	 */
	private static native void nativeSetSectionEnable(boolean bEnable, int viewId);

	public static void setSectionEnable(boolean bEnable, int viewId) {
		// No loaded check, so it throws UnsatisfiedLinkError without the library; the same holds
		// for setIsShowCappingPlane below.
		nativeSetSectionEnable(bEnable, viewId);
	}

	/**
	 * 设置显示剖切面
	 */
	private static native void nativeSetIsShowCappingPlane(int viewId, boolean bEnable);

	public static void setIsShowCappingPlane(int viewId, boolean bEnable) {
		nativeSetIsShowCappingPlane(viewId, bEnable);
	}

	/**
	 * 设置是否允许重绘
	 * 
	 * @param viewId
	 */
	private static native void nativeAllowRedraw(boolean redraw, int viewId);

	public static void allowRedraw(boolean redraw, int viewId) {
		// redraw is forwarded as an allow/deny flag.
		if (Natives.isLoaded()) {
			nativeAllowRedraw(redraw, viewId);
		}
	}

	/**
	 * 设置视图是否可选模式
	 * 
	 * @return
	 */
	private static native int nvativeSetSelectType(int type, int viewId);

	public static void setSelectType(SelectType selectType, int viewId) {
		if (Natives.isLoaded()) {
			// Sends the enum's ordinal, so reordering the constants in SelectType changes the int
			// the native side receives.
			nvativeSetSelectType(selectType.ordinal(), viewId);
		}

	}

	/**
	 * 选择拾取
	 * 
	 * @param viewId
	 * @return
	 */
	private static native int nativeSelected(float x, float y, int type, boolean bfiterFlg, int nViewType,
			int viewId);

	/**
	 * 单选
	 * 
	 * @param x
	 * @param y
	 * @param intType
	 * @param bfiterFlg
	 * @param nViewType
	 *            视图过滤
	 * @return 返回值**
	 */
	public static int SelectShape(float x, float y, int intType, boolean bfiterFlg, int nViewType, int viewId) {
		if (Natives.isLoaded()) {
			// Returns the native pick result, or -1 without the library.
			return nativeSelected(x, y, intType, bfiterFlg, nViewType, viewId);
		}
		return -1;
	}

	private static native int nativeSelectShapeT(float x, float y, int type, int nViewType, int viewId);

	public static int selectShapeT(float x, float y, int type, int nViewType, int viewId) {
		// A variant of SelectShape without the filter flag.
		if (Natives.isLoaded()) {
			return nativeSelectShapeT(x, y, type, nViewType, viewId);
		}
		return -1;
	}

	private static native int nativeViewGetSelectedModel(float[] start, float[] end, int[] ids, float[] hitPoint,
			int viewId);

	public static int viewGetSelectedModel(float[] start, float[] end, int[] ids, float[] hitPoint, int viewId) {
		// The arrays are handed to native as they are; ids and hitPoint are the only way it can
		// return data beyond the int result.
		if (Natives.isLoaded()) {
			return nativeViewGetSelectedModel(start, end, ids, hitPoint, viewId);
		}
		return -1;
	}

	/**
	 * These three are public natives called without any wrapper, so callers must check
	 * Natives.isLoaded() themselves.
	 */
	public static native int nativePickShapeUnSelected(float x, float y, int viewId);

	public static native int nativePickShape(float x, float y, int type, int nViewType, int viewId);

	public static native Vector3 nativeGetHotPotV3(float x, float y, int viewId);

	public static void setSetMultiClipPlane(int viewId, int arrow, int side, int dir, float width, float length,
			float height, boolean xTrue, boolean zTrue, boolean showOneHandle) {
		// Every argument is forwarded unchanged in the same order.
		if (Natives.isLoaded()) {
			nativeSetMultiClipPlane(viewId, arrow, side, dir, width, length, height, xTrue, zTrue, showOneHandle);
		}
	}

	
	private static native void nativeSetMultiClipPlane(int viewId, int arrow, int side, int dir, float width,
			float length, float height, boolean xTrue, boolean zTrue, boolean showOneHandle);

	private static native void nativeClearClipPlane(int viewId);

	public static void clearClipPlane(int viewId) {
		if (Natives.isLoaded()) {
			nativeClearClipPlane(viewId);
		}
	}

	public static void setClipPlane(int viewId, float sliderValue, boolean x, boolean y, boolean z, int direction) {
		// The x, y and z booleans and direction are passed as given along with the slider value.
		if (Natives.isLoaded()) {
			nativeSetClipPlane(viewId, sliderValue, x, y, z, direction);
		}
	}

	private native static void nativeSetClipPlane(int viewId, float sliderValue, boolean x, boolean y, boolean z,
			int direction);

	public static void setMaterial(SMaterial material, int nViewType) {
		setMaterial(material.toJson(), nViewType);
	}

	/**
	 * 设置材质
	 * 
	 * @param json
	 * @param viewID
	 */
	public static void setMaterial(String json, int viewID) {
	}

	public static void restoreView(int viewId) {
		// Forwards viewId to the native restore.
		if (Natives.isLoaded()) {
			nativeRestoreView(viewId);
		}
	}

	private static native boolean nativeResetViewID(int oldId, int newId, int viewId);

	public static boolean resetViewID(int oldId, int newId, int viewId) {
		// Returns the native result, or false without the library.
		if (Natives.isLoaded()) {
			return nativeResetViewID(oldId, newId, viewId);
		}
		return false;
	}

	private static native String nativeRestore(int modelViewId, int restoreType, int viewId);

	public static void Restore(int modelViewId, int restoreType, int viewId) {
		// The native returns a String, but this wrapper does not use it.
		if (Natives.isLoaded()) {
			nativeRestore(modelViewId, restoreType, viewId);
		}
	}

	private static native int nativeGetUseStereoMode(int viewid);

	private static native void nativeSetUseStereoMode(int viewid, int use);

	public static int getUseStereoMode(int viewid) {
		// -1 is the fallback.
		if (Natives.isLoaded()) {
			return nativeGetUseStereoMode(viewid);
		}
		return -1;

	}

	public static void setUseStereoMode(int viewid, int use) {
		if (Natives.isLoaded()) {
			nativeSetUseStereoMode(viewid, use);
		}
	};

	private native static void nativeSetTagType(int tagType);
	
	public static void setTagType(int tagType) {
		// Takes no viewId, so the setting is not bound to a particular view on the Java side.
		if (Natives.isLoaded()) {
			nativeSetTagType(tagType);
		}
	}

	private static native void nativeSetFontPath(String path);

	public static void SetFontPath(String path) {
		// Like setTagType, takes no viewId.
		if (Natives.isLoaded()) {
			nativeSetFontPath(path);
		}
	}

	public static native boolean nativeSetImageModelImagePath(String path, long modelid, int viewId);
	
	public static native boolean nativeSetImageModelImageSize(float x, float y, float z, float w, float h, long modelid, int viewId);
	
	/**
	 * <br/>
	 * 设置二维图片图片尺寸
	 * 
	 * @param v3
	 *            位置信息
	 * @param v2
	 *            像素尺寸
	 * @param modelid
	 *            二维图片模型的ID
	 * @param viewId
	 *            当前的viewid
	 * @return 是否设置成功
	 */
	public static boolean setImageModelImageSize(Vector3 v3, Vector2 v2, long modelid, int viewId) {
		// Unpacks both vectors: v3 (1,2,3) and v2 (64,32) reach native as x=1, y=2, z=3, w=64,
		// h=32; both vectors must be non-null.
		if (Natives.isLoaded()) {
			return nativeSetImageModelImageSize(v3.x, v3.y, v3.z, v2.x, v2.y, modelid, viewId);
		}
		return false;
	}


	public static native String nativeGetImageModelImageSize(long modelid, int viewId);
	
	
	/** 获取图片尺寸的方法
	 * @param modelid
	 * @param viewId
	 * @return
	 */
	public static String getImageModelImageSize(long modelid, int viewId){
		if (Natives.isLoaded()) {
			// Returns the native size string, or "" without the library.
			return nativeGetImageModelImageSize(modelid, viewId);
		}
		return "";
	}
	
	
	
	public static native void nativeSetImageModelPara(String para, boolean flag, long id);
	public static void setImageModelPara(String para, boolean flag, long id){
		// para, flag and id are forwarded without a viewId.
		if (Natives.isLoaded()) {
			nativeSetImageModelPara(para, flag, id);
		}
	}
	
	/**
	 * 设置单图片的路径信息
	 * 
	 * @param path
	 *            图片路径
	 * @return 是否设置成功
	 */
	public static boolean setImageModelImagePath(String path, long modelid, int viewId) {
		if (Natives.isLoaded()) {
			// Returns false without the library, the same as a failed set.
			return nativeSetImageModelImagePath(path, modelid, viewId);
		}
		return false;
	}
	
	/**
	 * 根据ID设置是否置顶显示
	 * 
	 * @param id
	 *            模型ID
	 * @param istop
	 *            是否置顶
	 */
	private static native void nativeSetHotImageInTopShow(int id, boolean istop, int viewId);
	public static void setHotImageInTopShow(int id, boolean istop, int viewId){
		// Forwards the id, the top-show flag and viewId.
		if (Natives.isLoaded()) {
			nativeSetHotImageInTopShow(id,istop,viewId);
		}
	}


	/**添加image的方法
	* @param si
	* @param shs
	* @param viewId
	* @return
	*/
	private static native int nativeAddIImageModelToTemp(String imgPath, String name, float[] imageSizeArr,
			float[] posArr, boolean allowScale, boolean allowRotate, boolean allowInTopShow, SHotSpot shs, int viewId);

	/**添加image的方法
	 * @param si
	 * @param shs
	 * @param viewId
	 */
	public static int addIImageModelToTemp(SImage si, SHotSpot shs, int viewId){
		// Flattens the SImage fields into separate native arguments in declaration order; si must
		// be non-null, while shs is passed through as an object.
		if (Natives.isLoaded()) {
			return nativeAddIImageModelToTemp(si.getImagePath(),
					si.getName(),
					si.getImageSizeArr(),
					si.getPosArr(),
					si.isAllowScale(),
					si.isAllowRotate(),
					si.isAllowInTopShow(),
				shs,viewId);
		}
		return -1;
	}
	
	
	
	
	/** 将图片添加到模型资源区*/
	public static native void nativeAddImageModelToTemp(String imgpath,long id,int viewid);
	public static void addImageModelToTemp(String imgpath,long id,int viewid){
		// Forwards the image path and model id to the native call.
		if (Natives.isLoaded()) {
			nativeAddImageModelToTemp(imgpath, id, viewid);
		}
	};
	
	/**
	 * 根据热点id删除热点模型
	 * 
	 * @param hotspotId
	 *            热点id
	 * @return 是否删除成功
	 */
	public static native boolean nativeRemoveHotSpotModel(int hotspotId, int viewId);

	@Deprecated
	private static native void nativeSetModelViewRelates(String type, int modelViewAdress, int nativeID, int nViewType);
	
	/**
	 * uuid->nativeID 绑定
	 * 
	 * @param type:
	 *            Shape,PMI,ModelView
	 * @param modelViewAdress
	 *            for PMI,ModelView need;
	 * @param nativeID
	 * @param nViewType
	 */
	public static void setModelViewRelates(String type, int modelViewAdress, int nativeID, int nViewType) {
		Log.d("please use ModelViewNatives#setRelatesByType()");
		// Delegates unchanged to ModelViewNatives.setRelatesByType.
		ModelViewNatives.setRelatesByType(type, modelViewAdress, nativeID, nViewType);
	}
	
	@Deprecated
	private static native List<Integer> nativeGetModelViewRelates(String type, int modelViewAdress, int nViewType);

	/**
	 * uuid->nativeID 绑定
	 * 
	 * @param type
	 *            Shape,PMI,ModelView
	 * @param modelViewAdress
	 *            for PMI,ModelView need;
	 * @param nViewType
	 * @return nativeid->uuid
	 * 
	 * please use ModelViewNatives#getRelatesByType()
	 */
	public static List<Integer> getModelViewRelates(String type, int modelViewAdress, int nViewType) {
		Log.d("please use ModelViewNatives#getRelatesByType()");
		// Returns the list from ModelViewNatives.getRelatesByType.
		return ModelViewNatives.getRelatesByType(type, modelViewAdress, nViewType);
	}

	public static String modelViewToJsonNew(int modelViewId, int viewId) {
		// modelViewToJsonNew routes to toJson, while modelViewToJson below routes to the older
		// nativeToJsonOld.
		Log.d("please use ModelViewNatives#toJson()");
		return ModelViewNatives.toJson(modelViewId, viewId);
	}

	public static String modelViewToJson(int modelViewId, int viewId) {
		Log.d("please use ModelViewNatives#nativeToJsonOld()");
		return ModelViewNatives.nativeToJsonOld(modelViewId, viewId);
	}

	private static native void nativeRendererInit(int viewId);

	private static native void nativeRendererRender(int viewid) throws Exception;

	private static native void nativeRendererResize(int viewid, int width, int height);

	private static native boolean nativeSetGesturePointlines(int idformodel, int nViewType, String points);

	private static native String nativeGetGesturePointlines(int id, int nViewType);

	private static native List<Integer> nativeGetAllPMIs(int id, int nViewType);

	private static native boolean nativeSetGesturePointlineColors(int id, int nViewType, String colors);

	private static native String nativeGetGesturePointlineColors(int id, int nViewType);

	private static native String nativeUserData(String sData, int viewid);

	private static native boolean nativeFlatModel(int nViewType, String sData);

	private static native String nativeViewPropertyOperator(String para, int viewId);

	private static native void nativeSetAllPMIVisible(boolean visible, int viewId);

	private static native boolean nativeGetInterBackgroundState(int viewId);

	private static native boolean nativeGetGlobalEffect(int viewId);

	public static boolean setGesturePointlines(int idformodel, int nViewType, String points) {
		// points is a preformatted string sent as is.
		if (Natives.isLoaded()) {
			return nativeSetGesturePointlines(idformodel, nViewType, points);
		}
		return false;
	}

	/**
	 * Decodes "PolyLines": lines split on ':', points split on ';', x-y split on '-', skipping the
	 * first item at each level. "2:3;10.7-20.2;30-40" gives one stroke with coords [10,20,30,40],
	 * floats truncated toward zero.
	 */
	public static List<SGestureStroke> getGesturePointlines(int id, int nViewType) {
		List<SGestureStroke> list = new ArrayList<>();
		if (Natives.isLoaded()) {
			String ret = nativeGetGesturePointlines(id, nViewType);
			// A null or empty reply, or one equal to "null" followed by a newline, returns the
			// empty list without parsing.
			if (ret != null && !ret.isEmpty() && !"null\n".equals(ret)) {
				try {
					// 线之间用:分隔，点之间用;分隔，坐标用-分隔，首项跳过
					String[] lines = new JSONObject(ret).getString("PolyLines").split(":");
					if (lines.length > 0) {
						for (int i = 1; i < lines.length; i++) {
							SGestureStroke stroke = new SGestureStroke();
							String[] points = lines[i].split(";");
							int[] coords = new int[(points.length - 1) * 2];
							for (int j = 1; j < points.length; j++) {
								String[] xy = points[j].split("-");
								// A point that does not split into exactly two parts, such as one
								// with a leading minus sign, leaves its two slots at 0. Only
								// JSONException is caught, so a non-numeric coordinate throws
								// NumberFormatException out of this method.
								if (xy.length == 2) {
									int index = (j - 1) * 2;
									coords[index] = (int) Float.parseFloat(xy[0]);
									coords[index + 1] = (int) Float.parseFloat(xy[1]);
								}
							}
							stroke.addPoints(coords);
							list.add(stroke);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}

	public static boolean setGesturePointlineColors(int id, int nViewType, String colors) {
		if (Natives.isLoaded()) {
			return nativeSetGesturePointlineColors(id, nViewType, colors);
		}
		return false;
	}

	/**
	 * Decodes "GesturePointlineColors": entries split on ';' (first skipped) and each entry split
	 * into R-G-B-A; "1;255-0-0-255" gives Color.argb(255,255,0,0), which is opaque red.
	 */
	public static List<Integer> getGesturePointlineColors(int id, int nViewType) {
		List<Integer> list = new ArrayList<>();
		if (Natives.isLoaded()) {
			String ret = nativeGetGesturePointlineColors(id, nViewType);
			if (ret != null && !ret.isEmpty() && !"null\n".equals(ret)) {
				try {
					// 颜色之间用;分隔，分量按R-G-B-A排列，首项跳过
					String[] colors = new JSONObject(ret).getString("GesturePointlineColors").split(";");
					if (colors.length > 0) {
						for (int i = 1; i < colors.length; i++) {
							String[] rgba = colors[i].split("-");
							// Color.argb takes alpha first, hence rgba[3] leads; an entry with
							// fewer than four parts throws ArrayIndexOutOfBoundsException, which
							// is not caught.
							list.add(Integer.valueOf(Color.argb((int) Float.valueOf(rgba[3]).floatValue(),
									(int) Float.valueOf(rgba[0]).floatValue(), (int) Float.valueOf(rgba[1]).floatValue(),
									(int) Float.valueOf(rgba[2]).floatValue())));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}

	public static List<Integer> getAllPMIs(int id, int nViewType) {
		// Returns the native list directly, or a new empty list when the library is missing.
		if (Natives.isLoaded()) {
			return nativeGetAllPMIs(id, nViewType);
		}
		return new ArrayList<>();
	}

	public static void setAllPMIVisible(boolean visible, int viewId) {
		if (Natives.isLoaded()) {
			nativeSetAllPMIVisible(visible, viewId);
		}
	}

	public static boolean getInterBackgroundState(int viewId) {
		if (Natives.isLoaded()) {
			return nativeGetInterBackgroundState(viewId);
		}
		return false;
	}

	public static boolean getGlobalEffect(int viewId) {
		if (Natives.isLoaded()) {
			return nativeGetGlobalEffect(viewId);
		}
		return false;
	}

	/**
	 * Joins shape ids with commas and sends them with Row and Column: ids 4, 7 and 9 become
	 * "4,7,9", and an empty list becomes "". Each put has its own try, so one failure does not
	 * stop the others. The payload is built even when the library is missing, but then false is
	 * returned.
	 */
	public static boolean flatModel(int nViewType, List<SShape> shapes, int row, int column) {
		boolean rs = false;
		String ids = "";
		for (int i = 0; i < shapes.size(); i++) {
			ids = ids + shapes.get(i).getID() + ",";
		}
		// 去掉末尾的逗号
		String idList = ids.length() > 0 ? ids.substring(0, ids.length() - 1) : ids;
		JSONObject para = new JSONObject();
		try {
			para.put("ShapeIdList", idList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			para.put("Row", row);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			para.put("Column", column);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String sData = para.toString();
		return Natives.isLoaded() ? nativeFlatModel(nViewType, sData) : rs;
	}

	/**
	 * Maps four type names to an Operator and a reply key: "VBOM" to GetUserBOM/UserBOM,
	 * "HotSpot", "ServiceManual" and "DefaultViewID" to Get<name>/<name>. Any other type, a
	 * missing key or an empty reply leaves "". type must be non-null.
	 */
	public static String getUserData(String type, int viewId) {
		String rs = "";
		if (Natives.isLoaded()) {
			if (type.equals("VBOM")) {
				JSONObject para = new JSONObject();
				try {
					para.put("Operator", "GetUserBOM");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (Natives.isLoaded()) {
					try {
						String ret = nativeUserData(para.toString(), viewId);
						if (ret != null && !ret.isEmpty()) {
							rs = new JSONObject(ret).getString("UserBOM");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else if (type.equals("HotSpot")) {
				JSONObject para = new JSONObject();
				try {
					para.put("Operator", "GetHotSpot");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (Natives.isLoaded()) {
					try {
						String ret = nativeUserData(para.toString(), viewId);
						if (ret != null && !ret.isEmpty()) {
							rs = new JSONObject(ret).getString("HotSpot");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else if (type.equals("ServiceManual")) {
				JSONObject para = new JSONObject();
				try {
					para.put("Operator", "GetServiceManual");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (Natives.isLoaded()) {
					try {
						String ret = nativeUserData(para.toString(), viewId);
						if (ret != null && !ret.isEmpty()) {
							rs = new JSONObject(ret).getString("ServiceManual");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else if (type.equals("DefaultViewID")) {
				JSONObject para = new JSONObject();
				try {
					para.put("Operator", "GetDefaultViewID");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (Natives.isLoaded()) {
					try {
						String ret = nativeUserData(para.toString(), viewId);
						if (ret != null && !ret.isEmpty()) {
							rs = new JSONObject(ret).getString("DefaultViewID");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return rs;
	}

	public static boolean setViewProperty(R.string name, R.string value, int id, int viewId) {
		if (Natives.isLoaded()) {
			JSONObject para = new JSONObject();
			try {
				para.put("Operator", "SetProperty");
				para.put("ID", id);
				String ret = nativeViewPropertyOperator(para.toString(), viewId);
				new JSONObject(ret);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	public static String getViewProperty(R.string name, int id, int viewId) {
		JSONObject para = new JSONObject();
		try {
			para.put("Operator", "SetProperty");
			para.put("ID", id);
			String ret = nativeViewPropertyOperator(para.toString(), viewId);
			new JSONObject(ret);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * No loaded check. It sends GetNotes with the note type and splits the reply's "IDS" on "--",
	 * so "3--8--12" gives [3, 8, 12]. A null reply returns null, and a JSONException returns the
	 * list as built so far, which is null if it was never allocated.
	 */
	public static List<Integer> getViewNotes(SShape.ShapeType type, int viewId) {
		JSONObject para = new JSONObject();
		List<Integer> list = null;
		try {
			para.put("Operator", "GetNotes");
			para.put("NoteType", type.getValue());
			String ret = nativeViewPropertyOperator(para.toString(), viewId);
			if (ret == null) {
				return null;
			}
			String[] ids = new JSONObject(ret).getString("IDS").split("--");
			if (ids.length <= 0) {
				return null;
			}
			list = new ArrayList<>();
			for (int i = 0; i < ids.length; i++) {
				if (!ids[i].isEmpty()) {
					list.add(Integer.valueOf(ids[i]));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Same request pattern as getViewNotes, also with no loaded check, but it adds the ID and
	 * keeps the "--" separated values as strings. A null, empty or "null" plus newline reply
	 * returns null.
	 */
	public static List<String> getViewNotesXMLValue(SShape.ShapeType type, int id, int viewId) {
		JSONObject para = new JSONObject();
		List<String> list = null;
		try {
			para.put("Operator", "GetNotesXMLValue");
			para.put("NoteType", type.getValue());
			para.put("ID", id);
			String ret = nativeViewPropertyOperator(para.toString(), viewId);
			if (ret == null || ret.length() == 0 || "null\n".equals(ret)) {
				return null;
			}
			String[] values = new JSONObject(ret).getString("NotesXMLValue").split("--");
			if (values.length <= 0) {
				return null;
			}
			list = new ArrayList<>();
			for (int i = 0; i < values.length; i++) {
				list.add(values[i]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	private static native int nativeAddHandle2f(float x, float y, int type, int viewId);

	private static native int nativeAddHandle3f(float x, float y, float z, int type, int viewId);

	private static native void nativeRemoveHandle(int handleId, int viewId);

	/**
	 * The 3D overload takes a ShapeType and converts it, while the 2D overload below takes a raw
	 * int type.
	 */
	public static int addHandler(float x, float y, float z, SShape.ShapeType type, int viewId) {
		if (Natives.isLoaded()) {
			return nativeAddHandle3f(x, y, z, type.getValue(), viewId);
		}
		return -1;
	}

	public static int addHandler(float x, float y, int type, int viewId) {
		if (Natives.isLoaded()) {
			return nativeAddHandle2f(x, y, type, viewId);
		}
		return -1;
	}

	/**
	 * handleId is the value returned earlier by addHandler.
	 */
	public static void RemoveHandler(int handleId, int viewId) {
		if (Natives.isLoaded()) {
			nativeRemoveHandle(handleId, viewId);
		}
	}

	private static native int nativeAddShape2f(float x, float y, int type, int viewId);

	private static native int nativeAddShape3f(float x, float y, float z, int type, int viewId);

	/**
	 * Both addShape overloads take a ShapeType and return the new id, or -1 without the library.
	 */
	public static int addShape(float x, float y, float z, SShape.ShapeType type, int viewId) {
		if (Natives.isLoaded()) {
			return nativeAddShape3f(x, y, z, type.getValue(), viewId);
		}
		return -1;
	}

	public static int addShape(float x, float y, SShape.ShapeType type, int viewId) {
		if (Natives.isLoaded()) {
			return nativeAddShape2f(x, y, type.getValue(), viewId);
		}
		return -1;
	}

	private static native int nativeAddNote(int type, int viewId);

	private static native void nativeAddPoint(int noteId, int type, float[] position, int viewId);

	private static native void nativeAddLine(int noteId, int type, float[] start, float[] end, int width,
			int startArrow, int endArrow, int viewId);

	private static native void nativeAddPolyLine(int viewId, int noteId, int type, int pointCount, float[] points,
			int indexCount, int[] indices);

	private static native void nativeAddPlane(int noteId, int type, float a, float b, float c, float d, int viewId);

	private static native void nativeAddText(int noteId, int type, float[] position, String text, float fontSize,
			int viewId);

	/**
	 * First creates a native note id, then adds every point, line, polyline, plane and text under
	 * that id and type, and finally stores the id on the note and applies its color through
	 * setColor. Without the library the id is -1.
	 */
	public static int addNote(SNote note, SShape.ShapeType type, int viewId) {
		int noteId;
		if (Natives.isLoaded()) {
			noteId = nativeAddNote(type.getValue(), viewId);
			for (SPoint point : note.getPointList()) {
				nativeAddPoint(noteId, type.getValue(), point.getXYZ(), viewId);
			}
			Log.i("nativeAddPoint end.");
			for (SLine line : note.getLineList()) {
				nativeAddLine(noteId, type.getValue(), line.getStartPoint().getXYZ(),
						line.getEndPoint().getXYZ(), line.getWidth(), line.getStartArrow(), line.getEndArrow(), viewId);
			}
			Log.i("nativeAddLine end.");
			for (SPolyline polyline : note.getPolylineList()) {
				List<Float> points = polyline.getPoints();
				float[] coords = new float[points.size()];
				for (int i = 0; i < points.size(); i++) {
					coords[i] = points.get(i).floatValue();
				}
				// The flattened floats are read as xyz triples, so six floats give a point count
				// of 2; no index buffer is sent (count 0, null).
				nativeAddPolyLine(viewId, noteId, type.getValue(), polyline.getPoints().size() / 3, coords, 0, null);
			}
			Log.i("nativeAddPolyLine end.");
			for (SPlane plane : note.getPlaneList()) {
				nativeAddPlane(noteId, type.getValue(), plane.A, plane.B, plane.C, plane.D, viewId);
			}
			Log.i("nativeAddPlane end.");
			for (SText text : note.getTextList()) {
				nativeAddText(noteId, type.getValue(), text.getStartPosition().array(), text.getText(),
						text.getFontSize(), viewId);
			}
			Log.i("nativeAddText end.");
		} else {
			noteId = -1;
		}
		note.setID(noteId);
		Log.i("java",
				String.format("addNote color:%f,%f,%f,%f", Float.valueOf(note.getColor().R),
				Float.valueOf(note.getColor().G), Float.valueOf(note.getColor().B), Float.valueOf(note.getColor().A)));
		if (Natives.isLoaded()) {
			setColor(noteId, type, note.getColor().toFloats(), viewId);
		}
		return noteId;
	}

	public static native void nativeClearAllLights(int viewId);

	private static native long nativeCreateLight(int lightType, int viewId);

	private static native void nativeInitLight(long address, String para, int viewId);

	public static native int nativeInitLightFromJson(String json, int viewId);

	public static void clearAllLights(int viewId) {
		if (Natives.isLoaded()) {
			nativeClearAllLights(viewId);
		}
	}

	/**
	 * Returns 0L without a native call when the library is missing.
	 */
	public static long createLight(int lightType, int viewId) {
		if (Natives.isLoaded()) {
			return nativeCreateLight(lightType, viewId);
		}
		return 0L;
	}

	/**
	 * Builds a JSON description from the light's fields and hands it, with the light's native
	 * address, to nativeInitLight. Every payload carries type and name; an unknown type sends only
	 * those two. The type must match the object's class, because each case casts.
	 */
	public static void initLight(SLight light, int viewId) {
		if (Natives.isLoaded()) {
			int lightType = light.getLightType();
			JSONObject para = new JSONObject();
			try {
				para.put("type", lightType);
				para.put("name", light.getName());
				switch (lightType) {
				// Type 2 is handled as SDirectionalLight: it carries both sign flags, intensity,
				// RGBA color, an xyzw rotation and a position.
				case 2: {
					SDirectionalLight directionalLight = (SDirectionalLight) light;
					para.put("showAllSign", directionalLight.isShowAllSign());
					para.put("showSimpleSign", directionalLight.isShowSimpleSign());
					para.put("intensity", directionalLight.getIntensity());
					SColor lightColor = directionalLight.getLightColor();
					para.put("lightColorR", lightColor.R);
					para.put("lightColorG", lightColor.G);
					para.put("lightColorB", lightColor.B);
					para.put("lightColorA", lightColor.A);
					para.put("rotationX", directionalLight.getRotation().x);
					para.put("rotationY", directionalLight.getRotation().y);
					para.put("rotationZ", directionalLight.getRotation().z);
					para.put("rotationW", directionalLight.getRotation().w);
					para.put("positionX", directionalLight.getPosition().x);
					para.put("positionY", directionalLight.getPosition().y);
					para.put("positionZ", directionalLight.getPosition().z);
					break;
				}
				// Type 3 is handled as SPointLight: it has distance and decay but no rotation.
				case 3: {
					SPointLight pointLight = (SPointLight) light;
					para.put("showAllSign", pointLight.isShowAllSign());
					para.put("intensity", pointLight.getIntensity());
					para.put("distance", pointLight.getDistance());
					para.put("decay", pointLight.getDecay());
					SColor lightColor = pointLight.getLightColor();
					para.put("lightColorR", lightColor.R);
					para.put("lightColorG", lightColor.G);
					para.put("lightColorB", lightColor.B);
					para.put("lightColorA", lightColor.A);
					para.put("positionX", pointLight.getPosition().x);
					para.put("positionY", pointLight.getPosition().y);
					para.put("positionZ", pointLight.getPosition().z);
					break;
				}
				// Type 4 is handled as SSpotLight: the point-light fields plus angle, penumbra and
				// an xyzw rotation.
				case 4: {
					SSpotLight spotLight = (SSpotLight) light;
					para.put("showAllSign", spotLight.isShowAllSign());
					para.put("intensity", spotLight.getIntensity());
					para.put("distance", spotLight.getDistance());
					para.put("decay", spotLight.getDecay());
					para.put("angle", spotLight.getAngle());
					para.put("penumbra", spotLight.getPenumbra());
					SColor lightColor = spotLight.getLightColor();
					para.put("lightColorR", lightColor.R);
					para.put("lightColorG", lightColor.G);
					para.put("lightColorB", lightColor.B);
					para.put("lightColorA", lightColor.A);
					para.put("rotationX", spotLight.getRotation().x);
					para.put("rotationY", spotLight.getRotation().y);
					para.put("rotationZ", spotLight.getRotation().z);
					para.put("rotationW", spotLight.getRotation().w);
					para.put("positionX", spotLight.getPosition().x);
					para.put("positionY", spotLight.getPosition().y);
					para.put("positionZ", spotLight.getPosition().z);
					break;
				}
				// Type 5 is handled as SHeimisphereLight: it adds a separate RGBA ground color and
				// has no rotation.
				case 5: {
					SHeimisphereLight hemisphereLight = (SHeimisphereLight) light;
					para.put("showAllSign", hemisphereLight.isShowAllSign());
					para.put("intensity", hemisphereLight.getIntensity());
					SColor lightColor = hemisphereLight.getLightColor();
					para.put("lightColorR", lightColor.R);
					para.put("lightColorG", lightColor.G);
					para.put("lightColorB", lightColor.B);
					para.put("lightColorA", lightColor.A);
					SColor groundColor = hemisphereLight.getGroundColor();
					para.put("groundColorR", groundColor.R);
					para.put("groundColorG", groundColor.G);
					para.put("groundColorB", groundColor.B);
					para.put("groundColorA", groundColor.A);
					para.put("positionX", hemisphereLight.getPosition().x);
					para.put("positionY", hemisphereLight.getPosition().y);
					para.put("positionZ", hemisphereLight.getPosition().z);
					break;
				}
				default:
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// This call sits outside the try, so if a put fails partway the partly filled payload
			// is still sent.
			nativeInitLight(light.getNativeAddress(), para.toString(), viewId);
		}
	}

	public static int initLightFromJson(String json, int viewId) {
		if (Natives.isLoaded()) {
			return nativeInitLightFromJson(json, viewId);
		}
		return -1;
	}

	public static native long nativeGetSectionPlane(int viewId);

	private static native String nativeGetSectionPlanePara(long planeId, String key, int viewId);

	public static native boolean nativeSetSectionPlanePara(long planeId, String para, int viewId);

	public static native long nativeCreateSectionPlaneFromJson(String json, int viewId);

	public static long getSectionPlane(int viewId) {
		// -1L is the fallback, distinct from the 0L fallback createLight uses.
		if (Natives.isLoaded()) {
			return nativeGetSectionPlane(viewId);
		}
		return -1L;
	}

	/**
	 * Parses the native JSON by key group. Scalar keys return the raw JSON value. "centerPoint"
	 * and "transformPlane" return a Vector3, so {"centerPoint":[1,2,3]} gives (1,2,3). "color"
	 * returns an SColor from four entries. An unknown key, or one absent from the reply, gives
	 * null.
	 */
	public static Object getSectionPlanePara(long planeId, String key, int viewId) {
		Object rs = null;
		if (Natives.isLoaded()) {
			try {
				String ret = nativeGetSectionPlanePara(planeId, key, viewId);
				JSONObject json = new JSONObject(ret);
				switch (key) {
				case "sID":
				case "visible":
				case "name":
				case "selected":
				case "showCappingPlane":
				case "showClipPlane":
				case "createID":
					if (json.has(key)) {
						rs = json.get(key);
					}
					break;
				case "centerPoint":
				case "transformPlane":
					if (json.has(key)) {
						JSONArray array = json.getJSONArray(key);
						Vector3 vector = new Vector3();
						// Going through toString before parseFloat accepts both JSON numbers and
						// numeric strings.
						vector.x = Float.parseFloat(array.get(0).toString());
						vector.y = Float.parseFloat(array.get(1).toString());
						vector.z = Float.parseFloat(array.get(2).toString());
						rs = vector;
					}
					break;
				case "color":
					if (json.has(key)) {
						JSONArray array = json.getJSONArray(key);
						SColor color = new SColor();
						color.R = Float.parseFloat(array.get(0).toString());
						color.G = Float.parseFloat(array.get(1).toString());
						color.B = Float.parseFloat(array.get(2).toString());
						color.A = Float.parseFloat(array.get(3).toString());
						rs = color;
					}
					break;
				default:
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return rs;
	}

	/**
	 * Sends {"key":key,"value":...}; an SColor becomes a four-element [R,G,B,A] array and any
	 * other value is put as is. Any exception, including a JSON failure, is caught and yields
	 * false.
	 */
	public static boolean setSectionPlanePara(long planeId, String key, Object value, int viewId) {
		if (Natives.isLoaded()) {
			try {
				JSONObject para = new JSONObject();
				para.put("key", key);
				Object jsonValue;
				if (value instanceof SColor) {
					JSONArray array = new JSONArray();
					jsonValue = array;
					array.put(((SColor) value).R);
					array.put(((SColor) value).G);
					array.put(((SColor) value).B);
					array.put(((SColor) value).A);
				} else {
					jsonValue = value;
				}
				para.put("value", jsonValue);
				return nativeSetSectionPlanePara(planeId, para.toString(), viewId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public static long CreateSectionPlaneFromJson(String json, int viewId) {
		// -1L is the fallback without the library.
		if (Natives.isLoaded()) {
			return nativeCreateSectionPlaneFromJson(json, viewId);
		}
		return -1L;
	}

	/**
	 * 初始化一个渲染器 (初始化一些 UniformBuffer和shader 缓存)，一个ModelView对应一个。
	 * 
	 * @param viewId
	 */
	public static void rendererInit(int viewId) {
		if (Natives.isLoaded()) {
			nativeRendererInit(viewId);
		}
	}

	/**
	 * 渲染一次
	 * 
	 * @param viewId
	 * 
	 */
	public static void rendererRender(int viewId) {
		// nativeRendererRender is declared to throw Exception, so any exception from a frame is
		// logged, printed and swallowed here rather than propagated.
		if (Natives.isLoaded) {
			try {
				nativeRendererRender(viewId);
			} catch (Exception e) {
				Log.e("bbbbbbbbbbbbbbb");
				e.printStackTrace();
			}
		}
	}

	public static void rendererRenderToCurrentBuffer(int viewId) {
		// Makes the same native render call as rendererRender, with the same catch but no extra
		// log line.
		if (Natives.isLoaded()) {
			try {
				nativeRendererRender(viewId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 调整渲染尺寸
	 * 
	 * @param viewId
	 * @param screenWidth
	 * @param screenHeight
	 */
	public static void rendererResize(int viewId, int screenWidth, int screenHeight) {
		if (Natives.isLoaded()) {
			// The width and height are forwarded as given.
			nativeRendererResize(viewId, screenWidth, screenHeight);
		}
	}


	/**
	 * 重绘
	 * @param viewId
	 */
	public static void requestRedraw(int viewId) {

		if (Natives.isLoaded()) {
			// requestRedraw and requestDelayRedraw below differ only in the native they call:
			// immediate versus delayed redraw.
			nativeRendererRequestRedraw(viewId);
		}

	}
	/**
	 * 刷新
	 * @param viewId
	 */
	public static void requestDelayRedraw(int viewId) {

		if (Natives.isLoaded()) {
			nativeRendererRequestDelaydraw(viewId);
		}

	}
    private static native void nativeRendererRequestDelaydraw(int viewId);

    public static native boolean nativeGetPlaneByCreateID(int viewId, int beginID);

    public static boolean getPlaneByCreateID(int viewId, int beginID) {
        // No loaded check, so it throws UnsatisfiedLinkError without the library.
        return nativeGetPlaneByCreateID(viewId, beginID);
    }

	private native static long nativeGetOrCreateMaterial(String materialType, int materialClassEmbryonicFetal,
			int nViewType);

	private native static String nativeGetOrCreateTextTure(String materialType, int materialClassEmbryonicFetal,
			int nViewType);

	@Deprecated
	private native static boolean nativeAddMaterial(String materialXML, int viewID);

	public static STexture getOrCreateTextTure(String texture, int surface, int nViewType) {
		STexture sm = new STexture();
		if (Natives.isLoaded()) {
			nativeGetOrCreateTextTure(texture, surface, nViewType);
		}
		return sm;
	}

	public static SMaterial getOrCreateMaterial(String materialType, int materialClassEmbryonicFetal, int nViewType) {
		SMaterial sm = materialClassEmbryonicFetal == 2 ? new SPhysicsMaterial()
				: (materialClassEmbryonicFetal == 1 ? new SPhongMaterial() : new SMaterial());
		if (Natives.isLoaded()) {
			// The native material handle is stored on the SMaterial as a decimal string, so a
			// handle of 140 is kept as "140".
			long mid = nativeGetOrCreateMaterial(materialType, materialClassEmbryonicFetal, nViewType);
			sm.setNativeID(Long.toString(mid));
			if (materialClassEmbryonicFetal != 0) {
				if (materialClassEmbryonicFetal == 2) {
					((SPhysicsMaterial) sm).setNativeID(Long.toString(mid));
				} else if (materialClassEmbryonicFetal == 1) {
					((SPhongMaterial) sm).setNativeID(Long.toString(mid));
				} else {
					sm.setNativeID(Long.toString(mid));
				}
			}
		}
		return sm;
	}

	/**
	 * 修改模型的材质属性
	 * 
	 * @param componentid
	 *            模型id
	 * @param materialname
	 *            新设置的材质的名称
	 * @param materialid
	 *            新设置的材质的id
	 * @param viewid
	 *            View的id
	 */
	@Deprecated
	private static native boolean nativeSetTemplateMaterial(int componentid, String materialname, int materialid,
			int viewid);

	/**
	 * 修改模型的材质属性
	 * 
	 * @param componentid
	 *            模型id
	 * @param materialname
	 *            新设置的材质的名字
	 * @param materialid
	 *            新设置的材质的id
	 * @param viewid
	 *            view的id
	 */
	private static native boolean nativeSetTemplateMaterialWFlg(int componentid, String materialname, int materialid,
			boolean activate, int viewid);

	public static boolean setTemplateMaterial(int componentid, String materialname, int materialid, int viewid) {
		// Always passes activate as true to the flagged native.
		boolean rs = false;
		if (Natives.isLoaded()) {
			rs = nativeSetTemplateMaterialWFlg(componentid, materialname, materialid, true, viewid);
		}
		return rs;
	}

	private static native String nativeGetAllTemplateMaterialData(String templatename, int viewId);

	/**
	 * 获取所有的Material
	 * 
	 * @param viewId
	 * @return
	 */
	public static String getAllTemplateMaterialData(String templatename, int viewId) {
		String rs = "";
		// An empty string is returned when the library is missing.
		if (Natives.isLoaded()) {
			rs = nativeGetAllTemplateMaterialData(templatename, viewId);
		}
		return rs;
	}

	/**
	 * добавить к материалу параметр, возвращает false в случае неудачи, true —
	 * в случае успеха
	 * 
	 * @param parameterid
	 * @param templatename
	 * @param type
	 * @param parameter
	 * @param viewid
	 */
	@Deprecated
	private static native boolean nativeAddMaterialExternParameter(int parameterid, String templatename,
			String type, String parameter, int viewid);

	public static boolean addMaterialExternParameter(int parameterid, String templatename, String type,
			String parameter, int viewid) {
		boolean rs = false;
		// Goes through the deprecated native without a flag; the WFlg variant below lets the
		// caller choose it.
		if (Natives.isLoaded()) {
			rs = nativeAddMaterialExternParameter(parameterid, templatename, type, parameter, viewid);
		}
		return rs;

	}

	/**
	 * добавить к материалу параметр, возвращает false в случае неудачи, true —
	 * в случае успеха
	 * 
	 * @param parameterid
	 * @param key
	 * @param type
	 * @param parameter
	 * @param flag
	 * @param viewid
	 */
	private static native boolean nativeAddMaterialExternParameterWFlg(int parameterid, String key, String type,
			String parameter, boolean flag, int viewid);

	public static boolean addMaterialExternParameterWFlg(int parameterid, String key, String type, String parameter,
			boolean flag, int viewid) {
		boolean rs = false;
		if (Natives.isLoaded()) {
			// All arguments, including flag, pass straight through.
			rs = nativeAddMaterialExternParameterWFlg(parameterid, key, type, parameter, flag, viewid);
		}
		return rs;

	}

	/**
	 * удалить у материала параметр, возвращает false в случае неудачи, true —
	 * в случае успеха
	 * 
	 * @param parameterid
	 * @param key
	 * @param viewid
	 */
	@Deprecated
	private static native boolean nativeRemoveMaterialExternParameter(int parameterid, String key, int viewid);

	public static boolean removeMaterialExternParameter(int parameterid, String key, int viewid) {
		boolean rs = false;
		if (Natives.isLoaded()) {
			// Uses the flagged native with flag fixed to true.
			rs = nativeRemoveMaterialExternParameterWFlg(parameterid, key, true, viewid);
		}
		return rs;

	}

	/**
	 * удалить у материала параметр, возвращает false в случае неудачи, true —
	 * в случае успеха
	 * 
	 * @param parameterid
	 * @param key
	 * @param flag
	 * @param viewid
	 */
	private static native boolean nativeRemoveMaterialExternParameterWFlg(int parameterid, String key, boolean flag,
			int viewid);

	public static boolean removeMaterialExternParameterWFlg(int parameterid, String key, boolean flag, int viewid) {
		boolean rs = false;
		if (Natives.isLoaded()) {
			// Same native as removeMaterialExternParameter, but the caller supplies flag.
			rs = nativeRemoveMaterialExternParameterWFlg(parameterid, key, flag, viewid);
		}
		return rs;

	}

	@Deprecated
	private static native boolean nativeRemoveMaterial(String templatename, int viewid);

	private static native boolean nativeRemoveMaterialWFlg(String templatename, boolean flag, int viewid);

	/**
	 * удалить материал, возвращает false в случае неудачи, true —
	 * в случае успеха
	 * 
	 * @param templatename
	 * @param viewid
	 */
	public static boolean removeMaterial(String templatename, int viewid) {
		boolean rs = false;
		// Always passes flag as true to nativeRemoveMaterialWFlg.
		if (Natives.isLoaded()) {
			rs = nativeRemoveMaterialWFlg(templatename, true, viewid);
		}
		return rs;

	}

	public static boolean addMaterial(String templatename, int viewid) {
		Natives.isLoaded();
		return false;
	}

	private static native String nativeGetAllMaterials(int viewid);

	public static String getAllMaterials(int viewid) {
		String rs = "";
		// Logs the result at error level on every call, including the empty string returned
		// without the library.
		if (Natives.isLoaded()) {
			rs = nativeGetAllMaterials(viewid);
		}
		Log.e("材质：" + rs);
		return rs;
	}
	
	/**
	 * 重置模型颜色
	 * @param id
	 * @param viewid
	 */
	public static native void nativeResetModelColor(long id, int viewid);
	
	public static void resetModelColor(long id, int viewid) {
		// Resets the color of the model identified by the long id.
		if (Natives.isLoaded()) {
			nativeResetModelColor(id, viewid);;
		}
	}
	
	/**
	 * 从R:G:B:A Set Model color.
	 * 
	 * @param r
	 *            red
	 * @param g
	 *            green
	 * @param b
	 *            blue
	 * @param a
	 *            alpha
	 * @param id
	 *            模型id
	 * @param viewid
	 */
	 public static native void nativeSetModelColor(float r, float g, float b,float a, long id, int viewid);


		public static void setModelColor(float r, float g, float b,float a, long id, int viewid) {
			// Channels go in r, g, b, a order, followed by the model id.
			if (Natives.isLoaded()) {
		 nativeSetModelColor(r,  g, b,a, id,  viewid);
			}
		}
	 
	 /** 设置模型透明度
	 * @param id
	 * @param alpha
	 * @param activate
	 * @param viewid
	 */
	public static native void nativeSetModelAlpha(long id, float alpha, boolean activate, int viewid);
	 
	 
	 public static void setModelAlpha(long id, float alpha, boolean activate, int viewid){
		 // activate is forwarded alongside the alpha value.
		 if (Natives.isLoaded()) {
			 nativeSetModelAlpha(id, alpha, activate, viewid);
		 }
	 }
	
	/**
	 * 读入动画文件
	 * @param nViewType
	 * @return
	 */
	private static native boolean nativeReadAnimationData(int nViewType);

	public static boolean readAnimationData(int nViewType) {
		// Returns false both without the library and when the native read fails.
		if (Natives.isLoaded()) {
			return nativeReadAnimationData(nViewType);
		}
		return false;
	}

}
