/*
 * Lists the usage kinds for a model view, each paired with the integer code that SModelView.create
 * passes to native through getValue.
 */
package ht.svbase.model;

public enum  SModelViewSvlUseType {

	/// 未知用途
	VIEW_USAGE_UNKNOWN(0),// 未知用途
	/// 普通视图
	VIEW_USAGE_GENERAL_VIEW(1),// 普通视图
	/// svbase 标准视图
	VIEW_USAGE_SV_BASE_VIEW(2),
	/// svbase 用户视图
	VIEW_USAGE_SV_USER_VIEW(3),
	/// svbase 剖切剖面视图
	VIEW_USAGE_SV_USER_CLIPVIEW(4),
	/// svbase 自定义用的视图
	VIEW_USAGE_SV_OTHER_VIEW(5),
	/// proe 的标准视图
	VIEW_USAGE_PROE_BASE_VIEW(6),
	/// proe 用户视图
	VIEW_USAGE_PROE_USER_VIEW(7),
	/// 默认视图(仅可编辑不可删除)
	VIEW_USAGE_DEFAULT_VIEW(8),
	// 用户剖切平面
	VIEW_USAGE_USER_CLIPPLANE(9);

	/**
	 * The native code for the usage. getValue returns it unchanged.
	 */
	private final int  value;
	private  SModelViewSvlUseType(int value)
	{
		this.value=value;
	}

	 public   int getValue() {
		return this.value;
	}



}
