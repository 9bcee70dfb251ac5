/*
 * Holds a private chat message between players and converts it to and from the tagged binary form
 * handled by the GSPacket base class. The byte-array constructor walks a count of tagged
 * parameters and fills each field whose tag it recognises. The field constructor stores values
 * that addPayloadToData later appends in the same tagged form. Both constructors start every field
 * at 0 or null, so a received packet that is invalid, or that lacks a tag, keeps those defaults.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

public class GSPacketPrivateChatMessage extends GSPacket
{
    public int mPlayerUniqueId;
    public String mPlayerName;
    public String mDestPlayerName;
    public String mHtmlMessage;
    public int mFromPlayerSalleUniqueId;

    public GSPacketPrivateChatMessage(byte[] data)
    {
        super(data);

        mPlayerUniqueId = 0;
        mPlayerName = null;
        mDestPlayerName = null;
        mHtmlMessage = null;
        mFromPlayerSalleUniqueId = 0;

        // When the base class flags the data invalid, parsing stops here and the fields keep their
        // defaults.
        if(mIsValid == false) return;

        // The parameter count is an int32 at offset 12, and the tagged parameters begin right
        // after it at 16; each iteration reads a tag, then advances past exactly the value that
        // tag implies.
        final int vParamsNumber = rw_WBOint32AtOffset(12);
        int vOffset = 16;
        for(int i=0; i < vParamsNumber; i++)
        {
            final ReadTagParam vReadTagParam = new ReadTagParam();
            vReadTagParam.mInOffset = vOffset;
            rw_tagAtOffset(vReadTagParam);
            vOffset += vReadTagParam.mOutBytesRead;

            switch(vReadTagParam.mOutTagValue)
            {
                // Tags 25 and 92 carry a 4-byte int32, while tags 8, 9 and 10 carry strings read
                // unencrypted, whose consumed length comes back in mOutBytesRead.
                case 25:
                    mPlayerUniqueId = rw_WBOint32AtOffset(vOffset);
                    vOffset += 4;
                    break;
                case 8:
                {
                    final ReadTagStringParam vReadTagStringParam = new ReadTagStringParam();
                    vReadTagStringParam.mInOffset = vOffset;
                    vReadTagStringParam.mInCrypted = false;
                    mPlayerName = rw_tagStringAtOffset(vReadTagStringParam);
                    vOffset += vReadTagStringParam.mOutBytesRead;
                    break;
                }
                case 9:
                {
                    final ReadTagStringParam vReadTagStringParam = new ReadTagStringParam();
                    vReadTagStringParam.mInOffset = vOffset;
                    vReadTagStringParam.mInCrypted = false;
                    mDestPlayerName = rw_tagStringAtOffset(vReadTagStringParam);
                    vOffset += vReadTagStringParam.mOutBytesRead;
                    break;
                }
                case 10:
                {
                    final ReadTagStringParam vReadTagStringParam = new ReadTagStringParam();
                    vReadTagStringParam.mInOffset = vOffset;
                    vReadTagStringParam.mInCrypted = false;
                    mHtmlMessage = rw_tagStringAtOffset(vReadTagStringParam);
                    vOffset += vReadTagStringParam.mOutBytesRead;
                    break;
                }
                case 92:
                    mFromPlayerSalleUniqueId = rw_WBOint32AtOffset(vOffset);
                    vOffset += 4;
                    break;
                // A value under an unlisted tag is not skipped, so the next iteration reads from
                // right after that tag.
                default:
                    break;
            }
        }
    }

    public GSPacketPrivateChatMessage(int inPlayerUniqueId, String inPlayerName, String inDestPlayerName, String inHtmlMessage, int inFromPlayerSalleUniqueId)
    {
        super(133);

        mPlayerUniqueId = 0;
        mPlayerName = null;
        mDestPlayerName = null;
        mHtmlMessage = null;
        mFromPlayerSalleUniqueId = 0;

        mPlayerUniqueId = inPlayerUniqueId;
        // The String copy constructor throws NullPointerException on a null argument, so callers
        // must pass non-null names and message.
        mPlayerName = new String(inPlayerName);
        mDestPlayerName = new String(inDestPlayerName);
        mHtmlMessage = new String(inHtmlMessage);
        mFromPlayerSalleUniqueId = inFromPlayerSalleUniqueId;
    }

    @Override
    public void addPayloadToData()
    {
        // The leading count of 4 matches the four tagged values appended below: the sender id and
        // the three strings; mFromPlayerSalleUniqueId is not written.
        rw_appendWBOInt32(4);
        rw_appendWithIntTag(25, mPlayerUniqueId);
        rw_appendWithStringTag(8, mPlayerName, false);
        rw_appendWithStringTag(9, mDestPlayerName, false);
        rw_appendWithStringTag(10, mHtmlMessage, false);
    }
}
