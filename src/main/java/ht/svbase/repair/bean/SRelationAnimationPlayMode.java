/*
 * String constants naming five ways to play an animation, from the whole animation down to a
 * single step; the class holds no other state.
 */
package ht.svbase.repair.bean;

/**
 * 已经废弃的类
 */
@Deprecated
public class SRelationAnimationPlayMode {

	public final static String PLAYALL = "All";//动画播放整个动画
	public final static String PLAYPROCESS = "Process";//动画播放某一个过程
	public final static String PLAYFROMPROCESS = "FromProcess";//动画从某一个过程开始播放
	public final static String PLAYPSTEP = "Step";//动画播放某一个过程中的某一步
	public final static String PLAYFROMSTEP = "FromStep";//动画从某一个过程的某一步开始播放
		
}
