/*
 * Fragment screen for editing an existing scheduled conference: it shows the theme, password,
 * start time, duration and attendee list, and sends every user action to the presenter. Creating
 * the view wires the clicks and calls postFragModifyReady, so setPresenter must run before
 * onCreateView; the presenter then answers through the view callbacks, each of which posts its UI
 * work through mHandler. Picked times and durations come back through onConfirmTime and
 * onConfirmDuration into selectedStartTime and selectedDuration. Confirm copies these and the two
 * text fields into curConf and hands it back. Attendees appear in a sliding panel whose delete
 * buttons also go through the presenter.
 */
package com.evsator.yiqiphone.activity.preconf.login.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.ConferenceApplication;
import com.evsator.yiqiphone.activity.base.BaseFragment;
import com.evsator.yiqiphone.activity.preconf.adapter.ConfAttendeesAdapter;
import com.evsator.yiqiphone.activity.preconf.login.Preconf4LoginContract;
import com.evsator.yiqiphone.activity.preconf.view.DurationDialog;
import com.evsator.yiqiphone.activity.preconf.view.TimePickerDialog;
import com.prirozo.conference.http.bean.ResAttendee;
import com.prirozo.conference.http.bean.ResConfInfo;
import com.prirozo.conference.util.StringUtil;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Callbacks that post to mHandler need onCreateView to have run first, because the handler is
 * created there.
 */
public class FragModify extends BaseFragment implements Preconf4LoginContract.FragModifyView, View.OnClickListener {
    private View fragView;
    private Handler mHandler;
    private Preconf4LoginContract.Presenter mPresenter;
    private TimePickerDialog timePickerDialog;
    private DurationDialog durationDialog;
    /**
     * Formats hours with one decimal for the duration label.
     */
    private DecimalFormat df;
    /**
     * Start time that confirm will write into curConf; set by onInitFrag, onFillConf and
     * onConfirmTime.
     */
    private Date selectedStartTime;
    /**
     * Duration in minutes, as the duration dialog reports it; the label shows it divided by 60.
     */
    private int selectedDuration = 0;
    private int attLimit = 1;
    /**
     * Default duration used by onInitFrag; replaced by the presenter through onInitDuration.
     */
    private int durationLimit = 30;
    private LinearLayout llMain, llLimit, llPwd, llPlan, llClkatts, llAtts;
    private TextView tvTitle, tvStartTime, tvDuration, tvLimit, tvAtts;
    private EditText etTheme, etPwd;
    private ImageView ivClearTheme, ivPlan, ivPwd;
    private Button btnConfirm;
    private List<ResAttendee> curAttenders;
    private ConfAttendeesAdapter adapterAttendees;
    private ListView lvAtts;
    /**
     * Conference being edited; stays null until onFillConf receives a non-null one, and confirm
     * does nothing while it is null.
     */
    private ResConfInfo curConf;

    public FragModify() {
        df = new DecimalFormat("0.0");
    }

    @Override
    protected String getFragTag() {
        // Fragment tag, read from a string resource, so it needs the fragment to be attached to
        // resources.
        return getResources().getString(R.string.tag_frag_in_modify);
    }

    @Override
    protected int getSinglePageId() {
        return R.string.tag_page_in_modify;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The modify screen reuses the schedule layout and hides the parts that do not apply to
        // editing.
        fragView = inflater.inflate(R.layout.frag_preconf_2_schedule, container, false);
        // Built with no looper argument, so it binds to the thread running onCreateView, the main
        // thread, and every later post runs there.
        mHandler = new Handler();
        initView();
        return fragView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, it asks the presenter to push fresh data, so the
        // fields never keep stale values from an earlier visit.
        if (!hidden) {
            mPresenter.postFragModifyReady();
        }
    }

    private void initView() {
        llMain = (LinearLayout) fragView.findViewById(R.id.frag_preconf_schedule_ll_main);
        llAtts = (LinearLayout) fragView.findViewById(R.id.frag_preconf_schedule_ll_atts);
        tvTitle = (TextView) fragView.findViewById(R.id.frag_preconf_schedule_tv_title);
        llLimit = (LinearLayout) fragView.findViewById(R.id.frag_preconf_schedule_ll_limit);
        llPwd = (LinearLayout) fragView.findViewById(R.id.frag_preconf_schedule_ll_pwd);
        llPlan = (LinearLayout) fragView.findViewById(R.id.frag_preconf_schedule_ll_plan);
        llClkatts = (LinearLayout) fragView.findViewById(R.id.frag_preconf_schedule_ll_clkatts);
        etTheme = (EditText) fragView.findViewById(R.id.frag_preconf_schedule_et_theme);
        etPwd = (EditText) fragView.findViewById(R.id.frag_preconf_schedule_et_pwd);
        tvStartTime = (TextView) fragView.findViewById(R.id.frag_preconf_schedule_tv_starttime);
        tvDuration = (TextView) fragView.findViewById(R.id.frag_preconf_schedule_tv_duration);
        tvLimit = (TextView) fragView.findViewById(R.id.frag_preconf_schedule_tv_limit);
        btnConfirm = (Button) fragView.findViewById(R.id.frag_preconf_schedule_btn);
        ivClearTheme = (ImageView) fragView.findViewById(R.id.frag_preconf_schedule_iv_cleartheme);
        ivPlan = (ImageView) fragView.findViewById(R.id.frag_preconf_schedule_iv_plan);
        ivPwd = (ImageView) fragView.findViewById(R.id.frag_preconf_schedule_iv_pwdswitch);
        tvAtts = (TextView) fragView.findViewById(R.id.frag_preconf_schedule_tv_clkatts);
        lvAtts = (ListView) fragView.findViewById(R.id.frag_preconf_schedule_lv_atts);
        fragView.findViewById(R.id.frag_preconf_schedule_iv_back).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_schedule_iv_cleartheme).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_schedule_btn).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_schedule_ll_starttime).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_schedule_ll_duration).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_schedule_ll_limit).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_schedule_ll_clkatts).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_schedule_iv_plan).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_schedule_iv_pwdswitch).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_schedule_iv_back2).setOnClickListener(this);
        // Starts on the form with the attendee panel closed.
        fragView.findViewById(R.id.frag_preconf_schedule_ll_main).setVisibility(View.VISIBLE);
        fragView.findViewById(R.id.frag_preconf_schedule_ll_atts).setVisibility(View.GONE);
        setEditTextListener();
        // Called last so the presenter's callbacks find every view already looked up.
        mPresenter.postFragModifyReady();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.frag_preconf_schedule_iv_back) {
            hideInput(view);
            // Leaves the screen through the presenter; the attendee panel is not closed here.
            mPresenter.click2Home();
        } else if (viewId == R.id.frag_preconf_schedule_iv_back2) {
            hideInput(view);
            showAttsList(false);
        } else if (viewId == R.id.frag_preconf_schedule_iv_cleartheme) {
            etTheme.setText("");
        } else if (viewId == R.id.frag_preconf_schedule_iv_pwdswitch) {
            switchPwdLL();
        } else if (viewId == R.id.frag_preconf_schedule_iv_plan) {
            // the plan switch does nothing when modifying
        } else if (viewId == R.id.frag_preconf_schedule_ll_starttime) {
            hideInput(view);
            showTimepickDialog();
        } else if (viewId == R.id.frag_preconf_schedule_ll_duration) {
            hideInput(view);
            showDurationDialog();
        } else if (viewId == R.id.frag_preconf_schedule_ll_limit) {
            mPresenter.clickShowVip();
        } else if (viewId == R.id.frag_preconf_schedule_ll_clkatts) {
            showAttsList(true);
        } else if (viewId == R.id.frag_preconf_schedule_btn) {
            // Confirm is enabled only while the theme is non-empty (see setEditTextListener), so
            // an empty name does not reach this point through the button.
            hideInput(view);
            if (curConf != null) {
                String theme = etTheme.getText().toString();
                String pwd = etPwd.getText().toString();
                curConf.setName(theme);
                curConf.setConfPassword(pwd);
                curConf.setStartDate(selectedStartTime);
                curConf.setStartDatePlan(selectedStartTime);
                // Duration is stored as a decimal string, e.g. 90 becomes "90"; the same value is
                // set as both the actual and the planned start.
                curConf.setDuration(selectedDuration + "");
                mPresenter.clickModifyConfirm(curConf);
            }
        }
    }

    @Override
    public void onInitFrag() {
        // Resets the form to its new-conference defaults; onFillConf later overwrites these values
        // once the conference arrives.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                tvTitle.setText(R.string.modify1);
                // Rounds the current time up to a quarter hour, e.g. 10:07 becomes 10:30 (see
                // resetStartTime).
                selectedStartTime = resetStartTime();
                String startText = StringUtil.dateToStr(selectedStartTime, "yyyy-MM-dd HH:mm");
                tvStartTime.setText(startText);
                selectedDuration = durationLimit;
                // Minutes become hours with one decimal: 30 shows "0.5", 90 shows "1.5", 100 shows
                // "1.7".
                tvDuration.setText(df.format(selectedDuration * 1.0f / 60) + getResources().getString(R.string.schedule11));
                llLimit.setVisibility(View.GONE);
                ivPwd.setImageResource(R.drawable.icon_switch_off);
                llPwd.setVisibility(View.GONE);
                etPwd.setText("");
                llClkatts.setVisibility(View.GONE);
                llPlan.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onInitDuration(int duration) {
        // Stored at once, so a later onInitFrag also picks up the new default.
        this.durationLimit = duration;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The default duration overwrites any duration already chosen.
                selectedDuration = durationLimit;
                tvDuration.setText(df.format(selectedDuration * 1.0f / 60) + getResources().getString(R.string.schedule11));
            }
        });
    }

    @Override
    public void onFillLimit(final boolean isvip, final int limit) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The limit row appears only for non-VIP accounts, with the limit number followed
                // by a string resource.
                if (isvip) {
                    fragView.findViewById(R.id.frag_preconf_schedule_ll_limit).setVisibility(View.GONE);
                } else {
                    fragView.findViewById(R.id.frag_preconf_schedule_ll_limit).setVisibility(View.VISIBLE);
                    tvLimit.setText(limit + getResources().getString(R.string.schedule_42));
                }
            }
        });
    }

    @Override
    public void onFillConf(ResConfInfo conf) {
        // A null conference is ignored, and curConf keeps its earlier value.
        if (conf == null) return;
        this.curConf = conf;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                etTheme.setText(curConf.getName());
                etTheme.setTag(curConf.getId());
                String pwd = curConf.getConfPassword();
                // The password switch follows the stored password: empty or null turns it off and
                // hides the field.
                if (pwd == null || pwd.equals("")) {
                    llPwd.setVisibility(View.GONE);
                    ivPwd.setImageResource(R.drawable.icon_switch_off);
                    etPwd.setText("");
                } else {
                    llPwd.setVisibility(View.VISIBLE);
                    ivPwd.setImageResource(R.drawable.icon_switch_on);
                    etPwd.setText(pwd);
                }
                selectedStartTime = curConf.getStartDate();
                String startText = StringUtil.dateToStr(selectedStartTime, "yyyy-MM-dd HH:mm");
                tvStartTime.setText(startText);
                // The conference's duration string must be a decimal integer; otherwise parseInt
                // throws inside this posted task.
                selectedDuration = Integer.parseInt(curConf.getDuration());
                tvDuration.setText(df.format(selectedDuration * 1.0f / 60) + getResources().getString(R.string.schedule11));
                // Re-enables tapping the start-time and duration rows for the loaded conference.
                fragView.findViewById(R.id.frag_preconf_schedule_ll_starttime).setClickable(true);
                fragView.findViewById(R.id.frag_preconf_schedule_ll_duration).setClickable(true);
                showEtInput(etTheme);
                // Asks the presenter for this conference's attendees; onAttenders then shows them.
                mPresenter.clickModifyFreshAttenders(curConf.getId());
            }
        });
    }

    @Override
    public boolean onHasViewBack() {
        // Returns true when this fragment handled back. An open attendee panel is closed first;
        // otherwise the screen exits to home. While hidden or detached it returns false so another
        // handler can act.
        if (isAdded() && !isHidden()) {
            if (llAtts.getVisibility() != View.GONE) {
                showAttsList(false);
            } else {
                mPresenter.click2Home();
            }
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
        this.mPresenter = presenter;
    }

    @Override
    public void onShowWarn(final boolean hasWarn, final int resId) {
        // Nothing is shown when hasWarn is false.
        if (!hasWarn) return;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showCenterToast(resId);
            }
        });
    }

    @Override
    public void onShowWarn(final boolean hasWarn, final String log) {
        if (!hasWarn) return;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showCenterToast(log);
            }
        });
    }

    @Override
    public void onConfirmTime(Date startDate) {
        this.selectedStartTime = startDate;
        // Formatted before posting; the field itself updates right away, so a confirm tap uses the
        // new time even before the label redraws.
        final String startText = StringUtil.dateToStr(startDate, "yyyy-MM-dd HH:mm");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                tvStartTime.setText(startText);
            }
        });
    }

    @Override
    public void onConfirmDuration(int duration) {
        // Set right away, as with onConfirmTime; only the label waits for the posted task.
        this.selectedDuration = duration;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                tvDuration.setText(df.format(selectedDuration * 1.0f / 60) + getResources().getString(R.string.schedule11));
            }
        });
    }

    @Override
    public void onAttenders(List<ResAttendee> attenders) {
        this.curAttenders = attenders;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A null or empty list hides both the attendee entry row and the panel.
                if (curAttenders == null || curAttenders.isEmpty()) {
                    llClkatts.setVisibility(View.GONE);
                    showAttsList(false);
                } else {
                    llClkatts.setVisibility(View.VISIBLE);
                    // The count is followed by the same suffix resource as the limit row.
                    tvAtts.setText(curAttenders.size() + getResources().getString(R.string.schedule_42));
                    // Refreshes the adapter only while the panel is open; showAttsList pushes the
                    // latest list whenever the panel is opened.
                    if (llAtts.getVisibility() != View.GONE && adapterAttendees != null) {
                        adapterAttendees.updateData(curAttenders, true);
                    }
                }
            }
        });
    }

    private void showAttsList(boolean show) {
        if (show) {
            // Animates only when the visibility actually changes, so a repeated open does not
            // replay the slide.
            if (llAtts.getVisibility() != View.VISIBLE) {
                Animation mAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_in_up_view);
                llAtts.startAnimation(mAnim);
                llAtts.setVisibility(View.VISIBLE);
            }
            // The adapter is created once, on the first open, and reused afterwards.
            if (adapterAttendees == null) {
                adapterAttendees = new ConfAttendeesAdapter(getActivity());
                lvAtts.setAdapter(adapterAttendees);

                adapterAttendees.setClickDelListener(new ConfAttendeesAdapter.ClickDelListener() {
                    @Override
                    public void doDel(String atteenId) {
                        // Reads curConf at tap time and sends the delete to the presenter; the
                        // list changes only when onAttenders delivers a new one.
                        mPresenter.clickModifyDelAtt(curConf.getId(), atteenId);
                    }
                });
            }
            adapterAttendees.updateData(curAttenders, true);
        } else {
            if (llAtts.getVisibility() != View.GONE) {
                Animation mAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_out_down_view);
                llAtts.startAnimation(mAnim);
                llAtts.setVisibility(View.GONE);
            }
        }
    }

    private void switchPwdLL() {
        // Toggles the password row. Both branches clear the text, so turning the switch on always
        // starts from an empty password and turning it off removes the old one before confirm.
        if (llPwd.getVisibility() == View.VISIBLE) {
            hideInput(etPwd);
            ivPwd.setImageResource(R.drawable.icon_switch_off);
            llPwd.setVisibility(View.GONE);
            etPwd.setText("");
        } else {
            ivPwd.setImageResource(R.drawable.icon_switch_on);
            llPwd.setVisibility(View.VISIBLE);
            etPwd.setText("");
            // Done on the keyboard only closes it; any other action returns false so the default
            // handling still runs.
            etPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        hideInput(v);
                        return true;
                    }
                    return false;
                }
            });
            // Delayed by 100 ms so focus and the keyboard are requested after the row has become
            // visible.
            etPwd.postDelayed(new Runnable() {
                @Override
                public void run() {
                    etPwd.requestFocus();
                    showInput(etPwd);
                }
            }, 100);
        }
    }

    private void setEditTextListener() {
        setThemeFilters(etTheme);
        etTheme.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the clear icon and the confirm button in step with the theme: both are
                // active only while the theme is non-empty.
                if (!etTheme.getText().toString().isEmpty()) {
                    ivClearTheme.setVisibility(View.VISIBLE);
                    btnConfirm.setEnabled(true);
                } else {
                    ivClearTheme.setVisibility(View.INVISIBLE);
                    btnConfirm.setEnabled(false);
                }
            }
        });
        setConfPwdFilters(etPwd);
    }

    private void showTimepickDialog() {
        // A dialog that is still showing is cancelled before a new one is built, so only one
        // picker is open at a time.
        if (timePickerDialog != null && timePickerDialog.isShowing()) {
            timePickerDialog.cancel();
        }
        timePickerDialog = new TimePickerDialog(getActivity());
        timePickerDialog.setClickListener(new TimePickerDialog.OnResultListener() {
            @Override
            public void selectDate(Date date) {
                // The picked date goes to the presenter rather than into the field; the label
                // changes only when onConfirmTime is called.
                mPresenter.clickModifyTimeConfirm(date);
            }
        });
        timePickerDialog.show(ConferenceApplication.Screen_W);
    }

    private void showDurationDialog() {
        // Same single-dialog rule as the time picker.
        if (durationDialog != null && durationDialog.isShowing()) {
            durationDialog.cancel();
        }
        durationDialog = new DurationDialog(getActivity());
        durationDialog.setClickListener(new DurationDialog.OnResultListener() {
            @Override
            public void selectDur(int min) {
                // The chosen minutes go to the presenter, which answers through onConfirmDuration.
                mPresenter.clickModifyDurationConfirm(min);
            }
        });
        durationDialog.show(ConferenceApplication.Screen_W);
    }

    /**
     * Returns the next quarter-hour slot after the current time.
     */
    public Date resetStartTime() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        // With 9 added before dividing by 15: 0–5 gives 0, 6–20 gives 1, 21–35 gives 2, 36–59
        // gives 3. For example, 10:07 gives (7+9)/15 = 1, which becomes 30, so 10:30; 10:40 gives
        // 49/15 = 3, so 11:00.
        min = (min + 14 - 5) / 15;
        if (min >= 3) {
            // At hour 23 this gives 24, and the lenient default Calendar rolls it over to 00:00 of
            // the next day.
            hour++;
            min = 0;
        } else {
            min++;
            min = 15 * min;
        }
        // Only the fields up to the minute are set, so seconds and milliseconds keep their current
        // values.
        calendar.set(year, month, day, hour, min);
        return calendar.getTime();
    }
}
