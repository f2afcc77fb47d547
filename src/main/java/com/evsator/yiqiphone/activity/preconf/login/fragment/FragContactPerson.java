/*
 * Shows a contact list with two pages: an alphabetical pinned-section list with a letter sidebar,
 * and a search page that uses a filter adapter in a RecyclerView. Data comes from the presenter.
 * initContactPage asks for it through postFragContactPersonReady, the reply arrives in
 * onDataContact, and updateContactData binds it to the list, the footer count and the sidebar
 * after a short delay on the main-thread Handler. showSearch switches between the pages and can
 * slide the top bar, while Back or Cancel returns from search to the list. Pull-to-refresh works
 * only while the list page is showing, and it ends when the presenter calls onDataBak.
 */
package com.evsator.yiqiphone.activity.preconf.login.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.activity.base.BaseFragment;
import com.evsator.yiqiphone.activity.preconf.adapter.ContactAdapter;
import com.evsator.yiqiphone.activity.preconf.adapter.ContactFilter2Adapter;
import com.evsator.yiqiphone.activity.preconf.login.Preconf4LoginContract;
import com.evsator.yiqiphone.activity.preconf.view.SideBar;
import com.evsator.yiqiphone.bean.ContactSortModel;
import com.prirozo.conference.http.bean.ResContact;
import com.prirozo.conference.http.bean.department.DeptInfo;
import com.prirozo.conference.http.bean.department.DeptUser;

import de.halfbit.pinnedsection.PinnedSectionListView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class FragContactPerson extends BaseFragment implements Preconf4LoginContract.FragContactPersonView, View.OnClickListener {
    /**
     * Built in onCreateView on the main thread, so its looper is the main one and every posted
     * Runnable touches views on the UI thread, whichever thread the presenter calls from.
     */
    private Handler mHandler;

    /**
     * Wraps the list page, and a refresh started here ends only when onDataBak posts
     * refreshComplete.
     */
    private PtrFrameLayout ptrFrame;
    private View fragView;
    // 视图
    private LinearLayout llTop;
    /**
     * The title row that showSearch slides out and back in; its measured height is the distance of
     * both animations.
     */
    private RelativeLayout rlTitle;
    private TextView tvCancel;
    private EditText etSearch;

    /**
     * rlPage1 and rlPage2 are always switched as a pair, and whether rlPage2 is GONE is the only
     * test for search mode in onHasViewBack and checkCanDoRefresh.
     */
    private RelativeLayout rlPage1;
    private PinnedSectionListView lvPage1;
    ///////////////////////////////////////////////////////////////////////////
    private SideBar sideBarPage1;
    /**
     * Placeholder shown when contactData is null or empty after an update.
     */
    private LinearLayout llNonePage1;
    // 匹配
    private RelativeLayout rlPage2;
    /**
     * Shown only from onFilterEmpty, when a non-empty search key matches nothing.
     */
    private LinearLayout llNonePage2;
    private RecyclerView rcPage2;
    ///////////////////////////////////////////////////////////////////////////
    // 数据
    private List<ContactSortModel> contactData;
    // Adapter
    private ContactAdapter contactAdapter;
    /**
     * Recreated with contactAdapter on every initContactPage and bound to rcPage2 right away,
     * while contactAdapter reaches lvPage1 only once data arrives.
     */
    private ContactFilter2Adapter contactFilterAdapter;
    /**
     * Footer added to lvPage1, kept here so it is reused even while scrolled off screen.
     */
    private View contactFoot;

    ///////////////////////////////////////////////////////////////////////////
    // Lif 接口
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragView = inflater.inflate(R.layout.frag_preconf_2_contactperson, container, false);
        contactFoot = null;
        // Must exist before initView, because initView ends by requesting data, and a presenter
        // reply through onDataContact or onDataBak posts to this Handler.
        mHandler = new Handler();

        initView();

        return fragView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Data is requested again each time the fragment is shown after being hidden, so the list
        // reloads on every return.
        if (!hidden) {
            mPresenter.postFragContactPersonReady();
        }
    }

    /**
     * Looks up the views and wires the listeners, then hands over to initContactPage, which resets
     * to the list page and requests data.
     */
    private void initView() {
        ptrFrame = fragView.findViewById(R.id.frag_preconf_contact3_ptr);
        //////////////////////////////////////////////////////////////////////////
        // 视图
        llTop = fragView.findViewById(R.id.frag_preconf_contact3_ll_top);
        rlTitle = fragView.findViewById(R.id.frag_preconf_contact3_rl_title);
        etSearch = fragView.findViewById(R.id.frag_preconf_contact3_et_search);
        tvCancel = fragView.findViewById(R.id.frag_preconf_contact3_tv_cancel);
        // page 1
        rlPage1 = fragView.findViewById(R.id.frag_preconf_contact3_rl_page1);
        rlPage2 = fragView.findViewById(R.id.frag_preconf_contact3_rl_page2);
        lvPage1 = fragView.findViewById(R.id.frag_preconf_contact3_lv_page1);
        sideBarPage1 = fragView.findViewById(R.id.frag_preconf_contact3_sidebar_page1);
        llNonePage1 = fragView.findViewById(R.id.frag_preconf_contact3_ll_page1_none);
        // page 2
        llNonePage2 = fragView.findViewById(R.id.frag_preconf_contact3_ll_page2_none);
        rcPage2 = fragView.findViewById(R.id.frag_preconf_contact3_rv_page2);
        // rc
        rcPage2.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // 监听器
        fragView.findViewById(R.id.frag_preconf_contact3_iv_back).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_contact3_tv_cancel).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_contact3_et_clean).setOnClickListener(this);
        // Installs the inner CurPtrHandler, so the pull gesture is gated by search mode and starts
        // a presenter refresh.
        initPtrFragmentLayout(ptrFrame, new CurPtrHandler());
        // 初始化数据
        initContactPage();
    }

    @Override
    public void onClick(View view) {
        // Back follows the same rules as the system back (search goes to the list, otherwise
        // home), Cancel closes search with the slide animation, and the clean button empties the
        // field but keeps search open.
        int id = view.getId();
        if (id == R.id.frag_preconf_contact3_iv_back) {
            hideInput(view);
            onHasViewBack();
        } else if (id == R.id.frag_preconf_contact3_tv_cancel) {
            hideInput(view);
            showSearch(false, true);
        } else if (id == R.id.frag_preconf_contact3_et_clean) {
            etSearch.setText("");
        }
    }


    @Override
    public void onInitFrag() {
        // The re-init is posted, not run inline, so it happens after the current main-thread
        // message and rebuilds both adapters before asking for data again.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                initContactPage();
            }
        });
    }

    @Override
    public boolean onHasViewBack() {
        // Returns false while the fragment is detached or hidden, so the caller handles the back
        // press itself.
        if (!isAdded() || isHidden()) {
            return false;
        }
        // Any state other than GONE, including INVISIBLE, counts as search mode.
        if (rlPage2.getVisibility() != View.GONE) {
            showSearch(false, true);
        } else {
            // 默认行为
            mPresenter.click2Home();
        }
        // In both branches the back press is reported as consumed.
        return true;
    }

    @Override
    protected View getStateReplaceLayout() {
        return fragView.findViewById(R.id.view_statereplace);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Presenter设置
    ///////////////////////////////////////////////////////////////////////////

    private Preconf4LoginContract.Presenter mPresenter;

    @Override
    public void setPresenter(Preconf4LoginContract.Presenter presenter) {
        // Every click and data request goes through this presenter, so it must be set before
        // onCreateView runs initContactPage.
        mPresenter = presenter;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Presenter 回调
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void onDataBak() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Stops the pull-to-refresh indicator whether or not the contact data changed.
                ptrFrame.refreshComplete();
            }
        });
    }

    @Override
    public void onDataContact(List<ContactSortModel> contact) {
        // A null reply becomes an empty list, so the update shows the placeholder. Otherwise the
        // caller's list is kept by reference and shared with both adapters.
        contactData = contact == null ? new ArrayList<>() : contact;
        updateContactData();
    }

    ///////////////////////////////////////////////////////////////////////////
    // 全部联系人 / 匹配联系人
    ///////////////////////////////////////////////////////////////////////////

    private void initContactPage() {
        // The old listener is removed so it stays off until updateContactData installs one, which
        // reads the new contactAdapter.
        lvPage1.setOnScrollListener(null);
        // Every init starts on the list page, with no animation and an empty search field.
        showSearch(false, false);
        // Adapter
        contactAdapter = new ContactAdapter(getActivity());
        contactFilterAdapter = new ContactFilter2Adapter(getActivity(), true);
        rcPage2.setAdapter(contactFilterAdapter);

        // This click only tells the presenter; showSearch is not called here.
        etSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.clickFragContactPerson2Search();
            }
        });
        // 请求数据
        mPresenter.postFragContactPersonReady();
    }

    /**
     * 更新到UI
     */
    private void updateContactData() {

        // The Runnable reads contactData when it runs, 100 ms later, so two onDataContact calls
        // inside that window both bind the latest list.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (contactData == null || contactData.isEmpty()) {
                    llNonePage1.setVisibility(View.VISIBLE);
                } else {
                    llNonePage1.setVisibility(View.GONE);
                    // The footer is kept in a field, so repeated updates reuse one footer and do
                    // not stack new ones.
                    View foot = contactFoot;
                    if (foot == null) {
                        foot = getLayoutInflater().inflate(R.layout.view_item_contact_foot, null);
                        foot.setTag("contactfoot");
                        contactFoot = foot;
                        lvPage1.addFooterView(foot);
                    }
                    // Footer text is the prefix string, the count and the suffix string; for 25
                    // contacts that is prefix + "25" + suffix.
                    int resultCount = contactData.size();
                    ((TextView) foot.findViewById(R.id.tv)).setText(getResources().getString(R.string.contact_company_3)
                            + resultCount + getResources().getString(R.string.contact_company_4));
                }
                // The adapter is set again on every update, after any footer has been added to the
                // list.
                lvPage1.setAdapter(contactAdapter);
                contactAdapter.setCheckItemListener(new ContactAdapter.CheckItemListener() {
                    @Override
                    public void onClickPerson(ContactSortModel model) {
                        // Only person clicks lead anywhere, opening user detail tagged with the
                        // ContactPerson page.
                        mPresenter.clickHome2UserDetail(model, Preconf4LoginContract.ActView.SecondPage.ContactPerson);
                    }

                    @Override
                    public void onClickDeptInfo(DeptInfo dept) {

                    }

                    @Override
                    public void onClickDeptUser(DeptUser user) {

                    }

                    @Override
                    public void onShowSidebar(boolean isShow) {
                        // The adapter decides when the sidebar is shown; this only applies that
                        // choice.
                        sideBarPage1.setVisibility(isShow ? View.VISIBLE : View.GONE);
                    }

                });

                // A letter is added whenever it differs from the previous item's letter, so a list
                // sorted by letter gives one entry per section; for example, A,A,B,C,C gives
                // [A,B,C].
                List<String> modelTitles = new ArrayList<>();
                String curLetters = "";
                for (ContactSortModel model : contactData) {
                    String letter = model.getSortLetters();
                    if (!curLetters.equals(letter)) {
                        modelTitles.add(letter);
                        curLetters = letter;
                    }
                }
                // The adapter gets the same list reference that contactData holds.
                contactAdapter.updateData(contactData);
                sideBarPage1.initLetters(modelTitles);
                sideBarPage1.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
                    @Override
                    public void onTouchingLetterChanged(String s) {
                        //该字母首次出现的位置
                        int position = contactAdapter.getLetterPosition(s);
                        // Jumps the list to the position the adapter reports as the first item
                        // with the touched letter.
                        lvPage1.setSelection(position);
                    }
                });
                lvPage1.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView absListView, int i) {
                    }

                    @Override
                    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                        // i is the first visible position, so the sidebar follows the top row, and
                        // positions with no model are skipped.
                        ContactSortModel model = contactAdapter.getItemSortModel(i);
                        if (model != null) {
                            sideBarPage1.setCurLetter(model.getSortLetters());
                        }

                    }
                });
            }
        }, 100);


    }

    /**
     * 切换搜索页 / 联系人页
     *
     * @param isShow 是否显示搜索页
     * @param isAnim 是否带动画
     */
    private void showSearch(boolean isShow, boolean isAnim) {
        // With isShow true it opens the search page, and with false it returns to the list. isAnim
        // picks either the slide or an instant switch.
        if (isShow) {
            // The instant branch switches views and opens the keyboard, but it leaves the filter
            // adapter's data and listener as they were.
            if (!isAnim) {
                rlTitle.setVisibility(View.GONE);
                tvCancel.setVisibility(View.VISIBLE);
                etSearch.setHint(R.string.comm_serach);
                rlPage1.setVisibility(View.GONE);
                rlPage2.setVisibility(View.VISIBLE);
                showEtInput(etSearch);
                return;
            }
            // Moves the whole top bar up by the title height over 200 ms. Because fillAfter is
            // false the bar snaps back, and hiding rlTitle at the end collapses that space.
            TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -rlTitle.getHeight());
            //动画持续时间ms
            animation.setDuration(200);
            //动画结束后不停留在最后一帧
            animation.setFillAfter(false);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The view changes are posted, so they run after the animation callback
                    // returns.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            rlTitle.setVisibility(View.GONE);
                            showEtInput(etSearch);
                            // The filter adapter gets the full list, and the matching is left to
                            // it.
                            contactFilterAdapter.updateData(contactData);
                            contactFilterAdapter.setClickListener(new ContactFilter2Adapter.CheckItemListener() {
                                @Override
                                public void clickPersonUser(ContactSortModel user) {
                                    hideInput(etSearch);
                                    mPresenter.clickHome2UserDetail(user, Preconf4LoginContract.ActView.SecondPage.ContactPerson);
                                }

                                @Override
                                public void clickDeptUser(DeptUser deptUser) {
                                    hideInput(etSearch);
                                }

                                @Override
                                public boolean clickDeptFold(DeptInfo dept) {
                                    hideInput(etSearch);
                                    // Every search-result click hides the keyboard, but only a
                                    // person click leads anywhere.
                                    return false;
                                }

                                @Override
                                public void onFilterEmpty(String key, boolean isEmpty) {
                                    // The placeholder needs both an empty result and a non-empty
                                    // key, so clearing the field always hides it.
                                    if (isEmpty && key != null && !key.equals("")) {
                                        llNonePage2.setVisibility(View.VISIBLE);
                                    } else {
                                        llNonePage2.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            llTop.startAnimation(animation);

            // These switches run right away, so the search page is visible while the bar is still
            // sliding.
            tvCancel.setVisibility(View.VISIBLE);
            etSearch.setHint(R.string.comm_serach);
            rlPage1.setVisibility(View.GONE);
            rlPage2.setVisibility(View.VISIBLE);
        } else {
            if (!isAnim) {
                rlTitle.setVisibility(View.VISIBLE);
                tvCancel.setVisibility(View.GONE);
                etSearch.setText("");
                etSearch.setHint(R.string.comm_serach);
                etSearch.clearFocus();
                rlPage1.setVisibility(View.VISIBLE);
                rlPage2.setVisibility(View.GONE);
                return;
            }
            // Focus is dropped before the slide so the keyboard target goes away as the bar moves
            // back.
            etSearch.clearFocus();
            // Moves from minus the title height to 0 while rlTitle is made visible at once, so the
            // title appears to drop back into place.
            TranslateAnimation animation = new TranslateAnimation(0, 0, -rlTitle.getHeight(), 0);
            //动画持续时间ms
            animation.setDuration(200);
            //动画结束后不停留在最后一帧
            animation.setFillAfter(false);
            llTop.startAnimation(animation);
            rlTitle.setVisibility(View.VISIBLE);
            tvCancel.setVisibility(View.GONE);
            // Clearing the text here means the next search starts from an empty key.
            etSearch.setText("");
            etSearch.setHint(R.string.comm_serach);
            rlPage1.setVisibility(View.VISIBLE);
            rlPage2.setVisibility(View.GONE);
        }

    }

    ///////////////////////////////////////////////////////////////////////////
    // 内部类
    ///////////////////////////////////////////////////////////////////////////
    private class CurPtrHandler extends BaseFragment.CurPtrHandler {

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            // A presenter refresh starts, and the spinner stops when the presenter calls
            // onDataBak.
            mPresenter.clickFragContactPersonRefresh();
        }

        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // In search mode pull-to-refresh is always blocked.
            if (rlPage2.getVisibility() != View.GONE) {
                return false;
            }
            // lvPage1 is passed instead of the given content view, so the base check is made
            // against the list.
            return super.checkCanDoRefresh(frame, lvPage1, header);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 其他方法
    ///////////////////////////////////////////////////////////////////////////

    private void clickCall2Conf(DeptUser deptUser) {
        // The contact is built with 0 and an empty name, then filled with the department user's
        // id, phone and nickname before it goes to the presenter.
        ResContact cacheContact = new ResContact(0, "");
        cacheContact.setUserId(deptUser.getId());
        cacheContact.setPhone(deptUser.getPhone());
        cacheContact.setNickName(deptUser.getNickName());
        mPresenter.clickCall2Conf(cacheContact);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 屏蔽方法
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onShowWarn(boolean isNet, int state) {
    }

    @Override
    protected int getSinglePageId() {
        return 0;
    }

    @Override
    protected String getFragTag() {
        return "";
    }
}
