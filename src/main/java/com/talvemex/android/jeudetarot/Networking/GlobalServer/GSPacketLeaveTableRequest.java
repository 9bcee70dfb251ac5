/*
 * Builds a request to leave a table, carrying only the table id as tag 11 after a tag count of 1.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

public class GSPacketLeaveTableRequest extends GSPacket
{
    private int mTableUniqueId = 0;

    public GSPacketLeaveTableRequest (int tableUniqueId)
    {
        /* Write->Server */
        super (13);

        mTableUniqueId = tableUniqueId;
    }

    @Override
    public void addPayloadToData ()
    {
        /* Insert TableUniqueId */
        rw_appendWBOInt32 (1);     /* number of tags */
        rw_appendWithIntTag (11, mTableUniqueId);
    }
}
