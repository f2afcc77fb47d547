/*
 * Wraps one native model view (a saved viewpoint) that is identified by an id inside an SView's
 * native view. Creation, renaming, updating, deleting, showing and property access all go through
 * native calls and need sView to be set. The view also keeps a local list of 3D gesture strokes.
 * update serializes that list into two JSON payloads, one for colors and one for polylines, and
 * loadGestureNote restores it. The lists of related PMIs, notes, sections and signs are fetched
 * from native again on every call.
 */
package ht.svbase.model;

import android.graphics.Color;

import ht.svbase.measure.Measure;
import ht.svbase.measure.Measures;
import ht.svbase.natives.ModelViewNatives;
import ht.svbase.natives.Natives;
import ht.svbase.natives.ViewNatives;
import ht.svbase.note.SGestureStroke;
import ht.svbase.note.SequenceNumberNote;
import ht.svbase.note.TextNote;
import ht.svbase.note.ThreeDGestureNote;
import ht.svbase.note.VoiceNote;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public   class SModelView implements   SObject {
	private   int id;
	private   String name;
	private SView sView;
	private SModelViewSvlUseType svlUseType;

	/**
	 * Passed to native create together with upDataModelState.
	 */
	public   boolean upDataCameraState; 
    public   boolean upDataModelState; 
	/**
	 * JSON keys used by saveGestureNote for each stroke's color entry.
	 */
	String GesturePointlineColorR="GesturePointlineColorR";
	String GesturePointlineColorG="GesturePointlineColorG";
	String GesturePointlineColorB="GesturePointlineColorB";
	String GesturePointlineColorA="GesturePointlineColorA";
	String GesturePointlineColor="GesturePointlineColor";
	private SModelViewType viewType = SModelViewType.Undefine;
	private boolean isSelected=false;
	private boolean isVisible=false;

	public SModelView() {
	}

	/**
	 * The first argument selects the view type through setViewType(int). It is not stored as the
	 * id, which stays at its default.
	 */
	public SModelView(int id, String name) {	
		
		this.setViewType(id);
		this.setName(name);
	}

	/**
	 * Maps 0 to DefaultView, 1 to OrignalView and 2 to UserView. Any other value, for example 7,
	 * gives Undefine.
	 */
	public   void  setViewType(int id) {
		
		
		switch(id){
		case 0:
			this.viewType=(SModelViewType.DefaultView);
			break;
		case 1:
			this.viewType=(SModelViewType.OrignalView);
			break;
		case 2:
			this.viewType=(SModelViewType.UserView);
			break;
		default:
			this.viewType=(SModelViewType.Undefine);
			break;	
		}
	}

	 public  SModelView(int id, int id2, String name) {
			setViewType(id);
			this.setId(id2);
			this.setName(name);
   }

	public SModelViewSvlUseType getSvlUseType() {
		return svlUseType;
	}

	public void setSvlUseType(SModelViewSvlUseType svlUseType) {
		this.svlUseType = svlUseType;
	}

	public void Save() {

	}
     @Override
	 public  int getID() {
		return this.id;

	}

    @Override
	 public  String getName() {
		return this.name;

	}

    /**
     * Refreshes the type from native on every call, so sView must be set.
     */
    public   SModelViewType  getViewType() {
    	
    	this.setViewType(ModelViewNatives.getViewType(getID(),this.sView.getNativeViewID()));
    	
    	
		return this.viewType;
			 
	}
    
    public   boolean  isSelected() {
		return this.isSelected;
	}
    
    public   boolean  isVisible() {
   	    return this.isVisible;
	}

	public SView getsView() {
		return sView;
	}

	public void setsView(SView sView) {
		this.sView = sView;
	}

	public  void  setId(int id) {
			this.id=id;
	}

	public   void  setName(String name) {
			this.name=name;
	}
	/**
	 * Unlike setName, this also pushes the new name to native.
	 */
	public  void  rename(String name) {
			this.name=name;
			ModelViewNatives.setViewName(name,this.getID(),this.sView.getNativeViewID());
	}
	

	public   void  setSelected(boolean isSelected) {
			
		this.isSelected=isSelected;
	   }
	
	public   void  setViewType(SModelViewType viewType) {
	 	this.viewType=viewType;
	
	}
	
	public   void  setVisible(boolean isVisible) {
		this.isVisible=isVisible;
	}
	/**
	 * Needs a view, and svlUseType must be set because its value is read. On a valid native id it
	 * stores the id, makes this view the current model view, and raises the "view" data-change
	 * flag. Otherwise it returns false.
	 */
	public  boolean create() {
		boolean  success=false;
		if(this.sView==null){
			return success;
		}
		int newId=ModelViewNatives.create(getName(), this.viewType.getValue(), this.svlUseType.getValue(),this.upDataModelState,this.upDataCameraState,this.sView.getNativeViewID());
		if(Natives.nativeIDValid(newId)){
			success=true;
			this.setId(newId);
			ViewNatives.setCurrentModelView(sView.getNativeViewID(), newId);
			this.sView.setDataChangeFlg("view", true);
		}
		return success;
	}

	/**
	 * Creates the view from an XML string and keeps the returned id only if native reports it as
	 * valid.
	 */
	public boolean createByXmlStr(String xmlStr){
		if(this.sView==null){
			return false;
		}
		int id=ViewNatives.getModelViewFromXml(this.sView.getNativeViewID(), xmlStr);
		if(Natives.nativeIDValid(id)){
			this.setId(id);
			return true;
		}
		return false;
	}

	public String toJson(){
		return ModelViewNatives.nativeToJsonOld(this.getID(), this.sView.getNativeViewID());
	}

	public  String  toJsonNew(){
		return  ModelViewNatives.toJson(this.getID(),this.sView.getNativeViewID());
	}

	List<Integer> PMIs = new ArrayList<Integer>();
    List<Integer> Notes = new ArrayList<Integer>();
    List<Integer> Clips = new ArrayList<Integer>();
    List<Integer> Signs = new ArrayList<Integer>();
    
    
    @Deprecated
    public  List<Integer> GetPMIs(){
		return getPMIs();
	}
    
    public  List<Integer>getPMIs() {
		
	 // Each getter of this kind re-queries native by relation type ("pmi", "note", "section",
	 // "sign") and replaces the cached list.
	 PMIs=ModelViewNatives.getRelatesByType( "pmi", getID(), sView.getNativeViewID());
		
		return this.PMIs;
	}
    
    @Deprecated
    public  List<Integer>  GetNotes() {
     return getNotes();
  	} 
    public  List<Integer>  getNotes() {
	    this.Notes=ModelViewNatives.getRelatesByType( "note", getID(), sView.getNativeViewID());

		return this.Notes;
	}

	/**
	 * The add methods link an object id to this view under the same relation-type strings that the
	 * getters read.
	 */
	public void addNotes(int id){
		ModelViewNatives.setRelatesByType("note",id,getID(),sView.getNativeViewID());
	}
	public void addPMIs(int id){
		ModelViewNatives.setRelatesByType("pmi",id,getID(),sView.getNativeViewID());
	}
	public void addSections(int id){
		ModelViewNatives.setRelatesByType("section",id,getID(),sView.getNativeViewID());
	}
	public void addSigns(int id){
		ModelViewNatives.setRelatesByType("sign",id,getID(),sView.getNativeViewID());
	}
    @Deprecated
    public  List<Integer>  GetClips() {
     return getClips();
  	} 
    
    public  List<Integer>  getClips() {
		 Clips=ModelViewNatives.getRelatesByType( "section", getID(), sView.getNativeViewID());
		 
		
		return Clips;
	}
    public  List<Integer>  getSigns() {
	     this.Signs=ModelViewNatives.getRelatesByType( "sign", this.getID(), sView.getNativeViewID());
	    
		
		return this.Signs;
	}
    


	/**
	 * After the native update this becomes the current model view. Any local gesture strokes are
	 * then written to native for this id, so strokes reach native only through update.
	 */
	public  boolean  update() {
		boolean  success=false;
		if(this.sView!=null){	
			success=ModelViewNatives.update(this.getID(), sView.getNativeViewID());
			// 使当前的默认视图是更新视图
			ViewNatives.setCurrentModelView(this.sView.getNativeViewID(), this.getID());
			//将当前视图留的笔记保持到底层
			saveGestureNoteToNativeView(this.getID());
			
		}
		
		return success;
		
	}
	
	private  boolean  saveGestureNoteToNativeView(int id){
		boolean  success=false;
		if(this.getsureStrokeList!=null){
		  //重新设置
		   saveGestureNote(id);
		}
		
		return  success;
	}
	
	
	
	
	
	
	/**
	 * Only acts when there is a view and a valid id. Afterwards the id is set to -1.
	 */
	public  boolean delete() {
		boolean  success=false;
		if(this.sView!=null&&Natives.nativeIDValid(this.getID())){
			ModelViewNatives.delete(this.getID(), sView.getNativeViewID());
			id=-1;
			success=true;
		}
		return success;

	}
	/**
	 * Does nothing if the view is already marked visible. Otherwise it cancels any clipping before
	 * switching the native model view, then syncs note visibility.
	 */
	public  boolean  show() {
		boolean  success=false;
		if(this.sView!=null&&Natives.nativeIDValid(this.getID())&&!this.isVisible){
			this.sView.cancelClip();
			ViewNatives.changeModelView(this.getID(), false, sView.getNativeViewID());
			showRelation();
			this.isVisible=true;
			success=true;
		}
		
		return success;

	}
	/**
	 * Each ThreeDGestureNote is shown only if its ID is among this view's note relations. If the
	 * view has no notes, every ThreeDGestureNote is hidden.
	 */
	private void showRelation() {
		List<Integer> noteList = this.getNotes();
		if(noteList!=null){
			for (Measure measureItem : this.sView.getMeasures().getAllMeasures()) {
				if(UIHelper.notNull(measureItem)){
					if(measureItem instanceof  ThreeDGestureNote){
						measureItem.setVisible(noteList.contains(measureItem.getID()));
					}
				}
			}
		}
	}
	/**
	 * Only clears the local flag. The result is always false.
	 */
	public  boolean  hide() {
		boolean  success= false;
		
		this.isVisible=false;
		return  success;

	}

	/**
	 * Empties all measures of the SView and the local gesture strokes.
	 */
	private  void clearScene() {
		//清除所有实体
		
		this.getsView().getMeasures().clear();
		
		//清除手势笔记
		this.getsureStrokeList.clear();
		
		
	}


	 private  boolean  getGestureNoteFromNativeView(int id){
		 boolean  success=false;
		 // Loads from native only when no strokes are held locally, so local strokes are never
		 // overwritten.
		 if(this.getsureStrokeList.size()==0){
			 loadGestureNote(id); 
		 }
		 
		 return success;
	   }
     private  void  loadGestureNote(int id){
    	 
    	 // Colors are matched to strokes by position: color i goes to stroke i.
    	 List<Integer>  colorlist=ViewNatives. getGesturePointlineColors(id,this.sView.getNativeViewID());
		 this.getsureStrokeList=ViewNatives.getGesturePointlines(id,this.sView.getNativeViewID());
		 
		   // With no color list, the strokes are kept exactly as native returned them.
		   if(colorlist!=null&&colorlist.size()>0){
			//设置当颜色
			  List<SGestureStroke> strokelist = new ArrayList<SGestureStroke>();
			  for(int i=0;i<this.getsureStrokeList.size();i++){
					SGestureStroke stroke =this.getsureStrokeList.get(i);
					stroke.color=colorlist.get(i);
					stroke.points=this.getsureStrokeList.get(i).getPointBuf();
					strokelist.add(stroke);
			   }
			  this.getsureStrokeList=strokelist;  
		   }	
	}
     
     /**
      * {"GesturePointlineColors":[
    	{"GesturePointlineColor":{
    		"GesturePointlineColorR":255,
    		"GesturePointlineColorG":0,
    		"GesturePointlineColorB":0,
    		"GesturePointlineColorA":255
    	}},
    	{"GesturePointlineColor":{
    		"GesturePointlineColorR":0,
    		"GesturePointlineColorG":255,
    		"GesturePointlineColorB":0,
    		"GesturePointlineColorA":255
    	}},
    	{"GesturePointlineColor":{
    		"GesturePointlineColorR":0,
    		"GesturePointlineColorG":0,
    		"GesturePointlineColorB":255,
    		"GesturePointlineColorA":255
    	}}
    ]}	
     
      *
      */
     private void  saveGestureNote(int id){
    	 //组成颜色信息
    	JSONObject jsonObject = new  JSONObject();//设置当颜色数据对象
    	// The polylines go into their own document, sent separately from the colors.
    	JSONObject  polyLinesObject =new  JSONObject();//设置点集数据
    	JSONArray   gesturearrayColor =new  JSONArray();
    	JSONArray   polyLinesArray =new  JSONArray();
         //处理数据
    	 for(int i=0;i<this.getsureStrokeList.size();i++){
    		 JSONObject  SingleObjectPLine = new  JSONObject(); 
    		 JSONObject  gestureObjectcolor = new  JSONObject(); 
    		 try {
    			 JSONObject  singleObjectcolor = new  JSONObject(); 
    			 // Red, green and blue are taken from the packed color int with
    			 // android.graphics.Color. Alpha is always written as 255.
    			 int color=this.getsureStrokeList.get(i).color;
				 singleObjectcolor.put(this.GesturePointlineColorR , Color.red(color));
				 singleObjectcolor.put(this.GesturePointlineColorG , Color.green(color));
				 singleObjectcolor.put(this.GesturePointlineColorB , Color.blue(color));
				 singleObjectcolor.put(this.GesturePointlineColorA, 255);
				 
				 gestureObjectcolor.put(this.GesturePointlineColor, singleObjectcolor);
				 
				 gesturearrayColor.put(i,gestureObjectcolor);
				 
				 
				 ArrayList<Integer> pointList=this.getsureStrokeList.get(i).getPointBuf();
				 JSONArray  polyLineArray =new  JSONArray();
				 int index=0; 
				 // The point buffer is a flat list of x,y pairs. For example, [10,20,30,40]
				 // becomes two Point objects, (10,20) and (30,40).
				 for(int j=0;j<pointList.size();j+=2){ 
					  JSONObject   SingleObjectPoint =new  JSONObject();	 
				      JSONObject   pointObject = new JSONObject();
				      SingleObjectPoint.put("X", pointList.get(j));
				      SingleObjectPoint.put("Y", pointList.get(j+1)); 
				      pointObject.put("Point", SingleObjectPoint);
				      polyLineArray.put(index++,pointObject);
				 }
				 
				 SingleObjectPLine.put("PolyLine", polyLineArray);
				 polyLinesArray.put(i, SingleObjectPLine);
				 
				 
			} catch (JSONException e) {
				e.printStackTrace();
			}
    		
    	
    	 }
    	 
    	 try {
    		 jsonObject.put("GesturePointlineColors", gesturearrayColor);
    		 polyLinesObject.put("PolyLines", polyLinesArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	// 保持颜色数据
		ViewNatives.setGesturePointlineColors(id, this.sView.getNativeViewID(),jsonObject.toString() );
    	 
    	//保持点集信息
		ViewNatives.setGesturePointlines(id, this.sView.getNativeViewID(),polyLinesObject.toString() );
     }
   
    private  void  setUpScene(){
    	
    //获取关联文本批注
    if(this.sView==null||Natives.nativeIDValid(this.getID())==false){
    	return;
    }
    // Text, voice and sequence-number notes are each rebuilt from their XML. Notes that fail to
    // parse (return null) are skipped, and the rest are added to the SView's measures.
    List<String>  XMLvalues=ViewNatives.getViewNotesXMLValue(SShape.ShapeType.SHAPE_TEXT_NOTE, this.getID(),this.sView.getNativeViewID());
    if(XMLvalues!=null&&XMLvalues.size()>0){
			Measures  measures=this.getsView().getMeasures();
			for(String  XMLvalue:XMLvalues){
				TextNote  note=TextNote.CreateFromXML(XMLvalue,this.sView);
				if(note!=null){
					//添加模型的关联笔记列表
					measures.add(note);
				}
			}
	}
    //语音批注
    List<String>  voiceNoteXMLValues = ViewNatives.getViewNotesXMLValue(SShape.ShapeType.SHAPE_VOICE_NOTE, this.getID(),this.sView.getNativeViewID());
	   //3 处理语言批注
    if(voiceNoteXMLValues!=null&&voiceNoteXMLValues.size()>0){
		   Measures   measures = this.getsView().getMeasures();
		    for(String xmlString:voiceNoteXMLValues){
		    //解析xml
			    VoiceNote note=VoiceNote.createFromXml(xmlString, this.getsView());
			    if(note!=null){
			            //保存实体到本地容器测量集合
				    measures.add(note);
			   }
		  }
	  }
    //序号批注
    List<String>  sequenceNoteXMLValues = ViewNatives.getViewNotesXMLValue(SShape.ShapeType.SHAPE_SEQUENCE_NUMBER_NOTE, this.getID(),this.sView.getNativeViewID());
	     //4处理序号批注
	   if(sequenceNoteXMLValues!=null&&sequenceNoteXMLValues.size()>0){
		      Measures  measures = this.getsView().getMeasures();
		      for(String xmlString:sequenceNoteXMLValues){
			   //解析xml
			      SequenceNumberNote  note=SequenceNumberNote.CreateFromXML(xmlString, this.getsView());
			      if(note!=null){
			            //保存实体到本地容器测量集合
				      measures.add(note);
			      }
		       }
	   }

   }
    
    
     /**
      * In-memory strokes for this view. update pushes them to native, and loadGestureNote replaces
      * them.
      */
     private   List<SGestureStroke> getsureStrokeList = new ArrayList<SGestureStroke>();// 3D笔记
     public  List<SGestureStroke> getGetsureStrokeList() {
 		return getsureStrokeList;
  	}
      
  	public  void setGetsureStrokeList(List<SGestureStroke> getsureStrokeList) {
  		this.getsureStrokeList = getsureStrokeList;
  	}

  	public  String getProperty(String key){
  		return  ModelViewNatives.getProperty(this.id,key,this.sView.getNativeViewID());
  	}

	 public  void  setProperty(String key,String value){
		 ModelViewNatives.setProperty(this.id,key,value,this.sView.getNativeViewID());

	 }


	 /**
	  * True when the "serverId" property read from native passes UIHelper.notNull.
	  */
	 public boolean  isServerType(){
		return  UIHelper.notNull(getProperty("serverId"));
     }

}
