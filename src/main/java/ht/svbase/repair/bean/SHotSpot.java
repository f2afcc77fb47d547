/*
 * Holds one hotspot's data: its text fields, enable and visibility flags, start and end points
 * kept as strings, link strings, actions and an optional note. The related shape is resolved
 * lazily from the first link string through a chain of native lookups, and then cached. setSView
 * must be called before that lookup runs.
 */
package ht.svbase.repair.bean;

import ht.svbase.base.Vector3;
import ht.svbase.model.SModel;
import ht.svbase.model.SShape;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.note.CommonNote;
import ht.svbase.views.SView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 已经废弃的类
 */
@Deprecated
public class SHotSpot {
	
	int ID;
	String name ;
	String ref ;
	String describe ;
	boolean isEnable ;
	boolean isVisible ; 
	String startPos ;
	String endPos ;
	String type ;
	SView sView;
	CommonNote commonNote;
	SShape relationShape = null;
	
	LinkedList<String> linkStr = new LinkedList<String>();
	
	List<SHotSpotAction> actionList = new ArrayList<SHotSpotAction>();
	
	public SHotSpot(int ID, String name , String ref, String describe ,boolean isEnable ,boolean isVisible,String startPos,String endPos) {
		this.ID = ID;
		this.name = name ;
		this.ref = ref ;
		this.describe = describe ;
		this.isEnable = isEnable ;
		this.isVisible = isVisible ; 
		this.startPos = startPos ;
		this.endPos = endPos ;
	}
	
	/**
	 * The result is cached only when non-null, so an unresolved link is looked up again on every
	 * call.
	 */
	public SShape getRelationShape() {
		if (relationShape == null) {
			relationShape = getRelationShape(linkStr);
		}
		return relationShape;
	}
	public void setRelationShape(SShape relationShape) {
		this.relationShape = relationShape;
	}
	public CommonNote getCommonNote() {
		return commonNote;
	}
	public void setCommonNote(CommonNote commonNote) {
		this.commonNote = commonNote;
	}
	public int getID() {
		return ID;
	}
	public String getName() {
		return name;
	}
	public String getRef() {
		return ref;
	}
	public boolean isEnable() {
		return isEnable;
	}
	public String getDescribe() {
		return describe;
	}
	public boolean isVisible() {
		return isVisible;
	}
	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}
	/**
	 * Returns the live list, so edits change this hotspot.
	 */
	public List<String> getLinkStr() {
		return linkStr;
	}
	public void setLinkStr(LinkedList<String> linkStr) {
		this.linkStr = linkStr;
	}
	public void setActionList(List<SHotSpotAction> actionList) {
		this.actionList = actionList;
	}
	public List<SHotSpotAction> getActionList() {
		return actionList;
	}
	//输出起始点
	public Vector3 getStartPos()
	{
		// Expects "x y z" separated by single spaces: "1 2.5 -3" gives (1, 2.5, -3). Extra tokens
		// are ignored, fewer than three throws ArrayIndexOutOfBoundsException, and a double space
		// gives an empty token that throws NumberFormatException.
		String[] temp = this.startPos.split(" ");
    	return new Vector3(Float.parseFloat(temp[0]),Float.parseFloat(temp[1]),Float.parseFloat(temp[2]));
	}
	//输出结束点
	public Vector3 getEndPos()
	{
		String[] temp = this.endPos.split(" ");
    	return new Vector3(Float.parseFloat(temp[0]),Float.parseFloat(temp[1]),Float.parseFloat(temp[2]));
	}

    public void hide(){};
    public void show(){};
	
	public void setSView(SView sView){
		this.sView = sView;
	}
	private SShape getRelationShape(LinkedList<String> linkStr){
		SShape shape = null;
		//动画路径
		String ins_path = "INS:";
		// Only the first link string is used, and only if it contains "INS:".
		if(!linkStr.isEmpty() && linkStr.get(0).contains(ins_path))
		{
			// Takes the text after the last colon: "INS:12" gives "12", and "INS:" gives "", which
			// then becomes "0".
			String relationAnimation = linkStr.get(0).substring(linkStr.get(0).lastIndexOf(":") + 1 );
			if(relationAnimation.equals(""))
			{
				relationAnimation = "0";
			}
			// Maps the animation path to an M3D path, then to an SVL path, then to a model ID. The
			// result stays null when the view has no model with that ID.
			String m3dPath = ShapeNatives.animationPathToM3D(sView.getNativeViewID(), relationAnimation);
			String svlPath = ShapeNatives.M3DPathToSVLPath(sView.getNativeViewID(), m3dPath);
			int id = ShapeNatives.getId(svlPath, sView.getNativeViewID());
			SModel model = sView.getModel(id);
			if(model != null)
			{
				shape = model;
			}
		}
		return shape;
		
	}

}
