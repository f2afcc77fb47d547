/*
 * Refers to one native area inside an SView by its nativeID. Each query passes that ID and the
 * view's native ID to ViewNatives, and a negative ID short-circuits to a default value.
 */
package ht.svbase.base;

import ht.svbase.natives.ViewNatives;
import ht.svbase.views.SView;

public class SArea {
  public SView sView;
  /**
   * 当前文档被打开的区域标识(即该文档在当前场景的区域的标识)
   */
  public int nativeID;

  public SArea() {
  }

  public SArea(int nativeID, SView sView) {
    this.nativeID = nativeID;
    this.sView = sView;
  }

  public int getType() {
    // Negative IDs return 0 without touching sView. Any other ID requires sView to be non-null.
    if (nativeID < 0) {
      return 0;
    }
    return ViewNatives.getAreaTypeByID(this.nativeID, this.sView.getNativeViewID());
  }

  public int getModelViewID() {
    if (nativeID < 0) {
      return 0;
    }
    return ViewNatives.getAreaModelViewID(this.nativeID, this.sView.getNativeViewID());
  }

  public String getFilePath() {
    if (nativeID < 0) {
      return "";
    }
    return ViewNatives.getAreaFilePath(this.nativeID, this.sView.getNativeViewID());
  }

  public static final int AreaType_OpenFile = 1;
  public static final int AreaType_ChangeView = 2;
}
