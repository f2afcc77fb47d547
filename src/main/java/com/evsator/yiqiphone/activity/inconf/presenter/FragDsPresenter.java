/*
 * Runs the document-sharing screen of a conference. It links the fragment view, its parent view
 * and the conference document module, and turns a cloud file, a local file or a new whiteboard
 * into a shared document. A cloud file is checked by extension and size, downloaded to cache,
 * saved to the local database on a background thread, and then sent down the same path as a local
 * file. PDF and Office files go to DocConvertProvider, which reports back through progressBack;
 * the images it generates are sorted and pushed page by page, while a single picture is pushed
 * directly. postFragReady must run first so that the module's Handler is set and the view receives
 * refresh, switch and new-page events.
 */
package com.evsator.yiqiphone.activity.inconf.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.evsator.libreoffice.convertdoc.DocConvertProvider;
import com.evsator.libreoffice.convertdoc.IDocMessageCallback;
import com.evsator.yiqi.greendao.DaoManager;
import com.evsator.yiqi.greendao.FileInfo;
import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.activity.inconf.InconfContract;
import com.evsator.yiqiphone.okhttp.client.RequestCenter;
import com.evsator.yiqiphone.okhttp.client.bean.FileDetails;
import com.evsator.yiqiphone.util.CacheConstants;
import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.common.impl.DocCommonImpl;
import com.prirozo.conference.common.impl.UserCommonImpl;
import com.prirozo.conference.domain.DocBean;
import com.prirozo.conference.domain.PageBean;
import com.prirozo.conference.http.CommunicateWithModel;
import com.prirozo.conference.http.bean.cloud.CloudFileDetail;
import com.prirozo.conference.log.YiQiLogger;
import com.prirozo.conference.shareDoc.DocCommon;
import com.prirozo.conference.util.FileUtil;
import com.prirozo.okhttp.download.DownloadListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Implements IDocMessageCallback so that the converter created in the constructor reports
 * conversion states to progressBack on this instance.
 */
public class FragDsPresenter implements InconfContract.DsPresenter,IDocMessageCallback {

    ////////////////////////////////////////  成员变量  //////////////////////////////////////////

    private Context mContext;
    private InconfContract.IFragCallBackParentView parentView;
    private InconfContract.FragDsView fragDsView;
    private DocConvertProvider docConvertProvider;

    private DocCommonImpl docCommon;
    private UserCommonImpl userCommon;

    /**
     * Holds the database record for the most recent cloud share. Each download listener uses the
     * record captured when its own download started.
     */
    private File2DaoThread file2DaoThread;

    /**
     * Runnable that saves one FileInfo through DaoManager; it is started on a new Thread so the
     * insert runs off the calling thread. setPath must be called before start, because the cached
     * path is only known once the download completes.
     */
    public class File2DaoThread implements Runnable {

        private FileInfo fileInfo;

        public File2DaoThread(FileInfo fileInfo) {
            this.fileInfo = fileInfo;
        }

        public void setPath(String path){
            this.fileInfo.setPath(path);
        }

        @Override
        public void run() {
            DaoManager.getInstance().insertOrReplaceFile(fileInfo);
        }
    }

    ////////////////////////////////////////  生命周期  //////////////////////////////////////////

    public FragDsPresenter(Context mContext
            , InconfContract.IFragCallBackParentView parentView
            , InconfContract.FragDsView fragDsView) {
        this.mContext = mContext;
        this.parentView = parentView;
        this.fragDsView = fragDsView;
        // Registers this presenter with the view before the SDK objects are fetched, so the view
        // holds its presenter from construction onward.
        this.fragDsView.setPresenter(this);

        // The casts assume CommonFactory returns the Impl classes. Sharing uses members reached
        // through them, such as isAnimation, newPageEx and onPageData.
        this.docCommon = (DocCommonImpl) CommonFactory.getInstance().getDocCommon();
        this.userCommon = (UserCommonImpl) CommonFactory.getInstance().getUserCommon();
        this.docConvertProvider = new DocConvertProvider(mContext, this);
    }

    @Override
    public void postFragReady() {
        // The Handler is installed before the view is initialised, so document events that arrive
        // during setup already reach fragDsView.
        initDocHandler();
        fragDsView.onInitView();

        // Only the master is shown the tools; sharePic and sharePics also return early for anyone
        // who is not the master.
        boolean isMaster = userCommon.isMaster();
        fragDsView.onShowTools(isMaster);
    }

    @Override
    public void postFragResume() {
        // On resume, redraws the document the module holds as current. Nothing is shown when no
        // document is open.
        if (this.docCommon.getCurrentDoc() != null) {
            this.fragDsView.onShowDoc(this.docCommon.getCurrentDoc());
        }
    }

    @Override
    public void postToolBarChange(InconfContract.IFragCallBackParentView.ToolBarState state) {

    }

    @Override
    public boolean clickBackPressed() {
        return false;
    }

    ////////////////////////////////////////  页面监听  //////////////////////////////////////////

    @Override
    public void clickDocView() {
        // Toggles the bars: Both becomes Neither, and any other state, including a partial one,
        // becomes Both.
        if (parentView.getToolBarState() == InconfContract.IFragCallBackParentView.ToolBarState.Both ) {
            parentView.onFragSwitchBar(InconfContract.IFragCallBackParentView.ToolBarState.Neither);
        } else {
            parentView.onFragSwitchBar(InconfContract.IFragCallBackParentView.ToolBarState.Both);
        }
    }

    @Override
    public void clickHandle(boolean isTaken) {
        // Taking the handle collapses the tools and brings back both bars; releasing it expands
        // the tools and hides the bars, so the two never fill the screen together.
        if (isTaken) {
            fragDsView.onExpandTools(false);
            parentView.onFragSwitchBar(InconfContract.IFragCallBackParentView.ToolBarState.Both);
        } else {
            fragDsView.onExpandTools(true);
            parentView.onFragSwitchBar(InconfContract.IFragCallBackParentView.ToolBarState.Neither);
        }
    }

    @Override
    public void clickNewWhiteBoard() {
        // newBoard returns the new document id. A value of zero or less counts as failure and no
        // switch is made.
        int newDocId = docCommon.newBoard();
        if (newDocId > 0) {
            docCommon.switchDoc(newDocId);
        }
    }

    @Override
    public void clickCloseModule() {
        fragDsView.onPreClose();
    }

    @Override
    public void clickOpenDoc(int docId) {
        if (docId > 0) {
            docCommon.switchDoc(docId);
        }
    }

    @Override
    public void clickShareFileCloud(final FileDetails doc) {
        // The extension check is exact and case-sensitive, so "PDF" or "JPG" falls through to the
        // unsupported-format toast.
        String type = doc.getFilenameExtension();
        if ("jpg".equals(type) || "jpeg".equals(type) || "png".equals(type)	//pic
                || "doc".equals(type) || "docx".equals(type)	//text
                || "xls".equals(type) || "xlsx".equals(type)	//excel
                || "pdf".equals(type)) {	//pdf
            // Non-PDF files are capped at 20971520 bytes (20 × 1024 × 1024). PDFs skip this check
            // and meet only the 52428800-byte (50 MiB) cap below, so a 30 MiB PDF passes while a
            // 30 MiB docx is refused.
            if (!"pdf".equals(type)) { //尺寸判断
                if (doc.getFileSize() > 20971520L) {
                    parentView.onFragDsOversize();
                    return;
                }
            }
            if (doc.getFileSize() > 52428800L) {
                parentView.onFragDsOversize();
                return;
            }
            // The loading indicator stays on until clickShareFileLocal, progressBack or the fail
            // callback turns it off.
            parentView.onFragShowLoading(true);
            String siteUrl = FileUtil.readSharedPreferences(mContext, "Conference", "siteUrl");
            // The record is built before the download starts, with an empty path; complete fills
            // in the path.
            final File2DaoThread daoThread = file2DaoThread = new File2DaoThread(
                    new FileInfo(null,
                            CacheConstants.getInstance().getUid(),
                            doc.getId()+"",
                            "",
                            doc.getName(),
                            System.currentTimeMillis(),
                            doc.getFileSize(),
                            "#"));
            // On complete, the record is saved and the cached file goes to clickShareFileLocal
            // under the cloud name plus extension. That call checks existence, type and size
            // again, this time on the file actually on disk.
            RequestCenter.downloadDoc2Cache(mContext, siteUrl, doc.getId(), 1, doc.getSiteId()+"", new DownloadListener() {
                @Override
                public void start(long max) {
                }

                @Override
                public void loading(long pro, long max) {
                }

                @Override
                public void complete(String fileName, String fullFilePath) {
                    YiQiLogger.info(getClass(), "DownloadFile complete fileName = " + fileName + "\n filePath = " + fullFilePath);

                    if (daoThread != null) {
                        daoThread.setPath(fullFilePath);
                        new Thread(daoThread).start();
                    }

                    clickShareFileLocal(fullFilePath, doc.getName() + "." + doc.getFilenameExtension());
                }

                @Override
                public void loadfail(String msg) {
                }

                @Override
                public void fail(int code, String msg) {
                    // A failed download clears the loading indicator and shows the docshare_3
                    // toast at the centre.
                    parentView.onFragShowLoading(false);
                    parentView.onFragShowToast(R.string.docshare_3, "", InconfContract.IFragCallBackParentView.ToastPlace.Center);
                }
            });

        } else {
            parentView.onFragShowToast(R.string.docshare_1, "", InconfContract.IFragCallBackParentView.ToastPlace.Center);
            return;
        }

    }

    @Override
    public void clickShareFileCloud(final CloudFileDetail doc) {
        // Applies the same type and size rules as the FileDetails overload, using the cloud file's
        // type and size fields.
        String type = doc.getFileType();
        if ("jpg".equals(type) || "jpeg".equals(type) || "png".equals(type)	//pic
                || "doc".equals(type) || "docx".equals(type)	//text
                || "xls".equals(type) || "xlsx".equals(type)	//excel
                || "pdf".equals(type)) {	//pdf

            if (!"pdf".equals(type)) { //尺寸判断
                if (doc.getSize() > 20971520) {
                    parentView.onFragDsOversize();
                    return;
                }
            }
            if (doc.getSize() > 52428800) {
                parentView.onFragDsOversize();
                return;
            }

            parentView.onFragShowLoading(true);
            String siteUrl = FileUtil.readSharedPreferences(mContext, "Conference", "siteUrl");
            CommunicateWithModel.getCurUserInfo();
            final File2DaoThread daoThread = file2DaoThread = new File2DaoThread(
                    new FileInfo(null,
                            CacheConstants.getInstance().getUid(),
                            doc.getId()+"",
                            "",
                            doc.getName(),
                            System.currentTimeMillis(),
                            doc.getSize(),
                            "#"));
            // The download is keyed by company id, file id and the current site's id. Completion
            // follows the same save-then-share steps as the other overload.
            RequestCenter.downloadCloud2Cache(mContext,
                    siteUrl,
                    doc.getCompanyId() + "",
                    doc.getId() + "",
                    CommunicateWithModel.getCurSiteInfo().getSiteId(),
                    new DownloadListener() {
                        @Override
                        public void start(long max) {
                        }

                        @Override
                        public void loading(long pro, long max) {
                        }

                        @Override
                        public void complete(String fileName, String fullFilePath) {
                            YiQiLogger.info(getClass(), "DownloadFile complete fileName = " + fileName + "\n filePath = " + fullFilePath);

                            if (daoThread != null) {
                                daoThread.setPath(fullFilePath);
                                new Thread(daoThread).start();
                            }
                            clickShareFileLocal(fullFilePath, doc.getName() + "." + doc.getFileType());
                        }

                        @Override
                        public void loadfail(String msg) {
                        }

                        @Override
                        public void fail(int code, String msg) {
                            parentView.onFragShowLoading(false);
                            parentView.onFragShowToast(R.string.docshare_3, "", InconfContract.IFragCallBackParentView.ToastPlace.Center);

                        }
                    });


        } else {
            parentView.onFragShowToast(R.string.docshare_1, "", InconfContract.IFragCallBackParentView.ToastPlace.Center);
            return;
        }
    }

    @Override
    public void clickShareFileLocal(String path, String name) {
        	//没有找到文件
        File f = new File(path);
        // A missing file ends the share here and clears any loading indicator left on by a cloud
        // download.
        if (!f.exists()){
            parentView.onFragShowLoading(false);
            parentView.onFragShowToast(R.string.docshare_3, "", InconfContract.IFragCallBackParentView.ToastPlace.Center);
            return;
        }

        //未指定名称时使用文件名
        if (name == null || name.equals("")) {
            name = f.getName();
        }
        //获取后缀
        String type = parseFormat(path);
        // PDF and Office files are converted asynchronously. Loading stays on and progressBack
        // receives the outcome; PDFs may reach 50 MiB and Office files 20 MiB.
        if ("pdf".equals(type)) {
            if (f.length() > 52428800L) {
                parentView.onFragShowLoading(false);
                parentView.onFragDsOversize();
                return;
            }
            parentView.onFragShowLoading(true);
            // The converter writes into the temp directory. State 5 in progressBack later delivers
            // the directory of generated images, and getFileName supplies the title.
            docConvertProvider.putOfficeDoucment(path, getTempDir(), name);
        } else if ("doc".equals(type) || "docx".equals(type)	//text
                || "xls".equals(type) || "xlsx".equals(type)) {	//excel
            if (f.length() > 20971520L) {
                parentView.onFragShowLoading(false);
                parentView.onFragDsOversize();
                return;
            }
            parentView.onFragShowLoading(true);
            docConvertProvider.putOfficeDoucment(path, getTempDir(), name);
        } else if ("jpg".equalsIgnoreCase(type) || "jpeg".equalsIgnoreCase(type) || "png".equalsIgnoreCase(type)) {	//pic
            if (f.length() > 20971520L) {
                parentView.onFragShowLoading(false);
                parentView.onFragDsOversize();
                return;
            }
            // A picture needs no conversion, so loading is cleared and the image is shared
            // straight away.
            parentView.onFragShowLoading(false);
            sharePic(path, name);

        } else {
            parentView.onFragShowLoading(false);
            parentView.onFragShowToast(R.string.docshare_1, "", InconfContract.IFragCallBackParentView.ToastPlace.Center);
            return;
        }
    }

    @Override
    public void progressBack(int state, String path) {
        // Every listed state clears loading. States 2, 4 and 6 show docshare_3, 8 shows
        // docshare_6, and 7 shows nothing; any unlisted state changes nothing, so the indicator
        // stays visible.
        switch (state) {
            case 2:
                parentView.onFragShowLoading(false);
                parentView.onFragShowToast(R.string.docshare_3, "", InconfContract.IFragCallBackParentView.ToastPlace.Center);
                break;
            case 5: // 转化完成，共享生成的图片
                parentView.onFragShowLoading(false);
                sharePics(path, docConvertProvider.getFileName());
                break;
            case 6:
                parentView.onFragShowLoading(false);
                parentView.onFragShowToast(R.string.docshare_3, "", InconfContract.IFragCallBackParentView.ToastPlace.Center);
                break;
            case 7:
                parentView.onFragShowLoading(false);
                break;
            case 4:
                parentView.onFragShowLoading(false);
                parentView.onFragShowToast(R.string.docshare_3, "", InconfContract.IFragCallBackParentView.ToastPlace.Center);
                break;
            case 8:
                parentView.onFragShowLoading(false);
                parentView.onFragShowToast(R.string.docshare_6, "", InconfContract.IFragCallBackParentView.ToastPlace.Center);
                break;
            default:
        }
    }

    /////////////////////////////////////////  内部方法  /////////////////////////////////////////

    /**
     * 解析文件格式
     *
     * @param path
     * @return
     */
    private String parseFormat(String path) {
        // Returns the text after the last dot, e.g. "/sd/a.b/report.docx" gives "docx". With no
        // dot, lastIndexOf gives -1, substring(0) returns the whole path, and that matches no
        // supported type.
        return path.substring(path.lastIndexOf(".") + 1);
    }

    /**
     * 获取临时目录
     *
     * @return
     */
    public String getTempDir() {
        // The trailing separator lets the converter append file names directly to this directory.
        return CacheConstants.getInstance().getCommonTempCovertPath() + File.separator;
    }

    /**
     * 设置共享文档控制回调
     */
    private void initDocHandler() {
        // The no-argument Handler binds to the Looper of the thread that calls initDocHandler, so
        // every message below runs on that thread.
        Handler dscallback = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        fragDsView.onRefreshDoc();
                        break;
                    case 2:
                        fragDsView.onRefreshDoc();
                        break;
                    // msg.obj must be an Integer, because it is cast and unboxed into showDoc.
                    case DocCommon.DOC_SHOW: // msg.obj 为文档id
                        showDoc((Integer) msg.obj);
                        break;

                    case DocCommon.DOC_CLOSE:
                        docCommon.getDocMap().size();
                        break;

                    case DocCommon.NEW_PAGE:
                        // arg1 and arg2 pass to onNewPage unchanged.
                        fragDsView.onNewPage(msg.arg1, msg.arg2);
                        break;

                }
            }
        };
        // Without docCommon no handler is installed, and the view receives no document events.
        if (this.docCommon != null) {
            this.docCommon.setHandler(dscallback);
        }
    }

    /**
     * 通知ui切换文档
     *
     * @param docDirect 文档id
     */
    private void showDoc(int docDirect) {
        // An id the module does not know yields null, and the view keeps showing its current
        // document.
        DocBean docBean = this.docCommon.getDoc(docDirect);
        if (docBean == null)
            return;
        this.fragDsView.onShowDoc(docBean);
    }

    private void sharePics(String dirPath, String docName) {
        // A non-master returns silently; progressBack has already cleared the loading indicator
        // before this call.
        if (!userCommon.isMaster()) {
            return;
        }
        File imgFile = new File(dirPath);
        // Only non-directory files ending in lowercase ".jpg" or ".png" are taken. listFiles
        // returns null when dirPath is not a readable directory.
        File[] imgs = imgFile.listFiles(new ImgFilter());
        if (imgs == null)
            return;
        List<File> imgList = Arrays.asList(imgs);
        // Pages follow file-name order. Arrays.asList is backed by the array, so the sort reorders
        // imgs in place.
        Collections.sort(imgList, new FileComparator());//图片排序

        if (imgList == null || imgList.isEmpty())
            return;

        parentView.onFragDsStartShareDoc();

        // Page count and total are both the image count. shareDoc returns the id that every page
        // then carries.
        DocBean docBean = new DocBean();
        docBean.setTitle(docName);
        docBean.setPageCount(imgList.size());
        docBean.setPageTotal(imgList.size());

        int docId = docCommon.shareDoc(docBean);
        docBean.setDocID(docId);
        docBean.setLocal(true);
        docCommon.onShareDoc(docBean);

        // i is the 1-based page id. Page 1 also goes to onPageData with animation off, so it is
        // displayed as soon as it is added.
        int i = 1;

        for (File img : imgList) {
            String pageUrl = "file:///" + img.getPath();
            // Each image is decoded synchronously into a full Bitmap and recycled once its bytes
            // are taken, so only one page bitmap is held at a time.
            Bitmap bm = ImageLoader.getInstance().loadImageSync(pageUrl);

            PageBean pageBean = new PageBean();
            pageBean.setDocID(docId);
            pageBean.setWidth(bm.getWidth());
            pageBean.setHeight(bm.getHeight());
            pageBean.setPageID(i);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            Bitmap.CompressFormat format = null;
            if (img.getName().endsWith("jpg") || img.getName().endsWith("JPEG")) {
                format = Bitmap.CompressFormat.JPEG;
                pageBean.setType(5);
            } else if (img.getName().endsWith("png")) {
                format = Bitmap.CompressFormat.PNG;
                pageBean.setType(7);
            }
            // Re-encoding at quality 100 produces the raw bytes stored on the page, and the length
            // is taken from the actual byte count.
            bm.compress(format, 100, baos);
            byte[] data = baos.toByteArray();
            pageBean.setRawDate(data);
            pageBean.setLength(data.length);
            int res = docCommon.newPageEx(pageBean);

            if (i == 1) {
                docCommon.isAnimation = false;

                docCommon.onPageData(pageBean);
            }
            i++;
            bm.recycle();
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // A zero result from newPageEx stops later pages from being added. The current page's
            // bitmap and stream are already released at this point.
            if (res == 0) {
                break;
            }

        }

    }

    /**
     * Shares one image by the same steps as sharePics, with a single page whose id is 1 and which
     * is displayed immediately.
     */
    private void sharePic(String imgSrc, String docName) {
        if (!userCommon.isMaster()) {
            return;
        }
        File img = new File(imgSrc);
        if (!img.exists()) {
            return;
        }

        parentView.onFragDsStartShareDoc();

        DocBean docBean = new DocBean();
        docBean.setTitle(docName);
        docBean.setPageCount(1);
        docBean.setPageTotal(1);

        int docId = docCommon.shareDoc(docBean);
        docBean.setDocID(docId);
        docBean.setLocal(true);
        docCommon.onShareDoc(docBean);

        String pageUrl = "file:///" + img.getPath();
        Bitmap bm = ImageLoader.getInstance().loadImageSync(pageUrl);

        PageBean pageBean = new PageBean();
        pageBean.setDocID(docId);
        pageBean.setWidth(bm.getWidth());
        pageBean.setHeight(bm.getHeight());
        pageBean.setPageID(1);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        Bitmap.CompressFormat format = null;
        // The name is lowercased first, so "IMG.JPG" and "a.jpeg" are both encoded as JPEG with
        // type 5.
        String imgName = img.getName().toLowerCase();
        if (imgName.endsWith("jpg") || imgName.endsWith("jpeg")) {
            format = Bitmap.CompressFormat.JPEG;
            pageBean.setType(5);
        } else if (imgName.endsWith("png")) {
            format = Bitmap.CompressFormat.PNG;
            pageBean.setType(7);
        }

        bm.compress(format, 100, baos);
        byte[] data = baos.toByteArray();
        pageBean.setRawDate(data);
        pageBean.setLength(data.length);
        docCommon.newPageEx(pageBean);

        // Turns animation off before onPageData, as for the first page in sharePics.
        docCommon.isAnimation = false;
        docCommon.onPageData(pageBean);

        bm.recycle();
        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    ///////////////////////////////////////// Comparator //////////////////////////////////////////
    class FileComparator implements Comparator<File> {
        public int compare(File img1, File img2) {
            // Compares case-insensitively, character by character, so "a.png" sorts before "B.png"
            // and "p10.png" sorts before "p2.png".
            return img1.getName().compareToIgnoreCase(img2.getName());
        }

    }

    class ImgFilter implements FileFilter {
        @Override
        public boolean accept(File pathname) {
            // Directories are rejected; the suffix match is case-sensitive and includes the dot.
            if (pathname.isDirectory()) {
                return false;
            } else {
                String imgName = pathname.getName();
                if (imgName.endsWith(".jpg") || imgName.endsWith(".png")) {
                    return true;
                } else {
                    return false;
                }
            }
        }

    }
}
