/*
 * Carries a room chat line in both directions. The byte-array constructor parses a tagged payload:
 * a 32-bit tag count at offset 12, then for each entry a tag read by rw_tagAtOffset and a value
 * whose reader the tag chooses. The offset advances by each reader's reported byte count. The
 * field constructor and addPayloadToData write the same tags (25 for the id, 8 for the name, 10
 * for the message), and the parser accepts them in any order.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

//------------------------------------------------------------------------------
public class GSPacketRoomChatMessage extends GSPacket {

    //--------------------------------------------------------------------------
    public int mPlayerUniqueId = 0;
    public String mPlayerName = null;
    public String mHtmlMessage = null;

    //--------------------------------------------------------------------------
    public GSPacketRoomChatMessage(byte[] inData) {
        super(inData);

        if( !mIsValid ) { return; }

        int offset = 12;
        int numOfTags = rw_WBOint32AtOffset(offset);
        offset += 4;

        // A field whose tag never appears keeps its default: 0 for the id, null for the strings.
        // Any other tag moves the offset only by the tag bytes counted above.
        for(int i=0; i<numOfTags; i++) {
            ReadTagParam rtp = new ReadTagParam();
            rtp.mInOffset = offset;
            rw_tagAtOffset(rtp);
            offset += rtp.mOutBytesRead;

            switch (rtp.mOutTagValue) {
                case 0x08: {
                    ReadTagStringParam rtsp = new ReadTagStringParam();
                    rtsp.mInOffset = offset;
                    rtsp.mInCrypted = false;
                    mPlayerName = rw_tagStringAtOffset(rtsp);
                    offset += rtsp.mOutBytesRead;
                    break;
                }

                // 0x19 is tag 25, the unique id, stored as a fixed 4-byte value.
                case 0x19: {
                    mPlayerUniqueId = rw_WBOint32AtOffset(offset);
                    offset += 4;
                    break;
                }

                case 0x0a: {
                    ReadTagStringParam rtsp = new ReadTagStringParam();
                    rtsp.mInOffset = offset;
                    rtsp.mInCrypted = false;
                    mHtmlMessage = rw_tagStringAtOffset(rtsp);
                    offset += rtsp.mOutBytesRead;
                }

                default: {
                    break;
                }
            }
        }
    }

    //--------------------------------------------------------------------------
    public GSPacketRoomChatMessage(int inPlayerUniqueId, String inPlayerName, String inHtmlMessage) {
        super(131);

        mPlayerUniqueId = inPlayerUniqueId;
        // new String throws NullPointerException when given null, so callers must pass both
        // strings.
        mPlayerName = new String(inPlayerName);
        mHtmlMessage = new String(inHtmlMessage);
    }

    //--------------------------------------------------------------------------
    @Override
    public void addPayloadToData() {
        // The count 3 must match the three tags appended below. Strings are written uncrypted,
        // matching the false flag the parser uses.
        rw_appendWBOInt32(3);

        rw_appendWithIntTag(25,mPlayerUniqueId);
        rw_appendWithStringTag(8, mPlayerName, false);
        rw_appendWithStringTag(10, mHtmlMessage, false);
    }
}
//------------------------------------------------------------------------------
