/*
 * Builds and validates the aside (écart): cards set apart in named groups, capped at maxCount in
 * total across all groups. addCard enforces the cap, rejects duplicates by card value and refuses
 * trump 21, trump 1, the excuse and kings. check repeats those card rules and also requires the
 * count to equal maxCount exactly. Groups are created through addGroup and may empty out through
 * removeCard; cleanup then drops the empty ones.
 */
package com.talvemex.android.jeudetarot.TGame

import java.io.Serializable

class TAside : Serializable {
    var maxCount = 0
    var cardGroups = ArrayList<TCardGroup>()

    // Accesseurs
    // **********

    val count: Int
        get() {
            // Summed across all groups on every read, so each access is a pass over every card.
            var num = 0
            for (cardGroup in cardGroups) {
                num += cardGroup.cards.size
            }
            return num
        }

    // Actions
    // *******

    constructor(max: Int) {
        maxCount = max
    }

    fun clear(max: Int) {
        maxCount = max
        cardGroups.clear()
    }

    fun addGroup(assistance: String): TCardGroup {
        val group = TCardGroup(assistance)
        cardGroups.add(group)
        return group
    }

    fun addCard(card: TCard, group: TCardGroup): Boolean {
        // Example: with maxCount 6 and six cards held, any seventh card is refused before the
        // other rules run.
        if (count < maxCount) {
            if (containsCard(card)) {
                return false
            }
            if (card.isTrump) {
                when {
                    card.value == TCard.Value.trump21 -> return false
                    card.value == TCard.Value.trump1 -> return false
                    card.value == TCard.Value.excuse -> return false
                }
            } else {
                when {
                    card.rank == TCard.Rank.king -> return false
                }
            }
            // The card goes into the caller's group; count and containsCard only see groups held
            // in cardGroups.
            group.addCard(card)
            return true
        }
        return false
    }

    fun removeCard(card: TCard): Boolean {
        for (group in cardGroups) {
            for (c in group.cards) {
                // Matches by value, so a different TCard instance with the same value is removed.
                // Only the first match goes, and returning at once avoids iterating the list after
                // modifying it.
                if (c.value == card.value) {
                    group.cards.remove(c)
                    return true
                }
            }
        }
        return false
    }

    fun containsCard(card: TCard): Boolean {
        for (group in cardGroups) {
            for (c in group.cards) {
                if (c.value == card.value) {
                    return true
                }
            }
        }
        return false
    }

    fun numOfCardsInSuit(suit: TCard.Suit): Int {
        var num = 0
        for (group in cardGroups) {
            for (c in group.cards) {
                // Trumps are skipped whatever their suit field holds.
                if (!c.isTrump && (c.suit == suit)) {
                    num += 1
                }
            }
        }
        return num
    }

    fun cleanup() {
        // Iterates a reversed copy, so removing from cardGroups inside the loop does not disturb
        // the iteration.
        for (group in cardGroups.reversed()) {
            if ((group.cards.size) == 0) {
                cardGroups.remove(group)
            }
        }
    }

    fun check(): Boolean {
        // An incomplete aside fails even if every card in it is allowed.
        if (count != maxCount) {
            return false
        }
        for (group in cardGroups) {
            for (c in group.cards) {
                if (c.isTrump) {
                    when {
                        c.value == TCard.Value.trump21 -> return false
                        c.value == TCard.Value.trump1 -> return false
                        c.value == TCard.Value.excuse -> return false
                    }
                } else {
                    when {
                        c.rank == TCard.Rank.king -> return false
                    }
                }
            }
        }
        return true
    }

    fun copy(): TAside {
        val aside = TAside(maxCount)
        for (group in cardGroups) {
            val newGroup = TCardGroup(group.assistance)
            for (card in group.cards) {
                // Cards are rebuilt from their values, so the copy shares no TCard or group
                // objects with this aside.
                newGroup.cards.add(TCard(card.value))
            }
            aside.cardGroups.add(newGroup)
        }
        return aside
    }

    // Descriptions
    // ************

    fun description(): String {
        var s = "Constitution de l'écart:"
        for (group in cardGroups) {
            s += "\n"
            s += group.assistance
            s += ": "
            for (card in group.cards) {
                s += card.description()
                s += " "
            }
        }
        return s
    }
}
