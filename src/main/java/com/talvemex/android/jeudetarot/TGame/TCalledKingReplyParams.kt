/*
 * Reply naming the called card; it starts as an undefined-value card.
 */
package com.talvemex.android.jeudetarot.TGame

class TCalledKingReplyParams {
    var card: TCard = TCard(TCard.Value.undefined)
}
