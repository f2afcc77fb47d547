package ht.svbase.macro;

/**
 * 视图宏监听，宏设置视图时通知
 */
public interface ViewMacroListener {

	/**
	 * @param type
	 *            视图类型
	 * @param index
	 *            视图序号
	 */
	void onSetView(int type, int index);
}
