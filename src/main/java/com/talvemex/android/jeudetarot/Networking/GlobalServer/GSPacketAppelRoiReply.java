/*
 * Builds an outgoing reply for a table that carries the player, a spectator flag and the chosen
 * card as raw fixed-width fields. Unlike the tagged requests, its payload has no leading item
 * count.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

public class GSPacketAppelRoiReply extends GSPacket {

    private int mTableUniqueId;
    private int mPlayer;
    private boolean mIsSpectator;
    private int mRoiAppeleCard;


    // ----------------------------------------------------------------------------------------------------
    public GSPacketAppelRoiReply(int tableUniqueId, int player, boolean isSpectator, int roiAppeleCard) {
        super(24);
        mTableUniqueId = tableUniqueId;
        mPlayer = player;
        mIsSpectator = isSpectator;
        mRoiAppeleCard = roiAppeleCard;
    }


    // ----------------------------------------------------------------------------------------------------
    @Override
    public void addPayloadToData() {
        // The payload is 8 bytes in this order: 32-bit table id, 16-bit player, spectator byte,
        // card byte.
        rw_appendWBOInt32(mTableUniqueId);
        rw_appendWBOInt16(mPlayer);
        // The boolean goes out as one unsigned byte, 1 for a spectator and 0 otherwise.
        int isSpectator = mIsSpectator ? 1 : 0;
        rw_appenduInt8(isSpectator);
        rw_appenduInt8(mRoiAppeleCard);
    }

}
