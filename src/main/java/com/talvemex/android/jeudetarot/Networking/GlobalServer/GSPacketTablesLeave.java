/*
 * Decodes a table-leave packet from the global server into a GSTable with its seated players. The
 * base GSPacket parses the raw bytes first; fields are then read only when it reports the data as
 * valid, otherwise mTable stays null. Table fields come from fixed offsets. Player records follow,
 * each 52 bytes long, starting at base 148. Their count comes from the low three bits of the table
 * flags word.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

public class GSPacketTablesLeave extends GSPacket {
	public GSTable mTable;
	
	public GSPacketTablesLeave(byte[] data) {
		super(data);
		mTable = null;
		
		// Callers must check mTable for null, since an invalid packet leaves it unset.
		if ( mIsValid ) {
			mTable = new GSTable();
			mTable.mName = rw_stringAtOffset( 12, 31 );
			mTable.mUniqueId = rw_WBOint32AtOffset( 44 );
			mTable.mNumber = rw_WBOint16AtOffset( 48 );
			int flags = rw_WBOint32AtOffset( 52 );
			// The flags word packs several fields: bits 0-2 hold the player count (0 to 7), bits
			// 3-5 hold signalisation, bits 8, 9 and 10 hold single booleans, and bits 26-27 hold
			// the chrono mode; e.g. flags 0x104 gives 4 players, signalisation 0, mPriseInterdite
			// true.
			mTable.mNumOfPlayers = ( flags &  7 );
			mTable.mSignalisation = (( flags >>  3) &  7 );
			mTable.mPriseInterdite = (( flags >> 8 ) & 1) != 0 ? true : false;
			mTable.mCouleurAppeleeInterdite = (( flags >> 9 ) & 1) != 0 ? true : false;
			mTable.mTrainingMode = (( flags >> 10 ) & 1) != 0 ? true : false;
			mTable.mChronoMode = ( flags >> 26 ) & 3;
			mTable.mNumOfDonnesInPartie = rw_WBOint16AtOffset( 56 );
			mTable.mNumOfDonnes = rw_WBOint16AtOffset( 58 );
			mTable.mComments = rw_stringAtOffset( 60, 63 );
			mTable.mPlayersPassword = rw_stringAtOffset( 124, 15 );
			mTable.mDonneProgress = rw_WBOint16AtOffset( 156 );
			mTable.mChefDeTablePlayer = rw_WBOint16AtOffset( 158 );

			int var_data_base = 148;
			// Players
			for ( int i = 0; i < mTable.mNumOfPlayers; i++ ) {
				GSPlayer player = new GSPlayer();
				player.mName = rw_stringAtOffset( 12 + var_data_base, 31 );
				// Avatar and country sit at name offset +28 and +30, inside the 31-character name
				// field, so they are only read when the name is 27 characters or shorter.
				if ( player.mName.length() <= 27 ) {
					player.mAvatar = rw_WBOint16AtOffset( var_data_base + 40 );	// Avatar
					player.mCountryCode = rw_WBOint16AtOffset( var_data_base + 42 );	// Country
				} else {
					player.mAvatar = 0;	// no avatar
					player.mCountryCode = 0;	// no country
				}
				player.mUniqueId = rw_WBOint32AtOffset( var_data_base + 44 );
				flags = rw_WBOint16AtOffset( var_data_base + 48 );
				player.mLocal = (( flags >> 0 ) & 1) != 0 ? true : false;
				player.mHuman = (( flags >> 1 ) & 1) != 0 ? true : false;
				player.mSubscriber = (( flags >> 2 ) & 1) != 0 ? true : false;
				player.mModerator = (( flags >> 3 ) & 1) != 0 ? true : false;
				player.mSuperModerator = (( flags >> 4 ) & 1) != 0 ? true : false;
				player.mAdministrator = (( flags >> 5 ) & 1) != 0 ? true : false;
				player.mGuest = (( flags >> 6 ) & 1) != 0 ? true : false;
				
				// Advance to the next fixed-size 52-byte player record.
				var_data_base += 52;
				mTable.mPlayers.add( player );
			}
			
			for ( int i = mTable.mNumOfPlayers; i < 5; i++ ) {
			}
		}
	}
}
