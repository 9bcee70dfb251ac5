/*
 * Carries three one-byte values, the preneur, the number of rois and a suggested roi card, which
 * addPayloadToData writes in that order and the byte-array constructor reads back from offset 14
 * unless the base flags the data invalid.
 */
package com.talvemex.android.jeudetarot.Networking;

public class PacketRoiAppeleRequest extends Packet
{
	public int mPreneur;
	public int mNumOfRois;
	public int mRoiAppeleCardConseillee;
	
	public PacketRoiAppeleRequest(int preneur, int numOfRois, int roiAppeleCardConseillee)
	{
		super((short) 119);
		
		mPreneur = preneur;
		mNumOfRois = numOfRois;
		mRoiAppeleCardConseillee = roiAppeleCardConseillee;
	}

	public PacketRoiAppeleRequest(byte[] d)
	{
		super(d);
		if (!mIsValid) return;
		int i = 14;
		mPreneur = rw_int8AtOffset(i);
		i++;
		mNumOfRois = rw_int8AtOffset(i);
		i++;
		mRoiAppeleCardConseillee = rw_int8AtOffset(i);
	}

	public void addPayloadToData()
	{
		rw_appendInt8(mPreneur);
		rw_appendInt8(mNumOfRois);
		rw_appendInt8(mRoiAppeleCardConseillee);
	}

}
