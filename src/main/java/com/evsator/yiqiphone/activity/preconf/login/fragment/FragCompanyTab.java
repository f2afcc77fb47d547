/*
 * Shows the list of companies the user can choose from, with pull-to-refresh and an empty-state
 * panel. The presenter is asked for data when the view is built and again each time the fragment
 * is shown. It answers with onCompanyList and ends a refresh with onDataBak. Choosing a company in
 * the adapter sends its id to the presenter, and back goes to the presenter's company-tab back
 * action.
 */
package com.evsator.yiqiphone.activity.preconf.login.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.activity.base.BaseFragment;
import com.evsator.yiqiphone.activity.preconf.adapter.CompanyTabAdapter;
import com.evsator.yiqiphone.activity.preconf.login.Preconf4LoginContract;
import com.prirozo.conference.http.bean.ResCompanyInfo;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 选择公司
 */
public class FragCompanyTab extends BaseFragment implements Preconf4LoginContract.FragCompanyTabView
        , View.OnClickListener {
    private Preconf4LoginContract.Presenter mPresenter;
    private Handler mHandler;
    private View fragView;

    private PtrFrameLayout ptrFrame;
    private ListView lvCompanies;
    private CompanyTabAdapter adapter;
    private LinearLayout llNone;
    private TextView tvTitle;

    /**
     * Latest list data from the presenter; read later, on the handler thread, to fill the list.
     */
    private ResCompanyInfo companyInfo;

    @Override
    protected String getFragTag() {
        return getResources().getString(R.string.tag_frag_in_companytab);
    }

    @Override
    protected int getSinglePageId() {
        return R.string.tag_page_in_companytab;
    }

    @Override
    protected View getStateReplaceLayout() {
        return fragView.findViewById(R.id.view_statereplace);
    }

    @Override
    public void setPresenter(Preconf4LoginContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void onInitFrag() {
        // Rebuilds the adapter on the handler, replacing any earlier one with a new adapter that
        // has not yet received updateData; the rows stay empty until the next onCompanyList.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                initAdapter();
            }
        });
    }

    @Override
    public boolean onHasViewBack() {
        // Returns false when the fragment is not attached or is hidden; otherwise hands back to
        // the presenter and reports the press as handled.
        if ((!isAdded())||(isHidden())) {
            return false;
        }
        mPresenter.clickCompanyTabBack();
        return true;
    }

    @Override
    public void onShowWarn(boolean on, @StringRes int resId) {

    }

    /**
     *  Fragment传递启动方法
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragView = inflater.inflate(R.layout.frag_preconf_2_companytab, container, false);
        // Created before initView because initView asks the presenter for data, and the callbacks
        // post through this handler.
        mHandler = new Handler();
        initView();
        return fragView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-requests the list every time the fragment becomes visible.
        if (!hidden) {
            mPresenter.postFragCompanyTabReady();
        }
    }



    private void initView(){
        ptrFrame = (PtrFrameLayout) fragView.findViewById(R.id.frag_preconf_companytab_ptr);
        tvTitle = (TextView) fragView.findViewById(R.id.frag_preconf_companytab_tv_title);
        lvCompanies = (ListView) fragView.findViewById(R.id.frag_preconf_companytab_lv);
        llNone = (LinearLayout) fragView.findViewById(R.id.frag_preconf_companytab_ll_none);


        //下拉刷新
        initPtrFragmentLayout(ptrFrame, new CurPtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh eligibility is checked against the list view instead of the content view
                // passed in, so a pull starts a refresh only when the list allows it.
                return super.checkCanDoRefresh(frame, lvCompanies, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The presenter reloads the list; onDataBak later stops the refresh indicator.
                mPresenter.clickFragCompanyTabRefresh();
            }
        });

        fragView.findViewById(R.id.frag_preconf_companytab_iv_back).setOnClickListener(this);

        // Requested after the views and the refresh layout are set up, since the callbacks use
        // them.
        mPresenter.postFragCompanyTabReady();
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.frag_preconf_companytab_iv_back) {
            onHasViewBack();
            return;
        }
    }


    @Override
    public void onDataBak() {
        // Posted to the handler like every other view update in this class.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ptrFrame.refreshComplete();
            }
        });
    }

    @Override
    public void onCompanyList(ResCompanyInfo companyInfo) {
        this.companyInfo = companyInfo;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The adapter is created on demand in case onCompanyList arrives before onInitFrag
                // has built one.
                if (null == adapter) {
                    initAdapter();
                }
                // A null or empty company list shows the empty panel; otherwise the list is shown
                // and the adapter gets the companies and the upload server URL.
                if ((null == FragCompanyTab.this.companyInfo.getCompanyList()) ||
                        (FragCompanyTab.this.companyInfo.getCompanyList().isEmpty())) {
                    lvCompanies.setVisibility(View.GONE);
                    llNone.setVisibility(View.VISIBLE);

                } else {
                    lvCompanies.setVisibility(View.VISIBLE);
                    llNone.setVisibility(View.GONE);
                    adapter.updateData(FragCompanyTab.this.companyInfo.getCompanyList(), FragCompanyTab.this.companyInfo.getUploadServerUrl());
                }
            }
        });
    }


    /**
     * Each call builds a new adapter and binds it to the list view; a selected company id is
     * forwarded to the presenter's confirm action.
     */
    private void initAdapter() {
        adapter = new CompanyTabAdapter(getActivity());
        adapter.setOnSelectListener(new CompanyTabAdapter.OnSelectListener() {
            @Override
            public void doSelect(String cid) {
                mPresenter.clickCompanyTabConfirm(cid);
            }
        });
        lvCompanies.setAdapter(adapter);
    }
}
