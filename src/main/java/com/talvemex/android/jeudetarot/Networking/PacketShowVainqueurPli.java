/*
 * Carries a single player index as one byte, written by addPayloadToData and read back at the
 * start of the payload.
 */
package com.talvemex.android.jeudetarot.Networking;

public class PacketShowVainqueurPli extends Packet {

	// payload members
	public int mPlayer;

	public PacketShowVainqueurPli (final int player) {
		super((short) 128);
		this.mPlayer = player;
	}

	public PacketShowVainqueurPli (final byte[] buffer) {
		super(buffer);

		// An invalid buffer leaves mPlayer at its default of 0.
		if (!this.mIsValid) {
			return;
		}

		// payload starts after the header
		this.mPlayer = this.rw_int8AtOffset(14);
	}

	@Override
	public void addPayloadToData () {

		this.rw_appendInt8(this.mPlayer);
	}
}
