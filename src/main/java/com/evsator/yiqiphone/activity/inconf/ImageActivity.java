/*
 * Picks a picture for sharing in the conference: intent extra "flag" "1" opens the gallery, "2"
 * the camera. The picture (turned upright, at most 2048 px on its long side) is saved as a JPEG
 * in the temporary image folder and shared to the conference as a one-page document, which
 * becomes the current document; the result is RESULT_OK then, so the conference screen shows the
 * document page. Cancelling, a picture that cannot be read, or a user without the right to share
 * (not the master) gives RESULT_CANCELED.
 */
package com.evsator.yiqiphone.activity.inconf;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import com.evsator.yiqiphone.util.CacheConstants;
import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.common.impl.DocCommonImpl;
import com.prirozo.conference.domain.DocBean;
import com.prirozo.conference.domain.PageBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Runs as an invisible step between the conference screen and a picker. onCreate starts the
 * gallery or the camera, keeping the camera's target file across recreation. onActivityResult
 * turns the reply into a Uri, and sharePic checks the master role, gets a downsampled upright
 * bitmap from readBitmap and compresses it once. The same bytes are written to disk and handed to
 * DocCommonImpl: first the document is registered to obtain its id, then the single page is sent
 * under that id.
 */
public class ImageActivity extends Activity {

    private static final String TAG = "ImageActivity";
    private static final int REQUEST_GALLERY = 1;
    private static final int REQUEST_CAMERA = 2;
    private static final int MAX_SIDE = 2048;

    /**
     * 拍照输出文件，旋转屏幕时保留
     */
    private File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the picker is already open, so only the camera target is restored;
        // starting again would open a second picker.
        if (savedInstanceState != null) {
            String path = savedInstanceState.getString("cameraFile");
            if (path != null) cameraFile = new File(path);
            return;
        }
        String flag = getIntent().getStringExtra("flag");
        try {
            // Any flag other than "2", including a missing one, opens the gallery.
            if ("2".equals(flag)) {
                File dir = new File(CacheConstants.getInstance().getCommonTempImgPath());
                dir.mkdirs();
                cameraFile = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
                // FileProvider throws IllegalArgumentException for a file outside its configured
                // paths, and the catch below ends the activity with cancel.
                Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", cameraFile);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                // The camera app may only write the photo to this content Uri while these grants
                // are set.
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(intent, REQUEST_CAMERA);
            } else {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_GALLERY);
            }
        } catch (ActivityNotFoundException | IllegalArgumentException e) {
            Log.e(TAG, "no picker: " + e);
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) outState.putString("cameraFile", cameraFile.getAbsolutePath());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri = null;
        if (resultCode == RESULT_OK) {
            // The gallery returns its Uri in data. With EXTRA_OUTPUT the camera's reply carries no
            // image, so the photo is taken from the file, and only if it was actually written.
            if (requestCode == REQUEST_GALLERY && data != null) {
                uri = data.getData();
            } else if (requestCode == REQUEST_CAMERA && cameraFile != null && cameraFile.exists()) {
                uri = Uri.fromFile(cameraFile);
            }
        }
        boolean isShared = false;
        if (uri != null) {
            try {
                isShared = sharePic(uri);
            } catch (IOException e) {
                Log.e(TAG, "share " + uri + ": " + e);
            }
        }
        // Cancelling, a missing Uri, an IOException and a false from sharePic all end as
        // RESULT_CANCELED.
        setResult(isShared ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    /**
     * 读图、存为JPEG，并作为单页文档共享
     */
    private boolean sharePic(Uri uri) throws IOException {
        // The role is checked before any decoding, so a user who is not the master costs no image
        // work.
        if (!CommonFactory.getInstance().getUserCommon().isMaster()) {
            return false;
        }
        Bitmap bm = readBitmap(uri);
        if (bm == null) {
            return false;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The same byte array is written to the file and used as the page's raw data, so both hold
        // the identical JPEG.
        bm.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        byte[] data = baos.toByteArray();

        File dir = new File(CacheConstants.getInstance().getCommonTempImgPath());
        dir.mkdirs();
        String name = "img_" + System.currentTimeMillis() + ".jpg";
        FileOutputStream fos = new FileOutputStream(new File(dir, name));
        try {
            fos.write(data);
        } finally {
            fos.close();
        }

        DocCommonImpl docCommon = (DocCommonImpl) CommonFactory.getInstance().getDocCommon();
        DocBean docBean = new DocBean();
        docBean.setTitle(name);
        docBean.setPageCount(1);
        docBean.setPageTotal(1);
        // The id returned here ties the page below to this document, so shareDoc must come before
        // the page is built.
        int docId = docCommon.shareDoc(docBean);
        docBean.setDocID(docId);
        docBean.setLocal(true);
        docCommon.onShareDoc(docBean);

        PageBean pageBean = new PageBean();
        pageBean.setDocID(docId);
        pageBean.setWidth(bm.getWidth());
        pageBean.setHeight(bm.getHeight());
        // Page 1 is the only page, matching a page count and page total of 1.
        pageBean.setPageID(1);
        // 5: JPEG
        pageBean.setType(5);
        pageBean.setRawDate(data);
        pageBean.setLength(data.length);
        docCommon.newPageEx(pageBean);
        docCommon.isAnimation = false;
        docCommon.onPageData(pageBean);
        // Recycled only after its width and height have been copied into the page; bm must not be
        // used after this point.
        bm.recycle();
        return true;
    }

    private Bitmap readBitmap(Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(uri, options);
        // An undecodable or non-image stream leaves no bounds, which ends in RESULT_CANCELED.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // For example, 4000x3000 fails at 4000 and stops at 2000, so sample is 2 and the picture
        // decodes to about 2000x1500.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bm = decode(uri, options);
        if (bm == null) {
            return null;
        }
        int degree = 0;
        // A separate stream is opened for EXIF; if it cannot be opened the IOException reaches
        // onActivityResult and the result is a cancel.
        InputStream is = getContentResolver().openInputStream(uri);
        if (is != null) {
            try {
                int orientation = new ExifInterface(is).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) degree = 90;
                else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) degree = 180;
                else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) degree = 270;
            } finally {
                is.close();
            }
        }
        if (degree != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            // For 90 and 270 degrees the width and height swap, so the page size set from bm
            // afterwards describes the upright picture.
            bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        }
        return bm;
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream is = getContentResolver().openInputStream(uri);
        if (is == null) return null;
        try {
            return BitmapFactory.decodeStream(is, null, options);
        } finally {
            is.close();
        }
    }
}
