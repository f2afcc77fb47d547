/*
 * A hotspot action that carries a list of part strings.
 */
package ht.svbase.repair.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 已经废弃的类
 */
@Deprecated
public class SHotSpotHighLightPartAction extends SHotSpotAction{

	public List<String> getParts() {
		return parts;
	}

	public SHotSpotHighLightPartAction(int id ,String type ,List<String> parts)
	{
		this.id = id ;
		this.type = type ;
		this.parts = parts;
	}

	/**
	 * This initializer runs before the constructor body, which then replaces the list with the one
	 * passed in, even if that is null.
	 */
	private List<String> parts = new ArrayList<String>();
	
}
