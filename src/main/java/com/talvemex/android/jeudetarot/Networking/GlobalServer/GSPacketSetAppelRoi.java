/*
 * Reads a player number (two bytes at byte 12) and a called king card (one byte at byte 14) from
 * an incoming packet.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

public class GSPacketSetAppelRoi extends GSPacket
{
    public int  mPlayer;
    public int  mRoiAppeleCard;




    public GSPacketSetAppelRoi(byte[] data)
    {
        super(data);

        mPlayer= 0;
        // The value -1 remains when the packet is invalid; reading an unsigned byte can never
        // produce it.
        mRoiAppeleCard= -1;
        if (! mIsValid) return;

        mPlayer= rw_WBOint16AtOffset(12);
        mRoiAppeleCard= rw_uint8AtOffset(12+2);
    }
}
