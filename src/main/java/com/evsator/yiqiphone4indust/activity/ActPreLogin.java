/*
 * Switches which page fills the second-level container of the screen. Each call names one
 * SecondPage value, and switchSecondPage builds one fragment transaction that hides the page being
 * left, shows or creates the requested page in act_preconf_2_fl_sec, and commits it. Each page's
 * fragment field is created on first request, handed to the presenter, and then reused through
 * show and hide rather than replaced, so a page keeps its state between visits. The presenter
 * comes from initPresenter, and the Sview page depends on that concrete presenter type. Returning
 * to Empty hides every second-level page and then tells the presenter which first-level page is
 * visible.
 */
package com.evsator.yiqiphone4indust.activity;

import androidx.fragment.app.FragmentTransaction;

import com.evsator.yiqiphone.R;
import com.evsator.yiqiphone.activity.preconf.login.ActPreConf4Login;
import com.evsator.yiqiphone.activity.preconf.login.Preconf4LoginContract;
import com.evsator.yiqiphone.activity.preconf.login.fragment.FragAccount;
import com.evsator.yiqiphone.activity.preconf.login.fragment.FragAddressBook;
import com.evsator.yiqiphone.activity.preconf.login.fragment.FragCache;
import com.evsator.yiqiphone.activity.preconf.login.fragment.FragCloudExcel;
import com.evsator.yiqiphone.activity.preconf.login.fragment.FragCloudPreview;
import com.evsator.yiqiphone.activity.preconf.login.fragment.FragCloudVideo;
import com.evsator.yiqiphone.activity.preconf.login.fragment.FragCompanyAuth;
import com.evsator.yiqiphone.activity.preconf.login.fragment.FragCompanyInvite;
import com.evsator.yiqiphone.activity.preconf.login.fragment.FragCompanyTab;
import com.evsator.yiqiphone.activity.preconf.login.fragment.FragConfDetail;
import com.evsator.yiqiphone.activity.preconf.login.fragment.FragConfHistory;
import com.evsator.yiqiphone.activity.preconf.login.fragment.FragConfInvite;
import com.evsator.yiqiphone.activity.preconf.login.fragment.FragConfNotice;
import com.evsator.yiqiphone.activity.preconf.login.fragment.FragConfSpecial;
import com.evsator.yiqiphone.activity.preconf.login.fragment.FragContactAdd;
import com.evsator.yiqiphone.activity.preconf.login.fragment.FragContactDept;
import com.evsator.yiqiphone.activity.preconf.login.fragment.FragContactNotice;
import com.evsator.yiqiphone.activity.preconf.login.fragment.FragContactPerson;
import com.evsator.yiqiphone.activity.preconf.login.fragment.FragContactSearch;
import com.evsator.yiqiphone.activity.preconf.login.fragment.FragModify;
import com.evsator.yiqiphone.activity.preconf.login.fragment.FragSchedule;
import com.evsator.yiqiphone.activity.preconf.login.fragment.FragSetNext;
import com.evsator.yiqiphone.activity.preconf.login.fragment.FragUpload;
import com.evsator.yiqiphone.activity.preconf.login.fragment.FragUserDetail;
import com.evsator.yiqiphone.activity.preconf.pubjoin.FragJoin;
import com.evsator.yiqiphone4indust.fragment.preconf.FragSview;
import com.evsator.yiqiphone4indust.presenter.Preconf4LoginPresenter;

/**
 * Adds one second-level page, Sview, which can only open over a visible first-level cloud page.
 * Every other frag1 and frag2 field, flSecond, fragManager and mPresenter are inherited and shared
 * with the base class.
 */
public class ActPreLogin extends ActPreConf4Login {

    /**
     * Stays null until the first Sview request, then is kept for reuse, so every use checks for
     * null and isAdded first.
     */
    private FragSview frag2Sview;

    @Override
    protected void initPresenter() {
        // Both arguments are this same instance. The concrete type matters because the Sview
        // branch casts mPresenter to Preconf4LoginPresenter to reach setFragSviewView.
        mPresenter = new Preconf4LoginPresenter(this, ActPreLogin.this);
    }

    /**
     * Builds one transaction per call and commits it at the end; the only exception is the Sview
     * early return. A custom animation pair applies to every operation added after it in the same
     * transaction, so each branch sets its pair before its hide, show or add calls. Forward moves
     * use anim_in_right_view with anim_out_fix_view, and returns to an earlier page use
     * anim_in_fix_view with anim_out_right_view. A page value that matches no branch commits an
     * empty transaction and changes nothing.
     */
    @Override
    protected void switchSecondPage(Preconf4LoginContract.ActView.SecondPage page) {
        // Every hide, show and add below is queued on this one transaction, so they take effect
        // together in a single animated change.
        FragmentTransaction transaction = fragManager.beginTransaction();

        if (page == Preconf4LoginContract.ActView.SecondPage.Empty) {// second page empty
            // Each added fragment is hidden, not removed, so the same instance and its state come
            // back on the next show. Null or never-added fields are skipped.
            transaction.setCustomAnimations(R.anim.anim_in_fix_view, R.anim.anim_out_right_view);
            if (frag2Sview != null && frag2Sview.isAdded()) {
                transaction.hide(frag2Sview);
            }
            if (frag2Companytab != null && frag2Companytab.isAdded()) {
                transaction.hide(frag2Companytab);
            }
            if (frag2CompanyInvite != null && frag2CompanyInvite.isAdded()) {
                transaction.hide(frag2CompanyInvite);
            }
            if (frag2CompanyAuth != null && frag2CompanyAuth.isAdded()) {
                transaction.hide(frag2CompanyAuth);
            }
            if (frag2Account != null && frag2Account.isAdded()) {
                transaction.hide(frag2Account);
            }
            if (frag2SetNext != null && frag2SetNext.isAdded()) {
                transaction.hide(frag2SetNext);
            }
            if (frag2Cache != null && frag2Cache.isAdded()) {
                transaction.hide(frag2Cache);
            }
            if (frag2Join != null && frag2Join.isAdded()) {
                transaction.hide(frag2Join);
            }
            if (frag2Schedule != null && frag2Schedule.isAdded()) {
                transaction.hide(frag2Schedule);
            }
            if (frag2Modify != null && frag2Modify.isAdded()) {
                transaction.hide(frag2Modify);
            }
            if (frag2AddressBook != null && frag2AddressBook.isAdded()) {
                transaction.hide(frag2AddressBook);
            }
            if (frag2UserDetail != null && frag2UserDetail.isAdded()) {
                transaction.hide(frag2UserDetail);
            }
            if (frag2ContactSearch != null && frag2ContactSearch.isAdded()) {
                // Only a visible search page swaps the animation. The new pair replaces the
                // earlier one for this hide and every later one, so with search showing, the hides
                // from ContactSearch through ConfHistory use anim_out_search, while Sview through
                // UserDetail, queued earlier, keep anim_out_right_view.
                if (!frag2ContactSearch.isHidden())
                    transaction.setCustomAnimations(R.anim.anim_in_fix_view, R.anim.anim_out_search);
                transaction.hide(frag2ContactSearch);
            }
            if (frag2ContactAdd != null && frag2ContactAdd.isAdded()) {
                transaction.hide(frag2ContactAdd);
            }
            if (frag2ContactDept != null && frag2ContactDept.isAdded()) {
                transaction.hide(frag2ContactDept);
            }
            if (frag2ContactPerson != null && frag2ContactPerson.isAdded()) {
                transaction.hide(frag2ContactPerson);
            }
            if (frag2ContactNotice != null && frag2ContactNotice.isAdded()) {
                transaction.hide(frag2ContactNotice);
            }
            if (frag2ConfNotice != null && frag2ConfNotice.isAdded()) {
                transaction.hide(frag2ConfNotice);
            }
            if (frag2ConfInvite != null && frag2ConfInvite.isAdded()) {
                transaction.hide(frag2ConfInvite);
            }
            if (frag2Upload != null && frag2Upload.isAdded()) {
                transaction.hide(frag2Upload);
            }
            if (frag2CloudPreview != null && frag2CloudPreview.isAdded()) {
                transaction.hide(frag2CloudPreview);
            }
            if (frag2CloudExcel != null && frag2CloudExcel.isAdded()) {
                transaction.hide(frag2CloudExcel);
            }
            if (frag2CloudVideo != null && frag2CloudVideo.isAdded()) {
                transaction.hide(frag2CloudVideo);
            }
            if (frag2Special != null && frag2Special.isAdded()) {
                transaction.hide(frag2Special);
            }
            if (frag2ConfDetail != null && frag2ConfDetail.isAdded()) {
                transaction.hide(frag2ConfDetail);
            }
            if (frag2ConfHistory != null && frag2ConfHistory.isAdded()) {
                transaction.hide(frag2ConfHistory);
            }

            // With no page left on the second level, the container stops absorbing touches itself.
            // Every other branch sets it back to true.
            flSecond.setClickable(false);

            // Runs only for Empty, after all hides are queued and before the commit.
            closeOrietation();
        } else if (page == Preconf4LoginContract.ActView.SecondPage.Upload) {

            // Upload opens forward over whatever is visible and hides nothing.
            transaction.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);

            // Show-or-create pattern used by every branch: an already added fragment is shown
            // again, otherwise a new one is built, handed to the presenter, and added under a tag.
            // The presenter gets the reference before the commit, and because the commit is
            // asynchronous, before the fragment's lifecycle starts.
            if (frag2Upload != null && frag2Upload.isAdded()) {
                transaction.show(frag2Upload);
            } else {
                frag2Upload = new FragUpload();
                mPresenter.setFragUploadView(frag2Upload);
                transaction.add(R.id.act_preconf_2_fl_sec, frag2Upload, "upload");
            }

            // Clickable, so the container absorbs touches while a second-level page is on screen.
            flSecond.setClickable(true);
        } else if (page == Preconf4LoginContract.ActView.SecondPage.CloudPreview) {

            // CloudPreview, CloudExcel and CloudVideo follow the same forward, hide-nothing
            // pattern as Upload, each with its own tag.
            transaction.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);

            if (frag2CloudPreview != null && frag2CloudPreview.isAdded()) {
                transaction.show(frag2CloudPreview);
            } else {
                frag2CloudPreview = new FragCloudPreview();
                mPresenter.setFragCloudPreviewView(frag2CloudPreview);
                transaction.add(R.id.act_preconf_2_fl_sec, frag2CloudPreview, "cloudpreview");
            }

            flSecond.setClickable(true);
        } else if (page == Preconf4LoginContract.ActView.SecondPage.CloudExcel) {

            transaction.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);

            if (frag2CloudExcel != null && frag2CloudExcel.isAdded()) {
                transaction.show(frag2CloudExcel);
            } else {
                frag2CloudExcel = new FragCloudExcel();
                mPresenter.setFragCloudExcelView(frag2CloudExcel);
                transaction.add(R.id.act_preconf_2_fl_sec, frag2CloudExcel, "cloudexcel");
            }

            flSecond.setClickable(true);
        } else if (page == Preconf4LoginContract.ActView.SecondPage.CloudVideo) {

            transaction.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);

            if (frag2CloudVideo != null && frag2CloudVideo.isAdded()) {
                transaction.show(frag2CloudVideo);
            } else {
                frag2CloudVideo = new FragCloudVideo();
                mPresenter.setFragCloudVideoView(frag2CloudVideo);
                transaction.add(R.id.act_preconf_2_fl_sec, frag2CloudVideo, "cloudvideo");
            }

            flSecond.setClickable(true);
        } else if (page == Preconf4LoginContract.ActView.SecondPage.Sview) {

            // Sview only opens while the first-level cloud page is added and visible. Returning
            // here skips the commit, so the begun transaction is dropped, nothing moves, and
            // flSecond keeps whatever clickable state it had.
            if (frag1Cloud == null || !frag1Cloud.isAdded() || frag1Cloud.isHidden()) {

                return;
            }

            transaction.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);

            if (frag2Sview != null && frag2Sview.isAdded()) {
                transaction.show(frag2Sview);
            } else {
                // setFragSviewView exists only on Preconf4LoginPresenter, hence the cast on the
                // next line. The cast holds because initPresenter assigns that type.
                frag2Sview = new FragSview();
                ((Preconf4LoginPresenter) mPresenter).setFragSviewView(frag2Sview);
                transaction.add(R.id.act_preconf_2_fl_sec, frag2Sview, "sview");
            }

            flSecond.setClickable(true);
        } else if (page == Preconf4LoginContract.ActView.SecondPage.CompanyTab) {

            // When coming from a visible Account page, that page is hidden under the new one. Both
            // branches set the same forward animation, so the check only decides whether Account
            // is hidden.
            if (frag2Account != null && frag2Account.isAdded() && !frag2Account.isHidden()) {
                transaction.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);
                transaction.hide(frag2Account);
            } else {
                transaction.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);
            }

            if (frag2Companytab != null && frag2Companytab.isAdded()) {
                transaction.show(frag2Companytab);
            } else {
                frag2Companytab = new FragCompanyTab();
                mPresenter.setFragCompanyTabView(frag2Companytab);
                transaction.add(R.id.act_preconf_2_fl_sec, frag2Companytab, "company");
            }

            flSecond.setClickable(true);
        } else if (page == Preconf4LoginContract.ActView.SecondPage.CompanyInvite) {

            // A visible ContactAdd is hidden as CompanyInvite opens. The animation is forward in
            // both cases.
            if (frag2ContactAdd != null && frag2ContactAdd.isAdded() && !frag2ContactAdd.isHidden()) {
                transaction.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);
                transaction.hide(frag2ContactAdd);
            } else {
                transaction.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);
            }

            if (frag2CompanyInvite != null && frag2CompanyInvite.isAdded()) {
                transaction.show(frag2CompanyInvite);
            } else {
                frag2CompanyInvite = new FragCompanyInvite();
                mPresenter.setFragCompanyInviteView(frag2CompanyInvite);
                transaction.add(R.id.act_preconf_2_fl_sec, frag2CompanyInvite, "companyinvite");
            }

            flSecond.setClickable(true);
        } else if (page == Preconf4LoginContract.ActView.SecondPage.CompanyAuth) {

            // CompanyAuth opens forward and hides nothing.
            transaction.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);

            if (frag2CompanyAuth != null && frag2CompanyAuth.isAdded()) {
                transaction.show(frag2CompanyAuth);
            } else {
                frag2CompanyAuth = new FragCompanyAuth();
                mPresenter.setFragCompanyAuthView(frag2CompanyAuth);
                transaction.add(R.id.act_preconf_2_fl_sec, frag2CompanyAuth, "companyauth");
            }

            flSecond.setClickable(true);
        } else if (page == Preconf4LoginContract.ActView.SecondPage.ConfSpecial) {

            // A visible ConfInvite means this move is a step back, so ConfInvite is hidden with
            // the reverse animation. Otherwise ConfSpecial opens as a forward move over whatever
            // is showing.
            if (frag2ConfInvite != null && frag2ConfInvite.isAdded() && !frag2ConfInvite.isHidden()) {
                transaction.setCustomAnimations(R.anim.anim_in_fix_view, R.anim.anim_out_right_view);
                transaction.hide(frag2ConfInvite);
            } else {
                transaction.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);
            }

            if (frag2Special != null && frag2Special.isAdded()) {
                transaction.show(frag2Special);
            } else {
                frag2Special = new FragConfSpecial();
                mPresenter.setFragSpecialView(frag2Special);
                transaction.add(R.id.act_preconf_2_fl_sec, frag2Special, "special");
            }

            flSecond.setClickable(true);
        } else if (page == Preconf4LoginContract.ActView.SecondPage.ConfDetail) {

            // Same back-or-forward choice as ConfSpecial: leaving a visible ConfInvite plays as a
            // return.
            if (frag2ConfInvite != null && frag2ConfInvite.isAdded() && !frag2ConfInvite.isHidden()) {
                transaction.setCustomAnimations(R.anim.anim_in_fix_view, R.anim.anim_out_right_view);
                transaction.hide(frag2ConfInvite);
            } else {
                transaction.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);
            }

            if (frag2ConfDetail != null && frag2ConfDetail.isAdded()) {
                transaction.show(frag2ConfDetail);
            } else {
                frag2ConfDetail = new FragConfDetail();
                mPresenter.setFragConfDetailView(frag2ConfDetail);
                transaction.add(R.id.act_preconf_2_fl_sec, frag2ConfDetail, "confdetail");
            }

            flSecond.setClickable(true);
        } else if (page == Preconf4LoginContract.ActView.SecondPage.Account) {

            // Account and CompanyTab form a pair. Opening CompanyTab hides Account with the
            // forward animation, and here a visible CompanyTab is hidden with the reverse one, so
            // CompanyTab to Account plays as going back.
            if (frag2Companytab != null && frag2Companytab.isAdded() && !frag2Companytab.isHidden()) {
                transaction.setCustomAnimations(R.anim.anim_in_fix_view, R.anim.anim_out_right_view);
                transaction.hide(frag2Companytab);
            } else {
                transaction.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);
            }

            if (frag2Account != null && frag2Account.isAdded()) {
                transaction.show(frag2Account);
            } else {
                frag2Account = new FragAccount();
                mPresenter.setFragAccountView(frag2Account);
                transaction.add(R.id.act_preconf_2_fl_sec, frag2Account, "acc");
            }

            flSecond.setClickable(true);
        } else if (page == Preconf4LoginContract.ActView.SecondPage.SetNext) {

            // SetNext, FileCache, ConfNotice and ConfHistory all open forward and hide nothing.
            transaction.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);

            if (frag2SetNext != null && frag2SetNext.isAdded()) {
                transaction.show(frag2SetNext);
            } else {
                frag2SetNext = new FragSetNext();
                mPresenter.setFragSetNextView(frag2SetNext);
                transaction.add(R.id.act_preconf_2_fl_sec, frag2SetNext, "setnext");
            }

            flSecond.setClickable(true);
        } else if (page == Preconf4LoginContract.ActView.SecondPage.FileCache) {

            transaction.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);

            if (frag2Cache != null && frag2Cache.isAdded()) {
                transaction.show(frag2Cache);
            } else {
                frag2Cache = new FragCache();
                mPresenter.setFragCacheView(frag2Cache);
                transaction.add(R.id.act_preconf_2_fl_sec, frag2Cache, "filecache");
            }

            flSecond.setClickable(true);
        } else if (page == Preconf4LoginContract.ActView.SecondPage.ConfNotice) {

            transaction.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);

            if (frag2ConfNotice != null && frag2ConfNotice.isAdded()) {
                transaction.show(frag2ConfNotice);
            } else {
                frag2ConfNotice = new FragConfNotice();
                mPresenter.setFragConfNoticeView(frag2ConfNotice);
                transaction.add(R.id.act_preconf_2_fl_sec, frag2ConfNotice, "confnotice");
            }

            flSecond.setClickable(true);
        } else if (page == Preconf4LoginContract.ActView.SecondPage.ConfHistory) {

            transaction.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);

            if (frag2ConfHistory != null && frag2ConfHistory.isAdded()) {
                transaction.show(frag2ConfHistory);
            } else {
                frag2ConfHistory = new FragConfHistory();
                mPresenter.setFragConfHistoryView(frag2ConfHistory);
                transaction.add(R.id.act_preconf_2_fl_sec, frag2ConfHistory, "confhistory");
            }

            flSecond.setClickable(true);
        } else if (page == Preconf4LoginContract.ActView.SecondPage.ConfInvite) {

            // Either ConfSpecial or ConfDetail being visible makes this a return to ConfInvite.
            // Only the first match is hidden, so if both were showing, ConfDetail would stay
            // visible beneath.
            if (frag2Special != null && frag2Special.isAdded() && !frag2Special.isHidden()) {
                transaction.setCustomAnimations(R.anim.anim_in_fix_view, R.anim.anim_out_right_view);
                transaction.hide(frag2Special);
            } else if (frag2ConfDetail != null && frag2ConfDetail.isAdded() && !frag2ConfDetail.isHidden()) {
                transaction.setCustomAnimations(R.anim.anim_in_fix_view, R.anim.anim_out_right_view);
                transaction.hide(frag2ConfDetail);
            } else {
                transaction.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);
            }

            if (frag2ConfInvite != null && frag2ConfInvite.isAdded()) {
                transaction.show(frag2ConfInvite);
            } else {
                frag2ConfInvite = new FragConfInvite();
                mPresenter.setFragConfInviteView(frag2ConfInvite);
                transaction.add(R.id.act_preconf_2_fl_sec, frag2ConfInvite, "confinvite");
            }

            flSecond.setClickable(true);
        } else if (page == Preconf4LoginContract.ActView.SecondPage.Join) {

            // Join, Schedule and Modify open forward and hide nothing.
            transaction.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);

            if (frag2Join != null && frag2Join.isAdded()) {
                transaction.show(frag2Join);
            } else {
                frag2Join = new FragJoin();
                mPresenter.setFragJoinView(frag2Join);
                transaction.add(R.id.act_preconf_2_fl_sec, frag2Join, "join");
            }

            flSecond.setClickable(true);
        } else if (page == Preconf4LoginContract.ActView.SecondPage.Schedule) {

            transaction.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);

            if (frag2Schedule != null && frag2Schedule.isAdded()) {
                transaction.show(frag2Schedule);
            } else {
                frag2Schedule = new FragSchedule();
                mPresenter.setFragScheduleView(frag2Schedule);
                transaction.add(R.id.act_preconf_2_fl_sec, frag2Schedule, "schedule");
            }

            flSecond.setClickable(true);
        } else if (page == Preconf4LoginContract.ActView.SecondPage.Modify) {

            transaction.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);

            if (frag2Modify != null && frag2Modify.isAdded()) {
                transaction.show(frag2Modify);
            } else {
                frag2Modify = new FragModify();
                mPresenter.setFragModifyView(frag2Modify);
                transaction.add(R.id.act_preconf_2_fl_sec, frag2Modify, "modify");
            }

            flSecond.setClickable(true);
        } else if (page == Preconf4LoginContract.ActView.SecondPage.ContactSearch) {

            // The chain takes the first visible page in this order and hides only that one.
            // Leaving UserDetail plays as a return. Leaving AddressBook, ContactPerson,
            // ContactNotice or ContactAdd brings search in with anim_in_search while the old page
            // exits with anim_out_fix_view3. With none visible, search enters over
            // anim_out_fix_view. Example: AddressBook visible and UserDetail hidden takes the
            // second branch and hides only AddressBook.
            if (frag2UserDetail != null && frag2UserDetail.isAdded() && !frag2UserDetail.isHidden()) {
                transaction.setCustomAnimations(R.anim.anim_in_fix_view, R.anim.anim_out_right_view);
                transaction.hide(frag2UserDetail);
            } else if (frag2AddressBook != null && frag2AddressBook.isAdded() && !frag2AddressBook.isHidden()) {
                transaction.setCustomAnimations(R.anim.anim_in_search, R.anim.anim_out_fix_view3);
                transaction.hide(frag2AddressBook);
            } else if (frag2ContactPerson != null && frag2ContactPerson.isAdded() && !frag2ContactPerson.isHidden()) {
                transaction.setCustomAnimations(R.anim.anim_in_search, R.anim.anim_out_fix_view3);
                transaction.hide(frag2ContactPerson);
            } else if (frag2ContactNotice != null && frag2ContactNotice.isAdded() && !frag2ContactNotice.isHidden()) {
                transaction.setCustomAnimations(R.anim.anim_in_search, R.anim.anim_out_fix_view3);
                transaction.hide(frag2ContactNotice);
            } else if (frag2ContactAdd != null && frag2ContactAdd.isAdded() && !frag2ContactAdd.isHidden()) {
                transaction.setCustomAnimations(R.anim.anim_in_search, R.anim.anim_out_fix_view3);
                transaction.hide(frag2ContactAdd);
            } else {
                transaction.setCustomAnimations(R.anim.anim_in_search, R.anim.anim_out_fix_view);
            }

            if (frag2ContactSearch != null && frag2ContactSearch.isAdded()) {
                transaction.show(frag2ContactSearch);
            } else {
                frag2ContactSearch = new FragContactSearch();
                mPresenter.setFragContactSearchView(frag2ContactSearch);
                transaction.add(R.id.act_preconf_2_fl_sec, frag2ContactSearch, "search");
            }

            flSecond.setClickable(true);
        } else if (page == Preconf4LoginContract.ActView.SecondPage.ContactAdd) {

            // Leaving search or AddressBook for ContactAdd plays as a return and hides the first
            // of them found visible. Otherwise it is a forward move that hides nothing.
            if (frag2ContactSearch != null && frag2ContactSearch.isAdded() && !frag2ContactSearch.isHidden()) {
                transaction.setCustomAnimations(R.anim.anim_in_fix_view, R.anim.anim_out_right_view);
                transaction.hide(frag2ContactSearch);
            } else if (frag2AddressBook != null && frag2AddressBook.isAdded() && !frag2AddressBook.isHidden()) {
                transaction.setCustomAnimations(R.anim.anim_in_fix_view, R.anim.anim_out_right_view);
                transaction.hide(frag2AddressBook);
            } else {
                transaction.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);
            }

            if (frag2ContactAdd != null && frag2ContactAdd.isAdded()) {
                transaction.show(frag2ContactAdd);
            } else {
                frag2ContactAdd = new FragContactAdd();
                mPresenter.setFragContactAddView(frag2ContactAdd);
                transaction.add(R.id.act_preconf_2_fl_sec, frag2ContactAdd, "contactadd");
            }

            flSecond.setClickable(true);
        } else if (page == Preconf4LoginContract.ActView.SecondPage.ContactNotice) {

            // A visible search page exits with its own anim_out_search, and a visible UserDetail
            // exits as a return. Only the first match is hidden. With neither visible,
            // ContactNotice opens forward.
            if (frag2ContactSearch != null && frag2ContactSearch.isAdded() && !frag2ContactSearch.isHidden()) {
                transaction.setCustomAnimations(R.anim.anim_in_fix_view, R.anim.anim_out_search);
                transaction.hide(frag2ContactSearch);
            } else if (frag2UserDetail != null && frag2UserDetail.isAdded() && !frag2UserDetail.isHidden()) {
                transaction.setCustomAnimations(R.anim.anim_in_fix_view, R.anim.anim_out_right_view);
                transaction.hide(frag2UserDetail);
            } else {
                transaction.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);
            }

            if (frag2ContactNotice != null && frag2ContactNotice.isAdded()) {
                transaction.show(frag2ContactNotice);
            } else {
                frag2ContactNotice = new FragContactNotice();
                mPresenter.setFragContactNoticeView(frag2ContactNotice);
                transaction.add(R.id.act_preconf_2_fl_sec, frag2ContactNotice, "contactnotice");
            }

            flSecond.setClickable(true);
        } else if (page == Preconf4LoginContract.ActView.SecondPage.ContactDept) {

            // ContactDept only ever hides UserDetail, as a return. Any other visible page stays
            // under it.
            if (frag2UserDetail != null && frag2UserDetail.isAdded() && !frag2UserDetail.isHidden()) {
                transaction.setCustomAnimations(R.anim.anim_in_fix_view, R.anim.anim_out_right_view);
                transaction.hide(frag2UserDetail);
            } else {
                transaction.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);
            }

            if (frag2ContactDept != null && frag2ContactDept.isAdded()) {
                transaction.show(frag2ContactDept);
            } else {
                frag2ContactDept = new FragContactDept();
                mPresenter.setFragContactDeptView(frag2ContactDept);
                transaction.add(R.id.act_preconf_2_fl_sec, frag2ContactDept, "contactcompany");
            }

            flSecond.setClickable(true);
        } else if (page == Preconf4LoginContract.ActView.SecondPage.ContactPerson) {

            // Same choice as ContactNotice: search exits with anim_out_search, UserDetail as a
            // return, otherwise forward.
            if (frag2ContactSearch != null && frag2ContactSearch.isAdded() && !frag2ContactSearch.isHidden()) {
                transaction.setCustomAnimations(R.anim.anim_in_fix_view, R.anim.anim_out_search);
                transaction.hide(frag2ContactSearch);
            } else if (frag2UserDetail != null && frag2UserDetail.isAdded() && !frag2UserDetail.isHidden()) {
                transaction.setCustomAnimations(R.anim.anim_in_fix_view, R.anim.anim_out_right_view);
                transaction.hide(frag2UserDetail);
            } else {
                transaction.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);
            }

            if (frag2ContactPerson != null && frag2ContactPerson.isAdded()) {
                transaction.show(frag2ContactPerson);
            } else {
                frag2ContactPerson = new FragContactPerson();
                mPresenter.setFragContactPersonView(frag2ContactPerson);
                transaction.add(R.id.act_preconf_2_fl_sec, frag2ContactPerson, "contactperson");
            }

            flSecond.setClickable(true);
        } else if (page == Preconf4LoginContract.ActView.SecondPage.AddressBook) {

            // Same back cases as ContactPerson, with search checked before UserDetail.
            if (frag2ContactSearch != null && frag2ContactSearch.isAdded() && !frag2ContactSearch.isHidden()) {
                transaction.setCustomAnimations(R.anim.anim_in_fix_view, R.anim.anim_out_search);
                transaction.hide(frag2ContactSearch);
            } else if (frag2UserDetail != null && frag2UserDetail.isAdded() && !frag2UserDetail.isHidden()) {
                transaction.setCustomAnimations(R.anim.anim_in_fix_view, R.anim.anim_out_right_view);
                transaction.hide(frag2UserDetail);
            } else {
                transaction.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);
                // Only in the forward case, a visible ContactAdd is also hidden, using the forward
                // pair set just above. In the two back cases ContactAdd is left as it is.
                if (frag2ContactAdd != null && frag2ContactAdd.isAdded() && !frag2ContactAdd.isHidden()) {
                    transaction.hide(frag2ContactAdd);
                }
            }

            if (frag2AddressBook != null && frag2AddressBook.isAdded()) {
                transaction.show(frag2AddressBook);
            } else {
                frag2AddressBook = new FragAddressBook();
                mPresenter.setFragAddreBookView(frag2AddressBook);
                transaction.add(R.id.act_preconf_2_fl_sec, frag2AddressBook, "addressbook");
            }

            flSecond.setClickable(true);
        } else if (page == Preconf4LoginContract.ActView.SecondPage.UserDetail) {

            // UserDetail always opens with the forward animation. The chain only picks which
            // single page to hide: the first visible of ContactAdd, ContactSearch, ContactNotice,
            // AddressBook, ContactPerson and ContactDept. Example: with search and ContactPerson
            // both visible, only search is hidden.
            if (frag2ContactAdd != null && frag2ContactAdd.isAdded() && !frag2ContactAdd.isHidden()) {
                transaction.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);
                transaction.hide(frag2ContactAdd);
            } else if (frag2ContactSearch != null && frag2ContactSearch.isAdded() && !frag2ContactSearch.isHidden()) {
                transaction.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);
                transaction.hide(frag2ContactSearch);
            } else if (frag2ContactNotice != null && frag2ContactNotice.isAdded() && !frag2ContactNotice.isHidden()) {
                transaction.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);
                transaction.hide(frag2ContactNotice);
            } else if (frag2AddressBook != null && frag2AddressBook.isAdded() && !frag2AddressBook.isHidden()) {
                transaction.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);
                transaction.hide(frag2AddressBook);
            } else if (frag2ContactPerson != null && frag2ContactPerson.isAdded() && !frag2ContactPerson.isHidden()) {
                transaction.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);
                transaction.hide(frag2ContactPerson);
            } else if (frag2ContactDept != null && frag2ContactDept.isAdded() && !frag2ContactDept.isHidden()) {
                transaction.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);
                transaction.hide(frag2ContactDept);
            } else {
                transaction.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);
            }

            if (frag2UserDetail != null && frag2UserDetail.isAdded()) {
                transaction.show(frag2UserDetail);
            } else {
                frag2UserDetail = new FragUserDetail();
                mPresenter.setFragUserDetailView(frag2UserDetail);
                transaction.add(R.id.act_preconf_2_fl_sec, frag2UserDetail, "userdetail");
            }

            flSecond.setClickable(true);
        }

        // commitAllowingStateLoss does not throw when the host's state has already been saved, but
        // such a change may not be restored if the screen is recreated. The commit is
        // asynchronous, so the queued hides and adds have not run yet when the following lines
        // execute.
        transaction.commitAllowingStateLoss();

        // After the second level closes, the presenter is told which first-level page is back in
        // view, checked in the order Conf, Contact, Cloud. Only the first visible one is reported,
        // and nothing is reported if all are hidden. These frag1 checks are not affected by the
        // pending transaction, which touches only second-level pages.
        if (page == Preconf4LoginContract.ActView.SecondPage.Empty) {
            if (frag1Conf != null && frag1Conf.isAdded() && !frag1Conf.isHidden()) {

                mPresenter.postFragHomeReady();
            } else if (frag1Contact != null && frag1Contact.isAdded() && !frag1Contact.isHidden()) {

                mPresenter.postFragContactReady();
            } else if (frag1Cloud != null && frag1Cloud.isAdded() && !frag1Cloud.isHidden()) {

                mPresenter.postFragCloudInit();
            }
        }
    }
}
