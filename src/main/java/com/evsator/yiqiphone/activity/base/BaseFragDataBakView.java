/*
 * Fragment view whose data is reloaded by pulling: onDataBak tells it that the reload is back.
 */
package com.evsator.yiqiphone.activity.base;

public interface BaseFragDataBakView<P> extends BaseFragView<P>
{

	void onDataBak();

}
