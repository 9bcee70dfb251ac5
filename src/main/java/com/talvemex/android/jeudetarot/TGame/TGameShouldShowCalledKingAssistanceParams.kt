/*
 * Holds one recommended card, which starts as a card built from the undefined value.
 */
package com.talvemex.android.jeudetarot.TGame

internal class TGameShouldShowCalledKingAssistanceParams {

    // Recommended card
    var recommendedCard: TCard = TCard(TCard.Value.undefined)

}
