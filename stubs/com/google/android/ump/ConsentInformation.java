// Stand-in for com.google.android.ump.ConsentInformation (User Messaging Platform, not served by Maven Central).
// Here consent is never required: an info update always succeeds (on the main looper), and ads may be
// requested once it has.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    private boolean mUpdated = false;

    ConsentInformation() {
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener successListener,
                                         OnConsentInfoUpdateFailureListener failureListener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Status "not required": nothing to ask the user.
            mUpdated = true;
            successListener.onConsentInfoUpdateSuccess();
        });
    }

    /** True once an info update has found consent not required, as the SDK says for that status. */
    public boolean canRequestAds() {
        // False each run until an update posts; the SDK keeps the last status across launches.
        return mUpdated;
    }
}
