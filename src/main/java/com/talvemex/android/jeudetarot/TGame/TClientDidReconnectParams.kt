package com.talvemex.android.jeudetarot.TGame

/**
 * Both fields are lateinit; the sender must assign each before a delegate reads it.
 */
class TClientDidReconnectParams {
//    value object used as a parameter for a session client delegate event
    lateinit var endpointId: String
    lateinit var endpointName: String
}
