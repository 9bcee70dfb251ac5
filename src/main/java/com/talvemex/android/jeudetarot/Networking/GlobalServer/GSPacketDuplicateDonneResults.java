/*
 * Decodes a duplicate-donne results packet into three parts read back to back from one buffer: a
 * fixed-layout record of one donne's play stored in mJouerieTop, a length-prefixed results string,
 * and one progress record per room player. A single cursor, pos, walks the buffer from offset 12,
 * so each field's position depends on every read before it. When GSPacket marks the data invalid,
 * every field keeps the zero or null value set at the top and nothing is read.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

import java.util.ArrayList;

public class GSPacketDuplicateDonneResults extends GSPacket {
	public int mPingTickCount;
	
	public int mDonne;
	public int mNumOfDonnesInPartie;
	
	public GSDonneResultsJouerie mJouerieTop;

	public String mDonneResults;
	
	/**
	 * Null only when the packet is invalid; a valid packet with a room-player count of zero yields
	 * an empty list.
	 */
	public ArrayList<GSDuplicateProgressInfos> mRoomPlayersList;
	
	public GSPacketDuplicateDonneResults(byte[] data) {
		super(data);
		
		mPingTickCount = 0;
		
		mDonne = 0;
		mNumOfDonnesInPartie = 0;
		
		mJouerieTop = null;
		
		mDonneResults = null;
		
		mRoomPlayersList = null;
		
		if (!mIsValid)
			return;
		
		// Fixed part of the layout: ping at 12, mDonne at 16, mNumOfDonnesInPartie at 18, the
		// room-player count at 20 and the player name slot from 22.
		int pos = 12;
		mPingTickCount = rw_WBOint32AtOffset(pos); pos += 4;
		
		mDonne = rw_WBOint16AtOffset(pos); pos += 2;
		mNumOfDonnesInPartie = rw_WBOint16AtOffset(pos); pos += 2;

		// Read here but used only after the results string, to size and fill mRoomPlayersList.
		int numOfRoomPlayers = rw_WBOint16AtOffset(pos); pos += 2;

		mJouerieTop = new GSDonneResultsJouerie();
		// At most 31 characters are read, but the slot is 32 bytes wide, so pos moves by 32.
		mJouerieTop.mPlayerName = rw_stringAtOffset(pos, 31); pos += 32;

		mJouerieTop.mNumOfPlayers = rw_WBOint16AtOffset(pos); pos += 2;
		mJouerieTop.mNumOfCardsInDonne = rw_WBOint16AtOffset(pos); pos += 2;
		mJouerieTop.mNumOfCardsInEcart = rw_WBOint16AtOffset(pos); pos += 2;
		mJouerieTop.mDonneur = rw_WBOint16AtOffset(pos); pos += 2;
		mJouerieTop.mPreneur = rw_WBOint16AtOffset(pos); pos += 2;
		mJouerieTop.mPreneurEnchere = rw_WBOint16AtOffset(pos); pos += 2;
		
		int i, j;
		// These loops write up to index [4][23], up to [24] for the entame array and up to [4][13]
		// for board scores, so GSDonneResultsJouerie's arrays must be at least that large. Each
		// table has a fixed size in the buffer whatever mNumOfPlayers holds.
		for (i = 0; i < 5; i++)
			for (j = 0; j < 24; j++) {
				mJouerieTop.mInitialCards[i][j] = rw_uint8AtOffset(pos);
				pos++;
			}
		
		for (i = 0; i < 5; i++)
			for (j = 0; j < 24; j++) {
				mJouerieTop.mCards[i][j] = rw_uint8AtOffset(pos);
				pos++;
			}
		
		for (j = 0; j < 6; j++) {
			mJouerieTop.mEcartInitialCards[j] = rw_uint8AtOffset(pos);
			pos++;
		}
		
		for (j = 0; j < 6; j++) {
			mJouerieTop.mEcartCards[j] = rw_uint8AtOffset(pos);
			pos++;
		}
		
		for (i = 0; i < 5; i++)
			for (j = 0; j < 24; j++) {
				mJouerieTop.mPlisCards[i][j] = rw_uint8AtOffset(pos);
				pos++;
			}
		
		for (j = 0; j < 25; j++) {
			mJouerieTop.mEntamePliPlayer[j] = rw_WBOint16AtOffset(pos); pos += 2;
		}
		
		mJouerieTop.mPreneurPoints = rw_WBOint16AtOffset(pos); pos += 2;
		mJouerieTop.mPreneurContrat = rw_WBOint16AtOffset(pos); pos += 2;
		mJouerieTop.mPreneurContratPoints = rw_WBOint16AtOffset(pos); pos += 2;
		mJouerieTop.mRoiAppelePlayer = rw_WBOint16AtOffset(pos); pos += 2;
		mJouerieTop.mRoiAppeleCard = rw_uint8AtOffset(pos); pos++;
		mJouerieTop.mPetitAuBout = rw_uint8AtOffset(pos) != 0; pos++;
		mJouerieTop.mPetitAuBoutSucceeded = rw_uint8AtOffset(pos) != 0; pos++;
		// The spare byte moves pos from 499 to 500, so the next 16-bit read starts on an even
		// offset.
		pos++; // padding
		mJouerieTop.mPetitAuBoutPlayer = rw_WBOint16AtOffset(pos); pos += 2;
		mJouerieTop.mChelem = rw_uint8AtOffset(pos) != 0; pos++;
		mJouerieTop.mChelemAnnonce = rw_uint8AtOffset(pos) != 0; pos++;
		

		for (i = 0; i < 5; i++) {
			mJouerieTop.mEnchere[i] = rw_WBOint16AtOffset(pos); pos += 2;
		}
		
		for (i = 0; i < 5; i++) {
			mJouerieTop.mPoignee[i] = rw_WBOint16AtOffset(pos); pos += 2;
		}
		
		for (i = 0; i < 5; i++) {
			mJouerieTop.mPlayerPoints[i] = rw_WBOint16AtOffset(pos); pos += 2;
		}

		for (i = 0; i < 5; i++)
			for (j = 0; j < 24; j++) {
				mJouerieTop.mPlayerPliPoints[i][j] = rw_WBOint16AtOffset(pos); pos += 2;
			}
		
		for (i = 0; i < 5; i++) {
			mJouerieTop.mPlayerScore[i] = rw_WBOint16AtOffset(pos); pos += 2;
		}
		
		for (i = 0; i < 5; i++) {
			mJouerieTop.mPlayerCumulatedScores[i] = rw_WBOint16AtOffset(pos); pos += 2;
		}
		
		for (i = 0; i < 5; i++)
			for (j = 0; j < 14; j++) {
				mJouerieTop.mPlayerBoardScores[i][j] = rw_WBOint16AtOffset(pos); pos += 2;
			}
		
		// After all the fixed-size tables pos is 934. The string's length comes back in
		// mOutBytesRead, so the room-player records start at 934 plus that count rather than at a
		// fixed offset.
		ReadPStringParam readPstringParam = new ReadPStringParam();
		readPstringParam.mInOffset = pos;
		mDonneResults = rw_PstringAtOffset(readPstringParam);
		pos += readPstringParam.mOutBytesRead;
		
		// get room players' infos
		mRoomPlayersList = new ArrayList<GSDuplicateProgressInfos>(numOfRoomPlayers);
		
		if (numOfRoomPlayers > 0) {
			// Each record takes exactly 100 bytes. For example, if the results string consumed 20
			// bytes, the first record starts at 954 and the second at 954 + 100 = 1054.
			for (i = 0; i < numOfRoomPlayers; i++) {
				GSDuplicateProgressInfos progressInfos = new GSDuplicateProgressInfos();
				
				progressInfos.mTableUniqueId = rw_WBOint32AtOffset(pos); pos += 4;
				progressInfos.mRoomPlayerUniqueId = rw_WBOint32AtOffset(pos); pos += 4;
				
				// skipped fields
				for (j = 0; j < 3; j++)
					pos += 4;
				
				// This loop, the one above and the one below step over 30 bytes without reading
				// them; with the 2 padding bytes, mBotRatioMovingAverage sits 40 bytes into the
				// record.
				for (j = 0; j < 3; j++)
					pos += 4;
				
				
				for (j = 0; j < 3; j++)
					pos += 2;
				
				pos += 2; // padding
				
				progressInfos.mBotRatioMovingAverage = rw_float32AtOffset(pos); pos += 4;
				
				pos += 4; // skipped
				
				progressInfos.mDuplicateDonneProgress = rw_WBOint16AtOffset(pos); pos += 2;
				progressInfos.mDuplicateDonnePreneurEnchere = rw_WBOint16AtOffset(pos); pos += 2;
				progressInfos.mDuplicateDonneChelemAnnonce = rw_uint8AtOffset(pos) != 0; pos++;
				// The score text fills 15 bytes right after the single chelem byte, so
				// mDuplicateDonneTotal lands on an even offset, 68 into the record.
				progressInfos.mDuplicateDonneScore = rw_stringAtOffset(pos, 15); pos += 15;
				progressInfos.mDuplicateDonneTotal = rw_WBOint16AtOffset(pos); pos += 2;
				progressInfos.mDuplicateDonneRang = rw_WBOint16AtOffset(pos); pos += 2;
				progressInfos.mDuplicateDonneRang2 = rw_WBOint16AtOffset(pos); pos += 2;
				progressInfos.mDuplicateDonnePercent = rw_WBOint16AtOffset(pos); pos += 2;
				progressInfos.mDuplicateDonneNumOfPlayers = rw_WBOint16AtOffset(pos); pos += 2;
				
				// Seven independent flag bits come from one 16-bit word; bits above 0x0040 are
				// ignored.
				int mask = rw_WBOint16AtOffset(pos); pos += 2;				
		    	progressInfos.mDuplicateDonneTop = (mask & 0x0001) != 0;
		    	progressInfos.mDuplicateDonneOnlyTop = (mask & 0x0002) != 0;
		    	progressInfos.mDuplicateDonneBulle = (mask & 0x0004) != 0;
		    	progressInfos.mDuplicateDonneOnlyBulle = (mask & 0x0008) != 0;
		    	progressInfos.mModeHorsClassement = (mask & 0x0010) != 0;
		    	progressInfos.mTrainingMode = (mask & 0x0020) != 0;
		    	progressInfos.mClassementPartiel = (mask & 0x0040) != 0;
				
				progressInfos.mDuplicateBotRatio = rw_float32AtOffset(pos); pos += 4;
				progressInfos.mDuplicatePoints = rw_WBOint32AtOffset(pos); pos += 4;
				progressInfos.mDuplicatePoints2 = rw_WBOint32AtOffset(pos); pos += 4;
				progressInfos.mDuplicateRang = rw_WBOint16AtOffset(pos); pos += 2;
				progressInfos.mDuplicateRang2 = rw_WBOint16AtOffset(pos); pos += 2;
				progressInfos.mDuplicateNumOfPlayers = rw_WBOint16AtOffset(pos); pos += 2;
				progressInfos.mDuplicateNumOfDonnesPlayed = rw_uint8AtOffset(pos); pos++;
				progressInfos.mDuplicateNumOfDonnesInPartie = rw_uint8AtOffset(pos); pos++;
				
				mRoomPlayersList.add(progressInfos);
			}
		}		
	}
}
