/*
 * Stand-in for the document-share part of the native library AndroidAdapter
 * (com.prirozo.conference.shareDoc.jni.DSCtrlJni): documents and whiteboards of the room of
 * ConfRoom get their ids there, and their pages go out with the callbacks a conference server
 * sends.
 */
package com.evsator.stubs.conference;

import com.prirozo.conference.shareDoc.jni.DSCtrlJni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;

@Implements(DSCtrlJni.class)
public class ShadowDSCtrlJni {

    @Implementation
    protected static void __staticInitializer__() {
    }

    /** The app passes (title, page count); the answer is the new document's id. */
    @Implementation
    protected static int shareDoc(String path, int uiFileID) {
        ConfRoom room = ConfRoom.get();
        synchronized (room) {
            return room.self() == null ? 0 : room.newDoc(path, uiFileID, false);
        }
    }

    /** The app passes (doc id, page id, 5 JPEG / 7 PNG, width, height, image, length); non-zero on success. */
    @Implementation
    protected static int newPageEx(int nBoardID, int uiDocID, int uiPageID, int uiPageGroupID, int nPageType, byte[] pageData, int pageDataLen) {
        return ConfRoom.get().newPage(nBoardID, uiDocID, uiPageID, uiPageGroupID, nPageType, ConfRoom.exact(pageData, pageDataLen));
    }

    @Implementation
    protected static int newBoard(String szBoardName) {
        ConfRoom room = ConfRoom.get();
        synchronized (room) {
            return room.self() == null ? 0 : room.newDoc(szBoardName, 1, true);
        }
    }

    /** The app passes (board id, width, height) for the board's one page. */
    @Implementation
    protected static int newBoardPage(int uiDocID, int uiPageID, int uiPageNum) {
        return ConfRoom.get().newPage(uiDocID, 1, 0, uiPageID, uiPageNum, null);
    }

    @Implementation
    protected static boolean switchDoc(int uiBoardID) {
        return ConfRoom.get().switchDoc(uiBoardID);
    }

    @Implementation
    protected static boolean switchPage(int uiBoardID, int uiPageID) {
        return ConfRoom.get().switchPage(uiBoardID, uiPageID);
    }

    private static int nextAnn;

    /** A pen line on a page: the app passes (doc, page, colour, width, points, count); everyone gets it with its id. */
    @Implementation
    protected static int createPolyLineAnnt(int nBoardID, int nPage, int uiUserID, int uiAntID, int[] points, int points_count) {
        ConfRoom room = ConfRoom.get();
        synchronized (room) {
            ConfRoom.Member m = room.self();
            if (m == null || room.docs.get(nBoardID) == null) return 0;
            int annId = ++nextAnn;
            int[] xy = Arrays.copyOf(points, Math.min(points_count, points.length));
            room.all(cb -> cb.getDsCallback().onCreatePolyLineAnnt(nBoardID, nPage, m.uid, annId, uiUserID, uiAntID, xy));
            return annId;
        }
    }

    /** The app passes (doc, page, annotation id); everyone sees it go. */
    @Implementation
    protected static boolean removeAntByObjectId(int nBoardID, int nUserID, int objectId) {
        ConfRoom room = ConfRoom.get();
        synchronized (room) {
            if (room.self() == null || room.docs.get(nBoardID) == null) return false;
            room.all(cb -> cb.getDsCallback().onRemoveAnnotation(nBoardID, nUserID, objectId));
            return true;
        }
    }
}
