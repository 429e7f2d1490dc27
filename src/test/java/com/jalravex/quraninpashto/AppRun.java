package com.jalravex.quraninpashto;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import com.jalravex.quraninpashto.activities.SplashScreenActivity;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: runs the app as its host does. */
public class AppRun {

    /** Starts the launcher activity and waits until it starts the next one (Main). */
    public static Intent splash() throws InterruptedException {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // as on a phone, tapped by hand
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent next;
        long end = System.currentTimeMillis() + 60000;
        while ((next = shadowOf(splash).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(50);
        }
        return next;
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
