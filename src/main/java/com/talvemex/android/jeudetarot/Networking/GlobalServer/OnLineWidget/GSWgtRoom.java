package com.talvemex.android.jeudetarot.Networking.GlobalServer.OnLineWidget;

/** Room 's informations.
*
*/
public class GSWgtRoom
{
    // Our data.
    public int			mUniqueId ;
    /**
     * Null when the server sent no name for the room.
     */
    public String		mName = null ;			// Room 's name.
    public int			mNumOfPlayers ;			// Number of players in the room.
    public String		mFriends = null ;		// Friends in the room.
    
    // Our GUI representation.
	public boolean		mOpened ;				// True means opened.
    
    // ----------------------------------------------------------------------------
    public GSWgtRoom( int iUniqueId, String iName, int iNumOfPlayers, String iFriends, boolean iOpened )
    // ----------------------------------------------------------------------------
    {
    	// Remember data.
    	mUniqueId			= iUniqueId ;
    	// Null name or friends are kept as null instead of copied.
    	if ( iName != null )
    	{
    		mName			= new String( iName ) ;
    	}
    	mNumOfPlayers		= iNumOfPlayers ;
    	if ( iFriends != null )
    	{
    		mFriends		= new String( iFriends ) ;
    	}
    	
    	// Our GUI.
    	mOpened				= iOpened ;
    }
}
