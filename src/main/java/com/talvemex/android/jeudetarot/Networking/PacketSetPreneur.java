/*
 * Carries mEncherePreneur, mFirstPlayer and mPreneurEnchere as int16 values, then a chelem flag
 * byte and the mRoiAppeleCard byte, an eight-byte payload. The buffer constructor decodes them in
 * the order addPayloadToData writes them.
 */
package com.talvemex.android.jeudetarot.Networking;

public class PacketSetPreneur extends Packet {

	// payload members
	public int mEncherePreneur;
	public int mFirstPlayer;
	public int mPreneurEnchere;
	public boolean mChelemAnnonce;
	public int mRoiAppeleCard;

	public PacketSetPreneur (final int enchPreneur, final int firstPlayer, final int prEnch,
			final boolean chelemAnnonce, final int roiAppCard) {
		super((short) 111);
		// The first and third arguments land in mEncherePreneur and mPreneurEnchere, which travel
		// in that order. Both are plain int16s, so a swap would not be caught by parsing.
		this.mEncherePreneur = enchPreneur;
		this.mFirstPlayer = firstPlayer;
		this.mPreneurEnchere = prEnch;
		this.mChelemAnnonce = chelemAnnonce;
		this.mRoiAppeleCard = roiAppCard;
	}

	public PacketSetPreneur (final byte[] buffer) {
		super(buffer);

		if (!this.mIsValid) {
			return;
		}

		// payload starts after the header
		int offset = 14;
		this.mEncherePreneur = this.rw_int16AtOffset(offset);
		offset += 2;
		this.mFirstPlayer = this.rw_int16AtOffset(offset);
		offset += 2;
		this.mPreneurEnchere = this.rw_int16AtOffset(offset);
		offset += 2;
		// The flag takes one byte, and any nonzero value decodes as true.
		this.mChelemAnnonce = this.rw_int8AtOffset(offset++) != 0;

		this.mRoiAppeleCard = this.rw_int8AtOffset(offset++);
	}

	@Override
	public void addPayloadToData () {

		this.rw_appendInt16(this.mEncherePreneur);
		this.rw_appendInt16(this.mFirstPlayer);
		this.rw_appendInt16(this.mPreneurEnchere);
		this.rw_appendInt8(this.mChelemAnnonce?1:0);
		this.rw_appendInt8(this.mRoiAppeleCard);
	}
}
