/*
 * Builds an outgoing resume request. Its payload is a tag count of 2, then the player id under tag
 * 25, then the table id under tag 11.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

//------------------------------------------------------------------------------
public class GSPacketResumeGameRequest extends GSPacket {

    private int mTableUniqueId;
    private int mPlayerUniqueId;
    //--------------------------------------------------------------------------
    public GSPacketResumeGameRequest(int inPlayerUniqueId, int inTableUniqueId) {

        // Note the argument order: player id comes first and table id second.
        super(83);
        mTableUniqueId = inTableUniqueId;
        mPlayerUniqueId = inPlayerUniqueId;


    }
    //--------------------------------------------------------------------------
    @Override
    public void addPayloadToData() {

        rw_appendWBOInt32(2);

        rw_appendWithIntTag(25,mPlayerUniqueId);
        rw_appendWithIntTag(11,mTableUniqueId);
    }
}
//------------------------------------------------------------------------------
