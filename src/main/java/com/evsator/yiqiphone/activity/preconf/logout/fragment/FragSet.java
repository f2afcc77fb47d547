/*
 * Drives a two-page settings screen shown while logged out: page one lists entries (server
 * address, version, about, contact us) and page two holds a server-address form. Clicks go through
 * onClick to the presenter, and the presenter answers through the view methods (onFillSite,
 * onSwitchPage, onDataVersion, onShowWarn), which post their UI work to the Handler made in
 * onCreateView. setPresenter must be called before onCreateView, because initView already calls
 * postFragSetReady. Which page is showing is read only from rlPage2's visibility, so back handling
 * and page switching both rely on that one flag.
 */
package com.evsator.yiqiphone.activity.preconf.logout.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.activity.base.BaseFragment;
import com.evsator.yiqiphone.activity.preconf.logout.Preconf4LogoutContract;
import com.evsator.yiqiphone.activity.preconf.view.TcpDialog;

/**********************************************************************
 * 【概要】
 * 상태: 로그아웃 -> 환경설정 
 * 환경설정 화면
 *********************************************************************/
public class FragSet extends BaseFragment implements Preconf4LogoutContract.FragSetView, View.OnClickListener {
    private View fragView;
    /**
     * Set by setPresenter and used from initView, onHiddenChanged, onClick and switchPage, so it
     * must be bound before the view is created.
     */
    private Preconf4LogoutContract.Presenter mPresenter;
    /**
     * Created in onCreateView on the calling thread's looper; every presenter callback posts
     * through it, so those callbacks need onCreateView to have run first.
     */
    private Handler mHandler;

    private TextView tvTitle;
    private ImageView ivBack;
    
    private LinearLayout llPage1;
    private TextView tvSite;

    private RelativeLayout rlPage2;
    private LinearLayout llSetSite;
    private EditText etSetSite;
    private ImageView ivClearSetSite;
    private Button btnSetSite;
    /**
     * Last address given by onFillSite; switchPage copies it into the edit field when the Site
     * page opens, so the field stays blank until the presenter fills it.
     */
    private String sitePath = "";
    
    /**
     * Holds at most one dialog; showTcpDialog cancels a showing one before replacing it.
     */
    private TcpDialog tcpDialog;

    @Override
    protected String getFragTag() {
        return getResources().getString(R.string.tag_frag_out_home);
    }

    @Override
    protected int getSinglePageId() {
        return R.string.tag_page_out_home;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the returned view is attached by the fragment machinery,
        // not here.
        fragView = inflater.inflate(R.layout.frag_preconf_1_set, container, false);
        mHandler = new Handler();
        initView();
        return fragView;
    }

    @Override
    public void onInitFrag() {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reads isHidden() rather than the hidden argument; each time the fragment becomes visible
        // again the presenter is asked to refresh the screen.
        if (!isHidden()) {
            mPresenter.postFragSetReady();
        }
    }

    private void initView() {
        ivBack = (ImageView) fragView.findViewById(R.id.frag_preconf_set1_iv_back);
        tvTitle = (TextView) fragView.findViewById(R.id.frag_preconf_set1_tv_title);

        llPage1 = (LinearLayout) fragView.findViewById(R.id.frag_preconf_set1_page1_ll);
        rlPage2 = (RelativeLayout) fragView.findViewById(R.id.frag_preconf_set1_page2_rl);

        tvSite = (TextView) fragView.findViewById(R.id.frag_preconf_set1_page1_tv_2site);

        llSetSite = (LinearLayout) fragView.findViewById(R.id.frag_preconf_set1_page2_ll_site);
        etSetSite = (EditText) fragView.findViewById(R.id.frag_preconf_set1_page2_site_et);
        ivClearSetSite = (ImageView) fragView.findViewById(R.id.frag_preconf_set1_page2_site_iv_clear);
        btnSetSite = (Button) fragView.findViewById(R.id.frag_preconf_set1_page2_site_btn);

        fragView.findViewById(R.id.frag_preconf_set1_iv_back).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_set1_page1_ll_2site).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_set1_page1_ll_2version).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_set1_page1_ll_2about).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_set1_page1_ll_2callus).setOnClickListener(this);

        fragView.findViewById(R.id.frag_preconf_set1_page2_site_iv_clear).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_set1_page2_site_btn).setOnClickListener(this);

        setEditTextListener();

        // Called last so all views, click listeners and the text watcher exist before the
        // presenter calls back into this view.
        mPresenter.postFragSetReady();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.frag_preconf_set1_iv_back) {
            // 返回
            hideInput(v);
            // Page 2 being visible means the user is inside the address form, so back returns to
            // page 1 instead of leaving the screen.
            if (rlPage2.getVisibility() == View.VISIBLE) {
                // 从配置页2返回 -> 配置页1
                onSwitchPage(Page.Main, true);
            } else {
                // 从配置页1返回 -> 登出页选择
                mPresenter.click2Home();
            }
        } else if (id == R.id.frag_preconf_set1_page1_ll_2site) {
            // -> 配置服务器地址
            hideInput(v);
            onSwitchPage(Page.Site, true);

        } else if (id == R.id.frag_preconf_set1_page1_ll_2version) {
            // 更新软件
            hideInput(v);
            mPresenter.clickFragSetVersion();

        } else if (id == R.id.frag_preconf_set1_page1_ll_2about) {
            // 关于
            hideInput(v);
            mPresenter.clickFragSetAbout();

        } else if (id == R.id.frag_preconf_set1_page2_site_btn) {
            // 确认
            hideInput(v);
            // Read at click time; the text watcher only enables the button for non-empty text, so
            // the presenter normally gets a non-empty string, though it may be only spaces.
            String sitePath = etSetSite.getText().toString();
            mPresenter.clickSetSiteConfirm(sitePath);

        } else if (id == R.id.frag_preconf_set1_page2_site_iv_clear) {
            // 清空地址
            hideInput(v);
            etSetSite.setText("");
            // With false, onShowWarn returns at once, so no toast is queued here.
            onShowWarn(false, "");

        } else if (id == R.id.frag_preconf_set1_page1_ll_2callus) {
            // 联系我们
            mPresenter.clickFragSetCallus();
        }
    }

    /**********************************************************************
     * 【执行】设置界面切换
     *********************************************************************/
    private void switchPage(Page page, boolean isAnim) {
        // Main hides page 2 (with the out-animation only when isAnim is true) and shows page 1.
        if (page == Page.Main) {

            tvTitle.setText(R.string.set1);

            if (isAnim) {
                Animation animationOut = AnimationUtils.loadAnimation(getActivity(), getFragOutAnimation());
                rlPage2.startAnimation(animationOut);
            }
            rlPage2.setVisibility(View.GONE);

            llPage1.setVisibility(View.VISIBLE);

        } else {
            // The site section is hidden first so that, for any page other than Main and Site,
            // page 2 slides in with that section still hidden.
            llSetSite.setVisibility(View.GONE);
            if (page == Page.Site) {

                tvTitle.setText(R.string.set55);

                etSetSite.setText(sitePath);
                llSetSite.setVisibility(View.VISIBLE);
                // Lets the presenter react to the form opening, after the field has been filled
                // from sitePath.
                mPresenter.postFragSetSite();
            }

            // Unlike the Main branch, the in-animation for page 2 plays whether or not isAnim is
            // set.
            Animation animationIn = AnimationUtils.loadAnimation(getActivity(), getFragInAnimation());
            rlPage2.startAnimation(animationIn);
            rlPage2.setVisibility(View.VISIBLE);

            Animation animationFixHide = AnimationUtils.loadAnimation(getActivity(), getFragFixHideAnimation());
            llPage1.startAnimation(animationFixHide);
            llPage1.setVisibility(View.GONE);
        }
    }

    /**********************************************************************
     * 【绑定】绑定Presenter
     *********************************************************************/
    @Override
    public void setPresenter(Preconf4LogoutContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**********************************************************************
     * 【绑定】设置返回
     *********************************************************************/
    @Override
    public boolean onHasViewBack() {
        // Handles back only while attached and visible; returning false lets the caller apply its
        // own back handling.
        if (isAdded() && !isHidden()) {
            if (rlPage2.getVisibility() == View.VISIBLE) {
                onSwitchPage(Page.Main, true);
            } else {
                mPresenter.click2Home();
            }
            return true;
        }
        return false;
    }

    /**********************************************************************
     * 【显示】警告
     *********************************************************************/
    @Override
    public void onShowWarn(boolean isShow, final int resId) {
        if (!isShow) {
            return;
        }
        // The int variant waits 200 ms before toasting, while the String variant posts with no
        // delay.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showCenterToast(resId);
            }
        }, 200);
    }

    @Override
    protected View getStateReplaceLayout() {
        return fragView.findViewById(R.id.view_statereplace);
    }

    @Override
    public void onSwitchPage(final Page page, final boolean isAnim) {
        // Posting moves the switch onto the handler's thread and runs it after any UI work already
        // queued, such as an onFillSite update.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                switchPage(page, isAnim);
            }
        });
    }

    @Override
    public void onFillSite(String sitePath) {
        // The field is set at once on the calling thread, while the page reset and the label
        // update wait for the handler, so a later switch to Site prefills this value.
        this.sitePath = sitePath;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                llPage1.setVisibility(View.VISIBLE);
                rlPage2.setVisibility(View.GONE);
                tvSite.setText(FragSet.this.sitePath);
            }
        });
    }

    @Override
    public void onDataVersion(final int versionCode) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Compares the presenter's version code with the installed one; for example 12
                    // against 11 shows the new-version dot, while 11 against 11 hides it.
                    int currentVersionCode = getActivity().getApplicationContext().getPackageManager()
                            .getPackageInfo(getActivity().getPackageName(), 0).versionCode;
                    if (versionCode > currentVersionCode) {
                        fragView.findViewById(R.id.frag_preconf_set1_page1_dot_newversion).setVisibility(View.VISIBLE);
                    } else {
                        fragView.findViewById(R.id.frag_preconf_set1_page1_dot_newversion).setVisibility(View.GONE);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    fragView.findViewById(R.id.frag_preconf_set1_page1_dot_newversion).setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onShowWarn(boolean isShow, final String msg) {
        if (!isShow) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showCenterToast(msg);
            }
        });
    }

    private void setEditTextListener() {
        etSetSite.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text hides the clear icon and disables confirm; any character, even a
                // space, shows it and enables confirm.
                String username = etSetSite.getText().toString();
                if (!username.isEmpty()) {
                    ivClearSetSite.setVisibility(View.VISIBLE);
                    btnSetSite.setEnabled(true);
                } else {
                    ivClearSetSite.setVisibility(View.INVISIBLE);
                    btnSetSite.setEnabled(false);
                }
            }
        });
    }

    private void showTcpDialog(int what) {
        // Cancelling first keeps only one dialog on screen, and the new one is built for the given
        // what value.
        if (tcpDialog != null && tcpDialog.isShowing()) {
            tcpDialog.cancel();
        }
        tcpDialog = new TcpDialog(getActivity(), what);
        tcpDialog.showTcp();
    }

}
