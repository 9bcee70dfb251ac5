package com.talvemex.android.jeudetarot.TGame

/**
 * Both recommendations default to no slam and an undefined bid until filled in.
 */
internal class TGameShouldShowBiddingAssistanceParams {

    // Recommended slam
    var recommendedSlam: Boolean = false

    // Recommended bid value
    var recommendedBid: TBid = TBid.undefined

}
