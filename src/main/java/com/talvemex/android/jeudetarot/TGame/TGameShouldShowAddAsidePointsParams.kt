package com.talvemex.android.jeudetarot.TGame

/**
 * The game manager is lateinit and must be set before reading; the aside flag defaults to false.
 */
internal class TGameShouldShowAddAsidePointsParams {

    // Game manager
    lateinit var gameManager: TGameManager

    // Flag for aside points
    var isAside: Boolean = false
}
