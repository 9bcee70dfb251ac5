/*
 * Keeps an ordered list of tarot cards together with an assistance string. Cards are stored as
 * fresh TCard instances, so later changes to a caller's card value do not reach the group.
 */
package com.talvemex.android.jeudetarot.TGame

import java.io.Serializable
import java.util.ArrayList

class TCardGroup (assist: String) :
    Serializable {
    var cards = ArrayList<TCard>()
    var assistance: String = ""

    init{
        assistance = assist
    }

    fun addCard(card: TCard) {
        val newCard = TCard(card.value)
        cards.add(newCard)
    }

    /**
     * Returns an independent group with the same assistance text and new cards of the same values.
     */
    fun copy() : TCardGroup {
        val group = TCardGroup(assistance)
        if (cards.size > 0) {
            for (card in cards) {
                val newCard = TCard(card.value)
                group.cards.add(newCard)
            }
        }
        return group
    }

    /**
     * An empty group gives "Group Cards: "; otherwise each code is followed by a space, as in
     * "Group Cards: SK T21 ".
     */
    fun description() : String {
        var desc: String = "Group Cards: "
        for (card in cards) {
            desc = desc + card.description()
            desc = "$desc "
        }
        return desc
    }

}
