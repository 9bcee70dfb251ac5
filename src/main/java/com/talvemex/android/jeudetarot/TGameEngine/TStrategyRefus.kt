/*
 * Pairs a Value code with an integer dateTime starting at 0; the constructor argument overrides
 * the sans default.
 */
package com.talvemex.android.jeudetarot.TGameEngine

class TStrategyRefus(v: Value)
{
    enum class Value(val value: Int) {
        sans(0),

        surFourniture(1),
        surEntame(2),

        surFournitureCouleurNonTenue(3)
    }

    var value: Value
    var dateTime: Int = 0

    init {
        value = Value.sans
        value = v
    }
}
