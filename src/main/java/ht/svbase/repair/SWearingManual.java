/*
 * Keeps the wearing part list for one SView; clear empties that list in place and leaves the view
 * reference unchanged.
 */
package ht.svbase.repair;

import ht.svbase.repair.bean.SWearingPart;
import ht.svbase.views.SView;

import java.util.ArrayList;
import java.util.List;

/**
 * 维修手册：当前视图中模型的易损件
 */
public class SWearingManual {

	SView sView;

	List<SWearingPart> wearingPartList = new ArrayList<SWearingPart>();

	public SWearingManual(SView sView) {
		this.sView = sView;
	}

	/**
	 * 清除维修手册数据
	 */
	public void clear() {
		wearingPartList.clear();
	}
}
