package com.talvemex.android.jeudetarot.TGame

/**
 * Both fields are lateinit and must be set before the event is delivered, or reading them throws.
 */
class TClientDidDisconnectParams {
//    value object used as a parameter for a session client delegate event
    lateinit var endpointId: String
    lateinit var endpointName: String
}
