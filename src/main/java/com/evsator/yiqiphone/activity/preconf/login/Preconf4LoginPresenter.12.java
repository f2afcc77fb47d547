package com.evsator.yiqiphone.activity.preconf.login;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.evsator.yiqi.greendao.DaoManager;
import com.evsator.yiqi.greendao.FileInfo;
import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.ConferenceApplication;
import com.evsator.yiqiphone.activity.base.BasePresenter;
import com.evsator.yiqiphone.activity.preconf.pubjoin.JoinContract;
import com.evsator.yiqiphone.bean.ContactSortModel;
import com.evsator.yiqiphone.networkutil.b.NetWorkState;
import com.evsator.yiqiphone.okhttp.client.RequestCenter;
import com.evsator.yiqiphone.util.CacheConstants;
import com.prirozo.conference.domain.ConfHistory;
import com.prirozo.conference.http.CommunicateWithModel;
import com.prirozo.conference.http.bean.ResBean;
import com.prirozo.conference.http.bean.ResConfHistory;
import com.prirozo.conference.http.bean.ResConfInfo;
import com.prirozo.conference.http.bean.ResConfParameter;
import com.prirozo.conference.http.bean.department.DeptUser;
import com.prirozo.conference.http.itf.ICommunicateResult;
import com.prirozo.conference.util.FileUtil;
import com.prirozo.conference.util.StringUtil;
import com.prirozo.okhttp.listener.DisposeDataListener;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

public class Preconf4LoginPresenter extends BasePresenter implements Preconf4LoginContract.Presenter {

    protected Preconf4LoginContract.ActView mActView;
    private Preconf4LoginContract.FragCacheView mFragCacheView;
    private Preconf4LoginContract.FragConfHistoryView mFragConfHistoryView;
    private Preconf4LoginContract.FragSetView mFragSetView;
    private Preconf4LoginContract.FragHomeView mFragHomeView;

    private JoinContract.FragJoinView mFragJoinView;

    private List<ConfHistory> confHistories; // 最近会议


    @Override
    public void clickScanLoginConfirm(final String scanResult) {
    }

    @Override
    public void clickJoinCheckPwd(final String confId, final String nickName, final String pwd, final boolean isCamAbleTemp, final boolean isMicAbleTemp) {
        // 1.检查参数合法性
        if (confId == null || confId.equals("") || confId.length() != 8) {
            mFragJoinView.onShowWarn(true, R.string.join5);
            return;
        }
        if (nickName == null || nickName.equals("")) {
            mFragJoinView.onShowWarn(true, R.string.join6);
            return;
        }
        // 暂时针对中英文、横杠、下划线、点等英文标点符号和数字进行判断
        if (!StringUtil.checkInput(nickName, "^[-. a-zA-Z_0-9一-龥]*$") || nickName.length() > 12) {
            mFragJoinView.onShowWarn(true, R.string.nick_3);
            return;
        }
        // 2.是否需要输入密码
        ConferenceApplication.isCamAbleTemp = isCamAbleTemp;
        ConferenceApplication.isMicAbleTemp = isMicAbleTemp;

        mFragJoinView.onShowWarn(false, "");
        mActView.onShowLoading(true);

        CommunicateWithModel.doGetConfInfo4Join(confId, new ICommunicateResult() {

            @Override
            public void onRes(String tag, ResBean resData, List<ResBean> listRes) {
                if (checkError(resData, false)) {
                    return;
                }
                if (resData.getResErrCode() != 0) {
                    mActView.onShowLoading(false);
                    mFragJoinView.onShowWarn(true, resData.getResErrMsg());
                    return;
                }
                String myId = String.valueOf(CommunicateWithModel.getCurUserInfo().getUserId());
                final ResConfInfo resConfInfo = (ResConfInfo) resData;
                if (resConfInfo.getStatus().equals("2")) { // 会议已结束
                    mActView.onShowLoading(false);
                    mFragJoinView.onShowWarn(true, R.string.join10);
                    return;
                }
                if (resConfInfo.getHostID().equals(myId)) { // 主持人
                    CommunicateWithModel.doStartConf(confId, resConfInfo.getConfPassword(), nickName, new ICommunicateResult() {
                        @Override
                        public void onRes(String tag, ResBean resData, List<ResBean> listRes) {
                            if (checkError(resData, false)) {
                                return;
                            }
                            if (resData.getResErrCode() == 0) { // 开启会议成功
                                if (!(resData instanceof ResConfParameter)) {
                                    return;
                                }
                                ResConfParameter resConfParameter = (ResConfParameter) resData;
                                joinConf(resConfParameter);
                            } else {
                                if (resData.getResErrResult().equals("-18")) {
                                    mActView.onShowLoading(false);
                                    mFragJoinView.onShowWarn(true, R.string.join29);
                                } else if (resData.getResErrResult().equals("-10")) {
                                    mActView.onShowLoading(false);
                                    mFragJoinView.onShowWarn(true, R.string.join10);
                                } else {
                                    mActView.onShowLoading(false);
                                    mFragJoinView.onShowWarn(true, R.string.join8);
                                }
                            }
                        }
                    });
                } else {
                    String confPwd = resConfInfo.getConfPassword();

                    if ((confPwd == null || confPwd.equals("")) && (pwd == null || pwd.equals(""))) {
                        ; //走入会逻辑
                    } else if ((confPwd == null || confPwd.equals("")) && pwd != null && !pwd.equals("")) {
                        mActView.onShowLoading(false);
                        mFragJoinView.onShowWarn(true, R.string.join16);
                        return;
                    } else if (confPwd != null && !confPwd.equals("") && (pwd == null || pwd.equals(""))) {
                        mActView.onShowLoading(false);
                        mFragJoinView.onShowWarn(true, R.string.join16);
                        return;
                    } else if (confPwd != null && pwd != null && !confPwd.equals(pwd)) {
                        mActView.onShowLoading(false);
                        mFragJoinView.onShowWarn(true, R.string.join16);
                        return;
                    }
                    // 6.可以直接入会
                    if (resConfInfo.getStatus().equals("1") || resConfInfo.getConfType().equals("2")) { // 已经开启或者是永久会议
                        CommunicateWithModel.doJoinConf(confId, pwd, nickName, new ICommunicateResult() {
                            @Override
                            public void onRes(String tag, ResBean resData, List<ResBean> listRes) {
                                if (checkError(resData, false)) {
                                    return;
                                }
                                if (resData.getResErrCode() == 0) { // 开启
                                    if (!(resData instanceof ResConfParameter)) {
                                        return;
                                    }
                                    ResConfParameter resConfParameter = (ResConfParameter) resData;
                                    joinConf(resConfParameter);
                                } else {
                                    if (resData.getResErrResult().equals("-10")) {
                                        mActView.onShowLoading(false);
                                        mFragJoinView.onShowWarn(true, R.string.join10);
                                    } else {
                                        mActView.onShowLoading(false);
                                        if (resData instanceof ResConfParameter
                                                && ((ResConfParameter) resData).getErrorCode().equals("-1")) {
                                            mFragJoinView.onShowWarn(true, R.string.join5);
                                        } else {
                                            mFragJoinView.onShowWarn(true, R.string.join8);
                                        }
                                    }
                                }
                            }
                        });
                        return;
                    } else {
                        mActView.onShowLoading(false);
                        mFragJoinView.onShowWarn(true, R.string.join7);
                        return;
                    }
                }
            }
        });
    }

    protected void saveActionParamsBeforeJoin() {
    }

    @Override
    public void clickJoinHistory() {
        if (mFragJoinView != null && confHistories != null) {
            mFragJoinView.onHistoryList(confHistories);
        }
    }

    private long lastReqTime = 0;

    private void getConfListData(final boolean forceRefresh) {
        long curTime = System.currentTimeMillis() / 1000;
        if (!forceRefresh && curTime - lastReqTime < 1) { //在1秒内，不重复刷新
            return;
        }

        CommunicateWithModel.doGetConfList(new ICommunicateResult() {
            @Override
            public void onRes(String tag, ResBean resData, List<ResBean> listRes) {
                if (mFragHomeView != null) {
                    mFragHomeView.onDataBak();
                }
                checkError(resData, true);
                long oneDay = 24 * 60 * 60 * 1000;
                long today = System.currentTimeMillis() / oneDay;
                long zoneOffset = TimeZone.getDefault().getRawOffset();
                long time = today * oneDay + oneDay - zoneOffset;
                lastReqTime = System.currentTimeMillis() / 1000;
                if (listRes != null && !listRes.isEmpty()) {
                    String myspeConfId = CommunicateWithModel.getCurUserInfo().getSpecialConf();
                    ResConfInfo specialConfInfo = null;
                    List<ResConfInfo> resConfInfos = new ArrayList<>();
                    int remindNum = 0;
                    for (ResBean resBean : listRes) {
                        if (!(resBean instanceof ResConfInfo)) {
                            continue;
                        }
                        ResConfInfo resConfInfo = (ResConfInfo) resBean;
                        if (myspeConfId != null && !myspeConfId.equals("") && myspeConfId.equals(resConfInfo.getId()) && resConfInfo.getConfType().equals("2")) {
                            specialConfInfo = resConfInfo;
                        } else if (resConfInfo.getEndDate().getTime() < System.currentTimeMillis()) {
                            // 已结束的会议不显示
                        } else {
                            if (resConfInfo.getEndDate().getTime() > System.currentTimeMillis() && resConfInfo.getStartDate().getTime() < time) {
                                remindNum++;
                            }
                            resConfInfos.add((ResConfInfo) resBean);
                        }
                    }

                    if (mFragHomeView != null) {
                        mFragHomeView.onDataConfList(resConfInfos, specialConfInfo, resData.getErrCode() == 0 ? false : true);
                        mFragHomeView.onDataRemind(remindNum);
                    }
                } else {
                    if (mFragHomeView != null) {
                        mFragHomeView.onDataConfList(new ArrayList<ResConfInfo>(), null, resData.getErrCode() == 0 ? false : true);
                        mFragHomeView.onDataRemind(0);
                    }
                }
            }
        });
    }

    private void getConfHistoryData(Date begin, Date end) {
        CommunicateWithModel.doGetConfHistoryList(begin, end, new ICommunicateResult() {
            @Override
            public void onRes(String tag, ResBean resData, List<ResBean> listRes) {
                mFragConfHistoryView.onDataBak();

                checkError(resData, true);
                if (listRes != null && !listRes.isEmpty()) {
                    List<ResConfHistory> resConfHistories = new ArrayList<>();
                    for (ResBean resBean : listRes) {
                        if (resBean instanceof ResConfHistory) {
                            resConfHistories.add((ResConfHistory) resBean);
                        }
                    }
                    // 重新排序
                    Collections.sort(resConfHistories, new ResConfHistory());
                    if (mFragConfHistoryView != null) {
                        mFragConfHistoryView.onDataConfs(resConfHistories);
                    }
                } else {
                    if (mFragConfHistoryView != null) {
                        mFragConfHistoryView.onDataConfs(new ArrayList<ResConfHistory>());
                    }
                }
            }
        });
    }

    /**
     * 悬浮窗权限
     */
    private void getOverlayPermission(Context mContext) {
        int permissionCheck = 0;
        int permissionState = 0;

        permissionCheck = PermissionChecker.checkSelfPermission(mContext, Manifest.permission.SYSTEM_ALERT_WINDOW);

        permissionState = ContextCompat.checkSelfPermission(mContext, Manifest.permission.SYSTEM_ALERT_WINDOW);

        if (Build.VERSION.SDK_INT >= 23) {
            boolean canDraw = Settings.canDrawOverlays(mContext);
        }
    }

    class UserDetailData {
        ContactSortModel contactSortModel;
        DeptUser deptUser;
        Preconf4LoginContract.ActView.SecondPage srcPage;

        public UserDetailData(ContactSortModel contactSortModel, Preconf4LoginContract.ActView.SecondPage srcPage) {
            this.contactSortModel = contactSortModel;
            this.srcPage = srcPage;
            this.deptUser = null;
        }

        public UserDetailData(DeptUser deptUser, Preconf4LoginContract.ActView.SecondPage srcPage) {
            this.deptUser = deptUser;
            this.srcPage = srcPage;
            this.contactSortModel = null;
        }
    }

    private void share2Channel(String confId, final ShareChannel shareChannel) {
        mActView.onShowLoading(true);
        CommunicateWithModel.doGetConfInfo(confId, "func_confinfo", new ICommunicateResult() {
            @Override
            public void onRes(String tag, ResBean resData, List<ResBean> listRes) {
                if (checkError(resData, true)) {
                    return;
                }

                ResConfInfo resInfo = (ResConfInfo) resData;
                if (resInfo.getStatus().equals("2")) { // 会议已结束
                    return;
                }

                //获取会议信息
                StringBuilder sbContent = new StringBuilder();
                if (Integer.parseInt(resInfo.getDuration()) < 144000) {
                    SimpleDateFormat dfMeetingDate = new SimpleDateFormat("MM月dd日 HH:mm");
                    sbContent.append(mContext.getResources().getString(R.string.invite3) + dfMeetingDate.format(resInfo.getStartDatePlan()) + "\n");
                }
                sbContent.append(mContext.getResources().getString(R.string.invite4) + resInfo.getId());

                UMWeb umWeb = new UMWeb(resInfo.getShortJoinUrl());
                UMImage image = new UMImage(mContext, R.drawable.icon_share);
                umWeb.setThumb(image);
                String userName = CommunicateWithModel.getCurUserInfo().getNickName().toString().trim();
                String sbTitle = userName + mContext.getResources().getString(R.string.invite1);
                umWeb.setTitle(sbTitle);//标题
                umWeb.setDescription(sbContent.toString());//描述

                if (shareChannel == ShareChannel.WeChat) {
                    mActView.onShareWeChat(umWeb);
                } else if (shareChannel == ShareChannel.Dingding) {
                    mActView.onShareDingding(umWeb);
                }
            }
        });
    }

    public void onNetWorkStateChange(NetWorkState netWorkState) {
        Log.i("TAG", "onNetWorkStateChange >>> :" + netWorkState.name());

        RequestCenter.checkNet(CommunicateWithModel.getCurSiteInfo().getSiteUrl(),
                new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        postNetWorkState(true);
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        postNetWorkState(false);
                    }
                });

    }

    public static String uriToPath(Uri uri, Context mActivity) {
        if ("file".equals(uri.getScheme())) {
            String filePath = uri.getEncodedPath();
            if (filePath != null) {
                filePath = Uri.decode(filePath);
                ContentResolver cr = mActivity.getContentResolver();
                StringBuffer buff = new StringBuffer();
                buff.append("(").append(MediaStore.Images.ImageColumns.DATA).append("=")
                        .append("?").append(")");
                Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA},
                        buff.toString(), new String[]{filePath}, null);
                int index = 0;
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    index = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                    filePath = cur.getString(cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                }
                cur.close();
                if (index != 0) {
                    Uri uri_temp = Uri.parse("content://media/external/images/media/" + index);
                    System.out.println("temp uri is :" + uri_temp);
                }
            }
            if (filePath != null) {
                return filePath;
            }
        } else if ("content".equals(uri.getScheme())) {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = mActivity.getContentResolver().query(uri, proj, null, null, null);
            String filePath = null;
            if (cursor.moveToFirst()) {
                filePath = cursor.getString(cursor.getColumnIndexOrThrow(proj[0]));
            }
            cursor.close();
            return filePath;
        }
        return "";
    }

    public class CreateQRThread implements Runnable {

        private OnQrCallback onQrCallback;
        private String msg;
        private Bitmap bitmap;

        public CreateQRThread(String s, Bitmap bitmap, OnQrCallback onQrCallback) {
            this.msg = s;
            this.bitmap = bitmap;
            this.onQrCallback = onQrCallback;
        }

        @Override
        public void run() {
            Bitmap qrCode = null;
            qrCode = QRCodeEncoder.syncEncodeQRCode(msg, 640, Color.parseColor("#000000"));
            if (onQrCallback != null) {
                onQrCallback.onQRCode(qrCode);
            }
        }
    }

    public interface OnQrCallback {
        void onQRCode(Bitmap qrCode);
    }

    public class CacheSizeThread implements Runnable {

        @Override
        public void run() {

            try {
                long fileCachePathSize = Preconf4LoginPresenter.getFolderSize(new File(CacheConstants.getInstance().getFileCachePath()));
                long fileCacheTempPathSize = Preconf4LoginPresenter.getFolderSize(new File(CacheConstants.getInstance().getFileCacheTempPath()));
                long commonShareDumpPathSize = Preconf4LoginPresenter.getFolderSize(new File(CacheConstants.getInstance().getCommonShareDumpPath()));
                long commonHeadPathSize = Preconf4LoginPresenter.getFolderSize(new File(CacheConstants.getInstance().getCommonHeadPath()));
                long commonApkPathSize = Preconf4LoginPresenter.getFolderSize(new File(CacheConstants.getInstance().getCommonApkPath()));
                long commonImgLoaderPathSize = Preconf4LoginPresenter.getFolderSize(new File(CacheConstants.getInstance().getCommonImgLoaderPath()));
                long commonTempPathSize = Preconf4LoginPresenter.getFolderSize(new File(CacheConstants.getInstance().getCommonTempPath()));
                long size = fileCachePathSize + fileCacheTempPathSize + commonShareDumpPathSize + commonHeadPathSize + commonApkPathSize + commonImgLoaderPathSize + commonTempPathSize;
                if (mFragSetView != null) {
                    mFragSetView.onDataCache(FormetFileSize(size));
                }
            } catch (Exception e) {
                // 忽略
            }
        }
    }

    private static long getFolderSize(File file) {
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                // 如果下面还有文件
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    private void deleteFolderFile(String filePath, boolean deleteThisPath) {
        if (!TextUtils.isEmpty(filePath)) {
            try {
                File file = new File(filePath);
                if (file.isDirectory()) {// 如果下面还有文件
                    File files[] = file.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        deleteFolderFile(files[i].getAbsolutePath(), true);
                    }
                }
                if (deleteThisPath) {
                    if (!file.isDirectory()) {// 如果是文件，删除
                        file.delete();
                    } else {// 目录
                        if (file.listFiles().length == 0) {// 目录下没有文件或者目录，删除
                            file.delete();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private String FormetFileSize(long fileS) {
        DecimalFormat df = new DecimalFormat("#0.00");
        String fileSizeString = "";
        if (fileS == 0) {
            return "0B";
        }
        if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "G";
        }
        return fileSizeString;
    }

    private void delPubCloudDoc(String docId, String dumpPath) {
    }

    @Override
    public void clickAcc2Head() {
    }

    @Override
    public void clickActTab1() {
    }

    @Override
    public void clickActTab2() {
    }

    @Override
    public void clickActTab3() {
    }

    @Override
    public void clickActTab4() {
    }

    @Override
    public void clickSet2AvConfig() {
    }

    @Override
    public void clickSet2Nick() {
    }

    @Override
    public void clickSet2Share() {
    }

    @Override
    public void clickSetRequestOverlay() {
    }

    @Override
    public void postFragSetFeedback() {
    }


    public class CacheCleanThread implements Runnable {
        private Set<Long> fileSels;
        private boolean isOtherSeled = false;

        public CacheCleanThread(Set<Long> fileSels, boolean isOtherSeled) {
            this.fileSels = fileSels;
            this.isOtherSeled = isOtherSeled;
        }

        @Override
        public void run() {
            //相关缓存文件夹删除
            mActView.onShowLoading(true);
            if (isOtherSeled) {
                FileUtil.deleteFolderFile(CacheConstants.getInstance().getFileCacheTempPath(), false);
                FileUtil.deleteFolderFile(CacheConstants.getInstance().getCommonShareDumpPath(), false);
                FileUtil.deleteFolderFile(CacheConstants.getInstance().getCommonHeadPath(), false);
                FileUtil.deleteFolderFile(CacheConstants.getInstance().getCommonApkPath(), false);
                FileUtil.deleteFolderFile(CacheConstants.getInstance().getCommonImgLoaderPath(), false);
                FileUtil.deleteFolderFile(CacheConstants.getInstance().getCommonTempPath(), false);
                List<FileInfo> fileInfos = DaoManager.getInstance().queryFiles();
                Set<String> filePathSet = new HashSet<String>();
                for (FileInfo mFileInfo : fileInfos) {
                    filePathSet.add(mFileInfo.getPath());
                }
                FileUtil.deleteFolderFileWithoutSet(CacheConstants.getInstance().getFileCachePath(), filePathSet);
            }

            //文件删除

            for (final Long fileId : fileSels) {
                FileInfo fileInfo = DaoManager.getInstance().queryFile(fileId);
                if (fileInfo != null) {
                    if (FileUtil.deleteFile(fileInfo.getPath())) {
                        DaoManager.getInstance().deleteFile(fileId);
                    }
                }
            }

            mActView.onShowLoading(false);
            if (mFragCacheView != null) {
                clickFragCacheRefresh();
            }

        }
    }

}
