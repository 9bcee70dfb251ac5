package com.talvemex.android.jeudetarot.TGame

/**
 * Defaults are no animation, no slam, undefined positions and bid, and an undefined partner card.
 */
internal class TGameShouldShowDeclarerParams {

    // Animated
    var animated: Boolean = false

    // Declared slam
    var declaredSlam: Boolean = false

    // Declarer player's position
    var declarerPosition: TPlayer.ScreenPosition = TPlayer.ScreenPosition.undefined

    // Bid value
    var bid: TBid = TBid.undefined

    // Entameur player's position
    var entameurPosition: TPlayer.ScreenPosition = TPlayer.ScreenPosition.undefined

    // Declarer's partner card
    var declarerPartnerCard: TCard = TCard(TCard.Value.undefined)

}
