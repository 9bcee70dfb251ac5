/*
 * Builds an outgoing ecart reply for a table: the player, a spectator flag, a 24-card hand, the 6
 * ecart cards and a chelem announcement.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

public class GSPacketEcartReply extends GSPacket {

	private int mTableUniqueId;
	
	private int mPlayer;
	private boolean mIsSpectator;
	private int[] mCards;
	private int[] mEcartCards = null;
    private boolean mChelemAnnonce = false;
	
	public GSPacketEcartReply(int tableUniqueId, int player, boolean isSpectator, int[] cards, int[] ecartCards, boolean chelemAnnonce) {
		super(25);

		mTableUniqueId = tableUniqueId;
		mPlayer = player;
		mIsSpectator = isSpectator;
		
		// Exactly 24 and 6 entries are copied, so shorter input arrays throw
		// ArrayIndexOutOfBoundsException, and later changes to the caller's arrays do not alter
		// the packet.
		mCards = new int[24];
		int i;
		for (i = 0; i < 24; i++)
			mCards[i] = cards[i];
		
		mEcartCards = new int[6];
		for (i = 0; i < 6; i++)
			mEcartCards[i] = ecartCards[i];
		
		mChelemAnnonce = chelemAnnonce;
	}

	@Override
	public void addPayloadToData() {
		// The payload is 38 bytes before the final zero word, 40 in all.
		rw_appendWBOInt32(mTableUniqueId);
		rw_appendWBOInt16(mPlayer);
		rw_appenduInt8(mIsSpectator ? 1 : 0);
				
		int i;
		for (i = 0; i < 24; i++)
			rw_appenduInt8(mCards[i]);
		
		for (i = 0; i < 6; i++)
			rw_appenduInt8(mEcartCards[i]);
		
		rw_appenduInt8(mChelemAnnonce ? 1 : 0);
		
		// padding word align
		rw_appendWBOInt16(0);
	}
}
