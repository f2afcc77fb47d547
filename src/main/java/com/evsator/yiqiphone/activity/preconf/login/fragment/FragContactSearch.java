/*
 * Shows a contact search screen that filters contacts as the user types and passes the picked
 * contact back to the presenter. Opening works as a handshake: preReady asks the presenter to
 * start, the presenter answers through onSrcPage and onInitFrag, the optional enter animation
 * runs, and initAdapter then attaches the list and requests data. Presenter callbacks post their
 * work to mHandler and reach the list only after initAdapter has created searchAdapter. A non-null
 * srcPage marks an open session, and onHasViewBack ends it so that the next showing starts over.
 */
package com.evsator.yiqiphone.activity.preconf.login.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.activity.base.BaseFragment;
import com.evsator.yiqiphone.activity.preconf.adapter.ContactSearchAdapter;
import com.evsator.yiqiphone.activity.preconf.login.Preconf4LoginContract;
import com.evsator.yiqiphone.bean.ContactSortModel;
import com.prirozo.conference.http.bean.department.DeptInfo;
import com.prirozo.conference.http.bean.department.DeptUser;
import com.prirozo.conference.util.StringUtil;

import java.util.List;

public class FragContactSearch extends BaseFragment implements Preconf4LoginContract.FragContactSearchView, View.OnClickListener{

    private View fragView;
    private EditText etSearch;
    private LinearLayout llRoot, llTop;
    private RelativeLayout rlTitle;
    private TextView tvTitle1, tvTitle2;

    private Handler mHandler;
    private Preconf4LoginContract.Presenter mPresenter;
    /**
     * Page the search was opened from. While it is non-null, preReady does nothing; it also picks
     * the title text and limits the phone lookup in onFilterEmpty.
     */
    private Preconf4LoginContract.ActView.SecondPage srcPage;
    private ContactSearchAdapter searchAdapter;
    private RecyclerView rvSearch;
    /**
     * Latest department data from both callbacks, kept so each one can hand the adapter both
     * halves; either may still be null when the other arrives.
     */
    private List<ContactSortModel> deptPriData;
    private DeptInfo deptPubData;
    /**
     * Set by onSrcPage for the five listed source pages; decides whether llTop slides when the
     * search opens and closes.
     */
    private boolean hasShowAnim = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragView = inflater.inflate(R.layout.frag_preconf_2_contactsearch, container, false);
        // A no-argument Handler binds to the looper of the creating thread, here the one running
        // onCreateView, so all posted UI work runs there.
        mHandler = new Handler();
        // initView ends in preReady, which calls mPresenter, so setPresenter must come before the
        // view is created.
        initView();
        return fragView;
    }

    @Override
    protected int getSinglePageId() {
        return 0;
    }

    @Override
    protected String getFragTag() {
        return "";
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again restarts the handshake, unless a session is still open.
        if(!isHidden()){
            preReady();
        }
    }

    private void initView(){
        etSearch = (EditText) fragView.findViewById(R.id.frag_preconf_search_et_search);
        llTop = (LinearLayout) fragView.findViewById(R.id.frag_preconf_search_ll_top);
        rlTitle = (RelativeLayout) fragView.findViewById(R.id.frag_preconf_search_rl_title);
        tvTitle1 = (TextView) fragView.findViewById(R.id.frag_preconf_search_tv_title1);
        tvTitle2 = (TextView) fragView.findViewById(R.id.frag_preconf_search_tv_title2);

        rvSearch = (RecyclerView) fragView.findViewById(R.id.frag_preconf_search_rv);
        rvSearch.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        fragView.findViewById(R.id.frag_preconf_search_tv_cancel).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_search_et_clean).setOnClickListener(this);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String filter = editable.toString();
                // The clear button shows only while there is text; typing "a" shows it, and the
                // clear click's setText("") comes back through here and hides it.
                if(filter.length() > 0){
                    fragView.findViewById(R.id.frag_preconf_search_et_clean).setVisibility(View.VISIBLE);
                }else{
                    fragView.findViewById(R.id.frag_preconf_search_et_clean).setVisibility(View.INVISIBLE);
                }
                // Text typed before initAdapter has run only toggles the clear button; no filter
                // is stored for later.
                if(searchAdapter != null){
                    searchAdapter.updateFilter(filter);
                }
            }
        });

        preReady();
    }

    @Override
    protected View getStateReplaceLayout() {
        return fragView.findViewById(R.id.view_statereplace);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Cancel closes the keyboard and then takes the same exit path as a back press.
        if(id == R.id.frag_preconf_search_tv_cancel){
            hideInput(etSearch);
            onHasViewBack();
        }else if(id == R.id.frag_preconf_search_et_clean){
            etSearch.setText("");
        }else if(id == R.id.frag_preconf_contactadd_ll_2address){

        }
    }

    @Override
    public void setPresenter(Preconf4LoginContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    private void preReady(){
        // Blocks a second start request while the presenter still treats the search as open.
        if(srcPage != null){
            return;
        }
        // Undoes the blank titles, GONE title row and moved bar left by the previous session
        // before the presenter is told to start.
        tvTitle1.setText("");
        tvTitle2.setText("");
        llTop.setVisibility(View.VISIBLE);
        rlTitle.setVisibility(View.VISIBLE);

        mPresenter.postFragContactSearchReady();
    }

    @Override
    public void onInitFrag() {
        // showEnterAnim reads rlTitle.getHeight(), which is 0 until the view has been laid out;
        // running it later through the handler gives layout time to happen first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showEnterAnim();
            }
        }, 20);
    }

    @Override
    public void onSrcPage(final Preconf4LoginContract.ActView.SecondPage srcPage) {
        // Stored at once on the calling thread so preReady and onFilterEmpty see it, and only the
        // view work is posted. For a page not listed below, the titles stay blank and hasShowAnim
        // keeps its previous value.
        this.srcPage = srcPage;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(FragContactSearch.this.srcPage == Preconf4LoginContract.ActView.SecondPage.Empty){
                    hasShowAnim = true;
                    tvTitle1.setText(R.string.contact_1);
                }else if(FragContactSearch.this.srcPage == Preconf4LoginContract.ActView.SecondPage.ContactAdd){
                    hasShowAnim = true;
                    tvTitle2.setText(R.string.contact_4_2);
                }else if(FragContactSearch.this.srcPage == Preconf4LoginContract.ActView.SecondPage.ContactPerson){
                    hasShowAnim = true;
                    tvTitle2.setText(R.string.contact_company_2);
                }else if(FragContactSearch.this.srcPage == Preconf4LoginContract.ActView.SecondPage.ContactNotice){
                    hasShowAnim = true;
                    tvTitle2.setText(R.string.contact_3_1);
                }else if(FragContactSearch.this.srcPage == Preconf4LoginContract.ActView.SecondPage.AddressBook){
                    hasShowAnim = true;
                    tvTitle2.setText(R.string.contact_2_1);
                }
            }
        });
    }

    @Override
    public void onShowWarn(boolean show, int code) {

    }

    @Override
    public void onPersonData(final List<ContactSortModel> localContacts) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Like every data callback here, this does nothing if it runs before initAdapter
                // has built searchAdapter.
                if(searchAdapter != null){
                    searchAdapter.initPersonData(localContacts);
                }
            }
        });
    }

    @Override
    public void onDeptPriData(List<ContactSortModel> deptPriData) {
        // The field is read inside the posted runnable, so a newer call made before it runs wins.
        this.deptPriData = deptPriData;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(searchAdapter != null){
                    searchAdapter.initDeptData(FragContactSearch.this.deptPriData, deptPubData);
                }
            }
        });
    }

    @Override
    public void onDeptPubData(DeptInfo deptInfo) {
        this.deptPubData = deptInfo;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(searchAdapter != null){
                    searchAdapter.initDeptData(deptPriData, deptPubData);
                }
            }
        });
    }

    @Override
    public void onLocalData(final List<ContactSortModel> localContactList) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(searchAdapter != null){
                    searchAdapter.initLocalData(localContactList);
                }
            }
        });
    }

    @Override
    public void onFooterUser(final ContactSortModel user) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(searchAdapter != null){
                    // A null user is still passed on, paired with an empty phone string.
                    searchAdapter.updateFooterUser((user == null ? "" : user.getPhone()), user);
                }
            }
        });
    }

    @Override
    public boolean onHasViewBack() {
        // Returning false tells the caller the back press was not handled here.
        if(!isAdded() || isHidden()){
            return false;
        }
        if(hasShowAnim){
            showExitAnim();
        }
        // The presenter gets the source page before srcPage is cleared; clearing it lets the next
        // preReady run again.
        mPresenter.clickFragContactSearchBack(srcPage);
        srcPage = null;
        // Clearing the text runs afterTextChanged, which sends an empty filter to the adapter
        // before releaseData.
        etSearch.setText("");
        if(searchAdapter != null){
            searchAdapter.releaseData();
        }
        return true;
    }

    private void showExitAnim(){
        // With a 48 px title row, llTop is drawn 48 px higher and slides down to its place in 120
        // ms. The title row is shown at once, and fillAfter false keeps no offset when the slide
        // ends.
        TranslateAnimation animation = new TranslateAnimation(0, 0, -rlTitle.getHeight(), 0);
        animation.setDuration(120);
        animation.setFillAfter(false);
        llTop.startAnimation(animation);
        rlTitle.setVisibility(View.VISIBLE);
    }

    private void showEnterAnim(){
        // Without an animation the adapter is built right away, so the list never waits for an
        // animation.
        if(!hasShowAnim) {
            initAdapter();
            return;
        }
        // Slides llTop up by exactly the title row's height; the adapter is built only when the
        // slide ends, and initAdapter then sets rlTitle to GONE.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -rlTitle.getHeight());
        animation.setDuration(120);
        animation.setFillAfter(false);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                initAdapter();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        llTop.startAnimation(animation);
    }

    private void initAdapter(){
        // A fresh adapter is made on every opening; onHasViewBack releases the previous one's
        // data.
        searchAdapter = new ContactSearchAdapter(getActivity());
        // Every item click closes the keyboard and opens the user's details, with ContactSearch
        // given as the page it came from.
        searchAdapter.setClickListener(new ContactSearchAdapter.CheckItemListener() {
            @Override
            public void clickPersonUser(ContactSortModel model) {
                hideInput(etSearch);
                mPresenter.clickHome2UserDetail(model, Preconf4LoginContract.ActView.SecondPage.ContactSearch);
            }

            @Override
            public void clickDeptPriUser(ContactSortModel model) {
                hideInput(etSearch);
                mPresenter.clickHome2UserDetail(model, Preconf4LoginContract.ActView.SecondPage.ContactSearch);
            }

            @Override
            public void clickDeptPubUser(DeptUser user) {
                hideInput(etSearch);
                mPresenter.clickHome2UserDetail(user, Preconf4LoginContract.ActView.SecondPage.ContactSearch);
            }

            @Override
            public void clickLocalUser(ContactSortModel model) {
                hideInput(etSearch);
                mPresenter.clickHome2UserDetail(model, Preconf4LoginContract.ActView.SecondPage.ContactSearch);
            }

            @Override
            public boolean onFilterEmpty(String filter, boolean empty) {
                // Returns true only when a phone lookup was sent to the presenter. With no local
                // match, "12345678901" matches ^1\d{10}$, so the no-result view is hidden and the
                // lookup is sent; "12345" fails the pattern and shows the no-result view.
                if(!empty){
                    fragView.findViewById(R.id.frag_preconf_search_ll_none).setVisibility(View.GONE);
                    return false;
                }
                if(filter == null || filter.equals("")){
                    fragView.findViewById(R.id.frag_preconf_search_ll_none).setVisibility(View.GONE);
                    return false;
                }
                // No local match: a mobile number may still be searched through the presenter
                boolean isPhone = StringUtil.checkInput(filter, "^1\\d{10}$");
                if(!isPhone){
                    fragView.findViewById(R.id.frag_preconf_search_ll_none).setVisibility(View.VISIBLE);
                    return false;
                }
                // From ContactNotice or AddressBook, even a valid number only shows the no-result
                // view.
                if(srcPage == Preconf4LoginContract.ActView.SecondPage.ContactNotice ||
                        srcPage == Preconf4LoginContract.ActView.SecondPage.AddressBook){
                    fragView.findViewById(R.id.frag_preconf_search_ll_none).setVisibility(View.VISIBLE);
                    return false;
                }
                fragView.findViewById(R.id.frag_preconf_search_ll_none).setVisibility(View.GONE);
                mPresenter.clickFragContactSearch(filter);
                return true;
            }

            @Override
            public void clickUnknowPhone(String phone) {
            }
        });
        // Posted so it runs after the current callback finishes. It hides the title row, resets
        // the field, focuses it and opens the keyboard, attaches the adapter to the list, and only
        // then asks the presenter for data, so the data callbacks find a list ready to show it.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                rlTitle.setVisibility(View.GONE);
                etSearch.setText("");
                setNickFilters(etSearch);
                etSearch.requestFocus();
                showInput(etSearch);
                rvSearch.setAdapter(searchAdapter);
                mPresenter.clickFragContactSearchData(srcPage);
            }
        });
    }

}
