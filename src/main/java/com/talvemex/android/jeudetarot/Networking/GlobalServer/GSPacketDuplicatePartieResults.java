/*
 * Decodes end-of-partie results: a podium of up to seven ranked players, then a length-prefixed
 * results string. The rank and pseudo tables each take seven fixed slots, so unused slots are
 * skipped to keep the string at a fixed start.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

public class GSPacketDuplicatePartieResults extends GSPacket {
	public GSTournamentPodium mTournamentPodium;

	public String mPartieResults;
	
	public GSPacketDuplicatePartieResults(byte[] data) {
		super(data);
				
		mTournamentPodium = null;
		mPartieResults = null;
		
		if (!mIsValid)
			return;
		
		int pos = 12;
		mTournamentPodium = new GSTournamentPodium();
		
		mTournamentPodium.mNumOfPlayers = rw_WBOint16AtOffset(pos); pos += 4;
		
		int i;
		for (i = 0; i < mTournamentPodium.mNumOfPlayers; i++) {
			if (i < mTournamentPodium.mRank.length)
				mTournamentPodium.mRank[i] = rw_WBOint32AtOffset(pos);
			pos += 4;
		}
		
		// With a player count of at most 7 the string always starts at 268. For example, 3 players
		// read 12 bytes of ranks, skip 16, then read 96 bytes of names and skip 128.
		int numOfMissingPlayers = 7 - mTournamentPodium.mNumOfPlayers;
		if (numOfMissingPlayers > 0)
			pos += numOfMissingPlayers * 4;
		
		for (i = 0; i < mTournamentPodium.mNumOfPlayers; i++) {
			if (i < mTournamentPodium.mPseudo.length)
				mTournamentPodium.mPseudo[i] = rw_stringAtOffset(pos, 31);
			pos += 32;
		}
		
		numOfMissingPlayers = 7 - mTournamentPodium.mNumOfPlayers;
		if (numOfMissingPlayers > 0)
			pos += numOfMissingPlayers * 32;
		
		ReadPStringParam readPstringParam = new ReadPStringParam();
		readPstringParam.mInOffset = pos;
		mPartieResults = rw_PstringAtOffset(readPstringParam);
		pos += readPstringParam.mOutBytesRead;
	}
}
