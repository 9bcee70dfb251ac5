/*
 * Reads and writes a player's account attributes as a tagged binary packet for the global server.
 * The constructor passes the raw bytes to GSPacket and, only if the base marks them valid, walks a
 * tag count and tag/value pairs from byte 12, filling the public fields. addPayloadToData goes the
 * other way, appending a fixed list of tagged values taken from the same fields. The two
 * directions cover different tags: mAction is only written, while connection count, hardware
 * serials, CPU speed, MAC address and the multiple-pseudos string are only read.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

import java.util.GregorianCalendar;

public class GSPacketPlayerAttributes extends GSPacket {
    /**
     * Each field keeps its default of zero, null or false whenever the packet is invalid or simply
     * lacks the matching tag, so callers cannot tell a missing tag from a zero value.
     */
    public int      mUniqueId            = 0;
    public String mPseudo              = null;
    public String mPassword            = null;
    public String mLastName            = null;
    public String mFirstName           = null;
    public int      mCivility            = 0;
    public String mEmail               = null;
    public String mComments            = null;
    public String mGodFather           = null;
    public int      mType                = 0;
    public int      mStatus              = 0;
    public int      mNotAllowedRooms     = 0;
    public int      mNumOfConnections    = 0;
    public int      mBonusDays           = 0;
    public int      mHDSerial            = 0;
    public int      mCpuSpeed            = 0;
    public int      mCpuSerial           = 0;
    public String mMacAddress          = null;
    public String mPseudosMultiples    = null;
    /**
     * Travels as a 32-bit integer. Decoding treats any nonzero value as true, and encoding writes
     * 1 or 0.
     */
    public boolean mAllowSameIP        = false;

    /**
     * Both dates stay null unless their tag appears. Each one is read from a 16-byte time block by
     * rw_systemTimeAtOffset.
     */
    public GregorianCalendar mEvaluationEndDate;
    public GregorianCalendar mSubscriptionEndDate;

    /**
     * The constructor never assigns this field. It is only sent, under tag 0x7b, so a caller must
     * set it before the packet is serialized.
     */
    public int      mAction              = 0;

    /**
     * Parsing happens entirely in the constructor, and it relies on the base class having already
     * stored the bytes and set mIsValid.
     */
    public GSPacketPlayerAttributes(byte[] data) {
        super(data);

        // An invalid packet returns here with every field still at its default, so no tag parsing
        // is attempted on it.
        if (mIsValid == false) {
            return;
        }

        // Offsets are absolute positions in the packet bytes, and the tag section begins at byte
        // 12.
        int offsetStart = 12;
        int offsetCurr = offsetStart;

        // The tag count comes from bytes 12 to 15, so the first tag is read at offset 16. A count
        // of zero or less skips the loop and leaves all fields at their defaults.
        int tagCount = rw_WBOint32AtOffset(offsetCurr); offsetCurr += 4;
        for (int i = 0; i < tagCount; i++) {
            ReadTagParam readTagParam = new ReadTagParam();
            readTagParam.mInOffset = offsetCurr;
            // rw_tagAtOffset fills in both the tag value and the number of bytes the tag took up.
            // Advancing by that count puts offsetCurr at the start of the tag's value.
            rw_tagAtOffset(readTagParam);
            offsetCurr += readTagParam.mOutBytesRead;

            int tag = readTagParam.mOutTagValue;
            // Every handled case must move offsetCurr forward by exactly the size of its value: 4
            // for integers, 16 for dates, and for strings the byte count reported by
            // rw_tagStringAtOffset. Any other step would misalign every tag after it.
            switch (tag) {
                case 0x19:
                    // For example, if the tag starting at 16 reports 1 byte read, the id is read
                    // from bytes 17 to 20 and offsetCurr becomes 21 for the next tag.
                    mUniqueId = rw_WBOint32AtOffset(offsetCurr);
                    offsetCurr += 4;
                    break;
                case 0x1A:
                    ReadTagStringParam readTagStringParam1 = new ReadTagStringParam();
                    readTagStringParam1.mInOffset = offsetCurr;
                    readTagStringParam1.mInCrypted = false;
                    // Every string in this constructor is read with mInCrypted false, including
                    // pseudo and password.
                    mPseudo = rw_tagStringAtOffset(readTagStringParam1);
                    offsetCurr += readTagStringParam1.mOutBytesRead;
                    break;
                case 0x03:
                    ReadTagStringParam readTagStringParam2 = new ReadTagStringParam();
                    readTagStringParam2.mInOffset = offsetCurr;
                    readTagStringParam2.mInCrypted = false;
                    mPassword = rw_tagStringAtOffset(readTagStringParam2);
                    offsetCurr += readTagStringParam2.mOutBytesRead;
                    break;
                case 0x20:
                    ReadTagStringParam readTagStringParam3 = new ReadTagStringParam();
                    readTagStringParam3.mInOffset = offsetCurr;
                    readTagStringParam3.mInCrypted = false;
                    mLastName = rw_tagStringAtOffset(readTagStringParam3);
                    offsetCurr += readTagStringParam3.mOutBytesRead;
                    break;
                case 0x21:
                    ReadTagStringParam readTagStringParam4 = new ReadTagStringParam();
                    readTagStringParam4.mInOffset = offsetCurr;
                    readTagStringParam4.mInCrypted = false;
                    mFirstName = rw_tagStringAtOffset(readTagStringParam4);
                    offsetCurr += readTagStringParam4.mOutBytesRead;
                    break;
                case 0x22:
                    mCivility = rw_WBOint32AtOffset(offsetCurr);
                    offsetCurr += 4;
                    break;
                case 0x88:
                    ReadTagStringParam readTagStringParam5 = new ReadTagStringParam();
                    readTagStringParam5.mInOffset = offsetCurr;
                    readTagStringParam5.mInCrypted = false;
                    mEmail = rw_tagStringAtOffset(readTagStringParam5);
                    offsetCurr += readTagStringParam5.mOutBytesRead;
                    break;
                case 0x25:
                    ReadTagStringParam readTagStringParam6 = new ReadTagStringParam();
                    readTagStringParam6.mInOffset = offsetCurr;
                    readTagStringParam6.mInCrypted = false;
                    mComments = rw_tagStringAtOffset(readTagStringParam6);
                    offsetCurr += readTagStringParam6.mOutBytesRead;
                    break;
                case 0x1E:
                    mType = rw_WBOint32AtOffset(offsetCurr);
                    offsetCurr += 4;
                    break;
                case 0x1F:
                    mStatus = rw_WBOint32AtOffset(offsetCurr);
                    offsetCurr += 4;
                    break;
                case 0x90:
                    mNotAllowedRooms = rw_WBOint32AtOffset(offsetCurr);
                    offsetCurr += 4;
                    break;
                case 0x71:
                    mBonusDays = rw_WBOint32AtOffset(offsetCurr);
                    offsetCurr += 4;
                    break;
                case 0x95:
                    ReadTagStringParam readTagStringParam7 = new ReadTagStringParam();
                    readTagStringParam7.mInOffset = offsetCurr;
                    readTagStringParam7.mInCrypted = false;
                    mGodFather = rw_tagStringAtOffset(readTagStringParam7);
                    offsetCurr += readTagStringParam7.mOutBytesRead;
                    break;
                case 0x8e:
                    mNumOfConnections = rw_WBOint32AtOffset(offsetCurr);
                    offsetCurr += 4;
                    break;
                case 0x8f:
                    // Reads as true for any nonzero integer, so 2 or -1 both enable it.
                    mAllowSameIP = (rw_WBOint32AtOffset(offsetCurr) != 0);
                    offsetCurr += 4;
                    break;
                case 0x6D:
                    // This date and the one under tag 0x6C take a fixed 16 bytes, unlike strings,
                    // whose length comes from the parser.
                    mEvaluationEndDate = rw_systemTimeAtOffset(offsetCurr);
                    offsetCurr += 16;
                    break;
                case 0x6C:
                    mSubscriptionEndDate = rw_systemTimeAtOffset(offsetCurr);
                    offsetCurr += 16;
                    break;
                case 0x05:
                    ReadTagStringParam readTagStringParam8 = new ReadTagStringParam();
                    readTagStringParam8.mInOffset = offsetCurr;
                    readTagStringParam8.mInCrypted = false;
                    mMacAddress = rw_tagStringAtOffset(readTagStringParam8);
                    offsetCurr += readTagStringParam8.mOutBytesRead;
                    break;
                case 0x91:
                    mHDSerial = rw_WBOint32AtOffset(offsetCurr);
                    offsetCurr += 4;
                    break;
                case 0x06:
                    mCpuSpeed = rw_WBOint32AtOffset(offsetCurr);
                    offsetCurr += 4;
                    break;
                case 0x92:
                    mCpuSerial = rw_WBOint32AtOffset(offsetCurr);
                    offsetCurr += 4;
                    break;
                case 0x77:
                    ReadTagStringParam readTagStringParam9 = new ReadTagStringParam();
                    readTagStringParam9.mInOffset = offsetCurr;
                    readTagStringParam9.mInCrypted = false;
                    mPseudosMultiples = rw_tagStringAtOffset(readTagStringParam9);
                    offsetCurr += readTagStringParam9.mOutBytesRead;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Appends the payload after whatever the base has already written. It emits the tag count and
     * then one call per tag, in a fixed order. Pseudo and password are written with the flag true
     * and the other strings with false, and each integer goes through rw_appendWithIntTag. Nothing
     * here checks for null strings or dates, so those values go to the append helpers as they are.
     */
    @Override
    public void addPayloadToData() {
        // Tags
        final int kNumOfTags = 17;
        // kNumOfTags must equal the number of append calls that follow, which is 17 now. Adding or
        // removing a tag without updating it makes a reader that trusts the count read the wrong
        // number of pairs.
        rw_appendWBOInt32(kNumOfTags);

        // PSP_PLAYER_UNIQUE_ID          = $19;   // 25
        rw_appendWithIntTag(0x19, mUniqueId);

        // PSP_PLAYER_PSEUDO             = $1a;   // 26
        rw_appendWithStringTag(0x1a, mPseudo, true);

        // PSP_PLAYER_PASSWORD           = $3;    // 03
        rw_appendWithStringTag(0x03, mPassword, true);

        // PSP_PLAYER_LAST_NAME          = $20;   // 32
        rw_appendWithStringTag(0x20, mLastName, false);

        // PSP_PLAYER_FIRST_NAME         = $21;   // 33
        rw_appendWithStringTag(0x21, mFirstName, false);

        // PSP_PLAYER_CIVILITY           = $22;   // 34
        rw_appendWithIntTag(0x22, mCivility);

        // PSP_PLAYER_EMAIL              = $88;   // 136
        rw_appendWithStringTag(0x88, mEmail, false);

        // PSP_PLAYER_COMMENTS           = $25;   // 37
        rw_appendWithStringTag(0x25, mComments, false);

        // PSP_PLAYER_TYPE               = $1e;   // 30
        rw_appendWithIntTag(0x1e, mType);

        // PSP_PLAYER_STATUS             = $1f;   // 31
        rw_appendWithIntTag(0x1f, mStatus);

        // PSP_PLAYER_NOT_ALLOWED_ROOMS  = $90;   // 144
        rw_appendWithIntTag(0x90, mNotAllowedRooms);

        // PSP_PLAYER_BONUS_DAYS         = $71;   // 113
        rw_appendWithIntTag(0x71, mBonusDays);

        // PSP_PLAYER_ACTION             = $7b;   // 123
        rw_appendWithIntTag(0x7b, mAction);

        // PSP_PLAYER_USE_ANOTHER_IP     = $8f;   // 143
        rw_appendWithIntTag(0x8f, mAllowSameIP ? 1 : 0);

        // PSP_PLAYER_EVALUATION_END_DATE = $6d;   // 109
        rw_appendWithDateTag(0x6d, mEvaluationEndDate);

        // PSP_PLAYER_SUBSCRIPTION_END_DATE  = $6c;   // 108
        rw_appendWithDateTag(0x6c, mSubscriptionEndDate);

        // PSP_PLAYER_GODFATHER             = $95;   // 149
        rw_appendWithStringTag(0x95, mGodFather, false);
    }   // addPayloadToData
}
