/*
 * Holds one seat's TDeckCard list. copy gives a new holder for the same seat, filled with copy()
 * of each card, so adding or removing cards in the copy leaves the original list unchanged.
 */
package com.talvemex.android.jeudetarot.TGame

import java.io.Serializable
import java.util.ArrayList

class TPlayerDeckCards(no: TPlayer.NoPosition): Serializable {
    var playerNo: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    var cards: ArrayList<TDeckCard> = arrayListOf()

    init {
        playerNo = no
    }

    fun copy(): TPlayerDeckCards {
        val myCopy = TPlayerDeckCards(playerNo)
        if (cards.size > 0) {
            for (c in cards) {
                myCopy.cards.add(c.copy())
            }
        }
        return myCopy
    }
}
