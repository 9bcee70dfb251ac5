/*
 * Carries two one-byte values, the preneur and the chosen roi card, which are written in that
 * order and read back from offset 14 when the base marks the data valid.
 */
package com.talvemex.android.jeudetarot.Networking;

public class PacketRoiAppeleResponse extends Packet
{
	public int mPreneur;
	public int mRoiAppeleCard;
	
	public PacketRoiAppeleResponse(int preneur, int roiAppeleCard)
	{
		super((short) 120);
		
		mPreneur = preneur;
		mRoiAppeleCard = roiAppeleCard;
	}

	public PacketRoiAppeleResponse(byte[] d)
	{
		super(d);
		if (!mIsValid) return;
		int i = 14;
		mPreneur = rw_int8AtOffset(i);
		i++;
		mRoiAppeleCard = rw_int8AtOffset(i);
	}

	public void addPayloadToData()
	{
		rw_appendInt8(mPreneur);
		rw_appendInt8(mRoiAppeleCard);
	}

}
