/*
 * Shows a single cloud or personal file inside a fragment: its name and type icon, a throttled
 * download progress panel, and, once the file is local, an in-place preview. The presenter drives
 * it through the view callbacks, which are posted through one Handler to the main thread, while
 * clicks and the back key are handed back to the presenter. Documents go into a TbsReaderView and
 * images into a SubsamplingScaleImageView, both added to rlContainer and removed again when the
 * fragment is hidden or the presenter asks for the preview to stop. setPresenter must run before
 * onCreateView, since view setup already asks the presenter to load.
 */
package com.evsator.yiqiphone.activity.preconf.login.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.activity.base.BaseFragment;
import com.evsator.yiqiphone.activity.preconf.login.Preconf4LoginContract;
import com.evsator.yiqiphone.dialog.DialogFactory;
import com.evsator.yiqiphone.dialog.IDialogResult;
import com.evsator.yiqiphone.okhttp.client.bean.FileDetails;
import com.evsator.yiqiphone.util.CacheConstants;
import com.evsator.yiqiphone.view.AbleButton;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.prirozo.conference.http.bean.cloud.CloudFileDetail;
import com.prirozo.conference.util.FileUtil;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;

// Preconf - Cloud File Preview
public class FragCloudPreview extends BaseFragment

        implements Preconf4LoginContract.FragCloudPreviewView

                ,View.OnClickListener

                ,TbsReaderView.ReaderCallback

{

    private View                        fragView;

    /**
     * Created in onCreateView on the main thread without an explicit Looper, so every Runnable
     * posted from presenter callbacks runs on the UI thread.
     */
    private Handler                     mHandler;

    private Preconf4LoginContract.Presenter mPresenter;

    // Widget

    private ImageView                   ivDel,ivDownload,ivNonsupport;

    private ProgressBar                 pbDownload;

    private AbleButton                  btnDownload;

    private LinearLayout                llDownloading,llNonsupport;

    private TextView                    tvPreview,tvDownload1,tvDownload2,tvNonsupportName,tvNonsupportSize;

    private RelativeLayout              rlContainer;

    private AlertDialog                 delDialog,oversizeDialog;

    // Render

    private TbsReaderView               previewTbsView;

    private SubsamplingScaleImageView previewImageView;

    /**
     * Kept so the posted title Runnable reads the field, which means a second call made before the
     * first Runnable runs shows the newer file.
     */
    private FileDetails persionFile;

    // Temp for Count Progress Percent
    private long lastPercentTime = 0, lastPercentTime2 = 0, lastPercentSize = 0;
    /**
     * Shown until the first speed sample replaces it.
     */
    private String lastPercentSpeed = "0K/s";

    @Override
    protected String getFragTag() {
        return getResources().getString(R.string.tag_frag_in_cloudpreview);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The state-replace layout, click targets and preview container are all looked up from
        // this root, so it must exist before initView runs.
        fragView = inflater.inflate(R.layout.frag_preconf_2_cloudpreview, container, false);

        // Thread
        mHandler = new Handler();

        // View
        initView();

        return fragView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Becoming visible again reloads through the presenter, while hiding tears down any
            // open reader or image view immediately, on the calling thread, rather than via the
            // Handler.
            mPresenter.postFragCloudPreviewReady();
        } else {
            stopPreview();
        }
    }

    // 初始化布局
    private void initView() {

        rlContainer = (RelativeLayout)fragView.findViewById(R.id.frag_preconf_cloudpreview_rl_container);

        // Title
        tvPreview = (TextView) fragView.findViewById(R.id.frag_preconf_cloudpreview_tv_title);

        // Download Info
        llDownloading = (LinearLayout) fragView.findViewById(R.id.frag_preconf_cloudpreview_ll_downloading);
        ivDownload = (ImageView) fragView.findViewById(R.id.frag_preconf_cloudpreview_iv_download);
        pbDownload = (ProgressBar) fragView.findViewById(R.id.frag_preconf_cloudpreview_pb_download);
        tvDownload1 = (TextView) fragView.findViewById(R.id.frag_preconf_cloudpreview_tv_download1);
        tvDownload2 = (TextView) fragView.findViewById(R.id.frag_preconf_cloudpreview_tv_download2);
        btnDownload = (AbleButton) fragView.findViewById(R.id.frag_preconf_cloudpreview_btn_download);

        // Del
        ivDel = (ImageView) fragView.findViewById(R.id.frag_preconf_cloudpreview_iv_del);

        // Non Support
        llNonsupport = (LinearLayout) fragView.findViewById(R.id.frag_preconf_cloudpreview_ll_nonsupport);
        ivNonsupport = (ImageView) fragView.findViewById(R.id.frag_preconf_cloudpreview_iv_nonsupport);
        tvNonsupportName = (TextView) fragView.findViewById(R.id.frag_preconf_cloudpreview_tv_nonsupport1);
        tvNonsupportSize = (TextView) fragView.findViewById(R.id.frag_preconf_cloudpreview_tv_nonsupport2);

        // Back, delete and download all share onClick, which tells them apart by view id.
        fragView.findViewById(R.id.frag_preconf_cloudpreview_iv_back).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_cloudpreview_iv_del).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_cloudpreview_btn_download).setOnClickListener(this);

        // Start to Load Preview
        mPresenter.postFragCloudPreviewReady();
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();

        if (R.id.frag_preconf_cloudpreview_iv_back == vid) {
            // The keyboard is closed before leaving so it does not stay up over the previous page.
            hideInput(v);
            mPresenter.clickFragCloudPreviewCancel();

        } else if (R.id.frag_preconf_cloudpreview_iv_del == vid) {
            // Delete is not supported here

        } else if (R.id.frag_preconf_cloudpreview_btn_download == vid) {
            // Call Back
            mPresenter.clickFragCloudPreviewCancel();
        }
    }

    @Override
    public boolean onHasViewBack() {
        // Only claims the back key when this fragment is both attached and on screen; otherwise
        // returning false lets the host handle it.
        if (this.isAdded() && !this.isHidden()) {
            mPresenter.clickFragCloudPreviewCancel();
            return true;
        }else {
            return false;
        }
    }

    @Override
    protected int getSinglePageId() {
        return 0;
    }

    @Override
    protected View getStateReplaceLayout() {
        return fragView.findViewById(R.id.view_statereplace);
    }

    @Override
    public void setPresenter(Preconf4LoginContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void onInitFrag() {

    }

    //****************************
    //      View
    //****************************

    // 显示预览文件信息
    @Override
    public void onPreviewFile(final CloudFileDetail fileDetail) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The title is rebuilt as name plus "." plus type, and any earlier unsupported
                // notice is hidden because a new file is being shown.
                tvPreview.setText(fileDetail.getName() + "." + fileDetail.getFileType());
                ivDownload.setImageResource(getFileTypeIcon(fileDetail.getFileType()));
                llNonsupport.setVisibility(View.GONE);
                // INVISIBLE rather than GONE keeps the delete icon's space in the title bar.
                ivDel.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void onPreviewFile(FileDetails persionFile) {
        this.persionFile = persionFile;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                tvPreview.setText(FragCloudPreview.this.persionFile.getName() + "."
                        + FragCloudPreview.this.persionFile.getFilenameExtension());
                ivDownload.setImageResource(getFileTypeIcon(FragCloudPreview.this.persionFile.getFilenameExtension()));
                llNonsupport.setVisibility(View.GONE);
                ivDel.setVisibility(View.INVISIBLE);
            }
        });
    }

    // 下载进度
    @Override
    public void onDownloading(final long cur, final long total) {
        // 计算进度实时速度
        long currentTime = System.currentTimeMillis();
        // Time since the last speed sample; since lastPercentTime starts at 0, the first call
        // always takes a sample, averaged over the whole epoch interval and so near zero.
        long timeStep = currentTime - lastPercentTime;
        // Refresh the UI at most every 200 ms, the speed at most every second
        if (currentTime - lastPercentTime2 >= 200) {
            // Speed is averaged over at least a second: going from 2,000,000 to 3,048,576 bytes in
            // 1024 ms gives 1,048,576 * 1000 / 1024 = 1,024,000 bytes per second before
            // formatting.
            if (timeStep >= 1000) {
                lastPercentTime = currentTime;
                if (cur < lastPercentSize) {
                    // A smaller count means a new download has started, so count from zero again
                    lastPercentSize = 0;
                }
                lastPercentSpeed = FileUtil.formetSize((cur - lastPercentSize) * 1000 / timeStep) + "/s";
                lastPercentSize = cur;
            }

            // The UI refresh stamp is updated on every pass through the 200 ms gate, so calls that
            // arrive faster are dropped entirely and never posted.
            lastPercentTime2 = currentTime;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // 显示下载区
                    if (llDownloading.getVisibility() != View.VISIBLE) {
                        llDownloading.setVisibility(View.VISIBLE);
                    }
                    // 更新进度
                    StringBuffer size = new StringBuffer();
                    int percent;
                    // A zero or negative total, when the size is unknown, shows 0% and a fixed
                    // "0B/0B" instead of dividing by zero.
                    if (total < 1) {
                        percent = 0;
                        size.append("0B/0B");
                    } else {
                        if (cur > total) {
                            // A current count past the total is clamped so the bar and text never
                            // exceed 100% and show total/total.
                            percent = 100;
                            size.append(FileUtil.formetSize(total) + "/" + FileUtil.formetSize(total));
                        } else {
                            // Integer percent, for example 512 of 2048 bytes gives 51200 / 2048 =
                            // 25.
                            percent = (int) (cur * 100 / total);
                            size.append(FileUtil.formetSize(cur) + "/" + FileUtil.formetSize(total));
                        }
                    }
                    pbDownload.setProgress(percent);
                    // 更新进度大小
                    tvDownload1.setText(size.toString());
                    // 更新进度速度
                    tvDownload2.setText(lastPercentSpeed);
                }
            });
        }
    }

    /**
     * Required by TbsReaderView.ReaderCallback; reader events are ignored.
     */
    @Override
    public void onCallBackAction(Integer actionId, Object data, Object extra) {

    }

    @Override
    public void onDeleteSuc() {

    }

    // 开始预览
    @Override
    public void onOpenFile(final String filePath) {
        // Ignores open requests while detached or hidden so no preview view is built for an
        // off-screen page.
        if (!this.isAdded() || this.isHidden()) {
            return;
        }
        // The same check is repeated after the 300 ms delay because the fragment can be hidden or
        // detached while the Runnable waits.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!FragCloudPreview.this.isAdded() || FragCloudPreview.this.isHidden()) {
                    return;
                }
                // 隐藏下载区
                llDownloading.setVisibility(View.GONE);
                // 解析文件类型并打开
                String fileFormat = parseFormat(filePath);
                // Matching is exact and case-sensitive on the text after the last dot, so "PDF" or
                // "Docx" fall through to the unsupported notice.
                if ("doc".equals(fileFormat) || "docx".equals(fileFormat) || "xls".equals(fileFormat)
                        || "xlsx".equals(fileFormat) || "pdf".equals(fileFormat) || "txt".equals(fileFormat)) {
                    llNonsupport.setVisibility(View.GONE);
                    // 文档类预览 - Tencent X5 内核
                    previewTbsView = new TbsReaderView(getActivity(), FragCloudPreview.this);
                    // Passing -1 for both sizes is MATCH_PARENT, so the reader fills the
                    // container.
                    rlContainer.addView(previewTbsView, new RelativeLayout.LayoutParams(-1, -1));
                    // TbsOpen
                    Bundle bundle = new Bundle();
                    // 预览解析文件
                    bundle.putString("filePath", filePath);
                    // The reader is given a cache directory from CacheConstants for its working
                    // files, with a trailing separator.
                    bundle.putString("tempPath", CacheConstants.getInstance().getConfigTbsPath() + File.separator);
                    // 尝试加载打开文档
                    if (previewTbsView.preOpen(parseFormat(filePath), false)) {
                        // openFile is only called when preOpen accepts the format; if it refuses,
                        // the empty reader stays in the container until the preview is stopped.
                        previewTbsView.openFile(bundle);
                    }
                } else if ("jpg".equals(fileFormat) || "jpeg".equals(fileFormat) || "png".equals(fileFormat)) {
                    previewImageView = new SubsamplingScaleImageView(getActivity());
                    rlContainer.addView(previewImageView, new RelativeLayout.LayoutParams(-1, -1));
                    // Init Preview
                    File mImageFile = new File(filePath);
                    // A missing file leaves the image view attached but blank rather than
                    // throwing.
                    if(mImageFile.exists())
                        previewImageView.setImage(ImageSource.uri( mImageFile.toString() ));
                } else {
                    // 不支持的文件类型预览
                    llNonsupport.setVisibility(View.VISIBLE);
                }
            }
        }, 300);
    }

    // 文件格式不支持预览
    @Override
    public void onNonsupport(final String fileName, final String fileFormat, final long size) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
            // Uses the name, format and byte size passed in, so it can run before any download has
            // started.
            llNonsupport.setVisibility(View.VISIBLE);
            ivNonsupport.setImageResource( getFileTypeIcon(fileFormat) );
            tvNonsupportName.setText(fileName + "." + fileFormat);
            tvNonsupportSize.setText( FileUtil.formetSize(size) );
            }
        });
    }

    // 停止预览并清空
    @Override
    public void onStopPreview() {
        // Same teardown as stopPreview but posted, so presenter threads can call it; each view is
        // stopped or recycled, removed and nulled so a later open starts from an empty container.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
            if (previewTbsView != null) {
                previewTbsView.onStop();
                rlContainer.removeView(previewTbsView);
                previewTbsView = null;
            }
            if (previewImageView != null) {
                // recycle releases the decoded image tiles before the view is dropped.
                previewImageView.recycle();
                rlContainer.removeView(previewImageView);
                previewImageView = null;
            }
            }
        });
    }

    // 文件大小超过限制
    @Override
    public void onOversize() {
        // Posted because the dialog must be created on the main thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showOversizeDialog();
            }
        });
    }

    // DialogFactory - Del
    private void showDelDialog() {
        // Any dialog already on screen is cancelled first so at most one delete dialog is shown.
        if (delDialog != null && delDialog.isShowing()) {
            delDialog.cancel();
        }
        delDialog = DialogFactory.createCenterDialog2Options(getActivity(),
                getResources().getString(R.string.docs13), "",
                getResources().getString(R.string.comm_confirm),
                getResources().getString(R.string.comm_cancel), new IDialogResult.OnClick2OptionsListener() {
                    @Override
                    public void doYes() {
                        // Confirming passes an empty string to the presenter; cancelling does
                        // nothing.
                        mPresenter.clickCloudPersionFileDel("");
                    }

                    @Override
                    public void doNo() {

                    }
                });
        delDialog.show();
    }

    // DialogFactory - Oversize
    private void showOversizeDialog() {
        // Cancels a still-visible earlier dialog so repeated oversize reports do not stack
        // dialogs.
        if (oversizeDialog != null && oversizeDialog.isShowing()) {
            oversizeDialog.cancel();
        }
        oversizeDialog = DialogFactory.createCenterDialog1Options(getActivity(),
                getResources().getString(R.string.docs10), getResources().getString(R.string.docs20),
                getResources().getString(R.string.comm_confirm), new IDialogResult.OnClick1OptionsListener() {
                    // Confirming goes through onHasViewBack, so the page is left only if it is
                    // still attached and visible.
                    @Override
                    public void doOk() {
                        // Back
                        onHasViewBack();
                    }
                });
        oversizeDialog.show();
    }

    // 解析文件格式
    private String parseFormat(String path) {
        String format = "";
        try {
            // Takes everything after the last dot; a path with no dot gives lastIndexOf -1, so
            // substring(0) returns the whole path, and a null path is caught and yields "".
            format = path.substring(path.lastIndexOf(".")+1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return format;
    }

    // 停止预览并清空
    private void stopPreview() {
        // Runs on the caller's thread, which from onHiddenChanged is the main thread, so the views
        // are removed before the fragment is hidden.
        if (previewTbsView != null) {
            previewTbsView.onStop();
            rlContainer.removeView(previewTbsView);
            previewTbsView = null;
        }
        if (previewImageView != null) {
            previewImageView.recycle();
            rlContainer.removeView(previewImageView);
            previewImageView = null;
        }
    }

    @Override
    public void onShowWarn(boolean isShow, int type) {

    }


    //***************************
    //      Get
    //***************************

    private int getFileTypeIcon(String fileType) {
        // 图标适配
        if ("doc".equals(fileType) || "docx".equals(fileType) ) {
            // Icon lookup uses the same exact-match rule as the preview branch, with any unknown
            // or null type getting the default icon.
            return  R.drawable.icon_file_word;
        } else if ("xls".equals(fileType) || "xlsx".equals(fileType) ) {
            return  R.drawable.icon_file_excel;
        } else if ("ppt".equals(fileType) || "pptx".equals(fileType) ) {
            return  R.drawable.icon_file_ppt;
        } else if ("pdf".equals(fileType) ) {
            return  R.drawable.icon_file_pdf;
        } else if ("txt".equals(fileType) ) {
            return  R.drawable.icon_file_txt;
        } else if ("jpg".equals(fileType) || "png".equals(fileType) ) {
            return  R.drawable.icon_file_img;
        } else if ("mp4".equals(fileType) || "avi".equals(fileType) || "mov".equals(fileType) ) {
            // Video types reuse the image icon.
            return  R.drawable.icon_file_img;
        } else {
            return  R.drawable.icon_file_default;
        }
    }
}
