package ht.svbase.util;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import ht.svbase.base.BaseConstant;

public class HttpU {
    public static ExecutorService threadPool;
   public interface ResponseListener {
       void onSuccess(String msg);
       void onError(int code);
   }


    //提供默认线程池
    public static synchronized ExecutorService getThreadPool() {
        if(UIHelper.isNull(threadPool)){
            threadPool = new ThreadPoolExecutor(
                5, // corePoolSize 核心线程池数量， 表示能够同时执行的任务数量
                5, // maximumPoolSize 最大线程池数量，表示线程池能够容纳同时执行的最大任务数量
                30, // 空闲线程最大存活时间
                TimeUnit.MILLISECONDS, // 时间单位
                new LinkedBlockingDeque<Runnable>(1024), // 任务队列
                Executors.defaultThreadFactory(), // 创建线程的工厂
                new ThreadPoolExecutor.AbortPolicy() // 当任务数量超过同时执线程数的时候如何拒绝任务
            );
        }
        return threadPool;
    }


    /**
     * HTTP的POST请求
      * @param urlStr 底层的Post请求地址
     * @param data   --key=value&key=value对应的Post请求
     */

    public static void httpPostRequest(final String urlStr,Map<String, String> data,ResponseListener listener) {
        String tempData = "";
        if (UIHelper.notNull(data)) {
            StringBuffer sbffData = new StringBuffer();
            for (String key : data.keySet())
                sbffData.append(key + "=" + Uri.encode(data.get(key)) + "&");

            if (sbffData.length() > 0)
                tempData = sbffData.substring(0, sbffData.length() - 1);
        }
        final String finalData = tempData;
        getThreadPool().execute(new Runnable() {
            public void run() {
                try {
                    HttpURLConnection httpConn = (HttpURLConnection) new URL(urlStr).openConnection();
                    httpConn.setRequestMethod("POST");
                    httpConn.setConnectTimeout(5 * 1000);
                    httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    httpConn.setRequestProperty("Content-Length", "" + finalData.getBytes().length);
                    httpConn.setDoOutput(true);
                    OutputStream outStrm =  httpConn.getOutputStream();
                    outStrm.write(finalData.getBytes());
                    outStrm.close();

                    int responseCode = httpConn.getResponseCode();
                    if (responseCode == 200) {
                        InputStream inStrm = httpConn.getInputStream();
                        ByteArrayOutputStream bao=new ByteArrayOutputStream();
                        byte[] buffer=new byte[1024*8];
                        int lenght=-1;
                        while((lenght=inStrm.read(buffer))!=-1){
                            bao.write(buffer,0,lenght);
                        }
                        inStrm.close();
                        String result = bao.toString();
                        listener.onSuccess(result);
                   }else {
                        listener.onError(responseCode);
                    }
                    httpConn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onError(-1);
                }}
            });}

        /**
         * Get请求
         */
    public static void httpGetRequest(String url, Map<String, String> data, ResponseListener listener) {
        if(UIHelper.isNull(url,listener))
            return;
        String fullUrl = url;
        if (UIHelper.notNull(data) && data.size() > 0) {
            boolean hasSeparater = url.endsWith("?");
            StringBuffer sbff = new StringBuffer(url);
            if (!hasSeparater)
                sbff.append("?");
            for (String key : data.keySet()) {
                String value = data.get(key);
                sbff.append(key);
                sbff.append("=");
                sbff.append(Uri.encode(value));
                sbff.append("&");
            }
            fullUrl = sbff.substring(0, sbff.length() - 1);
        }
        // 固定本次请求的地址，避免并发请求互相覆盖
        final String requestUrl = fullUrl;

        getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection httpConn = (HttpURLConnection) new URL(requestUrl).openConnection();
                    httpConn.setConnectTimeout(5 * 1000);
                    httpConn.setReadTimeout(5 * 1000);
                    httpConn.setRequestMethod("GET"); // default GET
                    httpConn.setDoOutput(true);// 设置输出流
                    httpConn.setDoInput(true);//设置可输入
                    httpConn.setUseCaches(false);// 取消缓存
                     int responseCode = httpConn.getResponseCode();
                    if (responseCode == 200) {
                        InputStream inStrm = httpConn.getInputStream();
                        ByteArrayOutputStream bao=new ByteArrayOutputStream();
                        byte[] buffer=new byte[1024*8];
                        int lenght=-1;
                        while((lenght=inStrm.read(buffer))!=-1){
                            bao.write(buffer,0,lenght);
                        }
                        inStrm.close();
                        String result = bao.toString();
                        listener.onSuccess(result);
                    }
                    else listener.onError(responseCode);
                    httpConn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onError(-1);
                }
            }
        });
    }

    /**
     * WebKitForm表单上传内容
     *
     * @param formFields 文字
     * @param fileObj 文件
     * @throws IOException
     */
    private static final String BOUNDARY = "----WebKitFormBoundaryT1HoybnYeFOGFlBR"; // 分隔符
    public static void uploadForm(Map<String, String> formFields, String name,
                                   File fileObj, String fileName,String actionUrl) throws IOException {
        HttpURLConnection conn = null;
        if (fileName == null || fileName.trim().equals("")) {
            fileName = fileObj.getName();
        }
        // 构建请求主体
        StringBuilder bodyBuilder = new StringBuilder();
        for (String key : formFields.keySet()) {
            bodyBuilder.append("--" + BOUNDARY + "\r\n");
            bodyBuilder.append("Content-Disposition: form-data; name=\"" + key
                    + "\"\r\n");
            bodyBuilder.append("\r\n");
            bodyBuilder.append(formFields.get(key) + "\r\n");
        }
        bodyBuilder.append("--" + BOUNDARY + "\r\n");
        bodyBuilder.append("Content-Disposition: form-data; name=\""
                + name + "\"; filename=\"" + fileName + "\"\r\n");
        bodyBuilder.append("Content-Type: image/jpeg\r\n");
        bodyBuilder.append("\r\n");
        byte[] bodyFirstBytes = bodyBuilder.toString().getBytes("UTF-8");
        byte[] bodyLastBytes = ("\r\n--" + BOUNDARY + "--\r\n")
                .getBytes("UTF-8");
        System.out.println(bodyBuilder.toString());
        // 打开连接
        URL url = new URL(actionUrl);
        conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary="
                + BOUNDARY);
        conn.setRequestProperty("Content-Length", String
                .valueOf(bodyFirstBytes.length + fileObj.length()
                        + bodyLastBytes.length));
        conn.setDoOutput(true);
        try {
            OutputStream outputStream = conn.getOutputStream();
            InputStream in = new FileInputStream(fileObj);
            try {
                outputStream.write(bodyFirstBytes);//表单数据
                int bytes = 0;
                byte[] bufferOut = new byte[1024];
                while ((bytes = in.read(bufferOut)) != -1) {
                    outputStream.write(bufferOut, 0, bytes);
                }
                outputStream.write(bodyLastBytes);
            } finally {
                in.close();
                outputStream.close();
            }
            // 获取响应信息（必须）
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                System.out.println("上传成功");
            }
        } finally {
            conn.disconnect();
        }
    }

    /**
     * 参数，key不能相同,文件也是如此
     * @param params 上传表单中携带的参数，一般是String-String键值对
     * @param files 上传的文件 key：表单字段名，value：对应的文件对象
     * @param actionUrl 上传的Url
     */
    public static void uploadFiles(final Map<String, String> params,final Map<String, File> files,final String actionUrl,ResponseListener listener){
        getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
            String end1 = "--";
            // 数据分隔线
            String MULTIPART_FORM_DATA = "multipart/form-data";
            String BOUNDARY = UUID.randomUUID().toString();
            DataOutputStream ds=null;
            HttpURLConnection conn=null;
           try{
               URL uri = new URL(actionUrl);
               conn = (HttpURLConnection) uri.openConnection();
               conn.setReadTimeout(5*1000);
               conn.setConnectTimeout(5*1000);
               conn.setDoInput(true);// 允许输入流
               conn.setDoOutput(true);// 允许输出流
               conn.setUseCaches(false);// 不允许使用缓存
               conn.setRequestMethod("POST");
               conn.setRequestProperty("Charset", "UTF-8");// 设置编码
               conn.setRequestProperty("connection", "keep-alive");
               conn.setRequestProperty("Content-Type", MULTIPART_FORM_DATA + ";boundary="+ BOUNDARY);
               //构造Post请求的参数信息，多参数上传
               StringBuilder offerBuilder = new StringBuilder();
               //写入消息数据文本至outputStream中
               for(String key:params.keySet()){
                   offerBuilder.append(end1).append(BOUNDARY).append("\r\n");
                   offerBuilder.append("Content-Disposition: form-data; name=\"" + key + "\"\r\n");
                   offerBuilder.append("Content-Type: text/plain; charset=" + "UTF-8" + "\r\n");
                   offerBuilder.append("\r\n");
                   offerBuilder.append(params.get(key));
                   offerBuilder.append("\r\n");
               }

               OutputStream outputSteam=conn.getOutputStream();
               ds = new DataOutputStream(outputSteam);
               ds.write(offerBuilder.toString().getBytes());
               //写入消息文件至outputStream中
               for(String key:files.keySet()){
                   String fileName = files.get(key).getName();
                   offerBuilder.setLength(0);//清空
                   offerBuilder.append(end1).append(BOUNDARY).append("\r\n");
                   offerBuilder.append("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + fileName+ "\"\r\n");
                   offerBuilder.append("\r\n");
                   ds.write(offerBuilder.toString().getBytes());
                   //写入文件数据至输出流
                   InputStream is = new FileInputStream(files.get(key));
                   try {
                       int length = 0;
                       byte[] buffer = new byte[1024];
                       while ((length = is.read(buffer)) != -1) {
                           ds.write(buffer, 0, length);
                       }
                   } finally {
                       is.close();
                   }
                   ds.write("\r\n".getBytes());
               }
               offerBuilder.setLength(0);//清空
               offerBuilder.append(end1).append(BOUNDARY).append(end1).append("\r\n");
               ds.write(offerBuilder.toString().getBytes());//标示整个表单结束
               ds.flush();
               int responseCode = conn.getResponseCode();
               if(responseCode==200){
                   InputStream inStrm = conn.getInputStream();
                   ByteArrayOutputStream bao=new ByteArrayOutputStream();
                   byte[] buffer=new byte[1024*8];
                   int lenght=-1;
                   while((lenght=inStrm.read(buffer))!=-1){
                       bao.write(buffer,0,lenght);
                   }
                   String resultStr = bao.toString();
                   listener.onSuccess(String.valueOf(resultStr));
               }else{ listener.onError(responseCode);}
           }catch (MalformedURLException e) {
               e.printStackTrace();
               listener.onError(-1);
           } catch (IOException e) {
               e.printStackTrace();
               listener.onError(-1);
           }
            finally {
               try {
                   if(UIHelper.notNull(ds))
                        ds.close();
               } catch (IOException e) {
                   e.printStackTrace();
               }
                if (conn != null)
                    conn.disconnect();
           }
       }});
    }


    /**
     * 根据错误码返回对应的错误信息
     * @param code 错误码
     * @return 错误信息，未知错误码返回空字符串
     */
    public static String getErrorMsg(int code) {
        String errMsg = "";
        switch (code) {
            case BaseConstant.S_outOfMemory:
                errMsg = code+" 内存不足";
                break;
            case BaseConstant.S_openFileError:
                errMsg = code+"  打开文件失败";
                break;
            case BaseConstant.S_verifyError:
                errMsg = code+" 许可验证错误,无转换许可";
                break;
            case BaseConstant.S_notExistInputFile:
                errMsg = code+"  输入文件不存在";
                break;
            case BaseConstant.S_notExistOutputFile:
                errMsg = code+" 输出路径不存在";
                break;
            case BaseConstant.S_readInputFileError:
                errMsg = code+" 读取输入文件失败";
                break;
            case BaseConstant.S_generateError:
                errMsg = code+"  生成文件失败";
                break;
            case BaseConstant.S_convertParaError:
                errMsg = code+"  转换参数错误";
                break;
            case BaseConstant.S_unSupportTypeVersion:
                errMsg = code+" 该类型格式版本不支持";
                break;
            case BaseConstant.S_notSupportConvertType:
                errMsg = code+"  不支持的转换类型";
                break;
            case BaseConstant.S_unknownError:
                errMsg = code+" 未知错误";
                break;
            case BaseConstant.S_paraNull:
                errMsg = code+" 参数不得为空";
                break;
            case BaseConstant.S_paraError:
                errMsg = code+" 参数值传值错误";
                break;
            case BaseConstant.S_fileNotExist:
                errMsg = code+" 文件不存在";
                break;
            case BaseConstant.S_failureUnZip:
                errMsg = code+" 文件解压失败";
                break;
            case BaseConstant.S_dbSaveError:
                errMsg = code+" 数据库保存失败";
                break;
            case BaseConstant.S_compressError:
                errMsg = code+" 压缩异常";
                break;
            case BaseConstant.S_illegalZipFile:
                errMsg = code+" 压缩文件不合法,可能被损坏";
                break;
            case BaseConstant.S_generateFileError:
                errMsg = code+" 生成文件错误";
                break;
            case BaseConstant.S_ioError:
                errMsg = code+" IO异常";
                break;
            case BaseConstant.S_noPermissionRemoveOtherView:
                errMsg = code+" 无权限删除他人视图";
                break;
            case BaseConstant.S_noPermissionChangeOtherView:
                errMsg = code+" 无权限修改他人视图";
                break;
            case BaseConstant.S_renameFileError:
                errMsg = code+" 文件重命名失败";
                break;

            case BaseConstant.S_nameOrPwdError:
                errMsg = code+" 用户名或密码错误";
                break;
            case BaseConstant.S_noLoginToken:
                errMsg = code+" 缺少登录凭证";
                break;
            case BaseConstant.S_noLogin:
                errMsg = code+" 用户未登录";
                break;
            case BaseConstant.S_inexistenceUser:
                errMsg = code+" 用户不存在";
                break;
            case BaseConstant.S_registeredUserName:
                errMsg = code+" 用户名已注册";
                break;
            case BaseConstant.S_oldPwdError:
                errMsg = code+" 原密码错误";
                break;
            case BaseConstant.S_onlyCanChangeOneMoreTime:
                errMsg = code+" 用户名只能修改一次";
                break;
            case BaseConstant.S_notAllowChange:
                errMsg = code+" 游客账号不允许修改";
                break;
            case BaseConstant.S_notExist:
                errMsg = code+" 目标文件夹不存在";
                break;
            case BaseConstant.S_fileMoreThenMaxSize:
                errMsg = code+" 上传文件大小超过最大允许大小";
                break;
            case BaseConstant.S_noSpace:
                errMsg = code+" 空间不足";
                break;
            case BaseConstant.S_notExistReference:
                errMsg = code+" 引用文件不存在";
                break;
            case BaseConstant.S_notExistDestFolder:
                errMsg = code+" 请选择需要移动的文件/夹";
                break;
            case BaseConstant.S_notAllowMoveToSelf:
                errMsg = code+" 不能将文件夹移动到自身目录下";
                break;
            case BaseConstant.S_notAllowMoveToSame:
                errMsg = code+" 不能移动到同一个文件夹下,请选择其他文件夹";
                break;
            case BaseConstant.S_notAllowMoveToChild:
                errMsg = code+"不能将文件夹移动到子目录下";
                break;
            case BaseConstant.S_renameError_existSame:
                errMsg = code+" 文件/夹名重复，重命名失败";
                break;
            case BaseConstant.S_4010:
                errMsg = code+" 不能将文件/夹移动到他人目录下";
                break;
            case BaseConstant.S_notAllowMoveOtherFile:
                errMsg = code+" 不能移动别人文件/夹";
                break;
            case BaseConstant.S_notAllowRenameOtherFile:
                errMsg = code+" 不能重命名别人文件/夹";
                break;
            case BaseConstant.S_select_removeFile:
                errMsg = code+" 请选择需要删除的文件/夹";
                break;
            case BaseConstant.S_notAllowUncompressOtherFile:
                errMsg = code+" 不能解压别人文件/夹";
                break;
            case BaseConstant.S_uncompressError_typeError:
                errMsg = code+" 解压失败, 仅支持.zip,.rar格式";
                break;
            case BaseConstant.S_uncompressError:
                errMsg = code+"  解压失败";
                break;
            case BaseConstant.S_createError_nameSame:
                errMsg = "文件夹名重复,创建失败";
                break;
            case BaseConstant.S_confAlreadyExist:
                errMsg = code+"会议已存在";
                break;
            case BaseConstant.S_confNotExist:
                errMsg = code+" 会议不存在";
                break;
            case BaseConstant.S_confAlreadyEnd:
                errMsg = code+"  会议已经结束";
                break;
            case BaseConstant.S_referenceFileNotExist:
                errMsg = code+" 引用文件不存在";
                break;
            case BaseConstant.S_uploadFileError:
                errMsg = code+"  文件上传失败";
                break;
            case BaseConstant.S_notExistModelInConf:
                errMsg = code+" 会议中无协同模型";
                break;
            case BaseConstant.S_modelOrImgNull:
                errMsg = code+" 图片或模型不得为空\u0007";
                break;
            case BaseConstant.S_errorConvert:
                errMsg = code+" 转换异常";
                break;
            case BaseConstant.S_outOfTimeConvert:
                errMsg = code+" 转换超时";
                break;
            case BaseConstant.S_unSupportConvert:
                errMsg = code+" 不支持的转换";
                break;
            case BaseConstant.S_converting:
                errMsg = code+" 模型正在转换中";
                break;
            case BaseConstant.S_oriFileAlreadyDelete:
                errMsg = code+"  源文件已删除";
                break;
            case BaseConstant.S_taskAlreadyDelete:
                errMsg = code+" 任务已删除";
                break;
            case BaseConstant.S_notAllowConvertStateWaitOrInProcess:
                errMsg = code+"  等待中和转换中的任务不能重新转换";
                break;
            case BaseConstant.S_onlyAllowWaitStateToTop:
                errMsg = code+" 只允许置顶等待中的任务";
                break;
            case BaseConstant.S_notExistLogFile:
                errMsg = code+"  日志文件不存在";
                break;
            case BaseConstant.S_8010:
                errMsg = code+" 无相同输出格式";
                break;
            case BaseConstant.S_onlyAllowWaitOrInProcessToBackground:
                errMsg = code+"  只有等待中或转换中的任务才可后台转换";
                break;
        }
        return errMsg;
    }
}
