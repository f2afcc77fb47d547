/*
 * Shows one conference's details and sends the user's actions to the shared login presenter, which
 * answers through onFillConf, onFillAtts and onConfLock. setPresenter must run before the view is
 * created, because initView already calls the presenter. Each presenter callback posts its view
 * work to a Handler made in onCreateView, so the UI changes run on that Handler's thread. curConf
 * holds the conference last filled, and every click handler reads it, so they expect onFillConf to
 * have run first. Filling a conference then asks the presenter for its attenders, and the answer
 * comes back in onFillAtts.
 */
package com.evsator.yiqiphone.activity.preconf.login.fragment;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.activity.base.BaseFragment;
import com.evsator.yiqiphone.activity.preconf.login.Preconf4LoginContract;
import com.evsator.yiqiphone.dialog.DialogFactory;
import com.evsator.yiqiphone.dialog.IDialogResult;
import com.evsator.yiqiphone.view.AbleButton;
import com.evsator.yiqiphone.view.AttendersTextView;
import com.prirozo.conference.http.bean.ResConfInfo;
import com.prirozo.conference.util.StringUtil;

import java.util.List;

public class FragConfDetail extends BaseFragment implements Preconf4LoginContract.FragConfDetailView,
				View.OnClickListener {
	
	private Preconf4LoginContract.Presenter mPresenter;
	
	private View fragView;
	
	/**
	 * Made with no Looper in onCreateView, so it is bound to the main thread's looper and queues
	 * view updates there whatever thread the callback came on.
	 */
	private Handler mHandler;
	
	private ImageView ivDel,ivEdit,ivLock;
	private LinearLayout llPwd,llAtts,llLock;
	private TextView tvId,tvPwd,tvNotmine,tvDur,tvState1,tvState2,tvAttCount;
	private TextView tvTheme,tvStartHour,tvStartDay,tvEndHour,tvEndDay;
	private AttendersTextView tvAtts;
	private AbleButton btnStart;
	
	/**
	 * Set to null on each view creation, so onFillLast does nothing until a conference has been
	 * filled again.
	 */
	private ResConfInfo curConf;
	
	private AlertDialog delDialog;
	/**
	 * Taken when the dialog opens, so confirming deletes the conference that was shown then, even
	 * if curConf has changed since.
	 */
	private String curDelConfId;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fragView=inflater.inflate(R.layout.frag_preconf_2_confdetail, container,false);
		mHandler=new Handler();
		
		initView();
		return fragView;
	}

	/**
	 * When a hidden fragment is shown again, it tells the presenter it is ready so the presenter
	 * can send fresh data. initView covers the first display.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			mPresenter.postFragConfDetailReady();
		}
	}
	
	private void initView(){
		
		tvTheme=(TextView)fragView.findViewById(R.id.frag_preconf_confdetail_tv_confname);
		tvId=(TextView)fragView.findViewById(R.id.frag_preconf_confdetail_tv_confid);
		tvPwd=(TextView) fragView.findViewById(R.id.frag_preconf_confdetail_tv_pwd);
		tvAttCount=(TextView)fragView.findViewById(R.id.frag_preconf_confdetail_tv_attcount);
		tvNotmine=(TextView)fragView.findViewById(R.id.frag_preconf_confdetail_tv_notmine);
		tvStartHour=(TextView)fragView.findViewById(R.id.frag_preconf_confdetail_tv_starthour);
		tvStartDay=(TextView)fragView.findViewById(R.id.frag_preconf_confdetail_tv_startday);
		tvEndHour=(TextView)fragView.findViewById(R.id.frag_preconf_confdetail_tv_endhour);
		tvEndDay=(TextView)fragView.findViewById(R.id.frag_preconf_confdetail_tv_endday);
		tvDur=(TextView)fragView.findViewById(R.id.frag_preconf_confdetail_tv_dur);
		tvState1=(TextView)fragView.findViewById(R.id.frag_preconf_confdetail_tv_state1);
		tvState2=(TextView)fragView.findViewById(R.id.frag_preconf_confdetail_tv_state2);
		tvAtts=(AttendersTextView)fragView.findViewById(R.id.frag_preconf_confdetail_tv_attenders);
		
		ivLock=(ImageView)fragView.findViewById(R.id.frag_preconf_confdetail_iv_lockswitch);
		ivDel=(ImageView)fragView.findViewById(R.id.frag_preconf_confdetail_iv_del);
		ivEdit=(ImageView)fragView.findViewById(R.id.frag_preconf_confdetail_iv_edit);
		llPwd=(LinearLayout) fragView.findViewById(R.id.frag_preconf_confdetail_ll_pwd);
		llLock=(LinearLayout)fragView.findViewById(R.id.frag_preconf_confdetail_ll_lock);
		llAtts=(LinearLayout)fragView.findViewById(R.id.frag_preconf_confdetail_ll_atts);
		
		btnStart=(AbleButton)fragView.findViewById(R.id.frag_preconf_confdetail_btn_start);
		
		fragView.findViewById(R.id.frag_preconf_confdetail_iv_back).setOnClickListener(this);
		fragView.findViewById(R.id.frag_preconf_confdetail_iv_del).setOnClickListener(this);
		fragView.findViewById(R.id.frag_preconf_confdetail_iv_edit).setOnClickListener(this);
		fragView.findViewById(R.id.frag_preconf_confdetail_iv_copy).setOnClickListener(this);
		fragView.findViewById(R.id.frag_preconf_confdetail_iv_lockswitch).setOnClickListener(this);
		
		fragView.findViewById(R.id.frag_preconf_confdetail_btn_invite).setOnClickListener(this);
		fragView.findViewById(R.id.frag_preconf_confdetail_btn_start).setOnClickListener(this);
		
		// Drops any earlier conference before announcing readiness, so onFillLast cannot ask again
		// for an old id.
		curConf=null;
		mPresenter.postFragConfDetailReady();
	}

	@Override
	public void onClick(View v){
		if(v.getId()==R.id.frag_preconf_confdetail_iv_back){
			onHasViewBack();
		}else if(v.getId()==R.id.frag_preconf_confdetail_iv_del){
			showDelDialog(curConf.getId());
		}else if(v.getId()==R.id.frag_preconf_confdetail_iv_edit){
			mPresenter.clickFragConfDetailEdit(curConf.getId());
			
		}else if(v.getId()==R.id.frag_preconf_confdetail_iv_copy){
			ClipboardManager clip=(ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE); 
			clip.setPrimaryClip(ClipData.newPlainText("Label", curConf.getId()));
			showCenterToast(R.string.invite7);
			
		}else if(v.getId()==R.id.frag_preconf_confdetail_iv_lockswitch){
			// Status "1" blocks the lock toggle. Otherwise it asks for the opposite of the current
			// lock state, and the switch image changes only when onConfLock reports back.
			if(curConf.getStatus().equals("1")){
				showCenterToast(R.string.confdetail8);
			}else{
				mPresenter.clickFragConfDetailLock(curConf.getId(), !curConf.isLocked());
			}
			
		}else if(v.getId()==R.id.frag_preconf_confdetail_btn_invite){
			mPresenter.clickFragConfDetailInvite(curConf);
			
		}else if(v.getId()==R.id.frag_preconf_confdetail_btn_start){
			mPresenter.clickHomeStartConf(curConf.getId());
			
		}
	}
	
	@Override
	public void onInitFrag() {
		// Hides the attenders section until onFillAtts gets a non-empty list.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				llAtts.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public boolean onHasViewBack() {
		// Returns false when the fragment is detached or hidden, so the back press goes to another
		// handler. Otherwise it goes home and returns true.
		if(!isAdded() || isHidden()){
			return false;
		}
		mPresenter.click2Home();
		return true;
	}
	
	@Override
	protected View getStateReplaceLayout(){
		return fragView.findViewById(R.id.view_statereplace);
	}
	
	@Override
	public void setPresenter(Preconf4LoginContract.Presenter presenter) {
		mPresenter=presenter;
		
	}

	@Override
	public void onFillConf(ResConfInfo info) {
		curConf=info;
		
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// The runnable reads curConf when it runs, not when it is posted, so if two fills
				// are queued, both runs show the later conference.
				ivEdit.setVisibility(curConf.isMine()?View.VISIBLE:View.INVISIBLE);
				btnStart.setText(curConf.isMine()?R.string.special7:R.string.special8);
				
				tvTheme.setText(curConf.getName());
				tvId.setText(StringUtil.splitConfNum(curConf.getId()));
				
				if(curConf.isMine()){
					tvNotmine.setVisibility(View.GONE);
					llLock.setVisibility(View.VISIBLE);
					btnStart.setEnabled(true);
					// For owners, status "1" shows the lock switch in its disabled look and makes
					// it unclickable. Any other status keeps it active.
					if(curConf.getStatus().equals("1")){
						ivLock.setImageResource(curConf.isLocked()? R.drawable.icon_switch_on_disable : R.drawable.icon_switch_off_disable);
						ivLock.setClickable(false);
					}else{
						ivLock.setImageResource(curConf.isLocked()? R.drawable.icon_switch_on : R.drawable.icon_switch_off);
						ivLock.setClickable(true);
					}
				}else{
					tvNotmine.setVisibility(View.VISIBLE);
					llLock.setVisibility(View.GONE);
					
					// For non-owners the start button is enabled only when status is "1". For
					// owners it is always enabled.
					if(curConf.getStatus().equals("1")){
						btnStart.setEnabled(true);
					}else{
						btnStart.setEnabled(false);
					}
				}
				
				// A null or empty password hides the row and clears the text, so no earlier
				// password stays on screen.
				if(curConf.getConfPassword()==null || curConf.getConfPassword().equals("")){
					llPwd.setVisibility(View.GONE);
					tvPwd.setText("");
				}else{
					llPwd.setVisibility(View.VISIBLE);
					tvPwd.setText(curConf.getConfPassword());
				}
				
				tvStartHour.setText(StringUtil.dateToStrHHmm(curConf.getStartDate()));
				tvStartDay.setText(StringUtil.dateToStrYymmdd(curConf.getStartDate()));
				tvEndHour.setText(StringUtil.dateToStrHHmm(curConf.getEndDate()));
				tvEndDay.setText(StringUtil.dateToStrYymmdd(curConf.getEndDate()));
				try {
					// A duration above 100*24*60 = 144000 shows the confdetail10 text and hides
					// both day labels. Otherwise it is divided by 60 to one decimal, so 90 gives
					// "1.5" followed by the confdetail7 label. A value that is not a number is
					// only logged, and the duration text and day labels stay as they were.
					int durInt=Integer.parseInt(curConf.getDuration());
					if(durInt>100*24*60){
						tvDur.setText(getResources().getString(R.string.confdetail10));
						tvStartDay.setVisibility(View.INVISIBLE);
						tvEndDay.setVisibility(View.INVISIBLE);
					}else{
						// String.format uses the default locale, so the decimal separator may be a
						// comma.
						tvDur.setText(String.format("%.1f", 1.0f*durInt/60)+getResources().getString(R.string.confdetail7));
						tvStartDay.setVisibility(View.VISIBLE);
						tvEndDay.setVisibility(View.VISIBLE);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				
								
				// Status "1" swaps in the disabled delete and edit icons and turns their clicks
				// off. Any other status brings them back.
				if(curConf.getStatus().equals("1")){
					tvState1.setVisibility(View.VISIBLE);
					tvState2.setVisibility(View.GONE);
					
					ivDel.setImageResource(R.drawable.icon_nav_del_disable);
					ivDel.setClickable(false);
					ivEdit.setImageResource(R.drawable.icon_nav_edit_disable);
					ivEdit.setClickable(false);
				}else{
					tvState1.setVisibility(View.GONE);
					tvState2.setVisibility(View.VISIBLE);
					
					ivDel.setImageResource(R.drawable.icon_nav_del);
					ivDel.setClickable(true);
					ivEdit.setImageResource(R.drawable.icon_nav_edit);
					ivEdit.setClickable(true);
				}
				
				// Asked only after the fields are filled. The list arrives later through
				// onFillAtts.
				mPresenter.clickFragConfDetailGetAttenders(curConf.getId());
			}
		});
		
	}

	@Override
	public void onFillLast() {
		// Asks again for the current conference's attenders, and does nothing if none has been
		// filled since the view was made.
		if(curConf!=null){
			mPresenter.clickFragConfDetailGetAttenders(curConf.getId());
		}
	}
	
	@Override
	public void onFillAtts(final List<String> attenders) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// A null or empty list returns early and leaves the section as it was, which is
				// hidden after onInitFrag.
				if(attenders==null || attenders.isEmpty()){
					return;
				}else{
					StringBuffer sb=new StringBuffer();
					for(String att : attenders){
						sb.append(att);
						sb.append(";");
					}
					
					llAtts.setVisibility(View.VISIBLE);
					// Three attenders gives "(3", then the confdetail6 label, then ")".
					tvAttCount.setText("("+attenders.size()+getResources().getString(R.string.confdetail6)+")");
					tvAtts.setText(attenders);
					// The add action reads curConf when tapped, so it invites to the conference
					// shown at that moment.
					tvAtts.setClickAddListener(new AttendersTextView.ClickAddListener() {
						@Override
						public void onClick() {
							mPresenter.clickHomeInvite(curConf.getId());
						}
					});
				}
				
			}
		});
	}

	@Override
	public void onConfLock(boolean ok) {
		// Stores the reported flag as the lock state at once, before the image update runs. The
		// image always uses the enabled switch drawables.
		curConf.setLocked(ok);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				ivLock.setImageResource(curConf.isLocked()? R.drawable.icon_switch_on : R.drawable.icon_switch_off);
			}
		});
	}

	
	private void showDelDialog(String confId){
		// Cancels a dialog that is still open before making a new one, so only one delete prompt
		// shows at a time.
		if(delDialog!=null && delDialog.isShowing()){
			delDialog.cancel();
			curDelConfId="";
		}

		curDelConfId=confId;
		delDialog=DialogFactory.createCenterDialog2Options(getActivity(),
				getResources().getString(R.string.confmore_8), "", getResources().getString(R.string.comm_confirm2), getResources().getString(R.string.comm_cancel), 
				new IDialogResult.OnClick2OptionsListener() {
			@Override
			public void doYes() {
				// A null or empty id is ignored. Cancelling does nothing.
				if(curDelConfId!=null && !curDelConfId.equals("")){
					mPresenter.clickFragConfDetailDel(curDelConfId);
				}
			}
			
			@Override
			public void doNo() {

			}
		});
		delDialog.show();
	}

	@Override
	protected int getSinglePageId() {
		return 0;
	}

	@Override
	protected String getFragTag() {
		return "";
	}
	
	@Override
	public void onShowWarn(boolean needHint, int messageId) {
		
	}

}
