/*
 * Shows the user's past conferences over a date range on two pages: a searchable list with
 * pull-to-refresh, and a detail page for one conference. The presenter must be passed to
 * setPresenter before onCreateView runs, because initView reports readiness to it. The presenter
 * then calls onInitFrag, which builds the list adapter and asks for the default range through
 * selConfs. Results come back through onDataConfs and onDataBak and are posted onto the handler
 * made in onCreateView. Search mode and the detail page keep their state only in view visibility,
 * and the back key, clicks and the adapter callbacks all read and change that state.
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
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.ConferenceApplication;
import com.evsator.yiqiphone.activity.base.BaseFragment;
import com.evsator.yiqiphone.activity.inconf.view.DatePickDialog;
import com.evsator.yiqiphone.activity.preconf.adapter.ConfHistoryFilterAdapter;
import com.evsator.yiqiphone.activity.preconf.login.Preconf4LoginContract;
import com.prirozo.conference.http.bean.ResConfHistory;
import com.prirozo.conference.util.StringUtil;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FragConfHistory extends BaseFragment implements Preconf4LoginContract.FragConfHistoryView, View.OnClickListener {
    private View fragView;
    /**
     * Created in onCreateView, so its Runnables run on the thread that builds the views; presenter
     * callbacks post through it before they touch any view.
     */
    private Handler mHandler;
    private Preconf4LoginContract.Presenter mPresenter;

    /**
     * llPage1 is the list page and llPage2 the detail page, and showDetail keeps exactly one of
     * them visible; llTop is the block that slides when search opens or closes.
     */
    private LinearLayout llPage1, llPage2, llTop;
    private PtrFrameLayout ptrFrame;
    private LinearLayout llDateSel, llNone;
    private RecyclerView rvHistory;
    private RelativeLayout rlTitle;
    private EditText etSearch;
    private TextView tvCancel, tvTitle, tvDate;
    private ConfHistoryFilterAdapter adapter;
    private DatePickDialog datePickDialog;
    /**
     * Both stay null until selConfs runs for the first time; after that they hold the range last
     * sent to the presenter and seed the date picker.
     */
    private Date startDate, endDate;
    /**
     * Passed back into selConfs on re-show and on pull-to-refresh, so those queries repeat the
     * last request.
     */
    private boolean isDefault = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        fragView = inflater.inflate(R.layout.frag_preconf_2_confhistory, container, false);
        // Must exist before initView, because the presenter may call onInitFrag from
        // postFragConfHistoryReady, and onInitFrag posts to this handler.
        mHandler = new Handler();
        initView();
        return fragView;
    }

    @Override
    protected String getFragTag() {
        return "";
    }

    @Override
    protected int getSinglePageId() {
        return 0;
    }

    @Override
    protected View getStateReplaceLayout() {
        return fragView.findViewById(R.id.view_statereplace);
    }

    /**
     * Each time the fragment is shown again it re-queries the stored range, so the list is
     * refreshed without a pull.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            selConfs(isDefault, startDate, endDate);
        }
    }

    private void initView() {
        llPage1 = (LinearLayout) fragView.findViewById(R.id.frag_preconf_confhistory_ll_page1);
        llPage2 = (LinearLayout) fragView.findViewById(R.id.frag_preconf_confhistory_ll_page2);
        ptrFrame = (PtrFrameLayout) fragView.findViewById(R.id.frag_preconf_confhistory_ptr);
        llTop = (LinearLayout) fragView.findViewById(R.id.frag_preconf_confhistory_ll_top);
        llDateSel = (LinearLayout) fragView.findViewById(R.id.frag_preconf_confhistory_ll_datesel);
        rlTitle = (RelativeLayout) fragView.findViewById(R.id.frag_preconf_confhistory_rl_title);
        etSearch = (EditText) fragView.findViewById(R.id.frag_preconf_confhistory_et_search);
        tvCancel = (TextView) fragView.findViewById(R.id.frag_preconf_confhistory_tv_cancel);
        tvTitle = (TextView) fragView.findViewById(R.id.frag_preconf_confhistory_tv_title);
        tvDate = (TextView) fragView.findViewById(R.id.frag_preconf_confhistory_tv_date);
        llNone = (LinearLayout) fragView.findViewById(R.id.frag_preconf_confhistory_ll_none);
        rvHistory = (RecyclerView) fragView.findViewById(R.id.frag_preconf_confhistory_rv);
        // A vertical, non-reversed list; the history adapter is attached later in onInitFrag.
        rvHistory.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        fragView.findViewById(R.id.frag_preconf_confhistory_iv_back).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_confhistory_iv_back2).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_confhistory_tv_cancel).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_confhistory_ll_datesel).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_confhistory_et_clean).setOnClickListener(this);
        // The state-replace layout is registered as a click target, but onClick has no branch for
        // its id, so a tap on it does nothing here.
        fragView.findViewById(R.id.view_statereplace).setOnClickListener(this);

        initPtrFragmentLayout(ptrFrame, new CurPtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Passes rvHistory in place of the given content view, so the base scroll check
                // looks at the list itself when it decides whether a pull may begin.
                return super.checkCanDoRefresh(frame, rvHistory, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // 下拉刷新的触发
                selConfs(isDefault, startDate, endDate);
            }
        });

        // Reads mPresenter, so setPresenter has to have been called before the view is created, or
        // this throws a NullPointerException.
        mPresenter.postFragConfHistoryReady();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.frag_preconf_confhistory_iv_back) {
            onHasViewBack();
        } else if (v.getId() == R.id.frag_preconf_confhistory_iv_back2) {
            // The second back arrow belongs to the detail page and returns to the list with
            // animation.
            showDetail(false, true);
        } else if (v.getId() == R.id.frag_preconf_confhistory_tv_cancel) {
            // The soft keyboard is hidden before the search bar slides away, so it does not stay
            // open over the restored title.
            hideInput(v);
            showSearch(false, true);
        } else if (v.getId() == R.id.frag_preconf_confhistory_ll_datesel) {
            showDatePicker();
        } else if (v.getId() == R.id.frag_preconf_confhistory_et_clean) {
            // Clears the text and also resets the adapter filter, because the text watcher below
            // only toggles the clean icon and never filters.
            etSearch.setText("");
            if (adapter != null) {
                adapter.updateFilter("");
            }
        }
    }

    @Override
    public void onInitFrag() {
        // Posted, not run inline, because this can be called from the presenter on another thread;
        // all view setup runs on the handler's thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Both run without animation, so the fragment always starts on the list page with
                // the title bar showing and filtering off.
                showDetail(false, false);
                showSearch(false, false);
                adapter = new ConfHistoryFilterAdapter(getActivity());
                adapter.setClickItemListener(new ConfHistoryFilterAdapter.ClickItemListener() {
                    @Override
                    public void onShowEmpty(boolean isFilted, String filtString, boolean isShowNull) {
                        // Chooses the "none" placeholder: hidden when the adapter has no empty
                        // state to show; while filtering, hidden if the filter text is null or
                        // empty and shown otherwise; when not filtering and the list is empty,
                        // shown.
                        if (isShowNull == false) {
                            llNone.setVisibility(View.GONE);
                        } else if (isFilted) {
                            if (filtString == null || filtString.equals("")) {
                                llNone.setVisibility(View.GONE);
                            } else {
                                llNone.setVisibility(View.VISIBLE);
                            }
                        } else {
                            llNone.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onClickItem(ResConfHistory conf) {
                        // The page switch happens before the detail views are filled; showDetail
                        // returns early if the detail page is already open, yet the fields are
                        // still refreshed.
                        showDetail(true, true);
                        initConfDetail(conf);
                    }
                });
                rvHistory.setAdapter(adapter);

                setThemeFiltersWithLength(etSearch, 10);
                etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // Focus opens search mode only while the title bar is visible, so focus
                        // that comes back while search is already open does not restart the slide
                        // animation.
                        if (hasFocus && rlTitle.getVisibility() != View.GONE) {
                            showSearch(true, true);
                        }
                    }
                });
                etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Filtering happens only on the keyboard search action, using trimmed
                        // text; returning true consumes the action, and any other action falls
                        // through to the default handling.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            final String searchText = etSearch.getText().toString().trim();
                            if (adapter != null) {
                                adapter.updateFilter(searchText);
                            }
                            return true;
                        } else
                            return false;
                    }
                });
                etSearch.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Shows the clean icon whenever the field has text; INVISIBLE instead of
                        // GONE keeps its space in the layout, so the field does not change width.
                        if (s.toString().length() > 0) {
                            fragView.findViewById(R.id.frag_preconf_confhistory_et_clean).setVisibility(View.VISIBLE);
                        } else {
                            fragView.findViewById(R.id.frag_preconf_confhistory_et_clean).setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }
                });
                // The first query always uses the default range, because no dates have been picked
                // yet.
                selConfs(true, null, null);
            }
        });
    }

    @Override
    public boolean onHasViewBack() {
        // Returns false when the fragment is detached or hidden, leaving the back key to the
        // caller; otherwise it closes one layer per press, first the detail page, then search,
        // then goes home.
        if (isAdded() && !isHidden()) {
            if (llPage2.getVisibility() != View.GONE) {
                showDetail(false, true);
            } else if (adapter != null && adapter.isFilting()) {
                showSearch(false, true);
            } else
                mPresenter.click2Home();
            return true;
        } else
            return false;
    }

    @Override
    public void setPresenter(Preconf4LoginContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void onShowWarn(boolean isShow, int errCode) {
    }

    @Override
    public void onDataBak() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Ends the pull-to-refresh spinner; posted because the call may come from another
                // thread.
                ptrFrame.refreshComplete();
            }
        });
    }

    @Override
    public void onDataConfs(final List<ResConfHistory> confList) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // If data arrives before onInitFrag has created the adapter, the list is dropped
                // and only the next query fills it.
                if (adapter != null) {
                    adapter.updateConfsData(confList);
                }
            }
        });
    }

    public void selConfs(boolean isDefault, Date start, Date end) {
        this.isDefault = isDefault;
        // Missing or inverted dates fall back to the default range
        if (start == null || end == null || start.getTime() > end.getTime()) {
            this.isDefault = true;
        }
        if (this.isDefault) {
            tvDate.setText(getResources().getString(R.string.confhistory_4));
            // Default range runs from three calendar months ago up to now; for example, now = 15
            // May 10:00 gives a start of 15 Feb 10:00, and Calendar clamps day overflow, so 31 May
            // gives 28 Feb or 29 Feb.
            Date nowDate = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(nowDate);
            calendar.add(Calendar.MONTH, -3);
            startDate = calendar.getTime();
            endDate = nowDate;
            mPresenter.clickConfHistorySel(startDate, endDate);
        } else {
            tvDate.setText(getResources().getString(R.string.confhistory_5));
            startDate = start;
            endDate = end;
            mPresenter.clickConfHistorySel(startDate, endDate);
        }
    }

    private void showSearch(boolean isShow, boolean isAnimate) {
        if (isShow) {
            if (!isAnimate) {
                rlTitle.setVisibility(View.GONE);
                llDateSel.setVisibility(View.GONE);
                tvCancel.setVisibility(View.VISIBLE);
                etSearch.setHint(R.string.confhistory_3);
                showEtInput(etSearch);
                if (adapter != null) {
                    adapter.changeFiltState(true);
                }
            } else {
                // Slides llTop up by the title's height over 200 ms; with fillAfter off the view
                // snaps back when the animation ends, and the title is set to GONE at that moment,
                // so the content does not jump twice.
                TranslateAnimation ta = new TranslateAnimation(0, 0, 0, -rlTitle.getHeight());
                ta.setDuration(200);
                ta.setFillAfter(false);
                ta.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Posted, not run in the callback, so the visibility change and the
                        // keyboard request run after the animation pass has finished.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                rlTitle.setVisibility(View.GONE);
                                showEtInput(etSearch);
                            }
                        });
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                llTop.startAnimation(ta);
                // These take effect at once, while the slide is still running, so the filter state
                // is on before the title finishes hiding.
                llDateSel.setVisibility(View.GONE);
                tvCancel.setVisibility(View.VISIBLE);
                etSearch.setHint(R.string.confhistory_3);
                if (adapter != null) {
                    adapter.changeFiltState(true);
                }
            }
        } else {
            if (!isAnimate) {
                rlTitle.setVisibility(View.VISIBLE);
                llDateSel.setVisibility(View.VISIBLE);
                tvCancel.setVisibility(View.GONE);
                // Closing search always empties the text; the adapter's filter state is then
                // switched off as well.
                etSearch.setText("");
                etSearch.setHint(R.string.confhistory_3);
                etSearch.clearFocus();
                if (adapter != null) {
                    adapter.changeFiltState(false);
                }
            } else {
                // Focus is cleared before the title becomes visible again, while the focus
                // listener's title check still fails, so clearing focus cannot reopen search.
                etSearch.clearFocus();
                // The reverse slide starts one title-height up and moves to 0 while the title is
                // made visible at once, so the block appears to drop back into place.
                TranslateAnimation ta = new TranslateAnimation(0, 0, -rlTitle.getHeight(), 0);
                ta.setDuration(200);
                ta.setFillAfter(false);
                llTop.startAnimation(ta);
                rlTitle.setVisibility(View.VISIBLE);
                llDateSel.setVisibility(View.VISIBLE);
                tvCancel.setVisibility(View.GONE);
                etSearch.setText("");
                etSearch.setHint(R.string.confhistory_3);
                if (adapter != null) {
                    adapter.changeFiltState(false);
                }
            }
        }
    }

    private void showDetail(boolean isShow, boolean animate) {
        if (isShow) {
            // Returns early when the detail page is already showing, so a second item tap does not
            // restart the slide-in animations.
            if (llPage2.getVisibility() != View.GONE) {
                return;
            }
            if (animate) {
                Animation inAni = AnimationUtils.loadAnimation(getActivity(), getFragInAnimation());
                llPage2.startAnimation(inAni);
                Animation hideAni = AnimationUtils.loadAnimation(getActivity(), getFragFixHideAnimation());
                llPage1.startAnimation(hideAni);
            }
            llPage2.setVisibility(View.VISIBLE);
            llPage1.setVisibility(View.GONE);
        } else {
            // Only the detail page animates out; the list page is made visible at once underneath
            // it.
            if (animate) {
                Animation inAni = AnimationUtils.loadAnimation(getActivity(), getFragOutAnimation());
                llPage2.startAnimation(inAni);
            }
            llPage2.setVisibility(View.GONE);
            llPage1.setVisibility(View.VISIBLE);
        }
    }

    private void initConfDetail(ResConfHistory confData) {
        // The detail views are looked up on every call rather than kept in fields.
        TextView tvConfName = (TextView) fragView.findViewById(R.id.frag_preconf_confhistory_tv_confname);
        TextView tvConfId = (TextView) fragView.findViewById(R.id.frag_preconf_confhistory_tv_confid);
        TextView tvNotOrg = (TextView) fragView.findViewById(R.id.frag_preconf_confhistory_tv_notmine);
        TextView tvStartHM = (TextView) fragView.findViewById(R.id.frag_preconf_confhistory_tv_starthour);
        TextView tvStartYMD = (TextView) fragView.findViewById(R.id.frag_preconf_confhistory_tv_startday);
        TextView tvEndHM = (TextView) fragView.findViewById(R.id.frag_preconf_confhistory_tv_endhour);
        TextView tvEndYMD = (TextView) fragView.findViewById(R.id.frag_preconf_confhistory_tv_endday);
        TextView tvDur = (TextView) fragView.findViewById(R.id.frag_preconf_confhistory_tv_dur);

        tvConfName.setText(confData.getName());
        tvConfId.setText(StringUtil.splitConfNum(confData.getId()));
        // The "not mine" label shows only for conferences where isMine() is false.
        tvNotOrg.setVisibility(confData.isMine() ? View.GONE : View.VISIBLE);
        tvStartHM.setText(StringUtil.dateToStrHHmm(confData.getStartDate()));
        tvStartYMD.setText(StringUtil.dateToStrYymmdd(confData.getStartDate()));
        tvEndHM.setText(StringUtil.dateToStrHHmm(confData.getEndDate()));
        tvEndYMD.setText(StringUtil.dateToStrYymmdd(confData.getEndDate()));
        // Duration is end minus start in milliseconds, so getStartDate and getEndDate must both be
        // non-null or this throws.
        tvDur.setText(formetTimeDur(confData.getEndDate().getTime() - confData.getStartDate().getTime()));
    }

    /**
     * Builds the count from the minute unit string confhistory_8_2 and the hour unit string
     * confhistory_8_3. Worked values: 30 s gives "1" plus the minute unit; 2,700,000 ms gives 45
     * minutes; exactly 3,600,000 gives 1 hour with no minutes; 5,400,000 gives 1 hour and 30
     * minutes; 7,200,000 gives 2 hours and 0 minutes, since only exactly one hour leaves the
     * minutes out.
     */
    public String formetTimeDur(long dur) {
        String result;
        // A negative duration also lands in this branch and shows as one minute.
        if (dur < 1 * 60 * 1000) {
            result = "1" + getResources().getString(R.string.confhistory_8_2);
        } else if (dur < 60 * 60 * 1000) {
            result = dur / (60 * 1000) + getResources().getString(R.string.confhistory_8_2);
        } else if (dur == 60 * 60 * 1000) {
            result = dur / (60 * 60 * 1000) + getResources().getString(R.string.confhistory_8_3);
        } else {
            result = dur / (60 * 60 * 1000) + getResources().getString(R.string.confhistory_8_3) +
                    (dur % (60 * 60 * 1000)) / (60 * 1000) + getResources().getString(R.string.confhistory_8_2);
        }
        return result;
    }

    private void showDatePicker() {
        // An open dialog is cancelled first, so repeated taps never stack two pickers.
        if (datePickDialog != null && datePickDialog.isShowing()) {
            datePickDialog.cancel();
        }
        // The picker opens on the range last queried, which is null before the first selConfs
        // call.
        datePickDialog = new DatePickDialog(getActivity(), startDate, endDate, new DatePickDialog.OnResultListener() {
            @Override
            public void onDateResult(Date startDate, Date endDate) {
                selConfs(false, startDate, endDate);
            }
        });
        // Screen_W is the screen width, passed to the dialog's show method.
        datePickDialog.show(ConferenceApplication.Screen_W);
    }
}
