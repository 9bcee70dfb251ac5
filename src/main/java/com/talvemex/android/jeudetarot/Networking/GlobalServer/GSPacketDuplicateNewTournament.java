/*
 * Decodes a new duplicate tournament: a start date and time, tournament settings and a first donne
 * unpacked into a GSNewDonne. The data constructor resets every field before checking validity, so
 * an invalid packet leaves zeros and a null mNewDonne. The no-argument constructor builds the same
 * zeroed, donne-less state through GSPacket(int).
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

public class GSPacketDuplicateNewTournament extends GSPacket {
	public int mStartYear;
	public int mStartMonth;
	public int mStartDay;
	public int mStartHour;
	public int mStartMinute;
    
	public int mNumOfDonnesInPartie;
    public int mNumOfPlayers;
    public int mType;
    public int mGameMode;
    public int mSignalisation;
    
    public int mDonneurInitial;
    public int mNumOfDonnes;
    
    public GSNewDonne mNewDonne;

    public GSPacketDuplicateNewTournament() {
    	super(23);
    	
    	mStartYear = 0;
    	mStartMonth = 0;
    	mStartDay = 0;
    	mStartHour = 0;
    	mStartMinute = 0;
    	
    	mNumOfDonnesInPartie = 0;
    	mNumOfPlayers = 0;
    	mType = 0;
    	mGameMode = 0;
    	mSignalisation = 0;
    	
    	mDonneurInitial = 0;
    	mNumOfDonnes = 0;
    	
    	mNewDonne = null;
    }

    // new tournament via server
	public GSPacketDuplicateNewTournament(byte[] data) {
		super(data);
		
    	mStartYear = 0;
    	mStartMonth = 0;
    	mStartDay = 0;
    	mStartHour = 0;
    	mStartMinute = 0;
    	
    	mNumOfDonnesInPartie = 0;
    	mNumOfPlayers = 0;
    	mType = 0;
    	mGameMode = 0;
    	mSignalisation = 0;
    	
    	mDonneurInitial = 0;
    	mNumOfDonnes = 0;
    	
    	mNewDonne = null;

		// invalid data
		if (!mIsValid)
			return;
		
    	// tournament
		
    	mStartYear = rw_WBOint16AtOffset(12);
    	mStartMonth = rw_WBOint16AtOffset(14);
    	mStartDay = rw_WBOint16AtOffset(16);
    	mStartHour = rw_WBOint16AtOffset(18);
    	mStartMinute = rw_WBOint16AtOffset(20);
    	
		// Bytes 22 and 23, after the start minute, are not read; the settings begin at 24.
		int pos = 24;

		mNumOfDonnesInPartie = rw_WBOint32AtOffset(pos); pos += 4;
    	// Only a 16-bit value is read, but the slot is 4 bytes wide, so pos jumps from 28 to 32.
    	mNumOfPlayers = rw_WBOint16AtOffset(pos); pos += 4;
    	
    	mType = rw_WBOint32AtOffset(pos); pos += 4;
    	mGameMode = rw_WBOint16AtOffset(pos); pos += 2;
    	mSignalisation = rw_WBOint16AtOffset(pos); pos += 2;

    	mDonneurInitial = rw_WBOint16AtOffset(pos); pos += 2;
    	mNumOfDonnes = rw_WBOint16AtOffset(pos); pos += 2;
    	
    	
    	// donne infos    	
    	mNewDonne = new GSNewDonne();
    	
    	// The donne block starts at offset 44 and ends at 200, 156 bytes in the same order and
    	// widths that GSPacketDuplicateNewTournamentDonne reads from offset 12.
    	mNewDonne.mTournamentType = rw_WBOint32AtOffset(pos); pos += 4;

    	mNewDonne.mNumOfDonnesInPartie = rw_WBOint16AtOffset(pos); pos += 2;
    	mNewDonne.mStartHour = rw_WBOint16AtOffset(pos); pos += 2;
    	mNewDonne.mStartMinute = rw_WBOint16AtOffset(pos); pos += 2;
    	pos += 2; // padding
    	
    	mNewDonne.mDonne = rw_WBOint32AtOffset(pos); pos += 4;
    	mNewDonne.mNumOfPlayers = rw_WBOint16AtOffset(pos); pos += 2;
    	mNewDonne.mNumOfCardsInDonne = rw_WBOint16AtOffset(pos); pos += 2;
    	mNewDonne.mNumOfCardsInEcart = rw_WBOint16AtOffset(pos); pos += 2;
    	
    	mNewDonne.mDonneur = rw_WBOint16AtOffset(pos); pos += 2;
    	mNewDonne.mPreneur = rw_WBOint16AtOffset(pos); pos += 2;
    	mNewDonne.mPreneurEnchere = rw_WBOint16AtOffset(pos); pos += 2;

    	mNewDonne.mAddDuplicateDonne = rw_uint8AtOffset(pos) != 0; pos++;
		mNewDonne.mStartGame = rw_uint8AtOffset(pos) != 0; pos++;
		
		int i, j;
		// Five hands of 24 card bytes are read whatever mNumOfPlayers holds, so mCards must accept
		// indices up to [4][23] and mEcartCards up to [5].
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
