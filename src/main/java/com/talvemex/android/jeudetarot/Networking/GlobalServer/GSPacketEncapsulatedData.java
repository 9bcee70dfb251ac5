/*
 * Carries a byte blob passed between players at a table, in both directions. The receiving
 * constructor decodes the sender id and the blob from the bytes the base class validated; on that
 * path the table id, command and target player stay 0. The sending constructor stores all routing
 * fields, and addPayloadToData writes them as five 32-bit values followed by the blob bytes.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

import java.util.Arrays;

public class GSPacketEncapsulatedData
        extends GSPacket
{
    public int mTableUniqueId = 0;
    public int mGSCommand = 0;
    public int mPlayerUniqueId = 0;
    public int mFromPlayerUniqueId = 0;
    public byte[] mEncapsulatedData = null;

    public GSPacketEncapsulatedData (byte[] bytes)
    {
        /* Read->Server */
        super (bytes);
        if (!mIsValid)
            return;

        /* Player sending, then length of the data */
        mFromPlayerUniqueId = rw_WBOint32AtOffset (12);
        // The declared size is checked against the real array before copying, so a size that is
        // zero, negative or longer than the bytes after offset 20 leaves mEncapsulatedData null.
        // For example, a 30-byte array allows sizes 1 to 10.
        int dwEncapsulatedSize = rw_WBOint32AtOffset (16);
        byte[] packetBytes = mBytes.array();
        if (dwEncapsulatedSize > 0 && packetBytes.length >= 20 && dwEncapsulatedSize <= packetBytes.length - 20)
        {
            /* Data. At least one byte. */
            mEncapsulatedData = Arrays.copyOfRange(packetBytes, 20, 20 + dwEncapsulatedSize);
        }
    }

    public GSPacketEncapsulatedData (int tableUniqueId,int GSCommand, int playerUniqueId, int fromUniqueId,byte[] encapsulatedData)
    {
        /* Write->Server */
        super (146);

        mTableUniqueId = tableUniqueId;
        mGSCommand = GSCommand;
        mPlayerUniqueId = playerUniqueId;
        mFromPlayerUniqueId = fromUniqueId;
        // An empty array leaves mEncapsulatedData null, which is later sent as length 0 with no
        // bytes. A null array throws a NullPointerException here.
        if (encapsulatedData.length > 0)
        {
            /* At least one byte */
            mEncapsulatedData = Arrays.copyOfRange(encapsulatedData,0, encapsulatedData.length);
        }
    }

    @Override
    public void addPayloadToData ()
    {
        /* Table Id */
        rw_appendWBOInt32 (mTableUniqueId);
        /* Command */
        rw_appendWBOInt32 (mGSCommand);
        /* Player */
        rw_appendWBOInt32 (mPlayerUniqueId);
        /* Player sending */
        rw_appendWBOInt32 (mFromPlayerUniqueId);
        /* Length */
        rw_appendWBOInt32 (mEncapsulatedData != null ? mEncapsulatedData.length : 0);
        /* Binary blob */
        if (mEncapsulatedData != null)
            rw_appendBytes (mEncapsulatedData);
    }

}
