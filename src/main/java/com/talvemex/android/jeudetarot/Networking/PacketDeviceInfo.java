/*
 * Device info packet carrying a device name and a MAC address as two NUL-terminated ISO-8859-1
 * strings; parsing reads up to 128 bytes for the name and 64 for the address.
 */
package com.talvemex.android.jeudetarot.Networking;

public class PacketDeviceInfo extends Packet
{
	public String mDeviceName;
	public String mMacAddress;

	public PacketDeviceInfo(String deviceName, String macAddress)
	{
		super(PacketTypeDeviceInfo);
		mDeviceName = null;
		mMacAddress = null;

		// Copying with new String throws NullPointerException when either argument is null.
		mDeviceName = new String(deviceName);
		mMacAddress = new String(macAddress);
	}

	public PacketDeviceInfo(byte[] bytes)
	{
		super(bytes);
		mDeviceName = null;
		mMacAddress = null;

		if (!mIsValid)
		{
			return;
		}

		int offset = PACKET_HEADER_SIZE;
		ReadStringParam param = new ReadStringParam();
		param.mInOffset = offset;
		param.mInMaxLen = 128;
		mDeviceName = rw_stringAtOffset(param);
		// Skips the name and its terminator to reach the second string.
		offset += param.mOutBytesRead;

		param.mInOffset = offset;
		param.mInMaxLen = 64;
		mMacAddress = rw_stringAtOffset(param);
	}

	public void addPayloadToData()
	{
		rw_appendString(mDeviceName);
		rw_appendString(mMacAddress);
	}
}
