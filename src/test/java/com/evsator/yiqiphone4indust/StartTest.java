/*
 * Drives the app from launch through the agreement prompt on a simulated host and checks where
 * each start ends. Accepting leads to the home screen with its join, sign-in and register entries.
 * With a release and an update prompt set on the backend, an update dialog appears, and closing it
 * leaves the home screen. Refusing yields no activity.
 */
package com.evsator.yiqiphone4indust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evsator.stubs.backend.BackendServer;
import com.evsator.stubs.host.AppHost;
import com.evsator.stubs.host.StartApp;
import com.evsator.yiqiphone.activity.preconf.view.UpdateDialog;
import com.evsator.yiqiphone4indust.activity.ActPreLogout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void freshInstallAcceptingTheAgreementLandsOnTheHomePage() {
        AppHost host = new AppHost();
        // With true the start settles on the home screen; with false it returns null, as the last
        // test checks.
        Activity screen = StartApp.start(host, true);
        assertEquals(ActPreLogout.class, screen.getClass());
        // Passing the whole list as the assertion message shows every text on screen when an entry
        // is missing.
        List<String> texts = host.texts();
        assertTrue(texts.toString(), texts.contains("加入会议"));
        assertTrue(texts.toString(), texts.contains("登录"));
        assertTrue(texts.toString(), texts.contains("注册新账号"));
        assertTrue(screen.findViewById(com.evsator.yiqibase.R.id.frag_preconf_logout_iv_set).isShown());
    }

    @Test
    public void anOptionalUpdateIsOfferedAndDismissed() {
        AppHost host = new AppHost();
        BackendServer backend = BackendServer.start();
        // Both calls come before StartApp.start, so the backend already offers release 2.0.0 when
        // the app starts.
        backend.publishRelease(2, "2.0.0", 0, new byte[1000]);
        backend.updatePrompt(2);
        StartApp.start(host, true);
        // The dialog appears asynchronously, so the host runs for up to 5000 ms until it is shown.
        assertTrue(host.runUntil(() -> host.dialog() instanceof UpdateDialog, 5000));
        assertTrue(host.texts().contains("2.0.0"));
        host.click("iv_close");
        assertNull(host.dialog());
        assertEquals(ActPreLogout.class, host.top().getClass());
    }

    @Test
    public void refusingTheAgreementClosesTheApp() {
        AppHost host = new AppHost();
        assertNull(StartApp.start(host, false));
    }
}
