/*
 * Converts office documents into a folder of JPEG page images on Android, using LibreOfficeKit to
 * make a PDF and PdfRenderer to draw its pages. putOfficeDoucment picks the route from the file
 * extension and queues events on an LOKitThread, so load, PDF export, image export and close all
 * run in order on that one worker thread. Each step reports through progressBack, which queues the
 * next step before passing the code on to the caller's IDocMessageCallback: load success queues
 * DOC2PDF, PDF success queues PDF2IMG, and an image result queues CLOSE. targetPath and
 * runningPath keep it to one job at a time, and a 20-second timer started at load clears
 * targetPath so that a late PDF export is dropped.
 */
package com.evsator.libreoffice.convertdoc;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.util.Timer;
import java.util.TimerTask;

import org.libreoffice.kit.Document;
import org.libreoffice.kit.LibreOfficeKit;
import org.libreoffice.kit.Office;

/**
 * LibreOfficeKit messages for both the office and the loaded document arrive in messageRetrieved,
 * which only logs them.
 */
public class DocConvertProvider implements IConvertProvider, Document.MessageCallback, Office.MessageCallback {
    private static final String LOGTAG = DocConvertProvider.class.getSimpleName();
    private final Context mContext;
    private final IDocMessageCallback docMessageCallback;
    private Office mOffice;
    private Document mDocument;
    private String mInputFile;
    /**
     * Document width and height in twips, read after load; they are used only to reject a document
     * whose size is zero.
     */
    private float mWidthTwip;
    private float mHeightTwip;
    private LOKitThread loKitThread;
    /**
     * Path of the job that loadDocument accepted; the timeout clears it, which makes exportPdf
     * report CALLBACK_BREAK and keeps a late PDF success from starting PDF2IMG.
     */
    private volatile String targetPath = "";
    /**
     * Non-empty from an accepted load until PDF export ends; loadDocument rejects a new load while
     * it is set, and failure of an accepted load, PDF results and break all clear it.
     */
    private String runningPath = "";
    private String fileName = "";
    /**
     * The output PDF and the image folder are set in putOfficeDoucment and read later by
     * progressBack when it queues the next step, so they must be in place before the LOAD event
     * runs.
     */
    private String pdfPath = "";
    private String imgDir = "";
    /**
     * Timer for the 20-second deadline; its task runs on the timer's own thread, not on the worker
     * thread.
     */
    private Timer timeoutTimer;

    /**
     * The Context must be an Activity, because it is cast for LibreOfficeKit.init and any other
     * Context fails the cast; the worker thread starts here, before any event is queued.
     */
    public DocConvertProvider(Context context, IDocMessageCallback docMessageCallback){
        mContext = context;
        this.docMessageCallback = docMessageCallback;
        LibreOfficeKit.putenv("SAL_LOG=+WARN+INFO");
        LibreOfficeKit.init((Activity) mContext);
        loKitThread = new LOKitThread(this);
        loKitThread.start();
    }

    /**
     * Only lower-case extensions after the last dot match. Office formats go through LOAD and
     * later DOC2PDF into cacheDir + "pdf/convertedPdf.pdf", a PDF goes straight to PDF2IMG, and
     * anything else, including "DOCX", is reported as CALLBACK_LOAD_FAILED. cacheDir needs a
     * trailing separator, since the folder names are appended to it directly.
     */
    public void putOfficeDoucment(String docPath, String cacheDir, String fileName){
        this.fileName = fileName;
        String ext = this.parseFormat(docPath);
        if ("doc".equals(ext) || "docx".equals(ext) || "xls".equals(ext) || "xlsx".equals(ext) || "ppt".equals(ext) || "pptx".equals(ext) || "txt".equals(ext)){
            this.pdfPath = cacheDir + "pdf" + File.separator + "convertedPdf.pdf";
            this.imgDir = cacheDir + "img" + File.separator;
            loKitThread.queueEvent(new LOEvent(LOEvent.LOAD, docPath));
        }else if ("pdf".equals(ext)){
            this.imgDir = cacheDir + "img" + File.separator;
            loKitThread.queueEvent(new LOEvent(LOEvent.PDF2IMG, docPath, this.imgDir));
        }else {
            progressBack(IDocMessageCallback.CALLBACK_LOAD_FAILED, "unsupported file format");
        }
    }

    public String getFileName(){
        return this.fileName;
    }

    @Override
    public void loadDocument(String targetPath) {
        // This runs on the worker thread. An empty runningPath means no job is in progress, so
        // this call claims it; otherwise the new load is reported as CALLBACK_LOAD_FAILED and
        // nothing is loaded.
        if (this.runningPath == null || this.runningPath.equals("")){
            this.targetPath = targetPath;
            this.runningPath = this.targetPath;
        }else {
            String running = this.runningPath;
            if (this.runningPath.equals(targetPath)){
                progressBack(IDocMessageCallback.CALLBACK_LOAD_FAILED, "");
            }else {
                progressBack(IDocMessageCallback.CALLBACK_LOAD_FAILED, "");
            }
            this.runningPath = running;
            return;
        }

        // The deadline starts before the load, which may be slow; only a PDF success or failure
        // cancels it.
        doTimerWait();
        //Office part
        ByteBuffer globalHandle = LibreOfficeKit.getLibreOfficeKitHandle();
        mOffice = new Office(globalHandle);
        mOffice.setMessageCallback(this);
        // Optional feature 1: document password support
        mOffice.setOptionalFeatures(1L);

        mInputFile = targetPath;

        File loadFile;
        // A copy named "lo_cached_" plus the file name in the app's external cache is opened
        // instead of the original when one exists; getExternalCacheDir must not return null here.
        if (isDocumentCached()) {
            final String cachedPath = mContext.getExternalCacheDir().getAbsolutePath() + "/lo_cached_" + new File(mInputFile).getName();
            loadFile = new File(cachedPath);
        } else {
            loadFile = new File(mInputFile);
        }

        // Only the file name is URI-encoded and the folder is kept as it is; for example "my
        // report.docx" becomes "my%20report.docx" in the path passed to documentLoad.
        String encodedName = Uri.encode(loadFile.getName());
        File fileToLoad = new File(loadFile.getParent(), encodedName);
        mDocument = mOffice.documentLoad(fileToLoad.getPath());

        // A null result gets exactly one retry, with a new Office built from a fresh kit handle
        // and set up the same way as above.
        if (mDocument == null) {
            Log.i(LOGTAG, "====> mOffice.documentLoad() returned null, trying to restart 'Office' and loading again");
            mOffice.destroy();
            Log.i(LOGTAG, "====> mOffice.destroy() done");
            globalHandle = LibreOfficeKit.getLibreOfficeKitHandle();
            Log.i(LOGTAG, "====> getLibreOfficeKitHandle() = " + globalHandle);
            mOffice = new Office(globalHandle);
            Log.i(LOGTAG, "====> new Office created");
            mOffice.setMessageCallback(this);
            mOffice.setOptionalFeatures(1L);
            Log.i(LOGTAG, "====> setup Lokit callback and optional features (password support)");
            mDocument = mOffice.documentLoad(fileToLoad.getPath());
        }

        // checkDocument also fails on a non-empty office error or a zero page size. Only on
        // success is the document callback attached and CALLBACK_LOAD_SUCCESS sent, which queues
        // DOC2PDF.
        if (checkDocument()) {
            mDocument.setMessageCallback(this);
            progressBack(IDocMessageCallback.CALLBACK_LOAD_SUCCESS, targetPath);
        } else {
            closeDocument();
            progressBack(IDocMessageCallback.CALLBACK_LOAD_FAILED, "");
        }
    }

    @Override
    public void exportPdf(String pdfPath) {
        // This runs on the worker thread after a load success. An empty targetPath means the
        // timeout fired, and a mismatch with runningPath means the job was released; in either
        // case the export is abandoned with CALLBACK_BREAK, which also queues CLOSE.
        if (this.targetPath == null || this.targetPath.equals("")){
            progressBack(IDocMessageCallback.CALLBACK_BREAK, "");
            return;
        }else if (!this.targetPath.equals(this.runningPath)){
            progressBack(IDocMessageCallback.CALLBACK_BREAK, "");
            return;
        }

        // The parent folder is created when it is missing; otherwise any earlier PDF at the same
        // path is removed before saving.
        final File dest = new File(pdfPath);
        final File parent = dest.getParentFile();
        if (!parent.exists())
            parent.mkdirs();
        else
            if (dest.exists())
                dest.delete();

        // Save a local copy as the given format
        saveDocumentAs(pdfPath, "pdf");
    }

    @Override
    public void exportImg(String pdfPath, String imgDir) {
        // Every page of an existing PDF is drawn into imgDir, which needs a trailing separator
        // because the image names are appended to it directly.
        File pdfFile = new File(pdfPath);
        if (!pdfFile.exists()){
            progressBack(IDocMessageCallback.CALLBACK_IMG_FAILED, "File not exist");
            return;
        }

        // An existing folder is emptied but kept (deleteThisPath is false), so images left by an
        // earlier document with more pages do not remain beside the new ones.
        File imgDirFile = new File(imgDir);
        if (!imgDirFile.exists()){
            imgDirFile.mkdirs();
        }else {
            deleteFolderFile(imgDir, false);
        }
        //Convert PDF file to Bitmap
        ParcelFileDescriptor parcelFileDescriptor = null;
        PdfRenderer pdfRenderer = null;
        PdfRenderer.Page page = null;
        try {
            parcelFileDescriptor = ParcelFileDescriptor.open(pdfFile,ParcelFileDescriptor.MODE_READ_ONLY);
            pdfRenderer = new PdfRenderer(parcelFileDescriptor);
            int pageCount = pdfRenderer.getPageCount();
            for (int i=0; i < pageCount; i++){
                page = pdfRenderer.openPage(i);

                // Pages are drawn at twice the size PdfRenderer reports in points; an A4 page of
                // 595 x 842 becomes a 1190 x 1684 bitmap.
                int rate = 2;
                int width = page.getWidth() * rate;
                int height = page.getHeight() * rate;
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                // The bitmap is filled white first, because JPEG keeps no alpha channel and areas
                // the page leaves unpainted should come out white.
                bitmap.eraseColor(Color.parseColor("#FFFFFF"));
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);
                FileOutputStream fileOutputStream;
                try {
                    // Names are one-based and padded to three digits, so page index 9 is written
                    // as img_010.jpg; a page that fails to write is logged and the loop goes on.
                    File imgFile = new File(imgDir + "img_" + String.format("%03d", i + 1) + ".jpg");
                    fileOutputStream = new FileOutputStream(imgFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Each page is closed before the next one is opened, because PdfRenderer allows
                // only one open page at a time.
                bitmap.recycle();
                page.close();
                page = null;
            }
            pdfRenderer.close();
            pdfRenderer = null;
            parcelFileDescriptor.close();
            parcelFileDescriptor = null;
            // Success queues CLOSE through progressBack, which releases the LibreOffice document.
            progressBack(IDocMessageCallback.CALLBACK_IMG_SUCCESS, imgDir);
        }catch(FileNotFoundException e) {
            e.printStackTrace();
            progressBack(IDocMessageCallback.CALLBACK_IMG_FAILED, "File not exist");
        } catch(IOException | SecurityException e) {
            e.printStackTrace();
            progressBack(IDocMessageCallback.CALLBACK_IMG_FAILED, e.toString());
        } finally {
            if (page != null)
                page.close();
            if (pdfRenderer != null)
                pdfRenderer.close();
            if (parcelFileDescriptor != null) {
                try {
                    parcelFileDescriptor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void closeDocument() {
        // This releases the LibreOffice document; a second call finds it null and does nothing.
        if (mDocument != null) {
            mDocument.destroy();
            mDocument = null;
        }
    }

    /**
     * Each result code is routed to its follow-up step on the worker queue and then always passed
     * on unchanged to the caller's callback. Load failure, PDF and break results free runningPath
     * for the next job, and PDF results stop the timer. CALLBACK_TIMEOUT has no case and is only
     * passed on, from the timer's thread.
     */
    private void progressBack(int type, String result){
        switch (type){
            case IDocMessageCallback.CALLBACK_LOAD_SUCCESS:
                loKitThread.queueEvent(new LOEvent(LOEvent.DOC2PDF, pdfPath));
                break;
            case IDocMessageCallback.CALLBACK_LOAD_FAILED:
                this.runningPath = "";
                break;
            case IDocMessageCallback.CALLBACK_PDF_SUCCESS:
                doTimerCancel();
                this.runningPath = "";
                // After a timeout targetPath is empty, so a late PDF success is still reported but
                // no images are made.
                if (!this.targetPath.equals("")){
                    loKitThread.queueEvent(new LOEvent(LOEvent.PDF2IMG, result, this.imgDir));
                }
                break;
            case IDocMessageCallback.CALLBACK_PDF_FAILED:
                doTimerCancel();
                this.runningPath = "";
                loKitThread.queueEvent(new LOEvent(LOEvent.CLOSE, ""));
                break;
            case IDocMessageCallback.CALLBACK_IMG_SUCCESS:
                loKitThread.queueEvent(new LOEvent(LOEvent.CLOSE, ""));
                break;
            case IDocMessageCallback.CALLBACK_IMG_FAILED:
                loKitThread.queueEvent(new LOEvent(LOEvent.CLOSE, ""));
                break;
            case IDocMessageCallback.CALLBACK_BREAK:
                this.runningPath = "";
                loKitThread.queueEvent(new LOEvent(LOEvent.CLOSE, ""));
                break;
        }
        if (docMessageCallback != null)
            docMessageCallback.progressBack(type, result);
    }

    /**
     * This only logs the message type, under the name given in the log text; no message changes
     * the conversion.
     */
    @Override
    public void messageRetrieved(int type, String payload) {
        switch (type){
            case 0:
                Log.d(LOGTAG, "messageRetrieved CALLBACK_INVALIDATE_TILES");
                break;
            case 1:
                Log.d(LOGTAG, "messageRetrieved CALLBACK_INVALIDATE_VISIBLE_CURSOR");
                break;
            case 2:
                Log.d(LOGTAG, "messageRetrieved CALLBACK_TEXT_SELECTION");
                break;
            case 3:
                Log.d(LOGTAG, "messageRetrieved CALLBACK_TEXT_SELECTION_START");
                break;
            case 4:
                Log.d(LOGTAG, "messageRetrieved CALLBACK_TEXT_SELECTION_END");
                break;
            case 5:
                Log.d(LOGTAG, "messageRetrieved CALLBACK_CURSOR_VISIBLE");
                break;
            case 6:
                Log.d(LOGTAG, "messageRetrieved CALLBACK_GRAPHIC_SELECTION");
                break;
            case 7:
                Log.d(LOGTAG, "messageRetrieved CALLBACK_HYPERLINK_CLICKED");
                break;
            case 8:
                Log.d(LOGTAG, "messageRetrieved CALLBACK_STATE_CHANGED " + payload);
                break;
            case 12:
                Log.d(LOGTAG, "messageRetrieved CALLBACK_SEARCH_NOT_FOUND");
                break;
            case 13:
                Log.d(LOGTAG, "messageRetrieved CALLBACK_DOCUMENT_SIZE_CHANGED");
                break;
            case 20:
                Log.d(LOGTAG, "messageRetrieved CALLBACK_DOCUMENT_PASSWORD");
                break;
            case 15:
                Log.d(LOGTAG, "messageRetrieved CALLBACK_SEARCH_RESULT_SELECTION");
                break;
            case 16:
                Log.d(LOGTAG, "messageRetrieved CALLBACK_UNO_COMMAND_RESULT");
                break;
            case 17:
                Log.d(LOGTAG, "messageRetrieved CALLBACK_CELL_CURSOR");
                break;
            case 34:
                Log.d(LOGTAG, "messageRetrieved CALLBACK_CELL_ADDRESS");
                break;
            case 19:
                Log.d(LOGTAG, "messageRetrieved CALLBACK_CELL_FORMULA");
                break;
            case 33:
                Log.d(LOGTAG, "messageRetrieved CALLBACK_INVALIDATE_HEADER");
                break;
            default:
                Log.d(LOGTAG, "LOK_CALLBACK uncaught: " + type + " : " + payload);
        }
    }

    private void saveDocumentAs(String path, String format) {
        String oURL = "file://" + path;
        mDocument.saveAs(oURL, format, "");
        if (!mOffice.getError().isEmpty()) {
            Log.e("Save Error", mOffice.getError());
            progressBack(IDocMessageCallback.CALLBACK_PDF_FAILED, mOffice.getError());
        } else {
            progressBack(IDocMessageCallback.CALLBACK_PDF_SUCCESS, path);
        }
    }

    /**
     * This checks for the same "lo_cached_" copy in the external cache that loadDocument would
     * open instead of the original.
     */
    private boolean isDocumentCached() {
        if (mContext.getExternalCacheDir() == null) {
            return false;
        }
        File file = new File(mInputFile);
        final String cachedPath = mContext.getExternalCacheDir().getAbsolutePath() + "/lo_cached_" + file.getName();
        if (new File(cachedPath).exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * This succeeds only with a non-null document, an empty office error, and a width and height
     * that resetDocumentSize finds non-zero.
     */
    private boolean checkDocument() {
        boolean success = false;
        if ((mDocument == null) || !mOffice.getError().isEmpty()) {
            String hint = "Cannot open " + mInputFile + ": " + mOffice.getError();
        } else {
            success = resetDocumentSize();
        }

        return success;
    }

    private boolean resetDocumentSize() {
        mWidthTwip = mDocument.getDocumentWidth();
        mHeightTwip = mDocument.getDocumentHeight();
        if ((mWidthTwip != 0) && (mHeightTwip != 0)) {
            Log.i(LOGTAG, "Reset document size: " + mDocument.getDocumentWidth() + " x " + mDocument.getDocumentHeight());
        } else {
            Log.e(LOGTAG, "Document size zero - last error: " + mOffice.getError());
            return false;
        }

        return true;
    }

    /**
     * Returns the text after the last dot, keeping its case; for example "/x/report.pdf" gives
     * "pdf". With no dot, lastIndexOf gives -1 and the whole path comes back.
     */
    private String parseFormat(String path){
        int idx = path.lastIndexOf(".");
        return path.substring(idx + 1);
    }

    /**
     * The asset tree is copied to unpackPath only when the marker file etc/fonts/fonts.conf is
     * absent there, so later calls for the same location copy nothing.
     */
    public static void copyUnpackAssets(AssetManager mgr, String assetPath, String unpackPath) {
        boolean doUnpack = true;
        String unpackMarkPath = unpackPath + "/etc/fonts/fonts.conf"; // LibreOffice unpack mark file.
        File markFile = new File(unpackMarkPath);
        if (markFile.exists()) {
            doUnpack = false;
        }
        if (doUnpack) {
            copyFromAssets(mgr, assetPath, unpackPath);
        }
    }

    /**
     * The asset tree is walked depth first: an entry whose own listing is empty is copied as a
     * file, and any other entry is recursed into at the same relative path under outPath. Results
     * are combined with &=, so one failed file makes the whole result false while the remaining
     * files are still copied.
     */
    private static boolean copyFromAssets(AssetManager mgr, String path, String outPath) {
        boolean success = true;
        String[] list;
        try {
            list = mgr.list(path);
            for (String file : list) {
                if (mgr.list(path + "/" + file).length == 0) {
                    // The target folder is created only when a folder holds at least one file to
                    // copy.
                    new File(outPath).mkdirs(); // make dirs
                    success &= copyAsset(mgr, path + "/" + file, outPath + "/" + file);
                } else {
                    success &= copyFromAssets(mgr, path + "/" + file, outPath + "/" + file);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            android.util.Log.e(LOGTAG, "copyFromAssets failed: " + e.getMessage());
            success = false;
        }
        return success;
    }

    /**
     * One asset is streamed through a 4096-byte buffer: flip makes the bytes just read ready to
     * write, and clear readies the buffer for the next read. Both channels are closed in finally,
     * and a missing asset is logged apart from other I/O errors; either case returns false.
     */
    private static boolean copyAsset(AssetManager assetManager, String fromAssetPath, String toPath) {
        boolean success = true;
        ReadableByteChannel source = null;
        FileChannel dest = null;
        try {
            try {
                source = Channels.newChannel(assetManager.open(fromAssetPath));
                dest = new FileOutputStream(toPath).getChannel();
                long bytesTransferred = 0;
                ByteBuffer buffer = ByteBuffer.allocate(4096);
                while (source.read(buffer) > 0){
                    buffer.flip();
                    bytesTransferred += dest.write(buffer);
                    buffer.clear();
                }
                Log.v(LOGTAG, "Success copying " + fromAssetPath + " to " + toPath + " bytes: " + bytesTransferred);
            } finally {
                if (dest != null)
                    dest.close();
                if (source != null)
                    source.close();
            }
        } catch (FileNotFoundException fnfe) {
            Log.e(LOGTAG, "file " + fromAssetPath + " not found! " + fnfe.getMessage());
            success = false;
        } catch (IOException e) {
            Log.e(LOGTAG, "failed to copy file " + fromAssetPath + " from assets to " + toPath + " - " + e.getMessage());
            success = false;
        }
        return success;
    }

    /**
     * Everything below filePath is deleted depth first, and the path itself is deleted only when
     * deleteThisPath is true. A null or empty path does nothing, and an exception is logged and
     * ends only the call that raised it.
     */
    private void deleteFolderFile(String filePath, boolean deleteThisPath) {
        if (!TextUtils.isEmpty(filePath)) {
            try {
                File file = new File(filePath);
                if (file.isDirectory())
                {
                    File files[] = file.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        this.deleteFolderFile(files[i].getAbsolutePath(), true);
                    }
                }
                if (deleteThisPath) {
                    if (!file.isDirectory())
                    {
                        file.delete();
                    } else
                    {
                        // Directories are removed only once empty
                        if (file.listFiles().length == 0) {
                            file.delete();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any running timer is replaced by one that, after 20 seconds, clears targetPath and reports
     * CALLBACK_TIMEOUT from the timer thread; it leaves the loaded document and runningPath alone.
     */
    private synchronized void doTimerWait() {
        if (this.timeoutTimer != null)
            this.timeoutTimer.cancel();

        final Timer timer = new Timer();
        this.timeoutTimer = timer;
        this.timeoutTimer.schedule(new TimerTask() {
            public void run() {
                synchronized (DocConvertProvider.this) {
                    if (timeoutTimer != timer)
                        return;
                    targetPath = "";
                    timeoutTimer = null;
                }
                progressBack(IDocMessageCallback.CALLBACK_TIMEOUT, "");
            }
        }, 20 * 1000);
    }

    /**
     * Stops the deadline; it is called on PDF success or failure and does nothing when no timer is
     * set.
     */
    private synchronized void doTimerCancel() {
        if (this.timeoutTimer != null){
            this.timeoutTimer.cancel();
            this.timeoutTimer = null;
        }
    }
}
