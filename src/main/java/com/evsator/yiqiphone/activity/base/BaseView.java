/*
 * Lets a view receive the presenter that drives it.
 */
package com.evsator.yiqiphone.activity.base;

public interface BaseView<T>
{

	void setPresenter(T presenter);

}
