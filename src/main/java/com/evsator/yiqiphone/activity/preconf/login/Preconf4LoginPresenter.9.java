/*
 * Acts as the presenter behind several fragments of one activity: a contact detail page, an upload
 * page, a cache manager and a cloud file preview. Each fragment view is stored in a field through
 * its setter, which also hands this presenter back to the view, and each page then calls its
 * matching postFrag…Ready method to load its content. Server work goes through
 * CommunicateWithModel or RequestCenter with callbacks, and every callback passes the response
 * through checkError before reading it. Navigation back to the previous or home page goes through
 * mActView and click2Home.
 */
package com.evsator.yiqiphone.activity.preconf.login;

import com.evsator.yiqi.greendao.DaoManager;
import com.evsator.yiqi.greendao.FileInfo;
import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.ConferenceApplication;
import com.evsator.yiqiphone.activity.base.BasePresenter;
import com.evsator.yiqiphone.bean.ContactSortModel;
import com.evsator.yiqiphone.okhttp.client.RequestCenter;
import com.evsator.yiqiphone.okhttp.client.bean.FileDetails;
import com.evsator.yiqiphone.util.CacheConstants;
import com.prirozo.conference.http.CommunicateWithModel;
import com.prirozo.conference.http.bean.ResBean;
import com.prirozo.conference.http.bean.ResConfInfo;
import com.prirozo.conference.http.bean.ResConfParameter;
import com.prirozo.conference.http.bean.ResContact;
import com.prirozo.conference.http.bean.ResPhoneUser;
import com.prirozo.conference.http.bean.cloud.CloudFileDetail;
import com.prirozo.conference.http.itf.ICommunicateResult;
import com.prirozo.conference.log.YiQiLogger;
import com.prirozo.conference.util.FileUtil;
import com.prirozo.conference.util.StringUtil;
import com.prirozo.okhttp.download.DownloadListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import okhttp3.Call;

/**
 * Callbacks here update views directly from whatever thread delivers them; the cache refresh in
 * particular reports from a background thread it starts itself.
 */
public class Preconf4LoginPresenter extends BasePresenter implements Preconf4LoginContract.Presenter {

    /**
     * Activity-level view used for loading indicators, toasts and page switches that all fragments
     * share.
     */
    protected Preconf4LoginContract.ActView mActView;

    // frag联系人部分
    private UserDetailData userDetailData;

    /**
     * Receives contact data, warnings and result notices for the user detail page driven by
     * userDetailData.
     */
    private Preconf4LoginContract.FragUserDetailView mFragUserDetailView;
    // frag云盘excel预览
    private Preconf4LoginContract.FragCloudExcelView mFragCloudExcelView;
    // frag上传部分
    private Preconf4LoginContract.FragUploadView mFragUploadView;
    // frag缓存部分
    private Preconf4LoginContract.FragCacheView mFragCacheView;
    // frag预览下载部分
    private Preconf4LoginContract.FragCloudPreviewView mFragCloudPreviewView;
    /**
     * Holds the running preview download so clickFragCloudPreviewCancel can cancel it; it is
     * overwritten by each new preview request.
     */
    protected Call downingCall;
    /**
     * Only read after a null check, so the cache refresh still works when no settings view is
     * attached.
     */
    private Preconf4LoginContract.FragSetView mFragSetView;


    /**
     * 用户详情是否显示
     */
    @Override
    public void postFragUserDetailReady() {
        // When no contact was handed in, there is nothing to show, so the else branch leaves the
        // page through click2Home.
        if (userDetailData != null) {
            // Cached details are shown at once, then refreshed from the server by phone number so
            // the page is not empty while the request runs.
            mFragUserDetailView.onInitFrag();
            mFragUserDetailView.onDataUser(userDetailData.contactSortModel, userDetailData.deptUser);
            if (userDetailData.contactSortModel != null) {
                CommunicateWithModel.doGetFriend(userDetailData.contactSortModel.getPhone(), new ICommunicateResult() {
                    @Override
                    public void onRes(String reqID, ResBean resBean, List<ResBean> resBeanList) {
                        if (checkError(resBean, true)) {
                            return;
                        }
                        // Re-checked because clickUserDetailReleaseData can clear userDetailData
                        // while doGetFriend is still in flight, which would otherwise throw on the
                        // stale reference.
                        if ((userDetailData != null) && (userDetailData.contactSortModel != null)) {
                            // Only a successful ResPhoneUser updates the model; it copies friend
                            // id, user id, friend flag, nickname and head path, then pushes the
                            // updated model to the view again.
                            if ((resBean.getResErrCode() == 0) && (resBean instanceof ResPhoneUser)) {
                                ResPhoneUser resPhoneUser = (ResPhoneUser) resBean;
                                userDetailData.contactSortModel.setId(resPhoneUser.getFriendId());
                                userDetailData.contactSortModel.setUserId(resPhoneUser.getId());
                                userDetailData.contactSortModel.setAdded(resPhoneUser.isFriend());
                                userDetailData.contactSortModel.setNickName(resPhoneUser.getNickName());
                                userDetailData.contactSortModel.setHeadPath(resPhoneUser.getHeadPath());
                                mFragUserDetailView.onDataUser(userDetailData.contactSortModel, userDetailData.deptUser);
                            }
                        }
                    }
                });
            }

        } else {
            click2Home();
        }
    }

    /**
     * Returns to the page recorded in srcPage and clears the data, so a later
     * postFragUserDetailReady with nothing set goes home instead of showing an old contact.
     */
    @Override
    public void clickUserDetailReleaseData() {
        if (userDetailData != null) {
            mActView.onSwitchSecondPage(userDetailData.srcPage, 0);
            userDetailData = null;
        }
    }

    /**
     * Deletes the friend by its numeric id converted to a string; on success the detail page
     * closes through clickUserDetailReleaseData.
     */
    @Override
    public void clickUserDetailDel(ContactSortModel contactSortModel) {
        mActView.onShowLoading(true);
        CommunicateWithModel.doDelFriend(contactSortModel.getId() + "", new ICommunicateResult() {
            @Override
            public void onRes(String reqID, ResBean resBean, List<ResBean> resBeanList) {
                if (checkError(resBean, true)) {
                    return;
                }
                if (resBean.getResErrCode() == 0) {
                    mActView.onShowToast(R.string.contact_1_19);
                    clickUserDetailReleaseData();
                } else {
                    mActView.onShowToast(R.string.contact_1_14);
                }
            }
        });
    }

    /**
     * Sets a remark in two server steps, first a keyword check of the text, then the remark update
     * itself; the second request is sent only when the first returns error code 0.
     */
    @Override
    public void clickUserDetailRemark(ContactSortModel contactSortModel, String remark) {
        // A null or empty remark is ignored without any warning or request.
        if ((remark == null) || (remark.equals(""))) {
            return;
        }
        // The remark may hold only hyphen, dot, space, ASCII letters, digits, underscore and
        // characters in U+4E00 to U+9FA5, at most 12 of them; for example "Team-A 01" (9 chars)
        // passes while "a@b" fails on the at sign.
        if (!StringUtil.checkInput(remark, "^[-. a-zA-Z_0-9\u4E00-\u9FA5]*$") || (remark.length() > 12)) {
            mFragUserDetailView.onShowWarn(true, R.string.nick_3);
            return;
        }
        // An unchanged remark skips both requests and simply reports success and returns to the
        // first page.
        if (!remark.equals(contactSortModel.getRemark())) {
            mFragUserDetailView.onShowWarn(false, 0);
            mActView.onShowLoading(true);
            CommunicateWithModel.doCheckKeyWord(remark, new ICommunicateResult() {
                @Override
                public void onRes(String reqID, ResBean resBean, List<ResBean> resBeanList) {
                    if (checkError(resBean, true)) {
                        return;
                    }
                    if (resBean.getResErrCode() == 0) {
                        CommunicateWithModel.doRemarkFriend(contactSortModel.getId(), remark, new ICommunicateResult() {
                            @Override
                            public void onRes(String reqID, ResBean resBean, List<ResBean> resBeanList) {
                                if (checkError(resBean, true)) {
                                    return;
                                }
                                if (resBean.getResErrCode() == 0) {
                                    mActView.onShowToast(R.string.set17);
                                    mFragUserDetailView.onRemarkSucc(remark);
                                } else {
                                    mFragUserDetailView.onShowWarn(true, R.string.set18);
                                }
                            }
                        });

                    } else {
                        // A non-zero result from the keyword check is shown with the same warning
                        // as an invalid remark.
                        mFragUserDetailView.onShowWarn(true, R.string.nick_3);
                    }
                }
            });

        } else {
            mActView.onShowToast(R.string.set17);
            mFragUserDetailView.onShowFirstPage();
        }
    }

    /**
     * Sends a friend request after local checks on note length and remark format, then a keyword
     * check on the remark, and only then the add request.
     */
    @Override
    public void clickUserDetailAdd(String phone, String note, String remark) {
        if ((phone == null) || (phone.equals(""))) {
            return;
        }
        // The note limit is 50 characters; a 51-character note stops here with a warning.
        if (note.length() > 50) {
            mFragUserDetailView.onShowWarn(true, R.string.set38);
            return;
        }
        // Same remark rule as clickUserDetailRemark, but an empty remark passes here because the
        // pattern allows zero characters and nothing rejects it earlier.
        if (!StringUtil.checkInput(remark, "^[-. a-zA-Z_0-9\u4E00-\u9FA5]*$") || (remark.length() > 12)) {
            mFragUserDetailView.onShowWarn(true, R.string.nick_3);
            return;
        }
        mFragUserDetailView.onShowWarn(false, 0);
        mActView.onShowLoading(true);
        CommunicateWithModel.doCheckKeyWord(remark, new ICommunicateResult() {
            @Override
            public void onRes(String reqID, ResBean resBean, List<ResBean> resBeanList) {
                // On this error path the callback itself calls onAddResp and hides the loading
                // indicator before returning.
                if (checkError(resBean, false)) {
                    mFragUserDetailView.onAddResp();
                    mActView.onShowLoading(false);
                    return;
                }
                if (resBean.getResErrCode() == 0) {
                    CommunicateWithModel.doAddFriend(phone, note, remark, new ICommunicateResult() {
                        @Override
                        public void onRes(String reqID, ResBean resBean, List<ResBean> resBeanList) {
                            // onAddResp runs before the error check so the view is told the add
                            // attempt ended on every outcome.
                            mFragUserDetailView.onAddResp();
                            if (checkError(resBean, true)) {
                                return;
                            }
                            if (resBean.getResErrCode() == 0) {
                                mActView.onShowToast(R.string.contact_1_12);
                                mFragUserDetailView.onShowFirstPage();
                            } else {
                                mFragUserDetailView.onShowWarn(true, R.string.contact_1_13);
                            }
                        }
                    });

                } else {
                    // A rejected keyword check ends the attempt here: the view is notified,
                    // loading is hidden and the remark warning is shown.
                    mFragUserDetailView.onAddResp();
                    mActView.onShowLoading(false);
                    mFragUserDetailView.onShowWarn(true, R.string.nick_3);
                }
            }
        });


    }

    /**
     * Returns false, with a toast, when the phone equals the current user's key phone, so callers
     * can block acting on oneself; any other value returns true.
     */
    @Override
    public boolean checkUserDetailSelf(String phone) {
        if (CommunicateWithModel.getCurUserInfo().getKeyPhone().equals(phone)) {
            mActView.onShowToast(R.string.contact_1_15);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void clickConfShare(String roomNum, ShareChannel shareChannel) {
        share2Channel(roomNum, shareChannel);
    }

    /**
     * Starts an instant conference and invites one contact; a null contact or a user id below 1
     * (for example 0) does nothing.
     */
    @Override
    public void clickCall2Conf(final ResContact firend) {
        if ((firend == null || firend.getUserId() < 1)) {
            return;
        }
        // The current camera and microphone states are copied into ConferenceApplication before
        // the conference starts.
        ConferenceApplication.isCamAbleTemp = CommunicateWithModel.getCameraAble();
        ConferenceApplication.isMicAbleTemp = CommunicateWithModel.getMicAble();
        mActView.onShowLoading(true);
        // The conference title is the current user's nickname followed by the schedule14 string.
        CommunicateWithModel.doInstantConf(CommunicateWithModel.getCurUserInfo().getNickName()
                + mContext.getResources().getString(R.string.schedule14), new ICommunicateResult() {
            @Override
            public void onRes(String reqID, ResBean resBean, List<ResBean> resBeanList) {
                if (checkError(resBean, false)) {
                    return;
                }
                // Any response that is not a ResConfInfo leaves the flow here without further
                // action.
                if (resBean instanceof ResConfInfo) {
                    ResConfInfo resConfInfo = (ResConfInfo) resBean;
                    List<ResContact> attendeeList = new ArrayList<>();
                    attendeeList.add(firend);
                    // The attendee is added with a null callback and the start request is sent
                    // right after, without waiting for the add to finish.
                    CommunicateWithModel.doAddAttendees(resConfInfo.getId(), attendeeList, true, null);
                    CommunicateWithModel.doStartConf(resConfInfo.getId(), resConfInfo.getConfPassword(), CommunicateWithModel.getCurUserInfo().getNickName(), new ICommunicateResult() {
                        @Override
                        public void onRes(String reqID, ResBean resBean, List<ResBean> resBeanList) {
                            if (checkError(resBean, false)) {
                                return;
                            }

                            if (resBean instanceof ResConfParameter) {
                                // The contact's remark is stored in ConferenceApplication before
                                // joinConf runs; any other start response only hides the loading
                                // indicator.
                                ConferenceApplication.joinAndInviteName = firend.getRemark();
                                joinConf((ResConfParameter) resBean);
                            } else {
                                mActView.onShowLoading(false);
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * 详情上传
     */
    @Override
    public void setFragUploadView(Preconf4LoginContract.FragUploadView fragUploadView) {
        // Keeps the upload view and gives it this presenter, so the view's later calls come back
        // here.
        this.mFragUploadView = fragUploadView;
        fragUploadView.setPresenter(this);
    }

    @Override
    public void postFragUploadReady() {
        // The upload page only needs its own setup; no data is loaded for it here.
        mFragUploadView.onInitFrag();
    }

    /**
     * 缓存部分
     */
    @Override
    public void setFragCacheView(Preconf4LoginContract.FragCacheView fragCacheView) {
        // Keeps the cache view and gives it this presenter.
        this.mFragCacheView = fragCacheView;
        fragCacheView.setPresenter(this);
    }

    @Override
    public void postFragCacheReady() {
        mFragCacheView.onInitFrag();
    }

    @Override
    public void clickFragCacheRefresh() {
        // Folder sizes are computed on a new thread so directory walks do not block the caller.
        new Thread(new Runnable() {
            @Override
            public void run() {
                long fileCache = getFolderSize(new File(CacheConstants.getInstance().getFileCachePath()));
                long fileCacheTemp = getFolderSize(new File(CacheConstants.getInstance().getFileCacheTempPath()));
                long shareDump = getFolderSize(new File(CacheConstants.getInstance().getCommonShareDumpPath()));
                long commonHead = getFolderSize(new File(CacheConstants.getInstance().getCommonHeadPath()));
                long commonApk = getFolderSize(new File(CacheConstants.getInstance().getCommonApkPath()));
                long commonImgLoader = getFolderSize(new File(CacheConstants.getInstance().getCommonImgLoaderPath()));
                long commonTemp = getFolderSize(new File(CacheConstants.getInstance().getCommonTempPath()));
                List<FileInfo> cacheList = DaoManager.getInstance().queryFiles();
                // The total is the sum of seven cache folders; the database file list is reported
                // alongside it and is not part of the sum.
                long total = fileCache + fileCacheTemp + shareDump + commonHead + commonApk + commonImgLoader + commonTemp;
                mFragCacheView.onCacheData(cacheList, total);
                if (mFragSetView != null) {
                    // The settings view gets the same total, formatted by FormetFileSize, when one
                    // is attached.
                    mFragSetView.onDataCache(FormetFileSize(total));
                }
            }
        }).start();
    }

    @Override
    public void clickFragCacheClean(Set<Long> selectItems, boolean isClearAll) {
        // Deletion runs in CacheCleanThread on its own thread, with the selected ids and the
        // clear-all flag passed straight through.
        new Thread(new CacheCleanThread(selectItems, isClearAll)).start();
    }

    /**
     * 预览下载
     */
    @Override
    public void setFragCloudPreviewView(Preconf4LoginContract.FragCloudPreviewView fragCloudPreviewView) {
        // Keeps the preview view and gives it this presenter.
        this.mFragCloudPreviewView = fragCloudPreviewView;
        fragCloudPreviewView.setPresenter(this);
    }

    /**
     * The file to preview comes from one of two fields: a personal file checked first, or a
     * company file used only when the personal one is null.
     */
    private FileDetails persionPreviewFile;
    private CloudFileDetail companyPreviewFile;

    /**
     * Only doc, docx, xls, xlsx, pdf and txt need the document engine; for them false is returned,
     * with a toast, when checkTbsInitSucc fails, and every other extension returns true. Matching
     * is case-sensitive, so "PDF" is not treated as a document.
     */
    private boolean checkTbsReady(String ext) {
        if ("doc".equals(ext) || "docx".equals(ext) ||
                "xls".equals(ext) || "xlsx".equals(ext) ||
                "pdf".equals(ext) || "txt".equals(ext)
                ) {
            if (ConferenceApplication.getConferenceApp().checkTbsInitSucc()) {
                return true;
            } else {
                mActView.onShowCenterToast(R.string.docs21);
                return false;
            }
        }
        return true;
    }

    @Override
    public void postFragCloudPreviewReady() {
        // Shows file info first, then either downloads a supported type into the cache and opens
        // it, or reports it as unsupported.
        if (persionPreviewFile != null) {
            mFragCloudPreviewView.onPreviewFile(persionPreviewFile);
            String fileExt = persionPreviewFile.getFilenameExtension();
            if (!checkTbsReady(fileExt)) {
                return;
            }
            if ("jpg".equals(fileExt) || "jpeg".equals(fileExt)
                    || "png".equals(fileExt)
                    || "doc".equals(fileExt) || "docx".equals(fileExt)
                    || "xls".equals(fileExt) || "xlsx".equals(fileExt)
                    || "pdf".equals(fileExt)
                    || "txt".equals(fileExt)
                    ) {
                // non-pdf files are limited to 20 MB, pdf files to 50 MB
                if (!"pdf".equals(fileExt)) {
                    // 20 * 1024 * 1024 is 20,971,520 bytes; a 30 MB docx stops here with
                    // onOversize, while a 30 MB pdf skips this check.
                    if (persionPreviewFile.getFileSize() > 20 * 1024 * 1024) {
                        mFragCloudPreviewView.onOversize();
                        return;
                    }
                }

                // Applies to every supported type, so pdf files are capped at 52,428,800 bytes and
                // smaller types were already caught by the 20 MB check.
                if (persionPreviewFile.getFileSize() > 50 * 1024 * 1024) {
                    mFragCloudPreviewView.onOversize();
                    return;
                }

                // The server base address comes from the "siteUrl" entry of the "Conference"
                // shared preferences and is passed to the download.
                String siteUrl = FileUtil.readSharedPreferences(mContext, "Conference", "siteUrl");
                downingCall = RequestCenter.downloadDoc2Cache(mContext, siteUrl, persionPreviewFile.getId(), 1, persionPreviewFile.getSiteId() + "", new DownloadListener() {
                    @Override
                    public void start(long totalSize) {
                        mFragCloudPreviewView.onDownloading(0, totalSize);
                    }

                    @Override
                    public void loading(long progress, long totalSize) {
                        mFragCloudPreviewView.onDownloading(progress, totalSize);
                    }

                    @Override
                    public void complete(String fileName, String filePath) {
                        YiQiLogger.info(getClass(), "DownloadFile complete fileName = " + fileName + "\n filePath = " + filePath);
                        // The finished download is recorded in the database under the current uid
                        // and the file id as a string, with path, name, time and size, then opened
                        // in the view.
                        DaoManager.getInstance().insertOrReplaceFile(new FileInfo(null, CacheConstants.getInstance().getUid(), persionPreviewFile.getId() + "", filePath, persionPreviewFile.getName(), System.currentTimeMillis(), persionPreviewFile.getFileSize(), "#"));
                        mFragCloudPreviewView.onOpenFile(filePath);
                    }

                    @Override
                    public void loadfail(String failMsg) {

                    }

                    @Override
                    public void fail(int failType, String errorCode) {
                        // Any download failure shows a generic toast and leaves the preview
                        // through click2Home.
                        mActView.onShowCenterToast(R.string.docshare_3);
                        click2Home();
                    }
                });
            } else {
                // Unsupported types still show name, extension and size, but no download starts.
                mFragCloudPreviewView.onNonsupport(
                        persionPreviewFile.getName(),
                        persionPreviewFile.getFilenameExtension(),
                        persionPreviewFile.getFileSize());
            }
        } else if (companyPreviewFile != null) {
            // Company files use getFileType and getSize where personal files use
            // getFilenameExtension and getFileSize; the type checks and size limits are the same.
            mFragCloudPreviewView.onPreviewFile(companyPreviewFile);
            String fileExt = companyPreviewFile.getFileType();
            if (!checkTbsReady(fileExt)) {
                return;
            }
            if ("jpg".equals(fileExt) || "jpeg".equals(fileExt)
                    || "png".equals(fileExt)
                    || "doc".equals(fileExt) || "docx".equals(fileExt)
                    || "xls".equals(fileExt) || "xlsx".equals(fileExt)
                    || "pdf".equals(fileExt)
                    || "txt".equals(fileExt)
                    ) {
                // non-pdf files are limited to 20 MB, pdf files to 50 MB
                if (!"pdf".equals(fileExt)) {
                    if (companyPreviewFile.getSize() > 20 * 1024 * 1024) {
                        mFragCloudPreviewView.onOversize();
                        return;
                    }
                }

                if (companyPreviewFile.getSize() > 50 * 1024 * 1024) {
                    mFragCloudPreviewView.onOversize();
                    return;
                }
                String siteUrl = FileUtil.readSharedPreferences(mContext, "Conference", "siteUrl");
                // The company id and file id are sent as strings, together with the current site
                // id from CommunicateWithModel.
                downingCall = RequestCenter.downloadCloud2Cache(mContext, siteUrl, companyPreviewFile.getCompanyId() + "", companyPreviewFile.getId() + "", CommunicateWithModel.getCurSiteInfo().getSiteId(), new DownloadListener() {
                    @Override
                    public void start(long totalSize) {
                        mFragCloudPreviewView.onDownloading(0, totalSize);
                    }

                    @Override
                    public void loading(long progress, long totalSize) {
                        mFragCloudPreviewView.onDownloading(progress, totalSize);
                    }

                    @Override
                    public void complete(String fileName, String filePath) {
                        YiQiLogger.info(getClass(), "DownloadFile complete fileName = " + fileName + "\n filePath = " + filePath);
                        // Recorded and opened exactly as in the personal file branch, using the
                        // company file's id, name and size.
                        DaoManager.getInstance().insertOrReplaceFile(new FileInfo(null, CacheConstants.getInstance().getUid(), companyPreviewFile.getId() + "", filePath, companyPreviewFile.getName(), System.currentTimeMillis(), companyPreviewFile.getSize(), "#"));
                        mFragCloudPreviewView.onOpenFile(filePath);
                    }

                    @Override
                    public void loadfail(String failMsg) {

                    }

                    @Override
                    public void fail(int failType, String errorCode) {
                        // Only failType 1002 is split by error code; each code is matched in two
                        // spellings, a hex string and a negative decimal string.
                        if (failType == 1002) {
                            if (errorCode.equals("0x10002") || errorCode.equals("-10002")) {
                                // For a VIP company the company info is requested again and a
                                // dedicated dialog is shown; otherwise only a centered toast
                                // appears.
                                if (CommunicateWithModel.getCurUserInfo().getCompanyInfo().isVip()) {
                                    CommunicateWithModel.getUserCompanyInfo(null);
                                    mActView.onShowInvalidCompany(R.string.company4);
                                } else {
                                    mActView.onShowCenterToast(R.string.company4);
                                }
                            } else if (errorCode.equals("0x10003") || errorCode.equals("-10003")) {
                                if (CommunicateWithModel.getCurUserInfo().getCompanyInfo().isVip()) {
                                    CommunicateWithModel.getUserCompanyInfo(null);
                                    mActView.onShowInvalidCompany(R.string.company5);
                                } else {
                                    mActView.onShowCenterToast(R.string.company5);
                                }
                            } else if (errorCode.equals("0x20304") || errorCode.equals("-20304")) {
                                // This code shows the same company5 message as the code above it.
                                if (CommunicateWithModel.getCurUserInfo().getCompanyInfo().isVip()) {
                                    CommunicateWithModel.getUserCompanyInfo(null);
                                    mActView.onShowInvalidCompany(R.string.company5);
                                } else {
                                    mActView.onShowCenterToast(R.string.company5);
                                }
                            } else {
                                mActView.onShowCenterToast(R.string.docshare_3);
                            }
                        } else {
                            mActView.onShowCenterToast(R.string.docshare_3);
                        }

                        // Every failure, whatever message was shown, ends by returning home.
                        click2Home();
                    }

                });
            } else {
                mFragCloudPreviewView.onNonsupport(
                        companyPreviewFile.getName(),
                        companyPreviewFile.getFileType(),
                        companyPreviewFile.getSize());
            }
        } else {
            // When neither file is set, the view is asked to open an empty path and no download
            // starts.
            mFragCloudPreviewView.onOpenFile("");
        }
    }

    @Override
    public void clickFragCloudPreviewCancel() {
        // The call is cancelled only when it exists and has been executed; the page is left
        // through click2Home in every case.
        if ((downingCall != null) && downingCall.isExecuted()) {
            downingCall.cancel();
        }
        click2Home();
    }


    @Override
    public void setFragCloudExcelView(Preconf4LoginContract.FragCloudExcelView fragCloudExcelView) {
        // Keeps the cloud spreadsheet view and gives it this presenter.
        this.mFragCloudExcelView = fragCloudExcelView;
        fragCloudExcelView.setPresenter(this);
    }
}
