/*
 * Runs the signed-in home screen. A bottom tab bar switches between four main fragments stacked in
 * one container, and a second container holds detail pages that slide in and out on top of them.
 * The activity is the passive view of a presenter created in initPresenter: the presenter calls
 * the onXxx view methods, those methods post their work to mHandler so it runs on the main thread,
 * and every fragment is handed to the presenter as soon as it is created. A bound file-transfer
 * service provides upload state, APK downloads and upload queuing, and the binder stays null until
 * the connection callback arrives. Results of started activities, permission requests and push
 * messages go to whichever fragment is visible, or back to the presenter.
 */
package com.evsator.yiqiphone.activity.preconf.login;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.ConferenceApplication;
import com.evsator.yiqiphone.activity.base.BaseFragmentActivity;
import com.evsator.yiqiphone.activity.cliphead.ClipImageActivity;
import com.evsator.yiqiphone.activity.inconf.view.CallDialog;
import com.evsator.yiqiphone.activity.preconf.login.fragment.FragAccount;
import com.evsator.yiqiphone.activity.preconf.login.fragment.FragAddressBook;
import com.evsator.yiqiphone.activity.preconf.login.fragment.FragCache;
import com.evsator.yiqiphone.activity.preconf.login.fragment.FragCloud;
import com.evsator.yiqiphone.activity.preconf.login.fragment.FragCloudExcel;
import com.evsator.yiqiphone.activity.preconf.login.fragment.FragCloudPreview;
import com.evsator.yiqiphone.activity.preconf.login.fragment.FragCloudVideo;
import com.evsator.yiqiphone.activity.preconf.login.fragment.FragCompanyAuth;
import com.evsator.yiqiphone.activity.preconf.login.fragment.FragCompanyInvite;
import com.evsator.yiqiphone.activity.preconf.login.fragment.FragCompanyTab;
import com.evsator.yiqiphone.activity.preconf.login.fragment.FragConf;
import com.evsator.yiqiphone.activity.preconf.login.fragment.FragConfDetail;
import com.evsator.yiqiphone.activity.preconf.login.fragment.FragConfHistory;
import com.evsator.yiqiphone.activity.preconf.login.fragment.FragConfInvite;
import com.evsator.yiqiphone.activity.preconf.login.fragment.FragConfNotice;
import com.evsator.yiqiphone.activity.preconf.login.fragment.FragConfSpecial;
import com.evsator.yiqiphone.activity.preconf.login.fragment.FragContact;
import com.evsator.yiqiphone.activity.preconf.login.fragment.FragContactAdd;
import com.evsator.yiqiphone.activity.preconf.login.fragment.FragContactDept;
import com.evsator.yiqiphone.activity.preconf.login.fragment.FragContactNotice;
import com.evsator.yiqiphone.activity.preconf.login.fragment.FragContactPerson;
import com.evsator.yiqiphone.activity.preconf.login.fragment.FragContactSearch;
import com.evsator.yiqiphone.activity.preconf.login.fragment.FragModify;
import com.evsator.yiqiphone.activity.preconf.login.fragment.FragSchedule;
import com.evsator.yiqiphone.activity.preconf.login.fragment.FragSet;
import com.evsator.yiqiphone.activity.preconf.login.fragment.FragSetNext;
import com.evsator.yiqiphone.activity.preconf.login.fragment.FragUpload;
import com.evsator.yiqiphone.activity.preconf.login.fragment.FragUserDetail;
import com.evsator.yiqiphone.activity.preconf.pubjoin.FragJoin;
import com.evsator.yiqiphone.activity.preconf.view.LoginSucDialog;
import com.evsator.yiqiphone.activity.preconf.view.UpdateDialog;
import com.evsator.yiqiphone.activity.preconf.view.VipPayDialog;
import com.evsator.yiqiphone.activity.scan.ActScan;
import com.evsator.yiqiphone.activity.scan.ScanLoginDialog;
import com.evsator.yiqiphone.activity.scan.bean.ScanActionContact;
import com.evsator.yiqiphone.activity.scan.bean.ScanActionLogin;
import com.evsator.yiqiphone.activity.scan.bean.ScanActionOrg;
import com.evsator.yiqiphone.branch.ViewControlManager;
import com.evsator.yiqiphone.dialog.DialogFactory;
import com.evsator.yiqiphone.dialog.IDialogResult;
import com.evsator.yiqiphone.fileupload.FileUpDialog;
import com.evsator.yiqiphone.fileupload.FileUpInfo;
import com.evsator.yiqiphone.fileupload.FileUpInterface;
import com.evsator.yiqiphone.fileupload.FileUpService;
import com.evsator.yiqiphone.jpush.bean.CallLineMessage;
import com.evsator.yiqiphone.jpush.bean.PushMessage;
import com.evsator.yiqiphone.networkutil.b.NetWorkMonitorManager;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts both as the presenter's view contract and as the click listener for the four tab-bar
 * entries. All fragments are kept in fields rather than looked up by tag, so every switch checks
 * isAdded before reusing an instance.
 */
public class ActPreConf4Login extends BaseFragmentActivity implements Preconf4LoginContract.ActView, View.OnClickListener {

    /**
     * Container for second-level pages. Its clickable flag is set by every branch of
     * switchSecondPage that shows a page and cleared only by SecondPage.Empty.
     */
    protected FrameLayout flSecond;

    /**
     * Tab-bar icons and labels. Following onClick, slot 2 is Conf, slot 3 is Contact, slot 4 is
     * Set and slot 5 is Cloud; setTabBarState recolours all four on every switch.
     */
    private ImageView iv2Page2, iv2Page3, iv2Page4, iv2Page5;
    private TextView tv2Page2, tv2Page3, tv2Page4, tv2Page5;

    /**
     * Fragment manager used for both the main container and the second-level container.
     */
    protected FragmentManager fragManager;
    /**
     * Main-page fragments. Each is created on first selection in switchMainPage and afterwards
     * only hidden or shown in act_preconf_2_fl, so its view state survives tab changes.
     */
    protected FragCloud frag1Cloud;
    protected FragContact frag1Contact;
    protected FragConf frag1Conf;
    protected FragSet frag1Set;
    /**
     * Second-level fragments in act_preconf_2_fl_sec. They are created lazily by switchSecondPage
     * and are never removed or reset to null in this class, so a page reopened later is the same
     * instance with its earlier state.
     */
    protected FragAccount frag2Account;
    protected FragAddressBook frag2AddressBook;
    protected FragCache frag2Cache;
    protected FragCloudExcel frag2CloudExcel;
    protected FragCloudPreview frag2CloudPreview;
    protected FragCloudVideo frag2CloudVideo;
    protected FragCompanyAuth frag2CompanyAuth;
    protected FragCompanyInvite frag2CompanyInvite;
    protected FragCompanyTab frag2Companytab;
    protected FragConfDetail frag2ConfDetail;
    protected FragConfInvite frag2ConfInvite;
    protected FragConfNotice frag2ConfNotice;
    protected FragContactAdd frag2ContactAdd;
    protected FragContactDept frag2ContactDept;
    protected FragContactPerson frag2ContactPerson;
    protected FragContactNotice frag2ContactNotice;
    protected FragContactSearch frag2ContactSearch;
    protected FragJoin frag2Join;
    protected FragModify frag2Modify;
    protected FragSchedule frag2Schedule;
    protected FragSetNext frag2SetNext;
    protected FragConfSpecial frag2Special;
    protected FragUpload frag2Upload;
    protected FragUserDetail frag2UserDetail;
    protected FragConfHistory frag2ConfHistory;

    /**
     * Created in onCreate, which runs on the main thread, so every Runnable the view callbacks
     * post here runs on the UI thread whatever thread the presenter calls from.
     */
    protected Handler mHandler; //线程间通信Handler，内部会处理
    /**
     * Assigned in initPresenter before any click, service callback or lifecycle forward can reach
     * it.
     */
    protected Preconf4LoginContract.Presenter mPresenter; //接口Presenter
    //消息Dialog
    private AlertDialog alertDialog;
    //注册成功
    private LoginSucDialog loginSucDialog;
    //扫码登录
    private ScanLoginDialog scanLoginDialog;
    //退出登录
    private AlertDialog logoutDialog;
    //票据无效
    private AlertDialog invalidTicketDialog;
    //企业被封禁
    private AlertDialog invalidCompanyDialog;
    //版本更新
    private UpdateDialog updateDialog;
    /**
     * Dialog fields. Each show method cancels the instance still on screen before building a new
     * one, so at most one of each kind is visible and the field refers to it.
     */
    private AlertDialog clipJoinDialog;
    private CallDialog callDialog;
    private VipPayDialog vipPayDialog;
    private FileUpDialog fileUpDialog;
    /**
     * Binder of FileUpService. It is null until onServiceConnected runs, which is why every use in
     * this class is null-checked.
     */
    private FileUpService.FileUpBinder fileUpService;
    /**
     * Created together with the activity so the same connection object is passed to bindService
     * and later to unbindService.
     */
    private FileUpConnection fileUpConn = new FileUpConnection();

    /**
     * Protected, so a subclass may override it to supply another presenter. Any override must
     * still assign mPresenter, because onCreate uses it right after this call.
     */
    protected void initPresenter() {
        mPresenter = new Preconf4LoginPresenter(this, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_preconf_2);
        // The handler must exist before the presenter, because the presenter's calls into the view
        // methods post to it.
        mHandler = new Handler();
        // Fetched before any switch runs; switchMainPage and switchSecondPage build every
        // transaction from this manager.
        fragManager = this.getSupportFragmentManager();
        initPresenter();
        // Binding starts only after the presenter exists, because the connection callback reports
        // transfer state to mPresenter.
        getFileUpService();
        // Views are looked up before the presenter is told the activity is ready, so any page
        // switch or tab-bar update it triggers finds the cached views in place.
        initView();
        if (ConferenceApplication.isTimeOverExit())
            showTimeOverDialog();
        // The presenter receives the launching Intent last, once views and the service bind
        // request are in place. No tab is shown until onInitAct is called.
        mPresenter.postActReady(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing pending messages first means several resumes in quick succession leave only one
        // message, sent 500 ms after the last resume.
        onResumeDelayHandler.removeCallbacksAndMessages(null);
        onResumeDelayHandler.sendEmptyMessageDelayed(0,500);
    }

    @Override
    protected void onResumeDelayDo() {
        // Forwards the activity's current Intent. This is the launch Intent unless setIntent has
        // replaced it.
        mPresenter.postActResume(getIntent());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The presenter gets network change notices while registered; the matching unregister
        // happens in onDestroy.
        NetWorkMonitorManager.getInstance().register(mPresenter);
    }

    @Override
    protected void onDestroy() {
        // Unbinding only drops this connection. The service was also started with startService, so
        // it keeps running after the activity is destroyed until it is stopped.
        unbindService(fileUpConn);
        NetWorkMonitorManager.getInstance().unregister(mPresenter);
        super.onDestroy();
    }

    /**
     * Caches the tab-bar icons and labels used by setTabBarState and sends taps on the four tab
     * containers to onClick. The bottom bar itself is looked up again each time it is shown or
     * hidden.
     */
    private void initView() {
        flSecond = (FrameLayout) findViewById(R.id.act_preconf_2_fl_sec);

        //2-3ImageView
        iv2Page2 = (ImageView) findViewById(R.id.act_preconf_2_iv_2page2);
        iv2Page3 = (ImageView) findViewById(R.id.act_preconf_2_iv_2page3);
        iv2Page4= (ImageView) findViewById(R.id.act_preconf_2_iv_2page4);
        iv2Page5 = (ImageView) findViewById(R.id.act_preconf_2_iv_2page5);
        //2-3TextView
        tv2Page2 = (TextView) findViewById(R.id.act_preconf_2_tv_2page2);
        tv2Page3 = (TextView) findViewById(R.id.act_preconf_2_tv_2page3);
        tv2Page4= (TextView) findViewById(R.id.act_preconf_2_tv_2page4);
        tv2Page5 = (TextView) findViewById(R.id.act_preconf_2_tv_2page5);

        findViewById(R.id.act_preconf_2_ll_2page2).setOnClickListener(this);
        findViewById(R.id.act_preconf_2_ll_2page3).setOnClickListener(this);
        findViewById(R.id.act_preconf_2_ll_2page4).setOnClickListener(this);
        findViewById(R.id.act_preconf_2_ll_2page5).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Maps each tab container id to its main page; taps from any other view are ignored.
        int id = v.getId();
        if (id == R.id.act_preconf_2_ll_2page2) {
            switchMainPage(MainPage.Conf);
        } else if (id == R.id.act_preconf_2_ll_2page3) {
            switchMainPage(MainPage.Contact);
        } else if (id == R.id.act_preconf_2_ll_2page4) {
            switchMainPage(MainPage.Set);
        } else if (id == R.id.act_preconf_2_ll_2page5) {
            switchMainPage(MainPage.Cloud);
        }
    }


    /**
     * Builds one transaction that hides the other three main fragments and shows the target. If
     * the target is not added yet, it creates it, registers it with the presenter and adds it
     * under a tag. Example: the first tap on Contact, with only Conf present, hides Conf and adds
     * a new FragContact tagged contact. A later tap on Conf hides Contact and shows the existing
     * FragConf without recreating it.
     */
    private void switchMainPage(MainPage target) {
        FragmentTransaction trans = fragManager.beginTransaction();
        if (target == MainPage.Conf) {
            // isAdded is checked as well as null, because a field can hold an instance whose
            // earlier add has not taken effect or was lost.
            if (frag1Cloud != null && frag1Cloud.isAdded()){
                trans.hide(frag1Cloud);
            }
            if (frag1Contact != null && frag1Contact.isAdded()){
                trans.hide(frag1Contact);
            }
            if (frag1Set != null && frag1Set.isAdded()){
                trans.hide(frag1Set);
            }
            if(frag1Conf != null && frag1Conf.isAdded()){
                trans.show(frag1Conf);
            }else{
                frag1Conf = new FragConf();
                // The presenter gets the new fragment before the transaction adds it, so it
                // already holds the reference when the fragment starts.
                mPresenter.setFragHomeView(frag1Conf);
                trans.add(R.id.act_preconf_2_fl, frag1Conf, "conf");
            }
        } else if (target == MainPage.Cloud) {
            if (frag1Conf != null && frag1Conf.isAdded()){
                trans.hide(frag1Conf);
            }
            if (frag1Contact != null && frag1Contact.isAdded()){
                trans.hide(frag1Contact);
            }
            if (frag1Set != null && frag1Set.isAdded()){
                trans.hide(frag1Set);
            }
            if(frag1Cloud != null && frag1Cloud.isAdded()){
                trans.show(frag1Cloud);
            }else{
                frag1Cloud = new FragCloud();
                mPresenter.setFragCloudView(frag1Cloud);
                trans.add(R.id.act_preconf_2_fl, frag1Cloud, "cloud");
            }
        } else if (target == MainPage.Contact) {
            if (frag1Conf != null && frag1Conf.isAdded()){
                trans.hide(frag1Conf);
            }
            if (frag1Cloud != null && frag1Cloud.isAdded()){
                trans.hide(frag1Cloud);
            }
            if (frag1Set != null && frag1Set.isAdded()){
                trans.hide(frag1Set);
            }
            if(frag1Contact != null && frag1Contact.isAdded()){
                trans.show(frag1Contact);
            }else{
                frag1Contact = new FragContact();
                mPresenter.setFragContactView(frag1Contact);
                trans.add(R.id.act_preconf_2_fl, frag1Contact, "contact");
            }
        } else if (target == MainPage.Set) {
            if (frag1Conf != null && frag1Conf.isAdded()){
                trans.hide(frag1Conf);
            }
            if (frag1Cloud != null && frag1Cloud.isAdded()){
                trans.hide(frag1Cloud);
            }
            if (frag1Contact != null && frag1Contact.isAdded()){
                trans.hide(frag1Contact);
            }
            if(frag1Set != null && frag1Set.isAdded()){
                trans.show(frag1Set);
            }else{
                frag1Set = new FragSet();
                mPresenter.setFragSetView(frag1Set);
                trans.add(R.id.act_preconf_2_fl, frag1Set, "set");
            }
        }
        // commitAllowingStateLoss does not throw if the activity has already saved its state,
        // which can happen when a delayed switch posted through mHandler runs late; in that case
        // the change may be lost on restore. The commit runs asynchronously, while the tab bar
        // below is updated at once.
        trans.commitAllowingStateLoss();
        setTabBarState(target);

    }

    /**
     * Opens or closes second-level pages in act_preconf_2_fl_sec. Each branch picks enter and exit
     * animations, may hide the page being left, then shows the target or creates, registers and
     * adds it. Pages a branch does not hide stay in place; only Empty hides them all. Custom
     * animations apply to the operations queued after setCustomAnimations, so each call comes
     * before the hide or show it is meant for.
     */
    protected void switchSecondPage(SecondPage target) {
        FragmentTransaction transaction = fragManager.beginTransaction();
        if(target == SecondPage.Empty){
            // Empty closes every second-level page with the slide-out-right exit, after which the
            // container is made unclickable.
            transaction.setCustomAnimations(R.anim.anim_in_fix_view, R.anim.anim_out_right_view);
            if(null != frag2Companytab){
                if(frag2Companytab.isAdded()){
                    transaction.hide(frag2Companytab);
                }
            }
            if(null != frag2CompanyInvite){
                if(frag2CompanyInvite.isAdded()){
                    transaction.hide(frag2CompanyInvite);
                }
            }
            if(null != frag2CompanyAuth){
                if(frag2CompanyAuth.isAdded()){
                    transaction.hide(frag2CompanyAuth);
                }
            }
            if(null != frag2Account){
                if(frag2Account.isAdded()){
                    transaction.hide(frag2Account);
                }
            }
            if(null != frag2SetNext){
                if(frag2SetNext.isAdded()){
                    transaction.hide(frag2SetNext);
                }
            }
            if(null != frag2Cache){
                if(frag2Cache.isAdded()){
                    transaction.hide(frag2Cache);
                }
            }
            if(null != frag2Join){
                if(frag2Join.isAdded()){
                    transaction.hide(frag2Join);
                }
            }
            if(null != frag2Schedule){
                if(frag2Schedule.isAdded()){
                    transaction.hide(frag2Schedule);
                }
            }
            if(null != frag2Modify){
                if(frag2Modify.isAdded()){
                    transaction.hide(frag2Modify);
                }
            }
            if(null != frag2AddressBook){
                if(frag2AddressBook.isAdded()){
                    transaction.hide(frag2AddressBook);
                }
            }
            if(null != frag2UserDetail){
                if(frag2UserDetail.isAdded()){
                    transaction.hide(frag2UserDetail);
                }
            }
            if(null != frag2ContactSearch){
                if(frag2ContactSearch.isAdded()){
                    // A visible search page leaves with its own exit animation. Because that
                    // setting carries over to later operations, every page hidden after it in this
                    // list uses the same exit.
                    if(!frag2ContactSearch.isHidden()) transaction.setCustomAnimations(R.anim.anim_in_fix_view, R.anim.anim_out_search);
                    transaction.hide(frag2ContactSearch);
                }
            }
            if(null != frag2ContactAdd){
                if(frag2ContactAdd.isAdded()){
                    transaction.hide(frag2ContactAdd);
                }
            }
            if(null != frag2ContactDept){
                if(frag2ContactDept.isAdded()){
                    transaction.hide(frag2ContactDept);
                }
            }
            if(null != frag2ContactPerson){
                if(frag2ContactPerson.isAdded()){
                    transaction.hide(frag2ContactPerson);
                }
            }
            if(null != frag2ContactNotice){
                if(frag2ContactNotice.isAdded()){
                    transaction.hide(frag2ContactNotice);
                }
            }
            if(null != frag2ConfNotice){
                if(frag2ConfNotice.isAdded()){
                    transaction.hide(frag2ConfNotice);
                }
            }
            if(null != frag2ConfInvite){
                if(frag2ConfInvite.isAdded()){
                    transaction.hide(frag2ConfInvite);
                }
            }
            if(null != frag2Upload){
                if(frag2Upload.isAdded()){
                    transaction.hide(frag2Upload);
                }
            }
            if(null != frag2CloudPreview){
                if(frag2CloudPreview.isAdded()){
                    transaction.hide(frag2CloudPreview);
                }
            }
            if(null != frag2CloudExcel){
                if(frag2CloudExcel.isAdded()){
                    transaction.hide(frag2CloudExcel);
                }
            }
            if(null != frag2CloudVideo){
                if(frag2CloudVideo.isAdded()){
                    transaction.hide(frag2CloudVideo);
                }
            }
            if(null != frag2Special){
                if(frag2Special.isAdded()){
                    transaction.hide(frag2Special);
                }
            }
            if(null != frag2ConfDetail){
                if(frag2ConfDetail.isAdded()){
                    transaction.hide(frag2ConfDetail);
                }
            }
            if(null != frag2ConfHistory){
                if(frag2ConfHistory.isAdded()){
                    transaction.hide(frag2ConfHistory);
                }
            }
            // Clickable is cleared here and set again by every branch that shows a page, so it is
            // true exactly while a second page is meant to be on screen.
            flSecond.setClickable(false);
            closeOrietation();
        }else if(target == SecondPage.Upload){
            // Pages reached only from a main tab slide in from the right over the current view and
            // hide nothing.
            transaction.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);
            if(frag2Upload != null && frag2Upload.isAdded()){
                transaction.show(frag2Upload);
            }else{
                frag2Upload = new FragUpload();
                mPresenter.setFragUploadView(frag2Upload);
                transaction.add(R.id.act_preconf_2_fl_sec, frag2Upload, "upload");
            }
            flSecond.setClickable(true);
        }else if(target == SecondPage.CloudPreview){
            transaction.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);
            if(frag2CloudPreview != null && frag2CloudPreview.isAdded()){
                transaction.show(frag2CloudPreview);
            }else{
                frag2CloudPreview = new FragCloudPreview();
                mPresenter.setFragCloudPreviewView(frag2CloudPreview);
                transaction.add(R.id.act_preconf_2_fl_sec, frag2CloudPreview, "cloudpreview");
            }
            flSecond.setClickable(true);
        }else if(target == SecondPage.CloudExcel){
            transaction.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);
            if(frag2CloudExcel != null && frag2CloudExcel.isAdded()){
                transaction.show(frag2CloudExcel);
            }else{
                frag2CloudExcel = new FragCloudExcel();
                mPresenter.setFragCloudExcelView(frag2CloudExcel);
                transaction.add(R.id.act_preconf_2_fl_sec, frag2CloudExcel, "cloudexcel");
            }
            flSecond.setClickable(true);
        }else if(target == SecondPage.CloudVideo){
            transaction.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);
            if(frag2CloudVideo != null && frag2CloudVideo.isAdded()){
                transaction.show(frag2CloudVideo);
            }else{
                frag2CloudVideo = new FragCloudVideo();
                mPresenter.setFragCloudVideoView(frag2CloudVideo);
                transaction.add(R.id.act_preconf_2_fl_sec, frag2CloudVideo, "cloudvideo");
            }
            flSecond.setClickable(true);
        }else if(target == SecondPage.CompanyTab){
            // CompanyTab and Account take each other's place: going to CompanyTab hides a visible
            // Account page. Both sub-branches set the same forward animations.
            if(null != frag2Account){
                if(frag2Account.isAdded() && !frag2Account.isHidden()){
                    transaction.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);
                    transaction.hide(frag2Account);
                }else{
                    transaction.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);
                }
            }else{
                transaction.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);
            }
            if(frag2Companytab != null && frag2Companytab.isAdded()){
                transaction.show(frag2Companytab);
            }else{
                frag2Companytab = new FragCompanyTab();
                mPresenter.setFragCompanyTabView(frag2Companytab);
                transaction.add(R.id.act_preconf_2_fl_sec, frag2Companytab, "company");
            }
            flSecond.setClickable(true);
        }else if(target == SecondPage.CompanyInvite){
            // CompanyInvite hides a visible ContactAdd page with the forward animations; otherwise
            // it slides in over the current page.
            if(null != frag2ContactAdd){
                if(frag2ContactAdd.isAdded() && !frag2ContactAdd.isHidden()){
                    transaction.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);
                    transaction.hide(frag2ContactAdd);
                }else{
                    transaction.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);
                }
            }else{
                transaction.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);
            }
            if(frag2CompanyInvite != null && frag2CompanyInvite.isAdded()){
                transaction.show(frag2CompanyInvite);
            }else{
                frag2CompanyInvite = new FragCompanyInvite();
                mPresenter.setFragCompanyInviteView(frag2CompanyInvite);
                transaction.add(R.id.act_preconf_2_fl_sec, frag2CompanyInvite, "companyinvite");
            }
            flSecond.setClickable(true);
        }else if(target == SecondPage.CompanyAuth){
            // CompanyAuth is opened with the forward animations and hides nothing.
            transaction.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);
            if(frag2CompanyAuth != null && frag2CompanyAuth.isAdded()){
                transaction.show(frag2CompanyAuth);
            }else{
                frag2CompanyAuth = new FragCompanyAuth();
                mPresenter.setFragCompanyAuthView(frag2CompanyAuth);
                transaction.add(R.id.act_preconf_2_fl_sec, frag2CompanyAuth, "companyauth");
            }
            flSecond.setClickable(true);
        }else if(target == SecondPage.ConfSpecial){
            // ConfSpecial and ConfDetail take the place of a visible ConfInvite using the backward
            // animations (fixed view in, ConfInvite out to the right). These mirror the forward
            // pair that ConfInvite uses when it takes their place.
            if(null != frag2ConfInvite){
                if(frag2ConfInvite.isAdded() && !frag2ConfInvite.isHidden()){
                    transaction.setCustomAnimations(R.anim.anim_in_fix_view, R.anim.anim_out_right_view);
                    transaction.hide(frag2ConfInvite);
                }else{
                    transaction.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);
                }
            }else{
                transaction.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);
            }
            if(frag2Special != null && frag2Special.isAdded()){
                transaction.show(frag2Special);
            }else{
                frag2Special = new FragConfSpecial();
                mPresenter.setFragSpecialView(frag2Special);
                transaction.add(R.id.act_preconf_2_fl_sec, frag2Special, "special");
            }
            flSecond.setClickable(true);
        }else if(target == SecondPage.ConfDetail){
            if(null != frag2ConfInvite){
                if(frag2ConfInvite.isAdded() && !frag2ConfInvite.isHidden()){
                    transaction.setCustomAnimations(R.anim.anim_in_fix_view, R.anim.anim_out_right_view);
                    transaction.hide(frag2ConfInvite);
                }else{
                    transaction.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);
                }
            }else{
                transaction.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);
            }
            if(frag2ConfDetail != null && frag2ConfDetail.isAdded()){
                transaction.show(frag2ConfDetail);
            }else{
                frag2ConfDetail = new FragConfDetail();
                mPresenter.setFragConfDetailView(frag2ConfDetail);
                transaction.add(R.id.act_preconf_2_fl_sec, frag2ConfDetail, "confdetail");
            }
            flSecond.setClickable(true);
        }else if(target == SecondPage.Account){
            // Coming back to Account from a visible CompanyTab uses the backward animations and
            // hides CompanyTab; otherwise Account slides in forward.
            if(null != frag2Companytab){
                if(frag2Companytab.isAdded() && !frag2Companytab.isHidden()){
                    transaction.setCustomAnimations(R.anim.anim_in_fix_view, R.anim.anim_out_right_view);
                    transaction.hide(frag2Companytab);
                }else{
                    transaction.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);
                }
            }else{
                transaction.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);
            }
            if(frag2Account != null && frag2Account.isAdded()){
                transaction.show(frag2Account);
            }else{
                frag2Account = new FragAccount();
                mPresenter.setFragAccountView(frag2Account);
                transaction.add(R.id.act_preconf_2_fl_sec, frag2Account, "acc");
            }
            flSecond.setClickable(true);
        }else if(target == SecondPage.SetNext){
            transaction.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);
            if(frag2SetNext != null && frag2SetNext.isAdded()){
                transaction.show(frag2SetNext);
            }else{
                frag2SetNext = new FragSetNext();
                mPresenter.setFragSetNextView(frag2SetNext);
                transaction.add(R.id.act_preconf_2_fl_sec, frag2SetNext, "setnext");
            }
            flSecond.setClickable(true);
        }else if(target == SecondPage.FileCache){
            transaction.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);
            if(frag2Cache != null && frag2Cache.isAdded()){
                transaction.show(frag2Cache);
            }else{
                frag2Cache = new FragCache();
                mPresenter.setFragCacheView(frag2Cache);
                transaction.add(R.id.act_preconf_2_fl_sec, frag2Cache, "filecache");
            }
            flSecond.setClickable(true);
        }else if(target == SecondPage.ConfNotice){
            transaction.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);
            if(frag2ConfNotice != null && frag2ConfNotice.isAdded()){
                transaction.show(frag2ConfNotice);
            }else{
                frag2ConfNotice = new FragConfNotice();
                mPresenter.setFragConfNoticeView(frag2ConfNotice);
                transaction.add(R.id.act_preconf_2_fl_sec, frag2ConfNotice, "confnotice");
            }
            flSecond.setClickable(true);
        }else if(target == SecondPage.ConfHistory){
            transaction.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);
            if(frag2ConfHistory != null && frag2ConfHistory.isAdded()){
                transaction.show(frag2ConfHistory);
            }else{
                frag2ConfHistory = new FragConfHistory();
                mPresenter.setFragConfHistoryView(frag2ConfHistory);
                transaction.add(R.id.act_preconf_2_fl_sec, frag2ConfHistory, "confhistory");
            }
            flSecond.setClickable(true);
        }else if(target == SecondPage.ConfInvite){
            // Only the first visible one of ConfSpecial and ConfDetail is hidden, and the forward
            // animation is used in every case.
            if(null != frag2Special && frag2Special.isAdded() && !frag2Special.isHidden()){
                transaction.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);
                transaction.hide(frag2Special);
            }else if(null != frag2ConfDetail && frag2ConfDetail.isAdded() && !frag2ConfDetail.isHidden()){
                transaction.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);
                transaction.hide(frag2ConfDetail);
            }else{
                transaction.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);
            }
            if(frag2ConfInvite != null && frag2ConfInvite.isAdded()){
                transaction.show(frag2ConfInvite);
            }else{
                frag2ConfInvite = new FragConfInvite();
                mPresenter.setFragConfInviteView(frag2ConfInvite);
                transaction.add(R.id.act_preconf_2_fl_sec, frag2ConfInvite, "confinvite");
            }
            flSecond.setClickable(true);
        }else if(target == SecondPage.Join){
            transaction.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);
            if(frag2Join != null && frag2Join.isAdded()){
                transaction.show(frag2Join);
            }else{
                frag2Join = new FragJoin();
                mPresenter.setFragJoinView(frag2Join);
                transaction.add(R.id.act_preconf_2_fl_sec, frag2Join, "join");
            }
            flSecond.setClickable(true);
        }else if(target == SecondPage.Schedule){
            transaction.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);
            if(frag2Schedule != null && frag2Schedule.isAdded()){
                transaction.show(frag2Schedule);
            }else{
                frag2Schedule = new FragSchedule();
                mPresenter.setFragScheduleView(frag2Schedule);
                transaction.add(R.id.act_preconf_2_fl_sec, frag2Schedule, "schedule");
            }
            flSecond.setClickable(true);
        }else if(target == SecondPage.Modify){
            transaction.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);
            if(frag2Modify != null && frag2Modify.isAdded()){
                transaction.show(frag2Modify);
            }else{
                frag2Modify = new FragModify();
                mPresenter.setFragModifyView(frag2Modify);
                transaction.add(R.id.act_preconf_2_fl_sec, frag2Modify, "modify");
            }
            flSecond.setClickable(true);
        }else if(target == SecondPage.ContactSearch){
            // Search enters with its own animation. A visible UserDetail is hidden with the
            // right-slide exit. Otherwise the first visible page among AddressBook, ContactPerson,
            // ContactNotice and ContactAdd leaves with anim_out_fix_view3. The checks stop at the
            // first match: with both AddressBook and ContactAdd visible, only AddressBook is
            // hidden.
            if(null != frag2UserDetail && frag2UserDetail.isAdded() && !frag2UserDetail.isHidden()){
                transaction.setCustomAnimations(R.anim.anim_in_fix_view, R.anim.anim_out_right_view);
                transaction.hide(frag2UserDetail);
            }else if(null != frag2AddressBook && frag2AddressBook.isAdded() && !frag2AddressBook.isHidden()){
                transaction.setCustomAnimations(R.anim.anim_in_search, R.anim.anim_out_fix_view3);
                transaction.hide(frag2AddressBook);
            }else if(null != frag2ContactPerson && frag2ContactPerson.isAdded() && !frag2ContactPerson.isHidden()){
                transaction.setCustomAnimations(R.anim.anim_in_search, R.anim.anim_out_fix_view3);
                transaction.hide(frag2ContactPerson);
            }else if(null != frag2ContactNotice && frag2ContactNotice.isAdded() && !frag2ContactNotice.isHidden()){
                transaction.setCustomAnimations(R.anim.anim_in_search, R.anim.anim_out_fix_view3);
                transaction.hide(frag2ContactNotice);
            }else if(null != frag2ContactAdd && frag2ContactAdd.isAdded() && !frag2ContactAdd.isHidden()){
                transaction.setCustomAnimations(R.anim.anim_in_search, R.anim.anim_out_fix_view3);
                transaction.hide(frag2ContactAdd);
            }else{
                transaction.setCustomAnimations(R.anim.anim_in_search, R.anim.anim_out_fix_view);
            }
            if(frag2ContactSearch != null && frag2ContactSearch.isAdded()){
                transaction.show(frag2ContactSearch);
            }else{
                frag2ContactSearch = new FragContactSearch();
                mPresenter.setFragContactSearchView(frag2ContactSearch);
                transaction.add(R.id.act_preconf_2_fl_sec, frag2ContactSearch, "search");
            }
            flSecond.setClickable(true);
        }else if(target == SecondPage.ContactAdd){
            // Coming from a visible search or address-book page hides it with the backward
            // animations; otherwise ContactAdd slides in over the current page.
            if(null != frag2ContactSearch && frag2ContactSearch.isAdded() && !frag2ContactSearch.isHidden()){
                transaction.setCustomAnimations(R.anim.anim_in_fix_view, R.anim.anim_out_right_view);
                transaction.hide(frag2ContactSearch);
            }else if(null != frag2AddressBook && frag2AddressBook.isAdded() && !frag2AddressBook.isHidden()){
                transaction.setCustomAnimations(R.anim.anim_in_fix_view, R.anim.anim_out_right_view);
                transaction.hide(frag2AddressBook);
            }else{
                transaction.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);
            }
            if(frag2ContactAdd != null && frag2ContactAdd.isAdded()){
                transaction.show(frag2ContactAdd);
            }else{
                frag2ContactAdd = new FragContactAdd();
                mPresenter.setFragContactAddView(frag2ContactAdd);
                transaction.add(R.id.act_preconf_2_fl_sec, frag2ContactAdd, "contactadd");
            }
            flSecond.setClickable(true);
        }else if(target == SecondPage.ContactNotice){
            // A visible search page leaves with the search exit, and otherwise a visible
            // UserDetail leaves with the right-slide exit. Either one is hidden before
            // ContactNotice appears.
            if(null != frag2ContactSearch && frag2ContactSearch.isAdded() && !frag2ContactSearch.isHidden()){
                transaction.setCustomAnimations(R.anim.anim_in_fix_view, R.anim.anim_out_search);
                transaction.hide(frag2ContactSearch);
            }else if(null != frag2UserDetail && frag2UserDetail.isAdded() && !frag2UserDetail.isHidden()){
                transaction.setCustomAnimations(R.anim.anim_in_fix_view, R.anim.anim_out_right_view);
                transaction.hide(frag2UserDetail);
            }else{
                transaction.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);
            }
            if(frag2ContactNotice != null && frag2ContactNotice.isAdded()){
                transaction.show(frag2ContactNotice);
            }else{
                frag2ContactNotice = new FragContactNotice();
                mPresenter.setFragContactNoticeView(frag2ContactNotice);
                transaction.add(R.id.act_preconf_2_fl_sec, frag2ContactNotice, "contactnotice");
            }
            flSecond.setClickable(true);
        }else if(target == SecondPage.ContactDept){
            // ContactDept hides a visible UserDetail with the backward animations; otherwise it
            // slides in forward without hiding anything.
            if(null != frag2UserDetail){
                if(frag2UserDetail.isAdded() && !frag2UserDetail.isHidden()){
                    transaction.setCustomAnimations(R.anim.anim_in_fix_view, R.anim.anim_out_right_view);
                    transaction.hide(frag2UserDetail);
                }else{
                    transaction.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);
                }
            }else{
                transaction.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);
            }
            if(frag2ContactDept != null && frag2ContactDept.isAdded()){
                transaction.show(frag2ContactDept);
            }else{
                frag2ContactDept = new FragContactDept();
                mPresenter.setFragContactDeptView(frag2ContactDept);
                transaction.add(R.id.act_preconf_2_fl_sec, frag2ContactDept, "contactcompany");
            }
            flSecond.setClickable(true);
        }else if(target == SecondPage.ContactPerson){
            if(null != frag2ContactSearch && frag2ContactSearch.isAdded() && !frag2ContactSearch.isHidden()){
                transaction.setCustomAnimations(R.anim.anim_in_fix_view, R.anim.anim_out_search);
                transaction.hide(frag2ContactSearch);
            }else if(null != frag2UserDetail && frag2UserDetail.isAdded() && !frag2UserDetail.isHidden()){
                transaction.setCustomAnimations(R.anim.anim_in_fix_view, R.anim.anim_out_right_view);
                transaction.hide(frag2UserDetail);
            }else{
                transaction.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);
            }
            if(frag2ContactPerson != null && frag2ContactPerson.isAdded()){
                transaction.show(frag2ContactPerson);
            }else{
                frag2ContactPerson = new FragContactPerson();
                mPresenter.setFragContactPersonView(frag2ContactPerson);
                transaction.add(R.id.act_preconf_2_fl_sec, frag2ContactPerson, "contactperson");
            }
            flSecond.setClickable(true);
        }else if(target == SecondPage.AddressBook){
            if(null != frag2ContactSearch && frag2ContactSearch.isAdded() && !frag2ContactSearch.isHidden()){
                transaction.setCustomAnimations(R.anim.anim_in_fix_view, R.anim.anim_out_search);
                transaction.hide(frag2ContactSearch);
            }else if(null != frag2UserDetail && frag2UserDetail.isAdded() && !frag2UserDetail.isHidden()){
                transaction.setCustomAnimations(R.anim.anim_in_fix_view, R.anim.anim_out_right_view);
                transaction.hide(frag2UserDetail);
            }else{
                // When neither search nor user detail is visible, a visible ContactAdd is still
                // hidden, but under the forward animation, so AddressBook takes its place.
                transaction.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);
                if(null != frag2ContactAdd && frag2ContactAdd.isAdded() && !frag2ContactAdd.isHidden()){
                    transaction.hide(frag2ContactAdd);
                }
            }
            if(frag2AddressBook != null && frag2AddressBook.isAdded()){
                transaction.show(frag2AddressBook);
            }else{
                frag2AddressBook = new FragAddressBook();
                mPresenter.setFragAddreBookView(frag2AddressBook);
                transaction.add(R.id.act_preconf_2_fl_sec, frag2AddressBook, "addressbook");
            }
            flSecond.setClickable(true);
        }else if(target == SecondPage.UserDetail){
            // UserDetail always uses the forward animations and hides at most one page: the first
            // visible one in the order ContactAdd, ContactSearch, ContactNotice, AddressBook,
            // ContactPerson, ContactDept.
            if(null != frag2ContactAdd && frag2ContactAdd.isAdded() && !frag2ContactAdd.isHidden()){
                transaction.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);
                transaction.hide(frag2ContactAdd);
            }else if(null != frag2ContactSearch && frag2ContactSearch.isAdded() && !frag2ContactSearch.isHidden()){
                transaction.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);
                transaction.hide(frag2ContactSearch);
            }else if(null != frag2ContactNotice && frag2ContactNotice.isAdded() && !frag2ContactNotice.isHidden()){
                transaction.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);
                transaction.hide(frag2ContactNotice);
            }else if(null != frag2AddressBook && frag2AddressBook.isAdded() && !frag2AddressBook.isHidden()){
                transaction.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);
                transaction.hide(frag2AddressBook);
            }else if(null != frag2ContactPerson && frag2ContactPerson.isAdded() && !frag2ContactPerson.isHidden()){
                transaction.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);
                transaction.hide(frag2ContactPerson);
            }else if(null != frag2ContactDept && frag2ContactDept.isAdded() && !frag2ContactDept.isHidden()){
                transaction.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);
                transaction.hide(frag2ContactDept);
            }else{
                transaction.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);
            }
            if(frag2UserDetail != null && frag2UserDetail.isAdded()){
                transaction.show(frag2UserDetail);
            }else{
                frag2UserDetail = new FragUserDetail();
                mPresenter.setFragUserDetailView(frag2UserDetail);
                transaction.add(R.id.act_preconf_2_fl_sec, frag2UserDetail, "userdetail");
            }
            flSecond.setClickable(true);
        }
        transaction.commitAllowingStateLoss();
        // After all second pages close, the visible main fragment is asked to reload: Conf through
        // postFragHomeReady, Contact through postFragContactReady, Cloud through
        // postFragCloudInit. The Set tab gets no reload here. The main fragments are not part of
        // this transaction, so their hidden state is already final even though the commit is
        // asynchronous.
        if(target == SecondPage.Empty){
            if(frag1Conf != null && frag1Conf.isAdded() && !frag1Conf.isHidden()){
                mPresenter.postFragHomeReady();
            }else if(frag1Contact != null && frag1Contact.isAdded() && !frag1Contact.isHidden()){
                mPresenter.postFragContactReady();
            }else if(frag1Cloud != null && frag1Cloud.isAdded() && !frag1Cloud.isHidden()){
                mPresenter.postFragCloudInit();
            }
        }
    }


    /**
     * Shows the bottom bar, highlights the selected slot's icon and label, resets the other three,
     * and reports the tab to the presenter. Any MainPage value other than the four handled here
     * hides the bottom bar instead.
     */
    private void setTabBarState(MainPage target) {
        if(target == MainPage.Conf){
            findViewById(R.id.act_preconf_2_ll_bottombar).setVisibility(View.VISIBLE);
            iv2Page2.setImageResource(R.drawable.tabbar_icon_meeting_select);
            tv2Page2.setTextColor(getResources().getColor(R.color.tab_select));
            iv2Page3.setImageResource(R.drawable.tabbar_icon_contact_normal);
            tv2Page3.setTextColor(getResources().getColor(R.color.tab_normal));
            iv2Page4.setImageResource(R.drawable.tabbar_icon_my_normal);
            tv2Page4.setTextColor(getResources().getColor(R.color.tab_normal));
            iv2Page5.setImageResource(R.drawable.tabbar_icon_cloud_normal);
            tv2Page5.setTextColor(getResources().getColor(R.color.tab_normal));

            // Conf reports clickActTab2, the Cloud and Contact branches each report clickActTab3,
            // and Set reports clickActTab4.
            mPresenter.clickActTab2();
        }else if(target == MainPage.Cloud){
            findViewById(R.id.act_preconf_2_ll_bottombar).setVisibility(View.VISIBLE);
            iv2Page2.setImageResource(R.drawable.tabbar_icon_meeting_normal);
            tv2Page2.setTextColor(getResources().getColor(R.color.tab_normal));
            iv2Page3.setImageResource(R.drawable.tabbar_icon_contact_normal);
            tv2Page3.setTextColor(getResources().getColor(R.color.tab_normal));
            iv2Page4.setImageResource(R.drawable.tabbar_icon_my_normal);
            tv2Page4.setTextColor(getResources().getColor(R.color.tab_normal));
            iv2Page5.setImageResource(R.drawable.tabbar_icon_cloud_select);
            tv2Page5.setTextColor(getResources().getColor(R.color.tab_select));

            mPresenter.clickActTab3();
        }else if(target == MainPage.Contact){
            findViewById(R.id.act_preconf_2_ll_bottombar).setVisibility(View.VISIBLE);
            iv2Page2.setImageResource(R.drawable.tabbar_icon_meeting_normal);
            tv2Page2.setTextColor(getResources().getColor(R.color.tab_normal));
            iv2Page3.setImageResource(R.drawable.tabbar_icon_contact_select);
            tv2Page3.setTextColor(getResources().getColor(R.color.tab_select));
            iv2Page4.setImageResource(R.drawable.tabbar_icon_my_normal);
            tv2Page4.setTextColor(getResources().getColor(R.color.tab_normal));
            iv2Page5.setImageResource(R.drawable.tabbar_icon_cloud_normal);
            tv2Page5.setTextColor(getResources().getColor(R.color.tab_normal));

            mPresenter.clickActTab3();
        }else if(target == MainPage.Set){
            findViewById(R.id.act_preconf_2_ll_bottombar).setVisibility(View.VISIBLE);
            iv2Page2.setImageResource(R.drawable.tabbar_icon_meeting_normal);
            tv2Page2.setTextColor(getResources().getColor(R.color.tab_normal));
            iv2Page3.setImageResource(R.drawable.tabbar_icon_contact_normal);
            tv2Page3.setTextColor(getResources().getColor(R.color.tab_normal));
            iv2Page4.setImageResource(R.drawable.tabbar_icon_my_select);
            tv2Page4.setTextColor(getResources().getColor(R.color.tab_select));
            iv2Page5.setImageResource(R.drawable.tabbar_icon_cloud_normal);
            tv2Page5.setTextColor(getResources().getColor(R.color.tab_normal));

            mPresenter.clickActTab4();
        }else{
            findViewById(R.id.act_preconf_2_ll_bottombar).setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // The presenter gets the first chance to handle Back. If it returns false, the home screen
        // is brought forward instead of finishing, so this activity stays alive in its task.
        if(!mPresenter.clickBackPressed()){
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
        }
    }

    //**************************************界面给Presenter的接口***************************************//

    @Override
    public void onInitAct() {
        // Posted rather than run directly, like the other view callbacks, so the presenter may
        // call it from any thread. The first page shown is always Conf.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                switchMainPage(MainPage.Conf);
            }
        });
    }

    @Override
    public void onShowToast(final int stringRes) {
        // The toast and center-toast callbacks only move the matching base-class helper onto the
        // main thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showShortToast(stringRes);
            }
        });
    }

    @Override
    public void onShowToast(final String str) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showShortToast(str);
            }
        });
    }


    @Override
    public void onShowCenterToast(final int stringRes) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showCenterToast(stringRes);
            }
        });
    }

    @Override
    public void onShowCenterToast(final String str) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showCenterToast(str);
            }
        });
    }

    @Override
    public void onSwitchMainPage(final MainPage page, long delay) {
        // The delay lets the presenter schedule a page change after other work. Even a delay of 0
        // goes through the queue, so it runs after Runnables posted earlier.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                switchMainPage(page);
            }
        }, delay);
    }

    @Override
    public void onSwitchSecondPage(final SecondPage page, long delay) {
        // Same posting rule as onSwitchMainPage, for the second-level container.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                switchSecondPage(page);
            }
        }, delay);
    }

    @Override
    public void onShowScan() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                gotoScan();
            }
        });
    }

    private void gotoScan() {
        // If camera permission is granted, the scanner starts for request 5002, and
        // onActivityResult sends its result to the presenter.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(ActPreConf4Login.this, ActScan.class);
            startActivityForResult(intent, 5002);
        } else {
            // shouldShowRequestPermissionRationale is false both before the first request and
            // after the user chose not to be asked again, so in that case the permission is
            // requested with code 4002. After an ordinary denial it is true, and only an
            // explanatory toast is shown.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                requestPermissionsAndExplain(new String[]{Manifest.permission.CAMERA}, 4002);
            } else {
                showCenterToast(R.string.permission3);
            }
        }
    }

    @Override
    public void onShowScanLogin(final ScanActionLogin qr) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only the QR text from the parsed scan action reaches the dialog.
                showScanLogin(qr.getQR());
            }
        });
    }

    @Override
    public void onShowScanAddUser(final ScanActionContact contact) {

    }

    @Override
    public void onShowScanAddOrg(final ScanActionOrg org) {

    }

    @Override
    public void onShowRegisterSuc() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showRegisterSuc();
            }
        });
    }

    @Override
    public void onShowLoading(final boolean show) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A single callback covers both directions, so the presenter can switch the
                // base-class loading indicator on and off from any thread.
                if (show)
                    showLoading();
                else
                    hideLoading();
            }
        });
    }

    @Override
    public void onShowPermissionsRequestDialog(final String[] permission, final int requestCode) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Delegates to the base class with the caller's request code. Denials for 4007 and
                // 4009 come back through onPermissionsDenied below.
                requestPermissionsAndExplain(permission, requestCode);
            }
        });
    }

    @Override
    public void onShowPermissionsRequestWarn(final String permission) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showPermissionsRequestDialog(permission);
            }
        });
    }

    @Override
    public void onShowAlert(final String title, final String content) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showAlertDialog(title, content);
            }
        });
    }

    @Override
    public void onShowInvalidTicket() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showInvalidTicket();
            }
        });
    }

    @Override
    public void onShowInvalidCompany(final int resUP) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showInvalidCompany(resUP);
            }
        });
    }

    @Override
    public void onShowLogout() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showLogoutDialog();
            }
        });
    }

    @Override
    public void onPreJoinConf() {
        // Only warns while an upload is running and does not stop the join. It is not posted
        // itself, but onShowCenterToast posts its own work.
        if(fileUpService != null && fileUpService.isFileUploading()) {
            onShowCenterToast(R.string.fileup_9);
        }
    }

    @Override
    public void onEnterConf() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Uploads are paused, not released, before leaving for the in-conference activity
                // that ViewControlManager supplies. finish then removes this screen from the back
                // stack.
                if(fileUpService != null) fileUpService.pauseFileUp();
                Intent intent = new Intent(ActPreConf4Login.this, ViewControlManager.getInstance().getActInConf());
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onLogout() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // On logout, uploads are released rather than paused. Then the activity class from
                // getActPreLogout is started and this one finishes.
                if(fileUpService != null) fileUpService.releaseFileUp();
                Intent intent = new Intent(ActPreConf4Login.this, ViewControlManager.getInstance().getActPreLogout());
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onRequestOverlay() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Overlay permission is tested three ways: two permission checks, plus
                // Settings.canDrawOverlays on API 23 and later. Below 23 the third result stays
                // true. If any check fails, the system overlay settings page for this package
                // opens under request 4003, and onActivityResult refreshes the Set tab when the
                // user returns.
                int hasPermission = PermissionChecker.checkSelfPermission(ActPreConf4Login.this, Manifest.permission.SYSTEM_ALERT_WINDOW);
                int hasPermission2 = ContextCompat.checkSelfPermission(ActPreConf4Login.this, Manifest.permission.SYSTEM_ALERT_WINDOW);
                boolean hasPermission3 = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    hasPermission3 = Settings.canDrawOverlays(ActPreConf4Login.this);
                }
                if (hasPermission != PackageManager.PERMISSION_GRANTED ||
                        hasPermission2 != PackageManager.PERMISSION_GRANTED || !hasPermission3) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, 4003);
                }
            }
        });
    }

    @Override
    public void onShowUpdate(final boolean force) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The force flag decides whether the dialog can be dismissed and whether refusing
                // it closes the activity; see doVeto and hideUpdateDialog.
                showUpdateDialog(force);
            }
        });
    }

    @Override
    public void onHideUpdate() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                hideUpdateDialog();
            }
        });
    }

    @Override
    public void onShareWeChat(final UMWeb web){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The inherited shareListener receives the share outcome. The DingTalk variant
                // below differs only in the platform constant.
                ShareAction share = new ShareAction(ActPreConf4Login.this);
                share.setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web).setCallback(shareListener);
                share.share();
            }
        });
    }

    @Override
    public void onShareDingding(final UMWeb web){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ShareAction share = new ShareAction(ActPreConf4Login.this);
                share.setPlatform(SHARE_MEDIA.DINGTALK).withMedia(web).setCallback(shareListener);
                share.share();
            }
        });
    }

    @Override
    public void onTakeClipString() {
        // Runs 700 ms after the call. It reads the first clip item, removes spaces, and looks for
        // a run of exactly eight digits with no digit on either side. Example: "ID 1234 5678"
        // becomes "ID12345678" and yields 12345678, while "123456789" yields nothing because the
        // look-behind and look-ahead reject every eight-digit window inside the nine-digit run.
        // Any exception, such as an empty clipboard or a clip item without text, is caught and
        // simply means no number.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboardManager =
                        (ClipboardManager) ActPreConf4Login.this.getSystemService(Context.CLIPBOARD_SERVICE);
                String confid = null;
                try{
                    ClipData primaryClip = clipboardManager.getPrimaryClip();
                    ClipData.Item itemAt = primaryClip.getItemAt(0);
                    String confString = itemAt.getText().toString().replaceAll(" ", "");
                    Pattern pattern = Pattern.compile("(?<![0-9])[0-9]{8}(?![0-9])");
                    Matcher matcher = pattern.matcher(confString);
                    if(matcher.find()){
                        confid = matcher.group(0);
                        // Clearing the clipboard after a match means the same number is not found
                        // again on a later call.
                        clipboardManager.setPrimaryClip(ClipData.newPlainText("", ""));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                if(confid != null){
                    // The dialog appears another 500 ms later through onShowClipJoin, about 1.2 s
                    // after this method was called.
                    onShowClipJoin(confid);
                }
            }
        }, 700);
    }

    @Override
    public void onShowClipJoin(final String confid) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showClipJoinDialog(confid);
            }
        }, 500);
    }

    @Override
    public void onSwitchBottomBar(final boolean show) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.act_preconf_2_ll_bottombar).setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onShowCallLine(final boolean show, final CallLineMessage msg){
        // Showing is delayed 500 ms and replaces any call dialog already visible. Hiding goes
        // through CallDialog.doCancel and does nothing when no call dialog is showing.
        if(show){
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showCallDialog(msg);
                }
            }, 500);
        }else{
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(callDialog != null && callDialog.isShowing()) callDialog.doCancel();
                }
            });
        }
    }

    @Override
    public void onCheckPermission(final String permission){
        // Only the calendar read permission leads to a check; any other permission string is
        // ignored.
        if(permission.equals(Manifest.permission.READ_CALENDAR)) {
            // 日历权限判断
            checkCalendarPermission();
        }
    }

    @Override
    public void onShowVipPay() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showVipPay();
            }
        });
    }

    @Override
    public void onShowFileUp(final String fileStr) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showFileUp(fileStr);
            }
        });
    }

    private void showScanLogin(String qr){
        // If a scan-login dialog is already showing, this call only closes it and opens no new
        // one. Otherwise a new dialog is built for the QR text, sized to the screen dimensions
        // stored in ConferenceApplication, and its toast messages are sent through
        // onShowCenterToast.
        if(scanLoginDialog != null && scanLoginDialog.isShowing()){
            scanLoginDialog.cancel();
        }else{
            scanLoginDialog = new ScanLoginDialog(this, qr, new ScanLoginDialog.OnResultListener() {
                @Override
                public void onShowToast(String msg){
                    onShowCenterToast(msg);
                }
            });
            scanLoginDialog.show(ConferenceApplication.Screen_W, ConferenceApplication.Screen_H);
        }
    }

    @Override
    public void changeOrietation() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                tabOrietation();
            }
        });
    }

    private void getFileUpService(){
        // Starts the service, then binds to it. Binding is asynchronous, so fileUpService is set
        // only later, in FileUpConnection.onServiceConnected.
        Intent intent = new Intent(this, FileUpService.class);
        startService(intent);
        bindService(intent, fileUpConn, BIND_AUTO_CREATE);
    }

    /**
     * Stores the binder, subscribes to transfer counts and resumes pending transfers.
     * Disconnection is not handled, so fileUpService keeps the last binder.
     */
    private class FileUpConnection implements ServiceConnection{

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            fileUpService = (FileUpService.FileUpBinder)service;
            fileUpService.setFileUpStateListener(new FileUpInterface.FileUpStateListener() {
                @Override
                public void onFileUpState(int up, int down){
                    // Maps transfer counts to the Cloud tab's dot state: any upload gives 2,
                    // otherwise any download gives 1, otherwise 0. Example: up 1 and down 3 gives
                    // 2; up 0 and down 3 gives 1; both 0 gives 0.
                    if(up > 0) {
                        mPresenter.postFragCloudDotState(2);
                    }else if(down > 0) {
                        mPresenter.postFragCloudDotState(1);
                    }else{
                        mPresenter.postFragCloudDotState(0);
                    }
                }
            });
            // The restart comes after the listener is set, so any state reported during the
            // restart already has a receiver.
            fileUpService.reStartFileUp();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes results by request code; a code handled here never reaches super. Results meant
        // for a fragment are delivered only if that fragment is added and visible, and are
        // otherwise dropped.
        if(requestCode == 5002){
            if(data != null){
                // Any returned Intent is read for the scanbk extra, whatever the resultCode. The
                // string goes to the presenter for dispatch and is null if the extra is absent.
                String qr = data.getStringExtra("scanbk");
                mPresenter.clickScanDispatch(qr);
            }
        }else if(requestCode == ClipImageActivity.HEAD_CLIP){
            if(null != frag2Account){
                if(frag2Account.isAdded() && !frag2Account.isHidden()){
                    // The Intent is not read for this code; a visible account page is only told to
                    // run callHeadUpdate.
                    frag2Account.callHeadUpdate();
                }
            }
        }else if(requestCode == FragSetNext.PHOTO_REQUEST_GALLERY){
            if(data != null){
                if(null != frag2SetNext){
                    if(frag2SetNext.isAdded() && !frag2SetNext.isHidden()){
                        // The picked Uri from data.getData is passed on. Codes 5006 and 5007 do
                        // the same for the company page's two upload methods.
                        frag2SetNext.selPhoto2Upload(data.getData());
                    }
                }
            }
        }else if(requestCode == FragCompanyAuth.PHOTO_REQUEST_LOGO){
            if(data != null){
                if(null != frag2CompanyAuth){
                    if(frag2CompanyAuth.isAdded() && !frag2CompanyAuth.isHidden()){
                        frag2CompanyAuth.selPhoto2UploadLogo(data.getData());
                    }
                }
            }
        }else if(requestCode == FragCompanyAuth.PHOTO_REQUEST_LIC){
            if(data != null){
                if(null != frag2CompanyAuth){
                    if(frag2CompanyAuth.isAdded() && !frag2CompanyAuth.isHidden()){
                        frag2CompanyAuth.selPhoto2UploadLic(data.getData());
                    }
                }
            }
        }else if(requestCode == 4003){
            // On return from the overlay settings opened by onRequestOverlay, the Set tab is
            // refreshed after 500 ms if it is visible, whatever the user chose there.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(null != frag1Set){
                        if(frag1Set.isAdded() && !frag1Set.isHidden()){
                            mPresenter.postFragSetReady();
                        }
                    }
                }
            }, 500);
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showClipJoinDialog(final String confid){
        if(clipJoinDialog != null && clipJoinDialog.isShowing()){
            clipJoinDialog.cancel();
        }
        // The message has three lines with the conference number in the middle. Confirming passes
        // that number to clickJump2Join; cancelling does nothing.
        clipJoinDialog = DialogFactory.createCenterDialog2Options(this,
                getResources().getString(R.string.join27),
                getResources().getString(R.string.join23) + "\n" + confid + "\n" + getResources().getString(R.string.join24),
                getResources().getString(R.string.join25),
                getResources().getString(R.string.comm_cancel),
                new IDialogResult.OnClick2OptionsListener() {
            @Override
            public void doYes() {
                mPresenter.clickJump2Join(confid);
            }

            @Override
            public void doNo() {
            }
        });
        clipJoinDialog.show();
    }

    private void showRegisterSuc(){
        if(loginSucDialog != null && loginSucDialog.isShowing()){
            loginSucDialog.cancel();
        }
        loginSucDialog = new LoginSucDialog(this);
        loginSucDialog.show();
        // Each time the dialog is shown, a page event with the register-success tag is recorded.
        recordPageEvent(R.string.tag_page_out_register_succ);
    }

    private void showLogoutDialog(){
        if(logoutDialog != null && logoutDialog.isShowing()){
            logoutDialog.cancel();
        }
        // The title uses a different string while an upload is running. Confirming this dialog and
        // pressing OK on the invalid-ticket dialog both call clickConfirmLogout.
        logoutDialog = DialogFactory.createCenterDialog2Options(this,
                (fileUpService != null && fileUpService.isFileUploading()) ? getResources().getString(R.string.set31_1) : getResources().getString(R.string.set31),
                "",
                getResources().getString(R.string.main_19),
                getResources().getString(R.string.main_18),
                new IDialogResult.OnClick2OptionsListener() {
            @Override
            public void doYes() {
                mPresenter.clickConfirmLogout();
            }

            @Override
            public void doNo() {
            }
        });
        logoutDialog.show();
    }

    private void showInvalidTicket(){
        if(invalidTicketDialog != null && invalidTicketDialog.isShowing()){
            invalidTicketDialog.cancel();
        }
        // One-button dialog with no title, so OK is the only way forward and it always leads to
        // logout.
        invalidTicketDialog = DialogFactory.createCenterDialog1Options(this, "",
                getResources().getString(R.string.ticketinvalid),
                getResources().getString(R.string.comm_confirm),
                new IDialogResult.OnClick1OptionsListener() {
            @Override
            public void doOk() {
                mPresenter.clickConfirmLogout();
            }
        });
        invalidTicketDialog.show();
    }

    private void showInvalidCompany(final int resUP){
        if(invalidCompanyDialog != null && invalidCompanyDialog.isShowing()){
            invalidCompanyDialog.cancel();
        }
        // resUP is the string resource id for the message body.
        invalidCompanyDialog = DialogFactory.createCenterDialog1Options(this,
                getResources().getString(R.string.company3),
                getResources().getString(resUP),
                getResources().getString(R.string.comm_confirm),
                new IDialogResult.OnClick1OptionsListener() {
                    @Override
                    public void doOk() {
                        // Each main fragment that is not hidden gets onHiddenChanged(false), which
                        // runs its became-visible handling again without any transaction.
                        if(frag1Conf != null && !frag1Conf.isHidden()) frag1Conf.onHiddenChanged(false);
                        if(frag1Cloud != null && !frag1Cloud.isHidden()) frag1Cloud.onHiddenChanged(false);
                        if(frag1Contact != null && !frag1Contact.isHidden()) frag1Contact.onHiddenChanged(false);
                        if(frag1Set != null && !frag1Set.isHidden()) frag1Set.onHiddenChanged(false);
                    }
                });
        invalidCompanyDialog.show();
    }

    private void showUpdateDialog(final boolean force){
        if(updateDialog != null && updateDialog.isShowing()){
            // The APK download listener is detached before the old dialog is cancelled, so
            // progress stops going to a dialog that is gone.
            if(fileUpService != null) fileUpService.setApkDownListener(null);
            updateDialog.cancel();
        }
        updateDialog = new UpdateDialog(this, force);
        updateDialog.setClickListener(new UpdateDialog.OnResultListener() {
            @Override
            public void toUpdate() {
                // toUpdate leaves the decision to the presenter, while doUpdate starts the
                // download in the service with this dialog as its listener.
                mPresenter.clickDownloadApk();
            }
            @Override
            public void doUpdate(){
                if(fileUpService != null){
                    fileUpService.setApkDownListener(updateDialog);
                    fileUpService.tryDownloadApk();
                }
            }
            @Override
            public void doInstall(String path){
                installApkO(path);
            }
            @Override
            public void doVeto(boolean isForce){
                // Dismissing during a download asks for confirmation first. With nothing
                // downloading, a forced update closes the activity and an optional one takes no
                // further action here.
                if(fileUpService != null && fileUpService.isApkLoading()){
                    showVetoDialog(isForce);
                }else{
                    if(isForce) finish();
                }
            }
        });
        updateDialog.show();
        // The new dialog is attached after show, so it also receives progress from a download that
        // is already running.
        if(fileUpService != null) fileUpService.setApkDownListener(updateDialog);
    }

    private void hideUpdateDialog(){
        // A forced update dialog is never closed this way. Only optional ones are dismissed, and
        // their download listener is cleared first.
        if(updateDialog != null && updateDialog.isShowing() && !updateDialog.isForce()){
            if(fileUpService != null) fileUpService.setApkDownListener(null);
            updateDialog.dismiss();
        }
    }

    @Override
    protected View getStateReplaceLayout() {
        return null;
    }

    @Override
    protected boolean isLightBar() {
        return true;
    }

    @Override
    protected Handler getMainHandler() {
        // Gives the base class the same main-thread handler the view callbacks use, so work from
        // both is queued in one order.
        return mHandler;
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Results for request 4007 go to the contact-add and contact-notice pages, each only if
        // visible. The base class then handles them as well.
        if(requestCode == 4007){
            if(null != frag2ContactAdd){
                if(frag2ContactAdd.isAdded() && !frag2ContactAdd.isHidden()){
                    frag2ContactAdd.onPermissionsGranted(requestCode, perms);
                }
            }
            if(null != frag2ContactNotice){
                if(frag2ContactNotice.isAdded() && !frag2ContactNotice.isHidden()){
                    frag2ContactNotice.onPermissionsGranted(requestCode, perms);
                }
            }
        }
        super.onPermissionsGranted(requestCode, perms);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if(requestCode == 4007){
            if(null != frag2ContactAdd){
                if(frag2ContactAdd.isAdded() && !frag2ContactAdd.isHidden()){
                    frag2ContactAdd.onPermissionsDenied(requestCode, perms);
                }
            }
            if(null != frag2ContactNotice){
                if(frag2ContactNotice.isAdded() && !frag2ContactNotice.isHidden()){
                    frag2ContactNotice.onPermissionsDenied(requestCode, perms);
                }
            }
        }else if(requestCode == 4009){
            // A denied 4009 request leads to the warning dialog for external storage.
            onShowPermissionsRequestWarn(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        super.onPermissionsDenied(requestCode, perms);
    }

    @Override
    protected void onReceivePushMessage(final PushMessage message) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The Runnable can run after the activity has started closing, and showing a
                // dialog then would fail, so it returns early.
                if(isFinishing() || isDestroyed()){
                    return;
                }
                // Type 2 messages make the presenter check the call line instead of showing a
                // notice dialog. For other types, cancelling the dialog lets each visible list
                // refresh: the Conf and Contact tabs directly, and the two notice pages through
                // the presenter.
                if(message.getType() == 2){
                    mPresenter.checkCallLine();
                }else{
                    showPushNoticeDialog(message, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if(null != frag1Conf){
                                if(!frag1Conf.isHidden()){
                                    frag1Conf.receiveNotice();
                                }
                            }
                            if(null != frag1Contact){
                                if(!frag1Contact.isHidden()){
                                    frag1Contact.receiveNotice();
                                }
                            }
                            if(null != frag2ConfNotice){
                                if(!frag2ConfNotice.isHidden()){
                                    mPresenter.clickConfNoticeRefresh();
                                }
                            }
                            if(null != frag2ContactNotice){
                                if(!frag2ContactNotice.isHidden()){
                                    mPresenter.clickContactNoticeRefresh();
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    protected void showVetoDialog(final boolean isForce){
        // Uses the shared alertDialog field, so opening it also closes a dialog from
        // showAlertDialog.
        if(alertDialog != null && alertDialog.isShowing()){
            alertDialog.cancel();
        }
        // For a forced update, yes cancels the download and finishes, and no reopens the forced
        // update dialog. For an optional update, yes only cancels the download, and no reopens the
        // optional dialog.
        IDialogResult.OnClick2OptionsListener listener = isForce ? new IDialogResult.OnClick2OptionsListener() {
            @Override
            public void doNo() {
                showUpdateDialog(true);
            }

            @Override
            public void doYes() {
                if(fileUpService != null) fileUpService.cancelDownloadApk();
                finish();
            }
        } : new IDialogResult.OnClick2OptionsListener() {
            @Override
            public void doYes() {
                if(fileUpService != null) fileUpService.cancelDownloadApk();
            }
            @Override
            public void doNo() {
                showUpdateDialog(false);
            }
        };
        alertDialog = DialogFactory.createCenterDialog2Options(this,
                getResources().getString(R.string.version9),
                "",
                getResources().getString(R.string.comm_confirm),
                getResources().getString(R.string.comm_cancel),
                listener);
        alertDialog.show();
    }

    protected void showAlertDialog(String title, String message){
        if(alertDialog != null && alertDialog.isShowing()){
            alertDialog.cancel();
        }
        // One-button dialog with no listener, so confirming only closes it. The inherited
        // setStatusBar is called after it shows.
        alertDialog = DialogFactory.createCenterDialog1Options(this, title, message,
                getResources().getString(R.string.comm_confirm),
                null);
        alertDialog.show();
        setStatusBar(true);
    }

    private void showCallDialog(CallLineMessage msg){
        if(callDialog != null && callDialog.isShowing()){
            callDialog.cancel();
        }
        // Joining from the call dialog hands the conference id and the mute and video choices to
        // the presenter.
        callDialog = new CallDialog(this, msg, new CallDialog.OnResultListener() {
            @Override
            public void doJoin(String confId, boolean mute, boolean video) {
                mPresenter.clickJoinCallLine(confId, mute, video);
            }
        });
        // While the call dialog is up, the status bar takes the theme background colour; this
        // dismiss listener sets it back to transparent.
        callDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        });
        callDialog.show(ConferenceApplication.Screen_W, ConferenceApplication.Screen_H);
        getWindow().setStatusBarColor(getResources().getColor(R.color.theme_bg));
    }

    private void showVipPay(){
        if(vipPayDialog != null && vipPayDialog.isShowing()){
            vipPayDialog.cancel();
        }
        vipPayDialog = new VipPayDialog(this);
        // Saving from the VIP pay dialog only shows a toast here.
        vipPayDialog.setClickListener(new VipPayDialog.OnResultListener() {
            @Override
            public void doSaveWeChat() {
                showCenterToast(R.string.set_2_9);
            }
        });
        vipPayDialog.show();
    }

    private void showFileUp(String fileStr){
        // A visible upload dialog is reused with the new file instead of being replaced.
        if(fileUpDialog != null && fileUpDialog.isShowing()){
            fileUpDialog.setFile(fileStr);
        }else{
            fileUpDialog = new FileUpDialog(this, fileStr, new FileUpDialog.OnResultListener() {
                @Override
                public void doSavePersonal(FileUpInfo info) {
                    // Both save options queue the FileUpInfo in the service and confirm with a
                    // toast. If the service has not connected yet, nothing is queued and no toast
                    // appears.
                    if(fileUpService != null){
                        fileUpService.addFileUp(info);
                        onShowCenterToast(R.string.filedump_13);
                    }
                }

                @Override
                public void doSaveCompany(FileUpInfo info) {
                    if(fileUpService != null){
                        fileUpService.addFileUp(info);
                        onShowCenterToast(R.string.filedump_13);
                    }
                }

                @Override
                public void onInvalidTicket() {
                    // An invalid ticket reported by the dialog leads to the same logout prompt as
                    // onShowInvalidTicket.
                    onShowInvalidTicket();
                }

                @Override
                public void onShowToast(String msg) {
                    onShowCenterToast(msg);
                }

            });
            fileUpDialog.show();
        }
    }

}
