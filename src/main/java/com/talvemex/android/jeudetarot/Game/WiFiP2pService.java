package com.talvemex.android.jeudetarot.Game;

import android.net.wifi.p2p.WifiP2pDevice;

public class WiFiP2pService {
	public WifiP2pDevice mDevice;
	String mInstanceName = null;
	String mServiceRegistrationType = null;

	//Whether we are "connected" to this service
	public boolean mConnected = false;
	
	//Peer ID of this service
	public String mPeerID = null;

    @Override
    public boolean equals(Object o)
    {
    	if (o == null || !(o instanceof WiFiP2pService))
    		return false;
    	
        // Equality depends only on the device address. Both objects must have a non-null mDevice.
        return this.mDevice.deviceAddress.equals(((WiFiP2pService)o).mDevice.deviceAddress);
    }
}
