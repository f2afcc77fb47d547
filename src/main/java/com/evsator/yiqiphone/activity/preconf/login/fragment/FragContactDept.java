/*
 * Shows a department tree from the presenter and lets the user filter it by name through a search
 * bar that slides the title away. The page asks for data with postFragContactDeptReady when it is
 * built and each time it is shown again, and onDataDept hands the tree to DeptFilterAdapter after
 * a short delay. Back lets the adapter step up the tree first, and only at the top releases
 * adapter data and goes home. Entering and leaving search both switch the adapter's filter state,
 * so the list and the empty placeholder follow the title bar.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.activity.base.BaseFragment;
import com.evsator.yiqiphone.activity.preconf.adapter.DeptFilterAdapter;
import com.evsator.yiqiphone.activity.preconf.login.Preconf4LoginContract;
import com.prirozo.conference.http.bean.ResContact;
import com.prirozo.conference.http.bean.department.DeptInfo;
import com.prirozo.conference.http.bean.department.DeptUser;

public class FragContactDept extends BaseFragment implements Preconf4LoginContract.FragContactDeptView, View.OnClickListener {

    private View fragView;
    private Preconf4LoginContract.Presenter mPresenter;

    private RelativeLayout rlTitle;
    private LinearLayout llTop;
    private TextView tvTitle;
    private EditText etSearch;
    private TextView tvCancel;
    private LinearLayout llNone;
    private ImageView ivNone;
    private TextView tvNone;
    private RecyclerView rvDept;

    private DeptFilterAdapter deptFilterAdapter;
    /**
     * Latest tree from onDataDept; the delayed runnable in updateContactData reads this field when
     * it runs, so when two deliveries arrive close together both runnables apply the newer tree.
     */
    private DeptInfo curDeptInfo;

    private Handler mHandler;

    @Override
    protected int getSinglePageId() {
        return 0;
    }

    @Override
    protected String getFragTag() {
        return getResources().getString(R.string.tag_frag_in_contactcompany);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragView = inflater.inflate(R.layout.frag_preconf_2_contactdept, container, false);
        // Created before initView, so the handler already exists if the data request at the end of
        // initView is answered at once through onDataDept.
        mHandler = new Handler();
        initView();
        return fragView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only when the page becomes visible, and each reveal asks the presenter to send the
        // department data again.
        if (!hidden) {
            mPresenter.postFragContactDeptReady();
        }
    }

    private void initView() {
        llTop = fragView.findViewById(R.id.frag_preconf_contact2_ll_top);
        rlTitle = fragView.findViewById(R.id.frag_preconf_contact2_rl_title);
        tvTitle = fragView.findViewById(R.id.frag_preconf_contact2_tv_title);
        etSearch = fragView.findViewById(R.id.frag_preconf_contact2_et_search);
        tvCancel = fragView.findViewById(R.id.frag_preconf_contact2_tv_cancel);

        llNone = fragView.findViewById(R.id.frag_preconf_contact2_ll_none);
        ivNone = fragView.findViewById(R.id.frag_preconf_contact2_iv_none);
        tvNone = fragView.findViewById(R.id.frag_preconf_contact2_tv_none);
        rvDept = fragView.findViewById(R.id.frag_preconf_contact2_rv);
        rvDept.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));

        fragView.findViewById(R.id.frag_preconf_contact2_iv_back).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_contact2_iv_close).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_contact2_tv_cancel).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_contact2_et_clean).setOnClickListener(this);
        initContactPage();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back icon goes through onHasViewBack, so it acts like system back: one tree level
        // up, or home at the top.
        if (id == R.id.frag_preconf_contact2_iv_back) {
            hideInput(v);
            onHasViewBack();
        } else if (id == R.id.frag_preconf_contact2_iv_close) {
            hideInput(v);
            // Close does not walk up the tree: the adapter data is released and the presenter goes
            // home even from a deep department.
            if (deptFilterAdapter != null) {
                deptFilterAdapter.releaseData();
            }
            mPresenter.click2Home();
        } else if (id == R.id.frag_preconf_contact2_tv_cancel) {
            hideInput(v);
            // Leaving search with animation also clears the text, which resets the adapter filter
            // through the text watcher.
            showSearch(false, true);
        } else if (id == R.id.frag_preconf_contact2_et_clean) {
            // Clearing the text fires afterTextChanged, which hides this clean button again and
            // filters with an empty key.
            etSearch.setText("");
        }
    }

    @Override
    public void onInitFrag() {
        // Rebuilds the page on a later main-loop turn rather than inside the caller; the rebuild
        // makes a new adapter and requests data again.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                initContactPage();
            }
        });
    }

    @Override
    public boolean onHasViewBack() {
        // Returns false while the fragment is detached or hidden, so the host can route back
        // elsewhere; otherwise the event is always consumed.
        if (isAdded() && !isHidden()) {
            // let the adapter step back through the department tree first
            if (deptFilterAdapter != null && deptFilterAdapter.hasViewBack()) {
                return true;
            }
            if (deptFilterAdapter != null) {
                deptFilterAdapter.releaseData();
            }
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
    public void onDataDept(DeptInfo deptInfo) {
        updateContactData(deptInfo);
    }

    @Override
    public void onShowWarn(boolean b, int id) {
    }

    /**
     * Resets to non-search mode without animation and replaces the adapter with a new one wired to
     * these callbacks. It then attaches the search listeners and asks for data last, so the
     * adapter and listeners exist before any data can arrive.
     */
    private void initContactPage() {
        showSearch(false, false);

        deptFilterAdapter = new DeptFilterAdapter(getActivity());
        rvDept.setAdapter(deptFilterAdapter);
        deptFilterAdapter.setClickListener(new DeptFilterAdapter.CheckItemListener() {
            @Override
            public void clickDeptUser(DeptUser deptUser) {
                mPresenter.clickHome2UserDetail(deptUser, Preconf4LoginContract.ActView.SecondPage.ContactDept);
            }

            @Override
            public boolean clickDeptFold(DeptInfo deptInfo) {
                return false;
            }

            @Override
            public void onShowDeptTitle(String title) {
                tvTitle.setText(title);
            }

            @Override
            public void onShowEmpty(String key, boolean isFilter, boolean isEmpty) {
                // An empty key in filter mode hides the placeholder even with no matches, so just
                // opening search never shows a no-result view. Otherwise it shows only for an
                // empty list: filter on, key "ab", nothing found gives img_nosearchcontacter with
                // contact_14; filter off with an empty tree gives img_nocontacter with
                // contact_company_5.
                if (isFilter && (key == null || key.equals(""))) {
                    llNone.setVisibility(View.GONE);
                } else {
                    if (isEmpty) {
                        llNone.setVisibility(View.VISIBLE);
                        ivNone.setImageResource(isFilter ? R.drawable.img_nosearchcontacter : R.drawable.img_nocontacter);
                        tvNone.setText(isFilter ? R.string.contact_14 : R.string.contact_company_5);
                    } else {
                        llNone.setVisibility(View.GONE);
                    }
                }
            }
        });
        setNickFilters(etSearch);
        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The title check stops a focus gain that happens while already in search mode
                // (title gone) from replaying the slide-up.
                if (hasFocus && rlTitle.getVisibility() != View.GONE) {
                    showSearch(true, true);
                }
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String key = s.toString();
                // INVISIBLE rather than GONE keeps the clean button's space in the layout while it
                // is hidden.
                if (key.length() > 0) {
                    fragView.findViewById(R.id.frag_preconf_contact2_et_clean).setVisibility(View.VISIBLE);
                } else {
                    fragView.findViewById(R.id.frag_preconf_contact2_et_clean).setVisibility(View.INVISIBLE);
                }
                if (deptFilterAdapter != null) {
                    deptFilterAdapter.updateFilter(key);
                }
            }
        });

        mPresenter.postFragContactDeptReady();
    }

    private void updateContactData(DeptInfo deptInfo) {
        // The runnable uses whichever adapter the field holds after the 100 ms delay, so an
        // adapter made by initContactPage in the meantime is the one that receives the tree.
        curDeptInfo = deptInfo;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                deptFilterAdapter.initBaseDept(curDeptInfo, false);
            }
        }, 100);
    }

    /**
     * isSearch picks the mode and isAnim only decides whether the bar slides. Search mode always
     * ends with the title gone, cancel shown and the filter on. The other mode ends with the title
     * shown, cancel hidden, text and focus cleared and the filter off.
     */
    private void showSearch(boolean isSearch, boolean isAnim) {
        if (isSearch) {
            if (isAnim) {
                // slide the title bar up, then switch into search mode
                TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -rlTitle.getHeight());
                // fillAfter is false, so the translation is dropped when the 200 ms slide ends,
                // and the end callback removes the title from the layout at that point.
                translateAnimation.setDuration(200);
                translateAnimation.setFillAfter(false);
                translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        // Posted rather than run inside onAnimationEnd, so hiding the title,
                        // showing the keyboard and switching the filter happen after the animation
                        // callback returns.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                rlTitle.setVisibility(View.GONE);
                                showEtInput(etSearch);
                                if (deptFilterAdapter != null) {
                                    deptFilterAdapter.changeFiltState(true);
                                }
                            }
                        });
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                llTop.startAnimation(translateAnimation);
                tvCancel.setVisibility(View.VISIBLE);
                etSearch.setHint(R.string.comm_serach);
            } else {
                rlTitle.setVisibility(View.GONE);
                tvCancel.setVisibility(View.VISIBLE);
                etSearch.setHint(R.string.comm_serach);
                showEtInput(etSearch);
                if (deptFilterAdapter != null) {
                    deptFilterAdapter.changeFiltState(true);
                }
            }
        } else {
            if (isAnim) {
                etSearch.clearFocus();
                // Starts one title height up and slides down to rest while the title is made
                // visible in the same pass.
                TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -rlTitle.getHeight(), 0);
                translateAnimation.setDuration(200);
                translateAnimation.setFillAfter(false);

                llTop.startAnimation(translateAnimation);
                rlTitle.setVisibility(View.VISIBLE);
                tvCancel.setVisibility(View.GONE);
                // This clear fires the watcher, so the adapter filters with an empty key before
                // the filter state is turned off below.
                etSearch.setText("");
                etSearch.setHint(R.string.comm_serach);
                if (deptFilterAdapter != null) {
                    deptFilterAdapter.changeFiltState(false);
                }
            } else {
                rlTitle.setVisibility(View.VISIBLE);
                tvCancel.setVisibility(View.GONE);
                etSearch.setText("");
                etSearch.setHint(R.string.comm_serach);
                etSearch.clearFocus();
                if (deptFilterAdapter != null) {
                    deptFilterAdapter.changeFiltState(false);
                }
            }
        }
    }

    /**
     * Copies the department user's id, phone and nick name into a new ResContact and passes it to
     * the presenter's call-to-conference path.
     */
    private void clickCall2Conf(DeptUser contact) {
        ResContact resContact = new ResContact(0, "");
        resContact.setUserId(contact.getId());
        resContact.setPhone(contact.getPhone());
        resContact.setNickName(contact.getNickName());
        mPresenter.clickCall2Conf(resContact);
    }

}
