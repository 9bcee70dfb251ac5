/*
 * Decodes a tagged server packet naming a player, a selector and a pseudo. It uses the same loop
 * as the other tagged readers: a tag count at offset 12, tags from 16, and a running position that
 * advances past each tag and then past its value. A tag not matched by a case adds only its own
 * bytes to the position.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

public class GSPacketForbidChatPlayer
        extends GSPacket
{
    public int mPlayerUniqueId = 0;
    public int mSelector = 0;
    public String mPseudo = null;

    public GSPacketForbidChatPlayer (byte[] bytes)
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
                case 25:    /* player unique id */
                    mPlayerUniqueId = rw_WBOint32AtOffset (dwOffset+dwOffsetTotal);
                    dwOffsetTotal += 4;
                    break;
                case 77:    /* selector */
                    mSelector = rw_WBOint32AtOffset (dwOffset+dwOffsetTotal);
                    dwOffsetTotal += 4;
                    break;
                case 26:    /* pseudo */
                    {
                        ReadTagStringParam tsp = new ReadTagStringParam ();
                        tsp.mInOffset = dwOffset+dwOffsetTotal;
                        tsp.mInCrypted = false;
                        // Advancing by the reported byte count, rather than a fixed size, keeps
                        // later tags aligned whatever the pseudo's length.
                        mPseudo = rw_tagStringAtOffset (tsp);
                        dwOffsetTotal += tsp.mOutBytesRead;
                    }
                    break;
            }   /* End: switch */
        }   /* End: for */
    }
}
