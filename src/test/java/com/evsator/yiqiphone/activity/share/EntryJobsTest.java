/*
 * Checks the ways the app is entered from outside: custom-scheme links, a message handed over by
 * WeChat, the DingTalk share callback, files shared or opened from another app, and push
 * broadcasts. Most tests resolve the target activity through the package manager from the
 * manifest, as the system would, then launch it through the host and wait for a top activity,
 * toast, dialog or on-screen text. There is no @Before method. home() and signedIn() start the
 * backend, and tests that use neither start it themselves. phone() hands out a new number for each
 * account from a counter shared by all tests of the class.
 */
package com.evsator.yiqiphone.activity.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evsator.stubs.backend.BackendServer;
import com.evsator.stubs.host.AppHost;
import com.evsator.stubs.host.StartApp;
import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.activity.inconf.view.CallDialog;
import com.evsator.yiqiphone.activity.preconf.view.PushNoticeDialog;
import com.evsator.yiqiphone.ddshare.DDShareActivity;
import com.evsator.yiqiphone.fileupload.FileUpDialog;
import com.evsator.yiqiphone.jpush.MyReceiver;
import com.evsator.yiqiphone.util.CacheConstants;
import com.evsator.yiqiphone.wxapi.WXEntryActivity;
import com.evsator.yiqiphone4indust.IndustApplication;
import com.evsator.yiqiphone4indust.activity.ActInConf;
import com.evsator.yiqiphone4indust.activity.ActLogo;
import com.evsator.yiqiphone4indust.activity.ActPreLogin;
import com.evsator.yiqiphone4indust.activity.ActPreLogout;
import com.prirozo.conference.http.CommunicateWithModel;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;

/** The jobs that enter the app from outside: links, WeChat, DingTalk, shared files and pushes. */
@RunWith(RobolectricTestRunner.class)
public class EntryJobsTest {

    /**
     * Shared files are created here, and the JUnit rule deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder sdcard = new TemporaryFolder();

    /**
     * Seeded from the clock so numbers differ between runs, and static so it keeps counting across
     * tests. For example, 1234567 makes phone() return "13701234567".
     */
    private static int nextPhone = (int) (System.nanoTime() % 10000000);

    /**
     * JUnit builds a new instance for each test, so every test gets its own host.
     */
    private final AppHost host = new AppHost();
    private BackendServer backend;

    //region URL scheme

    @Test
    public void linkWithCredentialsSignsTheUserIn() {
        home();
        String phone = phone();
        backend.addUser(phone, "secret11", "Alice");
        // The link carries the credentials in its query, and the user must end up signed in
        // without touching the home page.
        launchLink("yiqi://open?userName=" + phone + "&password=secret11");
        assertTrue(host.runUntilTop(ActPreLogin.class, 20000));
        assertEquals("Alice", CommunicateWithModel.getCurUserInfo().getNickName());
    }

    @Test
    public void linkWithAConferenceJoinsUnderItsNickname() {
        home();
        String owner = phone();
        backend.addUser(owner, "secret22", "Owner");
        String conf = backend.confKey(owner);
        launchLink("yiqi://open?confKey=" + conf + "&nickName=Guest");
        assertTrue(host.runUntilTop(ActInConf.class, 20000));
        // The backend must report the conference in status "1" once the guest is in.
        assertEquals("1", backend.confStatus(conf));
        assertTrue(host.texts().toString(), host.runUntil(() -> host.texts().contains("Guest"), 5000));
    }

    @Test
    public void linkToInviteAUserOpensThatUsersCard() {
        signedIn("Bob");
        int carol = backend.addUser(phone(), "secret13", "Carol");
        launchLink("yiqi://open?cmd=toInviteUser&userId=" + carol);
        assertTrue(host.runUntil(() -> host.texts().contains("Carol"), 10000));
        // The user's card is shown on the signed-in home; the link must not move to another
        // activity.
        assertEquals(ActPreLogin.class, host.top().getClass());
    }

    @Test
    public void linkToJoinACompanyOpensTheInvitation() {
        signedIn("Dave");
        int admin = backend.addUser(phone(), "secret15", "Erin");
        long company = backend.addCompany("Acme Works", admin);
        launchLink("yiqi://open?cmd=toJoinCompany&companyId=" + company);
        assertTrue(host.runUntil(() -> host.texts().contains("Acme Works"), 10000));
        assertEquals(ActPreLogin.class, host.top().getClass());
    }

    @Test
    public void linkWithAModelKeepsItForTheMeeting() {
        String me = signedIn("Fay");
        String conf = backend.confKey(me);
        launchLink("yiqi://open?cmd=toJoinConf&confKey=" + conf + "&sviewId=42");
        assertTrue(host.runUntilTop(ActInConf.class, 20000));
        // The sviewId parameter must reach the application's sview params as the integer 42.
        assertEquals(42, IndustApplication.getSviewParams().modelId);
    }

    @Test
    public void linkWithAWrongPasswordOrABadConferenceIdGoesNoFurther() {
        home();
        String phone = phone();
        backend.addUser(phone, "secret23", "Mia");
        launchLink("yiqi://open?userName=" + phone + "&password=wrong");
        assertTrue(host.runUntil(() -> "账号或密码错误".equals(host.toast()), 10000));
        // A user id of 0 in the model shows that the refused link signed nobody in.
        assertEquals(0, CommunicateWithModel.getCurUserInfo().getUserId());

        launchLink("yiqi://open?confKey=1234567&nickName=Guest");
        assertTrue(host.runUntil(() -> string(R.string.join5).equals(host.toast()), 10000));
        // The rejected number is still put into the join page's field; text returns null instead
        // of failing when the field is absent.
        assertEquals("1234567", text(R.id.frag_preconf_join_et_confid));
        host.runFor(1000);
        assertEquals(ActPreLogout.class, host.top().getClass());
    }

    @Test
    public void linkWithoutParametersJustOpensTheApp() {
        // The server is started but the app is not launched first, so the link starts the app
        // cold.
        BackendServer.start();
        launchLink("yiqi://open");
        assertTrue(host.runUntil(() -> host.dialog() != null, 10000));
        // A dialog must be confirmed before the app reaches the signed-out home page.
        host.click("btn_yes");
        assertTrue(host.runUntilTop(ActPreLogout.class, 20000));
        assertTrue(host.texts().toString(), host.texts().contains("加入会议"));
    }

    @Test
    public void viewWithoutALinkJustOpensTheApp() {
        BackendServer.start();
        // The intent carries no link at all and is addressed to ActScheme by class name.
        host.launch(new Intent(Intent.ACTION_VIEW).setClassName(host.app(), ActScheme.class.getName()));
        assertTrue(host.runUntil(() -> host.dialog() != null, 10000));
        host.click("btn_yes");
        assertTrue(host.runUntilTop(ActPreLogout.class, 20000));
    }

    //endregion

    //region WeChat and DingTalk

    @Test
    public void weChatMessageSignsInLikeTheLink() {
        home();
        String phone = phone();
        backend.addUser(phone, "secret17", "Gina");
        weChatShows("{\"cmd\":\"toJoinConf\",\"userName\":\"" + phone + "\",\"password\":\"secret17\"}");
        assertTrue(host.runUntilTop(ActPreLogin.class, 20000));
        assertEquals("Gina", CommunicateWithModel.getCurUserInfo().getNickName());
    }

    @Test
    public void weChatMessageWithoutACommandSignsInToo() {
        home();
        String phone = phone();
        backend.addUser(phone, "secret18", "Hugo");
        // The JSON has no "cmd" key, yet the credentials alone must still sign the user in.
        weChatShows("{\"userName\":\"" + phone + "\",\"password\":\"secret18\"}");
        assertTrue(host.runUntilTop(ActPreLogin.class, 20000));
        assertEquals("Hugo", CommunicateWithModel.getCurUserInfo().getNickName());
    }

    @Test
    public void dingTalkShareCallbackCloses() {
        home();
        Intent callback = new Intent().setClassName(host.app(), DDShareActivity.class.getName());
        // The intent is resolved from the manifest, and the activity returned by the launch must
        // be the signed-out home.
        assertEquals(ActPreLogout.class, host.launch(callback.setComponent(declared(callback))).getClass());
    }

    //endregion

    //region share-in

    @Test
    public void sharedFileWhileSignedOutAsksToSignInToUpload() throws Exception {
        home();
        // Signed out, a shared file is kept in the share dump folder under its own name, and the
        // app asks the user to sign in.
        share(sharedFile("plan.pdf", 2048));
        assertTrue(host.runUntil(() -> string(R.string.filedump_15).equals(host.toast()), 10000));
        assertEquals(ActPreLogout.class, host.top().getClass());
        assertTrue(new File(CacheConstants.getInstance().getCommonShareDumpPath(), "plan.pdf").isFile());
    }

    @Test
    public void sharedFileWhileSignedInOffersTheUpload() throws Exception {
        signedIn("Hank");
        share(sharedFile("model.svl", 4096));
        assertTrue(host.runUntil(() -> host.dialog() instanceof FileUpDialog, 10000));
        assertTrue(host.texts().toString(), host.texts().contains("model.svl"));
    }

    @Test
    public void sharedFileOverTheSizeLimitIsNotKept() throws Exception {
        home();
        Intent open = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(sharedFile("huge.zip", 200L * 1024 * 1024 + 1)), "application/zip");
        host.launch(open.setComponent(declared(open)));
        assertTrue(host.runUntil(() -> string(R.string.filedump_10).equals(host.toast()), 10000));
        assertTrue(host.runUntilTop(ActPreLogout.class, 10000));
        File[] dumped = new File(CacheConstants.getInstance().getCommonShareDumpPath()).listFiles();
        // listFiles returns null when the folder does not exist, so both a missing folder and an
        // empty one count as nothing kept.
        assertTrue(dumped == null || dumped.length == 0);
    }

    @Test
    public void fileOpenedByABarePathJustOpensTheApp() throws Exception {
        home();
        Intent open = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.parse(sharedFile("plan.pdf", 2048).getPath()), "application/pdf");
        host.launch(open.setClassName(host.app(), ActShareReceive.class.getName()));
        assertTrue(host.runUntilTop(ActPreLogout.class, 10000));
    }

    //endregion

    //region push

    @Test
    public void openedNotificationStartsTheLauncher() {
        BackendServer.start();
        host.app().sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .setClassName(host.app(), MyReceiver.class.getName())
                .putExtra("cn.jpush.android.NOTIFICATION_ID", 7));
        // Opening a notification must bring up the launcher activity, not the home page directly.
        assertTrue(host.runUntil(() -> host.top() instanceof ActLogo, 2000));
    }

    @Test
    public void pushedNoticeShowsTheNoticeDialog() {
        signedIn("Ivy");
        // The extras JSON with type 0 must lead to the notice dialog.
        push("Friend request", "Jack wants to add you", "{\"id\":5,\"type\":0}");
        assertTrue(host.runUntil(() -> host.texts().contains("Jack wants to add you"), 5000));
        assertEquals(PushNoticeDialog.class, host.dialog().getClass());
    }

    @Test
    public void pushedCallLineOffersToJoin() {
        String me = signedIn("Kim");
        int lee = backend.addUser(phone(), "secret21", "Lee");
        // The conference's start time is 60000 ms before now, and the signed-in user's backend id
        // is passed last.
        String conf = backend.scheduleConf(lee, "Design review", "", System.currentTimeMillis() - 60000, 60,
                backend.userId(me));
        // A type 2 push carrying the conference key must show the call dialog with the conference
        // title.
        push("Call", "Lee calls you", "{\"type\":2,\"confKey\":\"" + conf + "\"}");
        assertTrue(host.runUntil(() -> host.texts().contains("Design review"), 10000));
        assertEquals(CallDialog.class, host.dialog().getClass());
    }

    //endregion

    //region helpers

    /** starts the app from its launcher to the signed-out home page */
    private Activity home() {
        Activity home = StartApp.start(host, true);
        assertEquals(ActPreLogout.class, home.getClass());
        // The backend is started only after the app has reached its home page.
        backend = BackendServer.start();
        return home;
    }

    /** signs a new user in through the home page; returns the user's phone */
    private String signedIn(String nick) {
        backend = BackendServer.start();
        String phone = phone();
        // The password is derived from the phone, so each account gets its own password without
        // keeping extra state.
        backend.addUser(phone, "pw" + phone, nick);
        StartApp.signIn(host, phone, "pw" + phone);
        host.runFor(500);
        return phone;
    }

    private static String phone() {
        // The number is taken modulo 100000000 and padded to eight digits after the "137" prefix.
        return "137" + String.format("%08d", nextPhone++ % 100000000);
    }

    /** opens a link as the browser does: to the activity whose VIEW filter takes it */
    private void launchLink(String link) {
        // The BROWSABLE category is added, so the manifest filter must accept the link the way a
        // browser would send it.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        host.launch(view.setComponent(declared(view)));
    }

    /** the component that the manifest declares for the intent */
    private ComponentName declared(Intent intent) {
        // With no activity matching, the assert fails and names the intent; otherwise the match
        // becomes an explicit component.
        ResolveInfo found = host.app().getPackageManager().resolveActivity(intent, 0);
        assertNotNull("no activity declared for " + intent, found);
        return new ComponentName(found.activityInfo.packageName, found.activityInfo.name);
    }

    /** WeChat hands a message of the app's mini program to the app's WXEntryActivity */
    private void weChatShows(String extInfo) {
        WXAppExtendObject ext = new WXAppExtendObject();
        ext.extInfo = extInfo;
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage(ext);
        Bundle bundle = new Bundle();
        req.toBundle(bundle);
        bundle.putInt("_wxapi_command_type", req.getType());
        // The bundle is filled with the command type and token key alongside the request, and the
        // args carry the target package, class and content string for the SDK's send call.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = host.app().getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.content = "weixin://sendreq?appid=" + host.app().getPackageName();
        args.bundle = bundle;
        // The wrapper reports the package com.tencent.mm, so the message is sent as if it came
        // from WeChat.
        ContextWrapper weChat = new ContextWrapper(host.app()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        // The assert requires the SDK's send call to report success before the host runs.
        assertTrue(MMessageActV2.send(weChat, args));
        host.runFor(100);
    }

    /** another app shares a file: SEND with the file as the stream */
    private void share(File file) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("application/octet-stream")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        host.launch(send.setComponent(declared(send)));
    }

    private File sharedFile(String name, long size) throws Exception {
        File f = sdcard.newFile(name);
        try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
            // setLength gives the file its size without writing any content, which keeps even the
            // 200 MiB case cheap.
            r.setLength(size);
        }
        return f;
    }

    /** JPush hands a custom message to the app's receiver */
    private void push(String title, String message, String extras) {
        // The broadcast is addressed straight to MyReceiver, with the title, message and extras as
        // separate extras.
        host.app().sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .setClassName(host.app(), MyReceiver.class.getName())
                .putExtra("cn.jpush.android.TITLE", title)
                .putExtra("cn.jpush.android.MESSAGE", message)
                .putExtra("cn.jpush.android.EXTRA", extras));
        host.runFor(500);
    }

    private String string(int id) {
        return host.app().getString(id);
    }

    private String text(int id) {
        // Returns null when there is no top activity or no such view, instead of failing the way a
        // lookup with an assert would.
        View v = host.top() == null ? null : host.top().findViewById(id);
        return v == null ? null : ((TextView) v).getText().toString();
    }

    //endregion
}
