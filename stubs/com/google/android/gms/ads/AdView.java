// Stand-in for com.google.android.gms.ads.AdView (Google Mobile Ads SDK, play-services-ads: not served by Maven
// Central). A banner slot that stays empty: every loadAd reports no fill to its listener on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private AdListener mAdListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    /**
     * Checks no ad size or unit id, unlike the SDK's AdView, which throws IllegalStateException
     * when either is unset.
     */
    public void loadAd(AdRequest adRequest) {
        mMainHandler.post(() -> {
            AdListener listener = mAdListener;
            if (listener != null)
                listener.onAdFailedToLoad(LoadAdError.noFill());
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        mMainHandler.removeCallbacksAndMessages(null);
        mAdListener = null;
    }
}
