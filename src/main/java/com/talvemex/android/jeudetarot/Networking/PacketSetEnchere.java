/*
 * Transfers one bidding step: the player, the bid, the current and taker bids, a chelem flag, the
 * next player and a player counter. The buffer constructor decodes what addPayloadToData encodes:
 * four int16 values followed by three bytes, an 11-byte payload. Both sides must keep this field
 * order and these widths.
 */
package com.talvemex.android.jeudetarot.Networking;

public class PacketSetEnchere extends Packet {

	// payload members
	public int mPlayer;
	public int mEnchere;
	public int mCurrentEnchere;
	public int mEncherePreneur;
	public boolean mChelemAnnonce;
	public int mNextPlayer;
	public int mPlayerCounter;

	public PacketSetEnchere (final int player, final int enchere, final int currentEnchere,
			final int encherePreneur, final boolean chelemAnnonce, final int nextPlayer,
			final int playerCounter) {

		super((short) 108);

		this.mPlayer = player;
		this.mEnchere = enchere;
		this.mCurrentEnchere = currentEnchere;
		this.mEncherePreneur = encherePreneur;
		this.mChelemAnnonce = chelemAnnonce;
		this.mNextPlayer = nextPlayer;
		this.mPlayerCounter = playerCounter;
	}

	public PacketSetEnchere (final byte[] buffer)  {
		super(buffer);

		if (!this.mIsValid) {
			return;
		}

		// payload starts after the header
		int offset = 14;

		// Fields are read strictly in write order. Each int16 advances the offset by two and each
		// byte by one.
		this.mPlayer = this.rw_int16AtOffset(offset);
		offset += 2;
		this.mEnchere = this.rw_int16AtOffset(offset);
		offset += 2;
		this.mCurrentEnchere = this.rw_int16AtOffset(offset);
		offset += 2;
		this.mEncherePreneur = this.rw_int16AtOffset(offset);
		offset += 2;
		this.mChelemAnnonce = this.rw_int8AtOffset(offset++) != 0;

		// Next player and counter travel as single bytes, unlike the int16 player and bid fields
		// above, so only byte-sized values of these two fields fit on the wire.
		this.mNextPlayer = this.rw_int8AtOffset(offset++);
		this.mPlayerCounter = this.rw_int8AtOffset(offset++);
	}

	@Override
	public void addPayloadToData () {

		this.rw_appendInt16(this.mPlayer);
		this.rw_appendInt16(this.mEnchere);
		this.rw_appendInt16(this.mCurrentEnchere);
		this.rw_appendInt16(this.mEncherePreneur);
		this.rw_appendInt8(this.mChelemAnnonce?1:0);
		this.rw_appendInt8(this.mNextPlayer);
		this.rw_appendInt8(this.mPlayerCounter);
	}
}
