/*
 * Names the player who picks up the trick, as a single byte that is appended and read back at
 * offset 14.
 */
package com.talvemex.android.jeudetarot.Networking;

public class PacketRamassePli extends Packet {
	public int			mPlayer;
	
	public PacketRamassePli(int player) {
		super((short)0x0081); // PacketRamassePli

		mPlayer = player;
	}
	
	public PacketRamassePli(byte[] packet_data) {
		super(packet_data);

		if (mIsValid == false) {
			return;
		}

		mPlayer = rw_int8AtOffset(14);
	}

	@Override
	public void addPayloadToData() {
		rw_appendInt8(mPlayer);
	}
}
