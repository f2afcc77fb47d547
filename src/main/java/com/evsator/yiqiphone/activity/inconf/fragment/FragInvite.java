/*
 * Drives the in-conference invite screen, which has three tabs: contacts that can be invited,
 * current attendees, and company contacts. The presenter pushes state in through onInitView,
 * onDataAttendees, onAddSucc and onDelSucc. Each of these posts its UI work through mHandler, so
 * the work runs in call order on the thread that created the fragment view. User actions go back
 * out through the presenter: adding the checked contacts, deleting checked attendees, going back,
 * and sharing. setPresenter must run before the view is created, and onInitView must run before
 * data arrives, because the adapters that onDataAttendees fills are created there.
 */
package com.evsator.yiqiphone.activity.inconf.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.ConferenceApplication;
import com.evsator.yiqiphone.activity.base.BaseFragment;
import com.evsator.yiqiphone.activity.inconf.InconfContract;
import com.evsator.yiqiphone.activity.inconf.adapter.ConfAttendeesAdapter;
import com.evsator.yiqiphone.activity.inconf.adapter.ConfInviteAdapter;
import com.evsator.yiqiphone.activity.preconf.view.ConfInviteDialog;
import com.evsator.yiqiphone.activity.preconf.view.SideBar;
import com.evsator.yiqiphone.bean.ContactSortModel;
import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.http.bean.ResConfInfo;
import com.prirozo.conference.http.bean.ResContact;

import de.halfbit.pinnedsection.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 会中邀请与参会人界面
 */
public class FragInvite extends BaseFragment implements InconfContract.FragInviteView, View.OnClickListener {

    /**
     * Root view inflated in onCreateView; every child view below is looked up from it.
     */
    private View fragView;
    /**
     * Created in onCreateView, so posted runnables run on the thread that built the view. Because
     * all callbacks use this one handler, their runnables execute in the order the presenter
     * called them.
     */
    private Handler mHandler;
    /**
     * Injected by setPresenter and used without a null check, so it must be set before
     * onCreateView, which calls postFragReady through initView.
     */
    private InconfContract.InvitePresenter mPresenter;

    private TextView tvTab1, tvTab2, tvTab3;
    /**
     * Content panels of the three tabs. Whichever panel is VISIBLE is the current tab; showTab and
     * onAddSucc read that state.
     */
    private RelativeLayout rlTab1, rlTab2, rlTab3;
    /**
     * adapterInvite backs tab 1 and adapterInvite3 backs tab 3. Both stay null until the runnable
     * posted by onInitView has run.
     */
    private ConfInviteAdapter adapterInvite, adapterInvite3;
    private ConfAttendeesAdapter adapterAttendees;
    private PinnedSectionListView lvTab1, lvTab2, lvTab3;
    /**
     * llTab3 is the tab-3 selector, hidden when there is no company. The llNone views are the
     * empty-list placeholders of each tab.
     */
    private LinearLayout llTab3, llNoneTab1, llNoneTab2, llNoneTab3;
    /**
     * btnTab1 and btnTab3 add checked contacts from tabs 1 and 3; btnTab2 deletes checked
     * attendees. Their enabled state follows the adapters' check listeners.
     */
    private Button btnTab1, btnTab2, btnTab3;
    private SideBar sideBarTab1, sideBarTab2, sideBarTab3;
    /**
     * Kept by onDataAttendees so addAttendees can turn the phone numbers checked in an adapter
     * back into contact objects.
     */
    private List<ContactSortModel> curContacts, companyContacts;

    /**
     * Held so that a second share click can cancel a dialog that is still showing before it opens
     * a new one.
     */
    private ConfInviteDialog confInviteDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment machinery attaches the returned
        // view to the container itself.
        fragView = inflater.inflate(R.layout.frag_preconf_2_confinvite2, container, false);
        mHandler = new Handler();
        // Must come after fragView is set, since initView looks up every child from it and then
        // asks the presenter for data.
        initView();
        return fragView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Each time the fragment becomes visible again, the presenter is asked to push fresh
        // state, so the lists refresh after a hide and show.
        super.onHiddenChanged(hidden);
        if (!hidden) {
            mPresenter.postFragReady();
        }
    }

    private void initView() {
        // The tab text views are styled by showTab but never receive clicks; clicks are taken by
        // the ll_tab containers registered below.
        llTab3 = (LinearLayout) fragView.findViewById(R.id.frag_preconf_confinvite_ll_tab3);
        tvTab1 = (TextView) fragView.findViewById(R.id.frag_preconf_confinvite_tv_tab1);
        tvTab2 = (TextView) fragView.findViewById(R.id.frag_preconf_confinvite_tv_tab2);
        tvTab3 = (TextView) fragView.findViewById(R.id.frag_preconf_confinvite_tv_tab3);
        rlTab1 = (RelativeLayout) fragView.findViewById(R.id.frag_preconf_confinvite_rl_tab1);
        rlTab2 = (RelativeLayout) fragView.findViewById(R.id.frag_preconf_confinvite_rl_tab2);
        rlTab3 = (RelativeLayout) fragView.findViewById(R.id.frag_preconf_confinvite_rl_tab3);
        lvTab1 = (PinnedSectionListView) fragView.findViewById(R.id.frag_preconf_confinvite_lv_tab1);
        lvTab2 = (PinnedSectionListView) fragView.findViewById(R.id.frag_preconf_confinvite_lv_tab2);
        lvTab3 = (PinnedSectionListView) fragView.findViewById(R.id.frag_preconf_confinvite_lv_tab3);
        sideBarTab1 = (SideBar) fragView.findViewById(R.id.frag_preconf_confinvite_sidebar_tab1);
        sideBarTab2 = (SideBar) fragView.findViewById(R.id.frag_preconf_confinvite_sidebar_tab2);
        sideBarTab3 = (SideBar) fragView.findViewById(R.id.frag_preconf_confinvite_sidebar_tab3);
        llNoneTab1 = (LinearLayout) fragView.findViewById(R.id.frag_preconf_confinvite_ll_nonetab1);
        llNoneTab2 = (LinearLayout) fragView.findViewById(R.id.frag_preconf_confinvite_ll_nonetab2);
        llNoneTab3 = (LinearLayout) fragView.findViewById(R.id.frag_preconf_confinvite_ll_nonetab3);
        btnTab1 = (Button) fragView.findViewById(R.id.frag_preconf_confinvite_btn_tab1);
        btnTab2 = (Button) fragView.findViewById(R.id.frag_preconf_confinvite_btn_tab2);
        btnTab3 = (Button) fragView.findViewById(R.id.frag_preconf_confinvite_btn_tab3);
        fragView.findViewById(R.id.frag_preconf_confinvite_iv_back).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_confinvite_iv_share).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_confinvite_ll_tab1).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_confinvite_ll_tab2).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_confinvite_ll_tab3).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_confinvite_btn_tab1).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_confinvite_btn_tab2).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_confinvite_btn_tab3).setOnClickListener(this);
        // Signals the presenter that the views exist. The presenter is then expected to answer
        // with onInitView and onDataAttendees.
        mPresenter.postFragReady();
    }

    @Override
    public void onClick(View v) {
        // Routes clicks by view id. Tab selectors switch panels, the share icon opens the invite
        // dialog, and the three buttons add or delete.
        int id = v.getId();
        if (id == R.id.frag_preconf_confinvite_iv_back) {
            onHasViewBack();
        } else if (id == R.id.frag_preconf_confinvite_iv_share) {
            showConfInvite();
        } else if (id == R.id.frag_preconf_confinvite_ll_tab1) {
            showTab(1, true);
        } else if (id == R.id.frag_preconf_confinvite_ll_tab2) {
            showTab(2, true);
        } else if (id == R.id.frag_preconf_confinvite_ll_tab3) {
            showTab(3, true);
        } else if (id == R.id.frag_preconf_confinvite_btn_tab1) {
            addAttendees(true);
        } else if (id == R.id.frag_preconf_confinvite_btn_tab2) {
            delAttendees();
        } else if (id == R.id.frag_preconf_confinvite_btn_tab3) {
            addAttendees(false);
        }
    }

    /**
     * When flag is true this works from tab 1 (adapterInvite against curContacts); when false,
     * from tab 3 (adapterInvite3 against companyContacts). Selections are stored as phone strings.
     * For example, with checks {"p1","p3"} and contacts with phones p1, p2, p3, the result is [p1
     * contact, p3 contact] in list order. Every contact whose phone matches is added, so two
     * contacts sharing a phone are both sent.
     */
    private void addAttendees(boolean flag) {
        if (flag) {
            List<ResContact> addContacts = new ArrayList<>();
            Set<String> checks = adapterInvite.getSelects();
            // When nothing is checked or the list is empty, the presenter is not called at all.
            // The adapter must already exist, which requires onInitView to have run.
            if (checks != null && !checks.isEmpty() && curContacts != null && !curContacts.isEmpty()) {
                for (ContactSortModel resContact : curContacts) {
                    if (checks.contains(resContact.getPhone())) {
                        // This compiles because ContactSortModel is a ResContact subtype, so the
                        // contact object itself is passed without conversion.
                        addContacts.add(resContact);
                    }
                }
                mPresenter.clickConfInviteAdd(addContacts);
            }
        } else {
            List<ResContact> addContacts = new ArrayList<>();
            Set<String> checks = adapterInvite3.getSelects();
            if (checks != null && !checks.isEmpty() && companyContacts != null && !companyContacts.isEmpty()) {
                for (ContactSortModel resContact : companyContacts) {
                    if (checks.contains(resContact.getPhone())) {
                        addContacts.add(resContact);
                    }
                }
                mPresenter.clickConfInviteAdd(addContacts);
            }
        }
    }

    /**
     * The attendee adapter keys selections by Integer. They are copied into a list in the Set's
     * iteration order and passed to the presenter unchanged. An empty or null selection sends
     * nothing.
     */
    private void delAttendees() {
        List<Integer> dels = new ArrayList<>();
        Set<Integer> checks = adapterAttendees.getSelects();
        if (checks != null && !checks.isEmpty()) {
            for (Integer value : checks) {
                dels.add(value);
            }
            mPresenter.clickConfInviteDel(dels);
        }
    }

    @Override
    public void onInitView(final boolean hasCompany) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                llTab3.setVisibility(hasCompany ? View.VISIBLE : View.GONE);
                llNoneTab1.setVisibility(View.VISIBLE);
                // showTab returns early if tab 1 is already visible, so repeated calls leave the
                // current styling as it is.
                showTab(1, false);
                adapterInvite = new ConfInviteAdapter(getActivity());
                adapterInvite.setCheckItemListener(new ConfInviteAdapter.CheckItemListener() {
                    @Override
                    public void onEnable(boolean enable) {
                        btnTab1.setEnabled(enable);
                    }
                });
                lvTab1.setAdapter(adapterInvite);
                adapterAttendees = new ConfAttendeesAdapter(getActivity());
                adapterAttendees.setCheckItemListener(new ConfAttendeesAdapter.CheckItemListener() {
                    @Override
                    public void onEnable(boolean enable, boolean has) {
                        // The delete button is shown only when the adapter reports "has", and is
                        // enabled only when it also reports "enable".
                        btnTab2.setEnabled(enable && has);
                        btnTab2.setVisibility(has ? View.VISIBLE : View.GONE);
                    }
                });
                lvTab2.setAdapter(adapterAttendees);
                adapterInvite3 = new ConfInviteAdapter(getActivity());
                adapterInvite3.setCheckItemListener(new ConfInviteAdapter.CheckItemListener() {
                    @Override
                    public void onEnable(boolean enable) {
                        btnTab3.setEnabled(enable);
                    }
                });
                lvTab3.setAdapter(adapterInvite3);
            }
        });
    }

    @Override
    public boolean onHasViewBack() {
        if (!isAdded() || isHidden()) {
            return false;
        } else {
            mPresenter.clickBack();
            return true;
        }
    }

    @Override
    protected View getStateReplaceLayout() {
        return fragView.findViewById(R.id.view_statereplace);
    }

    @Override
    public void onDataAttendees(final String companyName, final List<ContactSortModel> companyContacts, final List<ContactSortModel> contacts, final List<ContactSortModel> attendees) {
        this.companyContacts = companyContacts;
        this.curContacts = contacts;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Tab 3 is shown only when a company name is present, whatever the company list
                // contains.
                llTab3.setVisibility(companyName != null ? View.VISIBLE : View.GONE);
                String charTop = "";
                if (contacts == null || contacts.isEmpty()) {
                    llNoneTab1.setVisibility(View.VISIBLE);
                } else {
                    // Builds the side-bar index from changes between consecutive sort letters,
                    // which relies on the list already being grouped by letter. Sort letters A, A,
                    // B, C, C give [A, B, C]. An ungrouped A, B, A would give [A, B, A].
                    List<String> letters = new ArrayList<>();
                    for (ContactSortModel contact : contacts) {
                        String tempSort = contact.getSortLetters();
                        if (!charTop.equals(tempSort)) {
                            letters.add(tempSort);
                            charTop = tempSort;
                        }
                    }
                    llNoneTab1.setVisibility(View.GONE);
                    // The tab-1 adapter receives the attendee list together with the contacts.
                    adapterInvite.updateData(contacts, attendees);
                    sideBarTab1.initLetters(letters);
                    // Touching a letter on the side bar scrolls the list to the adapter's position
                    // for that letter.
                    sideBarTab1.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
                        @Override
                        public void onTouchingLetterChanged(String s) {
                            int position = adapterInvite.getLetterPosition(s);
                            lvTab1.setSelection(position);
                        }
                    });
                    // Keeps the side bar's highlighted letter in step with the first visible row
                    // while scrolling.
                    lvTab1.setOnScrollListener(new AbsListView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {
                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                            // 在这里进行第一个可见Item的监听
                            if (adapterInvite.getCount() < 1) {
                                return;
                            }
                            ContactSortModel contact = adapterInvite.getItem(firstVisibleItem);
                            String letter = contact.getSortLetters();
                            sideBarTab1.setCurLetter(letter);
                        }
                    });
                }
                if (attendees == null || attendees.isEmpty()) {
                    llNoneTab2.setVisibility(View.VISIBLE);
                } else {
                    List<String> letters = new ArrayList<>();
                    // charTop is reset so the attendee index is not compared against the last
                    // letter of the contact list.
                    charTop = "";
                    for (ContactSortModel contact : attendees) {
                        String tempSort = contact.getSortLetters();
                        if (!charTop.equals(tempSort)) {
                            letters.add(tempSort);
                            charTop = tempSort;
                        }
                    }
                    llNoneTab2.setVisibility(View.GONE);
                    // The host flag comes from the SDK's singleton user state and is passed to the
                    // attendee adapter with the data.
                    adapterAttendees.updateData(attendees, CommonFactory.getInstance().getUserCommon().isHost());
                    sideBarTab2.initLetters(letters);
                    sideBarTab2.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
                        @Override
                        public void onTouchingLetterChanged(String s) {
                            int position = adapterAttendees.getLetterPosition(s);
                            lvTab2.setSelection(position);
                        }
                    });
                    lvTab2.setOnScrollListener(new AbsListView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {
                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                            // 在这里进行第一个可见Item的监听
                            if (adapterAttendees.getCount() < 1) {
                                return;
                            }
                            ContactSortModel contact = adapterAttendees.getItem(firstVisibleItem);
                            String letter = contact.getSortLetters();
                            sideBarTab2.setCurLetter(letter);
                        }
                    });
                }
                // Tab 3 is filled only when a company name is present. A null or empty company
                // list shows the placeholder instead.
                if (companyName != null) {
                    if (companyContacts == null) {
                        llNoneTab3.setVisibility(View.VISIBLE);
                    } else if (companyContacts.isEmpty()) {
                        llNoneTab3.setVisibility(View.VISIBLE);
                    } else {
                        // The header is found by its tag, so repeated data pushes add it to the
                        // list only once.
                        View headView = lvTab3.findViewWithTag("companyhead");
                        if (headView == null) {
                            headView = getLayoutInflater().inflate(R.layout.view_item_contact_companyhead, null);
                            headView.setTag("companyhead");
                            lvTab3.addHeaderView(headView);
                        }
                        // The adapter is set again after the header may have been added, so the
                        // list is rebuilt with the header in place.
                        lvTab3.setAdapter(adapterInvite3);
                        ((TextView) headView.findViewById(R.id.tv_name)).setText(companyName == null ? "" : companyName);
                        ((TextView) headView.findViewById(R.id.tv_num)).setText(getResources().getString(R.string.contact_company_3)
                                + (companyContacts == null ? 0 : companyContacts.size()) + getResources().getString(R.string.contact_company_4));
                        List<String> letters = new ArrayList<>();
                        String charTop3 = "";
                        for (ContactSortModel contact : companyContacts) {
                            String tempSort = contact.getSortLetters();
                            if (!charTop3.equals(tempSort)) {
                                letters.add(tempSort);
                                charTop3 = tempSort;
                            }
                        }
                        llNoneTab3.setVisibility(View.GONE);
                        // The tab-3 adapter also receives the attendee list, the same way tab 1
                        // does.
                        adapterInvite3.updateData(companyContacts, attendees);
                        sideBarTab3.initLetters(letters);
                        sideBarTab3.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
                            @Override
                            public void onTouchingLetterChanged(String s) {
                                int position = adapterInvite3.getLetterPosition(s);
                                lvTab3.setSelection(position + lvTab3.getHeaderViewsCount());
                            }
                        });
                        lvTab3.setOnScrollListener(new AbsListView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(AbsListView view, int scrollState) {
                            }

                            @Override
                            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                // 在这里进行第一个可见Item的监听
                                if (adapterInvite3.getCount() < 1) {
                                    return;
                                }
                                int index = Math.max(firstVisibleItem - lvTab3.getHeaderViewsCount(), 0);
                                ContactSortModel contact = adapterInvite3.getItem(index);
                                String letter = contact.getSortLetters();
                                sideBarTab3.setCurLetter(letter);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void onAddSucc() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (rlTab1.getVisibility() == View.VISIBLE) {
                    adapterInvite.clearSelects();
                }
                if (rlTab3.getVisibility() == View.VISIBLE) {
                    adapterInvite3.clearSelects();
                }
            }
        });
    }

    @Override
    public void onDelSucc() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Clears the attendee selections after a successful delete, which lets the
                // adapter's listener update btnTab2.
                adapterAttendees.clearSelects();
            }
        });
    }

    /**
     * Tab 3 and tab 2 are matched explicitly; any other value shows tab 1. If the requested panel
     * is already visible, nothing changes. Otherwise the chosen panel is shown, the other two are
     * hidden, and only the chosen label gets the underline and highlight color.
     */
    private void showTab(int tab, boolean isRecord) {
        if (tab == 3) {
            if (rlTab3.getVisibility() == View.VISIBLE) {
                return;
            }
            rlTab1.setVisibility(View.GONE);
            rlTab2.setVisibility(View.GONE);
            rlTab3.setVisibility(View.VISIBLE);
            tvTab3.setBackgroundResource(R.drawable.bg_tv_blue_underline2);
            tvTab3.setTextColor(getResources().getColor(R.color.clickable_tv_blue_nor));
            tvTab3.setClickable(false);
            tvTab2.setBackgroundResource(android.R.color.transparent);
            tvTab2.setTextColor(getResources().getColor(R.color.color_tv_2));
            tvTab2.setClickable(false);
            tvTab1.setBackgroundResource(android.R.color.transparent);
            tvTab1.setTextColor(getResources().getColor(R.color.color_tv_2));
            tvTab1.setClickable(false);
        } else if (tab == 2) {
            if (rlTab2.getVisibility() == View.VISIBLE) {
                return;
            }
            rlTab1.setVisibility(View.GONE);
            rlTab2.setVisibility(View.VISIBLE);
            rlTab3.setVisibility(View.GONE);
            tvTab3.setBackgroundResource(android.R.color.transparent);
            tvTab3.setTextColor(getResources().getColor(R.color.color_tv_2));
            tvTab3.setClickable(false);
            tvTab2.setBackgroundResource(R.drawable.bg_tv_blue_underline2);
            tvTab2.setTextColor(getResources().getColor(R.color.clickable_tv_blue_nor));
            tvTab2.setClickable(false);
            tvTab1.setBackgroundResource(android.R.color.transparent);
            tvTab1.setTextColor(getResources().getColor(R.color.color_tv_2));
            tvTab1.setClickable(false);
        } else {
            if (rlTab1.getVisibility() == View.VISIBLE) {
                return;
            }
            rlTab1.setVisibility(View.VISIBLE);
            rlTab2.setVisibility(View.GONE);
            rlTab3.setVisibility(View.GONE);
            tvTab1.setBackgroundResource(R.drawable.bg_tv_blue_underline2);
            tvTab1.setTextColor(getResources().getColor(R.color.clickable_tv_blue_nor));
            tvTab1.setClickable(false);
            tvTab2.setBackgroundResource(android.R.color.transparent);
            tvTab2.setTextColor(getResources().getColor(R.color.color_tv_2));
            tvTab2.setClickable(false);
            tvTab3.setBackgroundResource(android.R.color.transparent);
            tvTab3.setTextColor(getResources().getColor(R.color.color_tv_2));
            tvTab3.setClickable(false);
        }
    }

    private void showConfInvite() {
        // An open dialog is cancelled first, so at most one share dialog is referenced and showing
        // at a time.
        if (confInviteDialog != null && confInviteDialog.isShowing()) {
            confInviteDialog.cancel();
        }
        confInviteDialog = new ConfInviteDialog(getActivity(), new ResConfInfo(0, ""), false, new ConfInviteDialog.OnResultListener() {

            @Override
            public void doCopy(ResConfInfo info) {
                // The ResConfInfo given to doCopy is ignored; copying is handled entirely by the
                // presenter.
                mPresenter.clickHomeCopy();
            }

            @Override
            public void doInvite(String check) {
            }

            @Override
            public void doShareWx(String check) {
                // The click is recorded under a tag string before the share request is passed to
                // the presenter. The same order is used for the other share option.
                recordClickSwitch(R.string.tag_clk_in_confinvite_sharewx);
                mPresenter.clickConfShareWx();
            }

            @Override
            public void doShareDd(String check) {
                recordClickSwitch(R.string.tag_clk_in_confinvite_sharedd);
                mPresenter.clickConfShareDd();
            }
        });
        // The dialog is sized using the screen width held in ConferenceApplication.
        confInviteDialog.show(ConferenceApplication.Screen_W);
    }

    @Override
    public void setPresenter(InconfContract.InvitePresenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    @Override
    protected String getFragTag() {
        return "";
    }

    @Override
    protected int getSinglePageId() {
        return 0;
    }

}
