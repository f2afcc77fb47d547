package com.prirozo.conference.shareDoc.callback;

/**
 * 共享文档功能回调接口
 */
public interface DSCallback {
	/**
	 * 共享通道建立成功发出该事件通知。
	 */
	void onChannelReady();

	/**
	 * 分享文档，发出该事件通知应用层创建文档视图。
	 * 
	 * @param docId 文档ID
	 * @param docType 文档类型
	 * @param title 文档名称
	 * @param pageCount 文档页数
	 */
	void onShareDoc(int docId, int docType, String title, int pageCount);

	/**
	 * 切换文档，通知应用层发生文档切换动作，需要切换视图展示新的文档。
	 * 
	 * @param docId 文档ID
	 */
	void onSwitchDoc(int docId);

	/**
	 * 关闭文档，通知应用层文档被取消分享，需要关闭原有文档视图。
	 * 
	 * @param docId 文档ID
	 */
	void onCloseDoc(int docId);

	/**
	 * 创建页面
	 * 
	 * @param docId 文档ID
	 * @param pageId 页面ID
	 * @param width 页面宽
	 * @param height 页面高
	 */
	void onNewPage(int docId, int pageId, int width, int height);

	/**
	 * 创建动画文档页面
	 * 
	 * @param docId 文档ID
	 * @param pageId 页面ID
	 * @param width 步骤页面宽
	 * @param height 步骤页面高
	 * @param stepId 步骤id
	 */
	void onNewPageStep(int docId, int pageId, int width, int height, long stepId);

	/**
	 * 页面数据，通知上层应用显示该页面。
	 * 
	 * @param docId 文档ID
	 * @param pageId 页面ID
	 * @param length 原始数据长度
	 * @param bmpData 原始数据
	 * @param width 页面宽度
	 * @param height 页面高度
	 * @param repaint 强制重绘
	 */
	void onPageData(int docId, int pageId, int length, byte[] bmpData, int width, int height, boolean repaint);

	/**
	 * 页面步骤数据，通知上层应用显示该页面。
	 * 
	 * @param docId 文档ID
	 * @param pageId 页面ID
	 * @param stepId 页面步骤id
	 * @param length 原始数据长度
	 * @param rawData 原始数据
	 * @param pageWidth 页面宽度
	 * @param pageHeight 页面高度
	 * @param repaint 强制重绘
	 */
	void onPageStepData(int docId, int pageId, long stepId, int length, byte[] rawData, int pageWidth, int pageHeight,
	        boolean repaint);

	/**
	 * 页面关闭
	 * 
	 * @param docId 文档ID
	 * @param pageId 页面ID
	 */
	void onPageClose(int docId, int pageId);

	/**
	 * 切换页面，应用层可以切换到该页面展示数据。
	 * 
	 * @param docId 文档ID
	 * @param pageId 页面ID
	 */
	void onSwitchPage(int docId, int pageId);

	/**
	 * 切换动画文档页面步骤，应用层可以切换到该步骤页面展示数据。
	 * 
	 * @param docId 文档ID
	 * @param pageId 页面ID
	 * @param stepId 页面步骤id
	 */
	void onSwitchPageStep(int docId, int pageId, long stepId);

	/**
	 * 创建白板
	 * 
	 * @see #onSwitchWhiteBoard(int,int)
	 * @param docId 文档ID
	 * @param pageId 页面ID
	 * @param width 页面宽度
	 * @param height 页面高度
	 */
	void onNewWhiteBoard(int docId, int pageId, int width, int height);

	/**
	 * 关闭白板
	 * 
	 * @param docId 文档ID
	 * @param pageId 页面ID
	 */
	void onCloseWhiteBoard(int docId, int pageId);

	/**
	 * 切换白板
	 * 
	 * @see #onNewWhiteBoard(int,int,int,int)
	 * @param docId 文档ID
	 * @param pageId 页面ID
	 */
	void onSwitchWhiteBoard(int docId, int pageId);

	/**
	 * 删除一个标注
	 * 
	 * @param docId 文档ID
	 * @param pageId 页面ID
	 * @param annId 标注ID
	 */
	void onRemoveAnnotation(int docId, int pageId, int annId);

	/**
	 * 删除某个用户的标注
	 * 
	 * @param docId 文档ID
	 * @param pageId 页面ID
	 * @param uid 用户ID
	 */
	void onRemoveAnnotationByUid(int docId, int pageId, int uid);

	/**
	 * 删除页面上的所有标注
	 * 
	 * @param docId 文档ID
	 * @param pageId 页面ID
	 */
	void onRemoveAllAnnotation(int docId, int pageId);

	/**
	 * 画直线
	 * 
	 * @see #onCreatePolyLineAnnt
	 * @see #onCreateRectAnnt
	 * @see #onCreateEllipseAnnt
	 * @see #onCreateHilightAnnt
	 * @see #onCreatePolygonAnnt
	 * @see #onCreateCheckAnnt
	 * @see #onCreateTextAnnt
	 * @param docId 文档ID
	 * @param pageId 页面ID
	 * @param uid 用户ID
	 * @param annId 标注ID
	 * @param penColor 画笔颜色
	 * @param penWidth 画笔宽度
	 * @param linePattern 画笔样式
	 * @param mpos 坐标数据
	 */
	void onCreateLineAnnt(int docId, int pageId, int uid, int annId, int penColor, int penWidth, int linePattern,
	        int[] mpos);

	/**
	 * 画折线
	 * 
	 * @see #onCreateLineAnnt
	 * @param docId 文档ID
	 * @param pageId 页面ID
	 * @param uid 用户ID
	 * @param annId 标注ID
	 * @param penColor 画笔颜色
	 * @param penWidth 画笔宽度
	 * @param mpos 坐标数据
	 */
	void onCreatePolyLineAnnt(int docId, int pageId, int uid, int annId, int penColor, int penWidth, int[] mpos);

	/**
	 * 画矩形
	 * 
	 * @see #onCreateLineAnnt
	 * @param docId 文档ID
	 * @param pageId 页面ID
	 * @param uid 用户ID
	 * @param annId 标注ID
	 * @param penColor 画笔颜色
	 * @param penWidth 画笔宽度
	 * @param fillType 填充样式
	 * @param mpos 坐标数据
	 */
	void onCreateRectAnnt(int docId, int pageId, int uid, int annId, int penColor, int penWidth, int fillType,
	        int[] mpos);

	/**
	 * 画椭圆
	 * 
	 * @see #onCreateLineAnnt
	 * @param docId 文档ID
	 * @param pageId 页面ID
	 * @param uid 用户ID
	 * @param annId 标注ID
	 * @param penColor 画笔颜色
	 * @param penWidth 画笔宽度
	 * @param fillType 填充样式
	 * @param mpos 坐标数据
	 */
	void onCreateEllipseAnnt(int docId, int pageId, int uid, int annId, int penColor, int penWidth, int fillType,
	        int[] mpos);

	/**
	 * 画高亮
	 * 
	 * @see #onCreateLineAnnt
	 * @param docId 文档ID
	 * @param pageId 页面ID
	 * @param uid 用户ID
	 * @param annId 标注ID
	 * @param penColor 画笔颜色
	 * @param penWidth 画笔宽度
	 * @param mpos 坐标数据
	 */
	void onCreateHilightAnnt(int docId, int pageId, int uid, int annId, int penColor, int penWidth, int[] mpos);

	/**
	 * 画多边形
	 * 
	 * @see #onCreateLineAnnt
	 * @param docId 文档ID
	 * @param pageId 页面ID
	 * @param uid 用户ID
	 * @param annId 标注ID
	 * @param penColor 画笔颜色
	 * @param penWidth 画笔宽度
	 * @param mpos 坐标数据
	 */
	void onCreatePolygonAnnt(int docId, int pageId, int uid, int annId, int penColor, int penWidth, int[] mpos);

	/**
	 * 画√ ×
	 * 
	 * @see #onCreateLineAnnt
	 * @param docId 文档ID
	 * @param pageId 页面ID
	 * @param uid 用户ID
	 * @param annId 标注ID
	 * @param penColor 画笔颜色
	 * @param checkType 标注类型(1.对 2错)
	 * @param penWidth 画笔宽度
	 * @param mpos 坐标数据
	 */
	void onCreateCheckAnnt(int docId, int pageId, int uid, int annId, int penColor, int checkType, int penWidth,
	        int[] mpos);

	/**
	 * 画指示光标
	 * 
	 * @see #onCreateLineAnnt
	 * @param docId 文档ID
	 * @param pageId 页面ID
	 * @param uid 用户ID
	 * @param annId 标注ID
	 * @param pointColor 光标颜色
	 * @param bmpKey 图像Key
	 * @param hotspotX X轴热区码
	 * @param hotspotY Y轴热区码
	 * @param nickName 用户nick的byte[]
	 * @param mpos 坐标数据
	 */
	void onCreatePointerAnnt(int docId, int pageId, int uid, int annId, int pointColor, int bmpKey, int hotspotX,
	        int hotspotY, byte[] nickName, int[] mpos);

	/**
	 * 画文字
	 * 
	 * @see #onCreateLineAnnt
	 * @param docId 文档ID
	 * @param pageId 页面ID
	 * @param uid 用户ID
	 * @param annId 标注ID
	 * @param x x坐标
	 * @param y y坐标
	 * @param color 文字颜色
	 * @param angle 角度
	 * @param txt 文字内容
	 * @param facename 字体名字
	 * @param height 字高
	 * @param width 字宽
	 */
	void onCreateTextAnnt(int docId, int pageId, int uid, int annId, int x, int y, int color,
	        int angle, String txt, String facename, int height, int width, int escapement, int orientation,
	        int weight, int italic, int underline, int strikeOut, int charSet, int outPrecision, int clipPrecision,
	        int quality, int pitchAndFamily);
}
