/*
 * Holds the app's settings as one process-wide object whose public fields other code reads and
 * sets directly, and moves them to and from the private SharedPreferences file "SETTINGS".
 * getInstance builds the object on first use: init sets up mJealousSky and then runs loadSettings.
 * Later changes reach storage only when a caller invokes saveSettings, or one of the ad-counter
 * methods that save on their own. loadSettings checks many stored numbers against a range and
 * keeps the field's current value when one falls outside it, while saveSettings writes the fields
 * back without checks. The ad methods share mLastAdDate and mLastAdCounter to limit ads within
 * each day.
 */
package com.talvemex.android.jeudetarot.Utilities;

import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.util.Log;

import com.talvemex.android.jeudetarot.Game.GameConsts;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.TGame.TPlayerLevel;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class GameSettings
{
	public static final String TAG = "GameSettings";

	/**
	 * Set in init; stays null when its initialize throws NoSuchAlgorithmException, and then the
	 * password is read and written exactly as the field holds it.
	 */
	private JealousSky mJealousSky = null;
	
    /**
     * Shared object created lazily by getInstance; being public it can be read directly, but it is
     * null before the first getInstance call and after clearInstance.
     */
    public static GameSettings instance = null;
    
	private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
	private static final String PREF_NEWVERSION_DONTASK = "PREF_NEWVERSION_DONTASK";
	
	// GameSettings specific to each device
    public Boolean mFirstTime = true;
	/**
	 * Read from PREF_UNIQUE_ID with a null default, so it stays null until some caller assigns it
	 * and saves.
	 */
	public String mDeviceUniqueId = null;
    public boolean mFftAlertDisplayed = false;
	public boolean mNewVersionDontAsk = false;

	// GameSettings specific to each user
	public GameConsts.GraphicTheme mGraphicTheme = GameConsts.GraphicTheme.Red;
	private static final String PREF_PLAYDECLARATIONS = "PlayDeclarations";
	public int mCardset = 0;

	public String mSouthPlayerName = "";
	public String mSouthPlayerPassword = "";
	public String mSouthPlayerEmail = "";
	public int mSouthPlayerAvatar = 0;
    public int mSouthPlayerCountryCode = 0;
	public String mEastPlayerName = "";
	public String mNorthEastPlayerName = "";
	public String mNorthPlayerName = "";
	public String mNorthWestPlayerName = "";
	public String mWestPlayerName = "";
	/**
	 * loadSettings accepts only 3, 4 or 5 from storage.
	 */
	public int mNumOfPlayers = 4; // 3-4 or 5
    
    // AWS
    public String awsPlayerId = "";
    public String awsGameId = "";
    public float awsPlayerElo3 = 1000.f;
    /**
     * The three level fields start at level1's value, but loadSettings replaces them with the
     * stored int, whose default there is 0.
     */
    public int awsPlayerLevel3 = TPlayerLevel.level1.getValue();
    public int awsPlayerGamesWon3 = 0;
    public float awsPlayerElo4 = 1000.f;
    public int awsPlayerLevel4 = TPlayerLevel.level1.getValue();
    public int awsPlayerGamesWon4 = 0;
    public float awsPlayerElo5 = 1000.f;
    public int awsPlayerLevel5 = TPlayerLevel.level1.getValue();
    public int awsPlayerGamesWon5 = 0;
    public int awsPlayerChips = 500;
    public Set<String> awsAvatarPurchases = new HashSet<>();

    //--------------

	public int mSignalisation = 1;
	public boolean mPriseInterdite = false;
	public boolean mCouleurAppeleeInterdite = true;
	public GameConsts.GameSpeed mGameSpeed = GameConsts.GameSpeed.GAMESPEED_NORMAL;
	public boolean mAnimateCards = true;
	public boolean mDisplayDealScores = true;
	public boolean mNoZoomCards = false;
	public boolean mPreselectCards = true;
	public boolean mPickupCards = true;
	public int mGameMode = 0;
	public int mTournamentType = 0;
	public int mNumOfDonnesInPartie = 16;
	public boolean mFastDealing;
	public GameConsts.DistributionMode mDistributionMode = GameConsts.DistributionMode.DISTRIBUTIONMODE_RANDOMNOPASS;
	public boolean mTrainingMode; // training mode during the game
	public GameConsts.TrainingModePosition mTrainingModePosition = GameConsts.TrainingModePosition.TRAININGMODE_POSITION_NONFIXE;
	public GameConsts.TrainingModeDistribution mTrainingModeDistribution = GameConsts.TrainingModeDistribution.TRAININGMODE_DISTRIBUTION_RANDOM;

	/**
	 * Stored under the key "Tempo", and mAdsDisabled under "RemoteAvatar", in both load and save.
	 */
	public long mSubscriptionEndDate = 0;
	public boolean mAdsDisabled = false;

	public boolean mPlaySounds = true;
	public boolean mPlayAnnonces = false;
	public boolean mPlayMusic = false;
	public int     mMusicVolume = 7;
	public boolean mUseGyroscope = false;

    /**
     * mLastAdDate is the epoch-millisecond start of the current 24-hour ad window, kept under
     * "onelineStat1"; mLastAdCounter counts ads shown in that window, kept under "onelineStat2".
     */
    public boolean mCanRequestAds = false;
    public long mLastAdDate = 0;
    public int mLastAdCounter = 0;
    
    /**
     * Five 4-bit fields, lowest first; the default 0x43210 has nibble i equal to i.
     */
    public int mTriCartes = 0x43210;
    public boolean mTriCartesOrder = false;

	/**
	 * Synchronized so concurrent first calls create only one object; the contextWrapper is used
	 * only by the call that creates it, and later calls return the existing object without
	 * reloading.
	 */
	synchronized static public GameSettings getInstance(ContextWrapper contextWrapper)
	{
		if (instance == null)
			instance = new GameSettings(contextWrapper);
		return instance;
	}
	
	/**
	 * The next getInstance then builds a fresh object and reloads everything from storage;
	 * references already held keep pointing at the old object.
	 */
	synchronized static public void clearInstance() { instance = null; }
	
	private GameSettings(ContextWrapper contextWrapper)
	{
		init(contextWrapper);		
	}

	/**
	 * Order matters: mJealousSky must be set before loadSettings, because loading passes the
	 * stored password through it.
	 */
	private void init(ContextWrapper contextWrapper)
	{
		mJealousSky = JealousSky.getInstance();
		try
		{
			mJealousSky.initialize("PASSPHRASE_PLACEHOLDER_1", "PASSPHRASE_PLACEHOLDER_2");
		}
		catch (NoSuchAlgorithmException e)
		{
			mJealousSky = null;
		}
		
		loadSettings(contextWrapper);
	}

	public void loadSettings(ContextWrapper contextWrapper)
	{
		// A null contextWrapper leaves every field as it is, so a first getInstance with null
		// yields the built-in defaults.
		if  (contextWrapper == null)
			return;
		
		SharedPreferences pr = contextWrapper.getSharedPreferences("SETTINGS", ContextWrapper.MODE_PRIVATE);

		String defplayername = contextWrapper.getString(R.string.southpositiontext);

		// Données spécifiques à l'appareil et non à l'utilisateur
		mFirstTime = pr.getBoolean("FirstTime", mFirstTime);
		mDeviceUniqueId = pr.getString(PREF_UNIQUE_ID, null);
		mFftAlertDisplayed = pr.getBoolean("FFTAlert", false);
		mNewVersionDontAsk = pr.getBoolean(PREF_NEWVERSION_DONTASK, false);

		// Données spécifiques à l'utilisateur
		int gt = pr.getInt("Theme", GameConsts.GraphicTheme.Red.getValue());
		// Values outside the Green..Gray range keep the current theme, Red on a fresh object.
		if (gt >= GameConsts.GraphicTheme.Green.getValue() && gt <= GameConsts.GraphicTheme.Gray.getValue()) 
			mGraphicTheme = GameConsts.GraphicTheme.getGraphicTheme(gt);
		int ct = pr.getInt("CardSet", 0);
		if (ct >= 0 && ct <= 1) mCardset = ct;
		
    	mSouthPlayerName = pr.getString("SouthPlayerName", defplayername);
    	mSouthPlayerPassword = pr.getString("SouthPlayerPassword", "");
    	// The stored value is what saveSettings got from encryptToString; any exception from
    	// decryptToString leaves the password empty.
    	if (mSouthPlayerPassword.length() > 0)
		{
			if (mJealousSky != null)
			{
				try
				{
					mSouthPlayerPassword = mJealousSky.decryptToString(mSouthPlayerPassword);
				}
				catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException | IOException | InvalidAlgorithmParameterException | InvalidKeySpecException e)
				{
					mSouthPlayerPassword = "";
				}
			}
			else
				mSouthPlayerPassword = pr.getString("SouthPlayerPassword", "");
		}

    	mSouthPlayerEmail = pr.getString("SouthPlayerEmail", "");

    	int av = pr.getInt("SouthPlayerAvatar", 0);
    	if (av >= 0) mSouthPlayerAvatar = av;

    	int cc = pr.getInt("SouthPlayerCountryCode", 0);
    	if (cc >= 0) mSouthPlayerCountryCode = cc;

    	// A code of 0, stored or by default, is replaced by one derived from the device locale's
    	// country through Utilities.countryCodeToInteger; it is not persisted until saveSettings
    	// runs.
    	if (mSouthPlayerCountryCode == 0)
		{
			String country = contextWrapper.getResources().getConfiguration().locale.getCountry();
			if (country != null)
				mSouthPlayerCountryCode = Utilities.countryCodeToInteger(country);
		}

    	mEastPlayerName = pr.getString("EastPlayerName", contextWrapper.getString(R.string.eastpositiontext));
    	mNorthEastPlayerName  = pr.getString("NorthEastPlayerName", contextWrapper.getString(R.string.northeastpositiontext));
    	mNorthPlayerName  = pr.getString("NorthPlayerName", contextWrapper.getString(R.string.northpositiontext));
    	mNorthWestPlayerName  = pr.getString("NorthWestPlayerName", contextWrapper.getString(R.string.northwestpositiontext));
    	mWestPlayerName = pr.getString("WestPlayerName", contextWrapper.getString(R.string.westpositiontext));

		// A stored 2 or 6, for example, leaves mNumOfPlayers at its current value, 4 on a fresh
		// object.
		int np = pr.getInt("NumOfPlayers", 4);
		if (np != 0)
			if (np == 3 || np == 4 || np == 5) mNumOfPlayers = np;

        // AWS Settings
        awsPlayerId = pr.getString("awsPlayerId", "");
        awsGameId = pr.getString("awsGameId", "");
        awsPlayerElo3 = pr.getFloat("awsPlayerElo3", 1000.f);
        awsPlayerLevel3 = pr.getInt("awsPlayerLevel3", 0);
        awsPlayerGamesWon3 = pr.getInt("awsPlayerGamesWon3", 0);
        awsPlayerElo4 = pr.getFloat("awsPlayerElo4", 1000.f);
        awsPlayerLevel4 = pr.getInt("awsPlayerLevel4", 0);
        awsPlayerGamesWon4 = pr.getInt("awsPlayerGamesWon4", 0);
        awsPlayerElo5 = pr.getFloat("awsPlayerElo5", 1000.f);
        awsPlayerLevel5 = pr.getInt("awsPlayerLevel5", 0);
        awsPlayerGamesWon5 = pr.getInt("awsPlayerGamesWon5", 0);
        awsPlayerChips = pr.getInt("awsPlayerChips", 500);
        // Avatar purchases are kept under the key "percentStats", in both load and save.
        awsAvatarPurchases = pr.getStringSet("percentStats", new HashSet<String>());

		// Options de jeu
		int tt = pr.getInt("Signalisation", 1);
		if (tt >= 0 && tt <= 2) mSignalisation = tt;

		mPriseInterdite = pr.getBoolean("PriseInterdite", false);
		mCouleurAppeleeInterdite = pr.getBoolean("CouleurAppeleeInterdite", true);

		// Ints 0..2 are mapped through getGameSpeed; any other value keeps the current speed.
		tt = pr.getInt("GameSpeed", 1);
		if (tt >= 0 && tt <= 2) mGameSpeed = GameConsts.GameSpeed.getGameSpeed(tt);

        mFastDealing = pr.getBoolean("FastDealing", true);

        mAnimateCards = pr.getBoolean("AnimateCards", true);

        mDisplayDealScores = pr.getBoolean("DisplayRoundScores", true);

        mNoZoomCards = pr.getBoolean("NoZoomCards", false);
        mPreselectCards = pr.getBoolean("PreselectCards", true);
        mPickupCards = pr.getBoolean("PickupCards", true);

        mTrainingMode = pr.getBoolean("TrainingMode", false);

		tt = pr.getInt("GameMode", 0);
		if (tt >= 0 && tt <= 1) mGameMode = tt;
		tt = pr.getInt("TournamentType", 0);
		if (tt >= 0 && tt <= 4) mTournamentType = tt;
		// Zero or anything above 24 keeps the current count, 16 on a fresh object.
		int d  = pr.getInt("NumOfDonnesInPartie", 16);
		if (d != 0 && d <= 24) mNumOfDonnesInPartie = d;

		// No range check here; the stored int goes straight to getDistributionMode.
		mDistributionMode = GameConsts.DistributionMode.getDistributionMode(pr.getInt("DistributionMode", GameConsts.DistributionMode.DISTRIBUTIONMODE_RANDOMNOPASS.getValue()));
		// Training position and distribution are not read from storage: each load resets them, and
		// saveSettings does not write them.
		mTrainingModePosition = GameConsts.TrainingModePosition.TRAININGMODE_POSITION_NONFIXE;
		mTrainingModeDistribution = GameConsts.TrainingModeDistribution.TRAININGMODE_DISTRIBUTION_RANDOM;

		// Abonnement
		mSubscriptionEndDate = pr.getLong("Tempo", 0);
		mAdsDisabled = pr.getBoolean("RemoteAvatar", false);

		// Sons et musiques
		mPlaySounds = pr.getBoolean("PlaySounds", true);
        mPlayAnnonces = pr.getBoolean(PREF_PLAYDECLARATIONS, false);
        mPlayMusic = pr.getBoolean("PlayMusic", false);
		int musicVolume = pr.getInt("MusicVolume", 7);
		if (musicVolume >= 0 && musicVolume <= 10)
			mMusicVolume = musicVolume;

		// Sensors
		mUseGyroscope = false;

        // Advertisement
        mCanRequestAds = pr.getBoolean("CanRequestAds", false);
		mLastAdDate = pr.getLong("onelineStat1", 0);
		// No stored date means the first 24-hour ad window begins at this load.
		if (mLastAdDate == 0) mLastAdDate = System.currentTimeMillis();
		mLastAdCounter = pr.getInt("onelineStat2", 0);
        // Card sort order: five 4-bit indices, each of 0..4 must appear exactly once
        tt = pr.getInt("CardsSort", 0x43210);
        // The default skips the check. Otherwise the first loop marks each nibble of value 0..4 as
        // used and fails on a repeat, nibbles 5..15 are passed over, and the second loop fails if
        // any index 0..4 stayed unused. Example: 0x01234 gives nibbles 4,3,2,1,0 and is accepted;
        // 0x43211 repeats 1 and 0x43215 leaves 0 unused, so both keep the current mTriCartes.
        if (tt != 0x43210)
		{
			boolean valid = true;
			boolean[] used = new boolean[] { false, false, false, false, false };
			int t;
			for (int i = 0; i <= 4; i++)
			{
				t = (tt >> (i * 4)) & 0x0F;
				if (t >= 0 && t <= 4)
				{
					if (!used[t]) used[t] = true;
					else
					{
						valid = false;
						break;
					}
				}
			}
			if (valid)
				for (int i = 0; i <= 4; i++)
				{
					if (!used[i])
					{
						valid = false;
						break;
					}
				}
			if (valid)
				mTriCartes = tt;
		}
		mTriCartesOrder = pr.getBoolean("CardsSortOrder", false);
	}

	/**
	 * Writes the fields without the range checks loadSettings applies; a null contextWrapper
	 * writes nothing.
	 */
	public void saveSettings(ContextWrapper contextWrapper)
	{
		if  (contextWrapper == null)
			return;
		
		SharedPreferences pr = contextWrapper.getSharedPreferences("SETTINGS", ContextWrapper.MODE_PRIVATE);
		SharedPreferences.Editor editor = pr.edit();

		editor.putBoolean("FirstTime", false);
		editor.putString(PREF_UNIQUE_ID, mDeviceUniqueId);
		editor.putBoolean("FFTAlert", mFftAlertDisplayed);
		editor.putBoolean(PREF_NEWVERSION_DONTASK, mNewVersionDontAsk);

		editor.putInt("Theme", mGraphicTheme.getValue());
		editor.putInt("CardSet", mCardset);

		editor.putString("SouthPlayerName", mSouthPlayerName);
    	// Only a non-empty password goes through encryptToString; an exception stores an empty
    	// string, and when mJealousSky is null the value is stored as the field holds it.
    	if (mJealousSky != null && mSouthPlayerPassword != null && mSouthPlayerPassword.length() > 0)
		{
			try
			{
				editor.putString("SouthPlayerPassword", mJealousSky.encryptToString(mSouthPlayerPassword));
			}
			catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException | IOException | InvalidAlgorithmParameterException | InvalidKeySpecException e)
			{
				editor.putString("SouthPlayerPassword", "");
			}
		}
		else
			editor.putString("SouthPlayerPassword", mSouthPlayerPassword);
		editor.putString("SouthPlayerEmail", mSouthPlayerEmail);
    	editor.putInt("SouthPlayerAvatar", mSouthPlayerAvatar);
    	editor.putInt("SouthPlayerCountryCode", mSouthPlayerCountryCode);
		editor.putString("EastPlayerName", mEastPlayerName);
		editor.putString("NorthEastPlayerName", mNorthEastPlayerName);
		editor.putString("NorthPlayerName", mNorthPlayerName);
		editor.putString("NorthWestPlayerName", mNorthWestPlayerName);
		editor.putString("WestPlayerName", mWestPlayerName);
		editor.putInt("NumOfPlayers", mNumOfPlayers);

        editor.putString("awsPlayerId", awsPlayerId);
        editor.putString("awsGameId", awsGameId);
        editor.putFloat("awsPlayerElo3", awsPlayerElo3);
        editor.putInt("awsPlayerLevel3", awsPlayerLevel3);
        editor.putInt("awsPlayerGamesWon3", awsPlayerGamesWon3);
        editor.putFloat("awsPlayerElo4", awsPlayerElo4);
        editor.putInt("awsPlayerLevel4", awsPlayerLevel4);
        editor.putInt("awsPlayerGamesWon4", awsPlayerGamesWon4);
        editor.putFloat("awsPlayerElo5", awsPlayerElo5);
        editor.putInt("awsPlayerLevel5", awsPlayerLevel5);
        editor.putInt("awsPlayerGamesWon5", awsPlayerGamesWon5);
        editor.putInt("awsPlayerChips", awsPlayerChips);
        editor.putStringSet("percentStats", awsAvatarPurchases);

        // Options de jeu
		editor.putInt("Signalisation", mSignalisation);
		editor.putBoolean("PriseInterdite", mPriseInterdite);
		editor.putBoolean("CouleurAppeleeInterdite", mCouleurAppeleeInterdite);
		editor.putInt("GameSpeed", mGameSpeed.getValue());
		editor.putBoolean("FastDealing", mFastDealing);
		editor.putBoolean("AnimateCards", mAnimateCards);
		editor.putBoolean("DisplayRoundScores", mDisplayDealScores);
		editor.putBoolean("NoZoomCards", mNoZoomCards);
        editor.putBoolean("PreselectCards", mPreselectCards);
        editor.putBoolean("PickupCards", mPickupCards);
        editor.putBoolean("TrainingMode", mTrainingMode);
		editor.putInt("GameMode", mGameMode);
		editor.putInt("TournamentType", mTournamentType);
		editor.putInt("NumOfDonnesInPartie", mNumOfDonnesInPartie);
		editor.putInt("DistributionMode", mDistributionMode.getValue());

		// Sons et musiques
		editor.putBoolean("PlaySounds", mPlaySounds);
        editor.putBoolean(PREF_PLAYDECLARATIONS, mPlayAnnonces);
        editor.putBoolean("PlayMusic", mPlayMusic);
		editor.putInt("MusicVolume", mMusicVolume);

		// Sensors
		editor.putBoolean("UseGyroscope", mUseGyroscope);

		// Advertisement
        editor.putBoolean("CanRequestAds", mCanRequestAds);
        editor.putLong("onelineStat1", mLastAdDate);
        editor.putInt("onelineStat2", mLastAdCounter);
        editor.putInt("CardsSort", mTriCartes);
        editor.putBoolean("CardsSortOrder", mTriCartesOrder);

        // Save datas to file
		editor.commit();
	}
	
	/**
	 * Counts one more ad in the current window and saves at once; with a null contextWrapper the
	 * counter is not changed.
	 */
	public void incLastAd(ContextWrapper contextWrapper)
	{
		if  (contextWrapper == null)
			return;
		mLastAdCounter += 1;
		saveSettings(contextWrapper);
	}

	/**
	 * The counter floors at 0, and whenever it ends at 0, including when it already was 0, the
	 * window restarts at the current time. Example: counter 1 becomes 0 and mLastAdDate becomes
	 * now, so checkLastAd's next daily reset comes a full day later.
	 */
	public void decLastAd(ContextWrapper contextWrapper)
	{
		if  (contextWrapper == null)
			return;
		if (mLastAdCounter > 0) mLastAdCounter -= 1;
		if (mLastAdCounter == 0) mLastAdDate = System.currentTimeMillis();
		saveSettings(contextWrapper);
	}

	/**
	 * Tells whether an ad may be shown. Once a day has passed since mLastAdDate it restarts the
	 * window with counter 0, saves and returns true; otherwise it allows ads only while fewer than
	 * three are counted. Example: the window began at 10:00 and the counter is 3; at 09:59 the
	 * next day it returns false, and at 10:00 it resets and returns true.
	 */
	public boolean checkLastAd(ContextWrapper contextWrapper)
	{
		Date currentDate = new Date();
		Date lastAdDate = new Date(mLastAdDate);
		
		Calendar c = Calendar.getInstance(); 
		c.setTime(lastAdDate); 
		c.add(Calendar.DAY_OF_YEAR, 1);
		Date lastAdDatePlus24h = c.getTime();

		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");		
		Log.i(TAG, String.format("Last Ad + 24h = %s", sdf.format(lastAdDatePlus24h)));
		
		if (currentDate.compareTo(lastAdDatePlus24h) >= 0)
		{
	        Log.i("app","currentDate is after lastAdDate + 24h");
	        // With a null contextWrapper the elapsed-day case returns false and leaves date and
	        // counter as they are, since nothing could be saved.
	        if (contextWrapper == null)
	            return false;
			mLastAdDate = System.currentTimeMillis();
			mLastAdCounter = 0;
			saveSettings(contextWrapper);
			return true;
		}

		return mLastAdCounter < 3;		
	}
}
