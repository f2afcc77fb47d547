/*
 * Declares static native calls for shared-document boards, pages and annotations, all implemented
 * in the AndroidAdapter library, so no Java logic runs here. Board, document and page operations
 * report a boolean, and the calls that create boards, pages and annotations return an int. The
 * later groups remove annotations, sync the page position and control cloud recording.
 */
package com.prirozo.conference.shareDoc.jni;

public class DSCtrlJni{
	static{
		// Runs once when the class is first initialized, so the library is loaded before any
		// method below can be called. If the library is missing, initialization fails with
		// UnsatisfiedLinkError and every later use of the class fails.
		System.loadLibrary("AndroidAdapter");
	}
	
	/*
	 * 远程共享文档操作
	 */
	public static native boolean closeBoard(int uiBoardID, int uiUserID);
	public static native boolean closeDoc(int uiBoardID, int uiDocID);
	public static native boolean switchDoc(int uiBoardID);
	public static native boolean closePage(int uiBoardID, int uiPageID);
	public static native boolean switchPage(int uiBoardID, int uiPageID);
	public static native boolean switchBoard(int uiBoardID, int uiDocID);
	public static native int shareDoc(String path, int uiFileID);
	/*
	 * 远程接收文档操作
	 */
	public static native int newBoard(String szBoardName);
	public static native int newPage(int nBoardID, int uiDocID, int uiPageID, int uiPageGroupID, byte[] pageData, int pageDataLen);
	/**
	 * Like newPage, with an extra nPageType before the page bytes. The byte count is passed apart
	 * from the array.
	 */
	public static native int newPageEx(int nBoardID, int uiDocID, int uiPageID, int uiPageGroupID, int nPageType, byte[] pageData, int pageDataLen);
	
	/**
	 * Overload of newBoard that takes numeric board and file IDs, a page count and an int flag
	 * instead of a name.
	 */
	public static native int newBoard(int uiBoardID, int uiFileID, int uiPageCount, int bIsBlank);
	public static native int newBoardPage(int uiDocID, int uiPageID, int uiPageNum);
	
	/**
	 * The int-based annotation calls take a coordinate array plus an explicit count. The pointer
	 * call differs: it also passes a byte array with a width and height.
	 */
	public static native int createCheckAnnt(int nBoardID, int nPage, int uiUserID, int uiAntID, int color, int[] points, int points_count);
	public static native int createLineAnnt(int nBoardID, int nPage, int uiUserID, int uiAntID, int color, int[] points, int points_count);
	public static native int createEllipseAnnt(int nBoardID, int nPage, int uiUserID, int uiAntID, int color, int[] points, int points_count);
	public static native int createRectAnnt(int nBoardID, int nPage, int uiUserID, int uiAntID, int color, int[] points, int points_count);
	public static native int createPointerAnnt(int nBoardID, int nPage, int uiUserID, int uiAntID, int color, byte[] bytes, int width, int height, int[] points);
	public static native int createHilightAnnt(int nBoardID, int nPage, int uiUserID, int uiAntID, int[] points, int points_count);
	public static native int createPolyLineAnnt(int nBoardID, int nPage, int uiUserID, int uiAntID, int[] points, int points_count);
	public static native int createPolygonAnnt(int nBoardID, int nPage, int uiUserID, int uiAntID, int[] points, int points_count);

	/**
	 * The WB variants take float coordinates with no count, so the length can only come from the
	 * array itself.
	 */
	public static native int createLineAnntWB(int nBoardID, int nPage, int uiUserID, int uiAntID, int color, float[] points);
	public static native int createEllipseAnntWB(int nBoardID, int nPage, int uiUserID, int uiAntID, int color, float[] points);
	public static native int createRectAnntWB(int nBoardID, int nPage, int uiUserID, int uiAntID, int color, float[] points);
	public static native int createPolyLineAnntWB(int nBoardID, int nPage, int uiUserID, int uiAntID, int color, float[] points);
	
	public static native boolean removeAllAnt(int nBoardID, int nUserID);
	public static native boolean removeAllAntWB(int nBoardID, int nUserID);
	public static native boolean removeAntByObjectId(int nBoardID, int nUserID, int objectId);
	public static native boolean removeAntByObjectIdWB(int nBoardID, int nUserID, int nUserID3);
	public static native boolean removeAntByUserId(int nBoardID, int nUserID, int objectId);
	public static native boolean removeAntByUserIdWB(int nBoardID, int nUserID, int nUserID3);

	/* 同步 */
	public static native void updatePageInfoRequest(int nBoardID, int nBoardPage);
	public static native boolean switchPageStep(int nBoardID, int pageStep, long pageXOffset);
	
	/* 录像 */
	public static native void cloudRecord(int bIsStart, int nStartTime);
}
