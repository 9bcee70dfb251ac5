/*
 * Carries a table chat line in both directions. The byte-array constructor parses tagged items
 * from an incoming packet. The other constructor stores values that addPayloadToData later writes
 * out as four tagged items. In both directions, tag 11 holds the table id, 25 the player id, 8 the
 * player name and 10 the HTML message.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

public class GSPacketTableChatMessage extends GSPacket
{
    public int  mTableUniqueId;
    public int  mPlayerUniqueId;
    public String  mPlayerName;
    public String  mHtmlMessage;


    public GSPacketTableChatMessage(byte[] data)
    {
        super(data);

        mTableUniqueId= 0;
        mPlayerUniqueId= 0;
        mPlayerName= null;
        mHtmlMessage= null;
        if (! mIsValid) return;

        // A four-byte item count sits at byte 12, and items start at byte 16. Each tag's header
        // length is added before its value is read, so the items can arrive in any order.
        int  l_nowIndex= 12 + 4;
        int  l_numOfItems= rw_WBOint32AtOffset(12);
        for (int li= 0; li < l_numOfItems; li++) {
            ReadTagParam prm= new ReadTagParam();
            prm.mInOffset= l_nowIndex;
            rw_tagAtOffset(prm);
            l_nowIndex+= prm.mOutBytesRead;

            switch (prm.mOutTagValue) {
                case 25:
                    mPlayerUniqueId= rw_WBOint32AtOffset(l_nowIndex);
                    l_nowIndex+= 4;
                    break;

                case 8:
                    // Strings are read with mInCrypted false, which matches the false flag used
                    // when addPayloadToData writes them.
                    ReadTagStringParam prmStr= new ReadTagStringParam();
                    prmStr.mInOffset= l_nowIndex;
                    prmStr.mInCrypted= false;
                    mPlayerName= rw_tagStringAtOffset(prmStr);
                    l_nowIndex+= prmStr.mOutBytesRead;
                    break;

                case 10:
                    prmStr= new ReadTagStringParam();
                    prmStr.mInOffset= l_nowIndex;
                    prmStr.mInCrypted= false;
                    mHtmlMessage= rw_tagStringAtOffset(prmStr);
                    l_nowIndex+= prmStr.mOutBytesRead;
                    break;

                case 11:
                    mTableUniqueId= rw_WBOint32AtOffset(l_nowIndex);
                    l_nowIndex+= 4;
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * playerName and htmlMessage must not be null, because new String copies them and throws
     * NullPointerException on null.
     */
    public GSPacketTableChatMessage(int tableUniqueId, int playerUniqueId, String playerName, String htmlMessage)
    {
        super(0x84);

        mTableUniqueId= 0;
        mPlayerUniqueId= 0;
        mPlayerName= null;
        mHtmlMessage= null;

        mTableUniqueId= tableUniqueId;
        mPlayerUniqueId= playerUniqueId;
        mPlayerName= new String(playerName);
        mHtmlMessage= new String(htmlMessage);
    }


    // Méthodes surchargées
    // =========================================================================
    @Override
    public void addPayloadToData()
    {
        // The 4 is the number of tagged items appended below, which the reader takes as its loop
        // count. It must change if an item is added or removed.
        rw_appendWBOInt32(4);       // Un WBOInt32 indiquant la taille des données qui suivent, puis ces données

        rw_appendWithIntTag(11, mTableUniqueId);
        rw_appendWithIntTag(25, mPlayerUniqueId);
        rw_appendWithStringTag(8, mPlayerName, false);
        rw_appendWithStringTag(10, mHtmlMessage, false);
    }
}
