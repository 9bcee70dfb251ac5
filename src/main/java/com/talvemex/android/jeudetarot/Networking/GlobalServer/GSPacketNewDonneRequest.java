/*
 * Builds a request for a new deal at a table, sending the table id as tag 11 and the requested bid
 * as tag 56 behind a tag count of 2.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

public class GSPacketNewDonneRequest extends GSPacket
{
    private int mTableUniqueId = 0;
    private int mEnchereDemandee = 0;

    public GSPacketNewDonneRequest (int tableUniqueId,int EnchereDemandee)
    {
        /* Write->Server */
        super (20);

        mTableUniqueId = tableUniqueId;
        mEnchereDemandee = EnchereDemandee;
    }

    @Override
    public void addPayloadToData ()
    {
        rw_appendWBOInt32 (2);     /* number of tags */
        rw_appendWithIntTag (11, mTableUniqueId);
        rw_appendWithIntTag (56, mEnchereDemandee);
    }
}
