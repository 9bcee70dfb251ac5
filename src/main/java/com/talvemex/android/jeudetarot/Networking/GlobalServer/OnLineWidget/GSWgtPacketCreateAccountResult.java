/*
 * Parses the server's answer to an account-creation request. After the base constructor has
 * decrypted or inflated the bytes, it reads the tag count at offset 12 and walks each tag, storing
 * the result code, message type, title, text and seconds into public fields. Fields whose tags are
 * absent keep the defaults set before parsing.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer.OnLineWidget;

public class GSWgtPacketCreateAccountResult extends GSWgtPacket {
        public GSWgtPacketCreateAccountResult(byte[] pPacket) {
            super(pPacket);

            // Defaults that remain when the packet is invalid or a tag is missing; the title and
            // text stay null rather than "".
            mResult = 0;
            mMessageType = 0;
            mMessageTitle = null;
            mMessageText = null;
            mSeconds = 0;

            if (mIsValid) {
                int nTagOffset = 12;
                // The first payload int is the tag count; the tags start 4 bytes later, at offset
                // 16.
                int nTagCount = rw_WBOint32AtOffset(12);
                int nInOffset = nTagOffset + 4;

                for (int i = 0; i < nTagCount; ++i) {
                    ReadTagParam param = new ReadTagParam();
                    param.mInOffset = nInOffset;
                    rw_tagAtOffset(param);
                    // This skips the tag header, normally 4 bytes: for example, kind 0x03, type 1
                    // and tag 35 at offset 16 put the result value at 20 and the next tag at 24.
                    nInOffset += param.mOutBytesRead;

                    switch (param.mOutTagValue) {
                        case CT_WGT_CREATEACCOUNT_RESULT:
                            // Each int value is 4 bytes, so the offset moves past it by hand.
                            mResult = rw_WBOint32AtOffset(nInOffset);
                            nInOffset += 4;
                            break;
                        case CT_WGT_ERRORMSG_TYPE:
                            mMessageType = rw_WBOint32AtOffset(nInOffset);
                            nInOffset += 4;
                            break;
                        case CT_WGT_ERRORMSG_TITLE:
                        {
                            ReadTagStringParam tparam = new ReadTagStringParam();
                            tparam.mInOffset = nInOffset;
                            tparam.mInCrypted = false;
                            // Strings in this reply are not letter-encoded; mOutBytesRead covers
                            // the 2-byte length plus the string bytes.
                            mMessageTitle = rw_tagStringAtOffset(tparam);
                            nInOffset += tparam.mOutBytesRead;
                            break;
                        }
                        case CT_WGT_ERRORMSG_TEXT:
                        {
                            ReadTagStringParam tparam = new ReadTagStringParam();
                            tparam.mInOffset = nInOffset;
                            tparam.mInCrypted = false;
                            mMessageText = rw_tagStringAtOffset(tparam);
                            nInOffset += tparam.mOutBytesRead;
                            break;
                        }
                        case CT_WGT_SECONDS:
                            mSeconds = rw_WBOint32AtOffset(nInOffset);
                            nInOffset += 4;
                            break;
                        // An unrecognized tag only has its header skipped here.
                        default:
                            break;
                    }
                }
            }
        }

        /**
         * Result code of the create-account tag (35), 0 if absent.
         */
        public int mResult;
        public int mMessageType;
        public String mMessageTitle;
        public String mMessageText;
        /**
         * Value of the seconds tag (39), 0 if absent.
         */
        public int mSeconds;
    }
