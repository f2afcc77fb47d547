/*
 * Sends the app's HTTP calls to a server whose base address each public method takes as serverIp:
 * queries, deletes and renames of personal and company files, multipart uploads, and downloads
 * saved to external storage or cache folders. Queries go through four small helpers that build a
 * request with CommonRequest and pass it to CommonOkHttpClient. Uploads and downloads instead
 * build a fresh OkHttpClient per call, enqueue the request and return the Call, so a caller can
 * later stop it with cancelDownloadFile. Each download helper adds a network interceptor that
 * wraps the body in DownloadResponseBody, then its callback checks the length, picks a local file
 * name, and streams the bytes to disk. That callback reports start, complete, fail or loadfail to
 * the DownloadListener on OkHttp's dispatcher thread, not on the caller's thread.
 */
package com.evsator.yiqiphone.okhttp.client;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.evsator.yiqiphone.okhttp.client.bean.RequestSelectFiles;
import com.evsator.yiqiphone.okhttp.client.bean.ResponseSelectFiles;
import com.evsator.yiqiphone.okhttp.client.bean.ResponseUpCompanyFile;
import com.evsator.yiqiphone.okhttp.client.bean.ResponseUploadCompanyFile;
import com.evsator.yiqiphone.okhttp.client.bean.ResponseUploadFile;
import com.evsator.yiqiphone.okhttp.client.constant.HttpConstant;
import com.evsator.yiqiphone.okhttp.client.download.DownloadResponseBody;
import com.evsator.yiqiphone.util.CacheConstants;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.prirozo.conference.http.bean.BaseResult;
import com.prirozo.conference.util.FileUtil;
import com.prirozo.conference.util.MD5;
import com.prirozo.okhttp.CommonOkHttpClient;
import com.prirozo.okhttp.download.DownloadListener;
import com.prirozo.okhttp.listener.DisposeDataHandle;
import com.prirozo.okhttp.listener.DisposeDataListener;
import com.prirozo.okhttp.request.CommonRequest;
import com.prirozo.okhttp.request.RequestParams;
import com.prirozo.okhttp.response.CommonJsonCallback;
import com.prirozo.okhttp.response.CommonJsonEmmCallback;
import com.prirozo.okhttp.upload.ExRequestBody;
import com.prirozo.okhttp.upload.UploadListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 统一接口管理
 */
public class RequestCenter {
    /**
     * Secret mixed into the MD5 token built in downloadFileLocal, so the server can check the
     * request against the same value.
     */
    private static final String key = "YOUR_DOWNLOAD_SIGN_KEY";//密钥

    /**
     * 发送具体的Get请求
     *
     * @param url
     * @param params
     * @param listener
     */
    private static void getJsonRequest(String url, RequestParams params, DisposeDataListener listener, Class<?> clazz) {
        // JSON GET path: the listener and the target class go together into a DisposeDataHandle,
        // which CommonOkHttpClient.getJson receives; the delete and rename calls below pass null
        // as the class.
        Request request = CommonRequest.createGetRequest(url, params);
        DisposeDataHandle handle = new DisposeDataHandle(listener, clazz);
        CommonOkHttpClient.getJson(request, handle);
    }


    /**
     * 发送具体的Post请求
     *
     * @param url
     * @param params
     * @param listener
     */
    private static void postJsonRequest(String url, RequestParams params, DisposeDataListener listener, Class<?> clazz) {
        // Same pairing as the GET helper, but the request is built as a POST and handed to
        // postJson.
        Request request = CommonRequest.createPostRequest(url, params);
        DisposeDataHandle handle = new DisposeDataHandle(listener, clazz);
        CommonOkHttpClient.postJson(request, handle);
    }

    /**
     * 发送具体的Get请求
     *
     * @param url
     * @param params
     * @param listener
     */
    private static void getResultRequest(String url, RequestParams params, DisposeDataListener listener) {
        // Result variant: no target class, and the listener goes straight to
        // CommonOkHttpClient.getResult instead of being wrapped in a DisposeDataHandle.
        Request request = CommonRequest.createGetRequest(url, params);
        CommonOkHttpClient.getResult(request, listener);
    }


    /**
     * 发送具体的Post请求
     *
     * @param url
     * @param params
     * @param listener
     */
    private static void postResultRequest(String url, RequestParams params, DisposeDataListener listener) {
        Request request = CommonRequest.createPostRequest(url, params);
        CommonOkHttpClient.postResult(request, listener);
    }

    /**
     * Reachability probe: a GET with no parameters to a fixed status page under serverIp, answered
     * through the plain result path.
     */
    public static void checkNet(String serverIp,DisposeDataListener listener) {
        RequestParams params = new RequestParams();
        getResultRequest(serverIp + "/download/tools/check_status.html",params,listener);
    }


    /**
     * Personal file query; numeric and boolean fields of the request bean become strings by
     * appending "", and the file type comes from body.getType().
     */
    public static void selectDocs(String serverIp,RequestSelectFiles body, DisposeDataListener listener) {
        RequestParams params = new RequestParams();
        params.put("userId",body.getUserId()+"");
        params.put("siteId",body.getSiteId());
        params.put("startTime",body.getStartTime());
        params.put("endTime",body.getEndTime());
        params.put("countFlag",body.isCountFlag()+"");
        params.put("offset",body.getOffset()+"");
        params.put("limit",body.getLimit()+"");
        params.put("share",body.getShare()+"");
        params.put("fileType",body.getType()+"");
        params.put("token", body.getToken());
        // Sort order is fixed to newest createTime first, whatever the bean holds.
        params.put("orderInfo","[{'name':'createTime','order':'desc'}]");
        postJsonRequest(serverIp+ HttpConstant.HOME_SELECTFILES,params,listener, ResponseSelectFiles.class);
    }

    /**
     * Same request as selectDocs to the same endpoint, except fileType is always sent as 0 and the
     * bean's type is ignored.
     */
    public static void selectModels(String serverIp, RequestSelectFiles body, DisposeDataListener listener) {
        RequestParams params = new RequestParams();
        params.put("userId",body.getUserId()+"");
        params.put("siteId",body.getSiteId());
        params.put("startTime",body.getStartTime());
        params.put("endTime",body.getEndTime());
        params.put("countFlag",body.isCountFlag()+"");
        params.put("offset",body.getOffset()+"");
        params.put("limit",body.getLimit()+"");
        params.put("share",body.getShare()+"");
        params.put("fileType",0+"");
        params.put("token", body.getToken());
        params.put("orderInfo","[{'name':'createTime','order':'desc'}]");
        postJsonRequest(serverIp+ HttpConstant.HOME_SELECTFILES,params,listener, ResponseSelectFiles.class);
    }

    /**
     * Personal delete is a POST and passes a null class, so the reply is not mapped to a response
     * bean here.
     */
    public static void deletePersonFile(String fileId, String serverIp, int userId, String siteId, String token,DisposeDataListener listener) {
        RequestParams params = new RequestParams();
        params.put("userId",userId+"");
        params.put("siteId",siteId);
        params.put("id",fileId+"");
        params.put("token",token);
        postJsonRequest(serverIp+ HttpConstant.HOME_DELETEFILES, params, listener,null);
    }

    public static void renamePersonFile(String newName, String fileId, String serverIp, int userId, String siteId, String token,DisposeDataListener listener) {
        RequestParams params = new RequestParams();
        params.put("name",newName);
        params.put("userId",userId+"");
        params.put("siteId",siteId);
        params.put("id",fileId+"");
        params.put("token",token);
        postJsonRequest(serverIp+ HttpConstant.HOME_RENAMEFILE, params, listener,null);
    }

    /**
     * Company cloud delete goes out as a GET with the ids as query parameters, unlike the personal
     * delete, which is a POST.
     */
    public static void deleteCloudFile(String serverIp, String nCompanyId, String fileId, int userId, String siteId, String token,DisposeDataListener listener) {
        RequestParams params = new RequestParams();
        params.put("companyId",nCompanyId+"");
        params.put("userId",userId+"");
        params.put("siteId",siteId);
        params.put("id",fileId+"");
        params.put("token",token);
        getJsonRequest(serverIp+ "/yiqi/api/company/cloud/delete", params, listener,null);
    }


    /**
     * Company cloud rename, also a GET; the new name is URL-encoded before it is added to the
     * parameters.
     */
    public static void renameCloudFile(String newName, String serverIp, String nCompanyId, String fileId, int userId, String siteId, String token,DisposeDataListener listener) {
        RequestParams params = new RequestParams();
        try {
            // If UTF-8 encoding threw, the catch only prints the trace and the request goes out
            // with no name parameter.
            params.put("name",URLEncoder.encode(newName,"utf-8")+"");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("companyId",nCompanyId+"");
        params.put("userId",userId+"");
        params.put("siteId",siteId);
        params.put("id",fileId+"");
        params.put("token",token);
        getJsonRequest(serverIp+ "/yiqi/api/company/cloud/updateFileName", params, listener,null);
    }

    /**
     * Multipart upload to the sview endpoint with share fixed to 1 and fileType to 3; the file is
     * sent under the caller's fileName and the same name goes in modeName.
     */
    public static Call uploadFile(String serverIp, String filePath, String fileName, String siteId, String userId, String token, DisposeDataListener listener) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpg"), new File(filePath));
        MultipartBody multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", fileName, requestBody)
                .addFormDataPart("modeName",fileName)
                .addFormDataPart("siteId",siteId)
                .addFormDataPart("userId",userId)
                .addFormDataPart("token",token)
                .addFormDataPart("share","1")
                .addFormDataPart("isCad","0")
                .addFormDataPart("fileType","3")
                .build();
        // The reply is parsed into ResponseUploadFile through CommonJsonCallback; there is no
        // progress listener here, because the body is not wrapped in ExRequestBody.
        CommonJsonCallback commonJsonCallback = new CommonJsonCallback(new DisposeDataHandle(listener, ResponseUploadFile.class));
        return uploadFile(serverIp+ "/yiqi/api/sview/upload", multipartBody,commonJsonCallback);
    }

    /**
     * Company picture upload: same multipart shape as uploadFile but without the share, isCad and
     * fileType fields, to a company endpoint, parsed as ResponseUploadCompanyFile.
     */
    public static Call uploadCompanyPic(String serverIp, String filePath, String fileName, String siteId, String userId, String token, DisposeDataListener listener) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpg"), new File(filePath));
        MultipartBody multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", fileName, requestBody)
                .addFormDataPart("modeName",fileName)
                .addFormDataPart("siteId",siteId)
                .addFormDataPart("userId",userId)
                .addFormDataPart("token",token)
                .build();
        CommonJsonCallback commonJsonCallback = new CommonJsonCallback(new DisposeDataHandle(listener, ResponseUploadCompanyFile.class));
        return uploadFile(serverIp+ "/yiqi/api/company/uploadCompanyPic", multipartBody,commonJsonCallback);
    }

    /**
     * Personal file upload to the same sview endpoint as uploadFile, but with share 0 and fileType
     * 1 and with progress reporting through an UploadListener.
     */
    public static Call uploadPersonFile(String serverIp, String filePath, String fileName, String siteId, String userId, String token, UploadListener listener) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpg"), new File(filePath));
        // The file part's name is fileName followed by whatever FileUtil.parseFormatWithDot
        // returns for the source path, while modeName keeps the bare fileName.
        MultipartBody multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", fileName+FileUtil.parseFormatWithDot(filePath), requestBody)
                .addFormDataPart("modeName",fileName)
                .addFormDataPart("siteId",siteId)
                .addFormDataPart("userId",userId)
                .addFormDataPart("token",token)
                .addFormDataPart("share","0")
                .addFormDataPart("isCad","0")
                .addFormDataPart("fileType","1")
                .build();

        // ExRequestBody wraps the multipart body with the UploadListener, and the same listener
        // also goes into the DisposeDataHandle, so it receives both what ExRequestBody sends while
        // writing and the parsed ResponseUploadFile.
        ExRequestBody exRequestBody = new ExRequestBody(multipartBody,listener);
        CommonJsonEmmCallback commonJsonCallback = new CommonJsonEmmCallback(new DisposeDataHandle(listener, ResponseUploadFile.class));
        return uploadFile(serverIp+ "/yiqi/api/sview/upload", exRequestBody,commonJsonCallback);
    }

    /**
     * Company cloud upload: like uploadPersonFile but it adds companyId and no share, isCad or
     * fileType fields, and the reply is parsed as ResponseUpCompanyFile.
     */
    public static Call uploadCompanyFile(String serverIp, String filePath, String fileName, String siteId, String userId, String token,String companyId, UploadListener listener) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpg"), new File(filePath));
        MultipartBody multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", fileName+FileUtil.parseFormatWithDot(filePath), requestBody)
                .addFormDataPart("modeName",fileName)
                .addFormDataPart("siteId",siteId)
                .addFormDataPart("userId",userId)
                .addFormDataPart("token",token)
                .addFormDataPart("companyId",companyId)
                .build();

        ExRequestBody exRequestBody = new ExRequestBody(multipartBody,listener);
        CommonJsonEmmCallback commonJsonCallback = new CommonJsonEmmCallback(new DisposeDataHandle(listener, ResponseUpCompanyFile.class));
        return uploadFile(serverIp+ "/yiqi/api/company/cloud/upload",exRequestBody,commonJsonCallback);
    }


    /**
     * Avatar upload: the part name is the source file's own name from the path, and no modeName
     * field is sent.
     */
    public static Call updateHeadFile(String serverIp, String filePath, String siteId, String userId, String token, DisposeDataListener listener) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpg"), new File(filePath));
        MultipartBody multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", new File(filePath).getName(), requestBody)
                .addFormDataPart("siteId",siteId)
                .addFormDataPart("userId",userId)
                .addFormDataPart("token",token)
                .build();
        CommonJsonEmmCallback commonJsonCallback = new CommonJsonEmmCallback(new DisposeDataHandle(listener, ResponseUploadFile.class));
        return uploadFile(serverIp+ "/yiqi/api/user/uploadUserCover", multipartBody,commonJsonCallback);
    }

    /**
     * 向服务器上传文件
     */
    private static Call uploadFile(String url, RequestBody requestBody,Callback callback) {
        // Builds a POST holding whatever body the public method prepared, which may be a plain
        // multipart or an ExRequestBody wrapper.
        Request request = new Request.Builder().url(url).post(requestBody).build();
        // 全局的设置超时时间，在创建OkHttpClient时，Builder()中添加对应超时时间参数
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20,TimeUnit.SECONDS)
                .build();
        // enqueue sends the request on OkHttp's dispatcher and returns at once; the Call is handed
        // back so the caller can cancel the upload.
        Call call = okHttpClient.newCall(request);
        call.enqueue(callback);
        return call;
    }



    /**
     * Company cloud download by GET; the file goes under the external storage clouds folder named
     * companyId_fileId plus the extension taken from the response header.
     */
    public static Call downloadCloud(String serverIp, String  companyId, String fileId, String  siteId,DownloadListener listener) {
        StringBuilder sb = new StringBuilder();
        sb.append(serverIp);
        sb.append("/yiqi/api/company/cloud/download?");
        // Query values are joined in without URL encoding, so ids with characters like & or space
        // would change the query; userId is always sent as 0.
        sb.append("companyId="+companyId+"&id="+fileId+"&userId="+0+"&siteId="+siteId);
        return downLoadFileGET(sb.toString(),getFileDir("clouds"),companyId+"_"+fileId,false,listener);
    }
    /**
     * Same request as downloadCloud, but the target folder is the company cache path from
     * CacheConstants and the file is named by fileId alone.
     */
    public static Call downloadCloud2Cache(Context context,String serverIp, String  companyId, String fileId, String  siteId,DownloadListener listener) {
        StringBuilder sb = new StringBuilder();
        sb.append(serverIp);
        sb.append("/yiqi/api/company/cloud/download?");
        sb.append("companyId="+companyId+"&id="+fileId+"&userId="+0+"&siteId="+siteId);
        return downLoadFileGET(sb.toString(), CacheConstants.getInstance().getFileCacheCompanyPath(companyId),fileId,false,listener);
    }
    /**
     * Same request again, saved under the common sview company path from CacheConstants, also
     * named by fileId.
     */
    public static Call downloadSvlx2CacheCompany(Context context,String serverIp, String  companyId, String fileId, String  siteId,DownloadListener listener) {
        StringBuilder sb = new StringBuilder();
        sb.append(serverIp);
        sb.append("/yiqi/api/company/cloud/download?");
        sb.append("companyId="+companyId+"&id="+fileId+"&userId="+0+"&siteId="+siteId);
        return downLoadFileGET(sb.toString(), CacheConstants.getInstance().gettCommonSviewCompanyPath(companyId),fileId,false,listener);
    }


    /**
     * Personal document download: a POST form with userId, siteId and id to the model download
     * endpoint, saved in the external docs folder.
     */
    public static Call downloadDoc(String serverIp, int fileId, int userId, String siteId,DownloadListener listener) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("userId", userId + "");
        builder.add("siteId", siteId);
        builder.add("id", fileId + "");
        FormBody body = builder.build();
        String fileDir = getFileDir("docs");
        // The name stem is siteId_fileId, for example site "s1" and id 42 give "s1_42", and
        // downLoadFile appends the header's extension to it.
        String fileName = siteId + "_" + fileId;
        return downLoadFile(serverIp + HttpConstant.HOME_DOWNLOADMODEL, body, fileDir, fileName, false, listener);
    }
    /**
     * Same POST as downloadDoc, but it is saved in the personal cache folder with the bare fileId
     * as the stem.
     */
    public static Call downloadDoc2Cache(Context context,String serverIp, int fileId, int userId, String siteId,DownloadListener listener) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("userId", userId + "");
        builder.add("siteId", siteId);
        builder.add("id", fileId + "");
        FormBody body = builder.build();
        String fileDir = CacheConstants.getInstance().getFileCachePersonalPath();
        String fileName = fileId+"";
        return downLoadFile(serverIp + HttpConstant.HOME_DOWNLOADMODEL, body, fileDir, fileName, false, listener);
    }

    /**
     * Same POST with a string id, saved under the common sview personal path with the id as the
     * stem.
     */
    public static Call downloadSvlx2CachePersonal(Context context,String serverIp, String  fileId, int userId,String siteId,DownloadListener listener) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("userId", userId + "");
        builder.add("siteId", siteId);
        builder.add("id", fileId);
        FormBody body = builder.build();
        String  fileDir = CacheConstants.getInstance().getCommonSviewPersonalPath();
        String fileName = fileId;
        return downLoadFile(serverIp + HttpConstant.HOME_DOWNLOADMODEL, body, fileDir, fileName, false, listener);
    }
    /**
     * Same endpoint and form as downloadDoc, but saved in the external models folder as
     * siteId_fileId.
     */
    public static Call downloadFile(String serverIp, String fileId, int userId, String siteId,DownloadListener listener) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("userId", userId + "");
        builder.add("siteId", siteId);
        builder.add("id", fileId);
        FormBody body = builder.build();
        String fileDir = getFileDir("models");
        String fileName = siteId + "_" + fileId;
        return downLoadFile(serverIp + HttpConstant.HOME_DOWNLOADMODEL, body, fileDir, fileName, false, listener);
    }
    /**
     * Like downloadFile, but it targets the personal cache folder; the siteId_fileId stem keeps it
     * from sharing a name with downloadDoc2Cache's bare-id files there.
     */
    public static Call downloadFile2Cache(Context context, String serverIp, String fileId, int userId, String siteId,DownloadListener listener) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("userId", userId + "");
        builder.add("siteId", siteId);
        builder.add("id", fileId);
        FormBody body = builder.build();
        String fileDir = CacheConstants.getInstance().getFileCachePersonalPath();
        String fileName = siteId+"_" + fileId;
        return downLoadFile(serverIp + HttpConstant.HOME_DOWNLOADMODEL, body, fileDir, fileName, false, listener);
    }

    /**
     * Signed download: the time is in whole seconds, and with urlorId "abc", confId "7" and time
     * "1000" the token is the MD5 of "abc|" + key + "|7|1000".
     */
    public static Call downloadFileLocal(String serverIp, String fileDir,String confId, String urlorId, DownloadListener listener) {
        long curtime = System.currentTimeMillis()/1000;
        String time = curtime + "";
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("confId", confId);
        builder.add("time", time);
        builder.add("url",urlorId);
        builder.add("token",MD5.md5(urlorId+"|"+key+"|"+confId+"|"+time));
        FormBody body = builder.build();
        // The file goes to the temporary cache folder under the name from Content-Disposition, not
        // to any folder passed in.
        return download(serverIp + HttpConstant.HOME_DOWNLOADMODEL1, body, listener);
    }

    /**
     * Licence download; an empty form is built and passed along, and downloadLic writes to exactly
     * destFileDir/destFileName.
     */
    public static Call downloadLic(String serverIp, String destFileDir, String destFileName,  DownloadListener listener) {
        FormBody body = new FormBody.Builder().build();
        return downloadLic(serverIp + HttpConstant.HOME_DOWNLOADLIC, destFileDir, destFileName, body, listener);
    }

    /**
     * Cancels any Call returned above; a null Call is ignored.
     */
    public static void cancelDownloadFile(Call call) {
        if (call != null)
            call.cancel();
    }


    /**
     *
     * Post实现的下载
     */
    private static Call downLoadFile(final String url, FormBody body, final String fileDir, final String fileName, final boolean isCover, final DownloadListener downloadListener) {
        // POST download with a Range header from byte 0, so a server that honours it sends the
        // whole file.
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .header("RANGE", "bytes=" + 0 + "-")
                .build();
        // Fixed 0 offset handed to DownloadResponseBody through the interceptor below.
        final long startpoint = 0;
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                downloadListener.loadfail(e.getMessage());
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // contentLength is -1 when the length is unknown, so total < 1 catches both an
                // empty body and one of unknown length.
                long total = response.body().contentLength();
                if (total < 1) {
                    // A short body here is read as text, to find an error envelope instead of file
                    // bytes.
                    String json = response.body().string();
                    if (json != null && !json.trim().equals("")) {
                        BaseResult result = null;
                        try {
                            // A body that is not valid BaseResult JSON is caught, result stays
                            // null, and it ends in the generic 1001 failure below.
                            result = new Gson().fromJson(json,BaseResult.class);
                        } catch (JsonSyntaxException e) {
                            // not the JSON envelope: a failure like an empty answer
                        }
                        // Only an envelope that parses and says not success gives 1002 with the
                        // server's code; a success envelope with no file bytes still ends as 1001.
                        if (result != null && !result.isSuccess()) {
                            downloadListener.fail(1002,result.getCode());
                            return;
                        }
                    }
                    downloadListener.fail(1001,"");
                    return;
                }
                // With an empty stem the whole name comes from Content-Disposition; otherwise the
                // stem gets a dot plus the header's last dot-separated piece, for example stem
                // "s1_42" and filename=a.pdf give "s1_42.pdf".
                String resultFileName = "";
                if (fileName.equals("")) {
                    resultFileName = getFileName(response);
                } else {
                    String endName = getEndName(response);
                    resultFileName = fileName + "." + endName;
                }
                File file = new File(fileDir, resultFileName);
                File parent = file.getParentFile();
                // The target folder is created on demand, since some callers pass cache paths that
                // may not exist yet.
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                // Every caller in this class passes isCover false, so a local file at least as
                // long as the reported length is reported complete without reading the body.
                if (!isCover) {
                    if (file.exists() && file.length() >= total) {
                        // Closing the unread body frees the connection before the early return.
                        response.body().close();
                        downloadListener.complete(resultFileName, file.getPath());
                        return;
                    }
                }
                // createNewFile does nothing if the file exists; writing starts at offset 0 below.
                file.createNewFile();
                // start gets the body length, here the full file size because the range begins at
                // 0.
                downloadListener.start(total);

                byte[] buf = new byte[2048];
                int len = 0;
                InputStream is = null;
                BufferedInputStream bis = null;
                RandomAccessFile randomAccessFile = null;
                try {
                    is = response.body().byteStream();
                    bis = new BufferedInputStream(is);
                    // Mode "rwd" makes each write reach the storage device before write returns,
                    // at the cost of speed with 2 KB chunks.
                    randomAccessFile = new RandomAccessFile(file, "rwd");
                    randomAccessFile.seek(0);
                    while ((len = bis.read(buf)) != -1) {
                        randomAccessFile.write(buf, 0, len);
                    }
                    // complete fires only after the stream ends with no exception; any read or
                    // write error goes to loadfail instead.
                    downloadListener.complete(resultFileName, file.getPath());
                } catch (Exception e) {
                    e.printStackTrace();
                    downloadListener.loadfail(e.getMessage());
                } finally {
                    // Streams are closed in the finally block whether the copy succeeded or not,
                    // and a failure while closing is only printed.
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (bis != null) {
                            bis.close();
                        }
                        if (randomAccessFile != null) {
                            randomAccessFile.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        // The network interceptor swaps each response body for a DownloadResponseBody that holds
        // the response, the start offset and the listener, so the callback reads through that
        // wrapper.
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                //拦截
                Response originalResponse = chain.proceed(chain.request());
                //包装响应体并返回
                return originalResponse.newBuilder().body(new DownloadResponseBody(originalResponse, startpoint, downloadListener)).build();
            }
        };
        // A new client per download, with default timeouts, keeps this interceptor from touching
        // any other request.
        OkHttpClient.Builder builder=new OkHttpClient.Builder();
        OkHttpClient okHttpClient = builder.addNetworkInterceptor(interceptor).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(callback);
        return call;
    }

    /**
     *
     * Get实现的下载
     */
    private static Call downLoadFileGET(final String url, final String fileDir, final String fileName, final boolean isCover, final DownloadListener downloadListener) {
        // GET twin of downLoadFile: it sends no Range header, and the URL already carries its
        // parameters in the query string.
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        final long startpoint = 0;
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                downloadListener.loadfail(e.getMessage());
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // From here the steps match downLoadFile: the same 1001 and 1002 failures, the
                // same naming, the same skip when the file is already long enough, and the copy
                // from offset 0.
                long total = response.body().contentLength();
                if (total < 1) {
                    String json = response.body().string();
                    if (json != null && !json.trim().equals("")) {
                        BaseResult result = null;
                        try {
                            result = new Gson().fromJson(json,BaseResult.class);
                        } catch (JsonSyntaxException e) {
                            // not the JSON envelope: a failure like an empty answer
                        }
                        if (result != null && !result.isSuccess()) {
                            downloadListener.fail(1002,result.getCode());
                            return;
                        }
                    }
                    downloadListener.fail(1001,"");
                    return;
                }
                String resultFileName = "";
                // An empty stem takes the header file name as is; every GET caller above passes a
                // non-empty stem.
                if (fileName.equals("")) {
                    resultFileName = getFileName(response);
                } else {
                    String endName = getEndName(response);
                    resultFileName = fileName + "." + endName;
                }
                File file = new File(fileDir, resultFileName);
                File parent = file.getParentFile();
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                if (!isCover) {
                    // A file at least as long as the reported length counts as already downloaded
                    // and is not fetched again.
                    if (file.exists() && file.length() >= total) {
                        response.body().close();
                        downloadListener.complete(resultFileName, file.getPath());
                        return;
                    }
                }
                file.createNewFile();
                downloadListener.start(total);

                byte[] buf = new byte[2048];
                int len = 0;
                InputStream is = null;
                BufferedInputStream bis = null;
                RandomAccessFile randomAccessFile = null;
                try {
                    is = response.body().byteStream();
                    bis = new BufferedInputStream(is);
                    randomAccessFile = new RandomAccessFile(file, "rwd");
                    // Writes always begin at the start of the file.
                    randomAccessFile.seek(0);
                    while ((len = bis.read(buf)) != -1) {
                        randomAccessFile.write(buf, 0, len);
                    }
                    downloadListener.complete(resultFileName, file.getPath());
                } catch (Exception e) {
                    e.printStackTrace();
                    downloadListener.loadfail(e.getMessage());
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (bis != null) {
                            bis.close();
                        }
                        if (randomAccessFile != null) {
                            randomAccessFile.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                //拦截
                Response originalResponse = chain.proceed(chain.request());
                //包装响应体并返回
                return originalResponse.newBuilder().body(new DownloadResponseBody(originalResponse, startpoint, downloadListener)).build();
            }
        };
        OkHttpClient.Builder builder=new OkHttpClient.Builder();
        OkHttpClient okHttpClient = builder.addNetworkInterceptor(interceptor).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(callback);
        return call;
    }

    /**
     *
     * Post实现的下载
     */
    private static Call download(final String url, final int id, final String siteId,FormBody body, final DownloadListener downloadListener, final long startpoint) {
        // Range download: the request asks for bytes from startpoint on, and the callback writes
        // them at that same offset in the local file.
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .header("RANGE", "bytes=" + startpoint + "-")
                .build();
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                downloadListener.loadfail(e.getMessage());
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // For a range response contentLength is the remaining byte count, not the whole
                // file size.
                long total = response.body().contentLength();
                // Unlike downLoadFile, an empty or unknown-length body fails at once with 1001,
                // without looking for an error envelope.
                if (total < 1) {
                    downloadListener.fail(1001,"");
                    return;
                }
                String endName = getEndName(response);
                // The local name is siteId_id plus the header extension, for example site "s1", id
                // 7 and filename=m.svlx give "s1_7.svlx", in the external models folder.
                String fileName = siteId + "_" + id + "." + endName;
                File file = getFile(fileName);
                if (file.exists() && file.length() >= total) {
                    Log.i("downloadfile", "downloadfile filelength = " + file.length() + "\nresponselength = " + total);
                    response.body().close();
                    // complete is given an empty path here; the caller only gets the file name.
                    downloadListener.complete(fileName, "");
                    return;
                }
                file.createNewFile();
                // The listener gets the full size: with startpoint 1000 and 4000 bytes remaining
                // it receives 5000.
                downloadListener.start(total + startpoint);

                byte[] buf = new byte[2048];
                int len = 0;
                InputStream is = null;
                BufferedInputStream bis = null;
                RandomAccessFile randomAccessFile = null;
                try {
                    is = response.body().byteStream();
                    bis = new BufferedInputStream(is);
                    randomAccessFile = new RandomAccessFile(file, "rwd");
                    // Seeking to startpoint puts the new bytes right after the part already on
                    // disk, so the earlier bytes are kept.
                    randomAccessFile.seek(startpoint);
                    while ((len = bis.read(buf)) != -1) {
                        randomAccessFile.write(buf, 0, len);
                    }
                    downloadListener.complete(fileName, "");
                } catch (Exception e) {
                    e.printStackTrace();
                    downloadListener.loadfail(e.getMessage());
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (bis != null) {
                            bis.close();
                        }
                        if (randomAccessFile != null) {
                            randomAccessFile.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                //拦截
                Response originalResponse = chain.proceed(chain.request());
                //包装响应体并返回
                return originalResponse.newBuilder().body(new DownloadResponseBody(originalResponse, startpoint, downloadListener)).build();
            }
        };
        OkHttpClient.Builder builder=new OkHttpClient.Builder();
        OkHttpClient okHttpClient = builder.addNetworkInterceptor(interceptor).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(callback);
        return call;
    }

    /**
     *
     * Post实现的下载
     */
    private static Call download(final String url, FormBody body, final DownloadListener downloadListener) {
        // Plain POST download used by downloadFileLocal, with a Range from 0.
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .header("RANGE", "bytes=" + 0 + "-")
                .build();
        final long startpoint = 0;
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                downloadListener.loadfail(e.getMessage());
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                long total = response.body().contentLength();
                // Empty or unknown length fails with 1001 and no envelope parsing.
                if (total < 1) {
                    downloadListener.fail(1001,"");
                    return;
                }
                // The name comes only from Content-Disposition; with no header it is "", and the
                // path becomes the temp folder itself.
                String fileName = getFileName(response);
                // The file goes in the temporary cache folder from CacheConstants.
                File file = getTemporaryFile(fileName);
                if (file.exists() && file.length() >= total) {
                    response.body().close();
                    // As in the range variant, complete reports the name with an empty path.
                    downloadListener.complete(fileName, "");
                    return;
                }
                file.createNewFile();
                downloadListener.start(total);

                byte[] buf = new byte[2048];
                int len = 0;
                InputStream is = null;
                BufferedInputStream bis = null;
                RandomAccessFile randomAccessFile = null;
                try {
                    is = response.body().byteStream();
                    bis = new BufferedInputStream(is);
                    randomAccessFile = new RandomAccessFile(file, "rwd");
                    randomAccessFile.seek(0);
                    while ((len = bis.read(buf)) != -1) {
                        randomAccessFile.write(buf, 0, len);
                    }
                    downloadListener.complete(fileName, "");
                } catch (Exception e) {
                    e.printStackTrace();
                    downloadListener.loadfail(e.getMessage());
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (bis != null) {
                            bis.close();
                        }
                        if (randomAccessFile != null) {
                            randomAccessFile.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                //拦截
                Response originalResponse = chain.proceed(chain.request());
                //包装响应体并返回
                return originalResponse.newBuilder().body(new DownloadResponseBody(originalResponse, startpoint, downloadListener)).build();
            }
        };
        OkHttpClient.Builder builder=new OkHttpClient.Builder();
        OkHttpClient okHttpClient = builder.addNetworkInterceptor(interceptor).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(callback);
        return call;
    }


    /**
     * Licence fetch: the request has no method or body set, so OkHttp sends a GET, and the form
     * body passed in is not attached.
     */
    private static Call downloadLic(final String url, final String destFileDir, final String destFileName, FormBody body, final DownloadListener downloadListener) {
        Request request = new Request.Builder()
                .url(url)
                .build();
        final long startpoint = 0;
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Every listener call in this method is guarded, so a null listener is allowed
                // here, unlike the other download helpers.
                if(null!=downloadListener){
                    downloadListener.loadfail(e.getMessage());
                }
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {

                long total = response.body().contentLength();
                // Only a length of exactly 0 stops the download, and it returns without telling
                // the listener; -1 (unknown length) goes on and streams the body.
                if (total == 0) {
                    return;
                }
                // The file is written to the exact name given, with no extension added from the
                // headers and no check for an existing copy.
                File file = new File(destFileDir, destFileName);
                File parent = file.getParentFile();
                if (!parent.exists()) {
                    parent.mkdirs();
                }

                // createNewFile leaves an existing file in place, and writing then starts at
                // offset 0.
                file.createNewFile();
                if(null!=downloadListener){
                    downloadListener.start(total);
                }

                byte[] buf = new byte[2048];
                int len = 0;
                InputStream is = null;
                BufferedInputStream bis = null;
                RandomAccessFile randomAccessFile = null;
                try {
                    is = response.body().byteStream();
                    bis = new BufferedInputStream(is);
                    randomAccessFile = new RandomAccessFile(file, "rwd");
                    randomAccessFile.seek(0);
                    while ((len = bis.read(buf)) != -1) {
                        randomAccessFile.write(buf, 0, len);
                    }
                    if(null!=downloadListener){
                        // complete reports the given file name and an empty path.
                        downloadListener.complete(destFileName, "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if(null!=downloadListener){
                        downloadListener.loadfail(e.getMessage());
                    }
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (bis != null) {
                            bis.close();
                        }
                        if (randomAccessFile != null) {
                            randomAccessFile.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                //拦截
                Response originalResponse = chain.proceed(chain.request());
                //包装响应体并返回
                return originalResponse.newBuilder().body(new DownloadResponseBody(originalResponse, startpoint, downloadListener)).build();
            }
        };
        OkHttpClient.Builder builder=new OkHttpClient.Builder();
        OkHttpClient okHttpClient = builder.addNetworkInterceptor(interceptor).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(callback);
        return call;
    }


    /**
     * Multipart upload of one file with a fixed platform field; the part's media type comes from
     * guessMimeType, and the outcome is only logged.
     */
    private void uploadFile(String url,File file) {

        // A default OkHttpClient, so the 20-second timeouts of the static uploadFile do not apply.
        OkHttpClient okHttpClient = new OkHttpClient();
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM).addFormDataPart("platform","android")
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse(guessMimeType(file.getAbsolutePath())), file));

        Request request = new Request.Builder()
                .url(url)
                .post(builder.build())
                .build();

        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("TAG", "请求失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole reply into memory just for the log line.
                Log.e("TAG", "结果==" + response.body().string());
            }
        });
    }

    /**
     * Maps the path's file name to a MIME type through the JDK's built-in table, for example a
     * .png path gives image/png; unknown or empty results fall back to application/octet-stream.
     */
    private String guessMimeType(String filePath) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String contentTypeFor = fileNameMap.getContentTypeFor(filePath);
        if (TextUtils.isEmpty(contentTypeFor)) {
            return "application/octet-stream";
        }
        return contentTypeFor;
    }

    /**
     * Builds a file in the models folder on external storage and creates that folder if needed;
     * the file itself is not created here.
     */
    private static File getFile(String fileName) {
        String path = "";
        path = Environment.getExternalStorageDirectory() + File.separator + "examplevendor" + File.separator + "models" + File.separator;
        File file = new File(path, fileName);
        File parent = file.getParentFile();
        if (!parent.exists()) {
            parent.mkdirs();
        }
        return file;
    }

    /**
     * Same as getFile but rooted at the temporary cache path from CacheConstants.
     */
    private static File getTemporaryFile(String fileName) {
        String path = CacheConstants.getInstance().getFileCacheTempPath();
        path = path + File.separator;
        File file = new File(path, fileName);
        File parent = file.getParentFile();
        if (!parent.exists()) {
            parent.mkdirs();
        }
        return file;
    }

    /**
     * Returns the external storage path for the named subfolder, ending with a separator, after
     * creating the folder if it is missing.
     */
    private static String getFileDir(String dirName) {
        String path = Environment.getExternalStorageDirectory()+ File.separator + "examplevendor" + File.separator + dirName + File.separator;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    /**
     * Splits the Content-Disposition header on "; " and returns the second piece with "filename="
     * and backslash-quote pairs removed; it returns "" when the header is absent or has one piece.
     */
    private static String getHeaderFileName(Response response) {
        String header = response.header("Content-Disposition");
        if (!TextUtils.isEmpty(header)) {
            String newnames = header.replace("filename=", "");
            String newnames1 = newnames.replace("filename*=utf-8", "");
            String[] names = header.split("; ");
            if (names.length > 1) {
                return names[1].replace("filename=", "").replace("\\\"", "");
            }
            return "";
        }
        return "";
    }

    /**
     * Takes the text after the last "=" in Content-Disposition, for example attachment;
     * filename=dir/m.svlx gives "dir/m.svlx".
     */
    private static String getFileName(Response response) {
        String header = response.header("Content-Disposition");
        if (!TextUtils.isEmpty(header)) {
            String[] names = header.split("=");
            if (names.length > 1) {
                String name = names[names.length - 1];
                // Drops any folder part, whether / or \ comes last, so "dir/m.svlx" becomes
                // "m.svlx" and the name cannot lead out of the target folder.
                name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
                // A bare "." or ".." would point at the folder itself or its parent, so it yields
                // "".
                if (name.equals(".") || name.equals("..")) {
                    return "";
                }
                return name;
            }
            return "";
        }
        return "";
    }

    /**
     * The extension is the text after the last literal dot in the whole header, for example
     * attachment; filename=report.v2.pdf gives "pdf"; "" when there is no header or no dot.
     */
    private static String getEndName(Response response) {
        String header = response.header("Content-Disposition");
        Log.i("sss", "sss" + header);
        if (!TextUtils.isEmpty(header)) {
            // The dot is escaped because split takes a regular expression, and a bare "." would
            // match every character.
            String[] names = header.split("\\.");
            if (names.length > 1) {
                return names[names.length - 1];
            }
            return "";
        }
        return "";
    }

}
