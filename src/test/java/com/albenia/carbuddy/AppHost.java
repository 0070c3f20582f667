/*
 * launch runs pending services, starts the manifest's launcher activity and hands it to follow.
 * follow repeats a cycle up to ten times: answer any new permission request, let the looper and
 * network settle through idle, run sent services, then start the next activity the app asked for.
 * The static answered field carries the last handled request across calls, so no request is
 * answered twice.
 */
package com.albenia.carbuddy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;

/**
 * The host's part of a start: launches the app through the manifest's launcher intent, answers its
 * permission requests as a user who taps Allow, and follows the activities the app itself starts.
 */
public final class AppHost {

    /**
     * Requests are compared by identity, because the shadow keeps returning the latest request
     * until a new one is made.
     */
    private static ShadowActivity.PermissionsRequest answered;

    private AppHost() {
    }

    /** Starts the launcher activity and follows the app until it settles; returns the activity showing. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // Services sent while the application was created run before the first activity exists.
        runServices();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return follow(start(intent));
    }

    /** Starts the activity that the intent names, as the system would. */
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup drives the activity through create, start and resume, so it is visible before
            // follow inspects it.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper and the services the app sends, answers permission requests, and starts
     * each activity the app asks for.
     */
    public static Activity follow(Activity activity) {
        // The ten hops bound a chain of redirects; if the app keeps starting activities, the tenth
        // one is returned.
        for (int step = 0; step < 10; step++) {
            allowRequestedPermissions(activity);
            idle();
            runServices();
            Intent next = nextStarted(activity);
            // An intent without a component, such as an implicit view intent, cannot be built into
            // an activity here, so the walk stops.
            if (next == null || next.getComponent() == null) {
                return activity;
            }
            activity = start(next);
        }
        return activity;
    }

    /** Lets time pass: the main looper runs its due work while network calls get their answers. */
    public static void idle() {
        for (int round = 0; round < 3; round++) {
            // Each round moves the looper clock 3 s, then sleeps 60 ms of real time so background
            // threads can post their answers; the final idle runs whatever they posted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            try {
                Thread.sleep(60);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs each IntentService the app has sent, as the system would, then lets their callbacks in. */
    public static void runServices() {
        Application app = RuntimeEnvironment.getApplication();
        // Loops until the queue is empty, so services started by another service also run.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            try {
                Class<? extends IntentService> type = Class.forName(intent.getComponent().getClassName()).asSubclass(IntentService.class);
                Robolectric.buildIntentService(type, intent).create().handleIntent();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            idle();
        }
    }

    private static Intent nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Activities started from the application context are queued on the application's shadow,
        // not the activity's.
        return next != null ? next : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void allowRequestedPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == answered) {
            return;
        }
        answered = request;
        // Granting first makes later checkSelfPermission calls report granted; the callback then
        // gets one PERMISSION_GRANTED per requested name.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }
}
