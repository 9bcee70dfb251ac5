/*
 * Builds a request to join a table at a given position with attribute flags, sent as three integer
 * tags.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

public class GSPacketJoinTableRequest extends GSPacket
{
    private int mTableUniqueId = 0;
    private int mPositionIndex = 0;
    private int mAttributes = 0;

    public GSPacketJoinTableRequest (int tableUniqueId, int positionIndex, int attributes)
    {
        /* Write->Server */
        super (12);

        mTableUniqueId = tableUniqueId;
        mPositionIndex = positionIndex;
        mAttributes = attributes;
    }

    @Override
    public void addPayloadToData ()
    {
        // This count must equal the number of tags appended below, as the tag readers in this
        // package read exactly as many tags as the count says.
        rw_appendWBOInt32 (3);     /* number of tags */

        rw_appendWithIntTag (11, mTableUniqueId);
        rw_appendWithIntTag (41, mPositionIndex);
        rw_appendWithIntTag (40, mAttributes);
    }

}
