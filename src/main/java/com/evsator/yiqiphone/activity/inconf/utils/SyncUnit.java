/*
 * One video tile of the conference layout: whose video it is, the channel it comes on (0 or less
 * when there is none), the name shown, whether it is the local user and whether it goes in the
 * large view.
 */
package com.evsator.yiqiphone.activity.inconf.utils;

public class SyncUnit {

    public SyncUnit(int userId, int channelId, String name, boolean isMe, boolean isLargeView) {
        this.userId = userId;
        this.channelId = channelId;
        this.name = name;
        this.isMe = isMe;
        this.isLargeView = isLargeView;
    }

    public int userId;
    public int channelId;
    public String name;
    public boolean isMe;
    public boolean isLargeView;
}
