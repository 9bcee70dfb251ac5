package com.talvemex.android.jeudetarot.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GameSettings;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import com.talvemex.android.jeudetarot.Views.HomeAnimationView;

/**
 * Common screen: sets getLayoutResourceId() as content, keeps the full screen mode, the felt
 * background of the graphic theme and the home animation (R.id.homeAnimation) of its layout.
 */
public abstract class BaseActivity extends FragmentActivity {

    // One frame of the home animation every 40 ms
    private static final long HOME_ANIMATION_FRAME_MS = 40;

    /**
     * Frames are posted to the main looper, so update() runs on the UI thread. The single Runnable
     * instance lets removeCallbacks cancel whichever frame is pending.
     */
    private final Handler mHomeAnimationHandler = new Handler(Looper.getMainLooper());
    private final Runnable mHomeAnimationFrame = new Runnable() {
        @Override
        public void run() {
            HomeAnimationView homeAnimationView = findViewById(R.id.homeAnimation);
            // The frames stop once the last logo is gone or the screen is closed.
            if (homeAnimationView != null && !isFinishing() && homeAnimationView.update()) {
                // The chain goes on only while update() returns true, so each frame schedules the
                // next one.
                mHomeAnimationHandler.postDelayed(this, HOME_ANIMATION_FRAME_MS);
            }
        }
    };

    /**
     * The layout may leave out R.id.homeAnimation and R.id.backgroundView, because both are looked
     * up with a null check.
     */
    protected abstract int getLayoutResourceId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window flags are set before setContentView so the first layout pass already has the
        // full screen size.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        applyFullScreenMode();

        // Subclasses react through the onSystemUIVisibilityChanged() hook rather than replacing
        // this listener.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                onSystemUIVisibilityChanged();
            }
        });

        setContentView(getLayoutResourceId());
        // This must come after setContentView, since it looks up R.id.backgroundView in the new
        // layout.
        setBackground();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The system can show the bars again while the screen is paused, so the mode is applied
        // again on every resume.
        applyFullScreenMode();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // When focus comes back, for example after a dialog closes, the bars are hidden again.
            applyFullScreenMode();
        }
    }

    @Override
    protected void onDestroy() {
        // A frame still queued after destroy would call findViewById on a dead screen, so it is
        // dropped first.
        mHomeAnimationHandler.removeCallbacks(mHomeAnimationFrame);
        super.onDestroy();
    }

    private void applyFullScreenMode() {
        if (GlobalVariables.getInstance(this).gFullScreenMode) {
            hideSystemUI();
        } else {
            showSystemUI();
        }
    }

    // Called when the system UI visibility changes.
    protected void onSystemUIVisibilityChanged() {
    }

    // This snippet hides the system bars.
    protected void hideSystemUI() {
        // With IMMERSIVE_STICKY a swipe shows the bars for a moment, and they then hide again
        // without further calls.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LOW_PROFILE // Dim the system bars
                        | View.SYSTEM_UI_FLAG_FULLSCREEN // Hide status bar
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION); // Hide navigation bar
    }

    // This snippet shows the system bars.
    protected void showSystemUI() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    // Opens the About screen (onClick of the info button)
    public void aboutAction(View view) {
        startActivity(new Intent(this, InfosActivity.class));
    }

    // Tap on the home animation: starts it again
    public void homeAnimationAction(View view) {
        startHomeAnimation();
    }

    protected void startHomeAnimation() {
        HomeAnimationView homeAnimationView = findViewById(R.id.homeAnimation);
        if (homeAnimationView != null) {
            homeAnimationView.startAnimation();
            // The pending frame is removed before posting, so repeated taps restart a single chain
            // instead of adding faster parallel ones.
            mHomeAnimationHandler.removeCallbacks(mHomeAnimationFrame);
            mHomeAnimationHandler.postDelayed(mHomeAnimationFrame, HOME_ANIMATION_FRAME_MS);
        }
    }

    // The logos on screen fade out; the frames stop with the last one.
    protected void stopHomeAnimation() {
        HomeAnimationView homeAnimationView = findViewById(R.id.homeAnimation);
        if (homeAnimationView != null) {
            homeAnimationView.stopAnimation();
        }
    }

    // Remembers the last screen shown
    protected void saveLastActivity(String activityName) {
        // This is the same "SETTINGS" file that MainActivity reads PREF_FULLSCREEN from.
        SharedPreferences.Editor editor = getSharedPreferences("SETTINGS", MODE_PRIVATE).edit();
        editor.putString("LastActivity", activityName);
        editor.apply();
    }

    public void setBackground() {
        View v = findViewById(R.id.backgroundView);
        if (v != null) {
            GameSettings gs = GameSettings.getInstance(null);
            switch (gs.mGraphicTheme) {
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
                // Any theme not listed above, Green included, gets the green felt.
                default:
                    v.setBackgroundResource(R.drawable.felt_background_green);
                    break;
            }
        }
    }
}
