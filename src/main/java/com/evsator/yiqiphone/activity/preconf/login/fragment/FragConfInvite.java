/*
 * Runs the invite-attendees step of a pre-meeting flow. It shows a personal contact list with a
 * letter sidebar, a department-based enterprise list, a search mode, and a slide-up panel of
 * people already invited. The presenter pushes data in through onFillConf and onDataAttendees, and
 * every view change is posted onto mHandler so it runs on the thread that created the view. Both
 * list adapters read and toggle one shared set of phone numbers, curSelects, through callbacks, so
 * a pick in one tab shows in the other. Confirm turns that set into contacts for the presenter,
 * and each add or delete success asks the presenter to reload the attendees.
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
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.ConferenceApplication;
import com.evsator.yiqiphone.activity.base.BaseFragment;
import com.evsator.yiqiphone.activity.preconf.adapter.ConfAttendees2Adapter;
import com.evsator.yiqiphone.activity.preconf.adapter.ConfInvite2Adapter;
import com.evsator.yiqiphone.activity.preconf.adapter.ConfInviteAdapter;
import com.evsator.yiqiphone.activity.preconf.login.Preconf4LoginContract;
import com.evsator.yiqiphone.activity.preconf.view.ConfInviteDialog;
import com.evsator.yiqiphone.activity.preconf.view.SideBar;
import com.evsator.yiqiphone.bean.ContactSortModel;
import com.prirozo.conference.http.CommunicateWithModel;
import com.prirozo.conference.http.bean.ResConfInfo;
import com.prirozo.conference.http.bean.ResContact;
import com.prirozo.conference.http.bean.department.CompanyLocalDept;
import com.prirozo.conference.http.bean.department.DeptUser;

import de.halfbit.pinnedsection.PinnedSectionListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * describe：预会议页-邀请参会人
 */

public class FragConfInvite extends BaseFragment implements Preconf4LoginContract.FragConfInviteView, View.OnClickListener{

    /**
     * Injected through setPresenter. initView already calls it, so it must be set before the view
     * is created, or that call throws a NullPointerException.
     */
    private Preconf4LoginContract.Presenter mPresenter;
    /**
     * Root of the inflated layout. Every view lookup, including the state-replace layout, goes
     * through it, so it is only usable after onCreateView.
     */
    private View fragView;

    /**
     * The block that slides up or down by the title's height when search opens or closes.
     */
    private LinearLayout llTop;
    /**
     * Besides showing the title, its visibility acts as the search-mode flag: GONE means search is
     * open. Both onHasViewBack and the search box focus listener read it that way.
     */
    private RelativeLayout rlTitle;
    private TextView tvTitle1;
    private ImageView ivBack1;
    /**
     * Its text and its tag, "I" or "P", are set by the adapters' onCurSelAll callbacks. onClick
     * reads the tag to decide whether a press selects all or clears all.
     */
    private TextView tvSelall;
    /**
     * Shown only while the enterprise list is inside a department. Switching to the personal tab
     * hides it again.
     */
    private ImageView ivClose;

    private LinearLayout llSearch;
    private EditText etSearch;
    private TextView tvSearchCancel;

    /**
     * Tab bar. It is visible only for a company VIP and only at the top department level outside
     * search.
     */
    private LinearLayout llTab;
    private TextView tvTab1;
    private TextView tvTab2;

    /**
     * The visibility of this and rlTab2 tells onClick which list the select-all press applies to.
     */
    private RelativeLayout rlTab1;  //个人
    private PinnedSectionListView lvTab1;
    private SideBar sideBarTab1;
    private LinearLayout llNoneTab1;    //无数据
    private RelativeLayout rlTab2;  //企业
    private LinearLayout llNoneTab2;    //无数据
    private ImageView ivNoneTab2;
    private TextView tvNoneTab2;
    private RecyclerView rvTab2;

    //底部图标栏
    private RelativeLayout rlBottombar;
    private TextView tvAttcount;
    /**
     * Enabled only while curSelects holds at least one phone. Each method that changes the set
     * resets this from its emptiness.
     */
    private Button btnConfirm;
    //参会人添加图层卡
    private LinearLayout llAtts;
    private TextView tvTitle2;
    private ImageView ivBack2;
    private ListView lvAtts;

    /**
     * Created in onCreateView on the thread that inflates the view. Presenter callbacks post their
     * view work here so it runs in order on that thread.
     */
    private Handler mHandler;

    /**
     * Set only by onFillConf. Add, delete, back and refresh all read its id, so onFillConf must
     * come before any of them.
     */
    private ResConfInfo curConf;

    /**
     * Enterprise contact data from the presenter. When it is null, the enterprise tab's empty
     * state shows the no-company image and text instead of no-contacts.
     */
    private CompanyLocalDept curCompanyContacts;
    private List<ContactSortModel> curContacts; //全部联系人
    private List<ContactSortModel> curAttendees;    //已选参会人

    /**
     * Tag string for this fragment, read from a string resource.
     */
    @Override
    protected String getFragTag() {

        return getResources().getString(R.string.tag_frag_in_confinvite);
    }

    @Override
    protected int getSinglePageId() {
        return R.string.tag_page_in_invite;
    }

    /**
     * Inflates the layout and creates the Handler before initView, because initView immediately
     * notifies the presenter, and later callbacks post to mHandler.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragView = inflater.inflate(R.layout.frag_preconf_2_confinvite, container, false);
        mHandler = new Handler();
        initView();
        return fragView;
    }

    /**
     * Each time the fragment is shown again, it tells the presenter it is ready once more, as it
     * does on first creation.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            mPresenter.postFragConfInviteReady();
        }
    }

    /**
     * Caches every child view and sets up the vertical RecyclerView for the enterprise list, then
     * wires clicks and tells the presenter the view is ready. Adapters are not created here;
     * onInitFrag does that.
     */
    private void initView(){
        llTop = fragView.findViewById(R.id.frag_preconf_confinvite_ll_top);
        rlTitle = fragView.findViewById(R.id.frag_preconf_confinvite_rl_title);
        tvTitle1 = fragView.findViewById(R.id.frag_preconf_confinvite_tv_title1);
        tvSelall = fragView.findViewById(R.id.frag_preconf_confinvite_iv_selall);
        ivBack1 = fragView.findViewById(R.id.frag_preconf_confinvite_iv_back1);
        ivClose = fragView.findViewById(R.id.frag_preconf_confinvite_iv_close);

        llSearch = fragView.findViewById(R.id.frag_preconf_confinvite_ll_search);
        etSearch = fragView.findViewById(R.id.frag_preconf_confinvite_et_search);
        tvSearchCancel = fragView.findViewById(R.id.frag_preconf_confinvite_tv_cancel);

        llTab = fragView.findViewById(R.id.frag_preconf_confinvite_ll_tab);
        tvTab1 = fragView.findViewById(R.id.frag_preconf_confinvite_tv_tab1);
        tvTab2 = fragView.findViewById(R.id.frag_preconf_confinvite_tv_tab2);

        rlTab1 = fragView.findViewById(R.id.frag_preconf_confinvite_rl_personlist);
        lvTab1 = fragView.findViewById(R.id.frag_preconf_confinvite_lv_personlist);
        sideBarTab1 = fragView.findViewById(R.id.frag_preconf_confinvite_sidebar);
        llNoneTab1 = fragView.findViewById(R.id.frag_preconf_confinvite_ll_nonepersonlist);
        rlTab2 = fragView.findViewById(R.id.frag_preconf_confinvite_rl_deptlist);
        llNoneTab2 = fragView.findViewById(R.id.frag_preconf_confinvite_ll_none2);
        ivNoneTab2 = fragView.findViewById(R.id.frag_preconf_confinvite_iv_none2);
        tvNoneTab2 = fragView.findViewById(R.id.frag_preconf_confinvite_tv_none2);
        rvTab2 = fragView.findViewById(R.id.frag_preconf_confinvite_rv_deptlist);

        rvTab2.setLayoutManager(new LinearLayoutManager(getActivity(),RecyclerView.VERTICAL,false));

        rlBottombar = fragView.findViewById(R.id.frag_preconf_confinvite_rl_bottombar);
        tvAttcount = fragView.findViewById(R.id.frag_preconf_confinvite_tv_attcount);
        btnConfirm = fragView.findViewById(R.id.frag_preconf_confinvite_btn_confirm);

        llAtts = fragView.findViewById(R.id.frag_preconf_confinvite_ll_atts);
        tvTitle2 = fragView.findViewById(R.id.frag_preconf_confinvite_tv_title2);
        ivBack2 = fragView.findViewById(R.id.frag_preconf_confinvite_iv_back2);
        lvAtts = fragView.findViewById(R.id.frag_preconf_confinvite_lv_atts);

        // All clickable views share this fragment as their listener, and onClick tells them apart
        // by view id.
        fragView.findViewById(R.id.frag_preconf_confinvite_iv_back1).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_confinvite_iv_close).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_confinvite_tv_cancel).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_confinvite_iv_selall).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_confinvite_tv_tab1).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_confinvite_tv_tab2).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_confinvite_ll_attcount).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_confinvite_btn_confirm).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_confinvite_iv_back2).setOnClickListener(this);

        // Must stay last: the views above have to exist before the presenter is told the view is
        // ready.
        mPresenter.postFragConfInviteReady();
    }

    /**
     * Dispatches by view id. Both back buttons go through the same layered back logic, and
     * select-all acts on whichever list is currently visible.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.frag_preconf_confinvite_iv_back1){    //页面返回

            onHasViewBack();

        }else if(id == R.id.frag_preconf_confinvite_iv_back2){  //页签返回

            onHasViewBack();

        }else if(id == R.id.frag_preconf_confinvite_iv_close){  //置顶关闭

            mPresenter.click2Home();
        }else if(id == R.id.frag_preconf_confinvite_tv_tab1){   //切换个人页签

            showTab(1,true);

        }else if(id == R.id.frag_preconf_confinvite_tv_tab2){   //切换企业页签

            showTab(2,true);

        }else if(id == R.id.frag_preconf_confinvite_tv_cancel){ //取消搜索

            hideInput(v);
            showSearch(false,true);

        }else if(id == R.id.frag_preconf_confinvite_ll_attcount){   //点击查看已选参会人

            // The attendee panel opens only when there is at least one invited attendee. With
            // none, the count bar does nothing.
            if(curAttendees != null && !curAttendees.isEmpty()){

                showAttenders(true);
            }

        }else if(id == R.id.frag_preconf_confinvite_btn_confirm){   //点击确认添加参会人

            addAttendees();
        }else if(id == R.id.frag_preconf_confinvite_iv_selall){ //全选

            // The active list is found from visibility rather than curTab, so a press acts on the
            // list actually on screen.
            if(rlTab1.getVisibility() == View.VISIBLE){

                if(adapterPerson != null){

                    // "I" is the tag set when the adapter reports everything selected, so a press
                    // then clears all; any other tag, including none, selects all.
                    if("I".equals((String) v.getTag())){

                        adapterPerson.disSelAll();
                    }else{
                        adapterPerson.selAll();
                    }
                }

            }else if(rlTab2.getVisibility() == View.VISIBLE){

                if(adapterCompany != null){

                    if("I".equals((String) v.getTag())){

                        adapterCompany.disSelAll();
                    }else{
                        adapterCompany.selAll();
                    }
                }
            }

        }
    }

    /**
     * Set by onFillConf. It decides whether the tab bar appears at all, and whether closing search
     * may go back to the enterprise tab.
     */
    private boolean isCompanyVip = false;   //是否企业VIP
    /**
     * Selected invitees keyed by phone number and shared by both adapters, so a person picked in
     * either tab counts once. onInitFrag replaces it and onAddSucc clears it.
     */
    private Set<String> curSelects = new HashSet<>();   //记录已选联系人列表
    /**
     * Answers the adapters' "is this row ticked" query by membership in curSelects. The empty
     * check only short-cuts that lookup.
     */
    private boolean checkSelected(String userPhone){

        if(curSelects.isEmpty()){

            return false;
        }

        if(curSelects.contains(userPhone)){

            return true;
        }

        return false;
    }

    /**
     * Toggles one phone in curSelects and returns its new state, which the calling adapter uses to
     * draw the row. For example, with {A} selected, toggling A removes it, returns false and
     * disables confirm; toggling B instead gives {A, B} and returns true.
     */
    private boolean switchSelected(String userPhone){

        boolean isSel;
        if(curSelects.isEmpty()){   //空时，直接添加

            curSelects.add(userPhone);
            isSel = true;

        }else if(curSelects.contains(userPhone)){    //包含则去除

            curSelects.remove(userPhone);

            isSel = false;

        }else{  //添加

            curSelects.add(userPhone);
            isSel = true;
        }

        btnConfirm.setEnabled(curSelects.isEmpty()?false:true);

        return isSel;
    }

    /**
     * Adds or removes a batch of phones, such as all users of a department, and then refreshes
     * both adapters so both tabs show the change.
     */
    private void selBat(List<String> userPhones,boolean isSel){

        // Clearing a batch when nothing is selected cannot change the set, so it only refreshes
        // both lists and returns early.
        if(!isSel && curSelects.isEmpty()){

            if(adapterPerson != null){

                adapterPerson.notifyDataSetChanged();
            }

            if(adapterCompany != null){

                adapterCompany.updateCurShow();
            }

            return;
        }

        // The current user's own phone is skipped in both directions. For example, selecting a
        // department with A, B and the user's own phone adds only A and B.
        String keyPhone = CommunicateWithModel.getCurUserInfo().getKeyPhone();
        for(String phone:userPhones){

            if(phone.equals(keyPhone)){ //自己不能被邀请

                continue;
            }

            if(isSel){  //添加到已选列表

                curSelects.add(phone);
            }else{  //从已选列表中移除

                curSelects.remove(phone);
            }
        }

        if(adapterPerson != null){

            adapterPerson.notifyDataSetChanged();
        }

        if(adapterCompany != null){

            adapterCompany.updateCurShow();
        }

        // Recomputed after the whole batch, so a batch that empties the set disables confirm.
        btnConfirm.setEnabled(curSelects.isEmpty()?false:true);
    }

    /**
     * Builds the invite list from curSelects. It matches personal contacts first and converts
     * enterprise users only when the personal list did not account for every selected phone. It
     * does nothing when no one is selected.
     */
    private void addAttendees(){

        if(curSelects == null || curSelects.isEmpty()){ //空，则不适用

            return;
        }

        List<ResContact> resultContacts = new ArrayList<>();
        Set<String> addedPhones = new HashSet<>();
        //个人联系人列表
        if(curContacts != null && !curContacts.isEmpty()){

            for(ContactSortModel contactSortModel:curContacts){

                // Personal contacts are already ContactSortModel objects, so a phone match is
                // added as is.
                if(curSelects.contains(contactSortModel.getPhone())){   //包含，则为参会人

                    resultContacts.add(contactSortModel);
                    addedPhones.add(contactSortModel.getPhone());
                }
            }
        }

        //是否包含所有联系人
        if(resultContacts.size() < curSelects.size()){  //不全，则部分用户来自于企业

            //企业内容来自于单独的数据结构，需要转换
            if(curCompanyContacts != null && curCompanyContacts.getUserList() != null){

                // Reached only when fewer contacts were matched than phones selected. For example,
                // with 3 selected and 2 found in the personal list, enterprise users are scanned
                // for the rest. Each match is wrapped in a new ContactSortModel that uses the nick
                // name for both name fields, empty strings, false, 0 and the user's id.
                for(DeptUser deptUser:curCompanyContacts.getUserList()){

                    if(curSelects.contains(deptUser.getPhone()) && addedPhones.add(deptUser.getPhone())){

                        resultContacts.add(new ContactSortModel(deptUser.getPhone(),deptUser.getNickName(),deptUser.getNickName(),
                                "","",false,0,deptUser.getId()));
                    }
                }
            }
        }

        // Hands the conference id and the built list to the presenter. The selection stays as is
        // until onAddSucc clears it.
        mPresenter.clickConfInviteAdd(curConf.getId(),resultContacts);
    }

    /**
     * Called from the attendee panel's delete action. The presenter deletes by phone for the
     * current conference, and onDelSucc then triggers a reload.
     */
    private void delAttendees(String userPhone){

        mPresenter.clickConfInviteDel(curConf.getId(),userPhone);
    }

    /**
     * Resets the whole screen on the handler: personal tab, search closed, empty selection,
     * confirm disabled. It creates new adapters, so earlier selections and adapter state are
     * dropped. It also attaches the search listeners.
     */
    @Override
    public void onInitFrag() {

        mHandler.post(new Runnable() {
            @Override
            public void run() {

                //默认显示个人tab
                showTab(1,false);

                //默认不搜索
                showSearch(false,false);

                //已选联系人
                curSelects = new HashSet<>();
                btnConfirm.setEnabled(false);

                //个人联系人列表
                adapterPerson = new ConfInviteAdapter(getActivity());
                // Both adapters get the same three selection hooks, checkSelected, switchSelected
                // and selBat. That is what keeps the two tabs in sync through one set.
                adapterPerson.setCheckItemListener(new ConfInviteAdapter.CheckItemListener() {
                    @Override
                    public boolean onCheckSelected(String userPhone) {

                        return checkSelected(userPhone);
                    }

                    @Override
                    public boolean onSwitchSelected(String userPhone) {

                        return switchSelected(userPhone);
                    }

                    @Override
                    public void onSwitchDeptUsers(List<String> userPhones, boolean isSel) {

                        selBat(userPhones,isSel);
                    }

                    @Override
                    public void onCurSelAll(boolean isSelAll) {

                        // Only the adapter of the current tab may change the select-all label and
                        // tag. Otherwise the hidden list's state would overwrite it.
                        if(curTab == 1){    //个人

                            tvSelall.setText(isSelAll?R.string.confinvite_3_3:R.string.confinvite_3_1);
                            tvSelall.setTag(isSelAll?"I":"P");
                        }
                    }
                });
                lvTab1.setAdapter(adapterPerson);

                //企业联系人列表
                adapterCompany = new ConfInvite2Adapter(getActivity(),false);
                adapterCompany.setClickListener(new ConfInvite2Adapter.CheckItemListener() {
                    @Override
                    public boolean onCheckSelected(String userPhone) {

                        return checkSelected(userPhone);
                    }

                    @Override
                    public boolean onSwitchSelected(String userPhone) {

                        return switchSelected(userPhone);
                    }

                    @Override
                    public void onSwitchDeptUsers(List<String> userPhones, boolean isSel) {

                        selBat(userPhones,isSel);
                    }

                    @Override
                    public void onShowDeptName(String dptName) {

                        // An empty department name means the list is back at the top level. The
                        // title and VIP-dependent tab bar return and close is hidden. Inside a
                        // department the title shows its name, the tabs are hidden and close
                        // appears.
                        if(dptName == null || dptName.equals("")){  //空，则是返回顶级

                            tvTitle1.setText(R.string.confinvite_2_1);
                            llTab.setVisibility(isCompanyVip ? View.VISIBLE : View.GONE);

                            ivClose.setVisibility(View.GONE);
                        }else{

                            tvTitle1.setText(dptName);
                            llTab.setVisibility(View.GONE);

                            ivClose.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFilterEmpty(String dptName,boolean isFilt, boolean isEmpty) {

                        // Outside filtering, the empty view is always hidden, whatever the data.
                        if(!isFilt){

                            llNoneTab2.setVisibility(View.GONE);

                            return;
                        }

                        // When isEmpty is false, the no-company or no-contacts image and text are
                        // shown, chosen by whether curCompanyContacts is null.
                        if(!isEmpty){   //显示无企业或无联系人

                            llNoneTab2.setVisibility(View.VISIBLE);

                            ivNoneTab2.setImageResource(curCompanyContacts == null?R.drawable.img_nocompany:R.drawable.img_nocontacter);
                            tvNoneTab2.setText(curCompanyContacts == null?R.string.company3:R.string.contact_company_5);

                            return;
                        }

                        // When isEmpty is true and no department name is given, the empty view is
                        // hidden. With a name, the no-search-result image and text are shown
                        // below.
                        if(dptName == null || dptName.equals("")){

                            llNoneTab2.setVisibility(View.GONE);

                            return;
                        }

                        llNoneTab2.setVisibility(View.VISIBLE);

                        ivNoneTab2.setImageResource(R.drawable.img_nosearchcontacter);
                        tvNoneTab2.setText(R.string.contact_14);
                    }

                    @Override
                    public void onCurSelAll(boolean isSelAll) {

                        if(curTab == 2){    //企业

                            tvSelall.setText(isSelAll?R.string.confinvite_3_3:R.string.confinvite_3_1);
                            tvSelall.setTag(isSelAll?"I":"P");
                        }
                    }
                });
                rvTab2.setAdapter(adapterCompany);

                //列表展示参会人名单
                adapterAttendees = new ConfAttendees2Adapter(getActivity());
                adapterAttendees.setClickDelListener(new ConfAttendees2Adapter.ClickDelListener() {
                    @Override
                    public void doDel(String userPhone) {

                        delAttendees(userPhone);
                    }
                });
                lvAtts.setAdapter(adapterAttendees);

                //搜索过滤
                setNickFilters(etSearch);
                // Focusing the search box opens search with animation, but only if the title is
                // still visible, meaning search is not already open.
                etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {

                        if(hasFocus){

                            if(rlTitle.getVisibility() != View.GONE){

                                showSearch(true,true);
                            }
                        }
                    }
                });
                etSearch.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                        String key = editable.toString();
                        if(adapterCompany != null){

                            adapterCompany.updateFilter(key);
                        }
                    }
                });
            }
        });
    }

    /**
     * 返回
     * @return 处理了返回事件，
     */
    @Override
    public boolean onHasViewBack() {

        // Handles back only while the fragment is attached and visible, and closes one layer per
        // press: attendee panel, then search, then the enterprise adapter's own back, and
        // otherwise the presenter's page back. It returns false when it did not handle back, so
        // the caller can.
        if(isAdded() && !isHidden()){

            if(llAtts.getVisibility() == View.VISIBLE){ //已选参会人展示区域

                showAttenders(false);
            }else if(rlTitle.getVisibility() != View.VISIBLE){  //企业搜索页面

                // A hidden title means search is open. Search is closed with animation, and the
                // adapter's filter state is turned off explicitly as well.
                showSearch(false,true);

                adapterCompany.updateFiltState(false);
            }else{  //邀请页面

                // If the enterprise adapter reports that it handled back itself, this press ends
                // here. Otherwise the presenter is told to leave the invite page for curConf.
                if(adapterCompany != null && adapterCompany.hasViewBack()){

                    return true;
                }else{

                    mPresenter.clickConfInviteBack(curConf.getId());
                }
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

        // Stored only. It is used as early as initView, so it must be called before the view is
        // created.
        mPresenter = presenter;
    }

    /**
     * 填充会议信息，以及是否企业VIP
     * @param conf 会议信息
     * @param isVip 是否企业VIP
     */
    @Override
    public void onFillConf(ResConfInfo conf, boolean isVip){

        // Stored at once on the calling thread, so the refresh request just below already has the
        // conference id. Only the tab layout is posted to the handler.
        curConf = conf;
        isCompanyVip = isVip;

        //界面刷新，只用刷新已邀请人数
        mPresenter.clickRefreshAttendees(curConf.getId());

        mHandler.post(new Runnable() {
            @Override
            public void run() {

                llTab.setVisibility(isCompanyVip ? View.VISIBLE : View.GONE);
                rlTab1.setVisibility(View.VISIBLE); //默认，界面默认显示个人
                rlTab2.setVisibility(View.GONE);

            }
        });
    }

    /**
     * The three adapters are null until onInitFrag runs on the handler, hence the null checks in
     * the methods that may run earlier.
     */
    private ConfInviteAdapter adapterPerson;
    private ConfInvite2Adapter adapterCompany;
    private ConfAttendees2Adapter adapterAttendees;
    /**
     * 联系人列表数据，已被邀请人列表数据
     * @param companyLocalDept 本地可缓存的企业联系人数据
     * @param contacts 手机内部联系人（手机内部联系人+当前登录企业可见的企业联系人）
     * @param attendees 已被邀请人
     */
    @Override
    public void onDataAttendees(final CompanyLocalDept companyLocalDept, final List<ContactSortModel> contacts, final List<ContactSortModel> attendees){

        // Data fields are replaced right away on the calling thread, while view updates are
        // posted. The posted code reads the fields when it runs, so it sees the latest values.
        curCompanyContacts = companyLocalDept;
        curContacts = contacts;
        curAttendees = attendees;

        mHandler.post(new Runnable() {
            @Override
            public void run() {

                //底部统计条界面显示
                tvAttcount.setText(getResources().getString(R.string.confinvite_2_3)
                        +(curAttendees == null?0:curAttendees.size())+getResources().getString(R.string.confinvite_3_2));

                //个人页签数据刷新
                String oldLetter = "",letter;
                // Builds the sidebar letters by collapsing runs of equal sort letters. For
                // example, A, A, B, C, C gives [A, B, C]. Each letter appears once only if the
                // contacts arrive grouped by letter. An empty or null list shows the no-contacts
                // view instead.
                if(curContacts != null && !curContacts.isEmpty()){

                    List<String> letters = new ArrayList<>();
                    for(ContactSortModel contactSortModel:curContacts){

                        letter = contactSortModel.getSortLetters();
                        if(!oldLetter.equals(letter)){

                            letters.add(letter);

                            oldLetter = letter;
                        }
                    }

                    llNoneTab1.setVisibility(View.GONE);

                    adapterPerson.updateData(curContacts,curAttendees);
                    sideBarTab1.initLetters(letters);
                    sideBarTab1.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
                        @Override
                        public void onTouchingLetterChanged(String s) {
                            //该字母首次出现的位置
                            int position = adapterPerson.getLetterPosition(s);
                            lvTab1.setSelection(position);
                        }
                    });

                    lvTab1.setOnScrollListener(new AbsListView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {

                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                            // Guards an empty adapter before reading the first visible item.
                            if(adapterPerson.getCount() < 1){

                                return;
                            }

                            // The sidebar highlights the letter of the top visible row, so it
                            // follows scrolling.
                            ContactSortModel contactModel = adapterPerson.getItem(firstVisibleItem);

                            if(contactModel != null){

                                sideBarTab1.setCurLetter(contactModel.getSortLetters());
                            }
                        }
                    });

                }else{

                    llNoneTab1.setVisibility(View.VISIBLE);
                }

                //企业页签数据刷新
                adapterCompany.updateData(curContacts,curCompanyContacts,curAttendees);

                //若已选参会人页面展示，则刷新
                if(llAtts.getVisibility() == View.VISIBLE && adapterAttendees != null){

                    tvTitle2.setText(getResources().getString(R.string.confinvite_2_3)
                            +(curAttendees != null?curAttendees.size():0)+getResources().getString(R.string.confinvite_3_2));

                    // The attendee panel is refreshed only while it is open. The flag passed in is
                    // whether the conference host ID equals the current user id written as a
                    // string.
                    adapterAttendees.updateData(curAttendees,
                            curConf.getHostID().equals(CommunicateWithModel.getCurUserInfo().getUserId()+""));
                }
            }
        });
    }

    /**
     * 添加联系人成功
     */
    @Override
    public void onAddSucc() {

        //界面刷新，只用刷新已邀请人数
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                // Clearing happens on the handler so it is ordered after earlier posted view
                // updates. The reload that follows arrives back through onDataAttendees and
                // updates the count.
                curSelects.clear();
                btnConfirm.setEnabled(false);

                mPresenter.clickRefreshAttendees(curConf.getId());
            }
        });
    }

    /**
     * 删除了邀请人
     */
    @Override
    public void onDelSucc() {

        //界面刷新
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                // After a delete only the attendee data is reloaded. The current selection is left
                // as is.
                mPresenter.clickRefreshAttendees(curConf.getId());
            }
        });
    }

    @Override
    public void onShowWarn(boolean isWarn, int code) {


    }

    /**
     * Holds the logical tab (1 personal, 2 enterprise) apart from visibility, because search hides
     * the tab lists. Closing search uses it to restore the right list.
     */
    private int curTab = 1; //当前tab：1-个人;2-企业
    /**
     * Switches the visible list and styles the tabs. The chosen tab becomes non-clickable until
     * the other one is picked. curTab is updated before the early return, so select-all callbacks
     * follow it even when the list is already showing.
     */
    private void showTab(int tab,boolean isAni){

        if(tab == 2){   //展示企业tab

            curTab = 2;

            if(rlTab2.getVisibility() == View.VISIBLE){ //联系企业已经展示

                return;
            }

            rlTab1.setVisibility(View.GONE);
            rlTab2.setVisibility(View.VISIBLE);

            tvTab2.setBackgroundResource(R.drawable.bg_tv_blue_underline2);
            tvTab2.setTextColor(getResources().getColor(R.color.norm_blue_1));
            tvTab2.setClickable(false);

            tvTab1.setBackgroundResource(android.R.color.transparent);
            tvTab1.setTextColor(getResources().getColor(R.color.norm_txt_4));
            tvTab1.setClickable(true);

            if(adapterCompany != null){

                // Tells the enterprise adapter to refresh what it shows, picking up selection
                // changes made in the personal tab.
                adapterCompany.updateCurShow();
            }

        }else{  //展示个人tab

            curTab = 1;

            if(rlTab1.getVisibility() == View.VISIBLE){ //本地联系人已经展示

                return;
            }

            rlTab1.setVisibility(View.VISIBLE);
            rlTab2.setVisibility(View.GONE);
            // The close icon belongs to enterprise department browsing, so it is hidden when
            // returning to personal contacts.
            ivClose.setVisibility(View.GONE);

            tvTab1.setBackgroundResource(R.drawable.bg_tv_blue_underline2);
            tvTab1.setTextColor(getResources().getColor(R.color.norm_blue_1));
            tvTab1.setClickable(false);

            tvTab2.setBackgroundResource(android.R.color.transparent);
            tvTab2.setTextColor(getResources().getColor(R.color.norm_txt_4));
            tvTab2.setClickable(true);

            if(adapterPerson != null){

                // Redraws ticks, since selections may have changed from the enterprise tab.
                adapterPerson.notifyDataSetChanged();
            }
        }
    }

    /**
     * Opens or closes search, either at once or with a 120 ms slide of the top block. Search
     * always shows the enterprise list with filtering on, whatever tab was active. Closing
     * restores the title, clears the text and returns to the tab kept in curTab.
     */
    private void showSearch(boolean isOpen,boolean isAni){

        if(isOpen){ //打开搜索界面

            if(!isAni){

                // The immediate open skips the animation and shows the enterprise list and
                // keyboard right away.
                rlTitle.setVisibility(View.GONE);

                tvSearchCancel.setVisibility(View.VISIBLE);
                etSearch.setHint(R.string.comm_serach);

                rlTab1.setVisibility(View.GONE);
                rlTab2.setVisibility(View.VISIBLE);
                llTab.setVisibility(View.GONE);
                //显示输入框
                showEtInput(etSearch);

                if(adapterCompany != null){

                    adapterCompany.updateFiltState(true);
                }

                return;
            }

            // Slides the top block up by the title's height. Until the slide ends, both lists and
            // the tab bar are hidden. Only at the end are the title hidden, the enterprise list
            // shown, the keyboard raised and filtering turned on.
            TranslateAnimation showAni = new TranslateAnimation(0,0,
                    0, -rlTitle.getHeight());
            showAni.setDuration(120);
            showAni.setFillAfter(false);
            showAni.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    // Posted, so these visibility changes run as a separate message after the
                    // animation callback returns.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            rlTitle.setVisibility(View.GONE);

                            rlTab2.setVisibility(View.VISIBLE);

                            //显示输入框
                            showEtInput(etSearch);

                            if(adapterCompany != null){

                                adapterCompany.updateFiltState(true);
                            }
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            llTop.startAnimation(showAni);

            tvSearchCancel.setVisibility(View.VISIBLE);
            etSearch.setHint(R.string.comm_serach);

            rlTab1.setVisibility(View.GONE);
            rlTab2.setVisibility(View.GONE);
            llTab.setVisibility(View.GONE);

        }else{  //关闭搜索界面

            if(!isAni){

                rlTitle.setVisibility(View.VISIBLE);

                tvSearchCancel.setVisibility(View.GONE);
                // Clearing the text also fires afterTextChanged, so the enterprise adapter is
                // re-filtered with an empty key before its filter state is turned off.
                etSearch.setText("");
                etSearch.setHint(R.string.comm_serach);
                etSearch.clearFocus();
                llTab.setVisibility(isCompanyVip?View.VISIBLE:View.GONE);
                // Only a VIP whose current tab is enterprise goes back to the enterprise list.
                // Everyone else goes back to personal contacts, refreshed for changed ticks.
                if(isCompanyVip && curTab != 1){
                    rlTab1.setVisibility(View.GONE);
                    rlTab2.setVisibility(View.VISIBLE);
                }else{
                    rlTab1.setVisibility(View.VISIBLE);
                    rlTab2.setVisibility(View.GONE);
                    if(adapterPerson != null){

                        adapterPerson.notifyDataSetChanged();
                    }
                }

                if(adapterCompany != null){

                    adapterCompany.updateFiltState(false);
                }

                return;
            }

            // The closing slide starts from one title height above, and all views are restored
            // immediately rather than at the end of the animation.
            etSearch.clearFocus();
            //先执行动画
            TranslateAnimation showAni = new TranslateAnimation(0,0,
                    -rlTitle.getHeight(), 0);
            showAni.setDuration(120);
            showAni.setFillAfter(false);
            llTop.startAnimation(showAni);

            rlTitle.setVisibility(View.VISIBLE);

            tvSearchCancel.setVisibility(View.GONE);
            etSearch.setText("");
            etSearch.setHint(R.string.comm_serach);
            llTab.setVisibility(isCompanyVip?View.VISIBLE:View.GONE);
            if(isCompanyVip && curTab != 1){
                rlTab1.setVisibility(View.GONE);
                rlTab2.setVisibility(View.VISIBLE);
            }else{
                rlTab1.setVisibility(View.VISIBLE);
                rlTab2.setVisibility(View.GONE);
                if(adapterPerson != null){

                    adapterPerson.notifyDataSetChanged();
                }
            }

            if(adapterCompany != null){

                adapterCompany.updateFiltState(false);
            }
        }
    }

    /**
     * Opens or closes the attendee panel with a slide animation, and does nothing if it is already
     * in the requested state.
     */
    private void showAttenders(boolean isOpen){

        if(isOpen){

            if(llAtts.getVisibility() != View.VISIBLE){

                Animation animation = AnimationUtils.loadAnimation(getActivity(),R.anim.anim_in_up_view);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        // The title count and list are filled only when the slide-in ends. The
                        // adapter gets the attendees and whether the current user is the
                        // conference host.
                        tvTitle2.setText(getResources().getString(R.string.confinvite_2_3)
                                +(curAttendees == null?0:curAttendees.size())+getResources().getString(R.string.confinvite_3_2));

                        adapterAttendees.updateData(curAttendees,
                                curConf.getHostID().equals(CommunicateWithModel.getCurUserInfo().getUserId()+""));
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                llAtts.startAnimation(animation);

                // The panel is made visible right after the animation starts, so it stays shown
                // when the animation finishes.
                llAtts.setVisibility(View.VISIBLE);
            }
        }else{

            if(llAtts.getVisibility() != View.GONE){

                Animation animation = AnimationUtils.loadAnimation(getActivity(),R.anim.anim_out_down_view);
                llAtts.startAnimation(animation);

                llAtts.setVisibility(View.GONE);
            }
        }
    }

    //底部弹框
    private ConfInviteDialog confInviteDialog;
    /**
     * Cancels any dialog still showing, then builds a new bottom invite dialog for the given
     * conference and shows it sized with the screen width. Each share or copy action first records
     * a click tag, then hands the conference info to the presenter; the invite action does
     * nothing.
     */
    private void showConfInvite(final ResConfInfo conf){

        if(confInviteDialog != null && confInviteDialog.isShowing()){

            confInviteDialog.cancel();
        }

        confInviteDialog = new ConfInviteDialog(getActivity(), conf,false, new ConfInviteDialog.OnResultListener() {
            @Override
            public void doInvite(String confExInfo) {

            }

            @Override
            public void doShareWx(String confExInfo) {

                //记录点击并分享到微信
                recordClickSwitch(R.string.tag_clk_in_confinvite_sharewx);

                // Passes the dialog's extra conference info to the presenter along with the chosen
                // share channel.
                mPresenter.clickConfShare(confExInfo, Preconf4LoginContract.Presenter.ShareChannel.WeChat);
            }

            @Override
            public void doShareDd(String confExInfo) {

                //记录点击并分享到钉钉
                recordClickSwitch(R.string.tag_clk_in_confinvite_sharedd);

                mPresenter.clickConfShare(confExInfo, Preconf4LoginContract.Presenter.ShareChannel.Dingding);
            }

            @Override
            public void doCopy(ResConfInfo conf) {

                //记录点击并复制邀请
                recordClickSwitch(R.string.tag_clk_in_confinvite_copy);

                mPresenter.clickHomeCopy(conf);
            }
        });
        confInviteDialog.show(ConferenceApplication.Screen_W);
    }

}
