/*
 * Keeps the SArea objects registered for one SView in insertion order and lets callers look them
 * up by nativeID.
 */
package ht.svbase.base;

import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;

import java.util.ArrayList;

public class SAreas {
    public SView sView;

    public SAreas(SView sView) {
        this.sView = sView;
    }

    private ArrayList<SArea> mSAreaList = new ArrayList<SArea>();

    public ArrayList<SArea> getSAreaList() {
        return mSAreaList;
    }

    public void clear() {
        mSAreaList.clear();
    }

    public void add(SArea area) {
        if (!UIHelper.notNull(area)) {
            return;
        }
        // SArea does not override equals, so this rejects only the same instance. Two objects with
        // the same nativeID can both be added.
        if (mSAreaList.contains(area)) {
            return;
        }
        mSAreaList.add(area);
    }

    public SArea get(int nativeID) {
        // Rejects 0 as well, so an area with nativeID 0 is never returned here, although SArea
        // itself treats 0 as valid. With duplicates, the first match wins.
        if (nativeID <= 0) {
            return null;
        }
        SArea result = null;
        for (SArea area : mSAreaList) {
            if (area.nativeID == nativeID) {
                result = area;
                break;
            }
        }
        return result;
    }
}
