/*
 * Drives the signed-in user's account screen: a main list (rlPage1) and a detail area (rlPage2)
 * that holds one of the QR, nickname, password, two-step change-phone and unregister sub-pages,
 * plus a sliding web overlay (llTcp) that shows a titled URL. Most clicks go to the presenter from
 * Preconf4LoginContract. The presenter answers through the on... callbacks, and each callback
 * posts its UI work onto mHandler so it runs on the thread that created the view. The visibility
 * of these layouts is the only page state: switchPage sets it and onHasViewBack reads it to decide
 * where back goes. Three countdown timers and isFirstWarn carry the state of the verification-code
 * and two-stage unregister flows, and the presenter must be set before the view is created.
 */
package com.evsator.yiqiphone.activity.preconf.login.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.activity.base.BaseFragment;
import com.evsator.yiqiphone.activity.cliphead.ClipImageActivity;
import com.evsator.yiqiphone.activity.preconf.login.Preconf4LoginContract;
import com.evsator.yiqiphone.activity.preconf.view.ImgSrcDialog;
import com.evsator.yiqiphone.activity.scan.encode.QRCodeEncoder;
import com.evsator.yiqiphone.dialog.DialogFactory;
import com.evsator.yiqiphone.dialog.IDialogResult;
import com.evsator.yiqiphone.headloader.HeadLoadListener;
import com.evsator.yiqiphone.headloader.HeadLoader;
import com.evsator.yiqiphone.util.EasyPermissions;
import com.evsator.yiqiphone.util.TimeKeeperTool;
import com.prirozo.conference.http.bean.ResUserInfo;
import com.prirozo.conference.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Implements both the presenter's view interface and the click listener, so one onClick serves
 * every clickable view that initView registers.
 */
public class FragAccount extends BaseFragment implements Preconf4LoginContract.FragAccountView, View.OnClickListener {

    /**
     * Root of the inflated layout. Every view lookup in initView and getStateReplaceLayout goes
     * through it, so it is null until onCreateView runs.
     */
    private View fragView;
    private Preconf4LoginContract.Presenter mPresenter;
    /**
     * Created in onCreateView without a Looper argument, so it is bound to the thread that creates
     * the view. Every presenter callback posts through it, so those callbacks may be invoked from
     * any thread.
     */
    private Handler mHandler;

    private TextView tvMainTitle;
    /**
     * After any switchPage or onInitFrag, exactly one of rlPage1 and rlPage2 is shown. rlPage2
     * hosts the sub-pages below, and switchPage shows only one of them at a time.
     */
    private RelativeLayout rlPage1;//页面1区域
    private RelativeLayout rlPage2;//页面2区域

    private TextView tvMainHead;
    private ImageView ivMainHead;
    private TextView tvMainPhone;
    private TextView tvMainNick;
    private TextView tvMainCompany;

    /**
     * The QR sub-page. onShowQR only paints its bitmap while both this layout and rlPage2 are
     * visible.
     */
    private RelativeLayout rlPageQr;
    private ImageView ivQrHead;
    private TextView tvQrHead;
    private TextView tvQrName;
    private ImageView ivQr;
    private ImageView ivQrHead2;
    private TextView tvQrHead2;

    private RelativeLayout rlPageNick;
    private EditText etPageNick;
    private Button btnPageNick;
    private ImageView ivClearNick;

    private RelativeLayout rlPagePwd;
    private EditText etPagePwd1;
    private ImageView ivClearPwd1;
    private ImageView ivViewPwd1;
    private EditText etPagePwd2;
    private ImageView ivClearPwd2;
    private ImageView ivViewPwd2;
    private Button btnPagePwd;

    private RelativeLayout rlPagePhone;
    /**
     * The change-phone sub-page has two steps. llPagePhone1 verifies a code for the current
     * number, and llPagePhone2 takes a new number and its code; only one of them is visible at a
     * time.
     */
    private LinearLayout llPagePhone1;
    private LinearLayout llPagePhone2;
    private TextView tvPagePhone1;
    private EditText etPagePhoneCode1;
    private TextView tvPagePhone2;
    private Button btnPagePhone1;
    private EditText etPagePhoneNew;
    private EditText etPagePhoneCode2;
    private TextView tvPagePhone3;
    private ImageView ivClearPhone;
    private Button btnPagePhone2;

    private RelativeLayout rlPageUnregister;
    private TextView tvUnregister1;
    private TextView tvUnregister2;
    private TextView tvUnregister3;
    private EditText etPageUnregister;
    private Button btnPageUnregister;

    private TextView tvTcpTitle;
    private LinearLayout llTcp;
    private WebView wvTcp;

    /**
     * One countdown per resend link (tvPagePhone2, tvPagePhone3, tvUnregister2), built in
     * setTimeKeeper. Each is started when the presenter reports that a code was sent and stopped
     * when the matching page is reset.
     */
    private TimeKeeperTool timeKeeperPhone1;
    private TimeKeeperTool timeKeeperPhone2;
    private TimeKeeperTool timeKeeperUnregister;

    /**
     * Kept so that opening the dialog again can first cancel the one still on screen.
     */
    private ImgSrcDialog imgSrcDialog;

    private AlertDialog unregisterWarnDialog;

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Selects which stage the shared unregister dialog confirms. True is the first prompt from the
     * main list, which leads to the unregister page; false is the final prompt from that page,
     * which submits the typed code.
     */
    private boolean isFirstWarn = true;

    @Override
    protected String getFragTag() {
        return getResources().getString(R.string.tag_frag_in_acc);
    }

    /**
     * Inflates without attaching (false) because the fragment manager adds the returned view to
     * the container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        fragView = inflater.inflate(R.layout.frag_preconf_2_acc, container, false);
        // The handler must exist before initView, because setTimeKeeper inside it hands mHandler
        // to the three timers.
        mHandler = new Handler();
        initView();
        return fragView;
    }

    @Override
    public void onHiddenChanged(boolean hidden){
        super.onHiddenChanged(hidden);
        if(!hidden){
            // Coming back from hidden asks the presenter to push fresh data again, the same call
            // initView makes on first creation.
            mPresenter.postFragAccountReady();
        }
    }

    /**
     * Binds every view, registers this as the click listener, and installs the text watchers and
     * timers. Only then does it tell the presenter the view is ready; that last call throws if
     * setPresenter has not run yet.
     */
    private void initView(){
        tvMainTitle = fragView.findViewById(R.id.frag_preconf_acc_tv_title);
        rlPage1 = fragView.findViewById(R.id.frag_preconf_acc_rl_page1);
        rlPage2 = fragView.findViewById(R.id.frag_preconf_acc_rl_page2);

        tvMainHead = fragView.findViewById(R.id.frag_preconf_acc_main_tv_head);
        ivMainHead = fragView.findViewById(R.id.frag_preconf_acc_main_iv_head);
        tvMainPhone = fragView.findViewById(R.id.frag_preconf_acc_main_tv_2phone);
        tvMainNick = fragView.findViewById(R.id.frag_preconf_acc_main_tv_2nick);
        tvMainCompany = fragView.findViewById(R.id.frag_preconf_acc_main_tv_2company);

        rlPageQr = fragView.findViewById(R.id.frag_preconf_acc_rl_myqr);
        // Looked up inside rlPageQr rather than the whole layout, so the generic ids iv_head and
        // tv_head resolve to the first match under that sub-page.
        ivQrHead = rlPageQr.findViewById(R.id.iv_head);
        tvQrHead = rlPageQr.findViewById(R.id.tv_head);
        tvQrName = fragView.findViewById(R.id.frag_preconf_acc_myqr_tv);
        ivQr = fragView.findViewById(R.id.frag_preconf_acc_myqr_iv);
        ivQrHead2 = fragView.findViewById(R.id.iv_head_qr);
        tvQrHead2 = fragView.findViewById(R.id.tv_head_qr);

        rlPageNick = fragView.findViewById(R.id.frag_preconf_acc_rl_pagenick);
        etPageNick = fragView.findViewById(R.id.frag_preconf_acc_pagenick_et);
        btnPageNick = fragView.findViewById(R.id.frag_preconf_acc_pagenick_btn);
        ivClearNick = fragView.findViewById(R.id.frag_preconf_acc_pagenick_iv);

        rlPagePwd = fragView.findViewById(R.id.frag_preconf_acc_rl_pagepwd);
        etPagePwd1 = fragView.findViewById(R.id.frag_preconf_acc_pagepwd_et_pwd1);
        ivClearPwd1 = fragView.findViewById(R.id.frag_preconf_acc_pagepwd_iv_clearpwd1);
        ivViewPwd1 = fragView.findViewById(R.id.frag_preconf_acc_pagepwd_iv_viewpwd1);
        etPagePwd2 = fragView.findViewById(R.id.frag_preconf_acc_pagepwd_et_pwd2);
        ivClearPwd2 = fragView.findViewById(R.id.frag_preconf_acc_pagepwd_iv_clearpwd2);
        ivViewPwd2 = fragView.findViewById(R.id.frag_preconf_acc_pagepwd_iv_viewpwd2);
        btnPagePwd = fragView.findViewById(R.id.frag_preconf_acc_pagepwd_btn);

        rlPagePhone = fragView.findViewById(R.id.frag_preconf_acc_rl_pagephone);
        llPagePhone1 = fragView.findViewById(R.id.frag_preconf_acc_pagephone_ll_1);
        llPagePhone2 = fragView.findViewById(R.id.frag_preconf_acc_pagephone_ll_2);
        tvPagePhone1 = fragView.findViewById(R.id.frag_preconf_acc_pagephone_tv_phone);
        etPagePhoneCode1 = fragView.findViewById(R.id.frag_preconf_acc_pagephone_et_code1);
        tvPagePhone2 = fragView.findViewById(R.id.frag_preconf_acc_pagephone_tv_recode1);
        btnPagePhone1 = fragView.findViewById(R.id.frag_preconf_acc_pagephone_btn1);
        etPagePhoneNew = fragView.findViewById(R.id.frag_preconf_acc_pagephone_et_phone2);
        etPagePhoneCode2 = fragView.findViewById(R.id.frag_preconf_acc_pagephone_et_code2);
        tvPagePhone3 = fragView.findViewById(R.id.frag_preconf_acc_pagephone_tv_recode2);
        ivClearPhone = fragView.findViewById(R.id.frag_preconf_acc_pagephone_iv_clearphone2);
        btnPagePhone2 = fragView.findViewById(R.id.frag_preconf_acc_pagephone_btn2);

        rlPageUnregister = fragView.findViewById(R.id.frag_preconf_acc_rl_pageunregister);
        tvUnregister1 = fragView.findViewById(R.id.frag_preconf_acc_pageunregister_tv_phone);
        tvUnregister2 = fragView.findViewById(R.id.frag_preconf_acc_pageunregister_tv_recode);
        tvUnregister3 = fragView.findViewById(R.id.frag_preconf_acc_pageunregister_tv_tcp);
        etPageUnregister = fragView.findViewById(R.id.frag_preconf_acc_pageunregister_et_code);
        btnPageUnregister = fragView.findViewById(R.id.frag_preconf_acc_pageunregister_btn);

        tvTcpTitle = fragView.findViewById(R.id.frag_preconf_acc_tv_title_tcp);
        llTcp = fragView.findViewById(R.id.frag_preconf_acc_ll_tcp);
        wvTcp = fragView.findViewById(R.id.frag_preconf_acc_wv_tcp);
        // LOAD_NO_CACHE makes every load in showTcp fetch the page from the network instead of
        // using a cached copy.
        wvTcp.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        fragView.findViewById(R.id.frag_preconf_acc_iv_close_tcp).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_acc_iv_back).setOnClickListener(this);

        fragView.findViewById(R.id.frag_preconf_acc_main_ll_2head).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_acc_main_ll_2qr).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_acc_main_ll_2nick).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_acc_main_ll_2company).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_acc_main_ll_2pwd).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_acc_main_ll_2phone).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_acc_main_ll_2unregister).setOnClickListener(this);

        fragView.findViewById(R.id.frag_preconf_acc_pagenick_btn).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_acc_pagenick_iv).setOnClickListener(this);

        fragView.findViewById(R.id.frag_preconf_acc_pagepwd_iv_clearpwd1).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_acc_pagepwd_iv_clearpwd2).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_acc_pagepwd_iv_viewpwd1).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_acc_pagepwd_iv_viewpwd2).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_acc_pagepwd_btn).setOnClickListener(this);

        fragView.findViewById(R.id.frag_preconf_acc_pagephone_tv_recode1).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_acc_pagephone_btn1).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_acc_pagephone_tv_recode2).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_acc_pagephone_iv_clearphone2).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_acc_pagephone_btn2).setOnClickListener(this);

        fragView.findViewById(R.id.frag_preconf_acc_pageunregister_tv_recode).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_acc_pageunregister_tv_tcp).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_acc_pageunregister_btn).setOnClickListener(this);

        fragView.findViewById(R.id.frag_preconf_acc_iv_close_tcp).setOnClickListener(this);

        View vStateTcp = fragView.findViewById(R.id.view_statereplace_tcp);
        setStateHeight(vStateTcp);

        // Watchers and timers are both in place before the presenter is told the view is ready,
        // since its callbacks start and stop the timers and clear fields the watchers observe.
        setEditTextListener();
        setTimeKeeper();

        mPresenter.postFragAccountReady();
    }

    /**
     * Dispatches by view id. Navigation and confirm actions go to the presenter with the current
     * field text, clear icons empty their field locally, and eye icons flip password visibility
     * locally.
     */
    @Override
    public void onClick(View view) {
        // The on-screen back arrow follows the same path as a system back; the boolean result is
        // ignored here.
        if(view.getId() == R.id.frag_preconf_acc_iv_back){
            hideInput(view);
            onHasViewBack();
        }else if(view.getId() == R.id.frag_preconf_acc_iv_close_tcp){
            showTcp(false, "", "");
        }else if(view.getId() == R.id.frag_preconf_acc_main_ll_2head){
            showImgSrcDialog();
        }else if(view.getId() == R.id.frag_preconf_acc_main_ll_2qr){
            mPresenter.clickAcc2Qr();
        }else if(view.getId() == R.id.frag_preconf_acc_main_ll_2nick){
            mPresenter.clickAcc2Nick();
        }else if(view.getId() == R.id.frag_preconf_acc_main_ll_2company){
            mPresenter.clickAcc2Company();
        }else if(view.getId() == R.id.frag_preconf_acc_main_ll_2pwd){
            mPresenter.clickAcc2Pwd();
        }else if(view.getId() == R.id.frag_preconf_acc_main_ll_2phone){
            mPresenter.clickAcc2Phone();
        }else if(view.getId() == R.id.frag_preconf_acc_main_ll_2unregister){
            // Entering from the main list always restarts at the first of the two unregister
            // prompts.
            isFirstWarn = true;
            showUnregisterWarn();
        }else if(view.getId() == R.id.frag_preconf_acc_pagenick_iv){
            etPageNick.setText("");
        }else if(view.getId() == R.id.frag_preconf_acc_pagenick_btn){
            hideInput(view);
            String nick = etPageNick.getText().toString();
            mPresenter.clickAccConfirmNick(nick);
        }else if(view.getId() == R.id.frag_preconf_acc_pagepwd_iv_clearpwd1){
            etPagePwd1.setText("");
        }else if(view.getId() == R.id.frag_preconf_acc_pagepwd_iv_clearpwd2){
            etPagePwd2.setText("");
        }else if(view.getId() == R.id.frag_preconf_acc_pagepwd_iv_viewpwd1){
            // Flips between input types 145 and 129, and any other current value is treated like
            // 129 and becomes 145. The eye icon is swapped to match, and the cursor is reset after
            // the type change.
            if(etPagePwd1.getInputType() == 145){
                etPagePwd1.setInputType(129);
                etPagePwd1.setSelection( etPagePwd1.getText().length());//将光标移至文字末尾
                ivViewPwd1.setImageResource(R.drawable.icon_login_hide);
            }else{
                etPagePwd1.setInputType(145);
                etPagePwd1.setSelection( etPagePwd1.getText().length());//将光标移至文字末尾
                ivViewPwd1.setImageResource(R.drawable.icon_login_show);
            }
        }else if(view.getId() == R.id.frag_preconf_acc_pagepwd_iv_viewpwd2){
            if(etPagePwd2.getInputType() == 145){
                etPagePwd2.setInputType(129);
                etPagePwd2.setSelection( etPagePwd2.getText().length());//将光标移至文字末尾
                ivViewPwd2.setImageResource(R.drawable.icon_login_hide);
            }else{
                etPagePwd2.setInputType(145);
                etPagePwd2.setSelection( etPagePwd2.getText().length());//将光标移至文字末尾
                ivViewPwd2.setImageResource(R.drawable.icon_login_show);
            }
        }else if(view.getId() == R.id.frag_preconf_acc_pagepwd_btn){
            hideInput(view);
            recordClickEvent(view.getId());
            mPresenter.clickAccConfirmModifyPwd(etPagePwd1.getText().toString(), etPagePwd2.getText().toString());
        }else if(view.getId() == R.id.frag_preconf_acc_pagephone_tv_recode1){
            hideInput(view);
            recordClickEvent(view.getId());
            // Only asks the presenter to send the code. The countdown starts later in
            // onModifyPhoneSendOldCodeSuc, so nothing here disables the resend link if the send
            // fails.
            mPresenter.clickAccModifyPhoneSendCodeOld();
        }else if(view.getId() == R.id.frag_preconf_acc_pagephone_btn1){
            hideInput(view);
            mPresenter.clickAccModifyPhoneCheckCodeOld(etPagePhoneCode1.getText().toString());
        }else if(view.getId() == R.id.frag_preconf_acc_pagephone_iv_clearphone2){
            etPagePhoneNew.setText("");
        }else if(view.getId() == R.id.frag_preconf_acc_pagephone_tv_recode2){
            hideInput(view);
            recordClickEvent(view.getId());
            // The typed new number goes to the presenter unchanged.
            mPresenter.clickAccModifyPhoneSendCodeNew(etPagePhoneNew.getText().toString());
        }else if(view.getId() == R.id.frag_preconf_acc_pagephone_btn2){
            hideInput(view);
            mPresenter.clickAccConfirmModifyPhone(etPagePhoneNew.getText().toString(),
                    etPagePhoneCode2.getText().toString());
        }else if(view.getId() == R.id.frag_preconf_acc_pageunregister_tv_recode){
            hideInput(view);
            recordClickEvent(view.getId());
            mPresenter.clickAccUnregisterSendCode();

        }else if(view.getId() == R.id.frag_preconf_acc_pageunregister_btn){
            hideInput(view);
            // Marks the final stage, so a yes in the dialog submits the code in etPageUnregister
            // instead of opening the page again.
            isFirstWarn = false;
            showUnregisterWarn();
        }else if(view.getId() == R.id.frag_preconf_acc_pageunregister_tv_tcp){
            mPresenter.clickAccTcp();
        }
    }

    /**
     * Must run on the handler's thread; outside callers reach it through onSwitchPage. Each branch
     * sets the title, shows one sub-page inside rlPage2, hides the others, animates rlPage2 in and
     * hides rlPage1. Main reverses this with the out animation.
     */
    private void switchPage(Preconf4LoginContract.FragAccountView.Page page){
        if(page == Preconf4LoginContract.FragAccountView.Page.Main){
            tvMainTitle.setText(R.string.acc1);
            // Going back to Main only hides rlPage2. The sub-page inside keeps its visibility
            // until the next branch overwrites it.
            Animation out = AnimationUtils.loadAnimation(getActivity(), getFragOutAnimation());
            rlPage2.startAnimation(out);
            rlPage2.setVisibility(View.GONE);
            rlPage1.setVisibility(View.VISIBLE);
            recordPageEvent(R.string.tag_page_in_acc);
        }else if(page == Preconf4LoginContract.FragAccountView.Page.MyQR){
            tvMainTitle.setText(R.string.acc1_7);
            rlPageUnregister.setVisibility(View.GONE);
            rlPagePhone.setVisibility(View.GONE);
            rlPagePwd.setVisibility(View.GONE);
            rlPageNick.setVisibility(View.GONE);
            rlPageQr.setVisibility(View.VISIBLE);
            Animation in = AnimationUtils.loadAnimation(getActivity(), getFragInAnimation());
            rlPage2.startAnimation(in);
            rlPage2.setVisibility(View.VISIBLE);
            rlPage1.setVisibility(View.GONE);
        }else if(page == Preconf4LoginContract.FragAccountView.Page.Nick){
            tvMainTitle.setText(R.string.acc1_5);
            rlPageUnregister.setVisibility(View.GONE);
            rlPagePhone.setVisibility(View.GONE);
            rlPagePwd.setVisibility(View.GONE);
            rlPageQr.setVisibility(View.GONE);
            rlPageNick.setVisibility(View.VISIBLE);
            Animation in = AnimationUtils.loadAnimation(getActivity(), getFragInAnimation());
            rlPage2.startAnimation(in);
            rlPage2.setVisibility(View.VISIBLE);
            rlPage1.setVisibility(View.GONE);
        }else if(page == Preconf4LoginContract.FragAccountView.Page.Pwd){
            tvMainTitle.setText(R.string.acc6);
            rlPageNick.setVisibility(View.GONE);
            rlPageUnregister.setVisibility(View.GONE);
            rlPagePhone.setVisibility(View.GONE);
            rlPageQr.setVisibility(View.GONE);
            rlPagePwd.setVisibility(View.VISIBLE);
            Animation in = AnimationUtils.loadAnimation(getActivity(), getFragInAnimation());
            rlPage2.startAnimation(in);
            rlPage2.setVisibility(View.VISIBLE);
            rlPage1.setVisibility(View.GONE);
            recordPageEvent(R.string.tag_page_in_acc_pwd);
        }else if(page == Preconf4LoginContract.FragAccountView.Page.Unregister){
            tvMainTitle.setText(R.string.acc5);
            rlPageNick.setVisibility(View.GONE);
            rlPageUnregister.setVisibility(View.VISIBLE);
            rlPagePhone.setVisibility(View.GONE);
            rlPagePwd.setVisibility(View.GONE);
            rlPageQr.setVisibility(View.GONE);
            Animation in = AnimationUtils.loadAnimation(getActivity(), getFragInAnimation());
            rlPage2.startAnimation(in);
            rlPage2.setVisibility(View.VISIBLE);
            rlPage1.setVisibility(View.GONE);
            // The code field is emptied on every entry, so a code typed on an earlier visit is
            // gone.
            etPageUnregister.setText("");
            recordPageEvent(R.string.tag_page_in_acc_unreg);
        }else if(page == Preconf4LoginContract.FragAccountView.Page.Phone1){
            tvMainTitle.setText(R.string.acc9);
            // Two cases. Arriving from the main list (rlPage2 hidden) opens the phone page at step
            // one with the in animation. Arriving while rlPage2 is already showing means back from
            // step two, so step two slides out to the right; if step one is already showing, only
            // the title and page event change.
            if(rlPage2.getVisibility() != View.VISIBLE){
                rlPageNick.setVisibility(View.GONE);
                rlPageUnregister.setVisibility(View.GONE);
                rlPagePwd.setVisibility(View.GONE);
                rlPageQr.setVisibility(View.GONE);
                rlPagePhone.setVisibility(View.VISIBLE);
                llPagePhone1.setVisibility(View.VISIBLE);
                llPagePhone2.setVisibility(View.GONE);
                Animation in = AnimationUtils.loadAnimation(getActivity(), getFragInAnimation());
                rlPage2.startAnimation(in);
                rlPage2.setVisibility(View.VISIBLE);
                rlPage1.setVisibility(View.GONE);
            }else{
                if(llPagePhone2.getVisibility() == View.VISIBLE){
                    Animation out = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_out_right_view);
                    llPagePhone2.startAnimation(out);
                    llPagePhone2.setVisibility(View.GONE);
                    llPagePhone1.setVisibility(View.VISIBLE);
                }
            }
            recordPageEvent(R.string.tag_page_in_acc_phone);
        }else if(page == Preconf4LoginContract.FragAccountView.Page.Phone2){
            // Step two opens only from step one of a visible phone page; otherwise nothing moves.
            // The page event below is recorded either way.
            if(rlPage2.getVisibility() == View.VISIBLE
                    && rlPagePhone.getVisibility() == View.VISIBLE
                    && llPagePhone1.getVisibility() == View.VISIBLE) {
                tvMainTitle.setText(R.string.acc9);
                Animation in = AnimationUtils.loadAnimation(getActivity(), getFragInAnimation());
                llPagePhone2.startAnimation(in);
                llPagePhone2.setVisibility(View.VISIBLE);
                llPagePhone1.setVisibility(View.GONE);
            }
            recordPageEvent(R.string.tag_page_in_acc_newphone);
        }
    }

    /**
     * Shows or hides the web overlay with up and down animations. A call that would not change
     * visibility does nothing, so a second show while the overlay is open keeps the old title and
     * URL and does not reload. The title and url are used only when showing, which is why hide
     * calls pass empty strings.
     */
    private void showTcp(boolean isShow, String title, String url){
        if(isShow){
            if(llTcp.getVisibility() != View.VISIBLE){
                Animation in = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_in_up_view);
                llTcp.startAnimation(in);
                llTcp.setVisibility(View.VISIBLE);
                tvTcpTitle.setText(title);
                wvTcp.loadUrl(url);
                recordPageEvent(R.string.tag_page_in_acc_unreg_tcp);
            }
        }else{
            if(llTcp.getVisibility() != View.GONE){
                Animation out = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_out_down_view);
                llTcp.startAnimation(out);
                llTcp.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onInitFrag() {
        // Posted, so it runs after any UI work already queued. It returns the screen to the main
        // list and hides the detail sub-pages and the overlay.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                rlPage1.setVisibility(View.VISIBLE);
                rlPage2.setVisibility(View.GONE);
                rlPageNick.setVisibility(View.GONE);
                rlPagePwd.setVisibility(View.GONE);
                rlPagePhone.setVisibility(View.GONE);
                rlPageUnregister.setVisibility(View.GONE);
                llTcp.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Handles back in priority order. An open overlay closes first; any sub-page then returns to
     * Main, except phone step two, which returns to step one; on the main list the presenter gets
     * clickAcc2Set. Returns false only when the fragment is not attached or is hidden, leaving
     * back to the caller; otherwise it returns true even if no layout matched.
     */
    @Override
    public boolean onHasViewBack(){
        if(!isAdded() || isHidden()){
            return false;
        }
        if(llTcp.getVisibility() == View.VISIBLE){
            showTcp(false, "", "");
        }else if(rlPage2.getVisibility() == View.VISIBLE){
            if(rlPageQr.getVisibility() == View.VISIBLE){
                onSwitchPage(Preconf4LoginContract.FragAccountView.Page.Main);
            }else if(rlPageNick.getVisibility() == View.VISIBLE){
                onSwitchPage(Preconf4LoginContract.FragAccountView.Page.Main);
            }else if(rlPagePwd.getVisibility() == View.VISIBLE){
                onSwitchPage(Preconf4LoginContract.FragAccountView.Page.Main);
            }else if(rlPageUnregister.getVisibility() == View.VISIBLE){
                onSwitchPage(Preconf4LoginContract.FragAccountView.Page.Main);
            }else if(rlPagePhone.getVisibility() == View.VISIBLE){
                if(llPagePhone2.getVisibility() == View.VISIBLE){
                    onSwitchPage(Preconf4LoginContract.FragAccountView.Page.Phone1);
                }else {
                    onSwitchPage(Preconf4LoginContract.FragAccountView.Page.Main);
                }
            }
        }else if(rlPage1.getVisibility() == View.VISIBLE){
            mPresenter.clickAcc2Set();
        }
        return true;
    }

    @Override
    public void onShowWarn(boolean isShow, final int warnResId) {
        // Only isShow true does anything; false does not hide an earlier toast. The toast is
        // posted, so callers on any thread are handled.
        if(true != isShow){
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showCenterToast(warnResId);
            }
        });
    }

    @Override
    public void onShowWarn(boolean isShow, final String warns) {
        if(true != isShow){
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showCenterToast(warns);
            }
        });
    }

    @Override
    public void onShowTcp(final String title, final String url) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showTcp(true, title, url);
            }
        });
    }

    @Override
    public void onShowQR(String code) {
        // The bitmap is encoded on the calling thread before posting, with the arguments 640 and
        // black; only the view update is posted.
        final Bitmap logoBitmap = QRCodeEncoder.syncEncodeQRCode(
                code, 640, Color.parseColor("#000000"));
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // If the user has left the QR page by the time this runs, the bitmap is dropped
                // rather than set on a hidden view.
                if(rlPage2.getVisibility() == View.VISIBLE
                        && rlPageQr.getVisibility() == View.VISIBLE){
                    ivQr.setImageBitmap(logoBitmap);
                }
            }
        });
    }

    @Override
    public void on2PageMain(final ResUserInfo userInfo) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String nick = userInfo.getNickName();
                tvMainHead.setText(StringUtil.isNullOrBlank(nick)?"" : nick.substring(0, 1));
                // The same head path is loaded into three image views through HeadLoader, each
                // with dp_8 and a listener built on bg_rect_white_cell.
                HeadLoader.getInstance().loadHead(getActivity(), ivMainHead,
                        R.dimen.dp_8, userInfo.getHeadPath(), new HeadLoadListener(R.drawable.bg_rect_white_cell));

                tvQrHead.setText(StringUtil.isNullOrBlank(nick)?"" : nick.substring(0, 1));
                tvQrHead2.setText(StringUtil.isNullOrBlank(nick)?"" : nick.substring(0, 1));
                HeadLoader.getInstance().loadHead(getActivity(), ivQrHead,
                        R.dimen.dp_8, userInfo.getHeadPath(), new HeadLoadListener(R.drawable.bg_rect_white_cell));
                HeadLoader.getInstance().loadHead(getActivity(), ivQrHead2,
                        R.dimen.dp_8, userInfo.getHeadPath(), new HeadLoadListener(R.drawable.bg_rect_white_cell));

                tvQrName.setText(userInfo.getNickName());
                tvMainNick.setText(userInfo.getNickName());
                // Staff users see the name of their currently chosen company; everyone else sees
                // the company2 string.
                tvMainCompany.setText(userInfo.isCompanyStaff() ?
                        userInfo.getCompanyInfo().getCurChosedCompany().name : getResources().getString(R.string.company2));
                // The login name is shown through hidePhone rather than in full.
                tvMainPhone.setText(hidePhone(userInfo.getLoginName()));
            }
        });
    }

    @Override
    public void on2PageNick(final String nick) {
        // Runs 200 ms after posting rather than at once. It puts the nickname in the field with
        // the cursor at its end, then requests focus and the keyboard. nick must not be null,
        // since its length is read.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                etPageNick.setText(nick);
                etPageNick.setSelection(nick.length());
                etPageNick.requestFocus();
                showInput(etPageNick);
            }
        }, 200);
    }

    @Override
    public void on2PagePwd() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                post2PagePwd();
            }
        });
    }

    @Override
    public void on2PagePhone(final String phone) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                post2PagePhone(phone);
            }
        });
    }

    @Override
    public void on2PageUnregister(final String phone) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                post2PageUnregister(phone);
            }
        });
    }

    @Override
    public void onModifyPhoneSendOldCodeSuc() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                timeKeeperPhone1.start();
                showEtInput(etPagePhoneCode1);
            }
        });
    }

    @Override
    public void onModifyPhoneCheckOldCodeSuc() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                switchPage(Preconf4LoginContract.FragAccountView.Page.Phone2);
                etPagePhoneNew.setText("");
                etPagePhoneCode2.setText("");
                tvPagePhone3.setText(R.string.vercode_4);
                tvPagePhone3.setEnabled(false);
                timeKeeperPhone2.stop();
            }
        });
    }

    @Override
    public void onModifyPhoneSendNewCodeSuc() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                timeKeeperPhone2.start();
                showEtInput(etPagePhoneCode2);
            }
        });
    }

    @Override
    public void onUnregisterSendCodeSuc() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                timeKeeperUnregister.start();
                showEtInput(etPageUnregister);
            }
        });
    }

    @Override
    protected int getSinglePageId(){
        return 0;
    }

    @Override
    protected View getStateReplaceLayout() {
        return fragView.findViewById(R.id.view_statereplace);
    }

    @Override
    public void setPresenter(Preconf4LoginContract.Presenter presenter) {
        // Must be called before onCreateView, because initView calls the presenter.
        mPresenter = presenter;
    }

    @Override
    public void onSwitchPage(final Preconf4LoginContract.FragAccountView.Page page) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                switchPage(page);
            }
        });
    }

    /**
     * Clearing both fields also fires their watchers, which disable the confirm button until both
     * are filled again.
     */
    private void post2PagePwd(){
        etPagePwd1.setText("");
        etPagePwd2.setText("");
        showEtInput(etPagePwd1);
    }

    /**
     * Resets step one for the number passed in. The masked number is shown, and the emptied code
     * field's watcher disables the next button. The resend link gets the vercode_4 text back and
     * is enabled, and any running countdown is stopped.
     */
    private void post2PagePhone(String hide){
        tvPagePhone1.setText(hidePhone(hide));
        etPagePhoneCode1.setText("");
        tvPagePhone2.setText(R.string.vercode_4);
        tvPagePhone2.setEnabled(true);
        timeKeeperPhone1.stop();
    }

    /**
     * Unlike the phone reset, the code field is not cleared here; switchPage clears it when the
     * Unregister page opens.
     */
    private void post2PageUnregister(String hide){
        tvUnregister1.setText(hidePhone(hide));
        tvUnregister2.setText(R.string.vercode_4);
        tvUnregister2.setEnabled(true);
        timeKeeperUnregister.stop();
    }

    /**
     * Each watcher enables a button only while its inputs are filled and shows a clear icon only
     * while its field has text. Because setText("") also fires these watchers, resetting a field
     * elsewhere disables its button without extra code.
     */
    private void setEditTextListener(){
        setNickFilters(etPageNick);
        etPageNick.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.toString().equals("")){
                    ivClearNick.setVisibility(View.INVISIBLE);
                    btnPageNick.setEnabled(false);
                }else{
                    ivClearNick.setVisibility(View.VISIBLE);
                    btnPageNick.setEnabled(true);
                }
            }
        });

        // Confirm needs both password fields non-empty, so each watcher checks the other field.
        // For example, typing "a" in the first field while the second is empty keeps confirm
        // disabled.
        setPwdFilters(etPagePwd1);
        etPagePwd1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.toString().equals("")){
                    ivClearPwd1.setVisibility(View.INVISIBLE);
                    btnPagePwd.setEnabled(false);
                }else{
                    ivClearPwd1.setVisibility(View.VISIBLE);
                    if(!etPagePwd2.getText().toString().isEmpty()){
                        btnPagePwd.setEnabled(true);
                    }else{
                        btnPagePwd.setEnabled(false);
                    }
                }
            }
        });

        setPwdFilters(etPagePwd2);
        etPagePwd2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.toString().equals("")){
                    ivClearPwd2.setVisibility(View.INVISIBLE);
                    btnPagePwd.setEnabled(false);
                }else{
                    ivClearPwd2.setVisibility(View.VISIBLE);
                    if(!etPagePwd1.getText().toString().isEmpty()){
                        btnPagePwd.setEnabled(true);
                    }else{
                        btnPagePwd.setEnabled(false);
                    }
                }
            }
        });

        etPagePhoneCode1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty code enables the step-one button; its length is not checked here.
                if(s.toString().length() < 1){
                    btnPagePhone1.setEnabled(false);
                }else{
                    btnPagePhone1.setEnabled(true);
                }
            }
        });

        etPagePhoneNew.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.toString().equals("")){
                    ivClearPhone.setVisibility(View.INVISIBLE);
                    tvPagePhone3.setEnabled(false);
                    btnPagePhone2.setEnabled(false);
                }else{
                    ivClearPhone.setVisibility(View.VISIBLE);
                    // The new-number resend link re-enables on typing only while its countdown is
                    // not running, so typing cannot cut a countdown short.
                    if(!timeKeeperPhone2.isSteping()){
                        tvPagePhone3.setEnabled(true);
                    }
                    // From this watcher, confirm also needs a code of at least six characters; for
                    // example, "12345" keeps it off.
                    if(etPagePhoneCode2.getText().toString().length()<6){
                        btnPagePhone2.setEnabled(false);
                    }else{
                        btnPagePhone2.setEnabled(true);
                    }
                }
            }
        });

        etPagePhoneCode2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // From the code field, confirm needs a non-empty code and a new number of at least
                // 11 characters. A new number of "138" with code "1" stays disabled.
                if(s.toString().length()>=1
                        && etPagePhoneNew.getText().toString().length() >= 11){
                    btnPagePhone2.setEnabled(true);
                }else{
                    btnPagePhone2.setEnabled(false);
                }
            }
        });

        etPageUnregister.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty code enables the unregister button; the final stage of the warning
                // dialog submits it.
                if(s.toString().equals("")){
                    btnPageUnregister.setEnabled(false);
                }else{
                    btnPageUnregister.setEnabled(true);
                }
            }
        });
    }

    /**
     * Each countdown is tied to one resend TextView and the shared handler. This must run after
     * those views are found and after mHandler is created, both of which initView guarantees.
     */
    private void setTimeKeeper(){
        timeKeeperPhone1 = new TimeKeeperTool(getActivity(), tvPagePhone2, mHandler);
        timeKeeperPhone2 = new TimeKeeperTool(getActivity(), tvPagePhone3, mHandler);
        timeKeeperUnregister = new TimeKeeperTool(getActivity(), tvUnregister2, mHandler);
    }

    /**
     * Builds a fresh two-option dialog each time, cancelling one still showing so two never stack.
     * The yes action reads isFirstWarn when tapped, not when built. In the first stage it asks the
     * presenter to open the unregister page and moves the flag to the final stage; in the final
     * stage it submits the current code. No does nothing.
     */
    private void showUnregisterWarn(){
        if(unregisterWarnDialog != null && unregisterWarnDialog.isShowing()){
            unregisterWarnDialog.cancel();
        }
        unregisterWarnDialog = DialogFactory.createCenterDialog2Options(getActivity(),
                getResources().getString(R.string.acc34),
                getResources().getString(R.string.acc35),
                getResources().getString(R.string.acc36),
                getResources().getString(R.string.acc37),
                new IDialogResult.OnClick2OptionsListener() {
                    @Override
                    public void doYes() {
                        if(isFirstWarn){
                            mPresenter.clickAcc2Unregister();
                            isFirstWarn = false;
                        }else{
                            mPresenter.clickAccConfirmUnregister(etPageUnregister.getText().toString());
                        }
                    }
                    @Override
                    public void doNo() {
                    }
                });
        unregisterWarnDialog.show();
        // The page event records the stage in effect when the dialog opens, before any tap can
        // change the flag.
        if(isFirstWarn){
            recordPageEvent(R.string.tag_page_in_acc_unreg_pop1);
        }else{
            recordPageEvent(R.string.tag_page_in_acc_unreg_pop2);
        }
    }



    /**
     * Offers the gallery or the camera as the head source, and each choice leads into the
     * permission checks below. A dialog still showing is cancelled first.
     */
    private void showImgSrcDialog(){
        if(imgSrcDialog != null && imgSrcDialog.isShowing()){
            imgSrcDialog.cancel();
        }
        imgSrcDialog = new ImgSrcDialog(getActivity(),
                new ImgSrcDialog.OnResultListener(){
                    @Override
                    public void onClickPhoto() {
                        takeHeadByPhoto();
                    }
                    @Override
                    public void onClickCamera() {
                        takeHeadByCamera();
                    }
                });
        imgSrcDialog.show(1);
    }

    /**
     * Public hook that only forwards to the presenter's clickAccHeadUped; nothing in this class
     * calls it.
     */
    public void callHeadUpdate() {
        mPresenter.clickAccHeadUped();
    }

    /**
     * Opens the clip activity in camera mode (1001) only when both storage write and camera are
     * granted. Otherwise a rationale case for camera, then one for storage, goes to the
     * presenter's warning. Failing both, only the missing permissions are requested with code
     * 4008; for example, storage granted but camera not gives a request for CAMERA alone.
     */
    private void takeHeadByCamera(){
        if(EasyPermissions.hasPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && EasyPermissions.hasPermissions(getActivity(), Manifest.permission.CAMERA)){
            gotoHead(1001);
        }else if(ActivityCompat.shouldShowRequestPermissionRationale(
                getActivity(), Manifest.permission.CAMERA)){
            mPresenter.showPermissionsRequestWarn(Manifest.permission.CAMERA);
        }else if(ActivityCompat.shouldShowRequestPermissionRationale(
                getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            mPresenter.showPermissionsRequestWarn(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }else if(EasyPermissions.hasPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            mPresenter.showPermissionsRequestDialog(new String[]{Manifest.permission.CAMERA}, 4008);
        }else if(EasyPermissions.hasPermissions(getActivity(), Manifest.permission.CAMERA)){
            mPresenter.showPermissionsRequestDialog(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4008);
        }else{
            mPresenter.showPermissionsRequestDialog(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 4008);
        }
    }

    /**
     * Gallery mode (1002) needs only storage read. Without it, the no-rationale case (the first
     * request, or a permanent refusal) leads to the request dialog with code 4007, and the
     * rationale case leads to the warning.
     */
    private void takeHeadByPhoto(){
        if(EasyPermissions.hasPermissions(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)){
            gotoHead(1002);
        }else if(!ActivityCompat.shouldShowRequestPermissionRationale(
                getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)){
            mPresenter.showPermissionsRequestDialog(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 4007);
        }else{
            mPresenter.showPermissionsRequestWarn(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    /**
     * The mode is passed to ClipImageActivity as the int extra "flag". The host activity, not this
     * fragment, starts it with request code 5001, so the result arrives in the activity's
     * onActivityResult rather than the fragment's.
     */
    private void gotoHead(int headRequest){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("flag", headRequest);
        intent.setClass(getActivity(), ClipImageActivity.class);
        intent.putExtras(bundle);
        getActivity().startActivityForResult(intent, ClipImageActivity.HEAD_CLIP);
    }

}
