/*
 * Decodes a packet whose only payload is a 32-bit ping tick count at offset 12, left at 0 when the
 * packet is invalid.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

public class GSPacketIdle
        extends GSPacket
{
    public int mPingTickCount = 0;

    public GSPacketIdle (byte[] bytes)
    {
        /* Read->Server */
        super (bytes);
        if (!mIsValid)
            return;

        mPingTickCount = rw_WBOint32AtOffset (12);
    }
}
