/*
 * Pairs a player screen position with a card list, which start as undefined and empty.
 */
package com.talvemex.android.jeudetarot.TGame

internal class TGameShouldSelectCardsParams {

    // Player's position
    var playerPosition: TPlayer.ScreenPosition = TPlayer.ScreenPosition.undefined

    // Cards
    var cards: ArrayList<TCard> = ArrayList()

}
