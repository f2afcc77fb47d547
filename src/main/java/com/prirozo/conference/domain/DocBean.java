/*
 * Describes one shared document: its ID, title, page position and count, type, page size and the
 * PageBean for the page it currently holds. Page height and width are write-once, so the first
 * non-zero value sticks. removePage drops the held page for every type except the whiteboard type,
 * so getPage can return null afterward.
 */
package com.prirozo.conference.domain;

import com.prirozo.conference.common.impl.DocCommonImpl;

import java.io.Serializable;

public class DocBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int docID = 0; // 文档ID
	/**
	 * Non-null default title; getTitle also maps a null title to "".
	 */
	private String title = "新增文档"; // 文档名称
	private int pageCount; // 当前页码
	private int pageTotal; // 总页数
	private int type; // 文档类型
	private int pageHeight; // 页高
	private int pageWidth; // 页宽
	/**
	 * Created eagerly, so getPage returns a page until removePage or setPage(null) clears it.
	 */
	private PageBean page = new PageBean();// 页面对象
	// 白板模式文档标识
	private boolean isWhiteBoard = false;
	private boolean isLocal = false;

	public DocBean() {

	}

	public int getDocID() {
		return docID;
	}

	public void setDocID(int docID) {
		this.docID = docID;
	}

	public String getTitle() {
		return title == null ? "" : title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public int getPageTotal() {
		return pageTotal;
	}

	public void setPageTotal(int pageTotal) {
		this.pageTotal = pageTotal;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getPageHeight() {
		return pageHeight;
	}

	public void setPageHeight(int pageHeight) {
		// Stores the value only while the height is still 0, so the first non-zero height wins;
		// for example, 800 then 600 leaves 800. Passing 0 leaves it open for a later call.
		// setPageWidth follows the same rule.
		if (this.pageHeight == 0) {
			this.pageHeight = pageHeight;
		}
	}

	public int getPageWidth() {
		return pageWidth;
	}

	public void setPageWidth(int pageWidth) {
		if (this.pageWidth == 0) {
			this.pageWidth = pageWidth;
		}
	}

	public PageBean getPage() {
		return page;
	}

	public void setPage(PageBean page) {
		this.page = page;
	}

	/**
	 * 非白板文档释放当前保存的页面
	 */
	public void removePage() {
		// Compares the int type with the whiteboard enum constant's ordinal, so type must hold
		// DocType ordinals; whiteboard documents keep their page.
		if (getType() != DocCommonImpl.DocType.DOC_TYPE_WB.ordinal())
			page = null;
	}

	public boolean isWhiteBoard() {
		return isWhiteBoard;
	}

	public void setWhiteBoard(boolean isWhiteBoard) {
		this.isWhiteBoard = isWhiteBoard;
	}

	public boolean isLocal() {
		return isLocal;
	}

	public void setLocal(boolean isLocal) {
		this.isLocal = isLocal;
	}

}
