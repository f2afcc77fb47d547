/*
 * The program's start here, where Robolectric is its host (run it with the README's start command):
 * starts the backend stand-in, lets Robolectric create IndustApplication, launches the launcher
 * ActLogo as Android does and runs the main looper through the start-up to the screen where the app
 * lands. Prints that screen's visible texts and saves a screenshot to target/start.png. The
 * agreement dialog of a first run is answered with -Dagree=yes (the default) or -Dagree=no.
 */
package com.evsator.stubs.host;

import android.app.Activity;
import android.content.Intent;

import com.evsator.stubs.backend.BackendServer;
import com.evsator.yiqiphone4indust.activity.ActPreLogin;
import com.evsator.yiqiphone4indust.activity.ActPreLogout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    public static final String LAUNCHER = "com.evsator.yiqiphone4indust.activity.ActLogo";

    /** Launches the launcher and answers the agreement dialog of a first run; returns the screen reached. */
    public static Activity start(AppHost host, boolean agree) {
        BackendServer.start();
        host.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(host.app(), LAUNCHER));
        host.runUntil(() -> host.dialog() != null || leftLogo(host), 10000);
        if (host.dialog() != null) {
            host.click(agree ? "btn_yes" : "btn_no");
        }
        host.runUntil(() -> leftLogo(host), 20000);
        host.runFor(1000);
        return host.top();
    }

    /**
     * Starts the app, signs in through the home page (sign in, number, password) and waits for the
     * signed-in screen; returns it.
     */
    public static ActPreLogin signIn(AppHost host, String phone, String password) {
        Activity home = start(host, true);
        if (!(home instanceof ActPreLogout)) {
            throw new AssertionError("the app did not land on the home page but on " + home);
        }
        host.click("frag_preconf_logout_btn_login");
        host.runUntil(() -> host.view("frag_preconf_login_et_loginname") != null, 5000);
        host.type("frag_preconf_login_et_loginname", phone);
        host.type("frag_preconf_login_et_loginpass", password);
        host.click("frag_preconf_login_btn");
        if (!host.runUntilTop(ActPreLogin.class, 20000)) {
            throw new AssertionError("not signed in: " + host.texts());
        }
        host.runFor(1000);
        return (ActPreLogin) host.top();
    }

    private static boolean leftLogo(AppHost host) {
        return host.top() == null || !host.top().getClass().getName().equals(LAUNCHER);
    }

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        Activity screen = start(host, !"no".equals(System.getProperty("agree")));
        if (screen == null) {
            System.out.println("The app closed.");
            return;
        }
        System.out.println("Screen: " + screen.getClass().getName());
        for (String text : host.texts()) {
            System.out.println("  " + text);
        }
        File shot = new File("target/start.png");
        host.screenshot(shot);
        System.out.println("Screenshot: " + shot.getAbsolutePath());
    }
}
