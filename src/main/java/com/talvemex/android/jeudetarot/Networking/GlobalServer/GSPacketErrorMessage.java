/*
 * Decodes a server message made of a tag count at offset 12 followed by that many tagged values
 * from offset 16, keeping a type, a seconds count, a title and a text. dwOffsetTotal is the
 * running position past 16. Each tag read advances it by the tag's own size, then the matching
 * case reads the value and advances it by that value's size, so the next tag starts right after.
 * Fields whose tags never arrive keep 0 or null.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

public class GSPacketErrorMessage
        extends GSPacket
{
    public int mType = 0;
    public int mSeconds = 0;
    public String mTitle = null;
    public String mText = null;

    public GSPacketErrorMessage (byte[] bytes)
    {
        /* Read->Server */
        super (bytes);
        if (!mIsValid)
            return;

        int dwTagCount = rw_WBOint32AtOffset (12);        /* number of tags, after the header */

        int dwOffset = 12 + 4;
        int dwOffsetTotal = 0;
        for (int tag = 0; tag < dwTagCount; tag++)
        {
            ReadTagParam tp = new ReadTagParam ();
            tp.mInOffset = dwOffset + dwOffsetTotal;
            rw_tagAtOffset (tp);
            dwOffsetTotal += tp.mOutBytesRead;

            switch (tp.mOutTagValue)
            {
                case 52:    /* error type */
                    // Integer values take 4 bytes: if the first tag takes t bytes, its value sits
                    // at 16+t and the next tag starts at 16+t+4.
                    mType = rw_WBOint32AtOffset (dwOffset+dwOffsetTotal);
                    dwOffsetTotal += 4;
                    break;
                case 104:   /* seconds */
                    mSeconds = rw_WBOint32AtOffset (dwOffset+dwOffsetTotal);
                    dwOffsetTotal += 4;
                    break;
                case 106:   /* title */
                    {
                        ReadTagStringParam tsp = new ReadTagStringParam ();
                        tsp.mInOffset = dwOffset+dwOffsetTotal;
                        tsp.mInCrypted = false;;
                        // Strings vary in length, so the position advances by the byte count the
                        // reader reports rather than by a fixed size.
                        mTitle = rw_tagStringAtOffset (tsp);
                        dwOffsetTotal += tsp.mOutBytesRead;
                    }
                    break;
                case 53:    /* message text */
                    {
                        ReadTagStringParam tsp = new ReadTagStringParam ();
                        tsp.mInOffset = dwOffset+dwOffsetTotal;
                        tsp.mInCrypted = false;;
                        mText = rw_tagStringAtOffset (tsp);
                        dwOffsetTotal += tsp.mOutBytesRead;
                    }
                    break;
            }   /* End: switch */
        }   /* End: for */
    }
}
