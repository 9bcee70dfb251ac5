/*
 * Bids in rising strength order. from maps an integer back to a bid, or null if none matches, and
 * allValues omits undefined.
 */
package com.talvemex.android.jeudetarot.TGame

enum class TBid(val value: Int) {
    undefined(-1),
    pass(0),
    take(1),
    guard(2),
    guardWithout(3),
    guardAgainst(4);

    companion object {
        fun from(findValue: Int): TBid? = values().firstOrNull { it.value == findValue }

        // Accesseurs
        // **********

        fun allValues(): Array<TBid> {
            return arrayOf(pass, take, guard, guardWithout, guardAgainst)
        }
    }
}
