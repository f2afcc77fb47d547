/*
 * Hosts the logged-out pre-conference screens as fragments in one container and acts as the view
 * for a presenter that drives them through the on* callbacks. Each callback posts its work onto
 * mHandler, which is created in onCreate, so that UI changes run on the main thread. switchPage
 * hides the visible page and shows the target, creating each fragment on first use and handing it
 * to the presenter. A started and bound FileUpService supplies the apk download behind the update
 * dialog. Its binder stays null until the connection reports back, so every use checks it first.
 * Clipboard text is also scanned for an 8-digit conference id so the user can be offered a join
 * dialog.
 */
package com.evsator.yiqiphone.activity.preconf.logout;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.ConferenceApplication;
import com.evsator.yiqiphone.activity.base.BaseFragmentActivity;
import com.evsator.yiqiphone.activity.preconf.logout.fragment.FragHome;
import com.evsator.yiqiphone.activity.preconf.logout.fragment.FragLogin;
import com.evsator.yiqiphone.activity.preconf.logout.fragment.FragRegister;
import com.evsator.yiqiphone.activity.preconf.logout.fragment.FragRetrieve;
import com.evsator.yiqiphone.activity.preconf.logout.fragment.FragSet;
import com.evsator.yiqiphone.activity.preconf.logout.fragment.FragSetNext;
import com.evsator.yiqiphone.activity.preconf.pubjoin.FragJoin;
import com.evsator.yiqiphone.activity.preconf.view.UpdateDialog;
import com.evsator.yiqiphone.branch.ViewControlManager;
import com.evsator.yiqiphone.dialog.DialogFactory;
import com.evsator.yiqiphone.dialog.IDialogResult;
import com.evsator.yiqiphone.fileupload.FileUpService;
import com.evsator.yiqiphone.jpush.bean.PushMessage;
import com.evsator.yiqiphone.networkutil.b.NetWorkMonitorManager;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActPreConf4Logout extends BaseFragmentActivity implements Preconf4LogoutContract.ActView {

    /**
     * The no-argument Handler binds to the looper of the thread that creates it, which is the main
     * thread in onCreate. Every presenter callback posts through it, and getMainHandler hands the
     * same instance to the base class.
     */
    private Handler mHandler;

    /**
     * Each fragment field is null until switchPage first targets its page. After that, the same
     * instance is hidden and shown again instead of being recreated.
     */
    private FragmentManager fragManager;
    private FragHome fragHome;
    private FragLogin fragLogin;
    private FragRegister fragRegister;
    private FragRetrieve fragRetrieve;
    private FragSet fragSet;
    private FragSetNext fragSetNext;
    private FragJoin fragJoin;

    private Preconf4LogoutContract.Presenter mPresenter;
    /**
     * Shared by showVetoDialog and showAlertDialog. Each cancels whichever one is still showing
     * before replacing it, so at most one of them is visible.
     */
    private AlertDialog alertDialog;
    private AlertDialog clipJoinDialog;
    private UpdateDialog updateDialog;

    /**
     * Created with the activity so the same instance is passed to bindService in onCreate and to
     * unbindService in onDestroy.
     */
    private FileUpConnection fileUpConn = new FileUpConnection();
    /**
     * Set only in onServiceConnected and never cleared, so it stays null if a dialog appears
     * before the bind completes.
     */
    private FileUpService.FileUpBinder fileUpService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_preconf_1);
        mHandler = new Handler();
        fragManager = getSupportFragmentManager();

        // Binding runs asynchronously, so fileUpService is usually still null while the rest of
        // onCreate runs.
        getFileUpService();

        if (ConferenceApplication.isTimeOverExit())
            showTimeOverDialog();


        // Created after mHandler and fragManager exist, because postActReady may call back into
        // onInitAct, which posts switchPage and needs both.
        mPresenter = new Preconf4LogoutPresenter(this, this);
        mPresenter.postActReady();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing pending messages before sending a new one means repeated resumes within 500 ms
        // leave only one delayed message queued.
        onResumeDelayHandler.removeCallbacksAndMessages(null);
        onResumeDelayHandler.sendEmptyMessageDelayed(0, 500);
    }

    @Override
    protected void onResumeDelayDo() {
        // Passes the current intent so the presenter can read whatever extras started or resumed
        // this screen.
        mPresenter.postActResume(getIntent());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registers the presenter for network changes; the matching unregister happens in
        // onDestroy, not in onStop.
        NetWorkMonitorManager.getInstance().register(mPresenter);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        // Unbinds before super.onDestroy. The service was also started, so it keeps running after
        // this unbind until it is stopped.
        unbindService(fileUpConn);
        NetWorkMonitorManager.getInstance().unregister(mPresenter);
        super.onDestroy();
    }

    /**
     * Builds one transaction that hides the current page and shows the target, adding the target
     * under a tag on first use. Forward moves slide in from the right, and backward moves slide
     * out to the right. Most targets require a particular source page to be visible, and otherwise
     * the method returns without committing.
     */
    private void switchPage(Page target) {
        FragmentTransaction ft = fragManager.beginTransaction();

        // Home is the root, so it hides every other added page unconditionally, whatever is
        // visible.
        if (target == Page.Home) {
            ft.setCustomAnimations(R.anim.anim_in_fix_view, R.anim.anim_out_right_view);
            if (fragLogin != null && fragLogin.isAdded())
                ft.hide(fragLogin);
            if (fragJoin != null && fragJoin.isAdded())
                ft.hide(fragJoin);
            if (fragRegister != null && fragRegister.isAdded())
                ft.hide(fragRegister);
            if (fragRetrieve != null && fragRetrieve.isAdded())
                ft.hide(fragRetrieve);
            if (fragSetNext != null && fragSetNext.isAdded())
                ft.hide(fragSetNext);
            if (fragSet != null && fragSet.isAdded())
                ft.hide(fragSet);
            if (fragHome != null && fragHome.isAdded())
                ft.show(fragHome);
            else {
                fragHome = new FragHome();
                mPresenter.setFragHomeView(fragHome);
                ft.add(R.id.act_preconf_1_fl, fragHome, "home");
            }
        }

        else if (target == Page.Login) {
            // Login is reached backward from a visible Retrieve or forward from a visible Home.
            // For example, if Register is visible, a Login request returns here and nothing
            // changes.
            if (fragRetrieve != null && fragRetrieve.isAdded() && !fragRetrieve.isHidden()) {
                ft.setCustomAnimations(R.anim.anim_in_fix_view, R.anim.anim_out_right_view);
                ft.hide(fragRetrieve);
                if (fragLogin != null && fragLogin.isAdded())
                    ft.show(fragLogin);
                else {
                    fragLogin = new FragLogin();
                    mPresenter.setFragLoginView(fragLogin);
                    ft.add(R.id.act_preconf_1_fl, fragLogin, "login");
                }
            }
            else {
                if (fragHome != null && fragHome.isAdded() && !fragHome.isHidden()) {
                    ft.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);
                    ft.hide(fragHome);
                    if (fragLogin != null && fragLogin.isAdded())
                        ft.show(fragLogin);
                    else {
                        fragLogin = new FragLogin();
                        mPresenter.setFragLoginView(fragLogin);
                        ft.add(R.id.act_preconf_1_fl, fragLogin, "login");
                    }
                }
                else
                    return;
            }
        }

        else if (target == Page.Retrieve) {
            // Retrieve opens only from a visible Login. Any other state returns without
            // committing.
            if (fragLogin != null && fragLogin.isAdded() && !fragLogin.isHidden()) {
                ft.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);
                ft.hide(fragLogin);
                if (fragRetrieve != null && fragRetrieve.isAdded())
                    ft.show(fragRetrieve);
                else {
                    fragRetrieve = new FragRetrieve();
                    mPresenter.setFragRetrieveView(fragRetrieve);
                    ft.add(R.id.act_preconf_1_fl, fragRetrieve, "retrieve");
                }
            }
            else
                return;
        }

        else if (target == Page.Join) {
            // Join is refused only when Home has been added and is hidden. If Home was never
            // added, the transaction proceeds and simply adds or shows Join.
            if (fragHome != null && fragHome.isAdded() && fragHome.isHidden())
                return;

            ft.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);
            if (fragHome != null && fragHome.isAdded())
                ft.hide(fragHome);
            if (fragJoin != null && fragJoin.isAdded())
                ft.show(fragJoin);
            else {
                fragJoin = new FragJoin();
                mPresenter.setFragJoinView(fragJoin);
                ft.add(R.id.act_preconf_1_fl, fragJoin, "join");
            }
        }

        else if (target == Page.Register) {
            // Register uses the same guard as Join, so it opens from Home or when Home does not
            // exist yet.
            if (fragHome != null && fragHome.isAdded() && fragHome.isHidden())
                return;

            ft.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);
            if (fragHome != null && fragHome.isAdded())
                ft.hide(fragHome);
            if (fragRegister != null && fragRegister.isAdded())
                ft.show(fragRegister);
            else {
                fragRegister = new FragRegister();
                mPresenter.setFragRegisterView(fragRegister);
                ft.add(R.id.act_preconf_1_fl, fragRegister, "register");
            }
        }

        else if (target == Page.Sets) {
            // Sets is reached backward from a visible SetNext or forward from a visible Home. If
            // neither is visible, nothing is hidden or added, but the transaction below is still
            // committed.
            if (fragSetNext != null && fragSetNext.isAdded() && !fragSetNext.isHidden()) {
                ft.setCustomAnimations(R.anim.anim_in_fix_view, R.anim.anim_out_right_view);
                if (fragSetNext != null && fragSetNext.isAdded())
                    ft.hide(fragSetNext);
                if (fragSet != null && fragSet.isAdded())
                    ft.show(fragSet);
                else {
                    fragSet = new FragSet();
                    mPresenter.setFragSetView(fragSet);
                    ft.add(R.id.act_preconf_1_fl, fragSet, "sets");
                }
            }
            else {
                if (fragHome != null && fragHome.isAdded() && !fragHome.isHidden()) {
                    ft.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);
                    if (fragHome != null && fragHome.isAdded())
                        ft.hide(fragHome);
                    if (fragSet != null && fragSet.isAdded())
                        ft.show(fragSet);
                    else {
                        fragSet = new FragSet();
                        mPresenter.setFragSetView(fragSet);
                        ft.add(R.id.act_preconf_1_fl, fragSet, "sets");
                    }
                }
            }
        }

        else if (target == Page.SetNext) {
            // SetNext is refused only when Sets exists and is hidden; otherwise it hides Sets and
            // shows SetNext.
            if (fragSet != null && fragSet.isAdded() && fragSet.isHidden())
                return;

            ft.setCustomAnimations(R.anim.anim_in_right_view, R.anim.anim_out_fix_view);
            if (fragSet != null && fragSet.isAdded())
                ft.hide(fragSet);
            if (fragSetNext != null && fragSetNext.isAdded())
                ft.show(fragSetNext);
            else {
                fragSetNext = new FragSetNext();
                mPresenter.setFragSetNextView(fragSetNext);
                ft.add(R.id.act_preconf_1_fl, fragSetNext, "setnext");
            }
        }

        // commitAllowingStateLoss lets a delayed switch posted through mHandler run after
        // onSaveInstanceState without throwing. The change may then be lost if the activity is
        // recreated.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // When the presenter does not consume back, go to the home screen instead of closing
        if (!mPresenter.clickBackPressed()) {
            // Starting the launcher in a new task sends the app to the background instead of
            // finishing this activity.
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);
        }
    }

    @Override
    public void onInitAct() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Home is the first page shown; it is posted so it runs after onCreate returns.
                switchPage(Page.Home);
            }
        });
    }

    @Override
    public void onShowToast(final int res) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The toast and loading callbacks below only re-post to mHandler; the base-class
                // helpers do the actual display.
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
    public void onShowCenterToast(final int res) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showCenterToast(res);
            }
        });
    }

    @Override
    public void onShowCenterToast(final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showCenterToast(msg);
            }
        });
    }

    @Override
    public void onSwitchPage(final Page page, long delay) {
        // Delayed switches run in the order of their due times. A shorter delay posted later can
        // therefore overtake an earlier, longer one.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                switchPage(page);
            }
        }, delay);
    }

    @Override
    public void onShowLoading(final boolean show) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (show)
                    showLoading();
                else
                    hideLoading();
            }
        });
    }

    @Override
    public void onShowAlert(final String title, final String content) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showAlertDialog(title, content);
            }
        });
    }

    @Override
    public void onShowInvalidCompany(int status) {

    }

    @Override
    public void onShowInvalidTicket() {

    }

    @Override
    public void onShowPermissionsRequestWarn(final String permission) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showPermissionsRequestDialog(permission);
            }
        });
    }

    @Override
    public void onShowPermissionsRequestDialog(final String[] permission, final int requestCode) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                requestPermissionsAndExplain(permission, requestCode);
            }
        });
    }

    @Override
    public void onPreJoinConf() {
    }

    @Override
    public void onEnterConf() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The in-conference activity class comes from ViewControlManager. finish removes
                // this screen so back does not return to it.
                Intent i = new Intent(ActPreConf4Logout.this, ViewControlManager.getInstance().getActInConf());
                startActivity(i);
                finish();
            }
        });
    }

    @Override
    public void onLoginSucceed(final Page from) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Converts the source page into the "from" extra. Pages other than Login, Retrieve
                // and Register, for example Join, send an empty string.
                String fromStr = "";
                if (from == Page.Login)
                    fromStr = "Login";
                else if (from == Page.Retrieve)
                    fromStr = "Retrieve";
                else if (from == Page.Register)
                    fromStr = "Register";
                Intent i = new Intent(ActPreConf4Logout.this, ViewControlManager.getInstance().getActPreLogin());
                i.putExtra("from", fromStr);
                startActivity(i);
                finish();
            }
        });
    }

    @Override
    public void onShowUpdate(final boolean foced) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showUpdateDialog(foced);
            }
        });
    }

    @Override
    public void onHideUpdate() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                hideUpdateDialog();
            }
        });
    }

    @Override
    public void onTakeClipString() {
        // The clipboard is read 700 ms after this call. Any dialog then follows after a further
        // 500 ms in onShowClipJoin.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                String clipStr = null;
                try {
                    // Look for a standalone 8-digit conference id in the clipboard, then clear it
                    String in = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
                    // Spaces are stripped first, so "1234 5678" becomes "12345678" and can match.
                    String temp = in.replaceAll(" ", "");
                    // The lookarounds reject a run longer than eight digits. "x12345678y" yields
                    // 12345678, while "123456789" yields no match because every eight-digit window
                    // touches another digit.
                    String patternRule = "(?<![0-9])[0-9]{8}(?![0-9])";
                    Pattern p = Pattern.compile(patternRule);
                    Matcher m = p.matcher(temp);
                    if (m.find()) {
                        clipStr = m.group(0);
                        // The clipboard is replaced with empty text only after a match, so the
                        // same id does not prompt again on the next resume.
                        ClipData clipData = ClipData.newPlainText("", "");
                        clipboard.setPrimaryClip(clipData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The dialog is triggered outside the try, so failures while showing it are not
                // swallowed by the catch above.
                if (clipStr != null) {
                    onShowClipJoin(clipStr);
                }
            }
        }, 700);
    }

    @Override
    public void onShowClipJoin(final String confId) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 500 ms after the call, which is 1200 ms after onTakeClipString when it
                // comes from there.
                showClipJoinDialog(confId);
            }
        }, 500);
    }

    @Override
    protected Handler getMainHandler() {
        return mHandler;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a denial for request code 4009 shows the storage-write warning. Every denial still
        // reaches the base-class handling afterwards.
        if (requestCode == 4009) {
            onShowPermissionsRequestWarn(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        super.onPermissionsDenied(requestCode, perms);
    }

    @Override
    protected void onReceivePushMessage(PushMessage message) {

    }

    private void showClipJoinDialog(final String confId) {
        // Any previous clip dialog is cancelled, so a second detected id replaces the first prompt
        // instead of stacking on it.
        if (clipJoinDialog != null && clipJoinDialog.isShowing())
            clipJoinDialog.cancel();
        clipJoinDialog = DialogFactory.createCenterDialog2Options(this,
                getResources().getString(R.string.join27),
                getResources().getString(R.string.join23) + "\n" + confId + "\n" + getResources().getString(R.string.join24),
                getResources().getString(R.string.join25),
                getResources().getString(R.string.comm_cancel),
                new IDialogResult.OnClick2OptionsListener() {
                    @Override
                    public void doYes() {
                        // Only the positive button acts, handing the id to the presenter; the
                        // negative button just closes the dialog.
                        mPresenter.clickJump2Join(confId);
                    }

                    @Override
                    public void doNo() {
                    }
                }
        );
        clipJoinDialog.show();
    }

    /**
     * Replaces any showing update dialog with a new one. The button handlers split the work:
     * toUpdate asks the presenter, doUpdate starts the service download with this dialog as
     * listener, doInstall installs the given path, and doVeto either confirms cancelling an active
     * download or closes the dialog.
     */
    private void showUpdateDialog(final boolean foced) {
        if (updateDialog != null && updateDialog.isShowing())
            updateDialog.cancel();
        updateDialog = new UpdateDialog(this, foced);
        updateDialog.setClickListener(new UpdateDialog.OnResultListener() {
            @Override
            public void toUpdate() {
                mPresenter.clickDownloadApk();
            }

            @Override
            public void doUpdate() {
                // Without a bound service, the download button does nothing.
                if (fileUpService != null) {
                    fileUpService.setApkDownListener(updateDialog);
                    fileUpService.tryDownloadApk();
                }
            }

            @Override
            public void doInstall(String path) {
                installApkO(path);
            }

            @Override
            public void doVeto(boolean exitAfterCancel) {
                if (fileUpService != null && fileUpService.isApkLoading()) {
                    showVetoDialog(exitAfterCancel);
                } else {
                    // When no download is running, a veto closes the activity only if the dialog
                    // was told to exit after cancelling.
                    if (exitAfterCancel)
                        finish();
                }
            }
        });
        updateDialog.show();
        // Re-attaching after show means a download already running in the service reports progress
        // to this new dialog instead of the cancelled one.
        if (fileUpService != null)
            fileUpService.setApkDownListener(updateDialog);
    }

    private void hideUpdateDialog() {
        // A forced update dialog is never dismissed here. For other dialogs, the listener is
        // detached before dismissing so progress no longer reaches a dialog that is gone.
        if (updateDialog != null && updateDialog.isShowing() && !updateDialog.isForce()) {
            if (fileUpService != null)
                fileUpService.setApkDownListener(null);
            updateDialog.dismiss();
        }
    }

    /**
     * Asks whether to abandon an active download. Declining reopens the update dialog with the
     * same force flag, which re-attaches it as the download listener. Confirming cancels the
     * download and, when exitAfterCancel is true, also finishes the activity.
     */
    protected void showVetoDialog(final boolean exitAfterCancel) {
        if (alertDialog != null && alertDialog.isShowing())
            alertDialog.cancel();

        IDialogResult.OnClick2OptionsListener ol = null;
        if (exitAfterCancel) {
            ol = new IDialogResult.OnClick2OptionsListener() {
                @Override
                public void doNo() {
                    // Reopening through showUpdateDialog builds a fresh dialog, because the one
                    // that raised the veto has already been cancelled.
                    showUpdateDialog(true);
                }

                @Override
                public void doYes() {
                    if (fileUpService != null)
                        fileUpService.cancelDownloadApk();
                    finish();
                }
            };
        } else {
            ol = new IDialogResult.OnClick2OptionsListener() {
                @Override
                public void doNo() {
                    showUpdateDialog(false);
                }

                @Override
                public void doYes() {
                    // In the non-exit case, confirming only cancels the download and leaves the
                    // activity open with no update dialog.
                    if (fileUpService != null)
                        fileUpService.cancelDownloadApk();
                }
            };
        }

        alertDialog = DialogFactory.createCenterDialog2Options(this,
                getResources().getString(R.string.version9),
                "",
                getResources().getString(R.string.comm_confirm),
                getResources().getString(R.string.comm_cancel),
                ol);

        alertDialog.show();
    }

    protected void showAlertDialog(String title, String content) {
        if (alertDialog != null && alertDialog.isShowing())
            alertDialog.cancel();
        // Uses a single confirm button and a null listener, so pressing it does nothing beyond
        // what the factory dialog does.
        alertDialog = DialogFactory.createCenterDialog1Options(this,
                title,
                content,
                getResources().getString(R.string.comm_confirm),
                null);
        alertDialog.show();
    }

    private void getFileUpService() {
        Intent i = new Intent(this, FileUpService.class);
        // Starting the service before binding keeps it alive beyond the unbind in onDestroy.
        // BIND_AUTO_CREATE creates it if the start has not happened yet.
        startService(i);
        bindService(i, fileUpConn, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected boolean isLightBar() {
        return true;
    }

    @Override
    protected View getStateReplaceLayout() {
        return null;
    }

    /**
     * Receives the service binder asynchronously after bindService and stores it in fileUpService.
     */
    private class FileUpConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast assumes the service returns its own FileUpBinder, which holds when it runs
            // in this process.
            fileUpService = (FileUpService.FileUpBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }
}
