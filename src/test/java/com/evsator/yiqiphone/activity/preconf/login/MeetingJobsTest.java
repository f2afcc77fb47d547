/*
 * Drives the signed-in meetings tab of the app end to end under Robolectric. Each test starts a
 * fresh BackendServer, adds users, companies and meetings directly on it, signs in through the
 * app, then taps, types and pulls views and checks both the screen and the backend's recorded
 * state. Helpers look for a view first in the dialog on top and then in the top activity, and walk
 * view trees to pick list rows by the text they show. Time moves only through host.runFor and
 * host.runUntil, so a step that sets off asynchronous work is followed by a wait before its result
 * is read.
 */
package com.evsator.yiqiphone.activity.preconf.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsator.stubs.backend.BackendServer;
import com.evsator.stubs.host.AppHost;
import com.evsator.stubs.host.StartApp;
import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.jpush.MyReceiver;
import com.evsator.yiqiphone4indust.activity.ActInConf;
import com.evsator.yiqiphone4indust.activity.ActPreLogin;
import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.http.CommunicateWithModel;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The meeting jobs of a signed-in user: the Conf tab of ActPreLogin and the pages it opens. */
@RunWith(RobolectricTestRunner.class)
public class MeetingJobsTest {

    /**
     * One hour in milliseconds. Because it is a long, products such as 150 * 24 * HOUR
     * (12,960,000,000) stay exact rather than overflowing int.
     */
    private static final long HOUR = 3600000L;

    /**
     * JUnit builds a new test instance for each test method, so each test also gets its own
     * AppHost.
     */
    private final AppHost host = new AppHost();
    /**
     * These three are filled by signIn; me is the backend user id that tests pass as a meeting's
     * owner or attendee.
     */
    private BackendServer backend;
    private String phone;
    private int me;

    /**
     * Runs before every test, so tests that add users or meetings before signing in already have a
     * backend to add them to.
     */
    @Before
    public void backend() {
        backend = BackendServer.start();
    }

    /** Starts the app, signs in through the home page with a new user and lands on the meetings tab. */
    private void signIn() {
        phone = newPhone();
        // The password must be "secret12", the one signIn(String) types.
        me = backend.addUser(phone, "secret12", "Meeter");
        signIn(phone);
    }

    /**
     * Looks up an existing user, so the phone must already be on the backend; tests call this
     * directly when they need a chosen display name or a company admin.
     */
    private void signIn(String phone) {
        this.phone = phone;
        me = backend.userId(phone);
        // Audio and camera are granted before sign-in, so they are already held when a test later
        // enters a meeting.
        shadowOf(host.app()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        StartApp.signIn(host, phone, "secret12");
        // Gives the landing tab 500 ms to load after sign-in.
        host.runFor(500);
    }

    private static String newPhone() {
        // "139" plus eight zero-padded digits, for example 0.0421 * 1e8 = 4,210,000 gives
        // "13904210000". The product is always below 1e8, so it never needs more than eight
        // digits.
        return "139" + String.format("%08d", (int) (Math.random() * 1e8));
    }

    /** The shown view with this id in the dialog on top, else in the top activity. */
    private View find(int id) {
        // The dialog is searched first. When there is no dialog, or the id is not shown in it, the
        // search falls back to the top activity's window.
        View v = host.dialog() != null ? shown(host.dialog().getWindow().getDecorView(), id) : null;
        return v != null ? v : shown(host.top().getWindow().getDecorView(), id);
    }

    private static View shown(View v, int id) {
        return AppHost.shown(v, f -> f.getId() == id);
    }

    /**
     * On failure the message names the id's resource entry and lists the texts on screen. The 300
     * ms after the click lets click handlers and short posts run.
     */
    private void tap(int id) {
        View v = find(id);
        assertNotNull("no view " + host.app().getResources().getResourceEntryName(id) + " on screen: " + host.texts(), v);
        v.performClick();
        host.runFor(300);
    }

    /**
     * Does not wait. It throws if the id is not shown or is not an EditText.
     */
    private void type(int id, String text) {
        ((EditText) find(id)).setText(text);
    }

    /** Whether the switch with this id shows this image. */
    private boolean switchShows(int id, int drawable) {
        View v = find(id);
        // Compares the resource id the drawable was inflated from, as recorded by Robolectric. It
        // is false when the view is not shown.
        return v != null && shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == drawable;
    }

    private boolean shows(String text) {
        // Matches by substring, so a screen text that contains the wanted text anywhere counts.
        return host.texts().stream().anyMatch(t -> t.contains(text));
    }

    private void waitFor(String text) {
        // Waits up to 10 s. On timeout the failure message carries the current texts and the
        // latest toast.
        assertTrue(text + " not in " + host.texts() + " toast " + host.toast(), host.runUntil(() -> shows(text), 10000));
    }

    /** Pulls the list down to refresh it (the header moves at once, as with animations off). */
    private void pull(int ptrId) {
        PtrFrameLayout ptr = (PtrFrameLayout) find(ptrId);
        // Both close durations are set to zero so the header snaps back at once and the list is
        // not left covered by it.
        ptr.setDurationToClose(0);
        ptr.setDurationToCloseHeader(0);
        // autoRefresh(true) starts the refresh as if the user had pulled the list.
        ptr.autoRefresh(true);
        host.runFor(500);
    }

    /** Taps the row of my meetings list that shows this title. */
    private void openMeeting(String title) {
        // This wait does not assert; the assertNotNull below reports the title's absence.
        host.runUntil(() -> shows(title), 10000);
        // Only the activity window is searched, because the meeting list is not inside a dialog.
        View row = rowOf(host.top().getWindow().getDecorView(), title);
        assertNotNull(title + " not in " + host.texts(), row);
        row.performClick();
        // Navigation counts as done only when the detail page's name field shows exactly this
        // title, not just when the page exists.
        assertTrue(host.runUntil(() -> find(R.id.frag_preconf_confdetail_tv_confname) != null
                && title.equals(((TextView) find(R.id.frag_preconf_confdetail_tv_confname)).getText().toString()), 10000));
    }

    /** Waits until the app is in a meeting; true when the user holds the host role there. */
    private boolean inMeetingAsHost() {
        // Allows up to 20 s for ActInConf to become the top activity, then 1 s more before reading
        // the host flag from the app-wide CommonFactory user state.
        assertTrue(host.texts() + " toast " + host.toast(), host.runUntilTop(ActInConf.class, 20000));
        host.runFor(1000);
        return CommonFactory.getInstance().getUserCommon().isHost();
    }

    /** Taps the view showing this text in the dialog on top. */
    private void tapText(String text) {
        // Searches only the dialog, so this needs a dialog to be showing.
        View v = withText(host.dialog().getWindow().getDecorView(), text);
        assertNotNull(text, v);
        v.performClick();
        host.runFor(300);
    }

    private static View withText(View v, String text) {
        // contentEquals compares character content, so styled or spanned text still matches a
        // plain String.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        // Depth-first in child order: the first match found is returned.
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = withText(g.getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private static View rowOf(View v, String title) {
        // A row of the meeting list and the view in it that shows the meeting's title.
        return row(v, R.id.ll_item_conf_single, R.id.tv_item_conf_6, title);
    }

    /** The innermost shown row (view rowId) whose view textId shows this text. */
    private static View row(View v, int rowId, int textId, String text) {
        // Hidden subtrees are skipped entirely, so stale rows in hidden pages never match.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Children are checked before the view itself, so when rows nest the innermost matching
        // row wins.
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = row(g.getChildAt(i), rowId, textId, text);
                if (f != null) {
                    return f;
                }
            }
        }
        if (v.getId() == rowId) {
            // findViewById also checks the view itself and all of its descendants, not just direct
            // children.
            TextView t = v.findViewById(textId);
            if (t != null && text.contentEquals(t.getText())) {
                return v;
            }
        }
        return null;
    }

    private String text(int resId) {
        return host.app().getString(resId);
    }

    @Test
    public void pullingTheListShowsAMeetingScheduledElsewhere() {
        signIn();
        // The meeting is created on the backend alone, so the app only learns of it through a
        // refresh.
        backend.scheduleConf(me, "WeeklySync", "", System.currentTimeMillis() + HOUR, 60);
        // Confirms the list does not already show the meeting, so that the pull is what brings it
        // in.
        assertFalse(shows("WeeklySync"));
        pull(R.id.frag_preconf_logged_ptr_page2);
        waitFor("WeeklySync");
    }

    @Test
    public void schedulingListsTheMeetingAndWritesACalendarEvent() {
        // Calendar permissions are granted and the provider registered before sign-in, so the app
        // can write to it when it saves a meeting.
        shadowOf(host.app()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // Registers Calendar under CalendarContract.AUTHORITY, so the app's calendar inserts land
        // in this provider.
        Calendar calendar = Robolectric.setupContentProvider(Calendar.class, CalendarContract.AUTHORITY);
        signIn();
        tap(R.id.ll_item_conf_1_3);
        type(R.id.frag_preconf_schedule_et_theme, "DesignReview");
        // Turns the password switch on before the password field is filled in.
        tap(R.id.frag_preconf_schedule_iv_pwdswitch);
        type(R.id.frag_preconf_schedule_et_pwd, "123456");
        tap(R.id.frag_preconf_schedule_btn);
        // First waits for the new meeting's row in the list, then gives 1 s more before checking
        // the calendar.
        assertTrue(host.runUntil(() -> rowOf(host.top().getWindow().getDecorView(), "DesignReview") != null, 10000));
        host.runFor(1000);
        assertTrue(host.runUntil(() -> calendar.titles.contains("DesignReview"), 5000));
    }

    /** The phone's calendar (its system content provider): keeps the rows written to it. */
    public static class Calendar extends ContentProvider {
        /**
         * Package-private so the test can read it. It holds one entry per insert that carried an
         * event title, in insertion order.
         */
        final List<String> titles = new ArrayList<>();
        /**
         * Counts inserts so each one returns the next id: 1, then 2, and so on.
         */
        private long rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Always returns an empty cursor with the requested columns, so any lookup the app
            // makes finds no existing rows.
            return new MatrixCursor(projection);
        }

        @Override
        public synchronized Uri insert(Uri uri, ContentValues values) {
            // Inserts without a TITLE value are not recorded but still return an id.
            if (values.containsKey(CalendarContract.Events.TITLE)) {
                titles.add(values.getAsString(CalendarContract.Events.TITLE));
            }
            // The query string is stripped before the id is appended, so the first insert into
            // ".../events?x=y" returns ".../events/1".
            return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), ++rows);
        }

        @Override
        public String getType(Uri uri) {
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

    @Test
    public void schedulingRefusesAnEmptyThemeAndOffersVipForALongMeeting() {
        signIn();
        tap(R.id.ll_item_conf_1_3);
        type(R.id.frag_preconf_schedule_et_theme, "");
        // the button is disabled while the theme is empty; the check behind it refuses too
        assertFalse(find(R.id.frag_preconf_schedule_btn).isEnabled());
        tap(R.id.frag_preconf_schedule_ll_duration);
        // ll1 holds the duration options; its last child is taken as the longest one.
        ViewGroup rows = (ViewGroup) find(R.id.ll1);
        View longest = rows.getChildAt(rows.getChildCount() - 1);
        assertEquals(View.VISIBLE, longest.findViewById(R.id.tv_vip).getVisibility());
        // Tapping the VIP-tagged duration is expected to open a dialog whose class is named
        // VipPayDialog.
        longest.findViewById(R.id.rl).performClick();
        host.runFor(500);
        assertNotNull(host.dialog());
        assertEquals("VipPayDialog", host.dialog().getClass().getSimpleName());
        // the site's VIP picture (the stand-in's is 300 x 200)
        ImageView pic = host.dialog().findViewById(R.id.iv);
        // The picture arrives asynchronously; the test waits until it is a BitmapDrawable, then
        // expects a width of 300.
        assertTrue(host.runUntil(() -> pic.getDrawable() instanceof BitmapDrawable, 10000));
        assertEquals(300, ((BitmapDrawable) pic.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void myMeetingsComeUnderTheirDayHeaders() {
        signIn();
        // Noon tomorrow: one day is added and the hour set to 12, while minutes and seconds keep
        // their current values.
        java.util.Calendar noon = java.util.Calendar.getInstance();
        noon.add(java.util.Calendar.DATE, 1);
        noon.set(java.util.Calendar.HOUR_OF_DAY, 12);
        backend.scheduleConf(me, "TomorrowOne", "", noon.getTimeInMillis(), 60);
        // Starts one minute ago, so it falls on today.
        backend.scheduleConf(me, "TodayOne", "", System.currentTimeMillis() - 60000, 60);
        pull(R.id.frag_preconf_logged_ptr_page2);
        waitFor("TomorrowOne");
        List<String> seen = new ArrayList<>();
        for (String t : host.texts()) {
            // Keeps list texts that end in "One" or contain " | ", taking the part after the '|'.
            // When there is no '|', indexOf gives -1 and substring(0) keeps the whole text, so "X
            // | Y" becomes "Y" and "TodayOne" stays "TodayOne".
            if (t.endsWith("One") || t.contains(" | ")) seen.add(t.substring(t.indexOf('|') + 1).trim());
        }
        // The expected order is header main_10, then TodayOne, then header main_11, then
        // TomorrowOne.
        assertEquals(List.of(text(R.string.main_10), "TodayOne", text(R.string.main_11), "TomorrowOne"), seen);
    }

    @Test
    public void aMeetingAtMidnightComesUnderTomorrow() {
        signIn();
        // Exactly 00:00:00.000 at the start of tomorrow, which is the boundary being tested.
        java.util.Calendar midnight = java.util.Calendar.getInstance();
        midnight.add(java.util.Calendar.DATE, 1);
        midnight.set(java.util.Calendar.HOUR_OF_DAY, 0);
        midnight.set(java.util.Calendar.MINUTE, 0);
        midnight.set(java.util.Calendar.SECOND, 0);
        midnight.set(java.util.Calendar.MILLISECOND, 0);
        backend.scheduleConf(me, "MidnightOne", "", midnight.getTimeInMillis(), 60);
        pull(R.id.frag_preconf_logged_ptr_page2);
        waitFor("MidnightOne");
        List<String> seen = new ArrayList<>();
        for (String t : host.texts()) {
            if (t.endsWith("One") || t.contains(" | ")) seen.add(t.substring(t.indexOf('|') + 1).trim());
        }
        // Only the main_11 header appears, since no meeting was set for today; a meeting at
        // midnight must not fall under today's header.
        assertEquals(List.of(text(R.string.main_11), "MidnightOne"), seen);
    }

    @Test
    public void detailShowsTheMeetingAndItsAttendees() {
        // The guest is created before sign-in and passed as an extra attendee when the meeting is
        // scheduled.
        int guest = backend.addUser(newPhone(), "secret12", "Guesty");
        signIn();
        backend.scheduleConf(me, "PlanTalk", "", System.currentTimeMillis() + HOUR, 90, guest);
        pull(R.id.frag_preconf_logged_ptr_page2);
        openMeeting("PlanTalk");
        waitFor("Guesty");
        assertTrue(host.texts().toString(), shows("PlanTalk"));
    }

    @Test
    public void editingChangesTheMeetingTheme() {
        signIn();
        String id = backend.scheduleConf(me, "OldName", "", System.currentTimeMillis() + HOUR, 60);
        pull(R.id.frag_preconf_logged_ptr_page2);
        openMeeting("OldName");
        tap(R.id.frag_preconf_confdetail_iv_edit);
        host.runUntil(() -> find(R.id.frag_preconf_schedule_et_theme) != null, 5000);
        type(R.id.frag_preconf_schedule_et_theme, "NewName");
        tap(R.id.frag_preconf_schedule_btn);
        // Reads the name back from the backend, proving the edit was saved on the server and not
        // only shown on screen.
        assertTrue(host.runUntil(() -> "NewName".equals(backend.confName(id)), 10000));
    }

    @Test
    public void ownerDeletesTheMeetingAnAttendeeOnlyLeavesIt() {
        String hostPhone = newPhone();
        int other = backend.addUser(hostPhone, "secret12", "Boss");
        signIn();
        String mine = backend.scheduleConf(me, "Mine", "", System.currentTimeMillis() + HOUR, 60);
        String theirs = backend.scheduleConf(other, "Theirs", "", System.currentTimeMillis() + HOUR, 60, me);
        pull(R.id.frag_preconf_logged_ptr_page2);
        openMeeting("Mine");
        tap(R.id.frag_preconf_confdetail_iv_del);
        tap(R.id.view_btn_confirm);
        // The wait does not assert; the assertEquals that follows turns a timeout into a failure.
        host.runUntil(() -> "2".equals(backend.confStatus(mine)), 10000);
        assertEquals("2", backend.confStatus(mine));
        assertTrue(host.runUntil(() -> !shows("Mine"), 10000));
        // The other user's meeting, where this user is only an attendee.
        openMeeting("Theirs");
        tap(R.id.frag_preconf_confdetail_iv_del);
        tap(R.id.view_btn_confirm);
        host.runUntil(() -> !shows("Theirs"), 10000);
        assertFalse(shows("Theirs"));
        // After the attendee's delete the meeting leaves the list, but its backend status remains
        // "0", unlike the "2" expected for the owner's own meeting.
        assertEquals("0", backend.confStatus(theirs));
    }

    @Test
    public void lockingAndUnlockingTheMeeting() {
        signIn();
        String id = backend.scheduleConf(me, "Locky", "", System.currentTimeMillis() + HOUR, 60);
        pull(R.id.frag_preconf_logged_ptr_page2);
        openMeeting("Locky");
        tap(R.id.frag_preconf_confdetail_iv_lockswitch);
        assertTrue(host.runUntil(() -> backend.confLocked(id), 10000));
        // The switch's image must change to icon_switch_on once the backend records the lock.
        assertTrue(host.runUntil(() -> switchShows(R.id.frag_preconf_confdetail_iv_lockswitch, R.drawable.icon_switch_on), 10000));
        tap(R.id.frag_preconf_confdetail_iv_lockswitch);
        assertTrue(host.runUntil(() -> !backend.confLocked(id), 10000));
        // a finger on the back arrow, not the edit icon of the bar, closes the detail page
        host.tapWhereShown(find(R.id.frag_preconf_confdetail_iv_back));
        // Both the detail page and the schedule page must be gone, so the tap did not open editing
        // instead.
        assertTrue(host.runUntil(() -> find(R.id.frag_preconf_confdetail_tv_confname) == null && find(R.id.frag_preconf_schedule_et_theme) == null, 5000));
    }

    @Test
    public void copyingTheInvitationPutsItOnTheClipboardAndWeChatIsAbsent() {
        signIn();
        String id = backend.scheduleConf(me, "ShareMe", "", System.currentTimeMillis() + HOUR, 60);
        pull(R.id.frag_preconf_logged_ptr_page2);
        openMeeting("ShareMe");
        tap(R.id.frag_preconf_confdetail_btn_invite);
        // The third share option copies the invitation; the clipboard text must hold the title and
        // "/j/" followed by the meeting id.
        tap(R.id.view_ll_option3);
        ClipboardManager clip = (ClipboardManager) host.app().getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clip.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.contains("ShareMe"));
        assertTrue(copied, copied.contains("/j/" + id));
        tap(R.id.frag_preconf_confdetail_btn_invite);
        tap(R.id.view_ll_option1);
        // The first share option is expected to show the confmore_9 toast.
        assertTrue(host.runUntil(() -> text(R.string.confmore_9).equals(host.toast()), 5000));
        // Clears recorded toasts so the next check cannot pass on the toast already shown.
        ShadowToast.reset();
        tap(R.id.frag_preconf_confdetail_btn_invite);
        tap(R.id.view_ll_option2);
        assertTrue(host.runUntil(() -> text(R.string.confmore_9).equals(host.toast()), 5000));
    }

    @Test
    public void historyListsMeetingsOfTheLastThreeMonthsOrOfTheDaysPicked() {
        signIn();
        long now = System.currentTimeMillis();
        // Three held meetings: one a minute ago, one 50 hours ago and one 150 days ago, the last
        // outside a three-month window.
        String today = backend.scheduleConf(me, "TodayOne", "", now - 60000, 60);
        backend.heldConf(today, now - 60000, now - 30000, me);
        String recent = backend.scheduleConf(me, "RecentOne", "", now - 50 * HOUR, 60);
        backend.heldConf(recent, now - 50 * HOUR, now - 49 * HOUR, me);
        String old = backend.scheduleConf(me, "OldOne", "", now - 150 * 24 * HOUR, 60);
        backend.heldConf(old, now - 150 * 24 * HOUR, now - 150 * 24 * HOUR + HOUR, me);
        tap(R.id.frag_preconf_logged_iv_page2_more);
        // The more icon opens a popup window rather than a dialog, so its view is taken from
        // Robolectric's latest popup; ll2 in it opens the history.
        View pop = shadowOf(host.app()).getLatestPopupWindow().getContentView();
        pop.findViewById(R.id.ll2).performClick();
        host.runFor(300);
        waitFor("RecentOne");
        assertTrue(shows("TodayOne"));
        assertFalse(shows("OldOne"));
        // pick today alone
        tap(R.id.frag_preconf_confhistory_ll_datesel);
        View day = null;
        // Collects every text in the date dialog equal to today's day of the month and keeps the
        // last one found in tree order. It throws below if there is none.
        for (View v : withTexts(host.dialog().getWindow().getDecorView(), String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH)), new ArrayList<>())) {
            day = v;
        }
        day.performClick();
        host.runFor(300);
        tapText(text(R.string.comm_confirm));
        // With only today picked, the 50-hour-old meeting must drop out while today's stays.
        assertTrue(host.runUntil(() -> !shows("RecentOne"), 10000));
        assertTrue(shows("TodayOne"));
        // a finger on the back arrow, not the date selector beside it, takes the user home
        host.tapWhereShown(find(R.id.frag_preconf_confhistory_iv_back));
        // Passes only when no dialog is showing and the history page is gone.
        assertTrue(host.runUntil(() -> host.dialog() == null && find(R.id.frag_preconf_confhistory_ll_page1) == null, 5000));
    }

    /**
     * Collects every match in pre-order into out and returns that same list, so callers can pass a
     * fresh list inline.
     */
    private static List<View> withTexts(View v, String text, List<View> out) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                withTexts(g.getChildAt(i), text, out);
            }
        }
        return out;
    }

    @Test
    public void instantMeetingEntersAsHost() {
        signIn();
        // This item starts an instant meeting.
        tap(R.id.ll_item_conf_1_1);
        assertTrue(inMeetingAsHost());
    }

    @Test
    public void instantMeetingKeepsANameWithAnAmpersand() {
        String mine = newPhone();
        // The display name holds an ampersand, a character that can break when sent as a form or
        // query value.
        backend.addUser(mine, "secret12", "R&D");
        signIn(mine);
        tap(R.id.ll_item_conf_1_1);
        assertTrue(inMeetingAsHost());
        // Takes the first running meeting of this user; the instant meeting should be the only
        // one.
        String id = backend.runningConfs(me).keySet().iterator().next();
        // The expected name is the display name followed by the schedule14 string, so the '&' must
        // reach the backend intact.
        assertEquals("R&D" + text(R.string.schedule14), backend.confName(id));
    }

    @Test
    public void startingMyMeetingFromItsItemEntersAsHost() {
        signIn();
        String id = backend.scheduleConf(me, "Kickoff", "", System.currentTimeMillis() + HOUR, 60);
        pull(R.id.frag_preconf_logged_ptr_page2);
        host.runUntil(() -> rowOf(host.top().getWindow().getDecorView(), "Kickoff") != null, 10000);
        // Uses the start button inside the row rather than opening the detail page.
        rowOf(host.top().getWindow().getDecorView(), "Kickoff").findViewById(R.id.btn_item_conf_start).performClick();
        assertTrue(inMeetingAsHost());
        // The meeting's backend status must become "1" once it has started.
        assertEquals("1", backend.confStatus(id));
    }

    @Test
    public void afterAnUnstartedMeetingOfAnotherMyOwnStartsFromItsDetail() {
        int other = backend.addUser(newPhone(), "secret12", "Boss");
        signIn();
        String mine = backend.scheduleConf(me, "Mine", "", System.currentTimeMillis() + HOUR, 60);
        backend.scheduleConf(other, "Theirs", "", System.currentTimeMillis() + HOUR, 60, me);
        pull(R.id.frag_preconf_logged_ptr_page2);
        openMeeting("Theirs");
        // On another user's meeting that has not started, the start button stays disabled.
        assertFalse(find(R.id.frag_preconf_confdetail_btn_start).isEnabled());
        host.tapWhereShown(find(R.id.frag_preconf_confdetail_iv_back));
        openMeeting("Mine");
        assertTrue(find(R.id.frag_preconf_confdetail_btn_start).isEnabled());
        tap(R.id.frag_preconf_confdetail_btn_start);
        assertTrue(inMeetingAsHost());
        assertEquals("1", backend.confStatus(mine));
    }

    @Test
    public void personalRoomTakesAPasswordAndALockThenStarts() {
        signIn();
        // The user's own personal room key, looked up on the backend.
        String room = backend.confKey(phone);
        tap(R.id.ll_item_conf_2);
        host.runUntil(() -> find(R.id.frag_preconf_special_btn_start) != null, 10000);
        tap(R.id.frag_preconf_special_iv_lockswitch);
        assertTrue(host.runUntil(() -> backend.confLocked(room), 10000));
        tap(R.id.frag_preconf_special_iv_pwdswitch);
        type(R.id.frag_preconf_special_et_pwd, "654321");
        tap(R.id.frag_preconf_special_btn_invite);
        // The invite sheet is opened only to check that it appears, and is closed before starting.
        host.runUntil(() -> host.dialog() != null && find(R.id.view_ll_option4) != null, 10000);
        tap(R.id.view_iv_close);
        tap(R.id.frag_preconf_special_btn_start);
        assertTrue(inMeetingAsHost());
        // The password typed on the page must be saved to the room by the time the meeting is
        // running.
        assertEquals("654321", backend.confPassword(room));
    }

    @Test
    public void joiningByNumberEntersAndKeepsTheNumberForNextTime() {
        String otherPhone = newPhone();
        backend.addUser(otherPhone, "secret12", "Roomy");
        // Another user's personal room, so this user joins without being its host.
        String room = backend.confKey(otherPhone);
        signIn();
        tap(R.id.ll_item_conf_1_2);
        host.runUntil(() -> find(R.id.frag_preconf_join_et_confid) != null, 5000);
        type(R.id.frag_preconf_join_et_confid, room);
        tap(R.id.frag_preconf_join_btn);
        assertFalse(inMeetingAsHost());
        // The joined number must be kept in the locally stored join history.
        assertTrue(CommunicateWithModel.readConfHistory(host.app()).contains(room));
    }

    @Test
    public void pushedCallLineJoinsTheMeeting() {
        String otherPhone = newPhone();
        int caller = backend.addUser(otherPhone, "secret12", "Caller");
        signIn();
        String conf = backend.scheduleConf(caller, "CallMe", "", System.currentTimeMillis() - 60000, 60, me);
        // Marks the meeting as held by the caller, so the pushed call points to a meeting that is
        // running.
        backend.heldConf(conf, System.currentTimeMillis() - 60000, 0, caller);
        // An explicit intent aimed at MyReceiver with a message extra. Its JSON extra names type 2
        // and the meeting's key.
        host.app().sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .setClassName(host.app(), MyReceiver.class.getName())
                .putExtra("cn.jpush.android.TITLE", "Call")
                .putExtra("cn.jpush.android.MESSAGE", "Caller calls you")
                .putExtra("cn.jpush.android.EXTRA", "{\"type\":2,\"confKey\":\"" + conf + "\"}"));
        // Waits for a dialog holding the "加入" label, then taps it.
        host.runUntil(() -> host.dialog() != null && withText(host.dialog().getWindow().getDecorView(), "加入") != null, 10000);
        tapText("加入");
        assertFalse(inMeetingAsHost());
    }

    @Test
    public void invitingAFriendBeforeTheMeetingThenRemovingHim() {
        int pal = backend.addUser(newPhone(), "secret12", "Pal");
        signIn();
        // Friendship is set on the backend directly, so Pal appears in the friend list on the
        // invite page.
        backend.befriend(me, pal);
        String id = backend.scheduleConf(me, "Invites", "", System.currentTimeMillis() + HOUR, 60);
        pull(R.id.frag_preconf_logged_ptr_page2);
        openMeeting("Invites");
        tap(R.id.frag_preconf_confdetail_btn_invite);
        tap(R.id.view_ll_option4);
        View decor = host.top().getWindow().getDecorView();
        // Friend rows are ll2 views whose tv_name shows the friend's name.
        assertTrue(host.runUntil(() -> row(decor, R.id.ll2, R.id.tv_name, "Pal") != null, 10000));
        row(decor, R.id.ll2, R.id.tv_name, "Pal").performClick();
        tap(R.id.frag_preconf_confinvite_btn_confirm);
        assertTrue(host.runUntil(() -> backend.attendeeIds(id).contains(pal), 10000));
        // String concatenation puts "1" between the two resource strings, matching a count of one
        // attendee.
        String count = text(R.string.confinvite_2_3) + 1 + text(R.string.confinvite_3_2);
        assertTrue(host.runUntil(() -> count.contentEquals(((TextView) find(R.id.frag_preconf_confinvite_tv_attcount)).getText()), 10000));
        // The count row must hold exactly that one text.
        assertEquals(List.of(count), AppHost.texts(find(R.id.frag_preconf_confinvite_ll_attcount)));
        // select-all and close sit right of the back arrow, not over it
        assertTrue(((View) find(R.id.frag_preconf_confinvite_iv_selall).getParent()).getLeft() >= find(R.id.frag_preconf_confinvite_iv_back1).getRight());
        tap(R.id.frag_preconf_confinvite_ll_attcount);
        ViewGroup atts = (ViewGroup) find(R.id.frag_preconf_confinvite_lv_atts);
        // The attendee list opens from the count row; it must list Pal alone, whose delete icon
        // then removes him on the backend.
        assertTrue(host.runUntil(() -> atts.getChildCount() == 1, 10000));
        assertEquals("Pal", ((TextView) atts.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        atts.getChildAt(0).findViewById(R.id.iv_del).performClick();
        assertTrue(host.runUntil(() -> !backend.attendeeIds(id).contains(pal), 10000));
    }

    @Test
    public void noticesAreListedMarkedReadAndJoinTheMeeting() {
        int boss = backend.addUser(newPhone(), "secret12", "Boss");
        signIn();
        String conf = backend.scheduleConf(boss, "AllHands", "", System.currentTimeMillis() - 60000, 60, me);
        backend.heldConf(conf, System.currentTimeMillis() - 60000, 0, boss);
        // Holding the meeting with this user as attendee is expected to leave one unread meeting
        // notice.
        assertEquals(1, backend.unreadConfNotices(me));
        tap(R.id.frag_preconf_logged_iv_page2_notice);
        View decor = host.top().getWindow().getDecorView();
        assertTrue(host.runUntil(() -> row(decor, R.id.ll_conf, R.id.tv_subject, "AllHands") != null, 10000));
        // Opening the notice page alone must mark the notice read on the backend.
        assertTrue(host.runUntil(() -> backend.unreadConfNotices(me) == 0, 10000));
        row(decor, R.id.ll_conf, R.id.tv_subject, "AllHands").performClick();
        // Tapping the notice joins the meeting, where this user is not the host.
        assertFalse(inMeetingAsHost());
    }

    @Test
    public void companyJoinRequestsAreApprovedIntoADepartmentOrRefused() {
        int ann = backend.addUser(newPhone(), "secret12", "Ann");
        int bob = backend.addUser(newPhone(), "secret12", "Bob");
        String adminPhone = newPhone();
        int admin = backend.addUser(adminPhone, "secret12", "Admin");
        long company = backend.addCompany("Acme", admin);
        int sales = backend.addDept(company, "Sales");
        signIn(adminPhone);
        backend.requestJoinCompany(company, ann, "let me in");
        backend.requestJoinCompany(company, bob, "me too");
        tap(R.id.frag_preconf_logged_iv_page2_notice);
        View decor = host.top().getWindow().getDecorView();
        assertTrue(host.runUntil(() -> row(decor, R.id.ll_notice, R.id.tv_nick, "Bob") != null, 10000));
        // Bob's request is refused from his notice row; the backend then records 2 for his
        // request.
        row(decor, R.id.ll_notice, R.id.tv_nick, "Bob").findViewById(R.id.btn_cancel).performClick();
        assertTrue(host.runUntil(() -> Integer.valueOf(2).equals(backend.joinRequests(company).get(bob)), 10000));
        // Allowing Ann opens a picker: first the company, then a department selected through its
        // ivsel check before confirming.
        row(decor, R.id.ll_notice, R.id.tv_nick, "Ann").findViewById(R.id.btn_allow).performClick();
        assertTrue(host.texts().toString(), host.runUntil(() -> host.dialog() != null
                && row(host.dialog().getWindow().getDecorView(), R.id.ll, R.id.tv, "Acme") != null, 10000));
        row(host.dialog().getWindow().getDecorView(), R.id.ll, R.id.tv, "Acme").performClick();
        assertTrue(host.texts().toString(), host.runUntil(() -> host.dialog() != null
                && row(host.dialog().getWindow().getDecorView(), R.id.ll, R.id.tv, "Sales") != null, 10000));
        row(host.dialog().getWindow().getDecorView(), R.id.ll, R.id.tv, "Sales").findViewById(R.id.ivsel).performClick();
        tap(R.id.btn_confirm);
        assertTrue(host.runUntil(() -> backend.companyMembers(company).contains(ann), 10000));
        // Ann must be filed under Sales, and Bob must not have been added by his refused request.
        assertEquals(sales, backend.memberDept(company, ann));
        assertFalse(backend.companyMembers(company).contains(bob));
    }

    @Test
    public void joiningByNumberRefusesAnEndedOrUnstartedMeetingAndAWrongPassword() {
        int boss = backend.addUser(newPhone(), "secret12", "Boss");
        // A meeting that started three hours ago and lasted 60 minutes, so it has ended.
        String ended = backend.scheduleConf(boss, "Gone", "", System.currentTimeMillis() - 3 * HOUR, 60);
        String later = backend.scheduleConf(boss, "Later", "", System.currentTimeMillis() + HOUR, 60);
        // The only meeting that is running, guarded by password "4321".
        String secret = backend.scheduleConf(boss, "Secret", "4321", System.currentTimeMillis() - 60000, 60);
        backend.heldConf(secret, System.currentTimeMillis() - 60000, 0, boss);
        signIn();
        tap(R.id.ll_item_conf_1_2);
        host.runUntil(() -> find(R.id.frag_preconf_join_et_confid) != null, 5000);
        type(R.id.frag_preconf_join_et_confid, ended);
        tap(R.id.frag_preconf_join_btn);
        // The ended meeting is expected to give toast join10, and the unstarted one join7.
        assertTrue(host.runUntil(() -> text(R.string.join10).equals(host.toast()), 10000));
        type(R.id.frag_preconf_join_et_confid, later);
        tap(R.id.frag_preconf_join_btn);
        assertTrue(host.runUntil(() -> text(R.string.join7).equals(host.toast()), 10000));
        type(R.id.frag_preconf_join_et_confid, secret);
        tap(R.id.frag_preconf_join_btn);
        assertTrue(host.runUntil(() -> host.dialog() != null && find(R.id.view_et_input) != null, 10000));
        // A wrong password must leave the app on ActPreLogin after 2 s.
        type(R.id.view_et_input, "1111");
        tap(R.id.view_btn_confirm);
        host.runFor(2000);
        assertFalse(host.top() instanceof ActInConf);
        assertEquals(ActPreLogin.class, host.top().getClass());
        // Clears toasts before the retry so earlier ones cannot satisfy later checks; the meeting
        // number is still in the field from before.
        ShadowToast.reset();
        tap(R.id.frag_preconf_join_btn);
        assertTrue(host.runUntil(() -> host.dialog() != null && find(R.id.view_et_input) != null, 10000));
        type(R.id.view_et_input, "4321");
        tap(R.id.view_btn_confirm);
        assertFalse(inMeetingAsHost());
    }

    @Test
    public void schedulingRefusesAThemeWithARefusedWord() {
        backend.addKeyword("Forbidden");
        signIn();
        tap(R.id.ll_item_conf_1_3);
        type(R.id.frag_preconf_schedule_et_theme, "ForbiddenTalk");
        tap(R.id.frag_preconf_schedule_btn);
        assertTrue(host.runUntil(() -> text(R.string.schedule20).equals(host.toast()), 10000));
        // The schedule button is still shown, meaning the page stayed open after the refusal.
        assertTrue(find(R.id.frag_preconf_schedule_btn).isShown());
    }

    @Test
    public void invitingColleaguesFromADepartmentAndBySearch() {
        String adminPhone = newPhone();
        int admin = backend.addUser(adminPhone, "secret12", "Admin");
        int cole = backend.addUser(newPhone(), "secret12", "Cole");
        int dana = backend.addUser(newPhone(), "secret12", "Dana");
        long company = backend.addCompany("Acme", admin);
        int sales = backend.addDept(company, "Sales");
        // Cole is placed in Sales; Dana is added with department 0.
        backend.addCompanyMember(company, cole, sales);
        backend.addCompanyMember(company, dana, 0);
        signIn(adminPhone);
        String id = backend.scheduleConf(me, "Staff", "", System.currentTimeMillis() + HOUR, 60);
        pull(R.id.frag_preconf_logged_ptr_page2);
        openMeeting("Staff");
        tap(R.id.frag_preconf_confdetail_btn_invite);
        tap(R.id.view_ll_option4);
        host.runUntil(() -> find(R.id.frag_preconf_confinvite_tv_tab2) != null, 10000);
        tap(R.id.frag_preconf_confinvite_tv_tab2);
        View decor = host.top().getWindow().getDecorView();
        // The search field gets focus before typing, with 500 ms for the page to switch into
        // search mode.
        find(R.id.frag_preconf_confinvite_et_search).requestFocus();
        host.runFor(500);
        type(R.id.frag_preconf_confinvite_et_search, "Dana");
        assertTrue(host.texts().toString(), host.runUntil(() -> row(decor, R.id.ll, R.id.tv1, "Dana") != null, 10000));
        row(decor, R.id.ll, R.id.tv1, "Dana").performClick();
        // Cancelling the search brings back the department list, where Sales appears as an ll row
        // with a tv name.
        tap(R.id.frag_preconf_confinvite_tv_cancel);
        assertTrue(host.texts().toString(), host.runUntil(() -> row(decor, R.id.ll, R.id.tv, "Sales") != null, 10000));
        // a finger on the department's name opens it
        host.tapWhereShown(row(decor, R.id.ll, R.id.tv, "Sales").findViewById(R.id.tv));
        assertTrue(host.texts().toString(), host.runUntil(() -> row(decor, R.id.ll, R.id.tv1, "Cole") != null, 10000));
        row(decor, R.id.ll, R.id.tv1, "Cole").performClick();
        tap(R.id.frag_preconf_confinvite_btn_confirm);
        // Both the searched colleague and the one picked inside the department must become
        // attendees.
        assertTrue(host.runUntil(() -> backend.attendeeIds(id).contains(cole) && backend.attendeeIds(id).contains(dana), 10000));
    }
}
