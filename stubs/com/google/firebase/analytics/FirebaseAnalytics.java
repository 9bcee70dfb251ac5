// Stand-in for com.google.firebase.analytics.FirebaseAnalytics (firebase-analytics, not served by Maven Central).
// Logs nothing, anywhere.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public final class FirebaseAnalytics {
    private static final FirebaseAnalytics sInstance = new FirebaseAnalytics();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return sInstance;
    }

    /**
     * Both methods do nothing here; the Firebase SDK records events and screen views.
     */
    public void logEvent(String name, Bundle params) {
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
    }
}
