/*
 * Receives a file that another app shares or opens with this one, shows its name, icon and size,
 * and copies it into the dump folder from CacheConstants. onCreate passes the launching intent to
 * receiveActionSend, which starts SaveFileFromContentThread. That thread reads content or file
 * URIs off the main thread and posts every view update through mHandler. Files over 200 MB are
 * shown but not copied. The receive flow then reaches dumpFinish, which waits one second, sends a
 * broadcast, opens the activity given by ViewControlManager and finishes.
 */
package com.evsator.yiqiphone.activity.share;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.activity.base.BaseFragmentActivity;
import com.evsator.yiqiphone.branch.ViewControlManager;
import com.evsator.yiqiphone.fileupload.FileUpTool;
import com.evsator.yiqiphone.jpush.bean.PushMessage;
import com.evsator.yiqiphone.util.CacheConstants;
import com.prirozo.conference.callback.CallbackManager;
import com.prirozo.conference.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ActShareReceive extends BaseFragmentActivity{

    /**
     * Created in onCreate before receiveActionSend runs, so the worker thread and dumpFinish
     * always have a handler. It posts to the thread that ran onCreate, which is where the views
     * live.
     */
    private Handler mHandler;

    @Override
    protected View getStateReplaceLayout() {
        return null;
    }

    @Override
    protected void onReceivePushMessage(PushMessage message){}

    @Override
    protected Handler getMainHandler() {
        return null;
    }

    @Override
    protected boolean isLightBar() {
        return true;
    }

    @Override
    protected void onResumeDelayDo() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_dump);
        mHandler = new Handler();
        // Only the launching intent is handled here; onNewIntent only calls super and does not
        // forward later intents.
        receiveActionSend(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Empty, so the back key does nothing; the screen closes through the delayed finish in
     * dumpFinish.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Accepts only VIEW or SEND intents that carry a MIME type; anything else goes straight to
     * dumpFinish. When CallbackManager.IS_LEAVED is false, it shows R.string.filedump_11 and
     * finishes without reading the file.
     */
    public void receiveActionSend(Intent intent) {
        String action = intent.getAction();
        //拿到Uri对象
        if (intent.getType() != null && (Intent.ACTION_VIEW.equals(action) || Intent.ACTION_SEND.equals(action))) {
            if (!CallbackManager.IS_LEAVED) {
                showCenterToast(R.string.filedump_11);
                dumpFinish();
            } else {
                // VIEW intents carry the file in getData and SEND intents in EXTRA_STREAM, so the
                // data URI is tried first and the extra is the fallback. A null result is handled
                // by the thread.
                Uri uri = intent.getData();
                if (uri == null) {
                    uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                }
                // Querying, sizing and copying run on a worker thread, so a large stream does not
                // block the UI.
                new SaveFileFromContentThread(uri).start();
            }
        }else{
            dumpFinish();
        }
    }

    /**
     * Called from the worker thread, so the view update is posted to mHandler. FileUpTool picks
     * the icon resource from the display name.
     */
    private void setFileName(final String name){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ((TextView) findViewById(R.id.tv_name)).setText(name);
                ((ImageView) findViewById(R.id.iv_icon)).setImageResource(FileUpTool.getResByType(name));
            }
        });
    }

    /**
     * Returns whether the caller may copy. The size label is set in both cases, and only the
     * oversize case also shows the R.string.filedump_10 toast. The boolean is returned at once,
     * while the label update runs later on the main thread.
     */
    private boolean setFileSize(final long size){
        // The limit is 209,715,200 bytes. A 250 MB file has 262,144,000 bytes, so it gets false
        // and is skipped.
        if(size > 200*1024*1024){//大小在200M以上时不接收
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ((TextView) findViewById(R.id.tv_size)).setText(getResources().getString(R.string.filedump_2) + FileUtil.formetSize(size));
                    showCenterToast(R.string.filedump_10);
                }
            });
            return false;
        }else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ((TextView) findViewById(R.id.tv_size)).setText(getResources().getString(R.string.filedump_2) + FileUtil.formetSize(size));
                }
            });
            return true;
        }
    }

    /**
     * Worker for one URI: it reads the name and size, copies the file when allowed, then calls
     * dumpFinish.
     */
    class SaveFileFromContentThread extends Thread{

        private Uri uri;

        public SaveFileFromContentThread(Uri uri){
            this.uri = uri;
        }

        @Override
        public void run() {
            if (uri == null) {
                dumpFinish();
                return;
            }
            // content URIs go through the ContentResolver and file URIs through the file system.
            // Any other scheme copies nothing but still reaches dumpFinish.
            if ("content".equals(uri.getScheme())) {
                // DISPLAY_NAME becomes both the label and the target file name; SIZE, when the
                // provider gives it, is the size checked against the limit.
                String[] filePathColumn = {MediaStore.MediaColumns.DATA, OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
                Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                        String name = cursor.getString(nameIndex);
                        setFileName(name);
                        InputStream inputStream = null;
                        // The stream is opened only when the URI has an authority; without one the
                        // name is shown but nothing is copied.
                        String uriAuthority = uri.getAuthority();
                        if (uriAuthority != null) {
                            try {
                                inputStream = getContentResolver().openInputStream(uri);
                                // available() is the size used for the 200 MB check before
                                // copying when the provider reports no SIZE.
                                int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                                long size = sizeIndex >= 0 && !cursor.isNull(sizeIndex) ? cursor.getLong(sizeIndex) : inputStream.available();
                                if(setFileSize(size)){
                                    createTemporalFileFrom(ActShareReceive.this, inputStream, name);
                                }
                            } catch (Exception e) {
                                // Failures are only logged, and the run still ends in dumpFinish.
                                e.printStackTrace();
                            } finally {
                                if (inputStream != null) {
                                    try {
                                        inputStream.close();
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                    }
                    // Closed whether or not the cursor had a row.
                    cursor.close();
                }
            } else if ("file".equals(uri.getScheme())) {
                final File file = new File(uri.getPath());
                // Skips files under this app's own data directory, and files whose path cannot be
                // resolved, so nothing from private storage is copied into the dump folder.
                if(file.exists() && !isInAppDataDir(file)){
                    final String name = file.getName();
                    // views may only be touched on the main thread
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ((TextView) findViewById(R.id.tv_name)).setText(name);
                            ((ImageView)findViewById(R.id.iv_icon)).setImageResource(FileUpTool.getResByType(file.getAbsolutePath()));
                        }
                    });
                    // Unlike the content branch, the size comes straight from file.length().
                    long size = file.length();
                    if(setFileSize(size)){
                        // copyFile opens this file URI through the ContentResolver, which accepts
                        // the file scheme as well as content.
                        copyFile(uri, CacheConstants.getInstance().getCommonShareDumpPath(), name);
                    }
                }
            }
            // Reached after both branches, including skipped, rejected or failed files.
            dumpFinish();
        }
    }

    /**
     * The 1000 ms delay leaves the posted labels and toasts on screen for a second before the
     * broadcast is sent, the logo activity starts and this one finishes.
     */
    private void dumpFinish(){
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("com.yiqi.schemeandshare");
                sendBroadcast(intent);
                startActivity(new Intent(ActShareReceive.this, ViewControlManager.getInstance().getActLogo()));
                finish();
            }
        }, 1000);
    }

    /**
     * Does the same resolve and copy work as the thread, but on the calling thread. It touches
     * views directly, so it must run on the main thread. The path found is only printed, and the
     * same delayed broadcast, restart and finish follow whatever the result.
     */
    public void getFileFromUri(Uri uri){
        if(uri == null){
            return;
        }
        String path = "";
        if("content".equals(uri.getScheme())){
            path = getFilePathFromContentUri(this, uri);
        }else if("file".equals(uri.getScheme())){
            path = getFilePathFromFiletUri(this, uri);
        }
        if(!TextUtils.isEmpty(path)) {
            System.out.println("ReceiveFile " + path);
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //通知业务收到文件
                Intent intent = new Intent("com.yiqi.schemeandshare");
                sendBroadcast(intent);

                startActivity(new Intent(ActShareReceive.this, ViewControlManager.getInstance().getActLogo()));
                finish();
            }
        }, 1000);
    }

    /**
     * Returns the URI's path even when the file was missing, private or too large; only the copy
     * depends on those checks. Views are set directly, so the caller must be on the main thread.
     */
    private String getFilePathFromFiletUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String fileName = null;
        File file = new File(uri.getPath());
        if(file.exists() && !isInAppDataDir(file)){
            fileName = file.getName();
            ((TextView) findViewById(R.id.tv_name)).setText(fileName);
            ((ImageView)findViewById(R.id.iv_icon)).setImageResource(FileUpTool.getResByType(file.getAbsolutePath()));
            long size = file.length();
            ((TextView) findViewById(R.id.tv_size)).setText(getResources().getString(R.string.filedump_2) + FileUtil.formetSize(size));
            if(size > 200*1024*1024){//大小在200M以上时不接收
                showCenterToast(R.string.filedump_10);
            }else{
                copyFile(uri, CacheConstants.getInstance().getCommonShareDumpPath(), fileName);
            }
        }
        return file.getPath();
    }

    /**
     * Compares canonical paths, so symbolic links and .. segments are resolved first. Appending
     * the separator stops a sibling such as /d/app2/f from matching data dir /d/app, while
     * /d/app/f still matches. An IOException counts as inside, so the caller skips the file.
     */
    private boolean isInAppDataDir(File file) {
        try {
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * Returns the copied file's path. It returns null when the query returns no cursor, the cursor
     * is empty, the URI has no authority, the size exceeds 200 MB, or reading throws, since the
     * catch is empty.
     */
    private String getFilePathFromContentUri(Context context, Uri uri) {
        String filePath = null;
        if (uri == null) {
            return null;
        }
        String[] filePathColumn = {MediaStore.MediaColumns.DATA, OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
        Cursor cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
        if (cursor == null) {
            return null;
        }
        if (cursor.moveToFirst()) {
            int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            String name = cursor.getString(nameIndex);
            ((TextView) findViewById(R.id.tv_name)).setText(name);
            ((ImageView)findViewById(R.id.iv_icon)).setImageResource(FileUpTool.getResByType(name));
            String uriAuthority = uri.getAuthority();
            if (uriAuthority != null) {
                InputStream inputStream = null;
                try {
                    inputStream = context.getContentResolver().openInputStream(uri);
                    int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                    long size = sizeIndex >= 0 && !cursor.isNull(sizeIndex) ? cursor.getLong(sizeIndex) : inputStream.available();
                    ((TextView) findViewById(R.id.tv_size)).setText(getResources().getString(R.string.filedump_2) + FileUtil.formetSize(size));
                    if(size > 200*1024*1024){//大小在200M以上时不接收
                        showCenterToast(R.string.filedump_10);
                    }else{
                        File file = createTemporalFileFrom(context, inputStream, name);
                        filePath = file.getPath();
                    }
                } catch (Exception e) {
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
        cursor.close();
        return filePath;
    }

    /**
     * Writes the stream into the dump folder in 8 KB chunks and returns the new file, or null for
     * a null stream. The caller owns the stream and closes it in its own finally block.
     */
    private File createTemporalFileFrom(Context context, InputStream inputStream, String fileName) throws IOException{
        if(inputStream != null){
            final int bufferSize = 8192;
            byte[] buffer = new byte[bufferSize];
            // keep only the last path segment so a foreign display name cannot leave the dump folder
            File targetFile = new File(CacheConstants.getInstance().getCommonShareDumpPath(),
                    fileName == null ? null : new File(fileName).getName());
            File parent = targetFile.getParentFile();
            // An existing dump folder is passed to FileUtil.deleteFolderFile before the write, and
            // a missing one is created.
            if(parent.exists()){
                FileUtil.deleteFolderFile(parent.getPath(), false);
            }else{
                parent.mkdirs();
            }
            OutputStream outputStream = new FileOutputStream(targetFile);
            try {
                int read;
                // read returns -1 at end of stream. Only the count it reports is written, because the
                // last chunk is usually shorter than the buffer.
                while((read = inputStream.read(buffer)) != -1){
                    outputStream.write(buffer, 0, read);
                }

                outputStream.flush();
            } finally {
                try {
                    outputStream.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return targetFile;
        }
        return null;
    }

    /**
     * Deletes an existing file of that name, or creates the directory when the file is absent,
     * then copies in 1 KB chunks and returns true. Any exception is logged and gives false.
     */
    public boolean copyFile(Uri uri, String dir, String filename){
        try{
            File file = new File(dir,filename);
            if(file.exists()){
                file.delete();
            }else{
                File tdir = new File(dir);
                if(!tdir.exists()){
                    tdir.mkdirs();
                }
            }
            copyUriToFile(uri, file);
            return true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Copies what uri points at into file in 1 KB chunks; both streams are closed on every path.
     */
    private void copyUriToFile(Uri uri, File file) throws IOException {
        try (InputStream in = getContentResolver().openInputStream(uri);
             FileOutputStream fs = new FileOutputStream(file)) {
            byte[] buffer = new byte[1024];
            int byteread = 0;
            while ((byteread = in.read(buffer)) != -1) {
                fs.write(buffer, 0, byteread);
            }
            fs.flush();
        }
    }


    //从系统分享获取到的文件
    public boolean readFileFromShare(String filename)
    {
        // Handles only SEND intents, with the action compared case-insensitively. It copies
        // EXTRA_STREAM into the app's external files directory under the given name. Returns true
        // after a full copy, and false when the action differs, the extra is missing or an
        // IOException occurs.
        Intent intent = getIntent();
        intent.getType();
        String intentAction = intent.getAction();//getAction()

        //想要的是使用隐式intent调用系统分享
        if(intentAction.equalsIgnoreCase(Intent.ACTION_SEND)){
            //得到分享来的文件  Uri类型
            Uri uri = (Uri)intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if(uri != null){
                try {
                    // Unlike the other copies, this targets getExternalFilesDir(null) instead of
                    // the dump folder. FileOutputStream truncates any existing file of that name.
                    File file = new File(getExternalFilesDir(null).getPath() + File.separator +
                            filename);
                    System.out.println("ReceiveFile " + file.getName() + " " + file.getPath());
                    copyUriToFile(uri, file);
                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        return false;
    }

}
