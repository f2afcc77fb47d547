/*
 * Presenter for the screen shown after login, driving the home conference list, the company and
 * personal cloud-file tabs and the contact tab. User actions arrive as click and post calls, go
 * out through CommunicateWithModel or RequestCenter, and come back on callbacks that update the
 * activity view and whichever fragment views are attached. Fragment views are attached later
 * through their setters, so most callbacks check them for null before use. The state shared
 * between calls is small: the cloud dot state, the upload target flag and the one file chosen for
 * preview, which the page opened next relies on.
 */
package com.evsator.yiqiphone.activity.preconf.login;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.ConferenceApplication;
import com.evsator.yiqiphone.activity.base.BasePresenter;
import com.evsator.yiqiphone.okhttp.client.RequestCenter;
import com.evsator.yiqiphone.okhttp.client.bean.FileDetails;
import com.evsator.yiqiphone.okhttp.client.bean.RequestSelectFiles;
import com.evsator.yiqiphone.okhttp.client.bean.ResponseSelectFiles;
import com.prirozo.conference.http.CommunicateWithModel;
import com.prirozo.conference.http.bean.ResBean;
import com.prirozo.conference.http.bean.ResConfInfo;
import com.prirozo.conference.http.bean.ResConfParameter;
import com.prirozo.conference.http.bean.ResSiteInfo;
import com.prirozo.conference.http.bean.ResUserInfo;
import com.prirozo.conference.http.bean.cloud.CloudFileDetail;
import com.prirozo.conference.http.bean.cloud.ResCompanyCloudFiles;
import com.prirozo.conference.http.itf.ICommunicateResult;
import com.prirozo.conference.util.StringUtil;
import com.prirozo.okhttp.exception.OkHttpException;
import com.prirozo.okhttp.listener.DisposeDataListener;
import java.text.SimpleDateFormat;
import java.util.List;

public class Preconf4LoginPresenter extends BasePresenter implements Preconf4LoginContract.Presenter {
    /**
     * Activity view; every callback here calls it without a null check, so it must be set before
     * any click or post method runs.
     */
    protected Preconf4LoginContract.ActView mActView;
    /**
     * Home fragment view; read by postHomeConfNoticeUpdate, which guards it, and by the error
     * branch of clickHomeStartConf.
     */
    private Preconf4LoginContract.FragHomeView mFragHomeView;
    private Preconf4LoginContract.FragCloudView mFragCloudView;
    private Preconf4LoginContract.FragContactView mFragContactView;
    @Override
    public void clickHomeCopy(ResConfInfo itemData) {
        // A null item does nothing: no text is built and the clipboard keeps its current content.
        if (itemData==null){
            return;
        }
        // A new formatter is made on each call; the planned start is printed as year/month/day
        // then hour:minute.
        SimpleDateFormat sf=new SimpleDateFormat("yyyy/MM/dd HH:mm");
        StringBuffer sbcopy=new StringBuffer();
        sbcopy.append(itemData.getHostDisplayName());
        sbcopy.append(mContext.getResources().getString(R.string.invite1));
        sbcopy.append("\n");
        sbcopy.append(mContext.getResources().getString(R.string.invite2));
        sbcopy.append(itemData.getName());
        sbcopy.append("\n");
        // getDuration must hold a plain integer string, because parseInt throws on anything else
        // and the copy stops before the clipboard is touched.
        int duration=Integer.parseInt(itemData.getDuration());
        // The start-time and length lines appear only below 144000; at 144000 or more both are
        // left out and the text goes straight to the conference number.
        if (duration<144000){//时长达到144000时不展示时间和时长
            sbcopy.append(mContext.getResources().getString(R.string.invite3));
            sbcopy.append(sf.format(itemData.getStartDatePlan()));
            sbcopy.append("\n");
            sbcopy.append(mContext.getResources().getString(R.string.invite3_1));
            // The length is the duration divided by 60 with one decimal, so a duration of 90
            // prints as 1.5 and 45 prints as 0.8.
            sbcopy.append(String.format("%.1f",(float)duration*1.0f/60.0f));
            sbcopy.append(mContext.getResources().getString(R.string.invite13));
            sbcopy.append("\n");
        }
        sbcopy.append(mContext.getResources().getString(R.string.invite4));
        sbcopy.append(StringUtil.splitConfNum(itemData.getId()));
        sbcopy.append("\n");
        // The password line appears only when the password is neither null nor blank, so a
        // conference without one gets no empty password line.
        if (!StringUtil.isNullOrBlank(itemData.getConfPassword())) {
            sbcopy.append(mContext.getResources().getString(R.string.invite5));
            sbcopy.append(itemData.getConfPassword());
            sbcopy.append("\n");
        }
        // The extra blank line separates the conference details from the join link block.
        sbcopy.append("\n");
        sbcopy.append(mContext.getResources().getString(R.string.invite6));
        sbcopy.append(itemData.getShortJoinUrl());
        sbcopy.append("\n");
        sbcopy.append(mContext.getResources().getString(R.string.invite12));
        // The text is copied as plain text under the fixed label "Label", replacing the current
        // primary clip, and toast invite7 confirms it.
        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("Label", sbcopy.toString());
        cmb.setPrimaryClip(mClipData);
        mActView.onShowToast(R.string.invite7);
    }

    @Override
    public void clickHomeDelConf(String tag) {
      // Only a non-null tag of exactly eight characters sends the delete request; any other tag
      // returns silently with no toast, unlike clickHomeStartConf.
      if (tag!=null&&!tag.equals("")&&tag.length()==8){
          CommunicateWithModel.doDeleteConf(tag, new ICommunicateResult() {
              @Override
              public void onRes(String s, ResBean resBean, List<ResBean> list) {
                  // When checkError returns true, handling ends here, so the branches below only
                  // see responses it let through.
                  if(checkError(resBean,true)){
                      return;
                  }
                  // Success, result "-10" and result "-1" each show their own toast and then
                  // reload the list with getConfListData(true); any other failure only shows the
                  // server message and leaves the list as it was.
                  if (resBean.getResErrCode() == 0) {
                      mActView.onShowCenterToast(R.string.deletesucc);
                      getConfListData(true);
                  } else if (resBean.getResErrResult()!=null && resBean.getResErrResult().equals("-10")) {
                      mActView.onShowToast(R.string.join10);
                      getConfListData(true);
                  } else if (resBean.getResErrResult()!=null && resBean.getResErrResult().equals("-1")){
                      mActView.onShowToast(R.string.join13);
                      getConfListData(true);
                  } else {
                      mActView.onShowToast(resBean.getResErrMsg());
                  }

              }
          });
      }
    }

    /**
     * 开始会议
     * @param tag
     */
    @Override
    public void clickHomeStartConf(String tag) {
        // The same eight-character rule as delete, but here a bad tag shows toast main_13.
        if (tag == null || tag.equals("")||tag.length()!=8) {
            mActView.onShowToast(R.string.main_13);
            return;
        }
        // The current camera and mic settings are copied into ConferenceApplication's temp fields
        // before any request, so they are captured even if the start fails later.
        ConferenceApplication.isCamAbleTemp=CommunicateWithModel.getCameraAble();
        ConferenceApplication.isMicAbleTemp=CommunicateWithModel.getMicAble();
        // Loading is turned on here, and every failure branch below turns it off again; the
        // success branches hand over to joinConf without turning it off in this method.
        mActView.onShowLoading(true);

        //获取会议详细信息
        CommunicateWithModel.doGetConfInfo4Start(tag, new ICommunicateResult() {
            @Override
            public void onRes(String s, ResBean resBean, List<ResBean> list) {
                if(checkError(resBean,false)){
                    return;
                }
                // Three nested steps follow: fetch the conference info, decide by status, host and
                // lock, then start or join. A non-zero code at this first step hides loading and
                // shows the server message as a warning on the home fragment.
                if (resBean.getResErrCode() == 0) {
                    if (resBean instanceof ResConfInfo) {
                        // The current user id is turned into a string so it can be compared with
                        // the host id string.
                        String uid = String.valueOf(CommunicateWithModel.getCurUserInfo().getUserId());
                        ResConfInfo resBean1 = (ResConfInfo) resBean;
                        // Status "2" is checked before the role, so host and guests alike only get
                        // toast join15 and no further request is sent.
                        if (resBean1.getStatus().equals("2")) {//状态为2时不做操作直接提示
                            mActView.onShowLoading(false);
                            mActView.onShowToast(R.string.join15);
                        } else {
                            // When the host id matches, the conference is started with its id, its
                            // password and the user's nickname; the lock flag and status "1" are
                            // not checked on this path.
                            if (resBean1.getHostID().equals(uid)) {//主持人，启动会议
                                CommunicateWithModel.doStartConf(resBean1.getId(), resBean1.getConfPassword(), CommunicateWithModel.getCurUserInfo().getNickName(),
                                        new ICommunicateResult() {
                                            @Override
                                            public void onRes(String s, ResBean resBean, List<ResBean> list) {
                                                if(checkError(resBean,false)){
                                                    return;
                                                }
                                                if (resBean.getResErrCode() == 0) {
                                                    if (resBean instanceof ResConfParameter) {
                                                        ResConfParameter resBean1 = (ResConfParameter) resBean;
                                                        joinConf(resBean1);
                                                    }
                                                } else {
                                                    // A start failure with result "-18" shows join29,
                                                    // "-10" shows join10, and anything else shows join8;
                                                    // every case hides loading first.
                                                    if (resBean.getResErrResult().equals("-18")){
                                                        mActView.onShowLoading(false);
                                                        mActView.onShowToast(R.string.join29);
                                                    } else if (resBean.getResErrResult().equals("-10")) {
                                                        mActView.onShowLoading(false);
                                                        mActView.onShowToast(R.string.join10);
                                                    } else {
                                                        //启动失败
                                                        mActView.onShowLoading(false);
                                                        mActView.onShowToast(R.string.join8);
                                                    }
                                                }
                                            }
                                        });
                            } else {//非主持人
                                // For a guest, a locked conference shows alert main_44 with an
                                // empty second text and sends no join request.
                                if (resBean1.isLocked()) { //如果是锁定状态
                                    mActView.onShowLoading(false);
                                    mActView.onShowAlert(mContext.getResources().getString(R.string.main_44), "");
                                } else{
                                    // A guest joins when the status is "1", or else when the
                                    // conference type is "2"; both paths send the same doJoinConf
                                    // request with identical handling, and a failed join shows
                                    // join8.
                                    if (resBean1.getStatus().equals("1")) {//状态为1时参加会议
                                        CommunicateWithModel.doJoinConf(resBean1.getId(),resBean1.getConfPassword(),CommunicateWithModel.getCurUserInfo().getNickName(),
                                                new ICommunicateResult() {
                                            @Override
                                            public void onRes(String s, ResBean resBean, List<ResBean> list) {
                                                if(checkError(resBean,false)){
                                                    return;
                                                }
                                                if (resBean.getResErrCode() == 0) {
                                                    if (resBean instanceof ResConfParameter) {
                                                        ResConfParameter resBean1 = (ResConfParameter) resBean;
                                                        joinConf(resBean1);
                                                    }
                                                } else {
                                                    mActView.onShowLoading(false);
                                                    mActView.onShowToast(R.string.join8);
                                                }
                                            }
                                        });
                                    } else if (resBean1.getConfType().equals("2")) { //会议类型为2时也参加会议
                                        CommunicateWithModel.doJoinConf(resBean1.getId(),resBean1.getConfPassword(),CommunicateWithModel.getCurUserInfo().getNickName(),
                                                new ICommunicateResult() {
                                                    @Override
                                                    public void onRes(String s, ResBean resBean, List<ResBean> list) {
                                                        if(checkError(resBean,false)){
                                                            return;
                                                        }
                                                        if (resBean.getResErrCode() == 0) {
                                                            if (resBean instanceof ResConfParameter) {
                                                                ResConfParameter resBean1 = (ResConfParameter) resBean;
                                                                joinConf(resBean1);
                                                            }
                                                        } else {
                                                            mActView.onShowLoading(false);
                                                            mActView.onShowToast(R.string.join8);
                                                        }
                                                    }
                                        });
                                    } else{//其他情况提示错误
                                        // A guest whose conference has neither status "1" nor type
                                        // "2" gets join7, and no request is made.
                                        mActView.onShowLoading(false);
                                        mActView.onShowToast(R.string.join7);
                                    }
                                }

                            }
                        }
                    }

                } else {
                    mActView.onShowLoading(false);
                    mFragHomeView.onShowWarn(true,resBean.getResErrMsg());
                }

            }
        });

    }

    @Override
    public void clickHomePullList() {
        // Pull-to-refresh reloads the conference list with the same argument used after a delete.
        getConfListData(true);
    }

    @Override
    public void postHomeConfNoticeUpdate() {
        if (mFragHomeView!=null) {
            // The count is read through CommunicateWithModel with the context, and this step is
            // skipped while no home fragment is attached.
            int count= CommunicateWithModel.readConfNoticeCount(mContext);
            mFragHomeView.onConfNoticeCount(count);
        }
    }

    /**
     * Last dot state from postFragCloudDotState, starting at 0; it is kept so postFragCloudInit
     * can replay it to a fragment attached later.
     */
    private int cloudDotState=0;
    @Override
    public void setFragCloudView(Preconf4LoginContract.FragCloudView view) {
        // The view must be non-null, since setPresenter is called on it at once to wire the
        // fragment back to this presenter.
        this.mFragCloudView = view;
        mFragCloudView.setPresenter(this);
    }

    @Override
    public void postFragCloudInit() {
        // Must follow setFragCloudView; it replays the stored dot state, then passes whether the
        // current user's company is VIP, so user and company info must already be loaded.
        mFragCloudView.onDotState(cloudDotState);
        mFragCloudView.onInitWithCompany(CommunicateWithModel.getCurUserInfo().getCompanyInfo().isVip());
    }

    @Override
    public void postFragCloudDotState(int state) {
        // The state is stored even with no fragment attached, so a value posted before the cloud
        // tab exists is not lost.
        this.cloudDotState=state;
        if (mFragCloudView!=null) {
            mFragCloudView.onDotState(cloudDotState);
        }
    }

    @Override
    public void clickFragCloudRefreshTab1() {
        CommunicateWithModel.getCompanyCloudFiles(0, false, new ICommunicateResult() {
            @Override
            public void onRes(String s, ResBean resBean, List<ResBean> list) {
                // onDataBak fires first on every response, success or error, before any data or
                // state callback.
                if (mFragCloudView!=null) {
                    mFragCloudView.onDataBak();
                }
                //出错时也继续处理，不直接返回
                checkError(resBean,true);
                // Success gives state 0 with the page items. Errors are matched on the result text
                // in both hex and negative-decimal spelling: "0x10002" or "-10002" gives 2,
                // "0x10003" or "-10003" gives 3, and "0x20304" or "-20304" gives 4. Any other code
                // gets no data callback at all.
                if (resBean instanceof ResCompanyCloudFiles) {
                    ResCompanyCloudFiles resBean1 = (ResCompanyCloudFiles) resBean;
                    mFragCloudView.onCompanyCloudFiles(0,resBean1.getPageInfo().getItems());
                } else {
                    //按错误码通知界面对应状态
                    if (resBean.getResErrResult().equals("0x10002")
                            ||resBean.getResErrResult().equals("-10002")) {
                        mFragCloudView.onCompanyCloudFiles(2,null);
                    } else if (resBean.getResErrResult().equals("0x10003")
                            ||resBean.getResErrResult().equals("-10003")) {
                        mFragCloudView.onCompanyCloudFiles(3,null);
                    } else if (resBean.getResErrResult().equals("0x20304")
                            ||resBean.getResErrResult().equals("-20304")) {
                        mFragCloudView.onCompanyCloudFiles(4,null);
                    }
                }

            }
        });
    }
    @Override
    public void clickFragCloudRefreshTab2() {
        ResUserInfo userInfo=CommunicateWithModel.getCurUserInfo();
        ResSiteInfo siteInfo=CommunicateWithModel.getCurSiteInfo();
        // The request is built from the current user id, site id and ticket plus the fixed values
        // true and -1, so user and site info must already be loaded.
        RequestSelectFiles requestSelectFiles=new RequestSelectFiles(userInfo.getUserId(),siteInfo.getSiteId(),true,userInfo.getTicket(),-1);
        RequestCenter.selectDocs(siteInfo.getSiteUrl(), requestSelectFiles, new DisposeDataListener() {
            @Override
            public void onSuccess(Object o) {
                if (mFragCloudView!=null) {
                    mFragCloudView.onDataBak();
                }
                // A success whose body is not a ResponseSelectFiles is reported the same way as a
                // failure, with a null list.
                if (!(o instanceof ResponseSelectFiles)){
                    if (mFragCloudView!=null) {
                        mFragCloudView.onPersonalCloudFiles(null);
                    }
                } else {//成功情况直接返回成功结果给到下游
                    // The site URL is read again when the response arrives and written into the
                    // returned data through setSitePath before the data reaches the fragment.
                    String siteUrl = CommunicateWithModel.getCurSiteInfo().getSiteUrl();
                    ResponseSelectFiles resBean=(ResponseSelectFiles)o;
                    resBean.getData().setSitePath(siteUrl);
                    if (mFragCloudView!=null) {
                        mFragCloudView.onPersonalCloudFiles(resBean.getData());
                    }
                }
            }

            @Override
            public void onFailure(Object o) {
                // The failure path sends the same pair as a bad success, onDataBak then
                // onPersonalCloudFiles(null), so the fragment sees one shape for every error.
                if (mFragCloudView!=null) {
                    mFragCloudView.onDataBak();
                }
                if (mFragCloudView!=null) {
                    mFragCloudView.onPersonalCloudFiles(null);
                }
            }
        });
    }

    /**
     * Upload target flag, true by default: true after clickFragCloud2UploadPersion, false after
     * clickFragCloud2Upload. Both open the same Upload page with 0, so this flag is the only
     * difference between the two actions.
     */
    private boolean isUploadPersion=true;
    @Override
    public void clickFragCloud2Upload() {
        isUploadPersion=false;
        mActView.onSwitchSecondPage(Preconf4LoginContract.ActView.SecondPage.Upload,0);
    }

    @Override
    public void clickFragCloud2UploadPersion() {
        isUploadPersion=true;
        mActView.onSwitchSecondPage(Preconf4LoginContract.ActView.SecondPage.Upload,0);
    }
    /**
     * Preview selection: after a preview click at most one of these two is non-null, because each
     * overload sets its own field and clears the other, so a later reader can tell which space the
     * file came from.
     */
    private CloudFileDetail companyPreviewFile;
    private FileDetails persionPreviewFile;
    @Override
    public void clickFragCloud2Preview(CloudFileDetail resPageInfoCompanyFile) {
        // A null file is ignored and the previous selection is kept.
        if(resPageInfoCompanyFile==null){
            return;
        }
        companyPreviewFile=resPageInfoCompanyFile;
        persionPreviewFile=null;
        String fileType=companyPreviewFile.getFileType();
        // mp4, avi and mov open CloudVideo. Otherwise, when getExcelMode() is true every file
        // opens CloudPreview; only when it is false does xlsx open CloudExcel. The match is exact
        // and case-sensitive, so a type of "MP4" opens a preview page rather than CloudVideo.
        if ("mp4".equals(fileType)||"avi".equals(fileType)||"mov".equals(fileType)) {
            mActView.onSwitchSecondPage(Preconf4LoginContract.ActView.SecondPage.CloudVideo, 0);
        } else{
            if (CommunicateWithModel.getExcelMode()) {
                mActView.onSwitchSecondPage(Preconf4LoginContract.ActView.SecondPage.CloudPreview, 0);
            } else{
                if ("xlsx".equals(fileType)) {
                    mActView.onSwitchSecondPage(Preconf4LoginContract.ActView.SecondPage.CloudExcel, 0);
                } else{
                    mActView.onSwitchSecondPage(Preconf4LoginContract.ActView.SecondPage.CloudPreview, 0);
                }
            }
        }

    }

    @Override
    public void clickFragCloud2Preview(FileDetails resSelectFileData) {
        // Same null rule and routing as the company overload, with the type taken from
        // getFilenameExtension instead.
        if (resSelectFileData==null){
            return;
        }
        companyPreviewFile=null;
        persionPreviewFile=resSelectFileData;
        String fileType=persionPreviewFile.getFilenameExtension();
        if ("mp4".equals(fileType)||"avi".equals(fileType)||"mov".equals(fileType)) {
            mActView.onSwitchSecondPage(Preconf4LoginContract.ActView.SecondPage.CloudVideo,0);
        } else{
            if (CommunicateWithModel.getExcelMode()) {
                mActView.onSwitchSecondPage(Preconf4LoginContract.ActView.SecondPage.CloudPreview, 0);
            } else{
                if ("xlsx".equals(fileType)) {
                    mActView.onSwitchSecondPage(Preconf4LoginContract.ActView.SecondPage.CloudExcel, 0);
                } else{
                    mActView.onSwitchSecondPage(Preconf4LoginContract.ActView.SecondPage.CloudPreview, 0);
                }
            }
        }
    }

    /**
     * 重命名企业空间文档
     * @param fileId
     */
    @Override
    public void clickCloudCompanyFileRename(String fileId,String newName,String updateFileModelJson) {
        ResUserInfo userInfo=CommunicateWithModel.getCurUserInfo();
        ResSiteInfo siteInfo=CommunicateWithModel.getCurSiteInfo();
        // Loading goes on before the request, and both callbacks turn it off first.
        mActView.onShowLoading(true);
        RequestCenter.renameCloudFile(updateFileModelJson,siteInfo.getSiteUrl(), fileId, newName, userInfo.getUserId(), siteInfo.getSiteId(),
                userInfo.getTicket(), new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                mActView.onShowLoading(false);
                mActView.onShowToast(R.string.docs18);
                // After a successful rename, the company tab is refreshed only while the cloud
                // fragment is attached.
                if (mFragCloudView!=null) {
                    clickFragCloudRefreshTab1();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                mActView.onShowLoading(false);
                // Only an OkHttpException with code -3 whose message is a String containing
                // "0x10001" calls onShowInvalidTicket and returns without the toast; every other
                // failure, including other codes or non-string messages, shows docs19.
                if (reasonObj instanceof OkHttpException) {
                    OkHttpException ok=(OkHttpException)reasonObj;
                    if (ok.getEcode()==-3){
                        if (ok.getEmsg() instanceof String) {
                            if (((String)ok.getEmsg()).contains("0x10001")) {
                                mActView.onShowInvalidTicket();
                                return;
                            }
                        }
                    }
                }
                mActView.onShowToast(R.string.docs19);
            }
        });
    }

    /**
     * 删除企业文档
     * @param fileId
     */
    @Override
    public void clickCloudCompanyFileDel(String fileId,String updateFileModelJson) {
        ResUserInfo userInfo=CommunicateWithModel.getCurUserInfo();
        ResSiteInfo siteInfo=CommunicateWithModel.getCurSiteInfo();
        mActView.onShowLoading(true);
        // Follows the same flow as company rename, with no new name, and shows toasts docs15 on
        // success and docs16 on failure.
        RequestCenter.deleteCloudFile(siteInfo.getSiteUrl(), fileId,updateFileModelJson, userInfo.getUserId(),siteInfo.getSiteId(),userInfo.getTicket(), new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                mActView.onShowLoading(false);
                mActView.onShowToast(R.string.docs15);
                if (mFragCloudView!=null) {
                    clickFragCloudRefreshTab1();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                mActView.onShowLoading(false);
                if (reasonObj instanceof OkHttpException) {
                    OkHttpException ok=(OkHttpException)reasonObj;
                    if (ok.getEcode()==-3){
                        if (ok.getEmsg() instanceof String) {
                            if (((String)ok.getEmsg()).contains("0x10001")) {
                                mActView.onShowInvalidTicket();
                                return;
                            }
                        }
                    }
                }
                mActView.onShowToast(R.string.docs16);
            }
        });
    }

    /**
     * 重命名个人空间文档
     * @param newName
     * @param fileId
     */
    @Override
    public void clickCloudPersionFileRename(String newName, String fileId) {
        ResUserInfo userInfo=CommunicateWithModel.getCurUserInfo();
        ResSiteInfo siteInfo=CommunicateWithModel.getCurSiteInfo();
        mActView.onShowLoading(true);
        // Personal rename sends no JSON model, and a success refreshes the personal tab through
        // clickFragCloudRefreshTab2 instead of the company tab.
        RequestCenter.renamePersonFile(fileId, newName,siteInfo.getSiteUrl(), userInfo.getUserId(),siteInfo.getSiteId(),userInfo.getTicket(), new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                mActView.onShowLoading(false);
                mActView.onShowToast(R.string.docs18);
                if (mFragCloudView!=null) {
                    clickFragCloudRefreshTab2();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                mActView.onShowLoading(false);
                // Uses the same invalid-ticket check as the company actions; any other failure
                // shows docs19.
                if (reasonObj instanceof OkHttpException) {
                    OkHttpException ok=(OkHttpException)reasonObj;
                    if (ok.getEcode()==-3){
                        if (ok.getEmsg() instanceof String) {
                            if (((String)ok.getEmsg()).contains("0x10001")) {
                                mActView.onShowInvalidTicket();
                                return;
                            }
                        }
                    }
                }
                mActView.onShowToast(R.string.docs19);
            }
        });
    }

    /**
     * 删除个人空间文档
     */
    @Override
    public void clickCloudPersionFileDel(String fileId) {
        ResUserInfo userInfo=CommunicateWithModel.getCurUserInfo();
        ResSiteInfo siteInfo=CommunicateWithModel.getCurSiteInfo();
        mActView.onShowLoading(true);
        // Personal delete follows the personal rename flow, with toasts docs15 and docs16, and
        // refreshes tab 2 on success.
        RequestCenter.deletePersonFile(fileId, siteInfo.getSiteUrl(), userInfo.getUserId(),siteInfo.getSiteId(),userInfo.getTicket(), new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                mActView.onShowLoading(false);
                mActView.onShowToast(R.string.docs15);
                if (mFragCloudView!=null) {
                    clickFragCloudRefreshTab2();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                mActView.onShowLoading(false);
                if (reasonObj instanceof OkHttpException) {
                    OkHttpException ok=(OkHttpException)reasonObj;
                    if (ok.getEcode()==-3){
                        if (ok.getEmsg() instanceof String) {
                            if (((String)ok.getEmsg()).contains("0x10001")) {
                                mActView.onShowInvalidTicket();
                                return;
                            }
                        }
                    }
                }
                mActView.onShowToast(R.string.docs16);
            }
        });
    }


    @Override
    public void setFragContactView(Preconf4LoginContract.FragContactView view) {
        // As with setFragCloudView, the view must be non-null; no data is pushed to it when it is
        // attached.
        this.mFragContactView = view;
        mFragContactView.setPresenter(this);
    }
}
