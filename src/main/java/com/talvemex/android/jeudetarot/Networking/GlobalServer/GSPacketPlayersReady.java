/*
 * Decodes a readiness packet: five per-player flags at bytes 12 to 16, an all-ready flag at byte
 * 17, and a 32-bit float timeout at byte 20.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

public class GSPacketPlayersReady extends GSPacket {
    public boolean[] mPlayersReady  = null;
    public boolean      mAllPlayersReady = false;
    public float       mTimeOut = 0;

    public GSPacketPlayersReady(byte[] data) {
        super(data);
        
        if (!mIsValid) {
            return;
        }

        int offsetStart = 12 ;
        int val         = 0 ;
        int extra       = 0 ;
        int offsetCurr  = offsetStart ;

        // Read all the fields in the right order
        mPlayersReady = new boolean[5] ;
        for (int i = 0 ; i < 5 ; i++) {
            // Bytes are addressed as offsetCurr plus extra, so offsetCurr stays at 12 until the
            // jump to 20 below.
            val = rw_uint8AtOffset(offsetCurr + extra) ; extra += 1 ;
            mPlayersReady[i] = (val>0) ;
        }

        val = rw_uint8AtOffset(offsetCurr + extra) ; extra += 1 ;
        mAllPlayersReady = (val>0) ;

        // The time out is stored after two padding bytes
        offsetCurr += 8 ;
        mTimeOut = rw_float32AtOffset(offsetCurr) ;
    }
}
