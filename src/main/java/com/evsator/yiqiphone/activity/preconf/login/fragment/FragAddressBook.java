/*
 * Shows the user's contacts in a pinned-section list with a side letter index, and a search mode
 * that swaps in a separate filter list. The presenter drives the screen. initView and every unhide
 * call postFragAddreBookReady. onInitFrag builds both adapters. onDataContact fills the list,
 * builds the side-bar letters and wires the scroll, touch and row-click callbacks. showSearch
 * switches between title mode (title bar plus full list) and search mode (cancel button plus
 * filter list), optionally sliding llTop by the title's height. All UI work from presenter
 * callbacks is posted through mHandler, so it runs in the order the callbacks arrived.
 */
package com.evsator.yiqiphone.activity.preconf.login.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.activity.base.BaseFragment;
import com.evsator.yiqiphone.activity.preconf.adapter.AddreBookAdapter;
import com.evsator.yiqiphone.activity.preconf.adapter.AddreBookFilterAdapter;
import com.evsator.yiqiphone.activity.preconf.login.Preconf4LoginContract;
import com.evsator.yiqiphone.activity.preconf.view.SideBar;
import com.evsator.yiqiphone.bean.ContactSortModel;

import de.halfbit.pinnedsection.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the address-book view for the presenter; every navigation request (back, user detail,
 * search) is handed to mPresenter rather than performed here.
 */
public class FragAddressBook extends BaseFragment implements Preconf4LoginContract.FragAddreBookView, View.OnClickListener {

    private View fragView;
    private Preconf4LoginContract.Presenter mPresenter;
    /**
     * Created in onCreateView, so it is bound to the thread that inflates the view; presenter
     * callbacks post their UI changes through it.
     */
    private Handler mHandler;

    private LinearLayout llTop,llNone,llNone2;
    private RelativeLayout rlTitle;
    private EditText etSearch;
    private TextView tvCancel;

    private SideBar sideBar;
    private PinnedSectionListView contactListView;

    private RelativeLayout rlList1,rlList2;


    private ListView filterListView;
    private View filterFooterView;


    /**
     * Keeps the last list given to onDataContact, which may be null; the animated opening of
     * search seeds the filter adapter from it.
     */
    private List<ContactSortModel> contactData;

    private AddreBookAdapter contactAdapter;
    private AddreBookFilterAdapter addreBookFilterAdapter;

    @Override
    protected String getFragTag() { return getResources().getString(R.string.tag_frag_in_addressbook);    }

    @Override
    protected int getSinglePageId() {
        return R.string.tag_page_in_addbook;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        fragView=inflater.inflate(R.layout.frag_preconf_2_addressbook,container,false);

        // Created before initView, because initView already notifies the presenter, and the view
        // callbacks onInitFrag and onDataContact post their work through this handler.
        mHandler = new Handler();

        initView();
        return fragView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Asks the presenter again every time the fragment becomes visible, so setPresenter must
        // have run before the fragment is ever hidden or shown.
        if(!hidden) {
            mPresenter.postFragAddreBookReady();
        }
    }

    private void initView() {

        llTop=fragView.findViewById(R.id.frag_preconf_addrebook_ll_top);
        rlTitle=fragView.findViewById(R.id.frag_preconf_addrebook_rl_title);
        etSearch=fragView.findViewById(R.id.frag_preconf_addrebook_et_search);
        tvCancel=fragView.findViewById(R.id.frag_preconf_addrebook_tv_cancel);

        rlList1=fragView.findViewById(R.id.frag_preconf_addrebook_rl_list1);
        contactListView=fragView.findViewById(R.id.frag_preconf_addrebook_lv_all);
        // Turns off the shadow that the pinned-section list would otherwise draw under the pinned
        // header.
        contactListView.setShadowVisible(false);
        sideBar=fragView.findViewById(R.id.frag_preconf_addrebook_sidebar);
        llNone=fragView.findViewById(R.id.frag_preconf_addrebook_none);
        llNone2=fragView.findViewById(R.id.frag_preconf_addrebook_none2);

        rlList2=fragView.findViewById(R.id.frag_preconf_addrebook_rl_list2);
        filterListView=fragView.findViewById(R.id.frag_preconf_addrebook_lv_filter);


        fragView.findViewById(R.id.frag_preconf_addrebook_iv_back).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_addrebook_tv_cancel).setOnClickListener(this);
        // Tapping the search field does not open search here; the presenter decides what happens.
        etSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.clickFragAddreBook2Search();
            }
        });


        // Calls the presenter during view creation, so setPresenter must be called before
        // onCreateView or this line throws.
        mPresenter.postFragAddreBookReady();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back icon hides the keyboard and asks the presenter to leave; the cancel text hides
        // the keyboard and returns from search mode with the slide animation.
        if (id == R.id.frag_preconf_addrebook_iv_back) {
            hideInput(v);
            mPresenter.clickHome2ContactAdd();
        } else if (id == R.id.frag_preconf_addrebook_tv_cancel) {
            hideInput(v);
            showSearch(false,true);
        }
    }


    @Override
    public void onInitFrag() {
        // Starts in title mode with no animation, then creates fresh adapters. Because
        // onDataContact posts to the same handler, its update runs after this one as long as the
        // presenter calls onInitFrag first.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showSearch(false,false);

                contactAdapter=new AddreBookAdapter(getActivity());
                contactListView.setAdapter(contactAdapter);

                addreBookFilterAdapter=new AddreBookFilterAdapter(getActivity());
                filterListView.setAdapter(addreBookFilterAdapter);

            }
        });
    }

    @Override
    public boolean onHasViewBack() {
        // Consumes the back press only when attached and visible. A hidden title means search mode
        // is open, so back first closes search and only a second press leaves the screen.
        if(isAdded()&&!isHidden()) {
            if (rlTitle.getVisibility()!=View.VISIBLE)
                showSearch(false,true);
            else
                mPresenter.clickHome2ContactAdd();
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

    /**
     * Gaining focus while the title is still shown opens search with animation. Each text change
     * sends the whole current text to the filter adapter, and the null check covers typing before
     * onInitFrag has created that adapter.
     */
    private void setEditTextListener() {
        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus&&rlTitle.getVisibility()!=View.GONE)
                    showSearch(true,true);
            }
        });
        setNickFilters(etSearch);
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String filterStr = s.toString();
                if (addreBookFilterAdapter!=null)
                    addreBookFilterAdapter.updateFilter(filterStr);
            }
        });
    }


    @Override
    public void onDataContact(final List<ContactSortModel> mbs) {
        // Stored straight away rather than inside the posted runnable, so showSearch sees the
        // newest list even if the posted update has not run yet.
        contactData=mbs;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // On a null or empty list, only the empty placeholder is shown; the adapter, side
                // bar and listeners keep whatever the previous call set.
                if (mbs==null||mbs.isEmpty())
                {
                    llNone.setVisibility(View.VISIBLE);
                    return;
                }

                llNone.setVisibility(View.GONE);

                // Collapses runs of equal sort letters into the side-bar index, so the list must
                // arrive grouped by letter. For example, A,A,B,B,B,D gives [A,B,D], while an
                // ungrouped A,B,A gives [A,B,A].
                List<String> letters = new ArrayList<>();
                String laststr="";
                for(ContactSortModel con:mbs)
                {
                    String curstr=con.getSortLetters();
                    if (!laststr.equals(curstr))
                    {
                        letters.add(curstr);
                        laststr=curstr;
                    }
                }
                contactAdapter.updateData(mbs);
                sideBar.initLetters(letters);
                sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
                    @Override
                    public void onTouchingLetterChanged(String s) {
                        // Touching a letter on the side bar jumps the list to the adapter's
                        // position for that letter.
                        int position = contactAdapter.getLetterPosition(s);
                        contactListView.setSelection(position);
                    }
                });
                contactListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                    }
                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem,
                                         int visibleItemCount, int totalItemCount) {
                        Log.i("onScroll", "onScroll firstVisibleItem="+firstVisibleItem+
                                " visibleItemCount="+visibleItemCount+" totalItemCount="+totalItemCount);
                        // Guards the empty case before getItem; the first visible row's letter is
                        // then highlighted on the side bar, so scrolling keeps the index in step.
                        if (contactAdapter.getCount()<1) return;
                        ContactSortModel firstItem = contactAdapter.getItem(firstVisibleItem);
                        // 高亮侧边栏中第一个可见条目的字母
                        sideBar.setCurLetter(firstItem.getSortLetters());
                    }
                });
                // A tap on the whole row and a tap on the add button both open the user's detail
                // page; only the add button also records a click tag.
                contactAdapter.setCheckItemListener(new AddreBookAdapter.CheckItemListener() {
                    @Override
                    public void onClickWhole(ContactSortModel model) {
                        mPresenter.clickHome2UserDetail(model, Preconf4LoginContract.ActView.SecondPage.AddressBook);
                    }
                    @Override
                    public void onClickAdd(ContactSortModel model) {
                        recordClickSwitch(R.string.tag_clk_in_addressbook_add);
                        mPresenter.clickHome2UserDetail(model, Preconf4LoginContract.ActView.SecondPage.AddressBook);
                    }
                });
            }
        });
    }

    @Override
    public void onShowWarn(boolean isEmpty, int warnCode) {

    }

    /**
     * isShow chooses search mode (true) or title mode (false); anim chooses a 200 ms slide over
     * instant switching. height is read first because the slide distance equals the title's
     * height. With a 120 px title, opening slides llTop from 0 to -120, and closing starts it at
     * -120 and slides it back to 0.
     */
    private void showSearch(boolean isShow,boolean anim)
    {
        final int height=rlTitle.getHeight();
        if (isShow)
        {
            if (!anim)
            {
                rlTitle.setVisibility(View.GONE);
                tvCancel.setVisibility(View.VISIBLE);
                etSearch.setHint(R.string.comm_serach);
                rlList1.setVisibility(View.GONE);
                rlList2.setVisibility(View.VISIBLE);
                showEtInput(etSearch);
            }else {
                TranslateAnimation mHiddenAction = new TranslateAnimation(
                        0.0f, 0.0f, 0.0f, -height);
                mHiddenAction.setDuration(200);
                // Without fill-after, llTop snaps back to its laid-out place at the end. At that
                // moment the title goes GONE and the content below moves up by the same height, so
                // the slide appears to continue.
                mHiddenAction.setFillAfter(false);
                mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Only after the slide does the title leave the layout. The filter adapter
                        // is then seeded with contactData and given its click and empty-result
                        // callbacks.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                rlTitle.setVisibility(View.GONE);

                                addreBookFilterAdapter.initData(contactData);
                                addreBookFilterAdapter.setCheckItemListener(new AddreBookFilterAdapter.CheckItemListener() {
                                    @Override
                                    public void onClickWhole(ContactSortModel model) {
                                        hideInput(etSearch);
                                        mPresenter.clickHome2UserDetail(model, Preconf4LoginContract.ActView.SecondPage.AddressBook);
                                    }

                                    @Override
                                    public void onClickAdd(ContactSortModel model) {
                                        hideInput(etSearch);
                                        mPresenter.clickHome2UserDetail(model, Preconf4LoginContract.ActView.SecondPage.AddressBook);
                                    }

                                    @Override
                                    public void onFilterEmpty(String filter, boolean isEmpty) {
                                        // The "no match" view appears only when a non-empty filter
                                        // found nothing; an empty or null filter always hides it.
                                        if (isEmpty&&filter!=null&&!filter.equals(""))
                                            fragView.findViewById(R.id.frag_preconf_addrebook_none2).setVisibility(View.VISIBLE);
                                        else
                                            fragView.findViewById(R.id.frag_preconf_addrebook_none2).setVisibility(View.GONE);
                                    }
                                });

                            }
                        });
                    }
                });
                // The slide starts while the button, hint and list swap happen at once, so the
                // filter list is already showing during the animation.
                llTop.startAnimation(mHiddenAction);
                tvCancel.setVisibility(View.VISIBLE);
                etSearch.setHint(R.string.comm_serach);
                rlList1.setVisibility(View.GONE);
                rlList2.setVisibility(View.VISIBLE);
                showEtInput(etSearch);
            }
        }else {
            if (!anim) {
                rlTitle.setVisibility(View.VISIBLE);
                tvCancel.setVisibility(View.GONE);
                etSearch.setText("");
                etSearch.setHint(R.string.comm_serach);
                etSearch.clearFocus();
                rlList1.setVisibility(View.VISIBLE);
                rlList2.setVisibility(View.GONE);
            }else {
                // The focus listener reacts only to gaining focus, so clearing focus here cannot
                // reopen search.
                etSearch.clearFocus();
                TranslateAnimation mHiddenAction = new TranslateAnimation(
                        0.0f, 0.0f, -height, 0.0f);
                mHiddenAction.setDuration(200);
                mHiddenAction.setFillAfter(false);
                llTop.startAnimation(mHiddenAction);
                rlTitle.setVisibility(View.VISIBLE);
                tvCancel.setVisibility(View.GONE);
                // Clearing the text also notifies any text watcher on the field with an empty
                // string.
                etSearch.setText("");
                etSearch.setHint(R.string.comm_serach);
                rlList1.setVisibility(View.VISIBLE);
                rlList2.setVisibility(View.GONE);
            }
        }
    }
}
