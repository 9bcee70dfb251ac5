package com.talvemex.android.jeudetarot.Networking.GlobalServer.OnLineWidget;

/** Packet 3: Rankings podiums in Rooms and for this game (Client to Server).
*/
public class GSWgtPacketRankingsPodiumRequest extends GSWgtPacket
{
	// Members variables.
	private int		mProtocol ;			// Protocol this game needs.
	
	// ----------------------------------------------------------------------------
	public GSWgtPacketRankingsPodiumRequest( int iProtocol )
	// ----------------------------------------------------------------------------
	{
		// Init parent with our packet type.
		super( 3 ) ;
		
		// Remember the parameter of a wgt rankings podium request packet. Result will be waiting on 'GSWgtPacketRankingsPodium'.
		mProtocol = iProtocol ;
	}
	
	// ----------------------------------------------------------------------------
	@Override
	public void addPayloadToData( )
	// ----------------------------------------------------------------------------
	{
		// This is the data that we put in the TLV Data Structure.
		
		// Nb entries.
		rw_appendWBOInt32( 2 ) ;
		
		// Append ranking protocol parameter.
		rw_appendWithIntTag( 41, mProtocol ) ; 

		// Append ranking format parameter.
		rw_appendWithIntTag( 52, 2 ) ;
	}
}
