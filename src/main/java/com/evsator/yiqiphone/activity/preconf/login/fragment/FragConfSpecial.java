/*
 * Shows and edits one special conference supplied by the presenter through onFillConf: its number,
 * a lock switch, and a password switch with its field. A status of "1" locks every control.
 * Invite, Start and Back all move both start dates to a rounded time ahead of now, then pass the
 * conference and the trimmed password text to the presenter. specialConf is null until onFillConf
 * runs, and the click handlers and onConfLock dereference it without a check.
 */
package com.evsator.yiqiphone.activity.preconf.login.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.activity.base.BaseFragment;
import com.evsator.yiqiphone.activity.preconf.login.Preconf4LoginContract;
import com.prirozo.conference.http.bean.ResConfInfo;
import com.prirozo.conference.util.StringUtil;

import java.util.Calendar;
import java.util.Date;

public class FragConfSpecial extends BaseFragment
        implements Preconf4LoginContract.FragSpecialView, View.OnClickListener {

    // Controls
    private View fragView;
    private TextView tvId;
    private EditText etPwd;
    private ImageView ivCopy;
    private ImageView ivPwd;
    private ImageView ivLock;
    private Button btnInvite;
    private Button btnStart;
    private LinearLayout llPwd;

    // Others
    private Handler mHandler;
    private Preconf4LoginContract.Presenter mPresenter;

    // Datas
    private ResConfInfo specialConf;


    @Override
    protected String getFragTag() {
        return "";
    }

    @Override
    protected int getSinglePageId() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragView = inflater.inflate(R.layout.frag_preconf_2_special, container, false);
        mHandler = new Handler();
        initView();
        return fragView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Every time the fragment is shown again, the presenter is re-notified, just as at the end
        // of initView.
        if (!hidden) {
            mPresenter.postFragSpecialReady();
        }
    }

    @Override
    protected View getStateReplaceLayout() {
        return fragView.findViewById(R.id.view_statereplace);
    }

    /**
     * 控件绑定
     */
    private void initView() {
        tvId = (TextView) fragView.findViewById(R.id.frag_preconf_special_tv_id);
        etPwd = (EditText) fragView.findViewById(R.id.frag_preconf_special_et_pwd);
        ivCopy = (ImageView) fragView.findViewById(R.id.frag_preconf_special_iv_copy);
        ivPwd = (ImageView) fragView.findViewById(R.id.frag_preconf_special_iv_pwdswitch);
        ivLock = (ImageView) fragView.findViewById(R.id.frag_preconf_special_iv_lockswitch);
        btnInvite = (Button) fragView.findViewById(R.id.frag_preconf_special_btn_invite);
        btnStart = (Button) fragView.findViewById(R.id.frag_preconf_special_btn_start);
        llPwd = (LinearLayout) fragView.findViewById(R.id.frag_preconf_special_ll_pwd);

        fragView.findViewById(R.id.frag_preconf_special_iv_back).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_special_iv_copy).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_special_iv_pwdswitch).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_special_iv_lockswitch).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_special_btn_invite).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_special_btn_start).setOnClickListener(this);
        // Called only after all views are bound, since the presenter may call back into them.
        mPresenter.postFragSpecialReady();
    }

    //////////////////////////////////////////////////////////
    ///// ↓↓↓ ~~~~~ 监听事件 ~~~~ ↓↓↓
    //////////////////////////////////////////////////////////

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.frag_preconf_special_iv_back) {
            hideInput(view);
            onHasViewBack();
        } else if (view.getId() == R.id.frag_preconf_special_iv_copy) {
            ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies the raw conference id, not the grouped text that tvId shows.
            ClipData mClipData = ClipData.newPlainText("Label", specialConf.getId());
            cm.setPrimaryClip(mClipData);

            showCenterToast(R.string.invite7);

        } else if (view.getId() == R.id.frag_preconf_special_iv_pwdswitch) {
            switchPwdLL();
        } else if (view.getId() == R.id.frag_preconf_special_iv_lockswitch) {
            // Asks for the opposite of the current lock state. The icon changes only when the
            // presenter answers through onConfLock.
            mPresenter.clickFragSpecialLock(specialConf.getId(), !specialConf.isLocked());
        } else if (view.getId() == R.id.frag_preconf_special_btn_invite) {
            hideInput(view);
            // The password comes from the field as typed. It is an empty string whenever the
            // password row has been switched off, because switchPwdLL clears it.
            specialConf.setStartDate(resetStartTime());
            specialConf.setStartDatePlan(resetStartTime());
            mPresenter.clickFragSpecialPwd2Invite(specialConf, etPwd.getText().toString().trim());
        } else if (view.getId() == R.id.frag_preconf_special_btn_start) {
            hideInput(view);
            specialConf.setStartDate(resetStartTime());
            specialConf.setStartDatePlan(resetStartTime());
            mPresenter.clickFragSpecialPwd2Start(specialConf, etPwd.getText().toString().trim());
        }
    }

    @Override
    public void onInitFrag() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    @Override
    public boolean onHasViewBack() {
        if (!isAdded() || isHidden()) {
            return false;
        }
        // Back hands the conference and password to the presenter through clickFragSpecialPwd
        // instead of navigating directly. It returns false while the fragment is detached or
        // hidden.
        specialConf.setStartDate(resetStartTime());
        specialConf.setStartDatePlan(resetStartTime());
        mPresenter.clickFragSpecialPwd(specialConf, etPwd.getText().toString().trim());
        return true;
    }

    //////////////////////////////////////////////////////////
    ///// ↓↓↓ ~~~~~ 接口实现 ~~~~ ↓↓↓
    //////////////////////////////////////////////////////////

    @Override
    public void setPresenter(Preconf4LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onShowWarn(boolean show, final int msgRid) {
        // A false value is simply ignored; nothing here hides a toast.
        if (!show) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showCenterToast(msgRid);
            }
        });
    }

    @Override
    public void onFillConf(final ResConfInfo conference) {
        // The field is assigned at once on the caller's thread, while the views update later on
        // the handler.
        specialConf = conference;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                tvId.setText(StringUtil.splitConfNum(specialConf.getId()));
                // 状态为 "1" 时, 全部都不可修改
                if (specialConf.getStatus().equals("1")) {
                    ivLock.setImageResource(specialConf.isLocked() ?
                            R.drawable.icon_switch_on_disable : R.drawable.icon_switch_off_disable);
                    ivLock.setClickable(false);
                    if (specialConf.getConfPassword() != null && !specialConf.getConfPassword().equals("")) {
                        ivPwd.setImageResource(R.drawable.icon_switch_on_disable);
                        ivPwd.setClickable(false);
                        llPwd.setVisibility(View.VISIBLE);
                        etPwd.setText(specialConf.getConfPassword());
                        etPwd.setEnabled(false);
                    } else {
                        ivPwd.setImageResource(R.drawable.icon_switch_off_disable);
                        ivPwd.setClickable(false);
                        llPwd.setVisibility(View.GONE);
                        etPwd.setText("");
                        etPwd.setEnabled(false);
                    }
                } else {
                    ivLock.setImageResource(specialConf.isLocked() ?
                            R.drawable.icon_switch_on : R.drawable.icon_switch_off);
                    ivLock.setClickable(true);
                    if (specialConf.getConfPassword() != null && !specialConf.getConfPassword().equals("")) {
                        ivPwd.setImageResource(R.drawable.icon_switch_on);
                        ivPwd.setClickable(true);
                        llPwd.setVisibility(View.VISIBLE);
                        etPwd.setText(specialConf.getConfPassword());
                        etPwd.setEnabled(true);
                    } else {
                        ivPwd.setImageResource(R.drawable.icon_switch_off);
                        ivPwd.setClickable(true);
                        llPwd.setVisibility(View.GONE);
                        etPwd.setText("");
                        etPwd.setEnabled(true);
                    }
                }
            }
        });
    }

    @Override
    public void onConfLock(boolean locked) {
        // Always uses the enabled icons, whatever the status.
        specialConf.setLocked(locked);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ivLock.setImageResource(specialConf.isLocked() ? R.drawable.icon_switch_on : R.drawable.icon_switch_off);
            }
        });
    }

    //////////////////////////////////////////////////////////
    ///// ↓↓↓ ~~~~~ 自定义方法 ~~~~ ↓↓↓
    //////////////////////////////////////////////////////////

    private void switchPwdLL() {
        // Switching off hides the keyboard and clears the field, so a later submit sends an empty
        // password. Switching on refills the field from the stored password.
        if (llPwd.getVisibility() == View.VISIBLE) {
            hideInput(etPwd);
            ivPwd.setImageResource(R.drawable.icon_switch_off);
            llPwd.setVisibility(View.GONE);
            etPwd.setText("");
            return;
        }
        ivPwd.setImageResource(R.drawable.icon_switch_on);
        llPwd.setVisibility(View.VISIBLE);
        etPwd.setText(specialConf.getConfPassword());
        etPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the Done action, so TextView's default Done handling
                // does not run. Every other action is passed on.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    return true;
                }
                return false;
            }
        });
        // Focus and the keyboard are requested 100 ms after the row becomes visible.
        etPwd.postDelayed(new Runnable() {
            @Override
            public void run() {
                etPwd.requestFocus();
                showInput(etPwd);
                // Places the cursor after the refilled password.
                etPwd.setSelection(etPwd.getText().length());
            }
        }, 100);
    }

    /**
     * Returns today's date with the minute raised to the first multiple of 15 that is at least 10
     * minutes ahead. Examples: 14:05 gives 14:15, 14:06 gives 14:30, 14:21 gives 14:45.
     */
    public Date resetStartTime() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int date = calendar.get(Calendar.DATE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        // 修改起始时间分
        minute = 15 * ((minute + 9) / 15 + 1);
        // Any minute from 36 up reaches 60 or more, which carries into the next hour. For example, 14:50
        // gives 15:00.
        if (minute >= 60) {
            minute -= 60;
            hour++;
        }

        // Calendar is lenient by default, so hour 24 rolls over to 00 on the next day. Seconds and
        // milliseconds stay as they were in the current time.
        calendar.set(year, month, date, hour, minute);
        return calendar.getTime();
    }

}
