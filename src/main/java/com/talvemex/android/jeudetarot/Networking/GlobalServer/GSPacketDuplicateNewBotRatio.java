/*
 * Reads the new and previous bot ratios as two 32-bit values at offsets 12 and 16; both stay 0
 * when the packet is invalid.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

public class GSPacketDuplicateNewBotRatio extends GSPacket {
	public int mBotRatio;
	public int mPreviousBotRatio;
	
	public GSPacketDuplicateNewBotRatio(byte[] data) {
		super(data);
		
		if (!mIsValid)
			return;
		
		// bot ratio
		mBotRatio = rw_WBOint32AtOffset(12);
		mPreviousBotRatio = rw_WBOint32AtOffset(16);
	}
}
