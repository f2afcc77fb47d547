/*
 * Declares the contract for document and whiteboard sharing in a conference. Command methods
 * share, switch, close and page through documents, create boards and pages, and send or remove
 * annotations. Each is paired with an on-prefixed callback that reports the same kind of event
 * back, for example shareDoc with onShareDoc and switchPage with onSwitchPage. Several commands
 * return an int that the Javadoc describes as the new document or page ID. The constants fall into
 * groups: annotation privilege levels, shape names, check marks, event codes, annotation operation
 * types and file size bounds.
 */
package com.prirozo.conference.shareDoc;

import com.prirozo.conference.domain.AnnotationBean;
import com.prirozo.conference.domain.DocBean;
import com.prirozo.conference.domain.PageBean;

import java.util.List;

public interface DocCommon {
	// 文档内批注的权限说明
	public static final int NO_ANNO_PRIVILIGE = 0 ;//0.该用户虽然在文档中，但是没有批注权限
	/**
	 * POINTER is 1 and sits one above NO_ANNO_PRIVILIGE, so the privilege levels form an ordered
	 * pair starting at 0.
	 */
	public static final int POINTER = 1 ;//1.具有文档批注，但是只能创建pointe和check

	/**
	 * Shape names are compared as strings; DOUBLE_ARROW is its own literal "2arrow", not built
	 * from ARROW.
	 */
	public static final String ARROW = "arrow";
	public static final String DOUBLE_ARROW = "2arrow";
	public static final String LINE = "line";
	/**
	 * CHECK_RIGHT and CHECK_WRONG are 1 and 2, the same values as POINTER and ANNOTATION, so a
	 * bare number does not tell which group it came from.
	 */
	public static final int CHECK_RIGHT = 1;
	public static final int CHECK_WRONG = 2;
	
	/**
	 * Event codes are distinct within their group: 1001 to 1004 and 1006 to 1008 for documents,
	 * pages, toolbars and whiteboards, 3001 for the seek bar, and 4001 and 4002 for the
	 * screen-share button.
	 */
	public static final int DOC_SHOW = 1001;
	public static final int Doc_OPEN = 1002;
	/**
	 * Doc_STEP is 10021, outside the 1001 to 1008 run, so a range check over those codes will not
	 * match it.
	 */
	public static final int Doc_STEP = 10021;
	public static final int DOC_CLOSE = 1003;
	/**
	 * ANNOTATION is 2, which collides with CHECK_WRONG and ANNOTATION_OPT_TYPE_DEL, so a receiver
	 * must know which field a value came from before comparing it.
	 */
	public static final int ANNOTATION = 2;
	public static final int NEW_PAGE = 1004;
	public static final int DOC_ANNOTATION_BAR_SHOW=1006;//显示下方工具栏
	public static final int DOC_ANNOTATION_BAR_HIDDEN=1007;//隐藏下方工具栏
	public static final int DOC_DISMISS_SEEKBAR=3001;//隐藏seekbar
	public static final int DOC_DISMISS_SHAREBUTTON=4001;//隐藏屏幕共享按钮
	public static final int DOC_SHOW_SHAREBUTTON=4002;//显示屏幕共享按钮
	public static final int NEW_WHITEBOARD = 1008;//新建白板

	/**
	 * ADD and DEL reuse 1 and 2, the same values as CHECK_RIGHT and CHECK_WRONG.
	 */
	public static final int ANNOTATION_OPT_TYPE_ADD=1;//添加
	public static final int ANNOTATION_OPT_TYPE_DEL=2;//删除
	//白板设置
	/**
	 * 
	 * @Title: onNewWhiteBoard
	 * @Description: 新建白板回调
	 * @param @param page
	 * @return void
	 * @throws
	 */
	public void onNewWhiteBoard(PageBean page);
	
	/**
	 * The three bounds work out to 102400, 1048576 and 3145728 and rise in that order.
	 */
	public static final int MIN_BIT_SIZE=100*1024;//文件最小值
	public static final int MID_BIT_SIZE=1*1024*1024;//文件中间值
	public static final int MAX_BIT_SIZE=3*1024*1024;//文件最大值
	
	/**
	 * 	
	* @Title: initDoc 
	* @Description: 初始化电子白板相关
	* @param     
	* @return void 
	* @throws
	 */
	public void initDoc();
	/**
	 * 
	* @Title: onChannelReady 
	* @Description: 音视频通道ready的回调
	* @param     
	* @return void 
	* @throws
	 */
	public void onChannelReady();
	/**
	 * 
	* @Title: isChannelReady 
	* @Description: 返回通道是否ready
	* @param 
	* @return boolean 
	* @throws
	 */
	public boolean isChannelReady();
	/**
	 * 
	* @Title: onCloseWhiteBoard 
	* @Description: 关闭白板回调 
	* @param @param docId
	* @param @param userId
	* @return void 
	* @throws
	 */
	public void onCloseWhiteBoard(int docId,int userId);
	/**
	 * 
	* @Title: onCloseDoc 
	* @Description: 关闭文档回调 
	* @param @param doc
	* @return void 
	* @throws
	 */
	public void onCloseDoc(int doc);
	/**
	 * 
	* @Title: onNewPageStep 
	* @Description: 新建一页动画 
	* @return void 
	* @throws
	 */
	public void onNewPageStep(int docId,int pageId,int width,int height,long step);
	/**
	 * 
	* @Title: onSwitchPageStep 
	* @Description: 设置当前动画步骤 
	* @return void 
	* @throws
	 */
	public void onSwitchPageStep(int docId,int pageId,long  step);
	/**
	 * 
	* @Title: onSwitchPage 
	* @Description: 切换到指定文档指定页的回调 
	* @param @param docId
	* @param @param pageId
	* @return void 
	* @throws
	 */
	public void onSwitchPage(int docId,int pageId);
	/**
	 * 
	* @Title: onSwitchWhiteBoard 
	* @Description: 切换到指定ID的白板
	* @param @param boardID
	* @param @param pageId
	* @return void 
	* @throws
	 */
	public void onSwitchWhiteBoard(int boardID,int pageId);
	/**
	 * 
	* @Title: shareDoc 
	* @Description: 分享文档  
	* @param @param _doc
	* @param @return
	* @return int 分享文档的ID
	* @throws
	 */
	public int shareDoc(DocBean _doc);
	/**
	 * 
	* @Title: switchDoc 
	* @Description: 切换到指定ID的文档  
	* @param 
	* @return void 
	* @throws
	 */
	public void switchDoc(int doc);
	/**
	 * 
	* @Title: closeDoc 
	* @Description: 关闭指定ID的文档 
	* @param @param doc
	* @return void 
	* @throws
	 */
	public void closeDoc(int doc);
	/**
	 * 
	* @Title: switchPage 
	* @Description: 切换到该文档的指定页  
	* @param 
	* @return void 
	* @throws
	 */
	public void switchPage(int doc, int page);
	/**
	 * 
	* @Title: switchPageStep 
	* @Description: 切换到指定页，指定页动画 
	* @return void 
	* @throws
	 */
	public void switchPageStep(int doc, int page,long currentStep);
	/**
	 * 
	* @Title: newPage 
	* @Description: 添加新一页文档
	* @return int 
	* @throws
	 */
	public int newPage(PageBean page);
	/**
	 * 
	* @Title: newPageEx 
	* @Description: 白板新建页，包含类型
	* @param @param page
	* @param @return    
	* @return int 
	* @throws
	 */
	public int newPageEx(PageBean page);
	/**
	 * 
	* @Title: newBoardPage 
	* @Description: 白板添加新一页
	* @param @param page
	* @param @return    
	* @return int 生成的pageID
	* @throws
	 */
	public int newBoardPage(PageBean page);
	/**
	 * 
	* @Title: newBoard 
	* @Description: 添加新电子白板
	* @return int 
	* @throws
	 */
	public int newBoard();
	/**
	 * 
	* @Title: onShareDoc 
	* @Description: 接收到文档共享通知 
	* @param doc
	* @return void 
	* @throws
	 */
	public void onShareDoc(DocBean doc);
	/**
	 * 
	* @Title: onSwitchDoc 
	* @Description: 切换文档回调  
	* @param 
	* @return void 
	* @throws
	 */
	public void onSwitchDoc(int doc);
	/**
	 * 
	* @Title: onPageData 
	* @Description: 添加一个文档页回调 
	* @param @param page
	* @return void 
	* @throws
	 */
	public void onPageData(PageBean page);
	/**
	 * 
	* @Title: onPageStepData 
	* @Description: 添加动画步骤回调 
	* @param @param page
	* @return void 
	* @throws
	 */
	public void onPageStepData(PageBean page);
	
	/**
	 * 
	* @Title: onPageClose 
	* @Description: 关闭当前文档页的回调 
	* @param @param docId
	* @param @param pageId
	* @return void 
	* @throws
	 */
	public void onPageClose(int docId,int pageId);
	/**
	 * 
	* @Title: onRemoveAllAnnotation 
	* @Description: 删除所有文档追加的批注 
	* @param @param docId
	* @param @param pageId
	* @return void 
	* @throws
	 */
	public void onRemoveAllAnnotation(int docId,int pageId);
	
	/**
	 * 
	* @Title: onRemoveOneAnno 
	* @Description: 根据annotationId移除一个批注
	* @param @param userId
	* @param @param docId
	* @param @param annotationId
	* @return void 
	* @throws
	 */
	public void onRemoveOneAnno(int userId,int docId,int annotationId);
	
	/**
	 * 
	* @Title: onRemoveAnno 
	* @Description: 根据Id移除指定文档指定页的指定annotation  
	* @param @param docId
	* @param @param pageId
	* @param @param annotationId
	* @return void 
	* @throws
	 */
	public void onRemoveAnno(int docId,int pageId,int annotationId);
	/**
	 * 
	* @Title: onNewPage 
	* @Description: 添加一页文档的回调
	* @param @param doc
	* @param @param page
	* @param @param xRes
	* @param @param yRes
	* @return void 
	* @throws
	 */
	public void onNewPage(int doc, int page,int xRes, int yRes);
	/**
	 * 
	* @Title: onReceiveAnno 
	* @Description: 添加annotaiton
	* @param @param annoInfo
	* @param @param doc
	* @param @param page
	* @return void 
	* @throws
	 */
	public void onReceiveAnno(AnnotationBean annoInfo, int doc, int page);
	/**
	 * 
	* @Title: sendAnno 
	* @Description: 发送批注
	* @param @param annoBean
	* @param @return
	* @return int 
	* @throws
	 */
	public int sendAnno(AnnotationBean annoBean);

	/**
	 * 
	* @Title: createPointerAnnt 
	* @Description: 创建指针批注
	* @param @param annotationBean
	* @param @return
	* @return int 
	* @throws
	 */
	public int createPointerAnnt(AnnotationBean annotationBean);
	/**
	 * 
	* @Title: createPolyLine 
	* @Description: 画线  
	* @param @param annotationBean
	* @param @return
	* @return int 
	* @throws
	 */
	public int createPolyLine(AnnotationBean annotationBean);
	/**
	 * 
	* @Title: removeAllAnno 
	* @Description: 清除所有的批注
	* @return boolean 
	* @throws
	 */
	public boolean removeAllAnno();
	/**
	 * 
	* @Title: removeOneAnno 
	* @Description: 清除文档中的一个批注
	* @param @param annotationBean
	* @param @return
	* @return boolean 
	* @throws
	 */
	public boolean removeOneAnno(AnnotationBean annotationBean);
	/**
	 * 
	* @Title: removeAnnotation 
	* @Description: 移除指定ID的annotation  
	* @param @param annoId
	* @param @return
	* @return boolean 
	* @throws
	 */
	public boolean removeAnnotation(int annoId);
	/**
	 * 
	* @Title: getDocsList 
	* @Description: 获取文档列表 
	* @param @return
	* @return List<DocBean> 
	* @throws
	 */
	public List<DocBean> getDocsList();
	/**
	 * 
	* @Title: cloudRecord 
	* @Description:  云录制状态返回
	* @param @param rettype
	* @param @param id
	* @return void 
	* @throws
	 */
	public void cloudRecord(int rettype,int id);
}
