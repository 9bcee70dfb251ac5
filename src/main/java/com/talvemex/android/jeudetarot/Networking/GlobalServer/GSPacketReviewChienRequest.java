/*
 * Builds an outgoing request with a fixed, untagged payload. It writes the table id with
 * rw_appendWBOInt32, the player with rw_appendWBOInt16, then one byte set to 1 for a spectator or
 * 0 otherwise, and a final zero byte.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

//------------------------------------------------------------------------------
public class GSPacketReviewChienRequest extends GSPacket {

    //fields to store the table id, the player and the spectator flag

    private int mTableUniqueId;
    private int mPlayer;
    private boolean mIsSpectator;
    //--------------------------------------------------------------------------
    public GSPacketReviewChienRequest(int inTableUniqueId, int inPlayer, boolean inIsSpectator) {
        super(28);

        mTableUniqueId  = inTableUniqueId;
        mPlayer         = inPlayer;
        mIsSpectator    = inIsSpectator;
    }

    //--------------------------------------------------------------------------
    @Override
    public void addPayloadToData() {


        rw_appendWBOInt32(mTableUniqueId);
        rw_appendWBOInt16(mPlayer);
        rw_appenduInt8( mIsSpectator ? 1 : 0);
        // This trailing zero byte is written every time, whatever the spectator flag.
        rw_appenduInt8(0);

    }
}
//------------------------------------------------------------------------------
