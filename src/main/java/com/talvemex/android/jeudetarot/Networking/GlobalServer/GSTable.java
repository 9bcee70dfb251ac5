/*
 * Holds a game table's settings, counters and seated players as public fields filled by packet
 * decoders. The copy constructor builds an independent snapshot: it copies the scalars, turns null
 * comments or password into empty strings, and clones each GSPlayer. Equality uses mUniqueId only.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

import java.util.ArrayList;

public class GSTable {
	public String	mName;
	public String	mComments;
	public String	mPlayersPassword;
	public ArrayList< GSPlayer > mPlayers;
	public int mUniqueId;
	public int mNumber;
	public int mNumOfPlayers;
	public int mSignalisation;
	public boolean mPriseInterdite;
	public boolean mCouleurAppeleeInterdite;
	public boolean mTrainingMode;
	public int mChronoMode;
	public int mNumOfDonnesInPartie;
	public int mNumOfDonnes;
	public int mDonneProgress;
	public int mChefDeTablePlayer;
	
	/**
	 * mName is left null and the player list starts empty with room for 5, the largest table size
	 * the reservation arrays hold.
	 */
	public GSTable() {
		this.mComments = null;
		this.mPlayersPassword = null;
		this.mPlayers = new ArrayList< GSPlayer >( 5 );
	}
	
	/**
	 * mName is shared by reference while comments and password are rebuilt, so a copy's mComments
	 * and mPlayersPassword are never null even when the source's are.
	 */
	public GSTable( GSTable source ) {
		this.mName                   = source.mName;
		this.mUniqueId               = source.mUniqueId;
		this.mNumber                 = source.mNumber;
		this.mNumOfPlayers           = source.mNumOfPlayers;
		this.mSignalisation          = source.mSignalisation;
		this.mPriseInterdite         = source.mPriseInterdite;
		this.mCouleurAppeleeInterdite = source.mCouleurAppeleeInterdite;
		this.mTrainingMode           = source.mTrainingMode;
		this.mChronoMode             = source.mChronoMode;
		this.mNumOfDonnesInPartie    = source.mNumOfDonnesInPartie;
		this.mNumOfDonnes            = source.mNumOfDonnes;
		this.mDonneProgress          = source.mDonneProgress;
		this.mChefDeTablePlayer      = source.mChefDeTablePlayer;
		
		if ( source.mComments != null ) {
			this.mComments = new String( source.mComments );
		} else {
			this.mComments = "";
		}
		
		if ( source.mPlayersPassword != null ) {
			this.mPlayersPassword = new String( source.mPlayersPassword );
		} else {
			this.mPlayersPassword = "";
		}
		
		// The capacity from mNumOfPlayers is only a sizing hint; the copied list's length follows
		// source.mPlayers, which may differ from the count field.
		this.mPlayers = new ArrayList< GSPlayer >( this.mNumOfPlayers );
		
		if ( source.mPlayers != null && source.mPlayers.size() > 0 ) {
			for ( int no = 0; no < source.mPlayers.size(); no++ ) {
				GSPlayer player = source.mPlayers.get( no );
			
				// Each player is cloned, so edits to the copy's players do not reach the source
				// table; this requires each source player to have a non-null name.
				GSPlayer target_player = new GSPlayer( player );
				this.mPlayers.add( target_player );
			}
		}
	}
	
	/**
	 * Tables with the same mUniqueId are equal regardless of players or settings, so lists of
	 * tables locate entries by server id.
	 */
	@Override
	public boolean equals( Object o ) {
		boolean retVal = false;
		
		if (     ( o != null ) 
			  && ( o instanceof GSTable ) 
			  && ( this.mUniqueId == ( ( GSTable )o ).mUniqueId )
			  ) {
			retVal = true;
		}
		return( retVal );
	}
}
