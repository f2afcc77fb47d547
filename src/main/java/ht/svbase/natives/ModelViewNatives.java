/*
 * Wraps a native model-view store: creating, deleting, showing and updating views by id,
 * converting them to and from JSON, reading and writing named properties and relations, and
 * loading server view data. Each wrapper checks Natives.isLoaded() first. Otherwise it returns a
 * fallback chosen per method (-1, false, null, an empty string or an empty list), so a missing
 * library never reaches native code through these methods. Nearly every call forwards a trailing
 * viewId unchanged.
 */
package ht.svbase.natives;

import ht.svbase.model.SModelView;
import ht.svbase.views.ModelViewManger;
import ht.svbase.views.SView;

import java.util.ArrayList;
import java.util.List;

public class ModelViewNatives {
	/**
	 * Arguments pass through in the same order. The -1 fallback is rejected by
	 * Natives.nativeIDValid, which accepts only ids above zero.
	 */
	public static int create(String profile, int vdtpye, int id, boolean update, boolean asupdate, int viewId){
		if (Natives.isLoaded()){
			return nativeCreate(profile,vdtpye,id, update, asupdate, viewId);
		}
		return -1;
	}
	public static boolean delete(int id, int viewId){
		boolean result = false;
		if (Natives.isLoaded()){
			result =  nativeDelete(id, viewId);
		}
		return result;
	}
	public static void show(int id, int viewId){
		if (Natives.isLoaded()){
			nativeShow(id, viewId);
		}
	}
	public static boolean update(int id, int viewId){
		boolean result = false;
		if (Natives.isLoaded()){
			result =  nativeUpdate(id, viewId);
		}
		return result;
	}
	/**
	 * Returns null when not loaded, so callers must null-check before using the model view.
	 */
	public static SModelView fromJson(String jsonString,int viewId){
		SModelView result = null;
		if (Natives.isLoaded()){
			result =  nativeFromJson(jsonString, viewId);
		}
		return result;
	}
	public static int getViewType(int id, int viewId){
		int result = -1;
		if (Natives.isLoaded()){
			result =  nativeGetViewType(id, viewId);
		}
		return result;
	}
	public static void setViewName(String dname, int id, int viewId){
		if (Natives.isLoaded()){
			nativeSetViewName(dname, id, viewId);
		}
	}
	public static String toJson(int id, int viewId){
		String result = "";
		if (Natives.isLoaded()){
			result =  nativeToJson(id, viewId);
		}
		return result;
	}
	/**
	 * A fresh empty ArrayList is returned when not loaded, so that case needs no null check; when
	 * loaded, the list comes from the native call instead.
	 */
	public static List<Integer> getRelatesByType(String pProperty, int id, int viewId){
		List<Integer> result = new ArrayList<Integer>();
		if (Natives.isLoaded()){
			result =  nativeGetRelatesByType(pProperty, id, viewId);
		}
		return result;
	}
	public static void setRelatesByType(String pProperty, int id, int picID, int viewId){
		if (Natives.isLoaded()){
			nativeSetRelatesByType(pProperty, id, picID, viewId);
		}
	}
	public static String getProperty(int id, String pProperty, int viewId){
		String result = "";
		if (Natives.isLoaded()){
			result =  nativeGetProperty(id, pProperty, viewId);
		}
		return result;
	}
	public static void setProperty(int id, String pProperty, String pValue, int viewId){
		if (Natives.isLoaded()){
			nativeSetProperty(id, pProperty, pValue, viewId);
		}
	}
	/**
	 * The fallback here is null, whereas getProperty and toJson fall back to an empty string.
	 */
	public static String getServerViewRelation(int viewId, int pParam)
	{
		String result = null;
		if (Natives.isLoaded()){
			result =  nativeGetServerViewRelation(viewId, pParam);
		}
		return result;
	}
	/**
	 * Void, so any result must come back through the manager object passed in or through native
	 * state.
	 */
	public static void getAll(ModelViewManger mModelViewManger, int viewId) {
		if (Natives.isLoaded()){
			nativeGetAll(mModelViewManger, viewId);
		}
	}

	/**
	 * Takes no viewId; the third argument is a note id.
	 */
	public static void changeRelateNoteVisible(int id, boolean visible, int noteId){
		if (Natives.isLoaded()){
			nativeChangeRelateNoteVisible(id, visible, noteId);
		}
	}

	public static int loadServerView(String pXmlContent, int viewId){
		if (Natives.isLoaded()){
			return nativeLoadServerView(pXmlContent,viewId);
		}

		return -1;
	}

	/**
	 * Hands the SView object to native code along with the XML and JSON text; false covers the
	 * unloaded case.
	 */
	public static boolean fillServerView(String pXmlContent, String pJsonString, int type, SView pView,int viewId){
		if (Natives.isLoaded()){
			return nativeFillServerView(pXmlContent, pJsonString, type, pView,viewId);
		}

		return  false;
	}
	
	/**Native 接口 */
	private static native int nativeCreate(String profile, int vdtpye, 
			int id, boolean update, boolean asupdate, int viewId);
	
	private static native boolean nativeDelete(int id, int viewId);
	
	/**
	 * Public natives such as this one bypass the loaded check when called directly.
	 */
	public static native void nativeShow(int id, int viewId); 
	
	private static native boolean nativeUpdate(int id, int viewId);
	
	public static native SModelView nativeFromJson(String jsonString, int viewId);
	
	/**
	 * nativeFromJsonOld, like nativeToJsonOld below, has no wrapper in this class.
	 */
	public static native SModelView nativeFromJsonOld(String jsonString, int viewId);

	public static native int nativeGetViewType(int id, int viewId);

	public static native void nativeSetViewName(String dname, int id, int viewId);

	public static native String nativeToJson(int id, int viewId);


    public static native String nativeToJsonOld(int id, int viewId);
	public static native List<Integer> nativeGetRelatesByType(String pProperty, int id, int viewId);

	public static native void nativeSetRelatesByType(String pProperty, int id, int picID, int viewId);

	public static native String nativeGetProperty(int id, String pProperty, int viewId);

	public static native void nativeSetProperty(int id, String pProperty, String pValue, int viewId);

	public static native String nativeGetServerViewRelation(int viewId, int type);
	
	public static native void nativeGetAll(ModelViewManger mModelViewManger, int viewId);

	public static native void nativeChangeRelateNoteVisible(int id, boolean visible, int noteId);

	public static native int nativeLoadServerView(String pXmlContent, int viewId);
	public static native boolean nativeFillServerView(String pXmlContent, String pJsonString, int type, SView pView,int viewId);


}
