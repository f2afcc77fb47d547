/*
 * Maps view kinds to integer codes; Undefine uses -1, outside the 0 to 2 range of the real views.
 */
package ht.svbase.model;

/**
 * 视图类型：默认视图、原始视图、用户视图、未定义
 */
public enum SModelViewType {
	DefaultView(0), OrignalView(1), UserView(2), Undefine(-1);

	private final int value;

	SModelViewType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
