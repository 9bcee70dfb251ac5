package com.talvemex.android.jeudetarot.TGame

/**
 * The manager is lateinit and must be set before the event is sent.
 */
class TGameDidBeginParams {
//    value object used as a parameter for a game client delegate event
    lateinit var gameManager: TGameManager
}
