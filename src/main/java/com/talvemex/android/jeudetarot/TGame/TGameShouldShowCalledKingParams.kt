/*
 * Pairs a player screen position with a card, and both start from their undefined values.
 */
package com.talvemex.android.jeudetarot.TGame

internal class TGameShouldShowCalledKingParams {

    // Player's screen position
    var playerPosition: TPlayer.ScreenPosition = TPlayer.ScreenPosition.undefined

    // Card value
    var card: TCard = TCard(TCard.Value.undefined)

}
