package com.talvemex.android.jeudetarot.Networking.GlobalServer.OnLineWidget;

import java.util.ArrayList;
import java.util.GregorianCalendar;

/** Subscriptions Data (Server to Client).
 */
public class GSWgtPacketSubscriptionsHello extends GSWgtPacket
{
	// Our data.
	public int						mPlayerType ;				// Player Type To Display.
	public int						mPlayerStatus ;				// Player Confirmation Status.
	public GregorianCalendar		mCurrentDate ;				// Server Date.
	public GregorianCalendar		mSubscriptionEndDate ;		// End of Subscription Date.
	/**
	 * Never set by this packet; it stays null unless assigned elsewhere.
	 */
	public GregorianCalendar		mEvaluationEndDate ;		// End of Evaluation Date.
	public ArrayList< String > 		mProductIdentifierList ;	// Product List.

	// ----------------------------------------------------------------------------
	public GSWgtPacketSubscriptionsHello( byte [] iData )
	// ----------------------------------------------------------------------------
	{
		// Init parent.
		super( iData ) ;

		// Initialize our data.
		mPlayerType			= 0 ;
		mPlayerStatus		= 0 ;
		// Date fields stay null when their tag is absent, so callers must check them.
		mCurrentDate		= null ;
		mSubscriptionEndDate = null ;

		// Initialize our product list.
		mProductIdentifierList = new ArrayList< String >( 5 ) ;

		// Read the nb of entries.
		int lNumOfEntries = rw_WBOint32AtOffset( 12 ) ;

		// One tag is read per entry.
		int lCurrentOffset	= 16 ;
		for( int lEntryIndex = 0 ; lEntryIndex < lNumOfEntries ; lEntryIndex++ )
		{
			// Variable used to return values of ReadTagAtOffset and ReadStringTagAtOffset.
			final GSWgtPacket.ReadTagParam lParam = new GSWgtPacket.ReadTagParam() ;

			// Compute the tag.
			lParam.mInOffset = lCurrentOffset ;
			rw_tagAtOffset( lParam ) ;

			// Compute the offset of the next tag.
			lCurrentOffset += lParam.mOutBytesRead ;

			// Process...
			switch( lParam.mOutTagValue )
			{
				// Any other tag skips only the tag itself; a value after it would be read as the
				// next tag.
				default:
					break ;
				// Tag values: 43 type, 44 status, 45 server date, 46 subscription end, 47 one
				// product id, repeatable.
				case 43:
					mPlayerType = rw_WBOint32AtOffset( lCurrentOffset ) ;
					lCurrentOffset += 4 ;
					break ;
				case 44:
					mPlayerStatus = rw_WBOint32AtOffset( lCurrentOffset ) ;
					lCurrentOffset += 4 ;
					break ;
				case 45:
					// Dates take a fixed 16 bytes each.
					mCurrentDate = rw_systemTimeAtOffset( lCurrentOffset ) ;
					lCurrentOffset += 16 ;
					break ;
				case 46:
					mSubscriptionEndDate = rw_systemTimeAtOffset( lCurrentOffset ) ;
					lCurrentOffset += 16 ;
					break ;
				case 47:
					GSWgtPacket.ReadTagStringParam lParam2 = new GSWgtPacket.ReadTagStringParam() ;
					lParam2.mInOffset = lCurrentOffset ;
					lParam2.mInCrypted = false ;
					String lProductIdentifier = rw_tagStringAtOffset( lParam2 ) ;
					lCurrentOffset += lParam2.mOutBytesRead ;
					// Product ids keep their order of arrival; duplicates are kept.
					mProductIdentifierList.add( lProductIdentifier ) ;
					break ;
			}
		}
	}
}
