/*
 * Runs a settings sub-screen with three panels (feedback, about and contact) and switches among
 * them by changing visibility inside one inflated layout. The presenter given through setPresenter
 * pushes page changes, warnings, upload results and contact data to it. Each of those callbacks is
 * posted to mHandler, so the view work runs on the thread that created the handler in
 * onCreateView. User actions go back to the presenter to submit feedback, upload a picked image,
 * load contact data or go home. The feedback panel keeps a row of at most three image cells whose
 * tags link each cell to its uploaded file and URL.
 */
package com.evsator.yiqiphone.activity.preconf.login.fragment;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.activity.base.BaseFragment;
import com.evsator.yiqiphone.activity.preconf.login.Preconf4LoginContract;
import com.evsator.yiqiphone.activity.preconf.view.TcpDialog;
import com.evsator.yiqiphone.util.EasyPermissions;
import com.evsator.yiqiphone.util.RoundedRectBitmapDisplayer2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FragSetNext extends BaseFragment implements Preconf4LoginContract.FragSetNextView, View.OnClickListener {

    /**
     * Request code for the gallery pick. The pick is started from the host activity, so the
     * activity's result handler receives this code, not the fragment's.
     */
    public static final int PHOTO_REQUEST_GALLERY = 1007;// 从相册中选择

    private View fragView;
    private Preconf4LoginContract.Presenter mPresenter;

    private TextView tvTitle;
    private LinearLayout llFeedback, llAbout, llCallus;
    private EditText etFeedback;
    private TextView tvStrCount, tvUsinfo1, tvUsinfo2, tvUsinfo3, tvUsinfo4;
    private Button btnFeedback;
    private LinearLayout llSelImgs, llCallusInfo, llCallusSave;
    private ImageView ivQR;
    private ImageLoader imageLoader = ImageLoader.getInstance();    //图片加载Imageloader对象
    /**
     * Tag of the single "add image" placeholder cell in llSelImgs. Image cells are tagged with
     * their file name instead, and getImgs uses this tag to skip the placeholder.
     */
    private String addNewTag = "NewAdd";
    /**
     * Holds the dialog currently open from the about panel, so that opening another one can cancel
     * it first.
     */
    private TcpDialog tcpDialog;

    private List<String> upImgsList;

    /**
     * Created in onCreateView on the UI thread. Every presenter callback posts through it, so
     * those callbacks must not arrive before the view exists.
     */
    private Handler mHandler;

    @Override
    protected int getSinglePageId() {
        return 0;
    }

    @Override
    protected String getFragTag() {
        return getResources().getString(R.string.tag_frag_in_set);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter has to be set before this point, because initView ends by calling
        // mPresenter.postFragSetNextReady.
        fragView = inflater.inflate(R.layout.frag_preconf_2_setnext, container, false);
        mHandler = new Handler();
        initView();
        return fragView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again, it tells the presenter it is ready so the presenter
        // can push the starting page through onInitPage.
        if (!hidden) {
            mPresenter.postFragSetNextReady();
        }
    }

    @Override
    public void onInitFrag() {

    }

    private void initView() {
        tvTitle = (TextView) fragView.findViewById(R.id.frag_preconf_setnext_tv_title);
        llFeedback = (LinearLayout) fragView.findViewById(R.id.frag_preconf_setnext_ll_feedback);
        llAbout = (LinearLayout) fragView.findViewById(R.id.frag_preconf_setnext_ll_about);
        llCallus = (LinearLayout) fragView.findViewById(R.id.frag_preconf_setnext_ll_callus);
        etFeedback = (EditText) fragView.findViewById(R.id.frag_preconf_setnext_feedback_et);
        tvStrCount = (TextView) fragView.findViewById(R.id.frag_preconf_setnext_feedback_tv_strcount);
        btnFeedback = (Button) fragView.findViewById(R.id.frag_preconf_setnext_feedback_btn);
        llSelImgs = (LinearLayout) fragView.findViewById(R.id.frag_preconf_setnext_feedback_ll_imgs);
        llCallusInfo = (LinearLayout) fragView.findViewById(R.id.frag_preconf_setnext_ll_callusinfo);
        ivQR = (ImageView) fragView.findViewById(R.id.frag_preconf_setnext_iv_qr);
        tvUsinfo1 = (TextView) fragView.findViewById(R.id.frag_preconf_setnext_tv_usinfo1);
        tvUsinfo2 = (TextView) fragView.findViewById(R.id.frag_preconf_setnext_tv_usinfo2);
        tvUsinfo3 = (TextView) fragView.findViewById(R.id.frag_preconf_setnext_tv_usinfo3);
        tvUsinfo4 = (TextView) fragView.findViewById(R.id.frag_preconf_setnext_tv_usinfo4);
        fragView.findViewById(R.id.frag_preconf_setnext_iv_back).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_setnext_about_ll1).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_setnext_about_ll2).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_setnext_about_ll3).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_setnext_feedback_btn).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_setnext_callus_ll_save).setOnClickListener(this);
        setEditTextListener();
        // Signals the presenter only after all views and listeners exist, so any page it pushes
        // back finds them bound.
        mPresenter.postFragSetNextReady();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.frag_preconf_setnext_iv_back) {
            hideInput(v);
            onHasViewBack();
        } else if (id == R.id.frag_preconf_setnext_about_ll1) {
            hideInput(v);
            showTcpDialog(1);
        } else if (id == R.id.frag_preconf_setnext_about_ll2) {
            hideInput(v);
            showTcpDialog(2);
        } else if (id == R.id.frag_preconf_setnext_about_ll3) {
            // Unlike the other rows, this one switches panels here and now instead of waiting for
            // the presenter.
            switchPage(Preconf4LoginContract.FragSetNextView.Page.Callus);
        } else if (id == R.id.frag_preconf_setnext_callus_ll_save) {
            // The name carries the current time in seconds, so 12345 seconds gives
            // "yiqi_address_12345". A second save within the same second reuses that name, and
            // saveBitmap deletes the earlier file first.
            saveBitmap(R.drawable.img_about_contactus, "yiqi_address_" + System.currentTimeMillis() / 1000);
        } else if (id == R.id.frag_preconf_setnext_feedback_btn) {
            hideInput(v);
            // Sends the typed text and the URLs of the uploaded images, read from the cell tags by
            // getImgs.
            mPresenter.clickFragSetNextConfirmFb(etFeedback.getText().toString(), getImgs());
        }
    }

    private void switchPage(Preconf4LoginContract.FragSetNextView.Page page) {
        // Opening feedback always resets the panel: it empties the text, sets the counter to 0 and
        // rebuilds the image row with only the placeholder cell.
        if (page == Preconf4LoginContract.FragSetNextView.Page.Feedback) {
            tvTitle.setText(R.string.setnext_1);
            llFeedback.setVisibility(View.VISIBLE);
            llAbout.setVisibility(View.GONE);
            llCallus.setVisibility(View.GONE);
            tvStrCount.setText("0");
            llSelImgs.removeAllViews();
            addImgCell(true, "", "", "");
            etFeedback.setText("");
        } else if (page == Preconf4LoginContract.FragSetNextView.Page.About) {
            tvTitle.setText(R.string.setnext_2);
            // Going back from the contact panel slides it out to the right. Arriving from anywhere
            // else hides the other panels without animation.
            if (llCallus.getVisibility() == View.VISIBLE) {
                Animation anim_out = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_out_right_view);
                llCallus.startAnimation(anim_out);
                llCallus.setVisibility(View.GONE);
                llAbout.setVisibility(View.VISIBLE);
            } else {
                llFeedback.setVisibility(View.GONE);
                llAbout.setVisibility(View.VISIBLE);
                llCallus.setVisibility(View.GONE);
            }
        } else if (page == Preconf4LoginContract.FragSetNextView.Page.Callus) {
            tvTitle.setText(R.string.setnext_3);
            Animation anim_in = AnimationUtils.loadAnimation(getActivity(), getFragInAnimation());
            llCallus.startAnimation(anim_in);
            llCallus.setVisibility(View.VISIBLE);
            Animation anim_in2 = AnimationUtils.loadAnimation(getActivity(), getFragFixHideAnimation());
            llAbout.startAnimation(anim_in2);
            llAbout.setVisibility(View.GONE);
            // Asks the presenter for contact details, which come back asynchronously through
            // onDataCallus.
            mPresenter.clickFragSetNextCallus();
        }
    }

    @Override
    public boolean onHasViewBack() {
        // Returns false when the fragment is detached or hidden, so the caller can handle back
        // itself. A true result means this fragment used the event.
        if (!isAdded() || isHidden()) {
            return false;
        }
        // Back steps from the contact panel to about. From any other panel it goes home through
        // the presenter.
        if (llCallus.getVisibility() == View.VISIBLE) {
            switchPage(Preconf4LoginContract.FragSetNextView.Page.About);
        } else {
            mPresenter.click2Home();
        }
        return true;
    }

    @Override
    public void onShowWarn(boolean isVisible, int resId) {
        // Shows nothing when isVisible is false. Otherwise the toast is posted so it runs on the
        // handler's thread.
        if (!isVisible)
            return;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showCenterToast(resId);
            }
        });
    }

    @Override
    public void onInitPage(final Preconf4LoginContract.FragSetNextView.Page page) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                switchPage(page);
            }
        });

    }

    @Override
    public void onSwitchPage(final Preconf4LoginContract.FragSetNextView.Page page) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                switchPage(page);
            }
        });

    }

    @Override
    public void onShowWarn(boolean isVisible, final String msg) {
        if (!isVisible)
            return;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showCenterToast(msg);
            }
        });
    }

    @Override
    public void onUploadSuc(final String filename, final String httpUrl, final String fullPath) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The file name becomes the cell's tag, and the http URL is what getImgs later
                // submits. fullPath is used only to show the local preview.
                addImgCell(false, filename, fullPath, httpUrl);
            }
        });
    }

    @Override
    public void onDataCallus(final String name, final String address, final String tel, final String email, final String qrCodeUrl) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                tvUsinfo1.setText(name);
                tvUsinfo2.setText(address);
                tvUsinfo3.setText(tel);
                tvUsinfo4.setText(email);
                // Memory and disk caching are both turned off, so the QR image is fetched again
                // every time the contact data arrives.
                DisplayImageOptions options = new DisplayImageOptions.Builder().considerExifParams(true).cacheInMemory(false).cacheOnDisk(false)
                        .imageScaleType(ImageScaleType.NONE).bitmapConfig(Bitmap.Config.ARGB_8888).build();
                ImageLoader.getInstance().displayImage(qrCodeUrl, ivQR, options);
            }
        });

    }

    @Override
    protected View getStateReplaceLayout() {
        return fragView.findViewById(R.id.view_statereplace);
    }

    @Override
    public void setPresenter(Preconf4LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    private void delImgCell(String replaceTag) {
        // Image cells are tagged by file name, and the delete icon carries that same tag. Removing
        // the cell is followed by an add call that restores the placeholder if it is missing.
        if (replaceTag == null || replaceTag.equals("")) {
            return;
        }
        View view = llSelImgs.findViewWithTag(replaceTag);
        if (view != null) {
            llSelImgs.removeView(view);
        }
        addImgCell(true, "", "", "");
    }

    /**
     * With isAdd true, this ensures one placeholder cell exists. With isAdd false, it turns the
     * placeholder into an image cell for replaceTag, or appends a new cell, and then appends a
     * fresh placeholder. The row never goes past three children. Trace: [+] becomes [a,+] after
     * uploading a, then [a,b,+], then [a,b,c] with no placeholder. Deleting b then gives [a,c,+].
     */
    private void addImgCell(boolean isAdd, String replaceTag, String fullPath, String httpUrl) {
        // An image cell needs a non-empty file name to act as its tag. An empty one is ignored.
        if ((!isAdd && replaceTag.equals(""))) {
            return;
        }
        if (isAdd) {
            replaceTag = addNewTag;
        }
        View cell = llSelImgs.findViewWithTag(replaceTag);
        // A cell with this tag already exists. That covers a second placeholder or a repeated
        // upload of the same file, and nothing is added.
        if (cell != null) {
            return;
        } else {
            if (isAdd == false) {
                // For an image, the existing placeholder is reused in place so the new image takes
                // the placeholder's slot.
                cell = llSelImgs.findViewWithTag(addNewTag);
            }
        }
        if (cell == null) {
            // Caps the row at three cells. Once three images are present, no placeholder is added.
            if (llSelImgs.getChildCount() >= 3) {
                return;
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            RelativeLayout item = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.view_item_selimg, null);
            item.setLayoutParams(layoutParams);
            item.setTag(replaceTag);
            ImageView ivDel = (ImageView) item.findViewById(R.id.iv_del);
            ImageView ivImg = (ImageView) item.findViewById(R.id.iv_img);
            if (!isAdd) {
                ivDel.setTag(replaceTag);
                ivDel.setVisibility(View.VISIBLE);
                // The image view's tag holds the http URL that getImgs collects for submission.
                ivImg.setTag(httpUrl);
                imageLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(fullPath), ivImg,
                        RoundedRectBitmapDisplayer2.getDisplayImageOptions(getResources().getDimensionPixelOffset(R.dimen.dp_8)));
                ivDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delImgCell((String) v.getTag());
                    }
                });
                ivImg.setOnClickListener(null);
            } else {
                ivDel.setVisibility(View.INVISIBLE);
                ivImg.setImageResource(R.drawable.img_upload);
                ivImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPhotoPicker();
                    }
                });
            }
            llSelImgs.addView(item);
        } else {
            cell.setTag(replaceTag);
            ImageView ivDel = (ImageView) cell.findViewById(R.id.iv_del);
            ImageView ivImg = (ImageView) cell.findViewById(R.id.iv_img);
            if (!isAdd) {
                ivDel.setTag(replaceTag);
                ivDel.setVisibility(View.VISIBLE);
                ivImg.setTag(httpUrl);
                imageLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(fullPath), ivImg,
                        RoundedRectBitmapDisplayer2.getDisplayImageOptions(getResources().getDimensionPixelOffset(R.dimen.dp_8)));
                ivDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delImgCell((String) v.getTag());
                    }
                });
                ivImg.setOnClickListener(null);
            } else {
                ivDel.setTag(replaceTag);
                ivDel.setVisibility(View.INVISIBLE);
                ivImg.setImageResource(R.drawable.img_upload);
                ivImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPhotoPicker();
                    }
                });
            }
        }
        // After an image is placed, this restores the placeholder at the end, which the three-cell
        // cap may refuse.
        if (!isAdd) {
            addImgCell(true, "", "", "");
        }
    }

    private List<String> getImgs() {
        // Returns the URLs of image cells in row order. The result is empty when only the
        // placeholder is present.
        List<String> imgs = new ArrayList<>();

        for (int i = 0, len = llSelImgs.getChildCount(); i < len; i++) {
            View view = llSelImgs.getChildAt(i);
            if (!addNewTag.equals((String) view.getTag())) {
                imgs.add((String) view.findViewById(R.id.iv_img).getTag());
            }
        }
        return imgs;
    }

    private void setEditTextListener() {
        setFeedbackFilters(etFeedback);
        etFeedback.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The submit button is enabled only while the text is non-empty, and the counter
                // shows the current character count.
                if (editable.toString().equals("")) {
                    btnFeedback.setEnabled(false);
                    tvStrCount.setText("0");
                } else {
                    btnFeedback.setEnabled(true);
                    tvStrCount.setText("" + editable.toString().length());
                }
            }
        });
    }

    /**
     * 打开系统相册
     */
    protected void showPhotoPicker() {
        // Without read permission, the presenter shows its request dialog (passing code 4009) when
        // no rationale is expected, or its warning when one is. The picker opens only once
        // permission is held.
        if (EasyPermissions.hasPermissions(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == false) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                mPresenter.showPermissionsRequestDialog(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 4009);
            } else
                mPresenter.showPermissionsRequestWarn(Manifest.permission.READ_EXTERNAL_STORAGE);
            return;
        }
        Intent intent = new Intent();
        /* 开启Pictures画面Type设定为image */
        intent.setType("image/*");
        /* 使用Intent.ACTION_PICK这个Action */
        intent.setAction(Intent.ACTION_PICK);
        /* 取得相册内容(图片)后返回本画面 */
        getActivity().startActivityForResult(intent, PHOTO_REQUEST_GALLERY);

    }

    /**
     * Entry point for a picked image Uri. The presenter uploads it and reports the result through
     * onUploadSuc, which adds the cell.
     */
    public void selPhoto2Upload(Uri imgUri) {
        mPresenter.clickFragSetNextUploadImg(imgUri);
    }

    private void showTcpDialog(int type) {
        // Cancels a dialog that is still showing, so at most one dialog is open at a time.
        if (tcpDialog != null && tcpDialog.isShowing()) {
            tcpDialog.cancel();
        }
        tcpDialog = new TcpDialog(getActivity(), type);
        tcpDialog.showTcp();
    }

    /**
     * 保存方法
     */
    public void saveBitmap(int bitmapId, String fileName) {
        // The saved image is a snapshot of the rendered contact panel, taken from its drawing
        // cache.
        llCallusInfo.setDrawingCacheEnabled(true);
        llCallusInfo.buildDrawingCache();
        Bitmap bitmap = llCallusInfo.getDrawingCache();
        String filePath = "";
        fileName += ".jpg";
        // Two specific brand strings put the file in the camera folder under DCIM. Every other
        // brand writes to DCIM directly.
        if (Build.BRAND.equals("xiaomi")) { // 小米手机

            filePath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + fileName;
        } else if (Build.BRAND.equals("Huawei")) { //华为手机

            filePath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + fileName;
        } else { //默认
            filePath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + fileName;
        }

        File file = new File(filePath);
        // Deletes any existing file with the same name so the new file replaces it.
        if (file.exists()) {
            file.delete();
        }
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // JPEG quality is 90. The gallery insert and the success toast happen only when
            // compression succeeds. A failed insert is printed and still shows the toast.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos)) {
                fos.flush();
                fos.close();
                try {
                    //把文件插入到系统图库
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
                    values.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis());
                    getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                showCenterToast(R.string.set_2_9);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        //通知图库更新
        getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath)));
        llCallusInfo.setDrawingCacheEnabled(true);

    }

}
