/*
 * Sends mPlayer and mPoignee as int16 values, then exactly 22 bytes, one 0/1 flag per entry of
 * mPoigneeShownCards.mCards, for a 26-byte payload. The buffer constructor reads the same layout
 * back.
 */
package com.talvemex.android.jeudetarot.Networking;

public class PacketSetPoignee extends Packet {

	// payload members
	public int mPlayer;
	public int mPoignee;
	public RemotePoigneeShownCards mPoigneeShownCards = null;

	public PacketSetPoignee (final int player, final int poignee, final RemotePoigneeShownCards poigneeShownCards) {
		super((short) 131);
		this.mPlayer = player;
		this.mPoignee = poignee;
		// The flags are copied element by element into a fresh object, so later changes to the
		// caller's poigneeShownCards do not alter this packet. The argument must be non-null with
		// at least 22 entries.
		this.mPoigneeShownCards = new RemotePoigneeShownCards ();
		for (int i=0; i < 22; i++) {
			this.mPoigneeShownCards.mCards[i] = poigneeShownCards.mCards[i];
		}
	}

	public PacketSetPoignee (final byte[] buffer) {
		super(buffer);

		if (!this.mIsValid) {
			return;
		}

		this.mPoigneeShownCards = new RemotePoigneeShownCards ();

		// payload starts after the header
		int offset = 14;
		this.mPlayer = this.rw_int16AtOffset(offset);
		offset += 2;
		this.mPoignee = this.rw_int16AtOffset(offset);
		offset += 2;

		for (int i=0; i < 22; i++) {
			// Any nonzero byte counts as true; only 0 reads as false.
			this.mPoigneeShownCards.mCards[i] = (this.rw_int8AtOffset(offset) != 0);
			offset += 1;
		}
	}

	@Override
	public void addPayloadToData () {

		this.rw_appendInt16(this.mPlayer);
		this.rw_appendInt16(this.mPoignee);

		for (int i=0; i < 22; i++) {
			this.rw_appendInt8(this.mPoigneeShownCards.mCards[i]?1:0);
		}

	}

}
