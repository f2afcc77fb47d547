/*
 * Drives the signed-out home page end to end under Robolectric. Each test gets a new app host and
 * backend from freshInstall and launches the app to the signed-out home. It then taps, types and
 * waits its way through one job: signing in, registering, retrieving a password, joining a
 * conference, picking up a copied conference number, changing the site, the contact page, a
 * version update, or the no-network bar. Every helper acts on whatever activity is on top at that
 * moment, so the order of steps decides which page a view id is looked up on. Assertions check the
 * screen (toasts, shown panels, top activity) and also the state the backend and the app's model
 * hold afterwards.
 */
package com.evsator.yiqiphone.activity.preconf.logout;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evsator.stubs.backend.BackendServer;
import com.evsator.stubs.host.AppHost;
import com.evsator.stubs.host.StartApp;
import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.util.CacheConstants;
import com.evsator.yiqiphone4indust.activity.ActInConf;
import com.evsator.yiqiphone4indust.activity.ActPreLogin;
import com.evsator.yiqiphone4indust.activity.ActPreLogout;
import com.prirozo.conference.http.CommunicateWithModel;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The jobs a new user does before signing in, each from the launcher through the home page. */
@RunWith(RobolectricTestRunner.class)
public class LogoutJobsTest {

    /**
     * Replaced before every test by freshInstall, so no activity or dialog carries over from an
     * earlier test.
     */
    private AppHost host;
    /**
     * Reassigned by theNoNetworkBarFollowsTheSite when it restarts the server after stopping it.
     */
    private BackendServer backend;

    @Before
    public void freshInstall() {
        host = new AppHost();
        backend = BackendServer.start();
    }

    /** a new user opens the app from the launcher and lands on the home page */
    private void home() {
        // The launcher flow must end on the signed-out home page; every job below starts from
        // there.
        Activity home = StartApp.start(host, true);
        assertEquals(ActPreLogout.class, home.getClass());
    }

    @Test
    public void signInWithARegisteredNumberOpensTheSignedInHome() {
        backend.addUser("13800000001", "secret1", "Alice");
        home();
        tap(R.id.frag_preconf_logout_btn_login);
        signIn("13800000001", "secret1");
        // Reaching ActPreLogin is not enough on its own; the next check compares the model's
        // current user id with the backend's id for the same number, so the app must hold the
        // account it actually signed into.
        assertTrue(host.runUntilTop(ActPreLogin.class, 20000));
        assertEquals(backend.userId("13800000001"), CommunicateWithModel.getCurUserInfo().getUserId());
        tap(R.id.act_preconf_2_ll_2page4);
        // The failure message is the whole list of texts on screen, so a timeout shows what was
        // visible instead of the nickname.
        assertTrue(host.texts().toString(), host.runUntil(() -> host.texts().contains("Alice"), 5000));
    }

    @Test
    public void signInRefusesAWrongPasswordAndEmptyFields() {
        backend.addUser("13800000002", "secret2", "Bob");
        home();
        tap(R.id.frag_preconf_logout_btn_login);
        signIn("13800000002", "wrong");
        assertTrue(host.runUntil(() -> "账号或密码错误".equals(host.toast()), 10000));
        // The refused sign-in must leave the signed-out home on top.
        assertEquals(ActPreLogout.class, host.top().getClass());

        // an empty field keeps the button off; a blank number passes it and meets the code's warning
        type(R.id.frag_preconf_login_et_loginname, "");
        // Clearing the login name is enough to disable the button, so no request can be made.
        assertFalse(view(R.id.frag_preconf_login_btn).isEnabled());
        signIn("   ", "x");
        // Read straight after the tap's run, without runUntil, so the warning has to appear within
        // that run.
        assertEquals("请输入手机号", host.toast());
    }

    @Test
    public void registerInFourStepsSignsTheNewAccountIn() {
        home();
        tap(R.id.frag_preconf_logout_tv_register);
        type(R.id.frag_preconf_register_et_phone, "13800000003");
        // Without this tap the send-code button is refused;
        // registerRefusesAWrongCodeAndAMissingAgreement checks that case.
        tap(R.id.frag_preconf_register_iv_agree);
        tap(R.id.frag_preconf_register_btn_sendcode);
        assertTrue(host.runUntil(() -> shown(R.id.frag_preconf_register_ll_2), 10000));
        host.runFor(1000);
        // The code is taken from the backend's record of the last code it issued for this number,
        // so the test never hard-codes one.
        typeCode(R.id.frag_preconf_register_rlcode, backend.lastCode("13800000003"));
        assertTrue(host.runUntil(() -> shown(R.id.frag_preconf_register_ll_3), 10000));
        type(R.id.frag_preconf_register_et_pwd, "newpass3");
        tap(R.id.frag_preconf_register_btn_confirmpwd);
        assertTrue(host.runUntil(() -> shown(R.id.frag_preconf_register_ll_4), 10000));
        type(R.id.frag_preconf_register_et_nick, "Carol");
        tap(R.id.frag_preconf_register_btn_confirmnick);

        assertTrue(host.runUntilTop(ActPreLogin.class, 20000));
        // The "from" extra tells this arrival apart from the retrieve flow, which must carry
        // "Retrieve" instead.
        assertEquals("Register", host.top().getIntent().getStringExtra("from"));
        assertTrue(backend.passwordIs("13800000003", "newpass3"));
        // The nickname typed in the fourth step must already be in the model once the signed-in
        // home is on top.
        assertEquals("Carol", CommunicateWithModel.getCurUserInfo().getNickName());
    }

    @Test
    public void registerRefusesAWrongCodeAndAMissingAgreement() {
        home();
        tap(R.id.frag_preconf_logout_tv_register);
        type(R.id.frag_preconf_register_et_phone, "13800000004");
        tap(R.id.frag_preconf_register_btn_sendcode);
        // The agreement toast is checked at once, and the null code shows that no code request
        // reached the backend.
        assertEquals("请先阅读并同意《用户服务协议》和《隐私政策》", host.toast());
        assertNull(backend.lastCode("13800000004"));

        tap(R.id.frag_preconf_register_iv_agree);
        tap(R.id.frag_preconf_register_btn_sendcode);
        assertTrue(host.runUntil(() -> shown(R.id.frag_preconf_register_ll_2), 10000));
        host.runFor(1000);
        String code = backend.lastCode("13800000004");
        // Picks a code that cannot match the issued one: if the backend issued 000000 the test
        // types 111111, otherwise it types 000000.
        typeCode(R.id.frag_preconf_register_rlcode, code.equals("000000") ? "111111" : "000000");
        assertTrue(host.runUntil(() -> "验证码错误".equals(host.toast()), 10000));
        // After a wrong code the flow stays on the code step and does not move on to the password
        // panel.
        assertTrue(shown(R.id.frag_preconf_register_ll_2));
        // The test expects userId to be 0 for a number that never got an account.
        assertEquals(0, backend.userId("13800000004"));
    }

    @Test
    public void theReferrersClearIconEmptiesTheReferrer() {
        home();
        tap(R.id.frag_preconf_logout_tv_register);
        type(R.id.frag_preconf_register_et_referrer, "13800000010");
        // The clear icon appears only once the referrer field holds text, and the last check
        // expects it to hide again when the field is emptied.
        assertTrue(shown(R.id.frag_preconf_register_iv_clearreferrer));
        tap(R.id.frag_preconf_register_iv_clearreferrer);
        assertEquals("", ((EditText) view(R.id.frag_preconf_register_et_referrer)).getText().toString());
        assertFalse(shown(R.id.frag_preconf_register_iv_clearreferrer));
    }

    @Test
    public void retrievePasswordSetsTheNewOneAndSignsIn() {
        backend.addUser("13800000005", "oldpass5", "Dave");
        home();
        tap(R.id.frag_preconf_logout_btn_login);
        tap(R.id.frag_preconf_login_tv_retrieve);
        type(R.id.frag_preconf_retrieve_et_phone, "13800000005");
        tap(R.id.frag_preconf_retrieve_btn_sendcode);
        assertTrue(host.runUntil(() -> shown(R.id.frag_preconf_retrieve_ll_2), 10000));
        host.runFor(1000);
        typeCode(R.id.frag_preconf_retrieve_rlcode, backend.lastCode("13800000005"));
        assertTrue(host.runUntil(() -> shown(R.id.frag_preconf_retrieve_ll_3), 10000));
        type(R.id.frag_preconf_retrieve_et_pwd1, "newpass5");
        type(R.id.frag_preconf_retrieve_et_pwd2, "newpass5");
        // Both password fields carry the same value; the retrieve button is tapped only after the
        // second one is set.
        tap(R.id.frag_preconf_retrieve_btn_retrievepwd);

        assertTrue(host.runUntilTop(ActPreLogin.class, 20000));
        assertEquals("Retrieve", host.top().getIntent().getStringExtra("from"));
        assertTrue(backend.passwordIs("13800000005", "newpass5"));
        // The old password must stop working, not just the new one start working.
        assertFalse(backend.passwordIs("13800000005", "oldpass5"));
    }

    @Test
    public void aConferenceNumberOnTheClipboardOffersToJoinIt() {
        ClipboardManager clipboard = (ClipboardManager) host.app().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text holds the number with a space inside it and other words around it, so
        // the app has to pick the digits out and join them.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "会议号：1234 5678，欢迎参加"));
        home();
        // The dialog's text must be the joined number on its own line, followed by the join24
        // string.
        assertTrue(host.runUntil(() -> host.dialog() != null && host.texts().contains("检测到您复制了会议号\n12345678\n"
                + host.app().getString(R.string.join24)), 5000));
        host.click("view_btn_confirm");
        host.runFor(500);

        assertTrue(shown(R.id.frag_preconf_join_et_confid));
        assertEquals("12345678", ((EditText) view(R.id.frag_preconf_join_et_confid)).getText().toString());
        // After confirming, the test expects the clipboard's first item to be empty.
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void anotherSiteAddressIsCheckedStoredAndShown() {
        home();
        tap(R.id.frag_preconf_logout_iv_set);
        tap(R.id.frag_preconf_set1_page1_ll_2site);
        String other = backend.getSiteUrl().replace("127.0.0.1", "localhost");
        type(R.id.frag_preconf_set1_page2_site_et, other.substring("http://".length()));
        tap(R.id.frag_preconf_set1_page2_site_btn);

        assertTrue(host.runUntil(() -> "服务器设置成功".equals(host.toast()), 10000));
        assertEquals(other, CommunicateWithModel.getCurSiteInfo().getSiteUrl());
        // The address must be stored in three places: the model, the "Conference" shared
        // preferences under "siteUrl", and the label on the settings page.
        assertEquals(other, host.app().getSharedPreferences("Conference", 0).getString("siteUrl", ""));
        assertEquals(other, ((TextView) view(R.id.frag_preconf_set1_page1_tv_2site)).getText().toString());
    }

    @Test
    public void aSiteAddressWithoutTheSiteIsRefused() {
        home();
        // Kept so the test can show that the refused address leaves the current site unchanged.
        String site = CommunicateWithModel.getCurSiteInfo().getSiteUrl();
        tap(R.id.frag_preconf_logout_iv_set);
        tap(R.id.frag_preconf_set1_page1_ll_2site);
        // Loopback port 1, where the test expects no site to answer.
        type(R.id.frag_preconf_set1_page2_site_et, "127.0.0.1:1");
        tap(R.id.frag_preconf_set1_page2_site_btn);

        assertTrue(host.runUntil(() -> "服务器地址无效，请检查后重试".equals(host.toast()), 10000));
        assertEquals(site, CommunicateWithModel.getCurSiteInfo().getSiteUrl());
    }

    @Test
    public void contactUsShowsTheSiteWithItsQrAndSavesThePictureToTheGallery() {
        backend.siteContact("400-800-1234", "service@example.com", "1 Main Street");
        home();
        tap(R.id.frag_preconf_logout_iv_set);
        tap(R.id.frag_preconf_set1_page1_ll_2about);
        ImageView qr = (ImageView) view(R.id.frag_preconf_setnext_iv_qr);
        // Captured before the contact panel opens, so the loaded QR can be detected by a change of
        // drawable identity.
        Drawable placeholder = qr.getDrawable();
        tap(R.id.frag_preconf_setnext_about_ll3);
        assertTrue(shown(R.id.frag_preconf_setnext_ll_callusinfo));
        // The company line comes from the model's last-version record, not from the contact
        // details given to the backend.
        assertEquals(CommunicateWithModel.getLastVersion().getCompanyName(),
                ((TextView) view(R.id.frag_preconf_setnext_tv_usinfo1)).getText().toString());
        assertEquals("1 Main Street", ((TextView) view(R.id.frag_preconf_setnext_tv_usinfo2)).getText().toString());
        assertEquals("400-800-1234", ((TextView) view(R.id.frag_preconf_setnext_tv_usinfo3)).getText().toString());
        assertEquals("service@example.com", ((TextView) view(R.id.frag_preconf_setnext_tv_usinfo4)).getText().toString());
        // the site's QR code, as the stand-in draws it (200 x 200)
        assertTrue(host.runUntil(() -> qr.getDrawable() != placeholder, 10000));
        Bitmap shown = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        assertEquals(200, shown.getWidth());
        assertEquals(200, shown.getHeight());

        assertSame(view(R.id.frag_preconf_setnext_ll_callusinfo), qr.getParent()); // the saved panel holds the QR
        tap(R.id.frag_preconf_setnext_callus_ll_save);
        assertEquals("保存成功", host.toast());
        // Saved pictures are looked for in DCIM under external storage, by prefix and .jpg suffix;
        // exactly one match is expected.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM")
                .listFiles((dir, name) -> name.startsWith("yiqi_address_") && name.endsWith(".jpg"));
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
    }

    @Test
    public void aNewerVersionIsDownloadedWithProgressAndHandedToTheInstaller() throws Exception {
        byte[] apk = new byte[300000];
        // A fixed seed of 1 gives the same 300000 bytes on every run; the downloaded file is
        // compared with them byte for byte at the end.
        new java.util.Random(1).nextBytes(apk);
        backend.publishRelease(2, "2.0.0", 0, apk);
        home();
        // Makes PackageManager.canRequestPackageInstalls return true during the flow.
        shadowOf(host.app().getPackageManager()).setCanRequestPackageInstalls(true);
        tap(R.id.frag_preconf_logout_iv_set);
        tap(R.id.frag_preconf_set1_page1_ll_2version);
        assertTrue(host.runUntil(() -> host.dialog() != null && host.texts().contains("去下载"), 5000));
        assertTrue(host.texts().contains("2.0.0"));

        host.click("btn_confirm");
        // The same dialog is expected to switch to an install button once the download ends; the
        // wider wait covers the download itself.
        assertTrue(host.runUntil(() -> host.dialog() != null && host.texts().contains("立即安装"), 20000));
        ProgressBar progress = host.dialog().findViewById(R.id.pb);
        assertTrue(progress.getProgress() > 0);
        host.click("btn_confirm");
        // The install intent is taken to be the last one the host saw sent out.
        Intent install = host.sentOut().get(host.sentOut().size() - 1);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File downloaded = new File(CacheConstants.getInstance().getCommonApkName(2));
        // Only the last part of the URI is matched against the downloaded file's name, so the
        // scheme used to hand the file over does not matter.
        assertTrue(install.getData().toString().endsWith(downloaded.getName()));
        assertArrayEquals(apk, Files.readAllBytes(downloaded.toPath()));
    }

    @Test
    public void theNoNetworkBarFollowsTheSite() {
        home();
        View bar = view(R.id.ll_neterr);
        // The bar starts INVISIBLE rather than GONE, and the later checks compare against these
        // exact values.
        assertEquals(View.INVISIBLE, bar.getVisibility());

        BackendServer.stop();
        // The network itself does not change; this broadcast only makes the app check again, and
        // the bar must follow whether the site answers.
        host.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(host.runUntil(() -> bar.getVisibility() == View.VISIBLE, 10000));

        // A new server instance replaces the stopped one, and the field is updated to point at it.
        backend = BackendServer.start();
        host.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(host.runUntil(() -> bar.getVisibility() == View.INVISIBLE, 10000));
    }

    @Test
    public void aGuestJoinsAConferenceByItsNumberAndIsInTheAttendeeList() {
        backend.addUser("13800000006", "secret6", "Erin");
        // The conference number comes from the backend for this user; the guest joins it without
        // signing in.
        String room = backend.confKey("13800000006");
        home();
        tap(R.id.frag_preconf_logout_btn_join);
        type(R.id.frag_preconf_join_et_confid, room);
        type(R.id.frag_preconf_join_et_nickname, "Guest7");
        tap(R.id.frag_preconf_join_btn);

        assertTrue(host.runUntilTop(ActInConf.class, 20000));
        host.runFor(2000);
        tap(R.id.act_inconf_ll_bottombar4);
        assertTrue(shown(R.id.frag_inconf_att_lv_atts));
        // textsIn gathers the texts of every row in the attendee list, so the guest's nickname can
        // be found in any row.
        assertTrue(host.runUntil(() -> textsIn(view(R.id.frag_inconf_att_lv_atts)).contains("Guest7"), 5000));
    }

    @Test
    public void joiningRefusesAnUnknownNumberAndALockedConference() {
        backend.addUser("13800000008", "secret8", "Frank");
        String room = backend.confKey("13800000008");
        // Picks a number different from the real room, e.g. a room of 99999999 makes the unknown
        // number 99999998.
        String unknown = room.equals("99999999") ? "99999998" : "99999999";
        home();
        tap(R.id.frag_preconf_logout_btn_join);
        type(R.id.frag_preconf_join_et_confid, unknown);
        type(R.id.frag_preconf_join_et_nickname, "Guest9");
        tap(R.id.frag_preconf_join_btn);
        assertTrue(host.runUntil(() -> "会议不存在".equals(host.toast()), 10000));

        backend.lockConf(room);
        // Only the conference number is retyped; the guest nickname stays from the first attempt.
        type(R.id.frag_preconf_join_et_confid, room);
        tap(R.id.frag_preconf_join_btn);
        assertTrue(host.runUntil(() -> "会议已锁定，无法加入".equals(host.toast()), 10000));
        host.runFor(1000);
        // The host runs for a while longer, and the locked conference must still not have opened
        // the meeting.
        assertEquals(ActPreLogout.class, host.top().getClass());
    }

    //region helpers

    private void signIn(String phone, String password) {
        // Both fields are filled before the tap, because an empty field keeps the login button
        // disabled.
        type(R.id.frag_preconf_login_et_loginname, phone);
        type(R.id.frag_preconf_login_et_loginpass, password);
        tap(R.id.frag_preconf_login_btn);
    }

    /** the view with this id on the visible page of the top activity */
    private View view(int id) {
        View found = host.top().findViewById(id);
        // On failure the message names the resource entry of the missing id, which shows which
        // view the page lacked.
        assertNotNull("no view " + host.top().getResources().getResourceEntryName(id), found);
        return found;
    }

    private void tap(int id) {
        view(id).performClick();
        // Each tap lets the host run for 500 so that the click's effects are processed before the
        // next step.
        host.runFor(500);
    }

    /** the texts shown inside a view, e.g. the rows of a list */
    private static String textsIn(View v) {
        // Walks the tree depth first, parents before children. Every TextView, including buttons
        // and edit fields, adds its text and a newline; e.g. a list with rows "A" and "B" gives
        // "A\nB\n".
        StringBuilder out = new StringBuilder();
        if (v instanceof TextView) {
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.append(textsIn(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out.toString();
    }

    private boolean shown(int id) {
        // isShown is false when the view or any of its ancestors is not visible, so a step panel
        // counts as shown only while its whole chain is visible.
        return view(id).isShown();
    }

    /** types a verification code into the six-cell code field */
    private void typeCode(int fieldId, String code) {
        ((EditText) view(fieldId).findViewById(R.id.et)).setText(code);
        // The whole code goes into the field's inner edit field in one call, and the host then
        // runs longer than after plain typing.
        host.runFor(500);
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
        // A short run lets text watchers update the page, such as the button state and the clear
        // icon.
        host.runFor(100);
    }

    //endregion
}
