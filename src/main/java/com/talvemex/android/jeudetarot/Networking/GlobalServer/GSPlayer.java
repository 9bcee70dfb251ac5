/*
 * Holds a seated player's identity, role flags, rating, avatar and country, copied into table
 * snapshots by GSTable's copy constructor.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

public class GSPlayer {
	public int mUniqueId;
	public String mName;
	public float mElo;
	public int mMaxLevel;
	public boolean mLocal;
	public boolean mHuman;
	public boolean mSubscriber;
	public boolean mModerator;
	public boolean mSuperModerator;
	public boolean mAdministrator;
	public boolean mGuest;
	public int mNo;
	
	public int mAvatar;
	public int mCountryCode;
	
	/**
	 * Only avatar and country are set explicitly; mName stays null until a decoder fills it.
	 */
	public GSPlayer() {
		this.mAvatar = 0;
		this.mCountryCode = 0;
	}
	
	public GSPlayer( GSPlayer source ) {
		this.mUniqueId          = source.mUniqueId;
		// new String on a null name throws NullPointerException, so a source must have mName set
		// before being copied.
		this.mName              = new String( source.mName );
		this.mLocal             = source.mLocal;
		this.mHuman             = source.mHuman;
		this.mSubscriber        = source.mSubscriber;
		this.mModerator         = source.mModerator;
		this.mSuperModerator    = source.mSuperModerator;
		this.mAdministrator     = source.mAdministrator;
		this.mGuest             = source.mGuest;
		this.mAvatar            = source.mAvatar;
		this.mCountryCode       = source.mCountryCode;
		this.mElo               = source.mElo;
		this.mMaxLevel          = source.mMaxLevel;
		this.mNo                = source.mNo;
	}
}
