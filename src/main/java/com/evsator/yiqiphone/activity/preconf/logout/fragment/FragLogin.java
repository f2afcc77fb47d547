/*
 * Shows the account login page of the logged-out flow. The presenter can prefill the form through
 * onAdapterInfo, clear it through onInitFrag and show warnings through onShowWarn. All view
 * changes are posted to a Handler made in onCreateView, so these callbacks can arrive from other
 * threads. Two TextWatchers keep the login button enabled only while both fields are non-empty.
 * The click handler forwards login, back and reset-password taps to the presenter.
 */
package com.evsator.yiqiphone.activity.preconf.logout.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.activity.base.BaseFragment;
import com.evsator.yiqiphone.activity.preconf.logout.Preconf4LogoutContract;

/**
 * 原设备登录页面
 */
public class FragLogin extends BaseFragment implements Preconf4LogoutContract.FragLoginView,
        View.OnClickListener {

    /**
     * Bound to the thread that inflates the view. Every presenter callback posts its view changes
     * through it, so they run in the order they were posted.
     */
    private Handler mHandler;
    private Preconf4LogoutContract.Presenter mPresenter;

    private View fragView;
    private EditText etLoginName, etLoginPwd;
    private Button btnLogin;
    private ImageView ivClearName, ivShowPwd;

    @Override
    protected String getFragTag() {
        return getResources().getString(R.string.tag_frag_out_login);
    }

    @Override
    protected int getSinglePageId() {
        return R.string.tag_page_out_login;
    }

    /**
     * Resets the form to its first-entry state, with empty fields, the button off, the clear icon
     * hidden, the password masked and the input focused on the name field.
     */
    @Override
    public void onInitFrag() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                etLoginName.setText("");
                etLoginPwd.setText("");
                btnLogin.setEnabled(false);
                ivClearName.setVisibility(View.INVISIBLE);
                // This combined class-plus-password type is the masked state. The eye toggle in
                // onClick treats any other value as masked too and switches to the visible-password
                // variation to reveal the text.
                etLoginPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                ivShowPwd.setImageResource(R.drawable.icon_login_hide);
                showEtInput(etLoginName);
            }
        });
    }

    @Override
    public boolean onHasViewBack() {
        // Back is handled here only while the fragment is attached and visible. Otherwise it
        // returns false so the back press goes elsewhere.
        if(!isAdded() || isHidden()) {
            return false;
        } else {
            mPresenter.click2Home();
            return true;
        }
    }

    @Override
    public void onShowWarn(boolean isShow, final int hint) {
        // Only the show case does anything; with isShow false nothing is posted or hidden.
        if(!isShow) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showCenterToast(hint);
            }
        });
    }

    @Override
    public void onShowWarn(boolean isShow, final String hint) {
        // Same behaviour as the int overload, for text warnings supplied by the presenter.
        if(!isShow) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showCenterToast(hint);
            }
        });
    }

    @Override
    public void onAdapterInfo(final String account, final String password) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                etLoginName.setText(account);
                etLoginPwd.setText(password);
            }
        });
        // moveFocus posts to the same Handler after the runnable above, so its check sees the
        // fields already filled. For example, with account "abc" and an empty password, focus goes
        // to the password field.
        moveFocus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragView = inflater.inflate(R.layout.frag_preconf_1_login, container, false);
        mHandler = new Handler();
        initView();
        return fragView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Readiness is posted each time the page becomes visible again, so the presenter can
        // refill or reset the form.
        if(!isHidden()) {
            mPresenter.postFragLoginReady();
        }
    }

    private void initView() {
        etLoginName = fragView.findViewById(R.id.frag_preconf_login_et_loginname);
        etLoginPwd = fragView.findViewById(R.id.frag_preconf_login_et_loginpass);
        btnLogin = fragView.findViewById(R.id.frag_preconf_login_btn);
        ivClearName = fragView.findViewById(R.id.frag_preconf_login_iv_clearname);
        ivShowPwd = fragView.findViewById(R.id.frag_preconf_login_iv_showpwd);

        fragView.findViewById(R.id.frag_preconf_login_iv_close).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_login_iv_back).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_login_btn).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_login_tv_retrieve).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_login_iv_clearname).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_login_iv_showpwd).setOnClickListener(this);

        // Watchers are attached before postFragLoginReady, so any text the presenter fills in
        // response already updates the button and clear icon.
        setEditTextListener();
        // This runs inside onCreateView, so setPresenter must have been called before the view is
        // created.
        mPresenter.postFragLoginReady();
    }

    @Override
    public void setPresenter(Preconf4LogoutContract.Presenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    @Override
    protected View getStateReplaceLayout() { return fragView.findViewById(R.id.view_statereplace); }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if(id == R.id.frag_preconf_login_iv_back) {
            hideInput(v);
            mPresenter.click2Home();

        } else if(id == R.id.frag_preconf_login_btn) {
            hideInput(v);
            recordClickEvent(v.getId());
            // The raw field text is passed on; any trimming or validation is left to the
            // presenter.
            mPresenter.clickLoginBtn(etLoginName.getText().toString(), etLoginPwd.getText().toString());

        } else if(id == R.id.frag_preconf_login_tv_retrieve) {
            hideInput(v);
            mPresenter.clickLogin2Retrieve();

        } else if(id == R.id.frag_preconf_login_iv_clearname) {
            // Clearing the name also clears the password; the watchers then disable the login
            // button and hide the clear icon. The onShowWarn call with false returns at once.
            etLoginName.setText("");
            etLoginPwd.setText("");
            onShowWarn(false, "");

        } else if(id == R.id.frag_preconf_login_iv_showpwd) {
            // The visible-password type only ever comes from the else branch, so it marks the
            // revealed state. The masked state set by onInitFrag does not match it, so the first
            // tap reveals the password and the next one masks it again.
            if(etLoginPwd.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                etLoginPwd.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);
                // The cursor is moved back to the end after the input type changes, so typing
                // continues after the existing text.
                etLoginPwd.setSelection(etLoginPwd.getText().length());
                ivShowPwd.setImageResource(R.drawable.icon_login_hide);
            } else {
                etLoginPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                etLoginPwd.setSelection(etLoginPwd.getText().length());
                ivShowPwd.setImageResource(R.drawable.icon_login_show);
            }

        }
    }

    /**
     * 输入账号和密码后自动跳入输入框
     */
    private void moveFocus() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // An empty name field takes focus first. Otherwise focus moves to the password,
                // with the cursor placed after any existing text.
                if (etLoginName.getText().toString().length() < 1) {
                    etLoginName.requestFocus();
                    etLoginName.setSelection(etLoginName.getText().toString().length());
                } else {
                    etLoginPwd.requestFocus();
                    etLoginPwd.setSelection(etLoginPwd.getText().toString().length());
                }
            }
        });
    }

    /**
     * 设置用户名和密码输入框的监听事件
     */
    private void setEditTextListener() {
        etLoginName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The clear icon follows the name field alone. The login button needs both fields
                // non-empty; for example, name "a" with an empty password shows the icon but keeps
                // the button off.
                if (!etLoginName.getText().toString().isEmpty()) {
                    ivClearName.setVisibility(View.VISIBLE);
                    if (!etLoginPwd.getText().toString().isEmpty()) {
                        btnLogin.setEnabled(true);
                    } else {
                        btnLogin.setEnabled(false);
                    }
                } else {
                    ivClearName.setVisibility(View.INVISIBLE);
                    btnLogin.setEnabled(false);
                }
            }
        });

        setPwdFilters(etLoginPwd);

        etLoginPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Same button rule as the name watcher, checked from the password side; the clear
                // icon is left alone because it depends only on the name.
                if (etLoginName.getText().toString().isEmpty()
                        || etLoginPwd.getText().toString().isEmpty()) {
                    btnLogin.setEnabled(false);
                } else {
                    btnLogin.setEnabled(true);
                }
            }
        });
    }
}
