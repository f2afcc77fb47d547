/*
 * Fragment-level view of the MVP screens, driven by presenter P.
 */
package com.evsator.yiqiphone.activity.base;

public interface BaseFragView<P> extends BaseView<P>
{

	/**
	 * Resets the page to its first state.
	 */
	void onInitFrag();

	/**
	 * @return true when the page handled the back step itself
	 */
	boolean onHasViewBack();

	void onShowWarn(boolean isShow, int res);

}
