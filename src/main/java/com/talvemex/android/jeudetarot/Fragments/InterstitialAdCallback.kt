/*
 * Logs each full-screen event of the fragment's interstitial ad. It clears the fragment's
 * interstitialAd reference when the ad is dismissed or fails to show, and lowers a stored ad
 * counter in GameSettings on each recorded impression.
 */
package com.talvemex.android.jeudetarot.Fragments

import android.util.Log

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.talvemex.android.jeudetarot.Utilities.GameSettings

class InterstitialAdCallback(private val fragment : TGameFragment) : FullScreenContentCallback()
{
    override fun onAdClicked()
    {
        Log.d("GameFragment", "Ad was clicked.")
    }

    override fun onAdDismissedFullScreenContent()
    {
        Log.d("GameFragment", "Ad dismissed fullscreen content.")
        // Dropped because a shown interstitial cannot be shown again, so a new one has to be
        // loaded.
        fragment.interstitialAd = null
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError)
    {
        Log.e("GameFragment", "Ad failed to show fullscreen content.")
        // Cleared here too, so a failed ad is not offered again.
        fragment.interstitialAd = null
    }

    override fun onAdImpression()
    {
        Log.d("GameFragment", "Ad recorded an impression.")

        val gameSettings = GameSettings.getInstance(fragment.mainActivity)
        gameSettings.decLastAd(fragment.mainActivity)
    }

    override fun onAdShowedFullScreenContent()
    {
        Log.d("GameFragment", "Ad showed fullscreen content.")
    }
}
