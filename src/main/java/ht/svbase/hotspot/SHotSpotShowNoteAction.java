/*
 * Hotspot action that stores a part name and a note id for callers to read through getPart and
 * getNoteID.
 */
package ht.svbase.hotspot;

import ht.svbase.views.SView;

public class SHotSpotShowNoteAction extends SHotSpotAction {
	int noteID;
	String part;

	public String getPart() {
		return part;
	}

	public int getNoteID() {
		return noteID;
	}

	public SHotSpotShowNoteAction(int id1, String type, String part, int noteID) {
		id = id1;
		this.type = type;
		this.part = part;
		this.noteID = noteID;
	}
	@Override
	public void execute(SView view) {
	
	}
}
