/*
 * Provides a shared base for app fragments: it reports page views and clicks to MobclickAgent,
 * sizes a status-bar placeholder view, sets up pull-to-refresh, clears the stored login and
 * restricts what EditTexts accept. Subclasses supply the page tag, the page-name string id and the
 * placeholder view through three abstract methods. The lifecycle callbacks read these on every
 * resume and on every visibility change. The small helpers cover the soft keyboard, toasts, text
 * masking and the "Conference" SharedPreferences file, and they call getActivity(), so they must
 * run only while the fragment is attached.
 */
package com.evsator.yiqiphone.activity.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.ConferenceApplication;
import com.evsator.yiqiphone.view.LlPtrHeader;
import com.prirozo.conference.common.CommonFactory;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class BaseFragment extends Fragment {
	
	public static final int CONTACTS_REQUEST_CODE = 4007;
	public static final int TOCAMERA_REQUEST_CODE = 4008;
	public static final int TOPHOTO_REQUEST_CODE = 4009;
	
	public static final String TAG_PAGE = "page";
	public static final String TAG_CLK = "click";
	
	
	private Toast mToast;
	
	
	/**
	 * Starts the page only when visible. A fragment hidden through a transaction still resumes,
	 * and onHiddenChanged starts it later, so this check stops a page from being started twice.
	 * The placeholder height is reapplied on every resume.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (!isHidden()) {
            MobclickAgent.onPageStart(getFragTag());
            // A page id of 0 means the subclass has no page-name string, so only the start/end
            // pair is sent and the named page event is skipped.
            if (getSinglePageId() != 0) {
            	MobclickAgent.onEvent(getActivity(), TAG_PAGE, getResources().getString(getSinglePageId()));
            }
        }
		setStateHeight(getStateReplaceLayout());
	}
	
	/**
	 * Mirrors onResume: a hidden page was already ended in onHiddenChanged, so ending it again
	 * here would unbalance the start/end pair.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (!isHidden()) {
            MobclickAgent.onPageEnd(getFragTag());
        }
	}
	
	/**
	 * Hide and show transactions do not pass through onPause or onResume, so this callback keeps
	 * the start/end pair balanced when a fragment is toggled while resumed.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		 if (isHidden()) {
	            MobclickAgent.onPageEnd(getFragTag());
	        } else {
	        	MobclickAgent.onPageStart(getFragTag());
	            if (getSinglePageId() != 0) {
	            	MobclickAgent.onEvent(getActivity(), TAG_PAGE, getResources().getString(getSinglePageId()));
	            }
	        }	
	}
	
	/**
	 * Tag passed to onPageStart and onPageEnd. It must be the same on both calls for the page
	 * duration to pair up.
	 */
	protected abstract String getFragTag();
	
	/*
	 * 初始化PtrFragmentLayout
	 */
	protected void initPtrFragmentLayout(PtrFrameLayout layout, CurPtrHandler handler) {
		// With pull-to-refresh off, refresh begins when the user releases the pull, not when 1.2
		// header heights is reached. The header stays shown while refreshing, and 1000 ms is the
		// time taken to close it afterwards.
		layout.setResistance(1.7f);
        layout.setRatioOfHeaderHeightToRefresh(1.2f);
        layout.setDurationToClose(200);
        layout.setDurationToCloseHeader(1000);
        layout.setPullToRefresh(false);
        layout.setKeepHeaderWhenRefresh(true);
        LlPtrHeader header = new LlPtrHeader(getActivity());
        layout.setHeaderView(header);
        // The header is added both as the view and as a UI handler, so it receives the
        // pull-progress and refresh-state callbacks that drive its drawing.
        layout.addPtrUIHandler(header);
        layout.setPtrHandler(handler);
	}
	
	/**
	 * Inner, non-static handler, so it can only be created from a BaseFragment instance.
	 * onRefreshBegin does nothing here; a subclass or an anonymous override supplies the refresh
	 * work.
	 */
	public class CurPtrHandler implements PtrHandler {

		@Override
		public void onRefreshBegin(PtrFrameLayout frame) {
			
		}

		/**
		 * Delegates to the library check, which allows a pull only when the content view cannot
		 * scroll further up.
		 */
		@Override
		public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
				View header) {
			return PtrDefaultHandler.checkContentCanBePulledDown(frame, content,
                    header);
		}
		
	}
	
	/**
	 * Returns the StoreHouseHeader only, set up with a transparent background, opaque blue text,
	 * 8-px lines and 50 px of bottom padding.
	 */
	private StoreHouseHeader getHeaders() {
        // header
        final StoreHouseHeader header = new StoreHouseHeader(getActivity());
        header.setBackgroundColor(0x00000000);
        header.setTextColor(0xFF0000FF);
        header.setLineWidth(8);
        header.setPadding(0, 0, 0, 50);
        header.initWithString("update");

        MaterialHeader header2 = new MaterialHeader(getActivity());
        header2.setColorSchemeColors(new int[]{0xffff0000, 0xff00ff00, 0xff0000ff});
        
        PtrClassicDefaultHeader header3 = new PtrClassicDefaultHeader(getActivity());

        return header;
    }
	
	
	/*
	 * 页面打点
	 */
	protected void recordPageEvent(int resId) {
		MobclickAgent.onEvent(getActivity(), TAG_PAGE, getResources().getString(resId));
	}
	
	/*
	 * 开关点击打点
	 */
	protected void recordClickSwitch(int resId) {
		MobclickAgent.onEvent(getActivity(), TAG_CLK, getResources().getString(resId));
	}
	
	/*
	 * 点击打点
	 */
	protected void recordClickEvent(int id) {
		// Stays 0 when the clicked id matches none of the branches below; 0 is never a valid
		// resource id, so it marks "not mapped".
		int resId = 0;

		if(id==R.id.frag_preconf_contactnotice_btn_confirm) {
			resId = R.string.tag_clk_in_contactnotice_detail_agree;
		} else if(id==R.id.frag_preconf_schedule_btn) {
			resId = R.string.tag_clk_in_schedule_confirm;
		} else if(id==R.id.frag_preconf_userdetail_btn_1) {
			resId = R.string.tag_clk_in_userdetail_call;
		} else if(id==R.id.frag_preconf_userdetail_btn_2) {
			resId = R.string.tag_clk_in_userdetail_add;
		} else if(id==R.id.frag_preconf_userdetail_btn_3) {
			resId = R.string.tag_clk_in_userdetail_confirm;
		} else if(id==R.id.frag_preconf_register_tv_tcp) {
			resId = R.string.tag_clk_out_register_tcp1;
		} else if(id==R.id.frag_preconf_register_tv_privacy) {
			resId = R.string.tag_clk_out_register_tcp2;
		} else if(id==R.id.frag_preconf_register_btn_confirmnick) {
			resId = R.string.tag_clk_out_register_confirm;
		} else if(id==R.id.frag_preconf_register_tv_resend) {
			resId = R.string.tag_clk_out_register_resend;
		} else if(id==R.id.frag_preconf_retrieve_btn_retrievepwd) {
			resId = R.string.tag_clk_out_retrieve_confirm;
		} else if(id==R.id.frag_preconf_retrieve_tv_resend) {
			resId = R.string.tag_clk_out_retrieve_resend;
		} else if(id==R.id.frag_preconf_login_btn) {
			resId = R.string.tag_clk_out_login_confirm;
		} else if(id==R.id.frag_preconf_model_iv_upload) {
			resId = R.string.tag_clk_in_set_sview_upload;
		} else if(id==R.id.frag_preconf_model_btn_downpc) {
			resId = R.string.tag_clk_in_set_sview_download;
		} else if(id==R.id.frag_preconf_acc_pagepwd_btn) {
			resId = R.string.tag_clk_in_acc_pwd_confirm;
		} else if(id==R.id.frag_preconf_acc_pagephone_tv_recode1) {
			resId = R.string.tag_clk_in_acc_phone_send1;
		} else if(id==R.id.frag_preconf_acc_pagephone_tv_recode2) {
			resId = R.string.tag_clk_in_acc_phone_send2;
		} else if(id==R.id.frag_preconf_acc_pageunregister_tv_recode) {
			resId = R.string.tag_clk_in_acc_unreg_send;
		} else if(id==R.id.frag_preconf_set_ll_2version) {
			resId = R.string.tag_clk_in_set_version;
		} else if(id==R.id.frag_preconf_set_btn_logout) {
			resId = R.string.tag_clk_in_set_logout;
		} else if(id==R.id.frag_inconf_att_iv_invite) {
			resId = R.string.tag_clk_conf_att_invite1;
		}  else if(id==R.id.frag_inconf_att_ll_bottom1_2) {
			resId = R.string.tag_clk_conf_att_invite2;
		} 
		
		// For example, a click on frag_preconf_login_btn sends the string
		// tag_clk_out_login_confirm under the "click" event. An id not listed here is only written
		// to the log.
		if (resId != 0) {
			MobclickAgent.onEvent(getActivity(), TAG_CLK, getResources().getString(resId));
		} else {
			Log.i("recordClickEvent", "recordClickEvent null " + id);
		}
		
	}
	
	
	/*
	 * 需要子类层返回需要考虑状态栏高度的view
	 */
	protected abstract View getStateReplaceLayout();
	
	
	/**
	 * Sets the view's height to the stored status-bar height so content starts below the status
	 * bar. The layout params are cast to match the parent's type. A null view, or a parent that is
	 * neither LinearLayout nor RelativeLayout, leaves the view unchanged.
	 */
	protected void setStateHeight(View v) {
		if (v != null) {
			if (v.getParent() instanceof LinearLayout) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
				lp.height = ConferenceApplication.StateBar_H;
				v.setLayoutParams(lp);
			} else if (v.getParent() instanceof RelativeLayout) {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
				lp.height = ConferenceApplication.StateBar_H;
				v.setLayoutParams(lp);
			}
		}
	}
	
	/**
	 * Each commit writes to disk synchronously, so the stored name, nickname, role and user id are
	 * blank or 0 before the conference-side logout runs.
	 */
	protected void logout() {
		SharedPreferences pref_conference = getActivity().getSharedPreferences("Conference", Context.MODE_PRIVATE);
    	pref_conference.edit().putString("loginName", "").commit();
    	pref_conference.edit().putString("loginNickname", "").commit();
    	pref_conference.edit().putString("loginRole", "").commit();
    	pref_conference.edit().putInt("userid", 0).commit();
    	pref_conference.edit().putString("loginRole", "").commit();
		CommonFactory.getInstance().getConferenceCommon().logout();
	}
	
	/**
	 * Holds the limit in mMax for anonymous subclasses. Returning null from an InputFilter keeps
	 * the inserted text as it is, so this base filter allows every input.
	 */
	class LengthFilter implements InputFilter {
		protected int mMax;	
	    public LengthFilter(int max) {
	        mMax = max;
	    }
	    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
	    	return null;
		}
	}
    
    /**
     * String resource id of the page name sent with the "page" event, or 0 to send none.
     */
    protected abstract int getSinglePageId();
    
    
	
	////////////////////////////////////////////////////////////////////////////////////////////共用跳转动画
	
	public int getFragInAnimation() {
		return R.anim.anim_in_right_view;
	}
    
    public int getFragOutAnimation() {
        return R.anim.anim_out_right_view;
    }
    
    public int getFragFixShowAnimation() {
        return R.anim.anim_in_fix_view;
    }
    
    public int getFragFixHideAnimation() {
        return R.anim.anim_out_fix_view;
    }
    
    
	
    
    //////////////////////////////////////////////////////////////////////////////////////////////////输入框相关
    public void showEtInput(EditText et){
    	// Focus is requested first because the input method only opens for the view that has
    	// focus.
    	et.requestFocus();
    	InputMethodManager imm =(InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
    	imm.showSoftInput(et, 0);
    }
    
    /**
     * Unlike showEtInput, this does not request focus, so the keyboard opens only if the view
     * already has focus.
     */
    public void showInput(View et){
    	InputMethodManager imm =(InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
    	imm.showSoftInput(et, 0);
    }
    
    //隐藏键盘
    protected void hideInput(View view){
    	// Hides the keyboard through the window token of whichever view in the activity currently
    	// has focus. If nothing has focus, or it has no token, nothing happens.
    	InputMethodManager imm;  
        imm =(InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);  
        if(getActivity().getCurrentFocus()!=null&&getActivity().getCurrentFocus().getApplicationWindowToken()!=null){  
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
        }  
    }
    
    /**
     * The cast throws ClassCastException for any view that is not an EditText. The cursor is
     * placed after the last character, for example at index 5 for "hello".
     */
    public void setFocus(View v) {
    	EditText et = (EditText)v;
    	et.requestFocus();
    	if (et.getText() != null) {
    		et.setSelection(et.getText().toString().length());
    	}
    }
    
    

    /**
     * A new Toast is made on each call and earlier ones are not cancelled, so rapid calls queue up
     * one after another.
     */
    public void showLongToast(int strRes) {
    	Toast toast = Toast.makeText(getActivity(), null, Toast.LENGTH_LONG);
    	toast.setText(strRes);
    	toast.show();
    }
    
    public void showShortToast(int strRes) {
    	Toast toast = Toast.makeText(getActivity(), null, Toast.LENGTH_SHORT);
    	toast.setText(strRes);
    	toast.show();
    }
    
    public void showShortToast(String strRes) {
    	Toast toast = Toast.makeText(getActivity(), null, Toast.LENGTH_SHORT);
    	toast.setText(strRes);
    	toast.show();
    }
    
    /**
     * Shows the string in the view_toast_center layout, centred on the screen, instead of the
     * default toast view.
     */
    public void showCenterToast(String strRes) {
    	Toast toast = new Toast(getActivity());
    	View toastRoot = getLayoutInflater().inflate(R.layout.view_toast_center, null);
        ((TextView) toastRoot.findViewById(R.id.view_toast_tv)).setText(strRes);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(toastRoot);
        toast.show(); 
    }
    
    
    public void showCenterToast(int strRes) {
    	Toast toast = new Toast(getActivity());
    	View toastRoot = getLayoutInflater().inflate(R.layout.view_toast_center, null);
        ((TextView) toastRoot.findViewById(R.id.view_toast_tv)).setText(strRes);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(toastRoot);
        toast.show(); 
    }
    
    
	/**
	 * Masks the middle 4 of 11 digits, for example "13812345678" becomes "138****5678". Every run
	 * of at least 11 digits is masked at its first 11, and shorter input is returned unchanged. A
	 * null number throws NullPointerException.
	 */
	protected String hidePhone(String num) {
        //123****6789
        return num.replaceAll("(\\d{3})\\d{4}(\\d{4})","$1****$2");
    }
	
	/**
	 * Adds a space after every 4 characters except at the end. The lookahead stops a trailing
	 * space: "123456789" becomes "1234 5678 9" and "12345678" becomes "1234 5678".
	 */
	protected String splitConfNum(String confNum) {
		return confNum.replaceAll(".{4}(?!$)" , "$0 ");
	}
    
    
    /**
     * setFilters replaces any filters already on the field, including a maxLength set in layout
     * XML. Returning "" drops the whole inserted chunk, so pasting "ab!" inserts nothing rather
     * than "ab".
     */
    protected void setNickFilters(EditText et) {
    	et.setFilters(new InputFilter[] {
                new InputFilter() {
                    // Matches any character that is not an ASCII letter, an ASCII digit or a CJK
                    // unified ideograph in U+4E00 to U+9FA5.
                    Pattern pattern = Pattern
                    				.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5]");
                    public CharSequence filter(CharSequence source,
                    		int start, int end, Spanned dest, int dstart,
                    		int dend) {
                    	Matcher m = pattern.matcher(source);
                    	if (m.find()) {
                    		return "";
                    	}
                    	return null;
                    }
                }
             });
    }
    
    protected void setThemeFilters(EditText et) {
    	et.setFilters(new InputFilter[] {
                new InputFilter() {
                    // Allows printable ASCII without the space (0x21 to 0x7E) plus the same CJK
                    // range, so a typed space is rejected.
                    Pattern pattern = Pattern
                            .compile("[^\\x21-\\x7e\\u4E00-\\u9FA5]");
                    public CharSequence filter(CharSequence source,
                    		int start, int end, Spanned dest, int dstart,
                    		int dend) {
                    	Matcher m = pattern.matcher(source);
                    	if (m.find()) {
                    		return "";
                    	}
                    	return null;
                    }
                }
             });
    }
    

	protected void setFeedbackFilters(EditText et) {
		et.setFilters(new InputFilter[]{
                new InputFilter() {
					// Allows printable ASCII including the space, the CJK range and a fixed list
					// of extra punctuation code points. The Java string is split in two, and the
					// two parts join into one continuous class.
					Pattern pattern = Pattern.compile("[^\\x20-\\x7e\\u4E00-\\u9FA5\\u3002\\uFF1F\\uFF01\\uFF0C\\u3001\\uFF1B\\uFF1A\\u300C\\u300D\\u300E\\u300F\\u2018\\" +
                            "u2019\\u201C\\u201D\\uFF08\\uFF09\\u3014\\u3015\\u3010\\u3011\\u2014\\u2026\\u2013\\uFF0E\\u300A\\u300B\\u3008\\u3009]");
					public CharSequence filter(CharSequence source,
                                               int start, int end, Spanned dest, int dstart,
                                               int dend) {
						Matcher m = pattern.matcher(source);
                        // The text as it would be after the insertion is measured, so pasting 10
                        // characters at 195 is refused whole.
                        if(dest.length() - (dend - dstart) + (end - start) > 200) {
                        	return "";
                        }
						if (m.find()) {
							return "";
						}
						return null;
					}
				}
		});
    }
	
	protected void setPwdFilters(EditText et) {
		et.setFilters(new InputFilter[] {
                new InputFilter() {
                    // Printable ASCII without the space, so passwords cannot contain spaces or
                    // non-ASCII characters.
                    Pattern pattern = Pattern
                            .compile("[^\\x21-\\x7e]");
                    public CharSequence filter(CharSequence source,
                    		int start, int end, Spanned dest, int dstart,
                    		int dend) {
                    	Matcher m = pattern.matcher(source);
                    	if (m.find()) {
                    		return "";
                    	}
                    	return null;
                    }
                }
             });
    }
	
	protected void setConfPwdFilters(EditText et) {
		et.setFilters(new InputFilter[] {
                new InputFilter() {
                    // Conference passwords accept only ASCII letters and digits.
                    Pattern pattern = Pattern
                            .compile("[^a-zA-Z0-9]");
                    public CharSequence filter(
                    		CharSequence source,
                    		int start, int end, Spanned dest, int dstart,
                    		int dend) {
                    	Matcher m = pattern.matcher(source);
                    	if (m.find()) {
                    		return "";
                    	}
                    	return null;
                    }
                }
             });
    }
	
	protected void setFriendReqFilters(EditText et) {
		et.setFilters(new InputFilter[]{
                new InputFilter() {
					// Same character set as the feedback filter, with a limit of 30 instead of
					// 200.
					Pattern pattern = Pattern.compile("[^\\x20-\\x7e\\u4E00-\\u9FA5\\u3002\\uFF1F\\uFF01\\uFF0C\\u3001\\uFF1B\\uFF1A\\u300C\\u300D\\u300E\\u300F\\u2018\\" +
                            "u2019\\u201C\\u201D\\uFF08\\uFF09\\u3014\\u3015\\u3010\\u3011\\u2014\\u2026\\u2013\\uFF0E\\u300A\\u300B\\u3008\\u3009]");
					public CharSequence filter(CharSequence source,
                                               int start, int end, Spanned dest, int dstart,
                                               int dend) {
						Matcher m = pattern.matcher(source);
                        if(dest.length() - (dend - dstart) + (end - start) > 30) {
                        	return "";
                        }
						if (m.find()) {
							return "";
						}
						return null;
					}
				}
		});
    }
    
    protected void setThemeFiltersWithLength(EditText et, int maxLength) {
    	et.setFilters(new InputFilter[] {
                new LengthFilter(maxLength) {
                	Pattern pattern = Pattern
                            .compile("[^\\x21-\\x7e\\u4E00-\\u9FA5]");
			
					@Override
					public CharSequence filter(CharSequence source,
            		int start, int end, Spanned dest, int dstart,
            		int dend) {
						Matcher m = pattern.matcher(source);
						if(dest.length() - (dend - dstart) + (end - start) > mMax) {
		                	return "";
		                }
						if (m.find()) {
							return "";
						}
		    			return null;
					}
				}
		});
    }

	
    /**
     * value为0时读取已保存的权限同意状态，否则保存value；返回读取或保存的值
     */
    public int checkPermissionAgreement(Context context,int value) {
        // A stored value of 0 counts as no agreement yet. Because 0 means "read", this method can
        // never write 0. Any other value is committed synchronously and returned, for example
        // checkPermissionAgreement(ctx, 1) stores and returns 1.
        SharedPreferences pref = context.getSharedPreferences("Conference",Context.MODE_PRIVATE);
        if (value == 0) {
            value = pref.getInt("permissionagreement", 0);
        } else {
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("permissionagreement", value);
            editor.commit();
        }
        return value;
    }
}
