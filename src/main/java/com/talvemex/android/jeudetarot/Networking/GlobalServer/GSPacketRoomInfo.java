/*
 * Decodes an information message for the room: one string read by rw_PstringAtOffset starting at
 * offset 12, with its length in bytes reported back through ReadPStringParam. mMessage stays null
 * when the data is invalid.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

//------------------------------------------------------------------------------
public class GSPacketRoomInfo extends GSPacket {

    //--------------------------------------------------------------------------
    public String mMessage = null;

    //--------------------------------------------------------------------------
    public GSPacketRoomInfo(byte[] inData) {
        super(inData);

        if( !mIsValid ) { return; }

        int offset = 12;
        {
            ReadPStringParam rpsp = new ReadPStringParam();
            rpsp.mInOffset = offset;
            mMessage = rw_PstringAtOffset(rpsp);
            offset += rpsp.mOutBytesRead;
        }
    }

}
//------------------------------------------------------------------------------
