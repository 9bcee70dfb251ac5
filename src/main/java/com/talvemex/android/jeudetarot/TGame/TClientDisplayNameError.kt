package com.talvemex.android.jeudetarot.TGame

/**
 * The name is lateinit, so it must be assigned before any delegate reads it.
 */
class TClientDisplayNameError {
//    value object used as a parameter for a session client delegate event
    lateinit var endpointName: String
}
