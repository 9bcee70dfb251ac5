/*
 * AI difficulty levels, each paired with an integer from 0 to 2.
 */
package com.talvemex.android.jeudetarot.TGame

enum class TAILevel(val value: Int) {
    easy(0),
    normal(1),
    hard(2);
}
