/*
 * Answers a poignee request with the player, the chosen poignee and 22 shown-card flags. The
 * packet copies the flags into its own set and writes them after two 16-bit values.
 */
package com.talvemex.android.jeudetarot.Networking;

public class PacketPoigneeResponse extends Packet {
	public int			mPlayer;
	public int			mPoignee;
	public RemotePoigneeShownCards	mPoigneeShownCards = null;

	public PacketPoigneeResponse(int player, int poignee, RemotePoigneeShownCards poigneeShownCards) {
		super((short)0x0086); // PacketPoigneeResponse

		mPlayer = player;
		mPoignee = poignee;

		mPoigneeShownCards = new RemotePoigneeShownCards();
		for (int i = 0; i < 22; i++) {
			mPoigneeShownCards.mCards[i] = poigneeShownCards.mCards[i];
		}
	}

	public PacketPoigneeResponse(byte[] packet_data) {
		super(packet_data);

		if (mIsValid == false) {
			return;
		}

		mPoigneeShownCards = new RemotePoigneeShownCards();

		int offset = 14;

		// The layout is player and poignee as 16-bit values at offsets 14 and 16, then one byte
		// per card from offset 18. That gives 22 bytes, and nonzero means shown.
		mPlayer = rw_int16AtOffset(offset);
		offset += 2;

		mPoignee = rw_int16AtOffset(offset);
		offset += 2;

		for (int i = 0; i < 22; i++) {
			mPoigneeShownCards.mCards[i] = rw_int8AtOffset(offset) != 0 ? true : false;
			offset += 1;
		}
	}

	@Override
	public void addPayloadToData() {
		rw_appendInt16(mPlayer);
		rw_appendInt16(mPoignee);

		for (int i = 0; i < 22; i++) {
			rw_appendInt8(mPoigneeShownCards.mCards[i] ? 1 : 0);
		}
	}
}
