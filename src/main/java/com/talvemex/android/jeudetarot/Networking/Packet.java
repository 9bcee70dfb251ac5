/*
 * Defines the wire format shared by the game's messages: a 14-byte big-endian header (protocol
 * marker, packet number, payload length, type) followed by a payload that a subclass defines. For
 * an outgoing packet, getBytes writes the header, calls the overridable addPayloadToData so a
 * subclass can append its fields with the rw_append methods, and caches the result in mBytes.
 * After setPacked(true), the payload is deflated and the protocol marker switched, but only when
 * that makes it smaller. Incoming bytes go through the byte-array constructor, which inflates
 * packed data and reports failures through mIsValid rather than exceptions; subclasses then read
 * their fields from PACKET_HEADER_SIZE onward.
 */
package com.talvemex.android.jeudetarot.Networking;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class Packet
{
	// Basic Packet structure: Header + optional payload
	// Header (14 bytes):
	//     int32 protocol
	//     int32 packetNumber
	//     int32 payloadLength
	//     int16 packetType
	// Payload: X bytes

	// int32 protocol constant
	public static final int PACKET_PROTOCOL = 1766483028;
	/**
	 * Protocol marker for packets whose payload is deflate-compressed; the header itself is never
	 * compressed, so the packet number and type stay readable.
	 */
	public static final int PACKET_PACKEDPROTOCOL = 1348559723;

	// Header size
	public static final int PACKET_HEADER_SIZE = 14;

	// Packet Types
	public static final short PacketTypeVersion                      = 100;
	public static final short PacketTypeError                        = 101;
	public static final short PacketTypeSignInRequest                = 102;
	public static final short PacketTypeSignInResponse               = 103;
	public static final short PacketTypeServerReady                  = 104;
	public static final short PacketTypeClientReady                  = 105;
	public static final short PacketTypeDealCards                    = 106;
	public static final short PacketTypeClientDealtCards             = 107;
	public static final short PacketTypeSetEnchere                   = 108;
	public static final short PacketTypeEnchereRequest               = 109;
	public static final short PacketTypeEnchereResponse              = 110;
	public static final short PacketTypeSetPreneur                   = 111;
	public static final short PacketTypeRemoveCards                  = 112;
	public static final short PacketTypeShowChienCards               = 113;
	public static final short PacketTypeMoveChienCards               = 114;
	public static final short PacketTypeMoveChienCardsToPlayerHand   = 115;
	public static final short PacketTypeHideEncheres                 = 116;
	public static final short PacketTypeSetGameState                 = 117;
	public static final short PacketTypeSetRoiAppele                 = 118;
	public static final short PacketTypeRoiAppeleRequest             = 119;
	public static final short PacketTypeRoiAppeleResponse            = 120;
	public static final short PacketTypeSetEcart                     = 121;
	public static final short PacketTypeEcartRequest                 = 122;
	public static final short PacketTypeEcartResponse                = 123;
	public static final short PacketTypeInitPli                      = 124;
	public static final short PacketTypeSetPlayCard                  = 125;
	public static final short PacketTypePlayCardRequest              = 126;
	public static final short PacketTypePlayCardResponse             = 127;
	public static final short PacketTypeShowVainqueurPli             = 128;
	public static final short PacketTypeRamassePli                   = 129;
	public static final short PacketTypeNextPli                      = 130;
	public static final short PacketTypeSetPoignee                   = 131;
	public static final short PacketTypeRemovePoignee                = 132;
	public static final short PacketTypePoigneeRequest               = 133;
	public static final short PacketTypePoigneeResponse              = 134;
	public static final short PacketTypeDonneResults                 = 135;
	public static final short PacketTypeDuplicateDonneResults        = 136;
	public static final short PacketTypeDuplicatePartieScores        = 137;
	public static final short PacketTypeNextDonne                    = 138;
	public static final short PacketTypeWinPlayer                    = 139;
	public static final short PacketTypeHelpMessage                  = 140;
	public static final short PacketTypeContinueRequest              = 141;
	public static final short PacketTypeChatMessage                  = 142;
	public static final short PacketTypeOtherClientConnect           = 143;
	public static final short PacketTypeOtherClientQuit              = 144;
	public static final short PacketTypeServerQuit                   = 145;
	public static final short PacketTypeClientQuit                   = 146;
	public static final short PacketTypeResync                       = 147;
	public static final short PacketTypeDuplicateDonneScores         = 148;

	// Basic Packet Types
	public static final short PacketTypeDeviceInfo     = 1;
	public static final short PacketTypeSessionInfo    = 2;
	public static final short PacketTypePing           = 3;
	public static final short PacketTypeAck            = 4;

	// Packet data
	public boolean mIsValid;
	/**
	 * Starts at -1; getBytes writes it into the header, but the byte-array constructor skips that
	 * header field, so parsed packets keep -1.
	 */
	public int mPacketNumber;
	public short mPacketType;
	public String mPeerID; // set on incoming packet

	private boolean mSendReliably;
	private boolean mPacked;
	/**
	 * Null on an outgoing packet until getBytes runs; its position marks the end of meaningful
	 * data, while the backing array may extend past it.
	 */
	protected ByteBuffer mBytes;

	public Packet(short type)
	{
		mIsValid = true;
		mPacketNumber = -1;
		mPeerID = null;

		mSendReliably = true;
		mPacked = false;
		mBytes = null;

		mPacketType = type;
	}

	/**
	 * Input shorter than the header marks the packet invalid and leaves mBytes null, so subclass
	 * constructors must return on !mIsValid before touching the buffer.
	 */
	public Packet(byte[] bytes)
	{
		mIsValid = true;
		mPacketNumber = -1;
		mPeerID = null;

		mSendReliably = true;
		mPacked = false;
		mBytes = null;

		if (bytes.length < PACKET_HEADER_SIZE)
		{
			mIsValid = false;
			return;
		}

		// Allocate memory and setup variables
		mBytes = ByteBuffer.allocate(bytes.length);
		mBytes.order(ByteOrder.BIG_ENDIAN);
		mBytes.put(bytes, 0, bytes.length);

		int offset = 0;

		// Header fields are read with absolute offsets, which leave the buffer position untouched.
		int protocol = mBytes.getInt(offset);
		offset += 4;

		// Skip packetNumber and payloadLength
		offset += 4 + 4;

		mPacketType = mBytes.getShort(offset);

		if (protocol == PACKET_PACKEDPROTOCOL) {
			// Inflate
			byte[] header = Arrays.copyOfRange(mBytes.array(), 0, PACKET_HEADER_SIZE);

			// Create an expandable byte array to hold the uncompressed data
			Inflater inflater = new Inflater();
			inflater.setInput(Arrays.copyOfRange(mBytes.array(), PACKET_HEADER_SIZE, mBytes.position()));
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream(mBytes.position()-PACKET_HEADER_SIZE);
			// Uncompress the bytes
			byte[] buffer = new byte[1024];
			boolean inflationSuccessful = true;
			while (!inflater.finished())
			{
				try
				{
					int count = inflater.inflate(buffer);
					// A zero count while the inflater wants more input or a dictionary means the
					// stream is truncated or unusable; without this break, finished() would never
					// turn true and the loop would spin forever.
					if (count == 0 && (inflater.needsInput() || inflater.needsDictionary()))
					{
						inflationSuccessful = false;
						break;
					}
					outputStream.write(buffer, 0, count);
				} catch (DataFormatException e)
				{
					inflationSuccessful = false;
					break;
				}
			}
			try
			{
				outputStream.close();
			} catch (IOException e)
			{
				//ignore
			}

			// Decompressed data
			if (inflationSuccessful)
			{
				byte[] output = outputStream.toByteArray();
				// Create final data
				mBytes = ByteBuffer.allocate(output.length + PACKET_HEADER_SIZE);
				mBytes.order(ByteOrder.BIG_ENDIAN);
				mBytes.put(header);
				mBytes.put(output);

				// Same length rule as getBytes: the bytes after the 14-byte header plus one, so an
				// inflated 20-byte payload gives 34 - 14 + 1 = 21.
				int payloadLength = mBytes.position() - 4 - 4 - 4 - 2 + 1;
				// Only the length field is rewritten; the protocol field still holds the packed
				// marker, and returning here skips the plain-protocol check below.
				mBytes.putInt(8, payloadLength);
				return;
			}
			else
			{
				mIsValid = false;
			}
		}

		// An unpacked packet with any other marker, or a packed one whose inflation failed, ends
		// up invalid here.
		if (protocol != PACKET_PROTOCOL)
		{
			mIsValid = false;
		}
	}

	/**
	 * Number of meaningful bytes in the array that getBytes returns; for an outgoing packet
	 * getBytes must run first, since mBytes is null until then.
	 */
	public int getBytesLength()
	{
		return mBytes.position();
	}

	/**
	 * Serializes on the first call only and returns the cached buffer afterwards, so fields
	 * changed later, or a later setPacked call, do not reach the bytes. The array starts at 256
	 * bytes and can be longer than the data, so pair it with getBytesLength. For a parsed packet
	 * it returns the received or inflated buffer.
	 */
	public byte[] getBytes()
	{
		if (mBytes == null)
		{
			mBytes = ByteBuffer.allocate(256);
			mBytes.order(ByteOrder.BIG_ENDIAN);

			mBytes.putInt(PACKET_PROTOCOL);
			mBytes.putInt(mPacketNumber);
			mBytes.putInt(0); // Reserve a place for the payloadLength
			mBytes.putShort(mPacketType); // Add the Packet Type

			// Write the payload
			addPayloadToData();

			// Counts the payload bytes plus one: an 8-byte payload leaves position at 22, giving
			// 22 - 14 + 1 = 9. putInt with an index writes the value without moving the position.
			int payloadLength = mBytes.position()-4-4-4-2+1;
			mBytes.putInt(8, payloadLength); // Write the payloadLength

			// The uncompressed length is already in the header by now, and it is also the size the
			// compressed output has to beat.
			if (mPacked) {
				// Deflate
				byte[] header = Arrays.copyOfRange(mBytes.array(), 0, PACKET_HEADER_SIZE);

				// Create an expandable byte array to hold the compressed data
				Deflater compresser = new Deflater();
				compresser.setInput(Arrays.copyOfRange(mBytes.array(), PACKET_HEADER_SIZE, mBytes.position()));
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream(mBytes.position()-PACKET_HEADER_SIZE);
				// Compress the bytes
				compresser.finish();
				byte[] buffer = new byte[1024];
				while (!compresser.finished())
				{
					int count = compresser.deflate(buffer);
					outputStream.write(buffer, 0, count);
				}
				try
				{
					outputStream.close();
				} catch (IOException e)
				{
					// If closing fails, return the unpacked data
					return mBytes.array();
				}

				// Determine if the data was in fact compressed
				byte[] output = outputStream.toByteArray();
				// Compressed output is kept only if it is shorter than the stored length;
				// otherwise mBytes stays the uncompressed buffer with the plain protocol marker.
				if (output.length < payloadLength)
				{
					// Create final data
					mBytes = ByteBuffer.allocate(output.length + PACKET_HEADER_SIZE);
					mBytes.order(ByteOrder.BIG_ENDIAN);
					mBytes.put(header);
					mBytes.put(output);

					// Change to PackedTypeProtocol
					mBytes.putInt(0, PACKET_PACKEDPROTOCOL);
					// The length now describes the compressed bytes, again plus one.
					payloadLength = mBytes.position()-4-4-4-2+1;
					mBytes.putInt(8, payloadLength); // Write the payloadLength
				}
			}
		}

		return mBytes.array();
	}

	/**
	 * Hook that getBytes calls once, right after the header; the base class adds nothing, so a
	 * bare Packet is header-only. Overrides must append their fields in exactly the order their
	 * byte-array constructor reads them.
	 */
	public void addPayloadToData()
	{
	}

	// Big-endian Int
	public int rw_int8AtOffset(int offset)
	{
		// The byte is sign-extended, so stored values above 127 read back negative: a written 200
		// comes back as -56.
		return mBytes.get(offset);
	}

	// Big-endian Int
	public int rw_int16AtOffset(int offset)
	{
		// Reads two bytes high byte first and sign-extends them, giving a value from -32768 to
		// 32767.
		return mBytes.getShort(offset);
	}

	// Windows Byte Order Int Conversion
	public int rw_WBOint16AtOffset(int offset)
	{
		// Builds the value from unsigned parts, low byte first, so bytes 0x34, 0x12 give 0x1234;
		// the next line restores the sign, turning 0xFF, 0xFF (65535) into -1.
		int value = transformByte(mBytes.array()[offset]) | (transformByte(mBytes.array()[offset + 1]) << 8);
		value = (value >= 32768) ? value - 65536 : value;
		return value;
	}

	// Big-endian Int
	public int rw_int32AtOffset(int offset)
	{
		// Reads four bytes high byte first, through the buffer's big-endian order.
		return mBytes.getInt(offset);
	}

	// Windows Byte Order Int Conversion
	public int rw_WBOint32AtOffset(int offset)
	{
		// Low byte first; the top byte shifted by 24 lands in the sign bit, so negative values
		// come out right with no further adjustment, and the casts below leave the value
		// unchanged.
		int value = (transformByte(mBytes.array()[offset]))
				| (transformByte(mBytes.array()[offset + 1]) << 8)
				| (transformByte(mBytes.array()[offset + 2]) << 16)
				| (transformByte(mBytes.array()[offset + 3]) << 24);
		return ((int)(long)value);
	}

	/**
	 * Maps a signed byte to 0..255 (-1 becomes 255) so that OR-ing shifted bytes does not spread
	 * sign bits into higher positions.
	 */
	private static int transformByte(byte x)
	{
		int a = x;
		return a < 0 ? a + 256 : a;
	}

	public float rw_float32AtOffset(int offset)
	{
		return mBytes.getFloat(offset);
	}

	/**
	 * Reads a NUL-terminated ISO-8859-1 string starting at mInOffset, stopping at the terminator,
	 * after mInMaxLen bytes or at the buffer limit. mOutBytesRead returns the characters read plus
	 * one for the terminator, so callers can add it to their offset: "Bob" followed by 0 gives
	 * "Bob" and 4. A zero first byte gives an empty string and 1.
	 */
	public String rw_stringAtOffset(ReadStringParam readStringParam)
	{
		byte[] bytes = new byte[readStringParam.mInMaxLen];

		readStringParam.mOutBytesRead = 0;
		for (int i = 0; i < readStringParam.mInMaxLen && readStringParam.mInOffset + i < mBytes.limit(); i++)
		{
			byte c = mBytes.get(readStringParam.mInOffset + i);
			if (c == 0)
			{
				break;
			}

			bytes[i] = c;
			readStringParam.mOutBytesRead++;
		}

		String str = "";
		if (readStringParam.mOutBytesRead > 0)
		{
			try
			{
				// ISO-8859-1 maps each byte to one char, so the string length equals the byte
				// count.
				str = new String(bytes, 0, readStringParam.mOutBytesRead , "ISO-8859-1");
			}
			catch (UnsupportedEncodingException e)
			{
				// ignored
				str = null;
			}
		}

		readStringParam.mOutBytesRead++;

		return str;
	}

	/**
	 * Writes the low 8 bits of the value and returns the byte count. The buffer grows when a write
	 * would reach the limit, not only pass it, so each append leaves at least one byte free.
	 */
	public int rw_appendInt8(int value)
	{
		if (mBytes.position() + 1 >= mBytes.limit())
		{
			growBuffer(128);
		}

		mBytes.put((byte) value);
		return 1;
	}

	public int rw_appendInt16(int value)
	{
		if (mBytes.position() + 2 >= mBytes.limit())
		{
			growBuffer(128);
		}

		// The cast keeps the low 16 bits, so larger values wrap.
		mBytes.putShort((short) value);
		return 2;
	}

	// Windows Byte Order Int Conversion
	public int rw_appendWBOInt16(int value)
	{
		if (mBytes.position() + 2 >= mBytes.limit())
		{
			growBuffer(128);
		}

		// Low byte first, the reverse of the buffer's big-endian order, matching
		// rw_WBOint16AtOffset.
		mBytes.put((byte) (value & 0xFF));
		mBytes.put((byte) ((value >> 8) & 0xFF));
		return 2;
	}

	public int rw_appendInt32(int value)
	{
		if (mBytes.position() + 4 >= mBytes.limit())
		{
			growBuffer(128);
		}

		mBytes.putInt(value);
		return 4;
	}

	// Windows Byte Order Int Conversion
	public int rw_appendWBOInt32(int value)
	{
		if (mBytes.position() + 4 >= mBytes.limit())
		{
			growBuffer(128);
		}

		// Low byte first, matching rw_WBOint32AtOffset.
		mBytes.put((byte) (value & 0xFF));
		mBytes.put((byte) ((value >> 8) & 0xFF));
		mBytes.put((byte) ((value >> 16) & 0xFF));
		mBytes.put((byte) ((value >> 24) & 0xFF));
		return 4;
	}

	public int rw_appendFloat32(float value)
	{
		if (mBytes.position() + 4 >= mBytes.limit())
		{
			growBuffer(128);
		}

		mBytes.putFloat(value);
		return 4;
	}

	/**
	 * Appends the string as ISO-8859-1 bytes plus a 0 terminator; a null or empty string writes
	 * the terminator alone. The terminator is written without its own size check, which relies on
	 * every append method leaving at least one byte free.
	 */
	public void rw_appendString(String str)
	{
		if (str != null && str.length() > 0)
		{
			try
			{
				// Characters outside ISO-8859-1 become the charset's replacement byte, so each
				// character still takes exactly one byte.
				byte[] strBytes = str.getBytes("ISO-8859-1");
				int strLength = strBytes.length;

				// Growing by the string length plus 128 makes room for the bytes and the
				// terminator in one step.
				if (mBytes.position() + strLength + 1 >= mBytes.limit())
				{
					growBuffer(strLength + 128);
				}
				for (int i = 0; i < strLength; i++)
				{
					mBytes.put(strBytes[i]);
				}
			}
			catch (UnsupportedEncodingException e)
			{
				// ignored
			}
		}

		// adding null ending char
		mBytes.put((byte) 0);
	}

	/**
	 * Allocates a buffer byIncrement bytes larger and copies only the bytes up to the current
	 * position; put leaves the new position at the same place, so appending carries on where it
	 * stopped. A 256-byte buffer grown by 128 becomes 384.
	 */
	private void growBuffer(int byIncrement)
	{
		ByteBuffer newBytes = ByteBuffer.allocate(mBytes.limit() + byIncrement ).order(ByteOrder.BIG_ENDIAN);

		mBytes = newBytes.put(mBytes.array(), 0, mBytes.position());
	}

	/**
	 * In/out argument for rw_stringAtOffset: the caller sets the offset and the maximum length,
	 * and the method fills in mOutBytesRead. As an inner class, it is created from within a Packet
	 * instance.
	 */
	public class ReadStringParam
	{
		public int mInOffset;
		public int mInMaxLen;
		public int mOutBytesRead;
	}

	/**
	 * Returns the constant's name for mPacketType; types without a case, such as the basic types 1
	 * to 4, yield the fallback text.
	 */
	public String desc()
	{
		switch (mPacketType)
		{
			case PacketTypeVersion:
				return "PacketTypeVersion";

			case PacketTypeError:
				return "PacketTypeError";

			case PacketTypeSignInRequest:
				return "PacketTypeSignInRequest";

			case PacketTypeSignInResponse:
				return "PacketTypeSignInResponse";

			case PacketTypeServerReady:
				return "PacketTypeServerReady";

			case PacketTypeClientReady:
				return "PacketTypeClientReady";

			case PacketTypeDealCards:
				return "PacketTypeDealCards";

			case PacketTypeClientDealtCards:
				return "PacketTypeClientDealtCards";

			case PacketTypeSetEnchere:
				return "PacketTypeSetEnchere";

			case PacketTypeEnchereRequest:
				return "PacketTypeEnchereRequest";

			case PacketTypeEnchereResponse:
				return "PacketTypeEnchereResponse";

			case PacketTypeSetPreneur:
				return "PacketTypeSetPreneur";

			case PacketTypeRemoveCards:
				return "PacketTypeRemoveCards";

			case PacketTypeShowChienCards:
				return "PacketTypeShowChienCards";

			case PacketTypeMoveChienCards:
				return "PacketTypeMoveChienCards";

			case PacketTypeMoveChienCardsToPlayerHand:
				return "PacketTypeMoveChienCardsToPlayerHand";

			case PacketTypeHideEncheres:
				return "PacketTypeHideEncheres";

			case PacketTypeSetGameState:
				return "PacketTypeSetGameState";

			case PacketTypeSetRoiAppele:
				return "PacketTypeSetRoiAppele";

			case PacketTypeRoiAppeleRequest:
				return "PacketTypeRoiAppeleRequest";

			case PacketTypeRoiAppeleResponse:
				return "PacketTypeRoiAppeleResponse";

			case PacketTypeSetEcart:
				return "PacketTypeSetEcart";

			case PacketTypeEcartRequest:
				return "PacketTypeEcartRequest";

			case PacketTypeEcartResponse:
				return "PacketTypeEcartResponse";

			case PacketTypeInitPli:
				return "PacketTypeInitPli";

			case PacketTypeSetPlayCard:
				return "PacketTypeSetPlayCard";

			case PacketTypePlayCardRequest:
				return "PacketTypePlayCardRequest";

			case PacketTypePlayCardResponse:
				return "PacketTypePlayCardResponse";

			case PacketTypeShowVainqueurPli:
				return "PacketTypeShowVainqueurPli";

			case PacketTypeRamassePli:
				return "PacketTypeRamassePli";

			case PacketTypeNextPli:
				return "PacketTypeNextPli";

			case PacketTypeSetPoignee:
				return "PacketTypeSetPoignee";

			case PacketTypeRemovePoignee:
				return "PacketTypeRemovePoignee";

			case PacketTypePoigneeRequest:
				return "PacketTypePoigneeRequest";

			case PacketTypePoigneeResponse:
				return "PacketTypePoigneeResponse";

			case PacketTypeDonneResults:
				return "PacketTypeDonneResults";

			case PacketTypeDuplicateDonneResults:
				return "PacketTypeDuplicateDonneResults";

			case PacketTypeDuplicatePartieScores:
				return "PacketTypeDuplicatePartieScores";

			case PacketTypeNextDonne:
				return "PacketTypeNextDonne";

			case PacketTypeWinPlayer:
				return "PacketTypeWinPlayer";

			case PacketTypeHelpMessage:
				return "PacketTypeHelpMessage";

			case PacketTypeChatMessage:
				return "PacketTypeChatMessage";

			case PacketTypeOtherClientConnect:
				return "PacketTypeOtherClientConnect";

			case PacketTypeOtherClientQuit:
				return "PacketTypeOtherClientQuit";

			case PacketTypeServerQuit:
				return "PacketTypeServerQuit";

			case PacketTypeClientQuit:
				return "PacketTypeClientQuit";

			case PacketTypeResync:
				return "PacketTypeResync";

			case PacketTypeDuplicateDonneScores:
				return "PacketTypeDuplicateDonneScores";
		}

		return "Packet Type Error";
	}

	/**
	 * Only takes effect before the first getBytes call, because serialization happens once and is
	 * then cached.
	 */
	public void setPacked(boolean packed) {
		mPacked = packed;
	}
}
