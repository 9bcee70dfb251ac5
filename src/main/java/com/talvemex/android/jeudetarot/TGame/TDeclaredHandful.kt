/*
 * Ranks handful declarations by value; no, at -1, marks an undeclared handful.
 */
package com.talvemex.android.jeudetarot.TGame

enum class TDeclaredHandful(val value: Int) {
    no(-1),         // non déclarée
    simple(0),
    double(1),
    triple(2),
    ;

    companion object {
        /**
         * Omits no and orders the declarations from highest value down.
         */
        fun allDescendingValues() = arrayOf(triple, double, simple)
    }
}
