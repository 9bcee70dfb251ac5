package com.talvemex.android.jeudetarot.Networking.GlobalServer.OnLineWidget;

/** Packet 6: Global Game Infos Request (Client to Server).

*/
public class GSWgtPacketGlobalInfosRequest extends GSWgtPacket
{
	// Members variables.
	private int		mVersion ;
	/**
	 * Sent as is under tag 1.
	 */
	private int		mSupportedFeatures;	// Bit field.
	private String	mPlayerName ;
	private String	mPassword ;
	private String	mSerialNumber ;
	private String	mMachineIdHashReport ;
	
	// ----------------------------------------------------------------------------
	public GSWgtPacketGlobalInfosRequest( int iVersion, int iSupportedFeatures, String iPlayerName, String iPassword, String iSerialNumber, String iMachineIdHashReport )
	// ----------------------------------------------------------------------------
	{
		// Init parent with our packet type.
		super( 6 ) ;
		
		// Remember the parameter of a wgt global infos request packet. Result will be waiting on 'GSWgtPacketGlobalInfos'.
		mVersion = iVersion ;
		mSupportedFeatures = iSupportedFeatures ;
		
		// new String copies each argument; a null argument throws here, not when sending.
		mPlayerName = new String( iPlayerName ) ;
		mPassword = new String( iPassword ) ;
		mSerialNumber = new String( iSerialNumber ) ;
		mMachineIdHashReport = new String( iMachineIdHashReport ) ;
	}
	
	// ----------------------------------------------------------------------------
	@Override
	public void addPayloadToData( )
	// ----------------------------------------------------------------------------
	{
		// This is the data that we put in the TLV Data Structure.
		
		// Nb entries.
		rw_appendWBOInt32( 6 ) ;
		
		// Append our version.
		rw_appendWithIntTag( 0, mVersion ) ; 

		// Append our supported features.
		rw_appendWithIntTag( 1, mSupportedFeatures ) ;
		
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
