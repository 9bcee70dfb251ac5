/*
 * Lets the player open Google Play Games leaderboards for the three-, four- and five-player modes
 * and the duplicate mode, and start a Google sign-in. onCreate scales the title and buttons to the
 * screen, shows or removes the banner ad based on the ad and subscription settings, and closes the
 * screen on a right swipe. Each leaderboard action disables every button, checks authentication,
 * and on success launches the leaderboard intent under request code 5001 to 5004; onActivityResult
 * re-enables the buttons when that screen returns. The signed-in state lives in the
 * GlobalVariables singleton. onConnected fills it, onDisconnected clears it, and enableButtons
 * reads it to decide which buttons can be pressed.
 */
package com.talvemex.android.jeudetarot.Activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GameSettings;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import com.talvemex.android.jeudetarot.Utilities.OnSwipeTouchListener;
import com.talvemex.android.jeudetarot.circleprogressview.CircleProgressView;

import java.util.GregorianCalendar;

/**
 * Relies on BaseActivity to inflate the layout returned by getLayoutResourceId and to provide the
 * animation, about and last-activity helpers used here.
 */
public class GoogleRankingsActivity extends BaseActivity {

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_googlerankings;
    }

    /**
     * Banner view, assigned only by addAdView and reset to null by removeBannerAdView after it is
     * detached, so it stays null whenever ads are suppressed.
     */
    private AdView mAdView = null;

    @Override
    protected void onSystemUIVisibilityChanged() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.pull_in_from_right, R.anim.push_out_to_left);

        // The shared GlobalVariables singleton supplies the screen size in pixels and the text
        // sizes that every widget below is scaled to.
        GlobalVariables mainActivity= GlobalVariables.getInstance(this);
        // Horizontal button padding is two percent of the screen width, using integer math: a 1080
        // px wide screen gives 21600/1000 = 21 px.
        int xSize=(20*mainActivity.gScreenWidthPixels)/1000;
        int ySize=(14*mainActivity.gScreenHeightPixels)/1000;
        TextView tw=findViewById(R.id.googleRankingsTitle);
        tw.setTextSize(TypedValue.COMPLEX_UNIT_SP, mainActivity.gVeryBigTextSize);
        Button but= findViewById(R.id.googleRankings3PButton);
        but.setTextSize(TypedValue.COMPLEX_UNIT_SP, mainActivity.gNormalTextSize);
        but.setPadding(xSize, 0, xSize, 0);
        but= findViewById(R.id.googleRankings4PButton);
        but.setTextSize(TypedValue.COMPLEX_UNIT_SP, mainActivity.gNormalTextSize);
        but.setPadding(xSize, 0, xSize, 0);
        but= findViewById(R.id.googleRankings5PButton);
        but.setTextSize(TypedValue.COMPLEX_UNIT_SP, mainActivity.gNormalTextSize);
        but.setPadding(xSize, 0, xSize, 0);
        but= findViewById(R.id.googleRankingsDupliButton);
        but.setTextSize(TypedValue.COMPLEX_UNIT_SP, mainActivity.gNormalTextSize);
        but.setPadding(xSize, 0, xSize, 0);
        but= findViewById(R.id.googleSigninButton);
        but.setTextSize(TypedValue.COMPLEX_UNIT_SP, mainActivity.gNormalTextSize);
        but.setPadding(xSize, 0, xSize, 0);
        but.setText(getString(R.string.button_googleSignIn));
        // The spinner stays hidden until startProgress runs while a leaderboard intent is being
        // fetched.
        CircleProgressView circleProgressView = findViewById(R.id.googleSigninProgressView);
        circleProgressView.setSpinningBarLength(30);
        circleProgressView.setVisibility(View.GONE);

        // Initial button state comes from whatever sign-in state is already stored globally,
        // before any authentication check has finished.
        enableButtons();

        // Subscription end date is stored as yyyymmdd
        GameSettings gameSets = GameSettings.getInstance(null);
        GregorianCalendar today = new GregorianCalendar();
        GregorianCalendar expirydate = null;
        if(gameSets.mSubscriptionEndDate!=0) {
            // A stored value of Y*10000 + M*100 + D splits back into Y, then M from the remainder
            // divided by 100, then D from what is left. A zero value means no subscription and
            // skips the parsing.
            int year = (int) (gameSets.mSubscriptionEndDate / 10000);
            int month = (int) ((gameSets.mSubscriptionEndDate - (10000 * year)) / 100);
            int day = (int) (gameSets.mSubscriptionEndDate - (10000 * year) - (100 * month));
            expirydate = new GregorianCalendar(year, month, day, 0, 0, 0);
        }
        // Ads are suppressed either by the explicit flag or by an expiry date still in the future.
        // In onCreate mAdView is still null, so removeBannerAdView only hides the view and forces
        // a relayout.
        if(gameSets.mAdsDisabled || (gameSets.mSubscriptionEndDate!=0 && expirydate!=null && expirydate.after(today))) {
            removeBannerAdView(R.id.adView);
        } else {
            addAdView();
        }

        ((GoogleRankingsLayout)findViewById(R.id.googlerankingsLayout)).setOnTouchListener(new OnSwipeTouchListener() {
            @Override
            public boolean onSwipeRight() {
                // A right swipe behaves like the back key and closes the screen. Returning true
                // consumes the gesture.
                finish();
                return true;
            }
        });
    }

    /**
     * Bound to the three-player button. The same flow is repeated by the four-player, five-player
     * and duplicate actions, which differ only in the leaderboard id and the request code.
     */
    public void googleRankings3PAction(View view) {
        final GlobalVariables globalVariables= GlobalVariables.getInstance(this);
        GameSettings gameSettings= GameSettings.getInstance(this);
        if(gameSettings.mPlaySounds)
            GlobalVariables.getInstance().gSelectedSound.start();

        // Buttons stay disabled while the asynchronous checks run, to block repeated taps. They
        // come back through enableButtons in the failure listener, in the not-authenticated
        // branch, in onConnected's callback, or in onActivityResult.
        disableButtons();


        PlayGames.getGamesSignInClient(this).isAuthenticated().addOnCompleteListener(task -> {
            // getResult is read only after a successful task, so a failed authentication check is
            // handled as not signed in.
            boolean isAuthenticated = (task.isSuccessful() && task.getResult().isAuthenticated());
            if(isAuthenticated) {
                Log.d("BaseActivity", "googlesignInSilently(): success");
                // onConnected updates the globals in its own later callback, so the null check
                // below sees the client stored before this tap. If that client is null, no
                // leaderboard is opened and the buttons are re-enabled only by onConnected's
                // callback.
                onConnected();
                if(globalVariables.mLeaderboardsClient!=null) {
                    startProgress();
                    globalVariables.mLeaderboardsClient.getLeaderboardIntent(getString(R.string.leaderboard_elo_rankings_3))
                            .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                @Override
                                public void onSuccess(Intent intent) {
                                    stopProgress();
                                    // Request code 5001 marks the three-player leaderboard, so
                                    // onActivityResult can re-enable the buttons when that screen
                                    // closes. Buttons stay disabled while it is open.
                                    startActivityForResult(intent, 5001);
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            stopProgress();
                            // The leaderboard id comes from the string resource, and any failure
                            // is shown in a dialog that includes the status code.
                            handleGoogleException(e, getString(R.string.googleleaderboards_exception));
                            enableButtons();
                        }
                    });

                }
            } else {
                // Disconnect the client if SignIn returned 'failed'.
                Log.d("BaseActivity", "googlesignInSilently(): failure");
                // Clearing the globals makes enableButtons disable the leaderboard buttons and
                // enable the sign-in button, because the client id is now empty.
                onDisconnected();
                enableButtons();
            }
        });

    }

    public void googleRankings4PAction(View view) {
        final GlobalVariables globalVariables= GlobalVariables.getInstance(this);
        GameSettings gameSettings= GameSettings.getInstance(this);
        if(gameSettings.mPlaySounds)
            GlobalVariables.getInstance().gSelectedSound.start();

        disableButtons();


        PlayGames.getGamesSignInClient(this).isAuthenticated().addOnCompleteListener(task -> {
            boolean isAuthenticated = (task.isSuccessful() && task.getResult().isAuthenticated());
            if(isAuthenticated) {
                Log.d("BaseActivity", "googlesignInSilently(): success");
                onConnected();
                if(globalVariables.mLeaderboardsClient!=null) {
                    startProgress();
                    globalVariables.mLeaderboardsClient.getLeaderboardIntent(getString(R.string.leaderboard_elo_rankings_4))
                            .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                @Override
                                public void onSuccess(Intent intent) {
                                    stopProgress();
                                    // Request code 5002 marks the four-player leaderboard and must
                                    // stay in the list handled by onActivityResult.
                                    startActivityForResult(intent, 5002);
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            stopProgress();
                            handleGoogleException(e, getString(R.string.googleleaderboards_exception));
                            enableButtons();
                        }
                    });
                }
            } else {
                // Disconnect the client if SignIn returned 'failed'.
                Log.d("BaseActivity", "googlesignInSilently(): failure");
                onDisconnected();
                enableButtons();
            }
        });

    }

    public void googleRankings5PAction(View view) {
        final GlobalVariables globalVariables= GlobalVariables.getInstance(this);
        GameSettings gameSettings= GameSettings.getInstance(this);
        if(gameSettings.mPlaySounds)
            GlobalVariables.getInstance().gSelectedSound.start();

        disableButtons();


        PlayGames.getGamesSignInClient(this).isAuthenticated().addOnCompleteListener(task -> {
            boolean isAuthenticated = (task.isSuccessful() && task.getResult().isAuthenticated());
            if(isAuthenticated) {
                Log.d("BaseActivity", "googlesignInSilently(): success");
                onConnected();
                if(globalVariables.mLeaderboardsClient!=null) {
                    startProgress();
                    globalVariables.mLeaderboardsClient.getLeaderboardIntent(getString(R.string.leaderboard_elo_rankings_5))
                            .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                @Override
                                public void onSuccess(Intent intent) {
                                    stopProgress();
                                    // Request code 5003 marks the five-player leaderboard and must
                                    // stay in the list handled by onActivityResult.
                                    startActivityForResult(intent, 5003);
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            stopProgress();
                            handleGoogleException(e, getString(R.string.googleleaderboards_exception));
                            enableButtons();
                        }
                    });
                }
            } else {
                // Disconnect the client if SignIn returned 'failed'.
                Log.d("BaseActivity", "googlesignInSilently(): failure");
                onDisconnected();
                enableButtons();
            }
        });
    }

    public void googleRankingsDupliAction(View view) {
        final GlobalVariables globalVariables= GlobalVariables.getInstance(this);
        GameSettings gameSettings= GameSettings.getInstance(this);
        if(gameSettings.mPlaySounds)
            GlobalVariables.getInstance().gSelectedSound.start();

        disableButtons();


        PlayGames.getGamesSignInClient(this).isAuthenticated().addOnCompleteListener(task -> {
            boolean isAuthenticated = (task.isSuccessful() && task.getResult().isAuthenticated());
            if(isAuthenticated) {
                Log.d("BaseActivity", "googlesignInSilently(): success");
                onConnected();
                if(globalVariables.mLeaderboardsClient!=null) {
                    startProgress();
                    // Uses the duplicate-mode leaderboard id and not an Elo ranking.
                    globalVariables.mLeaderboardsClient.getLeaderboardIntent(getString(R.string.leaderboard_duplicate_rankings))
                            .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                @Override
                                public void onSuccess(Intent intent) {
                                    stopProgress();
                                    // Request code 5004 marks the duplicate leaderboard and must
                                    // stay in the list handled by onActivityResult.
                                    startActivityForResult(intent, 5004);
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            stopProgress();
                            handleGoogleException(e, getString(R.string.googleleaderboards_exception));
                            enableButtons();
                        }
                    });
                }
            } else {
                // Disconnect the client if SignIn returned 'failed'.
                Log.d("BaseActivity", "googlesignInSilently(): failure");
                onDisconnected();
                enableButtons();
            }
        });
    }

    public void googleSignInAction(View view) {
        // The task returned by signIn is not observed here, so button states change only when a
        // later authentication check runs, such as the one in onResume.
        PlayGames.getGamesSignInClient(this).signIn();
    }

    @Override
    public void aboutAction(View view) {
        super.aboutAction(view);
    }

    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event closes the screen. Auto-repeat events from a held key fall
        // through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The home animation is stopped before the superclass tears the activity down.
        stopHomeAnimation();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Screen view reporting is skipped if no analytics instance is returned.
        if(mFirebaseAnalytics!=null)
            mFirebaseAnalytics.setCurrentScreen(this, "Setting screen name: "+"Login",null);
        startHomeAnimation();
        // Re-checks authentication on every resume, so a sign-in or sign-out made elsewhere
        // refreshes the globals and the button states.
        googlesignInSilently();
    }

    @Override
    protected void onPause() {
        stopHomeAnimation();
        // The reverse slide animation is set here, pairing with the forward one set in onCreate.
        overridePendingTransition( R.anim.pull_in_from_left, R.anim.push_out_to_right );
        super.onPause();
        // The class name is saved after the superclass pause so that BaseActivity can record this
        // as the last screen shown.
        saveLastActivity(this.getClass().getName());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_googlerankings) {
            // This screen's own menu item is consumed with no further action, because the user is
            // already on it.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // ALWAYS call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the four leaderboard request codes re-enable the buttons. Any other result leaves
        // them as they are.
        switch (requestCode) {
            case 5001:
            case 5002:
            case 5003:
            case 5004:
                enableButtons();
                break;
        }
    }

    /**
     * Each leaderboard button is enabled only while a leaderboards client is stored. The sign-in
     * button is enabled only while the stored player id is empty, so mGoogleClientID must never be
     * null; onDisconnected keeps it as an empty string.
     */
    private void enableButtons() {
        final GlobalVariables globalVariables= GlobalVariables.getInstance(this);
        ((Button)findViewById(R.id.googleRankings3PButton)).setEnabled(globalVariables.mLeaderboardsClient!=null);
        ((Button)findViewById(R.id.googleRankings4PButton)).setEnabled(globalVariables.mLeaderboardsClient!=null);
        ((Button)findViewById(R.id.googleRankings5PButton)).setEnabled(globalVariables.mLeaderboardsClient!=null);
        ((Button)findViewById(R.id.googleRankingsDupliButton)).setEnabled(globalVariables.mLeaderboardsClient!=null);
        ((Button)findViewById(R.id.googleSigninButton)).setEnabled(globalVariables.mGoogleClientID.isEmpty());
    }

    /**
     * All five buttons are disabled unconditionally, whatever the stored sign-in state.
     */
    private void disableButtons() {
        GlobalVariables.getInstance(this);
        ((Button)findViewById(R.id.googleRankings3PButton)).setEnabled(false);
        ((Button)findViewById(R.id.googleRankings4PButton)).setEnabled(false);
        ((Button)findViewById(R.id.googleRankings5PButton)).setEnabled(false);
        ((Button)findViewById(R.id.googleRankingsDupliButton)).setEnabled(false);
        ((Button)findViewById(R.id.googleSigninButton)).setEnabled(false);
    }

    private void onConnected() {
        final GlobalVariables globalVariables= GlobalVariables.getInstance(this);
        // The player id, display name and leaderboards client are stored together, and only when
        // the current-player lookup succeeds. On failure the previous values remain.
        PlayGames.getPlayersClient(this).getCurrentPlayer().addOnCompleteListener(task -> {
            // getResult is read only when the task succeeded.
            if (task.isSuccessful()) {
                globalVariables.mGoogleClientID = task.getResult().getPlayerId();
                globalVariables.mGoogleDisplayName = task.getResult().getDisplayName();
                globalVariables.mLeaderboardsClient = PlayGames.getLeaderboardsClient(this);
            }
            // Runs whether or not the lookup succeeded, so the buttons always reflect the stored
            // state once this callback completes.
            enableButtons();
        });
    }

    private void onDisconnected() {
        final GlobalVariables globalVariables= GlobalVariables.getInstance(this);
        // Empty strings are used instead of null because enableButtons calls isEmpty on the client
        // id.
        globalVariables.mGoogleClientID = "";
        globalVariables.mGoogleDisplayName = "";
        globalVariables.mLeaderboardsClient= null;
    }
    
    /**
     * Same authentication check as the leaderboard actions, but without opening any leaderboard.
     * On success the buttons are refreshed by onConnected's callback, and on failure they are
     * refreshed here.
     */
    private void googlesignInSilently() {
        Log.d("BaseActivity", "googlesignInSilently()");

        PlayGames.getGamesSignInClient(this).isAuthenticated().addOnCompleteListener(task -> {
            boolean isAuthenticated = (task.isSuccessful() && task.getResult().isAuthenticated());
            if(isAuthenticated) {
                Log.d("BaseActivity", "googlesignInSilently(): success");
                onConnected();
            } else {
                // Disconnect the client if SignIn returned 'failed'.
                Log.d("BaseActivity", "googlesignInSilently(): failure");
                onDisconnected();
                enableButtons();
            }
        });
    }

    private void handleGoogleException(Exception e, String msg) {
        // Only an ApiException carries a status code. Any other exception is reported with code 0,
        // and the exception itself is also passed into the message format.
        String message = getString(R.string.googlestatus_exception_error, msg, e instanceof ApiException ? ((ApiException)e).getStatusCode() : 0, e);
        new AlertDialog.Builder(this, 2).setMessage(message)
                .setNeutralButton(android.R.string.ok, null).create().show();
    }

    private void startProgress() {
        CircleProgressView circleProgressView = findViewById(R.id.googleSigninProgressView);
        circleProgressView.setVisibility(View.VISIBLE);
        // The spinner is made visible before it starts spinning, and stopProgress reverses both
        // steps in the opposite order.
        circleProgressView.spin();
    }

    private void stopProgress() {
        CircleProgressView circleProgressView = findViewById(R.id.googleSigninProgressView);
        circleProgressView.stopSpinning();
        circleProgressView.setVisibility(View.GONE);
    }

    private void addAdView() {
        mAdView = findViewById(R.id.adView);
        // The listener's onAdLoaded does nothing, so loading the ad has no effect on the rest of
        // this screen.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    private void removeBannerAdView(int viewId) {
        //set it invisible
        View mView = findViewById(viewId);
        // Hiding the view by id works even when mAdView was never assigned, as is the case when
        // ads are suppressed from onCreate.
        if (mView!=null) {
            mView.setVisibility(View.INVISIBLE);
        }

        //now remove it properly from layout
        if (mAdView!=null) {
            // Detaching is done only for a banner that addAdView set up, and the field is then
            // cleared so it is not removed a second time.
            ViewGroup parent = (ViewGroup) mAdView.getParent();
            parent.removeView(mAdView);
            parent.invalidate();
            mAdView = null;
        }
        final Window window = getWindow();
        final View decorView = window.getDecorView();
        final ViewGroup contentView = decorView.findViewById(android.R.id.content);
        // Requests a layout on the root of the content view, so the remaining views are laid out
        // again after the banner is hidden or removed.
        final ViewGroup mainLayout = (ViewGroup) contentView.getChildAt(0);
        mainLayout.requestLayout();
    }
}
