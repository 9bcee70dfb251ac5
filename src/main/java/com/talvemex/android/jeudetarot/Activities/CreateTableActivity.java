/*
 * Edits the settings of the player's table across three pages (game, interface, rules) and sends
 * them back. onCreate reads every value from the saved state or the launching intent's extras and
 * places them in fields or straight into the views. Player count, game speed, signalling and the
 * shown page live in fields, and setChoiceButtons redraws their buttons after every click. All
 * other values stay in the switches, seek bar and text fields until resultValues reads them back.
 * resultValues uses the same bundle keys that onCreate reads, so onSaveInstanceState and the back
 * key's finishWithResult both go through it.
 */
package com.talvemex.android.jeudetarot.Activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talvemex.android.jeudetarot.Controls.FancyButton;
import com.talvemex.android.jeudetarot.Controls.SlideSwitch;
import com.talvemex.android.jeudetarot.Game.GameConsts;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GameSettings;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import com.talvemex.android.jeudetarot.Views.HelpDrawerLayout;

/**
 * Settings of the player's own table on the global server (game, interface and rules pages). It
 * receives the table settings as extras and returns them, edited, with RESULT_OK on back.
 */
public class CreateTableActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These indexes are also positions in the pages and buttons arrays of selectPage, so their
     * order must follow those arrays.
     */
    private static final int PAGE_GAME = 0;
    private static final int PAGE_INTERFACE = 1;
    private static final int PAGE_RULES = 2;

    /**
     * No control edits this id or the three booleans below the counters; they are read in onCreate
     * and returned unchanged by resultValues.
     */
    private int mTableUniqueId;
    /**
     * setChoiceButtons draws 0 as slow, 2 as fast and any other value as normal; an unknown value
     * is returned as received unless a button is pressed.
     */
    private int mGameSpeed;
    /**
     * The buttons set 3, 4 or 5; any other received value is drawn as 4 but returned unchanged.
     */
    private int mNumOfPlayers;
    /**
     * 0 is without signalling, 2 is the PI button, and every other value, 1 included, lights the
     * FFT button.
     */
    private int mSignalisation;
    private boolean mPriseAutoriseeOrdiReseau;
    private boolean mForbidIgnoredSpectators;
    private boolean mShowSpectatorsCardsSpectators;
    /**
     * mPageShown stays false until the first selectPage, so the first page is placed at once
     * instead of sliding in.
     */
    private int mPage = PAGE_GAME;
    private boolean mPageShown = false;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_createtable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Values come from the saved state after a re-creation, else from the caller
        Intent intent = getIntent();
        // After a re-creation, the saved bundle holds the same keys written by onSaveInstanceState
        // plus Page, so edits made before the rotation come back. With neither bundle, the empty
        // one below makes every read fall to its default.
        Bundle values = (savedInstanceState != null) ? savedInstanceState : intent.getExtras();
        if (values == null) {
            values = new Bundle();
        }
        // Defaults for a table started with no extras: 4 players, speed 1, signalling 1, 16 deals
        // and the Game page.
        mTableUniqueId = values.getInt("TableUniqueId", 0);
        mGameSpeed = values.getInt("GameSpeed", 1);
        mNumOfPlayers = values.getInt("NumOfPlayers", 4);
        mSignalisation = values.getInt("Signalisation", 1);
        mPriseAutoriseeOrdiReseau = values.getBoolean("PriseAutoriseeOrdiReseau", true);
        mForbidIgnoredSpectators = values.getBoolean("ForbidIgnoredSpectators", true);
        mShowSpectatorsCardsSpectators = values.getBoolean("ShowSpectatorsCardsSpectators", true);
        mPage = values.getInt("Page", PAGE_GAME);

        ((EditText) findViewById(R.id.createtableinterfaceCommentsEditText)).setText(values.getString("TableComments"));
        ((EditText) findViewById(R.id.createtableinterfacePasswordEditText)).setText(values.getString("TablePassword"));

        SeekBar seekBar = findViewById(R.id.createtablegameNumOfDonnesInPartieSeekBar);
        // The bar holds the number of deals minus 4, as in the settings
        seekBar.setProgress(values.getInt("NumOfDonnesInPartie", 16) - 4);
        // The listener is attached only after setProgress, so the label must be set here by hand.
        // For example, 16 deals gives progress 12, and the label shows 12 + 4 = 16.
        setNumOfDonnesLabel(seekBar.getProgress());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setNumOfDonnesLabel(progress);
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // The theme colour is read once and used for the switches, the tabs and the choice
        // buttons.
        int themeColor = GameConsts.GraphicTheme.getColor(GameSettings.getInstance(this).mGraphicTheme);
        setSwitch(R.id.createtablegameTrainingModeSwitch, values.getBoolean("TrainingMode", false), themeColor);
        setSwitch(R.id.createtablerulesPriseInterditeSwitch, values.getBoolean("PriseInterdite", false), themeColor);
        setSwitch(R.id.createtablerulesCouleurAppeleeInterditeSwitch, values.getBoolean("CouleurAppeleeInterdite", true), themeColor);
        setSwitch(R.id.createtableinterfaceFilterPlayersSwitch, values.getBoolean("FilterPlayers", true), themeColor);
        setSwitch(R.id.createtableinterfaceForbidIgnoredPlayersSwitch, values.getBoolean("ForbidIgnoredPlayers", true), themeColor);
        setSwitch(R.id.createtableinterfaceAllowSpectatorsSwitch, values.getBoolean("AllowSpectators", false), themeColor);
        setSwitch(R.id.createtableinterfaceAllowSpectatorsChatSwitch, values.getBoolean("AllowSpectatorsChat", false), themeColor);
        setSwitch(R.id.createtableinterfaceFilterSpectatorsSwitch, values.getBoolean("FilterSpectators", true), themeColor);

        // Only these buttons go to onClick; the switches and seek bar keep their state in their
        // own views.
        int[] clickables = {R.id.createTableGameButton, R.id.createTableInterfaceButton, R.id.createTableRulesButton,
                R.id.createtablegamePlayers3Button, R.id.createtablegamePlayers4Button, R.id.createtablegamePlayers5Button,
                R.id.createtableinterfaceGameSpeedSlowButton, R.id.createtableinterfaceGameSpeedNormalButton,
                R.id.createtableinterfaceGameSpeedFastButton, R.id.createtableinterfaceHelpPasswordButton,
                R.id.createtablerulesSignalisationSansButton, R.id.createtablerulesSignalisationFFTButton,
                R.id.createtablerulesSignalisationPIButton, R.id.createtablegameHelpSignalisationButton};
        for (int id : clickables) {
            findViewById(id).setOnClickListener(this);
        }

        // Sizes from the screen, as on the settings screen: page tabs rounded on their right side
        GlobalVariables gv = GlobalVariables.getInstance(this);
        int[] tabs = {R.id.createTableGameButton, R.id.createTableInterfaceButton, R.id.createTableRulesButton};
        for (int id : tabs) {
            FancyButton tab = findViewById(id);
            // Tabs get 20% of the screen width as left padding and 2% as right padding. On a 1000
            // x 2000 px screen that is 200 px left, 20 px right, and 36 px top and bottom.
            tab.setPadding(gv.gScreenWidthPixels * 20 / 100, 18 * gv.gScreenHeightPixels / 1000,
                    gv.gScreenWidthPixels * 20 / 1000, 18 * gv.gScreenHeightPixels / 1000);
            tab.setTextSize((int) gv.gNormalTextSize);
            // The tab is not laid out yet, so it is measured against the screen size to know its
            // real height before the radius is set.
            tab.measure(View.MeasureSpec.makeMeasureSpec(gv.gScreenWidthPixels, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(gv.gScreenHeightPixels, View.MeasureSpec.AT_MOST));
            // A radius of half the measured height turns the corners given d into half circles.
            // For example, a height of 90 px gives d = 45.
            int d = tab.getMeasuredHeight() / 2;
            tab.setRadius(new int[]{0, d, 0, d});
            tab.setBackgroundColor(themeColor);
        }
        int[] choices = {R.id.createtablegamePlayers3Button, R.id.createtablegamePlayers4Button, R.id.createtablegamePlayers5Button,
                R.id.createtableinterfaceGameSpeedSlowButton, R.id.createtableinterfaceGameSpeedNormalButton,
                R.id.createtableinterfaceGameSpeedFastButton, R.id.createtablerulesSignalisationSansButton,
                R.id.createtablerulesSignalisationFFTButton, R.id.createtablerulesSignalisationPIButton};
        for (int id : choices) {
            FancyButton choice = findViewById(id);
            // Choice buttons get 1.4% of the width and 2% of the height as padding. Their radius
            // is 5% of the height, so a 2000 px screen gives 100 px.
            choice.setPadding(gv.gScreenWidthPixels * 14 / 1000, gv.gScreenHeightPixels * 20 / 1000,
                    gv.gScreenWidthPixels * 14 / 1000, gv.gScreenHeightPixels * 20 / 1000);
            choice.setTextSize((int) gv.gNormalTextSize);
            choice.setRadius(5 * gv.gScreenHeightPixels / 100);
        }

        // The buttons are coloured before the first page appears, so they never show an unselected
        // state.
        setChoiceButtons();
        selectPage(mPage);
    }

    private void setSwitch(int id, boolean state, int themeColor) {
        SlideSwitch slideSwitch = findViewById(id);
        slideSwitch.setThemeColor(themeColor);
        slideSwitch.setState(state);
    }

    private boolean getSwitch(int id) {
        return ((SlideSwitch) findViewById(id)).getState();
    }

    private void setNumOfDonnesLabel(int progress) {
        ((TextView) findViewById(R.id.createtablegameNumOfDonnesInPartieSeekBarLabel)).setText(String.format("%d", progress + 4));
    }

    // One page shown at a time, its tab button selected. As on the settings screen, the pages
    // sit at 95% of the screen height less their own 76%: the old page slides up out of the
    // screen, then the new one slides down in.
    private void selectPage(int page) {
        // Both arrays are indexed by PAGE_GAME, PAGE_INTERFACE and PAGE_RULES.
        int[] pages = {R.id.createTableGameLayout, R.id.createTableInterfaceLayout, R.id.createTableRulesLayout};
        int[] buttons = {R.id.createTableGameButton, R.id.createTableInterfaceButton, R.id.createTableRulesButton};
        for (int i = 0; i < buttons.length; i++) {
            FancyButton button = findViewById(buttons[i]);
            button.setSelected(i == page);
            button.setAlpha(i == page ? 1.0f : 0.8f);
        }
        // With a 2000 px screen, height is 1520 and shownY is 1900 - 1520 = 380. The integer
        // division happens before the conversion to float.
        int height = 76 * GlobalVariables.getInstance().gScreenHeightPixels / 100;
        float shownY = 95 * GlobalVariables.getInstance().gScreenHeightPixels / 100 - height;
        final View newPage = findViewById(pages[page]);
        // Choosing the page already shown does nothing here beyond the tab buttons above.
        if (mPageShown && page != mPage) {
            final View oldPage = findViewById(pages[mPage]);
            // -height puts the old page's top edge a full page above the screen's top, which hides
            // it. It is made invisible only once its 400 ms slide ends.
            ObjectAnimator slideOut = ObjectAnimator.ofFloat(oldPage, "Y", -(float) height).setDuration(400);
            slideOut.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    oldPage.setVisibility(View.INVISIBLE);
                }
            });
            newPage.setY(-(float) height);
            newPage.setVisibility(View.VISIBLE);
            AnimatorSet slides = new AnimatorSet();
            // playSequentially makes the new page wait for the old one's slide, so the two never
            // overlap. The full switch takes 800 ms.
            slides.playSequentially(slideOut, ObjectAnimator.ofFloat(newPage, "Y", shownY).setDuration(400));
            slides.start();
        } else if (!mPageShown) {
            // On the first call every other page is hidden, and the chosen one jumps to shownY
            // with a zero-length animation.
            for (int id : pages) {
                findViewById(id).setVisibility(id == pages[page] ? View.VISIBLE : View.INVISIBLE);
            }
            ObjectAnimator.ofFloat(newPage, "Y", shownY).setDuration(0).start();
        }
        mPageShown = true;
        mPage = page;
    }

    // The chosen player count, speed and signalling are filled with the theme colour
    private void setChoiceButtons() {
        // In each group the middle button takes every value that is not one of the two ends, so
        // exactly one button of a group is filled.
        int themeColor = GameConsts.GraphicTheme.getColor(GameSettings.getInstance(this).mGraphicTheme);
        setChoiceButton(R.id.createtablegamePlayers3Button, mNumOfPlayers == 3, themeColor);
        setChoiceButton(R.id.createtablegamePlayers4Button, mNumOfPlayers != 3 && mNumOfPlayers != 5, themeColor);
        setChoiceButton(R.id.createtablegamePlayers5Button, mNumOfPlayers == 5, themeColor);
        setChoiceButton(R.id.createtableinterfaceGameSpeedSlowButton, mGameSpeed == 0, themeColor);
        setChoiceButton(R.id.createtableinterfaceGameSpeedNormalButton, mGameSpeed != 0 && mGameSpeed != 2, themeColor);
        setChoiceButton(R.id.createtableinterfaceGameSpeedFastButton, mGameSpeed == 2, themeColor);
        setChoiceButton(R.id.createtablerulesSignalisationSansButton, mSignalisation == 0, themeColor);
        setChoiceButton(R.id.createtablerulesSignalisationFFTButton, mSignalisation != 0 && mSignalisation != 2, themeColor);
        setChoiceButton(R.id.createtablerulesSignalisationPIButton, mSignalisation == 2, themeColor);
    }

    private void setChoiceButton(int id, boolean selected, int themeColor) {
        FancyButton button = findViewById(id);
        // A selected button gets white text on a theme fill; the others get theme-coloured text on
        // colour 0, which is fully transparent.
        button.setTextColor(selected ? Color.WHITE : themeColor);
        button.setBackgroundColor(selected ? themeColor : 0);
        button.setBorderColor(themeColor);
    }

    @Override
    public void onClick(View v) {
        HelpDrawerLayout helpDrawerLayout = findViewById(R.id.helpDrawerLayout);
        // While the help drawer is open, clicks under it play no sound and change nothing.
        if (helpDrawerLayout.isExpanded()) {
            return;
        }
        GlobalVariables gv = GlobalVariables.getInstance(this);
        // The click sound plays only when sounds are on in the settings and the shared player
        // could be created.
        if (GameSettings.getInstance(this).mPlaySounds && gv.gSelectedSound != null) {
            gv.gSelectedSound.start();
        }
        switch (v.getId()) {
            case R.id.createTableGameButton:
                selectPage(PAGE_GAME);
                break;
            case R.id.createTableInterfaceButton:
                selectPage(PAGE_INTERFACE);
                break;
            case R.id.createTableRulesButton:
                selectPage(PAGE_RULES);
                break;
            case R.id.createtablegamePlayers3Button:
                mNumOfPlayers = 3;
                break;
            case R.id.createtablegamePlayers4Button:
                mNumOfPlayers = 4;
                break;
            case R.id.createtablegamePlayers5Button:
                mNumOfPlayers = 5;
                break;
            case R.id.createtableinterfaceGameSpeedSlowButton:
                // setChoiceButtons draws slow for 0 and fast for 2, so it reads these enum values
                // through those numbers.
                mGameSpeed = GameConsts.GameSpeed.GAMESPEED_SLOW.getValue();
                break;
            case R.id.createtableinterfaceGameSpeedNormalButton:
                mGameSpeed = GameConsts.GameSpeed.GAMESPEED_NORMAL.getValue();
                break;
            case R.id.createtableinterfaceGameSpeedFastButton:
                mGameSpeed = GameConsts.GameSpeed.GAMESPEED_FAST.getValue();
                break;
            case R.id.createtablerulesSignalisationSansButton:
                mSignalisation = 0;
                break;
            case R.id.createtablerulesSignalisationFFTButton:
                mSignalisation = 1;
                break;
            case R.id.createtablerulesSignalisationPIButton:
                mSignalisation = 2;
                break;
            case R.id.createtableinterfaceHelpPasswordButton:
                helpDrawerLayout.show(getString(R.string.createtable_helppasswordtitle), getString(R.string.createtable_helppassword));
                break;
            case R.id.createtablegameHelpSignalisationButton:
                helpDrawerLayout.show(getString(R.string.settingsrules_helpsignalisationtitle), getString(R.string.settingsrules_helpsignalisation));
                break;
            default:
                break;
        }
        // This runs after every click, including tab and help clicks, so the fields and buttons
        // always agree.
        setChoiceButtons();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled here; repeats from a held key go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            HelpDrawerLayout helpDrawerLayout = findViewById(R.id.helpDrawerLayout);
            // A back press with the drawer open only closes it, so a second press is needed to
            // leave.
            if (helpDrawerLayout.isExpanded()) {
                helpDrawerLayout.hide();
            } else {
                // The result is always RESULT_OK, even when nothing was changed.
                finishWithResult();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Text, seek bar and switch values are saved with the keys onCreate reads, so a re-created
        // screen restores them like extras.
        outState.putAll(resultValues());
        outState.putInt("Page", mPage);
    }

    // The extras GameFragment reads back (request 132)
    private Bundle resultValues() {
        Bundle values = new Bundle();
        values.putInt("TableUniqueId", mTableUniqueId);
        values.putString("TableComments", ((EditText) findViewById(R.id.createtableinterfaceCommentsEditText)).getText().toString());
        values.putString("TablePassword", ((EditText) findViewById(R.id.createtableinterfacePasswordEditText)).getText().toString());
        values.putInt("GameSpeed", mGameSpeed);
        values.putInt("NumOfPlayers", mNumOfPlayers);
        // Adds back the offset of 4 that onCreate removed: progress 12 returns 16 deals.
        values.putInt("NumOfDonnesInPartie", ((SeekBar) findViewById(R.id.createtablegameNumOfDonnesInPartieSeekBar)).getProgress() + 4);
        values.putBoolean("TrainingMode", getSwitch(R.id.createtablegameTrainingModeSwitch));
        values.putBoolean("PriseInterdite", getSwitch(R.id.createtablerulesPriseInterditeSwitch));
        values.putBoolean("CouleurAppeleeInterdite", getSwitch(R.id.createtablerulesCouleurAppeleeInterditeSwitch));
        values.putBoolean("PriseAutoriseeOrdiReseau", mPriseAutoriseeOrdiReseau);
        values.putBoolean("FilterPlayers", getSwitch(R.id.createtableinterfaceFilterPlayersSwitch));
        values.putBoolean("ForbidIgnoredPlayers", getSwitch(R.id.createtableinterfaceForbidIgnoredPlayersSwitch));
        values.putBoolean("AllowSpectators", getSwitch(R.id.createtableinterfaceAllowSpectatorsSwitch));
        values.putBoolean("AllowSpectatorsChat", getSwitch(R.id.createtableinterfaceAllowSpectatorsChatSwitch));
        values.putBoolean("FilterSpectators", getSwitch(R.id.createtableinterfaceFilterSpectatorsSwitch));
        values.putBoolean("ForbidIgnoredSpectators", mForbidIgnoredSpectators);
        values.putBoolean("ShowSpectatorsCardsSpectators", mShowSpectatorsCardsSpectators);
        values.putInt("Signalisation", mSignalisation);
        return values;
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtras(resultValues());
        // The result must be set before finish, so the caller receives it with the close.
        setResult(RESULT_OK, intent);
        finish();
    }
}
