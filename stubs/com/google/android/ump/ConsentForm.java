// Stand-in for com.google.android.ump.ConsentForm (User Messaging Platform, not served by Maven Central): only
// the listener that UserMessagingPlatform.loadAndShowConsentFormIfRequired takes.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
