/*
 * Decodes the server's greeting as a list of tags, filling player type, id, status, connection
 * time, bonus days, three dates and a message. A tag count at offset 12 is followed by tags from
 * 16. For each tag, the running position advances past the tag, then the switch reads the value at
 * that position and advances by its size: 4 bytes for integers, 16 for a date, and the reported
 * length for a string. Fields whose tags are absent keep 0 or null.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

import java.util.GregorianCalendar;

public class GSPacketHello
        extends GSPacket
{
    public int mPlayerType = 0;
    public int mPlayerUniqueId = 0;
    public int mPlayerStatus = 0;
    public String mHelloMessage = null;
    /**
     * Set only when the matching tag is present, so callers must allow for null in all three
     * dates.
     */
    public GregorianCalendar mCurrentDate = null;
    public GregorianCalendar mSubscriptionEndDate = null;
    public GregorianCalendar mEvaluationEndDate = null;
    public int mBonusDays = 0;
    public int mConnectionTime = 0;

    public GSPacketHello (byte[] bytes)
    {
        /* Read->Server */
        super (bytes);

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
                case 30:    /* player type */
                    mPlayerType = rw_WBOint32AtOffset (dwOffset+dwOffsetTotal);
                    dwOffsetTotal += 4;
                    break;
                case 25:    /* player unique id */
                    mPlayerUniqueId = rw_WBOint32AtOffset (dwOffset+dwOffsetTotal);
                    dwOffsetTotal += 4;
                    break;
                case 31:    /* user status */
                    mPlayerStatus = rw_WBOint32AtOffset (dwOffset+dwOffsetTotal);
                    dwOffsetTotal += 4;
                    break;
                case 110:   /* connection time */
                    mConnectionTime = rw_WBOint32AtOffset (dwOffset+dwOffsetTotal);
                    dwOffsetTotal += 4;
                    break;
                case 27:
                case 28:
                case 29:
                // These integer tags fill no field here but still hold 4 bytes, so skipping them
                // keeps the position on the next tag. Without this case, the following tag would
                // be read from inside the value.
                case 43:
                    /* integer values not used here */
                    dwOffsetTotal += 4;
                    break;
                case 148:   /* current date */
                    // A date takes 16 bytes: for a tag of t bytes at position p, the date spans
                    // p+t to p+t+15 and the next tag starts at p+t+16.
                    mCurrentDate = rw_systemTimeAtOffset (dwOffset + dwOffsetTotal);
                    dwOffsetTotal += 16;
                    break;
                case 108:   /* subscription end date */
                    mSubscriptionEndDate = rw_systemTimeAtOffset (dwOffset + dwOffsetTotal);
                    dwOffsetTotal += 16;
                    break;
                case 109:   /* evaluation end date */
                    mEvaluationEndDate = rw_systemTimeAtOffset (dwOffset + dwOffsetTotal);
                    dwOffsetTotal += 16;
                    break;
                case 113:   /* bonus days */
                    mBonusDays = rw_WBOint32AtOffset (dwOffset+dwOffsetTotal);
                    dwOffsetTotal += 4;
                    break;
                case 65:    /* hello message */
                {
                    ReadTagStringParam tsp = new ReadTagStringParam ();
                    tsp.mInOffset = dwOffset + dwOffsetTotal;
                    tsp.mInCrypted = false;
                    mHelloMessage = rw_tagStringAtOffset (tsp);
                    dwOffsetTotal += tsp.mOutBytesRead;
                }
                break;
            }   /* End: switch */
        }   /* End: for */
    }

}
