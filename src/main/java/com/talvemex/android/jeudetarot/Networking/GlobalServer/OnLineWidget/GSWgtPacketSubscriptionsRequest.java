package com.talvemex.android.jeudetarot.Networking.GlobalServer.OnLineWidget;

/** Packet 5: Subscriptions Request (Client to Server).
*/
public class GSWgtPacketSubscriptionsRequest extends GSWgtPacket
{
	// Members variables.
	private int		mSelector;				// Things to select.
	/**
	 * A null value throws when unboxed in addPayloadToData.
	 */
	private Boolean	mDeleteAccount ;		// Are we going to delete this account ?
	
	private int		mVersion;
	private int		mSupportedFeatures;		// Bit field.
	private String	mPlayerName;
	private String	mPassword;
	private String	mSerialNumber;
	private String	mMachineIdHashReport;
	
	// ----------------------------------------------------------------------------
	public GSWgtPacketSubscriptionsRequest( int iVersion, int iSupportedFeatures, String iPlayerName, String iPassword,
											String iSerialNumber, String iMachineIdHashReport,
			  								int iSelector, Boolean iDeleteAccount )
	// ----------------------------------------------------------------------------
	{
		// Init parent with our packet type.
		super( 5 ) ;
		
		// Remember the parameter of a wgt subscriptions request packet.
		mVersion			= iVersion;
		mSupportedFeatures	= iSupportedFeatures;
		
		// Each string is copied; a null argument throws here.
		mPlayerName			= new String( iPlayerName );
		mPassword			= new String( iPassword );
		mSerialNumber		= new String( iSerialNumber );
		mMachineIdHashReport= new String( iMachineIdHashReport );
		
		// Sent as is under tag 50.
		mSelector			= iSelector;
		mDeleteAccount		= iDeleteAccount;
	}
	
	// ----------------------------------------------------------------------------
	@Override
	public void addPayloadToData( )
	// ----------------------------------------------------------------------------
	{
		// This is the data that we put in the TLV Data Structure.
		
		// Nb entries.
		rw_appendWBOInt32( 8 ) ;
		
		// Append our version.
		rw_appendWithIntTag( 0, mVersion ) ; 

		// Append our supported features.
		rw_appendWithIntTag( 1, mSupportedFeatures ) ;

		// Append our selector.
		rw_appendWithIntTag(50, mSelector);
		
		// Append delete account message
		rw_appendWithIntTag(53, mDeleteAccount ? 1 : 0);

		// Append our login string.
		rw_appendWithStringTag( 2, mPlayerName, true ) ; 

		// Append the password.
		rw_appendWithStringTag( 3, mPassword, true ) ;

		// Append the serial number.
		rw_appendWithStringTag( 16, mSerialNumber, false ) ;

		// Append our one way hash report.
		rw_appendWithStringTag( 17, mMachineIdHashReport, false ) ;
	}
}
