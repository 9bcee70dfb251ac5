/*
 * Keeps one process-wide session holding an optional matchmaking server and client, both null
 * until assigned.
 */
package com.talvemex.android.jeudetarot.Networking

class TLocalNetworkSession {
    private object HOLDER { val instance = TLocalNetworkSession() }

    var matchmakingServer: TMatchmakingServer? = null
    var matchmakingClient: TMatchmakingClient? = null

    companion object {
        val instance: TLocalNetworkSession by lazy { HOLDER.instance }
        /**
         * Java code calls this under the name sharedInstance.
         */
        @JvmName("sharedInstance") fun getInstance(): TLocalNetworkSession = instance
    }

}
