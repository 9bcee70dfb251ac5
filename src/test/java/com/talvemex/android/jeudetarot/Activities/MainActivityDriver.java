package com.talvemex.android.jeudetarot.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.talvemex.android.jeudetarot.Utilities.GameSettings;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

// MainActivity started as the launcher starts it; the activities it starts are built from its
// intents and their results handed back to it, as the system would.
final class MainActivityDriver {
    final ActivityController<MainActivity> controller;
    final MainActivity main;
    private Intent lastStarted;

    MainActivityDriver() {
        // Each media player reports a 100 ms duration and prepares at once, so the app's sounds
        // can be prepared and played here.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Dropped so that this driver's MainActivity reads the settings afresh rather than an
        // instance kept from an earlier test.
        GameSettings.clearInstance();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    // Builds the activity that MainActivity started last, from its intent
    <T extends Activity> T open(Class<T> activityClass) {
        // This takes the intent off the started list. It is kept so that returnResult can answer
        // the same request.
        lastStarted = shadowOf(main).getNextStartedActivity();
        assertNotNull("nothing started", lastStarted);
        assertEquals(activityClass.getName(), lastStarted.getComponent().getClassName());
        T child = Robolectric.buildActivity(activityClass, lastStarted).setup().get();
        idle(0);
        return child;
    }

    // The child has finished: its result goes back to MainActivity
    void returnResult(Activity child) {
        assertTrue("still open", child.isFinishing());
        // The result goes back with the intent of the request, so that MainActivity receives it
        // for that request's code.
        shadowOf(main).receiveResult(lastStarted, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle(0);
    }

    static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(0);
    }

    // Runs the main looper, its clock moved on by ms
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // Runs the main looper until the condition holds (the app's own threads work in real time)
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // The limit is 10 s of real time. Each turn sleeps 20 ms and moves the looper clock 20 ms,
        // so both clocks keep pace.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            idle(20);
        }
    }

    void close() {
        // The same order as the system's teardown, so MainActivity's pause and stop work runs
        // before it is destroyed.
        controller.pause().stop().destroy();
    }
}
