/*
 * Decodes a wait-for-next-donne notice. Every field is zero or false beforehand and stays so for
 * invalid data. Offsets: ping 12, started flag 16, spare byte 17, hour 18, minute 20, donne count
 * 22, type 24, mDonne 28, two padding bytes, then mSeconds at 32.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

public class GSPacketDuplicateWaitForNextDonne extends GSPacket {
	public int mPingTickCount;

	public boolean mStarted;

	public int mStartHour;
	public int mStartMinute;
	public int mNumOfDonnes;
	
	public int mType;
	
	public int mDonne;
	public int mSeconds;
	
	public GSPacketDuplicateWaitForNextDonne(byte[] data) {
		super(data);

		mPingTickCount = 0;
		
		mStarted = false;
		
		mStartHour = 0;
		mStartMinute = 0;
		mNumOfDonnes = 0;
		
		mType = 0;
		
		mDonne = 0;
		mSeconds = 0;
				
		if (!mIsValid)
			return;
		
		int pos = 12;
		mPingTickCount = rw_WBOint32AtOffset(pos); pos += 4;
		// Any nonzero byte counts as started; the post-increment reads offset 16 before pos moves
		// on.
		mStarted = rw_uint8AtOffset(pos++) > 0;
		pos++; // padding
		
		mStartHour = rw_WBOint16AtOffset(pos); pos += 2;
		mStartMinute = rw_WBOint16AtOffset(pos); pos += 2;
		mNumOfDonnes = rw_WBOint16AtOffset(pos); pos += 2;
		
		mType = rw_WBOint32AtOffset(pos); pos += 4;
		
		mDonne = rw_WBOint16AtOffset(pos); pos += 2;
		pos += 2; // padding
		mSeconds = rw_WBOint32AtOffset(pos); pos += 4;		
	}
}
