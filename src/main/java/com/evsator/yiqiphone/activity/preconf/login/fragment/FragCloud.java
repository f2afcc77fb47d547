/*
 * Shows the login-stage cloud drive as a pull-to-refresh list with a company tab, a personal tab
 * and a search filter, all fed through one CloudFilterAdapter. User actions go out as presenter
 * click calls, and results come back through the on* callbacks, which post their UI work onto
 * mHandler. setPresenter must run before onCreateView, because initView already calls the
 * presenter. The adapter's isPerson and isFilting flags are the shared state that decides which
 * tab a refresh, upload or switch targets and whether pull-to-refresh is allowed. companyState and
 * isEnterprised hold the last company answer and decide the empty-state artwork and tab
 * visibility.
 */
package com.evsator.yiqiphone.activity.preconf.login.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.ConferenceApplication;
import com.evsator.yiqiphone.activity.base.BaseFragment;
import com.evsator.yiqiphone.activity.preconf.adapter.CloudFilterAdapter;
import com.evsator.yiqiphone.activity.preconf.login.Preconf4LoginContract;
import com.evsator.yiqiphone.activity.preconf.view.FileMoreDialog;
import com.evsator.yiqiphone.okhttp.client.bean.FileDetails;
import com.evsator.yiqiphone.okhttp.client.bean.FilesData;
import com.prirozo.conference.http.bean.cloud.CloudFileDetail;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

/**
 * 登录-网盘
 */
public class FragCloud extends BaseFragment implements Preconf4LoginContract.FragCloudView, View.OnClickListener {
    /**
     * Root of the inflated layout; getStateReplaceLayout and every later lookup dereference it, so
     * they are valid only after onCreateView.
     */
    private View fragView;

    /**
     * Created in onCreateView, so the presenter callbacks that post to it assume the view has been
     * created first.
     */
    private Handler mHandler;
    // View
    private PtrFrameLayout ptrFrame;
    private RecyclerView rvCloud;
    private LinearLayout llTop, llTitle, llTab, llNone;
    private ImageView ivUpload, ivNone;
    /**
     * Lottie view whose visibility and animation are driven only by onDotState.
     */
    private LottieAnimationView ivDot;
    private TextView tvTab1, tvTab2, tvNone, tvCancel;
    private EditText etSearch;

    // Adapter
    private CloudFilterAdapter cloudFilesAdapter;

    // Data
    private Preconf4LoginContract.Presenter mPresenter;
    /**
     * Holds the single file-actions dialog; showFileMoreDialog cancels a still-showing one before
     * creating the next.
     */
    private FileMoreDialog fileMoreDialog;
    /**
     * Last value from onInitWithCompany; false hides the tab bar and pins the list to the personal
     * tab.
     */
    private boolean isEnterprised = false;
    /**
     * Last state passed to onCompanyCloudFiles; in onShowEmpty, 0 selects the plain no-file
     * picture and text and any other value the no-company pair.
     */
    private int companyState = 0;

    @Override
    protected String getFragTag() {
        return getResources().getString(R.string.tag_frag_in_cloud);
    }

    @Override
    protected int getSinglePageId() { return R.string.tag_page_in_cloud; }

    @Override
    protected View getStateReplaceLayout() { return fragView.findViewById(R.id.view_statereplace); }

    @Override
    public void setPresenter(Preconf4LoginContract.Presenter presenter) {
        // Must be called before onCreateView, since initView calls postFragCloudInit on this
        // presenter.
        mPresenter = presenter;
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view itself.
        fragView = inflater.inflate(R.layout.frag_preconf_2_cloud, container, false);
        // The no-argument Handler binds to the looper of the thread running onCreateView, so
        // posted callbacks touch views on that thread.
        mHandler = new Handler();

        // initView reads fragView, so it must follow the inflate.
        initView();
        return fragView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The first load is triggered by initView, so reloading here covers only a return from
        // hidden to shown.
        if (!hidden) {
            mPresenter.postFragCloudInit();
        }
    }

    private void initView () {
        ptrFrame = (PtrFrameLayout)fragView.findViewById(R.id.frag_preconf_cloud_ptr);
        llTop = (LinearLayout)fragView.findViewById(R.id.frag_preconf_cloud_ll_top);
        llTitle = (LinearLayout)fragView.findViewById(R.id.frag_preconf_cloud_ll_title);
        ivUpload = (ImageView)fragView.findViewById(R.id.frag_preconf_cloud_iv_upload);
        ivDot = (LottieAnimationView) fragView.findViewById(R.id.frag_preconf_cloud_iv_updot);
        llTab = (LinearLayout)fragView.findViewById(R.id.frag_preconf_cloud_ll_tab);
        tvTab1 = (TextView)fragView.findViewById(R.id.frag_preconf_cloud_tv_tab1);
        tvTab2 = (TextView)fragView.findViewById(R.id.frag_preconf_cloud_tv_tab2);
        etSearch = (EditText)fragView.findViewById(R.id.frag_preconf_cloud_et_search);
        tvCancel = (TextView)fragView.findViewById(R.id.frag_preconf_cloud_tv_cancel);
        llNone = (LinearLayout)fragView.findViewById(R.id.frag_preconf_cloud_ll_none);
        tvNone = (TextView)fragView.findViewById(R.id.frag_preconf_cloud_tv_none);
        ivNone = (ImageView)fragView.findViewById(R.id.frag_preconf_cloud_iv_none);
        rvCloud = (RecyclerView)fragView.findViewById(R.id.frag_preconf_cloud_rv);
        // Vertical, non-reversed list.
        rvCloud.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));

        // All five clickable views share onClick, which dispatches on view id.
        fragView.findViewById(R.id.frag_preconf_cloud_iv_upload).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_cloud_tv_tab1).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_cloud_tv_tab2).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_cloud_tv_cancel).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_cloud_et_clean).setOnClickListener(this);

        initPtrFragmentLayout(ptrFrame, new CurPtrHandler(){
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh is blocked while a search filter is active, and the
                // scroll-to-top check is done against rvCloud rather than the supplied content
                // view.
                return !cloudFilesAdapter.isFilting() && super.checkCanDoRefresh(frame, rvCloud, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refreshes whichever tab the adapter currently shows; the spinner is stopped
                // later by onDataBak.
                if (cloudFilesAdapter.isPerson()) {
                    mPresenter.clickFragCloudRefreshTab2();
                } else {
                    mPresenter.clickFragCloudRefreshTab1();
                }
            }
        });

        // The adapter must exist before postFragCloudInit so that the presenter's answers have
        // something to update.
        initCloudPage();
        mPresenter.postFragCloudInit();
    }

    @Override
    public void onClick(View v) {
        final int vId = v.getId();
        if (vId == R.id.frag_preconf_cloud_iv_upload) {
            hideInput(v);
            // Uploads go to the personal or company target according to the adapter mode; a
            // missing adapter falls back to company.
            if (null != cloudFilesAdapter && cloudFilesAdapter.isPerson()) {
                mPresenter.clickFragCloud2UploadPersion();
            } else {
                mPresenter.clickFragCloud2Upload();
            }

        } else if (vId == R.id.frag_preconf_cloud_tv_cancel) {
            hideInput(v);
            // Cancel leaves search mode with the slide-down animation.
            showSearch(false, true);

        } else if (vId == R.id.frag_preconf_cloud_tv_tab1) {
            // Tab 1 reacts only when the personal tab is showing, so tapping the active tab causes
            // no extra refresh.
            if (cloudFilesAdapter != null && cloudFilesAdapter.isPerson()) {
                switchTabs(1);
            }

        } else if (vId == R.id.frag_preconf_cloud_tv_tab2) {
            if (cloudFilesAdapter != null && !cloudFilesAdapter.isPerson()) {
                switchTabs(2);
            }

        } else if (vId == R.id.frag_preconf_cloud_et_clean) {
            // Clearing the text runs afterTextChanged, which hides the clean button and resets the
            // adapter filter to the empty string.
            etSearch.setText("");

        }
    }

    //******************************** Frag Method ********************************//

    @Override
    public void onDotState(final int dotState) {
        // States: 0 hides the dot, 1 is the request state and 2 starts a looping play; any other
        // value is ignored.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ivDot == null) return;
                if (dotState == 0) {
                    // no dot
                    ivDot.cancelAnimation();
                    ivDot.setVisibility(View.GONE);

                } else if (dotState == 1) {
                    // request dot
                    if (ivDot.getVisibility() != View.VISIBLE)
                        ivDot.setVisibility(View.VISIBLE);

                    // In state 1 a playing dot is paused where it is; otherwise the composition is
                    // loaded but not started.
                    if (ivDot.isAnimating()) {
                        ivDot.pauseAnimation();
                    } else {
                        ivDot.setImageDrawable(null);
                        ivDot.setAnimation("lottieJson/updot.json");
                    }

                } else if (dotState == 2) {
                    // update dot
                    if (ivDot.getVisibility() != View.VISIBLE)
                        ivDot.setVisibility(View.VISIBLE);

                    // State 2 restarts nothing if the dot is already animating, so repeated calls
                    // do not reset the loop.
                    if (!ivDot.isAnimating()) {
                        ivDot.setImageDrawable(null);
                        ivDot.setAnimation("lottieJson/updot.json");
                        // The loop is bounded: after the first play it repeats at most 99 more
                        // times.
                        ivDot.setRepeatCount(99);
                        ivDot.playAnimation();
                    }
                }
            }
        });
    }

    @Override
    public void onInitFrag() {

    }

    @Override
    public void onInitWithCompany (boolean isEnterprised) {
        // The field is stored before posting, and the runnable reads the field, so if two calls
        // arrive close together the later value is the one applied.
        onInitFrag();
        this.isEnterprised = isEnterprised;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                initCloudPage(FragCloud.this.isEnterprised);
            }
        });
    }

    @Override
    public void onCompanyCloudFiles (final int state, final List<CloudFileDetail> lstFiles) {
        // Assigned at once, before the list update is posted, so the onShowEmpty fired by
        // updateCompany already sees the new state.
        companyState = state;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (cloudFilesAdapter != null) {
                    cloudFilesAdapter.updateCompany(lstFiles);
                }
            }
        });
    }

    @Override
    public void onPersonalCloudFiles (final FilesData docs) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (cloudFilesAdapter != null) {
                    // A null FilesData is passed to the adapter as a null list instead of being
                    // dereferenced.
                    cloudFilesAdapter.updatePerson(docs == null ? null : docs.getDataList());
                }
            }
        });
    }

    @Override
    public boolean onHasViewBack() {
        // A hidden title means search mode is open; back then closes it with animation and reports
        // the press as consumed.
        if (llTitle.getVisibility() != View.VISIBLE) {
            showSearch(false, true);
            return true;
        }
        return false;
    }

    @Override
    public void onShowWarn(final boolean showBefore, final int resId) {
        // Warnings flagged with showBefore false are dropped without a toast.
        if (!showBefore) return;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showCenterToast(resId);
            }
        });
    }

    @Override
    public void onDataBak() {
        // 数据变化
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Ends the pull-to-refresh spinner started from onRefreshBegin.
                ptrFrame.refreshComplete();
            }
        });
    }

    //**************************************************************************//

    private void initCloudPage () {
        // Starts outside search mode, without animation, so the title is visible and the bottom
        // bar is requested.
        showSearch(false, false);
        cloudFilesAdapter = new CloudFilterAdapter(getActivity());
        cloudFilesAdapter.initBaseDept(false, false);
        rvCloud.setAdapter(cloudFilesAdapter);
        cloudFilesAdapter.setClickListener(new CloudFilterAdapter.ClickItemListener() {
            @Override
            public void clickPriFile(FileDetails fileDetails, boolean clickMore) {
                hideInput(etSearch);
                // The row's more button opens the actions dialog; a tap elsewhere on the row
                // previews the file.
                if (clickMore) showFileMoreDialog(fileDetails);
                else mPresenter.clickFragCloud2Preview(fileDetails);
            }

            @Override
            public void clickPubFile(CloudFileDetail fileDetails, boolean clickMore) {
                hideInput(etSearch);
                if (clickMore) showFileMoreDialog(fileDetails);
                else mPresenter.clickFragCloud2Preview(fileDetails);
            }

            @Override
            public void onShowEmpty(String filter, boolean isPrivate, boolean isFiltering, boolean isEmpty) {
                // A non-empty list always hides the placeholder. Example: while filtering, an
                // empty result with the filter "ab" shows the no-search-result picture, but with
                // an empty filter it stays hidden.
                if (!isEmpty) {
                    llNone.setVisibility(View.GONE);
                    return;
                }
                if (isFiltering) {
                    if (filter == null || filter.equals("")) {
                        llNone.setVisibility(View.GONE);
                    } else {
                        llNone.setVisibility(View.VISIBLE);
                        ivNone.setImageResource(R.drawable.img_nosearchfile);
                        tvNone.setText(R.string.cloud_9);
                    }

                } else {
                    // An empty unfiltered list shows the personal message or, for company, artwork
                    // chosen by companyState.
                    if (isPrivate) {
                        llNone.setVisibility(View.VISIBLE);
                        ivNone.setImageResource(R.drawable.img_nofile);
                        tvNone.setText(R.string.cloud_11);

                    } else {
                        llNone.setVisibility(View.VISIBLE);
                        ivNone.setImageResource(companyState == 0 ?
                                R.drawable.img_nofile : R.drawable.img_nocompany);
                        tvNone.setText(companyState == 0 ?
                                R.string.cloud_10 : R.string.company3);
                    }
                }
            }
        });

        setNickFilters(etSearch);
        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only a focus gain while the title is still showing opens search mode, so focus
                // changes inside search mode do not replay the slide.
                if (hasFocus && llTitle.getVisibility() != View.GONE) {
                    showSearch(true, true);
                }
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                String filtering = s.toString();
                // INVISIBLE rather than GONE keeps the clean button's space, so the input does not
                // shift as text appears.
                if (filtering.length() > 0) {
                    fragView.findViewById(R.id.frag_preconf_cloud_et_clean).setVisibility(View.VISIBLE);
                } else {
                    fragView.findViewById(R.id.frag_preconf_cloud_et_clean).setVisibility(View.INVISIBLE);
                }

                // Every edit refilters the adapter immediately, including the empty string after
                // clearing.
                if (cloudFilesAdapter != null) cloudFilesAdapter.updateFilter(filtering);
            }
        });
    }

    private void initCloudPage (boolean isEnterprised) {
        // Without a company the tab bar hides and the personal tab is forced. If it is already
        // personal, the list is only refreshed. If the company list is being filtered, search is
        // first closed instantly and then the tab is switched.
        if (!isEnterprised) {
            llTab.setVisibility(View.GONE);
            if (cloudFilesAdapter.isPerson()) {
                mPresenter.clickFragCloudRefreshTab2();
            } else if (cloudFilesAdapter.isFilting()) {
                showSearch(false, false);
                switchTabs(2);
            } else {
                switchTabs(2);
            }

        } else {
            // With a company both tabs are shown and only the current tab is refreshed, keeping
            // the user's choice.
            llTab.setVisibility(View.VISIBLE);
            if (cloudFilesAdapter.isPerson()) {
                mPresenter.clickFragCloudRefreshTab2();
            } else {
                mPresenter.clickFragCloudRefreshTab1();
            }
        }
    }

    // 1: company tab, 2: personal tab
    private void switchTabs (int tabId) {
        // The chosen tab is drawn blue at 17 and the other gray at 14; the adapter mode is changed
        // before the refresh so results land in the right list. Values other than 1 and 2 do
        // nothing.
        if (tabId == 1) {
            etSearch.setHint(R.string.cloud_7);
            tvTab1.setTextColor(getResources().getColor(R.color.norm_blue_1));
            tvTab1.setTextSize(17);
            tvTab2.setTextColor(getResources().getColor(R.color.norm_txt_4));
            tvTab2.setTextSize(14);
            cloudFilesAdapter.changeTabState(false);
            mPresenter.clickFragCloudRefreshTab1();

        } else if (tabId == 2) {
            etSearch.setHint(R.string.cloud_8);
            tvTab1.setTextColor(getResources().getColor(R.color.norm_txt_4));
            tvTab1.setTextSize(14);
            tvTab2.setTextColor(getResources().getColor(R.color.norm_blue_1));
            tvTab2.setTextSize(17);
            cloudFilesAdapter.changeTabState(true);
            mPresenter.clickFragCloudRefreshTab2();
        }
    }

    private void showSearch (boolean isShow, boolean showAnimation) {
        // Four paths: enter or leave search mode, each either instantly or with a 200 ms slide of
        // the top block by the title's height.
        if (isShow) {
            if (!showAnimation) {
                llTitle.setVisibility(View.GONE);
                tvCancel.setVisibility(View.VISIBLE);
                showEtInput(etSearch);
                mPresenter.clickShowBottomBar(false);
                if (cloudFilesAdapter != null) cloudFilesAdapter.changeFiltState(true);
                return;
            }

            // Slides llTop up by exactly the title height; fillAfter is false, so the view snaps
            // back when the title turns GONE at the end, keeping the same final position.
            TranslateAnimation animation = new TranslateAnimation(
                    Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -llTitle.getHeight());
            animation.setDuration(200);
            animation.setFillAfter(false);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The title is hidden and the keyboard shown from a posted runnable, after the
                    // animation callback returns, rather than during it.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            llTitle.setVisibility(View.GONE);
                            showEtInput(etSearch);
                            if (cloudFilesAdapter != null) cloudFilesAdapter.changeFiltState(true);
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}
            });
            llTop.startAnimation(animation);
            // The cancel button and the bottom-bar request take effect at the start, while the
            // title hides only when the slide ends.
            tvCancel.setVisibility(View.VISIBLE);
            mPresenter.clickShowBottomBar(false);

        } else {
            if (!showAnimation) {
                llTitle.setVisibility(View.VISIBLE);
                tvCancel.setVisibility(View.GONE);
                etSearch.setText("");
                etSearch.clearFocus();
                mPresenter.clickShowBottomBar(true);
                if (cloudFilesAdapter != null) cloudFilesAdapter.changeFiltState(false);
                return;
            }

            etSearch.clearFocus();

            // The title is made visible at once and the block animates down from minus its height
            // to 0, so it appears to slide back into place.
            TranslateAnimation animation = new TranslateAnimation(
                    Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, -llTitle.getHeight(), Animation.ABSOLUTE, 0);
            animation.setDuration(200);
            animation.setFillAfter(false);
            llTop.startAnimation(animation);
            llTitle.setVisibility(View.VISIBLE);
            tvCancel.setVisibility(View.GONE);
            etSearch.setText("");
            mPresenter.clickShowBottomBar(true);
            // Leaving search always clears the text and turns filtering off in the adapter, on
            // both the animated and instant paths.
            if (cloudFilesAdapter != null) cloudFilesAdapter.changeFiltState(false);
        }
    }

    private void showFileMoreDialog (Object obj) {
        // Only one actions dialog is kept; an open one is cancelled before the replacement is
        // built.
        if (fileMoreDialog != null && fileMoreDialog.isShowing()) {
            fileMoreDialog.cancel();
        }
        // Company rename forwards the old name along with the new one, while personal rename and
        // delete need only the file id.
        FileMoreDialog.OnResultListener resultListener = new FileMoreDialog.OnResultListener() {
            @Override
            public void doFileRenamePub(String fileId, String oldName, String newName) {
                mPresenter.clickCloudCompanyFileRename(fileId, oldName, newName);
            }

            @Override
            public void doFileDeletePub(String fileId, String fileTitle) {
                mPresenter.clickCloudCompanyFileDel(fileId, fileTitle);
            }

            @Override
            public void doFileRenamePri(String fileId, String newName) {
                mPresenter.clickCloudPersionFileRename(fileId, newName);
            }

            @Override
            public void doFileDeletePri(String fileId) {
                mPresenter.clickCloudPersionFileDel(fileId);
            }

            @Override
            public void doFileNameWarn(int resId) {
                showCenterToast(resId);
            }
        };

        // The row object decides the dialog kind: FileDetails for personal files, CloudFileDetail
        // for company files; any other type opens nothing.
        if (obj instanceof FileDetails) {
            fileMoreDialog = new FileMoreDialog(getActivity(), (FileDetails)obj);
            fileMoreDialog.setClickListener(resultListener);
            // The dialog is shown using the screen width value held by ConferenceApplication.
            fileMoreDialog.show(ConferenceApplication.Screen_W);

        } else if (obj instanceof CloudFileDetail) {
            fileMoreDialog = new FileMoreDialog(getActivity(), (CloudFileDetail)obj);
            fileMoreDialog.setClickListener(resultListener);
            fileMoreDialog.show(ConferenceApplication.Screen_W);

        }
    }
}
