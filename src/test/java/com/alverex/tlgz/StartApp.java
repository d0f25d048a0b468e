/*
 * Launches the app under Robolectric and watches it come up. run() starts the local server,
 * creates the manifest's content providers, then loops once per turn: it starts any activity
 * intent that Robolectric recorded, moves the main looper's clock forward by the real time that
 * passed, answers a pending permission request and prints whatever new text, dialogs or Unity
 * messages appeared. The fields carry state between turns. current is the activity started last,
 * and grantPermissions and report both read it, so start must have set it in an earlier turn. The
 * loop stops 3 s after MainActivity starts, or after 60 s.
 */
package com.alverex.tlgz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import localserver.LocalServer;

/**
 * The host of the start (README: "Run the app"), not a test: starts the local server, then the app
 * as Android would from its manifest (the Application, the launcher activity), grants the storage
 * permissions when asked, as a user would, and runs the main looper until MainActivity is up. It
 * prints each activity and dialog shown with its visible texts, and each UnitySendMessage
 * (with APP_LOG set in the environment, also every android.util.Log line).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Dialogs already printed; add returns false for one seen before, so each dialog is printed
     * once however many turns it stays up.
     */
    private final Set<Dialog> dialogsSeen = new HashSet<>();
    /**
     * How many UnityPlayer log lines are already printed, which is also the index of the next one
     * to print.
     */
    private int unityMessages;
    private Activity current;
    /**
     * The text list printed last for the current activity, so an unchanged screen is not printed
     * again on every 50 ms turn.
     */
    private String shownTexts = "";
    /**
     * The request granted last; getLastRequestedPermission keeps returning the same object, and
     * the identity check stops it from being answered on every turn.
     */
    private ShadowActivity.PermissionsRequest answered;

    @Test
    public void run() throws Exception {
        if (System.getenv("APP_LOG") != null) {
            ShadowLog.stream = System.out;
            app.util.Logger.debugEnabled = true;
        }
        // Serves the files under stubs/data on the fixed port for the whole run and is stopped in
        // the finally block.
        LocalServer server = LocalServer.start(LocalServer.PORT, new File("stubs/data"));
        try {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("== application " + app.getClass().getName());
            // Providers come before the launcher activity, in the same order a real process start
            // uses.
            installProviders(app);
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // end stays Long.MAX_VALUE until MainActivity starts, so only the 60 s timeout bounds
            // the loop until then; the closing message tests it to tell which limit ended the run.
            long end = Long.MAX_VALUE;
            long last = System.currentTimeMillis();
            long timeout = System.currentTimeMillis() + 60_000;
            while (System.currentTimeMillis() < Math.min(end, timeout)) {
                if (intent != null) {
                    current = start(intent);
                    if (current instanceof MainActivity) {
                        // For example, MainActivity starting at time t moves the limit to t + 3000
                        // ms, unless the 60 s timeout comes first.
                        end = System.currentTimeMillis() + 3000; // a little longer, for the SDK's start
                    }
                }
                // the main looper's clock goes along with the real one (splash and other delays)
                long now = System.currentTimeMillis();
                // A 50 ms sleep advances the looper by about 50 ms, so postDelayed work such as a
                // 2 s splash runs after about 2 s of real time.
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(now - last));
                last = now;
                grantPermissions();
                report();
                // Takes the next intent recorded by startActivity, or null when there is none.
                intent = shadowOf(app).getNextStartedActivity();
                // Sleeps only when nothing is waiting, so a newly started activity is launched on
                // the very next turn.
                Thread.sleep(intent == null ? 50 : 0);
            }
            System.out.println(end == Long.MAX_VALUE ? "== MainActivity did not come up in 60 s" : "== MainActivity is up");
        } finally {
            server.stop();
        }
    }

    /** The manifest's content providers, which Android creates when the process starts. */
    static void installProviders(Application app) throws Exception {
        // GET_PROVIDERS fills info.providers with the manifest's provider entries.
        android.content.pm.PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA);
        for (android.content.pm.ProviderInfo provider : info.providers) {
            // create(provider) passes the manifest's ProviderInfo, so the provider is registered
            // with its declared authority.
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(android.content.ContentProvider.class))
                    .create(provider);
        }
    }

    private Activity start(Intent intent) throws ClassNotFoundException {
        // An implicit intent is resolved against the package's activities; a launch intent has an
        // explicit component, so current can still be null on the first turn.
        android.content.pm.ResolveInfo target = current == null ? null
                : current.getPackageManager().resolveActivity(intent, 0);
        // When nothing handles the intent, the current activity stays in place. Android's
        // requestPermissions starts an intent with the REQUEST_PERMISSIONS action, and it is
        // expected here, so it is not printed.
        if (intent.getComponent() == null && target == null) {
            if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                System.out.println("== no activity here for " + intent);
            }
            return current;
        }
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : target.activityInfo.name;
        Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
        System.out.println("== start " + type.getName());
        // setup() takes the activity through create, start, resume and makes it visible before it
        // is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The storage permissions asked for are granted, as by the user answering the system dialog. */
    private void grantPermissions() {
        ShadowActivity shadow = shadowOf(current);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        if (request == null || request == answered) {
            return;
        }
        answered = request;
        System.out.println("== permission dialog " + String.join(", ", request.requestedPermissions) + ": allow");
        // Granting on the application's shadow makes later permission checks return granted. No
        // system dialog exists to send back a result, so the callback is called directly with
        // PERMISSION_GRANTED for each permission.
        shadowOf(current.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private void report() {
        String texts = texts(current.getWindow().getDecorView());
        // The whole list is compared as one string, so any change in any visible text prints the
        // screen again.
        if (!texts.equals(shownTexts)) {
            shownTexts = texts;
            System.out.println("== activity " + current.getClass().getSimpleName() + ": " + texts);
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Because of short-circuit evaluation, a dialog that is not showing is never added to
            // the set, so it is still printed once if it shows later.
            if (dialog.isShowing() && dialogsSeen.add(dialog)) {
                System.out.println("== dialog " + dialog.getClass().getSimpleName() + ": "
                        + texts(dialog.getWindow().getDecorView()));
            }
        }
        // This returns every UnityPlayer line logged so far; the loop prints only the ones after
        // unityMessages.
        List<ShadowLog.LogItem> unity = ShadowLog.getLogsForTag("UnityPlayer");
        for (; unityMessages < unity.size(); unityMessages++) {
            System.out.println("== UnitySendMessage " + unity.get(unityMessages).msg);
        }
    }

    private static String texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts.toString();
    }

    private static void collect(View view, List<String> texts) {
        // A view that is invisible or gone is skipped with its whole subtree, so only text a user
        // could see is reported.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews are left out. A screen might read "[Loading, 42%]", in depth-first view
        // order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
