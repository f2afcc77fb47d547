/*
 * Runs the in-conference attendee screen: a sortable attendee list with host-only bulk controls,
 * and a one-to-one chat panel that replaces the list inside the same layout. Every user action
 * goes to an InconfContract.AttPresenter, and the presenter drives the screen back through the
 * FragAttView callbacks. Each callback posts its view work to a Handler made in onCreateView, so
 * the callbacks can be called from any thread. The chat panel's visibility and its tag, which
 * holds the current chat partner's uid, are the shared state that decides back handling, the
 * title, which message lists are accepted, and getChatingId. Each dialog lives in a field so that
 * reopening it first cancels the copy already showing.
 */
package com.evsator.yiqiphone.activity.inconf.fragment;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.ConferenceApplication;
import com.evsator.yiqiphone.activity.base.BaseFragment;
import com.evsator.yiqiphone.activity.inconf.InconfContract;
import com.evsator.yiqiphone.activity.inconf.adapter.AttendersAdapter;
import com.evsator.yiqiphone.activity.inconf.adapter.ChatRvAdapter;
import com.evsator.yiqiphone.activity.inconf.view.AttCtrlDialog;
import com.evsator.yiqiphone.activity.inconf.view.FullmuteDialog;
import com.evsator.yiqiphone.activity.inconf.view.InviteDialog;
import com.evsator.yiqiphone.activity.inconf.view.PopChatEdit;
import com.evsator.yiqiphone.activity.inconf.view.SendEditText;
import com.evsator.yiqiphone.dialog.DialogFactory;
import com.evsator.yiqiphone.dialog.IDialogResult;
import com.prirozo.conference.domain.MessageBean;
import com.prirozo.conference.domain.UserBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements View.OnClickListener itself, so one onClick sends every header and bottom-bar tap
 * onward by view id.
 */
public class FragAtt extends BaseFragment implements InconfContract.FragAttView, View.OnClickListener {

    private View fragView;
    private Handler mHandler;
    private InconfContract.AttPresenter mPresenter;

    private LinearLayout llRoot;
    private TextView tvTitle;
    private ImageView ivInvite;
    private ImageView ivBack;
    private ImageView ivClose;
    // 全部与会者
    private LinearLayout llAtts;
    private ListView lvAtts;
    private LinearLayout llBottom1;
    private TextView tvBottomFullMute;
    private TextView tvBottomDisMute;
    private TextView tvBottomInvite;
    // 单人聊天
    private View skPlace;
    private LinearLayout llChat;
    private RecyclerView rvChat;
    private SendEditText etChat;
    private Button btnSend;

    /**
     * Count from the latest onUserData, shown in the list title; it stays 0 until the first update
     * arrives.
     */
    private int totalAtt = 0;
    private AttendersAdapter attendersAdapter;
    private ChatRvAdapter chatAdapter;
    private InviteDialog inviteDialog;
    private FullmuteDialog fullmuteDialog;
    private AttCtrlDialog attCtrlDialog;
    /**
     * The uids waiting for kick confirmation; only a non-empty list replaces them, and they are
     * kept after the dialog closes.
     */
    private List<Integer> kickUsers;
    private AlertDialog kickConfirmDialog;
    private PopChatEdit popChatEdit;
    private AlertDialog cleanWarnDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragView = inflater.inflate(R.layout.frag_inconf_att, container, false);
        // Created in onCreateView on the UI thread, so it posts to the main looper; all presenter
        // callbacks below touch views only through it.
        mHandler = new Handler();
        // initView calls mPresenter.postFragReady, so setPresenter must run before the view is
        // created or this throws a NullPointerException.
        initView();
        return fragView;
    }

    @Override
    protected String getFragTag() {
        return "";
    }

    @Override
    protected int getSinglePageId() {
        return 0;
    }

    @Override
    protected View getStateReplaceLayout() {
        return fragView.findViewById(R.id.view_statereplace);
    }

    @Override
    public void setPresenter(InconfContract.AttPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public boolean onHasViewBack() {
        // A detached or hidden fragment returns false, so the host handles back itself.
        if (!isAdded() || isHidden()) return false;
        // Back press order: leave the chat panel first, otherwise leave multi-select mode,
        // otherwise ask the presenter to close; each branch consumes the event.
        if (llChat.getVisibility() == View.VISIBLE) {
            mPresenter.clickBack();
            return true;
        }
        if (attendersAdapter.isSelecting()) {
            attendersAdapter.setSelectState(false);
            return true;
        }
        mPresenter.clickClose();
        return true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, selection mode is dropped and the presenter is
        // told the view is ready, so it can push fresh state.
        if (!isHidden()) {
            attendersAdapter.setSelectState(false);
            mPresenter.postFragReady();
        }
    }

    private void initView() {
        llRoot = fragView.findViewById(R.id.frag_inconf_att_ll_root);
        tvTitle = fragView.findViewById(R.id.frag_inconf_att_tv_title);
        ivInvite = fragView.findViewById(R.id.frag_inconf_att_iv_invite);
        ivBack = fragView.findViewById(R.id.frag_inconf_att_iv_back);
        ivClose = fragView.findViewById(R.id.frag_inconf_att_iv_close);
        llAtts = fragView.findViewById(R.id.frag_inconf_att_ll_atts);
        lvAtts = fragView.findViewById(R.id.frag_inconf_att_lv_atts);
        llBottom1 = fragView.findViewById(R.id.frag_inconf_att_ll_bottom1);
        tvBottomFullMute = fragView.findViewById(R.id.frag_inconf_att_tv_bottom1_1);
        tvBottomDisMute = fragView.findViewById(R.id.frag_inconf_att_tv_bottom1_2);
        tvBottomInvite = fragView.findViewById(R.id.frag_inconf_att_tv_bottom1_3);
        skPlace = fragView.findViewById(R.id.frag_inconf_att_skplace);
        llChat = fragView.findViewById(R.id.frag_inconf_att_ll_chat);
        rvChat = fragView.findViewById(R.id.frag_inconf_att_rlv_chat);
        // Vertical layout with no reversal: message index 0 sits at the top, which the scroll
        // positions in onShowChatDate rely on.
        rvChat.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        etChat = fragView.findViewById(R.id.frag_inconf_att_et_chat_input);
        btnSend = fragView.findViewById(R.id.frag_inconf_att_btn_chat_send);

        fragView.findViewById(R.id.frag_inconf_att_iv_close).setOnClickListener(this);
        fragView.findViewById(R.id.frag_inconf_att_iv_invite).setOnClickListener(this);
        fragView.findViewById(R.id.frag_inconf_att_iv_back).setOnClickListener(this);
        fragView.findViewById(R.id.frag_inconf_att_tv_bottom1_1).setOnClickListener(this);
        fragView.findViewById(R.id.frag_inconf_att_tv_bottom1_2).setOnClickListener(this);
        fragView.findViewById(R.id.frag_inconf_att_tv_bottom1_3).setOnClickListener(this);
        fragView.findViewById(R.id.frag_inconf_att_btn_chat_send).setOnClickListener(this);

        // The keyboard listener is registered before the presenter is signalled, so it already
        // exists when the chat panel can first open.
        setGlobal();
        mPresenter.postFragReady();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.frag_inconf_att_iv_close) {
            // The keyboard is hidden before closing so it does not stay up over the next screen.
            hideInput(v);
            mPresenter.clickClose();
        } else if (id == R.id.frag_inconf_att_iv_invite) {
            recordClickEvent(v.getId());
            mPresenter.clickShare();
        } else if (id == R.id.frag_inconf_att_iv_back) {
            hideInput(v);
            // The back icon reuses the hardware-back logic; its boolean result is ignored here.
            onHasViewBack();
        } else if (id == R.id.frag_inconf_att_tv_bottom1_1) {
            showFullmuteDialog();
        } else if (id == R.id.frag_inconf_att_tv_bottom1_2) {
            mPresenter.clearFullMute();
        } else if (id == R.id.frag_inconf_att_tv_bottom1_3) {
            mPresenter.clickInvite();
        } else if (id == R.id.frag_inconf_att_btn_chat_send) {
            // The raw text goes to the presenter even when empty; the field is cleared only later,
            // in onSendMsgSuc.
            mPresenter.clickConfirmMsg(etChat.getText().toString());
        }
    }

    @Override
    public void onInitView() {
        // Resets to list mode: title without a count, invite and back shown, close hidden, and the
        // bottom bar hidden until onUserData reports the user is host.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                tvTitle.setText(R.string.attender1);
                ivInvite.setVisibility(View.VISIBLE);
                ivBack.setVisibility(View.VISIBLE);
                ivClose.setVisibility(View.GONE);
                llAtts.setVisibility(View.VISIBLE);
                llChat.setVisibility(View.GONE);
                llBottom1.setVisibility(View.GONE);
                initAdapter();
            }
        });
    }

    @Override
    public void onUserData(final List<UserBean> users, final boolean isHost, int totalAtt) {
        // Stored at once on the calling thread, so the posted title update reads this value even
        // if a later call changes it first.
        this.totalAtt = totalAtt;
        // Sorts the caller's list in place, using a UserBean instance as the Comparator, before
        // the adapter gets it.
        Collections.sort(users, new UserBean());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                attendersAdapter.updateData(users);
                // The mute, unmute and invite bottom bar is shown only to the host.
                llBottom1.setVisibility(isHost ? View.VISIBLE : View.GONE);
                // While chatting, the title shows the partner, so the count is not written over
                // it; for totalAtt 12 the list title reads attender1 + "(12" + attender21 + ")".
                if (llChat.getVisibility() != View.VISIBLE) {
                    tvTitle.setText(getResources().getString(R.string.attender1) + "(" + FragAtt.this.totalAtt +
                            getResources().getString(R.string.attender21) + ")");
                }
            }
        });
    }

    @Override
    public void onShowAttsNormal() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only leaving the chat panel animates and swaps the icons; the count title is
                // rewritten in every case.
                if (llChat.getVisibility() == View.VISIBLE) {
                    hideInput(etChat);
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), getFragOutAnimation());
                    llChat.startAnimation(animation);
                    llChat.setVisibility(View.GONE);
                    llAtts.setVisibility(View.VISIBLE);
                    ivBack.setVisibility(View.VISIBLE);
                    ivClose.setVisibility(View.GONE);
                    ivInvite.setVisibility(View.VISIBLE);
                }
                tvTitle.setText(getResources().getString(R.string.attender1) + "(" + FragAtt.this.totalAtt +
                        getResources().getString(R.string.attender21) + ")");
            }
        });
    }

    @Override
    public void onShowChatView(final UserBean user) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The slide-in and icon swap happen only when the panel was closed; if a chat is
                // already open, the code just switches partner.
                if (llChat.getVisibility() != View.VISIBLE) {
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), getFragInAnimation());
                    llChat.startAnimation(animation);
                    llChat.setVisibility(View.VISIBLE);
                    llAtts.setVisibility(View.GONE);
                    ivInvite.setVisibility(View.GONE);
                    ivBack.setVisibility(View.VISIBLE);
                    ivClose.setVisibility(View.VISIBLE);
                }
                // The tag holds the partner's uid; onShowChatDate, getChatingId and the clean
                // dialog all read it back.
                llChat.setTag(user.getUid());
                // uid 0 gets the attender6 string between the title parts instead of a username.
                if (user.getUid() == 0) {
                    tvTitle.setText(getResources().getString(R.string.attender24) +
                            getResources().getString(R.string.attender6) +
                            getResources().getString(R.string.attender25));
                } else {
                    tvTitle.setText(getResources().getString(R.string.attender24) +
                            user.getUsername() +
                            getResources().getString(R.string.attender25));
                }
                // Replaced on every chat open; it sends on the IME send action or on an Enter
                // key-down, and returns false for anything else so the default handling still
                // runs.
                etChat.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_SEND ||
                                (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                            mPresenter.clickConfirmMsg(etChat.getText().toString());
                            return true;
                        }
                        return false;
                    }
                });
                // A fresh adapter per chat, so the previous partner's messages vanish until
                // onShowChatDate fills this one.
                chatAdapter = new ChatRvAdapter(getActivity());
                chatAdapter.setClickListener(new ChatRvAdapter.ClickItemListener() {
                    @Override
                    public void onLongTouchLeft(View view) {
                        showPopChatEdit(view, true);
                    }

                    @Override
                    public void onLongTouchRight(View view) {
                        showPopChatEdit(view, false);
                    }

                    @Override
                    public void onShowEmpty(boolean empty) {
                    }
                });
                rvChat.setAdapter(chatAdapter);
                // Clears any draft left from the previous partner.
                etChat.setText("");
            }
        });
    }

    @Override
    public void onShowChatDate(final int uid, final List<MessageBean> messageBeans, final int selected) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Ignores lists for a uid other than the open chat, or when the panel is closed;
                // the Integer tag is unboxed for the comparison.
                if (llChat.getVisibility() == View.VISIBLE &&
                        uid == (Integer) llChat.getTag() &&
                        chatAdapter != null) {

                    // The copy/clean popup is anchored to a message row, so it is closed before
                    // the rows are rebound.
                    if (popChatEdit != null && popChatEdit.isShowing()) {
                        popChatEdit.dismiss();
                    }
                    // updateData returns the adapter's item count, which is used as the fallback
                    // scroll target.
                    int size = chatAdapter.updateData(messageBeans);
                    // An in-range selected index scrolls to that message; otherwise the list
                    // scrolls to the last item, e.g. to 19 when the adapter reports 20 items.
                    if(selected < messageBeans.size()){
                        rvChat.scrollToPosition(selected);
                    }else {
                        rvChat.scrollToPosition(size - 1);
                    }
                }
            }
        });
    }

    @Override
    public void onSendMsgSuc() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The input is cleared only once the presenter confirms the send, so a failed send
                // keeps the text.
                etChat.setText("");
            }
        });
    }

    @Override
    public void onShowInvite() {
    }

    @Override
    public int getChatingId() {
        // Gives the open chat partner's uid, or -1 when the fragment is hidden or the list is
        // showing.
        if (!isHidden() && llChat.getVisibility() == View.VISIBLE) return (int) llChat.getTag();
        return -1;
    }

    private void initAdapter() {
        // Built only once; later onInitView calls reuse the same adapter and the rows it already
        // holds.
        if (attendersAdapter == null) {
            attendersAdapter = new AttendersAdapter(getActivity(), new ArrayList<UserBean>(), new AttendersAdapter.OnSelectListener() {
                @Override
                public void doClick(int pos) {
                    // Tapping a row opens the per-attendee control dialog for that position.
                    showAttCtrlDialog(pos);
                }

                @Override
                public void onTotalNum(int num) {
                    // Only a negative count acts: it brings back the invite icon and hides close;
                    // other values are ignored.
                    if (num < 0) {
                        if (ivInvite.getVisibility() != View.VISIBLE) ivInvite.setVisibility(View.VISIBLE);
                        if (ivClose.getVisibility() != View.GONE) ivClose.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNewMsgCount(int count) {
                    // The adapter's unread-message count is passed straight on to the presenter.
                    mPresenter.postNewMsgCount(count);
                }
            });
            lvAtts.setAdapter(attendersAdapter);
        }
    }

    private void showInviteDialog() {
        // Any invite dialog already showing is cancelled before a new one is built, so only one is
        // on screen; the copy action goes to the presenter.
        if (inviteDialog != null && inviteDialog.isShowing()) {
            inviteDialog.cancel();
        }
        inviteDialog = new InviteDialog(getActivity(), new InviteDialog.OnResultListener() {
            @Override
            public void doCopy() {
                mPresenter.clickCopy();
            }
        });
        inviteDialog.show(ConferenceApplication.Screen_W);
    }

    private void showFullmuteDialog() {
        // Same single-instance rule as the other dialogs; each choice records its own tag string
        // before calling the matching presenter method.
        if (fullmuteDialog != null && fullmuteDialog.isShowing()) {
            fullmuteDialog.cancel();
        }
        fullmuteDialog = new FullmuteDialog(getActivity(), new FullmuteDialog.OnResultListener() {
            @Override
            public void clickOnce() {
                recordClickSwitch(R.string.tag_clk_conf_att_more_fullmute1);
                mPresenter.fullMuteOnce();
            }

            @Override
            public void clickForce() {
                recordClickSwitch(R.string.tag_clk_conf_att_more_fullmute2);
                mPresenter.fullMuteForce();
            }
        });
        fullmuteDialog.show();
    }

    @Override
    public void onFullMuteState(int state) {
    }

    private void showAttCtrlDialog(int pos) {
        if (attCtrlDialog != null && attCtrlDialog.isShowing()) {
            attCtrlDialog.cancel();
        }
        // Each control action passes the uid, and the name where given, on to the presenter; kicks
        // go through a confirmation first.
        attCtrlDialog = new AttCtrlDialog(getActivity(), new AttCtrlDialog.OnResultListener() {
            @Override
            public void toChat(int uid) {
                mPresenter.click2Chat(uid);
            }

            @Override
            public void toMic(int uid) {
                mPresenter.clickMic(uid);
            }

            @Override
            public void toCam(int uid) {
                mPresenter.clickCamera(uid);
            }

            @Override
            public void setHost(int uid, String name) {
                mPresenter.clickConfirmHost(uid, name);
            }

            @Override
            public void setSpeaker(int uid, String name) {
                mPresenter.clickConfirmSpeaker(uid, name);
            }

            @Override
            public void recySpeaker() {
                mPresenter.clickRecySpeaker();
            }

            @Override
            public void kick(int uid) {
                // A single uid is wrapped in a list so it follows the same confirmation path as a
                // multi-user kick.
                List<Integer> uids = new ArrayList<>();
                uids.add(uid);
                showKickConfirmDialog(uids);
            }
        });
        attCtrlDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        // Screen width sets the dialog size, and pos tells it which attendee row it acts on.
        attCtrlDialog.show(ConferenceApplication.Screen_W, pos);
    }

    private void showKickConfirmDialog(List<Integer> uids) {
        if (kickConfirmDialog != null && kickConfirmDialog.isShowing()) {
            kickConfirmDialog.cancel();
        }
        // A null or empty argument leaves the earlier kickUsers in place, so confirming then kicks
        // the last stored set.
        if (uids != null && !uids.isEmpty()) kickUsers = uids;
        kickConfirmDialog = DialogFactory.createCenterDialog2Options(getActivity(),
                getResources().getString(R.string.attender28),
                "",
                getResources().getString(R.string.attender30),
                getResources().getString(R.string.comm_cancel),
                new IDialogResult.OnClick2OptionsListener() {
                    @Override
                    public void doYes() {
                        // After confirming, selection mode is always left, whether or not a kick
                        // was sent.
                        if (kickUsers != null) mPresenter.clickKickAtt(kickUsers);
                        attendersAdapter.setSelectState(false);
                    }

                    @Override
                    public void doNo() {

                    }
                });
        kickConfirmDialog.show();
    }

    // Pads the chat view with a placeholder while the soft keyboard is open
    private void setGlobal() {
        llRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs on every layout pass of the root, but acts only while the chat panel is
                // visible.
                if (llChat.getVisibility() != View.VISIBLE) return;
                Rect r = new Rect();
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) skPlace.getLayoutParams();
                llRoot.getWindowVisibleDisplayFrame(r);
                int root_h = r.height();
                // Screen height minus the visible frame minus the status bar gives the covered
                // height; e.g. 1920 − 1100 − 60 = 760 with the keyboard open, and near 0 when it
                // is closed.
                int divider_h = ConferenceApplication.Screen_H - root_h - ConferenceApplication.StateBar_H;
                // setLayoutParams triggers another layout pass, so the current-height guards stop
                // the listener from writing the same height again and again.
                if (divider_h > 300 && skPlace.getHeight() < 300) {
                    lp.height = divider_h;
                    skPlace.setLayoutParams(lp);
                } else if (divider_h < 300 && skPlace.getHeight() > 1) {
                    lp.height = 0;
                    skPlace.setLayoutParams(lp);
                }
            }
        });
    }

    private void showPopChatEdit(View view, boolean isLeft) {
        // The keyboard is closed before the popup so it does not cover it.
        hideInput(view);
        if (popChatEdit != null && popChatEdit.isShowing()) {
            popChatEdit.dismiss();
        }
        popChatEdit = new PopChatEdit(getActivity(), false, new PopChatEdit.OnSelectListener() {
            @Override
            public void onSelectCopy(View viewLabel) {
                // Copying works only when the long-pressed view is a TextView; its text goes to
                // the clipboard under the "Label" label, followed by a toast.
                if (viewLabel instanceof TextView) {
                    ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("Label", ((TextView) viewLabel).getText());
                    clipboardManager.setPrimaryClip(clipData);
                    showCenterToast(R.string.invite7);
                }
            }

            @Override
            public void onSelectClean() {
                // Clearing messages always asks for confirmation first.
                showCleanWarnDialog();
            }
        });
        // Popup is shifted 10 px right under left-side rows and 10 px left under right-side rows.
        popChatEdit.showAsDropDown(view, isLeft ? 10 : -10);
    }

    private void showCleanWarnDialog() {
        if (cleanWarnDialog != null && cleanWarnDialog.isShowing()) {
            cleanWarnDialog.cancel();
        }

        cleanWarnDialog = DialogFactory.createCenterDialog2Options(getActivity(),
                getResources().getString(R.string.attender33),
                "",
                getResources().getString(R.string.comm_confirm2),
                getResources().getString(R.string.comm_cancel),
                new IDialogResult.OnClick2OptionsListener() {
                    @Override
                    public void doYes() {
                        // The uid is read at confirm time, so if the chat has closed by then, -1
                        // is what reaches clickCleanMsg.
                        int uid = getChatingId();
                        mPresenter.clickCleanMsg(uid);
                    }

                    @Override
                    public void doNo() {

                    }
                });
        cleanWarnDialog.show();
    }
}
