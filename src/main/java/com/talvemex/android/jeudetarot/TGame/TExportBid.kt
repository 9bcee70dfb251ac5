/*
 * Turns one recorded bid into a JSON object holding the player's position text and the bid text,
 * both formatted by TExportRound helpers.
 */
package com.talvemex.android.jeudetarot.TGame

import org.json.JSONObject

class TExportBid(screenPosition_: TPlayer.ScreenPosition, bid_: TBid, slam_: Boolean) {
    // properties
    var position: TPlayer.ScreenPosition = TPlayer.ScreenPosition.undefined
    var bid: TBid = TBid.undefined
    var slam: Boolean
// Constructor
    init {
        position = screenPosition_
        bid = bid_
        slam = slam_
    }
// Save
    fun save(round: TRound): JSONObject {
    // creates a bid dictionary of properties
        val bidDictionary = JSONObject()
        bidDictionary.put("player", TExportRound.screenPositionText(position))
        bidDictionary.put("bid", TExportRound.bidText(bid, slam))
        return bidDictionary
    }
}
