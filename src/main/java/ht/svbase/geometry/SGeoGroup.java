/*
 * Java-side group node that keeps child SBaseGeoData objects in a list, so that groups, points,
 * curves and faces can nest into a hierarchy. Adding, inserting and removing children touches only
 * that list. The one native call, deleteNatives through removeAll, removes the native geometries
 * of the whole owning SView by its view ID, not just this group's children.
 */
package ht.svbase.geometry;

import ht.svbase.model.SShape;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于处理geometry与geometry之间为Group的问题
 * 可将子节点组织为：组，点，线，面 来建立相关的层级关系
 */
public class SGeoGroup extends SBaseGeoData {
	/**
	 * 从属的绘图空间
	 */
	SView sView;
	
	String mName;

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	/**
	 * 子节点，子节点为 SBaseGeoData
	 */
	List childrens;

	public SGeoGroup(SView view) {
		super();
		this.sView = view;
		this.childrens = new ArrayList();
		this.mark = "BaseGeoGroup";
		setVisible(true);
	}

	@Override
	public void setName(String name) {
		this.mName = name;
	}

	public int getChildCount() {
		return childrens.size();
	}

	@Override
	public ShapeType getType() {
		return ShapeType.VIRTUAL_GROUP;
	}

	/**
	 * 获取子节点中组的个数
	 *
	 * @return
	 */
	public int getGroupCount() {
		int count = 0;
		for (int i = 0; i < childrens.size(); i++) {
			// Null entries are skipped; a child counts only if its getType is VIRTUAL_GROUP, which
			// SGeoGroup and plain SBaseGeoData report and SCurve does not.
			if (UIHelper.isNull(childrens.get(i)))
				continue;
			if ((childrens.get(i) instanceof SBaseGeoData)) {
				SBaseGeoData geo = (SBaseGeoData) childrens.get(i);
				ShapeType type = geo.getType();
				if (type == ShapeType.VIRTUAL_GROUP)
					count++;
			}
		}
		return count;
	}

	/**
	 * 将子节点插入到指定位置，index不小于子节点个数时不插入
	 *
	 * @param index
	 *            插入位置
	 * @param child
	 *            子节点，为 SBaseGeoData
	 */
	public void insertChildren(int index, Object child) {
		// With 3 children, index 2 inserts before the last one and index 3 is ignored; use
		// addChild to append.
		if (index < childrens.size()) {
			childrens.add(index, (SBaseGeoData) child);
		}
	}

	public void addChild(Object child) {
		// Null is ignored, and a child that is not an SBaseGeoData fails the cast.
		if (UIHelper.notNull(child))
			childrens.add((SBaseGeoData) child);
	}

	public void removeChildById(int geoId) {
		for (int i = 0; i < childrens.size(); i++) {
			if (!(childrens.get(i) instanceof SBaseGeoData))
				continue;
			SBaseGeoData geo = (SBaseGeoData) childrens.get(i);
			// Only the first child with a matching ID is removed.
			if (geo.getID() == geoId) {
				childrens.remove(geo);
				return;
			}
		}
	}

	public List getChildrens() {
		// Returns the live list, so changes made by the caller change this group.
		return childrens;
	}

	/**
	 * 移除Native端的子节点，由子类实现
	 *
	 * @param start
	 * @param count
	 */
	public void deleteNative(int start, int count) {

	}


	public void deleteNatives(){
		ShapeNatives.removeNGeometries(sView.getNativeViewID());
	}

	public void removeAll() {
		deleteNatives();
		childrens.clear();
	}

}
