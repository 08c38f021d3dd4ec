/*
 * Test helper that drives the whole app under Robolectric. reset must run before each test. It
 * restarts the StubServer, cancels the old frame timer and nulls every initialised singleton of
 * the app's compiled classes, so getInstance creates new ones. It then points HttpManager at the
 * new server. start builds MainActivity and answers its permission request, follow, open and logIn
 * build later screens, and drag, toast and texts act on or read what is shown. Work posted to the
 * main looper runs only when a helper idles it.
 */
package com.evlato.weiqstore;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.evlato.weiqstore.app.Application;
import com.evlato.weiqstore.control.EnterFrameManager;
import com.evlato.weiqstore.control.apps.event.LinkPageEvent;
import com.evlato.weiqstore.event.EventDispatcher;
import com.evlato.weiqstore.netWork.HttpManager;
import com.evlato.weiqstore.netWork.NetBroadcastReceiver;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

import stubserver.StubServer;

/**
 * Runs the app in Robolectric the way its host does: the Application from the manifest,
 * MainActivity started by the launcher intent, the permissions granted when it asks, the splash
 * run out, and every screen the app starts built in turn. Requests go to the server stand-in.
 */
public class AppRunner {
    /**
     * One per test; reset stops the previous one before starting another.
     */
    private static StubServer server;
    /** The MainActivity that start built last, for a test to pause and resume as its host does. */
    public static ActivityController<MainActivity> main;

    /** A fresh app: the singletons of an earlier test are dropped; a fresh server stand-in with its data file's state, on this machine. */
    public static StubServer reset() throws Exception {
        if (server != null) {
            server.stop();
        }
        server = new StubServer(0).start();
        // Must come before dropSingletons. Once the instance is dropped, getInstance would create
        // a new EnterFrameManager, and the old timer would keep ticking.
        stop();
        Field unsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe"); // tells a made class from one not yet made
        unsafe.setAccessible(true);
        // Only classes under target/classes are walked, so test classes and libraries keep their
        // singletons.
        dropSingletons(new File("target/classes/com/evlato/weiqstore"), "com.evlato.weiqstore", (sun.misc.Unsafe) unsafe.get(null));
        // Removes listeners registered by earlier apps but keeps the Application instance, which
        // dropSingletons also leaves in place between tests.
        NetBroadcastReceiver.networkListeners.retainAll(Collections.singleton(Application.getInstance()));
        // Set after the server has started, so this test's requests go to it.
        HttpManager.baseUrl = server.getBaseUrl();
        // as on a new install, the dangerous permissions wait for the user's answer
        hold(false, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // requests and events run to the end on this thread; their replies come on the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return server;
    }

    /** Ends the test's app: its frame timer would go on ticking into the next test. */
    public static void stop() throws Exception {
        // Reads the private timer field by reflection from whatever instance getInstance returns
        // now.
        Field frames = EnterFrameManager.class.getDeclaredField("timer");
        frames.setAccessible(true);
        ((Timer) frames.get(EnterFrameManager.getInstance())).cancel();
    }

    /** Starts the app from the launcher (or with the given intent), as a user would. */
    public static MainActivity start(Intent intent) {
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        }
        // The component is always set to MainActivity, so whatever intent is given, MainActivity
        // is what opens.
        intent.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        // setup takes the activity through create, start and resume and makes it visible.
        main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        ShadowActivity.PermissionsRequest asked = shadowOf(main.get()).getLastRequestedPermission();
        if (asked != null) { // the user allows what the app asks for, in a dialog over it
            // A permission dialog pauses the activity. The pause, the grant and the result
            // callback therefore all come before the resume, in that order.
            main.pause();
            hold(true, asked.requestedPermissions);
            // Permissions are granted both in the package info, through hold, and in the shadow
            // application, so either kind of check sees them.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            int[] granted = new int[asked.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            main.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
            main.resume();
        }
        // Advances the main looper by one second, so work posted or delayed within that time runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main.get();
    }

    /** Gives or takes the permissions as the package manager answers for them. */
    public static void hold(boolean held, String... permissions) {
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        List<String> list = new ArrayList<>(Arrays.asList(info.requestedPermissions));
        // Removing first keeps the list free of duplicates whether held is true or false.
        list.removeAll(Arrays.asList(permissions));
        if (held) {
            list.addAll(Arrays.asList(permissions));
        }
        info.requestedPermissions = list.toArray(new String[0]);
    }

    /** Builds the screen the app started last, or null when it started none. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // the last one
        // Cleared so that a later follow cannot build an older screen.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        if (next == null) {
            return null;
        }
        try {
            // The class comes from the intent's component, so an intent without one fails here.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            // Lets the new screen's posted start-up work run before it is returned.
            idle();
            return (T) activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens one of the app's pages by its code, as the app's own page events do, and builds it. */
    public static <T extends Activity> T open(String page, String... args) {
        // The event is handled when the looper idles, which records the started activity for
        // follow to build.
        EventDispatcher.postEvent(new LinkPageEvent("shwo page", page, args));
        idle();
        return follow();
    }

    /** Signs in on the login page, opened from the app as its page "5" (the stand-in's demo user: weiqdemo, 123456). */
    public static void logIn(String name, String password) {
        Activity login = open("5");
        ((EditText) login.findViewById(R.id.etName)).setText(name);
        ((EditText) login.findViewById(R.id.etPass)).setText(password);
        // The outcome, such as a toast or a new screen, is left for the caller to read.
        login.findViewById(R.id.btnLogin).performClick();
        idle();
    }

    /** A finger drag over the view: down, ten moves by dy in all, up. */
    public static void drag(View view, int dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        // For example, dy 100 sends moves at y+10, y+20 up to y+100, 10 ms apart, then the up 200
        // ms after the down.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + dy, 0));
        idle();
    }

    /** Waits for the next toast: the app shows its messages by a timer, at most one a half second. */
    public static String toast() throws InterruptedException {
        int shown = ShadowToast.shownToastCount();
        // Up to 200 rounds. Each sleeps 10 ms of real time, letting the timer thread run, then
        // advances the looper 600 ms, more than the half-second gap. If no new toast appears, the
        // text of the latest earlier toast, or null, is returned.
        for (int i = 0; i < 200 && ShadowToast.shownToastCount() == shown; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        }
        return ShadowToast.getTextOfLatestToast();
    }

    public static void idle() {
        // Runs only tasks that are already due; delayed ones wait for idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts a user sees on the screen, in order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            // Rows come from the adapter, each built fresh, so rows scrolled off screen are
            // included and the list's own child views are not walked.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                collect(list.getAdapter().getView(i, null, list), texts);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    // Each singleton holds listeners and data of the app it was made in: drop the made ones, so
    // that getInstance makes them again for this app.
    private static void dropSingletons(File dir, String pkg, sun.misc.Unsafe unsafe) throws Exception {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (file.isDirectory()) {
                dropSingletons(file, pkg + "." + name, unsafe);
            } else if (name.endsWith(".class") && !name.equals("R.class") && !name.contains("$")) {
                // Loaded without initialising, so no static initialiser runs here.
                Class<?> type = Class.forName(pkg + "." + name.substring(0, name.length() - 6), false, AppRunner.class.getClassLoader());
                // A class that is not yet initialised has created no instance, and writing its
                // static field would initialise it, so it is left alone.
                if (type == Application.class || unsafe.shouldBeInitialized(type)) {
                    continue;
                }
                for (Field field : type.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    // Only a static, non-final field of the class's own type counts as the
                    // singleton; a final one cannot be reset and stays.
                    if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && field.getType() == type) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
        }
    }
}
