/*
 * Activity-level view of the MVP screens: the callbacks that BasePresenter and the screen
 * presenters send to the activity (toasts, loading, alerts, permission prompts, the join steps).
 */
package com.evsator.yiqiphone.activity.base;

public interface BaseActView
{

	void onInitAct();

	void onShowToast(int res);

	void onShowToast(String msg);

	void onShowCenterToast(int res);

	void onShowCenterToast(String msg);

	void onShowLoading(boolean show);

	void onShowAlert(String title, String content);

	/**
	 * status is the string resource that tells why the company is invalid.
	 */
	void onShowInvalidCompany(int status);

	void onShowInvalidTicket();

	void onShowPermissionsRequestWarn(String permission);

	void onShowPermissionsRequestDialog(String[] permissions, int requestCode);

	/**
	 * Called before the SDK is set up for a join.
	 */
	void onPreJoinConf();

	/**
	 * Called once the join succeeded, to open the conference screen.
	 */
	void onEnterConf();

}
