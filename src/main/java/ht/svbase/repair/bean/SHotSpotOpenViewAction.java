/*
 * A hotspot action that carries the integer ID of a view.
 */
package ht.svbase.repair.bean;

/**
 * 已经废弃的类
 */
@Deprecated
public class SHotSpotOpenViewAction extends SHotSpotAction{

	public int getViewID() {
		return viewID;
	}

	int viewID ;
	
	public SHotSpotOpenViewAction(int id ,String type ,int viewID)
	{
		this.id = id ;
		this.type = type ;
		this.viewID = viewID ;
	}

}
