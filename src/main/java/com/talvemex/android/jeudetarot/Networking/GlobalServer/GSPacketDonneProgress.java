/*
 * Builds an outgoing update of a table's donne progress. The constructor passes 7 to GSPacket, and
 * addPayloadToData writes a count of 2, then the table id under tag 11 and the progress under tag
 * 14.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

public class GSPacketDonneProgress extends GSPacket {
    
    private int mTableUniqueId;
    private int mDonneProgress;


    // ----------------------------------------------------------------------------------------------------
    public GSPacketDonneProgress(int tableUniqueId, int donneProgress) {
        super(7);
        mTableUniqueId = tableUniqueId;
        mDonneProgress = donneProgress;
    }


    // ----------------------------------------------------------------------------------------------------
    @Override
    public void addPayloadToData() {

        rw_appendWBOInt32(2);

        rw_appendWithIntTag(11, mTableUniqueId);
        rw_appendWithIntTag(14, mDonneProgress);
    }

}
