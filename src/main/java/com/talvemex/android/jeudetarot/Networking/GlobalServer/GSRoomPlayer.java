/*
 * Holds a lobby player's profile: role and social flags, per-size Elo and max level, and
 * duplicate-tournament progress. Instances are built default, copied field by field, or updated in
 * bulk from a GSDuplicateProgressInfos. Equality is by mUniqueId alone, so collections of these
 * match entries by server id rather than by content.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

public class GSRoomPlayer {
	public int mUniqueId;
	public String mName;
	public boolean mHuman;
	public boolean mSubscriber;
	public boolean mModerator;
	public boolean mSuperModerator;
	public boolean mAdministrator;
	public boolean mGuest;
	public boolean mChatBanned;
	public boolean mIsFriend;
	public boolean mIsIgnored;
	public boolean mInvisible;
	public boolean mLocal;
	public int mRankingsColor;
	public int mTableNumber;

	// ELO
	public float mElo3;
	public float mElo4;
	public float mElo5;
	// MaxLevel
	public float mMaxLevel3;
	public float mMaxLevel4;
	public float mMaxLevel5;
	// Bot Ratio
	public float mBotRatioMovingAverage;
	// Donne Progress
	public int mDuplicateDonneProgress;
	public int mDuplicateDonnePreneurEnchere;
	// Donne Progress : Chelem Annonce
	public boolean mDuplicateDonneChelemAnnonce;
	// Donne Progress : score
	public String mDuplicateDonneScore;
	// Donne Progress : Classement
	public int mDuplicateDonneRang;
	public int mDuplicateDonneRang2;
	public int mDuplicateDonnePercent;
	// Duplicate : bot ratio
	public float mDuplicateBotRatio;
	// Duplicate : points
	public int mDuplicatePoints;
	public int mDuplicatePoints2;
	// Duplicate : ranking
	public int mDuplicateRang;
	public int mDuplicateRang2;
	// Duplicate : number of players
	public int mDuplicateNumOfPlayers;

	public int mAvatar;
	public int mCountryCode;
	
	/**
	 * Defaults used before any server data arrives: the three Elo ratings start at 1000 and the
	 * max levels at 0. mBotRatioMovingAverage is set to -1, distinct from any ratio computed from
	 * counts. Avatar, country and duplicate player count are set to 0.
	 */
	public GSRoomPlayer() {
		mDuplicateNumOfPlayers = 0;
		this.mElo3         = 1000.0f;
		this.mElo4         = 1000.0f;
		this.mElo5         = 1000.0f;
		this.mMaxLevel3    = 0.0f;
		this.mMaxLevel4    = 0.0f;
		this.mMaxLevel5    = 0.0f;
		mBotRatioMovingAverage = -1.0f;
		this.mAvatar = 0;
		this.mCountryCode = 0;
	}
	
	public GSRoomPlayer( GSRoomPlayer source ) {
		this.mUniqueId          = source.mUniqueId;
		// Strings are assigned by reference here, so the copy and the source hold the same String
		// objects; this differs from setDonneProgressInfos, which builds a new String for the
		// score.
		this.mName              = source.mName;
		this.mHuman             = source.mHuman;
		this.mSubscriber        = source.mSubscriber;
		this.mModerator         = source.mModerator;
		this.mSuperModerator    = source.mSuperModerator;
		this.mAdministrator     = source.mAdministrator;
		this.mGuest             = source.mGuest;
		this.mChatBanned        = source.mChatBanned;
		this.mIsFriend          = source.mIsFriend;
		this.mIsIgnored         = source.mIsIgnored;
		this.mInvisible         = source.mInvisible;
		this.mLocal             = source.mLocal;
		this.mRankingsColor     = source.mRankingsColor;
		this.mTableNumber       = source.mTableNumber;
		this.mElo3              = source.mElo3;
		this.mElo4              = source.mElo4;
		this.mElo5              = source.mElo5;
		this.mMaxLevel3         = source.mMaxLevel3;
		this.mMaxLevel4         = source.mMaxLevel4;
		this.mMaxLevel5         = source.mMaxLevel5;
		this.mBotRatioMovingAverage = source.mBotRatioMovingAverage;
		this.mDuplicateDonneProgress = source.mDuplicateDonneProgress;
		this.mDuplicateDonnePreneurEnchere = source.mDuplicateDonnePreneurEnchere;
		this.mDuplicateDonneChelemAnnonce = source.mDuplicateDonneChelemAnnonce;
		this.mDuplicateDonneScore = source.mDuplicateDonneScore;
        this.mDuplicateDonneRang = source.mDuplicateDonneRang;
        this.mDuplicateDonneRang2 = source.mDuplicateDonneRang2;
		this.mDuplicateDonnePercent = source.mDuplicateDonnePercent;
		this.mDuplicateBotRatio = source.mDuplicateBotRatio;
		this.mDuplicatePoints = source.mDuplicatePoints;
        this.mDuplicatePoints2 = source.mDuplicatePoints2;
        this.mDuplicateRang = source.mDuplicateRang;
        this.mDuplicateRang2 = source.mDuplicateRang2;
        this.mDuplicateNumOfPlayers = source.mDuplicateNumOfPlayers;
		this.mAvatar = source.mAvatar;
		this.mCountryCode = source.mCountryCode;
	}
	
	/**
	 * Overwrites only the bot ratio and the duplicate-progress, points and ranking fields.
	 * Identity, role flags, Elo and max levels are left untouched, so this can refresh progress on
	 * an existing entry without losing its profile.
	 */
	public void setDonneProgressInfos( GSDuplicateProgressInfos donneProgressInfos ) {
		this.mBotRatioMovingAverage = donneProgressInfos.mBotRatioMovingAverage;
		this.mDuplicateDonneProgress = donneProgressInfos.mDuplicateDonneProgress;
		this.mDuplicateDonnePreneurEnchere = donneProgressInfos.mDuplicateDonnePreneurEnchere;
		this.mDuplicateDonneChelemAnnonce = donneProgressInfos.mDuplicateDonneChelemAnnonce;
		// new String throws NullPointerException if the incoming score is null, so the infos
		// object must carry a non-null score.
		this.mDuplicateDonneScore = new String( donneProgressInfos.mDuplicateDonneScore );
        this.mDuplicateDonneRang = donneProgressInfos.mDuplicateDonneRang;
        this.mDuplicateDonneRang2 = donneProgressInfos.mDuplicateDonneRang2;
		this.mDuplicateDonnePercent = donneProgressInfos.mDuplicateDonnePercent;
		this.mDuplicateBotRatio = donneProgressInfos.mDuplicateBotRatio;
		this.mDuplicatePoints = donneProgressInfos.mDuplicatePoints;
        this.mDuplicatePoints2 = donneProgressInfos.mDuplicatePoints2;
        this.mDuplicateRang = donneProgressInfos.mDuplicateRang;
        this.mDuplicateRang2 = donneProgressInfos.mDuplicateRang2;
        this.mDuplicateNumOfPlayers = donneProgressInfos.mDuplicateNumOfPlayers;
	}

	/**
	 * Matches only on mUniqueId: two players with the same id but different names or stats compare
	 * equal, so ArrayList contains, indexOf and remove find an entry by id.
	 */
	@Override
	public boolean equals( Object o ) {
		boolean retVal = false;
		
		if (     ( o != null ) 
			  && ( o instanceof GSRoomPlayer ) 
			  && ( this.mUniqueId == ( ( GSRoomPlayer )o ).mUniqueId )
			  ) {
			retVal = true;
		}
		return( retVal );
	}
}
