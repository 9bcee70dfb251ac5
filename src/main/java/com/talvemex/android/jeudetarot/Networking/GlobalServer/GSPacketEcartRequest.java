/*
 * Reads the preneur as a 16-bit value at offset 12; it is -1 when the packet is invalid.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

public class GSPacketEcartRequest extends GSPacket {
	public int mPreneur;

	public GSPacketEcartRequest(byte[] data) {
		super(data);
		
		mPreneur = -1;
		
		if (!mIsValid)
			return;
		
		mPreneur = rw_WBOint16AtOffset(12);
	}
}
