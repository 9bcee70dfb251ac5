/*
 * Builds an outgoing request to leave a duplicate tournament; its payload is only the table's
 * unique id as one 32-bit value.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

public class GSPacketDuplicateTournamentLeaveRequest extends GSPacket {

	private int mTableUniqueId;
	
	public GSPacketDuplicateTournamentLeaveRequest(int tableUniqueId) {
		super(3);
		
		mTableUniqueId = tableUniqueId;
	}
	
	@Override
	public void addPayloadToData() {
		rw_appendWBOInt32(mTableUniqueId);
	}
}
