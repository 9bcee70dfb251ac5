/*
 * Chat packet carrying a sender name and a message as two consecutive NUL-terminated ISO-8859-1
 * strings.
 */
package com.talvemex.android.jeudetarot.Networking;

public class PacketChatMessage extends Packet
{
	public String mFromName;
	public String mMessage;

	public PacketChatMessage(String fromName, String message)
	{
		super(PacketTypeChatMessage);
		mFromName = null;
		mMessage = null;

		// Copying with new String throws NullPointerException when either argument is null.
		mFromName = new String(fromName);
		mMessage = new String(message);
	}

	public PacketChatMessage(byte[] bytes)
	{
		super(bytes);
		mFromName = null;
		mMessage = null;

		if (!mIsValid)
		{
			return;
		}

		int offset = PACKET_HEADER_SIZE;

		ReadStringParam readStringParam = new ReadStringParam();
		readStringParam.mInOffset = offset;
		readStringParam.mInMaxLen = 32;
		mFromName = rw_stringAtOffset(readStringParam);
		// At most 32 name bytes are read; the offset then moves past the name and its terminator.
		offset += readStringParam.mOutBytesRead;

		readStringParam.mInOffset = offset;
		// The message is read, up to 2048 bytes, from just after the name's terminator.
		readStringParam.mInMaxLen = 2048;
		mMessage = rw_stringAtOffset(readStringParam);
	}

	public void addPayloadToData()
	{
		rw_appendString(mFromName);
		rw_appendString(mMessage);
	}
}
