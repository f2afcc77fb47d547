/*
 * One part, with ID, PLC path, bar code and name, fixed at construction. Reader lookups match on
 * ID and the manager also matches on bar code.
 */
package ht.svbase.repair.bean;

/**
 * 已经废弃的类
 */
@Deprecated
public class SPart {
	int ID ;
	String plcPath ;
	String barCode ;
	String name ;
	
	public String getName() {
		return name;
	}

	public String getPlcPath() {
		return plcPath;
	}

	public String getBarCode() {
		return barCode;
	}

	public int getID() {
		return ID;
	}

	public SPart(int ID, String plcPath, String barCode ,String name) {
		this.ID = ID;
		this.plcPath = plcPath;
		this.barCode = barCode;
		this.name = name;
	}
}
