package com.talvemex.android.jeudetarot.Networking.GlobalServer.OnLineWidget;

import com.talvemex.android.jeudetarot.Game.GameConsts;

/** Subscriptions Reject (Server to Client).
 *
 *  Error Code Status
 */
public class GSWgtPacketSubscriptionsReject extends GSWgtPacket
{
	// Our data...
	public int		mError = GameConsts.ErrorMessage.NoError.getValue() ;		// Reject Error Message.


	// ----------------------------------------------------------------------------
	public GSWgtPacketSubscriptionsReject( byte [] iData )
	// ----------------------------------------------------------------------------
	{
		// Init parent.
		super( iData ) ;

		// Fail ?!?
		if ( mIsValid == false )
		{
			// On an invalid packet mError keeps the NoError value.
			return ;
		}

		// Read the error code...
		mError = rw_uint8AtOffset( 12 ) ;
	}
}
