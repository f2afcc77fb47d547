/*
 * Stand-in for the in-conference file transfer of the native library AndroidAdapter
 * (com.prirozo.conference.file.jni.FileJni): the file of a shared document in the room of
 * ConfRoom is its first page's image, and a download writes it to the path asked for and reports
 * the progress as a conference server's transfer does.
 */
package com.evsator.stubs.conference;

import com.prirozo.conference.file.jni.FileJni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileOutputStream;
import java.io.IOException;

@Implements(FileJni.class)
public class ShadowFileJni {

    @Implementation
    protected static void __staticInitializer__() {
    }

    /** The file id of a document is the document's id; 0 when it has no file. */
    @Implementation
    protected static int findFileIDByDocID(int nUuid) {
        return ConfRoom.get().docFile(nUuid) == null ? 0 : nUuid;
    }

    @Implementation
    protected static int downLoadFile(int nUuid, String filePath) {
        ConfRoom room = ConfRoom.get();
        ConfRoom.Page page = room.docFile(nUuid);
        if (page == null) return -1;
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            out.write(page.data);
        } catch (IOException e) {
            synchronized (room) {
                room.to(room.selfUid, cb -> cb.getFileCallback().onDownLoadState(-1, nUuid));
            }
            return -1;
        }
        synchronized (room) {
            room.to(room.selfUid, cb -> cb.getFileCallback().onDownLoadFile(nUuid, 100, page.data.length));
            room.to(room.selfUid, cb -> cb.getFileCallback().onDownLoadState(0, nUuid));
        }
        return 0;
    }
}
