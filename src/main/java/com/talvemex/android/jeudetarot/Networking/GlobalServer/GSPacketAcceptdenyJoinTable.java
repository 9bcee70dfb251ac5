package com.talvemex.android.jeudetarot.Networking.GlobalServer;

/**
 * Builds the reply to a join request, echoing the requester's details with an accept flag.
 */
public class GSPacketAcceptdenyJoinTable extends GSPacket 
{
	// tags packet data in
	
	private int mTableUniqueId;
	private String mPlayerPseudo;
	private int mPlayerUniqueId;
	private int mPlayerAttributes;	
	private int mPlayerPositionIndex;
	private boolean mResponse;
	private String mMotifRefus;
	
	
	/*
	 * 
	 * GSPacketAcceptdenyJoinTable
	 * 
	 */
	

	public GSPacketAcceptdenyJoinTable(int tableUniqueId, String playerPseudo, int playerUniqueId, int playerAttributes, int playerPositionIndex, boolean response, String motifRefus) 
	{
		// 31 is the packet type passed to the base class.
		super(31);
	
		this.mTableUniqueId = tableUniqueId;
		this.mPlayerPseudo = playerPseudo;
		this.mPlayerUniqueId = playerUniqueId;
		this.mPlayerAttributes = playerAttributes;
		this.mPlayerPositionIndex = playerPositionIndex;
		this.mResponse = response;
		this.mMotifRefus = motifRefus;
	}

	
	/*
	 * 
	 * addPayloadToData
	 * 
	 */
	
	@Override
	public void addPayloadToData()
	{	
		// add packet tags (and forward in packet base class)
		
		int count;
		
		// A refusal adds the reason tag, so it carries seven tags; an acceptance carries six. This
		// count must match the tags appended below.
		count = (!this.mResponse) ? 7 : 6;
		
		// total number of tags
		
		this.rw_appendWBOInt32(count);
		
		// tag table uniqueid
		
		this.rw_appendWithIntTag(11, this.mTableUniqueId);
		
	
		// tag player pseudo
		this.rw_appendWithStringTag(26, this.mPlayerPseudo, false);
		
		// tag player uniqueid
		this.rw_appendWithIntTag(25, this.mPlayerUniqueId);
		
		// tag player attributes id
		this.rw_appendWithIntTag(40, this.mPlayerAttributes);
		
		// tag player position index
		this.rw_appendWithIntTag(41, this.mPlayerPositionIndex);
	
		
		// tag response
		this.rw_appendWithIntTag(54, (this.mResponse) ? 1 : 0);
		
		// The reason is written only on refusal, which matches the count of seven.
		if (!this.mResponse)
		{
			// tag reason
			this.rw_appendWithStringTag(55, this.mMotifRefus, false);		
		}
	}		
}
