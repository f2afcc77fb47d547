/*
 * Receives native desktop-sharing callbacks and relays the start, stop, initialize, frame,
 * share-failure, key-frame and channel-state events to a ShareDtCommon, logging most of them
 * first. Every relay is skipped while CallbackManager.IS_LEAVED is true, so no event reaches the
 * sharing layer once that flag is set. The annotation, remote-control, admission, pause, delete
 * and key/mouse callbacks have empty bodies and drop their arguments.
 */
package com.prirozo.conference.shareDt.callback;

import com.prirozo.conference.callback.CallbackManager;
import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.log.YiQiLogger;
import com.prirozo.conference.shareDt.ShareDtCommon;

/**桌面共享回调*/
public class ShareDtCallbackImpl implements ShareDtCallback {
    
    /**
     * Resolved once when this object is constructed, so it keeps the ShareDtCommon that
     * CommonFactory held at that moment, even if the factory later returns another.
     */
    private ShareDtCommon sdCommon = CommonFactory.getInstance().getSdCommon();
    
    @Override
    public void onStartDeskTop_Browser() {
        YiQiLogger.info(getClass(), "ShareDt callback onStartDeskTop_Browser");
        if (!CallbackManager.IS_LEAVED) {
        	sdCommon.onASBeginShare();
        }
    }

    @Override
    public void onStopDeskTop_Browser() {
        YiQiLogger.info(getClass(), "ShareDt callback  onStopDeskTop_Browser");
        if (!CallbackManager.IS_LEAVED) {
        	sdCommon.onASStopShare();
        }
    }
    
    @Override
    public void onInitialize_Browser(int nScreenWidth, int nScreenHeight) {
        YiQiLogger.info(getClass(), "ShareDt callback onInitialize_Browser width=" + nScreenWidth + " height="
                + nScreenHeight);
        if (!CallbackManager.IS_LEAVED) {
        	sdCommon.onInitialize_Browser(nScreenWidth, nScreenHeight);
        }
    }

    @Override
    public void onRecieveData_Browser(byte[] screenInfo, int screenInfoLen, int nlenlgcount) {
        // The length and count values are passed by position into ShareDtCommon's width and border
        // parameters.
        if (!CallbackManager.IS_LEAVED) {
        	sdCommon.onRecieveData_Browser(screenInfo, screenInfoLen, nlenlgcount);
        }
    }

    /**
     * Left empty, so a pause is never relayed, even though ShareDtCommon declares
     * onPauseDeskTop_Browser.
     */
    @Override
    public void onPauseDeskTop_Browser() {
    }
    
    @Override
    public void onAsSharefailure(int type, int error) {
        YiQiLogger.info(getClass(), "ShareDt callback onAsSharefailure type=" + type + " error=" + error);
        if (!CallbackManager.IS_LEAVED) {
            // Only failures with type 2 are relayed, as onStartShareError. Other types are logged
            // and dropped.
            if (type == 2) {
            	sdCommon.onStartShareError(error);
            }
        }
    }

    @Override
    public void onForceKeyFrame() {
        if (!CallbackManager.IS_LEAVED) {
        	sdCommon.onForceKeyFrame();
        }
    }

    @Override
    public void onAsChannelStateChange(int state) {
        YiQiLogger.info(getClass(), "ShareDt callback onAsChannelStateChange state=" + state);
        if (!CallbackManager.IS_LEAVED) {
        	sdCommon.onAsChannelStateChange(state);
        }
    }

	/**
	 * From here on the annotation callbacks discard their coordinates, so annotations created
	 * during a desktop share are not handled by this class.
	 */
	@Override
	public void onAsCreateLineAnnt(int userId,int channelId, int uiObjectID, int usParentID,
			int point_count, int[] point) {
	}

	/**
	 * Control request and grant results are ignored here, even though ShareDtCommon declares
	 * matching OnApply methods.
	 */
	@Override
	public void onApplyDeskTopControl(boolean result) {
	}

	@Override
	public void onApplyDeskTopControlRqst() {
	}

	@Override
	public void onAsCreateEllipseAnnt(int userId,int channelId, int uiObjectID, int usParentID,
			int point_count, int[] point) {
	}

	@Override
	public void onCancleApplyDeskTopCtrlRqst() {
	}

	@Override
	public void onApplyCancleCtrl() {
	}

	@Override
	public void onAdmissionControl(int desktopAdmissionStatus) {
	}

	@Override
	public void onAsCreateRectAnnt(int userId,int channelId, int uiObjectID, int usParentID,
			int point_count, int[] point) {
	}

	@Override
	public void onApplyDeskTopControlRqst(int nUserId) {
	}

	@Override
	public void onApplyDeskTopGrantCtrlRqst() {
	}

	@Override
	public void onAsCreateCheckAnnt(int userId,int channelId, int uiObjectID, int usParentID,
			int point_count, int[] point) {
	}

	@Override
	public void onAsCreatePolyLineAnnt(int userId,int channelId, int uiObjectID, int usParentID,
			int[] point) {
	}

	@Override
	public void onAsCreatePolygonAnnt(int userId, int channelId,
			int uiObjectID, int usParentID, int[] point) {
	}

	@Override
	public void onAsCreateHilightAnnt(int userId,int channelId, int uiObjectID,
			int usParentID, int[] point) {
	}

	@Override
	public void onAsCreatePointerAnnt(int userId,int channelId, int uiObjectID,
			int usParentID, int width, int height, byte[] point, int[] point1) {
	}

	@Override
	public void onAsCreateTextAnnt(int userId,int channelId, int uiObjectID, int usParentID,
			int left, int top, String text, String fontName, int x11, int y11,
			int x12, int y12, int x13, int y13, int x14, int y14, int x15,
			int y15, int x16, int y16, int x17) {
	}

	/**
	 * Deletions are ignored as well, matching the ignored creations.
	 */
	@Override
	public void onAsDeleteAnt(int uiAnnotationID) {
		
	}

	@Override
	public void onAsDeleteAll() {
		
	}

	@Override
	public void onPushKeybMouseData2UI() {
	}

}
