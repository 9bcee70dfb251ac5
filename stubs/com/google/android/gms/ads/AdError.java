// Stand-in for com.google.android.gms.ads.AdError (Google Mobile Ads SDK, play-services-ads: not served by
// Maven Central).
package com.google.android.gms.ads;

public class AdError {
    private final int mCode;
    private final String mMessage;
    private final String mDomain;

    public AdError(int code, String message, String domain) {
        mCode = code;
        mMessage = message;
        mDomain = domain;
    }

    @Override
    public String toString() {
        return "{ \"Code\": " + mCode + ", \"Message\": \"" + mMessage + "\", \"Domain\": \"" + mDomain + "\" }";
    }
}
