/*
 * One animation link: a type, a process ID and a step ID, all strings. When the XML has no
 * attribute for them, the reader supplies "0" for the type and "-1" for the step.
 */
package ht.svbase.repair.bean;

/**
 * 已经废弃的类
 */
@Deprecated
public class SRelationAnimation {
	
	String type;
	String processID ;
	String stepID ;
	
	public String getType() {
		return type;
	}

	public String getProcessID() {
		return processID;
	}

	public String getStepID() {
		return stepID;
	}

	public SRelationAnimation(String type, String processID ,String stepID){
		this.processID = processID ;
		this.stepID = stepID ;
		this.type =  type;
	}
}
