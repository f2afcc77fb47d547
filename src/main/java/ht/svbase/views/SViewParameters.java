/*
 * Holds the display, interaction, cache and path settings for one 3D view and keeps three stores
 * in step: the Java fields, the native renderer's key/value parameters addressed by the owning
 * SView's native view ID, and a private SharedPreferences file named "SView". Most setters update
 * the field, then push the value through a setNativeParameter overload, which turns every value
 * into a string. Settings meant to survive a restart are also written to preferences with a
 * synchronous commit. The constructor binds the view first and then runs setDefault, which reloads
 * persisted values, resets the rest to built-in defaults and ends with setNativeParameters to send
 * everything to native code. Colors, note flags and the app work path are static, so every
 * instance and every static caller shares them.
 */
package ht.svbase.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import ht.svbase.base.BaseConstant;
import ht.svbase.model.SColor;
import ht.svbase.natives.AnimationNatives;
import ht.svbase.natives.Natives;
import ht.svbase.natives.ViewNatives;
import ht.svbase.util.FileHelper;

/**
 * 类名称：SViewParameters 内容摘要： 视点，界面，与模型，以及参数设置类
 */
public class SViewParameters {

	// opengl|es
	public static int OpenGLESVersion = 2;
	public static String appFontPath;// 字体路径

	// app的工作目录
	private static String appDefaultWorkPath;
	// app 的 cache路径
	private static String appDefaultCachePath;
	// 移动时是否使用包围盒显示
	private boolean useBoxMoving;// PMI/BOX

	// 是否显示PMI
	private boolean IsShowPMI = true;
	// 是否固定文字大小
	private boolean IsPMIFixSize;
	// PMI是否显示在前面
	private boolean IsPMIFrontDisplay;

	// 是否高性能显示
	private boolean isHighPerformanceView;

	// 是否使用VBO
	private boolean IsUseVBO;
	// 是否使用细节
	private boolean IsUseLOD;
	// 是否显示FPS
	private boolean IsShowFPS;

	// 背面裁剪类型
	private int cullFaceType;

	private boolean iShowProgressDialog = true;

	// 是否进行大模型渲染调整
	private boolean BigModelRenderAdjust = false;

	/**
	 * 是否显示Debug信息
	 */
	private boolean IsDebug;

	// 背景图片
	private boolean UseBackImage;

	private String resPath;

	/**
	 * Static, so background colors set by any instance, including the reset in setDefault, are
	 * what every instance and the static getters return.
	 */
	private static SColor BackTopColor;
	private static SColor BackBottomColor;

	private SColor DefaultFaceColor;
	/**
	 * Edge, note and point colors are static and read through static getters, while face, PMI and
	 * selection colors belong to each instance; setDefault reassigns both kinds.
	 */
	private static SColor DefaultEdgeColor;
	private SColor DefaultPMIColor;
	private static SColor DefaultNoteColor;
	private static SColor DefaultPointColor;

	private SColor SelectedColor;
	// 当前透明度
	private float Alpha;

	// 数据盒
	private boolean IsShowBox;
	// 三边法显示边界线
	private boolean IsShowTrilateralEdge;

	// 数据盒的颜色
	private SColor BoxColor;
	// 是否只显示三边法边界线
	private boolean IsOnlyShowTrilateralEdge;
	// 三边法边界线颜色
	private SColor TrilateralEdgColor;
	// 是否渲染阴影
	private boolean IsShowShadow;
	// 渲染实体是否是透明材质
	private boolean IsShowTransparent;
	private boolean useCubeMap;
	// 坐标轴
	private boolean IsShowAxis;
	// 坐标轴图片显示
	private boolean IsShowAxisImg;
	// 坐标轴名称图片显示
	private boolean IsShowAxisText;
	// 网格
	private boolean IsShowGrid;

	/**
	 * Kept only in Java; setDefault sets it to 2 and nothing here forwards it to native code.
	 */
	private int enterExamPractice;

	// 是否进行快照或截图
	public boolean IsSnapshot;
	// 截屏缩放系数
	public float SnapShotScale;
	// 截屏快照文件
	public String SnapShotFile;
	// 截屏快照文件格式
	public Bitmap.CompressFormat SnapShotFormat;

	// 文字注释类,是否显示注释
	private boolean IsShowNotes;
	// 注释是否为固定大小
	private static boolean IsNoteFixSize;
	// 注释是否显示在前面
	private static boolean IsNoteFrontDisplay;

	// 在实体上点击是否可以选择
	private boolean AllowSelect;
	// 多选使能标志
	private boolean IsMulSelect;

	// 是否启用两个手指缩放
	private boolean IsOpenZoom;

	// 是否启用轨道旋转
	private boolean IsConRotate;

	// 去除小实体的尺寸
	private int RemoveSize;
	// 去除小实体方法
	private int RemoveMode;

	/**
	 * Sent to native code under "defaultZoomFactor" through the float overload in
	 * setNativeParameters; this class has no setter for it, so it stays 2.5 after setDefault.
	 */
	private float defaultZoomFactor = 2.5f;

	// 手势
	private int gestureMode;

	// 裁剪面颜色及透明度
	private SColor ClipPlaneColor;
	/**
	 * Persisted under ITEM_SHOW_SCENEBOX_NOTE and restored by setDefault with a default of false.
	 */
	private boolean isSHowSceneBoxNote = false;// 是否是在数据盒上显示，否就是显示在整个模型上

	/**
	 * Public mode fields: assigning one directly changes only the Java value, while the matching
	 * setter also forwards it to native code, and setNativeParameters resends the current values.
	 */
	public int LightingMode = 0;// 光照模式
	public int ClipPlaneMode = 0;// 截面裁剪模式
	public int TextNoteStyle = 0;// 文本注释样式
	/**
	 * Of these public modes only the measure unit is persisted (key "measureUnit", default 1); the
	 * others fall back to their initial values on every new instance.
	 */
	public int MeasureUnit = 1;
	// 细节模式
	public int LODMode = 0;
	/**
	 * LODMode and LODLevel go through setLODParameter rather than setNativeParameter, and both are
	 * persisted.
	 */
	public int LODLevel = 0;// 细节等级
	public int InternationalLanguage = 0;

	/**
	 * Consulted only while the view's macro manager is recording; otherwise the preference value
	 * is used.
	 */
	private boolean useCameraWhenPlayAnimate = true;

	/**
	 * Created lazily by getSP; every persisted read and write goes through this one instance.
	 */
	private SharedPreferences mPrefer;

	/**
	 * Every native call uses this view's native view ID; the setNativeParameter overloads skip the
	 * call when it is null, but several other methods dereference it directly.
	 */
	private SView view = null;

	/**
	 * Cached copies of the screen metrics; each setter also forwards its value to native code.
	 */
	private int screenWidth = 0;
	private int screenHeight = 0;
	private float screenDPI = 0;
	// 模型版本号
	public String m3dVersion;
	// 坐标轴显示位置
	private int axisPos = 2;
	public static final int OrthoMode = 1;
	public static final int PerspectiveMode = 2;

	// 是否使用CATIA模式
	private boolean IsUseCatiaMode = false;

	/**
	 * 是否是模型视图
	 */
	private boolean IsModelView = false;
	/**
	 * 是否显示剖面
	 */
	public boolean ShowSection = false;
	// 是否启用模型视图功能
	private boolean isUseModelView = false;
	private boolean isShowRotateCenter;
	private boolean openFirstPersionCamera;
	public boolean isShowSpacePoint;

	/**
	 * Default true and not persisted; setNativeParameters pushes them through their setters.
	 */
	private boolean viewRecordModel = true;
	private boolean viewRecordCamera = true;
	private boolean viewRecordNotes = true;
	/**
	 * Sent to native code as the "defaultSuffix" string parameter.
	 */
	private String defaultSuffix = "svl";
	// 计算类属性
	private boolean useComputeProperty = false;
	// 模型树能否处理属性定义中的原型属性
	private boolean usePrototypeProperty = true;
	// 模型树能否处理属性定义中的即时属性
	private boolean useInstanceProperty = true;
	/**
	 * Holds the raw mode last passed to setDefaultOrbitMode while a view was attached, even when
	 * that mode is outside 0 to 2.
	 */
	protected int orbitMode=0;
	
	/**
	 * Order matters: setDefault reads preferences through getSP, which needs view.getContext(),
	 * and pushes native parameters with the view's ID, so the view must be assigned first. Field
	 * initializers, including those declared below this constructor, run before this body, so
	 * setDefault overrides them.
	 */
	public SViewParameters(SView view) {
		setsView(view);
		setDefault();
	}

	/**
	 * 设置所属svview
	 * 
	 * @param view
	 * @Title: setsView
	 */
	public void setsView(SView view) {
		// Swapping the view does not resend any parameters, and the cached SharedPreferences stays
		// bound to the context it was first created from.
		this.view = view;
	}

	/** 返回是否聚焦模型 **/
	public boolean isFocusModel() {
		// Not persisted; setDefault resets it to false and setNativeParameters only reassigns the
		// field.
		return isFocusModel;
	}

	public void setFocusModel(boolean isFocusModel) {
		this.isFocusModel = isFocusModel;
	}

	/**
	 * Declared after the constructor but still initialized before its body runs, because Java runs
	 * all field initializers first.
	 */
	private boolean isHightRelationPart = false;
	private boolean isFocusModel = false;

	public boolean isHightRelationPart() {
		return isHightRelationPart;
	}

	public void setHightRelationPart(boolean isHightRelationPart) {
		this.isHightRelationPart = isHightRelationPart;
		// Persisted under a literal key and restored by setDefault with a default of false; native
		// code is not told of this flag here.
		this.saveLocal("isHightRelationPart",
				isHightRelationPart);
	}

	private boolean isShowHotSpotName = false;

	public boolean isShowHotSpotName() {
		return isShowHotSpotName;
	}

	public void setShowHotSportName(boolean isShowHotSpotName) {
		this.isShowHotSpotName = isShowHotSpotName;
		// Persisted under "isShowHotSpotName" and restored by setDefault with a default of false.
		this.saveLocal("isShowHotSpotName", isShowHotSpotName);
	}

	/* 是否显示热点区域 */
	private boolean isShowHotSpot = true;

	/**
	 * Package-private; setDefault sets it to true and this class reads it nowhere else.
	 */
	boolean isUserDataBOM = true;

	public boolean isShowHotSpot() {
		return isShowHotSpot;
	}

	/**
	 * Only the field and the preference change; no native parameter is sent for hot spots here.
	 */
	public void setShowHotSpot(boolean isShowHotSpot) {
		this.isShowHotSpot = isShowHotSpot;
		this.saveLocal("isShowHotSpot", isShowHotSpot);
	}

	public void setLightingMode(int paraLightingMode) {
		LightingMode = paraLightingMode;
		this.setNativeParameter(BaseConstant.ITEM_LIGTHING_MODE, LightingMode);
		// The native update above is skipped when view is null, but this statement dereferences
		// view to update the document parameter bean, so a view is required.
		view.getsInfoManager().getDocParamBean()
				.setLightingMode(paraLightingMode);
		;
	}

	public int getLightingMode() {
		return LightingMode;
	}

	public void setClipPlaneMode(int paraClipPlateMode) {
		// Not persisted; setNativeParameters later resends the current field value.
		ClipPlaneMode = paraClipPlateMode;
		this.setNativeParameter(BaseConstant.ITEM_CLIPPLANE_MODE,
				ClipPlaneMode);
	}

	public int getClipPlaneMode() {
		return ClipPlaneMode;
	}

	/**
	 * 获取背景一组颜色设置
	 * 
	 * @return
	 */
	public SColor getBackTopColorNew() {
		return BackTopColor;
	}

	/**
	 * 获取背景一组颜色设置
	 * 
	 * @return
	 */
	public SColor getBackBottomColorNew() {
		return BackBottomColor;
	}

	/**
	 * 设置背景颜色
	 * 
	 * @param red
	 * @param green
	 * @param blue
	 */
	public void setBackTopColorNew(float red, float green, float blue) {

		// Alpha is fixed at 1. The field is static, so the new top color is what every instance
		// reports.
		BackTopColor = new SColor(red, green, blue, 1f);
		// Without a view only the static field changes, and setNativeParameters does not send the
		// background colors.
		if (this.getsView() != null) {
			// 0：顶部背景
			ViewNatives.setBackgroundColor(0, red,
					green, blue, 1f, this.getsView().getNativeViewID());
		}
	}

	/**
	 * 设置背景颜色
	 * 
	 * @param red
	 * @param green
	 * @param blue
	 */
	public void setBackBottomColorNew(float red, float green, float blue) {

		// Same rule as the top color: opaque, static, and forwarded only when a view is attached.
		BackBottomColor = new SColor(red, green, blue, 1f);
		if (this.getsView() != null) {
			// 1：底部背景
			ViewNatives.setBackgroundColor(1, red,
					green, blue, 1f, this.getsView().getNativeViewID());
		}
	}

	/**
	 * 设置文本注释样式
	 * 
	 * @param paraTextNoteStyle
	 */
	public void setTextNoteStyle(int paraTextNoteStyle) {
		TextNoteStyle = paraTextNoteStyle;
		this.setNativeParameter(BaseConstant.ITEM_TEXTNOTE_STYLE,
				TextNoteStyle);
	}

	/**
	 * 返回文本注释样式
	 * 
	 * @return
	 */
	public int getTextNoteStyle() {
		return TextNoteStyle;
	}

	/**
	 * @return the measureUnit
	 */
	public int getMeasureUnit() {
		return MeasureUnit;
	}

	/**
	 * 设置测量标准单位
	 * 
	 * @param paramMeasureUnit
	 *            the measureUnit to set
	 */

	public void setMeasureUnit(int paramMeasureUnit) {
		MeasureUnit = paramMeasureUnit;
		this.setNativeParameter(BaseConstant.ITEM_MEASURE_UNIT_STYLE,
				MeasureUnit);
		// Stored under "measureUnit", which setDefault reads back with a default of 1.
		this.saveLocal("measureUnit", paramMeasureUnit);
	}

	/**
	 * 返回国际化语言设置
	 * 
	 * @return
	 */
	public int getInternationalLanguage() {
		return InternationalLanguage;
	}

	/**
	 * 设置国际化语言
	 * 
	 * @param paramInternationalLanguage
	 */

	public void setInternationalLanguage(int paramInternationalLanguage) {
		InternationalLanguage = paramInternationalLanguage;
		// Not persisted; a new instance starts from 0 again.
		this.setNativeParameter(BaseConstant.ITEM_INTERNATIONAL_LANGUAGE,
				InternationalLanguage);
	}

	/**
	 * 返回背景颜色
	 * 
	 * @return the backBottomColor
	 */
	public static SColor getBackBottomColor() {
		// Static accessor over the shared field, so it works without any instance.
		return BackBottomColor;
	}

	public static SColor getBackTopColor() {
		return BackTopColor;
	}

	/**
	 * 返回默认线颜色
	 * 
	 * @return the defaultEdgeColor
	 */
	public static SColor getDefaultEdgeColor() {
		return DefaultEdgeColor;
	}

	/**
	 * 返回注释默认颜色
	 * 
	 * @return the defaultNoteColor
	 */
	public static SColor getDefaultNoteColor() {
		return DefaultNoteColor;
	}

	/**
	 * 返回默认点颜色
	 * 
	 * @return the defaultPointColor
	 */
	public static SColor getDefaultPointColor() {
		return DefaultPointColor;
	}

	/**
	 * 返回openGLES版本号
	 * 
	 * @return the openGLESVersion
	 */
	public static int getOpenGLESVersion() {
		return OpenGLESVersion;
	}

	/**
	 * 返回是否固定注释大小
	 * 
	 * @return the isNoteFixSize
	 */
	public static boolean isNoteFixSize() {
		return IsNoteFixSize;
	}

	/**
	 * 返回注释是否显示在前面
	 * 
	 * @return the isNoteFrontDisplay
	 */
	public static boolean isNoteFrontDisplay() {
		return IsNoteFrontDisplay;
	}

	/**
	 * 设置openGLES版本号
	 * 
	 * @param openGLESVersion
	 *            the openGLESVersion to set
	 */
	public static void setOpenGLESVersion(int openGLESVersion) {
		OpenGLESVersion = openGLESVersion;
		// Sent as a global parameter not tied to a view ID, so it can run before any SView exists;
		// the value becomes a decimal string, for example 3 becomes "3".
		Natives.setGlobalParameter("openGLESVersion",
				String.valueOf(OpenGLESVersion));
	}

	/**
	 * 返回 SharedPreferences
	 * 
	 * @return
	 * @Title: getSP
	 */
	public SharedPreferences getSP() {
		// The first call needs a non-null view with a context; after that the cached instance is
		// returned even if the view is replaced.
		if (mPrefer == null)
			mPrefer = view.getContext().getSharedPreferences("SView",
					Context.MODE_PRIVATE);
		return mPrefer;
	}

	/**
	 * 返回底层参数值
	 * 
	 * @return
	 * @Title: getNativeParameter
	 */
	public String getNativeParameter(String key) {
		// Returns the raw string held by native code; isCheckErrorPoint, setShowBox and
		// setShowTrilateralEdge parse it themselves.
		return Natives.getParameter(key, view.getNativeViewID());
	}

	/**
	 * 返回当前透明度
	 * 
	 * @return the currentAlpha
	 */
	public float getAlpha() {
		return Alpha;
	}

	/**
	 * 返回当前盒子的颜色
	 * 
	 * @return the boxColor
	 */
	public SColor getBoxColor() {
		return BoxColor;
	}

	/**
	 * 裁剪面颜色及透明度
	 * 
	 * @return
	 */
	public SColor getClipPlaneColor() {
		return ClipPlaneColor;
	}

	/**
	 * 返回默认FACE颜色
	 * 
	 * @return the defaultFaceColor
	 */
	public SColor getDefaultFaceColor() {
		return DefaultFaceColor;
	}

	/**
	 * 返回默认PMI颜色
	 * 
	 * @return the defaultPMIColor
	 */
	public SColor getDefaultPMIColor() {
		return DefaultPMIColor;
	}

	/**
	 * 返回手势事件控制标识
	 * 
	 * @return the gestureMode
	 */
	public int getGestureMode() {
		return gestureMode;
	}

	/**
	 * 返回小实体剔除方式
	 * 
	 * @return the removeMode
	 */
	public int getRemoveMode() {
		// Reads the persisted value (default 1) instead of the RemoveMode field; setRemoveMode
		// commits before returning, so the two agree after a setter call.
		return getSP().getInt(BaseConstant.ITEM_LITTLE_MODEL_CULLER_STYLE, 1);
	}

	/**
	 * 返回小实体剔除尺寸
	 * 
	 * @return the removeSize
	 */
	public int getRemoveSize() {
		// Reads the persisted value (default 10); setRemoveSize writes the same key through the
		// int saveLocal.
		return getSP().getInt(BaseConstant.ITEM_LITTLE_MODEL_CULLER_SIZE, 10);
	}

	/**
	 * 返回选中实体颜色，和默认颜色不同
	 * 
	 * @return the selectedColor
	 */
	public SColor getSelectedColor() {
		return SelectedColor;
	}

	/**
	 * 返回当前视点对应的视图
	 * 
	 * @return
	 * @Title: getsView
	 */
	public SView getsView() {
		return view;
	}

	/**
	 * 返回三边法边界颜色
	 * 
	 * @return the trilateralEdgColor
	 */
	public SColor getTrilateralEdgColor() {
		return TrilateralEdgColor;
	}

	/**
	 * 当前是否允许在实体上点击选取实体
	 * 
	 * @return the allowSelect
	 */
	public boolean isAllowSelect() {
		return AllowSelect;
	}

	/**
	 * 是否启动缩放功能
	 * 
	 * @return the isOpenZoom
	 */
	public boolean isTwoFingersZoom() {
		return IsOpenZoom;
	}

	/**
	 * 是否启用轨道旋转
	 * 
	 * @return the isConRotate
	 */
	public boolean isConRotate() {
		// Reads preferences (default false) rather than the IsConRotate field; setConRotate
		// commits that same key.
		return getSP().getBoolean(BaseConstant.ITEM_ISCONROTATE, false);
	}

	/**
	 * 是否开启debug功能
	 * 
	 * @return the isDebug
	 */
	public boolean isDebug() {
		return IsDebug;
	}

	/**
	 * 是否开启高性能渲染模式
	 * 
	 * @return the isHighPerformanceView
	 */
	public boolean isHighPerformanceView() {
		// Reads preferences (default false) rather than the field; setHighPerformanceView commits
		// that same key.
		return getSP().getBoolean(BaseConstant.ITEM_ISHEIHGPERFORMANCE, false);
	}

	/**
	 * 是否开启多选效果
	 * 
	 * @return the isMulSelect
	 */
	public boolean isMulSelect() {
		return IsMulSelect;
	}

	/**
	 * 是否是模型视图
	 * 
	 * @return
	 */
	public boolean isModelview() {
		return IsModelView;
	}

	public boolean getIsCubeMapMode() {
		return useCubeMap;
	}

	/**
	 * 是否显示剖面
	 * 
	 * @return
	 */
	public boolean showSection() {
		return ShowSection;
	}

	/**
	 * 是否只显示三边法边界线
	 * 
	 * @return the isOnlyShowTrilateralEdge
	 */
	public boolean isOnlyShowTrilateralEdge() {
		return IsOnlyShowTrilateralEdge;
	}

	/**
	 * 返回PMI是否要固定大小
	 * 
	 * @return the isPMIFixSize
	 */
	public boolean isPMIFixSize() {
		return IsPMIFixSize;
	}

	/**
	 * 返回PMI是否显示在前面
	 * 
	 * @return the isPMIFrontDisplay
	 */
	public boolean isPMIFrontDisplay() {
		return IsPMIFrontDisplay;
	}

	/**
	 * 返回是否显示坐标轴
	 * 
	 * @return the isShowAxis
	 */
	public boolean isShowAxis() {
		return IsShowAxis;
	}

	/**
	 * 返回坐标轴是否显示图片
	 * 
	 * @return the isShowAxisImg
	 */
	public boolean isShowAxisImg() {
		return IsShowAxisImg;
	}

	/**
	 * 返回坐标轴是否显示文本
	 * 
	 * @return the isShowAxisText
	 */
	public boolean isShowAxisText() {
		return IsShowAxisText;
	}

	/**
	 * 返回是否显示包围盒
	 * 
	 * @return the isShowBox
	 */
	public boolean isShowBox() {
		return IsShowBox;
	}

	/**
	 * 返回FPS是否显示
	 * 
	 * @return the isShowFPS
	 */
	public boolean isShowFPS() {
		return IsShowFPS;
	}

	/**
	 * 返回网格是否显示
	 * 
	 * @return the isShowGrid
	 */
	@Deprecated
	public boolean isShowGrid() {
		// Held only in Java: setShowGrid assigns it and nothing forwards it.
		return IsShowGrid;
	}

	/**
	 * 返回模型边是否显示
	 * 
	 * @return the isShowModelEdge
	 */
	public boolean IsShowModelEdge() {
		// The backing field is declared further down and starts false; setShowModelEdge updates it
		// and the native value together.
		return IsShowModelEdge;
	}

	/**
	 * 返回注释是否显示
	 * 
	 * @return the isShowNotes
	 */
	public boolean isShowNotes() {
		return IsShowNotes;
	}

	/**
	 * 返回是否显示PMI
	 * 
	 * @return the isShowPMI
	 */
	public boolean isShowPMI() {
		return IsShowPMI;
	}

	/**
	 * 返回阴影是否显示
	 * 
	 * @return the isShowShadow
	 */
	public boolean isShowShadow() {
		return IsShowShadow;
	}

	/**
	 * 返回三边法边界线是否显示
	 * 
	 * @return the isShowTrilateralEdge
	 */
	public boolean isShowTrilateralEdge() {
		return IsShowTrilateralEdge;
	}

	/**
	 * 背景图片是否显示
	 * 
	 * @return the isUseBackImage
	 */

	public boolean isUseBackImage() {
		return UseBackImage;
	}

	/**
	 * 返回是否在移动的时候使用包围盒显示
	 * 
	 * @return the useBoxMoving
	 */
	public boolean isUseBoxMoving() {
		return useBoxMoving;
	}

	/**
	 * 是否进行大模型渲染调整
	 * 
	 * @return the bigModelRenderAdjust
	 */
	public boolean isBigModeRenderAdjust() {
		return BigModelRenderAdjust;
	}

	/**
	 * 返回是否启用细节
	 * 
	 * @return the isUseLOD
	 */
	public boolean isUseLOD() {
		return IsUseLOD;
	}

	public boolean isLoadExternInfo() {
		// Restored by setDefault from ITEM_LoadExternInfo with a default of true.
		return this.loadExternInfo;
	}

	public boolean isUseFileCache() {
		return isUseFileCache;
	}

	public boolean isAutoClearFileCache() {
		return isAutoClearFileCache;
	}

	public boolean isShowModelPMI() {
		return this.showModelPMI;
	}

	/**
	 * 是否启用抗锯齿
	 * 
	 * @return
	 */
	public int isAntialiasing() {
		// Returns the int level most recently given to setAntialiasing, default 0, not a boolean.
		return this.antialiasing;
	}

	/**
	 * 返回是否启用VBO
	 * 
	 * @return the isUseVBO
	 */
	public boolean isUseVBO() {
		return IsUseVBO;
	}

	/**
	 * 设置当前实体是否具有选取属性
	 * 
	 * @param allowSelect
	 *            the allowSelect to set
	 */
	public void setAllowSelect(boolean allowSelect) {
		// Held only in Java; native code is not told.
		AllowSelect = allowSelect;
	}

	/**
	 * 设置当前实体的透明度
	 * 
	 * @param alpha
	 *            the alpha to set
	 */
	public void setAlpha(float alpha) {
		// Held only in Java; setDefault puts it back to 0.5.
		Alpha = alpha;
	}

	/**
	 * 设置背景颜色
	 * 
	 * @param backBottomColor
	 *            the backBottomColor to set
	 */
	public void setBackBottomColor(SColor backBottomColor) {
		// Assigns the shared static without calling native code, unlike setBackBottomColorNew.
		BackBottomColor = backBottomColor;
	}

	public void setBackTopColor(SColor backTopColor) {
		BackTopColor = backTopColor;
	}

	/**
	 * 设置数据包围盒颜色
	 * 
	 * @param boxColor
	 *            the boxColor to set
	 */
	public void setBoxColor(SColor boxColor) {
		BoxColor = boxColor;
	}

	/**
	 * 裁剪面颜色及透明度
	 * 
	 * @param pSColor
	 */
	public void setClipPlaneColor(SColor pSColor) {
		ClipPlaneColor = pSColor;
	}

	/**
	 * 设置是否可以使用两个手指缩放实体
	 * 
	 * @param twoFingersZoom
	 *            the isOpenZoom to set
	 */
	public void setTwoFingersZoom(boolean twoFingersZoom) {
		IsOpenZoom = twoFingersZoom;
		// Not persisted; setDefault turns two-finger zoom back on.
		setNativeParameter(BaseConstant.ITEM_ISOPENSCALE, IsOpenZoom);
	}

	/**
	 * 设置是否启用轨道旋转
	 * 
	 * @param isConRotate
	 *            the isConRotate to set
	 */
	public void setConRotate(boolean isConRotate) {
		IsConRotate = isConRotate;
		setNativeParameter(BaseConstant.ITEM_ISCONROTATE, IsConRotate);
		// Committed so that isConRotate and the next setDefault read the new value.
		getSP().edit().putBoolean(BaseConstant.ITEM_ISCONROTATE, isConRotate)
				.commit();
	}

	/**
	 * 启用debug功能
	 * 
	 * @param isShowLine
	 *            the isDebug to set
	 */
	public void setDebug(boolean isShowLine) {
		IsDebug = isShowLine;
	}

	/**
	 * 设置是否使用skyBox显示
	 * 
	 * @param usecubemap
	 */
	public void setSkyBoxMode(boolean usecubemap) {
		useCubeMap = usecubemap;
		// Not persisted; setDefault turns the sky box off again.
		setNativeParameter(BaseConstant.ITEM_CUBE_MAP, useCubeMap);
	}

	/**
	 * 设置默认参数
	 */
	public void setDefault() {
		// Runs from the constructor; a later call re-reads preferences, resets unpersisted
		// settings, reassigns the static colors for every instance and pushes everything to native
		// code again.
		IsDebug = false;

		UseBackImage = false;

		// Built from 8-bit components: 148/255 ≈ 0.580, 202/255 ≈ 0.792, 239/255 ≈ 0.937; the
		// bottom color is opaque white.
		BackTopColor = new SColor(148f / 255f, 202f / 255f, 239f / 255f, 1f);
		BackBottomColor = new SColor(1f, 1f, 1f, 1f);

		// Uses the int getLocal overload, so the key must have been stored with putInt, which
		// setMeasureUnit does.
		MeasureUnit = this.getLocal("measureUnit", 1);
		LODMode = getLocal(BaseConstant.ITEM_LOD_DEF_METHOD, 0);
		LODLevel = getLocal(BaseConstant.ITEM_LOD_LEVEL, 0);

		IsShowShadow = true;
		// The boxed Boolean from getLocal is unboxed here; setNativeParameters later passes this
		// flag to setShowTrilateralEdge.
		IsShowTrilateralEdge = getLocal(BaseConstant.ITEM_SHOW_TRI_EDGE, false);

		// Reads the same preference key that isHighPerformanceView and setHighPerformanceView use.
		isHighPerformanceView = getSP().getBoolean(
				BaseConstant.ITEM_ISHEIHGPERFORMANCE, false);

		IsShowTransparent = false;

		IsOnlyShowTrilateralEdge = false;
		TrilateralEdgColor = new SColor(1f, 1f, 0f, 1f);

		// 显示模型包围盒
		IsShowBox = getLocal(BaseConstant.ITEM_SHOW_MODEL_BOX, false);// 默认不显示
		// 是否在场景包围盒中显示注释
		isSHowSceneBoxNote = getLocal(BaseConstant.ITEM_SHOW_SCENEBOX_NOTE,
				false);

		// 0/255, 0/255 and 255/255 give 0, 0, 1: opaque blue.
		BoxColor = new SColor(0f / 255f, 0f / 255f, 255f / 255f, 1f);

		IsShowAxis = true;
		IsShowAxisImg = true;
		IsShowGrid = false;
		DefaultFaceColor = new SColor(0.8f, 0.8f, 0.8f, 1f);
		DefaultEdgeColor = new SColor(1f, 1f, 1f, 1f);
		DefaultPMIColor = new SColor(0.88f, 0.96f, 1f, 1f);
		DefaultNoteColor = new SColor(0f, 0f, 1f, 1f);
		DefaultPointColor = new SColor(0f, 0f, 1f, 1f);

		SelectedColor = new SColor(1f, 0f, 0f, 1f);

		// Default transparency value returned by getAlpha until setAlpha changes it.
		Alpha = 0.5f;

		// PMI调整
		IsShowPMI = getLocal(BaseConstant.ITEM_SHOW_PMI, true);
		// PMI size and front display are not persisted and always start false here.
		IsPMIFixSize = false;
		IsPMIFrontDisplay = false;
		iShowProgressDialog = true;

		// 注释显示
		IsShowNotes = true;
		IsNoteFixSize = true;
		IsNoteFrontDisplay = true;
		AllowSelect = true;
		// Overwritten a few lines below by the persisted multi-select flag, so this false only
		// survives when no preference exists.
		IsMulSelect = false;
		IsOpenZoom = true;
		gestureMode = 0;
		enterExamPractice = 2;

		// 裁剪面颜色默认值
		ClipPlaneColor = new SColor(0f, 1f, 0f, 0.4f);
		IsShowAxisText = false;

		IsSnapshot = false;
		SnapShotScale = 1;
		SnapShotFile = null;
		SnapShotFormat = Bitmap.CompressFormat.PNG;

		// Persisted flags restored here keep their stored values across setDefault calls; the
		// literal is only the first-run default.
		IsUseLOD = getLocal(BaseConstant.ITEM_ISUSELOD, true);
		IsMulSelect = getLocal(BaseConstant.ITEM_MULTI_SELECT, false);
		// 是否加载额外的信息
		loadExternInfo = getLocal(BaseConstant.ITEM_LoadExternInfo, true);
		isUseFileCache = getLocal(BaseConstant.ITEM_USE_FILECACHE, true);
		// 是否显示模型自带的PMI
		showModelPMI = getLocal(BaseConstant.ITEM_SHOW_MODEL_PMI, false);
		// 是否自动清理功能
		isAutoClearFileCache = getLocal(BaseConstant.ITEM_AUTO_CLEAR_FILECACHE,
				false);
		// Overrides the field initializer of false, so load on demand is on unless a stored false
		// exists.
		isUseLoadOnDemand = getLocal(BaseConstant.ITEM_USE_LOADONDEMAND, true);

		IsUseVBO = true;
		useBoxMoving = false;
		BigModelRenderAdjust = false;
		IsShowFPS = getLocal(BaseConstant.ITEM_SHOW_FPS, false);

		// RemoveMode and RemoveSize are read with the same defaults, 1 and 10, that getRemoveMode
		// and getRemoveSize use.
		RemoveMode = getSP().getInt(BaseConstant.ITEM_LITTLE_MODEL_CULLER_STYLE,
				1);
		RemoveSize = getSP().getInt(BaseConstant.ITEM_LITTLE_MODEL_CULLER_SIZE,
				10);

		// Restored from the key that setConRotate commits.
		IsConRotate = getSP().getBoolean(BaseConstant.ITEM_ISCONROTATE, false);

		defaultZoomFactor = 2.5f;
		useCameraWhenPlayAnimate = true;

		IsModelView = false;
		ShowSection = false;
		useCubeMap = false;
		axisPos = 2;
		isShowSpacePoint = false;
		 // Sends the native value at once; setNativeParameters sends the same flag again moments
		 // later.
		 setUseCatiaMode(false);
		isUserDataBOM = true;
		// The hot spot and relation-part flags are restored from literal keys that their setters
		// write.
		isShowHotSpot = this.getLocal("isShowHotSpot", true);
		isShowHotSpotName = this.getLocal("isShowHotSpotName",
				false);
		isHightRelationPart = this.getLocal("isHightRelationPart", false);
		// Focus is never persisted, so each reset starts without it.
		isFocusModel = false;
		
		// Must run last so native code gets the values assigned above; it calls
		// Natives.setLODParameter without a null check, so the view must be set.
		setNativeParameters();
	}

	/**
	 * 设置默认边颜色
	 * 
	 * @param defaultEdgeColor
	 *            the defaultEdgeColor to set
	 */
	public void setDefaultEdgeColor(SColor defaultEdgeColor) {
		// The default color setters only assign; native code is not told.
		DefaultEdgeColor = defaultEdgeColor;
	}

	/**
	 * 设置默认FACE颜色
	 * 
	 * @param defaultFaceColor
	 *            the defaultFaceColor to set
	 */
	public void setDefaultFaceColor(SColor defaultFaceColor) {
		DefaultFaceColor = defaultFaceColor;
	}

	/**
	 * 设置默认注释颜色
	 * 
	 * @param defaultNoteColor
	 *            the defaultNoteColor to set
	 */
	public void setDefaultNoteColor(SColor defaultNoteColor) {
		DefaultNoteColor = defaultNoteColor;
	}

	/**
	 * 设置默认PMI颜色
	 * 
	 * @param defaultPMIColor
	 *            the defaultPMIColor to set
	 */
	public void setDefaultPMIColor(SColor defaultPMIColor) {
		DefaultPMIColor = defaultPMIColor;
	}

	/**
	 * 设置默认点颜色
	 * 
	 * @param defaultPointColor
	 *            the defaultPointColor to set
	 */
	public void setDefaultPointColor(SColor defaultPointColor) {
		DefaultPointColor = defaultPointColor;
	}

	/**
	 * 设置当前手势交互模式
	 * 
	 * @param gestureMode
	 *            the gestureMode to set
	 */
	public void setGestureMode(int gestureMode) {
		this.gestureMode = gestureMode;
	}

	/**
	 * 设置设置当前是否按高性能进行模型显示
	 * 
	 * @param isHighPerformanceView
	 *            the isHighPerformanceView to set
	 */
	public void setHighPerformanceView(boolean isHighPerformanceView) {
		this.isHighPerformanceView = isHighPerformanceView;
		// Also committed so that isHighPerformanceView and setDefault see the new value.
		this.setNativeParameter(BaseConstant.ITEM_ISHEIHGPERFORMANCE,
				isHighPerformanceView);
		getSP().edit()
				.putBoolean(BaseConstant.ITEM_ISHEIHGPERFORMANCE,
						isHighPerformanceView).commit();
	}

	/**
	 * 设置是否允许多选效果
	 * 
	 * @param isMulSelect
	 *            the isMulSelect to set
	 */
	public void setMulSelect(boolean isMulSelect) {
		IsMulSelect = isMulSelect;
		// Persisted through the Boolean saveLocal overload and restored by setDefault.
		this.setNativeParameter(BaseConstant.ITEM_MULTI_SELECT, IsMulSelect);
		this.saveLocal(BaseConstant.ITEM_MULTI_SELECT, isMulSelect);
	}

	/**
	 * 设置是否是模型视图
	 * 
	 * @param isModelView
	 */
	public void setModelView(boolean isModelView) {
		IsModelView = isModelView;
		// Not persisted; setDefault resets it to false.
		this.setNativeParameter(BaseConstant.ITEM_IS_MODELVIEW, IsModelView);
	}

	/**
	 * 设置是否显示剖面
	 * 
	 * @param showSection
	 */
	public void setShowSection(boolean showSection) {
		ShowSection = showSection;
		this.setNativeParameter(BaseConstant.ITEM_SHOW_SECTION, ShowSection);
	}

	/**
	 * 设置3D注释是否吸附
	 * 
	 * @param is3DNoteAdsorption
	 */
	public void setIs3DNoteAdsorption(boolean is3DNoteAdsorption) {
		// Forwarded only: there is no field or getter, so the value can't be read back from this
		// class.
		this.setNativeParameter(BaseConstant.ITEM_IS_THREEDNOTE_ADSORPTION,
				is3DNoteAdsorption);
	}

	/**
	 * setNativeParameters always forces this to 1, whatever was set before.
	 */
	private int selectedStyle = 0;

	/**
	 * 设置选择样式
	 * 
	 * @param style
	 */
	public void setSelectedStyle(int style) {
		selectedStyle = style;
		this.setNativeParameter(BaseConstant.ITEM_SELECTED_STYLE, selectedStyle);
		// Dereferences view with no null check, unlike the native call above.
		view.getsInfoManager().getDocParamBean().setSelectionEffect(style);
	}

	/**
	 * 获取选择样式
	 * 
	 * @return
	 */
	public int getSelectedStyle() {
		return selectedStyle;
	}

	private int antialiasing = 0;

	/**
	 * 设置抗锯齿
	 * 
	 * @param antValue
	 */
	public void setAntialiasing(int antValue) {

		// Native code is updated before the field, so if the native call throws, the field keeps
		// its old value.
		this.setNativeParameter(BaseConstant.ITEM_ANTIALIASING, antValue);
		antialiasing = antValue;
	}

	public void setCullFaceType(int cullFaceType) {
		this.cullFaceType = cullFaceType;

		setNativeParameter(BaseConstant.ITEM_CullFace, cullFaceType);
		// Also records the value in the document parameter bean; this dereferences view.
		view.getsInfoManager().getDocParamBean().setUseCullFace(cullFaceType);
	}

	public int getCullFaceType() {
		return cullFaceType;
	}

	/**
	 * Sends "true" or "false". When no view is attached nothing is sent, so such values only reach
	 * native code when setNativeParameters runs later.
	 */
	public void setNativeParameter(String key, boolean value) {
		if (null != view)
			Natives.setParameter(key,
					String.valueOf(value), view.getNativeViewID());
	}

	 /**
	  * The float becomes its decimal string, for example 2.5f becomes "2.5".
	  */
	 public void setNativeParameter(String key, float value) {
	 if (null != view)
	 Natives.setParameter(key, String.valueOf(value),
	 view.getNativeViewID());
	 }

	/**
	 * The int becomes its decimal string, for example 1 becomes "1".
	 */
	public void setNativeParameter(String key, int value) {
		if (null != view)
			Natives.setParameter(key, String.valueOf(value),
					view.getNativeViewID());
	}

	public void setNativeParameter(String key, String value) {
		if (null != view) {
			// Only this String overload checks the animation camera key: it also tells
			// AnimationNatives, where parseBoolean gives true only for "true" in any letter case
			// and false otherwise, including null. The parameter is then stored like any other.
			if (BaseConstant.ITEM_ISUSE_ANIMATION_CAMERA.equals(key)) {
				AnimationNatives.animationPalyCamera(Boolean.parseBoolean(value),
						view.getNativeViewID());
			}
			Natives.setParameter(key, value, view.getNativeViewID());
		}
	}

	/************* 基础参数设置 *************/

	public void setShowSceneBoxNote(boolean isShowSceneBoxNote) {
		// Native code first, then the preference, then the field.
		setNativeParameter(BaseConstant.ITEM_SHOW_SCENEBOX_NOTE,
				isShowSceneBoxNote);
		saveLocal(BaseConstant.ITEM_SHOW_SCENEBOX_NOTE, isShowSceneBoxNote);
		isSHowSceneBoxNote = isShowSceneBoxNote;
	}

	public boolean IsShowSceneBoxNote() {
		return isSHowSceneBoxNote;
	}

	/**
	 * Pushes the current Java state to native code without changing it; several items go through
	 * their own setters, which reassign a field to its current value and resend it. After the
	 * flags and paths it sends modes, the record and property switches, fixed LOD defaults and
	 * finally the trilateral edge flag.
	 */
	public void setNativeParameters() {

		// Goes through the per-view int overload, while setOpenGLESVersion sends the same key as a
		// global parameter.
		setNativeParameter("openGLESVersion", OpenGLESVersion);
		setNativeParameter(BaseConstant.ITEM_SHOW_AXIS, IsShowAxis);
		setNativeParameter(BaseConstant.ITEM_AXIS_IMAGE, IsShowAxisImg);
		setNativeParameter(BaseConstant.ITEM_SHOW_FPS, IsShowFPS);

		setNativeParameter(BaseConstant.ITEM_ISUSEVBO, IsUseVBO);
		setNativeParameter(BaseConstant.ITEM_ISUSELOD, IsUseLOD);
		setNativeParameter(BaseConstant.ITEM_LoadExternInfo, loadExternInfo);
		setNativeParameter(BaseConstant.ITEM_SHOW_PMI, IsShowPMI);
		setNativeParameter("fixTextSize", IsPMIFixSize);
		setNativeParameter("fixTextFront", IsPMIFrontDisplay);
		setNativeParameter("useBoxMoving", useBoxMoving);
		setNativeParameter("bigModelRenderAdjust", BigModelRenderAdjust);

		setNativeParameter(BaseConstant.ITEM_ISOPENSCALE, IsOpenZoom);
		setNativeParameter(BaseConstant.ITEM_ISCONROTATE, IsConRotate);
		setNativeParameter(BaseConstant.ITEM_LITTLE_MODEL_CULLER_SIZE,
				RemoveSize);
		setNativeParameter(BaseConstant.ITEM_LITTLE_MODEL_CULLER_STYLE,
				RemoveMode);

		setNativeParameter(BaseConstant.ITEM_ISHEIHGPERFORMANCE,
				isHighPerformanceView);

		setNativeParameter(BaseConstant.ITEM_SHOW_TRANSPARENT, IsShowTransparent);

		// getAppDefaultWorkPath fills the shared static path on first use if nothing has set it
		// yet.
		setNativeParameter(BaseConstant.ITEM_APP_DEFAULT_WORK_PATH,
				getAppDefaultWorkPath());

		setNativeParameter(BaseConstant.ITEM_APP_DEFAULT_CACHE_PATH,
				getAppDefaultCachePath());
		// Creates the cache directory on disk each time this runs.
		FileHelper.mkDirs(SViewParameters.getAppDefaultCachePath());

		setNativeParameter(BaseConstant.ITEM_USE_CATIAMODE, isUseCatiaMode());

		setNativeParameter("defaultZoomFactor", defaultZoomFactor);
		setNativeParameter(BaseConstant.ITEM_LIGTHING_MODE, LightingMode);
		setNativeParameter(BaseConstant.ITEM_CLIPPLANE_MODE, ClipPlaneMode);
		setNativeParameter(BaseConstant.ITEM_TEXTNOTE_STYLE, TextNoteStyle);
		setNativeParameter(BaseConstant.ITEM_MEASURE_UNIT_STYLE, MeasureUnit);
		setNativeParameter(BaseConstant.ITEM_INTERNATIONAL_LANGUAGE,
				InternationalLanguage);
		setNativeParameter(BaseConstant.ITEM_IS_MODELVIEW, IsModelView);
		setNativeParameter(BaseConstant.ITEM_SHOW_SECTION, ShowSection);
		
		setNativeParameter(BaseConstant.ITEM_OPEN_FIRSTPERSION_CAMERA,
				openFirstPersionCamera);
		setNativeParameter(BaseConstant.ITEM_CUBE_MAP, useCubeMap);
		setNativeParameter(BaseConstant.ITEM_AXIS_POS, axisPos);

		setNativeParameter(BaseConstant.ITEM_IS_SHOW_SPACEPOINT,
				isShowSpacePoint);
		setNativeParameter(BaseConstant.ITEM_USE_LOADONDEMAND,
				isUseLoadOnDemand);

		setNativeParameter(BaseConstant.ITEM_USE_FILECACHE, isUseFileCache);

		setNativeParameter(BaseConstant.ITEM_AUTO_CLEAR_FILECACHE,
				isAutoClearFileCache);

		// 模型加载显示是否显示PMI
		setNativeParameter(BaseConstant.ITEM_SHOW_MODEL_PMI,
						showModelPMI);
		setNativeParameter(BaseConstant.ITEM_ANTIALIASING, antialiasing);
		// The record, suffix and property setters only resend their current field values.
		this.setViewRecordCamera(viewRecordCamera);
		this.setViewRecordModel(viewRecordModel);
		this.setViewRecordNotes(viewRecordNotes);
		this.setDefaultSuffix(this.getDefaultSuffix());
		this.setUseComputeProperty(useComputeProperty);
		this.setUsePrototypeProperty(this.isUsePrototypeProperty());
		this.setUseInstanceProperty(this.isUseInstanceProperty());
		// setFocusModel only reassigns the field; nothing is sent to native code.
		this.setFocusModel(this.isFocusModel());
		// Note adsorption is on exactly when BaseConstant.IsForAPP is false.
		this.setIs3DNoteAdsorption(!BaseConstant.IsForAPP);
		// Resets the selection style to 1 and writes it into the document parameter bean through
		// the view.
		this.setSelectedStyle(1);
		this.setNativeParameter(BaseConstant.ITEM_CullFace, 1);
		this.setNativeParameter(BaseConstant.ITEM_USE_PROTOTYPE_PROPERTY, usePrototypeProperty);

		// 细节默认参数
		Natives.setLODParameter(BaseConstant.ITEM_USE_MIPMAP, String.valueOf(false),
				view.getNativeViewID());
		// String.valueOf of a String gives the same text, so the whole list is sent as one
		// comma-separated string.
		Natives.setLODParameter(BaseConstant.ITEM_VEC_LOD_RATE,
				String.valueOf("100,10,8,6,4,2"), view.getNativeViewID());
		this.setLODParameter(BaseConstant.ITEM_LOD_DEF_METHOD, LODMode);
		this.setLODParameter(BaseConstant.ITEM_LOD_LEVEL, LODLevel);

		Natives.setParameter("IsDownloadSVLXFile", "true",
				view.getNativeViewID());

		// Error point checking is always switched on here. The next step passes the restored
		// trilateral flag to setShowTrilateralEdge, which returns early when native code already
		// reports that value.
		this.setIsCheckErrorPoint(true);
		
		//设置三边法默认值
		this.setShowTrilateralEdge(IsShowTrilateralEdge);
		
	}

	/** 设置是否检查错误点 **/
	public void setIsCheckErrorPoint(boolean isCheckErcheckErrorPointror) {
		// Only native code holds this flag; isCheckErrorPoint asks native code for it.
		this.setNativeParameter(BaseConstant.ITEM_IS_CHECKERRORPOIN,
				isCheckErcheckErrorPointror);
	}

	/** 返回是否检查错误点 **/
	public boolean isCheckErrorPoint() {
		// Calling equals on the literal means a null or any other text from native code gives
		// false.
		return "true".equals(this
				.getNativeParameter(BaseConstant.ITEM_IS_CHECKERRORPOIN));
	}

	/**
	 * Set together with its native value; this class has no getter for it.
	 */
	private boolean clipNoteAndMeasure = false;

	// 是否裁剪注释和测量
	public void setClipNoteAndMeasure(boolean isclipnote) {
		clipNoteAndMeasure = isclipnote;
		setNativeParameter(BaseConstant.ITEM_CLIP_NOTE_MEASURE,
				isclipnote);
	}

	public void setNoteFixSize(boolean pIsNoteFixSize) {
		// Note size and front-display flags are static and held only in Java.
		IsNoteFixSize = pIsNoteFixSize;
	}

	public void setNoteFrontDisplay(boolean pIsNoteFrontDisplay) {
		IsNoteFrontDisplay = pIsNoteFrontDisplay;
	}

	public void setOnlyShowTrilateralEdge(boolean pIsOnlyShowTrilateralEdge) {
		IsOnlyShowTrilateralEdge = pIsOnlyShowTrilateralEdge;
	}

	public void setPMIFixSize(boolean pIsPMIFixSize) {
		IsPMIFixSize = pIsPMIFixSize;
		// Uses "fixTextSize", the same key setNativeParameters sends.
		setNativeParameter("fixTextSize", IsPMIFixSize);

	}

	public void setPMIFrontDisplay(boolean pIsPMIFrontDisplay) {
		IsPMIFrontDisplay = pIsPMIFrontDisplay;
		setNativeParameter("fixTextFront", IsPMIFrontDisplay);
	}

	public void setRemoveMode(int removeMode) {
		RemoveMode = removeMode;
		setNativeParameter(BaseConstant.ITEM_LITTLE_MODEL_CULLER_STYLE,
				RemoveMode);
		// Commits the key that getRemoveMode reads, so the getter reflects this call at once.
		getSP().edit()
				.putInt(BaseConstant.ITEM_LITTLE_MODEL_CULLER_STYLE,
						RemoveMode).commit();

	}

	public void setRemoveSize(int removeSize) {
		RemoveSize = removeSize;
		setNativeParameter(BaseConstant.ITEM_LITTLE_MODEL_CULLER_SIZE,
				RemoveSize);
		// The int saveLocal overload keeps the key an int, matching getInt in getRemoveSize.
		this.saveLocal(BaseConstant.ITEM_LITTLE_MODEL_CULLER_SIZE, RemoveSize);
	}

	public void SetResPath(String pResPath) {
		// Stored only; this class never reads it back.
		resPath = pResPath;
	}

	public void setSelectedColor(SColor selectedColor) {
		SelectedColor = selectedColor;
	}

	public void setShowAxis(boolean isShowAxis) {
		IsShowAxis = isShowAxis;
		setNativeParameter(BaseConstant.ITEM_SHOW_AXIS, IsShowAxis);
	}

	public void setShowAxisText(boolean isShowAxisText) {
		// Held only in Java, unlike the axis image flag below, which is forwarded.
		IsShowAxisText = isShowAxisText;
	}

	public void setShowAxisImg(boolean isShowAxisImg) {
		IsShowAxisImg = isShowAxisImg;
		setNativeParameter(BaseConstant.ITEM_AXIS_IMAGE, IsShowAxisImg);
	}

	public void setShowBox(boolean isShowBox) {
		// Boolean.valueOf gives true only for "true" in any letter case, so a missing value counts
		// as false. For example, native "true" with isShowBox true returns at once, while native
		// "false" with true goes on to change the field, draw mode and preference.
		if (Boolean.valueOf(getNativeParameter(BaseConstant.ITEM_SHOW_MODEL_BOX)) == isShowBox)
			return;
		IsShowBox = isShowBox;
		// This method sends nothing through setNativeParameter; it calls view.setDrawMode(7) and
		// then persists the flag.
		view.setDrawMode(7);
		saveLocal(BaseConstant.ITEM_SHOW_MODEL_BOX, isShowBox);
	}

	public void setShowFPS(boolean isShowFPS) {
		IsShowFPS = isShowFPS;
		setNativeParameter(BaseConstant.ITEM_SHOW_FPS, IsShowFPS);

		// Persisted so that setDefault restores the FPS display.
		saveLocal(BaseConstant.ITEM_SHOW_FPS, isShowFPS);
	}

	@Deprecated
	public void setShowGrid(boolean isShowGrid) {
		IsShowGrid = isShowGrid;
	}

	private boolean IsShowModelEdge;

	public void setShowModelEdge(boolean pIsShowModelEdge) {
		IsShowModelEdge = pIsShowModelEdge;
		
		// Not persisted; the field starts false for each new instance.
		this.setNativeParameter(BaseConstant.ITEM_SHOW_MODEL_EDGE, pIsShowModelEdge);
	}

	public void setShowNotes(boolean pIsShowNotes) {
		// Held only in Java; native code is not told.
		IsShowNotes = pIsShowNotes;
	}

	public void setShowPMI(boolean pIsShowPMI) {
		IsShowPMI = pIsShowPMI;
		setNativeParameter(BaseConstant.ITEM_SHOW_PMI, IsShowPMI);
		this.saveLocal(BaseConstant.ITEM_SHOW_PMI, pIsShowPMI);

	}

	public void setShowShadow(boolean pIsShowShadow) {
		IsShowShadow = pIsShowShadow;
	}

	public void setShowTrilateralEdge(boolean pIsShowTrilateralEdge) {
		// Same early-return test as setShowBox, against the native ITEM_SHOW_TRI_EDGE value; when
		// it differs, view.setDrawMode(5) is called and the flag is persisted.
		if (Boolean.valueOf(getNativeParameter(BaseConstant.ITEM_SHOW_TRI_EDGE)) == pIsShowTrilateralEdge)
			return;
		IsShowTrilateralEdge = pIsShowTrilateralEdge;
		view.setDrawMode(5);

		this.saveLocal(BaseConstant.ITEM_SHOW_TRI_EDGE, IsShowTrilateralEdge);
	}

	public void setShowTransparent(boolean isShowTransparent) {
		IsShowTransparent = isShowTransparent;

	}

	public boolean isShowTransparent() {
		return IsShowTransparent;
	}

	public void setTrilateralEdgColor(SColor trilateralEdgColor) {
		TrilateralEdgColor = trilateralEdgColor;
	}

	public void setUseBackImage(boolean useBackImage) {
		UseBackImage = useBackImage;
	}

	public void setBigModelRenderAdjust(boolean pBigModeRenderAdjust) {
		BigModelRenderAdjust = pBigModeRenderAdjust;
		// Sends the "bigModelRenderAdjust" key; not persisted.
		setNativeParameter("bigModelRenderAdjust", BigModelRenderAdjust);

	}

	public void setUseBoxMoving(boolean pUseBoxMoving) {
		useBoxMoving = pUseBoxMoving;
		setNativeParameter("useBoxMoving", useBoxMoving);
	}

	/**
	 * Persisted, so setDefault restores it with a default of true.
	 */
	public void setUseLOD(boolean pUseLOD) {
		IsUseLOD = pUseLOD;
		setNativeParameter(BaseConstant.ITEM_ISUSELOD, IsUseLOD);
		saveLocal(BaseConstant.ITEM_ISUSELOD, pUseLOD);
	}

	private boolean loadExternInfo;

	/**
	 * 设置是否加载额外的信息
	 * 
	 * @param loadExternInfo
	 */
	public void setLoadExternInfo(boolean loadExternInfo) {
		this.loadExternInfo = loadExternInfo;
		this.setNativeParameter(BaseConstant.ITEM_LoadExternInfo,
				this.loadExternInfo);
		this.saveLocal(BaseConstant.ITEM_LoadExternInfo, loadExternInfo);
	}

	private boolean isUseFileCache;

	public void setIsUseFileCache(boolean isUseFileCache) {
		this.isUseFileCache = isUseFileCache;
		this.setNativeParameter(BaseConstant.ITEM_USE_FILECACHE,
				this.isUseFileCache);
		this.saveLocal(BaseConstant.ITEM_USE_FILECACHE, this.isUseFileCache);
	}

	private boolean isAutoClearFileCache;

	// 是否使用自动清理功能
	public void setIsAutoClearFileCache(boolean isAutoClearFileCache) {
		this.isAutoClearFileCache = isAutoClearFileCache;
		this.setNativeParameter(BaseConstant.ITEM_AUTO_CLEAR_FILECACHE,
				this.isAutoClearFileCache);
		this.saveLocal(BaseConstant.ITEM_AUTO_CLEAR_FILECACHE,
				this.isAutoClearFileCache);
	}

	/**
	 * A boxed Boolean: the setter autoboxes its argument and isShowModelPMI unboxes on return.
	 */
	private Boolean showModelPMI = false;

	// 是否进行显示模型自带的PMI
	public void setShowModelPMI(boolean showModelPMI) {
		this.showModelPMI = showModelPMI;
		this.setNativeParameter(BaseConstant.ITEM_SHOW_MODEL_PMI,
				this.showModelPMI.booleanValue());
		// The field is already a Boolean, so this picks the Boolean saveLocal overload.
		this.saveLocal(BaseConstant.ITEM_SHOW_MODEL_PMI, this.showModelPMI);
	}

	public void setUseVBO(boolean pUseVBO) {
		IsUseVBO = pUseVBO;

		setNativeParameter(BaseConstant.ITEM_ISUSEVBO, IsUseVBO);
	}

	public boolean getUseCameraWhenPlayAnimate() {
		// While macros are recording, the in-memory value wins; otherwise the stored preference is
		// used, default true.
		if (view.getMacrosManager().isRecord()) {
			return useCameraWhenPlayAnimate;
		}
		return getSP().getBoolean(BaseConstant.ITEM_ISUSE_ANIMATION_CAMERA,
				true);
	}

	public void setUseCameraWhenPlayAnimate(boolean pUseCameraWhenPlayAnimate) {
		useCameraWhenPlayAnimate = pUseCameraWhenPlayAnimate;
		// Calls AnimationNatives directly, with no null check on view.
		AnimationNatives.animationPalyCamera(useCameraWhenPlayAnimate,
				view.getNativeViewID());
		// Persisted only when not recording, so a choice made during recording lasts only in
		// memory.
		if (!view.getMacrosManager().isRecord())
			getSP().edit()
					.putBoolean(BaseConstant.ITEM_ISUSE_ANIMATION_CAMERA,
							useCameraWhenPlayAnimate).commit();
	}

	public static String getAppDefaultWorkPath() {
		// Lazily fills the shared static the first time any caller needs it.
		if (null == appDefaultWorkPath) {
			appDefaultWorkPath = FileHelper.getAppWorkPath("/hoteamsoft/Sview/");
		}

		return appDefaultWorkPath;
	}

	public static String getAppDefaultCachePath() {
		// If the cache path is asked for before the work path, the shared static is filled from
		// SView.getConfig().getWorkingPath(), and getAppDefaultWorkPath then returns that same
		// value. For example, a working path "W/" gives "W/SViewCache/".
		if (null == appDefaultWorkPath) {
			appDefaultWorkPath = SView.getConfig().getWorkingPath();
		}
		return appDefaultWorkPath + "SViewCache/";
	}

	public static String getAppDefaultVoiceWorkPath() {
		// Fills the shared static the same way as the cache path, then appends the voice note
		// folder.
		if (null == appDefaultWorkPath) {
			appDefaultWorkPath = SView.getConfig().getWorkingPath();
		}
		return appDefaultWorkPath + "Data/Temp/VoiceNote/";
	}

	/**
	 * 返回测量默认路径
	 * 
	 * @Title: getAppDefaultMeasuresWorkPath
	 */
	public static String getAppDefaultMeasuresWorkPath() {
		if (null == appDefaultWorkPath) {
			appDefaultWorkPath = FileHelper.getAppWorkPath("/hoteamsoft/Sview/");
		}

		// Appends "/Data/Temp/Measure/" to whichever work path was set first.
		return appDefaultWorkPath + "/Data/Temp/Measure/";
	}

	/**
	 * 返回默认字体路径
	 * 
	 * @Title: getAppDefaultFontsWorkPath
	 */
	public static String getAppDefaultFontsWorkPath() {
		if (null == appDefaultWorkPath) {
			appDefaultWorkPath = FileHelper.getAppWorkPath("/hoteamsoft/Sview/");
		}

		// The font file path is the work path with "/HT_Bold.ttf" appended.
		return appDefaultWorkPath + "/HT_Bold.ttf";
	}

	public static void setAppDefaultWorkPath(String appDefaultWorkPath) {
		// Passing null makes getAppDefaultWorkPath below derive the default again before it is
		// sent.
		SViewParameters.appDefaultWorkPath = appDefaultWorkPath;

		// Sent as a global parameter, then the font path is updated from the new work path.
		Natives.setGlobalParameter(BaseConstant.ITEM_APP_DEFAULT_WORK_PATH,
				getAppDefaultWorkPath());

		// 更新字体路径
		ViewNatives.SetFontPath(getAppDefaultFontsWorkPath());
	}

	/**
	 * @return the useCatiaMode
	 */

	public boolean isUseCatiaMode() {
		return IsUseCatiaMode;
	}

	/**
	 * @param useCatiaMode
	 *            the useCatiaMode to set
	 */

	public void setUseCatiaMode(boolean useCatiaMode) {
		IsUseCatiaMode = useCatiaMode;
		// Not persisted; setDefault resets CATIA mode to false through this setter.
		setNativeParameter(BaseConstant.ITEM_USE_CATIAMODE, IsUseCatiaMode);

	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
		// Sent under ITEM_SCREEN_WIDTH; height and DPI below follow the same pattern.
		setNativeParameter(BaseConstant.ITEM_SCREEN_WIDTH, screenWidth);
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
		setNativeParameter(BaseConstant.ITEM_SCREEN_HEIGHT, screenHeight);
	}

	public float getScreenDPI() {
		return screenDPI;
	}

	public void setScreenDPI(float screenDPI) {
		this.screenDPI = screenDPI;
		setNativeParameter(BaseConstant.ITEM_SCREEN_PPI, screenDPI);
	}

	public String getM3dVersion() {
		// Asks native code again on every call and caches the result in the public field.
		m3dVersion = getNativeParameter("m3DVersion");
		return m3dVersion;
	}

	public int getAxisPos() {
		return axisPos;
	}

	public void setAxisPos(int axisPos) {
		this.axisPos = axisPos;
		setNativeParameter(BaseConstant.ITEM_AXIS_POS, axisPos);
	}

	public boolean isUseModelView() {
		return isUseModelView;
	}

	public void setUseModelView(boolean isUseModelView) {
		// Held only in Java; native code is not told.
		this.isUseModelView = isUseModelView;
	}

	public boolean isOpenFirstPersionCamera() {
		return openFirstPersionCamera;
	}

	public void setOpenFirstPersionCamera(boolean openFirstPersionCamera) {
		this.openFirstPersionCamera = openFirstPersionCamera;
		setNativeParameter(BaseConstant.ITEM_OPEN_FIRSTPERSION_CAMERA,
				openFirstPersionCamera);
	}

	public int getEnterExamPractice() {
		return enterExamPractice;
	}

	public void setEnterExamPractice(int enterExamPraticce) {
		// Held only in Java; setDefault resets it to 2.
		this.enterExamPractice = enterExamPraticce;

	}

	public boolean isShowRotateCenter() {
		return isShowRotateCenter;
	}

	public void setShowRotateCenter(boolean isShowRotateCenter) {
		this.isShowRotateCenter = isShowRotateCenter;
		setNativeParameter(BaseConstant.ITEM_SHOW_ROTATECENTER,
				isShowRotateCenter);
	}

	 /**设置默认的观察模式
	   * @param mode 0：自由观察，1：轨道观察，2：约束观察
	 */
	public void setDefaultOrbitMode(int mode){
		// With no view the call does nothing, and orbitMode keeps its old value.
		if(null!=view){
		this.orbitMode=mode;
		switch (orbitMode) {
		
		case 0:
			ViewNatives.setFreeViewMode(view.getNativeViewID(), true);
			break;
		case 1:
			ViewNatives.setOribitMode(view.getNativeViewID(),true);
			break;
		case 2:
			ViewNatives.setConstraintMode(view.getNativeViewID(), true);
			break;
		// Any other value falls back to free view, yet orbitMode and the document bean keep the
		// raw value; for example 5 selects free view while getOrbitMode returns 5.
		default:
			ViewNatives.setFreeViewMode(view.getNativeViewID(), true);
			break;
		}
		
		// Records the mode in the document parameter bean after the native mode is switched.
		view.getsInfoManager().getDocParamBean().setObservingMode(mode);
		
		}
	}
	
	/**获取默认的观察模式
	   * @return
	 */
	public int getOrbitMode(){
		// Returns the last stored mode, 0 until setDefaultOrbitMode runs with a view attached.
		return orbitMode;
	};
	
	public void setIsShowCappingPlane(boolean isShow) {
		if (null != view) {
			// Forwarded only; this class keeps no field for the capping plane.
			ViewNatives.setIsShowCappingPlane(view.getNativeViewID(), isShow);
		}

	}

	public void setIsShowSpacePoint(boolean isShowSpacePoint) {
		this.isShowSpacePoint = isShowSpacePoint;
		setNativeParameter(BaseConstant.ITEM_IS_SHOW_SPACEPOINT,
				isShowSpacePoint);
	}

	public boolean isViewRecordModel() {
		return viewRecordModel;
	}

	public void setViewRecordModel(boolean viewRecordModel) {
		// The three view-record flags are not persisted; setNativeParameters resends them.
		this.viewRecordModel = viewRecordModel;
		this.setNativeParameter(BaseConstant.ITEM_VIEW_RECORD_MODEL,
				this.viewRecordModel);
	}

	public boolean isViewRecordCamera() {
		return viewRecordCamera;
	}

	public void setViewRecordCamera(boolean viewRecordCamera) {
		this.viewRecordCamera = viewRecordCamera;
		this.setNativeParameter(BaseConstant.ITEM_VIEW_RECORD_CAMERA,
				this.viewRecordCamera);

	}

	public boolean isViewRecordNotes() {
		return viewRecordNotes;
	}

	public void setViewRecordNotes(boolean viewRecordNotes) {
		this.viewRecordNotes = viewRecordNotes;
		this.setNativeParameter(BaseConstant.ITEM_VIEW_RECORD_NOTE,
				this.viewRecordNotes);
	}

	public String getDefaultSuffix() {
		return defaultSuffix;
	}

	public void setDefaultSuffix(String defaultSuffix) {
		this.defaultSuffix = defaultSuffix;
		// Goes through the String overload and so also passes the animation camera key check.
		this.setNativeParameter("defaultSuffix", this.defaultSuffix);
	}

	public boolean isUseComputeProperty() {
		return useComputeProperty;
	}

	public void setUseComputeProperty(boolean useCalculate) {
		this.useComputeProperty = useCalculate;
		// The native key is "useCalculate", not the Java field name.
		this.setNativeParameter("useCalculate", this.useComputeProperty);
	}

	public boolean isUsePrototypeProperty() {
		return usePrototypeProperty;
	}

	public void setUsePrototypeProperty(boolean usePrototypeProperty) {
		this.usePrototypeProperty = usePrototypeProperty;
		// setNativeParameters sends this key twice, once through this setter and once directly.
		this.setNativeParameter(BaseConstant.ITEM_USE_PROTOTYPE_PROPERTY,
				this.usePrototypeProperty);
	}

	public boolean isUseInstanceProperty() {
		return useInstanceProperty;
	}

	public void setUseInstanceProperty(boolean useInstanceProperty) {
		this.useInstanceProperty = useInstanceProperty;
		this.setNativeParameter(BaseConstant.ITEM_USE_INSTANCE_PROPERTY,
				this.useInstanceProperty);
	}

	/**
	 * 保存参数到本地
	 * 
	 * @param name
	 * @param value
	 */
	private void saveLocal(String name, int value) {
		// commit writes synchronously on the calling thread before returning; every saveLocal
		// overload behaves the same.
		getSP().edit().putInt(name, value).commit();
	}

	/**
	 * 保存参数到本地
	 * 
	 * @param name
	 * @param value
	 */
	public void saveLocal(String name, String value) {
		getSP().edit().putString(name, value).commit();
	}

	public void saveLocal(String name, Boolean value) {
		// Unboxes the value for putBoolean; the Boolean type is what makes it accept both boolean
		// and Boolean arguments.
		getSP().edit().putBoolean(name, value).commit();
	}

	/**
	 * 返回本地保存的参数
	 * 
	 * @Title: getLocal
	 * @param name
	 * @return
	 */
	public String getLocal(String name, String defaultValue) {
		// All three getLocal overloads read the same preferences, and reading a key stored as
		// another type makes SharedPreferences throw ClassCastException, so each key must always
		// be written with one type.
		return getSP().getString(name, defaultValue);
	}

	public Boolean getLocal(String name, Boolean defaultValue) {
		return getSP().getBoolean(name, defaultValue);
	}

	/**
	 * Used by setDefault for the measure unit and the LOD settings.
	 */
	public int getLocal(String name, int defaultValue) {
		return getSP().getInt(name, defaultValue);
	}

	public boolean isShowProgressDialog() {
		return iShowProgressDialog;
	}

	public void setShowProgressDialog(boolean iShowProgressDialog) {
		// Held only in Java; setDefault turns it back on.
		this.iShowProgressDialog = iShowProgressDialog;
	}

	// >>>按需加载
	private boolean isUseLoadOnDemand = false;

	// 是否启用按需加载
	public boolean isUseLoadOnDemand() {
		return isUseLoadOnDemand;
	}

	public void setIsUseLoadOnDemand(boolean isUseLoadOnDemand) {
		// Persisted, so setDefault restores it with a default of true.
		this.isUseLoadOnDemand = isUseLoadOnDemand;
		setNativeParameter(BaseConstant.ITEM_USE_LOADONDEMAND,
				this.isUseLoadOnDemand);
		this.saveLocal(BaseConstant.ITEM_USE_LOADONDEMAND,
				this.isUseLoadOnDemand);
	}

	// <<<按需加载

	/**
	 * @return the lODMode
	 */
	public int getLODMode() {
		return LODMode;
	}

	/**
	 * 设置LOD模式
	 * 
	 * @Title: setLODMode
	 * @param pLODMode
	 *            the lODMode to set
	 */
	public void setLODMode(int pLODMode) {
		this.LODMode = pLODMode;
		// Sent through setLODParameter, then persisted under the key setDefault reads.
		this.setLODParameter(BaseConstant.ITEM_LOD_DEF_METHOD, pLODMode);
		this.saveLocal(BaseConstant.ITEM_LOD_DEF_METHOD, pLODMode);
	}

	public int getLODLevel() {
		return LODLevel;
	}

	/**
	 * @param pLODLevel
	 *            the lODLevel to set
	 */

	public void setLODLevel(int pLODLevel) {
		this.LODLevel = pLODLevel;
		// Same path as setLODMode: native LOD parameter first, then the preference.
		this.setLODParameter(BaseConstant.ITEM_LOD_LEVEL, pLODLevel);
		this.saveLocal(BaseConstant.ITEM_LOD_LEVEL, pLODLevel);
	}

	/**
	 * 设置lod参数
	 * 
	 * @Title: setLODParameter
	 * @param key
	 *            lod key
	 * @param value
	 *            value
	 */
	public void setLODParameter(String key, int value) {
		// Unlike setNativeParameter, there is no null check, so the view must already be attached.
		Natives.setLODParameter(key, String.valueOf(value),
				view.getNativeViewID());
	}
}
