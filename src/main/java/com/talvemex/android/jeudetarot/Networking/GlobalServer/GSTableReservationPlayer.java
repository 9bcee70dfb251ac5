/*
 * Describes one reserved seat: a reservation type, a waiting flag and the reserved name.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

public class GSTableReservationPlayer {
	public int mReservedType;
	public boolean mWaitingPlayer;
	public String mReservedName;
	
	public GSTableReservationPlayer() {
		this.mReservedType = 0;
		this.mWaitingPlayer = false;
		this.mReservedName = null;
		// The name starts as an empty string rather than null, so the copy constructor can
		// duplicate a default instance without failing.
		this.mReservedName = new String();
	}
	
	public GSTableReservationPlayer( GSTableReservationPlayer source ) {
		this.mReservedType = source.mReservedType;
		this.mWaitingPlayer = source.mWaitingPlayer;
		// Throws NullPointerException if the source name was set to null after construction.
		this.mReservedName = new String( source.mReservedName );
	}
}
