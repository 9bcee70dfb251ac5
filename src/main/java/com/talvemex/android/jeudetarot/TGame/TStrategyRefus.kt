/*
 * Pairs a refusal kind and its integer code with dateTime, starting at 0.
 */
package com.talvemex.android.jeudetarot.TGame

class TStrategyRefus( v:Value  ){
    enum class Value(val value: Int) {
        sans(0),
        surFourniture(1),
        surEntame(2);
    }
    var value =  v
    var dateTime =0
}
