/*
 * A booking form that collects a theme, a start time, a duration, an optional password and a
 * calendar switch, and sends them to the presenter on confirm. The picker dialogs hand each choice
 * to the presenter instead of storing it. The presenter pushes values back through view callbacks
 * such as onInitFrag, onConfirmTime, onConfirmDuration and onFillLimit. Those callbacks post their
 * view updates to a Handler created in onCreateView, so they may be called off the main thread.
 * The presenter must be set through setPresenter before the view is created, because initView
 * already calls it.
 */
package com.evsator.yiqiphone.activity.preconf.login.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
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

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.ConferenceApplication;
import com.evsator.yiqiphone.activity.base.BaseFragment;
import com.evsator.yiqiphone.activity.preconf.login.Preconf4LoginContract;
import com.evsator.yiqiphone.activity.preconf.view.DurationDialog;
import com.evsator.yiqiphone.activity.preconf.view.TimePickerDialog;
import com.evsator.yiqiphone.dialog.DialogFactory;
import com.evsator.yiqiphone.dialog.IDialogResult;
import com.prirozo.conference.util.StringUtil;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Every view field below is bound in initView, so callbacks that touch views rely on onCreateView
 * having run first.
 */
public class FragSchedule extends BaseFragment implements Preconf4LoginContract.FragScheduleView, View.OnClickListener {

    private View fragView;
    private Preconf4LoginContract.Presenter mPresenter;

    private LinearLayout llLimit;
    private LinearLayout llPwd;
    private LinearLayout llPlan;
    private LinearLayout llClkatts;

    private EditText etTheme;
    private EditText etPwd;
    private TextView tvStartTime;
    private TextView tvDuration;
    private TextView tvLimit;

    private Button btnConfirm;

    private ImageView ivClearTheme;
    private ImageView ivPlan;
    private ImageView ivPwd;

    /**
     * Null until onInitFrag or onConfirmTime sets it, and passed as is to clickScheduleConfirm.
     */
    private Date selectedStartTime;// 记录选中的开始时间
    /**
     * Duration in minutes. The label shows it in hours with one decimal, so 90 gives "1.5".
     */
    private int selectedDuration = 0;// 记录选中的会议时长duration
    /**
     * Participant limit sent with the booking. It stays 1 until onFillLimit replaces it.
     */
    private int attLimit = 1;

    /**
     * Minutes used as the default selection whenever onInitFrag or onInitDuration runs.
     * onInitDuration overwrites it.
     */
    private int durationLimit = 30; // 默认时长为30分钟

    private AlertDialog storageWarningDialog;
    /**
     * Created on the thread that inflates the view, so runnables posted here run on the UI thread.
     */
    private Handler mHandler;
    private TimePickerDialog timePickerDialog;
    private DurationDialog durationDialog;

    /**
     * Pattern "0.0" gives exactly one fractional digit, so 30 minutes shows as 0.5.
     */
    private DecimalFormat df = new DecimalFormat("0.0");

    @Override
    protected String getFragTag() {
        return getResources().getString(R.string.tag_frag_in_schedule);
    }

    @Override
    protected int getSinglePageId() {
        return R.string.tag_page_in_booking;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragView = inflater.inflate(R.layout.frag_preconf_2_schedule, container, false);
        // Must exist before initView, because initView notifies the presenter, which may call back
        // into methods that post to this handler.
        mHandler = new Handler();
        initView();
        return fragView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding and showing does not recreate the view, so each reveal asks the presenter again
        // to refresh the form.
        if(!hidden) {
            mPresenter.postFragScheduleReady();
        }
    }

    private void initView() {
        llLimit = fragView.findViewById(R.id.frag_preconf_schedule_ll_limit);
        llPwd = fragView.findViewById(R.id.frag_preconf_schedule_ll_pwd);
        llPlan = fragView.findViewById(R.id.frag_preconf_schedule_ll_plan);
        llClkatts = fragView.findViewById(R.id.frag_preconf_schedule_ll_clkatts);

        etTheme = fragView.findViewById(R.id.frag_preconf_schedule_et_theme);
        etPwd = fragView.findViewById(R.id.frag_preconf_schedule_et_pwd);
        tvStartTime = fragView.findViewById(R.id.frag_preconf_schedule_tv_starttime);
        tvDuration = fragView.findViewById(R.id.frag_preconf_schedule_tv_duration);
        tvLimit = fragView.findViewById(R.id.frag_preconf_schedule_tv_limit);
        btnConfirm = fragView.findViewById(R.id.frag_preconf_schedule_btn);
        ivClearTheme = fragView.findViewById(R.id.frag_preconf_schedule_iv_cleartheme);
        ivPlan = fragView.findViewById(R.id.frag_preconf_schedule_iv_plan);
        ivPwd = fragView.findViewById(R.id.frag_preconf_schedule_iv_pwdswitch);

        fragView.findViewById(R.id.frag_preconf_schedule_iv_back).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_schedule_iv_cleartheme).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_schedule_btn).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_schedule_ll_starttime).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_schedule_ll_duration).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_schedule_ll_limit).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_schedule_ll_clkatts).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_schedule_iv_plan).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_schedule_iv_pwdswitch).setOnClickListener(this);

        // Every view creation starts on the main form with the attendee panel hidden.
        fragView.findViewById(R.id.frag_preconf_schedule_ll_main).setVisibility(View.VISIBLE);
        fragView.findViewById(R.id.frag_preconf_schedule_ll_atts).setVisibility(View.GONE);

        setEditTextListener();
        // Called last, so every view a presenter callback may update is already bound.
        mPresenter.postFragScheduleReady();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if(viewId == R.id.frag_preconf_schedule_iv_back) {// 返回
            hideInput(view);
            mPresenter.click2Home();
        } else if(viewId == R.id.frag_preconf_schedule_iv_cleartheme) {// 清空会议主题
            etTheme.setText("");
        } else if(viewId == R.id.frag_preconf_schedule_iv_pwdswitch) {// 打开或关闭密码输入框
            switchPwdLL();
        } else if(viewId == R.id.frag_preconf_schedule_iv_plan) {// 加入到日程
            switchPlan();
        } else if(viewId == R.id.frag_preconf_schedule_ll_starttime) {// 选择开始时间
            hideInput(view);
            showTimepickDialog();
        } else if(viewId == R.id.frag_preconf_schedule_ll_duration) {// 选择会议时长
            hideInput(view);
            showDurationDialog();
        } else if(viewId == R.id.frag_preconf_schedule_ll_limit) {// 查看企业会议的参会限制
            mPresenter.clickShowVip();
        } else if(viewId == R.id.frag_preconf_schedule_btn) {// 预约会议
            hideInput(view);
            recordClickEvent(view.getId());
            // The password is the field's current text. switchPwdLL empties it whenever the row
            // closes, so a closed row sends an empty string.
            String theme = etTheme.getText().toString();
            String pwd = etPwd.getText().toString();
            mPresenter.clickScheduleConfirm(theme, selectedStartTime, selectedDuration, pwd, attLimit);
        }
    }

    @Override
    public void onInitFrag() {
        // Resets the whole form to defaults: the next quarter-hour start, the default duration,
        // the password row closed and empty, the attendee row hidden, and the calendar switch set
        // from the current permission.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                selectedStartTime = resetStartTime();
                String startTime = StringUtil.dateToStr(selectedStartTime, "yyyy-MM-dd HH:mm");
                tvStartTime.setText(startTime);

                selectedDuration = durationLimit;
                tvDuration.setText(df.format(selectedDuration * 1.0f / 60) + getResources().getString(R.string.schedule11));
                ivPwd.setImageResource(R.drawable.icon_switch_off);
                llPwd.setVisibility(View.GONE);
                etPwd.setText("");
                llClkatts.setVisibility(View.GONE);
                // initPlan gives ivPlan its Boolean tag. switchPlan and onScheduleSuc cast that
                // tag, so they rely on this having run first.
                initPlan();
            }
        });
    }

    @Override
    public void onInitDuration(int duration) {
        // Stored at once so a later onInitFrag also uses the new default, while the selection and
        // label are updated on the UI thread.
        durationLimit = duration;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                selectedDuration = durationLimit;
                tvDuration.setText(df.format(selectedDuration * 1.0f / 60) + getResources().getString(R.string.schedule11));
            }
        });
    }

    @Override
    public void onFillTheme(String theme) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                etTheme.setText(theme);
            }
        });
    }

    @Override
    public void onFillLimit(final boolean isCompany, final int limit) {
        // Written before the post, so a confirm press that comes before the row update already
        // sends the new limit.
        attLimit = limit;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // For a company account the limit row is hidden. Otherwise it shows the number
                // followed by a unit string.
                if(isCompany) {
                    fragView.findViewById(R.id.frag_preconf_schedule_ll_limit).setVisibility(View.GONE);
                } else {
                    fragView.findViewById(R.id.frag_preconf_schedule_ll_limit).setVisibility(View.VISIBLE);
                    tvLimit.setText(limit + getResources().getString(R.string.schedule_42));
                }
            }
        });
    }

    @Override
    public boolean onHasViewBack() {
        // Consumes the back press only while this fragment is attached and visible. Returning
        // false leaves it to the caller.
        if(isAdded() && !isHidden()) {
            mPresenter.click2Home();
            return true;
        }
        return false;
    }

    @Override
    protected View getStateReplaceLayout() {
        return fragView.findViewById(R.id.view_statereplace);
    }

    @Override
    public void setPresenter(Preconf4LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onShowWarn(boolean anim, final int resId) {
        // When anim is false the message is dropped and no toast is shown.
        if(!anim) {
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
    public void onShowWarn(boolean anim, final String msg) {
        if(!anim) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showCenterToast(msg);
            }
        });
    }

    @Override
    public void onConfirmTime(Date startTime) {
        // The field and text are set synchronously with the same pattern as onInitFrag; only the
        // label update is posted.
        selectedStartTime = startTime;
        final String timeText = StringUtil.dateToStr(startTime, "yyyy-MM-dd HH:mm");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                tvStartTime.setText(timeText);
            }
        });
    }

    @Override
    public void onConfirmDuration(int duration) {
        // The label reads the field inside the runnable, so two quick calls both display the
        // latest duration.
        selectedDuration = duration;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                tvDuration.setText(df.format(selectedDuration * 1.0f / 60) + getResources().getString(R.string.schedule11));
            }
        });
    }

    @Override
    public void onScheduleSuc(String confNum) {
        // Adds the meeting to the calendar only when the switch is on. The tag is the Boolean
        // written by setPlan.
        if((Boolean) ivPlan.getTag()) {
            mPresenter.postPlan2Calendar(confNum);
        }
    }

    /******************************************************************************** private functions 工具方法 */
    /**
     * 设置EditText的监听
     */
    private void setEditTextListener() {
        setThemeFilters(etTheme);
        // The confirm button and clear icon follow the theme text: enabled and visible when it is
        // non-empty, disabled and invisible when it is empty. The watcher fires only on changes,
        // so before the first change the button keeps its existing state.
        etTheme.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String txt = etTheme.getText().toString();
                if(!txt.isEmpty()) {
                    ivClearTheme.setVisibility(View.VISIBLE);
                    btnConfirm.setEnabled(true);
                } else {
                    ivClearTheme.setVisibility(View.INVISIBLE);
                    btnConfirm.setEnabled(false);
                }
            }
        });
    }

    /**
     * 显示选择开始时间dialog
     */
    private void showTimepickDialog() {
        // Any picker still open is cancelled first, so repeated taps do not stack dialogs.
        if(timePickerDialog != null && timePickerDialog.isShowing()) {
            timePickerDialog.cancel();
        }
        timePickerDialog = new TimePickerDialog(getActivity());
        timePickerDialog.setClickListener(new TimePickerDialog.OnResultListener() {
            @Override
            public void selectDate(Date startTime) {
                // The picked time goes to the presenter, not to selectedStartTime. The field and
                // label change only when onConfirmTime is called.
                mPresenter.clickScheduleTimeConfirm(startTime);
            }
        });
        timePickerDialog.show(ConferenceApplication.Screen_W);
    }

    /**
     * 显示选择duration dialog
     */
    private void showDurationDialog() {
        if(durationDialog != null && durationDialog.isShowing()) {
            durationDialog.cancel();
        }
        durationDialog = new DurationDialog(getActivity());
        durationDialog.setClickListener(new DurationDialog.OnResultListener() {
            @Override
            public void selectDur(int duration) {
                // As with the time, the duration is applied only when onConfirmDuration is called.
                mPresenter.clickScheduleDurationConfirm(duration);
            }
        });
        durationDialog.show(ConferenceApplication.Screen_W);
    }

    /**
     * 打开或收起加密输入框
     */
    private void switchPwdLL() {
        // Closing hides the keyboard and empties the field, so a closed row never carries a
        // password into clickScheduleConfirm.
        if(llPwd.getVisibility() == View.VISIBLE) {
            hideInput(etPwd);
            ivPwd.setImageResource(R.drawable.icon_switch_off);
            llPwd.setVisibility(View.GONE);
            etPwd.setText("");
        } else {
            ivPwd.setImageResource(R.drawable.icon_switch_on);
            llPwd.setVisibility(View.VISIBLE);

            // 设置密码EditText的监听器
            etPwd.setText("");
            // The keyboard's Done action only hides the keyboard. The listener is set again each
            // time the row opens, replacing the previous one.
            etPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        hideInput(textView);
                        return true;
                    }
                    return false;
                }
            });
            // Focus and keyboard are deferred 100 ms so the request runs after the row's
            // visibility change has been processed.
            etPwd.postDelayed(new Runnable() {
                @Override
                public void run() {
                    etPwd.requestFocus();
                    showInput(etPwd);
                }
            }, 100L);
        }
    }

    /**
     * 加入日程
     */
    private void switchPlan() {
        // Turning the switch off needs no permission. Turning it on requires READ_CALENDAR to be
        // granted.
        if((Boolean) ivPlan.getTag()) {
            setPlan(false);
        } else {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
                setPlan(true);
            } else {
                // When Android reports that no rationale is needed, as on a first request, the
                // presenter asks for read and write calendar access with code 4005. Otherwise a
                // dialog points to app settings. In both cases the switch stays off here.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_CALENDAR)) {
                    mPresenter.showPermissionsRequestDialog(new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, 4005);
                } else {
                    showStorageWarning();
                }
            }
        }
    }

    /**
     * 初始化日程开关
     */
    private void initPlan() {
        // The switch starts on whenever calendar read permission is already granted, and off
        // otherwise.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
            setPlan(true);
        } else {
            setPlan(false);
        }
    }

    /**
     * 设置日程开关
     */
    private void setPlan(boolean isOn) {
        ivPlan.setImageResource(isOn ? R.drawable.icon_switch_on : R.drawable.icon_switch_off);
        // The tag holds the switch's real state; the image only mirrors it.
        ivPlan.setTag(isOn);
    }

    /**
     * 显示无权限dialog
     */
    private void showStorageWarning() {
        // Replaces any visible instance, so repeated taps show a single dialog.
        if(storageWarningDialog != null && storageWarningDialog.isShowing()) {
            storageWarningDialog.cancel();
        }
        storageWarningDialog = DialogFactory.createCenterDialog2Options(getActivity(), "",
                getResources().getString(R.string.permission5),
                getResources().getString(R.string.permission_7), getResources().getString(R.string.permission_6),
                new IDialogResult.OnClick2OptionsListener() {
                    @Override
                    public void doYes() {
                        // Yes opens this app's settings page; No just closes the dialog.
                        getAppDetailSettingIntent(getActivity());
                    }

                    @Override
                    public void doNo() {
                    }
                });
        storageWarningDialog.show();
    }

    /**
     * 跳转到权限管理
     */
    private void getAppDetailSettingIntent(Context context) {
        Intent localIntent = new Intent();
        // NEW_TASK lets startActivity work even when the context is not an activity.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // On API 9 and later it uses the application-details action with a package URI. The other
        // branch names the settings component directly and passes the package name as an extra.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings",
                    "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName",
                    context.getPackageName());
        }
        context.startActivity(localIntent);
    }

    /**
     * 重置开始时间
     */
    public Date resetStartTime() {
        // Uses the default time zone. set() below replaces only year through minute, so the
        // current seconds and milliseconds remain in the result.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int date = calendar.get(Calendar.DATE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Maps the minute to a later quarter hour. Minute 5 gives 14/15 = 0, so :15. Minute 6
        // gives 1, so :30. Minute 21 gives 2, so :45. Minute 36 gives 45/15 = 3, so the next hour
        // at :00. The maximum is 68/15 = 4, at minute 59.
        int hourOfMinute = (calendar.get(Calendar.MINUTE) + 9) / 15;// 首先将MINUTE转化为hourOfMinute(0~4)
        if(hourOfMinute >= 3) {
            // Hour 23 becomes 24. The Calendar is lenient by default, so set() rolls this over to
            // 00:00 on the next day.
            hour += 1; // 时间小时加1
            hourOfMinute = 0; // 分钟归零
        } else {
            hourOfMinute += 1; // 分钟=15*1~3
        }
        calendar.set(year, month, date, hour, hourOfMinute * 15);
        return calendar.getTime();
    }

}
