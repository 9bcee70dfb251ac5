/*
 * Carries one peer ID string, appended as the whole payload and read back from offset 14 with a 32
 * limit passed to the string reader.
 */
package com.talvemex.android.jeudetarot.Networking;

public class PacketSessionInfo extends Packet
{
	public String mPeerID = null;
	
	public PacketSessionInfo(String personnalPeerID)
	{
		super((short) 2);
		
		// A null argument throws NullPointerException from the String copy constructor.
		mPeerID = new String(personnalPeerID);
	}
	
	public PacketSessionInfo(byte[] d)
	{
		super(d);
		if (!mIsValid) return;
		int i = 14; 
		ReadStringParam param = new ReadStringParam();
		param.mInOffset = i;
		param.mInMaxLen = 32;
		mPeerID = rw_stringAtOffset(param);
		i += param.mOutBytesRead;
	}
	
	public void addPayloadToData()
	{
		rw_appendString(mPeerID);
	}
}
