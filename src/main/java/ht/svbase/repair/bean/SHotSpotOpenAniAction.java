/*
 * A hotspot action that carries a play mode, a process ID and a step ID, all as strings and all
 * set only in the constructor.
 */
package ht.svbase.repair.bean;

/**
 * 已经废弃的类
 */
@Deprecated
public class SHotSpotOpenAniAction extends SHotSpotAction{

	public String getStepID() {
		return stepID;
	}

	public String getPlayMode() {
		return playMode;
	}
	
	public String getProcessID() {
		return processID;
	}
	
	private String playMode ;
	private String processID ;
	private String stepID ;

	public SHotSpotOpenAniAction(int id ,String type ,String playMode, String processID ,String stepID)
	{
		this.id = id ;
		this.type = type ;
		this.playMode = playMode;
		this.processID = processID ;
		this.stepID = stepID ;
	}
	
}
