/*
 * A hotspot action that carries a part string and an integer note ID.
 */
package ht.svbase.repair.bean;

/**
 * 已经废弃的类
 */
@Deprecated
public class SHotSpotShowNoteAction extends SHotSpotAction{

	public String getPart() {
		return part;
	}

	public int getNoteID() {
		return noteID;
	}

	String part ;
	int noteID ;
	
	public SHotSpotShowNoteAction(int id ,String type ,String part,int noteID)
	{
		this.id = id ;
		this.type = type ;
		this.part = part ;
		this.noteID = noteID;
	}

}
