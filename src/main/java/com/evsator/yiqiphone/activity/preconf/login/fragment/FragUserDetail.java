/*
 * Shows one contact's details inside a fragment, switching between four panels that share one
 * layout: ll1 is the profile of an added friend or a department user, ll2 is the profile of a
 * friend not yet added, ll3 is the add-request form and ll4 is the remark editor. The presenter
 * pushes data through onDataUser and results through onAddResp, onRemarkSucc and onShowWarn, and
 * each of these posts its UI work to mHandler. switchPage is the one place that toggles panel
 * visibility, titles and field contents, from the shared friend and deptUser fields. User clicks
 * go back to the presenter, and back navigation walks from a form panel to its profile panel
 * before asking the presenter to release the data. setPresenter must be called before
 * onCreateView, because initView already calls the presenter.
 */
package com.evsator.yiqiphone.activity.preconf.login.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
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

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.ConferenceApplication;
import com.evsator.yiqiphone.activity.base.BaseFragment;
import com.evsator.yiqiphone.activity.preconf.login.Preconf4LoginContract;
import com.evsator.yiqiphone.activity.preconf.view.DelFriendDialog;
import com.evsator.yiqiphone.bean.ContactSortModel;
import com.evsator.yiqiphone.dialog.DialogFactory;
import com.evsator.yiqiphone.dialog.IDialogResult;
import com.evsator.yiqiphone.headloader.HeadLoadListener;
import com.evsator.yiqiphone.headloader.HeadLoader;
import com.prirozo.conference.http.CommunicateWithModel;
import com.prirozo.conference.http.bean.ResContact;
import com.prirozo.conference.http.bean.department.DeptUser;
import com.prirozo.conference.util.StringUtil;

/**
 * Acts as the FragUserDetailView half of the login contract: it renders what the presenter
 * supplies and reports clicks back to it, keeping no data of its own beyond the last friend and
 * deptUser received.
 */
public class FragUserDetail extends BaseFragment implements Preconf4LoginContract.FragUserDetailView, View.OnClickListener {

    /**
     * The tag is read from resources, so getResources() requires the fragment to be attached when
     * this is called.
     */
    protected String getFragTag() {
        return getResources().getString(R.string.tag_frag_in_userdetail);
    }
    protected int getSinglePageId() {
        return 0;
    }
    private View fragView;
    /**
     * Created in onCreateView, so it is bound to that thread's looper, and every presenter
     * callback below is replayed through it before any view is touched.
     */
    private Handler mHandler;

    private TextView tvTitle;
    private Preconf4LoginContract.Presenter mPresenter;
    private DelFriendDialog delFriendDialog;
    private AlertDialog confirmDelDialog;

    private LinearLayout llTop;
    private ImageView ivMore;

    /**
     * The ll1 to ll4 panels sit in one layout; each switchPage branch makes its target panel
     * visible and hides the panel it replaces.
     */
    private LinearLayout ll1;
    private TextView tv1Head;
    private ImageView iv1Head;
    private TextView tv1Name;
    private TextView tv1Nick;
    private TextView tv1PersonTag;
    private LinearLayout ll1Person;
    private LinearLayout ll1Company;
    private TextView tv1Remark;
    private TextView tv1Dept;
    private TextView tv1Duty;
    private TextView tv1Phone;
    private TextView tv1Role;
    private Button btn1;
    private LinearLayout ll2;
    private TextView tv2Head;
    private ImageView iv2Head;
    private TextView tv2Name;
    private TextView tv2Nick;
    private TextView tv2PersonTag;
    private TextView tv2Phone;
    private Button btn2;
    private LinearLayout ll3;
    /**
     * Filled by onDataUser together with friend; when both are non-null, friend wins both in
     * switchPage and in the call button handler.
     */
    private DeptUser deptUser;
    private EditText et3Msg;
    private EditText et3Remark;
    private Button btn3;

    private LinearLayout ll4;
    private EditText et4remark;
    private ImageView iv4remark;
    private Button btn4;

    /**
     * The contact being shown; isAdded() on it decides between the ll1 and ll2 profiles and gates
     * remark editing.
     */
    private ContactSortModel friend;

    private boolean addPending;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment framework attaches the returned
        // view itself.
        fragView = inflater.inflate(R.layout.frag_preconf_2_userdetail, container, false);
        mHandler=new Handler();
        // initView ends by notifying the presenter, so mHandler has to exist before this call so
        // that the data callback it may trigger can post.
        initView();
        return fragView;
    }

    @Override
    public void onInitFrag() {

    }

    /**
     * Each time the fragment is shown again, the presenter is asked again to supply data, so the
     * panels are rebuilt for the newly chosen contact.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            mPresenter.postFragUserDetailReady();
        }
    }

    /**
     * Looks up all views, wires the clicks and text watchers, then signals readiness; the watchers
     * are attached before readiness so the prefilled text from the first render already sets the
     * button states.
     */
    private void initView(){
        tvTitle = (TextView) fragView.findViewById(R.id.frag_preconf_userdetail_tv_title);
        ll1 = (LinearLayout) fragView.findViewById(R.id.frag_preconf_userdetail_ll_1);
        ll2 = (LinearLayout) fragView.findViewById(R.id.frag_preconf_userdetail_ll_2);
        ll3 = (LinearLayout) fragView.findViewById(R.id.frag_preconf_userdetail_ll_3);
        ll4 = (LinearLayout) fragView.findViewById(R.id.frag_preconf_userdetail_ll_4);
        llTop = (LinearLayout) fragView.findViewById(R.id.frag_preconf_userdetail_ll_top);
        ivMore = (ImageView) fragView.findViewById(R.id.frag_preconf_userdetail_iv_more);

        // The head, name and tag views are searched inside ll1 and, further down, inside ll2,
        // because both panels reuse the same child ids and a search from fragView would only ever
        // return the first match.
        tv1Head = (TextView) ll1.findViewById(R.id.tv_head);
        iv1Head = (ImageView) ll1.findViewById(R.id.iv_head);
        tv1Name = (TextView) ll1.findViewById(R.id.tv_name);
        tv1PersonTag = (TextView) ll1.findViewById(R.id.tv_person);
        tv1Nick = (TextView) fragView.findViewById(R.id.frag_preconf_userdetail_tv_1_nick);
        ll1Person = (LinearLayout) fragView.findViewById(R.id.frag_preconf_userdetail_ll_1_person);
        ll1Company = (LinearLayout) fragView.findViewById(R.id.frag_preconf_userdetail_ll_1_company);
        tv1Phone = (TextView) fragView.findViewById(R.id.frag_preconf_userdetail_tv_1_phone);
        tv1Remark = (TextView) fragView.findViewById(R.id.frag_preconf_userdetail_tv_1_remark);
        tv1Dept = (TextView) fragView.findViewById(R.id.frag_preconf_userdetail_tv_1_dept);
        tv1Duty = (TextView) fragView.findViewById(R.id.frag_preconf_userdetail_tv_1_duty);
        tv1Role = (TextView) fragView.findViewById(R.id.frag_preconf_userdetail_tv_1_role);
        btn1 = (Button) fragView.findViewById(R.id.frag_preconf_userdetail_btn_1);

        tv2Head = (TextView) ll2.findViewById(R.id.tv_head);
        iv2Head = (ImageView) ll2.findViewById(R.id.iv_head);
        tv2Name = (TextView) ll2.findViewById(R.id.tv_name);
        tv2PersonTag = (TextView) ll2.findViewById(R.id.tv_person);
        tv2Nick = (TextView) fragView.findViewById(R.id.frag_preconf_userdetail_tv_2_nick);
        tv2Phone = (TextView) fragView.findViewById(R.id.frag_preconf_userdetail_tv_2_phone);
        btn2 = (Button) fragView.findViewById(R.id.frag_preconf_userdetail_btn_2);

        et3Msg = (EditText) fragView.findViewById(R.id.frag_preconf_userdetail_et_3_msg);
        et3Remark = (EditText) fragView.findViewById(R.id.frag_preconf_userdetail_et_3_remark);
        btn3 = (Button) fragView.findViewById(R.id.frag_preconf_userdetail_btn_3);

        et4remark = (EditText) fragView.findViewById(R.id.frag_preconf_userdetail_et_4_remark);
        iv4remark = (ImageView) fragView.findViewById(R.id.frag_preconf_userdetail_iv_4_clear);
        btn4 = (Button) fragView.findViewById(R.id.frag_preconf_userdetail_btn_4);

        fragView.findViewById(R.id.frag_preconf_userdetail_iv_back).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_userdetail_iv_more).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_userdetail_ll_1_2remark).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_userdetail_btn_1).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_userdetail_btn_2).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_userdetail_btn_3).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_userdetail_iv_4_clear).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_userdetail_btn_4).setOnClickListener(this);

        setEditTextListener();
        mPresenter.postFragUserDetailReady();
    }

    @Override
    public void onClick(View clickView) {
        // Every click handler first hides the soft keyboard, then dispatches on the view id.
        int id = clickView.getId();
        if (id == R.id.frag_preconf_userdetail_iv_back) {
            hideInput(clickView);
            onHasViewBack();

        } else if (id == R.id.frag_preconf_userdetail_iv_more) {
            hideInput(clickView);
            showDelFriend();

        } else if (id == R.id.frag_preconf_userdetail_ll_1_2remark) {
            hideInput(clickView);
            // Only a friend who is already added has a remark, so the edit panel opens only in
            // that case.
            if (friend != null && friend.isAdded()) {
                switchPage(Preconf4LoginContract.FragUserDetailView.Page.Edit, true);
            }

        } else if (id == R.id.frag_preconf_userdetail_btn_1) {
            hideInput(clickView);
            recordClickEvent(clickView.getId());
            // A friend is passed to the presenter as is; a department user is first turned into a
            // ResContact that carries only its id, phone and nickname.
            if (friend != null) {
                mPresenter.clickCall2Conf(friend);
            } else if (deptUser != null) {
                ResContact contact = new ResContact(0, "");
                contact.setUserId(deptUser.getId());
                contact.setPhone(deptUser.getPhone());
                contact.setNickName(deptUser.getNickName());
                mPresenter.clickCall2Conf(contact);
            }

        } else if (id == R.id.frag_preconf_userdetail_btn_2) {
            hideInput(clickView);
            recordClickEvent(clickView.getId());
            // The add form opens only for a friend not yet added, and only when the presenter's
            // checkUserDetailSelf returns true for that phone.
            if (friend != null && !friend.isAdded()) {
                if (mPresenter.checkUserDetailSelf(friend.getPhone())) {
                    switchPage(Preconf4LoginContract.FragUserDetailView.Page.Add, true);
                }
            }

        } else if (id == R.id.frag_preconf_userdetail_btn_3) {
            hideInput(clickView);
            // The send button is disabled at once so that repeated taps do not send duplicate
            // requests; onAddResp enables it again when the presenter answers.
            clickView.setEnabled(false);
            recordClickEvent(clickView.getId());
            if (friend != null && friend.getPhone() != null) {
                addPending = true;
                // The message and remark are trimmed, so input made of spaces only reaches the
                // presenter as empty strings.
                mPresenter.clickUserDetailAdd(friend.getPhone(), et3Msg.getText().toString().trim(), et3Remark.getText().toString().trim());
            }

        } else if (id == R.id.frag_preconf_userdetail_btn_4) {
            hideInput(clickView);
            if (friend != null) {
                mPresenter.clickUserDetailRemark(friend, et4remark.getText().toString());
            }

        } else if (id == R.id.frag_preconf_userdetail_iv_4_clear) {
            // Clearing the text fires the remark watcher, which hides this clear icon and disables
            // the save button.
            et4remark.setText("");
        }
    }

    /**
     * Renders the requested panel from the current friend or deptUser; needAnim is false when
     * called from onDataUser, so the first display after new data appears without animation.
     */
    private void switchPage(Preconf4LoginContract.FragUserDetailView.Page page, boolean needAnim) {
        if (page == Preconf4LoginContract.FragUserDetailView.Page.Main1) {
            tvTitle.setText(R.string.contact_1_1);
            ivMore.setVisibility(View.VISIBLE);

            if (needAnim) {
                // Coming back to Main1 means leaving the remark editor, so the out animation runs
                // on ll4 before it is hidden.
                Animation animation = AnimationUtils.loadAnimation(getActivity(), getFragOutAnimation());
                ll4.startAnimation(animation);
            }

            ll1.setVisibility(View.VISIBLE);
            ll2.setVisibility(View.GONE);
            ll3.setVisibility(View.GONE);
            ll4.setVisibility(View.GONE);

            llTop.setVisibility(View.VISIBLE);
            // btn1 is made visible again on every render, so hiding it for the user's own profile
            // further down does not carry over to the next contact.
            btn1.setVisibility(View.VISIBLE);

            if (friend != null) {
                ll1Person.setVisibility(View.VISIBLE);
                ll1Company.setVisibility(View.GONE);
                tv1PersonTag.setVisibility(View.VISIBLE);
                ivMore.setVisibility(View.VISIBLE);

                // The name and nick rows both show the nickname; a null value is shown as an empty
                // string.
                String name = friend.getNickName();
                tv1Name.setText(name == null ? "" : name);
                String nick = friend.getNickName();
                tv1Nick.setText(nick == null ? "" : nick);
                String remark = friend.getRemark();
                tv1Remark.setText(remark == null ? "" : remark);
                tv1Phone.setText(StringUtil.splitPhone(friend.getPhone()));

                btn1.setEnabled(true);
                // The call button is hidden when the contact is the logged-in user; a zero id
                // never counts as a match. INVISIBLE keeps the button's space in the layout.
                if (friend.getUserId() != 0 && friend.getUserId() == CommunicateWithModel.getCurUserInfo().getUserId()) {
                    btn1.setVisibility(View.INVISIBLE);
                }

                // The head placeholder shows the first character of the name, for example "A" for
                // "Alice", or nothing when the name is null or blank; the loaded picture, if any,
                // goes into iv1Head.
                tv1Head.setText(StringUtil.isNullOrBlank(name) ? "" : name.substring(0, 1));
                HeadLoader.getInstance().loadHead(getActivity(), iv1Head, R.dimen.dp_8, friend.getHeadPath(), new HeadLoadListener(R.drawable.bg_tv_contacthead));

            } else if (deptUser != null) {
                ll1Person.setVisibility(View.GONE);
                ll1Company.setVisibility(View.VISIBLE);
                tv1PersonTag.setVisibility(View.GONE);
                ivMore.setVisibility(View.GONE);

                String name = deptUser.getNickName();
                tv1Name.setText(name == null ? "" : name);
                String nick = deptUser.getNickName();
                tv1Nick.setText(nick == null ? "" : nick);
                String dept = deptUser.getDeptName();
                tv1Dept.setText(dept == null ? "" : dept);
                String duty = deptUser.getDuty();
                // An empty or null duty is replaced by a fixed resource string, so the duty row
                // never appears blank.
                tv1Duty.setText(duty == null || duty.equals("") ? getResources().getString(R.string.contact_1_20) : deptUser.getDuty());

                // Only a role value of 0 shows the role row; any other value hides the whole row.
                if (deptUser.getRole() == 0) {
                    fragView.findViewById(R.id.frag_preconf_userdetail_ll_role).setVisibility(View.VISIBLE);
                    tv1Role.setText(getResources().getString(R.string.contact_3_17));
                } else {
                    fragView.findViewById(R.id.frag_preconf_userdetail_ll_role).setVisibility(View.GONE);
                }

                tv1Phone.setText(deptUser.getPhone() == null ? "" : StringUtil.splitPhone(deptUser.getPhone()));

                btn1.setEnabled(true);
                if (deptUser.getId() != 0 && deptUser.getId() == CommunicateWithModel.getCurUserInfo().getUserId()) {
                    btn1.setVisibility(View.INVISIBLE);
                }

                tv1Head.setText(StringUtil.isNullOrBlank(name) ? "" : name.substring(0, 1));
                HeadLoader.getInstance().loadHead(getActivity(), iv1Head, R.dimen.dp_8, deptUser.getCoverPath(), new HeadLoadListener(R.drawable.bg_tv_contacthead));

            } else {
                // With neither a friend nor a department user, both detail sections are hidden and
                // the call button is disabled but stays visible.
                ll1Person.setVisibility(View.GONE);
                ll1Company.setVisibility(View.GONE);
                btn1.setEnabled(false);
            }

            recordPageEvent(R.string.tag_page_in_userdetail);

        } else if (page == Preconf4LoginContract.FragUserDetailView.Page.Main2) {
            tvTitle.setText(R.string.contact_1_1);
            ivMore.setVisibility(View.GONE);

            if (needAnim) {
                Animation animation = AnimationUtils.loadAnimation(getActivity(), getFragOutAnimation());
                ll3.startAnimation(animation);
            }

            ll1.setVisibility(View.GONE);
            ll2.setVisibility(View.VISIBLE);
            ll3.setVisibility(View.GONE);
            ll4.setVisibility(View.GONE);

            llTop.setVisibility(View.VISIBLE);
            if (friend != null) {
                // A positive userId marks a registered account: its nickname is shown, or its name
                // when the nickname is null or empty. Otherwise, for example with userId 0, the
                // local name is used.
                if (friend.getUserId()>0) {
                    if (friend.getNickName()==null || friend.getNickName().equals("")) {
                        tv2Name.setText(friend.getName());
                        tv2Nick.setText(friend.getName());
                        tv2Head.setText(StringUtil.isNullOrBlank(friend.getName()) ? "" : friend.getName().substring(0, 1));
                    } else {
                        tv2Name.setText(friend.getNickName());
                        tv2Nick.setText(friend.getNickName());
                        tv2Head.setText(StringUtil.isNullOrBlank(friend.getNickName()) ? "" : friend.getNickName().substring(0, 1));
                    }
                    tv2Phone.setText(friend.getPhone());
                    HeadLoader.getInstance().loadHead(getActivity(), iv2Head, R.dimen.dp_8, friend.getHeadPath(), new HeadLoadListener(R.drawable.bg_tv_contacthead));

                } else {
                    tv2Name.setText(friend.getLocalName());
                    tv2Nick.setText(friend.getLocalName());
                    tv2Head.setText(StringUtil.isNullOrBlank(friend.getLocalName()) ? "" : friend.getLocalName().substring(0, 1));
                    tv2Phone.setText(friend.getPhone());
                    HeadLoader.getInstance().loadHead(getActivity(), iv2Head, R.dimen.dp_8, friend.getHeadPath(), new HeadLoadListener(R.drawable.bg_tv_contacthead));
                }
            }

            recordPageEvent(R.string.tag_page_in_userdetail);

        } else if (page == Preconf4LoginContract.FragUserDetailView.Page.Edit) {
            // The remark editor covers the profile and also hides the top bar; prefilling
            // et4remark fires its watcher, so btn4 starts enabled only when a remark already
            // exists.
            tvTitle.setText(R.string.contact_1_8);
            ivMore.setVisibility(View.GONE);

            if (needAnim) {
                // ll4 slides in while ll1 runs its fixed hide animation, and both visibilities are
                // then set straight away.
                Animation animation = AnimationUtils.loadAnimation(getActivity(), getFragInAnimation());
                ll4.startAnimation(animation);

                animation = AnimationUtils.loadAnimation(getActivity(), getFragFixHideAnimation());
                ll1.startAnimation(animation);
            }

            ll4.setVisibility(View.VISIBLE);
            ll1.setVisibility(View.GONE);

            llTop.setVisibility(View.GONE);
            if (friend != null) {
                et4remark.setText(friend.getRemark() != null ? friend.getRemark() : "");
            }

        } else if (page == Preconf4LoginContract.FragUserDetailView.Page.Add) {
            // The add form replaces ll2 and also hides the top bar.
            tvTitle.setText(R.string.contact_1_5);
            ivMore.setVisibility(View.GONE);

            if (needAnim) {
                Animation animation = AnimationUtils.loadAnimation(getActivity(), getFragInAnimation());
                ll3.startAnimation(animation);

                animation = AnimationUtils.loadAnimation(getActivity(), getFragFixHideAnimation());
                ll2.startAnimation(animation);
            }

            ll3.setVisibility(View.VISIBLE);
            ll2.setVisibility(View.GONE);
            llTop.setVisibility(View.GONE);

            // The request message is prefilled with a resource prefix followed by the current
            // user's nickname, so the watcher enables btn3 at once; the remark field starts empty
            // on every visit.
            et3Msg.setText(getResources().getText(R.string.contact_1_16) + CommunicateWithModel.getCurUserInfo().getNickName());
            et3Remark.setText("");
            recordPageEvent(R.string.tag_page_in_userdetail_add);
        }
    }

    /**
     * Consumes back presses only while the fragment is attached and visible: the remark editor
     * returns to Main1, the add form returns to Main2, and otherwise the presenter is asked to
     * release the data. Returning false lets the caller handle the press.
     */
    @Override
    public boolean onHasViewBack() {
        if (isAdded() && !isHidden())  {
            if(ll4.getVisibility()!=View.GONE) {
                switchPage(Preconf4LoginContract.FragUserDetailView.Page.Main1, true);
            } else if (ll3.getVisibility() != View.GONE) {
                switchPage(Preconf4LoginContract.FragUserDetailView.Page.Main2, true);
            } else {
                mPresenter.clickUserDetailReleaseData();
            }
            return true;
        }
        return false;
    }

    @Override
    protected View getStateReplaceLayout() {
        // The view with id view_statereplace inside this fragment's layout is the one handed to
        // the base class.
        return fragView.findViewById(R.id.view_statereplace);
    }

    @Override
    public void setPresenter(Preconf4LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Does nothing when toShowToast is false; otherwise the toast is posted to mHandler, so the
     * presenter may call this from any thread.
     */
    @Override
    public void onShowWarn(boolean toShowToast,final int logoResId) {
        if(!toShowToast) return;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showCenterToast(logoResId);
            }
        });
    }

    /**
     * Both fields are stored at once, while rendering is posted to the handler. When MDeptUser is
     * null, MFriend must not be null, because isAdded() is called on it to choose Main1 for an
     * added friend and Main2 otherwise.
     */
    @Override
    public void onDataUser(final ContactSortModel MFriend, final DeptUser MDeptUser) {
        friend = MFriend;
        deptUser=MDeptUser;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (MDeptUser != null) {
                    switchPage(Preconf4LoginContract.FragUserDetailView.Page.Main1, false);
                } else {
                    if (MFriend.isAdded()) {
                        switchPage(Preconf4LoginContract.FragUserDetailView.Page.Main1, false);
                    } else {
                        switchPage(Preconf4LoginContract.FragUserDetailView.Page.Main2, false);
                    }
                }
            }
        });
    }

    /**
     * Leaves whichever form is open and returns to its profile panel with animation; when neither
     * ll4 nor ll3 is visible, nothing changes.
     */
    @Override
    public void onShowFirstPage() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(ll4.getVisibility()!=View.GONE) {
                    switchPage(Preconf4LoginContract.FragUserDetailView.Page.Main1, true);
                } else if (ll3.getVisibility() != View.GONE) {
                    switchPage(Preconf4LoginContract.FragUserDetailView.Page.Main2, true);
                }
            }
        });
    }

    /**
     * Re-enables the send button that was disabled when it was tapped, whatever the result of the
     * request.
     */
    @Override
    public void onAddResp() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                addPending = false;
                btn3.setEnabled(true);
            }
        });
    }

    /**
     * The new remark is stored on the local model first, so that the Main1 render reached through
     * onShowFirstPage shows it without another data load.
     */
    @Override
    public void onRemarkSucc(String remark) {
        if (friend != null) friend.setRemark(remark);
        onShowFirstPage();
    }

    /**
     * Applies input filters from the base class to both fields, then keeps each action button
     * enabled only while its field is not empty.
     */
    private void setEditTextListener(){
        setNickFilters(et4remark);
        et4remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty remark hides the clear icon and disables saving; any text shows the
                // icon and enables saving.
                if (editable.toString().equals("")) {
                    iv4remark.setVisibility(View.INVISIBLE);
                    btn4.setEnabled(false);
                } else {
                    iv4remark.setVisibility(View.VISIBLE);
                    btn4.setEnabled(true);
                }
            }
        });

        setFriendReqFilters(et3Msg);
        et3Msg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty request message disables the send button; this watcher leaves btn3
                // disabled while a request is pending.
                if (editable.toString().equals("")) {
                    btn3.setEnabled(false);
                } else if (!addPending) {
                    btn3.setEnabled(true);
                }
            }
        });
    }

    /**
     * A dialog that is still showing is cancelled before a new one is built, so repeated taps on
     * the more icon never stack dialogs.
     */
    private void showDelFriend() {
        if (delFriendDialog != null && delFriendDialog.isShowing()) {
            delFriendDialog.cancel();
        }
        delFriendDialog = new DelFriendDialog(getContext(), new DelFriendDialog.OnResultListener() {
            @Override
            public void doConfirm() {
                // Confirming in the first dialog leads to the second, confirming dialog, and only
                // while a friend is loaded; department users never reach this because the more
                // icon is hidden for them.
                if (friend != null) {
                    recordClickSwitch(R.string.tag_clk_in_userdetail_del);
                    showConfirmDel();
                }
            }
        });

        // The dialog is shown using the screen width stored on ConferenceApplication.
        delFriendDialog.show(ConferenceApplication.Screen_W);
    }

    /**
     * Second step of deleting a friend: the delete request goes to the presenter only when the
     * user picks the yes option.
     */
    private void showConfirmDel() {
        if (confirmDelDialog != null && confirmDelDialog.isShowing()) {
            confirmDelDialog.cancel();
        }

        confirmDelDialog = DialogFactory.createCenterDialog2Options(getActivity(),
                getResources().getString(R.string.contact_1_17), "",
                getResources().getString(R.string.contact_1_18),getResources().getString(R.string.comm_cancel),
                new IDialogResult.OnClick2OptionsListener() {
                    @Override
                    public void doYes() {
                        // friend is read when the option is tapped, not when the dialog is built,
                        // so it is the contact loaded at that moment.
                        mPresenter.clickUserDetailDel(friend);
                    }
                    @Override
                    public void doNo() {
                    }
                });

        confirmDelDialog.show();
    }

}
