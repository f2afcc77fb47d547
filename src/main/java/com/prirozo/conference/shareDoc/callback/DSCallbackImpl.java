/*
 * Turns native document-sharing events into calls on the shared DocCommon, after first checking
 * CallbackManager.IS_LEAVED, so every event is dropped once that flag is set. Simple events are
 * forwarded with their IDs unchanged. Richer ones are first packed into beans: DocBean for a
 * shared document, PageBean for page, step and whiteboard data, and AnnotationBean for each
 * drawing type, whose shape name picks the kind of annotation. The page-data paths also reset the
 * static DocCommonImpl.isAnimation flag before forwarding. No state is kept here beyond the
 * DocCommon reference taken when the object is built.
 */
package com.prirozo.conference.shareDoc.callback;

import com.prirozo.conference.callback.CallbackManager;
import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.common.impl.DocCommonImpl;
import com.prirozo.conference.domain.AnnotationBean;
import com.prirozo.conference.domain.DocBean;
import com.prirozo.conference.domain.PageBean;
import com.prirozo.conference.log.YiQiLogger;
import com.prirozo.conference.shareDoc.DocCommon;
import com.prirozo.conference.util.ColorUtil;
import com.prirozo.conference.util.StringUtil;

import java.io.UnsupportedEncodingException;

/**
 * 共享文档功能回调接口实现类
 */
public class DSCallbackImpl implements DSCallback {

	/**
	 * Taken once from the factory when the instance is created, so this object keeps forwarding to
	 * that same DocCommon for its whole life.
	 */
	private DocCommon docCommon = CommonFactory.getInstance().getDocCommon();

	@Override
	public void onChannelReady() {
		// The same leave check guards every callback below, so late native events arriving after
		// leaving never reach the document layer.
		if (!CallbackManager.IS_LEAVED) {
			docCommon.onChannelReady();
		}
	}

	/**
	 * 分享文档
	 * 
	 * @param docID 文档ID
	 * @param docType 文档类型
	 * @param title 文档名称
	 * @param pageCount 文档页数
	 */
	@Override
	public void onShareDoc(int docID, int docType, String title, int pageCount) {
		// Logged before the leave check, so the event is recorded even when it is then ignored.
		YiQiLogger.info(this.getClass(), "callback onShareDoc docID=" + docID + " title=" + title + " pageCount="
		        + pageCount + " docType=" + docType);
		if (!CallbackManager.IS_LEAVED) {
			DocBean docInfo = new DocBean();
			docInfo.setDocID(docID);
			docInfo.setTitle(title);
			docInfo.setPageCount(pageCount);
			// The one pageCount value fills both the page count and the page total of the new
			// bean.
			docInfo.setPageTotal(pageCount);
			docInfo.setType(docType);
			docCommon.onShareDoc(docInfo);
		}
	}

	/**
	 * Builds a debug text of a byte array: a length header, then each byte as a signed int, comma
	 * separated. For {1, -2} it gives "data: length:2", a newline, then "1,-2".
	 */
	private String getDataString(byte[] data) {
		StringBuffer sb = new StringBuffer();
		sb.append("data:");
		sb.append(" length:");
		sb.append(data.length + "");
		sb.append("\n");
		for (int i = 0; i < data.length; ++i) {
			sb.append((int) data[i]);
			sb.append(",");
		}
		// 去掉最后一个逗号
		sb.deleteCharAt(sb.length() - 1);

		return sb.toString();
	}

	/**
	 * 显示文档
	 * 
	 * @param docID 文档ID
	 */
	@Override
	public void onSwitchDoc(int docID) {

		YiQiLogger.info(this.getClass(), "callback onSwitchDoc docId=" + docID);
		if (!CallbackManager.IS_LEAVED) {
			docCommon.onSwitchDoc(docID);
		}
	}

	/**
	 * 关闭文档
	 * 
	 * @param docID 文档ID
	 */
	@Override
	public void onCloseDoc(int docID) {

		YiQiLogger.info(this.getClass(), "callback onCloseDoc docId=" + docID);

		if (!CallbackManager.IS_LEAVED) {
			docCommon.onCloseDoc(docID);
		}
	}

	/**
	 * 新建页
	 * 
	 * @param docID 文档ID
	 * @param pageID 页ID
	 * @param width 页宽
	 * @param height 页高
	 */
	@Override
	public void onNewPage(int docID, int pageID, int width, int height) {
		if (!CallbackManager.IS_LEAVED) {
			// Sizes are made non-negative before forwarding; a width of -800 arrives as 800.
			docCommon.onNewPage(docID, pageID, Math.abs(width), Math.abs(height));
		}
	}

	/**
	 * 新建动画文档页面
	 * 
	 * @param docID 文档ID
	 * @param pageID 页ID
	 * @param originalWidth 页宽
	 * @param originalHeight 页高
	 * @param stepID 动画文档的步骤Id
	 */
	@Override
	public void onNewPageStep(int docID, int pageID, int originalWidth, int originalHeight, long stepID) {
		if (!CallbackManager.IS_LEAVED) {
			// Unlike onNewPage, the sizes are passed on unchanged, so negative values reach
			// DocCommon as given.
			docCommon.onNewPageStep(docID, pageID, originalWidth, originalHeight, stepID);
		}
	}

	/**
	 * 页面数据
	 * 
	 * @param docID 文档ID
	 * @param pageID 页ID
	 * @param length 数据长度
	 * @param bmpData 图片数据
	 * @param pageWidth 页宽
	 * @param pageHeight 页高
	 * @param repaint 是否需要重绘
	 */
	@Override
	public void onPageData(int docID, int pageID, int length, byte[] bmpData, int pageWidth, int pageHeight,
	        boolean repaint) {

		// Reads bmpData.length while building the log text, before the leave check.
		YiQiLogger.info(this.getClass(), "callback onPageData docId=" + docID + " pageID=" + pageID + " length="
		        + length + " dataLength=" + bmpData.length + " width=" + pageWidth + " height=" + pageHeight);

		if (!CallbackManager.IS_LEAVED) {
			PageBean pageInfo = new PageBean();
			pageInfo.setDocID(docID);
			pageInfo.setPageID(pageID);
			pageInfo.setLength(length);
			pageInfo.setRawDate(bmpData);
			// As in onNewPage, Math.abs turns a reported height of -600 into 600.
			pageInfo.setWidth(Math.abs(pageWidth));
			pageInfo.setHeight(Math.abs(pageHeight));
			pageInfo.setNdf(repaint);
			// The static animation flag is cleared before DocCommon handles the data, so its
			// handling sees isAnimation as false.
			DocCommonImpl.isAnimation = false;
			docCommon.onPageData(pageInfo);
		}
	}

	/**
	 * 动画文档页面之步骤
	 * 
	 * @param docID 文档ID
	 * @param pageID 页ID
	 * @param stepID 步骤ID
	 * @param length 数据长度
	 * @param rawData 图片数据
	 * @param pageWidth 页宽
	 * @param pageHeight 页高
	 * @param repaint 是否需要重绘
	 */
	@Override
	public void onPageStepData(int docID, int pageID, long stepID, int length, byte[] rawData, int pageWidth,
	        int pageHeight, boolean repaint) {
		YiQiLogger.info(this.getClass(), "callback onPageStepData docId=" + docID + " pageID=" + pageID + " stepID="
		        + stepID);
		if (!CallbackManager.IS_LEAVED) {
			PageBean pageInfo = new PageBean();
			pageInfo.setDocID(docID);
			pageInfo.setPageID(pageID);
			// The step ID is the only field this bean has that onPageData does not set; here width
			// and height are stored without Math.abs.
			pageInfo.setCurrentStep(stepID);
			pageInfo.setLength(length);
			pageInfo.setRawDate(rawData);
			pageInfo.setWidth((pageWidth));
			pageInfo.setHeight(pageHeight);
			pageInfo.setNdf(repaint);
			// Cleared here too, so step data also reaches DocCommon with isAnimation false.
			DocCommonImpl.isAnimation = false;
			docCommon.onPageStepData(pageInfo);
		}
	}

	/**
	 * 页关闭
	 * 
	 * @param docID 文档ID
	 * @param pageID 页ID
	 */
	@Override
	public void onPageClose(int docID, int pageID) {
		if (!CallbackManager.IS_LEAVED) {
			docCommon.onPageClose(docID, pageID);
		}
	}

	/**
	 * 显示页
	 * 
	 * @param docID 文档ID
	 * @param pageID 页ID
	 */
	@Override
	public void onSwitchPage(int docID, int pageID) {
		if (!CallbackManager.IS_LEAVED) {
			docCommon.onSwitchPage(docID, pageID);
		}
	}

	/**
	 * 显示一页的一个步骤, 动画文档回调
	 * 
	 * @param docID 文档ID
	 * @param pageID 页ID
	 * @param stepID 步骤ID
	 */
	@Override
	public void onSwitchPageStep(int docID, int pageID, long stepID) {
		if (!CallbackManager.IS_LEAVED) {
			docCommon.onSwitchPageStep(docID, pageID, stepID);
		}
	}

	/**
	 * 新建白板页
	 * 
	 * @param docID 文档ID
	 * @param pageID 页ID
	 * @param width 页宽
	 * @param height 页高
	 */
	@Override
	public void onNewWhiteBoard(int docID, int pageID, int width, int height) {
		if (!CallbackManager.IS_LEAVED) {
			// Only IDs and size are filled in; no raw data or repaint flag is set for a new
			// whiteboard page, and the size is not passed through Math.abs.
			PageBean pageInfo = new PageBean();
			pageInfo.setDocID(docID);
			pageInfo.setPageID(pageID);
			pageInfo.setWidth(width);
			pageInfo.setHeight(height);
			docCommon.onNewWhiteBoard(pageInfo);
		}
	}

	/**
	 * 白板关闭
	 * 
	 * @param docID 文档ID
	 * @param pageID 页ID
	 */
	@Override
	public void onCloseWhiteBoard(int docID, int pageID) {
		if (!CallbackManager.IS_LEAVED) {
			docCommon.onCloseWhiteBoard(docID, pageID);
		}
	}

	/**
	 * 显示白板页
	 * 
	 * @param docID 文档ID
	 * @param pageID 页ID
	 */
	@Override
	public void onSwitchWhiteBoard(int docID, int pageID) {
		if (!CallbackManager.IS_LEAVED) {
			docCommon.onSwitchWhiteBoard(docID, pageID);
		}
	}

	/**
	 * 删除标注
	 * 
	 * @param docID 文档ID
	 * @param pageID 页ID
	 * @param markID 标注ID
	 */
	@Override
	public void onRemoveAnnotation(int docID, int pageID, int markID) {
		if (!CallbackManager.IS_LEAVED) {
			// Removes one annotation, found by its annotation ID.
			docCommon.onRemoveAnno(docID, pageID, markID);
		}
	}

	/**
	 * 根据用户ID删除标注
	 * 
	 * @param docID 文档ID
	 * @param pageID 页ID
	 * @param userID 用户ID
	 */
	@Override
	public void onRemoveAnnotationByUid(int docID, int pageID, int userID) {
		if (!CallbackManager.IS_LEAVED) {
			// The third argument here is a user ID, not an annotation ID, so every annotation from
			// that user on the page is the target.
			docCommon.onRemoveOneAnno(docID, pageID, userID);
		}
	}

	/**
	 * 删除所有标注
	 * 
	 * @param docID 文档ID
	 * @param pageID 页ID
	 */
	@Override
	public void onRemoveAllAnnotation(int docID, int pageID) {
		if (!CallbackManager.IS_LEAVED) {
			docCommon.onRemoveAllAnnotation(docID, pageID);
		}
	}

	/**
	 * 画直线
	 * 
	 * @param docID 文档ID
	 * @param pageID 页ID
	 * @param uid 用户ID
	 * @param annID 标注ID
	 * @param penColor 画笔颜色
	 * @param penWidth 画笔宽度
	 * @param linePattern 线型(1:直线, 2:箭头, 3:双箭头)
	 * @param mpos 线的坐标
	 */
	@Override
	public void onCreateLineAnnt(int docID, int pageID, int uid, int annID, int penColor, int penWidth, int linePattern,
	        int[] mpos) {
		if (!CallbackManager.IS_LEAVED) {
			// Created with shape "line"; the pattern below only narrows how the line is drawn.
			AnnotationBean annt = new AnnotationBean(uid, annID, penColor, penWidth, mpos, "line");
			// Maps the native code to a pattern name: 1 gives "line", 2 "arrow", 3 "2arrow". Any
			// other value sets no pattern and leaves the bean as the constructor made it.
			if (linePattern == 1) {
				annt.setLinePattern("line");
			} else if (linePattern == 2) {
				annt.setLinePattern("arrow");
			} else if (linePattern == 3) {
				annt.setLinePattern("2arrow");
			}
			docCommon.onReceiveAnno(annt, docID, pageID);
		}
	}

	/**
	 * 画折线
	 * 
	 * @param docID 文档ID
	 * @param pageID 页ID
	 * @param uid 用户ID
	 * @param annID 标注ID
	 * @param penColor 画笔颜色
	 * @param penWidth 画笔宽度
	 * @param mpos 线的坐标
	 */
	@Override
	public void onCreatePolyLineAnnt(int docID, int pageID, int uid, int annID, int penColor, int penWidth, int[] mpos) {
		if (!CallbackManager.IS_LEAVED) {
			// A polyline differs from a line only in its shape name; it has no pattern or fill.
			AnnotationBean annt = new AnnotationBean(uid, annID, penColor, penWidth, mpos, "polyline");
			docCommon.onReceiveAnno(annt, docID, pageID);
		}
	}

	/**
	 * 画矩形
	 * 
	 * @param docID 文档ID
	 * @param pageID 页ID
	 * @param uid 用户ID
	 * @param annID 标注ID
	 * @param penColor 画笔颜色
	 * @param penWidth 画笔宽度
	 * @param fillType 填充类型
	 * @param mpos 坐标点
	 */
	@Override
	public void onCreateRectAnnt(int docID, int pageID, int uid, int annID, int penColor, int penWidth, int fillType,
	        int[] mpos) {
		if (!CallbackManager.IS_LEAVED) {
			AnnotationBean annt = new AnnotationBean(uid, annID, penColor, penWidth, mpos, "rect");
			// The fill type is stored as received, with no mapping.
			annt.setFilltype(fillType);
			docCommon.onReceiveAnno(annt, docID, pageID);
		}
	}

	/**
	 * 画椭圆
	 * 
	 * @param docID 文档ID
	 * @param pageID 页ID
	 * @param uid 用户ID
	 * @param annID 标注ID
	 * @param penColor 画笔颜色
	 * @param penWidth 画笔宽度
	 * @param fillType 填充类型
	 * @param mpos 坐标点
	 */
	@Override
	public void onCreateEllipseAnnt(int docID, int pageID, int uid, int annID, int penColor, int penWidth, int fillType,
	        int[] mpos) {
		if (!CallbackManager.IS_LEAVED) {
			AnnotationBean annt = new AnnotationBean(uid, annID, penColor, penWidth, mpos, "ellipse");
			// Same as the rectangle path except for the "ellipse" shape name.
			annt.setFilltype(fillType);
			docCommon.onReceiveAnno(annt, docID, pageID);
		}
	}

	/**
	 * 画高亮
	 * 
	 * @param docID 文档ID
	 * @param pageID 页ID
	 * @param uid 用户ID
	 * @param annID 标注ID
	 * @param penColor 画笔颜色
	 * @param penWidth 画笔宽度
	 * @param mpos 坐标点集合
	 */
	@Override
	public void onCreateHilightAnnt(int docID, int pageID, int uid, int annID, int penColor, int penWidth, int[] mpos) {
		if (!CallbackManager.IS_LEAVED) {
			// 无封装类 当多边形处理
			AnnotationBean annt = new AnnotationBean(uid, annID, penColor, penWidth, mpos, "polygon");
			// Highlights have no bean of their own, so they are sent as a polygon whose pattern is
			// "hilight"; DocCommon must check this pattern to tell them apart from a plain
			// polygon.
			annt.setPolygonPattern("hilight");
			docCommon.onReceiveAnno(annt, docID, pageID);
		}
	}

	/**
	 * 画多边形
	 * 
	 * @param docID 文档ID
	 * @param pageID 页ID
	 * @param uid 用户ID
	 * @param annID 标注ID
	 * @param penColor 画笔颜色
	 * @param penWidth 画笔宽度
	 * @param mpos 坐标点集合
	 */
	@Override
	public void onCreatePolygonAnnt(int docID, int pageID, int uid, int annID, int penColor, int penWidth, int[] mpos) {
		if (!CallbackManager.IS_LEAVED) {
			// A plain polygon sets no pattern, which is how it differs from a highlight.
			AnnotationBean annt = new AnnotationBean(uid, annID, penColor, penWidth, mpos, "polygon");

			docCommon.onReceiveAnno(annt, docID, pageID);
		}
	}

	/**
	 * 创建对错符号标注
	 * 
	 * @param docID 文档ID
	 * @param pageID 页ID
	 * @param uid 用户ID
	 * @param annID 标注ID
	 * @param penColor 画笔颜色
	 * @param checkType 符号类型(1:对，2:错)
	 * @param penWidth 画笔宽度
	 * @param mpos 坐标点集合
	 */
	@Override
	public void onCreateCheckAnnt(int docID, int pageID, int uid, int annID, int penColor, int checkType, int penWidth,
	        int[] mpos) {
		if (!CallbackManager.IS_LEAVED) {
			// For check marks the shape name itself carries the type: 1 becomes "right" and 2
			// becomes "wrong".
			String linePattern = "";
			if (checkType == DocCommon.CHECK_RIGHT) {
				// 对号标注
				linePattern = "right";
			} else if (checkType == DocCommon.CHECK_WRONG) {
				linePattern = "wrong";
			} else {
				YiQiLogger.info(this.getClass(), "checkType is wrong");
				// Any other check type is logged and dropped, so DocCommon never gets that
				// annotation.
				return;
			}
			AnnotationBean annt = new AnnotationBean(uid, annID, penColor, penWidth, mpos, linePattern);

			docCommon.onReceiveAnno(annt, docID, pageID);
		}
	}

	/**
	 * 指示光标标注
	 * 
	 * @param docID 文档ID
	 * @param pageID 页ID
	 * @param uid 用户ID
	 * @param annID 标注ID
	 * @param pointerColor 光标颜色
	 * @param bmpId 图像Key
	 * @param hotspotX x轴热区码
	 * @param hotspotY y轴热区码
	 * @param nickName 用户nick的byte[]
	 * @param pos 坐标数据
	 */
	@Override
	public void onCreatePointerAnnt(int docID, int pageID, int uid, int annID, int pointerColor, int bmpId, int hotspotX,
	        int hotspotY, byte[] nickName, int[] pos) {

		if (!CallbackManager.IS_LEAVED) {
			// The pointer is built with a pen width of 1 and the shape "pointer"; the received
			// pointer color goes into the constructor.
			AnnotationBean annt = new AnnotationBean(uid, annID, pointerColor, 1, pos, "pointer");
			String aname = null;
			try {

				// The nick bytes pass through StringUtil.addUnicodeByteTitle and are then decoded
				// with the Java "unicode" charset.
				aname = new String(StringUtil.addUnicodeByteTitle(nickName), "unicode");
			} catch (UnsupportedEncodingException e) {
				// If decoding fails, aname stays null and the pointer is still forwarded with a
				// null name.
				e.printStackTrace();
			}
			annt.setBmpId(bmpId);
			// The color set here is derived from bmpId through ColorUtil.getHex and replaces the
			// one given to the constructor.
			annt.setColor(ColorUtil.getHex(bmpId));
			annt.setRoleOrname(aname);
			// Marks the bean as a pointer so later code can treat it apart from drawn shapes.
			annt.setPointerAnnt(true);
			docCommon.onReceiveAnno(annt, docID, pageID);
		}
	}

	/**
	 * 画文字
	 * 
	 * @param docID 文档ID
	 * @param pageID 页ID
	 * @param uid 用户ID
	 * @param annID 标注ID
	 * @param x x坐标
	 * @param y y坐标
	 * @param color 文字颜色
	 * @param angle 角度
	 * @param txt 文字内容
	 * @param facename 字体名字
	 * @param height 字高
	 * @param width 字宽
	 * @param escapement nEscapement
	 * @param orientation nOrientation
	 * @param weight 字重
	 * @param italic 是否斜体
	 * @param underline 是否下划线
	 * @param strikeOut nStrikeOut
	 * @param charSet nCharSet
	 * @param outPrecision nOutPrecision
	 * @param clipPrecision nClipPrecision
	 * @param quality nQuality
	 * @param pitchAndFamily nPitchAndFamily
	 */
	@Override
	public void onCreateTextAnnt(int docID, int pageID, int uid, int annID, int x, int y, int color, int angle,
	        String txt, String facename, int height, int width, int escapement, int orientation, int weight,
	        int italic, int underline, int strikeOut, int charSet, int outPrecision, int clipPrecision, int quality,
	        int pitchAndFamily) {
		// All the font parameters are logged, one per line, before the leave check.
		YiQiLogger.info(
		        this.getClass(),
		        "onCreateTextAnnt docId = " + docID + "\n pageId = " + pageID + "\n userId = " + uid + "\n annId = "
		                + annID + "\n x = " + x + "\n y = " + y + "\n color = " + color + "\n angle = " + angle
		                + "\n txt = " + txt + "\n facename = " + facename + "\n height = " + height + "\n width = "
		                + width + "\n escapement = " + escapement + "\n orientation = " + orientation + "\n weight = "
		                + weight + "\n italic = " + italic + "\n underline = " + underline + "\n strikeOut = "
		                + strikeOut + "\n charSet = " + charSet + "\n outPrecision = " + outPrecision + "\n clipPrecision"
		                + " = " + clipPrecision + "\n quality = " + quality + "\n pitchAndFamily = " + pitchAndFamily);
		if (!CallbackManager.IS_LEAVED) {
			// A text annotation has one anchor point, so x and y are packed into a two-element
			// position array to fit the shared constructor.
			int[] mpos = new int[] {x, y};
			// The text color takes the pen-color slot, and the pen width is fixed at 1.
			AnnotationBean annt = new AnnotationBean(uid, annID, color, 1, mpos, "text");
			// The font fields are passed through in the order received; angle goes in third,
			// before the size fields.
			annt.setAnnText(txt, facename, angle, height, width, escapement, orientation, weight, italic, underline,
			        strikeOut, charSet, outPrecision, clipPrecision, quality, pitchAndFamily);
			docCommon.onReceiveAnno(annt, docID, pageID);
		}
	}

	/**
	 * Formats coordinates as (x,y) pairs after a length header. The loop stops at length-1, so
	 * with an odd count the last value has no pair; for {1,2,3} it gives "length=3" and then
	 * "(1,2) ".
	 */
	private String getPoints(int[] points) {
		StringBuffer sb = new StringBuffer("length=" + points.length + "\n");
		for (int i = 0; i < (points.length - 1); i += 2) {
			sb.append("(" + points[i] + "," + points[i + 1] + ")" + " ");
		}
		return sb.toString();
	}

}
