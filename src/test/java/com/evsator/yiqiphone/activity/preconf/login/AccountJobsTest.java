/*
 * Drives the phone app end to end under Robolectric through AppHost, against a BackendServer whose
 * records each test seeds and then checks, covering the account page (QR code, nickname, password,
 * phone number, unregistering, avatar), the settings page (join defaults, company disk, feedback,
 * VIP dialog, signing out) and the scanner. Each test first calls signIn, directly or through
 * openAccount, which starts the backend, makes sure the test's phone number has a user and signs
 * in through the home page; `backend` and `me` are set there and read afterwards. Checks that
 * depend on the backend poll with runUntil and a timeout in milliseconds instead of asserting at
 * once.
 */
package com.evsator.yiqiphone.activity.preconf.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.ViewGroup;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsator.stubs.backend.BackendServer;
import com.evsator.yiqibase.R;
import com.evsator.stubs.host.AppHost;
import com.evsator.stubs.host.Gallery;
import com.evsator.stubs.host.StartApp;
import com.evsator.yiqiphone.activity.cliphead.ClipImageActivity;
import com.evsator.yiqiphone.activity.preconf.view.VipPayDialog;
import com.evsator.yiqiphone.activity.scan.ActScan;
import com.evsator.yiqiphone.activity.scan.ScanLoginDialog;
import com.evsator.yiqiphone4indust.activity.ActPreLogin;
import com.evsator.yiqiphone4indust.activity.ActPreLogout;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.prirozo.conference.http.CommunicateWithModel;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * The password of every user seeded here; the password test types it as the new password and
     * expects the acc30 toast rather than a sign-out.
     */
    private static final String PWD = "pass1234";
    /**
     * Counts test instances: JUnit builds a new instance for each test method, and the phone
     * initializer below increments this static, so each test gets its own number, e.g. the third
     * instance yields "1371500" + "0003" = "13715000003".
     */
    private static int users;

    /**
     * One host per test instance, so per test method; the tests use it to launch activities, find
     * views by id name, type, click and advance time.
     */
    private final AppHost host = new AppHost();
    /**
     * Set by signIn; the cloud-disk test starts it earlier to seed a company, and signIn then
     * starts it again and finds the already seeded user by phone.
     */
    private BackendServer backend;
    /**
     * The backend id of this test's user, compared with the backend's records after account
     * changes such as the phone swap.
     */
    private int me;
    /** each test's own user: the stand-in lives on across the tests */
    private final String phone = String.format("1371500%04d", ++users);

    @Test
    public void myQrCodeShowsTheCodeOfTheStandIn() throws Exception {
        openAccount();
        host.click("frag_preconf_acc_main_ll_2qr");
        ImageView qr = (ImageView) host.view("frag_preconf_acc_myqr_iv");
        // The QR page draws the code asynchronously; once a bitmap is set it is decoded and must
        // equal the text the backend issued for this user.
        assertTrue(host.runUntil(() -> qr.getDrawable() instanceof BitmapDrawable, 10000));
        assertEquals(backend.userQr(me), decode(((BitmapDrawable) qr.getDrawable()).getBitmap()));
    }

    @Test
    public void nicknameIsSavedAndEmptyOrForbiddenOnesAreRefused() {
        openAccount();
        // Registered before the page opens, so the backend rejects that nickname later and the
        // stored nickname stays as seeded.
        backend.addKeyword("badword");
        host.click("frag_preconf_acc_main_ll_2nick");
        // Gives the nickname page time to open before its field is typed into.
        host.runFor(300);
        host.type("frag_preconf_acc_pagenick_et", "");
        host.click("frag_preconf_acc_pagenick_btn");
        // an empty one: the field gets the current nickname back
        assertTrue(host.runUntil(() -> "Alice".equals(text("frag_preconf_acc_pagenick_et")), 2000));
        host.type("frag_preconf_acc_pagenick_et", "badword");
        host.click("frag_preconf_acc_pagenick_btn");
        assertTrue(host.runUntil(() -> getString(R.string.nick_3).equals(host.toast()), 10000));
        assertEquals("Alice", backend.nickName(me));

        host.type("frag_preconf_acc_pagenick_et", "Bob");
        host.click("frag_preconf_acc_pagenick_btn");
        // The failure message dumps every text on screen, showing where the flow stopped.
        assertTrue(host.texts().toString(), host.runUntil(() -> "Bob".equals(text("frag_preconf_acc_main_tv_2nick")), 10000));
        assertEquals("Bob", backend.nickName(me));
    }

    @Test
    public void passwordChangeSignsOutAndTheNewOneSignsIn() {
        openAccount();
        host.click("frag_preconf_acc_main_ll_2pwd");
        host.type("frag_preconf_acc_pagepwd_et_pwd1", PWD);
        host.type("frag_preconf_acc_pagepwd_et_pwd2", PWD);
        host.click("frag_preconf_acc_pagepwd_btn");
        assertEquals(getString(R.string.acc30), host.toast());
        // Two different new passwords give retrieve10; afterwards only the second field is
        // corrected, the first still holds newpass99.
        host.type("frag_preconf_acc_pagepwd_et_pwd1", "newpass99");
        host.type("frag_preconf_acc_pagepwd_et_pwd2", "newpass98");
        host.click("frag_preconf_acc_pagepwd_btn");
        assertEquals(getString(R.string.retrieve10), host.toast());
        host.type("frag_preconf_acc_pagepwd_et_pwd2", "newpass99");
        host.click("frag_preconf_acc_pagepwd_btn");
        // A valid change signs the user out, so the signed-out home activity comes to the top.
        assertTrue(host.runUntilTop(ActPreLogout.class, 10000));
        // Lets the sign-out finish before the login form is used.
        host.runFor(1000);
        login(phone, "newpass99");
        // Only the new password is tried, so reaching ActPreLogin shows the backend accepted it.
        assertTrue(host.runUntilTop(ActPreLogin.class, 20000));
    }

    @Test
    public void phoneChangeWithTwoCodesSignsOut() {
        openAccount();
        host.click("frag_preconf_acc_main_ll_2phone");
        host.click("frag_preconf_acc_pagephone_tv_recode1");
        // The code sent to the current number is read back from the backend rather than from a
        // message.
        assertTrue(host.runUntil(() -> backend.lastCode(phone) != null, 10000));
        // A code of the same length but another last digit is refused with vercode_8, and the
        // second step (ll_2) stays hidden.
        host.type("frag_preconf_acc_pagephone_et_code1", wrong(backend.lastCode(phone)));
        host.click("frag_preconf_acc_pagephone_btn1");
        assertTrue(host.runUntil(() -> getString(R.string.vercode_8).equals(host.toast()), 10000));
        assertFalse(host.view("frag_preconf_acc_pagephone_ll_2").isShown());
        host.type("frag_preconf_acc_pagephone_et_code1", backend.lastCode(phone));
        host.click("frag_preconf_acc_pagephone_btn1");
        assertTrue(host.runUntil(() -> host.view("frag_preconf_acc_pagephone_ll_2").isShown(), 10000));
        // Same four-digit suffix under another prefix, e.g. 13715000003 becomes 13815000003, so
        // the new number is distinct per test.
        String newPhone = "1381500" + phone.substring(7);
        host.type("frag_preconf_acc_pagephone_et_phone2", newPhone);
        host.click("frag_preconf_acc_pagephone_tv_recode2");
        assertTrue(host.runUntil(() -> backend.lastCode(newPhone) != null, 10000));
        host.type("frag_preconf_acc_pagephone_et_code2", backend.lastCode(newPhone));
        host.click("frag_preconf_acc_pagephone_btn2");
        assertTrue(host.runUntilTop(ActPreLogout.class, 10000));
        // The user keeps its id under the new number, while the old number maps to no user (0).
        assertEquals(me, backend.userId(newPhone));
        assertEquals(0, backend.userId(phone));
    }

    @Test
    public void unregisterRemovesTheAccountAndSignsOut() {
        openAccount();
        host.click("frag_preconf_acc_main_ll_2unregister");
        // The first confirmation leads to the code step; the second one, after the code, carries
        // out the removal.
        host.click("view_btn_confirm");
        host.click("frag_preconf_acc_pageunregister_tv_recode");
        assertTrue(host.runUntil(() -> backend.lastCode(phone) != null, 10000));
        host.type("frag_preconf_acc_pageunregister_et_code", backend.lastCode(phone));
        host.click("frag_preconf_acc_pageunregister_btn");
        host.click("view_btn_confirm");
        assertTrue(host.runUntilTop(ActPreLogout.class, 10000));
        assertEquals(0, backend.userId(phone));
    }

    @Test
    public void avatarFromTheGalleryIsCroppedUploadedAndShown() throws Exception {
        openAccount();
        // Granted before the head row is tapped, so the flow goes straight on to the picker.
        shadowOf(host.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        host.click("frag_preconf_acc_main_ll_2head");
        // ll2 in the choice that opens is the gallery path, which ends on ClipImageActivity.
        host.click("ll2");
        assertTrue(host.runUntilTop(ClipImageActivity.class, 5000));
        // the gallery answers with the picture the user picked
        shadowOf(host.top()).receiveResult(new Intent(Intent.ACTION_PICK).setType("image/*"),
                Activity.RESULT_OK, new Intent().setData(Gallery.add(picture(Color.RED))));
        // Lets the crop screen load the picked picture before it is confirmed.
        host.runFor(500);
        host.click("btn_ok");
        // Confirming the crop uploads it and returns to the signed-in activity.
        assertTrue(host.runUntilTop(ActPreLogin.class, 10000));
        // the stand-in got the square cut, scaled to 240 pixels
        Bitmap cover = BitmapFactory.decodeByteArray(backend.cover(me), 0, backend.cover(me).length);
        // picture() makes a 400×300 image, so equal sides here show that the crop happened before
        // the upload.
        assertEquals(240, cover.getWidth());
        assertEquals(240, cover.getHeight());
        // without an avatar the view is hidden; HeadLoader shows the stand-in's picture in it
        ImageView head = (ImageView) host.view("frag_preconf_acc_main_iv_head");
        assertTrue(host.runUntil(() -> head.isShown() && head.getDrawable() != null, 10000));
    }

    @Test
    public void cameraMicAndSpreadsheetDefaultsAreKeptForTheNextJoin() {
        signIn();
        host.click("act_preconf_2_ll_2page4");
        host.click("frag_preconf_set_iv_camera");
        host.click("frag_preconf_set_iv_mic");
        host.click("frag_preconf_set_ll_2excel");
        // ll2 picks the second option in the spreadsheet chooser; the settings row then shows
        // set61.
        host.click("ll2");
        assertEquals(getString(R.string.set61), text("frag_preconf_set_tv_2excel"));
        // Back to the meetings tab, where a meeting item opens the join page that must carry the
        // changed defaults.
        host.click("act_preconf_2_ll_2page2");
        host.view("ll_item_conf_1_2").performClick();
        host.runFor(1000);
        // camera was off and mic on after the first start: both switched
        assertEquals(getString(R.string.join31), text("frag_preconf_join_tv_camera"));
        assertEquals(getString(R.string.join32), text("frag_preconf_join_tv_mic"));
    }

    @Test
    public void cloudDiskUsageIsShownAndTheCachePageOpens() throws Exception {
        // a member of a company: its cloud disk, with one file on it
        String boss = "1391500" + phone.substring(7);
        // Started here rather than in signIn, so the company, its file and the membership exist
        // before the app signs in; signIn then reuses the user found by phone.
        backend = BackendServer.start();
        long company = backend.addCompany("Acme Works", backend.addUser(boss, PWD, "Carol"));
        // Uploaded by the owner; its 2048 bytes make the disk row start with 2.0K (2048 / 1024 =
        // 2.0).
        backend.addFile(backend.userId(boss), company, "plan.txt", new byte[2048]);
        backend.addCompanyMember(company, backend.addUser(phone, PWD, "Alice"), 0);
        signIn();
        host.click("act_preconf_2_ll_2page4");
        // The company's validity text must end in a date of the form yyyy-MM-dd.
        assertTrue(host.runUntil(() -> text("frag_preconf_set_tv_company2_indate").matches(".*\\d{4}-\\d{2}-\\d{2}"), 10000));
        assertTrue(host.runUntil(() -> text("frag_preconf_set_tv_company2_disk").startsWith("2.0K/"), 10000));
        host.click("frag_preconf_set_ll_2clearcache");
        host.runFor(500);
        // The clean button belongs to the cache page, so its being shown proves that page opened.
        assertTrue(host.view("frag_preconf_cache_tv_clean").isShown());
    }

    @Test
    public void feedbackWithAPictureReachesTheStandIn() throws Exception {
        signIn();
        shadowOf(host.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        host.click("act_preconf_2_ll_2page4");
        host.click("frag_preconf_set_ll_2feedback");
        host.runFor(500);
        ViewGroup imgs = (ViewGroup) host.view("frag_preconf_setnext_feedback_ll_imgs");
        // The first cell of the picture strip is the add cell; its image opens the picker that
        // receiveResult then answers.
        imgs.getChildAt(0).findViewById(R.id.iv_img).performClick();
        shadowOf(host.top()).receiveResult(new Intent(Intent.ACTION_PICK).setType("image/*"),
                Activity.RESULT_OK, new Intent().setData(Gallery.add(picture(Color.BLUE))));
        // The picked picture joins the strip as a new child, giving two.
        assertTrue(host.runUntil(() -> imgs.getChildCount() == 2, 10000));
        host.runFor(300);
        assertEquals(imgs.getChildAt(0).getWidth(), imgs.getChildAt(1).getWidth()); // the picture and the add cell side by side
        host.type("frag_preconf_setnext_feedback_et", "The video stutters");
        host.click("frag_preconf_setnext_feedback_btn");
        assertTrue(host.runUntil(() -> !backend.feedbacks().isEmpty(), 10000));
        // the text with the uploaded picture
        assertTrue(backend.feedbacks().toString(), backend.feedbacks().get(0).matches("The video stutters \\[.+]"));
        host.runFor(500);
        // set27 appears once the submission has finished.
        assertEquals(getString(R.string.set27), host.toast());
    }

    @Test
    public void vipInfoShowsTheStandInsPictureAndWeChatServiceAnswersAbsent() {
        signIn();
        host.click("act_preconf_2_ll_2page4");
        host.click("frag_preconf_set_ll_company1");
        Dialog vip = host.dialog();
        assertTrue(vip instanceof VipPayDialog);
        ImageView pic = vip.findViewById(R.id.iv);
        // The dialog's picture loads from the backend asynchronously.
        assertTrue(host.runUntil(() -> pic.getDrawable() instanceof BitmapDrawable, 10000));
        // btn2 answers with setnext_3_9 and closes the dialog.
        host.click("btn2");
        assertEquals(getString(R.string.setnext_3_9), host.toast());
        assertFalse(vip.isShowing());
        // The call-us row shows the same setnext_3_9 text, so earlier toasts are cleared to prove
        // a new one appears.
        ShadowToast.reset();
        host.click("frag_preconf_set_ll_2callus");
        assertEquals(getString(R.string.setnext_3_9), host.toast());
        host.click("frag_preconf_set_ll_2version");
        assertEquals(getString(R.string.version5), host.toast());
        host.click("frag_preconf_set_ll_2about");
        assertTrue(host.view("frag_preconf_setnext_ll_about").isShown());
    }

    @Test
    public void signOutForgetsTheSavedUser() throws Exception {
        signIn();
        host.click("act_preconf_2_ll_2page4");
        host.click("frag_preconf_set_btn_logout");
        host.click("view_btn_confirm");
        assertTrue(host.runUntilTop(ActPreLogout.class, 10000));
        // The in-memory session is cleared at once: its user id reads 0.
        assertEquals(0, CommunicateWithModel.getCurUserInfo().getUserId());
        host.runFor(1000); // the home page's work on resuming ends before its process
        // the next start of the app lands on the home page, not signed in
        freshProcess();
        // A launcher intent as the home screen sends it; landing signed out after freshProcess
        // shows that no saved user was signed in again.
        host.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(host.app(), StartApp.LAUNCHER));
        assertTrue(host.runUntilTop(ActPreLogout.class, 10000));
    }

    @Test
    public void scanningAContactQrOpensHisDetails() {
        signIn();
        // A second user under the prefix 1391500 with this test's suffix, so its number differs
        // from the test user's.
        int other = backend.addUser("1391500" + phone.substring(7), PWD, "Carol");
        scan(backend.userQr(other));
        assertTrue(host.runUntil(() -> host.view("frag_preconf_userdetail_tv_title") != null
                && host.view("frag_preconf_userdetail_tv_title").isShown() && host.texts().contains("Carol"), 10000));
    }

    @Test
    public void scanningACompanyQrOpensTheCompanyInvite() {
        signIn();
        int other = backend.addUser("1391500" + phone.substring(7), PWD, "Carol");
        long company = backend.addCompany("Acme Works", other);
        scan(backend.companyQr(company));
        assertTrue(host.runUntil(() -> host.view("frag_preconf_orginvite_1_tv_name") != null
                && host.texts().contains("Acme Works"), 10000));
    }

    @Test
    public void scanningALoginQrConfirmsOrCancelsTheLoginAndForeignTextIsRefused() {
        signIn();
        // Each login QR gets its own state on the backend, read back by qrState.
        String qr = backend.issueLoginQr();
        scan(qr);
        assertTrue(host.runUntil(() -> host.dialog() instanceof ScanLoginDialog, 10000));
        // Taps the confirm button by its on-screen text; the backend then marks the code confirmed
        // and the dialog closes.
        clickText("确认登录");
        assertTrue(host.runUntil(() -> "confirmed".equals(backend.qrState(qr)) && host.dialog() == null, 10000));
        String qr2 = backend.issueLoginQr();
        scan(qr2);
        assertTrue(host.runUntil(() -> host.dialog() instanceof ScanLoginDialog, 10000));
        // The cancel button marks the second code cancelled instead.
        clickText("取消登录");
        assertTrue(host.runUntil(() -> "cancelled".equals(backend.qrState(qr2)) && host.dialog() == null, 10000));
        // Clears earlier toasts so the scan_6 check sees only the answer to the foreign text.
        ShadowToast.reset();
        // Text that is neither a user, a company nor a login code is refused with scan_6.
        scan("hello world");
        assertTrue(host.runUntil(() -> getString(R.string.scan_6).equals(host.toast()), 10000));
    }

    /** Another code of the same length. */
    private static String wrong(String code) {
        // Replaces the last character with 0, or with 1 when it is already 0, so the result always
        // differs from the code: 4821 gives 4820 and 4820 gives 4821. An empty code throws
        // StringIndexOutOfBoundsException.
        return code.substring(0, code.length() - 1) + (code.endsWith("0") ? "1" : "0");
    }

    /** Opens the scanner from Meetings → more → scan and hands back what its camera read, as Android returns it. */
    private void scan(String text) {
        shadowOf(host.app()).grantPermissions(Manifest.permission.CAMERA);
        host.click("act_preconf_2_ll_2page2");
        host.click("frag_preconf_logged_iv_page2_more");
        // The more button opens a popup window; its ll1 item is the scan entry, reached through
        // Robolectric's latest popup.
        shadowOf(host.app()).getLatestPopupWindow().getContentView().findViewById(R.id.ll1).performClick();
        assertTrue(host.runUntilTop(ActScan.class, 5000));
        Activity scanner = host.top();
        // The scanned text goes back in the scanbk extra of a RESULT_OK result; finishing the
        // scanner hands it to ActPreLogin, which must come back to the top.
        scanner.setResult(Activity.RESULT_OK, new Intent().putExtra("scanbk", text));
        scanner.finish();
        assertTrue(host.runUntilTop(ActPreLogin.class, 5000));
    }

    /** A picture as a camera or gallery gives it. */
    private static File picture(int color) throws Exception {
        // A solid 400×300 picture, not square, so the avatar crop has something to cut; saved as
        // JPEG at quality 90 in the app's cache directory.
        Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = File.createTempFile("pic", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        return f;
    }

    /** A new start of the app's process: the session that it held in memory (static fields) is gone. */
    private static void freshProcess() throws ReflectiveOperationException {
        // Sets both static session fields to null through reflection, as a new process would find
        // them; no other static state of the app is reset here.
        for (String name : new String[] {"curSiteInfo", "curUserInfo"}) {
            Field f = CommunicateWithModel.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** Starts the app and signs in through the home page as a user seeded on the stand-in. */
    private void signIn() {
        backend = BackendServer.start();
        // A user already seeded with this number (as in the cloud-disk test) is reused; otherwise
        // one is created with the shared password and the nickname that the nickname test expects.
        me = backend.userId(phone) != 0 ? backend.userId(phone) : backend.addUser(phone, PWD, "Alice");
        StartApp.signIn(host, phone, PWD);
    }

    private void login(String user, String pwd) {
        // Works from the signed-out home page: its login button opens the form, which gets half a
        // second to appear before the fields are filled.
        host.click("frag_preconf_logout_btn_login");
        host.runFor(500);
        host.type("frag_preconf_login_et_loginname", user);
        host.type("frag_preconf_login_et_loginpass", pwd);
        host.click("frag_preconf_login_btn");
    }

    /** Signs in and opens Me → account. */
    private void openAccount() {
        signIn();
        // page4 is the Me tab; the acc row opens the account page, which then gets 500 ms to show.
        host.click("act_preconf_2_ll_2page4");
        host.click("frag_preconf_set_ll_2acc");
        host.runFor(500);
    }

    /** Clicks the view that shows this text, in the dialog on top or else the screen. */
    private void clickText(String text) {
        // A showing dialog takes precedence, so views of the activity beneath it are not searched;
        // only the first match is clicked, then the looper runs 100 ms for the click's effects.
        View root = host.dialog() != null ? host.dialog().getWindow().getDecorView() : host.top().getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertFalse("no " + text + " on screen", found.isEmpty());
        found.get(0).performClick();
        host.runFor(100);
    }

    private String text(String idName) {
        return ((TextView) host.view(idName)).getText().toString();
    }

    private String getString(int id) {
        return host.app().getString(id);
    }

    private static String decode(Bitmap b) throws Exception {
        // Copies the bitmap into ARGB ints row by row (stride = width) for RGBLuminanceSource;
        // HybridBinarizer then turns the luminance into black and white for the reader.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // the code fills the picture, without a quiet zone around it
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }
}
