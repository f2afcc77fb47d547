/*
 * Stand-in for the Android system's part in running the app here, where Robolectric is its host:
 * it launches an activity as Android does, lets the main looper and the clock run while the app's
 * own worker threads talk to the stand-ins, starts each activity that the app asks for, closes the
 * finished ones, and reads what the screen on top shows (texts, dialogs, a screenshot).
 */
package com.evsator.stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.evsator.stubs.backend.BackendServer;
import com.evsator.stubs.conference.ConfRoom;
import com.evsator.yiqiphone.ConferenceApplication;
import com.evsator.yiqiphone.jpush.LocalBroadcastManager;
import com.evsator.yiqiphone.networkutil.b.NetWorkMonitorManager;
import com.evsator.yiqiphone4indust.IndustApplication;
import com.prirozo.conference.callback.CallbackManager;
import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.common.impl.AudioCommonImpl;
import com.prirozo.conference.common.impl.ConferenceCommonImpl;
import com.prirozo.conference.common.impl.DocCommonImpl;
import com.prirozo.conference.http.CommunicateWithModel;
import com.prirozo.okhttp.CommonOkHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import okhttp3.OkHttpClient;

public class AppHost {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Intent> sentOut = new ArrayList<>();
    private boolean servicesReady;
    /** the activity on top when each one started: the one that gets its result */
    private final Map<Activity, Activity> callers = new HashMap<>();

    public AppHost() {
        newProcess();
        // each test on its own: the backend stand-in starts with an empty store, the conference server with an empty room
        BackendServer.fresh();
        Gallery.clear();
        ConfRoom.reset();
        // the shared storage that every phone has mounted, with its folders
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        for (String dir : new String[] {Environment.DIRECTORY_DCIM, Environment.DIRECTORY_DOWNLOADS, Environment.DIRECTORY_PICTURES}) {
            new File(Environment.getExternalStorageDirectory(), dir).mkdirs();
        }
        // The phone's H.264 codecs, which every device that runs the app has.
        for (boolean encoder : new boolean[] {true, false}) {
            MediaFormat format = new MediaFormat();
            format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC);
            ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                    .setName(encoder ? "c2.android.avc.encoder" : "c2.android.avc.decoder")
                    .setIsEncoder(encoder)
                    .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                            .setMediaFormat(format)
                            .setIsEncoder(encoder)
                            .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar})
                            .build())
                    .build());
        }
        // its back and front cameras
        for (int facing : new int[] {Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            info.orientation = facing == Camera.CameraInfo.CAMERA_FACING_BACK ? 90 : 270;
            ShadowCamera.addCameraInfo(facing, info);
        }
        // its microphone, and OpenGL ES 3
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
        ConfigurationInfo gles = new ConfigurationInfo();
        gles.reqGlEsVersion = 0x30000;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles);
    }

    /**
     * Lets the requests that the last test left under way end first, their answers (and the requests
     * that these make) reaching the process that made them, as before it closed.
     */
    private static void endRequests() {
        OkHttpClient client = ReflectionHelpers.getStaticField(CommonOkHttpClient.class, "mOkHttpClient");
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            // an answer is posted before its call counts as ended, and running it may make another request
        } while ((client.dispatcher().runningCallsCount() > 0 || !shadowOf(Looper.getMainLooper()).isIdle())
                && System.currentTimeMillis() < end);
    }

    /**
     * A new process, as each start on a device after the app was closed: Robolectric keeps the
     * static state of one test for the next, so the app's process-wide state is cleared here.
     */
    private static void newProcess() {
        endRequests();
        try {
            for (String name : new String[] {"curSiteInfo", "curUserInfo"}) {
                Field f = CommunicateWithModel.class.getDeclaredField(name);
                f.setAccessible(true);
                f.set(null, null);
            }
            for (Class<?> c : new Class<?>[] {LocalBroadcastManager.class, NetWorkMonitorManager.class}) {
                Field f = c.getDeclaredField("instance");
                f.setAccessible(true);
                f.set(null, null);
            }
            // the file provider's roots, which lie in the last test's folders
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // the meeting's shared documents, which the last test's process held
        if (CommonFactory.getInstance().getDocCommon() != null) {
            ((DocCommonImpl) CommonFactory.getInstance().getDocCommon()).clearDocs();
        }
        // and its last request to speak, whose 11 s wait each test's clock would start inside
        if (CommonFactory.getInstance().getConferenceCommon() != null) {
            ((ConferenceCommonImpl) CommonFactory.getInstance().getConferenceCommon()).setSendApplyPriviledgeTime(true);
        }
        CallbackManager.IS_LEAVED = true;
        CallbackManager.IS_RECORDING = false;
        AudioCommonImpl.isClickUsed = true;
        ConferenceApplication.setLaunchAction(null);
        IndustApplication.setSviewParams(null);
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the activity that the intent names, as the launcher or another app would. */
    public Activity launch(Intent intent) {
        start(intent);
        runFor(100);
        return top();
    }

    /** The activity on top, or null once all have finished. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the looper and the clock in small steps until the condition holds; false on time-out. */
    public boolean runUntil(BooleanSupplier condition, long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        while (System.currentTimeMillis() < end) {
            step();
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    /** Runs the looper and the clock for the given time of the app's clock. */
    public void runFor(long clockMillis) {
        for (long t = 0; t < clockMillis; t += 50) {
            step();
        }
    }

    /** Waits until the top activity is of the given class. */
    public boolean runUntilTop(Class<? extends Activity> cls, long maxMillis) {
        return runUntil(() -> top() != null && cls.isInstance(top()), maxMillis);
    }

    private void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
        follow();
        if (top() != null) {
            Surfaces.bringUp(top().getWindow().getDecorView());
        }
    }

    /** Starts each activity that the app asked for and closes each one that finished. */
    private void follow() {
        Intent next;
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app().getPackageName())) {
                start(next);
            } else {
                sentOut.add(next);
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                stack.remove(i);
                c.pause().stop().destroy();
                deliverResult(c.get());
                if (i == stack.size() && i > 0) {
                    stack.get(i - 1).restart().resume();
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity caller = top();
            if (!stack.isEmpty()) {
                stack.get(stack.size() - 1).pause();
            }
            prepareServices();
            // one task: an activity is its root only when no live activity lies below it
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
            shadowOf(c.get()).setIsTaskRoot(stack.stream().allMatch(a -> a.get().isFinishing()));
            callers.put(c.get(), caller);
            stack.add(c.setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no activity " + intent.getComponent(), e);
        }
    }

    /** Hands a finished activity's result to the one that started it for a result, as Android does. */
    private void deliverResult(Activity finished) {
        Activity caller = callers.remove(finished);
        if (caller == null || caller.isFinishing()) {
            return;
        }
        try {
            shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        } catch (NullPointerException e) {
            // Robolectric's answer when the caller did not start it for a result
            if (e.getMessage() == null || !e.getMessage().startsWith("No intent matches")) {
                throw e;
            }
        }
    }

    /** Creates the manifest's services, so that a bindService of the app gets each one's binder as on a device. */
    @SuppressWarnings("unchecked")
    private void prepareServices() {
        if (servicesReady) {
            return;
        }
        servicesReady = true;
        try {
            ServiceInfo[] services = app().getPackageManager()
                    .getPackageInfo(app().getPackageName(), PackageManager.GET_SERVICES).services;
            for (ServiceInfo info : services == null ? new ServiceInfo[0] : services) {
                Intent intent = new Intent().setComponent(new ComponentName(app(), info.name));
                Service service = Robolectric.buildService((Class<? extends Service>) Class.forName(info.name), intent).create().get();
                shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.onBind(intent));
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The intents that the app handed to other apps (dialer, browser, installer, settings, the system's dialogs), in order. */
    public List<Intent> sentOut() {
        return sentOut;
    }

    /** The dialog shown last, if it is still showing. */
    public Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** The view with this id name in the dialog on top, or else in the top activity; null if neither has one. */
    @SuppressWarnings("unchecked")
    public <T extends View> T view(String idName) {
        int id = app().getResources().getIdentifier(idName, "id", app().getPackageName());
        View v = dialog() != null ? dialog().getWindow().getDecorView().findViewById(id) : null;
        if (v == null && top() != null) {
            v = top().getWindow().getDecorView().findViewById(id);
        }
        return (T) v;
    }

    /** Clicks the view with this id name in the dialog on top, or else in the top activity. */
    public void click(String idName) {
        View v = view(idName);
        if (v == null) {
            throw new IllegalStateException("no view " + idName + " on screen");
        }
        v.performClick();
        runFor(100);
    }

    /** A finger taps the view where it shows, on its window's root: a view that lies over it takes the tap. */
    public void tapWhereShown(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            v.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                    at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, 0));
        }
        runFor(300);
    }

    /** Types the text into the field with this id name (in the dialog on top, or else the top activity). */
    public void type(String idName, String text) {
        EditText field = view(idName);
        if (field == null) {
            throw new IllegalStateException("no field " + idName + " on screen");
        }
        field.setText(text);
    }

    /** The text of the latest toast; the app's own centred toasts show it in their view_toast_tv. */
    public String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        TextView tv = t.getView() == null ? null
                : t.getView().findViewById(app().getResources().getIdentifier("view_toast_tv", "id", app().getPackageName()));
        return tv != null ? tv.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** The texts that the top activity and its showing dialog show, in order. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        if (top() != null) {
            collect(top().getWindow().getDecorView(), out);
        }
        if (dialog() != null) {
            collect(dialog().getWindow().getDecorView(), out);
        }
        return out;
    }

    /** The texts shown inside one view, in order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    /** The first shown TextView inside v whose text, trimmed, is this text, or null. */
    public static View withText(View v, String text) {
        return shown(v, f -> f instanceof TextView && text.equals(String.valueOf(((TextView) f).getText()).trim()));
    }

    /** The first view inside v (v itself included) that is shown and matches, or null. */
    public static View shown(View v, Predicate<View> match) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (match.test(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = shown(g.getChildAt(i), match);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Draws the top activity's window into a PNG file. */
    public void screenshot(File file) throws IOException {
        View v = top().getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        file.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }
}
