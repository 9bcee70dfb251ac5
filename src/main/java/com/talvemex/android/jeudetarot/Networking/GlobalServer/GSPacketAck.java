package com.talvemex.android.jeudetarot.Networking.GlobalServer;

/**
 * Acknowledgement packet that reads two fixed-position integers instead of tags.
 */
public class GSPacketAck extends GSPacket {

// INPUTS	
	
	// none
	
// OUTPUTS
	
	public int mRTT;
	public int mPingTickCount;
		
	
	/*
	 * 
	 * GSPacketAck
	 * 
	 */
	
	public GSPacketAck(byte[] packetDataIn) 
	{
		super(packetDataIn);
		
		// init data out
		
		this.mRTT = 0;
		this.mPingTickCount = 0;
		
		// Both values stay zero when the packet is invalid.
		if (!this.mIsValid)
			return;
			
		// round trip time
		this.mRTT = rw_WBOint32AtOffset(12);

		// ping tick count
		this.mPingTickCount = rw_WBOint32AtOffset(16);	
	}	
}
