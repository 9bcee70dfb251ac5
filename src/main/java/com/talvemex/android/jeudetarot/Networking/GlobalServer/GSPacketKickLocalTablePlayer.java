/*
 * Builds a request to remove a player from a table, sent as two integer tags. Tag 11 holds the
 * table id, as in the other table requests here, and tag 25 holds the player id, the same tag the
 * readers use for a player unique id.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

public class GSPacketKickLocalTablePlayer extends GSPacket
{
    private int mTableUniqueId = 0;
    private int mPlayerUniqueId =0;

    public GSPacketKickLocalTablePlayer (int tableUniqueId, int playerUniqueId)
    {
        /* Write->Server */
        super (16);

        mTableUniqueId = tableUniqueId;
        mPlayerUniqueId = playerUniqueId;
    }

    @Override
    public void addPayloadToData ()
    {
        rw_appendWBOInt32 (2);     /* number of tags */

        rw_appendWithIntTag (11, mTableUniqueId);
        rw_appendWithIntTag (25, mPlayerUniqueId);
    }
}
