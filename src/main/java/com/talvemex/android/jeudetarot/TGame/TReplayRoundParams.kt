/*
 * Groups a player, a declarer and a bid, each starting undefined.
 */
package com.talvemex.android.jeudetarot.TGame

class TReplayRoundParams {
    var player = TPlayer.NoPosition.undefined
    var declarer = TPlayer.NoPosition.undefined
    var bid = TBid.undefined
}
