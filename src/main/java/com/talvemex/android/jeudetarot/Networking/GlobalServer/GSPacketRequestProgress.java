/*
 * Decodes a progress report holding two 32-bit counts, both read with rw_WBOint32AtOffset: total
 * seconds at offset 12 and elapsed seconds at offset 16. Both fields stay 0 when the base
 * constructor marks the data invalid.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

//------------------------------------------------------------------------------
public class GSPacketRequestProgress extends GSPacket {

    //--------------------------------------------------------------------------
    public int mTotalSeconds = 0;
    public int mElapsedSeconds = 0;

    //--------------------------------------------------------------------------
    public GSPacketRequestProgress(byte[] inData) {
        super(inData);

        if( !mIsValid ) { return; }

        int offset = 12;
        mTotalSeconds = rw_WBOint32AtOffset(offset);
        offset += 4;

        mElapsedSeconds = rw_WBOint32AtOffset(offset);

    }

}
//------------------------------------------------------------------------------
