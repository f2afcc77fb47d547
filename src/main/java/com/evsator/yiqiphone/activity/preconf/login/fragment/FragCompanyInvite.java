/*
 * Shows one of two company-invitation panels, chosen by the presenter: a panel with the user's own
 * company QR code and share, copy and save options, or a panel for writing a join request to a
 * target company. The presenter calls onShowType first, then onFillOne or onFillTwo. These store
 * their data in fields and post the view updates through mHandler. Clicks read the stored fields
 * and forward to the presenter, so each action does nothing until its data has arrived. The send
 * button is enabled only while both the remark and the message are non-blank.
 */
package com.evsator.yiqiphone.activity.preconf.login.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.app.ActivityCompat;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.activity.base.BaseFragment;
import com.evsator.yiqiphone.activity.preconf.login.Preconf4LoginContract;
import com.evsator.yiqiphone.activity.scan.encode.QRCodeEncoder;
import com.evsator.yiqiphone.dialog.DialogFactory;
import com.evsator.yiqiphone.dialog.IDialogResult;
import com.evsator.yiqiphone.headloader.HeadLoader;
import com.evsator.yiqiphone.util.EasyPermissions;
import com.evsator.yiqiphone.view.AbleButton;
import com.prirozo.conference.http.bean.ResCompanyInfo;
import com.prirozo.conference.http.bean.ResCompanyName;
import com.prirozo.conference.http.bean.ResQr;
import com.prirozo.conference.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 公司邀请：我的公司二维码，邀请编辑
 */
public class FragCompanyInvite extends BaseFragment
        implements Preconf4LoginContract.FragCompanyInviteView, View.OnClickListener {
    /**
     * Set by setPresenter and used from initView onward, so it must be set before onCreateView
     * runs.
     */
    private Preconf4LoginContract.Presenter mPresenter;
    /**
     * Created in onCreateView on the thread that inflates the views, so posting to it runs view
     * updates from callbacks on that thread.
     */
    private Handler mHandler;
    private View fragView;

    private LinearLayout ll1,ll2;
    private LinearLayout ll1Qr,ll1Option1,ll1Option2,ll1Option3;
    private TextView tv1Name,tv2Name;
    private ImageView iv1Qr,iv2Head;
    private EditText et2Remark,et2Msg;
    private AbleButton btn2;
    /**
     * Set only by onShowType with isOne true; supplies the chosen company's name, logo path and
     * upload server URL for the QR panel.
     */
    private ResCompanyInfo myCompany;
    /**
     * Set by onFillTwo; its id and name go with the confirm click, which is ignored while this is
     * null.
     */
    private ResCompanyName targetCompany;
    /**
     * Set by onFillOne; supplies the invite URL for share and copy, and the code content encoded
     * into the QR bitmap.
     */
    private ResQr myQr;
    /**
     * Kept so that a second call to showDelDialog can cancel a dialog that is still showing.
     */
    private AlertDialog delDialog;
    /**
     * The id that the delete dialog acts on; it is read when Yes is tapped, not when the dialog is
     * built.
     */
    private String curDelConfId;


    @Override
    protected String getFragTag() {
        return "";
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
    public void onInitFrag() {}

    /**
     * Returns false when the fragment is not attached or is hidden, leaving the back press to the
     * caller; otherwise asks the presenter to go home and reports the press as handled.
     */
    @Override
    public boolean onHasViewBack() {
        if ((!isAdded())||(isHidden())) {
            return false;
        }
        mPresenter.click2Home();
        return true;
    }

    @Override
    public void onShowWarn(boolean on, @StringRes int resId) {

    }

    /**
     *  Fragment传递启动方法
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragView = inflater.inflate(R.layout.frag_preconf_2_companyinvite, container, false);
        // Must exist before initView, because initView asks the presenter for data and the
        // resulting callbacks post through mHandler.
        mHandler = new Handler();
        initView();
        return fragView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, the presenter is asked to resend its data, so the
        // panels are refilled on every show and not only at creation.
        if (!hidden) {
            mPresenter.postFragCompanyInviteReady();
        }
    }



    private void initView(){
        ll1 = (LinearLayout) fragView.findViewById(R.id.frag_preconf_orginvite_ll1);    //QR
        ll1Qr = (LinearLayout) fragView.findViewById(R.id.frag_preconf_orginvite_1_ll_qr);    //QR
        tv1Name = (TextView) fragView.findViewById(R.id.frag_preconf_orginvite_1_tv_name);
        iv1Qr = (ImageView) fragView.findViewById(R.id.frag_preconf_orginvite_1_iv_qr);
        ll1Option1 = (LinearLayout) fragView.findViewById(R.id.frag_preconf_orginvite_1_ll_option1);
        ll1Option2 = (LinearLayout) fragView.findViewById(R.id.frag_preconf_orginvite_1_ll_option2);
        ll1Option3 = (LinearLayout) fragView.findViewById(R.id.frag_preconf_orginvite_1_ll_option3);

        ll2 = (LinearLayout) fragView.findViewById(R.id.frag_preconf_orginvite_ll2);    //邀请编辑
        iv2Head = (ImageView) fragView.findViewById(R.id.frag_preconf_orginvite_2_iv_head);
        tv2Name = (TextView) fragView.findViewById(R.id.frag_preconf_orginvite_2_tv_name);
        et2Remark = (EditText) fragView.findViewById(R.id.frag_preconf_orginvite_2_et_remark);
        et2Msg = (EditText) fragView.findViewById(R.id.frag_preconf_orginvite_2_et_msg);
        btn2 = (AbleButton) fragView.findViewById(R.id.frag_preconf_orginvite_2_btn);

        fragView.findViewById(R.id.frag_preconf_orginvite_1_iv_back).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_orginvite_2_iv_back).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_orginvite_2_btn).setOnClickListener(this);

        fragView.findViewById(R.id.frag_preconf_orginvite_1_ll_option1).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_orginvite_1_ll_option2).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_orginvite_1_ll_option3).setOnClickListener(this);

        setStateHeight(fragView.findViewById(R.id.view_statereplace2));
        setEditTextListener();

        // Requested last, after every view is found and every listener attached, because the
        // presenter's callbacks write to those views.
        mPresenter.postFragCompanyInviteReady();
    }
    @Override
    public void onClick(View v) {
        // Both back arrows behave the same: they hide the soft keyboard and then run the normal
        // back handling.
        if (v.getId() == R.id.frag_preconf_orginvite_1_iv_back) {
            hideInput(v);
            onHasViewBack();
            return;
        }
        if (v.getId() == R.id.frag_preconf_orginvite_2_iv_back) {
            hideInput(v);
            onHasViewBack();
            return;
        }

        if (v.getId() == R.id.frag_preconf_orginvite_2_btn) {
            //确认邀请
            if(null == targetCompany){
                return;
            }
            // Remark and message are trimmed before sending; the button's enabled state already
            // requires both to be non-blank after trimming.
            mPresenter.clickCompanyInviteConfirm(targetCompany.getCompanyId(),targetCompany.getName(),et2Remark.getText().toString().trim(),et2Msg.getText().toString().trim());
            return;
        }
        if (v.getId() == R.id.frag_preconf_orginvite_1_ll_option1) {
            //WECHAT
            if(null == myCompany || null == myQr){
                return;
            }
            mPresenter.clickCompanyInviteWechat(myQr.getInviteUrl(),myCompany.getCurChosedCompany().name);
            return;
        }
        if (v.getId() == R.id.frag_preconf_orginvite_1_ll_option2) {
            //COPY
            copyUrl();
            return;
        }
        if (v.getId() == R.id.frag_preconf_orginvite_1_ll_option3) {
            //SAVE
            saveImg();
        }
    }

    @Override
    public void onShowType(boolean isOne, ResCompanyInfo myCompany) {
        // Only the QR panel stores the company; showing the request panel keeps whatever myCompany
        // held before.
        if (isOne) {
            this.myCompany = myCompany;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isOne) {
                    ll1.setVisibility(View.VISIBLE);
                    ll2.setVisibility(View.GONE);
                    tv1Name.setText(FragCompanyInvite.this.myCompany.getCurChosedCompany().name);
                } else {
                    ll2.setVisibility(View.VISIBLE);
                    ll1.setVisibility(View.GONE);

                    // Resets the head icon and clears both fields so an earlier target's data
                    // never shows; clearing fires the text watchers, which disable the button
                    // until onFillTwo fills the fields.
                    iv2Head.setImageResource(R.drawable.icon_contacter_company);
                    et2Remark.setText("");
                    et2Msg.setText("");
                }
            }
        });
    }

    @Override
    public void onFillOne(ResQr myQr) {
        this.myQr = myQr;
        ImageLoader.getInstance().loadImage(myCompany.getUploadServerUrl() + myCompany.getCurChosedCompany().logoFilePath,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {}
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // The QR bitmap is encoded inside the loader callback before posting, so
                        // only setting it on the ImageView runs through the handler.
                        final Bitmap logoBitmap =  QRCodeEncoder.syncEncodeQRCode(FragCompanyInvite.this.myQr.getQrCode(), 640,
                                Color.parseColor("#000000"),BitmapFactory.decodeResource(getResources(), R.drawable.icon_contacter_company));
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                iv1Qr.setImageBitmap(logoBitmap);
                            }});
                    }
                    @Override
                    public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                        final Bitmap logoBitmap =  QRCodeEncoder.syncEncodeQRCode(FragCompanyInvite.this.myQr.getQrCode(), 640,
                                Color.parseColor("#000000"),loadedImage);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                iv1Qr.setImageBitmap(logoBitmap);
                            }});
                    }
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {}
                });
    }

    @Override
    public void onFillTwo(ResCompanyName targetCompany,String myName) {
        this.targetCompany = targetCompany;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                HeadLoader.getInstance().loadLogo(getActivity(), iv2Head, R.dimen.dp_10, FragCompanyInvite.this.targetCompany.getLogoPath(), null);
                tv2Name.setText(FragCompanyInvite.this.targetCompany.getName());
                et2Remark.setText(myName);
                et2Msg.setText(getResources().getString(R.string.contact_7_11)+myName);
            }
        });
    }


    /**
     * 复制邀请码到粘贴板
     */
    private void copyUrl(){
        // Nothing is copied until onFillOne has supplied the QR data.
        if(null == myQr){
            return;
        }
        StringBuffer stringBuffer = new StringBuffer().append(myQr.getInviteUrl());
        //获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText("Label", stringBuffer.toString());
        // 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData);

        showCenterToast(R.string.invite7);
    }

    /**
     * 保存二维码到本地
     */
    private void saveImg(){
        // Without storage-write permission nothing is saved. If the system would not show a
        // rationale, the presenter shows the request dialog with request code 4009; otherwise it
        // shows a warning. Either way the user must tap save again once permission is granted.
        boolean isHas = EasyPermissions.hasPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!isHas) {
            boolean isWirte = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (!isWirte) {
                mPresenter.showPermissionsRequestDialog(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4009);
            } else {
                mPresenter.showPermissionsRequestWarn(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            return ;
        }


        try {
            //设置能否缓存
            ll1Qr.setDrawingCacheEnabled(true);
            Bitmap bitmap=Bitmap.createBitmap(ll1Qr.getDrawingCache());
            ll1Qr.setDrawingCacheEnabled(false);
            ll1Qr.destroyDrawingCache();

            if(null != bitmap){
                // The name is "Invitation" followed by the current time in milliseconds, so
                // repeated saves get distinct files.
                String fileName = "Invitation"
                        + System.currentTimeMillis();
                saveBitmap(fileName,bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存图片
     * @param fileName 不带扩展名的文件名
     * @param bm 要保存的图片
     */
    public void saveBitmap(String fileName, Bitmap bm) {
        // Only the extension is added here; the caller passes a bare name.
        fileName = fileName+".jpg";
        String path;
        // For two specific brand strings the image goes under DCIM/Camera in external storage, and
        // for every other brand directly under DCIM; the comparison is an exact, case-sensitive
        // match.
        if (Build.BRAND.equals("xiaomi")) {
            path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + fileName;
        } else if (Build.BRAND.equals("Huawei")) {
            path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + fileName;
        } else {
            path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + fileName;
        }
        File f = new File(path);
        // An existing file at that path is deleted first; otherwise any missing parent directories
        // are created.
        if (f.exists()) {
            f.delete();
        } else {
            File parent = f.getParentFile();
            if (!parent.exists()) {
                parent.mkdirs();
            }
        }
        FileOutputStream out;
        try {
            out = new FileOutputStream(f);
            // Written as JPEG at quality 90. The stream is flushed and closed, the media row
            // inserted and the toast shown only when compress returns true.
            if(bm.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                out.flush();
                out.close();

                //通知多媒体数据库更新
                try{
                    // Adds a media store row with the file path, MIME type and taken and added
                    // times so galleries can list the image; a failure here is only logged and
                    // still shows the success toast.
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.ImageColumns.DATA, f.getAbsolutePath());
                    values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
                    values.put(MediaStore.Images.ImageColumns.DATE_TAKEN,System.currentTimeMillis());
                    values.put(MediaStore.Images.ImageColumns.DATE_ADDED,System.currentTimeMillis());
                    getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }catch (Exception e){
                    e.printStackTrace();
                }
                showCenterToast(R.string.contact_6_7);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A media-scan broadcast for the file URI is sent after the write attempt in every case.
        getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
    }


    private void setEditTextListener() {
        // Both fields get input filters from the base class, plus watchers that disable the button
        // at once when their own field becomes empty and otherwise re-check both fields through
        // resetBtn.
        setNickFilters(et2Remark);
        et2Remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count,
                                          int after) {}
            @Override
            public void onTextChanged(CharSequence text, int start, int before,
                                      int count) {}
            @Override
            public void afterTextChanged(Editable editable) {
                String content = editable.toString();
                if (content.equals("")) {
                    btn2.setEnabled(false);
                } else {
                    resetBtn();
                }
            }
        });

        setFriendReqFilters(et2Msg);
        et2Msg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count,
                                          int after) {}
            @Override
            public void onTextChanged(CharSequence text, int start, int before,
                                      int count) {}
            @Override
            public void afterTextChanged(Editable editable) {
                String content = editable.toString();
                if (content.equals("")) {
                    btn2.setEnabled(false);
                } else {
                    resetBtn();
                }
            }
        });
    }

    /**
     * 控制按钮显示
     */
    private void resetBtn() {
        // Enabled only when both trimmed texts are non-blank; for example, remark "abc" with a
        // message of only spaces leaves the button disabled.
        if (StringUtil.isNullOrBlank(et2Remark.getText().toString().trim())) {
            btn2.setEnabled(false);
        }else if (StringUtil.isNullOrBlank(et2Msg.getText().toString().trim())) {
            btn2.setEnabled(false);
        } else {
            btn2.setEnabled(true);
        }
    }

    /**
     * 显示删除确认框
     */
    private void showDelDialog(String confId){
        // Cancels a dialog that is still showing before building a new one, so only one is open at
        // a time.
        if ((delDialog != null) && (delDialog.isShowing())) {
            delDialog.cancel();
            curDelConfId = "";
        }
        curDelConfId = confId;
        String contentText = getResources().getString(R.string.confmore_8);
        IDialogResult.OnClick2OptionsListener callback = new IDialogResult.OnClick2OptionsListener() {
            @Override
            public void doYes() {
                // A null or empty id makes Yes do nothing.
                if ((curDelConfId == null)|| (curDelConfId.equals(""))) {
                    return;
                }
                mPresenter.clickFragConfDetailDel(curDelConfId);
            }
            @Override
            public void doNo() {}
        };
        final String okText = getResources().getString(R.string.comm_confirm2);
        final String cancleText = getResources().getString(R.string.comm_cancel);
        // Built with an empty second text argument and with confirm and cancel labels taken from
        // string resources.
        delDialog = DialogFactory.createCenterDialog2Options(getActivity(), contentText,"",
                okText, cancleText, callback);
        delDialog.show();
    }
}
