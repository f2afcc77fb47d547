/*
 * Passes conference-control events on to the app's conference and user models. Each callback logs
 * the event, checks the shared static CallbackManager.IS_LEAVED flag and, if the client has not
 * left, forwards the values to ConferenceCommon or UserCommon. A successful join clears IS_LEAVED
 * and a leave sets it, so join and leave mark the window in which other events are passed on.
 * Roster updates are the only place where values are reshaped: NUL characters are stripped from
 * the name, and the role word is split into a role and a device code.
 */
package com.prirozo.conference.confctrl.callback;

import com.prirozo.conference.callback.CallbackManager;
import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.common.impl.UserCommonImpl;
import com.prirozo.conference.confctrl.ConferenceCommon;
import com.prirozo.conference.confctrl.UserCommon;
import com.prirozo.conference.domain.UserBean;
import com.prirozo.conference.log.YiQiLogger;

import java.io.UnsupportedEncodingException;

public class ConfCallbackImpl implements ConfCallback {
    /**
     * Both collaborators are fetched from the CommonFactory singleton when the object is built;
     * onRosterUpdate replaces userCommon if it is null.
     */
    private ConferenceCommon conferenceCommon = CommonFactory.getInstance().getConferenceCommon();
    private UserCommon userCommon = CommonFactory.getInstance().getUserCommon();

    /**
     * Apart from the join path, this is the only callback that changes IS_LEAVED, and it is the
     * only one that sets it.
     */
    @Override
    public void onConferenceLeave(int leaveReason) {

        YiQiLogger.infoFinaly(getClass(), "callbak onConferenceLeave = " + leaveReason);

        // Runs only if the client has not yet left, so a repeated leave is ignored, but a
        // leaveReason of 0 always passes. Setting IS_LEAVED makes every guarded callback drop its
        // event until a join with error 0 clears the flag.
        if (!CallbackManager.IS_LEAVED || leaveReason == 0) {
            CallbackManager.IS_LEAVED = true; // 此回调程序只执行一次，防止多次调用
            CallbackManager.IS_RECORDING = false; // 录制状态
            conferenceCommon.onLeaveConference(leaveReason);
        }
    }

    @Override
    public void onJoinConference(int error) {
        YiQiLogger.infoFinaly(getClass(), "callbak onJoinConf result:" + error);
        // Only error 0 clears IS_LEAVED; a failed join keeps the earlier value, so events stay
        // suppressed after a previous leave. The recording flag is reset on every join result.
        if (error == 0) {
            CallbackManager.IS_LEAVED = false;
        }
        CallbackManager.IS_RECORDING = false; // 录制状态,onJoinConference触发时设置为false
        conferenceCommon.onJoinConference(error);
    }

    /**
     * 有人加入或者离开会议室 参数可读性需要检查
     *
     * @param focus    焦点
     * @param uid      uid
     * @param userName 用户名
     * @param role     角色
     */
    @Override
    public void onRosterUpdate(int focus, int uid, String userName, int role) {
        // Delegates with an empty phone string, so both roster paths share the same filtering and
        // decoding.
        onRosterUpdate(focus, uid, userName, role, "");
    }

    /**
     * Only logs; unlike most callbacks it neither checks IS_LEAVED nor forwards anything.
     */
    @Override
    public void onRemoveUser(int focus, int uid) {
        YiQiLogger.info(getClass(), "callbak onRemoveUser action=" + focus + " uid=" + uid);
    }

    @Override
    public void onRosterUpdate(int focus, int uid, String userName, int role, String phone) {
        YiQiLogger.info(getClass(), "callbak onRosterUpdate action=" + focus + " uid=" + uid + " name="
                + userName + " role=" + role);
        // Roster changes that arrive after leaving are dropped before a UserBean is built.
        if (!CallbackManager.IS_LEAVED) {
            UserBean userBean = new UserBean();
            userBean.setUid(uid);
            // 部分用户名可能包含ASC码为0的字符，需要去掉
            userBean.setUsername(userName.replaceAll("\0", ""));
            //role值的续写
            if ((role & 1) == 1) {
                // The low three bits are tested in the order 1, 2, 4, and the first set bit wins;
                // the last branch covers the case where none is set, so a role is always assigned.
                // Example: role 0x103 has bits 1 and 2 set and yields role 1.
                userBean.setRole(1);
            } else if ((role & 2) == 2) {
                userBean.setRole(2);
            } else if ((role & 4) == 4) {
                userBean.setRole(4);
            } else if ((role & 7) == 0) {
                userBean.setRole(0);
            }

            //设备类型值域的续写
            if ((role & 0x40000) == 0x40000) {
                // Device bits are tested in the listed order, 0x40000 first, and the first set bit
                // becomes the device; if none is set, setDevice is never called. Example: 0x40101
                // gives role 1 and device 0x40000, while 0x3 leaves the device untouched.
                userBean.setDevice(0x40000);
            } else if ((role & 0x100) == 0x100) {
                userBean.setDevice(0x100);
            } else if ((role & 0x200) == 0x200) {
                userBean.setDevice(0x200);
            } else if ((role & 0x400) == 0x400) {
                userBean.setDevice(0x400);
            } else if ((role & 0x800) == 0x800) {
                userBean.setDevice(0x800);
            } else if ((role & 0x1000) == 0x1000) {
                userBean.setDevice(0x1000);
            } else if ((role & 0x2000) == 0x2000) {
                userBean.setDevice(0x2000);
            } else if ((role & 0x4000) == 0x4000) {
                userBean.setDevice(0x4000);
            } else if ((role & 0x8000) == 0x8000) {
                userBean.setDevice(0x8000);
            } else if ((role & 0x10000) == 0x10000) {
                userBean.setDevice(0x10000);
            } else if ((role & 0x20000) == 0x20000) {
                userBean.setDevice(0x20000);
            } else if ((role & 0x100000) == 0x100000) {
                userBean.setDevice(0x100000);
            } else if ((role & 0x400000) == 0x400000) {
                userBean.setDevice(0x400000);
            } else if ((role & 0x800000) == 0x800000) {
                userBean.setDevice(0x800000);
            }

            // If the field is still null, the factory is asked again and, failing that, a new
            // UserCommonImpl is created; the result is kept in the field, so later callbacks such
            // as onUserRole use it.
            if (userCommon == null) {
                userCommon = CommonFactory.getInstance().getUserCommon();
            }
            if (userCommon == null) {
                userCommon = new UserCommonImpl();
            }
            // Focus is passed on as the update action together with the bean, and onHasUserBack is
            // called after every accepted roster change.
            userCommon.onRosterInfoUpdate(userBean, focus);
            conferenceCommon.onHasUserBack();
        }
    }

    @Override
    public void onUserRole(int uid, int role) {
        if (!CallbackManager.IS_LEAVED) {
            userCommon.onChangeUserRole(uid, role);
        }
    }

    /**
     * 具体权限的通知，是否拥有权限需要从SDK 接口获取
     *
     * @param role                  role
     * @param bHasRolePerssion      权限
     */
    @Override
    public void onUpdateUserPriviledge(int role, boolean bHasRolePerssion) {
        YiQiLogger.info(getClass(), "callbak onUpdateUserPriviledge type=" + role
                + " state=" + bHasRolePerssion);
        if (!CallbackManager.IS_LEAVED) {
            userCommon.onUpdateUserPriviledge(role, bHasRolePerssion);
        }
    }

    /**
     * 开始或停止录制失败
     *
     * @param isBegin isBegin
     */
    @Override
    public void onBeginRecordFailed(boolean isBegin) {
        YiQiLogger.info(getClass(), "callbak onBeginRecordFailed isBegin=" + isBegin);
        if (!CallbackManager.IS_LEAVED) {
            // isBegin decides whether the failure is reported as a start-recording or a
            // stop-recording failure.
            if (isBegin) {
                conferenceCommon.onBeginRecordFailed();
            } else {
                conferenceCommon.onEndRecordFailed();
            }
        }
    }

    @Override
    public void onRecordNotify(boolean isBegin) {
        YiQiLogger.info(getClass(), "callbak onRecordNotify isBegin=" + isBegin);
        // While in the conference, both start and stop notices are forwarded; after leaving, a
        // start notice is still forwarded, but a stop notice is dropped.
        if (!CallbackManager.IS_LEAVED) {
            if (isBegin) {
                conferenceCommon.onBeginRecordSuc();
            } else {
                conferenceCommon.onEndRecordSuc();
            }
        } else {
            if (isBegin) {
                conferenceCommon.onBeginRecordSuc();
            }
        }
    }

    /***
     * 是否邀请成功
     * @param phoneNum
     * @param isSuccess
     */
    @Override
    public void onInvitePhoneConfirm(String phoneNum, Boolean isSuccess) {
        YiQiLogger.info(getClass(), "callbak onInvitePhoneConfirm phoneNum=" +
                phoneNum + ",isSuccess=" + isSuccess);
        if (!CallbackManager.IS_LEAVED) {
            // The boxed Boolean is passed through unchanged.
            conferenceCommon.onInvitePhoneConfirm(phoneNum, isSuccess);
        }
    }

    /***
     * SDK收到协同数据
     * @param cmdType    命令类型
     * @param buf        UTF-8编码的字符串
     * @param bufLen     缓冲区大小
     */
    @Override
    public void onSyncExternalCollaborate(int cmdType, byte[] buf, int bufLen) {
        YiQiLogger.info(getClass(), "ConfCommon onSyncExternalCollaborate " +
                cmdType + " length=" + bufLen);
        if (!CallbackManager.IS_LEAVED) {
            try {
                // The whole array is decoded as UTF-8 into a JSON string; bufLen appears only in
                // the log. Every Java platform must support UTF-8, so the catch branch is not
                // expected to run.
                String json = new String(buf, "UTF-8");
                conferenceCommon.onSyncExternalCollaborate(cmdType, json);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCallAtt(boolean isVoipMan, int uid, int rtt) {
        YiQiLogger.info(getClass(), "callbak onCallAtt response=" + isVoipMan
                + ";timeout=" + uid + " id=" + rtt);
        if (!CallbackManager.IS_LEAVED) {
            conferenceCommon.onCallAtt(isVoipMan, uid, rtt);
        }
    }

    @Override
    public void onTransparentRecvData(byte[] buf, int bufLen) {
        YiQiLogger.info(getClass(), "callbak onTransparentRecvData");
        if (!CallbackManager.IS_LEAVED) {
            // The target takes the length before the buffer, so the argument order is reversed
            // relative to this callback.
            conferenceCommon.onTransparentRecvData(bufLen, buf);
        }
    }

    @Override
    public void onConferenceSupportH323(boolean isSupport, int flag) {
    }

    @Override
    public void onConferenceSupportH323(boolean isSupport, int isSupportLocal,
                                        int isSupportSip, int isSupportVideoEx, int isSupportVoice, int isSupportMcu) {
    }

    @Override
    public void onInviteH323Response(int result) {
    }

    @Override
    public void onInviteH323Response(int retcode, String roomId,
                                     String confPwd, String remoteUri) {
    }

    @Override
    public void onRecordStateResponse(int watcherState, boolean isRecord) {
        YiQiLogger.info(getClass(), "callbak onRecordStateResponse state="
                + watcherState + " isRecording=" + isRecord);
        if (!CallbackManager.IS_LEAVED) {
            conferenceCommon.onRecordStateResponse(watcherState, isRecord);
        }
    }

    /***
     * 停止云录请求
     * @param nSrcUserId
     * @param nDstUserId
     */
    @Override
    public void onRecordStopRequest(long nSrcUserId, long nDstUserId) {
        YiQiLogger.info(getClass(), "callbak onRecordStopRequest " +
                "srcuserid=" + nSrcUserId + " dstuserid=" + nDstUserId);
        if (!CallbackManager.IS_LEAVED) {
            // Both user ids stay long when forwarded, unlike the int uids used elsewhere.
            conferenceCommon.onRecordStopRequest(nSrcUserId, nDstUserId);
        }
    }

    @Override
    public void onUserViewState(int cmd) {
        YiQiLogger.info(getClass(), "ConfCommon onUserViewState " + cmd);
        if (!CallbackManager.IS_LEAVED) {
            conferenceCommon.onUserViewState(cmd);
        }
    }

    /**
     * 收到即时数据
     * @param buf    字节流
     * @param size   大小
     */
    @Override
    public void onReciveInstantData(byte[] buf, int size) {
        if (!CallbackManager.IS_LEAVED) {
            try {
                // Decoded the same way as collaboration data: the whole array as UTF-8, without
                // using size to trim it.
                String json = new String(buf, "UTF-8");
                conferenceCommon.onReciveInstantData(json);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /***
     * 全员禁言/解除全员禁言 通知
     * @param isMute
     */
    @Override
    public void onFullMuteChange(int isMute) {
        if (!CallbackManager.IS_LEAVED) {
            // The int flag is forwarded as is, without converting it to a boolean.
            conferenceCommon.onFullMuteChange(isMute);
        }
    }

    /***
     * 音视频控制 请求
     * @param ctrlType 请求类型
     * @param ctrlCode 请求码
     */
    @Override
    public void onAVCtrlReqeust(int ctrlType, int ctrlCode) {
        if (!CallbackManager.IS_LEAVED) {
            conferenceCommon.onAVCtrlReqeust(ctrlType, ctrlCode);
        }
    }

    /***
     * 音视频控制 请求的结果
     * @param ctrlType
     * @param ctrlCode
     * @param isSuccess
     */
    @Override
    public void onAVCtrlResponse(int ctrlType, int ctrlCode, boolean isSuccess) {
        if (!CallbackManager.IS_LEAVED) {
            conferenceCommon.onAVCtrlResponse(ctrlType, ctrlCode, isSuccess);
        }
    }

    /***
     * 会议锁定/解除锁定通知
     * @param isLock
     */
    @Override
    public void onLockConference(boolean isLock, int mpiid) {
        if (!CallbackManager.IS_LEAVED) {
            // Only the lock state is forwarded; mpiid is not passed on.
            conferenceCommon.onLockConference(isLock);
        }
    }

    /***
     * 请求开始或停止倒计时的回调
     * @param isStartCountDown
     * @param countDownTime
     */
    @Override
    public void onConfCountDownNotify(int isStartCountDown, int countDownTime, int event) {
        if (!CallbackManager.IS_LEAVED) {
            conferenceCommon.onConfCountDownNotify(isStartCountDown, countDownTime, event);
        }
    }

    @Override
    public void onNetState(int userId, int packetLoss, int delay) {
        // The first argument is forwarded as the user id, together with packet loss and delay.
        if (!CallbackManager.IS_LEAVED) {
            conferenceCommon.onNetState(userId, packetLoss, delay);
        }
    }
}
