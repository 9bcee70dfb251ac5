/*
 * Announces one card play with five one-byte fields, mPlayer, mPli, mPlayedCard, mNextPlayer and
 * mPlayerCounter, giving a five-byte payload. The buffer constructor reads them in exactly the
 * order addPayloadToData appends them.
 */
package com.talvemex.android.jeudetarot.Networking;

public class PacketSetPlayCard extends Packet {

	// payload members
	public int mPlayer;
	public int mPli;
	public int mPlayedCard;
	public int mNextPlayer;
	public int mPlayerCounter;

	public PacketSetPlayCard (final int player, final int pli, final int playedCard,
			final int nextPlayer, final int playerCounter) {

		super((short) 125);

		this.mPlayer = player;
		this.mPli = pli;
		this.mPlayedCard = playedCard;
		this.mNextPlayer = nextPlayer;
		this.mPlayerCounter = playerCounter;
	}

	public PacketSetPlayCard (final byte[] buffer) {
		super(buffer);

		if (!this.mIsValid) {
			return;
		}

		// payload starts after the header
		int offset = 14;

		// Unlike several other packets here, the player is a single byte rather than an int16, so
		// both sides must use this packet's own widths.
		this.mPlayer = this.rw_int8AtOffset(offset++);
		this.mPli = this.rw_int8AtOffset(offset++);
		this.mPlayedCard = this.rw_int8AtOffset(offset++);
		this.mNextPlayer = this.rw_int8AtOffset(offset++);
		this.mPlayerCounter = this.rw_int8AtOffset(offset++);
	}

	@Override
	public void addPayloadToData() {
		this.rw_appendInt8(this.mPlayer);
		this.rw_appendInt8(this.mPli);
		this.rw_appendInt8(this.mPlayedCard);
		this.rw_appendInt8(this.mNextPlayer);
		this.rw_appendInt8(this.mPlayerCounter);
	}
}
