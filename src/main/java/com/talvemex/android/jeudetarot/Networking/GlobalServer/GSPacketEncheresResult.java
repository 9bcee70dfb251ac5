/*
 * Decodes the bidding outcome: the taker at offset 12, the taker's bid at 14 and a one-byte slam
 * announcement at 16. An invalid packet leaves the -1, -1, false defaults.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

public class GSPacketEncheresResult
        extends GSPacket
{
    public int mPreneur = -1;
    public int mPreneurEnchere = -1;
    public boolean mChelemAnnonce = false;

    public GSPacketEncheresResult (byte[] bytes)
    {
        /* Read->Server */
        super (bytes);
        if (!mIsValid)
            return;

        int dwOffset = 0;   /* zero-based index */

        mPreneur = rw_WBOint16AtOffset (12 + dwOffset);
        dwOffset += 2;

        mPreneurEnchere = rw_WBOint16AtOffset (12 + dwOffset);
        dwOffset += 2;

        mChelemAnnonce =  (0 != rw_uint8AtOffset (12 + dwOffset));
    }
}
