/*
 * Reads a spectator's joined and left flags (bytes 12 and 13), name (from byte 14, up to 31
 * characters) and four-byte unique id (byte 48). An invalid packet leaves a null name and an id of
 * -1.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

public class GSPacketSetLocalTableSpectator extends GSPacket
{
    public boolean  mHasJoined;
    public boolean  mHasLeft;
    public String  mName;
    public int  mUniqueId;


    public GSPacketSetLocalTableSpectator(byte[] data)
    {
        super(data);

        mHasJoined= false;
        mHasLeft= false;
        mName= null;
        mUniqueId= -1;
        if (! mIsValid) return;

        mHasJoined= (rw_uint8AtOffset(12) != 0);
        mHasLeft= (rw_uint8AtOffset(12+1) != 0);
        mName= rw_stringAtOffset(12+2, 31);
        mUniqueId= rw_WBOint32AtOffset(12+36);
    }
}
