/*
 * Parses an incoming reply about deleting a table into two flags, one byte each at offsets 12 and
 * 13, where nonzero means true. Both stay false when GSPacket marks the bytes invalid.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

public class GSPacketDeleteLocalTable extends GSPacket {
    
    public boolean mRejectedByServer;
    public boolean mTournamentInProgress;

    // ----------------------------------------------------------------------------------------------------
    public GSPacketDeleteLocalTable(byte[] bytes) {
        super(bytes);
        
        mRejectedByServer = false;
        mTournamentInProgress = false;

        if (!mIsValid) return;

        int offset = 12;

        int rejectedByServer = rw_uint8AtOffset(offset);
        mRejectedByServer = (rejectedByServer != 0);
        offset += 1;

        int tournamentInProgress = rw_uint8AtOffset(offset);
        mTournamentInProgress = (tournamentInProgress != 0);
    }
    
}
