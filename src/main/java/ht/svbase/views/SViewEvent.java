/*
 * Event carrying an integer message code from the constants below and an optional payload object;
 * SViewListener.onHandle receives it. The codes are not contiguous: 7 and 9 are unused, and
 * SceneChanged (8) is declared after 10.
 */
package ht.svbase.views;

import java.util.EventObject;

public class SViewEvent extends EventObject {
	public static final int OpenFile_Start = 1;
	public static final int OpenFile_end = 2;
	public static final int OpenFile_Cancel = 3;
	public static final int OpenFile_Exception = 4;
	public static final int readModelView_end = 5;
	public static final int OpenFile_Percent = 6;

	public static final int ModelViewChanged = 10;

	public static final int SceneChanged = 8;
	
	public static final int SelectorChanged = 20;
	public static final int SViewClose = 30;
	private static final long serialVersionUID = 1L;
	/**
	 * Defaults to boxed Integer 0, not null, so getObject returns 0 when no payload was given.
	 */
	private Object obj = 0;
	private int msg = 0;

	public SViewEvent(Object source) {
		super(source);
	}

	public SViewEvent(Object source, int message) {
		super(source);
		this.setMsg(message);
	}

	public SViewEvent(Object source, int message, Object obj) {
		super(source);
		this.setMsg(message);
		this.setObject(obj);
	}

	public int getMsg() {
		return msg;
	}

	public Object getObject() {
		return obj;
	}

	public void setMsg(int msg) {
		this.msg = msg;
	}

	public void setObject(Object obj) {
		this.obj = obj;
	}
}
