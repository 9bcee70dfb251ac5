/*
 * Acknowledgement packet whose payload is two big-endian int32 values, a round-trip time and a
 * ping tick count, written and read in that order; parsing rejects a payload shorter than 8 bytes.
 */
package com.talvemex.android.jeudetarot.Networking;

public class PacketAck extends Packet
{
	public int mRTT;
	public int mPingTickCount;

	public PacketAck(int rTT, int pingTickCount)
	{
		super(PacketTypeAck);

		mRTT = rTT;
		mPingTickCount = pingTickCount;
	}

	public PacketAck(byte[] bytes)
	{
		super(bytes);
		mRTT = 0;
		mPingTickCount = 0;

		if (!mIsValid)
			return;

		int offset = PACKET_HEADER_SIZE;

		if (mBytes.limit() < offset + 8)
		{
			mIsValid = false;
			return;
		}

		mRTT = rw_int32AtOffset(offset);
		offset += 4;

		mPingTickCount = rw_int32AtOffset(offset);
	}

	public void addPayloadToData()
	{
		rw_appendInt32(mRTT);
		rw_appendInt32(mPingTickCount);
	}
}
