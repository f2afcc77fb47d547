/*
 * Promotional dialog that shows a remote VIP picture from the cached version record, with a
 * loading indicator while the image is fetched. One button closes the dialog; the other opens a
 * customer-service chat through the WeChat SDK and then closes it. If the picture fails to load,
 * the dialog cancels itself. Separate helpers save a QR-code bitmap or a raw resource as a JPEG in
 * external storage and register it with the media store. saveBitmap is the only path that notifies
 * OnResultListener.
 */
package com.evsator.yiqiphone.activity.preconf.view;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.ConferenceApplication;
import com.evsator.yiqiphone.view.SquareAsWidth32RelativeLayout;
import com.prirozo.conference.http.CommunicateWithModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.wang.avi.AVLoadingIndicatorView;
import com.wang.avi.indicators.LineScalePulseOutRapidIndicator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class VipPayDialog extends AlertDialog {

    private AVLoadingIndicatorView avi;
    private Context activity;
    private ImageView iv;
    /**
     * Called only from saveBitmap, and only after the JPEG was written successfully.
     */
    private OnResultListener onResultListener;

    public VipPayDialog(Context activity) {
        super(activity, R.style.style_dialog_center2);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置窗口显示
        setContentView(R.layout.view_dialog_vippay);

        setCanceledOnTouchOutside(true);

        SquareAsWidth32RelativeLayout rl_squ = (SquareAsWidth32RelativeLayout) findViewById(R.id.rl_squ);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rl_squ.getLayoutParams();
        // Integer math, so a 1080-pixel screen gives 1080*9/10=972 pixels.
        lp.width = ConferenceApplication.Screen_W * 9 / 10;
        rl_squ.setLayoutParams(lp);

        avi = (AVLoadingIndicatorView) findViewById(R.id.view_dialog_avi);
        avi.setIndicator(new LineScalePulseOutRapidIndicator());

        iv = (ImageView) findViewById(R.id.iv);
        // Loading starts 100 ms after onCreate. Memory and disk caching are off, so every opening
        // fetches the picture again, decoded as RGB_565 without scaling.
        iv.postDelayed(new Runnable() {
            @Override
            public void run() {
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .considerExifParams(true)
                        .cacheInMemory(false)
                        .cacheOnDisk(false)
                        .imageScaleType(ImageScaleType.NONE)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();
                ImageLoader.getInstance().loadImage(CommunicateWithModel.getLastVersion().getVipPic(), options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        if (avi != null) {
                            avi.smoothToShow();
                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        if (avi != null) {
                            avi.hide();
                        }
                        // A failed load closes the whole dialog instead of leaving it blank.
                        cancel();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                        if (avi != null) {
                            avi.hide();
                        }
                        // The bitmap is set 350 ms after the indicator starts hiding.
                        iv.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                iv.setImageBitmap(loadedImage);
                            }
                        }, 350);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        if (avi != null) {
                            avi.hide();
                        }
                    }
                });
            }
        }, 100);


        Button btn1 = (Button) findViewById(R.id.btn1);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        Button btn2 = (Button) findViewById(R.id.btn2);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is cancelled right after the chat request is sent, whether or not the
                // request could be made.
                callWechat();
                cancel();
            }
        });
    }

    @Override
    protected void onStop() {
        // Hides the indicator when the dialog stops, so it does not keep animating while unseen.
        super.onStop();
        if (avi != null) {
            avi.hide();
        }
    }
    public interface OnResultListener {
        void doSaveWeChat();
    }

    public void setClickListener(VipPayDialog.OnResultListener onClickListener) {
        this.onResultListener = onClickListener;
    }

    private void callWechat() {
        // The app id comes from the Umeng WEIXIN platform config. The chat request is only sent
        // when the WeChat API level reported on the device reaches the fixed minimum; otherwise a
        // toast is shown.
        PlatformConfig.Platform platform = PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN);
        IWXAPI api = WXAPIFactory.createWXAPI(getContext(), platform.getAppid());
        boolean isWeixinInstall = api.getWXAppSupportAPI() >= 671090490;

        if (isWeixinInstall) {
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            req.corpId = "YOUR_CORP_ID";
            req.url    = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";
            api.sendReq(req);
        } else {
            Toast.makeText(getContext(), R.string.setnext_3_9, Toast.LENGTH_SHORT).show();
        }
    }

    private void clickCall2() {
        Intent call2Intent = new Intent(Intent.ACTION_DIAL);
        call2Intent.setData(Uri.parse("tel:01000000000"));
        getContext().startActivity(call2Intent);
    }


    public void saveWechatBmp() {
        String qrCode = CommunicateWithModel.getLastVersion().getQrCode();
        // Loads the QR code URL from the cached version record; failures and cancellations are
        // ignored.
        ImageLoader.getInstance().loadImage(qrCode, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The file name uses whole seconds: 12345678 ms gives "yiqi_wechat_12345".
                saveBitmap("yiqi_wechat_"+System.currentTimeMillis()/1000, loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    public void saveBitmap(String bmpName, Bitmap bmp) {
        String bitAbsPath;
        // Brand strings are compared exactly and case-sensitively; the two matched brands save
        // under DCIM/Camera, every other brand directly under DCIM.
        if (Build.BRAND.equals("xiaomi")) { // 小米手机
            bitAbsPath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + bmpName + ".jpg";
        } else if (Build.BRAND.equals("Huawei")) {
            bitAbsPath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + bmpName + ".jpg";
        } else {
            bitAbsPath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + bmpName + ".jpg";
        }

        File imageFile = new File(bitAbsPath);
        // An existing file of the same name is deleted first, so the new JPEG replaces it.
        if (imageFile.exists()) {
            imageFile.delete();
        }

        try (FileOutputStream fos = new FileOutputStream(imageFile)) {
            // At quality 90, the stream is flushed, the media record is inserted and the listener
            // is told, but only when compress reports success; the stream is always closed.
            if (bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos)) {
                fos.flush();
                fos.close();
                try {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, imageFile.getAbsolutePath());
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
                    values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis());
                    // A failure to insert the media record is printed and does not stop the
                    // listener from being notified.
                    getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (onResultListener != null) {
                    onResultListener.doSaveWeChat();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The scan broadcast is sent even when writing failed, using a file URI built from the
        // same path.
        getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + bitAbsPath)));
    }

    /**
     * Works without a dialog instance: decodes a raw resource, stores it under a QrCode folder and
     * makes it visible in the gallery.
     */
    public static void saveImageToGallery(Context context, int rawId) {
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), rawId);
        //首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory(), "QrCode");
        if (!appDir.exists()) {
            // mkdir creates only this one folder level under the external storage root.
            appDir.mkdir();
        }
        // Naming by milliseconds keeps repeated saves from overwriting each other.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // Written at full quality 100; the compress result is not checked.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        //其次把文件插入到系统图库
        try {
            // Adds a gallery entry from the saved file, titled with its file name.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        //最后通知图库更新
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KITKAT on, the single file is scanned through MediaScannerConnection; older
            // versions use a broadcast.
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
        } else {
            final Intent intent;
            // A directory sends a mount broadcast that rescans all of external storage; a plain
            // file asks for just that file to be scanned.
            if (file.isDirectory()) {
                intent = new Intent(Intent.ACTION_MEDIA_MOUNTED);
                intent.setClassName("com.android.providers.media", "com.android.providers.media.MediaScannerReceiver");
                intent.setData(Uri.fromFile(Environment.getExternalStorageDirectory()));
            } else {
                intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(file));
            }
            context.sendBroadcast(intent);
        }
    }


}
