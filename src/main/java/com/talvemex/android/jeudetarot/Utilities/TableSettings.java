/*
 * Holds one shared set of table options (comments, password, speed, player count, deal count, rule
 * and spectator flags, signalling) as public mutable fields, backed by the "SETTINGS" shared
 * preferences file. getInstance creates the object lazily and loads the stored values into it.
 * Callers then read or change the fields directly and must call saveSettings to persist them.
 * clearInstance drops the cached object, so the next getInstance builds and loads a fresh one.
 * Each key string is used by both loadSettings and saveSettings, so renaming it in only one of
 * them would lose that stored value.
 */
package com.talvemex.android.jeudetarot.Utilities;

import android.content.ContextWrapper;
import android.content.SharedPreferences;

import com.talvemex.android.jeudetarot.Game.GameConsts;

// Les rglages de la table
public class TableSettings
{
    public static final String TAG = "TableSettings";

    /**
     * Cached shared object; getInstance and clearInstance both synchronize on the class, so
     * creating and resetting it do not interleave.
     */
    public static TableSettings instance;

    public static synchronized void clearInstance()
    {
        instance = null;
    }

    /**
     * The context is used only when no instance exists, on the first call or the first after
     * clearInstance; later calls return the cached object, ignore the argument and do not reload
     * preferences.
     */
    public static synchronized TableSettings getInstance(ContextWrapper context)
    {
        if (instance== null)
            instance = new TableSettings(context);

        return instance;
    }

    private TableSettings(ContextWrapper context)
    {
        init(context);
    }

    // Commentaires
    public String mTableComments = "";

    // Mot de passe pour la table
    public String mTablePassword = "";

    // Vitesse de jeu
    public GameConsts.GameSpeed mGameSpeed = GameConsts.GameSpeed.GAMESPEED_NORMAL;

    // Nombre de joueurs (5ou4)
    public int mNumOfPlayers = 4;

    // Nombre de donnes dans une partie
    public int mNumOfDonnesInPartie = 16;

    // Mode entranement ?
    public boolean mTrainingMode = false;

    // Interdiction de Prise
    public boolean mPriseInterdite = false;

    // Interdiction couleur appele
    public boolean mCouleurAppeleeInterdite = true;

    // Prise autorise au robot en mode rseau
    public boolean mPriseAutoriseeOrdiReseau = true;

    // Forbid ignored players
    public boolean mForbidIgnoredPlayers = true;

    // Filter invites players
    public boolean mFilterPlayers = false;

    // Allow spectators
    public boolean mAllowSpectators = false;

    // Allow spectators to chat
    public boolean mAllowSpectatorsChat = false;

    // Forbid ignored spectators
    public boolean mForbidIgnoredSpectators = true;

    // Filter invites spectators
    public boolean mFilterSpectators = true;

    // Show cards to spectators
    public boolean mShowSpectatorsCardsSpectators = true;

    // Signalisation
    public int mSignalisation = 1;

    // Initialisation
    private void init(ContextWrapper context)
    {
        loadSettings(context);
    }

    // Lecture des paramtres
    public void loadSettings(ContextWrapper context)
    {
        // With a null context nothing is read, so the fields keep their current values, which are
        // the declared initial values on a new instance.
        if (context == null)
            return;
        // Mode 0 is Context.MODE_PRIVATE; file name and mode must match saveSettings so that
        // values written there are read back here.
        SharedPreferences prefs = context.getSharedPreferences("SETTINGS", 0);

        mTableComments = prefs.getString("TableComments", "");
        mTablePassword = prefs.getString("TablePassword", "");
        // Speed is stored as an int and mapped back through GameSpeed.getGameSpeed, with 1 used
        // when the key was never saved.
        mGameSpeed = GameConsts.GameSpeed.getGameSpeed(prefs.getInt("TableGameSpeed", 1));
        mNumOfPlayers = prefs.getInt("TableNumOfPlayers", 4);
        // When a key is absent, the default given in these calls is the value the field ends up
        // with, replacing its field initializer.
        mNumOfDonnesInPartie = prefs.getInt("TableNumOfDonnesInPartie", 10);
        mTrainingMode = prefs.getBoolean("TableTrainingMode", false);
        mPriseInterdite = prefs.getBoolean("TablePriseInterdite", false);
        mCouleurAppeleeInterdite = prefs.getBoolean("TableCouleurAppeleeInterdite", true);
        mPriseAutoriseeOrdiReseau = prefs.getBoolean("TablePriseAutoriseeOrdiReseau", true);

        mFilterPlayers = prefs.getBoolean("TableFilterPlayers", false);
        mForbidIgnoredPlayers = prefs.getBoolean("TableForbidIgnoredPlayers", true);

        mAllowSpectators = prefs.getBoolean("TableAllowSpectators", false);
        mAllowSpectatorsChat = prefs.getBoolean("TableAllowSpectatorsChat", false);
        mFilterSpectators = prefs.getBoolean("TableFilterSpectators", true);
        mForbidIgnoredSpectators = prefs.getBoolean("TableForbidIgnoredSpectators", true);
        mShowSpectatorsCardsSpectators = prefs.getBoolean("TableShowSpectatorsCardsSpectators", true);

        mSignalisation = prefs.getInt("TableSignalisation", 1);
    }

    // Ecriture des paramtres
    public void saveSettings(ContextWrapper context)
    {
        // Same null guard as loadSettings: nothing is written and the stored values stay as they
        // were.
        if (context == null)
            return;
        SharedPreferences prefs = context.getSharedPreferences("SETTINGS", 0);

        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("TableComments", mTableComments);
        editor.putString("TablePassword", mTablePassword);
        // Stores the enum's getValue(), which is the int form that loadSettings passes back into
        // getGameSpeed.
        editor.putInt("TableGameSpeed", mGameSpeed.getValue());
        editor.putInt("TableNumOfPlayers", mNumOfPlayers);
        editor.putInt("TableNumOfDonnesInPartie", mNumOfDonnesInPartie);
        editor.putBoolean("TableTrainingMode", mTrainingMode);
        editor.putBoolean("TablePriseInterdite", mPriseInterdite);
        editor.putBoolean("TableCouleurAppeleeInterdite", mCouleurAppeleeInterdite);
        editor.putBoolean("TablePriseAutoriseeOrdiReseau", mPriseAutoriseeOrdiReseau);

        editor.putBoolean("TableFilterPlayers", mFilterPlayers);
        editor.putBoolean("TableForbidIgnoredPlayers", mForbidIgnoredPlayers);

        editor.putBoolean("TableAllowSpectators", mAllowSpectators);
        editor.putBoolean("TableAllowSpectatorsChat", mAllowSpectatorsChat);
        editor.putBoolean("TableFilterSpectators", mFilterSpectators);
        editor.putBoolean("TableForbidIgnoredSpectators", mForbidIgnoredSpectators);
        editor.putBoolean("TableShowSpectatorsCardsSpectators", mShowSpectatorsCardsSpectators);

        editor.putInt("TableSignalisation", mSignalisation);

        // apply() updates the in-memory preferences at once and writes to disk in the background
        // without reporting failure, so a later loadSettings in the same process already sees
        // these values.
        editor.apply();
    }
}
