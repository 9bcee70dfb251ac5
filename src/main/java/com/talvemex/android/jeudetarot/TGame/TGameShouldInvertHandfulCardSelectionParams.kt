/*
 * Holds the single handful card whose selection is inverted, undefined by default.
 */
package com.talvemex.android.jeudetarot.TGame

class TGameShouldInvertHandfulCardSelectionParams {
    var handfulCard: TCard = TCard(TCard.Value.undefined)
}
