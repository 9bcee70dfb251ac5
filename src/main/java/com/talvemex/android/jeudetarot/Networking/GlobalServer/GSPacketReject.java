/*
 * Decodes a reject reply. Once the base constructor accepts the bytes, the error code is one
 * unsigned byte at offset 12. On invalid data mError keeps the NoError value it starts with.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

import com.talvemex.android.jeudetarot.Game.GameConsts;

//------------------------------------------------------------------------------
public class GSPacketReject extends GSPacket {

    //--------------------------------------------------------------------------
    public int mError = GameConsts.ErrorMessage.NoError.getValue();

    //--------------------------------------------------------------------------
    public GSPacketReject(byte[] inData) {
        super(inData);

        if( !mIsValid ) { return; }

        int offset = 12;
        mError = rw_uint8AtOffset(offset);
    }

}
//------------------------------------------------------------------------------
