/*
 * Carries the taker index (mPreneur), an announced-chelem flag and the card lists of a
 * RemoteEcart. One constructor fills the fields for sending, the other parses them from a received
 * buffer, and addPayloadToData writes them back in the same order. On the wire the payload is an
 * int16 taker, then three bytes (donne count, ecart count, chelem flag), then one byte per donne
 * card and one per ecart card.
 */
package com.talvemex.android.jeudetarot.Networking;

import com.talvemex.android.jeudetarot.Game.Donne;

public class PacketSetEcart extends Packet {

	// payload members
	public int mPreneur;
	public RemoteEcart mEcart = null;
	public boolean mChelemAnnonce;

	public PacketSetEcart (final int preneur, final Donne donne, final boolean chelem) {
		super((short) 121);
		this.mPreneur = preneur;
		this.mEcart = new RemoteEcart(donne);
		this.mChelemAnnonce = chelem;
	}

	public PacketSetEcart (final byte[] buffer) {
		super(buffer);

		if (!this.mIsValid) {
			return;
		}

		this.mEcart = new RemoteEcart ();

		// payload starts after the header
		int offset = 14;

		this.mPreneur = this.rw_int16AtOffset(offset);
		offset += 2;
		// Each count is clamped to its array's length, so a buffer that announces more cards than
		// the arrays hold cannot push the loops below past the end of mCards or mEcartCards.
		this.mEcart.mNumOfCardsInDonne = Math.min(this.rw_int8AtOffset(offset++), this.mEcart.mCards.length);
		this.mEcart.mNumOfCardsInEcart = Math.min(this.rw_int8AtOffset(offset++), this.mEcart.mEcartCards.length);
		this.mChelemAnnonce = this.rw_int8AtOffset(offset++) != 0;

		// Donne cards come before ecart cards, as in addPayloadToData. For example, counts 18 and
		// 6 give a payload of 2 + 3 + 18 + 6 = 29 bytes.
		for (int i=0; i < this.mEcart.mNumOfCardsInDonne; i++) {
			this.mEcart.mCards[i] = this.rw_int8AtOffset(offset++);
		}

		for (int i=0; i < this.mEcart.mNumOfCardsInEcart; i++) {
			this.mEcart.mEcartCards[i] = this.rw_int8AtOffset(offset++);
		}
	}

	@Override
	public void addPayloadToData() {

		this.rw_appendInt16(this.mPreneur);
		this.rw_appendInt8(this.mEcart.mNumOfCardsInDonne);
		this.rw_appendInt8(this.mEcart.mNumOfCardsInEcart);
		this.rw_appendInt8(this.mChelemAnnonce?1:0);

		for (int i=0; i < this.mEcart.mNumOfCardsInDonne; i++) {
			this.rw_appendInt8(this.mEcart.mCards[i]);
		}

		for (int i=0; i < this.mEcart.mNumOfCardsInEcart; i++) {
			this.rw_appendInt8(this.mEcart.mEcartCards[i]);
		}
	}
}
