package com.talvemex.android.jeudetarot.TGame

class TGameDidCreateLocalTableParams {
    //    value object used as a parameter for a game client delegate event
    lateinit var gameManager: TGameManager
    lateinit var game: TGame
    /**
     * Null when the table has no duplicate game; the other two fields must be set.
     */
    var duplicateGame: TGame? = null
}
