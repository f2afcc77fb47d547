/*
 * Base geometry shape that reports itself as VIRTUAL_GROUP and offers updateSelectPoint as an
 * empty hook for subclasses such as SCurve.
 */
package ht.svbase.geometry;

import ht.svbase.base.Vector3;
import ht.svbase.model.SShape;

/**
 * 几何数据的基类，作为点、线、面及其组合的基类
 */
public class SBaseGeoData extends SShape{
	public int getSVLId;
	/**
	 * 其父亲编号id
	 */
	public int parentID;

	public String mark;
	
	public boolean isExpanded;
	@Override
	public ShapeType getType() {	
		return ShapeType.VIRTUAL_GROUP;
	}
	/**
	 * 此处用于更新与点相关的操作，由子类实现
	 */
	public void updateSelectPoint(Vector3 v){
		

	}
}
