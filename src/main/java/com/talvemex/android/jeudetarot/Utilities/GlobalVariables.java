/*
 * Holds one process-wide object, reached through getInstance, whose public fields carry settings,
 * sizes, game controllers, sessions, sounds and lookup tables that other code reads and writes
 * directly. The first getInstance call builds the object, and its constructor fills the avatar map
 * and the font emoticon map. Three parallel static arrays tie each avatar product code to its
 * drawable and its name. avatarImageResId and avatarStringResId find a code's index in
 * AVATAR_CODES and read the matching entry. Only the creation of the instance is synchronized; the
 * fields have no locking of their own.
 */
package com.talvemex.android.jeudetarot.Utilities;

import android.content.Context;
import android.media.MediaPlayer;

import com.google.android.gms.games.LeaderboardsClient;
import com.talvemex.android.jeudetarot.Game.GameConsts.GlobalGameState;
import com.talvemex.android.jeudetarot.Game.GameManager;
import com.talvemex.android.jeudetarot.Game.SessionManager;
import com.talvemex.android.jeudetarot.Networking.MatchmakingClient;
import com.talvemex.android.jeudetarot.Networking.TWebSession;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.TGame.TGameManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Values shared by the whole application: screen, card and text sizes (set up at the start),
 * the running game controllers and sessions, the sounds, the avatars and the emoticons.
 */
public class GlobalVariables
{
    /**
     * Created on the first getInstance call and kept in this static field for the life of the
     * process.
     */
    private static GlobalVariables instance = null;

    // Build switches
    public boolean TESTMODE = false;
    public boolean TESTADS = false;
    public boolean ADMINISTRATIONTOOLS = false;
    public boolean SIMULATEWEBSOCKET = false;

    // Which engine runs (GAMESTATE_PLAYING: GameFragment, GAMESTATE_PLAYINGT: TGameFragment)
    public GlobalGameState gGameState = GlobalGameState.GAMESTATE_IDLING;
    public Language gLanguage = Language.FRENCH;

    // Screen, card and text sizes
    public int gScreenWidthPixels;
    public int gScreenHeightPixels;
    public int gScreenPlayHeightPixels;
    public float gScreenDpHeight;
    public boolean gIsTablet = false;
    public boolean gFullScreenMode = false;
    public int gCardWidth;
    public int gCardHeight;
    public float gButtonCornerRadius;
    public float gSmallTextSize;
    public float gNormalTextSize;
    public float gMediumTextSize;
    public float gBigTextSize;
    public float gVeryBigTextSize;

    // Game controllers and sessions
    public GameManager gGameManager = null;
    public TGameManager gTGameManager = null;
    public SessionManager gSessionManager = null;
    public TWebSession gWebSession = null;
    public ArrayList<MatchmakingClient> gClientsList = null;

    // Google Play Games
    public LeaderboardsClient mLeaderboardsClient = null;
    public String mGoogleClientID = "";
    public String mGoogleDisplayName = "";

    // Sounds
    public MediaPlayer gSelectedSound = null;
    public MediaPlayer gDealingCardsSound = null;
    public MediaPlayer gChoiceSound = null;
    public MediaPlayer gBonusSound = null;
    public MediaPlayer gWarningSound = null;
    public MediaPlayer gStartSound = null;
    public MediaPlayer gRamassePliSound = null;
    public MediaPlayer gPoigneeSound = null;

    // Avatars that can be bought: product code -> avatar number
    public Map<String, Integer> gAvatars = new HashMap<>();

    // Chat emoticons: typed code -> replacement
    public Map<String, String> gEmoticons = new HashMap<>();
    /**
     * Filled by the constructor through putFontEmoticon; each value is a string of one or two
     * chars.
     */
    public Map<String, String> gFontEmoticons = new HashMap<>();

    /**
     * Bought avatars are numbered from this value, so "beaver" is 100 and "zebra", the eighteenth
     * code, is 117.
     */
    private static final int FIRST_BOUGHT_AVATAR = 100;
    /**
     * AVATAR_CODES, AVATAR_IMAGE_RES_IDS and AVATAR_STRING_RES_IDS are read by the same index, so
     * a new avatar has to go at the same position in all three arrays.
     */
    private static final String[] AVATAR_CODES = {"beaver", "cat", "chick", "chimpanzee", "crocodile", "dog",
            "fish", "fox", "frog", "gorilla", "owl", "parrot", "shark", "sheep", "squirrel", "tiger", "vulture", "zebra"};
    private static final int[] AVATAR_IMAGE_RES_IDS = {R.drawable.beaver, R.drawable.cat, R.drawable.chick,
            R.drawable.chimpanzee, R.drawable.crocodile, R.drawable.dog, R.drawable.fish, R.drawable.fox,
            R.drawable.frog, R.drawable.gorilla, R.drawable.owl, R.drawable.parrot, R.drawable.shark,
            R.drawable.sheep, R.drawable.squirrel, R.drawable.tiger, R.drawable.vulture, R.drawable.zebra};
    private static final int[] AVATAR_STRING_RES_IDS = {R.string.beaver, R.string.cat, R.string.chick,
            R.string.chimpanzee, R.string.crocodile, R.string.dog, R.string.fish, R.string.fox,
            R.string.frog, R.string.gorilla, R.string.owl, R.string.parrot, R.string.shark,
            R.string.sheep, R.string.squirrel, R.string.tiger, R.string.vulture, R.string.zebra};

    /**
     * The method is synchronized on the class, so two threads calling at once still get a single
     * instance.
     */
    synchronized static public GlobalVariables getInstance()
    {
        if (instance == null) instance = new GlobalVariables();
        return instance;
    }

    /**
     * The context is not used; this returns the same instance as getInstance().
     */
    synchronized static public GlobalVariables getInstance(Context context)
    {
        return getInstance();
    }

    private GlobalVariables()
    {
        for (int i = 0; i < AVATAR_CODES.length; i++) {
            gAvatars.put(AVATAR_CODES[i], FIRST_BOUGHT_AVATAR + i);
        }

        // A code repeated in this list would replace the earlier entry in the HashMap; as written,
        // each code appears once.
        putFontEmoticon(":-)", 0x1F642);
        putFontEmoticon(":-(", 0x1F641);
        putFontEmoticon("++", 0x1F44D);
        putFontEmoticon("--", 0x1F44E);
        putFontEmoticon(":pp", 0x1F61B);
        putFontEmoticon(":cc", 0x2764);
        putFontEmoticon(":kk", 0x1F618);
        putFontEmoticon(":tt", 0x1F914);
        putFontEmoticon(":win", 0x1F3C6);
        putFontEmoticon(":clap", 0x1F44F);
        putFontEmoticon(":muet", 0x1F910);
        putFontEmoticon(":assom", 0x1F635);
        putFontEmoticon(":cafe", 0x2615);
        putFontEmoticon(":=D", 0x1F603);
        putFontEmoticon(":loud", 0x1F4E2);
        putFontEmoticon(":premier", 0x1F947);
        putFontEmoticon(":stop", 0x270B);
        putFontEmoticon(";)", 0x1F609);
        putFontEmoticon(":geek", 0x1F913);
        putFontEmoticon(":???", 0x2753);
        putFontEmoticon(":clown", 0x1F921);
        putFontEmoticon(":pig", 0x1F437);
        putFontEmoticon(":zzz", 0x1F634);
        putFontEmoticon(":snail", 0x1F40C);
        putFontEmoticon(":tortue", 0x1F422);
        putFontEmoticon(":canard", 0x1F986);
        putFontEmoticon(":vache", 0x1F42E);
        putFontEmoticon(":pingouin", 0x1F427);
        putFontEmoticon(":dindon", 0x1F983);
        putFontEmoticon(":@#$", 0x1F92C);
        putFontEmoticon(":cry", 0x1F622);
        putFontEmoticon(":chat", 0x1F431);
        putFontEmoticon(":lang", 0x1F61D);
        putFontEmoticon(":lapin", 0x1F430);
        putFontEmoticon(":diable", 0x1F608);
        putFontEmoticon(":hein", 0x1F615);
        putFontEmoticon(":col", 0x1F620);
        putFontEmoticon(":yeux", 0x1F440);
        putFontEmoticon(":cad", 0x1F381);
        putFontEmoticon(":chien", 0x1F436);
        putFontEmoticon(":b\u00E9b\u00E9", 0x1F476);
        putFontEmoticon(":halo", 0x1F607);
        putFontEmoticon(":banane", 0x1F34C);
    }

    private void putFontEmoticon(String code, int codePoint)
    {
        // Character.toChars gives one char for a code point up to 0xFFFF and a surrogate pair
        // above it. So 0x2615 yields a one-char string and 0x1F642 a two-char one.
        gFontEmoticons.put(code, new String(Character.toChars(codePoint)));
    }

    private static int avatarIndex(String code)
    {
        // A linear search over the 18 codes; null or an unknown code matches nothing and gives -1.
        for (int i = 0; i < AVATAR_CODES.length; i++) {
            if (AVATAR_CODES[i].equals(code)) return i;
        }
        return -1;
    }

    /** Drawable of a bought avatar from its product code, 0 if unknown. */
    public static int avatarImageResId(String code)
    {
        int index = avatarIndex(code);
        // On Android, 0 is never a valid resource id, so here it means no drawable.
        return (index < 0) ? 0 : AVATAR_IMAGE_RES_IDS[index];
    }

    /** Name (string resource) of a bought avatar from its product code, 0 if unknown. */
    public static int avatarStringResId(String code)
    {
        int index = avatarIndex(code);
        // The same lookup as avatarImageResId, reading the names array instead.
        return (index < 0) ? 0 : AVATAR_STRING_RES_IDS[index];
    }
}
