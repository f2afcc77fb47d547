/*
 * Drives the contacts and company screens of the phone app end to end under Robolectric. Each test
 * seeds users, friendships, requests or companies on a BackendServer, signs in through StartApp
 * and acts as a user would through AppHost. It then checks both what the screen or toast shows and
 * what the backend recorded. The private helpers look in a showing dialog before the top activity,
 * let the host run for a fixed time after each input, and poll host.texts for up to 10 seconds
 * while scrolling lists. The nested AddressBook provider feeds the device address book, and decode
 * reads the invitation QR back out of its ImageView.
 */
package com.evsator.yiqiphone.activity.preconf.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evsator.stubs.backend.BackendServer;
import com.evsator.stubs.host.AppHost;
import com.evsator.stubs.host.Gallery;
import com.evsator.stubs.host.StartApp;
import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.activity.preconf.view.SideBar;
import com.evsator.yiqiphone.activity.scan.ActScan;
import com.evsator.yiqiphone4indust.activity.ActInConf;
import com.evsator.yiqiphone4indust.activity.ActPreLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ContactJobsTest {

    /**
     * Static, so it is shared by every test in the run, and it starts at nanoTime mod 10,000,000
     * (0 to 9,999,999). Numbers from newPhone therefore differ within a run and usually between
     * runs.
     */
    private static int nextPhone = (int) (System.nanoTime() % 10000000);

    /**
     * JUnit creates a new instance of the class for each test method, so each test gets its own
     * AppHost.
     */
    private final AppHost host = new AppHost();
    private BackendServer backend;
    private String myPhone;
    private int me;

    /** Each test's own user, seeded on the stand-in. */
    @Before
    public void seedUser() {
        // A new backend is started before every test, so data seeded in one test is not expected
        // to be visible in another.
        backend = BackendServer.start();
        myPhone = newPhone();
        // me is the backend user id that the other seeding calls and the assertions use to
        // identify the signed-in account.
        me = backend.addUser(myPhone, "pass1234", "Me");
    }

    private static String newPhone() {
        // Formats the counter as 8 digits after "139", giving an 11-digit number; for example,
        // nextPhone 1234567 gives "13901234567". The post-increment makes the next call differ,
        // and the mod keeps the counter inside 8 digits.
        return "139" + String.format("%08d", nextPhone++ % 100000000);
    }

    /** Starts the app, signs in through the home page and opens the Contact tab. */
    private void signIn() {
        StartApp.signIn(host, myPhone, "pass1234");
        // The click is by id name rather than by resource constant; the 500 ms run lets the
        // Contact tab load before the test looks at it.
        host.click("act_preconf_2_ll_2page3");
        host.runFor(500);
    }

    private View root() {
        // A showing dialog wins over the activity beneath it, so lookups reach the dialog's views
        // first.
        return host.dialog() != null ? host.dialog().getWindow().getDecorView() : host.top().getWindow().getDecorView();
    }

    /** The view with this id in the dialog on top, else in the top activity. */
    private View view(int id) {
        View v = root().findViewById(id);
        // Falls back to the top activity when the dialog lacks the id, so a view behind an open
        // dialog can still be found; the result is null if neither has it.
        return v != null ? v : host.top().findViewById(id);
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
        // The 300 ms run gives the app time to react to the new text before the next step.
        host.runFor(300);
    }

    /** Types into the search page once it is ready for input. */
    private void search(String text) {
        RecyclerView results = host.top().findViewById(R.id.frag_preconf_search_rv);
        // Fails the test unless the search list gets an adapter within 10000 ms; only after that
        // does it type.
        assertTrue(host.runUntil(() -> results.getAdapter() != null, 10000));
        type(R.id.frag_preconf_search_et_search, text);
    }

    private boolean enabled(int id) {
        View v = view(id);
        // Null-safe, so it can be polled while the view does not exist yet; it returns false for
        // an absent, hidden or disabled view.
        return v != null && v.isShown() && v.isEnabled();
    }

    /** Taps the view with this id, which a user can only do while it is enabled. */
    private void click(int id) {
        // performClick fires listeners even on a disabled view, so the assertion is what stops the
        // test from pressing a button a user could not press.
        assertTrue(view(id).isEnabled());
        view(id).performClick();
        host.runFor(300);
    }

    private boolean waitText(String text) {
        // Polls every text the host reports until the exact string appears, and returns false
        // after 10000 ms.
        return host.runUntil(() -> host.texts().contains(text), 10000);
    }

    /** Waits for the text, scrolling the shown lists down as a user looks for a row. */
    private boolean scrollTo(String text) {
        return host.runUntil(() -> {
            if (host.texts().contains(text)) {
                return true;
            }
            // Each poll that misses the text scrolls every visible list of the top activity once
            // more and then tries again.
            scrollLists(host.top().getWindow().getDecorView());
            return false;
        }, 10000);
    }

    private static void scrollLists(View v) {
        // Hidden subtrees are skipped, so lists the user cannot see are left alone.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof RecyclerView) {
            // Scrolls by half the list's height per call; for example, an 800 px RecyclerView
            // moves 400 px. Lists are not descended into, so a nested list inside one is not
            // scrolled separately.
            v.scrollBy(0, v.getHeight() / 2);
        } else if (v instanceof AbsListView) {
            ((AbsListView) v).smoothScrollBy(v.getHeight() / 2, 0);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                scrollLists(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    /** Taps the shown view with this text (or the clickable row that holds it). */
    private void tap(String text) {
        // The failure message lists every text that was on screen, which shows what was there
        // instead.
        assertTrue(text + " not in " + host.texts(), scrollTo(text));
        // A showing dialog is searched first, so a label that also exists on the activity behind
        // it resolves to the dialog's copy.
        View v = host.dialog() != null ? AppHost.withText(root(), text) : null;
        v = v != null ? v : AppHost.withText(host.top().getWindow().getDecorView(), text);
        // Climbs from the matched text view to the nearest clickable ancestor, such as a list row.
        // If none is clickable, the loop stops at the topmost View and clicks that.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        host.runFor(500);
    }

    private String str(int id) {
        // Resolves the app's own string resource so toasts can be compared with the text the app
        // shows.
        return host.app().getString(id);
    }

    @Test
    public void friendsListWithLetterIndexAndSearch() {
        // Three friends whose names start with different letters, so the index and its groups have
        // distinct entries.
        backend.makeFriends(me, backend.addUser(newPhone(), "pw123456", "Bob"));
        backend.makeFriends(me, backend.addUser(newPhone(), "pw123456", "Anna"));
        backend.makeFriends(me, backend.addUser(newPhone(), "pw123456", "Zed"));
        signIn();
        assertTrue(host.texts().toString(), waitText("Anna"));
        // Zed is expected to be off screen at first, so the later check proves that the index
        // touch scrolled the list.
        assertFalse(host.texts().contains("Zed"));
        // the letter index shows A, B, Z; touching Z brings Zed's group into view
        SideBar bar = host.top().findViewById(R.id.frag_preconf_contact_sidebar);
        assertTrue(bar.isShown());
        // The contact list is expected to carry exactly one item decoration.
        assertEquals(1, ((RecyclerView) host.top().findViewById(R.id.frag_preconf_contact_rv)).getItemDecorationCount());
        // One index row is taken as 18 dp converted to pixels through the screen density.
        float itemH = 18 * bar.getResources().getDisplayMetrics().density;
        // Touches one row below the bar's vertical centre; for example, a 400 px bar at density
        // 1.0 gives y = 200 + 18 = 218. The test expects that point to land on Z.
        float z = bar.getHeight() / 2f + itemH;
        long t = SystemClock.uptimeMillis();
        // A matching down and up pair at the same point and time forms one tap on the bar.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, z, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, bar.getWidth() / 2f, z, 0));
        host.runFor(300);
        assertTrue(host.texts().toString(), host.texts().contains("Zed"));
        assertFalse(host.texts().contains("Anna"));
        // search: a friend by part of the name, then a number that is nobody's
        host.click("frag_preconf_contact_et_page3_search");
        search("Bo");
        RecyclerView results = host.top().findViewById(R.id.frag_preconf_search_rv);
        assertTrue(AppHost.texts(results).toString(), host.runUntil(() -> AppHost.texts(results).contains("Bob"), 10000));
        assertFalse(AppHost.texts(results).contains("Anna"));
        // A newly generated number belongs to no backend user.
        String nobody = newPhone();
        type(R.id.frag_preconf_search_et_search, nobody);
        host.runFor(1000);
        assertFalse(AppHost.texts(results).contains("Bob"));
        // The unknown number is still listed as a result row, while the earlier match for Bob is
        // gone.
        assertTrue(AppHost.texts(results).toString(), AppHost.texts(results).contains(nobody));
    }

    @Test
    public void addFriendByNumber() {
        String carl = newPhone();
        int carlId = backend.addUser(carl, "pw123456", "Carl");
        signIn();
        host.click("frag_preconf_contact_iv_page3_add");
        host.click("frag_preconf_contactadd_ll_2search");
        search(carl);
        // Taps the result row's "添加" entry to open the user's detail page.
        tap("添加");
        // Carl's page: not a friend yet; ask him with a message and a remark
        assertTrue(host.texts().toString(), waitText("Carl"));
        host.click("frag_preconf_userdetail_btn_2");
        type(R.id.frag_preconf_userdetail_et_3_msg, "hi, Me here");
        type(R.id.frag_preconf_userdetail_et_3_remark, "CarlB");
        host.click("frag_preconf_userdetail_btn_3");
        assertTrue(host.runUntil(() -> str(R.string.contact_1_12).equals(host.toast()), 10000));
        // The pending request from me to Carl is stored with value 0; an accepted request reads 1,
        // as friendRequestAccepted shows.
        assertEquals(Integer.valueOf(0), backend.friendRequests(carlId).get(me));
    }

    @Test
    public void addFriendFromThePhonesAddressBook() {
        String frank = newPhone();
        String gina = newPhone();
        backend.makeFriends(me, backend.addUser(frank, "pw123456", "Frank"));
        int ginaId = backend.addUser(gina, "pw123456", "Gina");
        // entries is static and shared across tests, so it is cleared before this test's rows are
        // added.
        AddressBook.entries.clear();
        // Frank's number is split by spaces as 3-4-4 digits, and Gina's carries a +86 prefix. The
        // app must still match both to their backend accounts.
        AddressBook.entries.add(new String[] {"Frank Li", frank.substring(0, 3) + " " + frank.substring(3, 7) + " " + frank.substring(7)});
        AddressBook.entries.add(new String[] {"Gina", "+86" + gina});
        // Registers the provider under the contacts authority, so the app's address-book queries
        // reach AddressBook.
        Robolectric.setupContentProvider(AddressBook.class, "com.android.contacts");
        shadowOf(host.app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        signIn();
        host.click("frag_preconf_contact_iv_page3_add");
        host.click("frag_preconf_contactadd_ll_2address");
        // Frank is a friend already, Gina can be asked
        assertTrue(host.texts().toString(), waitText("Gina"));
        // Frank is already a friend and is expected to show with his app name in brackets rather
        // than as someone to add.
        assertTrue(host.texts().toString(), host.texts().contains("(Frank)"));
        tap("Gina");
        assertTrue(host.texts().toString(), waitText("添加联系人"));
        host.click("frag_preconf_userdetail_btn_2");
        host.click("frag_preconf_userdetail_btn_3");
        assertTrue(host.runUntil(() -> str(R.string.contact_1_12).equals(host.toast()), 10000));
        assertEquals(Integer.valueOf(0), backend.friendRequests(ginaId).get(me));
    }

    @Test
    public void addingAnUnknownNumberShowsTheCodesMessage() {
        String nobody = newPhone();
        signIn();
        host.click("frag_preconf_contact_iv_page3_add");
        host.click("frag_preconf_contactadd_ll_2search");
        search(nobody);
        tap("添加");
        host.click("frag_preconf_userdetail_btn_2");
        host.click("frag_preconf_userdetail_btn_3");
        assertTrue(host.runUntil(() -> str(R.string.contact_1_13).equals(host.toast()), 10000));
        // userId returns 0 for the number, so pressing send created no account for it.
        assertEquals(0, backend.userId(nobody));
    }

    @Test
    public void friendRequestAcceptedWithARemark() {
        int dan = backend.addUser(newPhone(), "pw123456", "Dan");
        int eve = backend.addUser(newPhone(), "pw123456", "Eve");
        backend.requestFriend(dan, me, "from Dan");
        backend.requestFriend(eve, me, "from Eve");
        signIn();
        tap("新的联系人");
        // Both requests are listed before one is handled.
        assertTrue(host.texts().toString(), host.texts().contains("from Eve"));
        tap("Dan");
        type(R.id.frag_preconf_contactnotice_et_remark, "Danny");
        click(R.id.frag_preconf_contactnotice_btn_confirm);
        assertTrue(host.texts().toString(), waitText("已添加"));
        assertEquals("Danny", backend.friends(me).get(dan));
        // Dan's accepted request now reads 1, while Eve's stays at 0, so accepting one request
        // leaves the other untouched.
        assertEquals(Integer.valueOf(1), backend.friendRequests(me).get(dan));
        assertEquals(Integer.valueOf(0), backend.friendRequests(me).get(eve));
    }

    @Test
    public void contactDetailRemarkAndDelete() {
        int bob = backend.addUser(newPhone(), "pw123456", "Bob");
        backend.makeFriends(me, bob);
        signIn();
        tap("Bob");
        // the page refreshes Bob from the stand-in as it opens; the user reads it first
        host.runUntil(() -> false, 1000);
        host.click("frag_preconf_userdetail_ll_1_2remark");
        type(R.id.frag_preconf_userdetail_et_4_remark, "Bobby");
        // The save row is expected to be visible once a remark has been typed.
        assertTrue(host.top().findViewById(R.id.frag_preconf_userdetail_ll_4).isShown());
        host.click("frag_preconf_userdetail_btn_4");
        assertTrue(host.runUntil(() -> str(R.string.set17).equals(host.toast()), 10000));
        assertEquals("Bobby", backend.friends(me).get(bob));
        assertTrue(host.texts().toString(), waitText("Bobby"));
        host.click("frag_preconf_userdetail_iv_more");
        tap("删除好友");
        // Confirms the deletion in the dialog through the button labelled with contact_1_18.
        tap(str(R.string.contact_1_18));
        assertTrue(host.runUntil(() -> str(R.string.contact_1_19).equals(host.toast()), 10000));
        assertFalse(backend.friends(me).containsKey(bob));
        // Deletion is checked in both directions, so neither user keeps the other as a friend.
        assertFalse(backend.friends(bob).containsKey(me));
    }

    @Test
    public void callAFriendIntoAMeeting() {
        int bob = backend.addUser(newPhone(), "pw123456", "Bob");
        backend.makeFriends(me, bob);
        signIn();
        tap("Bob");
        host.click("frag_preconf_userdetail_btn_1");
        // Starting the call must bring the in-conference activity to the top within 20 seconds.
        assertTrue(host.runUntilTop(ActInConf.class, 20000));
        java.util.Map<String, java.util.List<Integer>> confs = backend.runningConfs(me);
        assertEquals(confs.toString(), 1, confs.size());
        // Exactly one running conference exists for me, and its member list includes Bob.
        assertTrue(confs.toString(), confs.values().iterator().next().contains(bob));
    }

    @Test
    public void companyDirectoryShowsDepartmentsAndTheirUsers() {
        long acme = backend.addCompany("Acme", me);
        int sales = backend.addDept(acme, "Sales");
        backend.addCompanyMember(acme, backend.addUser(newPhone(), "pw123456", "Sue"), sales);
        // Department 0 puts Tom outside any department, so he shows at the top level, while Sue
        // sits under Sales.
        backend.addCompanyMember(acme, backend.addUser(newPhone(), "pw123456", "Tom"), 0);
        signIn();
        // The count 3 covers me as the company's creator, Sue and Tom.
        assertTrue(host.texts().toString(), waitText("组织架构(3)"));
        assertTrue(host.texts().toString(), scrollTo("Tom"));
        tap("Sales");
        assertTrue(host.texts().toString(), waitText("Sue"));
        // Inside Sales only Sue is counted.
        assertTrue(host.texts().toString(), host.texts().contains("共1人"));
    }

    @Test
    public void chooseCompany() {
        long alpha = backend.addCompany("Alpha", me);
        long beta = backend.addCompany("Beta", backend.addUser(newPhone(), "pw123456", "Boss"));
        backend.addCompanyMember(beta, me, 0);
        signIn();
        assertTrue(host.texts().toString(), waitText("Alpha  VIP"));
        // The company that me created is the chosen one straight after sign-in.
        assertEquals(alpha, backend.chosenCompany(me));
        tap("其他组织");
        tap("Beta  VIP");
        // The choice must reach the backend, not only the screen.
        assertTrue(host.runUntil(() -> backend.chosenCompany(me) == beta, 10000));
        // back on the contacts, now of Beta
        assertTrue(host.texts().toString(), waitText("Beta  VIP"));
        assertFalse(host.texts().contains("Alpha  VIP"));
    }

    @Test
    public void createAndCertifyCompany() throws Exception {
        signIn();
        tap("创建或加入组织");
        // without a name the form cannot be sent
        type(R.id.frag_preconf_orgauth_et_2, "91110000123456789X");
        // The form has a code but no name yet, so its send button must stay disabled.
        assertFalse(view(R.id.frag_preconf_orgauth_btn).isEnabled());
        type(R.id.frag_preconf_orgauth_et_1, "伽马科技");
        type(R.id.frag_preconf_orgauth_et_3, "010-12345678");
        type(R.id.frag_preconf_orgauth_et_4, "info@gamma.example");
        // Two different colours produce two different picture files for the logo and the licence.
        pickPicture(R.id.frag_preconf_orgauth_iv_5_2, Color.RED);
        pickPicture(R.id.frag_preconf_orgauth_iv_6_2, Color.BLUE);
        click(R.id.frag_preconf_orgauth_btn);
        assertTrue(host.runUntil(() -> backend.company("伽马科技") != null, 10000));
        assertTrue(host.runUntil(() -> str(R.string.contact_company_6_12).equals(host.toast()), 10000));
        java.util.Map<String, String> c = backend.company("伽马科技");
        assertEquals("91110000123456789X", c.get("dutyParagraph"));
        assertEquals("010-12345678", c.get("phone"));
        assertEquals("info@gamma.example", c.get("mail"));
        assertEquals(String.valueOf(me), c.get("creatorId"));
        // the two pictures went up one by one and the company names each
        assertTrue(c.get("logoFilePath"), c.get("logoFilePath").startsWith("/yiqi/api/company/pic/"));
        assertTrue(c.get("licenseFilePath"), c.get("licenseFilePath").startsWith("/yiqi/api/company/pic/"));
        // The two uploads got separate paths, so one picture did not overwrite the other.
        assertFalse(c.get("logoFilePath").equals(c.get("licenseFilePath")));
    }

    @Test
    public void companyInvitationQrIsShownCopiedAndSaved() {
        long acme = backend.addCompany("Acme", me);
        signIn();
        tap("邀请成员");
        ImageView qr = host.top().findViewById(R.id.frag_preconf_orginvite_1_iv_qr);
        // The backend's string is the receiver of equals, so the null that decode returns before a
        // QR appears simply keeps the wait going.
        assertTrue(host.runUntil(() -> backend.companyQr(acme).equals(decode(qr)), 10000));
        click(R.id.frag_preconf_orginvite_1_ll_option2);
        assertEquals(str(R.string.invite7), host.toast());
        ClipboardManager cm = (ClipboardManager) host.app().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy option puts the same invitation text on the clipboard as the QR encodes.
        assertEquals(backend.companyQr(acme), cm.getPrimaryClip().getItemAt(0).getText().toString());
        // Storage permission is granted only now, after the copy, and just before the save option
        // is used.
        shadowOf(host.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(R.id.frag_preconf_orginvite_1_ll_option3);
        assertEquals(str(R.string.contact_6_7), host.toast());
        File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM").listFiles();
        // Exactly one file is expected in DCIM, and it must be a non-empty file whose name starts
        // with "Invitation".
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName(), saved[0].getName().startsWith("Invitation") && saved[0].length() > 0);
    }

    @Test
    public void joinRequestFromAScannedCompanyQr() {
        int boss = backend.addUser(newPhone(), "pw123456", "Boss");
        long acme = backend.addCompany("Acme", boss);
        signIn();
        scan(backend.companyQr(acme));
        assertTrue(host.texts().toString(), waitText("Acme"));
        // The join button must be both shown and enabled before it is pressed.
        assertTrue(host.runUntil(() -> enabled(R.id.frag_preconf_orginvite_2_btn), 10000));
        click(R.id.frag_preconf_orginvite_2_btn);
        assertTrue(host.runUntil(() -> str(R.string.contact_7_9).equals(host.toast()), 10000));
        // The join request from me to Acme is recorded as pending with value 0.
        assertEquals(Integer.valueOf(0), backend.joinRequests(acme).get(me));
    }

    @Test
    public void detailRefusesAddingYourselfAndTooLongRemarks() {
        int bob = backend.addUser(newPhone(), "pw123456", "Bob");
        backend.makeFriends(me, bob);
        signIn();
        host.click("frag_preconf_contact_iv_page3_add");
        host.click("frag_preconf_contactadd_ll_2search");
        search(myPhone);
        tap("添加");
        host.click("frag_preconf_userdetail_btn_2");
        assertEquals(str(R.string.contact_1_15), host.toast());
        // Adding your own number shows contact_1_15, and the request form below stays hidden.
        assertFalse(host.top().findViewById(R.id.frag_preconf_userdetail_ll_3).isShown());
        // Backs out through the detail, search and add pages in the reverse order they were
        // opened, to return to the contact list.
        host.click("frag_preconf_userdetail_iv_back");
        host.click("frag_preconf_search_tv_cancel");
        host.click("frag_preconf_contactadd_iv_back");
        tap("Bob");
        host.click("frag_preconf_userdetail_ll_1_2remark");
        // A 13-letter remark must be refused with nick_3 and not saved; the backend remark for Bob
        // stays empty.
        type(R.id.frag_preconf_userdetail_et_4_remark, "ABCDEFGHIJKLM");
        host.click("frag_preconf_userdetail_btn_4");
        assertEquals(str(R.string.nick_3), host.toast());
        assertEquals("", backend.friends(me).get(bob));
    }

    @Test
    public void companyFormRefusesTooLongFields() {
        signIn();
        tap("创建或加入组织");
        // Every submit changes one field to an over-long value and leaves the others valid, so
        // each toast is tied to one rule. The first step uses a 51-character name.
        type(R.id.frag_preconf_orgauth_et_1, repeat('a', 51));
        type(R.id.frag_preconf_orgauth_et_2, "ACME");
        click(R.id.frag_preconf_orgauth_btn);
        assertEquals(str(R.string.contact_company_6_16), host.toast());
        type(R.id.frag_preconf_orgauth_et_1, "Omega");
        // The name is now "Omega", and the 31-character code alone triggers contact_company_6_17.
        type(R.id.frag_preconf_orgauth_et_2, repeat('b', 31));
        click(R.id.frag_preconf_orgauth_btn);
        assertEquals(str(R.string.contact_company_6_17), host.toast());
        type(R.id.frag_preconf_orgauth_et_2, "ACME");
        // 45 letters plus "@x.com" make a 51-character mail address, refused with
        // contact_company_6_19.
        type(R.id.frag_preconf_orgauth_et_4, repeat('c', 45) + "@x.com");
        click(R.id.frag_preconf_orgauth_btn);
        assertEquals(str(R.string.contact_company_6_19), host.toast());
        host.runFor(1000);
        // After a further second, no company named "Omega" exists, so none of the refused forms
        // reached the backend.
        assertEquals(null, backend.company("Omega"));
    }

    @Test
    public void scanningTheQrOfOnesOwnCompanyTellsSo() {
        long acme = backend.addCompany("Acme", me);
        signIn();
        scan(backend.companyQr(acme));
        assertTrue(host.runUntil(() -> enabled(R.id.frag_preconf_orginvite_2_btn), 10000));
        click(R.id.frag_preconf_orginvite_2_btn);
        assertTrue(host.runUntil(() -> str(R.string.contact_7_8).equals(host.toast()), 10000));
        // For a company of one's own, contact_7_8 is shown and no join request is stored.
        assertTrue(backend.joinRequests(acme).isEmpty());
    }

    private static String repeat(char c, int n) {
        // A new char array holds only '\0' characters, and replace turns each of them into c. For
        // example, repeat('a', 3) gives "aaa", and n = 0 gives "".
        return new String(new char[n]).replace('\0', c);
    }

    /** Opens the scanner from Contacts → add and hands back what its camera read, as Android returns it. */
    private void scan(String text) {
        host.click("frag_preconf_contact_iv_page3_add");
        // The camera permission is granted before the scan entry is tapped, so the scanner
        // activity can open.
        shadowOf(host.app()).grantPermissions(Manifest.permission.CAMERA);
        host.click("frag_preconf_contactadd_ll_2scan");
        assertTrue(host.runUntilTop(ActScan.class, 5000));
        Activity scanner = host.top();
        // The scanned text goes back under the "scanbk" extra with RESULT_OK, and the test waits
        // for ActPreLogin to be on top again.
        scanner.setResult(Activity.RESULT_OK, new Intent().putExtra("scanbk", text));
        scanner.finish();
        assertTrue(host.runUntilTop(ActPreLogin.class, 5000));
    }

    /** The gallery answers the picker that the view opens with a picture of this colour. */
    private void pickPicture(int viewId, int color) throws Exception {
        click(viewId);
        // A 64x48 bitmap filled with one colour, written as JPEG at quality 90 into the app's
        // cache directory.
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = File.createTempFile("pic", ".jpg", host.app().getCacheDir());
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        // Registers the file with the stub Gallery.
        Gallery.add(f);
        shadowOf(host.top()).receiveResult(new Intent(Intent.ACTION_PICK).setType("image/*"), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(f)));
        // The one-second run leaves time for the app to handle the picked file.
        host.runFor(1000);
    }

    /** The phone's address book, as far as the app reads it: each name with its mobile number. */
    public static class AddressBook extends ContentProvider {
        /**
         * Rows of {display name, number}, in the order of the two cursor columns; tests fill it
         * before the provider is queried.
         */
        static final java.util.List<String[]> entries = new java.util.ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER});
            // Only the phone-numbers URI returns rows; any other URI gets an empty cursor with the
            // same two columns.
            if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
                for (String[] e : entries) {
                    c.addRow(e);
                }
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }


    /** The text of the QR code that the view shows, or null while it shows none. */
    private static String decode(ImageView v) {
        // A missing drawable also fails the instanceof check, so the method returns null rather
        // than throwing.
        if (!(v.getDrawable() instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        // Copies every ARGB pixel row by row, with stride equal to the width, as
        // RGBLuminanceSource expects.
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
        } catch (Exception e) {
            // A failed decode, for example while no readable code is drawn yet, returns null, so
            // callers can keep polling.
            return null;
        }
    }
}
