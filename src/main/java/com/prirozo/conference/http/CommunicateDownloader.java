/*
 * Downloads a file over HTTP with OkHttp into a local directory, reporting progress and outcome
 * through a DownloadListener. downLoadFileGet enqueues the request and returns the Call at once,
 * so the transfer runs on OkHttp's callback thread. The returned Call can later be passed to
 * cancelDownloadFile. The body is written to a ".temp" file, which is renamed to its final name
 * only after every byte is written. An existing final file whose length equals the response length
 * is reported complete without downloading again. The private request helpers wrap
 * CommonOkHttpClient with a DisposeDataHandle to parse JSON or XML responses into the given class.
 */
package com.prirozo.conference.http;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.prirozo.okhttp.CommonOkHttpClient;
import com.prirozo.okhttp.download.DownloadListener;
import com.prirozo.okhttp.listener.DisposeDataHandle;
import com.prirozo.okhttp.listener.DisposeDataListener;
import com.prirozo.okhttp.request.CommonRequest;
import com.prirozo.okhttp.request.RequestParams;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CommunicateDownloader {

    private static void getRequest(String url, RequestParams params, DisposeDataListener listener, Class<?> clazz) {
        CommonOkHttpClient.getJson(CommonRequest.createGetRequest(url, params), new DisposeDataHandle(listener, clazz));
    }

    private static void postRequest(String url, RequestParams params, DisposeDataListener listener, Class<?> clazz) {
        CommonOkHttpClient.postJson(CommonRequest.createPostRequest(url, params), new DisposeDataHandle(listener, clazz));
    }


    private static void postFileRequest(String url, RequestParams params, DisposeDataListener listener, Class<?> clazz) {
        CommonOkHttpClient.postJson(CommonRequest.createFilePostRequest(url, params), new DisposeDataHandle(listener, clazz));
    }

    private static void getRequestXML(String url, RequestParams params, DisposeDataListener listener, Class<?> clazz) {
        CommonOkHttpClient.getXml(CommonRequest.createGetRequest(url, params), new DisposeDataHandle(listener, clazz));
    }


    /**
     *  文件下载
     * @param url         路径
     * @param path        下载到本地的文件夹
     * @param name        文件名(可选)
     */
    public static Call downloadFile(String url, String path, String name, DownloadListener downloadListener){
       // Delegates unchanged; the returned Call is null when the request could not be built.
       return downLoadFileGet(url,path,name,downloadListener);
    }

    public static void cancelDownloadFile(Call call){
        // The null check accepts the null that downLoadFileGet returns when building the request
        // failed.
        if(call!=null){
            call.cancel();
        }

    }
    public static Call downLoadFileGet(final String url, final String path, final String name, final DownloadListener downloadListener) {


        Callback callback = new Callback() {
            // Connection failures reach the listener as code 1001 with an empty message; the
            // IOException itself is not passed on.
            @Override
            public void onFailure(Call call, IOException e) {
                //下载失败
                downloadListener.fail(1001,"");
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {

                //增加temp结尾 下载完后改回  如下载过则不用再下载了
                InputStream is = null; //原始流
                BufferedInputStream bis=null; //带缓冲的流
                FileOutputStream fos = null;
                // OkHttp reports -1 for an unknown length, so total<1 rejects both empty bodies
                // and bodies without a known length, as 1001, before any file is touched.
                if(!response.isSuccessful()){
                    response.close();
                    downloadListener.fail(1001,"");
                    return;
                }
                long total = response.body().contentLength();
                if(total<1){
                    response.close();
                    downloadListener.fail(1001,"");
                    return;
                }
                String ll=System.currentTimeMillis()+".temp";
                String ll_defy= getFileNameFromUrl(url);
                if(!name.equals("")){
                    ll = name+".temp";

                    ll_defy=name+"."+getEndNameFromUrl(url);
                }
                File filey=new File(path,ll_defy);
                // Reuse relies on length alone: a same-named file of exactly total bytes counts as
                // already downloaded.
                if(filey.exists() && filey.length()==total){
                    response.close();
                    downloadListener.complete(ll_defy,filey.getPath());
                    return;
                }
                File file = new File(path, ll);
                File dir = file.getParentFile();
                // Missing parent directories are created before the temp file is opened.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                long current = 0;
                // start receives the length before the first byte is read, and each loading call
                // then gets the running sum against that total.
                downloadListener.start(total);
                byte[] buf = new byte[2048];
                int len;
                try {
                    is = response.body().byteStream();
                    bis=new BufferedInputStream(is);
                    total = response.body().contentLength();
                    fos = new FileOutputStream(file);
                    // Reads in 2048-byte chunks. For a 5000-byte body, loading reports 2048, 4096
                    // and 5000.
                    while ((len = bis.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        current += len;
                        downloadListener.loading(current, total);
                    }
                    fos.flush();
                    File finalFile = new File(path, ll_defy);
                    // The rename only happens after flush, so the final name only ever holds a
                    // fully written file. A failed rename reports 1003 and the temp file stays on
                    // disk.
                    if (file.renameTo(finalFile)) {
                        downloadListener.complete(ll_defy,finalFile.getPath());
                    } else {
                        downloadListener.fail(1003,"");
                    }
                } catch (Exception e) {
                    // Read and write errors go to loadfail with the exception message rather than
                    // to fail, and the partial .temp file stays on disk.
                    e.printStackTrace();
                    downloadListener.loadfail(e.getMessage());
                } finally {
                    try {
                        // Runs whether the copy succeeded or threw.
                        if (is != null) is.close();
                        if(bis!=null) bis.close();
                        if (fos != null) fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        try {
            // A malformed URL makes the builder throw, which is caught below and reported as 1001
            // with a null Call.
            Request request = new Request.Builder().url(url).build();
            // A new client is built for every download, so no connection pool or settings are
            // shared between calls.
            OkHttpClient okHttpClient=new OkHttpClient.Builder().build();
            Call call = okHttpClient.newCall(request); //创建请求
            call.enqueue(callback);
            return call;
        } catch (Exception e) {
            e.printStackTrace();
            downloadListener.fail(1001,"");
            return null;
        }
    }


    /**
     * 解析出url中的文件名
     *
     * @param url
     * @return
     */
    private static String getFileNameFromUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            String[] strings = url.split("/");
                if (strings.length > 1) {
                    return strings[strings.length - 1];
                }
            return  "";
        }
        return "";
    }

    private static String getEndNameFromUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            String segment = Uri.parse(url).getEncodedPath();
            if (segment == null) {
                return "";
            }
            segment = segment.substring(segment.lastIndexOf('/') + 1);
            String[] strings = segment.split("\\.");
            if (strings.length > 1) {
                return strings[strings.length - 1];
            }
            return  "";
        }
        return "";
    }



    /**
     * 解析出响应头中的文件名
     *
     * @param response
     * @return
     */
    private static String getFileName(Response response) {
        // Returns the text after the last "=", e.g. "attachment; filename=a.pdf" gives "a.pdf",
        // with any quotes kept.
        String file_data = response.header("Content-Disposition");
        if (!TextUtils.isEmpty(file_data)) {
            String[] strings = file_data.split("=");
            if (strings.length > 1) {
                return strings[strings.length - 1];
            }
            return  "";
        }
        return "";

    }

    private static String getEndName(Response response) {
        String file_data = response.header("Content-Disposition");
        Log.i("sss", "sss" + file_data);
        if (!TextUtils.isEmpty(file_data)) {
            // Returns the text after the last dot in the header, e.g. "filename=a.pdf" gives
            // "pdf". A missing header or a header without a dot gives "".
            String[] strings = file_data.split("\\.");
            if (strings.length > 1) {
                return strings[strings.length - 1];
            }
            return  "";
        }
        return "";
    }

}
