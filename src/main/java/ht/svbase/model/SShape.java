/*
 * Serves as the abstract base for scene shapes, where nearly every getter and setter forwards to
 * ShapeGlu or ShapeNatives using nativeAddress and the type code. A shape therefore only reflects
 * real state after initNative or setNativeAddress has linked it. Calls that involve the view also
 * need sView to be set. Changes to selection and visibility are written natively, pushed to the
 * view by ID, and then passed to the parent set node.
 */
package ht.svbase.model;

import ht.svbase.natives.ShapeGlu;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.natives.ViewNatives;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;

/**
 * 几何模型基类<br>
 * <p>
 * 提供模型的颜色、透明度、可见性、选中状态及属性的设置方法
 * </p>
 * 
 */
public abstract class SShape implements SObject, Cloneable {

	private SShapeSet parentCADNode;

	/**
	 * Stays 0 until initNative or setNativeAddress runs; volatile makes a write from one thread
	 * visible to readers on others.
	 */
	private volatile long nativeAddress = 0L;

	protected SView sView;

	/**
	 * Defaults to SHAPE_BASE, code 1000; its getValue() is the type code passed with every native
	 * call.
	 */
	private ShapeType type = ShapeType.SHAPE_BASE;

	public  SView getsView() {
		return sView;
	}

	public  void setsView(SView sView) {
		this.sView = sView;
	}

	public SShape() {
		super();
	}

	/**
	 * Object.clone copies fields shallowly, so the clone shares the native address, view, parent
	 * and cached properties, and acts on the same native shape.
	 */
	@Override
	public Object clone() {
		SShape o = null;
		try {
			o = (SShape) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}

	/**
	 * Cache filled lazily by getProperties; setProperty does not update it.
	 */
	public SProperties properties;

	/**
	 * 获得渲染时的透明度
	 * 
	 * @return 模型透明度
	 */
	public float getAlpha() {
		return ShapeGlu.nativeGetAlpha(nativeAddress, type.getValue());
	}

	/**
	 * 获得当前实例的透明度
	 * 
	 * @return 实例透明度
	 */
	public float getInstanceAlpha() {
		return ShapeGlu.GetInstanceAlpha(nativeAddress, type.getValue());
	}

	/**
	 * 获得模型颜色
	 * 
	 * @return 模型颜色
	 */
	public SColor getColor() {
		// The array starts as opaque light grey (0.8, 0.8, 0.8, 1) and is passed to nativeColor;
		// the SColor is built from whatever the array holds afterwards.
		float[] res = new float[4];
		res[0] = 0.8f;
		res[1] = 0.8f;
		res[2] = 0.8f;
		res[3] = 1f;
		ShapeGlu.nativeColor(res, nativeAddress, type.getValue());
		return new SColor(res);
	}

	/**
	 * 重新设置渲染时的颜色
	 */
	public void reSetColor() {
		ShapeGlu.nativeResetColor(nativeAddress, this, type.getValue());
	}

	/**
	 * 重新设置渲染时的透明度
	 */
	public void reSetAlpha() {
		ShapeGlu.nativeResetAlpha(nativeAddress, this, type.getValue());
	}

	/**
	 * 获得当前模型id
	 * 
	 * @return 当前模型id
	 */
	@Override
	public int getID() {
		return ShapeGlu.nativeId(nativeAddress, type.getValue());

	}

	public int getSVLId() {
		return ShapeGlu.nativeSVLID(nativeAddress);
	}

	/**
	 * 获得当前模型的名称
	 * 
	 * @return 获得当前模型名称
	 */
	@Override
	public String getName() {
		return ShapeGlu.nativeName(nativeAddress, type.getValue());
	}

	/**
	 * 获得当前模型属性，首次调用时从视图中读取
	 * 
	 * @return 模型属性集合
	 */
	public SProperties getProperties() {
		// With no view this returns null and tries again on the next call; a null result from the
		// view is also fetched again each time.
		if (properties == null) {
			if (sView != null)
				properties = ViewNatives.getShapeProperties(this, sView
						.getNativeViewID());
		}
		return properties;
	}

	/**
	 * 设置属性
	 * 
	 * @param key
	 *            属性名称
	 * @param value
	 *            属性值
	 */
	public void setProperty(String key, String value) {
		// The write is addressed by view ID and type code, not by nativeAddress; with non-null
		// arguments and no view it throws NullPointerException.
		if (UIHelper.notNull(key, value))
			ShapeGlu.nativeSetModelProperty(key, value, sView.getNativeViewID(),
					type.getValue());
	}

	/**
	 * A null key returns null without calling into native code.
	 */
	public String getProperty(String key) {
		if (key != null)
			return ShapeGlu.nativeGetPropertyFast(key, nativeAddress, type
					.getValue());
		return null;
	}

	/**
	 * 获得模型的类型 参见ShapeType
	 * 
	 * @see ShapeType
	 * 
	 * @return 模型类型
	 */
	public ShapeType getType() {
		return type;
	}

	/**
	 * 判断当前模型是否被选中
	 * 
	 * @return 当前模型是否被选中
	 */
	public boolean isSelected() {
		return ShapeGlu.nativeSelected(nativeAddress, type.getValue());

	}

	/**
	 * 判断模型是否可见
	 * 
	 * @return 模型是否可见
	 */
	public boolean isVisible() {
		return ShapeGlu.nativeVisible(nativeAddress, type.getValue());

	}

	/**
	 * 获得InstanceId
	 * 
	 * @return InstanceId
	 */
	public int GetInstanceID() {
		return ShapeGlu.nativeGetInstanceID(nativeAddress, type.getValue());

	}

	/**
	 * PMI材料，仅在该实例尚无材料（"-1"）时记录
	 * 
	 * @param instanceID
	 * @param material
	 */
	public void setOrigMaterial(int instanceID, String material) {
		String existingMaterial = SOriginMaterials.getMaterialByInstanceID(instanceID);

		if ("-1".equals(existingMaterial)) {
			SOriginMaterials.addMaterial(instanceID, material);
		}
	}

	/**
	 * PMI材料
	 * 
	 * @param instanceID
	 */
	public String getOrigMaterial(int instanceID) {
		return SOriginMaterials.getMaterialByInstanceID(instanceID);
	}

	/**
	 * 设置当前模型的InstanceColor
	 * 
	 * @param color
	 *            模型颜色值
	 */
	public void setInstanceColor(SColor color) {
		// A null color is ignored.
		if (UIHelper.notNull(color))
			ShapeGlu.nativeSetInstanceColor(color.toFloats(), this,
					nativeAddress, type.getValue());
	}

	/**
	 * 获得当前模型的InstanceColor
	 * 
	 * @return 模型颜色值
	 */
	public SColor getInstanceColor() {
		return ShapeGlu.GetInstanceColor(nativeAddress, type.getValue());

	}

	/**
	 * 设置当前模型颜色
	 * 
	 * @param color
	 *            模型颜色值
	 */
	public void setColor(SColor color) {
		if (color != null) {
			ShapeGlu.nativeSetColor(color.R, color.G, color.B, color.A,
					nativeAddress, type.getValue());
		}
	}

	/**
	 * 设置当前模型id
	 * 
	 * @param id
	 *            待设置id
	 */
	public void setID(int id) {
		ShapeGlu.nativeSetId(id, nativeAddress, type.getValue());

	}

	/**
	 * 设置当前模型名称
	 * 
	 * @param name
	 *            模型名称 为null名称不进行更改
	 */
	public void setName(String name) {
		if (null != name)
			ShapeGlu.nativeSetName(name, nativeAddress, type.getValue());

	}

	/**
	 * Sets the native flag first, then updates the view's selection using getID(), then passes the
	 * same flag to the parent node's setSelected.
	 */
	public void setSelected(boolean selected) {
		ShapeGlu.nativeSetSelected(selected, nativeAddress, type.getValue());

		if (selected) {
			if (sView != null)
				sView.getModelView().selectShape(getID());
		} else {
			if (sView != null)
				sView.getModelView().unSelectShape(getID());
		}
		if (this.getParentCADNode() != null)
			this.getParentCADNode().setSelected(selected);
	}

	public void setType(ShapeType type) {
		this.type = type;
	}

	/**
	 * 设置当前模型的InstanceAlpha
	 * 
	 * @param ualpha
	 *            模型透明度
	 */
	public void setInstanceAlpha(float ualpha) {
			ShapeGlu.nativeSetInstanceAlpha(ualpha, this, nativeAddress,
					type.getValue());

	}

	/**
	 * 设置当前模型的Alpha
	 * 
	 * @param ualpha
	 *            0.0~1.0
	 * 
	 */
	public void setTransparent(float ualpha) {
			ShapeGlu.nativeSetAlpha(ualpha, nativeAddress, type.getValue());

	}

	/**
	 * 设置该模型是否可选取
	 * 
	 * @param select
	 *            是否可选取
	 */
	public void setSelectable(boolean select) {
		ShapeGlu.nativeSetSelectable(select, nativeAddress);

	}

	/**
	 * 返回当前模型是否可选取
	 * 
	 * @return 当前模型是否可选取
	 */
	public boolean selectable() {
		return ShapeGlu.nativeSelectable(nativeAddress);
	}

	/**
	 * 设置是否可见
	 * 
	 * @param visible
	 */
	public void setVisible(boolean visible) {

		// After the native flag, the view is updated by ID only when sView is set, and the parent
		// node always receives the same visibility.
		ShapeGlu.nativeSetVisible(visible, nativeAddress, type.getValue());

		if (sView != null)
			ShapeNatives.setShapeVisiable(getID(), visible, sView
					.getNativeViewID());

		if (this.getParentCADNode() != null)
			this.getParentCADNode().setVisible(visible);
	}

	/**
	 * 设置是否可见
	 * 
	 * @param visible
	 *            是否可见
	 * @param relsub
	 *            是否影响到子结点
	 */
	public void setVisible(boolean visible,boolean relsub) {

		// relsub reaches the native call and the view, but the parent gets only the
		// single-argument setVisible.
		ShapeGlu.nativeSetVisibleRelSub(visible,relsub, nativeAddress, type.getValue());
		if (sView != null)
			ShapeNatives.setShapeVisiable(getID(), visible,relsub, sView
					.getNativeViewID());

		if (this.getParentCADNode() != null)
			this.getParentCADNode().setVisible(visible);
	}

	public SShapeSet getParentCADNode() {
		return parentCADNode;
	}

	public void setParentCADNode(SShapeSet parentCADNode) {
		this.parentCADNode = parentCADNode;
	}

	/**
	 * 暂时不要调用
	 * 
	 * @param color
	 */
	@Deprecated
	public void setInitColor(SColor color) {
		if (sView != null)
			ShapeNatives.setInitColor(getID(), color, sView.getNativeViewID());
	}

	public long getNativeAddress() {
		return nativeAddress;
	}

	public void setNativeAddress(long address) {
		this.nativeAddress = address;
	}

	/**
	 * 初始化渲染部分
	 */
	public void initNative(int shapeID) {
		SView sView = this.getsView();
		if (sView != null) {

			setNativeAddress(ShapeNatives.getShapeNativeAddress(shapeID,sView
					.getNativeViewID()));
		}
	}

	/**
	 * 设置当前模型是否需要剪切
	 * @param clip true 可剪切
	 */
	public void setNeedClip(boolean clip) {
		// Needs sView; with no view this throws NullPointerException.
		ShapeNatives.setNeedClip(getID(),clip,sView.getNativeViewID());
	}

	/**
	 * Each constant carries the int code sent to the native layer, for example SHAPE_POINT 0 and
	 * SHAPE_BODY 3.
	 */
	public enum ShapeType {
		CURVE_ELLIPSE(8), CURVE_HYPERBOLA(11), CURVE_LINE(9), CURVE_NURBSCURVE(
				10), CURVE_PARABOLA(12), CURVE_POLYLINE(7), CURVE_UNKNOWN(6),
		SHAPE_GEOMETRY(14), SHAPE_AXIS_HANDLE(303), SHAPE_BASE(1000), SHAPE_COORDINATE(
				-1), SHAPE_FEATURE_COORDINATE(-2), SHAPE_POINT(0), SHAPE_BODY(
				3), SHAPE_EDGE(1), SHAPE_FACE(2), SHAPE_MODEL(4), SHAPE_NOTE(5),
		SHAPE_HANDLE(300), SHAPE_MEASURE_BASE(50),
		SHAPE_MEASURE_DISTANCE(51), SHAPE_MEASURE_ANGLE(52),
		SHAPE_MEASURE_PROPERTY(53),SHAPE_MEASURE_DIAMETRE(54), SHAPE_PLANE_HANDLE(302), SHAPE_POINT_HANDLE(
				301), SHAPE_NOTE_BASE(200), SHAPE_TEXT_NOTE(202), SHAPE_VOICE_NOTE(
				201), SHAPE_SEQUENCE_NUMBER_NOTE(203), SHAPE_THREED_GESTURE_NOTE(
				204), SHAPE_COMMON_NOTE(299), SHAPE_ANNOTATION(205),SHAPE_NOTCONTAIN_IMAGEMODEL(404),
		VIRTUAL_GROUP(501),SHAPE_SCANNINGBODY(502);
		private final int value;

		ShapeType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

	}

}
