/*
 * Holds one document page's state: IDs, size, bitmap and raw bytes, a step counter for NDF pages,
 * and the annotations drawn on it. Annotations are appended in order and removed either by
 * annotation ID or, in clear mode, as one user's pointer mark. The last annotation of the local
 * user, held in preAnnotation, can be taken back out of the list with getMyPreAnnotation.
 */
package com.prirozo.conference.domain;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class PageBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private int docID;
	private int pageID;

	private int width;
	private int height;
	private int length;
	private boolean isNdf = false;

	// 白板模式文档标识
	private boolean isWhiteBoard = false;

	/**
	 * Mutable list handed straight to callers of getAnnotations and replaced wholesale by
	 * setAnnotations, so outside changes affect this page.
	 */
	private ArrayList<AnnotationBean> annotations = new ArrayList<AnnotationBean>(); // 标注信息
	private AnnotationBean preAnnotation; // 我上次的标注
	private long stepCount = 0;// 文档步序总数
	private long currentStep = 0;// 当前步序

	private Bitmap data;// 页面数据
	private byte[] rawDate;
	private int type;

	public int getDocID() {
		return docID;
	}

	public void setDocID(int docID) {
		this.docID = docID;
	}

	public int getPageID() {
		return pageID;
	}

	public void setPageID(int pageID) {
		this.pageID = pageID;
	}

	public boolean isNdf() {
		return isNdf;
	}

	public void setNdf(boolean isNdf) {
		this.isNdf = isNdf;
	}

	public long getStepCount() {
		// Steps count only for NDF pages: with stepCount 12 and isNdf false this returns 0.
		return isNdf ? stepCount : 0;
	}

	public void setStepCount(long stepCount) {
		this.stepCount = stepCount;
	}

	public long getCurrentStep() {
		return currentStep;
	}

	public void setCurrentStep(long currentStep) {
		this.currentStep = currentStep;
	}

	public Bitmap getData() {
		return data;
	}

	public void setData(Bitmap data) {
		this.data = data;
	}

	public byte[] getRawDate() {
		return rawDate;
	}

	public void setRawDate(byte[] rawDate) {
		this.rawDate = rawDate;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public boolean isWhiteBoard() {
		return isWhiteBoard;
	}

	public void setWhiteBoard(boolean isWhiteBoard) {
		this.isWhiteBoard = isWhiteBoard;
	}

	public AnnotationBean getPreAnnotation() {
		return preAnnotation;
	}

	public void setPreAnnotation(AnnotationBean preAnnotation) {
		this.preAnnotation = preAnnotation;
	}

	public void setAnnotations(ArrayList<AnnotationBean> annotations) {
		this.annotations = annotations;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public ArrayList<AnnotationBean> getAnnotations() {
		return annotations;
	}

	public void addAnnotation(AnnotationBean annotation) {
		annotations.add(annotation);
	}

	/**
	 * 
	 * @param clear
	 *            为true时删除该用户的点标识，否则删除同一标注ID的标注
	 */
	public void removeAnnotation(AnnotationBean annotation, boolean clear) {

		// Walks with an explicit iterator so the match can be removed during the walk; the break
		// means at most the first matching entry goes.
		Iterator<AnnotationBean> it = annotations.iterator();
		while (it.hasNext()) {
			AnnotationBean bean = it.next();

			if (clear) {
				// 删除该用户的点标识
				if (bean.getUserId() == annotation.getUserId() && bean.isPointerAnnt()) {
					it.remove();
					break;
				}
			} else {
				// Otherwise only the annotation ID decides; user and kind are ignored.
				if (bean.getAnnotationID() == annotation.getAnnotationID()) {
					it.remove();
					break;
				}
			}

		}
	}

	/**
	 * 上一个我的标注
	 */
	public AnnotationBean getMyPreAnnotation() {
		AnnotationBean preBean = null;
		preBean = getPreAnnotation();
		// Removes the remembered annotation from the list by equality and returns it.
		// preAnnotation itself is not cleared, so each call returns the same object until
		// setPreAnnotation changes it.
		if (preBean != null) {
			annotations.remove(preBean);
			return preBean;
		}

		return null;

	}

	/**
	 * 清空所有标注
	 */
	public void removeAllAnnotation() {
		annotations.clear();
	}

	@Override
	public String toString() {
		// Reports only pageID, width and height.
		StringBuffer buf = new StringBuffer();
		buf.append("pageId:" + pageID + ",").append("pageWidth:" + width + ",").append("pageHeight:" + height);

		return buf.toString();
	}

}
