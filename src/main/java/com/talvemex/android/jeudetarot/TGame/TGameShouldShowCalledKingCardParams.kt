package com.talvemex.android.jeudetarot.TGame

/**
 * Game is lateinit; position and card begin undefined, so all three need setting.
 */
internal class TGameShouldShowCalledKingCardParams {

    // Game
    lateinit var game: TGame

    // Player's screen position
    var playerPosition: TPlayer.ScreenPosition = TPlayer.ScreenPosition.undefined

    // Card value
    var card: TCard = TCard(TCard.Value.undefined)

}
