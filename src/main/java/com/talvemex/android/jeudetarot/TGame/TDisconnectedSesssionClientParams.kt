package com.talvemex.android.jeudetarot.TGame

/**
 * The name is lateinit and must be assigned before the host event reads it.
 */
class TDisconnectedSesssionClientParams {
//    value object used as a parameter for a session host delegate event
    lateinit var displayName: String
}
