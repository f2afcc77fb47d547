/*
 * Describes one step of a file read for reader listeners: a status code (begin, end, processing or
 * cancel), a percentage and a display text built from them.
 */
package ht.svbase.model.io;

import ht.svbase.base.BaseConstant;

import java.util.EventObject;

public class SReaderEvent extends EventObject {

	public static final int FileRead_Begin = 0;

	public static final int FileRead_End = 1;

	public static final int FileRead_Processing = 2;

	public static final int FileRead_Cancel = 3;

	private static final long serialVersionUID = 1L;
	private int status = -1;

	private float percent = 0f;
	private String sInfo = BaseConstant.Read_ing;
	private Object obj;
	private String sName;

	public SReaderEvent(Object source) {
		super(source);
	}

	public SReaderEvent(Object obj, int status) {
		super(obj);
		this.obj = obj;
		this.setStatus(status);
	}

	public Object getObj() {
		return obj;
	}

	public float getPercent() {
		return percent;
	}

	/**
	 * Derives the text from the status. For example, Processing with percent 42.5 gives Read_ing
	 * followed by "42.5%". Cancel and unknown codes return the text stored last.
	 */
	public String getsInfo() {
		
		if (status == FileRead_Begin) {
			sInfo = BaseConstant.Read_Begin;
		} else if(status == FileRead_End){
			sInfo = BaseConstant.Read_end;
		}else if(status == FileRead_Processing){
			sInfo = BaseConstant.Read_ing + getPercent() + "%"; 
		}
		return sInfo;
	}

	public String getsName() {
		// If no name has been set, it defaults to the simple class name of the event source,
		// computed once and cached.
		if(sName == null){
			sName = source.getClass().getSimpleName();
		}
		return sName;
	}

	public int getStatus() {
		return status;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	public void setPercent(float percent) {
		this.percent = percent;
	}

	public void setsInfo(String sInfo) {
		this.sInfo = sInfo;
	}

	public void setsName(String sName) {
		this.sName = sName;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
