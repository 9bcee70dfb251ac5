/*
 * Pairs a Value state, set by the constructor argument, with an Int dateTime field that starts at
 * 0.
 */
package com.talvemex.android.jeudetarot.TGame

class TStrategyAppel (v: Value) {

    var value: Value = Value.sans

    var dateTime: Int = 0

    init {
        value = v
    }

    enum class Value(val value: Int) {
        sans(-1), effectue(0), defausseSurNonMaitre(1), defausseSurMaitre(2)
    }

}
