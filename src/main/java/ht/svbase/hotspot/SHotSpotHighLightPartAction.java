/*
 * Hotspot action that carries a type and a list of part names, which callers read through
 * getParts.
 */
package ht.svbase.hotspot;

import ht.svbase.views.SView;

import java.util.ArrayList;
import java.util.List;

public class SHotSpotHighLightPartAction extends SHotSpotAction {
	private List<String> parts = new ArrayList<String>();

	public SHotSpotHighLightPartAction(int id1, String type, List<String> parts) {
		id = id1;
		this.type = type;
		// The caller's list is stored as given, replacing the default empty list.
		this.parts = parts;
	}

	public List<String> getParts() {
		return parts;
	}

	@Override
	public void execute(SView view) {
	}
}
