/*
 * A hotspot action that carries a description string, set once in the constructor.
 */
package ht.svbase.repair.bean;

/**
 * 已经废弃的类
 */
@Deprecated
public class SHotSpotDescriptionAction extends SHotSpotAction{

	public String getDescriptionStr() {
		return descriptionStr;
	}

	public SHotSpotDescriptionAction(int id ,String type ,String descriptionStr)
	{
		this.id = id ;
		this.type = type ;
		this.descriptionStr = descriptionStr;
	}

	private String descriptionStr;
	
}
