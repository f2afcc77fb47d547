/*
 * Bottom sheet of actions on one attendee, opened from the attendee list or a video tile with the
 * attendee's uid. It reads the attendee from the conference's user list and offers what the local
 * user may do: chat with someone else; switch one's own microphone and camera (the host may do so
 * for anyone); and, as host, hand over the host role, make or unmake the speaker, take the speaker
 * role back, or remove someone. Each action closes the sheet and calls OnResultListener.
 */
package com.evsator.yiqiphone.activity.inconf.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.activity.base.BaseBottomDialog;
import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.confctrl.UserCommon;
import com.prirozo.conference.domain.UserBean;

public class AttCtrlDialog extends BaseBottomDialog {

    private OnResultListener onResultListener;
    private int uid;

    public AttCtrlDialog(Context context, OnResultListener onResultListener) {
        super(context);
        this.onResultListener = onResultListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
    }

    /**
     * @param w   宽度
     * @param uid 参会人uid
     */
    public void show(int w, int uid) {
        this.uid = uid;
        UserCommon userCommon = CommonFactory.getInstance().getUserCommon();
        final UserBean user = userCommon.getUser(uid);
        if (user == null) {
            return;
        }
        final String name = user.getUsername();
        boolean isMe = uid == userCommon.getOwnID();
        boolean isHost = userCommon.isHost();

        LinearLayout sheet = createSheet();
        TextView title = addItem(sheet, name, null);
        title.setTextColor(Color.parseColor("#999999"));
        title.setGravity(Gravity.CENTER);

        if (!isMe) {
            addItem(sheet, "私聊", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancel();
                    onResultListener.toChat(AttCtrlDialog.this.uid);
                }
            });
        }
        if (isMe || isHost) {
            addItem(sheet, user.isAudioOpen() ? "关闭麦克风" : "打开麦克风", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancel();
                    onResultListener.toMic(AttCtrlDialog.this.uid);
                }
            });
            addItem(sheet, (user.isVideoOpen() || user.isShareVideo()) ? "关闭摄像头" : "打开摄像头", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancel();
                    onResultListener.toCam(AttCtrlDialog.this.uid);
                }
            });
        }
        if (isHost && !isMe) {
            addItem(sheet, "设为主持人", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancel();
                    onResultListener.setHost(AttCtrlDialog.this.uid, name);
                }
            });
            addItem(sheet, user.getRole() == 2 ? "取消主讲人" : "设为主讲人", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancel();
                    onResultListener.setSpeaker(AttCtrlDialog.this.uid, name);
                }
            });
            addItem(sheet, "请出会议", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancel();
                    onResultListener.kick(AttCtrlDialog.this.uid);
                }
            }).setTextColor(Color.parseColor("#FF3B30"));
        }
        if (isHost && isMe) {
            addItem(sheet, "收回主讲权限", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancel();
                    onResultListener.recySpeaker();
                }
            });
        }
        addItem(sheet, getContext().getString(R.string.comm_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        setContentView(sheet);
        showAtBottom(w);
    }

    public interface OnResultListener {
        void toChat(int uid);

        void toMic(int uid);

        void toCam(int uid);

        void setHost(int uid, String name);

        void setSpeaker(int uid, String name);

        void recySpeaker();

        void kick(int uid);
    }
}
