package com.talvemex.android.jeudetarot.Networking.GlobalServer.OnLineWidget;

import java.util.ArrayList;

/** Rankings podiums in Rooms and for this game (Server to Client).
*/
public class GSWgtPacketRankingsPodium extends GSWgtPacket
{
	// Our data...
	public ArrayList< GSWgtRankingsPodium > mRankingsPodiumList = null ;
	
	// ----------------------------------------------------------------------------
	public GSWgtPacketRankingsPodium( byte [] iData )
	// ----------------------------------------------------------------------------
	{
		// Init parent.
		super( iData ) ;
				
		// Nothing to read if ever we have an issue with the initial GSWgtPacket !
		if ( mIsValid == false )
		{
			// The list stays null on an invalid packet, so callers must check it before use.
			return ;
		}
		
		// The number of entries to read...
		int lNumOfEntries = rw_WBOint32AtOffset( 12 ) ;
		
		// Create our arraylist...
		mRankingsPodiumList = new ArrayList< GSWgtRankingsPodium >( 10 ) ;

		// Start of the data...
		int lOffset = 16 ;

		// One tag is read per entry.
		for( int lEntryIndex = 0 ; lEntryIndex < lNumOfEntries ; lEntryIndex++ )
		{
			// Variable used to return values of ReadTagAtOffset.
			final GSWgtPacket.ReadTagParam lParam = new GSWgtPacket.ReadTagParam() ;
			
			// Compute the tag.
			lParam.mInOffset = lOffset ; 
			// The tag's length is added to lOffset before the record is read, so the fields below
			// are relative to the record start.
			rw_tagAtOffset( lParam ) ;
			
			// Compute the offset of the next tag.
			lOffset += lParam.mOutBytesRead ;
			
			// Process...
			switch( lParam.mOutTagValue )
			{
				// Any tag other than 42 skips only the tag itself.
				default:
					break ;
				case 42 :
					// Let's add a new entry...
					GSWgtRankingsPodium lRankingsPodium = new GSWgtRankingsPodium() ;
					
					// Read this chunk...
					lRankingsPodium.mSalleId	= rw_WBOint32AtOffset( lOffset ) ;
					// Game mode, period and player count are 16-bit values at +4, +6 and +8; bytes
					// 10 and 11 are skipped.
					lRankingsPodium.mGameMode	= rw_WBOint16AtOffset( lOffset + 4 ) ;
					lRankingsPodium.mPeriod		= rw_WBOint16AtOffset( lOffset + 6 ) ;
					lRankingsPodium.mNumOfPlayers = rw_WBOint16AtOffset( lOffset + 8 ) ;
					
					// Read the podium...
					int lInternalOffset = 12 ;
					// Record layout: 12 header bytes, 7 ranks of 4 bytes (28), 7 names of 32 bytes
					// (224), 264 bytes in all.
					for( int lPlayer = 0 ; lPlayer < 7 ; lPlayer++ )
					{
						lRankingsPodium.mRank[ lPlayer ] = rw_WBOint32AtOffset( lOffset + lInternalOffset ) ;
						lInternalOffset += 4 ;
					}
					
					// Read the names...
					for( int lPlayer = 0 ; lPlayer < 7 ; lPlayer++ )
					{
						// Each name slot is 32 bytes; at most 31 are read as text.
						lRankingsPodium.mName[ lPlayer ] = rw_stringAtOffset( lOffset + lInternalOffset, 31 ) ;
						lInternalOffset += 32 ;
					}
					
					// This is the total length of what we have read...
					lOffset += lInternalOffset ;

					// Recopy all variables...
					mRankingsPodiumList.add( lRankingsPodium ) ;
					break ;
			}
		}
	}
}
