/*
 * Tracks the local state of documents shared in a conference and forwards the user's document
 * actions to the DocumentService singleton. Service callbacks update the state: onShareDoc
 * registers documents in docMap in share order, onNewPageStep records step counts, onPageData and
 * onPageStepData decode page images into the current document, and the annotation callbacks edit
 * the current page's annotation list. Each update then posts a numbered message to the inherited
 * handler for the UI. Order matters: a page is dropped unless onShareDoc has already registered
 * its document. A step count recorded before its page arrives is copied onto that page.
 */
package com.prirozo.conference.common.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;

import com.prirozo.conference.callback.CallbackManager;
import com.prirozo.conference.domain.AnnotationBean;
import com.prirozo.conference.domain.AnnotationType;
import com.prirozo.conference.domain.DocBean;
import com.prirozo.conference.domain.EraserBean;
import com.prirozo.conference.domain.PageBean;
import com.prirozo.conference.log.YiQiLogger;
import com.prirozo.conference.shareDoc.DocCommon;
import com.prirozo.conference.shareDoc.DocumentService;

import java.io.ByteArrayInputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 会议文档公共方法
 */
public class DocCommonImpl extends BaseCommon implements DocCommon {

	private static final String TAG = "DocCommonImpl";
	private DocumentService documentService = DocumentService.getInstance();
	private LinkedHashMap<Integer, DocBean> docMap = new LinkedHashMap<Integer, DocBean>();

	/**
	 * Maps docID to (pageID to the highest step count reported by onNewPageStep); onPageData,
	 * onPageStepData and getStepCount read it.
	 */
	private LinkedHashMap<Integer, LinkedHashMap<Integer, Long>> stepCounts = new LinkedHashMap<Integer, LinkedHashMap<Integer, Long>>();

	private AnnotationType annotation;

	private EraserBean eraser = new EraserBean();

	public static boolean isWhiteBoard;

	/**
	 * Read by computeSampleSize as the target width; a value of zero makes that division throw,
	 * and onPageStepData's catch logs it.
	 */
	public static int mWidth;
	public static int mHeight;

	public static boolean isAnnotation;

	public static boolean isStartPointer;
	public static boolean isAnimation;

	private DocBean currentDoc = null;
	/**
	 * Holds the most recent decoded page image, taken from softRef right after decoding.
	 */
	private Bitmap bitmap = null;
	private SoftReference softRef = null;
	private int docCount = 0;

	// 是否已经start to show page
	private boolean isStartToShowPage = false;

	public boolean getPrivateAnnoPriviledge() {
		return privateAnnoPriviledge;
	}

	public boolean getPrivateShareDocPriviledge() {
		return privateShareDocPriviledge;
	}

	private boolean privateAnnoPriviledge = false;
	private boolean privateShareDocPriviledge = false;

	/**
	 * Highest whiteboard number seen among open boards; newBoard titles the next board with this
	 * value plus one.
	 */
	private int currentBoardCount = 0;

	/**
	 * 记录所有白板编号的集合
	 */
	private Set<Integer> boardSet = new HashSet<Integer>();

	// 通道是否已经建立好
	public boolean isChannelReady = false;

	public enum DocType {
		DOC_TYPE_UNKNOWN, // 未知类型

		DOC_TYPE_EMFFILE, // EMF 文件

		DOC_TYPE_BMPFILE, // BMP 位图文件

		DOC_TYPE_JPEGFILE, // JPEG 文件

		DOC_TYPE_IMFFILE, // IMF 文件

		DOC_TYPE_WB, // 白板类型

		DOC_TYPE_PPT, // PPT 文件

		DOC_TYPE_WMFFILE, // WMF 文件

		DOC_TYPE_PNGFILE, // PNG 文件

		DOC_TYPE_SCREEHSHOT
		// 屏幕截图
	}

	public DocCommonImpl() { 

	}

	public boolean isStartToShowPage() {
		return isStartToShowPage;
	}

	public void setStartToShowPage(boolean isStartToShowPage) {
		this.isStartToShowPage = isStartToShowPage;
	}

	public void setAnnotation(AnnotationType annotation) {

		this.annotation = annotation;
	}

	/**
	 * 初始化文档信息<br>
	 * 重置通道状态
	 */
	public void initDoc() {
		isChannelReady = false;
	}

	public boolean isChannelReady() {
		return isChannelReady;
	}

	/**
	 * 建立通道成功<br>
	 */
	public void onChannelReady() {
		isChannelReady = true;
	}

	/**
	 * 共享文档通知
	 * 
	 * @param bean
	 *            共享文档
	 */
	public void onShareDoc(DocBean bean) {

		// Whiteboards have type 5, the ordinal of DOC_TYPE_WB. Their number comes from the title
		// with the fixed prefix removed. A title that does not parse throws NumberFormatException,
		// which is swallowed, so such a board is not counted.
		try {
			if (bean.getType() == 5) {
				String title = bean.getTitle();
				if (title != null) {
					int boardCount;
					boardCount = Integer
							.valueOf(title.replace("\u767d\u677f", ""));
					boardSet.add(boardCount);
					currentBoardCount = boardCount > currentBoardCount ? boardCount
							: currentBoardCount;
				}

			}
		} catch (Exception e) {

		}

		// EMF documents are announced with message 1002 but never added to docMap, so their page
		// data is later ignored.
		if (bean.getTitle().toLowerCase().endsWith("emf")) {// 不会显示emf的文件
			handler.sendMessage(handler
					.obtainMessage(Doc_OPEN, bean));
			return;
		}

		// A document ID that is already known reuses the stored bean, so the message carries the
		// existing instance and docCount is not raised again.
		if (null != docMap.get(bean.getDocID())) {
			bean = docMap.get(bean.getDocID());

		} else {
			docMap.put(bean.getDocID(), bean);
			docCount = docCount + 1;
		}
		handler.sendMessage(handler
				.obtainMessage(Doc_OPEN, bean));
	}

	public void onPageData(PageBean pageBean) {

		isWhiteBoard = false;

		// Calls removePage on every other document so only the incoming document keeps a page,
		// then requests garbage collection before decoding.
		setStartToShowPage(true);
		// destory bitmap
		for (Map.Entry<Integer, DocBean> entry : docMap.entrySet()) {
			DocBean doc = entry.getValue();

			if (doc.getDocID() != pageBean.getDocID()) {
				doc.removePage();
			}

		}
		System.gc();

		DocBean doc = docMap.get(pageBean.getDocID());

		if (doc == null) {
			return;
		}

		if (doc.getTitle().toLowerCase().endsWith("emf")) {
			docMap.remove(doc.getDocID());
			return;
		}

		// Applies any step count that onNewPageStep recorded for this page before the page data
		// arrived.
		if (stepCounts.containsKey(doc.getDocID())
				&& stepCounts.get(doc.getDocID()).containsKey(
						pageBean.getPageID())) {
			pageBean.setStepCount(stepCounts.get(doc.getDocID()).get(
					pageBean.getPageID()));

		}

		doc.setPageWidth(pageBean.getWidth());
		doc.setPageHeight(pageBean.getHeight());
		doc.removePage();
		doc.setPage(pageBean);

		try {

			// Decodes only when raw bytes exist and no bitmap is attached yet. The first pass
			// reads bounds only. The sample size here depends on the raw byte count alone: 1 under
			// 1 MiB, 2 from 1 MiB to 3 MiB, 3 above that. For example, 2,000,000 bytes gives 2.
			if (pageBean.getLength() > 0 && pageBean.getData() == null
					&& pageBean.getRawDate() != null) {
				final BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(pageBean.getRawDate(), 0,
						pageBean.getLength(), options);
				int size = 1;
				if (pageBean.getRawDate().length > 3 * 1048576) {
					size = 3;
				} else if (pageBean.getRawDate().length >= 1048576) {
					size = 2;
				}
				options.inSampleSize = size;
				options.inJustDecodeBounds = false;

				ByteArrayInputStream is = new ByteArrayInputStream(
						pageBean.getRawDate());

				softRef = new SoftReference(BitmapFactory.decodeStream(is,
						null, options));

				bitmap = (Bitmap) softRef.get();

				pageBean.setData(bitmap);
			} else if (pageBean.getLength() == 0) {
				isWhiteBoard = true;
				pageBean.setLength(1);
				// 设置为1 表示是白板

				doc.removePage();
				doc.setPage(pageBean);

			}

			currentDoc = doc;

			// Message 1001 with the docID is posted after currentDoc is set, so the handler sees
			// the new page. A decode exception skips both steps and is only logged.
			handler.obtainMessage(DOC_SHOW,
					pageBean.getDocID()).sendToTarget();

		} catch (Exception e) {

			YiQiLogger.error(getClass(), "bitmap error " + e.getMessage());
		}

	}

	@Override
	public void onPageStepData(PageBean pageBean) {
		isWhiteBoard = false;
		setStartToShowPage(true);
		// destory bitmap
		for (Map.Entry<Integer, DocBean> entry : docMap.entrySet()) {
			DocBean doc = entry.getValue();

			if (doc.getDocID() != pageBean.getDocID()) {
				doc.removePage();
			}

		}
		System.gc();

		DocBean doc = docMap.get(pageBean.getDocID());

		if (doc == null) {
			return;
		}

		if (doc.getTitle().toLowerCase().endsWith("emf")) {
			docMap.remove(doc.getDocID());
			return;
		}

		if (stepCounts.containsKey(doc.getDocID())
				&& stepCounts.get(doc.getDocID()).containsKey(
						pageBean.getPageID())) {
			pageBean.setStepCount(stepCounts.get(doc.getDocID()).get(
					pageBean.getPageID()));

		}

		doc.setPageWidth(pageBean.getWidth());
		doc.setPageHeight(pageBean.getHeight());
		doc.removePage();
		doc.setPage(pageBean);

		try {

			if (pageBean.getData() == null && pageBean.getRawDate() != null) {

				final BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(pageBean.getRawDate(), 0,
						pageBean.getLength(), options);
				// Width-based sample plus 1 for 1 MiB to 3 MiB of raw data or plus 3 above 3 MiB.
				// For example, a 2000-pixel image with mWidth 800 and 1.5 MiB of data gives 3 + 1
				// = 4.
				int size = computeSampleSize(options);
				if (pageBean.getRawDate().length > 3 * 1048576) {
					size += 3;
				} else if (pageBean.getRawDate().length >= 1048576) {
					size += 1;
				}
				options.inSampleSize = size;
				options.inJustDecodeBounds = false;

				ByteArrayInputStream is = new ByteArrayInputStream(
						pageBean.getRawDate());

				softRef = new SoftReference(BitmapFactory.decodeStream(is,
						null, options));

				bitmap = (Bitmap) softRef.get();

				pageBean.setData(bitmap);
			}

			currentDoc = doc;

			handler.obtainMessage(DOC_SHOW,
					pageBean.getDocID()).sendToTarget();

		} catch (Exception e) {

			YiQiLogger.error(getClass(), "bitmap error " + e.getMessage());
		}

	}

	/**
	 * Uses the bounds from the first decode pass: outWidth / mWidth + 1 with integer division, so
	 * 2000 / 800 gives 3. The result is always at least 1; outHeight is read but not used.
	 */
	private int computeSampleSize(BitmapFactory.Options options) {
		int targetWidth = mWidth;
		int pixelWidth = options.outWidth;
		int pixelHeight = options.outHeight;

		return pixelWidth / targetWidth + 1;
	}

	/**
	 * 独占共享文档通知
	 * 
	 * @param privateShareDoc
	 *            是否只允许自己共享文档
	 */
	public void onEnableShareDoc(boolean privateShareDoc) {

		// The flag is stored before message 4002 (exclusive) or 4001 is posted. No message is
		// posted while handler is null.
		privateShareDocPriviledge = privateShareDoc;
		if (null != handler)
			handler.sendEmptyMessage(privateShareDoc ? 4002
					: 4001);
	}

	/**
	 * 关闭文档通知
	 */
	public void onCloseDoc(int docID) {

		// Reverses onShareDoc's counting. For example, with boards {1,2,3} and a count of 3,
		// closing 3 leaves a count of 2. Closing 2 instead keeps 3, and closing the last board
		// resets it to 0. An unknown docID throws inside the try and skips this part.
		try {
			if (docMap.get(docID).getType() == 5) {
				String title = docMap.get(docID).getTitle();
				if (title != null) {
					int boardCount;
					boardCount = Integer
							.valueOf(title.replace("\u767d\u677f", ""));
					boardSet.remove(boardCount);
					// 重新刷新当前白板总数
					if (boardCount > 0 && boardCount >= currentBoardCount) {
						currentBoardCount = boardCount - 1;
					}
					if (boardSet.size() < 1) {
						currentBoardCount = 0;
					}

				}
			}

		} catch (Exception e) {

		}

		YiQiLogger.info(getClass(), "closeDoc =============== " + docID);
		// Removal, the docCount decrement and message 1003 happen even when the whiteboard
		// bookkeeping failed.
		docMap.remove(docID);
		docCount = docCount - 1;
		handler.sendEmptyMessage(DOC_CLOSE);
	}

	public void onCloseWhiteBoard(int docID, int pageID) {

	}

	public void onEnableAnnotation(boolean privateAnnotation) {

		if (null != handler && privateAnnotation) {
			handler.sendMessage(handler
					.obtainMessage(DOC_ANNOTATION_BAR_SHOW));
		} else if (null != handler) {
			handler.sendMessage(handler
					.obtainMessage(DOC_ANNOTATION_BAR_HIDDEN));
		}

		// The privilege is stored only after message 1006 (private) or 1007 has been posted.
		privateAnnoPriviledge = privateAnnotation;
	}

	public void onReceiveAnno(AnnotationBean bean, int docID, int pageID) {

		// Drops annotations that are not for the page currently shown.
		if (null == currentDoc || currentDoc.getDocID() != docID
				|| null == currentDoc.getPage()
				|| currentDoc.getPage().getPageID() != pageID) {
			return;
		}
		if (currentDoc.getType() == 5) {
			// Whiteboard line widths are scaled by about 7.06. For example, width 3 gives 3 ×
			// 0.3527… × 20 ≈ 21.17, truncated to 21.
			bean.setLineWidth((int) (bean.getLineWidth() * 0.35277777777777775 * 20));
		}

		bean.setDocID(docID);
		bean.setPageID(currentDoc.getPage().getPageID());
		// Stamps the page size on the annotation as it is stored and posted with message 1.
		bean.setWidth(currentDoc.getPage().getWidth());
		bean.setHeight(currentDoc.getPage().getHeight());

		currentDoc.getPage().addAnnotation(bean);
		handler.obtainMessage(1, bean).sendToTarget();
	}

	public void onSwitchDoc(int docID) {
		// 根据docID切换文档

		DocBean docBean = docMap.get(docID);
		if (docBean != null) {
			setStartToShowPage(true);
			// Runs the stored bean through onShareDoc again, which posts message 1002 once more
			// and re-adds a whiteboard's number to boardSet.
			onShareDoc(docBean);

		} else {
			YiQiLogger.info(getClass(),
					"switch doc failed:can't find the doc");
		}

	}

	public void onSwitchWhiteBoard(int docID, int pageID) {

	}

	@Override
	public void onSwitchPage(int docID, int pageID) {
		// 已收到该页数据时切换显示; 否则等 onPageData 到达后显示
		DocBean docBean = docMap.get(docID);
		if (docBean != null && docBean.getPage() != null && docBean.getPage().getPageID() == pageID) {
			currentDoc = docBean;
			handler.obtainMessage(DOC_SHOW, docID).sendToTarget();
		}
	}

	@Override
	public void onSwitchPageStep(int docID, int pageID, long step) {
		// 设置当前动画步骤并刷新
		DocBean docBean = docMap.get(docID);
		if (docBean != null && docBean.getPage() != null && docBean.getPage().getPageID() == pageID) {
			docBean.getPage().setCurrentStep(step);
			handler.obtainMessage(DOC_SHOW, docID).sendToTarget();
		}
	}

	public AnnotationType getAnnotation() {
		return this.annotation;
	}

	public EraserBean getEraser() {
		return eraser;
	}

	public DocBean getDoc(int docID) {

		return docMap.get(docID);
	}

	public DocBean getCurrentDoc() {
		return currentDoc;
	}

	public void setCurrentDoc(DocBean currentDoc) {
		this.currentDoc = currentDoc;
	}

	public void clearDocs() {

		if (this.docMap != null) {
			docMap.clear();
		}
		// Resets docMap, the current document, the annotation privilege and the board counter;
		// boardSet, stepCounts and docCount keep their values.
		currentDoc = null;

		privateAnnoPriviledge = false;

		currentBoardCount = 0;
	}

	public void onNewWhiteBoard(PageBean whiteboard) {

	}

	/**
	 * 新页面通知
	 */
	public void onNewPage(int docID, int pageCount, int maxWidth, int maxHeight) {

		DocBean docBean = docMap.get(docID);
		if (docBean == null) {
			return;
		}

		// A whiteboard always has one page with the given maximum size, and no message is posted
		// for it. Other documents take the new page count, may raise pageTotal, and post 1004 with
		// docID and pageCount as arguments.
		if (docBean.getType() == DocType.DOC_TYPE_WB.ordinal()) {
			docMap.get(docID).setPageCount(1);
			docMap.get(docID).setPageHeight(maxHeight);
			docMap.get(docID).setPageWidth(maxWidth);

			return;
		}

		docBean.setPageCount(pageCount);

		if (pageCount > docBean.getPageTotal()) {
			docBean.setPageTotal(pageCount);
		}

		handler.sendMessage(handler.obtainMessage(
				NEW_PAGE,
				docBean.getDocID(), pageCount));

	}

	/**
	 * 新页面步骤通知
	 */
	public void onNewPageStep(int docID, int pageID, int maxWidth,
			int maxHeight, long stepCount) {

		DocBean docBean = docMap.get(docID);
		if (docBean == null) {
			return;
		}

		// Keeps the largest step count per page. For example, a stored 4 stays when 2 arrives and
		// becomes 6 when 6 arrives. A document not in docMap is ignored.
		if (stepCounts.containsKey(docID)) {
			if (stepCounts.get(docID).containsKey(pageID)) {
				if (stepCounts.get(docID).get(pageID) < stepCount) {

					stepCounts.get(docID).put(pageID, stepCount);
				}

			} else {
				stepCounts.get(docID).put(pageID, stepCount);
			}

		} else {
			LinkedHashMap<Integer, Long> temp = new LinkedHashMap<Integer, Long>();
			temp.put(pageID, stepCount);
			stepCounts.put(docID, temp);
		}

		return;

	}

	public void onPageClose(int docID, int pageID) {

	}

	/**
	 * 显示标注按钮
	 */
	public void showAnnotationButton() {
		handler.sendMessage(handler
				.obtainMessage(DOC_ANNOTATION_BAR_SHOW));

		privateAnnoPriviledge = true;
	}

	public int getPageCount(int docID) {
		if (docMap.containsKey(docID) == false) {
			return 0;
		}
		return docMap.get(docID).getPageCount();

	}

	/**
	 * Returns 0 for an unknown document or page. The clone is shallow, so the inner maps are the
	 * live ones.
	 */
	public long getStepCount(int docID, int pageID) {

		if (stepCounts.containsKey(docID)
				&& stepCounts.get(docID).containsKey(pageID)) {
			LinkedHashMap<Integer, LinkedHashMap<Integer, Long>> temp = (LinkedHashMap<Integer, LinkedHashMap<Integer, Long>>) stepCounts
					.clone();
			return temp.get(docID).get(pageID);
		}

		return 0;

	}

	/**
	 * Builds a white RGB_565 page of the given size for the current document and posts 1001.
	 * Bitmap.createBitmap throws if either size is zero or negative.
	 */
	private void showWhiteBoard(int pageID, int maxWidth, int maxHeight) {
		System.gc();
		if (null != currentDoc) {
			PageBean pageBean = new PageBean();
			pageBean.setDocID(currentDoc.getDocID());
			pageBean.setPageID(pageID);

			Bitmap bmp = Bitmap.createBitmap(maxWidth, maxHeight,
					Bitmap.Config.RGB_565);
			Canvas canvas_temp = new Canvas(bmp);
			canvas_temp.drawColor(Color.WHITE);
			pageBean.setData(bmp);

			currentDoc.removePage();
			currentDoc.setPage(pageBean);

			handler.sendMessage(handler.obtainMessage(
					DOC_SHOW, pageBean.getDocID()));
		} else {
			// 打印一些调试信息
			YiQiLogger.info(getClass(), "currentDoc is null!!");
		}

	}

	public void onRemoveAnno(int docID, int pageID, int annoID) {

		YiQiLogger.info(getClass(), "onRemoveAnnotation docID=" + docID
				+ " pageID=" + pageID + " annID=" + annoID);

		if (!checkPage(docID, pageID)) {

			return;
		}
		ArrayList<AnnotationBean> annotations = currentDoc.getPage()
				.getAnnotations();

		System.out.println("onRemoveAnnotation " + annotations.size());
		// The break right after removing the matching annotation stops the for-each loop before
		// its iterator advances again, which would otherwise throw
		// ConcurrentModificationException. Only the first match is removed.
		for (AnnotationBean annotation : annotations) {

			if (annotation.getAnnotationID() == annoID) {
				annotations.remove(annotation);

				handler.obtainMessage(2)
						.sendToTarget();
				break;
			}
		}
	}

	public void onRemoveAllAnnotation(int docID, int pageID) {

		YiQiLogger.info(getClass(), "onRemoveAllAnnotation docID=" + docID
				+ " pageID=" + pageID);
		// Like checkPage, this matches on both docID and the page ID.
		if (null == currentDoc || null == currentDoc.getPage()
				|| currentDoc.getDocID() != docID
				|| currentDoc.getPage().getPageID() != pageID) {

			return;
		}

		currentDoc.getPage().removeAllAnnotation();

		handler.obtainMessage(2).sendToTarget();

	}

	public void onRemoveOneAnno(int docID, int pageID, int userID) {

		YiQiLogger.info(getClass(), "onRemoveOneAnno docID=" + docID
				+ " pageID=" + pageID + " userID=" + userID);
		if (!checkPage(docID, pageID)) {
			return;
		}
		if (null != currentDoc && null != currentDoc.getPage()) {
			ArrayList<AnnotationBean> current = currentDoc.getPage()
					.getAnnotations();

			// Removing through the iterator lets every annotation of the user go in one pass.
			// Message 2 is posted even when none matched.
			final Iterator<AnnotationBean> it = current.iterator();

			while (it.hasNext()) {
				if (it.next().getUserId() == userID) {
					it.remove();
				}
			}
		}

		handler.obtainMessage(2).sendToTarget();

	}

	public int sendAnno(AnnotationBean anno) {

		int ret = documentService.createPolyLineAnnt(anno);

		return ret;
	}

	public boolean removeAllAnno() {
		return false;
	}

	public boolean removeOneAnno(AnnotationBean bean) {

		if (bean == null)
			return false;

		return documentService.removeAnnotation(bean);
	}

	public boolean removeAnnotation(int pageID) {
		// Walks a shallow copy of docMap, so changes to the map during the calls do not disturb
		// the loop. Each open page is passed along with the pageID argument; the method always
		// returns false.
		LinkedHashMap<Integer, DocBean> doc = (LinkedHashMap<Integer, DocBean>) docMap
				.clone();

		for (Map.Entry<Integer, DocBean> entry : doc.entrySet()) {
			DocBean value = entry.getValue();

			if (value != null && value.getPage() != null) {

				documentService.removeAnnotationByUid(value.getPage(), pageID);
			}

		}

		return false;
	}

	/**
	 * True only when docID and pageID both match the current document and its shown page.
	 */
	private boolean checkPage(int docID, int pageID) {
		if (null == currentDoc || null == currentDoc.getPage()
				|| currentDoc.getDocID() != docID
				|| currentDoc.getPage().getPageID() != pageID) {

			return false;
		}

		return true;
	}

	private boolean checkDoc(int docID) {
		if (null != currentDoc && currentDoc.getDocID() == docID) {
			return true;
		}

		YiQiLogger.info(getClass(), "docId is wrong!! docID=" + docID);
		return false;
	}

	public void dismissSeekbar() {
		handler.obtainMessage(DOC_DISMISS_SEEKBAR).sendToTarget();
	}

	/**
	 * Picks the document after docID in share order. For example, with order [7, 9, 12], closing 9
	 * gives 12. Closing 12, or an ID not in the map, gives the second-to-last entry, 9. A single
	 * open document gives 0.
	 */
	private int getNextdocId(int docID) {

		ArrayList<Integer> docCount = new ArrayList<Integer>();

		if (docMap.size() == 1) {
			return 0;
		}
		int flag = 0;
		for (Map.Entry<Integer, DocBean> entry : docMap.entrySet()) {
			DocBean value = entry.getValue();
			docCount.add(value.getDocID());

			if (flag == 1) {
				return value.getDocID();
			}

			if (value.getDocID() == docID) {
				flag++;
			}

		}

		return docCount.get(docCount.size() - 2);
	}

	public LinkedHashMap<Integer, DocBean> getDocMap() {

		// Recreates an empty map if setDocMap left it null, so callers never get null.
		if (docMap != null) {
			return docMap;
		} else {
			docMap = new LinkedHashMap<Integer, DocBean>();
			return docMap;

		}
	}

	public List<DocBean> getDocMapList() {

		// Copies the values into a new list while holding the map's lock; callers get a fresh
		// list, empty when no documents are open.
		synchronized (docMap) {

			if (docMap != null && docMap.size() > 0) {

				List<DocBean> list = new ArrayList<DocBean>();

				for (Map.Entry<Integer, DocBean> entry : docMap.entrySet()) {
					list.add(entry.getValue());
				}

				return list;
			} else {
				return new ArrayList<DocBean>();
			}
		}

	}

	public void setDocMap(LinkedHashMap<Integer, DocBean> docMap) {
		this.docMap = docMap;
	}

	@Override
	public void switchDoc(int docId) {

		Log.i("doc", "doc switchDoc " + docId);
		DocumentService.getInstance().switchDoc(docId);

	}

	@Override
	public void switchPage(int docId, int pageId) {

		DocumentService.getInstance().switchPage(docId, pageId);

	}

	@Override
	public void switchPageStep(int docId, int pageId, long stepId) {

		DocumentService.getInstance().switchPageStep(docId, pageId, stepId);

	}

	@Override
	public void closeDoc(int docId) {

		// The neighbour chosen by getNextdocId is sent along with the close request.
		DocumentService.getInstance().closeDoc(docId, getNextdocId(docId));

	}

	@Override
	public int shareDoc(DocBean doc) {

		int ret = DocumentService.getInstance().shareDoc(doc);
		return ret;
	}

	@Override
	public int newBoard() {

		// A result of zero or less means no board was created, and 0 is returned. Otherwise the
		// new board is titled with the prefix and currentBoardCount + 1. For example, a count of 2
		// gives board 3, and onShareDoc then raises the count to 3.
		int ret = DocumentService.getInstance().newBoard(
				"\u767d\u677f" + (currentBoardCount + 1));
		if (ret <= 0) {
			return 0;
		}
		DocBean doc = new DocBean();

		doc.setTitle("\u767d\u677f" + (currentBoardCount + 1));
		doc.setPageCount(1);
		doc.setDocID(ret);
		doc.setLocal(true);
		doc.setType(5);

		// onShareDoc must run before onPageData, because onPageData returns early for a document
		// that is not in docMap.
		onShareDoc(doc);

		// 在第一次创建文档时，要发一份newPage

		PageBean pageBean = new PageBean();

		pageBean.setDocID(ret);
		// A fixed first-page size for a new board; the page is announced to the service and then
		// shown locally through onPageData.
		pageBean.setWidth(4200);
		pageBean.setHeight(5940);
		pageBean.setPageID(1);

		newBoardPage(pageBean);
		onPageData(pageBean);
		return ret;
	}

	@Override
	public int newPage(PageBean page) {

		// Once CallbackManager.IS_LEAVED is set, 0 is returned without calling the service.
		if (CallbackManager.IS_LEAVED) {
			return 0;
		}

		return DocumentService.getInstance().newPage(page);
	}

	@Override
	public int newPageEx(PageBean page) {

		if (CallbackManager.IS_LEAVED) {
			return 0;
		}

		return DocumentService.getInstance().newPageEx(page);
	}

	@Override
	public int newBoardPage(PageBean page) {

		return DocumentService.getInstance().newBoardPage(page);

	}

	@Override
	public int createPointerAnnt(AnnotationBean coordinates) {

		return DocumentService.getInstance().createPointerAnnt(coordinates);

	}

	@Override
	public int createPolyLine(AnnotationBean anno) {

		return documentService.createPolyLineAnnt(anno);

	}

	@Override
	public void cloudRecord(int ops, int recordID) {

		// Recording commands are forwarded only while CallbackManager.IS_RECORDING is set and are
		// dropped otherwise.
		if (CallbackManager.IS_RECORDING) {
			documentService.cloudRecord(ops, recordID);
		}

	}

	@Override
	public List<DocBean> getDocsList() {
		return getDocMapList();
	}
}
