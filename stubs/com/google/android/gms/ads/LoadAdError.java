// Stand-in for com.google.android.gms.ads.LoadAdError (Google Mobile Ads SDK, play-services-ads: not served by
// Maven Central). The stand-in loaders report every load with NO_FILL.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    /** The SDK's AdRequest.ERROR_CODE_NO_FILL: the request was fine but no ad was there to serve. */
    static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    /** The answer of every stand-in load: no ad is served here. */
    public static LoadAdError noFill() {
        return new LoadAdError(ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads");
    }
}
