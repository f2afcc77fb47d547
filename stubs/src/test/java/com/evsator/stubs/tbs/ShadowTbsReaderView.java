/*
 * Stand-in for the document reader of Tencent's browser service (TbsReaderView), whose engine is a
 * plugin of the X5 core (see ShadowQbSdk) that the JVM where Robolectric hosts the app lacks. As on
 * a phone that has it, the reader takes the formats the plugin reads and opens the file it is
 * handed (KEY_FILE_PATH) while the file is there; it draws nothing. onStop closes it.
 */
package com.evsator.stubs.tbs;

import android.content.Context;
import android.os.Bundle;

import com.tencent.smtt.sdk.TbsReaderView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.File;
import java.util.Set;

@Implements(TbsReaderView.class)
public class ShadowTbsReaderView extends ShadowViewGroup {

    private static final Set<String> FORMATS = Set.of("doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt", "epub");

    private String filePath;

    /** The view alone: the SDK's own constructor throws here ("Current SDK not support TbsReaderView"). */
    @Implementation
    protected void __constructor__(Context context, TbsReaderView.ReaderCallback callback) {
    }

    @Implementation
    protected boolean preOpen(String ext, boolean download) {
        return FORMATS.contains(ext);
    }

    @Implementation
    protected void openFile(Bundle bundle) {
        String path = bundle.getString(TbsReaderView.KEY_FILE_PATH);
        filePath = path != null && new File(path).isFile() ? path : null;
    }

    @Implementation
    protected void onStop() {
        filePath = null;
    }

    /** The file the reader has open, or null. */
    public String filePath() {
        return filePath;
    }
}
