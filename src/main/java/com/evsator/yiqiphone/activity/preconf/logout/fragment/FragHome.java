/*
 * Shows the start page of the logged-out flow. It inflates its layout and routes its join, login,
 * register and settings controls to the presenter's clickHome2* methods. It signals readiness on
 * creation and again each time it is unhidden. It shows or hides a network-error bar when the
 * presenter reports the connection state.
 */
package com.evsator.yiqiphone.activity.preconf.logout.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.activity.base.BaseFragment;
import com.evsator.yiqiphone.activity.preconf.logout.Preconf4LogoutContract;

/**
 * 启动首页
 */
public class FragHome extends BaseFragment implements Preconf4LogoutContract.FragHomeView,
        View.OnClickListener {

    /**
     * Created in onCreateView on the thread that builds the views, so onNetWorkState can be called
     * from any thread and still touch views there.
     */
    private Handler mHandler;
    /**
     * Must be set through setPresenter before onCreateView runs, because initView already calls
     * postFragHomeReady on it.
     */
    private Preconf4LogoutContract.Presenter mPresenter;

    private View fragView;
    private LinearLayout llRoot;

    @Override
    protected String getFragTag() {
        return getResources().getString(R.string.tag_frag_out_home);
    }

    @Override
    protected int getSinglePageId() {
        return R.string.tag_page_out_home;
    }

    @Override
    public void onInitFrag() {
    }

    @Override
    public boolean onHasViewBack() {
        // Returning false leaves the back press to the presenter or activity, since the start page
        // has nothing of its own to go back to.
        return false;
    }

    @Override
    public void onShowWarn(boolean isShow, int hint) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragView = inflater.inflate(R.layout.frag_preconf_1_home, container, false);
        mHandler = new Handler();
        initView();
        return fragView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // At this point isHidden() already reflects the new state. Readiness is posted only when
        // the page comes back into view; the first display is covered by initView.
        if (!isHidden()) {
            mPresenter.postFragHomeReady();
        }
    }

    private void initView() {
        fragView.findViewById(R.id.frag_preconf_logout_btn_join).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_logout_btn_login).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_logout_tv_register).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_logout_iv_set).setOnClickListener(this);
        // Readiness is posted after all click listeners are attached, so any callback the
        // presenter makes lands on a wired-up view.
        mPresenter.postFragHomeReady();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.frag_preconf_logout_btn_join) {
            mPresenter.clickHome2Join();

        } else if(id == R.id.frag_preconf_logout_btn_login) {
            mPresenter.clickHome2Login();

        } else if(id == R.id.frag_preconf_logout_tv_register) {
            mPresenter.clickHome2Register();

        } else if(id == R.id.frag_preconf_logout_iv_set) {
            mPresenter.clickHome2Set();

        }
    }

    @Override
    public void setPresenter(Preconf4LogoutContract.Presenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    @Override
    protected View getStateReplaceLayout() { return fragView.findViewById(R.id.view_statereplace); }

    @Override
    public void onNetWorkState(final boolean isEnable) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // INVISIBLE rather than GONE keeps the error bar's space in the layout, so the
                // rest of the page does not shift when the network state changes.
                fragView.findViewById(R.id.ll_neterr).setVisibility(isEnable?View.INVISIBLE:View.VISIBLE);
            }
        });
    }
}
