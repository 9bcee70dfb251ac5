/*
 * Builds an outgoing refusal that names the sender and the table's unique id. The constructor
 * passes 15 to GSPacket, and addPayloadToData writes two tagged items.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

public class GSPacketDenyToJoinTable extends GSPacket {
    
    private String mFromName;
    private int mTableUniqueId;


    // ----------------------------------------------------------------------------------------------------
    public GSPacketDenyToJoinTable(String fromName, int tableUniqueId) {
        super(15);

        mFromName = fromName;
        mTableUniqueId = tableUniqueId;
    }


    // ----------------------------------------------------------------------------------------------------
    @Override
    public void addPayloadToData() {

        // Count of the tagged items that follow. Tag 11 carries the table's unique id here, as it
        // does in the donne progress packet.
        rw_appendWBOInt32(2);

        rw_appendWithStringTag(26, mFromName, false);
        rw_appendWithIntTag(11, mTableUniqueId);
    }
}
