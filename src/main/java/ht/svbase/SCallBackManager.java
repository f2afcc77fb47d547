/*
 * Receives load callbacks from the native reader for one SView and replays them on the main
 * thread. The constructor registers this object with the native side under the view's native ID
 * and builds a main-looper Handler. Each loadXCB method packs a data string and an int state into
 * a Bundle under a message code, and handleMessage routes by that code to the matching SView
 * manager. After routing, every message except the begin code hides the wait indicator, and any
 * message that set a non-empty tag forwards data, state and tag to the SView listener. init must
 * be called to add the loaded delegate; clear removes it again.
 */
package ht.svbase;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import ht.svbase.base.BaseConstant;
import ht.svbase.natives.ReadNatives;
import ht.svbase.natives.ViewNatives;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;

/**
 * 接收原生加载回调，转到主线程处理并通知控件
 */

public class SCallBackManager {

	/**
	 * View that owns this manager; its native ID keys every native registration, and its managers
	 * receive the parsed data.
	 */
	private SView sView;
	private String data = null;

	/**
	 * handler事件消息类别
	 */
	public final static int handle_measure_msg = 0;
	public final static int handle_note_msg = 1;
	public final static int handle_hotspot_msg = 2;
	public final static int handle_modelview_msg = 3;
	public final static int handle_animation_msg = 4;
	public final static int handle_geometry_msg = 5;
	public final static int handle_section_msg = 6;
	public final static int handle_userdefineattribute_msg = 7;
	public final static int handle_geometryattribute_msg = 8;
	public final static int handle_instancename_msg = 9;
	public final static int handle_task_msg = 10;

	public final static int handle_mesh_msg = 11;

	/**
	 * Begin is the only code that leaves the wait indicator showing.
	 */
	public final static int handle_begin_msg = 12;
	public final static int handle_readend_msg = 13;

	/**
	 * Codes 14 and 15 are not defined here; numbering resumes at 16.
	 */
	public final static int handle_modelattribute_msg = 16;

	public final static int handle_group_msg = 17;

	public final static int handle_pmi_msg = 18;
	private final Handler handler;

	public SCallBackManager(SView sView) {
		this.sView = sView;
		ReadNatives.initNativeSCBManager(this, this.sView.getNativeViewID());

		// Bound to the main looper, so handleMessage runs on the UI thread whatever thread the
		// callback was made on.
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				Bundle b = msg.getData();
				// Bundle.getString with a default returns the empty string when the key is missing
				// or was stored as null, so data is never null in the branches below.
				String data = b.getString("data", "");
				int iState = b.getInt("iState", BaseConstant.invalidIntValue);
				b.getInt("lodLevel", BaseConstant.invalidIntValue);
				// Stays empty for codes with no branch here, such as geometry attribute and
				// user-defined attribute, and for PMI; an empty tag suppresses the listener call
				// at the end.
				String tag = "";
				if (handle_measure_msg == msg.what) {
					tag = "measure";
					if (UIHelper.notNull(data))
						UIHelper.doInMainThread(new Runnable() {
							@Override
							public void run() {
								try {
									sView.getMeasures().fromJson(data);
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						});
				} else if (handle_note_msg == msg.what) {
					tag = "annotation";
					if (UIHelper.notNull(data))
						UIHelper.doInMainThread(new Runnable() {
							@Override
							public void run() {
								try {
									sView.getAnnotations().fromJson(data);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
				} else if (handle_hotspot_msg == msg.what) {
					tag = "hotspot";
					// Pauses the main thread for 10 ms; the hotspot JSON is then parsed directly
					// in this handler instead of being posted.
					SystemClock.sleep(10);
					if (UIHelper.notNull(data))
						sView.getHotSpotManager().fromJson(data);
					// Runs even when data is empty, so hotspot visibility always follows the
					// current parameters.
					sView.getHotSpotManager().changeHotSpotVisible(sView.getParameters().isShowHotSpot());
				} else if (handle_modelview_msg == msg.what) {
					tag = "modelview";
					if (UIHelper.notNull(data)) {
						UIHelper.doInMainThread(new Runnable() {

							@Override
							public void run() {
								sView.getModelViewManger().fromJson(data);
							}
						});
					}
					// Runs right after the parse is posted, and also when data is empty.
					sView.getModelViewManger().searchCreateOriginalView();
				} else if (handle_animation_msg == msg.what) {
					tag = "animation";
					// iState holds the callback's errCode, so loadAnimationCB(d, 1, 0) opens the
					// animation while any nonzero code skips it.
					if (iState == 0)
						sView.getAnimationPlayer().OpenFile();
				} else if (handle_geometry_msg == msg.what) {
					tag = "geometry";
					if (UIHelper.notNull(data))
						UIHelper.doInMainThread(new Runnable() {
							@Override
							public void run() {
								sView.getSGeometries().fromJson(data);
							}
						});
				} else if (handle_group_msg == msg.what) {
					tag = "group";
				} else if (handle_section_msg == msg.what) {
					tag = "section";
					if (UIHelper.notNull(data))
						UIHelper.doInMainThread(new Runnable() {
							@Override
							public void run() {
								try {
									sView.getSectionManager().fromJson(data);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
				} else if (handle_instancename_msg == msg.what) {
					tag = "instanceName";
				} else if (handle_task_msg == msg.what) {
					tag = "task";
					// Hands the task JSON to the view as a string without parsing it here.
					if (UIHelper.notNull(data))
						sView.setTaskData(data);
				} else if (handle_pmi_msg == msg.what) {
					// PMI 回调不通知监听器，只按参数设置显隐
					ViewNatives.setAllPMIVisible(sView.getParameters().isShowPMI(), sView.getNativeViewID());
				} else if (handle_mesh_msg == msg.what) {
					tag = "mesh";
					// Mesh messages are not parsed here; the view fills the model itself, and the
					// listener then receives the load state as iState.
					sView.asynFillModel();
				} else if (handle_begin_msg == msg.what) {
					tag = "begin";
				}else if(handle_modelattribute_msg==msg.what){
					tag = "modelAttribute";
				}
				if (msg.what != handle_begin_msg) {
					sView.changeWaitVisible(false);
				}
				if (UIHelper.notNull(sView) && UIHelper.notNull(tag)) {
					sView.invokeSVCallBackListener(data, iState, tag);
				}
			}
		};
	}

	public void init() {
		addLoadedDelegate();
	}

	public void addLoadedDelegate() {
		ReadNatives.addLoadedDelegate(this, sView.getNativeViewID());
	}


	/**
	 * Called directly rather than through the handler, so readEnd runs on the caller's thread.
	 */
	public void viewReadEndCB(int errCode) {
		sView.readEnd(errCode);
	}

	/**
	 * 移除原生加载回调
	 */
	public void clear() {
		ReadNatives.removeLoadedDelegate(sView.getNativeViewID());
	}

	/**
	 * 加载指定lod的mesh
	 *
	 * @param lodLevel
	 *            加载的mesh的等级
	 * @param loadState
	 *            mesh加载的状态
	 */
	public void loadMeshCB(String value, int state, int lodLevel, int loadState) {
		// Unlike getMsg, the iState slot carries loadState, and lodLevel is stored as a third key.
		Message message = Message.obtain();
		message.what = handle_mesh_msg;
		Bundle bundle = new Bundle();
		bundle.putString("data", value);
		bundle.putInt("iState", loadState);
		bundle.putInt("lodLevel", lodLevel);
		message.setData(bundle);
		handler.sendMessage(message);
	}

	public void loadTaskCB(String data, int state, int errCode) {
		// getMsg stores errCode, not state, under iState; every callback below that uses getMsg
		// does the same.
		handler.sendMessage(getMsg(handle_task_msg, data, errCode));
	}

	public void loadBeginCB(String url){
	}


	public void loadBomCB(String msg, int size, int addr) {


	}

	public void loadGeometryAttributeCB(String data, int state, int errCode) {
		handler.sendMessage(getMsg(handle_geometryattribute_msg, data, errCode));
	}

	public void loadInstanceNameCB(String data, int state, int errCode) {
		handler.sendMessage(getMsg(handle_instancename_msg, data, errCode));
	}

	public void loadUserDefinedAttributeCB(String data, int state,
			int errCode) {
		handler.sendMessage(getMsg(handle_userdefineattribute_msg, data,
				errCode));
	}

	/**
	 * 加载视点
	 */
	public void loadViewCB(String data, int state, int errCode) {
		handler.sendMessage(getMsg(handle_modelview_msg, data, errCode));
	}

	public void loadAnimationCB(String data, int state, int errCode) {
		handler.sendMessage(getMsg(handle_animation_msg, data, errCode));
	}

	public void loadMeasureCB(String data, int state, int errCode) {
		handler.sendMessage(getMsg(handle_measure_msg, data, errCode));
	}

	public void loadNoteCB(String data, int state, int errCode) {
		handler.sendMessage(getMsg(handle_note_msg, data, errCode));
	}

	public void loadPMICB(String data, int state, int ret) {
		handler.sendMessage(getMsg(handle_pmi_msg, data, ret));
	}

	public void loadSectionCB(String data, int state, int errCode) {
		handler.sendMessage(getMsg(handle_section_msg, data, errCode));
	}

	public void loadHotSpotCB(String data, int state, int errCode) {
		handler.sendMessage(getMsg(handle_hotspot_msg, data, errCode));
	}

	public void loadGeometryCB(String data, int state, int errCode) {
		handler.sendMessage(getMsg(handle_geometry_msg, data, errCode));
	}

	public void loadGroupCB(String data, int state, int errCode) {
		handler.sendMessage(getMsg(handle_group_msg, data, errCode));
	}

	public void loadModelAttributeCB(String data, int state, int errCode) {
		handler.sendMessage(getMsg(handle_modelattribute_msg, data, errCode));
	}


	/**
	 * Builds a pooled Message whose bundle holds data and iState; the handler reads both back by
	 * these same key names.
	 */
	private Message getMsg(int what, String data, int iState) {
		Message m = Message.obtain();
		Bundle b = new Bundle();
		b.putString("data", data);
		b.putInt("iState", iState);
		m.what = what;
		m.setData(b);
		return m;
	}
}
