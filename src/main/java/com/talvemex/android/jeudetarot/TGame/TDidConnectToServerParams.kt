package com.talvemex.android.jeudetarot.TGame

/**
 * Unlike the other event params, the fields default to empty strings, so reading them before
 * assignment gives "" instead of throwing.
 */
class TDidConnectToServerParams {
//    value object used as a parameter for a session client delegate event
    var endpointId: String = ""
    var endpointName: String = ""
}
