/*
 * Runs a four-step sign-up screen inside one fragment: phone number with an agreement tick, then a
 * verification code, a password and a nickname, plus a slide-up panel that shows terms or privacy
 * text in a WebView. Every user action goes to the contract's Presenter, which answers through the
 * view callbacks (onConfirmPhone, onConfirmCode, onConfirmPwd, onConfirmNick, onSwitchPage,
 * onShowTcp, onShowWarn). Those callbacks post their UI work onto mHandler and move between pages
 * with switchPage. The inner RegisterInfo gathers the value from each step so the nickname step
 * can submit them all, and a successful registration logs in with the stored phone and password.
 * The presenter must be set before the view is created, because view setup already calls it.
 */
package com.evsator.yiqiphone.activity.preconf.logout.fragment;

import android.app.AlertDialog;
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
import android.widget.TextView;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.activity.base.BaseFragment;
import com.evsator.yiqiphone.activity.preconf.logout.Preconf4LogoutContract;
import com.evsator.yiqiphone.dialog.DialogFactory;
import com.evsator.yiqiphone.dialog.IDialogResult;
import com.evsator.yiqiphone.util.TimeKeeperTool;
import com.evsator.yiqiphone.view.RlVerifyCode;

/**
 * @Description:    注册页
 */

public class FragRegister extends BaseFragment implements Preconf4LogoutContract.FragRegisterView,View.OnClickListener{

    /**
     * Root of the inflated layout. Every findViewById in this class searches it,
     * getStateReplaceLayout included, so it must be set in onCreateView before any view is used.
     */
    private View fragView;
    /**
     * Created in onCreateView with the no-argument constructor, so it is bound to the looper of
     * the thread that builds the view. The presenter callbacks post their view work through it, so
     * widgets are changed only on that thread.
     */
    private Handler mHandler;

    private LinearLayout ll1; // 输入手机号
    private LinearLayout ll2; // 输入验证码
    private LinearLayout ll3; // 输入密码
    private LinearLayout ll4; // 输入昵称
    private LinearLayout llTcp; // 条款

    private EditText etPhoneNumber;
    private EditText etReferrer;
    private ImageView ivClearPhone;
    private ImageView ivClearReferrer;
    private Button btnConfirmPhone;
    private ImageView ivAgree;
    private TextView tv2Phone;
    private RlVerifyCode rlVerifyCode;
    private TextView tvResend;
    private EditText etPwd;
    private ImageView ivViewPwd;
    private Button btnConfirmPwd;
    private EditText etNick;
    private ImageView ivClearNick;
    private Button btnConfirmNick;
    private TextView tvTcpTitle;
    private WebView wvTcp;


    /**
     * Countdown helper given the resend TextView. It starts when Page2 opens after a confirmed
     * phone and stops whenever the fragment is hidden.
     */
    private TimeKeeperTool timeKeeper;

    /**
     * Values collected across the pages. It stays null until the send-code button is clicked, and
     * each such click replaces it with a fresh instance. Resend, code completion and every
     * onConfirm callback read it, so they depend on that click having happened first.
     */
    private RegisterInfo registerInfo;

    /**
     * Agreement state sent to the presenter along with the phone. Change it only through
     * switchAgree so the tick icon stays in step.
     */
    private boolean isAgree = false;

    /**
     * Kept so that a repeated back press on Page1 can cancel the open dialog before a new one is
     * created.
     */
    private AlertDialog exitRegisterDialog;

    /**
     * Assigned by setPresenter. initView already calls it, so it has to be set before onCreateView
     * runs.
     */
    private Preconf4LogoutContract.Presenter mPresenter;

    @Override
    protected int getSinglePageId() {
        return 0; // 多Page Frag,各页面PV在切换页面时单独统计
    }

    @Override
    protected String getFragTag() {
        return getResources().getString(R.string.tag_frag_out_register);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragView = inflater.inflate(R.layout.frag_preconf_1_register, container,false);
        mHandler = new Handler();
        initView();
        return fragView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again repeats the readiness call that initView makes at its end.
        // Hiding it stops the resend countdown, which is why timeKeeper must exist, that is, the
        // view must have been created, before the fragment is hidden.
        if (!hidden){
            // 指令化
            mPresenter.postFragRegisterReady();
        }else {
            timeKeeper.stop();
        }
    }

    /**
     * Binds every widget, routes all clickable views to onClick, and installs the text watchers,
     * the code-complete listener and the countdown. Only then does it tell the presenter the view
     * is ready, so any callback the presenter makes finds every field already bound.
     */
    private void initView(){
        ll1 = fragView.findViewById(R.id.frag_preconf_register_ll_1);
        ll2 = fragView.findViewById(R.id.frag_preconf_register_ll_2);
        ll3 = fragView.findViewById(R.id.frag_preconf_register_ll_3);
        ll4 = fragView.findViewById(R.id.frag_preconf_register_ll_4);
        llTcp = fragView.findViewById(R.id.frag_preconf_register_ll_tcp);
        etPhoneNumber = fragView.findViewById(R.id.frag_preconf_register_et_phone);
        etReferrer = fragView.findViewById(R.id.frag_preconf_register_et_referrer);
        ivClearPhone = fragView.findViewById(R.id.frag_preconf_register_iv_clearphone);
        ivClearReferrer = fragView.findViewById(R.id.frag_preconf_register_iv_clearreferrer);
        btnConfirmPhone = fragView.findViewById(R.id.frag_preconf_register_btn_sendcode);
        ivAgree = fragView.findViewById(R.id.frag_preconf_register_iv_agree);
        tv2Phone = fragView.findViewById(R.id.frag_preconf_register_tv_phone);
        rlVerifyCode = fragView.findViewById(R.id.frag_preconf_register_rlcode);
        tvResend = fragView.findViewById(R.id.frag_preconf_register_tv_resend);
        etPwd = fragView.findViewById(R.id.frag_preconf_register_et_pwd);
        ivViewPwd = fragView.findViewById(R.id.frag_preconf_register_iv_viewpwd);
        btnConfirmPwd = fragView.findViewById(R.id.frag_preconf_register_btn_confirmpwd);
        etNick = fragView.findViewById(R.id.frag_preconf_register_et_nick);
        ivClearNick = fragView.findViewById(R.id.frag_preconf_register_iv_clearnick);
        btnConfirmNick = fragView.findViewById(R.id.frag_preconf_register_btn_confirmnick);
        tvTcpTitle = fragView.findViewById(R.id.frag_preconf_register_tv_title_tcp);
        wvTcp = fragView.findViewById(R.id.frag_preconf_register_wv_tcp);
        wvTcp.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存

        // All these clicks share onClick, which dispatches on the view id. A new clickable view
        // needs both a listener here and a branch there.
        fragView.findViewById(R.id.frag_preconf_register_iv_back).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_register_iv_close_tcp).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_register_tv_tcp).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_register_tv_privacy).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_register_iv_clearphone).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_register_iv_clearreferrer).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_register_btn_sendcode).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_register_iv_agree).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_register_tv_resend).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_register_iv_viewpwd).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_register_btn_confirmpwd).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_register_iv_clearnick).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_register_btn_confirmnick).setOnClickListener(this);

        setStateHeight(fragView.findViewById(R.id.view_statereplace_tcp));
        setEditTextListener();
        setRlVerifyCodeListener();
        setTimeKeeper();

        // 指令化
        mPresenter.postFragRegisterReady();
    }

    // 手动切换各页面的显隐，并在进入或离开的页面上播放切换动画
    private void switchPage(RegisterPage page){
        // Going back to Page1, only Page2 plays an out animation. Any other visible page is simply
        // hidden, and Page1 appears without animation.
        if(page == RegisterPage.Page1) {
            if (ll2.getVisibility() == View.VISIBLE){
                Animation animation = AnimationUtils.loadAnimation(getActivity(), getFragOutAnimation());
                ll2.startAnimation(animation);
                ll2.setVisibility(View.GONE);
            }
            ll1.setVisibility(View.VISIBLE);
            ll3.setVisibility(View.GONE);
            ll4.setVisibility(View.GONE);
            // 进入Page1，统计PV
            recordPageEvent(R.string.tag_page_out_register_phone);
        }else if(page == RegisterPage.Page2) {
            // Forward from Page1 slides Page2 in. Back from Page3 slides Page3 out and shows Page2
            // with no animation. If neither Page1 nor Page3 is visible, Page2's visibility is not
            // changed here, but the page view is still recorded.
            if (ll1.getVisibility() == View.VISIBLE){
                Animation animation = AnimationUtils.loadAnimation(getActivity(), getFragInAnimation());
                ll2.startAnimation(animation);
                ll2.setVisibility(View.VISIBLE);
                ll1.setVisibility(View.GONE);
                //需要等待动画播放完，才可输入验证码
                postCodePage();
            }else if (ll3.getVisibility() == View.VISIBLE){
                Animation animation = AnimationUtils.loadAnimation(getActivity(), getFragOutAnimation());
                ll3.startAnimation(animation);
                ll3.setVisibility(View.GONE);
                // 验证码页直接显示，不播放动画
                ll2.setVisibility(View.VISIBLE);

            }
            ll4.setVisibility(View.GONE);
            // 进入Page2，统计PV
            recordPageEvent(R.string.tag_page_out_register_code);
        }else if(page == RegisterPage.Page3) {
            // Forward from Page2 slides Page3 in and empties the password field, so an earlier
            // password is dropped. Back from Page4 slides Page4 out and keeps the typed password.
            if (ll2.getVisibility() == View.VISIBLE){
                Animation animation = AnimationUtils.loadAnimation(getActivity(), getFragInAnimation());
                ll3.startAnimation(animation);
                ll3.setVisibility(View.VISIBLE);
                ll2.setVisibility(View.GONE);
                etPwd.setText("");
            }else if (ll4.getVisibility() == View.VISIBLE){
                Animation animation = AnimationUtils.loadAnimation(getActivity(), getFragOutAnimation());
                ll4.startAnimation(animation);
                ll4.setVisibility(View.GONE);
                ll3.setVisibility(View.VISIBLE);
            }
            ll1.setVisibility(View.GONE);
            // 进入Page3，统计PV
            recordPageEvent(R.string.tag_page_out_register_pwd);
        }else if(page == RegisterPage.Page4) {
            // Page4 is reached only forward from Page3, which slides it in and empties the
            // nickname field. Page1 and Page2 are hidden in every case.
            if (ll3.getVisibility() == View.VISIBLE){
                Animation animation = AnimationUtils.loadAnimation(getActivity(), getFragInAnimation());
                ll4.startAnimation(animation);
                ll4.setVisibility(View.VISIBLE);
                ll3.setVisibility(View.GONE);
                etNick.setText("");
            }
            ll1.setVisibility(View.GONE);
            ll2.setVisibility(View.GONE);
            // 进入Page4，统计PV
            recordPageEvent(R.string.tag_page_out_register_nick);
        }
    }

    /**
     * Visibility is the guard. Showing a panel that is already visible does nothing, so a second
     * request with another title or url is ignored until the panel is closed, and hiding a panel
     * that is already gone does nothing either. Title and url are read only when showing, which is
     * why the close paths pass empty strings.
     */
    private void showTcp(boolean isShow,String title,String url){
        if (isShow){
            if (llTcp.getVisibility() != View.VISIBLE){
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_in_up_view);
                llTcp.startAnimation(animation);
                llTcp.setVisibility(View.VISIBLE);
                tvTcpTitle.setText(title);
                wvTcp.loadUrl(url);
                // 每次进入TCP页面，都需要统计PV
                recordPageEvent(R.string.tag_page_out_register_tcp);
            }

        }else {
            if (llTcp.getVisibility() != View.GONE){
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_out_down_view);
                llTcp.startAnimation(animation);
                llTcp.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view id. Most branches hide the soft keyboard first. The
        // terms, privacy, resend and nickname-confirm clicks are also recorded as click events
        // before they reach the presenter.
        int i = view.getId();
        if (i == R.id.frag_preconf_register_iv_back) {
            hideInput(view);
            // 指令化
            mPresenter.clickRegisterBack();
        } else if (i == R.id.frag_preconf_register_tv_tcp) {// 点击注册TCP
            hideInput(view);
            recordClickEvent(view.getId());
            // 指令化
            mPresenter.clickRegisterTcp();
        } else if (i == R.id.frag_preconf_register_tv_privacy) {// 点击隐私政策
            hideInput(view);
            recordClickEvent(view.getId());
            // 指令化
            mPresenter.clickRegisterPri();
        } else if (i == R.id.frag_preconf_register_iv_close_tcp) {
            hideInput(view);
            showTcp(false, "", "");
        } else if (i == R.id.frag_preconf_register_iv_clearphone) {
            etPhoneNumber.setText("");
        } else if (i == R.id.frag_preconf_register_iv_clearreferrer) {
            etReferrer.setText("");
        } else if (i == R.id.frag_preconf_register_iv_agree) {
            // Flips the tick locally. The presenter learns the value only when the send-code click
            // passes it along.
            switchAgree(!isAgree);
        } else if (i == R.id.frag_preconf_register_btn_sendcode) {// 点击确认手机号和同意协议发送验证码
            hideInput(view);
            // A new RegisterInfo replaces any earlier one here, so a code, password or nickname
            // stored before is dropped. The referrer is trimmed. The phone text goes to the
            // presenter untrimmed and is stored only when the presenter answers with
            // onConfirmPhone.
            registerInfo = new RegisterInfo();
            String referrer = etReferrer.getText().toString().trim();
            registerInfo.setReferrer(referrer);
            String phone = etPhoneNumber.getText().toString();
            // 指令化
            mPresenter.clickRegisterSendcode(phone,isAgree);
        } else if (i == R.id.frag_preconf_register_tv_resend) {
            // Resend reads the phone stored by onConfirmPhone, so that callback must have run for
            // the current RegisterInfo.
            hideInput(view);
            recordClickEvent(view.getId());
            // 指令化
            mPresenter.clickRegisterReSendcode(registerInfo.getPhone());
        } else if (i == R.id.frag_preconf_register_iv_viewpwd) {
            // Toggles the input type between the two values 145 and 129 and swaps the eye icon to
            // match. The selection is moved back to the end of the text after each switch, so
            // typing continues where it left off.
            if (etPwd.getInputType() == 145) {
                etPwd.setInputType(129);
                etPwd.setSelection(etPwd.getText().length());
                ivViewPwd.setImageResource(R.drawable.icon_login_hide);
            } else {
                etPwd.setInputType(145);
                etPwd.setSelection(etPwd.getText().length());
                ivViewPwd.setImageResource(R.drawable.icon_login_show);
            }
        } else if (i == R.id.frag_preconf_register_btn_confirmpwd) {
            // Only the raw password text is sent. It enters RegisterInfo when the presenter
            // answers with onConfirmPwd.
            hideInput(view);
            // 指令化
            mPresenter.clickRegisterConfirmPwd(etPwd.getText().toString());
        } else if (i == R.id.frag_preconf_register_iv_clearnick) {
            etNick.setText("");
        } else if (i == R.id.frag_preconf_register_btn_confirmnick) {
            // The nickname reaches RegisterInfo through onConfirmNick, which then submits the
            // whole registration.
            hideInput(view);
            recordClickEvent(view.getId());
            // 指令化
            mPresenter.clickRegisterConfirmNickname(etNick.getText().toString());
        }
    }

    @Override
    public void setPresenter(Preconf4LogoutContract.Presenter presenter) {
        mPresenter =presenter;
    }

    @Override
    public void onInitFrag() {
        // 由Presenter调用，重置注册界面到输入手机号的初始状态
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Hides every page except Page1, and the terms panel, without animation. Clearing
                // the phone text fires its watcher, and the clear icon is then set invisible
                // explicitly. The tick is reset to unchecked. An existing RegisterInfo is kept,
                // but all its fields become empty strings.
                ll1.setVisibility(View.VISIBLE);
                ll2.setVisibility(View.GONE);
                ll3.setVisibility(View.GONE);
                ll4.setVisibility(View.GONE);
                llTcp.setVisibility(View.GONE);
                // 已经进入输入手机号界面，统计PV
                recordPageEvent(R.string.tag_page_out_register_phone);
                etPhoneNumber.setText("");
                ivClearPhone.setVisibility(View.INVISIBLE);
                switchAgree(false);
                if (registerInfo != null){
                    registerInfo.init();
                }
                showEtInput(etPhoneNumber);
            }
        });
    }

    @Override
    public boolean onHasViewBack() {
        // 仅在当前Frag已添加且可见时处理返回键
        if (isAdded() && !isHidden()){
            // Back closes the innermost layer first: the terms panel, then Page4 to Page3, Page3
            // to Page2, and Page2 to Page1, each returning true so the Activity ignores the key.
            // Example: with Page3 visible and the panel closed, one press posts switchPage(Page2),
            // which slides Page3 out and shows Page2, and a second press goes to Page1. Page
            // changes go through onSwitchPage, so they happen on a later handler pass, while the
            // panel closes at once.
            if (llTcp.getVisibility() == View.VISIBLE){
                showTcp(false,"","");
                return true;
            }
            if (ll4.getVisibility() == View.VISIBLE){
                onSwitchPage(RegisterPage.Page3);
                return true;
            }
            if (ll3.getVisibility() == View.VISIBLE){
                onSwitchPage(RegisterPage.Page2);
                return true;
            }
            if (ll2.getVisibility() == View.VISIBLE){
                onSwitchPage(RegisterPage.Page1);
                return true;
            }
            if (ll1.getVisibility() == View.VISIBLE){
                showFinishWarn();
                // 返回键已被拦截，告诉Activity忽略返回键
                return true;
            }
            // Reached only when no page is visible. Returning false lets the Activity handle back.
            return false;
        }
        // A hidden or detached fragment never consumes the key.
        return false;
    }

    @Override
    public void onShowWarn(boolean isWarn, final int resId) {
        // A false isWarn shows nothing. Otherwise the toast is posted, so it appears on the
        // handler's thread whichever thread the presenter calls from.
        if (!isWarn){
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showCenterToast(resId);
            }
        });
    }

    @Override
    protected View getStateReplaceLayout() {
        return fragView.findViewById(R.id.view_statereplace);
    }

    @Override
    public void onSwitchPage(final RegisterPage page) {
        // Posted rather than called directly, so the views change on the handler's thread.
        // onHasViewBack also goes through here, so its page change happens on a later loop pass.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                switchPage(page);
            }
        });
    }

    @Override
    public void onConfirmPhone(final String phone) {
        // 通过Handler在主线程更新UI并显示Page2
        registerInfo.setPhone(phone);
        // The phone is stored before this post, so the posted code and any later resend read the
        // confirmed value. The phone is passed through hidePhone for display, then Page2 opens and
        // the resend countdown starts.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                tv2Phone.setText(hidePhone(registerInfo.getPhone()));
                switchPage(RegisterPage.Page2);
                timeKeeper.start();
            }
        });
    }

    @Override
    public void onConfirmCode(final String code) {
        // Stores the code the presenter confirmed, then opens Page3, which also empties the
        // password field.
        registerInfo.setCode(code);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                switchPage(RegisterPage.Page3);
            }
        });
    }

    @Override
    public void onConfirmPwd(final String pwd) {
        // Page4 opens with an empty nickname field. The stored password is kept for the final
        // submit and for the login after success.
        registerInfo.setPwd(pwd);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                switchPage(RegisterPage.Page4);
            }
        });
    }

    @Override
    public void onConfirmNick(final String nick) {
        // Last step: once the nickname is stored, all five values go to the presenter in one call.
        // The referrer is the trimmed text captured at the send-code click, not the field's
        // current text.
        registerInfo.setNikc(nick);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mPresenter.clickRegisterConfirmRegister(registerInfo.getPhone(),
                        registerInfo.getCode(),
                        registerInfo.getPwd(),
                        registerInfo.getNikc(),
                        registerInfo.getReferrer());
            }
        });
    }

    /**
     * Called after a successful registration. It logs in with the stored phone and password, so
     * RegisterInfo must still hold them. Unlike the other callbacks, it calls the presenter
     * directly without posting.
     */
    @Override
    public void onRegisterSuc() {
        // 注册成功后直接登录
        mPresenter.clickRegisterConfirmLogin(registerInfo.getPhone(),registerInfo.getPwd());
    }

    @Override
    public void onShowTcp(final String title, final String url) {
        // Posted like the other callbacks. Title and url are final so the Runnable can capture
        // them.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showTcp(true, title, url);
            }
        });
    }

    /**
     * Each watcher acts only when the text changes between empty and non-empty. Example for the
     * phone field: typing "1" into an empty box shows the clear icon and enables send-code; typing
     * "2" then finds the icon already visible and changes nothing. The password watcher has no
     * clear icon and sets the button on every change.
     */
    private void setEditTextListener() {
        etPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon's visibility serves as the memory of the last state, so the
                // button's enabled state changes only when the icon flips.
                if (editable.toString().equals("") && ivClearPhone.getVisibility() != View.INVISIBLE) {
                    ivClearPhone.setVisibility(View.INVISIBLE);
                    btnConfirmPhone.setEnabled(false);
                } else if (!editable.toString().equals("") && ivClearPhone.getVisibility() != View.VISIBLE) {
                    ivClearPhone.setVisibility(View.VISIBLE);
                    btnConfirmPhone.setEnabled(true);
                }
            }
        });
        setPwdFilters(etPwd);
        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().equals("")) {
                    btnConfirmPwd.setEnabled(false);
                } else if (!editable.toString().equals("")) {
                    btnConfirmPwd.setEnabled(true);
                }
            }
        });
        setNickFilters(etNick);
        etNick.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().equals("") && ivClearNick.getVisibility() != View.INVISIBLE) {
                    ivClearNick.setVisibility(View.INVISIBLE);
                    btnConfirmNick.setEnabled(false);
                } else if (!editable.toString().equals("") && ivClearNick.getVisibility() != View.VISIBLE) {
                    ivClearNick.setVisibility(View.VISIBLE);
                    btnConfirmNick.setEnabled(true);
                }
            }
        });
        // This watcher only toggles the referrer's clear icon and touches no button, so an empty
        // referrer never blocks a step.
        etReferrer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().equals("") && ivClearReferrer.getVisibility() != View.INVISIBLE) {
                    ivClearReferrer.setVisibility(View.INVISIBLE);
                } else if (!editable.toString().equals("") && ivClearReferrer.getVisibility() != View.VISIBLE) {
                    ivClearReferrer.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void setRlVerifyCodeListener() {
        // Called by RlVerifyCode once code entry is complete. The code goes to the presenter
        // together with the stored phone, and the presenter answers with onConfirmCode.
        // invalidContent takes no action.
        rlVerifyCode.setInputCompleteListener(new RlVerifyCode.InputCompleteListener() {
            @Override
            public void validContent() {
                hideInput(rlVerifyCode);
                // 验证码输入完成，交给Presenter校验
                mPresenter.clickRegisterVerifycode(registerInfo.getPhone(),rlVerifyCode.getEditContent());
            }

            @Override
            public void invalidContent() {

            }
        });
    }

    private void setTimeKeeper() {
        // Needs mHandler, so it is created after onCreateView has built the handler.
        timeKeeper = new TimeKeeperTool(this.getActivity(),tvResend,mHandler);
    }

    // 在输入手机号页按返回键时，弹出退出注册的确认框
    private void showFinishWarn(){
        // Cancelling any open dialog first keeps a single exit dialog on screen when back is
        // pressed repeatedly. Confirm sends the presenter to home; cancel does nothing further.
        if (exitRegisterDialog != null && exitRegisterDialog.isShowing()){
            exitRegisterDialog.cancel();
        }
        exitRegisterDialog = DialogFactory.createCenterDialog2Options(getActivity(),
                getResources().getString(R.string.register24),
                "",
                getResources().getString(R.string.comm_confirm2),
                getResources().getString(R.string.comm_cancel),
                new IDialogResult.OnClick2OptionsListener() {
                    @Override
                    public void doYes() {
                        // 指令化
                        mPresenter.click2Home();
                    }

                    @Override
                    public void doNo() {

                    }
                });
        exitRegisterDialog.show();
    }

    // 控制验证码输入框，等待动画播放完毕，才能输入
    private void postCodePage() {
        // Queued on mHandler, so postReady runs only after the current switchPage call has
        // returned and Page2 is already visible.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                rlVerifyCode.postReady();
            }
        });
    }

    // 设置协议勾选框的状态
    private void switchAgree(boolean isSelect) {
        // isAgree and the tick icon are always updated together here, which keeps what the user
        // sees in step with what send-code reports.
        if (isSelect) {
            isAgree = true;
            ivAgree.setImageResource(R.drawable.icon_contacter_choiced);
        } else {
            isAgree = false;
            ivAgree.setImageResource(R.drawable.icon_contacter_unchoice);
        }
    }

    /**
     * Non-static inner class holding one registration attempt. A new instance starts with every
     * field null, while init sets them all to empty strings.
     */
    class RegisterInfo {
        String phone; // 手机号
        String code; // 验证码
        String pwd; // 密码
        String nikc; // 昵称
        String referrer; // 推荐人

        public void init(){
            phone = "";
            code = "";
            pwd = "";
            nikc = "";
            referrer = "";
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getPwd() {
            return pwd;
        }

        public void setPwd(String pwd) {
            this.pwd = pwd;
        }

        public String getNikc() {
            return nikc;
        }

        public void setNikc(String nikc) {
            this.nikc = nikc;
        }

        public String getReferrer() {
            return referrer;
        }

        public void setReferrer(String referrer) {
            this.referrer = referrer;
        }
    }
}
