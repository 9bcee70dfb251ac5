package com.talvemex.android.jeudetarot.Networking.GlobalServer.OnLineWidget;

/** Some Players.
*
*/
public class GSWgtRankingsPodium
{
    // Our data.
	public int		mSalleId ;							// Room unique Id.
	public int		mGameMode ;
    public int		mPeriod ;
    public int		mNumOfPlayers ;						// Number of players.
	public int		mRank[] ;							// Best 7 rankings.
	public String	mName[] ;							// Best 7 names.
	
	// ----------------------------------------------------------------------------
	public GSWgtRankingsPodium( )
	// ----------------------------------------------------------------------------
	{
		// Init all...
		mSalleId		= 0 ;
		mGameMode		= 0 ;
		mPeriod			= 0 ;
		mNumOfPlayers	= 0 ;
		
		// Always sized 7, matching the 7 entries the podium packet reads.
		mRank = new int[ 7 ] ;
		mName = new String[ 7 ] ;
		for( int lI = 0 ; lI < 7 ; lI++ )
		{
			// -1 and null mark a slot that no packet data has filled.
			mRank[ lI ] = -1 ;
			mName[ lI ] = null ;
		}
	}
}
