/*
 * Declares the native model API: sub-model count and addresses, prototype id, positions and
 * bounding boxes, addressed by the model's long native handle. Like ShapeGlu it carries no load
 * check; the library is loaded by Natives.
 */
package ht.svbase.natives;

public class ModelGlu {

	public static native int nativeSubModelCount(long nativeModelID);

	/**
	 * 将子模型本地地址填入subModels，count为数组长度
	 */
	public static native void nativeGetSubModel(long[] subModels, int count, long nativeModelID);

	public static native int nativeProtoTypeID(long nativeModelID);

	/**
	 * 原始世界坐标 x,y,z
	 */
	public static native void nativeGetModelOrignalPosition(float[] position, int count, long nativeModelID);

	/**
	 * 包围盒中心 x,y,z
	 */
	public static native void nativeGetModelPosition(float[] position, int count, long nativeModelID);

	/**
	 * 世界包围盒 minx,miny,minz,maxx,maxy,maxz
	 */
	public static native void nativeGetModelWorldBoundingBox(float[] box, int count, long nativeModelID);

	/**
	 * 视图中全部模型的世界包围盒 minx,miny,minz,maxx,maxy,maxz
	 */
	public static native void nativeGetTotalWorldBoundingBox(float[] box, int count, int viewID);
}
