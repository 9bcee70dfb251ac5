/*
 * Reports a played card as three single bytes: player, trick and card. Decoding reads them from
 * offsets 14, 15 and 16, in the order they are appended.
 */
package com.talvemex.android.jeudetarot.Networking;

public class PacketPlayCardResponse extends Packet {
	public int mPlayer;
	public int mPli;
	public int mPlayedCard;
	
	public PacketPlayCardResponse(int player, int pli, int playedCard) {
		super((short)0x007F); // PacketPlayCardResponse
		
		mPlayer = player;
		mPli = pli;
		mPlayedCard = playedCard;
	}
	
	public PacketPlayCardResponse(byte[] packet_data) {
		super(packet_data);

		if (mIsValid == false) {
			return;
		}

		mPlayer = rw_int8AtOffset(14);
		mPli = rw_int8AtOffset(14 + 1);
		mPlayedCard = rw_int8AtOffset(14 + 2);
	}

	@Override
	public void addPayloadToData() {
		rw_appendInt8(mPlayer);
		rw_appendInt8(mPli);
		rw_appendInt8(mPlayedCard);
	}
}
