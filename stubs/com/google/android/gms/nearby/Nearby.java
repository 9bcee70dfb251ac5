// Stand-in for Google Nearby Connections (com.google.android.gms:play-services-nearby), which no registry serves.
// Peers are app instances on this machine that meet over loopback (see ConnectionsClient).
package com.google.android.gms.nearby;

import android.content.Context;

import com.google.android.gms.nearby.connection.ConnectionsClient;

public final class Nearby {
    private Nearby() {
    }

    public static ConnectionsClient getConnectionsClient(Context context) {
        return ConnectionsClient.getInstance();
    }
}
