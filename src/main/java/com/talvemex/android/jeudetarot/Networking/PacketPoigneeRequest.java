/*
 * Asks a player about announcing a poignee. It carries the player, a suggested choice, the trump
 * counts and the announceable flags for simple, double and triple poignees, plus 22 shown-card
 * flags. Encoding and decoding share one layout: five 16-bit values, three flag bytes, then 22
 * card bytes. That makes a 35-byte payload.
 */
package com.talvemex.android.jeudetarot.Networking;

public class PacketPoigneeRequest extends Packet {
	public int			mPlayer;
	public int			mPoigneeConseillee;
	public int			mNumOfSimplePoigneeAtouts;
	public int			mNumOfDoublePoigneeAtouts;
	public int			mNumOfTriplePoigneeAtouts;
	public boolean		mSimplePoigneeAnnoncable;
	public boolean		mDoublePoigneeAnnoncable;
	public boolean		mTriplePoigneeAnnoncable;
	public RemotePoigneeShownCards	mPoigneeShownCards = null;

	/**
	 * Index 0, 1 and 2 of both arrays map to simple, double and triple, so each needs at least
	 * three entries. The given card set needs at least 22.
	 */
	public PacketPoigneeRequest(int player, int poigneeConseillee, int[] numOfPoigneeAtouts, boolean[] poigneeAnnoncable, RemotePoigneeShownCards poigneeShownCards) {
		super((short)0x0085); // PacketPoigneeRequest

		// The 22 flags are copied into a set the packet owns, so later changes to the caller's set
		// do not affect what is sent.
		mPoigneeShownCards = new RemotePoigneeShownCards();

		mPlayer = player;
		mPoigneeConseillee = poigneeConseillee;
		mNumOfSimplePoigneeAtouts= numOfPoigneeAtouts[0];
		mNumOfDoublePoigneeAtouts= numOfPoigneeAtouts[1];
		mNumOfTriplePoigneeAtouts= numOfPoigneeAtouts[2];
		mSimplePoigneeAnnoncable = poigneeAnnoncable[0];
		mDoublePoigneeAnnoncable = poigneeAnnoncable[1];
		mTriplePoigneeAnnoncable = poigneeAnnoncable[2];

		for (int i = 0; i < 22; i++) {
			mPoigneeShownCards.mCards[i] = poigneeShownCards.mCards[i];
		}
	}

	public PacketPoigneeRequest(byte[] packet_data) {
		super(packet_data);

		if (mIsValid == false) {
			return;
		}

		mPoigneeShownCards = new RemotePoigneeShownCards();

		int offset = 14;

		// Unlike the one-byte player field in the card packets, the player here is a 16-bit value.
		mPlayer = rw_int16AtOffset(offset);
		offset += 2;

		mPoigneeConseillee = rw_int16AtOffset(offset);
		offset += 2;

		mNumOfSimplePoigneeAtouts= rw_int16AtOffset(offset);
		offset += 2;

		mNumOfDoublePoigneeAtouts= rw_int16AtOffset(offset);
		offset += 2;

		mNumOfTriplePoigneeAtouts= rw_int16AtOffset(offset);
		offset += 2;

		mSimplePoigneeAnnoncable = rw_int8AtOffset(offset) != 0 ? true : false;
		offset += 1;

		mDoublePoigneeAnnoncable = rw_int8AtOffset(offset) != 0 ? true : false;
		offset += 1;

		mTriplePoigneeAnnoncable = rw_int8AtOffset(offset) != 0 ? true : false;
		offset += 1;

		// Each card flag takes one byte, and any nonzero byte reads as shown.
		for (int i = 0; i < 22; i++) {
			mPoigneeShownCards.mCards[i] = rw_int8AtOffset(offset) != 0 ? true : false;
			offset += 1;
		}
	}

	@Override
	public void addPayloadToData() {
		rw_appendInt16(mPlayer);
		rw_appendInt16(mPoigneeConseillee);
		rw_appendInt16(mNumOfSimplePoigneeAtouts);
		rw_appendInt16(mNumOfDoublePoigneeAtouts);
		rw_appendInt16(mNumOfTriplePoigneeAtouts);
		rw_appendInt8(mSimplePoigneeAnnoncable ? 1 : 0);
		rw_appendInt8(mDoublePoigneeAnnoncable ? 1 : 0);
		rw_appendInt8(mTriplePoigneeAnnoncable ? 1 : 0);

		for (int i = 0; i < 22; i++) {
			rw_appendInt8(mPoigneeShownCards.mCards[i] ? 1 : 0);
		}
	}
}
