/*
 * Mutable holder for bid-prompt data: a player position, five bid-option flags, and a recommended
 * bid and slam, all starting at pass, false or undefined.
 */
package com.talvemex.android.jeudetarot.TGame

import com.talvemex.android.jeudetarot.TGame.TPlayer.ScreenPosition

class TGameShouldAskForBidParams {
    var playerPosition: ScreenPosition = ScreenPosition.undefined
    var take: Boolean = false
    var guardStd: Boolean = false
    var guardWithout: Boolean = false
    var guardAgainst: Boolean = false
    var pass: Boolean = false
    var recommendedBid: TBid = TBid.pass
    var recommendedSlam: Boolean = false
}
