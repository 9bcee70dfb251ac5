/*
 * Names the player whose poignee is removed, as a 16-bit value that is appended and read back at
 * offset 14.
 */
package com.talvemex.android.jeudetarot.Networking;

public class PacketRemovePoignee extends Packet {
	public int			mPlayer;
	
	public PacketRemovePoignee(int player) {
		super((short)0x0084); // PacketRemovePoignee

		mPlayer = player;
	}
	
	public PacketRemovePoignee(byte[] packet_data) {
		super(packet_data);

		if (mIsValid == false) {
			return;
		}

		mPlayer = rw_int16AtOffset(14);
	}

	@Override
	public void addPayloadToData() {
		rw_appendInt16(mPlayer);
	}
}
