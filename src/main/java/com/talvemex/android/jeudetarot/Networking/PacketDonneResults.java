/*
 * Results packet for one donne, built from a RemoteDonneResults: a float ratio and one-byte player
 * and card counts, then for each player three int16 scores, 13 board scores and one int16 per
 * card, followed by four int16 game values, one int16 partie score per player and an int16 played
 * flag. The byte-array constructor reads this layout only after hasValidCounts confirms that the
 * counts fit both the RemoteDonneResults arrays and the buffer, and addPayloadToData writes it in
 * the same order.
 */
package com.talvemex.android.jeudetarot.Networking;

import com.talvemex.android.jeudetarot.Game.Donne;
import com.talvemex.android.jeudetarot.Game.Partie;

public class PacketDonneResults extends Packet
{
	public RemoteDonneResults mDonneResults;

	public PacketDonneResults(Partie partie, Donne donne, int currentDonneInPartie, float duplicatePartieRatio, boolean partiePlayed)
	{
		super(PacketTypeDonneResults);
		mDonneResults = null;

		mDonneResults = new RemoteDonneResults(partie, donne, currentDonneInPartie, duplicatePartieRatio, partiePlayed);
	}

	public PacketDonneResults(byte[] bytes)
	{
		super(bytes);
		mDonneResults = null;

		if (!mIsValid)
			return;

		mDonneResults = new RemoteDonneResults();

		int offset = PACKET_HEADER_SIZE;

		// The 4-byte ratio and the two count bytes must be present before the counts can be
		// checked.
		if (mBytes.limit() < offset + 6)
		{
			mIsValid = false;
			return;
		}

		mDonneResults.mDuplicatePartieRatio = rw_float32AtOffset(offset);
		offset += 4;

		mDonneResults.mNumOfPlayers = rw_int8AtOffset(offset);
		offset += 1;

		mDonneResults.mNumOfCardsInDonne = rw_int8AtOffset(offset);
		offset += 1;

		// The counts come from the received bytes, so they are checked before they index any array
		// or drive any read.
		if (!hasValidCounts(offset))
		{
			mIsValid = false;
			return;
		}

		for (int i = 0; i < mDonneResults.mNumOfPlayers; i++)
		{
			mDonneResults.mPlayerPoints[i] = rw_int16AtOffset(offset);
			offset += 2;

			mDonneResults.mPlayerScores[i] = rw_int16AtOffset(offset);
			offset += 2;

			mDonneResults.mPlayerCumulatedScores[i] = rw_int16AtOffset(offset);
			offset += 2;

			// Board scores are a fixed 13 per player, not driven by a count field.
			for (int j = 0; j < 13; j++)
			{
				mDonneResults.mPlayerBoardScores[i][j] = rw_int16AtOffset(offset);
				offset += 2;
			}

			for (int j = 0; j < mDonneResults.mNumOfCardsInDonne; j++)
			{
				mDonneResults.mPlayerPliPoints[i][j] = rw_int16AtOffset(offset);
				offset += 2;
			}
		}

		mDonneResults.mPreneurContrat = rw_int16AtOffset(offset);
		offset += 2;

		mDonneResults.mPeneurContratPoints = rw_int16AtOffset(offset);
		offset += 2;

		mDonneResults.mCurrentDonneInPartie = rw_int16AtOffset(offset);
		offset += 2;

		mDonneResults.mNumOfDonnesInPartie = rw_int16AtOffset(offset);
		offset += 2;

		for (int i = 0; i < mDonneResults.mNumOfPlayers; i++)
		{
			mDonneResults.mPartiePlayerScores[i] = rw_int16AtOffset(offset);
			offset += 2;
		}

		// Any nonzero int16 means true, matching the 1 or 0 that addPayloadToData writes.
		mDonneResults.mPartiePlayed = (rw_int16AtOffset(offset) != 0);
	}

	/**
	 * Returns false for negative counts, counts larger than the RemoteDonneResults arrays, or
	 * missing or too-short per-player rows; otherwise it checks that the buffer holds every
	 * remaining field.
	 */
	private boolean hasValidCounts(int offset)
	{
		int numOfPlayers = mDonneResults.mNumOfPlayers;
		int numOfCards = mDonneResults.mNumOfCardsInDonne;

		if (numOfPlayers < 0 || numOfCards < 0
				|| numOfPlayers > mDonneResults.mPlayerPoints.length
				|| numOfPlayers > mDonneResults.mPlayerScores.length
				|| numOfPlayers > mDonneResults.mPlayerCumulatedScores.length
				|| numOfPlayers > mDonneResults.mPlayerBoardScores.length
				|| numOfPlayers > mDonneResults.mPlayerPliPoints.length
				|| numOfPlayers > mDonneResults.mPartiePlayerScores.length)
		{
			return false;
		}

		for (int i = 0; i < numOfPlayers; i++)
		{
			if (mDonneResults.mPlayerBoardScores[i] == null || mDonneResults.mPlayerBoardScores[i].length < 13
					|| mDonneResults.mPlayerPliPoints[i] == null || mDonneResults.mPlayerPliPoints[i].length < numOfCards)
			{
				return false;
			}
		}

		// Per player: three scores, 13 board scores and one value per card, 2 bytes each; then
		// four game values, the partie scores and the flag. For 4 players and 18 cards: 4 * (6 +
		// 26 + 36) + 8 + 8 + 2 = 290 bytes.
		int needed = numOfPlayers * (2 + 2 + 2 + 13 * 2 + numOfCards * 2) + 2 * 4 + numOfPlayers * 2 + 2;
		return mBytes.limit() >= offset + needed;
	}

	public void addPayloadToData()
	{
		// The field order here must stay identical to the constructor's reads, or every later
		// offset shifts.
		rw_appendFloat32(mDonneResults.mDuplicatePartieRatio);

		rw_appendInt8(mDonneResults.mNumOfPlayers);
		rw_appendInt8(mDonneResults.mNumOfCardsInDonne);

		for (int i = 0; i < mDonneResults.mNumOfPlayers; i++)
		{
			rw_appendInt16(mDonneResults.mPlayerPoints[i]);
			rw_appendInt16(mDonneResults.mPlayerScores[i]);
			rw_appendInt16(mDonneResults.mPlayerCumulatedScores[i]);

			for (int j = 0; j < 13; j++)
			{
				rw_appendInt16(mDonneResults.mPlayerBoardScores[i][j]);
			}

			for (int j = 0; j < mDonneResults.mNumOfCardsInDonne; j++)
			{
				rw_appendInt16(mDonneResults.mPlayerPliPoints[i][j]);
			}
		}

		rw_appendInt16(mDonneResults.mPreneurContrat);
		rw_appendInt16(mDonneResults.mPeneurContratPoints);
		rw_appendInt16(mDonneResults.mCurrentDonneInPartie);
		rw_appendInt16(mDonneResults.mNumOfDonnesInPartie);

		for (int i = 0; i < mDonneResults.mNumOfPlayers; i++)
		{
			rw_appendInt16(mDonneResults.mPartiePlayerScores[i]);
		}

		// The boolean is sent as a full int16, 1 or 0.
		rw_appendInt16(mDonneResults.mPartiePlayed ? 1:0);
	}
}
