/*
 * Wraps a mutable Value and an integer dateTime that starts at zero; sans carries -1.
 */
package com.talvemex.android.jeudetarot.TGameEngine

class TStrategyAppel(v: Value) {

    var value = v
    var dateTime = 0

    enum class Value(val value: Int) {
        sans(-1),
        effectue(0),
        defausseSurNonMaitre(1),
        defausseSurMaitre(2)
    }

}
