/*
 * Exercises the app's model viewer end to end against a backend: models taken from the cloud list,
 * shared in a meeting, sent by another attendee, or opened from a link, plus the about and licence
 * pages and files deleted before their download. Each test seeds its own user, signs in through
 * the screens, then waits on toasts, fragments and saved files. In every test that opens a model,
 * the licence is refused, so the viewer stops at the licence check while the downloaded file is
 * still written to the personal viewer folder. Other plays a second attendee by recording the chat
 * the meeting hands it, and lastState parses the newest viewer state from that record.
 */
package com.evsator.yiqiphone4indust.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evsator.stubs.backend.BackendServer;
import com.evsator.stubs.host.AppHost;
import com.evsator.stubs.host.StartApp;
import com.evsator.stubs.conference.ConfRoom;
import com.evsator.yiqiphone.ConferenceApplication;
import com.evsator.yiqiphone.util.CacheConstants;
import com.evsator.yiqiphone4indust.activity.ActInConf;
import com.evsator.yiqiphone4indust.activity.ActPreLogin;
import com.evsator.yiqiphone4indust.bean.SviewState;
import com.prirozo.conference.audio.callback.AudioCallback;
import com.prirozo.conference.callback.CallbackManager;
import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.chat.callback.ChatCallback;
import com.prirozo.conference.confctrl.callback.ConfCallback;
import com.prirozo.conference.file.callback.FileCallback;
import com.prirozo.conference.shareDoc.callback.DSCallback;
import com.prirozo.conference.shareDt.callback.ShareDtCallback;
import com.prirozo.conference.http.CommunicateWithModel;
import com.prirozo.conference.video.callback.VideoCallback;

import ht.svbase.dialog.LicActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SviewJobsTest {

    private static final String PASSWORD = "abc12345";
    /** LicenseManager.showErrorTip's words for init code 2: the licence file doesn't exist */
    private static final String LICENCE_REFUSED = "许可文件不存在";
    /** how a viewer state message starts */
    private static final String STATE = "mbox?mb_exec_sview_data#23332333&";
    /**
     * Seeded from the clock so that numbers vary between runs, and post-incremented at each use,
     * so users seeded in one run get distinct phone numbers.
     */
    private static int nextPhone = (int) (System.nanoTime() % 10000000);

    private final AppHost host = new AppHost();
    private BackendServer backend;
    private String phone;
    private int userId;

    /** Each test's own user, seeded on the stand-in. */
    @Before
    public void seedUser() {
        // Started before every test, so each test adds its users and files to the backend returned
        // here.
        backend = BackendServer.start();
        // %08d pads to eight digits: 1234567 gives "01234567", so the phone is "13901234567".
        phone = "139" + String.format("%08d", nextPhone++);
        userId = backend.addUser(phone, PASSWORD, "Model user");
    }

    @Test
    public void aCloudModelIsDownloadedAndOpenedUpToTheLicenceCheck() {
        // Company 0 puts both files on the user's own disk; the second one is opened after the
        // first is refused.
        long id = backend.addFile(userId, 0, "gear.svl", bytes("a small model"));
        long other = backend.addFile(userId, 0, "cog.svl", bytes("another model"));
        backend.licNum(1);
        ActPreLogin act = signInToCloud();
        // The list loads asynchronously, so the wait polls rows() until the first model's name is
        // shown.
        host.click("frag_preconf_cloud_tv_tab2");
        host.runUntil(() -> rows().contains("gear.svl"), 10000);

        clickRow("gear.svl");
        // the stand-in refuses the licence with an empty answer: no file is saved, no version recorded
        assertTrue(host.runUntil(() -> LICENCE_REFUSED.equals(ShadowToast.getTextOfLatestToast()), 20000));
        assertFalse(new File(ConferenceApplication.getConferenceApp().getSviewPath("model"), "data/sview.lic").exists());
        assertEquals(0, CommunicateWithModel.getCurLicVersion());
        // Even with the licence refused, the viewer fragment, found by its tag "sview", stays
        // shown.
        Fragment sview = act.getSupportFragmentManager().findFragmentByTag("sview");
        assertTrue(sview.isVisible());
        // The download is saved under the file's id rather than its name: id 7 gives 7.svl.
        File model = new File(CacheConstants.getInstance().getCommonSviewPersonalPath(), id + ".svl");
        assertEquals("a small model", new String(read(model), StandardCharsets.UTF_8));

        // the refused model closes, and another one is fetched and refused in its turn
        String refused = ShadowToast.getTextOfLatestToast();
        host.tapWhereShown(host.view("frag_sview_iv_close")); // as a finger does: a view over it would take the tap
        assertFalse(sview.isVisible());
        ShadowToast.reset();
        clickRow("cog.svl");
        assertTrue(host.runUntil(() -> refused.equals(ShadowToast.getTextOfLatestToast()), 20000));
        File next = new File(CacheConstants.getInstance().getCommonSviewPersonalPath(), other + ".svl");
        assertEquals("another model", new String(read(next), StandardCharsets.UTF_8));
    }

    @Test
    public void aModelSharedInAMeetingGoesToEveryAttendeeAndToANewcomer() {
        long id = backend.addFile(userId, 0, "pump.svl", bytes("a shared model"));
        // Bob enters before the share, and 500 ms pass, so the state sent when sharing reaches
        // him.
        ActInConf act = startMeeting();
        Other bob = new Other("Bob");
        host.runFor(500);
        shareModel("pump");
        // the state that the master sends: the file, to be opened from the start
        assertTrue(host.runUntil(() -> bob.got(STATE, "\"FileId\":\"" + id + "\""), 10000));
        assertTrue(host.runUntil(() -> LICENCE_REFUSED.equals(ShadowToast.getTextOfLatestToast()), 20000));
        assertTrue(act.getSupportFragmentManager().findFragmentByTag("sview").isVisible());
        File model = new File(CacheConstants.getInstance().getCommonSviewPersonalPath(), id + ".svl");
        assertEquals("a shared model", new String(read(model), StandardCharsets.UTF_8));

        // a newcomer says its channel is ready; the master sends it the state
        Other carl = new Other("Carl");
        // Only this client receives the message, through its own chat callback; Carl's record
        // fills only when the app answers through the meeting.
        ConfRoom.deliver(ConfRoom.selfId(), cb -> cb.getChatCallback().onReceiveChat(carl.uid, 0, "Carl",
                "mbox?mb_channel_ready#23332333&" + carl.uid, true));
        assertTrue(host.runUntil(() -> carl.got(STATE, "\"FileId\":\"" + id + "\""), 10000));
    }

    @Test
    public void theAboutPageLeadsToTheLicencePageWhichFindsNoValidLicence() throws Exception {
        // Granted before the start, because the viewer keeps its data on storage.
        grantPermissions();
        StartApp.start(host, true);
        // The about page is reached by class name, straight from the home screen.
        host.launch(new Intent().setClassName(host.app(), "ht.svbase.dialog.AboutActivity"));
        WebView about = host.view("id_aboutWeb");
        assertEquals("file:///android_asset/about.html", shadowOf(about).getLastLoadedUrl());
        // Calls the page's version bridge as a script would.
        Object versions = shadowOf(about).getJavascriptInterface("SVLPlayer_GetVersion");
        assertEquals("7.2.1.0", script(versions, "getPlayerVersion"));

        host.click("tv_lic");
        assertTrue(host.runUntilTop(LicActivity.class, 5000));
        WebView lic = host.view("id_licWeb");
        assertEquals("file:///android_asset/license.html", shadowOf(lic).getLastLoadedUrl());
        // what the page's script asks the bridge for: the check runs and gives no information
        Object bridge = shadowOf(lic).getJavascriptInterface("SVLPLayer");
        // An empty answer here, followed by toasts, is what the page gets once the check has run.
        assertEquals("", script(bridge, "getLicInfo2JS"));
        host.runFor(100);
        // showedToast looks at every toast since the reset, so the refusal still counts after a
        // later toast has replaced it as the latest one.
        assertTrue(ShadowToast.showedToast(LICENCE_REFUSED));
        assertEquals("尚未进行校验,无法获取相关信息!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theMastersViewerCommandsGoToTheOthersAsState() throws Exception {
        backend.addFile(userId, 0, "valve.svl", bytes("a model"));
        startMeeting();
        Other bob = new Other("Bob");
        host.runFor(500);
        shareModel("valve");
        assertTrue(host.runUntil(() -> LICENCE_REFUSED.equals(ShadowToast.getTextOfLatestToast()), 20000));

        // Each click is followed by runFor, which gives the app time to send the state before
        // lastState reads Bob's record.
        host.click("frag_sview_ll_tools_2");
        host.click("frag_sview_ll_tools_2_3");
        host.runFor(300);
        assertEquals(3, lastState(bob).getInt("DrawMode"));

        // Section path: tools, second bottom group, the section's second entry, its seek bar, then
        // the fifth entry; the state should show directionX -1, positionX 50 and a visible cut
        // plane.
        host.click("frag_sview_ll_tools_4");
        host.click("frag_sview_ll_bottombar2");
        host.click("frag_sview_ll_bottombar_second_clip2");
        host.click("frag_sview_iv_bottombar_second_clip_seekbar2");
        host.click("frag_sview_ll_bottombar_second_clip5");
        host.runFor(300);
        JSONObject clip = lastState(bob).getJSONObject("ClipPlan");
        assertEquals(-1, clip.getInt("directionX"));
        assertEquals(50, clip.getInt("positionX"));
        assertEquals(0, clip.getInt("directionZ"));
        assertTrue(clip.getBoolean("isShowCutPlane"));

        // back from the section bar: the view is reset, and so it is for the others
        host.click("frag_sview_iv_bottombar_second_clip_back");
        host.runFor(300);
        // lastState parses the newest message again at each call; after the back step DrawMode is
        // 4, not the 3 chosen above, and the section direction is back to 0.
        assertTrue(lastState(bob).getBoolean("RestoreView"));
        assertEquals(4, lastState(bob).getInt("DrawMode"));
        assertEquals(0, lastState(bob).getJSONObject("ClipPlan").getInt("directionX"));

        host.click("frag_sview_ll_bottombar3");
        host.click("frag_sview_ll_bottombar_second_separat2");
        SeekBar percent = host.view("frag_sview_sb_bottombar_second_separate");
        // On the 1000 px wide bar, 0.4 taps at x = 400. Only progress > 0 is asserted, because the
        // exact value depends on the bar's maximum and padding. The explode position must equal
        // it.
        drag(percent, 0.4f);
        host.runFor(300);
        JSONObject explode = lastState(bob).getJSONObject("ExplosiveView");
        assertEquals(1, explode.getInt("type"));
        assertTrue(percent.getProgress() > 0);
        assertEquals(percent.getProgress(), explode.getInt("pos"));
    }

    @Test
    public void aLinkWithAModelOpensItInTheMeetingItJoins() {
        long id = backend.addFile(userId, 0, "axle.svl", bytes("a linked model"));
        signIn();
        // The link carries the user's meeting key and the file id; ActScheme receives it as a
        // browsable view intent.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("yiqi://open?cmd=toJoinConf&confKey="
                + backend.confKey(phone) + "&sviewId=" + id)).addCategory(Intent.CATEGORY_BROWSABLE);
        host.launch(link.setClassName(host.app(), "com.evsator.yiqiphone.activity.share.ActScheme"));
        assertTrue(host.runUntilTop(ActInConf.class, 20000));
        // Bob enters after the meeting is up, so the state reaching him shows that the linked file
        // was shared on joining.
        Other bob = new Other("Bob");

        assertTrue(host.runUntil(() -> bob.got(STATE, "\"FileId\":\"" + id + "\""), 10000));
        assertTrue(host.runUntil(() -> LICENCE_REFUSED.equals(ShadowToast.getTextOfLatestToast()), 20000));
    }

    @Test
    public void aModelThatAnotherAttendeeSharesOpensHere() {
        // A second user owns the model, so the file is not on this user's disk.
        int bobsId = backend.addUser("138" + String.format("%08d", nextPhone++), PASSWORD, "Bob");
        long id = backend.addFile(bobsId, 0, "crank.svl", bytes("Bob's model"));
        ActInConf act = startMeeting();
        Other bob = new Other("Bob");
        host.runFor(500);

        // Bob's client switches everyone to the viewer and sends the model's state
        byte[] module = ("{\"code\":1,\"module\":\"sview\",\"srcUserID\":" + bob.uid + "}").getBytes(StandardCharsets.UTF_8);
        ConfRoom.deliver(ConfRoom.selfId(), cb -> cb.getConfCallback().onTransparentRecvData(module, module.length));
        SviewState state = new SviewState();
        // The state names the cloud file by its id, as text, on the current site.
        state.setFileInfo("crank", CommunicateWithModel.getCurSiteInfo().getSiteId(), "" + id, 11, "net");
        ConfRoom.deliver(ConfRoom.selfId(), cb -> cb.getChatCallback().onReceiveChat(bob.uid, 0, "Bob", state.toString4Msg(true), true));

        assertTrue(host.runUntil(() -> LICENCE_REFUSED.equals(ShadowToast.getTextOfLatestToast()), 20000));
        assertTrue(act.getSupportFragmentManager().findFragmentByTag("sview").isVisible());
        File model = new File(CacheConstants.getInstance().getCommonSviewPersonalPath(), id + ".svl");
        assertEquals("Bob's model", new String(read(model), StandardCharsets.UTF_8));
    }

    @Test
    public void aModelFromAnotherAttendeesPhoneOpensHere() {
        int bobsId = backend.addUser("138" + String.format("%08d", nextPhone++), PASSWORD, "Bob");
        long id = backend.addFile(bobsId, 0, "shaft.svl", bytes("Bob's local model"));
        startMeeting();
        Other bob = new Other("Bob");
        host.runFor(500);

        // Bob shows a model of his own phone, which the meeting serves by its path
        byte[] module = ("{\"code\":1,\"module\":\"sview\",\"srcUserID\":" + bob.uid + "}").getBytes(StandardCharsets.UTF_8);
        ConfRoom.deliver(ConfRoom.selfId(), cb -> cb.getConfCallback().onTransparentRecvData(module, module.length));
        SviewState state = new SviewState();
        // Unlike the cloud case, the id is empty and the file is named by a path under /upload,
        // bound to this meeting's course number.
        state.setFileInfo("shaft.svl", CommunicateWithModel.getCurSiteInfo().getSiteId(), "", 17, "local");
        state.setFilePath("/upload/" + id + ".svl");
        state.setFileConfId(CommonFactory.getInstance().getConferenceCommon().getConfParam().getCourseNum());
        ConfRoom.deliver(ConfRoom.selfId(), cb -> cb.getChatCallback().onReceiveChat(bob.uid, 0, "Bob", state.toString4Msg(true), true));

        assertTrue(host.runUntil(() -> LICENCE_REFUSED.equals(ShadowToast.getTextOfLatestToast()), 20000));
    }

    @Test
    public void aCompanyModelGoneBeforeItsDownloadIsReportedAndTheViewerCloses() {
        // The model belongs to a company whose owner is this user.
        long company = backend.addCompany("Acme", userId);
        long id = backend.addFile(userId, company, "frame.svlx", bytes("a company model"));
        ActPreLogin act = signInToCloud();
        host.runUntil(() -> rows().contains("frame.svlx"), 10000);
        // Deleted after its row is listed, so the row is still there to tap, but the download
        // finds nothing.
        backend.deleteFile(id);

        clickRow("frame.svlx");
        String gone = act.getString(com.evsator.yiqibase.R.string.docshare_3);
        assertTrue(host.runUntil(() -> gone.equals(host.toast()), 10000));
        // Gives the viewer time to close and the list time to drop the row before both are
        // checked.
        host.runFor(1500);
        assertFalse(act.getSupportFragmentManager().findFragmentByTag("sview").isVisible());
        assertFalse(rows().contains("frame.svlx"));

        // so goes a model of one's own disk
        long mine = backend.addFile(userId, 0, "hub.svl", bytes("a model"));
        host.click("frag_preconf_cloud_tv_tab2");
        host.runUntil(() -> rows().contains("hub.svl"), 10000);
        // Same sequence on the user's own tab; the reset makes sure the awaited tip comes from
        // this tap.
        backend.deleteFile(mine);
        ShadowToast.reset();
        clickRow("hub.svl");
        assertTrue(host.runUntil(() -> gone.equals(host.toast()), 10000));
        host.runFor(1500);
        assertFalse(act.getSupportFragmentManager().findFragmentByTag("sview").isVisible());
        assertFalse(rows().contains("hub.svl"));
    }

    @Test
    public void aSharedModelGoneFromTheCloudShowsTheTipAndTheViewerCloses() {
        long id = backend.addFile(userId, 0, "bolt.svl", bytes("a model"));
        ActInConf act = startMeeting();
        showFiles("bolt");
        // Deleted after the grid shows the row, so the tap starts a share of a file that is gone;
        // the expected tip is scheme_1, not docshare_3.
        backend.deleteFile(id);
        gridRow("bolt").findViewById(com.evsator.yiqibase.R.id.ll).performClick();
        String gone = act.getString(com.evsator.yiqibase.R.string.scheme_1);
        assertTrue(host.runUntil(() -> gone.equals(host.toast()), 10000));
        assertFalse(act.getSupportFragmentManager().findFragmentByTag("sview").isVisible());
    }

    //region helpers

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] read(File file) {
        try {
            // IOException becomes unchecked, so callers need no throws clause; a missing file
            // fails the test here.
            return java.nio.file.Files.readAllBytes(file.toPath());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** From the launcher through the home page's sign-in to the signed-in screen, tab Cloud. */
    private ActPreLogin signInToCloud() {
        signIn();
        // Opens the cloud page of the signed-in screen; the cast fails if that screen is not on
        // top.
        host.click("act_preconf_2_ll_2page5");
        host.runFor(500);
        return (ActPreLogin) host.top();
    }

    /** Signs in through the home page and starts an instant meeting. */
    private ActInConf startMeeting() {
        signIn();
        // Waits up to 5 s for the instant meeting entry, then up to 20 s for the meeting screen,
        // then lets it settle for 1.5 s.
        host.runUntil(() -> host.view("ll_item_conf_1_1") != null, 5000);
        host.view("ll_item_conf_1_1").performClick();
        assertTrue(host.runUntilTop(ActInConf.class, 20000));
        host.runFor(1500);
        return (ActInConf) host.top();
    }

    /** The master shares a model of his disk: share button, files, the model's row. */
    private void shareModel(String name) {
        showFiles(name);
        gridRow(name).findViewById(com.evsator.yiqibase.R.id.ll).performClick();
    }

    /** The master's files in the meeting (share button, files), until the model's row shows. */
    private void showFiles(String name) {
        // the list's pull-to-refresh refreshes where it stands: its scroll would never end here, where
        // the clock stands still while the looper runs
        PtrFrameLayout ptr = host.view("act_inconf_ptr_girdfile");
        ptr.setRatioOfHeaderHeightToRefresh(0);
        ptr.setOffsetToKeepHeaderWhileLoading(0);
        ptr.setDurationToClose(0);
        ptr.setDurationToCloseHeader(0);
        // Share button, then its files option; the wait polls gridRow until the row appears.
        host.click("act_inconf_ll_bottombar3");
        host.click("view_ll_option1");
        host.runUntil(() -> gridRow(name) != null, 10000);
    }

    /** The last viewer state that a member got, or null. */
    private static JSONObject lastState(Other o) throws JSONException {
        // Iteration over a synchronizedList must hold its lock; otherwise a callback adding a chat
        // could break the loop.
        synchronized (o.chats) {
            for (int i = o.chats.size() - 1; i >= 0; i--) {
                // Strips the prefix: STATE followed by {"DrawMode":3} parses to an object with
                // DrawMode 3.
                if (o.chats.get(i).startsWith(STATE)) return new JSONObject(o.chats.get(i).substring(STATE.length()));
            }
        }
        return null;
    }

    /** The user taps a seek bar at the given fraction of its width. */
    private void drag(SeekBar bar, float at) {
        // Measuring and laying out at 1000 x 60 gives the bar a real width, so the fraction maps
        // to pixels, with y = 30 on its midline.
        bar.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 1000, 60);
        long t = android.os.SystemClock.uptimeMillis();
        // A down and an up at the same time and point make a tap, not a slide.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, t, action, 1000 * at, 30, 0);
            bar.dispatchTouchEvent(e);
            e.recycle();
        }
        // Lets the bar's listener and the state it sends run.
        host.runFor(100);
    }

    /** A row of the meeting's file grid whose name starts so, or null. */
    private View gridRow(String name) {
        // Laying out at 1080 x 4000 makes the list create children for the rows that fit; rows
        // below 4000 px are not found.
        ListView lv = host.view("act_inconf_lv_girdfile");
        lv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 1080, 4000);
        for (int i = 0; i < lv.getChildCount(); i++) {
            TextView tv = lv.getChildAt(i).findViewById(com.evsator.yiqibase.R.id.tv1);
            // Matches by prefix, so "pump" finds "pump.svl".
            if (tv != null && tv.getText().toString().startsWith(name)) return lv.getChildAt(i);
        }
        return null;
    }

    /** Another member of the meeting, played by the test: it keeps the chat that the server hands it. */
    private static class Other extends CallbackManager {
        /**
         * Synchronized because the meeting may deliver chats from other threads while the test
         * polls.
         */
        final List<String> chats = Collections.synchronizedList(new ArrayList<>());
        final int uid;

        Other(String name) {
            // Entering returns the uid that other members see; this object receives the member's
            // callbacks.
            uid = ConfRoom.enterOther(name, 0, this);
        }

        boolean got(String... parts) {
            synchronized (chats) {
                // All parts must appear in the same message, for example STATE and "FileId":"7"
                // together.
                return chats.stream().anyMatch(c -> Arrays.stream(parts).allMatch(c::contains));
            }
        }

        private <T> T client(Class<T> type) {
            // Each call builds a new proxy. Only onReceiveChat records anything, its fourth
            // argument as text. Every other call is ignored and returns null.
            return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, args) -> {
                if (m.getName().equals("onReceiveChat")) chats.add(String.valueOf(args[3]));
                return null;
            }));
        }

        @Override public ConfCallback getConfCallback() { return client(ConfCallback.class); }
        @Override public AudioCallback getAudioCallback() { return client(AudioCallback.class); }
        @Override public VideoCallback getVideoCallback() { return client(VideoCallback.class); }
        @Override public ChatCallback getChatCallback() { return client(ChatCallback.class); }
        @Override public DSCallback getDsCallback() { return client(DSCallback.class); }
        @Override public ShareDtCallback getShareDtCallback() { return client(ShareDtCallback.class); }
        @Override public FileCallback getFileCallback() { return client(FileCallback.class); }
    }

    /** Calls a method of an object that an activity hands to its page's scripts, as a script does. */
    private static Object script(Object bridge, String method) throws Exception {
        // getMethod finds only public methods without parameters; setAccessible lets the call go
        // through when the bridge's class is not public.
        Method m = bridge.getClass().getMethod(method);
        m.setAccessible(true);
        return m.invoke(bridge);
    }

    /** The phone's owner lets the app use storage (the viewer keeps its data there), microphone and camera. */
    private void grantPermissions() {
        shadowOf(host.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    private void signIn() {
        grantPermissions();
        // Permissions come first, so the sign-in runs with storage, microphone and camera allowed.
        StartApp.signIn(host, phone, PASSWORD);
    }

    /** Taps a row of the cloud list, by the name it shows. */
    private void clickRow(String name) {
        RecyclerView rv = host.view("frag_preconf_cloud_rv");
        // Called for its measure and layout, so that the children exist before they are searched;
        // unlike gridRow, the name must match exactly.
        rows();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            TextView tv = row.findViewById(com.evsator.yiqibase.R.id.tv1);
            if (tv != null && name.equals(tv.getText().toString())) {
                row.findViewById(com.evsator.yiqibase.R.id.ll).performClick();
                host.runFor(300);
                return;
            }
        }
        // The message lists the shown rows, to show which names were there instead.
        throw new IllegalStateException("no row " + name + " in " + rows());
    }

    /** The names that the cloud list shows, top to bottom. */
    private List<String> rows() {
        List<String> out = new ArrayList<>();
        RecyclerView rv = host.view("frag_preconf_cloud_rv");
        // An empty list lets waits keep polling before the list exists.
        if (rv == null) return out;
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView name = rv.getChildAt(i).findViewById(com.evsator.yiqibase.R.id.tv1);
            // Hidden rows are skipped, so a row that has been removed from view no longer counts.
            if (name != null && rv.getChildAt(i).isShown()) out.add(name.getText().toString());
        }
        return out;
    }

    //endregion
}
