/*
 * Base class for every measurement and annotation shape: it holds the metadata (GUID, author,
 * creation date, anchor, text, image position) and runs the lifecycle the subclasses share with
 * the native engine. A subclass calls its own native routine to build the shape, stores the
 * returned ID, then calls create() here, which registers the shape with the native object manager,
 * appends it to the view's measure list, writes the Guid/UserName/CreateTime properties and flags
 * measure data as changed. fromJson() runs the same registration path for shapes rebuilt from
 * saved JSON, and delete() reverses it. Almost every operation reaches native code through
 * getsView().getNativeViewID(), so a view must be attached first.
 */
package ht.svbase.measure;

import android.os.Build;

import ht.svbase.base.BaseConstant;
import ht.svbase.base.Vector3;
import ht.svbase.model.SShape;
import ht.svbase.model.SShapeSet;
import ht.svbase.model2d.Vector2;
import ht.svbase.natives.MeasureNatives;
import ht.svbase.natives.Natives;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.note.ThreeDGestureNote;
import ht.svbase.util.TimerHelper;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;

import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 功能描述：量测基类
 * 
 */

public class Measure extends SShapeSet{

	/**
	 * Type codes stored in measureType and passed to the native create routines; a fresh measure
	 * holds 0, which equals MEASURE_TYPE_BASE, until setMeasureType is called.
	 */
	public static final int MEASURE_TYPE_BASE 					=0 ;          
    public static final int MEASURE_TYPE_PNT_PNT_DISTANCE 		=1 ;  //2点间距        
    public static final int MEASURE_TYPE_PNT_LINE_DISTANCE		=2 ;  //点线间距   
    public static final int MEASURE_TYPE_PNT_FACE_DISTANCE		=3 ;//点面间距
    public static final int MEASURE_TYPE_LINE_LINE_DISTANCE		=4 ;//线线间距
    public static final int MEASURE_TYPE_LINE_FACE_DISTANCE		=5 ;//线面间距
    public static final int MEASURE_TYPE_FACE_FACE_DISTANCE		=6 ;//面面间距
    public static final int MEASURE_TYPE_POINT_MULTIPOINT_DISTANCE=7 ;//点多点间距
    public static final int MEASURE_TYPE_SUM_DISTANCE    		=8 ;//多点间距
    
    public static final int MEASURE_TYPE_SHAFT_SHAFT_DISTANCE	=9 ;//轴线间距
    public static final int MEASURE_TYPE_CENTER_CENTER_DISTANCE	=10 ;//圆心间距
    
    
    /**
     * Shape-selection codes; 7 to 10 are also used by the distance type codes above, so a value
     * only has meaning within the group it came from.
     */
    public static final int MEASURE_SHAPE_PNT					=7 ;//点量测
    public static final int MEASURE_SHAPE_LINE					=8 ;//线量测
    public static final int MEASURE_SHAPE_FACE					=9 ;//面量测
    public static final int MEASURE_SHAPE_ARC					=10 ;//圆弧量测
    public static final int MEASURE_SHAPE_HOLE					=11 ;//孔量测
    public static final int MEASURE_SHAPE_MODEL					=12 ;
    public static final int MEASURE_SHAPE_lINE_ARC				=13 ;//圆及直线量测
    public static final int WALKTHROUGH_TIPS 					=32 ;//漫游时的提示
    public static final int PUTBOX_TIPS 						=33 ;//放置时的提示
    /**
     * First/second operand codes reuse 1 to 6, the same numbers as the first six distance types.
     */
    public static final int MEASURE_FRIST_SHAPE_PNT				=1 ;//第一个为点
    public static final int MEASURE_FRIST_SHAPE_LINE			=2 ;//第一个为线
    public static final int MEASURE_FRIST_SHAPE_FACE			=3 ;//第一个为面
    public static final int MEASURE_SECOND_SHAPE_PNT			=4 ;//第二个为点
    public static final int MEASURE_SECOND_SHAPE_LINE			=5 ;//第二个为线
    public static final int MEASURE_SECOND_SHAPE_FACE			=6 ;//第二个为面
    
    public static final int MEASURE_TYPE_SCENEBOX				=130;//箱体量测类型
    
    public static final int MEASURE_SEQUENCE_NUMBER_NOTE			=152;//序号标注
    public static final int MEASURE_TEXT_NOTE			=150;//文本标注
    public static final int MEASURE_TEXT_NOTE_NEXT			=1501;//连续文本标注
    public static final int MEASURE_COMMON_NOTE			=155;//普通text的
    public static final int MEASURE_CT_TEXT_NOTE			=1552;//普通text的
    public static final int MEASURE_TIPS_CANCLE			=500;//取消
    public static final int MEASURE_SHOW_RESULT			=501;//显示结果
    
    /**
     * fromJson compares the JSON "type" value with 153 to choose the gesture-note parser over the
     * generic measure parser.
     */
    public static final int MEASURE_THREED_GESTURE_NOTE	=153;//三维手势编辑
    public static final int MEASURE_VOICE_NOTE	=151;//语音标注
    
    public static final int MEASURE_TYPE_LENGTH=101;//长度量测
    /**
     * MEASURE_TYPE_PNT_PNT_N holds the same value, 101, as MEASURE_TYPE_LENGTH.
     */
    public static int       MEASURE_TYPE_PNT_PNT_N =101;//多长度量测
    public static int       MEASURE_TYPE_LINE_LINE_ANGLE=50;//线线角度量测
    public static int       MEASURE_TYPE_FACE_FACE_ANGLE=51;//面面角度量测
    public static int       MEASURE_TYPE_LINE_FACE_ANGLE=52;//线面角度量测
    
    /**
     * 60 and 61 are the only types MeasureDiameter.create passes to native code.
     */
    public static int       MEASURE_TYPE_CRICLE_DIAMETRE=60;//圆的直径量测
    public static int       MEASURE_TYPE_CRICLE_RADIUS=61;//圆的半径量测
    
    
    public static final int MEASURE_TYPE_PNT_COORD=100;//点坐标
    public static final int MEASURE_TYPE_ARC=102;//圆弧量测
    public static final int MEASURE_TYPE_CIRCLE=103;//圆量测
    public static final int MEASURE_TYPE_HOLE=104;//孔量测
    public static final int MEASURE_TYPE_MODEL=105;//模量测
    /**
     * Defaults to -1 and is kept apart from getID(), which the create, delete and JSON paths use
     * instead.
     */
    private int nativeShapeId = -1;
	private String guid = null;
	private Date createDate = null;
	private String author = "";
	private int measureType;
    private float anchorX;
    private float anchorY;
    private int createID;
    private String text;
    public Vector3 imagePos;
    /**
     * Last clip flag passed to isNeedClip; addNativeGroup sends it again when it first registers
     * the shape.
     */
    private boolean isClip = false;
    
    
	/**
	 * init() is overridable, so a subclass override runs before that subclass's own field
	 * initializers; the overrides in this package only call super.init() and setType.
	 */
	public Measure() {
		init();
	}
	
    /**
     * 功能描述：获取测量类型
     * @return 测量类型
     */
	public int getMeasureType() {
		return measureType;
	}
	/**
	 * 功能描述：设置测量类型
	 * @param measureType 测量类型
	 */
	public void setMeasureType(int measureType) {
		this.measureType = measureType;
	}

	/**
     * 功能描述：锚点X坐标
     * @return X坐标
     */
	public float getAnchorX() {
		return anchorX;
	}
	

	/**
     * 功能描述：锚点X坐标
     * @param anchorX X坐标
     */
	public void setAnchorX(float anchorX) {
		this.anchorX = anchorX;
	}
	
	/**
     * 功能描述：锚点Y坐标
     * @return Y坐标
     */
	public float getAnchorY() {
		return anchorY;
	}
	
	/**
     * 功能描述：锚点Y坐标
     * @param anchorY Y坐标
     */
	public void setAnchorY(float anchorY) {
		this.anchorY = anchorY;
	}

	/**
     * 功能描述：创建ID
     * @return ID
     */
	public int getCreateID() {
		return createID;
	}
	/**
     * 功能描述：设置创建ID
     * @param createID ID
     */
	public void setCreateID(int createID) {
		this.createID = createID;
	}
	
	/**
     * 功能描述：获取文字
     * @return 文字
     */
	public String getText() {
		return text;
	}
	/** 
     * 功能描述：设置文字
     * @param text 文字
     */
	public void setText(String text) {
		this.text = text;
	}
	/**
     * 功能描述：获取图片位置
     * @return 图片位置
     */
	public Vector3 getImagePos() {
		return imagePos;
	}
	/**
     * 功能描述：设置图片位置
     * @param imagePos 图片位置
     */
	public void setImagePos(Vector3 imagePos) {
		this.imagePos = imagePos;
	}
	
	 /**
     * 功能描述：获取量测id
     * @return 量测id
     */
	public int getNativeShapeId() {
		return nativeShapeId;
	}
	/**
	 * 功能描述：设置SHAPE的natvieID
	 * @param shapeId natvieID
	 */
	public void setNativeShapeId(int shapeId) {
		nativeShapeId = shapeId;
	}
	/**
     * 功能描述：获取批注唯一ID
     * @return 批注ID
     */
	 public String getGUID() {
        return guid;
     }
	 /**
	  * 功能描述：设置批注唯一ID
	  * @param gUID 批注ID
	  */
     public void setGUID(String gUID) {
        guid = gUID;
     }
     /**
 	  * 功能描述：得到创建日期
 	  * @return 创建日期
 	  */
     public Date getCreateDate() {
        return createDate;
     }
     /**
 	  * 功能描述：设置创建日期
 	  * @param createDate 创建日期
 	  */
     public void setCreateDate(Date createDate) {
        this.createDate = createDate;
     }
     /**
 	  * 功能描述：得到创建人
 	  * @return 创建人
 	  */
     public String getAuthor() {
        return author;
     }
     /**
 	  * 功能描述：设置创建人
 	  * @param author 创建人
 	  */
     public void setAuthor(String author) {
        this.author = author;
     }
     
     /**
 	  * 功能描述：量测初始化
 	  */
 	protected void init() {
 		// Every new measure gets the current time, a random UUID and the device model name from
 		// the platform as author; subclasses call this first and then replace the base shape type.
 		setCreateDate(new Date());

 		setGUID(UUID.randomUUID().toString());
 		setType(SShape.ShapeType.SHAPE_MEASURE_BASE);
 		setAuthor(Build.MODEL);
 	
 	}
 	
 	
 	public void saveMeasure()
 	{
 		// Appends this instance to the view's measure list; create() and fromJson() call it right
 		// after addNativeGroup.
 		getsView().getMeasures().add(this);
 	}
 	
 	/**
	  * 功能描述：添加到native列表中
	  * 
	 */
	public void addNativeGroup() {
		// The lookup by ID means a second call neither registers the shape again nor re-sends the
		// clip flag.
		if (getsView().getModelView().getNativeObjectManager().getShape(getID()) == null) {
			getsView().getModelView().getNativeObjectManager().addShape(getID(), this);
			isNeedClip(getID(), isClip);
		}
	}
     
 	/**
 	 * 功能描述：转换成json字符串
 	 * @return json字符串
 	 */
	public String toJson() {
		// Serialization is done natively from the shape ID, so the Java fields of this object are
		// not read here.
		String jsonVal = MeasureNatives.getMeasureJsonValue(getID(),
				getsView().getNativeViewID());

		return jsonVal;
	}
	/**
	 * 功能描述：从json 对象生成Measure
	 * @return id
	 */
	public int fromJson(String json) {
		// Null or empty input returns -1 before the view is touched.
		if(UIHelper.isNull(json)){
			return -1;
		}
		int id = -1;
		try {
			JSONObject jsonObj = new JSONObject(json);
			int shapeType = -1;
			
			//兼容
			if (jsonObj.has("type")) {
				shapeType = jsonObj.optInt("type", -1);
			}else if (jsonObj.has("Type")) {
				shapeType = jsonObj.optInt("Type", -1);
			}
			
			// Both parsers receive this object to fill in and return a native shape ID, or an
			// invalid ID on failure.
			if (shapeType==MEASURE_THREED_GESTURE_NOTE) {
				
				id = ShapeNatives.getThreeDGestureNoteFromJson(json, this, getsView().getNativeViewID());
			}else{
				 id = MeasureNatives.nativeMeasureFromJson(json, this,
				getsView().getNativeViewID());
			}
			
			// Only a valid ID binds the native address, registers and saves the measure; in app
			// builds a restored gesture note is then marked bound, and the cast assumes this
			// object is a ThreeDGestureNote whenever the type is 153.
			if (Natives.nativeIDValid(id)) {
				initNative(id);
				addNativeGroup();
				saveMeasure();
				//三维手势编辑，从配置文件时，手势编辑是绑定的
				if (shapeType==MEASURE_THREED_GESTURE_NOTE&&BaseConstant.IsForAPP) {
					((ThreeDGestureNote)this).setBind(true);
				}
			} else {
				id = -1;
			}

		} catch (JSONException e) {
			// Malformed JSON is logged and reported as -1, the same result as a failed native
			// parse.
			e.printStackTrace();
			id = -1;
		}
		
		return id;
	}

	/**
	  * 功能描述：创建量测并添加到列表
	  * @return 是否成功创建量测
	 */
	public boolean create() {
		// Registration only happens when a view is attached and the subclass has already stored a
		// valid native ID; the method returns true in every case, so subclasses return their own
		// success flag instead.
		SView sView = getsView();	
		if(sView!=null&&Natives.nativeIDValid(getID())){
			addNativeGroup();
			saveMeasure();
			// Properties are written after registration, using the same ID, and the creation time
			// is formatted like 2020-01-31 08:05:09.
			setProperties();
			sView.setDataChangeFlg("measure", true);
		}
		
		return true;
	}
	
	/**
	  * 功能描述：设置量测属性
	 */
	public void setProperties()
	{
		// Each property is set on the native note keyed by this shape's ID and the view's native
		// ID.
		ShapeNatives.SetNoteProperty("Guid", getGUID(), getID(), getsView().getNativeViewID());
		ShapeNatives.SetNoteProperty("UserName",getAuthor(), getID(), getsView().getNativeViewID());
		ShapeNatives.SetNoteProperty("CreateTime",TimerHelper.getStringFromDate(getCreateDate(), "yyyy-MM-dd HH:mm:ss"), getID(), getsView().getNativeViewID());
	}
	

	/**
	  * 功能描述：删除量测
	 */
	public boolean delete() {
        SView sView = getsView();
        if(sView != null)
        {
        	// Both unregistrations run before the ID is reset to -1, because the manager and
        	// selector look the shape up by its current ID.
        	sView.getModelView().getNativeObjectManager().removeShape(getID());
            sView.getSelector().removeShape(this);
        	
            if(Natives.nativeIDValid(getID()))
            	ShapeNatives.RemoveShape(getID(), sView.getNativeViewID());
            setID(-1);
            sView.setDataChangeFlg("measure", true);
        }
        
		return true;
	}
	

	  /**
	  * 功能描述：清空量测
	 */
	public void clear() {
		// Removes the native shape only for a positive ID with a view attached; unlike delete() it
		// leaves the Java registrations and the ID unchanged.
		int shapeId = getID();
		if (shapeId>0&&getsView()!=null) {
			ShapeNatives.RemoveShape(shapeId, getsView().getNativeViewID());
		}
	}
	  
	  /**
	  * 功能描述：初始化量测native结构体
	  * @param nativeShape nativeShape
	 */
	@Override
	public void initNative(int nativeShape) {
		// Binds the native address of the given shape ID; with no view attached the address is
		// left as it was.
		SView sView = getsView();
		if(sView != null)
			setNativeAddress(ShapeNatives.getShapeNativeAddress(nativeShape,
					sView.getNativeViewID()));
	}
	
	  /**
	  * 功能描述：更新图片位置
	  * @param v 图片位置
	 */
	public void updateImagePos(Vector2 v){
		// The 2D position is sent to native code only; the imagePos field is not updated by this
		// call.
		MeasureNatives.updateMeasureImagePos(v, getID(), getsView().getNativeViewID());
	}
	
	/**
	 * Records the flag before sending it, so a later addNativeGroup re-sends the same value; the
	 * ID argument is used as given and need not equal getID().
	 */
	public void isNeedClip(int ID, boolean isClip){
		this.isClip = isClip;
		MeasureNatives.setNeedClip(ID, isClip, getsView().getNativeViewID());
	}
	
	public void editText(String s){
	}
	/**
	 * -1 means no temporary arc; clearTmpSource removes it only when the ID is positive, and the
	 * field keeps its value afterwards.
	 */
	private int tempArcID = -1;
	public int getTempArcID() {
		return tempArcID;
	}
	public void setTempArcID(int tempArcID) {
		this.tempArcID = tempArcID;
	}
	public void clearTmpSource(){
		if(tempArcID>0){
			ShapeNatives.RemoveShape(tempArcID, getsView().getNativeViewID());
		}
	}
	
}
