/*
 * Pairs a position with a card, and both start as undefined values.
 */
package com.talvemex.android.jeudetarot.TGame

class TTapCardReplyParams {
    var noPosition = TPlayer.NoPosition.undefined
    var card = TCard(TCard.Value.undefined)
}
