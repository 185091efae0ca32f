/*
 * Launches the game for tests as Android would: it builds the manifest's launcher activity, grants
 * what that activity requested, then builds MainActivity from the intent that the launcher
 * started. It also runs posted UI work and reads back the Unity messages, which are logged under
 * the tag "Unity".
 */
package com.lorrolia.wdxy.sg.gp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the game as Android does: the manifest's launcher activity, the user granting what it
 * asks for, then the activity that it starts.
 */
public class GameLauncher {

    public static ActivityController<? extends Activity> launcher() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails with ClassCastException if the launch target is not an Activity.
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, launch).setup();
    }

    /** The user grants every permission that the activity asked for last. */
    public static void grantAsked(Activity activity) {
        // Must follow a permission request; with none, request is null and the next line throws.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        // A new int array is all zeros and PERMISSION_GRANTED is 0, so every permission reads as
        // granted.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
    }

    public static ActivityController<MainActivity> launch() throws ClassNotFoundException {
        Activity gate = launcher().get();
        grantAsked(gate);
        // The gate must have started MainActivity after the grant; if it started nothing, this
        // intent is null.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(gate).getNextStartedActivity()).setup();
    }

    /** Runs what is posted to the UI thread, as Android's main loop would. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the Java side has sent to Unity, each as "object.method: message". */
    public static List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        return messages;
    }
}
