package com.talvemex.android.jeudetarot.Networking.GlobalServer.OnLineWidget;

import java.util.ArrayList;

/** Global Game Infos (Server to Client).

*/
public class GSWgtPacketGlobalInfos extends GSWgtPacket
{
	// Global Game Infos.
	public int					mNumOfGlobalPlayers ;		// Total nb of players on server (in all rooms and out of rooms).
	
	// Player Infos.
	public int					mNumOfNewEmails ;			// Number of new mail waiting to be read.
	/**
	 * Kept as sent; no conversion is applied here.
	 */
	public int					mTimeZoneBias ;				// Time zone bias sent by the server.
	
	// Rooms Infos.
	public ArrayList< GSWgtRoom >	mWgtRooms = null ;		// List of rooms.
	
	// ----------------------------------------------------------------------------
	public GSWgtPacketGlobalInfos( byte [] iData )
	// ----------------------------------------------------------------------------
	{
		// Init parent.
		super( iData ) ;
		
		// Initialize our bufffer of rooms.
		mWgtRooms = new ArrayList< GSWgtRoom >( 10 ) ;
		
		
		// Read the nb of entries.
		int lNumOfEntries = rw_WBOint32AtOffset( 12 ) ;
		
		// Variables we have to store...
		int lRoomUniqueId	= -1 ;
		// -1 means no room is open yet; a real room id of -1 would never be flushed inside the
		// loop.
		int lCurrentRoom 	= -1 ;
		int lCurrentOffset	= 16 ;
		int lRoomOpened		= 0	;
		int lRoomNumOfPlayers = 0 ;
		String lRoomName	= null ;
		String lRoomFriends = null ;
		
		// One tag is read per entry.
		for( int lEntryIndex = 0 ; lEntryIndex < lNumOfEntries ; lEntryIndex++ )
		{
			// Variable used to return values of ReadTagAtOffset and ReadStringTagAtOffset.
			final GSWgtPacket.ReadTagParam lParam = new GSWgtPacket.ReadTagParam() ;
			
			// Compute the tag.
			lParam.mInOffset = lCurrentOffset ; 
			// The tag's own bytes are skipped before the switch, so each case starts right at its
			// value.
			rw_tagAtOffset( lParam ) ;
			
			// Compute the offset of the next tag.
			lCurrentOffset += lParam.mOutBytesRead ;
			
			// Process...
			switch( lParam.mOutTagValue )
			{
				// Unknown tags skip only the tag itself; a value after it would be read as the
				// next tag, so every new valued tag needs a case.
				default:
					break ;

				// Room 's data.
				case 18 :
					// Only bit 0 of this value is kept, as the room's opened flag.
					lRoomOpened = rw_WBOint32AtOffset( lCurrentOffset ) ;
					lCurrentOffset += 4 ;
					break ;
				case 5 :
					// Tags for a room must follow its id: a new id flushes the previous room, so
					// fields sent before the id attach to the room being closed.
					lRoomUniqueId = rw_WBOint32AtOffset( lCurrentOffset ) ;
					lCurrentOffset += 4 ;

					// Did it changed ?
					if ( lRoomUniqueId != lCurrentRoom )
					{
						// Add our current room, if already set...
						if ( lCurrentRoom != -1 )
						{
							// Create it.
							GSWgtRoom lWgtRoom = new GSWgtRoom( lCurrentRoom, lRoomName, lRoomNumOfPlayers, lRoomFriends, ( (lRoomOpened & 1) != 0 ) ) ;
							
							// Add it to our buffer.
							mWgtRooms.add( lWgtRoom ) ;
						}
						
						// Reset our construction variables.
						lRoomOpened = 0 ;
						// Fields a room does not send stay at these defaults: null name and
						// friends, zero players, closed.
						lRoomName = null ;
						lRoomNumOfPlayers = 0 ;
						lRoomFriends = null ;
						
						// Remember the new current room.
						lCurrentRoom = lRoomUniqueId ;
					}
					break ;
				case 6 :
					{
						GSWgtPacket.ReadTagStringParam lParam2 = new GSWgtPacket.ReadTagStringParam() ;
						lParam2.mInOffset = lCurrentOffset ;
						lParam2.mInCrypted = false ;
						// Room names are read in the clear, not decrypted.
						lRoomName = rw_tagStringAtOffset( lParam2 ) ;
						lCurrentOffset += lParam2.mOutBytesRead ;
					}
					break ;
				case 7 :
					lRoomNumOfPlayers = rw_WBOint32AtOffset( lCurrentOffset ) ;
					lCurrentOffset += 4 ;
					break ;
				case 8 :
					{
						GSWgtPacket.ReadTagStringParam lParam2 = new GSWgtPacket.ReadTagStringParam() ;
						lParam2.mInOffset = lCurrentOffset ;
						lParam2.mInCrypted = false ;
						lRoomFriends = rw_tagStringAtOffset( lParam2 ) ;
						lCurrentOffset += lParam2.mOutBytesRead ;
					}
					break ;

				// Unused 4 bytes values, skipped.
				case 10 :
				case 11 :
				case 12 :
				case 13 :
				case 14 :
					// Each of these tags carries a 4-byte value that is stepped over so the next
					// tag is read at the right offset.
					lCurrentOffset += 4 ;
					break ;

				// The global informations.
				case 4 :
					mNumOfGlobalPlayers = rw_WBOint32AtOffset( lCurrentOffset ) ;
					lCurrentOffset += 4 ;
					break ;
				case 9 :
					mNumOfNewEmails = rw_WBOint32AtOffset( lCurrentOffset ) ;
					lCurrentOffset += 4 ;
					break ;
				case 15 :
					mTimeZoneBias = rw_WBOint32AtOffset( lCurrentOffset ) ;
					lCurrentOffset += 4 ;
					break ;
			}
		}

		// Now, if ever we had a room in creation description, we add it.
		if ( lRoomUniqueId != -1 )
		{
			// Create it.
			GSWgtRoom lWgtRoom = new GSWgtRoom( lRoomUniqueId, lRoomName, lRoomNumOfPlayers, lRoomFriends, ( (lRoomOpened & 1) != 0 ) ) ;
			
			// Add it to our buffer.
			mWgtRooms.add( lWgtRoom ) ;
		}
	}
}
