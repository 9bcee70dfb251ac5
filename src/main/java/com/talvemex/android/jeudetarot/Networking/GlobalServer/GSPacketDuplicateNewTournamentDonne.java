/*
 * Decodes a packet that carries only a new donne into mNewDonne, which stays null if GSPacket
 * judged the data invalid. Fields run from offset 12 to 168 in the same order and widths as the
 * donne block of GSPacketDuplicateNewTournament, so a layout change must be made in both.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

public class GSPacketDuplicateNewTournamentDonne extends GSPacket {
	public GSNewDonne mNewDonne;

	public GSPacketDuplicateNewTournamentDonne(byte[] data) {
		super(data);

		mNewDonne = null;
		
		// invalid data
		if (!mIsValid)
			return;
    	
    	// donne infos    	
    	mNewDonne = new GSNewDonne();
    	
    	int pos = 12;
    	
    	mNewDonne.mTournamentType = rw_WBOint32AtOffset(pos); pos += 4;

    	mNewDonne.mNumOfDonnesInPartie = rw_WBOint16AtOffset(pos); pos += 2;
    	mNewDonne.mStartHour = rw_WBOint16AtOffset(pos); pos += 2;
    	mNewDonne.mStartMinute = rw_WBOint16AtOffset(pos); pos += 2;
    	// This puts mDonne at offset 24 for its 32-bit read.
    	pos += 2; // padding
    	
    	mNewDonne.mDonne = rw_WBOint32AtOffset(pos); pos += 4;
    	mNewDonne.mNumOfPlayers = rw_WBOint16AtOffset(pos); pos += 2;
    	mNewDonne.mNumOfCardsInDonne = rw_WBOint16AtOffset(pos); pos += 2;
    	mNewDonne.mNumOfCardsInEcart = rw_WBOint16AtOffset(pos); pos += 2;
    	
    	mNewDonne.mDonneur = rw_WBOint16AtOffset(pos); pos += 2;
    	mNewDonne.mPreneur = rw_WBOint16AtOffset(pos); pos += 2;
    	mNewDonne.mPreneurEnchere = rw_WBOint16AtOffset(pos); pos += 2;

    	mNewDonne.mAddDuplicateDonne = rw_uint8AtOffset(pos) != 0;	pos++;
		mNewDonne.mStartGame = rw_uint8AtOffset(pos) != 0;			pos++;

		int i, j;
		for (i = 0; i < 5; i++)
			for (j = 0; j < 24; j++) {
				mNewDonne.mCards[i][j] = rw_uint8AtOffset(pos);
				pos++;
			}
		
		for (j = 0; j < 6; j++) {
			mNewDonne.mEcartCards[j] = rw_uint8AtOffset(pos);
			pos++;
		}
	}
}
