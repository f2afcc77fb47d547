/*
 * Holds a list of parts and finds one by bar code or by ID with a linear scan, returning the first
 * match or null.
 */
package ht.svbase.repair;

import ht.svbase.repair.bean.SPart;

import java.util.ArrayList;
import java.util.List;

/**
 * 已经废弃的类
 */
@Deprecated
public class SpartManager {

	List<SPart> partList = new ArrayList<SPart>();
	
	/**
	 * Returns the live list, so callers add parts through it.
	 */
	public List<SPart> getPartList() {
		return partList;
	}
	public SPart getPartByBarCode(String barCode)
	{
		for (SPart sPart : partList) {
			// A stored part whose bar code is null throws here; a null barCode argument matches
			// nothing.
			if (sPart.getBarCode().equals(barCode)) {
				return sPart;
			}
		}
		return null;
	}
	public SPart getPartByID(int ID)
	{
		for (SPart sPart : partList) {
			if (sPart.getID() == ID) {
				return sPart;
			}
		}
		return null;
	}
}
