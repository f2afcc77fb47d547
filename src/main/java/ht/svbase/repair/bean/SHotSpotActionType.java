/*
 * String constants naming eight kinds of hotspot action, each explained by its trailing comment;
 * the class holds no other state or behavior.
 */
package ht.svbase.repair.bean;

/**
 * 已经废弃的类
 */
@Deprecated
public class SHotSpotActionType {
	
	public final static String OPENVIEW = "OpenView" ;		//打开视图
	public final static String OPENFILE = "OpenFile" ;		//打开文件
	public final static String SHOWDESCRIPTION = "ShowDescription" ;		//显示描述
	public final static String SHOWNOTE = "ShowNote" ;		//显示注释
	public final static String PLAYANIMATION = "PlayAnimation" ;		//播放动画
	public final static String HIGHLIGHTPARTS = "HighlightParts" ;		//高亮部件
	public final static String OPENFTP = "OpenFtp" ;		//打开ftp 
	public final static String OPENWEB = "OpenWeb" ;		//打开网页 
	
	
	
	
}
