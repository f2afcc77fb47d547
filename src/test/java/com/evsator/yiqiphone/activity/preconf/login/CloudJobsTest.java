/*
 * Tests the cloud tab of the signed-in app under Robolectric: browsing and searching the company
 * and personal disks, video playback, online spreadsheets, picture and document previews, renaming
 * and deleting, files shared in from other apps and uploaded, the upload page's cancel and retry,
 * and the local cache page. seedUser gives every test a fresh user on a started BackendServer;
 * each test seeds that user's files, goes through signInToCloud and drives views by id name
 * through AppHost. A file added with company 0 lists on the personal disk (the second tab), one
 * added with a company id on that company's disk (the first). The helpers read list rows by
 * forcing a layout of the RecyclerView and taking each row's tv1 text.
 */
package com.evsator.yiqiphone.activity.preconf.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import com.evsator.stubs.backend.BackendServer;
import com.evsator.stubs.host.AppHost;
import com.evsator.stubs.host.StartApp;
import com.evsator.stubs.tbs.ShadowTbsReaderView;
import com.evsator.yiqi.greendao.DaoManager;
import com.evsator.yiqiphone.activity.preconf.view.VipPayDialog;
import com.evsator.yiqiphone.fileupload.FileUpDialog;
import com.evsator.yiqiphone.fileupload.FileUpRenameDialog;
import com.evsator.yiqi.greendao.FileInfo;
import com.evsator.yiqiphone4indust.activity.ActPreLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CloudJobsTest {

    /**
     * Password of every user seeded here; signInToCloud signs in with it.
     */
    private static final String PASSWORD = "abc12345";
    /**
     * Counter for phone numbers; its prefix 1371400 differs from AccountJobsTest's 1371500 in a
     * fixed position, so the two classes never produce the same number.
     */
    private static int users;

    private final AppHost host = new AppHost();
    private BackendServer backend;
    private String phone;
    private int userId;

    /** Each test's own user, seeded on the stand-in. */
    @Before
    public void seedUser() {
        // Runs before each test so the user exists ahead of sign-in; the second instance of a run,
        // for example, gets 13714000002.
        backend = BackendServer.start();
        phone = String.format("1371400%04d", ++users);
        userId = backend.addUser(phone, PASSWORD, "Cloud user");
    }

    /** Lets the answers still on their way reach the app before its process ends. */
    @After
    public void settle() {
        host.runFor(1000);
    }

    @Test
    public void browsesTheCompanyAndThePersonalDiskAndFiltersThem() {
        // Two files on the company disk and one on the personal disk (company 0).
        long company = backend.addCompany("Acme", userId);
        backend.addFile(userId, company, "plan.pdf", bytes("plan"));
        backend.addFile(userId, company, "budget.xlsx", bytes("budget"));
        backend.addFile(userId, 0, "notes.txt", bytes("notes"));
        signInToCloud();

        // The result of runUntil is not asserted; the equality check after it fails instead if the
        // rows never arrive.
        host.runUntil(() -> rows().size() == 2, 5000);
        // Both company files are listed, budget before plan, although plan was added first.
        assertEquals(List.of("budget.xlsx", "plan.pdf"), rows());
        host.click("frag_preconf_cloud_tv_tab2");
        host.runUntil(() -> rows().equals(List.of("notes.txt")), 10000);
        assertEquals(List.of("notes.txt"), rows());

        host.click("frag_preconf_cloud_tv_tab1");
        host.runUntil(() -> rows().size() == 2, 10000);
        // The field is focused and given half a second before text is set; each change is then
        // checked after 200 ms.
        EditText search = host.view("frag_preconf_cloud_et_search");
        search.requestFocus();
        host.runFor(500);
        // The upper-case query PLA keeps plan.pdf and drops budget.xlsx, so the filter ignores
        // case.
        search.setText("PLA");
        host.runFor(200);
        assertEquals(List.of("plan.pdf"), rows());
        search.setText("nothing");
        host.runFor(200);
        // A query with no hit empties the list, and the cloud_9 text is shown.
        assertEquals(List.of(), rows());
        assertTrue(host.texts().contains(host.app().getString(com.evsator.yiqibase.R.string.cloud_9)));
    }

    @Test
    public void aVideoIsDownloadedAndPlaysThroughItsControls() {
        long company = backend.addCompany("Acme", userId);
        // mp4(5000) gives a header whose duration reads 5 s, which the page shows as 00:05 on the
        // right.
        backend.addFile(userId, company, "clip.mp4", mp4(5000));
        ActPreLogin act = signInToCloud();

        // A plain tap on the row body (not its more button) fetches and opens the file.
        clickRow("clip.mp4", false);
        assertTrue(host.runUntil(() -> shown(act, "cloudvideo") && host.view("frag_preconf_cloudvideo_iv_play").isShown(), 10000));
        assertTrue(host.texts().contains("clip.mp4"));
        SeekBar bar = host.view("frag_preconf_cloudvideo_pb_download");
        // Secondary progress at its maximum marks the download as complete, and the loading image
        // is gone.
        assertEquals(bar.getMax(), bar.getSecondaryProgress());
        assertFalse(host.view("frag_preconf_cloudvideo_iv_loading").isShown());
        assertEquals("00:05", text("frag_preconf_cloudvideo_tv_right"));
        // Playback starts by itself; the left time reaches 00:02.
        assertTrue(host.runUntil(() -> "00:02".equals(text("frag_preconf_cloudvideo_tv_left")), 10000));

        host.click("frag_preconf_cloudvideo_iv_play"); // pause: the time stands
        host.runFor(1500);
        // After the pause, 1.5 s of looper time leaves the position where it was.
        assertEquals("00:02", text("frag_preconf_cloudvideo_tv_left"));
        // The listener's start and stop tracking calls surround setProgress, as a finger drag
        // would; progress 800 lands the left time on 00:04.
        shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
        bar.setProgress(800);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        host.runFor(300);
        assertEquals("00:04", text("frag_preconf_cloudvideo_tv_left"));

        host.click("frag_preconf_cloudvideo_iv_play"); // on to the end
        host.runFor(1500);
        assertEquals("00:05", text("frag_preconf_cloudvideo_tv_left"));
        // Playing on to the end puts the left time at the full length and the bar at its maximum.
        assertEquals(bar.getMax(), bar.getProgress());
    }

    @Test
    public void aSpreadsheetOpensTheSheetPageThatTheBackendNames() {
        backend.addFile(userId, 0, "sheet.xlsx", bytes("cells"));
        ActPreLogin act = signInToCloud();
        // spreadsheets open online once the settings say so (the default is the local viewer)
        host.click("act_preconf_2_ll_2page4");
        host.click("frag_preconf_set_ll_2excel");
        host.click("ll2");
        host.click("act_preconf_2_ll_2page5");

        // With the online setting chosen, the row tap opens the cloudexcel page.
        clickRow("sheet.xlsx", false);
        host.runUntil(() -> shown(act, "cloudexcel")
                && shadowOf((WebView) host.view("frag_preconf_cloudexcel_wv")).getLastLoadedUrl() != null, 10000);
        WebView web = host.view("frag_preconf_cloudexcel_wv");
        assertTrue(host.texts().toString(), host.texts().contains("sheet.xlsx"));
        // The id of the only personal file; the web view must have loaded the backend's site URL
        // plus /yiqi/excel/<id>?type=single, e.g. id 12 gives …/yiqi/excel/12?type=single.
        long id = backend.files(userId, 0).get(0);
        assertEquals(backend.getSiteUrl() + "/yiqi/excel/" + id + "?type=single", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aPictureIsDownloadedAndShownAndADocumentIsHandedToTheReader() {
        long company = backend.addCompany("Acme", userId);
        backend.addFile(userId, company, "photo.png", png(4));
        backend.addFile(userId, company, "report.pdf", bytes("%PDF-1.4"));
        ActPreLogin act = signInToCloud();

        clickRow("photo.png", false);
        // The cache record appears once the picture is downloaded; 500 ms more lets the preview
        // page show.
        host.runUntil(() -> cached("photo") != null, 10000);
        host.runFor(500);
        assertTrue(shown(act, "cloudpreview"));
        ViewGroup container = host.view("frag_preconf_cloudpreview_rl_container");
        // A picture is shown in a SubsamplingScaleImageView added last to the container, and its
        // cached file exists on disk.
        assertTrue(lastChild(container) instanceof SubsamplingScaleImageView);
        assertTrue(new File(cached("photo").getPath()).exists());

        // Back to the list before the document is opened.
        host.click("frag_preconf_cloudpreview_iv_back");
        clickRow("report.pdf", false);
        assertTrue(host.runUntil(() -> cached("report") != null, 10000));
        host.runFor(500);
        // A PDF goes to the reader view added last; its shadow records the path, which must be the
        // cached copy's.
        ShadowTbsReaderView reader = Shadow.extract(lastChild(host.view("frag_preconf_cloudpreview_rl_container")));
        assertEquals(cached("report").getPath(), reader.filePath());
    }

    @Test
    public void renamesAndDeletesOnBothDisksAndRefusesAnEmptyName() {
        long company = backend.addCompany("Acme", userId);
        long plan = backend.addFile(userId, company, "plan.pdf", bytes("plan"));
        long notes = backend.addFile(userId, 0, "notes.txt", bytes("notes"));
        signInToCloud();

        clickRow("plan.pdf", true);
        // In the row's more menu, ll1 is rename and ll2 delete.
        host.click("ll1");
        EditText name = (EditText) host.dialog().findViewById(com.evsator.yiqibase.R.id.et);
        name.setText("");
        // Confirming an empty name keeps the dialog open and puts the old name back, without its
        // extension.
        host.click("tv_confirm");
        assertNotNull(host.dialog());
        assertEquals("plan", name.getText().toString());
        // A non-ASCII name is kept as typed; the list shows it with .pdf appended while the
        // backend stores it without the extension.
        name.setText("计划书");
        host.click("tv_confirm");
        host.runUntil(() -> rows().contains("计划书.pdf"), 10000);
        assertEquals("计划书", backend.fileName(plan));
        // docs18 answers a rename, docs15 below a deletion.
        assertEquals(host.app().getString(com.evsator.yiqibase.R.string.docs18), host.toast());

        clickRow("计划书.pdf", true);
        host.click("ll2");
        host.runUntil(() -> rows().isEmpty(), 10000);
        assertNull(backend.fileName(plan));
        assertEquals(host.app().getString(com.evsator.yiqibase.R.string.docs15), host.toast());

        // The same two actions on the personal disk.
        host.click("frag_preconf_cloud_tv_tab2");
        host.runUntil(() -> rows().equals(List.of("notes.txt")), 10000);
        clickRow("notes.txt", true);
        host.click("ll1");
        ((EditText) host.dialog().findViewById(com.evsator.yiqibase.R.id.et)).setText("memo");
        host.click("tv_confirm");
        host.runUntil(() -> rows().equals(List.of("memo.txt")), 10000);
        assertEquals("memo", backend.fileName(notes));
        clickRow("memo.txt", true);
        host.click("ll2");
        host.runUntil(() -> rows().isEmpty(), 10000);
        assertNull(backend.fileName(notes));
    }

    @Test
    public void aFileSharedIntoTheAppIsUploadedToThePersonalDiskNotToANonVipCompanyAndListed() throws Exception {
        // Created and at once marked non-VIP, so only the personal disk can take the file.
        backend.companyVip(backend.addCompany("Acme", userId), false);
        ActPreLogin act = signInToCloud();

        // Sharing leads to the upload dialog showing the file's name.
        share("report.pdf", bytes("%PDF-1.4 report"));
        assertTrue(host.runUntil(() -> host.dialog() instanceof FileUpDialog, 20000));
        assertTrue(host.texts().contains("report.pdf"));
        host.runFor(1000); // the disks' usage comes in, the personal disk is chosen
        // the company without its VIP package has no cloud disk: its option stays greyed
        assertTrue(host.texts().contains(host.app().getString(com.evsator.yiqibase.R.string.filedump_14)));
        assertFalse(host.view("ll_sel_company").isClickable());
        host.click("btn_save");
        assertTrue(host.runUntil(() -> host.dialog() == null, 10000));
        assertTrue(host.runUntil(() -> backend.files(userId, 0).size() == 1, 20000));
        // The backend keeps the name without .pdf, and the exact bytes.
        assertEquals("report", backend.fileName(backend.files(userId, 0).get(0)));
        assertArrayEquals(bytes("%PDF-1.4 report"), backend.fileBytes(backend.files(userId, 0).get(0)));

        // the upload page shows the finished task; the personal disk lists the file
        host.click("frag_preconf_cloud_tv_tab2");
        host.click("frag_preconf_cloud_iv_upload");
        // The finished task's state text is fileup_3_2 followed by fileup_3_2_1.
        host.runUntil(() -> shown((ActPreLogin) host.top(), "upload")
                && host.texts().contains(host.app().getString(com.evsator.yiqibase.R.string.fileup_3_2)
                + host.app().getString(com.evsator.yiqibase.R.string.fileup_3_2_1)), 10000);
        assertTrue(host.texts().toString(), host.texts().contains("report.pdf"));
        host.click("frag_preconf_upload_iv_back");
        host.runUntil(() -> rows().contains("report.pdf"), 10000);
        assertEquals(List.of("report.pdf"), rows());
    }

    @Test
    public void anUploadChecksTheNameAndGoesToTheChosenDiskAndAFullDiskOffersVip() throws Exception {
        long company = backend.addCompany("Acme", userId);
        // Makes the backend refuse secret.txt under that name.
        backend.addKeyword("secret");
        signInToCloud();

        share("secret.txt", bytes("top secret"));
        assertTrue(host.runUntil(() -> host.dialog() instanceof FileUpDialog, 20000));
        // Kept because the rename dialog comes on top of it; its save button is pressed again
        // after renaming.
        FileUpDialog up = (FileUpDialog) host.dialog();
        host.runFor(1000);
        // The company disk is picked instead of the preselected personal one.
        host.click("ll_sel_company");
        host.click("btn_save");
        // the backend refuses the name: the app asks for another one
        host.runUntil(() -> host.dialog() instanceof FileUpRenameDialog, 10000);
        assertEquals(host.app().getString(com.evsator.yiqibase.R.string.filedump_12), host.toast());
        ((EditText) host.dialog().findViewById(com.evsator.yiqibase.R.id.et)).setText("plans");
        host.click("tv_confirm");
        up.findViewById(com.evsator.yiqibase.R.id.btn_save).performClick();
        // The renamed upload reaches the company disk only.
        assertTrue(host.runUntil(() -> backend.files(userId, company).size() == 1, 20000));
        assertEquals("plans", backend.fileName(backend.files(userId, company).get(0)));
        assertTrue(backend.files(userId, 0).isEmpty());

        // a personal disk without room for the file: nothing is sent, the VIP offer shows
        backend.setPersonalDisk(userId, 100);
        share("big.txt", new byte[200]);
        // Waits for a new FileUpDialog, not the one kept in up.
        assertTrue(host.runUntil(() -> host.dialog() instanceof FileUpDialog && host.dialog() != up, 20000));
        host.runFor(1000);
        host.click("btn_save");
        assertTrue(host.runUntil(() -> host.dialog() instanceof VipPayDialog, 10000));
        assertEquals(host.app().getString(com.evsator.yiqibase.R.string.filedump_9), host.toast());
        host.runFor(1000);
        assertTrue(backend.files(userId, 0).isEmpty());
    }

    @Test
    public void anUploadCanBeCancelledOnTheUploadPageAndRetriedTillTheDiskHasRoom() throws Exception {
        ActPreLogin act = signInToCloud();
        // 16 << 20 = 16,777,216 bytes; a 7 in the last byte makes a copy that lost or zeroed its
        // tail fail assertArrayEquals.
        byte[] content = new byte[16 << 20];
        content[content.length - 1] = 7;
        // Held uploads stay unfinished so the task can be cancelled mid-way; the finally block
        // releases them even when an assertion fails, so the hold never outlives this block.
        backend.holdUploads(true);
        try {
            uploadAndOpenTheUploadPage("scan.pdf", content);
            // Cancel on the task row, then confirm; the row then offers iv_repeat and shows
            // fileup_3_4.
            uploadRowButton("iv_cancel").performClick();
            host.click("view_btn_confirm");
            assertTrue(host.runUntil(() -> uploadRowButton("iv_repeat") != null, 10000));
            assertTrue(host.texts().contains(host.app().getString(com.evsator.yiqibase.R.string.fileup_3_4)));
        } finally {
            backend.holdUploads(false);
        }
        // After release, a second passes and nothing has reached the personal disk.
        host.runFor(1000);
        assertTrue(backend.files(userId, 0).isEmpty());

        // the disk filled meanwhile: the backend refuses the retry for want of space
        backend.setPersonalDisk(userId, 100);
        uploadRowButton("iv_repeat").performClick();
        // The failure text is fileup_3_3, a colon, then fileup_3_3_2.
        String full = host.app().getString(com.evsator.yiqibase.R.string.fileup_3_3) + ":"
                + host.app().getString(com.evsator.yiqibase.R.string.fileup_3_3_2);
        assertTrue(host.runUntil(() -> host.texts().contains(full) && uploadRowButton("iv_repeat") != null, 20000));
        // 1L << 30 is 1,073,741,824, far above the content's 16,777,216 bytes, so this retry goes
        // through and ends with the clear button.
        backend.setPersonalDisk(userId, 1L << 30);
        uploadRowButton("iv_repeat").performClick();
        assertTrue(host.runUntil(() -> backend.files(userId, 0).size() == 1, 20000));
        assertArrayEquals(content, backend.fileBytes(backend.files(userId, 0).get(0)));
        assertTrue(host.runUntil(() -> uploadRowButton("iv_clear") != null, 10000));
    }

    @Test
    public void anEmptyFileIsShownOnTheUploadPageWhileItGoesUp() throws Exception {
        signInToCloud();
        backend.holdUploads(true);
        try {
            // A 0-byte file must still show on the upload page while held, and once released it is
            // stored.
            uploadAndOpenTheUploadPage("empty.txt", new byte[0]);
            assertTrue(host.texts().toString(), host.texts().contains("empty.txt"));
        } finally {
            backend.holdUploads(false);
        }
        assertTrue(host.runUntil(() -> backend.files(userId, 0).size() == 1, 20000));
    }

    /** Shares a file into the app, saves it to the cloud and opens the upload page while it goes up. */
    private void uploadAndOpenTheUploadPage(String name, byte[] content) throws Exception {
        // Waits for the upload dialog, gives the disks' usage a second to arrive, saves to the
        // preselected disk, and returns once the task row's cancel button shows, i.e. while the
        // task is still running.
        share(name, content);
        assertTrue(host.runUntil(() -> host.dialog() instanceof FileUpDialog, 20000));
        host.runFor(1000);
        host.click("btn_save");
        assertTrue(host.runUntil(() -> host.dialog() == null, 10000));
        host.click("frag_preconf_cloud_iv_upload");
        assertTrue(host.runUntil(() -> uploadRowButton("iv_cancel") != null, 10000));
    }

    @Test
    public void downloadedFilesAreListedInTheLocalCacheSortedAndDeleted() {
        long company = backend.addCompany("Acme", userId);
        // png(40) and png(4) give pictures of different sizes.
        backend.addFile(userId, company, "zebra.png", png(40));
        backend.addFile(userId, company, "apple.png", png(4));
        signInToCloud();
        // Opening each picture downloads it into the local cache; back returns to the list for the
        // next one.
        for (String name : new String[] {"zebra", "apple"}) {
            clickRow(name + ".png", false);
            assertTrue(host.runUntil(() -> cached(name) != null, 10000));
            host.click("frag_preconf_cloudpreview_iv_back");
        }

        host.click("act_preconf_2_ll_2page4");
        host.click("frag_preconf_set_ll_2clearcache");
        String other = host.app().getString(com.evsator.yiqibase.R.string.setcache_7);
        // Two cached files plus a final row labelled setcache_7.
        assertTrue(host.runUntil(() -> rowsOf("frag_preconf_cache_rv").size() == 3, 10000));
        // sort1 puts apple before zebra, a second tap reverses that, and sort3 puts apple first
        // again; the setcache_7 row stays last in each order.
        host.click("frag_preconf_cache_ll_sort1");
        assertEquals(List.of("apple.png", "zebra.png", other), rowsOf("frag_preconf_cache_rv"));
        host.click("frag_preconf_cache_ll_sort1");
        assertEquals(List.of("zebra.png", "apple.png", other), rowsOf("frag_preconf_cache_rv"));
        host.click("frag_preconf_cache_ll_sort3");
        assertEquals(List.of("apple.png", "zebra.png", other), rowsOf("frag_preconf_cache_rv"));

        // all is chosen when the page opens: the user clears the choice and picks one file
        String zebraPath = cached("zebra").getPath();
        // Tapping select-all clears the preselection; then only zebra's row is picked.
        host.click("frag_preconf_cache_tv_selall");
        row("frag_preconf_cache_rv", "zebra.png").findViewById(com.evsator.yiqibase.R.id.ll).performClick();
        host.click("frag_preconf_cache_tv_clean");
        assertTrue(host.runUntil(() -> rowsOf("frag_preconf_cache_rv").equals(List.of("apple.png", other)), 10000));
        assertNull(cached("zebra"));
        // Cleaning removed both the record and the file on disk, and kept apple.
        assertFalse(new File(zebraPath).exists());
        assertNotNull(cached("apple"));
    }

    @Test
    public void aPreviewOfAFileThatIsGoneFromTheDiskSaysSoAndGoesBack() {
        long company = backend.addCompany("Acme", userId);
        long photo = backend.addFile(userId, company, "photo.png", png(4));
        ActPreLogin act = signInToCloud();
        backend.deleteFile(photo); // deleted meanwhile on another phone

        clickRow("photo.png", false);
        // Opening it gives the docshare_3 toast; the preview page is not left showing and nothing
        // is cached.
        assertTrue(host.runUntil(() -> host.app().getString(com.evsator.yiqibase.R.string.docshare_3).equals(host.toast()), 10000));
        host.runFor(500);
        assertFalse(shown(act, "cloudpreview"));
        assertNull(cached("photo"));
    }

    //region helpers

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    /** An MP4 file of which only the header that gives its length (moov, mvhd) is there. */
    private static byte[] mp4(int millis) {
        // A 116-byte ISO media box: moov (size 116) holds mvhd (size 108) with version/flags,
        // creation and modification times at 0, timescale 1000 and duration millis; the rest stays
        // zero from allocate. For 5000 the duration reads 5000 / 1000 = 5 s.
        return ByteBuffer.allocate(116).putInt(116).put(bytes("moov")).putInt(108).put(bytes("mvhd"))
                .putInt(0).putInt(0).putInt(0).putInt(1000).putInt(millis).array();
    }

    private String text(String idName) {
        return ((TextView) host.view(idName)).getText().toString();
    }

    /** From the launcher through the home page's sign-in to the signed-in screen, tab Cloud. */
    private ActPreLogin signInToCloud() {
        // page5 is the Cloud tab; the cloud fragment must be added and not hidden within 5 s, then
        // the list gets 500 ms.
        StartApp.signIn(host, phone, PASSWORD);
        host.click("act_preconf_2_ll_2page5");
        ActPreLogin act = (ActPreLogin) host.top();
        assertTrue(host.runUntil(() -> shown(act, "cloud"), 5000));
        host.runFor(500);
        return act;
    }

    private static byte[] png(int side) {
        Bitmap b = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        // A solid side×side PNG; PNG is lossless, so the quality argument 100 has no effect.
        b.eraseColor(0xff3366cc);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Another app shares a file into this one (its share target), as the phone's share sheet does. */
    private void share(String name, byte[] content) throws Exception {
        // Writes the file into the external Downloads folder, then launches ActShareReceive with
        // ACTION_SEND and a file URI in EXTRA_STREAM, as a share sheet would.
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), content);
        host.launch(new Intent(Intent.ACTION_SEND).setType("application/octet-stream")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
                .setClassName(host.app(), "com.evsator.yiqiphone.activity.share.ActShareReceive"));
    }

    /** The local cache's record of a downloaded file, by its name. */
    private static FileInfo cached(String name) {
        // Linear scan of the local database's file records; names match exactly and without
        // extension (cached("photo") for photo.png), the first match wins, and null means not
        // cached.
        for (FileInfo f : DaoManager.getInstance().queryFiles()) {
            if (name.equals(f.getName())) return f;
        }
        return null;
    }

    private static Fragment fragment(ActPreLogin act, String tag) {
        return act.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * A fragment counts as shown when it is found by tag, added and not hidden.
     */
    private static boolean shown(ActPreLogin act, String tag) {
        Fragment f = fragment(act, tag);
        return f != null && f.isAdded() && !f.isHidden();
    }

    private static View lastChild(ViewGroup g) {
        // Null for an empty group, else the child added last.
        return g.getChildCount() == 0 ? null : g.getChildAt(g.getChildCount() - 1);
    }

    /** Taps a row of the cloud list (or its "more" button), by the name it shows. */
    private void clickRow(String name, boolean more) {
        // The more button (iv_more) opens the row menu, the row body (ll) opens the file; 300 ms
        // lets either appear.
        row("frag_preconf_cloud_rv", name).findViewById(more ? com.evsator.yiqibase.R.id.iv_more : com.evsator.yiqibase.R.id.ll).performClick();
        host.runFor(300);
    }

    /** The button with this id that the upload page's only task row shows, or null. */
    private View uploadRowButton(String idName) {
        RecyclerView rv = host.view("frag_preconf_upload_rv");
        // Null unless the list exists and is shown; the layout pass then binds its rows.
        if (rv == null || !rv.isShown()) return null;
        layout(rv);
        // The id is resolved by name at run time, and only the first row is read.
        int id = host.app().getResources().getIdentifier(idName, "id", host.app().getPackageName());
        View b = rv.getChildCount() == 0 ? null : rv.getChildAt(0).findViewById(id);
        // A button that exists but is not VISIBLE also yields null, so runUntil can wait for it to
        // appear.
        return b != null && b.getVisibility() == View.VISIBLE ? b : null;
    }

    private static void layout(View v) {
        // Exact 1080×4000 measure and layout, so the RecyclerView binds its rows without a real
        // screen pass.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 4000);
    }

    /** The names that the cloud list shows, top to bottom. */
    private List<String> rows() {
        return rowsOf("frag_preconf_cloud_rv");
    }

    /** The names (tv1) that a list of the top screen shows, top to bottom. */
    private List<String> rowsOf(String listId) {
        List<String> out = new ArrayList<>();
        RecyclerView rv = host.view(listId);
        // An absent list gives an empty result; rows lacking tv1 or not shown are skipped.
        if (rv == null) return out;
        layout(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView name = rv.getChildAt(i).findViewById(com.evsator.yiqibase.R.id.tv1);
            if (name != null && rv.getChildAt(i).isShown()) out.add(name.getText().toString());
        }
        return out;
    }

    /** The row of a list that shows this name, once it shows. */
    private View row(String listId, String name) {
        // Waits up to 5 s for the name; the outcome is not checked here, and the search below
        // throws with the rows then shown if it is still missing.
        host.runUntil(() -> rowsOf(listId).contains(name), 5000);
        RecyclerView rv = host.view(listId);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView tv = rv.getChildAt(i).findViewById(com.evsator.yiqibase.R.id.tv1);
            if (tv != null && name.equals(tv.getText().toString())) return rv.getChildAt(i);
        }
        throw new IllegalStateException("no row " + name + " in " + rowsOf(listId));
    }

    //endregion
}
