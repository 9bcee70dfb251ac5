/*
 * Exchanges a single int16 version number, written by addPayloadToData and read back from the
 * start of the payload.
 */
package com.talvemex.android.jeudetarot.Networking;

public class PacketVersion extends Packet {

	// payload members
	public int mVersion;

	public PacketVersion (final int version) {
		super((short) 100);
		this.mVersion = version;
	}

	public PacketVersion (final byte[] buffer) {
		super(buffer);

		// An invalid buffer leaves mVersion at its default of 0.
		if (!this.mIsValid) {
			return;
		}

		// payload starts after the header
		this.mVersion = this.rw_int16AtOffset(14);
	}

	@Override
	public void addPayloadToData() {
		this.rw_appendInt16(this.mVersion);
	}
}
