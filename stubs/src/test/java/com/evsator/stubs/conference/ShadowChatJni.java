/*
 * Stand-in for the chat part of the native library AndroidAdapter
 * (com.prirozo.conference.chat.jni.ChatJni): a public message goes to every other member of the
 * room of ConfRoom, a private one to the member it names, as a conference server delivers chat.
 * The sender keeps its own copy (the app stores what it sends).
 */
package com.evsator.stubs.conference;

import com.prirozo.conference.chat.jni.ChatJni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ChatJni.class)
public class ShadowChatJni {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static int sendChatData(byte[] name, int nameLen, byte[] msg, int msgLen, int toUserId, boolean isPublic) {
        ConfRoom room = ConfRoom.get();
        String sender = ConfRoom.utf16(name, nameLen);
        String text = ConfRoom.utf16(msg, msgLen);
        synchronized (room) {
            int from = room.selfUid;
            if (room.self() == null || (!isPublic && room.members.get(toUserId) == null)) return -1;
            if (isPublic) {
                room.others(from, cb -> cb.getChatCallback().onReceiveChat(from, 0, sender, text, true));
            } else {
                room.to(toUserId, cb -> cb.getChatCallback().onReceiveChat(from, toUserId, sender, text, false));
            }
        }
        return 0;
    }
}
