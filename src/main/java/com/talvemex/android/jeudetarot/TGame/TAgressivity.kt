/*
 * Four aggressiveness settings with integer values 0 to 3; standard comes first.
 */
package com.talvemex.android.jeudetarot.TGame

enum class TAgressivity(val value: Int) {
    standard(0),
    low(1),
    normal(2),
    high(3);
}
