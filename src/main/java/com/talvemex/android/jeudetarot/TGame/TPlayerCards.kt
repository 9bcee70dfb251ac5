/*
 * Holds one seat's hand. copy fills a new holder with fresh TCard objects built from each card's
 * value, so the two lists share no cards.
 */
package com.talvemex.android.jeudetarot.TGame

import java.io.Serializable
import java.util.ArrayList

class TPlayerCards(no: TPlayer.NoPosition): Serializable {
    var playerNo: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    var cards: ArrayList<TCard> = arrayListOf()

    init {
        playerNo = no
    }

    fun copy(): TPlayerCards {

        val myCopy = TPlayerCards(playerNo)
        if (cards.size > 0) {
            for (c in cards) {
                myCopy.cards.add(TCard(c.value))
            }
        }
        return myCopy
    }
}
