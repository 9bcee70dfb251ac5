/*
 * Holds one card, which starts as a card of the undefined value.
 */
package com.talvemex.android.jeudetarot.TGame

internal class TGameShouldShowPlayCardAssistanceParams {

    // Card value
    var card: TCard = TCard(TCard.Value.undefined)

}
