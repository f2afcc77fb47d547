/*
 * Keeps a Java-side tree of a model held by the native viewer: each SModel stores a native
 * address, its bodies, its parent and its child models. InitFromNative builds the child tree once
 * from native addresses, and markDirty allows it to run again. Most queries and setters forward to
 * native calls that need the owning SView's native view id, so setsView must come before them.
 * Selection, visibility and transparency are applied to this model and then passed down
 * recursively to the root shape set and the child models.
 */
package ht.svbase.model;

import ht.svbase.base.SBoundingBox;
import ht.svbase.base.Vector3;
import ht.svbase.natives.ModelGlu;
import ht.svbase.natives.ReadNatives;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.natives.ViewNatives;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模型的应用层概念定义
 *
 * */

public  class SModel extends  SShape {
	public static boolean  m_isRetainProtoType=false;
	/**
	 * Scratch slot used by GetModel to hold the result of each recursive search.
	 */
	SModel model;
	private int protoTypeID=-1;//属于原型的ID,
	private List<SBody> bodyArray= new ArrayList<SBody>();


	/**
	 * Starts true, so the first InitFromNative call always builds the child tree.
	 */
	private boolean dirty=true;
	private SModel parent =null;
	private List<SModel> subModelArray= new ArrayList<SModel>();
	private SShapeSet rootShapeSet = null;

	 public SModel(){
		  init();
	 }
	 
     public  SModel(SView sView){
    	init();
    	setsView(sView);
    }
     private  void init() {
		setType(ShapeType.SHAPE_MODEL);
	 }

	public String getInsName(){
		return ReadNatives.getModelInsName(this.getNativeAddress(), ShapeType.SHAPE_MODEL.getValue(), this.getsView().getNativeViewID());
	}

	/**
	 * Sets the body's back-reference before storing it. Duplicate bodies are not rejected.
	 */
	public void addBody(SBody  aBody) {
	    aBody.setModel(this);
		bodyArray.add(aBody);
	}

	/**
	 * Links the child to this parent and appends it. The same child can be appended twice.
	 */
	public void addSubModel(SModel aSubModel) {
		aSubModel.setParent(this);
		this.subModelArray.add(aSubModel);

	}

	public Object clone() {
		SModel clonedModel = (SModel) super.clone();
		List<SBody> clonedBodyArray = new ArrayList<SBody>();
		for (SBody existingBody : bodyArray) {
			clonedBodyArray.add((SBody)existingBody.clone());
		}
		clonedModel.bodyArray = clonedBodyArray;
		clonedModel.subModelArray = new ArrayList<SModel>(subModelArray);
		return clonedModel;
	}

	public List<SBody> getBodies() {
		return bodyArray;
	}

	/**
	 * Builds the child tree only while the dirty flag is set, then clears the flag. Repeated calls
	 * do nothing until markDirty is called.
	 */
	public void InitFromNative() {
		if (!dirty()) {

		} else {
			setupSubModelsFromNative();
			dirty=false;
		}
	}

	/**
	 * Loop state for setupSubModelsFromNative. After the loop it still holds the values from the
	 * last iteration.
	 */
	long modelNativeAddress;
	SModel subModel;
	int subModelCount;
	long[] subModelNativeAddress;

	public void setColor(SColor color) {
		if(UIHelper.notNull(color)){
		    ViewNatives.setModelColor(color.R, color.G, color.B,color.A, this.getNativeAddress(), this.getsView().getNativeViewID());
		}
	}

	public void resetColor() {
		ViewNatives.resetModelColor(this.getNativeAddress(), this.getsView().getNativeViewID());
	}

	public void setAlpha(float alpha,boolean includeSubModels){
		ViewNatives.setModelAlpha(this.getNativeAddress(), alpha, includeSubModels,this.getsView().getNativeViewID());
	}

	/**
	 * Asks native for the child count, fills an address array of that size, and wraps each
	 * non-zero address in a new SModel. A zero address is skipped, so the child list can be
	 * shorter than subModelCount.
	 */
	private void setupSubModelsFromNative() {
		subModelArray.clear();
		subModelCount = ModelGlu.nativeSubModelCount(this.getNativeAddress());
		subModelNativeAddress = new long[subModelCount];
		ModelGlu.nativeGetSubModel(subModelNativeAddress, subModelCount,this.getNativeAddress());
		for (int i = 0; i < subModelCount; i++) {
			modelNativeAddress = subModelNativeAddress[i];
			if (modelNativeAddress != 0) {
				subModel = new SModel();
				 // The address must be set before InitFromNative, because that call reads the
				 // child's own address to find its children.
				 subModel.setNativeAddress(modelNativeAddress);

				this.addSubModel(subModel);
				// The view is passed down so the child's native calls can use the view id.
				subModel.setsView(this.getsView());
				subModel.InitFromNative();
			}
		}
	}

	public boolean dirty() {
		return this.dirty;
	}

	/**
	 * Depth-first pre-order search that returns the first model whose ID matches. For example, if
	 * the root has id 1 and children with ids 2 and 3, GetModel(3) checks 1, then searches the
	 * whole subtree of 2, then finds 3. It returns null when nothing matches.
	 */
	public SModel GetModel(int id) {
		if (this.getID() == id) {
			return this;
		} else {
			for (int i = 0; i < subModelArray.size(); i++) {
				SModel aSubModel = subModelArray.get(i);
				model = aSubModel.GetModel(id);
				if (model != null) {
					return model;
				}
			}
		}
		return null;
	}

	public SModel getParent() {
		return parent;
	}

	/**
	 * Reads the prototype id from native on every call rather than from the stored field.
	 */
	public int getProtoTypeID() {
		return ModelGlu.nativeProtoTypeID(this.getNativeAddress());
	}

	public List<SModel> getSubModels() {
		return subModelArray;
	}

 
	/**
	 * True as soon as the model has at least one child model.
	 */
	public boolean isAssemby() {
		return !subModelArray.isEmpty() ? true : false;
	}

	public String getPlacePath() {
		return ViewNatives.getShapePath(this.getID(),this.getsView().getNativeViewID());
	}

	public void markDirty() {
		this.dirty = true;
	}

	public void setParent(SModel parent) {
		this.parent = parent;

	}
 
	
	private Vector3 OriginalWorldPosition=null;
 
	/**
	 * Overwrites the cached position that GetWorldPosition returns. The array needs at least three
	 * elements (x, y, z).
	 */
	public void setWorldPosition(float[] position ) {
	     OriginalWorldPosition =new Vector3(position[0],position[1],position[2]);
	}

    /**
     * Sends the position to native by model ID. The cached OriginalWorldPosition is left
     * unchanged.
     */
    public void  setNativeWorldPosition(Vector3 position){
		float[] position2 = new float[] {position.x, position.y, position.z};
		ShapeNatives.setModelNativeWorldPosition(this.getID(),position2,this.getsView().getNativeViewID());
    }

	/**
	 * Computed lazily and cached: the first call reads the native original position, or uses a
	 * default Vector3 when there is no native address. Later calls return the same object.
	 */
	public Vector3 GetWorldPosition() {
		if (OriginalWorldPosition == null) {
			if (this.getNativeAddress() != 0) {
				float[] position = new float[3];
				ModelGlu.nativeGetModelOrignalPosition(position, 3, this.getNativeAddress());
				OriginalWorldPosition = new Vector3(position[0], position[1], position[2]);
			} else {
				OriginalWorldPosition = new Vector3();
			}

		}

		return OriginalWorldPosition;
	}




	/**
	 * Native fills six floats, min x/y/z followed by max x/y/z. For example, {0,0,0,2,3,4} gives a
	 * box from (0,0,0) to (2,3,4). The result is null when the native address is 0.
	 */
	public  SBoundingBox  GetBoundingBox() {
		SBoundingBox box=null;
		if (this.getNativeAddress() != 0) {
			float[] bbox = new float[6];
			ModelGlu.nativeGetModelWorldBoundingBox(bbox, 6, this.getNativeAddress());
			Vector3 min = new Vector3(bbox[0], bbox[1], bbox[2]);
		    Vector3 max =new Vector3(bbox[3], bbox[4], bbox[5]);
		    box= new SBoundingBox(min,max);
		}
		
		return box;
}


		public  SBoundingBox  GetBoundingBox1(){
		SBoundingBox box=null;
		if (this.getNativeAddress() != 0) {
			float[] bbox = new float[6];
			ModelGlu.nativeGetModelWorldBoundingBox(bbox, 6, this.getNativeAddress());
			 
			Vector3 min = new Vector3(bbox[0], bbox[1], bbox[2]);
		    Vector3 max =new Vector3(bbox[3], bbox[4], bbox[5]);
		    box= new SBoundingBox(min,max);
		}
		
		return box;
	}
	
	 
	/**
	 * Reads nativeGetModelPosition and returns a default Vector3 when there is no native address.
	 */
	public Vector3 getWorldBoundingBoxCenter(){
		Vector3	position = new Vector3();
		if (this.getNativeAddress() != 0) {
			float[] coordinate = new float[3];
			ModelGlu.nativeGetModelPosition(coordinate, 3, this.getNativeAddress());
			position = new Vector3(coordinate[0],coordinate[1],coordinate[2]);
		}
	   return position;
	}
	
	
 
	
	
	public void setProtoTypeID(int protoTypeID) {
	   this.protoTypeID=protoTypeID;
	}


	//设置高亮颜色
	public void  setSelected(boolean isSelected){
		// Each child's setSelected repeats this step, so the whole subtree and every attached root
		// shape set end up with the same state.
		super.setSelected(isSelected);
		if(rootShapeSet!=null){
			rootShapeSet.setSelected(isSelected);
		}
		for (SModel submodel:this.getSubModels()) {
			submodel.setSelected(isSelected);
		}
	}

	//设置透明度
	public void  setTransparent(float transparent, boolean includeSubModels){
		// This model's own body faces and edges are always updated. Descendants are updated only
		// when includeSubModels is true.
		super.setTransparent(transparent);
		for(SBody bodyItem:this.getBodies()){
			for(SFace faceItem:bodyItem.getFaces()){
				faceItem.setTransparent(transparent);
			}

			for(SEdge edgeItem:bodyItem.getEdges()){
				edgeItem.setTransparent(transparent);
			}
		}
		//处理子孙模型
		if(includeSubModels){
			for (SModel submodel:this.getSubModels()) {
				submodel.setTransparent(transparent, includeSubModels);
			}
		}
	}


	/**
	 * Passing true means the whole subtree and the root shape sets follow the new visibility.
	 */
	public void  setVisible(boolean isVisible ){
		super.setVisible(isVisible);
		setVisible(isVisible,true);
	}

	public void setVisible(boolean isVisible,boolean includeSubModels){
		super.setVisible(isVisible,includeSubModels);
		//设置关联shapeset可见性
		if(rootShapeSet!=null){
			rootShapeSet.setVisible(isVisible);
		}
		//处理子孙模型
		if(includeSubModels){
			for (SModel submodel:this.getSubModels()) {
				if(submodel!=null){
					submodel.setVisible(isVisible, includeSubModels);
				}
			}
		}
	}

	/**
	 * Parses a flat JSON object and calls setProperty for each key, reading each value with
	 * getString. Null or otherwise rejected text returns at once. On a parse error the stack trace
	 * is printed, and keys set before the failure stay set.
	 */
	public void SetProperties(String propertyJsonText ){
		if(UIHelper.isNull(propertyJsonText)){
			return;
		}
		JSONObject jsonObject=null;
		try {
			jsonObject = new JSONObject(propertyJsonText);
			Iterator<String> iterator = jsonObject.keys();
			while (iterator.hasNext()) {
				String key=iterator.next();
				String value =jsonObject.getString(key);
				setProperty(key,value);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
 
		
 
	}
	
	/**
	 * Serializes the property table into a JSON object. It returns "{}" when the table is empty or
	 * an exception occurs.
	 */
	public String GetProperties(){
		JSONObject jsonObject = new JSONObject();
		try{
			SProperties mySProperties = this.getProperties();
			Map<String, String> propertyTable =mySProperties.getProperties();
			if(propertyTable.size()>0){
				Iterator entries = propertyTable.keySet().iterator();
			    while (entries.hasNext()) {
				Object key=entries.next();
				jsonObject.put((String) key, propertyTable.get(key));
			}	
			
 
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return  jsonObject.toString();
		
	}
	
	//get rootShapeSet
	public SShapeSet getRootShapSet() {
		return rootShapeSet;
	}
	
	//set rootShapeSet
	public void setRootShapeSet(SShapeSet rootShapeSet) {
		this.rootShapeSet = rootShapeSet;
	}

	/**
	 * Gets the box covering every model in the view, using the same six-float min/max layout. It
	 * returns null when no view is given.
	 */
	public static SBoundingBox getTotalWorldBoudingBox(SView sView){
		SBoundingBox box=null;
		if (sView != null) {
			float[] bbox = new float[6];
			ModelGlu.nativeGetTotalWorldBoundingBox(bbox, 6, sView.getNativeViewID());
			Vector3 min = new Vector3(bbox[0], bbox[1], bbox[2]);
			Vector3 max =new Vector3(bbox[3], bbox[4], bbox[5]);
			box= new SBoundingBox(min,max);
		}

		return box;
	}


	/**
	 * 清除模型资源
	 */
	public void clear()
	{
		// The native address is zeroed first, so the bounding box and world position lookups take
		// their no-address branch from then on. Bodies and children are cleared recursively, but
		// the lists themselves keep their entries.
		this.setNativeAddress(0);
		int bodyLength = bodyArray.size();
		for(int i=0;i<bodyLength;i++)
		{
			SBody body = bodyArray.get(i);
			body.clear();
		}
		int modelLength = subModelArray.size();
		for (int i=0;i<modelLength;i++)
		{
			SModel model = subModelArray.get(i);
			model.clear();
		}
		this.properties = null;

	}

}
