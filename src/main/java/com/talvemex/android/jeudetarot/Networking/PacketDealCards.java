/*
 * Deal packet carrying a RemoteDonne as four one-byte values (player count, cards per player,
 * ecart size, dealer), followed by every player's cards and then the ecart cards, one byte each.
 * The byte-array constructor checks the counts against the RemoteDonne arrays and the buffer
 * length before filling them, and addPayloadToData writes the same layout.
 */
package com.talvemex.android.jeudetarot.Networking;

import com.talvemex.android.jeudetarot.Game.Donne;

public class PacketDealCards extends Packet
{
	public RemoteDonne mDonne;

	public PacketDealCards(Donne donne)
	{
		super(PacketTypeDealCards);
		mDonne = null;

		mDonne = new RemoteDonne(donne);
	}

	public PacketDealCards(byte[] bytes)
	{
		super(bytes);
		mDonne = null;

		if (!mIsValid)
			return;

		mDonne = new RemoteDonne();

		int offset = PACKET_HEADER_SIZE;

		// All four count bytes must be present before any of them is read.
		if (mBytes.limit() < offset + 4)
		{
			mIsValid = false;
			return;
		}

		mDonne.mNumOfPlayers = rw_int8AtOffset(offset);
		offset += 1;

		mDonne.mNumOfCardsInDonne = rw_int8AtOffset(offset);
		offset += 1;

		mDonne.mNumOfCardsInEcart = rw_int8AtOffset(offset);
		offset += 1;

		mDonne.mDonneur = rw_int8AtOffset(offset);
		offset += 1;

		// Rejects counts that would overrun the RemoteDonne arrays or read past the received
		// bytes; for 4 players with 18 cards and a 6-card ecart, at least 4 * 18 + 6 = 78 bytes
		// must follow the counts.
		if (mDonne.mNumOfPlayers < 0 || mDonne.mNumOfPlayers > mDonne.mCards.length
				|| mDonne.mNumOfCardsInDonne < 0
				|| mDonne.mNumOfCardsInEcart < 0 || mDonne.mNumOfCardsInEcart > mDonne.mEcartCards.length
				|| mBytes.limit() < offset + mDonne.mNumOfCardsInDonne * mDonne.mNumOfPlayers + mDonne.mNumOfCardsInEcart)
		{
			mIsValid = false;
			return;
		}
		for (int i = 0; i < mDonne.mNumOfPlayers; i++)
		{
			if (mDonne.mCards[i] == null || mDonne.mNumOfCardsInDonne > mDonne.mCards[i].length)
			{
				mIsValid = false;
				return;
			}
		}

		// Notice the inverse iteration for cards
		for (int j = 0; j < mDonne.mNumOfCardsInDonne; j++)
		{
			// The outer loop runs over the card index, so every player's first card comes before
			// any second card: with 2 players the order is p0c0, p1c0, p0c1, p1c1, and the writer
			// uses the same order.
			for (int i = 0; i < mDonne.mNumOfPlayers; i++)
			{
				mDonne.mCards[i][j] = rw_int8AtOffset(offset);
				offset += 1;
			}
		}

		for (int i = 0; i < mDonne.mNumOfCardsInEcart; i++)
		{
			mDonne.mEcartCards[i] = rw_int8AtOffset(offset);
			offset += 1;
		}
	}

	public void addPayloadToData()
	{
		// Each value is written as one signed byte, so counts or card values above 127 read back
		// negative on the other side.
		rw_appendInt8(mDonne.mNumOfPlayers);
		rw_appendInt8(mDonne.mNumOfCardsInDonne);
		rw_appendInt8(mDonne.mNumOfCardsInEcart);
		rw_appendInt8(mDonne.mDonneur);

		// Notice the inverse iteration for cards
		for (int j = 0; j < mDonne.mNumOfCardsInDonne; j++)
		{
			for (int i = 0; i < mDonne.mNumOfPlayers; i++)
			{
				rw_appendInt8(mDonne.mCards[i][j]);
			}
		}

		for (int i = 0; i < mDonne.mNumOfCardsInEcart; i++)
		{
			rw_appendInt8(mDonne.mEcartCards[i]);
		}
	}
}
