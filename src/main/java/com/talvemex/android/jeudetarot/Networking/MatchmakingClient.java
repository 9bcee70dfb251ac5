/*
 * Plain public-field record for one peer, holding its name, device address, peer ID, last
 * received-packet time and group-owner flag; it has no behaviour.
 */
package com.talvemex.android.jeudetarot.Networking;

public class MatchmakingClient
{
	public String mName;
	public String mDeviceAddress;
	public String mPeerID;
	public double mReceivedPacketTime;
	public boolean mGroupOwner;
}
