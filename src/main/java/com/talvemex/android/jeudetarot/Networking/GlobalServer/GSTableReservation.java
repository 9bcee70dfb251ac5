/*
 * Holds five reservation slots, one GSTableReservationPlayer each, that are always allocated so
 * callers can index 0 to 4 without null checks.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

public class GSTableReservation {
	public GSTableReservationPlayer[] mTableReservationPlayers;
	
	public GSTableReservation() {
		this.mTableReservationPlayers = new GSTableReservationPlayer[ 5 ];
		
		for ( int i = 0; i < 5; i++ ) {
			this.mTableReservationPlayers[ i ] = new GSTableReservationPlayer();
		}
	}
	
	/**
	 * The copy deep-copies each slot and replaces a null source slot with a default one. The
	 * source array must have at least five entries, or indexing throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public GSTableReservation( GSTableReservation source ) {
		this.mTableReservationPlayers = new GSTableReservationPlayer[ 5 ];
		
		for ( int i = 0; i < 5; i++ ) {
			if ( source.mTableReservationPlayers[ i ] != null ) {
				this.mTableReservationPlayers[ i ] = new GSTableReservationPlayer( source.mTableReservationPlayers[ i ] );
			} else {
				this.mTableReservationPlayers[ i ] = new GSTableReservationPlayer();
			}
		}
	}
}
