/*
 * Runs a contact notice page with two modes in one layout. One is a pull-to-refresh list of
 * notices plus local address book entries; the other is a detail pane for one notice with a remark
 * field and a confirm button. The presenter pushes data through onDataNotices and
 * onDataAddressBook, and every view update is posted to a main-thread handler. The list kept in
 * contactNotices is what detail lookup searches by id. Going back to the list requests list data
 * again and checks the contacts permission that gates the address book part.
 */
package com.evsator.yiqiphone.activity.preconf.login.fragment;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.activity.base.BaseFragment;
import com.evsator.yiqiphone.activity.preconf.adapter.ContactNoticesAdapter;
import com.evsator.yiqiphone.activity.preconf.login.Preconf4LoginContract;
import com.evsator.yiqiphone.bean.ContactSortModel;
import com.evsator.yiqiphone.headloader.HeadLoadListener;
import com.evsator.yiqiphone.headloader.HeadLoader;
import com.evsator.yiqiphone.util.EasyPermissions;
import com.prirozo.conference.http.bean.ResContactNotice;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class FragContactNotice extends BaseFragment implements Preconf4LoginContract.FragContactNoticeView, View.OnClickListener {

    private View fragView;

    private Preconf4LoginContract.Presenter mPresenter;

    private TextView tvTitle;
    private EditText etSearch;
    private PtrFrameLayout ptrFrame;
    private LinearLayout llList;
    private LinearLayout llNone;
    private RecyclerView rvNotices;

    private LinearLayout llDetail;
    private TextView tvName;
    private TextView tvHead;
    private ImageView ivHead;
    private EditText etRemark;
    private TextView tvPhone;
    private TextView tvMsg;
    private TextView tvState;
    private Button btnConfirm;

    private ContactNoticesAdapter contactNoticesAdapter;

    /**
     * Last list from onDataNotices; fullDetail searches it by notice id and locks on it while
     * doing so.
     */
    private List<ResContactNotice> contactNotices;

    private Handler mHandler;

    @Override
    protected int getSinglePageId() {
        return 0;
    }

    @Override
    protected String getFragTag() {
        return getResources().getString(R.string.tag_frag_in_contactnotice);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragView = inflater.inflate(R.layout.frag_preconf_2_contactnotice, container, false);
        // Created in onCreateView on the main thread; the presenter callbacks below post through
        // it, so they update views on that thread even when they are called from another one.
        mHandler = new Handler();
        initView();
        return fragView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            mPresenter.postFragContactNoticeReady();
        }
    }

    private void initView() {
        ptrFrame = fragView.findViewById(R.id.frag_preconf_contactnotice_ptr);
        tvTitle = fragView.findViewById(R.id.frag_preconf_contactnotice_tv_title);
        etSearch = fragView.findViewById(R.id.frag_preconf_contactnotice_et_search);
        llList = fragView.findViewById(R.id.frag_preconf_contactnotice_ll_list);
        llNone = fragView.findViewById(R.id.frag_preconf_contactnotice_ll_none);

        rvNotices = fragView.findViewById(R.id.frag_preconf_contactnotice_rv);
        rvNotices.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        llDetail = fragView.findViewById(R.id.frag_preconf_contactnotice_ll_detail);
        // Looked up inside llDetail, so only views within the detail pane can match these generic
        // ids.
        tvName = llDetail.findViewById(R.id.tv_name);
        tvHead = llDetail.findViewById(R.id.tv_head);
        ivHead = llDetail.findViewById(R.id.iv_head);
        etRemark = fragView.findViewById(R.id.frag_preconf_contactnotice_et_remark);
        tvPhone = fragView.findViewById(R.id.frag_preconf_contactnotice_tv_phone);
        tvMsg = fragView.findViewById(R.id.frag_preconf_contactnotice_tv_msg);
        tvState = fragView.findViewById(R.id.frag_preconf_contactnotice_tv_state);
        btnConfirm = fragView.findViewById(R.id.frag_preconf_contactnotice_btn_confirm);

        fragView.findViewById(R.id.frag_preconf_contactnotice_iv_back).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_contactnotice_btn_confirm).setOnClickListener(this);
        // Each tap on the search field hands off to the presenter's search path; no text listener
        // is attached to it here.
        etSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.clickFragContactNotice2Search();
            }
        });

        initPtrFragmentLayout(ptrFrame, new CurPtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // pull-to-refresh only in list mode, judged by the list's scroll state
                return llDetail.getVisibility() != View.VISIBLE && super.checkCanDoRefresh(frame, rvNotices, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The presenter reloads, and the spinner stops when onDataBak calls
                // refreshComplete.
                mPresenter.clickContactNoticeRefresh();
            }

        });
        // The adapter is created before the ready call below because the data callbacks post
        // straight to contactNoticesAdapter.
        initAdapter();
        mPresenter.postFragContactNoticeReady();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.frag_preconf_contactnotice_iv_back) {
            hideInput(v);
            onHasViewBack();
        } else if (id == R.id.frag_preconf_contactnotice_btn_confirm) {
            hideInput(v);
            recordClickEvent(v.getId());
            // The tag holds the notice id that fullDetail sets only for a pending notice, the one
            // state in which this button is shown and enabled. The remark is trimmed, so a remark
            // of only spaces is sent as an empty string.
            mPresenter.clickContactNoticeAgree((int) v.getTag(), etRemark.getText().toString().trim());
        }
    }

    /**
     * isDetail picks the pane and isAnim only decides whether the change slides; the final
     * visibilities are the same either way.
     */
    private void showDetail(boolean isDetail, boolean isAnim) {
        if (isDetail) {
            // Opening is skipped while the pane already shows, so refilling it for another notice
            // neither replays the slide nor records another page event.
            if (llDetail.getVisibility() == View.GONE) {
                tvTitle.setText(R.string.contact_3_6);
                if (isAnim) {
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), getFragInAnimation());
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The top bar appears only after the slide-in ends, while closing
                            // hides it at once.
                            fragView.findViewById(R.id.frag_preconf_contactnotice_ll_top).setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    llDetail.startAnimation(animation);
                    Animation animationFixHide = AnimationUtils.loadAnimation(getActivity(), getFragFixHideAnimation());

                    llList.startAnimation(animationFixHide);
                }
                llDetail.setVisibility(View.VISIBLE);
                llList.setVisibility(View.GONE);
                recordPageEvent(R.string.tag_page_in_friendnotice_detail);
            }
        } else {
            // Closing runs even when the pane is already hidden, so each call re-requests list
            // data, rechecks the contacts permission and records a page event.
            fragView.findViewById(R.id.frag_preconf_contactnotice_ll_top).setVisibility(View.GONE);
            tvTitle.setText(R.string.contact_3_1);
            if (isAnim) {
                Animation animation = AnimationUtils.loadAnimation(getActivity(), getFragOutAnimation());
                llDetail.startAnimation(animation);
            }
            llDetail.setVisibility(View.GONE);
            llList.setVisibility(View.VISIBLE);
            mPresenter.postContactNoticeListReady();
            checkAddressBook();
            recordPageEvent(R.string.tag_page_in_friendnotice_list);
        }
    }

    private void initAdapter() {
        contactNoticesAdapter = new ContactNoticesAdapter(getActivity());
        contactNoticesAdapter.setClickItemListener(new ContactNoticesAdapter.ClickItemListener() {
            @Override
            public void clickNotice(int pos) {
                // The value the adapter reports is looked up as a notice id by fullDetail; if no
                // notice has that id, nothing opens.
                fullDetail(pos);
            }

            @Override
            public void agreeNotice(int pos) {
                // Agreeing from the list sends the reported value with an empty remark, while the
                // detail button sends the tagged notice id with the typed remark.
                mPresenter.clickContactNoticeAgree(pos, "");
            }

            @Override
            public void clickLocal(ContactSortModel localContact) {
                mPresenter.clickHome2UserDetail(localContact, Preconf4LoginContract.ActView.SecondPage.ContactNotice);
            }

            @Override
            public void onFilterEmpty(boolean show) {
                if (show) {
                    fragView.findViewById(R.id.frag_preconf_contactnotice_ll_none).setVisibility(View.VISIBLE);
                } else {
                    fragView.findViewById(R.id.frag_preconf_contactnotice_ll_none).setVisibility(View.GONE);
                }
            }
        });
        rvNotices.setAdapter(contactNoticesAdapter);
    }

    @Override
    public void onInitFrag() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Resets to list mode without animation on a later main-loop turn; this also
                // requests list data and checks the contacts permission.
                showDetail(false, false);
            }
        });
    }

    @Override
    public boolean onHasViewBack() {
        if (isAdded() && !isHidden()) {
            // In the detail pane, back returns to the list with animation; in the list it goes
            // home.
            if (llDetail.getVisibility() != View.GONE) {
                showDetail(false, true);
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
        mPresenter = presenter;
    }

    @Override
    public void onShowWarn(boolean b, int id) {
        // A false flag means no warning is wanted; otherwise the resource id is shown as a centred
        // toast on the main thread.
        if (!b) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showCenterToast(id);
            }
        });
    }

    @Override
    public void onDataBak() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ptrFrame.refreshComplete();
            }
        });
    }

    @Override
    public void onDataNotices(List<ResContactNotice> contactNotices) {
        // The field is set at once, so a detail lookup sees the new list even before the adapter
        // update below runs.
        this.contactNotices = contactNotices;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                contactNoticesAdapter.updateNoticeData(FragContactNotice.this.contactNotices);
            }
        });
    }

    @Override
    public void onDataAddressBook(List<ContactSortModel> addressBooks) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                contactNoticesAdapter.updateLocalData(addressBooks);
            }
        });
    }

    @Override
    public void onResqFinish() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // After a request finishes, the page returns to the list and animates only if the
                // detail pane was open; if the list already shows, data is still requested again.
                showDetail(false, llDetail.getVisibility() != View.GONE);
            }
        });
    }

    @Override
    public void onPointNotice(int id) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Opens the detail for this notice id on the main thread; an id not in the current
                // list leaves the page unchanged.
                fullDetail(id);
            }
        });
    }

    /**
     * Searches the list in order for the first notice whose id equals noticeId, opens the pane,
     * then fills its fields. The head image loads through HeadLoader, with bg_tv_contacthead
     * passed to its listener.
     */
    private void fullDetail(int noticeId) {
        synchronized (contactNotices) {
            for (final ResContactNotice contactNotice : contactNotices) {
                if (contactNotice.getId() == noticeId) {
                    showDetail(true, true);
                    tvName.setText(contactNotice.getNickName());
                    // The remark is cleared for every notice, so text typed for one notice is
                    // never sent with another.
                    etRemark.setText("");
                    tvPhone.setText(contactNotice.getPhone());
                    tvMsg.setText(contactNotice.getNote());
                    HeadLoader.getInstance().loadHead(getActivity(), ivHead, R.dimen.dp_8, contactNotice.getHeadPath(), new HeadLoadListener(R.drawable.bg_tv_contacthead));
                    // status 0: pending, 1..3: already handled, shown as state text
                    if (contactNotice.getStatus() == 0) {
                        // Pending notice: the remark field and an enabled confirm button show, and
                        // the button carries the id that onClick sends.
                        etRemark.setVisibility(View.VISIBLE);
                        btnConfirm.setVisibility(View.VISIBLE);
                        btnConfirm.setEnabled(true);
                        btnConfirm.setTag(contactNotice.getId());
                        tvState.setVisibility(View.GONE);
                    } else if (contactNotice.getStatus() == 1) {
                        // Handled states hide the remark with INVISIBLE, keeping its space, remove
                        // the button and show a state text; for example status 2 shows
                        // contact_3_4. A status outside 0 to 3 leaves these views as the previous
                        // notice set them.
                        etRemark.setVisibility(View.INVISIBLE);
                        btnConfirm.setVisibility(View.GONE);
                        tvState.setVisibility(View.VISIBLE);
                        tvState.setText(R.string.contact_3_3);
                        btnConfirm.setEnabled(false);
                    } else if (contactNotice.getStatus() == 2) {
                        etRemark.setVisibility(View.INVISIBLE);
                        btnConfirm.setVisibility(View.GONE);
                        tvState.setVisibility(View.VISIBLE);
                        tvState.setText(R.string.contact_3_4);
                        btnConfirm.setEnabled(false);
                    } else if (contactNotice.getStatus() == 3) {
                        etRemark.setVisibility(View.INVISIBLE);
                        btnConfirm.setVisibility(View.GONE);
                        tvState.setVisibility(View.VISIBLE);
                        tvState.setText(R.string.contact_3_5);
                        btnConfirm.setEnabled(false);
                    }
                    // Stops at the first match, so a repeated id always shows the earliest notice
                    // in the list.
                    return;
                }
            }
        }
    }

    private void checkAddressBook() {
        // Without READ_CONTACTS, the dialog is requested only when Android reports that no
        // rationale is needed. That is the case before the first request and after a permanent
        // denial; after an ordinary denial nothing is asked. With the permission held, the
        // presenter is told the address book may be read.
        if (!EasyPermissions.hasPermissions(getActivity(), Manifest.permission.READ_CONTACTS)) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_CONTACTS)) {
                // 4007 is the request code that onPermissionsGranted matches.
                mPresenter.showPermissionsRequestDialog(new String[]{Manifest.permission.READ_CONTACTS}, 4007);
            }
        } else {
            mPresenter.postContactNoticePermissionReady();
        }
    }

    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == 4007) {
            // After a grant, the check runs again and now takes the granted branch, which notifies
            // the presenter.
            checkAddressBook();
        }
    }

    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }
}
