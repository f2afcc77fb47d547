/*
 * Shows the "add new friend" menu, forwarding each entry to the presenter for search, scan, auth
 * or returning home. The address-book entry first checks the READ_CONTACTS permission. Depending
 * on the rationale check, the presenter is asked either to request the permission with code 4007
 * or to show a warning. onPermissionsGranted and onPermissionsDenied finish that flow when called
 * with code 4007.
 */
package com.evsator.yiqiphone.activity.preconf.login.fragment;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.activity.base.BaseFragment;
import com.evsator.yiqiphone.activity.preconf.login.Preconf4LoginContract;
import com.evsator.yiqiphone.util.EasyPermissions;

import java.util.List;

/**
 *      点击“添加新朋友"的时候会进入此界面
 */
public class FragContactAdd extends BaseFragment implements Preconf4LoginContract.FragContactAddView, View.OnClickListener {

    private View fragView;
    private LinearLayout llRoot;
    /**
     * Set through setPresenter and used by every click and by back handling without a null check.
     */
    private Preconf4LoginContract.Presenter mPresenter;
    private Handler mHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragView = inflater.inflate(R.layout.frag_preconf_2_contactadd, container, false);
        mHandler = new Handler();

        initView();
        return fragView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private void initView() {
        // All six entries share this fragment's onClick, which tells them apart by id.
        fragView.findViewById(R.id.frag_preconf_contactadd_ll_2search).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_contactadd_ll_2address).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_contactadd_ll_2scan).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_contactadd_ll_2auth).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_contactadd_ll_2scann).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_contactadd_iv_back).setOnClickListener(this);
    }

    @Override
    public void onInitFrag() {

    }

    @Override
    public void onShowWarn(boolean isConfirm, int code) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both the scan and scann ids lead to the same scan action.
        if (id == R.id.frag_preconf_contactadd_iv_back) {
            mPresenter.click2Home();
        } else if (id == R.id.frag_preconf_contactadd_ll_2search) {
            mPresenter.clickFragContactAdd2Search();
        } else if (id == R.id.frag_preconf_contactadd_ll_2address) {
            click2AddressBook();
        } else if (id == R.id.frag_preconf_contactadd_ll_2auth) {
            mPresenter.clickFragContactAdd2Auth();
        } else if (id == R.id.frag_preconf_contactadd_ll_2scan) {
            mPresenter.clickFragContactAdd2Scan();
        } else if (id == R.id.frag_preconf_contactadd_ll_2scann) {
            mPresenter.clickFragContactAdd2Scan();
        }
    }

    @Override
    public void setPresenter(Preconf4LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public boolean onHasViewBack() {
        // While attached and visible, back always returns home and is reported as handled.
        if (!isAdded() || isHidden()) {
            return false;
        }
        mPresenter.click2Home();
        return true;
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

    //自己实现的函数
    private void click2AddressBook() {
        // With the permission held, the address book opens at once. Without it, a false rationale
        // result makes the presenter show the request dialog with code 4007, and a true result
        // shows only the warning.
        if (!EasyPermissions.hasPermissions(getActivity(), Manifest.permission.READ_CONTACTS)) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_CONTACTS)) {
                mPresenter.showPermissionsRequestDialog(new String[]{Manifest.permission.READ_CONTACTS}, 4007);
            } else {
                mPresenter.showPermissionsRequestWarn(Manifest.permission.READ_CONTACTS);
            }
        } else {
            mPresenter.clickHome2AddressBook();
        }
    }


    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only code 4007 is acted on, so it must match the code used in click2AddressBook; other
        // codes are ignored.
        if (requestCode == 4007) {
            mPresenter.clickHome2AddressBook();
        }
    }

    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == 4007) {
            mPresenter.showPermissionsRequestWarn(Manifest.permission.READ_CONTACTS);
        }
    }
}
