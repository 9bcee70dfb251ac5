/*
 * Builds outgoing messages for the online server and parses incoming ones. Each message is a
 * 12-byte little-endian header (format marker, length field, command) followed by a payload of
 * tagged values. To send, a subclass stores its fields and the caller calls getBytes, which writes
 * the header and calls the subclass's addPayloadToData; that method appends values with the
 * rw_append helpers, and the body may then be encrypted with Tea or deflated. To receive, the
 * byte[] constructor undoes encryption or compression according to the marker and sets mIsValid,
 * and subclasses then walk the tags with rw_tagAtOffset and the string and integer readers.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer.OnLineWidget;

import com.talvemex.android.jeudetarot.Utilities.Tea;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class GSWgtPacket {
        public static final int OP_WGT_HELLO = 0;
        public static final int OP_WGT_REJECT = 1;
        public static final int OP_WGT_UPDATEVERSION = 2;

        public static final int OP_WGT_LOGINREQUEST = 0;
        public static final int OP_WGT_LOGOFFREQUEST = 1;
        public static final int OP_WGT_CREATEACCOUNTREQUEST = 2;
        public static final int OP_WGT_CREATEACCOUNTRESULT = 3;
        public static final int OP_WGT_LOSTPASSWORDREQUEST = 4;
        public static final int OP_WGT_GLOBALINFOS = 5;
        public static final int OP_WGT_GLOBALINFOSREQUEST = 6;
        public static final int OP_WGT_RANKINGSPODIUMREQUEST = 3;
        public static final int OP_WGT_RANKINGSPODIUM = 4;

        public static final int OP_WGT_ADDSUBSCSRIPTIONDAYS = 0x0082;
        public static final int OP_WGT_SUBSCRIPTIONSREQUEST = 5;

        public static final int OP_WGT_PING = 0x0081;
        public static final int OP_WGT_ACK = 0x0080;

        /**
         * Header layout: int marker at offset 0, int length field at 4, int command at 8; the
         * payload and its tag count start at offset 12.
         */
        public static final int GSWGTPACKET_HEADER_SIZE = 12;

        public static final int CT_WGT_VERSION = 0;
        public static final int CT_WGT_PSEUDO = 2;
        public static final int CT_WGT_PASSWORD = 3;
        public static final int CT_WGT_NUMOFGLOBALPLAYERS = 4;

        public static final int CT_WGT_SALLEUNIQUEID = 5;
        public static final int CT_WGT_SALLENAME = 6;
        public static final int CT_WGT_SALLENUMOFPLAYERS = 7;

        public static final int CT_WGT_SALLEFRIENDPLAYER = 8;
        public static final int CT_WGT_NEWEMAILS = 9;
        public static final int CT_WGT_TOURNAMENTSTARTHOUR = 10;
        public static final int CT_WGT_TOURNAMENTSTARTMINUTE = 11;
        public static final int CT_WGT_TOURNAMENTCURRENTDONNE = 12;
        public static final int CT_WGT_TOURNAMENTNUMOFDONNES = 13;
        public static final int CT_WGT_TOURNAMENTGAMETYPE = 14;
        public static final int CT_WGT_TIMEZONEBIAS = 15;
        public static final int CT_WGT_MACHINEID = 16;
        public static final int CT_WGT_MACHINEID_HASHREPORT = 17;
        public static final int CT_WGT_SALLEFLAGS = 18;

        public static final int CT_WGT_LASTNAME = 19;
        public static final int CT_WGT_FIRSTNAME = 20;
        public static final int CT_WGT_CIVILITY = 21;
        public static final int CT_WGT_BIRTHDATE = 22;
        public static final int CT_WGT_ADDRESS = 23;
        public static final int CT_WGT_ZIP = 24;
        public static final int CT_WGT_CITY = 25;
        public static final int CT_WGT_COUNTRY = 26;
        public static final int CT_WGT_EMAIL = 27;

        public static final int CT_WGT_CREATEACCOUNT_RESULT = 35;

        public static final int CT_WGT_ERRORMSG_TYPE = 36;
        public static final int CT_WGT_ERRORMSG_TITLE = 37;
        public static final int CT_WGT_ERRORMSG_TEXT = 38;
        public static final int CT_WGT_SECONDS = 39;

        public static final int CT_WGT_GODFATHER = 40;

        public static final int CT_WGT_SALLEGROUP = 41;
        public static final int CT_WGT_RANKINGSPODIUM = 42;

        public static final int CT_WGT_PLAYER_TYPE = 43;
        public static final int CT_WGT_PLAYER_STATUS = 44;

        public static final int CT_WGT_CURRENTDATE = 45;

        public static final int CT_WGT_PLAYER_SUBSCRIPTIONENDDATE = 46;

        public static final int CT_WGT_SUPPORTED_FEATURES = 1;

        public static final int CT_WGT_SUBSCRIPTION_PRODUCTIDENT = 47;
        public static final int CT_WGT_SUBSCRIPTION_TRANSACTIDENT = 48;
        public static final int CT_WGT_SUBSCRIPTION_CANCEL = 49;
        public static final int CT_WGT_SUBSCRIPTION_SELECTOR = 50;

        public static final int CT_WGT_CHECKONLY = 51;

        public static final int CT_WGT_OSTYPE = 52;
        public static final int CT_WGT_DELETEACCOUNT = 53;

        /**
         * Cleared by the receiving constructor when the marker is unknown or inflation fails;
         * subclasses check it before reading tags.
         */
        public boolean mIsValid = true;

        /**
         * Little-endian working buffer; its position is the count of used bytes, and it is
         * replaced whenever it grows, is decrypted or is decompressed.
         */
        protected ByteBuffer mBytes;
        private boolean mPacked = false;
        private boolean mCrypted = false;

        public int mCommand;

        /**
         * In/out argument for rw_tagAtOffset: the caller sets mInOffset, and on return
         * mOutBytesRead tells how far to advance and mOutTagValue holds the tag number.
         */
        public class ReadTagParam {
            public ReadTagParam() {
                mOutBytesRead = 0;
                mOutTagValue = 0;
            }

            public int mInOffset;

            public int mOutBytesRead;
            public int mOutTagValue;
        }

        /**
         * In/out argument for rw_tagStringAtOffset; mInCrypted selects letter-pair decoding, and
         * mOutBytesRead includes the 2-byte length prefix.
         */
        public class ReadTagStringParam {
            public ReadTagStringParam() {
                mOutBytesRead = 0;
            }

            public int mInOffset;
            public boolean mInCrypted;

            public int mOutBytesRead;
        }

        public GSWgtPacket(int pCommand) {
            mCommand = pCommand;
        }

        /**
         * Copies the received bytes and, for a marker of 0xa1 or 0xa0, rebuilds mBytes as the same
         * 12-byte header plus the decrypted or inflated body.
         */
        public GSWgtPacket(byte[] pIn) {
            if (pIn.length >= GSWGTPACKET_HEADER_SIZE) {
                mBytes = ByteBuffer.allocate(pIn.length);
                mBytes.order(ByteOrder.LITTLE_ENDIAN).put(pIn, 0, pIn.length);
                int length = 0;
                int major = 0;

                major = mBytes.getInt( 0);
                length = mBytes.getInt( 4);
                mCommand = mBytes.getInt( 8);

                // The length field is body size plus one, so (length-1)>>2 is the body size in
                // 4-byte words; for example, a length field of 21 gives 5 words.
                if (major == 0xa1) {
                    Tea tea = new Tea();

                    byte[] header = Arrays.copyOfRange(mBytes.array(), 0,  12);

                    byte bEncrypt[] = tea.decrypt(
                            mBytes.array(),
                            12,
                            (length-1)>>2,
                            new long[]{0x00000000L, 0x00000000L, 0x00000000L, 0x00000000L});

                    // After the put above, the position equals the input length, so the rebuilt
                    // buffer keeps the same total size and its position ends at that size.
                    int nSizeNew = mBytes.position();
                    mBytes = ByteBuffer.allocate(nSizeNew);
                    mBytes.order(ByteOrder.LITTLE_ENDIAN).put(header);
                    mBytes.put(bEncrypt, 0, nSizeNew-12);
                    // Only this local value is set to 16, so the check below accepts the decoded
                    // packet; the header copied into the buffer still holds the original marker.
                    major = 16;
                } else if (major == 0xa0) {
                    boolean success = true;

                    byte[] header = Arrays.copyOfRange(mBytes.array(), 0,  12);

                    Inflater decompresser = new Inflater();
                    // The compressed body runs from offset 12 to the end of the received bytes.
                    decompresser.setInput(Arrays.copyOfRange(mBytes.array(), 12,  mBytes.position()));
                    int nBufSize = mBytes.position()-12;
                    ByteArrayOutputStream bos = new ByteArrayOutputStream(nBufSize);
                    byte[] buf = new byte[1024];
                    try {
                        while (!decompresser.finished())
                        {
                            int count = decompresser.inflate(buf);
                            // A zero count while the inflater still needs input or a dictionary
                            // means the stream stopped before its end; breaking out avoids looping
                            // forever and marks the packet invalid.
                            if (count == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
                                success = false;
                                break;
                            }
                            bos.write(buf, 0, count);
                        }
                    } catch (DataFormatException e) {
                        success = false;
                    }
                    try {
                        bos.close();
                    } catch (IOException e) {
                    }

                    if (!success) {
                        mIsValid = false;
                    } else {
                        byte[] decompressedData = bos.toByteArray();

                        // The buffer is rebuilt at its exact size, and the length field at offset
                        // 4 is rewritten from the decompressed size.
                        int realsize = decompressedData.length + 12;
                        mBytes = ByteBuffer.allocate(realsize);
                        mBytes.order(ByteOrder.LITTLE_ENDIAN).put(header);
                        mBytes.put(decompressedData);
                        length = decompressedData.length + 1 - 12;
                        mBytes.putInt(4, length);
                        major = 16;
                    }
                }

                if (major != 16)
                    mIsValid = false;
            }
        }

        public void setPacked(boolean pIsPacked) { mPacked = pIsPacked; }

        public void setCrypted(boolean pIsCrypted) { mCrypted = pIsCrypted; }

        /**
         * Number of meaningful bytes; callers should send only this many bytes from getBytes,
         * because its array can be longer.
         */
        public int getBytesLength()
        {
            return mBytes.position();
        }

        /**
         * Rebuilds the whole buffer on every call, replacing any received content. Encryption
         * takes precedence over packing when both flags are set.
         */
        public byte[] getBytes() {
            mBytes = ByteBuffer.allocate(128);
            // The length field starts as 0 and is patched once the payload size is known.
            mBytes.order(ByteOrder.LITTLE_ENDIAN).putInt(16).putInt(0).putInt(mCommand);

            addPayloadToData();

            int realsize = mBytes.position();
            // For example, a 4-byte tag count plus one 8-byte int tag leaves the position at 24,
            // so the length field is 13.
            int length = realsize + 1 - 12;
            mBytes.putInt(4, length);

            if (mCrypted)
            {
                Tea tea = new Tea();

                realsize = mBytes.position();

                byte[] header = Arrays.copyOfRange(mBytes.array(), 0,  12);

                // Only the body after the header is passed, counted in whole 4-byte words.
                byte bEncrypt[] = tea.encrypt(
                        mBytes.array(),
                        12,
                        (realsize - 12)>>2,
                        new long[]{0x00000000L, 0x00000000L, 0x00000000L, 0x00000000L});

                mBytes = ByteBuffer.allocate(realsize);
                mBytes.order(ByteOrder.LITTLE_ENDIAN).put(header);
                mBytes.put(bEncrypt, 0, realsize-12);

                // The marker is changed to 0xa1 after encryption so that the receiving constructor
                // knows to decrypt; the length field keeps its plain-text value.
                mBytes.putInt(0, 0xa1);
            }

            else if (mPacked)
            {
                byte[] header = Arrays.copyOfRange(mBytes.array(), 0,  12);

                Deflater deCompresser = new Deflater();
                deCompresser.setInput(Arrays.copyOfRange(mBytes.array(), 12, mBytes.position()));
                int nBufSize = mBytes.position() - 12;
                ByteArrayOutputStream bos  = new ByteArrayOutputStream(nBufSize);
                // finish() must come before the loop, or deflate would keep waiting for more input
                // and finished() would never become true.
                deCompresser.finish();
                byte[] buf = new byte[1024];
                while (!deCompresser.finished()) {
                    int count = deCompresser.deflate(buf);
                    bos.write(buf, 0, count);
                }

                try {
                    bos.close();
                } catch (IOException e) {
                    return mBytes.array();
                }

                byte[] bb = bos.toByteArray();
                // The compressed form is kept only when it is smaller than the plain length field;
                // otherwise the plain packet with marker 16 is returned.
                if (bb.length < length) {
                    realsize = bb.length + 12;
                    mBytes = ByteBuffer.allocate(realsize);
                    mBytes.order(ByteOrder.LITTLE_ENDIAN).put(header);
                    mBytes.put(bb);
                    mBytes.putInt(0, 0xa0);
                    length = mBytes.position() + 1 - 12;
                    mBytes.putInt(4, length);
                }
            }

            // In the plain path the array is the 128-byte or grown buffer, so it is longer than
            // getBytesLength(); in the crypted and compressed paths it is exactly sized.
            return mBytes.array();
        }

        /**
         * Masking with 0xff yields 0..255 instead of a negative value for bytes above 0x7f.
         */
        public int rw_uint8AtOffset(int pInOffset) {
            return mBytes.get(pInOffset) & 0xff;
        }

        /**
         * getShort sign-extends, so the result ranges from -32768 to 32767.
         */
        public int rw_WBOint16AtOffset(int pInOffset) {
            return mBytes.getShort(pInOffset);
        }

        public int rw_WBOint32AtOffset(int pInOffset) {
            return mBytes.getInt(pInOffset);
        }

        /**
         * Reads a tag header: a kind byte, a 16-bit type and, when the type is 1, a one-byte tag
         * number, which makes 4 bytes in all. The tag's value starts right after mOutBytesRead
         * bytes.
         */
        public int rw_tagAtOffset(ReadTagParam pInOutTagParam) {
            int rc = 0;

            int inOffset = pInOutTagParam.mInOffset;

            // The kind byte is returned: the append helpers write 0x03 for int tags and 0x02 for
            // string tags.
            rc = rw_uint8AtOffset(inOffset);
            pInOutTagParam.mOutBytesRead = 1;
            inOffset += pInOutTagParam.mOutBytesRead;

            int type = rw_WBOint16AtOffset(inOffset);
            pInOutTagParam.mOutBytesRead += 2;
            inOffset += 2;

            // For any other type only 3 bytes are consumed, and mOutTagValue keeps its earlier
            // value (0 from the constructor).
            if (type == 1) {
                pInOutTagParam.mOutTagValue = rw_uint8AtOffset(inOffset);
                pInOutTagParam.mOutBytesRead += 1;
            }

            return rc;
        }

        /**
         * Reads at most pInMaxlength bytes and stops at the first zero byte; ISO-8859-1 maps each
         * byte to one char, and a leading zero yields "".
         */
        public String rw_stringAtOffset(int pInOffset, int pInMaxlength) {
            byte[] stringBytes = new byte[pInMaxlength];
            int stringLength = 0;
            for (int i = 0; i < pInMaxlength; ++i) {
                byte c = mBytes.get(pInOffset + i);
                if (c == 0) {
                    break;
                }
                stringBytes[i] = c;
                ++stringLength;
            }

            if (stringLength > 0) {
                try {
                    return new String(stringBytes, 0, stringLength, "ISO-8859-1");
                } catch (UnsupportedEncodingException e) {
                    return null;
                }
            } else {
                return "";
            }
        }

        /**
         * Reads a 16-bit length and then that many bytes. An encoding failure returns null, and a
         * zero length returns "".
         */
        public String rw_tagStringAtOffset(ReadTagStringParam pInOutParam) {
            int inOffset = pInOutParam.mInOffset;

            int stringLength = rw_WBOint16AtOffset(inOffset);
            pInOutParam.mOutBytesRead = stringLength + 2;

            if (stringLength > 0) {
                byte[] original = new byte[stringLength];
                for (int i = 0; i < stringLength; ++i) {
                    byte c = mBytes.get(inOffset + 2 + i);
                    original[i] = c;
                }

                String result = null;
                try {
                    // Letter-pair decoding reverses rw_appendWithStringTag: "EL" gives (69-65)*16
                    // + (76-65) = 75, which is 'K', so the output is half the wire length.
                    if (pInOutParam.mInCrypted) {
                        byte[] destination = new byte[stringLength / 2];

                        for (int i = destination.length - 1; i >= 0; --i) {
                            destination[i] = (byte)(((int)original[i * 2] - 65) * 16 + ((int)original[i * 2 + 1] - 65));
                        }

                        result = new String(destination, "ISO-8859-1");
                    } else {
                        result = new String(original, "ISO-8859-1");
                    }

                } catch (UnsupportedEncodingException e) {
                }

                return result;
            } else {
                return "";
            }
        }

        /**
         * Reads six 16-bit fields at offsets 0, 2, 6, 8, 10 and 12; the field at offset 4 is
         * skipped, and the values go into GregorianCalendar as read.
         */
        public GregorianCalendar rw_systemTimeAtOffset(int pInOffset) {
            int year = rw_WBOint16AtOffset(pInOffset);
            int month = rw_WBOint16AtOffset(pInOffset + 2);
            int day = rw_WBOint16AtOffset(pInOffset + 6);
            int hour = rw_WBOint16AtOffset(pInOffset + 8);
            int minute = rw_WBOint16AtOffset(pInOffset + 10);
            int second = rw_WBOint16AtOffset(pInOffset + 12);
            return new GregorianCalendar(year, month, day, hour, minute, second);
        }

        /**
         * Grows the buffer once the position plus 4 reaches the limit. Growth always replaces
         * mBytes, so the local reference is moved to the new buffer only when it pointed at
         * mBytes.
         */
        public int rw_appendWBOInt32(ByteBuffer bytes, int value) {
            if (bytes.position() + 4 >= bytes.limit()) {
                boolean own = (bytes == mBytes);
                growBuffer(128);
                if (own) bytes = mBytes;
            }
            bytes.putInt(value);
            return 4;
        }

        public int rw_appendWBOInt32(int value) {
            return rw_appendWBOInt32(mBytes, value);
        }

        /**
         * Writes 8 bytes: kind 0x03, type 1, the tag as one byte and the 32-bit value, which
         * matches the 4-byte header that rw_tagAtOffset reads.
         */
        public int rw_appendWithIntTag(int tag, int value) {
            if (mBytes.position() + 8 >= mBytes.limit()) {
                growBuffer(128);
            }
            mBytes.put((byte)0x03);
            mBytes.putShort((short)0x0001);
            mBytes.put((byte)tag);
            mBytes.putInt(value);
            return 8;
        }

        /**
         * Writes kind 0x02, type 1 and the tag byte, then a 16-bit length and the ISO-8859-1
         * bytes, letter-encoded when pCrypt is set. It returns 6 plus the body size, and a null or
         * empty string writes a length of 0.
         */
        public int rw_appendWithStringTag(int tag, String string, boolean pCrypt) {
            int nSizeCrypted = 0;

            // This check covers only the 4-byte tag header; the length and body are checked
            // separately once their size is known.
            if (mBytes.position() + 4 >= mBytes.limit()) {
                growBuffer(128);
            }
            mBytes.put((byte)0x02);
            mBytes.putShort((short)0x0001);
            mBytes.put((byte)tag);

            if (string != null && string.length() > 0) {
                try {
                    byte[] data = string.getBytes("ISO-8859-1");
                    Short len = new Short((short)data.length);

                    if(pCrypt) {
                        if (len > 0) {
                            // Each byte is sent as two letters, 'A' + high nibble and 'A' + low nibble
                            byte[] crypt = new byte[(len*2)];
                            for (int i = len-1; i >= 0; --i) {
                                // For example, 'K' (75) becomes 75/16=4 giving 'E' and 75%16=11
                                // giving 'L', so the wire length doubles.
                                crypt[i*2+1] = (byte)(data[i] % 16 + 65);
                                crypt[i*2]  = (byte)(data[i] / 16 + 65);
                            }

                            nSizeCrypted = 6 + (len * 2);
                            // Grows by at least the encoded size, so one growth step is enough for
                            // long strings.
                            if (mBytes.position() + nSizeCrypted >= mBytes.limit()) {
                                growBuffer(Math.max(128, nSizeCrypted));
                            }

                            mBytes.putShort((short) (len * 2));
                            mBytes.put(crypt);
                        } else {
                            if (mBytes.position() + 6 >= mBytes.limit()) {
                                growBuffer(128);
                            }
                            mBytes.putShort((short) len);
                            nSizeCrypted = 6;
                        }
                    } else {
                        nSizeCrypted = 6 + len;
                        if (mBytes.position() + nSizeCrypted >= mBytes.limit()) {
                            growBuffer(Math.max(128, nSizeCrypted));
                        }

                        mBytes.putShort(len);
                        if (len > 0) {
                            mBytes.put(data);
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    if (mBytes.position() + 6 >= mBytes.limit()) {
                        growBuffer(128);
                    }
                    mBytes.putShort((short)0x0000);
                    nSizeCrypted = 6;
                }
            } else {
                if (mBytes.position() + 6 >= mBytes.limit()) {
                    growBuffer(128);
                }
                mBytes.putShort((short)0x0000);
                nSizeCrypted = 6;
            }

            return nSizeCrypted;
        }

        /**
         * Copies only the used bytes [0, position) into a buffer larger by increment, leaving the
         * position at the end so appends continue. Byte order must be set again because a new
         * ByteBuffer starts big-endian.
         */
        private void growBuffer(int increment) {
            ByteBuffer newBuffer = ByteBuffer.allocate(mBytes.limit() + increment).order(ByteOrder.LITTLE_ENDIAN);
            newBuffer.put(mBytes.array(), 0, mBytes.position());
            mBytes = newBuffer;
        }

        /**
         * Subclasses override this; left empty, getBytes produces a bare 12-byte header with a
         * length field of 1.
         */
        public void addPayloadToData() {}
    }
