/*
 * Sends the winning player's name as one string, which the buffer constructor reads back from the
 * payload start with a read limit of 32.
 */
package com.talvemex.android.jeudetarot.Networking;

public class PacketWinPlayer extends Packet {

	// payload members
	public String mWinPlayerName = null;

	public PacketWinPlayer (String winPlayerName) {
		super((short) 139);
		// The name is copied into a new String, so a null argument throws here.
		this.mWinPlayerName = new String(winPlayerName);
	}

	public PacketWinPlayer (final byte[] buffer) {
		super(buffer);

		if (!this.mIsValid) {
			return;
		}

		ReadStringParam param = new ReadStringParam ();
		// payload starts after the header
		param.mInOffset = 14;
		param.mInMaxLen = 32;
		this.mWinPlayerName = this.rw_stringAtOffset(param);
		int offset = param.mOutBytesRead;
	}

	@Override
	public void addPayloadToData () {
		this.rw_appendString(this.mWinPlayerName);
	}


}
