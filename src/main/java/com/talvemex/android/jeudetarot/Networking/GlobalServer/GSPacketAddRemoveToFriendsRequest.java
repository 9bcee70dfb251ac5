/*
 * Builds an outgoing request that names one player by unique id. The constructor passes 5 to
 * GSPacket, and addPayloadToData writes one tagged item.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

public class GSPacketAddRemoveToFriendsRequest extends GSPacket {
    
    private int mPlayerUniqueId;


    // ----------------------------------------------------------------------------------------------------
    public GSPacketAddRemoveToFriendsRequest(int playerUniqueId) {
        super(5);
        mPlayerUniqueId = playerUniqueId;
    }


    // ----------------------------------------------------------------------------------------------------
    @Override
    public void addPayloadToData() {
        // Count of the tagged items appended after it, so it must match the single tag-25 write.
        rw_appendWBOInt32(1);

        rw_appendWithIntTag(25, mPlayerUniqueId);
    }

}
