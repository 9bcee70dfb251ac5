/*
 * Disconnection details: code defaults to 0, and reason must be assigned before it is read.
 */
package com.talvemex.android.jeudetarot.Networking

class TWebSessionDidDisconnectParams {
    var code: Int = 0
    lateinit var reason: String
}
