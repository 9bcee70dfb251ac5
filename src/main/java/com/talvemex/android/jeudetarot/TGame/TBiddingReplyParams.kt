/*
 * One player's bid reply; defaults are no seat, pass and no declared slam.
 */
package com.talvemex.android.jeudetarot.TGame

class TBiddingReplyParams {
    var noPosition = TPlayer.NoPosition.undefined
    var bid = TBid.pass
    var declaredSlam = false
}
