package com.talvemex.android.jeudetarot.TGame

/**
 * Both fields are lateinit, so reading one before the sender assigns it throws
 * UninitializedPropertyAccessException.
 */
class TClientDidConnectParams {
//    value object used as a parameter for a session client delegate event
    lateinit var endpointId: String
    lateinit var endpointName: String
}
