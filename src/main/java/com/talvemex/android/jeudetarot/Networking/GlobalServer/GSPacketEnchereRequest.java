/*
 * Decodes the server's request for a bid from fixed offsets after the 12-byte header: five
 * allowed-bid flags, an advised bid, an advised slam flag, the next player and a player counter.
 * If the base class marks the bytes invalid, every field keeps its default.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

public class GSPacketEnchereRequest
        extends GSPacket
{
    public boolean[] mAllowedEncheres = null;
    public int mEnchereConseillee = -1;
    public boolean mChelemConseille = false;
    public int mNextPlayer = -1;
    public int mPlayerCounter = 0;

    public GSPacketEnchereRequest (byte[] bytes)
    {
        /* Read->Server */
        super (bytes);
        if (!mIsValid)
            return;

        int dwOffset = 0;   /* zero-based index */

        /* 5 allowed encheres */
        mAllowedEncheres = new boolean[5];
        for (int i = 0; i < 5; i++)
        {
            mAllowedEncheres[i] =  (0 != rw_uint8AtOffset (12 + dwOffset++));
        }
        // Byte 17 is padding, so the advised bid is read at 18, the slam flag at 20, the next
        // player at 22 and the counter at 24.
        ++dwOffset;     /* alignment */

        mEnchereConseillee = rw_WBOint16AtOffset (12 + dwOffset);
        dwOffset += 2;

        mChelemConseille =  (0 != rw_uint8AtOffset (12 + dwOffset++));
        ++dwOffset;     /* alignment */

        mNextPlayer = rw_WBOint16AtOffset (12 + dwOffset);
        dwOffset += 2;

        mPlayerCounter = rw_WBOint16AtOffset (12 + dwOffset);
    }

}
