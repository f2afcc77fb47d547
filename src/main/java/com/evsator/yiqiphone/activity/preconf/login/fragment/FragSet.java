/*
 * Shows the signed-in user's settings page: profile header, company or membership status,
 * cloud-disk usage, camera and mic defaults, cache size, spreadsheet mode and a new-version
 * marker. The fragment acts as a passive view: it forwards taps to the presenter given through
 * setPresenter, and the presenter pushes data back through the onData and onShow callbacks. Every
 * callback posts its UI work through a Handler built in onCreateView, so callers may invoke them
 * off the main thread. The presenter must be set before the view is created, because initView
 * immediately asks it for data via postFragSetReady. That request is repeated each time the
 * fragment is un-hidden.
 */
package com.evsator.yiqiphone.activity.preconf.login.fragment;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.ConferenceApplication;
import com.evsator.yiqiphone.activity.base.BaseFragment;
import com.evsator.yiqiphone.activity.preconf.login.Preconf4LoginContract;
import com.evsator.yiqiphone.activity.preconf.view.ExcelModeDialog;
import com.evsator.yiqiphone.dialog.DialogFactory;
import com.evsator.yiqiphone.dialog.IDialogResult;
import com.evsator.yiqiphone.headloader.HeadLoadListener;
import com.evsator.yiqiphone.headloader.HeadLoader;
import com.prirozo.conference.http.bean.ResUserInfo;
import com.prirozo.conference.http.bean.cloud.CloudDiskInfo;
import com.prirozo.conference.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.Date;

/**
 * Settings view that turns presenter callbacks into widget updates and turns taps into presenter
 * calls.
 */
public class FragSet extends BaseFragment implements Preconf4LoginContract.FragSetView, View.OnClickListener {
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Set by setPresenter and used without a null check, so it must be assigned before
     * onCreateView and before any click or un-hide event.
     */
    private Preconf4LoginContract.Presenter mPresenter;
    private View fragView;
    /**
     * Created in onCreateView, which runs on the main thread, so it belongs to the main looper;
     * the callbacks below post to it so their widget updates run there.
     */
    private Handler mHandler;
    private TextView tvFirst;
    private ImageView ivHead;
    private TextView tvName;
    private TextView tvCompany;
    private TextView tvCache;
    private TextView tvExcel;
    private ImageView ivCameraAble;
    private ImageView ivMicAble;
    private LinearLayout llCompany1;
    private LinearLayout llCompany2;
    private TextView tvC1Type;
    private TextView tvC1Limit;
    private TextView tvC2Limit;
    private TextView tvC2Indate;
    private TextView tvC2Disk;
    private ProgressBar pbC2Disk;
    /**
     * Latest switch states pushed by onDataAvconfig; onClick reads them to log whether a tap is
     * turning the switch off or on.
     */
    private boolean isCameraAble = false;
    private boolean isMicAble = false;
    private AlertDialog cacheCleanDialog;
    private ExcelModeDialog excelModeDialog;

    @Override
    protected String getFragTag() {
        // Tag string for this fragment, taken from resources rather than the class name.
        return getResources().getString(R.string.tag_frag_in_set);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated unattached because the fragment manager adds the returned view to
        // the container itself.
        fragView = inflater.inflate(R.layout.frag_preconf_2_set, container, false);
        // Must exist before initView, since postFragSetReady may trigger callbacks that post to
        // this handler at once.
        mHandler = new Handler();

        // Binds widgets and listeners, then asks the presenter for data, so mPresenter must
        // already be set.
        initView();
        return fragView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Shown again after being hidden: ask the presenter to resend all settings data so the
        // page is not stale.
        if (!hidden) mPresenter.postFragSetReady();
    }

    /**
     * Caches every widget the callbacks update, registers this fragment as click listener for each
     * row, button and switch, and finally requests data.
     */
    private void initView() {
        tvFirst = (TextView) fragView.findViewById(R.id.frag_preconf_set_tv_firstname);
        ivHead = (ImageView) fragView.findViewById(R.id.frag_preconf_set_iv_head);
        tvName = (TextView) fragView.findViewById(R.id.frag_preconf_set_tv_name);
        tvCompany = (TextView) fragView.findViewById(R.id.frag_preconf_set_tv_company);
        tvCache = (TextView) fragView.findViewById(R.id.frag_preconf_set_tv_2clearcache);
        tvExcel = (TextView) fragView.findViewById(R.id.frag_preconf_set_tv_2excel);
        ivCameraAble = (ImageView) fragView.findViewById(R.id.frag_preconf_set_iv_camera);
        ivMicAble = (ImageView) fragView.findViewById(R.id.frag_preconf_set_iv_mic);
        llCompany1 = (LinearLayout) fragView.findViewById(R.id.frag_preconf_set_ll_company1);
        llCompany2 = (LinearLayout) fragView.findViewById(R.id.frag_preconf_set_ll_company2);
        tvC1Type = (TextView) fragView.findViewById(R.id.frag_preconf_set_tv_company1_type);
        tvC1Limit = (TextView) fragView.findViewById(R.id.frag_preconf_set_tv_company1_limit);
        tvC2Limit = (TextView) fragView.findViewById(R.id.frag_preconf_set_tv_company2_limit);
        tvC2Indate = (TextView) fragView.findViewById(R.id.frag_preconf_set_tv_company2_indate);
        tvC2Disk = (TextView) fragView.findViewById(R.id.frag_preconf_set_tv_company2_disk);
        pbC2Disk = (ProgressBar) fragView.findViewById(R.id.frag_preconf_set_pb_company2_disk);

        fragView.findViewById(R.id.frag_preconf_set_ll_company1).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_set_ll_company2).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_set_ll_2acc).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_set_ll_2excel).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_set_ll_2feedback).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_set_ll_2version).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_set_ll_2about).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_set_ll_2callus).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_set_ll_2clearcache).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_set_btn_logout).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_set_iv_camera).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_set_iv_mic).setOnClickListener(this);

        // Called last, so any callback the presenter fires finds every widget field already
        // assigned.
        mPresenter.postFragSetReady();
    }

    /**
     * Routes a tap by view id; most rows go straight to a presenter method, and some also log an
     * analytics event first.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.frag_preconf_set_ll_company1) {
            hideInput(v);
            mPresenter.clickShowVip();
        } else if (id == R.id.frag_preconf_set_ll_company2) {
            // Tapping the membership panel only dismisses the keyboard; no presenter call is made.
            hideInput(v);
        } else if (id == R.id.frag_preconf_set_ll_2acc) {
            mPresenter.clickSet2Acc();
        } else if (id == R.id.frag_preconf_set_ll_2excel) {
            // Spreadsheet mode is chosen in a local dialog instead of through the presenter.
            showExcelModeDialog();
        } else if (id == R.id.frag_preconf_set_ll_2feedback) {
            mPresenter.clickSet2Feedback();
        } else if (id == R.id.frag_preconf_set_ll_2version) {
            recordClickEvent(v.getId());
            mPresenter.clickSet2Version();
        } else if (id == R.id.frag_preconf_set_ll_2about) {
            mPresenter.clickSet2About();
        } else if (id == R.id.frag_preconf_set_btn_logout) {
            recordClickEvent(v.getId());
            mPresenter.clickSetConfirmlogout();
        } else if (id == R.id.frag_preconf_set_iv_camera) {
            // The tag logged is the state being switched to: with the camera on, the camera-off
            // tag is recorded, and vice versa.
            recordClickSwitch(isCameraAble ? R.string.tag_clk_in_set_comm_camoff : R.string.tag_clk_in_set_comm_camon);
            mPresenter.clickSetSwitchCamera();
        } else if (id == R.id.frag_preconf_set_iv_mic) {
            recordClickSwitch(isMicAble ? R.string.tag_clk_in_set_comm_micoff : R.string.tag_clk_in_set_comm_micon);
            mPresenter.clickSetSwitchMic();
        } else if (id == R.id.frag_preconf_set_ll_2clearcache) {
            // Clearing the cache goes to the presenter directly, with no confirmation dialog on
            // this path.
            mPresenter.clickSetCleanCache();
        } else if (id == R.id.frag_preconf_set_ll_2callus) {
            mPresenter.clickSet2Callus();
        }
    }

    @Override
    protected View getStateReplaceLayout() {
        return fragView.findViewById(R.id.view_statereplace);
    }

    /**
     * Returns false whether or not the fragment is added and visible, so this page never handles
     * the back press itself.
     */
    @Override
    public boolean onHasViewBack() {
        if (!isAdded() || isHidden()) {
            return false;
        }

        return false;
    }

    @Override
    public void onInitFrag() {
    }

    @Override
    public void setPresenter(Preconf4LoginContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    /**
     * Shows a centred toast only when isOnDouble is true; otherwise the warning is dropped. The
     * toast is posted to the main thread.
     */
    @Override
    public void onShowWarn(boolean isOnDouble, final int strId) {
        if (!isOnDouble) return;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showCenterToast(strId);
            }
        });
    }

    /**
     * String variant of the warning above, with the same isOnDouble gate.
     */
    @Override
    public void onShowWarn(boolean isOnDouble, final String str) {
        if (!isOnDouble) return;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showCenterToast(str);
            }
        });
    }

    /**
     * Fills the profile header and picks one of two company panels: panel 1 shows a type label and
     * a time/attendee limit line, and panel 2 shows expiry date and disk usage for a VIP company.
     */
    @Override
    public void onDataUser(final ResUserInfo userInfo) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String sName = userInfo.getNickName();
                // Avatar text is the first character of the nickname. An empty nickname is set
                // as-is so substring is not called on it.
                tvFirst.setText(sName.length() < 1 ? sName : sName.substring(0, 1));
                HeadLoader.getInstance().loadHead(getActivity(), ivHead, R.dimen.dp_8, userInfo.getHeadPath(), new HeadLoadListener(R.drawable.bg_tv_contacthead));
                tvName.setText(sName);
                // No valid company: show panel 1 with the default labels and the account's meeting
                // time and meeting count limits.
                if (userInfo.getCompanyInfo().getValidCompanyNum() < 1) {
                    llCompany1.setVisibility(View.VISIBLE);
                    llCompany2.setVisibility(View.GONE);
                    tvC1Type.setText(R.string.set_2_10);
                    tvCompany.setText(R.string.set_2_0);
                    // Limit text is built as label, meeting time, label, meeting count, label; for
                    // example a time of 60 and a count of 25 are inserted between the three
                    // resource strings.
                    tvC1Limit.setText(getResources().getString(R.string.set_2_3) + userInfo.getCompanyInfo().getMeetingTime()
                            + getResources().getString(R.string.set_2_4) + userInfo.getCompanyInfo().getMeetingNum()
                            + getResources().getString(R.string.set_2_5));
                } else {
                    // VIP company: hide the limit panel and show expiry date and disk usage for
                    // the currently chosen company.
                    if (userInfo.getCompanyInfo().isVip()) {
                        llCompany1.setVisibility(View.GONE);
                        llCompany2.setVisibility(View.VISIBLE);
                        tvCompany.setText(userInfo.getCompanyInfo().getCurChosedCompany().name);
                        // validityTime is parsed as a full timestamp and then printed with only
                        // its date part.
                        Date dOut = StringUtil.strToDate(userInfo.getCompanyInfo().getCurChosedCompany().validityTime, "yyyy-MM-dd HH:mm:ss");
                        tvC2Indate.setText(getResources().getString(R.string.set_2_7) + StringUtil.dateToStr(dOut, "yyyy-MM-dd"));
                        tvC2Disk.setText(FormetFileSize(userInfo.getCompanyInfo().getCurChosedCompany().usedMemorySize) + "/" + FormetFileSize(userInfo.getCompanyInfo().getCurChosedCompany().getTotalMemorySize()));
                        // 100L makes the product a long before dividing, so the percentage is
                        // computed in long arithmetic; for example 256 MB used of 1024 MB gives
                        // 25.
                        pbC2Disk.setProgress((int) (userInfo.getCompanyInfo().getCurChosedCompany().usedMemorySize * 100L / userInfo.getCompanyInfo().getCurChosedCompany().getTotalMemorySize()));
                        // Asks the presenter for current cloud-disk figures; onDataDisk writes the
                        // same disk text and bar when it is called.
                        mPresenter.postFragSetCloudDisk();
                    } else {
                        // Non-VIP company: both the status 2 or 3 branch and the other branch show
                        // panel 1 with the company name and the limit line.
                        if (userInfo.getCompanyInfo().getCompanyStatus() == 2 || userInfo.getCompanyInfo().getCompanyStatus() == 3) {
                            llCompany1.setVisibility(View.VISIBLE);
                            llCompany2.setVisibility(View.GONE);
                            tvC1Type.setText(R.string.set_2_1);
                            tvCompany.setText(userInfo.getCompanyInfo().getCurChosedCompany().name);
                            tvC1Limit.setText(getResources().getString(R.string.set_2_3) + userInfo.getCompanyInfo().getMeetingTime()
                                    + getResources().getString(R.string.set_2_4) + userInfo.getCompanyInfo().getMeetingNum()
                                    + getResources().getString(R.string.set_2_5));
                        } else {
                            llCompany1.setVisibility(View.VISIBLE);
                            llCompany2.setVisibility(View.GONE);
                            tvC1Type.setText(R.string.set_2_1);
                            tvCompany.setText(userInfo.getCompanyInfo().getCurChosedCompany().name);
                            tvC1Limit.setText(getResources().getString(R.string.set_2_3) + userInfo.getCompanyInfo().getMeetingTime()
                                    + getResources().getString(R.string.set_2_4) + userInfo.getCompanyInfo().getMeetingNum()
                                    + getResources().getString(R.string.set_2_5));
                        }
                    }
                }
            }
        });

    }

    /**
     * Flags are stored at once so onClick logs the right direction even before the icons change.
     * The icons are redrawn after a 100 ms delay using the captured parameters.
     */
    @Override
    public void onDataAvconfig(final boolean isCameraAble, final boolean isMicAble) {
        this.isCameraAble = isCameraAble;
        this.isMicAble = isMicAble;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ivCameraAble.setImageResource(isCameraAble ? R.drawable.icon_switch_on : R.drawable.icon_switch_off);
                ivMicAble.setImageResource(isMicAble ? R.drawable.icon_switch_on : R.drawable.icon_switch_off);
            }
        }, 100);
    }

    /**
     * Compares the server's version number with the installed versionCode and shows the
     * new-version dot only when the server's number is strictly greater.
     */
    @Override
    public void onDataVersion(final int versionId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    PackageManager pm = getActivity().getApplicationContext().getPackageManager();
                    PackageInfo packageInfo = pm.getPackageInfo(getActivity().getPackageName(), 0);
                    if (versionId > packageInfo.versionCode) {//有新版本
                        fragView.findViewById(R.id.frag_preconf_set_dot_newversion).setVisibility(View.VISIBLE);
                    } else {
                        fragView.findViewById(R.id.frag_preconf_set_dot_newversion).setVisibility(View.GONE);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    fragView.findViewById(R.id.frag_preconf_set_dot_newversion).setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Updates the disk text and progress bar from cloud-disk figures, using the same size
     * formatting and percentage as the VIP branch of onDataUser.
     */
    @Override
    public void onDataDisk(final CloudDiskInfo cloudDiskInfo) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                tvC2Disk.setText(FormetFileSize(cloudDiskInfo.getUsedSize()) + "/" + FormetFileSize(cloudDiskInfo.getTotalSize()));
                pbC2Disk.setProgress((int) (cloudDiskInfo.getUsedSize() * 100 / cloudDiskInfo.getTotalSize()));
            }
        });
    }

    /**
     * Shows the cache size as a preformatted string from the presenter.
     */
    @Override
    public void onDataCache(final String cache) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                tvCache.setText(cache);
            }
        });
    }

    /**
     * Sets the spreadsheet-mode label, with one string for local mode and another otherwise; the
     * excel dialog also calls this directly.
     */
    @Override
    public void onDataExcelmode(final boolean isLocal) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                tvExcel.setText(isLocal ? R.string.set60 : R.string.set61);
            }
        });
    }

    @Override
    public void onShowLogout() {
    }

    /**
     * Formats a byte count with one decimal in B, K, M or G using 1024-based steps. For example,
     * 1536 becomes 1.5K, 1048576 becomes 1.0M, and 500 becomes 500.0B.
     */
    public String FormetFileSize(long fileS) {//转换文件大小
        // With the #.0 pattern a single decimal digit is always printed, even when it is zero.
        DecimalFormat df = new DecimalFormat("#.0");
        String fileSizeString = "";
        if (fileS == 0) {
            // Zero is special-cased to 0B, so it is not formatted as ".0B" by the pattern above.
            return "0B";
        } else if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "K";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "G";
        }
        return fileSizeString;
    }


    // 清除缓存dialog
    private void showCacheCleanDialog() {
        // Any copy already on screen is cancelled first, so at most one cache dialog is open.
        if (cacheCleanDialog != null && cacheCleanDialog.isShowing())
            cacheCleanDialog.cancel();

        cacheCleanDialog = DialogFactory.createCenterDialog2Options(getActivity(),
                getResources().getString(R.string.set14), "", getResources().getString(R.string.main_19)
                , getResources().getString(R.string.main_18), new IDialogResult.OnClick2OptionsListener() {
                    @Override
                    public void doYes() {
                        mPresenter.clickSetCleanCache();
                    }

                    @Override
                    public void doNo() {
                    }
                });
        cacheCleanDialog.show();
    }

    /**
     * Opens the spreadsheet-mode chooser; the chosen mode updates the label here through
     * onDataExcelmode.
     */
    private void showExcelModeDialog() {
        // Cancels a dialog that is still showing before replacing the reference, so two choosers
        // are never stacked.
        if (excelModeDialog != null && excelModeDialog.isShowing())
            excelModeDialog.cancel();

        excelModeDialog = new ExcelModeDialog(getActivity(), new ExcelModeDialog.OnResultListener() {
            @Override
            public void onExcelModeChanged(boolean isLocal) {
                onDataExcelmode(isLocal);
            }
        });
        // The dialog is given the screen width stored on the application to size itself.
        excelModeDialog.show(ConferenceApplication.Screen_W);
    }

    /**
     * Returns 0 as this fragment's single-page id.
     */
    @Override
    protected int getSinglePageId() {
        return 0;
    }
}
