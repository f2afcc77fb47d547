/*
 * Lets the user take a photo with the system camera or pick one from the gallery, crop it in a
 * ClipViewLayout, save the crop as a JPEG and upload it as the current user's avatar. onCreate
 * reads the "flag" extra and launches the chosen source. onActivityResult loads the returned image
 * into the clip view. The OK button runs generateUriAndReturn, which crops, scales, writes the
 * file and posts it. The upload callback sets the result and finishes. tempFile links the camera
 * launch to its result, and loading and toast calls are posted through mHandler.
 */
package com.evsator.yiqiphone.activity.cliphead;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.activity.base.BaseFragmentActivity;
import com.evsator.yiqiphone.activity.cliphead.util.BitmapUtil;
import com.evsator.yiqiphone.activity.cliphead.view.ClipViewLayout;
import com.evsator.yiqiphone.jpush.bean.PushMessage;
import com.evsator.yiqiphone.okhttp.client.RequestCenter;
import com.evsator.yiqiphone.util.CacheConstants;
import com.prirozo.conference.http.CommunicateWithModel;
import com.prirozo.conference.http.bean.ResSiteInfo;
import com.prirozo.conference.http.bean.ResUserInfo;
import com.prirozo.conference.util.FileUtil;
import com.prirozo.okhttp.listener.DisposeDataListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Extends the base activity but returns empty or null for its hooks, since this screen needs no
 * push handling, state layout or base handler.
 */
public class ClipImageActivity extends BaseFragmentActivity implements View.OnClickListener {
    public static final int REQ_CLIP_AVATAR = 50;
    private static final String TAG = "ClipImageActivity";
    protected Handler mHandler;
    private ClipViewLayout mClipViewLayout;
    private int mType;
    public static final String TYPE = "type";
    /**
     * Both request codes are matched in onActivityResult to tell a camera result from a gallery
     * result.
     */
    private final int REQUEST_CAPTURE = 101;
    private final int REQUEST_PICK = 102;
    /**
     * Set just before the camera is launched and read when its result arrives, because the camera
     * writes the full photo to this file through EXTRA_OUTPUT and returns no Uri.
     */
    private File tempFile;
    public static final int HEAD_CLIP=5001;

    @NonNull
    public static Intent getClipIntent(FragmentActivity activity,Uri uri) {
        Intent intent = new Intent();
        intent.setClass(activity, com.evsator.yiqiphone.activity.cliphead.ClipImageActivity.class);
        intent.putExtra(com.evsator.yiqiphone.activity.cliphead.ClipImageActivity.TYPE, 3);
        intent.setData(uri);
        return intent;
    }

    @Override
    protected Handler getMainHandler() {
        return null;
    }

    @Override
    protected void onResumeDelayDo() {

    }

    @Override
    protected View getStateReplaceLayout() {
        return null;
    }

    @Override
    protected void onReceivePushMessage(PushMessage pushMessage) {

    }

    @Override
    protected boolean isLightBar() {
        return false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_clip_image);
        mHandler = new Handler();
        // The clip type is fixed at 2 whatever the caller passed, and onResume applies it again.
        mType = 2;
        initView();
        mClipViewLayout.setClipType(mType);
        // 1001：拍照，1002：从相册选择
        int fromWhere=getIntent().getExtras().getInt("flag",0);
        // The head cache directory must exist before the camera or the saved crop can write a file
        // into it.
        File file=new File(CacheConstants.getInstance().getCommonHeadPath());
        if (!file.exists())
        {
            file.mkdirs();
        }
        if (savedInstanceState != null && savedInstanceState.getString("tempFile") != null) {
            tempFile = new File(savedInstanceState.getString("tempFile"));
        } else if (fromWhere == 1001) {
            getSystemCamera();

        }else if (fromWhere==1002){
            gotoPhoto();
        }else if (getIntent().getData() != null) {
            mClipViewLayout.setImageSrc(getIntent().getData());
        }else {
            setResult(RESULT_CANCELED);
            finish();
        }


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tempFile != null) {
            outState.putString("tempFile", tempFile.getPath());
        }
    }

    public void initView() {
        mClipViewLayout = (ClipViewLayout) findViewById(R.id.clipViewLayout);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs again after returning from the camera or gallery, so the clip view is shown with
        // the same type each time.
        mClipViewLayout.setVisibility(View.VISIBLE);
        mClipViewLayout.setClipType(mType);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.btn_ok) {
            generateUriAndReturn();
        }
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){

            case REQUEST_CAPTURE: //调用相机拍照
                if (resultCode == RESULT_OK) {
                    // The photo is read back from tempFile through a file Uri, because the capture
                    // result carries no image Uri.
                    mClipViewLayout.setImageSrc(Uri.fromFile(tempFile));
                } else {
                    // Finishing without setResult gives the caller the default RESULT_CANCELED.
                    finish();
                }
                break;
            case REQUEST_PICK:  //调用相册
                if (resultCode == RESULT_OK) {
                    // The gallery app returns the chosen image as a content Uri in the result
                    // data.
                    Uri uri = data.getData();//图片uri

                    mClipViewLayout.setImageSrc(uri);

                } else {
                    finish();
                }
                break;
            default:
        }

        super.onActivityResult(requestCode, resultCode, data);
    }



    /**
     * 裁剪并保存头像，上传后通过setResult返回结果
     */
    private void generateUriAndReturn() {
        //调用返回剪切图
        showLoading(true);
        Bitmap zoomedCropBitmap = mClipViewLayout.clip();
        if (zoomedCropBitmap != null) {
            // The crop is scaled with BitmapUtil.zoomRect before saving. If the clip or the scale
            // yields null, the screen cancels instead.
            zoomedCropBitmap = BitmapUtil.zoomRect(zoomedCropBitmap, 240);
        }

        if (zoomedCropBitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        // A millisecond timestamp in the name, as in head_<millis>.jpg, gives every save its own
        // file.
        File file = new File(CacheConstants.getInstance().getCommonHeadPath(), "head_" + System.currentTimeMillis() + ".jpg");
        OutputStream out = null;
        try {
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            out = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting.
            if (!zoomedCropBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                throw new IOException("avatar not written");
            }
        } catch (IOException e) {
            e.printStackTrace();
            showLoading(false);
            setResult(RESULT_CANCELED);
            finish();
            return;
        } finally {
            // Logging the length right after the write shows whether any bytes reached the file,
            // for example 0 when the stream could not be written.
            Log.e("android", "generateUriAndReturn filePath=" + file.getPath() + " fileLength=" + file.length());
            try {
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The site URL comes from the "Conference" shared preferences, while the site id, user id
        // and ticket come from the current session.
        String baseUrl = FileUtil.readSharedPreferences(this, "Conference", "siteUrl");
        ResUserInfo resUserInfo = CommunicateWithModel.getCurUserInfo();
        ResSiteInfo siteInfo =  CommunicateWithModel.getCurSiteInfo();
        // post 更新头像
        RequestCenter.updateHeadFile(baseUrl, file.getPath(), siteInfo.getSiteId(), resUserInfo.getUserId() + "", resUserInfo.getTicket(), new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                showLoading(false);
                showToast(R.string.acc1_6_3);
                setResult(RESULT_OK);
                ClipImageActivity.this.finish();
            }

            @Override
            public void onFailure(Object responseObj) {
                showLoading(false);
                showToast(R.string.acc1_6_4);
                setResult(RESULT_CANCELED);
                ClipImageActivity.this.finish();
            }
        });



    }

    /**
     * 打开系统相册
     */
    private void gotoPhoto() {
        Log.d(TAG,"*****************打开图库********************");
        Intent intentPick = new Intent();
        intentPick.setType("image/*");
        intentPick.setAction(Intent.ACTION_PICK);
        startActivityForResult(intentPick, REQUEST_PICK);
    }

    /**
     * 打开系统相机
     */
    private void gotoCamera() {
        Log.d(TAG,"*****************打开相机********************");
        tempFile = new File(CacheConstants.getInstance().getCommonHeadPath(), getPhotoFileName());
        Intent intentCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The package com.android.camera is preferred when it has a launch intent. Otherwise any
        // app handling ACTION_IMAGE_CAPTURE may answer.
        if (getPackageManager().getLaunchIntentForPackage("com.android.camera") != null) {
            intentCapture.setPackage("com.android.camera");
        }
        // From Android N on, file Uris cannot be handed to other apps. The file is therefore
        // shared through the FileProvider, and every activity that can resolve the intent is
        // granted read and write access to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            intentCapture.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", tempFile);
            intentCapture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intentCapture, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }else{
            intentCapture.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(tempFile));
        }
        startActivityForResult(intentCapture, REQUEST_CAPTURE);
    }



    private void getSystemCamera(){
        tempFile = new File(CacheConstants.getInstance().getCommonHeadPath(), getPhotoFileName());
        Intent intentCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (getPackageManager().getLaunchIntentForPackage("com.android.camera") != null) {
            intentCapture.setPackage("com.android.camera");
        }
        // The FileProvider Uri is used on every API level. Its authority, the package name plus
        // ".fileProvider", must match a provider declared for the app.
        intentCapture.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", tempFile));
        startActivityForResult(intentCapture, REQUEST_CAPTURE);

    }

    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The quoted IMG is literal, so names look like IMG_yyyyMMdd_HHmmss.jpg. Two captures in
        // the same second get the same name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }


    /**
     * Posting to mHandler lets the upload callbacks, which may run off the main thread, show or
     * hide the loading view. True shows it and false hides it.
     */
    public void showLoading(final boolean show){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (show){
                    showLoading();
                }
                else{
                    hideLoading();
                }
            }
        });
    }

    /**
     * Posted to the main thread for the same reason as showLoading, so a callback thread can show
     * the centered toast.
     */
    public void showToast(final int redId){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showCenterToast(redId);
            }
        });
    }

}
