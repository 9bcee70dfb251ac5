/*
 * Shows a dimmed, dialog-like screen that offers two choices: remove ads or watch an ad. The
 * choice goes back to the caller as the activity result. Remove ads finishes at once with
 * RESULT_CANCELED. Watch ad runs an asynchronous chain: an internet check, a consent information
 * update and consent form, then an interstitial load whose callbacks show the ad and finish with
 * RESULT_OK once it is dismissed. The fields mConsentInformation, mInterstitialAd and
 * mInterstitialAdRequesting carry state between these callbacks, and every failure path re-enables
 * the watch-ad button and restores its label. The full-screen mode from GlobalVariables is applied
 * on create, on resume and when the window regains focus.
 */
package com.talvemex.android.jeudetarot.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GameSettings;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

/**
 * Receives clicks from both of its buttons through its own onClick.
 */
public class RequestWatchAdActivity extends Activity implements View.OnClickListener
{
    // debugging...
    public final static String TAG = "RequestWatchAdActivity";

    /**
     * Whether the remove-ads button can be pressed. It comes from the launching intent extra
     * "RemoveAdsEnabled" on first creation, or from the saved bundle after re-creation, and
     * onSaveInstanceState writes it back under the same key.
     */
    private boolean mRemoveAdsEnabled = false;

    /**
     * Kept as a field because the consent-form callback reads canRequestAds from it after
     * requestConsentInfoUpdate has returned.
     */
    private ConsentInformation mConsentInformation = null;
    /**
     * Holds the loaded ad only from onAdLoaded until the dismissal or show-failure callback clears
     * it; null the rest of the time.
     */
    private InterstitialAd mInterstitialAd = null;
    /**
     * Prevents requestNewInterstitial from starting a second load while one is pending; both load
     * callbacks clear it.
     */
    private boolean mInterstitialAdRequesting = false;
    //..........................................................................
    // INITIALIZATION
    //..........................................................................

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // fullscreen as soon as possible
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // keep screen on
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //
        GlobalVariables gv = GlobalVariables.getInstance(this);
        // Applied here before the content is set, and again in onResume and onWindowFocusChanged,
        // so the chosen mode returns each time the window regains focus.
        if (gv.gFullScreenMode)
            hideSystemUI();
        else
            showSystemUI();
        // Detect visibility change
        final View decorView = getWindow().getDecorView();
        // The listener only forwards to onSystemUIVisibilityChanged, which is empty here and
        // protected so a subclass can react.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener()
        {
            @Override
            public void onSystemUiVisibilityChange(int visibility)
            {
                onSystemUIVisibilityChanged();
            }
        });

        // getLayoutResourceId is protected, so a subclass can supply another layout. That layout
        // must contain every id looked up below, or findViewById returns null and the calls on it
        // throw.
        setContentView(getLayoutResourceId());

        View dimView = findViewById(R.id.backgroundDimView);
        dimView.setBackgroundColor(Color.rgb(0, 0, 0));
        // Black at 0.618 alpha darkens the felt background behind the panel and buttons.
        dimView.setAlpha(0.618f);

        // The fade pair is set here for entering and again in onPause for leaving.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        setBackground();
        // margins derived from the screen size
        int horizontalMargin = gv.gScreenWidthPixels * 20 / 1000;
        int verticalMargin = gv.gScreenHeightPixels * 14 / 1000;

        // text size
        TextView tv;
        // This size is in SP. The buttons below use setTextSize(float), which also means SP, but
        // their size is first cast to int, dropping any fraction.
        tv = (TextView)findViewById(R.id.requestwatchadText); tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gBigTextSize);
        Button b;
        //
        b = findViewById(R.id.requestwatchadRemoveAdsButton);
        b.setPadding(horizontalMargin, 0, horizontalMargin, 0);
        b.setTextSize((int)gv.gNormalTextSize);
        b.setOnClickListener(this);
        //
        b = findViewById(R.id.requestwatchadWatchAdButton);
        b.setPadding(horizontalMargin, 0, horizontalMargin, 0);
        b.setTextSize((int)gv.gNormalTextSize);
        b.setOnClickListener(this);

        // retrieve data
        if (savedInstanceState != null)
        {
            // After re-creation, for example a rotation, the saved flag takes precedence over the
            // intent extra.
            mRemoveAdsEnabled = savedInstanceState.getBoolean("RemoveAdsEnabled", false);
        }
        else
        {
            Intent callingIntent = getIntent();
            mRemoveAdsEnabled = callingIntent.getBooleanExtra("RemoveAdsEnabled", false);
        }
        b = findViewById(R.id.requestwatchadRemoveAdsButton);
        // The button stays disabled unless the caller passed true, because the default is false.
        b.setEnabled(mRemoveAdsEnabled);
    }

    //..........................................................................
    // BUTTONS
    //..........................................................................

    private void removeAdsAction()
    {
        // The returned intent is empty, so only the result code separates this choice from a
        // watched ad, which returns RESULT_OK.
        finishWithResult(RESULT_CANCELED);
    }

    /**
     * Starts the watch-ad chain and returns at once; the rest happens in callbacks. With no
     * connection it only shows the alert and leaves the button enabled.
     */
    private void watchAdAction()
    {
        //
        if (!isInternetAvailable())
        {
            showNoInternetAlert();
            return;
        }
        //
        GameSettings gs = GameSettings.getInstance(this);
        // Get the "Watch ad" button
        final Button b = findViewById(R.id.requestwatchadWatchAdButton);
        // Disable the "Watch ad" button to avoid multiple clicks
        b.setEnabled(false);
        // The button keeps this waiting label, disabled, until a failure callback restores it or
        // the activity finishes.
        b.setText(getResources().getString(R.string.waitingforad_text));

        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .build();

        // The consent information object is stored so the nested form callback can query it.
        mConsentInformation = UserMessagingPlatform.getConsentInformation(this);
        // On success, the consent form is loaded and shown only if it is required. Its callback
        // runs with or without an error, so canRequestAds is stored and tested in both cases.
        mConsentInformation.requestConsentInfoUpdate(
                this,
                params,
                () -> {
                    // The consent information state was updated.
                    // You are now ready to check if a form is available.
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                            this,
                            loadAndShowError -> {
                                // Consent gathering failed.
                                if (loadAndShowError != null) {
                                    // Enable the "Watch ad" button
                                    b.setEnabled(true);
                                    // On a form error the button is restored, but the steps below
                                    // still run, so an ad can load if consent already allows
                                    // requests.
                                    b.setText(getResources().getString(R.string.requestwatchad_watchad));

                                    Log.w(RequestWatchAdActivity.TAG,
                                            String.format("%s: %s",
                                                    loadAndShowError.getErrorCode(),
                                                    loadAndShowError.getMessage()));
                                }
                                //
                                gs.mCanRequestAds = mConsentInformation.canRequestAds();
                                // The consent outcome is saved in GameSettings. When ads cannot be
                                // requested, no ad is loaded.
                                gs.saveSettings(this);
                                //
                                if (gs.mCanRequestAds)
                                {
                                    // An ad is loaded only when consent allows requests.
                                    requestNewInterstitial();
                                }
                            });
                },
                requestConsentError -> {
                    // Consent gathering failed.
                    // Enable the "Watch ad" button
                    b.setEnabled(true);
                    // If the update request fails, the stored canRequestAds and the settings stay
                    // unchanged and no ad is loaded.
                    b.setText(getResources().getString(R.string.requestwatchad_watchad));

                    Log.w(RequestWatchAdActivity.TAG,
                            String.format("%s: %s",
                                    requestConsentError.getErrorCode(),
                                    requestConsentError.getMessage()));
            }
        );
    }

    /**
     * Finishes with the given code only when a network is available. Offline, it shows the alert
     * and keeps the activity open. This check also applies when finishing after an ad is
     * dismissed.
     */
    private void finishWithResult(int state)
    {
        //
        if (!isInternetAvailable())
        {
            showNoInternetAlert();
            return;
        }
        //
        Intent data = new Intent();
        // setResult must come before finish for the caller to receive this code.
        setResult(state, data);
        finish();
    }

    //..........................................................................
    // KEYBOARD
    //..........................................................................

    private void hideKeyboard(View view)
    {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    //..........................................................................
    // KEYS
    //..........................................................................

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return super.onKeyDown(keyCode,event);
    }

    //..........................................................................
    // LIFE CYCLE
    //..........................................................................

    @Override
    protected void onResume()
    {
        super.onResume();

        // [START set_current_screen]
        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Reports the screen name to analytics on every resume.
        if (mFirebaseAnalytics != null)
        {
            mFirebaseAnalytics.setCurrentScreen(this, "Setting screen name: " + "Request WatchAd", null /* class override */);
        }
        // [END set_current_screen]

        GlobalVariables gv = GlobalVariables.getInstance(this);
        // Reapplies the mode on each resume, so the bars match the setting after the activity
        // returns to the foreground.
        if (gv.gFullScreenMode)
            hideSystemUI();
        else
            showSystemUI();
    }

    @Override
    protected void onPause()
    {
        // Set before super.onPause so the fade pair also applies when this screen leaves.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        super.onPause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // Runs only on gaining focus; losing focus leaves the bars as they are.
        if (hasFocus)
        {
            GlobalVariables gv = GlobalVariables.getInstance(this);
            if (gv.gFullScreenMode)
                hideSystemUI();
            else
                showSystemUI();
        }
    }

    //..........................................................................
    // OPTIONS MENU
    //..........................................................................

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The action_requestwatchad item is consumed without doing anything; every other item goes
        // to the default handling.
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_requestwatchad)
        {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    //..........................................................................
    // ON-CLICK LISTENER (for layout)
    //..........................................................................

    @Override
    public void onClick(View v)
    {
        GameSettings gs = GameSettings.getInstance(this);
        int id = v.getId();
        switch (id)
        {
            case R.id.requestwatchadRemoveAdsButton:
                // The click sound plays first, only when sounds are on and a sound has been set;
                // the null check avoids calling start on a missing player.
                if (gs.mPlaySounds && GlobalVariables.getInstance().gSelectedSound != null)
                    GlobalVariables.getInstance().gSelectedSound.start();
                removeAdsAction();
                break;
            case R.id.requestwatchadWatchAdButton:
                // Same sound rule as the remove-ads button, followed by the watch-ad chain.
                if (gs.mPlaySounds && GlobalVariables.getInstance().gSelectedSound != null)
                    GlobalVariables.getInstance().gSelectedSound.start();
                watchAdAction();
                break;
        }
    }

    //..........................................................................
    // SAVE INSTANCE STATE
    //..........................................................................

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
        // Uses the key that onCreate reads back.
        savedInstanceState.putBoolean("RemoveAdsEnabled", mRemoveAdsEnabled);
    }

    //..........................................................................
    // LAYOUT
    //..........................................................................

    protected int getLayoutResourceId()
    {
        return R.layout.activity_requestwatchad;
    }

    //  This snippet hides the system bars.
    protected void hideSystemUI()
    {
        // Low profile dims any bars left on screen, hide-navigation and fullscreen hide both bars,
        // and immersive sticky lets a swipe show them briefly without clearing these flags.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LOW_PROFILE
                        // Hide navigation bar
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        // Hide status bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );
    }

    //  This snippet shows the system bars.
    protected void showSystemUI()
    {
        // SYSTEM_UI_FLAG_VISIBLE is 0, so this clears every flag that hideSystemUI set.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_VISIBLE
        );
    }

    // Called when the system UI visibility changes.
    protected void onSystemUIVisibilityChanged()
    {
    }

    //..........................................................................
    // ADMOB
    //..........................................................................

    /**
     * Request an interstitial ad and show it once loaded
     */
    private void requestNewInterstitial() {
        // A call made while a load is pending returns without sending another request.
        if (mInterstitialAdRequesting)
            return;
        //
        GlobalVariables gv = GlobalVariables.getInstance(this);
        //
        GameSettings gs = GameSettings.getInstance(this);
        //
        AdRequest adRequest = new AdRequest.Builder()
                .addKeyword("tarot").addKeyword("tarot gratuit")
                .addKeyword("tarot en ligne").addKeyword("tarot sur internet")
                .addKeyword("tarot multijoueur").addKeyword("tarot à 5")
                .addKeyword("jeu de cartes").addKeyword("cartes")
                .addKeyword("belote").addKeyword("belotte")
                .addKeyword("coinche").addKeyword("skat")
                .addKeyword("poker").addKeyword("rami")
                .addKeyword("crapette").addKeyword("président")
                .addKeyword("whist").addKeyword("solitaire")
                .build();

        // Set just before the load starts; onAdLoaded and onAdFailedToLoad both reset it.
        mInterstitialAdRequesting = true;
        // When gv.TESTADS is true, a fixed ad unit id is used in place of the
        // interstitial_ad_unit_id string resource.
        String adUnitId = (gv.TESTADS) ?  "ca-app-pub-3940256099942544/1033173712" : this.getString(R.string.interstitial_ad_unit_id);
        // Captured because inside the anonymous callbacks "this" refers to the callback object,
        // while show and decLastAd need the activity.
        RequestWatchAdActivity activity = this;
        InterstitialAd.load(this, adUnitId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until an ad is loaded.
                mInterstitialAd = interstitialAd;
                // The flag is cleared as soon as the ad arrives, before it is shown.
                mInterstitialAdRequesting = false;
                Log.i(TAG, "onAdLoaded");
                // The content callback is attached before show, so every full-screen event from
                // this ad reaches it.
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                    @Override
                    public void onAdClicked() {
                        // Called when a click is recorded for an ad.
                        Log.d(TAG, "Ad was clicked.");
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when ad is dismissed.
                        // Set the ad reference to null so you don't show the ad a second time.
                        Log.d(TAG, "Ad dismissed fullscreen content.");
                        // Dismissal is the success path. Clearing the reference prevents a second
                        // show, and the result is then subject to the same internet check.
                        mInterstitialAd = null;
                        //
                        finishWithResult(RESULT_OK);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when ad fails to show.
                        Log.e(TAG, "Ad failed to show fullscreen content.");
                        // Don't forget to set the ad reference to null so you
                        // don't show the ad a second time.
                        mInterstitialAd = null;
                        // Get the "Watch ad" button
                        Button b = findViewById(R.id.requestwatchadWatchAdButton);
                        // Enable the "Watch ad" button again
                        b.setEnabled(true);
                        // On a show failure the activity stays open with the button restored, so
                        // the user can try again.
                        b.setText(getResources().getString(R.string.requestwatchad_watchad));
                    }

                    @Override
                    public void onAdImpression() {
                        // Called when an impression is recorded for an ad.
                        Log.d(TAG, "Ad recorded an impression.");
                        // Runs when an impression is recorded, whether or not the ad is later
                        // dismissed normally.
                        gs.decLastAd(activity);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when ad is shown.
                        Log.d(TAG, "Ad showed fullscreen content.");
                    }
                });

                // The ad is shown as soon as it loads; there is no separate step to show it.
                mInterstitialAd.show(activity);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError error) {
                // The load error is only logged at debug level.
                Log.d(TAG, error.toString());
                mInterstitialAd = null;
                mInterstitialAdRequesting = false;
                // Get the "Watch ad" button
                Button b = findViewById(R.id.requestwatchadWatchAdButton);
                // Enable the "Watch ad" button again
                b.setEnabled(true);
                // After a load failure the activity stays open with the original label, ready for
                // another attempt.
                b.setText(getResources().getString(R.string.requestwatchad_watchad));

            }
        });
    }

    //..........................................................................
    // GRAPHIC THEME
    //..........................................................................

    public void setBackground()
    {
        //
        View v = findViewById(R.id.backgroundView);
        // Does nothing when the layout has no backgroundView.
        if (v != null)
        {
            GameSettings gs = GameSettings.getInstance(null);
            // Each listed theme maps to its felt drawable; any other theme value falls through to
            // the green felt.
            switch(gs.mGraphicTheme)
            {
                case Blue:
                    v.setBackgroundResource(R.drawable.felt_background_blue);
                    break;
                case Red:
                    v.setBackgroundResource(R.drawable.felt_background_red);
                    break;
                case Yellow:
                    v.setBackgroundResource(R.drawable.felt_background_yellow);
                    break;
                case Gray:
                    v.setBackgroundResource(R.drawable.felt_background_gray);
                    break;
                default:
                    v.setBackgroundResource(R.drawable.felt_background_green);
                    break;
            }
        }
    }

    //..........................................................................
    // INTERNET
    //..........................................................................

    private boolean isInternetAvailable()
    {
        ConnectivityManager cm = (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A network in the connecting state also counts as available; having no active network
        // returns false.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    private void showNoInternetAlert()
    {
        showAlert(getString(R.string.nointernetalert_title),getString(R.string.nointernetalert_msg));
    }

    private void showAlert(String title,String msg)
    {
        // No dialog is built once the activity is finishing.
        if(isFinishing()) return;
        //
        AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_DARK);
        AlertDialog alert = builder.setTitle(title)
                .setMessage(msg)
                .setCancelable(true)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
                {
                    // The OK button only dismisses the dialog, and because the dialog is
                    // cancelable, back dismisses it too.
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                    }
                })
                .create();

        alert.show();
    }
}
