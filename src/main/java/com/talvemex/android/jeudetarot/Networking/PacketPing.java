/*
 * Sends a 32-bit tick count that the receiver decodes from byte offset 14, so it can be returned
 * or compared.
 */
package com.talvemex.android.jeudetarot.Networking;

public class PacketPing extends Packet {
	private int mPingTickCount;
	
	public PacketPing(int tickCount) {
		super((short)0x0003); // PacketPing

		mPingTickCount = tickCount;
	}
	
	public PacketPing(byte[] packet_data) {
		super(packet_data);
		
		if (mIsValid == false) {
			return;
		}

		mPingTickCount = rw_int32AtOffset(14);
	}

	@Override
	public void addPayloadToData() {
		rw_appendInt32(mPingTickCount);
	}
}
