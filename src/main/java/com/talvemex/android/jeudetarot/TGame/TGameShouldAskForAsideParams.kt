package com.talvemex.android.jeudetarot.TGame

class TGameShouldAskForAsideParams {
//    value object used as a parameter for a game client delegate event
    lateinit var gameManager: TGameManager
    lateinit var round: TRound
    /**
     * Undefined until the sender sets the player being asked for an aside.
     */
    var playerPosition: TPlayer.ScreenPosition = TPlayer.ScreenPosition.undefined
    lateinit var recommendedAside: TAside
    var declaredSlam = false
}
