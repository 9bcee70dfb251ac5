/*
 * Decodes a received packet into public fields. The GSPacket constructor takes the raw bytes, and
 * if it marks them valid, a tag count and then that many tag/value pairs are read from offset 12.
 * Each recognised tag number fills one field, so tag order does not matter and a repeated tag
 * keeps its last value.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

public class GSPacketAcceptJoinTableRequest extends GSPacket {

	// tags packet data out
	
	public int mTableUniqueId;
	public String mPlayerPseudo;
	public int mPlayerUniqueId;
	public int mPlayerAttributes;
	public int mPlayerPositionIndex;
	
	
	/*
	 * 
	 * GSPacketAcceptJoinTableRequest
	 * 
	 */
	

	public GSPacketAcceptJoinTableRequest(byte[] packetDataIn) 
	{
		super(packetDataIn);
		
		int offset, counter, count;
		ReadTagParam readTagParam;
		ReadTagStringParam readTagStringParam;
		
		// init data out
		
		this.mTableUniqueId = 0;
		this.mPlayerPseudo = null;
		this.mPlayerUniqueId = 0;
		this.mPlayerAttributes = 0;
		this.mPlayerPositionIndex = 0;
			
		// The fields are reset before this check, so an invalid packet leaves zeros and a null
		// pseudo.
		if (!this.mIsValid)
			return;

		// offset at payload start
		offset = 12;
		
		// read number of tags
		count = rw_WBOint32AtOffset(offset);
		// The count is a 4-byte int; a count of zero or less skips the loop and keeps the
		// defaults.
		offset += 4;
		
		// read tags
		for (counter = 0; counter < count; counter++)
		{
			readTagParam = new ReadTagParam();
			readTagParam.mInOffset = offset;
			rw_tagAtOffset(readTagParam);
			// rw_tagAtOffset reports the tag header's size in mOutBytesRead, so the offset now
			// points at that tag's value.
			offset += readTagParam.mOutBytesRead;	
			
			switch (readTagParam.mOutTagValue)
			{	
				case 26:
					// player pseudo string out
					readTagStringParam = new ReadTagStringParam();
					readTagStringParam.mInOffset = offset;
					readTagStringParam.mInCrypted = false;
					this.mPlayerPseudo = rw_tagStringAtOffset(readTagStringParam);
					// String values vary in length, so the reader's byte count, not a constant,
					// moves the offset.
					offset += readTagStringParam.mOutBytesRead;
					break;
					
				case 11:
					// table uniqueid
					this.mTableUniqueId = rw_WBOint32AtOffset(offset);
					offset += 4;
					break;
					
				case 25:
					// player uniqueid
					this.mPlayerUniqueId = rw_WBOint32AtOffset(offset);
					offset += 4;
					break;	
					
				case 40:
					// player attributes
					this.mPlayerAttributes = rw_WBOint32AtOffset(offset);
					offset += 4;
					break;
					
				case 41:
					// player position index
					this.mPlayerPositionIndex = rw_WBOint32AtOffset(offset);
					offset += 4;
					break;					 
					
				default:
			}
		}			
	}	
	
} // GSPacketAcceptJoinTableRequest
