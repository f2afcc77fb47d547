/*
 * Hosts a native 3D view, identified by nativeViewID, inside this FrameLayout, and forwards most
 * viewing, selection and editing calls to the model view or to static native bridges that take
 * that ID. open(Uri) and open(ArrayList) queue an OpenRunnable on a single-thread executor, which
 * checks the licence and starts the native read; readEnd then builds the top model, fills svlx
 * data, sets the camera and loads side data either on demand by tag or all at once. cancelOpen
 * works with assertCancel and showErrorMessage through the volatile flags isCancelProcessState and
 * isCancelComplete. Every UI change from worker threads goes through myhandler on the main looper:
 * codes 1–10 reach SViewListeners, 100–105 drive the progress dialog, 109 shows or hides the wait
 * view and 110 restores state after an open. save(String) rebuilds an svlx by staging archive
 * entries in temp folders around the native save, and static initSDK/copyResources prepare config
 * and copy assets before any view is built.
 */
package ht.svbase.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ht.svbase.R;
import ht.svbase.SAnnotation.SAnnotation;
import ht.svbase.SAnnotation.SAnnotations;
import ht.svbase.SCallBackManager;
import ht.svbase.SLoadState;
import ht.svbase.Section.SSectionPlane;
import ht.svbase.Section.SectionManager;
import ht.svbase.action.Actions;
import ht.svbase.action.Finish;
import ht.svbase.animation.AnimationPlayer;
import ht.svbase.assembly.BomManager;
import ht.svbase.base.BaseConstant;
import ht.svbase.base.LicenseManager;
import ht.svbase.base.SAreas;
import ht.svbase.base.SInfoManager;
import ht.svbase.base.SceneReader;
import ht.svbase.base.Vector3;
import ht.svbase.bean.ClipParameter;
import ht.svbase.bean.ExplosiveParameter;
import ht.svbase.bean.MultiClipParameter;
import ht.svbase.command.SCommandManager;
import ht.svbase.geometry.SGeometries;
import ht.svbase.hotspot.SHotSpot;
import ht.svbase.hotspot.SHotSpots;
import ht.svbase.macro.MacroFactory;
import ht.svbase.macro.MacrosManager;
import ht.svbase.macro.SMacrosRecorder;
import ht.svbase.macro.ViewMacroListener;
import ht.svbase.manager.SSVLXManager;
import ht.svbase.measure.Measure;
import ht.svbase.measure.Measures;
import ht.svbase.measurecommand.MeasureCommandManager;
import ht.svbase.model.HandlerManager;
import ht.svbase.model.SColor;
import ht.svbase.model.SFileInfo;
import ht.svbase.model.SModel;
import ht.svbase.model.SModelView;
import ht.svbase.model.SNote;
import ht.svbase.model.SPoint;
import ht.svbase.model.SShape;
import ht.svbase.model.SVirtualComponent;
import ht.svbase.model2d.Vector2;
import ht.svbase.natives.ModelViewNatives;
import ht.svbase.natives.Natives;
import ht.svbase.natives.ReadNatives;
import ht.svbase.natives.SectionNative;
import ht.svbase.natives.SelectNatives;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.natives.ViewNatives;
import ht.svbase.note.ThreeDGestureNote;
import ht.svbase.render.ResourceManager;
import ht.svbase.render.SLightManager;
import ht.svbase.render.SMaterial;
import ht.svbase.render.SMaterialTemplateManager;
import ht.svbase.repair.SWearingManual;
import ht.svbase.sannotationcommand.SAnnotationCommandManager;
import ht.svbase.util.DeviceHelper;
import ht.svbase.util.FileHelper;
import ht.svbase.util.ImageHelper;
import ht.svbase.util.LockUtil;
import ht.svbase.util.MD5Util;
import ht.svbase.util.ResUtil;
import ht.svbase.util.SDCardHelper;
import ht.svbase.util.SPUtil;
import ht.svbase.util.UIHelper;
import ht.svbase.util.log.Log;
import ht.svbase.walkthrough.WalkThroughCommand;
import ht.svbase.walkthrough.WalkThroughManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.UnzipParameters;
import net.lingala.zip4j.model.ZipParameters;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SView.java : ['View'] SVIEW基类<br>
 *
 */
@SuppressLint("DefaultLocale")
public class SView extends FrameLayout implements ISView {
	/**
	 * Licence fields filled by initLic, which assigns each value to the matching static field of
	 * LicenseManager at the same time; verify() passes the name, version, device, user and module
	 * values to LicenseManager.Verify.
	 */
	public String lic_Path;
	public String lic_tmpPath;

	public String lic_productVersion;
	public String lic_produceName;

	public String lic_device;
	public String lic_user;
	public String lic_modules;
	/**
	 * Set true by cancelOpen through activeCancelOpen and reset to false at the start of every
	 * OpenRunnable; multiFileOpen checks it between files to stop early.
	 */
	private boolean isActiveCancel = false;    // 是否主动取消解析
	public boolean isSupportAR=true;
	private boolean iShowProgressDialog=true;  //是否显示读取滚动条
	/**
	 * Cleared to an empty string by close(); updateCurrentMD5Value fills it from the local file,
	 * or from a value supplied by the caller.
	 */
	private String currentFileMD5Value="";
	public static final String Name = "SView";

	/////////////// event////////////////////////////////////////////////////////
	private List<onSViewClickListener> mSViewClickListeners = new ArrayList<onSViewClickListener>();
	/**
	 * Listeners receive double-taps in registration order; clickListener is only a holder that
	 * onDoubleTapEventUp overwrites for each listener in turn.
	 */
	private onSViewClickListener clickListener = null;
	public boolean saveModelView=false;
	/////////////////////////////////////////////////////////////////////////////
	String superName = "";
	private SViewParameters parameters = null;
	/**
	 * Evaluated when the view is constructed, from the static config's working path, so initSDK
	 * must have set that path before any SView exists. The folder holds ViewImages pictures during
	 * an svlx save and is deleted by clears().
	 */
	private String tempSavePath = getConfig().getWorkingPath() + "TempViewImage/";
	public boolean doubleClickType = true;
	/**
	 * Remembers the last flag passed to createDefalutView; the same value goes to the native view.
	 */
	private boolean m_enableCreateDefalutView = false;
	private int deviceType = -1;
	private SFileInfo fileInfo = null;
	private boolean isShowTitlebar = false;
	private boolean isShowToolbar = false;
	private SViewListener cameraStateChangedListener = null;
	private SViewListener shapeStateChangedListener = null;
	/**
	 * One macro manager per view, bound to this instance at construction.
	 */
	private MacrosManager macrosManager = new MacrosManager(this);
	Map<Integer, SColor> colorMap = new HashMap<Integer, SColor>();

	private String modelFile;
	private SViewToolbar toolbar;
	private S3DNativeView s3dNativeView;
	private int mShapeId;
	private AnimationPlayer animationPlayer;
	private SAnnotationCommandManager annotationCommandManager;

	/**
	 * Every constructor ends in init(), which creates the native view, inflates the layout and
	 * creates the executor; field initializers have already run by then.
	 */
	public SView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public SView(Context context) {
		super(context);
		init();
	}

	/**
	 * Sets visibility directly instead of posting message 109, so it must be called on the UI
	 * thread.
	 */
	public void showTestView() {
		loadWaitView.setVisibility(View.VISIBLE);
	}

	/**是否支持AR*/
	public boolean isSupportAR() {
		return isSupportAR;
	}
	/**设置是否支持AR*/
	public void setSupportAR(boolean supportAR) {
		isSupportAR = supportAR;
	}

	public String getUser() {
		return this.lic_user;
	}

	public void setUser(String lic_user) {
		this.lic_user = lic_user;
	}

	public String getLic_Path() {
		return lic_Path;
	}

	public void setLic_Path(String lic_Path) {
		this.lic_Path = lic_Path;
	}

	public String getLic_device() {
		return lic_device;
	}

	public void setLic_device(String lic_device) {
		this.lic_device = lic_device;
	}
	
	public boolean isiShowProgressDialog() {
		return iShowProgressDialog;
	}

	public void setiShowProgressDialog(boolean iShowProgressDialog) {
		this.iShowProgressDialog = iShowProgressDialog;
	}

	public static String getAppName() {
		return AppName;
	}

	public static void setAppName(String appName) {
		AppName = appName;
	}

	/**
	 * Static, so the name is shared by every SView in the process.
	 */
	public static String AppName = "SView";

	/** 关闭SView视图***/
	@Override
	public void close() {
		// Tears down the current document: rendering stops, picking returns to whole models, then
		// commands, model views, JSON data, managers and the native reader are cleared.
		// unifiedOpen, multiFileOpen, open(ArrayList), onDestroy and the cancel waiter all call
		// it.
		getModelView().stopRefresh();
		// Type 4 maps to SShape.ShapeType.SHAPE_MODEL in setPickShapeType.
		setPickShapeType(4);
		// lockUtil is static, so this block excludes any other code in any SView that synchronizes
		// on the same lock.
		synchronized (lockUtil) {
			exitCommand();
			// Runs before releaseJData, which nulls modelFile and realPath and so empties what
			// getRealPath returns.
			this.getModelViewManger().saveToFile();
			this.releaseJData();

			getModelView().close();
			clearDataChangeFlg();
			clears();
			getCallBackManager().clear();
			// Closes the native reader for this view; readFile opens it again on the next open.
			ReadNatives.readerClose(getNativeViewID());
			currentFileMD5Value="";
			// Resetting the load state lets the next file request every on-demand tag again
			// instead of being skipped by isLoad checks.
			loadState.reset();
			this.superName = "";
		}
		// Called only so the parameters object exists; the returned value is not used.
		getParameters();
		String cache = SViewParameters.getAppDefaultCachePath();
		long size = FileHelper.getFolderSize(new File(cache));
		Log.e("size---------" + size);
		// 缓存超过上限时清理
		if (size > 705032704L) {
			clearCache();
		}
	}

	/***release json's data when Sview close***/
	private void releaseJData(){
		//close the currentFileID
		this.currentFileID = "";
		// Resets the per-document Java state; the root model is cleared only when one exists, and
		// task data is set to null.
		isLoadServerView = false;
		//close the modelFile and realpath and aviFile
		modelFile = null;
		realPath = null;
		aviFile = null;
		//close the data for save when save
		this.tempOriginalViewStr = null;
		//close the rootModel's json Data and colors value
		if(UIHelper.notNull(this.getRootModel()))
			this.getRootModel().clear();
		this.setTaskData(null);
	}


	/** 清除缓存***/
	public void clearCache() {
		// Deletes every entry in the cache folder whose name is not a substring of getRealPath().
		// When close() calls this, releaseJData has already nulled the paths, so getRealPath() is
		// "" and every non-empty entry name is deleted.
		getParameters();
		String cache = SViewParameters.getAppDefaultCachePath();
		File f = new File(cache);
		if (f.exists() && f.isDirectory()) {
			for (File f1 : f.listFiles()) {
				// Containment is a plain substring test: with real path "/cache/abc.svlx", entries
				// named "abc.svlx" or "abc" are kept.
				if (getRealPath().contains(f1.getName()))
					continue;
				else {
					FileHelper.deleteGeneralFile(f1.getPath());
				}
			}
		}
	}

	/** 打开视图***/
	@Override
	public void open(Uri uri) {
		// Puts the model view back into the content layout if it was detached, then queues the
		// open. If an open is running, cancelOpen queues its waiter first; the executor has one
		// thread, so the new OpenRunnable starts only after that waiter returns.
		setModelViewParent();
		// A URI that FileHelper resolves to the marker string "nothing" is dropped without
		// touching the current document.
		if(FileHelper.getRealPathFromURI(context, uri).equals("nothing")){
			return;
		}
		// Only this view's own open state is checked here; opens on other SView instances are
		// serialized inside OpenRunnable.
		if (isOpening()) {
			cancelOpen();
		}
		OpenRunnable openRunnable = new OpenRunnable(uri);
		executorService.execute(openRunnable);
	}

	/**
	 * Returns false for a null or missing path, true for any existing file that is not svlx, and
	 * for svlx files true only when zip4j can open it; otherwise a format warning dialog is shown.
	 */
	private boolean checkFile(Uri uri) {
		if(UIHelper.isNull(uri)){
			return false;
		}

		String filePath = uri.toString();
		if(UIHelper.isNull(filePath) || !UIHelper.isExists(filePath)){
			UIHelper.showMacroMessage(getContext(), UIHelper.getStr("operationerrormsg"));
			return false;
		}

		// Any path that doesn't end in ".svlx" passes: "part.svl" returns true here, while
		// "part.svlx" goes on to the zip check.
		if(!filePath.contains(".svlx") || !filePath.endsWith(".svlx")){
			return true;
		}

		File svlxFile = new File(filePath);
		if(!UIHelper.isExists(filePath)){
			return false;
		}

		// Constructing the ZipFile either yields an object or throws ZipException, so the warning
		// below is reached through the exception.
		try {
			ZipFile zipFile = new ZipFile(filePath);
			if(UIHelper.notNull(zipFile)){
				return true;
			}
		} catch (ZipException e) {
			e.printStackTrace();
		}

		UIHelper.showCenterWarnDialog(context, context.getString(R.string.svlx_error_format), CenterWarnDialog.fail_type);
		return false;
	}

	private void showMemInfo(){
		long allocatedMemory = Runtime.getRuntime().maxMemory(); // 最大值
		long memory = Runtime.getRuntime().totalMemory(); // 已分配的
		long freeMemory = Runtime.getRuntime().freeMemory(); // 未使用的

		ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
		int largeMemoryClass = am.getMemoryClass(); // 堆内存

		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		long totalMem = info.totalMem; // 最大内存空间
		long availMem = info.availMem; // 可用内存空间

		Log.e("-> memInfo: " );

	}



	/**打开文件列表***/
	public void open(ArrayList<String> files) {
		// close() runs synchronously on the caller's thread before the list is checked, so an
		// empty list just closes the current document.
		this.close();
		// With files present, reading happens on the executor, while the draw mode reset, screen
		// parameters and temp cleanup below run at once on the calling thread.
		if (files.size() == 0) {
			return;
		}
		Log.sLogInfo("to open pathList");
		OpenRunnable openRunnable = new OpenRunnable(files);
		executorService.execute(openRunnable);
		restoreDrawMode();
		updateNativeParameters();
		clearTemp();
	}

	/**添加图元到图元管理***/
	public void addToManager(SModel m) {
		// Only models with a valid native ID are registered with the native object manager; others
		// are ignored.
		if (Natives.nativeIDValid(m.getID())) {
			getModelView().getNativeObjectManager().addShape(m);
		}
	}

	/**执行宏命令***/
	public void doAction(String action, Finish finish) {
		// Actions.getInstance(this) supplies the macro runner for this view; finish, which may be
		// null, is passed through for completion.
		Actions.getInstance(this).doActions(action, finish);
	}

	/**执行宏命令***/
	public void doAction(String action) {
		Actions.getInstance(this).doActions(action, null);
	}

	/**关闭所有的命名***/
	private void exitCommand() {
		// Stops animation playback and closes every open measure and annotation command; close()
		// calls this inside the lock.
		this.getAnimationPlayer().stopPlayer();
		getMeasureCommandManager().closeAllCommand();
		getAnnotationCommandManager().closeAllCommand();
	}

	/**添加图元手柄***/
	public int addHandle(SPoint p, SShape.ShapeType type) {
		return getModelView().addHandle(p, type);
	}

	/**更新文件md5值，网址不计算md5***/
	public void updateCurrentMD5Value() {
		// URLs are skipped because the MD5 is computed from a local file; otherwise the hash of
		// getRealPath() replaces the stored value.
		if(isNetUrl()){
			return;
		}

		currentFileMD5Value = MD5Util.getFileMD5(getRealPath());
	}

	public void updateCurrentMD5Value(String md5){
		this.currentFileMD5Value=md5;
	}

	public String getCurrentFileMD5Value(){
		return currentFileMD5Value;
	}

	/**移动图元***/
	public void move(SModel m, Vector3 p) {
		// Dragging happens in screen space: both the model's world bounding-box centre and the
		// target point are projected to the screen, and the native drag moves the model by the
		// difference. A centre at (100, 200) and a target at (150, 260) drag the model 50 pixels
		// right and 60 down.
		Vector2 screenCenter = ShapeNatives.WorldToScreenProjection(
				m.getWorldBoundingBoxCenter(), this.getNativeViewID());//
		Vector2 screenTarget = ShapeNatives.WorldToScreenProjection(p,
				this.getNativeViewID());

		ViewNatives.dragModelById(screenCenter.x, screenCenter.y,
				screenTarget.x, screenTarget.y, m.getID(), this.getNativeViewID());

	}

	/**双击的时候判断是谁进行的双击操作**/
	public void onDoubleTapEventUp(MotionEvent e) {
		// Every registered listener gets the event in list order; null entries are skipped.
		for (int i = 0; i < mSViewClickListeners.size(); i++) {
			clickListener = mSViewClickListeners.get(i);
			if (UIHelper.notNull(clickListener)) {
				clickListener.onDoubleClick(e);
			}
		}
	}

	/**添加点击事件**/
	public void addSVClickListener(onSViewClickListener clickListener) {
		// Null listeners and duplicates are ignored, so a listener is called at most once per
		// double-tap.
		if (UIHelper.notNull(clickListener)) {
			if (!mSViewClickListeners.contains(clickListener)) {
				mSViewClickListeners.add(clickListener);
			}
		}
	}

	/**移除点击事件**/
	public void removeSVClickListener(onSViewClickListener clickListener) {
		if (UIHelper.notNull(clickListener)) {
			if (mSViewClickListeners.contains(clickListener)) {
				mSViewClickListeners.remove(clickListener);
			}
		}
	}

	/**
	 * Task data string for SVL files, set by setTaskData and cleared to null by releaseJData on
	 * close.
	 */
	private String data;
	/**设置task数-SVL的task**/
	public void setTaskData(String data) {
		this.data = data;
	}
	/**获取task数-SVL的task**/
	public String getTaskData() {
		return this.data;
	}

	/**异步异构解析**/
	public void asynFillModel() {
		// Starts the native asynchronous fill for this view; only the call is made here, nothing
		// waits for it.
		ReadNatives.readerAsynFillModelFIOS(this.getNativeViewID());
	}

	/**暂时保存矩阵序列化字符串**/
	public void saveTempOriginalViewStr(String tempOriginalViewStr) {
		// Serialized view-matrix string kept until releaseJData nulls it on close;
		// createOriginalViewByJson hands it to the model view manager.
		this.tempOriginalViewStr = tempOriginalViewStr;
		Log.e("-> save originalView success");
	}
	/**返回暂时保存的矩阵序列化字符串**/
	public String getTempOriginalViewStr() {
		return this.tempOriginalViewStr;
	}
	private String tempOriginalViewStr;
	/**通过暂存的json字符串创建原始视图**/
	public void createOriginalViewByJson() {
		Log.e("-> create originalView");
		// A null or empty stored string leaves the model views unchanged.
		if (UIHelper.isNull(tempOriginalViewStr)) {
			return;
		}
		this.getModelViewManger().fromJson(tempOriginalViewStr);
	}

	/** 长按事件接口***/
	public interface onSviewLongTouchLisnter {
		void onLongTouch(MotionEvent e);
	}
	/**
	 * Only one long-touch listener is held; setting another replaces it, and touchAction does
	 * nothing when it is null.
	 */
	private onSviewLongTouchLisnter onSviewLongTouchLisnter;

	/**设置长按事件***/
	public void setOnSviewLongTouchLisnter(onSviewLongTouchLisnter onSviewLongTouchLisnter) {
		this.onSviewLongTouchLisnter = onSviewLongTouchLisnter;
	}

	/**长按的事件***/
	public void touchAction(MotionEvent e) {
		if (this.onSviewLongTouchLisnter != null) {
			onSviewLongTouchLisnter.onLongTouch(e);
		}
	}

	/**双击事件***/
	public interface onSViewClickListener {
		void onDoubleClick(MotionEvent e);
	}

	/**
	 * This list is what myhandler walks when it dispatches event codes 1–5, 8 and 10; duplicates
	 * are refused.
	 */
	public void addListener(SViewListener listener) {
		if (!this.listeners.contains(listener)) {
			this.listeners.add(listener);
		}
	}

	/**移除图元矩阵***/
	public void removeModelView(int id) {
		// Event code 10 is posted through myhandler, so listeners learn of the change on the main
		// thread.
		ModelViewNatives.delete(id, getNativeViewID());
		this.fireEvent(new SViewEvent(this, SViewEvent.ModelViewChanged));
	}

	/**更新图元矩阵***/
	public void updateModelView(int id) {
		ModelViewNatives.update(id, getNativeViewID());
		this.fireEvent(new SViewEvent(this, SViewEvent.ModelViewChanged));
	}

	/**创建默认视角**/
	public void createDefalutView(boolean enableCreateDefalutView) {
		// The flag is stored and also passed to the native view, which decides whether a default
		// view is created.
		this.m_enableCreateDefalutView = enableCreateDefalutView;
		ViewNatives.CreateDefalutView(m_enableCreateDefalutView, getNativeViewID());
	}

	/**添加批注***/
	public int addNote(SNote note, SShape.ShapeType type) {
		return getModelView().addNote(note, type);
	}

	/**取消剖切***/
	public void cancelClip() {
		this.getModelView().clearClipPlane();
		refresh();
	}

	/**关闭爆炸图***/
	@Deprecated
	public void clearExplosive() {
		// Clears the explosion, then sets explode type 0 at 0% so the native state is reset as
		// well.
		this.getModelView().clearExplosive();
		this.getModelView().setExplosive(0, 0.0f);
		refresh();
	}

	private void clearTemp() {
		// Nothing runs without a context; failures while deleting the measure and voice work
		// folders or clearing the wearing manual are logged and the remaining steps are skipped.
		if (context != null) {
			try {
				getParameters();
				FileHelper.deleteDirectory(SViewParameters.getAppDefaultMeasuresWorkPath());
				getParameters();
				FileHelper.deleteDirectory(SViewParameters.getAppDefaultVoiceWorkPath());

				getSWearingManual().clear();
				this.setVirtualComponent(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**触发事件***/
	public void fireEvent(SViewEvent e) {
		// Events become handler messages with what set to the event code and obj set to its
		// payload, so listeners run on the main looper even when the event is fired from the open
		// thread.
		Message msg = Message.obtain();
		msg.obj = e.getObject();
		msg.what = e.getMsg();
		this.myhandler.sendMessage(msg);
	}

	/**适应页面-适应视图***/
	@Override
	public void fitWindow() {
		this.getModelView().fitWindow();
		this.refresh();
	}

	private SCommandManager commandManage;

	/**命令管理***/
	public SCommandManager getCommandManager() {
		// Managers below are created lazily on first use with this view as owner; creation is not
		// synchronized, so the first caller's thread builds them.
		if (commandManage == null) {
			commandManage = new SCommandManager(this);
		}
		return commandManage;
	}

	private Measures measures;//测量管理

	/**测量管理-Measures***/
	public Measures getMeasures() {
		if (measures == null) {
			measures = new Measures(this);
		}
		return measures;
	}

	private MeasureCommandManager measureCommandManager;//测量命令管理

	/**测量命令管理***/
	public MeasureCommandManager getMeasureCommandManager() {
		if (UIHelper.isNull(measureCommandManager))
			measureCommandManager=new MeasureCommandManager(this);
		return measureCommandManager;
	}
	public ViewGroup getContentLayout(){
		return (ViewGroup) this.findViewById(ResUtil.getId(context, "svbase_main_content"));
	}

	private SAnnotations annotations;//标注

	/**标注管理***/
	public SAnnotations getAnnotations() {
		if (annotations == null) {
			annotations = new SAnnotations(this);
		}
		return annotations;
	}

	@Override
	public int getDrawMode() {
		return getModelView().getDrawMode();
	}

	/**获取文件的信息***/
	public SFileInfo getFileInfo() {
		// A new SFileInfo is built on each call from modelFile, which is null after close().
		return new SFileInfo(modelFile);
	}

	private List<SViewListener> listeners = new ArrayList<SViewListener>();

	/**获取listerner***/
	public List<SViewListener> getListeners() {
		return this.listeners;
	}

	/**获取根图元***/
	@Override
	public SModel getRootModel() {
		return getModelView().getModel();
	}

	/**获取图元-id***/
	public SModel getModel(int id) {
		// Returns null when nothing is loaded; otherwise the root model looks up the ID in its
		// tree.
		SModel rtModel = this.getRootModel();
		if (rtModel == null) {
			return null;
		}
		return this.getRootModel().GetModel(id);
	}

	@Override
	public void setOrthographic(boolean isOrthographic) {
		this.getModelView().setOrthographic(isOrthographic);
	}
	@Override
	public boolean getOrthographic() {
		return this.getModelView().getOrthographic();
	}

	@Override
	public void setOrthographic(android.R.bool bool) {}

	public void walkThrough(int status, int x, int y, float f){}

	@Override
	public void setWalkThrough(int type) {
		// The type is also written into the document parameter bean held by SInfoManager, so the
		// document's info carries the walkthrough mode.
		this.getModelView().setWalkThrough(type);
		//swalkthrough 给 originalView赋值
		this.getsInfoManager().getDocParamBean().setWalkThroughType(type);
	}

	/**漫游类型是否为0**/
	public boolean isWalkThroughState() {
		// True only when the model view reports walkthrough type 0.
		return getWalkThrough() == 0;
	}

	@Override
	public int getWalkThrough() {
		return this.getModelView().getWalkThrough();
	}

	public String getModelFile() {
		// Never returns null: after close() or before any open, the result is "".
		return UIHelper.isNull(modelFile) ? "" : modelFile;
	}

	/**SVL动画文件路径**/
	private String aviFile;
	/**网络文件时取数据用的真实路径***/
	private String realPath;

	/**获取realPath***/
	public String getRealPath() {
		return UIHelper.isURL(getModelFile()) ? (UIHelper.isNull(realPath) ? "" : realPath) : getModelFile();
	}

	/**设置realPath***/
	public void setRealPath(String path) {
		this.realPath = path;
	}
	
	public String getModelName(){
		return FileHelper.getFileName(modelFile);
	}

	public void setModelFile(String modelFile) {
		this.modelFile = modelFile;
	}

	/**获取图元***/
	public void getModelPlcMtx(String pid, float[] plcMtx) {
		getModelView().getModelPlcMtx(pid, plcMtx);
	}

	private SectionManager sectionManager = null;//剖切面-剖切
	/** 创建(获取)剖切管理***/
	public SectionManager getSectionManager() {
		if (sectionManager == null) {
			sectionManager = new SectionManager(this);
		}
		return sectionManager;
	}

	private IModelView modelView;

	/** 获取ModelView***/
	public IModelView getModelView() {
		return this.modelView;
	}

	private int nativeViewID = -1;

	public int getNativeViewID() {
		return this.nativeViewID;
	}

	private String previewFile = "";

	/**获取preview***/
	public String getPreviewFile() {
		// Builds the preview name from the last segment of realPath plus ".png", so
		// "/sdcard/m/a.svlx" gives "a.svlx.png"; with realPath null the previous value, initially
		// "", is returned.
		if (UIHelper.notNull(realPath))
			previewFile = realPath.substring(realPath.lastIndexOf("/") + 1)
					+ ".png";
		return previewFile;
	}

	@Override
	public SScene getScene() {
		return this.getModelView().getScene();
	}

	@Override
	public Selector getSelector() {
		return this.getModelView().getSelector();
	}

	public SPoint getSelectPoint(float x, float y) {
		return this.getModelView().getSelectPoint(x, y);
	}

	public SelectType getSelectType() {
		return this.getModelView().getSelectType();
	}

	/** 取消选中***/
	public void deselectModels(List<SModel> models) {
		if (models.size() > 0) {
			for (SModel model : models) {
				getSelector().removeShape(model);
			}
		}
	}

	/**切换图元可见***/
	public void exchangeModelVisible() {
		// Nothing happens without a root model; after toggling, the view refreshes and a select
		// event fires so UI bound to the selection updates.
		if(UIHelper.isNull(getRootModel())){
			return;
		}

		this.showExchange(getRootModel());
		refresh();
		getSelector().fireSelectEvent();
	}

	/**
	 * Flips each node's own visibility rather than setting one value for all, so a hidden part
	 * under a visible assembly becomes visible while the assembly hides; only assemblies are
	 * descended.
	 */
	private void showExchange(SModel model){
		if(UIHelper.notNull(model)){
			model.setVisible(!model.isVisible());
			if(model.isAssemby()){
				for(SModel child : model.getSubModels()){
					showExchange(child);
				}
			}
		}
	}

	/**设置向上的方向***/
	public void setUpDirection(int direction){
		getWalkThroughManager().setUpDirection(direction);
	}

	/**获取当前选中的图元***/
	public List<SShape> getSelectedModels() {
		return getSelector().getShapes();
	}

	/**获取被选中的形状：1 标注，2 测量，4 热点***/
	public List<SShape> getSelectedShapes(int type){
		// Filters the current selection: type 1 keeps annotations and ThreeDGestureNote, type 2
		// keeps measures but not ThreeDGestureNote, type 4 keeps hotspots, and any other type
		// gives an empty list.
		List<SShape> shapes=new ArrayList<SShape>();
		for(SShape shap:getSelector().getShapes()){
			if(UIHelper.isNull(shap))
				continue;
			if(type == 1){
				if(shap instanceof SAnnotation || shap instanceof ThreeDGestureNote){
					shapes.add(shap);
				}
			}
			else if(type == 2){
				// ThreeDGestureNote is a Measure (see instanceServerViewRelations), so it has to
				// be excluded here to count only under type 1.
				if((shap instanceof Measure) && !(shap instanceof ThreeDGestureNote)){
					shapes.add(shap);
				}
			}else if(type == 4){
				if(shap instanceof SHotSpot){
					shapes.add(shap);
				}
			}
		}
		return shapes;
	}

	/**选择图元***/
	public void selectModels(List<SModel> models) {
		// Null entries are skipped; each model is added to the selector one at a time.
		if (models.size() > 0) {
			for (SModel model : models) {
				if(UIHelper.isNull(model)) continue;
				getSelector().addShape(model);
			}
		}
	}

	public SModel pickShape(float mouseX, float mouseY) {
		// Picks without changing the selection; an ID with no model in the tree gives null.
		int id = ViewNatives.nativePickShapeUnSelected(mouseX, mouseY, getNativeViewID());
		return this.getModel(id);
	}

	public int pickShape(float mouseX, float mouseY,int shapeswitch, int exSwitch) {
		return ViewNatives.nativePickShape(mouseX, mouseY,shapeswitch, exSwitch, nativeViewID);
	}

	public int getShape(float x, float y) {
		return getModelView().getShape(x, y, false);
	}

	public SColor getShapeColor(int id, SShape.ShapeType shapetype) {
		return getModelView().getShapeColor(id, shapetype);
	}

	public SViewToolbar getToolbar() {
		return this.toolbar;
	}

	/**是否显示PMI***/
	@Override
	public boolean isShowPMI() {
		return getModelView().isShowPMI();
	}

	public boolean isShowTitle() {
		return isShowTitlebar;
	}

	public boolean isShowToolbar() {
		return isShowToolbar;
	}
	@Override
	public void onDestroy() {
		// Closing first frees the document while the native view still exists; afterwards the ID
		// is set to -1, and any later native call from this view receives -1.
		close();
		this.modelView.onDestroy();
		this.setNativeViewID(-1);
		executorService.shutdown();
	}

	@Override
	public void onPause() {
		ViewNatives.viewPause(nativeViewID);
		Log.i("SView onPause");
		this.modelView.onPause();
	}

	@Override
	public void onResume() {
		Log.i("SView onResume");
		ViewNatives.viewResume(nativeViewID);
		this.modelView.onResume();
		refresh();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch takes focus and hides the soft keyboard before normal FrameLayout handling.
		setFocusable(true);
		setFocusableInTouchMode(true);
		this.requestFocus();
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindowToken(), 0);
		return super.onTouchEvent(event);
	}

	/**获取Root下的顶层模型名称***/
	public String getTopModelName(SModel child) {
		// Walks up the parent chain, overwriting superName with each name until it reaches the
		// node named "Root", so the answer is the ancestor directly under Root. For Root > A > B >
		// C, calling with C sets C, B, then A, and returns "A". A chain that ends without Root
		// returns its topmost name.
		if (UIHelper.notNull(child)) {
			SModel model = child.getParent();
			String name = child.getName();
			if ("Root".equals(name)) {
				return superName;
			} else {
				superName = name;
				getTopModelName(model);
			}
		}
		return superName;
	}

	/**获取SViewParameters***/
	public SViewParameters getParameters() {
		// Created on first use and then shared; setParameters can replace it with another
		// instance.
		if (parameters == null) {
			parameters = new SViewParameters(this);
		}
		return parameters;
	}
	
	public void setParameters(SViewParameters parameter) {
		parameters = parameter;
	}

	/**设置属性***/
	public void setParameter(String name,String value){
		this.getParameters().setNativeParameter(name, value);
	}
	/**获取parameter***/
	public String getParameter(String name){
		return getParameters().getNativeParameter(name);
	}
	
	/**通过json配置文件配置属性***/
	public void SetParameters(String value){
		// Each top-level key of the JSON object becomes a native parameter, with its value read as
		// a string. Malformed JSON is logged and nothing is applied.
		if(UIHelper.isNull(value)){
			return;
		}
		
		try {
			JSONObject json = new JSONObject(value);
			Iterator<String> iter = json.keys();
			while(iter.hasNext()){
				String key = iter.next();
				String v = json.getString(key);
				setParameter(key, v);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void restoreDrawMode() {
		// Runs only when parameters already exist. The draw mode passes through 7 when the box is
		// shown and always ends at 4; transparency is turned off, gesture mode goes to 0 and
		// selection to whole models.
		if (parameters != null) {
			if (parameters.isShowBox()) {
				this.setDrawMode(7);
			}
			parameters.setShowTransparent(false);
			parameters.setGestureMode(0);
			this.setSelectType(SelectType.Model);
			this.setDrawMode(4);
		}
	}

	/**
	 * Refreshes after the pre-selection so the highlight is drawn, then returns the model view's
	 * result.
	 */
	public int priSelectShape(int x, int y) {
		int result = this.getModelView().priSelectShape(x, y);
		refresh();
		return result;
	}

	@Override
	public void refresh() {
		this.getModelView().refresh();
	}

	/**
	 * 重置布局:通过控制其显示和隐藏
	 */
	public void reLayout(){
		//重置toolbar的布局
		ViewGroup toolbarview = (ViewGroup) this.findViewById(ResUtil.getId(getContext(), "svbase_toolbar_content"));
		// Visibility follows the flags that showToolbar and showTitle set before calling reLayout;
		// hidden bars use GONE, so they take no layout space.
		if (this.isShowToolbar()) {
			toolbarview.setVisibility(View.VISIBLE);
		} else {
			toolbarview.setVisibility(View.GONE);
		}
		//设置title
		ViewGroup titleview = (ViewGroup) this.findViewById(ResUtil.getId(getContext(), "svbase_titlebar_content"));
		if (this.isShowTitle()) {
			titleview.setVisibility(View.VISIBLE);
		} else {
			titleview.setVisibility(View.GONE);
		}
	}

	/**移除监听***/
	public void removeListener(SViewListener listener) {
		if (this.listeners.contains(listener)) {
			this.listeners.remove(listener);
		}
	}

	/**移除图元***/
	public void removeShape(int id) {
		getModelView().removeShape(id);
	}

	/**
	 * @param models :models.size() = 0 restores the root model
	 * restore operation
	 */
	public void restore(List<SModel> models, int restore) {
		// An empty list means the root model, and nothing happens when no root exists; otherwise
		// each listed model is restored. The restore value is passed through to native code.
		if (models.size() == 0) {
			if (UIHelper.notNull(getRootModel())) {
				ViewNatives.Restore(getRootModel().getID(), restore, this.getNativeViewID());
			}
		} else {
			for (SModel model : models) {
				ViewNatives.Restore(model.getID(), restore, this.getNativeViewID());
			}
		}
	}

	/**restore 恢复 SModel***/
	public void restore(SModel model, int restore){
		if(UIHelper.notNull(model)) {
			ViewNatives.Restore(model.getID(), restore, this.getNativeViewID());
		}
	}

	/**重装图元***/
	public void restoreModel(SModel model) {
		getModelView().restoreModel(model);
		// After restoring the model, the native side is asked to update in case the scene bounding
		// box changed.
		ViewNatives.requestUpdateWhenSceneBoxChange(this.getNativeViewID());
	}

	public void clears(){
		// Clears every per-document manager, then the modelView preview folder; close() calls this
		// after releaseJData.
		getMeasures().clear();
		getAnnotations().clear();
		getLightManager().clearAll();
		getHotSpotManager().clear();
		
		getSGeometries().clear();
		getAnimationPlayer().clearTmp();
		getSectionManager().clear();
		// Removes the ViewImages staging folder used by save(String).
		FileHelper.deleteDirectory(tempSavePath);
		
		getModelViewManger().clearData(); // (modelviews)视矩阵
		getsInfoManager().clear();
		getsAreas().clear();

		FileHelper.deleteDirectory(getTempFolderPath() + "modelView/preview/");
	}
	
	@Deprecated
	public void reads(){
		readOtherData();
	}
	
	public void readOtherData(){
		// With load-on-demand enabled, data is requested per tag by loadOtherData and
		// loadDataByTag instead, so nothing is read here.
		if(getParameters().isUseLoadOnDemand()){
			//按需加载，无需在此读取
			return;
		}
		
		getMeasures().read();
		getAnnotations().read();
		getSectionManager().read(this.getRealPath());
		getModelViewManger().read(this.getRealPath()); // (modelviews)视矩阵
		getLightManager().read(); // (光源)光源管理

		getHotSpotManager().read(this.getRealPath());
		// Hotspot visibility is applied only after the hotspots are read, so it covers all of
		// them.
		getHotSpotManager().changeHotSpotVisible(getParameters().isShowHotSpot());
		getSGeometries().read(this.getRealPath());
		
		getSceneReader().read(this.getRealPath());
		getsInfoManager().read(this.getRealPath());
		
	}
	
	/**restore View 恢复视图、清除选择、爆炸和剖切***/
	@Override
	public void restoreView() {
		// Clears the selection and notifies listeners, refreshes, restores the native view, marks
		// the BOM as changed, then removes explosion and clipping, each of which refreshes again.
		Selector selector = this.getSelector();
		selector.clear();
		selector.fireSelectEvent();
		this.refresh();
		getModelView().restoreView();

		// Flagging "bom" records that the BOM data of the document has changed.
		this.setDataChangeFlg("bom", true);//更新bom信息
		clearExplosive();
		cancelClip();
	}

	public void restoreWindow() {
		ViewNatives.requestRedraw(getNativeViewID());
	}

	@Override
	public void save() {
		// Passing null makes save(String) overwrite the source file.
		save(null);
	}

	/**svlx保存**/
	public boolean save(String desPath) {
		Log.d("【save】","start..");
		
		// Returns true only when an svlx is saved to an svlx. An svl saved as svlx returns the
		// native conversion result, while an svl saved as svl, or any other extension, returns
		// false. Example: source "a.svl" with null destination calls saveFile on "a.svl" and
		// returns false.
		String srcPath = getRealPath();
		if(UIHelper.isNull(srcPath)){
			return false;
		}
		
		// svlx文件
		if(UIHelper.isExt(srcPath, "svlx")){
			// A null destination means saving over the source path.
			if(UIHelper.isNull(desPath)){
				Log.d("【save】","same file..");
				desPath = srcPath;
			}
			
			if(UIHelper.isExt(desPath, "svlx")){
				Log.d("【save】","extract ori file to temp..");
				// Entries such as light, animation, scene and story are copied to the temp "save"
				// folder before the native save writes the destination; addFilesFromTemp puts them
				// back at the end.
				extractFilesToTemp();
				
				Log.d("【save】","extract img file to temp..");
				// ViewImages pictures are staged in tempSavePath so fillImageFileToSVLXFile can
				// restore any the native save left out.
				extractImageFileToTemp(srcPath);
				
				Log.d("【save】","native save...");
				// Writes the model data from this view into desPath; the steps after it add
				// entries to that file.
				ReadNatives.newSaveSVLXFile(srcPath, desPath, getNativeViewID());
				// Files the native side left in its SaveTemp cache folder are added to the
				// destination archive and the folder is removed.
				addNativeTempFile(desPath);
				
				Log.d("【save】","save ori img from temp...");
				fillImageFileToSVLXFile(desPath);
				
				Log.d("【save】","save hotspot...");
				// hotspots, measures and annotations are read as fields, not through their lazy
				// getters, so they must already exist; close() creates them through clears() and
				// readOtherData through its reads.
				mHotSpots.write(desPath);
				
				Log.d("【save】","save measure...");
				measures.write(desPath);
				
				Log.d("【save】","save annotation...");
				annotations.write(desPath);
				
				Log.d("【save】","save modelView...");
				getModelViewManger().write(desPath);
				
				Log.d("【save】","save section...");
				getSectionManager().write(desPath);
				
				Log.d("【save】","update info...");
				getsInfoManager().write(desPath);
				
				Log.d("【save】","save ori file from temp...");
				// Put back last, after every manager has written its data, from the folder
				// extractFilesToTemp filled.
				addFilesFromTemp(desPath);
				
				Log.d("【save】","save end...");
				return true;
			}
		}
		// svl文件
		else if(UIHelper.isExt(srcPath, "svl")){// 本地修改保存svl文件
			// Same rule as svlx: null destination overwrites the source.
			if(UIHelper.isNull(desPath)){
				desPath = srcPath;
			}
			
			if(UIHelper.isExt(desPath, "svlx")){//svl另存为svlx
				return ReadNatives.convertSVLFileToSVLX(srcPath, desPath, nativeViewID);
			}else{// svl保存svl
				// The native result is not used here; this branch falls through to return false.
				ReadNatives.saveFile(desPath, getNativeViewID());
			}
		}
		
		return false;
	}
	
	public String getCacheFileDir(){
		return ViewNatives.getCacheFileDir(getNativeViewID());
	}
	
	private void addNativeTempFile(String desPath) {
		// Native code leaves files under its cache dir in "SaveTemp/"; if that folder is missing
		// or empty nothing is added.
		String path = getCacheFileDir() + "SaveTemp/";
		if(UIHelper.isNull(path) || !UIHelper.isExists(path)){
			return;
		}
		
		File files = new File(path);
		File[] fallFiles = files.listFiles();
		if(fallFiles.length == 0){
			return;
		}
		
		ArrayList<File> list = new ArrayList<File>();
		for(File file : fallFiles){
			if(UIHelper.notNull(file) && file.exists()){
				list.add(file);
			}
		}
		
		// svlxManager is read as a field; during save() it has already been created by
		// getSVLManager calls inside extractFileToTemp.
		svlxManager.addFiles(list, desPath);
		FileHelper.deleteDirectory(path);
	}

	private void addFilesFromTemp(String desPath) {
		// Only acts when the destination file exists and the temp "save" folder is a directory;
		// each top-level entry in it is added to the archive, then the folder is deleted.
		if(UIHelper.isNull(desPath) || !UIHelper.isExists(desPath)){
			return;
		}
		
		String tempPath = SDCardHelper.getTempDirPath() + "save" + File.separator;
		File files = new File(tempPath);
		if(!UIHelper.isExists(tempPath) || files.isFile()){
			return;
		}
		
		File[] fallFiles = files.listFiles();
		for(int i = 0; i < fallFiles.length;i++){
			File file = fallFiles[i];
			if(!UIHelper.isExists(file)){
				continue;
			}
			
			// Both files and folders at the top of the temp folder are passed to the archive
			// manager by path.
			getSVLManager().add(desPath, file.getPath());
		}
		
		FileHelper.deleteDirectory(tempPath);
	}
	
	private void extractFilesToTemp(){
		// The temp folder path is computed once and reused; its old contents are deleted so files
		// from an earlier save are not added again.
		if(UIHelper.isNull(tempSaveParentFilePath)){
			tempSaveParentFilePath = SDCardHelper.getTempDirPath() + "save" + File.separator;
		}
		
		// The list below names prefixes for folders and suffixes for single entries copied out of
		// the current svlx before native code rewrites it.
		if(UIHelper.isExists(tempSaveParentFilePath)){
			FileHelper.deleteDirectory(tempSaveParentFilePath);
		}
		
		extractFileToTemp("light");
		extractFolderToTemp("ChildrenAnimation");
		extractFileToTemp("animation");
		extractFileToTemp("image");
		extractFolderToTemp("sares");
		extractFolderToTemp("seal");
		extractFileToTemp("geometry");
		extractFileToTemp("scene");
		extractFileToTemp(".attribute");
		extractFileToTemp("selection");
		extractFileToTemp("story");
		extractFileToTemp("link");
	}
	
	private void extractFolderToTemp(String folderName){
		// Recomputes the same temp "save" path that extractFilesToTemp stores; it opens the source
		// archive again on every call.
		String path = SDCardHelper.getTempDirPath() + "save" + File.separator;
		try {
			ZipFile zipFile = new ZipFile(getRealPath());
			zipFile.setFileNameCharset("utf-8");
			UnzipParameters unzipParameters = new UnzipParameters();
			List<FileHeader> fileHeaders = zipFile.getFileHeaders();
			for(int i = 0; i < fileHeaders.size(); i++){
				FileHeader fileHeader = fileHeaders.get(i);
				// Entries must start with the folder name and resolve inside the temp folder, so
				// "seal/a.json" is extracted while a name resolving outside it is skipped.
				if(fileHeader.getFileName().startsWith(folderName)
						&& isInsideFolder(path, fileHeader.getFileName())){
					zipFile.extractFile(fileHeader, path, unzipParameters);
				}
			}
		} catch (ZipException e) {
			e.printStackTrace();
		}
		
	}
	
	private void extractFileToTemp(String fileName){
		// Nothing is extracted when the archive has no entry with this suffix.
		if(!getSVLManager().findFileBySuffix(getRealPath(), fileName)){
			return;
		}
		
		String name = getSVLManager().getFileNameBySuffix(getRealPath(), fileName);
		// An entry name that would resolve outside the temp folder is skipped.
		if(name != null && !isInsideFolder(tempSaveParentFilePath, name)){
			return;
		}
		try {
			ZipFile zipFile = new ZipFile(getRealPath());
			zipFile.setFileNameCharset("utf-8");
			UnzipParameters unzipParameters = new UnzipParameters();
			zipFile.extractFile(name, tempSaveParentFilePath, unzipParameters);
		} catch (ZipException e) {
			e.printStackTrace();
		}
	}
	
	private void fillImageFileToSVLXFile(String svlxFilePath){
		try {
			// Adds staged ViewImages pictures back into the saved archive; nothing happens when
			// the staging folder is missing or empty.
			if(!UIHelper.isExists(tempSavePath)){
				return;
			}
			
			File files = new File(tempSavePath);
			File[] fallFiles = files.listFiles();
			if(fallFiles.length == 0){
				return;
			}
			
			ZipFile zipFile = new ZipFile(svlxFilePath);
			zipFile.setFileNameCharset("utf-8");
			
			List<FileHeader> fileHeaders = zipFile.getFileHeaders();
			List<String> imagesName = new ArrayList<String>();
			String downPath = "ViewImages" + File.separator;
			// Collects the base names already under "ViewImages/" in the saved file: entry
			// "ViewImages/v1.png" records "v1.png", while the folder entry itself is skipped.
			for(FileHeader fileHeader : fileHeaders){
				String fileName = fileHeader.getFileName();
				if(fileName.startsWith(downPath) && fileName.contains("/") && !fileName.equals(downPath)){
					int index = fileName.lastIndexOf("/");
					fileName = fileName.substring(index + 1);
					imagesName.add(fileName);
				}
			}
			
			for(int i = 0; i < fallFiles.length; i++){
				File file = fallFiles[i];
				if(!file.exists() || !file.getName().endsWith(".png")){
					continue;
				}
				
				// Pictures whose name is already present are not added again, so v1.png is skipped
				// and v2.png goes in as "ViewImages/v2.png".
				if(imagesName.contains(file.getName())){
					continue;
				}
				
				// Each added picture uses deflate (method 8) at level 5, as the inline notes say.
				ZipParameters params = new ZipParameters();
				params.setRootFolderInZip(downPath);
				params.setFileNameInZip(downPath +  file.getName());
				params.setCompressionMethod(8); // deflate
				params.setCompressionLevel(5); // normal
				
				zipFile.addFile(file, params);
			}
		} catch (ZipException e) {
			e.printStackTrace();
		}
		
	}
	
	
	private String tempSaveParentFilePath;

	/**
	 * Checks whether folder + entryName resolves inside folder after canonicalization. With folder
	 * "/t/save", "light.json" gives "/t/save/light.json" and passes, while "../x" gives "/t/x" and
	 * fails. Appending the separator stops "/t/saveX" from matching "/t/save". IOException gives
	 * false.
	 */
	private static boolean isInsideFolder(String folder, String entryName) {
		try {
			String base = new File(folder).getCanonicalPath();
			String target = new File(folder, entryName).getCanonicalPath();
			return target.equals(base) || target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	public void extractImageFileToTemp(String svl){
		try {
			// Collects every "ViewImages" entry except the folder entry itself; with none found,
			// the method returns before touching the staging folder.
			ZipFile zipFile = new ZipFile(svl);
			zipFile.setFileNameCharset("utf-8");
			
			List<FileHeader> fileHeaders = zipFile.getFileHeaders();
			List<String> imagesInfo = new ArrayList<String>();
			for(FileHeader fileHeader : fileHeaders){
				if(!fileHeader.getFileName().startsWith("ViewImages") || fileHeader.getFileName().equals("ViewImages" + File.separator)){
					continue;
				}
				
				imagesInfo.add(fileHeader.getFileName());
			}
			
			// From here the staging folder is wiped and recreated, so it holds only this archive's
			// pictures.
			if(imagesInfo.size() == 0){
				return;
			}
			
			// Removes pictures left from a previous save before extracting.
			if(UIHelper.isExists(tempSavePath)){
				FileHelper.deleteDirectory(tempSavePath);
			}
			
			FileHelper.mkDirs(tempSavePath);
			
			UnzipParameters unzipParameters = new UnzipParameters();
			for(String name : imagesInfo){
				// Entries are flattened to their base name, so "ViewImages/sub/a.png" is extracted
				// as "a.png"; names resolving outside the folder are skipped.
				int index = name.lastIndexOf("/");
				String imageName = name.substring(index + 1, name.length());
				if(!isInsideFolder(tempSavePath, imageName)){
					continue;
				}
				FileHeader header = zipFile.getFileHeader(name);
				zipFile.extractFile(header, tempSavePath, unzipParameters, imageName);
			}
		} catch (ZipException e) {
			e.printStackTrace();
		}
	}
	
	public boolean saveAs(String srcPath,String desPath, int nativeViewID ){
		// Both paths must be non-null; otherwise native code converts the svl at srcPath into an
		// svlx at desPath.
		if(!UIHelper.notNull(srcPath,desPath)){
			return false;
		}
		
		return ReadNatives.convertSVLFileToSVLX(srcPath, desPath, nativeViewID);
	}

	public boolean addFile(String srcPath,String desPath,String fileName){
		if(!UIHelper.notNull(srcPath,desPath,fileName)){
			return false;
		}

		return ReadNatives.insertFileToSVLX(srcPath, desPath, fileName, getNativeViewID());
	}

	/**svlx另存***/
	@Deprecated
	public boolean saveAs(String srcPath, String desPath) {
		// With srcPath given it must end in ".svlx" (any case); with srcPath null, the open model
		// file is used if it ends in ".svlx". Anything else returns false.
		if (UIHelper.notNull(srcPath)) {
			if (srcPath.toLowerCase().endsWith(".svlx")) {
				return ReadNatives.newSaveSVLXFile(srcPath, desPath, getNativeViewID());
			}
		}else {
			if(UIHelper.notNull(getModelFile())){
				if(getModelFile().toLowerCase().endsWith(".svlx")){
					return ReadNatives.newSaveSVLXFile(getModelFile(), desPath, getNativeViewID());
				}
			}
		}

		return false;
	}

	@Override
	@Deprecated
	public void resave(String path) {
		// Paths ending in ".svlx" (any case) are saved from the open model file; any other path
		// uses the native plain save.
		if (path.toLowerCase().endsWith(".svlx")) {
			this.saveSvlxFile(path);
		} else {
			ReadNatives.saveFile(path, getNativeViewID());
		}
	}

	@Override
	public void select(int id) {
		this.getModelView().select(id);
	}

	/**拾取选择的部分***/
	public void selectShape(float mouseX, float mouseY) {
		this.getModelView().selectShape(mouseX, mouseY);
	}

	@Deprecated
	public int selectShapeT(float mouseX, float mouseY, int shapeswitch, int exSwitch) {
		return ViewNatives.selectShapeT(mouseX, mouseY,
				shapeswitch, exSwitch, nativeViewID);
	}

	public void setAviFile(String avifile) {
		this.aviFile = avifile;
	}

	public void setCamera(float fovY, float[] viewMatrix) {
		this.getModelView().setCamera(fovY, viewMatrix);
	}

	/**设置剖切***/
	@Deprecated
	public void setClipPlane(int direction, float position, boolean showClip,
							 boolean showCapping, boolean reverseClip) {
		this.getModelView().setClipPlane(direction, position, showClip,
				showCapping, reverseClip);
		refresh();
	}

	/**剖切***/
	public void clip(ClipParameter parameter) {
		this.getModelView().setClipPlane(parameter.getDirection(), parameter.getPosition(),
				parameter.isShowClipPlane(), parameter.isShowCutPlane(), parameter.isReverseClip());
		refresh();
	}

	/**多剖切***/
	public void multiClip(MultiClipParameter parameter) {
		ViewNatives.setSetMultiClipPlane(getNativeViewID(), parameter.getDirection_X(), parameter.getDirection_Y(),
				parameter.getDirection_Z(), parameter.getPosition_X(), parameter.getPosition_Y(),
				parameter.getPosition_Z(), parameter.isShowClip(), parameter.isShowCapping(), parameter.isReverse());
		refresh();
	}

	//多剖切
	@Deprecated
	public void setMultiClipPlane(int directionX, int directionY,
								  int directionZ, float positionX, float positionY, float positionZ,
								  boolean showClip, boolean showCapping, boolean reverseClip) {
		this.getModelView().setMultiClipPlane(directionX, directionY,
				directionZ, positionX, positionY, positionZ,
				showClip, showCapping, reverseClip);
		refresh();
	}

	//爆炸图
	@Deprecated
	public void setExplosive(int artKind, float percentage) {
		this.getModelView().setExplosive(artKind, percentage);
		refresh();
	}

	/**获取爆炸图百分比***/
	public float getExplosivePercent(){
		return ViewNatives.getExplosivePercent(nativeViewID);
	}

	@Override
	public void RestoreRotationCenter() {
		getModelView().restoreRotationCenter();
	}

	public void setDragMode(boolean dragMode) {
		getModelView().setDragMode(dragMode);
	}

	@Override
	public void setDrawMode(int drameMode) {
		this.getModelView().setDrawMode(drameMode);
	}

	/**设置监听列表***/
	public void setListeners(List<SViewListener> listerner) {
		this.listeners = listerner;
	}

	public void setModelPlcMtx(String pid, float[] plcMtx) {
		this.getModelView().setModelPlcMtx(pid, plcMtx);
	}

	public void setModelTransparent(SModel model, boolean transparent) {
		getModelView().setModelTransparent(model, transparent);
	}

	@Override
	public void setModelVisible(SModel model, boolean visible, boolean affectChildren) {
		this.getModelView().setModelVisible(model, visible, affectChildren);
	}

	public void setNativeViewID(int NativeID) {
		this.nativeViewID = NativeID;
	}

	/**设置视图方向***/
	@Override
	public void setPerspective(int index) {
		// The index is also stored in viewtype so getPerspective can return it; before any call it
		// is 0.
		this.getModelView().setPerspective(index);
		this.viewtype = index;
	}

	/** 返回视图类型***/
	public int getPerspective(){
		return this.viewtype;
	}

	public void setSectionEnable(boolean isSection) {
		getModelView().setSectionEnable(isSection);
	}

	public void setSelectType(SelectType type) {
		this.getModelView().setSelectType(type);
	}

	/**设置拾取类型：0 点，1 边，2 面，3 体，4 模型***/
	public void setPickShapeType(int type){
		// Maps 0–4 to point, edge, face, body and model; any other value, for example 7, keeps the
		// SHAPE_MODEL default. The type is applied only when a model view exists.
		SShape.ShapeType shapeType = SShape.ShapeType.SHAPE_MODEL;
		switch (type) {
		case 0:
		{
			shapeType = SShape.ShapeType.SHAPE_POINT;
			break;
		}
		case 1:
		{
			shapeType = SShape.ShapeType.SHAPE_EDGE;
			break;
		}
		case 2:
		{
			shapeType = SShape.ShapeType.SHAPE_FACE;
			break;
		}
		case 3:
		{
			shapeType = SShape.ShapeType.SHAPE_BODY;
			break;
		}
		case 4:
		{
			shapeType = SShape.ShapeType.SHAPE_MODEL;
			break;
		}
		}

		if(UIHelper.notNull(modelView)){
			modelView.setSelShapeType(shapeType);
		}
	}

	public int getPickShapeType(){
		// Without a model view the value of SHAPE_MODEL is returned.
		SShape.ShapeType shapeType = SShape.ShapeType.SHAPE_MODEL;
		if(UIHelper.notNull(modelView)){
			shapeType = modelView.getSelShapeType();
		}

        return shapeType.getValue();
	}

	public void setShapeColor(int id, SShape.ShapeType type, SColor color) {
		this.getModelView().setShapeColor(id, type, color);
	}

	@Override
	public void showExplosiveView() {
		getModelView().showExplosiveView();
	}

	public void showMessage(String str) {
		UIHelper.showMacroMessage(this.getContext(), str);
	}

	/**是否显示PMI***/
	@Override
	public void showPMI(boolean isShow) {
		// The draw mode is read before the PMI parameter changes and applied again afterwards, so
		// showing PMI keeps the current mode; setAllPMIShow then loads PMI data on demand and sets
		// all PMI visibility.
		this.getModelView().showPMI();
		SViewParameters parameters = this.getParameters();
		// Read before setShowPMI so the value restored below is the mode in use before the change.
		int drawMode = this.getDrawMode();
		parameters.setShowPMI(isShow);
		this.setDrawMode(drawMode);
		setAllPMIShow(isShow);
	}

	/**显示PMI***/
	@Override
	public void showPMI(int type){
		// Like showPMI(boolean) but for one PMI type: the parameter is always set to shown, and
		// visibility of all PMIs is left as it is.
		this.getModelView().showPMI(type);
		SViewParameters parameters = this.getParameters();
		int drawMode = this.getDrawMode();
		parameters.setShowPMI(true);
		this.setDrawMode(drawMode);
	}

	private ProgressBar pd_bar;
	private TextView pd_content;
	private Button pd_cancel;
	private View loadWaitView;
	private TextView loadWaitCancel;

	public void showTitle(boolean isShow) {
		this.isShowTitlebar = isShow;
		this.reLayout();
	}

	public void showToolbar(boolean isShow) {
		this.isShowToolbar = isShow;
		this.reLayout();
	}

	@Override
	public String snapShot() {
		// Builds a temp file name with the configured format's lower-case name as extension, for
		// example ".png", saves through snapShot(String) and returns the path.
		String path = ResUtil.getTempPictureFile(context) + "." + this.getParameters()
				.SnapShotFormat.name().toLowerCase();
		this.snapShot(path);
		return path;
	}

	public Bitmap snapShot(String savePath) {
		// A null or empty path falls back to the same temp name as snapShot(). A null bitmap is
		// returned without writing a file.
		Bitmap bitmap = this.snapShotImage();
		if (!UIHelper.notNull(savePath)) {
			savePath = ResUtil.getTempPictureFile(context) + "."
					+ this.getParameters().SnapShotFormat.name().toLowerCase();
		}

		// The file is written with PNG compression.
		if(bitmap != null) {
			Log.d("SView : saveSnapShot : -> " +  savePath);
			ImageHelper.SaveImage(bitmap, savePath, Bitmap.CompressFormat.PNG);
			Log.d("SView : saveSnapShot end ");
		}

		return bitmap;
	}

	@Override
	public Bitmap snapShotImage() {
		// Returns null when the native view's refreshState is false after the refresh request;
		// otherwise it reads the model view's image.
		this.refresh();
		if(!s3dNativeView.refreshState)
			return null;

		// Gives the refresh requested above 100 ms to draw before the image is read.
		SystemClock.sleep(100);
		return this.getModelView().getSnapshotImage();
	}

	@Override
	public void unSelect(int id) {
		this.getModelView().unSelect(id);
	}

	@Override
	public void preSelect(int id, boolean isPreSelect) {
		if (isPreSelect) {
			SelectNatives.selectShape(id, getNativeViewID());
		} else {
			SelectNatives.unSelectShape(id, getNativeViewID());
		}
	}

	private void checkSoLoaded() {
		// Only warns with a dialog; init() goes on to create the native view either way.
		if (!Natives.isLoaded()) {
			UIHelper.showChoiceDialog(this.getContext(), android.R.drawable.ic_menu_info_details, "WARNING: Could not load native libraries!", android.R.drawable.ic_menu_close_clear_cancel);
		}
	}

	/**设置双击类型***/
	public void setDoubleClickType(boolean doubleClickType) {
		// The native view gets the same value when it exists; before init it is only stored.
		this.doubleClickType = doubleClickType;
		if(s3dNativeView != null){
			s3dNativeView.setDoubleClickType(doubleClickType);
		}

	}

	public boolean getDoubleClickType(){
		return this.doubleClickType;
	}

	//记录原有的方向
	private int viewtype;

	/**
	 * Must run before any SView is built: init reads the OpenGL ES version that loadConfig sets,
	 * and tempSavePath uses the working path set here.
	 */
	public static void initSDK(Application context, String workingPath, String assetPath,int glEsVersion) {
		if (UIHelper.isNull(context, workingPath, assetPath)) {
			Log.e("initSDk error!!");
		}
		// Ensures a trailing slash so paths can be appended directly: "/sdcard/sview" becomes
		// "/sdcard/sview/".
		workingPath = workingPath.endsWith("/") ? workingPath : workingPath + "/";

		getConfig().setApplication(context);
		getConfig().setWorkingPath(workingPath);
		getConfig().setAssertDataPath(assetPath);

		String countryName = Locale.getDefault().getCountry();
		int language = 0;
		// Language 1 is chosen when the country code is "us" in any case, or the language is
		// "en"; every other locale gives 0.
		if (countryName.toLowerCase().equals("us") || Locale.getDefault().getLanguage().equals("en")) {
			language = 1;
		}
		getConfig().setLanguage(language);
		getConfig().setGLESVersion(glEsVersion);

		// loadConfig caps the GL ES version to what the device supports, then the assets are
		// copied into the working path.
		loadConfig();
		copyResources();
	}

	private AlertDialog progressDialog;

	private void initPD() {}

	public boolean isShowPDialog(){
		return false;
	}
	private void init() {
		// The context is also made UIHelper's default, which later dialogs and strings use.
		context = this.getContext();
		UIHelper.setDefaultContext(context);

		checkSoLoaded();

		// Only versions 1 and 2 create a native view and an S3DNativeView of that version;
		// loadConfig is where the version is set.
		int version = SViewParameters.getOpenGLESVersion();
		//设置opengl的版本
		if(version == 1) {
			this.nativeViewID =ViewNatives.createView(0);
			s3dNativeView = new S3DNativeView(this, 1);
			modelView = s3dNativeView;
		} else if (version == 2) {
			this.nativeViewID = ViewNatives.createView(0);
			s3dNativeView = new S3DNativeView(this, 2);
			modelView = s3dNativeView;
		}

		//设置布局文件
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(ResUtil.getLayoutId(context, "svbase_mainview"), null);
		ViewGroup contentLayout = (ViewGroup) view.findViewById(ResUtil.getId(context, "svbase_main_content"));
		ImageView logoView = (ImageView) view.findViewById(ResUtil.getId(context, "sview_logo"));
		initWaitView(view);
		// The wait view is found first, then hidden through message 109.
		this.changeWaitVisible(false);
		contentLayout.addView(modelView);
		this.addView(view);

		// Licence fields are filled before any open can call verify().
		this.initLic();

		// A single thread runs opens, cancel waiters, on-demand loads and random colouring one
		// after another, in submission order.
		executorService = Executors.newFixedThreadPool(1);
		loadState = SLoadState.getIns();
	}

	/**初始化等待界面
	 * @param view 父容器视图
	 *             */
	private void initWaitView(View view){
		loadWaitView = view.findViewById(UIHelper.getID("ll_load_wait"));
		loadWaitCancel = (TextView)view.findViewById(UIHelper.getID("tv_cancel"));

		// While random colouring runs, the first press only stops it by clearing
		// isContinueChangeColor; otherwise the press cancels the open.
		loadWaitCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isContinueChangeColor){
					isContinueChangeColor = false;
					return ;
				}
				cancelOpen();
				return ;
			}
		});
	}

	/**
	 * 复原初始值，等待界面、触摸锁、帧率和打开状态
	 * */
	private void restoreInitialValue(){
		// Returns the view to its idle state after an open or a cancel: wait view hidden, touch
		// unlocked, frame rate back to 40, refresh allowed, open state false and the cancel flag
		// reset.
		changeWaitVisible(false);
		lockTouch(false);
		//关闭读取几何的快速读取
		ReadNatives.changeCurrentFPS(40,getNativeViewID());
		this.setAllowRefresh(true);
		setOpenState(false);
		//重置是否是取消状态
		isCancelProcessState = false;
	}

	public ExecutorService getExecutorService(){
		if(UIHelper.isNull(executorService))
			executorService = Executors.newFixedThreadPool(1);
		return this.executorService;
	}
	private void initLic() {
		// Licence and temp JSON live under the working path's "data/" folder; user and modules
		// default to a single space.
		lic_Path = LicenseManager.lic_Path = this.getConfig().getWorkingPath()+"data/" + "sview.lic";
		lic_tmpPath = LicenseManager.lic_tmpPath = this.getConfig().getWorkingPath()+ "data/" + "tmp.json";
		lic_productVersion = LicenseManager.lic_productVersion = "7.2.1.0";
		lic_produceName = LicenseManager.lic_produceName = "SView for Android";
		lic_device = LicenseManager.lic_device = DeviceHelper.getDeviceId(this.getContext());
		lic_user = LicenseManager.lic_user = " ";
		lic_modules = LicenseManager.lic_modules = " ";
	}


	/** 长按action事件回调***/
	public interface OnSViewLongPressListener {
		void onLongPressListener(MotionEvent mMotionEvent);
	}
	private OnSViewLongPressListener mListener;

	/** 设置SView长按的监听器***/
	public void setSViewLongPressListener(OnSViewLongPressListener mListener) {
		this.mListener = mListener;
	}


	private void updateNativeParameters() {
		Context context = this.getContext();
		if (context == null) {
			return;
		}
		// Screen size and density are copied into parameters only when the context is an Activity;
		// other contexts leave them unchanged.
		if (context instanceof Activity) {
			DisplayMetrics dm = DeviceHelper.GetScreenInfo(((Activity) context));//宽、高、scale（缩放比率）
			SViewParameters parameters  = this.getParameters();
			parameters.setScreenWidth(dm.widthPixels);
			parameters.setScreenHeight(dm.heightPixels);
			parameters.setScreenDPI(dm.densityDpi);
		}
	}

	/**模型视图没有父容器时重新加入内容布局***/
	private void setModelViewParent() {
		// Re-adds the model view with WRAP_CONTENT only when it has no parent, so repeated opens
		// don't add it twice.
		if (modelView.getParent() == null) {
			ViewGroup contentLayout = (ViewGroup) this.findViewById(ResUtil.getId(getContext(), "svbase_main_content"));
			contentLayout.addView(modelView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		Log.i("SView onSizeChanged");
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**保存预览图***/
	public void savePreview(String path) {
		if (getRootModel() == null) {
			return;
		}
		String previewFile = getPreviewFile();
		String savePath = path == null ? previewFile : path;
		// Scale 0.2 and PNG are stored on the shared parameters and stay in effect for later
		// snapshots.
		getParameters().SnapShotScale = 0.2f;
		getParameters().SnapShotFormat = Bitmap.CompressFormat.PNG;
		snapShot(savePath);
	}

	public SViewListener getCameraStateChangedListener() {
		return cameraStateChangedListener;
	}

	public void setCameraStateChangedListener(SViewListener cameraStateChangedListener) {
		this.cameraStateChangedListener = cameraStateChangedListener;
	}

	public SViewListener getShapeStateChangedListener() {
		return shapeStateChangedListener;
	}

	public void setShapeStateChangedListener(SViewListener shapeStateChangedListener) {
		this.shapeStateChangedListener = shapeStateChangedListener;
	}

	public MacrosManager getMacrosManager() {
		return macrosManager;
	}

	@Override
	public void setBackgroundUseImage(boolean useImage) {
		ViewNatives.setBackgroundUseImage(useImage, getNativeViewID());
	}

	@Override
	public void setBackgroundUseSkybox(boolean useSkybox) {
		ViewNatives.setBackgroundUseSkybox(useSkybox, getNativeViewID());
	}

	public void setBackgroundSkyBoxPath(String path) {
		ViewNatives.setBackgroundSkyBoxPath(path, getNativeViewID());
	}

	@Override
	public void setBackgroundUseColor(boolean useColor) {
		ViewNatives.setBackgroundUseColor(useColor, getNativeViewID());
	}

	@Override
	public boolean getBackgroundUseImage() {
		return ViewNatives.getBackgroundUseImage(getNativeViewID());
	}

	@Override
	public boolean setBackgroundImage(String path, int style) {
		return ViewNatives.setBackgroundImage(path, style, getNativeViewID());
	}

	public boolean setBackgroundWaterPath(String path, int style) {
		return ViewNatives.setBackgroundWaterPath(path, style, getNativeViewID());
	}

	public void setBackgroundImage(String path) {
		setBackgroundImage(path, 0);
	}

	public String getBackgroundImage() {
		return ViewNatives.getBackgroundImage(getNativeViewID());
	}

	/**获取背景的上下两个颜色***/
	public List<SColor> getBackgroundColor() {
		// The list always has two entries: top colour first, bottom second.
		ArrayList<SColor> colors = new ArrayList<SColor>();
		colors.add(getParameters().getBackTopColorNew());
		colors.add(getParameters().getBackBottomColorNew());
		return colors;
	}

	public void setBackgroundColor(SColor topColor, SColor bottomColor) {
		setBackgroundColor(0, topColor.R, topColor.G, topColor.B, topColor.A);
		setBackgroundColor(1, bottomColor.R, bottomColor.G, bottomColor.B, bottomColor.A);
	}

	/**设置背景颜色：0 上，1 下***/
	@Override
	public boolean setBackgroundColor(int index, float r, float g, float b, float a) {
		// Index 0 sets the top colour and 1 the bottom; any other index changes nothing, and the
		// result is true either way.
		SViewParameters parameters = this.getParameters();
		if (index == 0) {
			parameters.setBackTopColorNew(r, g, b);
		} else if (index == 1) {
			parameters.setBackBottomColorNew(r, g, b);
		}
		return true;
	}

	@Override
	public boolean fitScaleView() {
		return ViewNatives.fitScaleView(getNativeViewID());
	}

	@Override
	public void setAxisShow(boolean show) {
		ViewNatives.setAxisVisble(show, getNativeViewID());
	}

	@Override
	public int preSelect(float x, float y, int shapeswitch, int exSwitch) {
		return ShapeNatives.selectShape(x, y, shapeswitch, exSwitch, getNativeViewID());
	}

	public SModelView getCurrentModelView() {
		return getModelViewManger().getCurrentModelView();
	}

	public S3DNativeView getS3dNativeView() {
		return s3dNativeView;
	}

	public void setS3dNativeView(S3DNativeView s3dNativeView) {
		this.s3dNativeView = s3dNativeView;
	}

	@Override
	public AnimationPlayer getAnimationPlayer() {
		if (animationPlayer == null) {
			animationPlayer = new AnimationPlayer(this);
		}
		return animationPlayer;
	}

	public void allowRedraw(boolean allow) {
		if (getModelView() != null) {
			getModelView().allowRedraw(allow);
		}
	}

	public boolean isAutoSeletRotateCenter() {
		return getModelView() != null ? getModelView().isAutoSeletRotateCenter() : false;
	}

	public void setAutoSeletRotateCenter(boolean auto) {
		if (getModelView() != null) {
			getModelView().setAutoSeletRotateCenter(auto);
		}
	}

	public BomManager getBomManager() {
		if (bomManager == null) {
			bomManager = new BomManager(this);
		}
		return bomManager;
	}

	public SAnnotationCommandManager getAnnotationCommandManager() {
		if (annotationCommandManager == null) {
			annotationCommandManager = new SAnnotationCommandManager(this);
		}
		return annotationCommandManager;
	}

	private void loadOtherData(String modelPath){
		// On demand, each tag is requested synchronously in this order, and tags already in
		// loadState are skipped; the attribute JSON, scene and document info are then read
		// directly. Otherwise readOtherData loads everything.
		if(getParameters().isUseLoadOnDemand()){
			syncRequestDataByTag("hotspot", modelPath);
			syncRequestDataByTag("modelview", modelPath);
			syncRequestDataByTag("geometry", modelPath);
			syncRequestDataByTag("animation", modelPath);
			syncRequestDataByTag("annotation", modelPath);
			syncRequestDataByTag("measure", modelPath);
			syncRequestDataByTag("section", modelPath);

			syncRequestDataByTag("modelAttribute", modelPath);
			// Runs right after the "modelAttribute" request, then parses the archive's
			// ".attribute" entry into modelsAttributeMap.
			readModelAttribute();
			
			getSceneReader().read(modelPath);
			getsInfoManager().read(this.getRealPath());
		}else{
			readOtherData();
		}
	}
	
	/**
	 * Maps a model instance ID, as a string, to its attribute names and values; readModelAttribute
	 * rebuilds it.
	 */
	private HashMap<String, HashMap<String, String>> modelsAttributeMap = new HashMap<String, HashMap<String, String>>();
	public HashMap<String, HashMap<String, String>> getModelsAttributeMap(){
		return modelsAttributeMap;
	}
	
	private void readModelAttribute(){
		// Cleared first, so a missing file or parse failure leaves an empty map instead of the
		// previous file's data.
		modelsAttributeMap.clear();
		String svlxPath = getRealPath();
		if(UIHelper.isNull(svlxPath) || !UIHelper.isExists(svlxPath)){
			return;
		}
		
		try {
			String data = getSVLManager().getFileDataBySuffix(svlxPath, ".attribute");
			if(UIHelper.isNull(data)){
				return;
			}
			
			JSONObject json = new JSONObject(data);
			JSONArray jsonArray = json.optJSONArray("Instances");
			// Each element of the "Instances" array becomes one map entry: {"id":5,"Name":"Bolt"}
			// is stored under "5" as {Name=Bolt}.
			for(int i = 0; i < jsonArray.length(); i++){
				JSONObject subJson = jsonArray.getJSONObject(i);
				HashMap<String, String> dataMap = new HashMap<String, String>();
				int id = -1;
				if(subJson.has("id")){
					id = subJson.optInt("id", -1);
				}
				// Entries without an "id", or with a negative one, are skipped.
				if(id < 0){
					continue;
				}
				
				Iterator<String> iter = subJson.keys();
				while(iter.hasNext()){
					String name = iter.next();
					// The "id" key is left out of the attribute map because it is already the map
					// key.
					if(UIHelper.notNull(name) && !name.equals("id")){
						dataMap.put(name, subJson.optString(name));
					}
				}
				
				modelsAttributeMap.put(String.valueOf(id), dataMap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public void loadDataByTag(String tag){
		// Acts only for svlx files and tags not yet loaded; the request runs on the executor
		// behind any queued task.
		if(UIHelper.isNull(getRealPath())){
			return;
		}
		
		if(!UIHelper.isExt(getRealPath(), "svlx")){
			return ;
		}
		
		// A tag already marked loaded is not queued again.
		if(loadState.isLoad(tag)){
			return ;
		}
		
		LoadDataRunnable dataRunnable = new LoadDataRunnable(tag, getRealPath());
		// LoadDataRunnable shows the wait view around the request.
		executorService.execute(dataRunnable);
	}
	private void syncRequestDataByTag(String tag, String svlxPath){
		if(UIHelper.isNull(svlxPath)){
			return;
		}
		
		// Each tag is requested once per open; loadState.reset() in close() makes it available
		// again.
		if(loadState.isLoad(tag)){
			Log.d(String.format("data has been loaded; tag:%s", tag));
			return;
		}
		
		Log.d(String.format("request data..tag : %s", tag));
		// Each known tag makes a blocking native request and is then marked loaded; an unknown tag
		// requests nothing and marks nothing.
		switch(tag){
			case "task":
				ReadNatives.requestTaskData(svlxPath, getNativeViewID());
				loadState.setLoadTask(true);
				break;
			case "group":
				ReadNatives.requestGroupData(svlxPath, getNativeViewID());
				loadState.setLoadGroup(true);
				break;
			case "pmi":
				ReadNatives.requestPMIData(svlxPath, getNativeViewID());
				loadState.setLoadPMI(true);
				break;
			case "measure":
				ReadNatives.requestMeasureData(svlxPath, getNativeViewID());
				loadState.setLoadMeasure(true);
				break;
			case "hotspot":
				ReadNatives.requestHotSpotData(svlxPath, getNativeViewID());
				loadState.setLoadHotSpot(true);
				break;
			case "geometry":
				ReadNatives.requestGeometryData(svlxPath, getNativeViewID());
				loadState.setLoadGeometry(true);
				break;
			case "animation":
				ReadNatives.requestAnimationData(svlxPath, getNativeViewID());
				loadState.setLoadAnimation(true);
				break;
			case "modelview":
				ReadNatives.requestModelViewData(svlxPath, getNativeViewID());
				loadState.setLoadView(true);
				break;
			case "modelAttribute":
				ReadNatives.requestModelAttributeData(svlxPath, getNativeViewID());
				loadState.setLoadModelAttribute(true);
				break;
			case "annotation":
				ReadNatives.requestAnnotationData(svlxPath, getNativeViewID());
				loadState.setLoadAnnotation(true);
				break;
			case "userDefinedAttribute":
				ReadNatives.requestUserDefinedAttributeData(svlxPath, getNativeViewID());
				loadState.setLoadUserDefineAttribute(true);
				break;
			case "instanceName":
				ReadNatives.requestInstanceNameData(svlxPath, getNativeViewID());
				loadState.setLoadInstanceName(true);
				break;
			case "geometryAttribute":
				ReadNatives.requestGeometryAttributeData(svlxPath, getNativeViewID());
				loadState.setLoadGeometryAttribute(true);
				break;
			case "section":
				ReadNatives.requestSectionData(svlxPath, getNativeViewID());
				loadState.setLoadSection(true);
				break;
			default:
				break;
		}
	}
	
	public SLoadState getLoadState(){
		return this.loadState;
	}
	
	private Context context;
	
	/**
	 * Shared by every SView; initSDK and copyLocalModelData fill it and setConfig replaces it.
	 */
	private static SViewConfig sviewConfig = new SViewConfig();

	public static SViewConfig getConfig() {
		return sviewConfig;
	}

	public static void setConfig(SViewConfig config) {
		sviewConfig = config;
	}

	private static void copyFonts() {
		try {
			// Without an application, copying is skipped; fonts go to the top of the working path.
			Application application = getConfig().getApplication();
			if(application == null)
				return;

			String path = getConfig().getAssertDataPath()  + File.separator + "Fonts"; // 获取assets目录下的字体名称
			String[] fontsPath = application.getAssets().list(path);
			if(fontsPath == null || fontsPath.length <= 0) {
				return;
			}
			String fileName;
			String targetPath = getConfig().getWorkingPath();
			File  fs = new File(targetPath);
			if(!fs.exists()){
				fs.mkdirs();
			}

			for (int i = 0; i < fontsPath.length; i++)
			{
				fileName = targetPath +File.separator + fontsPath[i];
				File is = new File(fileName);
				// Existing files are never overwritten; only fonts missing from the target are
				// created and copied in 1 KB chunks.
				if (!is.exists()) {
					is.createNewFile();
					// assets目录下的字体拷贝到手机目录的逻辑
					InputStream myInput;
					OutputStream myOutput;
					myInput = application.getAssets().open(path + File.separator + fontsPath[i]);
					myOutput = new FileOutputStream(is);
					byte[] buffer = new byte[1024];
					int length ;
					while ((length = myInput.read(buffer)) > 0)
					{
						myOutput.write(buffer, 0, length);
					}
					myOutput.flush();
					myOutput.close();
					myInput.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void copyMaterial() {
		try {
			// Same copy-if-missing rule as copyFonts, into "data/materialTemplate" under the
			// working path; copyResources uses copyMaterialTemplate instead.
			Application application = getConfig().getApplication();
			if(application == null)
				return;

			String path = getConfig().getAssertDataPath()  + File.separator + "data/materialTemplate"; // 获取assets目录下的材质模板
			String[] materialTemPath = application.getAssets().list(path);
			if(materialTemPath == null || materialTemPath.length <= 0) {
				return;
			}
			String fileName;
			String targetPath = getConfig().getWorkingPath()  + File.separator + "data/materialTemplate";
			File  fs = new File(targetPath);
			if(!fs.exists()){
				fs.mkdirs();
			}

			for (int i = 0; i < materialTemPath.length; i++)
			{
				fileName = targetPath +File.separator + materialTemPath[i];
				File is = new File(fileName);
				if (!is.exists()) {
					is.createNewFile();
					// assets目录下的材质模板拷贝到手机目录的逻辑
					InputStream myInput;
					OutputStream myOutput;
					myInput = application.getAssets().open(path + File.separator + materialTemPath[i]);
					myOutput = new FileOutputStream(is);
					byte[] buffer = new byte[1024];
					int length ;
					while ((length = myInput.read(buffer)) > 0)
					{
						myOutput.write(buffer, 0, length);
					}
					myOutput.flush();
					myOutput.close();
					myInput.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void copyMaterialTemplate(String path,String targetPath) {
		try {
			Application application = getConfig().getApplication();
			if(application == null)
				return;

			AssetManager am = application.getAssets();
			// Walks the asset tree recursively: an asset path with children is a folder and is
			// descended, and every leaf is written with writeFile, replacing any existing file.
			String[] materialTemPath = am.list(path);
			if(materialTemPath == null || materialTemPath.length <= 0) {
				return;
			}

			for (String filename : materialTemPath) {
				String p = filename;
				if(!TextUtils.isEmpty(path)){
					p = path + File.separator + filename;
				}
				String[] childNames = am.list(p);
				// The target keeps the part of the asset path after the literal prefix
				// "SViewData/data/materialTemplate", so this mapping matches the asset path
				// "SViewData" that copyLocalModelData sets. With another prefix, the whole asset
				// path is appended under the target.
				if (!TextUtils.isEmpty(p) && (childNames.length > 0)) {
					checkFolderExists(targetPath + File.separator +  p.replace("SViewData/data/materialTemplate", ""));
					// it is a folder
					copyMaterialTemplate(p,targetPath);
				} else {
					// writeFile closes the asset stream after copying.
					writeFile(targetPath + File.separator + p.replace("SViewData/data/materialTemplate", ""), am.open(p));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void copyStandardTools(String path,String targetPath) {
		try {
			Application application = getConfig().getApplication();
			if(application == null){
				return;
			}
			
			AssetManager am = application.getAssets();
			// Same recursive copy as copyMaterialTemplate, stripping the prefix
			// "SViewData/data/Tools".
			String[] materialTemPath = am.list(path);
			if(materialTemPath == null || materialTemPath.length <= 0){
				return;
			}
			
			for (String filename : materialTemPath) {
				String p = filename;
				if(!TextUtils.isEmpty(path)){
					p = path + File.separator + filename;
				}
				
				String[] childNames = am.list(p);
				if (!TextUtils.isEmpty(p) && (childNames.length > 0)) {
					checkFolderExists(targetPath + File.separator +  p.replace("SViewData/data/Tools", ""));
					// it is a folder
					copyStandardTools(p,targetPath);
				} else {
					writeFile(targetPath + File.separator + p.replace("SViewData/data/Tools", ""), am.open(p));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void copyTextures(String path,String targetPath) {
		try {
			Application application = getConfig().getApplication();
			if(application == null)
				return;

			AssetManager am = application.getAssets();
			// Same recursive copy as copyMaterialTemplate, stripping the prefix
			// "SViewData/data/textures".
			String[] materialTemPath = am.list(path);
			if(materialTemPath == null || materialTemPath.length <= 0) {
				return;
			}

			for (String filename : materialTemPath) {
				String p = filename;
				if(!TextUtils.isEmpty(path)){
					p = path + File.separator + filename;
				}
				String[] childNames = am.list(p);
				if (!TextUtils.isEmpty(p) && (childNames.length > 0)) {
					checkFolderExists(targetPath + File.separator +  p.replace("SViewData/data/textures", ""));
					// it is a folder
					copyTextures(p,targetPath);
				} else {
					writeFile(targetPath + File.separator + p.replace("SViewData/data/textures", ""), am.open(p));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private static boolean writeFile(String p, InputStream asf) throws IOException {
		boolean bFlag = true;

		try {
			// The parent folder is everything up to the last "/"; it is created if missing before
			// the file is opened.
			File file = new File(p.substring(0,p.lastIndexOf("/") + 1));
			if(!file.exists()){
				file.mkdirs();
			}
			OutputStream fos = new FileOutputStream(p);
			byte[] buf = new byte[4 * 1024 + 16];
			int nLen = 0;
			// Copies in buffers of 4 KB plus 16 bytes. Only FileNotFoundException is turned into
			// false; other IOExceptions go to the caller.
			while ((nLen = asf.read(buf)) != -1) {
				fos.write(buf, 0, nLen);
			}
			asf.close();
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			bFlag = false;
			e.printStackTrace();
		}
		return bFlag;
	}

	private static void checkFolderExists(String folderPath){
		File file = new File(folderPath);
		// Calls mkdirs whenever the path is not an existing directory.
		if((file.exists() && !file.isDirectory()) ||  !file.exists()){
			file.mkdirs();
		}
	}

	public static boolean loadConfig() {
		if(sviewConfig != null){
			// Picks the smaller of the requested and supported versions: requested 3 on a device
			// that supports 2 gives 2.
			int glesVersion = getConfig().getGLESVersion();

			int tempVersion = DeviceHelper.getSupportOpenGLESVersion(getConfig().getApplication().getBaseContext());//设备支持的OPENGL ES版本
			//如果手机最大支持的版本小于获取的版本,那么使用最大支持的版本
			glesVersion = glesVersion>tempVersion?tempVersion:glesVersion;
			SViewParameters.setOpenGLESVersion(glesVersion);
			//设置应用默认工作路径
			SViewParameters.setAppDefaultWorkPath(getConfig().getWorkingPath());
			return true;
		}

		return false;
	}
	
	/*
	 * 从assets拷贝本地模型数据到工作路径下
	 * */
	public static void copyLocalModelData(Application application){
		// Fixes the asset root to "SViewData" before copying, which the prefix stripping in the
		// recursive copy methods relies on.
		getConfig().setApplication(application);
		getConfig().setAssertDataPath("SViewData");
		copyData();
	}
	//拷贝assets数据，缺失的文件和lic文件
	private static void copyData(){
		String targetPath = getConfig().getWorkingPath();
		File  fs = new File(targetPath);
		if(!fs.exists()){
			fs.mkdirs();
		}
		FileHelper.AssetCopyer assetCopyer = new FileHelper.AssetCopyer(getConfig().getApplication().getApplicationContext());
		List<String> list = new ArrayList<String>();
		assetCopyer.setmAppDirectory(fs);
		try {
			List<String> filelist = assetCopyer.getAssetsList(getConfig().getAssertDataPath());
			File file = null;
			// Assets missing from the working path are copied, and every ".lic" file is copied
			// even when present, so the licence from the assets always replaces the local one.
			for (String name : filelist){
				file = new File(fs, name);
				if (!file.exists()) {
					list.add(name);
				}else{
					if(name.endsWith(".lic")){
						list.add(name);
					}
				}
			}
			String subFolderName =  getConfig().getAssertDataPath();
			for (String name : list) {
				assetCopyer.copy(subFolderName, name);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void copyResources() {
		// Fonts and data come first, then Tools, material templates and textures from fixed
		// subfolders of the asset path into "data/" under the working path.
		SView.copyFonts();
		SView.copyData();
		SView.copyStandardTools(getConfig().getAssertDataPath()+"/data/Tools",getConfig().getWorkingPath()+"data/Tools");
		SView.copyMaterialTemplate(getConfig().getAssertDataPath()+"/data/materialTemplate",getConfig().getWorkingPath()+"data/materialTemplate");
		SView.copyTextures(getConfig().getAssertDataPath()+"/data/textures",getConfig().getWorkingPath()+"data/textures");
	}

	public Map<String, Double> getSectionInfo() {
		return SectionNative.getFigureSectionLineInfo(getNativeViewID());
	}

	/***
	 * 开启自动旋转
	 * @param rotation 旋转速度
	 */
	public void StartAutoRotate(float rotation){
		this.startRotate(rotation);
	}
	/***
	 *开启自动旋转
	 * @param rotation 旋转速度
	 */
	private void startRotate(float rotation){
		// true turns native fixed-point rotation on, with -1 as the point argument and the given
		// speed; stopRotate passes false, 0, 0.
		ViewNatives.setModelFixedPointRotate(this.getNativeViewID(),true,-1,rotation);
	}
	/***
	 *停止自动旋转
	 */
	public void stopAutoRotate(){
		stopRotate();
	}
	/***
	 * 停止自动旋转
	 */
	@Deprecated
	public void stopRotate() {
		ViewNatives.setModelFixedPointRotate(this.getNativeViewID(),false,0,0);
	}

	public void setMaterial(String path) {
		// One SMaterial is reused: for each selected shape its texture path and shape ID are set,
		// it goes to native code, and the "material" change flag is set.
		SMaterial material = new SMaterial();
		List<SShape> list = this.getSelector().getShapes();
		if(list.size() > 0) {
			for(SShape shape : list) {
				mShapeId =  shape.getID();
				material.setAmbientTexturePath(path);
				material.setShapeID(mShapeId);
				ViewNatives.setMaterial(material, this.getNativeViewID());
				this.setDataChangeFlg("material", true);
			}
		}
	}

	public void setCommonMaterial(String path, int texType) {
		List<SShape> list = this.getSelector().getShapes();
		if(list.size() > 0) {
			for(SShape shape : list) {
				getMaterialTemplateManager().setTemplateMaterial(shape, texType, path);
			}
		}
	}

	/***
	 * 钻戒颜色控制
	 * */
	public void changeDiamondMaterial(String name, String path, int texType) {
		if(name.equals("gold")) {
			// Only direct children of the root are handled: "gold" changes every child whose name
			// lacks "MAJORJEWEL" and "MINORJEWEL", "diamond" only those containing one of them,
			// and any other name changes nothing.
			for (SModel smodel : this.getRootModel().getSubModels()) {
				Log.e("smodel name =  " + smodel.getName());
				String realName = smodel.getName();
				if(!realName.contains("MAJORJEWEL") && !realName.contains("MINORJEWEL")){
					Log.e("changeGoldMaterial success");
					getMaterialTemplateManager().setTemplateMaterial(smodel, texType, path);
				}
			}
		} else if(name.equals("diamond")){
			for (SModel smodel : this.getRootModel().getSubModels()) {
				Log.e("smodel name =  " + smodel.getName());
				String realName = smodel.getName();
				if(realName.contains("MAJORJEWEL") || realName.contains("MINORJEWEL")){
					getMaterialTemplateManager().setTemplateMaterial(smodel, texType, path);
				}
			}
		}

	}

	/***材质换装**/
	public void setRingTemplateMaterial(String name, SModel model, String path, int texType) {
		if(name.equals("gold")) {
			// Recurses only into children that matched, so a non-matching child's subtree is never
			// visited.
			for (SModel smodel : model.getSubModels()) {
				String realName = smodel.getName();
				if(!realName.contains("MAJORJEWEL") && !realName.contains("MINORJEWEL")){
					getMaterialTemplateManager().setTemplateMaterial(smodel, texType, path);
					if(smodel.getSubModels().size() > 0){
						this.setRingTemplateMaterial(name, smodel, path, texType);
					}
				}
			}
		} else if(name.equals("diamond")){
			for (SModel smodel : model.getSubModels()) {
				String realName = smodel.getName();
				if(realName.contains("MAJORJEWEL") || realName.contains("MINORJEWEL")){
					getMaterialTemplateManager().setTemplateMaterial(smodel, texType, path);
					if(smodel.getSubModels().size() > 0){
						this.setRingTemplateMaterial(name, smodel, path, texType);
					}
				}
			}
		}
	}

	public void addMaterialExternParameter(String path) {
		for (SModel smodel : this.getRootModel().getSubModels()) {
			Log.e("smodel name =  " + smodel.getName());
			String realName = smodel.getName();
			if(realName.contains("MAJORJEWEL") || realName.contains("MINORJEWEL")){
				continue;
			}
			// An empty path removes the "normalMap" parameter from every non-jewel top-level
			// child; any other path sets it as a Texture2D.
			if(!path.equals("")) {
				getMaterialTemplateManager().addMaterialExternParameter(smodel, "normalMap", "Texture2D", path);
			} else {
				getMaterialTemplateManager().removeMaterialExternParameter(smodel, "normalMap");
			}
		}
	}

	/**
	 * SView触摸事件
	 * @param touchListener 触摸监听
	 */
	public void setTouchListener(SViewListener.TouchListener touchListener){
		if(this.getModelView() != null){
			this.getModelView().setTouchListener(touchListener);
		}
	}

	/**
	 * SView触摸事件
	 * @return SViewListener.TouchListener
	 */
	public SViewListener.TouchListener getTouchListener(){
		if(this.getModelView() != null){
			return this.getModelView().getTouchListener();
		}

		return null;
	}
	SVirtualComponent virtualComponent = null;


	public void setVirtualComponent(SVirtualComponent virtualComponent) {
		this.virtualComponent = virtualComponent;
	}

	public SVirtualComponent getVirtualComponent() {
		return virtualComponent;
	}

	public int getModelIDByPath(String path){
		// Native path lookup uses the prefix "PATH|0|" plus the trimmed path: " 1/2 " is looked up
		// as "PATH|0|1/2".
		String temp = "PATH|0|" + path.trim();
		return ShapeNatives.getId(temp, getNativeViewID());
	}

	public String getModelPathByID(int modelID){
		return ShapeNatives.getPath(modelID, getNativeViewID());
	}

	public SModel getModelByPlacePath(String objectStr) {
		int id = ShapeNatives.GetModelByPlacePath(objectStr, nativeViewID);
		// -1 from native code means no model matches the place path, and null is returned.
		if(id != -1){
			return this.getModel(id);
		}
		return null;
	}

	/***获取 or 创建 模型操作期***/
	public HandlerManager getHandlerManager() {
		if (handlerManager == null) {
			handlerManager = new HandlerManager(this);
		}

		return handlerManager;
	}

	/**获取360穿戴指导项***/
	public SWearingManual getSWearingManual(){
		if(wearingManual == null)
			wearingManual = new SWearingManual(this);
		return wearingManual;
	}

	SWearingManual wearingManual;

	/**
	 * Polled by the cancel waiter thread; set by assertCancel or by error 201 in showErrorMessage,
	 * which ends the wait.
	 */
	private volatile boolean isCancelComplete = false;//取消完成标记，用于线程等待
	private boolean isCancelProcessState = false;//外部取消状态,在open开始之前重置为false
	private BomManager bomManager = null;
	private HandlerManager handlerManager = null;

	/**
	 * -1 until setUserModelViewID stores a value.
	 */
	int userModelViewID = -1;

	public int getUserModelViewID() {
		return userModelViewID;
	}

	public void setUserModelViewID(int userModelViewID) {
		this.userModelViewID = userModelViewID;
	}

	/**图元点三维点屏幕投影***/
	public Vector2 getShapeScreenPositionByShapeID(int shapeID) {
		// Gets the shape's world position, then projects it to screen coordinates.
		Vector3 temp = ShapeNatives.getWorldPosition(shapeID, getNativeViewID());
		return ShapeNatives.WorldToScreenProjection(temp, getNativeViewID());
	}

	/**设置相机投影类型***/
	public void setCameraProjectionType(int type){
		// The projection type is also recorded in SInfoManager's document parameter bean, like the
		// walkthrough type.
		ViewNatives.setCameraProjectionType(getNativeViewID(), type);

		//swalkthrough 给 originalView赋值
		this.getsInfoManager().getDocParamBean().setProjectiveMode(type);
	}

	/**获取相机投影类型***/
	public int getCameraProjectionType(){
		return ViewNatives.getCameraProjectionType(getNativeViewID());
	}

	/**3D点映射到2D***/
	public Vector2 worldToScreenProjection(Vector3 vector3){
		return ShapeNatives.WorldToScreenProjection(vector3, getNativeViewID());
	}

	/**2D点映射到3D***/
	public Vector3 ScreenToWorldProjection(Vector2 vector2){
		// The 2D point is mapped at a fixed depth argument of 0.5.
		return ShapeNatives.ScreenToWorldProjection(vector2, 0.5f,getNativeViewID());
	}

	public Vector3 getCameraDirection(){
		Vector3 ori = new Vector3();
		// Native code returns JSON with DirX, DirY and DirZ; each value is parsed as a float.
		// Malformed JSON is logged and the vector is returned as constructed.
		String value = ViewNatives.getCameraDirection(getNativeViewID());
		try {
			JSONObject json = new JSONObject(value);
			if (json.optString("DirX") != null) {
				ori.x = Float.parseFloat(json.optString("DirX"));
			}
			if (json.optString("DirY") != null) {
				ori.y = Float.parseFloat(json.optString("DirY"));
			}
			if (json.optString("DirZ") != null) {
				ori.z = Float.parseFloat(json.optString("DirZ"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ori;
	}
	
	public Vector3 getCameraPosition(){
		Vector3 ori = new Vector3();
		String value = ViewNatives.getCameraPosition(getNativeViewID());
		try {
			JSONObject json = new JSONObject(value);
			if (json.optString("PosX") != null) {
				ori.x = Float.parseFloat(json.optString("PosX"));
			}
			if (json.optString("PosY") != null) {
				ori.y = Float.parseFloat(json.optString("PosY"));
			}
			if (json.optString("PosZ") != null) {
				ori.z = Float.parseFloat(json.optString("PosZ"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ori;
	}
	
	public void setCameraPosition(Vector3 value){
		try {
			// Uses the same PosX/PosY/PosZ JSON format that getCameraPosition reads.
			JSONObject json = new JSONObject();
			json.put("PosX", value.x);
			json.put("PosY", value.y);
			json.put("PosZ", value.z);
			
			ViewNatives.setCameraPosition(getNativeViewID(), json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void setCameraDirection(Vector3 value){
		try {
			JSONObject json = new JSONObject();
			json.put("DirX", value.x);
			json.put("DirY", value.y);
			json.put("DirZ", value.z);
			
			ViewNatives.setCameraDirection(getNativeViewID(), json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public boolean getInterBackgroundState(){
		return ViewNatives.getInterBackgroundState(this.getNativeViewID());
	}

	private ViewMacroListener viewMacroListener=null;
	/**设置宏的监听***/
	public void setViewMacroListener(ViewMacroListener l){
		this.viewMacroListener=l;
	}
	/**获取宏的监听***/
	public ViewMacroListener getViewMacroListener(){
		return viewMacroListener;
	}

	/**设置刷新监听*/
	public RefreshListener refreshListener;
	public void setModelViewMacroListener(RefreshListener l){
		this.refreshListener=l;
	}
	/**刷新监听接口*/
	public interface RefreshListener{
		void onRefresh(String modelViewData);
	}

	/**设置刷新监听*/
	public RenderMacroListener renderMacroListener;
	public void setRenderMacroListener(RenderMacroListener l){
		this.renderMacroListener=l;
	}
	/**刷新监听接口*/
	public interface RenderMacroListener{
		void onRefresh(String value);
	}

	public void setAllPMIShow(boolean showPMI){
		// With load-on-demand, PMI data is requested first so there is data to show.
		if(getParameters().isUseLoadOnDemand()){
			syncRequestDataByTag("pmi", this.getRealPath());
		}
		ViewNatives.setAllPMIVisible(showPMI, this.getNativeViewID());
	}

	private void saveSvlxFile(String path) {
		ReadNatives.newSaveSVLXFile(this.getModelFile(), path, getNativeViewID());
	}

	public boolean isGlobalEffect() {
		return ViewNatives.getGlobalEffect(this.getNativeViewID());
	}

	private SLightManager lightManager;
	private ResourceManager resourceManager;
	private SMaterialTemplateManager materialTemplateManager;

	public SLightManager getLightManager() {
		if (lightManager == null)
			lightManager = new SLightManager(this);

		return lightManager;
	}
	public ResourceManager getResourceManager(){
		if(resourceManager == null){
			resourceManager = new ResourceManager(this);
		}
		return resourceManager;
	}
	public SMaterialTemplateManager getMaterialTemplateManager() {
		if(materialTemplateManager == null) {
			materialTemplateManager = new SMaterialTemplateManager(this);
		}
		return materialTemplateManager;
	}

	public void setBackTransparent(boolean value){
		// Alpha 0 makes this whole FrameLayout transparent, not just its background; the flag is
		// also stored as a native parameter that getBackTransparent reads back.
		setAlpha((value?0.0f:1.0f));
		this.getParameters().setNativeParameter(BaseConstant.ITEM_BACKTRANSPARENT, value);
	}
	public boolean getBackTransparent(){
		String temp = this.getParameters().getNativeParameter(BaseConstant.ITEM_BACKTRANSPARENT);
		if("true".equals(temp)){
			return true;
		}
		return false;
	}

	/**模型材质***/
	public boolean setModelMaterial(String path, int id) {
		return ShapeNatives.setModelMaterial(id, path, getNativeViewID());
	}

	/**异构加载或者模型加载的状态***/
	private SLoadState loadState;
	/**
	 * Set true by OpenRunnable and false by restoreInitialValue or a failed open. It is volatile
	 * because open threads poll it and UI calls read it.
	 */
	private volatile boolean isOpening = false;  	// 打开是异步的，需要维护打开状态
	private long startTime = 0;
	private long endTime = 0;
	private long lastOpenTime = 0L;

	private ExecutorService executorService;

	public boolean cancelOpen() {
		// Returns true when no open is running. Otherwise it starts an asynchronous cancel and
		// returns false.
		if (!this.isOpening) return true;

		// Checked by assertCancel at each stage of unifiedOpen and readEnd, which then return
		// early.
		isCancelComplete = false;
		isCancelProcessState = true;

		this.activeCancelOpen(true);
		Log.d("cancelOpen","cancel begin..\n");
		changeWaitVisible(false);

		final CenterWaitDialog d =UIHelper.showCenterWaitDialog(getContext(), "正在取消...");
		d.setCanceledOnTouchOutside(false);

		Log.d("cancelOpen","do native cancel ..\n");
		// Asks the native reader to stop; the read then ends with error 201, or an assertCancel
		// check sets isCancelComplete.
		ReadNatives.cancelReadOpen(this.getNativeViewID());

		// Queued on the single-thread executor, so the waiter starts only after the current task
		// on that thread returns, then polls every 50 ms.
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				while (true){
					if(isCancelComplete){
						break;
					}else{
						SystemClock.sleep(50);
						Log.d("cancelOpen","waiting for cancel complete! \n");
					}
				}

				// After cancel completes, the dialog is hidden, the partial document is closed,
				// event 3 is posted and idle state is restored.
				UIHelper.hideWaitDialog(d);
				Log.d("cancelOpen"," cancel end..\n");
        		close();
				fireEvent(new SViewEvent(this, SViewEvent.OpenFile_Cancel));
				restoreInitialValue();
			}
		});

		return false;//取消异步打开需要等待
	}

	/**爆炸图***/
	@Deprecated
	public void explosive(int type, float percent) {
		ViewNatives.setExplosive(type, percent, nativeViewID);
		refresh();
	}

	/**爆炸图***/
	public void explosive(ExplosiveParameter parameter) {
		ViewNatives.setExplosive(parameter.getType(), parameter.getPosition(), getNativeViewID());
		refresh();
	}

	/**取消爆炸图***/
	public void cancelExplosive() {
		ViewNatives.clearExplosive(nativeViewID);
		ViewNatives.setExplosive(0, 0.0f, nativeViewID);
		refresh();
	}

	/**截取不带背景和坐标轴的图片***/
	public void getSnapWithoutBackground(String path) {
		// Saves the current transparency and axis settings, turns both off for the snapshot, then
		// applies the saved values again.
		boolean showAxis = getParameters().isShowAxis();
		boolean backTransparent = getBackTransparent();
		if (!backTransparent) {
			setBackTransparent(true);
		}
		if (showAxis) {
			getParameters().setShowAxis(false);
		}
		snapShot(path);
		getParameters().setShowAxis(showAxis);
		setBackTransparent(backTransparent);
	}

	/** 打开动画***/
	private void readInfo() {
		this.getAnimationPlayer().OpenFile();
	}

	public int[] getViewLocation(int type){
		// Type 0 gives screen coordinates, 1 window coordinates, and any other value leaves {0,
		// 0}.
		int[] location = new int[2];
		if(type == 0){
			this.getLocationOnScreen(location);
		}else if(type == 1){
			this.getLocationInWindow(location);
		}
		return location;
	}
	/**加载任务管理***/
	public void loadTaskData(){
		loadDataByTag("task");
	}
	/**加载模型属性***/
	public void loadModelAttribute(){
		loadDataByTag("modelAttribute");
	}
	/**加载用户定义属性***/
	public void loadUserDefinedAttribute(){
		loadDataByTag("userDefinedAttribute");
	}
	/**加载实例名称***/
	public void loadInstanceName(){
		loadDataByTag("instanceName");
	}

	/**加载动画***/
	public void loadAniData(){
		loadDataByTag("animation");
	}
	/**
	 * Runs one on-demand tag request on the executor with the wait view shown; the finally block
	 * hides the view even if the request throws.
	 */
	public class LoadDataRunnable implements Runnable{
		private String tag;
		private String svlxPath;
		public LoadDataRunnable(String tag, String svlxPath) {
			super();
			this.tag = tag;
			this.svlxPath = svlxPath;
		}
		@Override
		public void run() {
			try {
				// The request is skipped when the tag or path is null or empty.
				changeWaitVisible(true);
				if(!UIHelper.isNull(tag,svlxPath)){
					syncRequestDataByTag(this.tag, this.svlxPath);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				changeWaitVisible(false);
			}
		}

	}

	/**
	 * action 0 opens a single URI and action 1 opens a list of files into one new top model.
	 */
	private class OpenRunnable implements Runnable {
		private Uri uri;
		private ArrayList<String> files;
		private int action = 0;

		public OpenRunnable(Uri uri) {
			super();
			this.uri = uri;
			this.action = 0;
		}

		public OpenRunnable(ArrayList<String> fileName) {
			super();
			this.files = fileName;
			this.action = 1;
		}

		@Override
		public void run() {
			// Locking on SView.class and polling isOpening make opens run one at a time across
			// SView instances; this runnable holds the lock while it waits.
			synchronized (SView.class) {
				while (isOpening()) {//不同SView间加锁控制，保证单线程打开
					SystemClock.sleep(20);
				}
				setOpenState(true);
				activeCancelOpen(false);
				isCancelProcessState = false;

				switch (action) {
				case 0: {
					// URLs skip the local file check; local files that fail it clear the open
					// state and stop.
					if(!UIHelper.isURL(uri.toString())){
						if(!checkFile(uri)){
							setOpenState(false);
							return;
						}
					}

					unifiedOpen(uri);
					break;
				}
				case 1: {
					multiFileOpen(files);
					break;
				}
				default:
					break;
				}
			}
		}
	}

	public void readListerPercent() {}

	/**
	 * One static lock shared by every SView, used by close().
	 */
	public static final LockUtil lockUtil = LockUtil.getIns();


	public SCallBackManager getCallBackManager(){
		if(UIHelper.isNull(sCallBackManager)){
			sCallBackManager = new SCallBackManager(this);
		}
		return sCallBackManager;
	}

	private SCallBackManager sCallBackManager;

	private boolean isReaderCancel() {
		return isActiveCancel;
	}

	private void activeCancelOpen(boolean isActiveCancel){
		this.isActiveCancel = isActiveCancel;
	}

	/**
	 * Code 201 marks the cancel as complete, 204 shows a read error, 205 shows a network or read
	 * error depending on whether the model is a URL. Only 200 and 0 let readEnd continue; 205, for
	 * example, returns false.
	 */
	private boolean showErrorMessage(int error){
		Log.e("->readEnd readState: " + error);
		switch (error) {
			case 201:// 读取被取消
				isCancelComplete = true;
				Log.d("cancelOpen","native read cancel end..\n");
				break;
			case 204:
				showMessage(UIHelper.getStr("resdmodelerror"));
				break;
			case 205:
				showMessage(UIHelper.getStr(isNetUrl() ? "error_check_net" : "resdmodelerror"));
				break;
			default:
				break;
		}
		
		return (error == 200 || error == 0);
	}

	public void readEnd(final int error) {
		// A pending cancel stops processing and marks the cancel as complete.
		if(assertCancel("native read cancel end..\n")){
			return;
		}

	    // A failed read restores idle state and returns before the try, so the finally steps
	    // below don't run for it.
	    boolean canProcess = showErrorMessage(error);
		if(!canProcess){
			restoreInitialValue();
			return;
		}

		try {
			lockTouch(false);
			if(isNetUrl()){
				// For URLs the local path of the read copy comes from native code, so
				// getRealPath() and later reads use that file.
				setRealPath(ReadNatives.getRealPath(getNativeViewID()));
			}
			sendPDMsg(104);
			changeWaitVisible(true,true);

			SLightManager light=this.getLightManager();
			light.createDeFaultLights(this);
			getCallBackManager().init();

			// An invalid top model stops the open; the finally block still restores idle state.
			if(!this.initTopModelFromNative()){
				return;
			}
			
			// A pending cancel is recorded as complete here, which releases the cancel waiter.
			if(assertCancel("cancel before native fill..\n")){
				return;
			}

			// svlx files are filled synchronously at 1 frame per second, then the archive is
			// closed and 40 frames per second restored.
			if(UIHelper.isExt(getRealPath(), "svlx")){
				// 同步填充模型数据，期间降低渲染帧率
				ReadNatives.changeCurrentFPS(1,getNativeViewID());
				setAllowRefresh(true);
				int resultFile = ReadNatives.fillLocalModelT(this, getNativeViewID());
				// -1001 from the fill together with a pending cancel ends the open here.
				if((resultFile == -1001) && assertCancel("cancel when native fill..\n")){
					return;
				}
				//关闭读取文件用的zip文件
				ReadNatives.asynReadClose(this.getNativeViewID());
				ReadNatives.changeCurrentFPS(40,getNativeViewID());
			}
			ViewNatives.initCamera(getNativeViewID());

			if(assertCancel("cancel before loadOtherData..\n")){
				return;
			}

			changeWaitVisible(false);
			this.end();
			this.loadOtherData(getRealPath());
			// Message 110 runs the draw mode reset, parameter update and temp cleanup on the main
			// thread; event 2 then tells listeners the open finished.
			this.myhandler.sendEmptyMessage(110);
			this.fireEvent(new SViewEvent(this, SViewEvent.OpenFile_end));

		} catch (Exception e) {
			e.printStackTrace();
			// Event 4 carries the exception itself as the event source.
			this.fireEvent(new SViewEvent(e, SViewEvent.OpenFile_Exception));

			if(assertCancel("cancel when read end exception..\n")){
				return;
			}

		} finally {
			// Runs on success, early return or exception: hides the progress dialog, restores 40
			// frames per second and restores idle state.
			sendPDMsg(104);
			//恢复当前渲染帧率
			ReadNatives.changeCurrentFPS(40,getNativeViewID());
			//恢复初始值及释放资源
			restoreInitialValue();
		}
	}

	private boolean assertCancel(String msg){
		// Reports whether a cancel was requested and, if so, sets isCancelComplete so the waiter
		// in cancelOpen can finish.
		boolean result = isCancelProcessState;
		if(result){
			isCancelComplete = true;
			Log.d("cancelOpen",UIHelper.isNull(msg) ? "" : msg);
		}
		return result;
	}

	public void start(){
		startTime = System.currentTimeMillis();
	}

	public void end(){
		endTime = System.currentTimeMillis();
		// Logs the milliseconds since start(); unifiedOpen calls start() and readEnd calls end().
		Log.e("->openTimeT : " +( endTime - startTime )+ "\n");
	}

	/**
	 * Posts a progress code to myhandler only when isShowPDialog() allows it.
	 */
	public void sendPDMsg(int msg){
		if(!isShowPDialog()){
			return;
		}
		
		myhandler.sendEmptyMessage(msg);
	}
	public void sendPDMsg(int msg,int process){
		if(!isShowPDialog()){
			return;
		}

		Message m=Message.obtain();
		m.what=msg;
		m.obj=process;
		myhandler.sendMessage(m);
	}
	private void setPDContent(String content){
		if(UIHelper.notNull(pd_content,content)){
			pd_content.setText(content);
		}
	}
	private void setPDPercent(int process){
		// Negative values are ignored and values over 100 capped: 150 shows as 100.
		if(UIHelper.notNull(pd_bar) && process >=0 ){
			pd_bar.setProgress(Math.min(process,100));
		}
	}
	
	private TextView mPd_title;
	
	private boolean verify(){
		try {
			// Init must return 1 before Verify runs; any other code shows LicenseManager's error
			// tip and fails.
			int _err=LicenseManager.Init(lic_Path, lic_tmpPath);
			if(_err!=1){
				LicenseManager.showErrorTip(_err);
				return false;
			}
			_err=LicenseManager.Verify(lic_produceName, lic_productVersion, lic_device, lic_user, lic_modules);
			return _err==1;
		}
		finally {
			// Destroy runs whether verification passed, failed or threw.
			LicenseManager.Destroy();
		}
	}
	
	private boolean initTopModelFromNative(){
		SModel m = new SModel(this);
		// The native side fills m with the top model; the invalid sentinel means there is no valid
		// model and the open stops.
		if (BaseConstant.invalidIntValue == ReadNatives.instantiateTopModel(BaseConstant.invalidIntValue, m, getNativeViewID())) {//模型无效
			return false;
		}

		m.InitFromNative();
		this.addToManager(m);
		this.getModelView().setModel(m);

		Log.e("->open: initModel end!!");

		return true;
	}

	private boolean isNetUrl(){
		// True only for a non-null modelFile that UIHelper treats as a URL.
		return UIHelper.notNull(modelFile) && UIHelper.isURL(this.modelFile);
	}

	private void unifiedOpen(Uri uri) {
		try {
			// Creates the callback manager before reading, since readEnd uses it.
			this.getCallBackManager();
			this.start();

			this.changeWaitVisible(true,true);
			this.sendPDMsg(107);
			this.fireEvent(new SViewEvent(this, SViewEvent.OpenFile_Start));

			// The licence check runs only when BaseConstant.IsForAPP is false.
			if(!BaseConstant.IsForAPP){
				if(!this.verify()){
					this.fireEvent(new SViewEvent(this, 4));
					this.setOpenState(false);
					changeWaitVisible(false);
					return;
				}
			}
			// Closes the previous document, then waits 100 ms before the new path is set.
			this.close();
			SystemClock.sleep(100);
			// modelFile holds the URI string, so getRealPath and isNetUrl work from it from here
			// on.
			this.setModelFile(uri.toString());

			this.lockTouch(true);

			if(assertCancel("cancel before native read start..\n")){
				return;
			}

			// Starts the native read; completion is handled by readEnd, not here.
			readState = ReadNatives.readFile(uri.toString(), getNativeViewID());
			Log.e("->unifiedOpen readState:" + readState);
		} catch (Exception e) {
			e.printStackTrace();
			// On an exception, event 4 is posted, then the open state and wait view are reset here
			// because readEnd won't run.
			this.fireEvent(new SViewEvent(e, SViewEvent.OpenFile_Exception));
			//如果打开函数执行报错,进行加载提示的移除以及open的状态改变
			this.setOpenState(false);
			changeWaitVisible(false);
		}
	}
	
	private int readState;

	private void multiFileOpen(ArrayList<String> files) {
		try {
			// Like unifiedOpen, but builds one new top model and attaches each file's model under
			// it.
			sendPDMsg(107);
			changeWaitVisible(true);
			fireEvent(new SViewEvent(this, SViewEvent.OpenFile_Start));

			if(!BaseConstant.IsForAPP){
				if(!this.verify()){
					return;
				}
			}

			this.close();
			sendPDMsg(100);
			// A null top model from native code ends the open; the finally block restores idle
			// state.
			SModel m = ViewNatives.createTopModel(this.getNativeViewID());
			if(UIHelper.isNull(m)){
				Log.e("error when createTopModel!");
				return;
			}
			m.setsView(this);

			this.addToManager(m);
			this.getModelView().setModel(m);
			sendPDMsg(105, 0);
			this.getLightManager().createDeFaultLights(this);

			// isReaderCancel is checked before the loop and before each file so a cancel stops
			// between files.
			if(this.isReaderCancel()){
				return ;
			}

			SModel subModel = null;
			for (int i = 0; i < files.size(); i++) {
				String path = files.get(i);
				if(UIHelper.isNull(path)){
					Log.d("multiOpen", String.format("path is null..i:%s",i));
					continue;
				}

			    if(this.isReaderCancel()){
			    	return ;
			    }
				
 				// Null or empty paths and files that fail to load are skipped with a log line, and
 				// the other files still load.
 				subModel = ViewNatives.asynGetModel(path, this.getNativeViewID());
				if (UIHelper.notNull(subModel)) {
					subModel.setsView(this);
					subModel.InitFromNative();
					this.addToManager(subModel);
					ViewNatives.asynAddModel(m.getNativeAddress(),
							subModel.getNativeAddress(), this.getNativeViewID());

					// Progress is the share of files processed: with 3 files it reports 33, 66 and
					// 100 using integer division.
					sendPDMsg(105, ((i + 1) * 100)
							/ files.size());

					// Each file is filled and the camera reset right after it is attached, and
					// event 6 carries the file index.
					ViewNatives.asynFill(subModel.getNativeAddress(), this.getNativeViewID());
					ViewNatives.initCamera(getNativeViewID());
					ReadNatives.asynReadClose(this.getNativeViewID());
					this.fireEvent(new SViewEvent(this, SViewEvent.OpenFile_Percent, Integer.valueOf(i)));
				} else {
					Log.sLogDebug(String.format("getModel error by path : %s", path));
				}
			}

			// The top model is initialised from native data after all children are attached.
			m.InitFromNative();

			// A cancelled open skips the final camera setup and event 2.
			if (!this.isReaderCancel()) {
				ViewNatives.initCamera(getNativeViewID());
				sendPDMsg(105, 100);
				changeWaitVisible(false);
				this.fireEvent(new SViewEvent(this, SViewEvent.OpenFile_end));
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.fireEvent(new SViewEvent(e, SViewEvent.OpenFile_Exception));
		} finally {
			sendPDMsg(104);
			this.changeWaitVisible(false);
			if(this.isReaderCancel()) isCancelComplete = true;
			restoreInitialValue();
		}
	}

	/**
	 * Synchronized setter; the field is also volatile so polling threads see the change.
	 */
	public synchronized void setOpenState(boolean isopening){
		this.isOpening = isopening;
	}

	public boolean isOpening(){
		return this.isOpening;
	}


	public void lockTouch(boolean lock){
		this.getModelView().lockTouch(lock);
	}

	@SuppressLint("HandlerLeak")
	Handler myhandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			try {
				// Exceptions thrown by any listener or view update are caught at the end and
				// logged.
				ListIterator<SViewListener> sl = listeners.listIterator();
				switch (msg.what) {
				// 打开、取消、出错、视图变化等事件，通知所有监听
				case SViewEvent.OpenFile_Start:
				case SViewEvent.OpenFile_end:
				case SViewEvent.OpenFile_Cancel:
				case SViewEvent.OpenFile_Exception:
				case SViewEvent.readModelView_end:
				case SViewEvent.SceneChanged:
				// Codes 1–5, 8 and 10 go to every SViewListener with a new event carrying this
				// view, the code and msg.obj; any other code hits default and reaches no listener.
				case SViewEvent.ModelViewChanged: {
					while (sl.hasNext()) {
						SViewListener listener = sl.next();
						listener.onHandle(SView.this, new SViewEvent(SView.this, msg.what, msg.obj));
						Log.e("open_status", String.valueOf(msg.what));
					}
					break;
				}

				case 100: {
					if (isShowPDialog() && UIHelper.notNull(progressDialog) && progressDialog.isShowing()) {
						setPDContent("正在读取...");
					}
					break;
				}

				case 103: {
					if (isShowPDialog() && UIHelper.notNull(progressDialog) && progressDialog.isShowing()) {
						setPDContent("正在显示...");
					}
					break;
				}

				// 关闭进度条
				case 104: {
					if (isShowPDialog() && UIHelper.notNull(progressDialog) && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					break;
				}

				// 打开文件百分比改变
				case 105: {
					if (isShowPDialog() && UIHelper.notNull(progressDialog) && progressDialog.isShowing()) {
						setPDContent("正在读取...");
						setPDPercent((Integer) msg.obj);
					}
					break;
				}

				// 等待界面显示隐藏
				case 109: {
					// Message 109 is built by changeWaitVisible, which puts the two booleans in
					// the bundle.
					Bundle bundle = msg.getData();
					boolean show = bundle.getBoolean("visible", false);
					boolean cancel = bundle.getBoolean("showCancel", false);
					// Before init has found the wait views nothing is changed.
					if(UIHelper.isNull(loadWaitView, loadWaitCancel)){
						return ;
					}

					loadWaitCancel.setVisibility(cancel ? View.VISIBLE : View.GONE);
					loadWaitView.setVisibility(show ? View.VISIBLE : View.GONE);
					break;
				}

				// 打开完成后恢复状态
				case 110: {
					// Post-open restore runs here so views change on the UI thread after readEnd
					// posts 110.
					restoreDrawMode();
					updateNativeParameters();
					clearTemp();
					break;
				}

				default:
					break;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};


	public void addSVCallBackListener(SVCallBackListener svCallBackListener){
		// Null and duplicate callback listeners are ignored.
		if(UIHelper.notNull(svCallBackListener) && !this.mCBListeners.contains(svCallBackListener)) {
			this.mCBListeners.add(svCallBackListener);
		}
	}

	public void removeSVCallBackListener(SVCallBackListener svCallBackListener){
		if(UIHelper.notNull(svCallBackListener) && this.mCBListeners.contains(svCallBackListener)) {
			this.mCBListeners.remove(svCallBackListener);
		}
	}

	public void invokeSVCallBackListener(String type, int operation, String args){
		// Every registered listener gets the same type, operation and value, in registration
		// order.
		for(SVCallBackListener svCallBackListener:	this.mCBListeners) {
			svCallBackListener.onCallBack(type, operation, args);
		}
	}

	private ArrayList<SVCallBackListener> mCBListeners = new ArrayList<SVCallBackListener>();
	public interface SVCallBackListener{

		/**
		 * callBack receiver
		 */
		void onCallBack(String type,int operation, String value);
	}
	private boolean isConfTouchRole = false;

	public void setConfTouchRole(boolean value){
		this.isConfTouchRole = value;
	}
	public boolean isConfTouchLock(){
		// Touch locking applies only when UIHelper reports a meeting; then touch is locked unless
		// setConfTouchRole(true) was called.
		if(UIHelper.isMeeting(this.getContext())){
			return !this.isConfTouchRole;
		}
		return false;
	}

	/**
	 * @function 设置此SView是否允许刷新
	 * @param isAllowRefresh true 允许刷新
	 */
	public void setAllowRefresh(boolean isAllowRefresh) {
		if (UIHelper.notNull(this.getModelView()))
			this.getModelView().allowRefresh(isAllowRefresh);
	}

	public void doOnlyOnceRefresh() {
		if (UIHelper.notNull(this.getModelView()))
			this.getModelView().doOnlyOnceRefresh();
	}


	
	private String currentFileID = "";
	public String getCurrentFileID() {
		return currentFileID;
	}

	public void setCurrentFileID(String svlxFileID) {
		this.currentFileID = svlxFileID;
	}

	public boolean canGenerateServerView = false;
	public boolean isLoadServerView = false;


	/***
	 * 创建标注、测量或剖切面之后，标注和测量设为不可见
	 * @param key 数据
	 * @param json 类型
	 * @return 创建的id
	 */
	public int instanceServerViewRelations(String key, String json){
		// json selects the kind ("annotation", "measure" or "section") and key is the data to
		// build it from. Returns -1 when either is null or empty, the kind is unknown, nothing is
		// created or an exception occurs.
		if(UIHelper.isNull(key,json)){
			return -1;
		}

		int id = -1;
		try {
			if("annotation".equals(json)){
				//标注 可以创建的时候，设置为不可见，保持一致性
				SAnnotation note = this.getAnnotations().initSAnnotation(key);
				if(UIHelper.notNull(note)){
					id = note.getCreateID();
					note.setVisible(false);
				}
			}else if("measure".equals(json)){
				//测量的创建时候不在进行显示，保持一致性
				Measure measure = this.getMeasures().initMeasure(key);
				if(UIHelper.notNull(measure)){
					// ThreeDGestureNote measures report their ID, other measures their create ID;
					// created annotations and measures are hidden, while section planes keep their
					// visibility.
					id = measure instanceof ThreeDGestureNote ? (measure.getID()) : (measure.getCreateID());
					measure.setVisible(false);
				}
			}else if("section".equals(json)){
				SSectionPlane sectionPlane = this.getSectionManager().initSectionPlane(key);
				if(UIHelper.notNull(sectionPlane)){
					id = sectionPlane.getCreateID();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return id;

	}

	public String getTempFolderPath(){
		return SDCardHelper.getTempDirPath();
	}

	SAreas sAreas;
	public SAreas getsAreas() {
		if(UIHelper.isNull(sAreas)){
			sAreas = new SAreas(this);
		}
		return sAreas;
	}

	private SSVLXManager svlxManager;
	public SSVLXManager getSVLManager() {
		if(UIHelper.isNull(svlxManager)){
			svlxManager = new SSVLXManager(this);
		}

		return svlxManager;
	}

	public void setOrbitMode(int value){
		this.getParameters().setDefaultOrbitMode(value);
	}

	/**
	 * @function focus view to shape
	 * @param list selectList
	 */
	public void focus(List<SShape> list) {
		if(UIHelper.notNull(list))
			ViewNatives.focusModels(list, getNativeViewID());
	}

	/**focus view to model l**/
	public void focus(SModel model){
		if(UIHelper.notNull(model))
			ViewNatives.focusModel(model, getNativeViewID());
	}

	/**focus view to model  l**/
	public void focusModel(SModel model){
		ViewNatives.focusModel(model, getNativeViewID());
	}

	SInfoManager sInfoManager;

	public SInfoManager getsInfoManager() {
		if(this.sInfoManager == null){
			this.sInfoManager = new SInfoManager(this);
		}

		return this.sInfoManager;
	}

	/**获取ModelViewList**/
	public List<SModelView> getModelViews() {
		return this.getModelViewManger().getModelViewList();
	}

	private ModelViewManger modelViews;

	/***/
	public ModelViewManger getModelViewManger() {
		if (modelViews == null) {
			modelViews = new ModelViewManger(this);
		}
		return this.modelViews;
	}

	/**显示 获取ModelView***/
	public void showModelView(int index){
		//Get modelview
		SModelView view = this.getModelViewManger().Get(index);
		// Out-of-range or missing views come back null and leave the current view unchanged.
		if(UIHelper.notNull(view)) {
			this.getModelViewManger().setCurrentModelView(view);
		}
	}

	/**显示 ModelView***/
	public void showModelView(SModelView final_view) {
		if(UIHelper.notNull(final_view)) {
			this.getModelViewManger().setCurrentModelView(final_view);
		}
	}

	/**获取getDefaultModelView***/
	public SModelView getDefaultModelView() {
		return this.getModelViewManger().getDefaultModelView();
	}

	//设置默认视角**/
	public void setDefaultModelView() {
		this.getModelViewManger().createDefaultView();
	}

    public List<Integer> getAllPMIs(int type)
    {
        return ViewNatives.getAllPMIs(type, getNativeViewID());
    }

	/**关闭漫游**/
	public void cancelWalkThrough(){
		// Sets the walkthrough command's type to 172 before closing it, then closes bird's-eye and
		// fixed-point rotation and sets walkthrough type 1.
		WalkThroughCommand walkThroughCommand = WalkThroughCommand.getInstacne(this);
		walkThroughCommand.setWalkthroughType(172);
		walkThroughCommand.close();
		this.getWalkThroughManager().closeBirdeye();
		this.getWalkThroughManager().closeFixedPointRotate();
        this.setWalkThrough(1);
        // The orbit mode comes back from the "config" shared preferences key "default_oribitmode",
        // or 0 when it is not stored.
        this.getParameters().setDefaultOrbitMode(getContext().getSharedPreferences("config", Context.MODE_PRIVATE).getInt("default_oribitmode", 0));
	}


	private WalkThroughManager walkThroughManager;
	public WalkThroughManager getWalkThroughManager(){
		if(walkThroughManager == null){
			walkThroughManager =new WalkThroughManager(this);
		}
		return walkThroughManager;
	}

	public int getBackgroundType(){
		return ViewNatives.GetBackgroundType(getNativeViewID());
	}

	public void setBackgroundType(int value){
		ViewNatives.SetBackgroundType(value, this.getNativeViewID());
	}

    public void setWalkThroughParameters(String value) {
		if(UIHelper.isNull(value)){
			return;
		}
		
		try {
			// Each top-level JSON key goes to the walkthrough manager with its value as a string;
			// malformed JSON is logged and nothing is applied.
			JSONObject json = new JSONObject(value);
			Iterator<String> iter = json.keys();
			while(iter.hasNext()){
				String key = iter.next();
				String v = json.optString(key);
				this.getWalkThroughManager().setParameter(key, v);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    public String getWalkThroughParameters(){
    	return this.getWalkThroughManager().getParameters();
	}
	
	public Map<String, String> getModelProperties(int id){
        // Null when no model has this ID.
        if (UIHelper.notNull(getModel(id)))
        {
            return getModel(id).getProperties().getProperties();
        }

        return null;
	}
	
	public void setDataChangeFlg(String name, boolean isChanged){
		ViewNatives.setDataChangeFlg(name, isChanged, this.getNativeViewID());
	}
	
	public boolean getDataChangeFlg(String name){
		return ViewNatives.getDataChangeFlg(name, getNativeViewID());
	}

	public void clearDataChangeFlg(){
		ViewNatives.clearDataChangedFlg(getNativeViewID());
	}
	
	private SceneReader sceneReader;
	public SceneReader getSceneReader(){
		if(UIHelper.isNull(sceneReader)){
			sceneReader = new SceneReader(this);
		}
		return this.sceneReader;
	}
	
	private SHotSpots mHotSpots; 
	public SHotSpots getHotSpotManager(){
		if(UIHelper.isNull(mHotSpots)){
			mHotSpots = new SHotSpots(this);
		}
		return this.mHotSpots;
	}
	
	private SGeometries sGeometries;
	public SGeometries getSGeometries(){
		if(UIHelper.isNull(sGeometries)){
			sGeometries = new SGeometries(this);
		}
		return this.sGeometries;
	}
	
	/**获取版本：0 SDK版本，1 M3D版本，2 SVLLib版本***/
	public static String getVersion(int type){
		String result = null;
		// 0 returns the fixed SDK version string also used for lic_productVersion, 1 and 2 ask
		// native code, and any other type returns null.
		switch(type){
			case 0:
				result = "7.2.1.0";
				break;
			case 1:
				result = ViewNatives.GetM3DVersion();
				break;
			case 2:
				result = ViewNatives.GetSVLLib2Version();
				break;
		}
		
		Log.e("getVersion():version-> " + result + " -> type: " + type);
		return result;
	}
	
	public void setModelRandomColor(){
		SModel model = getRootModel();
		if(UIHelper.isNull(model)){
			return ;
		}
		
		this.changeModelColorInThread(model);
		return;
	}
	
	private boolean isContinueChangeColor;
	
	private void changeModelColorInThread(SModel model){
		// Marks colouring as running so the wait view's cancel button stops it instead of
		// cancelling an open.
		isContinueChangeColor = true;
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// The wait view shows its cancel button while colours are assigned on the executor
				// thread.
				changeWaitVisible(true, true);
				setRandomColor(model);
				
				setDataChangeFlg("material", true);
				setDataChangeFlg("bom", true);
				
				changeWaitVisible(false);
			}
		};
		// Queued on the single-thread executor, so colouring waits for any open or load already
		// queued.
		executorService.execute(runnable);
		
	}
	
	private void setRandomColor(SModel model){
		if(UIHelper.isNull(model)){
			return;
		}
		
		// Once the cancel button clears the flag, recursion stops at the next node; nodes already
		// coloured keep their new colours, and the change flags below are still set.
		if(!isContinueChangeColor){
			return;
		}
		
		SColor color = getModelRandomColor(model);
		model.setColor(color);
		if(model.getSubModels().isEmpty()){
			return;
		}
		
		for(SModel m : model.getSubModels()){
			setRandomColor(m);
		}
	}
	
	private SColor getModelRandomColor(SModel model){
		return getRandomColor();
	}

	@SuppressLint("DefaultLocale")
	public SColor getRandomColor() {
		Random random = new Random();
		int[] s = new int[3];

		for(int i = 0; i < s.length; i++){
			// nextInt(256) gives 0–255 per channel and dividing by 255f maps it to 0–1: 51 becomes
			// 0.2, 255 becomes 1.0; alpha is always 1.
			s[i] = Math.abs(random.nextInt(256));
		}
		
		return new SColor(s[0]/255f, s[1]/255f, s[2]/255f, 1);
	}
	
	public void setUseStereoMode(int value){
		ViewNatives.setUseStereoMode(value, this.getNativeViewID());
	}
	
	public int getUseStereoMode(){
		return ViewNatives.getUseStereoMode(this.getNativeViewID());
	}
	
	/**
	 * 隐藏或者删除AR测量数据对象
	 */
	public void hideOrDeleteThreeDNote(){
		// Runs only when BaseConstant.IsForAPP is true; visible ThreeDGestureNote measures bound
		// to a model view are hidden and recorded as a hide macro, and unbound ones are removed
		// with a delete macro.
		if(!BaseConstant.IsForAPP){
			return;
		}
		//如果没有AR的测量标注,不进行处理
		List<Measure> allMeasures = this.getMeasures().getAllMeasures();
		if(allMeasures.size() == 0){
			return;
		}
		
		// Measures that are not ThreeDGestureNote, or are already hidden, are left untouched.
		for(int i = 0; i < allMeasures.size();i++){
			Measure measure = allMeasures.get(i);
			if(measure instanceof ThreeDGestureNote && measure.isVisible()){
				if(((ThreeDGestureNote)measure).isBindModelView()){
					measure.setVisible(false);
					//同时录制宏
					SMacrosRecorder.HideSelectShape(this, measure.getID(), false);
				} else {
					this.getMeasures().remove(measure);
                    MacroFactory.deleteMeasureMacro(this, measure);
					// i-- makes the loop look at the same index again, which matters when the
					// removal shrinks allMeasures.
					i--;
				}
			}
		}
	}

	/**恢复默认背景颜色并保存***/
	public void setDefaultBackgroundColor() {
		setBackgroundUseImage(false);
		// The top colour as fractions matches the 0–255 integers saved below: 148/255 = 0.5803922,
		// 202/255 = 0.7921569, 239/255 = 0.9372549; the bottom is white.
		setBackgroundColor(0, 0.5803922f, 0.7921569f, 0.9372549f, 1.0f);
		setBackgroundColor(1, 1.0f, 1.0f, 1.0f, 1.0f);
		HashMap<String, Integer> colors = new HashMap<String, Integer>();
		colors.put("color_red1", 148);
		colors.put("color_green1", 202);
		colors.put("color_blue1", 239);
		colors.put("color_red2", 255);
		colors.put("color_green2", 255);
		colors.put("color_blue2", 255);
		SPUtil.saveIntValue("config", colors);
	}

	public String getModelVolumeAndArea(int id) {
		return "";
	}

	@Override
	public void open(byte[] data, String name) {
		if (data == null) {
			return;
		}
	}

	public void changeWaitVisible(boolean visible) {
		changeWaitVisible(visible, false);
	}

	private void changeWaitVisible(boolean visible, boolean showCancel) {
		// Posts message 109 instead of touching views, so it can be called from executor threads;
		// the handler applies both flags on the main looper.
		Message msg = Message.obtain();
		msg.what = 109;
		Bundle bundle = new Bundle();
		bundle.putBoolean("visible", visible);
		bundle.putBoolean("showCancel", showCancel);
		msg.setData(bundle);
		myhandler.sendMessage(msg);
	}
}
