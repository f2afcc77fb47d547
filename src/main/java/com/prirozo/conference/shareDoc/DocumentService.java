/*
 * Singleton facade that turns PageBean and AnnotationBean objects into the flat arguments of
 * native DSCtrlJni calls and returns their results unchanged. Point lists become interleaved int
 * arrays, colors pass through ColorUtil.changeColor, and the pointer label is encoded to UTF-16
 * bytes, with a byte swap on big-endian hosts. It keeps no state beyond its single instance.
 */
package com.prirozo.conference.shareDoc;

import com.prirozo.conference.domain.AnnotationBean;
import com.prirozo.conference.domain.DocBean;
import com.prirozo.conference.domain.PageBean;
import com.prirozo.conference.domain.Point;
import com.prirozo.conference.log.YiQiLogger;
import com.prirozo.conference.shareDoc.jni.DSCtrlJni;
import com.prirozo.conference.util.ColorUtil;
import com.prirozo.conference.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class DocumentService {

	private static DocumentService instance;

	private DocumentService() {

	}

	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
	public static DocumentService getInstance() {
		if (instance == null) {
			instance = new DocumentService();
		}
		return instance;
	}
	
	public int shareDoc(DocBean doc){
		return DSCtrlJni.shareDoc(doc.getTitle(),doc.getPageCount());
	}
	public int createCheckAnnt(AnnotationBean anno,int type){
		return 0 ;
	}
	public int newBoard(String title){
		return DSCtrlJni.newBoard(title);
	}
	public int newPage(PageBean page){
		return DSCtrlJni.newPage(page.getDocID(), page.getPageID(), page.getWidth(), page.getHeight(), page.getRawDate(), page.getLength());
	}
	/**
	 * 
	* @Title: newPageEx 
	* @Description: 新建一页，包含类型
	* @param @param page
	* @param @return
	* @return int 
	* @throws
	 */
	public int newPageEx(PageBean page) {
		return DSCtrlJni.newPageEx(page.getDocID(), page.getPageID(), page.getType(), page.getWidth(), page.getHeight(), page.getRawDate(), page.getLength());
	}
	public int newBoardPage(PageBean page){
		// Only the document ID, width and height reach the native call; DocCommon's Javadoc
		// describes the returned int as the new page ID.
		return DSCtrlJni.newBoardPage(page.getDocID(),page.getWidth(), page.getHeight());
	}
	public boolean switchDoc(int docId){
		return DSCtrlJni.switchDoc(docId);
	}
	public boolean closeDoc(int docId,int userId){
		return DSCtrlJni.closeDoc(docId,userId);
	}
	public boolean switchPage(int docId,int pageId){
		return DSCtrlJni.switchPage(docId, pageId);
	}
	public boolean switchPageStep(int docId,int pageId,long currentStep){
		return DSCtrlJni.switchPageStep(docId, pageId, currentStep);
	}
	public int createPointerAnnt(AnnotationBean anno){
		int[] points= getPointsArray(anno.getPoints());
		byte[] tmpStr=null;
		try {
			// Java's "unicode" charset yields UTF-16 bytes. On big-endian hosts changeBytes then
			// swaps each two-byte pair, so 0x00 0x41 becomes 0x41 0x00.
			tmpStr = StringUtil.removeUnicodeByteTitle(anno.getRoleOrname().getBytes("unicode"));
			tmpStr = StringUtil.isBigendian()?changeBytes(tmpStr):tmpStr;//unicode需要转换
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Both the label's byte length and points.length are passed; points.length counts ints,
		// which is twice the number of points.
		return DSCtrlJni.createPointerAnnt(anno.getDocID(),anno.getPageID(),0, anno.getBmpId(), 0, tmpStr, tmpStr.length, points.length, points);
	}
	public int createPolyLineAnnt(AnnotationBean anno){
		YiQiLogger.info(getClass(),"createPolyLineAnnt annoId="+anno.getAnnotationID()+" docId="+anno.getDocID()+" pageId="+anno.getPageID()+" color="+anno.getColor());
		int[] points= getPointsArray(anno.getPoints());
		int color = ColorUtil.changeColor(anno.getColor());
		YiQiLogger.info(getClass(),"color="+color);
		// Here the array comes before its length, the reverse of the order used in
		// createPointerAnnt.
		return DSCtrlJni.createPolyLineAnnt(anno.getDocID(), anno.getPageID(), color, anno.getLineWidth(), points, points.length);
	}
	
	public int createEllipseAnnt(AnnotationBean anno) {
		return 0 ;
	}

	public int createRectAnnt(AnnotationBean anno) {
		return 0 ;
	}

	

	public int createHilightAnnt(AnnotationBean anno) {
		return 0 ;
	}

	public int createPolygonAnnt(AnnotationBean anno) {
		YiQiLogger.info(getClass(),"createPolyLineAnnt annoId="+anno.getAnnotationID()+" docId="+anno.getDocID()+" pageId="+anno.getPageID()+" color="+anno.getColor());
		int[] points= getPointsArray(anno.getPoints());
		int color = ColorUtil.changeColor(anno.getColor());
		YiQiLogger.info(getClass(),"color="+color);
		return DSCtrlJni.createPolygonAnnt(anno.getDocID(), anno.getPageID(), color, anno.getLineWidth(), points, points.length);
	}
	
	public int createLineAnnt(AnnotationBean anno) {
		return 0 ;
	}
	 
	public boolean removeAnnotationByUid(PageBean pagebean,int userId) {
		if (pagebean != null) {
			// A null page returns false without calling into native code.
			return DSCtrlJni.removeAntByUserId(pagebean.getDocID(), pagebean.getPageID(), userId);
		}
		return false;
	}
	
	public boolean removeAllAnnotation(PageBean page) {
		return DSCtrlJni.removeAllAnt(page.getDocID(), page.getPageID());
	}
	
	public boolean removeAnnotation(AnnotationBean annoInfo) {
		YiQiLogger.info(getClass(),"removeAnnotation "+annoInfo.getAnnotationID());
		return DSCtrlJni.removeAntByObjectId(annoInfo.getDocID(), annoInfo.getPageID(), annoInfo.getAnnotationID());
	}
	
	private int[] getPointsArray(List<Point> points) {
		
		// Points are interleaved x then y, so three points become six ints {x0, y0, x1, y1, x2,
		// y2}.
		int[] intPoints = new int[points.size()*2];
		
		for (int i=0 ; i<points.size() ; ++i) {
			intPoints[2*i] = points.get(i).getX();
			intPoints[2*i+1] = points.get(i).getY();
		}
		
		return intPoints;
	}
	
	// 交换每两个字节的顺序，返回新数组
	public static byte[] changeBytes(byte[] data) {
        // Writes into a new array and leaves the input untouched; {a, b, c, d} becomes {b, a, d,
        // c}.
        byte[] swapped = new byte[data.length];
        for (int b = 0; b < swapped.length; b = b + 2) {
            swapped[b] = data[b + 1];
            swapped[b + 1] = data[b];
        }
        return swapped;
    }
	
	/**
	 * 
	* @Title: cloudRecord 
	* @Description: 云录制
	* @param @param type
	* @param @param id
	* @return void 
	* @throws
	 */
	public void cloudRecord(int type,int id){
		// Forwards the type and id unchanged and returns nothing to the caller.
		DSCtrlJni.cloudRecord(type, id);
	}


}
