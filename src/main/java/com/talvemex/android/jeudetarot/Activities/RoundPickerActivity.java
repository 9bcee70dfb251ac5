/*
 * Shows the app's private files whose names end in ".jdT" as a list and returns the tapped name to
 * the calling activity. onCreate sets the full-screen and keep-screen-on window flags, picks
 * hidden or visible system bars from the shared GlobalVariables setting, sets the layout and fills
 * the list through initTableData. A row tap goes to didSelectRow, which stores the name in
 * mFileName and ends the activity through finishWithResult, which builds the result Intent with a
 * "FileName" extra. The system-bar choice is applied again on resume and whenever the window
 * regains focus, so bars the system brought back are hidden again.
 */
package com.talvemex.android.jeudetarot.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

import java.util.ArrayList;

public class RoundPickerActivity extends Activity {

    /**
     * Holds the names that passed the ".jdT" filter; the adapter is built over this same list, so
     * list row positions index it directly.
     */
    ArrayList<String> mFileNamesArray = new ArrayList<String>(16);
    private RoundPickerArrayAdapter mRoundPickerArrayAdapter = null;
    /**
     * Name handed back under the "FileName" extra; it stays empty unless a row inside the list was
     * tapped.
     */
    private String mFileName = "";

    public static final String TAG = "RoundPickerActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /////////////////////////////////////////////////////////////////
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (GlobalVariables.getInstance(RoundPickerActivity.this).gFullScreenMode) {
            hideSystemUI();
        } else {
            showSystemUI();
        }

        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                onSystemUIVisibilityChanged();
            }
        });

        // Set the content view
        setContentView(getLayoutResourceId());
        // Uses fade animations for the transition into this screen; onPause requests the same
        // pair.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        // Set up the UI to display the list of saved rounds
        initTableData(true);
    }

    /**
     * Ends the picker with result code 0 (Activity.RESULT_CANCELED), still sending the current
     * mFileName.
     */
    private void removeAdsAction() {

        finishWithResult(0);

        return;
    }

    /**
     * Builds the result Intent, which carries the "FileName" extra even when it is empty; callers
     * pass -1 (Activity.RESULT_OK) after a valid selection and 0 (Activity.RESULT_CANCELED)
     * otherwise.
     */
    private void finishWithResult(int resultCode) {

        Intent iReturnIntent = new Intent();
        iReturnIntent.putExtra("FileName", mFileName);

        setResult(resultCode, iReturnIntent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    // When the application's activity is currently running in the foreground.
    @Override
    protected void onResume() {
        super.onResume();

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        if (mFirebaseAnalytics != null) {

            // Reports this screen to Firebase Analytics each time the activity comes to the
            // foreground.
            mFirebaseAnalytics.setCurrentScreen(this, "Setting screen name: " + "Pick Round", null /* class override */);
        }

        // reapply the full screen mode on resume
        if (GlobalVariables.getInstance(RoundPickerActivity.this).gFullScreenMode) {
            hideSystemUI();
        } else {
            showSystemUI();
        }
    }

    @Override
    protected void onPause() {

        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        super.onPause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);

        // always set the full screen option accordingly
        if (hasFocus) {
            if (GlobalVariables.getInstance(RoundPickerActivity.this).gFullScreenMode) {
                hideSystemUI();
            } else {
                showSystemUI();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle presses on the action bar items
        switch (item.getItemId()) {
            // The watch-ad action is consumed here without doing anything, so it never reaches the
            // default handling.
            case R.id.action_requestwatchad: {
                return true;
            }

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        super.onSaveInstanceState(savedInstanceState);
    }

    // This snippet hides the system bars.
    protected void hideSystemUI() {
        // Sticky immersive mode lets a swipe show the bars briefly, after which they hide again by
        // themselves.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LOW_PROFILE // Dim the system bars
                        | View.SYSTEM_UI_FLAG_FULLSCREEN // Hide status bar
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION); // Hide navigation bar
    }

    // This snippet shows the system bars.
    protected void showSystemUI() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_VISIBLE);
    }

    protected int getLayoutResourceId() {
        return R.layout.activity_roundpicker;
    }

    private void initTableData(boolean reInit) {

        mFileNamesArray.clear();
        // fileList() returns the names in the app's private file directory; the suffix test is
        // case-sensitive, so "round.JDT" would be skipped.
        String[] filenames = fileList();
        for (String tmp : filenames) {
            if (tmp.endsWith(".jdT")) {
                mFileNamesArray.add(tmp);
            }
        }

        // reInit of the list view data content
        if ((mRoundPickerArrayAdapter == null) || reInit) {
            // onCreate passes reInit true, so a fresh adapter and click listener are installed;
            // the else branch reuses the existing adapter and asks it to refresh.
            mRoundPickerArrayAdapter = new RoundPickerArrayAdapter(this,
                    R.layout.roundpickerrow, mFileNamesArray);
            ListView l1d = findViewById(R.id.roundPickerFileNamesListView);
            l1d.setAdapter(mRoundPickerArrayAdapter);
            l1d.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    didSelectRow(position);
                }
            });
            // Forces the list to redraw its visible rows from the new adapter.
            l1d.invalidateViews();
        } else {
            // Update the ArrayAdapter content in order to display values in ListView
            mRoundPickerArrayAdapter.clear();
            mRoundPickerArrayAdapter.addAll(mFileNamesArray);
            mRoundPickerArrayAdapter.notifyDataSetChanged();
        }

        return;
    }

    /**
     * A position inside the list picks that file and returns RESULT_OK (-1); e.g. with files
     * [a.jdT, b.jdT], tapping position 1 returns "b.jdT". Any other position returns
     * RESULT_CANCELED (0) with mFileName unchanged.
     */
    private void didSelectRow(int row) {

        if (row < mFileNamesArray.size()) {
            mFileName = mFileNamesArray.get(row);
            finishWithResult(-1);
        } else {
            finishWithResult(0);
        }
    }

    /**
     * Hook called from the system-UI visibility listener set in onCreate; empty here, and
     * subclasses may override it.
     */
    protected void onSystemUIVisibilityChanged() {
    }

    /**
     * Draws each file name as white text in the roundpickerrow layout, sized in sp from the shared
     * medium text size.
     */
    public class RoundPickerArrayAdapter extends ArrayAdapter<String> {

        private Context mContext;
        private int mLayoutResourceId;
        private ArrayList<String> data = null;

        public RoundPickerArrayAdapter(Context context, int layoutResourceId, ArrayList<String> data) {

            super(context, layoutResourceId, data);

            this.mContext = context;
            this.mLayoutResourceId = layoutResourceId;
            this.data = data;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Reuses a recycled row when the list offers one; otherwise a new row is inflated
            // without a parent ViewGroup.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                convertView = inflater.inflate(mLayoutResourceId, null);
            }

            GlobalVariables globalVariables = GlobalVariables.getInstance();
            String content = data.get(position);
            TextView tv;
            int titleTextColor = Color.rgb(255, 255, 255);

            tv = convertView.findViewById(R.id.listrowNameTextView);
            // A null entry is shown as empty text.
            if (content != null) {
                tv.setText(content);
            } else {
                tv.setText("");
            }
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, globalVariables.gMediumTextSize);
            tv.setTextColor(titleTextColor);

            return convertView;
        }
    }
}
