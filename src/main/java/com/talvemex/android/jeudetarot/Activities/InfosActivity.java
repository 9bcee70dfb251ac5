/*
 * Shows the about screen: a logo chosen by language, a bundled HTML page in a transparent WebView,
 * and the home animation, which runs only while the activity is resumed. A right swipe on the
 * layout, the first back-key press or the home animation's action each close it with finish().
 */
package com.talvemex.android.jeudetarot.Activities;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import com.talvemex.android.jeudetarot.Utilities.Language;
import com.talvemex.android.jeudetarot.Utilities.OnSwipeTouchListener;

public class InfosActivity extends BaseActivity {

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_infos;
    }

    @Override
    protected void onSystemUIVisibilityChanged() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fade animations on entry; onPause requests the same pair again.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        GlobalVariables aGlobalVariables = GlobalVariables.getInstance(this);

        // Stays empty if the package manager does not find this package name.
        String versionName="";
        try {
            versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        ImageView lLogoImageView = (ImageView) findViewById(R.id.infosLogoimageView);
        // Non-French languages get the English logo; French keeps the image set in the layout.
        if (aGlobalVariables.gLanguage != Language.FRENCH)
            lLogoImageView.setImageResource(R.drawable.logo_en);

        
        WebView lHtmlWebViev = (WebView)findViewById(R.id.infosAboutHtmlWebViev);
        // Loads the page from the app's raw resources.
        lHtmlWebViev.loadUrl("file:///android_res/raw/infosabout.html");
        // Phones get smaller text; tablets keep the default size.
        if (!aGlobalVariables.gIsTablet)
            lHtmlWebViev.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
        lHtmlWebViev.setBackgroundColor(Color.TRANSPARENT);
        lHtmlWebViev.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        InfosLayout lLayout = (InfosLayout)findViewById(R.id.infosLayout);
        lLayout.setOnTouchListener(new OnSwipeTouchListener() {
            @Override
            public boolean onSwipeRight() {
                finish();
                return true;
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press finishes; auto-repeated events go to the
        // superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy(){
        // Stops the animation before the superclass teardown.
        stopHomeAnimation();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        if (mFirebaseAnalytics != null ) {
            // Reports this activity to analytics under the screen name "Setting screen name:
            // About".
            mFirebaseAnalytics.setCurrentScreen(this,"Setting screen name: " + "About",null);
        }

        // Started on each resume and stopped again in onPause and onDestroy.
        startHomeAnimation();
    }

    @Override
    protected void onPause(){
        stopHomeAnimation();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        super.onPause();

        // Records this class name after super.onPause() has run.
        saveLastActivity(this.getClass().getName());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Selecting the infos item is consumed without any action.
            case R.id.action_infos:
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Acting on the home animation closes this screen.
     */
    @Override
    public void homeAnimationAction(View view){
        finish();
    }

}
