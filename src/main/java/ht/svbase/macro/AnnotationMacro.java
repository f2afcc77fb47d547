/*
 * Records annotation edits as JSON parameter strings and replays them: adding, deleting, editing,
 * moving and selecting text notes and sequence-number notes. Each static factory snapshots an
 * annotation into an Operator plus Guid, NoteStr, TextStr or X/Y/Z fields. onHandler later applies
 * the change to the view's annotation collection or selector, finding existing notes by GUID.
 * Positions travel as world coordinates: the update factory projects the screen point into the
 * scene, and the handler projects it back to the screen.
 */
package ht.svbase.macro;

import android.content.Context;
import android.content.SharedPreferences;

import ht.svbase.SAnnotation.SAnnotation;
import ht.svbase.SAnnotation.SSequenceNumberAnnotation;
import ht.svbase.SAnnotation.STextAnnotation;
import ht.svbase.base.Vector3;
import ht.svbase.model2d.Vector2;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;

import org.json.JSONObject;

public class AnnotationMacro extends Macro {
	/**
	 * Holds the parameter string last read by onHandler; every call overwrites it.
	 */
	String param;

	
	private SharedPreferences sp;
	
	public AnnotationMacro(SView sView) {
		super(sView);
		setName("TextNote");
		initSP(sView);
	}
	
	private void initSP(SView sView) {
		if(sp == null)
			sp = sView.getContext().getSharedPreferences("Conference", Context.MODE_PRIVATE);			
	}

	/**
	 * Dispatches on Operator, and every path, success included, returns false. Text and sequence
	 * adds share initFromJson, both deletes share removeAnnotationByGUID, and UpdatePosition and
	 * UpdateMeasure both move a note. Any exception a handler throws is caught and printed here.
	 */
	@Override
	public boolean onHandler() {
		param = getParameters();
		if(UIHelper.notNull(param)){
			try {
				JSONObject json = new JSONObject(param);
				if(UIHelper.isNull(json))
					return false;
				String operator = json.optString("Operator");
				if (AddTextOperator.equals(operator)) {
					addAnnotation(json);//添加注释
				}
				else if(DeleteTextOperator.equals(operator)){
					deleteTAnnotation(json);//删除注释
				}
				else if(EditTextOperator.equals(operator)){
					editTAnnotation(json);//编辑注释
				}
				else if(UpdatePosOperator.equals(operator) || UpdateMeasureOperator.equals(operator)){
					updateTAnnotationPos(json);//更换注释坐标
				}
				else if(AddSNumberOperator.equals(operator)){
					addNumberAnnotation(json);//添加序号注释
				}
				else if(DeleteSNumberOperator.equals(operator)){
					deleteNumberAnnotation(json);//删除序号注释
				}
				else if(EditSNumberOperator.equals(operator)){
					editNumberAnnotation(json);//编辑序号注释
				}
				else if(OPERATOR_SELECTTEXTNOTE.equals(operator)){
					selectAnnotation(json);
				}
				return false;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}			
		}
		return false;
	}
	
	/**
	 * 新增注释
	 */
	private void addAnnotation(JSONObject json){
		// NoteStr is the annotation's own toJson output nested as a string, and initFromJson
		// rebuilds the note from it; a missing NoteStr reads as empty and adds nothing.
		String noteStr = json.optString("NoteStr");
		if(!noteStr.isEmpty()){
			getSView().getAnnotations().initFromJson(noteStr);
		}
	}
	
	/**
	 * 删除注释
	 * @param json
	 */
	private void deleteTAnnotation(JSONObject json){
		// A missing Guid reads as an empty string, which skips the removal.
		String Guid = json.optString("Guid");
		if(!Guid.isEmpty()){
			getSView().getAnnotations().removeAnnotationByGUID(Guid);
		}
	}
	/**
	 * 编辑注释
	 * @param json
	 */
	private void editTAnnotation(JSONObject json){
		// The lookup result is cast and used without an empty or null check, so any exception from
		// a missing note or a note of the other kind ends in onHandler's catch.
		String Guid = json.optString("Guid");
		STextAnnotation annotation = (STextAnnotation) getSView().getAnnotations()
				.getAnnotationByGuid(Guid);
		annotation.editText(json.optString("TextStr"));
	}
	
	/**
	 * 编辑注释位置
	 * @param json
	 */
	private void updateTAnnotationPos(JSONObject json){
		// X, Y and Z are read with get and toString before parseFloat, so numbers and numeric
		// strings both work. A missing coordinate throws into the local catch and leaves the note
		// in place. The world point is projected through the current native view, so the resulting
		// screen position follows the camera at replay time.
		try {
			String Guid = json.optString("Guid");
			if (Guid.isEmpty()) return;
			SAnnotation annotation = getSView().getAnnotations()
					.getAnnotationByGuid(Guid);
			if (UIHelper.notNull(annotation)) {
				String xStr = json.get("X").toString();
				String yStr = json.get("Y").toString();
				String zStr = json.get("Z").toString();
				
				Vector3 currentPoint= new Vector3(Float.parseFloat(xStr), 
						Float.parseFloat(yStr), Float.parseFloat(zStr));
				ht.svbase.model2d.Vector2 screenPos = ShapeNatives.WorldToScreenProjection(currentPoint,getSView().getNativeViewID());
				annotation.updateImagePos(screenPos);				
			}
		} catch (Exception e) {			
			e.printStackTrace();
		}		
	}
		
	
	/**
	 * 添加编号注释
	 * @param json
	 */
	private void addNumberAnnotation(JSONObject json){
		// The operator only selects this method; the note itself is built from NoteStr by the same
		// initFromJson call that addAnnotation uses.
		String noteStr = json.optString("NoteStr");
		if(!noteStr.isEmpty()){
			getSView().getAnnotations().initFromJson(noteStr);
		}
	}	
	/**
	 * 删除编号注释
	 * @param json
	 */
	private void deleteNumberAnnotation(JSONObject json){
		String Guid = json.optString("Guid");
		if(!Guid.isEmpty()){
			getSView().getAnnotations().removeAnnotationByGUID(Guid);
		}
	} 
	
	/**
	 * Same steps as editTAnnotation but casts to SSequenceNumberAnnotation; failures end in
	 * onHandler's catch.
	 */
	private void editNumberAnnotation(JSONObject json){
		String Guid = json.optString("Guid");
		SSequenceNumberAnnotation annotation = (SSequenceNumberAnnotation) getSView().getAnnotations()
				.getAnnotationByGuid(Guid);
		annotation.editText(json.optString("TextStr"));
	}
	
	private void selectAnnotation(JSONObject json){
		String guid = json.optString("Guid");
		if(!guid.isEmpty()){
			// The lookup result goes to the selector without a null check.
			SAnnotation annotation = getSView().getAnnotations().getAnnotationByGuid(guid);
			getSView().getSelector().addShape(annotation);
		}
	}
	
	/**
	 *创建添加注释的Macro
	 * @param view
	 * @param shape
	 * @return
	 */
	public static Macro createAddTextAnnotationMacro(SView view,STextAnnotation shape){
		// Both arguments must pass notNull or null is returned; if building the JSON fails, the
		// error is printed and the macro is returned, possibly without parameters or description.
		if(UIHelper.notNull(view,shape)){
			Macro macro = new AnnotationMacro(view);
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("Operator", AddTextOperator);
				String str = shape.toJson();
				jsonObject.put("NoteStr", str);
				macro.setParameters(jsonObject.toString());
				macro.setDescription(DIS_ADDTEXTNOTE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return macro;
		}
		return null;
	}
	
	/**
	 * 创建删除注释的Macro
	 * @param view
	 * @param shape
	 * @return
	 */
	public static Macro createDeleteTAnnotationMacro(SView view,STextAnnotation shape){		
		if(UIHelper.notNull(view,shape)){
			Macro macro = new AnnotationMacro(view);
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("Operator", DeleteTextOperator);
				// Only the GUID is recorded, so replay removes whatever note holds that GUID at
				// that time.
				String guId = shape.getGUID();
				jsonObject.put("Guid", guId);
				macro.setParameters(jsonObject.toString());
				macro.setDescription(DIS_DELETETEXTNOTE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return macro;
		}
		return null;
	}
	
	/**
	 * 创建编辑注释的Macro
	 * @param view
	 * @param shape
	 * @return
	 */
	public static Macro createEditTAnnotation(SView view,STextAnnotation shape){
		if(UIHelper.notNull(view,shape)){
			Macro macro = new AnnotationMacro(view);
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("Operator", EditTextOperator);
				String guId = shape.getGUID();
				jsonObject.put("Guid", guId);	
				// The text is captured when the macro is made and serialised into the parameters.
				jsonObject.put("TextStr", shape.getText());
				macro.setParameters(jsonObject.toString());
				macro.setDescription(DIS_UPDATEMEASURE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return macro;
		}
		return null;
	}
	
	/**
	 * 创建Update注释的Macro
	 * @param view
	 * @param shape
	 * @param screenPos
	 * @return
	 */
	public static Macro createUpdateAnnotationMacro(SView view,SAnnotation shape,Vector2 screenPos){
		if(UIHelper.notNull(view,shape)){
			Macro macro = new AnnotationMacro(view);
			try {
				JSONObject jsonObject = new JSONObject();
				// isSequenceNumber marks sequence-number notes; only the description and name depend on it, and
				// both kinds use UpdatePosition as the operator.
				boolean isSequenceNumber = false;
				if(shape instanceof SSequenceNumberAnnotation){
					isSequenceNumber = true;
				}
				jsonObject.put("Operator", UpdatePosOperator);
				String guId = shape.getGUID();
				jsonObject.put("Guid", guId);
				// The screen point is turned into world coordinates with ScreenToWorldProjection,
				// passing 0.5f and the native view ID; onHandler projects X, Y, Z back to the
				// screen on replay.
				Vector3 currentPoint = ShapeNatives.ScreenToWorldProjection(screenPos, 0.5f, view.getNativeViewID());
				jsonObject.put("X", currentPoint.x);
				jsonObject.put("Y", currentPoint.y);
				jsonObject.put("Z", currentPoint.z);
				macro.setParameters(jsonObject.toString());
				macro.setDescription(isSequenceNumber ? DIS_UPDATENUMBERNOTE : DIS_UPDATEMEASURE);
				// Overrides the constructor's TextNote name for sequence notes; onHandler reads
				// only Operator, never the name.
				macro.setName(isSequenceNumber ? "SequenceNote" : "TextNote");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return macro;
		}
		return null;
	}
	
	/**
	 * 创建添加编号的macro
	 * @param view
	 * @param Snumber
	 * @return
	 */
	public static Macro createAddSNumberAnnotationMacro(SView view,
			SSequenceNumberAnnotation Snumber){
		if(UIHelper.notNull(view,Snumber)){
			Macro macro = new AnnotationMacro(view);				
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("Operator", AddSNumberOperator);
				String str = Snumber.toJson();
				jsonObject.put("NoteStr", str);
				macro.setParameters(jsonObject.toString());
				macro.setDescription(DIS_ADDNUMBERNOTE);
				// Overrides the TextNote name set by the constructor.
				macro.setName("SequenceNote");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return macro;
		}
		return null;
	}
	
	/**
	 * 创建删除编号注释的Macro
	 * @param view
	 * @param Snumber
	 * @return
	 */
	public static Macro createDeleteSNumberAnnotationMacro(SView view,
			SSequenceNumberAnnotation Snumber){
		if(UIHelper.notNull(view,Snumber)){
			Macro macro = new AnnotationMacro(view);		
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("Operator", DeleteSNumberOperator);
				String guId = Snumber.getGUID();
				jsonObject.put("Guid", guId);
				macro.setParameters(jsonObject.toString());
				macro.setDescription(DIS_DELETENUMBERNOTE);
				macro.setName("SequenceNote");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return macro;
		}
		return null;
	}
	
	
	public static Macro createEditNumberAnnotationMacro(SView view,
			SSequenceNumberAnnotation Snumber){
		if(UIHelper.notNull(view,Snumber)){
			Macro macro = new AnnotationMacro(view);		
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("Operator", EditSNumberOperator);
				String guId = Snumber.getGUID();
				jsonObject.put("Guid", guId);
				jsonObject.put("TextStr", Snumber.getText());
				macro.setParameters(jsonObject.toString());
				macro.setDescription(DIS_EDITNUMBERNOTE);
				macro.setName("SequenceNote");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return macro;
		}
		return null;
	}
	
	
	public static Macro createSelectedAnnotationMacro(SView view,SAnnotation annotation){
		if(UIHelper.notNull(view,annotation)){
			Macro macro = new AnnotationMacro(view);		
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("Operator", OPERATOR_SELECTTEXTNOTE);
				String guId = annotation.getGUID();
				jsonObject.put("Guid", guId);
				macro.setParameters(jsonObject.toString());
				macro.setDescription("Select annotation");
				// Uses Name, so select macros are labelled Annotation rather than TextNote or
				// SequenceNote.
				macro.setName(Name);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return macro;
		}
		return null;
	}
	
	/**
	 * The operator strings below are shared by the factories and onHandler; a parameter string
	 * matches only if its text is exactly equal.
	 */
	public static final String Name = "Annotation";	//名称
	private static final String OPERATOR_SELECTTEXTNOTE = "SelectTextNote";//选择注释
	private static final String DeleteTextOperator = "DeleteTextNote";//删除注释
	private static final String EditTextOperator = "EditTextNote";   //编辑注释
	private static final String UpdatePosOperator = "UpdatePosition";//移动注释
	/**
	 * No factory here writes UpdateMeasure; onHandler accepts it as a second name for a move.
	 */
	private static final String UpdateMeasureOperator = "UpdateMeasure";//移动注释
	
	private static final String AddSNumberOperator = "AddSequenceNote";//添加序号注释
	private static final String DeleteSNumberOperator = "DeleteSequenceNote";//删除序号注释
	private static final String EditSNumberOperator = "EditSequenceNote";//编辑序号注释
	private static final String AddTextOperator = "AddTextNote";  //添加注释

}
