package com.prirozo.conference.shareDt.callback;

/**桌面共享回调接口*/
public interface ShareDtCallback {
    
    //开始共享
    void onStartDeskTop_Browser();
    //停止共享
    void onStopDeskTop_Browser();
    //初始化
    void onInitialize_Browser(int nScreenWidth, int nScreenHeight);
    //接收数据
    void onRecieveData_Browser(byte[] screenInfo, int screenInfoLen, int nlenlgcount);
    //暂停桌面共享
    void onPauseDeskTop_Browser();
    //开启桌面共享失败
    void onAsSharefailure(int type, int error);
    //接收关键帧
    void onForceKeyFrame();
    //通道状态改变
    void onAsChannelStateChange(int state);
    //创建直线标注
    void onAsCreateLineAnnt(int userId,int channelId, int uiObjectID, int usParentID, int point_count, int[] point);
    //申请操控结果
    void onApplyDeskTopControl(boolean result);
    //申请操控
    void onApplyDeskTopControlRqst();
    //创建椭圆标注
    void onAsCreateEllipseAnnt(int userId,int channelId, int uiObjectID, int usParentID, int point_count, int[] point);
    //取消申请操控
    void onCancleApplyDeskTopCtrlRqst();
    //取消操控
    void onApplyCancleCtrl();
    //准入
    void onAdmissionControl(int desktopAdmissionStatus);
    //创建矩形标注
    void onAsCreateRectAnnt(int userId,int channelId, int uiObjectID, int usParentID, int point_count, int[] point);
    //用户申请操控
    void onApplyDeskTopControlRqst(int nUserId);
    //申请授权
    void onApplyDeskTopGrantCtrlRqst();
    //创建勾选标注
    void onAsCreateCheckAnnt(int userId,int channelId, int uiObjectID, int usParentID, int point_count, int[] point);
    //创建折线标注
    void onAsCreatePolyLineAnnt(int userId,int channelId, int uiObjectID, int usParentID, int[] point);
    //创建多边形标注
    void onAsCreatePolygonAnnt(int userId,int channelId, int uiObjectID, int usParentID, int[] point);
    //创建高亮标注
    void onAsCreateHilightAnnt(int userId,int channelId, int uiObjectID, int usParentID, int[] point);
    //创建指针标注
    void onAsCreatePointerAnnt(int userId,int channelId, int uiObjectID, int usParentID, int width, int height, byte[] point, int[] point1);
    //创建文字标注
    void onAsCreateTextAnnt(int userId,int channelId, int uiObjectID, int usParentID, int left, int top, String text, String fontName, int x11, int y11, int x12, int y12, int x13, int y13,
            int x14, int y14, int x15, int y15, int x16, int y16, int x17);
    //删除某一个标注ID
    void onAsDeleteAnt(int uiAnnotationID);
    //删除所有的标注ID
    void onAsDeleteAll();

	//将键鼠数据通知UI
	void onPushKeybMouseData2UI();
}
