/*
 * Carries mPreneur and mRoiAppeleCard as one byte each, a two-byte payload. The buffer constructor
 * reads them back in the order addPayloadToData writes them.
 */
package com.talvemex.android.jeudetarot.Networking;

public class PacketSetRoiAppele extends Packet {

	// payload members
	public int mPreneur;
	public int mRoiAppeleCard;

	public PacketSetRoiAppele (final int preneur, final int roiAppeleCard) {
		super((short) 118);
		this.mPreneur = preneur;
		this.mRoiAppeleCard = roiAppeleCard;
	}

	public PacketSetRoiAppele (final byte[] buffer) {
		super(buffer);

		if (!this.mIsValid) {
			return;
		}

		// payload starts after the header
		int offset = 14;

		// Both fields are bytes here, whereas PacketSetEcart sends its taker as an int16.
		this.mPreneur = this.rw_int8AtOffset(offset++);
		this.mRoiAppeleCard = this.rw_int8AtOffset(offset++);
	}

	@Override
	public void addPayloadToData () {

		this.rw_appendInt8(this.mPreneur);
		this.rw_appendInt8(this.mRoiAppeleCard);
	}


}
