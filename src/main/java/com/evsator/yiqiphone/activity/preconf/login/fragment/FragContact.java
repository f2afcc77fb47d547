/*
 * Shows the contact list screen, with a ContactMainAdapter on a RecyclerView, a letter side bar, a
 * floating letter decoration and pull-to-refresh. User actions go to the Preconf4LoginContract
 * presenter. The presenter pushes data back through the onData*, onContactNoticeCount and
 * onInitWithCompany callbacks. Each callback first stores the value in a field, then posts the
 * adapter update through mHandler, and skips the update while the adapter is still null.
 * initContactPage needs the views already looked up, because it uses sideBar, rvList and etSearch,
 * and it ends by telling the presenter the page is ready.
 */
package com.evsator.yiqiphone.activity.preconf.login.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.activity.base.BaseFragment;
import com.evsator.yiqiphone.activity.preconf.adapter.ContactMainAdapter;
import com.evsator.yiqiphone.activity.preconf.login.Preconf4LoginContract;
import com.evsator.yiqiphone.activity.preconf.view.FloatLetter;
import com.evsator.yiqiphone.activity.preconf.view.SideBar;
import com.evsator.yiqiphone.bean.ContactSortModel;
import com.evsator.yiqiphone.bean.LetterBean;
import com.prirozo.conference.http.bean.department.CompanyLocalDept;
import com.prirozo.conference.http.bean.department.DeptInfo;
import com.prirozo.conference.http.bean.department.DeptUser;
import com.prirozo.conference.util.StringUtil;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 *    [主界面] ---通讯录
 */
public class FragContact extends BaseFragment implements Preconf4LoginContract.FragContactView, View.OnClickListener {

    /**
     * Root view inflated in onCreateView; every view lookup and the state-replace layout read from
     * it, so they only work after onCreateView.
     */
    private View fragView;
    /**
     * Set through setPresenter and used by every click and callback without a null check, so it
     * must be set before the view is created.
     */
    private Preconf4LoginContract.Presenter mPresenter;
    /**
     * Created in onCreateView and bound to the looper of that thread; presenter callbacks and
     * letter-tag events are posted through it before touching views.
     */
    private Handler mHandler;

    private PtrFrameLayout ptrFrame;
    private LinearLayout llPage3Top;
    private LinearLayout llPage3Title;
    private EditText etSearch;
    private TextView tvPage3Cancel;
    private ImageView ivPage3More;
    private View footerPage3Filter;
    private SideBar sideBar;
    private RecyclerView rvList;

    /**
     * Latest contact list; initContactPage resets it to an empty list and onDataContact turns null
     * into an empty list, so the adapter never gets null from here.
     */
    private List<ContactSortModel> contactData;
    /**
     * Item decoration drawing the floating section letter; it is attached to rvList only while the
     * adapter reports letters, and it reports the current letter back to sideBar.
     */
    private FloatLetter floatLetter;
    /**
     * Rebuilt on every initContactPage call; callbacks test it for null because presenter data can
     * arrive before it exists.
     */
    private ContactMainAdapter adapter;
    private CompanyLocalDept companyLocalDept;
    /**
     * Cached count read by the posted runnable, so the adapter gets the newest value at run time.
     */
    private int noticeCount = 0;

    /**
     * Set by onInitWithCompany; onDataDept ignores department data while this is false.
     */
    private boolean isCompanyUser = false;
    private boolean isVipOrg = false;

    @Override
    protected String getFragTag() {
        return getResources().getString(R.string.tag_frag_in_contact);
    }

    @Override
    protected int getSinglePageId() {
        return R.string.tag_page_in_confnotice;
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragView = inflater.inflate(R.layout.frag_preconf_2_contact, container, false);
        // Must exist before initView, because initContactPage asks the presenter for data and the
        // resulting callbacks post through this handler.
        mHandler = new Handler();

        initView();
        return fragView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the page becomes visible the presenter is asked to resend contact data; hiding
        // does nothing.
        if (!hidden) {
            mPresenter.postFragContactReady();
        }
    }

    private void initView() {
        ptrFrame = fragView.findViewById(R.id.frag_preconf_contact_ptr_page3);

        llPage3Top = (LinearLayout) fragView.findViewById(R.id.frag_preconf_contact_ll_page3_top);
        llPage3Title = (LinearLayout) fragView.findViewById(R.id.frag_preconf_contact_ll_page3_title);
        etSearch = (EditText) fragView.findViewById(R.id.frag_preconf_contact_et_page3_search);
        tvPage3Cancel = (TextView) fragView.findViewById(R.id.frag_preconf_contact_tv_page3_cancel);
        ivPage3More = (ImageView) fragView.findViewById(R.id.frag_preconf_contact_iv_page3_add);
        sideBar = (SideBar) fragView.findViewById(R.id.frag_preconf_contact_sidebar);
        rvList = (RecyclerView) fragView.findViewById(R.id.frag_preconf_contact_rv);
        // The side bar listener casts the layout manager to LinearLayoutManager, so replacing it
        // here would break letter jumps.
        rvList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        fragView.findViewById(R.id.frag_preconf_contact_tv_page3_cancel).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_contact_iv_page3_add).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_contact_et_page3_clean).setOnClickListener(this);
        initPtrFragmentLayout(ptrFrame, new CurPtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull is allowed only while the title bar is visible, i.e. outside search mode,
                // and the base check is given rvList instead of the passed content view.
                return llPage3Title.getVisibility() == View.VISIBLE && super.checkCanDoRefresh(frame, rvList, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The refresh is ended by onDataBak calling refreshComplete; without that call the
                // header keeps its refreshing state.
                mPresenter.clickFragContactRefresh(); //刷新点击
            }
        });
        initContactPage();
    }

    @Override
    public void onClick(View v) {
        // Routes by view id: cancel hides the keyboard and leaves search mode, clean empties the
        // search box, and the other ids forward to presenter navigation.
        int i = v.getId();
        if (i == R.id.frag_preconf_contact_tv_page3_cancel) {
            hideInput(v);
            showSearch(false, true);
        } else if (i == R.id.frag_preconf_contact_et_page3_clean) {
            etSearch.setText("");
        } else if (i == R.id.frag_preconf_contact_iv_page3_add) {
            mPresenter.clickHome2ContactAdd();
        }
        // 两个 点击监听 主要是在通讯录的两个点击
        else if(i == R.id.ll_2person){// 打开联系人
            mPresenter.clickFragContact2PersonContact();
        }
        else if(i == R.id.ll_2new){
            mPresenter.clickFragContact2ContactNotice();
        }
    }

    @Override
    public void onInitFrag() {
        // Posted rather than run directly, so the rebuild happens after the current message, on
        // the handler's thread, and produces a fresh adapter, an empty contact list and a new
        // floating letter.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                initContactPage();
            }
        });
    }

    @Override
    public boolean onHasViewBack() {
        // Back is only handled while attached and visible; if search mode has hidden the title
        // bar, back leaves search and returns true, otherwise false lets the caller handle it.
        if (!isAdded() || isHidden()) {
            return false;
        } else if (llPage3Title.getVisibility() != View.VISIBLE) {
            showSearch(false, true);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onInitWithCompany(final boolean isCompanyUser, final boolean isVipOrg) {
        // Fields are set at once, before the post, so an onDataDept call arriving before the
        // posted update already sees the new company flag.
        this.isCompanyUser = isCompanyUser;
        this.isVipOrg = isVipOrg;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.updateCommData(FragContact.this.isCompanyUser, FragContact.this.isVipOrg);
                }
            }
        });
    }

    @Override
    public void onDataContact(List<ContactSortModel> contact) {
        // Null becomes an empty list, so the adapter always receives a list.
        contactData = (contact == null) ? new ArrayList<ContactSortModel>() : contact;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(adapter != null){
                    adapter.updateData(contactData);
                }
            }
        });
    }

    @Override
    public void onDataDept(int companyId, CompanyLocalDept dept) {
        companyLocalDept = dept;
        // Nothing is shown for non-company users or when no department arrived; companyId is not
        // used.
        if (!isCompanyUser || companyLocalDept == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null && companyLocalDept != null) {
                    // The runnable reads the field when it runs, so the newest department received
                    // by then is the one shown.
                    adapter.updateData(companyLocalDept.getDeptInfo());
                }
            }
        });
    }

    @Override
    public void onSearchPhoneUser(final ContactSortModel user) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Rebuilds the footer from the search text current at run time with isTel false,
                // so only the no-user or matched-user branches apply.
                showSearchFooter(false, etSearch.getText().toString(), user);
            }
        });
    }

    @Override
    public void onContactNoticeCount(int count) {
        noticeCount = count;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.updateNoticeCount(noticeCount);
                }
            }
        });
    }

    @Override
    public void onComapnyAdded() {
        // Updates the adapter directly instead of posting through mHandler, so it runs on whatever
        // thread calls it.
        if(adapter != null) {
            adapter.updateCompanyCount();
        }
    }

    @Override
    public void onDataBak() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Ends the pull-to-refresh started in onRefreshBegin, posted so the header is
                // reset on the handler's thread.
                ptrFrame.refreshComplete();
            }
        });
    }

    @Override
    public void onShowWarn(boolean isConfirm, int code) {
    }

    private void showSearch(boolean show, boolean clean) {
    }

    private void initContactPage() {
        // Leaves search mode without clearing text, then builds all list state anew; a repeat call
        // discards the previous adapter and its data.
        showSearch(false, false);
        contactData = new ArrayList<>();
        if (floatLetter != null) {
            rvList.removeItemDecoration(floatLetter);
        }
        floatLetter = new FloatLetter(getActivity());
        // The floating letter reports the letter pinned at the top while scrolling; it is posted
        // to sideBar so the side bar highlight follows the list.
        floatLetter.setOnTagListener(new FloatLetter.OnTagListener() {
            @Override
            public void onTag(final String letter) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        sideBar.setCurLetter(letter);
                    }
                });
            }
        });
        adapter = new ContactMainAdapter(getActivity(), false);
        // Item callbacks; most hide the keyboard first so it does not stay open over the next
        // page.
        adapter.setClickListener(new ContactMainAdapter.CheckItemListener() {
            @Override
            public void click2Friend() {
                // 点击了联系朋友
                hideInput(etSearch);
                mPresenter.clickFragContact2PersonContact();
            }

            @Override
            public void click2AddUser() {
                // 点击了人员请求
                mPresenter.clickFragContact2ContactNotice();
            }

            @Override
            public void click2AddOrg() {
                // 点击了添加公司
                mPresenter.clickFragContact2Addorg();
            }

            @Override
            public void click2OtherOrg() {
                //点击查看公司
                mPresenter.clickSet2Company();
            }

            @Override
            public void click2Recruit() {
                //点击查看招聘
                mPresenter.clickFragContact2Recruit();
            }

            @Override
            public void clickPersonUser(ContactSortModel user) {
                hideInput(etSearch);
                mPresenter.clickHome2UserDetail(user, Preconf4LoginContract.ActView.SecondPage.Empty);
            }

            @Override
            public void clickDeptUser(DeptUser user) {
                hideInput(etSearch);
                mPresenter.clickHome2UserDetail(user, Preconf4LoginContract.ActView.SecondPage.Empty);
            }

            @Override
            public boolean clickDeptInfo(DeptInfo deptInfo) {
                mPresenter.clickFragContact2DeptContact(deptInfo);
                return false;
            }

            @Override
            public void onLetterBar(boolean hasLetter, List<LetterBean> letterBeen) {
                // The side bar shows only when the adapter has letters and a non-empty list;
                // otherwise it is hidden and given an empty letter list so old letters disappear.
                if (hasLetter && letterBeen != null && !letterBeen.isEmpty()) {
                    sideBar.setVisibility(View.VISIBLE);
                    sideBar.initLettersBean(letterBeen);
                } else {
                    sideBar.setVisibility(View.GONE);
                    sideBar.initLetters(new ArrayList<String>());
                }
                // The decoration count is used to tell whether floatLetter is already attached.
                // Example: first call with letters A and B finds count 0, sets letters and adds
                // it; a second call finds count 1 and only updates the letters, avoiding a
                // duplicate. Failures are only logged.
                try {
                    if (!hasLetter) {
                        rvList.removeItemDecoration(floatLetter);
                    } else if (rvList.getItemDecorationCount() > 0) {
                        floatLetter.setLetters(letterBeen);
                    } else {
                        floatLetter.setLetters(letterBeen);
                        rvList.addItemDecoration(floatLetter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFilterEmpty(String filterText, boolean empty) {
            }
        });
        rvList.setAdapter(adapter);

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                if(StringUtil.isNullOrBlank(s)){
                    return;
                }
                // Scrolls only when the letter's first item is outside the visible window.
                // Example: first visible 10, last fully visible 20; a letter at 5 or at 25 is
                // scrolled to the top, a letter at 15 causes no scroll.
                int position = adapter.getLetterPosition(s);
                int firstPosition = ((LinearLayoutManager) rvList.getLayoutManager()).findFirstVisibleItemPosition();
                int lastPosition = ((LinearLayoutManager) rvList.getLayoutManager()).findLastCompletelyVisibleItemPosition();

                if(firstPosition > position){
                    ((LinearLayoutManager) rvList.getLayoutManager()).scrollToPositionWithOffset(position,0);
                } else if(lastPosition < position){
                    ((LinearLayoutManager) rvList.getLayoutManager()).scrollToPositionWithOffset(position,0);
                }
            }
        });

        // 点击搜索输入框时跳转到搜索界面
        etSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search box acts as a button that opens a separate search page instead of
                // filtering this list.
                mPresenter.clickHome2ContactSearch(Preconf4LoginContract.ActView.SecondPage.Empty);
            }
        });

        // Last step, so the presenter is told the page is ready only once the adapter and
        // listeners exist to receive its data.
        mPresenter.postFragContactReady();
    }

    //该方法 主要是来使脚布局的显示 在搜索的时候 好进行使用
    private void showSearchFooter(boolean isTel, String phone, final ContactSortModel user) {
        // Without a footer view nothing is done.
        if (footerPage3Filter == null) {
            return;
        }
        // Three cases. isTel shows the number row with no action. A null user shows the number row
        // with a button, and both row and button open details for a new model built from the typed
        // number. A user whose phone equals the typed text shows name and phone, and both open
        // that user. A non-null user with a different phone leaves the footer unchanged.
        if (isTel) {
            footerPage3Filter.findViewById(R.id.ll1).setVisibility(View.GONE);
            footerPage3Filter.findViewById(R.id.ll2).setVisibility(View.VISIBLE);
            footerPage3Filter.findViewById(R.id.tv4).setVisibility(View.VISIBLE);
            footerPage3Filter.findViewById(R.id.btn2).setVisibility(View.GONE);
            ((TextView) footerPage3Filter.findViewById(R.id.tv3)).setText(phone);
            footerPage3Filter.findViewById(R.id.ll2).setOnClickListener(null);
        } else if (user == null) {
            footerPage3Filter.findViewById(R.id.ll1).setVisibility(View.GONE);
            footerPage3Filter.findViewById(R.id.ll2).setVisibility(View.VISIBLE);
            footerPage3Filter.findViewById(R.id.tv4).setVisibility(View.GONE);
            footerPage3Filter.findViewById(R.id.btn2).setVisibility(View.VISIBLE);
            ((TextView) footerPage3Filter.findViewById(R.id.tv3)).setText(phone);
            footerPage3Filter.findViewById(R.id.btn2).setTag(phone);
            footerPage3Filter.findViewById(R.id.btn2).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    hideInput(etSearch);
                    String inputNumber = (String) v.getTag();
                    // The number comes from the tag set when the footer was built, not from the
                    // current search box, and is passed as both later arguments with "#" first.
                    ContactSortModel contactSortModel = new ContactSortModel("#", inputNumber, inputNumber);
                    mPresenter.clickHome2UserDetail(contactSortModel, Preconf4LoginContract.ActView.SecondPage.Empty);
                }
            });
            // 添加一个点击事件的监听
            footerPage3Filter.findViewById(R.id.ll2).setTag(phone);
            footerPage3Filter.findViewById(R.id.ll2).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    hideInput(etSearch);
                    String inputNumber = (String) v.getTag();
                    ContactSortModel contactSortModel = new ContactSortModel("#", inputNumber, inputNumber);
                    mPresenter.clickHome2UserDetail(contactSortModel, Preconf4LoginContract.ActView.SecondPage.Empty);
                }
            });
        } else if (phone.equals(user.getPhone())) {
            footerPage3Filter.findViewById(R.id.ll1).setVisibility(View.VISIBLE);
            footerPage3Filter.findViewById(R.id.ll2).setVisibility(View.GONE);
            ((TextView) footerPage3Filter.findViewById(R.id.tv1)).setText(user.getName());
            ((TextView) footerPage3Filter.findViewById(R.id.tv2)).setText(user.getPhone());
            footerPage3Filter.findViewById(R.id.btn1).setTag(user);
            footerPage3Filter.findViewById(R.id.btn1).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    hideInput(etSearch);
                    mPresenter.clickHome2UserDetail((ContactSortModel) v.getTag(), Preconf4LoginContract.ActView.SecondPage.Empty);
                }
            });
            //添加一个点击事件的监听
            footerPage3Filter.findViewById(R.id.ll1).setTag(user);
            footerPage3Filter.findViewById(R.id.ll1).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    hideInput(etSearch);
                    mPresenter.clickHome2UserDetail((ContactSortModel) v.getTag(), Preconf4LoginContract.ActView.SecondPage.Empty);
                }
            });
        }
    }

    /**==============================================================================
     * 功能描述：提供一个对外的访问方法，来与点击联系朋友时进行调用
     *==============================================================================*/
    public void receiveNotice(){
        // Asks for contact data first, then for the notice update.
        mPresenter.postFragContactReady();
        mPresenter.postFragContactNoticeUpdate();
    }
}
