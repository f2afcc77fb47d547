/*
 * A bottom dialog offering up to six options and a close button, each forwarded to an
 * OnResultListener. onCreate inflates the layout and wires every option to onClick, which calls
 * the matching listener method and then cancels the dialog; the close button only cancels. The
 * listener can be passed to the constructor or set later with setClickListener, and without one an
 * option just closes the dialog. show(int) opens the dialog at the bottom with a chosen width.
 */
package com.evsator.yiqiphone.activity.inconf.view;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.activity.base.BaseBottomDialog;
import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.http.CommunicateWithModel;

public class ShareDialog extends BaseBottomDialog implements OnClickListener {
	private OnResultListener onResultListener;

	public ShareDialog(Context context) {
		super(context);
	}

	public ShareDialog(Context context, OnResultListener onResultListener) {
		super(context);
		this.onResultListener = onResultListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_dialog_share);

		setCanceledOnTouchOutside(true);

		findViewById(R.id.view_ll_option1).setOnClickListener(this);
		findViewById(R.id.view_ll_option2).setOnClickListener(this);
		findViewById(R.id.view_ll_option3).setOnClickListener(this);
		findViewById(R.id.view_ll_option4).setOnClickListener(this);
		findViewById(R.id.view_ll_option5).setOnClickListener(this);

		/*
		 * 是否显示条目6判断 分析：只有当用户是VIP或模块免费才显示
		 */
		if (CommunicateWithModel.getCurUserInfo().getCompanyInfo().isVip() || CommonFactory.getInstance().getSdCommon().isModuleFree()) {
			// 显示按钮
			findViewById(R.id.view_ll_option6).setVisibility(View.VISIBLE);
			// place6 is shown and hidden together with option 6.
			findViewById(R.id.place6).setVisibility(View.VISIBLE);
			findViewById(R.id.view_ll_option6).setOnClickListener(this);
		} else {
			findViewById(R.id.view_ll_option6).setVisibility(View.GONE);
			findViewById(R.id.place6).setVisibility(View.GONE);
			// 不显示按钮
			findViewById(R.id.view_ll_option6).setOnClickListener(this);
		}

		findViewById(R.id.view_iv_close).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.view_ll_option1) {
			doOption1();
			// cancel() rather than dismiss() also notifies any cancel listener set on the dialog
			// before it closes.
			this.cancel();

		} else if (i == R.id.view_ll_option2) {
			doOption2();
			this.cancel();

		} else if (i == R.id.view_ll_option3) {
			doOption3();
			this.cancel();

		} else if (i == R.id.view_ll_option4) {
			doOption4();
			this.cancel();

		} else if (i == R.id.view_ll_option5) {
			doOption5();
			this.cancel();

		} else if (i == R.id.view_ll_option6) {
			doOption6();
			this.cancel();

		} else if (i == R.id.view_iv_close) {
			this.cancel();

		}
	}

	/**
	 * Gravity is set before showing so the dialog opens at the bottom. The width is written after
	 * super.show(), so it is the last value applied to the window. w may be a pixel size or a
	 * LayoutParams constant such as MATCH_PARENT.
	 */
	public void show(int w) {
		Window window = this.getWindow();
		window.setGravity(Gravity.BOTTOM);
		super.show();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = w;
		window.setAttributes(lp);
	}

	/**
	 * Replaces any listener given to the constructor and takes effect from the next click.
	 */
	public void setClickListener(OnResultListener onResultListener) {
		this.onResultListener = onResultListener;
	}

	/**
	 * Each forwarder does nothing when no listener is set.
	 */
	private void doOption1() {
		if (onResultListener != null) {
			onResultListener.doOption1();
		}
	}

	private void doOption2() {
		if (onResultListener != null) {
			onResultListener.doOption2();
		}
	}

	private void doOption3() {
		if (onResultListener != null) {
			onResultListener.doOption3();
		}
	}

	private void doOption4() {
		if (onResultListener != null) {
			onResultListener.doOption4();
		}
	}

	private void doOption5() {
		if (onResultListener != null) {
			onResultListener.doOption5();
		}
	}

	private void doOption6() {
		if (onResultListener != null) {
			onResultListener.doOption6();
		}
	}

	public interface OnResultListener {
		public void doOption1();

		public void doOption2();

		public void doOption3();

		public void doOption4();

		public void doOption5();

		public void doOption6();
	}

}
