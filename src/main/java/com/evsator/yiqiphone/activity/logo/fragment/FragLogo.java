/*
 * Runs the startup screen: it inflates the layout, keeps the screen in portrait, and 1500 ms later
 * starts checkPer. checkPer first requires the usage agreement; it then initializes the
 * application with or without storage permission and asks the presenter to read device info and
 * saved data. The presenter answers through the LogoView callbacks, which post onto mHandler to
 * show toasts, open the in-page terms panel, or move on to the pre-login or pre-logout activity.
 * Closing the terms panel or any agreement dialog runs checkPer again, so the flow resumes from
 * the agreement check. setPresenter must be called before the delayed check fires, because
 * mPresenter is used without a null check.
 */
package com.evsator.yiqiphone.activity.logo.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.ConferenceApplication;
import com.evsator.yiqiphone.activity.base.BaseFragment;
import com.evsator.yiqiphone.activity.logo.LogoContract;
import com.evsator.yiqiphone.activity.logo.view.Agreement2Dialog;
import com.evsator.yiqiphone.activity.logo.view.AgreementDialog;
import com.evsator.yiqiphone.branch.ViewControlManager;
import com.evsator.yiqiphone.dialog.DialogFactory;
import com.evsator.yiqiphone.dialog.IDialogResult;
import com.prirozo.conference.callback.CallbackManager;
import com.prirozo.conference.http.CommunicateWithModel;

public class FragLogo extends BaseFragment implements LogoContract.LogoView {
    private View logoView;
    private LinearLayout llRoot;
    private LinearLayout llTcp;
    private TextView tvTcpTitle;
    /**
     * Shows the terms page inside llTcp. onCreateView sets it to LOAD_NO_CACHE, so each opening
     * fetches the page again.
     */
    private WebView wvTcp;
    /**
     * Created with no arguments in onCreateView, so it is bound to that thread's looper. Every
     * presenter callback posts through it so the UI work runs there.
     */
    private Handler mHandler;

    /**
     * Set through setPresenter. checkPer and the dialog callbacks call it without a null check.
     */
    private LogoContract.LogoPresenter mPresenter;
    /**
     * Any permission result with this code runs checkPer again, which rereads the permission
     * state.
     */
    public static final int SD_REQUEST_CODE = 4003;
    /**
     * Reset to false before each delayed check. checkPer2 sets it to true only when the stored
     * answer is a refusal.
     */
    private boolean isSDRequested = false;
    private Agreement2Dialog agreement2Dialog;
    private AgreementDialog agreementDialog;
    /**
     * Kept so that a second showStorageWarning call cancels the dialog already on screen before it
     * builds a new one.
     */
    private AlertDialog storageWarningDialog;

    @Override
    protected String getFragTag() {
        return getResources().getString(R.string.tag_frag_logo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        logoView = inflater.inflate(R.layout.frag_logo_phone, container, false);
        mHandler = new Handler();

        // A landscape start requests portrait. onAttach makes the same request before this view
        // exists.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        llRoot = logoView.findViewById(R.id.frag_logo_ll);
        llTcp = logoView.findViewById(R.id.frag_logo_ll_tcp);
        // The terms panel starts hidden. showTcp only animates when the visibility actually
        // changes.
        llTcp.setVisibility(View.GONE);

        tvTcpTitle = logoView.findViewById(R.id.frag_logo_tv_title_tcp);
        wvTcp = logoView.findViewById(R.id.frag_logo_wv);
        wvTcp.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        logoView.findViewById(R.id.frag_logo_iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow closes the terms panel. Closing also runs checkPer again.
                showTcp(false, "", "");
            }
        });

        // Posted on llRoot so it runs on the UI thread. isSDRequested is cleared before each new
        // check.
        llRoot.postDelayed(new Runnable() {
            @Override
            public void run() {
                isSDRequested = false;

                checkPer(); // 檢查許可權
            }
        }, 1500);

        return logoView;
    }

    @Override
    public void onAttach(Activity activity) {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onAttach(activity);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!CallbackManager.IS_LEAVED) {// 仍在會議中，切換到會議畫面
            Intent intent = new Intent(getActivity(), ViewControlManager.getInstance().getActInConf());
            startActivity(intent);
            getActivity().finish();
            return;
        }
    }

    public void onBackPressed() {
        // Acts only when the terms panel is visible. When the panel is hidden this method does
        // nothing.
        if (llTcp.getVisibility() != View.GONE) {
            showTcp(false, "", "");
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    private void checkPer() {
        // 先檢查使用同意
        if (!CommunicateWithModel.checkAgreement(getActivity(), false)) {// 不同意
            // If the agreement is not yet accepted, nothing is initialized. The dialog's cancel
            // listener decides whether checkPer runs again or the activity finishes.
            showAgreementDialog();
        } else {// SD 寫入權限
            // Both branches below read device info and saved data in the same way. They differ
            // only in which application init variant runs first.
            int sdCheck = ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (sdCheck != PackageManager.PERMISSION_GRANTED) {
                ConferenceApplication.getConferenceApp().initWithoutPermissions();
                // getActivity can be null here because checkPer also runs from delayed and dialog
                // callbacks.
                if (getActivity() != null && getActivity().getWindowManager() != null) {
                    mPresenter.readDeviceInfo(getActivity().getWindowManager(), llRoot);
                    mPresenter.readSavedData(getActivity());
                }
            } else {
                ConferenceApplication.getConferenceApp().initWithPermissions();
                if (getActivity() != null && getActivity().getWindowManager() != null) {
                    mPresenter.readDeviceInfo(getActivity().getWindowManager(), llRoot);
                    mPresenter.readSavedData(getActivity());
                }
            }
        }
    }

    /**
     * @return false if the permission agreement has not been answered yet, otherwise true
     */
    private boolean checkPer2() {
        // Only result 0 makes this return false. Result 2 is recorded in isSDRequested but still
        // returns true.
        int result = checkPermissionAgreement(getActivity(), 0);// 檢查是否同意隱私權
        switch (result) {
            case 0:// 尚未回覆
                return false;
            case 1:// 已同意
                break;
            case 2:// 拒絕
                isSDRequested = true;
                break;
        }

        return true;
    }

    @Override
    public void setPresenter(LogoContract.LogoPresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void onShowToast(final int res) {
        // Posting keeps showShortToast on mHandler's thread, whichever thread the presenter calls
        // from.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showShortToast(res);
            }
        });
    }

    @Override
    public void onShowToast(final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showShortToast(msg);
            }
        });
    }

    @Override
    public void onMT_ToNext(boolean isTrustDomain, final boolean isLogin, int delay) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            // Drops every pending post on mHandler: earlier navigations, queued toasts and a
            // pending onMT_Finish. Only this latest transition then runs.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the activity may have finished during the delay.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        // true opens the pre-login activity and false opens the pre-logout one.
                        // Both branches finish this activity afterwards.
                        if (isLogin) {
                            Intent intent = new Intent(getActivity(), ViewControlManager.getInstance().getActPreLogin());
                            startActivity(intent);
                            getActivity().finish();
                        } else {
                            Intent intent = new Intent(getActivity(), ViewControlManager.getInstance().getActPreLogout());
                            startActivity(intent);
                            getActivity().finish();
                        }
                    }
                }
            }, delay);
        }
    }

    @Override
    public void onMT_Finish(int delay) {
        // Finishes the host activity after delay ms. A later onMT_ToNext call removes this pending
        // finish.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }, delay);
    }

    @Override
    public void onShowTcp(final String title, final String url) {
        // Posted so that the panel animation and the WebView load run on mHandler's thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showTcp(true, title, url);
            }
        });
    }

    private void showStorageWarning() {
        if (storageWarningDialog != null && storageWarningDialog.isShowing()) storageWarningDialog.cancel();
        storageWarningDialog = DialogFactory.createCenterDialog2Options(getActivity(),
                getResources().getString(R.string.permission2), "",
                getResources().getString(R.string.permission_7),
                getResources().getString(R.string.permission_6),
                new IDialogResult.OnClick2OptionsListener() {
                    @Override
                    public void doNo() {//取消
                        // The cancel option continues without storage permission, with the same
                        // steps as checkPer's not-granted branch.
                        ConferenceApplication.getConferenceApp().initWithoutPermissions();
                        mPresenter.readDeviceInfo(getActivity().getWindowManager(), llRoot);
                        mPresenter.readSavedData(getActivity());
                    }

                    @Override
                    public void doYes() {//確定
                        // The confirm option opens the app's system settings page and then
                        // finishes this activity.
                        getAppDetailSettingIntent(getActivity());
                        getActivity().finish();
                    }
                });
        storageWarningDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only SD_REQUEST_CODE is acted on. Its result is not read; checkPer rechecks the
        // permission itself.
        switch (requestCode) {

            case SD_REQUEST_CODE:// SD card
                checkPer();
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private void getAppDetailSettingIntent(Context context) {
        Intent intent = new Intent();
        // NEW_TASK lets the settings screen start from any Context, not only an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // API 9 and above use the application-details action with a package: URI. Older versions
        // address the settings component directly, with the package name as an extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        context.startActivity(intent);
    }

    @Override
    protected int getSinglePageId() {
        return 0;
    }

    @Override
    protected View getStateReplaceLayout() {
        return null;
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    private void showAgreementDialog() {
        // Any visible agreement dialog is dismissed first, so only one is ever on screen.
        if (agreementDialog != null
                && agreementDialog.isShowing())
            agreementDialog.dismiss();

        // Passes the root width so the dialog can size itself to 4/5 of it. If llRoot has not been
        // laid out yet the width is 0, and the dialog keeps its layout width.
        agreementDialog = new AgreementDialog(getActivity(), llRoot.getWidth(),
                (new AgreementDialog.OnSelListener() {
                    @Override
                    public void doYes() {
                        // Records acceptance. The dialog then cancels itself, and the cancel
                        // listener below reads the stored acceptance and continues into checkPer.
                        CommunicateWithModel.checkAgreement(getActivity(), true);
                    }

                    @Override
                    public void doTcp1() {
                        // The presenter picks the title and URL and calls onShowTcp. The dialog
                        // uses dismiss, not cancel, so its cancel listener does not run. The flow
                        // resumes when showTcp(false) calls checkPer, which shows this dialog
                        // again if the agreement is still not accepted.
                        mPresenter.clickShowTcp(1);
                    }

                    @Override
                    public void doTcp2() {
                        mPresenter.clickShowTcp(2);
                    }
                })
        );

        agreementDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Reached from yes, from no, or from the back key. Without a stored acceptance the
                // host activity finishes.
                if (CommunicateWithModel.checkAgreement(getActivity(), false)) {
                    checkPer();
                } else {
                    getActivity().finish();
                }
            }
        });
        agreementDialog.show();
    }

    private void showPerAgreementDialog() {
        if (agreement2Dialog != null
                && agreement2Dialog.isShowing())
            agreement2Dialog.dismiss();

        agreement2Dialog = new Agreement2Dialog(getActivity(), llRoot.getWidth(),
                (new Agreement2Dialog.OnSelListener() {
                    @Override
                    public void doYes() {
                        // The values 1 and 2 stand for agreed and refused, as the inline comments
                        // mark. The 0 used by checkPer2 reads the answer.
                        checkPermissionAgreement(getActivity(), 1);// 同意
                    }

                    @Override
                    public void doNo() {
                        checkPermissionAgreement(getActivity(), 2);// 拒絕
                    }
                })
        );
        agreement2Dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Both buttons call cancel after their callback, so every answer, and the back
                // key, leads back into checkPer.
                checkPer();
            }
        });
        agreement2Dialog.show();
    }

    /**
     * Acts only on a real visibility change, so repeated calls do not restart the animation or
     * reload the page.
     */
    private void showTcp(boolean isShow, String title, String url) {
        if (isShow) {
            if (llTcp.getVisibility() != View.VISIBLE) {
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_in_up_view);
                llTcp.startAnimation(animation);
                llTcp.setVisibility(View.VISIBLE);

                // Title and URL are applied only when the panel opens. Closing ignores both
                // arguments.
                tvTcpTitle.setText(title);
                wvTcp.loadUrl(url);
            }
        } else {
            if (llTcp.getVisibility() != View.GONE) {
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_out_down_view);
                llTcp.startAnimation(animation);
                llTcp.setVisibility(View.GONE);
                // Closing the panel resumes the startup check, so the agreement dialog comes back
                // if it is still unanswered.
                checkPer();
            }
        }
    }
}
