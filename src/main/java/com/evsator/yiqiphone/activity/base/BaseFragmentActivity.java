/*
 * Base activity that gives every screen the same setup: an edge-to-edge window whose status-bar
 * gap is filled by a subclass spacer view, analytics calls on pause and resume, toast and loading
 * helpers, and a receiver for pushed messages. A local broadcast carrying JSON extras is parsed
 * into a PushMessage and handed to the subclass's onReceivePushMessage. Permission checks go
 * through requestPermissionsAndExplain, which shows a notice dialog beside the system prompt.
 * onRequestPermissionsResult closes that dialog and sends the outcome to onPermissionsGranted or
 * onPermissionsDenied, which chain the microphone request into the camera request. A code stored
 * in SharedPreferences "Conference" can stop the automatic microphone and camera requests.
 */
package com.evsator.yiqiphone.activity.base;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.ConferenceApplication;
import com.evsator.yiqiphone.activity.preconf.view.PermissionNoticeDialog;
import com.evsator.yiqiphone.activity.preconf.view.PushNoticeDialog;
import com.evsator.yiqiphone.branch.ViewControlManager;
import com.evsator.yiqiphone.dialog.DialogFactory;
import com.evsator.yiqiphone.dialog.IDialogResult;
import com.evsator.yiqiphone.jpush.ExampleUtil;
import com.evsator.yiqiphone.jpush.LocalBroadcastManager;
import com.evsator.yiqiphone.jpush.bean.PushMessage;
import com.evsator.yiqiphone.util.UiUtil;
import com.evsator.yiqiphone.view.LodingDialog;
import com.google.gson.Gson;
import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.util.StringUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.List;

/**
 * 
 * @Description:基础Activity
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

	/**
	 * 统计日志相关常量
	 */
	public static final String TAG_PAGE = "page";
	/**
	 * Both tags are used as the event id for MobclickAgent.onEvent; the string resource passed by
	 * the caller becomes the event value.
	 */
	public static final String TAG_CLK = "click";

	/**
	 * Scheme，第三方分享的Filter标识
	 */
	public static final String TAG_SHAREINTEFILTER = "com.yiqi.schemeandshare";


	/**
	 * 记载动画
	 */
	protected LodingDialog loadingDialog;

	/**
	 * Activtiy延迟运行时间
	 */
	protected Handler onResumeDelayHandler = new Handler() {
		// Any message sent to this handler runs the subclass hook; the no-argument Handler binds
		// to the looper of the thread that builds the activity, so the hook runs on that thread.
		@Override
		public void handleMessage(Message msg) {
			onResumeDelayDo();
		}
	};

	/**
	 * 分享结果回调
	 */
	protected UMShareListener shareListener = new UMShareListener() {
		// Only logs; the user sees nothing when sharing starts.
		@Override
		public void onStart(SHARE_MEDIA media) {
			Log.i("shareListener", "shareListener onStart");
		}

		// A finished share shows a short toast with the socialize_1 text.
		@Override
		public void onResult(SHARE_MEDIA media) {
			Log.i("shareListener", "shareListener onResult");
			showShortToast(R.string.socialize_1);
		}

		// An error whose message contains "2008" gets its own centered toast; any other error
		// shows the socialize_2 text followed by the raw message, which reads "null" when the
		// throwable has none.
		@Override
		public void onError(SHARE_MEDIA media, Throwable t) {
			Log.i("shareListener", "shareListener onError");
			// The null check keeps contains() from throwing on a throwable with no message.
			if (t.getMessage() != null && t.getMessage().contains("2008")) {
				showCenterToast(R.string.confmore_9);
			} else {
				showShortToast(getResources().getString(R.string.socialize_2) + t.getMessage());
			}
		}

		// A cancelled share shows a short toast with the socialize_3 text.
		@Override
		public void onCancel(SHARE_MEDIA media) {
			Log.i("shareListener", "shareListener onCancel");
			showShortToast(R.string.socialize_3);
		}
	};

	/**
	 * 用于保存当前的Toast对象
	 */
	private Toast mToast;

	/**
	 * 消息接收器
	 */
	private MessageReceiver mMessageReceiver;

	/**
	 * 推送新消息通知
	 */
	private PushNoticeDialog pushNoticeDialog;

	/**
	 * 权限申请说明窗口
	 */
	private PermissionNoticeDialog permissionNoticeDialog;

	/**
	 * 初始化动作
	 */
	protected abstract void onResumeDelayDo();

	/**
	 * 对推送的消息进行处理
	 */
	protected abstract void onReceivePushMessage(PushMessage pushMessage);

	/**
	 * 需状态栏适应布局
	 */
	protected abstract View getStateReplaceLayout();

	/**
	 * Handler
	 */
	protected abstract Handler getMainHandler();

	/**
	 * 获取高亮状态
	 * @return
	 */
	protected abstract boolean isLightBar();

	/**
	 * @Description:Activity启动标识、监听器部署阶段
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// On recreation after the process was reclaimed, the task is cleared and restarted at the
		// activity from ViewControlManager.getActLogo(); the rest of onCreate still runs, so the
		// receiver is registered and later removed in onDestroy.
		super.onCreate(savedInstanceState);

		//被系统回收后重建时，重新回到启动页
		if (savedInstanceState != null) {
			Intent intent = new Intent(BaseFragmentActivity.this, ViewControlManager.getInstance().getActLogo());
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		}

		// API 21 and up draws edge to edge under transparent bars; API 19 and 20 can only use a
		// translucent status bar; older versions keep the default window.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			//[21之后版本]
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			// setSystemUiVisibility replaces all flags, so the light status bar flag is OR-ed in
			// afterwards rather than passed here.
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
					);

			// The subclass decides the status bar text color: true asks for dark icons on a light
			// bar.
			if(isLightBar()){
				//设置状态栏字体高亮
				window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			}
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
			window.setNavigationBarColor(Color.TRANSPARENT);
		}else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			//[19-20版本]
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		// Built up front so showLoading and hideLoading normally find a dialog ready.
		loadingDialog = new LodingDialog(BaseFragmentActivity.this);

		//注册广播
		registerMessageReceiver();

	}

	/**
	 * @Description:onPause、Stop暂停阶段、意外阶段处理
	 */
	@Override
	protected void onPause() {
		// Each MobclickAgent.onPause here pairs with the onResume call below for page-time
		// tracking.
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * @Description:onResume恢复阶段、延迟调用处理
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		// Content draws under the transparent status bar, so the subclass spacer view is resized
		// on every resume to cover it.
		setStateHeight(getStateReplaceLayout());
	}

	@Override
	protected void onStop(){
		super.onStop();
		// A push notice left open would outlive the visible screen, so it is closed when the
		// activity stops.
		if (pushNoticeDialog != null && pushNoticeDialog.isShowing()) {
			pushNoticeDialog.dismiss();
		}
	}

	/**
	 * @Description:onDestroy销毁阶段
	 */
	@Override
	protected void onDestroy() {
		//取消注册广播
		unregisterMessageReceiver();
		// The receiver is removed before super.onDestroy so no broadcast reaches an activity that
		// is being torn down.
		super.onDestroy();
	}


	//************************************************************
	//Methods
	//************************************************************
	/**
	 * 统计逻辑
	 * 解释:直接两个Tag就可以了,对每个Value详细说明
	 *   <event-data>string</event-data>层级使用
	 *   page
	 *   click
	 */

	/**
	 * 记录页面浏览量
	 */
	protected void recordPageEvent(int value){
		// value is a string resource id; its text is sent as the value under the "page" event id.
		MobclickAgent.onEvent(BaseFragmentActivity.this, TAG_PAGE, getResources().getString(value));
	}

	/**
	 * 记录【切换】按钮点击
	 */
	protected void recordClickSwitch(int value){
		MobclickAgent.onEvent(BaseFragmentActivity.this, TAG_CLK, getResources().getString(value));	
	}

	/**
	 * 记录相关点击事件
	 */
	protected void recordClickEvent(int view_Id){
		// 0 means "no mapping"; Android resource ids are never 0, so it cannot clash with a real
		// string id.
		int event = 0;
		if(view_Id == R.id.act_inconf_tv_quit) {
			event = R.string.tag_clk_conf_main_exit;
		}else if(view_Id == R.id.act_inconf_ll_topcopy) {
			event = R.string.tag_clk_conf_main_copy;
		}else if(view_Id == R.id.act_inconf_iv_lay) {
			event = R.string.tag_clk_conf_main_layout;
		}else if(view_Id == R.id.act_inconf_ll_seldoc1) {
			event = R.string.tag_clk_conf_share_camera;
		}else if(view_Id == R.id.act_inconf_ll_seldoc2) {
			event = R.string.tag_clk_conf_share_photo;
		}else if(view_Id == R.id.act_inconf_ll_seldoc3) {
			event = R.string.tag_clk_conf_share_white;
		}

		// Ids with no mapping are only logged, so a view id missing from the chain above is never
		// counted.
		if(event != 0) {
			MobclickAgent.onEvent(BaseFragmentActivity.this, TAG_CLK, getResources().getString(event));
		}else {
			Log.i("recordClickEvent", "recordClickEvent null "+view_Id);
		}
	}

	/**
	 * 设置状态栏
	 */
	protected void setStatusBar(boolean isTextDark){
		// Same window setup as onCreate, but the text color comes from the argument instead of
		// isLightBar(); below API 21 nothing changes.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
					);

			if(isTextDark){
				//设置状态栏字体高亮
				window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			}
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
			window.setNavigationBarColor(Color.TRANSPARENT);
		}
	}

	/**
	 * 设置状态栏
	 * @param colorId
	 */
	protected void setStatusBar(int colorId){
		// Unlike the boolean overload, this always asks for dark status bar icons and paints the
		// bar with the given color resource instead of leaving it transparent; below API 21 it
		// does nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			//[21之后版本]
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE 
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
					| View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
					);

			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// colorId must be a color resource id, since getColor throws if the resource does not
			// exist.
			window.setStatusBarColor(getResources().getColor(colorId));
			window.setNavigationBarColor(Color.TRANSPARENT);
		}
	}

	/**
	 * Log输出
	 */
	protected void log(String log) {
		Log.i("AlwaysTest", log);
	}

	/**
	 * 注销
	 */
	protected void logout() {
		//清空缓存
		SharedPreferences sharedPreferences = getSharedPreferences("Conference", MODE_PRIVATE); 		
		// Each line opens its own editor and commits synchronously, so every key is written before
		// the next starts and before the SDK logout runs.
		sharedPreferences.edit().putString("loginName", "").commit();	
		sharedPreferences.edit().putString("loginNickname", "").commit();	
		sharedPreferences.edit().putString("loginRole", "").commit();	
		sharedPreferences.edit().putInt("userid", 0).commit();
		sharedPreferences.edit().putString("loginRole", "").commit();			

		// The stored login data is cleared first, then the conference SDK is told to log out.
		CommonFactory.getInstance().getConferenceCommon().logout();
	}

	/**
	 * 打开软键盘
	 */
	public void showInput(final View v) {
		// Asks the input method to show the keyboard for v; flag 0 requests it without forcing it.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(v, 0);
	}

	/**
	 * 关闭软键盘
	 */
	protected void hideInput(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden through the window token of whichever view holds focus; with no
		// focused view nothing happens.
		if (getCurrentFocus() != null && getCurrentFocus().getApplicationWindowToken() != null)
			imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 设置聚焦
	 */
	public void setFocus(View v) {
		// v must be an EditText, or the cast throws ClassCastException.
		EditText text = (EditText) v;
		text.requestFocus();
		// The cursor goes after the last character; for "abc" the selection is set to 3.
		if (text.getText() != null)
			text.setSelection(text.getText().toString().length());
	}

	/**
	 * LongToast
	 */
	public void showLongToast(int resource) {
		// Two toasts are queued: one through UiUtil and one built here with LENGTH_LONG.
		UiUtil.showToast(BaseFragmentActivity.this, resource, false, false);
		// The application context is used so the toast does not hold a reference to this activity;
		// mToast is overwritten on every call.
		mToast =Toast.makeText(getApplicationContext(), null, Toast.LENGTH_LONG);
		mToast.setText(resource);
		mToast.show();
	}

	/**
	 * Toast for short string
	 */
	public void showShortToast(int resource) {
		// Building the toast with null text and then calling setText lets the same pattern take a
		// resource id here and a String in the overload below.
		mToast =Toast.makeText(getApplicationContext(), null, Toast.LENGTH_SHORT);
		mToast.setText(resource);
		mToast.show();
	}

	public void showShortToast(String resource) {
		mToast =Toast.makeText(getApplicationContext(), null, Toast.LENGTH_SHORT);
		mToast.setText(resource);
		mToast.show();
	}

	/**
	 * 获取右侧进入动画
	 */
	public int getFragInAnimation(){
		// Paired with getFragOutAnimation for fragments that slide in and out from the right edge.
		return R.anim.anim_in_right_view;
	}

	/**
	 * 获取右侧退出动画
	 */
	public int getFragOutAnimation(){
		return R.anim.anim_out_right_view; 
	}

	/**
	 * 获取固定位置进入动画
	 */
	public int getFragFixShowAnimation(){
		// Paired with getFragFixHideAnimation for fragments that appear and disappear in place.
		return R.anim.anim_in_fix_view;
	}

	/**
	 * 获取固定位置退出动画
	 */
	public int getFragFixHideAnimation(){
		return R.anim.anim_out_fix_view;
	}

	/**
	 * 设置状态栏高度
	 */
	protected void setStateHeight(final View statusBar){
		// A null view means the subclass has no spacer, and then nothing is resized.
		if (statusBar != null) {
			// The layout params cast must match the parent's layout type, so only LinearLayout and
			// RelativeLayout parents are handled; a spacer inside any other parent keeps its
			// height.
			if (statusBar.getParent() instanceof LinearLayout) {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) statusBar.getLayoutParams();
				// ConferenceApplication.StateBar_H supplies the status bar height, so the spacer
				// takes exactly the space the bar covers.
				layoutParams.height = ConferenceApplication.StateBar_H;
				statusBar.setLayoutParams(layoutParams);
			} else if (statusBar.getParent() instanceof RelativeLayout) {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) statusBar.getLayoutParams();
				layoutParams.height = ConferenceApplication.StateBar_H;
				statusBar.setLayoutParams(layoutParams);
			}
		}
	}

	/**
	 * 展示Loading载入框
	 */
	public void showLoading() {
		// A null dialog is rebuilt here, which happens after hideLoading has dropped one that
		// failed to dismiss.
		if (loadingDialog == null) {
			loadingDialog = new LodingDialog(BaseFragmentActivity.this);
			loadingDialog.show();
		}else {
			// Calling show() only when not already showing keeps repeated showLoading calls
			// harmless.
			if (!loadingDialog.isShowing())
				loadingDialog.show();
		}
	}

	/**
	 * 隐藏Loading
	 */
	public void hideLoading() {
		// dismiss() can throw, for example when the window is already gone; the dialog is then
		// thrown away so the next showLoading builds a new one.
		try {
			if (loadingDialog != null && loadingDialog.isShowing())
				loadingDialog.dismiss();
		} catch (Exception e) {
			loadingDialog = null;
		}
	}

	/**
	 * 屏幕中显示，Toast-[long]
	 */
	public void showCenterLongToast(String info){
		// Each centered toast is a new local Toast with the view_toast_center layout; the mToast
		// field is left unchanged.
		Toast mToast = new Toast(BaseFragmentActivity.this);
		LayoutInflater inflater = getLayoutInflater();		
		View layout = inflater.inflate(R.layout.view_toast_center,null);
		((TextView)layout.findViewById(R.id.view_toast_tv)).setText(info);

		mToast.setDuration(Toast.LENGTH_LONG);
		// Gravity.CENTER with zero offsets puts the custom view in the middle of the screen
		// instead of the default bottom position.
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.setView(layout);
		mToast.show();
	}

	/**
	 * 屏幕中显示，Toast-[show]
	 */
	public void showCenterToast(String info){
		// Same as showCenterLongToast but with LENGTH_SHORT.
		Toast mToast = new Toast(BaseFragmentActivity.this);
		LayoutInflater inflater = getLayoutInflater();		
		View layout = inflater.inflate(R.layout.view_toast_center,null);
		((TextView)layout.findViewById(R.id.view_toast_tv)).setText(info);

		mToast.setDuration(Toast.LENGTH_SHORT);
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.setView(layout);
		mToast.show();
	}	

	/**
	 * 屏幕中显示，Toast-[show]
	 */
	public void showCenterToast(int info){
		// The int overload passes info to TextView.setText as a string resource id, so it must be
		// a valid string resource.
		Toast mToast = new Toast(BaseFragmentActivity.this);
		LayoutInflater inflater = getLayoutInflater();		
		View layout = inflater.inflate(R.layout.view_toast_center,null);
		((TextView)layout.findViewById(R.id.view_toast_tv)).setText(info);

		mToast.setDuration(Toast.LENGTH_SHORT);
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.setView(layout);
		mToast.show();
	}
	
	/**
	 * 屏幕中显示，Toast-[long]
	 */
	public void showCenterToastLong(int info){
		// Resource-id form of showCenterLongToast.
		Toast mToast = new Toast(BaseFragmentActivity.this);
		LayoutInflater inflater = getLayoutInflater();		
		View layout = inflater.inflate(R.layout.view_toast_center,null);
		((TextView)layout.findViewById(R.id.view_toast_tv)).setText(info);

		mToast.setDuration(Toast.LENGTH_LONG);
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.setView(layout);
		mToast.show();
	}




	/************************************************************************
	 * 权限管理
	 ************************************************************************/

	//Permission-[麦克风]
	public static final int AUDIO_REQUEST_CODE = 4001;

	//Permission-[相机]
	public static final int CAMERA_REQUEST_CODE = 4002;

	//Permission-[悬浮窗]
	public static final int OVERLAY_REQUEST_CODE = 4003;

	//Permission-[电话]
	public static final int PHONECALL_REQUEST_CODE = 4004;
	
	//Permission-[日程]
	public static final int CALENDAR_REQUEST_CODE = 4005;
	
	//Permission-[截屏]
	public static final int SCREENCAPTURE_REQUEST_CODE = 4006;
	
	//Permission-[通讯录]
	public static final int CONTACTS_REQUEST_CODE = 4007;
	
	//Permission-[插入储存器(会议)]
	public static final int STORAGE4JOIN_REQUEST_CODE = 6001;

	//Request-[选择头像、扫描]
	public static final int REQUEST_SELHEAD = 5001;
	/**
	 * These codes are kept apart from the 4000 range used by the permission request codes.
	 */
	public static final int REQUEST_SELSCAN = 5002;
	
	/**
	 * Only one settings-guide dialog is kept; showPermissionsRequestDialog cancels a visible one
	 * before building the next.
	 */
	private AlertDialog requestDialog;

	/**
	 * 权限申请结果回调
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The explanation dialog opened by requestPermissionsAndExplain is closed first, whatever
		// the result.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		hidePermissionNoticeDialog();

		// An empty result array, which the system can deliver when a request is interrupted, is
		// ignored without calling either handler.
		if (grantResults == null || grantResults.length < 1) {
			return;
		}
		// Only the first result decides; for the calendar request, which asks for read and write
		// together, the write result is never looked at, and perms is always passed as null.
		if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			//同意权限申请
			onPermissionsGranted(requestCode, null);
		} else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
			//拒绝权限申请
			onPermissionsDenied(requestCode, null);
		}
	}

	/**
	 * 申请权限成功后，对权限进行处理
	 * 由各个具体子类进行扩展
	 */
	protected void onPermissionsGranted(int requestCode, List<String> perms) {
		// Audio and camera requests are chained: after any microphone result, granted or denied,
		// the camera check runs, so checkMicAndCamera never has to ask for both at once.
		if (requestCode == AUDIO_REQUEST_CODE) {
			showShortToast("成功获取麦克风权限");
			//进一步申请摄像头权限
			checkCameraPermission();
		}else if (requestCode == CAMERA_REQUEST_CODE) {
			showShortToast("成功获取摄像头权限");
		} else {
			//拓展其他权限请求
		}
	}

	/**
	 * 拒绝申请权限后，对权限进行处理
	 * 由各个具体子类进行扩展
	 */
	protected void onPermissionsDenied(int requestCode, List<String> perms) {
		// Denial behaves like success here: a toast and then the camera check, so a refused
		// microphone does not block the camera request.
		if (requestCode == AUDIO_REQUEST_CODE) {
			showShortToast("获取麦克风权限失败");
			//进一步申请摄像头权限
			checkCameraPermission();
		}else if (requestCode == CAMERA_REQUEST_CODE) {
			showShortToast("获取摄像头权限失败");
		} else {
			//拓展其他权限请求
		}
	}


	/**
	 * 检查是否有执行权限
	 * 拓展具体权限请求
	 */
	protected void checkPermissions() {
		// The request is scheduled on the subclass handler; a subclass that returns null skips the
		// automatic check entirely.
		if (getMainHandler() == null) {
			return;
		}

		//Delay，请求权限
		getMainHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				checkMicAndCamera();
			}
		}, 1000);
	}

	/**
	 * 初始化广播
	 */
	private void registerMessageReceiver() {
		// Registered with the app's own LocalBroadcastManager, so only broadcasts sent through
		// that manager with this action reach the receiver.
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction("com.evsator.yiqiphone.MESSAGE_RECEIVED_ACTION");
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
	}

	/**
	 * 取消注册相关消息接收器
	 */
	private void unregisterMessageReceiver() {
		// The null check covers teardown before the receiver was ever created.
		if (mMessageReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		}
	}

	/**
	 * 有消息的情况下，通过dialog显示，并处理未读最新消息
	 */
	protected void showPushNoticeDialog(PushMessage entity,
			DialogInterface.OnCancelListener cancelListener) {

		// Only one push notice is kept open: a visible one is closed before the new message
		// replaces it.
		if (pushNoticeDialog != null && pushNoticeDialog.isShowing()) {
			pushNoticeDialog.dismiss();
		}
		// Width comes from ConferenceApplication.Screen_W; the cancel listener lets the caller
		// react when the user dismisses the notice.
		pushNoticeDialog = new PushNoticeDialog(this, entity);
		pushNoticeDialog.setOnCancelListener(cancelListener);
		pushNoticeDialog.show(ConferenceApplication.Screen_W);
	}

	/**
	 * 关闭屏幕旋转功能
	 */
	protected void closeOrietation(){
		// Portrait is locked until openOrietation hands orientation back to the sensor.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * 开放屏幕旋转功能
	 */
	protected void openOrietation(){
		// Follows the sensor, so the screen can rotate into any orientation the device reports.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	/**
	 * 将当前页面设置为竖屏/横屏
	 */
	protected void tabOrietation() {
		// Swaps between portrait and landscape; an undefined or square orientation matches neither
		// branch and is left alone.
		try{
			int currentOrientation = getResources().getConfiguration().orientation;
			if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				//横变竖
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
				//竖变横
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}catch(Exception e){
			// Any exception is only printed, so a failed switch leaves the orientation as it was.
			e.printStackTrace();
		}
	}

	/************************************************************************
	 * 进行权限检测栏
	 ************************************************************************/

	/**
	 *  检测是否有读取日历权限
	 */
	protected void checkCalendarPermission() {
		// Only READ_CALENDAR is checked, but the request asks for read and write together under
		// CALENDAR_REQUEST_CODE.
		int micPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR);
		//无过默认拒绝
		if (micPermission != PackageManager.PERMISSION_GRANTED) {
			//提示用户开启 日历授权
			boolean shouldProvideRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CALENDAR);
			// When the system says a rationale should be shown, the user has refused before and
			// nothing is requested; these check methods ask only when that flag is false.
			if (!shouldProvideRationale) {
				//开始授权
				requestPermissionsAndExplain(new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, CALENDAR_REQUEST_CODE);
			}
		}
	}

	/**
	 * 检测是否有摄像头权限
	 */
	protected void checkCameraPermission() {
		// A granted permission needs no request; otherwise the result comes back with
		// CAMERA_REQUEST_CODE.
		int micPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
		//无过默认拒绝
		if (micPermission != PackageManager.PERMISSION_GRANTED) {
			//提示用户开启 摄像头授权
			boolean shouldProvideRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);
			if (!shouldProvideRationale) {
				//开始授权
				requestPermissionsAndExplain(new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
			}
		}
	}

	/**
	 *  检测是否有录音权限
	 */
	protected void checkMicrophonePermission() {
		// The result comes back with AUDIO_REQUEST_CODE, and onPermissionsGranted or
		// onPermissionsDenied then goes on to checkCameraPermission.
		int micPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
		//无过默认拒绝
		if (micPermission != PackageManager.PERMISSION_GRANTED) {
			//提示用户开启 录音授权
			boolean shouldProvideRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO);
			if (!shouldProvideRationale) {
				//开始授权
				requestPermissionsAndExplain(new String[]{Manifest.permission.RECORD_AUDIO}, AUDIO_REQUEST_CODE);
			}
		}
	}

	/**
	 * 检测是否有录音+相机权限
	 */
	protected void checkMicAndCamera() {
		//状态码为2时不再申请
		if(checkPermissionAgreement(this, 0) == 2){
			// checkPermissionAgreement with mode 0 only reads the stored code, so a stored 2 turns
			// off these automatic requests until something stores another value.
			return;
		}

		// Both states are read up front, but only one request is made per call: the microphone
		// while it is missing, otherwise the camera; the camera for the first case follows from
		// the audio result handler.
		int micPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
		int camPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

		//无过默认拒绝,提示麦克风授权
		if (micPermission != PackageManager.PERMISSION_GRANTED) {
			boolean shouldProvideRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO);
			// With a rationale pending nothing is requested, and then the camera branch is not
			// tried on this call either.
			if (!shouldProvideRationale) {
				//开始授权
				requestPermissionsAndExplain(new String[]{Manifest.permission.RECORD_AUDIO}, AUDIO_REQUEST_CODE);
			}
		} else if (camPermission != PackageManager.PERMISSION_GRANTED) {
			//提示摄像头授权
			boolean shouldProvideRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);
			// Runs only when the microphone is already granted, for example on a later start after
			// the user allowed audio but not the camera.
			if (!shouldProvideRationale) {
				//开始授权
				requestPermissionsAndExplain(new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
			}
		}
	}

	/**
	 * 申请权限
	 */
	protected void requestPermissionsAndExplain(String[] permissions, int requestCode) {

		// The notice dialog goes up before the system prompt and is closed again in
		// onRequestPermissionsResult.
		showPermissionNoticeDialog(permissions);

		//开始授权
		ActivityCompat.requestPermissions(BaseFragmentActivity.this, permissions, requestCode);

	}


	/**
	 * 通过dialog显示权限申请说明信息
	 */
	protected void showPermissionNoticeDialog(String[] requestPermissions) {

		// A visible explanation is replaced rather than stacked when requests follow one another.
		if (permissionNoticeDialog != null && permissionNoticeDialog.isShowing()) {
			permissionNoticeDialog.dismiss();
		}
		// The dialog receives the permission names, so its text can match what is being asked for.
		permissionNoticeDialog = new PermissionNoticeDialog(BaseFragmentActivity.this, requestPermissions);
		permissionNoticeDialog.show(ConferenceApplication.Screen_W);
	}

	/**
	 * 隐藏权限申请说明窗口
	 */
	protected void hidePermissionNoticeDialog() {

		// Safe to call with no dialog: both null and not-showing are skipped.
		if (permissionNoticeDialog != null && permissionNoticeDialog.isShowing()) {
			permissionNoticeDialog.dismiss();
		}
	}


	//************************************************************
	//Class广播接收器
	//************************************************************
	private class MessageReceiver extends BroadcastReceiver {

		/**
		 * Every exception, including bad JSON in extras, is caught and logged, so a malformed push
		 * is dropped without reaching the subclass.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			try{
				// The action is checked again in case the receiver is given intents with other
				// actions.
				if ("com.evsator.yiqiphone.MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
					String messge = intent.getStringExtra("title");
					String content = intent.getStringExtra("message");
					String extras = intent.getStringExtra("extras");
					// Messages with empty extras are ignored, even when they carry a title and
					// text.
					if (!ExampleUtil.isEmpty(extras)) {
						// The JSON in extras supplies the PushMessage fields; the title and
						// message extras are then written over its title and content before the
						// subclass sees it.
						Object object = new Gson().fromJson(extras, PushMessage.class);
						if (object != null) {

							//保存内容
							((PushMessage)object).setTitle(messge);
							((PushMessage)object).setContent(content);
							//处理消息内容
							onReceivePushMessage((PushMessage)object);
						}
					}
				}
			}catch (Exception e){
				Log.e("MessageReceiver", "push message handling failed", e);
			}
		}
	}

	/**
	 * 提示会议超时
	 */
	protected void showTimeOverDialog(){
		// A single-button dialog with no action on confirm: pressing it only closes the timeout
		// notice.
		DialogFactory.createCenterDialog1Options(this, 
				getResources().getString(R.string.conf3), getResources().getString(R.string.conf12),
				getResources().getString(R.string.comm_confirm), new IDialogResult.OnClick1OptionsListener() {
					@Override
					public void doOk() {

					}
				}).show();
	}

	/**
	 * 显示引导用户前往设置开启权限的窗口
	 * @param permission    权限枚举值
	 */
	protected void showPermissionsRequestDialog(String permission){

		// cancel() rather than dismiss() also fires any cancel listener on the old dialog before
		// it is replaced.
		if(requestDialog != null && requestDialog.isShowing()) requestDialog.cancel();
		// Permissions without a mapped text leave this empty, and the method returns without
		// showing a dialog.
		String permissionNoticeStr = "";
		if(Manifest.permission.READ_CONTACTS.equals(permission)) {
			permissionNoticeStr = getResources().getString(R.string.permission_9);
		}else if(Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission) || Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
			permissionNoticeStr = getResources().getString(R.string.permission_10);
		}else if(Manifest.permission.CAMERA.equals(permission)) {
			permissionNoticeStr = getResources().getString(R.string.permission_3);
		}else if(Manifest.permission.RECORD_AUDIO.equals(permission)) {
			permissionNoticeStr = getResources().getString(R.string.permission_5);
		}else if(Manifest.permission.WRITE_CALENDAR.equals(permission)) {
			permissionNoticeStr = getResources().getString(R.string.permission_11);
		}

		if(StringUtil.isNullOrBlank(permissionNoticeStr)) {
			return;
		}

		// Two options: the confirm button opens the system settings page for this app, and cancel
		// does nothing.
		requestDialog = DialogFactory.createCenterDialog2Options(this, permissionNoticeStr,"",
				getResources().getString(R.string.contact_3), getResources().getString(R.string.comm_cancel), new IDialogResult.OnClick2OptionsListener() {
					@Override
					public void doYes() {
						Intent localIntent = new Intent();
						// NEW_TASK lets the settings screen open as its own task.
						localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// API 9 and up opens the standard app-details settings page for this
						// package; the branch below targets the older settings activity by class
						// name.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
							localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
							localIntent.setData(Uri.fromParts("package", getPackageName(), null));
						} else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
							localIntent.setAction(Intent.ACTION_VIEW);
							localIntent.setClassName("com.android.settings","com.android.settings.InstalledAppDetails");
							localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
						}
						startActivity(localIntent);
					}

					@Override
					public void doNo() {
					}
				});
		// Nothing is requested here; any change is picked up only when the user returns and a
		// check runs again.
		requestDialog.show();
	}
	
	//****************************************************
	//Android_O版本兼容
	//****************************************************
	/**
	 * 安装版本兼容
	 * @param fileStr
	 */
	protected void installApkO(String fileStr){
		// From API 26 the app needs the unknown-sources grant before it may launch an install.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
			// Without that grant the settings page opens with request code 10086 and nothing is
			// installed; the caller has to call again once the grant exists.
			if(getPackageManager().canRequestPackageInstalls()) {
				installApk(fileStr);
			}else {
				Uri packageURI = Uri.parse("package:" + getPackageName());
				startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI), 10086);
			}
		} else{
			installApk(fileStr);
		}
	}
	
	/**
	 * 安装应用
	 */
	private void installApk(String fileStr){
		//安装app
		Intent intent = new Intent();
		// ACTION_VIEW with the package-archive MIME type hands the file to the system installer.
		intent.setAction(Intent.ACTION_VIEW);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
			Uri apkUri = FileProvider.getUriForFile(BaseFragmentActivity.this, getPackageName() + ".fileProvider", new File(fileStr));
			intent.setDataAndType(apkUri,"application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			// Older versions pass the plain file URI directly.
			intent.setDataAndType(Uri.fromFile(new File(fileStr)),"application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		// fileStr must point to an existing APK reachable by the provider on newer versions, or
		// getUriForFile throws before this line.
		startActivity(intent);
	}
	

	/**
	 * 状态码 获取及保存
	 * mode为0时读取已保存的状态码，否则保存mode
	 */
	public int checkPermissionAgreement(Context context,int mode){

		// Shares the "Conference" preferences file that logout writes to, under its own
		// "permissionagreement" key.
		SharedPreferences preferences = context.getSharedPreferences("Conference", Context.MODE_PRIVATE);
		// 0 cannot be stored because it means "read": checkPermissionAgreement(ctx, 2) writes and
		// returns 2, and a later checkPermissionAgreement(ctx, 0) returns that 2, or 0 if nothing
		// was ever written.
		if(mode == 0){
			mode = preferences.getInt("permissionagreement", 0);
		}else{
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("permissionagreement", mode);
			// commit() writes synchronously, so a read right after storing already sees the new
			// code.
			editor.commit();
		}
		return mode;
	}

}
