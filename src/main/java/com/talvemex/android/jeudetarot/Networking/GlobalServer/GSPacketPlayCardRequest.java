/*
 * Decodes a play-card request: the advised card, poignée options, shown-card flags and turn data,
 * all read in fixed order from byte 12. When the packet is invalid, every field keeps its declared
 * default.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

public class GSPacketPlayCardRequest extends GSPacket {
    public int      mCardConseillee    = -1;
    public boolean[] mPoigneeAnnoncable = null;
    public int      mPoigneeConseillee = -1;
    public boolean[] mPoigneeShownCards = null;
    public int      mFirstPlayer       = -1;
    public int      mNextPlayer        = -1;
    public int      mPlayerCounter     = 0;

    public GSPacketPlayCardRequest(byte[] data) {
        super(data);

        if (!mIsValid) {
            return;
        }

        int offsetStart = 12 ;
        int offsetCurr = offsetStart ;

        // Read all the fields in the right order
        mCardConseillee = rw_uint8AtOffset(offsetCurr) ; offsetCurr += 1;

        // The three flags sit at bytes 13 to 15, and the advised poignée follows as a 16-bit value
        // at bytes 16 and 17.
        mPoigneeAnnoncable = new boolean[3];
        for (int i = 0 ; i < 3 ; i++) {
            mPoigneeAnnoncable[i] = rw_uint8AtOffset(offsetCurr)>0; offsetCurr += 1 ;
        }

        mPoigneeConseillee = rw_WBOint16AtOffset(offsetCurr) ; offsetCurr += 2 ;

        // The 22 flags fill bytes 18 to 39, and the players are read at 40 and 42. The counter is
        // at 44, and the offset is not advanced after it because nothing follows.
        mPoigneeShownCards = new boolean[22] ;
        for (int i = 0 ; i < 22 ; i++) {
            mPoigneeShownCards[i] = rw_uint8AtOffset(offsetCurr)>0 ; offsetCurr += 1 ;
        }

        mFirstPlayer   = rw_WBOint16AtOffset(offsetCurr) ; offsetCurr += 2 ;
        mNextPlayer    = rw_WBOint16AtOffset(offsetCurr) ; offsetCurr += 2 ;
        mPlayerCounter = rw_WBOint16AtOffset(offsetCurr) ;
    }   // GSPacketPlayCardRequest
}
