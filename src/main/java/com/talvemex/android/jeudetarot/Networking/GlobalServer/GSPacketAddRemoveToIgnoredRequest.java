/*
 * Sends the same payload as the friends request but passes 6 to GSPacket: a count of 1, then the
 * player's unique id under tag 25.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

public class GSPacketAddRemoveToIgnoredRequest extends GSPacket {
    
    private int mPlayerUniqueId;


    // ----------------------------------------------------------------------------------------------------
    public GSPacketAddRemoveToIgnoredRequest(int playerUniqueId) {
        super(6);
        mPlayerUniqueId = playerUniqueId;
    }


    // ----------------------------------------------------------------------------------------------------
    @Override
    public void addPayloadToData() {
        // Count of the tagged items that follow; raise it if another tag is appended.
        rw_appendWBOInt32(1);

        rw_appendWithIntTag(25, mPlayerUniqueId);
    }

}
