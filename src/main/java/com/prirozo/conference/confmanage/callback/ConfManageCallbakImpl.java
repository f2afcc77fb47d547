/*
 * Receives the results of conference-management requests, logs most of them and hands them to the
 * ConfManageCommon taken from CommonFactory. Most handlers forward only while
 * CallbackManager.IS_LEAVED is true, so results that arrive while it is false are dropped
 * silently. A few handlers forward under other conditions or do nothing with the result.
 * onJoinConf is the one handler that also acts itself: after a successful join it builds a
 * ConferenceBean and initialises the conference layer before passing the result on.
 */
package com.prirozo.conference.confmanage.callback;

import com.prirozo.conference.callback.CallbackManager;
import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.confmanage.ConfManageCommon;
import com.prirozo.conference.domain.ConferenceBean;
import com.prirozo.conference.log.YiQiLogger;

public class ConfManageCallbakImpl implements ConfManageCallback {
	/**
	 * Looked up once when the instance is built, so every handler on this object forwards to the
	 * same ConfManageCommon.
	 */
	private ConfManageCommon confManageCommon = CommonFactory.getInstance().getConfManageCommon();
	@Override
	public void onLogin(final int result) {
		YiQiLogger.info(getClass(), "callbak onLogin=" + result);
		if(!CallbackManager.IS_LEAVED) {
			return;
		}
		confManageCommon.onLogin(result);
	}


	@Override
	public void onGetConfList(final int result, final String strPARAM) {
		YiQiLogger.info(getClass(), "callbak onGetConfList=" + strPARAM);
		if(!CallbackManager.IS_LEAVED) {
			return;
		}
		confManageCommon.onGetConfList(result, strPARAM);
	}


	@Override
	public void onScheduleConf(final int result, final String strPARAM) {
		YiQiLogger.info(getClass(), "callbak onScheduleConf=" + result + " confID=" + strPARAM);
		if(!CallbackManager.IS_LEAVED) {
			return;
		}
		confManageCommon.onScheduleConf(result, strPARAM);
	}

	@Override
	public void onJoinConf(final int result, final String strPARAM, final String xml){
		YiQiLogger.info(getClass(),"callbak onJoinConf="+result+" XML= XML2="+xml);
		//启动会议
		if(CallbackManager.IS_LEAVED && result == 0){
			ConferenceBean bean = ConferenceBean.fromJsonDetail(xml);
            CommonFactory.getInstance().getConferenceCommon().initConfig(strPARAM,bean);
		}
		// Runs whatever IS_LEAVED and result hold, so the common layer hears about failed joins
		// too, and it receives xml rather than strPARAM.
		confManageCommon.onJoinConf(result,xml);
	}

	@Override
	public void onSetSite(final int result) {
		YiQiLogger.info(getClass(), "callbak onSetSite=" + result);
		if(!CallbackManager.IS_LEAVED) {
			return;
		}
		confManageCommon.onSetSite(result);
	}



	@Override
	public void onUpdateUserDeviceInfo(int result) {
		if(!CallbackManager.IS_LEAVED) {
			return;
		}
		confManageCommon.onUpdateUserDeviceInfo(result);
	}

	@Override
	public void onInviteAttendees(int result) {
		if(!CallbackManager.IS_LEAVED) {
			return;
		}
		confManageCommon.onInviteAttendees(result);
	}



    @Override
	public void onGetConfInfo(final int INT_RESULTCODE, final String STR_CONFID, final String STR_SUBJECT,
							  final String STR_ORGANIZER_ID, final String STR_ORGANIZER_NAME, final String STR_CONC_TIME,
							  final String STR_TIME_ZONE,
							  final int INT_DURATION, final String STR_EXTRA, final String STR_ATTENDS, final int INT_CONF_STATUS,
							  final int INT_CONF_TYPE, final int INT_MEETING_TYPE, final int INT_FLAGS, final int INT_RESERVED) {
	}


	@Override
    public void onGetConferenceInfo(final int INT_RESULTCODE, final String STR_PARAM){
		YiQiLogger.info(getClass(), "callbak onGetConferenceInfo=" + STR_PARAM);
		if(!CallbackManager.IS_LEAVED) {
			return;
		}

		confManageCommon.onGetConferenceInfo(INT_RESULTCODE,STR_PARAM);
    }
	
	@Override
	public void onGetRecentInvitees(int resultCode, String invitees) {
		if(!CallbackManager.IS_LEAVED) {
			return;
		}
		confManageCommon.onGetRecentInvitees(resultCode,invitees);
	}

	@Override
	public void onGetConferenceCfg(int result,String confCfg) {
		// Unlike most handlers here, this one forwards whatever IS_LEAVED holds.
		YiQiLogger.info(getClass(),"callbak onGetConferenceCfg= "+result+" "+confCfg);
		confManageCommon.onGetConferenceCfg(result,confCfg);
	}

    @Override
    public void onGetIMOrgniztion(int result, String orgStructure) {
        if(!CallbackManager.IS_LEAVED) {
            return;
        }
        confManageCommon.onGetIMOrgniztion(result,orgStructure);
    }

    @Override
    public void onSetIMUserInfo(int result) {

    }

    @Override
    public void onGetIMUserInfo(String userInfo) {
    	YiQiLogger.info(getClass(),"onGetIMUserInfo "+userInfo);
    }


}
