/*
 * Drives the join-meeting screen as the view half of a presenter contract. It collects a meeting
 * ID, a nickname and camera and microphone toggles, and passes each user action to the
 * JoinPresenter. The presenter answers through the FragJoinView callbacks, which fill fields,
 * warn, ask for a password or show history. Most callbacks post their UI work to a Handler made in
 * onCreateView, so they can arrive off the UI thread once the view exists. The presenter must be
 * set before onCreateView, because initView reports readiness to it straight away.
 */
package com.evsator.yiqiphone.activity.preconf.pubjoin;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.ConferenceApplication;
import com.evsator.yiqiphone.activity.base.BaseFragment;
import com.evsator.yiqiphone.activity.preconf.view.ConfHistoryDialog;
import com.evsator.yiqiphone.dialog.DialogFactory;
import com.evsator.yiqiphone.dialog.IDialogResult;
import com.prirozo.conference.domain.ConfHistory;
import com.prirozo.conference.http.CommunicateWithModel;

import java.util.List;

public class FragJoin extends BaseFragment implements JoinContract.FragJoinView,View.OnClickListener {

    private View fragView;
    private EditText etConfId;
    private EditText etNickName;
    private Button btnJoin1;
    /**
     * Current camera and microphone choices, sent with every join or password check. They start
     * from the presenter's onInitAvSetting values and flip on each tap.
     */
    private boolean isCameraAble = false,isMicAble = false;
    private Handler mHandler;
    /**
     * True only when the current user's ID is above zero; picks the logged-in or logged-out page
     * and click tags. It stays false until onCreateView runs.
     */
    private boolean isLogined = false;
    /**
     * Made fresh on every join-button click. It carries the ID and nickname into the password
     * step, so onAdapterPwd needs a join click to have happened first.
     */
    private JoinInfo joinInfo;
    private ImageView ivCamSwitch;
    private TextView tvCamSwitch;
    private ImageView ivMicSwitch;
    private TextView tvMicSwitch;
    private LinearLayout llConfid;
    private TextView tvTitle;
    private LinearLayout llHistory;
    private AlertDialog inputPwdDialog;
    private ConfHistoryDialog historyDialog;
    /**
     * Lets onResume notify the presenter only on the first resume after each view creation.
     */
    private boolean isFragResume = false;
    private ImageView ivClearConfid,ivClearNick;

    private JoinContract.JoinPresenter mPresenter;

    @Override
    protected String getFragTag() {
        // Tag depends on isLogined, so it is only meaningful after onCreateView has computed it.
        return isLogined? getResources().getString(R.string.tag_frag_in_join) : getResources().getString(R.string.tag_frag_out_join);
    }

    @Override
    protected int getSinglePageId() {
        return isLogined? R.string.tag_page_in_join : R.string.tag_page_out_join;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragView = inflater.inflate(R.layout.frag_preconf_1_join, container, false);
        // Reset here so that a recreated view again notifies the presenter on its first resume.
        isFragResume = false;
        // Created on the UI thread in onCreateView, so runnables posted to it run on that thread.
        mHandler  = new Handler();
        isLogined = CommunicateWithModel.getCurUserInfo().getUserId()>0;
        initView();
        return fragView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A hidden-then-shown fragment does not pass through onResume again, so this path tells
        // the presenter it is visible once more.
        if(!hidden) mPresenter.postFragJoinResume();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Later resumes, for example returning from another activity, are ignored. Showing again
        // after being hidden is handled by onHiddenChanged instead.
        if(isFragResume) return;
        isFragResume=true;
        mPresenter.postFragJoinResume();
    }

    private void initView(){
        llConfid = fragView.findViewById(R.id.frag_preconf_join_ll_confid);
        etConfId = fragView.findViewById(R.id.frag_preconf_join_et_confid);
        etNickName = fragView.findViewById(R.id.frag_preconf_join_et_nickname);
        etNickName = fragView.findViewById(R.id.frag_preconf_join_et_nickname);
        ivClearConfid = fragView.findViewById(R.id.frag_preconf_join_iv_clearid);
        ivClearNick = fragView.findViewById(R.id.frag_preconf_join_iv_clearnick);
        ivCamSwitch = fragView.findViewById(R.id.frag_preconf_join_iv_camera);
        ivMicSwitch = fragView.findViewById(R.id.frag_preconf_join_iv_mic);
        tvCamSwitch = fragView.findViewById(R.id.frag_preconf_join_tv_camera);
        tvMicSwitch = fragView.findViewById(R.id.frag_preconf_join_tv_mic);
        tvTitle = fragView.findViewById(R.id.frag_preconf_join_tv_title);
        btnJoin1 = fragView.findViewById(R.id.frag_preconf_join_btn);
        llHistory = fragView.findViewById(R.id.frag_preconf_join_ll_history);

        // Listeners are attached by looking each view up again. The back, join and clear views are
        // the same views as the fields above.
        fragView.findViewById(R.id.frag_preconf_join_iv_back).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_join_btn).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_join_iv_clearid).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_join_iv_clearnick).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_join_ll_camera).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_join_ll_mic).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_join_ll_history).setOnClickListener(this);

        setEditTextListener();

        // Called last, after every field and watcher is in place, so presenter callbacks can touch
        // any view.
        mPresenter.postFragJoinReady();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.frag_preconf_join_iv_back){
            hideInput(view);
            onHasViewBack();
        }else if(id == R.id.frag_preconf_join_iv_clearid){
            hideInput(view); etConfId.setText("");
        }else if(id == R.id.frag_preconf_join_iv_clearnick){
            hideInput(view); etNickName.setText("");
        } else if(id == R.id.frag_preconf_join_btn){
            hideInput(view);
            joinInfo = new JoinInfo();
            // The password is always empty here, and any password comes later through the dialog.
            // The button's Boolean tag from onAdapterConf is passed as isInput.
            mPresenter.clickJoinConfirm(etConfId.getText().toString(), etNickName.getText().toString(), "", (Boolean)view.getTag(),isCameraAble,isMicAble);
        }else if(id == R.id.frag_preconf_join_ll_mic){
            hideInput(view);
            // Flips the state, then updates the icon, the label and a click record chosen by login
            // state and the new value.
            isMicAble = !isMicAble;
            ivMicSwitch.setImageResource(isMicAble? R.drawable.icon_micro_on:R.drawable.icon_micro_off);
            tvMicSwitch.setText(isMicAble? R.string.join33:R.string.join32);
            if(isLogined)
                recordClickSwitch(isMicAble? R.string.tag_clk_in_join_micon:R.string.tag_clk_in_join_micoff);
            else
                recordClickSwitch(isMicAble? R.string.tag_clk_out_join_micon:R.string.tag_clk_out_join_micoff);
        }else if(id == R.id.frag_preconf_join_ll_camera){
            hideInput(view);
            isCameraAble = !isCameraAble;
            ivCamSwitch.setImageResource(isCameraAble? R.drawable.icon_camera_on:R.drawable.icon_camera_off);
            tvCamSwitch.setText(isCameraAble? R.string.join31:R.string.join30);
            if(isLogined)
                recordClickSwitch(isCameraAble? R.string.tag_clk_in_join_micon:R.string.tag_clk_in_join_micoff);
            else
                recordClickSwitch(isCameraAble? R.string.tag_clk_out_join_micon:R.string.tag_clk_out_join_micoff);
        }else if(id == R.id.frag_preconf_join_ll_history){
            hideInput(view);
            mPresenter.clickJoinHistory();
        }
    }

    @Override
    public void setPresenter(JoinContract.JoinPresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void onInitFrag() {
        // Both fields are cleared on the UI thread. The text watchers then hide both clear icons
        // and disable the join button.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                etConfId.setText("");  etNickName.setText("");
            }
        });
    }

    @Override
    public void onInitAvSetting(boolean isVideoEnable, boolean isAudioEnable) {
        // Fields change at once, so a join tapped before the posted redraw already uses the new
        // values.
        isCameraAble = isVideoEnable;
        isMicAble = isAudioEnable;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ivCamSwitch.setImageResource(isCameraAble? R.drawable.icon_camera_on:R.drawable.icon_camera_off);
                tvCamSwitch.setText(isCameraAble? R.string.join31:R.string.join30);
                ivMicSwitch.setImageResource(isMicAble? R.drawable.icon_micro_on:R.drawable.icon_micro_off);
                tvMicSwitch.setText(isMicAble? R.string.join33:R.string.join32);
            }
        });
    }

    @Override
    public boolean onHasViewBack() {
        // Returns false when the fragment is detached or hidden, so the back press is not
        // consumed. Otherwise the presenter navigates back to the root.
        if(!isAdded() || isHidden()) return false;
        mPresenter.clickFragJoin2Root();
        return true;
    }

    @Override
    public void onShowWarn(boolean isInput, int msgID) {
        // Nothing is shown unless isInput is true. The toast is delayed by 100 ms.
        if(!isInput)return;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showCenterToast(msgID);
            }
        }, 100);
    }


    @Override
    public void onShowWarn(boolean isInput, String notes) {
        if(!isInput) return;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showCenterToast(notes);
            }
        }, 100);
    }

    @Override
    public void onAdapterConf(String confId, String nickname, boolean hasPwd) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // With hasPwd true, the ID row is shown and the ID field gets the input. With it
                // false, the row is hidden, the ID is still stored in the hidden field, and the
                // nickname gets the input. A null nickname leaves the current text in place.
                if(hasPwd){
                    tvTitle.setText(R.string.main_4);
                    llConfid.setVisibility(View.VISIBLE);
                    etConfId.setText(confId);
                    if(nickname!=null) etNickName.setText(nickname);
                    // This tag is read back in onClick as the isInput flag of clickJoinConfirm.
                    fragView.findViewById(R.id.frag_preconf_join_btn).setTag(true);
                    showEtInput(etConfId);
                }else{
                    tvTitle.setText(R.string.join14);
                    llConfid.setVisibility(View.GONE);
                    etConfId.setText(confId);
                    if(nickname!=null) etNickName.setText(nickname);
                    fragView.findViewById(R.id.frag_preconf_join_btn).setTag(false);
                    showEtInput(etNickName);
                }
                // Posts again, so the focus choice runs after this runnable's text changes have
                // been applied.
                moveFocus();
            }
        });
    }

    @Override
    public void onAdapterPwd(String confId, String nickname) {
        // Filled before the dialog opens. doYes later reads these values with the typed password.
        this.joinInfo.setId(confId);
        this.joinInfo.setNick(nickname);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showInputDialog();
            }
        });
    }

    @Override
    public void onHistoryCount(int count) {
        mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The history row is shown only for a positive count. Zero or a negative value
                    // hides it.
                    llHistory.setVisibility((count>0)?View.VISIBLE:View.GONE);
            }
        });
    }

    @Override
    public void onHistoryList(final List<ConfHistory> confHistories) {
        // A null or empty list returns without posting anything, so no dialog appears.
        if(confHistories == null || confHistories.isEmpty())return;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showHistoryDialog(confHistories);
            }
        });
    }

    @Override
    protected View getStateReplaceLayout() {
        return fragView.findViewById(R.id.view_statereplace);
    }

    private void moveFocus(){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Focus goes to the ID only when its row is visible and empty; otherwise the
                // nickname gets it. The cursor moves to the end of the text, so an ID of "12345"
                // leaves it at position 5.
                if(llConfid.getVisibility()==View.VISIBLE && etConfId.getText().toString().length()<1){
                    etConfId.requestFocus();
                    etConfId.setSelection(etConfId.getText().toString().length()); }
                else{
                    etNickName.requestFocus();
                    etNickName.setSelection(etNickName.getText().toString().length()); }
            }
        });
    }

    private void setEditTextListener(){

      {
            etConfId.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) { }

                @Override
                public void afterTextChanged(Editable s) {
                    // The join button is enabled only when both fields are non-empty. With ID
                    // "123" and an empty nickname it stays disabled. The clear icon uses
                    // INVISIBLE, so it keeps its layout space.
                    if(!etConfId.getText().toString().isEmpty()){
                        ivClearConfid.setVisibility(View.VISIBLE);
                        if(!etNickName.getText().toString().isEmpty()){
                            btnJoin1.setEnabled(true);
                        }else{
                            btnJoin1.setEnabled(false);
                        }
                    }else{
                        ivClearConfid.setVisibility(View.INVISIBLE);
                        btnJoin1.setEnabled(false);
                    }
                }
            });

            setNickFilters(etNickName);

            etNickName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) { }

                @Override
                public void afterTextChanged(Editable s) {
                    // Mirrors the ID watcher: each watcher checks the other field, so either edit
                    // can enable or disable the button.
                    if(!etNickName.getText().toString().isEmpty()){
                        ivClearNick.setVisibility(View.VISIBLE);
                        if(!etConfId.getText().toString().isEmpty()){
                            btnJoin1.setEnabled(true);
                        }else{
                            btnJoin1.setEnabled(false);
                        }
                    }else{
                        ivClearNick.setVisibility(View.INVISIBLE);
                        btnJoin1.setEnabled(false);
                    }
                }
            });
        }

    }


    private void showInputDialog() {
        // A dialog already showing is cancelled first, so only one password prompt is ever open.
        if (inputPwdDialog != null && inputPwdDialog.isShowing()) {
            inputPwdDialog.cancel();
        }
        inputPwdDialog = DialogFactory.createCenterDialogWithPwdInput(getActivity(),
                getResources().getString(R.string.join2),
                getResources().getString(R.string.join19),
                getResources().getString(R.string.join20),
                getResources().getString(R.string.comm_confirm),
                getResources().getString(R.string.comm_cancel),
                new IDialogResult.OnClickWithTxtListener() {
                    @Override
                    public boolean doYes(String selectInfo) {
                        // Sends the stored ID and nickname with the typed text as the password and
                        // the current camera and microphone flags.
                        mPresenter.clickJoinCheckPwd(joinInfo.getId(), joinInfo.getNick(),selectInfo,isCameraAble, isMicAble);
                        return true;
                    }

                    @Override
                    public void doNo() {

                    }
                });
        inputPwdDialog.show();
    }

    private void showHistoryDialog(List<ConfHistory> list) {
        // Like the password prompt, an open history dialog is cancelled before a new one is built.
        if (historyDialog != null && historyDialog.isShowing()) {
            historyDialog.cancel();
        }

        historyDialog = new ConfHistoryDialog(getActivity(), list, new ConfHistoryDialog.OnResultListener() {
            @Override
            public void doConfirm(String selectInfo) {
                // The chosen entry becomes the meeting ID, with the ID row shown. A null nickname
                // keeps whatever was already typed.
                onAdapterConf(selectInfo, null, true);
            }

            @Override
            public void doCancel() {

            }
        });
        historyDialog.show(ConferenceApplication.Screen_W);
    }

    /**
     * Simple holder. Within this file only its ID and nickname are set, in onAdapterPwd, and they
     * are read in the password dialog.
     */
    class JoinInfo{
        String id,pwd,nick;
        public void init(){
            this.id = "";
            this.pwd = "";
            this.nick ="";
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public String getPwd() {
            return pwd;
        }

        public void setPwd(String pwd) {
            this.pwd = pwd;
        }

    }

}
