/*
 * Asks a player to play a card. It carries the player, trick, suggested card, next player, a
 * counter and a first-card flag, each written as one byte.
 */
package com.talvemex.android.jeudetarot.Networking;

public class PacketPlayCardRequest extends Packet {
	public int mPlayer;
	public int mPli;
	public int mCardConseillee;
	public int mNextPlayer;
	public int mPlayerCounter;
	public boolean mFirstCard;
	
	public PacketPlayCardRequest(int player, int pli, int cardConseillee, int nextPlayer, int playerCounter, boolean firstCard) {
		super((short)0x007E); // PacketPlayCardRequest
		
		mPlayer = player;
		mPli = pli;
		mCardConseillee = cardConseillee;
		mNextPlayer = nextPlayer;
		mPlayerCounter = playerCounter;
		mFirstCard = firstCard;
	}
	
	public PacketPlayCardRequest(byte[] packet_data) {
		super(packet_data);

		if (mIsValid == false) {
			return;
		}

		// The decoder reads the six bytes in the same order addPayloadToData appends them, at
		// offsets 14 through 19.
		mPlayer = rw_int8AtOffset(14);
		mPli = rw_int8AtOffset(14 + 1);
		mCardConseillee = rw_int8AtOffset(14 + 2);
		mNextPlayer = rw_int8AtOffset(14 + 3);
		mPlayerCounter = rw_int8AtOffset(14 + 4);
		// Any nonzero byte counts as true, matching the 1 or 0 written when encoding.
		mFirstCard = (rw_int8AtOffset(14 + 5) != 0) ? true : false;
	}

	@Override
	public void addPayloadToData() {
		rw_appendInt8(mPlayer);
		rw_appendInt8(mPli);
		rw_appendInt8(mCardConseillee);
		rw_appendInt8(mNextPlayer);
		rw_appendInt8(mPlayerCounter);
		rw_appendInt8(mFirstCard ? 1 : 0);
	}
}
