/*
 * Shows a company authentication form that collects a name, initials, phone, mail, a logo image
 * and a licence image, validates them and passes a CompanyLic to the presenter. onCreateView
 * inflates the layout and initView binds the views and listeners, then tells the presenter the
 * page is ready, so setPresenter must be called before the view is created. Images are picked
 * through the activity with the two request codes. The chosen Uri comes back through
 * selPhoto2UploadLogo or selPhoto2UploadLic, and the presenter reports success through
 * onUploadLogoSuc or onUploadLicSuc. Those callbacks store logoFile and licFile, which confirm
 * later reads and onInitFrag clears.
 */
package com.evsator.yiqiphone.activity.preconf.login.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.activity.base.BaseFragment;
import com.evsator.yiqiphone.activity.preconf.login.Preconf4LoginContract;
import com.evsator.yiqiphone.bean.CompanyLic;
import com.evsator.yiqiphone.headloader.HeadLoader;
import com.evsator.yiqiphone.okhttp.client.bean.CompanyFileDetails;
import com.evsator.yiqiphone.view.AbleButton;
import com.prirozo.conference.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FragCompanyAuth extends BaseFragment implements Preconf4LoginContract.FragCompanyAuthView ,View.OnClickListener{

    private View fragView;
    private Preconf4LoginContract.Presenter mPresenter;
    /**
     * Created in onCreateView, so it posts to the looper of the thread that built the view;
     * onInitFrag and both upload callbacks route their view changes through it.
     */
    private Handler mHandler;
    private EditText et1 , et2 , et3 , et4;
    private ImageView ivClean1 , ivClean2 , ivClean3 , ivClean4 , ivLogo1 , ivLogo2 , ivAdd1 , ivAdd2;
    private AbleButton btnConfirm;
    /**
     * Passed to the activity's startActivityForResult, so these codes reach the activity's result
     * handling, not this fragment's.
     */
    public static final int PHOTO_REQUEST_LOGO = 5006;//公司logo
    public static final int PHOTO_REQUEST_LIC = 5007;//公司营业执照
    /**
     * Null until an upload succeeds and set back to null by onInitFrag; confirm sends an empty
     * path for either one while it is null.
     */
    private CompanyFileDetails logoFile , licFile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragView = inflater.inflate(R.layout.frag_preconf_2_companyauth, container, false);
        mHandler = new Handler();
        initView();
        return fragView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Showing the fragment again through a hide/show transaction repeats the same ready notice
        // that initView sends on first creation.
        super.onHiddenChanged(hidden);
        if(!hidden){
            mPresenter.postFragCompanyAuthReady();
        }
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
    public void onShowWarn(boolean isShow, int code) {

    }

    private void initView(){
        et1 = (EditText)fragView.findViewById(R.id.frag_preconf_orgauth_et_1);
        et2 = (EditText)fragView.findViewById(R.id.frag_preconf_orgauth_et_2);
        et3 = (EditText)fragView.findViewById(R.id.frag_preconf_orgauth_et_3);
        et4 = (EditText)fragView.findViewById(R.id.frag_preconf_orgauth_et_4);
        ivClean1 = (ImageView)fragView.findViewById(R.id.frag_preconf_orgauth_iv_1);
        ivClean2 = (ImageView)fragView.findViewById(R.id.frag_preconf_orgauth_iv_2);
        ivClean3 = (ImageView)fragView.findViewById(R.id.frag_preconf_orgauth_iv_3);
        ivClean4 = (ImageView)fragView.findViewById(R.id.frag_preconf_orgauth_iv_4);
        ivLogo1 = (ImageView)fragView.findViewById(R.id.frag_preconf_orgauth_iv_5_1);
        ivLogo2 = (ImageView)fragView.findViewById(R.id.frag_preconf_orgauth_iv_6_1);
        ivAdd1 = (ImageView)fragView.findViewById(R.id.frag_preconf_orgauth_iv_5_2);
        ivAdd2 = (ImageView)fragView.findViewById(R.id.frag_preconf_orgauth_iv_6_2);
        btnConfirm = (AbleButton)fragView.findViewById(R.id.frag_preconf_orgauth_btn);
        // The iv_1 to iv_4 ids are the ivClean views, so these clicks clear the matching text
        // field.
        fragView.findViewById(R.id.frag_preconf_orgauth_iv_back).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_orgauth_iv_1).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_orgauth_iv_2).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_orgauth_iv_3).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_orgauth_iv_4).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_orgauth_iv_5_2).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_orgauth_iv_6_2).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_orgauth_btn).setOnClickListener(this);
        setEditTextListener();
        // Throws a NullPointerException if setPresenter has not been called before onCreateView.
        mPresenter.postFragCompanyAuthReady();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.frag_preconf_orgauth_iv_back){
            hideInput(v);
            // Goes home only while the fragment is added and visible.
            onHasViewBack();
        }else if(v.getId() == R.id.frag_preconf_orgauth_iv_1){
            et1.setText("");
        }else if(v.getId() == R.id.frag_preconf_orgauth_iv_2){
            et2.setText("");
        }else if(v.getId() == R.id.frag_preconf_orgauth_iv_3){
            et3.setText("");
        }else if(v.getId() == R.id.frag_preconf_orgauth_iv_4){
            et4.setText("");
        }else if(v.getId() == R.id.frag_preconf_orgauth_iv_5_2){
            showPhotoPicker(PHOTO_REQUEST_LOGO);
        }else if(v.getId() == R.id.frag_preconf_orgauth_iv_6_2){
            showPhotoPicker(PHOTO_REQUEST_LIC);
        } else if(v.getId() == R.id.frag_preconf_orgauth_btn){
            // Checks run in order and the first failure shows its toast and returns. Name and
            // initials are required and share one message. The limits, counted after trimming, are
            // name 50, initials 30, phone 50 and mail 50, so a 51-character name gives
            // contact_company_6_16 even if the mail is also too long.
            hideInput(v);
            String orgName = et1.getText().toString().trim();
            String orgInitials = et2.getText().toString().trim();
            String telVal = et3.getText().toString().trim();
            String mailVal = et4.getText().toString().trim();
            if(StringUtil.isNullOrBlank(orgName)){
                showCenterToast(R.string.contact_company_6_14);
                return;
            } else if(StringUtil.isNullOrBlank(orgInitials)){
                showCenterToast(R.string.contact_company_6_14);
                return;
            } else if(orgName.length() > 50) {
                showCenterToast(R.string.contact_company_6_16);
                return;
            }else if(orgInitials.length() > 30){
                showCenterToast(R.string.contact_company_6_17);
                return;
            }else if(telVal != null && telVal.length() > 50) {
                showCenterToast(R.string.contact_company_6_18);
                return;
            }else if(mailVal != null && mailVal.length() > 50) {
                showCenterToast(R.string.contact_company_6_19);
                return;
            }
            CompanyLic companyLic = new CompanyLic(orgName , orgInitials);
            // A missing logo or licence is sent as an empty path rather than null.
            companyLic.setLogoPath(logoFile == null ? "" : logoFile.getPath());
            companyLic.setLicPath(licFile == null ? "" : licFile.getPath());
            companyLic.setTel(telVal);
            companyLic.setMail(mailVal);
            mPresenter.clickFragCompanyAuthConfirm(companyLic);
        }
    }

    @Override
    public void onInitFrag() {
        // Clearing the four fields fires their text watchers, which hide every clear icon and
        // disable confirm through the et1 and et2 branches.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                et1.setText("");
                et2.setText("");
                et3.setText("");
                et4.setText("");
                ivLogo1.setImageBitmap(null);
                logoFile = null;
                ivLogo2.setImageBitmap(null);
                licFile = null;
                // Puts the add icons back in place of the replace icons shown after an upload.
                ivAdd1.setImageResource(R.drawable.icon_creat_add);
                ivAdd2.setImageResource(R.drawable.icon_creat_add);
            }
        });
    }

    @Override
    public boolean onHasViewBack() {
        // Returns true only when it consumed the back action by asking the presenter to go home.
        if(isAdded() && !isHidden()){
            mPresenter.click2Home();
            return true;
        }else{
            return false;
        }
    }

    @Override
    protected View getStateReplaceLayout() {
        return fragView.findViewById(R.id.view_statereplace);
    }

    @Override
    public void setPresenter(Preconf4LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    public void selPhoto2UploadLogo(Uri uri){
        // The upload result returns through onUploadLogoSuc.
        mPresenter.clickFragCompanyAuthUploadLogo(uri);
    }

    public void selPhoto2UploadLic(Uri uri){
        mPresenter.clickFragCompanyAuthUploadLic(uri);
    }

    protected void showPhotoPicker(int requestCode) {
        Intent intent = new Intent();
        // 指定开启系统相册
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        // Started on the activity, not the fragment, so onActivityResult of this fragment is not
        // called for it.
        getActivity().startActivityForResult(intent, requestCode);
    }

    @Override
    public void onUploadLogoSuc(final CompanyFileDetails logoFile) {
        // The field is set before posting and the runnable reads the field, not the parameter. If
        // onInitFrag or a later upload changes it first, the runnable shows the newer file or
        // exits on null.
        this.logoFile = logoFile;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(FragCompanyAuth.this.logoFile == null){
                    return;
                }
                // HeadLoader builds the image URL from the server file path. The add icon then
                // becomes the replace icon, so tapping it again picks a new logo.
                ImageLoader.getInstance().displayImage(HeadLoader.getInstance().getHeadUrl(FragCompanyAuth.this.logoFile.getFilePath()) , ivLogo1);
                ivAdd1.setImageResource(R.drawable.icon_creat_replace);
            }
        });
    }

    @Override
    public void onUploadLicSuc(final CompanyFileDetails licFile) {
        // Same flow as the logo: store first, then display in ivLogo2 on the handler's thread and
        // switch ivAdd2 to replace.
        this.licFile = licFile;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(FragCompanyAuth.this.licFile == null){
                    return;
                }
                ImageLoader.getInstance().displayImage(HeadLoader.getInstance().getHeadUrl(FragCompanyAuth.this.licFile.getFilePath()) , ivLogo2);
                ivAdd2.setImageResource(R.drawable.icon_creat_replace);
            }
        });
    }

    private void setEditTextListener(){
        // Only the name field gets the base class's nickname filters.
        setNickFilters(et1);
        et1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The raw text is compared with "" without trimming, so spaces alone show the
                // clear icon. resetBtn trims, so the button stays disabled in that case.
                if (s.toString().equals("")) {
                    ivClean1.setVisibility(View.INVISIBLE);
                    btnConfirm.setEnabled(false);
                } else {
                    ivClean1.setVisibility(View.VISIBLE);
                    // Non-empty text re-checks both required fields. With et1 "A" and et2 empty
                    // the button stays off, and typing "B" in et2 turns it on.
                    resetBtn();
                }
            }
        });

        et2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().equals("")) {
                    ivClean2.setVisibility(View.INVISIBLE);
                    btnConfirm.setEnabled(false);
                } else {
                    ivClean2.setVisibility(View.VISIBLE);
                    resetBtn();
                }
            }
        });

        et3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Phone and mail are optional, so their watchers only toggle the clear icon and
                // never change the button.
                if (s.toString().equals("")) {
                    ivClean3.setVisibility(View.INVISIBLE);
                } else {
                    ivClean3.setVisibility(View.VISIBLE);
                }
            }
        });

        et4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().equals("")) {
                    ivClean4.setVisibility(View.INVISIBLE);
                } else {
                    ivClean4.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Enables confirm only when both the name and the initials are non-blank after trimming; the
     * other fields have no effect.
     */
    private void resetBtn(){
        if (StringUtil.isNullOrBlank(et1.getText().toString().trim())){
            btnConfirm.setEnabled(false);
        } else if (StringUtil.isNullOrBlank(et2.getText().toString().trim())){
            btnConfirm.setEnabled(false);
        } else {
            btnConfirm.setEnabled(true);
        }
    }
}
