/*
 * Drives the contact, department, search, add-contact and settings screens: each fragment
 * registers through a setter that also hands this presenter back, then calls its post...Ready
 * method, and this class queries CommunicateWithModel and pushes the results into that view from
 * callbacks. Navigation goes through mActView.onSwitchSecondPage, while fields such as
 * curCheckDept, searchSrcPage and targetSetNextPage carry a choice made on one page over to the
 * page opened next. Friend lists become ContactSortModel entries grouped by the first pinyin
 * letter and sorted with PinyinComparator. Settings reads the cached user, version and audio/video
 * flags and starts a cache-size thread.
 */
package com.evsator.yiqiphone.activity.preconf.login;

import android.content.pm.PackageManager;
import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.activity.base.BasePresenter;
import com.evsator.yiqiphone.activity.scan.bean.ScanActionOrg;
import com.evsator.yiqiphone.bean.ContactSortModel;
import com.evsator.yiqiphone.util.EasyPermissions;
import com.evsator.yiqiphone.util.PhoneUtil;
import com.evsator.yiqiphone.util.PinyinComparator;
import com.evsator.yiqiphone.util.PinyinToolkit;
import com.prirozo.conference.http.CommunicateWithModel;
import com.prirozo.conference.http.bean.ResBean;
import com.prirozo.conference.http.bean.ResContact;
import com.prirozo.conference.http.bean.ResPhoneUser;
import com.prirozo.conference.http.bean.ResUserInfo;
import com.prirozo.conference.http.bean.ResVersion;
import com.prirozo.conference.http.bean.cloud.CloudDiskInfo;
import com.prirozo.conference.http.bean.department.CompanyLocalDept;
import com.prirozo.conference.http.bean.department.DeptInfo;
import com.prirozo.conference.http.itf.ICommunicateResult;
import com.prirozo.conference.util.StringUtil;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the contract presenter and holds one reference per registered fragment view; each
 * reference stays null until its setter runs.
 */
public class Preconf4LoginPresenter extends BasePresenter implements Preconf4LoginContract.Presenter{

    /**
     * Activity-level view used for page switching, toasts, the scan screen, the overlay request
     * and the update dialog; this class reads it but never assigns it.
     */
    protected Preconf4LoginContract.ActView mActView;

    /**
     * Contact tab view; the only shown use that checks it for null is postFragContactNoticeUpdate.
     */
    private Preconf4LoginContract.FragContactView mFragContactView;

    /**
     * Starts two independent requests, friends and company departments, whose callbacks may arrive
     * in either order, then updates the notice count right away without waiting for them.
     */
    @Override
    public void postFragContactReady() {
        // 根据人员类型变更初始化状态
        mFragContactView.onInitWithCompany(CommunicateWithModel.getCurUserInfo().isCompanyStaff(), CommunicateWithModel.getCurUserInfo().getCompanyInfo().isVip());

        // Friends callback: converts ResContact entries into letter-grouped ContactSortModel rows
        // for the contact tab.
        CommunicateWithModel.doGetFriends(new ICommunicateResult() {
            @Override
            public void onRes(String strAct, ResBean data, List<ResBean> listData) {
                // Runs before any result handling, so the view is told a response came back
                // whether or not the request succeeded.
                mFragContactView.onDataBak();
                // The return value of checkError is not used here, so processing goes on and the
                // view still gets a list, possibly empty, after an error.
                checkError(data, true);

                List<ContactSortModel> dataResult = new ArrayList<>();

                // A null or empty list falls through to deliver an empty dataResult.
                if(listData == null || listData.isEmpty()){
                }else{
                    // Entries that are not ResContact are skipped. The display name is the remark
                    // if non-empty, else the nickname if non-empty, else the name; for example
                    // remark "" and nickname "Li" gives "Li", which is spelled through
                    // PinyinToolkit.cn2Spell.
                    for(ResBean oneData : listData){
                        if(oneData instanceof ResContact){
                            ResContact oneResData = (ResContact) oneData;

                            // 进行首字母分类
                            String username = PinyinToolkit.cn2Spell(oneResData.getRemark() != null && !oneResData.getRemark().equals("") ? oneResData.getRemark() : (oneResData.getNickName() != null && !oneResData.getNickName().equals("") ? oneResData.getNickName() : oneResData.getName()));

                            try{
                                // Takes the first character of the spelled name in upper case; an
                                // empty name makes substring throw, which the catch below absorbs,
                                // so that contact is left out.
                                String sortString = username.substring(0, 1).toUpperCase();

                                // A spelled name such as "zhangsan" yields "Z" and is grouped
                                // under that letter; a first character such as "8" or "_" does not
                                // match and the contact goes under "#".
                                if(sortString.matches("[A-Z]")){
                                    dataResult.add(new ContactSortModel(sortString.toUpperCase(), oneResData.getPhone(), oneResData.getName(), oneResData.getNickName(), oneResData.getRemark(), oneResData.getHeadPath(), oneResData.getId(), oneResData.getUserId()));
                                }else{
                                    dataResult.add(new ContactSortModel("#", oneResData.getPhone(), oneResData.getName(), oneResData.getNickName(), oneResData.getRemark(), oneResData.getHeadPath(), oneResData.getId(), oneResData.getUserId()));
                                }
                            }catch (Exception e){
                                // Only the failing contact is dropped; the loop goes on with the
                                // rest.
                                e.printStackTrace();
                            }

                        }
                    }

                    // Sorting happens only when there was input; the order itself is decided by
                    // PinyinComparator.
                    Collections.sort(dataResult, new PinyinComparator());
                }

                mFragContactView.onDataContact(dataResult);
            }
        });

        // Department callback: hands the view either the department tree or a numeric code for a
        // recognised error.
        CommunicateWithModel.getCompanyDept(new ICommunicateResult() {
            @Override
            public void onRes(String strAct, ResBean data, List<ResBean> listData) {
                mFragContactView.onDataBak();

                checkError(data, true);

                CompanyLocalDept dataResult = null;

                // Stays 0 both on success and on an error that is not listed below.
                int resultCode = 0;
                if(data instanceof CompanyLocalDept){
                    dataResult = (CompanyLocalDept) data;
                }else{
                    // Each branch accepts the same error in either its hex-prefixed or its
                    // negative string form and maps it to 2, 3 or 4.
                    if(data.getResErrResult().equals("0x10002") || data.getResErrResult().equals("-10002")){
                        resultCode = 2;
                    }else if(data.getResErrResult().equals("0x10003") || data.getResErrResult().equals("-10003")){
                        resultCode = 3;
                    }else if(data.getResErrResult().equals("0x20304") || data.getResErrResult().equals("-20304")){
                        resultCode = 4;
                    }
                }

                // The view receives (0, dept) on success, (2..4, null) for a recognised error and
                // (0, null) for any other failure.
                mFragContactView.onDataDept(resultCode, dataResult);
            }
        });

        // Refreshes the notice badge from the locally stored count, independent of the two
        // requests.
        postFragContactNoticeUpdate();
    }

    @Override
    public void clickFragContactRefresh() {
        // A refresh repeats the whole ready sequence: both requests plus the notice count.
        postFragContactReady();
    }

    @Override
    public void clickFragContactSearch(String keyword) {
        // Blank or whitespace-only keywords end the search with no callback to any view.
        if(keyword == null || keyword.trim().equals("")){
            return;
        }else{
            // Only 11 digits starting with 1 pass, e.g. "13800000000"; "1380000" or "23800000000"
            // return silently.
            if(!StringUtil.checkInput(keyword, "^1\\d{10}$")){
                return;
            }else{
                // Looks up one user by the phone number and reports the result as a footer row in
                // the search view.
                CommunicateWithModel.doGetFriend(keyword, new ICommunicateResult() {
                    @Override
                    public void onRes(String strAct, ResBean data, List<ResBean> listData) {
                        // When checkError returns true the contact tab is given null, and the
                        // branch below still runs for the search view.
                        if(checkError(data, true)){
                            mFragContactView.onSearchPhoneUser(null);
                        }
                        // Success needs both error code 0 and a ResPhoneUser; anything else sends
                        // null, so the footer shows no user.
                        if(data.getResErrCode() == 0 && data instanceof ResPhoneUser){
                            // 获取到了手机号

                            ResPhoneUser dataResult = (ResPhoneUser) data;

                            // Remark is set to "" and the friend flag and friend id come from the
                            // lookup, so the row shows whether this user is already a friend.
                            ContactSortModel friend = new ContactSortModel(dataResult.getCellPhone(), dataResult.getName(), dataResult.getNickName(),
                                    "", dataResult.getHeadPath(), dataResult.isFriend(), dataResult.getFriendId(), dataResult.getId());

                            mFragContactSearchView.onFooterUser(friend);
                        }else{
                            mFragContactSearchView.onFooterUser(null);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void clickFragContact2ContactNotice() {
        // Opens the contact notice page; the second argument is always 0 in this class.
        mActView.onSwitchSecondPage(Preconf4LoginContract.ActView.SecondPage.ContactNotice, 0);
    }

    /**
     * Last department picked from the contact tab; read by postFragContactDeptReady and kept until
     * another non-null department replaces it.
     */
    private DeptInfo curCheckDept;

    @Override
    public void clickFragContact2DeptContact(DeptInfo dept) {
        // A null argument keeps the previous selection but the department page still opens.
        if(dept != null){
            curCheckDept = dept;
        }

        mActView.onSwitchSecondPage(Preconf4LoginContract.ActView.SecondPage.ContactDept, 0);
    }

    @Override
    public void clickFragContact2PersonContact() {
        mActView.onSwitchSecondPage(Preconf4LoginContract.ActView.SecondPage.ContactPerson, 0);
    }

    /**
     * Cleared to null each time the invite page is opened from the contact tab.
     */
    private ScanActionOrg scanActionOrg = null;

    @Override
    public void clickFragContact2Recruit(){
        scanActionOrg = null;
        mActView.onSwitchSecondPage(Preconf4LoginContract.ActView.SecondPage.CompanyInvite, 0);
    }

    @Override
    public void clickFragContact2Addorg(){
        mActView.onSwitchSecondPage(Preconf4LoginContract.ActView.SecondPage.CompanyAuth, 0);
    }

    @Override
    public void postFragContactNoticeUpdate() {
        // The contact tab may not be registered yet when this runs, so the badge update is skipped
        // instead of failing.
        if(mFragContactView != null){
            mFragContactView.onContactNoticeCount(CommunicateWithModel.readContactNoticeCount(mContext));
        }
    }

    /**
     * Hands ContactNotice on as the source page, which later decides what
     * clickFragContactSearchData loads.
     */
    @Override
    public void clickFragContactNotice2Search() {
        // 跳转到搜索界面
        clickHome2ContactSearch(Preconf4LoginContract.ActView.SecondPage.ContactNotice);
    }

    private Preconf4LoginContract.FragContactDeptView mFragContactDeptView;

    @Override
    public void setFragContactDeptView(Preconf4LoginContract.FragContactDeptView frag) {
        mFragContactDeptView = frag;
        // Handing the presenter back here means this setter must run before the fragment calls
        // postFragContactDeptReady.
        mFragContactDeptView.setPresenter(this);
    }

    @Override
    public void postFragContactDeptReady() {
        // If no department has been picked the view receives nothing and keeps its own initial
        // state.
        if(curCheckDept != null){
            mFragContactDeptView.onDataDept(curCheckDept);
        } 
    }

    private Preconf4LoginContract.FragContactPersonView mFragContactPersonView;

    @Override
    public void setFragContactPersonView(Preconf4LoginContract.FragContactPersonView frag) {
        mFragContactPersonView = frag;
        mFragContactPersonView.setPresenter(this);
    }

    @Override
    public void postFragContactPersonReady() {
        // Same friend-to-row conversion as the contact tab, but only the person view gets the
        // sorted list and no department request is made.
        CommunicateWithModel.doGetFriends(new ICommunicateResult() {
            @Override
            public void onRes(String strAct, ResBean data, List<ResBean> listData) {
                mFragContactPersonView.onDataBak();
                checkError(data, true);

                List<ContactSortModel> dataResult = new ArrayList<>();

                if(listData == null || listData.isEmpty()){
                }else{
                    for(ResBean oneData : listData){
                        if(oneData instanceof ResContact){
                            ResContact oneResData = (ResContact) oneData;

                            // 进行首字母分类
                            String  username = PinyinToolkit.cn2Spell(oneResData.getRemark() != null && !oneResData.getRemark().equals("") ? oneResData.getRemark() : (oneResData.getNickName() != null && !oneResData.getNickName().equals("") ? oneResData.getNickName() : oneResData.getName()));

                            try{
                                String sortString = username.substring(0, 1).toUpperCase();

                                if(sortString.matches("[A-Z]")){
                                    dataResult.add(new ContactSortModel(sortString.toUpperCase(), oneResData.getPhone(), oneResData.getName(), oneResData.getNickName(), oneResData.getRemark(), oneResData.getHeadPath(), oneResData.getId(), oneResData.getUserId()));
                                }else{
                                    dataResult.add(new ContactSortModel("#", oneResData.getPhone(), oneResData.getName(), oneResData.getNickName(), oneResData.getRemark(), oneResData.getHeadPath(), oneResData.getId(), oneResData.getUserId()));
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                    }

                    Collections.sort(dataResult, new PinyinComparator());
                }

                mFragContactPersonView.onDataContact(dataResult);
            }
        });
    }

    @Override
    public void clickFragContactPersonRefresh() {
        // Refresh simply reloads the friend list.
        postFragContactPersonReady();
    }

    @Override
    public void clickFragContactPerson2Search() {
        clickHome2ContactSearch(Preconf4LoginContract.ActView.SecondPage.ContactPerson);
    }

    /**
     * Source page for the search screen; consumed by postFragContactSearchReady.
     */
    private Preconf4LoginContract.ActView.SecondPage searchSrcPage;

    private Preconf4LoginContract.FragContactSearchView mFragContactSearchView;

    @Override
    public void setFragContactSearchView(Preconf4LoginContract.FragContactSearchView frag) {
        mFragContactSearchView = frag;
        mFragContactSearchView.setPresenter(this);
    }

    @Override
    public void postFragContactSearchReady() {
        // A missing source is reported as Empty, which makes clickFragContactSearchData load
        // friends and departments.
        mFragContactSearchView.onSrcPage(searchSrcPage == null ? Preconf4LoginContract.ActView.SecondPage.Empty : searchSrcPage);
        mFragContactSearchView.onInitFrag();
        // Cleared after use so a later search screen does not inherit an old source page.
        searchSrcPage = null;
    }

    @Override
    public void clickFragContactSearchBack(Preconf4LoginContract.ActView.SecondPage backSrcPage) {
        // Returns to the page the search was opened from, or Empty when none was recorded.
        mActView.onSwitchSecondPage(backSrcPage == null ? Preconf4LoginContract.ActView.SecondPage.Empty : backSrcPage, 0);
    }

    @Override
    public void clickFragContactSearchData(Preconf4LoginContract.ActView.SecondPage curSrcPage) {
        // Picks what to load by source page: AddressBook and ContactNotice get the device address
        // book merged with friends, ContactPerson gets sorted friends, Empty and ContactAdd get
        // friends plus company departments, anything else gets an empty private list.
        if(curSrcPage == Preconf4LoginContract.ActView.SecondPage.AddressBook || curSrcPage == Preconf4LoginContract.ActView.SecondPage.ContactNotice){
            // 本地通讯录
            if(!EasyPermissions.hasPermissions(mContext, "android.permission.READ_CONTACTS")){
                // Without READ_CONTACTS the view gets an empty list and no request is made.
                mFragContactSearchView.onLocalData(new ArrayList<ContactSortModel>());
                return;
            }

            CommunicateWithModel.doGetFriends(new ICommunicateResult() {
                @Override
                public void onRes(String strAct, ResBean data, List<ResBean> listData) {
                    checkError(data, true);

                    // Friends keyed by phone; if two friends share a phone number, the later one
                    // in the list wins.
                    Map<String, ResContact> mapContact = new HashMap<>();

                    if(listData == null || listData.isEmpty()){
                    }else{
                        for(ResBean oneData : listData){
                            if(oneData instanceof ResContact){
                                ResContact oneResData = (ResContact) oneData;
                                mapContact.put(oneResData.getPhone(), oneResData);
                            }
                        }
                    }

                    // The device address book is read inside the callback, after the friend list
                    // has arrived.
                    List<ContactSortModel> resultData = PhoneUtil.getAddressBook(mContext);
                    for(ContactSortModel oneResult : resultData){
                        // Matching is by exact phone string; a matched entry is marked added and
                        // takes the server's ids, names, remark and head path, while unmatched
                        // entries keep their address-book data and stay not added.
                        if(mapContact.containsKey(oneResult.getPhone())){
                            ResContact contact = mapContact.get(oneResult.getPhone());
                            oneResult.setAdded(true);
                            oneResult.setId(contact.getId());
                            oneResult.setUserId(contact.getUserId());
                            oneResult.setName(contact.getName());
                            oneResult.setNickName(contact.getNickName());
                            oneResult.setRemark(contact.getRemark());
                            oneResult.setHeadPath(contact.getHeadPath());
                        }
                    }

                    // The whole address book is delivered, friends and non-friends alike.
                    mFragContactSearchView.onLocalData(resultData);
                }
            });

        }else if(curSrcPage == Preconf4LoginContract.ActView.SecondPage.ContactPerson){
            // 联系人
            CommunicateWithModel.doGetFriends(new ICommunicateResult() {
                // Same conversion as the contact tab; the result goes to the search view's person
                // list.
                @Override
                public void onRes(String strAct, ResBean data, List<ResBean> listData) {
                    checkError(data, true);

                    List<ContactSortModel> dataResult = new ArrayList<>();

                    if(listData == null || listData.isEmpty()){
                    }else{
                        for(ResBean oneData : listData){
                            if(oneData instanceof ResContact){
                                ResContact oneResData = (ResContact) oneData;

                                // 进行首字母分类
                                String  username = PinyinToolkit.cn2Spell(oneResData.getRemark() != null && !oneResData.getRemark().equals("") ? oneResData.getRemark() : (oneResData.getNickName() != null && !oneResData.getNickName().equals("") ? oneResData.getNickName() : oneResData.getName()));

                                try{
                                    String sortString = username.substring(0, 1).toUpperCase();

                                    if(sortString.matches("[A-Z]")){
                                        dataResult.add(new ContactSortModel(sortString.toUpperCase(), oneResData.getPhone(), oneResData.getName(), oneResData.getNickName(), oneResData.getRemark(), oneResData.getHeadPath(), oneResData.getId(), oneResData.getUserId()));
                                    }else{
                                        dataResult.add(new ContactSortModel("#", oneResData.getPhone(), oneResData.getName(), oneResData.getNickName(), oneResData.getRemark(), oneResData.getHeadPath(), oneResData.getId(), oneResData.getUserId()));
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                            }
                        }

                        Collections.sort(dataResult, new PinyinComparator());
                    }

                    mFragContactSearchView.onPersonData(dataResult);
                }
            });
        }else if(curSrcPage == Preconf4LoginContract.ActView.SecondPage.Empty || curSrcPage == Preconf4LoginContract.ActView.SecondPage.ContactAdd){
            // 无来源页或来自添加联系人页：加载个人联系人和公司部门
            CommunicateWithModel.doGetFriends(new ICommunicateResult() {
                // Private half of the Empty/ContactAdd case: sorted friends for the search view.
                @Override
                public void onRes(String strAct, ResBean data, List<ResBean> listData) {
                    checkError(data, true);

                    List<ContactSortModel> dataResult = new ArrayList<>();

                    if(listData == null || listData.isEmpty()){
                    }else{
                        for(ResBean oneData : listData){
                            if(oneData instanceof ResContact){
                                ResContact oneResData = (ResContact) oneData;

                                // 进行首字母分类
                                String  username = PinyinToolkit.cn2Spell(oneResData.getRemark() != null && !oneResData.getRemark().equals("") ? oneResData.getRemark() : (oneResData.getNickName() != null && !oneResData.getNickName().equals("") ? oneResData.getNickName() : oneResData.getName()));

                                try{
                                    String sortString = username.substring(0, 1).toUpperCase();

                                    if(sortString.matches("[A-Z]")){
                                        dataResult.add(new ContactSortModel(sortString.toUpperCase(), oneResData.getPhone(), oneResData.getName(), oneResData.getNickName(), oneResData.getRemark(), oneResData.getHeadPath(), oneResData.getId(), oneResData.getUserId()));
                                    }else{
                                        dataResult.add(new ContactSortModel("#", oneResData.getPhone(), oneResData.getName(), oneResData.getNickName(), oneResData.getRemark(), oneResData.getHeadPath(), oneResData.getId(), oneResData.getUserId()));
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                            }
                        }

                        Collections.sort(dataResult, new PinyinComparator());
                    }

                    // Sent even when the list is empty, so the view can clear its previous
                    // results.
                    mFragContactSearchView.onDeptPriData(dataResult);
                }
            });

            // Public half, requested in parallel; the two callbacks may arrive in either order.
            CommunicateWithModel.getCompanyDept(new ICommunicateResult() {
                @Override
                public void onRes(String strAct, ResBean data, List<ResBean> listData) {
                    checkError(data, true);

                    CompanyLocalDept result = null;

                    if(data instanceof CompanyLocalDept){
                        result = (CompanyLocalDept) data;
                    }else{
                        // The recognised error forms get no separate handling here; every
                        // non-department response ends as null below.
                        if(data.getResErrResult().equals("0x10002") || data.getResErrResult().equals("-10002")){
                        }else if(data.getResErrResult().equals("0x10003") || data.getResErrResult().equals("-10003")){
                        }else if(data.getResErrResult().equals("0x20304") || data.getResErrResult().equals("-20304")){
                        }
                    }

                    // Only the department info inside CompanyLocalDept is passed on, or null on
                    // failure.
                    mFragContactSearchView.onDeptPubData(result == null ? null : result.getDeptInfo());
                }
            });
        }else{
            // Any other source page gets an empty private list and no request is made.
            mFragContactSearchView.onDeptPriData(new ArrayList<ContactSortModel>());
        }
    }

    private Preconf4LoginContract.FragContactAddView mFragContactAddView;

    @Override
    public void setFragContactAddView(Preconf4LoginContract.FragContactAddView frag) {
        mFragContactAddView = frag;
        mFragContactAddView.setPresenter(this);
    }

    @Override
    public void clickFragContactAdd2Search() {
        // Opens search with ContactAdd as the source, so friends and departments are loaded.
        clickHome2ContactSearch(Preconf4LoginContract.ActView.SecondPage.ContactAdd);
    }

    @Override
    public void clickFragContactAdd2Auth() {
        mActView.onSwitchSecondPage(Preconf4LoginContract.ActView.SecondPage.CompanyAuth, 0);
    }

    @Override
    public void clickFragContactAdd2Scan() {
        // The scan screen is shown by the activity view directly, not through onSwitchSecondPage.
        mActView.onShowScan();
    }

    /**
     * Set to false by clickSet2Company before the company tab opens.
     */
    private boolean isFromAcc = false;

    private Preconf4LoginContract.FragSetView mFragSetView;

    @Override
    public void setFragSetView(Preconf4LoginContract.FragSetView frag) {
        mFragSetView = frag;
        mFragSetView.setPresenter(this);
    }

    @Override
    public void postFragSetReady() {
        // Initialises the fragment first, then fills it from values already cached in
        // CommunicateWithModel, with no network request.
        mFragSetView.onInitFrag();

        ResUserInfo user = CommunicateWithModel.getCurUserInfo();
        mFragSetView.onDataUser(user);

        ResVersion newest = CommunicateWithModel.getLastVersion();
        // Reports the newest known version number from getLastVersion; it is not compared with the
        // installed version here.
        mFragSetView.onDataVersion(newest.getVersionNum());

        mFragSetView.onDataAvconfig(CommunicateWithModel.getCameraAble(), CommunicateWithModel.getMicAble());

        // 表格编辑模式初始化
        mFragSetView.onDataExcelmode(CommunicateWithModel.getExcelMode());

        // Computes the cache size off the calling thread; every call to this method starts a new
        // thread.
        new Thread(new CacheSizeThread()).start();
    }

    @Override
    public void postFragSetCloudDisk() {
        // Only a CloudDiskInfo response reaches the view; on any error the view is not called, so
        // its disk info stays unchanged.
        CommunicateWithModel.getCompanyCloudDisk(new ICommunicateResult() {
            @Override
            public void onRes(String strAct, ResBean data, List<ResBean> listData) {
                checkError(data, true);

                if(data instanceof CloudDiskInfo){
                    CloudDiskInfo result = (CloudDiskInfo) data;
                    mFragSetView.onDataDisk(result);
                }else{
                    if(data.getResErrResult().equals("0x10002") || data.getResErrResult().equals("-10002")){
                    }else if(data.getResErrResult().equals("0x10003") || data.getResErrResult().equals("-10003")){
                    }else if(data.getResErrResult().equals("0x20304") || data.getResErrResult().equals("-20304")){
                    }
                }
            }
        });
    }

    @Override
    public void postFragSetAvConfig() {
        // Re-reads the camera and mic flags so the view matches the stored settings.
        mFragSetView.onDataAvconfig(CommunicateWithModel.getCameraAble(), CommunicateWithModel.getMicAble());
    }

    @Override
    public void clickSet2Company() {
        isFromAcc = false;
        mActView.onSwitchSecondPage(Preconf4LoginContract.ActView.SecondPage.CompanyTab, 0);
    }

    @Override
    public void clickSet2Acc() {
        mActView.onSwitchSecondPage(Preconf4LoginContract.ActView.SecondPage.Account, 0);
    }

    /**
     * Tells the SetNext page which sub-page to show; it starts as Feedback and is written before
     * every switch to SetNext.
     */
    private Preconf4LoginContract.FragSetNextView.Page targetSetNextPage = Preconf4LoginContract.FragSetNextView.Page.Feedback;

    @Override
    public void clickSet2Float() {
        // Asks the activity to request the overlay (floating window) permission.
        mActView.onRequestOverlay();
    }

    @Override
    public void clickSet2Feedback() {
        targetSetNextPage = Preconf4LoginContract.FragSetNextView.Page.Feedback;
        mActView.onSwitchSecondPage(Preconf4LoginContract.ActView.SecondPage.SetNext, 0);
    }

    @Override
    public void clickSet2Version() {
        try{
            ResVersion newest = CommunicateWithModel.getLastVersion();
            // Installed version code of this app, read from PackageManager.
            int versionCode = mContext.getApplicationContext().getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;

            // Compares server and installed version codes: server 12 against installed 10 shows
            // the update dialog, while an equal or lower server number shows the version5 toast.
            if(newest.getVersionNum() > versionCode){
                mActView.onShowUpdate(false);
            }else{
                mActView.onShowCenterToast(R.string.version5);
            }
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
            mActView.onShowCenterToast(R.string.version5);
        }
    }

    @Override
    public void clickSet2About() {
        targetSetNextPage = Preconf4LoginContract.FragSetNextView.Page.About;
        mActView.onSwitchSecondPage(Preconf4LoginContract.ActView.SecondPage.SetNext, 0);
    }
    @Override
    public void clickSet2Logout() {
        // Logout only asks the settings view to show its prompt; nothing is cleared here.
        mFragSetView.onShowLogout();
    }

    /**
     * 在线客服
     */
    @Override
    public void clickSet2Callus(){
        // The WeChat app id comes from the WEIXIN platform configured through Umeng and is used to
        // build the IWXAPI instance.
        PlatformConfig.Platform wxPlatform = PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN);
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, wxPlatform.getAppid());
        // The customer-service chat request is sent only when the installed WeChat reports an API
        // level at least this threshold.
        if (api.getWXAppSupportAPI() >= 671090490) {
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            // The request carries the corp id and the service URL that WeChat opens.
            req.corpId = "WECOM_CORP_ID_PLACEHOLDER";
            req.url = "https://work.weixin.qq.com/kfid/KF_ID_PLACEHOLDER";
            api.sendReq(req);
        }else{
            // Shown instead when WeChat is too old to support this request.
            mActView.onShowCenterToast(R.string.setnext_3_9);
        }
    }
}
