/*
 * Drives a three-step password recovery flow inside one fragment: enter a phone number, enter a
 * verification code, then enter a new password twice, with each step held in its own LinearLayout
 * and at most one shown at a time. Clicks and text input go to the Presenter, which answers
 * through the FragRetrieveView callbacks (onConfirmPhone, onConfirmCode, onConfirmPwd,
 * onRetrieveSuc). Those callbacks store each accepted value in a RetrieveInfo and post their view
 * changes through mHandler. RetrieveInfo is the state the steps share: it is recreated on every
 * send-code press, and the later steps read the phone, code and password back from it.
 * setPresenter must be called before the view is created, because initView calls the presenter at
 * its end.
 */
package com.evsator.yiqiphone.activity.preconf.logout.fragment;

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
import android.widget.TextView;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.activity.base.BaseFragment;
import com.evsator.yiqiphone.activity.preconf.logout.Preconf4LogoutContract;
import com.evsator.yiqiphone.util.TimeKeeperTool;
import com.evsator.yiqiphone.view.RlVerifyCode;

/**
 * @function 登出Activity的Retrieve页面的Fragment
 * @function 1：输入手机号码。2：输入验证码。3：输入新密码。
 */
public class FragRetrieve extends BaseFragment implements Preconf4LogoutContract.FragRetrieveView,View.OnClickListener {

    /**
     * Assigned only in setPresenter; every user action and every readiness notice is routed
     * through it.
     */
    private Preconf4LogoutContract.Presenter mPresenter;

    private View fragView;
    /**
     * Created in onCreateView; the presenter callbacks post their view changes through it instead
     * of touching views directly.
     */
    private Handler mHandler;

    // partView
    private LinearLayout ll1;
    /**
     * Together with ll1 and ll3, these are the three step containers; switchPage and onHasViewBack
     * read their visibility to tell which step is current.
     */
    private LinearLayout ll2;
    private LinearLayout ll3;

    // page1
    private EditText etPhoneNumber;
    private ImageView ivClearPhone;
    private Button btnSendCode;
    /**
     * Stays null until the send-code button is first pressed and is replaced by a new instance on
     * every press; onConfirmPhone, onConfirmCode and onConfirmPwd fill it in that order.
     */
    private RetrieveInfo retrieveInfo;

    // page2
    private TextView tv2Phone;
    private RlVerifyCode rlVerifyCode;
    private TextView tvResend;
    /**
     * Built in setTimeKeeper around tvResend and mHandler, started when the phone is confirmed and
     * stopped when the fragment becomes hidden.
     */
    private TimeKeeperTool timeKeeper;

    // page3
    private EditText etPwd1;
    private EditText etPwd2;
    private ImageView ivViewPwd1;
    private ImageView ivViewPwd2;
    /**
     * Enabled only while both password fields are non-empty, and forced back to disabled each time
     * step 3 is entered.
     */
    private Button btnRetrievepwd;

    @Override
    protected String getFragTag()
    {
        return getResources().getString(R.string.tag_frag_out_retrieve);
    }

    @Override
    protected int getSinglePageId()
    {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState)
    {
        // attachToRoot is false, so the returned view is attached by the fragment machinery and
        // not by inflate.
        fragView = inflater.inflate(R.layout.frag_preconf_1_retrieve,container,false);
        // Must exist before initView runs, because setTimeKeeper passes it to TimeKeeperTool and
        // every callback posts through it.
        mHandler = new Handler();
        initView();
        return fragView;
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again the presenter is told it is ready; when it is hidden
        // only the countdown is stopped and the current step stays as it was.
        if (!isHidden())
        {
            mPresenter.postFragRetrieveReady();
        }
        else
        {
            // Stops the countdown that onConfirmPhone started, so it does not keep ticking while
            // the fragment is hidden.
            timeKeeper.stop();
        }
    }

    /**
     * 初始化控件
     */
    private void initView()
    {
        // All views of the three steps are looked up once here and kept in fields for every later
        // callback.
        ll1 = fragView.findViewById(R.id.frag_preconf_retrieve_ll_1);
        ll2 = fragView.findViewById(R.id.frag_preconf_retrieve_ll_2);
        ll3 = fragView.findViewById(R.id.frag_preconf_retrieve_ll_3);
        etPhoneNumber = fragView.findViewById(R.id.frag_preconf_retrieve_et_phone);
        ivClearPhone = fragView.findViewById(R.id.frag_preconf_retrieve_iv_clearphone);
        btnSendCode = fragView.findViewById(R.id.frag_preconf_retrieve_btn_sendcode);

        tv2Phone = fragView.findViewById(R.id.frag_preconf_retrieve_tv_2phone);
        rlVerifyCode = fragView.findViewById(R.id.frag_preconf_retrieve_rlcode);
        tvResend = fragView.findViewById(R.id.frag_preconf_retrieve_tv_resend);

        etPwd1 = fragView.findViewById(R.id.frag_preconf_retrieve_et_pwd1);
        etPwd2 = fragView.findViewById(R.id.frag_preconf_retrieve_et_pwd2);
        ivViewPwd1 = fragView.findViewById(R.id.frag_preconf_retrieve_iv_viewpwd1);
        ivViewPwd2 = fragView.findViewById(R.id.frag_preconf_retrieve_iv_viewpwd2);
        btnRetrievepwd = fragView.findViewById(R.id.frag_preconf_retrieve_btn_retrievepwd);

        // The back arrow, clear icon, send-code button, both eye icons, reset button and resend
        // label all share onClick, which dispatches on the view id.
        fragView.findViewById(R.id.frag_preconf_retrieve_iv_back).setOnClickListener(this);

        fragView.findViewById(R.id.frag_preconf_retrieve_iv_clearphone).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_retrieve_btn_sendcode).setOnClickListener(this);

        fragView.findViewById(R.id.frag_preconf_retrieve_iv_viewpwd1).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_retrieve_iv_viewpwd2).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_retrieve_btn_retrievepwd).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_retrieve_tv_resend).setOnClickListener(this);

        // The watchers and the timeKeeper are set up before postFragRetrieveReady, so any callback
        // it triggers finds them already in place.
        setEditTextListener();
        setRlVerifyCodeListener();
        setTimeKeeper();

        mPresenter.postFragRetrieveReady();

    }

    /**
     * 切换页面
     */
    private void switchPage(Preconf4LogoutContract.FragRetrieveView.RetrievePage page)
    {
        // Only moves between neighbouring steps are applied, and only when the source step is
        // visible; a request like Page3 while step 1 shows changes nothing. Touches views, so
        // callers reach it through mHandler.
        if (page == Preconf4LogoutContract.FragRetrieveView.RetrievePage.Page1)
        {
            // p2->p1
            if (ll2.getVisibility() == View.VISIBLE)
            {
                // Going back from step 2, the leaving container ll2 plays anim_out_right_view
                // before it is hidden.
                Animation anim = AnimationUtils.loadAnimation(getActivity(),R.anim.anim_out_right_view);
                ll2.startAnimation(anim);
                ll2.setVisibility(View.GONE);
                ll1.setVisibility(View.VISIBLE);
                ll3.setVisibility(View.GONE);
            }
        }
        else if(page == Preconf4LogoutContract.FragRetrieveView.RetrievePage.Page2)
        {
            // 1->2
            if (ll1.getVisibility() == View.VISIBLE)
            {
                // Going forward from step 1, the entering container ll2 plays anim_in_right_view.
                Animation anim = AnimationUtils.loadAnimation(getActivity(),R.anim.anim_in_right_view);
                ll2.startAnimation(anim);
                ll2.setVisibility(View.VISIBLE);
                ll1.setVisibility(View.GONE);
                ll3.setVisibility(View.GONE);
                // The code input is readied only on forward entry from step 1, not when returning
                // from step 3.
                postCodePage();
            }
            // 3 -> 2
            else if(ll3.getVisibility() == View.VISIBLE)
            {
                // Returning from step 3 animates ll3 out and leaves the code input as it was.
                Animation anim = AnimationUtils.loadAnimation(getActivity(),R.anim.anim_out_right_view);
                ll3.startAnimation(anim);
                ll3.setVisibility(View.GONE);
                ll2.setVisibility(View.VISIBLE);
                ll1.setVisibility(View.GONE);
            }

        }
        else if(page == Preconf4LogoutContract.FragRetrieveView.RetrievePage.Page3)
        {
            if (ll2.getVisibility() == View.VISIBLE)
            {
                Animation anim = AnimationUtils.loadAnimation(getActivity(),R.anim.anim_in_right_view);
                ll3.startAnimation(anim);
                ll3.setVisibility(View.VISIBLE);
                ll1.setVisibility(View.GONE);
                ll2.setVisibility(View.GONE);
                // Step 3 always opens empty; setText("") also fires the password watchers, which
                // see an empty field and disable the button, and the explicit disable below covers
                // it too.
                etPwd1.setText("");
                etPwd2.setText("");
                btnRetrievepwd.setEnabled(false);

                // Both fields and both eye icons are reset to the pair that onClick treats as
                // hidden: input type 129 with icon_login_hide.
                etPwd1.setInputType(129);
                etPwd2.setInputType(129);
                ivViewPwd1.setImageResource(R.drawable.icon_login_hide);
                ivViewPwd2.setImageResource(R.drawable.icon_login_hide);
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();

        // 取消
        if (id == R.id.frag_preconf_retrieve_iv_back)
        {
            // The keyboard is hidden before leaving, as in the other submitting branches.
            hideInput(v);
            mPresenter.clickRetrieveBack();
            return;
        }

        if (id == R.id.frag_preconf_retrieve_iv_clearphone)
        {
            etPhoneNumber.setText("");
            // With false, onShowWarn returns at once, so clearing the number never shows a toast.
            onShowWarn(false,0);
            return;
        }

        if (id == R.id.frag_preconf_retrieve_btn_sendcode)
        {
            hideInput(v);
            // A fresh holder drops any code or password from an earlier attempt; the phone itself
            // is stored only later, when the presenter calls onConfirmPhone.
            retrieveInfo = new RetrieveInfo();
            String phoneNumber = etPhoneNumber.getText().toString();
            mPresenter.clickRetrieveSendcode(phoneNumber);
            return;
        }

        // 是否显示密码
        if (id == R.id.frag_preconf_retrieve_iv_viewpwd1)
        {
            // Toggle rule: a field at 145 goes to 129 with the hide icon, and any other value goes
            // to 145 with the show icon. The cursor is put back at the end of the text each time.
            if (etPwd1.getInputType() == 145)
            {
                etPwd1.setInputType(129);
                etPwd1.setSelection(etPwd1.getText().length());
                ivViewPwd1.setImageResource(R.drawable.icon_login_hide);
            }
            else
            {
                etPwd1.setInputType(145);
                etPwd1.setSelection(etPwd1.getText().length());
                ivViewPwd1.setImageResource(R.drawable.icon_login_show);
            }
            return;
        }

        // The same toggle for the second field, independent of the first one's state.
        if (id == R.id.frag_preconf_retrieve_iv_viewpwd2)
        {
            if (etPwd2.getInputType() == 145)
            {
                etPwd2.setInputType(129);
                etPwd2.setSelection(etPwd2.getText().length());
                ivViewPwd2.setImageResource(R.drawable.icon_login_hide);
            }
            else
            {
                etPwd2.setInputType(145);
                etPwd2.setSelection(etPwd2.getText().length());
                ivViewPwd2.setImageResource(R.drawable.icon_login_show);
            }
            return;
        }

        // 重置密码
        if (id == R.id.frag_preconf_retrieve_btn_retrievepwd)
        {
            hideInput(v);
            recordClickEvent(v.getId());
            // Both entries go to the presenter unchanged; nothing here checks whether they match.
            mPresenter.clickRetrievePwd(etPwd1.getText().toString(),etPwd2.getText().toString());
            return;
        }
        // 重发短信
        if (id == R.id.frag_preconf_retrieve_tv_resend)
        {
            hideInput(v);
            recordClickEvent(v.getId());
            // Sends the phone stored by onConfirmPhone, not the current text of etPhoneNumber, so
            // edits made after confirmation have no effect here.
            mPresenter.clickRetrieveReSendcode(retrieveInfo.getPhone());
            return;
        }
    }

    @Override
    public void setPresenter(Preconf4LogoutContract.Presenter presenter)
    {
        this.mPresenter = presenter;
    }

// - Frag View -------------------------------------------------------------------------------------------
    @Override
    public void onInitFrag()
    {
        // Resets to step 1 with an empty number, without animation, and focuses the phone field
        // for input.
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                ll1.setVisibility(View.VISIBLE);
                etPhoneNumber.setText("");
                // The phone watcher only disables btnSendCode when it sees the icon not yet
                // INVISIBLE. If the icon was already hidden, setText("") above leaves the button's
                // enabled state unchanged.
                ivClearPhone.setVisibility(View.INVISIBLE);
                ll2.setVisibility(View.GONE);
                ll3.setVisibility(View.GONE);
                showEtInput(etPhoneNumber);
            }
        });
    }

    @Override
    public boolean onHasViewBack()
    {
        // Returns true when this fragment handled back: step 3 goes to 2, step 2 goes to 1, and
        // step 1 hands over to the presenter. It returns false when the fragment isn't added or is
        // hidden, so the caller handles back itself.
        if (!isAdded() || isHidden())
        {
            return false;
        }
        // page3
        if (ll3.getVisibility() == View.VISIBLE)
        {
            // Goes through onSwitchPage, so the switch is posted and happens after this method has
            // already returned true.
            onSwitchPage(Preconf4LogoutContract.FragRetrieveView.RetrievePage.Page2);
            return true;
        }
        // page2
        else if(ll2.getVisibility() == View.VISIBLE)
        {
            onSwitchPage(Preconf4LogoutContract.FragRetrieveView.RetrievePage.Page1);
            return true;
        }
        else if (ll1.getVisibility() == View.VISIBLE)
        {
            // [Business]返回到登录页面
            mPresenter.clickRetrieve2Login();
            return true;
        }
        return false;
    }

    @Override
    public void onShowWarn(boolean b, final int resId)
    {
        // With b false the warning is dropped and resId is ignored, which is why the clear-phone
        // click can pass 0.
        if (!b)
        {
            return;
        }
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                showCenterToast(resId);
            }
        });
    }

    @Override
    protected View getStateReplaceLayout()
    {
        return fragView.findViewById(R.id.view_statereplace);
    }

    @Override
    public void onSwitchPage(final Preconf4LogoutContract.FragRetrieveView.RetrievePage page)
    {
        // The public entry for page changes; it posts so that switchPage always runs through
        // mHandler.
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                switchPage(page);
            }
        });
    }

    @Override
    public void onConfirmPhone(final String phone)
    {
        // The phone is stored on the calling thread right away, while the label, step change and
        // countdown follow later through mHandler. retrieveInfo must already exist, meaning the
        // send-code button has been pressed.
        retrieveInfo.setPhone(phone);
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Shows the number as returned by hidePhone, not the raw stored value.
                tv2Phone.setText(hidePhone(retrieveInfo.getPhone()));
                switchPage(Preconf4LogoutContract.FragRetrieveView.RetrievePage.Page2);
                // The countdown starts after the step change and drives tvResend through
                // TimeKeeperTool.
                timeKeeper.start();
            }
        });
    }

    @Override
    public void onConfirmCode(String code)
    {
        // Stores the code the presenter accepted; it is read again only in onConfirmPwd.
        retrieveInfo.setCode(code);
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                switchPage(Preconf4LogoutContract.FragRetrieveView.RetrievePage.Page3);
            }
        });
    }

    @Override
    public void onConfirmPwd(String pwd)
    {
        // Changes no view: it sends the stored phone, code and password back to the presenter to
        // carry out the reset.
        retrieveInfo.setPwd(pwd);
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                mPresenter.clickRetrieveConfirmRetrieve(retrieveInfo.getPhone(),retrieveInfo.getCode(),retrieveInfo.getPwd());
            }
        });
    }

    @Override
    public void onRetrieveSuc()
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // After a successful reset it logs in with the stored phone and the new password.
                mPresenter.clickRetrieveConfirmLogin(retrieveInfo.getPhone(),retrieveInfo.getPwd());
            }
        });
    }
// - Frag View -------------------------------------------------------------------------------------------

    // - Edit text warn view  and  Listener  ---------------------------------------------------------------

    private void setEditTextListener ()
    {
        etPhoneNumber.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s,int start,int count,int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s,int start,int before,int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Each branch acts only on a change of state, using the icon's visibility as
                // memory. Typing the first character shows the icon and enables send-code;
                // deleting the last one hides it and disables send-code; edits in between change
                // nothing.
                if (s.toString().equals("") && ivClearPhone.getVisibility() != View.INVISIBLE)
                {
                    ivClearPhone.setVisibility(View.INVISIBLE);
                    btnSendCode.setEnabled(false);
                }
                if (!s.toString().equals("") && ivClearPhone.getVisibility() != View.VISIBLE)
                {
                    ivClearPhone.setVisibility(View.VISIBLE);
                    btnSendCode.setEnabled(true);
                }
            }
        });
        // Each password field gets setPwdFilters before its watcher is added.
        setPwdFilters(etPwd1);
        etPwd1.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s,int start,int count,int after) {}

            @Override
            public void onTextChanged(CharSequence s,int start,int before,int count) {}

            @Override
            public void afterTextChanged(Editable s)
            {
                // The reset button needs both fields non-empty. For example, with "a" in etPwd1
                // and etPwd2 empty it stays disabled, and the first character typed into etPwd2
                // enables it through the mirror watcher below.
                if (s.toString().equals(""))
                {
                    btnRetrievepwd.setEnabled(false);
                }
                else
                {
                    if (!etPwd2.getText().toString().isEmpty())
                    {
                        btnRetrievepwd.setEnabled(true);
                    }
                    else
                    {
                        btnRetrievepwd.setEnabled(false);
                    }
                }
            }
        });
        setPwdFilters(etPwd2);
        etPwd2.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s,int start,int count,int after) {}

            @Override
            public void onTextChanged(CharSequence s,int start,int before,int count) {}

            @Override
            public void afterTextChanged(Editable s)
            {
                // Mirror of the etPwd1 watcher, checking the other field so that the last field
                // edited decides the button state.
                if (s.toString().equals(""))
                {
                    btnRetrievepwd.setEnabled(false);
                }
                else
                {
                    if (!etPwd1.getText().toString().isEmpty())
                    {
                        btnRetrievepwd.setEnabled(true);
                    }
                    else
                    {
                        btnRetrievepwd.setEnabled(false);
                    }
                }
            }
        });
    }

    private void setRlVerifyCodeListener()
    {
        // Incomplete input is ignored. Once RlVerifyCode reports valid content, the keyboard is
        // hidden and the stored phone is sent with the entered code.
        rlVerifyCode.setInputCompleteListener(new RlVerifyCode.InputCompleteListener()
        {
            @Override
            public void invalidContent()
            {

            }

            @Override
            public void validContent()
            {
                hideInput(rlVerifyCode);
                mPresenter.clickRetrieveVerifycode(retrieveInfo.getPhone(),rlVerifyCode.getEditContent());
            }
        });
    }
    // - Edit text warn view  and  Listener  ---------------------------------------------------------------

   // -  Time keeper ---------------------------------------------------------------------------------------
    private void setTimeKeeper()
    {
        // Depends on mHandler, so it is only called from initView, after onCreateView has created
        // the Handler.
        timeKeeper = new TimeKeeperTool(getActivity(),tvResend,mHandler);
    }
    // -  Time keeper ---------------------------------------------------------------------------------------

    /**
     * 显示数字键盘
     */
    private void postCodePage()
    {
        // Posted again even though switchPage already runs through mHandler, so postReady runs in
        // a later message, after ll2 has been made visible.
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                rlVerifyCode.postReady();
            }
        });
    }

    /**
     * Holds the values gathered across the steps. Its fields start null, each is written by a
     * single onConfirm callback, and the later steps read them.
     */
    class RetrieveInfo
    {
        String phone;
        String pwd;
        String code;

        public void init()
        {
            phone = "";
            pwd = "";
            code = "";
        }


        public String getPhone()
        {
            return phone;
        }


        public void setPhone(String phone)
        {
            this.phone = phone;
        }


        public String getPwd()
        {
            return pwd;
        }


        public void setPwd(String pwd)
        {
            this.pwd = pwd;
        }


        public String getCode()
        {
            return code;
        }


        public void setCode(String code)
        {
            this.code = code;
        }
    }
}
