package com.galvelix.deichmannapp.tablet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.galvelix.deichmannapp.backend.BackendServer;
import com.galvelix.deichmannapp.tablet.ui.activity.LoadingActivity;
import com.galvelix.deichmannapp.tablet.ui.activity.MainActivity;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The host's part: starts the backend's stand-in once per JVM, points the app at it, launches the
 * app's launcher activity and runs the main looper while the app's network threads work.
 */
public final class AppRunner {

    private static BackendServer sBackend;
    private static ActivityController<MainActivity> sMain;

    private AppRunner() {
    }

    /** The backend's stand-in on a free loopback port; the app's API host setting points at it. */
    public static synchronized BackendServer backend() throws Exception {
        if (sBackend == null) {
            sBackend = BackendServer.start(0);
            System.setProperty("galvelix.api.host", sBackend.getUrl());
        }
        return sBackend;
    }

    /** Runs the main looper until the condition holds, for 20 seconds at most. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The activity that the given one started last, once it has started one. */
    public static Intent nextStarted(final Activity activity) throws Exception {
        final Intent[] started = new Intent[1];
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(activity).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    /** Starts the app as the launcher does and returns the main screen it opens, or null. */
    public static MainActivity start() throws Exception {
        backend();
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Intent main = nextStarted(loading);
        if (main == null || !MainActivity.class.getName().equals(main.getComponent().getClassName())) {
            return null;
        }
        sMain = Robolectric.buildActivity(MainActivity.class, main).setup().visible();
        return sMain.get();
    }

    /** The lifecycle of the main screen that start() opened. */
    public static ActivityController<MainActivity> mainScreen() {
        return sMain;
    }

    /** Leaves the main screen, which also takes it off the app's event bus. */
    public static void stop() {
        if (sMain != null) {
            sMain.pause();
            sMain = null;
        }
    }
}
