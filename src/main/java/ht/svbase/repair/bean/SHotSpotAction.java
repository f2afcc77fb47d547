/*
 * Base class holding the ID and type that every hotspot action subclass sets.
 */
package ht.svbase.repair.bean;

/**
 * 已经废弃的类
 */
@Deprecated
public class SHotSpotAction {
	
	public int getId() {
		return id;
	}

	public String getType() {
		return type;
	}
	
	int id ;
	String type;
}
