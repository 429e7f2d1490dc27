/*
 * A stand-in for Facebook's app-events logger: it records nothing and makes no network call.
 * It only lets the app's calls to activateApp and deactivateApp compile and run.
 */
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {

    private AppEventsLogger() {
    }

    /** Does nothing. */
    public static void activateApp(Context context) {
    }

    /** Does nothing. */
    public static void deactivateApp(Context context) {
    }
}
